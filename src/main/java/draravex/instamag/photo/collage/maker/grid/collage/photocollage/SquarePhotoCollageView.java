package draravex.instamag.photo.collage.maker.grid.collage.photocollage;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A PhotoCollageView as tall as it is wide: the smaller of the two measured sides (the width when
 * the height is left open).
 */
public class SquarePhotoCollageView extends PhotoCollageView {
    public SquarePhotoCollageView(Context context) {
        super(context);
    }

    public SquarePhotoCollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquarePhotoCollageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int side = getMeasuredHeight() == 0 ? getMeasuredWidth() : Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(side, side);
    }
}
