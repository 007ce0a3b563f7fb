/*
 * Gathers a SystemInfo report and an EnvRiskFactors report for the queue runnables. getPcInfo
 * takes an OS-specific base from WindowsSystem or LinuxSystem, then setCommonInfo adds JVM and
 * memory figures, hardware details parsed from text dumps under res/dmi, screen sizes, CRC32
 * checksums of conf.xml and the application's files, and any pending Java patch. Each hardware
 * section catches its own errors, so a missing dump leaves only its own fields unset.
 */
package gardenia.core.system;

import com.sun.management.OperatingSystemMXBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import javafx.collections.ObservableList;
import javafx.stage.Screen;

import org.apache.commons.io.FileUtils;

import plfx.skin.Skin;
import plfx.skin.SkinException;
import plfx.skin.SkinProperties;

import ru.softlogic.app.DaemonVersion;
import ru.softlogic.security.RiskFactors;
import ru.softlogic.security.Service;
import ru.softlogic.security.SystemChecker;
import ru.softlogic.srv.api.oth.FileInfo;
import ru.softlogic.srv.api.oth.SystemInfo;
import ru.softlogic.srv.api.security.EnvRiskFactors;
import ru.softlogic.srv.api.security.SystemService;
import ru.softlogic.system.util.DaemonUtil;
import ru.softlogic.system.util.OsDetector;
import ru.softlogic.system.util.PathUtils;
import ru.softlogic.system.util.hwd.SerialExtractorApi;

/**
 * Collector for system information
 *
 */
public class PcInfoCollector {

    public static SystemInfo getPcInfo() {

        SystemInfo si;
        // The OS-specific builder must run first because setCommonInfo fills the shared fields of
        // the object it returns; any type code other than 2 goes to LinuxSystem.
        if (OsDetector.current() == 2) { // Windows
            si = WindowsSystem.getPcInfo();
        } else {
            si = LinuxSystem.getPcInfo();
        }
        setCommonInfo(si);
        return si;
    }
    
    /**
     * Services whose driver file can't be read are dropped from both arrays together, so the
     * FileInfo and SystemService arrays keep the same length and stay index-aligned; factors and
     * ports are passed straight through.
     */
    public static EnvRiskFactors getEvnRiskFactors() {
        RiskFactors rf = SystemChecker.check();
        List<FileInfo> infos = new LinkedList<>();
        List<SystemService> ssrvs = new LinkedList<>();
        for (Service s: rf.getServices()) {
            File f = s.getDriver();
            if (f.canRead()) {
                infos.add(new FileInfo(s.getDriver().getAbsolutePath(), s.getDriver().length(), s.getDriver().lastModified(), calculateChecksum(s.getDriver())));
                ssrvs.add(new SystemService(s.getName(), s.getDescription(), f));
            }
        }
        return new EnvRiskFactors(rf.getFactors(),
                infos.toArray(new FileInfo[infos.size()]), ssrvs.toArray(new SystemService[ssrvs.size()]), rf.getPorts());
    }

