/*
 * Lists downloadable festival resources of one kind (collage, background, template, sticker or
 * pattern) in a RecyclerView. The kind comes from one type string, so every row shares the same
 * view type and holder class. Each bind method builds the item's target folder under the app's
 * files directory, styles the row as free, ad-unlockable or premium, and wires taps that use an
 * extracted folder, open billing, show a rewarded-ad dialog or start a download. A download runs
 * through DownloadZip into a named zip in the files directory; a matching AsyncTask then extracts
 * it into the item's folder, rebinds the row and reports the item to the caller's listener. The
 * static Constants.is_Home_Click flag is cleared when a download starts and set again when it
 * fails or extraction ends, and every handler except the premium-card ones refuses to act while it
 * is false.
 */
package draravex.instamag.photo.collage.maker.grid.festival;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.aicut.Views.CircularProgressBar;
import draravex.instamag.photo.collage.maker.grid.iap.BillingActivity;
import draravex.instamag.photo.collage.maker.grid.iap.IAPPrfs;
import draravex.instamag.photo.collage.maker.grid.shop.activity.DownloadActivity;
import draravex.instamag.photo.collage.maker.grid.shop.model.SubCategoryData;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;
import draravex.instamag.photo.collage.maker.grid.utils.DownloadZip;
import draravex.instamag.photo.collage.maker.grid.utils.GlideApp;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;
import draravex.instamag.photo.collage.maker.grid.utils.ZipHelper;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class FestivalResourceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Shared helper whose containsAds, removeContainsAds and watchAdDialog calls drive the
     * ad-unlock rows, the dialog and the description text under stickers and patterns.
     */
    Utils utils = new Utils();
    /**
     * Preloaded rewarded ad. It is null until a load succeeds, and null again after the ad is
     * dismissed or fails to show, which is what lets loadRewardedAd fetch a new one.
     */
    public RewardedAd rewardedAd;
    /**
     * Set to true when a load request goes out and back to false when that request loads or fails.
     */
    boolean isAdLoading;
    /**
     * Used for inflation, Glide, toasts and starting activities. showRewardedAd and the sticker
     * and pattern row taps cast it to Activity, so it must be one.
     */
    Context context;
    /**
     * Raw list holding SubCategoryData elements, kept as the same reference the caller passed.
     * Every access casts an element back to SubCategoryData.
     */
    List subCategories;
    /**
     * Expected to be "Collage", "Background", "Template", "Sticker" or "Pattern". getItemViewType
     * maps it to a view type, and any other non-null value makes onCreateViewHolder throw.
     */
    String type;
    /**
     * This and the listeners below may be null. Every call site checks before calling, so a null
     * listener just means a tap on a downloaded item does nothing.
     */
    OnBackGroundUseListener backgroundListener;
    OnTemplateUseListener templateListener;
    OnStickerUseListener stickerListener;
    onCollageSelectListener collageListener;
    onPatternSelectListener patternListener;
    /**
     * Passed unchanged to DownloadActivity as the "activityName" extra when a sticker or pattern
     * row is tapped.
     */
    String activityName;
    /**
     * When true, background, template, sticker and pattern rows use the compact home layouts.
     * Collage rows always use the same layout.
     */
    boolean isHomeLayout;

    /**
     * Receives a template item once its folder exists, with the folder's absolute path and the row
     * position.
     */
    public interface OnTemplateUseListener {
        void onTemplateSelect(SubCategoryData subCategoryData, String templatePath, int position);
    }

    /**
     * Receives only the title of a sticker item whose folder exists.
     */
    public interface OnStickerUseListener {
        void onStickerSelect(String title);
    }

    /**
     * Receives a pattern item's category name and title, the two values that also name its folder.
     */
    public interface onPatternSelectListener {
        void onSelectPattern(String categoryName, String tittle);
    }

    /**
     * Receives a collage item whose folder exists. From UnzipCollageTask it is the item captured
     * when the download began.
     */
    public interface onCollageSelectListener {
        void onSelectCollage(SubCategoryData subCategoryData);
    }

    /**
     * Receives a background item whose folder exists.
     */
    public interface OnBackGroundUseListener {
        void onBackGroundSelect(SubCategoryData subCategoryData);
    }

    /**
     * Starts fetching the background zip for one row. The URL is the item's getStickersImage
     * value, and "Background_Data.zip" must match the name UnzipAiCutTask reads from the files
     * directory. The listener callbacks drive the row's progress overlay.
     */
    private void startBackgroundDownload(final AiCutViewHolder holder, final File file, final int position) {
        DownloadZip zip = new DownloadZip(context, file, "Background_Data.zip", new DownloadZip.DownloadListener() {

            @Override
            public void onDownloadStart(boolean isDownloadStart) {
                // Shows the overlay and disables both the row and the global flag, so no second
                // download can start from any row while this one runs.
                holder.progressLayout.setVisibility(View.VISIBLE);
                holder.itemView.setClickable(false);
                Constants.is_Home_Click = false;
            }

            @Override
            public void onProgressUpdate(int progress) {
                // The percent goes straight to the bar and the label; for example, 42 shows as
                // "42%". invalidate forces the bar to redraw at once.
                holder.downloadProgress.setProgress(progress);
                holder.progressText.setText(progress + "%");
                holder.downloadProgress.invalidate();
            }

            @Override
            public void onDownloadComplete(boolean isDownloaded) {
                if (isDownloaded) {
                    // Extraction is handed to UnzipAiCutTask, which restores the flag and the
                    // row's clickability when it finishes, whatever the outcome.
                    new UnzipAiCutTask(file, position, holder.progressLayout, holder).execute();
                } else {
                    // On failure the flag, overlay and clickability are rolled back here, because
                    // no unzip task runs to do it.
                    Constants.is_Home_Click = true;
                    holder.progressLayout.setVisibility(View.GONE);
                    holder.itemView.setClickable(true);
                    Toast.makeText(context, context.getString(R.string.strDownloadFailed), Toast.LENGTH_SHORT).show();
                }
            }
        });

        zip.execute(((SubCategoryData) this.subCategories.get(position)).getStickersImage());
    }

    /**
     * Collage variant. The row has a circular progress bar instead of an overlay, and the download
     * icon is swapped out for it while "Collage_Data.zip" loads.
     */
    private void startCollageDownload(final CollageViewHolder holder, final int position, final File file) {
        DownloadZip zip = new DownloadZip(context, file, "Collage_Data.zip", new DownloadZip.DownloadListener() {

            @Override
            public void onDownloadStart(boolean isDownloadStart) {
                holder.downloadIcon.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.invalidate();
                // Reset to 0 so a recycled holder does not start from a previous download's value.
                holder.progressBar.setProgress(0.0f);
                holder.itemView.setClickable(false);
                Constants.is_Home_Click = false;
            }

            @Override
            public void onProgressUpdate(int progress) {
                // The circular bar takes a float, so the integer percent is widened unchanged; for
                // example, 42 becomes 42.0f.
                holder.progressBar.setProgress((float) progress);
                holder.progressBar.invalidate();
            }

            @Override
            public void onDownloadComplete(boolean isDownloaded) {
                if (isDownloaded) {
                    // The SubCategoryData is read at this moment and handed to the task, so the
                    // listener later receives the item that was downloaded.
                    new UnzipCollageTask(file, (SubCategoryData) subCategories.get(position), position, holder.progressBar, holder).execute();
                } else {
                    // On failure the download icon is brought back so the row reads as not
                    // downloaded and can be tapped again.
                    Constants.is_Home_Click = true;
                    holder.itemView.setClickable(true);
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                    Toast.makeText(context, context.getString(R.string.strDownloadFailed), Toast.LENGTH_SHORT).show();
                }
            }
        });
        zip.execute(((SubCategoryData) this.subCategories.get(position)).getStickersImage());
    }

    /**
     * Pattern variant loading "Pattern_Data.zip". Besides the row it also disables nonPremiumCard,
     * the button whose tap starts this download.
     */
    private void startPatternDownload(final PatternViewHolder holder, final int position, final File file) {
        DownloadZip zip = new DownloadZip(context, file, "Pattern_Data.zip", new DownloadZip.DownloadListener() {

            @Override
            public void onDownloadStart(boolean isDownloadStart) {
                holder.progressLayout.setVisibility(View.VISIBLE);
                // The button needs its own setClickable call because its click listener is
                // separate from the row's.
                holder.nonPremiumCard.setClickable(false);
                holder.itemView.setClickable(false);
                Constants.is_Home_Click = false;
            }

            @Override
            public void onProgressUpdate(int progress) {
                holder.downloadProgress.setProgress(progress);
                holder.progressText.setText(progress + "%");
                holder.downloadProgress.invalidate();
            }

            @Override
            public void onDownloadComplete(boolean isDownloaded) {
                if (isDownloaded) {
                    new UnzipPatternTask(file, position, holder.progressLayout, holder).execute();
                } else {
                    Constants.is_Home_Click = true;
                    holder.progressLayout.setVisibility(View.GONE);
                    holder.nonPremiumCard.setClickable(true);
                    holder.itemView.setClickable(true);
                    Toast.makeText(context, context.getString(R.string.strDownloadFailed), Toast.LENGTH_SHORT).show();
                }
            }
        });
        zip.execute(((SubCategoryData) subCategories.get(position)).getStickersImage());
    }

    /**
     * Sticker variant, same shape as the pattern one, loading "Sticker_Data.zip" from the item's
     * getStickersImage URL.
     */
    private void startStickerDownload(final StickerViewHolder holder, final int position, final File file) {
        DownloadZip zip = new DownloadZip(context, file, "Sticker_Data.zip", new DownloadZip.DownloadListener() {

            @Override
            public void onDownloadStart(boolean isDownloadStart) {
                holder.progressLayout.setVisibility(View.VISIBLE);
                holder.nonPremiumCard.setClickable(false);
                holder.itemView.setClickable(false);
                Constants.is_Home_Click = false;
            }

            @Override
            public void onProgressUpdate(int progress) {
                holder.downloadProgress.setProgress(progress);
                holder.progressText.setText(progress + "%");
                holder.downloadProgress.invalidate();
            }

            @Override
            public void onDownloadComplete(boolean isDownloaded) {
                if (isDownloaded) {
                    new UnzipStickerTask(file, position, holder.progressLayout, holder).execute();
                } else {
                    Constants.is_Home_Click = true;
                    holder.progressLayout.setVisibility(View.GONE);
                    holder.nonPremiumCard.setClickable(true);
                    holder.itemView.setClickable(true);
                    Toast.makeText(context, context.getString(R.string.strDownloadFailed), Toast.LENGTH_SHORT).show();
                }
            }
        });

        zip.execute(((SubCategoryData) this.subCategories.get(position)).getStickersImage());
    }

    /**
     * Template variant loading "Template_Data.zip". On success UnzipTemplateTask extracts it into
     * the given folder and hands that folder's path to the template listener.
     */
    private void startTemplateDownload(final TemplateViewHolder holder, final File file, final int position) {
        DownloadZip zip = new DownloadZip(context, file, "Template_Data.zip", new DownloadZip.DownloadListener() {

            @Override
            public void onDownloadStart(boolean isDownloadStart) {
                holder.progressLayout.setVisibility(View.VISIBLE);
                holder.itemView.setClickable(false);
                Constants.is_Home_Click = false;
            }

            @Override
            public void onProgressUpdate(int progress) {
                holder.downloadProgress.setProgress(progress);
                holder.progressText.setText(progress + "%");
                holder.downloadProgress.invalidate();
            }

            @Override
            public void onDownloadComplete(boolean isDownloaded) {
                if (isDownloaded) {
                    new UnzipTemplateTask(file, position, holder.progressLayout, holder).execute();
                } else {
                    Constants.is_Home_Click = true;
                    holder.progressLayout.setVisibility(View.GONE);
                    holder.itemView.setClickable(true);
                    Toast.makeText(context, context.getString(R.string.strDownloadFailed), Toast.LENGTH_SHORT).show();
                }
            }
        });

        zip.execute(((SubCategoryData) this.subCategories.get(position)).getStickersImage());
    }

    /**
     * Stores the arguments as given and requests a rewarded ad at once, so one may be ready by the
     * time an ad-unlock item is tapped.
     */
    public FestivalResourceAdapter(Context context, boolean homeLayout, List<SubCategoryData> list, String resourceType, String sourceName, OnBackGroundUseListener backGroundUseListener, OnTemplateUseListener onTemplateUseListener, OnStickerUseListener stickerUseListener, onCollageSelectListener collageSelectListener, onPatternSelectListener patternSelectListener) {
        this.context = context;
        this.isHomeLayout = homeLayout;
        this.type = resourceType;
        this.subCategories = list;
        this.activityName = sourceName;
        this.backgroundListener = backGroundUseListener;
        this.templateListener = onTemplateUseListener;
        this.stickerListener = stickerUseListener;
        this.collageListener = collageSelectListener;
        this.patternListener = patternSelectListener;
        loadRewardedAd();
    }


    /**
     * Extracts filesDir/Sticker_Data.zip into the row's sticker folder on a background thread and
     * reports the outcome on the main thread.
     */
    private class UnzipStickerTask extends AsyncTask<Void, Void, Boolean> {
        File file;
        RelativeLayout progressLayout;
        StickerViewHolder holder;
        int position;

        public UnzipStickerTask(File file, int itemPosition, RelativeLayout relativeLayout, StickerViewHolder viewHolder) {
            this.file = file;
            this.progressLayout = relativeLayout;
            this.position = itemPosition;
            this.holder = viewHolder;
        }

        /**
         * Returns false when the zip is missing or any step throws. An IOException during
         * extraction also removes the target folder, so a half-filled folder is not later taken as
         * downloaded by the exists() checks in the bind methods.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                File zipFile = new File(context.getFilesDir() + "/Sticker_Data.zip");
                if (zipFile.exists()) {
                    try {
                        // An existing folder is extracted into as is; an absent one is created
                        // first with mkdirs.
                        if (file.exists()) {
                            ZipHelper.unzipFile(zipFile, file.getPath());
                        } else if (file.mkdirs()) {
                            ZipHelper.unzipFile(zipFile, file.getPath());
                        }
                        // The zip is removed after extraction, so a later unzip task never finds
                        // this one again.
                        zipFile.delete();
                        return true;
                    } catch (IOException e) {
                        e.printStackTrace();
                        Utils.deleteRecursive(file);
                        return false;
                    }
                }
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * Runs on the main thread. Whatever the outcome, it re-enables the global flag, the row
         * and its button; on success it also hides the overlay and rebinds the row before giving
         * the title to the listener.
         */
        @Override
        protected void onPostExecute(Boolean unzipped) {
            Constants.is_Home_Click = true;
            this.holder.itemView.setClickable(true);
            holder.nonPremiumCard.setClickable(true);
            if (unzipped) {
                progressLayout.setVisibility(View.GONE);
                // No payload-aware onBindViewHolder exists, so this leads to a full rebind. The
                // rebind's exists() check now finds the folder, giving the button the accent tint
                // and no video icon.
                notifyItemChanged(this.position, false);
                if (stickerListener != null) {
                    stickerListener.onStickerSelect(((SubCategoryData) subCategories.get(this.position)).getTitle());
                }
            }
        }
    }


    /**
     * Same as UnzipStickerTask, but for filesDir/Pattern_Data.zip and the pattern listener, which
     * gets category name and title.
     */
    private class UnzipPatternTask extends AsyncTask<Void, Void, Boolean> {
        File file;
        RelativeLayout progressLayout;
        PatternViewHolder holder;
        int position;

        public UnzipPatternTask(File file, int itemPosition, RelativeLayout relativeLayout, PatternViewHolder viewHolder) {
            this.file = file;
            this.progressLayout = relativeLayout;
            this.position = itemPosition;
            this.holder = viewHolder;
        }

        /**
         * Same return rules as the sticker task: false for a missing zip or any exception, and the
         * folder is removed after an IOException.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                File zipFile = new File(context.getFilesDir() + "/Pattern_Data.zip");
                if (zipFile.exists()) {
                    try {
                        if (file.exists()) {
                            ZipHelper.unzipFile(zipFile, file.getPath());
                        } else if (file.mkdirs()) {
                            ZipHelper.unzipFile(zipFile, file.getPath());
                        }
                        zipFile.delete();
                        return true;
                    } catch (IOException e) {
                        e.printStackTrace();
                        Utils.deleteRecursive(file);
                        return false;
                    }
                }
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * Restores clickability of both the row and nonPremiumCard, which startPatternDownload
         * disabled.
         */
        @Override
        protected void onPostExecute(Boolean unzipped) {
            Constants.is_Home_Click = true;
            this.holder.itemView.setClickable(true);
            holder.nonPremiumCard.setClickable(true);
            if (unzipped) {
                progressLayout.setVisibility(View.GONE);
                notifyItemChanged(this.position, false);
                if (patternListener != null) {
                    patternListener.onSelectPattern(((SubCategoryData) subCategories.get(this.position)).getCategoryName(), ((SubCategoryData) subCategories.get(this.position)).getTitle());
                }
            }
        }
    }

    /**
     * Template extraction from filesDir/Template_Data.zip. Its holder has no separate button to
     * re-enable, only the row.
     */
    private class UnzipTemplateTask extends AsyncTask<Void, Void, Boolean> {
        File file;
        RelativeLayout progressLayout;
        TemplateViewHolder holder;
        int position;

        public UnzipTemplateTask(File file, int itemPosition, RelativeLayout relativeLayout, TemplateViewHolder viewHolder) {
            this.file = file;
            this.progressLayout = relativeLayout;
            this.position = itemPosition;
            this.holder = viewHolder;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                File zipFile = new File(context.getFilesDir() + "/Template_Data.zip");
                if (zipFile.exists()) {
                    try {
                        if (file.exists()) {
                            ZipHelper.unzipFile(zipFile, file.getPath());
                        } else if (file.mkdirs()) {
                            ZipHelper.unzipFile(zipFile, file.getPath());
                        }
                        zipFile.delete();
                        return true;
                    } catch (IOException e) {
                        e.printStackTrace();
                        Utils.deleteRecursive(file);
                        return false;
                    }
                }
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean unzipped) {
            Constants.is_Home_Click = true;
            this.holder.itemView.setClickable(true);
            if (unzipped) {
                progressLayout.setVisibility(View.GONE);
                notifyItemChanged(this.position, false);
                if (templateListener != null) {
                    // The path passed is the extraction folder's absolute path, the same value the
                    // row tap passes for an already downloaded template.
                    templateListener.onTemplateSelect((SubCategoryData) subCategories.get(this.position), this.file.getAbsolutePath(), this.position);
                }
            }
        }
    }

    /**
     * Extracts filesDir/Background_Data.zip into a Background folder for the background rows,
     * which use AiCutViewHolder.
     */
    private class UnzipAiCutTask extends AsyncTask<Void, Void, Boolean> {
        File file;
        RelativeLayout progressLayout;
        AiCutViewHolder holder;
        int position;

        public UnzipAiCutTask(File file, int itemPosition, RelativeLayout relativeLayout, AiCutViewHolder viewHolder) {
            this.file = file;
            this.progressLayout = relativeLayout;
            this.position = itemPosition;
            this.holder = viewHolder;
        }


        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // The zip name must match the one startBackgroundDownload gave DownloadZip.
                File zipFile = new File(context.getFilesDir() + "/Background_Data.zip");
                if (zipFile.exists()) {
                    try {
                        if (file.exists()) {
                            ZipHelper.unzipFile(zipFile, file.getPath());
                        } else if (file.mkdirs()) {
                            ZipHelper.unzipFile(zipFile, file.getPath());
                        }
                        zipFile.delete();
                        return true;
                    } catch (IOException e) {
                        e.printStackTrace();
                        Utils.deleteRecursive(file);
                        return false;
                    }
                }
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean unzipped) {
            Constants.is_Home_Click = true;
            this.holder.itemView.setClickable(true);
            if (unzipped) {
                progressLayout.setVisibility(View.GONE);
                notifyItemChanged(this.position, false);
                if (backgroundListener != null) {
                    backgroundListener.onBackGroundSelect((SubCategoryData) subCategories.get(this.position));
                }
            }
        }
    }


    /**
     * Collage extraction. It keeps the item object and the circular progress bar rather than an
     * overlay layout.
     */
    private class UnzipCollageTask extends AsyncTask<Void, Void, Boolean> {
        File file;
        CollageViewHolder holder;
        int position;
        SubCategoryData category;
        CircularProgressBar progressBar;

        public UnzipCollageTask(File file, SubCategoryData category, int itemPosition, CircularProgressBar progressBar, CollageViewHolder viewHolder) {
            this.file = file;
            this.category = category;
            this.position = itemPosition;
            this.progressBar = progressBar;
            this.holder = viewHolder;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // Read from the name startCollageDownload gave DownloadZip.
                File zipFile = new File(context.getFilesDir() + "/Collage_Data.zip");
                if (zipFile.exists()) {
                    try {
                        if (file.exists()) {
                            ZipHelper.unzipFile(zipFile, file.getPath());
                        } else if (file.mkdirs()) {
                            ZipHelper.unzipFile(zipFile, file.getPath());
                        }
                        zipFile.delete();
                        return true;
                    } catch (IOException e) {
                        e.printStackTrace();
                        Utils.deleteRecursive(file);
                        return false;
                    }
                }
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean unzipped) {
            Constants.is_Home_Click = true;
            this.holder.itemView.setClickable(true);
            if (unzipped) {
                // Only the bar is hidden here. The rebind on the next line decides the download
                // icon, which stays hidden because the folder now exists.
                progressBar.setVisibility(View.GONE);
                notifyItemChanged(this.position, false);
                if (collageListener != null) {
                    collageListener.onSelectCollage(category);
                }
            }
        }
    }

    /**
     * Returns the same view type for every position, because all rows follow the adapter's single
     * type string; for example, "Sticker" gives 3 for each row. A null type makes the String
     * switch throw NullPointerException.
     */
    @Override
    public int getItemViewType(int position) {
        switch (this.type) {
            case "Collage":
                return 0;
            case "Template":
                return 2;
            case "Sticker":
                return 3;
            case "Background":
                return 1;
            case "Pattern":
                return 4;
            default:
                // -1 reaches the default branch of onCreateViewHolder, which throws.
                return -1;
        }
    }

    /**
     * Inflates the layout for the view type. On the home screen, background and template rows
     * share item_template_festival_dialog, which works because AiCutViewHolder and
     * TemplateViewHolder look up the same view ids.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case 0:
                return new CollageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_collage_festival, viewGroup, false));
            case 1:
                if (isHomeLayout)
                    return new AiCutViewHolder(LayoutInflater.from(context).inflate(R.layout.item_template_festival_dialog, viewGroup, false));
                else
                    return new AiCutViewHolder(LayoutInflater.from(context).inflate(R.layout.item_ai_cut_festival, viewGroup, false));
            case 2:
                if (isHomeLayout)
                    return new TemplateViewHolder(LayoutInflater.from(context).inflate(R.layout.item_template_festival_dialog, viewGroup, false));
                else
                    return new TemplateViewHolder(LayoutInflater.from(context).inflate(R.layout.item_template_festival, viewGroup, false));
            // Stickers and patterns share both layouts, and their holders read the same ids.
            case 3:
                if (isHomeLayout)
                    return new StickerViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sticker_home, viewGroup, false));
                else
                    return new StickerViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sticker_festival, viewGroup, false));
            case 4:
                if (isHomeLayout)
                    return new PatternViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sticker_home, viewGroup, false));
                else
                    return new PatternViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sticker_festival, viewGroup, false));
            default:
                throw new IllegalArgumentException("Invalid view type");
        }
    }

    /**
     * Binds a collage row: it loads the icon and possibly an overlay banner, shows the premium and
     * download badges, and wires the tap to select, download or warn.
     */
    @SuppressLint({"UseCompatLoadingForDrawables", "SetTextI18n"})
    private void bindCollageViewHolder(final CollageViewHolder holder, final int position) {
        final SubCategoryData subCategory = (SubCategoryData) subCategories.get(position);

        // Both are hidden first because holders are recycled and may still show a previous item's
        // progress or overlay.
        holder.progressBar.setVisibility(View.GONE);
        holder.topImage.setVisibility(View.GONE);

        // The listener is attached to the icon load, so the overlay is decided only once the base
        // image is ready or has failed.
        GlideApp.with(context).load(subCategory.getIcon())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<Drawable>() {
                    // Returning false lets Glide still apply its normal failure handling to
                    // holder.image.
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        holder.topImage.setVisibility(View.GONE);
                        return false;
                    }

                    // Returning false lets Glide set the icon on holder.image as usual. The banner
                    // comparison calls equalsIgnoreCase on getPrimaryBannerImage, so that value
                    // must be non-null.
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The overlay image is shown only when the banners differ
                        if (!subCategory.getPrimaryBannerImage().equalsIgnoreCase(subCategory.getSeconryBannerImage())) {
                            holder.topImage.setVisibility(View.VISIBLE);
                            GlideApp.with(context)
                                    .load(subCategory.getPrimaryBannerImage())
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(holder.topImage);
                        } else {
                            holder.topImage.setVisibility(View.GONE);
                        }

                        return false;
                    }
                })
                .into(holder.image);

        // Subscribers never need to purchase. Otherwise an item counts as premium when
        // getIsPremium equals "yes" in any case: "YES" gives true and "no" gives false. The value
        // must be non-null for unsubscribed users.
        final boolean isNeedToPurchase = IAPPrfs.isUserSubscribed(context) ? false : subCategory.getIsPremium().equalsIgnoreCase("yes");

        // The path is filesDir/Collage/category/title, with each part passed through
        // Constants.removeSpace. The folder's existence is the only marker that the item was
        // downloaded.
        final File file = new File(context.getFilesDir(), "Collage/" + Constants.removeSpace(subCategory.getCategoryName()) +
                "/" + Constants.removeSpace(subCategory.getTitle()));

        // Purchase status decides only the premium badge. In both branches the download icon shows
        // exactly when the folder is missing.
        if (isNeedToPurchase) {
            holder.premiumIcon.setVisibility(View.VISIBLE);
            if (file.exists()) {
                holder.downloadIcon.setVisibility(View.GONE);
            } else {
                holder.downloadIcon.setVisibility(View.VISIBLE);
            }
        } else {
            holder.premiumIcon.setVisibility(View.GONE);
            if (file.exists()) {
                holder.downloadIcon.setVisibility(View.GONE);
            } else {
                holder.downloadIcon.setVisibility(View.VISIBLE);
            }
        }

        // The busy check comes first, so a tap during any download shows a wait message. After it,
        // a downloaded item is selected, an online tap downloads, and an offline tap shows a
        // connection message.
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Constants.is_Home_Click) {
                    Toast.makeText(context, R.string.strPleaseWait, Toast.LENGTH_SHORT).show();
                } else if (file.exists()) {
                    if (collageListener != null) {
                        collageListener.onSelectCollage(subCategory);
                    }
                } else if (Utils.checkInternet(context)) {
                    // Passes the current position and folder, which the download and unzip
                    // callbacks use to update this row.
                    startCollageDownload(holder, position, file);
                } else {
                    Toast.makeText(context, context.getString(R.string.strCheckInternet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Binds a background row using AiCutViewHolder. The button styling and tap flow match
     * bindTemplateViewHolder.
     */
    private void bindAiCutViewHolder(final AiCutViewHolder holder, final int position) {
        final boolean isNeedToPurchase = IAPPrfs.isUserSubscribed(context) ? false : ((SubCategoryData) this.subCategories.get(position)).getIsPremium().equalsIgnoreCase("yes");
        // The path is filesDir/Background/category/title, built as for collages but under a
        // different root.
        final File file = new File(this.context.getFilesDir(), "Background/" + Constants.removeSpace(((SubCategoryData) this.subCategories.get(position)).getCategoryName()) + "/" +
                Constants.removeSpace(((SubCategoryData) this.subCategories.get(position)).getTitle()));
        // Cleared first so a recycled holder does not keep the video icon from an earlier item.
        holder.nonPremiumText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.ic_placeholder);

        GlideApp.with(context).load(((SubCategoryData) this.subCategories.get(position)).getIcon()).apply(requestOptions).into(holder.templateImage);
        // There are three states. A free item shows the plain button. A premium item whose
        // description contains ads shows the same button, with a video icon until downloaded. A
        // premium item without ads shows only the premium card.
        if (isNeedToPurchase) {
            if (utils.containsAds(((SubCategoryData) this.subCategories.get(position)).getDescription())) {
                holder.nonPremiumCard.setVisibility(View.VISIBLE);
                holder.premiumCard.setVisibility(View.GONE);

                if (file.exists()) {
                    holder.nonPremiumText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                } else {
                    // Tinted white to match the white label set below.
                    Drawable drawable = context.getDrawable(R.drawable.ic_video);
                    drawable.setTint(ContextCompat.getColor(context, R.color.white));
                    holder.nonPremiumText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                }

            } else {
                holder.nonPremiumText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                holder.nonPremiumCard.setVisibility(View.GONE);
                holder.premiumCard.setVisibility(View.VISIBLE);
            }
        } else {
            holder.nonPremiumCard.setVisibility(View.VISIBLE);
            holder.premiumCard.setVisibility(View.GONE);
        }

        // Downloaded items get the accent tint and others black; the label is white either way.
        if (file.exists()) {
            holder.nonPremiumCard.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this.context, R.color.colorAccent)));
            holder.nonPremiumText.setTextColor(ContextCompat.getColor(this.context, R.color.white));
        } else {
            holder.nonPremiumCard.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this.context, R.color.black)));
            holder.nonPremiumText.setTextColor(ContextCompat.getColor(this.context, R.color.white));
        }
        // Order matters: the busy check first, then the premium card (visible only for premium
        // items without ads) sending the user to billing, then using an existing folder, then
        // downloading when online.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Constants.is_Home_Click) {
                    Toast.makeText(context, R.string.strPleaseWait, Toast.LENGTH_SHORT).show();
                } else if (holder.premiumCard.getVisibility() == View.VISIBLE) {
                    context.startActivity(new Intent(context, BillingActivity.class));
                } else if (file.exists()) {
                    OnBackGroundUseListener backGroundUseListener = FestivalResourceAdapter.this.backgroundListener;
                    if (backGroundUseListener != null) {
                        backGroundUseListener.onBackGroundSelect((SubCategoryData) FestivalResourceAdapter.this.subCategories.get(position));
                    }
                } else if (Utils.checkInternet(context)) {

                    // An ad-tagged premium item needs a rewarded ad first. An ad-tagged free item
                    // and an untagged item both download directly, so the two later calls take the
                    // same path.
                    if (FestivalResourceAdapter.this.utils.containsAds(((SubCategoryData) FestivalResourceAdapter.this.subCategories.get(position)).getDescription())) {
                        if (isNeedToPurchase) {
                            // Locked item: offer a rewarded ad before the download starts
                            FestivalResourceAdapter.this.utils.watchAdDialog(FestivalResourceAdapter.this.context, new Utils.onWatchAdsDialogListener() {

                                // Resizes the dialog's preview to 270 dp high with a 16 dp top
                                // margin, converted to pixels by screen density. At density 2.0
                                // that is 540 px and 32 px, truncated by the int cast.
                                @Override
                                public void onDialogCreate(Dialog dialog, ImageView ivPremium) {

                                    int pxHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 270, FestivalResourceAdapter.this.context.getResources().getDisplayMetrics());
                                    int pxTopBottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, FestivalResourceAdapter.this.context.getResources().getDisplayMetrics());

                                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) ivPremium.getLayoutParams();
                                    layoutParams.height = pxHeight;
                                    layoutParams.topMargin = pxTopBottomMargin;
                                    ivPremium.setLayoutParams(layoutParams);

                                    // Reuses the row's placeholder and disk-cache options for the
                                    // preview image.
                                    GlideApp.with(FestivalResourceAdapter.this.context).load(((SubCategoryData) FestivalResourceAdapter.this.subCategories.get(position)).getIcon()).apply(requestOptions).into(ivPremium);
                                }

                                // The dialog closes before the ad shows. The download starts only
                                // from the reward callback, which showRewardedAd fires after the
                                // ad is dismissed with a reward earned.
                                @Override
                                public void onWatchAdsClicked(Dialog dialog) {
                                    dialog.dismiss();
                                    FestivalResourceAdapter.this.showRewardedAd(new onRewardedAdListener() {
                                        @Override
                                        public void onUserEarnedReward() {
                                            FestivalResourceAdapter.this.startBackgroundDownload(holder, file, position);
                                        }
                                    });
                                }

                                // The dialog stays open while billing is opened.
                                @Override
                                public void onPremiumClicked(Dialog dialog) {
                                    FestivalResourceAdapter.this.context.startActivity(new Intent(FestivalResourceAdapter.this.context, BillingActivity.class));
                                }

                                @Override
                                public void onDialogClosed(Dialog dialog) {
                                    dialog.dismiss();
                                }

                            });
                            // Returns so the direct download below does not also start.
                            return;
                        }
                        FestivalResourceAdapter.this.startBackgroundDownload(holder, file, position);
                        return;
                    }

                    FestivalResourceAdapter.this.startBackgroundDownload(holder, file, position);
                } else {
                    Toast.makeText(context, context.getString(R.string.strCheckInternet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Binds a sticker row: banner, title and cleaned description, then the same three button
     * states as background rows. A tap on the row opens DownloadActivity, while a tap on the
     * button downloads or selects in place.
     */
    private void bindStickerViewHolder(final StickerViewHolder holder, final int position) {
        final boolean isNeedToPurchase = IAPPrfs.isUserSubscribed(this.context) ? false : ((SubCategoryData) this.subCategories.get(position)).getIsPremium().equalsIgnoreCase("yes");
        final File file = new File(this.context.getFilesDir(), "Sticker/" + Constants.removeSpace(((SubCategoryData) this.subCategories.get(position)).getCategoryName()) +
                "/" + Constants.removeSpace(((SubCategoryData) this.subCategories.get(position)).getTitle()));
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.pattern_sticker_placeholder)
                .error(R.drawable.pattern_sticker_placeholder);
        // The banner, not the icon, is the row image for stickers and patterns.
        GlideApp.with(this.context).load(((SubCategoryData) this.subCategories.get(position)).getPrimaryBannerImage()).apply(requestOptions).into(holder.bannerImage);
        holder.nonPremiumText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        holder.titleText.setText(((SubCategoryData) this.subCategories.get(position)).getTitle());

        // The text shown comes from removeContainsAds, while containsAds below still reads the raw
        // description.
        holder.detailsText.setText(utils.removeContainsAds(((SubCategoryData) this.subCategories.get(position)).getDescription()));



        if (isNeedToPurchase) {
            if (utils.containsAds(((SubCategoryData) this.subCategories.get(position)).getDescription())) {
                holder.nonPremiumCard.setVisibility(View.VISIBLE);
                holder.premiumCard.setVisibility(View.GONE);

                if (file.exists()) {
                    holder.nonPremiumText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                } else {
                    Drawable drawable = context.getDrawable(R.drawable.ic_video);
                    drawable.setTint(ContextCompat.getColor(context, R.color.white));
                    holder.nonPremiumText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                }
            } else {
                holder.nonPremiumText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                holder.nonPremiumCard.setVisibility(View.GONE);
                holder.premiumCard.setVisibility(View.VISIBLE);
            }
        } else {
            holder.nonPremiumCard.setVisibility(View.VISIBLE);
            holder.premiumCard.setVisibility(View.GONE);
        }

        if (file.exists()) {
            holder.nonPremiumCard.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this.context, R.color.colorAccent)));
            holder.nonPremiumText.setTextColor(ContextCompat.getColor(this.context, R.color.white));
        } else {
            holder.nonPremiumCard.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this.context, R.color.black)));
            holder.nonPremiumText.setTextColor(ContextCompat.getColor(this.context, R.color.white));
        }
        // A row tap opens DownloadActivity for a result instead of downloading. The item is passed
        // as a Parcelable, so SubCategoryData must implement it, and the context must be an
        // Activity for startActivityForResult.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Constants.is_Home_Click) {
                    Toast.makeText(context, R.string.strPleaseWait, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(context, DownloadActivity.class);
                intent.putExtra("selectedModel", (Parcelable) FestivalResourceAdapter.this.subCategories.get(position));
                intent.putExtra("type", "Sticker");
                intent.putExtra("activityName", activityName);
                ((Activity) context).startActivityForResult(intent, Constants.DOWNLOADED_REQUEST_CODE);
            }
        });
        // A button tap does the in-place flow: a wait message while busy, selection if the folder
        // exists, otherwise an online download, with a rewarded ad first for ad-tagged premium
        // items.
        holder.nonPremiumCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Constants.is_Home_Click) {
                    Toast.makeText(context, R.string.strPleaseWait, Toast.LENGTH_SHORT).show();
                } else if (file.exists()) {
                    OnStickerUseListener stickerUseListener = FestivalResourceAdapter.this.stickerListener;
                    if (stickerUseListener != null) {
                        stickerUseListener.onStickerSelect(((SubCategoryData) FestivalResourceAdapter.this.subCategories.get(position)).getTitle());
                    }
                } else if (Utils.checkInternet(context)) {
                    if (FestivalResourceAdapter.this.utils.containsAds(((SubCategoryData) FestivalResourceAdapter.this.subCategories.get(position)).getDescription())) {
                        if (isNeedToPurchase) {
                            FestivalResourceAdapter.this.utils.watchAdDialog(FestivalResourceAdapter.this.context, new Utils.onWatchAdsDialogListener() {

                                // The preview shows the banner with the sticker placeholder.
                                // Unlike the background and template dialogs, it keeps the
                                // preview's layout size.
                                @Override
                                public void onDialogCreate(Dialog dialog, ImageView ivPremium) {
                                    GlideApp.with(FestivalResourceAdapter.this.context).load(((SubCategoryData) FestivalResourceAdapter.this.subCategories.get(position)).getPrimaryBannerImage()).
                                            placeholder(R.drawable.pattern_sticker_placeholder).
                                            error(R.drawable.pattern_sticker_placeholder).
                                            apply(requestOptions).into(ivPremium);
                                }


                                @Override
                                public void onWatchAdsClicked(Dialog dialog) {
                                    dialog.dismiss();
                                    FestivalResourceAdapter.this.showRewardedAd(new onRewardedAdListener() {
                                        @Override
                                        public void onUserEarnedReward() {
                                            // The download starts only from the reward callback,
                                            // so closing the ad without earning the reward leaves
                                            // the item untouched.
                                            startStickerDownload(holder, position, file);
                                        }
                                    });
                                }

                                @Override
                                public void onPremiumClicked(Dialog dialog) {
                                    FestivalResourceAdapter.this.context.startActivity(new Intent(FestivalResourceAdapter.this.context, BillingActivity.class));
                                }

                                @Override
                                public void onDialogClosed(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                            return;
                        }
                        startStickerDownload(holder, position, file);
                        return;
                    }
                    startStickerDownload(holder, position, file);
                } else {
                    Toast.makeText(context, context.getString(R.string.strCheckInternet), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Goes to billing without checking the busy flag.
        holder.premiumCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FestivalResourceAdapter.this.context.startActivity(new Intent(FestivalResourceAdapter.this.context, BillingActivity.class));
            }

        });
    }

    /**
     * Pattern counterpart of bindStickerViewHolder. Only the folder root, the "type" extra and the
     * listener arguments differ.
     */
    private void bindPatternViewHolder(final PatternViewHolder holder, final int position) {
        final boolean isNeedToPurchase = IAPPrfs.isUserSubscribed(this.context) ? false : ((SubCategoryData) this.subCategories.get(position)).getIsPremium().equalsIgnoreCase("yes");
        // The path is filesDir/Pattern/category/title, the same pair the pattern listener later
        // receives.
        final File file = new File(this.context.getFilesDir(), "Pattern/" + Constants.removeSpace(((SubCategoryData) this.subCategories.get(position)).getCategoryName()) +
                "/" + Constants.removeSpace(((SubCategoryData) this.subCategories.get(position)).getTitle()));
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.pattern_sticker_placeholder)
                .error(R.drawable.pattern_sticker_placeholder);
        GlideApp.with(this.context).load(((SubCategoryData) this.subCategories.get(position)).getPrimaryBannerImage()).apply(requestOptions).into(holder.bannerImage);
        holder.nonPremiumText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        holder.titleText.setText(((SubCategoryData) this.subCategories.get(position)).getTitle());

        holder.detailsText.setText(utils.removeContainsAds(((SubCategoryData) this.subCategories.get(position)).getDescription()));

        if (isNeedToPurchase) {
            if (utils.containsAds(((SubCategoryData) this.subCategories.get(position)).getDescription())) {

                holder.nonPremiumCard.setVisibility(View.VISIBLE);
                holder.premiumCard.setVisibility(View.GONE);

                if (file.exists()) {
                    holder.nonPremiumText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                } else {
                    Drawable drawable = context.getDrawable(R.drawable.ic_video);
                    drawable.setTint(ContextCompat.getColor(context, R.color.white));
                    holder.nonPremiumText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                }

            } else {
                holder.nonPremiumText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                holder.nonPremiumCard.setVisibility(View.GONE);
                holder.premiumCard.setVisibility(View.VISIBLE);
            }
        } else {
            holder.nonPremiumCard.setVisibility(View.VISIBLE);
            holder.premiumCard.setVisibility(View.GONE);
        }

        if (file.exists()) {
            holder.nonPremiumCard.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this.context, R.color.colorAccent)));
            holder.nonPremiumText.setTextColor(ContextCompat.getColor(this.context, R.color.white));
        } else {
            holder.nonPremiumCard.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this.context, R.color.black)));
            holder.nonPremiumText.setTextColor(ContextCompat.getColor(this.context, R.color.white));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Constants.is_Home_Click) {
                    Toast.makeText(context, R.string.strPleaseWait, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(context, DownloadActivity.class);
                intent.putExtra("selectedModel", (Parcelable) FestivalResourceAdapter.this.subCategories.get(position));
                // Tells DownloadActivity which kind of item it received.
                intent.putExtra("type", "Pattern");
                intent.putExtra("activityName", activityName);
                ((Activity) context).startActivityForResult(intent, Constants.DOWNLOADED_REQUEST_CODE);
            }
        });
        holder.nonPremiumCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!Constants.is_Home_Click) {
                    Toast.makeText(context, R.string.strPleaseWait, Toast.LENGTH_SHORT).show();
                } else if (file.exists()) {
                    onPatternSelectListener patternSelectListener = FestivalResourceAdapter.this.patternListener;
                    if (patternSelectListener != null) {
                        patternSelectListener.onSelectPattern(((SubCategoryData) FestivalResourceAdapter.this.subCategories.get(position)).getCategoryName(), ((SubCategoryData) FestivalResourceAdapter.this.subCategories.get(position)).getTitle());
                    }
                } else if (Utils.checkInternet(context)) {
                    if (FestivalResourceAdapter.this.utils.containsAds(((SubCategoryData) FestivalResourceAdapter.this.subCategories.get(position)).getDescription())) {
                        if (isNeedToPurchase) {
                            FestivalResourceAdapter.this.utils.watchAdDialog(FestivalResourceAdapter.this.context, new Utils.onWatchAdsDialogListener() {

                                @Override
                                public void onDialogCreate(Dialog dialog, ImageView ivPremium) {
                                    GlideApp.with(FestivalResourceAdapter.this.context).
                                            load(((SubCategoryData) FestivalResourceAdapter.this.subCategories.get(position)).getPrimaryBannerImage()).
                                            placeholder(R.drawable.pattern_sticker_placeholder).
                                            error(R.drawable.pattern_sticker_placeholder).
                                            apply(requestOptions).
                                            into(ivPremium);
                                }

                                @Override
                                public void onWatchAdsClicked(Dialog dialog) {
                                    dialog.dismiss();
                                    FestivalResourceAdapter.this.showRewardedAd(new onRewardedAdListener() {
                                        @Override
                                        public void onUserEarnedReward() {
                                            startPatternDownload(holder, position, file);
                                        }
                                    });
                                }

                                @Override
                                public void onPremiumClicked(Dialog dialog) {
                                    FestivalResourceAdapter.this.context.startActivity(new Intent(FestivalResourceAdapter.this.context, BillingActivity.class));
                                }

                                @Override
                                public void onDialogClosed(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                            return;
                        }
                        startPatternDownload(holder, position, file);
                        return;
                    }
                    startPatternDownload(holder, position, file);
                } else {
                    Toast.makeText(context, context.getString(R.string.strCheckInternet), Toast.LENGTH_SHORT).show();
                }
            }
        });
        holder.premiumCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FestivalResourceAdapter.this.context.startActivity(new Intent(FestivalResourceAdapter.this.context, BillingActivity.class));
            }

        });
    }

    /**
     * Binds a template row with the same styling as background rows. The selected template's
     * folder path goes to the listener so the caller can read the extracted files.
     */
    @SuppressLint("SetTextI18n")
    private void bindTemplateViewHolder(final TemplateViewHolder holder, final int position) {
        final boolean isNeedToPurchase = IAPPrfs.isUserSubscribed(this.context) ? false : ((SubCategoryData) this.subCategories.get(position)).getIsPremium().equalsIgnoreCase("yes");
        // The path is filesDir/Template/category/title; its absolute form is what the listener
        // receives.
        final File file = new File(this.context.getFilesDir(), "Template/" + Constants.removeSpace(((SubCategoryData) this.subCategories.get(position)).getCategoryName()) +
                "/" + Constants.removeSpace(((SubCategoryData) this.subCategories.get(position)).getTitle()));
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.ic_placeholder);
        GlideApp.with(this.context).load(((SubCategoryData) this.subCategories.get(position)).getIcon()).apply(requestOptions).into(holder.templateImage);

        holder.nonPremiumText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        if (isNeedToPurchase) {
            if (utils.containsAds(((SubCategoryData) this.subCategories.get(position)).getDescription())) {

                holder.nonPremiumCard.setVisibility(View.VISIBLE);
                holder.premiumCard.setVisibility(View.GONE);

                if (file.exists()) {
                    holder.nonPremiumText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                } else {
                    Drawable drawable = context.getDrawable(R.drawable.ic_video);
                    drawable.setTint(ContextCompat.getColor(context, R.color.white));
                    holder.nonPremiumText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                }

            } else {
                holder.nonPremiumText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                holder.nonPremiumCard.setVisibility(View.GONE);
                holder.premiumCard.setVisibility(View.VISIBLE);
            }
        } else {
            holder.nonPremiumCard.setVisibility(View.VISIBLE);
            holder.premiumCard.setVisibility(View.GONE);
        }

        if (file.exists()) {
            holder.nonPremiumCard.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this.context, R.color.colorAccent)));
            holder.nonPremiumText.setTextColor(ContextCompat.getColor(this.context, R.color.white));
        } else {
            holder.nonPremiumCard.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this.context, R.color.black)));
            holder.nonPremiumText.setTextColor(ContextCompat.getColor(this.context, R.color.white));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Constants.is_Home_Click) {
                    Toast.makeText(context, R.string.strPleaseWait, Toast.LENGTH_SHORT).show();
                } else if (holder.premiumCard.getVisibility() == View.VISIBLE) {
                    context.startActivity(new Intent(context, BillingActivity.class));
                } else if (file.exists()) {
                    FestivalResourceAdapter.OnTemplateUseListener templateUseListener = FestivalResourceAdapter.this.templateListener;
                    if (templateUseListener != null) {
                        templateUseListener.onTemplateSelect((SubCategoryData) FestivalResourceAdapter.this.subCategories.get(position), file.getAbsolutePath(), position);
                    }
                } else if (Utils.checkInternet(context)) {
                    if (FestivalResourceAdapter.this.utils.containsAds(((SubCategoryData) FestivalResourceAdapter.this.subCategories.get(position)).getDescription())) {
                        if (isNeedToPurchase) {
                            FestivalResourceAdapter.this.utils.watchAdDialog(FestivalResourceAdapter.this.context, new Utils.onWatchAdsDialogListener() {

                                @Override
                                public void onDialogCreate(Dialog dialog, ImageView ivPremium) {

                                    // The same dp-to-pixel conversion as the background dialog,
                                    // giving 540 px and 32 px at density 2.0.
                                    int pxHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 270, FestivalResourceAdapter.this.context.getResources().getDisplayMetrics());
                                    int pxTopBottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, FestivalResourceAdapter.this.context.getResources().getDisplayMetrics());

                                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) ivPremium.getLayoutParams();
                                    layoutParams.height = pxHeight;
                                    layoutParams.topMargin = pxTopBottomMargin;
                                    ivPremium.setLayoutParams(layoutParams);


                                    GlideApp.with(FestivalResourceAdapter.this.context).load(((SubCategoryData) FestivalResourceAdapter.this.subCategories.get(position)).getIcon()).apply(requestOptions).into(ivPremium);

                                }

                                @Override
                                public void onWatchAdsClicked(Dialog dialog) {
                                    dialog.dismiss();
                                    FestivalResourceAdapter.this.showRewardedAd(new onRewardedAdListener() {
                                        @Override
                                        public void onUserEarnedReward() {
                                            // Runs after the rewarded ad is dismissed with a
                                            // reward earned, using the holder and position
                                            // captured at bind time.
                                            FestivalResourceAdapter.this.startTemplateDownload(holder, file, position);
                                        }
                                    });
                                }

                                @Override
                                public void onPremiumClicked(Dialog dialog) {
                                    FestivalResourceAdapter.this.context.startActivity(new Intent(FestivalResourceAdapter.this.context, BillingActivity.class));
                                }

                                @Override
                                public void onDialogClosed(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                            return;
                        }
                        FestivalResourceAdapter.this.startTemplateDownload(holder, file, position);
                        return;
                    }
                    FestivalResourceAdapter.this.startTemplateDownload(holder, file, position);
                } else {
                    Toast.makeText(context, context.getString(R.string.strCheckInternet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * One row per list element; the list must be non-null.
     */
    @Override
    public int getItemCount() {
        return this.subCategories.size();
    }

    /**
     * Dispatches on the holder's own view type, which onCreateViewHolder tied to the holder class,
     * so each cast matches. The default branch is not reached, because unknown types already throw
     * at creation.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        int holderPosition = holder.getItemViewType();
        switch (holderPosition) {
            case 0:
                CollageViewHolder collageViewHolder = (CollageViewHolder) holder;
                bindCollageViewHolder(collageViewHolder, position);
                return;
            case 1:
                AiCutViewHolder aiCutViewHolder = (AiCutViewHolder) holder;
                bindAiCutViewHolder(aiCutViewHolder, position);
                return;
            case 2:
                TemplateViewHolder templateViewHolder = (TemplateViewHolder) holder;
                bindTemplateViewHolder(templateViewHolder, position);
                return;
            case 3:
                StickerViewHolder stickerViewHolder = (StickerViewHolder) holder;
                bindStickerViewHolder(stickerViewHolder, position);
                return;
            case 4:
                PatternViewHolder patternViewHolder = (PatternViewHolder) holder;
                bindPatternViewHolder(patternViewHolder, position);
                return;
            default:
                return;
        }
    }

    /**
     * Requests a rewarded ad only for unsubscribed users and only when none is cached. Results
     * arrive later through the callbacks, which either store the ad or leave the field null so a
     * later call can try again.
     */
    public void loadRewardedAd() {

        if (!IAPPrfs.isUserSubscribed(this.context) && this.rewardedAd == null) {
            this.isAdLoading = true;
            AdRequest adRequest = new AdRequest.Builder().build();

            // The load is asynchronous; the fields change only when a callback runs.
            RewardedAd.load(this.context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest, new RewardedAdLoadCallback() {

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {

                    rewardedAd = null;
                    isAdLoading = false;
                }

                @Override
                public void onAdLoaded(RewardedAd ad) {
                    rewardedAd = ad;
                    isAdLoading = false;

                }
            });
        }

    }

    /**
     * Called once a reward is earned and the ad has closed; used here to start a download.
     */
    public interface onRewardedAdListener {
        void onUserEarnedReward();
    }

    /**
     * Shows the cached ad if there is one. Otherwise it tells the user to try later and requests
     * another ad, and the listener is never called.
     */
    public void showRewardedAd(onRewardedAdListener onRewardedAdListener) {
        if (this.rewardedAd != null) {
            // A one-element array lets the reward callback, an inner class, change a value that
            // the dismissal callback later reads, since captured locals must be effectively final.
            final boolean[] isRewarded = {false};
            this.rewardedAd.show((Activity) this.context, new OnUserEarnedRewardListener() {
                @Override // com.google.android.gms.ads.OnUserEarnedRewardListener
                public void onUserEarnedReward(RewardItem rewardItem) {
                    isRewarded[0] = true;
                }
            });

            // Reward and dismissal arrive through separate callbacks. The listener is called only
            // from dismissal and only if the reward flag was set, so closing the ad early starts
            // no download.
            this.rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {

                    super.onAdDismissedFullScreenContent();

                    // Cleared first because loadRewardedAd skips loading while an ad is cached.
                    rewardedAd = null;
                    loadRewardedAd();

                    // The reward is delivered only after the ad has been closed
                    if (isRewarded[0]) {
                        if (onRewardedAdListener != null) {
                            onRewardedAdListener.onUserEarnedReward();
                        }
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    // A failed show also clears the ad and reloads, and the listener is not
                    // called.
                    FestivalResourceAdapter.this.rewardedAd = null;
                    loadRewardedAd();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }
            });
            return;
        }
        Toast.makeText(this.context, this.context.getString(R.string.strTryAfterSomeTime), Toast.LENGTH_SHORT).show();
        loadRewardedAd();
    }

    /**
     * Holder for template rows. Background rows use AiCutViewHolder with the same ids, so the
     * layouts both inflate must contain them.
     */
    public class TemplateViewHolder extends RecyclerView.ViewHolder {

        ImageView templateImage;
        CardView premiumCard, nonPremiumCard;
        TextView nonPremiumText;

        RelativeLayout progressLayout;
        ProgressBar downloadProgress;
        TextView progressText;

        public TemplateViewHolder(View itemView) {
            super(itemView);

            templateImage = itemView.findViewById(R.id.ivTemplateImage);
            premiumCard = itemView.findViewById(R.id.cvPremiumTemplate);
            nonPremiumCard = itemView.findViewById(R.id.cvNonPremiumTemplate);
            nonPremiumText = itemView.findViewById(R.id.tvNonPremium);
            progressLayout = itemView.findViewById(R.id.rlProgress);
            downloadProgress = itemView.findViewById(R.id.downloadProgressBar);
            progressText = itemView.findViewById(R.id.tvProgress);
        }
    }

    /**
     * Sticker holder. findViewById returns null for an id missing from the inflated layout, and
     * binding would then fail on first use of that view.
     */
    public class StickerViewHolder extends RecyclerView.ViewHolder {

        TextView detailsText, titleText, nonPremiumText;
        CardView nonPremiumCard, premiumCard;
        ImageView bannerImage;

        RelativeLayout progressLayout;
        ProgressBar downloadProgress;
        TextView progressText;

        public StickerViewHolder(View itemView) {
            super(itemView);
            detailsText = itemView.findViewById(R.id.tvDetails);
            titleText = itemView.findViewById(R.id.tvTittle);
            nonPremiumCard = itemView.findViewById(R.id.cvNonPremium);
            premiumCard = itemView.findViewById(R.id.cvPremium);
            bannerImage = itemView.findViewById(R.id.ivBanner);
            nonPremiumText = itemView.findViewById(R.id.tvNonPremium);
            progressLayout = itemView.findViewById(R.id.rlProgress);
            downloadProgress = itemView.findViewById(R.id.downloadProgressBar);
            progressText = itemView.findViewById(R.id.tvProgress);
        }
    }

    /**
     * Pattern holder with the same ids as StickerViewHolder, since both are inflated from the same
     * layouts.
     */
    public class PatternViewHolder extends RecyclerView.ViewHolder {

        TextView detailsText, titleText, nonPremiumText;
        CardView nonPremiumCard, premiumCard;
        ImageView bannerImage;

        RelativeLayout progressLayout;
        ProgressBar downloadProgress;
        TextView progressText;

        public PatternViewHolder(View itemView) {
            super(itemView);
            detailsText = itemView.findViewById(R.id.tvDetails);
            titleText = itemView.findViewById(R.id.tvTittle);
            nonPremiumCard = itemView.findViewById(R.id.cvNonPremium);
            premiumCard = itemView.findViewById(R.id.cvPremium);
            bannerImage = itemView.findViewById(R.id.ivBanner);
            nonPremiumText = itemView.findViewById(R.id.tvNonPremium);
            progressLayout = itemView.findViewById(R.id.rlProgress);
            downloadProgress = itemView.findViewById(R.id.downloadProgressBar);
            progressText = itemView.findViewById(R.id.tvProgress);
        }
    }

    /**
     * Collage holder: topImage is the overlay banner and progressBar the circular download bar;
     * the tap is wired on parentLayout, not the item view.
     */
    public class CollageViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView downloadIcon;
        ImageView premiumIcon;
        CircularProgressBar progressBar;
        RelativeLayout parentLayout;
        ImageView topImage;

        public CollageViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.ivCollageIMg);
            downloadIcon = itemView.findViewById(R.id.ivDownload);
            premiumIcon = itemView.findViewById(R.id.ivPremium);
            progressBar = itemView.findViewById(R.id.progressBar);
            parentLayout = itemView.findViewById(R.id.rlParent);
            topImage = itemView.findViewById(R.id.ivTopImg);
        }
    }

    /**
     * Background holder. Outside the home screen it is also inflated from item_ai_cut_festival,
     * which must carry the same ids.
     */
    public class AiCutViewHolder extends RecyclerView.ViewHolder {
        ImageView templateImage;
        CardView premiumCard, nonPremiumCard;
        TextView nonPremiumText;
        RelativeLayout progressLayout;
        ProgressBar downloadProgress;
        TextView progressText;

        public AiCutViewHolder(View itemView) {
            super(itemView);

            templateImage = itemView.findViewById(R.id.ivTemplateImage);
            premiumCard = itemView.findViewById(R.id.cvPremiumTemplate);
            nonPremiumCard = itemView.findViewById(R.id.cvNonPremiumTemplate);
            nonPremiumText = itemView.findViewById(R.id.tvNonPremium);
            progressLayout = itemView.findViewById(R.id.rlProgress);
            downloadProgress = itemView.findViewById(R.id.downloadProgressBar);
            progressText = itemView.findViewById(R.id.tvProgress);
        }
    }
}
