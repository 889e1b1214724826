/*
 * Shows the brush drawables returned by Utils.fetchBrush, with one row marked by a visible border.
 * Tapping a row moves the mark, rebinds every row and reports the index through
 * onBrushSelectListener. The selection lives in the public currentSelectItem, which starts at 0,
 * so the first brush is marked before any tap.
 */
package draravex.instamag.photo.collage.maker.grid.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.recyclerview.widget.RecyclerView;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;

import java.util.List;

public class BrushAdapter extends RecyclerView.Adapter<BrushAdapter.ViewHolder> {

    Context context;
    Utils utils;
    /**
     * Holds Drawable items, cast in onBindViewHolder. It is fetched once in the constructor, so
     * the row count never changes afterward.
     */
    List brushes;
    onBrushSelectListener listener;
    public int currentSelectItem = 0;

    public BrushAdapter(Context context,  onBrushSelectListener listener) {
        this.utils = new Utils();
        this.context = context;
        this.brushes = utils.fetchBrush(context);
        this.listener = listener;
    }
    @Override
    public int getItemCount() {
        return brushes.size();
    }

    public interface onBrushSelectListener {
        void onBrushSelect(int position);
    }

    @Override
    public BrushAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View photoView = inflater.inflate(R.layout.magic_brush_item, parent, false);
        return new BrushAdapter.ViewHolder(photoView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageFilterView thumbImage;
        ImageView borderImage;
        /**
         * The unselected background and padding are applied once per holder, not per bind, since
         * they are the same for every row; selection is shown only through the border view.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            borderImage = itemView.findViewById(R.id.ivBorder);
            thumbImage = itemView.findViewById(R.id.ivThumb);
            thumbImage.setBackgroundColor(context.getColor(R.color.unSelected));
            // The 10 passed here is in raw pixels, not dp, so the inset looks smaller on denser
            // screens.
            thumbImage.setPadding(10, 10, 10, 10);
            thumbImage.invalidate();
        }
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.thumbImage.setImageDrawable((Drawable) brushes.get(position));
        // INVISIBLE rather than GONE keeps the border's space, so rows do not shift when the mark
        // moves.
        if (currentSelectItem == position) {
            holder.borderImage.setVisibility(View.VISIBLE);
        }else {
            holder.borderImage.setVisibility(View.INVISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mark moves even when no listener is set; the listener is told after all rows
                // are scheduled for rebinding.
                currentSelectItem = position;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onBrushSelect(position);
                }
            }
        });
    }

}
