/*
 * A Path that also records the endpoint of each moveTo and quadTo call and keeps a running
 * bounding box of those endpoints. Control points of quadTo are not recorded or bounded. It also
 * holds brush size, mode and style values for callers to read. reset clears the path, points and
 * bounds but keeps brush size, mode and style.
 */
package draravex.instamag.photo.collage.maker.grid.aicut.Views;

import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class TouchPath extends Path {
    private float brushSize;
    float maxX;
    float maxY;
    float minX;
    float minY;
    private int mode;
    private final List points;
    private int style;

    /**
     * Widens the box by an arbitrary point. Negative coordinates never lower the minimum, and a
     * coordinate that lowers the minimum is not also checked against the maximum.
     */
    public void updateBounds(float x, float y) {
        if (x < this.minX && x >= 0.0f) {
            this.minX = x;
        } else if (x > this.maxX) {
            this.maxX = x;
        }
        if (y < this.minY && y >= 0.0f) {
            this.minY = y;
        } else if (y > this.maxY) {
            this.maxY = y;
        }
    }

    public TouchPath() {
        this.points = new ArrayList();
        // The value -1 marks minX and minY as unset, so the first recorded point becomes the
        // minimum; the maximums start at 0.
        this.minX = -1.0f;
        this.minY = -1.0f;
        this.maxX = 0.0f;
        this.maxY = 0.0f;
        this.brushSize = 30.0f;
        this.mode = 1;
        this.style = 1;
    }

    public int getStyle() {
        return this.style;
    }

    public int getMode() {
        return this.mode;
    }

    public float getBrushSize() {
        return this.brushSize;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setBrushSize(float size) {
        this.brushSize = size;
    }

    public void moveTo(float x, float y) {
        super.moveTo(x, y);
        this.points.add(new PointF(x, y));
        // Example: a first moveTo(50, 80) on a fresh path gives minX = maxX = 50 and minY = maxY =
        // 80.
        if (this.minX == -1.0f) {
            this.minX = x;
        }
        if (this.minY == -1.0f) {
            this.minY = y;
        }
        if (x < this.minX) {
            this.minX = x;
        } else if (x > this.maxX) {
            this.maxX = x;
        }
        if (y < this.minY) {
            this.minY = y;
        } else if (y > this.maxY) {
            this.maxY = y;
        }
    }

    public void quadTo(float x1, float y1, float x2, float y2) {
        super.quadTo(x1, y1, x2, y2);
        this.points.add(new PointF(x2, y2));
        if (this.minX == -1.0f) {
            this.minX = x2;
        }
        if (this.minY == -1.0f) {
            this.minY = y2;
        }
        if (x2 < this.minX) {
            this.minX = x2;
        } else if (x2 > this.maxX) {
            this.maxX = x2;
        }
        if (y2 < this.minY) {
            this.minY = y2;
        } else if (y2 > this.maxY) {
            this.maxY = y2;
        }
    }

    public void reset() {
        super.reset();
        this.points.clear();
        this.minX = -1.0f;
        this.minY = -1.0f;
        this.maxX = 0.0f;
        this.maxY = 0.0f;
    }
}
