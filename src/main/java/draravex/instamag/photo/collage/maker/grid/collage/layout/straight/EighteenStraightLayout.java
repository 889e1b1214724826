/*
 * Builds eighteen-photo collages for themes 0 to 14 by cutting the frame step by step and then
 * setting the preview drawable whose number is theme + 1. Cases 0 to 7 combine straight lines,
 * equal-part cuts and crosses addressed by area index. Cases 8 to 12 pass strip counts summing to
 * 18 to cutStrips, and cases 13 and 14 use addLines after a one-third line and a three-way cut.
 * Every call adds pieces to the same growing set of areas, so later indices depend on earlier
 * calls.
 */
package draravex.instamag.photo.collage.maker.grid.collage.layout.straight;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.Line;

public class EighteenStraightLayout extends NumberStraightLayout {
    @Override
    public int getThemeCount() {
        // Equal to the number of cases in layout, 0 to 14, so the two must change together.
        return 15;
    }

    public EighteenStraightLayout(int theme) {
        super(theme);
    }

    @Override
    public void layout() {
        // Themes outside 0 to 14 add no lines and set no drawable.
        switch (theme) {
            case 0:
                // Count pieces as follows: a line adds one, cutAreaEqualPart(i, n) adds n − 1, and a
                // cross adds three. Here 1 + 2 + 4 + 4 + 4 + 1 + 1 = 17 new pieces, eighteen in
                // all. Every case below also adds up to 17.
                addLine(0, Line.Direction.HORIZONTAL, 0.33333334F);
                // Each first argument depends on the pieces the earlier calls made, so inserting
                // or reordering a call changes which piece the later ones cut.
                cutAreaEqualPart(1, 3, Line.Direction.HORIZONTAL);
                // Areas 3, 2 and 1 are cut from the highest index down, the same order case 1 uses
                // for its six-way cuts on areas 2, 1 and 0.
                cutAreaEqualPart(3, 5, Line.Direction.VERTICAL);
                cutAreaEqualPart(2, 5, Line.Direction.VERTICAL);
                cutAreaEqualPart(1, 5, Line.Direction.VERTICAL);
                // Area 0 gets two vertical lines in turn, at 0.8 and then 0.25, each adding one
                // piece.
                addLine(0, Line.Direction.VERTICAL, 0.8F);
                addLine(0, Line.Direction.VERTICAL, 0.25F);
                setDrawable(R.drawable.grid_18_1);
                break;
            case 1:
                // 2 + 5 + 5 + 5 = 17: three parts, each then cut into six.
                cutAreaEqualPart(0, 3, Line.Direction.HORIZONTAL);
                // As in case 0, the cuts run from the highest index down to area 0.
                cutAreaEqualPart(2, 6, Line.Direction.VERTICAL);
                cutAreaEqualPart(1, 6, Line.Direction.VERTICAL);
                cutAreaEqualPart(0, 6, Line.Direction.VERTICAL);
                setDrawable(R.drawable.grid_18_2);
                break;
            case 2:
                // 0.6666667F is the float nearest two thirds; this first line splits area 0 before
                // the two halvings on areas 1 and 2.
                addLine(0, Line.Direction.HORIZONTAL, 0.6666667F);
                cutAreaEqualPart(1, 2, Line.Direction.VERTICAL);
                cutAreaEqualPart(2, 2, Line.Direction.VERTICAL);
                // addCross counts as three new pieces, giving 1 + 1 + 1 + 3 + 1 + 3 + 1 + 3
                // + 3 = 17.
                addCross(1, 0.5F);
                addLine(0, Line.Direction.HORIZONTAL, 0.7F);
                cutAreaEqualPart(1, 4, Line.Direction.VERTICAL);
                addLine(0, Line.Direction.HORIZONTAL, 0.53333336F);
                cutAreaEqualPart(1, 4, Line.Direction.VERTICAL);
                cutAreaEqualPart(0, 4, Line.Direction.VERTICAL);
                setDrawable(R.drawable.grid_18_3);
                break;
            case 3:
                cutAreaEqualPart(0, 3, Line.Direction.VERTICAL);
                // After the three-way split, the lines land on areas 0, 1, 2, 3, 4, 6 and 9, and
                // indices 6 and 9 exist only because of the lines added before them.
                addLine(2, Line.Direction.HORIZONTAL, 0.3F);
                addLine(3, Line.Direction.VERTICAL, 0.44F);
                addLine(4, Line.Direction.HORIZONTAL, 0.6F);
                // This repeat is needed for the count. Fifteen single lines plus two from
                // cutAreaEqualPart reach 17, so dropping either copy leaves seventeen pieces instead
                // of eighteen.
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
                setDrawable(R.drawable.grid_18_4);
                break;
            case 4:
                addLine(0, Line.Direction.VERTICAL, 0.75F);
                cutAreaEqualPart(1, 5, Line.Direction.HORIZONTAL);
                addLine(0, Line.Direction.VERTICAL, 0.44F);
                addLine(1, Line.Direction.HORIZONTAL, 0.75F);
                // Eight areas exist by this point: 2 after the first line, 6 after the five-way
                // cut, then 7 and 8 after the next two lines, so index 6 is in range.
                addLine(6, Line.Direction.VERTICAL, 0.4F);
                addLine(1, Line.Direction.HORIZONTAL, 0.6666667F);
                // 0.59999996F is one float step under 0.6F. Counting the cross as three pieces
                // gives 1 + 4 + 1 + 1 + 1 + 1 + 3 + 1 + 1 + 1 + 1 + 1 = 17.
                addCross(1, 0.59999996F, 0.5F);
                addLine(0, Line.Direction.HORIZONTAL, 0.75F);
                // By this call 14 areas exist, reaching 9 and 10 after the two lines following the
                // earlier area 6 line, 13 after the cross and 14 after the line above, so index 10
                // names an existing area.
                addLine(10, Line.Direction.VERTICAL, 0.55F);
                addLine(0, Line.Direction.HORIZONTAL, 0.6666667F);
                addLine(0, Line.Direction.VERTICAL, 0.55F);
                // This final halving brings the case to its 17th new piece.
                cutAreaEqualPart(0, 2, Line.Direction.HORIZONTAL);
                setDrawable(R.drawable.grid_18_5);
                break;
            case 5:
                // Counting as in case 0, this case adds 1 + 1 + 3 + 3 + 1 + 2 + 1 + 1 + 1 + 1 + 1
                // + 1 = 17 new pieces, so every call down to the last line is needed for eighteen.
                addLine(0, Line.Direction.HORIZONTAL, 0.6F);
                cutAreaEqualPart(1, 2, Line.Direction.HORIZONTAL);
                cutAreaEqualPart(2, 4, Line.Direction.VERTICAL);
                cutAreaEqualPart(1, 4, Line.Direction.VERTICAL);
                cutAreaEqualPart(0, 2, Line.Direction.HORIZONTAL);
                cutAreaEqualPart(1, 3, Line.Direction.VERTICAL);
                cutAreaEqualPart(3, 2, Line.Direction.VERTICAL);
                cutAreaEqualPart(1, 2, Line.Direction.VERTICAL);
                // The last three lines all cut area 0 vertically, at 0.6666667, 0.6 and 0.5, with
                // one more halving of area 1 between the first two of them.
                addLine(0, Line.Direction.VERTICAL, 0.6666667F);
                cutAreaEqualPart(1, 2, Line.Direction.VERTICAL);
                addLine(0, Line.Direction.VERTICAL, 0.6F);
                addLine(0, Line.Direction.VERTICAL, 0.5F);
                setDrawable(R.drawable.grid_18_6);
                break;
            case 6:
                cutAreaEqualPart(0, 2, Line.Direction.HORIZONTAL);
                cutAreaEqualPart(1, 6, Line.Direction.VERTICAL);
                // 1 + 5 + 1 + 1 + 1 + 5 + 1 + 1 + 1 = 17: two parts cut into six, then six
                // halvings.
                cutAreaEqualPart(6, 2, Line.Direction.HORIZONTAL);
                cutAreaEqualPart(4, 2, Line.Direction.HORIZONTAL);
                cutAreaEqualPart(2, 2, Line.Direction.HORIZONTAL);
                // This second six-way cut on area 0 is followed by halvings of areas 4, 2 and 0,
                // matching the halvings of 6, 4 and 2 after the first six-way cut.
                cutAreaEqualPart(0, 6, Line.Direction.VERTICAL);
                cutAreaEqualPart(4, 2, Line.Direction.HORIZONTAL);
                cutAreaEqualPart(2, 2, Line.Direction.HORIZONTAL);
                cutAreaEqualPart(0, 2, Line.Direction.HORIZONTAL);
                setDrawable(R.drawable.grid_18_7);
                break;
            case 7:
                // Area 1 appears only after this first line and area 2 only after the next one,
                // which is why the first two cuts address them in that order.
                addLine(0, Line.Direction.HORIZONTAL, 0.75F);
                addLine(1, Line.Direction.VERTICAL, 0.75F);
                cutAreaEqualPart(2, 2, Line.Direction.HORIZONTAL);
                cutAreaEqualPart(1, 3, Line.Direction.VERTICAL);
                cutAreaEqualPart(1, 2, Line.Direction.HORIZONTAL);
                addLine(0, Line.Direction.HORIZONTAL, 0.33333334F);
                addLine(1, Line.Direction.VERTICAL, 0.75F);
                addLine(1, Line.Direction.VERTICAL, 0.33333334F);
                // Counting this cross as three pieces, the case sums to 1 + 1 + 1 + 2 + 1 + 1 + 1
                // + 1 + 3 + 3 + 1 + 1 = 17.
                addCross(2, 0.5F);
                cutAreaEqualPart(0, 4, Line.Direction.VERTICAL);
                cutAreaEqualPart(3, 2, Line.Direction.HORIZONTAL);
                cutAreaEqualPart(0, 2, Line.Direction.HORIZONTAL);
                setDrawable(R.drawable.grid_18_8);
                break;
            case 8:
                // 6 + 6 + 6 = 18; the other cutStrips cases also sum to 18, as 4 + 5 + 5 + 4 and
                // as six threes.
                cutStrips(H, 6, 6, 6);
                setDrawable(R.drawable.grid_18_9);
                break;
            case 9:
                cutStrips(V, 6, 6, 6);
                setDrawable(R.drawable.grid_18_10);
                break;
            case 10:
                cutStrips(H, 4, 5, 5, 4);
                setDrawable(R.drawable.grid_18_11);
                break;
            case 11:
                cutStrips(V, 4, 5, 5, 4);
                setDrawable(R.drawable.grid_18_12);
                break;
            case 12:
                cutStrips(H, 3, 3, 3, 3, 3, 3);
                setDrawable(R.drawable.grid_18_13);
                break;
            case 13:
                // Case 14 mirrors this with H and V swapped and addLines(1, 4, 2) in place of
                // addLines(3, 2, 4).
                addLine(0, H, 0.33333334f);
                cutAreaEqualPart(0, 3, V);
                addLines(3, 2, 4);
                setDrawable(R.drawable.grid_18_14);
                break;
            case 14:
                addLine(0, V, 0.33333334f);
                cutAreaEqualPart(0, 3, H);
                addLines(1, 4, 2);
                setDrawable(R.drawable.grid_18_15);
                break;
        }
    }
}
