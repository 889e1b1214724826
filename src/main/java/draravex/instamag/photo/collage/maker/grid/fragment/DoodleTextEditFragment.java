/*
 * Runs a full-screen dialog where the user edits a doodle text item: they type the text, pick a
 * ready-made style, set text, outline and background colors, and choose a font from category pages
 * built from the store repository's "Font" resource. show() calls setValues to store the text, the
 * style model and the listener before the view exists. onCreateView then builds the color lists,
 * binds views, starts the font data load, creates the adapters and listeners, and paints the
 * preview from the model. Every color, style and font callback changes the one shared styleModel
 * and repaints the preview. The done button, or any other dismissal that is not a configuration
 * change, hands that model and the trimmed text to the listener.
 */
package draravex.instamag.photo.collage.maker.grid.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.adapter.ColorAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.DoodleTextStyleAdapter;
import draravex.instamag.photo.collage.maker.grid.model.DoodleTextStyleModel;
import draravex.instamag.photo.collage.maker.grid.shop.StoreRepository;
import draravex.instamag.photo.collage.maker.grid.shop.activity.CategoryShopActivity;
import draravex.instamag.photo.collage.maker.grid.shop.adapter.ShopCategoryPagerAdapter;
import draravex.instamag.photo.collage.maker.grid.shop.model.CategoryData;
import draravex.instamag.photo.collage.maker.grid.shop.model.ResourceData;
import draravex.instamag.photo.collage.maker.grid.shop.model.SubCategoryData;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;
import draravex.instamag.photo.collage.maker.grid.view.StrokeTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

/**
 * Implements both callback interfaces: the style adapter calls onTextStyleSelect, and each
 * FontLoadFragment created in setupFontTabs calls onFontClick with this fragment as its listener.
 */
public class DoodleTextEditFragment extends DialogFragment implements DoodleTextStyleAdapter.onDoodleStyleSelectListener, FontLoadFragment.onFontListener{
    /**
     * Raw list of ready-made styles, filled from utils in setAdapter and shown by styleAdapter.
     */
    List styleList = new ArrayList();
    TextView noDataView;
    LinearLayout fontContainer;
    ViewPager2 fontPager;
    TabLayout fontCategoryTabs;
    ImageView fontStoreButton;
    Utils utils = new Utils();
    EditText inputEdit;
    DoodleTextEditFragment.OnEditTextListener editListener;
    ImageView doneButton;
    RelativeLayout fontPanel;
    LinearLayout colorPanel;
    StrokeTextView previewText;
    TabLayout editToolTabs, textToolTabs;
    /**
     * textColors comes from utils in onCreateView. outlineColors is a copy of it with one extra
     * entry inserted at index 0, so its indices run one higher than textColors for the same color.
     * For example, textColors [a, b] becomes outlineColors [1, a, b].
     */
    List outlineColors = new ArrayList(), textColors = new ArrayList();
    RecyclerView styleRecycler, textColorRecycler, outlineColorRecycler, backgroundColorRecycler;
    DoodleTextStyleAdapter styleAdapter;
    ColorAdapter textColorAdapter, outlineColorAdapter, backgroundColorAdapter;
    /**
     * The one mutable model that every picker writes to. It starts as the caller's object and is
     * replaced by the style adapter's model in onTextStyleSelect.
     */
    DoodleTextStyleModel styleModel;
    String initialText;
    /**
     * Font categories in sorted order; index i matches pager page i and tab i, which
     * changeTabSelection relies on.
     */
    List categories = new ArrayList();
    StoreRepository storeRepository;
    private InputMethodManager inputMethodManager;
    /**
     * Makes the deferred restore of the saved font tab and font selection run only on the first
     * switch to the font panel.
     */
    boolean fontPanelFirstShow = true;
    /**
     * Set by the done handler so that onDismiss does not deliver the result a second time.
     */
    boolean editFinished = false;
    /**
     * Null until setupFontTabs runs; its fragmentList holds one FontLoadFragment per category, in
     * category order.
     */
    ShopCategoryPagerAdapter categoryPagerAdapter;

