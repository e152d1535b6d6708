/*
 * A mutable bag of the fields of one charge request; nothing here checks or derives them.
 */
package cn.draritro.sdk.entry;

/**
 * A charge request as ChargeAcitivity fills it and ApiClient sends it. Amounts are in yuan.
 */
public class PayOrder {
	public String fromId;
	public String gameId;
	public String uid;
	public String serverId;
	public String serverName;
	public String roleId;
	public String callbackInfo;
	public String notifyUrl;
	public String timestamp;
	/**
	 * Stored as given; this class neither computes nor checks it.
	 */
	public String sign;
	public String userName;
	public String productId;
	/**
	 * Prepaid-card number and password, used together with cardType.
	 */
	public String cardNo;
	public String cardPassword;
	/** amount to charge; for a prepaid card in fixed-amount mode, the card's value */
	public int fee;
	/** the amount the game fixed (fixed-amount mode) */
	public int originalFee;
	/** carrier of the prepaid card: 1, 2 or 3 */
	public int cardType;
	/** fixed-amount mode: the game set the amount, kept in originalFee */
	public boolean isCardPay;
}
