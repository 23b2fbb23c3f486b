/*
 * A plain holder of the broadcast's json fields with getters only; since nothing in the class
 * assigns them, values can arrive only through reflection-based parsing.
 */
package com.android.ginstaller;

/**
 * The "json" extra of the platform's image-mount broadcast: type "progress" carries the percent in
 * data; type "result" carries code ("0" success, "203" not enough space) and msg.
 */
public class CephBean {
    /**
     * As a primitive, appVersionId reads 0 when the json leaves it out.
     */
    private long appVersionId;
    private String type;
    private String data;
    private String code;
    private String msg;

    public long getAppVersionId() {
        return appVersionId;
    }

    public String getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
