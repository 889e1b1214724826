/*
 * Supplies the picker strip of splash or blur shapes for the photo editor: a constructor fills a
 * fixed list of SplashItem entries, onCreateViewHolder and onBindViewHolder draw each as a
 * thumbnail or a "none" icon, and a tap on a row updates selectedPosition and reports the chosen
 * SplashSticker with its index. Which listener receives the tap depends on splashMode, set by the
 * constructor used. Selection state lives only in selectedPosition, and every change ends in
 * notifyDataSetChanged so the previous row's highlight is redrawn away.
 */
package draravex.instamag.photo.collage.maker.grid.activity.editor.splash;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.github.siyamed.shapeimageview.RoundedImageView;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.col.sticker.SplashSticker;
import draravex.instamag.photo.collage.maker.grid.col.utils.AssetUtils;
import draravex.instamag.photo.collage.maker.grid.col.utils.SystemUtil;

import java.util.ArrayList;
import java.util.List;

public class SplashAdapter extends RecyclerView.Adapter<SplashAdapter.ViewHolder>
{

    /**
     * Built once in a constructor and never rebuilt; index 0 is always the empty entry, so list
     * indices match the numbers in the asset names (splash_3 sits at index 3).
     */
    private List<SplashItem> items;
    /**
     * Starts at 0, so the "none" entry is highlighted until a tap or setSelectedPosition changes
     * it.
     */
    private int selectedPosition = 0;
    private Context context;
    /**
     * Only one of these two listeners is assigned, depending on the constructor; onClick picks
     * between them by splashMode alone.
     */
    private SplashChangeListener splashListener;
    private BlurSplashChangeListener blurListener;
    /**
     * Applied to selected and unselected thumbnails alike, so selection changes only the border
     * colour and the thumbnail size does not shift.
     */
    private int borderWidth;
    private boolean splashMode = true;
    
    /**
     * Builds eleven entries: the empty one at index 0 plus splash 1 to 10, each pairing a mask and
     * a frame image from the assets with a drawable thumbnail.
     */
    public SplashAdapter(Context context, SplashChangeListener listener, boolean splashMode)
    {
        this.context = context;
        this.splashListener = listener;
        this.splashMode = splashMode;
        this.borderWidth = SystemUtil.a(context, 3);

        items = new ArrayList<>();


        // First entry stands for "no splash"
        items.add(new SplashItem(null, 0));
        
        items.add(new SplashItem(new SplashSticker(
                AssetUtils.a(context, "splash/icons/splash_1_mask.png"),
                AssetUtils.a(context, "splash/icons/splash_1_frame.png")),
                R.drawable.splash_1_thumb
        ));

        items.add(new SplashItem(new SplashSticker(
                AssetUtils.a(context, "splash/icons/splash_2_mask.png"),
                AssetUtils.a(context, "splash/icons/splash_2_frame.png")),
                R.drawable.splash_2_thumb
        ));

        items.add(new SplashItem(new SplashSticker(
                AssetUtils.a(context, "splash/icons/splash_3_mask.png"),
                AssetUtils.a(context, "splash/icons/splash_3_frame.png")),
                R.drawable.splash_3_thumb
        ));

        items.add(new SplashItem(new SplashSticker(
                AssetUtils.a(context, "splash/icons/splash_4_mask.png"),
                AssetUtils.a(context, "splash/icons/splash_4_frame.png")),
                R.drawable.splash_4_thumb
        ));

        items.add(new SplashItem(new SplashSticker(
                AssetUtils.a(context, "splash/icons/splash_5_mask.png"),
                AssetUtils.a(context, "splash/icons/splash_5_frame.png")),
                R.drawable.splash_5_thumb
        ));

        items.add(new SplashItem(new SplashSticker(
                AssetUtils.a(context, "splash/icons/splash_6_mask.png"),
                AssetUtils.a(context, "splash/icons/splash_6_frame.png")),
                R.drawable.splash_6_thumb
        ));

        items.add(new SplashItem(new SplashSticker(
                AssetUtils.a(context, "splash/icons/splash_7_mask.png"),
                AssetUtils.a(context, "splash/icons/splash_7_frame.png")),
                R.drawable.splash_7_thumb
        ));

        items.add(new SplashItem(new SplashSticker(
                AssetUtils.a(context, "splash/icons/splash_8_mask.png"),
                AssetUtils.a(context, "splash/icons/splash_8_frame.png")),
                R.drawable.splash_8_thumb
        ));

        items.add(new SplashItem(new SplashSticker(
                AssetUtils.a(context, "splash/icons/splash_9_mask.png"),
                AssetUtils.a(context, "splash/icons/splash_9_frame.png")),
                R.drawable.splash_9_thumb
        ));

        items.add(new SplashItem(new SplashSticker(
                AssetUtils.a(context, "splash/icons/splash_10_mask.png"),
                AssetUtils.a(context, "splash/icons/splash_10_frame.png")),
                R.drawable.splash_10_thumb
        ));
		
    }
    
