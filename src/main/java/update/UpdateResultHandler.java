/*
 * Handles the self-update query result. It scans the returned list for an entry with this app's
 * package, records in CoreManager.NEED_UPDATE whether one was found, and, if so, posts
 * MainTaskRunnable to the UI thread and downloads the release in the background. The bytes are
 * hashed with MD5 while being written to update.apk in the cache dir. Only a matching hash leads
 * to a root pm install -r, whose exit code is logged.
 */
package update;

import android.text.TextUtils;

import com.android.base.bean.BaseResult;
import com.android.base.http.RequestBuilder;
import com.android.component.bean.PaaSUpdateAppInfo;
import com.android.ginstaller.home.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.List;

import app.home.ui.MainTaskRunnable;
import app.util.Logger;
import core.CoreManager;
import crypto.HexEncoder;
import shell.ShellUtils;

/**
 * Handles the self-update list (mode 25): a listed newer release of this app is downloaded,
 * checked against its md5 and installed with pm; otherwise the game list may load.
 */
public final class UpdateResultHandler {
    private static final String TAG = "UpdateResultHandler";
    public final int mode;

    public UpdateResultHandler(int mode) {
        this.mode = mode;
    }

    public void handle(MainActivity activity, BaseResult result) {
        PaaSUpdateAppInfo update = null;
        // Any other data type, or an empty list, counts as no update; when several entries match,
        // the last one wins.
        if (result.getData() instanceof List) {
            for (Object item : (List) result.getData()) {
                if (TextUtils.equals(activity.getPackageName(), ((PaaSUpdateAppInfo) item).getAppPackage())) {
                    update = (PaaSUpdateAppInfo) item;
                }
            }
        }
        if (update == null) {
            CoreManager.NEED_UPDATE = 1;
            return;
        }
        CoreManager.NEED_UPDATE = 0;
        // NEED_UPDATE is already 0 when the runnable is posted, so it sees the pending state.
        activity.runOnUiThread(new MainTaskRunnable(activity, 0));
        final String md5 = update.getMd5();
        final File apk = new File(activity.getCacheDir(), "update.apk");
        new RequestBuilder().url(update.getDownloadUrl()).inBackground(true).download().subscribe(body -> {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(apk)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    digest.update(buffer, 0, read);
                }
            }
            String fileMd5 = HexEncoder.encode(digest.digest());
            // Case is ignored on top of HexEncoder's lowercase output; a null md5 never matches,
            // so the file stays in the cache but is not installed.
            if (!fileMd5.equalsIgnoreCase(md5)) {
                Logger.error(TAG, "md5 mismatch: " + fileMd5 + " != " + md5);
                return;
            }
            Logger.info(TAG, "install update: " + ShellUtils.exec("pm install -r '" + apk.getAbsolutePath() + "'", true).result);
        }, error -> Logger.error(TAG, "download update: " + error.getMessage()));
    }
}
