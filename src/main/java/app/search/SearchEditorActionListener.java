/*
 * Turns the keyboard's submit actions on the search field into a SearchActivity.search call with
 * the field's current text.
 */
package app.search;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.android.ginstaller.search.SearchActivity;

/**
 * The search field's editor action: Search, Done or Enter key-down hides the keyboard and searches
 * the field's text.
 */
public final class SearchEditorActionListener implements TextView.OnEditorActionListener {

    public final Object target;
    public final int mode;

    public SearchEditorActionListener(Object target, int mode) {
        this.target = target;
        this.mode = mode;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            ((SearchActivity) target).search(v.getText().toString());
            // Returning true consumes the action; any other action returns false and keeps its
            // default handling.
            return true;
        }
        return false;
    }
}
