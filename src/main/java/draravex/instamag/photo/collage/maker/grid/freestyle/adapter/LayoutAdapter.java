/*
 * Backs a RecyclerView of free-style collage layouts: each row shows an icon loaded by Glide, a
 * premium badge and a download badge, and keeps one row highlighted as selected. Tapping a row
 * whose content folder already exists selects it at once. Otherwise the row starts a DownloadZip,
 * then an UnzipTask that extracts the archive into that folder, and selects the row only if
 * extraction succeeds. The isReady flag is shared by every row, so only one download-and-unzip
 * runs at a time. Each confirmed selection is reported through onLayoutSelectListener.
 */
package draravex.instamag.photo.collage.maker.grid.freestyle.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.aicut.Views.CircularProgressBar;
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
import java.util.ArrayList;
import java.util.List;

public class LayoutAdapter extends RecyclerView.Adapter<LayoutAdapter.ViewHolder> {
    /**
     * Cleared when a download starts and set again when it fails or when unzipping finishes; while
     * false, every row's tap only shows a wait toast.
     */
    boolean isReady = true;
    TextView emptyView;
    RecyclerView recyclerView;
    /**
     * Index of the highlighted row, or -1 after updateList, in which case getCurrentSelectedItem
     * returns null.
     */
    public int selectedPosition = 0;
    Context context;
    public List<SubCategoryData> freeStyleLayoutList;
    onLayoutSelectListener listener;
    /**
     * Time of the last accepted changeSelection call; it starts at 0, so the first call, made from
     * the constructor, is always accepted.
     */
    private long lastChangeTime = 0;

    public LayoutAdapter(Context context, int initialSelectedPosition, RecyclerView recyclerView, TextView emptyView,
                         List<SubCategoryData> originalLayoutList, onLayoutSelectListener listener) {
        this.context = context;
        this.selectedPosition = initialSelectedPosition;
        this.recyclerView = recyclerView;
        this.emptyView = emptyView;
        this.freeStyleLayoutList = originalLayoutList;
        this.listener = listener;

        // Applies the initial highlight and scrolls to it when the index is within the list.
        changeSelection(initialSelectedPosition);
    }

    /**
     * Programmatic selection that redraws all rows but does not notify the listener, unlike a tap.
     */
    public void changeSelection(int i) {
        long currentTime = System.currentTimeMillis();

        // ignore selection changes that come within 500 ms of the previous one
        if (currentTime - lastChangeTime >= 500) {
            // For example, calls at 1000 ms and 1300 ms: the second is dropped (300 < 500), while
            // a call at 1600 ms is accepted (600 ≥ 500 against the stored 1000).
            lastChangeTime = currentTime;

            this.selectedPosition = i;
            notifyDataSetChanged();
            notifyItemChanged(selectedPosition);

            // The scroll is guarded so an out-of-range or -1 index only changes the highlight; a
            // null RecyclerView skips scrolling.
            if (i >= 0 && i < getItemCount() && recyclerView != null) {
                recyclerView.smoothScrollToPosition(i);
            }
        }
    }

    /**
     * Expects selectedPosition, when non-negative, to index into the current list.
     */
    public SubCategoryData getCurrentSelectedItem() {
        if (selectedPosition < 0) return null;
        return freeStyleLayoutList.get(selectedPosition);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound.
        if (freeStyleLayoutList != null && !freeStyleLayoutList.isEmpty()) {
            return freeStyleLayoutList.size();
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        if (freeStyleLayoutList != null && !freeStyleLayoutList.isEmpty()) {
            final SubCategoryData data = freeStyleLayoutList.get(position);

            holder.progressBar.setVisibility(View.GONE);
            // Tints the icon with fontColor by default; the failure listener below removes the
            // tint so the placeholder is shown uncoloured.
            holder.icon.setImageTintList(ColorStateList.valueOf(context.getColor(R.color.fontColor)));
            // The selected row gets the accent background and all others the unselected one; a
            // full rebind after each selection keeps exactly one highlighted.
            if (selectedPosition == position) {
                holder.icon.setBackgroundColor(context.getColor(R.color.colorAccent));
            } else {
                holder.icon.setBackgroundColor(context.getColor(R.color.unSelected));
            }

            GlideApp.with(context)
                    .load(data.getIcon())
                    .diskCacheStrategy(DiskCacheStrategy.ALL) // Enable all caching
                    .placeholder(context.getDrawable(R.drawable.collage_placeholder))
                    .error(context.getDrawable(R.drawable.collage_placeholder))
                    .addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            holder.icon.setImageTintList(ColorStateList.valueOf(Color.TRANSPARENT));
                            // Returning false lets Glide go on to show the error drawable.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide put the loaded drawable into the icon as
                            // usual.
                            return false;
                        }
                    })
                    .into(holder.icon);

