/*
 * Bundles many unrelated interface implementations in one class. Its HTTP calls post JSON bodies
 * through RequestBuilder and pass replies to a callback through ResultParser. It also has static
 * byte, protocol and header helpers on okio and okhttp types, an emoji-aware delete for text
 * editing, a first-strong text-direction scan, a wait on the QueuedTimeout queue, bitmap creation
 * and recycling, reflective ViewModel creation and CardView shadow padding. Many interface methods
 * pass their input straight back, return an empty value or do nothing. The class has no instance
 * fields, and two requests first call checkInstanceNo, which stops them when no instance number is
 * set.
 */
package app.image.option;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.KeyListener;
import android.util.Log;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.cardview.widget.CardView;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.coroutine.ApiUrls;
import app.resource.Resource;

import com.android.base.bean.BaseResult;
import com.android.base.bean.ResultCode;
import com.android.base.http.Method;
import com.android.base.http.RequestBuilder;
import com.android.component.bean.RequestUpdate;
import com.android.component.download.bean.DownloadInfo;

import app.network.ResultCallback;
import app.network.ResultParser;
import app.network.UpdateApi;
import app.util.JsonBodies;
import app.util.Logger;
import app.util.ResultConsumer;
import app.util.ToastConsumer;
import app.util.TwoValueHolder;

import bitmap.BitmapAllocator;
import bytes.QueuedTimeout;
import call.CallHook;
import card.CardShadow;
import card.RoundedDrawable;
import core.CoreManager;
import crypto.HexEncoder;
import download.DownloadHandler;
import font.FontCaches;
import font.FontHandler;
import font.FontInterceptor;
import font.FontListAdapter;
import font.FontLoader;
import loader.EmptyLoader;
import loader.LoaderFactory;
import loader.LoaderRegistry;
import loader.ResourceLoader;
import pool.BitmapRecycler;
import task.DeferredAction;
import textdirection.DirectionHeuristic;
import transform.ResourceTransform;
import ui.TypefaceAdapter;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import http.HttpHook;
import okhttp3.Protocol;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.ByteString;

