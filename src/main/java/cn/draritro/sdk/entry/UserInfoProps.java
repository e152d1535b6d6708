/*
 * A plain holder for one saved account: account and password from the constructor, extraInfo set
 * later.
 */
package cn.draritro.sdk.entry;

/**
 * The account kept in the user info properties file in the app's private files.
 */
public class UserInfoProps {
	private String account;
	private String password;
	/**
	 * Not set by the constructor, so null until setExtraInfo is called.
	 */
	private String extraInfo;

	public UserInfoProps(String account, String password) {
		this.account = account;
		this.password = password;
	}

	public String getAccount() {
		return account;
	}

	public String getPassword() {
		return password;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}
}
