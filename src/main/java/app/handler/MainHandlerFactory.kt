/*
 * Builds Handlers for a Looper that post asynchronous messages, and at class load tries to wrap
 * the main looper's handler as a coroutine dispatcher.
 */
package app.handler

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

internal object MainHandlerFactory {

    @Volatile
    private var choreographer: Choreographer? = null

    init {
        // Wrap the main looper's handler; a failure leaves the result null
        val main = try {
            Result.success(createHandler(Looper.getMainLooper()).asCoroutineDispatcher())
        } catch (t: Throwable) {
            Result.failure<HandlerDispatcher>(t)
        }.getOrNull()
    }

    fun createHandler(looper: Looper): Handler {
        // From API 28 the static Handler.createAsync is called by reflection, so invoke takes a
        // null receiver.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val method = Handler::class.java.getDeclaredMethod(
                "createAsync", Looper::class.java
            )
            method.invoke(null, looper) as Handler
        } else {
            try {
                // Earlier versions try the hidden (Looper, Callback, Boolean) constructor with
                // async set to true; only NoSuchMethodException falls back to a plain synchronous
                // Handler, and other reflection errors propagate.
                val constructor = Handler::class.java.getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    Boolean::class.javaPrimitiveType
                )
                constructor.newInstance(looper, null, true)
            } catch (_: NoSuchMethodException) {
                Handler(looper)
            }
        }
    }
}
