package font;

import androidx.appcompat.widget.z_2;

/**
 * Shared typeface caches; unset until something fills them.
 */
public final class FontCaches {
    public static z_2 typefaceRequestCache;
    public static Object asyncCache;
}
