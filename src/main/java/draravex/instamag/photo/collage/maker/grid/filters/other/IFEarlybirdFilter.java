package draravex.instamag.photo.collage.maker.grid.filters.other;

import android.content.Context;

/**
 * A warm early-morning look: faded sepia tones, cream highlights, a marked vignette.
 */
public class IFEarlybirdFilter extends IFCurveFilter {
    public IFEarlybirdFilter(Context context) {
        super(context, "earlybird", 0.8f, 0.45f);
    }
}
