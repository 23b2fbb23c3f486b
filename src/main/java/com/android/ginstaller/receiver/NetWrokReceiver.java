/*
 * Classifies connectivity after each CONNECTIVITY_CHANGE broadcast, stores the result in the
 * static NetworkStatus.status and logs it. Wi-Fi is checked first through ConnectivityManager.
 * Only when Wi-Fi is not connected is the mobile connection checked, and then graded by
 * TelephonyManager's network type. Both checks need ACCESS_NETWORK_STATE; without that permission
 * neither check can succeed, so the result is 0.
 */
package com.android.ginstaller.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import common.NetworkStatus;

import androidx.core.content.PermissionChecker;

import app.util.Logger;

/**
 * On a connectivity change, stores the current network class in NetworkStatus.status.
 */
public class NetWrokReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        Log.e("TAG", "onReceive: " + intent.toString());
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
            // 1 for Wi-Fi, 2..4 for a mobile connection by its network type, 0 otherwise
            int mobileState = 0;
            // Starts as the Wi-Fi value and is replaced by mobileState below whenever Wi-Fi is not
            // connected.
            int state = 1;
            boolean wifiConnected = false;
            if (context.checkSelfPermission("android.permission.ACCESS_NETWORK_STATE") == 0) {
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (manager != null) {
                    // Type 1 is ConnectivityManager.TYPE_WIFI; type 0, used below, is TYPE_MOBILE.
                    NetworkInfo wifiInfo = manager.getNetworkInfo(1);
                    if (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED) {
                        wifiConnected = true;
                    }
                }
            }

            if (!wifiConnected) {
                boolean mobileConnected = false;
                if (context.checkSelfPermission("android.permission.ACCESS_NETWORK_STATE") == 0) {
                    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (manager != null) {
                        NetworkInfo mobileInfo = manager.getNetworkInfo(0);
                        if (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) {
                            mobileConnected = true;
                        }
                    }
                }

                if (mobileConnected) {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (telephonyManager != null) {
                        // 4 is the value for a connected mobile network that isn't graded further.
                        // It stays when READ_PHONE_STATE is not granted or when the network type
                        // is 13 (LTE).
                        mobileState = 4;
                        if (PermissionChecker.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") == 0) {
                            // Types 0, 1, 2, 4 and 7 (unknown, GPRS, EDGE, CDMA, 1xRTT) give 2,
                            // and any other type, such as 3 for UMTS, gives 3. For example, a
                            // connected EDGE network yields 2, while an LTE network keeps 4.
                            switch (telephonyManager.getNetworkType()) {
                                case 0:
                                case 1:
                                case 2:
                                case 4:
                                case 7:
                                    mobileState = 2;
                                    break;
                                case 13:
                                    break;
                                default:
                                    mobileState = 3;
                                    break;
                            }
                        }
                    }
                }

                // mobileState is still 0 here when the mobile network is not connected or no
                // TelephonyManager is available.
                state = mobileState;
            }

            // The previous value is overwritten on every connectivity broadcast, including with 0
            // when nothing is connected.
            NetworkStatus.status = state;
            System.currentTimeMillis();
            String prefix = Logger.logPrefix;
            StringBuilder message = new StringBuilder();
            message.append("onReceive: getNetWorkState");
            message.append(state);
            Logger.error("TAG", message.toString());
        }

    }
}
