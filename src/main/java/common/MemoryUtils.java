/*
 * Formats how much more heap the JVM can still use, for logs.
 */
package common;

/**
 * Memory figures for debug logs.
 */
public final class MemoryUtils {

    /**
     * The JVM heap still available, e.g. "123.4MB".
     */
    public static String freeMemory() {
        Runtime runtime = Runtime.getRuntime();
        // Unallocated heap plus unused allocated heap: max 256MB, total 100MB and free 20MB give
        // 176.0MB.
        long free = runtime.maxMemory() - runtime.totalMemory() + runtime.freeMemory();
        return String.format("%.1fMB", free / 1048576.0);
    }
}
