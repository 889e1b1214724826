/*
 * Lets the user paint strokes over a photo that either cut holes through it or lay a tiled pattern
 * on top. A touch down starts a fresh path, moves extend it with smoothed curves, and a touch up
 * freezes it into a LinePath in drawnPaths, which onDraw and getBitmap replay. undoStack and
 * redoStack hold the same LinePath objects, so undo and redo can move strokes in and out of
 * drawnPaths. setMosaicItem must be called before the first touch or draw, because both read the
 * current item's mode.
 */
package draravex.instamag.photo.collage.maker.grid.editor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.view.MotionEventCompat;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.editor.adapter.MosaicAdapter;
import draravex.instamag.photo.collage.maker.grid.utils.SystemUtil;
import draravex.instamag.photo.collage.maker.grid.view.BrushDrawingView;

import java.util.Iterator;
import java.util.Stack;

public class MosaicView extends AppCompatImageView {
    private Paint eraserPaint;
    private Path currentPath;
    /**
     * Strokes currently shown, in drawing order; order matters because a later DST_OUT stroke also
     * cuts away any earlier pattern stroke it overlaps.
     */
    private Stack drawnPaths;
    private MosaicAdapter.MosaicItem mosaicItem;
    private Paint shaderPaint;
    /**
     * Strokes taken back by undo and waiting for redo; every touch down empties it, so redo only
     * works straight after undos.
     */
    private Stack redoStack;
    private Stack undoStack;
    
    private int brushSize;
    private float lastX;
    private float lastY;
    
    /**
     * When true, onTouchEvent returns false, so touches are not consumed and nothing is drawn.
     */
    private boolean locked;
    private Paint cursorPaint;

    private float touchX, touchY;

    public MosaicView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        redoStack = new Stack();
        drawnPaths = new Stack();
        undoStack = new Stack();
        this.brushSize = 50;
        this.showCursor = false;
        this.locked = false;

