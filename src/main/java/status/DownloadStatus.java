/*
 * Each constant pairs a stored numeric code with display text. Code and ordinal differ:
 * DOWNLOAD_WAITING has ordinal 3 but code 0.
 */
package status;

/**
 * State of a download/install task. The order matters: list click handling switches on the
 * ordinal; code is the value stored in the download table and reported to the platform.
 */
public enum DownloadStatus {
    NOTINSTALLED(13, "未安装"),
    INSTALLED(8, "已安装"),
    UPDATE(14, "可更新"),
    DOWNLOAD_WAITING(0, "等待下载"),
    DOWNLOAD_START(1, "开始下载"),
    DOWNLOADING(2, "下载中"),
    TASK_PAUSE(9, "已暂停"),
    DOWNLOAD_FAIL(4, "下载失败"),
    DOWNLOAD_SUCCESS(3, "下载成功"),
    INSTALLING(5, "安装中"),
    INSTALL_FAIL(7, "安装失败"),
    SPACE_NOT_ENOUGH_FAIL(10, "存储空间不足"),
    INSTALL_SUCCESS(6, "安装成功"),
    VERSION_TOO_LOW(11, "安装器版本过低"),
    GAME_VERSION_TOO_LOW(12, "游戏资源版本过低");

    /**
     * Codes 0 to 14 each appear once, so a code maps back to exactly one constant.
     */
    public final int code;
    public final String message;

    DownloadStatus(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
