package draravex.instamag.photo.collage.maker.grid.collage.layout.slant;

import draravex.instamag.photo.collage.maker.grid.collage.photocollage.Line;

public class SevenSlantLayout extends NumberSlantLayout {
    public SevenSlantLayout(int i) {
        super(i);
    }

    @Override
    public int getThemeCount() {
        return 2;
    }

    @Override
    public void layout() {
        // Only theme 0 draws anything, matching the single instance SlantLayoutHelper creates.
        // Area 1 is cut at 0.33, while areas 0, 2 and 3 are cut at one half.
        if (this.theme == 0) {
            Line.Direction direction = Line.Direction.VERTICAL;
            addLine(0, direction, 1.0f / 3.0f);
            addLine(1, direction, 1.0f / 2.0f);
            Line.Direction direction2 = Line.Direction.HORIZONTAL;
            addSlantLine(0, direction2, 1.0f / 2.0f, 1.0f / 2.0f);
            addSlantLine(1, direction2, 0.33f, 0.33f);
            addSlantLine(3, direction2, 1.0f / 2.0f, 1.0f / 2.0f);
            addSlantLine(2, direction2, 1.0f / 2.0f, 1.0f / 2.0f);
        }
    }
}
