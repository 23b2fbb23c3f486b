/*
 * Keeps one list of entries that is read in two ways: collect casts each entry it reaches to
 * Mapping, and find casts each one to Registration. Both methods lock on the registry instance.
 */
package app.viewmodel;

import app.image.option.SizeProvider;

import java.util.ArrayList;

import app.mapping.Mapping;
import app.registry.Registration;

/**
 * Holds registered entries and looks them up by class.
 */
public final class InitializerRegistry {
  public final ArrayList entries;

  public InitializerRegistry(int kind) {
    super();
    // Every kind starts out with an empty list.
    entries = new ArrayList();
  }

  public final synchronized ArrayList collect(Class type, Class target) {
    ArrayList list = new ArrayList();
    // When target is already a supertype of type, only target is returned and the entries are
    // never read.
    if (target.isAssignableFrom(type)) {
      list.add(target);
      return list;
    }

    // Each matching mapping adds target again, so two matches give a list holding target twice.
    for (Mapping mapping : (ArrayList<Mapping>) entries) {
      final boolean test = mapping.from.isAssignableFrom(type)
                        && target.isAssignableFrom(mapping.to);
      if (test) {
        list.add(target);
      }
    }
    return list;
  }

  public final synchronized SizeProvider find(Class type) {
    int size = entries.size();
    // The first registration in list order whose type is a supertype of the argument wins. A null
    // result means none matched.
    for (int i = 0; i < size; i++) {
      Registration registration = (Registration) entries.get(i);
      if (registration.type.isAssignableFrom(type)) {
        return registration.provider;
      }
    }

    return null;
  }
}
