/*
 * Uses StatFs on the data directory; the available bytes leave out blocks reserved for root.
 */
package storage;

import android.os.Environment;
import android.os.StatFs;

public final class StorageUtils {
    /** Free bytes on the data partition. */
    public static long availableSpace() {
        return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
    }
}
