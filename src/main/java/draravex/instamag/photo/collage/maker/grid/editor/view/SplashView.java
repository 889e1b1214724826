package draravex.instamag.photo.collage.maker.grid.editor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.collage.sticker.Sticker;
import draravex.instamag.photo.collage.maker.grid.utils.SystemUtil;

import java.util.Stack;

/**
 * Shows the effect copy of the photo (black-and-white for splash, blurred for blur) over the
 * plain photo behind it, and cuts holes in the copy so the photo shows through. Mode 0 (shape)
 * cuts one splash sticker, which one finger moves and two fingers scale and rotate. Mode 1 (draw)
 * cuts along the strokes the user paints; strokes can be undone and redone.
 */
public class SplashView extends AppCompatImageView {
    public static final int MODE_SHAPE = 0;
    public static final int MODE_DRAW = 1;

    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_DRAG = 1;
    private static final int TOUCH_ZOOM = 2;

    private int currentSplashMode = MODE_SHAPE;
    private Sticker sticker;
    /**
     * True until the current sticker has been placed at the centre of the picture; placing waits
     * for the view to have a size.
     */
    private boolean stickerNeedsPlacing;

    private final Stack<SplashPath> drawnPaths = new Stack<>();
    private final Stack<SplashPath> undoStack = new Stack<>();
    private final Stack<SplashPath> redoStack = new Stack<>();
    private Path currentPath = new Path();
    private Paint eraserPaint;
    private Paint cursorPaint;
    private final Paint layerPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private int brushSize = 50;
    private float lastX;
    private float lastY;
    private float touchX;
    private float touchY;
    private boolean showCursor;
    private boolean locked;

    private int touchMode = TOUCH_NONE;
    private final Matrix downMatrix = new Matrix();
    private float downX;
    private float downY;
    private float oldDistance;
    private float oldRotation;
    private float midX;
    private float midY;

    public SplashView(Context context) {
        this(context, null);
    }

