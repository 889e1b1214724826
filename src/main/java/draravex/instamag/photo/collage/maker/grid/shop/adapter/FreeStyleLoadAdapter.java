/*
 * Shows category names as header rows and their free-style entries as tiles in one RecyclerView,
 * built by flattening a map into a single list of String headers and SubCategoryData items. Each
 * tile loads its icon through Glide and shows a premium badge and a download badge, based on
 * subscription state and on whether the item's folder already exists under the app files
 * directory. Tapping a tile either hands the item to the listener at once or downloads a zip,
 * unpacks it in UnzipTask and then hands the item over. The static Constants.is_FreeStyle_Click
 * flag is cleared while a download runs and set again when it ends, and every tile's tap checks
 * that flag first.
 */
package draravex.instamag.photo.collage.maker.grid.shop.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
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

public class FreeStyleLoadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type for rows whose flattened entry is a String category name; TYPE_ITEM covers every
     * other entry.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    onFreeStyleSelectListener listener;
    private Context context;
    /**
     * Raw Map from category name to its items, cast back to Map<String, List<SubCategoryData>> in
     * flattenList.
     */
    private Map categories;
    /**
     * Each category key followed by all its items, so a position maps to either a header or an
     * item. Example: {"A":[x,y],"B":[z]} becomes ["A",x,y,"B",z], five rows, in the map's
     * iteration order.
     */
    public List<Object> flattenedList;

    /**
     * Called with an item that is ready to use: the Default item, one already on disk, or one just
     * unpacked.
     */
    public interface onFreeStyleSelectListener {
        public void onSelectFreeStyle(SubCategoryData freeStyleList);
    }


    public FreeStyleLoadAdapter(Context context, Map<String, List<SubCategoryData>> categories, onFreeStyleSelectListener list) {
        flattenedList = new ArrayList<>();
        this.context = context;
        this.categories = categories;
        this.listener = list;
        // The list is built here and flattenList is not called again in this class, so later
        // changes to the passed map are not shown.
        flattenList();
    }

    private void flattenList() {
        // Clearing first keeps a repeat call from doubling rows. A category with an empty list
        // still yields a header row with nothing under it.
        flattenedList.clear();
        for (Map.Entry<String, List<SubCategoryData>> entry : ((Map<String, List<SubCategoryData>>) categories).entrySet()) {
            flattenedList.add(entry.getKey());
            flattenedList.addAll(entry.getValue());
        }
    }

    @Override
    public int getItemCount() {
        return flattenedList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes from the entry's runtime class, so headers and items must stay
        // Strings and SubCategoryData for the casts in onBindViewHolder to hold.
        return flattenedList.get(position) instanceof String ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_header, parent, false);
            return new HeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_collage, parent, false);
            return new ItemViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            String category = (String) flattenedList.get(position);
            ((HeaderViewHolder) holder).titleView.setText(category);
        } else {
            SubCategoryData data = (SubCategoryData) flattenedList.get(position);
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // A recycled holder may still show the spinner from an earlier download, so it is
            // hidden before binding.
            itemHolder.progressBar.setVisibility(View.GONE);

            // DiskCacheStrategy.ALL keeps the fetched icon on disk. Both listener methods return
            // false, so Glide still applies the error placeholder or the loaded drawable itself.
            GlideApp.with(context)
                    .load(data.getIcon())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(context.getDrawable(R.drawable.collage_placeholder))
                    .error(context.getDrawable(R.drawable.collage_placeholder))
                    .addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(itemHolder.collageImage);

            // The premium badge needs both no subscription and an isPremium value of "yes" in any
            // letter case; any other value counts as free.
            boolean isPremium = !IAPPrfs.isUserSubscribed(context) && data.getIsPremium().equalsIgnoreCase("yes");

            // The item counts as downloaded when this folder exists:
            // filesDir/FreeStyle/<category>/<title>, with spaces handled by Constants.removeSpace.
            File file = new File(context.getFilesDir(),
                    "FreeStyle" + "/" +
                            Constants.removeSpace(data.getCategoryName()) + "/" +
                            Constants.removeSpace(data.getTitle()));
            // The Default item needs no download, so neither badge shows. The premium and free
            // branches differ only in the premium badge; in both, the download badge shows only
            // while the folder is missing.
            if (data.getTitle().equalsIgnoreCase("Default")) {
                itemHolder.premiumIcon.setVisibility(View.GONE);
                itemHolder.downloadIcon.setVisibility(View.GONE);
            } else if (isPremium) {
                itemHolder.premiumIcon.setVisibility(View.VISIBLE);
                if (file.exists()) {
                    itemHolder.downloadIcon.setVisibility(View.GONE);
                } else {
                    itemHolder.downloadIcon.setVisibility(View.VISIBLE);
                }
            } else {
                itemHolder.premiumIcon.setVisibility(View.GONE);
                if (file.exists()) {
                    itemHolder.downloadIcon.setVisibility(View.GONE);
                } else {
                    itemHolder.downloadIcon.setVisibility(View.VISIBLE);
                }
            }

            itemHolder.parentLayout.setOnClickListener(view -> {
                // The flag is false while a download or unzip is running, so this tap is refused
                // with a wait message.
                if (!Constants.is_FreeStyle_Click){
                    Toast.makeText(context,  R.string.strPleaseWait, Toast.LENGTH_SHORT).show();
                  return;
                }else if (data.getTitle().equalsIgnoreCase("Default")) {
                    if (listener != null){
                        listener.onSelectFreeStyle(data);
                    }

                } else if (file.exists()) {

                    if (listener != null){
                        listener.onSelectFreeStyle(data);
                    }

                } else {
                    // Without a connection only a toast is shown and nothing is fetched.
                    if (Utils.checkInternet(context)) {
                        // DownloadZip gets the target folder, the zip name and the URL from
                        // getStickersImage; UnzipTask later looks for the zip in the files
                        // directory under that same name.
                        new DownloadZip(context, file, "FreeStyle_Data.zip", new DownloadZip.DownloadListener() {
                            @Override
                            public void onDownloadStart(boolean isRunning) {
                                ((ItemViewHolder) holder).downloadIcon.setVisibility(View.GONE);
                                ((ItemViewHolder) holder).progressBar.setVisibility(View.VISIBLE);
                                ((ItemViewHolder) holder).progressBar.invalidate();
                                ((ItemViewHolder) holder).progressBar.setProgress(0);
                                // Until the task ends, this row stops taking clicks and the shared
                                // flag blocks taps on every tile.
                                holder.itemView.setClickable(false);
                                Constants.is_FreeStyle_Click = false;

                            }

                            @Override
                            public void onProgressUpdate(int progress) {
                                ((ItemViewHolder) holder).progressBar.setProgress(progress);
                                ((ItemViewHolder) holder).progressBar.invalidate();

                            }

                            @Override
                            public void onDownloadComplete(boolean success) {
                                if (success) {
                                    // The bind-time position goes along so the row can be
                                    // refreshed once unpacking ends.
                                    new UnzipTask(file, data, position, ((ItemViewHolder) holder).progressBar, (ItemViewHolder) holder).execute();

                                } else {
                                    // On a failed download, clicks, the flag and the download
                                    // badge are all restored so the user can try again.
                                    Constants.is_FreeStyle_Click = true;
                                    holder.itemView.setClickable(true);
                                    ((ItemViewHolder) holder).downloadIcon.setVisibility(View.VISIBLE);
                                    Toast.makeText(context, context.getString(R.string.strDownloadFailed), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }).execute(data.getStickersImage());
                    } else {
                        Toast.makeText(context, context.getString(R.string.strCheckInternet), Toast.LENGTH_SHORT).show();

                    }
                }
            });
        }

    }

    /**
     * Unpacks the downloaded zip off the main thread, then on the main thread restores the click
     * state and either opens the item or reports failure.
     */
    class UnzipTask extends AsyncTask<Void, Void, Boolean> {
        private File extractDir;
        private SubCategoryData data;
        private int position;
        private FreeStyleLoadAdapter.ItemViewHolder holder;
        CircularProgressBar progressBar;

        public UnzipTask(File extractDir, SubCategoryData data, int position, CircularProgressBar progressBar, FreeStyleLoadAdapter.ItemViewHolder holder) {
            this.extractDir = extractDir;
            this.data = data;
            this.position = position;
            this.progressBar = progressBar;
            this.holder = holder;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // Built from the same files directory and zip name that DownloadZip was given.
                String zipFilePath = context.getFilesDir() + "/" + "FreeStyle_Data.zip";
                File zipFile = new File(zipFilePath);

                if (zipFile.exists()) {
                    try {
                        // Unzips into the existing folder, or creates the folder first when it is
                        // missing.
                        if (extractDir.exists()) {
                            ZipHelper.unzipFile(zipFile, extractDir.getPath());
                        } else {
                            boolean isCreated = extractDir.mkdirs();
                            if (isCreated) {
                                ZipHelper.unzipFile(zipFile, extractDir.getPath());
                            }
                        }
                        // The zip is removed after unpacking; from then on the folder alone marks
                        // the item as downloaded.
                        zipFile.delete();
                        return true;
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A half-unpacked folder is removed so that file.exists() in
                        // onBindViewHolder does not treat the item as downloaded.
                        Utils.deleteRecursive(extractDir);
                        return false;
                    }
                } else {
                    // With no zip on disk the task reports failure and the failure toast is shown.
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // The flag and row clickability come back on both outcomes, before the result is
            // checked.
            Constants.is_FreeStyle_Click = true;
            holder.itemView.setClickable(true);
            progressBar.setVisibility(View.GONE);
            if (success) {
                // Rebinding the row re-runs the folder check, so the download badge now hides.
                notifyItemChanged(position, false);
                if (listener != null) {
                    listener.onSelectFreeStyle(data);
                }
            } else {
                // On failure the download badge shows again so the tile can be tapped to retry.
                holder.downloadIcon.setVisibility(View.VISIBLE);
                Toast.makeText(context, context.getString(R.string.strDownloadFailed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Holds the title view of a category header row.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.ivCollageHeader);
        }
    }

    /**
     * Holds the views of one tile: icon, the two badges, download progress and the clickable
     * container.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView collageImage, downloadIcon, premiumIcon;
        CircularProgressBar progressBar;
        RelativeLayout parentLayout;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            collageImage = itemView.findViewById(R.id.ivCollageIMg);
            downloadIcon = itemView.findViewById(R.id.ivDownload);
            premiumIcon = itemView.findViewById(R.id.ivPremium);
            progressBar = itemView.findViewById(R.id.progressBar);
            parentLayout = itemView.findViewById(R.id.rlParent);
            // gray background and tint shown behind the thumbnail
            collageImage.setBackgroundColor(context.getColor(R.color.gray_light));
            // The tint applies to whatever drawable the ImageView shows, so both the placeholder
            // and the loaded icon are tinted.
            collageImage.setImageTintList(ColorStateList.valueOf(context.getColor(R.color.newFooter)));
        }


    }


}
