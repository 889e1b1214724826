/*
 * Builds the twelve-cell straight-grid layouts. layout() reads the inherited theme value and runs
 * one fixed sequence of splitting calls from the parent class. Each sequence works on the same
 * layout object in the order written, then attaches a preview drawable for that theme. Counting
 * each addLine as one extra cell, each addCross as three and each cutAreaEqualPart(i, n) as n − 1,
 * cases 0 to 11 each make 11 splits from one starting area, giving 12 cells.
 */
package draravex.instamag.photo.collage.maker.grid.collage.layout.straight;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.Line;

public class TwelveStraightLayout extends NumberStraightLayout {
    public TwelveStraightLayout(int theme) {
        super(theme);
    }

    /**
     * Each case ends with setDrawable followed by return, so exactly one recipe runs per call and
     * no case falls through into the next.
     */
    @Override
    public void layout() {
        switch (this.theme) {
            // Worked count: a 3-way cut gives 3 cells, then three 4-way cuts add 3 each, so 3 + 9
            // = 12; the later cuts target indices 2, 1 and 0 in that order.
            case 0:
                cutAreaEqualPart(0, 3, Line.Direction.HORIZONTAL);
                cutAreaEqualPart(2, 4, Line.Direction.VERTICAL);
                cutAreaEqualPart(1, 4, Line.Direction.VERTICAL);
                cutAreaEqualPart(0, 4, Line.Direction.VERTICAL);
                // Drawable names run four ahead of the theme number, from grid_12_4 for theme 0 up
                // to grid_12_16 for theme 12.
                setDrawable(R.drawable.grid_12_4);
                return;
            case 1:
                // Two single lines, at 0.75 and about 1/3, add one cell each, and three 4-way cuts
                // add three each: 1 + 1 + 1 + 3 × 3 = 12.
                addLine(0, Line.Direction.VERTICAL, 0.75f);
                cutAreaEqualPart(1, 4, Line.Direction.HORIZONTAL);
                // 0.33333334f and 0.6666667f, used here and in later cases, are the float values
                // nearest to 1/3 and 2/3.
                addLine(0, Line.Direction.VERTICAL, 0.33333334f);
                cutAreaEqualPart(1, 4, Line.Direction.HORIZONTAL);
                cutAreaEqualPart(0, 4, Line.Direction.HORIZONTAL);
                setDrawable(R.drawable.grid_12_5);
                return;
            case 2:
                // Four single lines add 4, two 4-way cuts add 6 and one 2-way cut adds 1, so 1 + 4
                // + 6 + 1 = 12.
                addLine(0, Line.Direction.HORIZONTAL, 0.75f);
                cutAreaEqualPart(1, 4, Line.Direction.VERTICAL);
                addLine(0, Line.Direction.HORIZONTAL, 0.33333334f);
                addLine(1, Line.Direction.VERTICAL, 0.75f);
                addLine(1, Line.Direction.VERTICAL, 0.33333334f);
                cutAreaEqualPart(2, 2, Line.Direction.HORIZONTAL);
                cutAreaEqualPart(0, 4, Line.Direction.VERTICAL);
                setDrawable(R.drawable.grid_12_6);
                return;
            case 3:
                addLine(0, Line.Direction.HORIZONTAL, 0.7f);
                addLine(0, Line.Direction.HORIZONTAL, 0.42f);
                cutAreaEqualPart(2, 4, Line.Direction.VERTICAL);
                // addCross gets a ratio of 0.5f, and by the count above it adds three cells: 1 + 2
                // lines + 3 for the cross + 3 + 3 for the two 4-way cuts = 12.
                addCross(1, 0.5f);
                cutAreaEqualPart(0, 4, Line.Direction.VERTICAL);
                setDrawable(R.drawable.grid_12_7);
                return;
            case 4:
                cutAreaEqualPart(0, 2, Line.Direction.VERTICAL);
                addLine(1, Line.Direction.HORIZONTAL, 0.6666667f);
                cutAreaEqualPart(2, 2, Line.Direction.HORIZONTAL);
                // Two crosses add 3 each, and the three 2-way cuts and two single lines add 1
                // each, so 1 + 6 + 5 = 12.
                addCross(1, 0.5f);
                addLine(0, Line.Direction.HORIZONTAL, 0.33333334f);
                addCross(3, 0.5f);
                cutAreaEqualPart(0, 2, Line.Direction.HORIZONTAL);
                setDrawable(R.drawable.grid_12_8);
                return;
            case 5:
                cutAreaEqualPart(0, 3, Line.Direction.VERTICAL);
                addLine(2, Line.Direction.HORIZONTAL, 0.33333334f);
                addCross(3, 0.5f);
                cutAreaEqualPart(1, 2, Line.Direction.HORIZONTAL);
                addLine(0, Line.Direction.HORIZONTAL, 0.33333334f);
                addCross(3, 0.5f);
                setDrawable(R.drawable.grid_12_9);
                return;
            case 6:
                cutAreaEqualPart(0, 2, Line.Direction.HORIZONTAL);
                addLine(1, Line.Direction.VERTICAL, 0.33333334f);
                cutAreaEqualPart(2, 2, Line.Direction.HORIZONTAL);
                cutAreaEqualPart(3, 2, Line.Direction.VERTICAL);
                cutAreaEqualPart(0, 2, Line.Direction.HORIZONTAL);
                cutAreaEqualPart(1, 4, Line.Direction.VERTICAL);
                cutAreaEqualPart(0, 4, Line.Direction.VERTICAL);
                setDrawable(R.drawable.grid_12_10);
                return;
            case 7:
                // Every step in this recipe is an equal cut: seven 2-way cuts add 1 each and two
                // 3-way cuts add 2 each, so 1 + 7 + 4 = 12.
                cutAreaEqualPart(0, 2, Line.Direction.VERTICAL);
                cutAreaEqualPart(1, 3, Line.Direction.HORIZONTAL);
                cutAreaEqualPart(3, 2, Line.Direction.VERTICAL);
                cutAreaEqualPart(2, 2, Line.Direction.HORIZONTAL);
                cutAreaEqualPart(1, 2, Line.Direction.VERTICAL);
                cutAreaEqualPart(0, 3, Line.Direction.HORIZONTAL);
                cutAreaEqualPart(6, 2, Line.Direction.HORIZONTAL);
                cutAreaEqualPart(3, 2, Line.Direction.VERTICAL);
                cutAreaEqualPart(0, 2, Line.Direction.HORIZONTAL);
                setDrawable(R.drawable.grid_12_11);
                return;
            case 8:
                // Most steps are single lines at 0.75, each adding one cell, and the only 3-way
                // cut comes last on index 6.
                addLine(0, Line.Direction.VERTICAL, 0.75f);
                addLine(0, Line.Direction.HORIZONTAL, 0.75f);
                addLine(1, Line.Direction.HORIZONTAL, 0.75f);
                cutAreaEqualPart(1, 2, Line.Direction.HORIZONTAL);
                addLine(0, Line.Direction.VERTICAL, 0.75f);
                cutAreaEqualPart(1, 2, Line.Direction.HORIZONTAL);
                cutAreaEqualPart(1, 2, Line.Direction.HORIZONTAL);
                cutAreaEqualPart(4, 2, Line.Direction.HORIZONTAL);
                addLine(0, Line.Direction.HORIZONTAL, 0.75f);
                cutAreaEqualPart(6, 3, Line.Direction.VERTICAL);
                setDrawable(R.drawable.grid_12_12);
                return;
            case 9:
                cutAreaEqualPart(0, 2, Line.Direction.VERTICAL);
                // Lines at 0.4 and 0.6 split cells unevenly, while the equal cuts then divide
                // those cells into 2 or 3 parts.
                addLine(0, Line.Direction.HORIZONTAL, 0.4f);
                addLine(1, Line.Direction.HORIZONTAL, 0.6f);
                addLine(0, Line.Direction.HORIZONTAL, 0.4f);
                cutAreaEqualPart(0, 3, Line.Direction.VERTICAL);
                cutAreaEqualPart(4, 2, Line.Direction.VERTICAL);
                addLine(7, Line.Direction.HORIZONTAL, 0.6f);
                cutAreaEqualPart(7, 2, Line.Direction.VERTICAL);
                cutAreaEqualPart(9, 3, Line.Direction.VERTICAL);
                setDrawable(R.drawable.grid_12_13);
                return;
            case 10:
                cutAreaEqualPart(0, 2, Line.Direction.VERTICAL);
                cutAreaEqualPart(0, 2, Line.Direction.HORIZONTAL);
                cutAreaEqualPart(1, 2, Line.Direction.HORIZONTAL);
                // The three 2-way cuts above give 4 cells, and the eight single lines at 0.55 or
                // 0.45 add one each, so 4 + 8 = 12.
                addLine(0, Line.Direction.VERTICAL, 0.55f);
                addLine(2, Line.Direction.HORIZONTAL, 0.55f);
                addLine(4, Line.Direction.HORIZONTAL, 0.45f);
                addLine(5, Line.Direction.VERTICAL, 0.45f);
                addLine(1, Line.Direction.HORIZONTAL, 0.55f);
                addLine(4, Line.Direction.VERTICAL, 0.45f);
                addLine(6, Line.Direction.VERTICAL, 0.55f);
                addLine(8, Line.Direction.HORIZONTAL, 0.45f);
                setDrawable(R.drawable.grid_12_14);
                return;
            case 11:
                // Three lines at 0.75 add 3 cells and two 5-way cuts add 4 each, so 1 + 3 + 8 =
                // 12.
                addLine(0, Line.Direction.HORIZONTAL, 0.75f);
                addLine(0, Line.Direction.VERTICAL, 0.75f);
                addLine(2, Line.Direction.VERTICAL, 0.75f);
                cutAreaEqualPart(2, 5, Line.Direction.VERTICAL);
                cutAreaEqualPart(1, 5, Line.Direction.HORIZONTAL);
                setDrawable(R.drawable.grid_12_15);
                return;
            case 12:
                // Only this recipe starts with cutSpiral(0); the six equal cuts after it target
                // indices 0, 4, 7, 4, 5 and 6.
                cutSpiral(0);
                cutAreaEqualPart(0, 2, Line.Direction.VERTICAL);
                cutAreaEqualPart(4, 3, Line.Direction.VERTICAL);
                cutAreaEqualPart(7, 2, Line.Direction.VERTICAL);
                cutAreaEqualPart(4, 2, Line.Direction.HORIZONTAL);
                cutAreaEqualPart(5, 2, Line.Direction.HORIZONTAL);
                cutAreaEqualPart(6, 2, Line.Direction.HORIZONTAL);
                setDrawable(R.drawable.grid_12_16);
                return;
            // Theme values outside 0 to 12 make no calls here, so this method adds no lines and
            // sets no drawable for them.
            default:
                return;
        }
    }

    @Override
    public int getThemeCount() {
        return 0;
    }
}
