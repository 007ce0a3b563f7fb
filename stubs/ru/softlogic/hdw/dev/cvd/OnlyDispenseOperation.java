// Stand-in for the maker's hardware library: issue a card, nothing more.
package ru.softlogic.hdw.dev.cvd;

/** Issues one card. */
public class OnlyDispenseOperation extends BaseDispenseOperation {
}
