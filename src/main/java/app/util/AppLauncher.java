/*
 * Builds the package's launch intent and starts it in a new task.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Opens an installed app.
 */
public final class AppLauncher {

    /** Starts the launch activity of pkg (or its class cls when given); nothing when it has none. */
    public static void launch(Context context, String pkg, String cls) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent == null) {
            return;
        }
        if (!TextUtils.isEmpty(cls)) {
            // This keeps the package but replaces the class, so cls must name an activity in pkg.
            intent.setClassName(pkg, cls);
        }
        // NEW_TASK is needed when context is not an Activity, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
