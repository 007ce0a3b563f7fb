// Stand-in for the maker's references library: a service (what is paid for, its limits and texts).
package ru.softlogic.reference.service;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import ru.softlogic.cash.Sum;
import ru.softlogic.provider.ProviderType;
import ru.softlogic.service.comission.Commission;

public class Service implements Serializable {
	private static final long serialVersionUID = 1L;
	private ProviderType providerType;
	private String barcodePrefix;
	private Short id;
	private short code;
	private String name;
	private String altName;
	private String printName;
	private String printText;
	private String warning;
	private String image;
	private String style;
	private String operator;
	private Provider provider;
	private String inCurrency;
	private String outCurrency;
	private Sum minSum;
	private Sum maxSum;
	private Sum maxInputSum;
	private Commission minComm;
	private Commission maxComm;
	private Sum divideSum;
	private Sum divideSumFrom;
	private Sum divideSumTo;
	private Sum divideSumRound;
	private Boolean gpDivComm;
	private int changeType;
	private int paymentSchemaFlags;
	private long flags;
	private List<Short> childServices;
	private String togetherServicesId;
	private String modules;
	private String checkRender;
	private Boolean printCheckDialog;
	private String serviceMaskFilename;
	private Short paperRequire;
	private Integer autoProcessDueToInactivity;
	private Integer notTakeMoneyReachesAmount;
	private Integer idCountry;
	private Integer idGeographicArea;
	private ProcessingType processingType = ProcessingType.Online;
	private VerifyType verifyType;
	private boolean firstBillEqualsMinSum;
	private boolean printSingleCheckOnMobileChange;
	private Map<String, String> properties;
	private Map<String, ServiceLang> langs;

	public Service() {
	}

	public Service(Service o) {
		id = o.id;
		code = o.code;
		name = o.name;
		altName = o.altName;
		printName = o.printName;
		printText = o.printText;
		warning = o.warning;
		image = o.image;
		style = o.style;
		operator = o.operator;
		provider = o.provider;
		inCurrency = o.inCurrency;
		outCurrency = o.outCurrency;
		minSum = o.minSum;
		maxSum = o.maxSum;
		maxInputSum = o.maxInputSum;
		minComm = o.minComm;
		maxComm = o.maxComm;
		divideSum = o.divideSum;
		divideSumFrom = o.divideSumFrom;
		divideSumTo = o.divideSumTo;
		divideSumRound = o.divideSumRound;
		gpDivComm = o.gpDivComm;
		changeType = o.changeType;
		paymentSchemaFlags = o.paymentSchemaFlags;
		flags = o.flags;
		childServices = o.childServices;
		togetherServicesId = o.togetherServicesId;
		modules = o.modules;
		checkRender = o.checkRender;
		printCheckDialog = o.printCheckDialog;
		serviceMaskFilename = o.serviceMaskFilename;
		paperRequire = o.paperRequire;
		autoProcessDueToInactivity = o.autoProcessDueToInactivity;
		notTakeMoneyReachesAmount = o.notTakeMoneyReachesAmount;
		idCountry = o.idCountry;
		idGeographicArea = o.idGeographicArea;
		processingType = o.processingType;
		verifyType = o.verifyType;
		firstBillEqualsMinSum = o.firstBillEqualsMinSum;
		printSingleCheckOnMobileChange = o.printSingleCheckOnMobileChange;
		properties = o.properties;
		langs = o.langs;
		barcodePrefix = o.barcodePrefix;
		providerType = o.providerType;
	}

	public boolean isFlagExist(long flag) {
		return (flags & flag) != 0;
	}

	/** Services are the same when their ids are. */
	@Override
	public boolean equals(Object o) {
		return o instanceof Service && Objects.equals(id, ((Service) o).id);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(id);
	}

	@Override
	public String toString() {
		return "Service[" + id + ", " + name + "]";
	}

	public Short getId() {
		return id;
	}

	public void setId(Short id) {
		this.id = id;
	}

	public short getCode() {
		return code;
	}

