// Stand-in for the maker's hardware library: result of a fiscal report.
package ru.softlogic.hdw.dev.printer;

/** Outcome of a report: an error flag and a message. */
public class ReportResult {

	private final boolean error;
	private final String message;

	public ReportResult(boolean error, String message) {
		this.error = error;
		this.message = message;
	}

	public boolean isError() {
		return error;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return (error ? "error: " : "ok: ") + message;
	}
}
