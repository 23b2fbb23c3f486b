/*
 * Holds one default Gson and two OkHttp media types, and turns any non-null object into a JSON
 * request body.
 */
package app.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import kotlin.jvm.internal.Intrinsics;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Json 工具类
 *
 */
public abstract class JsonBodies {


    public static final Gson gson;


    public static final MediaType jsonMediaType;

    public static final MediaType pngMediaType;

    static {
        Gson created = new GsonBuilder().create();
        gson = created;
        jsonMediaType = MediaType.get("application/json;charset=utf-8");
        MediaType.get("image/png");
        pngMediaType = MediaType.get("image/png");
    }


    public static RequestBody toJsonBody(Object t) {
        Intrinsics.checkNotNullParameter(t, "t");
        String data = gson.toJson(t);
        // The charset in jsonMediaType makes OkHttp encode the JSON string as UTF-8.
        return RequestBody.create(data, jsonMediaType);
    }
}
