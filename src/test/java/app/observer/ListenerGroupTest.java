/*
 * Checks that ListenerGroup passes pause, resume and destroy on to every Listener in its listeners
 * list, and that a listener removed from the list gets no later calls. Recorder writes one letter
 * per call, so the call order can be compared as a string.
 */
package app.observer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import app.listener.Listener;

/** Lifecycle fan-out. */
public class ListenerGroupTest {
    private static final class Recorder implements Listener {
        final StringBuilder calls = new StringBuilder();
        @Override public void pause() { calls.append("p"); }
        @Override public void resume() { calls.append("r"); }
        @Override public void destroy() { calls.append("d"); }
    }

    @Test
    public void forwardsPauseResumeDestroyToEveryListener() {
        ListenerGroup group = new ListenerGroup();
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        group.listeners.add(first);
        group.listeners.add(second);
        group.pause();
        group.resume();
        // second leaves before destroy, so it ends with "pr" while first gets all three calls,
        // "prd".
        group.listeners.remove(second);
        group.destroy();
        assertEquals("prd", first.calls.toString());
        assertEquals("pr", second.calls.toString());
    }
}
