/*
 * Callbacks for a BrushDrawingView being added or removed, drawing starting and stopping, and
 * changed undo and redo counts.
 */
package draravex.instamag.photo.collage.maker.grid.listener;

import draravex.instamag.photo.collage.maker.grid.view.BrushDrawingView;

public interface BrushViewChangeListener {

    void onViewAdd(BrushDrawingView brushDrawingView);

    void onViewRemoved(BrushDrawingView brushDrawingView);

    void onStartDrawing();

    void onStopDrawing();

    void onUndoRedoStateChanged(int undoCount, int redoCount);
}
