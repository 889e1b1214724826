package draravex.instamag.photo.collage.maker.grid.model;

/**
 * A mirror mode of the mirror screen: its thumbnail, the layout position that MirrorActivity draws,
 * the number of cells (2 or 4) and, for two cells, their orientation (1 stacked, 0 side by side).
 */
public class Mirror {
    private final int thumb;
    private final int position;
    private final int dimen;
    private final int orientation;

    public Mirror(int thumb, int position, int dimen, int orientation) {
        this.thumb = thumb;
        this.position = position;
        this.dimen = dimen;
        this.orientation = orientation;
    }

    public int getThumb() {
        return thumb;
    }

    public int getPosition() {
        return position;
    }

    public int getDimen() {
        return dimen;
    }

    public int getOrientation() {
        return orientation;
    }
}
