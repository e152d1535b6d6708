/*
 * Result listener for the pay call in handlePayOrder. It logs only errorInfo, so the trade id and
 * states are not recorded.
 */
package cn.draritro.sdk;

import com.unicom.dcLoader.Utils;

import cn.draritro.sdk.util.LogUtil;

class UnipayPayListener implements Utils.UnipayPayResultListener {
    final SdkManager manager;

    UnipayPayListener(SdkManager manager) {
        this.manager = manager;
    }

    public void PayResult(String billTradeId, int tradeState, int tradeCode, String errorInfo) {
        LogUtil.log(errorInfo);
    }
}
