package http;

/**
 * Marker for HTTP event hooks.
 */
public interface HttpHook {
}
