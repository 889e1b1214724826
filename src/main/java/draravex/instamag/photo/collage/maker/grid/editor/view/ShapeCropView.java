/*
 * Lets the user place a shape bitmap over the view and then cut the source photo to it.
 * imageMatrix maps shape pixels to view pixels. On its first frame onDraw centres the shape at
 * half the largest fitting scale, then dims everything outside it and draws a border and a corner
 * handle. One finger moves the shape, two fingers pinch-scale and rotate it, and dragging the
 * handle scales and rotates it around its centre, all by posting changes to that matrix.
 * getMaskedBitmap then stretches the photo to the view size, keeps only pixels under the shape's
 * opaque areas and crops to the shape's bounds.
 */
package draravex.instamag.photo.collage.maker.grid.editor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import draravex.instamag.photo.collage.maker.grid.R;

public class ShapeCropView extends View {

    private Bitmap shapeBitmap;
    private Bitmap srcBitmap;
    private Paint maskPaint;
    private Matrix imageMatrix;

    private float[] matrixValues = new float[9];

    private float lastX;
    private float lastY;
    private boolean dragging = false;

    /**
     * Pointer distance the next pinch step is measured against; it advances only when a scale step
     * is accepted.
     */
    private float spacing;
    private boolean zooming = false;

    private float lastAngle = 0f;

    /**
     * Bounds on the matrix's absolute scale, not on a ratio to the fitted size; a step whose
     * result falls outside them is skipped.
     */
    private float minScale = 0.5f;
    private float maxScale = 3f;

    /**
     * Set by the first onDraw after its own fit; fitImage leaves it unchanged, so the first frame
     * fits again even when setShapeBitmap already did.
     */
    private boolean fitted = false;

    Drawable moveIcon;
    private int iconSize = 43;
    private Rect iconBounds = new Rect();
    private boolean rotating = false;

    public ShapeCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private float pointerDistance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Direction of the line from pointer 0 to pointer 1, in degrees between -180 and 180 as atan2
     * returns; only differences between calls are used.
     */
    private float pointerAngle(MotionEvent event) {
        double deltaY = event.getY(1) - event.getY(0);
        double deltaX = event.getX(1) - event.getX(0);
        return (float) Math.toDegrees(Math.atan2(deltaY, deltaX));
    }

    private void initView() {
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        imageMatrix = new Matrix();

        moveIcon = ContextCompat.getDrawable(getContext(), R.drawable.sticker_move_icon);
    }

    private void fitImage() {
        if (shapeBitmap == null) return;

        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float imageWidth = shapeBitmap.getWidth();
        float imageHeight = shapeBitmap.getHeight();

        // Worked case: a 1000x800 view and a 500x500 shape give min(2, 1.6) x 0.5 = 0.8, so the
        // shape becomes 400x400 and is offset by (300, 200) to sit centred.
        float scale = Math.min(viewWidth / imageWidth, viewHeight / imageHeight)*0.5f;

        float dx = (viewWidth - imageWidth * scale) / 2f;
        float dy = (viewHeight - imageHeight * scale) / 2f;

        imageMatrix.reset();
        imageMatrix.postScale(scale, scale);
        imageMatrix.postTranslate(dx, dy);
    }

    /**
     * Maps the touch back into shape-bitmap coordinates through the inverted matrix, so the test
     * follows rotation and scale; it checks the bitmap's rectangle, so transparent corners of the
     * shape still count as inside.
     */
    private boolean isInsideImage(float x, float y) {
        float[] point = new float[]{x, y};
        Matrix inverse = new Matrix();
        imageMatrix.invert(inverse);
        inverse.mapPoints(point);

        float px = point[0];
        float py = point[1];
        return px >= 0 && px <= shapeBitmap.getWidth()
                && py >= 0 && py <= shapeBitmap.getHeight();
    }

    private void refitImage() {
        fitImage();
    }

    /**
     * Returns null when either bitmap is missing or when the shape's bounds start at or past the
     * right or bottom edge of the view; the view must have a non-zero size, since createBitmap
     * rejects a zero dimension.
     */
    public Bitmap getMaskedBitmap() {
        if (shapeBitmap == null || srcBitmap == null) return null;

        // Create a temporary canvas bitmap with view size
        Bitmap result = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        // First draw the source image (photo) scaled to the view size
        Paint photoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect srcRect = new Rect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());
        Rect dstRect = new Rect(0, 0, getWidth(), getHeight());
        // The photo is stretched to the full view size, ignoring its aspect ratio, so the shape's
        // view-pixel position selects the matching stretched region.
        canvas.drawBitmap(srcBitmap, srcRect, dstRect, photoPaint);

