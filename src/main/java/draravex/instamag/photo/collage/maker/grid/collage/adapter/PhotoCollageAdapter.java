/*
 * Feeds a RecyclerView of collage thumbnails that mixes two kinds of items: built-in
 * PhotoCollageLayout objects, which are picked at once, and SubCategoryData shop entries, whose
 * files live in a per-item folder under the app's files directory and must be downloaded and
 * unzipped before they can be picked. onBindViewHolder tints the selected thumbnail, sets badge
 * visibility and wires the click handlers. For a missing folder the click starts a DownloadZip,
 * whose completion callback launches UnzipTask, which then selects the item and reports it to the
 * OnItemClickListener. selectedPosition and the ready flag are shared by every row, so a running
 * download blocks clicks on all shop items.
 */
package draravex.instamag.photo.collage.maker.grid.collage.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.aicut.Views.CircularProgressBar;
import draravex.instamag.photo.collage.maker.grid.collage.layout.slant.NumberSlantLayout;
import draravex.instamag.photo.collage.maker.grid.collage.layout.straight.NumberStraightLayout;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.PhotoCollageLayout;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.SquarePhotoCollageView;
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

public class PhotoCollageAdapter extends RecyclerView.Adapter<PhotoCollageAdapter.PhotoCollageViewHolder> {

    private OnItemClickListener itemClickListener;
    /**
     * -1 means no row is highlighted; each bound position is compared against it, so at most one
     * row gets the accent tint.
     */
    private int selectedPosition = -1;
    /**
     * Mixed list: only PhotoCollageLayout and SubCategoryData items get content and a click
     * handler in onBindViewHolder; any other type is bound with just the tint.
     */
    public List<Object> layoutData;
    Context context;
    RecyclerView recyclerView;

    /**
     * Cleared in onDownloadStart and set back after a failed download or when UnzipTask finishes;
     * while false, a click on any SubCategoryData row only shows a wait message.
     * PhotoCollageLayout rows don't check it.
     */
    boolean ready = true;

    public PhotoCollageAdapter(Context context, RecyclerView recyclerView, List<Object> layoutData, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.layoutData = layoutData;
        this.recyclerView = recyclerView;
        this.itemClickListener = onItemClickListener;
    }

    /**
     * Selects from outside the adapter: rebinds every row so the old highlight is cleared, then
     * scrolls the list to bring the new one into view.
     */
    public void changeSelection(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
        recyclerView.scrollToPosition(position);
    }

