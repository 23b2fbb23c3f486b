package app.image.cache;

/**
 * Writes an entry into a disk cache file.
 */
public interface DiskCacheWriter {
}