        initPaints();
    }

    private void initPaints(){
        // The second call replaces the first, leaving the view on a software layer, which gives
        // the DST_OUT eraser strokes an offscreen buffer whose pixels they clear.
        setLayerType(LAYER_TYPE_HARDWARE, null);
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        eraserPaint = new Paint();
        eraserPaint.setAntiAlias(true);
        eraserPaint.setDither(true);
        eraserPaint.setStyle(Paint.Style.FILL);
        eraserPaint.setStrokeJoin(Paint.Join.ROUND);
        eraserPaint.setStrokeCap(Paint.Cap.ROUND);
        eraserPaint.setStrokeWidth(this.brushSize);
        // Softens eraser edges with a 15-pixel blur so cut-outs fade into the photo; the later
        // setStyle(STROKE) overrides the FILL above, so paths are stroked, not filled.
        eraserPaint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        eraserPaint.setStyle(Paint.Style.STROKE);

        shaderPaint = new Paint();
        shaderPaint.setAntiAlias(true);
        shaderPaint.setDither(true);
        shaderPaint.setStyle(Paint.Style.FILL);
        shaderPaint.setStrokeJoin(Paint.Join.ROUND);
        shaderPaint.setStrokeCap(Paint.Cap.ROUND);
        shaderPaint.setStrokeWidth(this.brushSize);
        shaderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        shaderPaint.setStyle(Paint.Style.STROKE);

        cursorPaint = new Paint();
        cursorPaint.setAntiAlias(true);
        cursorPaint.setDither(true);
        cursorPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        cursorPaint.setStrokeWidth(SystemUtil.dpToPx(getContext(),2));
        cursorPaint.setStyle(Paint.Style.STROKE);

        this.currentPath = new Path();
    }

    protected synchronized void touchMove(float x, float y, MotionEvent motionEvent) {
        // Smooths the line by using the previous touch point as the curve's control point and
        // ending halfway to the new one: from (10,10) with a new touch at (20,30) the curve ends
        // at (15,20). The last half step is never added before touch up.
        this.currentPath.quadTo(this.lastX, this.lastY, (x + this.lastX) / 2.0f, (y + this.lastY) / 2.0f);
        this.lastX = x;
        this.lastY = y;
    }

    protected boolean touchDown(float x, float y) {
        this.showCursor = true;
        this.lastX = x;
        this.lastY = y;
        this.touchX = x;
        this.touchY = y;

        this.redoStack.clear();
        this.currentPath.reset();
        this.currentPath.moveTo(x, y);
        invalidate();
        return true;
    }

    protected void touchUp(MotionEvent motionEvent) {
        this.showCursor = false;
        BrushDrawingView.LinePath linePath;
        // BLUR and MOSAIC strokes get the cutting eraser paint and every other mode, SHADER
        // included, the pattern paint, the same choice onDraw makes for the stroke still in
        // progress.
        if (this.mosaicItem.mode != MosaicAdapter.Mode.BLUR && this.mosaicItem.mode != MosaicAdapter.Mode.MOSAIC) {
            linePath = new BrushDrawingView.LinePath(this.currentPath, this.shaderPaint);
        } else {
            linePath = new BrushDrawingView.LinePath(this.currentPath, this.eraserPaint);
        }
        this.drawnPaths.push(linePath);
        this.undoStack.push(linePath);
        this.currentPath = new Path();
        invalidate();
    }

    public void eraseAll() {
        // Does nothing when no strokes are shown, so undone strokes waiting in redoStack survive a
        // call on an empty canvas.
        if (!this.drawnPaths.empty()) {
            this.drawnPaths.clear();
            this.redoStack.clear();
            this.undoStack.clear();
            invalidate();
        }
    }

    /**
     * Builds the export at the photo's resolution. The photo is stretched to the view size and the
     * strokes are replayed on it, so eraser strokes cut holes. That layer is then scaled back over
     * the mosaic bitmap stretched to the photo size, letting the mosaic show through the holes.
     * Returns null when either bitmap is null; a view with zero width or height makes createBitmap
     * throw.
     */
    public Bitmap getBitmap(Bitmap photoBitmap, Bitmap mosaicBitmap) {
        if (photoBitmap == null || mosaicBitmap == null) {
            return null;
        }
        int width = getWidth();
        int height = getHeight();
        Bitmap canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        
        Canvas canvas = new Canvas(canvasBitmap);
        canvas.drawBitmap(photoBitmap, null, new RectF(0.0f, 0.0f, width, height), null);
        Iterator it = this.drawnPaths.iterator();
        while (it.hasNext()) {
            BrushDrawingView.LinePath linePath = (BrushDrawingView.LinePath) it.next();
            canvas.drawPath(linePath.getDrawPath(), linePath.getDrawPaint());
        }
        Bitmap resultBitmap = Bitmap.createBitmap(photoBitmap.getWidth(), photoBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas resultCanvas = new Canvas(resultBitmap);
        resultCanvas.drawBitmap(mosaicBitmap, null, new RectF(0.0f, 0.0f, photoBitmap.getWidth(), photoBitmap.getHeight()), null);
        resultCanvas.drawBitmap(canvasBitmap, null, new RectF(0.0f, 0.0f, photoBitmap.getWidth(), photoBitmap.getHeight()), null);
        return resultBitmap;
    }

    public int getSizeOfPaths() {
        return this.drawnPaths.size();
    }

    /**
     * True while a finger is down or after a brush size change, making onDraw outline the brush at
     * the last touch point.
     */
    private boolean showCursor = false;
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Iterator it = this.drawnPaths.iterator();
        while (it.hasNext()) {
            BrushDrawingView.LinePath linePath = (BrushDrawingView.LinePath) it.next();
            canvas.drawPath(linePath.getDrawPath(), linePath.getDrawPaint());
        }
        if (this.mosaicItem.mode == MosaicAdapter.Mode.BLUR || this.mosaicItem.mode == MosaicAdapter.Mode.MOSAIC) {
            canvas.drawPath(this.currentPath, this.eraserPaint);
        } else {
            canvas.drawPath(this.currentPath, this.shaderPaint);
        }

        if (showCursor) {
            // The radius uses integer division, so a brush size of 51 draws a circle of radius 25.
            canvas.drawCircle(touchX, touchY, brushSize/2, cursorPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (this.locked) {
            return false;
        }
        int actionMasked = MotionEventCompat.getActionMasked(motionEvent);
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        touchX = x;
        touchY = y;
        // 0, 1 and 2 are MotionEvent's ACTION_DOWN, ACTION_UP and ACTION_MOVE; any other action,
        // such as a second finger going down, is consumed without drawing.
        if (actionMasked != 0) {
            if (actionMasked != 1) {
                if (actionMasked == 2) {
                    touchMove(x, y, motionEvent);
                    invalidate();
                }
            } else {
                touchUp(motionEvent);
            }
        } else if (!touchDown(x, y)) {
            invalidate();
            return false;
        }

        return true;
    }

    /**
     * Moves the newest undone stroke back onto drawnPaths and undoStack and reports whether more
     * redos remain; with one stroke waiting, it restores that stroke and returns false.
     */
    public boolean redo() {
        if (!this.redoStack.empty()) {
            BrushDrawingView.LinePath linePath = (BrushDrawingView.LinePath) this.redoStack.pop();
            this.drawnPaths.push(linePath);
            this.undoStack.push(linePath);
            invalidate();
        }
        return !this.redoStack.empty();
    }

    /**
     * Each pass drops the top entry of each of the three stacks independently, skipping empty
     * ones; a count of zero or less does nothing.
     */
    public void removeLastItem(int count) {
        for (int i = 1; count >= i; i++) {
            if (!this.undoStack.empty()) {
                Stack stack = this.undoStack;
                stack.remove(stack.size() - 1);
                invalidate();
            }
            if (!this.redoStack.empty()) {
                Stack stack2 = this.redoStack;
                stack2.remove(stack2.size() - 1);
                invalidate();
            }
            if (!this.drawnPaths.empty()) {
                Stack stack3 = this.drawnPaths;
                stack3.remove(stack3.size() - 1);
                invalidate();
            }
        }
    }

    public void removeTouchIcon() {
        this.showCursor=false;
        invalidate();
    }

    /**
     * Resizes both paints, so the stroke in progress and later strokes use the new width. It also
     * previews the brush at the view centre until removeTouchIcon or the next touch up hides it.
     */
    public void setBrushBitmapSize(int size) {
        this.brushSize = size;
        this.eraserPaint.setStrokeWidth((float) size);
        this.shaderPaint.setStrokeWidth((float) size);

        // Show touch icon
        showCursor=true;
        touchX = getWidth()/2;
        touchY = getHeight()/2;
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
    }

    public void setLock(boolean locked) {
        this.locked = locked;
    }

    public void setMosaicItem(MosaicAdapter.MosaicItem mosaicItem) {
        this.mosaicItem = mosaicItem;
        // Only SHADER items install a pattern; for other modes the pattern paint keeps whatever
        // shader an earlier SHADER item set.
        if (this.mosaicItem.mode == MosaicAdapter.Mode.SHADER) {
            Bitmap shaderBitmap = BitmapFactory.decodeResource(getResources(), this.mosaicItem.shaderId);
            Shader.TileMode tileMode = Shader.TileMode.REPEAT;
            this.shaderPaint.setShader(new BitmapShader(shaderBitmap, tileMode, tileMode));
        }
    }

    /**
     * Moves the newest stroke from undoStack to redoStack and removes that same object from
     * drawnPaths, then reports whether further undos remain; with three strokes drawn, the first
     * call leaves two and returns true.
     */
    public boolean undo() {
        if (!this.undoStack.empty()) {
            BrushDrawingView.LinePath linePath = (BrushDrawingView.LinePath) this.undoStack.pop();
            this.redoStack.push(linePath);
            this.drawnPaths.remove(linePath);
            invalidate();
        }
        return !this.undoStack.empty();
    }
}
