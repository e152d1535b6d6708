/*
 * Snapshot of device facts taken once, in the constructor, from the util DeviceInfo helpers. Later
 * network or screen changes show up only in a newly built object.
 */
package cn.draritro.sdk.entry;

import android.content.Context;

/**
 * The device facts the SDK reports, read once from cn.draritro.sdk.util.DeviceInfo.
 */
public class DeviceInfo {
	public String deviceId;
	/** "1" portrait, "2" landscape (set by the login screen) */
	public String orientation;
	public String sysVersion;
	public String deviceModel;
	public String operators;
	public String net;
	public String screen;
	public int screenWidth;
	public int screenHeight;
	/** 0 when unknown */
	public double latitude;
	public double longitude;

	/**
	 * orientation, latitude and longitude are not set here, so they stay null and 0 until other
	 * code writes them.
	 */
	public DeviceInfo(Context context) {
		deviceId = cn.draritro.sdk.util.DeviceInfo.getDeviceId(context);
		sysVersion = cn.draritro.sdk.util.DeviceInfo.getSysVersion();
		deviceModel = cn.draritro.sdk.util.DeviceInfo.getDeviceModel();
		operators = cn.draritro.sdk.util.DeviceInfo.getOperatorName(context);
		net = cn.draritro.sdk.util.DeviceInfo.getNetName(context);
		screen = cn.draritro.sdk.util.DeviceInfo.getScreen(context);
		screenWidth = cn.draritro.sdk.util.DeviceInfo.getScreenWidth(context);
		screenHeight = cn.draritro.sdk.util.DeviceInfo.getScreenHeight(context);
	}
}
