/*
 * Renders the freestyle canvas off-screen and checks where each photo lands. A FreestyleView is
 * measured and laid out at exactly 1000 x 1000, given a two-photo layout model built by JsonParser
 * from a pack titled Default, filled with a red and a blue 60 x 60 bitmap, and drawn into a bitmap
 * whose pixels are sampled.
 */
package draravex.instamag.photo.collage.maker.grid.freestyle.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import draravex.instamag.photo.collage.maker.grid.shop.model.SubCategoryData;
import draravex.instamag.photo.collage.maker.grid.utils.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreestyleViewTest {

    private static Bitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void aLayoutReadByJsonParserPlacesEachPhotoInItsSlot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FreestyleView view = new FreestyleView(activity, null);
        activity.setContentView(view);
        // Measure and layout run by hand with fixed sizes, since the test never waits for a layout
        // pass; the 1000 x 1000 values match the width and height passed to the parser.
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 1000);
        SubCategoryData layout = new SubCategoryData();
        layout.setTitle("Default");

        // view::setCustomModel receives the parsed layout, and the asserts that follow require it
        // to have been called before the parser returns.
        JsonParser.freestyleLayoutItemListGet(activity, 2, layout, 1000, 1000, view::setCustomModel);
        view.addImages(0, solid(Color.RED));
        view.addImages(1, solid(Color.BLUE));

        // Slot 1 is 510 x 680 at (80.7, 78.5), slot 2 is 420 x 630 at (515.5, 304.2); each square
        // shape fits its slot's shorter side.
        assertEquals(2, view.getStickerCount());
        // 510 is the first slot's width, its shorter side, so the 60-pixel source has been scaled
        // up to fit the slot.
        assertEquals(510, view.stickers.get(0).getWidth());
        Bitmap out = Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(out));
        // (335, 333) lies in slot 1, which spans x 80.7 to 590.7 and y 78.5 to 758.5; (725, 514)
        // and (900, 690) lie in slot 2, which spans x 515.5 to 935.5 and y 304.2 to 934.2, and
        // outside slot 1.
        assertEquals(Color.RED, out.getPixel(335, 333));
        assertEquals(Color.BLUE, out.getPixel(725, 514));
        assertEquals(Color.BLUE, out.getPixel(900, 690));
        // (50, 50) and (950, 950) fall outside both slots, so nothing is drawn there.
        assertEquals(Color.TRANSPARENT, out.getPixel(50, 50));
        assertEquals(Color.TRANSPARENT, out.getPixel(950, 950));
    }
}
