package app.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.regex.Pattern;

import app.net.MediaType;
import app.net.RequestBody;
import app.net.RequestBodyFactoryCompanion;
import kotlin.jvm.internal.Intrinsics;

/**
 * Json 工具类
 *
 */
public abstract class JsonBodies {


    /**
     * Built once with default settings and shared by every caller.
     */
    public static final Gson gson;


    public static final MediaType jsonMediaType;

    public static final MediaType pngMediaType;

    static {
        Gson created = new GsonBuilder().create();
        gson = created;
        Pattern pattern = MediaType.pattern;
        jsonMediaType = com.bumptech.glide.c_2.D("application/json;charset=utf-8");
        com.bumptech.glide.c_2.D("image/png");
        pngMediaType = com.bumptech.glide.c_2.D("image/png");
    }


    /**
     * Serializes t with the shared Gson and sends it as a JSON request body. t must not be null.
     */
    public static RequestBody toJsonBody(Object t) {
        Intrinsics.checkNotNullParameter(t, "t");
        String data = gson.toJson(t);
        return RequestBodyFactoryCompanion.create(data, jsonMediaType);
    }
}
