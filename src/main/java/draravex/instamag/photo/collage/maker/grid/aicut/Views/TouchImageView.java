/*
 * A view that the user can drag, pinch-zoom and rotate, which it does by changing its own X, Y,
 * scale and rotation properties. onTouchEvent passes every event to a double-tap detector first.
 * It then uses touchMode (0 idle, 1 one-finger drag, 2 two-finger pinch) to decide what a move
 * does. The size first reported to onSizeChanged bounds the drag. setViewBitmap keeps the source
 * bitmap, so border and color changes rebuild the shown bitmap from that source.
 */
package draravex.instamag.photo.collage.maker.grid.aicut.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class TouchImageView extends AppCompatImageView {
    Paint outlinePaint;
    private float dragOffsetX;
    private float dragOffsetY;
    /**
     * Set only while a second finger is down; rotation during moves runs only when this is
     * non-null.
     */
    float[] pointerCoords = null;
    float previousAngle = 0.0f;
    float currentAngle = 0.0f;
    private int touchMode = 0;
    private PointF downPoint = new PointF();
    private PointF midPoint = new PointF();
    /**
     * Finger spacing, in whole pixels, measured when the second finger went down; pinch scale is
     * taken relative to it.
     */
    float initialDistance = 1.0f;
    private int outlineColor = 0;
    private int outlineWidth = 10;
    boolean showBorder = false;
    boolean cutOut = false;
    private boolean touchLocked;
    private boolean doubleTapZoomed = false;
    private GestureDetector gestureDetector;
    int viewWidth = 0;
    int viewHeight = 0;
    Bitmap sourceBitmap;
    Bitmap displayBitmap;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first nonzero size is kept. Later size changes do not replace it, so the drag
        // bounds stay fixed.
        if (w > 0 && this.viewWidth == 0) {
            this.viewWidth = w;
        }
        if (h > 0 && this.viewHeight == 0) {
            this.viewHeight = h;
        }
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Returns the view to zero offset, scale 1 and rotation 0, and clears drag and pinch state.
     */
    public void resetView() {
        this.pointerCoords = null;
        this.previousAngle = 0.0f;
        this.currentAngle = 0.0f;
        this.touchLocked = false;
        this.touchMode = 0;
        this.downPoint = new PointF();
        this.midPoint = new PointF();
        this.initialDistance = 1.0f;
        this.dragOffsetX = 0.0f;
        this.dragOffsetY = 0.0f;
        setX(0.0f);
        setY(0.0f);
        setScaleX(1.0f);
        setScaleY(1.0f);
        setRotation(0.0f);
    }


    public boolean onTouchEvent(MotionEvent event) {
        this.gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == 0) {
            // The offsets are kept in raw screen coordinates. Later moves then place the view at
            // the finger position plus the same offset, whatever the view's own translation, scale
            // or rotation.
            this.dragOffsetX = getX() - event.getRawX();
            this.dragOffsetY = getY() - event.getRawY();
            this.downPoint.set(event.getX(), event.getY());
            this.touchLocked = false;
            this.touchMode = 1;
            this.pointerCoords = null;
            return true;
        } else if (action == 1 || action == 3) {
            this.touchMode = 0;
            return true;
        } else if (action == 2) {
            if (!this.touchLocked) {
                if (this.touchMode == 1) {
                    float rawX = event.getRawX() + this.dragOffsetX;
                    float rawY = event.getRawY() + this.dragOffsetY;
                    float width = (float) getWidth();
                    float height = (float) getHeight();
                    // The clamp keeps the view's centre inside the recorded size. With width 200
                    // and viewWidth 1080, X stays within -100 to 980, so the centre stays between
                    // 0 and 1080.
                    float leftBound = -(width / 2.0f);
                    float topBound = -(height / 2.0f);
                    float rightBound = ((float) this.viewWidth) - (width / 2.0f);
                    float bottomBound = ((float) this.viewHeight) - (height / 2.0f);
                    float newX = Math.max(leftBound, Math.min(rawX, rightBound));
                    float newY = Math.max(topBound, Math.min(rawY, bottomBound));
                    setX(newX);
                    setY(newY);
                }
                if (this.touchMode == 2 && event.getPointerCount() == 2) {
                    float newDist = calculateDistance(event);
                    // Spans of 10 px or less are skipped. Example: initialDistance 100, a new span
                    // of 120 and a current scale of 1.5 give 1.2 × 1.5 = 1.8.
                    if (newDist > 10.0f) {
                        float scale = (newDist / this.initialDistance) * getScaleX();
                        setScaleX(scale);
                        setScaleY(scale);
                    }
                    if (this.pointerCoords != null) {
                        this.currentAngle = calculateAngle(event);
                        // Rotation advances by how far the line between the fingers has turned
                        // since previousAngle, which is recorded only when the second finger goes
                        // down.
                        setRotation(getRotation() + (this.currentAngle - this.previousAngle));
                    }
                }
                return true;
            }
            return true;
        } else if (action == 5) {
            // A second finger enters pinch mode only when the fingers are more than 10 px apart.
            // Otherwise touchMode stays 1 and dragging continues, though the starting angle is
            // still recorded.
            this.initialDistance = calculateDistance(event);
            if (this.initialDistance > 10.0f) {
                calculateMidPoint(this.midPoint, event);
                this.touchMode = 2;
            }
            this.pointerCoords = new float[4];
            this.pointerCoords[0] = event.getX(0);
            this.pointerCoords[1] = event.getX(1);
            this.pointerCoords[2] = event.getY(0);
            this.pointerCoords[3] = event.getY(1);
            this.previousAngle = calculateAngle(event);
            return true;
        } else if (action != 6) {
            return true;
        } else {
            // Lifting one of several fingers sets touchMode to 0, so moves do nothing until the
            // next first-finger down.
            this.touchMode = 0;
            this.pointerCoords = null;
            return true;
        }
    }

    private void calculateMidPoint(PointF point, MotionEvent event) {
        point.set((event.getX(0) + event.getX(1)) / 2.0f, (event.getY(0) + event.getY(1)) / 2.0f);
    }

    private float calculateAngle(MotionEvent event) {
        double deltaX = (double) (event.getX(0) - event.getX(1));
        return (float) Math.toDegrees(Math.atan2((double) (event.getY(0) - event.getY(1)), deltaX));
    }

    private float calculateDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        // Euclidean distance truncated to whole pixels: offsets of 3 and 4 give 5, and a span of
        // 10.9 becomes 10, which fails the > 10 checks.
        return (float) ((int) Math.sqrt((double) ((x * x) + (y * y))));
    }

    private void initView() {
        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
        this.outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.outlinePaint.setColor(this.outlineColor);
        this.outlinePaint.setStyle(Paint.Style.STROKE);
        this.outlinePaint.setStrokeWidth((float) this.outlineWidth);
        // A double tap toggles between the fixed scales 2 and 1, whatever pinch scale is in
        // effect; doubleTapZoomed tracks only this toggle.
        this.gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            public boolean onDoubleTap(MotionEvent e) {
                if (!TouchImageView.this.doubleTapZoomed) {
                    TouchImageView.this.setScaleX(2.0f);
                    TouchImageView.this.setScaleY(2.0f);
                    TouchImageView.this.doubleTapZoomed = true;
                } else {
                    TouchImageView.this.setScaleX(1.0f);
                    TouchImageView.this.setScaleY(1.0f);
                    TouchImageView.this.doubleTapZoomed = false;
                }
                return true;
            }
        });
    }

    public void setCutOut(boolean cutOut) {
        this.cutOut = cutOut;
    }

    public void setOutlineColor(int color) {
        this.outlineColor = color;
        this.outlinePaint.setColor(color);
        // The rebuild starts from sourceBitmap, so the new color replaces the old border instead
        // of being drawn over it.
        setViewBitmap(this.sourceBitmap);
        invalidate();
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        setViewBitmap(this.sourceBitmap);
        invalidate();
    }



    /**
     * Returns null for a null or recycled source. Otherwise it draws on a mutable ARGB_8888 copy.
     * The rectangle is inset by half the stroke, so a width of 10 paints the first 10 px in from
     * each edge.
     */
    private Bitmap drawBorder(Bitmap src, int color, float innerBorderWidth) {
        if (src == null || src.isRecycled()) {
            return null;
        }
        Bitmap output = src.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(output);
        Paint bp = new Paint(Paint.ANTI_ALIAS_FLAG);
        bp.setStyle(Paint.Style.STROKE);
        bp.setColor(color);
        bp.setStrokeWidth(innerBorderWidth);
        float halfPaint = innerBorderWidth / 2.0f;
        canvas.drawRect(new RectF(halfPaint, halfPaint, ((float) output.getWidth()) - halfPaint, ((float) output.getHeight()) - halfPaint), bp);
        return output;
    }

    /**
     * A border is drawn only when showBorder is on and cutOut is off. setCutOut does not call this
     * method, so its value takes effect at the next rebuild.
     */
    public void setViewBitmap(Bitmap bitmap) {
        this.sourceBitmap = bitmap;
        if (this.showBorder) {
            if (this.cutOut) {
                this.displayBitmap = bitmap;
            } else {
                this.displayBitmap = drawBorder(bitmap, this.outlineColor, (float) this.outlineWidth);
            }
        } else {
            this.displayBitmap = bitmap;
        }
        setImageBitmap(this.displayBitmap);
        invalidate();
    }
}
