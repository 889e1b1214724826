/*
 * Lists downloadable pattern packs in a RecyclerView, showing each pack's banner, title and
 * description, and a card whose look and click action depend on three things: whether the pack's
 * folder already exists in app storage, whether the user is subscribed, and the item's premium and
 * ads flags. Tapping a row opens DownloadActivity for a result through the fragment. Tapping the
 * non-premium card does one of three things: it hands an already downloaded pack to the listener,
 * it shows a watch-ad dialog, or it starts downloadPattern. downloadPattern fetches
 * Pattern_Data.zip with DownloadZip, and UnzipTask then extracts it into the pack folder and
 * selects the pack. The static Constants.is_Pattern_Click flag is cleared when a download starts
 * and set again when the download fails or the unzip ends. The row and non-premium click handlers
 * refuse to act while that flag is false.
 */
package draravex.instamag.photo.collage.maker.grid.shop.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Parcelable;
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
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import draravex.instamag.photo.collage.maker.grid.R;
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

public class PatternLoadAdapter extends RecyclerView.Adapter<PatternLoadAdapter.ViewHolder> {

    Context context;
    /**
     * Raw list of SubCategoryData, so every read casts the element back to SubCategoryData.
     */
    List subCategories;
    private Fragment fragment;
    /**
     * Instance used for the ads marker checks on descriptions and for the watch-ad dialog;
     * checkInternet and deleteRecursive are called statically instead.
     */
    Utils utils = new Utils();
    String activityName;
    /**
     * May be null, so every callback site checks it before calling.
     */
    OnPatternUseListener listener;

    /**
     * The fragment is what starts DownloadActivity for a result, so that result is delivered to
     * the fragment with DOWNLOADED_REQUEST_CODE.
     */
    public PatternLoadAdapter(Context context, String activityName, Fragment fragment, List<SubCategoryData> subCategories, OnPatternUseListener onPatternUseListener) {
        this.context = context;
        this.fragment = fragment;
        this.activityName = activityName;
        this.subCategories = subCategories;
        this.listener = onPatternUseListener;
    }

