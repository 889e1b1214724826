/*
 * Builds the split lines of a fourteen-cell collage for the constructor's theme in layout(), then
 * sets the matching preview drawable. Most themes use cutStrips; the rest combine ratio lines,
 * crosses and area cuts addressed by index. The 17 cases, the 17 DRAWABLES entries and
 * getThemeCount must stay equal.
 */
package draravex.instamag.photo.collage.maker.grid.collage.layout.straight;

import draravex.instamag.photo.collage.maker.grid.R;

/**
 * Layouts for fourteen-photo collages, one arrangement per theme, 0 to 16.
 */
public class FourteenStraightLayout extends NumberStraightLayout {
    private static final int[] DRAWABLES = {
            R.drawable.grid_14_1, R.drawable.grid_14_2, R.drawable.grid_14_3, R.drawable.grid_14_4,
            R.drawable.grid_14_5, R.drawable.grid_14_6, R.drawable.grid_14_7, R.drawable.grid_14_8,
            R.drawable.grid_14_9, R.drawable.grid_14_10, R.drawable.grid_14_11,
            R.drawable.grid_14_12, R.drawable.grid_14_13, R.drawable.grid_14_14,
            R.drawable.grid_14_15, R.drawable.grid_14_16, R.drawable.grid_14_17};

    public FourteenStraightLayout(int theme) {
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
                // Two strips of seven cells each: 7 + 7 = 14.
                cutStrips(H, 7, 7);
                break;
            case 1:
                cutStrips(V, 7, 7);
                break;
            case 2:
                // Strips 2, 1 and 0 are cut in that order into 5, 5 and 4 cells: 4 + 5 + 5 = 14.
                cutStrips(H, 4, 5, 5);
                break;
            case 3:
                cutStrips(V, 5, 4, 5);
                break;
            case 4:
                cutStrips(H, 3, 4, 4, 3);
                break;
            case 5:
                cutStrips(V, 3, 4, 4, 3);
                break;
            case 6:
                // Five strips holding 2, 3, 4, 3 and 2 cells, 14 in all.
                cutStrips(H, 2, 3, 4, 3, 2);
                break;
            case 7:
                cutStrips(V, 2, 3, 4, 3, 2);
                break;
            case 8:
                cutStrips(H, 5, 4, 5);
                break;
            case 9:
                cutStrips(V, 4, 5, 5);
                break;
            case 10:
                // The crosses go on areas 0, 3, 2 and 1 in this order. Each later index counts the
                // areas as the earlier crosses left them, so the order cannot be shuffled.
                addCross(0, 0.5f);
                addCross(3, 0.5f);
                addCross(2, 0.5f);
                addCross(1, 0.5f);
                addLine(0, H, 0.5f);
                break;
            case 11:
                addLine(0, H, 0.5f);
                addCross(0, 0.5f);
                // cutArea(4, 1, 4): one horizontal and four vertical lines, a 2 by 5 grid of ten
                // equal cells in area 4.
                addLines(4, 1, 4);
                break;
            case 12:
                addLine(0, H, 0.33333334f);
                cutAreaEqualPart(0, 4, V);
                addLines(4, 1, 4);
                break;
            case 13:
                addLine(0, V, 0.33333334f);
                cutAreaEqualPart(0, 4, H);
                addLines(1, 4, 1);
                break;
            case 14:
                addLine(0, H, 0.6f);
                // This is the three-int overload, so it calls cutArea(0, 1, 2), not
                // cutAreaEqualPart: one horizontal and two vertical lines, six cells in area 0.
                addLines(0, 1, 2);
                cutAreaEqualPart(6, 8, V);
                break;
            case 15:
                addLine(0, V, 0.6f);
                addLines(0, 2, 1);
                cutAreaEqualPart(2, 8, H);
                break;
            case 16:
                // 3 + 3 + 2 + 3 + 3 = 14 cells over five strips.
                cutStrips(H, 3, 3, 2, 3, 3);
                break;
            default:
                // Themes outside 0 to 16 add no lines and set no drawable.
                return;
        }
        setDrawable(DRAWABLES[theme]);
    }
}
