/*
 * Lists Bubble thumbnails with one selected index, starting at 0, marked by a border. A tap or
 * setSelectedIndex changes the index and rebinds every row. Only a tap also passes the Bubble and
 * its index to OnClickBubble, so setting the index in code restores the mark without firing the
 * callback.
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
import draravex.instamag.photo.collage.maker.grid.model.Bubble;

import java.util.List;

public class BubbleAdapter extends RecyclerView.Adapter<BubbleAdapter.ViewHolder> {

    List<Bubble> bubbles;
    /**
     * There is no range check. A value outside the list, set through setSelectedIndex, simply
     * leaves no row marked.
     */
    int selection;
    Context context;
    OnClickBubble listener;
    public BubbleAdapter(Context context, List<Bubble> bubbles, OnClickBubble listener) {
        selection = 0;
        this.context = context;
        this.bubbles = bubbles;
        this.listener = listener;
    }
    public int getSelection() {
        return selection;
    }
    @Override
    public int getItemCount() {
        return bubbles.size();
    }

    public void setSelectedIndex(int position) {
        selection = position;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_style_bubble, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") final int i) {
        // getThumb must return a drawable resource id, since it is passed to setImageResource.
        holder.binding.fontItem.setImageResource(bubbles.get(i).getThumb());
        if (selection == i) {
            holder.binding.ivBorder.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the border's space so thumbnails stay aligned.
            holder.binding.ivBorder.setVisibility(View.INVISIBLE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index is updated before the callback runs, so getSelection called inside the
                // listener already returns the tapped position.
                selection = i;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onClickBubble(bubbles.get(i), i);
                }

            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ItemStyleBubbleBinding binding;

        /**
         * Binds the generated view binding to the inflated row so its views are reached through
         * binding.
         */
        public ViewHolder(View view) {
            super(view);
            binding = ItemStyleBubbleBinding.bind(view);
        }
    }

    public interface OnClickBubble {
        void onClickBubble(Bubble bubble, int position);
    }

}
