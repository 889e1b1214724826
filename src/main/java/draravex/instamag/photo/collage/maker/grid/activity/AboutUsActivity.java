package draravex.instamag.photo.collage.maker.grid.activity;

import android.os.Bundle;
import android.widget.TextView;

import draravex.instamag.photo.collage.maker.grid.R;

/** The about page: the app's name and version, reached from the settings. */
public class AboutUsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        TextView versionText = findViewById(R.id.tvVersion);
        versionText.setText("V 15.6");
        findViewById(R.id.btnBack).setOnClickListener(view -> finish());
    }
}
