// Stand-in for the maker's processing-server client library: hardware and software of the terminal.
package ru.softlogic.srv.api.oth;

public class SystemInfo implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private int osType;
	private String osName;
	private String osVersion;
	private String kernelVersion;
	private String javaVersion;
	private String fxVersion;
	private int memSize;
	private int swapSize;
	private int hddSize;
	private String hddSerial;
	private String appVersion;
	private int appMem;
	private String homePath;
	private String skinVersion;
	private String cpuName;
	private int cpuFreq;
	private int cpuCount;
	private String mbVendor;
	private String mbModel;
	private String mbSerial;
	private String videoCard;
	private int memFreq;
	private int displaysCount;
	private String display1;
	private String display2;
	private long cnfCrc;
	private java.util.Date cnfModificationDate;
	private FileInfo[] files;
	private boolean javaHasUpdate;
	private String javaPatchName;

	public void setOsType(int osType) {
		this.osType = osType;
	}

	public void setOsName(String osName) {
		this.osName = osName;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public void setKernelVersion(String kernelVersion) {
		this.kernelVersion = kernelVersion;
	}

	public void setJavaVersion(String javaVersion) {
		this.javaVersion = javaVersion;
	}

	public void setFxVersion(String fxVersion) {
		this.fxVersion = fxVersion;
	}

	public void setMemSize(int memSize) {
		this.memSize = memSize;
	}

	public void setSwapSize(int swapSize) {
		this.swapSize = swapSize;
	}

	public void setHddSize(int hddSize) {
		this.hddSize = hddSize;
	}

	public void setHddSerial(String hddSerial) {
		this.hddSerial = hddSerial;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setAppMem(int appMem) {
		this.appMem = appMem;
	}

	public void setHomePath(String homePath) {
		this.homePath = homePath;
	}

	public void setSkinVersion(String skinVersion) {
		this.skinVersion = skinVersion;
	}

	public String getCpuName() {
		return cpuName;
	}

	public void setCpuName(String cpuName) {
		this.cpuName = cpuName;
	}

	public void setCpuFreq(int cpuFreq) {
		this.cpuFreq = cpuFreq;
	}

	public int getCpuCount() {
		return cpuCount;
	}

	public void setCpuCount(int cpuCount) {
		this.cpuCount = cpuCount;
	}

	public void setMbVendor(String mbVendor) {
		this.mbVendor = mbVendor;
	}

	public void setMbModel(String mbModel) {
		this.mbModel = mbModel;
	}

	public void setMbSerial(String mbSerial) {
		this.mbSerial = mbSerial;
	}

	public void setVideoCard(String videoCard) {
		this.videoCard = videoCard;
	}

	public void setMemFreq(int memFreq) {
		this.memFreq = memFreq;
	}

	public void setDisplaysCount(int displaysCount) {
		this.displaysCount = displaysCount;
	}

	public void setDisplay1(String display1) {
		this.display1 = display1;
	}

	public void setDisplay2(String display2) {
		this.display2 = display2;
	}

	public void setCnfCrc(long cnfCrc) {
		this.cnfCrc = cnfCrc;
	}

	public void setCnfModificationDate(java.util.Date cnfModificationDate) {
		this.cnfModificationDate = cnfModificationDate;
	}

	public void setFiles(FileInfo[] files) {
		this.files = files;
	}

	public void setJavaHasUpdate(boolean javaHasUpdate) {
		this.javaHasUpdate = javaHasUpdate;
	}

	public void setJavaPatchName(String javaPatchName) {
		this.javaPatchName = javaPatchName;
	}

	@Override
	public String toString() {
		return ru.softlogic.srv.connector.PacketFormat.format(this);
	}
}
