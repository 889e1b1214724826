/*
 * Callback for when the adjustment being edited changes, giving its index.
 */
package draravex.instamag.photo.collage.maker.grid.col.adjust;

import draravex.instamag.photo.collage.maker.grid.col.models.AdjustModel;

public interface AdjustListener {
    void onAdjustChanged(AdjustModel model, int index);
}
