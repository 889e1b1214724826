/*
 * Draws an image clipped to a shape drawable. createMaskCanvas paints the shape once into an ARGB
 * mask bitmap the size of the view. onDraw then draws the image through its image matrix inside an
 * offscreen layer and composites the mask over it with DST_IN, so only pixels under the shape's
 * opaque parts remain. Clipping appears only after setShape has been called and createMaskCanvas
 * has been given a positive size; without a mask the image draws unclipped.
 */
package draravex.instamag.photo.collage.maker.grid.template.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

public abstract class ShapeImageView extends AppCompatImageView {
    private Canvas maskCanvas;
    private Bitmap maskBitmap;
    private Drawable shape;
    public Matrix matrix;

    public ShapeImageView(Context context) {
        super(context);
        initView();
    }

    /**
     * Fits the shape inside width by height, keeping its aspect ratio, and centres it. The shape's
     * bounds become its intrinsic size and the matrix does the scaling. When the intrinsic size is
     * not positive, or already equals the view size, the matrix stays identity and the bounds
     * stretch the shape to fill the view.
     */
    private void updateShapeMatrix(int width, int height) {
        this.matrix = new Matrix();
        int sameSize = 0;
        this.shape.setBounds(0, 0, width, height);
        int intrinsicWidth = this.shape.getIntrinsicWidth();
        int intrinsicHeight = this.shape.getIntrinsicHeight();
        if (intrinsicWidth > 0 && intrinsicHeight > 0) {
            if (width == intrinsicWidth && height == intrinsicHeight) {
                sameSize = 1;
            }
            if (sameSize == 0) {
                this.shape.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
                float viewWidth = (float) width;
                float shapeWidth = (float) intrinsicWidth;
                float viewHeight = (float) height;
                float shapeHeight = (float) intrinsicHeight;
                float min = Math.min(viewWidth / shapeWidth, viewHeight / shapeHeight);
                this.matrix.setScale(min, min);
                // Offsets are truncated to whole pixels. For a 300 by 200 view and a 100 by 100
                // shape, the scale is min(3, 2) = 2 and the scaled shape is 200 by 200. The x
                // offset is (300 - 200) * 0.5 + 0.5 = 50.5, truncated to 50, and the y offset is
                // 0.5, truncated to 0.
                this.matrix.postTranslate((float) ((int) (((viewWidth - (shapeWidth * min)) * 0.5f) + 0.5f)), (float) ((int) (((viewHeight - (shapeHeight * min)) * 0.5f) + 0.5f)));
            }
        }
    }

    private void initView() {
        // FIT_CENTER is the ImageView default, so a view left at the default switches to
        // CENTER_CROP, which fills its bounds and crops the overflow.
        if (getScaleType() == ImageView.ScaleType.FIT_CENTER) {
            setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        this.matrix = new Matrix();
    }

    protected void drawShape(Canvas canvas, int width, int height) {
        if (this.shape != null) {
            updateShapeMatrix(width, height);
            Matrix shapeMatrix = this.matrix;
            if (shapeMatrix != null) {
                int save = canvas.save();
                canvas.concat(shapeMatrix);
                this.shape.draw(canvas);
                canvas.restoreToCount(save);
            } else {
                this.shape.setBounds(0, 0, width, height);
                this.shape.draw(canvas);
            }
        }
    }

    /**
     * width, height are the new size and oldWidth, oldHeight the old one. The mask is rebuilt only for a positive size,
     * and only when none exists yet or the size changed. A zero size keeps the previous mask.
     */
    public void createMaskCanvas(int width, int height, int oldWidth, int oldHeight) {
        boolean sizeChanged = width != oldWidth || height != oldHeight;
        if (width > 0 && height > 0) {
            if (this.maskCanvas == null || sizeChanged) {
                // Replacing the bitmap drops the old mask. The shape is drawn into a mask only
                // here, so a shape passed to setShape later reaches the mask only when this branch
                // rebuilds it.
                this.maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(this.maskBitmap);
                this.maskCanvas = canvas;
                drawShape(canvas, width, height);
            }
        }
    }

    public Drawable getShape() {
        return this.shape;
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isInEditMode()) {
            // The offscreen layer confines the DST_IN composite to this view's own pixels. Without
            // it, the composite would also cut away whatever the parent drew beneath the view.
            int saveLayer = canvas.saveLayer(0.0f, 0.0f, (float) getWidth(), (float) getHeight(), null, 31);
            // An Exception during drawing is logged and the layer is restored after the try. Any
            // other Throwable restores the layer before it is rethrown, so the canvas save stack
            // stays balanced.
            try {
                Drawable drawable = getDrawable();
                if (drawable != null) {
                    Matrix imageMatrix = getImageMatrix();
                    if (imageMatrix == null) {
                        drawable.draw(canvas);
                    } else {
                        int save = canvas.save();
                        canvas.concat(imageMatrix);
                        drawable.draw(canvas);
                        canvas.restoreToCount(save);
                    }
                    Bitmap bitmap = this.maskBitmap;
                    if (bitmap != null && !bitmap.isRecycled()) {
                        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        paint.setAntiAlias(true);
                        // DST_IN keeps the image already drawn only where the mask has alpha,
                        // scaled by that alpha, so transparent mask areas turn transparent.
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                        canvas.drawBitmap(this.maskBitmap, 0.0f, 0.0f, paint);
                    }
                }
            } catch (Exception e) {
                Log.e("ShapeImageView", "Exception occurred while drawing", e);
            } catch (Throwable th) {
                canvas.restoreToCount(saveLayer);
                throw th;
            }
            canvas.restoreToCount(saveLayer);
        } else {
            super.onDraw(canvas);
        }
    }

    public void setShape(Drawable shapeDrawable) {
        this.shape = shapeDrawable;
        invalidate();
    }
}
