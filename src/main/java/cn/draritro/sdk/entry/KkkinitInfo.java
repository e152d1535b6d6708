package cn.draritro.sdk.entry;

/**
 * The game's settings for SDK init, filled by the game.
 */
public class KkkinitInfo {
	private String fromId;
	private String gameId;
	/** true when the game runs in landscape */
	private boolean landS;
	/** true to set up the Unicom payment */
	private boolean uion;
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
		return landS;
	}

	public void setLandS(boolean landS) {
		this.landS = landS;
	}

	public boolean isUion() {
		return uion;
	}

	public void setUion(boolean uion) {
		this.uion = uion;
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
