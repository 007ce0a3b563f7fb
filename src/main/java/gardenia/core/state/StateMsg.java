/*
 * Turns terminal states into display texts from the package's "messages" resource bundle, building
 * keys from a prefix and the numeric code. Any failed lookup falls back to the key itself in get,
 * or to an empty string for recommendations.
 */
package gardenia.core.state;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.ResourceBundle;

public final class StateMsg {

	private static final ResourceBundle bundle = ResourceBundle.
			getBundle(StateMsg.class.getPackage().getName() + ".messages");

	private StateMsg() {}

	/**
	 * Catching every exception means a missing key shows the raw key, for example "state.99".
	 */
	public static String get(String id) {
		try {
			return bundle.getString(id);
		} catch(Exception ex) {
			return id;
		}
	}

	public static String getStateTitle(int stateId) {
		return get("state.title." + stateId);
	}

	public static String getFlagsTitle(int flags) {
		return getFlags("flag.title.", flags);
	}

	public static String getStateName(int stateId) {
		return get("state." + stateId);
	}

	public static String getFlagsStr(int flags) {
		return getFlags("flag.", flags);
	}

	/**
	 * FLAG_OK has its own key; otherwise each known bit adds a text in the order paper, cash
	 * acceptor, coin acceptor, so flags 3 with "flag." join the texts for "flag.1" and "flag.2"
	 * with commas.
	 */
	public static String getFlags(String code, int flags) {
		if(flags == TerminalState.FLAG_OK) {
			return get(code + TerminalState.FLAG_OK);
		}
		List<String> msg = new ArrayList<>(3);
		if((flags & TerminalState.WARNING_PAPER) != 0) {
			msg.add(get(code + TerminalState.WARNING_PAPER));
		}
		if((flags & TerminalState.WARNING_CASH_ACC) != 0) {
			msg.add(get(code + TerminalState.WARNING_CASH_ACC));
		}
		if((flags & TerminalState.WARNING_COIN_ACC) != 0) {
			msg.add(get(code + TerminalState.WARNING_COIN_ACC));
		}
		// A mask with only unknown bits yields an empty string.
		return String.join(",", msg);
	}

	public static String getTerminalState(TerminalState ts) {
		Objects.requireNonNull(ts, "Terminal state is not set");
		return getStateName(ts.getErrorCode()) + ", flags=" + getFlagsStr(ts.getWarningMask());
	}

	public static String getStateRecommendation(TerminalState ts) {
		try {
			return bundle.getString("recommendation." + ts.getErrorCode());
		} catch(Exception ex) {
			return "";
		}
	}
}
