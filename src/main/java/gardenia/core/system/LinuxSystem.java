/*
 * Builds the Linux-side SystemInfo from OsDetector's OS type, the OS MXBean's kernel version, and
 * a distribution name and version. These come from the first release file that can be read, trying
 * /etc/lsb-release, then /etc/redhat-release, then /etc/issue.
 */
package gardenia.core.system;

import com.sun.management.OperatingSystemMXBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.util.Properties;

import org.apache.commons.io.FileUtils;

import ru.softlogic.srv.api.oth.SystemInfo;
import ru.softlogic.system.util.OsDetector;

class LinuxSystem {

    public static SystemInfo getPcInfo() {
        OperatingSystemMXBean bean
                = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();

        SystemInfo info = new SystemInfo();
        info.setOsType(OsDetector.current());
        info.setKernelVersion(bean.getVersion());
        Properties prop = new Properties();
        // Only an IOException moves on to the next file; if lsb-release opens but lacks a key,
        // getProperty returns null and that field stays null.
        try (InputStream is = new FileInputStream("/etc/lsb-release")) {
            prop.load(is);
            info.setOsName(prop.getProperty("DISTRIB_ID")); //lsb
            info.setOsVersion(prop.getProperty("DISTRIB_RELEASE"));
        } catch (IOException ex) {
            try {
                String release = FileUtils.readFileToString(new File("/etc/redhat-release"));
                // The first and third space-separated words become name and version, e.g. "Foo
                // release 7.2 (Core)" gives "Foo" and "7.2"; fewer than three words leaves both
                // unset.
                String[] parts = release.split(" ");

                if (parts.length >= 3) {
                    info.setOsName(parts[0].trim()); //red hat
                    info.setOsVersion(parts[2].trim());
                }
            } catch (IOException ex1) {
                try {
                    String release = FileUtils.readFileToString(new File("/etc/issue")).trim();
                    String[] parts = release.split(" ");

                    if (parts.length >= 3) {
                        info.setOsName(parts[0].trim());
                        info.setOsVersion(parts[2].trim());
                    }
                } catch (IOException ex2) {
                }
            }
        }

        return info;
    }
}
