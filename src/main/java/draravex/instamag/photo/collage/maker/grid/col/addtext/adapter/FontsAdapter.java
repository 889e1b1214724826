package draravex.instamag.photo.collage.maker.grid.col.addtext.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import draravex.instamag.photo.collage.maker.grid.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shows the app's bundled fonts (assets/Styles) as their names set in each font and loads the
 * tapped one, then reports the Typeface together with its row position.
 */
public class FontsAdapter extends RecyclerView.Adapter<FontsAdapter.ViewHolder> {
    Activity activity;
    List<String> fonts;
    private TextFont fontListener;
    // Empty string means no font is selected.
    String selectedPosition = "";

    public FontsAdapter(Activity activity2) {
        this.activity = activity2;
        try {
            this.fonts = new ArrayList<>(Arrays.asList(activity2.getAssets().list("Styles")));
        } catch (IOException e) {
            this.fonts = new ArrayList<>();
        }
    }

    /**
     * str is the font file taken from the list, and i is its adapter position, passed back
     * unchanged so the caller can mark the matching row.
     */
    private void loadFont(String str, final int i) {
        // setFontListener must have been called before any font is tapped.
        FontsAdapter.this.fontListener.onFontLoaded(typeface(str), i);
    }

    private Typeface typeface(String file) {
        return Typeface.createFromAsset(activity.getAssets(), "Styles/" + file);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        String font = this.fonts.get(i);
        // Every branch sets the border explicitly because a recycled row keeps the visibility of
        // the row it last showed.
        if (this.selectedPosition.equals("")) {
            viewHolder.borderImage.setVisibility(View.GONE);
        } else if (i == Integer.parseInt(this.selectedPosition)) {
            viewHolder.borderImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.borderImage.setVisibility(View.GONE);
        }
        viewHolder.fontImage.setText(font.substring(0, font.lastIndexOf('.')));
        viewHolder.fontImage.setTypeface(typeface(font));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.font_adapter, viewGroup, false));
    }

    public void setFontListener(TextFont textFont) {
        this.fontListener = textFont;
    }

    @Override
    public int getItemCount() {
        return this.fonts.size();
    }

    public void setSelectedPosition(int index) {

        selectedPosition = String.valueOf(index);
        // Rebinds every row so the old highlight is cleared while the new one is drawn.
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView borderImage;
        TextView fontImage;

        public ViewHolder(View view) {
            super(view);
            this.fontImage = view.findViewById(R.id.font_item);
            this.borderImage = view.findViewById(R.id.ivBorder);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int adapterPosition = getAdapterPosition();
                    // A tap during a layout change reports -1, which falls back to the first font.
                    if (adapterPosition < 0) {
                        adapterPosition = 0;
                    }
                    FontsAdapter fontsAdapter = FontsAdapter.this;
                    fontsAdapter.loadFont(fontsAdapter.fonts.get(adapterPosition), adapterPosition);
                }
            });
        }
    }

    public interface TextFont {
        void onFontLoaded(Typeface typeface, int i);
    }
}
