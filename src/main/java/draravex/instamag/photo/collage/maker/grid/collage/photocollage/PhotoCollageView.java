/*
 * Shows a PhotoCollageLayout with a list of pieces matched to areas by index, so piece i always
 * sits in area i. layoutBounds pushes the view size, outer padding, piece padding and radian into
 * the layout and reassigns every piece's area. onDraw paints the pieces, then the lines, then the
 * selection outline and handle bars. onTouchEvent runs a small state machine in mode: ACTION_DOWN
 * picks a line first and a piece second, and that choice decides whether later moves shift a line,
 * pan a photo or zoom it. ACTION_UP then ends the gesture as a swap, a select, an unselect or an
 * animated snap back.
 */
package draravex.instamag.photo.collage.maker.grid.collage.photocollage;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import draravex.instamag.photo.collage.maker.grid.model.SquareView;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a grid collage: one piece per area of its layout. A tap selects a piece (a second tap on
 * it, or a tap outside every piece, unselects it); dragging pans the photo and dropping it on
 * another piece swaps the two photos; two fingers zoom; dragging near a line moves the line.
 */
public class PhotoCollageView extends View {
    private static final int NONE = 0, DRAG = 1, ZOOM = 2, MOVE_LINE = 3;

    public List<PhotoCollagePiece> photoCollagePieces = new ArrayList<>();
    private PhotoCollageLayout photoCollageLayout;
    /**
     * handlingPiece is the selected piece, and previousHandlingPiece is the one picked by the last
     * tap, used to spot a second tap. touchedPiece is under the current gesture, and swapTarget is
     * the other piece a drag is now over.
     */
    private PhotoCollagePiece handlingPiece, previousHandlingPiece, touchedPiece, swapTarget;
    private Line handlingLine;
    private OnPieceSelectListener onPieceSelectListener;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap maskBitmap;
    private boolean needDrawLine, needDrawOuterLine, touchEnable = true;
    private int lineSize = 4, animateDuration = 300, viewPadding;
    private float piecePadding, pieceRadian;
    private int mode = NONE;
    /**
     * downX and downY mark where the gesture began, for the tap test. lastX and lastY hold the
     * previous event, for per-move deltas. lastSpacing holds the previous finger distance while
     * zooming.
     */
    private float downX, downY, lastX, lastY, lastSpacing;
    private final int touchSlop;

    public PhotoCollageView(Context context) {
        this(context, null);
    }

