// Stand-in for the maker's references library: a white- or black-listed account number.
package ru.softlogic.reference.bwlist;

import java.io.Serializable;
import ru.softlogic.service.comission.Commission;

public class PersonalNumber implements Serializable {
	private static final long serialVersionUID = 1L;
	private PersonalNumberType type;
	private short service;
	private String number;
	private Commission commission;

	public PersonalNumber() {
	}

	public PersonalNumberType getType() {
		return type;
	}

	public void setType(PersonalNumberType type) {
		this.type = type;
	}

	public short getService() {
		return service;
	}

	public void setService(short service) {
		this.service = service;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public Commission getCommission() {
		return commission;
	}

	public void setCommission(Commission commission) {
		this.commission = commission;
	}
}
