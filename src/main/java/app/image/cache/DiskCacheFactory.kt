/*
 * Single factory method that returns the built cache as an untyped Any.
 */
package app.image.cache

/**
 * Builds a disk cache.
 */
interface DiskCacheFactory {
    fun build(): Any
}
