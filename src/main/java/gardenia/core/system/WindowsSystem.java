/*
 * Builds the Windows-side SystemInfo from the OS MXBean's name and version plus the total disk
 * size.
 */
package gardenia.core.system;

import com.sun.management.OperatingSystemMXBean;

import java.io.File;
import java.lang.management.ManagementFactory;

import ru.softlogic.srv.api.oth.SystemInfo;
import ru.softlogic.system.util.PathUtils;

class WindowsSystem {

    public static SystemInfo getPcInfo() {
        OperatingSystemMXBean bean
                = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();

        SystemInfo info = new SystemInfo();
        info.setOsName(bean.getName());
        info.setOsVersion(bean.getVersion());
        File file = PathUtils.getFilePath("/");
        // Bytes become whole GiB by three integer divisions by 1024, e.g. 500107862016 gives 465.
        info.setHddSize((int) (file.getTotalSpace() / 1024 / 1024 / 1024));

        return info;
    }
}
