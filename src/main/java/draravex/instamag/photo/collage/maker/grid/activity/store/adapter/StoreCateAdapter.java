/*
 * Lists the categories of one store section in a RecyclerView, using one of two layouts fixed for
 * the whole adapter by viewType. In the sub-category mode each row is a name with a selection
 * highlight, and a tap moves the single selected position and reports it. In the other mode each
 * row shows a Glide thumbnail and either a Download or a Use button, chosen by whether the
 * category's folder already exists under the app's files directory. Taps go to an
 * onSelectCategoryListener: onCategorySelected for selection or download, which needs a network,
 * and onCategoryUse for items already on disk.
 */
package draravex.instamag.photo.collage.maker.grid.activity.store.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.activity.store.model.CategoryData;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;
import draravex.instamag.photo.collage.maker.grid.utils.DataBinder;
import draravex.instamag.photo.collage.maker.grid.utils.ScrollAnim;

import java.io.File;
import java.util.List;

public class StoreCateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<CategoryData> categories;
    Context context;
    onSelectCategoryListener listener;
    /**
     * Index of the highlighted row in sub-category mode. It starts at 0, so the first row is
     * selected before any tap, and a negative value means no row is selected.
     */
    private int selectedPosition = 0;
    /**
     * Captured from the first parent seen in onCreateViewHolder, and only in sub-category mode.
     * setSelectedPosition passes it to ScrollAnim.
     */
    RecyclerView recyclerView;
    /**
     * One layout mode applies to every row, because getItemViewType is not overridden.
     */
    int viewType;
    String folderName;

    public interface onSelectCategoryListener {
        public void onCategorySelected(CategoryData category, int viewType, int index);

        public void onCategoryUse(CategoryData category);

    }


    public StoreCateAdapter(Context context, String res_folder, List<CategoryData> categories, onSelectCategoryListener listener, int viewType) {
        super();
        this.context = context;
        this.categories = categories;
        this.listener = listener;
        this.viewType = viewType;
        folderName = res_folder;
    }

    /**
     * Rebinds both the old and the new row so that only one shows as selected. For example, moving
     * from 2 to 5 notifies rows 2 and 5, then scrolls to 5. A negative value is skipped for both
     * the notify and the scroll.
     */
    public void setSelectedPosition(int selectedPosition) {
        int previousPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        if (previousPosition >= 0) {
            notifyItemChanged(previousPosition);
        }
        if (this.selectedPosition >= 0) {
            notifyItemChanged(this.selectedPosition);
            ScrollAnim.smoothScrollToPosition(recyclerView, this.selectedPosition);
        }
    }


    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
        CategoryData categoryData = categories.get(index);
        if (viewType == Constants.VIEW_TYPE_WITH_SUB_CATEGORY) {
            SubCateViewHolder subViewHolder = (SubCateViewHolder) holder;
            subViewHolder.groupNameView.setText(categoryData.getName());

            // The selected state is reapplied on every bind, so a recycled view does not keep an
            // old highlight.
            subViewHolder.categoryLayout.setSelected(index == selectedPosition);
        } else {
            NoSubCateViewHolder viewHolder = (NoSubCateViewHolder) holder;

            // For example, folder name "f" and primary image "p.png" give CATEGORY_BASE_URL +
            // "f/thumb/p.png".
            String IMAGE_URL = Constants.CATEGORY_BASE_URL + categoryData.getFolderName() + "/thumb/" + categoryData.getPrimaryImage();

            Glide.with(context)
                    .load(IMAGE_URL)
                    .diskCacheStrategy(DiskCacheStrategy.a)
                    .S(R.drawable.placeholder_banner)
                    .g()
                    .into(viewHolder.imageView);

            Log.d("TAG", "ThumbUrl:" + IMAGE_URL);

            viewHolder.nameText.setText(categoryData.getName());
            viewHolder.videoIconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_icon_video));
            // The category counts as downloaded when the path folderName/name exists under the
            // files directory. For example, res folder "A" and name "B" check files/A/B, and the
            // result picks Use or Download.
            File file = new File(context.getFilesDir(), folderName + "/" + categoryData.getName());
            if (file.exists()) {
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
        if (viewType == Constants.VIEW_TYPE_WITH_SUB_CATEGORY) {
            if (recyclerView == null && parent instanceof RecyclerView)
                recyclerView = (RecyclerView) parent;
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_store_cate_item, parent, false);
            return new SubCateViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_store_list_item, parent, false);
            return new NoSubCateViewHolder(view);
        }
    }

    public class NoSubCateViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView, videoIconView;
        private TextView nameText;
        private Button useButton;
        private LinearLayout downloadButton;

        public NoSubCateViewHolder(View itemView) {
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
                        // Download and a row tap both report onCategorySelected with this
                        // adapter's viewType and the row's current bound position. They do so only
                        // while a network is available, and they do nothing if no listener is set.
                        if (getOuterAdapter().listener != null) {
                            getOuterAdapter().listener.onCategorySelected(getOuterAdapter().categories.get(getBindingAdapterPosition()), getOuterAdapter().viewType, getBindingAdapterPosition());
                        }
                    } else {
                        Toast.makeText(context, "Please check your internet connection !", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            useButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Use is shown only when the category folder exists on disk, and its tap skips
                    // the network check.
                    if (getOuterAdapter().listener != null) {
                        getOuterAdapter().listener.onCategoryUse(getOuterAdapter().categories.get(getBindingAdapterPosition()));
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (DataBinder.isNetworkAvailable(context)) {
                        if (getOuterAdapter().listener != null) {
                            getOuterAdapter().listener.onCategorySelected(getOuterAdapter().categories.get(getBindingAdapterPosition()), getOuterAdapter().viewType, getBindingAdapterPosition());
                        }
                    } else {
                        Toast.makeText(context, "Please check your internet connection !", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        private StoreCateAdapter getOuterAdapter() {
            return StoreCateAdapter.this;
        }
    }

    public class SubCateViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout categoryLayout;
        TextView groupNameView;

        public SubCateViewHolder(View itemView) {
            super(itemView);
            categoryLayout = (RelativeLayout) itemView.findViewById(R.id.rlCategory);
            groupNameView = (TextView) itemView.findViewById(R.id.txt_group_name);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (DataBinder.isNetworkAvailable(context)) {
                        // A tap on the row that is already selected does nothing. Otherwise the
                        // highlight moves first, and then the listener is told.
                        int index = getAdapterPosition();
                        if (selectedPosition == index)
                            return;
                        setSelectedPosition(index);
                        if (getOuterAdapter().listener != null) {
                            getOuterAdapter().listener.onCategorySelected(getOuterAdapter().categories.get(index), getOuterAdapter().viewType, getBindingAdapterPosition());
                        }
                    } else {
                        Toast.makeText(context, "Please check your internet connection !", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }

        /**
         * Returns the enclosing adapter, so each handler reads its listener, categories and
         * viewType at the moment of the click.
         */
        private StoreCateAdapter getOuterAdapter() {
            return StoreCateAdapter.this;
        }
    }
}