	public void setCode(short code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAltName() {
		return altName;
	}

	public void setAltName(String altName) {
		this.altName = altName;
	}

	public String getPrintName() {
		return printName;
	}

	public void setPrintName(String printName) {
		this.printName = printName;
	}

	public String getPrintText() {
		return printText;
	}

	public void setPrintText(String printText) {
		this.printText = printText;
	}

	public String getWarning() {
		return warning;
	}

	public void setWarning(String warning) {
		this.warning = warning;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public Provider getProvider() {
		return provider;
	}

	public void setProvider(Provider provider) {
		this.provider = provider;
	}

	public String getInCurrency() {
		return inCurrency;
	}

	public void setInCurrency(String inCurrency) {
		this.inCurrency = inCurrency;
	}

	public String getOutCurrency() {
		return outCurrency;
	}

	public void setOutCurrency(String outCurrency) {
		this.outCurrency = outCurrency;
	}

	public Sum getMinSum() {
		return minSum;
	}

	public void setMinSum(Sum minSum) {
		this.minSum = minSum;
	}

	public Sum getMaxSum() {
		return maxSum;
	}

	public void setMaxSum(Sum maxSum) {
		this.maxSum = maxSum;
	}

	public Sum getMaxInputSum() {
		return maxInputSum;
	}

	public void setMaxInputSum(Sum maxInputSum) {
		this.maxInputSum = maxInputSum;
	}

	public Commission getMinComm() {
		return minComm;
	}

	public void setMinComm(Commission minComm) {
		this.minComm = minComm;
	}

	public Commission getMaxComm() {
		return maxComm;
	}

	public void setMaxComm(Commission maxComm) {
		this.maxComm = maxComm;
	}

	public Sum getDivideSum() {
		return divideSum;
	}

	public void setDivideSum(Sum divideSum) {
		this.divideSum = divideSum;
	}

	public Sum getDivideSumFrom() {
		return divideSumFrom;
	}

	public void setDivideSumFrom(Sum divideSumFrom) {
		this.divideSumFrom = divideSumFrom;
	}

	public Sum getDivideSumTo() {
		return divideSumTo;
	}

	public void setDivideSumTo(Sum divideSumTo) {
		this.divideSumTo = divideSumTo;
	}

	public Sum getDivideSumRound() {
		return divideSumRound;
	}

	public void setDivideSumRound(Sum divideSumRound) {
		this.divideSumRound = divideSumRound;
	}

	public Boolean getGpDivComm() {
		return gpDivComm;
	}

	public void setGpDivComm(Boolean gpDivComm) {
		this.gpDivComm = gpDivComm;
	}

	public int getChangeType() {
		return changeType;
	}

	public void setChangeType(int changeType) {
		this.changeType = changeType;
	}

	public int getPaymentSchemaFlags() {
		return paymentSchemaFlags;
	}

	public void setPaymentSchemaFlags(int paymentSchemaFlags) {
		this.paymentSchemaFlags = paymentSchemaFlags;
	}

	public long getFlags() {
		return flags;
	}

	public void setFlags(long flags) {
		this.flags = flags;
	}

	public List<Short> getChildServices() {
		return childServices;
	}

	public void setChildServices(List<Short> childServices) {
		this.childServices = childServices;
	}

	public String getTogetherServicesId() {
		return togetherServicesId;
	}

	public void setTogetherServicesId(String togetherServicesId) {
		this.togetherServicesId = togetherServicesId;
	}

	public String getModules() {
		return modules;
	}

	public void setModules(String modules) {
		this.modules = modules;
	}

	public String getCheckRender() {
		return checkRender;
	}

	public void setCheckRender(String checkRender) {
		this.checkRender = checkRender;
	}

	public Boolean getPrintCheckDialog() {
		return printCheckDialog;
	}

	public void setPrintCheckDialog(Boolean printCheckDialog) {
		this.printCheckDialog = printCheckDialog;
	}

	public String getServiceMaskFilename() {
		return serviceMaskFilename;
	}

	public void setServiceMaskFilename(String serviceMaskFilename) {
		this.serviceMaskFilename = serviceMaskFilename;
	}

	public Short getPaperRequire() {
		return paperRequire;
	}

	public void setPaperRequire(Short paperRequire) {
		this.paperRequire = paperRequire;
	}

	public Integer getAutoProcessDueToInactivity() {
		return autoProcessDueToInactivity;
	}

	public void setAutoProcessDueToInactivity(Integer autoProcessDueToInactivity) {
		this.autoProcessDueToInactivity = autoProcessDueToInactivity;
	}

	public Integer getNotTakeMoneyReachesAmount() {
		return notTakeMoneyReachesAmount;
	}

	public void setNotTakeMoneyReachesAmount(Integer notTakeMoneyReachesAmount) {
		this.notTakeMoneyReachesAmount = notTakeMoneyReachesAmount;
	}

	public Integer getIdCountry() {
		return idCountry;
	}

	public void setIdCountry(Integer idCountry) {
		this.idCountry = idCountry;
	}

	public Integer getIdGeographicArea() {
		return idGeographicArea;
	}

	public void setIdGeographicArea(Integer idGeographicArea) {
		this.idGeographicArea = idGeographicArea;
	}

	public ProcessingType getProcessingType() {
		return processingType;
	}

	public void setProcessingType(ProcessingType processingType) {
		this.processingType = processingType;
	}

	public VerifyType getVerifyType() {
		return verifyType;
	}

	public void setVerifyType(VerifyType verifyType) {
		this.verifyType = verifyType;
	}

	public boolean isFirstBillEqualsMinSum() {
		return firstBillEqualsMinSum;
	}

	public void setFirstBillEqualsMinSum(boolean firstBillEqualsMinSum) {
		this.firstBillEqualsMinSum = firstBillEqualsMinSum;
	}

	public boolean isPrintSingleCheckOnMobileChange() {
		return printSingleCheckOnMobileChange;
	}

	public void setPrintSingleCheckOnMobileChange(boolean printSingleCheckOnMobileChange) {
		this.printSingleCheckOnMobileChange = printSingleCheckOnMobileChange;
	}

	public Map<String, String> getProperties() {
		return properties;
	}

	public void setProperties(Map<String, String> properties) {
		this.properties = properties;
	}

	public Map<String, ServiceLang> getLangs() {
		return langs;
	}

	public void setLangs(Map<String, ServiceLang> langs) {
		this.langs = langs;
	}

	public String getBarcodePrefix() {
		return barcodePrefix;
	}

	public void setBarcodePrefix(String barcodePrefix) {
		this.barcodePrefix = barcodePrefix;
	}

	public ProviderType getProviderType() {
		return providerType;
	}

	public void setProviderType(ProviderType providerType) {
		this.providerType = providerType;
	}
}
