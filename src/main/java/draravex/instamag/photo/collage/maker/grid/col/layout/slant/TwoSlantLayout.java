/*
 * Two slanted arrangements: variant 0 adds one horizontal slant and variant 1 one vertical slant,
 * both running 0.56 to 0.44 at index 0. Other variants add nothing, and getPieceCount reports 2.
 */
package draravex.instamag.photo.collage.maker.grid.col.layout.slant;

import draravex.instamag.photo.collage.maker.grid.col.photocollage.Line;

public class TwoSlantLayout extends NumberSlantLayout {

    public TwoSlantLayout(int i) {
        super(i);
    }

    @Override
    public void applySlantLines() {
        int i = this.variant;
        if (i != 0) {
            if (i == 1) {
                addSlantLine(0, Line.Direction.VERTICAL, 0.56f, 0.44f);
            }
        } else {
            addSlantLine(0, Line.Direction.HORIZONTAL, 0.56f, 0.44f);
        }
    }

    @Override
    public int getPieceCount() {
        return 2;
    }
}
