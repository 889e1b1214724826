/*
 * Lists downloadable font packs in a RecyclerView, led by a subscription banner for users without
 * a subscription, and moves each pack from locked or ad-gated through download and unzip to
 * selection. onBindViewHolder works out each row's premium state and whether its folder already
 * exists, then wires taps to billing, the download screen, a watch-ad dialog or startFontDownload.
 * startFontDownload runs DownloadZip and then UnzipTask, which rebinds the row and reports the
 * font through OnFontUseListener. The static Constants.is_Font_Click flag is shared by all rows:
 * it is cleared when a download starts and set again when it fails or unzipping ends, so taps on
 * any row are refused meanwhile. For ad-gated fonts the listener shows the video and is expected
 * to resume through afterVideoTaskComplete.
 */
package draravex.instamag.photo.collage.maker.grid.shop.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Parcelable;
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

public class FontLoadAdapter extends RecyclerView.Adapter<FontLoadAdapter.ViewHolder> {
    Context context;
    Fragment fragment;
    /**
     * Only the value 0 makes the constructor insert the banner row; onCreateViewHolder's parameter
     * of the same name is the row type, not this field.
     */
    int viewType;
    String activityName;
    /**
     * Raw list that holds SubCategoryData items plus at most one null at index 0 for the banner,
     * which is why getItemViewType tests for null and every use casts.
     */
    List subCategories;
    OnFontUseListener listener;
    Utils utils = new Utils();

    public FontLoadAdapter(Context context, String activityName, int viewType, Fragment fragment, List<SubCategoryData> subCategories, OnFontUseListener listener) {
        this.context = context;
        this.viewType = viewType;
        this.activityName = activityName;
        this.fragment = fragment;
        this.subCategories = subCategories;
        this.listener = listener;

        // Non-subscribers get a premium banner as the first item
        if (viewType == 0 && !IAPPrfs.isUserSubscribed(context)) {
            // Inserts into the caller's own list, since the reference is stored and not copied, so
            // the caller sees one extra leading null and every font position shifts up by one.
            this.subCategories.add(0, null);
        }
    }

