/*
 * An abstract bag of keyed values; the LinkedHashMap keeps them in insertion order.
 */
package app.viewmodel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Extra values handed to a ViewModel creator, by key.
 */
public abstract class Extras {
  /** Holds no values. */
  public static final Extras EMPTY = new Extras() {
  };

  public final Map<Object, Object> values = new LinkedHashMap<>();
}