            boolean isPre = false;
            // Subscribers never see the premium badge; for others a row is premium when
            // getIsPremium equals "yes" in any letter case.
            if (IAPPrfs.isUserSubscribed(context)) {
                isPre = false;
            } else {
                isPre = data.getIsPremium().equalsIgnoreCase("yes") ? true : false;
            }


            {
                // A layout counts as downloaded when the folder
                // filesDir/FreeStyle/<category>/<title> exists, with removeSpace applied to both
                // names; the same folder is the unzip target.
                File file = new File(context.getFilesDir(), "FreeStyle/" + Constants.removeSpace(data.getCategoryName()) + "/" + Constants.removeSpace(data.getTitle()));
                // Row 0 is treated as always available: it never shows badges and needs no folder.
                if (position == 0) {
                    holder.premiumIcon.setVisibility(View.GONE);
                    holder.downloadIcon.setVisibility(View.GONE);
                } else {
                    if (isPre) {
                        // for premium show premium icon
                        holder.premiumIcon.setVisibility(View.VISIBLE);
                        // Premium and free rows differ only in the premium badge; in both, the
                        // download badge shows exactly when the folder is missing.
                        if (file.exists()) {
                            holder.downloadIcon.setVisibility(View.GONE);
                        } else {
                            holder.downloadIcon.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // for free
                        holder.premiumIcon.setVisibility(View.GONE);
                        if (file.exists()) {
                            holder.downloadIcon.setVisibility(View.GONE);
                        } else {
                            holder.downloadIcon.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // The handler captures this row's data, position, folder and holder.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Blocks taps on any row while another row's download or unzip is in
                        // progress.
                        if (!isReady) {
                            Toast.makeText(context, R.string.strPleaseWait, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (position == 0) {
                            selectedPosition = position;
                            notifyDataSetChanged();
                            if (listener != null) {
                                listener.onLayoutSelect(data, position);
                            }
                        } else {
                            // Rows whose folder exists are selected directly, with no network
                            // access.
                            if (file.exists()) {
                                selectedPosition = position;
                                notifyDataSetChanged();
                                if (listener != null) {
                                    listener.onLayoutSelect(data, position);
                                }
                            } else {
                                if (Utils.checkInternet(context)) {
                                    // The archive name passed here is the one UnzipTask later
                                    // looks for in filesDir; the download source is the row's
                                    // getStickersImage value.
                                    new DownloadZip(context, file, "freeStyle_Data.zip", new DownloadZip.DownloadListener() {
                                        @Override
                                        public void onDownloadStart(boolean status) {
                                            // Swaps the download badge for a progress ring reset
                                            // to 0, disables this row and locks all rows through
                                            // isReady.
                                            holder.downloadIcon.setVisibility(View.GONE);
                                            holder.progressBar.setVisibility(View.VISIBLE);
                                            {
                                                holder.progressBar.invalidate();
                                                holder.progressBar.setProgress(0);
                                            }
                                            holder.itemView.setClickable(false);
                                            isReady = false;
                                        }

                                        @Override
                                        public void onProgressUpdate(int progress) {
                                            holder.progressBar.setProgress(progress);
                                            holder.progressBar.invalidate();
                                        }


                                        @Override
                                        public void onDownloadComplete(boolean success) {
                                            if (success) {
                                                // Extraction runs off the main thread, and selection
                                                // waits for it to finish.
                                                new UnzipTask(file, position, holder.progressBar, holder).execute();
                                            } else {
                                                // On a failed download, unlocks the rows and
                                                // restores the badge so the user can retry.
                                                isReady = true;
                                                holder.downloadIcon.setVisibility(View.VISIBLE);
                                                holder.itemView.setClickable(true);
                                                Toast.makeText(context, context.getString(R.string.strDownloadFailed), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }).execute(data.getStickersImage());

                                } else {
                                    Toast.makeText(context, context.getString(R.string.strCheckInternet), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                });
            }

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_photo_collage, parent, false);
        return new ViewHolder(inflate);
    }

    /**
     * Extracts freeStyle_Data.zip from filesDir into the row's folder, then selects the row on the
     * main thread when successful.
     */
    class UnzipTask extends AsyncTask<Void, Void, Boolean> {
        File targetDir;
        CircularProgressBar progressBar;
        ViewHolder holder;
        int position;

        public UnzipTask(File targetDir, int position, CircularProgressBar progressBar, ViewHolder holder) {
            this.targetDir = targetDir;
            this.position = position;
            this.progressBar = progressBar;
            this.holder = holder;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // Must match the archive name given to DownloadZip in the click handler.
                String zipFilePath = context.getFilesDir() + "/freeStyle_Data.zip";
                File zipFile = new File(zipFilePath);

                // A missing archive yields false, which restores the download badge in
                // onPostExecute.
                if (zipFile.exists()) {
                    try {
                        // The folder is created first when absent; extraction then writes into it.
                        if (targetDir.exists()) {
                            ZipHelper.unzipFile(zipFile, targetDir.getPath());
                        } else {
                            if (targetDir.mkdirs()) {
                                ZipHelper.unzipFile(zipFile, targetDir.getPath());
                            }
                        }
                        // The archive is deleted after extraction, so the next download starts
                        // from a fresh file.
                        zipFile.delete();
                        return true;
                    } catch (IOException e) {
                        e.printStackTrace();
                        Utils.deleteRecursive(targetDir);
                        return false;
                    }
                } else {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Utils.deleteRecursive(targetDir);
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Always unlocks the rows and hides the progress ring, whether extraction succeeded or
            // not.
            isReady = true;
            progressBar.setVisibility(View.GONE);
            holder.itemView.setClickable(false);
            if (success) {
                // Selects the row and reads its data from the current list by the position saved
                // when the task was created.
                selectedPosition = position;
                notifyDataSetChanged();
                if (listener != null) {
                    SubCategoryData data = freeStyleLayoutList.get(position);
                    listener.onLayoutSelect(data, position);
                }
            } else {
                // On failure the row becomes clickable again and shows the download badge so the
                // user can retry.
                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.itemView.setClickable(true);
                Toast.makeText(context, context.getString(R.string.strDownloadFailed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Replaces the list and clears the selection; an empty or null list hides the RecyclerView,
     * shows emptyView and stores an empty list so getItemCount returns 0.
     */
    public void updateList(List<SubCategoryData> updatedList) {
        selectedPosition = -1;
        if (updatedList != null && !updatedList.isEmpty()) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            this.freeStyleLayoutList = updatedList;
            notifyDataSetChanged();
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            this.freeStyleLayoutList = new ArrayList<SubCategoryData>();
            notifyDataSetChanged();
        }
    }

    /**
     * Receives the chosen row's data and index after a tap or a finished download, but not after
     * changeSelection.
     */
    public interface onLayoutSelectListener {
        void onLayoutSelect(SubCategoryData data, int index);
    }

    /**
     * Holds the row's icon, the two badges, the progress ring and a collage view that is kept
     * hidden.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        SquarePhotoCollageView collageView;
        ImageView icon, premiumIcon, downloadIcon;
        CircularProgressBar progressBar;


        public ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.puzzle);
            collageView = itemView.findViewById(R.id.squarePhotoCollageView2);
            downloadIcon = itemView.findViewById(R.id.ivDownload);
            premiumIcon = itemView.findViewById(R.id.ivPremium);
            progressBar = itemView.findViewById(R.id.progressBar);

            // The collage view is set to draw inner and outer lines with touch disabled, then
            // hidden, so only the icon is visible.
            collageView.setNeedDrawLine(true);
            collageView.setNeedDrawOuterLine(true);
            collageView.setTouchEnable(false);
            collageView.setVisibility(View.GONE);

        }
    }


}
