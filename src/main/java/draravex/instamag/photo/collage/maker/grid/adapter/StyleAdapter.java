/*
 * Renders StyleModel thumbnails, showing the ivBorder overlay only on the row at selectedIndex,
 * which starts at 0. A tap goes through selectItem, which rebinds just the old and new rows and
 * then reports the index and model to OnClickItem. setSelectedIndex moves the border from code
 * without telling the listener and rebinds every row.
 */
package draravex.instamag.photo.collage.maker.grid.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.databinding.ItemStyleBubbleBinding;
import draravex.instamag.photo.collage.maker.grid.model.StyleModel;

import java.util.List;

public class StyleAdapter extends RecyclerView.Adapter<StyleAdapter.ViewHolder> {
    private final Context context;
    private final List styles;
    private final OnClickItem listener;
    /**
     * Index of the bordered row, read by onBindViewHolder and exposed through
     * getSelectionItemIndex.
     */
    int selectedIndex = 0;

    public StyleAdapter(List<StyleModel> list, Context context2, OnClickItem onClickItem) {
        this.styles = list;
        this.context = context2;
        this.listener = onClickItem;
    }

    /**
     * The old index is notified before it is overwritten, so that row rebinds without its border.
     * For example, with row 0 selected, tapping row 3 refreshes rows 0 and 3 only. Tapping the row
     * that is already selected refreshes it twice and still calls the listener.
     */
    private void selectItem(int i, StyleModel styleModel, View view) {
        notifyItemChanged(this.selectedIndex);
        this.selectedIndex = i;
        notifyItemChanged(i);
        OnClickItem onClickItem = this.listener;
        if (onClickItem != null) {
            onClickItem.onClickStyle(i, styleModel);
        }
    }

    @Override
    public int getItemCount() {
        return this.styles.size();
    }

    public int getSelectionItemIndex() {
        return this.selectedIndex;
    }

    @Override
    @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
    public void onBindViewHolder(ViewHolder viewHolder, @SuppressLint({"RecyclerView"}) int i) {
        StyleModel styleModel = (StyleModel) this.styles.get(i);
        // getThumb() supplies a drawable resource id, which is resolved through the context on
        // each bind.
        viewHolder.binding.fontItem.setImageDrawable(this.context.getDrawable(styleModel.getThumb()));
        if (this.selectedIndex == i) {
            viewHolder.binding.ivBorder.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the border's layout space, so selected and
            // unselected rows keep the same size.
            viewHolder.binding.ivBorder.setVisibility(View.INVISIBLE);
        }
        // The lambda captures the index and model as they were at bind time.
        viewHolder.itemView.setOnClickListener(view -> selectItem(i, styleModel, view));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_style_bubble, viewGroup, false));
    }

    /**
     * Unlike a tap, this rebinds every row and does not call the listener.
     */
    public void setSelectedIndex(int i) {
        this.selectedIndex = i;
        notifyDataSetChanged();
    }

    public interface OnClickItem {
        void onClickStyle(int i, StyleModel styleModel);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ItemStyleBubbleBinding binding;

        public ViewHolder(View view) {
            super(view);
            this.binding = ItemStyleBubbleBinding.bind(view);
        }
    }
}
