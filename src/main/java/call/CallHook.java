/*
 * Single-method contract for stopping a call that is already running.
 */
package call;

/**
 * Cancels a running call.
 */
public interface CallHook {
    void cancel();
}
