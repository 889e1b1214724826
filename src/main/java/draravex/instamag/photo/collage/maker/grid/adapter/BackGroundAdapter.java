/*
 * Backs a RecyclerView that shows either a color palette or a list of downloadable background
 * packs. The mode string decides which: "Color" shows the colors list, and any other value shows
 * the subCategories list. In color mode a tap only moves the highlight and reports the position
 * through onColorSelect. In pack mode each pack maps to a folder under the app's files directory.
 * Tapping a pack whose folder exists selects it; otherwise its zip is downloaded, UnzipTask
 * extracts it into that folder, and the pack is then selected. The static Constants.is_Ai_BG_Click
 * flag is cleared when a download starts and set again when it fails or unzipping ends, so taps on
 * every pack are refused meanwhile.
 */
package draravex.instamag.photo.collage.maker.grid.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.aicut.Views.CircularProgressBar;
import draravex.instamag.photo.collage.maker.grid.fragment.BackGroundLoadFragment;
import draravex.instamag.photo.collage.maker.grid.iap.BillingActivity;
import draravex.instamag.photo.collage.maker.grid.iap.IAPPrfs;
import draravex.instamag.photo.collage.maker.grid.shop.model.SubCategoryData;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;
import draravex.instamag.photo.collage.maker.grid.utils.DownloadZip;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;
import draravex.instamag.photo.collage.maker.grid.utils.ZipHelper;
import draravex.instamag.photo.collage.maker.grid.view.ChessBoardDrawable;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class BackGroundAdapter extends RecyclerView.Adapter<BackGroundAdapter.ViewHolder> {
    Context context;
    /**
     * Raw list holding SubCategoryData items, cast at each use. Only read when mode is not
     * "Color".
     */
    List subCategories;
    /**
     * Color ints for color mode. Indices 0 and 1 are drawn as a picker cell and a checkerboard
     * cell, so the values stored there are never painted and real swatches start at index 2.
     */
    List colors;
    Utils utils = new Utils();
    /**
     * Must be non-null, since equals is called on it. "Color" selects the colors list. Only "BG"
     * triggers the preselection in the constructor.
     */
    String mode;
    BackGroundLoadFragment.OnBackGroundItemClicked itemClickListener;
    /**
     * Index tinted with the accent color. Any value outside the list, such as -1, highlights
     * nothing. UnzipTask also writes it after a finished download.
     */
    public int selectionPosition;
    RecyclerView recyclerView;

    public BackGroundAdapter(Context context, RecyclerView recyclerView, int selectionPosition, List<SubCategoryData> subCategories, List<Integer> colors, String mode, BackGroundLoadFragment.OnBackGroundItemClicked itemClickListener) {
        this.context = context;
        this.selectionPosition = selectionPosition;
        this.subCategories = subCategories;
        this.colors = colors;
        this.mode = mode;
        this.itemClickListener = itemClickListener;
        this.recyclerView = recyclerView;
        // For "BG" with a preselected index, the listener is told at once and the list scrolls
        // there. The index must be valid for subCategories. Unlike a tap on the add cell,
        // preselecting 0 passes the item at index 0 rather than null.
        if (mode.equals("BG") && selectionPosition != -1 && itemClickListener != null) {
            itemClickListener.onBackgroundSelect(subCategories.get(selectionPosition), selectionPosition);
            recyclerView.scrollToPosition(selectionPosition);
        }
    }

    /**
     * Rebinds every row, not just the old and new ones, so the previous highlight is cleared
     * without the adapter having to remember it.
     */
    public void changeSelection(int position) {
        selectionPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (mode.equals("Color")) {
            return colors.size();
        } else {
            return subCategories.size();
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Every row's tint is set on each bind because holders are recycled and would otherwise
        // keep a stale highlight.
        if (selectionPosition == position) {
            holder.selectionLayout.setBackgroundTintList(
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorAccent)));
        } else {
            holder.selectionLayout.setBackgroundTintList(
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.transparent)));
        }

        // Both badges are reset first; only the pack branches below turn them back on, so color
        // cells never show stale badges from a recycled pack row.
        holder.downloadImage.setVisibility(View.GONE);
        holder.premiumImage.setVisibility(View.GONE);
        if (mode.equals("Color")) {
            // Position 0 is the color picker and position 1 is the checkerboard cell. Both use
            // otherImage and hide the swatch view.
            if (position == 0) {
                holder.colorImage.setVisibility(View.GONE);
                holder.otherImage.setVisibility(View.VISIBLE);
                holder.otherImage.setImageDrawable(context.getDrawable(R.drawable.ic_color_picker));
            } else if (position == 1) {
                holder.colorImage.setVisibility(View.GONE);
                holder.otherImage.setVisibility(View.VISIBLE);
                holder.otherImage.setImageDrawable(null);
                holder.otherImage.setBackground(new ChessBoardDrawable());
            } else {
                // Integer.equals against parseColor("#ffffff"), i.e. opaque white 0xFFFFFFFF.
                // White gets the ic_white_square drawable on a transparent background instead of a
                // plain fill; every other color fills the swatch directly.
                if (colors.get(position).equals(Color.parseColor("#ffffff"))) {
                    holder.colorImage.setImageDrawable(context.getDrawable(R.drawable.ic_white_square));
                    holder.colorImage.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    holder.colorImage.setImageDrawable(null);
                    holder.colorImage.setBackgroundColor((Integer) colors.get(position));
                }
                holder.otherImage.setVisibility(View.GONE);
                holder.colorImage.setVisibility(View.VISIBLE);
            }
            // The highlight moves only when a listener exists. Positions 0 and 1 are reported like
            // any swatch, so the listener decides what those two cells do.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        changeSelection(position);
                        itemClickListener.onColorSelect(position);
                    }
                }
            });
        } else {
            // Position 0 in pack mode is an add cell. Its tap reports null data with position 0
            // and does not move the highlight.
            if (position == 0) {
                holder.colorImage.setVisibility(View.GONE);
                holder.otherImage.setVisibility(View.VISIBLE);
                holder.otherImage.setImageDrawable(context.getDrawable(R.drawable.ic_add));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onBackgroundSelect(null, position);
                        }
                    }
                });
            } else {
                holder.otherImage.setVisibility(View.GONE);
                holder.colorImage.setVisibility(View.VISIBLE);
                // The previous icon and background are cleared before Glide loads this pack's
                // icon, using the newLine color as both placeholder and error image.
                holder.colorImage.setImageDrawable(null);
                holder.colorImage.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                Glide.with(context).load(((SubCategoryData) subCategories.get(position)).getIcon())
                        .placeholder(R.color.newLine).error(R.color.newLine).into(holder.colorImage);
                // A pack counts as premium only for unsubscribed users whose item says "yes" in
                // any case. getIsPremium must not return null. The value is computed at bind time
                // and captured by the click listener below, so a subscription change applies only
                // after the row is rebound.
                boolean premium;
                if (!IAPPrfs.isUserSubscribed(context)) {
                    premium = ((SubCategoryData) this.subCategories.get(position)).getIsPremium().equalsIgnoreCase("yes");
                } else {
                    premium = false;
                }
                // The folder path is files/Background/<categoryName>/<title>, with both names
                // passed through Constants.removeSpace. Whether this folder exists is the only
                // test of "downloaded", both for badges and for the tap.
                File bgDataDir = new File(context.getFilesDir(),
                        "Background/" + Constants.removeSpace(((SubCategoryData) this.subCategories.get(position)).getCategoryName()) +
                                "/" + Constants.removeSpace(((SubCategoryData) this.subCategories.get(position)).getTitle()));

                // There are three badge cases. A premium pack without ads shows the premium icon
                // always, plus the download arrow while its folder is missing. A premium pack with
                // ads shows a tinted video icon and the arrow only while missing. A free pack
                // shows just the arrow while missing.
                if (premium && !utils.containsAds(((SubCategoryData) subCategories.get(position)).getDescription())) {
                    holder.premiumImage.setImageDrawable(context.getDrawable(R.drawable.premium_icon));
                    holder.premiumImage.setVisibility(View.VISIBLE);

                    if (bgDataDir.exists()) {
                        holder.downloadImage.setVisibility(View.GONE);
                    } else {
                        holder.downloadImage.setVisibility(View.VISIBLE);
                    }

                } else if (premium && utils.containsAds(((SubCategoryData) subCategories.get(position)).getDescription())) {

                    if (bgDataDir.exists()) {

                        holder.premiumImage.setVisibility(View.GONE);
                        holder.downloadImage.setVisibility(View.GONE);
                    } else {
                        holder.premiumImage.setVisibility(View.VISIBLE);
                        holder.downloadImage.setVisibility(View.VISIBLE);
                        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_video);
                        drawable.setTint(context.getResources().getColor(R.color.drawableIconColor));
                        holder.premiumImage.setImageDrawable(drawable);
                    }
                } else {
                    if (bgDataDir.exists()) {
                        holder.premiumImage.setVisibility(View.GONE);
                        holder.downloadImage.setVisibility(View.GONE);
                    } else {
                        holder.premiumImage.setVisibility(View.GONE);
                        holder.downloadImage.setVisibility(View.VISIBLE);
                    }
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This is a global gate shared by all rows: it is false while any pack is
                        // downloading or unzipping, so the tap only shows a wait toast.
                        if (!Constants.is_Ai_BG_Click) {
                            Toast.makeText(context, R.string.strPleaseWait, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // An already extracted pack is selected immediately, premium or not, with
                        // no ad or purchase step.
                        if (bgDataDir.exists()) {
                            if (itemClickListener != null) {
                                changeSelection(position);
                                itemClickListener.onBackgroundSelect((SubCategoryData) subCategories.get(position), position);
                            }
                        } else {
                            if (premium) {
                                if (utils.containsAds(((SubCategoryData) subCategories.get(position)).getDescription())) {
                                    if (bgDataDir.exists()) {
                                        if (itemClickListener != null) {
                                            changeSelection(position);
                                            itemClickListener.onBackgroundSelect((SubCategoryData) subCategories.get(position), position);
                                        }
                                    } else {
                                        // For ad-gated packs a dialog offers an ad or a purchase.
                                        // Watching dismisses the dialog and hands the folder,
                                        // position and holder to onRewardVideoShowTask. Choosing
                                        // premium opens BillingActivity without dismissing.
                                        // Closing just dismisses.
                                        utils.watchAdDialog(context, new Utils.onWatchAdsDialogListener() {
                                            @Override
                                            public void onWatchAdsClicked(Dialog dialog) {
                                                dialog.dismiss();
                                                if (itemClickListener != null) {
                                                    itemClickListener.onRewardVideoShowTask(bgDataDir, position, holder);
                                                }
                                            }

                                            @Override
                                            public void onPremiumClicked(Dialog dialog) {
                                                Intent in = new Intent(context, BillingActivity.class);
                                                context.startActivity(in);
                                            }

                                            @Override
                                            public void onDialogClosed(Dialog dialog) {
                                                dialog.dismiss();
                                            }

                                            @Override
                                            public void onDialogCreate(Dialog dialog, ImageView adsImage) {
                                                // Sets the ad preview's height to 270 dp and its top
                                                // margin to 16 dp, converted to pixels and
                                                // truncated; at density 2.0 that is 540 px and 32
                                                // px. The image's layout params must be
                                                // MarginLayoutParams, or the cast throws.
                                                int widthInDp = 270;
                                                int topMarginInDp = 16;

                                                int widthInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthInDp, context.getResources().getDisplayMetrics());
                                                int topMarginInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, topMarginInDp, context.getResources().getDisplayMetrics());

                                                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) adsImage.getLayoutParams();
                                                layoutParams.height = widthInPixels;
                                                layoutParams.topMargin = topMarginInPixels;
                                                adsImage.setLayoutParams(layoutParams);

                                                Glide.with(context).load(((SubCategoryData) subCategories.get(position)).getIcon()).placeholder(R.drawable.ic_placeholder).error(R.drawable.ic_placeholder).into(adsImage);
                                            }
                                        });
                                    }
                                } else {
                                    // A premium pack whose description has no ads goes straight to
                                    // download, the same as a free pack.
                                    downloadBackgroundData(holder, bgDataDir, position);
                                }
                            } else {
                                downloadBackgroundData(holder, bgDataDir, position);
                            }
                        }
                    }
                });
            }
        }
    }


    /**
     * Does nothing but toast when there is no connection, leaving the flag and the row unchanged.
     * Otherwise it downloads the URL from getStickersImage under the name Background_Data.zip.
     * UnzipTask later looks for that name directly under getFilesDir().
     */
    private void downloadBackgroundData(ViewHolder holder, File bgDataDir, int position) {
        if (Utils.checkInternet(context)) {
            new DownloadZip(context, bgDataDir, "Background_Data.zip", new DownloadZip.DownloadListener() {
                @Override
                public void onDownloadStart(boolean status) {
                    // This is where the global flag is cleared and this row is made unclickable;
                    // both stay that way until a failure here or UnzipTask.onPostExecute restores
                    // them.
                    holder.downloadImage.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.progressBar.invalidate();
                    holder.progressBar.setProgress(0);
                    holder.itemView.setClickable(false);
                    Constants.is_Ai_BG_Click = false;
                }

                @Override
                public void onDownloadComplete(boolean result) {
                    holder.progressBar.setVisibility(View.GONE);
                    // On success the flag stays false until unzipping ends. On failure the flag,
                    // the row's clickability and the download arrow are restored at once.
                    if (result) {
                        UnzipTask unzipTask = new UnzipTask(bgDataDir, position, holder);
                        unzipTask.execute();
                    } else {
                        Constants.is_Ai_BG_Click = true;
                        holder.itemView.setClickable(true);
                        holder.downloadImage.setVisibility(View.VISIBLE);
                        Toast.makeText(context, context.getString(R.string.strDownloadFailed), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onProgressUpdate(final int progress) {
                    holder.progressBar.setProgress(progress);
                    holder.progressBar.invalidate();
                }
            }).execute(((SubCategoryData) this.subCategories.get(position)).getStickersImage());

        } else {
            Toast.makeText(context, context.getString(R.string.strCheckInternet), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public BackGroundAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View photoView = inflater.inflate(R.layout.item_color_bg, parent, false);
        return new BackGroundAdapter.ViewHolder(photoView);
    }

    /**
     * Caches the row's views. The pack click path also passes the holder to the reward and
     * download callbacks so they can update this row's progress bar.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView colorImage, otherImage, premiumImage, downloadImage;
        CircularProgressBar progressBar;
        RelativeLayout selectionLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            colorImage = itemView.findViewById(R.id.itemColorImg);
            otherImage = itemView.findViewById(R.id.itemOther);
            premiumImage = itemView.findViewById(R.id.ivPremium);
            downloadImage = itemView.findViewById(R.id.ivDownload);
            selectionLayout = itemView.findViewById(R.id.rvSelection);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }

    /**
     * Extracts the downloaded archive off the main thread, then updates selection on the main
     * thread. It holds the holder captured at tap time rather than looking it up again.
     */
    private class UnzipTask extends AsyncTask<Void, Void, Boolean> {
        File bgDataDir;
        int position;
        ViewHolder holder;

        public UnzipTask(File bgDataDir, int position, ViewHolder holder) {
            this.bgDataDir = bgDataDir;
            this.position = position;
            this.holder = holder;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {

                // Returns false if the context or folder is null, the zip file is missing, or the
                // folder cannot be created. Exceptions delete the partly filled folder so its
                // existence does not later count as a finished download.
                if (context != null && bgDataDir != null) {
                    String zipFilePath = context.getFilesDir() + "/" + "Background_Data.zip";
                    File zipFile = new File(zipFilePath);
                    if (!zipFile.exists()) {
                        return false;  // Zip file not found, return false
                    }

                    if (!bgDataDir.exists()) {
                        if (!bgDataDir.mkdirs()) {
                            return false;  // Could not create the directory, return false
                        }
                    }
                    ZipHelper.unzipFile(zipFile, bgDataDir.getPath());

                    // Failing to delete the archive is only logged; the result stays true because
                    // the folder is already filled.
                    if (!zipFile.delete()) {
                        // Log the case when the zip file could not be deleted
                        Log.w("FetchBackground", "Failed to delete zip file");
                    }

                    return true;
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Handle IOException, return false
                Utils.deleteRecursive(bgDataDir);
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                // Handle other exceptions, return false
                Utils.deleteRecursive(bgDataDir);
                return false;
            }
            return false;  // Default: Return false for unexpected cases
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The row and the global flag are re-enabled whatever the result. On success the pack
            // becomes the selection, the listener is told, and every row is rebound so the new
            // folder hides its badges. A failure shows no message here.
            holder.itemView.setClickable(true);
            Constants.is_Ai_BG_Click = true;
            if (result) {
                selectionPosition = position;
                if (itemClickListener != null) {
                    itemClickListener.onBackgroundSelect(((SubCategoryData) subCategories.get(position)), position);
                }
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Runs the same download as a tap on a free pack, with the holder, folder and position that
     * were handed to onRewardVideoShowTask. It performs no premium or ad check itself.
     */
    public void afterVideoTaskComplete(ViewHolder holder, File bgDataDir, int position) {
        downloadBackgroundData(holder, bgDataDir, position);
    }
}
