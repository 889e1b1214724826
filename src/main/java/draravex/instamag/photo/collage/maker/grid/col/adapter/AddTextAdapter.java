/*
 * Shows the six text tools as a row with one highlighted entry and reports taps to the screen. The
 * three static arrays are read by the same position, so index i gives the icon, label and ToolType
 * of tool i. A tap stores its position through setSelectedItem, which rebinds every row so only
 * that row gets the highlight tint, and then passes the tool at that index to the listener.
 * Screens can also call setSelectedItem directly to move the highlight without calling the
 * listener.
 */
package draravex.instamag.photo.collage.maker.grid.col.adapter;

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

/**
 * The text tools of the mirror and PIP text panel, in the order the screens select them by index:
 * 0 keyboard, 1 font, 2 colour, 3 style, 4 background, 5 align.
 */
public class AddTextAdapter extends RecyclerView.Adapter<AddTextAdapter.ViewHolder> {
    /**
     * ICONS, LABELS and TOOLS are read by the same index and must keep the same length and order;
     * the item count comes from TOOLS alone.
     */
    private static final int[] ICONS = {R.drawable.ic_f_keyboard, R.drawable.ic_f_font, R.drawable.ic_color_new, R.drawable.ic_f_style, R.drawable.ic_bg, R.drawable.ic_align_center};
    private static final int[] LABELS = {R.string.strEdit, R.string.strFont, R.string.strColor, R.string.strStyle, R.string.strBG, R.string.strAlign};
    private static final ToolType[] TOOLS = {ToolType.Keyboard, ToolType.Font, ToolType.ColorText, ToolType.Style, ToolType.BG, ToolType.Align};

    Context context;
    /**
     * Starts at 1, so Font is highlighted before any tap or setSelectedItem call.
     */
    int selectedIndex = 1;
    private final OnTextToolSelected textToolListener;

    public AddTextAdapter(Context context, OnTextToolSelected listener) {
        this.context = context;
        this.textToolListener = listener;
    }

    @Override
    public int getItemCount() {
        return TOOLS.length;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_tool, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A colour of 0 is fully transparent, which clears the tint on rows that are not selected.
        holder.selectionView.setBackgroundTintList(ColorStateList.valueOf(selectedIndex == position ? ContextCompat.getColor(context, R.color.newTextSubBG) : 0));
        holder.iconView.setImageResource(ICONS[position]);
        holder.titleView.setText(LABELS[position]);
        holder.itemView.setOnClickListener(v -> {
            // The holder's position is read when the tap happens, so a reused holder reports the
            // row it shows now; tapping the fourth row, for example, reports Style.
            setSelectedItem(holder.getAdapterPosition());
            textToolListener.onTextToolSelected(TOOLS[selectedIndex]);
        });
    }

    public void setSelectedItem(int index) {
        selectedIndex = index;
        // Rebinding all rows removes the tint from the old row and applies it to the new one.
        notifyDataSetChanged();
    }

    public interface OnTextToolSelected {
        void onTextToolSelected(ToolType toolType);
    }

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
