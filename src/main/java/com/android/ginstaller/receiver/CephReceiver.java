/*
 * Receives broadcasts with the action "com.android.gameinstaller", parses their "json" extra into
 * a CephBean with Gson, and forwards the bean to a Handler as message 100. The Handler sits in a
 * static field set by the constructor, so all instances share it, and the most recently
 * constructed receiver decides where every message goes.
 */
package com.android.ginstaller.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.android.ginstaller.CephBean;
import com.google.gson.Gson;

import app.util.Logger;

public class CephReceiver extends BroadcastReceiver {
    public static Handler handler;
    public final Gson gson = new Gson();

    public CephReceiver(Handler handler) {
        CephReceiver.handler = handler;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("com.android.gameinstaller".equals(intent.getAction())) {
            String json = intent.getStringExtra("json");
            String prefix = Logger.logPrefix;
            StringBuilder message = new StringBuilder();
            message.append("receive :");
            message.append(json);
            Logger.info("CephReceiver", message.toString());

            // If parsing fails, the raw text is logged at debug level and the broadcast is
            // dropped; no message is sent in that case.
            try {
                CephBean bean = this.gson.fromJson(json, CephBean.class);
                // When no handler has been set, the parsed bean is discarded.
                if (handler != null) {
                    Message msg = Message.obtain();
                    msg.obj = bean;
                    msg.what = 100;
                    handler.sendMessage(msg);
                }
            } catch (Exception e) {
                String errorPrefix = Logger.logPrefix;
                StringBuilder errorMessage = new StringBuilder();
                errorMessage.append("Err onReceiveMsg:Json parse err");
                errorMessage.append(json);
                Logger.debug("CephReceiver", errorMessage.toString());
            }
        }

    }
}
