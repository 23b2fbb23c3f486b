package app.viewmodel;

import app.collect.ErrorConsumer;
import kotlin.jvm.functions.Function1;

/**
 * Utility used by {@link ViewModelFactory} to define an
 * initializer for a specific ViewModel class, and a lambda
 * that is able to create it.
 */
public final class Initializer {
  public final Class type;
  public final Function1 creator;

  /**
   * Creates an initializer for the given class that uses the default creator, which
   * {@link ViewModelFactory#create(Class, MutableExtras)} invokes.
   * @param type ViewModel class
   */
  public Initializer(Class type) {
    super();
    // Every initializer gets ErrorConsumer.DEFAULT as its creator, and the factory calls it with
    // the extras.
    Function1 creator = ErrorConsumer.DEFAULT;
    this.type = type;
    this.creator = creator;
  }
}
