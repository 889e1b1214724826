/*
 * Provides three collage grid variants, 0 to 2, each built in layout() by eleven ordered calls and
 * finished with its own preview icon; a variant outside that range matches no case and builds
 * nothing. Variant 0 mixes two slanted horizontal lines with straight vertical ones. Variants 1
 * and 2 begin with three straight vertical lines on index 0 and then add eight slanted horizontal
 * lines.
 */
package draravex.instamag.photo.collage.maker.grid.col.layout.slant;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.col.photocollage.Line;

public class TwelveSlantLayout extends NumberSlantLayout {
    @Override
    public int getVariant() {
        return 0;
    }

    public TwelveSlantLayout(int variant) {
        super(variant);
    }

    @Override
    public void layout() {
        switch (variant) {
            case 0:
                // The vertical ratios 0.75, 0.6666667 (the float nearest 2/3) and 0.5 come as a
                // group of three. The group is given to index 1 twice and then to index 0.
                addSlantLine(0, Line.Direction.HORIZONTAL, 0.55F, 0.75F);
                addLine(1, Line.Direction.VERTICAL, 0.75F);
                addLine(1, Line.Direction.VERTICAL, 0.6666667F);
                addLine(1, Line.Direction.VERTICAL, 0.5F);
                addSlantLine(0, Line.Direction.HORIZONTAL, 0.35F, 0.57F);
                addLine(1, Line.Direction.VERTICAL, 0.75F);
                addLine(1, Line.Direction.VERTICAL, 0.6666667F);
                addLine(1, Line.Direction.VERTICAL, 0.5F);
                addLine(0, Line.Direction.VERTICAL, 0.75F);
                addLine(0, Line.Direction.VERTICAL, 0.6666667F);
                addLine(0, Line.Direction.VERTICAL, 0.5F);
                setIconResource(R.drawable.grid_12_1);
                break;
            case 1:
                addLine(0, Line.Direction.VERTICAL, 0.75F);
                addLine(0, Line.Direction.VERTICAL, 0.6666667F);
                addLine(0, Line.Direction.VERTICAL, 0.5F);
                // The slant pairs are mirrored. Index 3 gets (0.72, 0.62) and (0.4, 0.65), and
                // index 0 gets the same pairs reversed. Indices 2 and 1 swap (0.82, 0.72) and
                // (0.2, 0.4) the same way, and the indices are visited from 3 down to 0.
                addSlantLine(3, Line.Direction.HORIZONTAL, 0.72F, 0.62F);
                addSlantLine(3, Line.Direction.HORIZONTAL, 0.4F, 0.65F);
                addSlantLine(2, Line.Direction.HORIZONTAL, 0.82F, 0.72F);
                addSlantLine(2, Line.Direction.HORIZONTAL, 0.2F, 0.4F);
                addSlantLine(1, Line.Direction.HORIZONTAL, 0.72F, 0.82F);
                addSlantLine(1, Line.Direction.HORIZONTAL, 0.4F, 0.2F);
                addSlantLine(0, Line.Direction.HORIZONTAL, 0.62F, 0.72F);
                addSlantLine(0, Line.Direction.HORIZONTAL, 0.65F, 0.4F);
                setIconResource(R.drawable.grid_12_2);
                break;
            case 2:
                addLine(0, Line.Direction.VERTICAL, 0.75F);
                addLine(0, Line.Direction.VERTICAL, 0.6666667F);
                addLine(0, Line.Direction.VERTICAL, 0.5F);
                // Same mirrored scheme as variant 1 with other ratios, e.g. (0.7, 0.8) on index 3
                // against (0.8, 0.7) on index 0, again going from index 3 down to 0.
                addSlantLine(3, Line.Direction.HORIZONTAL, 0.7F, 0.8F);
                addSlantLine(3, Line.Direction.HORIZONTAL, 0.4F, 0.25F);
                addSlantLine(2, Line.Direction.HORIZONTAL, 0.6F, 0.7F);
                addSlantLine(2, Line.Direction.HORIZONTAL, 0.6F, 0.4F);
                addSlantLine(1, Line.Direction.HORIZONTAL, 0.7F, 0.6F);
                addSlantLine(1, Line.Direction.HORIZONTAL, 0.4F, 0.6F);
                addSlantLine(0, Line.Direction.HORIZONTAL, 0.8F, 0.7F);
                addSlantLine(0, Line.Direction.HORIZONTAL, 0.25F, 0.4F);
                setIconResource(R.drawable.grid_12_3);
                break;
        }
    }
}
