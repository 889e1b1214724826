/*
 * Shows one store item (a sticker, pattern or font pack) that arrives by intent. It lets the user
 * download and unzip the item's content into app-private storage, then either opens an image
 * picker or returns the item to the caller. onCreate reads the item, loads its banners, works out
 * whether the item is locked, and wires the buttons. The use button starts a DownloadZip task,
 * sometimes only after a rewarded ad. That task reports through the listener methods below, and a
 * successful download runs UnzipTask, which extracts into contentDir and clicks the use button
 * again. Whether contentDir exists is the shared state that decides between downloading and using.
 */
package draravex.instamag.photo.collage.maker.grid.shop.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.brilezo.imageselector.model.LocalMedia;
import com.brilezo.imageselector.utils.PictureMimeType;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.ShapeAppearanceModel;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.activity.BaseActivity;
import draravex.instamag.photo.collage.maker.grid.activity.MainActivity;
import draravex.instamag.photo.collage.maker.grid.editor.activity.EditorActivity;
import draravex.instamag.photo.collage.maker.grid.festival.FestivalBottomSheetDialog;
import draravex.instamag.photo.collage.maker.grid.freestyle.activitys.FreeStyleActivity;
import draravex.instamag.photo.collage.maker.grid.iap.BillingActivity;
import draravex.instamag.photo.collage.maker.grid.iap.IAPPrfs;
import draravex.instamag.photo.collage.maker.grid.shop.model.SubCategoryData;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;
import draravex.instamag.photo.collage.maker.grid.utils.DownloadZip;
import draravex.instamag.photo.collage.maker.grid.utils.GlideApp;
import draravex.instamag.photo.collage.maker.grid.utils.ImageSelector;
import draravex.instamag.photo.collage.maker.grid.utils.MyRemoteConfig;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;
import draravex.instamag.photo.collage.maker.grid.utils.ZipHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Serves as its own DownloadZip.DownloadListener, so each download task it starts reports start,
 * progress and completion back to onDownloadStart, onProgressUpdate and onDownloadComplete.
 */
public class DownloadActivity extends BaseActivity implements DownloadZip.DownloadListener {

    /**
     * Media type handed to every ImageSelector.imageChooser call, so the picker offers images.
     */
    private int mimeType = PictureMimeType.ofImage();
    ImageView backButton;
    TextView titleText, detailsText, useButton, progressText;
    CardView nonPremiumView, premiumView;
    ShapeableImageView primaryBannerView, secondaryBannerView;
    SubCategoryData subCategory;
    Utils utils = new Utils();
    String downloadType, activityName;
    /**
     * Target folder under getFilesDir(), built as type/category/title with Constants.removeSpace
     * applied to category and title. If it exists, the item counts as downloaded: the use button
     * then uses the content instead of downloading it.
     */
    File contentDir;
    ActivityResultLauncher<Intent> patternLauncher, stickerLauncher;
    public RewardedAd rewardedAd;
    /**
     * isPremium is true only for a non-subscriber viewing an item whose premium flag is "yes". A
     * subscriber never sees a locked item.
     */
    boolean isPremium, isAdLoading;
    ProgressBar progressBar;
    RelativeLayout progressLayout;
    LottieAnimationView loadingAnimation;

    /**
     * Counts banner loads that have finished, whether they succeeded or failed. The loading
     * animation is hidden once the expected count is reached: two for fonts, one for other types.
     */
    AtomicInteger loadedCount = new AtomicInteger(0);

