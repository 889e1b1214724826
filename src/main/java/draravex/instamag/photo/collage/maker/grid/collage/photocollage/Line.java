package draravex.instamag.photo.collage.maker.grid.collage.photocollage;

import android.graphics.PointF;

/**
 * A border between areas of a collage layout. Its ends lie on the two lines it is attached to.
 */
public interface Line {
    enum Direction {
        HORIZONTAL, VERTICAL
    }

    Direction direction();

    PointF startPoint();

    PointF endPoint();
}
