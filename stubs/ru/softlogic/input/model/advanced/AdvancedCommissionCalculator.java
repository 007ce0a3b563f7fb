// Stand-in for the maker's input model: commission arithmetic offered to scenarios.
package ru.softlogic.input.model.advanced;

public interface AdvancedCommissionCalculator {

	/** The income sum the terminal's commission rules give for an outcome amount. */
	Double calculateIncomeSum(Double outcome, Rounding rounding);
}
