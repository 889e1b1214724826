/*
 * Shows a grid of LocalMedia thumbnails loaded with Glide and records taps into a selection list
 * capped by config.maxSelectNum. bindData supplies the items. Each bind marks the media as checked
 * when it matches a selected entry, and shows a zero-padded selection count with an overlay. A tap
 * on media with positive width and height tries to add it to the selection and then calls the
 * OnSelectItem listener, the multiple or single callback according to
 * MediaSelectionActivity.selectionType; other media get a toast. Once the cap is reached, a prompt
 * dialog is shown instead of adding.
 */
package com.brilezo.imageselector.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brilezo.imageselector.MediaSelectionActivity;
import com.brilezo.imageselector.R$id;
import com.brilezo.imageselector.R$layout;
import com.brilezo.imageselector.R$string;
import com.brilezo.imageselector.R$style;
import com.brilezo.imageselector.model.LocalMedia;
import com.brilezo.imageselector.utils.PictureSelectionConfig;

import java.util.ArrayList;
import java.util.List;

public class MediaSelectionAdapter extends RecyclerView.Adapter<MediaSelectionAdapter.ViewHolder> {
    private final Context context;
    /**
     * Keeps the last limit prompt so showPromptDialog can skip building a second one while it is
     * still on screen.
     */
    Dialog promptDialog;

    // The list of media displayed in the adapter
    private List mediaList = new ArrayList();

    // Keeps the source media list
    private List sourceList;

    // When set, an extra item precedes the media list
    private boolean showCamera;

    // Selected medias
    private List selectedList = new ArrayList();
    /**
     * Only maxSelectNum is read, as the cap on the selection list size in addToSelection.
     */
    private PictureSelectionConfig config;
    /**
     * Called after each tap on media with positive dimensions, after the add was attempted,
     * whether or not it succeeded.
     */
    private OnSelectItem selectListener;

    // Constructor
    public MediaSelectionAdapter(Context context, PictureSelectionConfig config, OnSelectItem listener) {
        this.context = context;
        this.config = config;
        this.selectListener = listener;
    }

    // Replaces the displayed media
    public void bindData(List<LocalMedia> medias) {
        // Null becomes an empty list, so getItemCount and onBindViewHolder never see null; a
        // non-null list is stored by reference, so mediaList and sourceList are both the caller's
        // list.
        this.mediaList = medias == null ? new ArrayList() : medias;
        this.sourceList = medias == null ? new ArrayList() : medias;
        notifyDataSetChanged();
    }

    // Marks the media as checked when it is already selected
    private void syncSelectionState(ViewHolder holder, LocalMedia media) {
        // An entry counts as the same media when either the path or the id matches; checked flags
        // are only set to true here, never cleared.
        for (int i = 0, j = selectedList.size(); i < j; i++) {
            LocalMedia selectedMedia = (LocalMedia) selectedList.get(i);
            if (selectedMedia.getPath().equals(media.getPath()) || selectedMedia.getId() == media.getId()) {
                media.setChecked(true);
                selectedMedia.setChecked(true);
            }
        }
    }

    /**
     * Appends without checking for an existing entry, so the same media can be held more than
     * once. Example: with maxSelectNum 3 and three entries already held, the call shows the limit
     * prompt and leaves the list and the media's checked flag unchanged.
     */
    private void addToSelection(LocalMedia media) {
        int selectedListSize = selectedList.size();
        // Empty string while nothing is selected; getMsg receives it but builds its text from
        // maxSelectNum alone.
        String mediaType = selectedListSize > 0 ? ((LocalMedia) selectedList.get(0)).getMimeType() : "";
        int maxSelectNum = config.maxSelectNum;
        if (selectedListSize >= maxSelectNum) {
            showPromptDialog(getMsg(context, mediaType, maxSelectNum));
        } else {
            selectedList.add(media);
            media.setChecked(true);
            // Rebinds every item so each one is redrawn with the updated selection.
            notifyDataSetChanged();
        }
    }

    @SuppressLint("StringFormatMatches")
    public String getMsg(Context context, String mediaType, int maxSelectNum) {
        // Formats picture_message_max_num with the cap as its single argument; the
        // StringFormatMatches lint check is suppressed for this call.
        return context.getString(R$string.picture_message_max_num, Integer.valueOf(maxSelectNum));
    }

