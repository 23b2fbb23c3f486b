package app.random;

import java.util.Random;

import kotlin.jvm.internal.Intrinsics;

/**
 * Random number generator that keeps a separate {@link Random} for each thread.
 */
public final class PerThreadRandom extends RandomBase {
  public final ThreadLocalFactory holder;

  public PerThreadRandom() {
    super();
    // Mode 0 makes the holder give each calling thread its own Random.
    holder = new ThreadLocalFactory(0);
  }

  @Override
  public final Random random() {
    Object value = holder.get();
    Intrinsics.checkNotNullExpressionValue(value, "implStorage.get()");
    return (Random) value;
  }
}
