package draravex.instamag.photo.collage.maker.grid.utils;

import android.content.Context;
import android.graphics.Typeface;

import draravex.instamag.photo.collage.maker.grid.room.WaterMark;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The name watermarks' storage: the empty slots stored at first start, and the fonts they name. */
public class WaterMarkHelper {
    private static final int SLOT_COUNT = 5;

    /** One empty row per slot; a row's id is the slot's position in the watermark list. */
    public List<WaterMark> getDafaultWaterMarkList() {
        List<WaterMark> list = new ArrayList<>();
        for (int i = 0; i < SLOT_COUNT; i++) {
            list.add(new WaterMark(i, null));
        }
        return list;
    }

    /** The font at a file path, or an asset path; the default font when neither holds it. */
    public Typeface loadTypeface(Context context, String path) {
        try {
            if (new File(path).exists()) {
                return Typeface.createFromFile(path);
            }
            return Typeface.createFromAsset(context.getAssets(), path);
        } catch (RuntimeException e) {
            return Typeface.DEFAULT;
        }
    }
}