    /**
     * Does nothing to categories when the resource or its category list is null or empty; in that
     * case it only hides the font container.
     */
    private void applyFontResource(ResourceData d) {
        if (d == null || d.getCategoriesDataList() == null || d.getCategoriesDataList().isEmpty()) {
            fontContainer.setVisibility(View.VISIBLE);
            fontContainer.setVisibility(View.GONE);
            return;
        }
        // Replaces categories with the resource's own list, then sorts that list in place.
        categories = d.getCategoriesDataList();
        categories.sort((o1, o2) -> compareCategories((CategoryData) o1, (CategoryData) o2));
        noDataView.setVisibility(View.GONE);
        fontContainer.setVisibility(View.VISIBLE);
        // The LiveData in fetchData can deliver more than once (there are two observers), so the
        // tabs and pager are built only while no tab exists yet.
        if (fontCategoryTabs.getTabCount() == 0) {
            setupFontTabs(categories);
        }
    }

    /**
     * Adds one FontLoadFragment page per category, passing that category's subcategories, then
     * attaches the tab mediator. Each tab then gets a custom view with the category name, and the
     * listener colours the selected tab's label differently from the rest.
     */
    private void setupFontTabs(List categoryList) {
        categoryPagerAdapter = new ShopCategoryPagerAdapter(requireActivity());
        if (categoryList != null) {
            for (int x = 0; x < categoryList.size(); x++) {
                categoryPagerAdapter.addFragment(FontLoadFragment.newInstance(((CategoryData) categoryList.get(x)).getSubcategoriesDataList(), this), ((CategoryData) categoryList.get(x)).getName());
            }
        }
        fontPager.setAdapter(categoryPagerAdapter);
        // The mediator first sets a plain-text title from the adapter; the loop below swaps in the
        // custom tab view.
        new TabLayoutMediator(fontCategoryTabs, fontPager, (tab, position) -> setTabTitle(tab, position)).attach();
        // This relies on the mediator having created exactly one tab per page in categoryList
        // order. Tab i therefore shows category i's name.
        for (int i = 0; i < fontCategoryTabs.getTabCount(); i++) {
            TabLayout.Tab t = fontCategoryTabs.getTabAt(i);
            if (t != null) {
                t.setCustomView(createTabView(((CategoryData) categoryList.get(i)).getName()));
            }
        }
        noDataView.setVisibility(View.GONE);
        fontCategoryTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tabs) {
                // All three callbacks look up tvFont inside the custom view, so they depend on
                // createTabView having been applied to every tab.
                TextView tvFont = tabs.getCustomView().findViewById(R.id.tvFont);
                tvFont.setTextColor(ContextCompat.getColor(getContext(), R.color.newFooter));
                tvFont.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_save_btn));
                tvFont.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.drawableIconColor)));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tabs) {
                TextView tvFont = tabs.getCustomView().findViewById(R.id.tvFont);
                tvFont.setTextColor(ContextCompat.getColor(getContext(), R.color.subFontColor));
                tvFont.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_save_btn));
                tvFont.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.newFooter)));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tabs) {
                // Reselecting gets the same selected look as selecting, so tab 0 looks right even
                // if the mediator had already selected it.
                TextView tvFont = tabs.getCustomView().findViewById(R.id.tvFont);
                tvFont.setTextColor(ContextCompat.getColor(getContext(), R.color.newFooter));
                tvFont.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_save_btn));
                tvFont.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.drawableIconColor)));
            }
        });
        // The selection listener is added first, so this call styles tab 0's custom view as
        // selected.
        fontCategoryTabs.selectTab(fontCategoryTabs.getTabAt(0), true);
        // applyFontResource only calls this with a non-empty list, so the limit is at least 1.
        // Every category page stays alive instead of being recreated while swiping.
        fontPager.setOffscreenPageLimit(categoryList.size());
    }

    /**
     * Tab index 0 shows the color panel; any other index shows the font panel.
     */
    private void updatePanelVisibility(int isEditSelected) {
        if (isEditSelected == 0) {
            colorPanel.setVisibility(View.VISIBLE);
            fontPanel.setVisibility(View.GONE);
            return;
        }
        colorPanel.setVisibility(View.GONE);
        fontPanel.setVisibility(View.VISIBLE);
        if (fontPanelFirstShow) {
            fontPanelFirstShow = false;
            // Posted to the pager's message queue so it runs after the current layout pass, not
            // while the panel is still becoming visible.
            fontPager.post(new Runnable() {
                @Override
                public void run() {
                    // Moves to the saved font tab and marks the saved font index there. All other
                    // pages get -1, so at most one font looks selected across pages.
                    fontPager.setCurrentItem(styleModel.getFontTabPosition(), true);
                    if (!(DoodleTextEditFragment.this.categoryPagerAdapter == null || categoryPagerAdapter.fragmentList == null || categoryPagerAdapter.fragmentList.isEmpty())) {
                        for (int j = 0; j < DoodleTextEditFragment.this.categoryPagerAdapter.fragmentList.size(); j++) {
                            FontLoadFragment categoryFragment = (FontLoadFragment) DoodleTextEditFragment.this.categoryPagerAdapter.fragmentList.get(j);
                            if (!(categoryFragment == null || categoryFragment.fontAdapter == null)) {
                                if (styleModel.getFontTabPosition() != j) {
                                    categoryFragment.fontAdapter.setSelectedItem(-1);
                                } else {
                                    categoryFragment.fontAdapter.setSelectedItem(styleModel.getFontPosition());
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    private void fetchData() {
        // Cached font data is observed right away. It is observed again below if the cache check
        // reports data. Both observers are bound to the fragment view's lifecycle.
        storeRepository.getCachedByResourceName("Font").observe(getViewLifecycleOwner(), new Observer < ResourceData > () {
            @Override
            public void onChanged(ResourceData resourceData) {
                applyFontResource(resourceData);
            }
        });
        // The cache result may arrive on another thread, so it is moved to the UI thread. Both
        // isAdded checks prevent requireActivity or getViewLifecycleOwner from running after the
        // fragment or its view is gone.
        storeRepository.isCacheAvailable(new StoreRepository.CacheCallback() {
            @Override
            public void onResult(boolean isCacheAvailable) {
                if (isAdded()) {
                    requireActivity().runOnUiThread(() -> handleCacheResult(isCacheAvailable));
                }
            }

            private void handleCacheResult(boolean isCacheAvailable) {
                if (isAdded() && getView() != null) {
                    if (isCacheAvailable) {
                        storeRepository.getCachedByResourceName("Font").observe(getViewLifecycleOwner(), new Observer < ResourceData > () {
                            @Override
                            public void onChanged(ResourceData resourceData) {
                                applyFontResource(resourceData);
                            }
                        });
                    } else {
                        // With no cache, the "no data" view is shown and the repository is asked
                        // to fetch store data.
                        noDataView.setVisibility(View.VISIBLE);
                        fontContainer.setVisibility(View.GONE);
                        storeRepository.fetchStoreData(true);
                    }
                }
            }
        });
    }

    /**
     * Only caches view references; every other setup step uses these fields, so this must run
     * first.
     */
    private void bindViews(View v) {
        noDataView = (TextView) v.findViewById(R.id.tvNoDataFound);
        fontPager = (ViewPager2) v.findViewById(R.id.fontViewPager);
        fontCategoryTabs = (TabLayout) v.findViewById(R.id.fontCategoryTab);
        fontStoreButton = (ImageView) v.findViewById(R.id.ivFontStore);
        fontContainer = (LinearLayout) v.findViewById(R.id.llFontContain);
        styleRecycler = (RecyclerView) v.findViewById(R.id.rvFontStyle);
        previewText = (StrokeTextView) v.findViewById(R.id.tvPreview);
        inputEdit = (EditText) v.findViewById(R.id.etChangeText);
        doneButton = (ImageView) v.findViewById(R.id.ivDone);
        fontPanel = (RelativeLayout) v.findViewById(R.id.fontRcv);
        colorPanel = (LinearLayout) v.findViewById(R.id.llColor);
        editToolTabs = (TabLayout) v.findViewById(R.id.tb_doodle_txt_edit);
        textColorRecycler = (RecyclerView) v.findViewById(R.id.rvTextColor);
        outlineColorRecycler = (RecyclerView) v.findViewById(R.id.rvTextOutlineColor);
        backgroundColorRecycler = (RecyclerView) v.findViewById(R.id.rvTextBGColor);
        textToolTabs = (TabLayout) v.findViewById(R.id.tbTextTool);
    }

    /**
     * Each of the three color adapters writes to the model only while its own tool tab is
     * selected. Any color pick then resets the ready-made style selection to 0 and repaints the
     * preview with all three colors. For example, with tab 1 selected and a ready style at 5,
     * picking outline position 3 sets borderPosition 3 and borderColor to outlineColors[3], and
     * the style goes back to 0.
     */
    private void setAdapter() {
        styleList = utils.fetchDoodletextStyleList(getContext());
        styleAdapter = new DoodleTextStyleAdapter(getContext(), styleRecycler, styleList, this);
        styleRecycler.setAdapter(styleAdapter);
        textColorAdapter = new ColorAdapter(getContext(), textColors, Boolean.valueOf(false), true, textColorRecycler, new ColorAdapter.OnOutLineColorItemClicked() {
            @Override
            public void OutLinecolorClicked(int position) {
                if (textToolTabs.getSelectedTabPosition() == 0) {
                    styleModel.setColorPosition(position);
                    // Text color indices point into textColors, while the outline and background
                    // handlers below index into outlineColors.
                    styleModel.setTextColor(((Integer) textColors.get(position)).intValue());
                }
                if (styleAdapter.getSelectedPosition() != 0) {
                    styleAdapter.setSelectedPosition(0);
                    styleModel.setReadyUseStylePosition(0);
                }
                previewText.setTextColor(styleModel.getTextColor());
                previewText.setBorderColor(styleModel.getBorderColor());
                previewText.setBackgroundColor(styleModel.getBackGroundColor());
            }
        });
        textColorRecycler.setAdapter(textColorAdapter);
        outlineColorAdapter = new ColorAdapter(getContext(), outlineColors, Boolean.valueOf(false), false, outlineColorRecycler, new ColorAdapter.OnOutLineColorItemClicked() {
            @Override
            public void OutLinecolorClicked(int position) {
                if (textToolTabs.getSelectedTabPosition() == 1) {
                    styleModel.setBorderPosition(position);
                    styleModel.setBorderColor(((Integer) outlineColors.get(position)).intValue());
                }
                if (styleAdapter.getSelectedPosition() != 0) {
                    styleAdapter.setSelectedPosition(0);
                    styleModel.setReadyUseStylePosition(0);
                }
                previewText.setTextColor(styleModel.getTextColor());
                previewText.setBorderColor(styleModel.getBorderColor());
                previewText.setBackgroundColor(styleModel.getBackGroundColor());
            }
        });
        outlineColorRecycler.setAdapter(outlineColorAdapter);
        // The background picker is built from outlineColors, so its positions line up with the
        // outline picker's positions.
        backgroundColorAdapter = new ColorAdapter(getContext(), outlineColors, Boolean.valueOf(false), false, backgroundColorRecycler, new ColorAdapter.OnOutLineColorItemClicked() {
            @Override
            public void OutLinecolorClicked(int position) {
                if (textToolTabs.getSelectedTabPosition() == 2) {
                    styleModel.setBackGroundPosition(position);
                    styleModel.setBackGroundColor(((Integer) outlineColors.get(position)).intValue());
                }
                if (styleAdapter.getSelectedPosition() != 0) {
                    styleAdapter.setSelectedPosition(0);
                    styleModel.setReadyUseStylePosition(0);
                }
                previewText.setTextColor(styleModel.getTextColor());
                previewText.setBorderColor(styleModel.getBorderColor());
                previewText.setBackgroundColor(styleModel.getBackGroundColor());
            }
        });
        backgroundColorRecycler.setAdapter(backgroundColorAdapter);
    }

    /**
     * The entry point: setValues must come before show() commits, because onCreateView reads
     * initialText and styleModel. The fragment tag is an empty string.
     */
    public static DoodleTextEditFragment show(AppCompatActivity activity, DoodleTextStyleModel doodleTextStyleModel, String text, OnEditTextListener editListener2) {
        DoodleTextEditFragment fragment = new DoodleTextEditFragment();
        fragment.setValues(text, doodleTextStyleModel, editListener2);
        fragment.show(activity.getSupportFragmentManager(), "");
        return fragment;
    }

    /**
     * Inflated without a parent and used as a tab's custom view. It throws if the layout has no
     * tvFont, which the tab listeners read.
     */
    private View createTabView(String tabName) {
        View customTabView = LayoutInflater.from(getContext()).inflate(R.layout.text_custom_tab, null);
        TextView tabTextView = customTabView.findViewById(R.id.tvFont);
        if (tabTextView != null) {
            tabTextView.setText(tabName);
            return customTabView;
        }
        throw new NullPointerException("TextView with ID tabTextView not found in custom_tab layout.");
    }

    /**
     * Case-insensitive predicate used by the category search in changeTabSelection.
     */
    private boolean isCategoryNamed(String value, int index) {
        return value.equalsIgnoreCase(((CategoryData) categories.get(index)).getName());
    }

    /**
     * Case-insensitive predicate used by the subcategory search in changeTabSelection.
     */
    private static boolean isSubcategoryTitled(String value, List items, int index) {
        return value.equalsIgnoreCase(((SubCategoryData) items.get(index)).getTitle());
    }

    /**
     * Finds the first category whose name matches, then the first subcategory whose title matches,
     * moves the pager to that category, and clicks that font on its page. For example, with
     * categories [Simple, Script], "script" and a title found at index 2, it goes to page 1 and
     * calls triggerItemClick(2). If no category matches, or the category has no subcategories,
     * nothing happens; if no title matches, -1 is passed on.
     */
    public void changeTabSelection(String category, String font2) {
        if (!(categories == null || categories.isEmpty())) {
            int tabPosition = IntStream.range(0, categories.size()).filter(value -> isCategoryNamed(category, value)).findFirst().orElse(-1);
            if (tabPosition != -1) {
                List subCategoryList = ((CategoryData) categories.get(tabPosition)).getSubcategoriesDataList();
                if (!(subCategoryList == null || subCategoryList.isEmpty())) {
                    int subPosition = IntStream.range(0, subCategoryList.size()).filter(value -> isSubcategoryTitled(font2, subCategoryList, value)).findFirst().orElse(-1);
                    fontPager.setCurrentItem(tabPosition);
                    // The fragment is looked up through the pager's current item, which the line
                    // above has just set to tabPosition.
                    FontLoadFragment targetFragment = (FontLoadFragment) categoryPagerAdapter.fragmentList.get(fontPager.getCurrentItem());
                    if (!(targetFragment == null || targetFragment.fontAdapter == null)) {
                        targetFragment.fontAdapter.triggerItemClick(subPosition);
                    }
                }
            }
        }
    }

    private void showKeyboard() {
        // The flag value 1 is InputMethodManager.SHOW_IMPLICIT.
        inputMethodManager.showSoftInput(inputEdit, 1);
    }

    // Sorts the "Simple" category to the front.
    private static int compareCategories(CategoryData categoryData1, CategoryData categoryData2) {
        // Every pair not involving "Simple" compares as equal, and List.sort is stable, so the
        // other categories keep their order. For example, [Bold, Simple, Script] becomes [Simple,
        // Bold, Script].
        if (categoryData1.getName().equalsIgnoreCase("Simple")) {
            return -1;
        }
        return categoryData2.getName().equalsIgnoreCase("Simple") ? 1 : 0;
    }

    private void setTabTitle(TabLayout.Tab tab, int position) {
        // Reads the title registered through addFragment for that page index.
        tab.setText(categoryPagerAdapter.getPageTitle(position));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the result of the shop opened by the font store button; all of the request code,
        // RESULT_OK and both extras must be present.
        if (requestCode == Constants.FONT_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null && data.hasExtra("Font") && data.hasExtra("tittle")) {
            // The "Font" extra is matched against category names and the "tittle" extra against
            // subcategory titles. Both matches ignore case.
            changeTabSelection(data.getStringExtra("Font"), data.getStringExtra("tittle"));
        }
    }

    /**
     * Wires up the store button, the text-tool tabs, text mirroring, the done button and the
     * edit-tool tabs. It must run after setAdapter, because these handlers use the color adapters.
     */
    private void setupListeners() {
        fontStoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), CategoryShopActivity.class);
                // The shop's result comes back through startActivityForResult to onActivityResult
                // under FONT_REQUEST_CODE.
                intent.putExtra("type", "Font");
                startActivityForResult(intent, Constants.FONT_REQUEST_CODE);
            }
        });
        textToolTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tabLayout) {
                // Shows only the recycler for the selected tool (0 text, 1 outline, any other
                // background) and highlights the position saved in the model for it.
                if (textToolTabs.getSelectedTabPosition() == 0) {
                    textColorRecycler.setVisibility(View.VISIBLE);
                    outlineColorRecycler.setVisibility(View.GONE);
                    backgroundColorRecycler.setVisibility(View.GONE);
                    textColorAdapter.setSelection(styleModel.getColorPosition());
                } else if (textToolTabs.getSelectedTabPosition() == 1) {
                    textColorRecycler.setVisibility(View.GONE);
                    outlineColorRecycler.setVisibility(View.VISIBLE);
                    backgroundColorRecycler.setVisibility(View.GONE);
                    outlineColorAdapter.setSelection(styleModel.getBorderPosition());
                } else {
                    textColorRecycler.setVisibility(View.GONE);
                    outlineColorRecycler.setVisibility(View.GONE);
                    backgroundColorRecycler.setVisibility(View.VISIBLE);
                    backgroundColorAdapter.setSelection(styleModel.getBackGroundPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tabLayout) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tabLayout) {
            }
        });
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The preview follows every keystroke; the model does not store the text.
                previewText.setText(s);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before dismiss() so that onDismiss sees the result as already delivered.
                editFinished = true;
                if (editListener != null) {
                    // The text is trimmed before it is delivered; for example, "  hi " becomes
                    // "hi".
                    editListener.finishEdit(styleModel, inputEdit.getText().toString().trim());
                }
                dismiss();
            }
        });
        editToolTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tabLayout) {
                // Routes the edit-tool tab index to updatePanelVisibility (0 shows colors, any
                // other shows fonts).
                updatePanelVisibility(editToolTabs.getSelectedTabPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tabLayout) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tabLayout) {
            }
        });
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets the dialog window's enter and exit animation style.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogSlideAnimation;
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Keeps this instance, including styleModel, editListener and initialText, across
        // configuration changes, so a recreated view still has the values set by setValues.
        setRetainInstance(true);
        storeRepository = new StoreRepository(getActivity());
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // The status bar is hidden while the dialog is shown.
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View view = layoutInflater.inflate(R.layout.doodle_text_edit_dialog, container, false);
        // The color lists are built before setAdapter, which passes them to the adapters.
        textColors = utils.fetchTextStickerColor("");
        outlineColors = new ArrayList(textColors);
        // The extra leading entry shifts every outline and background index by one relative to
        // textColors.
        outlineColors.add(0, Integer.valueOf(1));
        bindViews(view);
        // Views are bound first because fetchData, setAdapter and setupListeners all use the view
        // fields.
        fetchData();
        setAdapter();
        setupListeners();
        previewText.setText(initialText);
        inputEdit.setText(initialText);
        previewText.setTextColor(styleModel.getTextColor());
        previewText.setBorderColor(styleModel.getBorderColor());
        previewText.setBackgroundColor(styleModel.getBackGroundColor());
        previewText.setTypeface(styleModel.getFontTypeFace());
        // A ready-style index of 0 or less is treated as the custom style: it is set to 0 and the
        // saved color positions are re-highlighted. For a ready style, for example index 3, the
        // text color position becomes -1 and the outline and background positions become 0 before
        // highlighting.
        if (styleModel.getReadyUseStylePosition() <= 0) {
            styleModel.setReadyUseStylePosition(0);
            styleAdapter.setSelectedPosition(styleModel.getReadyUseStylePosition());
            textColorAdapter.setSelection(styleModel.getColorPosition());
            outlineColorAdapter.setSelection(styleModel.getBorderPosition());
            backgroundColorAdapter.setSelection(styleModel.getBackGroundPosition());
        } else {
            styleModel.setColorPosition(-1);
            styleModel.setBorderPosition(0);
            styleModel.setBackGroundPosition(0);
            styleAdapter.setSelectedPosition(styleModel.getReadyUseStylePosition());
            textColorAdapter.setSelection(styleModel.getColorPosition());
            outlineColorAdapter.setSelection(styleModel.getBorderPosition());
            backgroundColorAdapter.setSelection(styleModel.getBackGroundPosition());
        }
        // "input_method" is the value of Context.INPUT_METHOD_SERVICE.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService("input_method");
        inputEdit.requestFocus();
        // Focus is requested at once, but the keyboard is shown 500 ms later through a Handler on
        // the current thread's looper.
        new Handler().postDelayed(() -> showKeyboard(), 500);
        return view;
    }

    public void onDismiss(DialogInterface dialog) {
        // A dismissal not caused by done or a configuration change runs the done handler, so the
        // listener receives the current style and trimmed text once even without tapping done.
        if (!editFinished && (getActivity() == null || !getActivity().isChangingConfigurations())) {
            // Runs the same path as a tap on done: it sets editFinished, calls the listener and
            // calls dismiss.
            doneButton.performClick();
        }
        super.onDismiss(dialog);
    }

    /**
     * Called by a FontLoadFragment when a font is tapped. It stores the typeface, its index within
     * the page and the selected tab, then clears the selection (-1) on every other page. For
     * example, tab 2 and position 4 give fontTabPosition 2 and fontPosition 4, and all other pages
     * get -1.
     */
    public void onFontClick(Typeface typeface, String name, int position) {
        styleModel.setFontTypeFace(typeface);
        styleModel.setFontPosition(position);
        styleModel.setFontTabPosition(fontCategoryTabs.getSelectedTabPosition());
        previewText.setTypeface(typeface);
        if (!(categoryPagerAdapter == null || categoryPagerAdapter.fragmentList == null || categoryPagerAdapter.fragmentList.isEmpty())) {
            for (int i = 0; i < categoryPagerAdapter.fragmentList.size(); i++) {
                if (fontCategoryTabs.getSelectedTabPosition() != i) {
                    FontLoadFragment categoryFragment = (FontLoadFragment) categoryPagerAdapter.fragmentList.get(i);
                    if (!(categoryFragment == null || categoryFragment.fontAdapter == null)) {
                        categoryFragment.fontAdapter.setSelectedItem(-1);
                    }
                }
            }
        }
    }

    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The window pans for the keyboard instead of resizing.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.transparent)));
        }
    }

    /**
     * Called by the style adapter; from here on, the adapter's model is the one shared model.
     * Style 0 selects text color position 0; any other style clears it to -1. The outline and
     * background positions always reset to 0, and then the pickers and the preview are refreshed
     * from the model.
     */
    public void onTextStyleSelect(DoodleTextStyleModel styleModel2, int position) {
        styleModel = styleModel2;
        if (position == 0) {
            styleModel2.setColorPosition(0);
        } else {
            styleModel2.setColorPosition(-1);
        }
        styleModel.setBorderPosition(0);
        styleModel.setBackGroundPosition(0);
        styleModel.setReadyUseStylePosition(position);
        textColorAdapter.setSelection(styleModel.getColorPosition());
        outlineColorAdapter.setSelection(styleModel.getBorderPosition());
        backgroundColorAdapter.setSelection(styleModel.getBackGroundPosition());
        previewText.setTextColor(styleModel.getTextColor());
        previewText.setBorderColor(styleModel.getBorderColor());
        previewText.setBackgroundColor(styleModel.getBackGroundColor());
    }

    /**
     * Stores references only; show() calls this before the dialog is added.
     */
    public void setValues(String text, DoodleTextStyleModel doodleTextStyleModel, OnEditTextListener listener) {
        initialText = text;
        styleModel = doodleTextStyleModel;
        editListener = listener;
    }

    /**
     * Receives the edited model and the trimmed text once per edit, from the done handler.
     */
    public interface OnEditTextListener {
        void finishEdit(DoodleTextStyleModel doodleTextStyleModel, String text);
    }
}
