/*
 * Pairs an icon Drawable with a name string for one adjust entry; both are set in the constructor
 * and exposed only through getters, with no setters.
 */
package draravex.instamag.photo.collage.maker.grid.model;

import android.graphics.drawable.Drawable;

public class AdjustList {

    Drawable adjustIcon;
    String adjustName;

    public AdjustList(Drawable adjustIcon, String adjustName) {
        this.adjustIcon = adjustIcon;
        this.adjustName = adjustName;
    }

    public Drawable getAdjustIcon() {
        return adjustIcon;
    }

    public String getAdjustName() {
        return adjustName;
    }
}
