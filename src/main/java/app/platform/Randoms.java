/*
 * Singleton whose source() returns a new PerThreadRandom on every call, never a cached one.
 */
package app.platform;

import app.random.PerThreadRandom;
import app.random.RandomSource;

/**
 * The platform's random number source.
 */
public final class Randoms {
  public static final Randoms INSTANCE = new Randoms();

  public RandomSource source() {
    return new PerThreadRandom();
  }
}
