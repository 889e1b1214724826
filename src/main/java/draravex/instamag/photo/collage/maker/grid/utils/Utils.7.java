package draravex.instamag.photo.collage.maker.grid.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import androidx.preference.PreferenceManager;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.collage.layout.straight.EightStraightLayout;
import draravex.instamag.photo.collage.maker.grid.collage.layout.straight.EighteenStraightLayout;
import draravex.instamag.photo.collage.maker.grid.collage.layout.straight.ElevenStraightLayout;
import draravex.instamag.photo.collage.maker.grid.collage.layout.straight.FifteenStraightLayout;
import draravex.instamag.photo.collage.maker.grid.collage.layout.straight.FiveStraightLayout;
import draravex.instamag.photo.collage.maker.grid.collage.layout.straight.FourStraightLayout;
import draravex.instamag.photo.collage.maker.grid.collage.layout.straight.FourteenStraightLayout;
import draravex.instamag.photo.collage.maker.grid.collage.layout.straight.NineStraightLayout;
import draravex.instamag.photo.collage.maker.grid.collage.layout.straight.SevenStraightLayout;
import draravex.instamag.photo.collage.maker.grid.collage.layout.straight.SeventeenStraightLayout;
import draravex.instamag.photo.collage.maker.grid.collage.layout.straight.SixStraightLayout;
import draravex.instamag.photo.collage.maker.grid.collage.layout.straight.SixteenStraightLayout;
import draravex.instamag.photo.collage.maker.grid.collage.layout.straight.TenStraightLayout;
import draravex.instamag.photo.collage.maker.grid.collage.layout.straight.ThirteenStraightLayout;
import draravex.instamag.photo.collage.maker.grid.collage.layout.straight.ThreeStraightLayout;
import draravex.instamag.photo.collage.maker.grid.collage.layout.straight.TwelveStraightLayout;
import draravex.instamag.photo.collage.maker.grid.collage.layout.straight.TwoStraightLayout;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.PhotoCollageLayout;
import draravex.instamag.photo.collage.maker.grid.model.Feedback;
import java.util.ArrayList;
import java.util.List;

public class Utils {
    /**
     * Returns a new list of five entries in a fixed order on each call.
     */
    public List<Feedback> getList(Context context) {
        List<Feedback> list = new ArrayList<>();
        list.add(new Feedback(context.getResources().getString(R.string.bad_result)));
        list.add(new Feedback(context.getResources().getString(R.string.crash)));
        list.add(new Feedback(context.getResources().getString(R.string.bug)));
        list.add(new Feedback(context.getResources().getString(R.string.ads)));
        list.add(new Feedback(context.getResources().getString(R.string.other)));
        return list;
    }

    public Bitmap getResizedBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        Bitmap desBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        float scaleX = ((float) newWidth) / ((float) bitmap.getWidth());
        float scaleY = ((float) newHeight) / ((float) bitmap.getHeight());
        Matrix mat = new Matrix();
        // The scale is taken about the origin and set separately per axis, so the source always
        // fills the whole new size and its aspect ratio is not kept.
        mat.setScale(scaleX, scaleY, 0.0f, 0.0f);
        Canvas canvas = new Canvas(desBitmap);
        canvas.setMatrix(mat);
        // Flag 2 is Paint.FILTER_BITMAP_FLAG, which turns on bitmap filtering for smoother
        // scaling.
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, new Paint(2));
        // The source bitmap is recycled here, so callers must not draw or read the bitmap they
        // passed in after this returns; only the returned copy stays usable.
        bitmap.recycle();
        return desBitmap;
    }

    /**
     * Returns null for any count outside 2 to 18, so callers must check the result. Each layout is
     * built with argument 0.
     */
    public PhotoCollageLayout getSimpleLayoutByCount(int count) {
        switch (count) {
            case 2:
                return new TwoStraightLayout(0);
            case 3:
                return new ThreeStraightLayout(0);
            case 4:
                return new FourStraightLayout(0);
            case 5:
                return new FiveStraightLayout(0);
            case 6:
                return new SixStraightLayout(0);
            case 7:
                return new SevenStraightLayout(0);
            case 8:
                return new EightStraightLayout(0);
            case 9:
                return new NineStraightLayout(0);
            case 10:
                return new TenStraightLayout(0);
            case 11:
                return new ElevenStraightLayout(0);
            case 12:
                return new TwelveStraightLayout(0);
            case 13:
                return new ThirteenStraightLayout(0);
            case 14:
                return new FourteenStraightLayout(0);
            case 15:
                return new FifteenStraightLayout(0);
            case 16:
                return new SixteenStraightLayout(0);
            case 17:
                return new SeventeenStraightLayout(0);
            case 18:
                return new EighteenStraightLayout(0);
            default:
                return null;
        }
    }

    // Returns {width, height}: height is the chosen photo size, width follows the aspect ratio.
    public int[] getSmartResolution(Context context, float mRatioWidth, float mRatioHeight) {
        String key = PreferenceManager.getDefaultSharedPreferences(context).getString("photosize", "4096");
        // Any stored value other than "4096", in any letter case, falls back to 1920.
        int min = key.equalsIgnoreCase("4096") ? 4096 : 1920;
        // Equal ratios skip the multiply and rounding. For example, 4:3 at 4096 gives round(4096 *
        // 1.3333) = 5461, so the result is {5461, 4096}.
        return new int[]{mRatioWidth == mRatioHeight ? min : Math.round(((float) min) * (mRatioWidth / mRatioHeight)), min};
    }
}
