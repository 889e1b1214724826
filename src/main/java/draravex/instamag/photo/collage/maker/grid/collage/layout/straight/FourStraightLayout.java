/*
 * Chooses one of eight four-cell arrangements by theme in layout(), then sets that theme's preview
 * drawable. getThemeCount, DRAWABLES and the switch all count eight and must change together.
 */
package draravex.instamag.photo.collage.maker.grid.collage.layout.straight;

import draravex.instamag.photo.collage.maker.grid.R;

/**
 * Layouts for four-photo collages, one arrangement per theme, 0 to 7.
 */
public class FourStraightLayout extends NumberStraightLayout {
    private static final int[] DRAWABLES = {
            R.drawable.grid_4_1, R.drawable.grid_4_2, R.drawable.grid_4_3, R.drawable.grid_4_4,
            R.drawable.grid_4_5, R.drawable.grid_4_6, R.drawable.grid_4_7, R.drawable.grid_4_8};

    public FourStraightLayout(int theme) {
        super(theme);
    }

    @Override
    public int getThemeCount() {
        return 8;
    }

    @Override
    public void layout() {
        switch (theme) {
            case 0:
                // Two equal strips, each cut in two: a 2 by 2 grid.
                cutStrips(H, 2, 2);
                break;
            case 1:
                cutStrips(H, 1, 1, 1, 1);
                break;
            case 2:
                cutStrips(V, 1, 1, 1, 1);
                break;
            case 3:
                addLine(0, H, 0.6666667f);
                // Becomes cutArea(1, 0, 2): two vertical lines, three equal cells in area 1.
                cutAreaEqualPart(1, 3, V);
                break;
            case 4:
                addLine(0, V, 0.6666667f);
                cutAreaEqualPart(1, 3, H);
                break;
            case 5:
                addLine(0, H, 0.33333334f);
                cutAreaEqualPart(0, 3, V);
                break;
            case 6:
                addLine(0, V, 0.33333334f);
                cutAreaEqualPart(0, 3, H);
                break;
            case 7:
                // Strips of 3 and 1 cells; cutStrips leaves the strip with 1 part uncut.
                cutStrips(H, 3, 1);
                break;
            default:
                // Themes outside 0 to 7 add no lines and set no drawable.
                return;
        }
        setDrawable(DRAWABLES[theme]);
    }
}
