package draravex.instamag.photo.collage.maker.grid.filters.other;

import android.content.Context;

/**
 * Black and white with deepened shadows and bright highlights.
 */
public class IFInkwellFilter extends IFCurveFilter {
    public IFInkwellFilter(Context context) {
        super(context, "inkwell", 0.0f, 0.0f);
    }
}
