/*
 * Binds a search screen with a ConstraintLayout root and passes eight views, from the search box
 * and buttons to the result list and its refresh layout, into the base class fields. The
 * constructor maps them, tags the root with this binding and marks it dirty; executeBindings
 * clears that single flag and hasPendingBindings reports it.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.android.gameinstaller.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class SearchActivityBinding extends SearchBaseBinding  {

    public static final SparseIntArray sViewsWithIds;
    public long mDirtyFlags = -1L;
    static {
        // Eight ids take slots 1 to 8 and slot 0 is the root, hence the 9 passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.grey_tv, 1);
        sViewsWithIds.put(R.id.title_tv, 2);
        sViewsWithIds.put(R.id.et_search, 3);
        sViewsWithIds.put(R.id.iv_clear, 4);
        sViewsWithIds.put(R.id.btn_search, 5);
        sViewsWithIds.put(R.id.tv_empty_view, 6);
        sViewsWithIds.put(R.id.refresh_layout, 7);
        sViewsWithIds.put(R.id.data_rv, 8);
    }
    public SearchActivityBinding(View view) {
        this(view, ViewDataBinding.mapBindings(view, 9, null, sViewsWithIds));
    }

    private SearchActivityBinding(View root, Object[] bindings) {
        // Arguments follow the base constructor's order, not slot order: for example btn_search
        // sits in slot 5 and arrives first as searchButton, while grey_tv in slot 1 arrives fourth
        // as greyText.
        super(null, root, (Button)
                bindings[5],
                (RecyclerView)
                bindings[8],
                (EditText)
                bindings[3],
                (TextView)
                bindings[1],
                (ImageView)
                bindings[4],
                (SmartRefreshLayout)
                bindings[7],
                (TextView)
                bindings[2],
                (TextView)
                bindings[6]
        );
        final ConstraintLayout searchActivityMainLl = (ConstraintLayout)
                bindings[0];
        searchActivityMainLl.setTag(null);
        // Lets DataBindingUtil.getBinding return this object when given the root view.
        root.setTag(R.id.dataBinding, this);
        markAllDirty();
    }
    @Override
    public final void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }
    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets flag 1 so hasPendingBindings reports dirty after construction.
     */
    public final void markAllDirty() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }
}