public class AppHelper implements DigestUpdater, ViewModelProvider.Factory, androidx.compose.ui.platform.h_2, ResourceTransform,
        FontHandler, BitmapRecycler, CallHook, LoaderFactory, BitmapAllocator, UpdateApi, DirectionHeuristic, HttpHook {
    public static AppHelper sharedInstance;
    public static AppHelper fallbackInstance;
    public static final AppHelper defaultHelper = new AppHelper();
    public static final AppHelper basicHelper = new AppHelper();
    public static final AppHelper plainHelper = new AppHelper();
    public static final AppHelper simpleHelper = new AppHelper();
    public static final AppHelper standardHelper = new AppHelper();
    public static final AppHelper stockHelper = new AppHelper();
    public static final ToastConsumer typefaceCache = new ToastConsumer(29);
    public static final AppHelper baseHelper = new AppHelper();
    public static final AppHelper commonHelper = new AppHelper();
    public static final AppHelper genericHelper = new AppHelper();

    /**
     * The flags value is ignored, so this builds the same object as the no-argument constructor.
     */
    public AppHelper(int flags) {
        this();
    }

    public AppHelper() {
    }

    /**
     * Creates a FontListAdapter, a TypefaceAdapter and a DeferredAction that holds this instance,
     * but keeps none of them in a field. The null check throws NullPointerException if FontCaches
     * has no request cache yet.
     */
    public AppHelper(FontLoader fontLoader, FontInterceptor fontInterceptor) {
        TwoValueHolder requestCache = FontCaches.typefaceRequestCache;
        new FontListAdapter(FontCaches.asyncCache);
        new TypefaceAdapter(7);
        Intrinsics.checkNotNullParameter(requestCache, "typefaceRequestCache");
        new DeferredAction(3, this);
    }

    public AppHelper(Object typefaceCache) {
    }

    /**
     * Returns true when CoreManager's instance number is null or empty. Before returning, it sends
     * the callback a failed BaseResult stamped with the current time and logs the error. Callers
     * return on true, so no request is built without an instance number.
     */
    public boolean checkInstanceNo(ResultCallback callBack) {
        if (TextUtils.isEmpty(CoreManager.getInstanceNo())) {
            BaseResult<String> result = new BaseResult<String>(ResultCode.FAILED.getCode(), "失败", System.currentTimeMillis() + "", "");
            callBack.onError(result);
            Log.e("TAG", "checkInsNo: instanceNo is null");
            return true;
        }
        return false;
    }

    /**
     * Posts the serialized query to the update-list path on ApiUrls.baseUrl and skips the
     * instance-number check. Each request passes its own number to ResultParser, here 0.
     */
    @Override
    public void fetchUpdateList(RequestUpdate taskDefQuery, ResultCallback callBack) {
        RequestBody requestBody = JsonBodies.toJsonBody(taskDefQuery);
        new RequestBuilder().method(Method.POST).baseUrl(ApiUrls.baseUrl).url("intra/silent-install/update-app-list").postRequest(requestBody).subscribe(new ResultParser(callBack, 0));
    }

    /**
     * Sends taskId, taskResult and executeCode as one JSON object to the base URL and path the
     * caller supplies, built with inBackground(true). A null taskResult throws
     * NullPointerException before the request is built.
     */
    @Override
    public void reportTaskResult(String baseUrl, String url, long taskId, String taskResult, int executeCode, ResultConsumer callBack) {
        Intrinsics.checkNotNullParameter(taskResult, "taskResult");
        HashMap params = new HashMap<>();
        params.put("taskId", Long.valueOf(taskId));
        params.put("taskResult", taskResult);
        params.put("executeCode", Integer.valueOf(executeCode));
        RequestBody requestBody = JsonBodies.toJsonBody(params);
        new RequestBuilder().method(Method.POST).baseUrl(baseUrl).url(url).inBackground(true).postRequest(requestBody).subscribe(new ResultParser(callBack, 3));
    }

    /**
     * Takes the URL from nextPart and starts the range at getDownloadedSize, so a DownloadInfo
     * with 1024 bytes done passes 1024. An empty URL only logs and returns, leaving no disposable
     * set. Otherwise the returned subscription is stored on the DownloadInfo.
     */
    public static void startDownload(DownloadInfo downloadData) {
        Intrinsics.checkNotNullParameter(downloadData, "downloadInfo");
        String url = downloadData.nextPart();
        if (TextUtils.isEmpty(url)) {
            Logger.info("DownloadFileManager", " 下载地址不能为空");
            return;
        }
        downloadData.setDisposable(new RequestBuilder().url(url).range(downloadData.getDownloadedSize()).inBackground(true).download().subscribe(new DownloadHandler(downloadData), new ResultConsumer(downloadData)));
    }

    /**
     * Sends instanceNo, labelId, pageNo, pageSize and appName in one JSON object, built with
     * inBackground(false). appName is put in as given, even when null.
     */
    @Override
    public void fetchGamePage(int pageNo, int pageSize, int labelId, String appName, ResultConsumer callBack) {
        if (checkInstanceNo(callBack)) {
            return;
        }
        HashMap params = new HashMap<>();
        params.put("instanceNo", CoreManager.getInstanceNo());
        params.put("labelId", Integer.valueOf(labelId));
        params.put("pageNo", Integer.valueOf(pageNo));
        params.put("pageSize", Integer.valueOf(pageSize));
        params.put("appName", appName);
        RequestBody requestBody = JsonBodies.toJsonBody(params);
        new RequestBuilder().method(Method.POST).baseUrl(ApiUrls.baseUrl).url("intra/app-library/app-list").inBackground(false).postRequest(requestBody).subscribe(new ResultParser(callBack, 1));
    }

    /**
     * The appId argument is sent under the key appVersionId, together with the instance number.
     */
    @Override
    public void checkInstall(long appId, ResultCallback installCallBack) {
        if (checkInstanceNo(installCallBack)) {
            return;
        }
        HashMap params = new HashMap<>();
        params.put("instanceNo", CoreManager.getInstanceNo());
        params.put("appVersionId", Long.valueOf(appId));
        RequestBody requestBody = JsonBodies.toJsonBody(params);
        new RequestBuilder().method(Method.POST).baseUrl(ApiUrls.baseUrl).url("intra/app-library/app-install").inBackground(false).postRequest(requestBody).subscribe(new ResultParser(installCallBack, 2));
    }

    /**
     * Returns a rebuilt response with no body when the input has one. A null input or one without
     * a body comes back as the same object, and newBuilder leaves the original response unchanged.
     */
    public static final Response stripBody(Response cachedResponse) {
        if ((cachedResponse != null ? cachedResponse.body() : null) != null) {
            Response.Builder builder = cachedResponse.newBuilder();
            builder.body(null);
            cachedResponse = builder.build();
        }
        return cachedResponse;
    }

    /**
     * Copies the whole array into a new ByteString, so later writes to bytes do not reach it. Both
     * range checks use offset 0 and the full length, so they pass for any non-null array, empty
     * included.
     */
    public static ByteString ofBytes(byte[] bytes) {
        int size = bytes.length;
        checkOffsetAndCount(bytes.length, 0, size);
        ArraysKt.copyOfRangeToIndexCheck(size, bytes.length);
        byte[] copy = Arrays.copyOfRange(bytes, 0, size);
        Intrinsics.checkNotNullExpressionValue(copy, "copyOfRange(this, fromIndex, toIndex)");
        return new ByteString(copy);
    }

    /**
     * Throws when offset or count is negative (their OR then has the sign bit set), when offset is
     * past size, or when fewer than count bytes follow offset. For size 4, offset 1 and count 4 it
     * throws, since 4 - 1 < 4.
     */
    private static void checkOffsetAndCount(long size, long offset, long count) {
        if ((offset | count) < 0 || offset > size || size - offset < count) {
            throw new ArrayIndexOutOfBoundsException("size=" + size + " offset=" + offset + " byteCount=" + count);
        }
    }

    /**
     * Writes each protocol except HTTP/1.0 as a length byte followed by its UTF-8 name, the ALPN
     * wire layout. For [HTTP_1_1] the result is the byte 8 followed by the 8 bytes of http/1.1.
     */
    public static byte[] encodeProtocols(List protocols) {
        Intrinsics.checkNotNullParameter(protocols, "protocols");
        Buffer result = new Buffer();
        for (String protocol : (ArrayList<String>) withoutHttp10(protocols)) {
            result.writeByte(protocol.length());
            result.writeUtf8(protocol);
        }
        return result.readByteArray();
    }

    /**
     * Removes HTTP_1_0, keeps the order and maps the rest to their toString names. Any element
     * that is not a Protocol throws ClassCastException.
     */
    public static ArrayList withoutHttp10(List protocols) {
        Intrinsics.checkNotNullParameter(protocols, "protocols");
        ArrayList filtered = new ArrayList();
        for (Object obj : protocols) {
            Protocol protocol = (Protocol) obj;
            if (protocol != Protocol.HTTP_1_0) {
                filtered.add(obj);
            }
        }
        ArrayList names = new ArrayList(CollectionsKt.collectionSizeOrDefault(filtered, 10));
        Iterator iterator = filtered.iterator();
        while (iterator.hasNext()) {
            Protocol kept = (Protocol) iterator.next();
            names.add(kept.toString());
        }
        return names;
    }

    /**
     * Returns false for the listed hop-by-hop header names, compared ignoring case, and true for
     * every other name. So "connection" gives false and "Content-Type" gives true.
     */
    public static boolean isEndToEndHeader(String name) {
        return !(StringsKt.equals("Connection", name, true) || StringsKt.equals("Keep-Alive", name, true) || StringsKt.equals("Proxy-Authenticate", name, true) || StringsKt.equals("Proxy-Authorization", name, true) || StringsKt.equals("TE", name, true) || StringsKt.equals("Trailers", name, true) || StringsKt.equals("Transfer-Encoding", name, true) || StringsKt.equals("Upgrade", name, true));
    }

    /**
     * True only when the java.vm.name property equals Dalvik exactly; a missing property gives
     * false.
     */
    public static boolean isDalvik() {
        return Intrinsics.areEqual("Dalvik", System.getProperty("java.vm.name"));
    }

    /**
     * Turns each pair of hex digits into one byte, high digit first: "1f" gives (1 << 4) + 15 =
     * 31. An odd length throws before any byte is decoded.
     */
    public static ByteString decodeHex(String hex) {
        if (!(hex.length() % 2 == 0)) {
            throw new IllegalArgumentException("Unexpected hex string: ".concat(hex));
        }
        int byteCount = hex.length() / 2;
        byte[] result = new byte[byteCount];
        int index = 0;
        while (index < byteCount) {
            int high = HexEncoder.decodeDigit(hex.charAt(index * 2)) << 4;
            int offset = index * 2;
            result[index] = (byte) (HexEncoder.decodeDigit(hex.charAt(offset + 1)) + high);
            index++;
        }
        return new ByteString(result);
    }

    /**
     * A null value throws NullPointerException from the parameter check before any encoding.
     */
    public static ByteString encodeUtf8(String value) {
        Intrinsics.checkNotNullParameter(value, "$this$encodeUtf8");
        byte[] bytes = value.getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(bytes, "(this as java.lang.String).getBytes(charset)");
        return new ByteString(bytes);
    }

    /**
     * Extends a delete around a collapsed cursor so that whole EmojiSpans are removed. It returns
     * false and changes nothing for null arguments, negative lengths, a missing or non-empty
     * selection, a split surrogate pair at a range edge, or a range that touches no EmojiSpan.
     * Otherwise it deletes the union of the range and every overlapping span, then returns true.
     */
    public static boolean deleteEmojiSpans(InputConnection inputConnection, Editable editable, int beforeLength, int afterLength, boolean inCodePoints) {
        if (editable == null || inputConnection == null || beforeLength < 0 || afterLength < 0) {
            return false;
        }
        int selectionStart = Selection.getSelectionStart(editable);
        int selectionEnd = Selection.getSelectionEnd(editable);
        if (selectionStart == -1 || selectionEnd == -1 || selectionStart != selectionEnd) {
            return false;
        }
        int start;
        int end;
        // In this mode the lengths count code points, so a surrogate pair counts as one.
        if (inCodePoints) {
            // Walk back by code points; a broken surrogate pair gives -1
            start = -1;
            int remainingBefore = Math.max(beforeLength, 0);
            if (selectionStart >= 0 && editable.length() >= selectionStart && remainingBefore >= 0) {
                int index = selectionStart;
                boolean pendingLowSurrogate = false;
                while (true) {
                    if (remainingBefore == 0) {
                        start = index;
                        break;
                    }
                    index--;
                    // Running out of text clamps start to 0, unless a low surrogate is still
                    // waiting for its high half.
                    if (index < 0) {
                        if (!pendingLowSurrogate) {
                            start = 0;
                        }
                        break;
                    }
                    char cCharAt = editable.charAt(index);
                    // A pair is counted once, when its high half is found just before the low
                    // half.
                    if (pendingLowSurrogate) {
                        if (!Character.isHighSurrogate(cCharAt)) {
                            break;
                        }
                        remainingBefore--;
                        pendingLowSurrogate = false;
                    } else if (!Character.isSurrogate(cCharAt)) {
                        remainingBefore--;
                    } else if (Character.isHighSurrogate(cCharAt)) {
                        break;
                    } else {
                        pendingLowSurrogate = true;
                    }
                }
            }
            // Walk forward by code points; a broken surrogate pair gives -1
            end = -1;
            int remainingAfter = Math.max(afterLength, 0);
            int textLength = editable.length();
            if (selectionEnd >= 0 && textLength >= selectionEnd && remainingAfter >= 0) {
                int index = selectionEnd;
                boolean pendingHighSurrogate = false;
                while (true) {
                    if (remainingAfter == 0) {
                        end = index;
                        break;
                    }
                    // Reaching the end clamps end to the text length, unless a high surrogate
                    // still lacks its low half.
                    if (index >= textLength) {
                        if (!pendingHighSurrogate) {
                            end = textLength;
                        }
                        break;
                    }
                    char cCharAt2 = editable.charAt(index);
                    // A pair is counted once, when its low half follows the high half.
                    if (pendingHighSurrogate) {
                        if (!Character.isLowSurrogate(cCharAt2)) {
                            break;
                        }
                        remainingAfter--;
                        index++;
                        pendingHighSurrogate = false;
                    } else if (!Character.isSurrogate(cCharAt2)) {
                        remainingAfter--;
                        index++;
                    } else if (Character.isLowSurrogate(cCharAt2)) {
                        break;
                    } else {
                        index++;
                        pendingHighSurrogate = true;
                    }
                }
            }
            if (start == -1 || end == -1) {
                return false;
            }
        } else {
            // Char mode clamps instead of failing: cursor 2 with beforeLength 5 gives start 0, and
            // end never goes past the text length.
            start = Math.max(selectionStart - beforeLength, 0);
            end = Math.min(selectionEnd + afterLength, editable.length());
        }
        // getSpans returns every span that overlaps the range, and each one widens it. With the
        // cursor at 5, deleting 1 char (range 4..5) next to an emoji span 3..5 deletes 3..5.
        androidx.emoji2.text.EmojiSpan[] spans = editable.getSpans(start, end, androidx.emoji2.text.EmojiSpan.class);
        if (spans != null && spans.length > 0) {
            for (androidx.emoji2.text.EmojiSpan span : spans) {
                int emojiStart = editable.getSpanStart(span);
                int emojiEnd = editable.getSpanEnd(span);
                start = Math.min(emojiStart, start);
                end = Math.max(emojiEnd, end);
            }
            // Clamping keeps the delete range inside the current text.
            int delStart = Math.max(start, 0);
            int delEnd = Math.min(end, editable.length());
            // Wrapping the delete in a batch edit makes the editor receive it as one batched
            // update.
            inputConnection.beginBatchEdit();
            editable.delete(delStart, delEnd);
            inputConnection.endBatchEdit();
            return true;
        }
        return false;
    }

    public InputConnection wrapInputConnection(InputConnection inputConnection, EditorInfo editorInfo) {
        return inputConnection;
    }

    public void reset() {
    }

    public boolean hasSpans(Spannable text) {
        return false;
    }

    public KeyListener wrapKeyListener(KeyListener keyListener) {
        return keyListener;
    }

    /**
     * Scans the first index characters and returns the first strong direction it finds. It returns
     * 0 for right-to-left, Arabic letters or RTL embedding and override, 1 for left-to-right or
     * LTR embedding and override, and 2 when none comes before index. For "a?" with index 2 it
     * returns 1 after the first character. An index past the text length makes charAt throw.
     */
    @Override
    public int getTextDirection(CharSequence text, int index) {
        // 2 means no strong character yet; the loop stops as soon as the value becomes 0 or 1.
        int textDir = 2;
        for (int i = 0; i < index && textDir == 2; i++) {
            byte directionality = Character.getDirectionality(text.charAt(i));
            if (directionality != Character.DIRECTIONALITY_LEFT_TO_RIGHT) {
                if (directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT || directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC) {
                    textDir = 0;
                    continue;
                }
                switch (directionality) {
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                        break;
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                        textDir = 0;
                        continue;
                    default:
                        textDir = 2;
                        continue;
                }
            }
            textDir = 1;
        }
        return textDir;
    }

    /**
     * Must be called while holding the QueuedTimeout class monitor, because Object.wait throws
     * IllegalMonitorStateException otherwise. It looks only at the node right after the head. An
     * expired node is unlinked and returned. Null is returned after any wait that ends early or
     * finds work. The head itself is returned only when the queue stayed empty for at least
     * IDLE_NANOS.
     */
    public static QueuedTimeout takeNextPooled() throws InterruptedException {
        QueuedTimeout head = QueuedTimeout.head;
        Intrinsics.checkNotNull(head);
        QueuedTimeout first = head.next;
        long now = System.nanoTime();
        if (first == null) {
            QueuedTimeout.class.wait(QueuedTimeout.IDLE_MILLIS);
            QueuedTimeout headAfterWait = QueuedTimeout.head;
            Intrinsics.checkNotNull(headAfterWait);
            if (headAfterWait.next != null || System.nanoTime() - now < QueuedTimeout.IDLE_NANOS) {
                return null;
            }
            return QueuedTimeout.head;
        }
        long waitNanos = first.deadline - now;
        if (waitNanos > 0) {
            // Splits the nanoseconds into the millisecond and nanosecond parts that Object.wait
            // takes: 2,500,000 ns waits 2 ms plus 500,000 ns.
            QueuedTimeout.class.wait(waitNanos / 1000000, (int) (waitNanos % 1000000));
            return null;
        }
        QueuedTimeout current = QueuedTimeout.head;
        Intrinsics.checkNotNull(current);
        // Unlinks the expired node and clears its next pointer, so it no longer refers into the
        // queue.
        current.next = first.next;
        first.next = null;
        return first;
    }

    @Override
    public ResourceLoader loadResource(LoaderRegistry data) {
        return EmptyLoader.INSTANCE;
    }

    /**
     * Allocates a new bitmap on every call; nothing is taken from a pool.
     */
    @Override
    public Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }

    /**
     * Recycles at once, so the bitmap must not be drawn or read afterwards.
     */
    @Override
    public void recycleBitmap(Bitmap drawable) {
        drawable.recycle();
    }

    @Override
    public Bitmap allocateBitmap(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }

    /**
     * Adds nothing to the digest, not even the key bytes. Options built with Option.of, which use
     * this updater, therefore leave a digest unchanged.
     */
    @Override
    public void updateDigest(byte[] keyBytes, Object value, MessageDigest messageDigest) {
    }

    /**
     * Returns the smallest of 13, 15, 16 or 18 bits whose limit the size is strictly below: 5000
     * gives 13, 8191 gives 15 and 40000 gives 16. A size of 262143 or more throws.
     */
    public static int encodedSizeBits(int i) {
        if (i < 8191) {
            return 13;
        }
        if (i < 32767) {
            return 15;
        }
        if (i < 65535) {
            return 16;
        }
        if (i < 262143) {
            return 18;
        }
        throw new IllegalArgumentException(Preconditions.concat("Can't represent a size of ", i, " in Constraints"));
    }

    /**
     * Builds the ViewModel with the class's accessible no-argument constructor. Instantiation or
     * access failures are rethrown as RuntimeException naming the class, and a class that is not a
     * ViewModel throws ClassCastException.
     */
    @Override
    public ViewModel create(Class clss) {
        try {
            Object instance = clss.newInstance();
            Intrinsics.checkNotNullExpressionValue(instance, "{\n                modelC…wInstance()\n            }");
            return (ViewModel) instance;
        } catch (InstantiationException e) {
            throw new RuntimeException("Cannot create an instance of " + clss, e);
        } catch (IllegalAccessException e2) {
            throw new RuntimeException("Cannot create an instance of " + clss, e2);
        }
    }

    /**
     * Returns an empty list without querying the package manager.
     */
    public List queryReceivers(PackageManager packageManager, Intent intent) {
        return Collections.emptyList();
    }

    /**
     * Always throws, whatever the input.
     */
    public ProviderInfo getProviderInfo(ResolveInfo resolveInfo) {
        throw new IllegalStateException("Unable to get provider info prior to API 19");
    }

    public Signature[] getSignatures(PackageManager packageManager, String packageName) throws PackageManager.NameNotFoundException {
        // An unknown package throws NameNotFoundException.
        return packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
    }

    public void onVisibilityChanged(boolean visible) {
    }

    @Override
    public void onIndexChanged(int index) {
    }

    @Override
    public Resource transform(Resource resource, Options options) {
        return resource;
    }

    /**
     * Copies the CardView's elevation and padding flags (delegate.second) into the RoundedDrawable
     * (delegate.first). It rebuilds the drawable's bounds and invalidates it only when one of the
     * three values changed, then sets the card insets.
     */
    public void updateCardPadding(TwoValueHolder delegate, float elevation) {
        RoundedDrawable drawable = (RoundedDrawable) delegate.first;
        boolean useCompatPadding = ((CardView) delegate.second).getUseCompatPadding();
        boolean preventCornerOverlap = ((CardView) delegate.second).getPreventCornerOverlap();
        if (elevation != drawable.elevation || drawable.useCompatPadding != useCompatPadding || drawable.preventCornerOverlap != preventCornerOverlap) {
            drawable.elevation = elevation;
            drawable.useCompatPadding = useCompatPadding;
            drawable.preventCornerOverlap = preventCornerOverlap;
            drawable.updateBounds(null);
            drawable.invalidateSelf();
        }
        // Without compat padding the insets are zeroed and no room is kept for the shadow.
        if (!((CardView) delegate.second).getUseCompatPadding()) {
            delegate.setInsets(0, 0, 0, 0);
            return;
        }
        RoundedDrawable currentDrawable = (RoundedDrawable) delegate.first;
        float currentElevation = currentDrawable.elevation;
        float radius = currentDrawable.radius;
        // Horizontal padding is the elevation and vertical padding is 1.5 times it, each plus (1 -
        // CORNER_FACTOR) * radius when corner overlap is prevented. Both round up: elevation 4
        // without overlap prevention gives insets 4 and 6.
        float xPadding = ((CardView) delegate.second).getPreventCornerOverlap() ? (float) ((1.0d - CardShadow.CORNER_FACTOR) * radius + currentElevation) : currentElevation;
        float yPadding = ((CardView) delegate.second).getPreventCornerOverlap() ? (float) ((1.0d - CardShadow.CORNER_FACTOR) * radius + (currentElevation * 1.5f)) : currentElevation * 1.5f;
        int horizontal = (int) Math.ceil(xPadding);
        int vertical = (int) Math.ceil(yPadding);
        delegate.setInsets(horizontal, vertical, horizontal, vertical);
    }

    @Override
    public void cancel() {
    }
}
