/*
 * Provides eleven straight-line collage grid variants, 0 to 10, each built in layout() from an
 * ordered run of addLine, splitEqually and addUniformCross calls and ended by setting its own
 * preview icon. The first argument of every call is an index read against what the earlier calls
 * of the same case produced, so the order within a case matters as much as the ratios. A variant
 * above 10 or below 0 matches no case and builds nothing.
 */
package draravex.instamag.photo.collage.maker.grid.col.layout.straight;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.col.photocollage.Line;

public class ElevenStraightLayout extends NumberStraightLayout {
    @Override
    public int getVariant() {
        return 1;
    }

    public ElevenStraightLayout(int variant) {
        super(variant);
    }

    @Override
    public void layout() {
        switch (variant) {
            // Variant 0 uses 0.75 and 0.33333334, the float nearest 1/3, on both axes, with one
            // uniform cross on index 3 at 0.5.
            case 0:
                addLine(0, Line.Direction.HORIZONTAL, 0.75F);
                splitEqually(1, 2, Line.Direction.VERTICAL);
                addLine(0, Line.Direction.VERTICAL, 0.75F);
                splitEqually(1, 2, Line.Direction.HORIZONTAL);
                addLine(0, Line.Direction.VERTICAL, 0.33333334F);
                addLine(1, Line.Direction.HORIZONTAL, 0.33333334F);
                addUniformCross(3, 0.5F);
                splitEqually(0, 2, Line.Direction.HORIZONTAL);
                setIconResource(R.drawable.grid_11_2);
                break;
            case 1:
                // Variant 1 uses only splitEqually: 3 on index 0, then 3, 5 and 3 on indices 2, 1
                // and 0.
                splitEqually(0, 3, Line.Direction.VERTICAL);
                splitEqually(2, 3, Line.Direction.HORIZONTAL);
                splitEqually(1, 5, Line.Direction.HORIZONTAL);
                splitEqually(0, 3, Line.Direction.HORIZONTAL);
                setIconResource(R.drawable.grid_11_3);
                break;
            case 2:
                // Variant 2 mixes lines at 0.25, 1/3, 0.5 and 0.75 with a uniform cross on index
                // 2.
                addLine(0, Line.Direction.HORIZONTAL, 0.25F);
                addLine(1, Line.Direction.HORIZONTAL, 0.33333334F);
                addLine(2, Line.Direction.VERTICAL, 0.5F);
                splitEqually(3, 2, Line.Direction.HORIZONTAL);
                addUniformCross(2, 0.5F);
                addLine(1, Line.Direction.VERTICAL, 0.75F);
                addLine(1, Line.Direction.VERTICAL, 0.33333334F);
                splitEqually(0, 2, Line.Direction.VERTICAL);
                setIconResource(R.drawable.grid_11_4);
                break;
            case 3:
                // Variant 3 works from the higher index down, splitting index 2 by 4 and index 1
                // by 3 after the first split of index 0.
                splitEqually(0, 3, Line.Direction.HORIZONTAL);
                splitEqually(2, 4, Line.Direction.VERTICAL);
                splitEqually(1, 3, Line.Direction.VERTICAL);
                addLine(0, Line.Direction.VERTICAL, 0.75F);
                addLine(0, Line.Direction.VERTICAL, 0.33333334F);
                splitEqually(1, 2, Line.Direction.HORIZONTAL);
                setIconResource(R.drawable.grid_11_5);
                break;
            case 4:
                // Variant 4 takes a 0.25 line, splits index 1 by 3, then splits indices 3, 2 and 1
                // by 3 and index 0 by 2.
                addLine(0, Line.Direction.HORIZONTAL, 0.25F);
                splitEqually(1, 3, Line.Direction.HORIZONTAL);
                splitEqually(3, 3, Line.Direction.VERTICAL);
                splitEqually(2, 3, Line.Direction.VERTICAL);
                splitEqually(1, 3, Line.Direction.VERTICAL);
                splitEqually(0, 2, Line.Direction.VERTICAL);
                setIconResource(R.drawable.grid_11_6);
                break;
            case 5:
                // In variant 5, index 1 receives horizontal lines at 0.65 then 0.35. The case ends
                // with two identical splitEqually calls on index 0, each its own step.
                addLine(0, Line.Direction.VERTICAL, 0.75F);
                addLine(1, Line.Direction.HORIZONTAL, 0.65F);
                addLine(1, Line.Direction.HORIZONTAL, 0.35F);
                addLine(0, Line.Direction.VERTICAL, 0.45F);
                addLine(1, Line.Direction.HORIZONTAL, 0.8F);
                splitEqually(1, 2, Line.Direction.HORIZONTAL);
                splitEqually(1, 2, Line.Direction.VERTICAL);
                addLine(0, Line.Direction.HORIZONTAL, 0.8F);
                splitEqually(0, 2, Line.Direction.HORIZONTAL);
                splitEqually(0, 2, Line.Direction.HORIZONTAL);
                setIconResource(R.drawable.grid_11_7);
                break;
            case 6:
                addLine(0, Line.Direction.HORIZONTAL, 0.6F);
                splitEqually(1, 2, Line.Direction.HORIZONTAL);
                splitEqually(2, 3, Line.Direction.VERTICAL);
                splitEqually(1, 2, Line.Direction.VERTICAL);
                addLine(0, Line.Direction.VERTICAL, 0.65F);
                splitEqually(1, 2, Line.Direction.HORIZONTAL);
                addLine(0, Line.Direction.VERTICAL, 0.6F);
                addLine(1, Line.Direction.HORIZONTAL, 0.65F);
                addLine(0, Line.Direction.HORIZONTAL, 0.35F);
                setIconResource(R.drawable.grid_11_8);
                break;
            case 7:
                addLine(0, Line.Direction.HORIZONTAL, 0.3F);
                splitEqually(1, 3, Line.Direction.HORIZONTAL);
                // Variant 7 makes four vertical 0.5 calls on indices 3, 2, 2 and 1, so index 2 is
                // used twice in succession.
                addLine(3, Line.Direction.VERTICAL, 0.5F);
                addLine(2, Line.Direction.VERTICAL, 0.5F);
                addLine(2, Line.Direction.VERTICAL, 0.5F);
                addLine(1, Line.Direction.VERTICAL, 0.5F);
                splitEqually(0, 3, Line.Direction.VERTICAL);
                splitEqually(2, 2, Line.Direction.HORIZONTAL);
                setIconResource(R.drawable.grid_11_9);
                break;
            case 8:
                // Variant 8 combines a 0.6 vertical line, horizontal lines at 0.45, 0.4 and 0.45,
                // a uniform cross on index 3 and three splitEqually calls with 2.
                addLine(0, Line.Direction.VERTICAL, 0.6F);
                addLine(1, Line.Direction.HORIZONTAL, 0.45F);
                addLine(1, Line.Direction.HORIZONTAL, 0.4F);
                addLine(0, Line.Direction.HORIZONTAL, 0.45F);
                addUniformCross(3, 0.5F);
                splitEqually(0, 2, Line.Direction.VERTICAL);
                splitEqually(1, 2, Line.Direction.VERTICAL);
                splitEqually(0, 2, Line.Direction.HORIZONTAL);
                setIconResource(R.drawable.grid_11_10);
                break;
            case 9:
                // Variant 9 follows variant 0's 0.75 and 1/3 pattern but uses splitEqually calls
                // where variant 0 has a cross.
                addLine(0, Line.Direction.HORIZONTAL, 0.75F);
                splitEqually(1, 3, Line.Direction.VERTICAL);
                addLine(0, Line.Direction.HORIZONTAL, 0.33333334F);
                addLine(1, Line.Direction.VERTICAL, 0.75F);
                splitEqually(2, 2, Line.Direction.HORIZONTAL);
                addLine(1, Line.Direction.VERTICAL, 0.33333334F);
                splitEqually(1, 2, Line.Direction.HORIZONTAL);
                splitEqually(0, 3, Line.Direction.VERTICAL);
                setIconResource(R.drawable.grid_11_11);
                break;
            case 10:
                // Variant 10 splits index 0 by 4, then puts two horizontal lines each on index 3
                // (0.75, 0.6) and index 2 (0.7, 0.6), before equal splits on indices 1 and 0.
                splitEqually(0, 4, Line.Direction.VERTICAL);
                addLine(3, Line.Direction.HORIZONTAL, 0.75F);
                addLine(3, Line.Direction.HORIZONTAL, 0.6F);
                addLine(2, Line.Direction.HORIZONTAL, 0.7F);
                addLine(2, Line.Direction.HORIZONTAL, 0.6F);
                splitEqually(1, 3, Line.Direction.HORIZONTAL);
                splitEqually(0, 2, Line.Direction.HORIZONTAL);
                setIconResource(R.drawable.grid_11_12);
                break;
        }
    }
}
