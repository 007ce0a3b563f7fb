/*
 * Gathers the events the terminal reports after launch: a Start event carrying the reboot cause,
 * an Update event for a Java update result, and an UpdateFault event for each update stage that
 * left an exception behind. call() reads the recorded reboot action, remaps it when the restart
 * followed downloading updates, then reads the Java update result file and three stored daemon
 * objects. Both result files are deleted after reading, or scheduled for deletion at JVM exit if
 * that fails, so a later start does not read them again.
 */
package gardenia.app;

import gardenia.app.id.LoggerId;
import gardenia.core.reboot.CauseIO;
import gardenia.core.reboot.RebootAction;
import gardenia.msg.Messages;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;

import org.apache.log4j.Logger;

import ru.softlogic.srv.api.event.Event;
import ru.softlogic.srv.api.event.EventType;
import ru.softlogic.system.util.DaemonUtil;
import ru.softlogic.system.util.PathUtils;

public class StartCallable implements Callable<List<Event>> {
	private Logger log = LoggerId.START;
	
	@Override
	public List<Event> call() throws Exception {                
            log.info("Process StartCallable");
            List<Event> events = new LinkedList<>();
            RebootAction ra = CauseIO.readRebootAction();
		
            log.info("Reboot cause: " + Messages.getReboot(ra));
            String updJava = readJavaUpdateResult();
            if (updJava != null)
                log.info("Java update result: " + updJava);
		
            // Cause 7 produces no Start event; any other cause does.
            if (ra.getCause() != 7) {		
                if (ra.getCause() == 3) {
                    log.info("Restart after download updates");
                    Properties prop = new Properties();
                    readUpdateResult(prop);
                    String res = prop.getProperty("result", "2");
                    prop.getProperty("message");
                    // Keeps the action but turns cause 3 into 4 when the update result is "0" and
                    // into 5 otherwise; a missing or unreadable file leaves the default "2", which
                    // gives 5.
                    ra = new RebootAction(ra.getAction(), "0".equals(res) ? 4 : 5);
                }
		
                events.add(new Event(EventType.Start, "cause=" + Messages.getReboot(ra)));
            }
		
            // The Update event carries the same text that was logged above.
            if (updJava != null)
                events.add(new Event(EventType.Update, updJava));
		
            // Only a stored Exception yields an event; its message is prefixed with the stage
            // name, e.g. "Move: ".
            Object obj = DaemonUtil.readObject("_update_move", true);
            if (obj != null && obj instanceof Exception) {
                Exception ex = (Exception) obj;
                events.add(new Event(EventType.UpdateFault, "Move: " + ex.getMessage()));
            }
		
            obj = DaemonUtil.readObject("_update_clean", true);
            if (obj != null && obj instanceof Exception) {
                Exception ex = (Exception) obj;
                events.add(new Event(EventType.UpdateFault, "Clean: " + ex.getMessage()));
            }
		
            obj = DaemonUtil.readObject("_update_unpack", true);
            if (obj != null && obj instanceof Exception) {
                Exception ex = (Exception) obj;
                events.add(new Event(EventType.UpdateFault, "Unpack: " + ex.getMessage()));
            }         
            
            log.info("StartCallable is done");
            return events;
	}
	
	private String readJavaUpdateResult() {
		Properties prop = new Properties();

		// Read as a properties file with message and timeout keys; the result looks like "Java
		// update result: ok, timeout: 30", or null when the file is absent or unreadable.
		File f = PathUtils.getFilePath("/jre/upd//result");
		if (f.exists()) {
			try (InputStream is = new FileInputStream(f);) {
				prop.load(is);
				return "Java update result: "
						+ prop.getProperty("message")
						+ ", timeout: "
						+ prop.getProperty("timeout");
			} catch (IOException ex) {
				// result file is unreadable
			} finally {
				// Runs after success and failure alike; if immediate deletion fails, deletion is
				// deferred to JVM exit.
				if (f.delete() == false)
					f.deleteOnExit();
			}
		}

		return null;
	}
	
	/**
	 * Loads into the caller's Properties and leaves it empty when the file is missing or
	 * unreadable, so the caller's defaults apply.
	 */
	private void readUpdateResult(Properties prop) {
		File f = PathUtils.getFilePath("/data//update/result.properties");
		if (f.exists()) {
			try (InputStream is = new FileInputStream(f);) {
				prop.load(is);
			} catch (IOException ex) {
				// result file is unreadable
			} finally {
				if (f.delete() == false)
					f.deleteOnExit();
			}
		}
	}

}
