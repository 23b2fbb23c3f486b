/*
 * Base for a search-with-tabs binding that keeps the search input, search icon and cancel text in
 * final public fields, filled by the subclass with views it found by id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.tabs.TabLayout;

public abstract class SearchTabBaseBinding extends ViewDataBinding {

    public final EditText searchInput;

    public final ImageView searchIcon;

    public final TextView cancelText;

    public SearchTabBaseBinding(Object _bindingComponent, View _root, EditText searchInput, ImageView searchIcon,
                                   TabLayout tabLayout,
                                   TextView cancelText
    ) {
        super(_bindingComponent, _root, 0);
        this.searchInput = searchInput;
        this.searchIcon = searchIcon;
        this.cancelText = cancelText;
    }
}