    /**
     * Overwrites the OS type already set by the OS-specific builder, then fills the remaining
     * fields one section at a time.
     */
    @SuppressWarnings("deprecated")
    private static void setCommonInfo(SystemInfo info) {
        OperatingSystemMXBean bean
                = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();

        info.setOsType(OsDetector.current());
        info.setJavaVersion(System.getProperty("java.version"));
        info.setFxVersion(System.getProperty("javafx.runtime.version"));
        // Bytes become whole MiB by two integer divisions by 1024, e.g. 8589934592 bytes gives
        // 8192.
        info.setMemSize((int) (bean.getTotalPhysicalMemorySize() / 1024 / 1024));
        info.setSwapSize((int) (bean.getTotalSwapSpaceSize() / 1024 / 1024));
        info.setHddSerial(SerialExtractorApi.getInstance().getHddSerial());
        info.setAppVersion(DaemonVersion.version + "/" + DaemonUtil.getUpdateBuild());
        info.setAppMem((int) (Runtime.getRuntime().maxMemory() / 1024 / 1024));
        info.setHomePath(PathUtils.getAppHome());
        try {
            String name = Skin.getWorkSkin();
            SkinProperties sp = Skin.readProperties(name);
            info.setSkinVersion(name + "/" + sp.getVersion());
        } catch (SkinException ex) {
            //no skin
        }

//cpu
        try {
            String cpu = FileUtils.readFileToString(PathUtils.getFilePath("/res/dmi//cpu"), "UTF-8");
            info.setCpuName(readParam(cpu, "Version: (.+)"));
            // For example, "Current Speed: 2400 MHz" gives "2400"; the digits check keeps a
            // missing or odd value away from parseShort.
            String speed = readParam(cpu, "Current Speed: (\\d+) MHz");
            if (speed != null && speed.matches("^\\d+$")) {
                info.setCpuFreq(Short.parseShort(speed));
            }
            String cores = readParam(cpu, "Core Count: (\\d+)");
            if (cores != null && cores.matches("^\\d+$")) {
                info.setCpuCount(Short.parseShort(cores));
            }
        } catch (IOException ex) {
            //not cpu info
        }
        // Runs when the dump was missing or had no Version line, and falls back to the native
        // extractor's processor name.
        if (info.getCpuName() == null || info.getCpuName().trim().isEmpty()) { //win
            String procName = SerialExtractorApi.getInstance().getProcessorName();
            info.setCpuName(procName == null ? null : procName.trim());
        }
        // A count of 0 means the dump set none, so the JVM's available processor count is used.
        if (info.getCpuCount() == 0) { //win
            info.setCpuCount(bean.getAvailableProcessors());
        }
//mb
        try {
            String mb = FileUtils.readFileToString(PathUtils.getFilePath("/res/dmi//motherboard"), "UTF-8");
            info.setMbVendor(readParam(mb, "Manufacturer: (.+)"));
            info.setMbModel(readParam(mb, "Product Name: (.+)"));
            info.setMbSerial(readParam(mb, "Serial Number: (.+)"));
        } catch (IOException ex) {
            //not mb info
        }

//video
        try {
            String name = FileUtils.readFileToString(PathUtils.getFilePath("/res/dmi//video"), "UTF-8").trim();
            // matches needs the whole text and . stops at line breaks, so only a one-line dump is
            // cut down to the part after the label, e.g. "00:02.0 VGA compatible controller: Acme
            // GPU" gives "Acme GPU".
            if (name.matches("^.*VGA compatible controller:.*$")) {
                name = readParam(name, ".*VGA compatible controller: (.+)");
            }
            // Control characters, including the line breaks of a multi-line dump, become "?".
            info.setVideoCard(name.replaceAll("\\p{C}", "?"));
        } catch (IOException ex) {
            //not video
        }

//mem
        try {
            String mb = FileUtils.readFileToString(PathUtils.getFilePath("/res/dmi//mem"), "UTF-8");
            // A missing Speed line gives null, and parseShort(null) throws NumberFormatException;
            // this is caught, so memFreq stays unset, as it does for non-numeric speeds.
            info.setMemFreq(Short.parseShort(readParam(mb, "Speed: (.+) MHz")));
        } catch (IOException | NumberFormatException ex) {
            //not mem info
        }

//disp
        try {
            ObservableList<Screen> screens = Screen.getScreens();
            // The count covers all screens, but only the first two sizes are kept; bounds are
            // doubles, so a size reads like "1920.0x1080.0".
            info.setDisplaysCount(screens.size());
            for (int j = 0; j < screens.size() && j < 2; j++) {
                Screen sc = screens.get(j);
                String display = sc.getBounds().getWidth() + "x" + sc.getBounds().getHeight();
                if (j == 0) {
                    info.setDisplay1(display);
                } else {
                    info.setDisplay2(display);
                }
            }
        } catch (Exception e) {
        }

        File cnf = PathUtils.getFilePath("/conf.xml");
        // A missing conf.xml gives checksum 0, and its lastModified of 0 gives the epoch date.
        info.setCnfCrc(calculateChecksum(cnf));
        info.setCnfModificationDate(new Date(cnf.lastModified()));

        // Skips the home path plus one separator to store relative paths, e.g. home "/opt/app"
        // gives 9, so "/opt/app/lib/a.jar" is stored as "lib/a.jar".
        int len = PathUtils.getAppHome().length() + 1;
        List<FileInfo> files = new LinkedList<>();
        for (File f : getFiles()) {
            files.add(new FileInfo(f.getAbsolutePath().substring(len), f.length(), f.lastModified(), calculateChecksum(f)));
        }
        info.setFiles(files.toArray(new FileInfo[files.size()]));

        searchJavaUpdate(info);
    }

