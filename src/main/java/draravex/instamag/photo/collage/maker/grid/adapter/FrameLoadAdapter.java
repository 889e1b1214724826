/*
 * Shows border-frame categories as thumbnails and tints the selected one. On a tap it either
 * selects a category whose folder already exists in internal storage or first downloads and
 * unpacks that category's zip. Item 0 is a built-in entry drawn from a local drawable; it is
 * selected without any folder and reported to the listener with null data. DownloadZip callbacks
 * drive the tapped row's progress bar, and on success an UnzipTask expands the zip into the
 * category folder and then selects the row. The shared ready flag refuses taps on every row while
 * a download or unzip is running, and selectedFrame decides which row is tinted on each rebind.
 */
package draravex.instamag.photo.collage.maker.grid.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.aicut.Views.CircularProgressBar;
import draravex.instamag.photo.collage.maker.grid.iap.IAPPrfs;
import draravex.instamag.photo.collage.maker.grid.shop.model.CategoryData;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;
import draravex.instamag.photo.collage.maker.grid.utils.DownloadZip;
import draravex.instamag.photo.collage.maker.grid.utils.GlideApp;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;
import draravex.instamag.photo.collage.maker.grid.utils.ZipHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FrameLoadAdapter extends RecyclerView.Adapter<FrameLoadAdapter.ViewHolder> {

    Context context;
    onFrameSelectListener listener;
    public List<CategoryData> categoryDataList;
    /**
     * Adapter position of the tinted row. It starts at 0, so the built-in entry is selected until
     * a tap, a finished unzip or setSelectedFrame moves it.
     */
    int selectedFrame = 0;
    /**
     * Shared by all rows. It is false from the start of a download until the download fails or its
     * unzip finishes, and any tap in that window only shows a please-wait toast.
     */
    boolean ready = true;

    public FrameLoadAdapter(Context context, List<CategoryData> categoryData, onFrameSelectListener listener) {
        this.context = context;
        // A null list is replaced by an empty one, so getItemCount and binding never have to
        // handle null.
        this.categoryDataList = (categoryData != null) ? categoryData : new ArrayList<>();
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return categoryDataList != null ? categoryDataList.size() : 0;
    }

    public int getSelectedFrame() {
        return selectedFrame;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Guards against a position past the end of a shrunken list; the row is left exactly as it
        // was last bound.
        if (categoryDataList == null || position >= categoryDataList.size()) {
            return;
        }

        // Only the row equal to selectedFrame gets the accent tint. Every other row is reset to
        // light gray, which matters because recycled views keep their old tint.
        if (selectedFrame == position) {
            holder.thumbImage.setImageTintList(ColorStateList.valueOf(context.getColor(R.color.colorAccent)));
        } else {
            holder.thumbImage.setImageTintList(ColorStateList.valueOf(context.getColor(R.color.gray_light)));
        }

        // The progress bar is hidden on every bind, so a recycled view never shows a stale
        // download.
        holder.progressBar.setVisibility(View.GONE);

        if (position == 0) {
            holder.downloadImage.setVisibility(View.GONE);
            holder.premiumImage.setVisibility(View.GONE);
            holder.thumbImage.setImageDrawable(context.getDrawable(R.drawable.border_0_thumb));
        } else {
            GlideApp.with(context)
                    .load(categoryDataList.get(position).getIcon())
                    .placeholder(context.getDrawable(R.drawable.collage_placeholder))
                    .error(context.getDrawable(R.drawable.collage_placeholder))
                    .into(holder.thumbImage);

            // A subscriber never sees a lock. Otherwise a row is locked only when its isPremium
            // text equals "yes", ignoring case; this precondition needs getIsPremium to be
            // non-null for non-subscribers.
            boolean isLocked = false;

            if (IAPPrfs.isUserSubscribed(context)) {
                isLocked = false;
            } else if (categoryDataList.get(position).getIsPremium().equalsIgnoreCase("yes")) {
                isLocked = true;
            }

            // The folder name is the category name passed through Constants.removeSpace, placed
            // under BorderFrame in the files directory. Its existence alone marks the frame as
            // downloaded, so the download badge shows whenever it is missing, locked or not.
            File categoryFile = new File(context.getFilesDir(), "BorderFrame/" + Constants.removeSpace(categoryDataList.get(position).getName()));

            // Locking only decides the premium badge; the download badge follows the folder check
            // in both branches.
            if (isLocked) {
                holder.premiumImage.setVisibility(View.VISIBLE);
                if (categoryFile.exists()) {
                    holder.downloadImage.setVisibility(View.GONE);
                } else {
                    holder.downloadImage.setVisibility(View.VISIBLE);
                }
            } else {
                holder.premiumImage.setVisibility(View.GONE);
                if (categoryFile.exists()) {
                    holder.downloadImage.setVisibility(View.GONE);
                } else {
                    holder.downloadImage.setVisibility(View.VISIBLE);
                }
            }
        }

        // The handler captures the position from this bind and uses it for the folder lookup,
        // selection and listener call.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While another row is downloading or unzipping, every tap is refused here before
                // any state changes.
                if (!ready) {
                    Toast.makeText(context, R.string.strPleaseWait, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (position == 0) {
                    selectedFrame = position;
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onFrameSelect(null, position);
                    }
                } else {
                    // The folder is checked again at tap time rather than relying on the badge
                    // state from the last bind.
                    File categoryFile = new File(context.getFilesDir(), "BorderFrame/" + Constants.removeSpace(categoryDataList.get(position).getName()));
                    if (categoryFile.exists()) {
                        selectedFrame = position;
                        notifyDataSetChanged();
                        if (listener != null) {
                            listener.onFrameSelect(categoryDataList.get(position), position);
                        }
                    } else {
                        // With no connection nothing starts; the row keeps its download badge and
                        // only a toast is shown.
                        if (Utils.checkInternet(context)) {
                            // Every category downloads under the same name, BorderFrame.zip, and
                            // UnzipTask reads that exact name from the files directory, so the two
                            // must stay in step. The value from getCategoryZip is passed to
                            // execute as the source.
                            new DownloadZip(context, categoryFile, "BorderFrame.zip", new DownloadZip.DownloadListener() {

                                @Override
                                public void onDownloadStart(boolean show) {
                                    holder.downloadImage.setVisibility(View.GONE);
                                    holder.progressBar.setVisibility(View.VISIBLE);
                                    holder.progressBar.invalidate();
                                    holder.progressBar.setProgress(0);
                                    // Disables this row and clears the shared flag, so taps on all
                                    // other rows are refused as well.
                                    holder.itemView.setClickable(false);
                                    ready = false;
                                }

                                @Override
                                public void onProgressUpdate(int progress) {
                                    holder.progressBar.setProgress(progress);
                                    holder.progressBar.invalidate();
                                }

                                @Override
                                public void onDownloadComplete(boolean success) {
                                    if (success) {
                                        // ready stays false through extraction and is only
                                        // restored in UnzipTask.onPostExecute.
                                        new UnzipTask(categoryFile, position, holder.progressBar, holder).execute();
                                    } else {
                                        // On a failed download, taps are allowed again and the row
                                        // returns to its download-badge state.
                                        ready = true;
                                        holder.downloadImage.setVisibility(View.VISIBLE);
                                        holder.itemView.setClickable(true);
                                        Toast.makeText(context, context.getString(R.string.strDownloadFailed), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }).execute(categoryDataList.get(position).getCategoryZip());
                        } else {
                            Toast.makeText(context, context.getString(R.string.strCheckInternet), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_frame_load, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbImage, premiumImage, downloadImage;
        CircularProgressBar progressBar;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbImage = itemView.findViewById(R.id.ivFrameThumb);
            premiumImage = itemView.findViewById(R.id.ivPremium);
            downloadImage = itemView.findViewById(R.id.ivDownload);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }

    /**
     * Extracts BorderFrame.zip into the category folder in the background. Then, on the main
     * thread, it re-enables taps and either selects the row or restores its download badge.
     */
    class UnzipTask extends AsyncTask<Void, Void, Boolean> {
        File directory;
        int position;
        CircularProgressBar progressBar;

        ViewHolder holder;

        public UnzipTask(File directory, int position, CircularProgressBar progressBar, ViewHolder holder) {
            this.directory = directory;
            this.position = position;
            this.progressBar = progressBar;
            this.holder = holder;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // Each early false return leaves the folder untouched and ends in the failure
                // branch of onPostExecute.
                if (context == null || directory == null) {
                    return false;
                }
                File zipFile = new File(context.getFilesDir() + "/BorderFrame.zip");
                if (!zipFile.exists()) {
                    return false;
                }
                // A folder that cannot be created fails the task; an existing folder is reused.
                if (!directory.exists()) {
                    if (!directory.mkdirs()) {
                        return false;
                    }
                }
                ZipHelper.unzipFile(zipFile, directory.getPath());
                // The zip is removed after a successful extract. A failed delete is only logged
                // and still counts as success.
                if (!zipFile.delete()) {
                    Log.w("FetchBorderFrame", "Failed to delete zip file");
                }
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                Utils.deleteRecursive(directory);
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                Utils.deleteRecursive(directory);
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // ready is restored before branching, so taps resume after either outcome.
            ready = true;
            progressBar.setVisibility(View.GONE);
            // On success the row stays unclickable here, but notifyDataSetChanged below rebinds
            // it, and setOnClickListener in bind makes the view clickable again.
            holder.itemView.setClickable(false);

            if (success) {
                // Selection mirrors a tap on an already downloaded row: update selectedFrame,
                // rebind, then notify the listener.
                selectedFrame = position;
                notifyDataSetChanged();
                if (listener != null) {
                    CategoryData categoryData = categoryDataList.get(position);
                    listener.onFrameSelect(categoryData, position);
                }
            } else {
                holder.downloadImage.setVisibility(View.VISIBLE);
                holder.itemView.setClickable(true);
                Toast.makeText(context, context.getString(R.string.strDownloadFailed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * No bounds check is done; a value outside 0..count-1 leaves every row gray.
     */
    public void setSelectedFrame(int selectedFrame) {
        this.selectedFrame = selectedFrame;
        notifyDataSetChanged();
    }


    /**
     * Called after selectedFrame is updated, with null data for position 0 and the row's
     * CategoryData otherwise.
     */
    public interface onFrameSelectListener {
        void onFrameSelect(CategoryData categoryData, int position);
    }
}
