/*
 * Builds eleven-photo collages for themes 0 to 10 by splitting the frame with straight lines,
 * equal-part cuts and crosses addressed by area index, then setting a preview drawable whose
 * number is theme + 2, from grid_11_2 up to grid_11_12. Every case adds ten new pieces to the
 * starting area, and each call's area index refers to pieces that earlier calls in the same case
 * created.
 */
package draravex.instamag.photo.collage.maker.grid.collage.layout.straight;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.Line;

public class ElevenStraightLayout extends NumberStraightLayout {
    @Override
    public int getThemeCount() {
        // Equals the number of switch cases in layout; raising it without adding a case gives
        // themes that draw nothing.
        return 11;
    }

    public ElevenStraightLayout(int theme) {
        super(theme);
    }

    @Override
    public void layout() {
        // Themes outside 0 to 10 add no lines and set no icon.
        switch (theme) {
            case 0:
                // Count pieces as follows: a line adds one, cutAreaEqualPart(i, n) adds n − 1, and a
                // cross adds three. Here 1 + 1 + 1 + 1 + 1 + 1 + 3 + 1 = 10 new pieces, eleven in
                // all. Every case keeps this total of 10.
                addLine(0, Line.Direction.HORIZONTAL, 0.75F);
                // Right after the first line only areas 0 and 1 exist, so index 1 is the highest
                // valid index here.
                cutAreaEqualPart(1, 2, Line.Direction.VERTICAL);
                // Each first argument depends on the pieces the earlier calls made, so inserting
                // or reordering a call changes which piece the later ones cut.
                addLine(0, Line.Direction.VERTICAL, 0.75F);
                cutAreaEqualPart(1, 2, Line.Direction.HORIZONTAL);
                addLine(0, Line.Direction.VERTICAL, 0.33333334F);
                addLine(1, Line.Direction.HORIZONTAL, 0.33333334F);
                // Seven areas exist before this cross, counting 2, 3, 4, 5, 6 and 7 after each
                // earlier call; the cross brings the total to 10 and the final halving to 11.
                addCross(3, 0.5F);
                cutAreaEqualPart(0, 2, Line.Direction.HORIZONTAL);
                setDrawable(R.drawable.grid_11_2);
                break;
            case 1:
                // 2 + 2 + 4 + 2 = 10: three parts, then cut into 3, 5 and 3.
                cutAreaEqualPart(0, 3, Line.Direction.VERTICAL);
                cutAreaEqualPart(2, 3, Line.Direction.HORIZONTAL);
                cutAreaEqualPart(1, 5, Line.Direction.HORIZONTAL);
                cutAreaEqualPart(0, 3, Line.Direction.HORIZONTAL);
                setDrawable(R.drawable.grid_11_3);
                break;
            case 2:
                addLine(0, Line.Direction.HORIZONTAL, 0.25F);
                addLine(1, Line.Direction.HORIZONTAL, 0.33333334F);
                // Areas 0, 1 and 2 exist after the two horizontal lines, so this vertical halving
                // of area 2 brings the count to four.
                addLine(2, Line.Direction.VERTICAL, 0.5F);
                cutAreaEqualPart(3, 2, Line.Direction.HORIZONTAL);
                // Counting the cross as three pieces, this case sums to 1 + 1 + 1 + 1 + 3 + 1 + 1
                // + 1 = 10.
                addCross(2, 0.5F);
                addLine(1, Line.Direction.VERTICAL, 0.75F);
                addLine(1, Line.Direction.VERTICAL, 0.33333334F);
                cutAreaEqualPart(0, 2, Line.Direction.VERTICAL);
                setDrawable(R.drawable.grid_11_4);
                break;
            case 3:
                // 2 + 3 + 2 + 1 + 1 + 1 = 10: a three-way split, four- and three-way cuts on areas
                // 2 and 1, two lines on area 0 and a halving of area 1.
                cutAreaEqualPart(0, 3, Line.Direction.HORIZONTAL);
                cutAreaEqualPart(2, 4, Line.Direction.VERTICAL);
                cutAreaEqualPart(1, 3, Line.Direction.VERTICAL);
                addLine(0, Line.Direction.VERTICAL, 0.75F);
                addLine(0, Line.Direction.VERTICAL, 0.33333334F);
                cutAreaEqualPart(1, 2, Line.Direction.HORIZONTAL);
                setDrawable(R.drawable.grid_11_5);
                break;
            case 4:
                // 1 + 2 + 2 + 2 + 2 + 1 = 10; the three-way cuts on areas 3, 2 and 1 run from the
                // highest index down, and then area 0 is halved.
                addLine(0, Line.Direction.HORIZONTAL, 0.25F);
                cutAreaEqualPart(1, 3, Line.Direction.HORIZONTAL);
                cutAreaEqualPart(3, 3, Line.Direction.VERTICAL);
                cutAreaEqualPart(2, 3, Line.Direction.VERTICAL);
                cutAreaEqualPart(1, 3, Line.Direction.VERTICAL);
                cutAreaEqualPart(0, 2, Line.Direction.VERTICAL);
                setDrawable(R.drawable.grid_11_6);
                break;
            case 5:
                // Every call in this case adds exactly one piece, ten calls in all.
                addLine(0, Line.Direction.VERTICAL, 0.75F);
                // Area 1 takes three horizontal lines in this case, at 0.65, 0.35 and later 0.8,
                // with a vertical line on area 0 added in between.
                addLine(1, Line.Direction.HORIZONTAL, 0.65F);
                addLine(1, Line.Direction.HORIZONTAL, 0.35F);
                addLine(0, Line.Direction.VERTICAL, 0.45F);
                addLine(1, Line.Direction.HORIZONTAL, 0.8F);
                cutAreaEqualPart(1, 2, Line.Direction.HORIZONTAL);
                cutAreaEqualPart(1, 2, Line.Direction.VERTICAL);
                addLine(0, Line.Direction.HORIZONTAL, 0.8F);
                cutAreaEqualPart(0, 2, Line.Direction.HORIZONTAL);
                // The second identical call is needed for the count; without it this case adds 9
                // pieces and yields ten.
                cutAreaEqualPart(0, 2, Line.Direction.HORIZONTAL);
                setDrawable(R.drawable.grid_11_7);
                break;
            case 6:
                // 1 + 1 + 2 + 1 + 1 + 1 + 1 + 1 + 1 = 10, with the only three-way cut falling on
                // area 2.
                addLine(0, Line.Direction.HORIZONTAL, 0.6F);
                cutAreaEqualPart(1, 2, Line.Direction.HORIZONTAL);
                cutAreaEqualPart(2, 3, Line.Direction.VERTICAL);
                cutAreaEqualPart(1, 2, Line.Direction.VERTICAL);
                addLine(0, Line.Direction.VERTICAL, 0.65F);
                cutAreaEqualPart(1, 2, Line.Direction.HORIZONTAL);
                addLine(0, Line.Direction.VERTICAL, 0.6F);
                addLine(1, Line.Direction.HORIZONTAL, 0.65F);
                addLine(0, Line.Direction.HORIZONTAL, 0.35F);
                setDrawable(R.drawable.grid_11_8);
                break;
            case 7:
                addLine(0, Line.Direction.HORIZONTAL, 0.3F);
                cutAreaEqualPart(1, 3, Line.Direction.HORIZONTAL);
                // 1 + 2 + 1 + 1 + 1 + 1 + 2 + 1 = 10, so both calls on index 2 are needed.
                addLine(3, Line.Direction.VERTICAL, 0.5F);
                addLine(2, Line.Direction.VERTICAL, 0.5F);
                addLine(2, Line.Direction.VERTICAL, 0.5F);
                addLine(1, Line.Direction.VERTICAL, 0.5F);
                cutAreaEqualPart(0, 3, Line.Direction.VERTICAL);
                cutAreaEqualPart(2, 2, Line.Direction.HORIZONTAL);
                setDrawable(R.drawable.grid_11_9);
                break;
            case 8:
                // Areas 1 and 0 each get horizontal lines before the cross on area 3, which by
                // then is one of five areas.
                addLine(0, Line.Direction.VERTICAL, 0.6F);
                addLine(1, Line.Direction.HORIZONTAL, 0.45F);
                addLine(1, Line.Direction.HORIZONTAL, 0.4F);
                addLine(0, Line.Direction.HORIZONTAL, 0.45F);
                // addCross counts as three pieces: 1 + 1 + 1 + 1 + 3 + 1 + 1 + 1 = 10.
                addCross(3, 0.5F);
                cutAreaEqualPart(0, 2, Line.Direction.VERTICAL);
                cutAreaEqualPart(1, 2, Line.Direction.VERTICAL);
                cutAreaEqualPart(0, 2, Line.Direction.HORIZONTAL);
                setDrawable(R.drawable.grid_11_10);
                break;
            case 9:
                // 1 + 2 + 1 + 1 + 1 + 1 + 1 + 2 = 10; like case 0 this case opens with a 0.75
                // horizontal line, but it cuts area 1 into three instead of halving it.
                addLine(0, Line.Direction.HORIZONTAL, 0.75F);
                cutAreaEqualPart(1, 3, Line.Direction.VERTICAL);
                addLine(0, Line.Direction.HORIZONTAL, 0.33333334F);
                addLine(1, Line.Direction.VERTICAL, 0.75F);
                cutAreaEqualPart(2, 2, Line.Direction.HORIZONTAL);
                addLine(1, Line.Direction.VERTICAL, 0.33333334F);
                cutAreaEqualPart(1, 2, Line.Direction.HORIZONTAL);
                cutAreaEqualPart(0, 3, Line.Direction.VERTICAL);
                setDrawable(R.drawable.grid_11_11);
                break;
            case 10:
                // Four parts first, then further cuts: 3 + 1 + 1 + 1 + 1 + 2 + 1 = 10.
                cutAreaEqualPart(0, 4, Line.Direction.VERTICAL);
                // After the four-way split, areas 3 and 2 each get two horizontal lines before
                // areas 1 and 0 are cut, again working from the highest index down.
                addLine(3, Line.Direction.HORIZONTAL, 0.75F);
                addLine(3, Line.Direction.HORIZONTAL, 0.6F);
                addLine(2, Line.Direction.HORIZONTAL, 0.7F);
                addLine(2, Line.Direction.HORIZONTAL, 0.6F);
                cutAreaEqualPart(1, 3, Line.Direction.HORIZONTAL);
                cutAreaEqualPart(0, 2, Line.Direction.HORIZONTAL);
                setDrawable(R.drawable.grid_11_12);
                break;
        }
    }
}
