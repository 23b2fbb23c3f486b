/*
 * Binds a download-item layout whose root is a ConstraintLayout. mapBindings finds the root and
 * three child views by id, and the constructor checks their types, tags the root with this binding
 * and marks it dirty. The dirty flag is the only state: markAllDirty sets it, executeBindings
 * clears it and hasPendingBindings reports whether it is nonzero, each under this object's lock.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.android.gameinstaller.R;
import com.android.ginstaller.ProgressTextView;

public final class AppDownloadItemBinding extends BaseBinding {

    /**
     * Maps each child view id to its slot in the mapBindings array; slot 0 is kept for the root,
     * so the three ids take slots 1 to 3.
     */
    public static final SparseIntArray sViewsWithIds;
    public long mDirtyFlags = -1L;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_app_icon, 1);
        sViewsWithIds.put(R.id.tv_app_name, 2);
        sViewsWithIds.put(R.id.tv_download_progress, 3);
    }

    public AppDownloadItemBinding(View view) {
        // Asks for 4 slots, the root plus the three mapped ids; an id missing from the layout
        // leaves its slot null.
        this(view, ViewDataBinding.mapBindings(view, 4, null, sViewsWithIds));
    }

    private AppDownloadItemBinding(View root, Object[] bindings) {
        super(null, root);
        // The icon and name casts still check the view types at construction, though neither view
        // is kept in a field.
        final ImageView ivAppIcon = (ImageView)
                bindings[1];
        final TextView tvAppName = (TextView)
                bindings[2];
        // Throws ClassCastException unless tv_download_progress is a ProgressTextView.
        final ProgressTextView tvDownloadProgress = (ProgressTextView)
                bindings[3];
        final ConstraintLayout mboundView0 = (ConstraintLayout)
                bindings[0];
        mboundView0.setTag(null);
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
     * Sets flag 1, which hasPendingBindings reports as dirty, then calls requestRebind.
     */
    public final void markAllDirty() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }
}
