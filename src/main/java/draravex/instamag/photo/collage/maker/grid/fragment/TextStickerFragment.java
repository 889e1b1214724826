/*
 * Runs the text sticker editing panel. A tool strip switches between the font, bubble, color,
 * style, adjust, highlight and neon panels, and every chip, toggle and slider reports the user's
 * choice through OnTextStickerOperationalListener, which the host activity supplies in onAttach.
 * Font categories come from StoreRepository's cached Font data; each category becomes one
 * FontLoadFragment page, and font picks come back through onFontClick. Bubble and style presets
 * build a fresh AddTextProperties, hand it to the listener and then call onChangeSticker, which
 * writes a property set back into every adapter, tab and slider so the panel matches the sticker.
 * The sticker and the sticker view are handed in through newInstance or the setters and are only
 * read here.
 */
package draravex.instamag.photo.collage.maker.grid.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.adapter.AddTextAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.BubbleAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.ColorPaletteAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.StyleAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.TextColorAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.TextGradientAdapter;
import draravex.instamag.photo.collage.maker.grid.collage.sticker.StickerView;
import draravex.instamag.photo.collage.maker.grid.collage.sticker.TextSticker;
import draravex.instamag.photo.collage.maker.grid.customseekbar.OnSeekBarChangeListener;
import draravex.instamag.photo.collage.maker.grid.customseekbar.SeekBar;
import draravex.instamag.photo.collage.maker.grid.databinding.FragmentTextStickerBinding;
import draravex.instamag.photo.collage.maker.grid.model.AddTextProperties;
import draravex.instamag.photo.collage.maker.grid.model.StyleModel;
import draravex.instamag.photo.collage.maker.grid.model.ToolType;
import draravex.instamag.photo.collage.maker.grid.shop.StoreRepository;
import draravex.instamag.photo.collage.maker.grid.shop.activity.CategoryShopActivity;
import draravex.instamag.photo.collage.maker.grid.shop.adapter.ShopCategoryPagerAdapter;
import draravex.instamag.photo.collage.maker.grid.shop.model.CategoryData;
import draravex.instamag.photo.collage.maker.grid.shop.model.ResourceData;
import draravex.instamag.photo.collage.maker.grid.shop.model.SubCategoryData;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

/**
 * Acts as the single OnSeekBarChangeListener for all twelve sliders and as the font listener for
 * every FontLoadFragment page it creates.
 */
public class TextStickerFragment extends Fragment implements OnSeekBarChangeListener, FontLoadFragment.onFontListener {

    /**
     * Stays null when the host context does not implement the interface; every call site checks
     * for null before calling it.
     */
    public OnTextStickerOperationalListener listener;
    /**
     * One color list backs the text, background, border, shadow and neon color adapters, so all
     * five show the same swatches in the same order. It is loaded in onCreateView before
     * initAdapters passes it on.
     */
    List textColorList = new ArrayList<>();
    public FragmentTextStickerBinding binding;
    /**
     * The five TextColorAdapter fields are separate instances over the shared textColorList, so
     * each keeps its own selection, and -1 clears it.
     */
    public TextColorAdapter textColorAdapter;
    public TextGradientAdapter textGradientAdapter;
    public TextColorAdapter backGroundColorAdapter;
    public TextColorAdapter borderColorAdapter;
    public TextColorAdapter shadowColorAdapter;
    public TextGradientAdapter bgGradientColorAdapter;
    public TextGradientAdapter borderGradientColorAdapter;
    public TextGradientAdapter neonGradientAdapter;

