package app.coroutine

import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * The shared default executor: runs delayed tasks on one daemon thread when they are due.
 */
class y_2 {
    private val executor = Executors.newSingleThreadScheduledExecutor { r ->
        Thread(r, "DefaultExecutor").apply { isDaemon = true }
    }

    fun S(now: Long, task: i0_2) {
        executor.schedule(task, maxOf(0L, task.nanoTime - now), TimeUnit.NANOSECONDS)
    }

    companion object {
        @JvmField
        val i = y_2()
    }
}
