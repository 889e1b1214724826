/*
 * Callback that receives the Drawable for a changed pattern brush selection.
 */
package draravex.instamag.photo.collage.maker.grid.listener;

import android.graphics.drawable.Drawable;

public interface BrushPatternListener {
    void onPatternDrawChanged(Drawable drawable);
}
