/*
 * RecyclerView adapter for a strip of color swatches. Position 0 shows a none icon and position 1
 * a color-picker icon. Later positions fill the cell with the color int at that index. A tap sets
 * the selection through the static helper and notifies the listener. changeSelection sets it with
 * a time throttle and scrolls to the item.
 */
package draravex.instamag.photo.collage.maker.grid.aicut.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;

import draravex.instamag.photo.collage.maker.grid.R;

import java.util.List;

public class ShadowColorAdapter extends RecyclerView.Adapter<ShadowColorAdapter.ViewHolder> {
    Context context;
    List colors;
    /**
     * Defaults to 0, which marks the none cell until changed.
     */
    private int selectedPosition;
    public OnShadowColorItemClicked onShadowColorItemClicked;
    private long lastClickTime = 0;
    RecyclerView recyclerView;

    public interface OnShadowColorItemClicked {
        void OnShadowcolorClicked(int i);
    }

    static void setSelectedPosition(ShadowColorAdapter adapter, int value) {
        adapter.selectedPosition = value;
    }

    public ShadowColorAdapter(Context context, OnShadowColorItemClicked onshadowcoloritemclicked, List<Integer> list, RecyclerView recyclerView) {
        this.context = context;
        this.onShadowColorItemClicked = onshadowcoloritemclicked;
        this.colors = list;
        this.recyclerView = recyclerView;
    }

    /**
     * Ignores calls within 500 ms of the last accepted one. Taps bypass this and do not reset the
     * timer. Out-of-range positions change the selection without scrolling.
     */
    public void changeSelection(int position) {
        long clickTime = System.currentTimeMillis();
        if (clickTime - this.lastClickTime >= 500) {
            this.lastClickTime = clickTime;
            this.selectedPosition = position;
            notifyDataSetChanged();
            notifyItemChanged(this.selectedPosition);
            if (position >= 0 && position < getItemCount()) {
                RecyclerView recycler = this.recyclerView;
                if (recycler != null) {
                    recycler.smoothScrollToPosition(position);
                }
            }
        }
    }

    public int getItemCount() {
        return this.colors.size();
    }

    public void onBindViewHolder(ViewHolder holder, @SuppressLint({"RecyclerView"}) int position) {
        if (position == 0) {
            holder.bgImage.setBackground(ContextCompat.getDrawable(this.context, R.color.unSelected));
            holder.bgImage.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_none));
        } else if (position == 1) {
            holder.bgImage.setBackground(ContextCompat.getDrawable(this.context, R.color.unSelected));
            holder.bgImage.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_color_picker));
        } else {
            // The whole color int becomes the background, alpha included. The image is cleared
            // because recycled cells may still hold an icon from position 0 or 1.
            holder.bgImage.setBackgroundColor(((Integer) this.colors.get(position)).intValue());
            holder.bgImage.setImageDrawable(null);
        }
        // Checked at every position, including 0 and 1: a white value gets a ring icon drawn over
        // it. Elements 0 and 1 of the list are read only here.
        if (this.colors.get(position) != null && ((Integer) this.colors.get(position)).equals(Color.parseColor("#ffffff"))) {
            holder.bgImage.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_white_ring));
        }
        // Visibility is set in both branches because recycled holders keep their previous state.
        if (position == this.selectedPosition) {
            holder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectedIcon.setVisibility(View.INVISIBLE);
        }
        // A tap does nothing without a listener. Otherwise it records the position, rebinds all
        // cells and then reports the position to the listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (ShadowColorAdapter.this.onShadowColorItemClicked != null) {
                    ShadowColorAdapter.setSelectedPosition(ShadowColorAdapter.this, position);
                    ShadowColorAdapter.this.notifyDataSetChanged();
                    ShadowColorAdapter.this.onShadowColorItemClicked.OnShadowcolorClicked(position);
                }
            }
        });
    }

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_outlinecolor, parent, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ShapeableImageView bgImage;
        ImageView selectedIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            this.bgImage = (ShapeableImageView) itemView.findViewById(R.id.itemOutLineBg);
            this.selectedIcon = (ImageView) itemView.findViewById(R.id.selectedImg);
        }
    }
}
