// Stand-in for the maker's references library: where the terminal fetches updates.
package ru.softlogic.reference.updater;

import java.io.Serializable;

public class UpdateOptions implements Serializable {
	private static final long serialVersionUID = 1L;
	private String updateUrl;
	private String updateLogin;
	private String updatePassword;

	public UpdateOptions() {
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

	public String getUpdateLogin() {
		return updateLogin;
	}

	public void setUpdateLogin(String updateLogin) {
		this.updateLogin = updateLogin;
	}

	public String getUpdatePassword() {
		return updatePassword;
	}

	public void setUpdatePassword(String updatePassword) {
		this.updatePassword = updatePassword;
	}
}
