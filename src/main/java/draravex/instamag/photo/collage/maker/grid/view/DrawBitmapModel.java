package draravex.instamag.photo.collage.maker.grid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * A magic brush: the thumbnail shown in the brush list and the icons it stamps along a stroke,
 * in turn. The positions of the stamps drawn with it are kept here.
 */
public class DrawBitmapModel {
    private final int mainIcon;
    private final List<Integer> lstIconWhenDrawing;
    private final boolean isLoadBitmap;
    private final Context context;
    private final List<Bitmap> bitmaps = new ArrayList<>();
    private final List<BrushDrawingView.Vector2> mPositions = new ArrayList<>();

    public DrawBitmapModel(int mainIcon, List<Integer> lstIconWhenDrawing, boolean isLoadBitmap, Context context) {
        this.mainIcon = mainIcon;
        this.lstIconWhenDrawing = lstIconWhenDrawing;
        this.isLoadBitmap = isLoadBitmap;
        this.context = context;
    }

    public int getMainIcon() {
        return mainIcon;
    }

    public List<Integer> getLstIconWhenDrawing() {
        return lstIconWhenDrawing;
    }

    public List<BrushDrawingView.Vector2> getmPositions() {
        return mPositions;
    }

    /** The icon for the given stamp, decoded once and then reused (wrapping past the end of the list). */
    public Bitmap getBitmapByIndex(int index) {
        if (bitmaps.isEmpty() && isLoadBitmap) {
            for (int res : lstIconWhenDrawing) {
                bitmaps.add(decode(res));
            }
        }
        return bitmaps.isEmpty() ? decode(lstIconWhenDrawing.get(index % lstIconWhenDrawing.size()))
                : bitmaps.get(index % bitmaps.size());
    }

    private Bitmap decode(int res) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), res);
        if (bitmap != null) {
            return bitmap;
        }
        Drawable drawable = ContextCompat.getDrawable(context, res);
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
