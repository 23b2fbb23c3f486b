package app.viewmodel;

import kotlin.jvm.internal.Intrinsics;

/**
 * Initializes an {@link Extras} object with the properties of another instance for automatic setup.
 *
 * @param initialExtras An {@link Extras} object to provide the initialization data.
 */
public final class MutableExtras extends Extras {
  public MutableExtras(Extras initialExtras) {
    super();
    Intrinsics.checkNotNullParameter(initialExtras, "initialExtras");
    // The instance starts out with every entry of initialExtras.
    values.putAll(initialExtras.values);
  }
}
