package app.random;

import app.platform.Randoms;

/**
 * Provides the base class for random number sources.
 */
public abstract class RandomSource {
  public static final SerializableRandom SERIALIZABLE = new SerializableRandom();
  /**
   * Set once when the class loads, from the platform source.
   */
  public static final RandomSource delegate = Randoms.INSTANCE.source();

  public abstract int nextInt();
}
