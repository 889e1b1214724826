/*
 * Round-trips one straight and one slant layout through generateInfo and
 * PhotoCollageLayoutParser.parse, after moving a line and setting padding. It then checks that the
 * copy, laid out in a canvas twice as large, has the same areas, padding and drawable.
 */
package draravex.instamag.photo.collage.maker.grid.collage.photocollage;

import static org.junit.Assert.assertEquals;

import android.graphics.RectF;

import draravex.instamag.photo.collage.maker.grid.collage.layout.slant.FourSlantLayout;
import draravex.instamag.photo.collage.maker.grid.collage.layout.straight.FiveStraightLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotoCollageLayoutParserTest {
    @Test
    public void aParsedLayoutHasTheSameAreasMovedLinesPaddingAndPreview() {
        RectF canvas = new RectF(0, 0, 500, 300);
        for (PhotoCollageLayout layout : new PhotoCollageLayout[]{new FiveStraightLayout(4), new FourSlantLayout(6)}) {
            layout.setOuterBounds(canvas);
            // The first line is shifted by 20, so the copy must carry moved positions and not only
            // the defaults.
            layout.moveLine(layout.getLines().get(0), 20);
            layout.setPadding(6);

            PhotoCollageLayout parsed = PhotoCollageLayoutParser.parse(layout.generateInfo());
            // Laid out again in a canvas twice the size: everything scales with it.
            parsed.setOuterBounds(new RectF(0, 0, 1000, 600));
            assertEquals(layout.getAreaCount(), parsed.getAreaCount());
            assertEquals(6, parsed.getPadding(), 0);
            assertEquals(layout.getDrawable(), parsed.getDrawable());
            for (int i = 0; i < layout.getAreaCount(); i++) {
                Area area = layout.getArea(i), copy = parsed.getArea(i);
                // Lines scale but the 6 px padding does not. An edge line at 100 gives a padded
                // left of 106 here and 2*100+6 = 206 in the copy, which is 2*106-6.
                assertEquals(2 * area.left() - 6, copy.left(), 0.1f);
                assertEquals(2 * area.top() - 6, copy.top(), 0.1f);
                assertEquals(2 * area.right() + 6, copy.right(), 0.1f);
                assertEquals(2 * area.bottom() + 6, copy.bottom(), 0.1f);
            }
        }
    }
}
