/*
 * Receives package broadcasts and passes the action and package name to DownloadTaskManager.
 * Intents that are null or carry no package name stop early, so only named packages reach the task
 * manager.
 */
package com.android.component.download

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils

import app.util.Logger

import app.download.installer.DownloadTaskManager

class MatrixDownloadManager {

	open class InstallReceiver : BroadcastReceiver() {

		final override fun onReceive(context: Context?, intent: Intent?) {
			if (intent == null) {
				return
			}
			val action = intent.action ?: ""
			Logger.info("MatrixDownloadManager", "InstallReceiver action =$action  ")
			var packageName: String? = null
			val data = intent.data
			// The data of a package broadcast is a package URI, and its scheme-specific part is
			// the package name.
			data?.let {
				packageName = it.schemeSpecificPart
			}
			if (TextUtils.isEmpty(packageName)) {
				return
			}
			when (action) {
				Intent.ACTION_PACKAGE_ADDED,
				Intent.ACTION_PACKAGE_REMOVED,
				Intent.ACTION_PACKAGE_REPLACED,
				-> {}
				else -> {}
			}
			packageName?.apply {
				DownloadTaskManager.instance.onUpdateByPackageName(action, this)
			}
		}
	}
}
