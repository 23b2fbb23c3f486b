package com.android.component.download

/**
 * Receiver named in the install session's commit intent; handles it like InstallReceiver.
 */
class InstallReceiver2 : MatrixDownloadManager.InstallReceiver()
