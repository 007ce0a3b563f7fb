// Stand-in for the maker's processing-server client library: answer to an account check.
package ru.softlogic.srv.api.verify;

import ru.softlogic.cash.Sum;

public class VerifyResult implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private VerifyResultType resultType;
	private VerifyDataItem[] dataItems;
	private Sum sumPurchase;

	public VerifyResult(VerifyResultType resultType) {
		this.resultType = resultType;
	}

	public VerifyResult(VerifyResultType resultType, VerifyDataItem[] dataItems, Sum sumPurchase) {
		this.resultType = resultType;
		this.dataItems = dataItems;
		this.sumPurchase = sumPurchase;
	}

	public VerifyResultType getResultType() {
		return resultType;
	}

	public VerifyDataItem[] getDataItems() {
		return dataItems;
	}

	public Sum getSumPurchase() {
		return sumPurchase;
	}

	@Override
	public String toString() {
		return ru.softlogic.srv.connector.PacketFormat.format(this);
	}
}
