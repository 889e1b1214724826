package draravex.instamag.photo.collage.maker.grid.filters.other;

import android.content.Context;

/**
 * A hard metallic look: strong contrast, muted colours, yellowed highlights, a light vignette.
 */
public class IFBrannanFilter extends IFCurveFilter {
    public IFBrannanFilter(Context context) {
        super(context, "brannan", 0.75f, 0.2f);
    }
}
