/*
 * Shows a service's local HTML site, unpacked from a zip archive, and turns actions raised on that
 * page into navigation, payment, redirection or printing. _start records the environment and
 * selected menu item, then runs a task that unpacks site.zip into a temp subdirectory unless a
 * stored checksum shows the existing copy is current, and opens the "site" screen on the extracted
 * index.html. SiteListener handles the page's actions and decodes the JSON strings the page sends.
 * Failures along the way end the module through exit.
 */
package gardenia.module.input.site;

import gardenia.app.FxEnv;
import gardenia.core.BaseScreenListener;
import gardenia.core.hdw.prt.PrnUtils;
import gardenia.core.task.Task;
import gardenia.module.Environment;
import gardenia.module.input.BaseInputModule;
import gardenia.module.input.InitModuleHelper;
import gardenia.session.Session;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import plfx.screen.CommonScreen;
import plfx.screen.ScreenCreateException;
import plfx.screen.ScreenStore;

import ru.softlogic.cash.Sum;
import ru.softlogic.input.model.InputElement;
import ru.softlogic.input.model.field.InitException;
import ru.softlogic.input.model.screen.description.LocalSiteScreenDescription;
import ru.softlogic.input.model.screen.description.SumScreenDescription;
import ru.softlogic.parser.ParseException;
import ru.softlogic.reference.menu.MenuItem;
import ru.softlogic.system.util.FileUtil;
import ru.softlogic.system.util.FileUtilException;
import ru.softlogic.system.util.PathUtils;

/**
 * Модуль работы с локальным сайтом
 * Путь к архиву сайта: /res/module/input/site/&lt;код услуги&gt;/site.zip
 */
public class LocalSiteInputModule extends BaseInputModule {

  private MenuItem menuItem;
  private Environment environment;
  /**
   * Starts empty on each _start and is only passed to screen initialisation; it is not the map the
   * listener receives.
   */
  private Map<String, Object> data;
  private final SiteListener listener = new SiteListener();
  /**
   * Shared by every payment the page starts; the initialiser block gives it the type "sum" once
   * per module instance.
   */
  private final SumScreenDescription sumDescription = new SumScreenDescription();
  {
    sumDescription.setType("sum");
  }


  public LocalSiteInputModule() {
  }

  @Override
  protected void _start(Environment environment) {
    // Both fields must be set before the task runs, because its result handler and the listener
    // read them.
    this.environment = environment;
    menuItem = Session.getSelectedItem();

    data = new HashMap<>();
    try {
      LocalSiteInputModule.LocalLoadStart task = new LocalSiteInputModule.LocalLoadStart();
      task.process();
    } catch (Exception ex) {
      exit(ex);
    }
  }

  @Override
  protected void _restore() {

  }

  private class LocalLoadStart extends Task {
    @Override
    protected String getWaitId() {
      return "wait";
    }

    @Override
    protected Object execute() throws Exception {
      log.info("Load site");
      // The directory is keyed by service code: code 42 gives "/res/module/input/site/42/",
      // resolved through PathUtils.
      File site = loadSite(PathUtils.getPath("/res/module/input/site/" + menuItem.getService().getCode() + "/"));
      log.info("Load site success");
      return site;
    }

    @Override
    protected void onResult(Object result) {
      // A File means the site is ready; an Exception result or any other value ends the module,
      // the latter with a generic message.
      if (result instanceof File) {
        File site = (File) result;
        try {
          log.info("------ Show site screen");
          CommonScreen cs = ScreenStore.getCommonScreen("site");
          LocalSiteScreenDescription sd = new LocalSiteScreenDescription();
          sd.setUrl(site.toURI().toString());

          log.debug("Init screen");
          Session.setScreenDescription(sd);
          cs.init(sd, InitModuleHelper.buildScreenInit(environment, data));
          cs.setListener(listener);
          log.debug("Show screen");
          FxEnv.showScreen(cs);
          log.debug("Complete");
        } catch (ScreenCreateException | InitException ex) {
          exit(ex);
        }
      } else if (result instanceof Exception) {
        exit((Exception) result);
      } else {
        exit(new Exception("Unknown exception"));
      }
    }

