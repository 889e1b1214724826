/*
 * Lists the sub-categories of one category, in a linear banner layout or a grid layout chosen once
 * for the whole adapter by viewType. Both layouts load a banner image with Glide and show either a
 * Download or a Use button, depending on whether the item's files already exist under the app's
 * files directory. The two layouts use different file checks. Row taps and Download taps reach
 * onSubItemClick and onSubDownload only while a network is available, while Use goes to onSubUse
 * directly. Holders look up their item by the current bound position at click time rather than
 * keeping a reference to it.
 */
package draravex.instamag.photo.collage.maker.grid.activity.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.activity.store.model.SubCategoryData;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;
import draravex.instamag.photo.collage.maker.grid.utils.DataBinder;

import java.io.File;
import java.util.List;

public class StoreSubCateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<SubCategoryData> items;
    Context context;
    /**
     * May be null, in which case every tap is ignored.
     */
    onSelectSubCateListener listener;
    int viewType;
    /**
     * Root folder under the app's files directory where downloaded items are looked up.
     */
    String folderName;

    public interface onSelectSubCateListener {
        public void onSubItemClick(SubCategoryData category, int index);

        public void onSubDownload(SubCategoryData category, int index);

        public void onSubUse(SubCategoryData category);

    }


    public StoreSubCateAdapter(Context context, int viewType, String res_folder, List<SubCategoryData> categories, onSelectSubCateListener listener) {
        super();
        this.context = context;
        this.viewType = viewType;
        this.folderName = res_folder;
        this.items = categories;
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
        SubCategoryData categoryData = items.get(index);
        // The cast relies on onCreateViewHolder having built a LinearViewHolder for this same
        // viewType field, which it tests against Constants.VIEW_TYPE_LINEAR.
        if (viewType == 1) {
            LinearViewHolder viewHolder = (LinearViewHolder) holder;
            // For example, folder "f" and primary image "p.png" give SUB_CATEGORY_BASE_URL +
            // "f/banner/p.png". The grid branch builds the same URL.
            String IMAGE_URL = Constants.SUB_CATEGORY_BASE_URL + categoryData.getFolderName() + "/banner/" + categoryData.getPrimaryImage();

            Glide.with(context)
                    .load(IMAGE_URL)
                    .diskCacheStrategy(DiskCacheStrategy.a)
                    .S(R.drawable.placeholder_banner)
                    .g()
                    .into(viewHolder.imageView);

            viewHolder.nameText.setText(categoryData.getTitle());

            viewHolder.videoIconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_icon_video));
            // A linear item counts as downloaded when folderName/categoryName/title exists under
            // the files directory. For example, "R", "C" and "T" check files/R/C/T.
            File file = new File(context.getFilesDir(), folderName + "/" + categoryData.getCategoryName() + "/" + categoryData.getTitle());
            if (file.exists()) {
                viewHolder.downloadButton.setVisibility(View.GONE);
                viewHolder.useButton.setVisibility(View.VISIBLE);
            } else {
                viewHolder.downloadButton.setVisibility(View.VISIBLE);
                viewHolder.useButton.setVisibility(View.GONE);
            }
        } else {
            GridViewHolder viewHolder = (GridViewHolder) holder;
            String IMAGE_URL = Constants.SUB_CATEGORY_BASE_URL + categoryData.getFolderName() + "/banner/" + categoryData.getPrimaryImage();

            Glide.with(context)
                    .load(IMAGE_URL)
                    .diskCacheStrategy(DiskCacheStrategy.a)
                    .S(R.drawable.ic_placeholder_template)
                    .g()
                    .into(viewHolder.thumbView);

            viewHolder.videoIconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_icon_video));
            // stickers come as a JSON-like list of two file names
            String[] arr = categoryData.getStickers().split(",");
            // For the value ["a.png","b.png"], the first piece loses its opening bracket and
            // quotes and the second loses its closing bracket and quotes, leaving a.png and b.png.
            // Entries after the second are not read.
            String sticker1 = arr[0].replaceAll("\\[", "").replaceAll("\"", "");
            String sticker2 = arr[1].replaceAll("\\]", "").replaceAll("\"", "");
            File file1 = new File(context.getFilesDir(), folderName + "/" + categoryData.getCategoryName() + "/" + sticker1);
            File file2 = new File(context.getFilesDir(), folderName + "/" + categoryData.getCategoryName() + "/" + sticker2);
            File file3 = new File(context.getFilesDir(), folderName + "/" + categoryData.getCategoryName() + "/" + categoryData.getPrimaryImage());
            // A grid item shows Use only when both stickers and the primary image are all under
            // folderName/categoryName. If any one of them is missing, it shows Download.
            if (file1.exists() && file2.exists() && file3.exists()) {
                viewHolder.downloadButton.setVisibility(View.GONE);
                viewHolder.useButton.setVisibility(View.VISIBLE);
            } else {
                viewHolder.downloadButton.setVisibility(View.VISIBLE);
                viewHolder.useButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int index) {
        if (viewType == Constants.VIEW_TYPE_LINEAR) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_store_list_item, parent, false);
            return new LinearViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_store_grid_item, parent, false);
            return new GridViewHolder(view);
        }
    }

    public class GridViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbView, videoIconView;
        private Button useButton;
        private LinearLayout downloadButton;

        public GridViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.thumb);
            useButton = itemView.findViewById(R.id.btnUse);
            downloadButton = itemView.findViewById(R.id.btnDownload);
            videoIconView = itemView.findViewById(R.id.icVideo);

            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When offline, Download and row taps only show a toast. Otherwise they pass
                    // the row's current bound position, so the listener can refer back to that
                    // row.
                    if (DataBinder.isNetworkAvailable(context)) {
                        if (getOuterAdapter().listener != null) {
                            getOuterAdapter().listener.onSubDownload(getOuterAdapter().items.get(getBindingAdapterPosition()), GridViewHolder.this.getBindingAdapterPosition());
                        }
                    } else {
                        Toast.makeText(context, "Please check your internet connection !", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            useButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Use skips the network check, since it is shown only for items whose files
                    // are already on disk.
                    if (getOuterAdapter().listener != null) {
                        getOuterAdapter().listener.onSubUse(getOuterAdapter().items.get(getBindingAdapterPosition()));
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (DataBinder.isNetworkAvailable(context)) {
                        if (getOuterAdapter().listener != null) {
                            getOuterAdapter().listener.onSubItemClick(getOuterAdapter().items.get(getBindingAdapterPosition()), GridViewHolder.this.getBindingAdapterPosition());
                        }
                    } else {
                        Toast.makeText(context, "Please check your internet connection !", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        /**
         * Returns the enclosing adapter, so the handlers read its listener and items at the moment
         * of the click.
         */
        private StoreSubCateAdapter getOuterAdapter() {
            return StoreSubCateAdapter.this;
        }
    }

    /**
     * Uses the same click wiring as GridViewHolder, and adds a name text that shows the item's
     * title in the list layout.
     */
    public class LinearViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView, videoIconView;
        private TextView nameText;
        private Button useButton;
        private LinearLayout downloadButton;

        public LinearViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img);
            nameText = itemView.findViewById(R.id.txtName);
            useButton = itemView.findViewById(R.id.btnUse);
            downloadButton = itemView.findViewById(R.id.btnDownload);
            videoIconView = itemView.findViewById(R.id.icVideo);

            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (DataBinder.isNetworkAvailable(context)) {
                        if (getOuterAdapter().listener != null) {
                            // The index passed here is the bound position at the time of the tap,
                            // which can differ from the position the row had when it was bound.
                            getOuterAdapter().listener.onSubDownload(getOuterAdapter().items.get(getBindingAdapterPosition()), LinearViewHolder.this.getBindingAdapterPosition());
                        }
                    } else {
                        Toast.makeText(context, "Please check your internet connection !", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            useButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getOuterAdapter().listener != null) {
                        getOuterAdapter().listener.onSubUse(getOuterAdapter().items.get(getBindingAdapterPosition()));
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (DataBinder.isNetworkAvailable(context)) {
                        if (getOuterAdapter().listener != null) {
                            getOuterAdapter().listener.onSubItemClick(getOuterAdapter().items.get(getBindingAdapterPosition()), LinearViewHolder.this.getBindingAdapterPosition());
                        }
                    } else {
                        Toast.makeText(context, "Please check your internet connection !", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        private StoreSubCateAdapter getOuterAdapter() {
            return StoreSubCateAdapter.this;
        }
    }
}
