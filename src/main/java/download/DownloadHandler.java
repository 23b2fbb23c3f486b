/*
 * Consumes one HTTP body for a download task. The bytes are written to the file of the current
 * part while the task's size, speed and progress are updated. The callback hears the start and
 * each change of percent. Afterwards, hasNextPart decides whether AppHelper.startDownload runs
 * again for the next part.
 */
package download;

import com.android.component.download.bean.DownloadInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.image.option.AppHelper;
import io.reactivex.functions.Consumer;
import okhttp3.ResponseBody;
import status.DownloadStatus;

/**
 * Streams one downloaded body (the .apkj or one part) into its file, reporting progress, then
 * starts the next part. Errors propagate to the subscription's error consumer.
 */
public final class DownloadHandler implements Consumer<ResponseBody> {
    public final DownloadInfo info;

    public DownloadHandler(DownloadInfo info) {
        this.info = info;
    }

    @Override
    public void accept(ResponseBody body) throws Exception {
        info.setDownloadStatus(DownloadStatus.DOWNLOAD_START);
        if (info.getCallBack() != null) {
            info.getCallBack().onDownloadStart(info);
        }
        File file = new File(info.getPartFileName(info.getFileIndex()));
        file.getParentFile().mkdirs();
        long start = System.currentTimeMillis();
        long startSize = info.getDownloadedSize();
        // Appending when bytes are already counted lets a resumed download continue its file; at 0
        // the file is truncated.
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file, info.getDownloadedSize() > 0)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                info.setDownloadedSize(info.getDownloadedSize() + n);
                int progress = info.calculateProgress();
                // Callbacks fire only when the percent changes, not on every 8 KB read.
                if (progress != info.getProgress()) {
                    long elapsed = Math.max(1, System.currentTimeMillis() - start);
                    // Speed is in KB/s for this body only: 2,048,000 new bytes over 1000 ms gives
                    // 2000. The 1 ms floor on elapsed avoids dividing by zero.
                    info.setDownloadSpeed((info.getDownloadedSize() - startSize) * 1000f / 1024f / elapsed);
                    info.setProgress(progress);
                    info.setDownloadStatus(DownloadStatus.DOWNLOADING);
                    if (info.getCallBack() != null) {
                        info.getCallBack().onDownloading(info);
                    }
                }
            }
        }
        // -1: the task already failed and was reported; otherwise fetch the next part (or finish).
        if (info.hasNextPart() >= 0) {
            AppHelper.startDownload(info);
        }
    }
}
