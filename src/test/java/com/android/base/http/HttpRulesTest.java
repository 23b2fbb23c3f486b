/*
 * Recomputes the Arm-Signature that HeaderInterceptor puts on GET, JSON and form requests, and
 * checks the retry counts of RetryInterceptor and ApiRetryInterceptor and the download client's
 * call timeout. Every client ends in terminal, which records each request and answers with the
 * next queued status code, so no request leaves the process. expected builds the canonical request
 * from the sorted query, four lower-cased signed headers and the SHA-256 of the payload, and
 * hashes it into a string-to-sign. It then derives a key in two HMAC-SHA256 steps (secret over
 * timestamp plus nonce, then over "PaaS" plus app id) and signs with that key. Because JUnit
 * creates a new instance for each test, sent and codes start empty every time.
 */
package com.android.base.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import core.CoreManager;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import signature.PaasSignature;

/** Signing rules of HeaderInterceptor and the retry counts of the two retry interceptors. */
@RunWith(RobolectricTestRunner.class)
public class HttpRulesTest {
    private final List<Request> sent = new ArrayList<>();
    private final List<Integer> codes = new ArrayList<>();

    /** The last interceptor: records the request and answers with the next queued code (200 when none). */
    private final Interceptor terminal = chain -> {
        sent.add(chain.request());
        // Queued codes are used first in, first out; once the queue is empty every try gets 200.
        int code = codes.isEmpty() ? 200 : codes.remove(0);
        return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(code).message("m")
                .body(ResponseBody.create("{}", MediaType.get("application/json"))).build();
    };

    @Before
    public void loadConfig() {
        // The signing values are read from PaasSignature, so it must be loaded before any request
        // is signed.
        assertTrue(CoreManager.getInstanceNo().length() > 0); // CoreManager has loaded paas.properties into PaasSignature
    }

    private Request signed(Request request) throws Exception {
        // HeaderInterceptor comes before terminal, so the request terminal records is the signed
        // one, and signed returns it.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new HeaderInterceptor()).addInterceptor(terminal).build();
        client.newCall(request).execute().close();
        return sent.get(sent.size() - 1);
    }

    private static String sha256(String s) throws Exception {
        return hex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
    }

    private static byte[] hmac(byte[] key, String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        // For a byte argument, %02x prints the unsigned value, so -1 becomes "ff", not "ffffffff".
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** The signature the rules give for this request, its canonical query string and its payload. */
    private static String expected(Request r, String query, String payload) throws Exception {
        // The timestamp and nonce are made inside the interceptor, so they are read back from the
        // sent request instead of being predicted.
        String ts = r.header("Arm-Timestamp"), nonce = r.header("Arm-Signature-Nonce");
        String canonical = query + "\n"
                + "arm-app-id:" + PaasSignature.paasAppId.toLowerCase(Locale.ROOT) + "\n"
                + "arm-key-version:" + PaasSignature.paasSignatureVersion.toLowerCase(Locale.ROOT) + "\n"
                + "arm-signature-nonce:" + nonce + "\n"
                + "arm-timestamp:" + ts + "\n"
                + "arm-app-id;arm-key-version;arm-signature-nonce;arm-timestamp\n" + sha256(payload);
        String toSign = "ARM-HMAC-SHA256\n" + ts + "\n" + sha256(canonical);
        // The signing key depends on the timestamp and nonce, so each request is signed with a
        // fresh key.
        byte[] k1 = hmac(PaasSignature.paasSecret.getBytes(StandardCharsets.UTF_8), ts + nonce);
        byte[] k2 = hmac(k1, "PaaS" + PaasSignature.paasAppId);
        return hex(hmac(k2, toSign));
    }

    @Test
    public void signingRules() throws Exception {
        // GET: query sorted by name then value, RFC 3986 encoding, empty payload.
        Request get = signed(new Request.Builder().url("http://127.0.0.1/p?b=2&a=x%20y&a=1&c=*~&d").build());
        // The query b=2&a=x%20y&a=1&c=*~&d sorts to a=1 before a=x%20y (equal names ordered by
        // value), then b, then c; "*" becomes %2A while "~" stays, and d with no value becomes
        // "d=".
        assertEquals(expected(get, "a=1&a=x%20y&b=2&c=%2A~&d=", ""), get.header("Arm-Signature"));
        assertEquals(PaasSignature.paasAppId, get.header("Arm-App-Id"));
        assertEquals(PaasSignature.paasSignatureVersion, get.header("Arm-Key-Version"));
        assertEquals(CoreManager.getInstanceNo(), get.header("Arm-Instance-No"));
        // Besides the signature, the interceptor adds the app id, key version, instance number and
        // a 32-character nonce as headers.
        assertEquals(32, get.header("Arm-Signature-Nonce").length());

        // JSON POST: the body text is the payload; its fields are not query parameters.
        String json = "{\"taskId\":7,\"taskResult\":\"ok\"}";
        Request post = signed(new Request.Builder().url("http://127.0.0.1/p?z=1")
                .post(RequestBody.create(json, MediaType.get("application/json;charset=UTF-8"))).build());
        // Only z=1 from the URL is signed as query; the JSON text is hashed as the payload.
        assertEquals(expected(post, "z=1", json), post.header("Arm-Signature"));

        // Form POST: fields join the query parameters and the payload stays empty.
        Request form = signed(new Request.Builder().url("http://127.0.0.1/p?b=1")
                .post(new FormBody.Builder().add("a", "q r").add("b", "0").build()).build());
        // The form fields merge with the URL's b=1 and are sorted, so b=0 comes before b=1; the
        // space in "q r" is encoded as %20, not "+".
        assertEquals(expected(form, "a=q%20r&b=0&b=1", ""), form.header("Arm-Signature"));
    }

    @Test
    public void retryCounts() throws Exception {
        OkHttpClient download = new OkHttpClient.Builder().addInterceptor(new RetryInterceptor(2)).addInterceptor(terminal).build();
        Request request = new Request.Builder().url("http://127.0.0.1/files/x").build();
        // RetryInterceptor(2) makes three tries in all, and each gets a 503, so the 200 is never
        // reached and the last 503 is returned as is.
        codes.add(503); codes.add(503); codes.add(503); codes.add(200);
        try (Response r = download.newCall(request).execute()) {
            assertEquals(503, r.code()); // 2 retries, then the last try passes through
        }
        assertEquals(3, sent.size());

        // The 200 left over from above is dropped, so each part starts with its own queue.
        codes.clear(); sent.clear();
        // A single 416 is followed by the default 200, so one retry succeeds after two sends.
        codes.add(416);
        try (Response r = download.newCall(request).execute()) {
            assertEquals(200, r.code()); // any failed code is retried
        }
        assertEquals(2, sent.size());

        codes.clear(); sent.clear();
        codes.add(404);
        OkHttpClient api = new OkHttpClient.Builder().addInterceptor(new ApiRetryInterceptor(3, 1)).addInterceptor(terminal).build();
        try (Response r = api.newCall(request).execute()) {
            // ApiRetryInterceptor treats 404 as final; only codes of 500 and above are retried, as
            // the loadFailures test in PaasJobsTest relies on.
            assertEquals(404, r.code()); // below 500: returned at once
        }
        assertEquals(1, sent.size());
    }

    @Test
    public void downloadClientSetsNoLimitOnTheWholeCall() {
        // A game file's streamed body may take far longer than a minute; only the read timeout applies.
        OkHttpClient download = ClientHelper.INSTANCE.createDownloadClient().build();
        // In OkHttp a call timeout of 0 means no limit on the call as a whole.
        assertEquals(0, download.callTimeoutMillis());
    }
}
