/*
 * Shows a sticker picker panel whose tabs and pages come from the "Sticker" entry of cached store
 * data, with an extra cutout page at index 0. Button presses, alpha slider moves and chosen
 * sticker bitmaps go to the host activity through OnStickerOperationListener. The host becomes the
 * listener in onAttach, onCreate reads the requested subcategory, and onCreateView binds views,
 * wires clicks, creates the StoreRepository, starts fetchData and registers two image-pick
 * launchers. Custom stickers come from a picked image that is either cropped in
 * ShapeDialogFragment or passed through BackgroundRemovingActivity; saveBitmapToInternal writes
 * the result as a PNG, the adapter gets the rebuilt custom list, and the bitmap goes on to the
 * listener.
 */
package draravex.instamag.photo.collage.maker.grid.fragment;

import static android.app.Activity.RESULT_OK;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.brilezo.imageselector.model.LocalMedia;
import com.brilezo.imageselector.utils.PictureMimeType;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.tabs.TabLayout;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.adapter.StickerViewAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.ViewPagerAdapter;
import draravex.instamag.photo.collage.maker.grid.aicut.Activitys.BackgroundRemovingActivity;
import draravex.instamag.photo.collage.maker.grid.customseekbar.OnSeekBarChangeListener;
import draravex.instamag.photo.collage.maker.grid.customseekbar.SeekBar;
import draravex.instamag.photo.collage.maker.grid.iap.IAPPrfs;
import draravex.instamag.photo.collage.maker.grid.shop.StoreRepository;
import draravex.instamag.photo.collage.maker.grid.shop.activity.ShopActivity;
import draravex.instamag.photo.collage.maker.grid.shop.model.CategoryData;
import draravex.instamag.photo.collage.maker.grid.shop.model.ResourceData;
import draravex.instamag.photo.collage.maker.grid.shop.model.SubCategoryData;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;
import draravex.instamag.photo.collage.maker.grid.utils.GlideApp;
import draravex.instamag.photo.collage.maker.grid.utils.ImageSelector;
import draravex.instamag.photo.collage.maker.grid.utils.MyRemoteConfig;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The adapter reports selections through onStickerSelect and passes itself along, so a later save
 * can refresh that same adapter.
 */
public class StickerFragment extends Fragment implements StickerViewAdapter.onStickerSelectListener {

    /**
     * Static, so one value is shared by every instance; onActivityResult reads it once request 500
     * comes back with RESULT_OK and uses it as the new sticker.
     */
    public static Bitmap cutoutBitmap;
    /**
     * Null unless the host context implements OnStickerOperationListener, which is why every
     * forwarding call below checks it first.
     */
    OnStickerOperationListener listener;
    public ImageView ivStickerEditDone;
    public LinearLayout llStickerAlpha;
    ResourceData resourceData = new ResourceData();
    Utils utils = new Utils();
    ShimmerFrameLayout shimmerLayout;
    StoreRepository storeRepository;
    public ViewPager stickerViewPager;
    public TabLayout stickerTabLayout;
    public ViewPagerAdapter viewPagerAdapter;
    public SeekBar stickerAlpha;
    public ImageView llDownloadMoreSticker, imgSaveSticker;
    public LinearLayout wrapStickerList;
    RelativeLayout stickerLayout;
    /**
     * Stays null only when the fragment has no arguments, and then onCreateView skips fetchData;
     * arguments from newInstance make it non-null, though it can be empty.
     */
    String selectedCategory = null;
    public ImageView addNewSticker;
    /**
     * Starts empty so changeTabSelection returns early until setupTabs replaces it with the
     * tab-aligned list whose index 0 is null.
     */
    List subCategories = new ArrayList<>();
    int mediaType = PictureMimeType.ofImage();
    ActivityResultLauncher pickImageLauncher;
    ActivityResultLauncher cutoutLauncher;
    /**
     * Set in onStickerSelect; save callbacks refresh it only when a selection has already stored
     * it here.
     */
    StickerViewAdapter stickerAdapter;