    @Override
    public FontLoadAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // Row type 0 (from getItemViewType, a null entry) gets the banner layout, and any other
        // type gets the font row; the type is passed on so the holder looks up only that layout's
        // views.
        if (viewType == 0) {
            view = View.inflate(context, R.layout.font_banner_item, null);
        } else {
            view = View.inflate(context, R.layout.font_load_item, null);
        }
        return new FontLoadAdapter.ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(FontLoadAdapter.ViewHolder holder, final int position) {
        // Banner rows only open the billing screen; the rest of this method needs a non-null
        // SubCategoryData at position.
        if (getItemViewType(position) == 0) {
            holder.bannerImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.banner_font_screen));
            holder.bannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, BillingActivity.class);
                    context.startActivity(intent);
                }
            });
        } else {
            boolean premium;

            // Subscribers see every font as free. Otherwise the flag comes from the item's
            // isPremium text compared without case, so "YES" or "yes" gives true and anything else
            // gives false.
            if (IAPPrfs.isUserSubscribed(context)) {
                premium = false;
            } else {
                premium = ((SubCategoryData) subCategories.get(position)).getIsPremium().equalsIgnoreCase("yes") ? true : false;
            }

            // Each font unpacks into its own folder under filesDir/Font/<category>/<title>, with
            // both names passed through Constants.removeSpace; for a category "Script" and title
            // "Hand" that is filesDir/Font/Script/Hand. The existence of this folder is the only
            // sign that a font is downloaded.
            final File file = new File(context.getFilesDir(), "Font/" + Constants.removeSpace(((SubCategoryData) subCategories.get(position)).getCategoryName()) + "/" + Constants.removeSpace(((SubCategoryData) subCategories.get(position)).getTitle()));

            // Holders are recycled, so a video icon left from an earlier row is cleared here
            // before the premium branches decide whether to add it back.
            holder.nonPremiumText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ic_placeholder).error(R.drawable.ic_placeholder);
            GlideApp.with(context)
                    .load(((SubCategoryData) subCategories.get(position)).getPrimaryBannerImage())
                    .apply(requestOptions)
                    .into(holder.primaryThumb);

            GlideApp.with(context)
                    .load(((SubCategoryData) subCategories.get(position)).getIcon())
                    .into(holder.thumb);

            holder.titleText.setText(((SubCategoryData) subCategories.get(position)).getTitle());

            // Three outcomes: premium with ads in its description shows the free-style card,
            // marked with a video icon until downloaded; premium without ads shows the locked
            // premium card; non-premium shows the free-style card.
            if (premium) {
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

            // A downloaded font gets the accent tint and white text. When UnzipTask calls
            // notifyItemChanged, this branch turns the card's colour on its own.
            if (file.exists()) {
                holder.nonPremiumCard.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, (R.color.colorAccent))));
                holder.nonPremiumText.setTextColor(ContextCompat.getColor(context, R.color.white));
            } else {
                holder.nonPremiumCard.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.fontColor)));
                holder.nonPremiumText.setTextColor(ContextCompat.getColor(context, R.color.newSubFooter));
            }

            // Copied into an effectively final local so the anonymous click listener below can
            // read the premium decision.
            boolean finalPremium = premium;
            holder.premiumCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, BillingActivity.class);
                    context.startActivity(intent);
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // While a download is running the shared flag is false, so tapping any row
                    // only shows a wait message.
                    if (Constants.is_Font_Click) {
                        Intent intent = new Intent(fragment.getContext(), DownloadActivity.class);
                        intent.putExtra("selectedModel", (Parcelable) subCategories.get(position));
                        intent.putExtra("type", "Font");
                        intent.putExtra("activityName", activityName);
                        // Started from the fragment, not the context, so the result with
                        // DOWNLOADED_REQUEST_CODE comes back to that fragment; the cast needs
                        // SubCategoryData to be Parcelable.
                        fragment.startActivityForResult(intent, Constants.DOWNLOADED_REQUEST_CODE);
                    } else {
                        Toast.makeText(context, R.string.strPleaseWait, Toast.LENGTH_SHORT).show();
                    }
                }
            });

            holder.nonPremiumCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Constants.is_Font_Click) {
                        // Checks run in order: a visible premium card goes to billing, an existing
                        // folder selects the font, no internet shows a toast, an ad-gated premium
                        // font opens the watch-ad dialog, and anything else downloads straight
                        // away.
                        if (holder.premiumCard.getVisibility() == View.VISIBLE) {
                            Intent intent = new Intent(context, BillingActivity.class);
                            context.startActivity(intent);
                        } else if (file.exists()) {
                            if (listener != null)
                                listener.onFontSelect((SubCategoryData) subCategories.get(position));
                        } else {
                            if (Utils.checkInternet(context)) {
                                if (utils.containsAds(((SubCategoryData) subCategories.get(position)).getDescription()) && finalPremium) {
                                    utils.watchAdDialog(context, new Utils.onWatchAdsDialogListener() {
                                        @Override
                                        public void onDialogCreate(Dialog dialog, ImageView primaryBannerImage) {
                                            GlideApp.with(context)
                                                    .load(((SubCategoryData) subCategories.get(position)).getPrimaryBannerImage())
                                                    .placeholder(R.drawable.pattern_sticker_placeholder)
                                                    .error(R.drawable.pattern_sticker_placeholder)
                                                    .into(primaryBannerImage);
                                        }

                                        @Override
                                        public void onPremiumClicked(Dialog dialog) {
                                            Intent intent = new Intent(context, BillingActivity.class);
                                            context.startActivity(intent);
                                        }

                                        @Override
                                        public void onWatchAdsClicked(Dialog dialog) {
                                            // The dialog is closed before the listener takes over.
                                            // The listener gets the file, position and holder it
                                            // will need later to call afterVideoTaskComplete.
                                            dialog.dismiss();
                                            if (listener != null)
                                                listener.onFontRewardVideoShowTask(file, position, holder);
                                        }

                                        @Override
                                        public void onDialogClosed(Dialog dialog) {
                                            dialog.dismiss();
                                        }
                                    });
                                } else {
                                    startFontDownload(holder, position, file);
                                }
                            } else {
                                Toast.makeText(context, context.getString(R.string.strCheckInternet), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(context, R.string.strPleaseWait, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Locks this row and the shared click flag in onDownloadStart. On failure it undoes both and
     * shows a toast. On success it hands off to UnzipTask, which unlocks them itself.
     */
    private void startFontDownload(FontLoadAdapter.ViewHolder holder, final int position, final File file) {
        // "Font_Data.zip" is the name UnzipTask looks for directly under getFilesDir, so the two
        // must stay in step.
        new DownloadZip(context, file, "Font_Data.zip", new DownloadZip.DownloadListener() {
            @Override
            public void onDownloadStart(boolean success) {
                holder.progressLayout.setVisibility(View.VISIBLE);
                holder.itemView.setClickable(false);
                holder.nonPremiumCard.setClickable(false);
                Constants.is_Font_Click = false;
            }

            @Override
            public void onProgressUpdate(int progress) {
                holder.progressBar.setProgress(progress);
                // The progress value is shown as a plain percentage, so 42 reads "42%".
                holder.progressText.setText(progress + "%");
                holder.progressBar.invalidate();
            }

            @Override
            public void onDownloadComplete(boolean success) {
                if (success) {
                    new UnzipTask(file, position, holder.progressLayout, holder).execute();
                } else {
                    Constants.is_Font_Click = true;
                    holder.progressLayout.setVisibility(View.GONE);
                    holder.itemView.setClickable(true);
                    holder.nonPremiumCard.setClickable(true);
                    Toast.makeText(context, context.getString(R.string.strDownloadFailed), Toast.LENGTH_SHORT).show();
                }
            }
        }).execute(((SubCategoryData) subCategories.get(position)).getStickersImage());
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the banner inserted by the constructor and maps to row type 0; every
        // real font maps to 1.
        if (subCategories.get(position) == null) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        return subCategories.size();
    }

    /**
     * Unpacks the downloaded archive into the font's folder off the main thread, then restores the
     * row and selects the font on the main thread. It keeps the holder and position that were
     * current when the download began.
     */
    private class UnzipTask extends AsyncTask<Void, Void, Boolean> {
        File file;
        int position;
        RelativeLayout layout;
        FontLoadAdapter.ViewHolder holder;

        public UnzipTask(File file, int position, RelativeLayout layout, FontLoadAdapter.ViewHolder holder) {
            this.file = file;
            this.layout = layout;
            this.position = position;
            this.holder = holder;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // Always reads the single shared archive path, so two downloads at once would use
                // the same file; the shared click flag is what keeps downloads one at a time.
                String zipPath = context.getFilesDir() + "/Font_Data.zip";
                File zipFile = new File(zipPath);

                // If the zip is missing, the task reports failure.
                if (zipFile.exists()) {
                    try {
                        // An existing folder is unzipped into as it is; a missing one is created
                        // first, including the parent Font and category folders.
                        if (file.exists()) {
                            ZipHelper.unzipFile(zipFile, file.getPath());
                        } else {
                            if (file.mkdirs()) {
                                ZipHelper.unzipFile(zipFile, file.getPath());
                            }
                        }

                        // The archive is removed once unpacked, so the next download starts
                        // without a leftover file.
                        zipFile.delete();
                        return true;
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed unzip removes the partly filled folder. Otherwise file.exists()
                        // would be true and the broken font would later count as downloaded.
                        Utils.deleteRecursive(file);
                        return false;
                    }
                } else {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs for both outcomes, so clicks are never left disabled after the unzip step.
            Constants.is_Font_Click = true;
            holder.itemView.setClickable(true);
            holder.nonPremiumCard.setClickable(true);
            layout.setVisibility(View.GONE);

            if (result) {
                // Rebinding makes onBindViewHolder see the new folder, which drops the video icon
                // and applies the downloaded tint before the font is handed to the listener.
                notifyItemChanged(position);
                if (listener != null)
                    listener.onFontSelect((SubCategoryData) subCategories.get(position));
            } else {
                Toast.makeText(context, context.getString(R.string.strDownloadFailed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Entry point for the listener after a rewarded video. It takes the same file, position and
     * holder that onFontRewardVideoShowTask was given and starts the same download as a direct
     * tap.
     */
    public void afterVideoTaskComplete(ViewHolder holder, File file, int position) {
        startFontDownload(holder, position, file);
    }

    /**
     * Callback from the host screen: onFontSelect receives a font whose folder exists, and
     * onFontRewardVideoShowTask is asked to show an ad before the download.
     */
    public interface OnFontUseListener {
        void onFontSelect(SubCategoryData font);

        void onFontRewardVideoShowTask(File file, int position, ViewHolder holder);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView primaryThumb, thumb, bannerImage;
        TextView titleText, nonPremiumText, progressText;
        CardView nonPremiumCard, premiumCard;
        RelativeLayout progressLayout;
        ProgressBar progressBar;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            // Views from the other layout are never looked up and stay null, so binding code must
            // branch on the same row type.
            if (viewType == 1) {
                primaryThumb = (ImageView) itemView.findViewById(R.id.ivPrimaryThumb);
                thumb = (ImageView) itemView.findViewById(R.id.ivThumb);
                titleText = (TextView) itemView.findViewById(R.id.tvTittle);
                nonPremiumCard = (CardView) itemView.findViewById(R.id.cvNonPremiumFont);
                premiumCard = (CardView) itemView.findViewById(R.id.cvPremiumFont);
                nonPremiumText = (TextView) itemView.findViewById(R.id.tvNonPremium);
                progressLayout = (RelativeLayout) itemView.findViewById(R.id.rlProgress);
                progressBar = (ProgressBar) itemView.findViewById(R.id.downloadProgressBar);
                progressText = (TextView) itemView.findViewById(R.id.tvProgress);
            } else {
                bannerImage = (ImageView) itemView.findViewById(R.id.ivFontBanner);
            }
        }
    }
}
