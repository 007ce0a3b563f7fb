// Stand-in for the maker's input model: a screen's rule for codes read by the scanner.
package ru.softlogic.input.model.field.barcode;

/**
 * Parser of the codes, the action after a good code ("next", or "refresh" to redraw the screen)
 * and whether a bad code shows an error.
 */
public class BarcodeScanner {

	public static final String REFRESH = "refresh";

	private final BarcodeParser parser;
	private final String onSuccess;
	private final boolean showError;

	public BarcodeScanner(BarcodeParser parser, String onSuccess, boolean showError) {
		this.parser = parser;
		this.onSuccess = onSuccess;
		this.showError = showError;
	}

	public static boolean isRefresh(String action) {
		return REFRESH.equals(action);
	}

	public BarcodeParser getParser() {
		return parser;
	}

	public String getOnSuccess() {
		return onSuccess;
	}

	public boolean isShowError() {
		return showError;
	}
}
