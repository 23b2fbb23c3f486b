/*
 * Runs shell work through Runtime.exec. Each exec call starts one su or sh process, writes the
 * commands and a final exit to its stdin, and collects stdout, stderr and the exit code into a
 * CommandResult. chownGameData calls exec to look up a package's uid and then to chown its data
 * and obb folders, passing every path through quote. The other helpers work on files directly: a
 * recursive delete and a zip entry extractor bounded by a base directory.
 */
package shell;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Runs shell commands through {@code su} (root) or {@code sh}, and small file helpers.
 */
public final class ShellUtils {

    /**
     * result is the exit code, or -1 when the shell could not run; the messages stay null unless
     * needMsg was true.
     */
    public static class CommandResult {
        public int result;
        public String successMsg;
        public String errorMsg;

        @Override
        public String toString() {
            return "CommandResult{result=" + result + ", successMsg=" + successMsg + ", errorMsg=" + errorMsg + "}";
        }
    }

    public static CommandResult exec(String command, boolean isRoot) {
        return exec(new String[]{command}, isRoot, true);
    }

    public static CommandResult exec(String command, boolean isRoot, boolean needMsg) {
        return exec(new String[]{command}, isRoot, needMsg);
    }

    /** Runs all commands in one shell; result is its exit code, -1 when it could not run. */
    public static CommandResult exec(String[] commands, boolean isRoot, boolean needMsg) {
        CommandResult commandResult = new CommandResult();
        commandResult.result = -1;
        try {
            // The commands go to one shell's stdin rather than to separate processes, so a cd or a
            // variable set on one line still holds on the next.
            Process process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            for (String command : commands) {
                if (command != null) {
                    os.write(command.getBytes());
                    os.writeBytes("\n");
                }
            }
            // The final exit ends the shell after the last command, which lets the reads and
            // waitFor below finish.
            os.writeBytes("exit\n");
            os.flush();
            os.close();
            String out = read(process.getInputStream());
            String err = read(process.getErrorStream());
            commandResult.result = process.waitFor();
            if (needMsg) {
                commandResult.successMsg = out;
                commandResult.errorMsg = err;
            }
        } catch (Exception e) {
            e.printStackTrace();
            commandResult.result = -1;
        }
        return commandResult;
    }

    private static String read(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        String line;
        while ((line = reader.readLine()) != null) {
            // Every line, the last one included, ends in '\n', so callers trim the text as
            // chownGameData does.
            sb.append(line).append('\n');
        }
        reader.close();
        return sb.toString();
    }

    /** Deletes the file or directory tree; returns whether it is gone. */
    public static boolean deleteRecursively(File file) {
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
        // A child that could not be removed keeps its directory in place, so the result is false.
        return !file.exists();
    }

    /** Hands /storage/emulated/0/Android/data|obb/<pkg> to the game's uid (as root). */
    public static void chownGameData(String pkg) {
        // The trailing space in the grep pattern matches this package alone, so com.a does not
        // pick up the line for com.ab; the last two steps leave only the uid digits.
        String uid = exec("pm list packages -U | grep -F " + quote("package:" + pkg + " ") + " | grep -Eo 'uid:[0-9]+' | cut -d: -f2", true).successMsg;
        uid = uid == null ? "" : uid.replace("\n", "").trim();
        if (uid.isEmpty()) {
            return;
        }
        exec("chown -R " + uid + ":" + uid + " " + quote("/storage/emulated/0/Android/data/" + pkg), true);
        exec("chown -R " + uid + ":" + uid + " " + quote("/storage/emulated/0/Android/obb/" + pkg), true);
    }

    private static String quote(String value) {
        // Each inner ' becomes '\'' so it stays literal: it's turns into 'it'\''s'.
        return "'" + value.replace("'", "'\\''") + "'";
    }

    /** Extracts one entry under dir; an entry that would land outside baseDir is refused. */
    public static void unzipEntry(ZipFile zipFile, ZipEntry entry, String dir, String baseDir) throws IOException {
        File target = new File(dir, entry.getName());
        // The check is against baseDir, not dir: an entry like ../x that resolves outside is
        // refused before anything is written. The added separator keeps /data/ab from passing as
        // inside /data/a.
        if (!target.getCanonicalPath().startsWith(new File(baseDir).getCanonicalPath() + File.separator)) {
            throw new IOException("zip entry outside target dir: " + entry.getName());
        }
        if (entry.isDirectory()) {
            target.mkdirs();
            return;
        }
        target.getParentFile().mkdirs();
        InputStream in = zipFile.getInputStream(entry);
        OutputStream out = new FileOutputStream(target);
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        out.close();
        in.close();
    }
}
