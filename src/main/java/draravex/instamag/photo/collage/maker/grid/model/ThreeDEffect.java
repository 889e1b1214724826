package draravex.instamag.photo.collage.maker.grid.model;

/**
 * A 3D mode of the mirror screen: the shape laid over the cells, the shape position that
 * MirrorActivity draws, the number of cells (2 or 4) and the width it hands on with them.
 */
public class ThreeDEffect {
    private final int shape;
    private final int position;
    private final int dimen;
    private final int width;

    public ThreeDEffect(int shape, int position, int dimen, int width) {
        this.shape = shape;
        this.position = position;
        this.dimen = dimen;
        this.width = width;
    }

    public int getShape() {
        return shape;
    }

    public int getPosition() {
        return position;
    }

    public int getDimen() {
        return dimen;
    }

    public int getWidth() {
        return width;
    }
}