    public TextColorAdapter neonColorAdapter;
    public StyleAdapter styleAdapter;
    public BubbleAdapter bubbleAdapter;
    public AddTextAdapter textToolAdapter;
    public ColorPaletteAdapter colorPaletteAdapter;
    /**
     * The sticker being edited. Bubble and style picks copy its text and id into new property sets
     * and read it without a null check, so it must be set before the user can pick either.
     */
    public TextSticker textSticker;
    /**
     * Used only to hide and then restore the sticker's border and icons while the corner slider is
     * being dragged.
     */
    public StickerView stickerView;
    List colorPaletteList = new ArrayList<>();
    /**
     * Each entry is a Pair whose first and second are cast to Integer as a gradient's start and
     * end colors. The four gradient adapters share this list.
     */
    List gradientColorList = new ArrayList<>();
    List styleList = new ArrayList<>();
    List bubbleList = new ArrayList<>();
    Utils utils = new Utils();
    /**
     * Toggle flags flipped by toggleStyle, updateCase and updateAlignment. onChangeSticker tints
     * the icons from the property set and does not read or write these.
     */
    public boolean isBold = false;
    public boolean isItalic = false;
    public boolean isUnderLine = false;
    public boolean isCenterLine = false;
    public boolean isNoneCase = false;
    public boolean isUpperCase = false;
    public boolean isBothCase = false;
    public boolean isLowerCase = false;
    public boolean isAlignLeft = false;
    public boolean isAlignCenter = false;
    public boolean isAlignRight = false;
    /**
     * Built in setupFontTabs. Its fragmentList uses the same index as the font tabs and pager
     * pages, and changeTabSelection, onChangeSticker and onFontClick all rely on that.
     */
    ShopCategoryPagerAdapter fontPagerAdapter;
    /**
     * After font data arrives, this is the same list object that came from the cached
     * ResourceData, sorted in place.
     */
    List<CategoryData> categoryList = new ArrayList<>();
    /**
     * Created in onCreateView. It supplies the cached Font LiveData and, through
     * CacheResultCallback, starts a store fetch when there is no cache.
     */
    StoreRepository storeRepository;
    /**
     * The sticker and its view are stored through plain setters, not through the argument Bundle,
     * and the fragment keeps the references it is given.
     */
    public static TextStickerFragment newInstance(StickerView stickerView, TextSticker textSticker) {
        TextStickerFragment textStickerFragment = new TextStickerFragment();
        textStickerFragment.setTextSticker(textSticker);
        textStickerFragment.setStickerView(stickerView);
        return textStickerFragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, ViewGroup parent, Bundle bundle) {
        // Order matters here: binding must exist before any adapter or listener is attached, and
        // textColorList must be loaded before initAdapters passes it to five adapters.
        binding = FragmentTextStickerBinding.inflate(layoutInflater, parent, false);
        storeRepository = new StoreRepository(getActivity());
        textColorList = utils.fetchTextStickerColor("");
        initAdapters();
        fetchData();
        setupSeekBars();
        setClickListeners();
        return binding.getRoot();
    }
    /**
     * Creates every list adapter and connects each pick to the listener. Pickers in one panel keep
     * each other consistent: a solid color clears that panel's gradient selection and scrolls the
     * gradient list back to its start, and a gradient does the reverse. Background and style picks
     * also drop any bubble, and a bubble pick drops any style.
     */
    private void initAdapters() {
        // Bubble
        bubbleList = utils.getBubbleList(requireContext());
        // Position 0 is the no-bubble entry. Any other entry rebuilds the properties from defaults
        // and keeps only the text and id of the current sticker, so earlier color or style
        // settings are not carried into the bubble.
        bubbleAdapter = new BubbleAdapter(getContext(), bubbleList, (openResource, position) -> {
            AddTextProperties addTextProperties = AddTextProperties.getDefaultProperties();
            addTextProperties.setText(textSticker.getAddTextProperties().getText());
            addTextProperties.setId(textSticker.getAddTextProperties().getId());
            addTextProperties.setFontFamilyPath("file:///android_asset/" + openResource.getFontPath());
            // Bubble and style presets exclude each other, so a bubble pick resets the style
            // selection to 0 on both the adapter and the sticker.
            if (styleAdapter.getSelectionItemIndex() != 0) {
                styleAdapter.setSelectedIndex(0);
                textSticker.getAddTextProperties().setStyleIndex(0);
            }
            if (position == 0) {
                // The removal set goes out only when the sticker currently has a bubble image;
                // choosing no bubble on a plain sticker sends nothing.
                if (textSticker.getAddTextProperties().getBubbleImage() != 0) {
                    AddTextProperties addTextPropertiesRemove = AddTextProperties.getDefaultProperties();
                    addTextPropertiesRemove.setText(addTextProperties.getText());
                    addTextPropertiesRemove.setBubbleIndex(position);
                    addTextPropertiesRemove.setFontFamilyPath("");
                    addTextPropertiesRemove.setId(textSticker.getAddTextProperties().getId());
                    if (listener != null) {
                        listener.bubble(addTextPropertiesRemove, position);
                    }

                }
            } else {
                textSticker.setHighlight(false);
                addTextProperties.setTextColor(openResource.getTextColor());
                addTextProperties.setTextSize(openResource.getTextSize());
                addTextProperties.setFontName(openResource.getTypeface());
                // Text alpha is copied only when the resource opacity is exactly 100; any other
                // value keeps the default alpha.
                if (openResource.getTextOpacity() == 100) {
                    addTextProperties.setTextAlpha(openResource.getTextOpacity());
                }
                addTextProperties.setBubbleIndex(position);
                addTextProperties.setBubbleImage(openResource.getBubbleImage());
                // Resource margins are halved before use; for example, a left margin of 40 becomes
                // 20.
                addTextProperties.setBubbleMarginLeft(openResource.getBubbleMarginLeft() / 2);
                addTextProperties.setBubbleMarginTop(openResource.getBubbleMarginTop() / 2);
                addTextProperties.setBubbleMarginRight(openResource.getBubbleMarginRight() / 2);
                addTextProperties.setBubbleMarginBottom(openResource.getBubbleMarginBottom() / 2);
                addTextProperties.setShowBorder(openResource.isShowBorder());
                addTextProperties.setColorBorder(openResource.getBorderColor());
                // A border width of 0 in the resource keeps the default border size instead of
                // setting it to zero.
                if (openResource.getBorderWidth() == 0) {
                    addTextProperties.setBorderSize(addTextProperties.getBorderSize());
                } else {
                    addTextProperties.setBorderSize(openResource.getBorderWidth());
                }
                addTextProperties.setShadow(openResource.isShadow());
                addTextProperties.setColorShadow(openResource.getShadowColor());
                // When the resource has a shadow, its single shadow angle feeds both dx and dy.
                // Without a shadow, the default shadow values stay.
                if (openResource.isShadow()) {
                    addTextProperties.setShadowAlpha(openResource.getShadowOpacity());
                    addTextProperties.setDx(openResource.getShadowAngle());
                    addTextProperties.setDy(openResource.getShadowAngle());
                    addTextProperties.setShadowDistance(openResource.getShadowDistance());
                    addTextProperties.setRadius(openResource.getShadowBlur());
                } else {
                    addTextProperties.setShadowAlpha(addTextProperties.getShadowAlpha());
                    addTextProperties.setDx(addTextProperties.getDx());
                    addTextProperties.setDy(addTextProperties.getDy());
                    addTextProperties.setShadowDistance(addTextProperties.getShadowDistance());
                    addTextProperties.setRadius(addTextProperties.getRadius());
                }
                if (listener != null) {
                    listener.bubble(addTextProperties, position);
                }
                // Writes the new bubble properties back into every panel so all controls show what
                // the sticker now uses.
                onChangeSticker(addTextProperties);
            }
        });
        binding.bubbleRcv.setAdapter(bubbleAdapter);
        // Text tools
        textToolAdapter = new AddTextAdapter(getContext(), (toolType, position) -> {
            if (position == 0) {
                if (listener != null) {
                    listener.edit(true);
                }
            } else {
                getVisibilityLayouts(position);
            }
            utils.scrollToCenter(position, binding.textToolRcv);
        });
        binding.textToolRcv.setAdapter(textToolAdapter);
        // Both numbers go to the listener unchanged. The second one is the selected position,
        // which is also used to center the list.
        textColorAdapter = new TextColorAdapter(getContext(), textColorList, (index, n) -> {
            if (listener != null) {
                listener.textColor(index, n);
            }
            utils.scrollToCenter(n, binding.colorRecyclerviewText);
            // textGradientAdapter is assigned further down in this method. The lambda reads the
            // field when a click happens, and by then it has been set; the same holds for the
            // other gradient adapters used in earlier lambdas.
            textGradientAdapter.setSelection(-1);
            utils.scrollToCenter(0, binding.gradiantRecyclerviewText);
        });
        binding.colorRecyclerviewText.setAdapter(textColorAdapter);
        // Besides clearing the gradient choice, a solid background hides the none marker and
        // resets the bubble to index 0 on the adapter and the sticker.
        backGroundColorAdapter = new TextColorAdapter(getContext(), textColorList, (index, n) -> {
            if (listener != null) {
                listener.bgColor(index, n);
            }
            utils.scrollToCenter(n, binding.colorRecyclerviewBg);
            binding.borderNoneBg.setVisibility(View.GONE);
            bgGradientColorAdapter.setSelection(-1);
            utils.scrollToCenter(0, binding.gradiantRecyclerviewBg);
            if (bubbleAdapter.getSelection() != 0) {
                bubbleAdapter.setSelectedIndex(0);
                textSticker.getAddTextProperties().setBubbleIndex(0);
            }
        });
        binding.colorRecyclerviewBg.setAdapter(backGroundColorAdapter);
        borderColorAdapter = new TextColorAdapter(getContext(), textColorList, (index, n) -> {
            if (listener != null) {
                listener.borderColor(index, n);
            }
            utils.scrollToCenter(n, binding.colorRecyclerviewBorder);
            binding.borderNoneBorder.setVisibility(View.GONE);
            borderGradientColorAdapter.setSelection(-1);
            utils.scrollToCenter(0, binding.gradiantRecyclerviewBorder);
        });
        binding.colorRecyclerviewBorder.setAdapter(borderColorAdapter);
        // Shadow has only solid colors, so there is no gradient selection to clear here.
        shadowColorAdapter = new TextColorAdapter(getContext(), textColorList, (index, n) -> {
            if (listener != null) {
                listener.shadowColor(index, n);
            }
            utils.scrollToCenter(n, binding.colorRecyclerviewShadow);
            binding.borderNoneShadow.setVisibility(View.GONE);
        });
        binding.colorRecyclerviewShadow.setAdapter(shadowColorAdapter);
        gradientColorList = utils.getGradientColors();
        bgGradientColorAdapter = new TextGradientAdapter(gradientColorList, getContext(), (gradientDrawable, n) -> {
            // Unpacks the gradient pair at position n into a two-element start and end color array
            // for the listener; the other gradient lambdas do the same.
            int[] iArr = {(Integer) ((Pair) gradientColorList.get(n)).first, (Integer) ((Pair) gradientColorList.get(n)).second};
            if (listener != null) {
                listener.bgGradientColor(iArr, n);
            }
            utils.scrollToCenter(n, binding.gradiantRecyclerviewBg);
            binding.borderNoneBg.setVisibility(View.GONE);
            backGroundColorAdapter.setSelectedPosition(-1);
            utils.scrollToCenter(0, binding.colorRecyclerviewBg);
            if (bubbleAdapter.getSelection() != 0) {
                bubbleAdapter.setSelectedIndex(0);
                textSticker.getAddTextProperties().setBubbleIndex(0);
            }
        });
        binding.gradiantRecyclerviewBg.setAdapter(bgGradientColorAdapter);
        textGradientAdapter = new TextGradientAdapter(gradientColorList, getContext(), (gradientDrawable, n) -> {
            int[] iArr = {(Integer) ((Pair) gradientColorList.get(n)).first, (Integer) ((Pair) gradientColorList.get(n)).second};
            if (listener != null) {
                listener.textGradientColor(iArr, n);
            }
            utils.scrollToCenter(n, binding.gradiantRecyclerviewText);
            textColorAdapter.setSelectedPosition(-1);
            utils.scrollToCenter(0, binding.colorRecyclerviewText);
        });
        binding.gradiantRecyclerviewText.setAdapter(textGradientAdapter);
        borderGradientColorAdapter = new TextGradientAdapter(gradientColorList, getContext(), (gradientDrawable, n) -> {
            int[] iArr = {(Integer) ((Pair) gradientColorList.get(n)).first, (Integer) ((Pair) gradientColorList.get(n)).second};
            if (listener != null) {
                listener.borderGradientColor(iArr, n);
            }
            utils.scrollToCenter(n, binding.gradiantRecyclerviewBorder);
            binding.borderNoneBorder.setVisibility(View.GONE);
            borderColorAdapter.setSelectedPosition(-1);
            utils.scrollToCenter(0, binding.colorRecyclerviewBorder);
        });
        binding.gradiantRecyclerviewBorder.setAdapter(borderGradientColorAdapter);
        styleList = utils.getStyleList(getContext());
        // A style pick applies the preset and then resets the bubble selection to 0, because a
        // bubble and a style preset cannot both be active.
        styleAdapter = new StyleAdapter(styleList, getContext(), (n, styleModel) -> {
            applyTextStyle(n, styleModel);
            if (bubbleAdapter.getSelection() != 0) {
                bubbleAdapter.setSelectedIndex(0);
                textSticker.getAddTextProperties().setBubbleIndex(0);
            }
        });
        binding.styleRecyclerView.setAdapter(styleAdapter);
        colorPaletteList = utils.getColorPalette();
        // The highlight preview is recolored first. Position 0 sends null in place of a color
        // list, and any other position sends the adapter's current selected colors.
        colorPaletteAdapter = new ColorPaletteAdapter(colorPaletteList, getContext(), n -> {
            setSpannableText(colorPaletteAdapter.getSelectColorList());
            if (n == 0) {
                if (listener != null) {
                    listener.colorPalette(n, null);
                }
            } else if (listener != null) {
                listener.colorPalette(n, colorPaletteAdapter.getSelectColorList());
            }
            utils.scrollToCenter(n, binding.colorPaletteRecyclerView);
        });
        binding.colorPaletteRecyclerView.setAdapter(colorPaletteAdapter);
        // The second lambda argument is used as the list position: it is the one centered in the
        // neon color list.
        neonColorAdapter = new TextColorAdapter(getContext(), textColorList, (n, colorType) -> {
            if (listener != null) {
                listener.neonColor(n, colorType);
            }
            utils.scrollToCenter(colorType, binding.neonColorRcv);
            binding.borderNoneNeon.setVisibility(View.GONE);
            neonGradientAdapter.setSelection(-1);
            utils.scrollToCenter(0, binding.neonGradiantRcv);
        });
        binding.neonColorRcv.setAdapter(neonColorAdapter);
        neonGradientAdapter = new TextGradientAdapter(gradientColorList, getContext(), (gradientDrawable, n) -> {
            int[] iArr = {(Integer) ((Pair) gradientColorList.get(n)).first, (Integer) ((Pair) gradientColorList.get(n)).second};
            if (listener != null) {
                listener.neonGradientColor(iArr, n);
            }
            utils.scrollToCenter(n, binding.neonGradiantRcv);
            binding.borderNoneNeon.setVisibility(View.GONE);
            neonColorAdapter.setSelectedPosition(-1);
            utils.scrollToCenter(0, binding.neonColorRcv);
        });
        binding.neonGradiantRcv.setAdapter(neonGradientAdapter);

    }

