/*
 * Touches reach onTouchEvent, where onTouchDown chooses an icon, a sticker or nothing and sets
 * currentMode. Later moves go through handleCurrentMode, which rebuilds the current sticker's
 * matrix from downMatrix, saved at the start of the gesture, plus the gesture's change since then.
 * dispatchDraw paints the children, then the shown stickers in list order, then the border and
 * icons of handlingSticker, and it stores each icon's screen position for the next down's hit
 * test. Stickers added before layout wait in unplacedStickers until onSizeChanged supplies a size.
 */
package draravex.instamag.photo.collage.maker.grid.aicut.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.aicut.Activitys.AiCutEditActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Canvas of the AI cut editor: draws the cut-out stickers over its children and lets the user
 * select, drag, pinch, rotate and flip them. The selected sticker gets a border and four corner
 * icons (remove, flip, cut out again, zoom/rotate). The stickers are kept in the static list
 * stickers, whose index is the index into AiCutEditActivity.operationalModelList.
 */
public class StickerView extends FrameLayout {
    /**
     * Each icon's number is also the corner it sits on: corner k of the mapped bound points is at
     * p[2k], p[2k+1].
     */
    private static final int ICON_REMOVE = 0;
    private static final int ICON_FLIP = 1;
    private static final int ICON_CUT_OUT = 2;
    private static final int ICON_ZOOM = 3;
    /**
     * The current gesture kind, set on down and on a second finger, and read on every move.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM_WITH_TWO_FINGER = 2;
    private static final int MODE_ICON = 3;

    /**
     * Because this list is static, it outlives any one view and every StickerView instance shares
     * it.
     */
    public static List<Sticker> stickers = new ArrayList<>();

    public boolean showIcons = true;
    public boolean showBorder = true;
    /**
     * A public field that callers may set. Border, icons and icon hits are skipped while it is
     * null or not in stickers.
     */
    public Sticker handlingSticker;

