/*
 * Stand-in for the PaaS platform server's game store (a test stub, not app code). It holds the labels, games, versions,
 * files and app releases of stubs/paas-server/catalogue.json and computes from them what PaasStubServer answers:
 * list rows, resources.json, the .apkj bootstrap zip and the bytes of every part, release and icon file.
 */
package stub.paas;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

final class Catalogue {

    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final String[] APP_ROW = {"appVersionId", "outerVersionId", "appName", "gameName", "appPackage", "gamePackage",
            "appIcon", "gameIcon", "versionName", "gameVersionName", "versionCode", "gameVersionCode", "appSize", "fileSize",
            "bootstrapVersionCode", "bootstrapVersionCode", "downloadUrl", "bootstrapDownloadUrl", "md5", "fileMd5",
            "resourceVersionCode", "resourceVersionCode", "installMethod", "installMethod", "resourcePath", "resourcePath"};

    static final class FileSpec {
        String filePath, target, source;
        long size;
        Long since; // version code whose bytes this file keeps (default: its own version)
    }

    static final class Version {
        long gameVersionId, outerVersionId, gameVersionCode, resourceVersionCode, bootstrapVersionCode;
        String gameVersionName;
        int xapksVersion = 3;
        List<FileSpec> files = new ArrayList<>();
    }

    static final class Game {
        long gameId;
        String gameName, gamePackage, installMethod;
        List<Long> labelIds = new ArrayList<>();
        List<Version> versions = new ArrayList<>();

        Version current() {
            return versions.get(versions.size() - 1);
        }
    }

    static final class Release {
        String appPackage, source;
        long versionCode, size;
    }

    List<Game> games = new ArrayList<>();
    List<Release> appReleases = new ArrayList<>();
    private transient Path dir;
    private transient Map<String, byte[]> zips;

    static Catalogue load(Path file) throws IOException {
        Catalogue c = GSON.fromJson(Files.readString(file), Catalogue.class);
        c.dir = file.toAbsolutePath().getParent();
        c.zips = new ConcurrentHashMap<>();
        return c;
    }

    Game game(String pkg) {
        for (Game g : games) if (g.gamePackage.equals(pkg)) return g;
        return null;
    }

    Version version(Game g, long code) {
        for (Version v : g.versions) if (v.gameVersionCode == code) return v;
        return null;
    }

    /** The game and version holding this outerVersionId, or null. */
    Object[] byOuterVersionId(long id) {
        for (Game g : games) for (Version v : g.versions) if (v.outerVersionId == id) return new Object[]{g, v};
        return null;
    }

    /** Games with the label (labelId <= 0: all) whose name or package contains the keyword, ignoring case. */
    List<Game> filter(long labelId, String keyword) {
        String k = keyword == null ? "" : keyword.toLowerCase(Locale.ROOT);
        List<Game> out = new ArrayList<>();
        for (Game g : games) {
            if (labelId > 0 && !g.labelIds.contains(labelId)) continue;
            if (g.gameName.toLowerCase(Locale.ROOT).contains(k) || g.gamePackage.toLowerCase(Locale.ROOT).contains(k)) out.add(g);
        }
        return out;
    }

    byte[] fileBytes(Game g, Version v, FileSpec f) {
        if (f.source != null) return read(f.source);
        return stream(g.gamePackage + "/" + (f.since != null ? f.since : v.gameVersionCode) + "/" + f.filePath, f.size);
    }

    byte[] releaseBytes(Release r) {
        return r.source != null ? read(r.source) : stream(r.appPackage + "/" + r.versionCode + "/app.apk", r.size);
    }

