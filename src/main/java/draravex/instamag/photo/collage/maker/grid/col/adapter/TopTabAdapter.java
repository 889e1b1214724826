/*
 * Fills a RecyclerTabLayout strip with one square tab per sticker category and uses the inherited
 * indicator position to pick the highlighted tab. RecyclerTabLayout changes that position and
 * rebinds the list when the pager changes page. A tab click only turns the pager, and the
 * highlight then follows through the pager's callbacks.
 */
package draravex.instamag.photo.collage.maker.grid.col.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.model.StickerCategory;

import java.io.File;
import java.util.List;

/**
 * The sticker panel's category tabs: each shows the first sticker of its pack, the current one on the selected
 * colour, and a tap turns the sticker pager to that pack.
 */
public class TopTabAdapter extends RecyclerTabLayout.Adapter<TopTabAdapter.ViewHolder> {
    Context context;
    List<StickerCategory> categories;

    public TopTabAdapter(ViewPager viewPager, Context context, List<StickerCategory> categories) {
        super(viewPager);
        this.context = context;
        this.categories = categories;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The tab size is read from the dimension resource each time a tab is created; the padding
        // is an eighth of it, so a 64 px tab has 8 px on each side.
        int size = context.getResources().getDimensionPixelSize(R.dimen.sticker_tab_size);
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        imageView.setPadding(size / 8, size / 8, size / 8, size / 8);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        StickerCategory category = categories.get(position);
        holder.imageView.setContentDescription(category.getStickerName());
        // The indicator position starts at -1, so no tab is highlighted until RecyclerTabLayout
        // selects one; after that only the current page's tab matches.
        holder.imageView.setBackgroundResource(position == getCurrentIndicatorPosition() ? R.color.stickerTabSelected : R.color.transparent);
        // The first sticker path is used as the tab icon, so each category needs at least one
        // sticker; an empty list throws IndexOutOfBoundsException here.
        Glide.with(context).load(new File(category.getStickerPathList().get(0))).into(holder.imageView);
        // Reads the holder's position at click time and only turns the pager; the highlight
        // changes through the pager's listener.
        holder.imageView.setOnClickListener(v -> getViewPager().setCurrentItem(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ViewHolder(@NonNull ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}
