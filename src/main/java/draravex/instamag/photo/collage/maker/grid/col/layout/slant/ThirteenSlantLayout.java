/*
 * Defines one slanted collage grid. For variant 0, layout() makes twelve addSlantLine calls, each
 * given an index, a direction and two ratios, and then sets the preview icon. Other variants build
 * nothing.
 */
package draravex.instamag.photo.collage.maker.grid.col.layout.slant;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.col.photocollage.Line;

public class ThirteenSlantLayout extends NumberSlantLayout {
    @Override
    public int getVariant() {
        return 0;
    }

    public ThirteenSlantLayout(int variant) {
        super(variant);
    }

    @Override
    public void layout() {
        // Any variant other than 0 returns early, with no lines and no icon.
        if (variant != 0) {
            return;
        }
        // Each call's index is read against what the earlier calls left, so keep this order when
        // changing ratios or adding lines.
        addSlantLine(0, Line.Direction.HORIZONTAL, 0.8F, 0.7F);
        addSlantLine(1, Line.Direction.VERTICAL, 0.75F, 0.88F);
        addSlantLine(2, Line.Direction.VERTICAL, 0.9F, 0.65F);
        addSlantLine(3, Line.Direction.VERTICAL, 0.45F, 0.55F);
        addSlantLine(0, Line.Direction.HORIZONTAL, 0.57F, 0.75F);
        addSlantLine(1, Line.Direction.VERTICAL, 0.6F, 0.68F);
        addSlantLine(1, Line.Direction.VERTICAL, 0.65F, 0.45F);
        addSlantLine(0, Line.Direction.HORIZONTAL, 0.55F, 0.45F);
        addSlantLine(1, Line.Direction.VERTICAL, 0.7F, 0.6F);
        addSlantLine(2, Line.Direction.VERTICAL, 0.55F, 0.65F);
        addSlantLine(0, Line.Direction.VERTICAL, 0.65F, 0.7F);
        addSlantLine(0, Line.Direction.VERTICAL, 0.4F, 0.55F);
        setIconResource(R.drawable.grid_13_1);
    }
}
