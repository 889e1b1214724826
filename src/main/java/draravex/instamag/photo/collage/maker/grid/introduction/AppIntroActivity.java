/*
 * Runs the intro pager with a single button that moves one slide forward and, on the last slide,
 * leaves for MainActivity. A page-change callback keeps the button label in step with the page,
 * whether the user swipes or taps. Leaving records the intro as seen and clears the task, so back
 * does not return here.
 */
package draravex.instamag.photo.collage.maker.grid.introduction;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.activity.BaseActivity;
import draravex.instamag.photo.collage.maker.grid.activity.MainActivity;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;
import draravex.instamag.photo.collage.maker.grid.utils.SharedPref;

/**
 * The first-launch intro: the four slides of SliderPagerAdapter, then the home screen. Once seen
 * to its end it is not shown again.
 */
public class AppIntroActivity extends BaseActivity {
    private ViewPager2 introPager;
    private TextView nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_intro);
        introPager = findViewById(R.id.vpIntro);
        nextButton = findViewById(R.id.btnNext);
        SliderPagerAdapter adapter = new SliderPagerAdapter(this);
        introPager.setAdapter(adapter);
        introPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // The last index is getItemCount() - 1; swiping back from it turns the label back
                // to Next.
                nextButton.setText(position == adapter.getItemCount() - 1 ? R.string.strGetStarted : R.string.strNext);
            }
        });
        nextButton.setOnClickListener(view -> {
            // Below the last index a tap advances one page; on the last page it ends the intro.
            if (introPager.getCurrentItem() < adapter.getItemCount() - 1) {
                introPager.setCurrentItem(introPager.getCurrentItem() + 1);
            } else {
                openMainActivity();
            }
        });
    }

    private void openMainActivity() {
        // Stored before MainActivity starts and this activity finishes.
        SharedPref.setFirstLaunchForAppIntro(this);
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The interstitial flag this activity was started with is passed on, false when absent.
        intent.putExtra(Constants.IS_ADS_LOAD_INTERSTITIAL, getIntent().getBooleanExtra(Constants.IS_ADS_LOAD_INTERSTITIAL, false));
        startActivity(intent);
        finish();
    }
}
