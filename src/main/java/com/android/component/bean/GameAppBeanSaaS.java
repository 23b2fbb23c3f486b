/*
 * Carries one game entry under game-prefixed field names. It has separate version id, version code
 * and version name for the game, an outerVersionId, and resource and bootstrap fields describing
 * the download. There is no logic: each field is stored and returned as given, with only Java's
 * zero and null defaults, so callers must handle null strings and zero ids. Its fields parallel
 * those of GameAppBean, but this class does not convert between the two.
 */
package com.android.component.bean;

public class GameAppBeanSaaS {
    private long gameId;
    private String gameName;
    private String gameIcon;
    private String gamePackage;
    private long gameVersionId;
    private long gameVersionCode;
    private String gameVersionName;
    /**
     * A long id kept apart from gameVersionId; the two are never compared here.
     */
    private long outerVersionId;
    private String installMethod;

    private String resourcePath;
    /**
     * Resource and bootstrap version codes are strings, unlike the long gameVersionCode, so any
     * comparison needs parsing first.
     */
    private String resourceVersionCode;
    private String bootstrapDownloadUrl;
    private String bootstrapVersionCode;
    /**
     * fileMd5 and fileSize describe the downloadable file; fileSize is an int whose unit this
     * class does not fix.
     */
    private String fileMd5;
    private int fileSize;

    public String getBootstrapDownloadUrl() {
        return bootstrapDownloadUrl;
    }

    public String getBootstrapVersionCode() {
        return bootstrapVersionCode;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public int getFileSize() {
        return fileSize;
    }

    public String getGameIcon() {
        return gameIcon;
    }

    public long getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public String getGamePackage() {
        return gamePackage;
    }

    public long getGameVersionCode() {
        return gameVersionCode;
    }

    public long getGameVersionId() {
        return gameVersionId;
    }

    public String getGameVersionName() {
        return gameVersionName;
    }

    public String getInstallMethod() {
        return installMethod;
    }

    public long getOuterVersionId() {
        return outerVersionId;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public String getResourceVersionCode() {
        return resourceVersionCode;
    }

    public void setBootstrapDownloadUrl(String bootstrapDownloadUrl) {
        this.bootstrapDownloadUrl = bootstrapDownloadUrl;
    }

    public void setBootstrapVersionCode(String bootstrapVersionCode) {
        this.bootstrapVersionCode = bootstrapVersionCode;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setGameIcon(String gameIcon) {
        this.gameIcon = gameIcon;
    }

    public void setGameId(long gameId) {
        this.gameId = gameId;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setGamePackage(String gamePackage) {
        this.gamePackage = gamePackage;
    }

    public void setGameVersionCode(long gameVersionCode) {
        this.gameVersionCode = gameVersionCode;
    }

    public void setGameVersionId(long gameVersionId) {
        this.gameVersionId = gameVersionId;
    }

    public void setGameVersionName(String gameVersionName) {
        this.gameVersionName = gameVersionName;
    }

    public void setInstallMethod(String installMethod) {
        this.installMethod = installMethod;
    }

    public void setOuterVersionId(long outerVersionId) {
        this.outerVersionId = outerVersionId;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    public void setResourceVersionCode(String resourceVersionCode) {
        this.resourceVersionCode = resourceVersionCode;
    }
}
