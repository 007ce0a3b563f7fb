// Stand-in for the maker's second-monitor player: state and log callbacks of the player.
package ru.softlogic.disig.player;

public interface SystemListener {

	void onChangeState(PlayerStatus ps);

	void onSystemInfo(SystemInfo si);

	void onLog(String message);

	void onEvent(Event event);

	/** A message from the player that could not be understood. */
	void onWrongMessage(String message);
}
