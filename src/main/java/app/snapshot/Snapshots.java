/*
 * Builds an independent list from a collection, skipping nulls, so callers can iterate it without
 * seeing later changes.
 */
package app.snapshot;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Copies of collections that are safe to walk while the original changes.
 */
public final class Snapshots {
  /** The non-null elements of the collection, in its iteration order. */
  public static <T> List<T> snapshot(Collection<T> c) {
    // The list is sized to the full count up front; dropped nulls only leave spare capacity.
    List<T> result = new ArrayList<>(c.size());
    for (T item : c) {
      if (item != null) {
        result.add(item);
      }
    }
    return result;
  }
}
