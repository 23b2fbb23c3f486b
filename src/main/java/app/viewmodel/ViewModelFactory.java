package app.viewmodel;

import androidx.lifecycle.p0_2;
import androidx.lifecycle.r0_2;

import s1.g_2;

/**
 * A {@link r0_2} that creates {@link p0_2} instances from a list of {@link Initializer}s.
 */
public final class ViewModelFactory implements r0_2 {
  public final Initializer[] initializers;

  public ViewModelFactory(Initializer... initializers) {
    super();
    g_2.j(initializers, "initializers");
    this.initializers = initializers;
  }

  // Factory Implementation
  @Override
  public final p0_2 l(Class modelClass, MutableExtras extras) {
    final Initializer[] initializers = this.initializers;
    p0_2 instance = null;
    // The loop has no break, so if several initializers match the class, the last one's result
    // wins.
    for (Initializer initializer : initializers) {
      if (g_2.c(initializer.type, modelClass)) {
        Object result = initializer.creator.invoke(extras);
        // A result that is not a p0_2 becomes null and leads to the exception below, unless a
        // later match replaces it.
        instance = ((result instanceof p0_2) ? (p0_2) result : null);
      }
    }
    if (instance == null) {
      throw new IllegalArgumentException("No initializer set for given class "
                                         + modelClass.getName());
    }
    return instance;
  }
}
