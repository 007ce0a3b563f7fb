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

	public int getOsType() {
		return osType;
	}

	public void setOsType(int osType) {
		this.osType = osType;
	}

	public String getOsName() {
		return osName;
	}

	public void setOsName(String osName) {
		this.osName = osName;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public String getKernelVersion() {
		return kernelVersion;
	}

	public void setKernelVersion(String kernelVersion) {
		this.kernelVersion = kernelVersion;
	}

	public String getJavaVersion() {
		return javaVersion;
	}

	public void setJavaVersion(String javaVersion) {
		this.javaVersion = javaVersion;
	}

	public String getFxVersion() {
		return fxVersion;
	}

	public void setFxVersion(String fxVersion) {
		this.fxVersion = fxVersion;
	}

	public int getMemSize() {
		return memSize;
	}

	public void setMemSize(int memSize) {
		this.memSize = memSize;
	}

	public int getSwapSize() {
		return swapSize;
	}

	public void setSwapSize(int swapSize) {
		this.swapSize = swapSize;
	}

	public int getHddSize() {
		return hddSize;
	}

	public void setHddSize(int hddSize) {
		this.hddSize = hddSize;
	}

	public String getHddSerial() {
		return hddSerial;
	}

	public void setHddSerial(String hddSerial) {
		this.hddSerial = hddSerial;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public int getAppMem() {
		return appMem;
	}

	public void setAppMem(int appMem) {
		this.appMem = appMem;
	}

	public String getHomePath() {
		return homePath;
	}

	public void setHomePath(String homePath) {
		this.homePath = homePath;
	}

	public String getSkinVersion() {
		return skinVersion;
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

	public int getCpuFreq() {
		return cpuFreq;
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

	public String getMbVendor() {
		return mbVendor;
	}

	public void setMbVendor(String mbVendor) {
		this.mbVendor = mbVendor;
	}

	public String getMbModel() {
		return mbModel;
	}

	public void setMbModel(String mbModel) {
		this.mbModel = mbModel;
	}

	public String getMbSerial() {
		return mbSerial;
	}

	public void setMbSerial(String mbSerial) {
		this.mbSerial = mbSerial;
	}

	public String getVideoCard() {
		return videoCard;
	}

	public void setVideoCard(String videoCard) {
		this.videoCard = videoCard;
	}

	public int getMemFreq() {
		return memFreq;
	}

	public void setMemFreq(int memFreq) {
		this.memFreq = memFreq;
	}

	public int getDisplaysCount() {
		return displaysCount;
	}

	public void setDisplaysCount(int displaysCount) {
		this.displaysCount = displaysCount;
	}

	public String getDisplay1() {
		return display1;
	}

	public void setDisplay1(String display1) {
		this.display1 = display1;
	}

	public String getDisplay2() {
		return display2;
	}

	public void setDisplay2(String display2) {
		this.display2 = display2;
	}

	public long getCnfCrc() {
		return cnfCrc;
	}

	public void setCnfCrc(long cnfCrc) {
		this.cnfCrc = cnfCrc;
	}

	public java.util.Date getCnfModificationDate() {
		return cnfModificationDate;
	}

	public void setCnfModificationDate(java.util.Date cnfModificationDate) {
		this.cnfModificationDate = cnfModificationDate;
	}

	public FileInfo[] getFiles() {
		return files;
	}

	public void setFiles(FileInfo[] files) {
		this.files = files;
	}

	public boolean isJavaHasUpdate() {
		return javaHasUpdate;
	}

	public void setJavaHasUpdate(boolean javaHasUpdate) {
		this.javaHasUpdate = javaHasUpdate;
	}

	public String getJavaPatchName() {
		return javaPatchName;
	}

	public void setJavaPatchName(String javaPatchName) {
		this.javaPatchName = javaPatchName;
	}

	@Override
	public String toString() {
		return ru.softlogic.srv.connector.PacketFormat.format(this);
	}
}
