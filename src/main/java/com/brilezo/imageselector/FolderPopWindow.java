/*
 * A full-screen popup that lists image albums and reports which one the user taps. bindFolder
 * replaces the popup's own folder list and refreshes the inner adapter, which draws each row's
 * name, image count and cover through Glide and passes a tapped row's bucket id, name and images
 * to the OnAlbumItemClickListener. showAsDropDown and dismiss swap the optional arrow between its
 * up and down icons. dismiss also sets the dimmed background's alpha back to 0, so the caller's
 * fade-in starts from transparent on the next open.
 */
package com.brilezo.imageselector;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brilezo.imageselector.listener.OnAlbumItemClickListener;
import com.brilezo.imageselector.model.LocalMediaFolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down list of albums. A tap on an album tells the OnAlbumItemClickListener; the arrow image
 * points up while the list shows.
 */
public class FolderPopWindow extends PopupWindow {
    private final Context context;
    /**
     * The popup keeps its own list, filled by bindFolder, so the rows change only when bindFolder
     * runs again and not when the caller edits the list it passed in.
     */
    private final List<LocalMediaFolder> folders = new ArrayList<>();
    private final FolderAdapter adapter = new FolderAdapter();
    // Dimmed background under the list; callers fade it in before showing the window.
    public View rootViewBg;
    private ImageView arrowView;
    private OnAlbumItemClickListener albumItemClickListener;

    public FolderPopWindow(Context context) {
        // The content is inflated with no parent and sized to match the screen; the list sits
        // inside rootViewBg, which fills the rest of the window.
        super(LayoutInflater.from(context).inflate(R$layout.layout_window_folder, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.context = context;
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(R$style.ThemeWindowStyle);
        View contentView = getContentView();
        rootViewBg = contentView.findViewById(R$id.rootView);
        // The background starts fully transparent, and a tap on it, outside the list, closes the
        // popup through the overridden dismiss.
        rootViewBg.setAlpha(0f);
        rootViewBg.setOnClickListener(v -> dismiss());
        RecyclerView folderList = contentView.findViewById(R$id.folder_list);
        folderList.setLayoutManager(new LinearLayoutManager(context));
        folderList.setAdapter(adapter);
    }

    public void bindFolder(List<LocalMediaFolder> folders) {
        this.folders.clear();
        this.folders.addAll(folders);
        adapter.notifyDataSetChanged();
    }

    public LocalMediaFolder getFolder(int position) {
        // A position below 0 or past the end returns null instead of throwing.
        return position >= 0 && position < folders.size() ? folders.get(position) : null;
    }

    public boolean isEmpty() {
        return folders.isEmpty();
    }

    public void setArrowImageView(ImageView arrowView) {
        this.arrowView = arrowView;
    }

    public void setOnAlbumItemClickListener(OnAlbumItemClickListener listener) {
        this.albumItemClickListener = listener;
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        if (arrowView != null) {
            arrowView.setImageResource(R$drawable.ic_drop_up);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The alpha is reset after the window closes, so the next fade-in animates from 0 and not
        // from an already opaque background.
        rootViewBg.setAlpha(0f);
        if (arrowView != null) {
            arrowView.setImageResource(R$drawable.ic_drop_down);
        }
    }

    private class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R$layout.album_folder_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            LocalMediaFolder folder = folders.get(position);
            holder.name.setText(folder.getName());
            holder.count.setText(context.getString(R$string.strFiles, folder.getImageNum()));
            Glide.with(context).load(folder.getFirstImagePath()).centerCrop().into(holder.cover);
            holder.itemView.setOnClickListener(v -> {
                if (albumItemClickListener != null) {
                    // The position is read when the tap happens, not captured when the row was
                    // bound, so it matches the row's current place in the list.
                    int pos = holder.getAdapterPosition();
                    LocalMediaFolder clicked = folders.get(pos);
                    // A bucket id of -1 is reported as not being an album; any other id counts as
                    // one.
                    albumItemClickListener.onItemClick(pos, clicked.getBucketId() != -1, clicked.getBucketId(),
                            clicked.getName(), clicked.getData());
                }
            });
        }

        @Override
        public int getItemCount() {
            return folders.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final ImageView cover;
            final TextView name;
            final TextView count;

            ViewHolder(View itemView) {
                super(itemView);
                cover = itemView.findViewById(R$id.first_image);
                name = itemView.findViewById(R$id.tv_folder_name);
                count = itemView.findViewById(R$id.tv_folder_item);
            }
        }
    }
}
