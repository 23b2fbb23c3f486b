package f3

import app.image.option.CacheKey
import c3.k_2
import java.io.File

/**
 * A disk cache: [b] gets the file for a key, [a] puts an entry through a writer.
 */
interface c_2 {
    fun b(option: CacheKey?): File?

    fun a(option: CacheKey?, callback: k_2?)
}
