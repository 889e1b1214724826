/*
 * Shows a list of text watermark presets, each drawn as a TextSticker preview, plus null-model
 * entries drawn as an add icon. oneTimeUse starts true for subscribed users and can be changed
 * through setOneTimeUse. It controls the premium badge, whether taps move the highlighted
 * selection, and the flags passed to the listener. Every setter rebinds the whole list.
 */
package draravex.instamag.photo.collage.maker.grid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.collage.sticker.TextSticker;
import draravex.instamag.photo.collage.maker.grid.iap.IAPPrfs;
import draravex.instamag.photo.collage.maker.grid.model.AddTextProperties;
import draravex.instamag.photo.collage.maker.grid.view.NameWaterMarkView;

import java.util.List;

public class NameWaterMarkAdapter extends RecyclerView.Adapter<NameWaterMarkAdapter.ViewHolder> {
    Context context;
    List<AddTextProperties> properties;
    onNameWaterMarkSelectListener listener;
    /**
     * True unlocks selection. It is set from the subscription check in the constructor and by
     * setOneTimeUse.
     */
    boolean oneTimeUse = false;
    /**
     * This row is highlighted only while oneTimeUse is true and its entry is not a null model.
     */
    int selectedPosition;
    
    public NameWaterMarkAdapter(Context context, int selectedPosition, List<AddTextProperties> addTextProperties, onNameWaterMarkSelectListener onNameWaterMarkSelectListener) {
        this.context = context;
        this.selectedPosition = selectedPosition;
        this.properties = addTextProperties;
        this.listener = onNameWaterMarkSelectListener;
        
       if (IAPPrfs.isUserSubscribed(context))
           oneTimeUse = true;
    }
    
    /**
     * Two paths. When oneTimeUse is false or the entry is a null model, the selection stays put
     * and the listener gets (oneTimeUse, false, position, properties). Otherwise the selection
     * moves to position, all rows are rebound so the highlight follows, and the listener gets true
     * as its second argument. Example: for a subscribed user tapping preset 3, selectedPosition
     * becomes 3 and the listener gets (true, true, 3, p).
     */
    private void onItemClick(AddTextProperties properties, int position, View view) {
        if (!oneTimeUse || properties.isNullModel()) {
            onNameWaterMarkSelectListener listener = this.listener;
            if (listener != null) {
                listener.onNameWaterMarkSelect(oneTimeUse, false, position, properties);
            }
        } else {
            selectedPosition = position;
            notifyDataSetChanged();
            onNameWaterMarkSelectListener listener2 = this.listener;
            if (listener2 != null) {
                listener2.onNameWaterMarkSelect(oneTimeUse, true, position, properties);
            }
        }
        
    }
    
    public int getItemCount() {
        List<AddTextProperties> list = this.properties;
        return list != null ? list.size() : 0;
    }
    
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        List<AddTextProperties> list = this.properties;
        // A null or empty list binds nothing; getItemCount already returns 0 in both cases.
        if (list != null && !list.isEmpty()) {
            final AddTextProperties addTextProperties = this.properties.get(position);
    
            // The premium badge shows on every row while oneTimeUse is false.
            if (oneTimeUse)
                viewHolder.premiumIcon.setVisibility(View.GONE);
            else
                viewHolder.premiumIcon.setVisibility(View.VISIBLE);
            if (!addTextProperties.isNullModel()) {
                
                viewHolder.addWaterMarkIcon.setVisibility(View.GONE);
                viewHolder.stickerView.setVisibility(View.VISIBLE);
                // A new TextSticker is built from the properties on each bind, so the preview
                // matches the entry now at this position.
                TextSticker textSticker = new TextSticker(this.context, addTextProperties);
                viewHolder.stickerView.setSticker(textSticker);
            } else {
                viewHolder.addWaterMarkIcon.setVisibility(View.VISIBLE);
                viewHolder.stickerView.setVisibility(View.GONE);
            }
            
            // The accent background needs all three conditions. Every other case resets the
            // background to transparent, so a recycled row loses an old highlight.
            if (oneTimeUse && this.selectedPosition == position && !addTextProperties.isNullModel()) {
                viewHolder.selectionLayout.setBackgroundColor(ContextCompat.getColor(this.context, R.color.colorAccent));
            } else {
                viewHolder.selectionLayout.setBackgroundColor(ContextCompat.getColor(this.context, R.color.transparent));
            }
            // The click passes the entry and position captured at this bind.
            viewHolder.itemView.setOnClickListener(view -> onItemClick(addTextProperties, position, view));
        }
    }
    
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_name_watermark, viewGroup, false));
    }
    
    /**
     * Replaces the list reference and rebinds all rows. selectedPosition is kept as is, so
     * afterwards it may point at a different entry.
     */
    public void setAddTextProperties(List<AddTextProperties> addTextProperties) {
        this.properties = addTextProperties;
        notifyDataSetChanged();
    }
    
    public void setOneTimeUse(boolean b) {
        this.oneTimeUse = b;
        notifyDataSetChanged();
    }
    
    public void setSelectedPosition(int i) {
        this.selectedPosition = i;
        notifyDataSetChanged();
    }
    
    /**
     * isOneTimeUserPurchased echoes oneTimeUse; isForBackgroundColor is true only when the tap
     * moved the selection.
     */
    public interface onNameWaterMarkSelectListener {
        void onNameWaterMarkSelect(boolean isOneTimeUserPurchased, boolean isForBackgroundColor, int position, AddTextProperties addTextProperties);
    }
    
    public class ViewHolder extends RecyclerView.ViewHolder {
        NameWaterMarkView stickerView;
        ImageView addWaterMarkIcon;
        ImageView premiumIcon;
        RelativeLayout selectionLayout;
        
        public ViewHolder(View view) {
            super(view);
            this.stickerView = view.findViewById(R.id.customStickerView);
            this.addWaterMarkIcon = view.findViewById(R.id.ivAddWaterMark);
            this.premiumIcon = view.findViewById(R.id.ivPremium);
            this.selectionLayout = view.findViewById(R.id.rlSelection);
        }
    }
}