    private final List<BitmapStickerIcon> icons = new ArrayList<>(4);
    /**
     * Holds stickers added while the view had no size. They are centred on the first onSizeChanged
     * with a real size.
     */
    private final List<Sticker> unplacedStickers = new ArrayList<>();
    private BitmapStickerIcon currentIcon;
    private OnStickerTouched onStickerTouched;
    private final Paint borderPaint = new Paint();
    private final Paint iconPaint = new Paint();
    /**
     * The sticker's matrix at the start of the gesture. Each move restarts from it, so rounding
     * does not pile up over many events.
     */
    private final Matrix downMatrix = new Matrix();
    private final Matrix moveMatrix = new Matrix();
    /**
     * A reused buffer for the four mapped corners as x, y pairs, filled on each draw.
     */
    private final float[] bitmapPoints = new float[8];
    /**
     * The pivot for scale and rotation. It is the two-finger midpoint taken when the second finger
     * lands, or the sticker centre when an icon is pressed.
     */
    private PointF midPoint = new PointF();
    private float downX;
    private float downY;
    private float oldDistance;
    private float oldRotation;
    private int currentMode = MODE_NONE;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(3);
        borderPaint.setColor(Color.WHITE);
        iconPaint.setAntiAlias(true);
        configDefaultIcons();
    }

    /**
     * Rebuilds the four icons in icon-number order. Icon hits are tested in this order.
     */
    public void configDefaultIcons() {
        icons.clear();
        icons.add(icon(R.drawable.sticker_cancel_icon, ICON_REMOVE, "Remove", new DeleteIconEvent()));
        icons.add(icon(R.drawable.sticker_flip_icon, ICON_FLIP, "Flip", new FlipHorizontallyEvent()));
        icons.add(icon(R.drawable.sticker_cutout_icon, ICON_CUT_OUT, "CutOut", new CutOutEvent()));
        icons.add(icon(R.drawable.sticker_move_icon, ICON_ZOOM, "Zoom", new ZoomIconEvent()));
        invalidate();
    }

    private BitmapStickerIcon icon(int drawable, int position, String type, StickerIconEvent event) {
        Drawable d = ContextCompat.getDrawable(getContext(), drawable);
        BitmapStickerIcon icon = new BitmapStickerIcon(getContext(), d, position, type);
        icon.setIconEvent(event);
        return icon;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            if (sticker.isShow()) {
                sticker.draw(canvas);
            }
        }
        // Border and icons are drawn only for a current sticker that is still in the list.
        if (handlingSticker == null || !stickers.contains(handlingSticker)) {
            return;
        }
        // The corners are joined as 0–1, 0–2, 1–3 and 3–2, so 0 and 3 are opposite corners.
        handlingSticker.getMappedBoundPoints(bitmapPoints);
        float[] p = bitmapPoints;
        if (showBorder) {
            canvas.drawLine(p[0], p[1], p[2], p[3], borderPaint);
            canvas.drawLine(p[0], p[1], p[4], p[5], borderPaint);
            canvas.drawLine(p[2], p[3], p[6], p[7], borderPaint);
            canvas.drawLine(p[6], p[7], p[4], p[5], borderPaint);
        }
        if (showIcons) {
            // This is the angle of the edge from corner 2 to corner 3, in degrees, so the icons
            // turn with the sticker. Example: it is 45 when that edge runs as far down as it runs
            // right.
            float rotation = (float) Math.toDegrees(Math.atan2(p[7] - p[5], p[6] - p[4]));
            for (BitmapStickerIcon icon : icons) {
                int corner = icon.getPosition() * 2;
                float x = p[corner];
                float y = p[corner + 1];
                // The stored x and y are the corner itself, and findCurrentIconTouched measures
                // the next down from them.
                icon.setX(x);
                icon.setY(y);
                icon.getMatrix().reset();
                // Each icon is rotated about its own centre, then moved so that centre lands on
                // the corner.
                icon.getMatrix().postRotate(rotation, icon.getWidth() / 2f, icon.getHeight() / 2f);
                icon.getMatrix().postTranslate(x - icon.getWidth() / 2f, y - icon.getHeight() / 2f);
                icon.draw(canvas, iconPaint);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Always intercepting keeps every touch away from child views, so all gestures reach
        // onTouchEvent.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return onTouchDown(event);
            case MotionEvent.ACTION_POINTER_DOWN:
                // The distance, angle and midpoint of the first two pointers become the baseline
                // for the pinch.
                oldDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                oldRotation = angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                midPoint = new PointF((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                // A pinch only starts when the second finger lands on the current sticker and no
                // icon is in use. Otherwise the mode set on down stays.
                if (handlingSticker != null && handlingSticker.contains(event.getX(1), event.getY(1)) && currentIcon == null) {
                    downMatrix.set(handlingSticker.getMatrix());
                    currentMode = MODE_ZOOM_WITH_TWO_FINGER;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                handleCurrentMode(event);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // The icon's up handler runs only when the gesture began as an icon press on a
                // current sticker.
                if (currentMode == MODE_ICON && currentIcon != null && handlingSticker != null) {
                    currentIcon.onActionUp(this, event);
                }
                currentMode = MODE_NONE;
                currentIcon = null;
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one finger while another stays ends the gesture, and moves do nothing
                // until the next down.
                currentMode = MODE_NONE;
                break;
        }
        return true;
    }

    /**
     * A down on an icon goes to the icon's event; a down on a sticker selects it and tells the
     * listener the touch was inside, anything else that it was outside.
     */
    private boolean onTouchDown(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        currentMode = MODE_DRAG;
        // Icons are tested before stickers, so an icon that overlaps another sticker takes the
        // touch.
        currentIcon = findCurrentIconTouched();
        if (currentIcon != null) {
            currentMode = MODE_ICON;
            // An icon gesture pivots on the sticker centre. The finger's distance and angle from
            // that centre are what zoomAndRotateCurrentSticker compares against.
            midPoint = handlingSticker.getMappedCenterPoint();
            oldDistance = distance(midPoint.x, midPoint.y, downX, downY);
            oldRotation = angle(midPoint.x, midPoint.y, downX, downY);
            downMatrix.set(handlingSticker.getMatrix());
            currentIcon.onActionDown(this, event);
            return true;
        }
        Sticker touched = findHandlingSticker();
        if (touched == null) {
            if (onStickerTouched != null) {
                onStickerTouched.outsideStickerTouched();
            }
            // A miss clears only the mode, and handlingSticker stays as it was.
            currentMode = MODE_NONE;
            invalidate();
            return true;
        }
        handlingSticker = touched;
        // The newly selected sticker's matrix is saved so a drag in this gesture starts from it.
        downMatrix.set(handlingSticker.getMatrix());
        if (onStickerTouched != null) {
            onStickerTouched.insideStickerTouched();
        }
        invalidate();
        return true;
    }

    private void handleCurrentMode(MotionEvent event) {
        if (handlingSticker == null) {
            return;
        }
        switch (currentMode) {
            case MODE_DRAG:
                moveMatrix.set(downMatrix);
                // Example: a down at (100, 200) and a move to (130, 180) shift the starting matrix
                // by (30, -20).
                moveMatrix.postTranslate(event.getX() - downX, event.getY() - downY);
                handlingSticker.setMatrix(moveMatrix);
                break;
            case MODE_ZOOM_WITH_TWO_FINGER:
                // A move with only one pointer left changes nothing in this mode.
                if (event.getPointerCount() > 1) {
                    float newDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    float newRotation = angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    moveMatrix.set(downMatrix);
                    // Example: fingers 100 px apart at the second down and 150 px now give a scale
                    // of 1.5 about the midpoint, and an angle going from 30 to 40 degrees adds a
                    // 10 degree turn.
                    moveMatrix.postScale(newDistance / oldDistance, newDistance / oldDistance, midPoint.x, midPoint.y);
                    moveMatrix.postRotate(newRotation - oldRotation, midPoint.x, midPoint.y);
                    handlingSticker.setMatrix(moveMatrix);
                }
                break;
            case MODE_ICON:
                if (currentIcon != null) {
                    currentIcon.onActionMove(this, event);
                }
                break;
        }
    }

    /**
     * One-finger zoom and rotation of the current sticker about its centre, following the finger
     * relative to where it went down on the icon.
     */
    public void zoomAndRotateCurrentSticker(MotionEvent event) {
        if (handlingSticker != null) {
            // Example: a finger that went down 80 px from the centre and is now 40 px away halves
            // the sticker's size.
            float newDistance = distance(midPoint.x, midPoint.y, event.getX(), event.getY());
            float newRotation = angle(midPoint.x, midPoint.y, event.getX(), event.getY());
            moveMatrix.set(downMatrix);
            moveMatrix.postScale(newDistance / oldDistance, newDistance / oldDistance, midPoint.x, midPoint.y);
            moveMatrix.postRotate(newRotation - oldRotation, midPoint.x, midPoint.y);
            handlingSticker.setMatrix(moveMatrix);
            invalidate();
        }
    }

    private BitmapStickerIcon findCurrentIconTouched() {
        // Icon positions are only meaningful after a draw that showed them, so no current sticker
        // or hidden icons means no hit.
        if (handlingSticker == null || !showIcons || !stickers.contains(handlingSticker)) {
            return null;
        }
        for (BitmapStickerIcon icon : icons) {
            float x = icon.getX() - downX;
            float y = icon.getY() - downY;
            // The hit area is a circle of radius twice getIconRadius around the stored corner,
            // compared in squared form. Example: with a radius of 20, a down within 40 px counts.
            if (x * x + y * y <= Math.pow(icon.getIconRadius() * 2, 2)) {
                return icon;
            }
        }
        return null;
    }

    /**
     * The topmost shown sticker under the last down point, or null.
     */
    public Sticker findHandlingSticker() {
        // The last sticker in the list is drawn on top, so the search runs backwards to pick the
        // visible one.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            Sticker sticker = stickers.get(i);
            if (sticker.isShow() && sticker.contains(downX, downY)) {
                return sticker;
            }
        }
        return null;
    }

    private static float angle(float x1, float y1, float x2, float y2) {
        // Returns the angle in degrees of the vector from the second point to the first, in the
        // range -180 to 180.
        return (float) Math.toDegrees(Math.atan2(y1 - y2, x1 - x2));
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x1 - x2, y1 - y2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // Stickers are placed only once a real size is known, and the pending list is then
        // emptied.
        if (w > 0 && h > 0) {
            for (Sticker sticker : unplacedStickers) {
                placeInCentre(sticker);
            }
            unplacedStickers.clear();
        }
    }

    /**
     * Mirrors the current sticker about its centre: 1 horizontally, 2 vertically.
     */
    public void flipCurrentSticker(int direction) {
        Sticker sticker = handlingSticker;
        if (sticker == null) {
            return;
        }
        // Pre-scaling about the centre in the sticker's own space mirrors it in place, whatever
        // its rotation and position on screen.
        float cx = sticker.getWidth() / 2f;
        float cy = sticker.getHeight() / 2f;
        // The direction is read as bit flags, so 3 flips both ways.
        if ((direction & 1) > 0) {
            sticker.getMatrix().preScale(-1, 1, cx, cy);
            sticker.setFlippedHorizontally(!sticker.isFlippedHorizontally());
        }
        if ((direction & 2) > 0) {
            sticker.getMatrix().preScale(1, -1, cx, cy);
            sticker.setFlippedVertically(!sticker.isFlippedVertically());
        }
        invalidate();
    }

    /**
     * Removes the current sticker and its entry of AiCutEditActivity.operationalModelList, so the
     * two lists stay index-aligned; the sticker below it, if any, becomes current.
     */
    public boolean removeCurrentSticker() {
        int index = stickers.indexOf(handlingSticker);
        if (index < 0) {
            return false;
        }
        stickers.remove(index);
        // This is guarded because the activity list may be shorter, in which case only the sticker
        // is removed.
        if (index < AiCutEditActivity.operationalModelList.size()) {
            AiCutEditActivity.operationalModelList.remove(index);
        }
        // Example: removing index 2 of 4 makes index 1 current, and removing index 0 makes the new
        // first sticker current.
        handlingSticker = stickers.isEmpty() ? null : stickers.get(Math.max(0, index - 1));
        invalidate();
        return true;
    }

    public void removeAllStickers() {
        // The static list is cleared, so every view that shares it loses its stickers.
        stickers.clear();
        handlingSticker = null;
        invalidate();
    }

    /**
     * Adds the sticker in the middle of the view, scaled down to fit if it is larger, and makes it
     * the current one.
     */
    public StickerView addSticker(@NonNull Sticker sticker) {
        // Before layout, the width is 0, so placement waits for onSizeChanged.
        if (getWidth() > 0 && getHeight() > 0) {
            placeInCentre(sticker);
        } else {
            unplacedStickers.add(sticker);
        }
        stickers.add(sticker);
        handlingSticker = sticker;
        invalidate();
        return this;
    }

    private void placeInCentre(Sticker sticker) {
        // Stickers are only ever shrunk. Example: in a 1080x1920 view, a 2160x1000 sticker gets
        // scale 0.5 and is drawn 1080x500, moved to (0, 710).
        float scale = Math.min(1f, Math.min(getWidth() / (float) sticker.getWidth(), getHeight() / (float) sticker.getHeight()));
        sticker.getMatrix().reset();
        sticker.getMatrix().postScale(scale, scale);
        sticker.getMatrix().postTranslate((getWidth() - sticker.getWidth() * scale) / 2f, (getHeight() - sticker.getHeight() * scale) / 2f);
    }

    /**
     * Puts the sticker in place of the current one, at the same index, with the same centre,
     * scale, rotation and flips, and makes it current. Without a current sticker it is added.
     */
    public void replace(@NonNull Sticker sticker) {
        int index = stickers.indexOf(handlingSticker);
        if (index < 0) {
            addSticker(sticker);
            return;
        }
        Sticker old = handlingSticker;
        Matrix matrix = new Matrix(old.getMatrix());
        // Shifting by half the size difference in the old sticker's own space keeps the centres
        // matching. Example: replacing 400x300 with 200x200 shifts by (100, 50) before the old
        // matrix applies.
        matrix.preTranslate((old.getWidth() - sticker.getWidth()) / 2f, (old.getHeight() - sticker.getHeight()) / 2f);
        sticker.setMatrix(matrix);
        sticker.setFlippedHorizontally(old.isFlippedHorizontally());
        sticker.setFlippedVertically(old.isFlippedVertically());
        // If the old sticker was still waiting for layout, the new one takes its place in that
        // queue.
        if (unplacedStickers.remove(old)) {
            unplacedStickers.add(sticker);
        }
        stickers.set(index, sticker);
        handlingSticker = sticker;
        invalidate();
    }

    public int getStickerCount() {
        return stickers.size();
    }

    public Sticker getCurrentSticker() {
        return handlingSticker;
    }

    public void setOnStickerTouchedListener(OnStickerTouched listener) {
        this.onStickerTouched = listener;
    }

    /**
     * The listener that this view reports its sticker touches to.
     */
    public OnStickerTouched getOnStickerOperationListener() {
        return onStickerTouched;
    }

    /**
     * Called on each down that misses the icons: insideStickerTouched when it lands on a shown
     * sticker, and outsideStickerTouched otherwise.
     */
    public interface OnStickerTouched {
        void insideStickerTouched();

        void outsideStickerTouched();
    }
}
