/*
 * Picks one of fifteen fifteen-photo arrangements from the theme and then sets the preview
 * drawable at the same index. Cases 0 to 9 pass strip counts to cutStrips that each sum to 15, for
 * example 4 + 4 + 3 + 4 and 2 + 3 + 5 + 3 + 2. Cases 10 to 13 start with a single line followed by
 * cuts and addLines, and case 14 starts from a spiral.
 */
package draravex.instamag.photo.collage.maker.grid.collage.layout.straight;

import draravex.instamag.photo.collage.maker.grid.R;

/**
 * Layouts for fifteen-photo collages, one arrangement per theme, 0 to 14.
 */
public class FifteenStraightLayout extends NumberStraightLayout {
    private static final int[] DRAWABLES = {
            R.drawable.grid_15_1, R.drawable.grid_15_2, R.drawable.grid_15_3, R.drawable.grid_15_4,
            R.drawable.grid_15_5, R.drawable.grid_15_6, R.drawable.grid_15_7, R.drawable.grid_15_8,
            R.drawable.grid_15_9, R.drawable.grid_15_10, R.drawable.grid_15_11,
            R.drawable.grid_15_12, R.drawable.grid_15_13, R.drawable.grid_15_14,
            R.drawable.grid_15_15};

    public FifteenStraightLayout(int theme) {
        super(theme);
    }

    @Override
    public int getThemeCount() {
        return 15;
    }

    @Override
    public void layout() {
        switch (theme) {
            case 0:
                cutStrips(H, 5, 5, 5);
                break;
            case 1:
                cutStrips(V, 5, 5, 5);
                break;
            case 2:
                cutStrips(H, 4, 4, 3, 4);
                break;
            case 3:
                cutStrips(V, 4, 3, 4, 4);
                break;
            case 4:
                cutStrips(H, 3, 3, 3, 3, 3);
                break;
            case 5:
                cutStrips(V, 3, 3, 3, 3, 3);
                break;
            case 6:
                cutStrips(H, 7, 8);
                break;
            case 7:
                cutStrips(V, 8, 7);
                break;
            case 8:
                cutStrips(H, 2, 3, 5, 3, 2);
                break;
            case 9:
                cutStrips(V, 2, 3, 5, 3, 2);
                break;
            case 10:
                addLine(0, H, 0.33333334f);
                cutAreaEqualPart(0, 3, V);
                // Case 11 mirrors this with H and V swapped and addLines(1, 3, 2) in place of
                // addLines(3, 2, 3).
                addLines(3, 2, 3);
                break;
            case 11:
                addLine(0, V, 0.33333334f);
                cutAreaEqualPart(0, 3, H);
                addLines(1, 3, 2);
                break;
            case 12:
                addLine(0, H, 0.6f);
                addLines(0, 1, 3);
                // Only two areas exist after the first line, so index 8 for this seven-way cut
                // exists only because of the addLines call above.
                cutAreaEqualPart(8, 7, V);
                break;
            case 13:
                addLine(0, V, 0.6f);
                addLines(0, 3, 1);
                cutAreaEqualPart(2, 7, H);
                break;
            case 14:
                cutSpiral(0);
                addCross(3, 0.5f);
                cutAreaEqualPart(0, 3, V);
                cutAreaEqualPart(9, 3, V);
                cutAreaEqualPart(3, 2, H);
                cutAreaEqualPart(4, 3, H);
                break;
            default:
                // Themes outside 0 to 14 add no lines and set no drawable.
                return;
        }
        // Only themes 0 to 14 reach this line, so the index stays inside the fifteen DRAWABLES
        // entries.
        setDrawable(DRAWABLES[theme]);
    }
}
