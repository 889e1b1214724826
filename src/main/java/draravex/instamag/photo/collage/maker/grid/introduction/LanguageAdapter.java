/*
 * Shows a list of languages in a RecyclerView with one selectable row. Each row shows a radio
 * button with the language name and a flag image loaded through Glide, and the row at
 * selectedPosition is drawn checked with the selected border. Tapping a row's radio button moves
 * selectedPosition, rebinds the old and new rows and passes the chosen Language to the listener
 * given in the constructor. getSelectedPosition lets the host read the current choice.
 */
package draravex.instamag.photo.collage.maker.grid.introduction;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import draravex.instamag.photo.collage.maker.grid.R;

import java.util.List;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.ViewHolder> {
    Context context;
    /**
     * Raw list: each element is cast to Language when bound or clicked, so an element of another
     * type fails with a ClassCastException.
     */
    List languages;
    /**
     * A value outside 0 to size-1, such as -1, leaves every row unchecked, since no position
     * equals it.
     */
    int selectedPosition;
    String defaultValue = "0";
    OnLanguageSelectListener listener;

    /**
     * Told the language of each row the user taps.
     */
    public interface OnLanguageSelectListener {
        void onLanguageSelected(Language language);
    }

    public LanguageAdapter(Context context, List languages, int selectedPosition, OnLanguageSelectListener listener) {
        this.context = context;
        this.languages = languages;
        this.selectedPosition = selectedPosition;
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout languageView;
        ImageView flagImage;
        RadioButton radioButton;

        public ViewHolder(View itemView) {
            super(itemView);
            languageView = itemView.findViewById(R.id.llLanguageView);
            flagImage = itemView.findViewById(R.id.ivLanguage);
            radioButton = itemView.findViewById(R.id.rbLanguage);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself; passing parent
        // still lets the row's layout parameters be resolved.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_language, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.itemView.setSelected(selectedPosition == position);
        holder.radioButton.setChecked(position == selectedPosition);
        holder.radioButton.setText(((Language) languages.get(position)).getLangName());
        // getFlag() is boxed to an Integer, which Glide loads as a drawable resource id; the
        // placeholder shows until that load finishes.
        Glide.with(context).load(Integer.valueOf(((Language) languages.get(position)).getFlag())).placeholder(R.drawable.placeholder).into(holder.flagImage);

        if (selectedPosition == holder.getAdapterPosition()) {
            holder.languageView.setBackground(context.getResources().getDrawable(R.drawable.border_language_item_selected));
        } else {
            holder.languageView.setBackground(context.getResources().getDrawable(R.drawable.border_language_item_normal));
        }

        holder.radioButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Move the selection to this row and refresh both the old and the new row
                int previousSelectedPosition = selectedPosition;
                // If the tapped row was already selected, both notifications hit the same row.
                selectedPosition = holder.getAdapterPosition();
                notifyItemChanged(previousSelectedPosition);
                notifyItemChanged(selectedPosition);
                // The listener is called without a null check, so it must not be null.
                listener.onLanguageSelected((Language) languages.get(selectedPosition));
            }
        });
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, as its size is read directly.
        return languages.size();
    }
}
