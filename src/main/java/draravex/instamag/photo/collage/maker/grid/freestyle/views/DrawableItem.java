/*
 * Draws one collage photo clipped to an SVG path outline, with an optional coloured stroke along
 * that outline. The item is sized from its SVG shape drawable to fit the canvas, and the photo is
 * center-cropped into that size through drawableMatrix. During draw, the inherited placement
 * matrix is applied first, then the path is scaled to cover the item bounds and used as a clip.
 * Border width and colour come from the operational model. Colour index 0 means no border.
 */
package draravex.instamag.photo.collage.maker.grid.freestyle.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.PathParser;

import draravex.instamag.photo.collage.maker.grid.freestyle.models.FreeStyleOperationalModel;
import draravex.instamag.photo.collage.maker.grid.model.AdjustModel;
import draravex.instamag.photo.collage.maker.grid.model.GlitchModel;
import draravex.instamag.photo.collage.maker.grid.model.SquareView;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;

import java.util.List;

public class DrawableItem extends FreeItem {
    /**
     * Rebuilt from scratch on every draw call, so its contents after draw only reflect the last
     * path drawn.
     */
    public Matrix maskMatrix = new Matrix();
    public Rect realBounds  ;
    Context context;
    Utils utils = new Utils();
    /**
     * Colour palette with null inserted at index 0, so position 0 stands for no border and the
     * fetched colours start at position 1.
     */
    List colorList ;
    /**
     * Maps bitmap pixels into the item's local width by height space. It is set to a center-crop
     * by fitToDrawable and can be replaced through setDrawableMatrix.
     */
    private Matrix drawableMatrix = new Matrix();
    SquareView squareView;
    public Bitmap bitmap;

    public boolean canDrawBorder() {
        return true;
    }

    /**
     * Used for a new item. The border starts at 10, and the stroke colour comes from the inherited
     * colorPosition default of 1, the first real palette colour. fitToDrawable must run last,
     * because it needs the SVG shape stored in the model.
     */
    public DrawableItem(Context context, Bitmap bitmap, Drawable originalDrawable, String svgPath , int canvasWidth, int canvasHeight) {
        this.context = context;
        colorList = utils.fetchTextStickerColor("");
        colorList.add(0, null);
        this.bitmap = bitmap;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor((int) colorList.get(colorPosition));
        border = 10;
        freeStyleOperationalModel = new FreeStyleOperationalModel();

        AdjustModel adjustModel = new AdjustModel();
        freeStyleOperationalModel.setAdjustModel(adjustModel);
        GlitchModel glitchModel = new GlitchModel();
        freeStyleOperationalModel.setGlitchModel(glitchModel);
        // Called before the shape and path are stored, so those two values are set after the reset
        // and are kept.
        freeStyleOperationalModel.setAllDataNull();
        freeStyleOperationalModel.setSvgShape(originalDrawable);
        freeStyleOperationalModel.setSvgPath(svgPath);
        fitToDrawable(freeStyleOperationalModel.getSvgShape(), canvasWidth, canvasHeight);
    }

    /**
     * Restores an item from a saved model. The border is taken as half the saved width, and the
     * colour index comes from the model.
     */
    public DrawableItem(Bitmap bitmap, int canvasWidth, int canvasHeight, FreeStyleOperationalModel freeStyleOperationalModel) {
        this.freeStyleOperationalModel = freeStyleOperationalModel;
        colorList = utils.fetchTextStickerColor("");
        colorList.add(0, null);
        this.bitmap = bitmap;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        this.colorPosition = this.freeStyleOperationalModel.getBorderColorPosition();
        border = this.freeStyleOperationalModel.getBorderWidth() / 2;
        // Index 0 holds null, so casting it to int would throw. With colour 0 the paint keeps its
        // default colour.
        if (colorPosition != 0) {
            paint.setColor((int) colorList.get(colorPosition));
        }
        fitToDrawable(freeStyleOperationalModel.getSvgShape(), canvasWidth, canvasHeight);
    }

