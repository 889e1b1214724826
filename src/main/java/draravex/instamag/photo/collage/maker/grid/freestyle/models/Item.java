package draravex.instamag.photo.collage.maker.grid.freestyle.models;

/**
 * One slot of a free-style layout: its size, its position on the canvas (x, y) and its rotation in
 * degrees.
 */
public class Item {
    float width;
    float height;
    float x;
    float y;
    float angle;

    public Item(float width, float height, float x, float y, float angle) {
        this.width = width;
        this.height = height;
        this.x = x;
        this.y = y;
        this.angle = angle;
    }

    /**
     * A slot with only a rotation, for an item placed by hand rather than by a layout.
     */
    public Item(float angle) {
        this.angle = angle;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    /**
     * The rotation rounded to whole degrees.
     */
    public int getAngle() {
        return Math.round(angle);
    }
}
