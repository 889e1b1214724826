package draravex.instamag.photo.collage.maker.grid.utils;

import android.content.Context;

import draravex.instamag.photo.collage.maker.grid.activity.spiral.model.SpiralCategory;
import draravex.instamag.photo.collage.maker.grid.activity.spiral.model.SpiralSubCategoryData;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
    public static List<SpiralCategory> spiralCategoryList = new ArrayList<>();

    public static List<SpiralCategory> getSpiralCategories() {
        return spiralCategoryList;
    }

    /**
     * Fills spiralCategoryList from a folder of category folders, each holding name_thumb.png, name_back.png and
     * name_front.png per effect; folders and effects in name order, a folder without thumbs left out.
     */
    public static class fetchSpiralData {
        public void load(String dir) {
            File[] folders = new File(dir).listFiles(File::isDirectory);
            if (folders == null) {
                return;
            }
            Arrays.sort(folders);
            for (File folder : folders) {
                File[] thumbs = folder.listFiles((d, name) -> name.endsWith("_thumb.png"));
                if (thumbs == null || thumbs.length == 0) {
                    continue;
                }
                Arrays.sort(thumbs);
                SpiralCategory category = new SpiralCategory(spiralCategoryList.size(), folder.getName());
                for (File thumb : thumbs) {
                    category.getSubCategories().add(new SpiralSubCategoryData(thumb.getPath(), category));
                }
                spiralCategoryList.add(category);
            }
        }
    }

    // film strip

    // mirror

    // stickers (mirror, PIP)

    // PIP

}
