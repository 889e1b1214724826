/*
 * Feeds a RecyclerView a fixed list of eight text-editing tools. Each tool is an icon, a label
 * read from the Context's string resources, and a ToolType, and the list is built once in the
 * constructor. Binding tints the row at selectedIndex and clears the tint on every other row. A
 * tap stores the tapped position, rebinds all rows, then reports that tool's ToolType and position
 * to the listener. setSelectedItem lets the caller move the highlight without firing the listener.
 */
package draravex.instamag.photo.collage.maker.grid.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.model.ToolType;

import java.util.ArrayList;
import java.util.List;

public class AddTextAdapter extends RecyclerView.Adapter<AddTextAdapter.ViewHolder> {

    Context context;
    /**
     * Starts at 1, so the second entry (Font) is highlighted before any tap; an index outside 0..7
     * highlights no row.
     */
    int selectedIndex = 1;
    private OnTextToolSelected textToolListener;
    private List<TextFunction> textFunctions;

    public AddTextAdapter(Context context, OnTextToolSelected listener) {
        this.context = context;
        this.textToolListener = listener;
        // Lấy danh sách toàn bộ chức năng
        textFunctions = getListTextFunctions();
    }

    @Override
    public int getItemCount() {
        return textFunctions.size();
    }

    /**
     * The constructor calls this after context is assigned, because every label goes through
     * context.getString. The order of adds is the on-screen order and the position later passed to
     * the listener, e.g. position 3 is ColorText.
     */
    public List<TextFunction> getListTextFunctions() {
        List<TextFunction> functions = new ArrayList<>();

        functions.add(new TextFunction(R.drawable.ic_f_keyboard, context.getString(R.string.strEdit), ToolType.Keyboard));
        functions.add(new TextFunction(R.drawable.ic_f_font, context.getString(R.string.strFont), ToolType.Font));
        functions.add(new TextFunction(R.drawable.ic_t_bubble, context.getString(R.string.strBubble), ToolType.BUBBLE));
        functions.add(new TextFunction(R.drawable.ic_color_new, context.getString(R.string.strColor), ToolType.ColorText));
        functions.add(new TextFunction(R.drawable.ic_f_style, context.getString(R.string.strStyle), ToolType.Style));
        functions.add(new TextFunction(R.drawable.ic_t_adjust, context.getString(R.string.strAdjust), ToolType.ADJUST));
        functions.add(new TextFunction(R.drawable.ic_t_highlight, context.getString(R.string.strHighlight), ToolType.HIGHLIGHT));
        functions.add(new TextFunction(R.drawable.ic_t_neon, context.getString(R.string.strNeon), ToolType.NEON));

        return functions;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_tool, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TextFunction item = textFunctions.get(position);

        if (selectedIndex == position) {
            holder.selectionView.setBackgroundTintList(
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.newTextSubBG))
            );
        } else {
            // A tint of colour 0 is fully transparent, which clears a highlight that a recycled
            // holder may still carry from a selected row.
            holder.selectionView.setBackgroundTintList(ColorStateList.valueOf(0));
        }
        holder.iconView.setImageResource(item.iconRes);
        holder.titleView.setText(item.label);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time stays valid because textFunctions is only
                // assigned in the constructor and never changes size; notifyDataSetChanged then
                // rebinds every row so the old highlight is removed.
                selectedIndex = position;
                notifyDataSetChanged();
                if (textToolListener != null) {
                    textToolListener.onTextToolSelected(textFunctions.get(position).toolType, position);
                }
            }
        });
    }

    /**
     * Moves the highlight and rebinds all rows, but does not call the listener.
     */
    public void setSelectedItem(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    // Interface callback
    public interface OnTextToolSelected {
        void onTextToolSelected(ToolType type, int position);
    }

    // Model cho các chức năng trong text editor
    static class TextFunction {
        int iconRes;
        String label;
        ToolType toolType;

        public TextFunction(int iconRes, String label, ToolType type) {
            this.iconRes = iconRes;
            this.label = label;
            this.toolType = type;
        }
    }

    // ViewHolder
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView titleView;
        LinearLayout selectionView;

        ViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.imgToolIcon);
            titleView = itemView.findViewById(R.id.txtTool);
            selectionView = itemView.findViewById(R.id.ivSelected);
        }
    }
}