    public interface OnItemClickListener {
        /**
         * theme is 0 for shop items and plain layouts; only the numbered slant or straight layouts
         * supply their own value.
         */
        void onItemClick(Object o, int theme);
    }


    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than failing.
        return layoutData == null ? 0 : layoutData.size();
    }

    public class PhotoCollageViewHolder extends RecyclerView.ViewHolder {
        ImageView puzzleImage;
        SquarePhotoCollageView collageView;
        ImageView downloadIcon, premiumIcon, topPuzzleImage;
        CircularProgressBar progressBar;

        public PhotoCollageViewHolder(View itemView) {
            super(itemView);
            puzzleImage = (ImageView) itemView.findViewById(R.id.puzzle);
            collageView = itemView.findViewById(R.id.squarePhotoCollageView2);
            downloadIcon = itemView.findViewById(R.id.ivDownload);
            premiumIcon = itemView.findViewById(R.id.ivPremium);
            progressBar = itemView.findViewById(R.id.progressBar);
            topPuzzleImage = itemView.findViewById(R.id.ivTopPuzzle);
            // The collage preview draws its lines and takes no touches, but it starts hidden, so
            // the puzzle image is what the row shows.
            collageView.setNeedDrawLine(true);
            collageView.setNeedDrawOuterLine(true);
            collageView.setTouchEnable(false);
            collageView.setVisibility(View.GONE);
        }

    }

    @Override
    public PhotoCollageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_collage, parent, false);
        return new PhotoCollageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PhotoCollageViewHolder holder, int position) {
        Object item = layoutData.get(position);


        // Accent tint marks the selected row and light gray marks every other; it is set on each
        // bind because holders are recycled.
        if (selectedPosition == position) {
            holder.puzzleImage.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorAccent)));
        } else {
            holder.puzzleImage.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.gray_light)));
        }

        if (item instanceof PhotoCollageLayout) {
            // Built-in layouts need no download or purchase, so all shop badges and the progress
            // bar are hidden, which also resets a holder recycled from a shop row.
            holder.topPuzzleImage.setVisibility(View.GONE);
            holder.premiumIcon.setVisibility(View.GONE);
            holder.downloadIcon.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            PhotoCollageLayout photoCollageLayout = (PhotoCollageLayout) item;
            holder.collageView.setPhotoCollageLayout(photoCollageLayout);
            // 0 means no drawable resource; the image view is then left as it was.
            if (photoCollageLayout.getDrawable() != 0) {
                holder.puzzleImage.setImageResource(photoCollageLayout.getDrawable());
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        // Theme stays 0 unless the layout is one of the two numbered types.
                        int theme = 0;
                        if (item instanceof NumberSlantLayout) {
                            theme = ((NumberSlantLayout) item).getTheme();

                        } else if (item instanceof NumberStraightLayout) {
                            theme = ((NumberStraightLayout) item).getTheme();
                        }
                        itemClickListener.onItemClick(item, theme);
                    }
                    // position is the value captured at bind time; rebinding all rows moves the
                    // highlight here.
                    selectedPosition = position;
                    notifyDataSetChanged();
                }
            });

        } else if (item instanceof SubCategoryData) {
            SubCategoryData collage = (SubCategoryData) item;
            holder.progressBar.setVisibility(View.GONE);
            holder.topPuzzleImage.setVisibility(View.GONE);
            // The icon goes into puzzleImage, with a placeholder shown while loading and on error;
            // the listener decides on the top overlay only after the icon result is known.
            GlideApp.with(context)
                    .load(collage.getIcon())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(context.getDrawable(R.drawable.collage_placeholder))
                    .error(context.getDrawable(R.drawable.collage_placeholder))
                    .addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            holder.topPuzzleImage.setVisibility(View.GONE);
                            // Returning false lets Glide go on and show the error drawable.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // An overlay is loaded only when the primary and secondary banner
                            // values differ, ignoring case; equal values leave the top image
                            // hidden.
                            if (!collage.getPrimaryBannerImage().equalsIgnoreCase(collage.getSeconryBannerImage())
                            ) {
                                holder.topPuzzleImage.setVisibility(View.VISIBLE);
                                GlideApp.with(context)
                                        .load(collage.getPrimaryBannerImage())
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .into(holder.topPuzzleImage);
                            } else {
                                holder.topPuzzleImage.setVisibility(View.GONE);
                            }

                            // Returning false keeps Glide's normal behaviour of putting the loaded
                            // icon into puzzleImage.
                            return false;
                        }
                    })
                    .into(holder.puzzleImage);
            // The premium badge shows only for a non-subscriber on an item whose isPremium is
            // "yes" in any letter case; subscribers never see it.
            boolean shouldShowPremiumIcon = false;
            if (!IAPPrfs.isUserSubscribed(context)) {
                if (collage.getIsPremium().equalsIgnoreCase("yes")) {
                    shouldShowPremiumIcon = true;
                } else {
                    shouldShowPremiumIcon = false;
                }
            } else {
                shouldShowPremiumIcon = false;
            }
            // The item's extraction folder; whether it exists is what marks the item as
            // downloaded, for both the badge and the click.
            File file = new File(context.getFilesDir(), "Collage/" + Constants.removeSpace(collage.getCategoryName()) + "/" + Constants.removeSpace(collage.getTitle()));
            // Both branches set the download icon from the folder alone, so a premium item shows
            // both badges until it is downloaded.
            if (shouldShowPremiumIcon) {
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

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A download or extraction started from some row is still running.
                    if (!ready) {
                        Toast.makeText(context, R.string.strPleaseWait, Toast.LENGTH_SHORT).show();
                    } else {

                        // Already extracted: select the row and report it with theme 0, with no
                        // network needed.
                        if (file.exists()) {
                            selectedPosition = position;
                            notifyDataSetChanged();
                            if (itemClickListener != null) {
                                itemClickListener.onItemClick(collage, 0);
                            }
                        } else {
                            if (Utils.checkInternet(context)) {
                                // The archive name given here is the same one UnzipTask reads from
                                // the files directory; the value to fetch is the item's stickers
                                // image, passed to execute below.
                                DownloadZip downloadZip = new DownloadZip(context, file, "Collage_Data.zip", new DownloadZip.DownloadListener() {
                                    @Override
                                    public void onDownloadComplete(boolean success) {
                                        if (success) {
                                            new UnzipTask(file, position, holder.progressBar, holder).execute();
                                        } else {
                                            // Undo what onDownloadStart changed so the user can
                                            // retry.
                                            ready = true;
                                            holder.downloadIcon.setVisibility(View.VISIBLE);
                                            holder.itemView.setClickable(true);
                                            Toast.makeText(context, context.getString(R.string.strDownloadFailed), Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onDownloadStart(boolean success) {
                                        holder.downloadIcon.setVisibility(View.GONE);
                                        holder.progressBar.setVisibility(View.VISIBLE);
                                        holder.progressBar.invalidate();
                                        holder.progressBar.setProgress(0.0F);
                                        // The row, and through ready the whole list, stay locked
                                        // until the download and the unzip finish.
                                        holder.itemView.setClickable(false);
                                        ready = false;
                                    }

                                    @Override
                                    public void onProgressUpdate(int progress) {
                                        holder.progressBar.setProgress(progress);
                                        holder.progressBar.invalidate();
                                    }
                                });
                                downloadZip.execute(collage.getStickersImage());
                            } else {
                                Toast.makeText(context, context.getString(R.string.strCheckInternet), Toast.LENGTH_SHORT).show();

                            }
                        }

                    }

                }
            });
        }
    }

    // Extracts the downloaded collage archive into the item's folder, then selects the item.
    class UnzipTask extends AsyncTask<Void, Void, Boolean> {
        File file;
        int position;
        CircularProgressBar progressBar;
        /**
         * The holder bound when the click happened; the task updates its progress bar and badges
         * directly.
         */
        PhotoCollageViewHolder holder;

        public UnzipTask(File file, int position, CircularProgressBar progressBar, PhotoCollageViewHolder holder) {
            this.file = file;
            this.position = position;
            this.progressBar = progressBar;
            this.holder = holder;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // Every item uses this same fixed name, and the ready flag keeps a second download
                // from starting while one is pending.
                String zipFilePath = context.getFilesDir() + "/Collage_Data.zip";
                File zipFile = new File(zipFilePath);

                if (zipFile.exists()) {
                    try {
                        // Extract straight into an existing folder; otherwise create the folder
                        // first.
                        if (file.exists()) {
                            ZipHelper.unzipFile(zipFile, file.getPath());
                        } else if (file.mkdirs()) {
                            ZipHelper.unzipFile(zipFile, file.getPath());
                        }
                        // The archive is removed after extraction so the next download starts with
                        // no leftover file.
                        zipFile.delete();
                        return true;
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A partial extraction is removed so that file.exists() won't mark the
                        // item as downloaded on the next bind or click.
                        Utils.deleteRecursive(file);
                        return false;
                    }
                } else {
                    // No archive at the expected path counts as a failure.
                    return false;
                }

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Re-enables clicks across the list, whatever the result.
            ready = true;
            progressBar.setVisibility(View.GONE);
            // On success the row stays non-clickable here, but notifyDataSetChanged rebinds it and
            // setOnClickListener makes the view clickable again.
            holder.itemView.setClickable(false);
            if (result) {
                selectedPosition = position;
                notifyDataSetChanged();

                if (itemClickListener != null) {
                    // The item is read back from the list by the position captured at click time.
                    SubCategoryData collage = (SubCategoryData) layoutData.get(position);
                    itemClickListener.onItemClick(collage, 0);
                }

            } else {
                // Failure restores the download badge and the click so the user can retry.
                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.itemView.setClickable(true);
                Toast.makeText(context, context.getString(R.string.strDownloadFailed), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
