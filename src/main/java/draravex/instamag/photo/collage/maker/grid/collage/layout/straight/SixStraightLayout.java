/*
 * Defines the straight-line collage grids for six photos, choosing one by layoutIndex in layout().
 * Most cases split index 0 with addSplitLines or addSplitLine using two of 0.5f, 0.6666667f and
 * 0.33333334f. They then add 0.5f ratio lines at chosen indices and name a preview drawable.
 * StraightLayoutHelper builds instances for indices 0 to 12.
 */
package draravex.instamag.photo.collage.maker.grid.collage.layout.straight;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.Line;

public class SixStraightLayout extends NumberStraightLayout {
    public SixStraightLayout(int i) {
        super(i);
    }

    @Override
    public int getThemeCount() {
        return 12;
    }

    @Override
    public void layout() {
        switch (this.layoutIndex) {
            case 0:
                // Here addLines gets an int as its third argument rather than a Line.Direction, so
                // a different overload is called. Cases 0 and 1 swap the 2 and 1 arguments.
                addLines(0, 2, 1);
                setDrawable(R.drawable.grid_6_3);
                return;
            case 1:
                addLines(0, 1, 2);
                setDrawable(R.drawable.grid_6_4);
                return;
            case 2:
                // Cases 2, 3, 4, 5, 9 and 11 each start with addSplitLines on index 0. Each uses a
                // different ordered pair of the three ratios, which is how those grids differ
                // before the final two lines.
                addSplitLines(0, 0.6666667f, 0.5f);
                Line.Direction direction = Line.Direction.VERTICAL;
                addRatioLine(3, direction, 0.5f);
                addRatioLine(2, direction, 0.5f);
                setDrawable(R.drawable.grid_6_5);
                return;
            case 3:
                addSplitLines(0, 0.5f, 0.6666667f);
                Line.Direction direction2 = Line.Direction.HORIZONTAL;
                addRatioLine(3, direction2, 0.5f);
                addRatioLine(1, direction2, 0.5f);
                setDrawable(R.drawable.grid_6_6);
                return;
            case 4:
                addSplitLines(0, 0.5f, 0.33333334f);
                Line.Direction direction3 = Line.Direction.HORIZONTAL;
                addRatioLine(2, direction3, 0.5f);
                addRatioLine(0, direction3, 0.5f);
                setDrawable(R.drawable.grid_6_7);
                return;
            case 5:
                addSplitLines(0, 0.33333334f, 0.5f);
                Line.Direction direction4 = Line.Direction.VERTICAL;
                addRatioLine(1, direction4, 0.5f);
                addRatioLine(0, direction4, 0.5f);
                setDrawable(R.drawable.grid_6_8);
                return;
            case 6:
                // One 0.8f horizontal ratio line on index 0, then addLines with a count of 5 on
                // index 1 in the vertical direction.
                addRatioLine(0, Line.Direction.HORIZONTAL, 0.8f);
                addLines(1, 5, Line.Direction.VERTICAL);
                setDrawable(R.drawable.grid_6_9);
                return;
            case 7:
                Line.Direction direction5 = Line.Direction.HORIZONTAL;
                // Two horizontal and three vertical ratio lines are added in sequence. The second
                // horizontal line and the later vertical ones target indices that exist only after
                // the first call.
                addRatioLine(0, direction5, 0.25f);
                addRatioLine(1, direction5, 0.6666667f);
                Line.Direction direction6 = Line.Direction.VERTICAL;
                addRatioLine(1, direction6, 0.25f);
                addRatioLine(2, direction6, 0.6666667f);
                addRatioLine(4, direction6, 0.5f);
                setDrawable(R.drawable.grid_6_10);
                return;
            case 8:
                addSplitLine(0, 0.33333334f);
                addRatioLine(1, Line.Direction.VERTICAL, 0.5f);
                addRatioLine(4, Line.Direction.HORIZONTAL, 0.5f);
                setDrawable(R.drawable.grid_6_11);
                return;
            case 9:
                addSplitLines(0, 0.6666667f, 0.33333334f);
                addRatioLine(3, Line.Direction.VERTICAL, 0.5f);
                addRatioLine(0, Line.Direction.HORIZONTAL, 0.5f);
                setDrawable(R.drawable.grid_6_12);
                return;
            case 10:
                addSplitLine(0, 0.6666667f);
                addRatioLine(2, Line.Direction.VERTICAL, 0.5f);
                addRatioLine(1, Line.Direction.HORIZONTAL, 0.5f);
                setDrawable(R.drawable.grid_6_13);
                return;
            case 11:
                addSplitLines(0, 0.33333334f, 0.6666667f);
                addRatioLine(3, Line.Direction.HORIZONTAL, 0.5f);
                addRatioLine(0, Line.Direction.VERTICAL, 0.5f);
                setDrawable(R.drawable.grid_6_14);
                return;
            case 12:
                // Case 12 calls setDrawable with grid_6_14, as case 11 does, but builds its lines
                // with addSplitLine rather than addSplitLines.
                addSplitLine(0, 0.33333334f);
                addRatioLine(2, Line.Direction.HORIZONTAL, 0.5f);
                addRatioLine(1, Line.Direction.VERTICAL, 0.5f);
                setDrawable(R.drawable.grid_6_14);
                return;
            // Indices other than 0 to 12 get the same lines as case 2 but the grid_6_1 drawable.
            default:
                addSplitLines(0, 0.6666667f, 0.5f);
                Line.Direction direction7 = Line.Direction.VERTICAL;
                addRatioLine(3, direction7, 0.5f);
                addRatioLine(2, direction7, 0.5f);
                setDrawable(R.drawable.grid_6_1);
                return;
        }
    }
}
