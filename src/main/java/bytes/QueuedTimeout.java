/*
 * A static head starts a singly linked list of nodes; the idle constant is one minute, also given
 * in nanoseconds.
 */
package bytes;

import java.util.concurrent.TimeUnit;

/**
 * A node of the timeout queue, sorted by deadline behind a shared head node.
 */
public class QueuedTimeout {
    public static final long IDLE_MILLIS = 60000;
    public static final long IDLE_NANOS = TimeUnit.MILLISECONDS.toNanos(IDLE_MILLIS);
    public static QueuedTimeout head;
    public QueuedTimeout next;
    public long deadline;
}
