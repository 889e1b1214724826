/*
 * Shows a fixed list of SplashItems in a RecyclerView and tracks one selected row. Each item pairs
 * a thumbnail drawable with a SplashSticker built from two bitmaps loaded from assets. The
 * constructor decides the list: one loads ten Splash mask and frame pairs for a
 * SplashChangeListener, the other eleven Blur mask and shadow pairs for a
 * BlurSplashChangeListener, each after a leading none entry. splashMode picks which listener a tap
 * reports to, and the tap then rebinds every row so the highlight moves.
 */
package draravex.instamag.photo.collage.maker.grid.editor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.github.siyamed.shapeimageview.RoundedImageView;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.collage.sticker.SplashSticker;
import draravex.instamag.photo.collage.maker.grid.collage.utils.AssetUtils;
import draravex.instamag.photo.collage.maker.grid.utils.SystemUtil;

import java.util.ArrayList;
import java.util.List;

public class SplashAdapter extends RecyclerView.Adapter<SplashAdapter.ViewHolder> {
    /**
     * Set only by the second constructor; the first leaves it null.
     */
    private BlurSplashChangeListener blurListener;
    private Context context;
    private int borderWidth;
    private List<SplashItem> items;
    /**
     * Chooses the listener in onClick, so it must match the constructor used, because each
     * constructor sets only one listener and leaves the other null.
     */
    private boolean splashMode;
    /**
     * Row 0, the none entry, stays highlighted until a tap or setSelected changes this.
     */
    private int selectedPosition = 0;
    private SplashChangeListener splashListener;

