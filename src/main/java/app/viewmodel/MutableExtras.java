package app.viewmodel;

import s1.g_2;

/**
 * Initializes an {@link Extras} object with the properties of another instance for automatic setup.
 *
 * @param initialExtras An {@link Extras} object to provide the initialization data.
 */
public final class MutableExtras extends Extras {
  public MutableExtras(Extras initialExtras) {
    super();
    g_2.j(initialExtras, "initialExtras");
    // The instance starts out with every entry of initialExtras.
    values.putAll(initialExtras.values);
  }
}
