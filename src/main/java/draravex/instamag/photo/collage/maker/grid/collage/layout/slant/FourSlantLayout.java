package draravex.instamag.photo.collage.maker.grid.collage.layout.slant;

import draravex.instamag.photo.collage.maker.grid.collage.photocollage.Line;

/**
 * Seven themes, 0 to 6, matching the seven instances SlantLayoutHelper creates for count 4.
 */
public class FourSlantLayout extends NumberSlantLayout {
    public FourSlantLayout(int i) {
        super(i);
    }

    @Override
    public int getThemeCount() {
        return 6;
    }

    /**
     * Each theme cuts area 0 first. Higher indexes such as 2 name areas that exist only after
     * the earlier cuts, so the order of calls within a case matters. Cases 0 to 5 pair a straight
     * cut with slant lines; case 6 uses only slant lines. A theme outside 0 to 6 adds no lines.
     */
    @Override
    public void layout() {
        Line.Direction direction;
        switch (this.theme) {
            case 0:
                addLine(0, Line.Direction.HORIZONTAL, 1.0f / 2.0f);
                direction = Line.Direction.VERTICAL;
                addSlantLine(0, direction, 3.0f / 10.0f, 3.0f / 10.0f);
                addSlantLine(2, direction, 7.0f / 10.0f, 7.0f / 10.0f);
                return;
            case 1:
                addLine(0, Line.Direction.VERTICAL, 1.0f / 2.0f);
                direction = Line.Direction.HORIZONTAL;
                addSlantLine(0, direction, 3.0f / 10.0f, 3.0f / 10.0f);
                addSlantLine(1, direction, 7.0f / 10.0f, 7.0f / 10.0f);
                return;
            case 2:
                addLine(0, Line.Direction.HORIZONTAL, 2.0f / 3.0f);
                direction = Line.Direction.VERTICAL;
                addSlantLine(0, direction, 2.0f / 3.0f, 2.0f / 3.0f);
                addSlantLine(2, direction, 2.0f / 3.0f, 2.0f / 3.0f);
                return;
            case 3:
                addLine(0, Line.Direction.HORIZONTAL, 1.0f / 3.0f);
                direction = Line.Direction.VERTICAL;
                addSlantLine(0, direction, 1.0f / 3.0f, 1.0f / 3.0f);
                addSlantLine(2, direction, 1.0f / 3.0f, 1.0f / 3.0f);
                return;
            case 4:
                Line.Direction direction2 = Line.Direction.HORIZONTAL;
                addLine(0, direction2, 1.0f / 3.0f);
                addLine(1, direction2, 1.0f / 2.0f);
                addSlantLine(1, Line.Direction.VERTICAL, 1.0f / 2.0f, 1.0f / 2.0f);
                return;
            case 5:
                Line.Direction direction3 = Line.Direction.VERTICAL;
                addLine(0, direction3, 1.0f / 3.0f);
                addLine(1, direction3, 1.0f / 2.0f);
                addSlantLine(1, Line.Direction.HORIZONTAL, 1.0f / 2.0f, 1.0f / 2.0f);
                return;
            case 6:
                addSlantLine(0, Line.Direction.HORIZONTAL, 7.0f / 10.0f, 3.0f / 10.0f);
                direction = Line.Direction.VERTICAL;
                addSlantLine(0, direction, 3.0f / 10.0f, 1.0f / 2.0f);
                addSlantLine(2, direction, 1.0f / 2.0f, 7.0f / 10.0f);
                return;
            default:
                return;
        }
    }
}
