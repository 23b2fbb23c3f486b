/*
 * Callback that redraws one adapter row, reading the index through the shared IntRef when called
 * rather than at construction.
 */
package app.list

import kotlin.jvm.internal.Ref
import util.Callback

/**
 * Redraws the fragment's row at index.element; every mode does the same.
 */
class UpdateTask(val fragment: AppListFragment, val index: Ref.IntRef, val mode: Int) : Callback {
    override fun onCallback() {
        fragment.adapter?.notifyItemChanged(index.element)
    }
}