    /**
     * Returns the adapter's own list, so changes made by a caller alter what the strip shows and
     * what onClick reports.
     */
    public List<SplashItem> getItems() {
        return items;
    }
    
    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @Override
    public void onBindViewHolder(SplashAdapter.ViewHolder holder, int position)
    {
        SplashItem splashItem = items.get(position);
        // A thumbRes of 0 marks the empty entry, which swaps the rounded thumbnail for the "none"
        // icon.
        if(splashItem.thumbRes == 0)
        {
            holder.image.setVisibility(View.GONE);
            holder.noneImage.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.image.setVisibility(View.VISIBLE);
            holder.noneImage.setVisibility(View.GONE);
            holder.image.setImageResource(splashItem.thumbRes);
        }

        // Every branch sets the styling explicitly because RecyclerView reuses holders, and a
        // recycled view would otherwise keep the border of the row it last showed.
        if(selectedPosition == position)
        {
            // The empty entry has its thumbnail hidden, so its highlight is drawn as a background
            // on the surrounding layout instead of an image border.
            if(position == 0)
            {
                holder.noneLayout.setBackground(context.getResources().getDrawable(R.drawable.selected_item_border_shape));
            }
            else
            {
                holder.image.setBorderColor(context.getResources().getColor(R.color.colorAccent));
                holder.image.setBorderWidth(borderWidth);
            }
        }
        else
        {
            // Clears both highlight styles, since this holder may last have shown either the empty
            // entry or a shape.
            holder.image.setBorderColor(Color.TRANSPARENT);
            holder.image.setBorderWidth(borderWidth);
            holder.noneLayout.setBackgroundColor(Color.TRANSPARENT);
        }
    }
    
