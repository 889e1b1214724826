/*
 * Shows a grid of downloadable collage templates and decides, per row, whether tapping it opens
 * billing, uses an already extracted template, starts a download, or first asks the user to watch
 * a rewarded video. A template counts as downloaded when its directory under filesDir exists. A
 * download runs through DownloadZip and then UnzipTask, which extracts the archive into that
 * directory and reports the result through OnTemplateUseListener. The static
 * Constants.is_Template_Click flag is shared across rows: it is cleared when a download starts and
 * set again when it fails or extraction finishes, so only one template downloads at a time.
 */
package draravex.instamag.photo.collage.maker.grid.shop.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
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

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.iap.BillingActivity;
import draravex.instamag.photo.collage.maker.grid.iap.IAPPrfs;
import draravex.instamag.photo.collage.maker.grid.shop.model.SubCategoryData;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;
import draravex.instamag.photo.collage.maker.grid.utils.DownloadZip;
import draravex.instamag.photo.collage.maker.grid.utils.GlideApp;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;
import draravex.instamag.photo.collage.maker.grid.utils.ZipHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TemplateLoadAdapter extends RecyclerView.Adapter<TemplateLoadAdapter.ViewHolder> {

    Context context;
    /**
     * Raw list of SubCategoryData, cast at each use; the constructor guarantees it is never null.
     */
    List items;
    OnTemplateUseListener listener;

    Utils utils = new Utils();

    public TemplateLoadAdapter(Context context, List<SubCategoryData> list, OnTemplateUseListener onTemplateUseListener) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount and items.get never see null.
        if (list == null) {
            list = new ArrayList<>();
        }
        this.items = list;
        this.listener = onTemplateUseListener;
    }

    /**
     * The host gets the extracted directory path in onTemplateSelect; after a rewarded video it is
     * expected to call afterVideoTaskComplete with the file, position and holder it was given.
     */
    public interface OnTemplateUseListener {
        void onTemplateSelect(SubCategoryData pack, String filePath, int position);

        void onTemplateRewardVideoShowTask(File file, int position, ViewHolder holder);
    }

    @Override
    public int getItemCount() {
        List list = this.items;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false lets the row use the parent's layout params
        // while RecyclerView adds it.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.template_load_item, viewGroup, false));
    }

    /**
     * premiumCard is the locked badge, nonPremiumCard the free or video badge, and the progress
     * views cover the row while it downloads.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        CardView premiumCard;
        CardView nonPremiumCard;
        TextView nonPremiumText;
        ImageView thumbnail;
        RelativeLayout progressLayout;
        TextView progressText;
        ProgressBar progressBar;
        public ViewHolder(View view) {
            super(view);
            this.thumbnail = (ImageView) view.findViewById(R.id.ivTemplateImage);
            this.premiumCard = (CardView) view.findViewById(R.id.cvPremiumTemplate);
            this.nonPremiumCard = (CardView) view.findViewById(R.id.cvNonPremiumTemplate);
            this.nonPremiumText = (TextView) view.findViewById(R.id.tvNonPremium);
            this.progressLayout = (RelativeLayout) view.findViewById(R.id.rlProgress);
            this.progressBar = (ProgressBar) view.findViewById(R.id.downloadProgressBar);
            this.progressText = (TextView) view.findViewById(R.id.tvProgress);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        // A subscription overrides everything; otherwise a pack is premium when getIsPremium
        // matches "yes" ignoring case, so "YES" also counts.
        boolean isPremiumAds;
        if (IAPPrfs.isUserSubscribed(context)) {
            isPremiumAds = false;
        } else {
            isPremiumAds = ((SubCategoryData) items.get(i)).getIsPremium().equalsIgnoreCase("yes");
        }

        // Held in a one-element array so the click lambda and the anonymous listeners can capture
        // it. The directory filesDir/Template/<category>/<title>, spaces removed as in the home and
        // festival rows, existing is what marks a template as downloaded throughout this adapter.
        final File[] file = {new File(context.getFilesDir(), "Template/" +
                Constants.removeSpace(((SubCategoryData) items.get(i)).getCategoryName()) + "/"
                + Constants.removeSpace(((SubCategoryData) items.get(i)).getTitle()))};

        // The same options object is reused for the preview image inside the watch-ad dialog.
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).
                placeholder(R.drawable.ic_placeholder).error(R.drawable.ic_placeholder);
        GlideApp.with(context).load(((SubCategoryData) this.items.get(i)).getIcon()).apply(options).into(viewHolder.thumbnail);

        // Recycled holders may still carry the video icon from another row, so it is cleared
        // first.
        viewHolder.nonPremiumText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        // Premium packs whose description contains ads get the free badge with a video icon until
        // downloaded; premium packs without ads show the locked badge; subscribed users and free
        // packs always get the free badge.
        if (isPremiumAds) {
            if (utils.containsAds(((SubCategoryData) items.get(i)).getDescription())) {
                viewHolder.nonPremiumCard.setVisibility(View.VISIBLE);
                viewHolder.premiumCard.setVisibility(View.GONE);

                if (file[0].exists()) {
                    viewHolder.nonPremiumText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                } else {
                    viewHolder.nonPremiumText.setCompoundDrawablesWithIntrinsicBounds(context.getDrawable(R.drawable.ic_video), null, null, null);
                }
            } else {
                viewHolder.nonPremiumText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                viewHolder.nonPremiumCard.setVisibility(View.GONE);
                viewHolder.premiumCard.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.nonPremiumCard.setVisibility(View.VISIBLE);
            viewHolder.premiumCard.setVisibility(View.GONE);
        }
        // The tint depends only on whether the directory exists, so it is applied even when the
        // locked badge is the visible one.
        if (file[0].exists()) {
            viewHolder.nonPremiumCard.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorAccent)));
            viewHolder.nonPremiumText.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            viewHolder.nonPremiumCard.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.fontColor)));
            viewHolder.nonPremiumText.setTextColor(ContextCompat.getColor(context, R.color.newSubFooter));
        }


        final boolean finalIsPremiumAds = isPremiumAds;
        viewHolder.itemView.setOnClickListener(view -> {
            // While another download is running the flag is false and every row only shows a wait
            // message.
            if (!Constants.is_Template_Click) {
                Toast.makeText(context, R.string.strPleaseWait, Toast.LENGTH_SHORT).show();
                return;
            }
            // Order matters: the locked badge wins over an existing download, and the internet
            // check is made only when the template is missing.
            if (viewHolder.premiumCard.getVisibility() == View.VISIBLE) {
                context.startActivity(new Intent(context, BillingActivity.class));
            } else if (file[0].exists()) {
                if (this.listener != null) {
                    listener.onTemplateSelect((SubCategoryData) items.get(i), file[0].getAbsolutePath(), i);
                }
            } else if (Utils.checkInternet(context)) {
                // finalIsPremiumAds is false for subscribers, so they skip the dialog and download
                // directly.
                if (utils.containsAds(((SubCategoryData) items.get(i)).getDescription()) && finalIsPremiumAds) {
                    utils.watchAdDialog(context, new Utils.onWatchAdsDialogListener() {
                        @Override
                        public void onDialogCreate(Dialog dialog, ImageView sticker_preview) {
                            // The preview is 270dp tall with a 16dp top margin; on a density of
                            // 2.0 these become 540 and 32 pixels.
                            int imgWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 270,
                                    context.getResources().getDisplayMetrics()
                            );
                            int topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                                    context.getResources().getDisplayMetrics()
                            );
                            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) sticker_preview.getLayoutParams();
                            marginLayoutParams.height = imgWidth;
                            marginLayoutParams.topMargin = topMargin;
                            sticker_preview.setLayoutParams(marginLayoutParams);
                            GlideApp.with(context).load(((SubCategoryData) items.get(i)).getIcon()).apply(options)
                                    .placeholder(R.drawable.pattern_sticker_placeholder)
                                    .error(R.drawable.pattern_sticker_placeholder).into(sticker_preview);
                        }

                        @Override
                        public void onDialogClosed(Dialog dialog) {
                            dialog.dismiss();
                        }

                        // The dialog is left open here while billing opens on top of it.
                        @Override
                        public void onPremiumClicked(Dialog dialog) {
                            context.startActivity(new Intent(context, BillingActivity.class));
                        }

                        @Override
                        public void onWatchAdsClicked(Dialog dialog) {
                            // The dialog closes before the host shows the video; the download
                            // starts only when the host calls back afterVideoTaskComplete.
                            dialog.dismiss();
                            if (listener != null) {
                                listener.onTemplateRewardVideoShowTask(file[0], i, viewHolder);
                            }
                        }
                    });
                } else {
                    startTemplateDownload(viewHolder, file[0], i);
                }
            } else {
                Toast.makeText(context, context.getString(R.string.strCheckInternet), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Runs the same download as the direct path, using the holder and directory captured when the
     * row was tapped.
     */
    public void afterVideoTaskComplete(ViewHolder viewHolder, File file, int i) {
        startTemplateDownload(viewHolder, file, i);
    }

    private void startTemplateDownload(ViewHolder viewHolder, File file, int i) {
        // DownloadZip gets the target directory and the archive name that UnzipTask later looks
        // for in filesDir.
        DownloadZip templateDownload = new DownloadZip(context, file, "Template_Data.zip", new DownloadZip.DownloadListener() {
            @Override
            public void onDownloadStart(boolean flag) {
                viewHolder.progressLayout.setVisibility(View.VISIBLE);
                // Disabling both the row and the shared flag blocks new taps on any row until
                // onDownloadComplete or UnzipTask restores them.
                viewHolder.itemView.setClickable(false);
                Constants.is_Template_Click = false;
            }

            @Override
            public void onDownloadComplete(boolean flag) {
                // On success the progress overlay stays up through extraction; on failure the
                // state is restored here, because UnzipTask never runs.
                if (flag) {
                    new UnzipTask(file, i, viewHolder.progressLayout, viewHolder).execute();
                } else {
                    Constants.is_Template_Click = true;
                    viewHolder.progressLayout.setVisibility(View.GONE);
                    viewHolder.itemView.setClickable(true);
                    Toast.makeText(context, context.getString(R.string.strDownloadFailed), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onProgressUpdate(int progress) {
                viewHolder.progressBar.setProgress(progress);
                // A progress of 42 shows as "42%" next to the bar.
                viewHolder.progressText.setText(progress + "%");
                viewHolder.progressBar.invalidate();
            }
        });
        // The archive URL comes from getStickersImage of the tapped item.
        templateDownload.execute(((SubCategoryData) items.get(i)).getStickersImage());
    }

    /**
     * Extraction runs off the main thread; onPostExecute then updates the row and notifies the
     * listener on the main thread.
     */
    private class UnzipTask extends AsyncTask<Void, Void, Boolean> {
        File file;
        RelativeLayout progressLayout;
        ViewHolder holder;
        int position;

        public UnzipTask(File file, int position, RelativeLayout progressLayout, ViewHolder viewHolder) {
            this.file = file;
            this.progressLayout = progressLayout;
            this.position = position;
            this.holder = viewHolder;
        }

        @Override
        protected Boolean doInBackground(Void... voidArr) {
            try {
                // This is the archive path, filesDir/Template_Data.zip, matching the name handed
                // to DownloadZip.
                String unzippedDir = context.getFilesDir() + "/Template_Data.zip";
                File zippedFile = new File(unzippedDir);
                // With no archive present the task returns false and the user sees the
                // download-failed message.
                if (!zippedFile.exists()) {
                    return false;
                }
                try {
                    // An existing directory is extracted into as it is; otherwise it is created
                    // first.
                    if (file.exists()) {
                        ZipHelper.unzipFile(zippedFile, file.getPath());
                    } else {
                        boolean mkdir = file.mkdirs();
                        if (mkdir) {
                            ZipHelper.unzipFile(zippedFile, file.getPath());
                        }
                    }
                    // The archive is removed after extraction, so only the directory is left to
                    // mark the template as downloaded.
                    zippedFile.delete();
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                    // Deleting the partly extracted directory keeps the existence check in
                    // onBindViewHolder from treating a broken template as downloaded.
                    Utils.deleteRecursive(file);
                    return false;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean bool) {
            // The flag and clickability are restored whether extraction succeeded or failed.
            Constants.is_Template_Click = true;
            holder.itemView.setClickable(true);
            progressLayout.setVisibility(View.GONE);
            if (bool) {
                // Rebinding the row makes it pick up the downloaded tint and lose the video icon,
                // and the template is then opened at once.
                notifyItemChanged(position, false);
                if (listener != null) {
                    listener.onTemplateSelect((SubCategoryData) items.get(position), file.getAbsolutePath(), position);
                }
            } else {
                Toast.makeText(context, context.getString(R.string.strDownloadFailed), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
