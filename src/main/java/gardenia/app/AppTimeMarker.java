/*
 * Implements TimeMarker by returning the value of Timer.currentSec() for every mark.
 */
package gardenia.app;

import gardenia.core.timer.Timer;

import plfx.TimeMarker;

/**
 * Provides time
 * 
 */
public class AppTimeMarker implements TimeMarker {

	@Override
	public long getMark() {
		return Timer.currentSec();
	}
}
