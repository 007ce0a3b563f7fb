// Stand-in for the maker's processing-server client library: answer to an online payment.
package ru.softlogic.srv.api.operation;

import ru.softlogic.srv.DataItem;

public class ProcessingResult implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private ProcessingResultType type;
	private DataItem[] dataItems;

	public ProcessingResult(ProcessingResultType type) {
		this.type = type;
	}

	public ProcessingResult(ProcessingResultType type, DataItem[] dataItems) {
		this.type = type;
		this.dataItems = dataItems;
	}

	public ProcessingResultType getType() {
		return type;
	}

	public DataItem[] getDataItems() {
		return dataItems;
	}

	@Override
	public String toString() {
		return ru.softlogic.srv.connector.PacketFormat.format(this);
	}
}
