/*
 * A touch-driven drawing overlay that records freehand strokes, glowing strokes, dashed strokes,
 * an eraser, stamped icon trails and text laid along a finger path. Each gesture becomes a
 * DoodleSegment on undoStack, and onDraw repaints every committed segment, then the in-progress
 * gesture for the current drawMode. Text mode is handled inline in onTouchEvent; the other modes
 * pass through onPressDown, onMove and onRelease, which share currentPath, prevX/prevY and
 * currentPoints. Most setters end in setBrushDrawingMode(true), which makes the view visible and
 * rebuilds the paints through updatePaints.
 */
package draravex.instamag.photo.collage.maker.grid.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader.TileMode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import draravex.instamag.photo.collage.maker.grid.listener.BrushViewChangeListener;
import draravex.instamag.photo.collage.maker.grid.model.DoodleTextStyleModel;
import draravex.instamag.photo.collage.maker.grid.utils.SystemUtil;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * The view starts GONE and ignores touches until setBrushDrawingMode(true) or a setter that calls
 * it turns drawing on. drawMode selects the behaviour: 1 plain stroke, 2 white stroke with a
 * coloured outer blur, 3 icon stamping, 4 the CLEAR-mode paints set by brushEraser, 5 dashed
 * stroke and 6 text along the path.
 */
public class BrushDrawingView extends View {
    private float brushSize = 25.0f;
    private float eraserSize = 25.0f;
    private boolean drawingEnabled;
    private float lastX, lastY;

    /**
     * Compared only against the literal values 1 to 6; any other value records strokes with
     * brushPaint but draws no live preview while the finger moves.
     */
    private int drawMode;
    private int opacity = 255;
    private Paint bitmapPaint;
    private Paint blurPaint;
    private Paint brushPaint;
    private Paint dashPaint;
    private Canvas bitmapCanvas;
    private BrushViewChangeListener listener;
    /**
     * Flat list of every committed Point across all segments, kept in step by undo and redo;
     * onDraw does not read it, and its size is what getSizeOfPaths reports.
     */
    private Stack points = new Stack();
    /**
     * Committed gestures, in the order onDraw paints them; undo moves the top segment to
     * redoStack, and any new press clears redoStack.
     */
    private Stack undoStack = new Stack();
    private Stack redoStack = new Stack();
    private Path currentPath;
    private Path textPath = new Path();
    private float prevX, prevY;
    /**
     * Field initializers run after the View constructor, so getContext() is already set here.
     */
    private int iconSize = SystemUtil.dpToPx(getContext(), 25);
    private int iconSpacing = SystemUtil.dpToPx(getContext(), 3);
    /**
     * Position of the last stamped icon in mode 3; onRelease resets it to 0, so the first icon of
     * a gesture needs a move far enough from the origin, not from the press point.
     */
    private float anchorX;
    private float anchorY;
    /**
     * Supplies the icon bitmaps for mode 3; onMove dereferences it without a null check, so it
     * must be set before drawing in that mode.
     */
    private DrawBitmapModel magicBrush = null;
    /**
     * Points produced by the gesture in progress (icons or text characters); they are copied into
     * a DoodleSegment on release and then cleared.
     */
    private List currentPoints = new ArrayList();

    /**
     * Reused for every bitmap draw in onDraw to avoid allocating a Rect per icon per frame.
     */
    private Rect bitmapRect = new Rect();
    private Paint textStrokePaint; // Paint riêng cho stroke
    private Paint textBgPaint;     // Paint riêng cho bg
    Paint textPaint;               // Paint riêng cho text
    List colors = new ArrayList();
    /**
     * Text laid down in mode 6; setDoodleStyle replaces it with a trimmed value, and an empty
     * string makes text-mode presses return false.
     */
    String doodleText = "EnterText";
    /**
     * Index of the next character to place; it runs from 0 to the text length inclusive, where the
     * extra slot emits a space.
     */
    private int textIndex = 0;
    /**
     * Next icon index for mode 3, wrapped to the icon list size.
     */
    private int iconIndex = 0;

    Utils utils = new Utils();

    public BrushDrawingView(Context context) {
        this(context, null);
    }

