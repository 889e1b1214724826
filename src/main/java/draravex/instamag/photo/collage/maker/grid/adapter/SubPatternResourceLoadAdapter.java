/*
 * Shows sub-pattern thumbnails in a RecyclerView. It highlights the item whose thumb string equals
 * selectedPath, ignoring case, instead of tracking an index. A click stores that thumb, tells the
 * listener and rebinds all rows, so the highlight moves. setSubPatternList swaps in a copy of a
 * new list and scrolls to the top, and the highlight follows the thumb string into the new list.
 */
package draravex.instamag.photo.collage.maker.grid.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.model.SubPattern;

import java.util.ArrayList;
import java.util.List;

public class SubPatternResourceLoadAdapter extends RecyclerView.Adapter<SubPatternResourceLoadAdapter.ViewHolder> {
    /**
     * Thumb string of the last clicked item. Every item whose thumb matches it is highlighted,
     * including duplicates.
     */
    public String selectedPath = "";
    Context context;
    RecyclerView recyclerView;
    onPatternResourceSelectListener listener;
    /**
     * Raw list of SubPattern elements. Reads cast back to SubPattern.
     */
    List subPatterns;

    public SubPatternResourceLoadAdapter(Context context, RecyclerView recyclerView, List<SubPattern> subPatterns, final onPatternResourceSelectListener listener) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.subPatterns = subPatterns;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_pattern_load, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        if (subPatterns.isEmpty()) {
            return 0;
        }
        return subPatterns.size();
    }


    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        if (subPatterns.isEmpty()) {
            return;
        }


        // Matching uses the thumb string, so a replaced list keeps the highlight on any item with
        // the same thumb.
        if (selectedPath.equalsIgnoreCase(((SubPattern) subPatterns.get(position)).getThumb())) {
            holder.wrapSquareView.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorAccent)));
        } else {
            holder.wrapSquareView.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.transparent)));

        }

        Glide.with(context).load(((SubPattern) this.subPatterns.get(position)).getThumb()).into(holder.imageView);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClicked(position);
            }
        });

    }


    /**
     * Public, so the host can select an item in code as well. The position must be inside the
     * current list.
     */
    public void onItemClicked(int position) {
        selectedPath = ((SubPattern) subPatterns.get(position)).getThumb();
        if (listener != null) {
            listener.onResourceSelect((SubPattern) subPatterns.get(position), position);
        }
        notifyDataSetChanged();
    }


    /**
     * A null or empty list is ignored, so the current items stay and cannot be cleared this way.
     * The copy means later changes to the caller's list do not reach the adapter.
     */
    public void setSubPatternList(List<SubPattern> subStickers) {
        if (subStickers != null && !subStickers.isEmpty()) {
            subPatterns = new ArrayList(subStickers);
            recyclerView.scrollToPosition(0);
            notifyDataSetChanged();
        }
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        RelativeLayout wrapSquareView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.imgView);
            this.wrapSquareView = itemView.findViewById(R.id.wrapSquareView);
        }
    }

    public interface onPatternResourceSelectListener {
        void onResourceSelect(SubPattern subPattern, int position);
    }
}
