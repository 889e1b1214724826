package draravex.instamag.photo.collage.maker.grid.picsew.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The side-by-side row of photos. A photo with a set height gets that height as an open one: the
 * StitchView (a RelativeLayout) then hands it to its image outright, and the image's bounds give a
 * width that keeps the photo's shape. An exact height would have the image measured no taller than
 * the bitmap first, so a small photo kept its own width and was stretched.
 */
public class SideBySideLayout extends LinearLayout {

    public SideBySideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        if (lp.height < 0) {
            super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
            return;
        }
        int widthSpec = getChildMeasureSpec(parentWidthMeasureSpec, getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin + widthUsed, lp.width);
        child.measure(widthSpec, MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.UNSPECIFIED));
    }
}
