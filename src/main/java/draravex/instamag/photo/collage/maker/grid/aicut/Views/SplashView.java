/*
 * Lets the user paint or erase a mask over a photo, and pan and zoom it. setImageBitmap supplies
 * the source image and an optional overlay that seeds a result bitmap the same size as the source.
 * Single-finger moves build TouchPath strokes that onDraw paints incrementally onto the result
 * canvas. The screen then shows the source with the result drawn on top through a colour-matrix
 * paint. Undo, redo and reset rework the allPaths, recentPaths and redoPaths lists and set flags
 * that tell the next onDraw what to repaint. Two listener interfaces report drawn points and touch
 * updates, and enable or disable undo, redo, reset and full-view controls.
 */
package draravex.instamag.photo.collage.maker.grid.aicut.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;

import draravex.instamag.photo.collage.maker.grid.R;

/**
 * Acts as its own touch listener. All state is shared between onTouch, which records strokes and
 * transform changes, and onDraw, which turns them into pixels. Every change is therefore followed
 * by invalidate so the next frame can apply it.
 */
public class SplashView extends AppCompatImageView implements View.OnTouchListener {

    private static final int BRUSH_STYLE_SOLID = 1;
    private static final int BRUSH_STYLE_BLUR = 2;
    private static final int BRUSH_MODE_ADD = 1;
    private static final int BRUSH_MODE_ERASER = 2;

    private OnTouchViewListener touchListener;
    Bitmap sourceBitmap;
    Bitmap circleBitmap;
    Bitmap resultBitmap;
    Bitmap overlayBitmap;
    Canvas resultCanvas;
    Canvas previewCanvas = null;
    Bitmap previewMaskBitmap = null;

    private boolean redrawAll = false;

    /**
     * Every stroke currently applied, oldest first; undo replays this list from the overlay to
     * rebuild the result.
     */
    final ArrayList<TouchPath> allPaths = new ArrayList<>();


    /**
     * The stroke or strokes that the next redo-triggered draw paints on top of the existing result
     * without clearing it first.
     */
    final ArrayList<TouchPath> recentPaths = new ArrayList<>();


    /**
     * Strokes removed by undo, newest last; any new stroke clears it.
     */
    final ArrayList<TouchPath> redoPaths = new ArrayList<>();


    public Paint touchPaint;

    private TouchPath currentPath = null;


    /**
     * Holds only the segments added since the last frame, so each onDraw paints new pixels instead
     * of the whole stroke again; currentPath keeps the full stroke for later replay.
     */
    private final TouchPath strokePath = new TouchPath();


    private int brushWidth = 30;


    private int edgeStyle = BRUSH_STYLE_SOLID;

    /**
     * 1 just after a press, 2 while a stroke is being drawn, 3 after release, 0 once the first
     * preview frame after a press has been drawn; the magnifier preview is drawn only in states 1
     * and 2.
     */
    private int touchState = 3;


    /**
     * 1 after redo and 2 after undo; onDraw resets it to 0 once it has acted on it.
     */
    private int lastAction = 0;


    private int brushMode = BRUSH_MODE_ADD;


    private boolean multiTouch = false;


    final Context context;


    private boolean dirty = false;


    private Paint maskPaint;

    final PointF lastPoint = new PointF();


    final PointF pinchCenter = new PointF();

    final PointF lastTouchPoint = new PointF();


    float scaleDelta = 0;


    float defaultScale = 1f;

    float scale = 1f;


    private Paint previewMaskPaint;

    private Paint outlinePaint;


    float previousDistance = 0;


    Matrix imageMatrix;

    final float[] defaultTranslate = {0f, 0f};

    final float[] translate = {0f, 0f};


    /**
     * Left, top, right and bottom of the displayed image in view pixels, recomputed by
     * applyTransform and used by onTouch to map touches back into image space.
     */
    public final float[] bounds = new float[4];


    float currentScale = 1f;


    /**
     * The first onDraw computes the transform, because getWidth and getHeight are only meaningful
     * after layout.
     */
    boolean needsInit = true;


    int pointerCount = 0;


    private boolean moveMode = false;


    private boolean blackAndWhite = false;


    private boolean addMode = true;


    private boolean active = true;

    boolean undoEnabled = false;

    boolean redoEnabled = false;

    boolean resetEnabled = false;

    boolean fullEnabled = false;
    private Paint circlePaint;


