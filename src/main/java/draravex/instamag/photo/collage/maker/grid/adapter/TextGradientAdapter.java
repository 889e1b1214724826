/*
 * Shows a list of two-colour gradients and keeps one selected index. Each bind builds a
 * left-to-right GradientDrawable from a colour pair, sets it as the row background and shows the
 * selector view only on the selected row. A click redraws the old and new rows and passes that
 * row's drawable to the listener. setSelection sets the index from outside and redraws every row.
 */
package draravex.instamag.photo.collage.maker.grid.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.databinding.ItemColorBinding;

import java.util.List;

public class TextGradientAdapter extends RecyclerView.Adapter<TextGradientAdapter.ViewHolder> {
    List<Pair<Integer, Integer>> colors;
    Context context;
    OnTextGradiantSelectListener listener;

    /**
     * -1 means no row shows the selector.
     */
    int selectedIndex = -1;

    public TextGradientAdapter(List<Pair<Integer, Integer>> colors, Context context, OnTextGradiantSelectListener listener) {
        this.colors = colors;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public TextGradientAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_color, parent, false));
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull TextGradientAdapter.ViewHolder holder, @SuppressLint("RecyclerView") int position) {

        Pair<Integer, Integer> pair = colors.get(position);

        // A new drawable is built on every bind from pair.first on the left to pair.second on the
        // right. The listener receives the very instance drawn in that row.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                pair.first,
                pair.second
        }
        );

        holder.binding.colorIv.setBackground(gradientDrawable);


        if (selectedIndex == position)
            holder.binding.selector.setVisibility(View.VISIBLE);
        else
            holder.binding.selector.setVisibility(View.GONE);

        holder.binding.getRoot().setOnClickListener(view -> onColorClicked(position, gradientDrawable, view));
    }


    private void onColorClicked(int position, GradientDrawable gradientDrawable, View v) {

        // With no listener a click does nothing, and the selection does not move either.
        if (listener == null)
            return;

        // The previously selected row is refreshed before the index is overwritten, so it loses
        // its selector. The new row is refreshed afterwards to gain it.
        notifyItemChanged(selectedIndex);
        selectedIndex = position;

        notifyItemChanged(position);
        if (listener != null) {
            listener.onGradiantSelect(gradientDrawable, position);
        }
    }

    @Override
    public int getItemCount() {
        return this.colors.size();
    }

    /**
     * No range check is done. An index outside the list just leaves every selector hidden.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setSelection(int i) {
        selectedIndex = i;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ItemColorBinding binding;

        public ViewHolder(View view) {
            super(view);
            binding = ItemColorBinding.bind(view);

        }
    }

    public interface OnTextGradiantSelectListener {
        void onGradiantSelect(GradientDrawable gradientDrawable, int position);
    }

}
