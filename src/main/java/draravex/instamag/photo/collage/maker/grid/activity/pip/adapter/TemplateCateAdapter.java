/*
 * Shows the template categories by name in a RecyclerView and keeps one of them highlighted. A tap
 * moves the highlight, scrolls to it and then tells the listener. selectTemplateCategory also lets
 * the owning screen move the highlight from outside, and that path makes no callback. The
 * RecyclerView is not passed in: it is taken from the parent of the first row created.
 */
package draravex.instamag.photo.collage.maker.grid.activity.pip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.model.Template;
import draravex.instamag.photo.collage.maker.grid.utils.ScrollAnim;

import java.util.List;

/**
 * Horizontal list of the PIP frame categories by name; the selected one is marked through setSelected on its row.
 */
public class TemplateCateAdapter extends RecyclerView.Adapter<TemplateCateAdapter.ViewHolder> {
    Context context;
    List<Template> templates;
    onSelectCategoryListener selectListener;
    /**
     * Starts on the first category. When it changes, only the old row and the new row are rebound.
     */
    private int selectedPosition = 0;
    /**
     * Set in onCreateViewHolder and null before any row has been created.
     */
    RecyclerView recyclerView;

    public TemplateCateAdapter(Context context, List<Template> templates, onSelectCategoryListener selectListener) {
        this.context = context;
        this.templates = templates;
        this.selectListener = selectListener;
    }

    /** Marks the category at this position (a category's id is its position) and scrolls the list to it. */
    public void selectTemplateCategory(int position) {
        int oldPosition = selectedPosition;
        selectedPosition = position;
        // Rebinding the old row clears its highlight and rebinding the new one draws it. If the
        // position is unchanged, the same row is simply rebound twice.
        notifyItemChanged(oldPosition);
        notifyItemChanged(selectedPosition);
        ScrollAnim.scrollTo(recyclerView, selectedPosition);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Captured once so that selectTemplateCategory has a list to scroll.
        if (recyclerView == null && parent instanceof RecyclerView) {
            recyclerView = (RecyclerView) parent;
        }
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_pip_cate_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.nameText.setText(templates.get(position).getName());
        // The row's selected state is what lets its state-based drawables mark the chosen
        // category.
        holder.nameText.setSelected(position == selectedPosition);
    }

    @Override
    public int getItemCount() {
        return templates.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;

        public ViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.txtPipCategory);
            itemView.setOnClickListener(v -> {
                // The position is read at tap time because the bound position can shift. Selection
                // runs before the listener, so the highlight has already moved when the listener
                // reacts.
                int position = getAdapterPosition();
                selectTemplateCategory(position);
                selectListener.onTemplateCategorySelected(templates.get(position), position);
            });
        }
    }

    public interface onSelectCategoryListener {
        void onTemplateCategorySelected(Template template, int position);
    }
}