    @Override
    protected void onError(Exception ex) {
      exit(ex);
    }

    @Override
    public String toString() {
      return "LocalLoadStart{}";
    }

  }

  /**
   * Returns the index.html of an unpacked copy of the site. The copy in temp is reused when it
   * holds index.html and a site.crc matching the archive's checksum; otherwise the archive is
   * unpacked again. A missing directory, archive, temp directory or index.html is reported as
   * ParseException.
   */
  private File loadSite(String path) throws ParseException {
    File siteDir = new File(path);
    if (siteDir.exists() && siteDir.isDirectory()) {
      File siteZip = new File(siteDir, "site.zip");
      if (!siteZip.exists()) {
        throw new ParseException("File 'site.zip' not found");
      }
      File temp = new File(siteDir, "temp");
      if ((temp.exists() && siteDir.isDirectory()) || temp.mkdir()) {
        // Without both marker files the copy is treated as incomplete and rebuilt.
        if (new File(temp, "index.html").exists() && new File(temp, "site.crc").exists()) {
          try {
            long zipcrc = FileUtil.calculateChecksum(siteZip);
            long sitecrc = Long.parseLong(FileUtils.readFileToString(new File(temp, "site.crc")));
            if (sitecrc != zipcrc) {
              unPackSute(siteZip, temp);
            }
          } catch (IOException | FileUtilException | NumberFormatException ex) {
            log.error(ex);
            unPackSute(siteZip, temp);
          }
        } else {
          unPackSute(siteZip, temp);
        }

        // The archive must have index.html at its root, since only temp/index.html is checked.
        File site = new File(temp, "index.html");
        if (!site.exists()) {
          throw new ParseException("File 'index.html' is not found");
        }
        return site;

      } else {
        throw new ParseException("Can not create temp directory");
      }
    } else {
      throw new ParseException("Wrong site directory: " + path);
    }
  }

  /**
   * Rebuilds temp from the archive: clears it, creates directory entries, writes file entries,
   * then writes site.crc. The old checksum is deleted first and the new one written last, so an
   * extraction that fails midway leaves no checksum and the next load unpacks again. Every failure
   * is rethrown as ParseException.
   */
  private void unPackSute(File zip, File temp) throws ParseException {
    try (ZipFile zipFile = new ZipFile(zip)) {
      FileUtils.cleanDirectory(temp);
      Enumeration entries = zipFile.entries();
      final LinkedList<ZipEntry> zfiles = new LinkedList<>();

      while (entries.hasMoreElements()) {
        ZipEntry entry = (ZipEntry) entries.nextElement();
        if (entry.isDirectory()) {
          resolveEntry(temp, entry.getName()).mkdirs();
        } else {
          zfiles.add(entry);
        }
      }

      // Lambda bodies cannot throw checked exceptions, so IOException is wrapped in
      // RuntimeException and converted by the outer catch.
      zfiles.forEach((zipEntry) -> {
        try {
          File target = resolveEntry(temp, zipEntry.getName());
          // Archives may omit directory entries, so parents are created for each file as well.
          target.getParentFile().mkdirs();
          try (
              InputStream in = zipFile.getInputStream(zipEntry);
              OutputStream out = new FileOutputStream(target)) {
            log.info("Unzip file: " + zipEntry.getName());
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) >= 0) {
              out.write(buffer, 0, len);
            }
          }
        } catch (IOException ioException) {
          throw new RuntimeException(ioException);
        }
      });

