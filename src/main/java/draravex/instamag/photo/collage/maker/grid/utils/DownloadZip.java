/*
 * An AsyncTask that streams one URL into a file in app-private storage through an 8 KB buffer.
 * Calling execute(url) runs onPreExecute, then doInBackground on a worker thread. Each
 * publishProgress call there reaches onProgressUpdate, and onPostExecute finally receives true
 * only when the copy reached the end of the stream without a length mismatch. The tasks share no
 * state beyond the final fields set in the constructor. Any IOException during the copy deletes
 * the partial file.
 */
package draravex.instamag.photo.collage.maker.grid.utils;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads one ZIP to getFilesDir()/zipFileName; the caller unzips it into its target folder and
 * deletes it. http(s) and file URLs are fetched as they are, file:///android_asset/... from the
 * bundled assets. The listener hears start, progress (0..100) and the result on the main thread.
 * The target folder is not created here: callers take an existing folder as "downloaded".
 */
public class DownloadZip extends AsyncTask<String, Integer, Boolean> {

    private static final String ASSET_PREFIX = "file:///android_asset/";

    private final Context context;
    private final String zipFileName;
    private final DownloadListener listener;

    public DownloadZip(Context context, File targetDir, String zipFileName, DownloadListener listener) {
        // The application context is kept rather than the one passed in, so a task that outlives a
        // screen does not hold on to that screen.
        this.context = context.getApplicationContext();
        this.zipFileName = zipFileName;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onDownloadStart(true);
        }
    }

    @Override
    protected Boolean doInBackground(String... urls) {
        File zipFile = new File(context.getFilesDir(), zipFileName);
        // With no URL, or a null or empty first one, the task fails before any file is opened. Any
        // URLs after the first are ignored.
        if (urls.length == 0 || urls[0] == null || urls[0].isEmpty()) {
            return false;
        }
        String url = urls[0];
        InputStream input = null;
        try {
            long length;
            if (url.startsWith(ASSET_PREFIX)) {
                input = context.getAssets().open(url.substring(ASSET_PREFIX.length()));
                length = -1;
            } else {
                URLConnection connection = new URL(url).openConnection();
                // Only HTTP(S) connections carry a status. Anything outside 200..299, such as 404
                // or 304, fails at once, while a file: URL skips the check.
                if (connection instanceof HttpURLConnection) {
                    int code = ((HttpURLConnection) connection).getResponseCode();
                    if (code < 200 || code > 299) {
                        ((HttpURLConnection) connection).disconnect();
                        return false;
                    }
                }
                // This is -1 when the server sends no length, which turns off intermediate
                // progress and the truncation check.
                length = connection.getContentLengthLong();
                input = connection.getInputStream();
            }
            try (OutputStream output = new FileOutputStream(zipFile)) {
                byte[] buffer = new byte[8192];
                long total = 0;
                // Starting at -1 lets the first computed value, even 0, be published.
                int lastProgress = -1;
                int read;
                while ((read = input.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                    total += read;
                    if (length > 0) {
                        // The multiplication is done in long so large files cannot overflow. For
                        // example, 4,096 of 10,000 bytes gives 40, and each percent is published
                        // once.
                        int progress = (int) (total * 100 / length);
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            publishProgress(progress);
                        }
                    }
                }
                // A stream that ends early, say at 6,000 of 10,000 bytes, is treated like a read
                // error, so the file is deleted and the result is false.
                if (length > 0 && total != length) {
                    throw new IOException("Cut off after " + total + " of " + length + " bytes");
                }
                // This covers streams of unknown length. When the length is known and fully read,
                // the loop has already sent 100.
                if (lastProgress != 100) {
                    publishProgress(100);
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // The partial or empty file is removed so a failed download never leaves a ZIP behind.
            zipFile.delete();
            return false;
        } finally {
            // The input is closed on every path, including the error path. Close errors are
            // dropped because the result is already decided.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (listener != null) {
            listener.onProgressUpdate(values[0]);
        }
    }

    @Override
    protected void onPostExecute(Boolean downloaded) {
        if (listener != null) {
            listener.onDownloadComplete(downloaded);
        }
    }

    public interface DownloadListener {
        void onDownloadStart(boolean isDownloadStart);

        void onProgressUpdate(int progress);

        void onDownloadComplete(boolean isDownloaded);
    }
}