    @Override
    public SplashAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.splash_view, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }
    
    /**
     * Non-static inner class so onClick can write the adapter's selectedPosition and items and
     * call notifyDataSetChanged.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {

        private RoundedImageView image;
        private ImageView noneImage;
        private RelativeLayout noneLayout;

        public ViewHolder(View itemView)
        {
            super(itemView);
            image = itemView.findViewById(R.id.splash);
            noneImage = itemView.findViewById(R.id.splashNone);
            noneLayout = itemView.findViewById(R.id.rlNone);
            // The whole row is the click target, not only the thumbnail.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            // getAdapterPosition returns -1 when the holder is no longer tied to a current
            // position, for example during a pending update.
            selectedPosition = getAdapterPosition();
            // Clamps the result into the list so items.get below cannot throw: -1 becomes 0, the
            // empty entry.
            if(selectedPosition < 0)
                selectedPosition = 0;
            // With eleven items, a position of 11 would become 10, the last shape.
            if(selectedPosition >= items.size())
                selectedPosition = items.size() - 1;
            // For index 0 the listener receives a null sticker, which is how the empty choice is
            // reported.
            if(splashMode)
                splashListener.onSplashChanged(items.get(selectedPosition).sticker, selectedPosition);
            else
                blurListener.onBlurChanged(items.get(selectedPosition).sticker, selectedPosition);
            // Rebinds all rows rather than two, which removes the old highlight without tracking
            // the previous position.
            notifyDataSetChanged();
        }

    }
    
    /**
     * Not bounds-checked; a position outside the list matches no row in onBindViewHolder, so
     * nothing is highlighted.
     */
    public void setSelectedPosition(int position)
    {
        selectedPosition = position;
        notifyDataSetChanged();
    }
    
    /**
     * Holds one choice: the sticker handed to listeners and the thumbnail drawable for the row,
     * with null and 0 together meaning "none".
     */
    public class SplashItem
    {
        public SplashSticker sticker;
        public int thumbRes;

        SplashItem(SplashSticker sticker, int thumbRes)
        {
            this.sticker = sticker;
            this.thumbRes = thumbRes;
        }
    }
    
    /**
     * Receives the chosen sticker and its list index when the adapter was built in splash mode.
     */
    public interface SplashChangeListener
    {
        void onSplashChanged(SplashSticker sticker, int index);
    }
    
    /**
     * Receives the chosen sticker and its index when splashMode is false.
     */
    public interface BlurSplashChangeListener
    {
        void onBlurChanged(SplashSticker sticker, int index);
    }

    /**
     * Builds twelve entries: the empty one plus blur 1 to 11, each pairing a mask with a shadow
     * image instead of a frame; blurMode is stored as splashMode, so passing false routes taps to
     * blurListener.
     */
    public SplashAdapter(Context context, BlurSplashChangeListener listener, boolean blurMode, int mode)
    {
        this.context = context;
        this.blurListener = listener;
        this.splashMode = blurMode;
        this.borderWidth = SystemUtil.a(context, 3);

        items = new ArrayList<>();


        // First entry stands for "no blur shape"
        items.add(new SplashItem(null, 0));

        items.add(new SplashItem(new SplashSticker(
                AssetUtils.a(context, "blur/icons/blur_1_mask.png"),
                AssetUtils.a(context, "blur/icons/blur_1_shadow.png")), R.drawable.blur_1_thumb
        ));

        items.add(new SplashItem(new SplashSticker(
                AssetUtils.a(context, "blur/icons/blur_2_mask.png"),
                AssetUtils.a(context, "blur/icons/blur_2_shadow.png")), R.drawable.blur_2_thumb
        ));

        items.add(new SplashItem(new SplashSticker(
                AssetUtils.a(context, "blur/icons/blur_3_mask.png"),
                AssetUtils.a(context, "blur/icons/blur_3_shadow.png")), R.drawable.blur_3_thumb
        ));

        items.add(new SplashItem(new SplashSticker(
                AssetUtils.a(context, "blur/icons/blur_4_mask.png"),
                AssetUtils.a(context, "blur/icons/blur_4_shadow.png")), R.drawable.blur_4_thumb
        ));

        items.add(new SplashItem(new SplashSticker(
                AssetUtils.a(context, "blur/icons/blur_5_mask.png"),
                AssetUtils.a(context, "blur/icons/blur_5_shadow.png")), R.drawable.blur_5_thumb
        ));

        items.add(new SplashItem(new SplashSticker(
                AssetUtils.a(context, "blur/icons/blur_6_mask.png"),
                AssetUtils.a(context, "blur/icons/blur_6_shadow.png")), R.drawable.blur_6_thumb
        ));

        items.add(new SplashItem(new SplashSticker(
                AssetUtils.a(context, "blur/icons/blur_7_mask.png"),
                AssetUtils.a(context, "blur/icons/blur_7_shadow.png")), R.drawable.blur_7_thumb
        ));

        items.add(new SplashItem(new SplashSticker(
                AssetUtils.a(context, "blur/icons/blur_8_mask.png"),
                AssetUtils.a(context, "blur/icons/blur_8_shadow.png")), R.drawable.blur_8_thumb
        ));

        items.add(new SplashItem(new SplashSticker(
                AssetUtils.a(context, "blur/icons/blur_9_mask.png"),
                AssetUtils.a(context, "blur/icons/blur_9_shadow.png")), R.drawable.blur_9_thumb
        ));

        items.add(new SplashItem(new SplashSticker(
                AssetUtils.a(context, "blur/icons/blur_10_mask.png"),
                AssetUtils.a(context, "blur/icons/blur_10_shadow.png")), R.drawable.blur_10_thumb
        ));

        items.add(new SplashItem(new SplashSticker(
                AssetUtils.a(context, "blur/icons/blur_11_mask.png"),
                AssetUtils.a(context, "blur/icons/blur_11_shadow.png")), R.drawable.blur_11_thumb
        ));

    }
}
