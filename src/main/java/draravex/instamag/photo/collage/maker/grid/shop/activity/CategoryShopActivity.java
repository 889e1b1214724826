/*
 * Shows one shop category. onCreate binds the views, reads the shop type and category from the
 * intent and calls fetchData, which loads the supported store list through StoreRepository. Once a
 * list arrives, it is stored in ShopActivity's static shopDataList, and a CategoryFragment is
 * added with the shop type, the category and that type's position in the list. A shimmer
 * placeholder shows while loading and is replaced by the fragment, a not-found layout or a
 * no-internet layout, and Retry reruns fetchData. A rewarded ad is also preloaded for users who
 * are not subscribed.
 */
package draravex.instamag.photo.collage.maker.grid.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.activity.BaseActivity;
import draravex.instamag.photo.collage.maker.grid.activity.MainActivity;
import draravex.instamag.photo.collage.maker.grid.iap.IAPPrfs;
import draravex.instamag.photo.collage.maker.grid.shop.StoreRepository;
import draravex.instamag.photo.collage.maker.grid.shop.fragment.CategoryFragment;
import draravex.instamag.photo.collage.maker.grid.shop.model.ResourceData;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;

import java.util.List;

public class CategoryShopActivity extends BaseActivity {

    FrameLayout fragmentContainer;

    ImageView backButton;

    LinearLayout noInternetLayout;

    LinearLayout parentTab;
    RelativeLayout noFoundLayout;
    ShimmerFrameLayout shimmerLayout;

    TextView retryButton;
    TextView closeButton;

    StoreRepository storeRepository;

    Utils utils = new Utils();

    /**
     * This is read from the "type" extra. onBackPressed and findShopIndex call methods on it, so
     * it must be non-null.
     */
    String shopType;
    String category = "";
    /**
     * This is true only while a rewarded ad request is in flight.
     */
    boolean adLoading;
    public RewardedAd rewardedAd;

