/*
 * Binds a download-item layout with a ConstraintLayout root and hands its icon, name and progress
 * views to the base class fields. Construction finds the views, tags the root with this binding
 * and marks it dirty; executeBindings only clears that flag.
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

public final class DownloadItemBinding extends DownloadItemBaseBinding  {

    public static final SparseIntArray sViewsWithIds;
    /**
     * Starts with all bits set; the constructor's markAllDirty call replaces it with 1 before
     * construction finishes.
     */
    public long mDirtyFlags = -1L;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_app_icon, 1);
        sViewsWithIds.put(R.id.tv_app_name, 2);
        sViewsWithIds.put(R.id.tv_download_progress, 3);
    }

    public DownloadItemBinding(View view) {
        this(view, ViewDataBinding.mapBindings(view, 4, null, sViewsWithIds));
    }

    private DownloadItemBinding(View root, Object[] bindings) {
        // Slot order follows the id map: 1 is the icon, 2 the name, 3 the progress view; a layout
        // with another widget type at any of them fails here with ClassCastException.
        super(null, root, 
                (ImageView)
                bindings[1],
                (TextView)
                bindings[2],
                (ProgressTextView)
                bindings[3]
        );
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
