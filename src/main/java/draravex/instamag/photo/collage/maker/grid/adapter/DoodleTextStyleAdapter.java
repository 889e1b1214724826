/*
 * Shows doodle text style thumbnails, with position 0 as a "none" item and a marker on the
 * selected position. A tap selects the row directly and reports the style and position to
 * onDoodleStyleSelectListener. setSelectedPosition is the route for setting the selection from
 * code. It ignores calls that arrive within 500 ms of the last accepted one. An accepted call with
 * an in-range position also scrolls the list so that item sits at the start.
 */
package draravex.instamag.photo.collage.maker.grid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.model.DoodleTextStyleModel;

import java.util.List;

public class DoodleTextStyleAdapter extends RecyclerView.Adapter<DoodleTextStyleAdapter.ViewHolder> {
    Context context;
    List<DoodleTextStyleModel> styles;
    int selectedPosition = 0;
    onDoodleStyleSelectListener listener;
    /**
     * Holds System.currentTimeMillis values. Starting at 0 lets the first setSelectedPosition call
     * always pass the 500 ms check.
     */
    private long lastSelectTime = 0; // Variable to track the last selection time
    /**
     * Used only for scrolling in setSelectedPosition. Its layout manager must be a
     * LinearLayoutManager, because it is cast to one there.
     */
    RecyclerView recyclerView;

    public DoodleTextStyleAdapter(Context context,RecyclerView recyclerView, List<DoodleTextStyleModel> styles, onDoodleStyleSelectListener listener) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.styles = styles;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return styles.size();
    }


    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void onBindViewHolder(@NonNull DoodleTextStyleAdapter.ViewHolder holder, int position) {
        // Both views are toggled on every bind because recycled rows may hold the other state.
        if (position == 0) {
            holder.textStyleView.setVisibility(View.GONE);
            holder.noneView.setVisibility(View.VISIBLE);
        } else {
            holder.noneView.setVisibility(View.GONE);
            holder.textStyleView.setVisibility(View.VISIBLE);
            holder.textStyleView.setImageDrawable(styles.get(position).getStyleThumb());
        }

        if (position == selectedPosition) {
            holder.selectedView.setVisibility(View.VISIBLE);
        } else {
            holder.selectedView.setVisibility(View.INVISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Taps bypass the 500 ms throttle and the scrolling in setSelectedPosition, and
                // they leave lastSelectTime unchanged.
                selectedPosition = position;
                notifyDataSetChanged();
                if (listener != null) {

                    // Position 0 also reports its style object, together with position 0.
                    listener.onTextStyleSelect(styles.get(position), position);
                }
            }
        });
    }

    @NonNull
    @Override
    public DoodleTextStyleAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.doodle_text_style_item, parent, false);
        return new DoodleTextStyleAdapter.ViewHolder(view);
    }

    public void setSelectedPosition(int selectedPosition) {
        long currentTime = System.currentTimeMillis();
        // Check if enough time has passed since the last selection
        if (currentTime - lastSelectTime >= 500) {
            lastSelectTime = currentTime; // Update the last selection time
            // The value is stored even when it is out of range; for example, -1 leaves no row
            // marked, because no position matches, and no scrolling happens.
            this.selectedPosition = selectedPosition;
            if (selectedPosition >= 0 && selectedPosition < getItemCount()) {
                // Ensure RecyclerView is not null
                if (recyclerView != null) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        // Scroll to the selected position
                        layoutManager.scrollToPositionWithOffset(selectedPosition, 0);
                    }
                }
            }
            notifyDataSetChanged();

        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView textStyleView, selectedView, noneView;

        public ViewHolder(View view) {
            super(view);
            noneView = view.findViewById(R.id.ivNone);
            textStyleView = view.findViewById(R.id.ivTextStyle);
            selectedView = view.findViewById(R.id.ivSelected);
        }
    }

    public interface onDoodleStyleSelectListener {
        void onTextStyleSelect(DoodleTextStyleModel textStyle, int position);

    }

}
