/*
 * Draws one photo inside a collage shape and turns touches into pan, pinch zoom and rotate,
 * double-tap zoom, selection and long-press swap. Every transform goes into one Matrix that the
 * view draws through. fitImageToView rebuilds that matrix from the drawable's size, and
 * savedMatrix holds a copy across a filter change or a swap. Pieces share state through static
 * CollageView fields (the selected piece, the swap copy, the piece list) and through swapTarget
 * here, so only one piece is selected at a time. onTouch first feeds the GestureDetector for taps
 * and long presses, then runs the mode machine for moves.
 */
package draravex.instamag.photo.collage.maker.grid.collage.fancylayoutview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * One photo of a downloaded ("fancy") collage, clipped to its shape. A tap selects it (a second
 * tap unselects it); one finger pans the photo, two fingers zoom and rotate it, a double tap
 * zooms in or back; after a long press it can be dragged onto another piece of the CollageView
 * to swap the two photos.
 */
public class TouchImageviewCollage extends ShapeImageView {
    /**
     * DOWN starts DRAG, a second finger more than 10 px away switches to ZOOM, a long press sets
     * SWAPPING, and up or cancel returns to NONE.
     */
    private static final int NONE = 0, MODE_DRAG = 1, MODE_ZOOM = 2, MODE_SWAPPING = 3;
    /** The piece under a dragged piece, which a drop swaps with. */
    private static TouchImageviewCollage swapTarget;

    public interface onCollagePieceSelectListener {
        void onSelectPiece(TouchImageviewCollage imageCollageView, int viewIndex);

        void onUnSelectPiece();

        void onSwapPiece(int startIndex, int endIndex);
    }

    /**
     * A caller sets this before setImageBitmap to keep the current pan and zoom for the next
     * bitmap; setImageBitmap clears it after use.
     */
    public boolean isImageSetFilter = false;
    /**
     * Becomes true at the first touch, when originX and originY are recorded.
     */
    public boolean isViewSet = false;
    /** True while this piece is the selected one; the border shows only then. */
    public boolean isTouch = false;
    private final onCollagePieceSelectListener listener;
    /**
     * Every gesture posts onto this matrix and then calls setImageMatrix.
     */
    private final Matrix matrix = new Matrix();
    /**
     * Restored after a filtered bitmap is set or when a swap ends with no target.
     */
    private final Matrix savedMatrix = new Matrix();
    private final PointF lastPoint = new PointF();
    private final PointF midPoint = new PointF();
    private final GestureDetector gestureDetector;
    /**
     * Holds the scale type callers ask for, while the view itself stays in MATRIX mode.
     */
    private ScaleType fitType = ScaleType.CENTER_CROP;
    private Drawable shape, borderDrawable;
    private boolean borderShown;
    private int mode = NONE;
    /**
     * currentScale tracks only the double-tap zoom and fitImageToView resets it to 1. lastSpacing
     * and lastAngle hold the previous finger distance and angle, so each pinch step applies only
     * the change.
     */
    private float currentScale = 1f, lastSpacing = 1f, lastAngle;
    /**
     * originX and originY are the position a swap restores. The touch offsets keep the finger's
     * distance from the view's corner, so the view does not jump when the drag starts.
     */
    private float originX, originY, touchOffsetX, touchOffsetY;

    public TouchImageviewCollage(Context context, onCollagePieceSelectListener listener) {
        super(context);
        this.listener = listener;
        setClickable(true);
        // Calls ImageView directly so the view draws through matrix from the start.
        super.setScaleType(ScaleType.MATRIX);
        setImageMatrix(matrix);
        gestureDetector = new GestureDetector(context, new GestureListener());
        setOnTouchListener(this::onTouch);
    }

    @Override
    public void setShape(Drawable d) {
        // The shape is kept so a long press can give the swap copy the same outline.
        shape = d;
        super.setShape(d);
    }

    @Override
    public void updateShape(Drawable d) {
        shape = d;
        super.updateShape(d);
    }

