// Stand-in for the maker's second-monitor player: the player application, run on a thread.
package ru.softlogic.disig.app;

import java.io.File;

import ru.softlogic.disig.player.Player;

/** Runs the player on its own thread between start and stop. */
public class DiSigApplication {

	private final Player player;
	private Thread thread;

	DiSigApplication(File dir) {
		this.player = new Player(dir);
	}

	public Player getPlayer() {
		return player;
	}

	/**
	 * @throws DiSigAppException when the player was already started
	 */
	public synchronized void start() throws DiSigAppException {
		if (thread != null) {
			throw new DiSigAppException("Player is already started");
		}
		thread = new Thread(player, "DiSigPlayer");
		thread.setDaemon(true);
		thread.start();
	}

	/** Interrupts the playing movie and waits up to a second for the player to end. */
	public synchronized void stop() {
		if (thread == null) {
			return;
		}
		thread.interrupt();
		try {
			thread.join(1000);
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		}
	}
}
