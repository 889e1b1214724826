/*
 * Fills a RecyclerView with sticker packs and handles downloading and using them. When mode is 0
 * and the user is not subscribed, a null entry is put first in the list and drawn as a store
 * banner. Each other row shows the pack's banner, title and description, and picks which of two
 * cards to show from the subscription state, the premium flag and the description's ads marker.
 * Tapping the non-premium card either hands an already unpacked pack to the listener, or fetches
 * its zip through DownloadZip, sometimes after a reward video, and UnzipTask then extracts it. The
 * static Constants.is_Sticker_Click flag is shared across rows and locks every row's clicks while
 * a download or unzip is running.
 */
package draravex.instamag.photo.collage.maker.grid.shop.adapter;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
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

/**
 * Items are SubCategoryData, except for the optional null banner entry at position 0, and the row
 * view type comes from that null check.
 */
public class StickerLoadAdapter extends RecyclerView.Adapter<StickerLoadAdapter.ViewHolder> {

    Context context;
    /**
     * Raw list holding SubCategoryData plus an optional null, so every read casts to
     * SubCategoryData.
     */
    List items;
    OnStickerUseListener listener;
    /**
     * Passed through unchanged to DownloadActivity as the "activityName" extra.
     */
    String activityName;
    /**
     * Only mode 0 adds the subscription banner row.
     */
    int mode;

    /**
     * DownloadActivity is started from this fragment, so its result with DOWNLOADED_REQUEST_CODE
     * is delivered to the fragment.
     */
    private Fragment fragment;


    Utils utils = new Utils();

    /**
     * The given list is the one stored, so inserting the banner changes the caller's list too, and
     * it must allow add.
     */
    public StickerLoadAdapter(Context context, int mode, String activityName, Fragment fragment, List<SubCategoryData> items, OnStickerUseListener listener) {
        this.context = context;
        this.mode = mode;
        this.activityName = activityName;
        this.fragment=fragment;
        this.items = items;
        this.listener = listener;
        // A null entry at the top stands for the store banner shown to non-subscribers
        if (this.mode == 0 && !IAPPrfs.isUserSubscribed(context)) {
            this.items.add(0, null);
        }
    }

    /**
     * onStickerSelect receives the pack title, not a file path. onStickerRewardVideoShowTask gets
     * the same file, position and holder that afterVideoTaskComplete takes, so the listener can
     * start the download once the video has been shown.
     */
    public static interface OnStickerUseListener {
        void onStickerSelect(String stickerPath);

