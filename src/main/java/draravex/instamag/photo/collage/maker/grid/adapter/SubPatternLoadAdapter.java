/*
 * Shows pattern categories in a RecyclerView. Row 0 is a fixed store entry, and every other row is
 * a pattern that may need a download, a rewarded ad or a subscription before it can be picked. A
 * click either selects an already-extracted folder through the listener, opens the watch-ad dialog
 * or BillingActivity, or calls downloadPattern. downloadPattern fetches a zip and hands it to
 * UnzipTask, which extracts it into the row's folder, marks the row selected and rebinds the list.
 * The static Constants.is_Pattern_Click flag is cleared when a download starts and set again on
 * failure or after extraction, and while it is clear no row accepts a click.
 * afterRewardGrantedVideo takes the same four values that onRewardVideoShowTask hands out, hides
 * the badge and starts that download.
 */
package draravex.instamag.photo.collage.maker.grid.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.aicut.Views.CircularProgressBar;
import draravex.instamag.photo.collage.maker.grid.iap.BillingActivity;
import draravex.instamag.photo.collage.maker.grid.iap.IAPPrfs;
import draravex.instamag.photo.collage.maker.grid.shop.model.SubCategoryData;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;
import draravex.instamag.photo.collage.maker.grid.utils.DownloadZip;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;
import draravex.instamag.photo.collage.maker.grid.utils.ZipHelper;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class SubPatternLoadAdapter extends RecyclerView.Adapter<SubPatternLoadAdapter.ViewHolder> {
    /**
     * Raw list of SubCategoryData elements, filled from the constructor's typed list. Every read
     * casts back to SubCategoryData.
     */
    List subCategories;

    Context context;
    /**
     * Index of the highlighted row, or -1 for none. It is assigned only in UnzipTask.onPostExecute
     * after a successful extraction, and the constructor's argument of the same name does not set
     * it.
     */
    public int selectedPosition = -1;
    onPatternSubCategorySelectListener listener;
    /**
     * Instance helper that supplies containsAds and watchAdDialog for the per-row lock logic.
     */
    Utils utils = new Utils();

    public SubPatternLoadAdapter(Context context, int selectedPosition, List<SubCategoryData> subCategories, final onPatternSubCategorySelectListener listener) {
        this.context = context;
        this.subCategories = subCategories;
        this.listener = listener;
        // A preselected index is reported at once with isFirstTime true, before any row is bound.
        // The index must lie inside the list, or get throws.
        if (selectedPosition != -1) {
            if (listener != null) {
                listener.onPatternSelect(subCategories.get(selectedPosition), selectedPosition, true);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.adapter_pattern_load, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Without a connection it only shows a toast and no UI state changes. UnzipTask later looks
     * for the zip at getFilesDir()/Pattern_Data.zip, so the name passed here must match that path.
     */
    private void downloadPattern(final File file, final int position, final ViewHolder holder) {

        if (Utils.checkInternet(context)) {
            new DownloadZip(context, file, "Pattern_Data.zip", new DownloadZip.DownloadListener() {
                @Override
                public void onDownloadStart(boolean isStart) {
                    // The row swaps its download icon for a progress bar reset to 0, and the row
                    // stops accepting clicks until the download fails or extraction ends.
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.VISIBLE);

                    holder.progressBar.invalidate();
                    holder.progressBar.setProgress(0f);

                    holder.itemView.setClickable(false);

                    // The flag is static, so clearing it blocks clicks on every row, not just this
                    // one, until the failure branch or UnzipTask.onPostExecute sets it again.
                    Constants.is_Pattern_Click = false;

                }

                @Override
                public void onProgressUpdate(int progress) {
                    holder.progressBar.setProgress((float) progress);
                    holder.progressBar.invalidate();
                }

                @Override
                public void onDownloadComplete(boolean success) {
                    if (success) {
                        // Extraction runs off the main thread. The flag stays false until
                        // UnzipTask finishes.
                        new UnzipTask(file, position, holder.progressBar, holder).execute();
                    } else {
                        // On failure the flag, the download icon and clickability come back so the
                        // user can retry.
                        Constants.is_Pattern_Click = true;
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                        holder.itemView.setClickable(true);
                        Toast.makeText(context, context.getString(R.string.strDownloadFailed), Toast.LENGTH_SHORT).show();

                    }
                }
            }).execute(((SubCategoryData) subCategories.get(position)).getStickersImage());
        } else {
            Toast.makeText(context, context.getString(R.string.strCheckInternet), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Hides the badge and downloads right away. It skips the lock checks in onBindViewHolder, so
     * the caller decides that the reward was earned.
     */
    public void afterRewardGrantedVideo(final ImageView premiumImage, final File file, final int position, final ViewHolder holder) {
        premiumImage.setVisibility(View.GONE);
        downloadPattern(file, position, holder);

    }

    @Override
    public int getItemCount() {
        return subCategories.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Position 0 is never drawn as a pattern. It shows the plain square with no badges and
        // opens the store through onStoreSelect.
        if (position == 0) {
            holder.downloadIcon.setVisibility(View.GONE);
            holder.premiumIcon.setVisibility(View.GONE);
            holder.wrapSquareView.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.transparent)));
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.unSelected));

            holder.squareView.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.GONE);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onStoreSelect();
                    }
                }
            });

        } else {

            // Rows are highlighted by index, so the tint follows the position and not the data if
            // the list changes.
            if (selectedPosition == position) {
                holder.wrapSquareView.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorAccent)));
            } else {
                holder.wrapSquareView.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.transparent)));
            }

            // Subscribers see nothing locked. Otherwise an item is locked when getIsPremium equals
            // "yes" in any case, such as "YES".
            final boolean locked;
            if (IAPPrfs.isUserSubscribed(context)){
               locked=false;
            }else {
               locked =  ((SubCategoryData) subCategories.get(position)).getIsPremium().equalsIgnoreCase("yes");
            }



            // The row's folder is filesDir/Pattern/<category>/<title>, each part passed through
            // Constants.removeSpace. Whether that folder exists is the only test for "already
            // downloaded".
            final File file = new File(context.getFilesDir(), "Pattern/" + Constants.removeSpace(((SubCategoryData) subCategories.get(position)).getCategoryName()) + "/" + Constants.removeSpace(((SubCategoryData) subCategories.get(position)).getTitle()));

            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
            holder.squareView.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
            Glide.with(context).load(((SubCategoryData) subCategories.get(position)).getIcon()).placeholder(R.color.newLine).error(R.color.newLine).into(holder.imageView);

            // Both icons are reset to visible before the branches because holders are reused, and
            // an earlier bind may have hidden them.
            holder.downloadIcon.setVisibility(View.VISIBLE);
            holder.premiumIcon.setVisibility(View.VISIBLE);

            // Locked without ads shows the premium badge, plus the download icon only while the
            // folder is missing. For example, a locked, ad-free item already extracted shows the
            // badge alone.
            if (locked && !utils.containsAds(((SubCategoryData) subCategories.get(position)).getDescription())) {
                holder.premiumIcon.setImageDrawable(context.getDrawable(R.drawable.premium_icon));
                holder.premiumIcon.setVisibility(View.VISIBLE);

                if (file.exists()) {
                    holder.downloadIcon.setVisibility(View.GONE);
                } else {
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                }
            } else if (locked && utils.containsAds(((SubCategoryData) subCategories.get(position)).getDescription())) {
                    if (file.exists()) {
                        holder.premiumIcon.setVisibility(View.GONE);
                        holder.downloadIcon.setVisibility(View.GONE);
                    } else {
                        holder.premiumIcon.setVisibility(View.VISIBLE);
                        holder.downloadIcon.setVisibility(View.VISIBLE);


                        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_video);
                        drawable.setTint(context.getResources().getColor(R.color.drawableIconColor));

                        holder.premiumIcon.setImageDrawable(drawable);

                    }

            } else {
                // Unlocked items never show a badge and show the download icon only while the
                // folder is missing.
                if (file.exists()) {
                    holder.premiumIcon.setVisibility(View.GONE);
                    holder.downloadIcon.setVisibility(View.GONE);
                } else {
                    holder.premiumIcon.setVisibility(View.GONE);
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                }
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Blocks every row while a download or extraction is running anywhere.
                    if (!Constants.is_Pattern_Click) {
                        Toast.makeText(context, R.string.strPleaseWait, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // An unlocked item that is already extracted goes straight to the listener.
                    // selectedPosition and the highlight are not changed on this path.
                    if (file.exists() && !locked) {
                        if (listener != null) {
                            listener.onPatternSelect((SubCategoryData) subCategories.get(position), position, false);

                        }
                        return;
                    }


                    // Locked, ad-unlockable items that are already extracted are selected
                    // directly. Locked items without ads open BillingActivity even if their folder
                    // exists.
                    if (locked) {
                        if (utils.containsAds(((SubCategoryData) subCategories.get(position)).getDescription())) {
                            if (file.exists()) {
                                if (listener != null) {
                                    listener.onPatternSelect((SubCategoryData) subCategories.get(position), position, false);
                                }
                            } else {
                                // "Watch" dismisses the dialog and passes the holder, file and
                                // position to the host. "Premium" opens BillingActivity without
                                // dismissing. Closing only dismisses. On creation the item's
                                // banner image is loaded.
                                utils.watchAdDialog(context, new Utils.onWatchAdsDialogListener() {
                                    @Override
                                    public void onWatchAdsClicked(Dialog bottomSheetDialog) {
                                        bottomSheetDialog.dismiss();
                                        if (listener != null) {
                                            listener.onRewardVideoShowTask(holder.premiumIcon, file, position, holder);
                                        }
                                    }

                                    @Override
                                    public void onPremiumClicked(Dialog bottomSheetDialog) {
                                        Intent intent = new Intent(context, BillingActivity.class);
                                        context.startActivity(intent);

                                    }

                                    @Override
                                    public void onDialogClosed(Dialog bottomSheetDialog) {
                                        bottomSheetDialog.dismiss();

                                    }

                                    @Override
                                    public void onDialogCreate(Dialog bottomSheetDialog, ImageView bannerIv) {
                                        Glide.with(context)
                                                .load(((SubCategoryData) subCategories.get(position)).getPrimaryBannerImage())
                                                .placeholder(R.drawable.pattern_sticker_placeholder)
                                                .error(R.drawable.pattern_sticker_placeholder)
                                                .into(bannerIv);

                                    }
                                });
                            }

                        } else {
                            Intent intent = new Intent(context, BillingActivity.class);
                            context.startActivity(intent);
                        }
                    } else {
                        // An unlocked item with no folder yet starts its download directly.
                        downloadPattern(file, position, holder);
                    }
                }
            });

        }

    }

    /**
     * Extracts the downloaded zip into the row's folder on a background thread, then updates the
     * UI on the main thread.
     */
    private class UnzipTask extends AsyncTask<Void, Void, Boolean> {
        File folder;
        int position;
        CircularProgressBar progressBar;
        ViewHolder holder;

        public UnzipTask(File folder, int position, CircularProgressBar progressBar, ViewHolder holder) {
            this.folder = folder;
            this.position = position;
            this.progressBar = progressBar;
            this.holder = holder;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Runs whether extraction worked or not. It restores the global flag and the row's
            // clickability and hides the progress bar.
            Constants.is_Pattern_Click = true;
            this.progressBar.setVisibility(View.GONE);
            this.holder.itemView.setClickable(true);

            // On success the row becomes selected, the listener gets isFirstTime false, and a full
            // rebind moves the highlight and hides the icons, since the folder now exists.
            if (success) {
                selectedPosition = position;
                if (listener != null) {
                    listener.onPatternSelect((SubCategoryData) subCategories.get(selectedPosition), position, false);
                }
                notifyDataSetChanged();
            }
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // A missing context or folder, a missing zip, or a failed mkdirs each return false
                // without touching the disk further.
                if (context == null || folder == null) {
                    return false;
                }
                File zipFile = new File(context.getFilesDir() + "/Pattern_Data.zip");
                if (!zipFile.exists()) {
                    return false;
                }
                if (!folder.exists()) {
                    if (!folder.mkdirs()) {
                        return false;
                    }
                }
                // The zip is deleted only after a clean extraction. Its delete result is ignored.
                ZipHelper.unzipFile(zipFile, folder.getPath());
                zipFile.delete();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                Utils.deleteRecursive(folder);
                return false;
            } catch (Exception e2) {
                e2.printStackTrace();
                Utils.deleteRecursive(folder);
                return false;
            }
        }

    }

    /**
     * Holds the views of adapter_pattern_load. squareView starts hidden, and only the store row at
     * position 0 makes it visible.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        View squareView;
        RelativeLayout wrapSquareView;
        CardView cardView;
        ImageView premiumIcon, downloadIcon;
        CircularProgressBar progressBar;

        public ViewHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.imgView);
            this.squareView = itemView.findViewById(R.id.squareView);
            this.wrapSquareView = itemView.findViewById(R.id.wrapSquareView);
            this.cardView = itemView.findViewById(R.id.cvPattern);
            this.premiumIcon = itemView.findViewById(R.id.ivPremium);
            this.downloadIcon = itemView.findViewById(R.id.ivDownload);
            this.progressBar = itemView.findViewById(R.id.progressBar);

            this.squareView.setVisibility(View.GONE);

        }
    }

    /**
     * onPatternSelect gets isFirstTime true only from the constructor. onRewardVideoShowTask
     * receives the values that afterRewardGrantedVideo expects back.
     */
    public interface onPatternSubCategorySelectListener {
        void onPatternSelect(SubCategoryData subCategoryData, int position, boolean isFirstTime);

        void onStoreSelect();

        void onRewardVideoShowTask(ImageView premiumIcon, File file, int position, ViewHolder holder);
    }
}
