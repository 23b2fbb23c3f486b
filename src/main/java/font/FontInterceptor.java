package font;

/**
 * Rewrites font requests before they are resolved.
 */
public interface FontInterceptor {
}
