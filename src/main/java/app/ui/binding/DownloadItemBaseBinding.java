/*
 * Base for a download-item binding that exposes the item's icon, name and progress view as final
 * public fields, so callers reach them without looking views up by id; the subclass passes in the
 * views it found.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.android.ginstaller.ProgressTextView;

public abstract class DownloadItemBaseBinding extends ViewDataBinding {

    public final ImageView appIcon;

    public final TextView appName;

    public final ProgressTextView downloadProgress;

    public DownloadItemBaseBinding(Object _bindingComponent, View _root, 
        ImageView appIcon, TextView appName, ProgressTextView downloadProgress
    ) {
        super(_bindingComponent, _root, 0);
        this.appIcon = appIcon;
        this.appName = appName;
        this.downloadProgress = downloadProgress;
    }
}
