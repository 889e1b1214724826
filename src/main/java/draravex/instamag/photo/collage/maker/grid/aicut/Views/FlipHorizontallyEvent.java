/*
 * Supplies 1 as the direction AbstractFlipEvent passes to StickerView.flipCurrentSticker on
 * release.
 */
package draravex.instamag.photo.collage.maker.grid.aicut.Views;

public class FlipHorizontallyEvent extends AbstractFlipEvent {
    @Override // draravex.instamag.photo.collage.maker.grid.aicut.Views.AbstractFlipEvent
    protected int getFlipDirection() {
        return 1;
    }
}
