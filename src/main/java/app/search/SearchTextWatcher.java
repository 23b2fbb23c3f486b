/*
 * Reacts only after a change is applied; the other two TextWatcher callbacks do nothing.
 */
package app.search;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.android.ginstaller.home.MainViewModel;
import com.android.ginstaller.search.SearchActivity;

/**
 * Mode 1 keeps MainViewModel.keyword equal to the text; mode 2 runs SearchActivity.search("") when
 * the text becomes empty.
 */
public final class SearchTextWatcher implements TextWatcher {

    public final int mode;
    public final Object target;

    public SearchTextWatcher(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any mode other than 1 is treated as the SearchActivity case, so target must match the
        // mode or the cast fails.
        if (mode == 1) {
            ((MainViewModel) target).keyword = String.valueOf(s);
        } else if (TextUtils.isEmpty(s)) {
            ((SearchActivity) target).search("");
        }
    }
}
