package app.queue;

import io.reactivex.disposables.Disposable;

/**
 * An interface that declares a Queue and assumes that its contents can be cancelled or disposed.
 */
public interface TaskQueue extends IndexedQueue, Disposable {
}
