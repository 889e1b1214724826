/*
 * Binds a list of SubCategoryData to store rows, loading each thumb with Glide tied to the
 * fragment's lifecycle. A tap starts DownloadActivity for a result through the fragment, so the
 * fragment's onActivityResult receives the outcome under DOWNLOADED_REQUEST_CODE.
 */
package draravex.instamag.photo.collage.maker.grid.shop.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.shop.activity.DownloadActivity;
import draravex.instamag.photo.collage.maker.grid.shop.model.SubCategoryData;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;
import draravex.instamag.photo.collage.maker.grid.utils.GlideApp;

import java.util.List;

/**
 * A store page of PIP frames (the PIP screen's store button): each frame's thumb and title. A tap opens its
 * download page, which unpacks the frame where the PIP screen reads its frames (filesDir/PIP/&lt;category&gt;/&lt;title&gt;).
 */
public class PIPLoadAdapter extends RecyclerView.Adapter<PIPLoadAdapter.ViewHolder> {
    /**
     * The fragment serves as Glide's lifecycle owner, the source of the intent's context and the
     * receiver of the download result.
     */
    Fragment fragment;
    /**
     * Kept as given, not copied; getItemCount reads its size on each call.
     */
    List<SubCategoryData> items;

    public PIPLoadAdapter(Fragment fragment, List<SubCategoryData> items) {
        this.fragment = fragment;
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pip_store, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SubCategoryData item = items.get(position);
        // The placeholder shows while the icon loads.
        GlideApp.with(fragment).load(item.getIcon()).placeholder(R.drawable.pattern_sticker_placeholder).into(holder.thumb);
        holder.title.setText(item.getTitle());
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(fragment.getContext(), DownloadActivity.class);
            // SubCategoryData travels as a Parcelable extra; Constants.TEMPLATE tells
            // DownloadActivity which kind of item it is.
            intent.putExtra("selectedModel", item);
            intent.putExtra("type", Constants.TEMPLATE);
            // The class name of the activity hosting the fragment goes along with the download
            // request.
            intent.putExtra("activityName", fragment.requireActivity().getClass().getName());
            // Started through the fragment rather than its activity, so the result reaches the
            // fragment's onActivityResult, which rebinds the list.
            fragment.startActivityForResult(intent, Constants.DOWNLOADED_REQUEST_CODE);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumb;
        TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.ivPipThumb);
            title = itemView.findViewById(R.id.tvTittle);
        }
    }
}
