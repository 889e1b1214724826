/*
 * Binds the views of the fragment_text_sticker layout to typed fields, so callers reach each one
 * without repeated lookups. The static inflate method builds the view tree from
 * R.layout.fragment_text_sticker and hands its root to bind. bind looks up every listed child ID
 * under that root and stops at the first one that is absent. Otherwise it passes all of them, in
 * one fixed order, to the private constructor. The resulting object holds only final references
 * and adds no behavior beyond getRoot, which returns the LinearLayout at the top of the tree.
 * Callers either call inflate, or call bind on a view already inflated from the same layout.
 */
package draravex.instamag.photo.collage.maker.grid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.customseekbar.CustomSeekBar;

/**
 * Instances hold final references and cannot be repointed after construction, so a new binding is
 * needed for each newly inflated tree. Every public field is read directly by callers; this class
 * sets no listeners, adapters or values on any of them.
 */
public final class FragmentTextStickerBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. It is typed LinearLayout because bind casts the
   * view it receives to that class before construction.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound to R.id.adjustRL. Its ID is the first one bind checks, so a layout lacking several IDs
   * reports this one if it is among them.
   */
  @NonNull
  public final RelativeLayout adjustRL;

  @NonNull
  public final TextView background;

  @NonNull
  public final LinearLayout bgColorLL;

  @NonNull
  public final LinearLayout bgSeekbars;

  @NonNull
  public final TextView border;

  @NonNull
  public final LinearLayout borderColorLL;

  /**
   * The four borderNone fields below are separate ImageViews, each tied to its own ID with the
   * same suffix (Bg, Border, Neon, Shadow). Sharing a prefix does not link them in this class.
   */
  @NonNull
  public final ImageView borderNoneBg;

  @NonNull
  public final ImageView borderNoneBorder;

  @NonNull
  public final ImageView borderNoneNeon;

  @NonNull
  public final ImageView borderNoneShadow;

  @NonNull
  public final LinearLayout borderSeekbars;

  /**
   * Only the RecyclerView reference is held here. Layout managers and adapters are not set
   * anywhere in this class, so the list stays empty until a caller configures it.
   */
  @NonNull
  public final RecyclerView bubbleRcv;

  @NonNull
  public final TextView color;

  @NonNull
  public final TextView colorBg;

  @NonNull
  public final TextView colorBorder;

  /**
   * One of several RecyclerView fields whose names overlap (colorPalette, colorRecyclerview plus
   * suffix). Each is matched to a distinct ID, so mixing two of them up only shows up at run time,
   * not at compile time.
   */
  @NonNull
  public final RecyclerView colorPaletteRecyclerView;

  @NonNull
  public final RecyclerView colorRecyclerviewBg;

  @NonNull
  public final RecyclerView colorRecyclerviewBorder;

  @NonNull
  public final RecyclerView colorRecyclerviewShadow;

  @NonNull
  public final RecyclerView colorRecyclerviewText;

  @NonNull
  public final RelativeLayout colorRl;

  /**
   * The TabLayout is stored next to fontViewPager, but nothing here connects the two. Any pairing
   * of tabs to pages has to be set up by the code that uses this binding.
   */
  @NonNull
  public final TabLayout fontCategoryTab;

  /**
   * Declared as a RelativeLayout, so only RelativeLayout and View members are reachable through
   * this field without a cast.
   */
  @NonNull
  public final RelativeLayout fontRcv;

  @NonNull
  public final ViewPager2 fontViewPager;

  /**
   * The spelling gradiant appears both in the field name and in R.id.gradiantRecyclerviewBg.
   * Renaming the field alone leaves the lookup unchanged, while renaming the ID also requires the
   * same change in the layout resource.
   */
  @NonNull
  public final RecyclerView gradiantRecyclerviewBg;

  @NonNull
  public final RecyclerView gradiantRecyclerviewBorder;

  @NonNull
  public final RecyclerView gradiantRecyclerviewText;

  @NonNull
  public final TextView gradient;

  @NonNull
  public final TextView gradientBg;

  @NonNull
  public final TextView gradientBorder;

  @NonNull
  public final RelativeLayout highLightRL;

  /**
   * Filled from R.id.iv_1. Field names are the camel-case form of the ID names, so iv_1 becomes
   * iv1 and text_tool_rcv becomes textToolRcv.
   */
  @NonNull
  public final ImageView iv1;

  @NonNull
  public final ImageView ivAlignCenter;

  @NonNull
  public final ImageView ivAlignLeft;

  @NonNull
  public final ImageView ivAlignRight;

  @NonNull
  public final ImageView ivBold;

  @NonNull
  public final ImageView ivBothCase;

  @NonNull
  public final ImageView ivFontStore;

  @NonNull
  public final ImageView ivItalic;

  @NonNull
  public final ImageView ivLowerCase;

  @NonNull
  public final ImageView ivNone;

  @NonNull
  public final ImageView ivNoneCase;

  @NonNull
  public final ImageView ivTextDone;

  @NonNull
  public final ImageView ivUnderline;

  @NonNull
  public final ImageView ivUpperCase;

  @NonNull
  public final LinearLayout llBg;

  @NonNull
  public final LinearLayout llBorder;

  @NonNull
  public final LinearLayout llFontContain;

  @NonNull
  public final LinearLayout llShadow;

  @NonNull
  public final TextView neonColor;

  @NonNull
  public final RecyclerView neonColorRcv;

  @NonNull
  public final RecyclerView neonGradiantRcv;

  @NonNull
  public final TextView neonGradient;

  @NonNull
  public final RelativeLayout neonRL;

  @NonNull
  public final TextView neonRadiusTxt;

  @NonNull
  public final LinearLayout neonTabsLL;

  /**
   * The four noneColor fields are FrameLayouts, not ImageViews like the borderNone fields. A
   * caller treating them as images would need a different type.
   */
  @NonNull
  public final FrameLayout noneColorBg;

  @NonNull
  public final FrameLayout noneColorBorder;

  @NonNull
  public final FrameLayout noneColorNeon;

  @NonNull
  public final FrameLayout noneColorShadow;

  @NonNull
  public final LinearLayout recyclerviewLL;

  /**
   * The sb fields from here through sbStroke are LinearLayout containers, distinct from the
   * seekbar fields that hold the CustomSeekBar controls. Showing or hiding a control row and
   * changing a seek bar value therefore go through different fields.
   */
  @NonNull
  public final LinearLayout sbAngle;

  @NonNull
  public final LinearLayout sbBlur;

  @NonNull
  public final LinearLayout sbCornerRadius;

  @NonNull
  public final LinearLayout sbDistance;

  @NonNull
  public final LinearLayout sbNeonBlur;

  @NonNull
  public final LinearLayout sbOpacity;

  @NonNull
  public final LinearLayout sbOpacityBg;

  @NonNull
  public final LinearLayout sbShadowOpacity;

  @NonNull
  public final LinearLayout sbStroke;

  /**
   * CustomSeekBar comes from the app's customseekbar package. The lookup in bind assigns straight
   * into a CustomSeekBar variable, so a view of another class under this ID throws a
   * ClassCastException during bind.
   */
  @NonNull
  public final CustomSeekBar seekbarAngle;

  /**
   * Not every seek bar has a matching Txt field with the same prefix. seekbarLineSpacing,
   * seekbarNeonBlur, seekbarSpacing and seekbarStickerSize have none, while txtLineSpacing,
   * txtSpacing and txtStickerSize exist as separately named TextViews.
   */
  @NonNull
  public final TextView seekbarAngleTxt;

  @NonNull
  public final CustomSeekBar seekbarBlur;

  @NonNull
  public final TextView seekbarBlurTxt;

  @NonNull
  public final CustomSeekBar seekbarCorner;

  @NonNull
  public final TextView seekbarCornerTxt;

  @NonNull
  public final CustomSeekBar seekbarDistance;

  @NonNull
  public final TextView seekbarDistanceTxt;

  @NonNull
  public final CustomSeekBar seekbarLineSpacing;

  @NonNull
  public final CustomSeekBar seekbarNeonBlur;

  @NonNull
  public final CustomSeekBar seekbarOpacity;

  @NonNull
  public final CustomSeekBar seekbarOpacityBg;

  @NonNull
  public final TextView seekbarOpacityBgTxt;

  /**
   * The word order here is OpacityShadow, while the seek bar is seekbarShadowOpacity. Searching
   * for one name will not find the other.
   */
  @NonNull
  public final TextView seekbarOpacityShadowTxt;

  @NonNull
  public final TextView seekbarOpacityTxt;

  @NonNull
  public final CustomSeekBar seekbarShadowOpacity;

  @NonNull
  public final CustomSeekBar seekbarSpacing;

  /**
   * Held as a CustomSeekBar like the other seekbar fields; its range and starting value come from
   * the layout or from callers, not from this class.
   */
  @NonNull
  public final CustomSeekBar seekbarStickerSize;

  @NonNull
  public final CustomSeekBar seekbarStroke;

  @NonNull
  public final TextView seekbarStrokeTxt;

  @NonNull
  public final TextView shadow;

  @NonNull
  public final LinearLayout shadowColorLL;

  @NonNull
  public final LinearLayout shadowSeekbars;

  @NonNull
  public final RecyclerView styleRecyclerView;

  @NonNull
  public final LinearLayout subTabLL;

  @NonNull
  public final LinearLayout subTabLLBg;

  @NonNull
  public final LinearLayout subTabLLBorder;

  @NonNull
  public final LinearLayout tabsLL;

  @NonNull
  public final TextView text;

  @NonNull
  public final LinearLayout textColorLL;

  /**
   * Bound to R.id.text_sticker_editor_layout. It is a LinearLayout found beneath the root, so it
   * is a different object from rootView even though both are LinearLayouts.
   */
  @NonNull
  public final LinearLayout textStickerEditorLayout;

  @NonNull
  public final RecyclerView textToolRcv;

  /**
   * A TextView like the others; whether it is visible is decided by the layout and by callers,
   * since bind only stores the reference.
   */
  @NonNull
  public final TextView tvNoDataFound;

  /**
   * Filled from R.id.txt_highlight_preview, another ID whose underscores disappear in the field
   * name.
   */
  @NonNull
  public final TextView txtHighlightPreview;

  @NonNull
  public final TextView txtLineSpacing;

  @NonNull
  public final TextView txtSpacing;

  @NonNull
  public final TextView txtStickerSize;

  /**
   * Private, so bind is the only way to build an instance. Because bind stops before reaching this
   * constructor if any lookup fails, every field ends up non-null. Arguments are positional and
   * many share a type. Swapping two TextView or LinearLayout arguments still compiles but points
   * fields at the wrong views, so a new view must be added in the same position in the fields,
   * this parameter list, the assignments and the call in bind.
   */
  private FragmentTextStickerBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout adjustRL,
      @NonNull TextView background, @NonNull LinearLayout bgColorLL,
      @NonNull LinearLayout bgSeekbars, @NonNull TextView border,
      @NonNull LinearLayout borderColorLL, @NonNull ImageView borderNoneBg,
      @NonNull ImageView borderNoneBorder, @NonNull ImageView borderNoneNeon,
      @NonNull ImageView borderNoneShadow, @NonNull LinearLayout borderSeekbars,
      @NonNull RecyclerView bubbleRcv, @NonNull TextView color, @NonNull TextView colorBg,
      @NonNull TextView colorBorder, @NonNull RecyclerView colorPaletteRecyclerView,
      @NonNull RecyclerView colorRecyclerviewBg, @NonNull RecyclerView colorRecyclerviewBorder,
      @NonNull RecyclerView colorRecyclerviewShadow, @NonNull RecyclerView colorRecyclerviewText,
      @NonNull RelativeLayout colorRl, @NonNull TabLayout fontCategoryTab,
      @NonNull RelativeLayout fontRcv, @NonNull ViewPager2 fontViewPager,
      @NonNull RecyclerView gradiantRecyclerviewBg,
      @NonNull RecyclerView gradiantRecyclerviewBorder,
      @NonNull RecyclerView gradiantRecyclerviewText, @NonNull TextView gradient,
      @NonNull TextView gradientBg, @NonNull TextView gradientBorder,
      @NonNull RelativeLayout highLightRL, @NonNull ImageView iv1, @NonNull ImageView ivAlignCenter,
      @NonNull ImageView ivAlignLeft, @NonNull ImageView ivAlignRight, @NonNull ImageView ivBold,
      @NonNull ImageView ivBothCase, @NonNull ImageView ivFontStore, @NonNull ImageView ivItalic,
      @NonNull ImageView ivLowerCase, @NonNull ImageView ivNone, @NonNull ImageView ivNoneCase,
      @NonNull ImageView ivTextDone, @NonNull ImageView ivUnderline, @NonNull ImageView ivUpperCase,
      @NonNull LinearLayout llBg, @NonNull LinearLayout llBorder, @NonNull LinearLayout llFontContain,
      @NonNull LinearLayout llShadow, @NonNull TextView neonColor,
      @NonNull RecyclerView neonColorRcv, @NonNull RecyclerView neonGradiantRcv,
      @NonNull TextView neonGradient, @NonNull RelativeLayout neonRL,
      @NonNull TextView neonRadiusTxt, @NonNull LinearLayout neonTabsLL,
      @NonNull FrameLayout noneColorBg, @NonNull FrameLayout noneColorBorder,
      @NonNull FrameLayout noneColorNeon, @NonNull FrameLayout noneColorShadow,
      @NonNull LinearLayout recyclerviewLL, @NonNull LinearLayout sbAngle,
      @NonNull LinearLayout sbBlur, @NonNull LinearLayout sbCornerRadius,
      @NonNull LinearLayout sbDistance, @NonNull LinearLayout sbNeonBlur,
      @NonNull LinearLayout sbOpacity, @NonNull LinearLayout sbOpacityBg,
      @NonNull LinearLayout sbShadowOpacity, @NonNull LinearLayout sbStroke,
      @NonNull CustomSeekBar seekbarAngle, @NonNull TextView seekbarAngleTxt,
      @NonNull CustomSeekBar seekbarBlur, @NonNull TextView seekbarBlurTxt,
      @NonNull CustomSeekBar seekbarCorner, @NonNull TextView seekbarCornerTxt,
      @NonNull CustomSeekBar seekbarDistance, @NonNull TextView seekbarDistanceTxt,
      @NonNull CustomSeekBar seekbarLineSpacing, @NonNull CustomSeekBar seekbarNeonBlur,
      @NonNull CustomSeekBar seekbarOpacity, @NonNull CustomSeekBar seekbarOpacityBg,
      @NonNull TextView seekbarOpacityBgTxt, @NonNull TextView seekbarOpacityShadowTxt,
      @NonNull TextView seekbarOpacityTxt, @NonNull CustomSeekBar seekbarShadowOpacity,
      @NonNull CustomSeekBar seekbarSpacing, @NonNull CustomSeekBar seekbarStickerSize,
      @NonNull CustomSeekBar seekbarStroke, @NonNull TextView seekbarStrokeTxt,
      @NonNull TextView shadow, @NonNull LinearLayout shadowColorLL,
      @NonNull LinearLayout shadowSeekbars, @NonNull RecyclerView styleRecyclerView,
      @NonNull LinearLayout subTabLL, @NonNull LinearLayout subTabLLBg,
      @NonNull LinearLayout subTabLLBorder, @NonNull LinearLayout tabsLL, @NonNull TextView text,
      @NonNull LinearLayout textColorLL, @NonNull LinearLayout textStickerEditorLayout,
      @NonNull RecyclerView textToolRcv, @NonNull TextView tvNoDataFound,
      @NonNull TextView txtHighlightPreview, @NonNull TextView txtLineSpacing,
      @NonNull TextView txtSpacing, @NonNull TextView txtStickerSize) {
    // Stored so getRoot can return the same object bind received, not a copy or a fresh lookup.
    this.rootView = rootView;
    this.adjustRL = adjustRL;
    this.background = background;
    this.bgColorLL = bgColorLL;
    this.bgSeekbars = bgSeekbars;
    this.border = border;
    this.borderColorLL = borderColorLL;
    this.borderNoneBg = borderNoneBg;
    this.borderNoneBorder = borderNoneBorder;
    this.borderNoneNeon = borderNoneNeon;
    this.borderNoneShadow = borderNoneShadow;
    this.borderSeekbars = borderSeekbars;
    this.bubbleRcv = bubbleRcv;
    this.color = color;
    this.colorBg = colorBg;
    this.colorBorder = colorBorder;
    this.colorPaletteRecyclerView = colorPaletteRecyclerView;
    this.colorRecyclerviewBg = colorRecyclerviewBg;
    this.colorRecyclerviewBorder = colorRecyclerviewBorder;
    this.colorRecyclerviewShadow = colorRecyclerviewShadow;
    this.colorRecyclerviewText = colorRecyclerviewText;
    this.colorRl = colorRl;
    this.fontCategoryTab = fontCategoryTab;
    this.fontRcv = fontRcv;
    this.fontViewPager = fontViewPager;
    this.gradiantRecyclerviewBg = gradiantRecyclerviewBg;
    this.gradiantRecyclerviewBorder = gradiantRecyclerviewBorder;
    this.gradiantRecyclerviewText = gradiantRecyclerviewText;
    this.gradient = gradient;
    this.gradientBg = gradientBg;
    this.gradientBorder = gradientBorder;
    this.highLightRL = highLightRL;
    // iv1 is stored like every other field; it is the view bind found under R.id.iv_1.
    this.iv1 = iv1;
    this.ivAlignCenter = ivAlignCenter;
    this.ivAlignLeft = ivAlignLeft;
    this.ivAlignRight = ivAlignRight;
    this.ivBold = ivBold;
    this.ivBothCase = ivBothCase;
    this.ivFontStore = ivFontStore;
    this.ivItalic = ivItalic;
    this.ivLowerCase = ivLowerCase;
    this.ivNone = ivNone;
    this.ivNoneCase = ivNoneCase;
    this.ivTextDone = ivTextDone;
    this.ivUnderline = ivUnderline;
    this.ivUpperCase = ivUpperCase;
    this.llBg = llBg;
    this.llBorder = llBorder;
    this.llFontContain = llFontContain;
    this.llShadow = llShadow;
    this.neonColor = neonColor;
    this.neonColorRcv = neonColorRcv;
    this.neonGradiantRcv = neonGradiantRcv;
    this.neonGradient = neonGradient;
    this.neonRL = neonRL;
    this.neonRadiusTxt = neonRadiusTxt;
    this.neonTabsLL = neonTabsLL;
    this.noneColorBg = noneColorBg;
    this.noneColorBorder = noneColorBorder;
    this.noneColorNeon = noneColorNeon;
    this.noneColorShadow = noneColorShadow;
    this.recyclerviewLL = recyclerviewLL;
    this.sbAngle = sbAngle;
    this.sbBlur = sbBlur;
    this.sbCornerRadius = sbCornerRadius;
    this.sbDistance = sbDistance;
    this.sbNeonBlur = sbNeonBlur;
    this.sbOpacity = sbOpacity;
    this.sbOpacityBg = sbOpacityBg;
    this.sbShadowOpacity = sbShadowOpacity;
    this.sbStroke = sbStroke;
    this.seekbarAngle = seekbarAngle;
    this.seekbarAngleTxt = seekbarAngleTxt;
    this.seekbarBlur = seekbarBlur;
    this.seekbarBlurTxt = seekbarBlurTxt;
    this.seekbarCorner = seekbarCorner;
    this.seekbarCornerTxt = seekbarCornerTxt;
    this.seekbarDistance = seekbarDistance;
    this.seekbarDistanceTxt = seekbarDistanceTxt;
    this.seekbarLineSpacing = seekbarLineSpacing;
    this.seekbarNeonBlur = seekbarNeonBlur;
    this.seekbarOpacity = seekbarOpacity;
    this.seekbarOpacityBg = seekbarOpacityBg;
    this.seekbarOpacityBgTxt = seekbarOpacityBgTxt;
    this.seekbarOpacityShadowTxt = seekbarOpacityShadowTxt;
    this.seekbarOpacityTxt = seekbarOpacityTxt;
    this.seekbarShadowOpacity = seekbarShadowOpacity;
    this.seekbarSpacing = seekbarSpacing;
    this.seekbarStickerSize = seekbarStickerSize;
    this.seekbarStroke = seekbarStroke;
    this.seekbarStrokeTxt = seekbarStrokeTxt;
    this.shadow = shadow;
    this.shadowColorLL = shadowColorLL;
    this.shadowSeekbars = shadowSeekbars;
    this.styleRecyclerView = styleRecyclerView;
    this.subTabLL = subTabLL;
    this.subTabLLBg = subTabLLBg;
    this.subTabLLBorder = subTabLLBorder;
    this.tabsLL = tabsLL;
    this.text = text;
    this.textColorLL = textColorLL;
    this.textStickerEditorLayout = textStickerEditorLayout;
    this.textToolRcv = textToolRcv;
    this.tvNoDataFound = tvNoDataFound;
    this.txtHighlightPreview = txtHighlightPreview;
    this.txtLineSpacing = txtLineSpacing;
    this.txtSpacing = txtSpacing;
    // Last assignment; after it the object is complete and nothing in this class writes to any
    // field again.
    this.txtStickerSize = txtStickerSize;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout passed to bind, which is the root of the inflated layout and the
    // view a fragment or activity would display.
    return rootView;
  }

  /**
   * When attachToParent is true, parent must be non-null, because the view is added to it
   * directly. When it is false, parent may be null and is used only during inflation.
   */
  @NonNull
  public static FragmentTextStickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build the root's layout parameters
    // for that parent type. Because attach is false, the inflated root is what comes back here;
    // with attach true, LayoutInflater would return the parent instead, and bind would be handed
    // the wrong view.
    View root = inflater.inflate(R.layout.fragment_text_sticker, parent, false);
    if (attachToParent) {
      // Adding the view by hand after inflation, rather than through the inflater, keeps root
      // pointing at the layout's own top view whichever way the flag is set.
      parent.addView(root);
    }
    // The same path as calling bind directly, so a layout missing any required ID fails here with
    // the same NullPointerException.
    return bind(root);
  }

  /**
   * Requires a view inflated from fragment_text_sticker or from a layout with the same IDs and
   * view classes. The view itself must be a LinearLayout, or the cast at construction fails.
   */
  @NonNull
  public static FragmentTextStickerBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing one ends the lookup with an error.
    int id;
    // The labeled block lets each failed lookup jump past the constructor call to the error path.
    // id is declared outside the block, so after a break it still holds the ID that was just
    // searched for.
    missingId: {
      // Each step first stores the ID, then searches for it, then breaks on null. Keeping that
      // order is what makes the error message name the view that was actually missing.
      id = R.id.adjustRL;
      // ViewBindings.findChildViewById searches the descendants of rootView for the ID and returns
      // null when nothing matches. Only null is checked, so a view with the right ID but the wrong
      // class fails on the assignment instead.
      RelativeLayout adjustRL = ViewBindings.findChildViewById(rootView, id);
      if (adjustRL == null) {
        break missingId;
      }

      id = R.id.background;
      TextView background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      // Lookups run top to bottom and stop at the first gap. If a layout lacked both bgColorLL and
      // border, the error would name bgColorLL, because it is checked at this step before border
      // is reached.
      id = R.id.bgColorLL;
      LinearLayout bgColorLL = ViewBindings.findChildViewById(rootView, id);
      if (bgColorLL == null) {
        break missingId;
      }

      id = R.id.bgSeekbars;
      LinearLayout bgSeekbars = ViewBindings.findChildViewById(rootView, id);
      if (bgSeekbars == null) {
        break missingId;
      }

      id = R.id.border;
      TextView border = ViewBindings.findChildViewById(rootView, id);
      if (border == null) {
        break missingId;
      }

      id = R.id.borderColorLL;
      LinearLayout borderColorLL = ViewBindings.findChildViewById(rootView, id);
      if (borderColorLL == null) {
        break missingId;
      }

      id = R.id.borderNoneBg;
      ImageView borderNoneBg = ViewBindings.findChildViewById(rootView, id);
      if (borderNoneBg == null) {
        break missingId;
      }

      id = R.id.borderNoneBorder;
      ImageView borderNoneBorder = ViewBindings.findChildViewById(rootView, id);
      if (borderNoneBorder == null) {
        break missingId;
      }

      id = R.id.borderNoneNeon;
      ImageView borderNoneNeon = ViewBindings.findChildViewById(rootView, id);
      if (borderNoneNeon == null) {
        break missingId;
      }

      id = R.id.borderNoneShadow;
      ImageView borderNoneShadow = ViewBindings.findChildViewById(rootView, id);
      if (borderNoneShadow == null) {
        break missingId;
      }

      id = R.id.borderSeekbars;
      LinearLayout borderSeekbars = ViewBindings.findChildViewById(rootView, id);
      if (borderSeekbars == null) {
        break missingId;
      }

      id = R.id.bubbleRcv;
      RecyclerView bubbleRcv = ViewBindings.findChildViewById(rootView, id);
      if (bubbleRcv == null) {
        break missingId;
      }

      id = R.id.color;
      TextView color = ViewBindings.findChildViewById(rootView, id);
      if (color == null) {
        break missingId;
      }

      id = R.id.colorBg;
      TextView colorBg = ViewBindings.findChildViewById(rootView, id);
      if (colorBg == null) {
        break missingId;
      }

      id = R.id.colorBorder;
      TextView colorBorder = ViewBindings.findChildViewById(rootView, id);
      if (colorBorder == null) {
        break missingId;
      }

      id = R.id.colorPaletteRecyclerView;
      RecyclerView colorPaletteRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (colorPaletteRecyclerView == null) {
        break missingId;
      }

      id = R.id.colorRecyclerviewBg;
      RecyclerView colorRecyclerviewBg = ViewBindings.findChildViewById(rootView, id);
      if (colorRecyclerviewBg == null) {
        break missingId;
      }

      id = R.id.colorRecyclerviewBorder;
      RecyclerView colorRecyclerviewBorder = ViewBindings.findChildViewById(rootView, id);
      if (colorRecyclerviewBorder == null) {
        break missingId;
      }

      id = R.id.colorRecyclerviewShadow;
      RecyclerView colorRecyclerviewShadow = ViewBindings.findChildViewById(rootView, id);
      if (colorRecyclerviewShadow == null) {
        break missingId;
      }

      id = R.id.colorRecyclerviewText;
      RecyclerView colorRecyclerviewText = ViewBindings.findChildViewById(rootView, id);
      if (colorRecyclerviewText == null) {
        break missingId;
      }

      id = R.id.colorRl;
      RelativeLayout colorRl = ViewBindings.findChildViewById(rootView, id);
      if (colorRl == null) {
        break missingId;
      }

      // TabLayout comes from the Material Components library; this step only confirms the ID
      // exists beneath the root and has that class.
      id = R.id.fontCategoryTab;
      TabLayout fontCategoryTab = ViewBindings.findChildViewById(rootView, id);
      if (fontCategoryTab == null) {
        break missingId;
      }

      id = R.id.fontRcv;
      RelativeLayout fontRcv = ViewBindings.findChildViewById(rootView, id);
      if (fontRcv == null) {
        break missingId;
      }

      // ViewPager2 is the AndroidX pager class; nothing is attached to it here, so it has no
      // adapter until a caller sets one.
      id = R.id.fontViewPager;
      ViewPager2 fontViewPager = ViewBindings.findChildViewById(rootView, id);
      if (fontViewPager == null) {
        break missingId;
      }

      id = R.id.gradiantRecyclerviewBg;
      RecyclerView gradiantRecyclerviewBg = ViewBindings.findChildViewById(rootView, id);
      if (gradiantRecyclerviewBg == null) {
        break missingId;
      }

      id = R.id.gradiantRecyclerviewBorder;
      RecyclerView gradiantRecyclerviewBorder = ViewBindings.findChildViewById(rootView, id);
      if (gradiantRecyclerviewBorder == null) {
        break missingId;
      }

      id = R.id.gradiantRecyclerviewText;
      RecyclerView gradiantRecyclerviewText = ViewBindings.findChildViewById(rootView, id);
      if (gradiantRecyclerviewText == null) {
        break missingId;
      }

      id = R.id.gradient;
      TextView gradient = ViewBindings.findChildViewById(rootView, id);
      if (gradient == null) {
        break missingId;
      }

      id = R.id.gradientBg;
      TextView gradientBg = ViewBindings.findChildViewById(rootView, id);
      if (gradientBg == null) {
        break missingId;
      }

      id = R.id.gradientBorder;
      TextView gradientBorder = ViewBindings.findChildViewById(rootView, id);
      if (gradientBorder == null) {
        break missingId;
      }

      id = R.id.highLightRL;
      RelativeLayout highLightRL = ViewBindings.findChildViewById(rootView, id);
      if (highLightRL == null) {
        break missingId;
      }

      // The resource ID is iv_1, while the local variable and field are iv1. A layout that renames
      // the ID breaks this lookup even though the field name stays the same.
      id = R.id.iv_1;
      ImageView iv1 = ViewBindings.findChildViewById(rootView, id);
      if (iv1 == null) {
        break missingId;
      }

      id = R.id.ivAlignCenter;
      ImageView ivAlignCenter = ViewBindings.findChildViewById(rootView, id);
      if (ivAlignCenter == null) {
        break missingId;
      }

      id = R.id.ivAlignLeft;
      ImageView ivAlignLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivAlignLeft == null) {
        break missingId;
      }

      id = R.id.ivAlignRight;
      ImageView ivAlignRight = ViewBindings.findChildViewById(rootView, id);
      if (ivAlignRight == null) {
        break missingId;
      }

      id = R.id.ivBold;
      ImageView ivBold = ViewBindings.findChildViewById(rootView, id);
      if (ivBold == null) {
        break missingId;
      }

      id = R.id.ivBothCase;
      ImageView ivBothCase = ViewBindings.findChildViewById(rootView, id);
      if (ivBothCase == null) {
        break missingId;
      }

      id = R.id.ivFontStore;
      ImageView ivFontStore = ViewBindings.findChildViewById(rootView, id);
      if (ivFontStore == null) {
        break missingId;
      }

      id = R.id.ivItalic;
      ImageView ivItalic = ViewBindings.findChildViewById(rootView, id);
      if (ivItalic == null) {
        break missingId;
      }

      id = R.id.ivLowerCase;
      ImageView ivLowerCase = ViewBindings.findChildViewById(rootView, id);
      if (ivLowerCase == null) {
        break missingId;
      }

      id = R.id.ivNone;
      ImageView ivNone = ViewBindings.findChildViewById(rootView, id);
      if (ivNone == null) {
        break missingId;
      }

      id = R.id.ivNoneCase;
      ImageView ivNoneCase = ViewBindings.findChildViewById(rootView, id);
      if (ivNoneCase == null) {
        break missingId;
      }

      id = R.id.ivTextDone;
      ImageView ivTextDone = ViewBindings.findChildViewById(rootView, id);
      if (ivTextDone == null) {
        break missingId;
      }

      id = R.id.ivUnderline;
      ImageView ivUnderline = ViewBindings.findChildViewById(rootView, id);
      if (ivUnderline == null) {
        break missingId;
      }

      id = R.id.ivUpperCase;
      ImageView ivUpperCase = ViewBindings.findChildViewById(rootView, id);
      if (ivUpperCase == null) {
        break missingId;
      }

      id = R.id.llBg;
      LinearLayout llBg = ViewBindings.findChildViewById(rootView, id);
      if (llBg == null) {
        break missingId;
      }

      id = R.id.llBorder;
      LinearLayout llBorder = ViewBindings.findChildViewById(rootView, id);
      if (llBorder == null) {
        break missingId;
      }

      id = R.id.llFontContain;
      LinearLayout llFontContain = ViewBindings.findChildViewById(rootView, id);
      if (llFontContain == null) {
        break missingId;
      }

      id = R.id.llShadow;
      LinearLayout llShadow = ViewBindings.findChildViewById(rootView, id);
      if (llShadow == null) {
        break missingId;
      }

      id = R.id.neonColor;
      TextView neonColor = ViewBindings.findChildViewById(rootView, id);
      if (neonColor == null) {
        break missingId;
      }

      id = R.id.neonColorRcv;
      RecyclerView neonColorRcv = ViewBindings.findChildViewById(rootView, id);
      if (neonColorRcv == null) {
        break missingId;
      }

      id = R.id.neonGradiantRcv;
      RecyclerView neonGradiantRcv = ViewBindings.findChildViewById(rootView, id);
      if (neonGradiantRcv == null) {
        break missingId;
      }

      id = R.id.neonGradient;
      TextView neonGradient = ViewBindings.findChildViewById(rootView, id);
      if (neonGradient == null) {
        break missingId;
      }

      id = R.id.neonRL;
      RelativeLayout neonRL = ViewBindings.findChildViewById(rootView, id);
      if (neonRL == null) {
        break missingId;
      }

      id = R.id.neonRadiusTxt;
      TextView neonRadiusTxt = ViewBindings.findChildViewById(rootView, id);
      if (neonRadiusTxt == null) {
        break missingId;
      }

      id = R.id.neonTabsLL;
      LinearLayout neonTabsLL = ViewBindings.findChildViewById(rootView, id);
      if (neonTabsLL == null) {
        break missingId;
      }

      id = R.id.noneColorBg;
      FrameLayout noneColorBg = ViewBindings.findChildViewById(rootView, id);
      if (noneColorBg == null) {
        break missingId;
      }

      id = R.id.noneColorBorder;
      FrameLayout noneColorBorder = ViewBindings.findChildViewById(rootView, id);
      if (noneColorBorder == null) {
        break missingId;
      }

      id = R.id.noneColorNeon;
      FrameLayout noneColorNeon = ViewBindings.findChildViewById(rootView, id);
      if (noneColorNeon == null) {
        break missingId;
      }

      id = R.id.noneColorShadow;
      FrameLayout noneColorShadow = ViewBindings.findChildViewById(rootView, id);
      if (noneColorShadow == null) {
        break missingId;
      }

      id = R.id.recyclerviewLL;
      LinearLayout recyclerviewLL = ViewBindings.findChildViewById(rootView, id);
      if (recyclerviewLL == null) {
        break missingId;
      }

      id = R.id.sbAngle;
      LinearLayout sbAngle = ViewBindings.findChildViewById(rootView, id);
      if (sbAngle == null) {
        break missingId;
      }

      id = R.id.sbBlur;
      LinearLayout sbBlur = ViewBindings.findChildViewById(rootView, id);
      if (sbBlur == null) {
        break missingId;
      }

      id = R.id.sbCornerRadius;
      LinearLayout sbCornerRadius = ViewBindings.findChildViewById(rootView, id);
      if (sbCornerRadius == null) {
        break missingId;
      }

      id = R.id.sbDistance;
      LinearLayout sbDistance = ViewBindings.findChildViewById(rootView, id);
      if (sbDistance == null) {
        break missingId;
      }

      id = R.id.sbNeonBlur;
      LinearLayout sbNeonBlur = ViewBindings.findChildViewById(rootView, id);
      if (sbNeonBlur == null) {
        break missingId;
      }

      id = R.id.sbOpacity;
      LinearLayout sbOpacity = ViewBindings.findChildViewById(rootView, id);
      if (sbOpacity == null) {
        break missingId;
      }

      id = R.id.sbOpacityBg;
      LinearLayout sbOpacityBg = ViewBindings.findChildViewById(rootView, id);
      if (sbOpacityBg == null) {
        break missingId;
      }

      id = R.id.sbShadowOpacity;
      LinearLayout sbShadowOpacity = ViewBindings.findChildViewById(rootView, id);
      if (sbShadowOpacity == null) {
        break missingId;
      }

      id = R.id.sbStroke;
      LinearLayout sbStroke = ViewBindings.findChildViewById(rootView, id);
      if (sbStroke == null) {
        break missingId;
      }

      // The first of the CustomSeekBar lookups. The generic return type of findChildViewById is
      // inferred from this variable's type, which is why a mismatched view class fails exactly
      // here.
      id = R.id.seekbarAngle;
      CustomSeekBar seekbarAngle = ViewBindings.findChildViewById(rootView, id);
      if (seekbarAngle == null) {
        break missingId;
      }

      id = R.id.seekbarAngleTxt;
      TextView seekbarAngleTxt = ViewBindings.findChildViewById(rootView, id);
      if (seekbarAngleTxt == null) {
        break missingId;
      }

      id = R.id.seekbarBlur;
      CustomSeekBar seekbarBlur = ViewBindings.findChildViewById(rootView, id);
      if (seekbarBlur == null) {
        break missingId;
      }

      id = R.id.seekbarBlurTxt;
      TextView seekbarBlurTxt = ViewBindings.findChildViewById(rootView, id);
      if (seekbarBlurTxt == null) {
        break missingId;
      }

      id = R.id.seekbarCorner;
      CustomSeekBar seekbarCorner = ViewBindings.findChildViewById(rootView, id);
      if (seekbarCorner == null) {
        break missingId;
      }

      id = R.id.seekbarCornerTxt;
      TextView seekbarCornerTxt = ViewBindings.findChildViewById(rootView, id);
      if (seekbarCornerTxt == null) {
        break missingId;
      }

      id = R.id.seekbarDistance;
      CustomSeekBar seekbarDistance = ViewBindings.findChildViewById(rootView, id);
      if (seekbarDistance == null) {
        break missingId;
      }

      id = R.id.seekbarDistanceTxt;
      TextView seekbarDistanceTxt = ViewBindings.findChildViewById(rootView, id);
      if (seekbarDistanceTxt == null) {
        break missingId;
      }

      id = R.id.seekbarLineSpacing;
      CustomSeekBar seekbarLineSpacing = ViewBindings.findChildViewById(rootView, id);
      if (seekbarLineSpacing == null) {
        break missingId;
      }

      id = R.id.seekbarNeonBlur;
      CustomSeekBar seekbarNeonBlur = ViewBindings.findChildViewById(rootView, id);
      if (seekbarNeonBlur == null) {
        break missingId;
      }

      id = R.id.seekbarOpacity;
      CustomSeekBar seekbarOpacity = ViewBindings.findChildViewById(rootView, id);
      if (seekbarOpacity == null) {
        break missingId;
      }

      id = R.id.seekbarOpacityBg;
      CustomSeekBar seekbarOpacityBg = ViewBindings.findChildViewById(rootView, id);
      if (seekbarOpacityBg == null) {
        break missingId;
      }

      id = R.id.seekbarOpacityBgTxt;
      TextView seekbarOpacityBgTxt = ViewBindings.findChildViewById(rootView, id);
      if (seekbarOpacityBgTxt == null) {
        break missingId;
      }

      // The Txt view for shadow opacity is looked up before seekbarShadowOpacity itself, because
      // checks follow the alphabetical field order, not the order in which the views sit on
      // screen.
      id = R.id.seekbarOpacityShadowTxt;
      TextView seekbarOpacityShadowTxt = ViewBindings.findChildViewById(rootView, id);
      if (seekbarOpacityShadowTxt == null) {
        break missingId;
      }

      id = R.id.seekbarOpacityTxt;
      TextView seekbarOpacityTxt = ViewBindings.findChildViewById(rootView, id);
      if (seekbarOpacityTxt == null) {
        break missingId;
      }

      id = R.id.seekbarShadowOpacity;
      CustomSeekBar seekbarShadowOpacity = ViewBindings.findChildViewById(rootView, id);
      if (seekbarShadowOpacity == null) {
        break missingId;
      }

      id = R.id.seekbarSpacing;
      CustomSeekBar seekbarSpacing = ViewBindings.findChildViewById(rootView, id);
      if (seekbarSpacing == null) {
        break missingId;
      }

      id = R.id.seekbarStickerSize;
      CustomSeekBar seekbarStickerSize = ViewBindings.findChildViewById(rootView, id);
      if (seekbarStickerSize == null) {
        break missingId;
      }

      id = R.id.seekbarStroke;
      CustomSeekBar seekbarStroke = ViewBindings.findChildViewById(rootView, id);
      if (seekbarStroke == null) {
        break missingId;
      }

      id = R.id.seekbarStrokeTxt;
      TextView seekbarStrokeTxt = ViewBindings.findChildViewById(rootView, id);
      if (seekbarStrokeTxt == null) {
        break missingId;
      }

      id = R.id.shadow;
      TextView shadow = ViewBindings.findChildViewById(rootView, id);
      if (shadow == null) {
        break missingId;
      }

      id = R.id.shadowColorLL;
      LinearLayout shadowColorLL = ViewBindings.findChildViewById(rootView, id);
      if (shadowColorLL == null) {
        break missingId;
      }

      id = R.id.shadowSeekbars;
      LinearLayout shadowSeekbars = ViewBindings.findChildViewById(rootView, id);
      if (shadowSeekbars == null) {
        break missingId;
      }

      id = R.id.styleRecyclerView;
      RecyclerView styleRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (styleRecyclerView == null) {
        break missingId;
      }

      id = R.id.subTabLL;
      LinearLayout subTabLL = ViewBindings.findChildViewById(rootView, id);
      if (subTabLL == null) {
        break missingId;
      }

      id = R.id.subTabLLBg;
      LinearLayout subTabLLBg = ViewBindings.findChildViewById(rootView, id);
      if (subTabLLBg == null) {
        break missingId;
      }

      id = R.id.subTabLLBorder;
      LinearLayout subTabLLBorder = ViewBindings.findChildViewById(rootView, id);
      if (subTabLLBorder == null) {
        break missingId;
      }

      id = R.id.tabsLL;
      LinearLayout tabsLL = ViewBindings.findChildViewById(rootView, id);
      if (tabsLL == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.textColorLL;
      LinearLayout textColorLL = ViewBindings.findChildViewById(rootView, id);
      if (textColorLL == null) {
        break missingId;
      }

      // IDs written with underscores, as here and in the next two lookups, still map to camel-case
      // locals and fields: text_sticker_editor_layout becomes textStickerEditorLayout.
      id = R.id.text_sticker_editor_layout;
      LinearLayout textStickerEditorLayout = ViewBindings.findChildViewById(rootView, id);
      if (textStickerEditorLayout == null) {
        break missingId;
      }

      id = R.id.text_tool_rcv;
      RecyclerView textToolRcv = ViewBindings.findChildViewById(rootView, id);
      if (textToolRcv == null) {
        break missingId;
      }

      id = R.id.tvNoDataFound;
      TextView tvNoDataFound = ViewBindings.findChildViewById(rootView, id);
      if (tvNoDataFound == null) {
        break missingId;
      }

      id = R.id.txt_highlight_preview;
      TextView txtHighlightPreview = ViewBindings.findChildViewById(rootView, id);
      if (txtHighlightPreview == null) {
        break missingId;
      }

      id = R.id.txtLineSpacing;
      TextView txtLineSpacing = ViewBindings.findChildViewById(rootView, id);
      if (txtLineSpacing == null) {
        break missingId;
      }

      id = R.id.txtSpacing;
      TextView txtSpacing = ViewBindings.findChildViewById(rootView, id);
      if (txtSpacing == null) {
        break missingId;
      }

      // The final check. Only when this one also succeeds does control reach the constructor;
      // otherwise id holds R.id.txtStickerSize for the error path.
      id = R.id.txtStickerSize;
      TextView txtStickerSize = ViewBindings.findChildViewById(rootView, id);
      if (txtStickerSize == null) {
        break missingId;
      }

      // The cast to LinearLayout is needed because bind accepts any View. The argument order must
      // match the constructor parameters one for one; the compiler checks only the types.
      return new FragmentTextStickerBinding((LinearLayout) rootView, adjustRL, background, bgColorLL,
          bgSeekbars, border, borderColorLL, borderNoneBg, borderNoneBorder, borderNoneNeon,
          borderNoneShadow, borderSeekbars, bubbleRcv, color, colorBg, colorBorder,
          colorPaletteRecyclerView, colorRecyclerviewBg, colorRecyclerviewBorder,
          colorRecyclerviewShadow, colorRecyclerviewText, colorRl, fontCategoryTab, fontRcv,
          fontViewPager, gradiantRecyclerviewBg, gradiantRecyclerviewBorder,
          gradiantRecyclerviewText, gradient, gradientBg, gradientBorder, highLightRL, iv1,
          ivAlignCenter, ivAlignLeft, ivAlignRight, ivBold, ivBothCase, ivFontStore, ivItalic,
          ivLowerCase, ivNone, ivNoneCase, ivTextDone, ivUnderline, ivUpperCase, llBg, llBorder,
          llFontContain, llShadow, neonColor, neonColorRcv, neonGradiantRcv, neonGradient, neonRL,
          neonRadiusTxt, neonTabsLL, noneColorBg, noneColorBorder, noneColorNeon, noneColorShadow,
          recyclerviewLL, sbAngle, sbBlur, sbCornerRadius, sbDistance, sbNeonBlur, sbOpacity,
          sbOpacityBg, sbShadowOpacity, sbStroke, seekbarAngle, seekbarAngleTxt, seekbarBlur,
          seekbarBlurTxt, seekbarCorner, seekbarCornerTxt, seekbarDistance, seekbarDistanceTxt,
          seekbarLineSpacing, seekbarNeonBlur, seekbarOpacity, seekbarOpacityBg,
          seekbarOpacityBgTxt, seekbarOpacityShadowTxt, seekbarOpacityTxt, seekbarShadowOpacity,
          seekbarSpacing, seekbarStickerSize, seekbarStroke, seekbarStrokeTxt, shadow, shadowColorLL,
          shadowSeekbars, styleRecyclerView, subTabLL, subTabLLBg, subTabLLBorder, tabsLL, text,
          textColorLL, textStickerEditorLayout, textToolRcv, tvNoDataFound, txtHighlightPreview,
          txtLineSpacing, txtSpacing, txtStickerSize);
    }
    // Reached only through a break, so id is the first ID that was not found. getResourceName
    // turns the number into a readable name, in the form package:id/name, so the message shows
    // which view was missing instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown rather than a half-filled binding being returned. This
    // keeps the rule that every field of a built instance is non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
