/*
 * Base for runnables that carry an absolute deadline, which DefaultExecutor.schedule reads.
 */
package app.coroutine

/**
 * A task due at [nanoTime] (System.nanoTime clock).
 */
abstract class DelayedTask : Runnable {
    @JvmField
    var nanoTime = 0L
}
