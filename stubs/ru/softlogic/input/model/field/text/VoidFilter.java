// Stand-in for the maker's input model: a filter of typed characters that lets every one pass.
package ru.softlogic.input.model.field.text;

public class VoidFilter {
}
