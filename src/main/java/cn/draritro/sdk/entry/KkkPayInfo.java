/*
 * Mutable holder the game fills with order details before calling the pay methods. productId,
 * timestamp and sign are reached through getProducId/setProducId, getTimesTamp/setTimesTamp and
 * getSin/setSin. Every string starts null, and nothing here checks the values.
 */
package cn.draritro.sdk.entry;

/**
 * A payment the game asks for, filled by the game before it calls the pay methods.
 */
public class KkkPayInfo {
	/** the user id (set by the SDK on pay) */
	private String uid;
	private String clientSecret;
	/** product id; its last three characters name the Unicom pay point */
	private String productId;
	private String serverId;
	private String serverName;
	private String roleId;
	private String callbackInfo;
	private String callbackURL;
	private String timestamp;
	/** the game's sign of the order */
	private String sign;
	private String userName;
	/** amount in yuan; 0 lets the user choose */
	private int amount;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getClientSecret() {
		return clientSecret;
	}

	public void setClientSecret(String clientSecret) {
		this.clientSecret = clientSecret;
	}

	public String getProducId() {
		return productId;
	}

	public void setProducId(String productId) {
		this.productId = productId;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getCallbackInfo() {
		return callbackInfo;
	}

	public void setCallbackInfo(String callbackInfo) {
		this.callbackInfo = callbackInfo;
	}

	public String getCallbackURL() {
		return callbackURL;
	}

	public void setCallbackURL(String callbackURL) {
		this.callbackURL = callbackURL;
	}

	public String getTimesTamp() {
		return timestamp;
	}

	public void setTimesTamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getSin() {
		return sign;
	}

	public void setSin(String sign) {
		this.sign = sign;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}
}
