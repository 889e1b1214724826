/*
 * Two constants, BLUR and MOSAIC, with ordinals 0 and 1.
 */
package draravex.instamag.photo.collage.maker.grid.editor;

public enum EditorEnum$MOSAIC {
    BLUR,
    MOSAIC
}
