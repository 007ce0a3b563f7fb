// Stand-in for the maker's hardware library: texts of card reader states.
package ru.softlogic.hdw.dev.crd;

/** Texts of the card states. */
public final class CRMsg {

	private static final String[] STATES = {"No card", "Card in the gate", "Card inside", "Card captured",
			"Card returning", "Card returned"};

	private CRMsg() {
	}

	public static String getCardState(int state) {
		return state >= 0 && state < STATES.length ? STATES[state] : "Card state " + state;
	}
}
