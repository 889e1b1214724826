/*
 * Streams a ZIP entry by entry into a destination folder, creating folders as needed and refusing
 * any entry whose resolved path leaves that folder.
 */
package draravex.instamag.photo.collage.maker.grid.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a downloaded ZIP into a folder, keeping the entries' relative paths.
 */
public class ZipHelper {

    /**
     * An entry whose path would land outside destDirPath stops the unzip with an IOException.
     */
    public static void unzipFile(File zipFile, String destDirPath) throws IOException {
        File destDir = new File(destDirPath);
        // The trailing separator makes the prefix test exact: without it, a destination
        // "/data/out" would also accept an entry resolving to "/data/out2/x".
        String destPath = destDir.getCanonicalPath() + File.separator;
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFile))) {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(destDir, entry.getName());
                // getCanonicalPath resolves "..", so an entry named "../x" resolves outside the
                // folder, fails this test, and the whole unzip stops at that entry.
                if (!out.getCanonicalPath().startsWith(destPath)) {
                    throw new IOException("Entry outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    // Archives may list a file before its folder, or have no folder entries at
                    // all, so the parent is created here.
                    out.getParentFile().mkdirs();
                    try (OutputStream output = new FileOutputStream(out)) {
                        int read;
                        // zip.read returns only the current entry's bytes and -1 at that entry's
                        // end, so one shared buffer serves every entry.
                        while ((read = zip.read(buffer)) != -1) {
                            output.write(buffer, 0, read);
                        }
                    }
                }
                zip.closeEntry();
            }
        }
    }
}