    /** The outline drawn over the photo, fitted like the shape, while the piece is selected. */
    public void setBorderDrawable(Drawable borderDrawable) {
        this.borderDrawable = borderDrawable;
        invalidate();
    }

    public void showBorder(boolean show) {
        borderShown = show;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The border is drawn only when showBorder(true) was called, the piece is selected and a
        // border is set.
        if (!borderShown || !isTouch || borderDrawable == null) return;
        int w = borderDrawable.getIntrinsicWidth(), h = borderDrawable.getIntrinsicHeight();
        if (w <= 0 || h <= 0) {
            // A border with no intrinsic size, such as a plain colour, is stretched over the whole
            // view.
            borderDrawable.setBounds(0, 0, getWidth(), getHeight());
        } else {
            // Fits the border inside the view, keeping its aspect ratio, and centres it: a 100x50
            // border in a 300x300 view scales by min(3, 6) = 3 to 300x150, with top at 75.
            float scale = Math.min(getWidth() / (float) w, getHeight() / (float) h);
            int left = (int) ((getWidth() - w * scale) / 2), top = (int) ((getHeight() - h * scale) / 2);
            borderDrawable.setBounds(left, top, left + (int) (w * scale), top + (int) (h * scale));
        }
        borderDrawable.draw(canvas);
    }

    public Bitmap getBitmap() {
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable) return ((BitmapDrawable) drawable).getBitmap();
        // Any other drawable is drawn into a new ARGB bitmap at its intrinsic size, at least 1x1
        // so createBitmap never gets a zero size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /** Scales and centres the drawable in the view as the fit type says (CENTER_CROP by default). */
    public void fitImageToView() {
        Drawable drawable = getDrawable();
        // Nothing is done when there is no drawable or its size is unknown, so the divisions below
        // never divide by zero.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) return;
        float sx = getWidth() / (float) drawable.getIntrinsicWidth();
        float sy = getHeight() / (float) drawable.getIntrinsicHeight();
        switch (fitType) {
            case CENTER:
                sx = sy = 1;
                break;
            case CENTER_INSIDE:
                // Shrinks like FIT_CENTER but never scales above 1.
                sx = sy = Math.min(1, Math.min(sx, sy));
                break;
            case FIT_CENTER:
                sx = sy = Math.min(sx, sy);
                break;
            case FIT_XY:
                break;
            default:
                // CENTER_CROP and any other type fill the view: a 400x200 image in a 300x300 view
                // scales by max(0.75, 1.5) = 1.5 to 600x300 and then moves left by 150 to centre.
                sx = sy = Math.max(sx, sy);
        }
        matrix.setScale(sx, sy);
        matrix.postTranslate((getWidth() - sx * drawable.getIntrinsicWidth()) / 2, (getHeight() - sy * drawable.getIntrinsicHeight()) / 2);
        // Fitting cancels any double-tap zoom, so the next double tap zooms in again.
        currentScale = 1f;
        setImageMatrix(matrix);
    }

