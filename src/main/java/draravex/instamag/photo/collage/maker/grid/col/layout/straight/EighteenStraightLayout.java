/*
 * Provides eight straight-line collage grid variants, 0 to 7, each assembled in layout() from a
 * fixed sequence of addLine, splitEqually and cross calls and finished by setting its preview
 * icon. Each call takes an index as its first argument, and that index refers to what the earlier
 * calls in the same case have built, so the order of calls within a case is part of the layout. A
 * variant outside 0 to 7 matches no case and leaves the layout empty.
 */
package draravex.instamag.photo.collage.maker.grid.col.layout.straight;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.col.photocollage.Line;

public class EighteenStraightLayout extends NumberStraightLayout {
    @Override
    public int getVariant() {
        return 0;
    }

    public EighteenStraightLayout(int variant) {
        super(variant);
    }

    @Override
    public void layout() {
        // Ratios such as 0.33333334, 0.6666667 and 0.53333336 are the float values nearest 1/3,
        // 2/3 and 8/15.
        switch (variant) {
            case 0:
                // Variant 0 starts with one horizontal line at 1/3. It then applies splitEqually
                // with 5 to indices 3, 2 and 1 in descending order, and ends with vertical lines
                // at 0.8 and 0.25 on index 0.
                addLine(0, Line.Direction.HORIZONTAL, 0.33333334F);
                splitEqually(1, 3, Line.Direction.HORIZONTAL);
                splitEqually(3, 5, Line.Direction.VERTICAL);
                splitEqually(2, 5, Line.Direction.VERTICAL);
                splitEqually(1, 5, Line.Direction.VERTICAL);
                addLine(0, Line.Direction.VERTICAL, 0.8F);
                addLine(0, Line.Direction.VERTICAL, 0.25F);
                setIconResource(R.drawable.grid_18_1);
                break;
            case 1:
                // Variant 1 uses only splitEqually: 3 on index 0, then 6 on indices 2, 1 and 0 in
                // descending order.
                splitEqually(0, 3, Line.Direction.HORIZONTAL);
                splitEqually(2, 6, Line.Direction.VERTICAL);
                splitEqually(1, 6, Line.Direction.VERTICAL);
                splitEqually(0, 6, Line.Direction.VERTICAL);
                setIconResource(R.drawable.grid_18_2);
                break;
            case 2:
                addLine(0, Line.Direction.HORIZONTAL, 0.6666667F);
                splitEqually(1, 2, Line.Direction.VERTICAL);
                splitEqually(2, 2, Line.Direction.VERTICAL);
                // addUniformCross takes an index and a single ratio, here 0.5, whereas addCross in
                // variant 4 takes two.
                addUniformCross(1, 0.5F);
                addLine(0, Line.Direction.HORIZONTAL, 0.7F);
                splitEqually(1, 4, Line.Direction.VERTICAL);
                addLine(0, Line.Direction.HORIZONTAL, 0.53333336F);
                splitEqually(1, 4, Line.Direction.VERTICAL);
                splitEqually(0, 4, Line.Direction.VERTICAL);
                setIconResource(R.drawable.grid_18_3);
                break;
            case 3:
                splitEqually(0, 3, Line.Direction.VERTICAL);
                // Variant 3 uses indices as high as 9, so its calls cannot be reordered
                // independently. The 0.6 calls on index 4 and on index 3 each appear twice in a
                // row, and each occurrence is its own step in the sequence.
                addLine(2, Line.Direction.HORIZONTAL, 0.3F);
                addLine(3, Line.Direction.VERTICAL, 0.44F);
                addLine(4, Line.Direction.HORIZONTAL, 0.6F);
                addLine(4, Line.Direction.HORIZONTAL, 0.6F);
                addLine(3, Line.Direction.HORIZONTAL, 0.6F);
                addLine(3, Line.Direction.HORIZONTAL, 0.6F);
                addLine(1, Line.Direction.HORIZONTAL, 0.8F);
                addLine(1, Line.Direction.HORIZONTAL, 0.62F);
                addLine(1, Line.Direction.HORIZONTAL, 0.4F);
                addLine(0, Line.Direction.HORIZONTAL, 0.7F);
                addLine(9, Line.Direction.VERTICAL, 0.44F);
                addLine(0, Line.Direction.HORIZONTAL, 0.6F);
                addLine(6, Line.Direction.VERTICAL, 0.44F);
                addLine(0, Line.Direction.HORIZONTAL, 0.64F);
                addLine(4, Line.Direction.VERTICAL, 0.44F);
                setIconResource(R.drawable.grid_18_4);
                break;
            case 4:
                addLine(0, Line.Direction.VERTICAL, 0.75F);
                splitEqually(1, 5, Line.Direction.HORIZONTAL);
                addLine(0, Line.Direction.VERTICAL, 0.44F);
                addLine(1, Line.Direction.HORIZONTAL, 0.75F);
                addLine(6, Line.Direction.VERTICAL, 0.4F);
                addLine(1, Line.Direction.HORIZONTAL, 0.6666667F);
                // 0.59999996 is the float just below 0.6F; the two are adjacent float values.
                addCross(1, 0.59999996F, 0.5F);
                addLine(0, Line.Direction.HORIZONTAL, 0.75F);
                // Index 10 is the highest index used in this class and depends on every earlier
                // call in variant 4.
                addLine(10, Line.Direction.VERTICAL, 0.55F);
                addLine(0, Line.Direction.HORIZONTAL, 0.6666667F);
                addLine(0, Line.Direction.VERTICAL, 0.55F);
                splitEqually(0, 2, Line.Direction.HORIZONTAL);
                setIconResource(R.drawable.grid_18_5);
                break;
            case 5:
                addLine(0, Line.Direction.HORIZONTAL, 0.6F);
                splitEqually(1, 2, Line.Direction.HORIZONTAL);
                splitEqually(2, 4, Line.Direction.VERTICAL);
                splitEqually(1, 4, Line.Direction.VERTICAL);
                splitEqually(0, 2, Line.Direction.HORIZONTAL);
                splitEqually(1, 3, Line.Direction.VERTICAL);
                splitEqually(3, 2, Line.Direction.VERTICAL);
                splitEqually(1, 2, Line.Direction.VERTICAL);
                addLine(0, Line.Direction.VERTICAL, 0.6666667F);
                splitEqually(1, 2, Line.Direction.VERTICAL);
                addLine(0, Line.Direction.VERTICAL, 0.6F);
                addLine(0, Line.Direction.VERTICAL, 0.5F);
                setIconResource(R.drawable.grid_18_6);
                break;
            case 6:
                // Variant 6 applies splitEqually with 2 horizontally to even indices in descending
                // order: 6, 4, 2 after the first split by 6, then 4, 2, 0 after the second.
                splitEqually(0, 2, Line.Direction.HORIZONTAL);
                splitEqually(1, 6, Line.Direction.VERTICAL);
                splitEqually(6, 2, Line.Direction.HORIZONTAL);
                splitEqually(4, 2, Line.Direction.HORIZONTAL);
                splitEqually(2, 2, Line.Direction.HORIZONTAL);
                splitEqually(0, 6, Line.Direction.VERTICAL);
                splitEqually(4, 2, Line.Direction.HORIZONTAL);
                splitEqually(2, 2, Line.Direction.HORIZONTAL);
                splitEqually(0, 2, Line.Direction.HORIZONTAL);
                setIconResource(R.drawable.grid_18_7);
                break;
            case 7:
                // Variant 7 mixes a 0.75 line, lines at 1/3 and a uniform cross at index 2. It
                // then ends with equal splits on index 0 and horizontal splits by 2 on indices 3
                // and 0.
                addLine(0, Line.Direction.HORIZONTAL, 0.75F);
                addLine(1, Line.Direction.VERTICAL, 0.75F);
                splitEqually(2, 2, Line.Direction.HORIZONTAL);
                splitEqually(1, 3, Line.Direction.VERTICAL);
                splitEqually(1, 2, Line.Direction.HORIZONTAL);
                addLine(0, Line.Direction.HORIZONTAL, 0.33333334F);
                addLine(1, Line.Direction.VERTICAL, 0.75F);
                addLine(1, Line.Direction.VERTICAL, 0.33333334F);
                addUniformCross(2, 0.5F);
                splitEqually(0, 4, Line.Direction.VERTICAL);
                splitEqually(3, 2, Line.Direction.HORIZONTAL);
                splitEqually(0, 2, Line.Direction.HORIZONTAL);
                setIconResource(R.drawable.grid_18_8);
                break;
        }
    }
}
