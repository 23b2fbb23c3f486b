package app.queue;

import i5.b_2;

/**
 * An interface that declares a Queue and assumes that its contents can be cancelled or disposed.
 */
public interface TaskQueue extends IndexedQueue, b_2 {
}
