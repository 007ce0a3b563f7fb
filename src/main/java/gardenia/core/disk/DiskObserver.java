/*
 * Daily housekeeping task: run writes a new-day line to each logger returned by getCurrentLoggers,
 * sends the usable space of the application root through the ClientInterface, deletes log files
 * older than 90 days and zips rotated log files. It covers three directories, /log/add/,
 * /log/disp/ and /log/, resolved through PathUtils. Cleaning runs over all three before any
 * compression, so expired files are deleted rather than zipped, and zips made on earlier days age
 * out by the same rule.
 */
package gardenia.core.disk;

import gardenia.app.id.LoggerId;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

import ru.softlogic.srv.connector.ClientInterface;
import ru.softlogic.system.util.PathUtils;

public class DiskObserver implements Runnable
{
    /**
     * One day in milliseconds: 24*60*60*1000 = 86,400,000.
     */
    private final static long DAY = 24L * 60L * 60L * 1000L;

    private ClientInterface clientInterface;

    private final Logger log = LoggerId.APP;

    public DiskObserver(ClientInterface aClientInterface)
    {
        if (aClientInterface == null)
        {
            throw new IllegalArgumentException("ClientInterface is null");
        }
        clientInterface = aClientInterface;
    }

    @Override
    public void run()
    {
        Date dt = new Date();

        Enumeration en = Logger.getRootLogger().getLoggerRepository().getCurrentLoggers();
        while (en.hasMoreElements())
        {
            Logger l = (Logger) en.nextElement();
            l.info("New day has come: " + dt);
        }

        File file = PathUtils.getFilePath("/");
        // Usable bytes are converted to MiB by two divisions before the int cast; e.g.
        // 5,368,709,120 bytes gives 5120.
        clientInterface.sendSpace((int) (file.getUsableSpace() / 1024 / 1024));

        cleanDirectory(PathUtils.getPath("/log/add/"));
        cleanDirectory(PathUtils.getPath("/log/disp/"));
        cleanDirectory(PathUtils.getPath("/log/"));

        compressFiles(PathUtils.getPath("/log/add/"));
        compressFiles(PathUtils.getPath("/log/disp/"));
        compressFiles(PathUtils.getPath("/log/"));
    }

    /**
     * Deletes regular files directly inside aPath, without entering subdirectories, whose last
     * modification is more than 90 days (7,776,000,000 ms) before now; a file that cannot be
     * deleted is queued for deletion at JVM exit. A missing path or a directory that cannot be
     * listed does nothing.
     */
    private void cleanDirectory(String aPath)
    {
        long now = System.currentTimeMillis();
        long twoMonth = 90L * DAY;
        int count = 0;
        File dir = new File(aPath);
        if (dir.isDirectory())
        {
            File[] fs = dir.listFiles();
            if (fs != null)
            {
                for (File f : fs)
                {
                    if (f != null && f.isFile() && (now - f.lastModified()) > twoMonth)
                    {
                        if (!f.delete())
                        {
                            f.deleteOnExit();
                        }
                        count++;
                    }
                }
            }
        }
    }

    private void compressFiles(String aDir)
    {
        byte[] buf = new byte[1000];

        // Accepts regular files whose absolute path contains ".log." and does not end in ".zip",
        // so app.log.3 is compressed while app.log and app.log.3.zip are not.
        FileFilter ff = (File aFile) -> aFile.isFile()
                && aFile.getAbsolutePath().contains(".log.")
                && !aFile.getAbsolutePath().endsWith(".zip");

        File[] files = (new File(aDir)).listFiles(ff);
        if (files != null && files.length > 0)
        {
            for (File f : files)
            {
                ZipOutputStream zos = null;
                try
                {
                    // Each file gets its own archive beside it, e.g. app.log.3 becomes
                    // app.log.3.zip holding one entry app.log.3.txt; an existing archive of that
                    // name is overwritten.
                    zos = new ZipOutputStream(new FileOutputStream(f.getAbsolutePath() + ".zip"));
                    zos.setLevel(Deflater.BEST_COMPRESSION);

                    ZipEntry ze = new ZipEntry(f.getName() + ".txt");

                    InputStream is = null;
                    // complete turns true only after the whole file is copied, and a failed
                    // closeEntry resets it, so a partly written entry never costs the original
                    // file.
                    boolean complete = false;
                    try
                    {
                        zos.putNextEntry(ze);
                        is = new BufferedInputStream(new FileInputStream(f));
                        int read;
                        while ((read = is.read(buf)) >= 0)
                        {
                            zos.write(buf, 0, read);
                        }
                        complete = true;
                    }
                    catch (IOException ex)
                    {
                        log.info("Error on add entity", ex);
                    }
                    finally
                    {
                        IOUtils.closeQuietly(is);
                        try
                        {
                            zos.closeEntry();
                        }
                        catch (IOException x)
                        {
                            complete = false;
                        }
                    }

                    // The original is deleted once its entry is fully written and closed, or queued
                    // for deletion at JVM exit.
                    if (complete && !f.delete())
                    {
                        f.deleteOnExit();
                    }
                }
                catch (FileNotFoundException ex)
                {
                    // An archive that cannot be created is logged, that file is skipped and the
                    // loop moves on to the next one.
                    log.info("Error on create acrh", ex);
                }
                finally
                {
                    IOUtils.closeQuietly(zos);
                }
            }
        }
    }
}
