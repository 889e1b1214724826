/*
 * Lays out six-photo slant collages in two themes, each made of two straight lines followed by
 * three slant lines, five new pieces in all. Theme 1 swaps the horizontal and vertical directions
 * of theme 0, and its slant lines land on different area indices.
 */
package draravex.instamag.photo.collage.maker.grid.collage.layout.slant;

import draravex.instamag.photo.collage.maker.grid.collage.photocollage.Line;

public class SixSlantLayout extends NumberSlantLayout {
    public SixSlantLayout(int i) {
        super(i);
    }

    @Override
    public int getThemeCount() {
        return 2;
    }

    @Override
    public void layout() {
        // Theme 1 swaps the directions of theme 0. It also applies 3/10, 1/2 and 7/10 to areas
        // 0, 2 and 4, where theme 0 applies 0.7, 1/2 and 3/10 to areas 0, 1 and 2. Themes
        // above 1 add no lines.
        int i = this.theme;
        if (i != 0) {
            if (i == 1) {
                Line.Direction direction = Line.Direction.HORIZONTAL;
                addLine(0, direction, 1.0f / 3.0f);
                addLine(1, direction, 1.0f / 2.0f);
                Line.Direction direction2 = Line.Direction.VERTICAL;
                addSlantLine(0, direction2, 3.0f / 10.0f, 3.0f / 10.0f);
                addSlantLine(2, direction2, 1.0f / 2.0f, 1.0f / 2.0f);
                addSlantLine(4, direction2, 7.0f / 10.0f, 7.0f / 10.0f);
                return;
            }
            return;
        }
        Line.Direction direction3 = Line.Direction.VERTICAL;
        // The area indices used by the slant lines below refer to the pieces these two lines
        // create, so moving either line changes which areas the later calls cut.
        addLine(0, direction3, 1.0f / 3.0f);
        addLine(1, direction3, 1.0f / 2.0f);
        Line.Direction direction4 = Line.Direction.HORIZONTAL;
        addSlantLine(0, direction4, 0.7f, 0.7f);
        addSlantLine(1, direction4, 1.0f / 2.0f, 1.0f / 2.0f);
        addSlantLine(2, direction4, 3.0f / 10.0f, 3.0f / 10.0f);
    }
}