    /**
     * Registers the two picker launchers: pattern selections open FreeStyleActivity and sticker
     * selections open EditorActivity. AndroidX requires registerForActivityResult before the
     * activity is started, which is why onCreate calls this.
     */
    private void registerActivityLaunchers() {
        patternLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // Only a RESULT_OK picker result is acted on. A cancelled pick leaves this screen
                // open and unchanged.
                if (result.getResultCode() == RESULT_OK) {
                    Intent data = result.getData();
                    // The picker returns the chosen media as a serializable list under "data", and
                    // the real path of each entry is collected.
                    List<LocalMedia> select = (List<LocalMedia>) data.getSerializableExtra("data");
                    ArrayList<String> selectedImages = new ArrayList<>();
                    for (LocalMedia media : select) {
                        selectedImages.add(media.getRealPath());
                    }
                    // With at least one path, the freestyle screen opens with the pack's category
                    // and title, and this screen finishes, so back does not land here again.
                    if (selectedImages.size() >= 1) {
                        Intent i = new Intent(DownloadActivity.this, FreeStyleActivity.class);
                        i.putExtra("From", "Store");
                        i.putExtra("type", "FreeStyle");
                        i.putExtra(Constants.CATEGORY, subCategory.getCategoryName());
                        i.putExtra("tittle", subCategory.getTitle());
                        i.putStringArrayListExtra("KEY_DATA_RESULT", selectedImages);
                        startActivity(i);
                        finish();
                    }
                }
            }
        });

        stickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == RESULT_OK) {
                    Intent data = result.getData();
                    List<LocalMedia> select = (List<LocalMedia>) data.getSerializableExtra("data");
                    ArrayList<String> selectedImages = new ArrayList<>();
                    for (LocalMedia media : select) {
                        selectedImages.add(media.getRealPath());
                    }
                    if (selectedImages.size() >= 1) {
                        Intent i = new Intent(DownloadActivity.this, EditorActivity.class);
                        // The editor receives the sticker pack's title under "Sticker" together
                        // with the chosen image paths.
                        i.putExtra("Sticker", subCategory.getTitle());
                        i.putStringArrayListExtra("KEY_DATA_RESULT", selectedImages);
                        startActivity(i);
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Starts a load only for a non-subscriber while no ad is held, so repeated calls never replace
     * an ad that is already loaded. A failed load leaves rewardedAd null, and showRewardedAd will
     * ask for a new load later.
     */
    public void loadRewardedAd() {
        if (!IAPPrfs.isUserSubscribed(DownloadActivity.this) && rewardedAd == null) {
            isAdLoading = true;
            RewardedAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                    new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            rewardedAd = null;
                            isAdLoading = false;
                        }

                        @Override
                        public void onAdLoaded(@NonNull RewardedAd ad) {
                            rewardedAd = ad;
                            isAdLoading = false;
                        }
                    });
        }
    }

    @Override
    public void onBackPressed() {
        // progressLayout is visible from onDownloadStart until a failed download or a successful
        // unzip hides it, and back is refused during that time.
        if (progressLayout.getVisibility() == View.VISIBLE) {
            // If the ZIP file is being downloaded, show a Toast message
            Toast.makeText(DownloadActivity.this, getString(R.string.strWaitDownloading), Toast.LENGTH_SHORT).show();
        } else {
            // Otherwise, handle the back press normally
            Intent data = new Intent();
            // The plain back path reports RESULT_OK with an empty intent, so no item is handed
            // back to the caller.
            setResult(RESULT_OK, data);
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        titleText = (TextView) findViewById(R.id.tvTittle);
        detailsText = (TextView) findViewById(R.id.tvDetails);
        primaryBannerView = (ShapeableImageView) findViewById(R.id.ivBanner);
        backButton = (ImageView) findViewById(R.id.btnBack);
        nonPremiumView = (CardView) findViewById(R.id.cvNonPremiumFullView);
        premiumView = (CardView) findViewById(R.id.cvPremiumFullView);
        progressLayout = findViewById(R.id.rlProgress);
        progressBar = findViewById(R.id.downloadProgressBar);
        progressText = findViewById(R.id.tvProgress);
        useButton = findViewById(R.id.tvUse);
        loadingAnimation = findViewById(R.id.lottieView);
        secondaryBannerView = findViewById(R.id.ivSecBanner);

        // The ad load starts as the screen opens, so it may already be ready when the user taps
        // the locked use button.
        loadRewardedAd();
        if (getIntent() != null) {
            subCategory = getIntent().getParcelableExtra("selectedModel");
            downloadType = getIntent().getStringExtra("type");
            activityName = getIntent().getStringExtra("activityName");
            // One listener is shared by both banner requests. Each finished request, success or
            // failure, adds one to loadedCount.
            RequestListener<Drawable> listener = new RequestListener<Drawable>() {
                private void hideLoadingIfReady() {
                    // Example for a font pack: the primary banner finishes and the count becomes
                    // 1, then the secondary finishes and the count becomes 2, so the animation
                    // hides. For stickers or patterns the animation hides at 1.
                    if (downloadType.equalsIgnoreCase("Font")) {
                        // Increment loaded count and check if both images are loaded
                        if (loadedCount.incrementAndGet() == 2) {
                            loadingAnimation.setVisibility(View.GONE);
                        }
                    } else {
                        // Increment loaded count and check if only primary image is loaded
                        if (loadedCount.incrementAndGet() == 1) {
                            loadingAnimation.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, @NonNull Target<Drawable> target, boolean isFirstResource) {
                    // Count this banner as finished and hide the animation when all are done
                    hideLoadingIfReady();
                    return false; // Let Glide continue processing the error
                }

                @Override
                public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model, Target<Drawable> target, @NonNull DataSource dataSource, boolean isFirstResource) {
                    // Count this banner as finished and hide the animation when all are done
                    hideLoadingIfReady();
                    return false; // Let Glide continue processing the resource
                }
            };
            if (subCategory != null) {
                String primaryUrl = "";
                // Font packs show two banners, the primary and secondary images, both rounded with
                // the _6sdp radius. Other types hide the second view and put the secondary image
                // URL into the primary view with square corners.
                if (downloadType.equalsIgnoreCase("Font")) {
                    secondaryBannerView.setVisibility(View.VISIBLE);
                    primaryUrl = subCategory.getPrimaryBannerImage();
                    float cornerRadiusSec = getResources().getDimension(R.dimen._6sdp);
                    // Create the appearance model with corner sizes for a rounded rectangle
                    ShapeAppearanceModel roundedRectangleModel = new ShapeAppearanceModel.Builder()
                            .setAllCornerSizes(cornerRadiusSec)
                            .build();
                    primaryBannerView.setShapeAppearanceModel(roundedRectangleModel);
                    secondaryBannerView.setShapeAppearanceModel(roundedRectangleModel);
                    GlideApp.with(this)
                            .load(subCategory.getSeconryBannerImage())
                            .addListener(listener)
                            .into(secondaryBannerView);

                } else {
                    secondaryBannerView.setVisibility(View.GONE);
                    primaryUrl = subCategory.getSeconryBannerImage();
                    int cornerRadius = 0;
                    float cornerRadius2 = cornerRadius;
                    // Square corners for the primary banner
                    ShapeAppearanceModel roundedRectangleModel = new ShapeAppearanceModel.Builder()
                            .setAllCornerSizes(cornerRadius2)
                            .build();
                    primaryBannerView.setShapeAppearanceModel(roundedRectangleModel);
                }
                GlideApp.with(this)
                        .load(primaryUrl)
                        .addListener(listener)
                        .into(primaryBannerView);
                titleText.setText(subCategory.getTitle());
                detailsText.setText(utils.removeContainsAds(subCategory.getDescription()));
                // Subscribers are never locked. For everyone else, the item's premium flag
                // compared to "yes" without regard to case decides.
                if (IAPPrfs.isUserSubscribed(DownloadActivity.this)) {
                    isPremium = false;
                } else {
                    isPremium = subCategory.getIsPremium().equalsIgnoreCase("yes");
                }
                contentDir = new File(getFilesDir(), downloadType + "/" + Constants.removeSpace(subCategory.getCategoryName()) + "/" + Constants.removeSpace(subCategory.getTitle()));

                // There are three layouts. A locked item whose description contains ads shows the
                // use button, with a video icon until the content is downloaded. A locked item
                // without ads shows only the premium card. An unlocked item shows the plain use
                // button.
                if (isPremium) {
                    if (utils.containsAds(subCategory.getDescription())) {
                        nonPremiumView.setVisibility(View.VISIBLE);
                        premiumView.setVisibility(View.GONE);
                        if (contentDir.exists()) {
                            useButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        } else {
                            Drawable vectorDrawable = getDrawable(R.drawable.ic_video_large);
                            useButton.setCompoundDrawablesWithIntrinsicBounds(vectorDrawable, null, null, null);
                        }
                    } else {
                        useButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        nonPremiumView.setVisibility(View.GONE);
                        premiumView.setVisibility(View.VISIBLE);
                    }
                } else {
                    useButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    nonPremiumView.setVisibility(View.VISIBLE);
                    premiumView.setVisibility(View.GONE);
                }
                // The tint and text colour show at a glance whether the content folder is already
                // on disk.
                if (contentDir.exists()) {
                    // The folder exists
                    nonPremiumView.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorAccent)));

                    useButton.setTextColor(ContextCompat.getColor(this, R.color.white));
                } else {
                    // The folder doesn't exist
                    nonPremiumView.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.fontColor)));
                    useButton.setTextColor(ContextCompat.getColor(this, R.color.newSubFooter));

                }
            }
            registerActivityLaunchers();
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The premium card only opens the billing screen and leaves this screen on the back stack.
        premiumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DownloadActivity.this, BillingActivity.class);
                startActivity(intent);
            }
        });
        nonPremiumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the content is on disk and the caller is ShopActivity, MainActivity or
                // FestivalBottomSheetDialog (matched by class name), a picker opens. Any other
                // caller gets the item back as a result.
                if (contentDir.exists()) {
                    if (activityName.equalsIgnoreCase(ShopActivity.class.getName())
                            || activityName.equalsIgnoreCase(MainActivity.class.getName())
                            || activityName.equalsIgnoreCase(FestivalBottomSheetDialog.class.getName())) {

                        // Stickers and patterns open their own picker with different count
                        // arguments. A font pack opened from these callers does nothing here.
                        // Without permission, a request is made, and onRequestPermissionsResult
                        // opens the picker once it is granted.
                        if (utils.checkPermissions(DownloadActivity.this)) {
                            if (downloadType.equalsIgnoreCase("Sticker")) {
                                ImageSelector.imageChooser(mimeType, 1, 1, 1, DownloadActivity.this, stickerLauncher, MyRemoteConfig.getInstance().isImageSelectionBannerAdsOn(), MyRemoteConfig.getInstance().isImageSelectionBannerAdsTOP());
                            } else if (downloadType.equalsIgnoreCase("Pattern")) {
                                ImageSelector.imageChooser(mimeType, 2, 9, 1, DownloadActivity.this, patternLauncher, MyRemoteConfig.getInstance().isImageSelectionBannerAdsOn(), MyRemoteConfig.getInstance().isImageSelectionBannerAdsTOP());
                            }
                        } else {
                            utils.requestPermissionForActivityWrite(DownloadActivity.this);
                        }


                    } else if (downloadType.equalsIgnoreCase("Sticker")) {
                        Intent data = new Intent();
                        data.putExtra("tittle", subCategory.getTitle());
                        setResult(RESULT_OK, data);
                        // Calling super.onBackPressed skips this class's override, which would
                        // otherwise replace the result just set with an empty RESULT_OK intent.
                        DownloadActivity.super.onBackPressed();
                    } else if (downloadType.equalsIgnoreCase("Pattern")) {
                        Intent data = new Intent();
                        data.putExtra("Pattern", subCategory.getCategoryName());
                        data.putExtra("tittle", subCategory.getTitle());
                        setResult(RESULT_OK, data);
                        DownloadActivity.super.onBackPressed();
                    } else {
                        Intent data = new Intent();
                        data.putExtra("Font", subCategory.getCategoryName());
                        data.putExtra("tittle", subCategory.getTitle());
                        setResult(RESULT_OK, data);
                        DownloadActivity.super.onBackPressed();
                    }
                } else {
                    // Downloading needs a connection. The archive name comes from the type, for
                    // example "Pattern_Data.zip" for a pattern pack.
                    if (Utils.checkInternet(DownloadActivity.this)) {
                        String fileName = downloadType + "_Data.zip";
                        // The ad dialog appears only for a locked item whose description contains
                        // ads. Every other item that is not yet downloaded goes straight to
                        // DownloadZip.
                        if (utils.containsAds(subCategory.getDescription()) && isPremium) {
                            utils.watchAdDialog(DownloadActivity.this, new Utils.onWatchAdsDialogListener() {
                                @Override
                                public void onDialogClosed(Dialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onDialogCreate(Dialog dialog, ImageView ivAds) {
                                    Glide.with(DownloadActivity.this)
                                            .load(subCategory.getPrimaryBannerImage())
                                            .placeholder(R.drawable.pattern_sticker_placeholder)
                                            .error(R.drawable.pattern_sticker_placeholder)
                                            .into(ivAds);
                                }

                                @Override
                                public void onPremiumClicked(Dialog dialog) {
                                    Intent intent = new Intent(DownloadActivity.this, BillingActivity.class);
                                    startActivity(intent);
                                }

                                @Override
                                public void onWatchAdsClicked(Dialog dialog) {
                                    dialog.dismiss();
                                    // The dialog is dismissed before the ad shows. The download
                                    // then starts only from the ad's dismiss callback, and only if
                                    // the reward was earned.
                                    showRewardedAd();

                                }
                            });
                        } else {
                            // The task gets the target folder, the archive name and this activity
                            // as listener, and downloads from the item's getStickersImage URL.
                            DownloadZip downloadTask = new DownloadZip(DownloadActivity.this, contentDir, fileName, DownloadActivity.this);
                            downloadTask.execute(subCategory.getStickersImage());
                        }
                    } else {
                        Toast.makeText(DownloadActivity.this, getString(R.string.strCheckInternet), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public void onDownloadComplete(boolean success) {
        // A successful download moves extraction onto a background thread through UnzipTask, and
        // the progress overlay stays up until it finishes.
        if (success) {
            new UnzipTask().execute();
        } else {
            // A failed download undoes what onDownloadStart disabled, so the user can retry or
            // leave.
            backButton.setEnabled(true);
            progressLayout.setVisibility(View.GONE);
            nonPremiumView.setClickable(true);
            Toast.makeText(DownloadActivity.this, getString(R.string.strDownloadFailed), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onDownloadStart(boolean success) {
        // Showing the overlay also makes onBackPressed refuse to close. The use card and back
        // button are disabled so a second download cannot start.
        progressLayout.setVisibility(View.VISIBLE);
        nonPremiumView.setClickable(false);
        backButton.setEnabled(false);
    }

    @Override
    public void onProgressUpdate(int progress) {
        progressBar.setProgress(progress);
        // The value goes to the bar unchanged and is shown as text with a percent sign, so 45
        // becomes "45%".
        progressText.setText(progress + "%");
    }

    /**
     * Extracts the downloaded archive into contentDir on a background thread, then switches the
     * screen to its downloaded state on the main thread.
     */
    private class UnzipTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // Reads the archive from getFilesDir() under the same "<type>_Data.zip" name that
                // was handed to DownloadZip.
                String filePath = getFilesDir() + "/" + downloadType + "_Data.zip";
                File zipFile = new File(filePath);
                if (zipFile.exists()) {
                    try {
                        // If the folder is missing it is created first, and extraction runs only
                        // into an existing or newly created folder.
                        if (contentDir.exists()) {
                            ZipHelper.unzipFile(zipFile, contentDir.getPath());
                        } else if (contentDir.mkdirs()) {
                            ZipHelper.unzipFile(zipFile, contentDir.getPath());
                        }
                        // The archive is removed after extraction. Only an IOException from
                        // unzipping keeps it in place and reports false.
                        zipFile.delete();
                        return true;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return false;
                    }
                } else {

                    // A missing archive reports false, and onPostExecute then only re-enables
                    // back.
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {

            // On success the use button takes its downloaded look, and performClick runs the click
            // handler again. Because contentDir now exists, the handler goes straight to the
            // picker or returns the item.
            if (success) {
                // Unzip task completed successfully
                useButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                progressLayout.setVisibility(View.GONE);
                nonPremiumView.setClickable(true);
                nonPremiumView.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(DownloadActivity.this, R.color.colorAccent)));
                useButton.setTextColor(ContextCompat.getColor(DownloadActivity.this, R.color.white));
                backButton.setEnabled(true);
                nonPremiumView.performClick();
            } else {
                // Error occurred during unzip task
                backButton.setEnabled(true);
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles any of the four permission request codes defined in Utils, and looks only at the
        // first grant result.
        if (requestCode == utils.PERMISSION_CODE_WRITE || requestCode == utils.PERMISSION_CODE_READ ||
                requestCode == utils.PERMISSION_CODE_READ_MEDIA || requestCode == utils.PERMISSION_CODE_READ_MEDIA_34)
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Stickers reopen the single-image sticker picker. Any other type opens the
                // pattern picker.
                if (downloadType.equalsIgnoreCase("Sticker")) {
                    ImageSelector.imageChooser(mimeType, 1, 1, 1, DownloadActivity.this, stickerLauncher, MyRemoteConfig.getInstance().isImageSelectionBannerAdsOn(), MyRemoteConfig.getInstance().isImageSelectionBannerAdsTOP());
                } else {
                    ImageSelector.imageChooser(mimeType, 2, 9, 1, DownloadActivity.this, patternLauncher, MyRemoteConfig.getInstance().isImageSelectionBannerAdsOn(), MyRemoteConfig.getInstance().isImageSelectionBannerAdsTOP());
                }
            }
    }

    /**
     * Needs an ad that is already loaded. Without one it starts a load and asks the user to try
     * again later, so a second tap can succeed.
     */
    public void showRewardedAd() {
        if (rewardedAd != null) {
            String fileName = downloadType + "_Data.zip";
            // A one-element array lets the anonymous reward listener set a flag that the dismiss
            // callback can read later.
            final boolean[] userEarnedReward = {false};
            rewardedAd.show(this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    userEarnedReward[0] = true;
                }
            });
            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    rewardedAd = null;

                    // The download runs only if the reward was earned, so closing the ad early
                    // downloads nothing.
                    if (userEarnedReward[0]) {
                        DownloadZip downloadTask = new DownloadZip(DownloadActivity.this, contentDir, fileName, DownloadActivity.this);
                        downloadTask.execute(subCategory.getStickersImage());
                    }

                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError errorCode) {
                    super.onAdFailedToShowFullScreenContent(errorCode);
                    // An ad that fails to show is discarded and a new load starts. No download
                    // happens, so the user must tap again.
                    rewardedAd = null;
                    loadRewardedAd();
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                }
            });
        } else {
            loadRewardedAd();
            Toast.makeText(this, getString(R.string.strTryAfterSomeTime), Toast.LENGTH_SHORT).show();
        }
    }
}
