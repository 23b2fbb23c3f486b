/*
 * Two-method contract for a file-backed cache keyed by CacheKey; both methods accept null
 * arguments.
 */
package app.image.cache

import app.image.option.CacheKey
import java.io.File

/**
 * A disk cache: [get] gets the file for a key, [put] puts an entry through a writer.
 */
interface DiskCache {
    fun get(option: CacheKey?): File?

    fun put(option: CacheKey?, callback: DiskCacheWriter?)
}
