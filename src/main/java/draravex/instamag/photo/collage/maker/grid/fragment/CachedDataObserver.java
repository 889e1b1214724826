/*
 * Passes each cached Font ResourceData emission to the fragment's static applyFontData, reaching
 * the fragment through the callback that created this observer.
 */
package draravex.instamag.photo.collage.maker.grid.fragment;

import androidx.lifecycle.Observer;

import draravex.instamag.photo.collage.maker.grid.shop.model.ResourceData;

class CachedDataObserver implements Observer<ResourceData> {
        final CacheResultCallback cacheResultCallback;

        CachedDataObserver(CacheResultCallback cacheResultCallback) {
            this.cacheResultCallback = cacheResultCallback;
        }

        @Override
        public void onChanged(ResourceData fontData) {

            TextStickerFragment.applyFontData(cacheResultCallback.fragment, fontData);
        }
    }
