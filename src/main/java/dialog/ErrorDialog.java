/*
 * A DialogFragment whose public fields must be set before it is shown, since onCreateDialog reads
 * them only when it builds the dialog.
 */
package dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * A message dialog with one button that runs confirmListener.
 */
public class ErrorDialog extends DialogFragment {

    public String title;
    public String message;
    public String confirmText;
    public boolean cancelable;
    public Runnable confirmListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With false, back press and outside taps do nothing, so the user can leave only through
        // the button.
        setCancelable(cancelable);
        return new AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(confirmText, (dialog, which) -> {
                    if (confirmListener != null) confirmListener.run();
                })
                .create();
    }
}
