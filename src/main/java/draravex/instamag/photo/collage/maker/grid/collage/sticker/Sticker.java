package draravex.instamag.photo.collage.maker.grid.collage.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

import draravex.instamag.photo.collage.maker.grid.model.ToolType;

/**
 * Base of everything StickerView draws. The matrix maps the sticker's own space, 0 to width by 0
 * to height, onto the view.
 */
public abstract class Sticker {

    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private boolean isFlippedHorizontally;
    private boolean isFlippedVertically;
    private boolean show = true;
    private ToolType stickerType = ToolType.IS_NORMAL_STICKER;

    public abstract void draw(Canvas canvas);

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract Sticker setAlpha(int alpha);

    public Matrix getMatrix() {
        return matrix;
    }

    /**
     * Copies the values, so later changes to the argument do not reach this sticker.
     */
    public Sticker setMatrix(Matrix matrix) {
        this.matrix.set(matrix);
        return this;
    }

    /**
     * IS_NORMAL_STICKER for user stickers; any other type marks the watermark.
     */
    public ToolType getStickerType() {
        return stickerType;
    }

    public void setStickerType(ToolType stickerType) {
        this.stickerType = stickerType;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public boolean isFlippedHorizontally() {
        return isFlippedHorizontally;
    }

    public Sticker setFlippedHorizontally(boolean flippedHorizontally) {
        isFlippedHorizontally = flippedHorizontally;
        return this;
    }

    public boolean isFlippedVertically() {
        return isFlippedVertically;
    }

    public Sticker setFlippedVertically(boolean flippedVertically) {
        isFlippedVertically = flippedVertically;
        return this;
    }

    /**
     * Corners in view space, in the order top-left, top-right, bottom-left, bottom-right of the
     * picture as seen: a flip swaps them so corner 0 stays where the image's top-left shows.
     */
    public void getMappedBoundPoints(float[] dst) {
        float w = getWidth();
        float h = getHeight();
        float left = isFlippedHorizontally ? w : 0;
        float right = isFlippedHorizontally ? 0 : w;
        float top = isFlippedVertically ? h : 0;
        float bottom = isFlippedVertically ? 0 : h;
        dst[0] = left;
        dst[1] = top;
        dst[2] = right;
        dst[3] = top;
        dst[4] = left;
        dst[5] = bottom;
        dst[6] = right;
        dst[7] = bottom;
        matrix.mapPoints(dst);
    }

    /**
     * The sticker's centre in view space.
     */
    public PointF getMappedCenterPoint() {
        float[] point = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    /**
     * True when the view point (x, y) falls on the sticker, whatever its rotation and scale.
     */
    public boolean contains(float x, float y) {
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }
}
