package q1

/**
 * Receives a result code and its detail (a Throwable for error codes).
 */
interface e_2 {
    fun j(resultCode: Int, result: Any?)
}
