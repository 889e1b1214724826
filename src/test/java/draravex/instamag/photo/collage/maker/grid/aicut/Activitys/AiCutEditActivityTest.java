package draravex.instamag.photo.collage.maker.grid.aicut.Activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import draravex.instamag.photo.collage.maker.grid.aicut.BitmapOutlineUtil;
import draravex.instamag.photo.collage.maker.grid.aicut.Views.StickerView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AiCutEditActivityTest {

    /** The pixels of the cut-out as the editor shows it now. */
    private static Bitmap shown(AiCutEditActivity activity) {
        return ((BitmapDrawable) activity.stickerView.getCurrentSticker().getDrawable()).getBitmap();
    }

    @Test
    public void outlineShadowAndOpacityChangeTheCutOutsPixels() {
        Bitmap disc = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        new Canvas(disc).drawCircle(100, 100, 60, paint);
        // handed over as BackgroundRemovingActivity does
        AiCutEditActivity.CutOutBitmap = BitmapOutlineUtil.addPadding(disc);
        AiCutEditActivity.operationalModelList.clear();
        StickerView.stickers.clear();
        AiCutEditActivity activity = Robolectric.buildActivity(AiCutEditActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the disc's centre is at (190, 190) of the padded cut-out, its edge 60 px away
        assertEquals(0, Color.alpha(shown(activity).getPixel(254, 190)));
        assertEquals(0, Color.alpha(shown(activity).getPixel(272, 272)));

        activity.onOutLineSelect(1);
        Bitmap outlined = shown(activity);
        assertEquals(Color.RED, outlined.getPixel(190, 190));
        assertEquals(255, Color.alpha(outlined.getPixel(254, 190)));

        // the shadow falls about 80 px right of and below the disc
        activity.onOutLineSelect(0);
        activity.onShadowColorClicked(4);
        assertTrue(Color.alpha(shown(activity).getPixel(272, 272)) > 0);

        activity.opacitySeekBarMove(true, 100);
        Bitmap drawn = Bitmap.createBitmap(activity.stickerView.getWidth(), activity.stickerView.getHeight(), Bitmap.Config.ARGB_8888);
        activity.stickerView.draw(new Canvas(drawn));
        int middle = drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2);
        assertNotEquals(255, Color.alpha(middle));
        assertTrue(Color.alpha(middle) > 0);
    }
}