    public interface BlurSplashChangeListener {
        void onBlurSplashSelected(SplashSticker splashSticker, int i);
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
            // The position is clamped into 0 to size minus 1 rather than rejected. A NO_POSITION
            // of -1 becomes 0, which selects the none entry, and 11 with eleven items becomes 10.
            SplashAdapter.this.selectedPosition = getAdapterPosition();
            if (SplashAdapter.this.selectedPosition < 0) {
                SplashAdapter.this.selectedPosition = 0;
            }
            if (SplashAdapter.this.selectedPosition >= SplashAdapter.this.items.size()) {
                SplashAdapter.this.selectedPosition = SplashAdapter.this.items.size() - 1;
            }
            if (SplashAdapter.this.splashMode) {
                // For row 0 the sticker passed on is null, as that entry has no SplashSticker.
                SplashAdapter.this.splashListener.onSplashSelected(SplashAdapter.this.items.get(SplashAdapter.this.selectedPosition).splashSticker, SplashAdapter.this.selectedPosition);
            } else {
                SplashAdapter.this.blurListener.onBlurSplashSelected(SplashAdapter.this.items.get(SplashAdapter.this.selectedPosition).splashSticker, SplashAdapter.this.selectedPosition);
            }
            // Rebinding every row clears the highlight on the row that was selected before the
            // tap.
            SplashAdapter.this.notifyDataSetChanged();
        }
    }

    /**
     * Builds eleven rows, the none entry plus ten splash styles, and calls
     * AssetUtils.loadBitmapFromAssets twenty times before the constructor returns.
     */
    public SplashAdapter(Context context, SplashChangeListener splashListener, boolean splashMode) {
        this.context = context;
        this.splashListener = splashListener;
        this.splashMode = splashMode;
        this.borderWidth = SystemUtil.dpToPx(context, 3);
        this.items = new ArrayList<>();
        // A null sticker with drawableId 0 is what onBindViewHolder draws as the none icon.
        this.items.add(new SplashItem((SplashSticker) null, 0));
        this.items.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "Splash/icons/splash_1_mask.webp"), AssetUtils.loadBitmapFromAssets(context, "Splash/icons/splash_1_frame.webp")), R.drawable.splash_1_thumb));
        this.items.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "Splash/icons/splash_2_mask.webp"), AssetUtils.loadBitmapFromAssets(context, "Splash/icons/splash_2_frame.webp")), R.drawable.splash_2_thumb));
        this.items.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "Splash/icons/splash_3_mask.webp"), AssetUtils.loadBitmapFromAssets(context, "Splash/icons/splash_3_frame.webp")), R.drawable.splash_3_thumb));
        this.items.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "Splash/icons/splash_4_mask.webp"), AssetUtils.loadBitmapFromAssets(context, "Splash/icons/splash_4_frame.webp")), R.drawable.splash_4_thumb));
        this.items.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "Splash/icons/splash_5_mask.webp"), AssetUtils.loadBitmapFromAssets(context, "Splash/icons/splash_5_frame.webp")), R.drawable.splash_5_thumb));
        this.items.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "Splash/icons/splash_6_mask.webp"), AssetUtils.loadBitmapFromAssets(context, "Splash/icons/splash_6_frame.webp")), R.drawable.splash_6_thumb));
        this.items.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "Splash/icons/splash_7_mask.webp"), AssetUtils.loadBitmapFromAssets(context, "Splash/icons/splash_7_frame.webp")), R.drawable.splash_7_thumb));
        this.items.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "Splash/icons/splash_8_mask.webp"), AssetUtils.loadBitmapFromAssets(context, "Splash/icons/splash_8_frame.webp")), R.drawable.splash_8_thumb));
        this.items.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "Splash/icons/splash_9_mask.webp"), AssetUtils.loadBitmapFromAssets(context, "Splash/icons/splash_9_frame.webp")), R.drawable.splash_9_thumb));
        this.items.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "Splash/icons/splash_10_mask.webp"), AssetUtils.loadBitmapFromAssets(context, "Splash/icons/splash_10_frame.webp")), R.drawable.splash_10_thumb));
    }

    /**
     * Builds twelve rows, the none entry plus eleven blur styles, with twenty-two asset loads.
     * splashListener stays null here, so onClick has a listener to call only when splashMode is
     * false.
     */
    public SplashAdapter(Context context, BlurSplashChangeListener blurListener, boolean splashMode, int alpha) {
        this.context = context;
        this.blurListener = blurListener;
        this.splashMode = splashMode;
        this.borderWidth = SystemUtil.dpToPx(context, 3);
        this.items = new ArrayList<>();
        this.items.add(new SplashItem((SplashSticker) null, 0));
        this.items.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "Blur/icons/blur_1_mask.webp"), AssetUtils.loadBitmapFromAssets(context, "Blur/icons/blur_1_shadow.webp")), R.drawable.blur_1_thumb));
        this.items.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "Blur/icons/blur_2_mask.webp"), AssetUtils.loadBitmapFromAssets(context, "Blur/icons/blur_2_shadow.webp")), R.drawable.blur_2_thumb));
        this.items.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "Blur/icons/blur_3_mask.webp"), AssetUtils.loadBitmapFromAssets(context, "Blur/icons/blur_3_shadow.webp")), R.drawable.blur_3_thumb));
        this.items.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "Blur/icons/blur_4_mask.webp"), AssetUtils.loadBitmapFromAssets(context, "Blur/icons/blur_4_shadow.webp")), R.drawable.blur_4_thumb));
        this.items.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "Blur/icons/blur_5_mask.webp"), AssetUtils.loadBitmapFromAssets(context, "Blur/icons/blur_5_shadow.webp")), R.drawable.blur_5_thumb));
        this.items.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "Blur/icons/blur_6_mask.webp"), AssetUtils.loadBitmapFromAssets(context, "Blur/icons/blur_6_shadow.webp")), R.drawable.blur_6_thumb));
        this.items.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "Blur/icons/blur_7_mask.webp"), AssetUtils.loadBitmapFromAssets(context, "Blur/icons/blur_7_shadow.webp")), R.drawable.blur_7_thumb));
        this.items.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "Blur/icons/blur_8_mask.webp"), AssetUtils.loadBitmapFromAssets(context, "Blur/icons/blur_8_shadow.webp")), R.drawable.blur_8_thumb));
        this.items.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "Blur/icons/blur_9_mask.webp"), AssetUtils.loadBitmapFromAssets(context, "Blur/icons/blur_9_shadow.webp")), R.drawable.blur_9_thumb));
        this.items.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "Blur/icons/blur_10_mask.webp"), AssetUtils.loadBitmapFromAssets(context, "Blur/icons/blur_10_shadow.webp")), R.drawable.blur_10_thumb));
        this.items.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "Blur/icons/blur_11_mask.webp"), AssetUtils.loadBitmapFromAssets(context, "Blur/icons/blur_11_shadow.webp")), R.drawable.blur_11_thumb));
    }

    /**
     * Returns the adapter's own list, not a copy, so outside changes alter the rows shown and need
     * a notify call.
     */
    public List<SplashItem> getSplashList() {
        return this.items;
    }

    /**
     * Moves the highlight without calling either listener and without a range check; a value
     * outside the list highlights no row.
     */
    public void setSelected(int selectedPos) {
        this.selectedPosition = selectedPos;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.splash_view, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SplashItem item = this.items.get(position);
        // drawableId 0 marks the none entry, so the rounded thumbnail is hidden and the none icon
        // is shown.
        if (item.drawableId == 0) {
            holder.splashImage.setVisibility(View.GONE);
            holder.noneImage.setVisibility(View.VISIBLE);
        } else {
            holder.splashImage.setVisibility(View.VISIBLE);
            holder.noneImage.setVisibility(View.GONE);
            // The thumbnail is set straight from its resource id, not through Glide as in
            // MosaicAdapter.
            holder.splashImage.setImageResource(item.drawableId);
        }
        if (this.selectedPosition == position) {
            // The none row has no image border, so its highlight is a background drawable on
            // noneLayout.
            if (position == 0) {
                holder.noneLayout.setBackground(this.context.getResources().getDrawable(R.drawable.selected_item_border_shape));
            } else {
                holder.splashImage.setBorderColor(this.context.getResources().getColor(R.color.colorAccent));
                holder.splashImage.setBorderWidth(this.borderWidth);
            }
        } else {
            // Holders are recycled, so an unselected row resets both highlights; border color 0 is
            // transparent while the width stays the same.
            holder.splashImage.setBorderColor(0);
            holder.splashImage.setBorderWidth(this.borderWidth);
            holder.noneLayout.setBackgroundColor(0);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public interface SplashChangeListener {
        void onSplashSelected(SplashSticker splashSticker, int i);
    }

    /**
     * Inner, non-static class, so each instance keeps a reference to its adapter; its constructor
     * is package-private.
     */
    public class SplashItem {
        public int drawableId;
        public SplashSticker splashSticker;

        SplashItem(SplashSticker splashSticker, int drawableId) {
            this.splashSticker = splashSticker;
            this.drawableId = drawableId;
        }
    }
}
