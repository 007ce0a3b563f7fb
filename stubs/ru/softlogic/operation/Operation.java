// Stand-in for the maker's operation library: a payment as it is queued for the server and printed.
package ru.softlogic.operation;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import ru.softlogic.cash.Keeper;
import ru.softlogic.cash.Sum;
import ru.softlogic.input.model.InputElement;
import ru.softlogic.reference.fraud.FraudControlRule;
import ru.softlogic.reference.point.Dealer;
import ru.softlogic.reference.point.PaymentSystem;
import ru.softlogic.reference.point.Point;
import ru.softlogic.reference.service.Service;
import ru.softlogic.reference.service.ServiceType;
import ru.softlogic.service.comission.Commission;
import ru.softlogic.service.comission.SumResult;

public class Operation implements Serializable {
	private static final long serialVersionUID = 1L;
	private int idOperation;
	private int checkNumber;
	private Service service;
	private ServiceType serviceType;
	private Commission commission;
	private SumResult sumResult;
	private Keeper keeper;
	private Keeper change;
	private Date date;
	private Date changeDate;
	private long time;
	private long lastProcess;
	private int flags;
	private int paymentTool;
	private Dealer dealer;
	private Point point;
	private PaymentSystem paymentSystem;
	private FraudControlRule fraudControlRule;
	private Locale locale;
	private String feHash;
	private String pinCode;
	private Sum pinCodeNominal;
	private boolean copy;
	private Map<String, String> cashlessData;
	private Map<String, String> form = new LinkedHashMap<>();
	private Map<String, String> views = new LinkedHashMap<>();
	private Map<String, String> titles = new LinkedHashMap<>();
	private Map<String, InputElement> inputElements = new LinkedHashMap<>();

	public Operation() {
	}

	/** A copy; the maps are copied, the values they hold are shared. */
	public Operation(Operation o) {
		idOperation = o.idOperation;
		checkNumber = o.checkNumber;
		service = o.service;
		serviceType = o.serviceType;
		commission = o.commission;
		sumResult = o.sumResult;
		keeper = o.keeper;
		change = o.change;
		date = o.date;
		changeDate = o.changeDate;
		time = o.time;
		lastProcess = o.lastProcess;
		flags = o.flags;
		paymentTool = o.paymentTool;
		dealer = o.dealer;
		point = o.point;
		paymentSystem = o.paymentSystem;
		fraudControlRule = o.fraudControlRule;
		locale = o.locale;
		feHash = o.feHash;
		pinCode = o.pinCode;
		pinCodeNominal = o.pinCodeNominal;
		copy = o.copy;
		cashlessData = o.cashlessData;
		form = new LinkedHashMap<>(o.form);
		views = new LinkedHashMap<>(o.views);
		titles = new LinkedHashMap<>(o.titles);
		inputElements = new LinkedHashMap<>(o.inputElements);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + idOperation + ", check " + checkNumber + ", " + service + ", " + sumResult + "]";
	}

	public int getIdOperation() {
		return idOperation;
	}

	public void setIdOperation(int idOperation) {
		this.idOperation = idOperation;
	}

	public int getCheckNumber() {
		return checkNumber;
	}

	public void setCheckNumber(int checkNumber) {
		this.checkNumber = checkNumber;
	}

	public Service getService() {
		return service;
	}

	public void setService(Service service) {
		this.service = service;
	}

	public void setServiceType(ServiceType serviceType) {
		this.serviceType = serviceType;
	}

	public Commission getCommission() {
		return commission;
	}

	public void setCommission(Commission commission) {
		this.commission = commission;
	}

	public SumResult getSumResult() {
		return sumResult;
	}

	public void setSumResult(SumResult sumResult) {
		this.sumResult = sumResult;
	}

	public Keeper getKeeper() {
		return keeper;
	}

	public void setKeeper(Keeper keeper) {
		this.keeper = keeper;
	}

	public Keeper getChange() {
		return change;
	}

	public void setChange(Keeper change) {
		this.change = change;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setChangeDate(Date changeDate) {
		this.changeDate = changeDate;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public long getLastProcess() {
		return lastProcess;
	}

	public void setLastProcess(long lastProcess) {
		this.lastProcess = lastProcess;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public int getPaymentTool() {
		return paymentTool;
	}

	public void setPaymentTool(int paymentTool) {
		this.paymentTool = paymentTool;
	}

	public Dealer getDealer() {
		return dealer;
	}

	public void setDealer(Dealer dealer) {
		this.dealer = dealer;
	}

	public Point getPoint() {
		return point;
	}

	public void setPoint(Point point) {
		this.point = point;
	}

	public void setPaymentSystem(PaymentSystem paymentSystem) {
		this.paymentSystem = paymentSystem;
	}

	public FraudControlRule getFraudControlRule() {
		return fraudControlRule;
	}

	public void setFraudControlRule(FraudControlRule fraudControlRule) {
		this.fraudControlRule = fraudControlRule;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public String getFeHash() {
		return feHash;
	}

	public void setFeHash(String feHash) {
		this.feHash = feHash;
	}

	public String getPinCode() {
		return pinCode;
	}

	public void setPinCode(String pinCode) {
		this.pinCode = pinCode;
	}

	public Sum getPinCodeNominal() {
		return pinCodeNominal;
	}

	public void setPinCodeNominal(Sum pinCodeNominal) {
		this.pinCodeNominal = pinCodeNominal;
	}

	public void setCopy(boolean copy) {
		this.copy = copy;
	}

	public Map<String, String> getCashlessData() {
		return cashlessData;
	}

	public Map<String, String> getForm() {
		return form;
	}

	public Map<String, String> getViews() {
		return views;
	}

	public void setViews(Map<String, String> views) {
		this.views = views;
	}

	public Map<String, String> getTitles() {
		return titles;
	}

	public Map<String, InputElement> getInputElements() {
		return inputElements;
	}
}
