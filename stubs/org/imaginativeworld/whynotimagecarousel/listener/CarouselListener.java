// Stand-in for org.imaginativeworld.whynotimagecarousel (not served here): a small working image carousel
// with the members the app calls. Items fill the carousel one page at a time and snap into place.
package org.imaginativeworld.whynotimagecarousel.listener;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import org.imaginativeworld.whynotimagecarousel.model.CarouselItem;

public interface CarouselListener {
    /** A page view of the listener's own, or null for the carousel's own (the item's image). */
    default ViewBinding onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        return null;
    }

    /** Called for pages made by onCreateViewHolder only. */
    default void onBindViewHolder(ViewBinding binding, CarouselItem item, int position) {
    }

    default void onClick(int position, CarouselItem carouselItem) {
    }

    default void onLongClick(int position, CarouselItem carouselItem) {
    }
}
