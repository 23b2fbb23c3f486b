/*
 * Routes Handler messages to one of three routines chosen by kind, each casting target to its own
 * type. Kind 0 updates a MainActivity's app list from install progress and result messages, and
 * then schedules a list refresh. Kind 1 forwards progress events to a ProgressListener. Any other
 * kind passes a payload to a SyncHolder under its lock. The caller must pair each kind with a
 * matching target, or the cast fails.
 */
package app.home.ui

import android.os.Environment
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import app.util.ResultConsumer
import app.collect.ErrorConsumer
import app.download.installer.DownloadTaskManager
import app.image.option.Preconditions
import script.InstallScript
import app.progress.ProgressEvent
import app.progress.ProgressListener
import shell.ShellUtils
import status.DownloadStatus
import app.sync.SyncHolder
import app.util.CallbackConsumer
import app.util.Logger
import app.util.TaskCallable
import com.android.gameinstaller.R
import com.android.ginstaller.CephBean
import com.android.ginstaller.home.MainActivity
import kotlin.jvm.internal.Ref

class MessageHandler(
        kind: Int,
        val target: Any
        ) : Handler.Callback {

    override fun handleMessage(msg: Message): Boolean {
        when(kind){
            0 -> {
                return mainActivityHandler(msg)
            }
            1 -> {
                return progressHandler(msg)
            }
            else -> {
                return rendererThreadHandler(msg)
            }
        }

    }

    val kind: Int

    init {
        this.kind = kind
    }

    /**
     * Wraps the argument in single quotes and turns each inner quote into '\'' so sh reads it as
     * one word. For example, a'b becomes 'a'\''b'.
     */
    private fun shellQuote(arg: String): String {
        return "'" + arg.replace("'", "'\\''") + "'"
    }

    private fun rendererThreadHandler(msg: Message): Boolean {
        when (msg.what) {
            0 -> {
                val holder: SyncHolder = target as SyncHolder
                Preconditions.checkNotNull(msg.obj)
                // The payload is written under holder.lock, so code that reads it under the same
                // lock sees the whole assignment.
                synchronized(holder.lock) {
                    holder.payload = msg.obj
                }
                return true
            }
            else -> {
                return false
            }
        }
    }

    private fun progressHandler(msg: Message): Boolean {
        when (msg.what) {
            1 -> {
                val progressEvent = msg.obj as ProgressEvent;
                (target as ProgressListener).onProgress(progressEvent);
                return true
            }
            2 -> {
                val progressEvent = msg.obj as ProgressEvent;
                (target as ProgressListener).sink.handle(progressEvent);
                return false;
            }
            else -> {
                return false;
            }
        }
    }

    private fun mainActivityHandler(msg: Message): Boolean {

        val activity=target as MainActivity;
        Logger.info(activity.logTag, "handleMessage: what= " + msg.what + "  data= " + msg.obj);

        when(msg.what){

            0 ->{
            }
            // Finds the list entry whose appVersionId matches the bean and updates its download
            // info in place. Only the first match is used.
            100 -> {
                val index=Ref.IntRef()
                index.element=-1
                var bean=msg.obj as CephBean
                for ((i, b) in activity.dataList.withIndex()) {
                    if(b.appVersionId==bean.appVersionId){
                        index.element=i
                        if( b.downloadInfo==null){
                            Logger.error(
                                activity.logTag,
                                "------!!!!CephReceiver receive" + bean.appVersionId + " but find DownloadInfo not exist!!!!!!!"
                            );
                            // Rebuilds the missing download info before it is used below.
                            b.toDownloadInfo();
                        }
                        val INSTALLING=DownloadStatus.INSTALLING
                        if(bean.type == "progress"){
                            var progress=0;
                            try{
                                progress=bean.data.toInt()
                            }catch (e:Exception){
                                // progress stays 0 when the data is not a number
                            }
                            // Progress only moves forward while below 95, and stays INSTALLING
                            // once set. With a stored 40, an event of 30 keeps 40, while 96
                            // switches to INSTALLING. A non-numeric value is read as 0, which sets
                            // DOWNLOADING unless the entry is already installing.
                            if(progress<95&&b.downloadInfo.downloadStatus!=INSTALLING){
                                b.downloadInfo.downloadStatus= DownloadStatus.DOWNLOADING
                                if(b.downloadInfo!!.progress<progress) {
                                    b.downloadInfo!!.progress = progress
                                }
                            } else{
                                b.downloadInfo.downloadStatus=INSTALLING
                            }

                        }else if(bean.type == "result"){
                            if(("0").equals(bean.code)){
                                b.downloadInfo.downloadStatus= DownloadStatus.INSTALL_SUCCESS
                                // After a success, the entry's resource version is read from a
                                // file in the app's external data folder, with newlines removed.
                                // If the file gives no text, the previous value is kept.
                                val revisionPath=Environment.getExternalStorageDirectory().absolutePath + "/Android/data/" + b.appPackage+"/resourceVersion"
                                var resourceVersion = ShellUtils.exec("cat " + shellQuote(revisionPath), true).successMsg
                                if(!TextUtils.isEmpty(resourceVersion))
                                    b.localResourceVersion=resourceVersion!!.replace("\n","")
                            } else{
                                b.downloadInfo.downloadStatus= DownloadStatus.INSTALL_FAIL
                                b.downloadInfo.failMsg= bean.msg
                                if(TextUtils.equals("203" ,bean.code)){
                                    val notEnough = activity.getString(R.string.space_not_enough)
                                    // Code 203 sends the space-not-enough text to a ResultConsumer
                                    // on the main thread.
                                    io.reactivex.Observable.just("")
                                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                        .subscribe(ResultConsumer(1,notEnough))
                                }
                            }

                            // Runs for every result, success or failure: the cleanup script runs,
                            // then the entry is taken off the download manager's list.
                            ShellUtils.exec("sh "+ InstallScript.cleanupScriptPath, true)
                            val manager = DownloadTaskManager.instance
                            val res= manager.removeFromDownloadingList(b.downloadInfo);
                            Logger.info(activity.logTag, "removeFromDownloading: gameAppBean:" + b.appPackage + ";res:" + res)
                            manager.update()
                            // Cleared only after the removal above, because
                            // removeFromDownloadingList needs the download info.
                            b.downloadInfo=null

                        }
                        break
                    }
                }
                // A refresh is scheduled only when an entry matched. The index is passed as a
                // shared IntRef holding its position.
                if(index.element>=0){
                    val item=MainItemCallback(activity,index,0)
                    io.reactivex.Observable.fromCallable(TaskCallable(item,1))
                        .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(CallbackConsumer(ErrorConsumer.instance,2))
                }
            }
            else -> {
                // Any message other than 0 or 100 removes the activity's helper callback from its
                // UI handler.
                activity.uiHandler?.removeCallbacks(activity.helper!!)
            }
        }
        // Every message returns false, including those it acted on.
        return false
    }
}
