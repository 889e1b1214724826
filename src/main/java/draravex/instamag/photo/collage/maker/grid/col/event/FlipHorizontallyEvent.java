/*
 * Flip icon action that passes direction 1 to the StickerView's flip.
 */
package draravex.instamag.photo.collage.maker.grid.col.event;

public class FlipHorizontallyEvent extends AbstractFlipEvent {
    @Override
    protected int getDirection() {
        // Horizontal flip direction.
        return 1;
    }
}
