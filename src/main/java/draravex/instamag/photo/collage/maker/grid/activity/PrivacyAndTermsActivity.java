/*
 * Shows either the privacy policy or the terms of service in a WebView, choosing by a boolean
 * intent extra and setting the matching header text; the back icon leaves the screen.
 */
package draravex.instamag.photo.collage.maker.grid.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;

public class PrivacyAndTermsActivity extends BaseActivity {

    ImageView backButton;
    TextView headerText;
    WebView webView;

    private void onBackClicked(View view) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_and_terms);
        backButton = findViewById(R.id.btnBack);
        headerText = findViewById(R.id.txtHeader);
        webView = findViewById(R.id.webView);

        if (getIntent() != null) {
            // The extra defaults to true, so an intent without it opens the privacy policy; only
            // an explicit false shows the terms.
            if (getIntent().getBooleanExtra(Constants.IS_PRIVACY_POLICY, true)) {
                headerText.setText(getString(R.string.strPrivacyPolicy));
                webView.loadUrl("https://app.example/privacy-policy");
            } else {
                headerText.setText(getString(R.string.strTermsOfService));
                webView.loadUrl("https://app.example/tos");
            }
        }

        // The back icon delegates to onBackClicked, which ignores the view and calls
        // onBackPressed.
        backButton.setOnClickListener(view -> onBackClicked(view));
    }
}
