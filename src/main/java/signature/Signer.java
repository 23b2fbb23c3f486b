/*
 * Lists the four header names covered by a signature, and percent-encodes query parts.
 */
package signature;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

/**
 * Names of the signed headers and the percent-encoding of the canonical query string.
 */
public final class Signer {

    public static List<String> getSignedHeaders() {
        return Arrays.asList("Arm-App-Id", "Arm-Timestamp", "Arm-Signature-Nonce", "Arm-Key-Version");
    }

    /** URL-encodes value in UTF-8 with spaces as %20, '*' as %2A and '~' kept; null gives "". */
    public static String encodeComponent(String value) {
        if (value == null) {
            return "";
        }
        try {
            // URLEncoder does form encoding, so the replacements adjust it: "a b*~" becomes
            // "a+b*%7E" and then "a%20b%2A~". A literal + was already %2B and stays that way.
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