    /**
     * The XML constructor; the single-argument form delegates here with a null attribute set.
     */
    public BrushDrawingView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initPaints();
    }


    /**
     * Places one character at the given point, rotated by angle, and records it in both points and
     * currentPoints.
     */
    private void addTextChar(float newX, float newY, float angle) {
        if (doodleText == null || doodleText.isEmpty()) return;

        // When textIndex equals the length a space is emitted, which separates repeats of the
        // text: for "ABC" the sequence is A, B, C, space, A.
        char nextChar = textIndex < doodleText.length() ? doodleText.charAt(textIndex) : ' ';
        // Each character gets its own copies of the three text paints, so later colour, size or
        // typeface changes leave placed characters unchanged.
        Paint newTextPaint = new Paint(textPaint);
        Paint newTextStrokePaint = new Paint(textStrokePaint);
        Paint newTextBgPaint = new Paint(textBgPaint);

        TextChar textChar = new TextChar(newX, newY, nextChar, angle, newTextPaint, newTextStrokePaint, newTextBgPaint);
        BrushDrawingView.Point point = new BrushDrawingView.Point(textChar);
        this.points.push(point);
        this.currentPoints.add(point);
        textIndex++;
        // Wraps only once the index passes the length, which is what lets the space slot above
        // occur before restarting at 0.
        if (textIndex > doodleText.length()) {
            textIndex = 0; // loop lại chuỗi
        }
    }

    private void drawSegmentPath(Canvas canvas, Path path, Paint paint) {
        canvas.drawPath(path, paint);
    }

    /**
     * Rebuilds stroke settings from the current brushSize and opacity and discards any unfinished
     * path. It sets SRC_OVER on brushPaint and dashPaint, so any setter that reaches here after
     * brushEraser returns those paints to normal blending at brushSize width.
     */
    private void updatePaints() {
        drawingEnabled = true;
        currentPath = new Path();

        brushPaint.setAntiAlias(true);
        brushPaint.setDither(true);
        brushPaint.setStyle(Style.STROKE);
        brushPaint.setStrokeJoin(Join.ROUND);
        brushPaint.setStrokeCap(Cap.ROUND);
        brushPaint.setStrokeWidth(brushSize);
        brushPaint.setAlpha(opacity);
        brushPaint.setXfermode(new PorterDuffXfermode(Mode.SRC_OVER));

        dashPaint.setAntiAlias(true);
        dashPaint.setStyle(Style.STROKE);
        dashPaint.setStrokeWidth(brushSize);
        dashPaint.setAlpha(opacity);
        // Dash pattern scales with the brush: with size 25 it draws 25 on, 50 off, 25 on, 75 off,
        // then repeats.
        dashPaint.setPathEffect(new DashPathEffect(new float[] { brushSize, brushSize * 2, brushSize, brushSize * 3 }, 0.0f));
        dashPaint.setXfermode(new PorterDuffXfermode(Mode.SRC_OVER));

        blurPaint.setAntiAlias(true);
        blurPaint.setDither(true);
        blurPaint.setStyle(Style.STROKE);
        blurPaint.setStrokeJoin(Join.ROUND);
        // Blur radius here is 30, while initPaints uses 25, so the glow widens after the first
        // call to this method.
        blurPaint.setMaskFilter(new BlurMaskFilter(30.0f, BlurMaskFilter.Blur.OUTER));
        blurPaint.setStrokeCap(Cap.ROUND);
        blurPaint.setStrokeWidth(brushSize * 1.1f);
        blurPaint.setAlpha(opacity);
        blurPaint.setXfermode(new PorterDuffXfermode(Mode.SRC_OVER));

        bitmapPaint.setStyle(Style.FILL);
        bitmapPaint.setStrokeJoin(Join.ROUND);
        bitmapPaint.setStrokeCap(Cap.ROUND);
        bitmapPaint.setStrokeWidth(brushSize);
        bitmapPaint.setXfermode(new PorterDuffXfermode(Mode.SRC_OVER));

        // KHÔNG SET MÀU Ở ĐÂY
        textPaint.setTextSize(brushSize);    // chỉ giữ size
        // Text colour is deliberately left alone, so the colour set through setTxtPaintColor
        // survives every rebuild.
        textPaint.setStyle(Style.FILL);      // chỉ giữ style
    }

    /**
     * Creates every paint once, all coloured from the first entry of the fetched sticker colour
     * list, so that list must hold at least one colour.
     */
    private void initPaints() {
        this.colors = utils.fetchTextStickerColor("");
        // The second call replaces the first, so the view draws into a software layer; the blur
        // mask filter and the CLEAR-mode eraser paint are applied within that offscreen layer.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        this.brushPaint = new Paint();
        currentPath = new Path();
        this.brushPaint.setAntiAlias(true);
        this.brushPaint.setDither(true);
        this.brushPaint.setColor((int)colors.get(0));
        this.brushPaint.setStyle(Style.FILL);
        this.brushPaint.setStrokeJoin(Join.ROUND);
        this.brushPaint.setStrokeCap(Cap.ROUND);
        this.brushPaint.setStrokeWidth(brushSize);
        this.brushPaint.setAlpha(opacity);
        this.brushPaint.setXfermode(new PorterDuffXfermode(Mode.SRC_OVER));

        this.dashPaint = new Paint();
        this.dashPaint.setAntiAlias(true);
        this.dashPaint.setDither(true);
        this.dashPaint.setColor((int)colors.get(0));
        this.dashPaint.setStyle(Style.FILL);
        this.dashPaint.setStrokeJoin(Join.ROUND);
        this.dashPaint.setStrokeCap(Cap.ROUND);
        this.dashPaint.setStrokeWidth(brushSize);
        this.dashPaint.setAlpha(opacity);
        this.dashPaint.setPathEffect(new DashPathEffect(new float[] { brushSize, brushSize * 2, brushSize, brushSize * 3 }, 0.0f));
        this.dashPaint.setXfermode(new PorterDuffXfermode(Mode.SRC_OVER));

        this.blurPaint = new Paint();
        this.blurPaint.setAntiAlias(true);
        this.blurPaint.setDither(true);
        this.blurPaint.setStyle(Style.STROKE);
        this.blurPaint.setStrokeJoin(Join.ROUND);
        this.blurPaint.setMaskFilter(new BlurMaskFilter(25.0f, BlurMaskFilter.Blur.OUTER));
        this.blurPaint.setStrokeCap(Cap.ROUND);
        this.blurPaint.setStrokeWidth(brushSize * 1.1f);
        this.blurPaint.setColor((int)colors.get(0));
        this.blurPaint.setAlpha(opacity);
        this.blurPaint.setXfermode(new PorterDuffXfermode(Mode.SRC_OVER));

        this.bitmapPaint = new Paint();
        this.bitmapPaint.setStyle(Style.FILL);
        this.bitmapPaint.setStrokeJoin(Join.ROUND);
        this.bitmapPaint.setStrokeCap(Cap.ROUND);
        this.bitmapPaint.setStrokeWidth(brushSize);
        this.bitmapPaint.setXfermode(new PorterDuffXfermode(Mode.SRC_OVER));

        this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.textPaint.setColor((int)colors.get(0));
        this.textPaint.setTextSize(brushSize);
        this.textPaint.setStyle(Style.FILL);

        // Outline width is one fifteenth of the brush size, for example 25 / 15 gives about 1.67
        // px; onDraw later resets it from each character's text size.
        float strokeWidth = this.brushSize / 15f;
        this.textStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.textStrokePaint.setStyle(Style.STROKE);
        this.textStrokePaint.setStrokeWidth(strokeWidth);
        this.textStrokePaint.setColor(0x00000000);

        this.textBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.textBgPaint.setStyle(Style.STROKE);
        this.textBgPaint.setStrokeJoin(Join.ROUND);
        this.textBgPaint.setStrokeWidth(brushSize);
        this.textBgPaint.setStrokeCap(Cap.ROUND);
        this.textBgPaint.setColor(0x00000000);


        // Hidden until drawing is enabled; setBrushDrawingMode(true) makes it visible.
        setVisibility(GONE);
    }

    /**
     * Extends the live path or stamps icons for a move event; movements under 4 px on both axes
     * are ignored to filter jitter.
     */
    private void onMove(int touchX, int touchY) {
        float dx = Math.abs(((float) touchX) - this.prevX);
        float dy = Math.abs(((float) touchY) - this.prevY);
        // In mode 3 prevX and prevY are not updated, so this threshold is measured from the press
        // point for the whole gesture.
        if (dx >= 4.0f || dy >= 4.0f) {
            if (this.drawMode != 3) {
                // Curves through the previous point to the midpoint of previous and current, which
                // smooths the line: from (0,0) to (10,6) the segment ends at (5,3) with (0,0) as
                // control point.
                this.currentPath.quadTo(this.prevX, this.prevY, (touchX + this.prevX) / 2.0f, (touchY + this.prevY) / 2.0f);
                this.prevX = touchX;
                this.prevY = touchY;
                return;
            }

            // An icon is stamped only when the finger is more than one icon size plus spacing away
            // from the last icon on either axis, so icons never overlap along a straight run.
            if (Math.abs(((float) touchX) - anchorX) > this.iconSize + this.iconSpacing || Math.abs(((float) touchY) - anchorY) > this.iconSize + this.iconSpacing) {
                List<Integer> icons = this.magicBrush.getLstIconWhenDrawing();
                if (icons != null && !icons.isEmpty()) {

                    // The icon's top-left corner sits at the touch point and it spans iconSize in
                    // both directions.
                    Bitmap bitmap = this.magicBrush.getBitmapByIndex(iconIndex);
                    Vector2 pos = new Vector2(touchX, touchY, touchX + this.iconSize, touchY + this.iconSize, iconIndex, bitmap);

                    this.magicBrush.getmPositions().add(pos);
                    BrushDrawingView.Point point = new BrushDrawingView.Point(pos);
                    this.points.push(point);
                    this.currentPoints.add(point);
                    anchorX = ((float) touchX);
                    anchorY = ((float) touchY);
                    // Cycles through the icon list so successive stamps alternate images; with
                    // three icons the indices go 0, 1, 2, 0.
                    iconIndex++;
                    if (iconIndex >= icons.size()) {
                        iconIndex = 0;
                    }
                }
            }
        }
    }

    /**
     * Starts a gesture: a new stroke invalidates any redo history, and the path and smoothing
     * anchor begin at the press point.
     */
    private void onPressDown(float touchX, float touchY) {
        this.redoStack.clear();
        this.currentPath.reset();
        this.currentPath.moveTo(touchX, touchY);
        this.prevX = touchX;
        this.prevY = touchY;

        if (this.listener != null) {
            this.listener.onStartDrawing();
        }

        // Icon gestures start with an empty point list and the first icon of the set.
        if (this.drawMode == 3) {
            this.currentPoints.clear();
            iconIndex = 0;
        }
    }

    /**
     * Commits the finished gesture as one DoodleSegment on undoStack and notifies the listener;
     * the branch is chosen by drawMode.
     */
    private void onRelease() {
        int mode = this.drawMode;
        // Stroke modes, including the eraser, store the path with a copied paint through LinePath,
        // so later paint edits and the path reset below do not alter the saved stroke.
        if (mode != 3 && mode != 6) {
            List drawSegmentPoints = new ArrayList();

            BrushDrawingView.Point point;
            if (this.drawMode == 5) {
                point = new BrushDrawingView.Point(new LinePath(currentPath, dashPaint));
            } else {
                point = new BrushDrawingView.Point(new LinePath(currentPath, brushPaint));
            }
            points.push(point);
            drawSegmentPoints.add(point);

            // Mode 2 stores the blur pass as a second point in the same segment, so one undo
            // removes both the white core and the glow.
            if (this.drawMode == 2) {
                final BrushDrawingView.Point pointBlur = new BrushDrawingView.Point(new LinePath(currentPath, blurPaint));
                points.push(pointBlur);
                drawSegmentPoints.add(pointBlur);
            }

            DoodleSegment drawSegment = new DoodleSegment(drawSegmentPoints, null, null);
            undoStack.push(drawSegment);
        } else if (mode == 3) {
            // A copy of the list is stored because currentPoints is cleared and reused by the next
            // gesture.
            DoodleSegment drawSegmentLogo = new DoodleSegment(new ArrayList(currentPoints), null, null);
            this.undoStack.push(drawSegmentLogo);
            currentPoints.clear();
        } else if (mode == 6) {
            // Snapshots the background path and paint for text, matching what the text-mode
            // ACTION_UP branch of onTouchEvent stores.
            Path newPath = new Path(textPath);
            Paint newPaint = new Paint(textBgPaint);

            DoodleSegment newSegment = new DoodleSegment(
                    new ArrayList(currentPoints),
                    newPath,
                    newPaint
            );

            undoStack.push(newSegment);

            currentPoints.clear();
            textPath.reset();
        }

        // A fresh Path rather than reset, so no stored LinePath can share this object.
        this.currentPath = new Path();

        if (this.listener != null) {
            this.listener.onStopDrawing();
            this.listener.onViewAdd(this);
            this.listener.onUndoRedoStateChanged(this.undoStack.size(), this.redoStack.size());
        }
        // Resetting the anchor means the next icon gesture measures its first stamp distance from
        // the origin.
        this.anchorX = 0.0f;
        this.anchorY = 0.0f;
    }


    /**
     * Distance to advance before the next character: 2 dp plus the width of the character placed
     * last, so wide letters get more room than narrow ones.
     */
    private float getCharSpacing() {
        if (doodleText == null || doodleText.isEmpty()) {
            return 0f;
        }

        // Steps back one position with wrap-around: for "ABC" with textIndex 0 it reads index 2,
        // and with textIndex 3 it also reads index 2.
        int lastCharIndex = (textIndex - 1 + doodleText.length()) % doodleText.length();
        char lastChar = doodleText.charAt(lastCharIndex);
        String lastCharStr = String.valueOf(lastChar);
        float charWidth = textPaint.measureText(lastCharStr);

        float baseSpacing = SystemUtil.dpToPx(getContext(), 2);

        return baseSpacing + charWidth;
    }

    /**
     * Moves every committed and in-progress element by the same offset, covering icon rectangles,
     * character positions, stroke paths and segment background paths in undo and redo alike.
     */
    private void offsetAll(float dx, float dy) {
        textPath.offset(dx, dy);

        for (BrushDrawingView.Point p : (List<BrushDrawingView.Point>) currentPoints) {
            if (p.linePath != null) {
                p.linePath.getDrawPath().offset(dx, dy);
            } else if (p.vector != null) {
                p.vector.x += dx;
                p.vector.y += dy;
                p.vector.right+= dx;
                p.vector.bottom+= dy;
            } else if (p.textChar != null) {
                p.textChar.x += dx;
                p.textChar.y += dy;
                if (p.textChar.path != null) {
                    p.textChar.path.offset(dx, dy);
                }
            }
        }

        // Redo segments are shifted too, so a segment restored after a resize lines up with the
        // rest.
        for (DoodleSegment seg : (Stack<DoodleSegment>) undoStack) {
            if (seg.path != null) {
                seg.path.offset(dx, dy);
            }

            for (BrushDrawingView.Point p : (List<BrushDrawingView.Point>) seg.points) {
                if (p.linePath != null) {
                    p.linePath.getDrawPath().offset(dx, dy);
                } else if (p.vector != null) {
                    p.vector.x += dx;
                    p.vector.y += dy;
                    p.vector.right+= dx;
                    p.vector.bottom+= dy;
                } else if (p.textChar != null) {
                    p.textChar.x += dx;
                    p.textChar.y += dy;
                    if (p.textChar.path != null) {
                        p.textChar.path.offset(dx, dy);
                    }
                }
            }
        }

        for (DoodleSegment seg : (Stack<DoodleSegment>) redoStack) {
            if (seg.path != null) {
                seg.path.offset(dx, dy);
            }

            for (BrushDrawingView.Point p : (List<BrushDrawingView.Point>) seg.points) {
                if (p.linePath != null) {
                    p.linePath.getDrawPath().offset(dx, dy);
                } else if (p.vector != null) {
                    p.vector.x += dx;
                    p.vector.y += dy;
                    p.vector.right+= dx;
                    p.vector.bottom+= dy;
                } else if (p.textChar != null) {
                    p.textChar.x += dx;
                    p.textChar.y += dy;
                    if (p.textChar.path != null) {
                        p.textChar.path.offset(dx, dy);
                    }
                }
            }
        }

        // Gesture anchors move with the content so a stroke in progress continues from the right
        // place.
        anchorX += dx;
        anchorY += dy;
        lastX += dx;
        lastY += dy;
        invalidate();
    }

    /**
     * Switches to mode 4 with CLEAR blending, which wipes pixels under the stroke instead of
     * painting; calling any setter that reaches updatePaints afterwards restores SRC_OVER.
     */
    public void brushEraser() {
        drawingEnabled = true;
        drawMode = 4;
        dashPaint.setStrokeWidth(eraserSize);
        dashPaint.setXfermode(new PorterDuffXfermode(Mode.CLEAR));
        brushPaint.setStrokeWidth(eraserSize);
        brushPaint.setXfermode(new PorterDuffXfermode(Mode.CLEAR));
    }

    /**
     * Lets callers refresh undo and redo button state without changing either stack.
     */
    public void checkUndoRedoState() {
        if (this.listener != null) {
            this.listener.onUndoRedoStateChanged(this.undoStack.size(), this.redoStack.size());
        }
    }

    public int getBrushColor() {
        return brushPaint.getColor();
    }

    public int getBrushDrawingMode() {
        return drawMode;
    }

    public float getBrushSize() {
        return brushSize;
    }

    public DrawBitmapModel getCurrentMagicBrush() {
        return this.magicBrush;
    }

    public String getDoodleText() {
        return doodleText;
    }

    public float getEraserSize() {
        return this.eraserSize;
    }

    /**
     * Counts individual points rather than segments, so one glow stroke counts as two.
     */
    public int getSizeOfPaths() {
        return this.points.size();
    }

    /**
     * Paints committed segments first, in undo order, then the gesture in progress for the current
     * mode on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (DoodleSegment seg : (Stack<DoodleSegment>) undoStack) {
            // Only text segments carry a background path; stroke and icon segments have null here.
            if (seg.path != null && !seg.path.isEmpty()) {
                this.drawSegmentPath(canvas, seg.path, seg.paint);
            }

            // Each Point has exactly one of its three fields set, so these branches never overlap.
            for (BrushDrawingView.Point point : (List<BrushDrawingView.Point>) seg.points) {
                if (point.vector != null) {
                    bitmapRect.set(point.vector.x, point.vector.y, point.vector.right, point.vector.bottom);
                    canvas.drawBitmap(point.vector.bitmap, null, bitmapRect, bitmapPaint);
                } else if (point.linePath != null) {
                    canvas.drawPath(point.linePath.getDrawPath(), point.linePath.getDrawPaint());
                } else if (point.textChar != null) {

                    String character = String.valueOf(point.textChar.character);

                    canvas.save();
                    // Rotates around the character's anchor so the glyph follows the direction of
                    // the path at that spot.
                    canvas.rotate(point.textChar.angle, point.textChar.x, point.textChar.y);

                    if (point.textChar.path != null && point.textChar.pathPaint != null) {
                        canvas.drawPath(point.textChar.path, point.textChar.pathPaint);
                    }

                    // 2. Initial paint based on character text
                    TextChar textChar = point.textChar;
                    // These are the per-character copies made in addTextChar, so the outline
                    // settings written below affect only this character.
                    Paint textPaint = textChar.textPaint;
                    Paint strokePaint = textChar.outlinePaint;

                    // 3. Match the stroke paint to the text paint
                    strokePaint.setTextSize(textPaint.getTextSize());
                    strokePaint.setTypeface(textPaint.getTypeface());
                    strokePaint.setTextAlign(Paint.Align.LEFT);

                    // Stroke
                    strokePaint.setStyle(Paint.Style.STROKE);
                    // Outline width follows the character's own size: a 30 px glyph gets a 2 px
                    // outline.
                    strokePaint.setStrokeWidth(textPaint.getTextSize() / 15f);
                    strokePaint.setStrokeJoin(Paint.Join.ROUND);

                    // 4. Measure "visual height" positioning compensation
                    Rect bounds = new Rect();
                    // Worked example: bounds with top -30 and bottom 6 give height 36, so centerY
                    // is y + 18 - 6 = y + 12 and the glyph spans y - 18 to y + 18, centered on the
                    // anchor.
                    textPaint.getTextBounds(character, 0, 1, bounds);
                    float visualHeight = bounds.height();       // Full glyph height
                    float textDescent = bounds.bottom;          // Part of the glyph below the baseline

                    // Calculate the y position corresponding to the center of the character
                    float centerY = point.textChar.y + visualHeight / 2f - textDescent;

                    // 5. Draw
                    canvas.drawText(character, point.textChar.x, centerY, strokePaint);  // Draw stroke
                    // Drawn after the outline so the fill covers the inner half of the stroke and
                    // only an outer rim shows.
                    canvas.drawText(character, point.textChar.x, centerY, textPaint);   // Draw text

                    canvas.restore();
                }
            }
        }

        // Live preview of the current gesture; committed work was already painted above.
        int mode = this.drawMode;

        // In text mode the placed characters are drawn from currentPoints and the method returns,
        // so no path preview is drawn on top.
        if (mode == 6) {
            // Draw text background path
            if (!textPath.isEmpty()) {
                this.drawSegmentPath(canvas, textPath, textBgPaint);
            }
            // Same layout as committed characters so nothing shifts when the gesture is released.
            for (BrushDrawingView.Point point : (List<BrushDrawingView.Point>) currentPoints) {
                if (point.textChar != null) {
                    String character = String.valueOf(point.textChar.character);
                    canvas.save();
                    canvas.rotate(point.textChar.angle, point.textChar.x, point.textChar.y);
                    if (point.textChar.path != null && point.textChar.pathPaint != null) {
                        canvas.drawPath(point.textChar.path, point.textChar.pathPaint);
                    }
                    // 2. Initial paint based on character text
                    TextChar textChar = point.textChar;
                    Paint textPaint = textChar.textPaint;
                    Paint strokePaint = textChar.outlinePaint;

                    // 3. Match the stroke paint to the text paint
                    strokePaint.setTextSize(textPaint.getTextSize());
                    strokePaint.setTypeface(textPaint.getTypeface());
                    strokePaint.setTextAlign(Paint.Align.LEFT);

                    // Stroke
                    strokePaint.setStyle(Paint.Style.STROKE);
                    strokePaint.setStrokeWidth(textPaint.getTextSize() / 15f);
                    strokePaint.setStrokeJoin(Paint.Join.ROUND);

                    // 4. Measure "visual height" and positioning compensation
                    Rect bounds = new Rect();
                    textPaint.getTextBounds(character, 0, 1, bounds);
                    float visualHeight = bounds.height();       // Full glyph height
                    float textDescent = bounds.bottom;          // Part of the glyph below the baseline

                    // Calculate the y position corresponding to the center of the character
                    float centerY = point.textChar.y + visualHeight / 2f - textDescent;

                    // 5. Draw
                    canvas.drawText(character, point.textChar.x, centerY, strokePaint);  // Draw stroke
                    canvas.drawText(character, point.textChar.x, centerY, textPaint);   // Draw text
                    canvas.restore();
                }
            }
            return;
        }

        // Magic brush icons
        if (mode == 3) {
            // Icons stamped so far in this gesture; they move to undoStack on release.
            for (BrushDrawingView.Point point2 : (List<BrushDrawingView.Point>) currentPoints) {
                if (point2.vector != null) {
                    bitmapRect.set(point2.vector.x, point2.vector.y, point2.vector.right, point2.vector.bottom);
                    canvas.drawBitmap(point2.vector.bitmap, null, bitmapRect, bitmapPaint);
                }
            }
        } else if (mode == 2) {
            // Glow first, then the white core over it, so the core stays crisp during the live
            // stroke.
            canvas.drawPath(this.currentPath, blurPaint);
            canvas.drawPath(this.currentPath, this.brushPaint);
        } else if (mode == 5) {
            // The eraser shares the plain branch below, where CLEAR blending removes pixels as the
            // finger moves.
            canvas.drawPath(this.currentPath, dashPaint);
        } else if (mode == 1 || mode == 4) {
            canvas.drawPath(this.currentPath, this.brushPaint);
        }
    }

    /**
     * Re-centres existing drawings when the view size changes and allocates a matching ARGB_8888
     * bitmap canvas.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldWidth, int oldHeight) {
        super.onSizeChanged(w, h, oldWidth, oldHeight);
        // Skipped on the first layout, when the old size is 0, so content is not shifted from
        // nothing.
        if (oldWidth > 0 && oldHeight > 0 && (w != oldWidth || h != oldHeight)) {
            // Half the growth keeps content centred: widening from 1000 to 1200 px moves
            // everything right by 100 px.
            float dx = (w - oldWidth) / 2f;
            float dy = (h - oldHeight) / 2f;
            offsetAll(dx, dy);
        }
        // Bitmap.createBitmap rejects zero dimensions, so no bitmap is made for an empty size.
        if (w != 0 && h != 0) {
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            this.bitmapCanvas = new Canvas(bitmap);
        }
    }

    /**
     * Returns false while drawing is off so touches reach views underneath; otherwise it consumes
     * the whole gesture.
     */
    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent event) {
        if (!drawingEnabled) {
            return false;
        }
        float touchX = event.getX();
        float touchY = event.getY();
        // Text mode
        if (drawMode == 6) {
            // Text mode walks the finger path directly, placing characters at spacing intervals
            // instead of using onMove.
            switch (event.getAction()) {
                // touch down
                case MotionEvent.ACTION_DOWN:
                    // Declining the press means no move or up events follow, so no empty text
                    // segment is recorded.
                    if (doodleText == null || doodleText.isEmpty()) return false;

                    redoStack.clear();
                    textIndex = 0;
                    lastX = touchX;
                    lastY = touchY;
                    // Starts the background path at the press point; it is only reset on release.
                    textPath.moveTo(touchX, touchY);
                    invalidate();
                    return true;
                // finger move on the screen
                case MotionEvent.ACTION_MOVE:
                    // Offset from the last placed character (or the press point), not from the
                    // previous event, so spacing stays even across many small moves.
                    float dx = touchX - lastX;
                    float dy = touchY - lastY;
                    float distanceTraveled = (float) Math.hypot(dx, dy);

                    // Smooths the background path the same way as strokes, curving through the
                    // last point to the midpoint.
                    textPath.quadTo(lastX, lastY, (touchX + lastX) / 2, (touchY + lastY) / 2);

                    if (doodleText == null || doodleText.isEmpty()) {
                        invalidate();
                        return true;
                    }

                    // Places as many characters as fit along the segment. Example: last (0,0),
                    // touch (30,40), spacing 20 gives distance 50 and characters at (12,16) and
                    // (24,32), leaving 10 to carry into the next move.
                    while (distanceTraveled >= getCharSpacing()) {
                        // Angle of the current segment in degrees; 30 right and 40 down gives
                        // about 53.1°, so the glyph leans along the path.
                        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
                        // Spacing is read again because it depends on the character just placed,
                        // and each pass advances exactly that much along the direction.
                        float ratio = getCharSpacing() / distanceTraveled;
                        float newX = lastX + dx * ratio;
                        float newY = lastY + dy * ratio;

                        addTextChar(newX, newY, angle);
                        // Measures the remaining distance from the new character to the finger,
                        // ending the loop once under one spacing.
                        dx = touchX - newX;
                        dy = touchY - newY;
                        distanceTraveled = (float) Math.hypot(dx, dy);
                        lastX = newX;
                        lastY = newY;

                        // Joins the background path to each placed character so the ribbon follows
                        // the text.
                        textPath.lineTo(newX, newY);
                    }
                    invalidate();
                    return true;

                // finger leave from the screen
                case MotionEvent.ACTION_UP:
                    // Copies the path and paint because textPath is reset below and textBgPaint
                    // keeps changing.
                    Path newPath = new Path(textPath);
                    Paint newPaint = new Paint(textBgPaint);

                    DoodleSegment newSegment = new DoodleSegment(
                            new ArrayList(currentPoints),
                            newPath,
                            newPaint
                    );

                    undoStack.push(newSegment);

                    currentPoints.clear();
                    textPath.reset();

                    if (listener != null) {
                        listener.onStopDrawing();
                        listener.onViewAdd(this);
                        listener.onUndoRedoStateChanged(undoStack.size(), redoStack.size());
                    }
                    break;
                default:
                    return false;
            }
            return true;
        }

        // normal mode
        int touchedX = (int) touchX;
        // Other modes work on whole-pixel positions; fractional coordinates are truncated here.
        int touchedY = (int) touchY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onPressDown(touchedX, touchedY);
                break;
            case MotionEvent.ACTION_MOVE:
                onMove(touchedX, touchedY);
                break;
            case MotionEvent.ACTION_UP:
                onRelease();
                break;
        }
        this.invalidate();
        return true;
    }

    /**
     * Moves the latest undone segment back and restores its points; returns true if more redo
     * steps remain.
     */
    public boolean redo() {
        if (!this.redoStack.empty()) {
            DoodleSegment segment = (DoodleSegment) this.redoStack.pop();
            // The same Point objects go back, which is what lets a later undo remove them by
            // identity.
            this.points.addAll(segment.points);
            this.undoStack.push(segment);
            invalidate();
        }
        if (this.listener != null) {
            this.listener.onViewAdd(this);
            this.listener.onUndoRedoStateChanged(this.undoStack.size(), this.redoStack.size());
        }
        // Reports remaining redo history, not whether this call redid anything.
        return !this.redoStack.empty();
    }

    /**
     * Each pass drops the top entry from undoStack, redoStack and points independently,
     * stickerCount times, skipping any that is empty.
     */
    public void removeLastItem(int stickerCount) {
        for (int i = 1; stickerCount >= i; i++) {
            if (!undoStack.empty()) {
                undoStack.remove(undoStack.size() - 1);
                invalidate();
            }
            if (!redoStack.empty()) {
                redoStack.remove(redoStack.size() - 1);
                invalidate();
            }
            if (!points.empty()) {
                points.remove(points.size() - 1);
                invalidate();
            }
        }
    }

    /**
     * Colour goes to the paint the current mode draws with; in mode 2 only the glow takes it,
     * since setDrawMode forced the core white. Icon and eraser modes change no colour.
     */
    public void setBrushColor(int color) {
        int mode = this.drawMode;
        if (mode == 1) {
            // Clears any texture from setBrushDrawable so the plain colour shows.
            brushPaint.setShader(null);
            brushPaint.setColor(color);
        } else if (mode == 2) {
            // The core stroke stays white; only the outer glow uses the chosen colour.
            blurPaint.setColor(color);
        } else if (mode == 5) {
            dashPaint.setColor(color);
        } else if (mode == 6) {
            textPaint.setColor(color);
        }
        setBrushDrawingMode(true);
    }

    /**
     * Tiles the drawable's bitmap as the stroke fill; the drawable must be a BitmapDrawable or the
     * cast throws.
     */
    public void setBrushDrawable(Drawable drawable) {
        brushPaint.setShader(new BitmapShader(((BitmapDrawable) drawable).getBitmap(), TileMode.REPEAT, TileMode.REPEAT));
        setBrushDrawingMode(true);
    }

    /**
     * Enabling always goes through updatePaints, which also drops any half-drawn path; disabling
     * only stops touch handling and leaves the view visible.
     */
    public void setBrushDrawingMode(boolean enabled) {
        this.drawingEnabled = enabled;
        if (drawingEnabled) {
            setVisibility(View.VISIBLE);
            updatePaints();
        }
    }

    /**
     * Changes brushPaint directly, whatever the mode, before the paints are rebuilt.
     */
    public void setBrushEraserColor(int color) {
        brushPaint.setColor(color);
        setBrushDrawingMode(true);
    }

    /**
     * Only the stored size changes here; brushEraser applies it, because updatePaints sets stroke
     * widths from brushSize.
     */
    public void setBrushEraserSize(float size) {
        eraserSize = size;
        setBrushDrawingMode(true);
    }

    /**
     * In icon mode the value sets icon size in dp and skips the paint rebuild; in other modes it
     * drives stroke width and text size.
     */
    public void setBrushSize(float size) {
        if (drawMode == 3) {
            iconSize = SystemUtil.dpToPx(getContext(), (int) size);
            return;
        } else {
            brushSize = size;
            // Keeps the text outline at one fifteenth of the size for characters placed later.
            textStrokePaint.setStrokeWidth(size / 15f);
            // The text background ribbon is 1.5 times the brush size, so it extends past the
            // glyphs on both sides.
            textBgPaint.setStrokeWidth(brushSize * 1.5f);
            setBrushDrawingMode(true);
        }
    }

    public void setBrushViewChangeListener(BrushViewChangeListener changeListener) {
        this.listener = changeListener;
    }

    /**
     * Replaces the icon source for mode 3; the icon index is not reset until the next press.
     */
    public void setCurrentMagicBrush(DrawBitmapModel dogBrush) {
        this.magicBrush = dogBrush;
    }

    /**
     * Gap in dp added to icon size when deciding whether the finger has moved far enough to stamp
     * the next icon.
     */
    public void setDistance(int icon_distance) {
        iconSpacing = SystemUtil.dpToPx(getContext(), icon_distance);
        invalidate();
    }

    /**
     * Applies text, colours and font for mode 6; only characters placed afterwards pick these up,
     * since placed ones hold their own paint copies.
     */
    public void setDoodleStyle(DoodleTextStyleModel doodleTextStyle, String text) {
        // Null text becomes empty, which makes text-mode presses return false.
        if (text != null){
            this.doodleText = text.trim();
        } else {
            this.doodleText = "";
        }
        // The style accessors are passed to Integer parameters; a null colour would throw when
        // unboxed by setColor.
        setTxtPaintColor(doodleTextStyle.getTextColor());
        setTxtStrokeColor(doodleTextStyle.getBorderColor());
        setTxtBGColor(doodleTextStyle.getBackGroundColor());
        Typeface typeface = doodleTextStyle.getFontTypeFace();

        if (typeface != null) {
            setTxtPaintTypeFace(typeface);
        } else {
            setTxtPaintTypeFace(null);
        }
    }

    /**
     * Every branch calls updatePaints; mode 2 first forces a white untextured core so the glow
     * colour comes from blurPaint.
     */
    public void setDrawMode(int brushMode) {
        drawMode = brushMode;
        if (drawMode == 2) {
            // White core under a coloured glow gives the neon look of mode 2.
            brushPaint.setColor(Color.WHITE);
            brushPaint.setShader(null);
            updatePaints();
        } else if (drawMode == 5) {
            updatePaints();
        } else {
            updatePaints();
        }
    }

    /**
     * Expected in the 0 to 255 alpha range; updatePaints applies it to the stroke and glow paints,
     * not to text.
     */
    public void setOpacity(int opacity_level) {
        opacity = opacity_level;
        setBrushDrawingMode(true);
    }

    /**
     * Colours the ribbon drawn behind text; affects the live background path and characters placed
     * later.
     */
    public void setTxtBGColor(Integer color) {
        textBgPaint.setColor(color);
        invalidate();
    }

    public void setTxtPaintColor(Integer color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setTxtPaintTypeFace(Typeface typeface) {
        textPaint.setTypeface(typeface);
        invalidate();
    }

    public void setTxtStrokeColor(Integer color) {
        textStrokePaint.setColor(color);
        invalidate();
    }

    /**
     * Moves the latest segment to redoStack and removes its points; returns true if more undo
     * steps remain.
     */
    public boolean undo() {
        if (!this.undoStack.empty()) {
            DoodleSegment segment = (DoodleSegment) this.undoStack.pop();
            this.redoStack.push(segment);
            // Removal is by identity, since Point does not override equals, so only this segment's
            // points go.
            this.points.removeAll(segment.points);
            invalidate();
        }
        if (this.listener != null) {
            this.listener.onViewRemoved(this);
            this.listener.onUndoRedoStateChanged(this.undoStack.size(), this.redoStack.size());
        }

        // Reports remaining undo history, not whether this call undid anything.
        return !this.undoStack.empty();
    }

    /**
     * Screen rectangle for one stamped icon, with its bitmap and list index; the fields stay
     * mutable so offsetAll can shift the rectangle in place.
     */
    public static final class Vector2 {
        public int x;
        public int y;
        int right;
        int bottom;
        int index;
        public Bitmap bitmap;

        /**
         * right and bottom are absolute coordinates, set to x and y plus the icon size by onMove.
         */
        Vector2(int x, int y, int right, int bottom, int index, Bitmap bitmap) {
            this.x = x;
            this.y = y;
            this.right= right;
            this.bottom = bottom;
            this.bitmap = bitmap;
            this.index = index;
        }
    }

    /**
     * Immutable-by-copy stroke record: both the path and paint are copied at construction.
     */
    public static class LinePath {
        private Paint drawPaint;
        private Path drawPath;

        public LinePath(Path path, Paint paint) {
            this.drawPaint = new Paint(paint);
            this.drawPath = new Path(path);
        }

        public Paint getDrawPaint() {
            return this.drawPaint;
        }

        public Path getDrawPath() {
            return this.drawPath;
        }
    }

    /**
     * A tagged union over the three drawable kinds; each constructor sets one field and leaves the
     * other two null.
     */
    class Point {
        LinePath linePath;
        Vector2 vector;
        TextChar textChar;

        Point(Vector2 pos) {
            this.vector = pos;
        }

        Point(LinePath point) {
            this.linePath = point;
        }

        Point(TextChar textChar) {
            this.textChar = textChar;
        }
    }

    /**
     * One placed glyph with its anchor, rotation and private paint copies; outlinePaint is
     * reconfigured in onDraw from textPaint every frame.
     */
    private static class TextChar {
        float x, y;
        char character;
        float angle;
        Paint textPaint;
        Paint pathPaint;
        Paint outlinePaint;
        Path path;

        /**
         * The last argument becomes pathPaint and the one before it outlinePaint, which
         * addTextChar feeds with the background and stroke copies.
         */
        TextChar(float x, float y, char character, float angle, Paint textPaint, Paint strokePaint, Paint pathPaint) {
            this.x = x;
            this.y = y;
            this.character = character;
            this.angle = angle;
            this.textPaint = textPaint;
            this.outlinePaint = strokePaint;
            this.pathPaint = pathPaint;
        }
    }

    /**
     * One undoable gesture: its points plus, for text only, a background path and paint that stay
     * null for stroke and icon gestures.
     */
    private static class DoodleSegment {
        Paint paint;
        Path path;
        List points;

        DoodleSegment(List points, Path path, Paint paint) {
            this.path = path;
            this.paint = paint;
            this.points = points;
        }
    }
}
