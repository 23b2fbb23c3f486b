/*
 * Handles the keyboard's submit action on a search field by starting a data load on the view
 * model, then clearing focus and hiding the soft keyboard. A shared timestamp drops a repeat
 * submit that comes too soon after the last click or submit.
 */
package app.home.ui

import android.content.Context
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.android.ginstaller.home.MainViewModel
import app.click.ClickTimer

class EditorActionListener(val viewModel: MainViewModel) :
    TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Matches Done or Search IME actions, or a hardware Enter only on key-down, so the
        // matching key-up does not start a second load.
        if (actionId == EditorInfo.IME_ACTION_DONE
            || actionId == EditorInfo.IME_ACTION_SEARCH
            || event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN
        ) {
            val curTime = System.currentTimeMillis()
            // ClickTimer.lastClick is shared with SearchBarClickListener, so a click and an editor
            // action within 500 ms count as one.
            val fastClick = curTime - ClickTimer.lastClick < 500
            // The timestamp is updated even when the submit is dropped, so presses at 0, 400 and
            // 800 ms load only once.
            ClickTimer.lastClick = curTime
            if (!fastClick) {
                viewModel.loadData(false)
                v?.let {
                    it.clearFocus();
                    val imm = it.getContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    if (imm.isActive) {
                        imm.hideSoftInputFromWindow(it.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS)
                    }
                }
            }
            // Matched actions return true even when dropped, so the event counts as consumed. Any
            // other action returns false.
            return true
        }
        return false
    }
}
