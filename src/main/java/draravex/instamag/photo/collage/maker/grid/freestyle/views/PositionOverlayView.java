/*
 * Lets the user reposition a content image inside a shape mask. setBitmaps takes the item's matrix
 * as shapeMatrix and builds contentMatrix as the drawable matrix followed by the shape matrix, so
 * both map into view coordinates. One finger drags the content, two fingers scale and rotate it
 * about their starting midpoint, and a double tap switches between 1x and 3x. Every change is
 * post-applied to contentMatrix. onDraw dims the view, masks the content by the shape in an
 * offscreen bitmap and outlines the content's full bounds. getImageMaskedMatrix undoes the shape
 * matrix to give the content transform relative to the shape.
 */
package draravex.instamag.photo.collage.maker.grid.freestyle.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import draravex.instamag.photo.collage.maker.grid.R;

public class PositionOverlayView extends AppCompatImageView {

    public Bitmap shapeBitmap;
    private Bitmap contentBitmap;
    private Paint paint;

    private Matrix shapeMatrix = new Matrix();
    private Matrix contentMatrix;
    private FreeItem item;

    private PointF startPoint = new PointF();
    private PointF midPoint = new PointF();
    /**
     * Finger distance at the last applied two-finger step; each move scales by the ratio to it.
     */
    private float lastDistance = 1f;
    private float lastRotation = 0f;

    /**
     * The mode is set only by DOWN and POINTER_DOWN and cleared by any finger lifting.
     */
    private int touchMode = 0; // 0: None, 1: Drag, 2: Rotate/Scale
    /**
     * Total scale from pinches and double taps, reset to 1 by setBitmaps. It is read only by the
     * double-tap toggle.
     */
    private float scale = 1f;

    private GestureDetector gestureDetector;

