// Stand-in for the maker's second-monitor player: plays playlists without rendering them.
package ru.softlogic.disig.player;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ru.softlogic.disig.utils.DiSigUtils;

/**
 * Takes the movies of its playlist one by one, reports each started, waits its duration and
 * reports it finished; an empty list asks the listeners for the next one, and with none it waits
 * {@link #IDLE_MS} and asks again. Runs until interrupted.
 */
public class Player implements Runnable {

	private static final long IDLE_MS = 5000;
	private static final long MIN_PLAY_MS = 100;

	private final File dir;
	private final List<PlayerListener> playerListeners = new CopyOnWriteArrayList<>();
	private final List<SystemListener> systemListeners = new CopyOnWriteArrayList<>();
	private final Deque<Movie> queue = new ArrayDeque<>();
	private PlayerStatus status = PlayerStatus.New;

	public Player(File dir) {
		this.dir = dir;
	}

	public void addPlayerListener(PlayerListener listener) {
		playerListeners.add(listener);
	}

	public void addSystemListener(SystemListener listener) {
		systemListeners.add(listener);
	}

	/** Replaces what is left of the current list. */
	public synchronized void setPlaylist(Playlist playlist) {
		queue.clear();
		queue.addAll(playlist.getMovies());
		Event ev = new Event("Playlist of " + queue.size() + " movies");
		systemListeners.forEach(l -> l.onEvent(ev));
	}

	@Override
	public void run() {
		SystemInfo si = new SystemInfo(dir, DiSigUtils.getScreenCount());
		systemListeners.forEach(l -> l.onSystemInfo(si));
		try {
			while (!Thread.currentThread().isInterrupted()) {
				Movie movie;
				try {
					movie = next();
				} catch (RuntimeException ex) {
					systemListeners.forEach(l -> l.onLog("Playlist error: " + ex));
					movie = null;
				}
				if (movie == null) {
					setStatus(PlayerStatus.Idle);
					Thread.sleep(IDLE_MS);
				} else {
					setStatus(PlayerStatus.Playing);
					play(movie);
				}
			}
		} catch (InterruptedException ex) {
			// stopped
		}
		setStatus(PlayerStatus.Stopped);
	}

	private Movie next() {
		synchronized (this) {
			if (!queue.isEmpty()) {
				return queue.poll();
			}
		}
		playerListeners.forEach(PlayerListener::onPlaylistDemand);
		synchronized (this) {
			return queue.poll();
		}
	}

	private void play(Movie movie) throws InterruptedException {
		systemListeners.forEach(l -> l.onLog("Play " + movie));
		playerListeners.forEach(l -> l.onStartPlay(movie));
		long start = System.currentTimeMillis();
		try {
			Thread.sleep(Math.max(movie.getDuration(), MIN_PLAY_MS));
		} catch (InterruptedException ex) {
			finish(movie, 1, start);
			throw ex;
		}
		finish(movie, 0, start);
	}

	private void finish(Movie movie, int result, long start) {
		int played = (int) (System.currentTimeMillis() - start);
		systemListeners.forEach(l -> l.onLog("Finish " + movie + ": result=" + result + ", played=" + played));
		playerListeners.forEach(l -> l.onFinishPlay(movie, result, played));
	}

	private void setStatus(PlayerStatus ps) {
		if (status != ps) {
			status = ps;
			systemListeners.forEach(l -> l.onChangeState(ps));
		}
	}
}
