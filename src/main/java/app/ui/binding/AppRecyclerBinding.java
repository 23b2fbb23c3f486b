/*
 * Binds a layout whose root view is itself a RecyclerView, which is exposed through the base
 * class's recyclerView field. A single dirty flag, set by markAllDirty during construction and
 * cleared by executeBindings, is all the state kept.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.android.gameinstaller.R;

public final class AppRecyclerBinding extends RecyclerBaseBinding  {

    public long mDirtyFlags = -1L;

    public AppRecyclerBinding(View view) {
        // One slot and no id map: slot 0 is the root, and the constructor casts it to
        // RecyclerView.
        this(view, ViewDataBinding.mapBindings(view, 1, null, null));
    }

    private AppRecyclerBinding(View root, Object[] bindings) {
        super(null, root, (RecyclerView)
                bindings[0]
        );
        recyclerView.setTag(null);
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
     * Leaves the binding dirty with flag 1 until executeBindings clears it.
     */
    public final void markAllDirty() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }
}
