/*
 * Builds the split lines of a ten-cell collage for the constructor's theme in layout(), then sets
 * that theme's preview drawable. Cases use cutStrips or chains of ratio lines, crosses and indexed
 * cuts. The 14 cases, DRAWABLES and getThemeCount must stay equal.
 */
package draravex.instamag.photo.collage.maker.grid.collage.layout.straight;

import draravex.instamag.photo.collage.maker.grid.R;

/**
 * Layouts for ten-photo collages, one arrangement per theme, 0 to 13.
 */
public class TenStraightLayout extends NumberStraightLayout {
    private static final int[] DRAWABLES = {
            R.drawable.grid_10_1, R.drawable.grid_10_2, R.drawable.grid_10_3, R.drawable.grid_10_4,
            R.drawable.grid_10_5, R.drawable.grid_10_6, R.drawable.grid_10_7, R.drawable.grid_10_8,
            R.drawable.grid_10_9, R.drawable.grid_10_10, R.drawable.grid_10_11,
            R.drawable.grid_10_12, R.drawable.grid_10_13, R.drawable.grid_10_14};

    public TenStraightLayout(int theme) {
        super(theme);
    }

    @Override
    public int getThemeCount() {
        return 14;
    }

    @Override
    public void layout() {
        switch (theme) {
            case 0:
                // Two strips of five cells: 5 + 5 = 10.
                cutStrips(H, 5, 5);
                break;
            case 1:
                cutStrips(V, 5, 5);
                break;
            case 2:
                cutStrips(H, 4, 6);
                break;
            case 3:
                cutStrips(V, 4, 6);
                break;
            case 4:
                addLine(0, H, 0.6666667f);
                cutAreaEqualPart(1, 4, V);
                // This is the three-int overload, so it calls cutArea(0, 1, 2), giving six equal
                // cells in area 0 after area 1 was cut in four.
                addLines(0, 1, 2);
                break;
            case 5:
                addLine(0, V, 0.6666667f);
                cutAreaEqualPart(1, 4, H);
                addLines(0, 2, 1);
                break;
            case 6:
                addCross(0, 0.5f);
                // Areas 3, 2 and 1 are each cut in three, in that order. The indices count areas
                // as the previous calls left them, so reordering would cut other cells.
                cutAreaEqualPart(3, 3, H);
                cutAreaEqualPart(2, 3, V);
                cutAreaEqualPart(1, 3, H);
                break;
            case 7:
                cutSpiral(0);
                cutAreaEqualPart(0, 3, V);
                cutAreaEqualPart(3, 2, H);
                cutAreaEqualPart(7, 3, V);
                break;
            case 8:
                // Rows of 4, 2 and 4 cells, 10 in all.
                cutStrips(H, 4, 2, 4);
                break;
            case 9:
                cutStrips(V, 4, 2, 4);
                break;
            case 10:
                addLine(0, H, 0.25f);
                addLine(1, H, 0.6666667f);
                cutAreaEqualPart(0, 3, V);
                cutAreaEqualPart(4, 3, V);
                cutAreaEqualPart(3, 4, V);
                break;
            case 11:
                cutStrips(H, 3, 4, 3);
                break;
            case 12:
                // cutArea(0, 1, 1): one line each way, four equal cells, before crosses go on
                // areas 0 and 6.
                addLines(0, 1, 1);
                addCross(0, 0.5f);
                addCross(6, 0.5f);
                break;
            case 13:
                cutStrips(V, 3, 4, 3);
                break;
            default:
                // Themes outside 0 to 13 add no lines and set no drawable.
                return;
        }
        setDrawable(DRAWABLES[theme]);
    }
}
