/*
 * A plain holder of one float-menu item, filled field by field by whatever reads the game config.
 */
package cn.draritro.sdk.entry;

/**
 * One float-menu item of the game config: its icons, label and the web address it opens.
 */
public class LogoInfo {
	/** icon in the normal state */
	public String imageUrl;
	/** icon in the pressed state */
	public String pressedImageUrl;
	/** "0" hides the item */
	public String showFlag;
	/**
	 * The item's label text.
	 */
	public String name;
	/** web address, or "" */
	public String url;
}
