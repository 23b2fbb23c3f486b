/*
 * Handles taps on the search bar controls of MainViewModel's screen, choosing one of three actions
 * by the mode fixed at construction. The search with text and the debounced reload both call
 * loadData(false), and when a view is given they then drop its focus and hide the soft keyboard.
 * Clearing empties the input field and the keyword before reloading. The debounce timestamp is
 * kept in ClickTimer, so it is shared process-wide rather than held per listener.
 */
package app.home.ui

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import app.util.ToastConsumer
import app.ui.binding.SearchBaseBinding
import app.click.ClickTimer
import com.android.gameinstaller.R
import com.android.ginstaller.home.MainViewModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * mode 0 searches, 1 clears the search, and any other value reloads with a debounce.
 */
class SearchBarClickListener (val viewModel: MainViewModel, mode: Int) : View.OnClickListener {
    val mode = mode

    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                // With an empty keyword nothing is loaded; the hint string resource is passed on
                // instead.
                if(TextUtils.isEmpty(viewModel.keyword)){
                    // Emitting one value makes the ToastConsumer show the hint once, and observeOn
                    // puts the toast on the main thread.
                    Observable.just("")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(ToastConsumer(R.string.game_name_hint))
                } else{
                    viewModel.loadData(false)
                }
            }
            1 -> {
                (viewModel.binding!! as SearchBaseBinding).searchInput.setText("")
                // The keyword is cleared along with the field so the reload does not reuse the old
                // keyword.
                viewModel.keyword = ""
                // The reload runs after the keyword is emptied, so it loads with an empty keyword.
                viewModel.loadData(false)
                // When v is null the reload still happens, but focus and keyboard are left as they
                // are.
                v?.let {
                    it.clearFocus();
                    val imm = it.getContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    if (imm.isActive) {
                        imm.hideSoftInputFromWindow(it.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS)
                    }
                }
            }
            else -> {
                val curTime = System.currentTimeMillis()
                // A click within 500 ms of the previous one is dropped but still resets the timer,
                // so taps kept under 500 ms apart never load. ClickTimer is shared with
                // EditorActionListener.
                val fastClick = curTime - ClickTimer.lastClick < 500
                // Example: a previous click at 1000 and this one at 1400 give 400, which is under
                // 500, so it is dropped and lastClick becomes 1400; a click at 1950 then gives 550
                // and loads. The first click ever compares against 0, so it always loads.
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
            }
        }
    }

}
