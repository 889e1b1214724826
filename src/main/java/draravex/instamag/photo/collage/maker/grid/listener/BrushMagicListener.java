/*
 * Callback that receives a DrawBitmapModel whenever the magic brush selection changes.
 */
package draravex.instamag.photo.collage.maker.grid.listener;

import draravex.instamag.photo.collage.maker.grid.view.DrawBitmapModel;

public interface BrushMagicListener {
    void onMagicChanged(DrawBitmapModel drawBitmapModel);
}
