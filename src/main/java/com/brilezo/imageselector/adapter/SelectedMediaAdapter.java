/*
 * Shows the chosen media as thumbnails, loaded with Glide from each item's real path, each with a
 * remove button. A tap on remove first hands the list and position to the OnSelectedItemChange
 * listener, then deletes that entry and rebinds every item. updateList swaps in a new list
 * reference.
 */
package com.brilezo.imageselector.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brilezo.imageselector.R$id;
import com.brilezo.imageselector.R$layout;
import com.brilezo.imageselector.model.LocalMedia;

import java.util.List;

public class SelectedMediaAdapter extends RecyclerView.Adapter<SelectedMediaAdapter.ViewHolder> {
    Context context;
    /**
     * Held by reference, so removals here also change the list the caller passed in.
     */
    List mediaList;
    OnSelectedItemChange changeListener;

    public SelectedMediaAdapter(List<LocalMedia> mediaList, Context context, OnSelectedItemChange changeListener) {
        this.mediaList = mediaList;
        this.context = context;
        this.changeListener = changeListener;
    }

    @Override
    public int getItemCount() {
        return mediaList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R$layout.list_item_selected_media, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Glide.with(context).load(((LocalMedia) mediaList.get(position)).getRealPath()).into(holder.thumb);

        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the removal, so the tapped entry is still at position
                // when it reads the list.
                changeListener.onUpdateItem(mediaList, position);
                mediaList.remove(position);
                // A full rebind refreshes the position captured by each click listener; with only
                // the removed item updated, later taps could remove the wrong entry.
                notifyDataSetChanged();
            }
        });

    }


    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        // Stops any running animation when the item view leaves the window.
        holder.itemView.clearAnimation();
    }

    public void updateList(List<LocalMedia> media){
        // Replaces the list reference rather than copying, then rebinds every item.
        this.mediaList=media;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView removeButton;
        ImageView thumb;

        public ViewHolder(View itemView) {
            super(itemView);
            thumb = (ImageView) itemView.findViewById(R$id.ivSelectedThumb);
            removeButton = (ImageView) itemView.findViewById(R$id.ivRemoveMedia);
        }
    }

    public interface OnSelectedItemChange {
        void onUpdateItem(List<LocalMedia> mediaList, int position);
    }
}
