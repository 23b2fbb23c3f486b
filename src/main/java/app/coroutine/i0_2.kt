package app.coroutine

/**
 * A task due at [nanoTime] (System.nanoTime clock).
 */
abstract class i0_2 : Runnable {
    @JvmField
    var nanoTime = 0L
}
