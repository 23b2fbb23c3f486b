/*
 * Wraps one scheduled single-thread executor so each delayed task runs at its absolute nanoTime
 * deadline.
 */
package app.coroutine

import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * The shared default executor: runs delayed tasks on one daemon thread when they are due.
 */
class DefaultExecutor {
    private val executor = Executors.newSingleThreadScheduledExecutor { r ->
        Thread(r, "DefaultExecutor").apply { isDaemon = true }
    }

    fun schedule(now: Long, task: DelayedTask) {
        // The deadline becomes a delay from now, and a past deadline runs at once: nanoTime 100
        // with now 150 gives 0.
        executor.schedule(task, maxOf(0L, task.nanoTime - now), TimeUnit.NANOSECONDS)
    }

    companion object {
        @JvmField
        val INSTANCE = DefaultExecutor()
    }
}
