package draravex.instamag.photo.collage.maker.grid.collage.layout.slant;

import draravex.instamag.photo.collage.maker.grid.collage.photocollage.Line;

public class OneSlantLayout extends NumberSlantLayout {
    public OneSlantLayout(int i) {
        super(i);
    }

    @Override
    public int getThemeCount() {
        return 4;
    }

    /**
     * Themes 0 to 3 match the four instances SlantLayoutHelper creates. The ends 0.56 and 0.44
     * mirror each other about the middle (0.56 + 0.44 = 1). Any other theme leaves the area
     * uncut.
     */
    @Override
    public void layout() {
        int i = this.theme;
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i == 3) {
                        cutArea(0, 1, 2);
                    }
                } else {
                    addCross(0, 0.56f, 0.44f, 0.56f, 0.44f);
                }
            } else {
                addSlantLine(0, Line.Direction.VERTICAL, 0.56f, 0.44f);
            }
        } else {
            addSlantLine(0, Line.Direction.HORIZONTAL, 0.56f, 0.44f);
        }
    }
}
