package draravex.instamag.photo.collage.maker.grid.col.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.preference.PreferenceManager;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Saving of the other-version screens (spiral, film strip, mirror, PIP): the picture goes where the live editors
 * save theirs, in the format the settings chose.
 */
public class FileUtils {

    /**
     * Writes the bitmap to DCIM/folder_name as name_timestamp with the extension of the "photoformate" setting
     * (".jpg" by default), and asks the media scanner to index it. Returns the file, or null when the write fails.
     */
    public static File saveBitmap(Bitmap bitmap, String name, Context context) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), context.getResources().getString(R.string.folder_name));
        folder.mkdirs();
        String format = PreferenceManager.getDefaultSharedPreferences(context).getString("photoformate", ".jpg");
        boolean isPng = !format.equalsIgnoreCase(".jpg");
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File file = new File(folder, name + "_" + time + (isPng ? ".png" : ".jpg"));
        Utils utils = new Utils();
        if (!utils.saveImageToGallery(file, bitmap, isPng)) {
            return null;
        }
        utils.notifySystemGallery(context, file);
        return file;
    }
}
