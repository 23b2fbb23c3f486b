/*
 * A plain holder that pairs a mutable payload with the monitor used to guard it.
 */
package app.sync;

/**
 * Target of MessageHandler's other kind: a payload guarded by lock.
 */
public final class SyncHolder {
    public final Object lock = new Object();
    public Object payload;
}
