/*
 * Two plain strings per contact, filled by GameConfig.parse from connections.
 */
package cn.draritro.sdk.entry;

/**
 * One contact line of the game config (e.g. title "客服QQ：", num "10000").
 */
public class ConnectionInfo {
	public String title;
	public String num;
}
