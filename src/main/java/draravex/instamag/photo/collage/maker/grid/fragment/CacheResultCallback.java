/*
 * Carries the repository's yes-or-no cache check back to the text sticker fragment. onResult hops
 * to the UI thread before it touches any view. If the fragment still has a view, it either
 * observes the cached Font data or shows the empty state and asks the store to fetch.
 */
package draravex.instamag.photo.collage.maker.grid.fragment;

import android.view.View;

import draravex.instamag.photo.collage.maker.grid.shop.StoreRepository;

class CacheResultCallback implements StoreRepository.CacheCallback {
        final TextStickerFragment fragment;

        CacheResultCallback(TextStickerFragment textStickerFragment) {
            this.fragment = textStickerFragment;
        }

        @Override
        public void onResult(boolean resultData) {
            // requireActivity throws once the fragment is detached, so this guard has to come
            // before it.
            if (!fragment.isAdded()) {
                return;
            }
            fragment.requireActivity().runOnUiThread(() -> handleCacheResult(resultData));
        }

        private void handleCacheResult(boolean isCacheAvailable) {
            // Checked again because the fragment can lose its view between posting and running,
            // and both getViewLifecycleOwner and binding need a live view.
            if (!fragment.isAdded() || fragment.getView() == null) {
                return;
            }

            if (isCacheAvailable) {
                // Load from cache and observe LiveData
                fragment.storeRepository.getCachedByResourceName("Font").observe(
                        fragment.getViewLifecycleOwner(), new CachedDataObserver(this));
            } else {
                // Notify user no data found
                fragment.binding.tvNoDataFound.setVisibility(View.VISIBLE);
                fragment.binding.llFontContain.setVisibility(View.GONE);
                fragment.storeRepository.fetchStoreData(true);
            }
        }

    }
