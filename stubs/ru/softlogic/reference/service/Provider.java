// Stand-in for the maker's references library: the provider (recipient) of a service.
package ru.softlogic.reference.service;

import java.io.Serializable;

/**
 * Provider of a service: its id, name and taxpayer number (INN).
 */
public class Provider implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String inn;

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

	@Override
	public String toString() {
		return name;
	}
}
