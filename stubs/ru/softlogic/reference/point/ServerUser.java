// Stand-in for the maker's references library: an operator allowed into the service console.
package ru.softlogic.reference.point;

import java.io.Serializable;

public class ServerUser implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String login;
	private String password;
	private String fio;
	private String accessList;
	private Integer showIncassCount;

	public ServerUser() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getFio() {
		return fio;
	}

	public void setFio(String fio) {
		this.fio = fio;
	}

	public String getAccessList() {
		return accessList;
	}

	public void setAccessList(String accessList) {
		this.accessList = accessList;
	}

	public Integer getShowIncassCount() {
		return showIncassCount;
	}

	public void setShowIncassCount(Integer showIncassCount) {
		this.showIncassCount = showIncassCount;
	}
}
