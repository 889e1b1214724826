/*
 * Lists the magic brush styles as thumbnails and tracks which one is selected. A tap on a row
 * stores its position in selectedIndex, hands that model to the listener and rebinds all rows, so
 * only the selected row shows its border. setSelection changes the selection from code, at most
 * once per 500 ms, and scrolls to it.
 */
package draravex.instamag.photo.collage.maker.grid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.recyclerview.widget.RecyclerView;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.listener.BrushMagicListener;
import draravex.instamag.photo.collage.maker.grid.view.DrawBitmapModel;

import java.util.List;

public class MagicBrushAdapter extends RecyclerView.Adapter<MagicBrushAdapter.ViewHolder> {
    RecyclerView recyclerView;
    /**
     * Index into drawBitmapModels of the bordered row; read by getSelectedModel and
     * onBindViewHolder.
     */
    public int selectedIndex = 0;
    /**
     * Used only by setSelection; taps on rows neither check nor update it.
     */
    public long lastSelectionChangeTime = 0;

    public BrushMagicListener brushMagicListener;

    public List<DrawBitmapModel> drawBitmapModels;
    private Context context;

    public MagicBrushAdapter(Context mContext, RecyclerView recyclerView2, List<DrawBitmapModel> list, BrushMagicListener brushMagicListener2) {
        context = mContext;
        this.recyclerView = recyclerView2;
        this.brushMagicListener = brushMagicListener2;
        this.drawBitmapModels = list;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageFilterView thumb;
        ImageView border;

        ViewHolder(View view) {
            super(view);
            thumb = view.findViewById(R.id.ivThumb);
            border = view.findViewById(R.id.ivBorder);
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // getLayoutPosition gives the row's place in the current layout. It becomes
                    // the new selection before the listener reads the model at that index.
                    getOuter().selectedIndex = getLayoutPosition();
                    brushMagicListener.onMagicChanged(drawBitmapModels.get(selectedIndex));
                    notifyDataSetChanged();
                }
            });
        }

        final MagicBrushAdapter getOuter() {
            return MagicBrushAdapter.this;
        }
    }

    public int getItemCount() {
        return this.drawBitmapModels.size();
    }

    /**
     * Needs a non-empty list and an in-range selectedIndex, or get throws
     * IndexOutOfBoundsException. With the initial 0 it returns the first model.
     */
    public DrawBitmapModel getSelectedModel() {
        return this.drawBitmapModels.get(this.selectedIndex);
    }

    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        viewHolder.thumb.setImageResource(this.drawBitmapModels.get(i).getMainIcon());
        if (this.selectedIndex == i) {
            viewHolder.border.setVisibility(View.VISIBLE);
        } else {
            viewHolder.border.setVisibility(View.INVISIBLE);
        }
    }

    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.magic_brush_item, viewGroup, false));
    }

    /**
     * The index is stored and all rows are rebound even when it is out of range; only the scroll
     * is skipped then. Example: with calls at t=5000 and t=5200, only the first applies, since 200
     * ms is under 500.
     */
    public void setSelection(int i) {
        long currentTimeMillis = System.currentTimeMillis();

        // Check if enough time has passed since the last selection change
        if (currentTimeMillis - lastSelectionChangeTime >= 500) {
            lastSelectionChangeTime = currentTimeMillis;

            this.selectedIndex = i;
            notifyDataSetChanged();
            notifyItemChanged(this.selectedIndex);

            // Scroll to the selected position
            if (i >= 0 && i < getItemCount()) {
                if (recyclerView != null)
                    recyclerView.smoothScrollToPosition(i);
            }
        }
    }
}
