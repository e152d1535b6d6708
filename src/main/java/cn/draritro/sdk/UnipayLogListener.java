/*
 * Result listener given to Utils.initSDK in SdkManager.init. It only logs the four values,
 * separated by spaces, and changes no state.
 */
package cn.draritro.sdk;

import com.unicom.dcLoader.Utils;

import cn.draritro.sdk.util.LogUtil;

class UnipayLogListener implements Utils.UnipayPayResultListener {
    final SdkManager manager;

    UnipayLogListener(SdkManager manager) {
        this.manager = manager;
    }

    public void PayResult(String billTradeId, int tradeState, int tradeCode, String errorInfo) {
        LogUtil.log(billTradeId + " " + tradeState + " " + tradeCode + " " + errorInfo);
    }
}
