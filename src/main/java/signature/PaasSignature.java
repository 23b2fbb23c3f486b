/*
 * Holds the PaaS signing settings as shared statics and supplies the two hash steps a signature
 * uses. hmacSha256 keys a MAC with raw secret bytes, and sha256Hex digests text into lowercase hex
 * through HexEncoder.
 */
package signature;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import crypto.HexEncoder;

/**
 * PaaS signing settings written by PaasConfig.loadConfig and read by HeaderInterceptor, and the
 * hashes of the signature.
 */
public final class PaasSignature {
    public static String paasAppId;
    public static String paasSecret;
    public static String paasSignatureVersion;
    public static String paasPlatform;
    /** cuid and version headers; nothing sets them, and addHeader rejects null. */
    public static String cuid = "";
    public static String version = "";

    /** HMAC-SHA256 of data under key. */
    public static byte[] hmacSha256(byte[] key, byte[] data) {
        // Lookup and key errors are rethrown unchecked, so callers need no catch block and a
        // failure still stops the signing.
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lowercase hex SHA-256 of the UTF-8 bytes of text. */
    public static String sha256Hex(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // Encoding as UTF-8 fixes the input bytes whatever the platform charset, so the same
            // text gives the same hex on every device.
            return HexEncoder.encode(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