    OnChangesView changesListener;

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
    }



    /**
     * Distance in pixels between the first two pointers; callers must ensure at least two pointers
     * are down.
     */
    private float spacing(MotionEvent event) {
        float xx = event.getX(0) - event.getX(1);
        float yy = event.getY(0) - event.getY(1);

        return (float) Math.sqrt(xx * xx + yy * yy);
    }

    /**
     * Writes into the given point instead of allocating one, so it can run on every pointer-down
     * event.
     */
    private void computeMidpoint(PointF pp, MotionEvent event) {
        float xx = event.getX(0) + event.getX(1);
        float yy = event.getY(0) + event.getY(1);

        pp.set(xx / 2, yy / 2);
    }

    /**
     * Clears the canvas, then copies the overlay at the origin. If the overlay is null or
     * recycled, nothing happens, so the canvas is not cleared either.
     */
    private void drawOverlay(Canvas canvas) {
        if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.drawBitmap(overlayBitmap, 0, 0, null);
        }
    }

    /**
     * Called from the constructor; sets up every paint, makes the view focusable and registers it
     * as its own touch listener. It uses matrix scaling so onDraw can place bitmaps with
     * imageMatrix.
     */
    private void initPaints() {
        touchPaint = new Paint();
        touchPaint.setColor(Color.WHITE);

        touchPaint.setStrokeWidth(brushWidth);
        touchPaint.setAlpha(0xFF);

        touchPaint.setAntiAlias(true);
        touchPaint.setDither(true);
        touchPaint.setStyle(Paint.Style.STROKE);
        touchPaint.setStrokeJoin(Paint.Join.ROUND);
        touchPaint.setStrokeCap(Paint.Cap.ROUND);

        previewMaskPaint = new Paint();
        previewMaskPaint.setAntiAlias(true);
        previewMaskPaint.setDither(true);
        previewMaskPaint.setStyle(Paint.Style.FILL);
        previewMaskPaint.setStrokeWidth(1);
        previewMaskPaint.setColor(Color.WHITE);
        previewMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        circlePaint = new Paint();
        circlePaint.setDither(true);
        circlePaint.setAntiAlias(true);

        outlinePaint = new Paint();
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setStrokeWidth(5);

        maskPaint = new Paint();
        // Colour matrix for maskPaint: each row uses only the input alpha column, so the output
        // depends on where strokes have made the result opaque, not on their colour.
        final float[] array = new float[]{
                0.00f, 0.00f, 0.00f, 0.957f, 0.00f,
                0.00f, 0.00f, 0.00f, 0.00f, 0.00f,
                0.00f, 0.00f, 0.00f, 0.69f, 0.00f,
                0.00f, 0.00f, 0.00f, 0.5f, 0.00f
        };
        final ColorMatrixColorFilter filter = new ColorMatrixColorFilter(new ColorMatrix(array));

        maskPaint.setColorFilter(filter);
        maskPaint.setAntiAlias(true);

        setFocusable(true);
        setFocusableInTouchMode(true);

        setOnTouchListener(this);
        setScaleType(ImageView.ScaleType.MATRIX);

        // Magnifier ring image, scaled into the preview canvas in onDraw and recycled by release.
        circleBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.splash_circle);

        imageMatrix = getImageMatrix();
    }

    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Once called, onDraw stops after the superclass draw, because active becomes false. The
     * result bitmap is recycled only when includeResult is true, but the reference is dropped in
     * both cases, so a caller that kept it via getResultBitmap still owns it.
     */
    public void release(final boolean includeResult) {
        active = false;

        sourceBitmap = null;
        overlayBitmap = null;
        currentPath = null;

        resultCanvas = null;
        previewCanvas = null;

        if (includeResult) {
            recycleBitmap(resultBitmap);
        }

        resultBitmap = null;

        recycleBitmap(circleBitmap);

        if (previewMaskBitmap != null && !previewMaskBitmap.isRecycled()) {
            previewMaskBitmap.recycle();
        }

        previewMaskBitmap = null;
    }

    public Bitmap getResultBitmap() {
        return resultBitmap;
    }

    public void refreshTransform() {
        applyTransform(true, 0, 0);
    }

    /**
     * Builds imageMatrix as scale around a pivot followed by translate, then maps the view corners
     * through it to get the displayed bounds. With isDefault the pivot is the view centre;
     * otherwise sx, sy.
     */
    public void applyTransform(final boolean isDefault, final float sx, final float sy) {
        bounds[0] = 0;
        bounds[1] = 0;
        bounds[2] = getWidth();
        bounds[3] = getHeight();

        // scaleDelta is the uncommitted pinch change. Example: scale 9.5 and delta 1.0 give 10.5,
        // which is clamped to 10 with the delta dropped, so further pinching starts from 10.
        float targetScale = scale + scaleDelta;

        // check min/max scale
        if (targetScale < 0.5f) {
            scaleDelta = 0;
            scale = targetScale = 0.5f;
        }

        if (targetScale > 10.0f) {
            scaleDelta = 0;
            scale = targetScale = 10.0f;
        }

        // scale around the view centre or the given pivot
        if (isDefault) {
            imageMatrix.setScale(targetScale, targetScale, bounds[2] / 2f, bounds[3] / 2f);
        } else {
            imageMatrix.setScale(targetScale, targetScale, sx, sy);
        }

        // Translation is applied after scaling, so translate values are in screen pixels
        // regardless of zoom.
        imageMatrix.postTranslate(translate[0], translate[1]);

        // update the displayed image bounds
        imageMatrix.mapPoints(bounds);

        // Stored so that new strokes can divide the brush width by it.
        currentScale = targetScale;
    }

    /**
     * Resets the image transformation.
     */
    public void resetTransform() {
        translate[0] = defaultTranslate[0];
        translate[1] = defaultTranslate[1];

        scaleDelta = 0;
        scale = defaultScale;

        // Recomputing the matrix before invalidate makes the next frame and the next touch mapping
        // use the default transform.
        refreshTransform();
        invalidate();

        if (fullEnabled) {
            fullEnabled = false;
            final OnChangesView listener = changesListener;
            if (listener != null) {
                listener.Full(false);
            }
        }
    }

    @Override
    public void onDraw(final Canvas canvas) {
        // A failure in the superclass draw is logged and does not stop the custom drawing below.
        try {
            super.onDraw(canvas);
        } catch (final Throwable t) {
            t.printStackTrace();
        }

        // sanity check
        if (!active) {
            return;
        }

        try {

            if (blackAndWhite) {
                canvas.drawColor(Color.BLACK);
            } else {
                canvas.drawColor(Color.TRANSPARENT);
            }

            // Deferred to the first frame so getWidth and getHeight give real sizes for the
            // bounds.
            if (needsInit) {
                needsInit = false;
                refreshTransform();
            }

            // sanity check
            if (sourceBitmap == null) {
                return;
            }

            if (sourceBitmap.isRecycled()) {
                return;
            }

            // may have been reset
            if (resultBitmap == null || resultBitmap.isRecycled()) {
                // make transparent (0x00) bitmap
                resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                // The result is recreated at the source size whenever it is missing or recycled,
                // then seeded with the overlay, so any earlier strokes are gone until an undo
                // replay.
                resultCanvas = new Canvas(resultBitmap);

                drawOverlay(resultCanvas);
            }

            // sanity check
            if (resultBitmap == null) {
                return;
            }

            if (resultBitmap.isRecycled()) {
                return;
            }

            // In move mode no strokes are painted; the existing result is just redrawn under the
            // current transform.
            if (!moveMode) {
                // hard coded for 2 recent paths used for undo/redo
                final ArrayList<TouchPath> recentPaths = this.recentPaths;

                // setPaintEdgeStyle overwrites the edgeStyle field while replaying paths, so the
                // user's chosen style is saved here and restored at the end.
                final int edgeStyle = this.edgeStyle;

                // Set by undo: the overlay is redrawn over the result and every remaining stroke
                // is replayed in order, each with its own mode, edge style and size.
                if (redrawAll) {
                    // erase path and rewind
                    drawOverlay(resultCanvas);

                    for (final TouchPath path : allPaths) {
                        if (path == null || path.isEmpty()) {
                            continue;
                        }

                        final int pathEdgeStyle = path.getStyle();

                        setPaintEdgeStyle(pathEdgeStyle);

                        // Blurred strokes are drawn 5 pixels narrower to allow for the blur
                        // spread, with a floor of 1. Example: size 4 gives -1, so 1 is used.
                        if (pathEdgeStyle == BRUSH_STYLE_BLUR) {
                            float size = path.getBrushSize() - 5f;
                            if (size < 1) {
                                size = 1;
                            }

                            touchPaint.setStrokeWidth(size);
                        } else {
                            touchPaint.setStrokeWidth(path.getBrushSize());
                        }

                        // Erase strokes use CLEAR, which makes result pixels transparent again
                        // instead of painting over them.
                        if (path.getMode() == BRUSH_MODE_ADD) {
                            // add mode
                            touchPaint.setXfermode(null);
                        } else {
                            // erase mode
                            touchPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                        }

                        resultCanvas.drawPath(path, touchPaint);
                    }

                    // restore the current mode
                    if (addMode) {
                        touchPaint.setXfermode(null);
                    } else {
                        touchPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                    }

                    // lastAction is 2 right after undo, so the full replay runs for one frame and
                    // then stops.
                    if (lastAction == 2) {
                        redrawAll = false;
                    }

                    OnChangesView listener = changesListener;
                    if (listener != null) {
                        listener.Paint();
                    }
                } else if (lastAction == 1) {
                    // redraw last action
                    for (final TouchPath path : recentPaths) {
                        // Redo branch: the path just restored by redo is drawn over the existing
                        // result, which already has all earlier strokes, so no clearing or full
                        // replay is needed.
                        if (path == null || path.isEmpty()) {
                            continue;
                        }

                        final int pathEdgeStyle = path.getStyle();

                        setPaintEdgeStyle(pathEdgeStyle);

                        if (pathEdgeStyle == BRUSH_STYLE_BLUR) {
                            float size = path.getBrushSize() - 5f;
                            if (size < 1) {
                                size = 1;
                            }

                            touchPaint.setStrokeWidth(size);
                        } else {
                            touchPaint.setStrokeWidth(path.getBrushSize());
                        }

                        if (path.getMode() == BRUSH_MODE_ADD) {
                            // add mode
                            touchPaint.setXfermode(null);
                        } else {
                            // erase mode
                            touchPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                        }

                        resultCanvas.drawPath(path, touchPaint);
                    }

                    // restore the current mode
                    if (addMode) {
                        touchPaint.setXfermode(null);
                    } else {
                        touchPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                    }

                    OnChangesView listener = changesListener;
                    if (listener != null) {
                        listener.Paint();
                    }
                } else {
                    // draw active stroke
                    if (strokePath != null && !strokePath.isEmpty() && currentPath != null && !currentPath.isEmpty()) {
                        // load current paint style
                        final int pathEdgeStyle = currentPath.getStyle();

                        // Draws only when both the new segments and the owning stroke are
                        // non-empty, using the stroke's own style and size.
                        setPaintEdgeStyle(pathEdgeStyle);

                        if (pathEdgeStyle == BRUSH_STYLE_BLUR) {
                            float size = currentPath.getBrushSize() - 5f;
                            if (size < 1) {
                                size = 1;
                            }

                            touchPaint.setStrokeWidth(size);
                        } else {
                            touchPaint.setStrokeWidth(currentPath.getBrushSize());
                        }

                        // After painting, the segment buffer is restarted at the last touch point,
                        // so the next frame continues the line without redrawing it.
                        resultCanvas.drawPath(strokePath, touchPaint);

                        strokePath.reset();
                        strokePath.moveTo(lastTouchPoint.x, lastTouchPoint.y);
                    }
                }

                // Cleared every frame whether or not it was handled, so a redo draw happens at
                // most once.
                lastAction = 0;

                // load current paint style
                setPaintEdgeStyle(edgeStyle);
            }

            // In black-and-white mode only the result is shown over black, because erased areas
            // must stay black rather than showing the source.
            if (blackAndWhite) {
                // can't use source because of erase
                canvas.drawBitmap(resultBitmap, imageMatrix, null);
            } else {
                // draw source with alpha mask
                canvas.drawBitmap(sourceBitmap, imageMatrix, null);
                // Source first, then the result through maskPaint, so only the painted areas of
                // the mask change the displayed photo.
                canvas.drawBitmap(resultBitmap, imageMatrix, maskPaint);
            }

            // sanity check
            if (touchListener == null) {
                // nothing to do with these next drawing operations
                return;
            }

            // sanity check
            if (touchState != 1 && touchState != 2) {
                // The magnifier needs a touch listener, an active press or stroke, and a preview
                // canvas; otherwise the frame ends here.
                return;
            }

            // sanity check
            if (previewCanvas == null) {
                return;
            }

            TouchPath path = currentPath;

            // fall back to the last drawn path
            if (path == null || path.isEmpty()) {
                // After release currentPath is null, so the brush size is taken from the newest
                // committed stroke; with no strokes the preview is skipped.
                final int sz = allPaths.size();
                if (sz <= 0) {
                    return;
                }

                path = allPaths.get(sz - 1);
            }

            final Canvas previewCanvas = this.previewCanvas;

            // sanity check
            if (previewCanvas == null) {
                return;
            }

            // make preview bitmap
            final int previewCanvasWidth = previewCanvas.getWidth();

            // source rect
            int previewRectWidth = (int) (path.getBrushSize() / 100f * previewCanvasWidth);
            // The sampled square is the brush size as a percentage of the preview width. Example:
            // brush 30 on a 300-pixel preview gives 90 pixels.
            final int previewRectZoom;

            // If the square exceeds the source width or height, it is capped to that side, and
            // previewRectZoom records the ratio times 100. Example: 600 on a 400-wide source gives
            // 150 and a 400-pixel square.
            if (previewRectWidth > sourceBitmap.getWidth()) {
                previewRectZoom = previewRectWidth * 100 / sourceBitmap.getWidth();

                previewRectWidth = sourceBitmap.getWidth();
            } else if (previewRectWidth > sourceBitmap.getHeight()) {
                previewRectZoom = previewRectWidth * 100 / sourceBitmap.getHeight();

                previewRectWidth = sourceBitmap.getHeight();
            } else {
                previewRectZoom = 100;
            }

            previewCanvas.drawColor(Color.BLACK);

            // source and result bitmap in preview bitmap
            final float previewRectHalfWidth = previewRectWidth / 2f;

            // Square centred on the last touch point in the same coordinates as the strokes, so
            // the preview follows the brush.
            final Rect previewPatchRectSource = new Rect((int) (lastTouchPoint.x - previewRectHalfWidth), (int) (lastTouchPoint.y - previewRectHalfWidth), (int) (lastTouchPoint.x + previewRectHalfWidth), (int) (lastTouchPoint.y + previewRectHalfWidth));
            final Rect previewPatchRectDest = new Rect(0, 0, previewCanvas.getWidth(), previewCanvas.getHeight());

            // Source and result are drawn into the preview exactly as in the main view, scaled up
            // to fill it.
            previewCanvas.drawBitmap(sourceBitmap, previewPatchRectSource, previewPatchRectDest, null);
            previewCanvas.drawBitmap(resultBitmap, previewPatchRectSource, previewPatchRectDest, maskPaint);

            // draw the magnifier circle
            if (circleBitmap != null && !circleBitmap.isRecycled()) {
                // The ring is centred in the preview with a side of previewRectZoom pixels; the
                // preview is assumed square, because width is used for both axes.
                final int maskLeft = (int) ((previewCanvasWidth - previewRectZoom) / 2f);
                final int maskRight = (int) ((previewCanvasWidth + previewRectZoom) / 2f);
                final int maskTop = maskLeft;
                final int maskBottom = maskRight;

                final Rect src = new Rect(0, 0, circleBitmap.getWidth(), circleBitmap.getHeight());
                final Rect dest = new Rect(maskLeft, maskTop, maskRight, maskBottom);

                previewCanvas.drawBitmap(circleBitmap, src, dest, circlePaint);
            }

            // draw preview circle mask
            if (previewMaskBitmap == null || previewMaskBitmap.isRecycled() || circleBitmap.getWidth() != previewCanvasWidth) {
                // The circular mask is rebuilt when missing, recycled, or when the ring image
                // width differs from the preview width, and is otherwise reused across frames.
                recycleBitmap(previewMaskBitmap);

                previewMaskBitmap = Bitmap.createBitmap(previewCanvasWidth, previewCanvasWidth, Bitmap.Config.ARGB_4444);

                final Canvas c = new Canvas(previewMaskBitmap);
                c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                final Paint p = new Paint();
                p.setStyle(Paint.Style.FILL);
                p.setColor(Color.WHITE);

                c.drawCircle(previewCanvasWidth / 2f, previewCanvasWidth / 2f, previewCanvasWidth / 2f - 1, p);
            }

            // DST_IN with a white disc keeps only the pixels inside the circle and makes the
            // preview corners transparent.
            previewCanvas.drawBitmap(previewMaskBitmap, 0, 0, previewMaskPaint);

            // draw an outline around the preview circle
            previewCanvas.drawCircle(previewCanvasWidth / 2f, previewCanvasWidth / 2f, previewCanvasWidth / 2f - 3, outlinePaint);

            // A press that never moves shows the preview for one frame; the state then drops to 0,
            // so later frames skip it until drawing starts.
            if (touchState == 1) {
                touchState = 0;
            }
        } catch (final Exception e) {
            e.printStackTrace();
        } catch (final Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Always returns true, so the view receives the whole gesture.
        final int pointerCount = event.getPointerCount();

        // map the touch point into view coordinates of the unscaled image
        final float x = (event.getX() - bounds[0]) / (bounds[2] - bounds[0]) * getWidth();
        // The touch is mapped from the displayed bounds back to unscaled view coordinates.
        // Example: width 400, bounds -200 to 600, touch at 0 gives (0+200)/800*400 = 100.
        final float y = (event.getY() - bounds[1]) / (bounds[3] - bounds[1]) * getHeight();

        switch (event.getActionMasked()) {
            // secondary pointer pressed
            case MotionEvent.ACTION_POINTER_DOWN:
                // The first pinch move starts from a clean baseline: the pending delta is folded
                // into scale and previousDistance is zeroed.
                if (pointerCount >= 1) {
                    // declare multitouch to prevent random path add
                    multiTouch = true;

                    // if there's a current scale, apply it
                    scale += scaleDelta;

                    // squash scale
                    scaleDelta = 0f;
                    previousDistance = 0f;

                    // multi touch scroll
                    computeMidpoint(pinchCenter, event);

                    // refresh pointer count
                    this.pointerCount = pointerCount;
                }
                break;
            // first press
            case MotionEvent.ACTION_DOWN:
                // if there's a current scale, apply it
                scale += scaleDelta;

                // touch state
                touchState = 1;
                // A new press clears multiTouch, so a later single-finger move can draw again.
                multiTouch = false;

                lastPoint.set(event.getX(), event.getY());
                lastTouchPoint.set(x, y);

                scaleDelta = 0;

                this.pointerCount = 1;

                // Refreshes bounds now that the pending scale has been committed.
                refreshTransform();

                break;
            // last pointer released
            case MotionEvent.ACTION_UP: {
                // Ending the stroke means the next move starts a new path; the stroke stays in
                // allPaths.
                currentPath = null;

                touchState = 3;

                lastPoint.set(event.getX(), event.getY());

                // update image
                OnTouchViewListener listener = touchListener;

                if (listener != null) {
                    listener.onTouchUpdate();
                }

                break;
            }
            // secondary pointer released
            case MotionEvent.ACTION_POINTER_UP: {
                // update image
                OnTouchViewListener listener = touchListener;
                if (listener != null) {
                    listener.onTouchUpdate();
                }

                // Moves the state out of 1 or 2 so the magnifier stops drawing.
                touchState = 3;

                break;
            }
            case MotionEvent.ACTION_MOVE:
                // When the pointer count changes, this event only records the new count, which
                // avoids a jump when a finger lifts or lands.
                if (this.pointerCount != pointerCount) {
                    this.pointerCount = pointerCount;

                    break;
                }

                // possible pinch gesture
                if (multiTouch) {
                    final OnTouchViewListener listener = touchListener;
                    if (listener != null) {
                        listener.onTouchUpdate();
                    }

                    // disregard
                    if (pointerCount <= 1) {
                        // Once multi-touch has started, a single remaining finger neither pans nor
                        // draws until a new press.
                        break;
                    }

                    // check if first move in pinch gesture
                    if (previousDistance == 0) {
                        // The first pinch move seeds the distance and anchor point, so its own
                        // scale and pan changes are zero.
                        previousDistance = spacing(event);
                        lastPoint.set(event.getX(), event.getY());
                    }

                    // update scale delta
                    float newDistance = spacing(event);

                    // Relative change in finger spread. Example: spread going from 200 to 220 adds
                    // 0.1 to scaleDelta.
                    scaleDelta += newDistance / previousDistance - 1f;
                    previousDistance = newDistance;

                    // scroll
                    translate[0] += event.getX() - lastPoint.x;
                    // Pans by the raw screen movement of the first pointer since the last move.
                    translate[1] += event.getY() - lastPoint.y;

                    lastPoint.set(event.getX(), event.getY());

                    // apply transform
                    refreshTransform();

                    // Listeners hear only about state changes, not every move, because each flag
                    // is checked before it is set.
                    if (!resetEnabled) {
                        resetEnabled = true;

                        final OnChangesView control = changesListener;
                        if (control != null) {
                            control.Reset(true);
                        }
                    }

                    if (!fullEnabled) {
                        fullEnabled = true;

                        final OnChangesView control = changesListener;
                        if (control != null) {
                            control.Full(true);
                        }
                    }

                    invalidate();
                } else if (moveMode) {
                    // scroll
                    translate[0] += event.getX() - lastPoint.x;
                    // One-finger panning in move mode works like the pinch pan, without a scale
                    // change.
                    translate[1] += event.getY() - lastPoint.y;

                    lastPoint.set(event.getX(), event.getY());

                    // apply transform
                    refreshTransform();

                    if (!resetEnabled) {
                        resetEnabled = true;
                        final OnChangesView control = changesListener;

                        if (control != null) {
                            control.Reset(true);
                        }
                    }

                    if (!fullEnabled) {
                        fullEnabled = true;
                        final OnChangesView control = changesListener;

                        if (control != null) {
                            control.Full(true);
                        }
                    }

                    invalidate();
                } else {
                    // create path if needed ..
                    if (currentPath == null) {
                        // create new path
                        currentPath = new TouchPath();
                        currentPath.reset();

                        // A new stroke makes the undone strokes unreachable, so redo history is
                        // discarded.
                        redoPaths.clear();

                        // set mode and size
                        currentPath.setMode(brushMode);
                        currentPath.setStyle(edgeStyle);
                        // Width is divided by the current zoom so the stroke looks the same width
                        // on screen. Example: 30 at scale 2 gives 15 in image space.
                        currentPath.setBrushSize(brushWidth / currentScale);

                        // add path
                        recentPaths.add(currentPath);
                        // After each add, removing the oldest entry at size 2 or more keeps at
                        // most one path in recentPaths.
                        allPaths.add(currentPath);

                        // release recent
                        if (recentPaths.size() >= 2) {
                            // releases recent paths to restrict the memory stack
                            recentPaths.remove(0);
                        }

                        // move path
                        strokePath.reset();
                        // Both paths start at the press point so the first segment has an origin.
                        strokePath.moveTo(x, y);
                        currentPath.moveTo(x, y);

                        // Each control flag is sent to the listener only when its state changes.
                        if (redoEnabled) {
                            redoEnabled = false;
                            final OnChangesView control = changesListener;

                            if (control != null) {
                                control.Redo(false);
                            }
                        }

                        if (!resetEnabled) {
                            resetEnabled = true;
                            final OnChangesView control = changesListener;

                            if (control != null) {
                                control.Reset(true);
                            }
                        }

                        if (!undoEnabled) {
                            undoEnabled = true;
                            final OnChangesView control = changesListener;

                            if (control != null) {
                                control.Undo(true);
                            }
                        }

                        // Refreshes bounds after the flag callbacks, before the point delta check
                        // below.
                        refreshTransform();
                    }

                    // dx holds the vertical change and dy the horizontal one; a segment is added
                    // only when either is at least 3 pixels, which filters out jitter.
                    final float dx = Math.abs(lastTouchPoint.y - y);
                    final float dy = Math.abs(lastTouchPoint.x - x);

                    // 1. basic x,y delta using path.quadTo
                    // 2. lastTouchPoint compares with current points for speed
                    // 3. the touch states indicates if it's a click or draw
                    if (dy >= 3 || dx >= 3) {
                        // The listener receives raw screen coordinates, not the mapped ones used
                        // for the path.
                        OnTouchViewListener listener = touchListener;
                        if (listener != null) {
                            listener.onPointDrawn(new PointF(event.getX(), event.getY()));
                        }

                        // average current and last point
                        final float cx = (lastTouchPoint.y + y) / 2f;
                        // The control point is the midpoint of the previous and current points (cy
                        // holds the x average, cx the y average), which gives a smooth curve
                        // ending at the current point.
                        final float cy = (lastTouchPoint.x + x) / 2f;

                        // draw
                        strokePath.quadTo(cy, cx, x, y);
                        currentPath.quadTo(cy, cx, x, y);

                        // touch state
                        touchState = 2;

                        // Both the raw point and the mapped point advance only when a segment was
                        // added, so small moves build up until they cross the threshold.
                        lastPoint.set(event.getX(), event.getY());
                        lastTouchPoint.set(x, y);

                        dirty = true;

                        invalidate();
                    }

                    // Called for every move event, including those below the segment threshold.
                    strokePath.updateBounds(x, y);
                }
                break;
        }

        return true;
    }

    public void setColorSplashImageViewOnTouchListener(final OnTouchViewListener listener) {
        touchListener = listener;
    }

    /**
     * Moves the newest undone stroke back into allPaths and marks it for an incremental redraw on
     * the next frame, without replaying the list.
     */
    public void redo() {
        if (redoPaths.size() > 0) {
            allPaths.add(redoPaths.remove(redoPaths.size() - 1));

            // add to recent for undo
            recentPaths.add(allPaths.get(allPaths.size() - 1));

            // Same one-entry limit as for new strokes.
            if (recentPaths.size() >= 2) {
                recentPaths.remove(0);
            }

            lastAction = 1;

            // update controls ui
            if (redoPaths.size() == 0) {
                redoEnabled = false;

                OnChangesView listener = changesListener;
                if (listener != null) {
                    listener.Redo(false);
                }
            }

            if (!undoEnabled) {
                undoEnabled = true;
                final OnChangesView listener = changesListener;

                if (listener != null) {
                    listener.Undo(true);
                }
            }

            dirty = true;

            invalidate();
        }
    }

    /**
     * Clears all stroke history, restores the default pan and zoom, and redraws the overlay into
     * the result. Then it turns off every control through the listener.
     */
    public void reset() {
        allPaths.clear();
        redoPaths.clear();
        recentPaths.clear();

        currentPath = null;

        // reset scroll
        translate[0] = defaultTranslate[0];
        translate[1] = defaultTranslate[1];

        // reset scale
        scaleDelta = 0;
        scale = defaultScale;

        // The overlay redraw is the only thing that clears old strokes from the result, and it
        // needs a live source because resultCanvas is only built with one.
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            drawOverlay(resultCanvas);
        }

        refreshTransform();
        invalidate();

        if (undoEnabled) {
            undoEnabled = false;

            final OnChangesView control = changesListener;
            if (control != null) {
                control.Undo(false);
            }
        }

        if (redoEnabled) {
            redoEnabled = false;

            final OnChangesView listener = changesListener;
            if (listener != null) {
                listener.Redo(false);
            }
        }

        if (resetEnabled) {
            resetEnabled = false;

            final OnChangesView listener = changesListener;
            if (listener != null) {
                listener.Reset(false);
            }
        }

        if (fullEnabled) {
            fullEnabled = false;

            final OnChangesView listener = changesListener;
            if (listener != null) {
                listener.Full(false);
            }
        }

        // Toggles instead of setting, so two resets in a row return it to its prior value.
        dirty = !dirty;
    }

    /**
     * Affects both new strokes, through brushMode, and the paint used for the live stroke; replays
     * restore this mode after drawing.
     */
    public void setAddMode(boolean addMode) {
        this.addMode = addMode;

        if (addMode) {
            brushMode = BRUSH_MODE_ADD;

            // add mode
            touchPaint.setXfermode(null);
        } else {
            // eraser mode
            touchPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            brushMode = BRUSH_MODE_ERASER;
        }
    }

    /**
     * Takes effect on the next frame, which chooses the drawing path in onDraw.
     */
    public void setBlackAndWhiteMode(final boolean isInBwMode) {
        blackAndWhite = isInBwMode;
        invalidate();
    }

    public void setControlStateListener(final OnChangesView listener) {
        changesListener = listener;
    }

    /**
     * Becomes the zoom that resetTransform and reset return to, and is applied at once with any
     * pending pinch delta dropped.
     */
    public void setDefaultScale(final float factor) {
        defaultScale = factor;

        scaleDelta = 0;
        scale = defaultScale;

        refreshTransform();
        invalidate();
    }

    /**
     * Becomes the pan that reset returns to and replaces the current pan; unlike setDefaultScale
     * it does not invalidate.
     */
    public void setDefaultTranslate(final float x, final float y) {
        defaultTranslate[0] = x;
        defaultTranslate[1] = y;

        translate[0] = x;
        translate[1] = y;

        refreshTransform();
    }

    /**
     * A new result is always created at the source size and seeded with the overlay, so earlier
     * strokes are not carried over. A null or recycled source leaves sourceBitmap null, and onDraw
     * then draws nothing custom.
     */
    public void setImageBitmap(final Bitmap source, final Bitmap bitmap) {
        sourceBitmap = source;

        // overlay drawn as the initial state of the result bitmap
        overlayBitmap = bitmap;

        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            // make transparent (0x00) bitmap
            resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            resultCanvas = new Canvas(resultBitmap);

            drawOverlay(resultCanvas);
        } else {
            sourceBitmap = null;
        }
    }

    /**
     * Read by both onTouch and onDraw; while true, single-finger moves pan instead of drawing.
     */
    public void setMoveMode(final boolean isMoveMode) {
        moveMode = isMoveMode;
    }

    /**
     * Maps a caller style code to one of the two edge styles and updates the paint's mask filter
     * to match.
     */
    public void setPaintBrushStyle(final int paintStyle) {
        // styles 1 and 3 use the blurred edge, all others the solid one
        if (paintStyle != 1 && paintStyle != 3) {
            edgeStyle = BRUSH_STYLE_SOLID;

            touchPaint.setMaskFilter(null);
            return;
        }

        edgeStyle = BRUSH_STYLE_BLUR;

        touchPaint.setMaskFilter(new BlurMaskFilter(5, BlurMaskFilter.Blur.NORMAL));
    }

    /**
     * Sets the paint edge.
     *
     * @param paintStyle - see {@link #BRUSH_STYLE_SOLID}
     *                   and {@link #BRUSH_STYLE_BLUR}
     */
    public void setPaintEdgeStyle(final int paintStyle) {
        // check instructions
        if (edgeStyle != paintStyle) {
            // clear and reset style
            if (paintStyle == BRUSH_STYLE_SOLID) {
                // The field is updated only when the style differs, so edgeStyle always matches
                // the mask filter currently on touchPaint.
                touchPaint.setMaskFilter(null);
            } else if (paintStyle == BRUSH_STYLE_BLUR) {
                touchPaint.setMaskFilter(new BlurMaskFilter(5, BlurMaskFilter.Blur.NORMAL));
            }

            // set style
            edgeStyle = paintStyle;
        }
    }

    /**
     * The canvas must be set for the magnifier preview to draw; its size sets the preview scale.
     */
    public void setPreviewCanvas(final Canvas canvas, final int resourceId) {
        this.previewCanvas = canvas;
    }

    /**
     * Changes the stroke in progress too, but with the raw width, not divided by currentScale as
     * at stroke creation.
     */
    public void setStrokeWidth(final int width) {
        // store
        brushWidth = width;

        // sanity check
        if (currentPath == null) {
            return;
        }

        // store
        currentPath.setBrushSize(width);
    }

    /**
     * Removes the newest stroke and asks the next frame to rebuild the result from the overlay and
     * all remaining strokes.
     */
    public void undo() {
        if (allPaths.size() > 0) {
            final TouchPath path = allPaths.remove(allPaths.size() - 1);

            redoPaths.add(path);

            if (recentPaths.size() > 0) {
                recentPaths.remove(recentPaths.size() - 1);
            }

            redrawAll = true;
            lastAction = 2;

            // Drops any unpainted live segments so they cannot be drawn after the replay.
            strokePath.reset();

            // update controls ui
            if (!redoEnabled) {
                redoEnabled = true;

                final OnChangesView control = changesListener;
                if (control != null) {
                    control.Redo(true);
                }
            }

            // reset as needed
            if (allPaths.size() == 0) {
                undoEnabled = false;

                final OnChangesView listener = changesListener;
                if (listener != null) {
                    listener.Undo(false);
                }
            }

            dirty = true;

            invalidate();
        }
    }

    /**
     * Gets each drawn point in screen coordinates, and an update call on release, secondary
     * release and each pinch move.
     */
    public interface OnTouchViewListener {
        void onPointDrawn(PointF point);
        void onTouchUpdate();
    }

    /**
     * Each boolean method enables or disables a control; Paint is called after onDraw replays
     * strokes for redo or undo.
     */
    public interface OnChangesView {
        void Full(boolean enabled);

        void Paint();

        void Redo(boolean enabled);

        void Reset(boolean enabled);

        void Undo(boolean enabled);
    }
}