    /**
     * Flips one flag, sends the new state to the listener, and tints the matching icon with the
     * accent color while the style is on or with filter color 0 while it is off. CENTER_LINE is
     * shown on the ivNone icon, and any other tool type changes nothing.
     */
    private void toggleStyle(ToolType style) {
        switch (style) {
            case BOLD:
                isBold = !isBold;
                if (listener != null) {
                    listener.bold(isBold);
                }
                binding.ivBold.setColorFilter(isBold ? R() : 0);
                break;
            case UNDERLINE:
                isUnderLine = !isUnderLine;
                if (listener != null) {
                    listener.underLine(isUnderLine);
                }
                binding.ivUnderline.setColorFilter(isUnderLine ? R() : 0);
                break;
            case ITALIC:
                isItalic = !isItalic;
                if (listener != null) {
                    listener.italic(isItalic);
                }
                binding.ivItalic.setColorFilter(isItalic ? R() : 0);
                break;
            case CENTER_LINE:
                isCenterLine = !isCenterLine;
                if (listener != null) {
                    listener.centerLine(isCenterLine);
                }
                binding.ivNone.setColorFilter(isCenterLine ? R() : 0);
                break;
        }

    }

    /**
     * Sends all twelve sliders to this fragment's onProgressChanged and writes each starting value
     * into its label, because no change event has fired yet.
     */
    private void setupSeekBars() {
        binding.seekbarOpacity.setOnSeekBarChangeListener(this);
        binding.seekbarOpacityBg.setOnSeekBarChangeListener(this);
        binding.seekbarCorner.setOnSeekBarChangeListener(this);
        binding.seekbarStroke.setOnSeekBarChangeListener(this);
        binding.seekbarShadowOpacity.setOnSeekBarChangeListener(this);
        binding.seekbarBlur.setOnSeekBarChangeListener(this);
        binding.seekbarDistance.setOnSeekBarChangeListener(this);
        binding.seekbarAngle.setOnSeekBarChangeListener(this);
        binding.seekbarStickerSize.setOnSeekBarChangeListener(this);
        binding.seekbarSpacing.setOnSeekBarChangeListener(this);
        binding.seekbarLineSpacing.setOnSeekBarChangeListener(this);
        binding.seekbarNeonBlur.setOnSeekBarChangeListener(this);
        binding.seekbarOpacityTxt.setText(String.valueOf(binding.seekbarOpacity.getProgress()));
        binding.seekbarOpacityBgTxt.setText(String.valueOf(binding.seekbarOpacityBg.getProgress()));
        binding.seekbarCornerTxt.setText(String.valueOf(binding.seekbarCorner.getProgress()));
        binding.seekbarStrokeTxt.setText(String.valueOf(binding.seekbarStroke.getProgress()));
        binding.seekbarOpacityShadowTxt.setText(String.valueOf(binding.seekbarShadowOpacity.getProgress()));
        binding.seekbarBlurTxt.setText(String.valueOf(binding.seekbarBlur.getProgress()));
        binding.seekbarDistanceTxt.setText(String.valueOf(binding.seekbarDistance.getProgress()));
        binding.seekbarAngleTxt.setText(String.valueOf(binding.seekbarAngle.getProgress()));
        binding.txtStickerSize.setText(String.valueOf(binding.seekbarStickerSize.getProgress()));
        binding.txtSpacing.setText(String.valueOf(binding.seekbarSpacing.getProgress()));
        binding.txtLineSpacing.setText(String.valueOf(binding.seekbarLineSpacing.getProgress()));
        binding.neonRadiusTxt.setText(String.valueOf(binding.seekbarNeonBlur.getProgress()));
    }

    /**
     * Two paths reach handleFontData: the cached LiveData observed here, and CacheResultCallback,
     * which either observes the cache again or starts a store fetch. Both observers are tied to
     * the fragment view's lifecycle.
     */
    private void fetchData() {
        storeRepository.getCachedByResourceName("Font").observe(getViewLifecycleOwner(), resourceData -> applyFontData(this, resourceData));
        // The callback may attach a second observer to the same LiveData, so handleFontData can
        // run more than once for one emission.
        storeRepository.isCacheAvailable(new CacheResultCallback(this));
    }

    /**
     * Static entry point that lets CachedDataObserver and the lambda in fetchData reach the
     * private handleFontData.
     */
    static void applyFontData(TextStickerFragment fragment, ResourceData fontData) {
        fragment.handleFontData(fontData);
    }

    /**
     * Can run many times, once per emission and per observer, so tabs are built only while the tab
     * layout has none; later emissions only replace the list and adjust visibility. A null result
     * or an empty category list hides the font container and leaves any existing tabs in place.
     */
    private void handleFontData(ResourceData fontData) {
        if (fontData != null) {
            List<CategoryData> categoryDataList = fontData.getCategoriesDataList();
            if (categoryDataList != null && !categoryDataList.isEmpty()) {
                // categoryList now refers to the same list held by fontData, so the sort below
                // reorders that list in place.
                categoryList = categoryDataList;
                // "Simple" category goes first
                categoryList.sort((o1, o2) -> {
                    // Returns -1 when the first name is Simple, ignoring case, and 1 when only the
                    // second is; every other pair compares as equal.
                    if (o1.getName().equalsIgnoreCase("Simple")) {
                        return -1;
                    }
                    if (o2.getName().equalsIgnoreCase("Simple")) {
                        return 1;
                    }
                    return 0;
                });
                // A non-empty result replaces the no-data text with the font container.
                binding.tvNoDataFound.setVisibility(View.GONE);
                binding.llFontContain.setVisibility(View.VISIBLE);
                if (isAdded()) {
                    if (binding.fontCategoryTab.getTabCount() == 0) {
                        setupFontTabs(categoryList);
                    }

                }
            } else {
                binding.llFontContain.setVisibility(View.VISIBLE);
                binding.llFontContain.setVisibility(View.GONE);
            }
        } else {
            binding.llFontContain.setVisibility(View.VISIBLE);
            binding.llFontContain.setVisibility(View.GONE);
        }
    }

