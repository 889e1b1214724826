package draravex.instamag.photo.collage.maker.grid.collage.slant;

import android.graphics.PointF;

import draravex.instamag.photo.collage.maker.grid.collage.photocollage.Line;

/**
 * A straight segment that may lean. A HORIZONTAL line runs from its start line (on the left) to
 * its end line (on the right); a VERTICAL one from its start line (on top) to its end line (below).
 */
class SlantLine implements Line {
    final CrossoverPointF start;
    final CrossoverPointF end;
    private final Direction direction;
    SlantLine attachStart, attachEnd;

    SlantLine(CrossoverPointF start, CrossoverPointF end, Direction direction) {
        this.start = start;
        this.end = end;
        this.direction = direction;
    }

    @Override
    public Direction direction() {
        return direction;
    }

    @Override
    public PointF startPoint() {
        return start;
    }

    @Override
    public PointF endPoint() {
        return end;
    }

    /** Puts both ends back on the lines this one is attached to. */
    void update() {
        if (attachStart != null) SlantUtils.intersectionOfLines(start, this, attachStart);
        if (attachEnd != null) SlantUtils.intersectionOfLines(end, this, attachEnd);
    }

    /** Shifts the line across its direction: a vertical line in x, a horizontal one in y. */
    void offset(float offset) {
        if (direction == Direction.HORIZONTAL) {
            start.y += offset;
            end.y += offset;
        } else {
            start.x += offset;
            end.x += offset;
        }
        update();
    }
}
