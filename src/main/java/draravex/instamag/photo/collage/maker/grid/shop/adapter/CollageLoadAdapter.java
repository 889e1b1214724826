/*
 * Shows collage templates from a category map in a RecyclerView, as category header rows and
 * template rows, and downloads and unzips a template the first time it is tapped. The constructor
 * flattens the map into one list, and the view type of each row follows from the element's class.
 * Each template row loads its icon and an optional banner overlay with Glide, and shows premium
 * and download badges. A tap on a template whose folder exists goes straight to the listener;
 * otherwise DownloadZip fetches the archive, UnzipTask extracts it, and then the listener is
 * called. The static Constants.is_Collage_Click flag blocks further taps until that download
 * finishes.
 */
package draravex.instamag.photo.collage.maker.grid.shop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.aicut.Views.CircularProgressBar;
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
import java.util.Map;

public class CollageLoadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Raw Map; flattenItems casts each entry's value to List<SubCategoryData>.
     */
    private Context context;
    private Map categories;
    /**
     * Mixed list: a String is a header row and a SubCategoryData is a template row; getItemCount
     * and getItemViewType read it directly.
     */
    public List<Object> flattenedList = new ArrayList<>();
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * May be null; both call sites check it before use.
     */
    onCollageSelectListener listener;

    public CollageLoadAdapter(Context context, Map<String, List<SubCategoryData>> categories, onCollageSelectListener list) {
        this.context = context;
        this.categories = categories;
        this.listener = list;
        flattenItems();
    }

    // A single category is shown without a header row
    private void flattenItems() {
        // Clearing first means a repeated call rebuilds the list rather than appending to it.
        flattenedList.clear();
        // Rows follow the map's entry order. For example, {"A":[a1,a2]} gives [a1,a2], while
        // {"A":[a1,a2],"B":[b1]} gives ["A",a1,a2,"B",b1], so position 3 is a header.
        if (categories.size() == 1) {
            for (Object o1 : categories.entrySet()) {
                Map.Entry entry = (Map.Entry) o1;
                flattenedList.addAll((List<SubCategoryData>) entry.getValue());
            }
        } else {
            for (Object o1 : categories.entrySet()) {
                Map.Entry entry = (Map.Entry) o1;
                flattenedList.add(entry.getKey());  // Add category name
                flattenedList.addAll((List<SubCategoryData>) entry.getValue());  // Add items under the category
            }
        }

    }

    @Override
    public int getItemCount() {
        return flattenedList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // This relies on category keys being Strings and every other element being a
        // SubCategoryData.
        if (flattenedList.get(position) instanceof String)
            return TYPE_HEADER;
        else
            return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The view type is found again from the list, so it matches the holder class chosen in
        // onCreateViewHolder.
        int viewType = getItemViewType(position);
        if (viewType == TYPE_HEADER) {
            String categoryName = (String) flattenedList.get(position);
            HeaderViewHolder pVh = (HeaderViewHolder) holder;
            pVh.title.setText(categoryName);
        } else {

            SubCategoryData subCategory = (SubCategoryData) flattenedList.get(position);
            ItemViewHolder pVh1 = (ItemViewHolder) holder;

            // Recycled holders keep earlier visibility, so the progress bar and overlay are hidden
            // before this row's state is applied.
            pVh1.progressBar.setVisibility(View.GONE);
            pVh1.topImage.setVisibility(View.GONE);

            // The same placeholder drawable is used while loading and on error.
            GlideApp.with(context).load(subCategory.getIcon()).diskCacheStrategy(DiskCacheStrategy.ALL).
                    placeholder(context.getDrawable(R.drawable.collage_placeholder)).error(context.getDrawable(R.drawable.collage_placeholder)).addListener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    ((ItemViewHolder) holder).topImage.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // The overlay is shown only when the primary and secondary banner strings
                    // differ (ignoring case), and it displays the primary banner.
                    if (!subCategory.getPrimaryBannerImage().equalsIgnoreCase(subCategory.getSeconryBannerImage())) {
                        ((ItemViewHolder) holder).topImage.setVisibility(View.VISIBLE);
                        GlideApp.with(context).load(subCategory.getPrimaryBannerImage()).diskCacheStrategy(DiskCacheStrategy.ALL).into(((ItemViewHolder) holder).topImage);
                    } else {
                        ((ItemViewHolder) holder).topImage.setVisibility(View.GONE);
                    }
                    return false; // Return false to indicate the resource was not handled (default behavior)
                }
            }).into(pVh1.image);


            // True when the user is not subscribed, despite the name.
            boolean isPremiumSubscribed = !IAPPrfs.isUserSubscribed(context);

            // Subscribers never see the premium badge; otherwise the badge follows the item's
            // "yes" flag, ignoring case.
            boolean isPremium = isPremiumSubscribed && subCategory.getIsPremium().equalsIgnoreCase("yes");

            // The folder files/Collage/<category>/<title>, with spaces removed by
            // Constants.removeSpace, marks a template as downloaded; its existence alone decides
            // download versus select.
            File targetDir = new File(context.getFilesDir(), "Collage/" + Constants.removeSpace(subCategory.getCategoryName()) + "/" + Constants.removeSpace(subCategory.getTitle()));

            // Both branches set the download icon the same way, so premium status only changes the
            // premium badge.
            if (isPremium) {
                pVh1.premiumIcon.setVisibility(View.VISIBLE);
                if (targetDir.exists()) {
                    pVh1.downloadIcon.setVisibility(View.GONE);
                } else {
                    pVh1.downloadIcon.setVisibility(View.VISIBLE);
                }
            } else {
                pVh1.premiumIcon.setVisibility(View.GONE);
                if (targetDir.exists()) {
                    pVh1.downloadIcon.setVisibility(View.GONE);
                } else {
                    pVh1.downloadIcon.setVisibility(View.VISIBLE);
                }
            }

            // targetDir, subCategory and position are captured when the row is bound and used
            // later by the download callbacks.
            pVh1.parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // False while a download or unzip is running, so any tap on any row shows the
                    // wait toast instead.
                    if (Constants.is_Collage_Click) {
                        if (targetDir.exists()) {
                            if (listener != null) {
                                listener.onSelectCollage(subCategory);
                            }
                        } else {
                            if (Utils.checkInternet(context)) {
                                // Downloads the template's stickers image URL; on success
                                // UnzipTask takes over and clears the busy state when it ends.
                                new DownloadZip(context, targetDir, "Collage_Data.zip", new DownloadZip.DownloadListener() {
                                    @Override
                                    public void onDownloadComplete(boolean isSuccess) {
                                        if (isSuccess) {
                                            new UnzipTask(targetDir, subCategory, position, pVh1.progressBar, (ItemViewHolder) holder).execute();
                                        } else {
                                            // A failed download releases the global lock and makes
                                            // the row tappable again, because UnzipTask will not
                                            // run.
                                            Constants.is_Collage_Click = true;
                                            holder.itemView.setClickable(true);
                                            ((ItemViewHolder) holder).downloadIcon.setVisibility(View.VISIBLE);
                                            Toast.makeText(context, context.getString(R.string.strDownloadFailed), Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onDownloadStart(boolean isStart) {
                                        ((ItemViewHolder) holder).downloadIcon.setVisibility(View.GONE);
                                        ((ItemViewHolder) holder).progressBar.setVisibility(View.VISIBLE);
                                        ((ItemViewHolder) holder).progressBar.invalidate();
                                        ((ItemViewHolder) holder).progressBar.setProgress(0);

                                        // From download start, this row and every other row are
                                        // locked until the download fails or the unzip finishes.
                                        holder.itemView.setClickable(false);
                                        Constants.is_Collage_Click = false;
                                    }

                                    @Override
                                    public void onProgressUpdate(int progress) {
                                        ((ItemViewHolder) holder).progressBar.setProgress(progress);
                                        ((ItemViewHolder) holder).progressBar.invalidate();
                                    }
                                }).execute(subCategory.getStickersImage());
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
     * Extracts the downloaded archive off the main thread, then restores the UI and opens the
     * template.
     */
    class UnzipTask extends AsyncTask<Void, Void, Boolean> {
        File targetDir;
        SubCategoryData subCategory;
        int position;
        CircularProgressBar progressBar;
        ItemViewHolder holder;

        public UnzipTask(File targetDir, SubCategoryData subCategory, int position, CircularProgressBar progressBar, ItemViewHolder holder) {
            this.targetDir = targetDir;
            this.subCategory = subCategory;
            this.position = position;
            this.progressBar = progressBar;
            this.holder = holder;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // Reads the archive from the root of the app files directory, under the same name
                // passed to DownloadZip.
                String zipFilePath = context.getFilesDir() + "/Collage_Data.zip";
                File zipFile = new File(zipFilePath);
                if (zipFile.exists()) {
                    // Extracts into targetDir and creates the folder first if needed, then deletes
                    // the archive.
                    try {
                        if (targetDir.exists()) {
                            ZipHelper.unzipFile(zipFile, targetDir.getPath());
                        } else {
                            if (targetDir.mkdirs()) {
                                ZipHelper.unzipFile(zipFile, targetDir.getPath());
                            }
                        }
                        zipFile.delete();
                        return true;
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Removes a partly extracted folder so that its existence does not later
                        // mark the template as downloaded.
                        Utils.deleteRecursive(targetDir);
                        return false;
                    }
                } else {
                    // A missing archive counts as a failure, so onPostExecute shows the
                    // download-failed toast.
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            // Runs on the main thread and releases the lock whatever the result.
            Constants.is_Collage_Click = true;
            holder.itemView.setClickable(true);
            progressBar.setVisibility(View.GONE);
            if (isSuccess) {
                // Rebinds the row so that, with the folder now present, the download icon is
                // hidden; the position is the one captured at bind time.
                notifyItemChanged(position, false);
                if (listener != null) {
                    listener.onSelectCollage(subCategory);
                }
            } else {
                holder.downloadIcon.setVisibility(View.VISIBLE);
                Toast.makeText(context, context.getString(R.string.strDownloadFailed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The view type comes from getItemViewType: headers use item_header and templates use
     * item_collage.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_header, parent, false);
            return new HeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_collage, parent, false);
            return new ItemViewHolder(view);
        }
    }


    /**
     * Holds the category title view of a header row.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        public HeaderViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.ivCollageHeader);
        }
    }

    /**
     * Caches the views of a template row: icon, banner overlay, badges, progress bar and the
     * clickable parent layout.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        CircularProgressBar progressBar;
        ImageView image, downloadIcon, premiumIcon, topImage;
        RelativeLayout parent;

        public ItemViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.ivCollageIMg);
            downloadIcon = view.findViewById(R.id.ivDownload);
            premiumIcon = view.findViewById(R.id.ivPremium);
            progressBar = view.findViewById(R.id.progressBar);
            parent = view.findViewById(R.id.rlParent);
            topImage = view.findViewById(R.id.ivTopIMg);
        }
    }

    /**
     * Called with the tapped template once its folder exists, either right away or after a
     * successful unzip.
     */
    public interface onCollageSelectListener {
        void onSelectCollage(SubCategoryData data);
    }

}
