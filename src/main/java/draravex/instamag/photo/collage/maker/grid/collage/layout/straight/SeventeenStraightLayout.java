/*
 * Defines the twelve straight-line collage grids for seventeen photos. StraightLayoutHelper builds
 * one instance for each index from 0 to 11, and the constructor passes that index to
 * NumberStraightLayout. layout() reads it back as layoutIndex and picks a case. Each case makes a
 * fixed series of addRatioLine, addLines, addSplitLine and addFullSplit calls on the inherited
 * builder, then calls setDrawable to name the preview image for that grid. All calls in a case run
 * in order on the same instance, so each index argument is read against what the earlier calls
 * left in place.
 */
package draravex.instamag.photo.collage.maker.grid.collage.layout.straight;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.Line;

public class SeventeenStraightLayout extends NumberStraightLayout {
    /**
     * The index is passed unchanged to the superclass, where layout() reads it as layoutIndex. The
     * helper only passes values 0 to 11, which are exactly the numbered cases below.
     */
    public SeventeenStraightLayout(int i) {
        super(i);
    }

    @Override
    public int getThemeCount() {
        return 0;
    }

    @Override
    public void layout() {
        // These locals only hold Line.Direction constants to shorten the calls. A case may assign
        // the same constant to more than one of them, so read each call's direction from its own
        // case.
        Line.Direction direction;
        Line.Direction direction2;
        Line.Direction direction3;
        Line.Direction direction4;
        Line.Direction direction5;
        switch (this.layoutIndex) {
            case 0:
                direction3 = Line.Direction.HORIZONTAL;
                addRatioLine(0, direction3, 0.33333334f);
                addLines(1, 4, direction3);
                direction2 = Line.Direction.VERTICAL;
                // The vertical addLines calls go through indices 4, 3, 2 and 1 in descending
                // order. Keep that order when editing, since each call's index is read after the
                // previous ones.
                addLines(4, 4, direction2);
                addLines(3, 4, direction2);
                addLines(2, 4, direction2);
                addLines(1, 4, direction2);
                setDrawable(R.drawable.grid_17_1);
                return;
            case 1:
                addFullSplit(0);
                direction = Line.Direction.VERTICAL;
                addLines(4, 4, direction);
                direction2 = Line.Direction.HORIZONTAL;
                addLines(2, 4, direction2);
                addLines(1, 4, direction2);
                addLines(0, 4, direction);
                setDrawable(R.drawable.grid_17_2);
                return;
            case 2:
                direction = Line.Direction.VERTICAL;
                addLines(0, 2, direction);
                direction3 = Line.Direction.HORIZONTAL;
                addLines(1, 4, direction3);
                addLines(4, 3, direction);
                addRatioLine(3, direction, 0.33333334f);
                addRatioLine(2, direction, 0.6666667f);
                addRatioLine(1, direction, 0.33333334f);
                // Index 0 first gets a 0.6f horizontal ratio line and, after the split of index 7,
                // a 0.6666667f one. These three calls must stay in this order for the indices to
                // line up.
                addRatioLine(0, direction3, 0.6f);
                addSplitLine(7, 0.5f);
                addRatioLine(0, direction3, 0.6666667f);
                addLines(5, 3, direction);
                setDrawable(R.drawable.grid_17_3);
                return;
            case 3:
                direction3 = Line.Direction.HORIZONTAL;
                addLines(0, 2, direction3);
                direction2 = Line.Direction.VERTICAL;
                addLines(1, 6, direction2);
                addLines(3, 2, direction3);
                addLines(1, 2, direction3);
                addLines(5, 2, direction3);
                addLines(0, 6, direction2);
                addLines(1, 2, direction3);
                addLines(3, 2, direction3);
                setDrawable(R.drawable.grid_17_4);
                return;
            case 4:
                direction3 = Line.Direction.VERTICAL;
                // 0.75f followed later by 0.33333334f on the same index is a pairing that also
                // appears in cases 5, 6 and 9. 0.33333334f is the float closest to one third.
                addRatioLine(0, direction3, 0.75f);
                direction2 = Line.Direction.HORIZONTAL;
                addLines(1, 4, direction2);
                addRatioLine(0, direction3, 0.33333334f);
                addLines(1, 4, direction2);
                addLines(7, 4, direction3);
                addLines(1, 3, direction3);
                addLines(0, 4, direction2);
                setDrawable(R.drawable.grid_17_5);
                return;
            case 5:
                addLines(0, 4, Line.Direction.HORIZONTAL);
                direction = Line.Direction.VERTICAL;
                // Three 0.75f and 0.33333334f ratio pairs follow on indices 2, 1 and 0, from the
                // highest index down, each pair in the same order.
                addLines(3, 8, direction);
                addRatioLine(2, direction, 0.75f);
                addRatioLine(2, direction, 0.33333334f);
                addRatioLine(1, direction, 0.75f);
                addRatioLine(1, direction, 0.33333334f);
                addRatioLine(0, direction, 0.75f);
                addRatioLine(0, direction, 0.33333334f);
                setDrawable(R.drawable.grid_17_6);
                return;
            case 6:
                direction = Line.Direction.HORIZONTAL;
                addRatioLine(0, direction, 0.75f);
                direction2 = Line.Direction.VERTICAL;
                addLines(1, 4, direction2);
                addLines(4, 2, direction);
                addLines(1, 2, direction);
                addRatioLine(0, direction, 0.33333334f);
                addRatioLine(1, direction2, 0.75f);
                addRatioLine(1, direction2, 0.33333334f);
                addSplitLine(2, 0.5f);
                addRatioLine(0, direction2, 0.75f);
                addLines(1, 2, direction);
                addRatioLine(0, direction2, 0.33333334f);
                addLines(0, 2, direction);
                setDrawable(R.drawable.grid_17_7);
                return;
            case 7:
                direction3 = Line.Direction.VERTICAL;
                addRatioLine(0, direction3, 0.6f);
                addRatioLine(0, direction3, 0.7f);
                direction4 = Line.Direction.HORIZONTAL;
                // direction and direction2 both hold HORIZONTAL here. Calls that use either one
                // therefore add horizontal lines, and only direction3 is vertical.
                direction = direction4;
                direction2 = direction4;
                addRatioLine(0, direction2, 0.6f);
                addRatioLine(1, direction, 0.6f);
                addRatioLine(2, direction, 0.6f);
                addRatioLine(0, direction2, 0.7f);
                addRatioLine(1, direction, 0.7f);
                addRatioLine(2, direction, 0.7f);
                addLines(0, 2, direction2);
                addLines(2, 2, direction2);
                addLines(3, 2, direction3);
                addLines(5, 2, direction3);
                addLines(10, 2, direction);
                addLines(12, 2, direction2);
                addLines(10, 2, direction3);
                addLines(13, 2, direction3);
                setDrawable(R.drawable.grid_17_8);
                return;
            case 8:
                direction3 = Line.Direction.VERTICAL;
                // The first eight calls are the same as in case 7. The two grids differ only in
                // the addLines calls that follow and in the drawable.
                addRatioLine(0, direction3, 0.6f);
                addRatioLine(0, direction3, 0.7f);
                direction4 = Line.Direction.HORIZONTAL;
                direction = direction4;
                direction2 = direction4;
                addRatioLine(0, direction2, 0.6f);
                addRatioLine(1, direction, 0.6f);
                addRatioLine(2, direction, 0.6f);
                addRatioLine(0, direction2, 0.7f);
                addRatioLine(1, direction, 0.7f);
                addRatioLine(2, direction, 0.7f);
                addLines(1, 2, direction2);
                addLines(2, 2, direction3);
                addLines(3, 2, direction2);
                addLines(6, 2, direction3);
                addLines(9, 2, direction3);
                addLines(11, 2, direction3);
                addLines(11, 2, direction);
                addLines(13, 2, direction);
                setDrawable(R.drawable.grid_17_9);
                return;
            case 9:
                direction = Line.Direction.HORIZONTAL;
                addRatioLine(0, direction, 0.75f);
                // 0.33f is slightly below the 0.33333334f third used in other cases, and 0.4f,
                // 0.65f and 0.35f below are likewise used only in this case.
                addRatioLine(0, direction, 0.33f);
                direction2 = Line.Direction.VERTICAL;
                addLines(0, 5, direction2);
                addLines(6, 5, direction2);
                addRatioLine(5, direction2, 0.4f);
                addRatioLine(6, direction2, 0.33f);
                addRatioLine(5, direction, 0.65f);
                addLines(5, 2, direction2);
                addRatioLine(8, direction, 0.35f);
                addLines(9, 2, direction2);
                setDrawable(R.drawable.grid_17_10);
                return;
            case 10:
                direction = Line.Direction.HORIZONTAL;
                addRatioLine(0, direction, 0.8f);
                addRatioLine(0, direction, 0.25f);
                direction2 = Line.Direction.VERTICAL;
                // The 0.8f and 0.25f pair used horizontally above is applied vertically to indices
                // 0, 2, 4 and then 0, 3, 6.
                addRatioLine(0, direction2, 0.8f);
                addRatioLine(2, direction2, 0.8f);
                addRatioLine(4, direction2, 0.8f);
                addRatioLine(0, direction2, 0.25f);
                addRatioLine(3, direction2, 0.25f);
                addRatioLine(6, direction2, 0.25f);
                addLines(1, 3, direction2);
                addLines(5, 3, direction);
                addLines(7, 3, direction);
                addLines(13, 3, direction2);
                setDrawable(R.drawable.grid_17_11);
                return;
            case 11:
                direction3 = Line.Direction.VERTICAL;
                // Starts with the same two vertical ratio lines as cases 7 and 8, then builds the
                // rest with addLines only.
                addRatioLine(0, direction3, 0.6f);
                addRatioLine(0, direction3, 0.7f);
                direction5 = Line.Direction.HORIZONTAL;
                addLines(0, 5, direction5);
                addLines(1, 3, direction5);
                addLines(2, 5, direction5);
                addLines(2, 2, direction3);
                addLines(5, 2, direction3);
                addLines(10, 2, direction3);
                addLines(14, 2, direction3);
                setDrawable(R.drawable.grid_17_12);
                return;
            // Any index outside 0 to 11 ends here and leaves the layout with no lines and no
            // drawable.
            default:
                return;
        }
    }
}
