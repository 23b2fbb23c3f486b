package com.bumptech.glide;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import crypto.HexEncoder;
import shell.ShellUtils;

/**
 * SHA-256 hex used by request signing, and the ownership fix of a game's external data after install.
 */
public final class c_2 {

    /** Lowercase hex SHA-256 of the UTF-8 bytes of text. */
    public static String I(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return HexEncoder.encode(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Hands /storage/emulated/0/Android/data|obb/<pkg> to the game's uid (as root). */
    public static void g(String pkg) {
        String uid = ShellUtils.exec("pm list packages -U | grep -F " + quote("package:" + pkg + " ") + " | grep -Eo 'uid:[0-9]+' | cut -d: -f2", true).successMsg;
        uid = uid == null ? "" : uid.replace("\n", "").trim();
        if (uid.isEmpty()) {
            return;
        }
        ShellUtils.exec("chown -R " + uid + ":" + uid + " " + quote("/storage/emulated/0/Android/data/" + pkg), true);
        ShellUtils.exec("chown -R " + uid + ":" + uid + " " + quote("/storage/emulated/0/Android/obb/" + pkg), true);
    }

    private static String quote(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }
}
