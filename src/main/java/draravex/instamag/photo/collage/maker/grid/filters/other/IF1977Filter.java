package draravex.instamag.photo.collage.maker.grid.filters.other;

import android.content.Context;

/**
 * A faded rose look: lifted blacks, reds warmed, greens held down, no vignette.
 */
public class IF1977Filter extends IFCurveFilter {
    public IF1977Filter(Context context) {
        super(context, "1977", 1.05f, 0.0f);
    }
}
