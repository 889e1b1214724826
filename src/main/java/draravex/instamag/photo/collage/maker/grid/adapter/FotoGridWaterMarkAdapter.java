/*
 * Lists watermark choices as icons in a RecyclerView, fills the frame of the selected one with the
 * accent color and passes each tap's position and WaterMark to the listener. Row 0 is handled
 * apart: tapping it notifies the listener but leaves the highlight where it was.
 */
package draravex.instamag.photo.collage.maker.grid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.model.WaterMark;

import java.util.List;

public class FotoGridWaterMarkAdapter extends RecyclerView.Adapter<FotoGridWaterMarkAdapter.ViewHolder> {

    Context context;
    onFotoGridWaterMarkSelectListener listener;
    /**
     * Highlighted row; the constructor replaces this default of 0.
     */
    int selectedPosition = 0;
    /**
     * Raw list holding WaterMark elements, cast back on each use.
     */
    List items;

    public FotoGridWaterMarkAdapter(Context context, int selectedPosition, List<WaterMark> items, onFotoGridWaterMarkSelectListener listener) {
        this.context = context;
        this.selectedPosition = selectedPosition;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull FotoGridWaterMarkAdapter.ViewHolder holder, int position) {
        holder.thumb.setImageDrawable(((WaterMark) items.get(position)).getSocialIcon());
        // Only the selected row gets the accent background; every other row is set to transparent
        // so recycled views lose an old highlight.
        if (selectedPosition == position) {
            holder.selection.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));
        } else {
            holder.selection.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap never selects position 0: with row 2 selected, tapping row 0 keeps row 2
                // highlighted but still reports position 0 to the listener.
                if (position != 0) {
                    selectedPosition = position;
                }
                // Rebinds every row so the old highlight is cleared along with the new one drawn.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onFotoGridWaterMarkSelect(position, (WaterMark) items.get(position));
                }
            }
        });
    }

    @NonNull
    @Override
    public FotoGridWaterMarkAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.foto_grid_water_mark_item, parent, false);
        return new ViewHolder(view);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView thumb;
        FrameLayout selection;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.ivFotoGridThumb);
            selection = itemView.findViewById(R.id.flSelection);
        }
    }

    public interface onFotoGridWaterMarkSelectListener {
        void onFotoGridWaterMarkSelect(int position, WaterMark wm);
    }

    /**
     * Lets the host set the highlight directly, including to 0, which a tap cannot do, and redraws
     * all rows.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

}
