// Stand-in for org.imaginativeworld.whynotimagecarousel (not served here): a small working image carousel
// with the members the app calls. Items fill the carousel one page at a time and snap into place.
package org.imaginativeworld.whynotimagecarousel.model;

/** One page of the carousel: an image from the app's drawables and a caption. */
public class CarouselItem {
    private final Integer imageDrawable;
    private final String caption;

    public CarouselItem(Integer imageDrawable, String caption) {
        this.imageDrawable = imageDrawable;
        this.caption = caption;
    }

    public Integer getImageDrawable() {
        return imageDrawable;
    }

    public String getCaption() {
        return caption;
    }
}
