/*
 * Handles the close and search buttons of SearchActivity, hiding the soft keyboard before it
 * either finishes the activity or searches for the text in the input field.
 */
package app.search

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import app.ui.binding.SearchTabBaseBinding
import com.android.ginstaller.search.SearchActivity

class SearchClickListener(
    private val activity: SearchActivity, private val action: Int
) : View.OnClickListener {

    // Action 0 closes the screen, any other action runs the search
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                // The keyboard is hidden only when a view is given and the input method is active;
                // a null view goes straight to the action.
                if (v != null) {
                    val imm = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    if (imm.isActive) {
                        imm.hideSoftInputFromWindow(v.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                    }
                }
                activity.finish()
            }
            else -> {
                if (v != null) {
                    val imm = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    if (imm.isActive) {
                        imm.hideSoftInputFromWindow(v.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                    }
                }
                // The activity's binding must be a SearchTabBaseBinding, or the cast throws.
                activity.search((activity.binding as SearchTabBaseBinding).searchInput.text.toString())
            }
        }
    }
}
