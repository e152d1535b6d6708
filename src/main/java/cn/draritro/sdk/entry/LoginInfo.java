/*
 * Mutable record of one account on the device; every field is a public string, null until set.
 */
package cn.draritro.sdk.entry;

/**
 * A user account as kept on the device (the current user and the saved accounts).
 */
public class LoginInfo {
	/** account name */
	public String userName;
	public String uid;
	public String password;
	public String phone;
	public String token;
	public String extraInfo;
}
