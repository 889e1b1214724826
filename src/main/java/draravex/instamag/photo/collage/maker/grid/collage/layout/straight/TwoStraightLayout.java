/*
 * Builds the two-cell straight layouts: each theme adds one line, horizontal or vertical, at one
 * half, about one third or about two thirds, then sets that theme's preview drawable.
 */
package draravex.instamag.photo.collage.maker.grid.collage.layout.straight;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.Line;

public class TwoStraightLayout extends NumberStraightLayout {
    /**
     * Used only for the half splits of theme 1 and the default branch, and nothing in this class
     * changes it, so both split at 0.5.
     */
    private float splitRatio = 0.5f;

    public TwoStraightLayout(int theme) {
        super(theme);
    }

    @Override
    public void layout() {
        switch (this.theme) {
            case 1:
                addLine(0, Line.Direction.VERTICAL, this.splitRatio);
                setDrawable(R.drawable.grid_2_4);
                return;
            case 2:
                addLine(0, Line.Direction.HORIZONTAL, 0.33333334f);
                setDrawable(R.drawable.grid_2_5);
                return;
            case 3:
                addLine(0, Line.Direction.HORIZONTAL, 0.6666667f);
                setDrawable(R.drawable.grid_2_6);
                return;
            case 4:
                addLine(0, Line.Direction.VERTICAL, 0.33333334f);
                setDrawable(R.drawable.grid_2_7);
                return;
            case 5:
                addLine(0, Line.Direction.VERTICAL, 0.6666667f);
                setDrawable(R.drawable.grid_2_8);
                return;
            // Theme 0 and any value outside 1 to 5 land here, giving the horizontal half split
            // with grid_2_3; the reported theme count of 6 covers themes 0 to 5.
            default:
                addLine(0, Line.Direction.HORIZONTAL, this.splitRatio);
                setDrawable(R.drawable.grid_2_3);
                return;
        }
    }

    @Override
    public int getThemeCount() {
        return 6;
    }
}
