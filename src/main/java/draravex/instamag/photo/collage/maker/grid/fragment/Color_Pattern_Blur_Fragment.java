/*
 * Offers three background tools (flat or gradient colors, downloaded patterns, and blurred photos)
 * and reports each pick to the host through Color_Pattern_Blur_Operation_Listener, which onAttach
 * takes from the context when the context implements it. onCreate reads the "paths", "category"
 * and "title" arguments. onCreateView then binds views, builds the adapters and wires the
 * listeners, and it fetches store data only when a category was given. fetchData observes cached
 * store data and builds a ViewPager with one PatternLoadFragment page per category of the resource
 * named "Pattern"; opening a subcategory lists the thumbnail and pattern file pairs found on disk.
 * changeSelection clears the highlights held by the other tools' adapters, and
 * onRewardVideoShowTask shows the host activity's rewarded ad and, after a granted reward, hands
 * the item back to the current page's adapter.
 */
package draravex.instamag.photo.collage.maker.grid.fragment;

import static android.app.Activity.RESULT_OK;
import static android.view.View.VISIBLE;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.brilezo.imageselector.model.LocalMedia;
import com.brilezo.imageselector.utils.PictureMimeType;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.material.tabs.TabLayout;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.adapter.CPB_Blur_BG_Adapter;
import draravex.instamag.photo.collage.maker.grid.adapter.CPB_Flat_Gradiant_Color_Adapter;
import draravex.instamag.photo.collage.maker.grid.adapter.SubPatternLoadAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.SubPatternResourceLoadAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.ViewPagerAdapter;
import draravex.instamag.photo.collage.maker.grid.collage.activity.PhotoCollageActivity;
import draravex.instamag.photo.collage.maker.grid.editor.activity.EditorActivity;
import draravex.instamag.photo.collage.maker.grid.freestyle.activitys.FreeStyleActivity;
import draravex.instamag.photo.collage.maker.grid.model.SquareView;
import draravex.instamag.photo.collage.maker.grid.model.SubPattern;
import draravex.instamag.photo.collage.maker.grid.shop.StoreRepository;
import draravex.instamag.photo.collage.maker.grid.shop.activity.ShopActivity;
import draravex.instamag.photo.collage.maker.grid.shop.model.CategoryData;
import draravex.instamag.photo.collage.maker.grid.shop.model.ResourceData;
import draravex.instamag.photo.collage.maker.grid.shop.model.SubCategoryData;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;
import draravex.instamag.photo.collage.maker.grid.utils.ImageSelector;
import draravex.instamag.photo.collage.maker.grid.utils.MyRemoteConfig;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Receives callbacks from the adapters it creates here and from each PatternLoadFragment page,
 * since `this` is passed to every one of them as their listener.
 */
public class Color_Pattern_Blur_Fragment extends Fragment implements CPB_Flat_Gradiant_Color_Adapter.onColorSelectListener, CPB_Blur_BG_Adapter.onBackGroundSelectListener, SubPatternLoadAdapter.onPatternSubCategorySelectListener, SubPatternResourceLoadAdapter.onPatternResourceSelectListener {