    private void showPromptDialog(String content) {
        // Returns early while a prompt is showing, so repeated taps past the cap do not stack
        // dialogs.
        if (promptDialog != null && promptDialog.isShowing()) {
            return;
        }
        promptDialog = new Dialog(context, R$style.Picture_Theme_Dialog);
        promptDialog.setContentView(R$layout.picture_prompt_dialog);
        TextView btnOk = (TextView) promptDialog.findViewById(R$id.btnOk);
        TextView tvContent = (TextView) promptDialog.findViewById(R$id.tv_content);
        tvContent.setText(content);
        Window window = promptDialog.getWindow();
        if (window != null) {
            // Copies the current window attributes and changes only the width to MATCH_PARENT,
            // keeping the other attributes the dialog style set.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(window.getAttributes());
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptDialog.dismiss();
            }
        });
        promptDialog.show();
    }


    // Clears image selection
    public void clearSelection() {
        // Empties the list in place, so a list passed to setSelectData or returned by
        // getSelectedData is emptied too; selection counts stored on the LocalMedia items are left
        // as they are.
        selectedList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the leading item when showCamera is true; otherwise this equals the
        // mediaList size.
        return this.showCamera ? mediaList.size() + 1 : mediaList.size();
    }

    // Returns the item viewType specified by the position
    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every position its own view type, so a holder is never
        // reused at a different position; onCreateViewHolder ignores the type.
        return position;
    }

    // Returns selected data of the MediaSelectionAdapter
    public List<LocalMedia> getSelectedData() {
        // Returns the live list rather than a copy, so callers see later changes and can alter the
        // selection; it is null only after setSelectData(null).
        return selectedList == null ? new ArrayList<>() : selectedList;
    }

    public int getSelectedSize() {
        return selectedList == null ? 0 : selectedList.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Shifts by one when the leading item is enabled; with showCamera false, position 0 reads
        // mediaList index 0.
        final int i = showCamera ? position - 1 : position;
        LocalMedia media = (LocalMedia) mediaList.get(i);
        // DiskCacheStrategy.ALL keeps both the source and the resized image in Glide's disk cache;
        // dontAnimate shows the image without a transition.
        Glide.with(context).load(media.getPath()).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(holder.thumb);
        syncSelectionState(holder, media);
        // Single-digit counts get a leading zero, so 3 shows as 03, 0 as 00 and 12 as 12.
        if (String.valueOf(media.getSelectionCount()).length() == 1) {
            holder.selectionCountText.setText("0" + String.valueOf(media.getSelectionCount()));
        } else {
            holder.selectionCountText.setText(String.valueOf(media.getSelectionCount()));
        }
        // The overlay follows the stored selection count, not the checked flag.
        if (media.getSelectionCount() > 0) {
            holder.overlay.setVisibility(View.VISIBLE);
        } else {
            holder.overlay.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Media whose width or height is zero or less gets the strCorruptedImage toast and
                // is never added.
                if (media.getWidth() > 0 && media.getHeight() > 0) {
                    // Type 2 is the multiple mode. The count rises only while the selection is
                    // below MediaSelectionActivity.max, but selectMedia and the listener run
                    // either way, and addToSelection checks config.maxSelectNum separately.
                    // Example: with max 2 and two entries held, a tap leaves the count unchanged
                    // and the prompt appears if maxSelectNum is also 2.
                    if (MediaSelectionActivity.selectionType == 2) {
                        if (getSelectedMedia(MediaSelectionAdapter.this).size() < MediaSelectionActivity.max) {
                            holder.overlay.setVisibility(View.VISIBLE);
                            media.setSelectionCount(media.getSelectionCount() + 1);
                        }
                        selectMedia(MediaSelectionAdapter.this, media);
                        getSelectListener(MediaSelectionAdapter.this).onSelectMultipleMedia();
                    } else {
                        // Single mode adds the media without changing its selection count, then
                        // notifies the listener.
                        selectMedia(MediaSelectionAdapter.this, media);
                        getSelectListener(MediaSelectionAdapter.this).onSelectSingleMedia();
                    }
                } else {
                    Toast.makeText(getContext(MediaSelectionAdapter.this), getContext(MediaSelectionAdapter.this).getString(R$string.strCorruptedImage), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View itemView = LayoutInflater.from(context).inflate(R$layout.adapter_image_media_item, parent, false);
        return new ViewHolder(itemView);
    }

    public void setSelectData(List<LocalMedia> selectData) {
        // Stores the caller's list by reference, so later adds and clearSelection change that
        // list; null is allowed and handled by getSelectedData and getSelectedSize.
        this.selectedList = selectData;
        notifyDataSetChanged();
    }

    public interface OnSelectItem {
        void onSelectMultipleMedia();

        void onSelectSingleMedia();
    }

    /**
     * These static accessors let the anonymous click listener in onBindViewHolder reach the
     * adapter's private members through an explicit instance.
     */
    static Context getContext(MediaSelectionAdapter adapter) {
        return adapter.context;//return the context of the adapter
    }

    static OnSelectItem getSelectListener(MediaSelectionAdapter adapter) {
        return adapter.selectListener;
    }

    static List getSelectedMedia(MediaSelectionAdapter adapter) {
        return adapter.selectedList;
    }

    static void selectMedia(MediaSelectionAdapter adapter, LocalMedia media) {
        adapter.addToSelection(media);
    }

    /**
     * Looks up the thumbnail, overlay and count views once for each inflated item.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView thumb;
        RelativeLayout overlay;
        TextView selectionCountText;

        public ViewHolder(View itemView) {
            super(itemView);
            thumb = (ImageView) itemView.findViewById(R$id.ivThumb);
            overlay = (RelativeLayout) itemView.findViewById(R$id.flOverlay);
            selectionCountText = (TextView) itemView.findViewById(R$id.tvCurrentItemCount);
        }
    }

}
