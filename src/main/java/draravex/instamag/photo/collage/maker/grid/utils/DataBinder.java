package draravex.instamag.photo.collage.maker.grid.utils;

import android.content.Context;
import android.graphics.BitmapFactory;

import draravex.instamag.photo.collage.maker.grid.model.StickerCategory;
import draravex.instamag.photo.collage.maker.grid.model.SubTemplate;
import draravex.instamag.photo.collage.maker.grid.model.Template;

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
    public static ArrayList<Template> templateItems = new ArrayList<>();

    public static ArrayList<Template> getTemplateList() {
        return templateItems;
    }

    /**
     * Fills templateItems from the PIP frames folder as the store unpacks it: each &lt;category&gt;/&lt;title&gt;/ that
     * holds frame.png (the frame laid over the photo) and shape.png (where the photo shows) is a frame, categories and
     * frames in name order. A frame higher than wide is of type 1 (2:3), any other of type 0 (square).
     */
    public static class fetchTemplateData {
        public void fetch(String dir) {
            File[] categories = new File(dir).listFiles(File::isDirectory);
            if (categories == null) {
                return;
            }
            Arrays.sort(categories);
            for (File category : categories) {
                File[] frames = category.listFiles(frame -> new File(frame, "frame.png").exists() && new File(frame, "shape.png").exists());
                if (frames == null || frames.length == 0) {
                    continue;
                }
                Arrays.sort(frames);
                Template template = new Template(templateItems.size(), category.getName());
                for (File frame : frames) {
                    File frameFile = new File(frame, "frame.png");
                    BitmapFactory.Options bounds = new BitmapFactory.Options();
                    bounds.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(frameFile.getPath(), bounds);
                    int type = bounds.outHeight > bounds.outWidth ? 1 : 0;
                    template.getSubTemplates().add(new SubTemplate(frame.getAbsolutePath(), frameFile.getPath(), new File(frame, "shape.png").getPath(), type, template.getId()));
                }
                templateItems.add(template);
            }
        }
    }

}
