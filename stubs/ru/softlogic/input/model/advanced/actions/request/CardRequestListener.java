// Stand-in for the maker's input model: receiver of a card track read for a scenario.
package ru.softlogic.input.model.advanced.actions.request;

public interface CardRequestListener {
}