        // Now apply the transparent shape mask
        Bitmap mask = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas maskCanvas = new Canvas(mask);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        maskCanvas.drawBitmap(shapeBitmap, imageMatrix, paint);

        Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_IN keeps the photo only where the mask is opaque, scaled by the mask's alpha, so
        // everything outside the drawn shape becomes transparent.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        // Draw shape mask over photo
        canvas.drawBitmap(mask, 0, 0, maskPaint);
        mask.recycle();

        // Crop the result to final shape bounds
        RectF bounds = new RectF(0, 0, shapeBitmap.getWidth(), shapeBitmap.getHeight());
        // mapRect gives the axis-aligned box around the transformed shape, so after a rotation the
        // crop is the larger box enclosing the tilted shape. Example: bounds (300,200)-(700,600)
        // in a 1000x800 view give a 400x400 crop at (300,200).
        imageMatrix.mapRect(bounds);

        int left = Math.max(0, (int) bounds.left);
        int top = Math.max(0, (int) bounds.top);
        int width = Math.min(result.getWidth() - left, (int) bounds.width());
        int height = Math.min(result.getHeight() - top, (int) bounds.height());

        if (width <= 0 || height <= 0) return null;

        return Bitmap.createBitmap(result, left, top, width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (shapeBitmap == null) return;

        if (!fitted) {
            float viewWidth = getWidth();
            float viewHeight = getHeight();
            float imageWidth = shapeBitmap.getWidth();
            float imageHeight = shapeBitmap.getHeight();

            float scale = Math.min(viewWidth / imageWidth, viewHeight / imageHeight)*0.5f;
            float dx = (viewWidth - imageWidth * scale) / 2f;
            float dy = (viewHeight - imageHeight * scale) / 2f;

            imageMatrix.reset();
            imageMatrix.postScale(scale, scale);
            imageMatrix.postTranslate(dx, dy);
            fitted = true;
        }

        // Dim everything outside the shape
        Bitmap overlay = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas overlayCanvas = new Canvas(overlay);
        // Half-transparent black covers the view, and the shape drawn with the DST_OUT maskPaint
        // then erases that tint wherever the shape is opaque, leaving the shape area undimmed.
        overlayCanvas.drawColor(Color.parseColor("#80000000"));
        overlayCanvas.drawBitmap(shapeBitmap, imageMatrix, maskPaint);
        canvas.drawBitmap(overlay, 0, 0, null);
        overlay.recycle();

        // Border
        Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        borderPaint.setStrokeWidth(3f);
        Path borderPath = new Path();
        borderPath.addRect(0, 0, shapeBitmap.getWidth(), shapeBitmap.getHeight(), Path.Direction.CW);
        borderPath.transform(imageMatrix);
        canvas.drawPath(borderPath, borderPaint);

        if (moveIcon != null) {
            // The handle is centred on the shape's bottom-right corner as mapped through the
            // matrix, so it follows moves, scaling and rotation.
            float[] point = {shapeBitmap.getWidth(), shapeBitmap.getHeight()};
            imageMatrix.mapPoints(point);

            int centerX = (int) point[0];
            int centerY = (int) point[1];

            int half = iconSize / 2;
            int left = centerX - half;
            int top = centerY - half;
            int right = left + iconSize;
            int bottom = top + iconSize;

            // Store icon bounds for touch detection
            iconBounds.set(left, top, right, bottom);

            moveIcon.setBounds(left, top, right, bottom);
            moveIcon.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (shapeBitmap == null) return false;

        int pointerCount = event.getPointerCount();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The handle is tested first because it overlaps the shape's corner; before the
                // first draw iconBounds is empty, so no touch can hit it.
                if (iconBounds.contains((int) event.getX(), (int) event.getY())) {
                    rotating = true;
                    lastX = event.getX();
                    lastY = event.getY();
                } else if (isInsideImage(event.getX(), event.getY())) {
                    dragging = true;
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // Pinch mode starts only when exactly two fingers are down and both are on the
                // shape; dragging may still be set, but its branch requires a single pointer.
                if (pointerCount == 2 &&
                        isInsideImage(event.getX(0), event.getY(0)) &&
                        isInsideImage(event.getX(1), event.getY(1))) {
                    zooming = true;
                    spacing = pointerDistance(event);
                    lastAngle = pointerAngle(event);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (rotating) {
                    // Rotation center = image center
                    float[] center = {shapeBitmap.getWidth() / 2f, shapeBitmap.getHeight() / 2f};
                    imageMatrix.mapPoints(center);

                    float cx = center[0];
                    float cy = center[1];

                    // Calculate scale based on distance from center
                    float prevDist = (float) Math.hypot(lastX - cx, lastY - cy);
                    float currDist = (float) Math.hypot(event.getX() - cx, event.getY() - cy);
                    // Worked case: with the centre at (500,400), moving from (600,400) to
                    // (650,400) gives 150/100 = 1.5; a current scale of 0.8 becomes 1.2, inside
                    // the limits, so the step is applied.
                    float scale = currDist / prevDist;

                    // Apply scale if within limits
                    imageMatrix.getValues(matrixValues);
                    // The current scale is the length of the matrix's first column, which stays
                    // correct once the shape is rotated, so the limits test the true scale.
                    float newScale = (float) Math.hypot(matrixValues[Matrix.MSCALE_X],
                            matrixValues[Matrix.MSKEW_Y]) * scale;
                    if (newScale >= minScale && newScale <= maxScale) {
                        imageMatrix.postScale(scale, scale, cx, cy);
                    }

                    // Rotation
                    float prevAngle = (float) Math.toDegrees(Math.atan2(lastY - cy, lastX - cx));
                    float currAngle = (float) Math.toDegrees(Math.atan2(event.getY() - cy, event.getX() - cx));
                    float angleDelta = currAngle - prevAngle;

                    // Rotation is applied even when the scale step was rejected, so the handle
                    // still turns the shape at the size limits.
                    imageMatrix.postRotate(angleDelta, cx, cy);

                    lastX = event.getX();
                    lastY = event.getY();
                    invalidate();
                } else if (zooming && pointerCount == 2) {
                    float newDist = pointerDistance(event);
                    float scale = newDist / spacing;

                    imageMatrix.getValues(matrixValues);
                    float curScale = (float) Math.hypot(matrixValues[Matrix.MSCALE_X],
                            matrixValues[Matrix.MSKEW_Y]);
                    float newScale = curScale * scale;

                    float midX = (event.getX(0) + event.getX(1)) / 2f;
                    float midY = (event.getY(0) + event.getY(1)) / 2f;

                    if (newScale >= minScale && newScale <= maxScale) {
                        imageMatrix.postScale(scale, scale, midX, midY);
                        // After a rejected step, the next ratio is still measured against the last
                        // accepted distance.
                        spacing = newDist;
                    }

                    float newAngle = pointerAngle(event);
                    float deltaAngle = newAngle - lastAngle;
                    imageMatrix.postRotate(deltaAngle, midX, midY);
                    lastAngle = newAngle;

                    invalidate();
                } else if (dragging && pointerCount == 1) {
                    float dx = event.getX() - lastX;
                    float dy = event.getY() - lastY;
                    imageMatrix.postTranslate(dx, dy);
                    lastX = event.getX();
                    lastY = event.getY();
                    invalidate();
                }
                break;

            case MotionEvent.ACTION_UP:
            // Lifting any one finger ends every mode, so the finger left down after a pinch does
            // not move the shape until a new touch down.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                zooming = false;
                rotating = false;
                break;
        }

        // Every event is consumed once a shape is set, so the view keeps receiving the rest of the
        // gesture even when the down landed outside the shape.
        return true;
    }

    public void setShapeBitmap(Bitmap bitmap) {
        this.shapeBitmap = bitmap;
        // Fitting needs the view size; before layout the fit is posted to the view's message queue
        // so it runs later.
        if (getWidth() > 0 && getHeight() > 0) {
            fitImage(); // Safe to fit immediately
        } else {
            // Wait until layout is ready
            post(this::refitImage);
        }
        invalidate();
    }

    /**
     * onDraw never draws this bitmap; only getMaskedBitmap reads it.
     */
    public void setSrcBitmap(Bitmap source) {
        this.srcBitmap = source;
        invalidate();
    }
}
