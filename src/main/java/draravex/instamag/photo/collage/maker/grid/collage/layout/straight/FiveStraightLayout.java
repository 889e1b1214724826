/*
 * Builds the split lines of a five-cell collage for the theme passed to the constructor, then sets
 * that theme's preview drawable. layout() runs one case chosen by theme, and each case calls
 * NumberStraightLayout helpers that cut areas by index. getThemeCount, the DRAWABLES entries and
 * the switch cases all count 17, so a new theme needs all three changed together.
 */
package draravex.instamag.photo.collage.maker.grid.collage.layout.straight;

import draravex.instamag.photo.collage.maker.grid.R;

/**
 * Layouts for five-photo collages, one arrangement per theme, 0 to 16.
 */
public class FiveStraightLayout extends NumberStraightLayout {
    /**
     * Indexed by theme: entry i is the preview for case i, so its order must follow the switch.
     */
    private static final int[] DRAWABLES = {
            R.drawable.grid_5_1, R.drawable.grid_5_2, R.drawable.grid_5_3, R.drawable.grid_5_4,
            R.drawable.grid_5_5, R.drawable.grid_5_6, R.drawable.grid_5_7, R.drawable.grid_5_8,
            R.drawable.grid_5_9, R.drawable.grid_5_10, R.drawable.grid_5_11, R.drawable.grid_5_12,
            R.drawable.grid_5_13, R.drawable.grid_5_14, R.drawable.grid_5_15, R.drawable.grid_5_16,
            R.drawable.grid_5_17};

    public FiveStraightLayout(int theme) {
        super(theme);
    }

    @Override
    public int getThemeCount() {
        return 17;
    }

    @Override
    public void layout() {
        switch (theme) {
            case 0:
                // Two equal strips; cutStrips cuts strip 1 into 3 cells first, then strip 0 into
                // 2, giving 2 + 3 = 5.
                cutStrips(H, 2, 3);
                break;
            case 1:
                cutStrips(H, 3, 2);
                break;
            case 2:
                cutStrips(V, 2, 3);
                break;
            case 3:
                cutStrips(V, 3, 2);
                break;
            case 4:
                cutSpiral(0);
                break;
            case 5:
                cutStrips(H, 1, 1, 1, 1, 1);
                break;
            case 6:
                cutStrips(V, 1, 1, 1, 1, 1);
                break;
            case 7:
                addLine(0, H, 0.6666667f);
                // Becomes cutArea(1, 0, 3): no horizontal and three vertical lines, four equal
                // cells in area 1, with the index counted after the ratio line.
                cutAreaEqualPart(1, 4, V);
                break;
            case 8:
                addLine(0, H, 0.33333334f);
                cutAreaEqualPart(0, 4, V);
                break;
            case 9:
                addLine(0, V, 0.6666667f);
                cutAreaEqualPart(1, 4, H);
                break;
            case 10:
                addLine(0, V, 0.33333334f);
                cutAreaEqualPart(0, 4, H);
                break;
            case 11:
                addCross(0, 0.5f);
                // Index 3 refers to the areas as the cross left them, so this call has to stay
                // after addCross.
                addLine(3, V, 0.5f);
                break;
            case 12:
                cutStrips(H, 2, 1, 2);
                break;
            case 13:
                cutStrips(V, 2, 1, 2);
                break;
            case 14:
                addLine(0, H, 0.5f);
                addLine(0, V, 0.6666667f);
                cutAreaEqualPart(2, 3, V);
                break;
            case 15:
                addLine(0, V, 0.5f);
                addLine(0, H, 0.6666667f);
                cutAreaEqualPart(1, 3, H);
                break;
            case 16:
                // The 2/3 and 1/3 ratios reach the four-ratio addCross as 2/3, 2/3, 1/3, 1/3, so
                // the horizontal and vertical lines sit at different places.
                addCross(0, 0.6666667f, 0.33333334f);
                addLine(1, H, 0.5f);
                break;
            default:
                // Themes outside 0 to 16 add no lines and set no drawable.
                return;
        }
        // Only cases 0 to 16 fall through to here, which keeps theme inside the bounds of
        // DRAWABLES.
        setDrawable(DRAWABLES[theme]);
    }
}