    @Override
    public PatternLoadAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new PatternLoadAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.pattern_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(PatternLoadAdapter.ViewHolder holder, int position) {
        // Subscribed users see every item as free; for everyone else an item is premium when
        // getIsPremium equals "yes", ignoring case.
        boolean isDrawablePremiumContain;
        if (IAPPrfs.isUserSubscribed(context)) {
            isDrawablePremiumContain = false;
        } else {
            isDrawablePremiumContain = ((SubCategoryData) subCategories.get(position)).getIsPremium().equalsIgnoreCase("yes");
        }
        // The pack folder is filesDir/Pattern/<category>/<title>, with both names passed through
        // Constants.removeSpace; whether it exists is the only test for "downloaded" in binding
        // and clicks.
        final File file = new File(context.getFilesDir(), "Pattern/" + Constants.removeSpace(((SubCategoryData) subCategories.get(position)).getCategoryName()) + "/" + Constants.removeSpace(((SubCategoryData) subCategories.get(position)).getTitle()));

        // These options are reused later for the preview image in the ad dialog.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.pattern_sticker_placeholder)
                .error(R.drawable.pattern_sticker_placeholder);
        GlideApp.with(context).load(((SubCategoryData) subCategories.get(position)).getPrimaryBannerImage()).apply(options).into(holder.bannerImage);

        // Holders are recycled, so a video icon set by an earlier binding is cleared first.
        holder.nonPremiumText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        holder.titleText.setText(((SubCategoryData) subCategories.get(position)).getTitle());
        // The ads marker is stripped for display, while containsAds still reads the raw
        // description to decide whether an ad is required.
        holder.detailsText.setText(utils.removeContainsAds(((SubCategoryData) subCategories.get(position)).getDescription()));
        // Premium items with the ads marker get the non-premium card, which shows a video icon
        // until the pack is downloaded. Premium items without the marker show only the premium
        // card. Free items show the non-premium card.
        if (isDrawablePremiumContain) {
            if (utils.containsAds(((SubCategoryData) subCategories.get(position)).getDescription())) {
                holder.nonPremiumCard.setVisibility(View.VISIBLE);
                holder.premiumCard.setVisibility(View.GONE);
                if (file.exists()) {
                    holder.nonPremiumText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                } else {
                    holder.nonPremiumText.setCompoundDrawablesWithIntrinsicBounds(context.getDrawable(R.drawable.ic_video), null, null, null);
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
        // Colouring depends only on the folder existing: accent background with white text when
        // downloaded, fontColor with newSubFooter text when not.
        if (file.exists()) {
            holder.nonPremiumCard.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorAccent)));
            holder.nonPremiumText.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            holder.nonPremiumCard.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.fontColor)));
            holder.nonPremiumText.setTextColor(ContextCompat.getColor(context, R.color.newSubFooter));
        }

        // Effectively final copy so the anonymous click listener can read it.
        boolean finalIsDrawablePremiumContain = isDrawablePremiumContain;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While any download or unzip in this adapter is running, the static flag is
                // false, and taps only show a please-wait toast.
                if (!Constants.is_Pattern_Click) {
                    Toast.makeText(context, R.string.strPleaseWait, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(fragment.getContext(), DownloadActivity.class);
                // The item is sent as a Parcelable, so SubCategoryData has to implement Parcelable
                // or this cast throws ClassCastException.
                intent.putExtra("selectedModel", (Parcelable) subCategories.get(position));
                intent.putExtra("type", "Pattern");
                intent.putExtra("activityName", activityName);
                fragment.startActivityForResult(intent, Constants.DOWNLOADED_REQUEST_CODE);

            }
        });


        holder.nonPremiumCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Constants.is_Pattern_Click) {
                    Toast.makeText(context, R.string.strPleaseWait, Toast.LENGTH_SHORT).show();
                    return;
                }
                // A downloaded pack is selected at once, with no network check.
                if (file.exists()) {
                    if (listener != null) {
                        listener.onPatternSelect((SubCategoryData) subCategories.get(position), position);
                    }
                } else {
                    if (Utils.checkInternet(context)) {
                        // Only a premium item with the ads marker, for a non-subscriber, is gated
                        // behind the ad dialog; every other undownloaded item downloads directly.
                        if (utils.containsAds(((SubCategoryData) subCategories.get(position)).getDescription()) && finalIsDrawablePremiumContain) {
                            utils.watchAdDialog(context, new Utils.onWatchAdsDialogListener() {
                                @Override
                                public void onDialogCreate(Dialog alertDialog, ImageView preview) {
                                    GlideApp.with(context).load(((SubCategoryData) subCategories.get(position)).getPrimaryBannerImage()).placeholder(R.drawable.pattern_sticker_placeholder).error(R.drawable.pattern_sticker_placeholder).apply(options).into(preview);
                                }

                                @Override
                                public void onDialogClosed(Dialog alertDialog) {
                                    alertDialog.dismiss();
                                }

                                @Override
                                public void onWatchAdsClicked(Dialog alertDialog) {
                                    alertDialog.dismiss();
                                    if (listener != null) {
                                        // The listener receives the folder, position and holder,
                                        // which are the same arguments afterVideoTaskComplete
                                        // takes to start the download.
                                        listener.onPatternRewardVideoShowTask(file, position, holder);
                                    }
                                }

                                @Override
                                public void onPremiumClicked(Dialog alertDialog) {
                                    // Opens billing without dismissing the dialog.
                                    Intent intent = new Intent(context, BillingActivity.class);
                                    context.startActivity(intent);
                                }
                            });
                        } else {
                            downloadPattern(holder, file, position);
                        }
                    } else {
                        Toast.makeText(context, context.getString(R.string.strCheckInternet), Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

        // The premium card always opens billing and ignores the busy flag.
        holder.premiumCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, BillingActivity.class);
                context.startActivity(intent);
            }
        });
    }

    /**
     * DownloadZip fetches the item's getStickersImage URL under the name Pattern_Data.zip.
     * onDownloadStart makes the row and card unclickable and clears the flag. A failed download
     * restores all three at once, while a successful one leaves them disabled until UnzipTask's
     * onPostExecute.
     */
    private void downloadPattern(PatternLoadAdapter.ViewHolder holder, File file, int position) {
        new DownloadZip(context, file, "Pattern_Data.zip", new DownloadZip.DownloadListener() {
            @Override
            public void onDownloadStart(boolean isDownloading) {
                holder.progressLayout.setVisibility(View.VISIBLE);
                holder.nonPremiumCard.setClickable(false);
                holder.itemView.setClickable(false);
                Constants.is_Pattern_Click = false;
            }

            @Override
            public void onDownloadComplete(boolean isDownloadSuccess) {
                if (isDownloadSuccess) {
                    new UnzipTask(file, position, holder.progressLayout, holder).execute();
                } else {
                    Constants.is_Pattern_Click = true;
                    holder.progressLayout.setVisibility(View.GONE);
                    holder.nonPremiumCard.setClickable(true);
                    holder.itemView.setClickable(true);
                    Toast.makeText(context, context.getString(R.string.strDownloadFailed), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onProgressUpdate(int progress) {
                // The raw value is shown as a percentage, for example 42 becomes "42%".
                holder.progressBar.setProgress(progress);
                holder.progressText.setText(progress + "%");
                holder.progressBar.invalidate();
            }
        }).execute(((SubCategoryData) subCategories.get(position)).getStickersImage());
    }

    /**
     * Public entry point that starts the same download after a rewarded video.
     */
    public void afterVideoTaskComplete(PatternLoadAdapter.ViewHolder holder, File file, int position){
        downloadPattern(holder, file, position);
    }

    @Override
    public int getItemCount() {
        return subCategories.size();
    }

    /**
     * Looks up the row's views once per inflated layout, so binding does not search the view tree
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView bannerImage;
        TextView detailsText, titleText, nonPremiumText;
        CardView nonPremiumCard, premiumCard;
        RelativeLayout progressLayout;
        ProgressBar progressBar;
        TextView progressText;

        public ViewHolder(View itemView) {
            super(itemView);
            detailsText = (TextView) itemView.findViewById(R.id.tvDetails);
            titleText = (TextView) itemView.findViewById(R.id.tvTittle);
            nonPremiumCard = (CardView) itemView.findViewById(R.id.cvNonPremium);
            premiumCard = (CardView) itemView.findViewById(R.id.cvPremium);
            bannerImage = (ImageView) itemView.findViewById(R.id.ivBanner);
            nonPremiumText = (TextView) itemView.findViewById(R.id.tvNonPremium);
            progressLayout = (RelativeLayout) itemView.findViewById(R.id.rlProgress);
            progressBar = (ProgressBar) itemView.findViewById(R.id.downloadProgressBar);
            progressText = (TextView) itemView.findViewById(R.id.tvProgress);
        }
    }

    // Extracts the downloaded Pattern_Data.zip into the pattern's folder
    private class UnzipTask extends AsyncTask<Void, Void, Boolean> {

        File file;
        RelativeLayout progressLayout;
        int position;
        ViewHolder holder;

        public UnzipTask(File file, int position, RelativeLayout progressLayout, ViewHolder holder) {
            this.file = file;
            this.progressLayout = progressLayout;
            this.position = position;
            this.holder = holder;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // Reads the archive name that downloadPattern passes to DownloadZip, from the app
                // files directory.
                String zipFilePath = context.getFilesDir() + "/Pattern_Data.zip";
                final File zipFile = new File(zipFilePath);
                // If the archive is missing, no branch returns true, so the method falls through
                // to false and the failure toast is shown.
                if (zipFile.exists()) {
                    try {
                        if (file.exists()) {
                            ZipHelper.unzipFile(zipFile, file.getPath());
                        } else {
                            boolean isCreated = file.mkdirs();
                            if (isCreated) {
                                ZipHelper.unzipFile(zipFile, file.getPath());
                            }
                        }
                        zipFile.delete();
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A partly extracted folder is removed so that file.exists() does not
                        // later mark the pack as downloaded.
                        Utils.deleteRecursive(file);
                        return false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Runs on the main thread and re-enables clicks and the busy flag whether extraction
            // succeeded or not.
            Constants.is_Pattern_Click = true;
            holder.nonPremiumCard.setClickable(true);
            holder.itemView.setClickable(true);
            progressLayout.setVisibility(View.GONE);
            if (aBoolean) {
                // Rebinds the row so it picks up the downloaded colours, then selects the new pack
                // through the listener straight away.
                notifyItemChanged(position, false);
                if (listener != null) {
                    listener.onPatternSelect((SubCategoryData) subCategories.get(position), position);
                }
            } else {
                Toast.makeText(context, context.getString(R.string.strDownloadFailed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Callbacks to the host: one selects a ready pack, the other asks it to show a rewarded video
     * before downloading.
     */
    public interface OnPatternUseListener {
        void onPatternSelect(SubCategoryData pattern, int position);

        void onPatternRewardVideoShowTask(File file, int position, PatternLoadAdapter.ViewHolder holder);
    }

}
