/*
 * Stand-in for the Tenpay payment client's install callback: told when installing the Tenpay
 * service has ended.
 */
package com.tenpay.android.service;

public interface TenpayInstallListener {
    void onInstallFinished(boolean installed);
}
