// Stand-in for the maker's hardware library: listener of a dispense operation.
package ru.softlogic.hdw.dev.cashdisp;

import java.util.List;

import ru.softlogic.hardware.currency.Sum;

/** Progress and outcome of a dispense. */
public interface OperationListener {

	void onProgress(List<Sum> result);

	void onResult(OperationDispenseResult result);

	void onError();

	void onPrepareError();
}
