/*
 * Two constants, SPLASH_SHAPE and SPLASH_DRAW, with ordinals 0 and 1.
 */
package draravex.instamag.photo.collage.maker.grid.editor;

public enum EditorEnum$SPLASH {
    SPLASH_SHAPE,
    SPLASH_DRAW
}
