// Stand-in for the maker's second-monitor player: states of the player.
package ru.softlogic.disig.player;

public enum PlayerStatus {
	New, Playing, Idle, Stopped
}