      File crcFile = new File(temp, "site.crc");
      if (!crcFile.exists()) {
        crcFile.createNewFile();
      }
      // Stored as decimal text so loadSite can read it back with Long.parseLong.
      FileUtils.write(crcFile, "" + FileUtil.calculateChecksum(zip));
    } catch (Exception ex) {
      throw new ParseException(ex);
    }
  }

  /**
   * Resolves an entry name under dir and rejects any that canonicalise outside it. Example: dir
   * /s/temp with name "../x" gives /s/x and fails; appending the separator also rejects a sibling
   * such as /s/temp2, which plain prefix matching would accept.
   */
  private File resolveEntry(File dir, String name) throws IOException {
    File target = new File(dir, name);
    String dirPath = dir.getCanonicalPath();
    String targetPath = target.getCanonicalPath();
    if (!targetPath.equals(dirPath) && !targetPath.startsWith(dirPath + File.separator)) {
      throw new IOException("Zip entry is outside of the target directory: " + name);
    }
    return target;
  }

  private class SiteListener extends BaseScreenListener {
    @Override
    public void onAction(String action, Map<String, Object> data, Runnable cancelListener) {
      log.info("Action on site screen: " + action);
      if ("toMain".equals(action)) {
        log.info("Go to main menu");
        exit();
      } else if ("toBack".equals(action)) {
        log.info("Go to back menu");
        back();
      } else if ("toPay".equals(action)) {
        try {
          Object object = data.get("data");
          if (object == null) {
            throw new ParseException("Atribute 'data' can not be null");
          }
          Object sum = data.get("sum");
          if (!(sum instanceof Integer)) {
            throw new ParseException("Atribute 'sum' must be an integer");
          }
          Sum sumOper = createSum((int) sum);
          String srcData = (String) object;
          Map<String, Object> ies = parseInputElements(srcData);

          log.info("Go to payment module. Data: " + ies);
          _startPayment(environment, sumDescription, ies, sumOper);
        } catch (ParseException ex) {
          exit(ex);
        }
      } else if ("toService".equals(action)) {
        try {
          Object object = data.get("id");
          if (object == null) {
            throw new ParseException("Atribute 'id' can not be null");
          }
          short id = (short) object;
          log.info("Go to service id:" + id);
          _redirect(id, new HashMap<>());
        } catch (ParseException ex) {
          exit(ex);
        }
      } else if ("toPrinter".equals(action)) {
        try {
          Object object = data.get("template");
          if (object == null) {
            throw new ParseException("Atribute 'template' can not be null");
          }
          log.info("Printing custom template: " + (String) object);
          Map<String, Object> printdata = new HashMap<>();
          // Print data is optional; without it the template is printed with an empty map.
          if (data.get("data") != null) {
            printdata = parsePrintingData((String) data.get("data"));
          }
          FxEnv.getPrintSpooler().print(PrnUtils.createPrinterJob((String) object, printdata));
        } catch (ParseException ex) {
          exit(ex);
        }
      }

      cancelListener.run();
    }
  }

  /**
   * Decodes a JSON array of objects into InputElements keyed by key, in array order. key and value
   * are required; keytitle and valuetitle fall back to them, and flags to 0. A repeated key
   * replaces the earlier element but keeps its first position. Example:
   * [{"key":"acc","value":"123"}] yields acc with titles acc and 123 and flags 0.
   */
  private Map<String, Object> parseInputElements(String data) throws ParseException {
    Map<String, Object> inputs = new LinkedHashMap<>();
    try {
      JSONArray in = new JSONArray(data);
      for (int i = 0; i < in.length(); i++) {
        JSONObject elem = in.getJSONObject(i);
        InputElement ie = new InputElement();
        ie.setKey(elem.getString("key"));
        ie.setKeyTitle(elem.isNull("keytitle") ? elem.getString("key") : elem.getString("keytitle"));
        ie.setValue(elem.getString("value"));
        ie.setValueTitle(elem.isNull("valuetitle") ? elem.getString("value") : elem.getString("valuetitle"));
        ie.setFlags(elem.isNull("flags") ? 0 : elem.getInt("flags"));

        inputs.put(ie.getKey(), ie);
      }
      return inputs;
    } catch (JSONException ex) {
      throw new ParseException(ex);
    }
  }

  /**
   * Decodes a JSON object into a name-to-string map; an empty object yields an empty map because
   * getNames returns null for it.
   */
  private Map<String, Object> parsePrintingData(String data) throws ParseException {
    Map<String, Object> inputs = new LinkedHashMap<>();
    try {
      JSONObject in = new JSONObject(data);
      String[] names = JSONObject.getNames(in);
      if (names != null) {
        for (String name : names) {
          inputs.put(name, in.getString(name));
        }
      }
      return inputs;
    } catch (JSONException ex) {
      throw new ParseException(ex);
    }
  }
}
