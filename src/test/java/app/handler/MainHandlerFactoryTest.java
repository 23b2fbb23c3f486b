/*
 * Checks that MainHandlerFactory builds a handler on the given looper whose sent messages are
 * marked asynchronous, so sync barriers in the message queue do not hold them back.
 */
package app.handler;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An async handler on the main looper. */
@RunWith(RobolectricTestRunner.class)
public class MainHandlerFactoryTest {
    @Test
    public void createHandlerGivesAnAsyncHandlerOnTheLooper() {
        Handler handler = MainHandlerFactory.INSTANCE.createHandler(Looper.getMainLooper());
        assertSame(Looper.getMainLooper(), handler.getLooper());
        Message message = Message.obtain(handler, () -> { });
        handler.sendMessage(message);
        // The flag is read after sendMessage because the handler sets it while enqueueing.
        assertTrue(message.isAsynchronous());
    }
}
