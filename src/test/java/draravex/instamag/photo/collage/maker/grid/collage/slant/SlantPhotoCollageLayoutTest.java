/*
 * Checks that every straight and slant layout for 1 to 18 photos splits a 600 by 400 canvas into
 * areas that cover it without overlap. It also checks that moving a line in a three-photo layout
 * resizes the areas on both sides and carries along the line that ends on it. assertTiles serves
 * both tests.
 */
package draravex.instamag.photo.collage.maker.grid.collage.slant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.graphics.RectF;

import draravex.instamag.photo.collage.maker.grid.collage.layout.slant.SlantLayoutHelper;
import draravex.instamag.photo.collage.maker.grid.collage.layout.straight.StraightLayoutHelper;
import draravex.instamag.photo.collage.maker.grid.collage.layout.straight.ThreeStraightLayout;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.Line;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.PhotoCollageLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SlantPhotoCollageLayoutTest {
    private static final RectF CANVAS = new RectF(0, 0, 600, 400);

    /** The areas cover the canvas (their surfaces add up to it) and no sample point lies in two. */
    private static void assertTiles(String name, PhotoCollageLayout layout) {
        float surface = 0;
        for (int a = 0; a < layout.getAreaCount(); a++) {
            SlantArea area = (SlantArea) layout.getArea(a);
            PointF[] corners = {area.topLeft, area.topRight, area.bottomRight, area.bottomLeft};
            for (int c = 0; c < 4; c++) {
                // Shoelace sum per area, with corners in clockwise screen order so the result is
                // positive. For example, a 10 by 5 rectangle at the origin gives 0 + 50 + 50 + 0,
                // halved to 50.
                surface += (corners[c].x * corners[(c + 1) % 4].y - corners[(c + 1) % 4].x * corners[c].y) / 2;
            }
        }
        assertEquals(name, CANVAS.width() * CANVAS.height(), surface, 1f);
        // There are 60 by 40 sample points, one in each 10 by 10 cell, and each must lie in
        // exactly one area.
        for (int i = 0; i < 60; i++) {
            for (int j = 0; j < 40; j++) {
                // The 0.37 and 0.61 offsets keep points off whole-number spots; the first point is
                // at 3.7, 6.1.
                float x = CANVAS.width() * (i + 0.37f) / 60, y = CANVAS.height() * (j + 0.61f) / 40;
                int inside = 0;
                for (int a = 0; a < layout.getAreaCount(); a++) {
                    if (layout.getArea(a).contains(x, y)) inside++;
                }
                assertEquals(name + " at " + x + "," + y, 1, inside);
            }
        }
    }

    @Test
    public void everyLayoutOfEveryCountTilesTheCanvasWithThatManyAreas() {
        for (int count = 1; count <= 18; count++) {
            List<PhotoCollageLayout> layouts = new ArrayList<>(StraightLayoutHelper.getAllThemeLayout(count));
            // Every count must have straight layouts, while slant ones may be absent.
            assertFalse("straight " + count, layouts.isEmpty());
            layouts.addAll(SlantLayoutHelper.getAllThemeLayout(count));
            for (PhotoCollageLayout layout : layouts) {
                // The index in the name tells layouts of the same class apart in failure messages.
                String name = layout.getClass().getSimpleName() + layouts.indexOf(layout);
                layout.setOuterBounds(CANVAS);
                // A one-photo layout repeats the photo, so it may have more areas.
                if (count > 1) assertEquals(name, count, layout.getAreaCount());
                assertTiles(name, layout);
            }
        }
    }

    @Test
    public void aMovedLineResizesTheAreasBesideItAndDragsTheLinesEndingOnIt() {
        // Three themes 2: a row cut in two above a whole row.
        PhotoCollageLayout layout = new ThreeStraightLayout(2);
        layout.setOuterBounds(CANVAS);
        Line middle = layout.getLines().get(0);
        Line upright = layout.getLines().get(1);
        assertEquals(Line.Direction.HORIZONTAL, middle.direction());

        // The middle line starts halfway down at 200. Moving it by 50 puts the bottoms of both
        // upper areas and the top of the lower one at 250.
        assertTrue(layout.moveLine(middle, 50));
        assertEquals(250, layout.getArea(0).bottom(), 0.01f);
        assertEquals(250, layout.getArea(1).bottom(), 0.01f);
        assertEquals(250, layout.getArea(2).top(), 0.01f);
        // The upper-left area keeps its right edge at 300, half of 600, while the upright line's
        // lower end follows down to 250.
        assertEquals(300, layout.getArea(0).right(), 0.01f);
        assertEquals(250, upright.endPoint().y, 0.01f);
        assertTiles("moved", layout);

        // Past the bottom edge the move is refused and nothing changes.
        assertFalse(layout.moveLine(middle, 200));
        // Another 200 would put the line at 450, past the 400 edge, so the move is refused and the
        // top stays at 250.
        assertEquals(250, layout.getArea(2).top(), 0.01f);
    }
}
