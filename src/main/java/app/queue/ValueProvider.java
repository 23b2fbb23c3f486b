/*
 * Supplies values through the RxJava Observable returned by provide.
 */
package app.queue;

import io.reactivex.Observable;

public interface ValueProvider {
  Observable provide();
}
