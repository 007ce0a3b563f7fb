// Stand-in for the maker's references library: the terminal's options.
package ru.softlogic.reference.point;

import java.io.Serializable;
import ru.softlogic.cash.unit.CashUnit;
import ru.softlogic.cash.unit.CashUnitProfile;

public class PointOptions implements Serializable {
	private static final long serialVersionUID = 1L;
	private boolean useNightMode;
	private boolean showCashback;
	private int notPaymentRebootTimeout;
	private int maxPackageSize;
	private int balanceTimeout;
	private String checkRender;
	private String inkassRender;
	private boolean useFiscalDepartments;
	private boolean workWithBrokenFiscal;
	private int collectionStrategy2;
	private int guiMenuTimeout;
	private int guiProcessTimeout;
	private String language;
	private String languages;
	private DeviceLockingAction[] lockingActions;
	private int notConnectedMinute;
	private int notConnectedTry;
	private int paperWarning;
	private int queueScanTimeout;
	private int queueSize;
	private int queueTimeout;
	private int connectTimeout;
	private CashUnitProfile cashUnitProfile;
	private CashUnit[] units;

	public PointOptions() {
	}

	public String getCheckRender() {
		return checkRender;
	}

	public void setCheckRender(String checkRender) {
		this.checkRender = checkRender;
	}

	public String getInkassRender() {
		return inkassRender;
	}

	public void setInkassRender(String inkassRender) {
		this.inkassRender = inkassRender;
	}

	public boolean isUseFiscalDepartments() {
		return useFiscalDepartments;
	}

	public void setUseFiscalDepartments(boolean useFiscalDepartments) {
		this.useFiscalDepartments = useFiscalDepartments;
	}

	public boolean isWorkWithBrokenFiscal() {
		return workWithBrokenFiscal;
	}

	public void setWorkWithBrokenFiscal(boolean workWithBrokenFiscal) {
		this.workWithBrokenFiscal = workWithBrokenFiscal;
	}

	public int getCollectionStrategy2() {
		return collectionStrategy2;
	}

	public void setCollectionStrategy2(int collectionStrategy2) {
		this.collectionStrategy2 = collectionStrategy2;
	}

	public int getGuiMenuTimeout() {
		return guiMenuTimeout;
	}

	public void setGuiMenuTimeout(int guiMenuTimeout) {
		this.guiMenuTimeout = guiMenuTimeout;
	}

	public int getGuiProcessTimeout() {
		return guiProcessTimeout;
	}

	public void setGuiProcessTimeout(int guiProcessTimeout) {
		this.guiProcessTimeout = guiProcessTimeout;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getLanguages() {
		return languages;
	}

	public void setLanguages(String languages) {
		this.languages = languages;
	}

	public DeviceLockingAction[] getLockingActions() {
		return lockingActions;
	}

	public void setLockingActions(DeviceLockingAction[] lockingActions) {
		this.lockingActions = lockingActions;
	}

	public int getNotConnectedMinute() {
		return notConnectedMinute;
	}

	public void setNotConnectedMinute(int notConnectedMinute) {
		this.notConnectedMinute = notConnectedMinute;
	}

	public int getNotConnectedTry() {
		return notConnectedTry;
	}

	public void setNotConnectedTry(int notConnectedTry) {
		this.notConnectedTry = notConnectedTry;
	}

	public int getPaperWarning() {
		return paperWarning;
	}

	public void setPaperWarning(int paperWarning) {
		this.paperWarning = paperWarning;
	}

	public int getQueueScanTimeout() {
		return queueScanTimeout;
	}

	public void setQueueScanTimeout(int queueScanTimeout) {
		this.queueScanTimeout = queueScanTimeout;
	}

	public int getQueueSize() {
		return queueSize;
	}

	public void setQueueSize(int queueSize) {
		this.queueSize = queueSize;
	}

	public int getQueueTimeout() {
		return queueTimeout;
	}

	public void setQueueTimeout(int queueTimeout) {
		this.queueTimeout = queueTimeout;
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public CashUnitProfile getCashUnitProfile() {
		return cashUnitProfile;
	}

	public void setCashUnitProfile(CashUnitProfile cashUnitProfile) {
		this.cashUnitProfile = cashUnitProfile;
	}

	public CashUnit[] getUnits() {
		return units;
	}

	public void setUnits(CashUnit[] units) {
		this.units = units;
	}

	public int getBalanceTimeout() {
		return balanceTimeout;
	}

	public void setBalanceTimeout(int balanceTimeout) {
		this.balanceTimeout = balanceTimeout;
	}

	public int getMaxPackageSize() {
		return maxPackageSize;
	}

	public void setMaxPackageSize(int maxPackageSize) {
		this.maxPackageSize = maxPackageSize;
	}

	public int getNotPaymentRebootTimeout() {
		return notPaymentRebootTimeout;
	}

	public void setNotPaymentRebootTimeout(int notPaymentRebootTimeout) {
		this.notPaymentRebootTimeout = notPaymentRebootTimeout;
	}

	public boolean isShowCashback() {
		return showCashback;
	}

	public void setShowCashback(boolean showCashback) {
		this.showCashback = showCashback;
	}

	public boolean isUseNightMode() {
		return useNightMode;
	}

	public void setUseNightMode(boolean useNightMode) {
		this.useNightMode = useNightMode;
	}
}
