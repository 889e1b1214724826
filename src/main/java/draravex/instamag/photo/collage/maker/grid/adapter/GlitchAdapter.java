/*
 * Shows glitch effects as tiles, highlights the tile at currentSelectItem, and reports taps to a
 * listener together with whether the item is premium. Item 0 is a None tile that shows only the
 * none image, with no name or thumbnail. Selection moves in two ways. A tap on a different tile
 * changes it and calls the listener. changeSelection, called from outside, is throttled, scrolls
 * the list and never calls the listener. Both paths rebind every row so the highlight follows
 * currentSelectItem.
 */
package draravex.instamag.photo.collage.maker.grid.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.model.GlitchItem;
import draravex.instamag.photo.collage.maker.grid.utils.GlideApp;

import java.util.List;

public class GlitchAdapter extends RecyclerView.Adapter<GlitchAdapter.ViewHolder> {
    Context context;
    public List<GlitchItem> glitchLists;
    RecyclerView recyclerView;
    public GlitchClickedListener mListener;
    /**
     * Public and written by both tap handling and changeSelection, so outside code reading it sees
     * the latest choice from either path.
     */
    public int currentSelectItem = 0;
    /**
     * Time of the last accepted changeSelection call, in milliseconds; 0 means no call has yet
     * been accepted.
     */
    private long lastClickTime = 0;

    public GlitchAdapter(Context context, List<GlitchItem> playLoad, RecyclerView recyclerView, GlitchClickedListener glitchClickedListener) {
        this.glitchLists = playLoad;
        this.mListener = glitchClickedListener;
        this.context = context;
        this.recyclerView = recyclerView;
    }

    /**
     * Calls within 500 ms of the last accepted call are dropped entirely, including the selection
     * change. For example, after an accepted call at 1000 ms, a call at 1300 ms is ignored and one
     * at 1600 ms goes through. An out-of-range position is still stored, highlights no tile and
     * skips scrolling.
     */
    public void changeSelection(int position) {
        long currentTime = System.currentTimeMillis();

        if (currentTime - lastClickTime < 500) {
            return;
        }

        lastClickTime = currentTime;
        currentSelectItem = position;

        if (position >= 0 && position < getItemCount()) {
            if (recyclerView != null) {
                recyclerView.smoothScrollToPosition(position);
            }
        }

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_filter, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        final boolean isPremium;
        // Read before the position check, so getIsPremium must return non-null for every item,
        // including the None entry at 0.
        isPremium = glitchLists.get(position).getIsPremium().equalsIgnoreCase("yes");
        // Both branches set every color, so recycled views never keep a previous tile's highlight.
        if (currentSelectItem == position) {
            holder.selectedFrameLayout.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorAccent)));
            holder.nameText.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));
            holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            holder.selectedFrameLayout.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.transparent)));
            holder.nameText.setBackgroundColor(ContextCompat.getColor(context, R.color.unSelected));
            holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.fontColor));
        }
        // The None tile hides the name and premium badge and swaps in the none image. INVISIBLE
        // keeps the thumbnail's layout space, where GONE would not.
        if (position == 0) {
            holder.premiumImage.setVisibility(View.GONE);
            holder.noneImage.setVisibility(View.VISIBLE);
            holder.filterImage.setVisibility(View.INVISIBLE);
            holder.nameText.setVisibility(View.GONE);
            holder.nameText.setText("");
        } else {
            if (isPremium) {
                holder.premiumImage.setVisibility(View.VISIBLE);
            } else {
                holder.premiumImage.setVisibility(View.GONE);
            }
            holder.noneImage.setVisibility(View.INVISIBLE);
            holder.filterImage.setVisibility(View.VISIBLE);
            holder.nameText.setVisibility(View.VISIBLE);
            holder.nameText.setText(glitchLists.get(position).getName());
            // getThumbPath is resolved relative to the app's assets root through the android_asset
            // file URI.
            GlideApp.with(context).load("file:///android_asset/" + glitchLists.get(position).getThumbPath()).into(holder.filterImage);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the tile that is already selected does nothing, so the listener fires
                // only on a real change. This path is not throttled.
                if (currentSelectItem != position) {
                    currentSelectItem = position;
                    notifyDataSetChanged();
                    if (mListener != null) {
                        mListener.onSelectGlitch(position, isPremium);
                    }
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // No null guard here, so the list passed to the constructor must be non-null.
        return glitchLists.size();
    }

    public interface GlitchClickedListener {
        void onSelectGlitch(int position, boolean isPremium);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView filterImage, noneImage, premiumImage;
        RelativeLayout selectedFrameLayout;
        TextView nameText;

        public ViewHolder(View itemView) {
            super(itemView);
            filterImage = itemView.findViewById(R.id.imgFilterView);
            noneImage = itemView.findViewById(R.id.none);
            selectedFrameLayout = itemView.findViewById(R.id.selectedFrame);
            nameText = itemView.findViewById(R.id.name);
            premiumImage = itemView.findViewById(R.id.ivPremium);
        }
    }
}
