/*
 * Writes one option's key bytes and value into a digest for Options.updateDigest.
 */
package app.image.option;

import java.security.MessageDigest;

public interface DigestUpdater {
    void updateDigest(byte[] keyBytes, Object value, MessageDigest messageDigest);
}
