package draravex.instamag.photo.collage.maker.grid.aicut.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that skips a frame instead of failing when its bitmap has already been recycled
 * (the brush editor recycles bitmaps while previews still show them). The name set by
 * setFromName tells in the log which view it was.
 */
public class NoRecycleImageView extends AppCompatImageView {
    private String fromName = "";

    public NoRecycleImageView(Context context) {
        super(context);
    }

    public NoRecycleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoRecycleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFromName(String name) {
        this.fromName = name;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null
                && ((BitmapDrawable) drawable).getBitmap().isRecycled()) {
            Log.w("NoRecycleImageView", fromName + ": bitmap already recycled, frame skipped");
            return;
        }
        super.onDraw(canvas);
    }
}
