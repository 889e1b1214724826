/*
 * Splits the canvas into three cells for themes 0 to 5 with one cutStrips call each, then sets
 * that theme's preview drawable. The six cases, DRAWABLES and getThemeCount must stay in step.
 */
package draravex.instamag.photo.collage.maker.grid.collage.layout.straight;

import draravex.instamag.photo.collage.maker.grid.R;

/**
 * Layouts for three-photo collages, one arrangement per theme, 0 to 5.
 */
public class ThreeStraightLayout extends NumberStraightLayout {
    private static final int[] DRAWABLES = {
            R.drawable.grid_3_1, R.drawable.grid_3_2, R.drawable.grid_3_3, R.drawable.grid_3_4,
            R.drawable.grid_3_5, R.drawable.grid_3_6};

    public ThreeStraightLayout(int theme) {
        super(theme);
    }

    @Override
    public int getThemeCount() {
        return 6;
    }

    @Override
    public void layout() {
        switch (theme) {
            case 0:
                cutStrips(H, 1, 1, 1);
                break;
            case 1:
                cutStrips(V, 1, 1, 1);
                break;
            case 2:
                // Strip 1 stays whole and strip 0 is cut in two: 2 + 1 = 3 cells.
                cutStrips(H, 2, 1);
                break;
            case 3:
                cutStrips(H, 1, 2);
                break;
            case 4:
                cutStrips(V, 2, 1);
                break;
            case 5:
                // Vertical strips: strip 1 is cut in two and strip 0 stays whole.
                cutStrips(V, 1, 2);
                break;
            default:
                // Themes outside 0 to 5 add no lines and set no drawable.
                return;
        }
        setDrawable(DRAWABLES[theme]);
    }
}
