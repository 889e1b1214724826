/*
 * Shows downloadable fonts in a RecyclerView list and marks each row as free, premium, or
 * unlockable by a rewarded video. A tap becomes a font selection, a purchase screen, a watch-ad
 * dialog or a download. A font counts as present when its folder under the app files dir exists;
 * the path is built from the category name and title. Downloads go through DownloadZip, then
 * UnzipTask extracts Font_Data.zip from the files dir into that folder, and a file from it is
 * loaded as the Typeface handed to OnTypeFaceClick. The static flag Constants.is_Font_Click is
 * cleared while a download runs and set again on failure or after unzipping, so taps on rows are
 * refused meanwhile.
 */
package draravex.instamag.photo.collage.maker.grid.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.aicut.Views.CircularProgressBar;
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
import java.util.List;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.ViewHolder> {

    Context context;
    /**
     * Index of the highlighted row, where -1 means no row; binding shows ivBorder only on the row
     * whose position equals this value.
     */
    int selectedPosition = -1;
    /**
     * Raw list holding SubCategoryData elements; every use casts the element back.
     */
    List items;
    public OnTypeFaceClick onTypeFaceClick;
    /**
     * Provides the ads check on an item's description and the watch-ad dialog.
     */
    Utils utils = new Utils();
    /**
     * Used to scroll to a new selection and to look up laid-out holders in triggerItemClick.
     */
    RecyclerView recyclerView;

    public FontAdapter(Context context, RecyclerView rv, int position, List<SubCategoryData> items, OnTypeFaceClick onTypeFaceClick) {
        this.context = context;
        this.selectedPosition = position;
        this.recyclerView = rv;
        this.items = items;
        this.onTypeFaceClick = onTypeFaceClick;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onBindViewHolder(@NonNull FontAdapter.ViewHolder holder, @SuppressLint("RecyclerView") int position) {

        if (selectedPosition == position) {
            holder.border.setVisibility(View.VISIBLE);
        } else {
            holder.border.setVisibility(View.INVISIBLE);
        }

        // A subscribed user sees every font as free; otherwise an item is premium when
        // getIsPremium equals "yes" ignoring case, so "YES" and "Yes" also count.
        boolean isPremium;
        if (IAPPrfs.isUserSubscribed(context)) {
            isPremium = false;
        } else {
            isPremium = ((SubCategoryData) items.get(position)).getIsPremium().equalsIgnoreCase("yes");
        }

        // Folder the font is extracted to, with spaces handled by Constants.removeSpace; its
        // existence is the only test for whether the font is downloaded.
        File downloadFile = new File(context.getFilesDir(),
                "Font/" + Constants.removeSpace(((SubCategoryData) items.get(position)).getCategoryName()) + "/" + Constants.removeSpace(((SubCategoryData) items.get(position)).getTitle()));
        // Three badge cases: premium without ads in the description shows the premium icon, plus
        // the download icon until downloaded. Premium with ads shows a tinted video icon and the
        // download icon until downloaded, then neither. Free shows only the download icon until
        // downloaded.
        if (isPremium && !utils.containsAds(((SubCategoryData) items.get(position)).getDescription())) {

            // The drawable is set on each bind because a recycled holder may still carry the video
            // icon from the rewarded case.
            holder.premiumIcon.setImageDrawable(context.getDrawable(R.drawable.premium_icon));
            holder.premiumIcon.setVisibility(View.VISIBLE);

            if (downloadFile.exists()) {
                holder.downloadIcon.setVisibility(View.GONE);
            } else {
                holder.downloadIcon.setVisibility(View.VISIBLE);
            }
        } else if (isPremium && utils.containsAds(((SubCategoryData) items.get(position)).getDescription())) {

            if (downloadFile.exists()) {
                holder.premiumIcon.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.GONE);
            } else {
                holder.premiumIcon.setVisibility(View.VISIBLE);
                holder.downloadIcon.setVisibility(View.VISIBLE);
                Drawable videoIcon = ContextCompat.getDrawable(context, R.drawable.ic_video);
                videoIcon.setTint(context.getResources().getColor(R.color.drawableIconColor));
                holder.premiumIcon.setImageDrawable(videoIcon);
            }
        } else {

            if (downloadFile.exists()) {
                holder.premiumIcon.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.GONE);
            } else {
                holder.premiumIcon.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.VISIBLE);
            }
        }

        // Thumbnail is cached on disk in both source and transformed form.
        GlideApp.with(context).load(((SubCategoryData) items.get(position)).getIcon())
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.fontItem);
        holder.title.setText(((SubCategoryData) items.get(position)).getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refuses taps while a download or unzip is running, because onDownloadStart
                // clears this shared flag for all rows.
                if (!Constants.is_Font_Click) {
                    Toast.makeText(context, R.string.strPleaseWait, Toast.LENGTH_SHORT).show();
                    return;
                }
                // A downloaded free font is highlighted and its Typeface and folder path go to the
                // listener. isPremium and downloadFile are captured at bind time, so a later
                // subscription change only takes effect after the row is rebound.
                if (downloadFile.exists() && !isPremium) {
                    if (onTypeFaceClick != null) {
                        setSelectedItem(position);
                        onTypeFaceClick.onFontClick(loadTypeface((SubCategoryData) items.get(position)), downloadFile.getAbsolutePath(), position);
                    }

                } else if (isPremium) {
                    // Premium rows with ads in the description can be unlocked: once extracted
                    // they behave like free fonts, otherwise a watch-ad dialog is shown. Premium
                    // rows without ads open BillingActivity.
                    if (utils.containsAds(((SubCategoryData) items.get(position)).getDescription())) {
                        if (downloadFile.exists()) {
                            if (onTypeFaceClick != null) {
                                setSelectedItem(position);
                                onTypeFaceClick.onFontClick(loadTypeface((SubCategoryData) items.get(position)), downloadFile.getAbsolutePath(), position);
                            }

                        } else {
                            // The dialog banner comes from the item's primary banner image, with a
                            // placeholder while loading and on error.
                            utils.watchAdDialog(context, new Utils.onWatchAdsDialogListener() {
                                @Override
                                public void onDialogCreate(Dialog dialog, ImageView image) {
                                    GlideApp.with(context).load(((SubCategoryData) items.get(position)).getPrimaryBannerImage())
                                            .placeholder(R.drawable.placeholder_f_banner).error(R.drawable.placeholder_f_banner).into(image);
                                }

                                @Override
                                public void onWatchAdsClicked(Dialog dialog) {
                                    dialog.dismiss();
                                    // Passes the same file, position and holder that
                                    // afterRewardGrantedVideo later accepts to start the download.
                                    if (onTypeFaceClick != null)
                                        onTypeFaceClick.onRewardVideoShowTask(downloadFile, position, holder);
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
                        Intent intent = new Intent(context, BillingActivity.class);
                        context.startActivity(intent);
                    }
                } else {
                    // A free font that is not yet on disk starts its download.
                    downloadFontData(holder, downloadFile, position);
                }

            }
        });
    }

    @NonNull
    @Override
    public FontAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_font, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Caches the row's views; the progress bar is shown only while a download is running.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        ImageView border;
        ImageView fontItem;
        ImageView premiumIcon;
        ImageView downloadIcon;
        CircularProgressBar progressBar;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.tvTittle);
            border = itemView.findViewById(R.id.ivBorder);
            fontItem = itemView.findViewById(R.id.font_item);
            premiumIcon = itemView.findViewById(R.id.ivPremium);
            downloadIcon = itemView.findViewById(R.id.ivDownload);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }

    /**
     * Downloads the item's zip from the URL in getStickersImage when online, and otherwise only
     * shows a toast. DownloadZip receives the target folder and the name Font_Data.zip, and
     * UnzipTask reads that name from the files dir.
     */
    private void downloadFontData(FontAdapter.ViewHolder holder, File downloadFile, int position) {
        if (Utils.checkInternet(context)) {
            DownloadZip downloadZip = new DownloadZip(context,
                    downloadFile,
                    "Font_Data.zip", new DownloadZip.DownloadListener() {
                @Override
                public void onDownloadStart(boolean isContentLength) {
                    // Swaps the download icon for a progress bar at 0 and blocks taps on this row,
                    // and through the static flag on the other rows too.
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.progressBar.invalidate();
                    holder.progressBar.setProgress(0);
                    holder.itemView.setClickable(false);
                    Constants.is_Font_Click = false;
                }

                @Override
                public void onProgressUpdate(int progress) {
                    holder.progressBar.setProgress(progress);
                    holder.progressBar.invalidate();
                }

                @Override
                public void onDownloadComplete(boolean isSuccess) {
                    // On success the flag stays cleared until UnzipTask finishes; on failure the
                    // row, its icon and the flag are restored at once so the user can retry.
                    holder.progressBar.setVisibility(View.GONE);
                    if (isSuccess) {
                        new UnzipTask(downloadFile, position, holder).execute();
                    } else {
                        Constants.is_Font_Click = true;
                        holder.itemView.setClickable(true);
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                        Toast.makeText(context, context.getString(R.string.strDownloadFailed), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            downloadZip.execute(((SubCategoryData) items.get(position)).getStickersImage());

        } else {
            Toast.makeText(context, context.getString(R.string.strCheckInternet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Moves the highlight by rebinding only the old and new rows, then smooth-scrolls to the new
     * row. A call within 50 ms of the last accepted change is ignored: after a change at t=1000
     * ms, the next one is accepted only from t=1050 ms.
     */
    public void setSelectedItem(int position) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastSelectionChangeTime < SELECTION_THROTTLE_MS) {
            return; // Throttle rapid selection changes
        }
        lastSelectionChangeTime = currentTime;

        int previousSelection = selectedPosition;
        selectedPosition = position;

        notifyItemChanged(previousSelection);
        notifyItemChanged(selectedPosition);

        // Ensure the selected item is visible
        if (position >= 0 && position < getItemCount() && recyclerView != null) {
            recyclerView.smoothScrollToPosition(position);
        }
    }

    /**
     * Minimum gap in milliseconds between accepted selection changes.
     */
    private static final long SELECTION_THROTTLE_MS = 50;

    /**
     * Time of the last accepted selection change from System.currentTimeMillis; the starting 0
     * lets the first call through.
     */
    public long lastSelectionChangeTime = 0;

    /**
     * onFontClick receives the loaded Typeface, the font folder's absolute path and the row index.
     * onRewardVideoShowTask receives the values afterRewardGrantedVideo takes to start the
     * download.
     */
    public interface OnTypeFaceClick {
        void onFontClick(Typeface typeface, String asbPath, int position);

        void onRewardVideoShowTask(File downloadFile, int position, FontAdapter.ViewHolder holder);
    }

    // Loads the first font file found in the item's font directory
    private Typeface loadTypeface(SubCategoryData item) {
        // Rebuilds the same folder path as onBindViewHolder. File.listFiles gives no fixed order,
        // so with several files the one used is whichever comes first; a missing or empty folder
        // yields Typeface.DEFAULT.
        File fontDir = new File(context.getFilesDir(),
                "Font/" + Constants.removeSpace(item.getCategoryName()) + "/" +
                        Constants.removeSpace(item.getTitle()));
        if (fontDir.exists() && fontDir.isDirectory()) {
            File[] files = fontDir.listFiles();
            if (files != null && files.length > 0) {
                return Typeface.createFromFile(files[0]);
            }
        }
        // Return default typeface if font can't be loaded
        return Typeface.DEFAULT;
    }

    /**
     * Starts the download for a reward-unlocked font and skips the premium checks of the click
     * handler.
     */
    public void afterRewardGrantedVideo(File downloadFile, int position, ViewHolder holder) {
        downloadFontData(holder, downloadFile, position);
    }

    /**
     * Extracts the downloaded zip on a background thread and reports back on the main thread. It
     * returns false when the zip is absent, the folder cannot be created, or extraction throws.
     */
    private class UnzipTask extends AsyncTask<Void, Void, Boolean> {
        File targetDir;
        int position;
        private FontAdapter.ViewHolder holder;

        public UnzipTask(File targetDir, int position, FontAdapter.ViewHolder holder) {
            this.targetDir = targetDir;
            this.position = position;
            this.holder = holder;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                if (context == null || targetDir == null) {
                    return false;
                }

                // Expects the downloaded archive at this fixed name in the files dir, the same
                // name given to DownloadZip.
                String filePath = context.getFilesDir() + "/" + "Font_Data.zip";
                File zipFile = new File(filePath);

                if (!zipFile.exists()) {
                    return false; // File doesn't exist
                }

                File targetFile = targetDir;
                // Create target directory if it doesn't exist
                if (!targetDir.exists() && !targetDir.mkdirs()) {
                    return false; // Couldn't create directory
                }

                // After extraction the folder exists, so later binds and clicks treat this font as
                // downloaded.
                ZipHelper.unzipFile(zipFile, targetFile.getPath());

                // Delete source file after extraction
                if (!zipFile.delete()) {
                    // Log warning but don't fail
                    Log.w("FetchFontData", "Failed to delete zip file");
                }

                return true;
            } catch (IOException ioException) {
                ioException.printStackTrace();
                // Removes the partly filled folder so a failed extraction is not later taken for a
                // finished download.
                Utils.deleteRecursive(targetDir);
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                Utils.deleteRecursive(targetDir);
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Tapping is enabled again whatever the result.
            holder.itemView.setClickable(true);
            Constants.is_Font_Click = true;
            if (result) {
                // Set selection
                selectedPosition = position;
                if (onTypeFaceClick != null) {
                    onTypeFaceClick.onFontClick(
                            loadTypeface((SubCategoryData) items.get(selectedPosition)),
                            targetDir.getAbsolutePath(),
                            position
                    );
                }
                // A full rebind moves the border and refreshes the icons of the newly extracted
                // row; setSelectedItem is not used here, so neither the throttle nor the scroll
                // applies.
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Clicks the row only if its holder is laid out at this moment; otherwise it does nothing.
     */
    private void clickItemAt(int position) {
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
        if (viewHolder != null) {
            viewHolder.itemView.performClick();
        }
    }

    /**
     * Simulates a tap, so the full click handler runs, including the premium and download paths.
     * Out-of-range positions are ignored. An off-screen row is first scrolled to and then clicked
     * after 100 ms, and the click is dropped if the row still has no holder.
     */
    public void triggerItemClick(int position) {
        if (position >= 0 && position < getItemCount()) {
            RecyclerView.ViewHolder viewHolder =
                    recyclerView.findViewHolderForAdapterPosition(position);

            if (viewHolder != null) {
                viewHolder.itemView.performClick();
            } else {
                // Scroll to position first, then click
                recyclerView.scrollToPosition(position);

                // Delay click to allow layout to complete
                recyclerView.postDelayed(() -> clickItemAt(position), 100);
            }
        }
    }
}