    /** Keeps the pan and zoom when isImageSetFilter is set (a filtered copy of the same photo), else fits the new bitmap. */
    @Override
    public void setImageBitmap(Bitmap bm) {
        // The transform is saved first, because fitting for the new image resets matrix.
        if (getDrawable() != null) savedMatrix.set(matrix);
        super.setImageBitmap(bm);
        if (isImageSetFilter && bm != null) {
            matrix.set(savedMatrix);
            setImageMatrix(matrix);
            isImageSetFilter = false;
        } else {
            fitImageToView();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A call made while the superclass constructor runs sees matrix still null, because field
        // initialisers run only after super returns.
        if (matrix != null) fitImageToView();
    }

    /** The fit type is kept for fitImageToView; the view itself always draws through its matrix. */
    @Override
    public void setScaleType(ScaleType scaleType) {
        // MATRIX passes through so the view keeps drawing through matrix; any other type is stored
        // and applied by refitting.
        if (scaleType == ScaleType.MATRIX) {
            super.setScaleType(scaleType);
        } else {
            fitType = scaleType;
            if (matrix != null) fitImageToView();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size changes the fit, so the transform is rebuilt and any pan or zoom is lost.
        fitImageToView();
    }

    private static float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
    }

    private boolean isSwapping() {
        // A swap is in progress while the shared copy holds a drawable; endSwap clears it.
        return CollageView.swapImageView != null && CollageView.swapImageView.getDrawable() != null;
    }

    private boolean onTouch(View v, MotionEvent event) {
        // Without a listener the piece gets only the standard ImageView touch handling.
        if (listener == null) return onTouchEvent(event);
        // The origin is taken once, at the first touch; a swap always puts the view back there.
        if (!isViewSet) {
            isViewSet = true;
            originX = getX();
            originY = getY();
        }
        gestureDetector.onTouchEvent(event);
        // Pan and zoom move the photo only when no piece is selected or this piece is the selected
        // one.
        boolean mayHandle = CollageView.handlingImageView == null || CollageView.handlingImageView == this;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastPoint.set(event.getX(), event.getY());
                // The offset between the view's position and the raw finger position, used to move
                // the whole view during a swap.
                touchOffsetX = getX() - event.getRawX();
                touchOffsetY = getY() - event.getRawY();
                mode = MODE_DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (mode != MODE_SWAPPING) {
                    lastSpacing = spacing(event);
                    lastAngle = angle(event);
                    midPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    // Zoom starts only when the two fingers are more than 10 px apart; otherwise
                    // the mode stays DRAG.
                    if (lastSpacing > 10f) mode = MODE_ZOOM;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG && event.getPointerCount() == 1 && !isSwapping() && mayHandle) {
                    // Pans by the finger's movement since the last event; lastPoint is updated
                    // after every move below.
                    matrix.postTranslate(event.getX() - lastPoint.x, event.getY() - lastPoint.y);
                    setImageMatrix(matrix);
                } else if (mode == MODE_SWAPPING && event.getPointerCount() == 1) {
                    // During a swap the whole view follows the finger, placed at the raw screen
                    // position plus the offset taken at touch down.
                    setX(event.getRawX() + touchOffsetX);
                    setY(event.getRawY() + touchOffsetY);
                    TouchImageviewCollage target = null;
                    // The first other piece whose centre is within 100 px becomes the drop target.
                    for (TouchImageviewCollage other : CollageView.touchImageviewCollageList) {
                        if (other != this && centersClose(other)) {
                            target = other;
                            break;
                        }
                    }
                    // Only when the target changes is the old one set back to full opacity and the
                    // new one dimmed to 0.6.
                    if (swapTarget != target) {
                        if (swapTarget != null) swapTarget.setAlpha(1f);
                        if (target != null) target.setAlpha(0.6f);
                        swapTarget = target;
                    }
                } else if (mode == MODE_ZOOM && event.getPointerCount() == 2 && !isSwapping() && mayHandle) {
                    float spacing = spacing(event), angle = angle(event);
                    if (spacing > 10f) {
                        // Scale and rotation are applied as the change since the last move, around
                        // the midpoint taken when the second finger went down; spacing going from
                        // 100 to 120 px scales by 1.2.
                        matrix.postScale(spacing / lastSpacing, spacing / lastSpacing, midPoint.x, midPoint.y);
                        matrix.postRotate(angle - lastAngle, midPoint.x, midPoint.y);
                        setImageMatrix(matrix);
                        lastSpacing = spacing;
                        lastAngle = angle;
                    }
                }
                // Updated on every move, whatever the mode, so the next drag step measures from
                // here.
                lastPoint.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting the finger during a swap completes or cancels the drop before the mode
                // is cleared.
                if (mode == MODE_SWAPPING) endSwap();
                mode = NONE;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of two fingers ends the zoom, and the remaining finger does not pan
                // until the next DOWN.
                if (mode == MODE_ZOOM) mode = NONE;
                break;
        }
        return onTouchEvent(event);
    }

