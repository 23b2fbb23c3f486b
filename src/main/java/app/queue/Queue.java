package app.queue;

/**
 * Provides a common interface to interact with a collection of data that is ordered
 * sequentially.
 *
 * @see IndexedQueue
 * @see TaskQueue
 */
public interface Queue {
  void clear();
  boolean isEmpty();
  /**
   * The boolean result reports whether the value was taken in.
   */
  boolean offer(Object value);
  Object poll();
}