    private byte[] read(String source) {
        try {
            return Files.readAllBytes(dir.resolve(source));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** SHA-256 counter stream: block i = sha256(seed + ":" + i), cut to size bytes. */
    static byte[] stream(String seed, long size) {
        byte[] out = new byte[(int) size];
        for (int i = 0, off = 0; off < out.length; i++, off += 32) {
            byte[] block = sha256((seed + ":" + i).getBytes(UTF_8));
            System.arraycopy(block, 0, out, off, Math.min(32, out.length - off));
        }
        return out;
    }

    static byte[] sha256(byte[] data) {
        return digest("SHA-256", data);
    }

    static String md5(byte[] data) {
        return hex(digest("MD5", data));
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    /** FileInfo: path = target, or the game's external files dir + filePath. */
    private Map<String, Object> fileInfo(Game g, Version v, FileSpec f) {
        byte[] data = fileBytes(g, v, f);
        return map("filePath", f.filePath, "md5", md5(data),
                "path", f.target != null ? f.target : "/sdcard/Android/data/" + g.gamePackage + "/files/" + f.filePath,
                "fileSize", (long) data.length);
    }

    /** LibResourceBean of this version, with the diff against the version before it (none for the first). */
    String resourcesJson(Game g, Version v) {
        List<Map<String, Object>> all = new ArrayList<>();
        List<Map<String, Object>> files = new ArrayList<>();
        long total = 0;
        for (FileSpec f : v.files) {
            Map<String, Object> fi = fileInfo(g, v, f);
            all.add(fi);
            total += (Long) fi.get("fileSize");
            files.add(map("fileName", f.filePath, "fileSize", fi.get("fileSize"), "fileMd5", fi.get("md5")));
        }
        int index = g.versions.indexOf(v);
        return GSON.toJson(map("resourceVersion", String.valueOf(v.resourceVersionCode), "name", g.gameName, "totalSize", total,
                "allFiles", all, "files", files, "versionCode", v.gameVersionCode, "versionName", v.gameVersionName,
                "installMethod", g.installMethod, "xapksVersion", v.xapksVersion,
                "diff", index > 0 ? diff(g, g.versions.get(index - 1), all) : null));
    }

    private Map<String, Object> diff(Game g, Version prev, List<Map<String, Object>> all) {
        Map<String, Map<String, Object>> old = new LinkedHashMap<>();
        for (FileSpec f : prev.files) old.put(f.filePath, fileInfo(g, prev, f));
        List<Map<String, Object>> update = new ArrayList<>(), add = new ArrayList<>(), changed = new ArrayList<>();
        long size = 0;
        for (Map<String, Object> fi : all) {
            Map<String, Object> before = old.remove(fi.get("filePath"));
            if (before != null && before.get("md5").equals(fi.get("md5"))) continue;
            (before == null ? add : update).add(fi);
            changed.add(fi);
            size += (Long) fi.get("fileSize");
        }
        return map("lastResourceVersion", String.valueOf(prev.resourceVersionCode), "diffTotalSize", size,
                "deleted", new ArrayList<>(old.values()), "update", update, "add", add, "diffFiles", changed);
    }

    /** The .apkj: a zip holding resources.json, stored with a fixed entry time so its md5 never changes. */
    byte[] bootstrap(Game g, Version v) {
        return zips.computeIfAbsent(g.gamePackage + "/" + v.gameVersionCode, k -> {
            byte[] json = resourcesJson(g, v).getBytes(UTF_8);
            ZipEntry e = new ZipEntry("resources.json");
            e.setTimeLocal(LocalDateTime.of(2024, 1, 1, 0, 0));
            e.setMethod(ZipEntry.STORED);
            e.setSize(json.length);
            e.setCompressedSize(json.length);
            CRC32 crc = new CRC32();
            crc.update(json);
            e.setCrc(crc.getValue());
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try (ZipOutputStream zos = new ZipOutputStream(bos)) {
                zos.putNextEntry(e);
                zos.write(json);
                zos.closeEntry();
            } catch (IOException ex) {
                throw new UncheckedIOException(ex);
            }
            return bos.toByteArray();
        });
    }

    /** A row of dapi/disk/game/page (GameAppBeanSaaS); fileSize is the sum of the files in MB, rounded up. */
    Map<String, Object> saasRow(Game g, String base) {
        Version v = g.current();
        String res = base + "files/" + g.gamePackage + "/" + v.gameVersionCode;
        long total = 0;
        for (FileSpec f : v.files) total += fileBytes(g, v, f).length;
        return map("gameId", g.gameId, "gameName", g.gameName, "gameIcon", base + "files/icons/" + g.gamePackage + ".png",
                "gamePackage", g.gamePackage, "gameVersionId", v.gameVersionId, "gameVersionCode", v.gameVersionCode,
                "gameVersionName", v.gameVersionName, "outerVersionId", v.outerVersionId, "installMethod", g.installMethod,
                "resourcePath", res + "/res", "resourceVersionCode", String.valueOf(v.resourceVersionCode),
                "bootstrapDownloadUrl", res + "/bootstrap.apkj", "bootstrapVersionCode", String.valueOf(v.bootstrapVersionCode),
                "fileMd5", md5(bootstrap(g, v)), "fileSize", (int) ((total + 1048575) / 1048576));
    }

    /** A row of intra/app-library/app-list (GameAppBean): the same values under the app library's names. */
    Map<String, Object> appRow(Game g, String base) {
        Map<String, Object> s = saasRow(g, base), m = new LinkedHashMap<>();
        for (int i = 0; i < APP_ROW.length; i += 2) m.put(APP_ROW[i], s.get(APP_ROW[i + 1]));
        return m;
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    /** The highest release of pkg above versionCode, or null. */
    Release newestAbove(String pkg, long versionCode) {
        Release best = null;
        for (Release r : appReleases) {
            if (r.appPackage.equals(pkg) && r.versionCode > versionCode && (best == null || r.versionCode > best.versionCode)) best = r;
        }
        return best;
    }

    Release release(String pkg, long versionCode) {
        for (Release r : appReleases) if (r.appPackage.equals(pkg) && r.versionCode == versionCode) return r;
        return null;
    }

    /** A 64x64 PNG in one colour taken from the package name. */
    static byte[] icon(String pkg) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = (pkg.hashCode() & 0xffffff) | 0x404040;
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", bos);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bos.toByteArray();
    }
}
