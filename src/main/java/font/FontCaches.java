/*
 * Two shared static slots that stay null until something assigns them.
 */
package font;

import app.util.TwoValueHolder;

/**
 * Shared typeface caches; unset until something fills them.
 */
public final class FontCaches {
    public static TwoValueHolder typefaceRequestCache;
    public static Object asyncCache;
}
