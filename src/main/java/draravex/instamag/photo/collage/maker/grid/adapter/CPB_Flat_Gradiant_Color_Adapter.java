/*
 * Builds a row of selectable swatches that are either flat colors or gradient drawables, chosen
 * once by colorMode in the constructor. Flat colors come from Utils.fetchTextStickerColor and are
 * stored as color ints in SquareView.drawableId. Gradients are a fixed set of drawable resources.
 * Binding paints each swatch and draws a border around the one at selectedSquareIndex. A tap moves
 * that index, redraws every row, and hands the tapped SquareView to onColorSelectListener.
 */
package draravex.instamag.photo.collage.maker.grid.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.model.SquareView;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CPB_Flat_Gradiant_Color_Adapter extends RecyclerView.Adapter<CPB_Flat_Gradiant_Color_Adapter.ViewHolder> {
    private Context context;
    /**
     * Used only to fetch the color list in color mode.
     */
    Utils utils = new Utils();
    public int selectedSquareIndex;
    /**
     * Set only in the constructor, so switching between colors and gradients needs a new adapter.
     */
    boolean colorMode;
    private List<SquareView> squareViews;
    private onColorSelectListener listener;

    public CPB_Flat_Gradiant_Color_Adapter(Context context, int selectedSquareIndex, boolean colorMode, onColorSelectListener listener) {
        this.context = context;
        this.colorMode = colorMode;
        // Both branches store the same index; only the item list that is built differs.
        if (colorMode) {
            this.selectedSquareIndex = selectedSquareIndex;
            this.squareViews = createColorSquares();
        } else {
            this.selectedSquareIndex = selectedSquareIndex;
            this.squareViews = createGradientSquares();
        }
        this.listener = listener;
    }

    /**
     * Colors keep their list order, so adapter position i shows colorList.get(i).
     */
    private List<SquareView> createColorSquares() {
        List<Integer> colorList = utils.fetchTextStickerColor("");
        List<SquareView> resultsSquare = new ArrayList<>();
        for (int i = 0; i < colorList.size(); i++) {
            resultsSquare.add(new SquareView(colorList.get(i), "", true));
        }
        return resultsSquare;
    }

    /**
     * The order of these calls is the display order, so reordering them changes which gradient a
     * stored selectedSquareIndex points to.
     */
    private List<SquareView> createGradientSquares() {
        List<SquareView> gradiantlList = new ArrayList<>();
        gradiantlList.add(new SquareView(R.drawable.gradient_1, "G1"));
        gradiantlList.add(new SquareView(R.drawable.gradient_2, "G2"));
        gradiantlList.add(new SquareView(R.drawable.gradient_3, "G3"));
        gradiantlList.add(new SquareView(R.drawable.gradient_4, "G4"));
        gradiantlList.add(new SquareView(R.drawable.gradient_5, "G5"));
        gradiantlList.add(new SquareView(R.drawable.gradient_11, "G11"));
        gradiantlList.add(new SquareView(R.drawable.gradient_10, "G10"));
        gradiantlList.add(new SquareView(R.drawable.gradient_6, "G6"));
        gradiantlList.add(new SquareView(R.drawable.gradient_7, "G7"));
        gradiantlList.add(new SquareView(R.drawable.gradient_13, "G13"));

        gradiantlList.add(new SquareView(R.drawable.gradient_14, "G14"));
        gradiantlList.add(new SquareView(R.drawable.gradient_16, "G16"));
        gradiantlList.add(new SquareView(R.drawable.gradient_17, "G17"));
        gradiantlList.add(new SquareView(R.drawable.gradient_18, "G18"));
        return gradiantlList;
    }

    @Override
    public int getItemCount() {
        return squareViews.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SquareView squareView = squareViews.get(position);

        // Both branches set the border because rows are recycled and may still show the border
        // from an earlier bind.
        if (selectedSquareIndex == position) {
            holder.getWrapperView().setBackground(context.getResources().getDrawable(R.drawable.border_view));
        } else {
            holder.getWrapperView().setBackground(context.getResources().getDrawable(R.drawable.border_transparent_view));
        }

        if (squareView.isColor) {
            // Color.parseColor("#ffffff") is -1 (0xFFFFFFFF), so only pure opaque white takes this
            // branch. That swatch shows the ic_white_square image over a transparent background.
            if (squareView.drawableId == Color.parseColor("#ffffff")) {
                holder.getSquareImageView().setBackgroundColor(Color.TRANSPARENT);
                holder.getSquareImageView().setImageDrawable(context.getDrawable(R.drawable.ic_white_square));
            } else {
                // The image is cleared because a recycled row may still hold the white-square
                // icon, which would cover the background color.
                holder.getSquareImageView().setImageDrawable(null);
                holder.getSquareImageView().setBackgroundColor(squareView.drawableId);
            }


        } else {
            // A SquareView that carries a drawable uses it directly; otherwise drawableId is
            // applied as a drawable resource id.
            if (squareView.drawable != null) {
                holder.getSquareImageView().setImageDrawable(squareView.drawable);
            } else {
                holder.getSquareImageView().setBackgroundResource(squareView.drawableId);
            }

        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index and SquareView used here are the ones captured when this row was last
                // bound.
                selectedSquareIndex = position;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onColorSelected(squareView);
                }
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_square_view_item, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout wrapperView;
        private ImageView squareImageView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            squareImageView = itemView.findViewById(R.id.squareView);
            wrapperView = itemView.findViewById(R.id.wrapSquareView);
        }

        private ImageView getSquareImageView() {
            return squareImageView;
        }

        private LinearLayout getWrapperView() {
            return wrapperView;
        }

    }

    public interface onColorSelectListener {
        void onColorSelected(SquareView squareView);

    }
}