    /**
     * Two paths can add the fragment: the cached-data observer and the availability check. Both
     * use the repository's single executor, so the cached load runs before the check. The
     * child-count guard keeps a second fragment out once one is attached, so the fragment is
     * added at once (commitNow) rather than on a later pass of the main thread.
     */
    public void fetchData() {
        // When offline, the no-internet layout shows, and neither the cache nor the network is
        // touched, even if a catalogue is already stored.
        if (Utils.checkInternet(this)) {
            noFoundLayout.setVisibility(View.GONE);
            noInternetLayout.setVisibility(View.GONE);
            shimmerLayout.setVisibility(View.VISIBLE);
            shimmerLayout.startShimmer();

            // Each getCachedStoreData call returns a new LiveData that receives one value, so this
            // observer fires once per fetchData call. A repeat call, such as from Retry, adds
            // fresh observers.
            storeRepository.getCachedStoreData()
                    .observe(CategoryShopActivity.this, new Observer<List<ResourceData>>() {
                        @Override
                        public void onChanged(List<ResourceData> shopDataList) {
                            if (shopDataList != null && !shopDataList.isEmpty()) {
                                // The list is published before the fragment is added, since
                                // findShopIndex below reads this static list.
                                ShopActivity.shopDataList = shopDataList;
                                noFoundLayout.setVisibility(View.GONE);
                                noInternetLayout.setVisibility(View.GONE);
                                // The thread only hands the block back to the main thread through
                                // runOnUiThread, and the fragment transaction runs there.
                                Thread thread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (fragmentContainer.getChildCount() == 0) {
                                                    FragmentTransaction fragmentTransaction =
                                                            getSupportFragmentManager().beginTransaction();
                                                    CategoryFragment fragment = CategoryFragment
                                                            .newInstance(shopType, category, findShopIndex(shopType));
                                                    fragmentTransaction.add(fragmentContainer.getId(),
                                                            fragment).commitNow();
                                                }
                                                shimmerLayout.setVisibility(View.GONE);
                                                shimmerLayout.stopShimmer();
                                            }
                                        });
                                    }
                                });
                                thread.start();

                            } else {
                                // Either nothing is stored or the filter left no entries, so a
                                // fetch is forced past the one-day age check. Its outcome comes
                                // back through the CacheCallback registered just below. For
                                // example, an empty cache first shows the not-found layout, then a
                                // successful fetch calls onResult(true) and the fragment is added.
                                storeRepository.fetchStoreData(true);
                            }
                        }
                    });

            // Registering this callback also makes it the one StoreFetchCallback notifies. It can
            // therefore fire twice: once for the current cache and once when a forced fetch ends.
            storeRepository.isCacheAvailable(new StoreRepository.CacheCallback() {
                @Override
                public void onResult(boolean isAvailable) {
                    // runOnUiThread runs the block at once when already on the main thread and
                    // posts it otherwise, so every delivery path lands on the main thread.
                    runOnUiThread(() -> {
                        if (isAvailable) {
                            storeRepository.getCachedStoreData()
                                    .observe(CategoryShopActivity.this, new Observer<List<ResourceData>>() {
                                        @Override
                                        public void onChanged(List<ResourceData> shopDataList) {
                                            // Unlike the first observer, this one still adds the
                                            // fragment for an empty list and skips only null.
                                            if (shopDataList != null) {
                                                ShopActivity.shopDataList = shopDataList;
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (fragmentContainer.getChildCount() == 0) {
                                                            FragmentTransaction fragmentTransaction =
                                                                    getSupportFragmentManager().beginTransaction();
                                                            CategoryFragment fragment = CategoryFragment
                                                                    .newInstance(shopType, category, findShopIndex(shopType));
                                                            fragmentTransaction.add(fragmentContainer.getId(),
                                                                    fragment).commitNow();
                                                        }
                                                        shimmerLayout.setVisibility(View.GONE);
                                                        shimmerLayout.stopShimmer();
                                                        noFoundLayout.setVisibility(View.GONE);
                                                        noInternetLayout.setVisibility(View.GONE);
                                                    }
                                                });
                                            }
                                        }
                                    });
                        } else {
                            // No row is stored yet. The not-found layout stays until a later
                            // onResult(true) adds the fragment and hides it.
                            shimmerLayout.setVisibility(View.GONE);
                            shimmerLayout.stopShimmer();
                            noFoundLayout.setVisibility(View.VISIBLE);
                            noInternetLayout.setVisibility(View.GONE);
                        }
                    });

                }
            });

        } else {
            shimmerLayout.setVisibility(View.GONE);
            shimmerLayout.stopShimmer();
            noFoundLayout.setVisibility(View.GONE);
            noInternetLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Raw names are compared case-insensitively, without the space removal used by
     * getResourceDataIfContains. For example, a list [Sticker, Frame] with name "frame" gives 1.
     * No match gives null, which is passed on to CategoryFragment.newInstance.
     */
    private Integer findShopIndex(String name) {
        for (int index = 0; index < ShopActivity.shopDataList.size(); index++) {
            if (name.equalsIgnoreCase(ShopActivity.shopDataList.get(index).getName())) {
                return index;
            }
        }
        return null;
    }


    public void loadRewardedAd() {
        // Loading is skipped for subscribers and while an ad is already held, so a loaded ad is
        // not replaced. A failed load clears the ad so the next call can retry.
        if (!IAPPrfs.isUserSubscribed(this) && rewardedAd == null) {
            adLoading = true;
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest, new RewardedAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    rewardedAd = null;
                    adLoading = false;
                }

                @Override
                public void onAdLoaded(@NonNull RewardedAd ad) {
                    rewardedAd = ad;
                    adLoading = false;
                }
            });
        }
    }


    @Override
    public void onBackPressed() {
        // For the Template type, back opens MainActivity, and finishAffinity closes this activity
        // and those below it with the same affinity. Other types close just this screen.
        if (shopType.equalsIgnoreCase("Template")) {
            Intent intent = new Intent(this,
                    MainActivity.class);
            startActivity(intent);
            finishAffinity();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_shop);

        fragmentContainer = (FrameLayout) findViewById(R.id.flCategory);
        backButton = (ImageView) findViewById((R.id.btnBack));
        noInternetLayout = (LinearLayout) findViewById((R.id.noInternetLayout));
        noFoundLayout = (RelativeLayout) findViewById((R.id.noFoundLayout));
        retryButton = (TextView) findViewById((R.id.btnRetry));
        closeButton = (TextView) findViewById((R.id.btnClose));
        shimmerLayout = (ShimmerFrameLayout) findViewById((R.id.simmerLayout));
        parentTab = (LinearLayout) findViewById((R.id.llParentTab));
        parentTab.setVisibility(View.GONE);
        shimmerLayout.startShimmer();
        // The repository and the views above must exist before fetchData runs, since fetchData
        // uses both.
        storeRepository = new StoreRepository(this);
        loadRewardedAd();
        if (getIntent() != null) {
            shopType = getIntent().getStringExtra("type");
            category = getIntent().getStringExtra(Constants.CATEGORY);
            utils.bindTool(this, shopType);
            fetchData();
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry runs the whole fetch again, including a new availability check that
                // replaces the repository's callback.
                fetchData();
            }
        });
    }
}
