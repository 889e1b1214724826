/*
 * Horizontal list of spiral category names with one highlighted row, at index 0 to start. A tap
 * highlights the row and reports the category to the listener. The activity also calls
 * setSelectedPosition to follow scrolling in the effect list. The RecyclerView is taken from the
 * parent of the first view holder and used to scroll the highlighted row into view.
 */
package draravex.instamag.photo.collage.maker.grid.activity.spiral.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.activity.spiral.model.SpiralCategory;
import draravex.instamag.photo.collage.maker.grid.utils.ScrollAnim;

import java.util.List;

public class SpiralMainCateAdapter extends RecyclerView.Adapter<SpiralMainCateAdapter.ViewHolder> {

    Context context;
    List<SpiralCategory> categories;
    private int selectedPosition = 0;
    onSelectCategoryListener selectListener;
    RecyclerView recyclerView;

    public SpiralMainCateAdapter(Context context, List<SpiralCategory> categories, onSelectCategoryListener selectListener) {
        this.context = context;
        this.categories = categories;
        this.selectListener = selectListener;
    }

    /**
     * Both the old and the new rows are rebound, even when they are the same, so the highlight is
     * redrawn. A negative position clears the highlight without scrolling. A valid position also
     * animates the list toward that row.
     */
    public void setSelectedPosition(int position) {
        int oldPosition = selectedPosition;
        selectedPosition = position;

        if (oldPosition >= 0) {
            notifyItemChanged(oldPosition);
        }
        if (selectedPosition >= 0) {
            notifyItemChanged(selectedPosition);
            ScrollAnim.scrollTo(recyclerView, selectedPosition);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SpiralCategory category = categories.get(position);
        holder.nameText.setText(category.getName());
        // The highlight uses the row's selected state, so its look depends on the layout's state
        // drawables.
        holder.categoryLayout.setSelected(position == selectedPosition);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent of the first view holder is kept as the list to scroll. It stays null until a
        // row has been created.
        if (recyclerView == null && parent instanceof RecyclerView) {
            recyclerView = (RecyclerView) parent;
        }
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_spiral_main_cate_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout categoryLayout;
        TextView nameText;

        public ViewHolder(View itemView) {
            super(itemView);
            categoryLayout = itemView.findViewById(R.id.rlCategory);
            nameText = itemView.findViewById(R.id.txt_group_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // The view holder may no longer be bound to a row. In that case the tap is
                    // ignored.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The row is highlighted before the listener is told, so a listener that
                    // changes the selection again has the final say.
                    setSelectedPosition(position);
                    if (selectListener != null) {
                        selectListener.onCategorySelected(categories.get(position), position);
                    }
                }
            });
        }
    }

    public interface onSelectCategoryListener {
        void onCategorySelected(SpiralCategory category, int position);
    }
}
