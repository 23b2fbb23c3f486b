/*
 * Binds an update-all screen whose root LinearLayout holds a RecyclerView, a ConstraintLayout and
 * a text view. It follows the common construct, mark dirty, clear cycle with the dirty flag as its
 * only state; the three child views are type-checked but not kept.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.android.gameinstaller.R;

public final class UpdateAllBinding extends BaseBinding {

    public static final SparseIntArray sViewsWithIds;
    public long mDirtyFlags = -1L;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.list_rv, 1);
        sViewsWithIds.put(R.id.update_all_llyt, 2);
        sViewsWithIds.put(R.id.update_all_tv, 3);
    }

    public UpdateAllBinding(View view) {
        // Four slots: the root, then list_rv, update_all_llyt and update_all_tv in slots 1 to 3.
        this(view, ViewDataBinding.mapBindings(view, 4, null, sViewsWithIds));
    }

    private UpdateAllBinding(View root, Object[] bindings) {
        // Uses the BaseBinding constructor that takes a local field count, passing 0.
        super(null, root, 0);
        final RecyclerView listRv = (RecyclerView)
                bindings[1];
        final ConstraintLayout updateAllLlyt = (ConstraintLayout)
                bindings[2];
        final TextView updateAllTv = (TextView)
                bindings[3];
        final LinearLayout mboundView0 = (LinearLayout)
                bindings[0];
        mboundView0.setTag(null);
        root.setTag(R.id.dataBinding, this);
        markAllDirty();
    }
    @Override
    public final void executeBindings() {
        // Clears the flag under the lock hasPendingBindings reads it with; no view is written
        // here.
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
     * Called last in the constructor, so a new binding reports dirty until executeBindings runs.
     */
    public final void markAllDirty() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }
}
