/*
 * Keeps option values in an ArrayMap keyed by Option and feeds each one to a MessageDigest through
 * that option's own updater, together with the cached key bytes. Lookups fall back to the option's
 * default when the map holds no entry for it. Equality and hash come from the map, so they depend
 * on both stored keys and stored values.
 */
package app.image.option;

import androidx.collection.ArrayMap;

import java.security.MessageDigest;

public final class Options implements CacheKey {
    public final ArrayMap values = new ArrayMap();

    @Override
    public final void updateDigest(MessageDigest messageDigest) {
        for (int i = 0; i < this.values.size(); i++) {
            Option option = (Option) this.values.keyAt(i);
            Object value = this.values.valueAt(i);
            DigestUpdater digestUpdater = option.updater;
            if (option.cachedBytes == null) {
                // Encodes the key once per Option and reuses the bytes afterwards; two threads
                // racing here only produce the same bytes twice.
                option.cachedBytes = option.key.getBytes(CacheKey.CHARSET);
            }
            digestUpdater.updateDigest(option.cachedBytes, value, messageDigest);
        }
    }

    public final Object getValue(Option option) {
        ArrayMap map = this.values;
        // containsKey tells a stored null from a missing entry: a stored null is returned, while a
        // missing entry gives the option's default.
        return map.containsKey(option) ? map.getOrDefault(option, null) : option.value;
    }

    public final boolean equals(Object o) {
        if (o instanceof Options) {
            return this.values.equals(((Options) o).values);
        }
        return false;
    }

    public final int hashCode() {
        return this.values.hashCode();
    }

    public final String toString() {
        return "Options{values=" + this.values + '}';
    }
}
