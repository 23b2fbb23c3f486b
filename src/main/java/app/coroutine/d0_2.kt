package app.coroutine

/**
 * A task an event loop runs on its own thread.
 */
abstract class d0_2<T> : Runnable
