/*
 * Shows sticker files as tiles. Null entries at index 0 and 1 act as action tiles, shown with
 * icon_cut_shape and icon_cut_sticker instead of a file image. File tiles load through GlideApp,
 * with ic_placeholder shown while loading and on error. Tapping a file tile decodes the file to a
 * Bitmap for onStickerSelectListener, while action tiles pass null. removeVisible is fixed in the
 * constructor from whether the first entry is null. When it is true, each file tile shows a remove
 * icon that opens a delete dialog, and confirming deletes the file from disk and removes it from
 * the list.
 */
package draravex.instamag.photo.collage.maker.grid.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.utils.GlideApp;

import java.io.File;
import java.util.List;

public class StickerViewAdapter extends RecyclerView.Adapter<StickerViewAdapter.ViewHolder> {
    Context context;
    /**
     * Decided once in the constructor. setStickerList does not recompute it.
     */
    boolean removeVisible = false;
    List stickers;
    onStickerSelectListener listener;

    public StickerViewAdapter(Context myContext, List<File> list, onStickerSelectListener selectListener) {
        this.context = myContext;
        this.stickers = list;
        this.listener = selectListener;
        // Reads element 0, so the constructor needs a non-empty list. A null first entry (the
        // action-tile layout) is what makes remove icons visible.
        if (list.get(0) == null) {
            this.removeVisible = true;
        } else {
            this.removeVisible = false;
        }
    }

    /**
     * Static entry point used by each row's remove icon; it only forwards to showDeleteDialog.
     */
    static void deleteSticker(StickerViewAdapter adapter, File file, int position) {
        adapter.showDeleteDialog(file, position);
    }

    /**
     * Shows the delete confirmation for one sticker file. position is the row index captured when
     * the row was bound.
     */
    private void showDeleteDialog(final File file, final int position) {
        final Dialog dialog = new Dialog(this.context, R.style.CustomDialogTheme);
        // Feature 1 is Window.FEATURE_NO_TITLE, and it has to be requested before setContentView.
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.delete_dialog);
        // Cancelable, so back or an outside tap closes the dialog without deleting anything.
        dialog.setCancelable(true);
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(window.getAttributes());
            // Layout attributes are changed after show(). The background dims to 0.75, and a width
            // of MATCH_PARENT stretches the dialog to the window's full width.
            layoutParams.dimAmount = 0.75f;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
        }
        Button button = dialog.findViewById(R.id.btnDelete);
        TextView textView = dialog.findViewById(R.id.btnCancel);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the file is already gone, the tap does nothing and the dialog stays open. A
                // successful delete removes that index and rebinds every row. A failed delete closes
                // the dialog and shows strFailedToDelete.
                if (file.exists()) {
                    if (file.delete()) {
                        // Removes by the bound index, so the list passed in must support remove().
                        // A fixed-size list would throw UnsupportedOperationException.
                        StickerViewAdapter.this.stickers.remove(position);
                        StickerViewAdapter.this.notifyDataSetChanged();
                        dialog.dismiss();
                        return;
                    }
                    dialog.dismiss();
                    Context context = StickerViewAdapter.this.context;
                    Toast.makeText(context, context.getString(R.string.strFailedToDelete), Toast.LENGTH_SHORT).show();
                }
            }
        });
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.stickers.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, @SuppressLint("RecyclerView") int position) {
        // When remove icons are disabled, they are hidden for every row before the tile type is
        // checked.
        if (!this.removeVisible) {
            viewHolder.removeView.setVisibility(View.GONE);
        }

        // A tile counts as an action tile only when its entry is null and its index is 0 or 1.
        // Action tiles never show the remove icon.
        if (this.stickers.get(position) == null && position == 0) {
            viewHolder.stickerView.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.icon_cut_shape));
            viewHolder.removeView.setVisibility(View.GONE);
        } else if (this.stickers.get(position) == null && position == 1) {
            viewHolder.stickerView.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.icon_cut_sticker));
            viewHolder.removeView.setVisibility(View.GONE);
        } else {
            // Visibility is set in both branches because holders are recycled: a holder reused
            // from an action tile would otherwise keep its icon GONE.
            if (this.removeVisible) {
                viewHolder.removeView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.removeView.setVisibility(View.GONE);
            }
            // Glide loads the file asynchronously. The same ic_placeholder drawable covers both
            // loading and failure.
            GlideApp.with(this.context).load(((File) this.stickers.get(position)).getAbsoluteFile()).placeholder(this.context.getDrawable(R.drawable.ic_placeholder)).error(this.context.getDrawable(R.drawable.ic_placeholder)).into(viewHolder.stickerView);
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StickerViewAdapter.this.listener != null) {
                    // Action tiles pass a null bitmap, so the listener tells them apart by position
                    // (0 or 1).
                    if (StickerViewAdapter.this.stickers.get(position) == null && position == 0) {
                        StickerViewAdapter.this.listener.onStickerSelect(position, null, StickerViewAdapter.this);
                    } else if (StickerViewAdapter.this.stickers.get(position) == null && position == 1) {
                        StickerViewAdapter.this.listener.onStickerSelect(position, null, StickerViewAdapter.this);
                    } else {
                        // Decoding runs synchronously at tap time on the calling thread.
                        // BitmapFactory.decodeFile returns null when the file cannot be decoded,
                        // and the listener then receives that null.
                        Bitmap decodeFile = BitmapFactory.decodeFile(((File) StickerViewAdapter.this.stickers.get(position)).getAbsolutePath());
                        StickerViewAdapter.this.listener.onStickerSelect(position, decodeFile, StickerViewAdapter.this);
                    }
                }
            }
        });
        viewHolder.removeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the file and the index captured at bind time. showDeleteDialog later
                // removes that same index.
                StickerViewAdapter.deleteSticker(StickerViewAdapter.this, (File) StickerViewAdapter.this.stickers.get(position), position);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_sticker_view, viewGroup, false));
    }

    /**
     * Swaps the list and rebinds all rows. The remove-icon mode from the constructor stays as it
     * was.
     */
    public void setStickerList(List<File> list) {
        this.stickers = list;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView removeView;
        ImageView stickerView;

        public ViewHolder(View view) {
            super(view);
            this.stickerView = view.findViewById(R.id.ivStickerView);
            this.removeView = view.findViewById(R.id.ivRemoveSticker);
        }
    }

    public interface onStickerSelectListener {
        /**
         * The adapter is passed along so the listener can act on this adapter directly.
         */
        void onStickerSelect(int position, Bitmap bitmap, StickerViewAdapter stickerViewAdapter);
    }
}
