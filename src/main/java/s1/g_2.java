package s1;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * PaaS signing settings written by PaasConfig.loadConfig and read by HeaderInterceptor.
 */
public final class g_2 {
    public static String paasAppId;
    public static String paasSecret;
    public static String paasSignatureVersion;
    public static String paasPlatform;
    /** cuid and version headers; nothing sets them, and addHeader rejects null. */
    public static String e = "";
    public static String f = "";

    /** HMAC-SHA256 of data under key. */
    public static byte[] z(byte[] key, byte[] data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
