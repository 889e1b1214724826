/*
 * Lays out the photo paths passed in the launching intent as cells of a chosen grid layout and
 * lets the user restyle the collage before saving. onCreate binds views, reads the paths, inflates
 * the first layout and wires the tools; choosing another layout rebuilds the cells and reapplies
 * the state held in fields (background, corner radius, border width). Text tools act on
 * selectedSticker, and the per-cell popup records selectedIndex so that rotation, editing and
 * onActivityResult act on that cell. The done item renders captureLayout to a file and opens the
 * final screen. An interstitial ad is shown on first load and after layout changes.
 */
package draravex.instamag.photo.collage.maker.grid.ui.grid;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ab;
import android.support.v7.app.e;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.adapter.BottomMenuAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.ColorAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.FontAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.FrameAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.GridLayoutAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.PatternAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.PatternSubAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.RatioAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.StickerIconAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.ToolAdapter;
import draravex.instamag.photo.collage.maker.grid.fragment.StickerFragment;
import draravex.instamag.photo.collage.maker.grid.model.BorderBackground;
import draravex.instamag.photo.collage.maker.grid.model.BorderItem;
import draravex.instamag.photo.collage.maker.grid.model.CellMargin;
import draravex.instamag.photo.collage.maker.grid.model.GridLayoutInfo;
import draravex.instamag.photo.collage.maker.grid.model.StickerItem;
import draravex.instamag.photo.collage.maker.grid.stickerview.DrawableSticker;
import draravex.instamag.photo.collage.maker.grid.stickerview.FontProvider;
import draravex.instamag.photo.collage.maker.grid.stickerview.Sticker;
import draravex.instamag.photo.collage.maker.grid.stickerview.StickerView;
import draravex.instamag.photo.collage.maker.grid.stickerview.TextSticker;
import draravex.instamag.photo.collage.maker.grid.ui.FinalImageSaveActivity;
import draravex.instamag.photo.collage.maker.grid.ui.MainActivity;
import draravex.instamag.photo.collage.maker.grid.ui.PhotoEditingActivity;
import draravex.instamag.photo.collage.maker.grid.util.AppConstants;
import draravex.instamag.photo.collage.maker.grid.util.BitmapUtil;
import draravex.instamag.photo.collage.maker.grid.util.DragShadowBuilder;
import draravex.instamag.photo.collage.maker.grid.util.GridDataFactory;
import draravex.instamag.photo.collage.maker.grid.util.RecyclerItemTouchListener;
import draravex.instamag.photo.collage.maker.grid.util.RoundedCornerLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static android.graphics.BlurMaskFilter.Blur.INNER;
import static android.graphics.BlurMaskFilter.Blur.NORMAL;
import static android.graphics.BlurMaskFilter.Blur.OUTER;
import static android.graphics.BlurMaskFilter.Blur.SOLID;
import static android.view.View.LAYER_TYPE_HARDWARE;
import static android.view.View.LAYER_TYPE_SOFTWARE;
import static draravex.instamag.photo.collage.maker.grid.util.AppConstants.PANEL_HIDDEN;
import static draravex.instamag.photo.collage.maker.grid.util.AppConstants.PANEL_SHOWN;

/**
 * Implements the click, touch, seek bar, bottom menu, tool and grid layout callbacks itself, so
 * each shared handler below tells its sources apart by view id or by adapter position.
 */
public class GridActivity extends e implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener, BottomMenuAdapter.BottomMenuListener, ToolAdapter.ToolListener, GridLayoutAdapter.GridLayoutListener {
    /**
     * Kept as a field so anonymous listeners and tasks can pass the activity as a Context, where a
     * bare this would be the inner object.
     */
    Activity activity = GridActivity.this;

    /**
     * Filled by bindViews from the default display; screenWidth is the base length that every
     * capture size in setCaptureSize is computed from.
     */
    int screenWidth;
    int screenHeight;

    /**
     * Photo file path per cell: cell i starts with entry i. Pick and edit results overwrite the
     * entry at selectedIndex, while a drag swap only exchanges the view tags, so tags and list
     * order can differ afterwards.
     */
    ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Number of cells and the length of every per-cell array. It must not exceed nine, because the
     * id tables below hold nine entries each.
     */
    int imageCount;
    /**
     * Resource id of the grid layout to inflate; copied from the chosen GridLayoutInfo by
     * loadImages or onLayoutSelected.
     */
    int layoutId;
    /**
     * Spacing value of the chosen layout, passed to GridDataFactory.getCellMargins when the grid
     * is built.
     */
    int gridSpacing;
    /**
     * Value 1 selects LinearLayout margins on the rounded cell layouts for spacing; any other
     * value selects padding on the RelativeLayout wrappers.
     */
    int layoutMode;
    /**
     * Uniform padding, in pixels, given to each wrapper when layoutMode is not 1.
     */
    int paddingPx = 6;
    /**
     * The params object held by captureLayout itself; bindViews and setCaptureSize change its
     * width and height in place.
     */
    LinearLayout.LayoutParams captureLayoutParams;
    /**
     * Cell whose option popup was opened last. The rotate and edit buttons and both activity
     * results use it, so it must not change between launching the picker or editor and the result
     * arriving.
     */
    int selectedIndex;
    /**
     * Parent of the inflated grid; cleared and refilled on each layout change.
     */
    LinearLayout mainFrameLayout;

    RecyclerView bottomRecycler;
    LinearLayoutManager bottomLayoutManager;
    BottomMenuAdapter bottomAdapter;


    RecyclerView gridRecycler;
    LinearLayoutManager gridLayoutManager;
    GridLayoutAdapter gridAdapter;

    /**
     * Root of the inflated grid: it receives the background colour or pattern and the outer
     * padding from the space seek bar.
     */
    LinearLayout gridFrame;
    View gridView;

    /**
     * Layout choices for the current image count; a tap position in the grid row indexes this
     * list.
     */
    ArrayList<GridLayoutInfo> gridLayouts = new ArrayList<>();

    /**
     * Built only in mode 1, from the rounded layouts' own params, so changing an entry and calling
     * setLayoutParams moves that cell.
     */
    LinearLayout.LayoutParams[] layoutParamsArray;
    /**
     * Per-cell rounded containers; they carry the corner radius and, in mode 1, the margins.
     */
    RoundedCornerLayout[] cornerLayouts;
    /**
     * Per-cell wrappers, looked up only when layoutMode is not 1; they receive the padding in that
     * mode.
     */
    RelativeLayout[] relativeLayouts;
    /**
     * Per-cell image views; each tag holds the path of the file shown in it, which reloads,
     * rotation, editing and drag swaps read.
     */
    PorterShapeImageView[] imageViews;
    /**
     * Cumulative rotation in degrees per cell, raised by 90 per rotate tap and reset to 0 when the
     * cell gets a new picture, a drag swap, or a rebuilt grid.
     */
    int[] rotations;
    /**
     * Index i in this table and the two below names the views of cell i, so every grid layout file
     * must use these ids for its cells.
     */
    int[] frameIds = {R.id.frame1, R.id.frame2, R.id.frame3, R.id.frame4, R.id.frame5, R.id.frame6, R.id.frame7, R.id.frame8, R.id.frame9};
    int[] relIds = {R.id.rel1, R.id.rel2, R.id.rel3, R.id.rel4, R.id.rel5, R.id.rel6, R.id.rel7, R.id.rel8, R.id.rel9};
    int[] addImageIds = {R.id.image_add1, R.id.image_add2, R.id.image_add3, R.id.image_add4, R.id.image_add5, R.id.image_add6, R.id.image_add7, R.id.image_add8, R.id.image_add9};

    //GridRegion
    LinearLayout gridMainLayout;
    /**
     * Per-cell margins computed from a spacing value; applyBorderWidth reads each side to decide
     * whether that side gets the full or half width.
     */
    ArrayList<CellMargin> cellMargins = new ArrayList<>();
    /**
     * Corner radius applied to every rounded container; kept across layout changes.
     */
    int cornerRadius = 10;

    //BorderRegion
    LinearLayout patternMainLayout;
    LinearLayout colorMainLayout;
    LinearLayout borderMainLayout;
    LinearLayout ratioMainLayout;
    LinearLayout frameBorderMainLayout;
    LinearLayout textMainLayout;
    SeekBar borderSeekBar;
    SeekBar cornerSeekBar;
    SeekBar spaceSeekBar;
    /**
     * Last border seek bar value, reapplied by onLayoutSelected after each rebuild.
     */
    int borderWidth = 6;
    /**
     * Outer padding of gridFrame from the space seek bar; applied to each newly built grid.
     */
    int spacing = 6;

    //ColorRegion
    RecyclerView colorRecycler;
    LinearLayoutManager colorLayoutManager;
    ColorAdapter colorAdapter;
    RecyclerView colorRecycler1;
    LinearLayoutManager colorLayoutManager1;
    ColorAdapter colorAdapter1;

    //RatioRegion
    RecyclerView ratioRecycler;
    LinearLayoutManager ratioLayoutManager;
    RatioAdapter ratioAdapter;
    /**
     * Ratio options shown in the ratio row; a tap passes its position straight to setCaptureSize.
     */
    ArrayList<BorderItem> borderItems = new ArrayList<>();
    LinearLayout captureLayout;
    /**
     * Colour int when backgroundType is 0; when it is 1 this holds the drawable resource id of the
     * chosen pattern, which onLayoutSelected decodes again for a new grid.
     */
    int backgroundColor = Color.parseColor("#ffffff");
    int backgroundType = 0;   //0 for Color,1 for Drawable

    //PatternRegion
    RecyclerView patternRecycler;
    LinearLayoutManager patternLayoutManager;
    PatternAdapter patternAdapter;
    RecyclerView patternSubRecycler;
    LinearLayoutManager patternSubLayoutManager;
    PatternSubAdapter patternSubAdapter;
    LinearLayout subPatternLayout;
    LinearLayout goBackFromPattern;
    /**
     * Pattern category opened last; sub-pattern taps resolve their images through it, and category
     * 0 is drawn without tiling.
     */
    int selectedPatternIndex;

