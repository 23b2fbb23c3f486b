/*
 * Names a setting by a non-empty key and carries a default value and the DigestUpdater that writes
 * it into a digest. Equality and hash use the key alone, so two options with the same key but
 * different defaults are equal and collide as map keys. Options fills the volatile cachedBytes
 * field lazily with the key's bytes.
 */
package app.image.option;

import android.text.TextUtils;

public final class Option {
    public static final AppHelper DEFAULT_UPDATER = new AppHelper();
    public final Object value;
    public final DigestUpdater updater;
    public final String key;
    public volatile byte[] cachedBytes;

    public Option(String key, Object value, DigestUpdater updater) {
        // Null and empty keys both throw, so equals and hashCode always have a key to use.
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("Must not be null or empty");
        }
        this.key = key;
        this.value = value;
        this.updater = updater;
    }

    public static Option of(Object value, String key) {
        return new Option(key, value, DEFAULT_UPDATER);
    }

    public final boolean equals(Object o) {
        if (o instanceof Option) {
            return this.key.equals(((Option) o).key);
        }
        return false;
    }

    public final int hashCode() {
        return this.key.hashCode();
    }

    public final String toString() {
        return Preconditions.appendAll(new StringBuilder("Option{key='"), this.key, "'}");
    }
}
