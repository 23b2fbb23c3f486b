/*
 * Single callback method that takes an integer code and a nullable detail object.
 */
package app.profile

/**
 * Receives a result code and its detail (a Throwable for error codes).
 */
interface DiagnosticsCallback {
    fun onResultReceived(resultCode: Int, result: Any?)
}
