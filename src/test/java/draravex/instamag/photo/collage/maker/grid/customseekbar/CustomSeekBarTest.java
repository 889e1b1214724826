package draravex.instamag.photo.collage.maker.grid.customseekbar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Locale;

import draravex.instamag.photo.collage.maker.grid.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomSeekBarTest {

    private static final int FILL = ContextCompat.getColor(RuntimeEnvironment.getApplication(), R.color.colorAccent);
    private static final int TRACK = ContextCompat.getColor(RuntimeEnvironment.getApplication(), R.color.unProgress);

    /** Draws a 1000x100 bar; its track runs from x 33 to 967 with the centre at 500. */
    private static Bitmap draw(boolean rtl, boolean doubleOri, int min, int max, int progress) {
        Locale locale = Locale.getDefault();
        Locale.setDefault(rtl ? new Locale("ar") : Locale.US);
        try {
            CustomSeekBar bar = new CustomSeekBar(RuntimeEnvironment.getApplication(), null);
            bar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
            bar.layout(0, 0, 1000, 100);
            bar.setDoubleOri(doubleOri);
            bar.setMinProgress(min);
            bar.setMaxProgress(max);
            bar.setProgress(progress);
            Bitmap bitmap = Bitmap.createBitmap(1000, 100, Bitmap.Config.ARGB_8888);
            bar.draw(new Canvas(bitmap));
            return bitmap;
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** In both directions and both modes the fill runs from its anchor to the thumb, on the range's own midpoint. */
    @Test
    public void fillReachesTheThumbInEveryDirectionAndMode() {
        // Normal, thumb at 266 in LTR and 733 in RTL: the fill starts at the leading end.
        Bitmap ltr = draw(false, false, 0, 100, 25);
        assertEquals(FILL, ltr.getPixel(150, 50));
        assertEquals(TRACK, ltr.getPixel(400, 50));
        Bitmap rtl = draw(true, false, 0, 100, 25);
        assertEquals(FILL, rtl.getPixel(850, 50));
        assertEquals(TRACK, rtl.getPixel(600, 50));

        // Double on -50..50, anchored at the centre: 40 puts the LTR thumb at 873, 20 at 686 and
        // -30 at 219.
        Bitmap ltrHigh = draw(false, true, -50, 50, 40);
        assertEquals(FILL, ltrHigh.getPixel(700, 50));
        assertEquals(TRACK, ltrHigh.getPixel(300, 50));
        Bitmap ltrAboveZero = draw(false, true, -50, 50, 20);
        assertEquals(FILL, ltrAboveZero.getPixel(580, 50));
        assertEquals(TRACK, ltrAboveZero.getPixel(420, 50));
        Bitmap ltrLow = draw(false, true, -50, 50, -30);
        assertEquals(FILL, ltrLow.getPixel(350, 50));
        assertEquals(TRACK, ltrLow.getPixel(650, 50));

        // In RTL the same values mirror: -30 puts the thumb at 780 and 30 at 219.
        Bitmap rtlLow = draw(true, true, -50, 50, -30);
        assertEquals(FILL, rtlLow.getPixel(650, 50));
        assertEquals(TRACK, rtlLow.getPixel(350, 50));
        Bitmap rtlHigh = draw(true, true, -50, 50, 30);
        assertEquals(FILL, rtlHigh.getPixel(350, 50));
        assertEquals(TRACK, rtlHigh.getPixel(650, 50));
    }

    /** With the label on, pressing the thumb fades the value bubble in above it. */
    @Test
    public void labelBubbleShowsWhileDragging() {
        CustomSeekBar bar = new CustomSeekBar(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.csbShowLabel, "true").build());
        bar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 1000, 200);
        bar.setProgress(50);

        // The thumb sits at (500, 100); the bubble is centred 44px above it, text in its middle.
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Bitmap bitmap = Bitmap.createBitmap(1000, 200, Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(bitmap));
        assertEquals(Color.RED, bitmap.getPixel(500, 46));
    }
}