    public PositionOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        contentMatrix = new Matrix();
        init(context);
    }

    private void init(Context context) {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        gestureDetector = new GestureDetector(context, new GestureListener());
        setOnTouchListener(new TouchListener());
    }

    private class TouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Every event goes to the gesture detector first, so double taps are seen alongside
            // drags. The listener returns true for every event.
            gestureDetector.onTouchEvent(event);

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    startPoint.set(event.getX(), event.getY());
                    touchMode = 1;
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    lastDistance = calculateDistance(event);
                    // If the second finger lands within 10px, the mode stays at drag. Moves with
                    // two pointers then match neither branch, so nothing changes.
                    if (lastDistance > 10f) {
                        calculateMidPoint(midPoint, event);
                        lastRotation = calculateRotation(event);
                        touchMode = 2;
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (touchMode == 1 && event.getPointerCount() == 1) {
                        // startPoint is reset after each move, so only the movement since the last
                        // event is applied; a finger going from (100,100) to (110,95) translates
                        // by (10,-5).
                        float dx = event.getX() - startPoint.x;
                        float dy = event.getY() - startPoint.y;
                        contentMatrix.postTranslate(dx, dy);
                        invalidate();
                        startPoint.set(event.getX(), event.getY());
                    } else if (touchMode == 2 && event.getPointerCount() == 2) {
                        float currentDistance = calculateDistance(event);
                        if (currentDistance > 10f) {
                            // The ratio of the new distance to the last one is applied; 100px to
                            // 120px gives 1.2. The pivot is the midpoint saved at pointer-down and
                            // is not recomputed.
                            float scaleFactor = currentDistance / lastDistance;
                            scale *= scaleFactor;

                            float currentRotation = calculateRotation(event);
                            float deltaRotation = currentRotation - lastRotation;

                            contentMatrix.postScale(scaleFactor, scaleFactor, midPoint.x, midPoint.y);
                            contentMatrix.postRotate(deltaRotation, midPoint.x, midPoint.y);

                            invalidate();
                            lastDistance = currentDistance;
                            lastRotation = currentRotation;
                        }
                    }
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture. The finger that remains does not drag again
                // until a new ACTION_DOWN.
                case MotionEvent.ACTION_UP:
                    touchMode = 0;
                    break;
            }
            return true;
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Only an exact scale of 1 goes to 3x; any other scale returns to 1. adjustFactor is
            // target/current, so scale 1.5 gives about 0.667 about the tap point.
            float scaleFactor = (scale == 1f) ? 3f : 1f;
            float adjustFactor = scaleFactor / scale;
            contentMatrix.postScale(adjustFactor, adjustFactor, e.getX(), e.getY());
            scale = scaleFactor;
            invalidate();
            return true;
        }
    }

    /**
     * Reads pointers 0 and 1, so the event must hold two pointers. Its only caller runs it after a
     * distance above 10px, which requires two.
     */
    private void calculateMidPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Angle in degrees, from -180 to 180, of the line from pointer 1 to pointer 0.
     */
    private float calculateRotation(MotionEvent event) {
        if (event.getPointerCount() < 2) return 0f;
        double x = event.getX(0) - event.getX(1);
        double y = event.getY(0) - event.getY(1);
        return (float) Math.toDegrees(Math.atan2(y, x));
    }

    private float calculateDistance(MotionEvent event) {
        if (event.getPointerCount() < 2) return 0f;
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Returns null if the shape matrix cannot be inverted, for example when it scales to zero.
     * Before any touch the result equals the item's drawable matrix, because the shape matrix
     * post-applied in setBitmaps is removed again here.
     */
    public Matrix getImageMaskedMatrix() {
        if (shapeMatrix == null || contentMatrix == null) {
            return null;
        }

        Matrix inverseShapeMatrix = new Matrix();
        if (!shapeMatrix.invert(inverseShapeMatrix)) {
            return null;
        }

        Matrix relativeMatrix = new Matrix(contentMatrix);
        relativeMatrix.postConcat(inverseShapeMatrix);

        return relativeMatrix;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Until setBitmaps supplies all three values, only the base image view is drawn.
        if (shapeBitmap != null && contentBitmap != null && item != null) {
            canvas.save();

            // The shape is stretched to the item's width and height without filtering, so
            // shapeMatrix places a mask of the item's size.
            Bitmap scaledShape = Bitmap.createScaledBitmap(shapeBitmap, item.getWidth(), item.getHeight(), false);

            Paint paint = new Paint();
            paint.setColor(ContextCompat.getColor(getContext(), R.color.footerColorAlpha));
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);

            // The offscreen bitmap starts fully transparent, so only pixels covered by the shape
            // survive the SRC_IN content draw below.
            Bitmap resultBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas resultCanvas = new Canvas(resultBitmap);

            Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // SRC_IN as a colour filter replaces the shape's colour with a solid tint and keeps
            // its alpha.
            maskPaint.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(getContext(), R.color.newFooter), PorterDuff.Mode.SRC_IN));
            resultCanvas.drawBitmap(scaledShape, shapeMatrix, maskPaint);

            Paint contentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            contentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // With SRC_IN, content appears only where the tinted shape has pixels, and takes the
            // shape's alpha.
            resultCanvas.drawBitmap(contentBitmap, contentMatrix, contentPaint);

            canvas.drawBitmap(resultBitmap, 0, 0, null);

            Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(4f);
            borderPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorAccent));

            // The four corners of the content bitmap in its own coordinates, in clockwise order;
            // contentMatrix maps them to the view, so the outline follows rotation and extends
            // past the mask.
            float[] contentBounds = new float[]{
                    0,
                    0,
                    contentBitmap.getWidth(),
                    0,
                    contentBitmap.getWidth(),
                    contentBitmap.getHeight(),
                    0,
                    contentBitmap.getHeight()
            };

            contentMatrix.mapPoints(contentBounds);

            Path borderPath = new Path();
            borderPath.moveTo(contentBounds[0], contentBounds[1]);
            borderPath.lineTo(contentBounds[2], contentBounds[3]);
            borderPath.lineTo(contentBounds[4], contentBounds[5]);
            borderPath.lineTo(contentBounds[6], contentBounds[7]);
            borderPath.close();

            canvas.drawPath(borderPath, borderPaint);

            canvas.restore();
        }
    }

    public void setBitmaps(Bitmap shapeBitmap, Bitmap contentBitmap, FreeItem item) {
        this.shapeBitmap = shapeBitmap;
        this.contentBitmap = contentBitmap;
        this.item = item;

        // The matrices and scale are reset only when all three arguments are non-null; otherwise
        // the fields are stored and the old matrices remain.
        if (shapeBitmap != null && contentBitmap != null && item != null) {
            shapeMatrix.reset();
            shapeMatrix.set(item.getMatrix());

            contentMatrix.reset();
            contentMatrix.set(item.getDrawableMatrix());
            // Post-concatenating applies the drawable matrix first and the shape matrix second,
            // which getImageMaskedMatrix reverses.
            contentMatrix.postConcat(shapeMatrix);

            scale = 1;
            invalidate();
        }
    }
}
