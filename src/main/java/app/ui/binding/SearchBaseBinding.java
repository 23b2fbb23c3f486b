/*
 * Base for the search screen binding, holding the input, the clear and search buttons, the result
 * list, its refresh layout and three text views as final public fields. The subclass finds each
 * view by id and passes it through the constructor, so the fields are fixed once construction
 * ends.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public abstract class SearchBaseBinding extends ViewDataBinding {

    public final Button searchButton;

    public final RecyclerView dataList;

    public final EditText searchInput;

    public final TextView greyText;

    public final ImageView clearButton;

    public final SmartRefreshLayout refreshLayout;

    public final TextView titleText;

    public final TextView emptyView;


    /**
     * Parameter order differs from the field order above, so a subclass must match each argument
     * to its role by position.
     */
    public SearchBaseBinding(Object _bindingComponent, View _root, Button searchButton,
                                RecyclerView dataList, EditText searchInput, TextView greyText,
                                ImageView clearButton, SmartRefreshLayout refreshLayout,
                                TextView titleText, TextView emptyView
    ) {
        super(_bindingComponent, _root, 0);
        this.searchButton = searchButton;
        this.dataList = dataList;
        this.searchInput = searchInput;
        this.greyText = greyText;
        this.clearButton = clearButton;
        this.refreshLayout = refreshLayout;
        this.titleText = titleText;
        this.emptyView = emptyView;
    }
}
