package app.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.internal.Intrinsics;

/**
 * A {@link ViewModelProvider.Factory} that creates {@link ViewModel} instances from a list of {@link Initializer}s.
 */
public final class ViewModelFactory implements ViewModelProvider.Factory {
  public final Initializer[] initializers;

  public ViewModelFactory(Initializer... initializers) {
    super();
    Intrinsics.checkNotNullParameter(initializers, "initializers");
    this.initializers = initializers;
  }

  // Factory Implementation: the providers call create(Class), which starts with no extras.
  @Override
  public final ViewModel create(Class modelClass) {
    return create(modelClass, new MutableExtras(Extras.EMPTY));
  }

  public final ViewModel create(Class modelClass, MutableExtras extras) {
    final Initializer[] initializers = this.initializers;
    ViewModel instance = null;
    // The loop has no break, so if several initializers match the class, the last one's result
    // wins.
    for (Initializer initializer : initializers) {
      if (Intrinsics.areEqual(initializer.type, modelClass)) {
        Object result = initializer.creator.invoke(extras);
        // A result that is not a ViewModel becomes null and leads to the exception below, unless a
        // later match replaces it.
        instance = ((result instanceof ViewModel) ? (ViewModel) result : null);
      }
    }
    if (instance == null) {
      throw new IllegalArgumentException("No initializer set for given class "
                                         + modelClass.getName());
    }
    return instance;
  }
}
