/*
 * Checks that a MessageHandler built with kind 2 and a SyncHolder stores a message's obj in the
 * holder's payload when what is 0.
 */
package app.home.ui;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.sync.SyncHolder;

/** MessageHandler's SyncHolder kind: a what-0 message hands its object to the holder. */
@RunWith(RobolectricTestRunner.class)
public class MessageHandlerTest {
    @Test
    public void whatZeroDeliversThePayloadToTheHolder() {
        SyncHolder holder = new SyncHolder();
        Handler handler = new Handler(Looper.getMainLooper(), new MessageHandler(2, holder));
        Object payload = new Object();
        handler.sendMessage(handler.obtainMessage(0, payload));
        // Idling the main looper delivers the queued message before the payload is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(payload, holder.payload);
    }
}
