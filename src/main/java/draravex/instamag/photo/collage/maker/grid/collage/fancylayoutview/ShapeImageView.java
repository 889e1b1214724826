/*
 * Image view that draws its drawable clipped to a shape. The shape drawable is scaled to fit,
 * centred, and rendered into an ARGB mask bitmap when the size changes or updateShape is called,
 * and onDraw composites the image through that mask with DST_IN. isPointInsideMask uses the same
 * mask to hit-test by alpha. setShape only stores the drawable, so its mask is built on the next
 * size change.
 */
package draravex.instamag.photo.collage.maker.grid.collage.fancylayoutview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * {@link ImageView} that displays a custom shape.
 */
public abstract class ShapeImageView extends AppCompatImageView {

    private boolean maskDirty = true;
    private Bitmap maskBitmap;
    private Drawable shape;
    private Canvas maskCanvas;
    private Matrix shapeMatrix;

    public ShapeImageView(Context context) {
        super(context);
        init();
    }


    /**
     * Fits the shape inside the view while keeping its aspect ratio. For a 200x100 view and a
     * 50x50 shape, sx is 4 and sy is 2, so the scale is 2, tx is 50 and ty is 0. With no intrinsic
     * size, or when that size already equals the view's, the matrix stays identity and the bounds
     * stay at the view size.
     */
    private void updateShapeMatrix(int width, int height) {
        shapeMatrix = new Matrix();
        shape.setBounds(0, 0, width, height);
        int shapeW = shape.getIntrinsicWidth();
        int shapeH = shape.getIntrinsicHeight();
        if (shapeW > 0 && shapeH > 0) {
            boolean sameShape = (width == shapeW && height == shapeH);
            if (!sameShape) {

                shape.setBounds(0, 0, shapeW, shapeH);
                float sx = width / (float) shapeW;
                float sy = height / (float) shapeH;
                float maxScale = Math.min(sx, sy);

                shapeMatrix.setScale(maxScale, maxScale);
                float tx = (width - shapeW * maxScale) * 0.5f;
                float ty = (height - shapeH * maxScale) * 0.5f;
                shapeMatrix.postTranslate(tx, ty);
            }
        }
    }

    /**
     * Create the alpha mask used to clip the image.
     */
    private void createMask(int w, int h) {
        // Sizes of zero or less are skipped, so an updateShape call made before layout builds no
        // mask; each call allocates a new bitmap.
        if (w > 0 && h > 0) {
            maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            maskCanvas = new Canvas(maskBitmap);
            drawShape(maskCanvas, w, h);
            maskDirty = true;
        }
    }

    /**
     * FIT_CENTER is ImageView's default, so only the default becomes CENTER_CROP, while any other
     * scale type that was set is kept.
     */
    private void init() {
        if (getScaleType() == ScaleType.FIT_CENTER) {
            setScaleType(ScaleType.CENTER_CROP);
        }
        shapeMatrix = new Matrix();
    }

    protected void drawShape(Canvas canvas, int width, int height) {
        if (shape != null) {
            updateShapeMatrix(width, height);
            if (shapeMatrix != null) {
                int saveCount = canvas.getSaveCount();
                canvas.save();
                canvas.concat(shapeMatrix);
                shape.draw(canvas);
                canvas.restoreToCount(saveCount);
            } else {
                shape.setBounds(0, 0, width, height);
                shape.draw(canvas);
            }
        }
    }


    /**
     * Coordinates are view pixels matched to mask pixels; a point outside the mask, on a fully
     * transparent pixel, or with no mask at all returns false.
     */
    public boolean isPointInsideMask(float x, float y) {
        if (maskBitmap != null && x >= 0 && x < maskBitmap.getWidth() && y >= 0 && y < maskBitmap.getHeight()) {
            return Color.alpha(maskBitmap.getPixel((int) x, (int) y)) > 0;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        if (!isInEditMode()) {
            // A new offscreen bitmap is made every frame: the drawable is drawn with the image
            // matrix so the scale type applies, then DST_IN with the mask keeps only the part
            // inside the shape.
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);

            Canvas c = new Canvas(bitmap);
            try {
                Drawable d = getDrawable();
                if (d != null) {
                    maskDirty = false;

                    Matrix imageMatrix = getImageMatrix();
                    int saveCount = c.getSaveCount();
                    c.save();
                    if (imageMatrix != null) {
                        c.concat(imageMatrix);
                    }
                    d.draw(c);
                    c.restoreToCount(saveCount);
                    if (maskBitmap != null) {
                        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                        c.drawBitmap(maskBitmap, 0, 0, paint);
                        paint.setXfermode(null);
                    }
                }
                // With no drawable the bitmap stays transparent, so nothing visible is drawn; the
                // bitmap is recycled only after it has been copied to the view's canvas.
                canvas.drawBitmap(bitmap, 0, 0, null);
                bitmap.recycle();
            } catch (Exception e) {
                // A drawing failure is logged, and the view shows nothing for that frame.
                Log.e("ShapeImageView", "Exception while drawing", e);
            }
        } else {
            // The editor preview draws the plain image without a mask.
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            createMask(w, h);
        }
    }


    public void setShape(Drawable d) {
        shape = d;
        invalidate();
    }

    /**
     * Unlike setShape, this rebuilds the mask at once at the current size, so hit-testing and
     * clipping follow the new shape without waiting for a size change.
     */
    public void updateShape(Drawable d) {
        shape = d;
        maskDirty = true;
        if (shape != null) {
            createMask(getWidth(), getHeight());

        }
        invalidate();
    }
}
