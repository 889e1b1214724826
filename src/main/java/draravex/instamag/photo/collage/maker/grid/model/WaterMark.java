/*
 * Pairs a Drawable icon with a name string for a watermark choice; unlike the other model classes,
 * both fields can be replaced after construction through setters, and nothing checks either value
 * for null.
 */
package draravex.instamag.photo.collage.maker.grid.model;

import android.graphics.drawable.Drawable;

public class WaterMark {
    Drawable socialIcon;
    String socialName;

    public WaterMark(Drawable socialIcon,String socialName ){
        this.socialIcon = socialIcon;
        this.socialName = socialName;
    }

    public Drawable getSocialIcon() {
        return socialIcon;
    }

    public String getSocialName() {
        return socialName;
    }

    public void setSocialIcon(Drawable socialIcon) {
        this.socialIcon = socialIcon;
    }

    public void setSocialName(String socialName) {
        this.socialName = socialName;
    }
}
