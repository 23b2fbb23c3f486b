package e3

/**
 * Builds a disk cache.
 */
interface a_2 {
    fun f(): Any
}
