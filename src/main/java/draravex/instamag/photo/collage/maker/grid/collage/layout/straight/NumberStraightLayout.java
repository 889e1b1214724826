package draravex.instamag.photo.collage.maker.grid.collage.layout.straight;

import draravex.instamag.photo.collage.maker.grid.collage.photocollage.Line;
import draravex.instamag.photo.collage.maker.grid.collage.slant.SlantPhotoCollageLayout;

/**
 * A straight layout for a number of photos; the theme picks one of its arrangements. Subclasses
 * read the theme as theme or as layoutIndex: both hold it.
 */
public abstract class NumberStraightLayout extends SlantPhotoCollageLayout {
    protected static final Line.Direction H = Line.Direction.HORIZONTAL, V = Line.Direction.VERTICAL;
    protected int theme;
    protected int layoutIndex;

    public NumberStraightLayout(int theme) {
        this.theme = theme;
        this.layoutIndex = theme;
    }

    public int getTheme() {
        return theme;
    }

    public abstract int getThemeCount();

    /** Same as addLine. */
    protected void addRatioLine(int position, Line.Direction direction, float ratio) {
        addLine(position, direction, ratio);
    }

    /** Cuts the area at position in equal cells with hSize horizontal and vSize vertical lines. */
    protected void addLines(int position, int hSize, int vSize) {
        cutArea(position, hSize, vSize);
    }

    /** Same as cutAreaEqualPart(position, part, direction). */
    protected void addLines(int position, int part, Line.Direction direction) {
        cutAreaEqualPart(position, part, direction);
    }

    /** Cuts the area at position in part equal strips. */
    protected void cutAreaEqualPart(int position, int part, Line.Direction direction) {
        if (direction == Line.Direction.HORIZONTAL) {
            cutArea(position, part - 1, 0);
        } else {
            cutArea(position, 0, part - 1);
        }
    }

    /**
     * Cuts the whole, still uncut canvas into equal strips across direction (rows for
     * HORIZONTAL), then strip i into parts[i] equal cells.
     */
    protected void cutStrips(Line.Direction direction, int... parts) {
        cutAreaEqualPart(0, parts.length, direction);
        // From the last strip back, so each strip still sits at its own index when it is cut.
        for (int i = parts.length - 1; i >= 0; i--) {
            if (parts[i] > 1) cutAreaEqualPart(i, parts[i], direction == H ? V : H);
        }
    }

    /** A cross whose horizontal and vertical lines both sit at ratio. */
    protected void addCross(int position, float ratio) {
        addSplitLines(position, ratio, ratio);
    }

    /** A cross with its horizontal line at horizontalRatio of the height and its vertical one at verticalRatio of the width. */
    protected void addCross(int position, float horizontalRatio, float verticalRatio) {
        addCross(position, horizontalRatio, horizontalRatio, verticalRatio, verticalRatio);
    }

    /** Same as addCross(position, ratio). */
    protected void addSplitLine(int position, float ratio) {
        addSplitLines(position, ratio, ratio);
    }

    /** Same as addCross(position, horizontalRatio, verticalRatio). */
    protected void addSplitLines(int position, float horizontalRatio, float verticalRatio) {
        addCross(position, horizontalRatio, verticalRatio);
    }

    /** Same as cutSpiral. */
    protected void addFullSplit(int position) {
        cutSpiral(position);
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((NumberStraightLayout) o).theme == theme;
    }

    @Override
    public int hashCode() {
        return getClass().hashCode() * 31 + theme;
    }
}
