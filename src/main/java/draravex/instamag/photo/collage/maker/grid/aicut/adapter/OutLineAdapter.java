/*
 * RecyclerView adapter for a strip of outline choices. Item 0 is a fixed "none" cell, and every
 * other item shows the bitmap at its index. A tap on a cell changes selectedPosition and notifies
 * the listener. changeSelection, called from outside, changes it with a time throttle and scrolls
 * to the item. Every change rebinds all cells, so only the selected cell shows its marker.
 */
package draravex.instamag.photo.collage.maker.grid.aicut.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;

import draravex.instamag.photo.collage.maker.grid.R;

import java.util.List;

public class OutLineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    List bitmaps;
    /**
     * Starts at 0, so the none cell is marked selected until something changes it.
     */
    int selectedPosition;
    public OnOutLineItemClicked onoutLineItemClicked;
    private long lastClickTime = 0;
    RecyclerView recyclerView;

    public interface OnOutLineItemClicked {
        void outLineClicked(int i);
    }

    public OutLineAdapter(OnOutLineItemClicked onoutLineItemClicked, Context context, List<Bitmap> list, RecyclerView recyclerView) {
        this.onoutLineItemClicked = onoutLineItemClicked;
        this.bitmaps = list;
        this.context = context;
        this.recyclerView = recyclerView;
    }

    /**
     * Calls within 500 ms of the last accepted call are dropped. For example, a call accepted at
     * 1000 ms causes one at 1300 ms to be ignored and one at 1500 ms to be accepted. Taps do not
     * update lastClickTime, so they are not throttled.
     */
    public void changeSelection(int position) {
        long clickTime = System.currentTimeMillis();
        if (clickTime - this.lastClickTime >= 500) {
            this.lastClickTime = clickTime;
            this.selectedPosition = position;
            notifyDataSetChanged();
            notifyItemChanged(this.selectedPosition);
            // Out-of-range positions still change the selection but skip scrolling.
            if (position >= 0 && position < getItemCount()) {
                RecyclerView recycler = this.recyclerView;
                if (recycler != null) {
                    recycler.smoothScrollToPosition(position);
                }
            }
        }
    }

    public int getItemCount() {
        return this.bitmaps.size();
    }

    /**
     * Type 0 picks the none layout, so element 0 of the list is never drawn.
     */
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint({"RecyclerView"}) int position) {
        if (getItemViewType(position) == 0) {
            NoneViewHolder none = (NoneViewHolder) holder;
            none.layout.setVisibility(View.VISIBLE);
            none.selectedIcon.setVisibility(position == this.selectedPosition ? View.VISIBLE : View.INVISIBLE);
        } else {
            ImageViewHolder myViewHolder = (ImageViewHolder) holder;
            myViewHolder.imageLayout.setVisibility(View.VISIBLE);
            myViewHolder.outlineImage.setImageBitmap((Bitmap) this.bitmaps.get(position));
            myViewHolder.selectedIcon.setVisibility(position == this.selectedPosition ? View.VISIBLE : View.INVISIBLE);
        }
        // With no listener set, a tap does nothing, not even change the selection. The listener is
        // called after the rebind is requested.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (OutLineAdapter.this.onoutLineItemClicked != null) {
                    OutLineAdapter.this.selectedPosition = position;
                    OutLineAdapter.this.notifyDataSetChanged();
                    OutLineAdapter.this.onoutLineItemClicked.outLineClicked(position);
                }
            }
        });
    }

    /**
     * The view type picks the layout, and onBindViewHolder casts the holder to match, so the two
     * must stay in step.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new NoneViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_creat_none_outline, parent, false));
        }
        return new ImageViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_outline, parent, false));
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout imageLayout;
        ShapeableImageView outlineImage;
        ImageView selectedIcon;

        public ImageViewHolder(View itemView) {
            super(itemView);
            this.imageLayout = (RelativeLayout) itemView.findViewById(R.id.imageLayout);
            this.outlineImage = (ShapeableImageView) itemView.findViewById(R.id.outlineImage);
            this.selectedIcon = (ImageView) itemView.findViewById(R.id.outLineSelected);
        }
    }

    public static class NoneViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layout;
        ImageView selectedIcon;

        public NoneViewHolder(View itemView) {
            super(itemView);
            this.layout = (RelativeLayout) itemView.findViewById(R.id.noneLayout);
            this.selectedIcon = (ImageView) itemView.findViewById(R.id.noneSelected);
        }
    }
}
