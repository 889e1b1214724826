package draravex.instamag.photo.collage.maker.grid.collage.layout.slant;

import draravex.instamag.photo.collage.maker.grid.collage.photocollage.Line;

public class ThreeSlantLayout extends NumberSlantLayout {
    public ThreeSlantLayout(int i) {
        super(i);
    }

    @Override
    public int getThemeCount() {
        return 6;
    }

    @Override
    public void layout() {
        // Cases 0 to 3 split area 0 in half, then slant-cut one half from 0.56 to 0.44. Case 0
        // differs from 1, and 2 from 3, only in which half (area 0 or 1) is cut. Cases 4 and 5 use
        // two slant lines, with the horizontal one reversed (0.44 to 0.56). A theme outside 0 to
        // 5 adds nothing.
        switch (this.theme) {
            case 0:
                addLine(0, Line.Direction.HORIZONTAL, 1.0f / 2.0f);
                addSlantLine(0, Line.Direction.VERTICAL, 0.56f, 0.44f);
                return;
            case 1:
                addLine(0, Line.Direction.HORIZONTAL, 1.0f / 2.0f);
                addSlantLine(1, Line.Direction.VERTICAL, 0.56f, 0.44f);
                return;
            case 2:
                addLine(0, Line.Direction.VERTICAL, 1.0f / 2.0f);
                addSlantLine(0, Line.Direction.HORIZONTAL, 0.56f, 0.44f);
                return;
            case 3:
                addLine(0, Line.Direction.VERTICAL, 1.0f / 2.0f);
                addSlantLine(1, Line.Direction.HORIZONTAL, 0.56f, 0.44f);
                return;
            case 4:
                addSlantLine(0, Line.Direction.HORIZONTAL, 0.44f, 0.56f);
                addSlantLine(0, Line.Direction.VERTICAL, 0.56f, 0.44f);
                return;
            case 5:
                addSlantLine(0, Line.Direction.VERTICAL, 0.56f, 0.44f);
                addSlantLine(1, Line.Direction.HORIZONTAL, 0.44f, 0.56f);
                return;
            default:
                return;
        }
    }
}
