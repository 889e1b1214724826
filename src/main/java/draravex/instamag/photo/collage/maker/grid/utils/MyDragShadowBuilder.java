package draravex.instamag.photo.collage.maker.grid.utils;

import android.view.View;

/**
 * The shadow of a dragged photo: the view itself, held at its centre.
 */
public class MyDragShadowBuilder extends View.DragShadowBuilder {

    public MyDragShadowBuilder(View view) {
        super(view);
    }
}
