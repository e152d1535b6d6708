/*
 * A plain pair read from the game config's pay list.
 */
package cn.draritro.sdk.entry;

/**
 * A pay type of the game config (1 to 7) and its status ("0" shown, anything else hidden).
 */
public class PayOption {
	public int type;
	public String status;
}
