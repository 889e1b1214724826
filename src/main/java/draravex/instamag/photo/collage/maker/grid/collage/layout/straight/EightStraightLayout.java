/*
 * Picks one of eleven eight-photo arrangements from the theme, draws it with strip cuts, straight
 * lines, crosses or a spiral, and then sets the preview drawable at the same index. Several cases
 * pair up by swapping H and V, such as 0 with 1 and 6 with 10.
 */
package draravex.instamag.photo.collage.maker.grid.collage.layout.straight;

import draravex.instamag.photo.collage.maker.grid.R;

/**
 * Layouts for eight-photo collages, one arrangement per theme, 0 to 10.
 */
public class EightStraightLayout extends NumberStraightLayout {
    private static final int[] DRAWABLES = {
            R.drawable.grid_8_1, R.drawable.grid_8_2, R.drawable.grid_8_3, R.drawable.grid_8_4,
            R.drawable.grid_8_5, R.drawable.grid_8_6, R.drawable.grid_8_7, R.drawable.grid_8_8,
            R.drawable.grid_8_9, R.drawable.grid_8_10, R.drawable.grid_8_11};

    public EightStraightLayout(int theme) {
        super(theme);
    }

    @Override
    public int getThemeCount() {
        return 11;
    }

    @Override
    public void layout() {
        switch (theme) {
            case 0:
                // 4 + 4 = 8, and every other cutStrips case keeps that total: 3 + 5, 5 + 3 and 3 +
                // 2 + 3.
                cutStrips(H, 4, 4);
                break;
            case 1:
                cutStrips(V, 4, 4);
                break;
            case 2:
                cutStrips(H, 3, 5);
                break;
            case 3:
                cutStrips(H, 5, 3);
                break;
            case 4:
                cutStrips(V, 3, 5);
                break;
            case 5:
                cutStrips(V, 5, 3);
                break;
            case 6:
                // Counting a line as one piece, an n-way cut as n − 1 and a cross as three, this
                // case adds 1 + 3 + 3 = 7 new pieces, eight in all.
                addLine(0, H, 0.6666667f);
                cutAreaEqualPart(1, 4, V);
                addCross(0, 0.5f);
                break;
            case 7:
                addCross(0, 0.5f);
                addCross(3, 0.5f);
                addLine(0, H, 0.5f);
                break;
            case 8:
                cutSpiral(0);
                cutAreaEqualPart(0, 2, V);
                cutAreaEqualPart(5, 2, V);
                cutAreaEqualPart(3, 2, H);
                break;
            case 9:
                cutStrips(H, 3, 2, 3);
                break;
            case 10:
                addLine(0, V, 0.6666667f);
                cutAreaEqualPart(1, 4, H);
                addCross(0, 0.5f);
                break;
            default:
                // Themes outside 0 to 10 add no lines and set no drawable.
                return;
        }
        // Only themes 0 to 10 reach this line, so the index stays inside the eleven DRAWABLES
        // entries.
        setDrawable(DRAWABLES[theme]);
    }
}
