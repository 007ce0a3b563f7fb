// Stand-in for the maker's second-monitor player: the player could not be started.
package ru.softlogic.disig.app;

public class DiSigAppException extends Exception {

	public DiSigAppException(String message) {
		super(message);
	}
}
