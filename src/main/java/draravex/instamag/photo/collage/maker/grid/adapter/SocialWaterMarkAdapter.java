/*
 * Lists watermark entries, each with an icon and a name, and decides whether a tap selects the
 * entry or only reports it. oneTimeUse starts true when IAPPrfs.isUserSubscribed returns true and
 * can later be changed through setOneTimeUse. While it is false, every row shows the premium
 * badge, no row is framed, and taps only notify the listener with selected=false. While it is
 * true, badges are hidden, and tapping a row moves the colorAccent frame there and notifies with
 * selected=true. The entry named "Insert Name" is the exception: it never takes the frame and is
 * always reported with selected=false.
 */
package draravex.instamag.photo.collage.maker.grid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.iap.IAPPrfs;
import draravex.instamag.photo.collage.maker.grid.model.WaterMark;

import java.util.List;

public class SocialWaterMarkAdapter extends RecyclerView.Adapter<SocialWaterMarkAdapter.ViewHolder> {
    Context context;
    int selectedPosition;
    List waterMarks;
    onSocialLogoSelectListener listener;
    /**
     * Controls both the badge visibility and whether a tap may select a row.
     */
    boolean oneTimeUse = false;

    /**
     * Only a true subscription result changes oneTimeUse here; otherwise it keeps its false
     * default.
     */
    public SocialWaterMarkAdapter(Context context, int selectedPosition, List<WaterMark> waterMarks, onSocialLogoSelectListener listener) {
        this.context = context;
        this.selectedPosition = selectedPosition;
        this.waterMarks = waterMarks;
        this.listener = listener;
        if (IAPPrfs.isUserSubscribed(context)) {
            this.oneTimeUse = true;
        }
    }

    @Override
    public int getItemCount() {
        return waterMarks.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        if (oneTimeUse) {
            viewHolder.premiumBadge.setVisibility(View.GONE);
        } else {
            viewHolder.premiumBadge.setVisibility(View.VISIBLE);
        }

        // The frame is transparent unless all three hold: oneTimeUse is true, this row is
        // selectedPosition, and its name is not "Insert Name". For example, with oneTimeUse true
        // and selectedPosition 2, row 2 gets the accent frame, unless row 2 is named "Insert
        // Name", in which case it stays transparent.
        if (!oneTimeUse || selectedPosition != position || ((WaterMark) waterMarks.get(position)).getSocialName().equalsIgnoreCase("Insert Name")) {
            viewHolder.selectionFrame.setBackgroundColor(ContextCompat.getColor(this.context, R.color.transparent));
        } else {
            viewHolder.selectionFrame.setBackgroundColor(ContextCompat.getColor(this.context, R.color.colorAccent));
        }

        viewHolder.titleView.setText(((WaterMark) this.waterMarks.get(position)).getSocialName());
        viewHolder.thumbView.setImageDrawable(((WaterMark) this.waterMarks.get(position)).getSocialIcon());
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Covers every non-selecting case: all taps while oneTimeUse is false, and taps on
                // "Insert Name" while it is true. Both report selected=false and leave
                // selectedPosition unchanged.
                if (!oneTimeUse || (oneTimeUse && ((WaterMark) SocialWaterMarkAdapter.this.waterMarks.get(position)).getSocialName().equalsIgnoreCase("Insert Name"))) {
                    onSocialLogoSelectListener onsociallogoselectlistener = listener;
                    if (onsociallogoselectlistener != null) {
                        onsociallogoselectlistener.onSocialSelect(oneTimeUse, false, position, (WaterMark) waterMarks.get(position));
                        return;
                    }
                    return;
                }
                // The selection is stored and all rows are rebound before the listener hears
                // selected=true.
                SocialWaterMarkAdapter.this.selectedPosition = position;
                SocialWaterMarkAdapter.this.notifyDataSetChanged();
                onSocialLogoSelectListener onsociallogoselectlistener2 = listener;
                if (onsociallogoselectlistener2 != null) {
                    onsociallogoselectlistener2.onSocialSelect(oneTimeUse, true, position, (WaterMark) waterMarks.get(position));
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.social_water_mark_item, viewGroup, false));
    }

    /**
     * A full rebind is needed because this flag changes the badge and the frame on every row.
     */
    public void setOneTimeUse(boolean oneTimeUse) {
        this.oneTimeUse = oneTimeUse;
        notifyDataSetChanged();
    }

    /**
     * Moves the frame from code without calling the listener.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Replaces the list reference. Keep selectedPosition within range of the new list, because it
     * is not reset here.
     */
    public void setWaterMarks(List<WaterMark> list) {
        this.waterMarks = list;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView premiumBadge, thumbView;
        TextView titleView;
        FrameLayout selectionFrame;

        public ViewHolder(View view) {
            super(view);
            this.thumbView = view.findViewById(R.id.ivThumb);
            this.titleView = view.findViewById(R.id.tvTittle);
            this.premiumBadge = view.findViewById(R.id.ivPremium);
            this.selectionFrame = view.findViewById(R.id.flSelection);
        }
    }

    public interface onSocialLogoSelectListener {
        /**
         * oneTimeUse echoes the adapter flag, and selected is true only when the tap moved the
         * highlight.
         */
        void onSocialSelect(boolean oneTimeUse, boolean selected, int position, WaterMark waterMark);
    }
}
