/*
 * Health check run as a Runnable: it reports leftover Java dump files, scans the application
 * directory for permission problems with BadPermissionWalker, and on one OS type checks whether
 * the pppd serial port also appears in a modem entry of conf.xml. Findings go out as SoftwareFault
 * events through the ClientInterface or as log warnings; an I/O error in one step is logged and
 * the later steps still run.
 */
package gardenia.core.disk;

import gardenia.app.id.LoggerId;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

import ru.softlogic.srv.api.event.Event;
import ru.softlogic.srv.api.event.EventType;
import ru.softlogic.srv.connector.ClientInterface;
import ru.softlogic.system.util.DaemonUtil;
import ru.softlogic.system.util.OsDetector;
import ru.softlogic.system.util.PathUtils;

public class ErrorProcessor implements Runnable
{
    private ClientInterface clientInterface;

    public ErrorProcessor(ClientInterface clientInterface)
    {
        if (clientInterface == null)
        {
            throw new NullPointerException("clientInterface");
        }
        this.clientInterface = clientInterface;
    }

    @Override
    public void run()
    {
        List<File> res = DaemonUtil.getDumps();
        Logger log = LoggerId.APP;
        for (File f : res)
        {
            log.info("Found java dump: " + f.getAbsolutePath());
        }

        // Only dumps beyond one are reported and removed: with three dumps the event says count=2
        // and list entries 0 and 1 are deleted, keeping the last one DaemonUtil returned.
        if (res.size() > 1)
        {
            clientInterface.sendEvent(new Event[]{new Event(EventType.SoftwareFault, "error dump count=" + (res.size() - 1))});
            for (int i = 0; i < res.size() - 1; i++)
            {
                File f = res.get(i);
                if (!f.delete())
                {
                    f.deleteOnExit();
                }
            }
        }

        try
        {
            log.info("Check permissions");
            BadPermissionWalker bpw = new BadPermissionWalker();
            // The walk starts at the application root resolved by PathUtils; the event text embeds
            // the toString of the list of flagged files.
            List<File> files = bpw.getFiles(PathUtils.getFilePath("/"));
            log.info("Check complete");
            if (!files.isEmpty())
            {
                log.info("Wrong permission: ");
                for (File f : files)
                {
                    log.info("    " + f.getAbsolutePath());
                }
                log.info("-");
                clientInterface.sendEvent(new Event[]{new Event(EventType.SoftwareFault, "Wrong permission: " + files)});
            }
            else
            {
                log.info("System has no problem");
            }

        }
        catch (IOException ex)
        {
            log.info("Error on process files", ex);
        }

        // the pppd peers config is checked only on this OS type
        if (OsDetector.current() == 1)
        {
            File internet = new File("/etc/ppp/peers/internet");
            if (internet.exists())
            {
                try
                {
                    List<String> content = FileUtils.readLines(internet);
                    // The peers file needs at least two lines; the second one is taken verbatim as
                    // the pppd port.
                    if (content.size() > 1)
                    {
                        log.info("Process /etc/ppp/peers/internet");
                        String port = content.get(1);
                        log.info("Pppd port: " + port);

                        List<String> conf = FileUtils.readLines(PathUtils.getFilePath("/conf.xml"));
                        for (String line : conf)
                        {
                            // Every conf.xml line that mentions both the port and a <modem element
                            // raises a warning in both the APP and START logs.
                            if (line.contains(port) && line.contains("<modem"))
                            {
                                log.warn("Pppd serial port defined in conf.xml");
                                LoggerId.START.warn("Pppd serial port defined in conf.xml");
                            }
                        }
                    }
                    log.info("Done");
                }
                catch (IOException ex)
                {
                    // A read failure of either file is logged as an error and ends this check.
                    log.error("Error on process pppd port: " + ex.getMessage());
                }
            }
        }
    }
}
