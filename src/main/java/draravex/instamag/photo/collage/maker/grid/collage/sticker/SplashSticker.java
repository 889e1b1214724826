package draravex.instamag.photo.collage.maker.grid.collage.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * A splash shape: the mask cuts its shape out of what is already drawn (the black-and-white or
 * blurred copy), so the picture behind shows through, and the frame (outline or shadow) is
 * painted over the cut.
 */
public class SplashSticker extends Sticker {
    private final Bitmap mask;
    private final Bitmap frame;
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public SplashSticker(Bitmap mask, Bitmap frame) {
        this.mask = mask;
        this.frame = frame;
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(mask, getMatrix(), maskPaint);
        canvas.drawBitmap(frame, getMatrix(), framePaint);
    }

    @Override
    public int getWidth() {
        return mask.getWidth();
    }

    @Override
    public int getHeight() {
        return mask.getHeight();
    }

    /**
     * The frame fades; the cut keeps its full strength.
     */
    @Override
    public SplashSticker setAlpha(int alpha) {
        framePaint.setAlpha(alpha);
        return this;
    }
}
