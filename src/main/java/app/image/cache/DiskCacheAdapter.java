package app.image.cache;

/**
 * A disk cache that stores nothing.
 */
public class DiskCacheAdapter {
}
