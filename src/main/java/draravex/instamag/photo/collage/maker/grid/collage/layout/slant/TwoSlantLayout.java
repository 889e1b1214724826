package draravex.instamag.photo.collage.maker.grid.collage.layout.slant;

import draravex.instamag.photo.collage.maker.grid.collage.photocollage.Line;

public class TwoSlantLayout extends NumberSlantLayout {

    public TwoSlantLayout(int i) {
        super(i);
    }

    @Override
    public void layout() {
        // Theme 0 cuts with a horizontal slant and theme 1 with a vertical one, both from 0.56
        // to 0.44. Any other theme leaves the area uncut.
        int i = this.theme;
        if (i != 0) {
            if (i == 1) {
                addSlantLine(0, Line.Direction.VERTICAL, 0.56f, 0.44f);
            }
        } else {
            addSlantLine(0, Line.Direction.HORIZONTAL, 0.56f, 0.44f);
        }
    }

    @Override
    public int getThemeCount() {
        return 2;
    }
}
