/*
 * Shows one of two toasts when a Tenpay service install ends, on whichever Activity it was built
 * from. It changes no payment state.
 */
package cn.draritro.sdk;

import android.app.Activity;

import com.tenpay.android.service.TenpayInstallListener;

import cn.draritro.sdk.util.ToastUtil;

/**
 * Told when installing the Tenpay service has ended (from the charge screen or from a Tenpay
 * payment). It only tells the player whether to choose Tenpay again.
 */
class TenpayInstallCallback implements TenpayInstallListener {
    final Activity activity;

    TenpayInstallCallback(ChargeAcitivity activity) {
        this.activity = activity;
    }

    /**
     * Uses the Activity held by the TenpayPayer for the toast.
     */
    TenpayInstallCallback(TenpayPayer payer) {
        this.activity = payer.activity;
    }

    @Override
    public void onInstallFinished(boolean installed) {
        if (installed) {
            ToastUtil.show(activity, "财付通服务已安装，请重新选择财付通支付");
        } else {
            ToastUtil.show(activity, "财付通服务安装失败");
        }
    }
}
