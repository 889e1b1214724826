/*
 * Reports the total and free space of the internal data partition and of primary external storage
 * as text. Each public getter picks a directory, the matching private helper multiplies StatFs
 * block counts by block size, and formatSize scales the byte count in steps of 1024. The external
 * getters answer "unavailable" unless the storage state is exactly mounted.
 */
package draravex.instamag.photo.collage.maker.grid.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/** Storage sizes as text, for the feedback report. */
public class Helper {

    public static String getTotalInternalMemorySize() {
        return totalSize(Environment.getDataDirectory());
    }

    public static String getAvailableInternalMemorySize() {
        return availableSize(Environment.getDataDirectory());
    }

    public static String getTotalExternalMemorySize() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? totalSize(Environment.getExternalStorageDirectory()) : "unavailable";
    }

    public static String getAvailableExternalMemorySize() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? availableSize(Environment.getExternalStorageDirectory()) : "unavailable";
    }

    private static String totalSize(File path) {
        StatFs stat = new StatFs(path.getPath());
        // Both factors are long, so large partitions do not overflow. For example, 1,000,000
        // blocks of 4,096 bytes gives 4,096,000,000 bytes.
        return formatSize(stat.getBlockCountLong() * stat.getBlockSizeLong());
    }

    private static String availableSize(File path) {
        StatFs stat = new StatFs(path.getPath());
        return formatSize(stat.getAvailableBlocksLong() * stat.getBlockSizeLong());
    }

    /** Bytes as "512 B", "1.5 KB", "20.0 MB" or "3.2 GB". */
    static String formatSize(long bytes) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double size = bytes;
        int unit = 0;
        // For example, 1,536 bytes ends at 1.5 KB and 3,435,973,837 ends at 3.2 GB. The loop stops
        // at TB, so larger sizes show as thousands of TB.
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        // Byte counts under 1024 print as whole numbers. Locale.US keeps a dot as the decimal
        // separator in every locale.
        return unit == 0 ? bytes + " B" : String.format(java.util.Locale.US, "%.1f %s", size, units[unit]);
    }
}
