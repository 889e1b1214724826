package draravex.instamag.photo.collage.maker.grid.collage.slant;

import android.graphics.PointF;

import draravex.instamag.photo.collage.maker.grid.collage.photocollage.Line;

/**
 * Geometry of slant lines and areas.
 */
class SlantUtils {
    private SlantUtils() {
    }

    /**
     * Sets point to where the (endless) lines a and b cross. A line that is exactly horizontal or
     * vertical gives its coordinate unchanged, so areas of one row keep an equal top.
     */
    static void intersectionOfLines(CrossoverPointF point, SlantLine a, SlantLine b) {
        float x1 = a.start.x, y1 = a.start.y, dx1 = a.end.x - x1, dy1 = a.end.y - y1;
        float x2 = b.start.x, y2 = b.start.y, dx2 = b.end.x - x2, dy2 = b.end.y - y2;
        float denominator = dx1 * dy2 - dy1 * dx2;
        if (denominator == 0) {
            return;
        }
        float t = ((x2 - x1) * dy2 - (y2 - y1) * dx2) / denominator;
        float x = x1 + t * dx1;
        float y = y1 + t * dy1;
        if (dx1 == 0) x = x1;
        if (dx2 == 0) x = x2;
        if (dy1 == 0) y = y1;
        if (dy2 == 0) y = y2;
        point.set(x, y);
    }

    /** True when (x, y) lies inside the area's four corners. */
    static boolean contains(SlantArea area, float x, float y) {
        return cross(area.topLeft, area.topRight, x, y) >= 0
                && cross(area.topRight, area.bottomRight, x, y) >= 0
                && cross(area.bottomRight, area.bottomLeft, x, y) >= 0
                && cross(area.bottomLeft, area.topLeft, x, y) >= 0;
    }

    private static float cross(PointF a, PointF b, float x, float y) {
        return (b.x - a.x) * (y - a.y) - (b.y - a.y) * (x - a.x);
    }

    static float distance(PointF one, PointF two) {
        return (float) Math.hypot(two.x - one.x, two.y - one.y);
    }

    /** Sets point to the point at ratio of the way from start to end. */
    static void getPoint(PointF point, PointF start, PointF end, Line.Direction direction, float ratio) {
        point.set(start.x + (end.x - start.x) * ratio, start.y + (end.y - start.y) * ratio);
    }
}
