package draravex.instamag.photo.collage.maker.grid.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.model.FilmStrip;
import draravex.instamag.photo.collage.maker.grid.model.FilterItemModel;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import draravex.instamag.photo.collage.maker.grid.activity.spiral.model.SpiralCategory;
import draravex.instamag.photo.collage.maker.grid.activity.spiral.model.SpiralSubCategoryData;
import draravex.instamag.photo.collage.maker.grid.model.Mirror;
import draravex.instamag.photo.collage.maker.grid.model.StickerCategory;
import draravex.instamag.photo.collage.maker.grid.model.ThreeDEffect;
import draravex.instamag.photo.collage.maker.grid.model.SubTemplate;
import draravex.instamag.photo.collage.maker.grid.model.Template;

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

    /**
     * The colour lists' entry that stands for "no colour" (TextColorAdapter shows it crossed out).
     */
    public static final int NO_COLOR = 1;
    /**
     * The strength the screens give a filter: the live editor's starting strength.
     */
    public static final int FILTER_INTENSITY = 50;
    private static final String[] COLORS = {"#F44336", "#E91E63", "#9C27B0", "#673AB7", "#3F51B5", "#2196F3", "#03A9F4",
            "#00BCD4", "#009688", "#4CAF50", "#8BC34A", "#CDDC39", "#FFEB3B", "#FFC107", "#FF9800", "#FF5722", "#795548",
            "#9E9E9E", "#000000", "#FFFFFF"};

    /**
     * The background colours; each but black and white has its shades in getSubColorList.
     */
    public static ArrayList<Integer> getColorList() {
        ArrayList<Integer> colors = new ArrayList<>();
        for (String color : COLORS) {
            colors.add(Color.parseColor(color));
        }
        return colors;
    }

    /**
     * The colours of a text panel's list: "TextColor" has the colours alone, the others ("Border", "Shadow", "BG")
     * start with NO_COLOR.
     */
    public static ArrayList<Integer> getColorList(String type) {
        ArrayList<Integer> colors = getColorList();
        if (!type.equals("TextColor")) {
            colors.add(0, NO_COLOR);
        }
        return colors;
    }

    /**
     * Five shades of getColorList's colour at position, from light to dark, the colour itself in the middle.
     */
    public static ArrayList<Integer> getSubColorList(int position) {
        int color = getColorList().get(position);
        ArrayList<Integer> shades = new ArrayList<>();
        for (float mix : new float[]{0.6f, 0.3f, 0f}) {
            shades.add(ColorUtils.blendARGB(color, Color.WHITE, mix));
        }
        for (float mix : new float[]{0.3f, 0.6f}) {
            shades.add(ColorUtils.blendARGB(color, Color.BLACK, mix));
        }
        return shades;
    }

    /**
     * The bitmap through one of the live filters (FilterDataBinder's list) at FILTER_INTENSITY.
     */
    public static Bitmap applyFilter(Context context, GPUImage gpuImage, FilterItemModel filter, Bitmap bitmap) {
        return new Utils().applyFilterToBitmap(context, bitmap, gpuImage, filter, FILTER_INTENSITY);
    }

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

    /**
     * The vertical strips for 1 to 9 photos; entry n - 1 is the one for n photos.
     */
    public static ArrayList<FilmStrip> getVerticalFilmStrips(int count) {
        return filmStrips(new int[]{R.layout.film_strip_vertical_1, R.layout.film_strip_vertical_2, R.layout.film_strip_vertical_3,
                R.layout.film_strip_vertical_4, R.layout.film_strip_vertical_5, R.layout.film_strip_vertical_6, R.layout.film_strip_vertical_7,
                R.layout.film_strip_vertical_8, R.layout.film_strip_vertical_9});
    }

    /**
     * The horizontal strips for 1 to 9 photos; entry n - 1 is the one for n photos.
     */
    public static ArrayList<FilmStrip> getHorizontalFilmStrips(int count) {
        return filmStrips(new int[]{R.layout.film_strip_horizontal_1, R.layout.film_strip_horizontal_2, R.layout.film_strip_horizontal_3,
                R.layout.film_strip_horizontal_4, R.layout.film_strip_horizontal_5, R.layout.film_strip_horizontal_6, R.layout.film_strip_horizontal_7,
                R.layout.film_strip_horizontal_8, R.layout.film_strip_horizontal_9});
    }

    /**
     * Every strip is of type 1: its frames sit in a LinearLayout and are spaced by their margins.
     */
    private static ArrayList<FilmStrip> filmStrips(int[] layouts) {
        ArrayList<FilmStrip> strips = new ArrayList<>();
        for (int layout : layouts) {
            strips.add(new FilmStrip(layout, 1));
        }
        return strips;
    }

    // mirror

    /**
     * The mirror modes in the order MirrorActivity's list shows them: mode 0 is the photo alone; modes 1, 2, 9
     * and 11 are two cells side by side; 3, 4, 10, 12, 17 and 18 two cells stacked; the others four cells.
     */
    public static ArrayList<Mirror> getMirrorList() {
        ArrayList<Mirror> mirrors = new ArrayList<>();
        List<Integer> stacked = Arrays.asList(3, 4, 10, 12, 17, 18);
        List<Integer> twoCells = Arrays.asList(0, 1, 2, 9, 11, 3, 4, 10, 12, 17, 18);
        for (int position = 0; position <= 20; position++) {
            mirrors.add(new Mirror(MIRROR_THUMBS[position], position, twoCells.contains(position) ? 2 : 4, stacked.contains(position) ? 1 : 0));
        }
        return mirrors;
    }

    /**
     * The 3D modes 0 to 15, each with its shape; modes 7, 8, 12 and 13 have four cells, the others two.
     */
    public static ArrayList<ThreeDEffect> getThreeDEffectList() {
        ArrayList<ThreeDEffect> effects = new ArrayList<>();
        List<Integer> fourCells = Arrays.asList(7, 8, 12, 13);
        for (int position = 0; position < THREE_D_SHAPES.length; position++) {
            int dimen = fourCells.contains(position) ? 4 : 2;
            effects.add(new ThreeDEffect(THREE_D_SHAPES[position], position, dimen, dimen));
        }
        return effects;
    }

    private static final int[] MIRROR_THUMBS = {R.drawable.mirror_thumb_0, R.drawable.mirror_thumb_1, R.drawable.mirror_thumb_2,
            R.drawable.mirror_thumb_3, R.drawable.mirror_thumb_4, R.drawable.mirror_thumb_5, R.drawable.mirror_thumb_6,
            R.drawable.mirror_thumb_7, R.drawable.mirror_thumb_8, R.drawable.mirror_thumb_9, R.drawable.mirror_thumb_10,
            R.drawable.mirror_thumb_11, R.drawable.mirror_thumb_12, R.drawable.mirror_thumb_13, R.drawable.mirror_thumb_14,
            R.drawable.mirror_thumb_15, R.drawable.mirror_thumb_16, R.drawable.mirror_thumb_17, R.drawable.mirror_thumb_18,
            R.drawable.mirror_thumb_19, R.drawable.mirror_thumb_20};
    private static final int[] THREE_D_SHAPES = {R.drawable.mirror_3d_shape_0, R.drawable.mirror_3d_shape_1,
            R.drawable.mirror_3d_shape_2, R.drawable.mirror_3d_shape_3, R.drawable.mirror_3d_shape_4, R.drawable.mirror_3d_shape_5,
            R.drawable.mirror_3d_shape_6, R.drawable.mirror_3d_shape_7, R.drawable.mirror_3d_shape_8, R.drawable.mirror_3d_shape_9,
            R.drawable.mirror_3d_shape_10, R.drawable.mirror_3d_shape_11, R.drawable.mirror_3d_shape_12,
            R.drawable.mirror_3d_shape_13, R.drawable.mirror_3d_shape_14, R.drawable.mirror_3d_shape_15};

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
