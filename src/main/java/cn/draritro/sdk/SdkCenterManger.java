/*
 * Exposes the SDK's public entry points as a lazily created singleton that forwards each call to
 * one SdkManager instance. Only the two charge methods add checks of their own. They require
 * KkkService.loggedIn and a non-null currentUser; otherwise a toast asks the user to log in and
 * nothing is forwarded.
 */
package cn.draritro.sdk;

import android.app.Activity;
import android.content.Context;

import cn.draritro.sdk.api.LoginCallBack;
import cn.draritro.sdk.entry.KkkPayInfo;
import cn.draritro.sdk.entry.KkkinitInfo;
import cn.draritro.sdk.util.LogUtil;
import cn.draritro.sdk.util.ToastUtil;

public class SdkCenterManger {

	private static SdkCenterManger instance;
	private SdkManager impl = new SdkManager();

	private SdkCenterManger() {
	}

	/**
	 * Creates the instance on the first call with no locking, and returns the same object on later
	 * calls. Every call also writes a log line.
	 */
	public static SdkCenterManger getInstance() {
		LogUtil.log("getInstance");
		if (instance == null) {
			instance = new SdkCenterManger();
		}
		return instance;
	}

	/**
	 * 退出账号
	 * 
	 * @param context
	 */
	public void DoRelease(Context context) {
		this.impl.logout(context);
	}

	/**
	 * 显示或者隐藏悬浮条
	 * 
	 * @param activity
	 * @param flag
	 */
	public void controlFlowView(Activity activity, boolean flag) {
		this.impl.toggleToolbar(activity, flag);
	}

	/**
	 * 设置悬浮条位置
	 * 
	 * @param location
	 */
	public void createFloatView(int location[]) {
		this.impl.setLocation(location);
	}

	/**
	 * 初始化sdk
	 * 
	 * @param activity
	 * @param kkkinitInfo
	 */
	public void init(Activity activity, KkkinitInfo kkkinitInfo) {
		this.impl.init(activity, kkkinitInfo);
	}

	/**
	 * 设置是否开启log日志
	 * 
	 * @param debug
	 */
	public void setDebuggable(boolean debug) {
		this.impl.setLogEnabled(debug);
	}

	/**
	 * 显示银联充值
	 * 
	 * @param activity
	 * @param kkkPayInfo
	 */
	public void showChargeUNION(Activity activity, KkkPayInfo kkkPayInfo) {
		// Both conditions must hold: loggedIn alone is not enough if no current user was loaded.
		if (!KkkService.loggedIn || KkkService.currentUser == null) {
			ToastUtil.show(activity, "请先登录");
			return;
		} else {
			this.impl.showChargeUnion(activity, kkkPayInfo);
		}
	}

	/**
	 * 显示充值界面
	 * 
	 * @param activity
	 * @param kkkPayInfo
	 */
	public void showChargeView(Activity activity, KkkPayInfo kkkPayInfo) {
		if (!KkkService.loggedIn || KkkService.currentUser == null) {
			ToastUtil.show(activity, "请先登录");
			return;
		} else {
			this.impl.showChargeView(activity, kkkPayInfo);
		}

	}

	/**
	 * 显示重新登录界面
	 * 
	 * @param activity
	 * @param loginCallBack
	 *            设置登录成功后呢的回调
	 */
	public void showReloginView(Activity activity, LoginCallBack loginCallBack) {
		this.impl.relogin(activity, loginCallBack);
	}

	/**
	 * 显示登录界面
	 * 
	 * @param activity
	 * @param loginCallBack
	 *            设置登录成功后呢的回调
	 */
	public void showloginView(Activity activity, LoginCallBack loginCallBack) {
		// The callback goes straight to SdkManager.login; this class never sets
		// LoginAcitivity.loginCallback itself.
		this.impl.login(activity, loginCallBack);
	}
}
