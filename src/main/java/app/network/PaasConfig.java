/*
 * Reads three properties and writes them into static fields of PaasSignature, which affects all
 * code in the process that reads those fields. Each value has its newlines removed and is trimmed.
 * A missing or blank value falls back to a fixed default, and the platform field is always set to
 * a constant.
 */
package app.network;

import android.text.TextUtils;

import java.util.Properties;

import kotlin.text.StringsKt;
import signature.PaasSignature;

public final class PaasConfig {

    /**
     * loadConfig is static, so it neither reads nor sets this field.
     */
    public UpdateApi api;

    public static void loadConfig(Properties properties) {
        String paasAppId = properties.getProperty("paas_app_id");
        if (paasAppId != null) {
            // For example, "abc\n" becomes "abc", and " a\nb " becomes "ab".
            paasAppId = StringsKt.trim(StringsKt.replace(paasAppId, "\n", "", false)).toString();
        } else {
            paasAppId = null;
        }

        String paasSecret = properties.getProperty("paas_secret");
        if (paasSecret != null) {
            paasSecret = StringsKt.trim(StringsKt.replace(paasSecret, "\n", "", false)).toString();
        } else {
            paasSecret = null;
        }

        String paasSignatureVersion = properties.getProperty("paas_signature_version");
        if (paasSignatureVersion != null) {
            paasSignatureVersion = StringsKt.trim(StringsKt.replace(paasSignatureVersion, "\n", "", false)).toString();
        } else {
            paasSignatureVersion = null;
        }

        // TextUtils.isEmpty is true for null and for length zero, so a value made only of
        // whitespace and newlines also takes the default.
        if (!TextUtils.isEmpty(paasAppId)) {
            PaasSignature.paasAppId = paasAppId;
        } else {
            PaasSignature.paasAppId = "YOUR_PAAS_APP_ID";
        }

        if (!TextUtils.isEmpty(paasSecret)) {
            PaasSignature.paasSecret = paasSecret;
        } else {
            PaasSignature.paasSecret = "YOUR_PAAS_SECRET";
        }

        if (!TextUtils.isEmpty(paasSignatureVersion)) {
            PaasSignature.paasSignatureVersion = paasSignatureVersion;
        } else {
            PaasSignature.paasSignatureVersion = "20251120";
        }
        PaasSignature.paasPlatform = "PaaS";
    }
}
