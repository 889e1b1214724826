package draravex.instamag.photo.collage.maker.grid.utils;

import android.content.Context;

import draravex.instamag.photo.collage.maker.grid.model.StickerCategory;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The lists and content that the other-version screens (spiral, film strip, mirror, PIP) read: colours, filters,
 * layouts and modes, and the store content each finds under the app's files folder.
 */
public class DataBinder {

    public static boolean isNetworkAvailable(Context context) {
        return Utils.checkInternet(context);
    }

    // colours and filters (film strip, mirror, PIP)

    // spiral

    // film strip

    // mirror

    // stickers (mirror, PIP)
    public static ArrayList<StickerCategory> stickerDataList = new ArrayList<>();

    /**
     * Fills stickerDataList from the sticker folder: each folder under it that holds files is one pack, named by the
     * folder (the live store unpacks a pack to Sticker/&lt;category&gt;/&lt;title&gt;), in name order.
     */
    public static class fetchStickerData {
        public void fetch(String dir) {
            File[] files = new File(dir).listFiles();
            if (files == null) {
                return;
            }
            Arrays.sort(files);
            ArrayList<String> paths = new ArrayList<>();
            for (File file : files) {
                if (file.isDirectory()) {
                    fetch(file.getPath());
                } else {
                    paths.add(file.getPath());
                }
            }
            if (!paths.isEmpty()) {
                stickerDataList.add(new StickerCategory(new File(dir).getName(), paths));
            }
        }
    }

    // PIP

}
