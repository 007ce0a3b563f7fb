// Stand-in for the maker's input model: the names of the standard screen actions.
package ru.softlogic.input.model.screen;

/**
 * Standard action names a screen reports, and the special screen ids a scenario can go to
 * ("exit", "previous", "pay").
 */
public final class ActionType {

	public static final String NEXT = "next";
	public static final String PREV = "prev";
	public static final String EXIT = "exit";
	public static final String EDIT = "edit";
	public static final String TIMEOUT = "timeout";
	public static final String CBC = "cbc";
	public static final String COMM = "comm";
	public static final String PAY = "pay";
	public static final String PREVIOUS = "previous";

	private ActionType() {
	}

	public static boolean isNext(String action) {
		return NEXT.equals(action);
	}

	public static boolean isPrev(String action) {
		return PREV.equals(action);
	}

	public static boolean isExit(String action) {
		return EXIT.equals(action);
	}

	public static boolean isEdit(String action) {
		return EDIT.equals(action);
	}

	public static boolean isTimeout(String action) {
		return TIMEOUT.equals(action);
	}

	public static boolean isCbc(String action) {
		return CBC.equals(action);
	}

	public static boolean isComm(String action) {
		return COMM.equals(action);
	}

	/** Scenario screen id that starts the payment. */
	public static boolean isPay(String screenId) {
		return PAY.equals(screenId);
	}

	/** Scenario screen id that leaves the scenario backwards. */
	public static boolean isPrevious(String screenId) {
		return PREVIOUS.equals(screenId);
	}
}
