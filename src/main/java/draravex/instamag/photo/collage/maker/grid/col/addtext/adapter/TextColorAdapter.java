/*
 * Lists color swatches in a RecyclerView and marks at most one row with a border. Each entry is
 * drawn either as a tinted outline shape or as a drawable resource, depending on borderMode. A tap
 * only sends its position to the Color listener. The border moves only when the caller then calls
 * setSelectedPosition, which rebinds every row.
 */
package draravex.instamag.photo.collage.maker.grid.col.addtext.adapter;

import android.app.Activity;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import draravex.instamag.photo.collage.maker.grid.R;

import java.util.ArrayList;

public class TextColorAdapter extends RecyclerView.Adapter<TextColorAdapter.ViewHolder> {
    private Activity activity;
    Color colorListener;
    int borderMode;
    /**
     * Each entry is the marker value 1, a color when borderMode is 1, or a drawable resource id
     * for any other borderMode.
     */
    ArrayList<Integer> colors;
    // Empty string means no color is selected.
    String selectedPosition = "";

    
    /**
     * Keeps the caller's list itself rather than a copy, so later changes to it show after the
     * next rebind.
     */
    public TextColorAdapter(ArrayList<Integer> arrayList, int i, Activity activity2) {
        this.colors = arrayList;
        this.borderMode = i;
        this.activity = activity2;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        if (this.selectedPosition.equals("")) {
            viewHolder.borderImage.setVisibility(View.GONE);
        } else if (this.selectedPosition.equals(String.valueOf(i))) {
            viewHolder.borderImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.borderImage.setVisibility(View.GONE);
        }

            // A value of 1 marks the "no color" entry.
            if (this.colors.get(i).intValue() == 1) {
                viewHolder.noneColorImage.setVisibility(View.VISIBLE);
            } else {
                viewHolder.noneColorImage.setVisibility(View.GONE);
            if (this.borderMode == 1) {
                Drawable drawable = activity.getResources().getDrawable(R.drawable.stroke_rect);
                // The same color value serves as both the multiply and the add factor of the
                // lighting filter.
                drawable.setColorFilter(new LightingColorFilter(this.colors.get(i).intValue(), this.colors.get(i).intValue()));
                viewHolder.colorImage.setImageDrawable(drawable);
                // Returning here keeps the tinted drawable from being replaced by the resource-id
                // path below.
                return;
            }
            viewHolder.colorImage.setImageResource(this.colors.get(i).intValue());
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.adapter_color_item, viewGroup, false));
    }

    public void setColorListener(Color color) {
        this.colorListener = color;
    }

    public void setSelectedPosition(int index) {

        selectedPosition = String.valueOf(index);
        // Rebinds all rows so the border also disappears from the previously selected row.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.colors.size();
    }

    public interface Color {
        void onColorSelected(int i);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView colorImage;
        ImageView borderImage;
        ImageView noneColorImage;

        public ViewHolder(View view) {
            super(view);
            this.colorImage = view.findViewById(R.id.ivColor);
            this.borderImage = view.findViewById(R.id.ivBorder);
            this.noneColorImage = view.findViewById(R.id.ivNoneColor);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener must be set before any tap; the position is passed on as is,
                    // and the selection is not changed here.
                    Color c = colorListener;
                    c.onColorSelected(getAdapterPosition());
                }
            });
        }
    }
}