    /** Within 100 px, centre to centre, of the other piece. */
    private boolean centersClose(TouchImageviewCollage other) {
        // getX and getY include translation, so the dragged view's current centre is compared.
        return Math.hypot(getX() + getWidth() / 2f - other.getX() - other.getWidth() / 2f,
                getY() + getHeight() / 2f - other.getY() - other.getHeight() / 2f) <= 100;
    }

    private void endSwap() {
        if (swapTarget != null) {
            swapTarget.setAlpha(1f);
            // The indexes are taken before the drawables move, and the listener is told only when
            // both pieces are in the shared list.
            int from = CollageView.touchImageviewCollageList.indexOf(this);
            int to = CollageView.touchImageviewCollageList.indexOf(swapTarget);
            Drawable mine = getDrawable();
            // setImageDrawable refits each photo to its new slot.
            setImageDrawable(swapTarget.getDrawable());
            swapTarget.setImageDrawable(mine);
            if (listener != null && from >= 0 && to >= 0) listener.onSwapPiece(from, to);
        } else {
            // With no target, the pan and zoom from before the long press come back, because
            // onLongPress refitted the photo.
            matrix.set(savedMatrix);
            setImageMatrix(matrix);
        }
        swapTarget = null;
        // Either way this view goes back to its first-touch position, and emptying the slot copy
        // ends isSwapping.
        setX(originX);
        setY(originY);
        CollageView.swapImageView.setImageDrawable(null);
        CollageView.swapImageView.setX(0);
        CollageView.swapImageView.setY(0);
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // The selected piece is kept in CollageView.handlingImageView; tapping the selected
            // piece clears the selection and tells the listener.
            TouchImageviewCollage selected = CollageView.handlingImageView;
            if (selected == TouchImageviewCollage.this) {
                isTouch = false;
                showBorder(false);
                CollageView.handlingImageView = null;
                listener.onUnSelectPiece();
                return true;
            }
            // Any other selected piece loses its border before this one takes over.
            if (selected != null) {
                selected.isTouch = false;
                selected.showBorder(false);
            }
            CollageView.handlingImageView = TouchImageviewCollage.this;
            isTouch = true;
            showBorder(true);
            // The index is this piece's place in the shared list, or -1 if the piece is not in it.
            listener.onSelectPiece(TouchImageviewCollage.this, CollageView.touchImageviewCollageList.indexOf(TouchImageviewCollage.this));
            return true;
        }

        /** Toggles the zoom between 1 and 3 around the tapped point. */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // currentScale is 1 after any fit, so the first double tap scales by 3/1 and the
            // second by 1/3; pinch zoom does not change currentScale.
            float target = currentScale == 1f ? 3f : 1f;
            matrix.postScale(target / currentScale, target / currentScale, e.getX(), e.getY());
            currentScale = target;
            setImageMatrix(matrix);
            return true;
        }

        /** Starts a swap: a copy stays in the slot while this view follows the finger. */
        @Override
        public void onLongPress(MotionEvent e) {
            // Needs the shared copy view, and will not start while another swap holds it.
            if (CollageView.swapImageView == null || isSwapping()) return;
            mode = MODE_SWAPPING;
            CollageView.swapImageView.setImageDrawable(getDrawable());
            CollageView.swapImageView.setShape(shape);
            // The copy keeps its parent's kind of layout params, sized like this piece.
            ViewGroup.LayoutParams params = CollageView.swapImageView.getLayoutParams();
            params.width = getWidth();
            params.height = getHeight();
            // The copy is sized and placed over this piece's slot at its first-touch origin, so
            // the slot still looks filled while this view moves.
            CollageView.swapImageView.setLayoutParams(params);
            CollageView.swapImageView.setX(originX);
            CollageView.swapImageView.setY(originY);
            // The current transform is saved so a drop with no target can restore it, and the
            // moving view then shows the photo freshly fitted.
            savedMatrix.set(matrix);
            fitImageToView();
            // Draws this view above its sibling pieces while it is dragged.
            bringToFront();
        }
    }
}
