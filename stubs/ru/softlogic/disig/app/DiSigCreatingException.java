// Stand-in for the maker's second-monitor player: the player could not be created.
package ru.softlogic.disig.app;

public class DiSigCreatingException extends Exception {

	public DiSigCreatingException(String message) {
		super(message);
	}
}