    public SplashView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initPaints();
    }

    private void initPaints() {
        eraserPaint = newEraserPaint(brushSize);

        cursorPaint = new Paint();
        cursorPaint.setAntiAlias(true);
        cursorPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        cursorPaint.setStrokeWidth(SystemUtil.dpToPx(getContext(), 2));
        cursorPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * A round, soft-edged stroke that clears the copy beneath it (DST_OUT).
     */
    private static Paint newEraserPaint(int width) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(width);
        paint.setMaskFilter(new BlurMaskFilter(Math.max(1, width / 5f), BlurMaskFilter.Blur.NORMAL));
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        return paint;
    }

    /**
     * Replaces the shape. A sticker other than the current one is centred on the picture at half
     * its shorter side; the current one keeps its position.
     */
    public void addSticker(Sticker sticker) {
        if (sticker != this.sticker) {
            this.sticker = sticker;
            stickerNeedsPlacing = sticker != null;
            placeStickerIfReady();
        }
        invalidate();
    }

    private void placeStickerIfReady() {
        if (!stickerNeedsPlacing || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        RectF image = getImageBounds();
        float side = Math.min(image.width(), image.height()) / 2f;
        float scale = side / Math.max(sticker.getWidth(), sticker.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate(image.centerX() - sticker.getWidth() * scale / 2f, image.centerY() - sticker.getHeight() * scale / 2f);
        sticker.setMatrix(matrix);
        stickerNeedsPlacing = false;
    }

    /**
     * Where the picture is drawn inside the view; the whole view when there is none.
     */
    private RectF getImageBounds() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return new RectF(0, 0, getWidth(), getHeight());
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getImageMatrix().mapRect(rect);
        rect.offset(getPaddingLeft(), getPaddingTop());
        return rect;
    }

    /**
     * After layout, when the picture's placement in the view is known.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        placeStickerIfReady();
    }

    /**
     * 0 cuts the shape sticker, 1 cuts the painted strokes.
     */
    public void setCurrentSplashMode(int mode) {
        this.currentSplashMode = mode;
        invalidate();
    }

    public void setLock(boolean locked) {
        this.locked = locked;
    }

    /**
     * Width of the next strokes. The brush outline shows at the view centre as a preview until
     * removeTouchIcon or the end of the next stroke.
     */
    public void setBrushBitmapSize(int size) {
        this.brushSize = size;
        this.eraserPaint = newEraserPaint(size);
        showCursor = true;
        touchX = getWidth() / 2f;
        touchY = getHeight() / 2f;
        invalidate();
    }

    public void removeTouchIcon() {
        showCursor = false;
        invalidate();
    }

    public int getSizeOfPaths() {
        return drawnPaths.size();
    }

    /**
     * Returns whether more undo steps remain.
     */
    public boolean undo() {
        if (!undoStack.empty()) {
            SplashPath path = undoStack.pop();
            redoStack.push(path);
            drawnPaths.remove(path);
            invalidate();
        }
        return !undoStack.empty();
    }

    /**
     * Returns whether more redo steps remain.
     */
    public boolean redo() {
        if (!redoStack.empty()) {
            SplashPath path = redoStack.pop();
            drawnPaths.push(path);
            undoStack.push(path);
            invalidate();
        }
        return !redoStack.empty();
    }

    /**
     * Drops the newest count strokes, for good: they can be neither undone nor redone.
     */
    public void removeLastItem(int count) {
        for (int i = 0; i < count && !drawnPaths.empty(); i++) {
            undoStack.remove(drawnPaths.pop());
        }
        redoStack.clear();
        invalidate();
    }

    /**
     * Clears every stroke and the shape.
     */
    public void eraseAll() {
        drawnPaths.clear();
        undoStack.clear();
        redoStack.clear();
        sticker = null;
        stickerNeedsPlacing = false;
        invalidate();
    }

    /**
     * The finished picture at the size of original: original with this view's copy over it, the
     * copy cut by the shape (mode 0) or the strokes (mode 1) exactly as on screen. With no copy
     * set, the result shows original alone.
     */
    public Bitmap getBitmap(Bitmap original) {
        int width = original.getWidth();
        int height = original.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(original, 0, 0, null);
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return result;
        }

        Bitmap copy = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas copyCanvas = new Canvas(copy);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(copyCanvas);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

        // View coordinates to picture coordinates: undo the on-screen placement, then scale from
        // the copy's size to the original's.
        Matrix viewToBitmap = new Matrix();
        Matrix screen = new Matrix(getImageMatrix());
        screen.postTranslate(getPaddingLeft(), getPaddingTop());
        screen.invert(viewToBitmap);
        viewToBitmap.postScale(width / (float) drawable.getIntrinsicWidth(), height / (float) drawable.getIntrinsicHeight());
        copyCanvas.concat(viewToBitmap);
        drawCuts(copyCanvas, false);

        canvas.drawBitmap(copy, 0, 0, layerPaint);
        copy.recycle();
        return result;
    }

    private void drawCuts(Canvas canvas, boolean withCurrentStroke) {
        if (currentSplashMode == MODE_SHAPE) {
            if (sticker != null && sticker.isShow()) {
                sticker.draw(canvas);
            }
        } else {
            for (SplashPath path : drawnPaths) {
                canvas.drawPath(path.path, path.paint);
            }
            if (withCurrentStroke) {
                canvas.drawPath(currentPath, eraserPaint);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        placeStickerIfReady();
        // The cuts clear only this view's own pixels, whatever layer type the view has.
        int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.onDraw(canvas);
        drawCuts(canvas, true);
        canvas.restoreToCount(save);
        if (showCursor) {
            canvas.drawCircle(touchX, touchY, brushSize / 2f, cursorPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        if (currentSplashMode == MODE_DRAW) {
            return onDrawTouch(event);
        }
        return onShapeTouch(event);
    }

    private boolean onDrawTouch(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        touchX = x;
        touchY = y;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                showCursor = true;
                lastX = x;
                lastY = y;
                // A new stroke drops the undone ones.
                redoStack.clear();
                currentPath = new Path();
                currentPath.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // Curves through the midpoints smooth the stroke.
                currentPath.quadTo(lastX, lastY, (x + lastX) / 2f, (y + lastY) / 2f);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                showCursor = false;
                currentPath.lineTo(x, y);
                SplashPath path = new SplashPath(currentPath, eraserPaint);
                drawnPaths.push(path);
                undoStack.push(path);
                currentPath = new Path();
                break;
            case MotionEvent.ACTION_CANCEL:
                showCursor = false;
                currentPath = new Path();
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private boolean onShapeTouch(MotionEvent event) {
        if (sticker == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchMode = TOUCH_DRAG;
                downX = event.getX();
                downY = event.getY();
                downMatrix.set(sticker.getMatrix());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() >= 2) {
                    touchMode = TOUCH_ZOOM;
                    oldDistance = distance(event);
                    oldRotation = rotation(event);
                    midX = (event.getX(0) + event.getX(1)) / 2f;
                    midY = (event.getY(0) + event.getY(1)) / 2f;
                    downMatrix.set(sticker.getMatrix());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                Matrix moved = new Matrix(downMatrix);
                if (touchMode == TOUCH_DRAG) {
                    moved.postTranslate(event.getX() - downX, event.getY() - downY);
                } else if (touchMode == TOUCH_ZOOM && event.getPointerCount() >= 2 && oldDistance > 0) {
                    float scale = distance(event) / oldDistance;
                    moved.postScale(scale, scale, midX, midY);
                    moved.postRotate(rotation(event) - oldRotation, midX, midY);
                    moved.postTranslate((event.getX(0) + event.getX(1)) / 2f - midX, (event.getY(0) + event.getY(1)) / 2f - midY);
                } else {
                    break;
                }
                sticker.setMatrix(moved);
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchMode = TOUCH_NONE;
                break;
            default:
                break;
        }
        return true;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float rotation(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
    }

    /**
     * One finished stroke with the paint (and so the width) it was drawn with.
     */
    private static class SplashPath {
        final Path path;
        final Paint paint;

        SplashPath(Path path, Paint paint) {
            this.path = path;
            this.paint = paint;
        }
    }
}
