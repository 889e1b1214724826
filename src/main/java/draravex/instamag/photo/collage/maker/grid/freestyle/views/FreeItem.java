/*
 * Holds the placement state shared by all freestyle collage items: a transform matrix, flip flags,
 * border width and colour index. Subclasses supply size, bitmap and drawing. Hit testing maps the
 * item's four corners through the transform and widens them by half the border. It then rotates
 * both the corners and the touch point back by the current angle, so the test is done against an
 * axis-aligned rect. Angle and scale are read back from the matrix values rather than stored
 * separately.
 */
package draravex.instamag.photo.collage.maker.grid.freestyle.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import draravex.instamag.photo.collage.maker.grid.aicut.Views.StickerUtils;
import draravex.instamag.photo.collage.maker.grid.freestyle.models.FreeStyleOperationalModel;
import draravex.instamag.photo.collage.maker.grid.model.SquareView;

public abstract class FreeItem {

    public FreeStyleOperationalModel freeStyleOperationalModel;
    public Paint paint;
    public int border;
    public boolean isFlippedHorizontally ;
    public boolean isFlippedVertically ;
    public int colorPosition = 1;
    public int count = 1;
    public float totalRotationAngle = 0;
    /**
     * Reused buffers for matrix reads and hit testing, so contains and getMatrixValue allocate no
     * point arrays per call.
     */
    private final float[] mValues = new float[9];

    private final float[] mTransformedPoints = new float[8];
    private final float[] mTempPoint = new float[2];
    private final float[] mTempCoords = new float[8];
    private final float[] mPointsCache = new float[8];
    private final RectF mRectCoordsCache = new RectF();
    /**
     * The item's placement on the collage canvas. draw concatenates it, and all mapped points and
     * angles are derived from it.
     */
    private Matrix transform = new Matrix();
    private boolean visible = true;


    protected int height;
    protected int width;

    /**
     * Mapping by the negative angle undoes the item's rotation, which turns its rotated corner
     * quad into an axis-aligned box that can be compared with the touch point mapped the same way.
     * The point must be an x,y array.
     */
    public boolean contains(float[] point) {
        float angle = -getCurrentAngle();
        Matrix rotateMatrix = new Matrix();
        rotateMatrix.setRotate(angle);
        getBoundPoints(mTempCoords);
        getMappedPoints(mPointsCache, mTempCoords);
        expandBounds(mPointsCache, mPointsCache);
        rotateMatrix.mapPoints(mTransformedPoints, mPointsCache);
        rotateMatrix.mapPoints(mTempPoint, point);
        StickerUtils.trapToRect(mRectCoordsCache, mTransformedPoints);
        return mRectCoordsCache.contains(mTempPoint[0], mTempPoint[1]);
    }

    public abstract void draw(Canvas canvas);

    /**
     * Writes the four local corners in the order top-left, top-right, bottom-left, bottom-right. A
     * horizontal flip swaps the x values and a vertical flip swaps the y values, so each slot
     * names the corner after flipping.
     */
    public void getBoundPoints(float[] dst ) {
        if (!isFlippedHorizontally) {
            if (!isFlippedVertically) {
                dst[0] = 0;
                dst[1] = 0;
                dst[2] = getWidth();
                dst[3] = 0;
                dst[4] = 0;
                dst[5] = getHeight();
                dst[6] = getWidth();
                dst[7] = getHeight();
            } else {
                dst[0] = 0;
                dst[1] = getHeight();
                dst[2] = getWidth();
                dst[3] = getHeight();
                dst[4] = 0;
                dst[5] = 0;
                dst[6] = getWidth();
                dst[7] = 0;
            }
        } else {
            if (!isFlippedVertically) {
                dst[0] = getWidth();
                dst[1] = 0;
                dst[2] = 0;
                dst[3] = 0;
                dst[4] = getWidth();
                dst[5] = getHeight();
                dst[6] = 0;
                dst[7] = getHeight();
            } else {
                dst[0] = getWidth();
                dst[1] = getHeight();
                dst[2] = 0;
                dst[3] = getHeight();
                dst[4] = getWidth();
                dst[5] = 0;
                dst[6] = 0;
                dst[7] = 0;
            }
        }
    }

    public abstract void findCenterCropMatrix(Bitmap image);

    public PointF getCenterPoint() {
        PointF result = new PointF();
        getCenterPoint(result);
        return result;
    }