    /**
     * Compiles the pattern on every call and returns group 1 of the first match, trimmed, or null
     * when nothing matches, so every pattern needs a capture group.
     */
    private static String readParam(String data, String ptn) {
        Pattern pattern = Pattern.compile(ptn);
        Matcher matcher = pattern.matcher(data);
        if (matcher.find()) {
            return matcher.group(1).trim();
        }
        return null;
    }

    /**
     * Computes CRC32 over the whole file in 1 KiB chunks; any IOException returns 0, a value a
     * real file can also hash to.
     */
    private static long calculateChecksum(File file) {
        try (FileInputStream fis = new FileInputStream(file)) {
            CRC32 crc = new CRC32();
            crc.reset();
            byte[] buf = new byte[1024];
            int read;
            while ((read = fis.read(buf)) >= 0) {
                crc.update(buf, 0, read);
            }
            return crc.getValue();
        } catch (IOException ex) {
            //file not read
            return 0;
        }
    }

    /**
     * Classpath entries are taken as given, and an entry ending in "*" expands to the files
     * directly in that directory; all files under jni and bin are then added recursively, plus
     * each readable nw executable.
     */
    private static Collection<File> getFiles() {
        List<File> files = new LinkedList<>();
        for (String f : System.getProperty("java.class.path").split(File.pathSeparator)) { //not only jar
            if (f.endsWith("*")) { //any jar from directory
                files.addAll(FileUtils.listFiles(PathUtils.getFilePath(f.substring(0, f.length() - 1)), null, false));
            } else {
                files.add(new File(f));
            }
        }
        files.addAll(FileUtils.listFiles(PathUtils.getFilePath("/jni/"), null, true));
        files.addAll(FileUtils.listFiles(PathUtils.getFilePath("/bin/"), null, true));
        File nw = PathUtils.getFilePath("//nw/nw.exe");
        if (nw.canRead()) {
            files.add(nw);
        }
        nw = PathUtils.getFilePath("//nw/nw");
        if (nw.canRead()) {
            files.add(nw);
        }
        return files;
    }

    private static void searchJavaUpdate(SystemInfo si) {
        // The trimmed text of this file names the current Java build; without a readable file no
        // patch is searched for and javaHasUpdate is left as it was.
        File fVer = PathUtils.getFilePath("/jre/work//sl/version");
        if (!fVer.canRead()) {
            return;
        }
        try {
            File patch = getPatch(FileUtils.readFileToString(fVer).trim());
            if (patch != null) {
                si.setJavaHasUpdate(true);
                si.setJavaPatchName(patch.getName());
            }
        } catch (IOException ex) {
            //no version
        }

    }

    /**
     * Matches jre files named "<curr>-", then four digits, then ".bpatch", e.g. curr "8u1" matches
     * "8u1-0001.bpatch"; when several match, the first in FileComparator order is returned.
     */
    private static File getPatch(String curr) {
        File[] files = PathUtils.getFilePath("/jre/").listFiles((File dir, String name)
                -> name.matches("^" + curr + "-[\\d]{4}\\.bpatch$"));

        if (files.length == 0) {
            return null;
        }
        if (files.length == 1) {
            return files[0];
        }
        Arrays.sort(files, new FileComparator());
        return files[0];
    }
}
