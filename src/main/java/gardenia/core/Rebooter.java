/*
 * Reboot check that calls SafeReboot.exit when the day of the year is divisible by the configured
 * reboot interval in days.
 */
package gardenia.core;

import gardenia.app.SystemProp;
import gardenia.app.id.LoggerId;
import gardenia.core.reboot.SafeReboot;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.apache.log4j.Logger;

public class Rebooter implements Runnable {

    private final Logger log = LoggerId.APP;

    @Override
    public void run() {
        log.info("Rebooter awake");
        int day = new GregorianCalendar().get(Calendar.DAY_OF_YEAR);
        int schedule = SystemProp.getScheduleReboot();
        // Intervals outside 1 to 30 fall back to 1, which reboots on every run. An interval of 3
        // reboots on days 3, 6 and 9; because day numbers restart in January, the gap across the
        // year boundary can differ from the interval.
        if (schedule < 1 || schedule > 30) {
           schedule = 1;
        }
        if (day % schedule == 0) {
            log.info("Scheduled reboot");
            SafeReboot.exit(0, 7);
        } else {
            log.info("Reboot is not required");
        }
    }
}
