/*
 * A plain holder for one intro page's title, subtitle and thumbnail drawable, set once in the
 * constructor and read through getters.
 */
package draravex.instamag.photo.collage.maker.grid.introduction;

import android.graphics.drawable.Drawable;

public class IntroModel {
    
    String title;
    
    String subTitle;
    
    Drawable thumb;
    
    public IntroModel(String title, String subTitle, Drawable thumb) {
        this.title = title;
        this.subTitle = subTitle;
        this.thumb = thumb;
    }
    
    public String getSubTittle() {
        return subTitle;
    }
    
    public Drawable getThumb() {
        return thumb;
    }
    
    public String getTittle() {
        return title;
    }
}
