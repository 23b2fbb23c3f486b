package com.umeng.commonsdk;

import android.content.Context;

/**
 * Stand-in for the UMeng analytics SDK's UMConfigure (a closed analytics service that is not
 * rebuilt here): init does nothing.
 */
public class UMConfigure {
    /**
     * Every argument is ignored here, whereas the real init starts the SDK from them.
     */
    public static void init(Context context, int deviceType, String pushSecret) {
    }
}
