package app.profile

/**
 * A ring buffer: [c] holds the elements (its length is a power of two), [a] is the head index and
 * [b] the tail index.
 */
class ArrayQueue<T> {
    @JvmField
    var c: Array<Any?> = arrayOfNulls(16)
    @JvmField
    var a = 0
    @JvmField
    var b = 0
}
