package draravex.instamag.photo.collage.maker.grid.filters.other;

import android.content.Context;

/**
 * A cross-processed look: steep red and green contrast, blues pressed into the shadows, yellow highlights, a vignette.
 */
public class IFXprollFilter extends IFCurveFilter {
    public IFXprollFilter(Context context) {
        super(context, "xproll", 1.15f, 0.35f);
    }
}
