/*
 * Builds the split lines of a seven-cell collage for the constructor's theme in layout(), then
 * sets the matching preview drawable. The nine cases, the DRAWABLES entries and getThemeCount must
 * agree.
 */
package draravex.instamag.photo.collage.maker.grid.collage.layout.straight;

import draravex.instamag.photo.collage.maker.grid.R;

/**
 * Layouts for seven-photo collages, one arrangement per theme, 0 to 8.
 */
public class SevenStraightLayout extends NumberStraightLayout {
    private static final int[] DRAWABLES = {
            R.drawable.grid_7_1, R.drawable.grid_7_2, R.drawable.grid_7_3, R.drawable.grid_7_4,
            R.drawable.grid_7_5, R.drawable.grid_7_6, R.drawable.grid_7_7, R.drawable.grid_7_8,
            R.drawable.grid_7_9};

    public SevenStraightLayout(int theme) {
        super(theme);
    }

    @Override
    public int getThemeCount() {
        return 9;
    }

    @Override
    public void layout() {
        switch (theme) {
            case 0:
                // Strip 1 gets 4 cells and strip 0 gets 3: 7 in all.
                cutStrips(H, 3, 4);
                break;
            case 1:
                cutStrips(H, 4, 3);
                break;
            case 2:
                cutStrips(V, 3, 4);
                break;
            case 3:
                cutStrips(V, 4, 3);
                break;
            case 4:
                addLine(0, H, 0.6666667f);
                // cutArea(1, 0, 2): three equal cells in area 1.
                cutAreaEqualPart(1, 3, V);
                addCross(0, 0.5f);
                break;
            case 5:
                cutSpiral(0);
                addLine(0, V, 0.5f);
                // Index 5 counts the areas as cutSpiral and the line before it left them, so this
                // call must stay last.
                addLine(5, V, 0.5f);
                break;
            case 6:
                cutStrips(H, 2, 3, 2);
                break;
            case 7:
                cutStrips(V, 2, 3, 2);
                break;
            case 8:
                addCross(0, 0.5f);
                // Area 3 is named as the first cross left the areas, so this cross must come
                // second.
                addCross(3, 0.5f);
                break;
            default:
                // Themes outside 0 to 8 add no lines and set no drawable.
                return;
        }
        setDrawable(DRAWABLES[theme]);
    }
}
