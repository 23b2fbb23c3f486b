/*
 * Forwards the add-task broadcast to a Handler as a message with what=200. The message carries the
 * intent's extras bundle, so the handler's side reads appVersionId, gamePkg, completeUrl and
 * taskId from it. A null action or null handler ignores the broadcast.
 */
package com.android.ginstaller.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import app.util.Logger

class AddTaskReceiver(private val handler: Handler?) : BroadcastReceiver() {
    private val tag = "AddTaskReceiver"

    override fun onReceive(context: Context?, intent: Intent?) {
        Logger.info(tag, "onReceive->action ${intent?.action}")
        val action = intent?.action
        if (action != null && handler != null) {
            if (action == "com.android.gameinstaller.ADD_TASK") {
                val appVersionId = intent.getLongExtra("appVersionId", -1)
                val gamePkg = intent.getStringExtra("gamePkg")
                val completeUrl = intent.getStringExtra("completeUrl")
                val taskId = intent.getLongExtra("taskId", -1)
                val extras = intent.extras
                // Queues the message on the handler's thread, so onReceive returns without doing
                // the task's work.
                val message = handler.obtainMessage()
                message.what = 200
                message.data = extras
                handler.sendMessage(message)
            }
        }
    }
}
