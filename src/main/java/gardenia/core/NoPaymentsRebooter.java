/*
 * Ends the terminal through SafeReboot when no payment has been seen for longer than the point's
 * timeout in minutes. Time without payment runs from the last payment date, capped by JVM uptime;
 * with no recorded payment it is the uptime alone. Night hours are skipped when night mode is on,
 * and any error is logged rather than thrown.
 */
package gardenia.core;

import gardenia.app.id.LoggerId;
import gardenia.core.reboot.SafeReboot;
import gardenia.session.Session;

import java.lang.management.ManagementFactory;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.log4j.Logger;

import ru.softlogic.reference.References;

public class NoPaymentsRebooter implements Runnable {

    private final Logger log = LoggerId.APP;

    @Override
    public void run() {
        try {
            Calendar cal = new GregorianCalendar();
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            boolean useNightMode = References.
                    getPointOptions().
                    isUseNightMode();
            // Night covers hours 22 through 7, so hour 23 or 7 returns early when night mode is
            // on.
            if ((hour < 8 || hour >= 22) && useNightMode) {
                return;
            }
            int timeOut = References.
                    getPointOptions().
                    getNotPaymentRebootTimeout();
            // A zero or negative timeout turns the check off.
            if (timeOut <= 0) {
                return;
            }
            Date pd = Session.getLastPaymentDate();
            long paymentTimeout = 0;

            if (pd == null) {
                paymentTimeout = ManagementFactory.getRuntimeMXBean().getUptime() / 1000;
            } else {
                // Taking the minimum with uptime restarts the count at each JVM start. For
                // example, a payment 5 hours ago with 1 hour of uptime gives 3600 s.
                paymentTimeout = Math.min(ManagementFactory.getRuntimeMXBean().getUptime(), System.currentTimeMillis() - pd.getTime()) / 1000;
            }

            // timeOut is in minutes and paymentTimeout in seconds, so a 120-minute timeout
            // triggers after more than 7200 s.
            if (paymentTimeout > timeOut * 60) {
                log.info("Перезагрузка терминала из-за отсутсвия платежей больше "
                        + timeOut + " минут.(" + paymentTimeout + " сек)");
                SafeReboot.exit(0, 13);
            }

        } catch (Throwable ex) {
            log.error(ex, ex);
        }
    }
}
