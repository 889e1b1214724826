/*
 * Shows the list of ThreeDEffect entries as shape thumbnails and keeps one index as the selected
 * row, framed by a visible border. A tap stores the tapped position and rebinds every row to move
 * the border. It then calls onThreeDSelected on the hosting activity. That activity must implement
 * ThreeDCallback, or the cast fails on the first tap.
 */
package draravex.instamag.photo.collage.maker.grid.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.model.ThreeDEffect;

import java.util.List;

/**
 * The 3D modes as their shapes, the chosen one framed; a tap tells the activity (a ThreeDCallback).
 */
public class ThreeDEffectAdapter extends RecyclerView.Adapter<ThreeDEffectAdapter.ViewHolder> {
    private final Activity activity;
    private final List<ThreeDEffect> effects;
    /**
     * Starts at 0, so the first effect is framed before any tap.
     */
    private int selected = 0;

    public ThreeDEffectAdapter(Activity activity, List<ThreeDEffect> effects) {
        this.activity = activity;
        this.effects = effects;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Reuses the mirror row layout, so the holder finds the same thumbnail and border ids as
        // the mirror list.
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.adapter_mirror_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The effect's getShape value is used as the drawable resource for the thumbnail.
        holder.thumb.setImageResource(effects.get(position).getShape());
        holder.border.setVisibility(position == selected ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // The position is read when the click happens, because the row may have been rebound
            // to another position since the listener was set.
            selected = holder.getAdapterPosition();
            notifyDataSetChanged();
            ((ThreeDCallback) activity).onThreeDSelected(selected);
        });
    }

    @Override
    public int getItemCount() {
        return effects.size();
    }

    public interface ThreeDCallback {
        void onThreeDSelected(int position);
    }

    /**
     * Holds the thumbnail and border views found once for each inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final ImageView border;

        ViewHolder(View view) {
            super(view);
            thumb = view.findViewById(R.id.ivMirrorThumb);
            border = view.findViewById(R.id.ivBorder);
        }
    }
}