    //FrameRegion
    RecyclerView frameRecycler;
    LinearLayoutManager frameLayoutManager;
    /**
     * Frame overlays for the frame row; a tap position indexes this list, except that position 0
     * uses a transparent background.
     */
    ArrayList<BorderBackground> borderBackgrounds = new ArrayList<>();
    FrameAdapter frameAdapter;
    RelativeLayout borderRelativeLayout;

    //Sticker panel
    LinearLayout stickerCross;
    LinearLayout stickerCheck;
    TextView stickerCountText;
    LinearLayout mainLayout;
    ViewPager viewPager;
    SmartTabLayout tabLayout;
    LinearLayout stickerFullLayout;

    //StickerViewRegion
    StickerView stickerView;

    /**
     * Font names returned by stickerNameProvider; a position in the font row indexes this list.
     */
    List<String> stickerNames;
    RecyclerView mainRecycler;
    LinearLayoutManager mainLayoutManager;
    ToolAdapter toolAdapter;

    RecyclerView fontColor1Recycler;
    LinearLayoutManager fontColor1LayoutManager;
    ColorAdapter fontColor1Adapter;

    RecyclerView fontColorRecycler;
    LinearLayoutManager fontColorLayoutManager;
    ColorAdapter fontColorAdapter;

    RecyclerView fontShadowRecycler;
    LinearLayoutManager fontShadowLayoutManager;
    ColorAdapter fontShadowAdapter;

    RecyclerView fontPatternRecycler;
    LinearLayoutManager fontPatternLayoutManager;
    StickerIconAdapter fontPatternAdapter;

    RecyclerView fontListRecycler;
    LinearLayoutManager fontListLayoutManager;
    FontAdapter fontListAdapter;

    LinearLayout linearFontView;

    LinearLayout textFontViewBack;
    LinearLayout textFontView;

    LinearLayout textColorViewBack;
    LinearLayout textColorView;

    LinearLayout textShadowViewBack;
    LinearLayout textShadowView;

    LinearLayout textBlurView;
    LinearLayout textBlurViewBack;

    LinearLayout textPatternView;
    LinearLayout textPatternViewBack;

    FontProvider stickerNameProvider;
    TextSticker newTextSticker;
    /**
     * Text sticker that every text tool edits. It is set when a text sticker is added; while it is
     * null each tool takes the alert branch instead of acting.
     */
    TextSticker selectedSticker = null;

    SeekBar radiusSeekBar;
    SeekBar blurSeekBar;

    /**
     * Shared by shadow colour taps and the radius seek bar, each of which reapplies both the
     * radius and this colour.
     */
    int shadowColor = R.color.colorBackground;
    /**
     * Shadow radius from the radius seek bar, reused when a new shadow colour is tapped.
     */
    int strokeRadius = 2;

    /**
     * Bitmaps offered as text fill patterns; a position in the pattern row indexes this array.
     */
    int[] stickerIconIds = GridDataFactory.getStickerIconIds();
    /**
     * Base palette, replaced in setupStickerControls; both the font colour row and the background
     * colour row read it by position.
     */
    ArrayList<Integer> colorList = new ArrayList<>();
    /**
     * Filled in setupStickerControls with 111 HSV colours for text shadows.
     */
    ArrayList<Integer> shadowColorList = new ArrayList<>();
    /**
     * Shade row for the font colour last tapped; replaced together with its adapter.
     */
    ArrayList<Integer> fontColorList = new ArrayList<>();
    /**
     * Shade row for the background colour last tapped; replaced together with colorAdapter1.
     */
    ArrayList<Integer> bgShadeList = new ArrayList<>();

    /**
     * Holds "noload" until the first ad has been shown through showAdIfReady and "yesload" after
     * it; only the literal "noload" enters the first-display branch.
     */
    String adLoadState = "noload";

    /**
     * Layout changes since the last counted ad; onLayoutSelected raises it, and it returns to 0
     * only after an ad has been shown in showAdIfReady's count branch.
     */
    int adShowCount = 0;

    /**
     * Set to 1 by the four blur style buttons, which makes the blur seek bar change the radius;
     * set to 0 by emboss, deboss and original, which makes the seek bar ignore moves.
     */
    int effectMode = 0;
    /**
     * Blur radius reused when the blur style changes; the seek bar stores progress plus one here.
     */
    int blurRadius = 8;

    /**
     * Blur style last chosen; the blur seek bar reapplies it with the new radius.
     */
    BlurMaskFilter.Blur blurStyle = NORMAL;

    /**
     * Labels that preview each text effect, given fixed mask filters in setupStickerControls.
     */
    TextView originalText, embossText, debossText, normalText, solidText, innerText, outerText;

