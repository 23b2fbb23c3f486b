/*
 * Stand-in for the PaaS platform server that the app talks to (a test stub, not app code). Bound to 127.0.0.1 only.
 * It checks the Arm-* request signature the way com.android.base.http.HeaderInterceptor makes it, answers the
 * dapi/* and intra/* calls of UpdateApiImpl and AppHelper from the catalogue (see Catalogue), serves /files/**
 * (bootstrap .apkj, parts, app releases, icons) with HTTP Range support, and records installs and task reports.
 */
package stub.paas;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class PaasStubServer {

    private static final List<String> SIGNED = Arrays.asList("Arm-App-Id", "Arm-Timestamp", "Arm-Signature-Nonce", "Arm-Key-Version");

    private final Catalogue catalogue;
    private final String appId, secret, keyVersion;
    private final List<Map<String, Object>> reports = new CopyOnWriteArrayList<>();
    private final List<Map<String, Object>> installs = new CopyOnWriteArrayList<>();
    private final List<String> hits = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private ExecutorService executor;
    private int failStatus, failLeft, filesStatus;

    /** Answers with an envelope code (HTTP status stays 200 unless http is set). */
    private static final class Reply extends RuntimeException {
        final int code, http;

        Reply(int code, int http, String msg) {
            super(msg);
            this.code = code;
            this.http = http;
        }
    }

    public PaasStubServer(Path catalogue, Properties config) {
        try {
            this.catalogue = Catalogue.load(catalogue);
        } catch (IOException e) {
            throw new IllegalStateException("catalogue " + catalogue, e);
        }
        // Same cleanup and defaults as app.network.PaasConfig.loadConfig, so both sides agree.
        appId = setting(config, "paas_app_id", "YOUR_PAAS_APP_ID");
        secret = setting(config, "paas_secret", "YOUR_PAAS_SECRET");
        keyVersion = setting(config, "paas_signature_version", "20251120");
    }

    private static String setting(Properties p, String key, String fallback) {
        String v = p.getProperty(key);
        v = v == null ? "" : v.replace("\n", "").trim();
        return v.isEmpty() ? fallback : v;
    }

    public static PaasStubServer withDefaults() {
        return new PaasStubServer(Paths.get("stubs", "paas-server", "catalogue.json").toAbsolutePath(), classpathConfig());
    }

    private static Properties classpathConfig() {
        Properties p = new Properties();
        try (InputStream in = PaasStubServer.class.getClassLoader().getResourceAsStream("paas.properties")) {
            if (in != null) p.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return p;
    }

    public synchronized int start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "paas-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        if (executor != null) executor.shutdownNow();
    }

    public List<Map<String, Object>> reports() {
        return new ArrayList<>(reports);
    }

    public List<Map<String, Object>> installs() {
        return new ArrayList<>(installs);
    }

    public synchronized void failNext(int httpStatus, int times) {
        failStatus = httpStatus;
        failLeft = times;
    }

    public synchronized void failFiles(int httpStatus) {
        filesStatus = httpStatus;
    }

    public int requestCount(String pathPrefix) {
        String p = pathPrefix.startsWith("/") ? pathPrefix : "/" + pathPrefix;
        return (int) hits.stream().filter(h -> h.startsWith(p)).count();
    }

    private synchronized int takeFailure() {
        return failLeft-- > 0 ? failStatus : 0;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            hits.add(path);
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/files/")) {
                files(ex, path);
            } else if (path.equals("/_stub/log")) {
                json(ex, 200, 200, "success", Catalogue.map("installs", installs, "reports", reports));
            } else if (path.startsWith("/dapi/") || path.startsWith("/intra/")) {
                int fail = takeFailure();
                if (fail != 0) throw new Reply(fail, fail, "injected failure");
                List<String[]> params = params(ex.getRequestURI().getRawQuery());
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                type = type == null ? "" : type.toLowerCase(Locale.ROOT);
                String text = new String(body, UTF_8);
                if (type.contains("application/x-www-form-urlencoded")) params.addAll(params(text));
                boolean isJson = !"GET".equals(ex.getRequestMethod()) && type.contains("application/json");
                if (!signed(ex.getRequestHeaders(), params, isJson ? text : "")) throw new Reply(401, 401, "signature mismatch");
                JsonObject in = isJson && text.trim().startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : new JsonObject();
                for (String[] p : params) if (!in.has(p[0])) in.addProperty(p[0], p[1]);
                json(ex, 200, 200, "success", api(ex.getRequestMethod(), path, in, base(ex)));
            } else {
                throw new Reply(404, 404, "no such path");
            }
        } catch (Reply r) {
            json(ex, r.http, r.code, r.getMessage(), null);
        } catch (RuntimeException e) {
            json(ex, 500, 500, String.valueOf(e), null);
        } finally {
            ex.close();
        }
    }

    private Object api(String method, String path, JsonObject in, String base) {
        boolean post = "POST".equals(method);
        switch (path) {
            case "/dapi/disk/game/page":
                return page(in, base, "gameName", "list", false);
            case "/intra/app-library/app-list":
                return page(in, base, "appName", "pageData", true);
            case "/dapi/disk/game/install":
                if (post) return install(path, in, "outerVersionId");
                break;
            case "/intra/app-library/app-install":
                if (post) return install(path, in, "appVersionId");
                break;
            case "/dapi/disk/app-release-upgrade/list":
                if (post) return upgrades(in, base, "appFile", "appMd5");
                break;
            case "/intra/silent-install/update-app-list":
                if (post) return upgrades(in, base, "downloadUrl", "md5");
                break;
            case "/dapi/task/report":
                if (post) {
                    reports.add(Catalogue.map("taskId", number(in, "taskId", null), "taskResult", text(in, "taskResult"),
                            "executeCode", number(in, "executeCode", null).intValue()));
                    return null;
                }
                break;
            default:
                throw new Reply(404, 404, "no such path");
        }
        throw new Reply(405, 405, "method not allowed");
    }

    private Object page(JsonObject in, String base, String nameField, String listField, boolean appRows) {
        if (text(in, "instanceNo") == null) throw new Reply(400, 200, "instanceNo required");
        long pageNo = number(in, "pageNo", 1L), pageSize = number(in, "pageSize", 20L);
        if (pageNo < 1 || pageSize < 1) throw new Reply(400, 200, "bad page");
        List<Catalogue.Game> games = catalogue.filter(number(in, "labelId", 0L), text(in, nameField));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (long i = (pageNo - 1) * pageSize; i < Math.min(games.size(), pageNo * pageSize); i++) {
            Catalogue.Game g = games.get((int) i);
            rows.add(appRows ? catalogue.appRow(g, base) : catalogue.saasRow(g, base));
        }
        return Catalogue.map("total", games.size(), "pageNo", pageNo, "pageSize", pageSize, listField, rows);
    }

    private Object install(String path, JsonObject in, String idField) {
        String instanceNo = text(in, "instanceNo");
        if (instanceNo == null) throw new Reply(400, 200, "instanceNo required");
        long id = number(in, idField, null);
        Object[] found = catalogue.byOuterVersionId(id);
        if (found == null) throw new Reply(404, 200, "unknown version " + id);
        Map<String, Object> m = Catalogue.map("outerVersionId", id, "gamePackage", ((Catalogue.Game) found[0]).gamePackage,
                "gameVersionCode", ((Catalogue.Version) found[1]).gameVersionCode);
        Map<String, Object> record = new LinkedHashMap<>(m);
        record.put("path", path.substring(1));
        record.put("instanceNo", instanceNo);
        installs.add(record);
        return m;
    }

    private Object upgrades(JsonObject in, String base, String urlField, String md5Field) {
        List<Map<String, Object>> out = new ArrayList<>();
        JsonElement apps = in.get("installedApps");
        if (apps == null || !apps.isJsonArray()) throw new Reply(400, 200, "installedApps required");
        for (JsonElement e : (JsonArray) apps) {
            JsonObject app = e.getAsJsonObject();
            Catalogue.Release r = catalogue.newestAbove(text(app, "appPackage"), number(app, "versionCode", 0L));
            if (r == null) continue;
            out.add(Catalogue.map("appPackage", r.appPackage, "versionCode", r.versionCode,
                    urlField, base + "files/apps/" + r.appPackage + "-" + r.versionCode + ".apk", md5Field, Catalogue.md5(catalogue.releaseBytes(r))));
        }
        return out;
    }

    private void files(HttpExchange ex, String path) throws IOException {
        if (filesStatus != 0) throw new Reply(filesStatus, filesStatus, "injected failure");
        String[] p = path.substring("/files/".length()).split("/", 4);
        byte[] data = null;
        try {
            if (p.length == 2 && p[0].equals("icons") && p[1].endsWith(".png")) {
                data = Catalogue.icon(p[1].substring(0, p[1].length() - 4));
            } else if (p.length == 2 && p[0].equals("apps") && p[1].endsWith(".apk") && p[1].contains("-")) {
                String name = p[1].substring(0, p[1].length() - 4);
                int dash = name.lastIndexOf('-');
                Catalogue.Release r = catalogue.release(name.substring(0, dash), Long.parseLong(name.substring(dash + 1)));
                data = r == null ? null : catalogue.releaseBytes(r);
            } else if (p.length >= 3) {
                Catalogue.Game g = catalogue.game(p[0]);
                Catalogue.Version v = g == null ? null : catalogue.version(g, Long.parseLong(p[1]));
                if (v != null && p.length == 3 && p[2].equals("bootstrap.apkj")) {
                    data = catalogue.bootstrap(g, v);
                } else if (v != null && p.length == 4 && p[2].equals("res")) {
                    for (Catalogue.FileSpec f : v.files) if (f.filePath.equals(p[3])) data = catalogue.fileBytes(g, v, f);
                }
            }
        } catch (NumberFormatException e) {
            data = null;
        }
        if (data == null) throw new Reply(404, 404, "no such file");
        range(ex, data, path.endsWith(".png") ? "image/png" : "application/octet-stream");
    }

    /** bytes=N- or bytes=N-M: 206 with Content-Range; N at or past the end: 416; no (readable) Range: 200. */
    private static void range(HttpExchange ex, byte[] data, String type) throws IOException {
        Headers h = ex.getResponseHeaders();
        h.set("Content-Type", type);
        h.set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        int start = 0, end = data.length - 1, status = 200;
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String[] se = range.substring(6).split("-", 2);
            try {
                long n = Long.parseLong(se[0].trim());
                long m = se.length < 2 || se[1].trim().isEmpty() ? data.length - 1 : Long.parseLong(se[1].trim());
                if (n >= data.length || m < n) {
                    h.set("Content-Range", "bytes */" + data.length);
                    ex.sendResponseHeaders(416, -1);
                    return;
                }
                start = (int) n;
                end = (int) Math.min(m, data.length - 1);
                status = 206;
                h.set("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
            } catch (NumberFormatException ignored) {
                // not a plain range: whole file
            }
        }
        ex.sendResponseHeaders(status, end - start + 1);
        ex.getResponseBody().write(data, start, end - start + 1);
    }

    private static void json(HttpExchange ex, int http, int code, String msg, Object data) throws IOException {
        byte[] out = Catalogue.GSON.toJson(Catalogue.map("code", code, "msg", msg, "times", String.valueOf(System.currentTimeMillis()),
                "data", data)).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(http, out.length);
        ex.getResponseBody().write(out);
    }

    private String base(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return host == null ? baseUrl() : "http://" + host + "/";
    }

    private static String text(JsonObject in, String name) {
        JsonElement e = in.get(name);
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? null : e.getAsString();
    }

    /** A whole number field; fallback when absent (null fallback: required). */
    private static Long number(JsonObject in, String name, Long fallback) {
        String s = text(in, name);
        if (s == null) {
            if (fallback == null) throw new Reply(400, 200, name + " required");
            return fallback;
        }
        try {
            return new BigDecimal(s.trim()).longValueExact();
        } catch (ArithmeticException | NumberFormatException e) {
            throw new Reply(400, 200, "bad " + name);
        }
    }

    /** Decoded name/value pairs of a query or form body; a name without '=' has the value "". */
    private static List<String[]> params(String raw) {
        List<String[]> out = new ArrayList<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&", -1)) {
            int eq = pair.indexOf('=');
            String n = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            out.add(new String[]{URLDecoder.decode(n, UTF_8), URLDecoder.decode(v, UTF_8)});
        }
        return out;
    }

    /** Mirrors HeaderInterceptor: canonical query, signed Arm-* headers, payload hash, then the HMAC key chain. */
    private boolean signed(Headers h, List<String[]> params, String payload) {
        String id = h.getFirst("Arm-App-Id"), ts = h.getFirst("Arm-Timestamp"), nonce = h.getFirst("Arm-Signature-Nonce");
        String signature = h.getFirst("Arm-Signature");
        if (signature == null || ts == null || nonce == null || !appId.equals(id) || !keyVersion.equals(h.getFirst("Arm-Key-Version"))) {
            return false;
        }
        params.sort((a, b) -> a[0].equals(b[0]) ? a[1].compareTo(b[1]) : a[0].compareTo(b[0]));
        String query = params.stream().map(p -> encode(p[0]) + "=" + encode(p[1])).collect(Collectors.joining("&"));
        TreeMap<String, String> canonical = new TreeMap<>();
        for (String name : SIGNED) {
            String v = h.getFirst(name);
            if (v != null && !v.isEmpty()) canonical.put(name.toLowerCase(Locale.ROOT), v.trim().toLowerCase(Locale.ROOT));
        }
        String headers = canonical.entrySet().stream().map(e -> e.getKey() + ":" + e.getValue()).collect(Collectors.joining("\n"));
        String request = query + "\n" + headers + "\n" + String.join(";", canonical.keySet()) + "\n" + sha256Hex(payload);
        String toSign = "ARM-HMAC-SHA256\n" + ts + "\n" + sha256Hex(request);
        String expected = Catalogue.hex(hmac(hmac(hmac(secret.getBytes(UTF_8), ts + nonce), "PaaS" + id), toSign));
        return MessageDigest.isEqual(expected.getBytes(UTF_8), signature.toLowerCase(Locale.ROOT).getBytes(UTF_8));
    }

    /** As the app's Signer.encodeComponent. */
    private static String encode(String s) {
        return URLEncoder.encode(s, UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    private static String sha256Hex(String s) {
        return Catalogue.hex(Catalogue.sha256(s.getBytes(UTF_8)));
    }

    private static byte[] hmac(byte[] key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(data.getBytes(UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** --port 18080 --catalogue F --config F (the app's paas.properties). */
    public static void main(String[] args) throws Exception {
        int port = 18080;
        Path catalogue = Paths.get("stubs", "paas-server", "catalogue.json");
        Properties config = null;
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
            else if (args[i].equals("--catalogue")) catalogue = Paths.get(args[i + 1]);
            else if (args[i].equals("--config")) {
                config = new Properties();
                try (InputStream in = Files.newInputStream(Paths.get(args[i + 1]))) {
                    config.load(in);
                }
            }
        }
        PaasStubServer server = new PaasStubServer(catalogue.toAbsolutePath(), config != null ? config : classpathConfig());
        System.out.println("PaaS stand-in on http://127.0.0.1:" + server.start(port) + "/");
        Thread.currentThread().join();
    }
}
