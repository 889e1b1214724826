/*
 * Tests DownloadZip and ZipHelper.unzipFile against a local HttpServer on a free loopback port.
 * serveZip builds a two-entry ZIP in memory before each test and serves it two ways: whole at
 * /pack.zip, and at /cut.zip as its first 10 bytes under a header promising the full length.
 * stopServer shuts the server down after each test. download runs a DownloadZip that writes
 * Sticker_Data.zip in the files directory and pumps the main looper until the Listener reports
 * completion; the tests then unzip that file into a folder they create themselves.
 */
package draravex.instamag.photo.collage.maker.grid.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;

import draravex.instamag.photo.collage.maker.grid.shop.model.SubCategoryData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DownloadZipTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private byte[] zipBytes;

    @Before
    public void serveZip() throws IOException {
        // Two entries, sticker_1.png holding "one" and sub/sticker_2.png holding "two"; the second
        // exercises a nested folder.
        zipBytes = zip("sticker_1.png", "one", "sub/sticker_2.png", "two");
        // Port 0 lets the system choose a free port, and a backlog of 0 uses the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pack.zip", exchange -> {
            exchange.sendResponseHeaders(200, zipBytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(zipBytes);
            }
        });
        server.createContext("/cut.zip", exchange -> {
            exchange.sendResponseHeaders(200, zipBytes.length);
            // The header announces the full length but only 10 bytes are sent before the exchange
            // closes, so the client sees the body end early.
            exchange.getResponseBody().write(zipBytes, 0, 10);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void zipIsDownloadedIntoFilesDirThenUnzippedIntoTheTargetFolder() throws IOException {
        File target = new File(context.getFilesDir(), "Sticker/Emoji/Pack");
        Listener listener = download(target, "http://127.0.0.1:" + server.getAddress().getPort() + "/pack.zip");

        assertTrue(listener.started);
        assertEquals(Boolean.TRUE, listener.downloaded);
        // The last progress value reported is 100.
        assertEquals(100, (int) listener.progress.get(listener.progress.size() - 1));
        File zipFile = new File(context.getFilesDir(), "Sticker_Data.zip");
        assertArrayEquals(zipBytes, Files.readAllBytes(zipFile.toPath()));
        // DownloadZip writes only the ZIP, so the caller must create the target folder before
        // unzipping.
        assertFalse("the caller makes the folder", target.exists());

        target.mkdirs();
        ZipHelper.unzipFile(zipFile, target.getPath());
        assertEquals("one", read(new File(target, "sticker_1.png")));
        assertEquals("two", read(new File(target, "sub/sticker_2.png")));
    }

    @Test
    public void bundledFontItemIsCopiedFromItsAssetUrl() throws IOException {
        // Takes the first item of the bundled font list; its stickersImage is the URL the download
        // reads from.
        List<SubCategoryData> fonts = new Gson().fromJson(FilterDataBinder.fetchJsonFromAssets(context, "Font/font.json"),
                new TypeToken<List<SubCategoryData>>() {
                }.getType());
        SubCategoryData item = fonts.get(0);
        // The target path is built from category and title with spaces removed.
        File target = new File(context.getFilesDir(), "Font/" + Constants.removeSpace(item.getCategoryName()) + "/" + Constants.removeSpace(item.getTitle()));

        assertEquals(Boolean.TRUE, download(target, item.getStickersImage()).downloaded);
        target.mkdirs();
        // The download always writes under the name passed in download(), so the font ZIP is read
        // back as Sticker_Data.zip.
        ZipHelper.unzipFile(new File(context.getFilesDir(), "Sticker_Data.zip"), target.getPath());
        assertTrue(target.listFiles()[0].getName().endsWith(".ttf"));
    }

    @Test
    public void aMissingOrCutOffFileFailsTheDownloadAndLeavesNoZip() {
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // A path the server does not serve and the truncated body must both report false.
        assertEquals(Boolean.FALSE, download(new File(context.getFilesDir(), "x"), base + "/none.zip").downloaded);
        assertEquals(Boolean.FALSE, download(new File(context.getFilesDir(), "x"), base + "/cut.zip").downloaded);
        assertFalse(new File(context.getFilesDir(), "Sticker_Data.zip").exists());
    }

    @Test
    public void anEntryLeavingTheTargetFolderStopsTheUnzip() throws IOException {
        File zipFile = new File(context.getCacheDir(), "slip.zip");
        try (FileOutputStream out = new FileOutputStream(zipFile)) {
            // The entry name "../outside.txt" would resolve into target's parent folder.
            out.write(zip("../outside.txt", "x"));
        }
        File target = new File(context.getFilesDir(), "Font/Simple/One");
        target.mkdirs();
        try {
            ZipHelper.unzipFile(zipFile, target.getPath());
            // Reaching fail() means unzipFile accepted the entry. The expected outcome is an
            // IOException with nothing written outside the target.
            fail();
        } catch (IOException expected) {
            assertFalse(new File(target.getParentFile(), "outside.txt").exists());
        }
    }

    private Listener download(File target, String url) {
        Listener listener = new Listener();
        // execute starts the download asynchronously, so the loop waits up to ten seconds for
        // onDownloadComplete to set downloaded.
        new DownloadZip(context, target, "Sticker_Data.zip", listener).execute(url);
        long end = System.currentTimeMillis() + 10_000;
        while (listener.downloaded == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        return listener;
    }

    /**
     * Arguments alternate between an entry name and that entry's text, which is written as UTF-8;
     * an odd count throws ArrayIndexOutOfBoundsException.
     */
    private static byte[] zip(String... namesAndTexts) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                zip.putNextEntry(new ZipEntry(namesAndTexts[i]));
                zip.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static class Listener implements DownloadZip.DownloadListener {
        boolean started;
        final List<Integer> progress = new ArrayList<>();
        /**
         * Stays null until onDownloadComplete runs. It is volatile so that a write from another
         * thread is seen by the waiting loop.
         */
        volatile Boolean downloaded;

        @Override
        public void onDownloadStart(boolean isDownloadStart) {
            started = true;
        }

        @Override
        public void onProgressUpdate(int value) {
            progress.add(value);
        }

        @Override
        public void onDownloadComplete(boolean isDownloaded) {
            downloaded = isDownloaded;
        }
    }
}