    /**
     * Recomputes the center-crop for the item's current size. This is needed after setBitmap,
     * which swaps the bitmap without touching drawableMatrix.
     */
    public void findCenterCropMatrix(Bitmap drawable) {
        RectF viewRect = new RectF(0, 0, getWidth(), getHeight());
        Matrix matrix = getCenterCropMatrix(drawable, viewRect);
        drawableMatrix.set(matrix);
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    /**
     * Scales uniformly by the larger ratio so the bitmap covers the whole rect, then centres the
     * overflow. A 400x200 bitmap in a 300x300 rect gets scale max(0.75, 1.5) = 1.5, becoming
     * 600x300, with dx = (300-600)/2 = -150 and dy = 0. A null input returns the identity matrix.
     */
    public Matrix getCenterCropMatrix(Bitmap bitmap, RectF viewRect) {
        Matrix matrix = new Matrix();
        if (bitmap == null || viewRect == null) return matrix;

        float viewW = viewRect.width();
        float viewH = viewRect.height();
        float bmpW = bitmap.getWidth();
        float bmpH = bitmap.getHeight();

        // Scale to fill viewRect
        float scale = Math.max(viewW / bmpW, viewH / bmpH);
        float dx = viewRect.left + (viewW - bmpW * scale) / 2;
        float dy = viewRect.top + (viewH - bmpH * scale) / 2;

        matrix.setScale(scale, scale);
        matrix.postTranslate(dx, dy);
        return matrix;
    }

    public Matrix getDrawableMatrix() {
        return drawableMatrix;
    }

    public int getHeight() {
        return this.height;
    }

    public SquareView getSquareView() {
        return this.squareView;
    }

    public int getWidth() {
        return this.width;
    }

    /**
     * Only the bitmap reference changes. drawableMatrix and squareView keep values derived from
     * the previous bitmap.
     */
    public DrawableItem setBitmap(Bitmap bitmap, int canvasWidth, int canvasHeight) {
        this.bitmap = bitmap;
        return this;
    }

    public void setDrawableMatrix(Matrix matrix) {
        drawableMatrix.set(matrix);
    }

    public void setSquareView(SquareView data) {
        this.squareView = data;
    }

    /**
     * Sets the item's size by fitting the shape's intrinsic size inside the canvas while keeping
     * its aspect ratio. A 500x1000 shape on a 1080x1080 canvas gets scale min(2.16, 1.08) = 1.08,
     * giving 540x1080. The size must be set before the crop matrix, which reads getWidth and
     * getHeight.
     */
    private void fitToDrawable(Drawable drawable, int canvasWidth, int canvasHeight) {
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        float scale = Math.min((float) canvasWidth / intrinsicWidth, (float) canvasHeight / intrinsicHeight);

        this.width = (int) (intrinsicWidth * scale);
        this.height = (int) (intrinsicHeight * scale);

        realBounds = new Rect(0, 0, getWidth(), getHeight());

        this.squareView = new SquareView(0, "isFromView", false, true, new BitmapDrawable(this.bitmap));

        drawableMatrix.reset();
        Matrix initialMatrix = getCenterCropMatrix(bitmap, new RectF(0, 0, getWidth(), getHeight()));
        drawableMatrix.set(initialMatrix);
    }

    /**
     * Clamps the progress to 0..100 and maps it linearly to 0..50 pixels, so 40 gives 20.
     */
    private float scaleBorderWidth(int borderProgress) {
        if (borderProgress < 0) borderProgress = 0;
        if (borderProgress > 100) borderProgress = 100;
        return 50 * borderProgress / 100f;
    }
    /**
     * All drawing happens in the item's local space after concatenating its placement matrix.
     * restoreToCount(sc) at each exit undoes that matrix and any nested save. Without a usable
     * path string, the bitmap is drawn unclipped.
     */
    public void draw(Canvas canvas) {
        int sc = canvas.save();
        canvas.concat(getMatrix());
        Rect bounds = new Rect(0, 0, getWidth(), getHeight());

        String svgText = (freeStyleOperationalModel != null) ? freeStyleOperationalModel.getSvgPath() : null;
        if (svgText == null || svgText.isEmpty()) {
            canvas.drawBitmap(bitmap, drawableMatrix, null);
            canvas.restoreToCount(sc);
            return;
        }

        Path inputPath = null;
        try {
            inputPath = PathParser.createPathFromPathData(svgText);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A path string that PathParser rejects falls back to the same unclipped draw as an empty
        // path.
        if (inputPath == null) {
            canvas.drawBitmap(bitmap, drawableMatrix, null);
            canvas.restoreToCount(sc);
            return;
        }

        // The mask is scaled to cover the bounds, so it can extend past one side. With 540x1080
        // bounds and a 100x100 path at the origin, the scale is max(5.4, 10.8) = 10.8, giving a
        // 1080x1080 mask. translateX = (540-1080)/2 = -270 centres it horizontally.
        RectF pathBounds = new RectF();
        inputPath.computeBounds(pathBounds, true);

        // Calculate uniform scale to fill bounds, rotation is NOT applied here
        float scale = Math.max(bounds.width() / pathBounds.width(),
                bounds.height() / pathBounds.height());

        // Calculate translation so the path stays centered
        float translateX = bounds.left - pathBounds.left * scale + (bounds.width() - pathBounds.width() * scale) / 2f;
        float translateY = bounds.top - pathBounds.top * scale + (bounds.height() - pathBounds.height() * scale) / 2f;

        // Apply scale and translation only (NO rotation)
        maskMatrix.reset();
        maskMatrix.setScale(scale, scale);
        maskMatrix.postTranslate(translateX, translateY);
        inputPath.transform(maskMatrix);

        Path clipPath = new Path(inputPath);

        // Conditional Border Width Shrink for ClipPath
        float strokeWidth = scaleBorderWidth(freeStyleOperationalModel.getBorderWidth());

        // Shrinks the clip about its centre by the full stroke width in each dimension, half on
        // each side. This keeps the photo inside the stroke's inner edge.
        if (canDrawBorder() && border > 0 && colorPosition > 0 && strokeWidth > 0) {
            RectF origBounds = new RectF();
            clipPath.computeBounds(origBounds, true);
            float inset = strokeWidth;
            float scaleX = (origBounds.width() - inset) / origBounds.width();
            float scaleY = (origBounds.height() - inset) / origBounds.height();
            Matrix shrink = new Matrix();
            shrink.setScale(scaleX, scaleY, origBounds.centerX(), origBounds.centerY());
            clipPath.transform(shrink);
        }

        // --- DRAW BITMAP ---
        canvas.save();
        canvas.clipPath(clipPath);
        canvas.drawBitmap(bitmap, drawableMatrix, null);
        canvas.restore();

        // --- DRAW BORDER ON FULL PATH WITH INSET, ALSO NO ROTATION ---
        if (canDrawBorder() && border > 0 && colorPosition > 0 && strokeWidth > 0) {
            Path borderPath = new Path(inputPath);

            RectF origBounds = new RectF();
            borderPath.computeBounds(origBounds, true);

            // Instead of using full strokeWidth, use half for both sides
            float half = strokeWidth / 2f;
            float scaleX = (origBounds.width() - 2 * half) / origBounds.width();
            float scaleY = (origBounds.height() - 2 * half) / origBounds.height();

            Matrix inset = new Matrix();
            inset.setScale(scaleX, scaleY, origBounds.centerX(), origBounds.centerY());
            borderPath.transform(inset);

            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(strokeWidth);
            // The colour is looked up from the model's colour position, which can differ from the
            // colorPosition field checked in the condition above.
            p.setColor((Integer) colorList.get(freeStyleOperationalModel.getBorderColorPosition()));
            canvas.drawPath(borderPath, p);
        }


        canvas.restoreToCount(sc);
    }
}
