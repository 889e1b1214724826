/*
 * Checks how StitchView pieces lay out into a strip by rendering real pixels. With native graphics
 * the strip is measured, laid out and drawn into a bitmap, and single pixels are read back. Each
 * picture is a solid-colour bitmap, so a pixel's colour shows which picture, or the border, covers
 * it. The vertical test fixes the width and lets the height grow; the horizontal test fixes the
 * height and lets the width grow.
 */
package draravex.instamag.photo.collage.maker.grid.picsew.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode is used so that drawing into a Canvas produces real pixels for getPixel to
 * read back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StitchViewTest {
    /**
     * A started plain Activity supplies the context for every view, and each StitchView is handed
     * both strips whichever one it is added to.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final LinearLayout vertical = new LinearLayout(activity);
    private final LinearLayout horizontal = new LinearLayout(activity);

    private static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * One picture of the strip, added the way the stitch screen adds it: the image keeps its
     * aspect across the strip's width (vertical) or height (horizontal).
     */
    private StitchView add(LinearLayout strip, Bitmap bitmap, boolean vertically) {
        StitchView stitchView = new StitchView(activity, vertical, horizontal, null, null, bitmap);
        stitchView.getImageView().setImageBitmap(bitmap);
        // adjustViewBounds lets the ImageView size itself to the bitmap's aspect once the strip
        // fixes one side.
        stitchView.getImageView().setAdjustViewBounds(true);
        int wrap = ViewGroup.LayoutParams.WRAP_CONTENT, match = ViewGroup.LayoutParams.MATCH_PARENT;
        // Side by side, the image's own RelativeLayout params are wrap wide and match high, so the
        // strip's height fixes its size and its width follows the aspect.
        if (!vertically) {
            stitchView.getImageView().setLayoutParams(new android.widget.RelativeLayout.LayoutParams(wrap, match));
        }
        // A vertical strip gives each piece the full width and a wrapped height; a horizontal
        // strip does the reverse.
        strip.addView(stitchView, vertically ? new LinearLayout.LayoutParams(match, wrap) : new LinearLayout.LayoutParams(wrap, match));
        return stitchView;
    }

    /**
     * Measures the strip with the given specs, lays it out at its measured size from the origin,
     * then draws it into a bitmap of exactly that size.
     */
    private static Bitmap render(View strip, int widthSpec, int heightSpec) {
        strip.measure(widthSpec, heightSpec);
        strip.layout(0, 0, strip.getMeasuredWidth(), strip.getMeasuredHeight());
        Bitmap out = Bitmap.createBitmap(strip.getWidth(), strip.getHeight(), Bitmap.Config.ARGB_8888);
        strip.draw(new Canvas(out));
        return out;
    }

    @Test
    public void twoPicturesStitchOneBelowTheOtherWithTheirBorder() {
        vertical.setOrientation(LinearLayout.VERTICAL);
        StitchView first = add(vertical, solid(50, 25, Color.RED), true);
        add(vertical, solid(50, 40, Color.BLUE), true);
        // Width EXACTLY 100 sets the scale, while height UNSPECIFIED lets the column grow to fit
        // both pictures.
        int exactly100 = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY);
        // This first pass only lays the strip out, so the first image has a height for the border
        // call below.
        render(vertical, exactly100, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // A white border 10 wide on the first picture, drawn over it as the screen does once laid out.
        first.addVerticalBorderView(first.getImageView().getHeight(), 10, 1, BorderView.Position.IS_FIRST);

        // Renders a second time after the border is added, so the border view is measured, laid
        // out and drawn too.
        Bitmap out = render(vertical, exactly100, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // Both scaled to the strip's width of 100: 50 and 80 high.
        assertEquals(130, out.getHeight());
        // Pixel (50,25) lies mid first picture, which spans rows 0 to 49, and (50,90) lies in the
        // second, which spans rows 50 to 129.
        assertEquals(Color.RED, out.getPixel(50, 25));
        assertEquals(Color.BLUE, out.getPixel(50, 90));
        // Rows and columns 0 to 9 of the first picture sit under the 10-wide border, so (50,2) and
        // (2,25) read white.
        assertEquals(Color.WHITE, out.getPixel(50, 2));
        assertEquals(Color.WHITE, out.getPixel(2, 25));
        // (2,90) is at the second picture's left edge and stays blue, so the border covers only
        // the first picture.
        assertEquals(Color.BLUE, out.getPixel(2, 90));
    }

    @Test
    public void twoPicturesStitchSideBySide() {
        horizontal.setOrientation(LinearLayout.HORIZONTAL);
        add(horizontal, solid(25, 50, Color.RED), false);
        add(horizontal, solid(40, 50, Color.BLUE), false);

        // Width UNSPECIFIED lets the row grow to the sum of its pictures, while height EXACTLY 100
        // sets the scale.
        Bitmap out = render(horizontal, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));

        // Both scaled to the strip's height of 100: 50 and 80 wide.
        assertEquals(130, out.getWidth());
        // (25,50) lies in the red picture, columns 0 to 49, and (90,50) in the blue one, columns
        // 50 to 129.
        assertEquals(Color.RED, out.getPixel(25, 50));
        assertEquals(Color.BLUE, out.getPixel(90, 50));
    }
}
