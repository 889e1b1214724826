/*
 * Two constants, BLUR_SHAPE and BLUR_DRAW, with ordinals 0 and 1.
 */
package draravex.instamag.photo.collage.maker.grid.editor;

public enum EditorEnum$BLUR {
    BLUR_SHAPE,
    BLUR_DRAW
}
