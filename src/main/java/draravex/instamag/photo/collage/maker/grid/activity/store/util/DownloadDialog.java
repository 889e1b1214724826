/*
 * Drives the dialog that offers one sticker pack for download, optionally behind a rewarded ad,
 * and then saves the pack's files into app storage. A single shared instance must get init first,
 * which stores the context and overlay, then showDownloadDialog for each pack; that call builds a
 * new dialog, rebinds every view field to it and wires its buttons. The download button either
 * shows a rewarded ad or calls downloadSubCategoryImages directly. downloadSubCategoryImages
 * builds three URL and file-path pairs and runs them through the DownloadImages AsyncTask. When
 * the task ends, it updates the dialog and calls the caller's onDownloadComplete listener,
 * including when the user stops it.
 */
package draravex.instamag.photo.collage.maker.grid.activity.store.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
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

import dmax.dialog.SpotsDialog;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.activity.store.model.CategoryData;
import draravex.instamag.photo.collage.maker.grid.activity.store.model.SubCategoryData;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;
import draravex.instamag.photo.collage.maker.grid.utils.DataBinder;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadDialog {

    /**
     * Set by init and used to create dialogs, find the files directory and load ads;
     * showRewardedAd casts it to Activity, so it must be one.
     */
    private Context context;
    Button downloadButton;
    Button cancelDownloadButton;
    RelativeLayout progressBarLayout;
    TextView downloadedText;
    ProgressBar progressBar;
    TextView progressText;
    Button doneButton;
    LinearLayout doneLayout;
    LinearLayout progressLayout;
    TextView stickerSizeText;
    Dialog dialog;
    ImageView dialogCancelButton;
    String categoryFolder;
    TextView stickerNameText;
    ImageView bannerImage;
    /**
     * The task from the latest startDownload call; it stays null until the first download, and the
     * cancel button checks this.
     */
    DownloadImages downloadTask;
    /**
     * Replaced on every showDownloadDialog call, so a later download always uses the most recently
     * shown pack.
     */
    SubCategoryData subCategoryData;
    /**
     * Holds a loaded ad until it is shown; it is cleared on dismissal or on a failed show, so
     * loadRewardedAd will fetch a new one.
     */
    private RewardedAd rewardedAd;
    /**
     * Set by the reward callback; read on ad dismissal to decide whether the download starts.
     */
    private boolean rewardEarned = false;
    /**
     * Set when an ad fails to load, after which showRewardedAd starts the download without an ad.
     */
    private boolean adFailed = false;
    /**
     * Shown while a click waits for an ad; onAdLoaded shows the ad right away only if this dialog
     * is still showing.
     */
    SpotsDialog loadingDialog;
    /**
     * Made visible together with the dialog and hidden by every path that closes it.
     */
    public RelativeLayout overlayLayout;
    /**
     * Called once at the end of each DownloadImages run, whether it succeeded, failed or was
     * stopped.
     */
    onDownloadComplete listener;

    /**
     * Lazy holder: the JVM's class initialization creates exactly one DownloadDialog, on the first
     * getInstance call.
     */
    private static class Holder {
        private static final DownloadDialog instance = new DownloadDialog();
    }

    public static DownloadDialog getInstance() {
        return Holder.instance;
    }

    /**
     * Pairs execute's urls with the constructor's filePaths by index, so filePaths must be at
     * least as long as urls.
     */
    public class DownloadImages extends AsyncTask<String, Integer, Void> {
        String[] filePaths;
        /**
         * Overwritten for each file, so after the loop it holds the Content-Length of the last
         * file reached, which is what onPostExecute checks.
         */
        int contentLength;
        /**
         * Set by any exception and never cleared within a task, so one failed file among three
         * gives the retry message.
         */
        boolean failed;
        /**
         * Volatile because stopDownload writes it on the UI thread while doInBackground reads it
         * on the worker thread.
         */
        private volatile boolean running = true;

        public DownloadImages(String[] filePaths) {
            this.filePaths = filePaths;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Switches the bar from a spinner to a percentage display before the first
            // publishProgress arrives.
            progressBar.setIndeterminate(false);
        }


        @Override
        protected Void doInBackground(String... urls) {

            if (urls != null) {
                for (int i = 0; i < urls.length; i++) {
                    // Checked only before each file starts, so a stop takes effect between files.
                    if (!running) break;

                    // Canonical paths resolve any "../" segments, so a sticker name that would
                    // climb out of the files directory is skipped; a skip does not set failed.
                    if (!isInsideFilesDir(new File(filePaths[i]))) {
                        Log.d("ErrorOnDownload", ":" + filePaths[i]);
                        continue;
                    }

                    // Has a parent because the check above guarantees the file sits below the
                    // files directory; mkdirs creates the whole category chain.
                    File folder = new File(filePaths[i]).getParentFile();
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }

                    try {
                        URL url = new URL(urls[i]);
                        Log.d("DownloadUrl",url+"");
                        // This first connection only reads the length; url.openStream below opens
                        // a second request for the body, so each fetched file costs two requests.
                        URLConnection conection = url.openConnection();
                        conection.connect();
                        // this will be useful so that you can show a tipical 0-100% progress bar
                        contentLength = conection.getContentLength();

                        // A missing file has length 0, so it is downloaded unless the server also
                        // reports 0.
                        int fileSize = (int) new File(filePaths[i]).length();

                        // A file whose size on disk already equals Content-Length is skipped, so
                        // running a finished pack again transfers nothing.
                        if (fileSize != contentLength) {

                            // download the file
                            InputStream input = new BufferedInputStream(url.openStream(), 8192);
                            OutputStream output = new FileOutputStream((new File(filePaths[i]).getAbsolutePath()));

                            // Reads in 1 KB chunks; each chunk publishes one progress update.
                            byte data[] = new byte[1024];
                            int total = 0;
                            int count;
                            while ((count = input.read(data)) != -1) {
                                total += count;
                                // publishing the progress....
                                publishProgress(total * 100 / contentLength);
                                output.write(data, 0, count);
                            }

                            output.flush();
                            output.close();
                            input.close();

                        }

                    } catch (Exception e) {
                        // Marks the task failed but lets the loop go on to the next file.
                        failed = true;
                        e.printStackTrace();
                        Log.d("ErrorOnDownload", ":" + e.getMessage());
                    }

                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

            // Runs on the UI thread, which is why it may touch the views directly.
            Log.d("DownloadUrl", ":" + values[0]);
            progressBar.setProgress(values[0]);
            progressText.setText(values[0] + " %");
        }

        public void stopDownload() {
            running = false;
        }

        /**
         * Requiring the base plus a separator as the prefix rejects the files directory itself and
         * any sibling whose name merely starts with the same characters.
         */
        private boolean isInsideFilesDir(File file) {
            try {
                String base = context.getFilesDir().getCanonicalPath();
                String target = file.getCanonicalPath();
                return target.startsWith(base + File.separator);
            } catch (IOException e) {
                // A path that cannot be resolved is treated as outside, so that file is skipped.
                return false;
            }
        }

        @Override
        protected void onCancelled(Void unused) {
            super.onCancelled(unused);
            onPostExecute(unused);
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            progressBar.setIndeterminate(true);
            progressText.setVisibility(View.GONE);
            // running stays true unless stopDownload was called. A last Content-Length of 0 or
            // less, or a file that failed to download, shows the retry message.
            if (running) {
                if (contentLength > 0 && !failed) {
                    cancelDownloadButton.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.GONE);
                    doneLayout.setVisibility(View.VISIBLE);

                } else {
                    cancelDownloadButton.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.GONE);
                    doneLayout.setVisibility(View.VISIBLE);
                    downloadedText.setText("Some Issue In Download! Try Again.");
                }
            } else {
                // Stopped by the user: the dialog closes outright instead of showing the done
                // layout.
                Constants.dismissDialog(dialog);
                overlayLayout.setVisibility(View.GONE);
            }
            // Runs in every branch, including a user stop, so the caller can refresh its list.
            listener.onComplete();

        }

    }

    /**
     * Does nothing while an ad is already held. The load result arrives asynchronously, and a
     * loaded ad is shown only when a click is waiting on the loading dialog; otherwise it is kept
     * for the next click.
     */
    private void loadRewardedAd() {
        if (rewardedAd == null) {

            AdRequest adRequest = new AdRequest.Builder().build();

            // Load the rewarded ad.
            RewardedAd.load(context, context.getResources().getString(R.string.sticker_download_revered_video), adRequest,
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
                            // After a failure, the waiting user gets no ad and no download;
                            // adFailed makes the next click download directly.
                            rewardedAd = null;
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            adFailed = true;
                        }
                    });
        }
    }

    /**
     * Handles three cases: a held ad is shown; no ad and a failed load starts the download at
     * once; no ad and no failure shows the loading dialog until onAdLoaded calls back here.
     */
    private void showRewardedAd() {
        if (rewardedAd != null) {
            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when ad is dismissed.
                    // Set the ad reference to null so you don't show the ad a second time.
                    rewardedAd = null;

                    // Called on every dismissal, even when no reward was earned; the download
                    // itself starts only if rewardEarned is set.
                    Constants.onDownloadStarted();
                    if (rewardEarned) {
                        downloadButton.setVisibility(View.GONE);
                        cancelDownloadButton.setVisibility(View.VISIBLE);
                        progressBarLayout.setVisibility(View.VISIBLE);
                        progressBar.setIndeterminate(true);
                        downloadSubCategoryImages();
                    }
                    // Preloads the next ad so a later pack can be offered without waiting.
                    loadRewardedAd();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    // Called when ad fails to show.
                    rewardedAd = null;
                    // No download starts here; the user has to press the button again once a new
                    // ad is loaded or the load fails.
                    loadRewardedAd();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                }
            });
            // A ClassCastException is thrown here if init received a non-Activity context.
            Activity activityContext = (Activity) context;
            rewardedAd.show(activityContext, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    rewardEarned = true;
                }
            });
        } else {
            // The load already failed, so the download goes ahead without an ad; this path does
            // not call Constants.onDownloadStarted.
            if (adFailed) {
                downloadButton.setVisibility(View.GONE);
                cancelDownloadButton.setVisibility(View.VISIBLE);
                progressBarLayout.setVisibility(View.VISIBLE);
                progressBar.setIndeterminate(true);
                downloadSubCategoryImages();
            } else {
                // onAdLoaded sees this dialog showing, dismisses it and calls showRewardedAd
                // again.
                loadingDialog.show();
            }
        }
    }

    /**
     * url[i] is saved to file[i]; each call creates a new task and replaces downloadTask, so the
     * cancel button only reaches the latest task.
     */
    public void startDownload(String[] url, String[] file) {
        downloadTask = new DownloadImages(file);
        downloadTask.execute(url);
    }


    /**
     * Only packs whose zipOrImage is "Images" start a task; any other value just switches the
     * dialog into progress view.
     */
    public void downloadSubCategoryImages() {

        downloadButton.setVisibility(View.GONE);
        cancelDownloadButton.setVisibility(View.VISIBLE);
        progressBarLayout.setVisibility(View.VISIBLE);
        progressBar.setIndeterminate(true);

        if (subCategoryData.getZipOrImage().equals("Images")) {
            // For example, ["a.png","b.png"] splits into ["a.png" and "b.png"], which the next two
            // lines strip to a.png and b.png. Only the first two entries are used, and fewer than
            // two throws ArrayIndexOutOfBoundsException.
            String[] stickerNames = subCategoryData.getStickers().split(",");
            String stick1 = stickerNames[0].replaceAll("\\[", "").replaceAll("\"", "");
            String stick2 = stickerNames[1].replaceAll("\\]", "").replaceAll("\"", "");
            // Fetches three files: the two stickers from the pack folder and the banner from its
            // banner/ subfolder. All three are saved side by side in
            // files/<categoryFolder>/<categoryName>/.
            startDownload(new String[]{Constants.stickerBaseUrl + subCategoryData.getFolderName() + "/" + stick1, Constants.stickerBaseUrl + subCategoryData.getFolderName() + "/" + stick2,
                            Constants.stickerBaseUrl + subCategoryData.getFolderName() + "/banner/"+subCategoryData.getPrimaryImage()},
                    new String[]{String.valueOf(context.getFilesDir() + "/" + categoryFolder + "/" + subCategoryData.getCategoryName()+"/"+ stick1),
                            String.valueOf(context.getFilesDir() + "/" + categoryFolder + "/" + subCategoryData.getCategoryName() + "/" + stick2),
                            String.valueOf(context.getFilesDir() + "/" + categoryFolder + "/" + subCategoryData.getCategoryName() + "/" + subCategoryData.getPrimaryImage())});
        }
    }

    public interface onDownloadComplete{
        void onComplete();
    }

    /**
     * The size argument is what fills the name text, and stickerbanner is the URL Glide loads into
     * the banner.
     */
    public void showDownloadDialog(String filepath, CategoryData column, SubCategoryData subCategoryDatas, String downloadurl, String size, String stickerbanner, onDownloadComplete onDownload) {
        // These fields are replaced before the network check, so an offline call still changes the
        // pack a later download would use.
        categoryFolder = filepath;
        subCategoryData = subCategoryDatas;
        listener = onDownload;
        if (DataBinder.isNetworkAvailable(context)) {
            // A new Dialog is built on every call, and all view fields below are rebound to it, so
            // handlers and the running task always touch the latest dialog.
            dialog = new Dialog(context, R.style.Custom_Dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.layout_progress_download_dialog);
            dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
            dialog.show();
            overlayLayout.setVisibility(View.VISIBLE);
            dialog.getWindow().setLayout((LinearLayout.LayoutParams.WRAP_CONTENT), (LinearLayout.LayoutParams.WRAP_CONTENT));
            // Back presses and outside touches cannot close it; only the buttons can, and they
            // also hide the overlay.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            if (!dialog.isShowing()) {
                dialog.show();
            }

            progressLayout = (LinearLayout) dialog.findViewById(R.id.llProgress);
            doneLayout = (LinearLayout) dialog.findViewById(R.id.llDone);
            progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar);
            progressText = (TextView) dialog.findViewById(R.id.txtProgress);
            cancelDownloadButton = (Button) dialog.findViewById(R.id.btn_Cancel);
            doneButton = (Button) dialog.findViewById(R.id.txtDone);
            downloadedText = (TextView) dialog.findViewById(R.id.txtDownloadedText);
            downloadButton = (Button) dialog.findViewById(R.id.btn_download);
            progressBarLayout = (RelativeLayout) dialog.findViewById(R.id.layout_progressbar);
            bannerImage = (ImageView) dialog.findViewById(R.id.img_sticker_banner);
            stickerNameText = (TextView) dialog.findViewById(R.id.txt_sticker_name);
            stickerSizeText = (TextView) dialog.findViewById(R.id.txt_sticker_size);
            dialogCancelButton = (ImageView) dialog.findViewById(R.id.btn_dialog_cancel);

            stickerSizeText.setVisibility(View.GONE);
            stickerNameText.setText(size);
            // The same rewardedAdStatus check in the click handler decides whether the ad flow
            // actually runs.
            if (Constants.rewardedAdStatus == 1) {
                downloadButton.setText("Watch Ad To Download");
            } else {
                downloadButton.setText("Download");
            }
            Glide.with(context)
                    .load(stickerbanner)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(bannerImage);
            progressBar.setIndeterminate(true);
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The network is checked again at click time because the dialog may stay open
                    // while the connection drops.
                    if (DataBinder.isNetworkAvailable(context)) {
                        if (Constants.rewardedAdStatus == 1) {
                            showRewardedAd();
                        } else {
                            Constants.onDownloadStarted();
                            downloadButton.setVisibility(View.GONE);
                            cancelDownloadButton.setVisibility(View.VISIBLE);
                            progressBarLayout.setVisibility(View.VISIBLE);
                            progressBar.setIndeterminate(true);
                            downloadSubCategoryImages();
                        }
                    }
                    else {
                        Toast.makeText(context, "Please check your internet connection !", Toast.LENGTH_SHORT).show();
                    }

                }
            });
            cancelDownloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // cancel(true) returns false for a finished task, which falls through to
                    // closing the dialog; for a running task, stopDownload lets onPostExecute,
                    // reached through onCancelled, close the dialog and call the listener.
                    if (downloadTask != null && downloadTask.cancel(true) && downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
                        downloadTask.stopDownload();
                        // Goes back to a spinner while the task winds down.
                        progressBar.setIndeterminate(true);
                    } else {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                            overlayLayout.setVisibility(View.GONE);
                        }
                    }

                }
            });
            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Done and the close icon both close the dialog and hide the overlay without
                    // touching any running task.
                    Constants.dismissDialog(dialog);
                    overlayLayout.setVisibility(View.GONE);
                }
            });
            dialogCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Constants.dismissDialog(dialog);
                    overlayLayout.setVisibility(View.GONE);
                }
            });
        } else {
            Toast.makeText(context, "Please check your internet connection !", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Must run before showDownloadDialog, since it supplies the context and overlay that call
     * uses. It builds the ad loading dialog, starts the Mobile Ads SDK and, when rewarded ads are
     * enabled, preloads one. A later call replaces the context, but an ad that is already held is
     * kept.
     */
    public void init(Context context,RelativeLayout relativeLayout) {
        this.context = context;
        overlayLayout=relativeLayout;
        loadingDialog = new SpotsDialog(context, "Loading Rewarded Video Ads...", R.style.Custom);
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        if (Constants.rewardedAdStatus == 1) {
            loadRewardedAd();
        }
    }
}