    public PhotoCollageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoCollageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        linePaint.setColor(Color.WHITE);
        selectedPaint.setColor(Color.rgb(0x2E, 0x9C, 0xF2));
        handlePaint.setColor(Color.rgb(0x2E, 0x9C, 0xF2));
        for (Paint paint : new Paint[]{linePaint, selectedPaint, handlePaint}) paint.setStyle(Paint.Style.STROKE);
        handlePaint.setStrokeCap(Paint.Cap.ROUND);
        // Applies the default width to all three stroke paints at construction.
        setLineSize(lineSize);
    }

    public interface OnPieceSelectListener {
        void onPieceSelected(PhotoCollagePiece piece, int position);

        void onPieceSwapped(PhotoCollagePiece piece, PhotoCollagePiece other);

        void onPieceUnSelected();
    }

    public void setOnPieceSelectionListener(OnPieceSelectListener listener) {
        onPieceSelectListener = listener;
    }

    /** Shows a new layout with no pieces. */
    public void setPhotoCollageLayout(PhotoCollageLayout layout) {
        // Pieces are cleared before layoutBounds, so none of them is given an area of the new
        // layout.
        photoCollagePieces.clear();
        clearHandling();
        photoCollageLayout = layout;
        layoutBounds();
    }

    /** Shows a new layout keeping the photos: piece i moves to area i; pieces beyond the areas go. */
    public void updateLayout(PhotoCollageLayout layout) {
        clearHandling();
        photoCollageLayout = layout;
        int count = layout.getAreaCount();
        while (photoCollagePieces.size() > count) photoCollagePieces.remove(photoCollagePieces.size() - 1);
        layoutBounds();
    }

    public PhotoCollageLayout getPhotoCollageLayout() {
        return photoCollageLayout;
    }

    /** Lays the layout out inside the view less its outer padding, and fits each piece to its area again. */
    private void layoutBounds() {
        if (photoCollageLayout == null) return;
        // Before the first measure the size is 0, so the bounds are left alone here and
        // onSizeChanged sets them later.
        if (getWidth() > 0 && getHeight() > 0) {
            photoCollageLayout.setOuterBounds(new RectF(viewPadding, viewPadding, getWidth() - viewPadding, getHeight() - viewPadding));
        }
        photoCollageLayout.setPadding(piecePadding);
        photoCollageLayout.setRadian(pieceRadian);
        for (int i = 0; i < photoCollagePieces.size(); i++) {
            // setArea reruns fillArea, so any pan or zoom the user gave a piece is discarded
            // whenever the layout is laid out again.
            photoCollagePieces.get(i).setArea(photoCollageLayout.getArea(i));
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutBounds();
    }

    public void addPiece(Bitmap bitmap) {
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        drawable.setAntiAlias(true);
        drawable.setFilterBitmap(true);
        addPiece(drawable);
    }

    /** Puts the drawable in the first area without a piece; does nothing when every area has one. */
    public void addPiece(Drawable drawable) {
        // A new piece takes the area at index size(), so areas fill in list order.
        if (photoCollageLayout == null || photoCollagePieces.size() >= photoCollageLayout.getAreaCount()) return;
        photoCollagePieces.add(new PhotoCollagePiece(drawable, photoCollageLayout.getArea(photoCollagePieces.size())));
        invalidate();
    }

    public void addPieces(List<Bitmap> bitmaps) {
        for (Bitmap bitmap : bitmaps) addPiece(bitmap);
    }

    /** Puts the bitmap in the selected piece; path names where it came from and is not kept. */
    public void replace(Bitmap bitmap, String path) {
        // Without a selected piece, the bitmap is ignored.
        if (handlingPiece == null) return;
        handlingPiece.setDrawable(new BitmapDrawable(getResources(), bitmap));
        invalidate();
    }

    public void reset() {
        photoCollagePieces.clear();
        clearHandling();
    }

    public List<PhotoCollagePiece> getPhotoCollagePieces() {
        return photoCollagePieces;
    }

    public PhotoCollagePiece getHandlingPiece() {
        return handlingPiece;
    }

    public void setHandlingPiece(PhotoCollagePiece piece) {
        handlingPiece = piece;
        invalidate();
    }

    public void setPreviousHandlingPiece(PhotoCollagePiece piece) {
        previousHandlingPiece = piece;
    }

    /** Unselects the piece without telling the listener. */
    public void clearHandling() {
        handlingPiece = null;
        previousHandlingPiece = null;
        touchedPiece = null;
        swapTarget = null;
        handlingLine = null;
        mode = NONE;
        invalidate();
    }

    /** One entry per piece, in piece order, holding its drawable. */
    public List<SquareView> getSquareList() {
        List<SquareView> list = new ArrayList<>();
        for (PhotoCollagePiece piece : photoCollagePieces) {
            list.add(new SquareView(1, "isFromView", false, true, piece.getDrawable()));
        }
        return list;
    }

    public void setNeedDrawLine(boolean needDrawLine) {
        this.needDrawLine = needDrawLine;
        invalidate();
    }

    public void setNeedDrawOuterLine(boolean needDrawOuterLine) {
        this.needDrawOuterLine = needDrawOuterLine;
        invalidate();
    }

    public void setTouchEnable(boolean touchEnable) {
        this.touchEnable = touchEnable;
    }

    public void setLineSize(int lineSize) {
        this.lineSize = lineSize;
        linePaint.setStrokeWidth(lineSize);
        selectedPaint.setStrokeWidth(lineSize);
        // Handle bars are drawn three times as thick as the lines.
        handlePaint.setStrokeWidth(lineSize * 3);
        invalidate();
    }

    public void setLineColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    public void setSelectedLineColor(int color) {
        selectedPaint.setColor(color);
        invalidate();
    }

    public void setHandleBarColor(int color) {
        handlePaint.setColor(color);
        invalidate();
    }

    public void setAnimateDuration(int duration) {
        animateDuration = duration;
    }

    public void setPiecePadding(float padding) {
        piecePadding = padding;
        // Goes through layoutBounds, so every piece is refit and loses its pan and zoom.
        // setPieceRadian below only pushes the radian and redraws.
        layoutBounds();
    }

    public float getPiecePadding() {
        return piecePadding;
    }

    public void setPieceRadian(float radian) {
        pieceRadian = radian;
        if (photoCollageLayout != null) photoCollageLayout.setRadian(radian);
        invalidate();
    }

    public float getPieceRadian() {
        return pieceRadian;
    }

    /** The space between the view's edge and the layout's outer lines. */
    public void setViewPadding(int padding) {
        viewPadding = padding;
        layoutBounds();
    }

    /** A frame: only what lies under the mask's opaque pixels is shown. */
    public void setMaskBitmap(Bitmap maskBitmap) {
        this.maskBitmap = maskBitmap;
        invalidate();
    }

    public Bitmap getMaskBitmap() {
        return maskBitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        if (maskBitmap == null || getWidth() == 0 || getHeight() == 0) {
            super.draw(canvas);
            return;
        }
        // Draws into an offscreen layer, so the mask below cuts only this view's pixels and not
        // what lies behind the view.
        int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.draw(canvas);
        // DST_IN keeps each drawn pixel only as far as the mask pixel on top of it is opaque. A
        // fully transparent mask pixel clears it.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(maskBitmap, null, new Rect(0, 0, getWidth(), getHeight()), maskPaint);
        // Cleared so the shared paint carries no transfer mode into a later draw.
        maskPaint.setXfermode(null);
        canvas.restoreToCount(count);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (photoCollageLayout == null) return;
        // Pieces go first so lines, the selection outline and handles paint over the photos.
        for (PhotoCollagePiece piece : photoCollagePieces) piece.draw(canvas);
        if (needDrawLine) for (Line line : photoCollageLayout.getLines()) drawLine(canvas, line, linePaint);
        if (needDrawOuterLine) for (Line line : photoCollageLayout.getOuterLines()) drawLine(canvas, line, linePaint);
        if (handlingPiece != null) {
            Area area = handlingPiece.getArea();
            canvas.drawPath(area.getAreaPath(), selectedPaint);
            for (Line line : area.getLines()) {
                // Only lines the user can move get a handle bar, so the sides of the area that lie
                // on outer lines get none.
                if (!photoCollageLayout.getLines().contains(line)) continue;
                PointF[] points = area.getHandleBarPoints(line);
                canvas.drawLine(points[0].x, points[0].y, points[1].x, points[1].y, handlePaint);
            }
        }
        if (swapTarget != null) canvas.drawPath(swapTarget.getArea().getAreaPath(), selectedPaint);
    }

    private void drawLine(Canvas canvas, Line line, Paint paint) {
        canvas.drawLine(line.startPoint().x, line.startPoint().y, line.endPoint().x, line.endPoint().y, paint);
    }

    private PhotoCollagePiece findPiece(float x, float y) {
        for (PhotoCollagePiece piece : photoCollagePieces) if (piece.contains(x, y)) return piece;
        return null;
    }

    /** The movable line within reach of (x, y), if any. */
    private Line findLine(float x, float y) {
        // The hit distance is the larger of the system touch slop and twice the stroke width.
        // Example: slop 8 and lineSize 4 give 8 px.
        float reach = Math.max(touchSlop, lineSize * 2);
        for (Line line : photoCollageLayout.getLines()) {
            PointF a = line.startPoint(), b = line.endPoint();
            float dx = b.x - a.x, dy = b.y - a.y;
            // t projects the touch onto the segment and is clamped to [0, 1] so the nearest point
            // stays between the ends. Example: a line from (0,0) to (0,100) touched at (5,150)
            // gives t = 1, point (0,100), distance about 50.
            float t = Math.max(0, Math.min(1, ((x - a.x) * dx + (y - a.y) * dy) / (dx * dx + dy * dy)));
            if (Math.hypot(a.x + t * dx - x, a.y + t * dy - y) <= reach) return line;
        }
        return null;
    }

    private static float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With touch disabled or no layout, events go to the default View handling.
        if (!touchEnable || photoCollageLayout == null) return super.onTouchEvent(event);
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                // Lines are tested before pieces because a touch near a line also lies inside the
                // piece beside it.
                handlingLine = findLine(x, y);
                touchedPiece = handlingLine == null ? findPiece(x, y) : null;
                mode = handlingLine != null ? MOVE_LINE : touchedPiece != null ? DRAG : NONE;
                // Returning true on the down event lets this view receive the rest of the gesture.
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Zoom starts only when a second finger joins a gesture that began on a piece. A
                // third finger leaves the mode alone.
                if (touchedPiece != null && event.getPointerCount() == 2) {
                    mode = ZOOM;
                    lastSpacing = spacing(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE_LINE) {
                    // The offset is the change since the previous event, because moveLine shifts
                    // relatively. When a move is refused, lastX and lastY still advance, so that
                    // delta is dropped rather than carried over.
                    float offset = handlingLine.direction() == Line.Direction.HORIZONTAL ? y - lastY : x - lastX;
                    if (photoCollageLayout.moveLine(handlingLine, offset)) {
                        for (PhotoCollagePiece piece : photoCollagePieces) {
                            // Only pieces whose area borders the moved line are refit, which
                            // resets their pan and zoom.
                            if (piece.getArea().contains(handlingLine)) piece.fillArea();
                        }
                    }
                } else if (mode == DRAG) {
                    // x and y come from the first pointer, so the drag follows that finger.
                    touchedPiece.translate(x - lastX, y - lastY);
                    PhotoCollagePiece under = findPiece(x, y);
                    // Cleared when the finger is back over its own piece or outside every piece.
                    swapTarget = under != touchedPiece ? under : null;
                } else if (mode == ZOOM && event.getPointerCount() >= 2) {
                    float spacing = spacing(event);
                    // Skips the step when the previous distance was 0, avoiding a division by
                    // zero. Example: spacing 100 then 120 zooms by 1.2 about the midpoint of the
                    // two fingers.
                    if (lastSpacing > 0) {
                        touchedPiece.zoom(spacing / lastSpacing, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    }
                    lastSpacing = spacing;
                }
                lastX = x;
                lastY = y;
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Once a finger lifts, the remaining finger does not pan. ACTION_UP then falls
                // through to the snap-back check.
                if (mode == ZOOM) mode = NONE;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap is a gesture ending within touch slop of where it began. A cancel is
                // judged the same way as a lift.
                boolean tap = Math.hypot(x - downX, y - downY) < touchSlop;
                // Branch order matters: a drop on another piece swaps, even if it is short. A tap
                // on a piece selects it, and a tap on empty space clears the selection. Otherwise
                // a photo that no longer covers its area animates back.
                if (mode == DRAG && swapTarget != null) {
                    swap(touchedPiece, swapTarget);
                } else if (tap && mode == DRAG) {
                    select(touchedPiece);
                } else if (tap && mode == NONE && touchedPiece == null && handlingPiece != null) {
                    unselect();
                } else if (touchedPiece != null && !touchedPiece.isFilledArea()) {
                    animateFill(touchedPiece);
                }
                // Resets all gesture state so the next ACTION_DOWN starts fresh.
                mode = NONE;
                touchedPiece = null;
                swapTarget = null;
                handlingLine = null;
                invalidate();
                break;
        }
        return true;
    }

    private void select(PhotoCollagePiece piece) {
        // A second tap on the selected piece unselects it. The two fields agree unless
        // setHandlingPiece or setPreviousHandlingPiece changed one of them from outside.
        if (piece == handlingPiece && piece == previousHandlingPiece) {
            unselect();
            return;
        }
        handlingPiece = piece;
        previousHandlingPiece = piece;
        if (onPieceSelectListener != null) onPieceSelectListener.onPieceSelected(piece, photoCollagePieces.indexOf(piece));
    }

    private void unselect() {
        handlingPiece = null;
        previousHandlingPiece = null;
        if (onPieceSelectListener != null) onPieceSelectListener.onPieceUnSelected();
    }

    /** The two pieces trade photos; each stays in its area, and the selection stays as it was. */
    private void swap(PhotoCollagePiece piece, PhotoCollagePiece other) {
        Drawable drawable = piece.getDrawable();
        // setDrawable refits each photo to its own area, so both lose their pan and zoom and need
        // no snap-back.
        piece.setDrawable(other.getDrawable());
        other.setDrawable(drawable);
        if (onPieceSelectListener != null) onPieceSelectListener.onPieceSwapped(piece, other);
    }

    /** Moves the photo, over animateDuration, back to covering its area. */
    private void animateFill(PhotoCollagePiece piece) {
        // Saves the current matrix, runs fillArea for the target, then restores the start and
        // animates from it. With a duration of 0 or less the target is applied at once.
        float[] from = new float[9], to = new float[9], now = new float[9];
        piece.getMatrix().getValues(from);
        piece.fillArea();
        piece.getMatrix().getValues(to);
        if (animateDuration <= 0) return;
        piece.getMatrix().setValues(from);
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(animateDuration);
        animator.addUpdateListener(animation -> {
            float f = (float) animation.getAnimatedValue();
            // Blends each of the nine matrix values linearly. For the scale-and-translate matrices
            // built here, this blends the scale and offset directly.
            for (int i = 0; i < 9; i++) now[i] = from[i] + (to[i] - from[i]) * f;
            piece.getMatrix().setValues(now);
            invalidate();
        });
        animator.start();
    }
}
