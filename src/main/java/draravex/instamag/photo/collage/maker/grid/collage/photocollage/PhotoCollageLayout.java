package draravex.instamag.photo.collage.maker.grid.collage.photocollage;

import android.graphics.RectF;

import androidx.annotation.DrawableRes;

import java.util.ArrayList;
import java.util.List;

/**
 * How a collage canvas is cut into areas. layout() makes the cuts; setOuterBounds lays the layout
 * out again inside a new rectangle.
 */
public interface PhotoCollageLayout {
    void setOuterBounds(RectF bounds);

    void layout();

    int getAreaCount();

    Area getArea(int position);

    /** The lines between areas, which the user can move. */
    List<Line> getLines();

    /** The four lines of the outer rectangle. */
    List<Line> getOuterLines();

    /**
     * Moves a line across its direction by offset (a vertical line moves in x). Returns false and
     * leaves the layout as it was when an area would become too small.
     */
    boolean moveLine(Line line, float offset);

    void setPadding(float padding);

    float getPadding();

    void setRadian(float radian);

    float getRadian();

    /** The preview drawable, 0 when the layout has none. */
    @DrawableRes
    int getDrawable();

    Info generateInfo();

    /**
     * What rebuilds a layout: the cuts in the order they were made and where each line is now, as
     * fractions of the outer bounds.
     */
    class Info {
        public final List<Step> steps = new ArrayList<>();
        /** start x, start y, end x, end y of each line of getLines(), as fractions of the bounds. */
        public float[] linePositions;
        public float padding;
        public float radian;
        public int drawable;
    }

    class Step {
        public static final int LINE = 0, GRID = 1, CROSS = 2, SPIRAL = 3;
        public final int type;
        public final int position;
        public final Line.Direction direction;
        public final float[] values;

        public Step(int type, int position, Line.Direction direction, float... values) {
            this.type = type;
            this.position = position;
            this.direction = direction;
            this.values = values;
        }
    }
}
