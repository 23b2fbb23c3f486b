/*
 * Holds only ring buffer state, starting with 16 slots and head equal to tail.
 */
package app.profile

/**
 * A ring buffer: [elements] holds the elements (its length is a power of two), [head] is the head
 * index and [tail] the tail index.
 */
class ArrayQueue<T> {
    @JvmField
    var elements: Array<Any?> = arrayOfNulls(16)
    @JvmField
    var head = 0
    @JvmField
    var tail = 0
}
