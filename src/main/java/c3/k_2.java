package c3;

/**
 * Writes an entry into a disk cache file.
 */
public interface k_2 {
}
