/*
 * Shows a pack's sticker files as square image cells and returns a decoded bitmap when one is
 * tapped. The constructor derives the cell size from the given width. Each cell is a plain
 * ImageView built in code and filled by Glide from the file path. A click decodes the same file
 * again with BitmapFactory instead of using the image Glide loaded.
 */
package draravex.instamag.photo.collage.maker.grid.col.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

/**
 * One page of the sticker panel: a grid of a pack's stickers, four to the given width. A tapped sticker is read from
 * its file and handed to the listener as a bitmap.
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.ViewHolder> {
    Context context;
    List<String> stickerPaths;
    int itemSize;
    OnClickStickerListener listener;

    public interface OnClickStickerListener {
        void onStickerClick(Bitmap bitmap);
    }

    public StickerAdapter(Context context, List<String> stickerPaths, int width, OnClickStickerListener listener) {
        this.context = context;
        this.stickerPaths = stickerPaths;
        // Integer division: a width of 1080 gives 270 px cells, so four fit across; any remainder
        // is dropped.
        this.itemSize = width / 4;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new RecyclerView.LayoutParams(itemSize, itemSize));
        // The padding is a tenth of the cell, for example 27 px on a 270 px cell, which leaves 216
        // px for the sticker.
        imageView.setPadding(itemSize / 10, itemSize / 10, itemSize / 10, itemSize / 10);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String path = stickerPaths.get(position);
        Glide.with(context).load(new File(path)).into(holder.imageView);
        holder.imageView.setOnClickListener(v -> {
            // The path is looked up by the holder's position at tap time. If the file cannot be
            // decoded, decodeFile returns null and the tap does nothing.
            Bitmap bitmap = BitmapFactory.decodeFile(stickerPaths.get(holder.getAdapterPosition()));
            if (bitmap != null) {
                listener.onStickerClick(bitmap);
            }
        });
    }

    @Override
    public int getItemCount() {
        return stickerPaths.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ViewHolder(@NonNull ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}
