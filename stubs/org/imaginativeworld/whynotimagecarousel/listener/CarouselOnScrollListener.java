// Stand-in for org.imaginativeworld.whynotimagecarousel (not served here): a small working image carousel
// with the members the app calls. Items fill the carousel one page at a time and snap into place.
package org.imaginativeworld.whynotimagecarousel.listener;

import androidx.recyclerview.widget.RecyclerView;

import org.imaginativeworld.whynotimagecarousel.model.CarouselItem;

/** Scroll events of the carousel, with the page in place (-1 and null while there is none). */
public interface CarouselOnScrollListener {
    default void onScrollStateChanged(RecyclerView recyclerView, int newState, int position, CarouselItem carouselItem) {
    }

    default void onScrolled(RecyclerView recyclerView, int dx, int dy, int position, CarouselItem carouselItem) {
    }
}
