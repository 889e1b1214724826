/*
 * Shows the shop as a pager with one tab per category, and only when there is a connection. On
 * creation it binds the views, starts loading a rewarded ad and calls fetchData. fetchData shows a
 * shimmer placeholder and observes the repository's cached store data. When a list arrives it is
 * stored in the static shopDataList and passed to setPagerAdapter on a new thread, which then
 * installs the adapter and tabs on the UI thread. Swiping is turned off, so moveParentNext and
 * moveParentPrevious are the way pages change.
 */
package draravex.instamag.photo.collage.maker.grid.shop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.activity.BaseActivity;
import draravex.instamag.photo.collage.maker.grid.iap.IAPPrfs;
import draravex.instamag.photo.collage.maker.grid.shop.StoreRepository;
import draravex.instamag.photo.collage.maker.grid.shop.adapter.ShopPagerAdapter;
import draravex.instamag.photo.collage.maker.grid.shop.model.ResourceData;
import draravex.instamag.photo.collage.maker.grid.utils.SupportedResources;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ShopActivity extends BaseActivity {


    /**
     * Static, so every instance shares it and it outlives the activity; each list delivered to the
     * observers in fetchData replaces it.
     */
    public static List<ResourceData> shopDataList = new ArrayList<>();
    Utils utils = new Utils();
    ImageView backButton;
    ViewPager2 viewPager;
    TabLayout tabLayout;
    LinearLayout noInternetLayout;
    RelativeLayout noFoundLayout;
    TextView retryButton;
    TextView closeButton;
    ShimmerFrameLayout shimmerLayout;
    LinearLayout parentTabLayout;
    LinearLayout childTabLayout;
    /**
     * Holds a loaded ad until something else clears it; while it is non-null loadRewardedAd does
     * not start another load.
     */
    public RewardedAd rewardedAd;
    LinearLayout childDataLayout;
    ShopPagerAdapter pagerAdapter;
    /**
     * True from the start of a load until either load callback runs.
     */
    boolean isAdLoading;
    StoreRepository storeRepository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        utils.bindTool(this, getResources().getString(R.string.strShop));
        backButton = findViewById(R.id.btnBack);
        viewPager = findViewById(R.id.shopViewPager);
        tabLayout = findViewById(R.id.shopTabLayout);
        noInternetLayout = findViewById(R.id.noInternetLayout);
        noFoundLayout = findViewById(R.id.noFoundLayout);
        retryButton = findViewById(R.id.btnRetry);
        closeButton = findViewById(R.id.btnClose);
        shimmerLayout = findViewById(R.id.simmerLayout);
        childTabLayout = findViewById(R.id.llChildTab);
        parentTabLayout = findViewById(R.id.llParentTab);
        childDataLayout = findViewById(R.id.llChildData);
        storeRepository = new StoreRepository(this);
        loadRewardedAd();
        fetchData();
        // Retry reruns the whole check, so the layouts are reset and fresh observers are
        // registered each time.
        retryButton.setOnClickListener(v -> fetchData());
        closeButton.setOnClickListener(v -> onBackPressed());
        backButton.setOnClickListener(v -> onBackPressed());
    }


    public void fetchData() {
        // Offline, nothing is observed: the shimmer is stopped and only the no-internet layout is
        // shown.
        if (Utils.checkInternet(this)) {
            noFoundLayout.setVisibility(View.GONE);
            noInternetLayout.setVisibility(View.GONE);
            shimmerLayout.setVisibility(View.VISIBLE);
            shimmerLayout.startShimmer();
            // A null or empty cache calls fetchStoreData(true) and leaves the shimmer running. A
            // non-empty list goes to setPagerAdapter on a new thread, because that method filters
            // the list before touching views.
            storeRepository.getCachedStoreData().observe(this, storeEntityModel -> {
                if (storeEntityModel == null || storeEntityModel.isEmpty()) {
                    storeRepository.fetchStoreData(true);
                } else {
                    shopDataList = storeEntityModel;
                    noFoundLayout.setVisibility(View.GONE);
                    noInternetLayout.setVisibility(View.GONE);
                    new Thread(() -> setPagerAdapter(shopDataList)).start();
                }
            });

            // Without cached data the "not found" layout is shown instead of the shimmer
            storeRepository.isCacheAvailable(new StoreRepository.CacheCallback() {
                @Override
                public void onResult(boolean isCacheAvailable) {
                    // The cache check answers through a callback, so the view changes and the
                    // second observe are posted to the UI thread.
                    runOnUiThread(() -> {
                        if (isCacheAvailable) {
                            // Unlike the first observer, this one also accepts an empty non-null
                            // list. The adapter check in setPagerAdapter stops a later delivery
                            // from building a second pager.
                            storeRepository.getCachedStoreData().observe(ShopActivity.this, storeEntityModel -> {
                                if (storeEntityModel != null) {
                                    shopDataList = storeEntityModel;
                                    noFoundLayout.setVisibility(View.GONE);
                                    noInternetLayout.setVisibility(View.GONE);
                                    new Thread(() -> setPagerAdapter(shopDataList)).start();
                                }
                            });
                        } else {
                            shimmerLayout.setVisibility(View.GONE);
                            shimmerLayout.stopShimmer();
                            noInternetLayout.setVisibility(View.GONE);
                            noFoundLayout.setVisibility(View.VISIBLE);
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


    public void loadRewardedAd() {
        // Subscribers never load an ad, and an ad already held is not replaced.
        if (!IAPPrfs.isUserSubscribed(this) && rewardedAd == null) {
            isAdLoading = true;
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedAd.load(this, "ca-app-pub-0000000000000000/0000000000", adRequest,
                    new RewardedAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            rewardedAd = null;
                            isAdLoading = false;
                        }

                        @Override
                        public void onAdLoaded(RewardedAd ad) {
                            rewardedAd = ad;
                            isAdLoading = false;
                        }
                    });
        }
    }

    /**
     * Returns at once once an adapter is installed, so only the first delivered list builds the
     * pager.
     */
    public synchronized void setPagerAdapter(List<ResourceData> modelList) {
        if (viewPager.getAdapter() != null) {
            return;
        }

        List<ResourceData> resources = modelList;
        // removeIf edits the given list in place, which is shopDataList itself, so the dropped
        // entries also leave the shared list. Null entries are kept because isShowAllShopItem
        // returns false for them.
        resources.removeIf(resourceData1 ->
                isShowAllShopItem(resourceData1));

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Two calls can both pass the check above before either adapter is set, so it is
                // repeated here, on the thread that sets it.
                if (viewPager.getAdapter() != null) {
                    return;
                }
                pagerAdapter = new ShopPagerAdapter(resources, ShopActivity.this);
                viewPager.setAdapter(pagerAdapter);
                viewPager.setUserInputEnabled(false);
                // With the limit equal to the page count, all pages stay attached, so moving
                // between categories does not recreate them.
                viewPager.setOffscreenPageLimit(pagerAdapter.getItemCount());


                // The mediator asks for each tab's icon by position, and tab positions follow the
                // filtered resources list.
                new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {

                    setTabIcon(resources, tab, position);
                }).attach();

                // Posted to the pager so the shimmer is hidden only after the pager has processed
                // the new adapter.
                viewPager.post(() -> {
                    shimmerLayout.setVisibility(View.GONE);
                    shimmerLayout.stopShimmer();
                });
            }

            private void setTabIcon(List<ResourceData> resources, TabLayout.Tab tab, int position) {


                // The full icon list is rebuilt for each tab. It has one entry per resource in the
                // same order, so position indexes it directly.
                List<Integer> tabIcons = getShopIcons(ShopActivity.this, resources);
                tab.setIcon(tabIcons.get(position));
            }
        });
    }

    public void moveParentNext() {
        // Needs pagerAdapter, so this only works after setPagerAdapter has run. With 4 fragments
        // the last index is 3, so calling it on page 3 does nothing.
        if (viewPager.getCurrentItem() < pagerAdapter.fragments.size() - 1) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
        }
    }

    public void moveParentPrevious() {
        // Page 0 is the lower bound, so calling this on the first page leaves the pager where it
        // is.
        if (viewPager.getCurrentItem() > 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
        }
    }

    /**
     * Static entry used by the tab callback inside setPagerAdapter; it delegates to the activity's
     * buildIconList.
     */
    static List<Integer> getShopIcons(ShopActivity shopActivity, List<ResourceData> resources) {
        return shopActivity.buildIconList(resources);
    }

    private List<Integer> buildIconList(List<ResourceData> resources) {
        List<Integer> iconList = new ArrayList<>();

        // Names match case-insensitively, so "sticker" and "STICKER" both get the sticker icon.
        // "Pattern" maps to ic_bg_shop, and any unknown name gets the same icon as "Background".
        for (int i = 0; i < resources.size(); i++) {

            if (resources.get(i).getName().equalsIgnoreCase("Sticker")) {
                iconList.add(R.drawable.ic_sticker_shop);

            } else if (resources.get(i).getName().equalsIgnoreCase("Collage")) {
                iconList.add(R.drawable.ic_collage_shop);

            } else if (resources.get(i).getName().equalsIgnoreCase("FreeStyle")) {
                iconList.add(R.drawable.ic_freestyle_shop);

            } else if (resources.get(i).getName().equalsIgnoreCase("Pattern")) {
                iconList.add(R.drawable.ic_bg_shop);

            } else if (resources.get(i).getName().equalsIgnoreCase("Template")) {
                iconList.add(R.drawable.ic_template_shop);

            } else if (resources.get(i).getName().equalsIgnoreCase("Background")) {
                iconList.add(R.drawable.ic_aicut_shop);

            } else if (resources.get(i).getName().equalsIgnoreCase("Font")) {
                iconList.add(R.drawable.ic_text);
            } else {
                iconList.add(R.drawable.ic_aicut_shop);

            }
        }

        return iconList;
    }

    /**
     * True only for a non-null entry whose name SupportedResources.isShowAllShopScreen accepts;
     * setPagerAdapter removes such entries before building the pager.
     */
    private static boolean isShowAllShopItem(ResourceData modelResources) {
        return modelResources != null && SupportedResources.isShowAllShopScreen(modelResources.getName());
    }


}
