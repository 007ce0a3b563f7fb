// Stand-in for the maker's references library: the mail account for reports.
package ru.softlogic.reference.email;

import java.io.Serializable;

public class Auth implements Serializable {
	private static final long serialVersionUID = 1L;
	private String user;
	private String password;
	private String emailSettings;

	public Auth() {
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEmailSettings() {
		return emailSettings;
	}

	public void setEmailSettings(String emailSettings) {
		this.emailSettings = emailSettings;
	}
}
