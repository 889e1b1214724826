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

    public float getAngle() {
        return angle;
    }
}