    /**
     * Must run after bindViews, since every listener is attached to a view found there; both done
     * buttons lead to the same onStickerDone call.
     */
    private void bindClickListeners() {
        imgSaveSticker.setOnClickListener(v -> {
            if (listener != null) {
                listener.onStickerDone();
            }
        });
        ivStickerEditDone.setOnClickListener(v -> {
            if (listener != null) {
                listener.onStickerDone();
            }
        });

        llDownloadMoreSticker.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSelectStore();
            }
        });
        addNewSticker.setOnClickListener(v -> {
            if (listener != null) listener.onAddMoreSticker();
        });
        // Slider events pass through with their original arguments; the alpha itself is applied by
        // the listener, not here.
        stickerAlpha.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.onStickerAlphaSeekBarMove(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onStickerAlphaSeekBarMoveStart(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onStickerAlphaSeekBarMoveEnd(seekBar);
                }
            }
        });
    }

    /**
     * The title stored under "selectedCategory" is read back in onCreate, and setupTabs opens on
     * the tab whose title matches it, ignoring case.
     */
    public static StickerFragment newInstance(String categoryName) {
        StickerFragment fragment = new StickerFragment();
        Bundle args = new Bundle();
        args.putString("selectedCategory", categoryName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns the first shop entry whose name equals categoryName ignoring case, or null when none
     * does, so callers test for null rather than a negative index.
     */
    private Integer findShopCategoryIndex(String categoryName) {

        for (int i = 0; i < ShopActivity.shopDataList.size(); i++) {
            if (categoryName.equalsIgnoreCase(ShopActivity.shopDataList.get(i).getName())) {
                return i;
            }
        }
        return null;
    }

    /**
     * Joins the subcategory lists of every CategoryData, in order, into one new list; setupTabs
     * inserts into this new list, so the shop data's own lists are not changed. Example:
     * categories holding [A, B] and [C] give [A, B, C].
     */
    private List flattenSubcategories(List shopCategories) {
        List list = new ArrayList<>();
        for (int i = 0; i < shopCategories.size(); i++) {
            list.addAll(new ArrayList(((CategoryData) shopCategories.get(i)).getSubcategoriesDataList()));
        }

        return list;
    }

    /**
     * Position 0 is the cutout tab and always gets the fixed cutout icon, 10 pixel padding and no
     * badge, whatever sDataList holds.
     */
    private View createTabView(int position, SubCategoryData sDataList) {

        View v = LayoutInflater.from(getContext()).inflate(R.layout.item_tab_sticker, null);
        ImageView tabThumb = v.findViewById(R.id.tabThumb);
        ImageView im_tab_premium = v.findViewById(R.id.ivPremium);
        if (position == 0) {
            tabThumb.setPadding(10, 10, 10, 10);
            tabThumb.invalidate();
            im_tab_premium.setVisibility(View.GONE);
            tabThumb.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_c_cutout));
        } else {
            if (tabThumb != null && sDataList != null) {

                // A badge is needed only when the user has no subscription and the premium flag is
                // "yes" in any letter case; subscribers see no badge at all.
                boolean isPremium = !IAPPrfs.isUserSubscribed(getContext()) && sDataList.getIsPremium().equalsIgnoreCase("yes");
                RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.placeholder_s_thumb).error(R.drawable.placeholder_s_thumb);
                GlideApp.with(getContext()).load(sDataList.getIcon()).apply(requestOptions).into(tabThumb);

                // Device folder for this subcategory's stickers, built from its category name and
                // title; whether it exists decides the badge for ad-marked subcategories.
                File localfile = new File(getContext().getFilesDir(), "Sticker" + "/" + Constants.removeSpace(sDataList.getCategoryName()) + "/" + (Constants.removeSpace(sDataList.getTitle())));
                if (isPremium) {
                    im_tab_premium.setVisibility(View.VISIBLE);
                    // Ad-marked subcategories show a tinted video icon until their folder exists,
                    // then a visible but empty badge; other premium subcategories show the premium
                    // icon.
                    if (utils.containsAds(sDataList.getDescription())) {
                        if (localfile.exists()) {
                            im_tab_premium.setImageDrawable(null);
                        } else {
                            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_video);
                            drawable.setTint(getResources().getColor(R.color.drawableIconColor));

                            im_tab_premium.setImageDrawable(drawable);

                        }
                    } else {
                        im_tab_premium.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.premium_icon));
                    }
                } else {
                    im_tab_premium.setVisibility(View.GONE);
                }
            }
        }
        return v;
    }

    /**
     * Must run before bindClickListeners and fetchData, which both use these fields.
     */
    private void bindViews(View rootView) {

        shimmerLayout = rootView.findViewById(R.id.stickerSimmer);
        llStickerAlpha = rootView.findViewById(R.id.llStickerAlpha);
        stickerTabLayout = rootView.findViewById(R.id.stickerTabLayout);
        stickerViewPager = rootView.findViewById(R.id.stickerViewPager);
        imgSaveSticker = rootView.findViewById(R.id.imgSaveSticker);
        llDownloadMoreSticker = rootView.findViewById(R.id.llDownloadMoreSticker);
        addNewSticker = rootView.findViewById(R.id.addNewSticker);
        stickerAlpha = rootView.findViewById(R.id.stickerAlpha);
        wrapStickerList = rootView.findViewById(R.id.wrapStickerList);
        stickerLayout = rootView.findViewById(R.id.stickerLayout);
        ivStickerEditDone = rootView.findViewById(R.id.ivStickerEditDone);

    }

    /**
     * The arguments are reversed so larger timestamps sort first: a modified at 1000 and b at 2000
     * gives Long.compare(2000, 1000) = 1, placing a after b.
     */
    private static int compareByLastModified(File a, File b) {
        return Long.compare(b.lastModified(), a.lastModified()); // newest first
    }

    private void setupTabs(List subCategoryList) {
        // Both observers in fetchData can deliver data, so once tabs exist any later delivery
        // returns here and the pager is built only once.
        if (stickerTabLayout.getTabCount() != 0) {
            return;
        }
        int selectedPos = 0;
        // Inserts the cutout slot into the caller's list, so tab i, page i and
        // subCategoryList.get(i) share one index. This list is kept as subCategories, and
        // changeTabSelection relies on that.
        subCategoryList.add(0, null);
        this.subCategories = subCategoryList;
        viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
        // An offscreen limit of size - 1 keeps every page alive, so switching tabs does not
        // recreate StickerLoadFragment pages.
        stickerViewPager.setOffscreenPageLimit(subCategoryList.size() - 1);
        for (int i = 0; i < subCategoryList.size(); i++) {
            if (i == 0) {
                viewPagerAdapter.addFragment(StickerLoadFragment.newInstance(i, stickerTabLayout, null), "");
            } else {
                viewPagerAdapter.addFragment(StickerLoadFragment.newInstance(i, stickerTabLayout, (SubCategoryData) subCategoryList.get(i)), "");
                // There is no break, so with duplicate titles the last match wins; when nothing
                // matches, including an empty selectedCategory, the pager opens on page 0, the
                // cutout page.
                if (((SubCategoryData) subCategoryList.get(i)).getTitle().equalsIgnoreCase(selectedCategory)) {
                    selectedPos = i;
                }
            }
        }
        stickerViewPager.setAdapter(viewPagerAdapter);
        stickerTabLayout.setupWithViewPager(stickerViewPager);
        stickerViewPager.setCurrentItem(selectedPos);
        // Custom views are set only after setupWithViewPager, because that call rebuilds the tabs
        // from the adapter and would drop views set earlier.
        for (int i = 0; i < stickerTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = stickerTabLayout.getTabAt(i);
            if (tab != null) {
                if (i == 0) {
                    tab.setCustomView(createTabView(i, null));
                } else {
                    tab.setCustomView(createTabView(i, (SubCategoryData) subCategoryList.get(i)));
                }
            }
        }
    }


    /**
     * Moves the pager to the subcategory whose title matches ignoring case, refreshes that page
     * and clears its tab badge. Index 0 is skipped because it holds null; with [null, Emoji, Love]
     * and title "love" the index is 2, and an unknown title falls back to 0.
     */
    public void changeTabSelection(String title) {
        if (subCategories.isEmpty()) {
            return;
        }
        int tabIndex = 0;
        for (int i = 0; i < subCategories.size(); i++) {
            if (i != 0) {
                if (((SubCategoryData) subCategories.get(i)).getTitle().equalsIgnoreCase(title)) {
                    tabIndex = i;
                    break;
                }
            }
        }
        stickerViewPager.setCurrentItem(tabIndex);
        // fragmentList holds the pages in the order setupTabs added them, so tabIndex picks the
        // page of the same subcategory.
        StickerLoadFragment fragment = (StickerLoadFragment) viewPagerAdapter.fragmentList.get(tabIndex);
        if (fragment != null) {
            fragment.setView();
        }
        ((ImageView) stickerTabLayout.getTabAt(tabIndex).getCustomView().findViewById(R.id.ivPremium)).setImageDrawable(null);

    }

    /**
     * Shows the shimmer, then reads store data twice: straight from the cached LiveData, and again
     * once isCacheAvailable reports a cache. Each call adds new observers, and whichever delivers
     * first builds the tabs.
     */
    public void fetchData() {
        shimmerLayout.setVisibility(View.VISIBLE);
        shimmerLayout.startShimmer();
        storeRepository.getCachedStoreData().observe(getViewLifecycleOwner(), shopCategories -> {
            // Only a non-empty list builds tabs; a null or empty one asks the repository to fetch
            // with argument true instead. The list goes into the static ShopActivity.shopDataList
            // before the "Sticker" entry is looked up.
            if (shopCategories != null && !shopCategories.isEmpty()) {
                ShopActivity.shopDataList = shopCategories;
                Integer sIndex = findShopCategoryIndex("Sticker");

                if (sIndex != null) {
                    this.resourceData = ShopActivity.shopDataList.get(sIndex);
                    if (resourceData != null) {
                        // The shimmer stops only once the "Sticker" entry is found; without it the
                        // panel keeps shimmering.
                        shimmerLayout.setVisibility(View.GONE);
                        shimmerLayout.stopShimmer();

                        List subCategoryList = flattenSubcategories(resourceData.getCategoriesDataList());
                        setupTabs(subCategoryList);
                    }
                }
            } else {
                storeRepository.fetchStoreData(true);
            }
        });

        storeRepository.isCacheAvailable(isAvailable -> {
            // isAdded is checked before posting and again inside the posted runnable, because the
            // fragment can be detached in between.
            if (!isAdded()) return;

            requireActivity().runOnUiThread(() -> {
                if (!isAdded()) return;
                // getView() is checked because getViewLifecycleOwner throws when the fragment has
                // no view.
                if (isAvailable && getView() != null) {
                    storeRepository.getCachedStoreData().observe(getViewLifecycleOwner(), shopCategories -> {
                        // Unlike the first observer, this one accepts an empty list and never asks
                        // for a fetch; setupTabs ignores the data when tabs already exist.
                        if (shopCategories != null) {
                            ShopActivity.shopDataList = shopCategories;

                            Integer sIndex = findShopCategoryIndex("Sticker");
                            if (sIndex != null) {
                                this.resourceData = ShopActivity.shopDataList.get(sIndex);
                                if (resourceData != null) {
                                    shimmerLayout.setVisibility(View.GONE);
                                    shimmerLayout.stopShimmer();
                                    List subCategoryList = flattenSubcategories(resourceData.getCategoriesDataList());
                                    setupTabs(subCategoryList);
                                }
                            }

                        }

                    });
                }
            });
        });
    }

    /**
     * Receives the BackgroundRemovingActivity result launched with request code 500 from
     * cutoutLauncher. On RESULT_OK the static cutoutBitmap is saved as a custom sticker, the
     * adapter gets the refreshed list and the same bitmap goes to the listener.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 500) {
            if (resultCode == RESULT_OK) {
                if (cutoutBitmap != null) {
                    saveBitmapToInternal(cutoutBitmap, new OnStickerSaveListener() {
                        @Override
                        public void onStickerSaved(List<File> stickerList) {
                            if (stickerAdapter != null) {
                                stickerAdapter.setStickerList(stickerList);
                            }
                            if (listener != null) {
                                listener.onSelectSticker(cutoutBitmap);
                            }
                        }

                        @Override
                        public void onStickerSaveFailed(String error) {

                        }
                    });

                }
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof OnStickerOperationListener) {
            listener = (OnStickerOperationListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The default "" keeps selectedCategory non-null whenever arguments exist, so
            // onCreateView always calls fetchData for fragments made by newInstance.
            selectedCategory = getArguments().getString("selectedCategory", "");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sticker, container, false);
        bindViews(v);
        bindClickListeners();
        // Created before fetchData, which reads from it.
        storeRepository = new StoreRepository(getActivity());
        shimmerLayout.setVisibility(View.VISIBLE);
        shimmerLayout.startShimmer();
        if (selectedCategory != null) {
            fetchData();
        }
        // Handles the position 0 pick. The "data" extra holds the picked LocalMedia list, and only
        // the first path is used.
        pickImageLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK) {
                List pickedMedia = (List) result.getData().getSerializableExtra("data");
                ArrayList<String> listPaths = new ArrayList<>();

                for (LocalMedia media : (List<LocalMedia>) pickedMedia) {
                    listPaths.add(media.getRealPath());
                }
                if (listPaths.size() >= 1) {
                    // The image is loaded scaled by the factor .6f and shown in
                    // ShapeDialogFragment; the croped bitmap it returns is what gets saved and
                    // forwarded.
                    Bitmap bitmap = utils.loadScaledBitmapFromPath(listPaths.get(0), .6f);
                    ShapeDialogFragment.show((AppCompatActivity) getActivity(), bitmap, new ShapeDialogFragment.onShapeDoneListener() {
                        @Override
                        public void onShapeDone(Bitmap finalBitmap, Bitmap croped) {
                            saveBitmapToInternal(croped, new OnStickerSaveListener() {
                                @Override
                                public void onStickerSaved(List<File> stickerList) {
                                    if (stickerAdapter != null) {
                                        stickerAdapter.setStickerList(stickerList);
                                    }
                                    if (listener != null) {
                                        listener.onSelectSticker(croped);
                                    }
                                }

                                @Override
                                public void onStickerSaveFailed(String error) {

                                }
                            });
                        }
                    });
                }
            }
        });
        // Handles the position 1 pick. The first path goes to BackgroundRemovingActivity through
        // startActivityForResult, so its result comes back in onActivityResult under code 500, not
        // through a launcher.
        cutoutLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK) {
                List pickedMedia = (List) result.getData().getSerializableExtra("data");
                ArrayList<String> listPaths = new ArrayList<>();

                for (LocalMedia media : (List<LocalMedia>) pickedMedia) {
                    listPaths.add(media.getRealPath());
                }
                if (listPaths.size() >= 1) {
                    Intent intent = new Intent(getContext(), BackgroundRemovingActivity.class);
                    intent.putExtra("From", "Sticker");
                    intent.putExtra("New", "New");
                    intent.putExtra("KEY_DATA_RESULT", listPaths.get(0));
                    startActivityForResult(intent, 500);
                }
            }
        });
        return v;
    }


    /**
     * Positions 0 and 1 with a null bitmap are the pick and cutout slots, matching the two null
     * entries saveBitmapToInternal puts at the front. Any other combination, including a null
     * bitmap at a later position, is forwarded unchanged.
     */
    @Override
    public void onStickerSelect(int pos, Bitmap bitmap, StickerViewAdapter stickerAdapter) {
        // Kept so that save callbacks can push the refreshed list to the adapter that made this
        // selection.
        this.stickerAdapter = stickerAdapter;
        if (pos == 0 && bitmap == null) {
            ImageSelector.imageChooser(mediaType, 1, 1, 1, getActivity(), pickImageLauncher, MyRemoteConfig.getInstance().isImageSelectionBannerAdsOn(), MyRemoteConfig.getInstance().isImageSelectionBannerAdsTOP()
            );
        } else if (pos == 1 && bitmap == null) {
            ImageSelector.imageChooser(mediaType, 1, 1, 1, getActivity(), cutoutLauncher, MyRemoteConfig.getInstance().isImageSelectionBannerAdsOn(), MyRemoteConfig.getInstance().isImageSelectionBannerAdsTOP()
            );
        } else {
            if (listener != null)
                listener.onSelectSticker(bitmap);
        }
    }


    /**
     * Implemented by the host activity, which onAttach stores as the listener; every call here
     * comes from a button, the alpha slider or a chosen sticker.
     */
    public interface OnStickerOperationListener {
        void onSelectSticker(Bitmap bitmap);

        void onSelectStore();

        void onAddMoreSticker();

        void onStickerDone();

        void onStickerAlphaSeekBarMove(SeekBar seekBar, int progress, boolean fromUser);

        void onStickerAlphaSeekBarMoveStart(SeekBar seekBar);

        void onStickerAlphaSeekBarMoveEnd(SeekBar seekBar);
    }

    /**
     * Success carries the full custom sticker list with its two leading nulls; failure carries the
     * exception message.
     */
    public interface OnStickerSaveListener {
        void onStickerSaved(List<File> stickerList);

        void onStickerSaveFailed(String error);
    }

    /**
     * Writes the bitmap as a PNG under files/Sticker, in the folder named by
     * Constants.removeSpace("Custom"), named by the current time in milliseconds. A null bitmap
     * returns at once without calling the callback. Example: files saved at times 100 and 200
     * reach the callback as [null, null, file200, file100].
     */
    public void saveBitmapToInternal(Bitmap bitmap, OnStickerSaveListener callback) {
        if (bitmap == null) return;

        // Generate unique file name
        String fileName = "Sticker_" + System.currentTimeMillis() + ".png";

        // Create the directory path
        File localFile = new File(requireContext().getFilesDir(), "Sticker" + "/" + Constants.removeSpace("Custom"));
        if (!localFile.exists()) {
            localFile.mkdirs();
        }

        // Create file object
        File stickerFile = new File(localFile, fileName);

        // Save bitmap to file
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(stickerFile);
            // PNG is lossless, so compress ignores the quality value 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();

            // Callback with updated list of all stickers
            if (callback != null) {
                // The whole folder is listed, so earlier custom stickers are included; when
                // listFiles returns null only the two leading nulls remain.
                File[] files = localFile.listFiles();
                List<File> stickerList = new ArrayList<>();
                if (files != null) stickerList.addAll(Arrays.asList(files));

                // Sort files: newest first
                Collections.sort(stickerList, StickerFragment::compareByLastModified);

                // Placeholder entries for the image-pick and cutout items
                stickerList.add(0, null);
                // These two nulls are what onStickerSelect treats as the pick slot at 0 and the
                // cutout slot at 1.
                stickerList.add(1, null);

                callback.onStickerSaved(stickerList);
            }

        } catch (IOException e) {
            // FileOutputStream throws FileNotFoundException, an IOException, for example when the
            // folder could not be created; its message goes to onStickerSaveFailed.
            e.printStackTrace();
            if (callback != null) {
                callback.onStickerSaveFailed(e.getMessage());
            }
        } finally {
            // The stream is closed here on both paths; the success callback has already run by
            // then, after the flush.
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
