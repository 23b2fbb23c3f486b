/*
 * One object serves two call paths: Rx streams call accept, API requests call onSuccess or
 * onError, and the same mode picks the behaviour on each path. The type of target depends on mode
 * and is cast without checks, so a mismatched pair fails with ClassCastException on first use.
 */
package app.util;

import android.widget.Toast;

import com.android.base.bean.BaseResult;
import com.android.component.bean.GameAppBean;
import com.android.component.bean.GameAppBeanResponse;
import com.android.component.download.bean.DownloadInfo;
import com.android.ginstaller.App;

import java.util.ArrayList;

import app.network.ResultCallback;
import io.reactivex.functions.Consumer;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import status.DownloadStatus;
import util.Callback;

/**
 * Rx consumer and API callback. Mode 1: toasts the target string. Mode 0: runs the target when
 * it is a util.Callback, and only logs API results (task report). Mode 2: hands a game page to the
 * function. Mode 3: download error of the target DownloadInfo.
 */
public final class ResultConsumer implements Consumer, ResultCallback {
    public final int mode;
    public final Object target;

    public ResultConsumer(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    public ResultConsumer(Function3<Boolean, ArrayList<GameAppBean>, Boolean, Unit> pageFunction) {
        this(2, pageFunction);
    }

    public ResultConsumer(DownloadInfo downloadInfo) {
        this(3, downloadInfo);
    }

    @Override
    public void accept(Object value) {
        switch (mode) {
            case 1:
                // Target must be a String, and the emitted value is ignored.
                Toast.makeText(App.context, (String) target, Toast.LENGTH_SHORT).show();
                break;
            case 3:
                DownloadInfo info = (DownloadInfo) target;
                // The emitted value is appended to the log line as is.
                Logger.error("DownloadFileManager", "download error " + info.getAppPackage() + ": " + value);
                // The status is set before the callback runs, so the listener already sees
                // DOWNLOAD_FAIL.
                info.setDownloadStatus(DownloadStatus.DOWNLOAD_FAIL);
                if (info.getCallBack() != null) {
                    info.getCallBack().onDownloadFail(info);
                }
                break;
            default:
                // Mode 0 and any unknown mode end here, and a target that is not a Callback is
                // skipped.
                if (target instanceof Callback) {
                    ((Callback) target).onCallback();
                }
        }
    }

    @Override
    public void onSuccess(BaseResult response) {
        if (mode == 2) {
            GameAppBeanResponse data = (GameAppBeanResponse) response.getData();
            ((Function3) target).invoke(true, data.getPageData(), data.getPageNo() * data.getPageSize() < data.getTotal());
            return;
        }
        Logger.info("TaskReport", "onSuccess code=" + response.getCode() + " msg=" + response.getMsg());
    }

    @Override
    public void onError(BaseResult response) {
        if (mode == 2) {
            ((Function3) target).invoke(false, null, false);
            return;
        }
        Logger.error("TaskReport", "onError code=" + response.getCode() + " msg=" + response.getMsg());
    }
}
