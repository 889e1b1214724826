/*
 * Builds the split lines of a nine-cell collage for the constructor's theme in layout(), then sets
 * that theme's preview drawable. Cases mix cutStrips with ratio lines, spirals and crosses on
 * indexed areas. The nine cases, DRAWABLES and getThemeCount must stay in step.
 */
package draravex.instamag.photo.collage.maker.grid.collage.layout.straight;

import draravex.instamag.photo.collage.maker.grid.R;

/**
 * Layouts for nine-photo collages, one arrangement per theme, 0 to 8.
 */
public class NineStraightLayout extends NumberStraightLayout {
    private static final int[] DRAWABLES = {
            R.drawable.grid_9_1, R.drawable.grid_9_2, R.drawable.grid_9_3, R.drawable.grid_9_4,
            R.drawable.grid_9_5, R.drawable.grid_9_6, R.drawable.grid_9_7, R.drawable.grid_9_8,
            R.drawable.grid_9_9};

    public NineStraightLayout(int theme) {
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
                cutStrips(H, 3, 3, 3);
                break;
            case 1:
                addLine(0, H, 0.6666667f);
                // cutArea(1, 0, 4): four vertical lines, five equal cells in area 1.
                cutAreaEqualPart(1, 5, V);
                addCross(0, 0.5f);
                break;
            case 2:
                addLine(0, V, 0.6666667f);
                cutAreaEqualPart(1, 5, H);
                addCross(0, 0.5f);
                break;
            case 3:
                // Rows of 3, 2 and 4 cells, 9 in all.
                cutStrips(H, 3, 2, 4);
                break;
            case 4:
                cutStrips(V, 3, 2, 4);
                break;
            case 5:
                cutSpiral(0);
                addCross(3, 0.5f);
                addLine(0, V, 0.5f);
                break;
            case 6:
                cutStrips(H, 4, 5);
                break;
            case 7:
                cutStrips(V, 4, 5);
                break;
            case 8:
                addLine(0, H, 0.25f);
                addLine(1, H, 0.6666667f);
                cutAreaEqualPart(0, 3, V);
                // Areas 0, 4 and 3 are cut in that order. Each index counts the areas as the
                // earlier calls left them, so these calls must keep their order.
                cutAreaEqualPart(4, 3, V);
                cutAreaEqualPart(3, 3, V);
                break;
            default:
                // Themes outside 0 to 8 add no lines and set no drawable.
                return;
        }
        setDrawable(DRAWABLES[theme]);
    }
}