        void onStickerRewardVideoShowTask(File file, int position, StickerLoadAdapter.ViewHolder holder);

    }


    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both view types inflate the same layout, and ViewHolder hides the details section for
        // the banner type.
        View view = LayoutInflater.from(context).inflate(R.layout.pattern_item, parent, false);
        return new ViewHolder(view, viewType);
    }

    /**
     * Downloads the pack zip from the item's getStickersImage URL under the name
     * "Sticker_Data.zip", which is where UnzipTask looks for it in the app files dir. The file
     * argument is the pack folder that the zip is extracted into.
     */
    private void downloadSticker(ViewHolder holder, int position, File file) {
        DownloadZip downloadZip = new DownloadZip(context, file, "Sticker_Data.zip", new DownloadZip.DownloadListener() {
            @Override
            public void onDownloadStart(boolean isOnline) {
                holder.progressLayout.setVisibility(View.VISIBLE);
                holder.itemView.setClickable(false);
                holder.nonPremiumCard.setClickable(false);
                // Locks clicks on every row, not just this one, until the download fails or
                // UnzipTask finishes.
                Constants.is_Sticker_Click = false;
            }

            @Override
            public void onProgressUpdate(int progress) {
                holder.progressBar.setProgress(progress);
                holder.progressText.setText(progress + "%");
                holder.progressBar.invalidate();
            }

            @Override
            public void onDownloadComplete(boolean isSuccess) {
                if (isSuccess) {
                    // Clicks stay locked on success, since UnzipTask's onPostExecute unlocks them
                    // once extraction ends.
                    new UnzipTask(file, position, holder.progressLayout, holder).execute();
                } else {
                    // On failure this undoes everything onDownloadStart did, so the row can be
                    // tapped again.
                    Constants.is_Sticker_Click = true;
                    holder.progressLayout.setVisibility(View.GONE);
                    holder.itemView.setClickable(true);
                    holder.nonPremiumCard.setClickable(true);
                    Toast.makeText(context, context.getString(R.string.strDownloadFailed), Toast.LENGTH_SHORT).show();
                }
            }
        });
        downloadZip.execute(((SubCategoryData) items.get(position)).getStickersImage());
    }


    /**
     * Entry point after the reward video, with i being the adapter position of the pack.
     */
    public void afterVideoTaskComplete(ViewHolder holder, File file, int i) {
        downloadSticker(holder, i, file);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Type 0 is the null banner entry, which only links to the billing screen.
        if (getItemViewType(position) == 0) {
            holder.banner.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.banner_store_screen));
            holder.banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, BillingActivity.class);
                    context.startActivity(intent);
                }
            });

        } else {
            // Subscribers never see premium gating. Otherwise a pack counts as premium when
            // getIsPremium equals "yes" in any letter case.
            boolean is_premium_visibility = IAPPrfs.isUserSubscribed(context) ? false : ((SubCategoryData) items.get(position)).getIsPremium().equalsIgnoreCase("yes");
            // The pack's extracted folder is filesDir/Sticker/<category>/<title>, both passed
            // through removeSpace. Whether it exists is what marks a pack as downloaded below.
            File file = new File(context.getFilesDir(), "Sticker" + "/" + Constants.removeSpace(((SubCategoryData) items.get(position)).getCategoryName())
                    + "/" + Constants.removeSpace(((SubCategoryData) items.get(position)).getTitle()));

            RequestOptions requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.pattern_sticker_placeholder)
                    .error(R.drawable.pattern_sticker_placeholder);

            GlideApp.with(context)
                    .load(((SubCategoryData) items.get(position)).getPrimaryBannerImage())
                    .apply(requestOptions)
                    .into(holder.banner);

            // Resets the icon first, because holders are recycled and might still carry the video
            // icon from another pack.
            holder.nonPremiumText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            holder.title.setText(((SubCategoryData) items.get(position)).getTitle());
            // The description is shown without the ads marker, while containsAds on the raw
            // description decides below whether the pack can be unlocked by a video.
            holder.details.setText(utils.removeContainsAds(((SubCategoryData) items.get(position)).getDescription()));
            // Three cases: a premium pack with the ads marker gets the download card, plus a video
            // icon until it is downloaded. A premium pack without the marker gets only the premium
            // card. A non-premium pack gets the download card.
            if (is_premium_visibility) {
                if (utils.containsAds(((SubCategoryData) items.get(position)).getDescription())) {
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
            // The download card is tinted accent with white text once the pack folder exists, and
            // uses the muted colours before that.
            if (file.exists()) {
                holder.nonPremiumCard.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorAccent)));
                holder.nonPremiumText.setTextColor(ContextCompat.getColor(context, R.color.white));
            } else {
                holder.nonPremiumCard.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.fontColor)));
                holder.nonPremiumText.setTextColor(ContextCompat.getColor(context, R.color.newSubFooter));

            }

            // Tapping the row opens DownloadActivity with this item as a Parcelable extra, so
            // SubCategoryData must be Parcelable or the cast fails.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!Constants.is_Sticker_Click) {
                        Toast.makeText(context, R.string.strPleaseWait, Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent=new Intent(fragment.getContext(), DownloadActivity.class);
                        intent.putExtra("selectedModel", (Parcelable) items.get(position));
                        intent.putExtra("type", "Sticker");
                        intent.putExtra("activityName", activityName);
                        fragment.startActivityForResult(intent, Constants.DOWNLOADED_REQUEST_CODE);
                    }
                }
            });

            // Order of checks: the global click lock, then an already extracted pack is used at
            // once, then internet is required, and only then is the download or the ad dialog
            // chosen.
            holder.nonPremiumCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!Constants.is_Sticker_Click) {
                        Toast.makeText(context, R.string.strPleaseWait, Toast.LENGTH_SHORT).show();
                    } else {
                        if (file.exists()) {
                            if (listener != null) {
                                listener.onStickerSelect(((SubCategoryData) items.get(position)).getTitle());
                            }
                        } else {
                            if (Utils.checkInternet(context)) {
                                // Downloads straight away when the pack has no ads marker or is
                                // not premium-gated for this user. Otherwise the ad dialog offers
                                // a video or the billing screen.
                                if (!utils.containsAds(((SubCategoryData) items.get(position)).getDescription()) || !is_premium_visibility) {
                                    downloadSticker(holder, position, file);
                                } else {
                                    utils.watchAdDialog(context, new Utils.onWatchAdsDialogListener() {
                                        @Override
                                        public void onDialogCreate(Dialog dialog, ImageView imageView) {
                                            GlideApp.with(context)
                                                    .load(((SubCategoryData) items.get(position)).getPrimaryBannerImage())
                                                    .placeholder(R.drawable.pattern_sticker_placeholder)
                                                    .error(R.drawable.pattern_sticker_placeholder)
                                                    .apply(requestOptions)
                                                    .into(imageView);
                                        }

                                        @Override
                                        public void onWatchAdsClicked(Dialog dialog) {
                                            // The dialog is dismissed before the listener runs,
                                            // and the download itself only starts when
                                            // afterVideoTaskComplete is called.
                                            dialog.dismiss();
                                            if (listener != null) {
                                                listener.onStickerRewardVideoShowTask(file, position, holder);
                                            }
                                        }

                                        @Override
                                        public void onPremiumClicked(Dialog dialog) {
                                            Intent intent = new Intent(context, BillingActivity.class);
                                            context.startActivity(intent);
                                        }

                                        @Override
                                        public void onDialogClosed(Dialog dialog) {
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            } else {
                                Toast.makeText(context, context.getString(R.string.strCheckInternet), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            });

            // The premium card always leads to the billing screen, with no download path.
            holder.premiumCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, BillingActivity.class);
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the null banner entry when one was inserted.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) == null ? 0 : 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, details;
        CardView nonPremiumCard, premiumCard;
        ImageView banner;
        TextView nonPremiumText;
        RelativeLayout progressLayout, detailsLayout;
        ProgressBar progressBar;
        TextView progressText;

        public ViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            details = itemView.findViewById(R.id.tvDetails);
            title = itemView.findViewById(R.id.tvTittle);
            nonPremiumCard = itemView.findViewById(R.id.cvNonPremium);
            premiumCard = itemView.findViewById(R.id.cvPremium);
            banner = itemView.findViewById(R.id.ivBanner);
            nonPremiumText = itemView.findViewById(R.id.tvNonPremium);
            progressLayout = itemView.findViewById(R.id.rlProgress);
            progressBar = itemView.findViewById(R.id.downloadProgressBar);
            detailsLayout = itemView.findViewById(R.id.rlDetails);
            progressText = itemView.findViewById(R.id.tvProgress);

            // Only pack rows (type 1) show the title and description section.
            if (viewType == 1) {
                detailsLayout.setVisibility(View.VISIBLE);
            } else {
                detailsLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Extracts the downloaded archive into the pack folder off the main thread, then restores the
     * row's clickable state on the main thread.
     */
    private class UnzipTask extends AsyncTask<Void, Void, Boolean> {
        File zipFile;
        RelativeLayout progressLayout;
        int position;
        ViewHolder holder;

        public UnzipTask(File zipFile, int position, RelativeLayout progressLayout, ViewHolder holder) {
            this.zipFile = zipFile;
            this.progressLayout = progressLayout;
            this.position = position;
            this.holder = holder;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // Same file name that downloadSticker passes to DownloadZip.
                String zipPath = context.getFilesDir() + "/Sticker_Data.zip";
                File archive = new File(zipPath);

                if (archive.exists()) {
                    try {
                        // Extracts into the pack folder, creating it first when it does not exist
                        // yet.
                        if (zipFile.exists()) {
                            ZipHelper.unzipFile(archive, zipFile.getPath());
                        } else {
                            if (zipFile.mkdirs()) {
                                ZipHelper.unzipFile(archive, zipFile.getPath());
                            }
                        }
                        // The shared archive is removed after extraction, so the next pack
                        // download starts from a fresh file of the same name.
                        archive.delete();
                        return true;
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A partly extracted folder is removed, so onBindViewHolder's
                        // file.exists() check does not treat the pack as downloaded.
                        Utils.deleteRecursive(zipFile);
                    }
                } else {
                    return false;
                }
                // Reached only after an IOException, so the failure toast is shown.
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                Utils.deleteRecursive(zipFile);
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Clicks are unlocked and the progress overlay is hidden whatever the result.
            Constants.is_Sticker_Click = true;
            holder.itemView.setClickable(true);
            holder.nonPremiumCard.setClickable(true);
            progressLayout.setVisibility(View.GONE);
            if (aBoolean) {
                // Rebinds the row so it picks up the downloaded styling and drops the video icon
                // now that the folder exists.
                notifyItemChanged(position, false);
                if (listener != null) {
                    // A freshly downloaded pack is selected right away, the same as tapping an
                    // already downloaded one.
                    listener.onStickerSelect(((SubCategoryData) items.get(position)).getTitle());
                }
            } else {
                Toast.makeText(context, context.getString(R.string.strDownloadFailed), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
