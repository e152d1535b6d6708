/*
 * Plain settings object passed to SdkCenterManger.init. landscape is reached through
 * isLandS/setLandS and unicomPay through isUion/setUion. Booleans default to false and locations
 * to 0, so an unconfigured game is portrait, skips the extra pay setup, and starts the float
 * button at 0, 0.
 */
package cn.draritro.sdk.entry;

/**
 * The game's settings for SDK init, filled by the game.
 */
public class KkkinitInfo {
	private String fromId;
	private String gameId;
	/** true when the game runs in landscape */
	private boolean landscape;
	/** true to set up the Unicom payment */
	private boolean unicomPay;
	/** start position of the float button */
	private int xLocation;
	private int yLocation;

	public String getFromId() {
		return fromId;
	}

	public void setFromId(String fromId) {
		this.fromId = fromId;
	}

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public boolean isLandS() {
		return landscape;
	}

	public void setLandS(boolean landscape) {
		this.landscape = landscape;
	}

	public boolean isUion() {
		return unicomPay;
	}

	public void setUion(boolean unicomPay) {
		this.unicomPay = unicomPay;
	}

	public int getxLocation() {
		return xLocation;
	}

	public void setxLocation(int xLocation) {
		this.xLocation = xLocation;
	}

	public int getyLocation() {
		return yLocation;
	}

	public void setyLocation(int yLocation) {
		this.yLocation = yLocation;
	}
}
