/*
 * A final class whose only member is a one-argument constructor.
 */
package font;

/**
 * Font list backed by the given cache.
 */
public final class FontListAdapter {
    public FontListAdapter(Object cache) {
    }
}
