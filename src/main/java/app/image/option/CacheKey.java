/*
 * Keys write their identity bytes into a MessageDigest, and CHARSET supplies UTF-8 for encoding
 * strings.
 */
package app.image.option;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * A key whose identity can be written into a digest.
 */
public interface CacheKey {
    Charset CHARSET = Charset.forName("UTF-8");

    void updateDigest(MessageDigest messageDigest);
}
