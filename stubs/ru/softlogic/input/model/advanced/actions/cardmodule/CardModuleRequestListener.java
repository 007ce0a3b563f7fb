// Stand-in for the maker's input model: receiver of a card-module result for a scenario.
package ru.softlogic.input.model.advanced.actions.cardmodule;

public interface CardModuleRequestListener {
}
