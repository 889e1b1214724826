package draravex.instamag.photo.collage.maker.grid.filters.other;

import android.content.Context;

/**
 * A soft, faded look: low contrast, lifted blacks, slightly warm, a gentle vignette.
 */
public class IFSierraFilter extends IFCurveFilter {
    public IFSierraFilter(Context context) {
        super(context, "sierra", 0.85f, 0.3f);
    }
}
