/*
 * Shows a fixed list of seven MosaicItems in a RecyclerView and tracks one selected row. A tap in
 * ViewHolder stores the row in selectedPosition, reports the item and its index to
 * MosaicChangeListener, then rebinds every row so onBindViewHolder moves the highlight.
 * setSelected moves the highlight without calling the listener. Row 0 has frameId 0 and is drawn
 * as a none entry.
 */
package draravex.instamag.photo.collage.maker.grid.editor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.RoundedImageView;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.utils.SystemUtil;

import java.util.ArrayList;
import java.util.List;

public class MosaicAdapter extends RecyclerView.Adapter<MosaicAdapter.ViewHolder> {
    private Context context;
    private MosaicChangeListener listener;
    private int borderWidth;
    private List<MosaicItem> items;
    /**
     * Starts at 0, so the none row is highlighted before any tap or setSelected call.
     */
    private int selectedPosition;

    public enum Mode {
        BLUR,
        MOSAIC,
        SHADER
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView noneImage;
        private RelativeLayout noneLayout;
        private RoundedImageView splashImage;

        public ViewHolder(View itemView) {
            super(itemView);
            this.splashImage = (RoundedImageView) itemView.findViewById(R.id.splash);
            this.noneImage = (ImageView) itemView.findViewById(R.id.splashNone);
            this.noneLayout = (RelativeLayout) itemView.findViewById(R.id.rlNone);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // A click that arrives while the row has no adapter position, for example during a
            // layout change, is dropped instead of reading items at -1.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            MosaicAdapter.this.selectedPosition = position;
            // listener must be non-null here, since the constructor stores it without a check.
            MosaicAdapter.this.listener.onMosaicSelected(MosaicAdapter.this.items.get(MosaicAdapter.this.selectedPosition), MosaicAdapter.this.selectedPosition);
            // Rebinding all rows is what clears the border on the row that was selected before.
            MosaicAdapter.this.notifyDataSetChanged();
        }
    }

    public MosaicAdapter(Context context, MosaicChangeListener listener) {
        this.context = context;
        this.listener = listener;
        this.borderWidth = SystemUtil.dpToPx(context, 3);
        this.items = new ArrayList<>();
        // Index 0, with frameId 0, is the none entry; only the SHADER items carry a non-zero
        // shaderId, and it equals their frameId.
        this.items.add(new MosaicItem(0, 0, Mode.BLUR));
        this.items.add(new MosaicItem(R.drawable.thumb_blur, 0, Mode.BLUR));
        this.items.add(new MosaicItem(R.drawable.thumb_mosaic, 0, Mode.MOSAIC));
        this.items.add(new MosaicItem(R.drawable.mosaic_3, R.drawable.mosaic_3, Mode.SHADER));
        this.items.add(new MosaicItem(R.drawable.mosaic_4, R.drawable.mosaic_4, Mode.SHADER));
        this.items.add(new MosaicItem(R.drawable.mosaic_5, R.drawable.mosaic_5, Mode.SHADER));
        this.items.add(new MosaicItem(R.drawable.mosaic_6, R.drawable.mosaic_6, Mode.SHADER));
    }

    /**
     * Returns the adapter's own list, so changes to it change the rows shown and need a notify
     * call.
     */
    public List<MosaicItem> getMosaicItems() {
        return this.items;
    }

    /**
     * There is no range check; a value outside 0 to 6 leaves no row highlighted.
     */
    public void setSelected(int selectedPos) {
        this.selectedPosition = selectedPos;
        notifyDataSetChanged();
    }

    @Override
    public MosaicAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MosaicAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.splash_view, parent, false));
    }

    @Override
    public void onBindViewHolder(MosaicAdapter.ViewHolder holder, int position) {
        MosaicItem item = this.items.get(position);
        if (item.frameId == 0) {
            holder.splashImage.setVisibility(View.GONE);
            holder.noneImage.setVisibility(View.VISIBLE);
        } else {
            holder.splashImage.setVisibility(View.VISIBLE);
            holder.noneImage.setVisibility(View.GONE);
            // Glide is given the drawable resource id boxed as an Integer.
            Glide.with(this.context).load(Integer.valueOf(item.frameId)).into((ImageView) holder.splashImage);
        }
        if (this.selectedPosition == position) {
            // The none row has no image border, so its selection is shown as a background on
            // noneLayout instead.
            if (position == 0) {
                holder.noneLayout.setBackground(this.context.getResources().getDrawable(R.drawable.selected_item_border_shape));
            } else {
                holder.splashImage.setBorderColor(this.context.getResources().getColor(R.color.colorAccent));
                holder.splashImage.setBorderWidth(this.borderWidth);
            }
        } else {
            // Recycled holders may still carry an earlier highlight, so both highlights are reset
            // here; the border width stays set and only the color goes to 0, which is transparent.
            holder.splashImage.setBorderColor(0);
            holder.splashImage.setBorderWidth(this.borderWidth);
            holder.noneLayout.setBackgroundColor(0);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public static class MosaicItem {
        public int frameId;
        public Mode mode;
        public int shaderId;

        public MosaicItem(int frameId, int shaderId, Mode mode) {
            this.frameId = frameId;
            this.mode = mode;
            this.shaderId = shaderId;
        }
    }

    public interface MosaicChangeListener {
        void onMosaicSelected(MosaicItem mosaicItem, int i);
    }
}
