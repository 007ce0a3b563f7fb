// Stand-in for the maker's references library: the dealer.
package ru.softlogic.reference.point;

import java.io.Serializable;
import java.util.Map;

public class Dealer implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private String inn;
	private String address;
	private String support;
	private Map<String, String> properties;

	public Dealer() {
	}

	@Override
	public String toString() {
		return "Dealer[" + id + ", " + name + "]";
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getInn() {
		return inn;
	}

	public void setInn(String inn) {
		this.inn = inn;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getSupport() {
		return support;
	}

	public void setSupport(String support) {
		this.support = support;
	}

	public Map<String, String> getProperties() {
		return properties;
	}

	public void setProperties(Map<String, String> properties) {
		this.properties = properties;
	}
}
