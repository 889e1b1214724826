/*
 * Holds a stack of photo items (FreeItem) in a FrameLayout, draws them in list order, and lets the
 * user select, drag, pinch-zoom, rotate, flip and remove them by touch. Items are built from the
 * CustomModel's item list by index: each one is offset by that entry's x and y, turned by its
 * angle, and then passed to addSticker, which adds it at once or defers it until the view has been
 * laid out. A gesture starts in onInterceptTouchEvent, which claims a down only when it lands on
 * an icon or an item. onTouchEvent then hands it to onTouchDown, which picks handlingSticker and
 * snapshots its matrix into downMatrix; each move rebuilds the matrix from that snapshot, and
 * onTouchUp reports taps, double taps and drag ends to the listener. The fields mode, midPoint,
 * startDistance, startRotation and downMatrix carry state between these steps, and dispatchDraw
 * paints the items, then the border and corner icons of the selected item.
 */
package draravex.instamag.photo.collage.maker.grid.freestyle.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewCompat;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.freestyle.models.CustomModel;
import draravex.instamag.photo.collage.maker.grid.freestyle.models.FreeStyleOperationalModel;
import draravex.instamag.photo.collage.maker.grid.freestyle.models.Item;
import draravex.instamag.photo.collage.maker.grid.iap.IAPPrfs;
import draravex.instamag.photo.collage.maker.grid.model.SquareView;
import draravex.instamag.photo.collage.maker.grid.shop.model.SubCategoryData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FreestyleView extends FrameLayout {
    private static final String TAG = "StickerView";
    /**
     * Corner slots for control icons, matched in drawIcons against the four bound points: DELETE
     * at the first point, FLIP at the second, BOTTOM_LEFT at the third and ZOOM at the fourth.
     */
    private static final int DELETE = 0;
    private static final int FLIP = 1;
    private static final int BOTTOM_LEFT = 2;
    private static final int ZOOM = 3;
    /**
     * Bit flags tested with & in flip and flipWithRotate, so a direction of 3 mirrors both axes.
     */
    private static final int FLIP_HORIZONTALLY = 1;
    private static final int FLIP_VERTICALLY = 2;
    private static final int DEFAULT_BORDER_WIDTH = 5;
    /**
     * Gesture states held in mode: DRAW for a one-finger drag set at down, ICON when the down hit
     * an icon, MOVE for a two-finger pinch, and TOUCH_UP for a tap marked in onTouchUp. Every
     * gesture returns to NONE on the final up.
     */
    private static final int CPV_MODE_NONE = 0;
    private static final int CPV_MODE_DRAW = 1;
    private static final int CPV_MODE_MOVE = 2;
    private static final int CPV_MODE_ICON = 3;
    private static final int CPV_MODE_TOUCH_UP = 4;
    public CustomModel customModel;
    SubCategoryData currentLayout;
    /**
     * List order is drawing order, so the last item is painted on top and is the first found by
     * findStickerAtTouch; remove also treats its indices as matching customModel's item list.
     */
    public List<FreeItem> stickers = new ArrayList<>();
    public List<FreeTypeStickerIcon> icons = new ArrayList<>(4);
    /**
     * The selected item; null means nothing is selected, and then no border or icons are drawn.
     */
    public FreeItem handlingSticker;
    /**
     * Scratch matrix that is reset from downMatrix on every move, so changes do not pile up from
     * event to event.
     */
    public final Matrix moveMatrix = new Matrix();
    Context context;
    private OnStickerOperationListener listener;
    private int circleRadius;
    /**
     * Position of the first finger at down; findIconAtTouch and findStickerAtTouch use it as their
     * hit point.
     */
    private float downX, downY;
    /**
     * Current finger position, used as the far end of the guide line drawn in dispatchDraw.
     */
    private float touchX, touchY;
    private Paint linePaint;
    private boolean constrainBounds;
    private boolean bringToFrontOnTouch;
    private final RectF bounds = new RectF();
    private FreeTypeStickerIcon touchedIcon;
    /**
     * Baseline angle and spacing recorded at down or at a second pointer's down; later moves scale
     * and rotate by how far the current values have moved from these.
     */
    private float startRotation;
    private float startDistance;
    /**
     * The guide circle and line appear only while this is set and a touch is active.
     */
    private boolean drawCirclePoint = false;
    private boolean touchActive = false;
    /**
     * Shared pivot point that is rewritten by getHandlingCenter, getPointerMidPoint and flip;
     * those methods return this same object.
     */
    private PointF midPoint = new PointF();
    private final Paint borderPaint = new Paint();
    private final Matrix sizeMatrix = new Matrix();
    /**
     * Snapshot of the selected item's matrix taken at down, which each move starts from again.
     */
    private final Matrix downMatrix = new Matrix();
    /**
     * Eight floats hold four corners as x,y pairs.
     */
    private final float[] stickerPoints = new float[8];
    private final float[] boundPoints = new float[8];
    private final float[] tempPoint = new float[2];
    private final PointF mappedCenter = new PointF();
    private final float[] mappedPoint = new float[2];
    /**
     * Two ups less than minClickDelayTime milliseconds apart count as a double tap.
     */
    private long lastClickTime = 0;
    private int minClickDelayTime = 200;
    private int touchSlop;
    private int mode = CPV_MODE_NONE;
    private boolean locked;
    private boolean showIcons;
    private boolean showBorder;

    public FreestyleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FreestyleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Sets match-parent RelativeLayout params, so the view fills a RelativeLayout parent.
        setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        this.context = context;
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setDither(true);
        linePaint.setColor(ContextCompat.getColor(getContext(), R.color.header_color));
        linePaint.setStrokeWidth(5);
        linePaint.setStyle(Paint.Style.STROKE);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        TypedArray ta = null;
        try {
            // Defaults when an attribute is missing: icons and border are shown, items are not
            // raised on touch, and border alpha is 255 (fully opaque).
            ta = context.obtainStyledAttributes(attrs, R.styleable.StickerView);
            showIcons = ta.getBoolean(R.styleable.StickerView_freetypeshowIcons, true);
            showBorder = ta.getBoolean(R.styleable.StickerView_freetypeshowBorder, true);
            bringToFrontOnTouch = ta.getBoolean(R.styleable.StickerView_freetypebringToFrontCurrentSticker, false);
            borderPaint.setAntiAlias(true);
            borderPaint.setStrokeWidth(DEFAULT_BORDER_WIDTH);
            borderPaint.setStyle(Paint.Style.FILL);
            borderPaint.setColor(ta.getColor(R.styleable.StickerView_freetypeborderColor, ContextCompat.getColor(getContext(), R.color.header_color)));
            borderPaint.setAlpha(ta.getInteger(R.styleable.StickerView_freetypeborderAlpha, 255));
            // Runs while stickers is still empty, so only the zoom icon is present after
            // construction.
            configDefaultIcons();
        } finally {
            // The finally block recycles the TypedArray even when reading an attribute throws.
            if (ta != null) {
                ta.recycle();
            }
        }
    }

    /**
     * Returns the existing bitmap of a BitmapDrawable. Any other drawable is rendered into a new
     * ARGB_8888 bitmap of its intrinsic size, and a dimension that is not positive becomes 1; for
     * example, a drawable reporting -1 by -1 gives a 1x1 bitmap.
     */
    public static Bitmap drawableToBitmap(Drawable d) {
        if (d instanceof BitmapDrawable) {
            return ((BitmapDrawable) d).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(d.getIntrinsicWidth() > 0
                ? d.getIntrinsicWidth() : 1, d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : 1, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        d.draw(canvas);
        return bitmap;
    }

    /**
     * Swaps in a new bitmap for the item, passing along the item's current height and width, and
     * then redraws.
     */
    public void FilterAdjustApply(FreeItem icon, Bitmap resizedBitmap2) {
        icon.setBitmap(resizedBitmap2, icon.getHeight(), icon.getWidth());
        invalidate();
    }

    /**
     * Plain Euclidean distance; for example, (0,0) to (3,4) gives 5.
     */
    protected float distance(float x, float y, float x2, float y2) {
        double distance = Math.sqrt(Math.pow((x - x2), 2) + Math.pow((y - y2), 2));
        return (float) distance;
    }

    /**
     * Builds an item from entry pos of the model, using the SVG shape and path at the same index.
     * The offset is applied with postTranslate and the angle with preRotate, so the rotation acts
     * about the item's own center before the offset.
     */
    public void addImages(int pos, Bitmap img) {
        if (img != null && pos <= customModel.getItemList().size()) {
            Item customItemModel = customModel.getItemList().get(pos);
            FreeItem stickerView;
            stickerView = new DrawableItem(
                    getContext(),
                    img,
                    customModel.getSvgShapeList().get(pos),
                    customModel.getSvgPathList().get(pos),
                    (int) customItemModel.getWidth(),
                    (int) customItemModel.getHeight());
            stickerView.setOriginalBitmap(img);
            setMatrix(stickerView, customItemModel.getX(), customItemModel.getY());
            setAngle(stickerView, customItemModel.getAngle());
            addSticker(stickerView);
        }
    }

    /**
     * Same placement as addImages, but the item is built from the operational model instead of the
     * SVG lists.
     */
    public void addLayoutImage(int pos, Bitmap img, FreeStyleOperationalModel model) {
        if (img != null && pos <= customModel.getItemList().size()) {
            Item customItemModel = customModel.getItemList().get(pos);
            int stickerViewWidth = (int) customItemModel.getWidth();
            int stickerViewHeight = (int) customItemModel.getHeight();
            FreeItem stickerView = new DrawableItem(img, stickerViewWidth, stickerViewHeight, model);
            setMatrix(stickerView, customItemModel.getX(), customItemModel.getY());
            setAngle(stickerView, customItemModel.getAngle());
            addSticker(stickerView);
        }
    }

    /**
     * Carries an existing item's drawable matrix over to the new item, rescaled to the new size.
     * For example, a current width of 200 and a new width of 100 give scalex 0.5. This variant
     * needs pos below the list size.
     */
    public void addLayoutImage(int pos, FreeItem icon, Bitmap img, FreeStyleOperationalModel model) {
        if (img != null && pos < customModel.getItemList().size()) {
            Item customItemModel = customModel.getItemList().get(pos);
            int stickerViewWidth = (int) customItemModel.getWidth();
            int stickerViewHeight = (int) customItemModel.getHeight();
            FreeItem stickerView = new DrawableItem(img, stickerViewWidth, stickerViewHeight, model);
            setMatrix(stickerView, customItemModel.getX(), customItemModel.getY());
            setAngle(stickerView, customItemModel.getAngle());
            float scalex = (float) stickerViewWidth / icon.getCurrentWidth();
            float scaley = (float) stickerViewHeight / icon.getCurrentHeight();
            Matrix matrix = new Matrix(icon.getDrawableMatrix());
            matrix.postScale(scalex, scaley);
            stickerView.setDrawableMatrix(matrix);
            addSticker(stickerView);
        }
    }

    /**
     * Before the first layout the add is posted to the message queue, so it runs after the pending
     * layout pass. The method returns this so calls can be chained.
     */
    public FreestyleView addSticker(final FreeItem sticker) {
        if (ViewCompat.isLaidOut(this)) {
            addStickerImmediately(sticker);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    addStickerImmediately(sticker);
                }
            });
        }
        return this;
    }

    /**
     * Appends on top of the stack, notifies the listener and redraws.
     */
    public void addStickerImmediately(FreeItem sticker) {
        stickers.add(sticker);
        if (listener != null) {
            listener.onFreeItemAdded(sticker);
        }
        invalidate();
    }

    /**
     * Spacing between the first two pointers, or 0 when fewer than two are down.
     */
    protected float getPointerSpacing(MotionEvent event) {
        if (event == null || event.getPointerCount() < 2) {
            return 0f;
        }
        return distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
    }

    /**
     * Fills the shared midPoint with the selected item's mapped center, or (0,0) when nothing is
     * selected.
     */
    protected PointF getHandlingCenter() {
        if (handlingSticker == null) {
            midPoint.set(0, 0);
            return midPoint;
        }
        handlingSticker.getMappedCenterPoint(midPoint, tempPoint, mappedPoint);
        return midPoint;
    }

    /**
     * Creates fresh icon objects on every call. The delete icon is added only when more than one
     * item exists, so the last item cannot be removed through it; the zoom icon is always added.
     */
    public void configDefaultIcons() {
        FreeTypeStickerIcon deleteIcon = new FreeTypeStickerIcon(getContext(), drawableToBitmap(ContextCompat.getDrawable(getContext(), R.drawable.sticker_cancel_icon)), DELETE, "REMOVE");
        deleteIcon.setIconEvent(new FreeTypeDeleteIconEvent());
        FreeTypeStickerIcon zoomIcon = new FreeTypeStickerIcon(getContext(), drawableToBitmap(ContextCompat.getDrawable(getContext(), R.drawable.sticker_move_icon)), ZOOM, "ZOOM");
        zoomIcon.setIconEvent(new FreeTypeZoomIconEvent());
        icons.clear();
        if (stickers.size() > 1) {
            icons.add(deleteIcon);
        }
        icons.add(zoomIcon);
    }

    /**
     * Averages the first two pointers; for example, (100,200) and (300,400) give (200,300).
     */
    protected PointF getPointerMidPoint(MotionEvent event) {
        if (event == null || event.getPointerCount() < 2) {
            midPoint.set(0, 0);
            return midPoint;
        }
        float x = (event.getX(0) + event.getX(1)) / 2;
        float y = (event.getY(0) + event.getY(1)) / 2;
        midPoint.set(x, y);
        return midPoint;
    }

    /**
     * Children are drawn first, then the guide circle and line from the down point to the finger,
     * then the items and controls on top of both.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (drawCirclePoint && touchActive) {
            canvas.drawCircle(downX, downY, circleRadius, linePaint);
            canvas.drawLine(downX, downY, touchX, touchY, linePaint);
        }
        drawIcons(canvas);
    }

    /**
     * Angle in degrees from (cx,cy) to (px,py). Screen y grows downward, so positive angles turn
     * clockwise; for example, p (10,10) and c (0,0) give 45.
     */
    protected float angle(float px, float py, float cx, float cy) {
        return (float) Math.toDegrees(Math.atan2(py - cy, px - cx));
    }

    /**
     * Angle of the line from the second pointer to the first.
     */
    protected float getPointerRotation(MotionEvent event) {
        if (event == null || event.getPointerCount() < 2) {
            return 0f;
        }
        return angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
    }

    /**
     * Mirrors about the item's center with preScale, so the flip acts in the item's own space.
     * Each call toggles the flip flags, so flipping the same way twice restores both the image and
     * the flag. The listener is then notified.
     */
    public void flip(FreeItem item, int direction) {
        if (item != null) {
            item.getCenterPoint(midPoint);
            if ((direction & FLIP_HORIZONTALLY) > 0) {
                item.getMatrix().preScale(-1, 1, midPoint.x, midPoint.y);
                item.setFlippedHorizontally(!item.isFlippedHorizontally());
            }
            if ((direction & FLIP_VERTICALLY) > 0) {
                item.getMatrix().preScale(1, -1, midPoint.x, midPoint.y);
                item.setFlippedVertically(!item.isFlippedVertically());
            }

            float[] matrixValues = new float[9];
            item.getMatrix().getValues(matrixValues);
            if (listener != null) {
                listener.onFreeItemFlipped(item);
            }

            invalidate();
        }
    }

    public void flipCurrentSticker(int direction) {
        flip(handlingSticker, direction);
    }

    /**
     * Mirrors the same way as flip, but leaves the flip flags alone and sends no listener call.
     */
    public void flipWithRotate(FreeItem item, int direction) {
        if (item != null) {
            item.getCenterPoint(midPoint);
            if ((direction & FLIP_HORIZONTALLY) > 0) {
                item.getMatrix().preScale(-1, 1, midPoint.x, midPoint.y);
            }
            if ((direction & FLIP_VERTICALLY) > 0) {
                item.getMatrix().preScale(1, -1, midPoint.x, midPoint.y);
            }
            float[] matrixValues = new float[9];
            item.getMatrix().getValues(matrixValues);
            invalidate();
        }
    }

    /**
     * Rotates the icon about its own center and then shifts it so that center lands on
     * (newX,newY). For example, an icon 40 wide placed at (100,100) is translated by (80,80).
     */
    protected void positionIcon(FreeTypeStickerIcon icon, float newX, float newY, float rotation) {
        icon.setX(newX);
        icon.setY(newY);
        icon.getMatrix().reset();
        icon.getMatrix().postRotate(rotation, icon.getWidth() / 2, icon.getHeight() / 2);
        icon.getMatrix().postTranslate(newX - (icon.getWidth() / 2), newY - (icon.getHeight() / 2));
    }

    public SubCategoryData getCurrentLayout() {
        return currentLayout;
    }

    public FreeItem getCurrentSticker() {
        return handlingSticker;
    }

    public CustomModel getCustomModel() {
        return customModel;
    }

    public Matrix getDownMatrix() {
        return downMatrix;
    }

    public List<FreeTypeStickerIcon> getIcons() {
        return icons;
    }

    public List<Item> getItems() {
        return customModel.getItemList();
    }

    public FreeItem getLastHandlingSticker() {
        return lastHandlingSticker;
    }

    public int getMinClickDelayTime() {
        return minClickDelayTime;
    }

    public Matrix getMoveMatrix() {
        return moveMatrix;
    }

    public OnStickerOperationListener getOnStickerOperationListener() {
        return listener;
    }

    public Matrix getSizeMatrix() {
        return sizeMatrix;
    }

    /**
     * One square view per item, in drawing order.
     */
    public List<SquareView> getSquareList() {
        final ArrayList<SquareView> list = new ArrayList<>();
        for (int i = 0; i < stickers.size(); i++) {
            list.add((stickers.get(i)).getSquareView());
        }
        return list;
    }

    public int getStickerCount() {
        return stickers.size();
    }

    /**
     * Writes the four corners of the item as eight screen coordinates, expanded by the item, into
     * dst; dst is zero-filled when sticker is null.
     */
    public void getStickerPoints(FreeItem sticker, float[] dst) {
        if (sticker == null) {
            Arrays.fill(dst, 0);
            return;
        }
        sticker.getBoundPoints(boundPoints);
        sticker.getMappedPoints(dst, boundPoints);
        sticker.expandBounds(dst, dst);
    }

    public List<FreeItem> getStickers() {
        return stickers;
    }

    /**
     * Only the item's center is pulled back inside the view, so up to half of the item can stay
     * off screen. For example, with a width of 500 and a center x of 540, moveX is -40.
     */
    protected void constrainToBounds(FreeItem sticker) {
        float moveX = 0, moveY = 0;
        int width = getWidth();
        int height = getHeight();
        sticker.getMappedCenterPoint(mappedCenter, tempPoint, mappedPoint);
        if (mappedCenter.x > width) {
            moveX = width - mappedCenter.x;
        } else if (mappedCenter.x < 0) {
            moveX = -mappedCenter.x;
        }
        if (mappedCenter.y > height) {
            moveY = height - mappedCenter.y;
        } else if (mappedCenter.y < 0) {
            moveY = -mappedCenter.y;
        }
        sticker.getMatrix().postTranslate(moveX, moveY);
    }

    /**
     * Items with isShow set are painted in list order. The selected item then gets a border
     * joining corner 1 to 2, 1 to 3, 2 to 4 and 4 to 3, so the points run as top-left, top-right,
     * bottom-left and bottom-right of the unrotated box.
     */
    protected void drawIcons(Canvas canvas) {
        for (int i = 0; i < stickers.size(); i++) {
            FreeItem sticker = stickers.get(i);
            if (sticker != null && sticker.isShow()) {
                sticker.draw(canvas);
            }
        }
        if (handlingSticker != null && !locked && (showBorder || showIcons)) {
            // Resets the border color on each draw, which replaces the styled color set in the
            // constructor.
            borderPaint.setColor(ContextCompat.getColor(getContext(), R.color.header_color));
            getStickerPoints(handlingSticker, stickerPoints);
            float x1 = stickerPoints[0];
            float y1 = stickerPoints[1];
            float x2 = stickerPoints[2];
            float y2 = stickerPoints[3];
            float x3 = stickerPoints[4];
            float y3 = stickerPoints[5];
            float x4 = stickerPoints[6];
            float y4 = stickerPoints[7];
            if (showBorder) {
                canvas.drawLine(x1, y1, x2, y2, borderPaint);
                canvas.drawLine(x1, y1, x3, y3, borderPaint);
                canvas.drawLine(x2, y2, x4, y4, borderPaint);
                canvas.drawLine(x4, y4, x3, y3, borderPaint);
            }
            if (showIcons) {
                // Direction from the third corner to the fourth, so the icons turn with the item;
                // an unrotated item gives 0.
                float rotation = angle(x4, y4, x3, y3);
                for (int i = 0; i < icons.size(); i++) {
                    FreeTypeStickerIcon icon = icons.get(i);
                    switch (icon.getPosition()) {
                        case DELETE:
                            positionIcon(icon, x1, y1, rotation);
                            icon.draw(canvas, borderPaint);
                            break;
                        case FLIP:
                            // The FLIP and ZOOM slots are drawn only for a DrawableItem and only
                            // when the icon's tag matches.
                            if (handlingSticker instanceof DrawableItem) {
                                if (icon.getTag().equals("FLIP")) {
                                    positionIcon(icon, x2, y2, rotation);
                                    icon.draw(canvas, borderPaint);
                                }
                            }
                            break;
                        case BOTTOM_LEFT:
                            positionIcon(icon, x3, y3, rotation);
                            icon.draw(canvas, borderPaint);
                            break;
                        case ZOOM:
                            if (handlingSticker instanceof DrawableItem) {
                                if (icon.getTag().equals("ZOOM")) {
                                    positionIcon(icon, x4, y4, rotation);
                                    icon.draw(canvas, borderPaint);
                                }
                            }
                            break;
                    }
                }
            }
        }
        // Requests another frame after every draw.
        invalidate();
    }

    /**
     * Subscribed users never see a layout as premium. Otherwise the layout is premium when its
     * flag equals "yes" ignoring case, and a null layout gives false.
     */
    public boolean isCurrentLayoutPremium() {
        if (IAPPrfs.isUserSubscribed(getContext())) {
            return false;
        }
        return currentLayout != null && currentLayout.getIsPremium().equalsIgnoreCase("yes");
    }

    /**
     * An icon is hit when the down point lies within twice its radius of the icon's last drawn
     * position; with radius 30, that is within 60 px. Squared distances are compared, so no square
     * root is needed. The first match in list order wins.
     */
    protected FreeTypeStickerIcon findIconAtTouch() {
        for (FreeTypeStickerIcon icon : icons) {
            float x = icon.getX() - downX;
            float y = icon.getY() - downY;
            float distance_pow_2 = x * x + y * y;
            if (distance_pow_2 <= Math.pow(icon.getIconRadius() + icon.getIconRadius(), 2)) {
                return icon;
            }
        }
        return null;
    }

    /**
     * Searches from the end of the list, so the topmost of several overlapping items is chosen.
     */
    protected FreeItem findStickerAtTouch() {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (containsPoint(stickers.get(i), downX, downY)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    /**
     * In DRAW mode the snapshot is shifted by the finger's total travel. ICON mode hands the move
     * to the touched icon. In MOVE mode the snapshot is scaled by the spacing ratio and rotated by
     * the angle change about midPoint; spacing going from 100 to 150 scales by 1.5, and an angle
     * going from 10 to 40 rotates by 30 degrees.
     */
    protected void handleTouchMove(MotionEvent event) {
        switch (mode) {
            case CPV_MODE_DRAW:
                touchX = event.getX();
                touchY = event.getY();
                if (handlingSticker != null) {
                    float moveX = event.getX() - downX;
                    float moveY = event.getY() - downY;
                    moveMatrix.set(downMatrix);
                    moveMatrix.postTranslate(moveX, moveY);
                    handlingSticker.setMatrix(moveMatrix);
                    if (constrainBounds) {
                        constrainToBounds(handlingSticker);
                    }
                }
                break;
            case CPV_MODE_ICON:
                if (handlingSticker != null && touchedIcon != null) {
                    touchedIcon.onActionMove(this, event);
                }
                break;
            case CPV_MODE_MOVE:
                if (handlingSticker != null) {
                    float newDistance = getPointerSpacing(event);
                    float newRotation = getPointerRotation(event);
                    moveMatrix.set(downMatrix);
                    moveMatrix.postScale(newDistance / startDistance, newDistance / startDistance, midPoint.x, midPoint.y);
                    moveMatrix.postRotate(newRotation - startRotation, midPoint.x, midPoint.y);
                    handlingSticker.setMatrix(moveMatrix);
                }
                break;
        }
    }

    /**
     * Writes the point into the shared mappedPoint array before asking the item.
     */
    protected boolean containsPoint(FreeItem sticker, float x, float y) {
        mappedPoint[0] = x;
        mappedPoint[1] = y;
        return sticker.contains(mappedPoint);
    }

    /**
     * The baseline distance and angle are measured from the currently selected item's center to
     * the down point, and they serve later as the reference for icon-driven zoom. The icon check
     * comes before the item search, so touching an icon keeps the current selection.
     */
    protected boolean onTouchDown(MotionEvent event) {
        mode = CPV_MODE_DRAW;
        downX = event.getX();
        downY = event.getY();
        touchActive = true;
        touchX = event.getX();
        touchY = event.getY();
        midPoint = getHandlingCenter();
        startDistance = distance(midPoint.x, midPoint.y, downX, downY);
        startRotation = angle(midPoint.x, midPoint.y, downX, downY);
        touchedIcon = findIconAtTouch();
        if (touchedIcon != null) {
            mode = CPV_MODE_ICON;
            touchedIcon.onActionDown(this, event);
        } else {
            // A down that misses every item sets handlingSticker to null, which clears the
            // selection.
            handlingSticker = findStickerAtTouch();
        }
        if (handlingSticker != null) {
            downMatrix.set(handlingSticker.getMatrix());
            // Moves the item to the end of the list, so it is drawn last and found first.
            if (bringToFrontOnTouch) {
                stickers.remove(handlingSticker);
                stickers.add(handlingSticker);
            }
            if (listener != null) {
                configDefaultIcons(); // delete icon only when more than one sticker exists
                listener.onFreeItemTouchedDown(handlingSticker);
            }
        }
        // Reports false when nothing was hit, and onTouchEvent then treats the touch as outside.
        if (touchedIcon == null && handlingSticker == null) {
            return false;
        }
        invalidate();
        return true;
    }

    /**
     * A tap needs DRAW mode, a selected item, and travel below touchSlop on both axes. A double
     * tap also needs the previous up to be less than minClickDelayTime earlier: ups at 1000 and
     * 1150 ms differ by 150, which is under 200. lastClickTime is updated on every up, not just on
     * taps.
     */
    protected void onTouchUp(MotionEvent event) {
        long currentTime = SystemClock.uptimeMillis();
        touchActive = false;
        if (mode == CPV_MODE_ICON && touchedIcon != null && handlingSticker != null) {
            touchedIcon.onActionUp(this, event);
        }


        if (mode == CPV_MODE_DRAW) {
            if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop && handlingSticker != null) {
                // Leaving DRAW mode here keeps the drag-finished branch below from also firing for
                // a tap.
                mode = CPV_MODE_TOUCH_UP;
                if (listener != null) {
                    configDefaultIcons(); // delete icon only when more than one sticker exists
                    listener.onFreeItemClicked(handlingSticker);
                }
                if (currentTime - lastClickTime < minClickDelayTime) {
                    if (listener != null) {
                        listener.onFreeItemDoubleTapped(handlingSticker);
                    }
                }
            }
        }



        if (mode == CPV_MODE_DRAW) {
            if (handlingSticker != null) {
                if (listener != null) {
                    listener.onFreeItemDragFinished(handlingSticker);
                }
            }
        }
        mode = CPV_MODE_NONE;
        lastClickTime = currentTime;
    }

    /**
     * When unlocked, a down records its position and claims the gesture from child views only if
     * it lands on an icon or an item; every other event follows the default.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (locked) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (MotionEventCompat.getActionMasked(ev)) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return findIconAtTouch() != null || findStickerAtTouch() != null;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            bounds.left = left;
            bounds.top = top;
            bounds.right = right;
            bounds.bottom = bottom;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        for (int i = 0; i < stickers.size(); i++) {
            FreeItem sticker = stickers.get(i);

        }
    }

    /**
     * When locked, touches fall through to the default handling. Otherwise every handled action
     * returns true and keeps the gesture, apart from a down that misses.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return super.onTouchEvent(event);
        }
        int action = MotionEventCompat.getActionMasked(event);
        switch (action) {
            // The second pointer resets the baseline to the two-finger spacing, angle and
            // midpoint. Pinch mode starts only if the second pointer is on the selected item and
            // no icon sits at the original down point.
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = getPointerSpacing(event);
                startRotation = getPointerRotation(event);
                midPoint = getPointerMidPoint(event);
                //make sure if a new pointer is on a handling sticker
                if (handlingSticker != null && containsPoint(handlingSticker, event.getX(1), event.getY(1))) {
                    //only zoom when no icon is under the touch
                    if (findIconAtTouch() == null) {
                        mode = CPV_MODE_MOVE;
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // After a missed down, having no listener returns false and gives up the gesture.
                // With a listener, touch-outside is reported and the gesture is kept only while
                // guide drawing is on.
                if (!onTouchDown(event)) {
                    if (listener == null) {
                        return false;
                    }
                    listener.onFreeItemTouchOutside();
                    invalidate();
                    return drawCirclePoint;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                handleTouchMove(event);
                if (handlingSticker != null) {
                    // onFreeItemMove is reported only while the finger is over the selected item.
                    if (containsPoint(handlingSticker, event.getX(), event.getY()) && listener != null) {
                        listener.onFreeItemMove(event);
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                if (listener != null) {
                    listener.onFreeItemFingerUp();
                }
                break;
            // Lifting a pointer ends the pinch, and the reset to NONE means the final up reports
            // neither a tap nor a drag end.
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == CPV_MODE_MOVE) {
                    if (handlingSticker != null) {
                        if (listener != null) {
                            listener.onFreeItemZoomFinished(handlingSticker);
                        }
                    }
                }
                mode = CPV_MODE_NONE;
                break;
        }
        return true;
    }

    /**
     * Also removes the customModel item at the same index when that index is in range, which keeps
     * both lists aligned. The listener receives the old index before the touch-outside call, and
     * the selection is cleared if it pointed at this item.
     */
    public boolean remove(FreeItem sticker) {
        if (stickers.contains(sticker)) {
            int indexOf = stickers.indexOf(sticker);
            if (indexOf != -1 && indexOf < customModel.getItemList().size() && indexOf < stickers.size()) {
                customModel.getItemList().remove(indexOf);
            }
            stickers.remove(sticker);
            if (listener != null) {
                listener.onFreeItemDeleted(sticker,indexOf);
                listener.onFreeItemTouchOutside();
            }
            if (handlingSticker == sticker) {
                handlingSticker = null;
            }
            invalidate();
            return true;
        } else {
            Log.d(TAG, "remove: the sticker is not in this StickerView");
            return false;
        }
    }

    /**
     * Clears only the item list; the customModel list is left as is and no listener call is made.
     */
    public void removeAllStickers() {
        stickers.clear();
        if (handlingSticker != null) {
            handlingSticker = null;
        }
        invalidate();
    }

    public boolean removeCurrentSticker() {
        return remove(handlingSticker);
    }

    /**
     * preRotate turns the item about its local center in its own space, so a translation added
     * earlier with postTranslate still applies after the rotation.
     */
    public void setAngle(FreeItem item, float f) {
        item.getMatrix().preRotate(f, item.getWidth() / 2, item.getHeight() / 2);
    }

    /**
     * Redraws only when at least one item exists.
     */
    public void setBorderSize(int width) {
        if (stickers.size() > 0) {
            for (FreeItem sticker : stickers) {
                sticker.setBorder(width);
            }
            invalidate();
        }
    }

    public void setCircleRadius(int circleRadius) {
        this.circleRadius = circleRadius;
    }

    public void setCurrentLayout(SubCategoryData currentLayout) {
        this.currentLayout = currentLayout;
    }

    public void setCustomModel(CustomModel customModel) {
        this.customModel = customModel;
    }

    /**
     * Also clears touchActive, so no leftover guide is drawn until the next down.
     */
    public void setDrawCirclePoint(boolean shouldDraw) {
        drawCirclePoint = shouldDraw;
        touchActive = false;
    }

    /**
     * Bit flags pick the spot: 2 places the item a quarter down and 16 three quarters down (2 wins
     * if both are set), 4 places it a quarter across and 8 three quarters across, and otherwise it
     * is centered. For example, a view 1000 wide and an item 200 wide give a deltaX of 800, so 4
     * moves it 200, 8 moves it 600 and no flag moves it 400. The shift is added to any existing
     * offset.
     */
    public void setFreeItemPosition(FreeItem item, int pos) {
        float width = this.getWidth();
        float height = this.getHeight();
        float deltaX = width - item.getWidth();
        float deltaY = height - item.getHeight();
        float moveY;
        if ((pos & 2) > 0) {
            moveY = deltaY / 4f;
        } else if ((pos & 16) > 0) {
            moveY = deltaY * 3f / 4f;
        } else {
            moveY = deltaY / 2f;
        }
        float moveX;
        if ((pos & 4) > 0) {
            moveX = deltaX / 4f;
        } else if ((pos & 8) > 0) {
            moveX = deltaX * 3f / 4f;
        } else {
            moveX = deltaX / 2f;
        }
        item.getMatrix().postTranslate(moveX, moveY);
    }

    /**
     * The previous selection, updated only by setHandlingSticker and not by touch.
     */
    private FreeItem lastHandlingSticker;

    public void setHandlingSticker(FreeItem sticker) {
        lastHandlingSticker = handlingSticker;
        handlingSticker = sticker;
        invalidate();
    }

    /**
     * Copies the entries into the existing list. A later configDefaultIcons call, made on touch
     * when a listener is set, replaces them.
     */
    public void setIcons(List<FreeTypeStickerIcon> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
        invalidate();
    }

    /**
     * A locked view ignores gestures and hides the border and icons; the method returns this for
     * chaining.
     */
    public FreestyleView setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
        return this;
    }

    /**
     * Adds (x,y) in view coordinates on top of the item's current matrix, so repeated calls add
     * up.
     */
    public void setMatrix(FreeItem item, float x, float y) {
        item.getMatrix().postTranslate(x, y);
    }

    public FreestyleView setOnStickerOperationListener(@Nullable OnStickerOperationListener onStickerOperationListener) {
        this.listener = onStickerOperationListener;
        return this;
    }

    public void zoomAndRotateCurrentSticker(MotionEvent event) {
        zoomAndRotateSticker(handlingSticker, event);
    }

    /**
     * Uses the pivot and baselines left by onTouchDown, the item's center and the distance and
     * angle to the down point. A finger that was 100 px from the center and is now 200 px away
     * scales the item by 2 from the snapshot.
     */
    public void zoomAndRotateSticker(FreeItem sticker, MotionEvent event) {
        if (sticker != null) {
            float newDistance = distance(midPoint.x, midPoint.y, event.getX(), event.getY());
            float newRotation = angle(midPoint.x, midPoint.y, event.getX(), event.getY());
            moveMatrix.set(downMatrix);
            moveMatrix.postScale(newDistance / startDistance, newDistance / startDistance, midPoint.x, midPoint.y);
            moveMatrix.postRotate(newRotation - startRotation, midPoint.x, midPoint.y);
            handlingSticker.setMatrix(moveMatrix);
        }
    }



    /**
     * Callbacks from the touch and edit paths; every call site first checks that a listener is
     * set.
     */
    public interface OnStickerOperationListener {
        void onFreeItemAdded(@NonNull FreeItem sticker);

        void onFreeItemClicked(@NonNull FreeItem freeItem);

        void onFreeItemDeleted(@NonNull FreeItem freeItem, int index);

        void onFreeItemDoubleTapped(@NonNull FreeItem freeItem);

        void onFreeItemDragFinished(@NonNull FreeItem freeItem);

        void onFreeItemFingerUp();

        void onFreeItemZoomFinished(@NonNull FreeItem freeItem);

        void onFreeItemFlipped(@NonNull FreeItem freeItem);

        void onFreeItemTouchedDown(@NonNull FreeItem freeItem);

        void onFreeItemTouchOutside();

        void onFreeItemMove(MotionEvent event);
    }

}
