/*
 * Shows one store pack (a sticker or pattern set) with its banner, downloads the pack's zip into
 * app-private storage behind a rewarded ad, extracts it, and then lets the user pick gallery
 * photos to use it. The launching screen must fill the static fields (categoryType, stickerName,
 * bannerUrl, category or subCategory, listeners) first, because onCreate reads them at once.
 * Control runs from the download button through the ad dialog and showRewardedAd to
 * downloadContent and startDownload, then to DownloadZipData, which writes the zip, and to
 * unzipDownload, UnZipTask and UnzipUtil, which extract it. The Use button either hands the pack
 * back through useListener or opens the picker, whose MyResultCallback starts the editor or
 * collage screen.
 */
package draravex.instamag.photo.collage.maker.grid.activity.store.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.app.PictureAppMaster;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.MediaExtraInfo;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorUIStyle;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.tools.SdkVersionUtils;

import dmax.dialog.SpotsDialog;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.activity.editor.EditorActivity;
import draravex.instamag.photo.collage.maker.grid.activity.store.model.CategoryData;
import draravex.instamag.photo.collage.maker.grid.activity.store.model.SubCategoryData;
import draravex.instamag.photo.collage.maker.grid.col.PhotoCollageActivity;
import draravex.instamag.photo.collage.maker.grid.photoselection.GlideEngine;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;
import draravex.instamag.photo.collage.maker.grid.utils.DataBinder;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DownloadActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Read by the switches in onCreate and MyResultCallback.onResult, where only "Sticker" and
     * "Pattern" are handled; a Java switch on a null String throws NullPointerException, so this
     * must be set before the activity starts.
     */
    public static String categoryType;
    public static String stickerName;
    public static String bannerUrl;
    /**
     * Called only from the Use button when the launching intent's "WHERE" extra equals
     * "SINGLE_RES"; the activity then finishes without opening the picker.
     */
    public static OnUseListener useListener;

    /**
     * Receives the chosen pack so the caller can apply it itself instead of going through the
     * photo picker.
     */
    public interface OnUseListener {
        void onUse(String categoryType, String downloadType, CategoryData category, SubCategoryData subCategory);
    }

    /**
     * onUsed runs just before the editor or collage screen is started; onDownloaded runs after
     * every extraction task ends, receiving isCategory, and is not told whether extraction
     * succeeded.
     */
    public interface onDownloadComplete {
        void onUsed();

        void onDownloaded(boolean add);
    }

    public static SubCategoryData subCategory;
    public static CategoryData category;
    /**
     * Must be non-null by the time extraction finishes or photos are picked, since both paths call
     * it without a check.
     */
    public static onDownloadComplete downloadCompleteListener;
    /**
     * Taken from the intent's EXTRA_TYPE and compared with DOWNLOAD_CATEGORY and
     * DOWNLOAD_SUB_CATEGORY; it must be non-null because loadBanner calls equals on it.
     */
    String downloadType;
    private ImageView bannerImage;
    private TextView nameText;
    private ProgressBar progressBar;
    private TextView progressText;
    /**
     * Shown while the user waits for an ad; whether it is showing also tells the ad load callbacks
     * that someone is waiting for the ad.
     */
    SpotsDialog loadingDialog;
    /**
     * The folder under getFilesDir() that receives the pack; downloadContent always passes
     * categoryType here.
     */
    String dirName;
    String subDir;
    /**
     * Assigned on the background thread in DownloadZipData and read afterwards by unzipDownload on
     * the main thread.
     */
    File targetDir;
    String downloadUrl;
    /**
     * Folder name, ending in "/", that every extracted file is placed under; it is assigned after
     * the download starts but read only during extraction, which runs later.
     */
    String entryPrefix;
    /**
     * Location of the downloaded archive, for example <filesDir>/Sticker/DownloadZip when dirName
     * is "Sticker".
     */
    String zipPath;
    boolean isCategory;
    Activity activity = this;
    private LinearLayout downloadLayout;
    private Button useButton;
    private RelativeLayout cancelLayout;
    private RelativeLayout progressLayout;
    DownloadZipData downloadTask;
    private RewardedAd rewardedAd;
    /**
     * Set by the reward callback and checked when the ad closes; the download starts only if it is
     * true.
     */
    private boolean rewardEarned = false;
    /**
     * Once an ad load has failed, showRewardedAd skips the ad and starts the download directly.
     */
    private boolean adLoadFailed = false;
    /**
     * Picker limits, filled in onCreate according to categoryType.
     */
    private int selectionMode;
    private PictureSelectorUIStyle uiStyle;
    private int maxSelectCount;
    private int minSelectCount;
    private int mimeType = PictureMimeType.t();
    private PictureWindowAnimationStyle animationStyle = PictureWindowAnimationStyle.a();
    private int language = -1;
    private int recyclerAnimationMode = -1;

    /**
     * Lets the user choose whether to watch an ad; btnShow calls showRewardedAd, which either
     * plays a cached ad, downloads directly after a failed load, or waits on the loading dialog.
     */
    private void showWatchAdDialog() {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_watch_ad_layout);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.findViewById(R.id.btnShow).setOnClickListener(v -> {
            showRewardedAd();
            dialog.dismiss();
        });

        dialog.findViewById(R.id.btnCancel).setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    private void initViews() {
        nameText = findViewById(R.id.txt_sticker_name);
        bannerImage = findViewById(R.id.img_sticker_banner);
        cancelLayout = findViewById(R.id.btn_Cancel);
        progressLayout = findViewById(R.id.llProgress);
        progressBar = findViewById(R.id.progressBar);
        progressText = findViewById(R.id.txtProgress);
        downloadLayout = findViewById(R.id.btn_download);
        useButton = findViewById(R.id.btn_Use);

        downloadLayout.setOnClickListener(this);
        useButton.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);

        progressLayout.setVisibility(View.GONE);
        downloadLayout.setVisibility(View.VISIBLE);
        useButton.setVisibility(View.GONE);
    }

    /**
     * Requests an ad only when none is cached, so repeated calls do not stack requests. A loaded
     * ad is shown at once only if the loading dialog is up, meaning the user already tapped to
     * watch. Otherwise it stays cached for the next tap.
     */
    private void loadRewardedAd() {
        if (rewardedAd == null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            // Load a RewardedAd
            RewardedAd.load(this,
                    getResources().getString(R.string.sticker_download_revered_video),
                    adRequest,
                    new RewardedAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull RewardedAd ad) {
                            rewardedAd = ad;
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                showRewardedAd();
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            // On failure the dialog is closed and adLoadFailed is set, so the next
                            // tap downloads without an ad.
                            rewardedAd = null;
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            adLoadFailed = true;
                        }
                    });
        }
    }

    /**
     * Stores the listener in a static field, so it must be set before the Use button can hand the
     * pack back.
     */
    public static void setUseListener(OnUseListener listener) {
        useListener = listener;
    }

    /**
     * Three cases: if an ad is cached it is shown and the download waits for dismissal; if loading
     * failed the download starts directly; otherwise the loading dialog is shown, and onAdLoaded
     * in loadRewardedAd will play the ad when it arrives.
     */
    private void showRewardedAd() {
        if (rewardedAd != null) {
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // A rewarded ad can be shown once, so the reference is cleared and a
                            // new ad is requested at the end of this callback.
                            rewardedAd = null;
                            // Closing the ad without earning the reward leaves the Download button
                            // in place, so the user can try again.
                            if (rewardEarned) {
                                downloadLayout.setVisibility(View.GONE);
                                useButton.setVisibility(View.GONE);
                                progressLayout.setVisibility(View.VISIBLE);
                                // The network is checked again because it may have dropped while
                                // the ad was playing.
                                if (DataBinder.isNetworkAvailable(DownloadActivity.this)) {
                                    downloadContent();
                                } else {
                                    Toast.makeText(activity, "Please check your internet connection !", Toast.LENGTH_SHORT).show();
                                }
                            }
                            loadRewardedAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // If the ad fails to show, nothing is downloaded; a fresh load is
                            // requested so the next tap can try again.
                            rewardedAd = null;
                            loadRewardedAd();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                        }
                    };
            rewardedAd.setFullScreenContentCallback(fullScreenContentCallback);
            rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    // Only records the reward; the download itself starts in
                    // onAdDismissedFullScreenContent.
                    rewardEarned = true;
                }
            });
        } else {
            // Without this fallback, a user whose ad failed to load could never download the pack.
            if (adLoadFailed) {
                downloadLayout.setVisibility(View.GONE);
                useButton.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                if (DataBinder.isNetworkAvailable(activity)) {
                    downloadContent();
                } else {
                    Toast.makeText(activity, "Please check your internet connection !", Toast.LENGTH_SHORT).show();
                }
            } else {
                // The ad is still loading; showing the dialog marks the user as waiting, so
                // onAdLoaded plays the ad.
                loadingDialog.show();
            }
        }
    }

    /**
     * Saves the target into fields that the background task and unzipDownload read, then starts a
     * new DownloadZipData, because an AsyncTask instance can be executed only once.
     */
    public void startDownload(String downloadUrl, String dirName,
                              String subDir, boolean isCategory) {
        this.downloadUrl = downloadUrl;
        this.dirName = dirName;
        this.subDir = subDir;
        this.isCategory = isCategory;
        // For example, with filesDir "/data/x/files" and dirName "Pattern" this gives
        // "/data/x/files/Pattern/DownloadZip".
        zipPath = String.valueOf(getFilesDir() + "/" + dirName + "/DownloadZip");
        downloadTask = new DownloadZipData();
        downloadTask.execute();
    }

    /**
     * Builds the zip URL from the base URL constant, the folder and the zip name. Category packs
     * extract straight into categoryType with isCategory true. Sub-category packs extract into
     * categoryType/<category name>. Nothing is downloaded for a sub-category whose type equals
     * NO_DOWNLOAD_TYPE.
     */
    public void downloadContent() {
        downloadLayout.setVisibility(View.GONE);
        useButton.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        if (downloadType.equals(Constants.DOWNLOAD_CATEGORY)) {
            this.startDownload(Constants.CATEGORY_ZIP_BASE_URL + category.getFolder() + "/" + category.getZipName(),
                    categoryType, "", true);
            // The prefix is the pack name, so a category "Hearts" is extracted to
            // <filesDir>/<categoryType>/Hearts/, which is the folder loadBanner checks for.
            entryPrefix = category.getName() + "/";
        } else {
            if (!subCategory.getType().equals(Constants.NO_DOWNLOAD_TYPE)) {
                this.startDownload(Constants.SUB_CATEGORY_ZIP_BASE_URL + subCategory.getFolder() + "/" + subCategory.getZipName(),
                        categoryType, subCategory.getCategoryName(), false);
                entryPrefix = subCategory.getName() + "/";
            }
        }
    }

    /**
     * Handles the picker's result and routes the chosen paths to the screen that matches
     * categoryType.
     */
    private class MyResultCallback implements OnResultCallbackListener<LocalMedia> {

        /**
         * The constructor only stores the list it receives in the activity; onResult replaces it
         * with the actual selection.
         */
        public MyResultCallback(List<LocalMedia> list) {
            DownloadActivity.this.selectedMedia = list;
        }

        @Override
        public void onCancel() {
            Log.i("PictureSelectorTag", "PictureSelector Cancel");
        }

        @Override
        public void onResult(List<LocalMedia> result) {
            for (LocalMedia media : result) {
                if (media.n() == 0 || media.f() == 0) {
                    if (PictureMimeType.l(media.h())) {
                        MediaExtraInfo mediaExtraInfo = MediaUtils.j(media.k());
                        media.W(mediaExtraInfo.c());
                        media.J(mediaExtraInfo.b());
                    } else if (PictureMimeType.m(media.h())) {
                        MediaExtraInfo mediaExtraInfo = MediaUtils.k(PictureAppMaster.c().b(), media.k());
                        media.W(mediaExtraInfo.c());
                        media.J(mediaExtraInfo.b());
                    }
                }
            }
            // Nothing happens for a null result, and also when no path is extracted.
            if (result != null) {
                selectedMedia = result;
                ArrayList<String> objects = extractPaths(selectedMedia);
                if (objects != null && objects.size() >= 1) {
                    Intent intent;
                    // Sticker opens EditorActivity with only the first path, passed through
                    // Constants.selectedImagePath. Pattern opens PhotoCollageActivity with every
                    // path under "KEY_DATA_RESULT". Both pass resultPath, which onClick set before
                    // opening the picker. Any other categoryType leaves the activity open.
                    switch (categoryType) {
                        case "Sticker":
                            intent = new Intent(activity, EditorActivity.class);
                            intent.putExtra(Constants.EXTRA_TYPE, Constants.TYPE_FROM_STORE);
                            intent.putExtra(Constants.EXTRA_PATH, resultPath);
                            Constants.selectedImagePath = objects.get(0);
                            downloadCompleteListener.onUsed();
                            startActivity(intent);
                            finish();
                            break;
                        case "Pattern":
                            intent = new Intent(activity, PhotoCollageActivity.class);
                            intent.putExtra(Constants.EXTRA_TYPE, Constants.TYPE_FROM_STORE);
                            intent.putExtra(Constants.EXTRA_PATH, resultPath);
                            intent.putStringArrayListExtra("KEY_DATA_RESULT", objects);
                            downloadCompleteListener.onUsed();
                            startActivity(intent);
                            finish();
                            break;
                    }
                }
            }
        }
    }

    /**
     * Set by the Use branch of onClick just before openPictureSelector, so it is filled by the
     * time onResult reads it.
     */
    String resultPath;

    /**
     * Opens the gallery picker with the limits chosen in onCreate (exactly 1 for Sticker, 2 to 9
     * for Pattern) and a fixed portrait orientation; the selection arrives in
     * MyResultCallback.onResult.
     */
    public void openPictureSelector() {
        PictureSelector.create(activity)
                .openGallery(mimeType)
                .imageEngine(GlideEngine.createGlideEngine())
                .setPictureUIStyle(uiStyle)
                .setPictureWindowAnimationStyle(animationStyle)
                .isWeChatStyle(true)
                .isUseCustomCamera(false)
                .setLanguage(language)
                .isPageStrategy(false)
                .setRecyclerAnimationMode(recyclerAnimationMode)
                .isWithVideoImage(true)
                .isMaxSelectEnabledMask(true)
                .setCaptureLoadingColor(ContextCompat.getColor(activity, R.color.app_color_blue))
                .maxSelectNum(maxSelectCount)
                .minSelectNum(minSelectCount)
                .maxVideoSelectNum(1)
                .imageSpanCount(4)
                .isReturnEmpty(false)
                .closeAndroidQChangeWH(true)
                .closeAndroidQChangeVideoWH(!SdkVersionUtils.a())
                .isAndroidQTransform(true)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .isOriginalImageControl(false)
                .selectionMode(selectionMode)
                .isSingleDirectReturn(true)
                .isPreviewImage(true)
                .isZoomAnim(true)
                .synOrAsy(false)
                .cutOutQuality(90)
                .minimumCompressSize(100)
                .forResult(new MyResultCallback(selectedMedia));
    }
    List<LocalMedia> selectedMedia;

    /**
     * Returns one string per media item, in the same order, so an empty selection gives an empty
     * list; null input would throw, which is why onResult checks for null before calling this.
     */
    ArrayList<String> extractPaths(List<LocalMedia> s) {
        ArrayList<String> path = new ArrayList<>();
        for (int i = 0; i < s.size(); i++) {
            path.add(s.get(i).m());
        }
        return path;
    }

    /**
     * Fills the name and banner, then chooses between the Download and Use buttons by checking
     * whether the pack's extracted folder exists. For a sub-category that folder is
     * <filesDir>/<categoryType>/<category name>/<name>; for a category it is
     * <filesDir>/<categoryType>/<name>.
     */
    public void loadBanner() {
        nameText.setText(stickerName);
        File useSticker = null;
        if (downloadType.equals(Constants.DOWNLOAD_SUB_CATEGORY)) {
            useSticker = new File(getFilesDir(), categoryType
                    + "/" + subCategory.getCategoryName() + "/" + subCategory.getName());
        } else if (downloadType.equals(Constants.DOWNLOAD_CATEGORY)) {
            useSticker = new File(getFilesDir(), categoryType
                    + "/" + category.getName());
        }
        CircularProgressDrawable resource = new CircularProgressDrawable(this);
        resource.f(5);
        resource.d(30);
        resource.start();
        // Both listener methods hide the spinner, so it disappears whether the banner loads or
        // fails; returning false leaves Glide to set the image or error as usual.
        Glide.with(activity)
                .load(bannerUrl).v0(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                Target<Drawable> target, boolean isFirstResource) {
                        findViewById(R.id.pbar).setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model,
                                                   Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        findViewById(R.id.pbar).setVisibility(View.GONE);
                        return false;
                    }
                }).diskCacheStrategy(DiskCacheStrategy.a).g()
                .into(bannerImage);
        // If downloadType matches neither constant, useSticker stays null; the && short-circuits
        // before exists() is called, and the Download button is shown.
        if ((downloadType.equals(Constants.DOWNLOAD_CATEGORY) && useSticker.exists()) ||
                (downloadType.equals(Constants.DOWNLOAD_SUB_CATEGORY) && useSticker.exists())) {
            downloadLayout.setVisibility(View.GONE);
            useButton.setVisibility(View.VISIBLE);
        } else {
            downloadLayout.setVisibility(View.VISIBLE);
            useButton.setVisibility(View.GONE);
        }
    }

    /**
     * Downloads the zip on a background thread and reports progress as a percentage. On the main
     * thread it then switches the buttons and starts extraction. A cancel from the Cancel button
     * leads, through onCancelled, to onPostExecute, which then closes the screen.
     */
    public class DownloadZipData extends AsyncTask<Void, Integer, Void> {
        /**
         * Cleared by markCancelled; when false, onPostExecute finishes the activity instead of
         * updating the buttons.
         */
        private volatile boolean running = true;
        /**
         * Stays "" when the server reports no positive length; only "true" counts as success, so
         * that case shows the error toast.
         */
        String resultStatus = "";
        int contentLength;

        /**
         * AsyncTask calls onCancelled instead of onPostExecute after cancel(), so it forwards here
         * to get the same handling, which closes the screen because running is false.
         */
        @Override
        protected void onCancelled(Void aVoid) {
            super.onCancelled(aVoid);
            onPostExecute(aVoid);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // targetDir is kept in a field because unzipDownload builds the extraction path from
            // it after this method returns.
            targetDir = new File(String.valueOf(getFilesDir()), dirName);
            if (!targetDir.exists()) {
                targetDir.mkdir();
            } else {
                targetDir.delete();
                targetDir.mkdir();
            }
            try {
                URL url = new URL(downloadUrl);
                Log.d("DownloadUrl", "" + url);
                // The first connection is used only to read the length; url.openStream() then
                // opens a second connection to read the body.
                URLConnection conexion = url.openConnection();
                conexion.connect();
                contentLength = conexion.getContentLength();
                Log.d("lenghtOfFile", "" + contentLength);
                // getContentLength() returns -1 when the length is unknown, in which case nothing
                // is written and resultStatus stays "".
                if (contentLength > 0) {
                    InputStream input = new BufferedInputStream(url.openStream());
                    OutputStream output = new FileOutputStream(zipPath);
                    byte data[] = new byte[1024];
                    long total = 0;
                    int count = 0;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // total is a long, so total * 100 does not overflow for large files; for
                        // example, 1024 of 2048 bytes gives 50.
                        publishProgress((int) (total * 100 / contentLength));
                        output.write(data, 0, count);
                    }
                    output.close();
                    input.close();
                    resultStatus = "true";
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                resultStatus = "false";
            }
            return null;
        }

        /**
         * Runs on the main thread, after a normal finish or after a cancel through onCancelled.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (running) {
                if (resultStatus.equalsIgnoreCase("true")) {
                    downloadLayout.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.GONE);
                    useButton.setVisibility(View.VISIBLE);
                } else {
                    cancelLayout.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.GONE);
                    downloadLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(activity, "Some Issue In Download! Try Again.",
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                finish();
            }
            // Extraction is checked apart from the UI branch, so a successful download is unpacked
            // even if the screen is closing.
            if (resultStatus.equalsIgnoreCase("true")) {
                try {
                    unzipDownload();
                } catch (IOException e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            progressBar.setProgress(values[0]);
            progressText.setText(values[0] + " %");
        }
        /**
         * Called right after cancel(true) so that the forwarded onPostExecute finishes the
         * activity.
         */
        public void markCancelled() {
            running = false;
        }
    }

    /**
     * Expects params[0] to be the zip path and params[1] to be the destination folder, ending in
     * "/".
     */
    private class UnZipTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String filePath = params[0];
            String destinationPath = params[1];

            try {
                UnzipUtil d = new UnzipUtil(filePath, destinationPath);
                d.extract();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Notifies the caller whatever the Boolean result is, because a failed extraction also
            // ends here.
            downloadCompleteListener.onDownloaded(isCategory);
        }
    }

    // Unzip the File in background
    public void unzipDownload() throws IOException {
        if (isCategory) {
            new UnZipTask().execute(zipPath, targetDir.getCanonicalPath() + "/");
        } else {
            new UnZipTask().execute(zipPath, targetDir.getCanonicalPath() + "/" + subDir + "/");
        }
    }

    /**
     * Extracts one archive into targetDirPath; the constructor creates that folder, so extract can
     * write files straight under it.
     */
    public class UnzipUtil {
        private String zipFilePath;
        private String targetDirPath;

        public UnzipUtil(String zipFilePath, String targetDirPath) {
            this.zipFilePath = zipFilePath;
            this.targetDirPath = targetDirPath;

            ensureDirectory("");
        }

        /**
         * The name is appended to targetDirPath without a separator, so targetDirPath must end
         * with "/".
         */
        private void ensureDirectory(String directoryName) {
            File dir = new File(targetDirPath + directoryName);
            if (!dir.isDirectory()) {
                dir.mkdirs();
            }
        }

        /**
         * Flattens each file entry into targetDirPath + entryPrefix + the second "/"-separated
         * part of the entry's name. For example, "Hearts/a.png" with prefix "Hearts/" is written
         * to <target>/Hearts/a.png. An entry name without "/" makes split[1] throw, and the catch
         * below then logs the error and ends the extraction.
         */
        public void extract() {
            try {
                FileInputStream fis = new FileInputStream(zipFilePath);
                ZipInputStream zipIs = new ZipInputStream(fis);
                ZipEntry zEntry = null;
                while ((zEntry = zipIs.getNextEntry()) != null) {
                    Log.v("Decompress", "Unzipping " + entryPrefix);
                    File destinationFile = new File(targetDirPath, entryPrefix);
                    // targetDirPath was built from a canonical path, so comparing canonical
                    // prefixes keeps each write under the target folder; paths that fall outside
                    // are logged and skipped.
                    if (!destinationFile.getCanonicalPath().startsWith(targetDirPath)) {
                        Log.d("SecurityException", "");
                    } else {
                        if (zEntry.isDirectory()) {
                            // A directory entry creates the entryPrefix folder, not a folder named
                            // after the entry.
                            String directoryName = entryPrefix;
                            ensureDirectory(directoryName);
                        } else {
                            String name = zEntry.getName();
                            String[] split = name.split("/");
                            File outputFile = new File(targetDirPath + entryPrefix + split[1]);
                            if (!outputFile.getCanonicalPath().startsWith(targetDirPath)) {
                                Log.d("SecurityException", "");
                            } else {
                                FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
                                byte[] buffer = new byte[8192];
                                int count;
                                // ZipInputStream.read returns -1 at the end of the current entry,
                                // so this loop copies exactly one file.
                                while ((count = zipIs.read(buffer)) != -1) {
                                    fileOutputStream.write(buffer, 0, count);
                                }
                                fileOutputStream.close();
                            }
                            zipIs.closeEntry();
                        }
                    }
                }
                zipIs.close();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                Log.e("Decompress", "unzip", e);
            }
        }
    }

    /**
     * Dispatches among the three buttons by identity: Download checks the network and offers the
     * ad, Use applies the pack, and Cancel stops or leaves.
     */
    @Override
    public void onClick(View view) {
        if (view == downloadLayout) {
            if (DataBinder.isNetworkAvailable(activity)) {
                showWatchAdDialog();
            } else {
                Toast.makeText(activity, "Please check your internet connection !", Toast.LENGTH_SHORT).show();
            }
        } else if (view == useButton) {
            // A missing "WHERE" extra is treated as "" so that equals below never meets null.
            String where = "";
            if (getIntent().getStringExtra("WHERE") != null) {
                where = getIntent().getStringExtra("WHERE");
            }
            if (where.equals("SINGLE_RES")) {
                useListener.onUse(categoryType, downloadType, category, subCategory);
                finish();
            } else {
                if (downloadType.equals(Constants.DOWNLOAD_CATEGORY)) {
                    resultPath = category.getName();
                } else {
                    if (categoryType.equals(Constants.NAME_PATH_CATEGORY)) {
                        resultPath = subCategory.getName();
                    } else {
                        resultPath = String.valueOf(getFilesDir() + "/" + categoryType + "/" + subCategory.getCategoryName() + "/"
                                + subCategory.getFileName());
                    }
                }
                openPictureSelector();
            }
        } else if (view == cancelLayout) {
            // A running download is cancelled and flagged, so the forwarded onPostExecute closes
            // the screen; with no task or a finished task, the screen closes at once.
            if (downloadTask != null) {
                if (downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
                    downloadTask.cancel(true);
                    downloadTask.markCancelled();
                } else {
                    finish();
                }
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        downloadType = getIntent().getStringExtra(Constants.EXTRA_TYPE);
        uiStyle = PictureSelectorUIStyle.a();
        // Any other categoryType leaves the picker limits and selection mode at 0.
        switch (categoryType) {
            case "Sticker":
                maxSelectCount = 1;
                minSelectCount = 1;
                selectionMode = 2;
                break;
            case "Pattern":
                maxSelectCount = 9;
                minSelectCount = 2;
                selectionMode = 2;
                break;
        }
        initViews();
        loadBanner();
        loadingDialog = new SpotsDialog(this, "Loading Rewarded Video Ads...", R.style.Custom);
        // The completion callback is empty; the ad is requested right away without waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
            }
        });
        loadRewardedAd();
    }

}
