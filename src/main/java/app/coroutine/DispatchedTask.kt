package app.coroutine

/**
 * A task an event loop runs on its own thread.
 */
abstract class DispatchedTask<T> : Runnable
