/*
 * Fixed absolute paths, both under /data/local/tmp, shared as compile-time constants.
 */
package script;

/**
 * Scripts that come with the device image: the install gate polled before a task starts, and the
 * cleanup run after each task ends.
 */
public final class InstallScript {
    public static final String installScriptPath = "/data/local/tmp/install.sh";
    public static final String cleanupScriptPath = "/data/local/tmp/cleanup.sh";
}
