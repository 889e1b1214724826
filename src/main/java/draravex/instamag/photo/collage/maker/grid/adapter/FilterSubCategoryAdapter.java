/*
 * Shows filter thumbnails in a horizontal list. Index 0 is drawn as a none tile, and premium items
 * carry a badge. Two paths change the highlighted item. A tap on a row sets currentSelectItem and
 * reports the index and premium flag to FilterClickedListener. changeSelection, for the host to
 * call, moves the highlight and scrolls that item to the left edge, but ignores calls closer than
 * 500 ms apart. Both paths rebind all rows, and onBindViewHolder draws the highlight from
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.model.FilterItemModel;
import draravex.instamag.photo.collage.maker.grid.utils.GlideApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter subcategory adapter showing filter thumbnails
 * 
 * Features:
 * - Premium badge support
 * - "None" option at position 0
 * - Thumbnail loading from assets folder
 */
public class FilterSubCategoryAdapter extends RecyclerView.Adapter<FilterSubCategoryAdapter.ViewHolder> {
    
    Context context;
    RecyclerView recyclerView;
    /**
     * Index of the highlighted filter. It is public, so writing it directly shows nothing until
     * the rows are rebound.
     */
    public int currentSelectItem = 0;
    public FilterClickedListener mListener;
    public List<FilterItemModel> filterList;
    
    // Debounce to prevent rapid taps
    private long lastClickTime = 0;
    /**
     * Minimum gap, in milliseconds, between two accepted changeSelection calls.
     */
    private static final long CLICK_DEBOUNCE_MS = 500;
    
    /**
     * Constructor with dynamic filter list
     */
    public FilterSubCategoryAdapter(Context context, List<FilterItemModel> filterList, 
                                   RecyclerView recyclerView, FilterClickedListener listener) {
        this.context = context;
        this.mListener = listener;
        this.filterList = filterList != null ? filterList : new ArrayList<>();
        this.recyclerView = recyclerView;
    }
    
    /**
     * Change selection and scroll to selected item
     */
    public void changeSelection(int position) {
        // Simple debounce - ignore rapid taps within 500ms
        long currentTime = System.currentTimeMillis();
        // lastClickTime starts at 0, so the first call passes. Only accepted calls update it.
        // Example: after a call accepted at t=0, a call at t=300 returns without effect and one at
        // t=600 goes through.
        if (currentTime - lastClickTime < CLICK_DEBOUNCE_MS) {
            return;
        }
        lastClickTime = currentTime;
        
        // The selection is stored even when position is out of range, and only the scroll is
        // guarded. An out-of-range value therefore leaves no row highlighted.
        this.currentSelectItem = position;
        if (position >= 0 && position < getItemCount() && recyclerView != null) {
            // Scroll to 0 offset to show item at RecyclerView's left edge
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager != null) {
                layoutManager.scrollToPositionWithOffset(position, 0);
            }
        }
        notifyDataSetChanged();
    }
    
    public int getCurrentSelectItem() {
        return currentSelectItem;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_filter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        if (filterList == null || position >= filterList.size()) {
            return;
        }
        
        final FilterItemModel item = filterList.get(position);
        // Premium is a case-insensitive "yes" in the model, so "YES" also counts.
        final boolean isPremium = filterList.get(position).getIsPremium().equalsIgnoreCase("yes");

        // Set selection state
        if (currentSelectItem == position) {
            holder.getSelectedFrame().setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorAccent)));
            holder.getNameView().setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));
            holder.getNameView().setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            holder.getSelectedFrame().setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.transparent)));
            holder.getNameView().setBackgroundColor(ContextCompat.getColor(context, R.color.unSelected));
            holder.getNameView().setTextColor(ContextCompat.getColor(context, R.color.fontColor));
        }

        // Handle "None" item (position 0)
        if (position == 0) {
            holder.getPremiumBadge().setVisibility(View.GONE);
            holder.getNoneIcon().setVisibility(View.VISIBLE);
            holder.getThumbnail().setVisibility(View.INVISIBLE);
            holder.getNameView().setVisibility(View.GONE);
            holder.getNameView().setText("");
        } else {
            // Premium badge
            if (isPremium) {
                holder.getPremiumBadge().setVisibility(View.VISIBLE);
            } else {
                holder.getPremiumBadge().setVisibility(View.GONE);
            }
            
            holder.getNoneIcon().setVisibility(View.INVISIBLE);
            holder.getThumbnail().setVisibility(View.VISIBLE);
            holder.getNameView().setVisibility(View.VISIBLE);
            holder.getNameView().setText(item.getName());
            
            // Load thumbnail from assets
            GlideApp.with(context)
                    .load("file:///android_asset/" + item.getThumbPath())
                    .into(holder.getThumbnail());
        }

        // Click handler
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap skips the debounce and the scroll in changeSelection and uses the position
                // captured at bind time. For position 0 it still sends whatever premium flag the
                // model holds.
                currentSelectItem = position;
                notifyDataSetChanged();
                if (mListener != null) {
                    mListener.onSelectFilter(position, isPremium);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return filterList != null ? filterList.size() : 0;
    }
    
    /**
     * Get the current filter list
     */
    public List<FilterItemModel> getFilterList() {
        return filterList;
    }
    
    /**
     * Update filter list and refresh
     */
    public void setFilterList(List<FilterItemModel> newFilterList) {
        // Stores the list as given, null included, in which case getItemCount returns 0.
        // currentSelectItem is kept, so the same index stays highlighted in the new list.
        this.filterList = newFilterList;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private ImageView noneIcon;
        private TextView nameView;
        private RelativeLayout selectedFrame;
        private ImageView premiumBadge;

        public ViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.imgFilterView);
            noneIcon = itemView.findViewById(R.id.none);
            selectedFrame = itemView.findViewById(R.id.selectedFrame);
            nameView = itemView.findViewById(R.id.name);
            premiumBadge = itemView.findViewById(R.id.ivPremium);
        }

        private ImageView getThumbnail() {
            return thumbnail;
        }

        private ImageView getPremiumBadge() {
            return premiumBadge;
        }

        private ImageView getNoneIcon() {
            return noneIcon;
        }

        private RelativeLayout getSelectedFrame() {
            return selectedFrame;
        }

        private TextView getNameView() {
            return nameView;
        }
    }

    public interface FilterClickedListener {
        /**
         * index is the adapter position of the tapped filter, with 0 meaning none; premiumTag
         * mirrors the model's "yes" flag.
         */
        void onSelectFilter(int index, boolean premiumTag);
    }
}
