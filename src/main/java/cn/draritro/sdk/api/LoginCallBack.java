package cn.draritro.sdk.api;

/**
 * Implemented by the game to learn the outcome of a login.
 */
public interface LoginCallBack {

	/**
	 * @param code        0 login ok, 1 login failed, 2 the user left the login screen
	 * @param userId      the user's id ("" unless code is 0)
	 * @param timestamp   the login time the server gave, or the local time otherwise
	 * @param tokenOrSign the session token or the login sign ("" unless code is 0)
	 * @param msg         the text to show for the outcome
	 */
	void callback(int code, String userId, String timestamp, String tokenOrSign, String msg);
}
