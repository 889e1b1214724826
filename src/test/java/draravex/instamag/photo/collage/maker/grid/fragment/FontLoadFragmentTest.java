/*
 * Tests the font page, fed with a font list that Gson parses from the bundled font JSON asset. The
 * first test taps entry 1, then waits while background tasks download and unzip the font, and
 * checks the typeface, folder and position passed to the callback. The second test recreates the
 * activity and checks that the restored page still lists every font.
 */
package draravex.instamag.photo.collage.maker.grid.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.shop.model.SubCategoryData;
import draravex.instamag.photo.collage.maker.grid.utils.FilterDataBinder;

@RunWith(RobolectricTestRunner.class)
public class FontLoadFragmentTest {

    /** A font not yet on the device is downloaded and unpacked on its first tap, then handed to the text panel with its typeface. */
    @Test
    public void firstTapDownloadsTheFontAndHandsItOver() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The anonymous TypeToken subclass keeps the generic List<SubCategoryData> type, so Gson
        // builds SubCategoryData elements.
        List<SubCategoryData> fonts = new Gson().fromJson(FilterDataBinder.fetchJsonFromAssets(activity, "Font/font.json"),
                new TypeToken<List<SubCategoryData>>() { }.getType());
        // The slots hold the typeface, the path and the position, in the order the callback
        // receives them.
        Object[] picked = new Object[3];
        FontLoadFragment page = FontLoadFragment.newInstance(fonts, (typeface, path, position) -> {
            picked[0] = typeface;
            picked[1] = path;
            picked[2] = position;
        });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = page.requireView().findViewById(R.id.rvFont);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Up to 250 rounds of 20 ms sleeps, about five seconds, each followed by idling the main
        // looper so that results posted there can reach the callback. A non-null typeface in slot
        // 0 ends the wait.
        for (int i = 0; i < 250 && picked[0] == null; i++) { // download and unzip run on AsyncTasks
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(picked[0]);
        assertEquals(1, picked[2]);
        // The path names a folder, and the first file listed in it is expected to be the unpacked
        // .ttf.
        File folder = new File((String) picked[1]);
        assertTrue(folder.listFiles()[0].getName().endsWith(".ttf"));
        // Shows that a font was actually loaded, not the platform default.
        assertNotSame(Typeface.DEFAULT, picked[0]);
    }

    /** After the activity is recreated, as on rotation, the restored page still lists the fonts. */
    @Test
    public void fontsSurviveRecreation() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        List<SubCategoryData> fonts = new Gson().fromJson(FilterDataBinder.fetchJsonFromAssets(controller.get(), "Font/font.json"),
                new TypeToken<List<SubCategoryData>>() { }.getType());
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, FontLoadFragment.newInstance(fonts, null)).commitNow();

        // recreate destroys and rebuilds the activity, so the page read below is the restored
        // instance, not the one created above, and its list has to come through the recreation.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        FontLoadFragment page = (FontLoadFragment) controller.get().getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = page.requireView().findViewById(R.id.rvFont);
        // A count equal to the parsed list's size means every font is shown again.
        assertEquals(fonts.size(), list.getAdapter().getItemCount());
    }
}
