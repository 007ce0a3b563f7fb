/*
 * Sends traffic statistics for each network interface by e-mail, taking the address from param1.
 * fill runs vnstat once for every regular file in /var/lib/vnstat except "lo" and writes the
 * output to text files in a temporary directory. It then packs them into an archive labelled with
 * the point id, name and local time, and attaches that archive as netstat_<id>.zip. Every failure
 * is rethrown as a MessagingException carrying the exception class, its message and, when known,
 * the archive size. The temporary directory is removed in finally whether or not sending succeeds.
 */
package gardenia.core.cmd;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.Date;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import org.apache.commons.io.FileUtils;

import ru.softlogic.reference.References;
import ru.softlogic.reference.point.Point;
import ru.softlogic.srv.api.command.Command;
import ru.softlogic.srv.connector.ClientInterface;
import ru.softlogic.storage.io.SetDataStore;
import ru.softlogic.system.util.OsDetector;

/**
 * Обработчик для отправки по e-mail статистики по сетевой активности
 * статистика получается из vnStat  (https://humdi.net/vnstat/).
 * 
 * После получения вся инфорация записывается в файл и заархивируется
 * 
 * Установка vnStat
 * 	sudo apt-get install vnstat
 * 
 *
 */
class SendNetStatHandler  extends SendEmailHandler {

	public SendNetStatHandler(ClientInterface server, SetDataStore<Command> store) {
		super(server, store);
	}
	
	private static final String STAT_DIR = "/var/lib/vnstat";

	@Override
	protected long fill(final MimeMessage message, final Command cmd) throws  MessagingException {
		//поддерживается только Linux
		if (OsDetector.current() != 1) {
			throw new MessagingException("Windows is not supported");
		}
		File arc = null;
		File tmpDir = null;
		try{
			// A new temporary directory is made for each call, so parallel calls do not share
			// files.
			tmpDir = Files.createTempDirectory("sl-netstat").toFile();
			copyStatDirectory(new File(STAT_DIR), tmpDir);	//Get FILES
		    // Text files whose vnstat run failed are deleted during copying, so an empty directory
		    // means no interface produced any output.
		    if (tmpDir.listFiles() == null || tmpDir.listFiles().length == 0) {
		    	throw new MessagingException("No files to send");
		    }
			Point point = References.getPoint();
			String title = "Network stat, kiosk: " + point.getId() + "/" + point.getName() + ", localtime=" + new Date();
		    arc = archStatDirectory(tmpDir, title);	//Make ARCH
		    if (arc == null) {
		      log.info("Archive empty");
		      throw new MessagingException("No data");
		    } 
			log.info("File for download: " + arc + ", size=" + (arc.length() / 1024L) + " Kb");
			message.setSubject(title, "utf-8");
			setFile(message, arc,"netstat_"+References.getPoint().getId()+".zip");
			return arc.length();
		}catch (IOException  | MessagingException ex) {
			log.error("Error sending network statistics", ex);
			// Both IO and messaging errors end up here; the archive size is added only once the
			// archive exists, e.g. 2048 bytes gives " size=2.000 Kb".
			throw new MessagingException(ex.getClass()+":"+trim(ex.getMessage())+","+(arc==null?"":" size="+String.format("%.3f", arc.length()/1024f)+" Kb"));
		} finally {
			//delete temp directory
			try {
				// The temp directory is deleted on both success and failure; a failed delete is
				// only logged so it does not hide the result of fill.
				if (tmpDir != null && tmpDir.exists()) {
					FileUtils.deleteDirectory(tmpDir);
				}
			} catch (IOException ex) {
				log.error(ex);
			}
		}
	}

	@Override
	protected String getRecipient(final Command cmd) {
		return cmd.getParam1();
	}
	


	  
	  /**
	   * Each regular file name in the statistics directory is used as an interface name for
	   * "vnstat -i <name> -d". The process is waited on before its output is read line by line
	   * into <name>.txt.
	   */
	  private void copyStatDirectory(File statDir, File tmpDir) throws MessagingException {
	    log.info("Tmp dir " + tmpDir.getAbsolutePath());
	    log.info("Stat dir " + statDir);
	    if (!statDir.exists()) {
	      throw new MessagingException("Stat directory not exist");
	    }
	    File[] list = statDir.listFiles();
	    for (File file : list) {
	      if (file.isFile() && !file.getName().equals("lo")) {
	        File readFile = new File(tmpDir, file.getName() + ".txt");
	        try (PrintWriter pw = new PrintWriter(readFile)) {
	          Process proc = Runtime.getRuntime().exec(new String[] { "vnstat", "-i", file.getName(), "-d" });
	          // A non-zero exit code is turned into an IOException, which the outer catch logs
	          // before deleting the partly written file.
	          if (proc.waitFor() != 0) {
	            throw new IOException("vnstat exit code " + proc.exitValue());
	          }
	          try(BufferedReader line = new BufferedReader(new InputStreamReader(proc.getInputStream()))) {
	            String str;
	            while ((str = line.readLine()) != null) {
	              pw.println(str);
	            }
	          } catch (Exception ex) {
	            log.error(ex);
	          }
	        } catch (Exception ex) {
	          log.error(ex);
	          readFile.delete();
	        }
	      } 
	    } 
	  }
	  
	  /**
	   * Returns null instead of throwing when building the archive fails; fill turns that null
	   * into a "No data" error.
	   */
	  private File archStatDirectory(File tmpDir, String title) {
	    File arc = null;
	    try {
	      ArchBuilder archBuilder = new ArchBuilder();
	      archBuilder.setLabel(title);
	      for (File f : tmpDir.listFiles()) {
	        addEntry(archBuilder, f.getName(), f);
	      }
	      arc = archBuilder.finish();
	    } catch (IOException ex) {
	      log.error("Error in the formation of an archive", ex);
	    } 
	    return arc;
	  }
	  
	  /**
	   * A file missing at archive time is skipped with a log line and is not treated as an error.
	   */
	  private void addEntry(ArchBuilder ab, String name, File file) throws IOException {
	    if (file.exists()) {
	      log.info("Add: " + file.getAbsolutePath());
	      ab.addEntry(name, file.getAbsolutePath());
	    } else {
	      log.info("File not found");
	    } 
	  }
}
