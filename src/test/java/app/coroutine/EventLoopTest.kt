/*
 * Tests EventLoop through a subclass that runs on the calling thread, dispatches inline and counts
 * shutdowns, using tasks that append their number to a shared log. The checks cover the order of
 * the unconfined queue, the packed use count and delayed rescheduling.
 */
package app.coroutine

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext

/** The unconfined queue and use counts. */
class EventLoopTest {
    private class Loop : EventLoop() {
        var shutdowns = 0
        override val thread: Thread get() = Thread.currentThread()
        override fun processNextEvent() = 0L
        override fun shutdown() { shutdowns++ }
        override fun dispatch(context: CoroutineContext, block: Runnable) = block.run()
    }

    private class Task(val log: MutableList<Int>, val n: Int) : DispatchedTask<Unit>() {
        override fun run() { log += n }
    }

    @Test
    fun unconfinedTasksRunInOrderAcrossAGrowthThatUnrollsTheRing() {
        val loop = Loop()
        val log = mutableListOf<Int>()
        // An empty queue reports false, which is also what ends the drain loop below.
        assertFalse(loop.processUnconfinedEvent())
        (0 until 10).forEach { loop.dispatchUnconfined(Task(log, it)) }
        repeat(6) { assertTrue(loop.processUnconfinedEvent()) }
        // head is now 6: the next 12 wrap around the 16 slots, then the ring doubles.
        (10 until 22).forEach { loop.dispatchUnconfined(Task(log, it)) }
        // The 4 leftover tasks plus 12 new ones make 16 live tasks; head 0 after the growth shows
        // they were copied to the front of the doubled array in order.
        assertEquals(32, loop.queue!!.elements.size)
        assertEquals(0, loop.queue!!.head)
        while (loop.processUnconfinedEvent()) { }
        // The log shows first-in-first-out order held across both the wrap and the copy.
        assertEquals((0 until 22).toList(), log)
    }

    @Test
    fun useCountsPackBothKindsAndShutDownAfterTheLastRegularUser() {
        val loop = Loop()
        loop.incrementUseCount(true)
        assertTrue(loop.isUnconfinedLoopActive())
        loop.decrementUseCount(true)
        assertFalse(loop.isUnconfinedLoopActive())
        assertEquals(0, loop.shutdowns)

        loop.incrementUseCount(true)
        loop.incrementUseCount(false)
        loop.incrementUseCount(false)
        // 4294967298 is 2^32 + 2: the one unconfined use sits above bit 32, and the two regular
        // uses in the low bits.
        assertEquals(4294967298L, loop.useCount)
        loop.decrementUseCount(true)
        loop.decrementUseCount(false)
        assertEquals(0, loop.shutdowns)
        loop.decrementUseCount(false)
        // The unconfined-only round above reached zero without a shutdown; here the count reaches
        // zero after regular users, and only this last release shuts the loop down.
        assertEquals(1, loop.shutdowns)
    }

    @Test
    fun rescheduleRunsTheDelayedTaskOnTheSharedExecutor() {
        val ran = CountDownLatch(1)
        val task = object : DelayedTask() { override fun run() = ran.countDown() }
        val now = System.nanoTime()
        // The task is due 20 ms ahead; the 5 s wait leaves ample margin, and a timeout fails the
        // assertion.
        task.nanoTime = now + TimeUnit.MILLISECONDS.toNanos(20)
        Loop().reschedule(now, task)
        assertTrue(ran.await(5, TimeUnit.SECONDS))
    }
}
