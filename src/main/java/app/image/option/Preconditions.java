/*
 * Static helpers: a null check that returns its argument, and two string joins.
 */
package app.image.option;

/**
 * Argument checks and the string joins that were inlined at their callers.
 */
public final class Preconditions {
    public static <T> T checkNotNull(T arg) {
        if (arg == null) {
            throw new NullPointerException("Argument must not be null");
        }
        return arg;
    }

    /**
     * Appends to the caller's builder, so sb keeps the joined text afterwards, with any earlier
     * content first.
     */
    public static String appendAll(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    public static String concat(String a, int i, String b) {
        return a + i + b;
    }
}
