/*
 * Carries one payment's operation, output and commission sums, its date, an id and a receipt copy
 * number, plus a free-form key-value map, as a serializable bean whose copy constructor and
 * accessors share references with the caller.
 */
package gardenia.module;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

import ru.softlogic.cash.Sum;

/**
 * Данные платежа.
 */
public class Payment implements Serializable {

	static final long serialVersionUID = -1;

	private Sum operationSum;
	private Sum sumOut;
	private Sum sumComm;
	private Date date;
	/**
	 * id, присвоенный бэком
	 */
	private int id;
	/**
	 * Печатаемый экз.п чека
	 */
	private int doc;
	/**
	 * Values are arbitrary Objects, so the map, and with it the payment, serializes only if every
	 * value in it is serializable.
	 */
	private Map<String, Object> data;

	public Payment() {
	}

	/**
	 * Copies references only, so the copy and the source share the same Sum, Date and data map
	 * objects; a null oth throws NullPointerException on the first field read.
	 */
	public Payment(Payment oth) {
		operationSum = oth.operationSum;
		sumOut = oth.sumOut;
		sumComm = oth.sumComm;
		date = oth.date;
		id = oth.id;
		doc = oth.doc;
		data = oth.data;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public int getDoc() {
		return doc;
	}

	public void setDoc(int doc) {
		this.doc = doc;
	}

	public Map<String, Object> getData() {
		return data;
	}

	public void setData(Map<String, Object> data) {
		this.data = data;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Sum getOperationSum() {
		return operationSum;
	}

	public void setOperationSum(Sum operationSum) {
		this.operationSum = operationSum;
	}

	public Sum getSumOut() {
		return sumOut;
	}

	public void setSumOut(Sum sumOut) {
		this.sumOut = sumOut;
	}

	public Sum getSumComm() {
		return sumComm;
	}

	public void setSumComm(Sum sumComm) {
		this.sumComm = sumComm;
	}

	@Override
	public String toString() {
		return "Payment{" + "operationSum=" + operationSum
				+ ", sumOut=" + sumOut + ", sumComm=" + sumComm + ", date=" + date + ", id=" + id + ", doc=" + doc + ", data=" + data + '}';
	}
}
