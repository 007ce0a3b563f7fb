// Stand-in for the maker's input model: a card-module operation asked for by a scenario.
package ru.softlogic.input.model.advanced.actions.cardmodule;

public class CardOperation {
}
