/*
 * Opens the help screen as the editor's help button does, with "type" set to "editor", and checks
 * its list: five tips, the first titled with the hold-and-swap text. It then checks that the first
 * tip's image ends up as a Glide GifDrawable. That image arrives from another thread, so the test
 * keeps running queued main-thread work until it appears.
 */
package draravex.instamag.photo.collage.maker.grid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import draravex.instamag.photo.collage.maker.grid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes Robolectric give bitmaps real pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpActivityTest {

    @Test
    public void theEditorsHelpListsItsTipsWithTheirAnimations() throws Exception {
        // As the editor's help button starts it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class).putExtra("type", "editor");
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().visible().get();
        RecyclerView list = help.findViewById(R.id.rvHelp);
        assertEquals(5, list.getAdapter().getItemCount());
        // Child 0 is the first laid-out row, which is adapter position 0 because the list has not
        // been scrolled.
        assertEquals(help.getString(R.string.strHoldSwap), ((TextView) list.getChildAt(0).findViewById(R.id.tvHelpTittle)).getText().toString());

        // Each tip's animation is decoded as a GIF, off the main thread.
        ImageView animation = list.getChildAt(0).findViewById(R.id.ivVideo);
        // Up to 300 rounds of a 50 ms real sleep, each followed by running queued main-thread
        // work, give the load about 15 seconds before the final assertion fails.
        for (int i = 0; i < 300 && !(animation.getDrawable() instanceof GifDrawable); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(animation.getDrawable() instanceof GifDrawable);
    }
}
