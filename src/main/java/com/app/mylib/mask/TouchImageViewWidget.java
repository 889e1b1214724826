package com.app.mylib.mask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A mirror cell of com.app.mylib (a private library of the app's other version that no registry
 * serves, written from its callers): an image that fills the cell, pans with one finger and zooms
 * with two, and tells its listener after each move so that the other cells can follow it. The
 * position is kept as a zoom (1 = the image just covers the cell) and the point of the image, in
 * 0..1 of its width and height, that sits at the cell's centre; a cell that shows the image flipped
 * follows with that point flipped, so the pictures stay mirror images of one another.
 */
public class TouchImageViewWidget extends AppCompatImageView {
    private static final float MAX_ZOOM = 4f;

    private final Matrix imageMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private OnTouchImageViewListener listener;
    private float zoom = 1f;
    private float focusX = 0.5f;
    private float focusY = 0.5f;
    private float lastX, lastY;

    public TouchImageViewWidget(Context context) {
        this(context, null);
    }

    public TouchImageViewWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                applyPosition();
                return true;
            }
        });
    }

    public void setOnTouchImageViewListener(OnTouchImageViewListener listener) {
        this.listener = listener;
    }

    /**
     * Follows the cell {@code other} of a two-cell mirror: {@code mirrorMode} is the mirror
     * layout's position, which tells how the second cell's picture is flipped against the first
     * (1, 2: left-right; 3, 4, 17, 18: upside down; 11, 12: both; 9, 10: not at all).
     */
    public void matchImagePosition(TouchImageViewWidget other, int mirrorMode) {
        boolean flipX = mirrorMode == 1 || mirrorMode == 2 || mirrorMode == 11 || mirrorMode == 12;
        boolean flipY = mirrorMode == 3 || mirrorMode == 4 || mirrorMode == 11 || mirrorMode == 12 || mirrorMode == 17 || mirrorMode == 18;
        follow(other, flipX, flipY);
    }

    /**
     * Follows cell {@code from} of the four-cell mirror, this being cell {@code to} (1 top left,
     * 2 top right, 3 bottom left, 4 bottom right). Most modes flip the picture left-right across
     * columns and upside down across rows, but some repeat it in the rows or in the corners, so
     * this follows flipped as its picture is the other's: the flips are tried from the usual one
     * on, and the last one left is taken without a look.
     */
    public void matchMirrorImagePosition(TouchImageViewWidget other, int from, int to) {
        boolean acrossColumns = (from - 1) % 2 != (to - 1) % 2;
        boolean acrossRows = (from - 1) / 2 != (to - 1) / 2;
        Bitmap mine = ((BitmapDrawable) getDrawable()).getBitmap();
        Bitmap theirs = ((BitmapDrawable) other.getDrawable()).getBitmap();
        for (int flip = 0; flip < 4; flip++) {
            boolean flipX = acrossColumns != (flip % 2 == 1);
            boolean flipY = acrossRows != (flip / 2 == 1);
            if (flip == 3 || isFlipped(mine, theirs, flipX, flipY)) {
                follow(other, flipX, flipY);
                return;
            }
        }
    }

    /**
     * Whether picture a is picture b flipped so, told by a grid of 32 by 32 points.
     */
    private static boolean isFlipped(Bitmap a, Bitmap b, boolean flipX, boolean flipY) {
        int width = a.getWidth();
        int height = a.getHeight();
        for (int i = 0; i < 32; i++) {
            for (int j = 0; j < 32; j++) {
                int x = width * i / 32;
                int y = height * j / 32;
                if (a.getPixel(x, y) != b.getPixel(flipX ? width - 1 - x : x, flipY ? height - 1 - y : y)) return false;
            }
        }
        return true;
    }

    /**
     * Follows cell {@code from} of a 3D shape's row of cells, this being cell {@code to}: neighbours
     * show the picture flipped left-right, so cells an odd distance apart follow flipped.
     */
    public void matchShapeImagePosition(TouchImageViewWidget other, int from, int to) {
        follow(other, (from - to) % 2 != 0, false);
    }

    /**
     * Follows the other cell of a two-cell 3D shape, whose picture is this one's flipped
     * left-right.
     */
    public void setShapeImagePosition(TouchImageViewWidget other) {
        follow(other, true, false);
    }

    private void follow(TouchImageViewWidget other, boolean flipX, boolean flipY) {
        zoom = other.zoom;
        focusX = flipX ? 1f - other.focusX : other.focusX;
        focusY = flipY ? 1f - other.focusY : other.focusY;
        applyPosition();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new picture (another mode, filter or flip) starts whole and centred in every cell, so
        // the cells show it flipped as the mode says before anyone pans.
        zoom = 1f;
        focusX = 0.5f;
        focusY = 0.5f;
        applyPosition();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyPosition();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        Drawable drawable = getDrawable();
        if (drawable == null) return true;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_DOWN:
                // The pan goes on from wherever the remaining finger is.
                lastX = Float.NaN;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1 && !Float.isNaN(lastX)) {
                    float scale = scale(drawable);
                    focusX -= (event.getX() - lastX) / (drawable.getIntrinsicWidth() * scale);
                    focusY -= (event.getY() - lastY) / (drawable.getIntrinsicHeight() * scale);
                    applyPosition();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && listener != null) {
            listener.onMove();
        }
        return true;
    }

    /**
     * The cover scale times the zoom: at zoom 1 the image just covers the cell inside its padding
     * (where ImageView draws it, as a 3D shape's cells are padded).
     */
    private float scale(Drawable drawable) {
        return zoom * Math.max((float) contentWidth() / drawable.getIntrinsicWidth(), (float) contentHeight() / drawable.getIntrinsicHeight());
    }

    /**
     * Keeps the focus where the image still covers the cell and lays the image out from it.
     */
    private void applyPosition() {
        Drawable drawable = getDrawable();
        if (drawable == null || contentWidth() <= 0 || contentHeight() <= 0 || drawable.getIntrinsicWidth() <= 0) return;
        float scale = scale(drawable);
        float imageWidth = drawable.getIntrinsicWidth() * scale;
        float imageHeight = drawable.getIntrinsicHeight() * scale;
        float marginX = contentWidth() / 2f / imageWidth;
        float marginY = contentHeight() / 2f / imageHeight;
        focusX = Math.max(marginX, Math.min(1f - marginX, focusX));
        focusY = Math.max(marginY, Math.min(1f - marginY, focusY));
        imageMatrix.setScale(scale, scale);
        imageMatrix.postTranslate(contentWidth() / 2f - focusX * imageWidth, contentHeight() / 2f - focusY * imageHeight);
        setImageMatrix(imageMatrix);
    }

    private int contentWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int contentHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    public interface OnTouchImageViewListener {
        void onMove();
    }
}
