/*
 * Wraps a list of Drawables as SquareView items and shows each in a RecyclerView row, outlining
 * the selected row with a border. A tap stores the tapped index in selectedPosition, rebinds every
 * row so only that row keeps the border, and passes its SquareView to onBackGroundSelectListener.
 * Callers can replace the items with setSquareViewList or updateList and move the selection with
 * setSelectedPosition. getSelectedItem reads the current choice back.
 */
package draravex.instamag.photo.collage.maker.grid.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.model.SquareView;

import java.util.ArrayList;
import java.util.List;

public class CPB_Blur_BG_Adapter extends RecyclerView.Adapter<CPB_Blur_BG_Adapter.ViewHolder> {
    private Context context;
    /**
     * setSquareViewList and updateList replace this with a new list instead of changing it, so a
     * reference taken earlier keeps the old items.
     */
    public List<SquareView> squareViewList;
    /**
     * getSelectedItem treats -1 as no selection; values passed in are stored without a range
     * check.
     */
    public int selectedPosition;
    private onBackGroundSelectListener listener;

    public CPB_Blur_BG_Adapter(Context context, int selectedPosition, List<Drawable> drawableList, onBackGroundSelectListener listener) {
        this.context = context;
        this.selectedPosition = selectedPosition;
        this.squareViewList = createSquareViews(drawableList);
        this.listener = listener;
    }

    /**
     * Each Drawable becomes one SquareView in the same order, so a list index equals the adapter
     * position; an empty input gives an adapter with no rows.
     */
    private List<SquareView> createSquareViews(List<Drawable> drawableList) {
        List<SquareView> squareViews = new ArrayList<>();
        for (Drawable drawable : drawableList) {
            squareViews.add(new SquareView(1, "", false, true, drawable));
        }
        return squareViews;
    }

    @Override
    public int getItemCount() {
        return squareViewList.size();
    }

    public SquareView getSelectedItem() {
        // Returns null instead of throwing when nothing is selected, the list is empty, or the
        // stored index runs past the list, for example selectedPosition 5 after the list shrank to
        // 3 items.
        if (selectedPosition == -1 || squareViewList == null || squareViewList.isEmpty() || selectedPosition >= squareViewList.size()) {
            return null;
        }
        return squareViewList.get(selectedPosition);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SquareView squareView = squareViewList.get(position);
        // Both branches set a background because holders are recycled; without the else branch a
        // reused row could keep a stale border.
        if (selectedPosition == position) {
            holder.wrapperView.setBackground(context.getResources().getDrawable(R.drawable.border_view));
        } else {
            holder.wrapperView.setBackground(context.getResources().getDrawable(R.drawable.border_transparent_view));
        }

        // With a null drawable the holder keeps whatever image it showed when it was last bound.
        if (squareView.getDrawable() != null) {
            holder.getBlurImageView().setImageDrawable(squareView.getDrawable());
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPosition = position;
                // A full refresh is used so the row that lost the selection also redraws without
                // its border.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onBackGroundSelected(squareView);
                }
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_blur_background, parent, false);
        return new ViewHolder(view);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void setSquareViewList(List<Drawable> drawableList) {
        this.squareViewList = createSquareViews(drawableList);
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout wrapperView;
        private ImageView blurImageView;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            blurImageView = itemView.findViewById(R.id.blurImageView);
            wrapperView = itemView.findViewById(R.id.wrapSquareView);
        }

        private ImageView getBlurImageView() {
            return blurImageView;
        }

    }

    /**
     * Builds a new list from the given items, then appends each old item whose text equals
     * "isAdded" in any letter case. Those entries survive the replacement and end up after the new
     * items.
     */
    public void updateList(List<SquareView> list) {
        List<SquareView> squareViews = new ArrayList<>();
        squareViews.addAll(list);
        for (int i = 0; i < squareViewList.size(); i++) {
            if (squareViewList.get(i).getText().equalsIgnoreCase("isAdded")) {
                squareViews.add(squareViewList.get(i));
            }
        }

        this.squareViewList = squareViews;

        notifyDataSetChanged();
    }

    public interface onBackGroundSelectListener {
        void onBackGroundSelected(SquareView squareView);

    }
}
