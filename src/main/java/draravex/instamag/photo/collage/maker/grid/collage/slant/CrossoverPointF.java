package draravex.instamag.photo.collage.maker.grid.collage.slant;

import android.graphics.PointF;

/**
 * A corner of a SlantArea: the point where two of its lines cross.
 */
public class CrossoverPointF extends PointF {
    public CrossoverPointF() {
    }

    public CrossoverPointF(float x, float y) {
        super(x, y);
    }
}
