package app.random;

import java.util.Random;

/**
 * Simple adapter base class for a {@link RandomSource} implementation that draws its values
 * from a {@link Random} instance.
 */
public abstract class RandomBase extends RandomSource {
  @Override
  public final int nextInt() {
    return random().nextInt();
  }

  /**
   * Subclasses choose which Random backs each nextInt call.
   */
  public abstract Random random();
}
