/*
 * An Rx consumer that shows one fixed string resource as a toast. It uses the application context,
 * so it keeps no activity alive.
 */
package app.util;

import android.widget.Toast;

import com.android.ginstaller.App;

import io.reactivex.functions.Consumer;

/**
 * Shows the string resource resId as a short toast each time a value arrives.
 */
public final class ToastConsumer implements Consumer<Object> {

    public final int resId;

    public ToastConsumer(int resId) {
        this.resId = resId;
    }

    @Override
    public void accept(Object ignored) {
        Toast.makeText(App.context, resId, Toast.LENGTH_SHORT).show();
    }
}