    /**
     * The centre is in unmapped local coordinates. For a 540x1080 item it is (270, 540).
     */
    public void getCenterPoint(PointF dst) {
        float f = (getWidth() * 1f) / 2;
        float heightOffset = (getHeight() * 1f) / 2;
        dst.set(f, heightOffset);
    }

    public float getCurrentAngle() {
        return getMatrixAngle(transform);
    }

    public float getCurrentHeight() {
        return getMatrixScale(transform) * getHeight();
    }

    public float getCurrentWidth() {
        return getMatrixScale(transform) * getWidth();
    }

    public abstract Matrix getDrawableMatrix();

    public abstract int getHeight();

    public PointF getMappedCenterPoint() {
        PointF result = getCenterPoint();
        getMappedCenterPoint(result, new float[2], new float[2]);
        return result;
    }

    /**
     * Fills dst with the centre mapped through the transform. The mapped result is written into
     * size and then copied back to dst.
     */
    public void getMappedCenterPoint(PointF dst, float[] size, float[] tempMappedPoint) {
        getCenterPoint(dst);
        tempMappedPoint[0] = dst.x;
        tempMappedPoint[1] = dst.y;
        getMappedPoints(size, tempMappedPoint);
        dst.set(size[0], size[1]);
    }

    public void getMappedPoints(float[] dst, float[] src) {
        transform.mapPoints(dst, src);
    }

    public Matrix getMatrix() {
        return this.transform;
    }

    /**
     * For a pure rotation by θ, MSKEW_X is -sin θ and MSCALE_X is cos θ, so the negated atan2
     * gives θ in degrees. A 30° rotation reads back as 30.
     */
    public float getMatrixAngle(Matrix matrix) {
        return (float) Math.toDegrees(-(Math.atan2(getMatrixValue(matrix, Matrix.MSKEW_X),
                getMatrixValue(matrix, Matrix.MSCALE_X))));
    }

    /**
     * Takes the length of the matrix's first column as the scale. A scale of 2 rotated 90° has
     * MSCALE_X 0 and MSKEW_Y 2, which gives 2.
     */
    public float getMatrixScale(Matrix matrix) {
        return (float) Math.sqrt(Math.pow(getMatrixValue(matrix, Matrix.MSCALE_X), 2)
                + Math.pow(getMatrixValue(matrix, Matrix.MSKEW_Y), 2));
    }

    public float getMatrixValue(Matrix matrix, int valueIndex) {
        matrix.getValues(mValues);
        return mValues[valueIndex];
    }

    public Bitmap getOriginalBitmap() {
        return freeStyleOperationalModel.getOriginalBitmap();
    }

    public abstract SquareView getSquareView();

    public abstract Bitmap getBitmap();

    public abstract int getWidth();

    public boolean isFlippedHorizontally() {
        return this.isFlippedHorizontally;
    }

    public boolean isFlippedVertically() {
        return this.isFlippedVertically;
    }

    public boolean isShow() {
        return this.visible;
    }

    /**
     * The first argument is written and the second is read, and contains passes the same array for
     * both. Each corner moves outward by border/2 in integer division, so a border of 5 moves it
     * by 2. This assumes the unflipped corner order from getBoundPoints.
     */
    public void expandBounds(float[] in, float[] out) {
        float f = (float) (border / 2);
        in[0] = out[0] - f;
        in[1] = out[1] - f;
        in[2] = out[2] + f;
        in[3] = out[3] - f;
        in[4] = out[4] - f;
        in[5] = out[5] + f;
        in[6] = out[6] + f;
        in[7] = out[7] + f;
    }

    public abstract FreeItem setBitmap(Bitmap bitmap, int canvasWidth, int canvasHeight);

    public void setBorder(int border) {
        this.border = border;
    }

    public abstract void setDrawableMatrix(Matrix matrix);

    public FreeItem setFlippedHorizontally(boolean flip) {
        this.isFlippedHorizontally = flip;
        return this;
    }

    public FreeItem setFlippedVertically(boolean flip) {
        this.isFlippedVertically = flip;
        return this;
    }

    /**
     * Copies the matrix's values, so later changes to the argument do not move the item.
     */
    public FreeItem setMatrix(Matrix matrix) {
        this.transform.set(matrix);
        return this;
    }

    public void setOriginalBitmap(Bitmap bitmap) {
        this.freeStyleOperationalModel.setOriginalBitmap(bitmap);
    }

    public abstract void setSquareView(SquareView data);

}
