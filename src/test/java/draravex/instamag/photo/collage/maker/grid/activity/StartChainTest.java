/*
 * Walks the app's start-up chain: splash, language choice, introduction, home, then a second
 * splash. nextScreen fetches the Intent each screen starts from the application's record of
 * started activities. open checks that Intent's class name and builds the next screen from it.
 * Picking the first language and saving it must set the app language to "fr" and show the home
 * screen's editor card in French. On the second launch the splash goes straight to home.
 */
package draravex.instamag.photo.collage.maker.grid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.introduction.AppIntroActivity;
import draravex.instamag.photo.collage.maker.grid.introduction.ChooseAppLanguageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    /** Runs the looper (and the splash's own thread) until the screen starts another one. */
    private static Intent nextScreen() throws InterruptedException {
        // Each of up to 30 rounds sleeps 50 ms of real time so the splash's own thread can run,
        // then moves the main looper clock on by a second so delayed posts fire; with nothing
        // started after about 30 looper seconds it returns null, and open then fails with its
        // message.
        for (int i = 0; i < 30; i++) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        return null;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertNotNull("no screen was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void firstLaunchGoesThroughLanguageAndIntroToHomeInTheChosenLanguageThenStraightHome() throws Exception {
        // Only setup is needed here; the splash starts the next screen by itself, which nextScreen
        // waits for.
        Robolectric.buildActivity(SplashActivity.class).setup();
        ChooseAppLanguageActivity language = open(ChooseAppLanguageActivity.class, nextScreen());

        RecyclerView list = language.findViewById(R.id.rvLanguage);
        // Zero is an UNSPECIFIED measure spec; the layout pass that follows creates the row
        // holders, without which findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder french = list.findViewHolderForAdapterPosition(0);
        ((RadioButton) french.itemView.findViewById(R.id.rbLanguage)).performClick();
        language.findViewById(R.id.saveTxtBtn).performClick();
        assertEquals("fr", MyApplication.languageManager.getAppLanguage().getLangCode());

        AppIntroActivity intro = open(AppIntroActivity.class, nextScreen());
        // Four Next taps, each followed by running the main looper, take the introduction through
        // to the home screen.
        for (int page = 0; page < 4; page++) {
            intro.findViewById(R.id.btnNext).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        MainActivity home = open(MainActivity.class, nextScreen());
        TextView editorCard = (TextView) ((ViewGroup) home.findViewById(R.id.cvEditor)).getChildAt(0);
        // The French text on the editor card shows that the chosen language reached the home
        // screen.
        assertEquals("Éditeur photo", editorCard.getText().toString());

        // nextScreen has already taken the earlier Intents off the record, so the next one comes
        // from this second splash.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
    }
}
