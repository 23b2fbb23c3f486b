package app.random;

import java.io.Serializable;

/**
 * Serializable random source that delegates to the platform's default source.
 */
public final class SerializableRandom extends RandomSource implements Serializable {
  @Override
  public final int nextInt() {
    // Holds no state of its own; every value comes from the shared delegate.
    return delegate.nextInt();
  }
}
