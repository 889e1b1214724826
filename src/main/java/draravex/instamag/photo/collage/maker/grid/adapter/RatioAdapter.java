/*
 * Shows aspect-ratio choices as rows, each with a thumbnail and a label taken from a RatioModel.
 * The row at selectedPosition is tinted colorAccent and every other row fontColor. A tap moves
 * selectedPosition to the tapped row, unless the row's type matches strCustom, and then passes the
 * index and model to onItemClickCallBack. The caller can also move the highlight from code with
 * either changeSelection overload. Both overloads share one 500 ms throttle and scroll the
 * attached RecyclerView to the new row.
 */
package draravex.instamag.photo.collage.maker.grid.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.model.RatioModel;

import java.util.List;

public class RatioAdapter extends RecyclerView.Adapter<RatioAdapter.ViewHolder> {
    Context context;
    RecyclerView recyclerView;
    /**
     * Raw list of RatioModel entries; each element is cast back to RatioModel when it is read.
     */
    List ratioList;
    onItemClickCallBack clickCallBack;
    /**
     * Public so a caller can assign it directly and then call changeSelection() with no argument
     * to redraw. Binding compares each row index against it.
     */
    public int selectedPosition;

    /**
     * Shared by both changeSelection overloads, so a call to one throttles the other. Starting at
     * 0 means the first call always passes, because the current time is far above 500 ms.
     */
    private long lastClickTime = 0;

    public RatioAdapter(Context myContext, List<RatioModel> ratioModels, int selectedPosition, onItemClickCallBack onItemClickCallBack, RecyclerView recyclerView2) {
        this.context = myContext;
        this.ratioList = ratioModels;
        this.selectedPosition = selectedPosition;
        this.clickCallBack = onItemClickCallBack;
        this.recyclerView = recyclerView2;
    }

    /**
     * Redraws for whatever selectedPosition already holds. A call within 500 ms of the last
     * accepted call is dropped: with calls at t=1000 and t=1300, the second returns early, and a
     * value just written to selectedPosition stays stored but is not redrawn.
     */
    public void changeSelection() {
        long clickTime = System.currentTimeMillis();
        if (clickTime - lastClickTime < 500) {
            return; // Ignore rapid clicks
        }
        lastClickTime = clickTime;

        notifyDataSetChanged();
        notifyItemChanged(this.selectedPosition);


        // The scroll is skipped for a negative index such as -1 or for one at or past
        // getItemCount(), so smoothScrollToPosition only gets valid rows.
        if (selectedPosition >= 0 && selectedPosition < getItemCount()) {
            if (recyclerView != null) {
                recyclerView.smoothScrollToPosition(selectedPosition);
            }
        }
    }

    /**
     * Same throttle as the no-argument version, but here a rejected call never stores i, so
     * selectedPosition keeps its old value.
     */
    public void changeSelection(int i) {
        long clickTime = System.currentTimeMillis();
        if (clickTime - lastClickTime < 500) {
            return; // Ignore rapid clicks
        }
        lastClickTime = clickTime;


        this.selectedPosition = i;
        notifyDataSetChanged();
        notifyItemChanged(i);


        if (i >= 0 && i < getItemCount()) {
            if (recyclerView != null) {
                recyclerView.smoothScrollToPosition(i);
            }
        }
    }

    @Override
    public int getItemCount() {
        return ratioList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, @SuppressLint("RecyclerView") int i) {
        viewHolder.thumbView.setImageDrawable(((RatioModel) this.ratioList.get(i)).getRatioThumb());
        viewHolder.titleView.setText(((RatioModel) this.ratioList.get(i)).getRatioType());
        // Only the row whose index equals selectedPosition gets the accent colour on both the icon
        // and the text.
        if (this.selectedPosition == i) {
            viewHolder.thumbView.setColorFilter(ContextCompat.getColor(this.context, R.color.colorAccent));
            viewHolder.titleView.setTextColor(ContextCompat.getColor(this.context, R.color.colorAccent));
        } else {
            viewHolder.thumbView.setColorFilter(ContextCompat.getColor(this.context, R.color.fontColor));
            viewHolder.titleView.setTextColor(ContextCompat.getColor(this.context, R.color.fontColor));
        }

        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The strCustom entry never takes the highlight, yet the callback below still
                // fires for it, so the caller handles the custom case. Taps are not throttled by
                // lastClickTime.
                if (!((RatioModel) ratioList.get(i)).getRatioType().equalsIgnoreCase(context.getString(R.string.strCustom))) {
                    RatioAdapter.this.selectedPosition = i;
                    RatioAdapter.this.notifyDataSetChanged();
                }

                // A null callback is tolerated; the selection change above still happens.
                if (clickCallBack != null)
                    clickCallBack.ratioItmClicked(i, (RatioModel) ratioList.get(i));
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View inflate = LayoutInflater.from(this.context).inflate(R.layout.item_ratio, viewGroup, false);
        return new ViewHolder(inflate);
    }

    public interface onItemClickCallBack {
        void ratioItmClicked(int i, RatioModel ratioModel);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        ImageView thumbView;
        TextView titleView;

        public ViewHolder(View view) {
            super(view);
            this.titleView = view.findViewById(R.id.itemRatioTxt);
            this.thumbView = view.findViewById(R.id.itemRatioImg);
            this.container = view.findViewById(R.id.itemRatioLayout);
        }
    }
}
