/*
 * Six constants; ORIGINAL has ordinal 0 and MOSAIC ordinal 5.
 */
package draravex.instamag.photo.collage.maker.grid.editor;

public enum EditorEnum$CurrentEditView {
    ORIGINAL,
    SPLASH_SHAPE,
    SPLASH_DRAW,
    BLUR_SHAPE,
    BLUR_DRAW,
    MOSAIC
}
