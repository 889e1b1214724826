/*
 * Builds one slanted collage grid. When variant is 0, layout() makes ten calls in a fixed order,
 * mixing six straight horizontal lines with four slanted vertical ones, and then sets the preview
 * icon. Any other variant leaves the layout untouched.
 */
package draravex.instamag.photo.collage.maker.grid.col.layout.slant;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.col.photocollage.Line;

public class ElevenSlantLayout extends NumberSlantLayout {
    @Override
    public int getVariant() {
        return 1;
    }

    public ElevenSlantLayout(int variant) {
        super(variant);
    }

    @Override
    public void layout() {
        // Only variant 0 is defined here. Other values return before any line or icon is set.
        if (variant != 0) {
            return;
        }
        addLine(0, Line.Direction.HORIZONTAL, 0.5F);
        addSlantLine(1, Line.Direction.VERTICAL, 0.7F, 0.6F);
        addLine(2, Line.Direction.HORIZONTAL, 0.5F);
        addSlantLine(1, Line.Direction.VERTICAL, 0.45F, 0.72F);
        addLine(2, Line.Direction.HORIZONTAL, 0.5F);
        addSlantLine(0, Line.Direction.VERTICAL, 0.6F, 0.7F);
        addLine(2, Line.Direction.HORIZONTAL, 0.5F);
        addSlantLine(0, Line.Direction.VERTICAL, 0.72F, 0.45F);
        addLine(2, Line.Direction.HORIZONTAL, 0.5F);
        addLine(0, Line.Direction.HORIZONTAL, 0.5F);
        setIconResource(R.drawable.grid_11_1);
    }
}