    /**
     * Adds one FontLoadFragment per category in list order, each with this fragment as its font
     * listener, so a pager position, a tab position and a fragmentList index all point to the same
     * category. The first tab is the default selection.
     */
    private void setupFontTabs(List<CategoryData> categoryDataList) {
        fontPagerAdapter = new ShopCategoryPagerAdapter(requireActivity());
        int tabSelectedPos = 0;
        if (categoryDataList != null) {
            for (int i = 0; i < categoryDataList.size(); i++) {
                if (categoryDataList.get(i).getName().equalsIgnoreCase("")) {
                    tabSelectedPos = i;
                }
                FontLoadFragment fragment = FontLoadFragment.newInstance(categoryDataList.get(i).getSubcategoriesDataList(), null, this);
                fontPagerAdapter.addFragment(fragment, categoryDataList.get(i).getName());
            }
        }
        binding.fontViewPager.setAdapter(fontPagerAdapter);
        // attach creates the tabs from the adapter, so custom tab views can be set only after this
        // call. The loop below assumes there is exactly one tab per category.
        new TabLayoutMediator(binding.fontCategoryTab, binding.fontViewPager,
                (tab, position) -> {
                    configureTab(tab, position);
                }).attach();
        // Once attached, the pager and tabs move together, so setting the page here also moves the
        // tab.
        binding.fontViewPager.setCurrentItem(tabSelectedPos);
        for (int tab = 0; tab < binding.fontCategoryTab.getTabCount(); tab++) {
            TabLayout.Tab tabs = binding.fontCategoryTab.getTabAt(tab);
            if (tabs != null) {
                tabs.setCustomView(createTabView(categoryDataList.get(tab).getName())); // Use custom layout
            }
        }
        binding.tvNoDataFound.setVisibility(View.GONE);
        // The listener is registered before selectTab so the first tab gets the highlighted look.
        // Selecting a tab that is already selected goes to onTabReselected, which applies the same
        // styling.
        binding.fontCategoryTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Find the TextView inside the custom view of the selected tab
                TextView tabTextView = tab.getCustomView().findViewById(R.id.tvFont); // Ensure TextView ID matches

                // Update the TextView style for the selected tab
                tabTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.newFooter)); // Highlighted color
                tabTextView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_save_btn));
                tabTextView.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.drawableIconColor)));

            }


            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Find the TextView inside the custom view of the selected tab
                TextView tabTextView = tab.getCustomView().findViewById(R.id.tvFont); // Ensure TextView ID matches

                // Update the TextView style for the selected tab
                tabTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.newFooter)); // Highlighted color
                tabTextView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_save_btn));
                tabTextView.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.drawableIconColor)));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Find the TextView inside the custom view of the unselected tab
                TextView tabTextView = tab.getCustomView().findViewById(R.id.tvFont); // Ensure TextView ID matches

                // Update the TextView style for the unselected tab
                tabTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.subFontColor));
                tabTextView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_save_btn));
                tabTextView.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.newFooter)));
            }

        });
        binding.fontCategoryTab.selectTab(binding.fontCategoryTab.getTabAt(tabSelectedPos), true);

        // Allows the pager to keep every category page alive rather than only the pages next to
        // the current one.
        binding.fontViewPager.setOffscreenPageLimit(categoryDataList.size());

    }

    /**
     * Called by TabLayoutMediator for each tab while it attaches; the custom view set later covers
     * this text.
     */
    private void configureTab(TabLayout.Tab tab, int position) {
        tab.setText(fontPagerAdapter.getPageTitle(position));
    }

    /**
     * Inflates the view without a parent. tvFont is required because the tab listeners look it up
     * on every selection change, so a layout without it fails here straight away.
     */
    private View createTabView(String tabTitle) {
        // Inflate custom layout
        View tabView = LayoutInflater.from(getContext()).inflate(R.layout.text_custom_tab, null);

        // Set the tab title text
        TextView tabTextView = tabView.findViewById(R.id.tvFont); // Make sure this ID matches your layout
        if (tabTextView != null) {
            tabTextView.setText(tabTitle);
        } else {
            throw new NullPointerException("TextView with ID tabTextView not found in custom_tab layout.");
        }

        // Return the inflated view
        return tabView;
    }

    /**
     * Builds a style preset from defaults, taking only the text, the id and the preset's asset
     * font path. Index 0 is the plain entry: it keeps the current font name, notifies the listener
     * and does not resync the controls. Any other index turns bold on only for index 13, forces
     * text alpha to 255 and clears all bubble fields. It then fills the background, border,
     * shadow, neon and per-letter colors from the model, notifies the listener and calls
     * onChangeSticker.
     */
    public void applyTextStyle(int i, StyleModel styleModel) {
        AddTextProperties addTextProperties = AddTextProperties.getDefaultProperties();
        addTextProperties.setText(textSticker.getAddTextProperties().getText());
        addTextProperties.setId(textSticker.getAddTextProperties().getId());
        addTextProperties.setFontFamilyPath("file:///android_asset/" + styleModel.getFontPath());
        if (i == 0) {
            addTextProperties.setFontName(textSticker.getAddTextProperties().getFontName());
            if (listener != null) {
                listener.style(addTextProperties, i);
            }
        } else {
            if (textSticker != null) {
                addTextProperties.setTextSize(textSticker.getAddTextProperties().getTextSize());
            }
            addTextProperties.setBold(i == 13);
            addTextProperties.setStyleIndex(i);
            addTextProperties.setFontName(styleModel.getTypeface());
            addTextProperties.setTextAlpha(255);
            // A gradient model takes precedence over a solid text color. If the model has neither,
            // the default text color stays.
            if (styleModel.isGradient()) {
                textSticker.setHighlight(false);
                addTextProperties.setTextGradient(true);
                addTextProperties.setHasPerLetterColors(false);
                // Gradient text turns off the background gradient flag and drops per-letter
                // colors; text color index -1 and color 0 leave no solid color selected.
                addTextProperties.setSetBGGradient(false);
                addTextProperties.setGradientColors(new int[]{styleModel.getTextStartGradientColor(), styleModel.getTextEndGradientColor()}, styleModel.getGradientAngleText());
                addTextProperties.setTextColorIndex(-1);
                addTextProperties.setTextColor(0);
            } else if (styleModel.getTextColor() != 0) {
                addTextProperties.setTextGradient(false);
                addTextProperties.setTextColor(styleModel.getTextColor());
                addTextProperties.setGradientColors(null, 0.0f);
            }

            addTextProperties.setBubbleBackgroundEnabled(false);
            addTextProperties.setBubbleImage(0);
            addTextProperties.setBubbleMarginLeft(0);
            addTextProperties.setBubbleMarginTop(0);
            addTextProperties.setBubbleMarginRight(0);
            addTextProperties.setBubbleMarginBottom(0);

            addTextProperties.setShowBackground(styleModel.isBackground());
            addTextProperties.setSetBGGradient(styleModel.isBackGroundGradient());
            // A background opacity of 0 in the model is treated as fully opaque: 0 becomes 255,
            // while 128 stays 128.
            if (styleModel.getOpacityBackground() == 0) {
                addTextProperties.setBackgroundAlpha(255);
            } else {
                addTextProperties.setBackgroundAlpha(styleModel.getOpacityBackground());
            }
            addTextProperties.setBackgroundBorder(styleModel.getCornerBackground());
            // A solid background color takes precedence over a background gradient. If the model
            // has neither, the background is switched off with no color or gradient.
            if (styleModel.getColorBackground() != 0) {
                addTextProperties.setSetBGGradient(false);
                addTextProperties.setBackgroundColor(styleModel.getColorBackground());
                addTextProperties.setGradientBackgroundColor(null, 0);
                addTextProperties.setShowBackground(true);
            } else if (styleModel.isBackGroundGradient()) {
                addTextProperties.setSetBGGradient(true);
                addTextProperties.setShowBackground(true);
                addTextProperties.setBackgroundColor(0);
                addTextProperties.setGradientBackgroundColor(new int[]{styleModel.getBgStartGradientColor(), styleModel.getBgEndGradientColor()}, styleModel.getGradientAngleBackground());
            } else {
                addTextProperties.setShowBackground(false);
                addTextProperties.setBackgroundColor(0);
                addTextProperties.setGradientBackgroundColor(null, 0);
            }
            addTextProperties.setShowBorder(styleModel.isBorder());
            addTextProperties.setColorBorder(styleModel.getColorBorder());
            // Border size is fixed at 80 for every style, whatever the model holds.
            addTextProperties.setBorderSize(80);
            addTextProperties.setBorderGradient(styleModel.isBorderGradient());

            addTextProperties.setBorderGradient(styleModel.isBorderGradient());
            // A gradient border clears the solid border color and sets its index to -1; otherwise
            // the model's solid border color is applied.
            if (styleModel.isBorderGradient()) {
                addTextProperties.setSetBGGradient(false);
                addTextProperties.setBorderGradient(true);
                addTextProperties.setBorderColorIndex(-1);
                addTextProperties.setGradientBorderColor((new int[]{styleModel.getBorderStartGradientColor(), styleModel.getBorderEndGradientColor()}), styleModel.getGradientAngleBorder());
                addTextProperties.setColorBorder(0);
            } else {
                addTextProperties.setColorBorder(styleModel.getColorBorder());
            }
            // If the model has no shadow, the shadow fields keep their default values.
            if (styleModel.isShadow()) {
                addTextProperties.setShadowAlpha(styleModel.getOpacityShadow());
                addTextProperties.setColorShadow(styleModel.getColorShadow());
                addTextProperties.setShadow(styleModel.isShadow());
                addTextProperties.setRadius(styleModel.getBlurShadow());
                addTextProperties.setDx(styleModel.getAngleShadow());
                addTextProperties.setDy(styleModel.getAngleShadow());
                addTextProperties.setShadowDistance(styleModel.getDistanceShadow());
            } else {
                addTextProperties.setShadowAlpha(addTextProperties.getShadowAlpha());
                addTextProperties.setColorShadow(addTextProperties.getColorShadow());
                addTextProperties.setShadow(addTextProperties.isShadow());
                addTextProperties.setRadius(addTextProperties.getRadius());
                addTextProperties.setDx(addTextProperties.getDx());
                addTextProperties.setDy(addTextProperties.getDy());
                addTextProperties.setShadowDistance(addTextProperties.getShadowDistance());
            }
            // Neon colors are set only when the model enables neon. Below, a neon radius of 0 in
            // the model keeps the default radius.
            addTextProperties.setNeonEnabled(styleModel.isNeon());
            if (styleModel.isNeon()) {
                if (styleModel.isNeonGradient()) {
                    addTextProperties.setNeonGradient(true);
                    addTextProperties.setGradientNeonColor((new int[]{styleModel.getNeonStartGradientColor(), styleModel.getNeonEndGradientColor()}), styleModel.getGradientAngleNeon());
                } else {
                    addTextProperties.setNeonGradient(false);
                    addTextProperties.setNeonColor(styleModel.getColorNeon());
                    addTextProperties.setGradientNeonColor(null, 0.0f);
                }
            }
            if (styleModel.getRadiusNeon() == 0) {
                addTextProperties.setNeonRadius(addTextProperties.getNeonRadius());
            } else {
                addTextProperties.setNeonRadius(styleModel.getRadiusNeon());
            }
            // Highlight styles supply one color list that is applied letter by letter; other
            // styles clear that list.
            if (styleModel.isHighlight()) {
                addTextProperties.setHasPerLetterColors(true);
                addTextProperties.setEachTextColorList(styleModel.getHighlightColorList());
            } else {
                addTextProperties.setHasPerLetterColors(false);
                addTextProperties.setEachTextColorList(null);
            }
            if (listener != null) {
                listener.style(addTextProperties, i);
            }
            onChangeSticker(addTextProperties);
        }
    }

    /**
     * Moves the font pager to the named category and clicks the named font inside it, matching
     * both names while ignoring case. It stops if the category is unknown or has no fonts. An
     * unknown font name still reaches triggerItemClick, as -1.
     */
    public void changeTabSelection(String categoryName, String fontName) {
        if (categoryList != null && !categoryList.isEmpty()) {
            int selectedCategoryIndex = IntStream.range(0, categoryList.size()).filter(i -> categoryName.equalsIgnoreCase(categoryList.get(i).getName())).findFirst().orElse(-1);
            if (selectedCategoryIndex == -1) return; // Category not found
            List<SubCategoryData> subCategoryListArray = categoryList.get(selectedCategoryIndex).getSubcategoriesDataList();
            if (subCategoryListArray == null || subCategoryListArray.isEmpty()) return;
            int selectedSubCategoryIndex = IntStream.range(0, subCategoryListArray.size()).filter(i -> fontName.equalsIgnoreCase(subCategoryListArray.get(i).getTitle())).findFirst().orElse(-1);
            // Update the ViewPager and adapter
            binding.fontViewPager.setCurrentItem(selectedCategoryIndex);
            // The current item was just set, so this is the page for selectedCategoryIndex.
            // fragmentList indexes match pager positions because setupFontTabs adds the pages in
            // category order.
            FontLoadFragment fontLoadFragment = (FontLoadFragment) fontPagerAdapter.fragmentList.get(binding.fontViewPager.getCurrentItem());
            if (fontLoadFragment != null && fontLoadFragment.fontAdapter != null) {
                // Call triggerItemClick with the found index (or -1 if not found)
                fontLoadFragment.fontAdapter.triggerItemClick(selectedSubCategoryIndex);
            }
        }
    }


    /**
     * Maps the stored alignment to an icon: text start is left, center is center and text end is
     * right. Any other value leaves all three in the normal icon color.
     */
    public void getAlignSelection(int index) {
        // All three icons are reset first, so at most one ends up accented.
        binding.ivAlignLeft.setColorFilter(ContextCompat.getColor(requireContext(), R.color.drawableIconColor));
        binding.ivAlignCenter.setColorFilter(ContextCompat.getColor(requireContext(), R.color.drawableIconColor));
        binding.ivAlignRight.setColorFilter(ContextCompat.getColor(requireContext(), R.color.drawableIconColor));
        if (index == View.TEXT_ALIGNMENT_TEXT_START) {
            binding.ivAlignLeft.setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorAccent));
        } else if (index == View.TEXT_ALIGNMENT_CENTER) {
            binding.ivAlignCenter.setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorAccent));
        } else if (index == View.TEXT_ALIGNMENT_TEXT_END) {
            binding.ivAlignRight.setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorAccent));

        }
    }
    /**
     * Makes one list of a color and gradient pair the visible one. Its label gets fontColor and
     * the vector drawable below its text; the other label loses both, and its list is hidden.
     * Callers pass the pair in either order to switch between the two.
     */
    public void getColorType(RecyclerView listVisibleColor, RecyclerView listHideColor, TextView visibleColor, TextView hideColor) {
        visibleColor.setTextColor(requireContext().getColor(R.color.fontColor));
        visibleColor.setCompoundDrawablesWithIntrinsicBounds(null, null, null, requireContext().getDrawable(R.drawable.vector));
        listVisibleColor.setVisibility(View.VISIBLE);
        hideColor.setTextColor(requireContext().getColor(R.color.subFontColor));
        hideColor.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        listHideColor.setVisibility(View.GONE);
    }
    /**
     * Hides the four color sections and unmarks their labels, then shows one: 0 is text, 1
     * background, 2 border and 3 shadow. Any other value also shows text, through the shared
     * default case.
     */
    public void getVisibilityColorLayout(int selectTab) {
        binding.textColorLL.setVisibility(View.GONE);
        binding.bgColorLL.setVisibility(View.GONE);
        binding.borderColorLL.setVisibility(View.GONE);
        binding.shadowColorLL.setVisibility(View.GONE);
        int selectColor = requireContext().getColor(R.color.newSubFooter);
        int unselectColor = requireContext().getColor(R.color.subFontColor);
        binding.text.setTextColor(unselectColor);
        binding.text.setBackgroundResource(0);
        binding.background.setTextColor(unselectColor);
        binding.background.setBackgroundResource(0);
        binding.border.setTextColor(unselectColor);
        binding.border.setBackgroundResource(0);
        binding.shadow.setTextColor(unselectColor);
        binding.shadow.setBackgroundResource(0);
        switch (selectTab) {
            case 0:
            default:
                binding.text.setTextColor(selectColor);
                binding.text.setBackgroundResource(R.drawable.bg_save_btn);
                binding.textColorLL.setVisibility(View.VISIBLE);
                break;
            case 1:
                binding.background.setTextColor(selectColor);
                binding.background.setBackgroundResource(R.drawable.bg_save_btn);
                binding.bgColorLL.setVisibility(View.VISIBLE);
                break;
            case 2:
                binding.border.setTextColor(selectColor);
                binding.border.setBackgroundResource(R.drawable.bg_save_btn);
                binding.borderColorLL.setVisibility(View.VISIBLE);
                break;
            case 3:
                binding.shadow.setTextColor(selectColor);
                binding.shadow.setBackgroundResource(R.drawable.bg_save_btn);
                binding.shadowColorLL.setVisibility(View.VISIBLE);
                break;

        }

    }

    /**
     * Hides all seven tool panels, marks the tool in the strip, then shows one: 1 font, 2 bubble,
     * 3 color (reset to its text section), 4 style, 5 adjust, 6 highlight, 7 neon. Any other
     * value, including 0, leaves every panel hidden.
     */
    public void getVisibilityLayouts(int selectTool) {
        binding.fontRcv.setVisibility(View.GONE);
        binding.bubbleRcv.setVisibility(View.GONE);
        binding.colorRl.setVisibility(View.GONE);
        binding.styleRecyclerView.setVisibility(View.GONE);
        binding.adjustRL.setVisibility(View.GONE);
        binding.highLightRL.setVisibility(View.GONE);
        binding.neonRL.setVisibility(View.GONE);
        textToolAdapter.setSelectedItem(selectTool);
        switch (selectTool) {
            case 1:
                binding.fontRcv.setVisibility(View.VISIBLE);
                break;
            case 2:
                binding.bubbleRcv.setVisibility(View.VISIBLE);
                break;
            case 3:
                binding.colorRl.setVisibility(View.VISIBLE);
                getVisibilityColorLayout(0);
                break;
            case 4:
                binding.styleRecyclerView.setVisibility(View.VISIBLE);
                break;
            case 5:
                binding.adjustRL.setVisibility(View.VISIBLE);
                break;
            case 6:
                binding.highLightRL.setVisibility(View.VISIBLE);
                break;
            case 7:
                binding.neonRL.setVisibility(View.VISIBLE);
                break;

        }
    }

    /**
     * Gives each button its own handler. The four case icons share updateCase, the three alignment
     * icons share updateAlignment, and the four style icons share toggleStyle.
     */
    private void setClickListeners() {
        binding.ivFontStore.setOnClickListener(view -> onFontStoreClick(view));
        binding.text.setOnClickListener(view -> onTextClick(view));
        binding.background.setOnClickListener(view -> onBackgroundClick(view));
        binding.border.setOnClickListener(view -> onBorderClick(view));
        binding.shadow.setOnClickListener(view -> onShadowClick(view));
        binding.color.setOnClickListener(view -> onColorClick(view));
        binding.gradient.setOnClickListener(view -> onGradientClick(view));
        binding.colorBg.setOnClickListener(view -> onColorBgClick(view));
        binding.gradientBg.setOnClickListener(view -> onGradientBgClick(view));
        binding.colorBorder.setOnClickListener(view -> onColorBorderClick(view));
        binding.gradientBorder.setOnClickListener(view -> onGradientBorderClick(view));
        binding.neonColor.setOnClickListener(view -> onNeonColorClick(view));
        binding.neonGradient.setOnClickListener(view -> onNeonGradientClick(view));
        binding.noneColorBg.setOnClickListener(view -> onNoneColorBgClick(view));
        binding.noneColorShadow.setOnClickListener(view -> onNoneColorShadowClick(view));
        binding.noneColorBorder.setOnClickListener(view -> onNoneColorBorderClick(view));
        binding.noneColorNeon.setOnClickListener(view -> onNoneColorNeonClick(view));
        binding.ivBold.setOnClickListener(view -> onBoldClick(view));
        binding.ivUnderline.setOnClickListener(view -> onUnderlineClick(view));
        binding.ivItalic.setOnClickListener(view -> onItalicClick(view));
        binding.ivNone.setOnClickListener(view -> onCenterLineClick(view));
        binding.ivNoneCase.setOnClickListener(view -> onNoneCaseClick(view));
        binding.ivUpperCase.setOnClickListener(view -> onUpperCaseClick(view));
        binding.ivBothCase.setOnClickListener(view -> onBothCaseClick(view));
        binding.ivLowerCase.setOnClickListener(view -> onLowerCaseClick(view));
        binding.ivAlignLeft.setOnClickListener(view -> onAlignLeftClick(view));
        binding.ivAlignCenter.setOnClickListener(view -> onAlignCenterClick(view));
        binding.ivAlignRight.setOnClickListener(view -> onAlignRightClick(view));
        binding.ivTextDone.setOnClickListener(view -> onTextDoneClick(view));
    }


    /**
     * The shop activity sends its pick back to onActivityResult under this request code.
     */
    private void onFontStoreClick(View view) {
        Intent intent = new Intent(getContext(), CategoryShopActivity.class);
        intent.putExtra("type", "Font");
        startActivityForResult(intent, Constants.FONT_REQUEST_CODE);
    }

    private void onTextClick(View view) {
        getVisibilityColorLayout(0);
    }

    private void onBackgroundClick(View view) {
        getVisibilityColorLayout(1);
    }

    private void onBorderClick(View view) {
        getVisibilityColorLayout(2);
    }

    private void onShadowClick(View view) {
        getVisibilityColorLayout(3);
    }

    private void onColorClick(View view) {
        getColorType(binding.colorRecyclerviewText, binding.gradiantRecyclerviewText, binding.color, binding.gradient);
    }

    private void onGradientClick(View view) {
        getColorType(binding.gradiantRecyclerviewText, binding.colorRecyclerviewText, binding.gradient, binding.color);
    }

    private void onColorBgClick(View view) {
        getColorType(binding.colorRecyclerviewBg, binding.gradiantRecyclerviewBg, binding.colorBg, binding.gradientBg);
    }

    private void onGradientBgClick(View view) {
        getColorType(binding.gradiantRecyclerviewBg, binding.colorRecyclerviewBg, binding.gradientBg, binding.colorBg);
    }

    private void onColorBorderClick(View view) {
        getColorType(binding.colorRecyclerviewBorder, binding.gradiantRecyclerviewBorder, binding.colorBorder, binding.gradientBorder);
    }

    private void onGradientBorderClick(View view) {
        getColorType(binding.gradiantRecyclerviewBorder, binding.colorRecyclerviewBorder, binding.gradientBorder, binding.colorBorder);
    }

    private void onNeonColorClick(View view) {
        getColorType(binding.neonColorRcv, binding.neonGradiantRcv, binding.neonColor, binding.neonGradient);
    }

    private void onNeonGradientClick(View view) {
        getColorType(binding.neonGradiantRcv, binding.neonColorRcv, binding.neonGradient, binding.neonColor);
    }

    /**
     * Clearing the background sends color 0 with index -1 and a null gradient with index -1, so
     * both kinds are dropped. Both lists then lose their selection and scroll to the start, and
     * the none marker appears; border and neon clear the same way.
     */
    private void onNoneColorBgClick(View view) {
        if (listener != null) {
            listener.bgColor(0, -1);
            listener.bgGradientColor(null, -1);
        }
        backGroundColorAdapter.setSelectedPosition(-1);
        bgGradientColorAdapter.setSelection(-1);
        binding.colorRecyclerviewBg.scrollToPosition(0);
        binding.gradiantRecyclerviewBg.scrollToPosition(0);
        binding.borderNoneBg.setVisibility(View.VISIBLE);
    }

    /**
     * Shadow has no gradient list, so a single listener call clears it.
     */
    private void onNoneColorShadowClick(View view) {
        if (listener != null) {
            listener.shadowColor(0, -1);
        }
        shadowColorAdapter.setSelectedPosition(-1);
        binding.colorRecyclerviewShadow.scrollToPosition(0);
        binding.borderNoneShadow.setVisibility(View.VISIBLE);
    }

    private void onNoneColorBorderClick(View view) {
        if (listener != null) {
            listener.borderColor(0, -1);
            listener.borderGradientColor(null, -1);
        }
        borderColorAdapter.setSelectedPosition(-1);
        borderGradientColorAdapter.setSelection(-1);
        binding.colorRecyclerviewBorder.scrollToPosition(0);
        binding.gradiantRecyclerviewBorder.scrollToPosition(0);
        binding.borderNoneBorder.setVisibility(View.VISIBLE);
    }

    private void onNoneColorNeonClick(View view) {
        if (listener != null) {
            listener.neonColor(0, -1);
            listener.neonGradientColor(null, -1);
        }
        neonColorAdapter.setSelectedPosition(-1);
        neonGradientAdapter.setSelection(-1);
        binding.neonColorRcv.scrollToPosition(0);
        binding.neonGradiantRcv.scrollToPosition(0);
        binding.borderNoneNeon.setVisibility(View.VISIBLE);
    }

    private void onBoldClick(View view) {
        toggleStyle(ToolType.BOLD);
    }

    private void onUnderlineClick(View view) {
        toggleStyle(ToolType.UNDERLINE);
    }

    private void onItalicClick(View view) {
        toggleStyle(ToolType.ITALIC);
    }

    private void onCenterLineClick(View view) {
        toggleStyle(ToolType.CENTER_LINE);
    }

    private void onNoneCaseClick(View view) {
        updateCase(ToolType.NONE);
    }

    /**
     * Each click sets the clicked case to the opposite of its previous state and the other three
     * to false. For example, with upper on, tapping lower turns lower on and upper off, and
     * tapping lower again leaves all four off. All four states are sent to the listener every
     * time.
     */
    private void updateCase(ToolType type) {
        // Toggle the cases: ensure only one is selected at a time
        isNoneCase = (type == ToolType.NONE) && !isNoneCase;
        isUpperCase = (type == ToolType.UPPER) && !isUpperCase;
        isBothCase = (type == ToolType.BOTH) && !isBothCase;
        isLowerCase = (type == ToolType.LOWER) && !isLowerCase;

        // Update UI to show the selected state
        binding.ivNoneCase.setColorFilter(isNoneCase ? R() : requireContext().getColor(R.color.drawableIconColor));
        binding.ivUpperCase.setColorFilter(isUpperCase ? R() : requireContext().getColor(R.color.drawableIconColor));
        binding.ivBothCase.setColorFilter(isBothCase ? R() : requireContext().getColor(R.color.drawableIconColor));
        binding.ivLowerCase.setColorFilter(isLowerCase ? R() : requireContext().getColor(R.color.drawableIconColor));

        // Notify listener with the updated state
        if (listener != null) {
            listener.noneCase(isNoneCase);
            listener.upperCase(isUpperCase);
            listener.bothCase(isBothCase);
            listener.lowerCase(isLowerCase);
        }
    }

    private void onUpperCaseClick(View view) {
        updateCase(ToolType.UPPER);
    }

    private void onBothCaseClick(View view) {
        updateCase(ToolType.BOTH);
    }

    private void onLowerCaseClick(View view) {
        updateCase(ToolType.LOWER);
    }

    private void onAlignLeftClick(View view) {
        updateAlignment(ToolType.LEFT);
    }

    /**
     * Uses the same exclusive toggle as updateCase. When a click turns the active alignment off,
     * all three flags are false and the listener is told center. For example, tapping left twice
     * sends left and then center.
     */
    private void updateAlignment(ToolType alignType) {
        // Toggle the alignment: ensure only one is selected at a time
        isAlignLeft = (alignType == ToolType.LEFT) && !isAlignLeft;
        isAlignCenter = (alignType == ToolType.CENTER) && !isAlignCenter;
        isAlignRight = (alignType == ToolType.RIGHT) && !isAlignRight;


        // Update UI to show the selected state
        binding.ivAlignLeft.setColorFilter(isAlignLeft ? R() : ContextCompat.getColor(getContext(), R.color.drawableIconColor));
        binding.ivAlignCenter.setColorFilter(isAlignCenter ? R() : ContextCompat.getColor(getContext(), R.color.drawableIconColor));
        binding.ivAlignRight.setColorFilter(isAlignRight ? R() : ContextCompat.getColor(getContext(), R.color.drawableIconColor));


        // Notify listener with the updated state
        if (listener == null) return;
        if (isAlignLeft) {
            if (listener != null) {
                listener.left();
            }
        } else if (isAlignCenter) {
            listener.center();
        } else if (isAlignRight) {
            listener.right();
        } else {
            listener.center();
        }
    }

    private void onAlignCenterClick(View view) {
        updateAlignment(ToolType.CENTER);
    }

    private void onAlignRightClick(View view) {
        updateAlignment(ToolType.RIGHT);
    }

    private void onTextDoneClick(View view) {
        if (listener != null) {
            listener.textDone();
        }
    }

    /**
     * Returns the accent color that marks a selected toggle icon. It is resolved on every call, so
     * the fragment must be attached.
     */
    private int R() {
        return ContextCompat.getColor(requireContext(), R.color.colorAccent);
    }


    /**
     * With an OK result that carries both the category ("Font") and the font title ("tittle")
     * extras, the pager jumps to that category and font.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.FONT_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            if (data.hasExtra("Font") && data.hasExtra("tittle")) {
                changeTabSelection(data.getStringExtra("Font"), data.getStringExtra("tittle"));
            }
        }
    }

    /**
     * The host becomes the listener only if it implements the interface; otherwise the field keeps
     * its earlier value.
     */
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof OnTextStickerOperationalListener) {
            listener = (OnTextStickerOperationalListener) context;
        }
    }


    /**
     * Writes a full property set into the panel: font tab and font item, bubble, text, background,
     * border and shadow colors, sliders, style, toggle tints, alignment, highlight palette and
     * neon. Each color group is decided in the same order: gradient first, then a non-zero solid
     * color, otherwise the none marker. performClick on the color and gradient labels only
     * switches which list is visible, through getColorType. It needs binding and every adapter, so
     * it works only after onCreateView.
     */
    public void onChangeSticker(AddTextProperties addTextProperties) {
        binding.fontCategoryTab.selectTab(binding.fontCategoryTab.getTabAt(addTextProperties.getFontCategoryIndex()));
        if (fontPagerAdapter != null && fontPagerAdapter.fragmentList != null && !fontPagerAdapter.fragmentList.isEmpty()) {
            for (int i = 0; i < fontPagerAdapter.fragmentList.size(); i++) {
                // Only the page for the sticker's font category keeps a selection; every other
                // page is set to -1.
                FontLoadFragment fragment = (FontLoadFragment) fontPagerAdapter.fragmentList.get(i);
                if (fragment != null && fragment.fontAdapter != null) {
                    if (addTextProperties.getFontCategoryIndex() != i) {
                        fragment.fontAdapter.setSelectedItem(-1);
                    } else {
                        fragment.fontAdapter.setSelectedItem(addTextProperties.getFontIndex());
                    }
                }
            }
        }
        // The bubble index is used both as the scroll position and as the selection.
        binding.bubbleRcv.scrollToPosition(addTextProperties.getBubbleIndex());
        bubbleAdapter.setSelectedIndex(addTextProperties.getBubbleIndex());
        int textIndex;
        // For non-gradient text, the solid list is shown and given the stored color index. For
        // gradient text, the same index is applied to the gradient list.
        if (!addTextProperties.isTextGradient()) {
            binding.color.performClick();
            textColorAdapter.setSelectedPosition(addTextProperties.getTextColorIndex());
            textGradientAdapter.setSelection(-1);
            binding.colorRecyclerviewText.scrollToPosition(addTextProperties.getTextColorIndex());
        } else {
            binding.gradient.performClick();
            textColorAdapter.setSelectedPosition(-1);
            textGradientAdapter.setSelection(addTextProperties.getTextColorIndex());
            binding.gradiantRecyclerviewText.scrollToPosition(addTextProperties.getTextColorIndex());
        }
        binding.seekbarOpacity.setProgress(addTextProperties.getTextAlpha());
        int selectColor;
        // One stored index serves whichever background list is active, gradient or solid.
        selectColor = addTextProperties.getBackgroundColorIndex();
        if (addTextProperties.isSetBGGradient()) {
            binding.gradientBg.performClick();
            bgGradientColorAdapter.setSelection(selectColor);
            backGroundColorAdapter.setSelectedPosition(-1);
            binding.gradiantRecyclerviewBg.scrollToPosition(selectColor);
            binding.borderNoneBg.setVisibility(View.GONE);
        } else if (addTextProperties.getBackgroundColor() != 0) {
            binding.colorBg.performClick();
            backGroundColorAdapter.setSelectedPosition(selectColor);
            bgGradientColorAdapter.setSelection(-1);
            binding.colorRecyclerviewBg.scrollToPosition(selectColor);
            binding.borderNoneBg.setVisibility(View.GONE);
        } else {
            backGroundColorAdapter.setSelectedPosition(-1);
            bgGradientColorAdapter.setSelection(-1);
            binding.colorRecyclerviewBg.scrollToPosition(0);
            binding.gradiantRecyclerviewBg.scrollToPosition(0);
            binding.borderNoneBg.setVisibility(View.VISIBLE);
        }
        binding.seekbarOpacityBg.setProgress(addTextProperties.getBackgroundAlpha());
        binding.seekbarCorner.setProgress(addTextProperties.getBackgroundBorder());
        // The border follows the same order as the background: gradient, then a non-zero solid
        // color, otherwise none.
        selectColor = addTextProperties.getBorderColorIndex();
        if (addTextProperties.isBorderGradient()) {
            binding.gradientBorder.performClick();
            borderGradientColorAdapter.setSelection(selectColor);
            borderColorAdapter.setSelectedPosition(-1);
            binding.gradiantRecyclerviewBorder.scrollToPosition(selectColor);
            binding.borderNoneBorder.setVisibility(View.GONE);
        } else if (addTextProperties.getColorBorder() != 0) {
            binding.colorBorder.performClick();
            borderGradientColorAdapter.setSelection(-1);
            borderColorAdapter.setSelectedPosition(selectColor);
            binding.colorRecyclerviewBorder.scrollToPosition(selectColor);
            binding.borderNoneBorder.setVisibility(View.GONE);
        } else {
            borderColorAdapter.setSelectedPosition(-1);
            borderGradientColorAdapter.setSelection(-1);
            binding.gradiantRecyclerviewBorder.scrollToPosition(0);
            binding.colorRecyclerviewBorder.scrollToPosition(0);
            binding.borderNoneBorder.setVisibility(View.VISIBLE);
        }
        binding.seekbarStroke.setProgress(addTextProperties.getBorderSize());
        // A shadow index of -1 means no shadow color: the list has no selection and the none
        // marker is shown.
        textIndex = addTextProperties.getTextShadowIndex() != -1 ? addTextProperties.getTextShadowIndex() : -1;
        shadowColorAdapter.setSelectedPosition(textIndex);
        if (textIndex > -1) {
            binding.colorRecyclerviewShadow.scrollToPosition(textIndex);
            binding.borderNoneShadow.setVisibility(View.GONE);
        } else {
            binding.borderNoneShadow.setVisibility(View.VISIBLE);
            binding.colorRecyclerviewShadow.scrollToPosition(0);
        }
        binding.seekbarShadowOpacity.setProgress(addTextProperties.getShadowAlpha());
        binding.seekbarBlur.setProgress(addTextProperties.getRadius());
        binding.seekbarDistance.setProgress(addTextProperties.getShadowDistance());
        // The angle slider reads only dx, because presets write the same angle into dx and dy.
        binding.seekbarAngle.setProgress(addTextProperties.getDx());
        binding.styleRecyclerView.scrollToPosition(addTextProperties.getStyleIndex());
        styleAdapter.setSelectedIndex(addTextProperties.getStyleIndex());
        // The toggle icons are tinted from the properties; the isBold family of flags is left as
        // it is.
        binding.ivBold.setColorFilter(addTextProperties.isBold() ? ContextCompat.getColor(requireContext(), R.color.colorAccent) : ContextCompat.getColor(requireContext(), R.color.drawableIconColor));
        binding.ivUnderline.setColorFilter(addTextProperties.isUnderLine() ? ContextCompat.getColor(requireContext(), R.color.colorAccent) : ContextCompat.getColor(requireContext(), R.color.drawableIconColor));
        binding.ivItalic.setColorFilter(addTextProperties.isItalic() ? ContextCompat.getColor(requireContext(), R.color.colorAccent) : ContextCompat.getColor(requireContext(), R.color.drawableIconColor));
        binding.ivNone.setColorFilter(addTextProperties.isCenterLine() ? ContextCompat.getColor(requireContext(), R.color.colorAccent) : ContextCompat.getColor(requireContext(), R.color.drawableIconColor));
        binding.ivNoneCase.setColorFilter(addTextProperties.isNoneCase() ? ContextCompat.getColor(requireContext(), R.color.colorAccent) : ContextCompat.getColor(requireContext(), R.color.drawableIconColor));
        binding.ivUpperCase.setColorFilter(addTextProperties.isUpperCase() ? ContextCompat.getColor(requireContext(), R.color.colorAccent) : ContextCompat.getColor(requireContext(), R.color.drawableIconColor));
        binding.ivBothCase.setColorFilter(addTextProperties.isBothCase() ? ContextCompat.getColor(requireContext(), R.color.colorAccent) : ContextCompat.getColor(requireContext(), R.color.drawableIconColor));
        binding.ivLowerCase.setColorFilter(addTextProperties.isLowerCase() ? ContextCompat.getColor(requireContext(), R.color.colorAccent) : ContextCompat.getColor(requireContext(), R.color.drawableIconColor));

        // Alignment is shown from the stored value through getAlignSelection, not from the isAlign
        // flags.
        getAlignSelection(addTextProperties.getTextAlign());
        binding.seekbarStickerSize.setProgress(addTextProperties.getTextSize());
        binding.seekbarSpacing.setProgress(addTextProperties.getTextSpacing());
        binding.seekbarLineSpacing.setProgress(addTextProperties.getLineSpacingAddition());
        binding.colorPaletteRecyclerView.scrollToPosition(addTextProperties.getHighlightColorIndex());
        colorPaletteAdapter.setSelectedIndex(addTextProperties.getHighlightColorIndex());
        // When neon is off, or on with neither a gradient nor a color, the none marker shows and
        // both neon lists are cleared.
        if (addTextProperties.isNeonEnabled()) {
            if (addTextProperties.isNeonGradient()) {
                binding.neonGradient.performClick();
                neonGradientAdapter.setSelection(addTextProperties.getNeonColorIndex());
                neonColorAdapter.setSelectedPosition(-1);
                binding.borderNoneNeon.setVisibility(View.GONE);
            } else if (addTextProperties.getNeonColor() != 0) {
                binding.neonColor.performClick();
                neonGradientAdapter.setSelection(-1);
                neonColorAdapter.setSelectedPosition(addTextProperties.getNeonColorIndex());
                binding.borderNoneNeon.setVisibility(View.GONE);
            } else {
                binding.borderNoneNeon.setVisibility(View.VISIBLE);
                neonGradientAdapter.setSelection(-1);
                neonColorAdapter.setSelectedPosition(-1);
            }
        } else {
            binding.borderNoneNeon.setVisibility(View.VISIBLE);
            neonGradientAdapter.setSelection(-1);
            neonColorAdapter.setSelectedPosition(-1);
        }
        binding.seekbarNeonBlur.setProgress(addTextProperties.getNeonRadius());
    }


    public void onDestroyView() {
        super.onDestroyView();
    }

    public void onDetach() {
        super.onDetach();
    }

    /**
     * Called by a FontLoadFragment page when a font is picked. It reports the font with the
     * current tab position as the category index, then clears the selection on every other page so
     * only one font is marked across all categories.
     */
    public void onFontClick(Typeface typeface, String title, int index) {
        if (listener != null) {
            listener.font(typeface, index, title, binding.fontCategoryTab.getSelectedTabPosition());
        }
        if (fontPagerAdapter != null && fontPagerAdapter.fragmentList != null && !fontPagerAdapter.fragmentList.isEmpty()) {
            for (int i = 0; i < fontPagerAdapter.fragmentList.size(); i++) {
                if (binding.fontCategoryTab.getSelectedTabPosition() != i) {
                    FontLoadFragment fragment = (FontLoadFragment) fontPagerAdapter.fragmentList.get(i);
                    if (fragment != null && fragment.fontAdapter != null) {
                        fragment.fontAdapter.setSelectedItem(-1);
                    }
                }
            }
        }
    }


    /**
     * Every label is refreshed on any change, not only the label of the slider that moved. The
     * value reaches the listener only when b2 is true and a listener is attached, and the slider
     * is identified by comparing it with the binding's bars.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean b2) {
        binding.seekbarOpacityTxt.setText(String.valueOf(binding.seekbarOpacity.getProgress()));
        binding.seekbarOpacityBgTxt.setText(String.valueOf(binding.seekbarOpacityBg.getProgress()));
        binding.seekbarCornerTxt.setText(String.valueOf(binding.seekbarCorner.getProgress()));
        binding.seekbarStrokeTxt.setText(String.valueOf(binding.seekbarStroke.getProgress()));
        binding.seekbarOpacityShadowTxt.setText(String.valueOf(binding.seekbarShadowOpacity.getProgress()));
        binding.seekbarBlurTxt.setText(String.valueOf(binding.seekbarBlur.getProgress()));
        binding.seekbarDistanceTxt.setText(String.valueOf(binding.seekbarDistance.getProgress()));
        binding.seekbarAngleTxt.setText(String.valueOf(binding.seekbarAngle.getProgress()));
        binding.txtStickerSize.setText(String.valueOf(binding.seekbarStickerSize.getProgress()));
        binding.txtSpacing.setText(String.valueOf(binding.seekbarSpacing.getProgress()));
        binding.txtLineSpacing.setText(String.valueOf(binding.seekbarLineSpacing.getProgress()));
        binding.neonRadiusTxt.setText(String.valueOf(binding.seekbarNeonBlur.getProgress()));
        if (b2 && listener != null) {
            if (seekBar == binding.seekbarNeonBlur) {
                if (listener != null) {
                    listener.neonBlur(progress);
                }
            } else if (seekBar == binding.seekbarOpacity) {
                listener.textOpacity(progress);
            } else if (seekBar == binding.seekbarOpacity) {
                listener.textOpacity(progress);
            } else if (seekBar == binding.seekbarOpacityBg) {
                listener.bgOpacity(progress);
            } else if (seekBar == binding.seekbarCorner) {
                listener.cornerRadius(progress);
            } else if (seekBar == binding.seekbarStroke) {
                listener.strokeWidth(progress);
            } else if (seekBar == binding.seekbarShadowOpacity) {
                listener.shadowOpacity(progress);
            } else if (seekBar == binding.seekbarBlur) {
                listener.blur(progress);
            } else if (seekBar == binding.seekbarDistance) {
                listener.distance(progress);
            } else if (seekBar == binding.seekbarAngle) {
                listener.angle(progress);
            } else if (seekBar == binding.seekbarStickerSize) {
                listener.stickerSize(progress);
            } else if (seekBar == binding.seekbarSpacing) {
                listener.spacing(progress);
            } else if (seekBar == binding.seekbarLineSpacing) {
                listener.lineSpacing(progress);
            }
        }
    }

    /**
     * While the corner slider is dragged, the sticker view hides its border and icons;
     * onStopTrackingTouch restores both. Other sliders leave them alone.
     */
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (seekBar == binding.seekbarCorner) {
            if (stickerView != null) {
                stickerView.showBorder = false;
                stickerView.showIcons = false;
                stickerView.invalidate();
            }
        }
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar == binding.seekbarCorner) {
            if (stickerView != null) {
                stickerView.showBorder = true;
                stickerView.showIcons = true;
                stickerView.invalidate();
            }
        }

    }


    /**
     * Null resets the preview to plain text in fontColor by setting it back as a String, which
     * drops earlier spans. An empty list changes nothing. Otherwise the colors repeat across the
     * characters by index modulo list size: with three colors and the text Hello, H, e and l get
     * colors 0, 1 and 2, and the second l and the o get 0 and 1.
     */
    public void setSpannableText(List<Integer> selectColorList) {
        if (selectColorList == null) {
            binding.txtHighlightPreview.setText(binding.txtHighlightPreview.getText().toString());
            binding.txtHighlightPreview.setTextColor(ContextCompat.getColor(requireContext(), R.color.fontColor));
        } else {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(binding.txtHighlightPreview.getText());
            if (!selectColorList.isEmpty()) {
                int listSize = selectColorList.size();
                int textIndex = binding.txtHighlightPreview.getText().length();
                for (int i = 0; i < textIndex; i++) {
                    int selectColor = selectColorList.get(i % listSize);
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(selectColor), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                binding.txtHighlightPreview.setText(spannableStringBuilder);
            }
        }
    }

    /**
     * Plain setter used by newInstance; the fragment keeps the reference it is given.
     */
    public void setStickerView(StickerView stickerView2) {
        stickerView = stickerView2;
    }

    public void setTextSticker(TextSticker textSticker2) {
        textSticker = textSticker2;
    }

    /**
     * Swaps in another sticker, copies its text into the highlight preview and recolors the
     * preview with the palette's current selection. It uses binding, so the view must already
     * exist.
     */
    public void updateTextSticker(TextSticker textSticker) {
        this.textSticker = textSticker;
        // A sticker with no properties keeps the previous preview text.
        if (textSticker.getAddTextProperties() != null) {
            binding.txtHighlightPreview.setText(textSticker.getAddTextProperties().getText());
        }
        if (colorPaletteAdapter != null) {
            setSpannableText(colorPaletteAdapter.getSelectColorList());
        } else {
            setSpannableText(null);
        }
    }

    /**
     * Callbacks the host implements to apply each edit to the sticker. In this fragment, an index
     * of -1 comes with the none actions, where the color is 0 or the gradient array is null.
     * Slider callbacks receive the raw progress value.
     */
    public interface OnTextStickerOperationalListener {
        void angle(int index);

        /**
         * Receives a color and a selected position from the background color list, or 0 and -1
         * when the background is cleared.
         */
        void bgColor(int colorIndex, int selectedIndex);

        void bgGradientColor(int[] gradientColor, int selectedIndex);

        void bgOpacity(int index);

        void blur(int index);

        void bold(boolean selectedState);

        void borderColor(int colorIndex, int selectedColor);

        void borderGradientColor(int[] gradientColor, int selectedIndex);

        void bothCase(boolean selectedState);

        /**
         * Receives either a full bubble property set or, when position 0 is picked over an
         * existing bubble, a removal set with the bubble index set to 0.
         */
        void bubble(AddTextProperties addTextProperties, int index);

        void center();

        void centerLine(boolean selectedState);

        void colorPalette(int index, List<Integer> colorList);

        void cornerRadius(int index);

        void distance(int index);

        void edit(boolean editAction);

        /**
         * selectedCategoryIndex is the font tab position at the moment the font is picked.
         */
        void font(Typeface font, int index, String tittle, int selectedCategoryIndex);

        void italic(boolean selectedState);

        void left();

        void lineSpacing(int index);

        void lowerCase(boolean selectedState);

        void neonBlur(int index);

        void neonColor(int id, int selectedIndex);

        void neonGradientColor(int[] gradientColor, int selectedIndex);

        void noneCase(boolean selectedState);

        void right();

        void shadowColor(int id, int selectedIndex);

        void shadowOpacity(int index);

        void spacing(int index);

        void stickerSize(int index);

        void strokeWidth(int index);

        void style(AddTextProperties addTextProperties, int index);

        void textColor(int colorIndex, int selectedIndex);

        void textDone();

        void textGradientColor(int[] gradientColor, int index);

        void textOpacity(int index);

        void underLine(boolean selectedState);

        void upperCase(boolean selectedState);
    }
}
