// Stand-in for the maker's hardware library: result of a dispense operation.
package ru.softlogic.hdw.dev.cashdisp;

import ru.softlogic.hardware.currency.set.DenominationSet;

/** The notes dispensed. */
public interface OperationDispenseResult {

	DenominationSet getTotals();
}
