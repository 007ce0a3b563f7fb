/*
 * Self-rescheduling task that arranges a power-off when today's power-off hour from the point's
 * schedules is less than 31 minutes away. If no hour is set, the hour has passed, or it is further
 * off, the task reschedules itself on the same executor in 30 minutes. Otherwise it schedules a
 * Shutdowner for the exact remaining delay and stops rescheduling itself. Because the window is
 * wider than the 30-minute recheck, a check normally falls inside the window before the hour
 * arrives.
 */
package gardenia.core;

import gardenia.app.id.LoggerId;
import gardenia.core.reboot.SafeReboot;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

import ru.softlogic.reference.References;
import ru.softlogic.reference.point.Point;
import ru.softlogic.reference.point.PowerSchedule;

public class PowerScheduler implements Runnable {

    private final ScheduledExecutorService service;
    private final Logger log = LoggerId.APP;

    public PowerScheduler(ScheduledExecutorService service) {
        if (service == null) {
            throw new NullPointerException("ScheduledExecutorService is null");
        }
        this.service = service;
    }

    @Override
    public void run() {
        Date pOff = getHour();
        Date curr = new Date();
        log.info("Power off hour: " + pOff);
        if (pOff == null || !pOff.after(curr)) {
            service.schedule(this, 30, TimeUnit.MINUTES);
        } else {
            long diff = pOff.getTime() - curr.getTime();
            log.info("Diff: " + diff / 1000 / 60 + "min");
            if (diff < (31 * 60 * 1000)) { // 31 min
                service.schedule(new Shutdowner(), diff, TimeUnit.MILLISECONDS);
            } else {
                service.schedule(this, 30, TimeUnit.MINUTES);
            }
        }
    }

    /**
     * Runs once at the power-off time and calls SafeReboot.shutdown.
     */
    private class Shutdowner implements Runnable {

        @Override
        public void run() {
            log.info("Poweroff");
            SafeReboot.shutdown(7);
        }
    }

    /**
     * Returns the first schedule of type 1 whose days bitmask contains the given day bit. Returns
     * null when the point or its schedule list is absent, or when nothing matches.
     */
    private PowerSchedule getPowerOff(int day) {
        Point p = References.getPoint();
        if (p != null && p.getPowerSchedules() != null) {
            List<PowerSchedule> pses = p.getPowerSchedules();
            for (PowerSchedule ps : pses) {
                if (ps.getType() == 1 && (ps.getDays() & day) != 0) {
                    return ps;
                }
            }
        }
        return null;
    }

    private Date getHour() {
        Calendar cal = new GregorianCalendar();
        int day = cal.get(Calendar.DAY_OF_WEEK);
        // Calendar numbers Sunday as 1 and Saturday as 7, so Sunday becomes 8 before the
        // subtraction. For example, Wednesday (4) becomes bit 2, mask 4.
        if (day == Calendar.SUNDAY) {
            day = 8;
        }
        // Monday is bit 0, Sunday is bit 6
        day = day - 2;
        PowerSchedule ps = getPowerOff(1 << day);
        if (ps == null) {
            return null;
        }
        // The result is today at the schedule's hour, on the hour, and it may already be past; run
        // treats a past time as no pending power-off.
        cal.set(Calendar.HOUR_OF_DAY, ps.getHour());
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }
}
