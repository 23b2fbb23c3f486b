package app.queue;

import g5.l_2;

/**
 * Single-method interface, so a lambda can implement it.
 */
public interface ValueProvider {
  l_2 provide();
}
