/*
 * Routes one API reply by mode. Mode 1 passes a success on with the activity and, on error, sets
 * CoreManager.NEED_UPDATE to 1. Other modes log a success and, on error, store the server message
 * and report the install as failed.
 */
package callback;

import com.android.base.bean.BaseResult;
import com.android.component.download.bean.DownloadInfo;
import com.android.ginstaller.home.MainActivity;

import app.download.installer.DownloadTaskManager;
import app.network.ResultCallback;
import app.util.Logger;
import core.CoreManager;
import update.UpdateResultHandler;

/**
 * Mode 1: the self-update reply goes to an UpdateResultHandler with the activity (arg).
 * Mode 0: the install request of an IMAGE_MOUNT game (arg is its DownloadInfo); progress then
 * arrives as broadcasts, so success only logs and an error fails the install.
 */
public final class ViewModelCallback implements ResultCallback {
    public final Object target;
    public final int mode;
    public final Object arg;

    public ViewModelCallback(Object target, int mode, Object arg) {
        this.target = target;
        this.mode = mode;
        this.arg = arg;
    }

    @Override
    public void onSuccess(BaseResult response) {
        if (mode == 1) {
            ((UpdateResultHandler) target).handle((MainActivity) arg, response);
        } else {
            Logger.info("ViewModelCallback", "checkInstall ok: " + response.getCode() + " " + response.getMsg());
        }
    }

    @Override
    public void onError(BaseResult response) {
        // Every error is logged first, whatever the mode.
        Logger.error("ViewModelCallback", "mode " + mode + " failed: " + response.getCode() + " " + response.getMsg());
        if (mode == 1) {
            // NEED_UPDATE is changed only here, on a failed update check, and is left as it is on
            // success.
            CoreManager.NEED_UPDATE = 1;
        } else {
            DownloadInfo info = (DownloadInfo) arg;
            // The message is stored before onInstallFail, so the manager can read it from the same
            // DownloadInfo.
            info.setFailMsg(response.getMsg());
            DownloadTaskManager.instance.onInstallFail(info);
        }
    }
}
