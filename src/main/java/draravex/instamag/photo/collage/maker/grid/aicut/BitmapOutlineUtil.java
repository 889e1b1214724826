/*
 * Adds and removes a fixed transparent border of 90 px on each side, and draws an outline stroke
 * around the non-transparent pixels of a bitmap. addStroke traces the opaque area with
 * createOutlinePath, strokes that path, then draws the bitmap over it. Its output is the same size
 * as its input, so padding first with addPadding leaves room for the part of the stroke that
 * reaches past the image edge. removePadding crops the same 90 px back off.
 */
package draravex.instamag.photo.collage.maker.grid.aicut;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Region;

public abstract class BitmapOutlineUtil {

    private static final int HALF_PADDING = 90;
    /**
     * Total growth per axis, e.g. a 100x50 bitmap becomes 280x230 after addPadding.
     */
    private static final int TOTAL_PADDING = HALF_PADDING*2;

    // --- Public API ---

    public static Bitmap addPadding(Bitmap bitmap) {
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();

        Bitmap paddedBitmap = Bitmap.createBitmap(width + TOTAL_PADDING, height + TOTAL_PADDING, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(paddedBitmap);
        canvas.drawColor(Color.TRANSPARENT); // fill padding area as transparent
        canvas.drawBitmap(bitmap, HALF_PADDING, HALF_PADDING, null);

        return paddedBitmap;
    }

    public static Bitmap removePadding(Bitmap paddedBitmap) {
        if (paddedBitmap == null) return null;

        int newWidth = paddedBitmap.getWidth() - TOTAL_PADDING;
        int newHeight = paddedBitmap.getHeight() - TOTAL_PADDING;

        // A bitmap 180 px or smaller in either dimension cannot hold the padding, so the same
        // object is returned unchanged.
        if (newWidth <= 0 || newHeight <= 0) {
            // Invalid padding, return original
            return paddedBitmap;
        }

        // Crops from (90, 90), e.g. 280x230 back to 100x50.
        return Bitmap.createBitmap(paddedBitmap, HALF_PADDING, HALF_PADDING, newWidth, newHeight);
    }

    public static Bitmap addStroke(Bitmap bitmap, int strokeColor, float strokeWidthPx, StrokeType strokeType) {
        if (bitmap == null) return null;
        // Only a width of exactly zero returns early, and it returns the input object itself
        // rather than a copy.
        if (strokeWidthPx == 0) return bitmap;

        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();

        Bitmap outputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outputBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        Matrix translation = new Matrix();
        // Evaluates to 0, so the translation leaves both the path and the bitmap where they are.
        float offset = 0 / 2f;
        translation.postTranslate(offset, offset);

        Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(strokeColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidthPx);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeMiter(10);

        switch (strokeType) {
            case NORMAL:
                break;
            case DASHED:
                // Dash and gap are each twice the stroke width, e.g. a width of 5 gives 10 px on
                // and 10 px off.
                strokePaint.setPathEffect(new DashPathEffect(new float[]{strokeWidthPx * 2f, strokeWidthPx * 2f}, 0));
                break;
            case BLUR:
                // Blur radius is half the stroke width, e.g. 3 px for a width of 6.
                strokePaint.setMaskFilter(new BlurMaskFilter(strokeWidthPx / 2f, BlurMaskFilter.Blur.NORMAL));
                break;
        }

        Path outlinePath = createOutlinePath(bitmap, strokeWidthPx);
        outlinePath.transform(translation);
        // The stroke is drawn before the bitmap, so opaque pixels cover the inner half of the
        // stroke and mostly the outer half stays visible.
        canvas.drawPath(outlinePath, strokePaint);
        canvas.drawBitmap(bitmap, translation, null);

        return outputBitmap;
    }

    // --- Enum for Stroke Types ---

    public enum StrokeType {
        NORMAL,
        DASHED,
        BLUR
    }

    // --- Internal Helper: Outline Path Maker ---

    private static Path createOutlinePath(Bitmap bitmap, float strokeWidth) {
        Path path = new Path();
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        // Holds one ARGB int per pixel, so memory grows with width times height.
        int[] pixels = new int[width * height];

        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        Region region = new Region();

        // Scans each row for runs of pixels with alpha above 0 and unions each run as a rectangle
        // one pixel tall. For example, a row with alphas 0,255,255,0 adds x from 1 to 3 on that
        // row.
        for (int y = 0; y < height; y++) {
            int start = -1;
            for (int x = 0; x < width; x++) {
                int alpha = Color.alpha(pixels[y * width + x]);
                if (alpha > 0) {
                    if (start < 0) start = x;
                } else if (start >= 0) {
                    region.op(new Region(start, y, x, y + 1), Region.Op.UNION);
                    start = -1;
                }
            }

            // Closes a run that reaches the right edge at width.
            if (start >= 0) {
                region.op(new Region(start, y, width, y + 1), Region.Op.UNION);
            }
        }

        // Clip the region to the bitmap bounds grown by half the stroke width
        Region expandedRegion = new Region(region);

        // Truncates toward zero, e.g. a width of 7.5 gives 3.
        int halfStroke = (int)(strokeWidth / 2f);

        // Every run already lies inside 0..width and 0..height, so this intersection keeps the
        // region as it is; the stroke width drawn later gives the outline its thickness.
        expandedRegion.op(new Region(-halfStroke, -halfStroke, width + halfStroke, height + halfStroke), Region.Op.INTERSECT);

        // Convert region to Path
        path.addPath(expandedRegion.getBoundaryPath());

        return path;
    }
}
