package com.android.component.bean;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.android.component.download.bean.DownloadInfo;

import app.util.Logger;

import status.DownloadStatus;

public class GameAppBean {

    /**
     * Names the two resource types for installMethod; this class only copies installMethod through
     * and never checks it against these.
     */
    public static final String INSTALL_APKS = "APKS";
    public static final String INSTALL_IMAGE_MOUNT = "IMAGE_MOUNT";


    private String installMethod; // 下载资源类型:APKS IMAGE_MOUNT
    private String appIcon; // APP icon
    private String appName; // APP 名称
    private String appPackage; // APK 包名
    private int appSize; // APK 大小
    private String downloadUrl; // 下载地址
    private String resourcePath; // 资源地址
    private long versionCode; // APK 版本号
    private String versionName; // APK 版本名
    private long appVersionId; // 版本记录 ID
    private String md5;
    private String resourceVersionCode; // 资源地址版本号
    /**
     * Starts empty rather than null, so needUpdateApk reads it as 0 and reports no update until a
     * local version is set.
     */
    private String localResourceVersion = "";
    private String bootstrapVersionCode; // 外宿主版本号
    /**
     * transient keeps these device-side objects out of Java serialization of the bean.
     */
    private transient PackageInfo packageInfo; // APK 安装信息
    private transient DownloadInfo downloadInfo; // APP 下载信息
    private long curVersionCode = -1; // 最大版本号

    /**
     * Formats the megabyte size for display: 0 gives "--MB", 1024 and above switches to gigabytes
     * with one decimal (1536 gives "1.5GB"), and 512 gives "512MB".
     */
    public String appSizeString() {
        if (this.appSize == 0) {
            return ("--" + "MB");
        }
        if (this.appSize >= 1024) {
            return (String.format("%.1f", ((double) this.appSize) / (double) (1024)) + "GB");
        }
        return (this.appSize + "MB");
    }

    public String getAppIcon() {
        return appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public int getAppSize() {
        return appSize;
    }

    public long getAppVersionId() {
        return appVersionId;
    }

    public String getBootstrapVersionCode() {
        return bootstrapVersionCode;
    }

    public long getCurVersionCode() {
        return curVersionCode;
    }

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getInstallMethod() {
        return installMethod;
    }

    public String getLocalResourceVersion() {
        return localResourceVersion;
    }

    public String getMd5() {
        return md5;
    }

    public PackageInfo getPackageInfo() {
        return packageInfo;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public String getResourceVersionCode() {
        return resourceVersionCode;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    /**
     * Both codes are strings parsed as longs, and a null, empty or unparseable value counts as 0.
     * An update also needs a positive local code: resource "12" with local "10" gives true, "12"
     * with local "" gives false, and "10" with local "12" gives false.
     */
    public boolean needUpdateApk() {
        long resCode = 0;
        try {
            if (this.resourceVersionCode != null && this.resourceVersionCode.length() > 0) {
                resCode = Long.parseLong(this.resourceVersionCode);
            }

        } catch (Exception ignore) {
        }
        long localCode = 0;
        try {
            if (this.localResourceVersion != null && !this.localResourceVersion.isEmpty()) {
                localCode = Long.parseLong(this.localResourceVersion);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.info("GameAppBean", "newCode=" + resCode + " oldCode=" + localCode);
        boolean result = localCode > 0 && resCode > localCode;
        Logger.info("", "resourceVersionCode:" + this.resourceVersionCode + ";localResourceVersion:" + this.localResourceVersion + " update:" + result);
        return result;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setAppSize(int appSize) {
        this.appSize = appSize;
    }

    public void setAppVersionId(long appVersionId) {
        this.appVersionId = appVersionId;
    }

    public void setBootstrapVersionCode(String bootstrapVersionCode) {
        this.bootstrapVersionCode = bootstrapVersionCode;
    }

    public void setCurVersionCode(long curVersionCode) {
        this.curVersionCode = curVersionCode;
    }

    /**
     * Later calls to setLocalResourceVersion do not reach a record attached here, so set the local
     * version first.
     */
    public void setDownloadInfo(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
        if (downloadInfo != null) {
            this.downloadInfo.setLocalResourceVersion(localResourceVersion);
        }

    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setInstallMethod(String installMethod) {
        this.installMethod = installMethod;
    }

    public void setLocalResourceVersion(String localResourceVersion) {
        this.localResourceVersion = localResourceVersion;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setPackageInfo(PackageInfo packageInfo) {
        this.packageInfo = packageInfo;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    public void setResourceVersionCode(String resourceVersionCode) {
        this.resourceVersionCode = resourceVersionCode;
    }

    public void setVersionCode(long versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * Builds a new DownloadInfo on each call and replaces the cached one, so earlier references
     * keep their old state.
     */
    public DownloadInfo toDownloadInfo() {
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setAppVersionId(appVersionId);
        downloadInfo.setAppPackage(appPackage);
        downloadInfo.setAppName(appName);
        // Optional strings are copied only when non-empty; otherwise the new DownloadInfo keeps
        // what it started with.
        if (!TextUtils.isEmpty(appIcon)) {
            downloadInfo.setAppIcon(appIcon);
        }
        downloadInfo.setAppVersionName(versionName);
        downloadInfo.setVersionCode(versionCode);
        // Converts megabytes to bytes in long arithmetic so large sizes do not overflow int, e.g.
        // 3000 MB gives 3,145,728,000 bytes.
        downloadInfo.setAppSize(appSize * 1024L * 1024);
        if (!TextUtils.isEmpty(downloadUrl)) {
            downloadInfo.setGuideUrl(downloadUrl);
        }
        if (!TextUtils.isEmpty(resourcePath)) {
            downloadInfo.setBaseUrl(resourcePath);
        }
        if (!TextUtils.isEmpty(md5)) {
            downloadInfo.setMd5(md5);
        }
        downloadInfo.setInstallMethod(installMethod);

        if (packageInfo == null) {
            downloadInfo.setDownloadStatus(DownloadStatus.NOTINSTALLED);
            downloadInfo.setUpdate(false);
        } else {
            // Flags an update when the installed versionCode is below the listing's, or when
            // resources are newer even though the APK matches. Installed 5 against listing 6 gives
            // UPDATE, and so does 6 against 6 with resource "3" over local "2".
            if (packageInfo.versionCode < versionCode || this.needUpdateApk()) {
                downloadInfo.setDownloadStatus(DownloadStatus.UPDATE);
                downloadInfo.setUpdate(true);
            } else {
                downloadInfo.setDownloadStatus(DownloadStatus.INSTALLED);
                downloadInfo.setUpdate(false);
            }
        }
        this.downloadInfo = downloadInfo;
        return downloadInfo;
    }
}
