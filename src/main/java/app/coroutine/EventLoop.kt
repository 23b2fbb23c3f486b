/*
 * Tracks how many users an event loop has and holds a ring-buffer queue of tasks that
 * processUnconfinedEvent runs in place after dispatchUnconfined adds them. One Long counts both
 * kinds of user, and decrementUseCount calls shutdown once the count drops to zero or below,
 * provided isUnconfined was set. Subclasses supply the thread, processNextEvent and shutdown.
 */
package app.coroutine

import app.profile.ArrayQueue
import kotlinx.coroutines.CoroutineDispatcher

internal abstract class EventLoop : CoroutineDispatcher() {
    // Unconfined users count in the upper 32 bits, regular users in the lower ones
    var useCount = 0L
    var isUnconfined = false
    var queue: ArrayQueue<DispatchedTask<*>>? = null

    fun decrementUseCount(unconfined: Boolean) {
        // Unconfined users move the upper half by 2^32: one unconfined user plus two regular users
        // gives 4294967298, and releasing the unconfined one leaves 2, so no shutdown happens.
        useCount -= if (unconfined) 4294967296L else 1L
        if (useCount > 0) return
        if (isUnconfined) shutdown()
    }

    fun dispatchUnconfined(task: DispatchedTask<*>) {
        val queue = queue ?: ArrayQueue<DispatchedTask<*>>().also { this.queue = it }
        @Suppress("UNCHECKED_CAST")
        val elements = queue.elements as Array<Any?>
        val tail = queue.tail
        elements[tail] = task
        // The mask wraps the tail correctly only while the array length is a power of two, and the
        // doubling below keeps it one.
        val newTail = (elements.size - 1) and (tail + 1)
        queue.tail = newTail
        val head = queue.head
        if (newTail == head) {
            // Ring is full: double it and unroll it so the head sits at index 0
            val size = elements.size
            val grown = arrayOfNulls<Any>(size shl 1)
            // Example with length 4 and head 1: slots 1 to 3 land at 0 to 2 and slot 0 lands at 3,
            // so head becomes 0 and tail becomes 4.
            elements.copyInto(grown, 0, head, elements.size)
            @Suppress("UNCHECKED_CAST")
            val current = queue.elements as Array<Any?>
            val currentHead = queue.head
            current.copyInto(grown, current.size - currentHead, 0, currentHead)
            queue.elements = grown
            queue.head = 0
            queue.tail = size
        }
    }

    abstract val thread: Thread

    fun incrementUseCount(unconfined: Boolean) {
        useCount += if (unconfined) 4294967296L else 1L
        // Only a regular user sets isUnconfined, and decrementUseCount requires this flag before
        // it calls shutdown.
        if (!unconfined) isUnconfined = true
    }

    fun isUnconfinedLoopActive(): Boolean = useCount >= 4294967296L

    abstract fun processNextEvent(): Long

    /**
     * Returns false when the queue was never created or head equals tail; otherwise it clears the
     * slot and advances head before running the task.
     */
    fun processUnconfinedEvent(): Boolean {
        val queue = queue ?: return false
        var next: Any? = null
        val head = queue.head
        if (head != queue.tail) {
            @Suppress("UNCHECKED_CAST")
            val elements = queue.elements as Array<Any?>
            next = elements[head]
            elements[head] = null
            queue.head = (head + 1) and (elements.size - 1)
            if (next == null) {
                throw NullPointerException("null cannot be cast to non-null type T of kotlinx.coroutines.internal.ArrayQueue")
            }
        }
        val task = next as DispatchedTask<*>? ?: return false
        task.run()
        return true
    }

    open fun reschedule(now: Long, delayedTask: DelayedTask) {
        DefaultExecutor.INSTANCE.schedule(now, delayedTask)
    }

    abstract fun shutdown()

    companion object {
        const val ZERO = 0
    }
}
