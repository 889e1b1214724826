/*
 * Splits the canvas for one-photo themes 0 to 5 and sets each theme's preview drawable. Every
 * theme either uses a single cutStrips call on the uncut canvas or leaves it whole.
 */
package draravex.instamag.photo.collage.maker.grid.collage.layout.straight;

import draravex.instamag.photo.collage.maker.grid.R;

/**
 * One photo, repeated in every area: the whole canvas, halves, quarters, thirds, ninths.
 */
public class OneStraightLayout extends NumberStraightLayout {
    private static final int[] DRAWABLES = {
            R.drawable.grid_1_1, R.drawable.grid_1_2, R.drawable.grid_1_3, R.drawable.grid_1_4,
            R.drawable.grid_1_5, R.drawable.grid_1_6};

    public OneStraightLayout(int theme) {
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
                // Theme 0 adds no lines and leaves the canvas whole, but it breaks rather than
                // returns, so its drawable is still set.
                break;
            case 1:
                cutStrips(H, 1, 1);
                break;
            case 2:
                cutStrips(V, 1, 1);
                break;
            case 3:
                cutStrips(H, 2, 2);
                break;
            case 4:
                cutStrips(V, 1, 1, 1);
                break;
            case 5:
                // Three strips of three cells each: 3 × 3 = 9.
                cutStrips(H, 3, 3, 3);
                break;
            default:
                // Themes outside 0 to 5 add no lines and set no drawable.
                return;
        }
        setDrawable(DRAWABLES[theme]);
    }
}
