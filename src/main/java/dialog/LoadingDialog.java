/*
 * A bare Dialog subclass that adds nothing; callers supply its content layout.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * A plain dialog; callers set R.layout.loading_dialog as its content.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
    }
}
