/*
 * Shows a list of Mirror entries as thumbnail rows and keeps one index as the selected row, which
 * is drawn with its border visible. A tap stores the tapped position and rebinds every row so the
 * border moves. It then calls onMirrorSelected on the hosting activity with that position. The
 * activity given to the constructor must therefore implement MirrorCallback, or the cast fails on
 * the first tap.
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
import draravex.instamag.photo.collage.maker.grid.model.Mirror;

import java.util.List;

/**
 * The mirror modes as thumbnails, the chosen one framed; a tap tells the activity (a MirrorCallback).
 */
public class MirrorAdapter extends RecyclerView.Adapter<MirrorAdapter.ViewHolder> {
    private final Activity activity;
    private final List<Mirror> mirrors;
    /**
     * Starts at 0, so the first thumbnail is framed before any tap.
     */
    private int selected = 0;

    public MirrorAdapter(Activity activity, List<Mirror> mirrors) {
        this.activity = activity;
        this.mirrors = mirrors;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.adapter_mirror_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // getThumb is used as a drawable resource id for the row picture.
        holder.thumb.setImageResource(mirrors.get(position).getThumb());
        holder.border.setVisibility(position == selected ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // The holder's position is read when the click happens, not the position captured at
            // bind time, because the row may have moved since this listener was set.
            selected = holder.getAdapterPosition();
            // Every row is rebound so the previously framed row hides its border.
            notifyDataSetChanged();
            ((MirrorCallback) activity).onMirrorSelected(selected);
        });
    }

    @Override
    public int getItemCount() {
        return mirrors.size();
    }

    public interface MirrorCallback {
        void onMirrorSelected(int position);
    }

    /**
     * Looks up the thumbnail and border views once for each inflated row.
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
