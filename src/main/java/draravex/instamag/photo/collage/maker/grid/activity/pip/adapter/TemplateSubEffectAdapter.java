/*
 * Flattens the frames of every category into one list at construction, so a frame's adapter
 * position is its index across all categories. Frames added to a template afterwards do not appear
 * here. A tap first reports the frame's category, then moves the marker, then reports the frame.
 * findPosition maps a path back to a flat index, and showTemplate does the same for a category.
 */
package draravex.instamag.photo.collage.maker.grid.activity.pip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.model.SubTemplate;
import draravex.instamag.photo.collage.maker.grid.model.Template;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The PIP frames of all categories in one flat list, in category order, each shown by its frame image; the selected
 * one carries a marker. Taps are dropped while the screen is still loading a frame (loadingTemplate).
 */
public class TemplateSubEffectAdapter extends RecyclerView.Adapter<TemplateSubEffectAdapter.ViewHolder> {
    Context context;
    /**
     * Filled once by the constructor; every position in this adapter indexes into it.
     */
    List<SubTemplate> subTemplates = new ArrayList<>();
    subCategoryListener listener;
    public boolean loadingTemplate = false;
    /**
     * Starts on the first frame of the flat list.
     */
    private int selectedIndex = 0;
    RecyclerView recyclerView;

    public TemplateSubEffectAdapter(Context context, List<Template> templates, subCategoryListener listener) {
        this.context = context;
        this.listener = listener;
        for (Template template : templates) {
            subTemplates.addAll(template.getSubTemplates());
        }
    }

    public SubTemplate getItem(int position) {
        return subTemplates.get(position);
    }

    /** The position of the frame held in this folder, or 0 when none is. */
    public int findPosition(String path) {
        // Linear scan by path. The first match wins, so a duplicate path maps to its earliest
        // index, and an unknown path lands on the first frame.
        for (int i = 0; i < subTemplates.size(); i++) {
            if (subTemplates.get(i).getPath().equals(path)) {
                return i;
            }
        }
        return 0;
    }

    public void setSelectedIndex(int position) {
        // Rebinds the previously marked row to hide its marker, then the new row to show it.
        int oldIndex = selectedIndex;
        selectedIndex = position;
        notifyItemChanged(oldIndex);
        notifyItemChanged(selectedIndex);
    }

    /** Scrolls the list so that the category's first frame leads. */
    public void showTemplate(Template template) {
        // Does nothing before the first row exists or for an empty category. With categories of 5
        // and 3 frames, the second category's first frame sits at flat index 5, and offset 0 pins
        // it to the leading edge. The list must use a LinearLayoutManager, or the cast throws.
        if (recyclerView != null && !template.getSubTemplates().isEmpty()) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(subTemplates.indexOf(template.getSubTemplates().get(0)), 0);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Captured once so that showTemplate has a list to scroll.
        if (recyclerView == null && parent instanceof RecyclerView) {
            recyclerView = (RecyclerView) parent;
        }
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_pip_sub_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The thumbnail is the frame image itself, loaded from its file path.
        Glide.with(context).load(new File(subTemplates.get(position).getFramePath())).into(holder.thumbImage);
        // Setting GONE on every unselected row also clears the marker from recycled rows.
        holder.selectedView.setVisibility(position == selectedIndex ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return subTemplates.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbImage;
        View selectedView;

        public ViewHolder(View itemView) {
            super(itemView);
            thumbImage = itemView.findViewById(R.id.imgPipThumb);
            selectedView = itemView.findViewById(R.id.pipSelectedView);
            itemView.setOnClickListener(v -> {
                // Taps while a frame is loading are ignored entirely: no selection change and no
                // callbacks.
                if (loadingTemplate) {
                    return;
                }
                int position = getAdapterPosition();
                SubTemplate subTemplate = subTemplates.get(position);
                // The category is reported before the marker moves, so the listener can sync the
                // category bar; the frame itself is reported last.
                listener.onTemplateCategoryChanged(subTemplate.getCategoryId());
                setSelectedIndex(position);
                listener.onSubTemplateSelected(subTemplate, position);
            });
        }
    }

    public interface subCategoryListener {
        void onTemplateCategoryChanged(int categoryId);

        void onSubTemplateSelected(SubTemplate template, int position);
    }
}
