/*
 * Base for the app's activities. Before onCreate it swaps in a context that carries the app's
 * chosen locale. In onCreate it tints the status bar and picks light or dark status bar icons from
 * the night-mode setting.
 */
package draravex.instamag.photo.collage.maker.grid.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import draravex.instamag.photo.collage.maker.grid.R;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Masks uiMode down to its night bits; any value other than UI_MODE_NIGHT_YES, an undefined
     * night mode included, counts as day.
     */
    private boolean isDayMode() {
        return (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.newFooter));
        WindowInsetsControllerCompat windowInsetsController =
                new WindowInsetsControllerCompat(getWindow(), window.getDecorView());
        // Light status bars draw dark icons for the light day theme; in night mode the icons stay
        // light.
        if (isDayMode()) {
            windowInsetsController.setAppearanceLightStatusBars(true);
        } else {
            windowInsetsController.setAppearanceLightStatusBars(false);
        }
    }

    // перед тем как активити создастся метод вернет нам другой контекст с рабочей локалью
    @Override
    protected void attachBaseContext(Context newBase) {
        // MyApplication.languageManager is read statically here, so it has to be set before any
        // activity attaches.
        super.attachBaseContext(MyApplication.languageManager.setLocale(newBase));
    }

}
