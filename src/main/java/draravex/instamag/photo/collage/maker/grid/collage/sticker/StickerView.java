package draravex.instamag.photo.collage.maker.grid.collage.sticker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.collage.event.DeleteIconEvent;
import draravex.instamag.photo.collage.maker.grid.collage.event.FlipHorizontallyEvent;
import draravex.instamag.photo.collage.maker.grid.collage.event.ZoomIconEvent;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.BitmapStickerIcon;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.DrawableSticker;
import draravex.instamag.photo.collage.maker.grid.model.ToolType;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws stickers over its child views and lets the user select, drag, pinch, rotate, flip and
 * delete them. The selected sticker gets a border and corner icons; a touch that starts on an icon
 * goes to the icon's event. Every operation is reported to the OnStickerOperationListener.
 */
public class StickerView extends FrameLayout {
    private static final int DELETE = 0;
    private static final int FLIP = 1;
    private static final int BOTTOM_LEFT = 2;
    private static final int ZOOM = 3;
    private static final int FLIP_HORIZONTALLY = 1;
    private static final int FLIP_VERTICALLY = 2;
    private static final int DEFAULT_BORDER_WIDTH = 3;
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM_WITH_TWO_FINGER = 2;
    private static final int MODE_ICON = 3;
    private static final int MODE_CLICK = 4;

    /**
     * Position flags of addSticker(Sticker, int): 2 puts the sticker a quarter down and 16 three
     * quarters down, 4 a quarter across and 8 three quarters across; without them it is centred.
     */
    public static final int CENTER = 1;
    public static final int TOP = 2;
    public static final int LEFT = 4;
    public static final int RIGHT = 8;
    public static final int BOTTOM = 16;

    public boolean showIcons;
    public boolean showBorder;
    private final boolean bringToFrontCurrentSticker;
    private boolean locked;
    private boolean constrained;

    private final List<Sticker> stickers = new ArrayList<>();
    private final List<BitmapStickerIcon> icons = new ArrayList<>(4);
    /** Stickers added before the view or they had a size; they are placed once both have one. */
    private final List<Sticker> unplacedStickers = new ArrayList<>();
    private final List<Integer> unplacedPositions = new ArrayList<>();
    private Sticker handlingSticker;
    private Sticker lastHandlingSticker;
    private BitmapStickerIcon currentIcon;
    private OnStickerOperationListener onStickerOperationListener;

