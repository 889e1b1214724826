/*
 * Shows one row per AdjustList entry with its icon, its name and the integer at the same index in
 * values. getItemCount counts adjustLists, so values must be at least as long. The selected row is
 * tinted colorAccent and the others fontColor, and a zero value is hidden except on the selected
 * row. A tap updates selected, rebinds all rows, then calls OnAdjustFilterClicked. changeValueList
 * swaps in new numbers, and selectedPositionEffectValue reads the number of the current row.
 */
package draravex.instamag.photo.collage.maker.grid.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.model.AdjustList;

import java.util.List;

public class AdjustAdapter extends RecyclerView.Adapter<AdjustAdapter.ViewHolder> {

    Context context;
    List values;
    List adjustLists;
    public int selected=0;
    public OnAdjustClicked onAdjustClicked;

    public AdjustAdapter(Context context,List<Integer> values,List<AdjustList> adjustLists, OnAdjustClicked onAdjustClicked) {
        this.context = context;
        this.values = values;
        this.adjustLists = adjustLists;
        this.onAdjustClicked = onAdjustClicked;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_adjust, viewGroup, false));
    }

    /**
     * Replaces the whole value list and rebinds; selected is left unchanged, so it must still
     * index the new list.
     */
    public void changeValueList(List<Integer> values) {
        this.values = values;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(AdjustAdapter.ViewHolder viewHolder, @SuppressLint("RecyclerView") final int i) {

        viewHolder.iv_adjust.setImageDrawable(((AdjustList) adjustLists.get(i)).getAdjustIcon());
        viewHolder.tv_adjust.setText(((AdjustList) adjustLists.get(i)).getAdjustName());
        // Concatenating with "" turns the Integer into text; passing an int to setText would be
        // taken as a string resource id.
        viewHolder.tv_adjust_value.setText(""+values.get(i));


        // With values [0, 15] and selected 0, row 0 shows "0" and row 1 shows "15"; after tapping
        // row 1, row 0's "0" becomes INVISIBLE, which keeps its space in the layout.
        if((int)values.get(i) == 0){
            if(i == selected){
                viewHolder.tv_adjust_value.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_adjust_value.setVisibility(View.INVISIBLE);
            }
        } else {
            viewHolder.tv_adjust_value.setVisibility(View.VISIBLE);
        }

        if (selected == i){
            // Both branches set a tint so a recycled holder never keeps the colour of the row it
            // showed before.
            DrawableCompat.setTint(
                    DrawableCompat.wrap(viewHolder.iv_adjust.getDrawable()),
                    ContextCompat.getColor(context, R.color.colorAccent)
            );
            viewHolder.tv_adjust.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            viewHolder.tv_adjust_value.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        } else {
            DrawableCompat.setTint(
                    DrawableCompat.wrap(viewHolder.iv_adjust.getDrawable()),
                    ContextCompat.getColor(context, R.color.fontColor)
            );
            viewHolder.tv_adjust.setTextColor(ContextCompat.getColor(context, R.color.fontColor));
            viewHolder.tv_adjust_value.setTextColor(ContextCompat.getColor(context, R.color.fontColor));
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // selected changes before the callback, so a listener calling
                // selectedPositionEffectValue gets the tapped row's value.
                selected = i;
                notifyDataSetChanged();
                onAdjustClicked.OnAdjustFilterClicked(i);
            }
        });
    }

    /**
     * Unboxes the Integer at selected and fails if values has no entry at that index.
     */
    public int selectedPositionEffectValue() {
        return (int) values.get(selected);
    }

    @Override
    public int getItemCount() {
        return adjustLists.size();
    }

    public interface OnAdjustClicked {
        void OnAdjustFilterClicked(int i);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_adjust;
        TextView tv_adjust;
        TextView tv_adjust_value;

        public ViewHolder(View view) {
            super(view);
            iv_adjust = (ImageView) view.findViewById(R.id.iv_adjust_thumb);
            tv_adjust = (TextView) view.findViewById(R.id.tv_adjust_name);
            tv_adjust_value = (TextView) view.findViewById(R.id.tv_adjust_value);
        }
    }
}
