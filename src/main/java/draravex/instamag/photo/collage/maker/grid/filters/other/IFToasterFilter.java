package draravex.instamag.photo.collage.maker.grid.filters.other;

import android.content.Context;

/**
 * A burnt, toasted look: orange warmth, weak blues, a bright centre fading into dark corners.
 */
public class IFToasterFilter extends IFCurveFilter {
    public IFToasterFilter(Context context) {
        super(context, "toaster", 1.1f, 0.5f);
    }
}