    private final Paint borderPaint = new Paint();
    private final Matrix downMatrix = new Matrix();
    private final Matrix moveMatrix = new Matrix();
    private final float[] bitmapPoints = new float[8];
    private PointF midPoint = new PointF();
    private float downX;
    private float downY;
    private float oldDistance;
    private float oldRotation;
    private int currentMode = MODE_NONE;
    private long lastClickTime = 0;
    private final int minClickDelayTime = 200;
    private final int touchSlop;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.StickerView);
        try {
            showIcons = ta.getBoolean(R.styleable.StickerView_freetypeshowIcons, true);
            showBorder = ta.getBoolean(R.styleable.StickerView_freetypeshowBorder, true);
            bringToFrontCurrentSticker = ta.getBoolean(R.styleable.StickerView_freetypebringToFrontCurrentSticker, false);
            borderPaint.setAntiAlias(true);
            borderPaint.setStrokeWidth(DEFAULT_BORDER_WIDTH);
            borderPaint.setColor(ta.getColor(R.styleable.StickerView_freetypeborderColor, ContextCompat.getColor(context, R.color.stickerBorderColor)));
            borderPaint.setAlpha(ta.getInteger(R.styleable.StickerView_freetypeborderAlpha, 255));
        } finally {
            ta.recycle();
        }
        configDefaultIcons();
    }

    /**
     * Delete at the top-left, flip at the top-right and zoom/rotate at the bottom-right corner.
     */
    public void configDefaultIcons() {
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(getContext(), ContextCompat.getDrawable(getContext(), R.drawable.sticker_cancel_icon), DELETE, "REMOVE");
        deleteIcon.setIconEvent(new DeleteIconEvent());
        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(getContext(), ContextCompat.getDrawable(getContext(), R.drawable.sticker_move_icon), ZOOM, "ZOOM");
        zoomIcon.setIconEvent(new ZoomIconEvent());
        BitmapStickerIcon flipIcon = new BitmapStickerIcon(getContext(), ContextCompat.getDrawable(getContext(), R.drawable.sticker_flip_icon), FLIP, "FLIP");
        flipIcon.setIconEvent(new FlipHorizontallyEvent());
        icons.clear();
        icons.add(deleteIcon);
        icons.add(zoomIcon);
        icons.add(flipIcon);
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        placeUnplaced();
        // Stickers and their handles are drawn after the children, so they cover any child views.
        drawStickers(canvas);
    }

    protected void drawStickers(Canvas canvas) {
        for (Sticker sticker : stickers) {
            if (sticker != null && sticker.isShow()) {
                sticker.draw(canvas);
            }
        }
        // A sticker taken out through getStickers() keeps no frame.
        if (handlingSticker == null || locked || !stickers.contains(handlingSticker) || !handlingSticker.isShow()
                || (!showBorder && !showIcons)) {
            return;
        }
        handlingSticker.getMappedBoundPoints(bitmapPoints);
        float x1 = bitmapPoints[0];
        float y1 = bitmapPoints[1];
        float x2 = bitmapPoints[2];
        float y2 = bitmapPoints[3];
        float x3 = bitmapPoints[4];
        float y3 = bitmapPoints[5];
        float x4 = bitmapPoints[6];
        float y4 = bitmapPoints[7];
        if (showBorder) {
            canvas.drawLine(x1, y1, x2, y2, borderPaint);
            canvas.drawLine(x1, y1, x3, y3, borderPaint);
            canvas.drawLine(x2, y2, x4, y4, borderPaint);
            canvas.drawLine(x4, y4, x3, y3, borderPaint);
        }
        if (showIcons) {
            // Icons turn with the sticker: they take the angle of its bottom edge.
            float rotation = angle(x4, y4, x3, y3);
            for (BitmapStickerIcon icon : icons) {
                if (!appliesTo(icon, handlingSticker)) {
                    continue;
                }
                switch (icon.getPosition()) {
                    case DELETE:
                        positionIcon(icon, x1, y1, rotation);
                        break;
                    case FLIP:
                        positionIcon(icon, x2, y2, rotation);
                        break;
                    case BOTTOM_LEFT:
                        positionIcon(icon, x3, y3, rotation);
                        break;
                    case ZOOM:
                        positionIcon(icon, x4, y4, rotation);
                        break;
                }
                icon.draw(canvas, borderPaint);
            }
            borderPaint.setColor(ContextCompat.getColor(getContext(), R.color.stickerBorderColor));
        }
    }

    /**
     * The edit icon is for text, so a drawable sticker does not show it.
     */
    private boolean appliesTo(BitmapStickerIcon icon, Sticker sticker) {
        return !("EDIT".equalsIgnoreCase(icon.iconType) && sticker instanceof DrawableSticker);
    }

    protected void positionIcon(BitmapStickerIcon icon, float x, float y, float rotation) {
        icon.setX(x);
        icon.setY(y);
        icon.getMatrix().reset();
        // Rotate about the icon's own centre, then move that centre onto the corner.
        icon.getMatrix().postRotate(rotation, icon.getWidth() / 2f, icon.getHeight() / 2f);
        icon.getMatrix().postTranslate(x - icon.getWidth() / 2f, y - icon.getHeight() / 2f);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (locked) {
            return super.onInterceptTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            // Takes the gesture from child views only when the down hits an icon or a sticker.
            return findCurrentIconTouched() != null || findHandlingSticker() != null;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (onStickerOperationListener != null) {
                    onStickerOperationListener.onTouchDownForBeauty(event.getX(), event.getY());
                }
                if (!onTouchDown(event)) {
                    if (onStickerOperationListener != null) {
                        onStickerOperationListener.onStickerTouchOutside();
                    }
                    invalidate();
                    return false;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDistance = calculateDistance(event);
                oldRotation = calculateRotation(event);
                midPoint = calculateMidPoint(event);
                // Two fingers pinch only when the second one is on the selected sticker too.
                if (handlingSticker != null && handlingSticker.contains(event.getX(1), event.getY(1))
                        && findCurrentIconTouched() == null) {
                    downMatrix.set(handlingSticker.getMatrix());
                    currentMode = MODE_ZOOM_WITH_TWO_FINGER;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                handleCurrentMode(event);
                if (onStickerOperationListener != null) {
                    onStickerOperationListener.onTouchDragForBeauty(event.getX(), event.getY());
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                if (onStickerOperationListener != null) {
                    onStickerOperationListener.onTouchUpForBeauty(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (currentMode == MODE_ZOOM_WITH_TWO_FINGER && handlingSticker != null
                        && onStickerOperationListener != null) {
                    onStickerOperationListener.onStickerZoomFinished(handlingSticker);
                }
                currentMode = MODE_NONE;
                break;
        }
        return true;
    }

    /**
     * Returns false when the down hits neither an icon nor a sticker.
     */
    protected boolean onTouchDown(MotionEvent event) {
        currentMode = MODE_DRAG;
        downX = event.getX();
        downY = event.getY();
        // Centre, distance and angle are measured from the sticker selected so far: an icon drag
        // works on the sticker whose icons were drawn.
        midPoint = calculateMidPoint();
        oldDistance = calculateDistance(midPoint.x, midPoint.y, downX, downY);
        oldRotation = angle(midPoint.x, midPoint.y, downX, downY);
        currentIcon = findCurrentIconTouched();
        if (currentIcon != null) {
            currentMode = MODE_ICON;
            currentIcon.onActionDown(this, event);
        } else {
            handlingSticker = findHandlingSticker();
        }
        if (handlingSticker != null) {
            lastHandlingSticker = handlingSticker;
            downMatrix.set(handlingSticker.getMatrix());
            if (bringToFrontCurrentSticker) {
                stickers.remove(handlingSticker);
                stickers.add(handlingSticker);
            }
            if (onStickerOperationListener != null) {
                onStickerOperationListener.onStickerTouchedDown(handlingSticker);
            }
        }
        if (currentIcon == null && handlingSticker == null) {
            return false;
        }
        invalidate();
        return true;
    }

    protected void onTouchUp(MotionEvent event) {
        long currentTime = event.getEventTime();
        if (currentMode == MODE_ICON && currentIcon != null && handlingSticker != null) {
            currentIcon.onActionUp(this, event);
        }
        if (currentMode == MODE_DRAG && handlingSticker != null) {
            // A release within touchSlop of the down point is a tap, not a drag.
            if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop) {
                currentMode = MODE_CLICK;
                if (onStickerOperationListener != null) {
                    onStickerOperationListener.onStickerClicked(handlingSticker);
                    if (currentTime - lastClickTime < minClickDelayTime) {
                        onStickerOperationListener.onStickerDoubleTapped(handlingSticker);
                    }
                }
            } else if (onStickerOperationListener != null) {
                onStickerOperationListener.onStickerDragFinished(handlingSticker);
            }
        }
        currentMode = MODE_NONE;
        lastClickTime = currentTime;
        invalidate();
    }

    protected void handleCurrentMode(MotionEvent event) {
        switch (currentMode) {
            case MODE_DRAG:
                if (handlingSticker != null) {
                    // Measured from the down point against the matrix saved then, so the sticker
                    // stays under the finger with no drift.
                    moveMatrix.set(downMatrix);
                    moveMatrix.postTranslate(event.getX() - downX, event.getY() - downY);
                    handlingSticker.setMatrix(moveMatrix);
                    if (constrained) {
                        constrainSticker(handlingSticker);
                    }
                }
                break;
            case MODE_ZOOM_WITH_TWO_FINGER:
                if (handlingSticker != null) {
                    float newDistance = calculateDistance(event);
                    float newRotation = calculateRotation(event);
                    moveMatrix.set(downMatrix);
                    moveMatrix.postScale(newDistance / oldDistance, newDistance / oldDistance, midPoint.x, midPoint.y);
                    moveMatrix.postRotate(newRotation - oldRotation, midPoint.x, midPoint.y);
                    handlingSticker.setMatrix(moveMatrix);
                }
                break;
            case MODE_ICON:
                if (handlingSticker != null && currentIcon != null) {
                    currentIcon.onActionMove(this, event);
                }
                break;
        }
    }

    /**
     * Single-finger zoom and rotation about the sticker centre, as the finger moves relative to
     * where it went down.
     */
    public void zoomAndRotateCurrentSticker(MotionEvent event) {
        zoomAndRotateSticker(handlingSticker, event);
    }

    public void zoomAndRotateSticker(@Nullable Sticker sticker, MotionEvent event) {
        if (sticker != null) {
            float newDistance = calculateDistance(midPoint.x, midPoint.y, event.getX(), event.getY());
            float newRotation = angle(midPoint.x, midPoint.y, event.getX(), event.getY());
            moveMatrix.set(downMatrix);
            moveMatrix.postScale(newDistance / oldDistance, newDistance / oldDistance, midPoint.x, midPoint.y);
            moveMatrix.postRotate(newRotation - oldRotation, midPoint.x, midPoint.y);
            sticker.setMatrix(moveMatrix);
            invalidate();
        }
    }

    /**
     * Pulls the sticker's centre back inside the view; its edges may still pass the sides.
     */
    protected void constrainSticker(Sticker sticker) {
        float moveX = 0;
        float moveY = 0;
        PointF center = sticker.getMappedCenterPoint();
        if (center.x < 0) {
            moveX = -center.x;
        } else if (center.x > getWidth()) {
            moveX = getWidth() - center.x;
        }
        if (center.y < 0) {
            moveY = -center.y;
        } else if (center.y > getHeight()) {
            moveY = getHeight() - center.y;
        }
        sticker.getMatrix().postTranslate(moveX, moveY);
    }

    @Nullable
    protected BitmapStickerIcon findCurrentIconTouched() {
        if (handlingSticker == null || !showIcons || !stickers.contains(handlingSticker)) {
            return null;
        }
        // The hit area is a circle of twice the icon radius around the centre set when the icons
        // were last drawn; where two such circles overlap, the nearer icon wins.
        BitmapStickerIcon touched = null;
        double nearest = Double.MAX_VALUE;
        for (BitmapStickerIcon icon : icons) {
            if (!appliesTo(icon, handlingSticker)) {
                continue;
            }
            float x = icon.getX() - downX;
            float y = icon.getY() - downY;
            double distance = x * x + y * y;
            if (distance <= Math.pow(icon.getIconRadius() + icon.getIconRadius(), 2) && distance < nearest) {
                nearest = distance;
                touched = icon;
            }
        }
        return touched;
    }

    /**
     * The topmost shown sticker under the down point, or null.
     */
    @Nullable
    protected Sticker findHandlingSticker() {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            Sticker sticker = stickers.get(i);
            if (sticker.isShow() && sticker.contains(downX, downY)) {
                return sticker;
            }
        }
        return null;
    }

    protected PointF calculateMidPoint(MotionEvent event) {
        if (event == null || event.getPointerCount() < 2) {
            return new PointF();
        }
        return new PointF((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
    }

    protected PointF calculateMidPoint() {
        if (handlingSticker == null) {
            return new PointF();
        }
        return handlingSticker.getMappedCenterPoint();
    }

    protected float calculateRotation(MotionEvent event) {
        if (event == null || event.getPointerCount() < 2) {
            return 0f;
        }
        return angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
    }

    /**
     * Degrees from (x2, y2) towards (x1, y1), in -180 to 180.
     */
    protected float angle(float x1, float y1, float x2, float y2) {
        return (float) Math.toDegrees(Math.atan2(y1 - y2, x1 - x2));
    }

    protected float calculateDistance(MotionEvent event) {
        if (event == null || event.getPointerCount() < 2) {
            return 0f;
        }
        return calculateDistance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
    }

    protected float calculateDistance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x1 - x2, y1 - y2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        placeUnplaced();
    }

    private void placeUnplaced() {
        for (int i = unplacedStickers.size() - 1; i >= 0 && getWidth() > 0 && getHeight() > 0; i--) {
            Sticker sticker = unplacedStickers.get(i);
            // A new text sticker is sized only after it is added.
            if (sticker.getWidth() <= 0) continue;
            // A caller may have placed it meanwhile (e.g. copied the old watermark's matrix).
            if (sticker.getMatrix().isIdentity()) {
                setStickerPosition(sticker, unplacedPositions.get(i));
            }
            unplacedStickers.remove(i);
            unplacedPositions.remove(i);
        }
    }

    /**
     * Mirrors the current sticker about its centre: direction 1 flips it horizontally, 2
     * vertically, 3 both.
     */
    public void flipCurrentSticker(int direction) {
        flip(handlingSticker, direction);
    }

    public void flip(@Nullable Sticker sticker, int direction) {
        if (sticker == null) {
            return;
        }
        float cx = sticker.getWidth() / 2f;
        float cy = sticker.getHeight() / 2f;
        // Pre-scaling mirrors in the sticker's own space, so the flip follows its rotation.
        if ((direction & FLIP_HORIZONTALLY) > 0) {
            sticker.getMatrix().preScale(-1, 1, cx, cy);
            sticker.setFlippedHorizontally(!sticker.isFlippedHorizontally());
        }
        if ((direction & FLIP_VERTICALLY) > 0) {
            sticker.getMatrix().preScale(1, -1, cx, cy);
            sticker.setFlippedVertically(!sticker.isFlippedVertically());
        }
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerFlipped(sticker);
        }
        invalidate();
    }

    /**
     * Moves the current sticker sideways so its centre is on the view's vertical centre line.
     */
    public void alignHorizontally() {
        if (handlingSticker == null) {
            return;
        }
        PointF center = handlingSticker.getMappedCenterPoint();
        handlingSticker.getMatrix().postTranslate(getWidth() / 2f - center.x, 0);
        invalidate();
    }

    /**
     * The edit icon asks the editor to edit the current sticker, as a double tap does.
     */
    public void editTextSticker() {
        if (handlingSticker != null && onStickerOperationListener != null) {
            onStickerOperationListener.onStickerDoubleTapped(handlingSticker);
        }
    }

    public boolean remove(@Nullable Sticker sticker) {
        if (sticker == null || !stickers.remove(sticker)) {
            return false;
        }
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerDeleted(sticker);
        }
        if (handlingSticker == sticker) {
            handlingSticker = null;
        }
        invalidate();
        return true;
    }

    public boolean removeCurrentSticker() {
        return remove(handlingSticker);
    }

    public void removeAllStickers() {
        stickers.clear();
        handlingSticker = null;
        invalidate();
    }

    public StickerView addSticker(@NonNull Sticker sticker) {
        return addSticker(sticker, CENTER);
    }

    /**
     * Adds the sticker at once, placed by the position flags once it and this view have a size,
     * and selects it.
     */
    public StickerView addSticker(@NonNull Sticker sticker, int position) {
        if (getWidth() > 0 && getHeight() > 0 && sticker.getWidth() > 0) {
            setStickerPosition(sticker, position);
        } else {
            unplacedStickers.add(sticker);
            unplacedPositions.add(position);
        }
        // A drawable that changes (e.g. its alpha) asks this view to redraw.
        if (sticker instanceof DrawableSticker) {
            ((DrawableSticker) sticker).getDrawable().setCallback(this);
        }
        stickers.add(sticker);
        handlingSticker = sticker;
        lastHandlingSticker = sticker;
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerAdded(sticker);
        }
        invalidate();
        return this;
    }

    protected void setStickerPosition(Sticker sticker, int position) {
        float deltaX = getWidth() - sticker.getWidth();
        float deltaY = getHeight() - sticker.getHeight();
        float moveX;
        float moveY;
        if ((position & TOP) > 0) {
            moveY = deltaY / 4f;
        } else if ((position & BOTTOM) > 0) {
            moveY = deltaY * 3f / 4f;
        } else {
            moveY = deltaY / 2f;
        }
        if ((position & LEFT) > 0) {
            moveX = deltaX / 4f;
        } else if ((position & RIGHT) > 0) {
            moveX = deltaX * 3f / 4f;
        } else {
            moveX = deltaX / 2f;
        }
        sticker.getMatrix().postTranslate(moveX, moveY);
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable drawable) {
        for (Sticker sticker : stickers) {
            if (sticker instanceof DrawableSticker && ((DrawableSticker) sticker).getDrawable() == drawable) {
                invalidate();
                return;
            }
        }
        super.invalidateDrawable(drawable);
    }

    /**
     * The watermark is the sticker whose type is not IS_NORMAL_STICKER, or null.
     */
    @Nullable
    public Sticker getWaterMarkSticker() {
        for (Sticker sticker : stickers) {
            if (sticker.getStickerType() != ToolType.IS_NORMAL_STICKER) {
                return sticker;
            }
        }
        return null;
    }

    /**
     * The live list: removing from it takes the sticker off the view at the next draw.
     */
    public List<Sticker> getStickers() {
        return stickers;
    }

    public int getStickerCount() {
        return stickers.size();
    }

    @Nullable
    public Sticker getCurrentSticker() {
        return handlingSticker;
    }

    /**
     * The sticker most recently selected, kept after the selection is cleared.
     */
    @Nullable
    public Sticker getLastHandlingSticker() {
        return lastHandlingSticker;
    }

    public void setHandlingSticker(@Nullable Sticker sticker) {
        handlingSticker = sticker;
        if (sticker != null) {
            lastHandlingSticker = sticker;
        }
        invalidate();
    }

    /**
     * Shows again the sticker hidden while it was being edited.
     */
    public void showLastHandlingSticker() {
        if (lastHandlingSticker != null) {
            lastHandlingSticker.setShow(true);
            invalidate();
        }
    }

    public void showIcons(boolean showIcons) {
        this.showIcons = showIcons;
        invalidate();
    }

    public void showBorders(boolean showBorder) {
        this.showBorder = showBorder;
        invalidate();
    }

    /**
     * A locked view draws no frame and leaves every touch to its children.
     */
    public StickerView setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
        return this;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * A constrained view keeps a dragged sticker's centre inside its bounds.
     */
    public StickerView setConstrained(boolean constrained) {
        this.constrained = constrained;
        postInvalidate();
        return this;
    }

    public StickerView setOnStickerOperationListener(@Nullable OnStickerOperationListener onStickerOperationListener) {
        this.onStickerOperationListener = onStickerOperationListener;
        return this;
    }

    @Nullable
    public OnStickerOperationListener getOnStickerOperationListener() {
        return onStickerOperationListener;
    }

    public interface OnStickerOperationListener {
        void onStickerAdded(@NonNull Sticker sticker);

        void onStickerClicked(@NonNull Sticker sticker);

        void onStickerDeleted(@NonNull Sticker sticker);

        void onStickerDragFinished(@NonNull Sticker sticker);

        void onStickerTouchedDown(@NonNull Sticker sticker);

        void onStickerZoomFinished(@NonNull Sticker sticker);

        void onStickerFlipped(@NonNull Sticker sticker);

        void onStickerDoubleTapped(@NonNull Sticker sticker);

        void onStickerTouchOutside();

        void onTouchDownForBeauty(float x, float y);

        void onTouchDragForBeauty(float x, float y);

        void onTouchUpForBeauty(float x, float y);
    }
}
