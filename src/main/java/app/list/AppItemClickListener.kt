/*
 * Handles a tap on an app row. It launches the app when the installed version is current;
 * otherwise it creates or resumes the download through the download task manager, depending on the
 * status ordinal of any existing download.
 */
package app.list

import android.view.View
import app.util.ResultConsumer
import app.download.installer.DownloadTaskManager
import app.util.AppLauncher
import com.android.component.bean.AppInfo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AppItemClickListener : View.OnClickListener {

    override fun onClick(v: View) {
        // The view tag must hold an AppInfo; any other tag makes the cast throw.
        val appInfo = v.tag as AppInfo
        if (appInfo.installed && appInfo.appVersionNo <= appInfo.installedVersionNo) {

            AppLauncher.launch(v.context, appInfo.appPackage, "")
        } else {
            if (appInfo.downloadInfo == null) {

                appInfo.downloadInfo = appInfo.toDownloadInfo()
            } else {
                val downloadInfo = appInfo.downloadInfo
                when (downloadInfo!!.downloadStatus.ordinal) {

                    0, 3, 4, 5, 6, 7, 11 -> {
                        // handed on to the download manager below, as is a row's game task that
                        // is not queued yet (NOTINSTALLED)
                    }

                    8 -> {

                        // Ordinal 8 only passes a wait message to ResultConsumer on the main
                        // thread and returns without queuing anything.
                        Observable.just("").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(ResultConsumer(1, "正在安装中,请稍等"))

                        return
                    }

                    10 -> {

                        // Ordinal 10 launches the app and then still reaches enqueueTask, whereas
                        // the else branch launches and returns.
                        AppLauncher.launch(v.context, appInfo.appPackage, "")
                    }

                    else -> {

                        AppLauncher.launch(v.context, appInfo.appPackage, "")
                        return
                    }
                }
            }
            DownloadTaskManager.instance.enqueueTask(appInfo.downloadInfo!!)
        }
    }
}
