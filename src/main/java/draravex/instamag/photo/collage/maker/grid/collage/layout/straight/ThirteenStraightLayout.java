/*
 * Builds the split lines of a thirteen-cell collage for the constructor's theme in layout(), then
 * sets the matching preview drawable. The first twelve and the last two themes use cutStrips; the
 * others chain ratio lines, crosses, spirals and indexed cuts, where each index depends on the
 * calls before it. The 22 cases, DRAWABLES entries and getThemeCount must change together.
 */
package draravex.instamag.photo.collage.maker.grid.collage.layout.straight;

import draravex.instamag.photo.collage.maker.grid.R;

/**
 * Layouts for thirteen-photo collages, one arrangement per theme, 0 to 21.
 */
public class ThirteenStraightLayout extends NumberStraightLayout {
    /**
     * Entry i is the preview for case i; the 22 entries cover themes 0 to 21.
     */
    private static final int[] DRAWABLES = {
            R.drawable.grid_13_1, R.drawable.grid_13_2, R.drawable.grid_13_3, R.drawable.grid_13_4,
            R.drawable.grid_13_5, R.drawable.grid_13_6, R.drawable.grid_13_7, R.drawable.grid_13_8,
            R.drawable.grid_13_9, R.drawable.grid_13_10, R.drawable.grid_13_11,
            R.drawable.grid_13_12, R.drawable.grid_13_13, R.drawable.grid_13_14,
            R.drawable.grid_13_15, R.drawable.grid_13_16, R.drawable.grid_13_17,
            R.drawable.grid_13_18, R.drawable.grid_13_19, R.drawable.grid_13_20,
            R.drawable.grid_13_21, R.drawable.grid_13_22};

    public ThirteenStraightLayout(int theme) {
        super(theme);
    }

    @Override
    public int getThemeCount() {
        return 22;
    }

    @Override
    public void layout() {
        switch (theme) {
            case 0:
                // Strips of 4, 5 and 4 cells: 13.
                cutStrips(H, 4, 5, 4);
                break;
            case 1:
                cutStrips(V, 4, 5, 4);
                break;
            case 2:
                cutStrips(H, 5, 3, 5);
                break;
            case 3:
                cutStrips(V, 5, 3, 5);
                break;
            case 4:
                // Four strips with 3 + 4 + 3 + 3 = 13 cells.
                cutStrips(H, 3, 4, 3, 3);
                break;
            case 5:
                cutStrips(V, 3, 4, 3, 3);
                break;
            case 6:
                cutStrips(H, 2, 3, 3, 3, 2);
                break;
            case 7:
                cutStrips(V, 2, 3, 3, 3, 2);
                break;
            case 8:
                // Two strips of 6 and 7 cells.
                cutStrips(H, 6, 7);
                break;
            case 9:
                cutStrips(V, 6, 7);
                break;
            case 10:
                cutStrips(H, 4, 4, 5);
                break;
            case 11:
                cutStrips(V, 4, 4, 5);
                break;
            case 12:
                // Crosses on areas 0, 3, 2 and 1 in that order. Each index depends on the crosses
                // before it.
                addCross(0, 0.5f);
                addCross(3, 0.5f);
                addCross(2, 0.5f);
                addCross(1, 0.5f);
                break;
            case 13:
                cutSpiral(0);
                // The cuts after cutSpiral go to areas 0, 3, 5 and 9 in this order. Each index
                // counts the areas as the earlier cuts left them.
                cutAreaEqualPart(0, 3, V);
                cutAreaEqualPart(3, 3, H);
                cutAreaEqualPart(5, 3, H);
                cutAreaEqualPart(9, 3, V);
                break;
            case 14:
                addLine(0, H, 0.5f);
                addCross(0, 0.5f);
                // cutArea(4, 2, 2): two lines each way, a 3 by 3 grid of nine cells in area 4.
                addLines(4, 2, 2);
                break;
            case 15:
                addLine(0, V, 0.5f);
                addCross(0, 0.5f);
                addLines(2, 2, 2);
                break;
            case 16:
                addLine(0, H, 0.33333334f);
                cutAreaEqualPart(0, 3, V);
                // cutArea(3, 1, 4): a 2 by 5 grid of ten cells in area 3.
                addLines(3, 1, 4);
                break;
            case 17:
                addLine(0, V, 0.33333334f);
                cutAreaEqualPart(0, 3, H);
                addLines(1, 4, 1);
                break;
            case 18:
                addLine(0, H, 0.6f);
                // Three-int overload: cutArea(0, 1, 2), six cells in area 0, before area 6 is cut
                // into seven strips.
                addLines(0, 1, 2);
                cutAreaEqualPart(6, 7, V);
                break;
            case 19:
                addLine(0, V, 0.6f);
                addLines(0, 2, 1);
                cutAreaEqualPart(2, 7, H);
                break;
            case 20:
                cutStrips(H, 2, 4, 4, 3);
                break;
            case 21:
                // Same direction swap as case 1, with the strip counts listed as 3, 4, 4, 2.
                cutStrips(V, 3, 4, 4, 2);
                break;
            default:
                // Themes outside 0 to 21 add no lines and set no drawable.
                return;
        }
        setDrawable(DRAWABLES[theme]);
    }
}
