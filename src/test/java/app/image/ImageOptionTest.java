/*
 * Checks Option and Options from the image options code and AppHelper's static and instance
 * helpers: protocol lists, header classes, response bodies, byte strings, hex and UTF-8 encoding,
 * text direction and bitmaps.
 */
package app.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertThrows;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import app.image.option.AppHelper;
import app.image.option.Option;
import app.image.option.Options;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.ByteString;

/** Options and AppHelper's helpers. */
@RunWith(RobolectricTestRunner.class)
public class ImageOptionTest {

    @Test
    public void optionsCompareByKeyFallBackToDefaultAndDigestStoredPairs() throws Exception {
        // Options are equal by key alone: "size" with default 9 and another updater still equals
        // "size" with 7. An empty key is rejected.
        Option size = Option.of(7, "size");
        assertEquals(size, new Option("size", 9, (k, v, md) -> { }));
        assertNotEquals(size, Option.of(7, "other"));
        assertThrows(IllegalArgumentException.class, () -> Option.of(1, ""));

        Options options = new Options();
        // With no entry, getValue gives the option's default; an entry holding null is returned as
        // null, not replaced by the default.
        assertEquals(7, options.getValue(size));
        options.values.put(size, null);
        assertNull(options.getValue(size));
        options.values.put(size, 3);
        assertEquals(3, options.getValue(size));

        // The updater writes the key bytes then the value as one byte, so the digest must match
        // SHA-256 over "w" followed by byte 5. updateDigest also keeps the key's UTF-8 bytes in
        // cachedBytes.
        Option written = new Option("w", 0, (k, v, md) -> { md.update(k); md.update((byte) (int) (Integer) v); });
        options.values.put(written, 5);
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        options.updateDigest(md);
        MessageDigest expected = MessageDigest.getInstance("SHA-256");
        expected.update("w".getBytes(StandardCharsets.UTF_8));
        expected.update((byte) 5);
        assertArrayEquals(expected.digest(), md.digest());
        assertArrayEquals("w".getBytes(StandardCharsets.UTF_8), written.cachedBytes);
    }

    @Test
    public void protocolAndHeaderHelpers() {
        // HTTP/1.0 is dropped, and the rest become their protocol names in order.
        assertEquals(Arrays.asList("http/1.1", "h2"),
                AppHelper.withoutHttp10(Arrays.asList(Protocol.HTTP_1_0, Protocol.HTTP_1_1, Protocol.HTTP_2)));
        // Each name is written as a length byte then its ASCII bytes: 2 then h2, 8 then http/1.1,
        // with HTTP/1.0 left out.
        assertArrayEquals(new byte[] {2, 'h', '2', 8, 'h', 't', 't', 'p', '/', '1', '.', '1'},
                AppHelper.encodeProtocols(Arrays.asList(Protocol.HTTP_2, Protocol.HTTP_1_0, Protocol.HTTP_1_1)));
        // connection is a hop-by-hop header, so it is not end-to-end.
        assertFalse(AppHelper.isEndToEndHeader("connection"));
        assertTrue(AppHelper.isEndToEndHeader("Content-Type"));

        Response response = new Response.Builder().request(new Request.Builder().url("http://127.0.0.1/").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK").body(ResponseBody.create("x", null)).build();
        // stripBody returns a new response without a body and leaves the original's body in place;
        // null in gives null out.
        Response stripped = AppHelper.stripBody(response);
        assertNull(stripped.body());
        assertTrue(response.body() != null);
        assertNull(AppHelper.stripBody(null));
    }

    @Test
    public void byteHelpers() {
        byte[] source = {1, 2, 3, 4};
        // ofBytes copies, so changing source afterwards leaves copy at 1, 2, 3, 4.
        ByteString copy = AppHelper.ofBytes(source);
        source[0] = 9;
        assertEquals(ByteString.of((byte) 1, (byte) 2, (byte) 3, (byte) 4), copy);

        // Hex digits of either case decode in pairs; an odd length or a non-hex digit throws.
        assertEquals(ByteString.of((byte) 0x0a, (byte) 0xff, (byte) 0x3C), AppHelper.decodeHex("0aFf3c"));
        assertThrows(IllegalArgumentException.class, () -> AppHelper.decodeHex("abc"));
        assertThrows(IllegalArgumentException.class, () -> AppHelper.decodeHex("0g"));
        assertEquals("héllo", AppHelper.encodeUtf8("héllo").utf8());
        // é takes two bytes in UTF-8, so five characters encode to 6 bytes.
        assertEquals(6, AppHelper.encodeUtf8("héllo").size());
    }

    @Test
    public void textDirectionAndBitmapHelpers() {
        AppHelper helper = AppHelper.defaultHelper;
        assertEquals(1, helper.getTextDirection("abc", 3));
        assertEquals(2, helper.getTextDirection("123", 3));
        assertEquals(0, helper.getTextDirection("1\u05d0a", 3));
        assertEquals(2, helper.getTextDirection("12ab", 2));

        Bitmap bitmap = helper.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        assertEquals(3, bitmap.getWidth());
        assertEquals(2, bitmap.getHeight());
        // allocateBitmap keeps the requested config.
        assertSame(Bitmap.Config.RGB_565, helper.allocateBitmap(1, 1, Bitmap.Config.RGB_565).getConfig());
        helper.recycleBitmap(bitmap);
        assertTrue(bitmap.isRecycled());
    }
}
