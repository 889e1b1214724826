/*
 * Shows shape bitmaps as tiles, tinting the tile at selectedShape with colorAccent and all others
 * with drawableIconColor. A tap records the tapped index as selectedShape. It then passes that
 * bitmap and index to onShapeSelectListener and rebinds every tile so the tint moves.
 * getSelectedShape lets the caller read the current choice.
 */
package draravex.instamag.photo.collage.maker.grid.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import draravex.instamag.photo.collage.maker.grid.R;

import java.util.List;

public class ShapeAdapter extends RecyclerView.Adapter<ShapeAdapter.ShapeHolder> {
    Context context;
    onShapeSelectListener listener;
    /**
     * Starts at 0, so the first tile is highlighted before any tap. Only a tap changes it, since
     * there is no setter.
     */
    int selectedShape = 0;
    /**
     * Raw list of Bitmap entries, cast on each read.
     */
    List shapes;

    public class ShapeHolder extends RecyclerView.ViewHolder {
        ImageView shapeView;

        public ShapeHolder(View view) {
            super(view);
            this.shapeView = view.findViewById(R.id.ivShapeThumb);
        }
    }

    public interface onShapeSelectListener {
        void onShapeSelect(Bitmap bitmap, int i);
    }

    public ShapeAdapter(Context myContext, List<Bitmap> list, onShapeSelectListener listener2) {
        this.context = myContext;
        this.shapes = list;
        this.listener = listener2;
    }

    @Override
    public int getItemCount() {
        return this.shapes.size();
    }

    public int getSelectedShape() {
        return this.selectedShape;
    }

    @Override
    public void onBindViewHolder(ShapeHolder shapeHolder, final int i) {
        shapeHolder.shapeView.setImageBitmap((Bitmap) this.shapes.get(i));
        if (this.selectedShape == i) {
            // setImageTintList recolours the bitmap itself, so the shape's visible pixels take the
            // tint colour.
            shapeHolder.shapeView.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this.context, R.color.colorAccent)));
        } else {
            shapeHolder.shapeView.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this.context, R.color.drawableIconColor)));
        }
        shapeHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShapeAdapter shapeAdapter = ShapeAdapter.this;
                // The index is stored before the listener runs, so a listener that calls
                // getSelectedShape() already sees the new value.
                shapeAdapter.selectedShape = i;
                if (shapeAdapter.listener != null) {
                    shapeAdapter.listener.onShapeSelect((Bitmap) shapes.get(selectedShape), i);
                }
                // A full rebind after the listener call removes the accent tint from the
                // previously selected tile.
                ShapeAdapter.this.notifyDataSetChanged();
            }
        });
    }

    @Override
    public ShapeHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ShapeHolder(LayoutInflater.from(this.context).inflate(R.layout.item_shape, viewGroup, false));
    }
}
