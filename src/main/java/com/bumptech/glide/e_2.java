package com.bumptech.glide;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Opens an installed app, and okio's offset/count range check.
 */
public final class e_2 {

    /** Starts the launch activity of pkg (or its class cls when given); nothing when it has none. */
    public static void z(Context context, String pkg, String cls) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent == null) {
            return;
        }
        if (!TextUtils.isEmpty(cls)) {
            intent.setClassName(pkg, cls);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void g(long size, long offset, long count) {
        if ((offset | count) < 0 || offset > size || size - offset < count) {
            throw new ArrayIndexOutOfBoundsException("size=" + size + " offset=" + offset + " byteCount=" + count);
        }
    }
}
