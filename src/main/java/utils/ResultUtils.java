/*
 * Two independent helpers: parseUrl copies the parts of a java.net.URL into UrlDetails, and
 * getNfsSource scans the kernel mount table for an NFS entry.
 */
package utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.MalformedURLException;
import java.net.URL;

import app.util.Logger;
import app.util.UrlDetails;

/**
 * URL splitting for the task report, and the NFS source handed to the ROM's install session.
 */
public final class ResultUtils {

    /** Parts of url, or null when it is malformed. */
    public static UrlDetails parseUrl(String url) {
        try {
            URL parsed = new URL(url);
            UrlDetails details = new UrlDetails();
            details.protocol = parsed.getProtocol();
            details.host = parsed.getHost();
            // getPort is -1 when the URL names no port, so defaultPort carries the scheme's own,
            // for example 443 for https.
            details.port = parsed.getPort();
            details.path = parsed.getPath();
            details.query = parsed.getQuery();
            details.userInfo = parsed.getUserInfo();
            details.defaultPort = parsed.getDefaultPort();
            return details;
        } catch (MalformedURLException e) {
            Logger.error("ResultUtils", "parseUrl: " + e.getMessage());
            return null;
        }
    }

    /** Source of the first NFS mount in /proc/mounts, or "" when there is none. */
    public static String getNfsSource() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/mounts"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // A /proc/mounts line holds device, mount point, type and options separated by
                // spaces; index 2 is the file-system type, so both nfs and nfs4 match, and the
                // first such line wins.
                String[] fields = line.split(" ");
                if (fields.length > 2 && fields[2].startsWith("nfs")) {
                    return fields[0];
                }
            }
        } catch (Exception e) {
            Logger.error("ResultUtils", "getNfsSource: " + e.getMessage());
        }
        return "";
    }
}
