/*
 * Shows device images as a grid of thumbnails and lets a tap assign an image to the template slot
 * currently being filled. The selection lives in the static list
 * ImageSelect_Fragment.SelectedPath, where list position equals slot number.
 * ImageSelect_Fragment.index must name the target slot before a tap. Each tile's overlay shows how
 * many slots use that image, and every change is pushed to the activity-scoped ViewModel. The
 * slot's TemplateView entry is flagged when its image is replaced.
 */
package draravex.instamag.photo.collage.maker.grid.template.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.brilezo.imageselector.model.LocalMedia;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.template.fragment.ImageSelect_Fragment;
import draravex.instamag.photo.collage.maker.grid.template.models.ImageSelectModel;
import draravex.instamag.photo.collage.maker.grid.template.models.ViewModel;
import draravex.instamag.photo.collage.maker.grid.template.view.TemplateView;
import draravex.instamag.photo.collage.maker.grid.utils.GlideApp;

import java.util.List;
import java.util.stream.IntStream;

public class FragmentImageLoadAdapter extends RecyclerView.Adapter<FragmentImageLoadAdapter.MyViewHolder> {

    /**
     * Raw list of LocalMedia for the folder on screen. updateList replaces it.
     */
    private List items;
    private final Context context;
    private final RecyclerView recyclerView;
    private final ViewModel viewModel;

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbView;
        RelativeLayout overlayLayout;
        TextView countView;

        public MyViewHolder(View view) {
            super(view);
            this.thumbView = view.findViewById(R.id.ivThumb);
            this.overlayLayout = view.findViewById(R.id.flOverlay);
            this.countView = view.findViewById(R.id.tvCurrentItemCount);
        }
    }

    public FragmentImageLoadAdapter(Context context, List<LocalMedia> items, RecyclerView recyclerView) {
        this.context = context;
        this.items = items;
        this.recyclerView = recyclerView;
        // The context must be a ViewModelStoreOwner, such as the hosting activity, or this cast
        // throws. Using the activity makes this the same ViewModel instance the fragment uses.
        this.viewModel = new ViewModelProvider((ViewModelStoreOwner) context).get(ViewModel.class);
    }

    // Puts the clicked image into the current slot and refreshes the selection counters
    private void onThumbClick(String path, MyViewHolder holder, View view) {

        // If the slot already shows an image and the stored path object is not the tapped one, the
        // slot is flagged for re-setting.
        if (TemplateView.touchImageviewTemplateList.get(ImageSelect_Fragment.index).isImageSet) {
            if (ImageSelect_Fragment.SelectedPath.get(ImageSelect_Fragment.index).getPath() != path) {
                TemplateView.touchImageviewTemplateList.get(ImageSelect_Fragment.index).isImageReSet = true;
            }
        }
        String previousPath = ImageSelect_Fragment.SelectedPath.get(ImageSelect_Fragment.index).getPath();
        // Removing here and re-inserting at the same index keeps the list length, so every other
        // slot keeps its position. For example, with [a, b, c], index 1 and a tap on d, the list
        // becomes [a, c] and then [a, d, c].
        ImageSelect_Fragment.SelectedPath.remove(ImageSelect_Fragment.index);

        // Gives -1 when the replaced path is not in the folder shown, as with a placeholder entry.
        int previousPos = getPositionByTitle(items, previousPath);

        // Counts the other slots that still use the replaced image. For example, with [a, a, b],
        // index 1 and a tap on c, one a remains, so a's tile shows "1". If none remain, its
        // overlay is hidden.
        if (ImageSelect_Fragment.SelectedPath.stream().anyMatch(imageSelectModel ->
                imageSelectModel.getPath().equals(previousPath))) {
            long count = ImageSelect_Fragment.SelectedPath.stream().filter(imageSelectModel ->
                    imageSelectModel.getPath().equals(previousPath)).count();
            if (previousPos != -1) {
                // Returns null when the tile is off screen. onBindViewHolder then recounts when
                // the tile is bound again.
                MyViewHolder myViewHolder = (MyViewHolder) recyclerView.findViewHolderForAdapterPosition(previousPos);
                if (myViewHolder != null) {
                    myViewHolder.overlayLayout.setVisibility(View.VISIBLE);
                    myViewHolder.countView.setVisibility(View.VISIBLE);
                    myViewHolder.countView.setText(String.valueOf(count));
                }
            }
        } else {
            if (previousPos != -1) {
                MyViewHolder myViewHolder = (MyViewHolder) recyclerView.findViewHolderForAdapterPosition(previousPos);
                if (myViewHolder != null) {
                    myViewHolder.overlayLayout.setVisibility(View.GONE);
                    myViewHolder.countView.setVisibility(View.GONE);
                }
            }
        }

        holder.countView.setVisibility(View.VISIBLE);

        ImageSelectModel imageSelectModel2 = new ImageSelectModel(path, ImageSelect_Fragment.index);
        ImageSelect_Fragment.SelectedPath.add(ImageSelect_Fragment.index, imageSelectModel2);
        holder.overlayLayout.setVisibility(View.VISIBLE);

        // The count includes the entry just added, so an image already used by two other slots now
        // shows 3.
        long count = ImageSelect_Fragment.SelectedPath.stream().filter(imageSelectModel ->
                imageSelectModel.getPath().equals(path)).count();
        holder.countView.setText(String.valueOf(count));
        // Publishes the same static list object to the ViewModel.
        this.viewModel.setImageSelectList(ImageSelect_Fragment.SelectedPath);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Matches paths case-insensitively and returns the first matching position, or -1 when nothing
     * matches or the list is empty. The items parameter hides the field.
     */
    public int getPositionByTitle(List<LocalMedia> items, String title) {
        return IntStream.range(0, items.size())
                .filter(i -> items.get(i).getPath().equalsIgnoreCase(title))
                .findFirst()
                .orElse(-1);
    }

    /**
     * Loads the thumbnail and sets the overlay from the current selection. Both overlay branches
     * are needed because recycled holders would otherwise keep a stale count.
     */
    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, @SuppressLint("RecyclerView") int i) {
        String path = ((LocalMedia) this.items.get(i)).getPath();
        ((LocalMedia) this.items.get(i)).getOriginalPath();
        // DiskCacheStrategy.ALL caches both the source and the cropped result. centerCrop fills
        // the tile.
        RequestOptions diskCacheStrategy = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop();
        GlideApp.with(context)
                .load(path)
                .apply(diskCacheStrategy)
                .into(myViewHolder.thumbView);

        long count = ImageSelect_Fragment.SelectedPath.stream()
                .filter(imageSelectModel -> imageSelectModel.getPath().equals(path)).count();
        if (count > 0) {
            myViewHolder.overlayLayout.setVisibility(View.VISIBLE);
            myViewHolder.countView.setVisibility(View.VISIBLE);
            myViewHolder.countView.setText(String.valueOf(count));
        } else {
            myViewHolder.overlayLayout.setVisibility(View.GONE);
            myViewHolder.countView.setVisibility(View.GONE);
        }

        // The listener is set again on every bind, so the captured path and holder match the
        // position just bound.
        myViewHolder.itemView.setOnClickListener(view -> onThumbClick(path, myViewHolder, view));
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MyViewHolder(
                LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_image_media_item, viewGroup, false));
    }

    /**
     * notifyDataSetChanged rebinds every visible tile, so the overlays are recomputed for the new
     * list.
     */
    public void updateList(List<LocalMedia> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
