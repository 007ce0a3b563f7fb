// Stand-in for the maker's hardware library: progress of emptying a cassette.
package ru.softlogic.hdw.dev.cashdisp;

/** Gets each step of emptying; the last one is a final state. */
public interface EmptyListener {

	/** Steps of emptying. */
	enum Event {
		Started(false), Success(true), Error(true);

		private final boolean fin;

		Event(boolean fin) {
			this.fin = fin;
		}

		public boolean isFinalState() {
			return fin;
		}
	}

	void onEvent(Event event);
}
