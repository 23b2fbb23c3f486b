/*
 * One process-wide timestamp in milliseconds, read and overwritten by SearchBarClickListener.
 */
package app.click

/**
 * The time of the last search click or editor action, shared to drop repeats within 500 ms.
 */
object ClickTimer {
    @JvmField
    var lastClick = 0L
}
