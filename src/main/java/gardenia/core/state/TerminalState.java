/*
 * Holds an immutable error code paired with a warning bitmask; equals and hashCode cover both
 * fields, which lets the engine detect changes. An error code is one value at a time, while
 * warnings are single bits combined with |.
 */
package gardenia.core.state;

/**
 * Состояние терминала. Если errorCode != OK, то терминал блокирован.
 * В warningMask признаки, что могут быть недоступны те или иные функции
 * терминала.
 *
 */
public class TerminalState {
	
	/**
	 * Any value other than OK blocks the terminal, and the engine's priority chain picks just one.
	 */
	public static final int OK = 0;
	public static final int ERROR_CASHIN = 1;
	public static final int ERROR_NETWORK = 2;
	public static final int ERROR_DISK = 3;
	public static final int ERROR_LOCKED = 4;
	public static final int ERROR_PRINTER = 5;
	public static final int ERROR_REFERENCES = 6;
	public static final int ERROR_REBOOT = 7;
	public static final int ERROR_POWER = 8;
	public static final int ERROR_DISPLAY_OFF = 9;
	public static final int ERROR_GENERIC = 10;
	public static final int ERROR_CDM = 11;
	public static final int ERROR_INKASS_LIMIT = 12;
	public static final int ERROR_SERVICING = 13;
	
	/**
	 * Each warning is a separate bit, so 0b11 means both a paper warning and a cash acceptor
	 * warning.
	 */
	public static final int FLAG_OK = 0;
	public static final int WARNING_PAPER = 0b1;
	public static final int WARNING_CASH_ACC = 0b10;
	public static final int WARNING_COIN_ACC = 0b100;
	
	private final int errorCode;
	private final int warningMask;

	/** Конструктор.
	 *
	 * @param errorCode код ошибки
	 * @param warningMask маска предупреждений
	 */
	public TerminalState(int errorCode, int warningMask) {
		this.errorCode = errorCode;
		this.warningMask = warningMask;
	}

	/** Код ошибки.
	 * 
	 * @return код
	 */
	public int getErrorCode() {
		return errorCode;
	}

	/** Маска предупреждений
	 * 
	 * @return маска
	 */
	public int getWarningMask() {
		return warningMask;
	}

	@Override
	public String toString() {
		return "State{" + "errorCode=" + errorCode + ", warningMask=" + warningMask + '}';
	}

	@Override
	public int hashCode() {
		// This is a standard 59-multiplier combination of both fields, so two states that are
		// equal always share a hash.
		int hash = 7;
		hash = 59 * hash + this.errorCode;
		hash = 59 * hash + this.warningMask;
		return hash;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		// getClass is compared rather than instanceof, so a subclass instance never equals a plain
		// TerminalState even when its fields match.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final TerminalState other = (TerminalState) obj;
		if (this.errorCode != other.errorCode) {
			return false;
		}
		return this.warningMask == other.warningMask;
	}
}
