/*
 * Returns direction 1, which AbstractFlipEvent passes on release to flip horizontally.
 */
package draravex.instamag.photo.collage.maker.grid.collage.event;

/**
 * Flip sticker HORIZONTALLY
 */
public class FlipHorizontallyEvent extends AbstractFlipEvent {

    @Override
    protected int getFlipDirection() {
        return 1;
    }

}
