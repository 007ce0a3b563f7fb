// Stand-in for the maker's hardware library: listener of a fiscal report's outcome.
package ru.softlogic.hdw.dev.printer.kkm;

import ru.softlogic.hdw.dev.printer.ReportResult;

/** Outcome of a report job. */
public interface ReportResultListener {

	void onResult(ReportResult result);

	void onFailure(Exception ex);

	void onUnsupport();
}