    /**
     * Package-private and assigned in bindViews; setupColorAdapters attaches an adapter to each of
     * these.
     */
    RecyclerView flatColorRecycler, gradientColorRecycler, blurBgRecycler, subPatternRecycler;
    /**
     * Two instances of one adapter class: the flat one is built with `true` and the gradient one
     * with `false`, and onColorSelected tells their picks apart by SquareView.isColor.
     */
    CPB_Flat_Gradiant_Color_Adapter flatColorAdapter, gradientColorAdapter;
    private ImageView addBlurImageView, doneButton;
    private RelativeLayout patternLayout;
    private LinearLayout colorLayout, blurLayout, subPatternResourceLayout, closeSubResourcesLayout, noInternetLayout;
    private SeekBar blurSeekBar;
    /**
     * Public, and read by the seek bar listener, the image picker callback and changeSelection; it
     * is created in setupColorAdapters, so those paths rely on that having run.
     */
    public CPB_Blur_BG_Adapter cpb_blur_bg_adapter;
    /**
     * The tabs only produce COLOR, PATTERN and BLUR; GRADIANT is used by onColorSelected to decide
     * which adapters changeSelection clears.
     */
    public static enum TOOLS {
        COLOR,
        GRADIANT,
        PATTERN,
        BLUR
    }
    /**
     * Set in onAttach only when the host context implements the interface; the fragment's own
     * callers check it for null before forwarding.
     */
    public Color_Pattern_Blur_Operation_Listener colorPatternBlurOperationListener;
    private ShimmerFrameLayout shimmerLayout;
    /**
     * Replaced by fetchData with the categories of the "Pattern" resource; while it stays empty,
     * changeTabSelection returns without doing anything.
     */
    private List<CategoryData> categoryList = new ArrayList<>();
    private Utils utils = new Utils();
    StoreRepository storeRepository;
    ViewPagerAdapter patternPagerAdapter;
    public ViewPager vpPatternLoad;
    public TabLayout tbPatternCategory, tbCPB;
    /**
     * Shows the pattern file pairs of the subcategory last opened; onPatternSelect refills it, and
     * changeSelection resets its selectedPath.
     */
    private SubPatternResourceLoadAdapter subPatternResourceAdapter;
    private TextView retryButton;
    private LinearLayout patternMainLayout;
    /**
     * Photo paths from the "paths" argument; setupColorAdapters loads one drawable per path for
     * the blur list.
     */
    private List<String> imagePaths = new ArrayList<>();
    /**
     * Both default to "": category picks the pager page that opens first, and title is handed only
     * to that page.
     */
    private String category = "", title = "";
    /**
     * True only when a non-empty "category" argument was supplied; onCreateView calls fetchData
     * only in that case.
     */
    private boolean hasCategory = false;
    /**
     * Index of the subcategory last opened through onPatternSelect; onResourceSelect copies it
     * into the current page's adapter so that row shows as selected.
     */
    private int selectedPatternIndex ;
    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the fragment is created; setupListeners launches it from the add-image button.
     */
    ActivityResultLauncher<Intent> imagePickerLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult o) {
                    // A cancelled or failed pick leaves the blur list unchanged.
                    if (o.getResultCode() == RESULT_OK) {
                        Intent imgIntent = o.getData();
                        // The image selector returns its picks as a serializable list of
                        // LocalMedia under the "data" key.
                        List<LocalMedia> mSelected = (List<LocalMedia>) imgIntent.getSerializableExtra("data");

                        ArrayList<String> list = new ArrayList<>();
                        for (LocalMedia media : mSelected) {
                            list.add(media.getRealPath());
                        }
                        // Only the first picked path is used, which matches the single image the
                        // chooser is asked for.
                        if (list.size() >= 1) {
                            String imgPath = list.get(0);
                            // Load scaled bitmap using the new method
                            Bitmap scaledBitmap = utils.loadScaledBitmapFromPath(imgPath, 0.6f);
                            // A bitmap that could not be decoded, or that has already been
                            // recycled, is skipped without any message.
                            if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
                                BitmapDrawable bitmapDrawable = new BitmapDrawable(requireContext().getResources(), scaledBitmap);
                                // Create a SquareView from the scaled BitmapDrawable
                                SquareView squareView = new SquareView(1, "isAdded", false, true, bitmapDrawable);

                                // The new item is appended straight to the adapter's list and the
                                // whole list is refreshed; scrolling to getItemCount() - 1 brings
                                // it into view, so a list of 3 items that grows to 4 scrolls to
                                // index 3.
                                if (cpb_blur_bg_adapter != null) {
                                    cpb_blur_bg_adapter.squareViewList.add(squareView);
                                    cpb_blur_bg_adapter.notifyDataSetChanged();
                                    blurBgRecycler.smoothScrollToPosition(cpb_blur_bg_adapter.getItemCount() - 1);
                                }
                            }
                        }
                    }
                }
            });

    /**
     * Strips every non-digit and parses the remaining digits as one number, so "thumb_12.png"
     * gives 12, "a1b2" gives 12 and a name without digits gives 0. A digit run larger than int
     * range makes Integer.parseInt throw NumberFormatException.
     */
    private static int parseNumberFromName(String name) {
        String numericString = name.replaceAll("\\D+", "");
        return numericString.isEmpty() ? 0 : Integer.parseInt(numericString);
    }
    /**
     * Inflates the custom tab layout without a parent; the pattern tab listener later looks up the
     * same patternTabTextView inside it to recolor it.
     */
    private View createTabView(String tabTitle) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.pattern_custom_tab, null);
        TextView textView = v.findViewById(R.id.patternTabTextView);
        if (textView == null) {
            throw new NullPointerException("TextView with ID tabTextView not found in custom_tab layout.");
        }
        textView.setText(tabTitle);
        return v;
    }
    /**
     * The list is cast rather than copied, so a List that is not an ArrayList fails with
     * ClassCastException. No category is stored, which means hasCategory stays false and the
     * pattern data is not fetched when the view is created.
     */
    public static Color_Pattern_Blur_Fragment newInstance(@NonNull List<String> pathList) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("paths", (ArrayList<String>) pathList);
        Color_Pattern_Blur_Fragment fragment = new Color_Pattern_Blur_Fragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * Copies the paths into a new ArrayList, so any List implementation is accepted; the category
     * and title choose the pattern page and subcategory shown first.
     */
    public static Color_Pattern_Blur_Fragment newInstance(@NonNull List<String> pathList, @NonNull String categoryName, @NonNull String titleName) {
        Color_Pattern_Blur_Fragment colorPatternBlurFragment = new Color_Pattern_Blur_Fragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("paths", new ArrayList<>(pathList));
        bundle.putString("category", categoryName);
        bundle.putString("title", titleName);
        colorPatternBlurFragment.setArguments(bundle);
        return colorPatternBlurFragment;
    }
    /**
     * Under PhotoCollageActivity the flat color adapter gets 0 and the blur adapter gets -1; under
     * any other host the values are swapped. The gradient adapter always gets -1.
     */
    private void setupColorAdapters() {
        int flatType, blurType;
        if (getActivity() instanceof PhotoCollageActivity) {
            flatType = 0;
            blurType = -1;
        } else {
            flatType = -1;
            blurType = 0;
        }

        // Flat Color Adapter
        flatColorAdapter = new CPB_Flat_Gradiant_Color_Adapter(getContext(), flatType, true, this);
        flatColorRecycler.setAdapter(flatColorAdapter);

        // Gradient Color Adapter
        gradientColorAdapter = new CPB_Flat_Gradiant_Color_Adapter(getContext(), -1, false, this);
        gradientColorRecycler.setAdapter(gradientColorAdapter);

        // Blur Background Adapter
        List<Drawable> loadedDrawables = new ArrayList<>();
        // Counts finished loads, successes and failures alike, so the list is delivered once the
        // count equals totalItems.
        AtomicInteger loadCount = new AtomicInteger(0);
        int totalItems = imagePaths.size();
        // Attached with an empty list so the recycler has an adapter before any image finishes
        // loading; the picker callback also appends to this same adapter.
        cpb_blur_bg_adapter = new CPB_Blur_BG_Adapter(getContext(), blurType, new ArrayList<>(), this);
        blurBgRecycler.setAdapter(cpb_blur_bg_adapter);

        // Load images asynchronously
        for (String path : imagePaths) {
            // Glide.with(this) ties each load to the fragment's lifecycle, and override(300)
            // requests a 300 by 300 pixel decode instead of the full photo.
            Glide.with(this)
                    .load(new File(path))
                    .override(300) // Limit the size to reduce memory usage
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            loadedDrawables.add(resource);
                            // The blur list is handed to the adapter only once every path has
                            // delivered a drawable or failed, so it is replaced in a single step. The
                            // drawables appear in the order their loads finish, not in the order
                            // of imagePaths. With no paths, no load runs and the adapter keeps its
                            // empty list.
                            if (loadCount.incrementAndGet() == totalItems) {
                                if (cpb_blur_bg_adapter != null) {
                                    cpb_blur_bg_adapter.setSquareViewList(loadedDrawables);
                                }
                            }
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            // A failure still advances the count, so one unreadable path does not
                            // block the others. For example, with 3 paths and one failure, the
                            // last callback brings the count to 3 and delivers the 2 drawables
                            // that loaded.
                            if (loadCount.incrementAndGet() == totalItems && cpb_blur_bg_adapter != null) {
                                cpb_blur_bg_adapter.setSquareViewList(loadedDrawables);
                            }
                        }

                        // Nothing is released here; the delivered drawables stay referenced by
                        // loadedDrawables and by the adapter.
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });
        }

        // Sub Pattern Resource Adapter
        subPatternResourceAdapter = new SubPatternResourceLoadAdapter(getContext(), subPatternRecycler, new ArrayList<>(), this);
        subPatternRecycler.setAdapter(subPatternResourceAdapter);
    }
    /**
     * Must run before setupColorAdapters and setupListeners, because both dereference these fields
     * without null checks.
     */
    private void bindViews(View view) {
        blurSeekBar = view.findViewById(R.id.sbBlurProgress);
        addBlurImageView = view.findViewById(R.id.ivAddBlurImage);
        shimmerLayout = view.findViewById(R.id.patternSimmer);
        retryButton = view.findViewById(R.id.btnRetry);
        patternMainLayout = view.findViewById(R.id.patternMain);
        colorLayout = view.findViewById(R.id.llColor);
        patternLayout = view.findViewById(R.id.llPattern);
        blurLayout = view.findViewById(R.id.llBlur);
        doneButton = view.findViewById(R.id.ivCPBDone);
        flatColorRecycler = view.findViewById(R.id.rvFlatColor);
        gradientColorRecycler = view.findViewById(R.id.rvGradiantColor);
        blurBgRecycler = view.findViewById(R.id.rvBlurBg);
        tbPatternCategory = view.findViewById(R.id.tbPatternCategory);
        tbCPB = view.findViewById(R.id.tbCPB);
        vpPatternLoad = view.findViewById(R.id.vpPatternLoad);
        noInternetLayout = view.findViewById(R.id.llNoInternet);
        subPatternResourceLayout = view.findViewById(R.id.llSubPatternResource);
        closeSubResourcesLayout = view.findViewById(R.id.llCloseSubResources);
        subPatternRecycler = view.findViewById(R.id.rvSubPatternResourcesLoad);
    }
    /**
     * A null item never matches; the comparison ignores case and needs a non-null title, which
     * getModelByTitle checks before calling this.
     */
    private static boolean matchesTitle(String title, SubCategoryData item) {
        return item != null && title.equalsIgnoreCase(item.getTitle());
    }
    private void setupListeners() {
        // Opens the image selector for images, with banner ad placement taken from remote config;
        // the result comes back through imagePickerLauncher.
        addBlurImageView.setOnClickListener(view -> ImageSelector.imageChooser(PictureMimeType.ofImage(), 1, 1, 1, requireActivity(), imagePickerLauncher, MyRemoteConfig.getInstance().isImageSelectionBannerAdsOn(), MyRemoteConfig.getInstance().isImageSelectionBannerAdsTOP()));

        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The blur amount is the seek bar progress times 20, so progress 3 sends 60.
                // Moving the bar does nothing until a blur item is selected, meaning
                // selectedPosition is not -1.
                if (colorPatternBlurOperationListener != null) {
                    if (cpb_blur_bg_adapter.getSelectedPosition() != -1) {
                        colorPatternBlurOperationListener.onBlurImageSelect(cpb_blur_bg_adapter.getSelectedItem(), i * 20);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Hides the pattern resource panel with a flip animation and tells the host the panel was
        // closed.
        closeSubResourcesLayout.setOnClickListener(v -> {
            utils.hideLayoutWithFlipAnimation(subPatternResourceLayout);
            if (colorPatternBlurOperationListener != null) {
                colorPatternBlurOperationListener.onPatternResourceClose();
            }
        });
        // Retry reruns the whole fetch, including the internet check.
        retryButton.setOnClickListener(v -> fetchData());
        doneButton.setOnClickListener(view -> {
            if (colorPatternBlurOperationListener != null) {
                colorPatternBlurOperationListener.onCPBDone();
            }
        });
        // Tab positions 0, 1 and 2 map to COLOR, PATTERN and BLUR; other positions are ignored.
        tbCPB.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        // visibleTool selects this same tab again; because it is already selected,
                        // TabLayout reports a reselect, which is empty here, so the calls do not
                        // loop.
                        visibleTool(TOOLS.COLOR);
                        if (subPatternResourceLayout.getVisibility() == View.VISIBLE) {
                            subPatternResourceLayout.setVisibility(View.GONE);
                        }
                        if (colorPatternBlurOperationListener != null) {
                            colorPatternBlurOperationListener.onCPBToolSelect(TOOLS.COLOR);
                        }
                        break;
                    case 1:
                        visibleTool(TOOLS.PATTERN);
                        if (colorPatternBlurOperationListener != null) {
                            colorPatternBlurOperationListener.onCPBToolSelect(TOOLS.PATTERN);
                        }
                        break;
                    case 2:
                        visibleTool(TOOLS.BLUR);
                        if (subPatternResourceLayout.getVisibility() == View.VISIBLE) {
                            subPatternResourceLayout.setVisibility(View.GONE);
                        }
                        if (colorPatternBlurOperationListener != null) {
                            colorPatternBlurOperationListener.onCPBToolSelect(TOOLS.BLUR);
                        }
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
    /**
     * Returns early once the pager has an adapter, so repeated LiveData deliveries from fetchData
     * build the pages only once. The pages are added through the activity's fragment manager, not
     * a child manager.
     */
    private void setupPatternPager(@NonNull List<CategoryData> list) {

        if (vpPatternLoad.getAdapter() != null) {
            return;
        }
        patternPagerAdapter = new ViewPagerAdapter(requireActivity().getSupportFragmentManager());
        // Keeps every other page alive so that each entry in fragmentList keeps its
        // subPatternLoadAdapter; with 5 categories the limit is 4. ViewPager raises any value
        // below 1, including the 0 that a single category gives, to 1.
        vpPatternLoad.setOffscreenPageLimit(list.size() - 1);
        int selectedCategoryIndex = 0;
        // Names are compared ignoring case; only a matching page receives the title, and if
        // nothing matches, page 0 opens first.
        for (int i = 0; i < list.size(); i++) {
            PatternLoadFragment patternLoadFragment;
            if (list.get(i).getName().equalsIgnoreCase(category)) {
                patternLoadFragment = PatternLoadFragment.newInstance(list.get(i).getSubcategoriesDataList(), title, this);
                selectedCategoryIndex = i;  // Store the matched index
            } else {
                patternLoadFragment = PatternLoadFragment.newInstance(list.get(i).getSubcategoriesDataList(), "", this);
            }
            patternPagerAdapter.addFragment(patternLoadFragment, list.get(i).getName());
        }

        vpPatternLoad.setAdapter(patternPagerAdapter);
        // setupWithViewPager rebuilds the tabs from the adapter titles, which is why the custom
        // views are set only after this call.
        tbPatternCategory.setupWithViewPager(vpPatternLoad);
        vpPatternLoad.setCurrentItem(selectedCategoryIndex);

        // Tab i corresponds to list.get(i), because the pages were added in list order.
        for (int i = 0; i < tbPatternCategory.getTabCount(); i++) {
            TabLayout.Tab tab = tbPatternCategory.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(createTabView(list.get(i).getName()));
            }
        }

        // Selected and reselected tabs are painted with the accent color and unselected ones with
        // fontColor; getCustomView is non-null because every tab received one above. Only a real
        // selection change notifies the host through onPatternCategorySelect.
        tbPatternCategory.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView textView = tab.getCustomView().findViewById(R.id.patternTabTextView);
                textView.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorAccent));
                if (colorPatternBlurOperationListener != null) {
                    colorPatternBlurOperationListener.onPatternCategorySelect();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView textView = tab.getCustomView().findViewById(R.id.patternTabTextView);
                textView.setTextColor(ContextCompat.getColor(requireContext(), R.color.fontColor));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                TextView textView = tab.getCustomView().findViewById(R.id.patternTabTextView);
                textView.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorAccent));
            }
        });

        // Makes sure the tab at selectedCategoryIndex is selected and painted; if it is already
        // selected, the listener's reselect branch handles the painting.
        tbPatternCategory.selectTab(tbPatternCategory.getTabAt(selectedCategoryIndex), true);
    }

    /**
     * Each branch saves the old index before setting it to -1 so that the previously highlighted
     * row is redrawn. COLOR and GRADIANT clear every other adapter except the one just used;
     * PATTERN keeps the current page and the resource choice; BLUR leaves the blur adapter's
     * choice alone.
     */
    public void changeSelection(Color_Pattern_Blur_Fragment.TOOLS tool) {
        if (tool.equals(TOOLS.COLOR)) {
            int prePosition = gradientColorAdapter.selectedSquareIndex;
            gradientColorAdapter.selectedSquareIndex = -1;
            gradientColorAdapter.notifyItemChanged(prePosition);
            if (patternPagerAdapter != null) {
                for (int position = 0; position < patternPagerAdapter.fragmentList.size(); position++) {
                    PatternLoadFragment fragment = (PatternLoadFragment) patternPagerAdapter.fragmentList.get(position);
                    if (fragment.subPatternLoadAdapter != null) {
                        int prePos = fragment.subPatternLoadAdapter.selectedPosition;
                        fragment.subPatternLoadAdapter.selectedPosition  = -1;
                        fragment.subPatternLoadAdapter.notifyItemChanged(prePos);
                    }
                }
                // Clearing selectedPath removes the highlight from the pattern resource list; this
                // happens only when the pager exists.
                subPatternResourceAdapter.selectedPath = "";
                subPatternResourceAdapter.notifyDataSetChanged();
            }

            int prePos = cpb_blur_bg_adapter.selectedPosition;
            cpb_blur_bg_adapter.selectedPosition = -1;
            cpb_blur_bg_adapter.notifyItemChanged(prePos);
        } else if (tool.equals(TOOLS.GRADIANT)) {
            int prePosition = flatColorAdapter.selectedSquareIndex;
            flatColorAdapter.selectedSquareIndex = -1;
            flatColorAdapter.notifyItemChanged(prePosition);
            if (patternPagerAdapter != null) {
                for (int position = 0; position < patternPagerAdapter.fragmentList.size(); position++) {
                    PatternLoadFragment fragment = (PatternLoadFragment) patternPagerAdapter.fragmentList.get(position);
                    if (fragment.subPatternLoadAdapter != null) {
                        int prePos = fragment.subPatternLoadAdapter.selectedPosition;
                        fragment.subPatternLoadAdapter.selectedPosition  = -1;
                        fragment.subPatternLoadAdapter.notifyItemChanged(prePos);
                    }
                }
                subPatternResourceAdapter.selectedPath = "";
                subPatternResourceAdapter.notifyDataSetChanged();
            }
            int prePos = cpb_blur_bg_adapter.selectedPosition;
            cpb_blur_bg_adapter.selectedPosition = -1;
            cpb_blur_bg_adapter.notifyItemChanged(prePos);
        } else if (tool.equals(TOOLS.PATTERN)) {
            // A pattern resource was just picked, so both color adapters and the blur list lose
            // their highlight.
            int prePosition = flatColorAdapter.selectedSquareIndex;
            flatColorAdapter.selectedSquareIndex = -1;
            flatColorAdapter.notifyItemChanged(prePosition);

            prePosition = gradientColorAdapter.selectedSquareIndex;
            gradientColorAdapter.selectedSquareIndex = -1;
            gradientColorAdapter.notifyItemChanged(prePosition);

            int prePos = cpb_blur_bg_adapter.selectedPosition;
            cpb_blur_bg_adapter.selectedPosition = -1;
            cpb_blur_bg_adapter.notifyItemChanged(prePos);

            if (patternPagerAdapter != null) {
                // The current item indexes fragmentList directly because the pages were added in
                // pager order; that page keeps the row that onResourceSelect has just marked.
                PatternLoadFragment currentFragment = (PatternLoadFragment) patternPagerAdapter.fragmentList.get(vpPatternLoad.getCurrentItem());
                for (int position = 0; position < patternPagerAdapter.fragmentList.size(); position++) {
                    PatternLoadFragment fragment = (PatternLoadFragment) patternPagerAdapter.fragmentList.get(position);
                    if (fragment != currentFragment && fragment.subPatternLoadAdapter != null) {
                        int prePos2 = fragment.subPatternLoadAdapter.selectedPosition;
                        fragment.subPatternLoadAdapter.selectedPosition  = -1;
                        fragment.subPatternLoadAdapter.notifyItemChanged(prePos2);
                    }
                }
            }
        } else if (tool.equals(TOOLS.BLUR)) {
            int prePosition = flatColorAdapter.selectedSquareIndex;
            flatColorAdapter.selectedSquareIndex = -1;
            flatColorAdapter.notifyItemChanged(prePosition);

            prePosition = gradientColorAdapter.selectedSquareIndex;
            gradientColorAdapter.selectedSquareIndex = -1;
            gradientColorAdapter.notifyItemChanged(prePosition);

            if (patternPagerAdapter != null) {
                for (int position = 0; position < patternPagerAdapter.fragmentList.size(); position++) {
                    PatternLoadFragment fragment = (PatternLoadFragment) patternPagerAdapter.fragmentList.get(position);
                    if (fragment.subPatternLoadAdapter != null) {
                        int prePos = fragment.subPatternLoadAdapter.selectedPosition;
                        fragment.subPatternLoadAdapter.selectedPosition  = -1;
                        fragment.subPatternLoadAdapter.notifyItemChanged(prePos);
                    }
                }
                subPatternResourceAdapter.selectedPath = "";
                subPatternResourceAdapter.notifyDataSetChanged();
            }
        }
    }
    /**
     * Searches from the end of the list, so the last category whose name matches wins; if none
     * matches, page 0 is used. The matching subcategory is opened with isClickAutomatic false, and
     * its first resource is then clicked directly.
     */
    public void changeTabSelection(String category, String title) {
        if (categoryList.isEmpty()) {
            return;
        }


        int targetSelection = 0;
        for (int i = categoryList.size() - 1; i >= 0; i--) {
            if (categoryList.get(i).getName().toString().equalsIgnoreCase(category)) {
                targetSelection = i;
                break;
            }
        }
        vpPatternLoad.setCurrentItem(targetSelection);
        PatternLoadFragment fragment = (PatternLoadFragment) patternPagerAdapter.fragmentList.get(targetSelection);
        if (fragment != null) {
            fragment.subPatternLoadAdapter.notifyDataSetChanged();
            SubCategoryData subCategoryData = getModelByTitle(fragment.subCategoryDataList, title);
            if (subCategoryData != null) {
                // The index comes from indexOf on the same list, so it matches the row position in
                // the page's adapter.
                onPatternSelect(subCategoryData, fragment.subCategoryDataList.indexOf(subCategoryData), false);
                subPatternResourceAdapter.onItemClicked(0);
            }
        }
    }
    /**
     * Without internet the retry layout is shown and nothing is observed. Each call adds new
     * observers tied to the fragment view's lifecycle. The setupPatternPager guard keeps repeated
     * deliveries from rebuilding the pager.
     */
    public void fetchData() {
        if (Utils.checkInternet(requireContext())) {
            // Hide no-internet layout and start shimmer effect
            noInternetLayout.setVisibility(View.GONE);
            shimmerLayout.setVisibility(VISIBLE);
            shimmerLayout.startShimmer();

            // First, try to load data directly from cache
            storeRepository.getCachedStoreData().observe(getViewLifecycleOwner(), shopDataList -> {
                if (shopDataList != null && !shopDataList.isEmpty()) {
                    // Data found in cache
                    ShopActivity.shopDataList = shopDataList;

                    // Update category list for patterns
                    for (ResourceData resourceData : shopDataList) {
                        // Only the first resource named "Pattern", ignoring case, is used; if
                        // there is none, categoryList keeps its previous value.
                        if (resourceData.getName().equalsIgnoreCase("Pattern")) {
                            categoryList = resourceData.getCategoriesDataList();
                            break;
                        }
                    }

                    // The shimmer keeps running until categories arrive, so an empty category list
                    // leaves the loading state on screen.
                    if (!categoryList.isEmpty() && categoryList.size() > 0) {
                        shimmerLayout.setVisibility(View.GONE);
                        shimmerLayout.stopShimmer();
                        setupPatternPager(categoryList);
                    }
                } else {
                    // No cache found, fetch fresh data
                    storeRepository.fetchStoreData(true);
                }
            });

            // Check if cache is available
            storeRepository.isCacheAvailable(new StoreRepository.CacheCallback() {
                @Override
                public void onResult(boolean isCacheAvailable) {
                    if (!isAdded()) {
                        return; // Fragment no longer attached
                    }

                    requireActivity().runOnUiThread(() -> {
                        if (!isAdded() || getView() == null) {
                            return;
                        }
                        if (isCacheAvailable) {
                            // Get the cached data
                            storeRepository.getCachedStoreData().observe(getViewLifecycleOwner(), shopDataList -> {
                                // Unlike the first observer, this one also accepts an empty list;
                                // it overwrites the shared shop data but leaves categoryList
                                // unchanged in that case.
                                if (shopDataList != null) {
                                    // Update shop data
                                    ShopActivity.shopDataList = shopDataList;

                                    // Update category list for patterns
                                    for (ResourceData resourceData : shopDataList) {
                                        if (resourceData.getName().equalsIgnoreCase("Pattern")) {
                                            categoryList = resourceData.getCategoriesDataList();
                                            break;
                                        }
                                    }

                                    if (!categoryList.isEmpty() && categoryList.size() > 0) {
                                        shimmerLayout.setVisibility(View.GONE);
                                        shimmerLayout.stopShimmer();
                                        setupPatternPager(categoryList);
                                    }
                                }
                            });
                        }
                    });
                }
            });

        } else {
            // No internet, show no-internet layout
            shimmerLayout.setVisibility(View.GONE);
            shimmerLayout.stopShimmer();
            noInternetLayout.setVisibility(VISIBLE);
        }
    }



    /**
     * Lists files under filesDir/Pattern/<category>/<title>, with both names passed through
     * Constants.removeSpace. A detached fragment, a missing folder or an unreadable listing each
     * yield an empty list. Files are then split into thumbnails and patterns, each group is sorted
     * by number, and items are paired by rank.
     */
    public List<SubPattern> getImagePairs(@NonNull SubCategoryData subCategoryData) {
        if (!isAdded()) return new ArrayList<>();

        File folder = new File(requireContext().getFilesDir(), "Pattern/" + Constants.removeSpace(subCategoryData.getCategoryName()) + "/" + Constants.removeSpace(subCategoryData.getTitle()));

        if (!folder.exists()) return new ArrayList<>();

        File[] files = folder.listFiles();

        if (files == null) return new ArrayList<>();

        List<File> patternList = new ArrayList<>();
        List<File> thumbList = new ArrayList<>();

        // Separate files whose names contain "thumb"
        for (File file : files) {
            String name = file.getName();
            // The match is case-sensitive and checks the whole file name, so "Thumb1.png" is
            // treated as a pattern.
            if (name.contains("thumb")) {
                thumbList.add(file);
            } else {
                patternList.add(file);
            }
        }

        // Sort each list separately by the numeric part of the name
        Comparator<File> comparator = Comparator.comparingInt(Color_Pattern_Blur_Fragment::getFileNumber);

        patternList.sort(comparator);
        thumbList.sort(comparator);

        // Combine paired items: thumbnail and corresponding pattern
        List<SubPattern> imagePairs = new ArrayList<>();
        // Surplus files in the longer list are dropped. For example, 1.png, 2.png, 3.png with
        // thumb1.png and thumb2.png give 2 pairs: (thumb1, 1) and (thumb2, 2).
        int minSize = Math.min(patternList.size(), thumbList.size());
        for (int i = 0; i < minSize; i++) {
            String thumbPath = thumbList.get(i).getAbsolutePath();
            String fullPath = patternList.get(i).getAbsolutePath();
            imagePairs.add(new SubPattern(thumbPath, fullPath));
        }

        return imagePairs;
    }

    private static int getFileNumber(@NonNull File file) {
        String name = file.getName();
        return parseNumberFromName(name);
    }

    /**
     * Returns the first subcategory whose title matches ignoring case, and null when there is no
     * match or when the list or title is null.
     */
    public SubCategoryData getModelByTitle(List<SubCategoryData> dataList, String title) {
        if (dataList != null && title != null) {
            return dataList.stream().filter(item -> matchesTitle(title, item)).findFirst().orElse(null);
        }

        return null;
    }

    /**
     * The listener comes only from the host context; a host that does not implement it receives no
     * callbacks unless it sets the public field itself.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Color_Pattern_Blur_Operation_Listener) {
            colorPatternBlurOperationListener = (Color_Pattern_Blur_Operation_Listener) context;
        }
    }

    /**
     * Does nothing without a listener. Otherwise it clears the color and pattern highlights, then
     * reports the item with the current seek bar progress times 20, so progress 5 sends 100.
     */
    @Override
    public void onBackGroundSelected(SquareView squareView) {
        if (colorPatternBlurOperationListener != null) {
            changeSelection(TOOLS.BLUR);
            colorPatternBlurOperationListener.onBlurImageSelect(squareView, blurSeekBar.getProgress() * 20);
        }
    }

    /**
     * A flat color keeps the flat adapter's highlight and clears the gradient one, while a
     * gradient does the reverse; both also clear patterns and blur.
     */
    @Override
    public void onColorSelected(SquareView squareView) {
        if (colorPatternBlurOperationListener != null) {
            if (squareView.isColor) {
                changeSelection(TOOLS.COLOR);
            } else {
                changeSelection(TOOLS.GRADIANT);
            }
            colorPatternBlurOperationListener.onColorSelect(squareView);
        }
    }

    /**
     * Runs before onCreateView, so hasCategory and imagePaths are ready when the view is built;
     * the repository is created with the host activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            imagePaths = getArguments().getStringArrayList("paths");
            category = getArguments().getString("category", "");
            title = getArguments().getString("title", "");
            hasCategory = !category.isEmpty();
        }
        storeRepository = new StoreRepository(getActivity());
    }

    /**
     * The order matters: views are bound first, then adapters are attached, then listeners that
     * use those adapters are wired, and finally the pattern data is fetched if a category was
     * given.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_color_pattern_blur, viewGroup, false);
        bindViews(view);
        setupColorAdapters();
        setupListeners();
        if (hasCategory) {
            fetchData();
        }
        return view;
    }

    /**
     * Records the subcategory index, fills the resource list from disk and shows the resource
     * panel. Only an automatic open under FreeStyleActivity also clicks the first resource, posted
     * to bgChangeImageView's message queue so it runs after pending layout; other hosts wait for
     * the user.
     */
    @Override
    public void onPatternSelect(SubCategoryData subCategoryData, int index, boolean isClickAutomatic) {
        selectedPatternIndex = index;

        // Populate background resources
        List<SubPattern> subPatternList = getImagePairs(subCategoryData);
        subPatternResourceAdapter.setSubPatternList(subPatternList);
        utils.showLayoutWithFlipAnimation(subPatternResourceLayout);


            if (isAdded()) {
                // Select the first background once the view is laid out
                if(isClickAutomatic){
                    if(getActivity() instanceof FreeStyleActivity){
                        ImageView bgChangeImageView = getActivity().findViewById(R.id.bgChangeImageView);
                        bgChangeImageView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (bgChangeImageView != null) {
                                    if (subPatternResourceAdapter != null) {
                                        subPatternResourceAdapter.onItemClicked(0);
                                    }
                                }
                            }
                        });
                    }
                }

            }

    }

    /**
     * Works only once the pager is built. It marks the subcategory saved by onPatternSelect on the
     * current page, clears the other tools through changeSelection(PATTERN) and then reports the
     * resource to the host.
     */
    @Override
    public void onResourceSelect(SubPattern subPattern, int index) {
        if (vpPatternLoad.getAdapter() != null) {
            PatternLoadFragment currentFragment = (PatternLoadFragment) patternPagerAdapter.fragmentList.get(vpPatternLoad.getCurrentItem());
            currentFragment.subPatternLoadAdapter.selectedPosition = selectedPatternIndex;
            currentFragment.subPatternLoadAdapter.notifyDataSetChanged();
            changeSelection(TOOLS.PATTERN);
            if (colorPatternBlurOperationListener != null) {
                colorPatternBlurOperationListener.onPatternResourceSelect(subPattern, index);
            }
        }
    }

    /**
     * The three host branches share one shape. If no rewarded ad is loaded, a toast is shown and a
     * new load starts. Otherwise the ad is shown, and on dismissal the ad is dropped and reloaded;
     * only if a reward was earned is the item passed to the current page's afterRewardGrantedVideo
     * with the same arguments. A failure to show only reloads the ad, and any other host gets
     * nothing.
     */
    @Override
    public void onRewardVideoShowTask(ImageView imageView, File folder, int position, SubPatternLoadAdapter.ViewHolder holder) {
        if(getActivity() instanceof PhotoCollageActivity){
            if(((PhotoCollageActivity) getActivity()).rewardedAd != null){
                // A one-element array lets the anonymous reward listener set the flag that the
                // dismissal callback reads later.
                final boolean[] rewardEarned = {false};
                ((PhotoCollageActivity) getActivity()).rewardedAd.show(getActivity(), new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        rewardEarned[0] = true;
                    }
                });
                ((PhotoCollageActivity) getActivity()).rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback()  {
                    @Override
                    public void onAdClicked() {
                        // Called when a click is recorded for an ad.
                        super.onAdClicked();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        ((PhotoCollageActivity)requireActivity()).rewardedAd = null;
                        ((PhotoCollageActivity)requireActivity()).loadRewardedAd();
                        // The reward is granted on dismissal rather than in onUserEarnedReward, so
                        // the item unlocks after the ad closes; the current page is looked up at
                        // that moment.
                        if (rewardEarned[0]) {
                            PatternLoadFragment currentFragment = (PatternLoadFragment) patternPagerAdapter.getFragment(vpPatternLoad.getCurrentItem());
                            if(currentFragment != null){
                                currentFragment.subPatternLoadAdapter.afterRewardGrantedVideo(imageView, folder, position, holder);
                            }
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // A failed show grants nothing; the ad reference is cleared and a new ad
                        // is requested for the next attempt.
                        super.onAdFailedToShowFullScreenContent(adError);
                        ((PhotoCollageActivity)requireActivity()).rewardedAd = null;
                        ((PhotoCollageActivity)requireActivity()).loadRewardedAd();
                    }

                    @Override
                    public void onAdImpression() {
                        // Called when an impression is recorded for an ad.
                        super.onAdImpression();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when ad is shown.
                        super.onAdShowedFullScreenContent();

                    }
                });

            }else{
                // With no ad ready, the user is asked to try later and a load is started so a
                // later tap can succeed.
                Toast.makeText(getContext(),getString(R.string.strTryAfterSomeTime),Toast.LENGTH_SHORT).show();
                ((PhotoCollageActivity)getActivity()).loadRewardedAd();
            }
        }else if(getActivity() instanceof FreeStyleActivity){
            // Same flow as the PhotoCollageActivity branch, using FreeStyleActivity's rewarded ad.
            if(((FreeStyleActivity) getActivity()).rewardedAd != null){
                final boolean[] rewardEarned = {false};
                ((FreeStyleActivity) getActivity()).rewardedAd.show(getActivity(), new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        rewardEarned[0] = true;
                    }
                });
                ((FreeStyleActivity) getActivity()).rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback()  {
                    @Override
                    public void onAdClicked() {
                        // Called when a click is recorded for an ad.
                        super.onAdClicked();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        ((FreeStyleActivity)requireActivity()).rewardedAd = null;
                        ((FreeStyleActivity)requireActivity()).loadRewardedAd();
                        if (rewardEarned[0]) {
                            PatternLoadFragment currentFragment = (PatternLoadFragment) patternPagerAdapter.getFragment(vpPatternLoad.getCurrentItem());
                            if(currentFragment != null){
                                currentFragment.subPatternLoadAdapter.afterRewardGrantedVideo(imageView, folder, position, holder);
                            }
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        ((FreeStyleActivity)requireActivity()).rewardedAd = null;
                        ((FreeStyleActivity)requireActivity()).loadRewardedAd();
                    }

                    @Override
                    public void onAdImpression() {
                        // Called when an impression is recorded for an ad.
                        super.onAdImpression();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when ad is shown.
                        super.onAdShowedFullScreenContent();
                    }
                });

            }else{
                Toast.makeText(getContext(),getString(R.string.strTryAfterSomeTime),Toast.LENGTH_SHORT).show();
                ((FreeStyleActivity)getActivity()).loadRewardedAd();


            }
        }else if(getActivity() instanceof EditorActivity){
            // Same flow as the PhotoCollageActivity branch, using EditorActivity's rewarded ad.
            if(((EditorActivity) getActivity()).rewardedAd != null){
                final boolean[] rewardEarned = {false};
                ((EditorActivity) getActivity()).rewardedAd.show(getActivity(), new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        rewardEarned[0] = true;
                    }
                });
                ((EditorActivity) getActivity()).rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback()  {
                    @Override
                    public void onAdClicked() {
                        // Called when a click is recorded for an ad.
                        super.onAdClicked();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        ((EditorActivity)requireActivity()).rewardedAd = null;
                        ((EditorActivity)requireActivity()).loadRewardedAd();
                        if (rewardEarned[0]) {
                            PatternLoadFragment currentFragment = (PatternLoadFragment) patternPagerAdapter.getFragment(vpPatternLoad.getCurrentItem());
                            if(currentFragment != null){
                                currentFragment.subPatternLoadAdapter.afterRewardGrantedVideo(imageView, folder, position, holder);
                            }
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        ((EditorActivity)requireActivity()).rewardedAd = null;
                        ((EditorActivity)requireActivity()).loadRewardedAd();
                    }

                    @Override
                    public void onAdImpression() {
                        // Called when an impression is recorded for an ad.
                        super.onAdImpression();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when ad is shown.
                        super.onAdShowedFullScreenContent();
                    }
                });

            }else{
                Toast.makeText(getContext(),getString(R.string.strTryAfterSomeTime),Toast.LENGTH_SHORT).show();
                ((EditorActivity)getActivity()).loadRewardedAd();
            }
        }
    }

    /**
     * Forwards the page's store request to the host unchanged.
     */
    @Override
    public void onStoreSelect() {
        if(colorPatternBlurOperationListener != null){
            colorPatternBlurOperationListener.onStoreSelect();
        }
    }

    /**
     * Always hides the resource panel first. COLOR shows tab 0 and PATTERN tab 1; every other
     * value, including GRADIANT, shows tab 2 with the blur layout. When the tab actually changes,
     * selectTab fires the tab listener, which repeats this call and also notifies the host through
     * onCPBToolSelect.
     */
    public void visibleTool(Color_Pattern_Blur_Fragment.TOOLS tools) {
        subPatternResourceLayout.setVisibility(View.GONE);
        if (tools.equals(TOOLS.COLOR)) {
            tbCPB.selectTab(tbCPB.getTabAt(0));
            colorLayout.setVisibility(VISIBLE);
            patternLayout.setVisibility(View.GONE);
            blurLayout.setVisibility(View.GONE);


        } else if (tools.equals(TOOLS.PATTERN)) {
            tbCPB.selectTab(tbCPB.getTabAt(1));
            patternLayout.setVisibility(VISIBLE);
            colorLayout.setVisibility(View.GONE);
            blurLayout.setVisibility(View.GONE);

        } else {
            tbCPB.selectTab(tbCPB.getTabAt(2));
            blurLayout.setVisibility(VISIBLE);
            patternLayout.setVisibility(View.GONE);
            colorLayout.setVisibility(View.GONE);

        }

    }

    /**
     * Implemented by the host activity and picked up in onAttach; every event from the color, blur
     * and pattern tools reaches the editor through these methods.
     */
    public interface Color_Pattern_Blur_Operation_Listener {
        void onColorSelect(SquareView squareView);

        /**
         * In this fragment blurMapAmount is always the seek bar progress times 20.
         */
        void onBlurImageSelect(SquareView squareView, int blurMapAmount);

        void onCPBDone();

        /**
         * Called from the tool tabs with COLOR, PATTERN or BLUR, after visibleTool has switched
         * the layouts.
         */
        void onCPBToolSelect(Color_Pattern_Blur_Fragment.TOOLS tools);

        void onPatternResourceSelect(SubPattern subPattern, int position);

        void onPatternResourceClose();

        void onPatternCategorySelect();

        void onStoreSelect();
    }
}