    /**
     * Returns the full display height in pixels from the default display; showImageOptions
     * subtracts the status bar height from it to size the popup window.
     */
    private static int getScreenHeight(Activity activity) {
        // initialize the DisplayMetrics object
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // populate the DisplayMetrics object with the screen dimensions
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * Looks up the platform dimension named status_bar_height; when the lookup gives id 0 the
     * method returns 0, so the popup is then placed at the very top.
     */
    private static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Sets all seven panels in one call. The parameter order (grid, border, pattern, frame border,
     * text, ratio, colour) differs from the field order, and callers depend on it; several panels
     * may be shown at once.
     */
    private void setPanelVisibility(int gridVisibility, int borderVisibility, int patternVisibility, int frameBorderVisibility, int textVisibility, int ratioVisibility, int colorVisibility) {
        gridMainLayout.setVisibility(gridVisibility);
        patternMainLayout.setVisibility(patternVisibility);
        colorMainLayout.setVisibility(colorVisibility);
        borderMainLayout.setVisibility(borderVisibility);
        ratioMainLayout.setVisibility(ratioVisibility);
        textMainLayout.setVisibility(textVisibility);
        frameBorderMainLayout.setVisibility(frameBorderVisibility);
    }


    /**
     * First branch shows the first loaded ad; the second shows one when exactly four layout
     * changes have been counted. Both show a full-screen progress dialog and show the ad 1000 ms
     * later.
     */
    public void showAdIfReady() {
        // This branch does not check adShowCount or isAdLoaded; it runs whenever no ad has been
        // shown yet, including from onAdLoaded right after the first load.
        if (adLoadState.equals("noload")) {
            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.setMessage("Loading Ads");
            dialog.show();
            Handler handler1 = new Handler();
            // The runnable acts only while the dialog is still showing, so if the dialog is gone
            // by then no ad is shown and the state stays "noload".
            handler1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        interstitialAd.show();
                        // Switching the state sends every later call into the count branch; a new
                        // ad is then requested so a fresh one is ready for the next display.
                        adLoadState = "yesload";

                        loadInterstitialAd();
                    }

                }
            }, 1000);


        } else if (adShowCount == 4) {

            // Only a loaded ad is shown here; when none is loaded nothing happens and adShowCount
            // keeps its value.
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                final ProgressDialog dialog = new ProgressDialog(this);
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);

                dialog.setMessage("Loading Ads");
                dialog.show();
                Handler handler1 = new Handler();
                handler1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();

                            interstitialAd.show();
                            loadInterstitialAd();
                            // Restarts the count so the next ad waits for four more layout
                            // changes.
                            adShowCount = 0;
                        }

                    }
                }, 1000);

            }

        }
    }

    /**
     * Replaces cellMargins with the factory list for the given spacing. In mode 1 it writes each
     * cell's margins into its params; otherwise it gives every wrapper the fixed paddingPx, yet
     * still keeps the margin list for applyBorderWidth.
     */
    private void applyCellMargins(int spacing) {
        cellMargins.clear();
        cellMargins = GridDataFactory.getCellMargins(spacing);

        if (layoutMode == 1) {
            for (int i = 0; i < imageCount; i++) {
                // The params object is changed in place and then set again, so the rounded
                // container is laid out with the new margins.
                layoutParamsArray[i].
                        setMargins(cellMargins.get(i).getLeft(), cellMargins.get(i).getTop(), cellMargins.get(i).getRight(), cellMargins.get(i).getBottom());
                cornerLayouts[i].setLayoutParams(layoutParamsArray[i]);
            }
        } else {
            for (int i = 0; i < imageCount; i++) {
                relativeLayouts[i].setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
            }
        }
    }

    /**
     * Turns the border width into per-side spacing. A side whose cell margin equals exactly 6 gets
     * the full width, and any other side gets half. Example: width 10 with left margin 6 and top
     * margin of another value gives left 10, top 5.
     */
    private void applyBorderWidth(int borderWidth) {
        for (int i = 0; i < imageCount; i++) {
            int leftspacing;
            int topspacing;
            int rightspacing;
            int bottomspacing;

            // The comparison uses the exact margin value from cellMargins, which depends on the
            // spacing last passed to applyCellMargins.
            if (cellMargins.get(i).getLeft() == 6)
                leftspacing = 1;
            else
                leftspacing = 2;

            if (cellMargins.get(i).getTop() == 6)
                topspacing = 1;
            else
                topspacing = 2;

            if (cellMargins.get(i).getRight() == 6)
                rightspacing = 1;
            else
                rightspacing = 2;

            if (cellMargins.get(i).getBottom() == 6)
                bottomspacing = 1;
            else
                bottomspacing = 2;

            // The float quotients keep the fraction, for example 7 / 2 = 3.5, while the margins
            // set below use integer division and get 3.
            float f_borderWidth1 = (float) borderWidth / (float) leftspacing;
            float f_borderWidth2 = (float) borderWidth / (float) topspacing;
            float f_borderWidth3 = (float) borderWidth / (float) rightspacing;
            float f_borderWidth4 = (float) borderWidth / (float) bottomspacing;

            // Mode 1 moves the cells through margins; other layouts use padding instead.
            if (layoutMode == 1) {
                layoutParamsArray[i].
                        setMargins(borderWidth / leftspacing, borderWidth / topspacing, borderWidth / rightspacing, borderWidth / bottomspacing);
                cornerLayouts[i].setLayoutParams(layoutParamsArray[i]);
            } else {
                // In padding mode every side gets the full width, with no halving for any side.
                relativeLayouts[i].setPadding(borderWidth, borderWidth, borderWidth, borderWidth);
            }
        }
    }

    /**
     * Installs the toolbar and writes the title string GridActivity_Title into its toolbar_title
     * view.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        a(toolbar);
        f().b(true);
        f().a(true);
        TextView textView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        textView.setText(getResources().getString(R.string.GridActivity_Title));
    }

    /**
     * Looks up every view field and attaches layout managers and the three grid seek bar
     * listeners; all later setup steps use these fields, so this must run first.
     */
    private void bindViews() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;

        mainFrameLayout = (LinearLayout) findViewById(R.id.mainFrameLayout);

        captureLayout = (LinearLayout) findViewById(R.id.captureLayout);
        captureLayoutParams = (LinearLayout.LayoutParams) captureLayout.getLayoutParams();
        // Starts the capture area as a square of screen width, e.g. 1080 × 1080. The params object
        // is the one the view holds, so the change takes effect at its first layout.
        captureLayoutParams.width = screenWidth;
        captureLayoutParams.height = screenWidth;

        bottomRecycler = (RecyclerView) findViewById(R.id.recyclerViewBottom);
        bottomLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        bottomRecycler.setLayoutManager(bottomLayoutManager);


        gridRecycler = (RecyclerView) findViewById(R.id.recyclerViewGrid);
        gridLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        gridRecycler.setLayoutManager(gridLayoutManager);

        gridMainLayout = (LinearLayout) findViewById(R.id.layout_grid_main);
        patternMainLayout = (LinearLayout) findViewById(R.id.layout_pattern_main);
        colorMainLayout = (LinearLayout) findViewById(R.id.layout_color_main);
        borderMainLayout = (LinearLayout) findViewById(R.id.layout_border_main);
        ratioMainLayout = (LinearLayout) findViewById(R.id.layout_ratio_main);
        frameBorderMainLayout = (LinearLayout) findViewById(R.id.layout_frameborder_main);
        textMainLayout = (LinearLayout) findViewById(R.id.layout_text_main);

        borderSeekBar = (SeekBar) findViewById(R.id.mBorderSeekBar);
        borderSeekBar.setOnSeekBarChangeListener(this);

        cornerSeekBar = (SeekBar) findViewById(R.id.mCornerSeekbar);
        cornerSeekBar.setOnSeekBarChangeListener(this);

        spaceSeekBar = (SeekBar) findViewById(R.id.mSpaceSeekbar);
        spaceSeekBar.setOnSeekBarChangeListener(this);

        colorRecycler = (RecyclerView) findViewById(R.id.grid_color);
        colorLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        colorRecycler.setLayoutManager(colorLayoutManager);

        colorRecycler1 = (RecyclerView) findViewById(R.id.grid_color1);
        colorLayoutManager1 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        colorRecycler1.setLayoutManager(colorLayoutManager1);

        ratioRecycler = (RecyclerView) findViewById(R.id.recyclerViewRatio);
        ratioLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        ratioRecycler.setLayoutManager(ratioLayoutManager);

        patternRecycler = (RecyclerView) findViewById(R.id.recyclerViewPattern);
        patternLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        patternRecycler.setLayoutManager(patternLayoutManager);

        patternSubRecycler = (RecyclerView) findViewById(R.id.recyclerViewPatternSub);
        patternSubLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        patternSubRecycler.setLayoutManager(patternSubLayoutManager);

        subPatternLayout = (LinearLayout) findViewById(R.id.subPattern);
        goBackFromPattern = (LinearLayout) findViewById(R.id.goBackFromPattern);

        frameRecycler = (RecyclerView) findViewById(R.id.recyclerViewFrame);
        frameLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        frameRecycler.setLayoutManager(frameLayoutManager);
        borderRelativeLayout = (RelativeLayout) findViewById(R.id.borderRelative);

        stickerCross = (LinearLayout) findViewById(R.id.stickerCross);
        stickerCheck = (LinearLayout) findViewById(R.id.stickerCheck);
        stickerCountText = (TextView) findViewById(R.id.stickerCount);
        mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
        // onBackPressed decides by stickerFullLayout's visibility whether to ask before exiting or
        // to close the sticker picker, so the picker must start hidden.
        mainLayout.setVisibility(View.VISIBLE);
        stickerFullLayout = (LinearLayout) findViewById(R.id.stickerFullLayout);
        stickerFullLayout.setVisibility(View.GONE);

        stickerView = (StickerView) findViewById(R.id.sticker_view);
        // Gives the sticker view a white background.
        stickerView.setBackgroundColor(Color.WHITE);
        stickerView.setLocked(false);
        stickerView.setConstrained(true);

        mainRecycler = (RecyclerView) findViewById(R.id.recyclerMainView);
        mainLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mainRecycler.setLayoutManager(mainLayoutManager);

        fontColorRecycler = (RecyclerView) findViewById(R.id.font_color);
        fontColorLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        fontColorRecycler.setLayoutManager(fontColorLayoutManager);

        fontColor1Recycler = (RecyclerView) findViewById(R.id.font_color1);
        fontColor1LayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        fontColor1Recycler.setLayoutManager(fontColor1LayoutManager);

        fontShadowRecycler = (RecyclerView) findViewById(R.id.font_shadow_color);
        fontShadowLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        fontShadowRecycler.setLayoutManager(fontShadowLayoutManager);

        fontPatternRecycler = (RecyclerView) findViewById(R.id.font_pattern_list);
        fontPatternLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        fontPatternRecycler.setLayoutManager(fontPatternLayoutManager);

        fontListRecycler = (RecyclerView) findViewById(R.id.font_list);
        fontListLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        fontListRecycler.setLayoutManager(fontListLayoutManager);

        linearFontView = (LinearLayout) findViewById(R.id.linearFontView);
        textFontViewBack = (LinearLayout) findViewById(R.id.text_font_view_back);
        textFontView = (LinearLayout) findViewById(R.id.text_font_view);
        textColorViewBack = (LinearLayout) findViewById(R.id.text_color_view_back);
        textColorView = (LinearLayout) findViewById(R.id.text_color_view);
        textShadowViewBack = (LinearLayout) findViewById(R.id.text_shadow_view_back);
        textShadowView = (LinearLayout) findViewById(R.id.text_shadow_view);
        radiusSeekBar = (SeekBar) findViewById(R.id.radiusSeekbar);
        blurSeekBar = (SeekBar) findViewById(R.id.blurFontStickerSeekbar);

        textBlurView = (LinearLayout) findViewById(R.id.text_blur_view);
        textBlurViewBack = (LinearLayout) findViewById(R.id.text_blur_view_back);

        textPatternView = (LinearLayout) findViewById(R.id.text_pattern_view);
        textPatternViewBack = (LinearLayout) findViewById(R.id.text_pattern_view_back);

        originalText = (TextView) findViewById(R.id.txtOriginal);
        embossText = (TextView) findViewById(R.id.txtEmboss);
        debossText = (TextView) findViewById(R.id.txtDeboss);
        normalText = (TextView) findViewById(R.id.txtNormal);
        solidText = (TextView) findViewById(R.id.txtSolid);
        innerText = (TextView) findViewById(R.id.txtInner);
        outerText = (TextView) findViewById(R.id.txtOuter);
    }


    /**
     * Builds the text tool row, the colour, shadow, font and pattern rows and the effect previews,
     * and wires their handlers. Each handler first checks selectedSticker and takes the alert
     * branch when it is null.
     */
    private void setupStickerControls() {
        ArrayList<Integer> textIconIds = new ArrayList<>();

        textIconIds.add(R.drawable.text_add_icon);
        textIconIds.add(R.drawable.text_color_icon);
        textIconIds.add(R.drawable.text_style_icon);
        textIconIds.add(R.drawable.text_edit_icon);
        textIconIds.add(R.drawable.text_shadow_icon);
        textIconIds.add(R.drawable.text_pattern_btn);
        textIconIds.add(R.drawable.text_bg_btn);

        /*BlurSeekBar*/

        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The blur seek bar reaches the alert branch even when effectMode is 0, as long as
                // no sticker is selected.
                if (selectedSticker != null) {

                    // Moves made while effectMode is 0 are ignored, and blurRadius keeps its old
                    // value.
                    if (effectMode == 1) {
                        // Adding one keeps the radius at 1 or more for progress 0, since
                        // BlurMaskFilter requires a radius above zero.
                        blurRadius = progress + 1;
                        // Mask filters are drawn on a software layer here, and each blur, emboss
                        // and deboss path sets one before applying its filter.
                        stickerView.setLayerType(LAYER_TYPE_SOFTWARE, null);
                        selectedSticker.setBlurFilter(blurStyle, blurRadius);
                        stickerView.invalidate();
                    }
                } else {
                    Snackbar.a(captureLayout, getString(R.string.alert), Snackbar.LENGTH_SHORT).a();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        /*RadiusSeekBar*/

        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Stores the progress as the shadow radius and reapplies it with the current
                // shadowColor; without a selected sticker the move is ignored with no alert.
                if (selectedSticker != null) {
                    strokeRadius = progress;
                    selectedSticker.setShadow(strokeRadius, shadowColor);
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(Sticker sticker) {

                // Only text stickers become the selection target on add; drawable stickers from
                // the picker leave selectedSticker unchanged, so the text tools keep editing the
                // earlier text sticker.
                if (sticker instanceof TextSticker) {
                    stickerView.setCurrentSticker(sticker);
                    selectedSticker = (TextSticker) sticker;
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStickerClicked(Sticker sticker) {

            }

            @Override
            public void onStickerDeleted(Sticker sticker) {

            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {
            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {
            }

            @Override
            public void onStickerFlipped(Sticker sticker) {

            }
        });

        // Each preview label uses a software layer so its mask filter is drawn. EmbossMaskFilter
        // takes a light direction, ambient light, specular exponent and blur radius; the four
        // labels below use BlurMaskFilter with radius 8 and the four Blur styles.
        embossText.setLayerType(LAYER_TYPE_SOFTWARE, null);
        EmbossMaskFilter embossMaskFilter = new EmbossMaskFilter(new float[]{1f, 5f, 1f}, 0.8f, 8f, 7f);
        embossText.getPaint().setMaskFilter(embossMaskFilter);

        debossText.setLayerType(LAYER_TYPE_SOFTWARE, null);
        EmbossMaskFilter debossfilter = new EmbossMaskFilter(new float[]{0f, -1f, 0.5f}, 0.8f, 13f, 7f);
        debossText.getPaint().setMaskFilter(debossfilter);

        normalText.setLayerType(LAYER_TYPE_SOFTWARE, null);
        BlurMaskFilter normalFilter = new BlurMaskFilter(8f, NORMAL);
        normalText.getPaint().setMaskFilter(normalFilter);

        solidText.setLayerType(LAYER_TYPE_SOFTWARE, null);
        BlurMaskFilter SolidFilter = new BlurMaskFilter(8f, SOLID);
        solidText.getPaint().setMaskFilter(SolidFilter);

        innerText.setLayerType(LAYER_TYPE_SOFTWARE, null);
        BlurMaskFilter innerFilter = new BlurMaskFilter(8f, INNER);
        innerText.getPaint().setMaskFilter(innerFilter);

        outerText.setLayerType(LAYER_TYPE_SOFTWARE, null);
        BlurMaskFilter outerFilter = new BlurMaskFilter(8f, OUTER);
        outerText.getPaint().setMaskFilter(outerFilter);

        // The hue runs 0, 10, … 360, which is 37 steps, with saturations 0.25, 0.5 and 0.75 at
        // full value: 111 colours. For example, hue 120 adds three greens from pale to strong.
        for (int i = 0; i <= 360; i += 10) {
            shadowColorList.add(createHsvColor(i, 0.25f, 1f));
            shadowColorList.add(createHsvColor(i, 0.5f, 1f));
            shadowColorList.add(createHsvColor(i, 0.75f, 1f));
        }

        // Replaces the palette field; the background colour handlers in setupTouchListeners read
        // this same list.
        colorList = GridDataFactory.getColors();
        fontColorAdapter = new ColorAdapter(activity, colorList);
        fontColorAdapter.setSelected(20);
        fontColorRecycler.setAdapter(fontColorAdapter);


        // The font shade row starts with the shades for palette index 0.
        fontColorList = GridDataFactory.getColorShades(0);
        fontColor1Adapter = new ColorAdapter(activity, fontColorList);
        fontColor1Recycler.setAdapter(fontColor1Adapter);

        fontShadowAdapter = new ColorAdapter(activity, shadowColorList);
        fontShadowRecycler.setAdapter(fontShadowAdapter);

        // Icon list for the text tool row; onBottomMenuSelected maps positions 0–6 to the tool
        // actions.
        toolAdapter = new ToolAdapter(activity, textIconIds);
        mainRecycler.setAdapter(toolAdapter);

        fontPatternAdapter = new StickerIconAdapter(activity, stickerIconIds);
        fontPatternRecycler.setAdapter(fontPatternAdapter);

        // The provider supplies both the font names shown in the row and the typeface for a given
        // name.
        stickerNameProvider = new FontProvider(getResources());
        stickerNames = stickerNameProvider.getFontNames();
        fontListAdapter = new FontAdapter(this, stickerNames, stickerNameProvider);
        fontListRecycler.setAdapter(fontListAdapter);

        fontListRecycler.addOnItemTouchListener
                (new RecyclerItemTouchListener(getApplicationContext(), new RecyclerItemTouchListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (selectedSticker == null) {
                            Snackbar.a(captureLayout, getString(R.string.alert), Snackbar.LENGTH_SHORT).a();
                        } else {
                            // Resolves the typeface by the name at the tapped position and redraws
                            // the sticker view so the change is visible.
                            selectedSticker.setTypeface(stickerNameProvider.getTypeface(stickerNames.get(position)));
                            stickerView.invalidate();
                            fontListAdapter.setSelected(position);
                        }
                    }
                }));

        fontColor1Recycler.addOnItemTouchListener(new RecyclerItemTouchListener(getApplicationContext(), new RecyclerItemTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (selectedSticker == null) {
                    Snackbar.a(captureLayout, getString(R.string.alert), Snackbar.LENGTH_SHORT).a();
                } else {
                    // Reads fontColorList, which holds whatever shade list the row currently
                    // shows, so the position matches the visible swatch.
                    selectedSticker.setTextColor(fontColorList.get(position));
                    stickerView.invalidate();
                    fontColor1Adapter.setSelected(position);
                }

            }
        }));

        fontColorRecycler.addOnItemTouchListener(new RecyclerItemTouchListener(getApplicationContext(), new RecyclerItemTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (selectedSticker == null) {
                    Snackbar.a(captureLayout, getString(R.string.alert), Snackbar.LENGTH_SHORT).a();
                } else {
                    selectedSticker.setTextColor(colorList.get(position));
                    stickerView.invalidate();
                    fontColorAdapter.setSelected(position);

                    // White and black have no shade list of their own
                    if (colorList.get(position) != Color.parseColor("#ffffff") && colorList.get(position) != Color.parseColor("#000000")) {
                        // The shade list is chosen by the tapped palette position. A new adapter
                        // replaces the old one and the field is reassigned, so the shade tap
                        // handler marks its selection on the adapter in view.
                        fontColorList = GridDataFactory.getColorShades(position);
                        fontColor1Adapter = new ColorAdapter(activity, fontColorList);
                        fontColor1Recycler.setAdapter(fontColor1Adapter);
                    }
                }

            }
        }));

        fontShadowRecycler.addOnItemTouchListener(new RecyclerItemTouchListener(getApplicationContext(), new RecyclerItemTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (selectedSticker == null) {
                    Snackbar.a(captureLayout, getString(R.string.alert), Snackbar.LENGTH_SHORT).a();
                } else {
                    // Switches the sticker view to a hardware layer, undoing the software layer
                    // set by the blur or emboss tools, then reapplies the shadow with the current
                    // radius.
                    shadowColor = shadowColorList.get(position);
                    stickerView.setLayerType(LAYER_TYPE_HARDWARE, null);
                    selectedSticker.setShadow(strokeRadius, shadowColor);
                    stickerView.invalidate();
                    fontShadowAdapter.setSelected(position);
                }

            }
        }));

        fontPatternRecycler.addOnItemTouchListener(new RecyclerItemTouchListener(getApplicationContext(), new RecyclerItemTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (selectedSticker == null) {
                    Snackbar.a(captureLayout, getString(R.string.alert), Snackbar.LENGTH_SHORT).a();
                } else {
                    // Decodes the bitmap at the tapped position and hands it to the sticker as its
                    // text fill.
                    selectedSticker.setPattern(activity, BitmapFactory.decodeResource(getResources(), stickerIconIds[position]));
                    stickerView.invalidate();
                    fontPatternAdapter.setSelected(position);
                }

            }
        }));

        // Each back button hides its own sub-panel and shows the tool row again, reversing the
        // matching show*Panel method.
        textBlurViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textBlurView.setVisibility(View.GONE);
                linearFontView.setVisibility(View.VISIBLE);
            }
        });

        textColorViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textColorView.setVisibility(View.GONE);
                linearFontView.setVisibility(View.VISIBLE);
            }
        });

        textPatternViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textPatternView.setVisibility(View.GONE);
                linearFontView.setVisibility(View.VISIBLE);
            }
        });

        textFontViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textFontView.setVisibility(View.GONE);
                linearFontView.setVisibility(View.VISIBLE);
            }
        });

        textShadowViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textShadowView.setVisibility(View.GONE);
                linearFontView.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Builds an opaque colour from hue in degrees and saturation and value from 0 to 1. For
     * example, (0, 1, 1) gives opaque red.
     */
    public static int createHsvColor(float hu, float sa, float va) {
        int alpha = 0xff;
        float[] hsv = new float[3];
        hsv[0] = hu;
        hsv[1] = sa;
        hsv[2] = va;
        return Color.HSVToColor(alpha, hsv);
    }

    /**
     * Inflates layoutId into mainFrameLayout and rebuilds all per-cell arrays for imageCount
     * cells. It needs layoutId, imageCount, layoutMode and imagePaths to be set first, by
     * loadImages or onLayoutSelected.
     */
    private void setupGridViews() {
        // Inflated without attaching and then added, so the view is placed in mainFrameLayout
        // exactly once.
        gridView = getLayoutInflater().inflate(layoutId, mainFrameLayout, false);
        mainFrameLayout.addView(gridView);
        gridFrame = (LinearLayout) gridView.findViewById(R.id.mainFrame);
        // New arrays on each build mean old cell views are dropped and every rotation starts again
        // at 0.
        rotations = new int[imageCount];
        imageViews = new PorterShapeImageView[imageCount];
        cornerLayouts = new RoundedCornerLayout[imageCount];
        for (int i = 0; i < imageCount; i++) {
            rotations[i] = 0;
            imageViews[i] = (PorterShapeImageView) gridView.findViewById(addImageIds[i]);
            cornerLayouts[i] = (RoundedCornerLayout) gridView.findViewById(frameIds[i]);
            // Uses the cornerRadius field, so a radius chosen earlier survives a layout change.
            cornerLayouts[i].setCornerRadius(cornerRadius);
            cornerLayouts[i].setBackgroundColor(Color.TRANSPARENT);
        }

        for (int i = 0; i < imageCount; i++) {
            // The Bitmap returned for the file at path i is shown, and the path goes into the tag
            // for later reloads, rotation, editing and drag swaps.
            Bitmap bitmap = a.a.a.a_2.a(activity).a(new File(imagePaths.get(i)));
            imageViews[i].setImageBitmap(bitmap);

            imageViews[i].setTag(imagePaths.get(i));
            // Clicks reach onClick, which maps each cell's image id to its index.
            imageViews[i].setOnClickListener(this);

        }

        // Mode 1 keeps the cells' own params objects so later margin changes can be written into
        // them; other modes keep the wrappers to pad.
        if (layoutMode == 1) {
            layoutParamsArray = new LinearLayout.LayoutParams[imageCount];
            for (int i = 0; i < imageCount; i++) {
                layoutParamsArray[i] = (LinearLayout.LayoutParams) cornerLayouts[i].getLayoutParams();
            }
        } else {
            relativeLayouts = new RelativeLayout[imageCount];
            for (int i = 0; i < imageCount; i++) {
                relativeLayouts[i] = (RelativeLayout) gridView.findViewById(relIds[i]);
            }
        }

        // Drag handlers are attached after imageViews is filled, because they are bound to each
        // view in turn.
        setupDragListeners();

        // Inner spacing comes from the layout's own gridSpacing, while the outer padding below
        // comes from the user's space seek bar value.
        applyCellMargins(gridSpacing);

        applyPadding(spacing);
    }

    /**
     * Maps bottom menu positions to panels: 0 grid, 1 border, 2 pattern, 3 frame border with
     * colour, 4 frame border, 5 sticker picker, 6 text, 7 ratio. Other positions are ignored.
     */
    @Override
    public void onBottomTabSelected(int position) {
        switch (position) {
            case 0:
                setPanelVisibility(PANEL_SHOWN, PANEL_HIDDEN, PANEL_HIDDEN, PANEL_HIDDEN, PANEL_HIDDEN, PANEL_HIDDEN, PANEL_HIDDEN);
                break;
            case 1:
                setPanelVisibility(PANEL_HIDDEN, PANEL_SHOWN, PANEL_HIDDEN, PANEL_HIDDEN, PANEL_HIDDEN, PANEL_HIDDEN, PANEL_HIDDEN);
                break;
            case 2:
                setPanelVisibility(PANEL_HIDDEN, PANEL_HIDDEN, PANEL_SHOWN, PANEL_HIDDEN, PANEL_HIDDEN, PANEL_HIDDEN, PANEL_HIDDEN);
                break;
            case 3:
                // Shows the frame border and colour panels together; position 4 shows only the
                // frame border panel.
                setPanelVisibility(PANEL_HIDDEN, PANEL_HIDDEN, PANEL_HIDDEN, PANEL_SHOWN, PANEL_HIDDEN, PANEL_HIDDEN, PANEL_SHOWN);
                break;
            case 4:
                setPanelVisibility(PANEL_HIDDEN, PANEL_HIDDEN, PANEL_HIDDEN, PANEL_SHOWN, PANEL_HIDDEN, PANEL_HIDDEN, PANEL_HIDDEN);
                break;
            case 5:
                // Opens the full-screen sticker picker instead of a panel; the panel visibility
                // stays as it was.
                showStickerPanel();
                break;
            case 6:
                setPanelVisibility(PANEL_HIDDEN, PANEL_HIDDEN, PANEL_HIDDEN, PANEL_HIDDEN, PANEL_SHOWN, PANEL_HIDDEN, PANEL_HIDDEN);
                break;
            case 7:
                setPanelVisibility(PANEL_HIDDEN, PANEL_HIDDEN, PANEL_HIDDEN, PANEL_HIDDEN, PANEL_HIDDEN, PANEL_SHOWN, PANEL_HIDDEN);
                break;
            default:
                break;
        }
    }

    /**
     * Starts with only the grid panel visible and fills the bottom menu and the colour, shade,
     * pattern, frame and ratio rows.
     */
    private void setupBottomMenu() {
        setPanelVisibility(PANEL_SHOWN, PANEL_HIDDEN, PANEL_HIDDEN, PANEL_HIDDEN, PANEL_HIDDEN, PANEL_HIDDEN, PANEL_HIDDEN);
        // Icons and names are parallel arrays of eight, matching cases 0–7 of onBottomTabSelected.
        int[] bottomIconIds = {R.drawable.grid_btn, R.drawable.adjust_btn, R.drawable.bg_btn, R.drawable.text_color_btn, R.drawable.border_frame_btn, R.drawable.sticker_btn, R.drawable.text_btn, R.drawable.ratio_btn};
        String[] bottomNames = {"Grid", "Adjust", "BG", "Color", "Frame", "Sticker", "Text", "Ratio"};
        bottomAdapter = new BottomMenuAdapter(activity, bottomIconIds, bottomNames);
        bottomRecycler.setAdapter(bottomAdapter);

        colorAdapter = new ColorAdapter(activity, GridDataFactory.getColors());
        colorAdapter.setSelected(19);
        colorRecycler.setAdapter(colorAdapter);

        bgShadeList = GridDataFactory.getColorShades(0);
        colorAdapter1 = new ColorAdapter(activity, bgShadeList);
        colorRecycler1.setAdapter(colorAdapter1);

        patternAdapter = new PatternAdapter(activity, GridDataFactory.getPatternCategories());
        patternRecycler.setAdapter(patternAdapter);

        // Frame taps index borderBackgrounds, so the adapter and the field must be built from the
        // same list, as they are here.
        borderBackgrounds.clear();
        borderBackgrounds = GridDataFactory.getBorderBackgrounds();
        frameAdapter = new FrameAdapter(activity, borderBackgrounds);
        frameRecycler.setAdapter(frameAdapter);

        borderItems.clear();
        borderItems = GridDataFactory.getBorderItems();
        ratioAdapter = new RatioAdapter(activity, borderItems);
        ratioRecycler.setAdapter(ratioAdapter);

    }

    /**
     * Maps tool row positions to actions: 0 new text, 1 colour, 2 font, 3 edit text, 4 shadow, 5
     * blur effects, 6 fill pattern. Other positions are ignored.
     */
    @Override
    public void onBottomMenuSelected(int position) {
        switch (position) {
            case 0:
                showTextInputDialog();
                break;
            case 1:
                showColorPanel();
                break;
            case 2:
                showFontPanel();
                break;
            case 3:
                showTextEditDialog();
                break;
            case 4:
                showTextShadowPanel();
                break;
            case 5:
                showBlurPanel();
                break;
            case 6:
                showPatternPanel();
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the grid for the chosen layout and restores the background, corner radius and
     * border width from the fields.
     */
    @Override
    public void onLayoutSelected(int position) {
        // The count rises on every selection, and showAdIfReady is asked only when it reaches
        // exactly 4.
        adShowCount++;
        if (adShowCount == 4) {
            showAdIfReady();
        }
        // Removing the old grid first leaves mainFrameLayout with a single grid child.
        mainFrameLayout.removeAllViews();

        layoutId = gridLayouts.get(position).getLayoutId();
        gridSpacing = gridLayouts.get(position).getSpacing();
        layoutMode = gridLayouts.get(position).getMode();
        setupGridViews();
        // Type 1 means backgroundColor holds a drawable resource id, so it is decoded again for
        // the new gridFrame; otherwise it is used as a colour.
        if (backgroundType == 1) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), backgroundColor);
            BitmapDrawable drawable = new BitmapDrawable(bitmap);
            // Same tiling rule as the pattern taps: category 0 is drawn once and other categories
            // repeat in both directions.
            if (selectedPatternIndex != 0) {
                drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }
            gridFrame.setBackgroundDrawable(drawable);
        } else {
            gridFrame.setBackgroundColor(backgroundColor);
        }

        for (int i = 0; i < imageCount; i++) {
            cornerLayouts[i].setCornerRadius(cornerRadius);
            cornerLayouts[i].invalidate();
        }

        // Runs after setupGridViews, so in mode 1 the margins just set from gridSpacing are
        // replaced by ones derived from borderWidth. onCreate does not make this call, so the
        // first grid keeps the layout's own spacing until the border seek bar moves or the layout
        // changes.
        applyBorderWidth(borderWidth);

    }

    /**
     * Pads gridFrame by the same pixel value on all four sides, e.g. 6 gives 6 px each side;
     * gridFrame exists only after setupGridViews.
     */
    public void applyPadding(int spacing) {
        gridFrame.setPadding(spacing, spacing, spacing, spacing);
    }

    /**
     * Creates a text sticker on a transparent drawable and makes it the target of all text tools.
     */
    public void addTextSticker(String text) {
        Drawable drawable = android.support.v4.c.a_2.a(getApplicationContext(), R.drawable.transparent_background);
        newTextSticker = new TextSticker(getApplicationContext());
        newTextSticker.setDrawable(drawable);
        newTextSticker.setText(text);
        // Layout is refreshed after the text is set, so the sticker's size fits the new text
        // before it is added.
        newTextSticker.updateLayout();
        stickerView.addSticker(newTextSticker);
        // Set here as well as in onStickerAdded, so the new sticker is the target as soon as this
        // method returns.
        selectedSticker = newTextSticker;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_grid);

        setupToolbar();

        // View lookups must precede every step below, since each step uses the bound fields.
        bindViews();

        setupBottomMenu();

        setupTouchListeners();

        // loadImages sets imagePaths, imageCount and the first layout's values, which
        // setupGridViews needs, so this order must hold.
        loadImages();

        setupGridViews();

        setupTabs();

        // Fills MainActivity.stickerItems for the picker in the background.
        new StickerLoadTask().execute();

        // Fills colorList, which the background colour taps read by position.
        setupStickerControls();

        // Requests an ad; onAdLoaded then calls showAdIfReady, which shows the first ad while the
        // state is still "noload".
        loadInterstitialAd();
    }


    //Setup Top Tabs

    private void setupTabs() {
        // Adds the custom tab header into R.id.tab and gives the sticker tabs their icons.
        View customTab = findViewById(R.id.tab);
        ((ViewGroup) customTab).addView(LayoutInflater.from(GridActivity.this)
                .inflate(R.layout.demo_custom_tab_icons, (ViewGroup) customTab, false));

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (SmartTabLayout) findViewById(R.id.viewpagertab);
        final LayoutInflater inflater = LayoutInflater.from(tabLayout.getContext());
        // Returns an icon for positions 0–9 and throws for any other position, so showStickerPanel
        // must add at most ten pages.
        tabLayout.setCustomTabView(new SmartTabLayout.g() {
            @Override
            public View a(ViewGroup container, int position, ab adapter) {
                ImageView icon = (ImageView) inflater.inflate(R.layout.custom_tab_icon, container, false);
                switch (position) {
                    case 0:
                        icon.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_a));
                        break;
                    case 1:
                        icon.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_b));
                        break;
                    case 2:
                        icon.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_c));
                        break;
                    case 3:
                        icon.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_d));
                        break;
                    case 4:
                        icon.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_e));
                        break;
                    case 5:
                        icon.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_f));
                        break;
                    case 6:
                        icon.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_g));
                        break;
                    case 7:
                        icon.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_h));
                        break;
                    case 8:
                        icon.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_i));
                        break;
                    case 9:
                        icon.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_j));
                        break;
                    default:
                        throw new IllegalStateException("Invalid position: " + position);
                }

                return icon;
            }
        });
    }

    //Load Interstitial Ad
    private InterstitialAd interstitialAd;

    /**
     * Calls AppConstants.initAds, then creates an interstitial for the placement id in
     * fb_intertatials_ads2, attaches the listener and starts loading.
     */
    private void loadInterstitialAd() {
        AppConstants.initAds();
        try {
            interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_intertatials_ads2));
            // Set a listener to get notified on changes or when the user interact with the ad.
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial ad displayed callback
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Interstitial dismissed callback
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Ad error callback
                }

                // Every successful load goes through showAdIfReady: the first shows the ad, and
                // later loads show one only when adShowCount is 4.
                @Override
                public void onAdLoaded(Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed
                    showAdIfReady();
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                    interstitialAd.show();
                }

            });

            interstitialAd.loadAd();
        } catch (Exception e) {
            // Any exception while creating or loading is only printed; if the constructor threw,
            // interstitialAd keeps its earlier value.
            e.printStackTrace();
        }

    }

    /**
     * Wires the background colour and shade rows, ratio, pattern and frame rows, and the sticker
     * picker's confirm and close buttons.
     */
    private void setupTouchListeners() {
        colorRecycler1.addOnItemTouchListener(new RecyclerItemTouchListener(getApplicationContext(), new RecyclerItemTouchListener.OnItemClickListener() {
            // Taps here index bgShadeList, the list this shade row shows.
            @Override
            public void onItemClick(View view, int position) {
                // Recording the type and colour lets onLayoutSelected repaint the same background
                // on a new grid.
                backgroundType = 0;
                backgroundColor = bgShadeList.get(position);
                gridFrame.setBackgroundColor(bgShadeList.get(position));
                colorAdapter1.setSelected(position);
            }
        }));

        colorRecycler.addOnItemTouchListener(new RecyclerItemTouchListener(getApplicationContext(), new RecyclerItemTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                gridFrame.setBackgroundColor(colorList.get(position));
                colorAdapter.setSelected(position);
                backgroundType = 0;
                backgroundColor = colorList.get(position);

                // For colours other than white and black, replaces bgShadeList and colorAdapter1,
                // which the shade handler above reads.
                if (colorList.get(position) != Color.parseColor("#ffffff") && colorList.get(position) != Color.parseColor("#000000")) {
                    bgShadeList = GridDataFactory.getColorShades(position);
                    colorAdapter1 = new ColorAdapter(activity, bgShadeList);
                    colorRecycler1.setAdapter(colorAdapter1);
                }
            }
        }));

        ratioRecycler.addOnItemTouchListener(new RecyclerItemTouchListener(activity, new RecyclerItemTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tap position goes straight to setCaptureSize; the adapter marks its
                // selection by the position as a string.
                setCaptureSize(position);
                ratioAdapter.setSelected(String.valueOf(position));
                ratioAdapter.notifyDataSetChanged();
            }
        }));

        goBackFromPattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subPatternLayout.setVisibility(View.GONE);
                patternRecycler.setVisibility(View.VISIBLE);
            }
        });

        patternRecycler.addOnItemTouchListener(new RecyclerItemTouchListener(activity, new RecyclerItemTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A category tap fills the sub-row with that category's images, swaps the two rows
                // and remembers the category for the sub-row taps.
                int[] subPatternImages = GridDataFactory.getPatternImages(position);
                patternSubAdapter = new PatternSubAdapter(activity, subPatternImages);
                patternSubRecycler.setAdapter(patternSubAdapter);
                subPatternLayout.setVisibility(View.VISIBLE);
                patternRecycler.setVisibility(View.GONE);
                selectedPatternIndex = position;

                patternAdapter.setSelected(String.valueOf(position));
                patternAdapter.notifyDataSetChanged();
            }
        }));

        patternSubRecycler.addOnItemTouchListener(new RecyclerItemTouchListener(activity, new RecyclerItemTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The images are fetched again by the saved category so the tapped position maps
                // to the same resource id the sub-row shows.
                int[] subPatternImages = GridDataFactory.getPatternImages(selectedPatternIndex);
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), subPatternImages[position]);
                BitmapDrawable drawable = new BitmapDrawable(bitmap);
                if (selectedPatternIndex != 0) {
                    drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                }
                gridFrame.setBackgroundDrawable(drawable);
                // Stores type 1 and the resource id so onLayoutSelected can decode the same
                // pattern again.
                backgroundType = 1;
                backgroundColor = subPatternImages[position];
                patternSubAdapter.setSelected(String.valueOf(position));
                patternSubAdapter.notifyDataSetChanged();
            }
        }));

        frameRecycler.addOnItemTouchListener(new RecyclerItemTouchListener(activity, new RecyclerItemTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position 0 uses a transparent background rather than its list entry.
                if (position == 0) {
                    borderRelativeLayout.setBackgroundResource(R.drawable.transparent_background);
                } else {
                    borderRelativeLayout.setBackgroundResource(borderBackgrounds.get(position).getResId());
                }
                frameAdapter.setSelected(String.valueOf(position));
                frameAdapter.notifyDataSetChanged();
            }
        }));

        stickerCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds a drawable sticker for each item marked selected, resolving its name to a
                // drawable of this package; a name with no such resource resolves to 0.
                for (int i = 0; i < MainActivity.stickerItems.size(); i++) {
                    if (MainActivity.stickerItems.get(i).isSelected()) {
                        int resId = getResources().getIdentifier(MainActivity.stickerItems.get(i).getName(), "drawable", getPackageName());
                        stickerView.addSticker(new DrawableSticker(android.support.v4.c.a_2.a(getApplicationContext(), resId)));
                    }
                }
                hideStickerPanel();
            }
        });

        // Closes the picker without adding stickers; hideStickerPanel still resets the selection
        // list.
        stickerCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideStickerPanel();
            }
        });

    }

    //Panel Shows

    public void showTextEditDialog() {
        // Prefills the dialog with the selected sticker's current text; the input callback sets
        // the new text, refreshes the sticker's layout and redraws.
        if (selectedSticker == null) {
            Snackbar.a(captureLayout, getString(R.string.alert), Snackbar.LENGTH_SHORT).a();
        } else {

            com.afollestad.materialdialogs.f.a_2 mBuilder = new com.afollestad.materialdialogs.f.a_2(activity)
                    .a("Set Text")
                    .a(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_CAP_WORDS)
                    .a(2, 100)
                    .a(new com.afollestad.materialdialogs.f.j() {
                        @Override
                        public void a(com.afollestad.materialdialogs.f dialog, com.afollestad.materialdialogs.b_2 which) {
                            dialog.dismiss();
                        }
                    })
                    .c("Cancel")
                    .b("Set")
                    .a("", selectedSticker.getText().toString(), false, new com.afollestad.materialdialogs.f.d_2() {
                        @Override
                        public void a(com.afollestad.materialdialogs.f dialog, CharSequence input) {
                            selectedSticker.setText(input.toString());
                            selectedSticker.updateLayout();
                            stickerView.invalidate();
                        }
                    });

            mBuilder.c();
        }
    }

    /**
     * Opens the same dialog with an empty prefill; the input callback passes the entered text to
     * addTextSticker.
     */
    public void showTextInputDialog() {
        com.afollestad.materialdialogs.f.a_2 mBuilder = new com.afollestad.materialdialogs.f.a_2(activity)
                .a("Set Text")
                .a(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_CAP_WORDS)
                .a(2, 100)
                .a(new com.afollestad.materialdialogs.f.j() {
                    @Override
                    public void a(com.afollestad.materialdialogs.f dialog, com.afollestad.materialdialogs.b_2 which) {
                        dialog.dismiss();
                    }
                })
                .c("Cancel")
                .b("Set")
                .a("", "", false, new com.afollestad.materialdialogs.f.d_2() {
                    @Override
                    public void a(com.afollestad.materialdialogs.f dialog, CharSequence input) {
                        addTextSticker(input.toString());
                    }
                });

        mBuilder.c();
    }

    /**
     * Each show*Panel method shows one text sub-panel and hides the tool row; the matching back
     * button reverses this.
     */
    public void showPatternPanel() {
        textPatternView.setVisibility(View.VISIBLE);
        linearFontView.setVisibility(View.GONE);
    }

    public void showTextShadowPanel() {
        textShadowView.setVisibility(View.VISIBLE);
        linearFontView.setVisibility(View.GONE);
    }

    public void showBlurPanel() {
        textBlurView.setVisibility(View.VISIBLE);
        linearFontView.setVisibility(View.GONE);
    }

    public void showColorPanel() {
        textColorView.setVisibility(View.VISIBLE);
        linearFontView.setVisibility(View.GONE);
    }

    public void showFontPanel() {
        textFontView.setVisibility(View.VISIBLE);
        linearFontView.setVisibility(View.GONE);
    }

    //Image Click

    public void setStickerCount(String count) {
        // Writes the given string into the count label; hideStickerPanel resets the same label to
        // "0".
        stickerCountText.setText(count);
    }

    @Override
    public void onClick(View v) {
        // Maps the nine cell image ids to indices 0–8 in the order of addImageIds; other views are
        // ignored.
        switch (v.getId()) {
            case R.id.image_add1:
                showImageOptions(v, 0);
                break;

            case R.id.image_add2:
                showImageOptions(v, 1);
                break;

            case R.id.image_add3:
                showImageOptions(v, 2);
                break;

            case R.id.image_add4:
                showImageOptions(v, 3);
                break;

            case R.id.image_add5:
                showImageOptions(v, 4);
                break;

            case R.id.image_add6:
                showImageOptions(v, 5);
                break;

            case R.id.image_add7:
                showImageOptions(v, 6);
                break;

            case R.id.image_add8:
                showImageOptions(v, 7);
                break;

            case R.id.image_add9:
                showImageOptions(v, 8);
                break;

            default:
                break;
        }
    }

    /**
     * Records the cell, opens the option popup sized to the screen below the status bar, and wires
     * its rotate, edit, change and close buttons for that cell.
     */
    public void showImageOptions(View anchor, final int index) {

        selectedIndex = index;
        final com.c.a.a_2 quickpopup = new com.c.a.a_2(activity);

        quickpopup.a(R.layout.quickpopup)
                .d(getResources().getColor(R.color.Popup_Color))
                .b(anchor)
                .a(1, 1000,
                        new float[]{-800f, 100f, -50f, 50f, 0f})

                .a(400, 1f, 0f)

                .b(0)

                .b(true)

                .a(false)

                .a(24, 24)

                .c(Color.parseColor("#66444444"));

        // Example: a display height of 1920 and status bar of 72 place the window at y 72 with
        // height 1848, directly under the status bar.
        int screenhgt = GridActivity.getScreenHeight(activity);
        int statushgt = GridActivity.getStatusBarHeight(getApplicationContext());


        int resultingHgt = screenhgt - statushgt;

        // Window attributes are changed only when quickpopup.a() returns an object.
        if (quickpopup.a() != null) {
            WindowManager.LayoutParams wmlp =
                    quickpopup.a().getWindow().getAttributes();
            wmlp.gravity = Gravity.TOP;
            wmlp.y = statushgt;   //y position

            wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wmlp.height = resultingHgt;

            quickpopup.a().getWindow().setAttributes(wmlp);

        }

        quickpopup.b();
        // Button lookups come after quickpopup.b() and sit behind the same null check.
        if (quickpopup.a() != null) {
            LinearLayout changePicButton = (LinearLayout) quickpopup.a().
                    findViewById(R.id.btnPicChange);

            LinearLayout closeButton = (LinearLayout) quickpopup.a().
                    findViewById(R.id.btnClose);

            LinearLayout editButton = (LinearLayout) quickpopup.a().
                    findViewById(R.id.btnEdit);

            LinearLayout rotateButton = (LinearLayout) quickpopup.a().findViewById(R.id.btnRotate);
            rotateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap decodes the original file again and turns it by the running total.
                    // The third tap, for example, turns the fresh image by 270 rather than turning
                    // the previous result.
                    Bitmap bitmap = BitmapFactory.decodeFile(imageViews[selectedIndex].getTag().toString());
                    rotations[selectedIndex] = rotations[selectedIndex] + 90;
                    Bitmap rotatedBitmap = BitmapUtil.rotate(bitmap, rotations[selectedIndex]);
                    imageViews[selectedIndex].setImageBitmap(rotatedBitmap);
                }
            });

            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), PhotoEditingActivity.class);
                    intent.putExtra(AppConstants.EXTRA_EDIT_PATH, imageViews[selectedIndex].getTag().toString());
                    // Request code 6 is matched in onActivityResult, which reads the edited path
                    // from AppConstants.PENDING_EDIT_PATH rather than from the result intent.
                    startActivityForResult(intent, 6);
                    overridePendingTransition(R.anim.anim_slide_in_left,
                            R.anim.anim_slide_out_left);
                    if (quickpopup.a().isShowing()) {
                        quickpopup.c();
                    }
                }
            });

            changePicButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Request code 1: onActivityResult turns the returned Uri into a file path.
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                    photoPickerIntent.setType("image/*");
                    startActivityForResult(photoPickerIntent, 1);
                    if (quickpopup.a().isShowing()) {
                        quickpopup.c();
                    }
                }
            });

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    quickpopup.c();
                }
            });
        }
    }

    /**
     * Lets any cell be long-pressed and dropped onto another cell to exchange their pictures.
     */
    public void setupDragListeners() {
        for (int j = 0; j < imageViews.length; j++) {
            imageViews[j].setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The clip data is never read by the handlers; the dragged view is passed as
                    // local state and read back from each event.
                    ClipData data = ClipData.newPlainText("test", "drag:");
                    DragShadowBuilder shadowBuilder = new DragShadowBuilder(v);
                    v.startDrag(data, shadowBuilder, v, 0);
                    return true;
                }
            });

            imageViews[j].setOnDragListener(new View.OnDragListener() {
                @Override
                public boolean onDrag(View dest, DragEvent event) {
                    // Handles each of the expected events
                    final PorterShapeImageView source = (PorterShapeImageView) event.getLocalState();
                    final PorterShapeImageView target = (PorterShapeImageView) dest;
                    switch (event.getAction()) {
                        // Only views other than the source accept the drag, so dropping a cell
                        // onto itself swaps nothing.
                        case DragEvent.ACTION_DRAG_STARTED:
                            // Determine if this View can accept the dragged data
                            if (source != target) {
                                return true;
                            } else {
                                return false;
                            }
                        case DragEvent.ACTION_DRAG_ENTERED:
                            return true;
                        case DragEvent.ACTION_DRAG_LOCATION:
                            return true;
                        case DragEvent.ACTION_DRAG_EXITED:
                            return true;
                        case DragEvent.ACTION_DROP:
                            // Tags swap at once on the main thread, while SwapImagesTask loads the
                            // bitmaps: the target's old path goes into the source view and the
                            // source's path into the target.
                            final String targetTag = target.getTag().toString();
                            final String sourceTag = source.getTag().toString();

                            target.setTag(sourceTag);
                            source.setTag(targetTag);

                            new SwapImagesTask(targetTag, sourceTag, source, target).execute();

                            // Resets the rotation of each index whose imagePaths entry matches
                            // either path, run on AsyncTask's executor.
                            AsyncTask.execute(new Runnable() {
                                @Override
                                public void run() {
                                    for (int i = 0; i < imagePaths.size(); i++) {
                                        if (imagePaths.get(i).equals(targetTag) || imagePaths.get(i).equals(sourceTag)) {
                                            rotations[i] = 0;
                                        }
                                    }
                                }
                            });
                            return true;

                        case DragEvent.ACTION_DRAG_ENDED:
                            // Reloads the source image when the drop did not succeed
                            if (!event.getResult()) {
                                // Reads the source's current tag, which is unchanged when no drop
                                // took place, and shows that file again.
                                final String sourceNewTag = source.getTag().toString();
                                Bitmap bitmap = a.a.a.a_2.a(activity).a(new File(sourceNewTag));
                                source.setImageBitmap(bitmap);
                            }
                            return true;
                        default:
                            break;
                    }
                    return false;
                }
            });
        }
    }

    //Handle Activity Results
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with RESULT_OK change anything. Both handled codes replace the path at
        // selectedIndex, show its bitmap, reset its rotation and update its tag.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // The picked Uri is turned into a file path by BitmapUtil before it is stored.
                    imagePaths.set(selectedIndex, BitmapUtil.getRealPathFromUri(getApplicationContext(), data.getData()));
                    Bitmap bitmap = a.a.a.a_2.a(activity).a(new File(imagePaths.get(selectedIndex)));
                    imageViews[selectedIndex].setImageBitmap(bitmap);
                    rotations[selectedIndex] = 0;
                    imageViews[selectedIndex].setTag(imagePaths.get(selectedIndex));
                    break;

                case 6:
                    // When the editor left PENDING_EDIT_PATH null, the cell stays as it was.
                    if (AppConstants.PENDING_EDIT_PATH != null) {
                        String imagepath = AppConstants.PENDING_EDIT_PATH;
                        imagePaths.set(selectedIndex, imagepath);
                        Bitmap bitmap1 = a.a.a.a_2.a(activity).a(new File(imagePaths.get(selectedIndex)));
                        imageViews[selectedIndex].setImageBitmap(bitmap1);
                        rotations[selectedIndex] = 0;
                        imageViews[selectedIndex].setTag(imagePaths.get(selectedIndex));
                    }
                    break;

                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    //Load Images
    public void loadImages() {
        // Needs the intent extras to hold the path list under EXTRA_IMAGE_PATHS and
        // GridDataFactory to return at least one layout for this count; the first layout becomes
        // the starting grid.
        imagePaths = getIntent().getExtras().getStringArrayList(AppConstants.EXTRA_IMAGE_PATHS);
        imageCount = imagePaths.size();
        gridLayouts.clear();
        gridLayouts = GridDataFactory.getGridLayouts(imageCount);
        gridAdapter = new GridLayoutAdapter(activity, gridLayouts);
        gridRecycler.setAdapter(gridAdapter);
        layoutId = gridLayouts.get(0).getLayoutId();
        gridSpacing = gridLayouts.get(0).getSpacing();
        layoutMode = gridLayouts.get(0).getMode();
    }

    //Capture Size

    public void setCaptureSize(int position) {
        // Keeps one side at screen width and shortens the other. With a width of 1080: 0 gives
        // 1080×1080, 1 gives 1080×720, 2 gives 720×1080, 3 gives 1080×810, 4 gives 810×1080, 5
        // gives 1080×540, 6 gives 540×1080.
        switch (position) {
            case 0:
                captureLayoutParams.width = screenWidth;
                captureLayoutParams.height = screenWidth;
                break;

            case 1:
                captureLayoutParams.width = screenWidth;
                captureLayoutParams.height = (screenWidth * 2) / 3;
                break;

            case 2:
                captureLayoutParams.width = (screenWidth * 2) / 3;
                captureLayoutParams.height = screenWidth;
                break;

            case 3:
                captureLayoutParams.width = screenWidth;
                captureLayoutParams.height = (screenWidth * 3) / 4;
                break;

            case 4:
                captureLayoutParams.width = (screenWidth * 3) / 4;
                captureLayoutParams.height = screenWidth;
                break;

            case 5:
                captureLayoutParams.width = screenWidth;
                captureLayoutParams.height = (screenWidth * 1) / 2;
                break;

            case 6:
                captureLayoutParams.width = (screenWidth * 1) / 2;
                captureLayoutParams.height = screenWidth;
                break;

            default:
                break;
        }

        // Other positions leave the params as they were, but they are still set again.
        captureLayout.setLayoutParams(captureLayoutParams);
        captureLayout.invalidate();

    }

    //Done Menu Save Collage

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu that holds the done item handled below.
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Home goes through onBackPressed and its exit dialog; done saves the collage. Other items
     * return false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnVal = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.menu_done:
                // The sticker view is locked before the capture and unlocked again after the
                // activity has been asked to finish.
                if (!stickerView.isLocked()) {
                    stickerView.setLocked(true);
                }
                // Renders captureLayout through its drawing cache, saves the bitmap with
                // BitmapUtil, and passes the file path and a name to FinalImageSaveActivity.
                captureLayout.setDrawingCacheEnabled(true);
                Bitmap b = captureLayout.getDrawingCache();
                File imageFile = BitmapUtil.saveBitmap(getApplicationContext(), b);
                Intent intent = new Intent(getApplicationContext(), FinalImageSaveActivity.class);
                intent.putExtra(AppConstants.EXTRA_IMAGE_FILE, imageFile.getAbsolutePath());
                intent.putExtra(AppConstants.EXTRA_IMAGE_NAME, getResources().getString(R.string.save_image_name1));
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_in_left,
                        R.anim.anim_slide_out_left);
                finish();
                if (stickerView.isLocked()) {
                    stickerView.setLocked(false);
                }
                break;

            default:
                returnVal = false;
                break;
        }
        return returnVal;
    }

    //SeekBar events
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Tells the three grid seek bars apart by id; the blur and radius bars have their own
        // listeners. Progress values are used directly as pixels.
        if (seekBar.getId() == R.id.mBorderSeekBar) {
            borderWidth = progress;
            applyBorderWidth(borderWidth);
        } else if (seekBar.getId() == R.id.mCornerSeekbar) {
            // Applies the new radius to every current cell and redraws each one.
            cornerRadius = progress;
            for (int i = 0; i < imageCount; i++) {
                cornerLayouts[i].setCornerRadius(cornerRadius);
                cornerLayouts[i].invalidate();
            }


        } else if (seekBar.getId() == R.id.mSpaceSeekbar) {
            spacing = progress;

            applyPadding(spacing);


        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false so the touch is not consumed and other handlers still receive it.
        return false;
    }

    @Override
    public void onBackPressed() {
        // With the picker hidden, asks before leaving; Yes finishes with the slide-right animation
        // and No dismisses. With the picker open, Back only closes it.
        if (stickerFullLayout.getVisibility() == View.GONE) {
            android.support.v7.app.d_2.a_2 dialog = new android.support.v7.app.d_2.a_2(activity);
            dialog.b("You have unsaved changes, do you want to exit and return to the previous screen?");
            dialog.a("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    finish();
                    overridePendingTransition(R.anim.anim_slide_in_right,
                            R.anim.anim_slide_out_right);
                }
            });
            dialog.b("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            dialog.a(false);

            dialog.c();

        } else {
            hideStickerPanel();
        }

    }

    /**
     * Loads two pictures off the main thread and shows them in two views, with a non-cancelable
     * progress dialog while loading.
     */
    public class SwapImagesTask extends AsyncTask<Void, Void, Void> {
        String firstPath;
        String secondPath;
        PorterShapeImageView firstView;
        PorterShapeImageView secondView;
        Bitmap firstBitmap;
        Bitmap secondBitmap;
        ProgressDialog progressDialog;

        public SwapImagesTask(String firstPath, String secondPath, PorterShapeImageView firstView, PorterShapeImageView secondView) {
            this.firstPath = firstPath;
            this.secondPath = secondPath;
            this.firstView = firstView;
            this.secondView = secondView;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // If either load throws, the exception is printed and that bitmap stays null, so
                // its view is then cleared.
                firstBitmap = a.a.a.a_2.a(activity).a(new File(firstPath));
                secondBitmap = a.a.a.a_2.a(activity).a(new File(secondPath));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread, where image views may be changed.
            firstView.setImageBitmap(firstBitmap);
            secondView.setImageBitmap(secondBitmap);
            progressDialog.dismiss();
            super.onPostExecute(aVoid);
        }
    }


    //Show Sticker Panel On Demand
    public void showStickerPanel() {
        // Shows the picker over the main layout and builds a new pager adapter with ten
        // StickerFragment pages on each opening; setupTabs supplies icons for exactly these ten
        // positions.
        stickerFullLayout.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);
        com.ogaclejapan.smarttablayout.a.a.c_2 pages = new com.ogaclejapan.smarttablayout.a.a.c_2(activity);
        pages.add(com.ogaclejapan.smarttablayout.a.a.a_2.a("Fragment_Sticker1", StickerFragment.class));
        pages.add(com.ogaclejapan.smarttablayout.a.a.a_2.a("Fragment_Sticker2", StickerFragment.class));
        pages.add(com.ogaclejapan.smarttablayout.a.a.a_2.a("Fragment_Sticker3", StickerFragment.class));
        pages.add(com.ogaclejapan.smarttablayout.a.a.a_2.a("Fragment_Sticker4", StickerFragment.class));
        pages.add(com.ogaclejapan.smarttablayout.a.a.a_2.a("Fragment_Sticker5", StickerFragment.class));
        pages.add(com.ogaclejapan.smarttablayout.a.a.a_2.a("Fragment_Sticker6", StickerFragment.class));
        pages.add(com.ogaclejapan.smarttablayout.a.a.a_2.a("Fragment_Sticker7", StickerFragment.class));
        pages.add(com.ogaclejapan.smarttablayout.a.a.a_2.a("Fragment_Sticker8", StickerFragment.class));
        pages.add(com.ogaclejapan.smarttablayout.a.a.a_2.a("Fragment_Sticker9", StickerFragment.class));
        pages.add(com.ogaclejapan.smarttablayout.a.a.a_2.a("Fragment_Sticker10", StickerFragment.class));


        com.ogaclejapan.smarttablayout.a.a.b_2 adapter = new com.ogaclejapan.smarttablayout.a.a.b_2(e(), pages);

        viewPager.setAdapter(adapter);

        tabLayout.setViewPager(viewPager);


    }

    /**
     * Closes the picker, resets the count label and MainActivity.stickerCount, and refills the
     * sticker list with unselected items so earlier picks do not carry over.
     */
    public void hideStickerPanel() {
        stickerFullLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
        stickerCountText.setText("0");
        MainActivity.stickerCount = 0;
        new StickerLoadTask().execute();
    }

    public void normalFontSticker(View v) {

        // Sets effectMode to 1 so the blur seek bar becomes active, then applies the NORMAL style
        // with the current radius. The SOLID, INNER and OUTER methods below differ only in the
        // style.
        effectMode = 1;
        if (selectedSticker != null) {

            blurStyle = NORMAL;
            stickerView.setLayerType(LAYER_TYPE_SOFTWARE, null);
            selectedSticker.setBlurFilter(blurStyle, blurRadius);
            stickerView.invalidate();
        } else {
            Snackbar.a(captureLayout, getString(R.string.alert), Snackbar.LENGTH_SHORT).a();
        }
    }

    public void solidFontSticker(View v) {
        effectMode = 1;
        if (selectedSticker != null) {
            blurStyle = SOLID;
            stickerView.setLayerType(LAYER_TYPE_SOFTWARE, null);
            selectedSticker.setBlurFilter(blurStyle, blurRadius);
            stickerView.invalidate();
        } else {
            Snackbar.a(captureLayout, getString(R.string.alert), Snackbar.LENGTH_SHORT).a();
        }
    }

    public void innerFontSticker(View v) {
        effectMode = 1;
        if (selectedSticker != null) {
            blurStyle = INNER;
            stickerView.setLayerType(LAYER_TYPE_SOFTWARE, null);
            selectedSticker.setBlurFilter(blurStyle, blurRadius);
            stickerView.invalidate();
        } else {
            Snackbar.a(captureLayout, getString(R.string.alert), Snackbar.LENGTH_SHORT).a();
        }
    }

    public void outerFontSticker(View v) {
        effectMode = 1;
        if (selectedSticker != null) {
            blurStyle = OUTER;
            stickerView.setLayerType(LAYER_TYPE_SOFTWARE, null);
            selectedSticker.setBlurFilter(blurStyle, blurRadius);
            stickerView.invalidate();
        } else {
            Snackbar.a(captureLayout, getString(R.string.alert), Snackbar.LENGTH_SHORT).a();
        }
    }

    /**
     * Sets effectMode to 0 so the blur seek bar stops acting, and uses a software layer for the
     * emboss; deboss works the same way.
     */
    public void embossFontSticker(View v) {
        effectMode = 0;
        if (selectedSticker != null) {
            stickerView.setLayerType(LAYER_TYPE_SOFTWARE, null);
            selectedSticker.setEmboss();
            stickerView.invalidate();
        } else {
            Snackbar.a(captureLayout, getString(R.string.alert), Snackbar.LENGTH_SHORT).a();
        }
    }

    public void debossFontSticker(View v) {
        effectMode = 0;
        if (selectedSticker != null) {
            stickerView.setLayerType(LAYER_TYPE_SOFTWARE, null);
            selectedSticker.setDeboss();
            stickerView.invalidate();
        } else {
            Snackbar.a(captureLayout, getString(R.string.alert), Snackbar.LENGTH_SHORT).a();
        }
    }

    public void originalFontSticker(View v) {
        effectMode = 0;
        if (selectedSticker != null) {
            // Returns the sticker view to a hardware layer while removing the effect.
            stickerView.setLayerType(LAYER_TYPE_HARDWARE, null);
            selectedSticker.setOriginal();
            stickerView.invalidate();
        } else {
            Snackbar.a(captureLayout, getString(R.string.alert), Snackbar.LENGTH_SHORT).a();
        }
    }

    /**
     * Rebuilds MainActivity.stickerItems, the list the picker's confirm button walks.
     */
    public class StickerLoadTask extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            // Clearing happens on the main thread before the background fill starts.
            MainActivity.stickerItems.clear();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                // The bound is inclusive: 392 unselected items named "s0" to "s391", which the
                // confirm button resolves as drawable names.
                for (int i = 0; i <= 391; i++) {
                    StickerItem item = new StickerItem("s" + i, false);
                    MainActivity.stickerItems.add(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

}
