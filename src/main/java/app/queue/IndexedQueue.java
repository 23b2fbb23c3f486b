package app.queue;

/**
 * A Queue that also provides the ability to get the index of a given value.
 */
public interface IndexedQueue extends Queue {
  /**
   * Returns the position of the given value within the queue.
   */
  int indexOf(int value);
}
