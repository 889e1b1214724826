/*
 * Runs the freestyle collage editor. Photo paths from the launching intent are decoded on a worker
 * thread, FreestyleView lays them out as movable items, and every bottom panel reports back here
 * to change items, text stickers, doodles or the background. Settings sit in one
 * FreeStyleOperationalModel per item plus the shared operationalModel, and the AsyncTask
 * subclasses read those models to rebuild item bitmaps. Stickers live on a separate StickerView
 * and doodles on a BrushDrawingView; saving renders the canvas layout to a file, after an
 * interstitial when one is loaded. In onCreate, setupListeners must run before setupStickerIcons,
 * which hands over the listener it builds.
 */
package draravex.instamag.photo.collage.maker.grid.freestyle.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.brilezo.imageselector.model.LocalMedia;
import com.brilezo.imageselector.utils.PictureMimeType;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import dmax.dialog.SpotsDialog;
import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.activity.BaseActivity;
import draravex.instamag.photo.collage.maker.grid.adapter.EditingToolsAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.ImageSelectOperationAdapter;
import draravex.instamag.photo.collage.maker.grid.collage.sticker.StickerView;
import draravex.instamag.photo.collage.maker.grid.collage.sticker.TextSticker;
import draravex.instamag.photo.collage.maker.grid.fragment.BorderFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.Color_Pattern_Blur_Fragment;
import draravex.instamag.photo.collage.maker.grid.fragment.CropDialogFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.DoodleFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.FilterAdjustFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.GlitchFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.LayoutFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.RatioSetFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.ShapePositionDialogFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.StickerFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.TextEditDialogFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.TextStickerFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.WaterMarkFragment;
import draravex.instamag.photo.collage.maker.grid.freestyle.models.FreeStyleOperationalModel;
import draravex.instamag.photo.collage.maker.grid.freestyle.models.Item;
import draravex.instamag.photo.collage.maker.grid.freestyle.views.DrawableItem;
import draravex.instamag.photo.collage.maker.grid.freestyle.views.FreeItem;
import draravex.instamag.photo.collage.maker.grid.freestyle.views.FreestyleGuideLineView;
import draravex.instamag.photo.collage.maker.grid.freestyle.views.FreestyleView;
import draravex.instamag.photo.collage.maker.grid.model.AddTextProperties;
import draravex.instamag.photo.collage.maker.grid.model.RatioModel;
import draravex.instamag.photo.collage.maker.grid.model.SquareView;
import draravex.instamag.photo.collage.maker.grid.room.StoreDatabase;
import draravex.instamag.photo.collage.maker.grid.room.WaterMarkDao;
import draravex.instamag.photo.collage.maker.grid.shop.model.SubCategoryData;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;
import draravex.instamag.photo.collage.maker.grid.view.BrushDrawingView;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import androidx.annotation.NonNull;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import draravex.instamag.photo.collage.maker.grid.ads.GoogleMobileAdsConsentManager;
import draravex.instamag.photo.collage.maker.grid.iap.IAPPrfs;
import draravex.instamag.photo.collage.maker.grid.utils.MyRemoteConfig;
import android.content.SharedPreferences;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.DrawableSticker;
import draravex.instamag.photo.collage.maker.grid.collage.sticker.Sticker;
import draravex.instamag.photo.collage.maker.grid.freestyle.models.CustomModel;
import draravex.instamag.photo.collage.maker.grid.freestyle.models.FreestyleDefaultSetModel;
import draravex.instamag.photo.collage.maker.grid.listener.BrushViewChangeListener;
import draravex.instamag.photo.collage.maker.grid.model.ToolType;
import draravex.instamag.photo.collage.maker.grid.utils.ImageSelector;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.google.gson.Gson;
import draravex.instamag.photo.collage.maker.grid.activity.HelpActivity;
import draravex.instamag.photo.collage.maker.grid.activity.MainActivity;
import draravex.instamag.photo.collage.maker.grid.collage.event.AlignHorizontallyEvent;
import draravex.instamag.photo.collage.maker.grid.collage.event.DeleteIconEvent;
import draravex.instamag.photo.collage.maker.grid.collage.event.EditTextIconEvent;
import draravex.instamag.photo.collage.maker.grid.collage.event.FlipHorizontallyEvent;
import draravex.instamag.photo.collage.maker.grid.collage.event.ZoomIconEvent;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.BitmapStickerIcon;
import draravex.instamag.photo.collage.maker.grid.utils.JsonParser;
import java.util.Arrays;
import android.graphics.Matrix;
import android.os.AsyncTask;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import java.util.concurrent.Executor;
import android.widget.Toast;
import draravex.instamag.photo.collage.maker.grid.model.AdjustModel;
import draravex.instamag.photo.collage.maker.grid.model.GlitchModel;
import java.util.stream.IntStream;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import draravex.instamag.photo.collage.maker.grid.utils.SystemUtil;
import android.annotation.SuppressLint;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;
import java.io.IOException;
import android.graphics.Shader;
import android.os.Bundle;
import draravex.instamag.photo.collage.maker.grid.customseekbar.SeekBar;
import draravex.instamag.photo.collage.maker.grid.model.DoodleTextStyleModel;
import draravex.instamag.photo.collage.maker.grid.model.SubPattern;
import draravex.instamag.photo.collage.maker.grid.model.WaterMark;
import draravex.instamag.photo.collage.maker.grid.shop.activity.CategoryShopActivity;
import draravex.instamag.photo.collage.maker.grid.view.DrawBitmapModel;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import draravex.instamag.photo.collage.maker.grid.activity.ShareActivity;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Freestyle collage editor screen. It receives the callbacks of every editing panel and fragment
 * it hosts (tool, sticker, text, border, filter, ratio, glitch, doodle, crop, background and
 * watermark), applies them to the selected item or text sticker, and keeps the canvas, the sticker
 * layer, the brush layer and the bottom panels in step. Each filter, adjust and glitch callback runs
 * one of the AsyncTasks below, which write settings in onPreExecute, render in doInBackground and
 * apply the results in onPostExecute.
 */
public class FreeStyleActivity extends BaseActivity implements ImageSelectOperationAdapter.OnSelectionItemClicked, ShapePositionDialogFragment.onPositionShapeDoneListener, BorderFragment.onBorderApplyOperationListener, FilterAdjustFragment.FilterAdjustOperationListener, LayoutFragment.onLayoutOperationListener, TextStickerFragment.OnTextStickerOperationalListener, StickerFragment.OnStickerOperationListener, RatioSetFragment.onRatioOperationListener, GlitchFragment.GlitchOperationListener, DoodleFragment.onDoodleOperationListener, CropDialogFragment.OnCropPhoto, EditingToolsAdapter.OnItemSelected, Color_Pattern_Blur_Fragment.Color_Pattern_Blur_Operation_Listener, WaterMarkFragment.onWaterMarkClickListener {

    /**
     * Item currently being edited, the target of the current edit. Static, so it is shared by every
     * instance and outlives this activity until it is cleared to null. Null means no item is
     * selected: filter, adjust and glitch changes then go to every sticker and to operationalModel,
     * and the tools fall back to operationalModel. Otherwise they go to this item only.
     */
    public static FreeItem handlingImage;
    /**
     * Bound to R.id.freeStyleGlitchBottomLayout and hosts glitchFragment. onBackPressed checks it
     * last among the panels, then runs the premium glitch reset.
     */
    FrameLayout glitchBottomLayout;
    /**
     * Bound to R.id.freeStyleTxtStickerBottomLayout and hosts textStickerFragment. Its visibility
     * is how the sticker callbacks tell that the text sticker panel is open.
     */
    FrameLayout blurLayout;
    /**
     * Made in setFragments from the photo count, plus subCategoryData when given. applyLayout and
     * applyRatioLayout use its adapter's current selection, and while its rlPremium overlay is
     * visible, item taps select nothing.
     */
    LayoutFragment layoutFragment;
    /**
     * Bound to R.id.freeStyleStickerBottomLayout and hosts stickerFragment, the drawable sticker
     * panel with its alpha row and sticker list.
     */
    FrameLayout colorLayout;
    /**
     * Layout passed in the intent under selectedModel. When present, the layout fragment starts on
     * it, it replaces the default layout once the photos are placed, and the layout panel opens
     * after start.
     */
    SubCategoryData subCategoryData;
    /**
     * Bound to R.id.freeStyleDoodleBottomLayout and hosts doodleFragment. It is shown only while
     * doodle mode is on.
     */
    FrameLayout bottomOptionsLayout;
    /**
     * Wait dialog toggled by showLoading, which also makes the window ignore touches while it
     * shows. It is created in onCreate before initViews first shows it.
     */
    Dialog loadingDialog;
    /**
     * Settings used when no item is selected. Border, filter, adjust and glitch values written
     * here are also copied to every item, and restoreToolSettings and the visible* methods read
     * them back into the panels. Created by setFilterData.
     */
    FreeStyleOperationalModel operationalModel;
    /**
     * One GPUImage, made in setFilterData and passed to every apply_Filter_Adjust_Glitch call,
     * including the calls made on AsyncTask worker threads.
     */
    GPUImage gpuImage;
    StoreDatabase storeDatabase;
    /**
     * Overlay with centre guide lines, shown while an item is dragged and hidden on finger up and
     * in onPause. onFreeItemMove and centerInFreeStyleView set its two point flags before it is
     * invalidated.
     */
    FreestyleGuideLineView guideLineView;
    /**
     * Stores name watermark text properties as JSON keyed by id. It is obtained from StoreDatabase
     * near the end of onCreate.
     */
    WaterMarkDao waterMarkDao;
    BorderFragment borderFragment;
    RatioSetFragment ratioSetFragment;
    TextStickerFragment textStickerFragment;
    /**
     * Background panel with colour, pattern and blur tools. It gets the photo paths, plus the
     * category and title when the screen was opened from a pattern. Its blur adapter selects items
     * by their index in FreestyleView.
     */
    Color_Pattern_Blur_Fragment colorPatternBlurFragment;
    /**
     * Wait dialog shown while a render task or a layout rebuild runs. It is created in onCreate
     * after setFragments.
     */
    Dialog progressDialog;
    TextView saveTextButton;
    ImageView undoButton;
    ImageView redoButton;
    /**
     * Bound to R.id.imgSaveBrush. Its click calls exitDoodleMode(false), which leaves every stroke
     * in place.
     */
    ImageView cancelButton;
    /**
     * Doodle control whose click calls exitDoodleMode(true). That call removes the strokes drawn
     * since doodle mode began, when the path count has changed.
     */
    ImageView closeBrushImage;
    /**
     * Canvas background. It starts as a blurred copy of the first photo unless the screen was
     * opened from a pattern, and later takes colours, tiled patterns or blurred item images from
     * the background panel.
     */
    ImageView backgroundImageView;
    /**
     * Layer above the collage that holds text, drawable and watermark stickers. It is locked on
     * entering doodle mode and unlocked in exitDoodleMode.
     */
    StickerView stickerView;
    BrushDrawingView brushDrawingView;
    /**
     * Built in setupListeners and handed to stickerView in setupStickerIcons. SaveFreeStyleAsFile
     * also calls its onStickerTouchOutside to close sticker panels before rendering.
     */
    StickerView.OnStickerOperationListener onStickerOperationListener;
    EditingToolsAdapter editingToolsAdapter;
    TextEditDialogFragment textEditDialogFragment;
    /**
     * Listener for the current TextEditDialogFragment, replaced each time a dialog opens. Inner
     * classes reach it through getTextEditor and setTextEditor.
     */
    private TextEditDialogFragment.TextEditor textEditor;
    /**
     * Text properties for a text sticker being created or edited. The text dialogs store their
     * result here before building a TextSticker, and initTextview reads it to style
     * operationTxtEditor. Defaults are set in setupStickerIcons.
     */
    private AddTextProperties addTextProperties;
    /**
     * Text sticker that every style callback below edits, such as bold, font and textColor. It is
     * set when a text or name sticker is clicked, created or double-tapped.
     */
    TextSticker textSticker;
    FreestyleView freestyleView;
    /**
     * Bound to R.id.ToolBar, the save bar. slideUpSaveView hides it and slideDownSaveView shows
     * it, so it is hidden while a panel or a text dialog is open.
     */
    RelativeLayout saveView;
    RelativeLayout headerLayout;
    /**
     * Operation list for the selected item, built in setupAdapters. Its item clicks reach
     * OnSelectionItemClick with a ToolType.
     */
    ImageSelectOperationAdapter imageSelectAdapter;
    /**
     * Row of item operations, visible from an item click until the selection is cleared.
     */
    RelativeLayout imageOperationLayout;
    LinearLayout containerLayout;
    ConstraintLayout canvasLayout;
    /**
     * Text view passed to every TextEditDialogFragment.show call. initTextview copies the current
     * text style onto it, and the double-tap back handler reads its text to decide whether to drop
     * the sticker.
     */
    public TextView operationTxtEditor;
    ConstraintLayout containerLayout2;
    LinearLayout containerLayout3;
    ImageView backButton;
    AdView bannerAdView;
    ImageView menuButton;
    /**
     * True from a rewarded interstitial request until that request loads or fails.
     */
    boolean rewardedAdLoading;
    public RewardedAd rewardedAd;
    /**
     * Main tool list. Its clicks reach onToolSelected, and setBottomToolBarVisible hides it while
     * a panel is open.
     */
    RecyclerView bottomToolBar;
    RewardedInterstitialAd rewardedInterstitialAd;
    RecyclerView recyclerView;
    /**
     * Interstitial shown before saving. It is null when none is loaded, and then the save button
     * saves at once.
     */
    InterstitialAd interstitialAd;
    /**
     * Bound to R.id.flWaterMark and hosts waterMarkFragment, the watermark panel. onBackPressed
     * checks it second, after the ratio panel.
     */
    FrameLayout extraLayout;
    /**
     * Set while an interstitial request is in flight, so loadInterstitialAd does not start a
     * second one.
     */
    boolean interstitialLoading;
    /**
     * Bound to R.id.freeStyleLayoutBottomLayout and hosts layoutFragment.
     */
    FrameLayout layoutPanel;
    boolean isAdLoading;
    /**
     * Bound to R.id.freeStyleBorderBottomLayout and hosts borderFragment. While it is visible,
     * tapping an item only changes which item the border edits, and the border panel stays up.
     */
    FrameLayout borderBottomLayout;
    Dialog loadingDialog2;
    FrameLayout filterAdjustBottomLayout;
    /**
     * Dots dialog shown for one second before an interstitial. setupAds creates it for users
     * without a subscription, the only case in which an interstitial is requested.
     */
    SpotsDialog loadingDialog3;
    FrameLayout ratioBottomLayout;
    /**
     * Banner request kept so that refreshBanner can load the same request again.
     */
    AdRequest adRequest;
    FrameLayout bgBottomLayout;
    /**
     * Decoded photos in itemList order, set by loadBitmapsInBackground on a worker thread. A path
     * that fails to decode is skipped, so this list can be shorter than itemList.
     */
    List<Bitmap> bitmapList = new ArrayList<>();
    /**
     * Photo paths from the intent extra KEY_DATA_RESULT. The list is raw-typed and read as
     * strings.
     */
    List itemList = new ArrayList<>();
    Utils utils = new Utils();
    FilterAdjustFragment filterAdjustFragment = new FilterAdjustFragment();
    GlitchFragment glitchFragment = new GlitchFragment();
    DoodleFragment doodleFragment = new DoodleFragment();
    StickerFragment stickerFragment = new StickerFragment();
    /**
     * Single worker thread. Adjust values queued by processInBackground are written in order, and
     * a render posted through it after them sees every earlier value.
     */
    ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
    /**
     * Posts work from backgroundExecutor back to the main thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Value of the From extra. When it equals share, ignoring case, confirmExit opens MainActivity
     * and finishes the whole affinity instead of only this screen.
     */
    public String from = "";
    /**
     * Media type passed to the image picker in chooseImage.
     */
    private int imageMimeType = PictureMimeType.ofImage();
    // Picked image either replaces the selected item or is added as a new one
    private final int replaceImageRequest = 1;
    private final int addImageRequest = 2;
    /**
     * brushPathCount is the number of doodle paths recorded earlier, compared against the current
     * path count when doodle mode exits.
     */
    private int currentIndex = 0, brushPathCount = 0;
    /**
     * Pattern category from the intent. When it is set, the background panel is built with it and
     * opens on the pattern tool at start. The blurred first photo is skipped as background only
     * when this and secondaryPath are both set.
     */
    String category = null;
    /**
     * Pattern title from the intent extra tittle, passed with category to the background panel.
     */
    String secondaryPath = null;
    /**
     * Time of the last successful banner load, in milliseconds. refreshBanner skips a reload until
     * ten seconds have passed since then.
     */
    public long lastAdLoadTimeMillis = 0;
    Random random = new Random();
    /**
     * Canvas ratio chosen in the ratio panel. It stays null until one is picked; the ratio tool
     * and the save task then take entry 5 of the ratio list. Its resolution sets the pixel size of
     * the saved image.
     */
    RatioModel ratioModel = null;
    WaterMarkFragment waterMarkFragment = new WaterMarkFragment();

    /**
     * Receives item events from FreestyleView. loadFreestyleLayout registers it only after the
     * photos have been placed, so no item event arrives before the layout exists.
     */
    FreestyleView.OnStickerOperationListener freestyleStickerListener = new FreestyleView.OnStickerOperationListener() {
        public void onFreeItemAdded(FreeItem item) {
        }

        // The parameter shadows the static handlingImage. restoreToolSettings reads the static
        // field, which onFreeItemTouchedDown sets.
        public void onFreeItemClicked(FreeItem handlingImage) {

            // While the premium layout overlay is shown, item taps select nothing and open no
            // panel.
            if (layoutFragment != null && layoutFragment.rlPremium.getVisibility() == View.VISIBLE) {
                return;
            }

            // onBackPressed closes one panel per call, the first open one in its own order. An
            // open panel listed here is therefore closed before the item is selected.
            if (anyVisible(extraLayout, ratioBottomLayout, bgBottomLayout, colorLayout, bottomOptionsLayout, blurLayout, layoutPanel)) {
                onBackPressed();
            }

            // Outside the border panel, selecting an item swaps the main tool bar for the item
            // operation row, with its first entry highlighted.
            if (borderBottomLayout.getVisibility() == View.GONE) {
                setBottomToolBarVisible(false);
                imageSelectAdapter.changeSelection(containerLayout, 0);
                imageOperationLayout.setVisibility(View.VISIBLE);
            }
            freestyleView.setHandlingSticker(handlingImage);
            restoreToolSettings();
        }

        public void onFreeItemDeleted(FreeItem squareView, int index) {
            if (colorPatternBlurFragment != null) {
                if (colorPatternBlurFragment.cpb_blur_bg_adapter != null) {
                    // The blur panel picks its source image by item index. If the deleted item was
                    // that source, the selection is cleared to -1 so it does not point at a
                    // different item.
                    if (index == colorPatternBlurFragment.cpb_blur_bg_adapter.selectedPosition) {
                        colorPatternBlurFragment.cpb_blur_bg_adapter.setSelectedPosition(-1);
                    }
                }
            }

            // The deleted item may have been the selected one, so the selection is dropped before
            // any panel reads it.
            handlingImage = null;

            // With the background panel open, its blur source list is rebuilt from the remaining
            // items' squares.
            if (bgBottomLayout.getVisibility() == View.VISIBLE) {
                if (colorPatternBlurFragment.cpb_blur_bg_adapter != null) {
                    colorPatternBlurFragment.cpb_blur_bg_adapter.updateList(freestyleView.getSquareList());
                }
            }

            // Layout choices depend on the item count, so the list is rebuilt for the new count.
            // Deleting one of five items, for example, lists the layouts for four.
            layoutFragment.layoutAdapter.updateList(layoutFragment.
                    getFreeStyleSubCategorysList(freestyleView.getStickerCount()));

            // The current layout can still be premium after the delete, so the premium overlay is
            // shown or hidden to match.
            if (freestyleView != null && freestyleView.isCurrentLayoutPremium()) {
                utils.showLayoutWithAnimation(layoutFragment.rlPremium);
            } else {
                utils.hideLayoutWithAnimation(layoutFragment.rlPremium);
            }

        }

        public void onFreeItemDoubleTapped(FreeItem item) {
        }

        public void onFreeItemDragFinished(FreeItem item) {
        }

        // The guide lines are visible only while a finger drags an item.
        public void onFreeItemFingerUp() {
            guideLineView.setVisibility(View.GONE);
        }

        public void onFreeItemFlipped(FreeItem item) {
        }

        // Snaps the dragged item to the centre lines. With a guide view 1080 px wide, centerX is
        // 540. An item centred at x 530 is 10 px away, within the 25 px band, so it moves right by
        // 10 and the vertical point shows; at x 600 it is 60 px away and the point is hidden.
        public void onFreeItemMove(MotionEvent event) {
            guideLineView.setVisibility(View.VISIBLE);
            PointF centerPoint = handlingImage.getMappedCenterPoint();
            centerPoint.set(centerPoint.x, centerPoint.y);
            // getWidth() / 2 is integer division done before widening to float, so a width of 1081
            // gives 540, not 540.5.
            float centerX = guideLineView.getWidth() / 2;
            float centerY = guideLineView.getHeight() / 2;
            // A vertical offset within 25 px snaps the item onto the horizontal centre line.
            if (Math.abs(centerPoint.y - centerY) <= 25.0f) {
                centerInFreeStyleView(handlingImage, false);
            } else {
                guideLineView.isShowHorizontalPoint = false;
            }
            // The same 25 px test on x snaps onto the vertical centre line. Both snaps can apply
            // in one move.
            if (Math.abs(centerPoint.x - centerX) <= 25.0f) {
                centerInFreeStyleView(handlingImage, true);
            } else {
                guideLineView.isShowVerticalPoint = false;
            }
            guideLineView.invalidate();
            freestyleView.invalidate();
        }

        // Touching empty canvas clears the item selection and loads the shared settings back into
        // the panels.
        public void onFreeItemTouchOutside() {
            handlingImage = null;
            restoreToolSettings();
            imageOperationLayout.setVisibility(View.GONE);
            setBottomToolBarVisible(true);
            // The save bar comes back only when no bottom panel is left open.
            if (!anyVisible(extraLayout, ratioBottomLayout, borderBottomLayout, bgBottomLayout, filterAdjustBottomLayout, glitchBottomLayout, colorLayout, bottomOptionsLayout, blurLayout, layoutPanel)) {
                slideDownSaveView();
            }
        }

        // Sets the static selection on touch down and loads that item's settings into the panels.
        // The click and move callbacks read this field afterwards.
        public void onFreeItemTouchedDown(FreeItem imageItemView) {
            handlingImage = imageItemView;
            restoreToolSettings();
        }

        public void onFreeItemZoomFinished(FreeItem item) {
        }
    };


    /**
     * Result of the image picker opened by chooseImage. getCurrentIndex tells the two uses apart:
     * 1 replaces the selected item's photo and 2 adds a new item.
     */
    ActivityResultLauncher activityResultLauncher = registerForActivityResult(new
            ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        public void onActivityResult(ActivityResult result) {

            // A cancelled picker or a missing intent leaves the collage unchanged.
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent intent = result.getData();

                if (intent == null) {
                    return;
                }

                // The picker returns its selection as a serializable list of LocalMedia under the
                // key data. Entries without a real path are skipped below.
                List selectedImages = (List) intent.getSerializableExtra("data");

                if (selectedImages == null || selectedImages.isEmpty()) {
                    return;
                }


                ArrayList<String> imagePaths = new ArrayList<>();

                for (Object itemObj : selectedImages) {

                    LocalMedia media = (LocalMedia) itemObj;

                    if (media != null && media.getRealPath() != null) {
                        imagePaths.add(media.getRealPath());
                    }
                }


                if (imagePaths.isEmpty()) {
                    return;
                }

                // Only the first collected path is used, whatever the size of the selection.
                String firstImagePath = imagePaths.get(0);

                if (firstImagePath == null) {
                    return;
                }

                // Replace keeps the item and its place in the layout and swaps only its photo.
                // With no selected item, nothing changes.
                if (getCurrentIndex(FreeStyleActivity.this) == FreeStyleActivity.this.replaceImageRequest) {
                    Bitmap bitmap = FreeStyleActivity.this.loadScaledBitmapFromPath(firstImagePath);

                    if (bitmap != null) {
                        FreeItem currentImage = FreeStyleActivity.handlingImage;
                        if (currentImage != null) {
                            // The centre-crop matrix is computed for the new bitmap before it is
                            // installed. The new bitmap is also stored as the original, which the
                            // crop operation starts from.
                            currentImage.findCenterCropMatrix(bitmap);
                            FreeStyleActivity.handlingImage.setSquareView(new SquareView(0, "", false, true, new BitmapDrawable(bitmap)));
                            FreeStyleActivity.handlingImage.setBitmap(bitmap, FreeStyleActivity.handlingImage.getHeight(), FreeStyleActivity.handlingImage.getWidth());
                            FreeStyleActivity.handlingImage.setOriginalBitmap(bitmap);
                            // The item's model goes through setAllDataNull, the same call
                            // setFilterData makes on the fresh shared model.
                            FreeStyleActivity.handlingImage.freeStyleOperationalModel.setAllDataNull();
                            if (freestyleView != null) {
                                freestyleView.invalidate();
                            }

                            if (colorPatternBlurFragment != null) {
                                if (colorPatternBlurFragment.cpb_blur_bg_adapter != null) {
                                    // If the blur panel had picked this item as its background
                                    // source, that selection is cleared, because the item's photo
                                    // has changed.
                                    if (freestyleView.stickers.indexOf(handlingImage) == colorPatternBlurFragment.cpb_blur_bg_adapter.selectedPosition) {
                                        colorPatternBlurFragment.cpb_blur_bg_adapter.setSelectedPosition(-1);
                                    }
                                }
                            }
                        }
                    }


                } else if (getCurrentIndex(FreeStyleActivity.this) == FreeStyleActivity.this.addImageRequest) {
                    // Add builds a new item and appends it. The layout lists grow with it, so they
                    // stay in step with the item list.
                    Bitmap bitmap = FreeStyleActivity.this.loadScaledBitmapFromPath(firstImagePath);

                    if (bitmap != null && freestyleView != null) {


                        // New items are 60 percent of the canvas on each side: a 1000 by 800
                        // canvas gives 600 by 480. The multiply comes before the divide, so 1005
                        // gives 603 rather than 600.
                        final int freeStyleViewWidth = freestyleView.getWidth() * 60 / 100;
                        final int freeStyleViewHeight = freestyleView.getHeight() * 60 / 100;

                        // The path string is SVG path data for a square 510 units on a side, and
                        // collage_bg is its shape drawable. The same pair is appended to the
                        // layout lists below.
                        FreeItem freeItem = new DrawableItem(FreeStyleActivity.this, bitmap, getDrawable(R.drawable.collage_bg), "M0,0h510v510h-510z", freeStyleViewWidth, freeStyleViewHeight);
                        freeItem.setOriginalBitmap(bitmap);


                        // The item starts tilted by -4 degrees. The Item entry records that angle,
                        // and the rotate operation reads it by item index as its base angle.
                        Item item = new Item(-4.0f);
                        freeItem.getMatrix().setRotate(-4.0f);


                        // applyLayout and the rotate operation read the item, SVG path and SVG
                        // shape lists by item index. Each list must therefore grow by one together
                        // with the item list.
                        freestyleView.getCustomModel().getItemList().add(item);
                        freestyleView.getCustomModel().getSvgPathList().add("M0,0h510v510h-510z");
                        freestyleView.getCustomModel().getSvgShapeList().add(getDrawable(R.drawable.collage_bg));

                        freestyleView.setFreeItemPosition(freeItem, 1);
                        freestyleView.addSticker(freeItem);

                        // The layout list depends on the item count, so it is rebuilt for the new
                        // count.
                        if (layoutFragment != null) {
                            if (layoutFragment.layoutAdapter != null) {
                                layoutFragment.layoutAdapter.updateList(layoutFragment.getFreeStyleSubCategorysList(freestyleView.getStickerCount()));
                            }
                        }
                    }

                }
            }
        }
    });


    /**
     * This and the getStickerFor* methods below look up an item by index for updateAdjustModel's
     * streams. Each static apply* method writes one adjust value into that item's model.
     */
    private FreeItem getStickerForGrain(int index) {
        return freestyleView.stickers.get(index);
    }

    private static void applyGrainValue(int value, FreeItem freeItem) {
        freeItem.freeStyleOperationalModel.getAdjustModel().setGrainValue(value);
    }

    private FreeItem getStickerForFishEye(int index) {
        return freestyleView.stickers.get(index);
    }

    private static void applyFishEyeValue(int value, FreeItem freeItem) {

        freeItem.freeStyleOperationalModel.getAdjustModel().setFishEyeValue(value);

    }

    private FreeItem getStickerForSeparation(int index) {
        return freestyleView.stickers.get(index);
    }

    private static void applySeparationValue(int value, FreeItem freeItem) {

        freeItem.freeStyleOperationalModel.getAdjustModel().setSeparationValue(value);


    }

    private FreeItem getStickerForGlow(int index) {
        return freestyleView.stickers.get(index);
    }

    private static void applyGlowValue(int value, FreeItem freeItem) {
        freeItem.freeStyleOperationalModel.getAdjustModel().setFilter_Glow_Value(value);
    }

    /**
     * Loads the adjust values into the adapter from the selected item's model, or from the shared
     * model when no item is selected.
     */
    private void refreshAdjustAdapter() {
        if (handlingImage != null) {
            filterAdjustFragment.adjustAdapter.changeValueList(handlingImage.freeStyleOperationalModel.getAdjustModel().getAdjustDataList());
        } else {
            filterAdjustFragment.adjustAdapter.changeValueList(operationalModel.getAdjustModel().getAdjustDataList());
        }
    }

    /**
     * Runs on backgroundExecutor. The models are written on that thread, and only the adapter
     * refresh, which touches views, is posted to the main thread.
     */
    private void onAdjustChanged(int amount) {
        updateAdjustModel(amount);
        mainHandler.post(this::refreshAdjustAdapter);
    }

    /**
     * Called last in onCreate. Subscribers get no ads and no banner space. For others, every ad
     * type is requested only after consent allows it, and banners also need a connection and the
     * remote switch.
     */
    private void setupAds() {

        if (IAPPrfs.isUserSubscribed(FreeStyleActivity.this)) {
            findViewById(R.id.topBannerContainer).setVisibility(View.GONE);
            findViewById(R.id.bottomBannerContainer).setVisibility(View.GONE);
        } else {
            loadingDialog3 = new SpotsDialog(FreeStyleActivity.this, getString(R.string.strShowingAds), R.style.AdsDialogStyle);
            if (GoogleMobileAdsConsentManager.getInstance(this).canRequestAds()) {
                if (Utils.checkInternet(FreeStyleActivity.this) && MyRemoteConfig.getInstance().isPhotoEditorBannerAdsOn()) {
                    // Remote config picks the banner slot, and the other slot is hidden.
                    if (MyRemoteConfig.getInstance().isPhotoEditorBannerAdsTOP()) {
                        findViewById(R.id.topBannerContainer).setVisibility(View.VISIBLE);
                        findViewById(R.id.bottomBannerContainer).setVisibility(View.GONE);
                        loadBannerAd(true, "YOUR_BANNER_AD_UNIT_ID", findViewById(R.id.tvTopLoadingAds), findViewById(R.id.top_ad_view_container));
                    } else {
                        findViewById(R.id.topBannerContainer).setVisibility(View.GONE);
                        findViewById(R.id.bottomBannerContainer).setVisibility(View.VISIBLE);
                        loadBannerAd(true, "YOUR_BANNER_AD_UNIT_ID", findViewById(R.id.tvBottomLoadingAds), findViewById(R.id.banner_ad_view_container));
                    }
                } else {
                    findViewById(R.id.topBannerContainer).setVisibility(View.GONE);
                    findViewById(R.id.bottomBannerContainer).setVisibility(View.GONE);
                }

                // The rewarded interstitial backs watermark removal. The interstitial runs before
                // saving and is requested only when its remote switch is on. The rewarded ad is
                // requested as well.
                loadRewardedInterstitialAd();
                if (MyRemoteConfig.getInstance().isIs_show_freestyle_inter()) {
                    loadInterstitialAd();
                }
                loadRewardedAd();
            } else {
                findViewById(R.id.topBannerContainer).setVisibility(View.GONE);
                findViewById(R.id.bottomBannerContainer).setVisibility(View.GONE);
            }

        }
    }

    /**
     * Static trampoline the interstitial callbacks use to run the pending save.
     */
    static void callPerformPendingAction(FreeStyleActivity activity) {
        activity.performPendingAction();
    }

    /**
     * The action that waits behind the interstitial: saving the collage once the ad is dismissed.
     */
    private void performPendingAction() {
        saveFreeStyleImage();
    }

    /**
     * Builds an adaptive banner into adsLoaderContainer and hides adsLoader, the loading text,
     * once an ad arrives. collapsible is true only on the first call, so a second failure hides
     * both views instead of loading again.
     */
    private void loadBannerAd(boolean collapsible, String adMobAdUnitId, TextView adsLoader, FrameLayout adsLoaderContainer) {
        bannerAdView = new com.google.android.gms.ads.AdView(this);
        bannerAdView.setAdUnitId(adMobAdUnitId);

        // The width is given in dp, so the banner is sized for a 360 dp wide slot in the current
        // orientation.
        AdSize customAdSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(FreeStyleActivity.this, 360);
        bannerAdView.setAdSize(customAdSize);
        // Old views are removed first, so a retry replaces the failed banner instead of stacking
        // another one.
        adsLoaderContainer.removeAllViews();
        adsLoaderContainer.addView(bannerAdView);
        adRequest = new AdRequest.Builder().build();
        bannerAdView.loadAd(adRequest);
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                if (collapsible) {
                    // Retry once with the fallback ad unit
                    loadBannerAd(false, "YOUR_FALLBACK_BANNER_AD_UNIT_ID", adsLoader, adsLoaderContainer);
                } else {
                    // Reached when the retry also fails: both the loading text and the ad
                    // container are hidden.
                    adsLoader.setVisibility(View.GONE);
                    adsLoaderContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The load time feeds the ten second spacing in refreshBanner.
                lastAdLoadTimeMillis = System.currentTimeMillis();
                adsLoader.setVisibility(View.GONE);
                adsLoaderContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    static void callApplyRatio(FreeStyleActivity activity, RatioModel model) {
        activity.applyRatioLayout(model);
    }

    /**
     * Requests a rewarded interstitial only when none is held. A failed load leaves the field
     * null, so the next call asks again.
     */
    private void loadRewardedInterstitialAd() {

        if (rewardedInterstitialAd == null) {
            rewardedAdLoading = true;
            RewardedInterstitialAd.load(
                this,
                "YOUR_REWARDED_INTERSTITIAL_AD_UNIT_ID",
                new AdRequest.Builder().build(),
                new RewardedInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull RewardedInterstitialAd ad) {
                        rewardedInterstitialAd = ad;
                        rewardedAdLoading = false;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        rewardedInterstitialAd = null;
                        rewardedAdLoading = false;
                    }
                }
            );
        }
    }

    static void callHandleText(FreeStyleActivity activity, String text) {
        activity.handleText(text);
    }

    /**
     * Puts the text on the text sticker being edited and redraws it with its properties.
     */
    private void handleText(String text) {
        AddTextProperties properties = textSticker.getAddTextProperties();
        properties.setText(text);
        textSticker.refreshTextSticker(properties);
    }

    /**
     * Runs the save task on the canvas layout, with the save_image_freeStyle string as the file
     * name prefix. It is reached directly or after an interstitial closes or fails to show.
     */
    private void saveFreeStyleImage() {
        new SaveFreeStyleAsFile(canvasLayout, getString(R.string.save_image_freeStyle)).execute(new Bitmap[0]);
    }
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Runs before onCreate, so no view is available yet. freestyleView stays null until initViews
     * binds it.
     */
    public FreeStyleActivity() {
        itemList = new ArrayList();
        freestyleView = null;

        this.bitmapList = new ArrayList();
        this.imageMimeType = PictureMimeType.ofImage();

        utils = new Utils();
        this.stickerFragment = new StickerFragment();
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Creates the sticker layer listener and wires the doodle, back, shuffle and save buttons. It
     * must run after initViews, which binds these views, and before setupStickerIcons, which
     * installs the listener.
     */
    private void setupListeners() {
        this.onStickerOperationListener = new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(Sticker sticker) {
            }

            // Two families of stickers arrive here. Normal ones, added by the user, open their
            // panels in place; watermarks open the watermark panel.
            @Override
            public void onStickerClicked(Sticker navigationItem) {

                // Normal stickers: a text sticker opens the text panel and a drawable sticker
                // opens the sticker panel with its alpha row. An open watermark panel is closed
                // first.
                if (navigationItem.getStickerType().equals(ToolType.IS_NORMAL_STICKER)) {
                    if (extraLayout.getVisibility() == View.VISIBLE) {
                        onBackPressed();
                    }
                    stickerView.setHandlingSticker(navigationItem);

                    if (navigationItem instanceof TextSticker) {
                        // Opening the text panel also hides the save bar. If the panel is already
                        // open, both are left as they are.
                        if (FreeStyleActivity.this.blurLayout.getVisibility() != View.VISIBLE) {
                            utils.showLayoutWithAnimation(blurLayout);

                            slideUpSaveView();

                        }
                        if (colorLayout.getVisibility() == View.VISIBLE) {
                            utils.hideLayoutWithAnimation(colorLayout);
                        }

                        // The clicked sticker's properties become the current text properties. The
                        // panel and the editor view are then refreshed from them.
                        setAddTextProperties(FreeStyleActivity.this, ((TextSticker) navigationItem).getAddTextProperties());
                        textSticker = (TextSticker) stickerView.getCurrentSticker();
                        textSticker.setStickerType(ToolType.IS_NORMAL_STICKER);
                        textStickerFragment.updateTextSticker(textSticker);

                        if (textStickerFragment != null) {
                            textStickerFragment.onChangeSticker(textSticker.getAddTextProperties());
                        }

                        initTextview();

                    } else if (navigationItem instanceof DrawableSticker) {
                        // A drawable sticker shows the alpha row and the add button instead of the
                        // sticker list, so the panel edits the selected sticker.
                        if (blurLayout.getVisibility() == View.VISIBLE) {
                            utils.hideLayoutWithAnimation(blurLayout);
                        }


                        stickerFragment.llStickerAlpha.setVisibility(View.VISIBLE);
                        utils.showLayoutWithAnimation(colorLayout);
                        slideUpSaveView();
                        stickerFragment.wrapStickerList.setVisibility(View.GONE);
                        stickerFragment.addNewSticker.setVisibility(View.VISIBLE);
                    }

                } else {

                    // Any sticker whose type is not IS_NORMAL_STICKER lands here, such as the
                    // name, social and foto grid watermarks this file adds. Item selection is
                    // dropped and one open panel is closed before the watermark panel opens.
                    if (anyVisible(new View[]{
                            bottomOptionsLayout, layoutPanel, borderBottomLayout,
                            bgBottomLayout, filterAdjustBottomLayout, colorLayout,
                            ratioBottomLayout, blurLayout
                    })) {
                        freestyleView.setHandlingSticker(null);

                        onBackPressed();

                    }
                    stickerView.setHandlingSticker(navigationItem);
                    // Opening the panel through onToolSelected with WATER_MARK also refreshes the
                    // banner.
                    onToolSelected(-1, ToolType.WATER_MARK);


                    // Only a name watermark becomes the text sticker the style callbacks edit.
                    // Social and foto grid watermarks leave textSticker unchanged.
                    if (navigationItem instanceof TextSticker) {
                        if (navigationItem.getStickerType().equals(ToolType.IS_NAME_STICKER)) {

                            textSticker = (TextSticker) navigationItem;
                            textStickerFragment.updateTextSticker(textSticker);

                        }
                    }

                }


            }


            @Override
            public void onStickerDeleted(Sticker sticker) {
                // Normal text: if the text panel is open, it is closed and all selection is
                // cleared. Normal drawable: only the alpha row goes. Watermarks: every sticker
                // panel is closed.
                if (sticker.getStickerType().equals(ToolType.IS_NORMAL_STICKER)) {
                    if (sticker instanceof TextSticker && FreeStyleActivity.this.blurLayout.getVisibility() == View.VISIBLE) {
                        slideDownSaveView();
                        resetSelection();

                    } else if (sticker instanceof DrawableSticker) {

                        stickerFragment.llStickerAlpha.setVisibility(View.GONE);
                    }
                } else {
                    resetStickerPanels();
                }


            }

            @Override
            public void onStickerDoubleTapped(Sticker sticker) {

                // A normal text sticker is hidden and edited in a dialog. A name watermark opens
                // the text panel, and any other text watermark, such as a social one, opens a
                // dialog that edits its text.
                if (sticker.getStickerType().equals(ToolType.IS_NORMAL_STICKER)) {
                    if ((sticker instanceof TextSticker)) {
                        slideUpSaveView();
                        sticker.setShow(false);
                        stickerView.setHandlingSticker(null);


                        textEditDialogFragment = TextEditDialogFragment.show(FreeStyleActivity.this, textSticker.getAddTextProperties(), operationTxtEditor);
                        setTextEditor(FreeStyleActivity.this, new TextEditDialogFragment.TextEditor() {
                            @Override
                            public void onBackButton() {

                                // An empty editor on back means the text was cleared: one panel is
                                // closed and the hidden sticker is dropped. Otherwise the sticker
                                // is shown again.
                                if (operationTxtEditor.getText().toString().equals("")) {
                                    FreeStyleActivity.this.onBackPressed();
                                    stickerView.getStickers().remove(stickerView.getLastHandlingSticker());


                                } else {

                                    textStickerFragment.getVisibilityLayouts(1);
                                    stickerView.showLastHandlingSticker();
                                }

                            }

                            @Override
                            public void onDone(AddTextProperties addTextProperties) {

                                // On done, the hidden sticker is removed and a new TextSticker is
                                // added. It is built after the returned properties are stored,
                                // then refreshed with them.
                                slideDownSaveView();
                                setAddTextProperties(FreeStyleActivity.this, addTextProperties);
                                stickerView.getStickers().remove(stickerView.getLastHandlingSticker());
                                textSticker = new TextSticker(FreeStyleActivity.this, stickerView);
                                stickerView.addSticker(textSticker);

                                if (textStickerFragment != null) {
                                    textStickerFragment.onChangeSticker(textSticker.getAddTextProperties());
                                }
                                textSticker.refreshTextSticker(getAddTextProperties(FreeStyleActivity.this));
                                textStickerFragment.updateTextSticker(textSticker);

                                textStickerFragment.getVisibilityLayouts(1);
                            }

                        });

                        textEditDialogFragment.setOnTextEditorListener(getTextEditor(FreeStyleActivity.this));

                    }
                } else {

                    if (sticker instanceof TextSticker) {
                        slideUpSaveView();
                        textSticker = (TextSticker) sticker;
                        if (textSticker.getStickerType().equals(ToolType.IS_NAME_STICKER)) {

                            if (extraLayout.getVisibility() == View.VISIBLE) {
                                utils.hideLayoutWithAnimation(extraLayout);
                            }
                            utils.hideLayoutWithAnimation(bottomToolBar);
                            utils.showLayoutWithAnimation(blurLayout);

                            if (sticker instanceof TextSticker && sticker.getStickerType().equals(ToolType.IS_NAME_STICKER)) {
                                TextSticker textSticker = (TextSticker) sticker;
                                FreeStyleActivity.this.textSticker = textSticker;
                                textStickerFragment.updateTextSticker(textSticker);

                            }
                        } else {
                            textEditDialogFragment = TextEditDialogFragment.show(FreeStyleActivity.this, textSticker.addTextProperties, operationTxtEditor);

                            setTextEditor(FreeStyleActivity.this, new TextEditDialogFragment.TextEditor() {
                                @Override
                                public void onBackButton() {
                                    slideDownSaveView();


                                }

                                @Override
                                public void onDone(AddTextProperties textProperties) {
                                    slideDownSaveView();
                                    // Blank text, after trimming, leaves the watermark unchanged.
                                    if (textProperties.getText().trim().isEmpty()) {
                                        return;
                                    }
                                    // Fixed watermark sizing from dimension resources: a 58sdp by
                                    // 16sdp box with 8sdp text, aligned to the start.
                                    textProperties.setTextWidth((int) FreeStyleActivity.this.getResources().getDimension(R.dimen._58sdp));
                                    textProperties.setTextHeight((int) FreeStyleActivity.this.getResources().getDimension(R.dimen._16sdp));
                                    textProperties.setTextSize((int) FreeStyleActivity.this.getResources().getDimension(R.dimen._8sdp));
                                    textProperties.setTextAlign(View.TEXT_ALIGNMENT_TEXT_START);

                                    // The text is stored in myPref under the sticker's own key,
                                    // which onSocialLogoSelect sets to social_ plus the slot
                                    // position.
                                    SharedPreferences.Editor editor = FreeStyleActivity.this.getSharedPreferences("myPref", MODE_PRIVATE).edit();
                                    editor.putString(textSticker.getShadPrefKey(), textProperties.getText().toString());
                                    editor.apply();


                                    textSticker.refreshTextSticker(textProperties);
                                    textStickerFragment.updateTextSticker(textSticker);


                                }
                            });
                            textEditDialogFragment.setOnTextEditorListener(getTextEditor(FreeStyleActivity.this));

                        }
                    }
                }


            }

            @Override
            public void onStickerFlipped(Sticker sticker) {
            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {
            }

            @Override
            public void onTouchDownForBeauty(float x, float y) {
            }

            @Override
            public void onTouchDragForBeauty(float x, float y) {
            }

            @Override
            public void onTouchUpForBeauty(float x, float y) {
            }

            @Override
            public void onStickerTouchedDown(Sticker sticker) {
            }

            // Tapping off all stickers closes the watermark panel through onBackPressed if it is
            // open. Otherwise the alpha row is hidden and an open text panel or sticker panel is
            // closed.
            @Override
            public void onStickerTouchOutside() {
                if (extraLayout.getVisibility() == View.VISIBLE) {
                    onBackPressed();

                } else {
                    stickerFragment.llStickerAlpha.setVisibility(View.GONE);
                    if (FreeStyleActivity.this.blurLayout.getVisibility() == View.VISIBLE) {
                        slideDownSaveView();
                        resetSelection();
                    } else if (colorLayout.getVisibility() == View.VISIBLE) {
                        onBackPressed();
                    }
                }

            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {
            }
        };


        this.closeBrushImage.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {

                exitDoodleMode(true);
            }
        });
        this.redoButton.setOnClickListener(new View.OnClickListener() {



            @Override
            public void onClick(View view) {
                brushDrawingView.redo();
            }
        });
        this.undoButton.setOnClickListener(new View.OnClickListener() {



            @Override
            public void onClick(View view) {
                brushDrawingView.undo();
            }
        });
        this.cancelButton.setOnClickListener(new View.OnClickListener() {



            @Override
            public void onClick(View view) {
                exitDoodleMode(false);
            }
        });
        this.backButton.setOnClickListener(new View.OnClickListener() {



            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The shuffle button scatters every item at random. The View parameter exists only to fit
        // OnClickListener.
        this.menuButton.setOnClickListener(FreeStyleActivity.this::randomizeStickerPositions);
        saveTextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // With an interstitial loaded, the save waits for the ad to close or fail;
                // otherwise it starts now.
                if (interstitialAd != null) {
                    showInterstitialAd();
                } else {
                    saveFreeStyleImage();
                }
            }
        });
        this.brushDrawingView.setBrushViewChangeListener(new BrushViewChangeListener() {
            @Override
            public void onStartDrawing() {
            }

            @Override
            public void onStopDrawing() {
            }

            @Override
            public void onUndoRedoStateChanged(int undoCount, int redoCount) {
                // When a count is 0, its button is dimmed to half alpha and made unclickable, so an
                // empty history cannot be stepped.
                if (undoCount == 0) {
                    undoButton.setAlpha(0.5f);
                    undoButton.setClickable(false);
                } else {
                    undoButton.setAlpha(1.0f);
                    undoButton.setClickable(true);
                }
                if (redoCount == 0) {
                    redoButton.setAlpha(0.5f);
                    redoButton.setClickable(false);
                } else {
                    redoButton.setAlpha(1.0f);
                    redoButton.setClickable(true);
                }
            }

            @Override
            public void onViewAdd(BrushDrawingView brushDrawingView) {
            }

            @Override
            public void onViewRemoved(BrushDrawingView brushDrawingView) {
            }
        });
    }


    /**
     * Opens the single image picker. slotIndex is 1 to replace the selected item or 2 to add one.
     * The picker callback carries no request code, so it reads the stored currentIndex.
     */
    private void chooseImage(int slotIndex) {
        this.currentIndex = slotIndex;
        ImageSelector.imageChooser(this.imageMimeType, 1, 1, 1, this, activityResultLauncher, MyRemoteConfig.getInstance().isImageSelectionBannerAdsOn(), MyRemoteConfig.getInstance().isImageSelectionBannerAdsTOP());
    }

    /**
     * Builds the starting layout for the number of decoded photos at the canvas's measured size,
     * then places each photo by index. Runs on the main thread, posted by loadBitmapsInBackground.
     */
    private void loadFreestyleLayout() {
        FreestyleDefaultSetModel.getItemListByImageCount(this, this.bitmapList.size(), this.canvasLayout.getMeasuredWidth(), this.canvasLayout.getMeasuredHeight(), new FreestyleDefaultSetModel.IFreestyleLayout() {
            @Override
            public void getItemList(CustomModel customModel) {
                FreeStyleActivity.this.freestyleView.setCustomModel(customModel);
                // Photos are placed by their index in bitmapList, so a skipped path shifts every
                // later photo down by one slot.
                for (int i = 0; i < FreeStyleActivity.this.bitmapList.size(); i++) {
                    FreeStyleActivity.this.freestyleView.addImages(i, FreeStyleActivity.this.bitmapList.get(i));
                }

                // The item listener is set only after all photos are placed.
                FreeStyleActivity.this.freestyleView.setOnStickerOperationListener(FreeStyleActivity.this.freestyleStickerListener);
                // A layout passed in the intent replaces the default once the items exist, because
                // applyLayout rebuilds items that are already present.
                if (FreeStyleActivity.this.subCategoryData != null) {
                    FreeStyleActivity.applySubCategory(FreeStyleActivity.this, FreeStyleActivity.this.subCategoryData);
                }
            }
        });
    }
    RelativeLayout toolBar;
    /**
     * Undo, redo, cancel and close controls, shown only during doodle mode.
     */
    RelativeLayout brushSaveControl;

    /**
     * Binds the views and the help button. Its showLoading(true) call shows the dialog because
     * onCreate creates loadingDialog first.
     */
    private void initViews() {
        showLoading(true);
        extraLayout = findViewById(R.id.flWaterMark);
        layoutPanel = findViewById(R.id.freeStyleLayoutBottomLayout);
        containerLayout3 = findViewById(R.id.parentLayout);
        cancelButton = findViewById(R.id.imgSaveBrush);
        undoButton = findViewById(R.id.undo);
        redoButton = findViewById(R.id.redo);
        closeBrushImage = findViewById(R.id.imgCloseBrush);
        brushSaveControl = findViewById(R.id.brushSaveControl);
        brushDrawingView = findViewById(R.id.doodleView);
        bottomOptionsLayout = findViewById(R.id.freeStyleDoodleBottomLayout);
        saveView = findViewById(R.id.ToolBar);
        operationTxtEditor = findViewById(R.id.operationTxtEditor);
        stickerView = findViewById(R.id.sticker_view);
        canvasLayout = findViewById(R.id.saveLayout);
        backgroundImageView = findViewById(R.id.bgChangeImageView);
        backButton = findViewById(R.id.btnBack);
        freestyleView = findViewById(R.id.freeStyleView);
        containerLayout = findViewById(R.id.freeStyleParentView);
        imageOperationLayout = findViewById(R.id.imageOperationLayout);
        recyclerView = findViewById(R.id.selectedImgRecyclerView);
        bottomToolBar = findViewById(R.id.freeStyleBottomToolBar);
        borderBottomLayout = findViewById(R.id.freeStyleBorderBottomLayout);
        filterAdjustBottomLayout = findViewById(R.id.freeStyleFilterAdjustBottomLayout);
        ratioBottomLayout = findViewById(R.id.freeStyleRatioBottomLayout);
        containerLayout2 = findViewById(R.id.mainViewLayout);
        bgBottomLayout = findViewById(R.id.freeStyleBgBottomLayout);
        menuButton = findViewById(R.id.btnSuffle);
        guideLineView = findViewById(R.id.freeStyleGuideLineView);
        saveTextButton = findViewById(R.id.saveTxtBtn);
        glitchBottomLayout = findViewById(R.id.freeStyleGlitchBottomLayout);
        blurLayout = findViewById(R.id.freeStyleTxtStickerBottomLayout);
        colorLayout = findViewById(R.id.freeStyleStickerBottomLayout);
        findViewById(R.id.btnHelp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FreeStyleActivity.this, HelpActivity.class);
                intent.putExtra("type", "FreeStyle");
                startActivity(intent);
            }
        });

    }

    /**
     * Hiding uses INVISIBLE, not GONE, so the bar keeps its space in the layout. Its clickable
     * state changes with it.
     */
    private void setBottomToolBarVisible(boolean isVisible) {
        if (isVisible) {
            bottomToolBar.setVisibility(View.VISIBLE);
            bottomToolBar.setClickable(true);
        } else {
            bottomToolBar.setVisibility(View.INVISIBLE);
            bottomToolBar.setClickable(false);
        }

    }

    /**
     * FreestyleView records the layout, the premium overlay follows its flag, and JsonParser
     * builds positions and shapes for the current item count at the canvas's measured size. The
     * progress dialog covers the whole rebuild; a null layout or a null model returns with the
     * dialog dismissed.
     */
    private void applyLayout(SubCategoryData layoutCategoryModel) {
        progressDialog.show();
        if (layoutCategoryModel == null) {
            progressDialog.dismiss();
            return;
        }
        freestyleView.setCurrentLayout(layoutCategoryModel);
        if (freestyleView.isCurrentLayoutPremium()) {
            if (layoutFragment != null) {
                utils.showLayoutWithAnimation(layoutFragment.rlPremium);
            }
        } else if (layoutFragment != null) {
            utils.hideLayoutWithAnimation(layoutFragment.rlPremium);
        }

        JsonParser.freestyleLayoutItemListGet(FreeStyleActivity.this, freestyleView.customModel.getItemList().size(), layoutCategoryModel, canvasLayout.getMeasuredWidth(), canvasLayout.getMeasuredHeight(), new JsonParser.onPositionListCreateListener() {
            @Override
            public void getCreatedItemList(CustomModel customModel) {
                if (customModel == null) {
                    progressDialog.dismiss();
                    return;
                }
                freestyleView.setCustomModel(customModel);
                // Items are copied before removeAllStickers, then re-added one by one with their
                // own bitmap and model.
                ArrayList<FreeItem>tempList1=new ArrayList<>(freestyleView.stickers);
                freestyleView.removeAllStickers();
                for (int index = 0; index < tempList1.size(); index++) {
                    FreeStyleOperationalModel tempFreeStyleOperationalModel=tempList1.get(index).freeStyleOperationalModel;
                    // Each item takes the SVG path and shape at its own index, so the new model
                    // needs at least as many entries as there are items.
                    tempFreeStyleOperationalModel.setSvgPath(customModel.getSvgPathList().get(index));
                    tempFreeStyleOperationalModel.setSvgShape(customModel.getSvgShapeList().get(index));
                    freestyleView.addLayoutImage(index, tempList1.get(index).getBitmap(), tempFreeStyleOperationalModel);
                }
                freestyleView.invalidate();
                progressDialog.dismiss();
            }
        });

    }

    /**
     * Ratio list position 0 is the custom slot and opens the size dialog. Any other position
     * applies its model and keeps it for saving.
     */
    private void applyRatio(int position, RatioModel oldRatio) {
        if (position != 0) {
            ratioModel = oldRatio;
            applyRatioLayout(oldRatio);
        } else {
            customRatioDialogShow(FreeStyleActivity.this);
        }
    }

    /**
     * Clears both sticker and item selection, closes the text panel and shows the main tool bar.
     * Clearing the static handlingImage sends the tools back to the shared model.
     */
    private void resetSelection() {
        stickerView.setHandlingSticker(null);
        setBottomToolBarVisible(true);
        utils.hideLayoutWithAnimation(blurLayout);
        freestyleView.setHandlingSticker(null);
        handlingImage = null;
    }

    /**
     * Closes the watermark, sticker and text panels and clears every selection, as after the
     * watermark sticker is deleted.
     */
    private void resetStickerPanels() {
        stickerFragment.llStickerAlpha.setVisibility(View.GONE);
        if (extraLayout.getVisibility() == View.VISIBLE) {
            utils.hideLayoutWithAnimation(extraLayout);
        }
        if (colorLayout.getVisibility() == View.VISIBLE) {
            utils.hideLayoutWithAnimation(colorLayout);
        }
        slideDownSaveView();
        resetSelection();
    }

    /**
     * Removes whatever fragment is in the frame, then replaces it and commits. Each panel in
     * setFragments goes through this.
     */
    private void replaceFragment(int frameId, Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment oldFragment = fragmentManager.findFragmentById(frameId);
        if (oldFragment != null) {
            transaction.remove(oldFragment);
        }
        transaction.replace(frameId, fragment);
        transaction.commit();
    }

    /**
     * Shows the discard dialog; the screen closes only when the user discards.
     */
    private void confirmExit() {
        utils.exitDialog(this, new Utils.onDiscardListener() {
            @Override
            public void onDiscardClicked(Dialog dialog) {
                if (dialog != null && dialog.isShowing()) dialog.dismiss();
                // When the screen was opened after sharing, leaving starts a new MainActivity and
                // finishes every activity below with the same affinity. Otherwise only this screen
                // finishes.
                if (from != null && from.equalsIgnoreCase("share")) {
                    Intent intent = new Intent(FreeStyleActivity.this, MainActivity.class);
                    FreeStyleActivity.this.startActivity(intent);
                    FreeStyleActivity.this.finishAffinity();
                } else {
                    finish();
                }

            }
        });
    }

    /**
     * Opens an empty text dialog and, on done, adds a TextSticker of toolType. IS_NORMAL_STICKER
     * creates user text and opens the text panel. IS_NAME_STICKER creates the name watermark,
     * saves it under id and selects position in the name list. The new-text tool passes -1 for
     * both id and position.
     */
    private void showTextEditDialog(final ToolType toolType, final int id, final int position) {
        slideUpSaveView();
        textEditDialogFragment = TextEditDialogFragment.show(this, operationTxtEditor);
        textEditor = new TextEditDialogFragment.TextEditor() {
            @Override
            public void onBackButton() {
                slideDownSaveView();
                resetSelection();
            }

            @Override
            public void onDone(AddTextProperties textProperties) {
                // The check is on the untrimmed text, so only an empty string counts as cancel and
                // goes through onBackPressed.
                if (textProperties.getText().isEmpty()) {
                    onBackPressed();
                    return;
                }
                setAddTextProperties(FreeStyleActivity.this, textProperties);
                getAddTextProperties(FreeStyleActivity.this).setId(id);
                textSticker = new TextSticker(FreeStyleActivity.this, stickerView);
                textSticker.setStickerType(toolType);
                if (toolType.equals(ToolType.IS_NORMAL_STICKER)) {
                    textStickerFragment.getVisibilityLayouts(1);
                    stickerView.setLocked(false);
                    utils.showLayoutWithAnimation(blurLayout);
                }
                if (toolType.equals(ToolType.IS_NAME_STICKER)) {
                    // Name watermarks are stored with size 18, the same size updateNameStickerFont
                    // forces on later edits.
                    getAddTextProperties(FreeStyleActivity.this).setTextSize(18);
                    Gson gson = new Gson();
                    // The properties are saved as JSON under id. Any existing watermark sticker is
                    // then removed, so only one watermark remains.
                    waterMarkDao.updateJsonById(id, gson.toJson(getAddTextProperties(FreeStyleActivity.this)));
                    if (stickerView.getWaterMarkSticker() != null) {
                        stickerView.getStickers().remove(stickerView.getWaterMarkSticker());
                    }
                    if (waterMarkFragment != null) {
                        // Selection moves to position in the name list, and the social and foto
                        // grid lists are cleared to -1.
                        waterMarkFragment.socialWaterMarkAdapter.setSelectedPosition(-1);
                        waterMarkFragment.fotoGridWaterMarkAdapter.setSelectedPosition(-1);
                        waterMarkFragment.nameWaterMarkAdapter.setSelectedPosition(position);
                    }
                }
                if (textStickerFragment != null)
                    textStickerFragment.onChangeSticker(textSticker.getAddTextProperties());
                stickerView.addSticker(textSticker, 1);
                textSticker.refreshTextSticker(getAddTextProperties(FreeStyleActivity.this));
                textStickerFragment.updateTextSticker(textSticker);
                stickerView.setHandlingSticker(textSticker);
            }
        };

        if (textEditDialogFragment != null)
            textEditDialogFragment.setOnTextEditorListener(textEditor);
    }

    /**
     * Leaves doodle mode. When isApply is true and the path count changed since entry, the new
     * paths are dropped: removeLastItem gets the number added since entry, for example 2 when
     * entry had 3 and now there are 5, or the full count when entry had 0. closeBrushImage and
     * onBackPressed pass true; cancelButton passes false and keeps the strokes.
     */
    private void exitDoodleMode(boolean isApply) {

        if (isApply && brushPathCount != brushDrawingView.getSizeOfPaths()) {
            if (brushPathCount == 0) {
                brushDrawingView.removeLastItem(brushDrawingView.getSizeOfPaths());
            } else {
                // brushPathCount is reused here to hold the difference. onToolSelected sets it
                // again on the next entry to doodle mode.
                brushPathCount = brushDrawingView.getSizeOfPaths() - brushPathCount;

                brushDrawingView.removeLastItem(brushPathCount);
            }
        }
        // Drawing stops, the doodle panel and controls go away, the tool bar and save bar return,
        // and the items and stickers are unlocked.
        brushDrawingView.setBrushDrawingMode(false);
        utils.hideLayoutWithAnimation(bottomOptionsLayout);
        setBottomToolBarVisible(true);
        slideDownSaveView();
        brushSaveControl.setVisibility(View.GONE);
        freestyleView.setLocked(false);
        stickerView.setLocked(false);
    }

    // Picks a random top-left point for a width x height area inside the grid that overlaps none of the occupied areas.
    private Point findFreePosition(List<Rect> occupiedAreas, int width, int height, int gridWidth, int gridHeight, int maxAttempts) {
        // maxX and maxY count the valid left and top values. A 1000 px grid and a 400 px item give
        // 601, so x runs from 0 to 600 and the right edge stays within 1000.
        int maxX = gridWidth - width + 1;
        int maxY = gridHeight - height + 1;

        // An item wider or taller than the grid has no valid position, so null is returned without
        // trying.
        if (maxX <= 0 || maxY <= 0) {
            return null;
        }
        // Each attempt draws a random position. The first one that misses every occupied area is
        // returned, and null comes back after maxAttempts misses.
        for (int attempt = 0; attempt < maxAttempts; attempt++) {
            int x = random.nextInt(maxX);
            int y = random.nextInt(maxY);

            Rect newArea = new Rect(x, y, x + width, y + height);

            boolean overlap = false;
            for (Rect occupied : occupiedAreas) {
                // Rect.intersects needs a real overlap, so areas that only share an edge do not
                // count.
                if (Rect.intersects(occupied, newArea)) {
                    overlap = true;
                    break;
                }
            }

            if (!overlap) {
                return new Point(x, y);
            }
        }

        return null;
    }

    /**
     * Attaches the main tool adapter, whose clicks reach onToolSelected, and the item operation
     * adapter, whose clicks reach OnSelectionItemClick.
     */
    private void setupAdapters() {
        editingToolsAdapter = new EditingToolsAdapter(this, ToolType.FREESTYLE, this);
        bottomToolBar.setAdapter(editingToolsAdapter);

        imageSelectAdapter = new ImageSelectOperationAdapter(this, containerLayout, recyclerView, ToolType.FREESTYLE, this);
        recyclerView.setAdapter(imageSelectAdapter);
        recyclerView.setHasFixedSize(true);

        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        // The shared pool keeps up to 30 recycled views of view type 0 for the operation list.
        viewPool.setMaxRecycledViews(0, 30);
        recyclerView.setRecycledViewPool(viewPool);
    }

    /**
     * Gives stickerView its delete, zoom, flip, edit and centre icons, each tied to its event. It
     * then installs onStickerOperationListener, which setupListeners must already have built, and
     * finally sets the default text properties.
     */
    private void setupStickerIcons() {
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(this, ContextCompat.getDrawable(this, R.drawable.sticker_cancel_icon), 0, "REMOVE");
        deleteIcon.setIconEvent(new DeleteIconEvent());
        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(this, ContextCompat.getDrawable(this, R.drawable.sticker_move_icon), 3, "ZOOM");
        zoomIcon.setIconEvent(new ZoomIconEvent());
        BitmapStickerIcon flipIcon = new BitmapStickerIcon(this, ContextCompat.getDrawable(this, R.drawable.sticker_flip_icon), 1, "FLIP");
        flipIcon.setIconEvent(new FlipHorizontallyEvent());
        BitmapStickerIcon editIcon = new BitmapStickerIcon(this, ContextCompat.getDrawable(this, R.drawable.sticker_edit_icon), 1, "EDIT");
        editIcon.setIconEvent(new EditTextIconEvent());
        BitmapStickerIcon centerIcon = new BitmapStickerIcon(this, ContextCompat.getDrawable(this, R.drawable.sticker_center_icon), 2, "ALIGN_HORIZONTALLY");
        centerIcon.setIconEvent(new AlignHorizontallyEvent());
        stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon, editIcon, centerIcon));
        stickerView.setBackgroundColor(Color.TRANSPARENT);
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
        stickerView.setOnStickerOperationListener(onStickerOperationListener);
        addTextProperties = AddTextProperties.getDefaultProperties();
    }


    /**
     * Blurs the given photo with radius 20 on an AsyncTask worker, then sets it as the canvas
     * background on the main thread.
     */
    private void applyBlurBackground(Bitmap originalBitmap) {
        new AsyncTask<Void, Bitmap, Bitmap>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Bitmap doInBackground(Void... voids) {
                return Utils.blurBitmap(FreeStyleActivity.this,originalBitmap,20);
            }

            @Override
            protected void onPostExecute(Bitmap blurredBitmap) {
                backgroundImageView.setImageBitmap(blurredBitmap);
            }
        }.execute();
    }
    /**
     * Users without a subscription start with the foto grid watermark at 90sdp by 17sdp. It uses
     * the same type and size as the watermark onFotoLogoSelect adds.
     */
    private void addFotoGridSticker() {
        if (!IAPPrfs.isUserSubscribed(this)) {
            Drawable drawable = getDrawable(R.drawable.fotogrid_1);
            int width = (int) getResources().getDimension(R.dimen._90sdp);

            int height = (int) getResources().getDimension(R.dimen._17sdp);
            DrawableSticker drawableSticker = new DrawableSticker(drawable, width, height);
            drawableSticker.setStickerType(ToolType.IS_FOTO_GRID_STICKER);
            stickerView.addSticker(drawableSticker, 24);
        }
    }
    /**
     * Loads the settings of the selected item, or of the shared model when none is selected, into
     * the border, filter, adjust and glitch panels. Each panel then shows the values it will edit.
     * Called on every item touch down, click and touch outside.
     */
    private void restoreToolSettings() {
        if (handlingImage != null) {
            borderFragment.seekbarBorder.setProgress(handlingImage.freeStyleOperationalModel.getBorderWidth());
            borderFragment.colorAdapter.setSelection(handlingImage.freeStyleOperationalModel.getBorderColorPosition());

            // Filter position 0 hides the strength slider.
            if (handlingImage.freeStyleOperationalModel.getFilterPosition() == 0) {
                filterAdjustFragment.filterSeekBarLayout.setVisibility(View.GONE);
            } else {
                filterAdjustFragment.filterSeekBarLayout.setVisibility(View.VISIBLE);
            }
            filterAdjustFragment.filterSeekbar.setProgress(handlingImage.freeStyleOperationalModel.getFilterProgress());
            if (filterAdjustFragment != null && filterAdjustFragment.filterSubCategoryAdapter != null) {
                filterAdjustFragment.filterSubCategoryAdapter.changeSelection(handlingImage.freeStyleOperationalModel.getFilterPosition());
            }

            filterAdjustFragment.adjustAdapter.changeValueList(handlingImage.freeStyleOperationalModel.getAdjustModel().getAdjustDataList());
            // The adjust slider shows the value stored for the row selected in the adapter.
            filterAdjustFragment.adjustSeekbar.setProgress(filterAdjustFragment.adjustAdapter.selectedPositionEffectValue());


            // Glitch position 0 hides the slider. Positions below 4 use -50 to 50 and the others 0
            // to 100; the range is set before the stored progress is applied.
            if (handlingImage.freeStyleOperationalModel.getGlitchModel().getGlitchPosition() == 0) {
                glitchFragment.glitchSeekBarLayout.setVisibility(View.GONE);
            } else {
                if (handlingImage.freeStyleOperationalModel.getGlitchModel().getGlitchPosition() < 4) {
                    glitchFragment.glitchSeekbar1.setMinProgress(-50);
                    glitchFragment.glitchSeekbar1.setMaxProgress(50);
                } else {
                    glitchFragment.glitchSeekbar1.setMinProgress(0);
                    glitchFragment.glitchSeekbar1.setMaxProgress(100);
                }
                glitchFragment.glitchSeekBarLayout.setVisibility(View.VISIBLE);
            }

            // Border colour position 0 means no border, so the width slider is hidden.
            if (handlingImage.freeStyleOperationalModel.getBorderColorPosition() == 0) {
                borderFragment.borderSeekBarLayout.setVisibility(View.GONE);
            } else {
                borderFragment.borderSeekBarLayout.setVisibility(View.VISIBLE);
            }
            if (glitchFragment.glitchAdapter != null) {
                glitchFragment.glitchAdapter.changeSelection(handlingImage.freeStyleOperationalModel.getGlitchModel().getGlitchPosition());
            }
            glitchFragment.glitchSeekbar1.setProgress(handlingImage.freeStyleOperationalModel.getGlitchModel().getGlitchProgress());

            // The premium overlays follow the flags that the render tasks set for premium filters
            // and glitches.
            if (handlingImage.freeStyleOperationalModel.isPremium()) {
                filterAdjustFragment.rlPremium.setVisibility(View.VISIBLE);
            } else {
                filterAdjustFragment.rlPremium.setVisibility(View.GONE);
            }
            if (handlingImage.freeStyleOperationalModel.isPremiumGlitch()) {
                glitchFragment.rlPremium.setVisibility(View.VISIBLE);
            } else {
                glitchFragment.rlPremium.setVisibility(View.GONE);
            }
        } else {
            // The same steps, taken from the shared model when no item is selected.
            borderFragment.seekbarBorder.setProgress(operationalModel.getBorderWidth());
            borderFragment.colorAdapter.setSelection(operationalModel.getBorderColorPosition());



            if (operationalModel.getFilterPosition() == 0) {
                filterAdjustFragment.filterSeekBarLayout.setVisibility(View.GONE);
            } else {
                filterAdjustFragment.filterSeekBarLayout.setVisibility(View.VISIBLE);
            }
            filterAdjustFragment.filterSeekbar.setProgress(operationalModel.getFilterProgress());
            if (filterAdjustFragment != null && filterAdjustFragment.filterSubCategoryAdapter != null) {
                filterAdjustFragment.filterSubCategoryAdapter.changeSelection(operationalModel.getFilterPosition());
            }
            filterAdjustFragment.adjustAdapter.changeValueList(operationalModel.getAdjustModel().getAdjustDataList());
            filterAdjustFragment.adjustSeekbar.setProgress(filterAdjustFragment.adjustAdapter.selectedPositionEffectValue());


            if (operationalModel.getGlitchModel().getGlitchPosition() == 0) {
                glitchFragment.glitchSeekBarLayout.setVisibility(View.GONE);
            } else {
                if (operationalModel.getGlitchModel().getGlitchPosition() < 4) {
                    glitchFragment.glitchSeekbar1.setMinProgress(-50);
                    glitchFragment.glitchSeekbar1.setMaxProgress(50);
                } else {
                    glitchFragment.glitchSeekbar1.setMinProgress(0);
                    glitchFragment.glitchSeekbar1.setMaxProgress(100);
                }
                glitchFragment.glitchSeekBarLayout.setVisibility(View.VISIBLE);
            }

            if (operationalModel.getBorderColorPosition() == 0) {
                borderFragment.borderSeekBarLayout.setVisibility(View.GONE);
            } else {
                borderFragment.borderSeekBarLayout.setVisibility(View.VISIBLE);
            }
            if (glitchFragment.glitchAdapter != null) {
                glitchFragment.glitchAdapter.changeSelection(operationalModel.getGlitchModel().getGlitchPosition());
            }
            glitchFragment.glitchSeekbar1.setProgress(operationalModel.getGlitchModel().getGlitchProgress());
            if (operationalModel.isPremium()) {
                filterAdjustFragment.rlPremium.setVisibility(View.VISIBLE);
            } else {
                filterAdjustFragment.rlPremium.setVisibility(View.GONE);
            }
            if (operationalModel.isPremiumGlitch()) {
                glitchFragment.rlPremium.setVisibility(View.VISIBLE);
            } else {
                glitchFragment.rlPremium.setVisibility(View.GONE);
            }
        }
    }
    /**
     * True if at least one view is VISIBLE; INVISIBLE and GONE both count as hidden.
     */
    private boolean anyVisible(View... views) {
        for (View v : views) {
            if (v.getVisibility() == View.VISIBLE) return true;
        }
        return false;
    }
    /**
     * Decodes the intent's photo paths on a new single-thread executor and posts onBitmapsLoaded
     * to the main thread.
     */
    private void refreshInBackground() {
        Executor executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(() -> {
            loadBitmapsInBackground(handler);
        });
    }
    /**
     * Scatters every item over the container. Each item gets a random spot that overlaps no
     * earlier one if such a spot is found within 100 tries, plus a random rotation of 0 to 50
     * degrees.
     */
    private void randomizeStickerPositions(View container) {
        // Positions are taken within containerLayout's current size, in pixels.
        int canvasWidth  = containerLayout.getWidth();
        int canvasHeight = containerLayout.getHeight();

        List occupiedRects = new ArrayList<>(freestyleView.stickers.size());

        for (FreeItem sticker : freestyleView.stickers) {
            int w = sticker.getWidth();
            int h = sticker.getHeight();

            // Placed areas are added to occupiedRects in turn, so later items avoid earlier ones.
            // The stored areas are the unrotated rectangles.
            Point pos = findFreePosition(occupiedRects, w, h, canvasWidth, canvasHeight, 100);
            if (pos == null) {
                // Fallback: random within bounds, could still overlap but ensures placement
                int rangeX = canvasWidth - w + 1;
                int rangeY = canvasHeight - h + 1;
                int posX = rangeX > 0 ? random.nextInt(rangeX) : 0;
                int posY = rangeY > 0 ? random.nextInt(rangeY) : 0;
                pos = new Point(posX, posY);
            }

            // Store occupied area
            occupiedRects.add(new Rect(pos.x, pos.y, pos.x + w, pos.y + h));

            // Set matrix with random rotation around center
            int angle = random.nextInt(51); // 0–50 degrees
            Matrix matrix = new Matrix();
            // Rotation is about the item's own centre in item coordinates, and the translate comes
            // after it, so the unrotated box lands at pos. A 200 by 100 item rotates about (100,
            // 50).
            matrix.postRotate(angle, w / 2f, h / 2f);
            matrix.postTranslate(pos.x, pos.y);
            sticker.setMatrix(matrix);
        }
        freestyleView.invalidate();
    }
    /**
     * Opens the border panel with the selected item's colour and width, or the shared ones.
     */
    private void showBorderTool() {
        utils.showLayoutWithAnimation(borderBottomLayout);

        if (handlingImage == null) {
            borderFragment.colorAdapter.setSelection(operationalModel.getBorderColorPosition());
            borderFragment.seekbarBorder.setProgress(operationalModel.getBorderWidth());

        } else {

            borderFragment.colorAdapter.setSelection(handlingImage.freeStyleOperationalModel.getBorderColorPosition());
            borderFragment.seekbarBorder.setProgress(handlingImage.freeStyleOperationalModel.getBorderWidth());
        }
        // The colour adapter's selection decides the slider: position 0 is no border.
        if (borderFragment.colorAdapter.currentSelectItem == 0) {
            borderFragment.borderSeekBarLayout.setVisibility(View.GONE);
        } else {
            borderFragment.borderSeekBarLayout.setVisibility(View.VISIBLE);
        }


    }
    private FreeItem getStickerAt(int index) {
        return freestyleView.stickers.get(index);
    }

    /**
     * Shows the save interstitial after a one second dots dialog. The content callback is
     * installed before the delayed show runs, so both dismissal and failure reach the save.
     */
    private void showInterstitialAd() {
        if (this.interstitialAd != null) {
            loadingDialog3.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Utils.dismissDialogSmoothly(loadingDialog3);
                    if (interstitialAd != null) {
                        interstitialAd.show(FreeStyleActivity.this);
                    }
                }
            }, 1000);
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    // The used ad is dropped and another is requested when consent allows. The
                    // pending save then runs.
                    interstitialAd = null;
                    if (GoogleMobileAdsConsentManager.getInstance(FreeStyleActivity.this).canRequestAds()) {
                        loadInterstitialAd(); // Preload the next ad
                    }

                    callPerformPendingAction(FreeStyleActivity.this);


                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    // A failed show still saves. No new ad is requested on this path.
                    interstitialAd = null;
                    callPerformPendingAction(FreeStyleActivity.this);
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                }
            });
        }
    }
    /**
     * Clears an item's border: transparent paint and border 0. The chosen position and slider
     * width are still recorded in the item's model.
     */
    private static void resetItemBorder(int selectionPosition, int progress, FreeItem freeItem) {
        freeItem.paint.setColor(Color.TRANSPARENT);
        freeItem.border = 0;
        freeItem.freeStyleOperationalModel.setBorderColorPosition(selectionPosition);
        freeItem.freeStyleOperationalModel.setBorderWidth(progress);
    }

    /**
     * Shows the rewarded interstitial for watermark removal. On dismissal, and only if the reward
     * callback fired, the watermark is removed, the foto grid list is set to position 0 (the entry
     * that removes watermarks), and the panel is closed.
     */
    private void showRewardedAdForWatermark() {
        if (this.rewardedInterstitialAd != null) {
            final boolean[] rewarded = {false}; // Use an array to use in inner class
            rewardedInterstitialAd.show(FreeStyleActivity.this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    rewarded[0] = true;
                }
            });
            rewardedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    rewardedInterstitialAd = null; // Reset ad object
                    if (rewarded[0] && stickerView.getWaterMarkSticker() != null) {
                        stickerView.getStickers().remove(stickerView.getWaterMarkSticker());
                        stickerView.setHandlingSticker(null);
                        if(waterMarkFragment!=null)
                        {
                            waterMarkFragment.fotoGridWaterMarkAdapter.setSelectedPosition(0);
                            waterMarkFragment.socialWaterMarkAdapter.setSelectedPosition(-1);
                            waterMarkFragment.nameWaterMarkAdapter.setSelectedPosition(-1);
                        }
                        if (extraLayout.getVisibility() == View.VISIBLE)
                            onBackPressed();
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    rewardedInterstitialAd = null;
                    // A failed show only requests a new ad; the watermark stays.
                    if (GoogleMobileAdsConsentManager.getInstance(FreeStyleActivity.this).canRequestAds()) {
                        loadRewardedInterstitialAd();
                    }
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                }
            });
        } else {
            onRewardedAdUnavailable();
        }
    }
    /**
     * No rewarded ad is ready: a new one is requested and the user is asked to try again.
     */
    private void onRewardedAdUnavailable() {
        loadRewardedInterstitialAd();
        Toast.makeText(this, getString(R.string.strTryAfterSomeTime), Toast.LENGTH_SHORT).show();
    }

    private FreeItem getStickerAtIndex(int index) {
        return this.freestyleView.stickers.get(index);
    }

    /**
     * Queues an adjust value on backgroundExecutor. The queued task writes the models and
     * refreshes the adapter but renders nothing.
     */
    private void processInBackground(final int filterIndex) {
        backgroundExecutor.execute(() -> {
            onAdjustChanged(filterIndex);
        });
    }
    /**
     * Sets an item's border from the colour list. border is half the slider width by integer
     * division, so a width of 9 gives 4; the model keeps the full width.
     */
    private void applyBorderColor(int selectionPosition, int borderWidth, FreeItem freeItem) {
        freeItem.paint.setColor(borderFragment.borderColorList.get(selectionPosition).intValue());
        freeItem.border = borderWidth / 2;
        freeItem.freeStyleOperationalModel.setBorderColorPosition(selectionPosition);
        freeItem.freeStyleOperationalModel.setBorderWidth(borderWidth);
    }

    /**
     * Resizes the canvas to the ratio. One posted step later, it repositions the existing items
     * for the new measured size with the current layout. A null ratio skips the resize but still
     * repositions.
     */
    private void applyRatioLayout(RatioModel ratioModel) {
        if (ratioModel != null) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) canvasLayout.getLayoutParams();
            // Width and height are joined with a colon, the form ConstraintLayout's dimensionRatio
            // accepts.
            String ratio = ratioModel.getWidth() + ":" + ratioModel.getHeight();
            params.dimensionRatio = ratio;
            canvasLayout.setLayoutParams(params);
            canvasLayout.requestLayout();
            canvasLayout.invalidate();
        }

        canvasLayout.post(new Runnable() {
            @Override
            public void run() {
                SubCategoryData selectedLayoutData = layoutFragment.layoutAdapter.getCurrentSelectedItem();
                // A layout titled Default, in any case, is passed as null.
                if (selectedLayoutData != null && selectedLayoutData.getTitle().equalsIgnoreCase("Default")) {
                    selectedLayoutData = null;
                }
                JsonParser.freestyleLayoutItemListUpdate(FreeStyleActivity.this,freestyleView.getItems(), selectedLayoutData, canvasLayout.getMeasuredWidth(), canvasLayout.getMeasuredHeight(), new JsonParser.onItemListUpdateListener() {
                    @Override
                    public void getUpdatedItemList(CustomModel customModel) {
                        if (customModel == null) {
                            return;
                        }
                        // Only the item list, with its positions, is replaced. The SVG path and
                        // shape lists stay, as do each item's model and bitmap.
                        freestyleView.getCustomModel().setItemList(customModel.getItemList());
                        List tempStickerList = new ArrayList(freestyleView.stickers);
                        freestyleView.removeAllStickers();

                        for (int i = 0; i < tempStickerList.size(); i++) {
                            FreeStyleOperationalModel operationalModel = ((FreeItem) tempStickerList.get(i)).freeStyleOperationalModel;

                            // This addLayoutImage overload also receives the item itself.
                            freestyleView.addLayoutImage(i, (FreeItem) tempStickerList.get(i), ((FreeItem) tempStickerList.get(i)).getBitmap(), operationalModel);
                        }
                        freestyleView.invalidate();
                    }
                });
            }
        });
    }

    private void fetchStickerData() {
        stickerFragment.fetchData();
    }

    /**
     * Applies only to name stickers. It forces text size 18 and keeps the existing font when
     * fontPath is null. The updated properties are saved as JSON under the sticker's id.
     */
    private void updateNameStickerFont(String fontPath) {
        if (this.textSticker.getStickerType().equals(ToolType.IS_NAME_STICKER)) {
            AddTextProperties textProperties = this.textSticker.getAddTextProperties();
            textProperties.setTextSize(18);

            if (fontPath != null) {
                textProperties.setFontFamilyPath(fontPath);
            }

            String stickerProperties = new Gson().toJson(textProperties);
            waterMarkDao.updateJsonById(textProperties.getId(), stickerProperties);
        }
    }


    /**
     * Runs on start when the intent carried a pattern category. It dismisses the wait dialog and
     * shows the background panel on its pattern tool.
     */
    private void showPatternTool() {

        showLoading(false);
        setBottomToolBarVisible(false);

        colorPatternBlurFragment.visibleTool(Color_Pattern_Blur_Fragment.TOOLS.PATTERN);
        utils.showLayoutWithAnimation(bgBottomLayout);
    }

    /**
     * Opens the shape position dialog with the item's shape rasterised from its SVG drawable, its
     * current bitmap, and the canvas and main view sizes. The result comes back in
     * onShapePositionDone.
     */
    private void showShapePositionDialog() {
        if (handlingImage != null) {
            Bitmap shapeBitmap = FreestyleView.drawableToBitmap(handlingImage.freeStyleOperationalModel.getSvgShape());
            Bitmap imageWithoutShape = handlingImage.getBitmap();
            ShapePositionDialogFragment shapePositionDialogFragment = new ShapePositionDialogFragment(
                    shapeBitmap,
                    imageWithoutShape,
                    handlingImage,
                    canvasLayout.getWidth(),
                    canvasLayout.getHeight(),
                    containerLayout2.getHeight()
            );
            shapePositionDialogFragment.showDialogFragment(getSupportFragmentManager());
        }
    }

    /**
     * Runs on the worker from refreshInBackground. The posted callback reads bitmapList on the
     * main thread.
     */
    private void loadBitmapsInBackground(Handler handler) {
        bitmapList = getBitmapListFromPathList(itemList);
        handler.post(this::onBitmapsLoaded);
    }

    private void onBitmapsLoaded() {
        // The first photo, blurred, becomes the background unless the intent carried both a
        // pattern category and a title.
        if (!bitmapList.isEmpty() && (secondaryPath == null || category == null)) {
            applyBlurBackground(bitmapList.get(0));
        }
        loadFreestyleLayout();
    }

    /**
     * Runs on start when the intent carried a layout. It dismisses the wait dialog and opens the
     * layout panel.
     */
    private void openLayoutTool() {
        showLoading(false);
        setBottomToolBarVisible(false);
        onToolSelected(1, ToolType.LAYOUT);
    }

    private FreeItem getStickerForBrightness(int index) {
        return freestyleView.stickers.get(index);
    }

    private static void applyBrightnessToItem(int progress, FreeItem stickerItem) {
        stickerItem.freeStyleOperationalModel.getAdjustModel().setBrightnessValue(progress);
    }

    private FreeItem getStickerForContrast(int index) {
        return freestyleView.stickers.get(index);
    }

    private static void applyContrastToItem(int progress, FreeItem stickerItem) {
        stickerItem.freeStyleOperationalModel.getAdjustModel().setContrastValue(progress);
    }

    private FreeItem getStickerForHue(int index) {
        return freestyleView.stickers.get(index);
    }

    private static void applyHueToItem(int progress, FreeItem stickerItem) {
        stickerItem.freeStyleOperationalModel.getAdjustModel().setHueValue(progress);
    }

    private FreeItem getStickerForSaturation(int index) {
        return freestyleView.stickers.get(index);
    }

    private static void applySaturationToItem(int progress, FreeItem stickerItem) {
        stickerItem.freeStyleOperationalModel.getAdjustModel().setSaturationValue(progress);
    }

    private FreeItem getStickerForExposure(int index) {
        return freestyleView.stickers.get(index);
    }

    private static void applyExposureToItem(int progress, FreeItem stickerItem) {
        stickerItem.freeStyleOperationalModel.getAdjustModel().setExposureValue(progress);
    }

    private FreeItem getStickerForShadow(int index) {
        return freestyleView.stickers.get(index);
    }

    private static void applyShadowToItem(int progress, FreeItem stickerItem) {
        stickerItem.freeStyleOperationalModel.getAdjustModel().setShadowValue(progress);
    }

    private FreeItem getStickerForTemperature(int index) {
        return freestyleView.stickers.get(index);
    }

    private static void applyTemperatureToItem(int progress, FreeItem stickerItem) {
        stickerItem.freeStyleOperationalModel.getAdjustModel().setTemperatureValue(progress);
    }

    private FreeItem getStickerForVignette(int index) {
        return freestyleView.stickers.get(index);
    }

    private static void applyVignetteToItem(int progress, FreeItem stickerItem) {
        stickerItem.freeStyleOperationalModel.getAdjustModel().setVignetteValue(progress);
    }

    private FreeItem getStickerForSharpening(int index) {
        return freestyleView.stickers.get(index);
    }

    private static void applySharpeningToItem(int progress, FreeItem stickerItem) {
        stickerItem.freeStyleOperationalModel.getAdjustModel().setSharpeningValue(progress);
    }

    /**
     * Subscribers remove the watermark at once. Other users who are online get a dialog whose
     * confirm button shows a rewarded interstitial if one is loaded, or requests one and asks them
     * to retry. Offline, only a toast shows.
     */
    private void removeWaterMark() {
        if (IAPPrfs.isUserSubscribed(this)) {
            stickerView.getStickers().remove(stickerView.getWaterMarkSticker());
            stickerView.setHandlingSticker(null);
            if (waterMarkFragment != null) {
                waterMarkFragment.fotoGridWaterMarkAdapter.setSelectedPosition(0);
                waterMarkFragment.socialWaterMarkAdapter.setSelectedPosition(-1);
                waterMarkFragment.nameWaterMarkAdapter.setSelectedPosition(-1);
            }
            if (extraLayout.getVisibility() == View.VISIBLE) {
                onBackPressed();
            }
        } else if (Utils.checkInternet(this)) {
            loadingDialog2 = utils.waterMarkRemoveDialog(this, new Utils.onDiscardListener() {
                @Override
                public void onDiscardClicked(Dialog dialog) {
                    if (rewardedInterstitialAd != null) {
                        loadingDialog2.dismiss();
                        showRewardedAdForWatermark();
                    } else {
                        loadRewardedInterstitialAd();
                        Toast.makeText(FreeStyleActivity.this, getString(R.string.strTryAfterSomeTime), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            Toast.makeText(this, getString(R.string.strCheckInternet), Toast.LENGTH_LONG).show();
        }
    }

    // Static accessors for private state, used from nested classes.
    static AddTextProperties getAddTextProperties(FreeStyleActivity activity) {
        return activity.addTextProperties;
    }

    static int getCurrentIndex(FreeStyleActivity activity) {
        return activity.currentIndex;
    }

    static TextEditDialogFragment.TextEditor getTextEditor(FreeStyleActivity activity) {
        return activity.textEditor;
    }

    static void setAddTextProperties(FreeStyleActivity activity, AddTextProperties addTextProperties) {
        activity.addTextProperties = addTextProperties;
    }

    static void setTextEditor(FreeStyleActivity activity, TextEditDialogFragment.TextEditor textEditor) {
        activity.textEditor = textEditor;
    }

    static void applySubCategory(FreeStyleActivity activity, SubCategoryData data) {
        activity.applyLayout(data);
    }

    /**
     * Creates the GPUImage and the shared operationalModel with empty glitch and adjust models. It
     * runs before the panel and item callbacks that read operationalModel.
     */
    private void setFilterData() {
        gpuImage = new GPUImage(this);
        operationalModel = new FreeStyleOperationalModel();
        operationalModel.setGlitchModel(new GlitchModel());
        operationalModel.setAdjustModel(new AdjustModel());
        operationalModel.setAllDataNull();
    }

    /**
     * Creates each bottom panel fragment and puts it in its frame. The wait dialog from initViews
     * is dismissed here at once unless the intent carries both a pattern category and a layout;
     * the posted showPatternTool or openLayoutTool dismisses it otherwise.
     */
    private void setFragments() {
        ratioSetFragment = RatioSetFragment.newInstance(true, ToolType.FREESTYLE, 5);
        borderFragment = BorderFragment.newInstance(true, 1);
        if (subCategoryData != null) {
            layoutFragment = LayoutFragment.newInstance(itemList.size(), subCategoryData);
        } else {
            layoutFragment = LayoutFragment.newInstance(itemList.size());
        }
        if (ratioSetFragment != null) {
            // The ratio panel gets the main view layout.
            ratioSetFragment.setFullHeightLayout(containerLayout2);
        }
        if (category == null) {
            colorPatternBlurFragment = Color_Pattern_Blur_Fragment.newInstance(itemList);
        } else {
            colorPatternBlurFragment = Color_Pattern_Blur_Fragment.newInstance(itemList, category, secondaryPath);
        }
        textStickerFragment = TextStickerFragment.newInstance(stickerView, new TextSticker(this, addTextProperties));
        replaceFragment(borderBottomLayout.getId(), borderFragment);
        replaceFragment(filterAdjustBottomLayout.getId(), filterAdjustFragment);
        replaceFragment(ratioBottomLayout.getId(), ratioSetFragment);
        replaceFragment(bgBottomLayout.getId(), colorPatternBlurFragment);
        replaceFragment(glitchBottomLayout.getId(), glitchFragment);
        replaceFragment(blurLayout.getId(), textStickerFragment);
        replaceFragment(colorLayout.getId(), stickerFragment);
        replaceFragment(bottomOptionsLayout.getId(), doodleFragment);
        replaceFragment(layoutPanel.getId(), layoutFragment);
        replaceFragment(extraLayout.getId(), waterMarkFragment);
        // Posted to the root layout, so the pattern or layout panel opens after onCreate has
        // finished.
        if (category != null) {
            containerLayout3.post(this::showPatternTool);
        } else {
            showLoading(false);
        }
        if (subCategoryData != null) {
            containerLayout3.post(this::openLayoutTool);
        } else {
            showLoading(false);
        }
    }

    /**
     * Writes one adjust value, picked by the adapter's selected row. It goes into the selected
     * item's model, or into every item and the shared model when none is selected. Called on
     * backgroundExecutor; nothing is rendered here.
     */
    private void updateAdjustModel(int value) {
        int selectedRow = filterAdjustFragment.adjustAdapter.selected;
        // Row order: 0 brightness, 1 contrast, 2 hue, 3 saturation, 4 exposure, 5 shadow, 6
        // temperature, 7 vignette, 8 sharpening, 9 grain, 10 fish eye, 11 separation; any other
        // row sets glow.
        if (selectedRow == 0) {
            if (handlingImage != null) {
                handlingImage.freeStyleOperationalModel.getAdjustModel().setBrightnessValue(value);
            } else {
                // With no selection, the value goes to each item in list order, then to the shared
                // model, which restoreToolSettings shows while nothing is selected.
                IntStream.range(0, freestyleView.stickers.size())
                        .mapToObj(this::getStickerForBrightness)
                        .forEach(item -> applyBrightnessToItem(value, item));
                operationalModel.getAdjustModel().setBrightnessValue(value);
            }
        } else if (selectedRow == 1) {
            if (handlingImage != null) {
                handlingImage.freeStyleOperationalModel.getAdjustModel().setContrastValue(value);
            } else {
                IntStream.range(0, freestyleView.stickers.size())
                        .mapToObj(this::getStickerForContrast)
                        .forEach(item -> applyContrastToItem(value, item));
                operationalModel.getAdjustModel().setContrastValue(value);
            }
        } else if (selectedRow == 2) {
            if (handlingImage != null) {
                handlingImage.freeStyleOperationalModel.getAdjustModel().setHueValue(value);
            } else {
                IntStream.range(0, freestyleView.stickers.size())
                        .mapToObj(this::getStickerForHue)
                        .forEach(item -> applyHueToItem(value, item));
                operationalModel.getAdjustModel().setHueValue(value);
            }
        } else if (selectedRow == 3) {
            if (handlingImage != null) {
                handlingImage.freeStyleOperationalModel.getAdjustModel().setSaturationValue(value);
            } else {
                IntStream.range(0, freestyleView.stickers.size())
                        .mapToObj(this::getStickerForSaturation)
                        .forEach(item -> applySaturationToItem(value, item));
                operationalModel.getAdjustModel().setSaturationValue(value);
            }
        } else if (selectedRow == 4) {
            if (handlingImage != null) {
                handlingImage.freeStyleOperationalModel.getAdjustModel().setExposureValue(value);
            } else {
                IntStream.range(0, freestyleView.stickers.size())
                        .mapToObj(this::getStickerForExposure)
                        .forEach(item -> applyExposureToItem(value, item));
                operationalModel.getAdjustModel().setExposureValue(value);
            }
        } else if (selectedRow == 5) {
            if (handlingImage != null) {
                handlingImage.freeStyleOperationalModel.getAdjustModel().setShadowValue(value);
            } else {
                IntStream.range(0, freestyleView.stickers.size())
                        .mapToObj(this::getStickerForShadow)
                        .forEach(item -> applyShadowToItem(value, item));
                operationalModel.getAdjustModel().setShadowValue(value);
            }
        } else if (selectedRow == 6) {
            if (handlingImage != null) {
                handlingImage.freeStyleOperationalModel.getAdjustModel().setTemperatureValue(value);
            } else {
                IntStream.range(0, freestyleView.stickers.size())
                        .mapToObj(this::getStickerForTemperature)
                        .forEach(item -> applyTemperatureToItem(value, item));
                operationalModel.getAdjustModel().setTemperatureValue(value);
            }
        } else if (selectedRow == 7) {
            if (handlingImage != null) {
                handlingImage.freeStyleOperationalModel.getAdjustModel().setVignetteValue(value);
            } else {
                IntStream.range(0, freestyleView.stickers.size())
                        .mapToObj(this::getStickerForVignette)
                        .forEach(item -> applyVignetteToItem(value, item));
                operationalModel.getAdjustModel().setVignetteValue(value);
            }

        } else if (selectedRow == 8) {
            if (handlingImage != null) {
                handlingImage.freeStyleOperationalModel.getAdjustModel().setSharpeningValue(value);
            } else {
                IntStream.range(0, freestyleView.stickers.size())
                        .mapToObj(this::getStickerForSharpening)
                        .forEach(item -> applySharpeningToItem(value, item));
                operationalModel.getAdjustModel().setSharpeningValue(value);
            }
        } else if (selectedRow == 9) {
            if (handlingImage != null) {
                handlingImage.freeStyleOperationalModel.getAdjustModel().setGrainValue(value);
            } else {
                IntStream.range(0, freestyleView.stickers.size())
                        .mapToObj(this::getStickerForGrain)
                        .forEach(item -> applyGrainValue(value, item));
                operationalModel.getAdjustModel().setGrainValue(value);
            }
        } else if (selectedRow == 10) {
            if (handlingImage != null) {
                handlingImage.freeStyleOperationalModel.getAdjustModel().setFishEyeValue(value);
            } else {
                IntStream.range(0, freestyleView.stickers.size())
                        .mapToObj(this::getStickerForFishEye)
                        .forEach(item -> applyFishEyeValue(value, item));
                operationalModel.getAdjustModel().setFishEyeValue(value);
            }
        } else if (selectedRow == 11) {
            if (handlingImage != null) {
                handlingImage.freeStyleOperationalModel.getAdjustModel().setSeparationValue(value);
            } else {
                IntStream.range(0, freestyleView.stickers.size())
                        .mapToObj(this::getStickerForSeparation)
                        .forEach(item -> applySeparationValue(value, item));
                operationalModel.getAdjustModel().setSeparationValue(value);
            }
        } else {
            // Row 12 and any higher row set glow.
            if (handlingImage != null) {
                handlingImage.freeStyleOperationalModel.getAdjustModel().setFilter_Glow_Value(value);
            } else {
                IntStream.range(0, freestyleView.stickers.size())
                        .mapToObj(this::getStickerForGlow)
                        .forEach(item -> applyGlowValue(value, item));
                operationalModel.getAdjustModel().setFilter_Glow_Value(value);
            }
        }
    }

    /**
     * Opens the filter tab with the stored position and strength. The premium overlay shows when a
     * premium filter is stored.
     */
    private void visibleFilter() {
        utils.showLayoutWithAnimation(filterAdjustBottomLayout);
        if (handlingImage == null) {
            if (operationalModel.getFilterPosition() == 0) {
                filterAdjustFragment.filterSeekBarLayout.setVisibility(View.GONE);
            } else {
                filterAdjustFragment.filterSeekBarLayout.setVisibility(View.VISIBLE);
            }
            filterAdjustFragment.filterSeekbar.setProgress(operationalModel.getFilterProgress());
            filterAdjustFragment.filterSubCategoryAdapter.changeSelection(operationalModel.getFilterPosition());
            if (operationalModel.isPremium()) {
                filterAdjustFragment.rlPremium.setVisibility(View.VISIBLE);
            } else {
                filterAdjustFragment.rlPremium.setVisibility(View.GONE);
            }
        } else {
            if (handlingImage.freeStyleOperationalModel.getFilterPosition() == 0) {
                filterAdjustFragment.filterSeekBarLayout.setVisibility(View.GONE);
            } else {
                filterAdjustFragment.filterSeekBarLayout.setVisibility(View.VISIBLE);
            }
            filterAdjustFragment.filterSeekbar.setProgress(handlingImage.freeStyleOperationalModel.getFilterProgress());
            filterAdjustFragment.filterSubCategoryAdapter.changeSelection(handlingImage.freeStyleOperationalModel.getFilterPosition());
            if (handlingImage.freeStyleOperationalModel.isPremium()) {
                filterAdjustFragment.rlPremium.setVisibility(View.VISIBLE);
            } else {
                filterAdjustFragment.rlPremium.setVisibility(View.GONE);
            }
        }
        filterAdjustFragment.visibleFilter();
    }

    /**
     * Opens the adjust tab with the stored adjust values and premium overlay of the selected item
     * or of the shared model.
     */
    private void visibleAdjust() {
        utils.showLayoutWithAnimation(filterAdjustBottomLayout);
        if (handlingImage == null) {
            filterAdjustFragment.adjustAdapter.changeValueList(operationalModel.getAdjustModel().getAdjustDataList());
            if (operationalModel.isPremium()) {
                filterAdjustFragment.rlPremium.setVisibility(View.VISIBLE);
            } else {
                filterAdjustFragment.rlPremium.setVisibility(View.GONE);
            }
        } else {
            filterAdjustFragment.adjustAdapter.changeValueList(handlingImage.freeStyleOperationalModel.getAdjustModel().getAdjustDataList());
            if (handlingImage.freeStyleOperationalModel.isPremium()) {
                filterAdjustFragment.rlPremium.setVisibility(View.VISIBLE);
            } else {
                filterAdjustFragment.rlPremium.setVisibility(View.GONE);
            }
        }
        filterAdjustFragment.visibleAdjust();
    }

    /**
     * Handles the item operation row. The operations act on the static handlingImage.
     */
    @Override
    public void OnSelectionItemClick(int position, ToolType toolType) {
        switch (toolType) {
            case BORDER:
                slideUpSaveView();
                showBorderTool();
                break;
            case FILTER:
                slideUpSaveView();
                visibleFilter();
                break;
            case ADJUST:
                slideUpSaveView();
                visibleAdjust();
                break;
            case CROP:
                // Crop starts from the item's original bitmap, and the result arrives in
                // finishCrop.
                if (handlingImage != null) {
                    CropDialogFragment.show(this, this, handlingImage.getOriginalBitmap());
                }
                break;
            case ROTATE:
                // Rotation steps from the layout's base angle for this item. Count 1 turns to base
                // plus 90, count 2 to base plus 180, count 3 to base plus 270, and any other count
                // back to base. With base 0, setAngle turns 90 each step and -270 on the last.
                int itemPosition = freestyleView.stickers.indexOf(handlingImage);
                int angle = freestyleView.getCustomModel().getItemList().get(itemPosition).getAngle();
                if (handlingImage.count == 1) {
                    angle += 90;
                    setAngle(handlingImage, angle);
                    handlingImage.count = 2;
                } else if (handlingImage.count == 2) {
                    angle += 180;
                    setAngle(handlingImage, angle);
                    handlingImage.count = 3;
                } else if (handlingImage.count == 3) {
                    angle += 270;
                    setAngle(handlingImage, angle);
                    handlingImage.count = 4;
                } else {
                    setAngle(handlingImage, angle);
                    handlingImage.count = 1;
                }
                // For either flip direction, a flipped item runs flipWithRotate with 2 and then 1.
                if (handlingImage.isFlippedVertically()) {
                    freestyleView.flipWithRotate(handlingImage, 2);
                    freestyleView.flipWithRotate(handlingImage, 1);
                }
                if (handlingImage.isFlippedHorizontally()) {
                    freestyleView.flipWithRotate(handlingImage, 2);
                    freestyleView.flipWithRotate(handlingImage, 1);
                }
                break;
            case GLITCH:
                slideUpSaveView();
                visibleGlitch();
                break;
            // flipCurrentSticker takes 2 for vertical and 1 for horizontal.
            case V_FLIP:
                freestyleView.flipCurrentSticker(2);
                break;
            case H_FLIP:
                freestyleView.flipCurrentSticker(1);
                break;
            // Replace opens the picker with request 1, which activityResultLauncher handles.
            case REPLACE:
                chooseImage(1);
                break;
            case DELETE:
                freestyleView.removeCurrentSticker();
                freestyleView.configDefaultIcons();
                break;
            case POSITION:
                showShapePositionDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Moves the item so its mapped centre lies on a guide line. is_vertical true shifts only x
     * onto the vertical line; false shifts only y onto the horizontal line. The matching point
     * flag is set for the guide view.
     */
    public void centerInFreeStyleView(FreeItem object, boolean is_vertical) {
        float verticalCentrePoint = guideLineView.getWidth() / 2.0f;
        float horizontalCentrePoint = guideLineView.getHeight() / 2.0f;
        PointF currentCentre = object.getMappedCenterPoint();

        // The moves are the gaps to the centre: a 1080 by 1920 guide view and an item centre of
        // (500, 900) give 40 to the right or 60 down.
        float horizontalMovePoint = verticalCentrePoint - currentCentre.x;
        float verticalMovePoint = horizontalCentrePoint - currentCentre.y;

        if (is_vertical) {
            object.getMatrix().postTranslate(horizontalMovePoint, 0);
            guideLineView.isShowVerticalPoint = true;
        } else {
            object.getMatrix().postTranslate(0, verticalMovePoint);
            guideLineView.isShowHorizontalPoint = true;
        }
    }

    /**
     * Dialog for a custom width and height ratio, stored in slot 0 of the ratio list and applied
     * at once.
     */
    public void customRatioDialogShow(final Context activityContext) {

        Dialog createRatioSetDialog = new Dialog(activityContext, R.style.CustomDialogTheme);
        // Feature 1 is Window.FEATURE_NO_TITLE.
        createRatioSetDialog.requestWindowFeature(1);
        createRatioSetDialog.setContentView(R.layout.customratiosetdialog);
        createRatioSetDialog.setCancelable(true);

        TextView cancel_txt = createRatioSetDialog.findViewById(R.id.cancelTxt);
        TextView ok_txt = createRatioSetDialog.findViewById(R.id.okTxt);
        final TextView ratio_warning_txt = createRatioSetDialog.findViewById(R.id.ratioWarningTxt);

        final EditText W_ET = createRatioSetDialog.findViewById(R.id.firstEditTxt);
        final EditText H_ET = createRatioSetDialog.findViewById(R.id.secondEditTxt);

        // The fields start from slot 0. A width or height of -1 there shows 1.0 for both.
        if (ratioSetFragment != null) {
            final float currentHeight = ratioSetFragment.ratiolist.get(0)
                    .getHeight();
            final float currentWidth = ratioSetFragment.ratiolist.get(0)
                    .getWidth();

            if (currentHeight == -1 || currentWidth == -1) {

                W_ET.setText(String.valueOf(1.0f));
                H_ET.setText(String.valueOf(1.0f));
            } else {

                W_ET.setText(String.valueOf(ratioSetFragment.ratiolist.get(0).getWidth()));
                H_ET.setText(String.valueOf(ratioSetFragment.ratiolist.get(0).getHeight()));
            }
        }

        cancel_txt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                createRatioSetDialog.dismiss();
            }
        });

        ok_txt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Blank fields, text that is not a number, or a value outside 0.5 to 2.0 inclusive
                // show the warning and keep the dialog open. A ratio of 1.5 by 2 is accepted; 3 by
                // 1 is not.
                if (!W_ET.getText().toString().trim().isEmpty() && !H_ET.getText().toString().trim().isEmpty()) {
                    float width;
                    float height;
                    try {
                        width = Float.parseFloat(W_ET.getText().toString());
                        height = Float.parseFloat(H_ET.getText().toString());
                    } catch (NumberFormatException e) {
                        ratio_warning_txt.setVisibility(View.VISIBLE);
                        return;
                    }

                    if (width < 0.5f || width > 2.0f || height < 0.5f || height > 2.0f) {
                        ratio_warning_txt.setVisibility(View.VISIBLE);
                    } else {
                        // getSmartResolution turns the ratio into an output pixel size, which is
                        // stored in the model for the saved image.
                        int[] newSize = utils.getSmartResolution(FreeStyleActivity.this, width, height);
                        ratioSetFragment.ratiolist.set(0, new RatioModel(ContextCompat.getDrawable(activityContext, R.drawable.ratio_custom),
                                activityContext.getString(R.string.strCustom), width, height, newSize[0], newSize[1]));

                        // The custom model becomes the ratio used for saving, and the adapter
                        // selects slot 0.
                        ratioModel = ratioSetFragment.ratiolist.get(0);
                        applyRatioLayout(ratioModel);
                        ratioSetFragment.adapterRatio.changeSelection(0);
                        createRatioSetDialog.dismiss();
                    }
                } else {
                    ratio_warning_txt.setVisibility(View.VISIBLE);
                }
            }
        });


        Window dialog_window = createRatioSetDialog.getWindow();
        if (dialog_window != null) {
            // Full width, with a 0.75 dim behind the dialog.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog_window.getAttributes());
            lp.dimAmount = 0.75F;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialog_window.setAttributes(lp);
        }
        createRatioSetDialog.show();
    }

    /**
     * Copies the current addTextProperties onto operationTxtEditor, the view the text dialog
     * edits. This covers width, background, corners, padding, spacing, colour, alignment, size and
     * font.
     */
    public void initTextview() {
        if (this.addTextProperties.isFullScreen()) {
            this.operationTxtEditor.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
        }

        if (this.addTextProperties.isShowBackground()) {
            // A transparent colour leaves the background unset.
            if (this.addTextProperties.getBackgroundColor() != Color.TRANSPARENT) {
                this.operationTxtEditor.setBackgroundColor(this.addTextProperties.getBackgroundColor());
            }
            // Alpha below 255 applies the colour again with that alpha, so red at alpha 128
            // becomes half-transparent red.
            if (this.addTextProperties.getBackgroundAlpha() < 255) {
                int red = Color.red(this.addTextProperties.getBackgroundColor());
                int green = Color.green(this.addTextProperties.getBackgroundColor());
                int blue = Color.blue(this.addTextProperties.getBackgroundColor());
                this.operationTxtEditor.setBackgroundColor(Color.argb(this.addTextProperties.getBackgroundAlpha(), red, green, blue));
            }
            // A positive border turns the background into a rounded GradientDrawable whose corner
            // radius is that many dp, replacing the plain colour.
            if (this.addTextProperties.getBackgroundBorder() > 0) {
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setCornerRadius((float) SystemUtil.dpToPx(this, this.addTextProperties.getBackgroundBorder()));
                int red = Color.red(this.addTextProperties.getBackgroundColor());
                int green = Color.green(this.addTextProperties.getBackgroundColor());
                int blue = Color.blue(this.addTextProperties.getBackgroundColor());
                gradientDrawable.setColor(Color.argb(this.addTextProperties.getBackgroundAlpha(), red, green, blue));
                this.operationTxtEditor.setBackground(gradientDrawable);
            }
        }
        if (this.addTextProperties.getPaddingHeight() > 0) {
            TextView textView = this.operationTxtEditor;
            textView.setPadding(textView.getPaddingLeft(),
                    this.addTextProperties.getPaddingHeight(), this.operationTxtEditor.getPaddingRight(),
                    this.addTextProperties.getPaddingHeight());
        }
        if (this.addTextProperties.getPaddingWidth() > 0) {
            this.operationTxtEditor.setPadding(this.addTextProperties.getPaddingWidth(),
                    this.operationTxtEditor.getPaddingTop(), this.addTextProperties.getPaddingWidth(),
                    this.operationTxtEditor.getPaddingBottom());
        }
        this.operationTxtEditor.setText(this.addTextProperties.getText());
        this.operationTxtEditor.setLetterSpacing(this.addTextProperties.getTextSpacing());
        this.operationTxtEditor.setLineSpacing(this.addTextProperties.getLineSpacingAddition(),
                this.addTextProperties.getLineSpacingMultiply());
        // This last call sets the final left and right padding to paddingWidth in dp, so 10 at
        // density 2 gives 20 px on each side.
        this.operationTxtEditor.setPadding(SystemUtil.dpToPx(this,
                this.addTextProperties.getPaddingWidth()), this.operationTxtEditor.getPaddingTop(),
                SystemUtil.dpToPx(this, this.addTextProperties.getPaddingWidth()),
                this.operationTxtEditor.getPaddingBottom());
        this.operationTxtEditor.setTextColor(this.addTextProperties.getTextColor());
        this.operationTxtEditor.setTextAlignment(this.addTextProperties.getTextAlign());
        this.operationTxtEditor.setTextSize(this.addTextProperties.getTextSize());
        this.operationTxtEditor.setTypeface(this.addTextProperties.getFontName());
        this.operationTxtEditor.invalidate();
    }

    /**
     * Solid background colour for the text sticker. Opacity and corner come from the panel's
     * sliders, gradient and bubble settings are cleared, and a transparent colour turns the
     * background off.
     */
    @Override
    public void bgColor(int color, int bgColorPickerPosition) {
        this.textSticker.getAddTextProperties().setBackgroundAlpha(this.textStickerFragment.binding.seekbarOpacityBg.getProgress());
        this.textSticker.getAddTextProperties().setBackgroundBorder(this.textStickerFragment.binding.seekbarCorner.getProgress());
        this.textSticker.getAddTextProperties().setSetBGGradient(false);
        this.textSticker.getAddTextProperties().setBubbleBackgroundEnabled(false);
        this.textSticker.getAddTextProperties().setBubbleImage(0);
        this.textSticker.getAddTextProperties().setBubbleMarginLeft(0);
        this.textSticker.getAddTextProperties().setBubbleMarginTop(0);
        this.textSticker.getAddTextProperties().setBubbleMarginRight(0);
        this.textSticker.getAddTextProperties().setBubbleMarginBottom(0);
        this.textSticker.getAddTextProperties().setGradientBackgroundColor(null, 0.0f);
        this.textSticker.getAddTextProperties().setBackgroundColor(color);
        this.textSticker.getAddTextProperties().setBackgroundColorIndex(bgColorPickerPosition == -1 ? -1 : bgColorPickerPosition);
        if (color != Color.TRANSPARENT) {
            this.textSticker.getAddTextProperties().setShowBackground(true);
        } else {
            this.textSticker.getAddTextProperties().setShowBackground(false);
        }
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        updateNameStickerFont(null);
    }

    /**
     * Gradient background at 90 degrees. Null colours turn both the gradient and the background
     * off. The plain colour becomes transparent and the bubble settings are cleared.
     */
    @Override
    public void bgGradientColor(int[] colors, int gradientColorPickerPosition) {
        this.textSticker.getAddTextProperties().setSetBGGradient(colors != null);
        this.textSticker.getAddTextProperties().setBubbleBackgroundEnabled(false);
        this.textSticker.getAddTextProperties().setBackgroundColorIndex(gradientColorPickerPosition == -1 ? -1 : gradientColorPickerPosition);
        this.textSticker.getAddTextProperties().setShowBackground(colors != null);
        this.textSticker.getAddTextProperties().setBubbleBackgroundEnabled(false);
        this.textSticker.getAddTextProperties().setBubbleImage(0);
        this.textSticker.getAddTextProperties().setBubbleMarginLeft(0);
        this.textSticker.getAddTextProperties().setBubbleMarginTop(0);
        this.textSticker.getAddTextProperties().setBubbleMarginRight(0);
        this.textSticker.getAddTextProperties().setBubbleMarginBottom(0);
        this.textSticker.getAddTextProperties().setBackgroundColor(Color.TRANSPARENT);
        this.textSticker.getAddTextProperties().setBackgroundAlpha(this.textStickerFragment.binding.seekbarOpacityBg.getProgress());
        this.textSticker.getAddTextProperties().setGradientBackgroundColor(colors == null ? null : colors, 90.0f);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        updateNameStickerFont(null);
    }

    /**
     * From here on, each style callback edits textSticker's properties in place, redraws the
     * sticker, and calls updateNameStickerFont, which saves the change only for name watermarks.
     */
    @Override
    public void bgOpacity(int opacity) {
        this.textSticker.getAddTextProperties().setBackgroundAlpha(opacity);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        updateNameStickerFont(null);
    }

    @Override
    public void bold(boolean isBold) {
        this.textSticker.getAddTextProperties().setBold(isBold);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        updateNameStickerFont(null);
    }

    @Override
    public void italic(boolean isItalic) {
        this.textSticker.getAddTextProperties().setItalic(isItalic);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        updateNameStickerFont(null);
    }

    @Override
    public void bothCase(boolean isBothCase) {
        this.textSticker.getAddTextProperties().setBothCase(isBothCase);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        updateNameStickerFont(null);
    }

    @Override
    public void center() {
        this.textSticker.getAddTextProperties().setTextAlign(View.TEXT_ALIGNMENT_CENTER);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        updateNameStickerFont(null);
    }

    /**
     * Opens the text dialog on the current text sticker, which stays hidden while editing. Back
     * shows it again. Done replaces it with a new TextSticker from the returned properties and
     * saves name watermarks.
     */
    @Override
    public void edit(boolean editAction) {
        this.textSticker.setShow(false);
        this.stickerView.setHandlingSticker(null);
        this.textEditDialogFragment = TextEditDialogFragment.show(this, this.textSticker.getAddTextProperties(), this.operationTxtEditor);
        TextEditDialogFragment.TextEditor editorListener = new TextEditDialogFragment.TextEditor() {
            public void onBackButton() {
                if (FreeStyleActivity.this.operationTxtEditor.getText().equals("")) {
                    FreeStyleActivity.this.onBackPressed();
                    FreeStyleActivity.this.stickerView.getStickers().remove(FreeStyleActivity.this.stickerView.getLastHandlingSticker());
                    return;
                }
                FreeStyleActivity.this.stickerView.showLastHandlingSticker();
            }

            public void onDone(AddTextProperties properties) {
                FreeStyleActivity.setAddTextProperties(FreeStyleActivity.this, properties);
                FreeStyleActivity.this.stickerView.getStickers().remove(FreeStyleActivity.this.stickerView.getLastHandlingSticker());

                FreeStyleActivity.this.textSticker = new TextSticker(FreeStyleActivity.this, FreeStyleActivity.this.stickerView);
                FreeStyleActivity.this.stickerView.addSticker(FreeStyleActivity.this.textSticker);

                if (textStickerFragment != null) {
                    textStickerFragment.onChangeSticker(FreeStyleActivity.this.textSticker.getAddTextProperties());
                }
                FreeStyleActivity.this.textSticker.refreshTextSticker(FreeStyleActivity.getAddTextProperties(FreeStyleActivity.this));
                FreeStyleActivity.this.textStickerFragment.updateTextSticker(FreeStyleActivity.this.textSticker);
                FreeStyleActivity.this.textStickerFragment.getVisibilityLayouts(1);
                FreeStyleActivity.this.updateNameStickerFont(null);
            }
        };
        this.textEditor = editorListener;
        this.textEditDialogFragment.setOnTextEditorListener(editorListener);
    }

    /**
     * Solid border colour. A picker position of -1 turns the border off, and the width comes from
     * the stroke slider.
     */
    @Override
    public void borderColor(int color, int borderColorPickerPosition) {
        this.textSticker.getAddTextProperties().setBorderGradient(false);
        this.textSticker.getAddTextProperties().setShowBorder(borderColorPickerPosition != -1);
        this.textSticker.getAddTextProperties().setBorderColorIndex(borderColorPickerPosition);
        this.textSticker.getAddTextProperties().setBorderSize(this.textStickerFragment.binding.seekbarStroke.getProgress());
        this.textSticker.getAddTextProperties().setColorBorder(color);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        updateNameStickerFont(null);
    }

    /**
     * Gradient border at 90 degrees. Null colours turn the border off, and the solid colour is
     * cleared to 0.
     */
    @Override
    public void borderGradientColor(int[] colors, int gradientColorPickerPosition) {
        this.textSticker.getAddTextProperties().setBorderGradient(colors != null);
        this.textSticker.getAddTextProperties().setShowBorder(colors != null);
        this.textSticker.getAddTextProperties().setColorBorder(0);
        this.textSticker.getAddTextProperties().setBorderColorIndex(gradientColorPickerPosition == -1 ? -1 : gradientColorPickerPosition);
        this.textSticker.getAddTextProperties().setGradientBorderColor(colors == null ? null : colors, 90.0f);
        int progress = this.textStickerFragment.binding.seekbarStroke.getProgress();
        this.textSticker.getAddTextProperties().setBorderSize(progress);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        updateNameStickerFont(null);
    }

    /**
     * Per-letter colours. Index 0 turns them off. Any other index colours the whole text from 0 to
     * its length, so Hello gives 0 to 5, and the text gradient is turned off.
     */
    @Override
    public void colorPalette(int selectedColorIndex, List<Integer> selectedColorList) {
        if (selectedColorIndex == 0) {
            this.textSticker.getAddTextProperties().setHasPerLetterColors(false);
            this.textSticker.getAddTextProperties().setStartIndex(0);
            this.textSticker.getAddTextProperties().setEndIndex(0);
            this.textSticker.getAddTextProperties().setHighlightColorIndex(selectedColorIndex);
            this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
            return;
        }
        this.textSticker.getAddTextProperties().setHasPerLetterColors(true);
        this.textSticker.getAddTextProperties().setTextGradient(false);
        this.textSticker.getAddTextProperties().setStartIndex(0);
        this.textSticker.getAddTextProperties().setEndIndex(this.textSticker.getAddTextProperties().getText().length());
        this.textSticker.getAddTextProperties().setHighlightColorIndex(selectedColorIndex);
        if (selectedColorList == null) {
            this.textSticker.getAddTextProperties().setEachTextColorList(null);
        } else {
            this.textSticker.getAddTextProperties().setEachTextColorList(selectedColorList);
        }
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        updateNameStickerFont(null);
    }

    @Override
    public void cornerRadius(int value) {
        this.textSticker.getAddTextProperties().setBackgroundBorder(value);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        updateNameStickerFont(null);
    }

    @Override
    public void centerLine(boolean isCenterLine) {
        this.textSticker.getAddTextProperties().setCenterLine(isCenterLine);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        updateNameStickerFont(null);
    }

    /**
     * Font change. selectionChanged goes to updateNameStickerFont as the font path, so a name
     * watermark stores it; null keeps the old font.
     */
    @Override
    public void font(Typeface selectedFontName, int fontIndex, String selectionChanged, int fontCategoryIndex) {
        this.textSticker.getAddTextProperties().setFontCategoryIndex(fontCategoryIndex);
        this.textSticker.getAddTextProperties().setFontName(selectedFontName);
        this.textSticker.getAddTextProperties().setFontIndex(fontIndex);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        updateNameStickerFont(selectionChanged);
    }

    /**
     * The same value is used for dx and dy, so the shadow moves diagonally: 5 gives an offset of
     * (5, 5). Any change here also switches the shadow on.
     */
    @Override
    public void angle(int angle) {
        this.textSticker.getAddTextProperties().setShadow(true);
        this.textSticker.getAddTextProperties().setDx(angle);
        this.textSticker.getAddTextProperties().setDy(angle);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        updateNameStickerFont(null);
    }

    @Override
    public void distance(int progress) {
        this.textSticker.getAddTextProperties().setShadow(true);
        this.textSticker.getAddTextProperties().setShadowDistance(progress);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        updateNameStickerFont(null);
    }

    @Override
    public void blur(int progress) {
        this.textSticker.getAddTextProperties().setShadow(true);
        this.textSticker.getAddTextProperties().setRadius(progress);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        updateNameStickerFont(null);
    }

    /**
     * The sticker is redrawn with the full property set that the bubble panel supplies.
     */
    @Override
    public void bubble(AddTextProperties addTextProperties22, int position) {
        this.textSticker.refreshTextSticker(addTextProperties22);
        updateNameStickerFont(null);
    }

    /**
     * Decodes each path with loadScaledBitmapFromPath. Paths that fail are left out, so the
     * indexes of later photos shift.
     */
    public List<Bitmap> getBitmapListFromPathList(List<String> innerList) {

        List<Bitmap> bitmapList = new ArrayList<>();
        for (String path : innerList) {
            Bitmap bitmap = loadScaledBitmapFromPath(path);
            if (bitmap != null) bitmapList.add(bitmap);
        }
        return bitmapList;
    }

    /**
     * The crop becomes the item's original bitmap and sets its centre-crop matrix. The stored
     * filter, adjust and glitch settings are applied again on the main thread before the item is
     * updated.
     */
    @Override
    public void finishCrop(Bitmap cropBitmap) {
        if (handlingImage != null && cropBitmap != null) {
            handlingImage.freeStyleOperationalModel.setOriginalBitmap(cropBitmap);
            handlingImage.findCenterCropMatrix(cropBitmap);
            Bitmap bitmap = utils.apply_Filter_Adjust_Glitch(this,
                    handlingImage,
                    gpuImage,
                    filterAdjustFragment.filterSubCategoryAdapter.getFilterList(),
                    null);
            freestyleView.FilterAdjustApply(handlingImage, bitmap);
        }
    }

    @Override
    public void left() {
        textSticker.getAddTextProperties().setTextAlign(View.TEXT_ALIGNMENT_TEXT_START);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        updateNameStickerFont(null);
    }

    @Override
    public void lineSpacing(int spacing) {
        textSticker.getAddTextProperties().setLineSpacingAddition(spacing);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        updateNameStickerFont(null);
    }

    /**
     * Requests an interstitial unless one is loaded or loading. Both callbacks clear the loading
     * flag.
     */
    public void loadInterstitialAd() {
        if (interstitialLoading || interstitialAd != null) return;

        interstitialLoading = true;
        InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID", new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        interstitialLoading = false;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        interstitialAd = null;
                        interstitialLoading = false;
                    }
                });
    }

    /**
     * Requests a rewarded ad when none is held. isAdLoading is true while the request is in
     * flight.
     */
    public void loadRewardedAd() {
        if (rewardedAd == null) {
            isAdLoading = true;
            // Create an AdRequest to load the reward ad.
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedAd.load(this, "YOUR_REWARDED_AD_UNIT_ID",
                    adRequest, new RewardedAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    rewardedAd = null;
                    isAdLoading = false;
                }

                @Override
                public void onAdLoaded(RewardedAd rewardedAd) {
                    FreeStyleActivity.this.rewardedAd = rewardedAd;
                    isAdLoading = false;
                }
            });
        }
    }

    /**
     * Decodes a photo at reduced size and turns it upright from its EXIF orientation. Returns null
     * when the file cannot be decoded or its EXIF data cannot be read.
     */
    public Bitmap loadScaledBitmapFromPath(String path) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image size.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // The ratio is max over half of max, which is 2 for any positive size, so inSampleSize
            // is 2 and each side is halved: 4000 by 3000 decodes at about 2000 by 1500.
            int ceil = (int) Math.ceil((double) (Math.max(options.outWidth, options.outHeight) / (Math.max(options.outWidth, options.outHeight) * 0.5f)));
            options.inJustDecodeBounds = false;
            options.inSampleSize = ceil;
            // RGB_565 stores 2 bytes per pixel and no alpha, so any transparency in the source is
            // lost.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap decodeFile = BitmapFactory.decodeFile(path, options);
            if (decodeFile == null) {
                return null;
            }
            ExifInterface exifInterface = new ExifInterface(path);
            Matrix matrix = new Matrix();
            // A missing tag reads as 1, normal. The branches below map 2 to a horizontal mirror, 3
            // to 180 degrees, 4 to a vertical mirror, 6 to 90 degrees and 8 to 270 degrees, as in
            // the standard EXIF orientation values.
            int attributeInt = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
            // Apply the EXIF orientation; other values leave the decoded bitmap as it is
            if (attributeInt != 2) {
                if (attributeInt != 3) {
                    if (attributeInt == 4) {
                        matrix.postScale(1.0f, -1.0f);
                    } else if (attributeInt != 6) {
                        if (attributeInt != 8) {
                            return decodeFile;
                        }
                        matrix.postRotate(270.0f);
                    } else {
                        matrix.postRotate(90.0f);
                    }
                } else {
                    matrix.postRotate(180.0f);
                }
            } else {
                matrix.postScale(-1.0f, 1.0f);
            }
            // The matrix is never identity here, so createBitmap returns a new bitmap and the
            // decoded one can be recycled.
            Bitmap createBitmap = Bitmap.createBitmap(decodeFile, 0, 0, decodeFile.getWidth(), decodeFile.getHeight(), matrix, true);
            decodeFile.recycle();
            return createBitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void lowerCase(boolean isLowerCase) {
        textSticker.getAddTextProperties().setLowerCase(isLowerCase);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        updateNameStickerFont(null);
    }

    /**
     * Sets the neon glow radius. The current neon colour is kept and neon is switched on.
     */
    @Override
    public void neonBlur(int radius) {
        textSticker.getAddTextProperties().setNeonColor(textSticker.getAddTextProperties().getNeonColor());
        textSticker.getAddTextProperties().setNeonRadius(radius);
        textSticker.getAddTextProperties().setNeonEnabled(true);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        updateNameStickerFont(null);
    }

    /**
     * Solid neon colour. Any neon gradient is cleared and the radius is kept.
     */
    @Override
    public void neonColor(int color, int index) {
        textSticker.getAddTextProperties().setNeonGradient(false);
        textSticker.getAddTextProperties().setNeonEnabled(true);
        if (color != 0) {
            textSticker.getAddTextProperties().setNeonColor(color);
        } else {
            textSticker.getAddTextProperties().setNeonColor(0);
        }
        textSticker.getAddTextProperties().setGradientNeonColor(null, 0);
        textSticker.getAddTextProperties().setNeonColorIndex(index == -1 ? -1 : index);
        textSticker.getAddTextProperties().setNeonRadius(textSticker.getAddTextProperties().getNeonRadius());
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        updateNameStickerFont(null);
    }

    /**
     * Gradient neon at angle 50. Null colours turn the gradient off while neon itself stays on.
     */
    @Override
    public void neonGradientColor(int[] gradientColors, int selectedIndex) {
        textSticker.getAddTextProperties().setNeonGradient(gradientColors != null);
        textSticker.getAddTextProperties().setNeonRadius(textSticker.getAddTextProperties().getNeonRadius());
        textSticker.getAddTextProperties().setNeonEnabled(true);
        textSticker.getAddTextProperties().setNeonColorIndex(selectedIndex);
        textSticker.getAddTextProperties().setGradientNeonColor(gradientColors == null ? null : gradientColors, 50);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        updateNameStickerFont(null);
    }

    @Override
    public void noneCase(boolean isNoneCase) {
        textSticker.getAddTextProperties().setNoneCase(isNoneCase);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        updateNameStickerFont(null);
    }

    /**
     * Handles results from the shop screens started with startActivityForResult. A sticker title
     * moves the sticker tabs to it; a pattern category and title move the background tabs to them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == Constants.STICKER_REQUEST_CODE && resultCode == RESULT_OK && intent != null && intent.hasExtra("Sticker")) {
            String stickerTitle = intent.getStringExtra("Sticker");
            if (stickerFragment != null) {
                stickerFragment.changeTabSelection(stickerTitle);
            }
        }
        if (requestCode == Constants.PATTERN_REQUEST_CODE && resultCode == RESULT_OK && intent != null && intent.hasExtra("Pattern") && intent.hasExtra("tittle")) {
            String patternCategory = intent.getStringExtra("Pattern");
            String patternTitle = intent.getStringExtra("tittle");
            if (colorPatternBlurFragment != null) {
                colorPatternBlurFragment.changeTabSelection(patternCategory, patternTitle);
            }
        }

    }

    /**
     * Swaps the add button for the sticker list.
     */
    @Override
    public void onAddMoreSticker() {
        stickerFragment.addNewSticker.setVisibility(View.GONE);
        utils.showLayoutWithAnimation(stickerFragment.wrapStickerList);
    }

    /**
     * Tab 0 is filters; any other tab is adjust.
     */
    @Override
    public void onAdjustFilterTabSelect(int tabIndex) {
        if (tabIndex == 0) {
            visibleFilter();
        } else {
            visibleAdjust();
        }
    }

    /**
     * Resets the selected adjust row to 0. The slider is set, the 0 is queued on
     * backgroundExecutor, and the render is queued behind it, so it sees the reset value.
     */
    @Override
    public void onAdjustResetClicked() {
        filterAdjustFragment.adjustSeekbar.setProgress(0);
        processInBackground(0);
        backgroundExecutor.execute(() -> mainHandler.post(() -> new LoadBitmapWithAdjust(FreeStyleActivity.this).execute()));
    }

    /**
     * Each slider step only writes the model. Rendering waits for the end of the drag.
     */
    @Override
    public void onAdjustSeekBarMove(boolean fromUser, int progress) {
        processInBackground(progress);
    }

    @Override
    public void onAdjustSeekBarMoveEnd(boolean fromUser, int progress) {
        // The full rebuild runs once per drag, not on every progress change, after the queued
        // adjust updates.
        backgroundExecutor.execute(() -> mainHandler.post(() -> new LoadBitmapWithAdjust(FreeStyleActivity.this).execute()));
    }

    @Override
    public void onAdjustSeekBarMoveStart(boolean fromUser, int progress) {

    }

    /**
     * Sets the slider range and track for an adjust row, then shows the stored value.
     */
    @Override
    public void onAdjustSelect(int adjustIndex) {
        // Rows 5 and 7 to 12 use 0 to 100. The rest are centred on zero, from -50 to 50.
        if (adjustIndex == 5 || adjustIndex == 7 || adjustIndex == 8 || adjustIndex == 9 || adjustIndex == 10 || adjustIndex == 11 || adjustIndex == 12) {
            filterAdjustFragment.adjustSeekbar.setMinProgress(0);
            filterAdjustFragment.adjustSeekbar.setMaxProgress(100);
        } else {
            filterAdjustFragment.adjustSeekbar.setMinProgress(-50);
            filterAdjustFragment.adjustSeekbar.setMaxProgress(50);
        }
        // Rows 2 and 6 draw a colour gradient track.
        if (adjustIndex == 2) {
            filterAdjustFragment.adjustSeekbar.setBackgroundGradientColor(true, Constants.HueGradientColorArray);
        } else if (adjustIndex == 6) {
            filterAdjustFragment.adjustSeekbar.setBackgroundGradientColor(true, Constants.TempGradientColorArray);
        } else {
            filterAdjustFragment.adjustSeekbar.setBackgroundGradientColor(false, null);
        }
        // The stored value is read at the adapter's selected index, not at adjustIndex. It comes
        // from the selected image's own model, or from the shared model when no image is
        // selected.
        if (handlingImage != null) {
            filterAdjustFragment.adjustSeekbar.setProgress(handlingImage.freeStyleOperationalModel.getAdjustModel().getAdjustDataList().get(filterAdjustFragment.adjustAdapter.selected));
        } else {
            filterAdjustFragment.adjustSeekbar.setProgress(operationalModel.getAdjustModel().getAdjustDataList().get(filterAdjustFragment.adjustAdapter.selected));
        }
    }

    /**
     * Closes the open panel with the highest priority, in this order: ratio, watermark, layout,
     * item operations, doodle, text, sticker, border, filter and adjust, background, then glitch.
     * With no panel open, it asks before leaving. Many panel done buttons call it directly.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onBackPressed() {
        if (ratioBottomLayout.getVisibility() == View.VISIBLE) {
            slideDownSaveView();
            setBottomToolBarVisible(true);
            utils.hideLayoutWithAnimation(ratioBottomLayout);
        } else if (extraLayout.getVisibility() == View.VISIBLE) {
            stickerView.setHandlingSticker(null);
            slideDownSaveView();
            setBottomToolBarVisible(true);
            utils.hideLayoutWithAnimation(extraLayout);
        } else if (layoutPanel.getVisibility() == View.VISIBLE) {
            slideDownSaveView();
            setBottomToolBarVisible(true);
            utils.hideLayoutWithAnimation(layoutPanel);
            // Leaving the layout panel drops a premium layout. The adapter goes back to entry 0,
            // and the items are rebuilt on the default layout for their count, each keeping its
            // bitmap and model.
            if (freestyleView != null && freestyleView.isCurrentLayoutPremium()) {
                freestyleView.setCurrentLayout(null);
                utils.hideLayoutWithAnimation(layoutFragment.rlPremium);
                layoutFragment.layoutAdapter.changeSelection(0);
                FreestyleDefaultSetModel.getItemListByImageCount(this, freestyleView.stickers.size(), canvasLayout.getMeasuredWidth(), canvasLayout.getMeasuredHeight(), new FreestyleDefaultSetModel.IFreestyleLayout() {
                    @Override
                    public void getItemList(CustomModel customModel) {
                        if (customModel == null) {
                            return;
                        }
                        freestyleView.setCustomModel(customModel);
                        List<FreeItem> list = new ArrayList<>(freestyleView.stickers);
                        freestyleView.removeAllStickers();
                        for (int i = 0; i < list.size(); i++) {
                            FreeStyleOperationalModel freeStyleOperationalModel = list.get(i).freeStyleOperationalModel;
                            freeStyleOperationalModel.setSvgPath(freestyleView.getCustomModel().getSvgPathList().get(i));
                            freeStyleOperationalModel.setSvgShape(freestyleView.getCustomModel().getSvgShapeList().get(i));
                            freestyleView.addLayoutImage(i, list.get(i).getBitmap(), freeStyleOperationalModel);
                        }
                        freestyleView.invalidate();
                    }
                });
            }
        } else if (imageOperationLayout.getVisibility() == View.VISIBLE) {
            // Closing the item operations also closes every item-level panel. Both reset tasks
            // then run, resetting any item or shared setting that uses a premium filter or glitch.
            slideDownSaveView();
            imageOperationLayout.setVisibility(View.GONE);
            setBottomToolBarVisible(true);
            freestyleView.setHandlingSticker(null);
            handlingImage = null;
            if (borderBottomLayout.getVisibility() == View.VISIBLE) {
                utils.hideLayoutWithAnimation(borderBottomLayout);
            }
            if (filterAdjustBottomLayout.getVisibility() == View.VISIBLE) {
                utils.hideLayoutWithAnimation(filterAdjustBottomLayout);
            }
            if (bgBottomLayout.getVisibility() == View.VISIBLE) {
                utils.hideLayoutWithAnimation(bgBottomLayout);
            }
            if (glitchBottomLayout.getVisibility() == View.VISIBLE) {
                utils.hideLayoutWithAnimation(glitchBottomLayout);
            }
            if (blurLayout.getVisibility() == View.VISIBLE) {
                resetSelection();
            }
            if (colorLayout.getVisibility() == View.VISIBLE) {
                setBottomToolBarVisible(true);
                stickerView.setHandlingSticker(null);
                utils.hideLayoutWithAnimation(colorLayout);
                freestyleView.setHandlingSticker(null);
                handlingImage = null;
            }
            new LoadResetFilterBitmap().execute();
            new LoadResetGlitchBitmap().execute();
        }else if (bottomOptionsLayout.getVisibility() == View.VISIBLE) {
            // Back in doodle mode discards the strokes drawn since entry, as the close button
            // does.
            slideDownSaveView();
            exitDoodleMode(true);
        }else if (blurLayout.getVisibility() == View.VISIBLE) {
            slideDownSaveView();
            resetSelection();
        }else if (colorLayout.getVisibility() == View.VISIBLE) {
            slideDownSaveView();
            setBottomToolBarVisible(true);
            stickerView.setHandlingSticker(null);
            utils.hideLayoutWithAnimation(colorLayout);
            freestyleView.setHandlingSticker(null);
            handlingImage = null;
        } else if (borderBottomLayout.getVisibility() == View.VISIBLE) {
            slideDownSaveView();
            setBottomToolBarVisible(true);
            utils.hideLayoutWithAnimation(borderBottomLayout);
            freestyleView.setHandlingSticker(null);
            handlingImage = null;
        } else if (filterAdjustBottomLayout.getVisibility() == View.VISIBLE) {
            // Leaving the filter panel clears the selection and resets any premium filter.
            slideDownSaveView();
            setBottomToolBarVisible(true);
            utils.hideLayoutWithAnimation(filterAdjustBottomLayout);
            freestyleView.setHandlingSticker(null);
            handlingImage = null;
            new LoadResetFilterBitmap().execute();
        } else if (bgBottomLayout.getVisibility() == View.VISIBLE) {
            slideDownSaveView();
            setBottomToolBarVisible(true);
            utils.hideLayoutWithAnimation(bgBottomLayout);
            freestyleView.setHandlingSticker(null);
            handlingImage = null;
        } else if (glitchBottomLayout.getVisibility() == View.VISIBLE) {
            // Leaving the glitch panel clears the selection and resets any premium glitch.
            slideDownSaveView();
            setBottomToolBarVisible(true);
            utils.hideLayoutWithAnimation(glitchBottomLayout);
            freestyleView.setHandlingSticker(null);
            handlingImage = null;
            new LoadResetGlitchBitmap().execute();
        } else {
            slideDownSaveView();
            confirmExit();
        }
    }

    /**
     * Blurs the chosen item's image on a worker thread and sets it as the background. A null
     * drawable is ignored, and the drawable is cast to BitmapDrawable.
     */
    @Override
    public void onBlurImageSelect(SquareView squareView, int blurAmount) {
        if (squareView.drawable != null) {
            new AsyncTask<Void, Bitmap, Bitmap>() {
                @Override
                protected void onPreExecute() {
                }

                @Override
                protected Bitmap doInBackground(Void... params) {
                    // An amount of 0 uses the bitmap unblurred.
                    return blurAmount == 0 ? ((BitmapDrawable) squareView.drawable).getBitmap() : Utils.blurBitmap(FreeStyleActivity.this, ((BitmapDrawable) squareView.drawable).getBitmap(), blurAmount);
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    backgroundImageView.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
                }
            }.execute(new Void[0]);
        }
    }

    @Override
    public void onBorderBackArrowClicked() {
        onBackPressed();
    }

    /**
     * Border slider or colour change. Position 0 means no border: transparent paint, border 0 and
     * the slider hidden. Other positions take the colour from borderColorList and half the width.
     * The change goes to the selected item, or to every item and the shared model.
     */
    @Override
    public void onBorderSeekBarMove(boolean isFromColor, int borderWidth, int colorPosition) {
        if (colorPosition == 0) {
            borderFragment.borderSeekBarLayout.setVisibility(View.GONE);
            if (handlingImage != null) {
                handlingImage.paint.setColor(0);
                handlingImage.border = 0;
                handlingImage.freeStyleOperationalModel.setBorderColorPosition(colorPosition);
                handlingImage.freeStyleOperationalModel.setBorderWidth(borderWidth);
                freestyleView.invalidate();
                return;
            }
            IntStream.range(0, freestyleView.getStickerCount()).mapToObj(index -> getStickerAt(index)).forEach(item -> resetItemBorder(colorPosition, borderWidth, item));
            freestyleView.invalidate();
            operationalModel.setBorderWidth(borderWidth);
            operationalModel.setBorderColorPosition(colorPosition);
            return;
        }
        borderFragment.borderSeekBarLayout.setVisibility(View.VISIBLE);
        if (handlingImage != null) {
            handlingImage.paint.setColor(borderFragment.borderColorList.get(colorPosition));
            // Half the width by integer division, so 9 gives 4.
            handlingImage.border = borderWidth / 2;
            handlingImage.freeStyleOperationalModel.setBorderColorPosition(colorPosition);
            handlingImage.freeStyleOperationalModel.setBorderWidth(borderWidth);
            freestyleView.invalidate();
            return;
        }
        IntStream.range(0, freestyleView.getStickerCount()).mapToObj(index -> getStickerAtIndex(index)).forEach(item -> applyBorderColor(colorPosition, borderWidth, item));
        freestyleView.invalidate();
        operationalModel.setBorderWidth(borderWidth);
        operationalModel.setBorderColorPosition(colorPosition);
    }

    @Override
    public void onCPBDone() {
        onBackPressed();
    }

    /**
     * Switches the background panel between colour, pattern and blur. Anything that is neither
     * colour nor pattern is treated as blur.
     */
    @Override
    public void onCPBToolSelect(Color_Pattern_Blur_Fragment.TOOLS tools) {
        if (tools.equals(Color_Pattern_Blur_Fragment.TOOLS.COLOR)) {
            colorPatternBlurFragment.visibleTool(Color_Pattern_Blur_Fragment.TOOLS.COLOR);
        } else if (tools.equals(Color_Pattern_Blur_Fragment.TOOLS.PATTERN)) {
            colorPatternBlurFragment.visibleTool(Color_Pattern_Blur_Fragment.TOOLS.PATTERN);
        } else {
            colorPatternBlurFragment.visibleTool(Color_Pattern_Blur_Fragment.TOOLS.BLUR);
        }
    }

    /**
     * Picking a doodle colour sets the brush colour.
     */
    @Override
    public void onColorSelect(int color, int index) {
        brushDrawingView.setBrushColor(color);
    }

    /**
     * When isColor is set, drawableId holds a colour value, used as the background colour after
     * the image is cleared; otherwise it is a drawable resource id.
     */
    @Override
    public void onColorSelect(SquareView squareView) {
        if (squareView.isColor) {
            backgroundImageView.setImageBitmap(null);
            backgroundImageView.setImageDrawable(null);
            backgroundImageView.setBackgroundColor(squareView.drawableId);
        } else {
            backgroundImageView.setImageResource(squareView.drawableId);
        }
    }
    ConstraintLayout rootLayout;

    /**
     * Reads the intent, binds the views and starts decoding the photos. It then sets up the
     * panels, adapters, listeners, sticker icons and models in that order; the database and ads
     * come last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_style);
        utils.bindTool(this, getResources().getString(R.string.strFreeStyle));
        loadingDialog = utils.waitdialog(this, false);
        // Extras read: KEY_DATA_RESULT photo paths, From, the pattern category and tittle, and
        // selectedModel for a layout.
        itemList = getIntent().getStringArrayListExtra("KEY_DATA_RESULT");
        from = getIntent().getStringExtra("From");
        category = getIntent().getStringExtra(Constants.CATEGORY);
        secondaryPath = getIntent().getStringExtra("tittle");

        subCategoryData = getIntent().getParcelableExtra("selectedModel");

        initViews();
        // Decoding starts before the panels exist. Its result is posted to the main thread, so it
        // is handled after onCreate returns.
        refreshInBackground();
        setFragments();
        setupAdapters();
        // setupListeners must come before setupStickerIcons, which hands its listener to
        // stickerView.
        setupListeners();
        setupStickerIcons();
        // setFilterData creates operationalModel, which the item and panel callbacks read.
        setFilterData();
        // Users without a subscription start with a watermark.
        addFotoGridSticker();
        progressDialog = utils.waitdialog(this, false);
        storeDatabase = StoreDatabase.getInstance(this);
        waterMarkDao = storeDatabase.waterMarkDao();
        setupAds();
    }

    /**
     * Dash brush: the mode is set if needed, the colour comes from the doodle palette, drawing is
     * switched on and the size comes from the panel.
     */
    @Override
    public void onDashSelect(int drawMode, int strokeWidth) {

        // draw mode 5: dash
        if (brushDrawingView.getBrushDrawingMode() != 5) {
            brushDrawingView.setDrawMode(5);
        }

        brushDrawingView.setBrushColor(doodleFragment.colorBrushAdapter.getSelectedColor());
        brushDrawingView.setBrushDrawingMode(true);
        brushDrawingView.setBrushSize(strokeWidth);
    }

    /**
     * handlingImage is static, so it is cleared here and does not carry the selection into a later
     * instance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handlingImage = null;
    }

    /**
     * Sets the eraser size, then switches to eraser mode.
     */
    @Override
    public void onDoodleEraseSeekBarMove(SeekBar seekBar, int progress, boolean fromUser) {
        brushDrawingView.setBrushEraserSize(progress);
        brushDrawingView.brushEraser();
    }


    @Override
    public void onDoodleSizeSeekBarMove(SeekBar seekBar, int progress, boolean fromUser) {
        brushDrawingView.setBrushSize(progress);
    }


    @Override
    public void onEraseSelect() {
        // draw mode 4: eraser
        if (brushDrawingView.getBrushDrawingMode() != 4) {
            brushDrawingView.brushEraser();
        }
    }

    @Override
    public void onFilterAdjustClose() {
        onBackPressed();
    }

    /**
     * Reset and selection both render through LoadBitmapWithFilter with the given position and
     * value.
     */
    @Override
    public void onFilterResetClicked(int filterPosition, int value) {
        new LoadBitmapWithFilter(this, filterPosition, value).execute();
    }

    @Override
    public void onFilterSeekBarMove(boolean moved, int value) {
    }

    /**
     * The filter renders when the strength drag ends, not on every step.
     */
    @Override
    public void onFilterSeekBarMoveEnd(int adapterPosition, boolean moved, int value) {
        new LoadBitmapWithFilter(this, adapterPosition, value).execute();
    }

    @Override
    public void onFilterSeekBarMoveStart(boolean moved, int value) {
    }

    @Override
    public void onFilterSelect(int adapterPosition, int value) {
        new LoadBitmapWithFilter(this, adapterPosition, value).execute();
    }

    /**
     * Foto grid watermark list. Position 0 removes the watermark if there is one, or says none was
     * found. Other positions replace it with the chosen logo and keep its place.
     */
    @Override
    public void onFotoLogoSelect(int position, WaterMark waterMark) {

        if (position == 0) {

            if (stickerView.getWaterMarkSticker() != null) {
                removeWaterMark();
            } else {
                Toast.makeText(this, getString(R.string.strNoWaterMarkFound), Toast.LENGTH_SHORT).show();
            }
        } else {
            // keep the position of the watermark being replaced
            Matrix current = null;
            // The old matrix is kept by reference. The old sticker is removed, and its values are
            // copied into the new one below.
            if (stickerView.getWaterMarkSticker() != null) {

                current = stickerView.getWaterMarkSticker().getMatrix();
                stickerView.getStickers().remove(stickerView.getWaterMarkSticker());
            }

            Drawable drawable = waterMark.getSocialIcon();
            Drawable drawableSticker;
            // A new drawable from the constant state, then mutated, keeps changes to this sticker
            // from reaching other users of the same drawable.
            if (drawable.getConstantState() != null) {
                drawableSticker = drawable.getConstantState().newDrawable();
            } else {
                drawableSticker = drawable;
            }
            drawableSticker = drawableSticker.mutate();


            // Same size and type as the starting watermark.
            int width = (int) getResources().getDimension(R.dimen._90sdp);
            int height = (int) getResources().getDimension(R.dimen._17sdp);
            DrawableSticker sticker = new DrawableSticker(drawableSticker, width, height);
            sticker.setStickerType(ToolType.IS_FOTO_GRID_STICKER);
            stickerView.addSticker(sticker, 24);



            // The new watermark takes the old one's matrix; reset followed by set copies every
            // value.
            if (current != null) {
                stickerView.getWaterMarkSticker().getMatrix().reset();
                stickerView.getWaterMarkSticker().getMatrix().set(current);
            }

            stickerView.setHandlingSticker(sticker);


        }
    }


    @Override
    public void onGlitchClose() {
        onBackPressed();
    }

    @Override
    public void onGlitchSeekBarMove(boolean moved, int value) {
    }


    /**
     * The glitch renders at the end of the drag, with the adapter's selected position.
     */
    @Override
    public void onGlitchSeekBarMoveEnd(boolean moved, int value) {
        new LoadBitmapWithGlitch(this, value, glitchFragment.glitchAdapter.currentSelectItem).execute();
    }

    @Override
    public void onGlitchSeekBarMoveStart(boolean moved, int value) {
    }

    /**
     * Glitch selection. Position 0 hides the slider. Positions below 4 use -50 to 50 and start at
     * -20; the others use 0 to 100 and start at 20. The render then reads the slider's progress.
     */
    @Override
    public void onGlitchSelect(int position) {

        if (position == 0) {
            glitchFragment.glitchSeekBarLayout.setVisibility(View.GONE);
        } else {
            if (position < 4) {
                glitchFragment.glitchSeekbar1.setMinProgress(-50);
                glitchFragment.glitchSeekbar1.setMaxProgress(50);
                glitchFragment.glitchSeekbar1.setProgress(-20);
            } else {
                glitchFragment.glitchSeekbar1.setMinProgress(0);
                glitchFragment.glitchSeekbar1.setMaxProgress(100);
                glitchFragment.glitchSeekbar1.setProgress(20);
            }

            glitchFragment.glitchSeekBarLayout.setVisibility(View.VISIBLE);
        }

        new LoadBitmapWithGlitch(this, glitchFragment.glitchSeekbar1.getProgress(), position).execute();

    }

    @Override
    public void onLayoutDoneClicked() {
        onBackPressed();
    }

    /**
     * The layout is read from the adapter's current selection.
     */
    @Override
    public void onLayoutSelect(SubCategoryData modelClass, int action) {
        if (layoutFragment != null && layoutFragment.layoutAdapter != null) {
            applyLayout(layoutFragment.layoutAdapter.getCurrentSelectedItem());
        }
    }

    @Override
    public void onLineSelect(int drawMode, int strokeWidth) {
        // draw mode 1: line
        if (brushDrawingView.getBrushDrawingMode() != 1) {
            brushDrawingView.setDrawMode(1);
        }

        brushDrawingView.setBrushColor(doodleFragment.colorBrushAdapter.getSelectedColor());
        brushDrawingView.setBrushDrawingMode(true);
        brushDrawingView.setBrushSize(strokeWidth);
    }

    /**
     * Magic brush: toggle on sets distance 3, off sets 0. Then the magic mode, the chosen brush
     * model, drawing and the size are set.
     */
    @Override
    public void onMagicSelect(boolean isToggleOn, DrawBitmapModel model, int strokeWidth) {
        if (isToggleOn) {
            brushDrawingView.setDistance(3);
        } else {
            brushDrawingView.setDistance(0);
        }


        // draw mode 3: magic brush
        if (brushDrawingView.getBrushDrawingMode() != 3) {
            brushDrawingView.setDrawMode(3);
        }
        brushDrawingView.setCurrentMagicBrush(model);
        brushDrawingView.setBrushDrawingMode(true);
        brushDrawingView.setBrushSize(strokeWidth);
    }

    /**
     * Name watermark list. A property set without text opens the text dialog for this slot.
     * Otherwise it becomes the watermark at 50sdp by 13sdp with 8sdp text and keeps the old
     * watermark's place.
     */
    @Override
    public void onNameLogoSelect(int position, AddTextProperties properties) {
        if (!properties.isNullModel()) {

            properties.setTextWidth((int) getResources().getDimension(R.dimen._50sdp));
            properties.setTextHeight((int) getResources().getDimension(R.dimen._13sdp));
            properties.setTextSize((int) getResources().getDimension(R.dimen._8sdp));
            Matrix current = null;
            if (stickerView.getWaterMarkSticker() != null) {
                current = stickerView.getWaterMarkSticker().getMatrix();
                stickerView.getStickers().remove(stickerView.getWaterMarkSticker());
            }


            TextSticker sticker = new TextSticker(this, properties);
            sticker.setStickerType(ToolType.IS_NAME_STICKER);
            stickerView.addSticker(sticker, 24);
            stickerView.setHandlingSticker(sticker);

            if (current != null) {
                sticker.getMatrix().reset();
                sticker.getMatrix().set(current);
            }
            if (waterMarkFragment != null) {

                waterMarkFragment.socialWaterMarkAdapter.setSelectedPosition(-1);
                waterMarkFragment.fotoGridWaterMarkAdapter.setSelectedPosition(-1);
                waterMarkFragment.nameWaterMarkAdapter.setSelectedPosition(position);
            }
        } else {
            showTextEditDialog(ToolType.IS_NAME_STICKER, properties.getId(), position);
        }

    }

    @Override
    public void onNeonSelect(int drawMode, int strokeWidth) {
        // draw mode 2: neon
        if (brushDrawingView.getBrushDrawingMode() != 2) {
            brushDrawingView.setDrawMode(2);
        }

        brushDrawingView.setBrushColor(doodleFragment.colorBrushAdapter.getSelectedColor());
        brushDrawingView.setBrushDrawingMode(true);
        brushDrawingView.setBrushSize(strokeWidth);
    }

    @Override
    public void onPatternCategorySelect() {
    }

    @Override
    public void onPatternResourceClose() {
    }

    /**
     * Pattern background: the file is decoded at full size and tiled in both directions.
     */
    @Override
    public void onPatternResourceSelect(SubPattern subStickerResource, int action) {

        Bitmap image = BitmapFactory.decodeFile(subStickerResource.getPath());
        BitmapDrawable background = new BitmapDrawable(getResources(), image);
        background.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        backgroundImageView.setImageDrawable(background);

    }

    /**
     * Pattern brush: line mode, painting with the drawable.
     */
    @Override
    public void onPatternSelect(Drawable drawable) {
        if (brushDrawingView.getBrushDrawingMode() != 1) {
            brushDrawingView.setDrawMode(1);
        }
        brushDrawingView.setBrushDrawable(drawable);
    }

    /**
     * Hides the guide lines, which are otherwise hidden only on finger up.
     */
    @Override
    protected void onPause() {
        super.onPause();
        guideLineView.setVisibility(View.GONE);
    }

    @Override
    public void onRatioSelect(int position, RatioModel ratioModel) {
        applyRatio(position, ratioModel);
    }

    @Override
    public void onRationDoneClicked(boolean isDoneClicked) {
        onBackPressed();
    }

    /**
     * A new sticker is half the sticker layer's size, so 1000 by 800 gives 500 by 400. The list
     * then closes and the alpha row shows.
     */
    @Override
    public void onSelectSticker(Bitmap drawable) {
        int newWidth = stickerView.getWidth() * 50 / 100;
        int newHeight = stickerView.getHeight() * 50 / 100;
        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), drawable);
        DrawableSticker drawableSticker = new DrawableSticker(bitmapDrawable, newWidth, newHeight);
        stickerView.addSticker(drawableSticker);
        utils.hideLayoutWithAnimation(stickerFragment.wrapStickerList);
        stickerFragment.addNewSticker.setVisibility(View.VISIBLE);
        stickerFragment.llStickerAlpha.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the sticker shop. The chosen sticker title comes back in onActivityResult.
     */
    @Override
    public void onSelectStore() {

        Intent intent = new Intent(this, CategoryShopActivity.class);
        intent.putExtra("type", "Sticker");
        startActivityForResult(intent, Constants.STICKER_REQUEST_CODE);
    }

    /**
     * Result of the shape position dialog, applied as the item's drawable matrix.
     */
    @Override
    public void onShapePositionDone(Matrix matrix) {
        if (handlingImage != null) {
            handlingImage.setDrawableMatrix(matrix);
            freestyleView.invalidate();
        }
    }

    /**
     * Social watermark list. The Insert Name entry, matched in any case, first asks for text;
     * every other entry uses its own name. Both build a text watermark with the logo in front,
     * sized like the foto grid drawable, and keep the old watermark's place.
     */
    @Override
    public void onSocialLogoSelect(final int position, final WaterMark waterMark) {

        if (waterMark.getSocialName().equalsIgnoreCase("Insert Name")) {
            textEditDialogFragment = TextEditDialogFragment.show(this, operationTxtEditor);
            textEditor = new TextEditDialogFragment.TextEditor() {
                @Override
                public void onBackButton() {
                }

                @Override
                public void onDone(AddTextProperties inputText) {

                    if (inputText.getText().trim().isEmpty()) {
                        return;
                    }

                    // remember the entered name for this social slot
                    SharedPreferences sharedPreferences = getSharedPreferences("myPref", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("social_" + position, inputText.getText().toString());
                    editor.apply();

                    Matrix current = null;
                    if (stickerView.getWaterMarkSticker() != null) {
                        current = stickerView.getWaterMarkSticker().getMatrix();
                        stickerView.getStickers().remove(stickerView.getWaterMarkSticker());
                    }


                    Drawable drawable = waterMark.getSocialIcon();
                    Drawable drawableSticker;
                    if (drawable.getConstantState() != null) {
                        drawableSticker = drawable.getConstantState().newDrawable();
                    } else {
                        drawableSticker = drawable;
                    }
                    drawableSticker = drawableSticker.mutate();

                    // The foto grid drawable's intrinsic size sets the box, so social watermarks
                    // match the default one. The text is 7sdp.
                    Drawable sizeReference = ContextCompat.getDrawable(FreeStyleActivity.this, R.drawable.fotogrid_1);

                    inputText.setTextWidth(sizeReference.getIntrinsicWidth());
                    inputText.setTextHeight(sizeReference.getIntrinsicHeight());
                    inputText.setTextSize((int) getResources().getDimension(R.dimen._7sdp));
                    inputText.setTextAlign(View.TEXT_ALIGNMENT_TEXT_START);

                    // The logo is drawn at the start of the text.
                    inputText.setStartDrawable(drawableSticker);

                    TextSticker sticker = new TextSticker(FreeStyleActivity.this, inputText);
                    sticker.setStickerType(ToolType.IS_SOCIAL_STICKER);
                    // The key ties this sticker to its saved name, so a later edit from a double
                    // tap writes back to the same slot.
                    sticker.setShadPrefKey("social_" + position);
                    stickerView.addSticker(sticker, 24);
                    stickerView.setHandlingSticker(sticker);


                    if (waterMarkFragment != null) {
                        waterMarkFragment.socialWaterMarkAdapter.setSelectedPosition(position);
                        waterMarkFragment.fotoGridWaterMarkAdapter.setSelectedPosition(-1);
                        waterMarkFragment.nameWaterMarkAdapter.setSelectedPosition(-1);
                    }


                    if (current != null) {
                        sticker.getMatrix().reset();
                        sticker.getMatrix().set(current);
                    }

                }
            };
            textEditDialogFragment.setOnTextEditorListener(textEditor);
        } else {

            // Any other entry uses the social name itself as the text, on default properties.
            Matrix current = null;
            if (stickerView.getWaterMarkSticker() != null) {
                current = stickerView.getWaterMarkSticker().getMatrix();
                stickerView.getStickers().remove(stickerView.getWaterMarkSticker());
            }

            Drawable drawable = waterMark.getSocialIcon();
            Drawable drawableSticker;
            if (drawable.getConstantState() != null) {
                drawableSticker = drawable.getConstantState().newDrawable();
            } else {
                drawableSticker = drawable;
            }
            drawableSticker = drawableSticker.mutate();

            Drawable sizeReference = ContextCompat.getDrawable(FreeStyleActivity.this, R.drawable.fotogrid_1);
            AddTextProperties properties = AddTextProperties.getDefaultProperties();

            properties.setTextWidth(sizeReference.getIntrinsicWidth());
            properties.setTextHeight(sizeReference.getIntrinsicHeight());
            properties.setTextSize((int) getResources().getDimension(R.dimen._7sdp));
            properties.setTextAlign(View.TEXT_ALIGNMENT_TEXT_START);
            properties.setText(waterMark.getSocialName());
            properties.setStartDrawable(drawableSticker);

            TextSticker sticker = new TextSticker(this, properties);
            sticker.setShadPrefKey("social_" + position);
            sticker.setStickerType(ToolType.IS_SOCIAL_STICKER);
            stickerView.addSticker(sticker, 24);
            stickerView.setHandlingSticker(sticker);

            if (current != null) {
                sticker.getMatrix().reset();
                sticker.getMatrix().set(current);
            }
        }

    }

    /**
     * Sets the current sticker's alpha. With no sticker selected, nothing happens.
     */
    @Override
    public void onStickerAlphaSeekBarMove(SeekBar seekBar, int progress, boolean fromUser) {
        Sticker sticker = stickerView.getCurrentSticker();

        if (sticker != null) {
            sticker.setAlpha(progress);
        }
    }

    @Override
    public void onStickerAlphaSeekBarMoveEnd(SeekBar seekBar) {

    }

    @Override
    public void onStickerAlphaSeekBarMoveStart(SeekBar seekBar) {

    }

    @Override
    public void onStickerDone() {
        onBackPressed();
    }

    @Override
    public void onStoreSelect() {
        Intent intent = new Intent(this, CategoryShopActivity.class);
        intent.putExtra("type", "Pattern");
        startActivityForResult(intent, Constants.PATTERN_REQUEST_CODE);
    }

    @Override
    public void onTextModeDone(DoodleTextStyleModel model, String text) {
        brushDrawingView.setDoodleStyle(model, text);
    }

    @Override
    public void onTextSelect(int size, int paintColor, int bgColor, int strokeColor, Typeface typeface) {
        // draw mode 6: text
        if (brushDrawingView.getBrushDrawingMode() != 6) {
            brushDrawingView.setDrawMode(6);
        }
        brushDrawingView.setBrushDrawingMode(true);
        brushDrawingView.setBrushSize(size);
        brushDrawingView.setTxtPaintColor(paintColor);
        brushDrawingView.setTxtBGColor(bgColor);
        brushDrawingView.setTxtStrokeColor(strokeColor);
        if (typeface != null) {
            brushDrawingView.setTxtPaintTypeFace(typeface);
        }
    }

    /**
     * Main tool bar clicks. Each branch opens one tool and usually hides the save bar and the tool
     * bar.
     */
    @Override
    public void onToolSelected(int position, ToolType type) {
        // A tool change may reload the banner, at most once per ten seconds.
        refreshBanner();

        // Cases are ToolType ordinals
        switch (type.ordinal()) {
            // Reordering or inserting ToolType constants changes which branch a tool reaches. Case
            // 17 opens the border panel, 3 filters, 7 adjust and 8 glitch.
            case 17:
                slideUpSaveView();
                setBottomToolBarVisible(false);
                showBorderTool();
                break;
            case 3:
                slideUpSaveView();
                setBottomToolBarVisible(false);
                visibleFilter();
                break;
            case 7:
                slideUpSaveView();
                setBottomToolBarVisible(false);
                visibleAdjust();
                break;
            case 8:
                slideUpSaveView();
                setBottomToolBarVisible(false);
                visibleGlitch();
                break;
            // Case 2 asks for a new normal text, with id and position -1.
            case 2:
                slideUpSaveView();
                stickerView.setLocked(false);
                showTextEditDialog(ToolType.IS_NORMAL_STICKER, -1, -1);
                break;
            // Case 5 opens the sticker panel. The sticker pages load one second later if they are
            // not loaded yet.
            case 5:
                slideUpSaveView();
                Constants.is_Sticker_Click = true;
                setBottomToolBarVisible(false);
                stickerView.setLocked(false);
                stickerFragment.wrapStickerList.setVisibility(View.VISIBLE);
                utils.showLayoutWithAnimation(colorLayout);
                if (stickerFragment.stickerViewPager.getAdapter() == null) {
                    new Handler(Looper.getMainLooper()).postDelayed(this::fetchStickerData, 1000);
                }
                break;
            // Case 14 opens the watermark panel; case 16 opens the layout panel with its premium
            // overlay.
            case 14:
                slideUpSaveView();
                setBottomToolBarVisible(false);
                utils.showLayoutWithAnimation(extraLayout);
                break;
            case 16:
                slideUpSaveView();
                setBottomToolBarVisible(false);
                utils.showLayoutWithAnimation(layoutPanel);
                if (freestyleView != null && freestyleView.isCurrentLayoutPremium()) {
                    if (layoutFragment != null) {
                        utils.showLayoutWithAnimation(layoutFragment.rlPremium);
                    }
                } else {
                    if (layoutFragment != null)
                        utils.hideLayoutWithAnimation(layoutFragment.rlPremium);
                }
                break;
            // Case 18 opens the ratio panel and defaults the saved ratio to entry 5.
            case 18:
                if (ratioModel == null && ratioSetFragment != null)
                    ratioModel = ratioSetFragment.ratiolist.get(5);
                slideUpSaveView();
                setBottomToolBarVisible(false);
                utils.showLayoutWithAnimation(ratioBottomLayout);
                break;
            // Case 1 enters doodle mode. Items and stickers are locked, the brush controls are
            // shown, and the current path count is recorded for exitDoodleMode.
            case 1:
                slideUpSaveView();
                setBottomToolBarVisible(false);
                freestyleView.setLocked(true);
                utils.showLayoutWithAnimation(bottomOptionsLayout);
                brushSaveControl.setVisibility(View.VISIBLE);
                saveView.setVisibility(View.GONE);
                brushDrawingView.checkUndoRedoState();
                brushDrawingView.setBrushDrawingMode(true);
                brushPathCount = brushDrawingView.getSizeOfPaths();
                doodleFragment.doodleTab.selectTab(doodleFragment.doodleTab.getTabAt(0));
                // Brush list selection 0 draws lines (mode 1), 1 draws dashes (mode 5), and any
                // other draws neon (mode 2).
                if (doodleFragment.brushAdapter.currentSelectItem == 0) {
                    brushDrawingView.setDrawMode(1);
                } else if (doodleFragment.brushAdapter.currentSelectItem == 1) {
                    brushDrawingView.setDrawMode(5);
                } else {
                    brushDrawingView.setDrawMode(2);
                }
                brushDrawingView.setBrushColor(doodleFragment.colorBrushAdapter.getSelectedColor());
                stickerView.setLocked(true);
                break;
            // Case 32 opens the background panel on colours, refreshes the blur sources from the
            // items, and loads the patterns if needed.
            case 32:
                slideUpSaveView();
                Constants.is_Pattern_Click = true;
                setBottomToolBarVisible(false);
                colorPatternBlurFragment.visibleTool(Color_Pattern_Blur_Fragment.TOOLS.COLOR);
                utils.showLayoutWithAnimation(bgBottomLayout);
                if (colorPatternBlurFragment.cpb_blur_bg_adapter != null)
                    colorPatternBlurFragment.cpb_blur_bg_adapter.updateList(freestyleView.getSquareList());
                if (colorPatternBlurFragment.vpPatternLoad.getAdapter() == null) {
                    colorPatternBlurFragment.fetchData();
                }
                break;
            // Case 41 adds a photo while there are fewer than 9 items. At 9 items, a limit message
            // shows instead.
            case 41:
                if (freestyleView.stickers.size() < 9) {
                    chooseImage(2);
                    break;
                }
                Toast.makeText(this, getString(R.string.strMaxLimitFreeStyle), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onWaterMarkDone() {
        onBackPressed();
    }

    /**
     * Reloads the banner on tool changes for online users without a subscription, when the remote
     * switch is on. It waits ten seconds after the last load: with a load at 0 s, a tool change at
     * 4 s skips and one at 12 s reloads.
     */
    public void refreshBanner() {
        if (Utils.checkInternet(this) && !IAPPrfs.isUserSubscribed(this)) {
            if (MyRemoteConfig.getInstance().isIs_refresh_banner_photo_editor()) {
                long now = System.currentTimeMillis();
                if (now - lastAdLoadTimeMillis >= 10_000) {
                    if (bannerAdView != null && adRequest != null) {
                        bannerAdView.loadAd(adRequest);
                        Log.d("BannerAd", "Refresh Ad");
                    }
                } else {
                    Log.d("BannerAd", "Refresh skip");
                }
            }
        }
    }


    @Override
    public void right() {
        textSticker.getAddTextProperties().setTextAlign(View.TEXT_ALIGNMENT_TEXT_END);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        updateNameStickerFont(null);
    }


    /**
     * The item's matrix is rotated by the difference between the new absolute angle and the
     * stored total, around the item's centre. For example, a total of 30 and an angle of 45
     * pre-rotates by 15. totalRotationAngle must stay in step with the matrix, or later calls rotate by the
     * wrong delta.
     */
    public void setAngle(FreeItem freeItem, float angle) {
        float deltaAngle = angle - freeItem.totalRotationAngle;
        freeItem.getMatrix().preRotate(deltaAngle, ((float) freeItem.getWidth()) / 2.0f, ((float) freeItem.getHeight()) / 2.0f);
        freeItem.totalRotationAngle = angle;
    }


    /**
     * Shadow colour: a colour of 0 turns the shadow off. Opacity, blur, angle and distance are
     * read from their sliders, so they are kept.
     */
    @Override
    public void shadowColor(int color_code, int index) {
        textSticker.getAddTextProperties().setShadow(color_code != 0);
        textSticker.getAddTextProperties().setColorShadow(color_code);
        textSticker.getAddTextProperties().setShadowAlpha(textStickerFragment.binding.seekbarShadowOpacity.getProgress());
        textSticker.getAddTextProperties().setRadius(textStickerFragment.binding.seekbarBlur.getProgress());
        textSticker.getAddTextProperties().setAngleDegree(textStickerFragment.binding.seekbarAngle.getProgress());
        textSticker.getAddTextProperties().setShadowDistance(textStickerFragment.binding.seekbarDistance.getProgress());
        textSticker.getAddTextProperties().setTextShadowIndex(index);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        updateNameStickerFont(null);
    }

    @Override
    public void shadowOpacity(int opacity) {
        textSticker.getAddTextProperties().setShadow(true);
        textSticker.getAddTextProperties().setShadowAlpha(opacity);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        updateNameStickerFont(null);
    }

    /**
     * Shows or hides loadingDialog on the UI thread, and does nothing if the dialog is missing or
     * the activity is finishing. While it shows, the window ignores touches.
     */
    public void showLoading(final boolean shouldShow) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog == null || isFinishing()) {
                    return;
                }
                if (shouldShow) {
                    if (!loadingDialog.isShowing()) {
                        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        loadingDialog.show();
                    }
                } else if (loadingDialog.isShowing()) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    loadingDialog.dismiss();
                }
            }
        });
    }

    public void slideDownSaveView() {
        saveView.setVisibility(View.VISIBLE);
    }

    @Override
    public void spacing(int spacing) {
        textSticker.getAddTextProperties().setTextSpacing(spacing);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        updateNameStickerFont(null);
    }

    /**
     * Size slider for text. It is ignored when no text sticker is set.
     */
    @Override
    public void stickerSize(int progress) {
        if (textSticker != null) {
            textSticker.getAddTextProperties().setTextSize(progress);
            textSticker.refreshTextSticker(textSticker.getAddTextProperties());
            updateNameStickerFont(null);
        }
    }

    /**
     * A stroke width of 0 turns the border off.
     */
    @Override
    public void strokeWidth(int progress) {
        textSticker.getAddTextProperties().setShowBorder(progress != 0);
        textSticker.getAddTextProperties().setBorderSize(progress);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        updateNameStickerFont(null);
    }

    /**
     * Applies a full preset style, then redraws the sticker layer.
     */
    @Override
    public void style(AddTextProperties addTextProperties, int position) {
        textSticker.refreshTextSticker(addTextProperties);
        stickerView.invalidate();
        updateNameStickerFont(null);

    }

    public void slideUpSaveView() {
        saveView.setVisibility(View.GONE);
    }

    /**
     * Solid text colour. It clears the gradient, the highlight and per-letter colours, and takes
     * the opacity from its slider.
     */
    @Override
    public void textColor(int textColor, final int colorPosition) {
        textSticker.getAddTextProperties().setTextGradient(false);
        textSticker.setHighlight(false);
        textSticker.getAddTextProperties().setHasPerLetterColors(false);
        textSticker.getAddTextProperties().setTextColorIndex(colorPosition);
        textSticker.getAddTextProperties().setGradientColors(null, 0);
        textSticker.getAddTextProperties().setTextAlpha(textStickerFragment.binding.seekbarOpacity.getProgress());
        textSticker.getAddTextProperties().setTextColor(textColor);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        updateNameStickerFont(null);
    }

    @Override
    public void textDone() {
        onBackPressed();
    }

    /**
     * Text gradient at 90 degrees. Null colours turn it off.
     */
    @Override
    public void textGradientColor(int[] colors, int colorPosition) {
        textSticker.getAddTextProperties().setTextGradient(colors != null);
        textSticker.setHighlight(false);
        textSticker.getAddTextProperties().setHasPerLetterColors(false);
        textSticker.getAddTextProperties().setGradientColors(colors == null ? null : colors, 90);
        textSticker.getAddTextProperties().setTextColorIndex(colorPosition);
        textSticker.getAddTextProperties().setTextAlpha(textStickerFragment.binding.seekbarOpacity.getProgress());
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        updateNameStickerFont(null);
    }

    @Override
    public void textOpacity(int opacity) {
        textSticker.setHighlight(false);
        textSticker.getAddTextProperties().setTextAlpha(opacity);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        updateNameStickerFont(null);
    }

    @Override
    public void underLine(boolean isUnderLine) {
        textSticker.getAddTextProperties().setUnderLine(isUnderLine);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        updateNameStickerFont(null);
    }

    @Override
    public void upperCase(boolean isCaps) {
        textSticker.getAddTextProperties().setUpperCase(isCaps);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        updateNameStickerFont(null);
    }

    /**
     * Opens the glitch panel with the stored position, range and progress of the selected item or
     * of the shared model.
     */
    public void visibleGlitch() {

        GlitchModel glitchModel = handlingImage != null ? handlingImage.freeStyleOperationalModel.getGlitchModel() : operationalModel.getGlitchModel();

        if (glitchModel.getGlitchPosition() == 0) {
            glitchFragment.glitchSeekBarLayout.setVisibility(View.GONE);
        } else {
            if (glitchModel.getGlitchPosition() < 4) {
                glitchFragment.glitchSeekbar1.setMinProgress(-50);
                glitchFragment.glitchSeekbar1.setMaxProgress(50);
            } else {
                glitchFragment.glitchSeekbar1.setMinProgress(0);
                glitchFragment.glitchSeekbar1.setMaxProgress(100);
            }
            glitchFragment.glitchSeekBarLayout.setVisibility(View.VISIBLE);
        }

        if (glitchFragment.glitchAdapter != null) {
            glitchFragment.glitchAdapter.changeSelection(glitchModel.getGlitchPosition());
        }
        glitchFragment.glitchSeekbar1.setProgress(glitchModel.getGlitchProgress());
        utils.showLayoutWithAnimation(glitchBottomLayout);
    }

    /**
     * Saves the canvas as an image file and opens the share screen. onPreExecute clears selections
     * and picks the folder and format, doInBackground renders and writes, and onPostExecute
     * reports the result.
     */
    class SaveFreeStyleAsFile extends AsyncTask<Bitmap, String, String> {
        /**
         * Set in onPreExecute from the photoformate preference.
         */
        boolean isPng;
        File saveDirectory;
        View targetView;
        String fileNamePrefix;

        public SaveFreeStyleAsFile(View targetView, String namePrefix) {

            this.targetView = targetView;
            this.fileNamePrefix = namePrefix;
        }

        @Override
        protected String doInBackground(Bitmap... bitmaps) {
            String savedPath = null;
            try {
                // The folder is used if it exists or can be created. Otherwise nothing is written
                // and null is returned.
                if (saveDirectory.exists() || saveDirectory.mkdirs()) {
                    // Renders the target view at the ratio model's resolution, so the output size
                    // follows the chosen ratio, not the screen.
                    Bitmap bitmap = utils.creatViewToBitmap(targetView, ratioModel.getWidthResolution(), ratioModel.getHeightResolution());
                    // The name is the prefix, an underscore, a timestamp to the second in
                    // yyyyMMdd_HHmmss form, then .png or .jpg.
                    String format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                    String fileName = isPng ? fileNamePrefix + "_" + format + ".png" : fileNamePrefix + "_" + format + ".jpg";
                    File file = new File(saveDirectory, fileName);

                    if (bitmap != null) {
                        // A path is returned only when the write succeeds, after the gallery has
                        // been told about the file.
                        if (utils.saveImageToGallery(file, bitmap, isPng)) {
                            utils.notifySystemGallery(FreeStyleActivity.this, file);
                            savedPath = file.getAbsolutePath();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                savedPath = null;
            }
            return savedPath;
        }

        /**
         * Null shows an error toast. A path opens ShareActivity with that path and From set to
         * FreeStyle.
         */
        @Override
        protected void onPostExecute(String savedPath) {
            showLoading(false);

            if (savedPath == null) {
                Toast.makeText(getApplicationContext(), getString(R.string.strSomethingWentWrong), Toast.LENGTH_LONG).show();
            } else {
                Intent intent = new Intent(FreeStyleActivity.this, ShareActivity.class);
                intent.putExtra(Constants.INT_STORE_PATH, savedPath);
                intent.putExtra("From", "FreeStyle");
                startActivity(intent);
            }
        }

        @Override
        protected void onPreExecute() {
            showLoading(true);
            // Without a chosen ratio, entry 5 of the ratio list sets the output size.
            if (ratioModel == null)
                ratioModel = ratioSetFragment.ratiolist.get(5);

            // onPreExecute runs on the UI thread, so runOnUiThread runs this at once. All
            // selections and panels are cleared before the render starts.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    freestyleStickerListener.onFreeItemTouchOutside();
                    freestyleView.setHandlingSticker(null);
                    stickerView.setHandlingSticker(null);
                    resetSelection();
                    onStickerOperationListener.onStickerTouchOutside();
                }
            });

            // Android 10 and later save under DCIM; older versions save under the external storage
            // root. Both use the folder_name folder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                saveDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + File.separator + getResources().getString(R.string.folder_name));
            } else {
                saveDirectory = new File(Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.folder_name));
            }
            // Any value other than .jpg, ignoring case, saves as PNG.
            String PhotoFormate = PreferenceManager.getDefaultSharedPreferences(FreeStyleActivity.this).getString("photoformate", ".jpg");
            if (PhotoFormate.equalsIgnoreCase(".jpg")) {
                isPng = false;
            } else {
                isPng = true;
            }
        }
    }
    /**
     * Removes premium filters. Items and the shared model with a premium filter go to position 0,
     * are rendered again, and lose the premium flag. The flag stays set until onPostExecute, so
     * all three steps pick the same items.
     */
    class LoadResetFilterBitmap extends AsyncTask<Integer, List<Bitmap>, List<Bitmap>> {

        @Override
        protected void onPreExecute() {
            progressDialog.show();
            for (int i = 0; i < freestyleView.stickers.size(); i++) {

                    if (freestyleView.stickers.get(i).freeStyleOperationalModel.isPremium()) {
                        freestyleView.stickers.get(i).freeStyleOperationalModel.setFilterPosition(0);
                    }


            }
            if (operationalModel.isPremium()){
                operationalModel.setFilterPosition(0);
            }
        }

        /**
         * Renders only the premium items, in list order.
         */
        @Override
        protected List<Bitmap> doInBackground(Integer... integers) {
            try {
                List<Bitmap> bitmaps = new ArrayList<>();
                bitmaps.clear();
                for (int i = 0; i < freestyleView.stickers.size(); i++) {
                    if (freestyleView.stickers.get(i).freeStyleOperationalModel.isPremium())
                    {
                        bitmaps.add(utils.apply_Filter_Adjust_Glitch( FreeStyleActivity.this,freestyleView.stickers.get(i), gpuImage, filterAdjustFragment.filterSubCategoryAdapter.getFilterList(), null));
                    }
                }
                return bitmaps;
            } catch (Exception e) {
                e.printStackTrace();
                return new ArrayList<>();
            }
        }

        @Override
        protected void onPostExecute(List<Bitmap> bitmaps) {
            // Bitmaps are handed out front to back to the premium items, in the same order. With
            // no bitmaps, or after an error, no flag is cleared.
            if (bitmaps.size() != 0) {
                for (int i = 0; i < freestyleView.stickers.size(); i++) {
                    if (freestyleView.stickers.get(i).freeStyleOperationalModel.isPremium())
                    {
                        freestyleView.stickers.get(i).freeStyleOperationalModel.setPremium(false);
                        freestyleView.FilterAdjustApply(freestyleView.stickers.get(i), bitmaps.get(0));
                        bitmaps.remove(0);
                    }
                }
                freestyleView.invalidate();
                if (operationalModel.isPremium())
                {
                    operationalModel.setPremium(false);
                }

            }
            progressDialog.dismiss();
        }
    }

    /**
     * Same steps for premium glitches: position 0 and progress -20, a new render, then the flag is
     * cleared.
     */
    class LoadResetGlitchBitmap extends AsyncTask<Integer, List<Bitmap>, List<Bitmap>> {

        @Override
        protected void onPreExecute() {
            progressDialog.show();
            for (int i = 0; i < freestyleView.stickers.size(); i++) {

                if (freestyleView.stickers.get(i).freeStyleOperationalModel.isPremiumGlitch())
                    {
                        freestyleView.stickers.get(i).freeStyleOperationalModel.getGlitchModel().setGlitchPosition(0);
                        freestyleView.stickers.get(i).freeStyleOperationalModel.getGlitchModel().setGlitchProgress(-20);
                    }
                }

            if (operationalModel.isPremiumGlitch())
            {
                operationalModel.getGlitchModel().setGlitchPosition(0);
                operationalModel.getGlitchModel().setGlitchProgress(-20);
            }
        }

        @Override
        protected List<Bitmap> doInBackground(Integer... integers) {
            try {
                List<Bitmap> bitmaps = new ArrayList<>();
                bitmaps.clear();
                for (int i = 0; i < freestyleView.stickers.size(); i++) {
                    if (freestyleView.stickers.get(i).freeStyleOperationalModel.isPremiumGlitch())
                    {
                        bitmaps.add(utils.apply_Filter_Adjust_Glitch( FreeStyleActivity.this,freestyleView.stickers.get(i), gpuImage, filterAdjustFragment.filterSubCategoryAdapter.getFilterList(), null));


                    }

                }

                return bitmaps;
            } catch (Exception e) {
                e.printStackTrace();
                return new ArrayList<>();
            }
        }

        @Override
        protected void onPostExecute(List<Bitmap> bitmaps) {
            if (bitmaps.size() != 0) {

                for (int i = 0; i < freestyleView.stickers.size(); i++) {
                    if (freestyleView.stickers.get(i).freeStyleOperationalModel.isPremiumGlitch())
                    {
                        freestyleView.stickers.get(i).freeStyleOperationalModel.setPremiumGlitch(false);
                        freestyleView.FilterAdjustApply(freestyleView.stickers.get(i), bitmaps.get(0));
                        bitmaps.remove(0);

                    }
                }
                freestyleView.invalidate();
                if (operationalModel.isPremiumGlitch())
                {
                    operationalModel.setPremiumGlitch(false);
                }

            }
            progressDialog.dismiss();
        }
    }

    /**
     * Renders again after adjust changes, either the selected item or every item in order.
     * Afterwards the adapter shows the stored values again.
     */
    class LoadBitmapWithAdjust extends AsyncTask<Integer, List<Bitmap>, List<Bitmap>> {

        Context context;

        public LoadBitmapWithAdjust(Context mContext) {
            this.context = mContext;
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        /**
         * Runs on the AsyncTask worker. Any error gives an empty list, and nothing is applied.
         */
        @Override
        protected List<Bitmap> doInBackground(Integer... integers) {
            try {
                List<Bitmap> bitmaps = new ArrayList<>();
                bitmaps.clear();
                if (handlingImage != null) {
                    bitmaps.add(utils.apply_Filter_Adjust_Glitch(context, handlingImage, gpuImage, filterAdjustFragment.filterSubCategoryAdapter.getFilterList(), null));
                } else {
                    for (FreeItem item : freestyleView.stickers) {
                        bitmaps.add(utils.apply_Filter_Adjust_Glitch(context, item, gpuImage, filterAdjustFragment.filterSubCategoryAdapter.getFilterList(), null));
                    }
                }
                return bitmaps;
            } catch (Exception e) {
                e.printStackTrace();
                return new ArrayList<>();
            }
        }

        /**
         * Without a selection, bitmap i goes to item i, matching the order of doInBackground.
         */
        @Override
        protected void onPostExecute(List<Bitmap> bitmaps) {
            if (bitmaps.size() != 0) {
                if (handlingImage != null) {
                    freestyleView.FilterAdjustApply(handlingImage, bitmaps.get(0));
                } else {
                    for (int i = 0; i < bitmaps.size(); i++) {
                        freestyleView.FilterAdjustApply(freestyleView.stickers.get(i), bitmaps.get(i));
                    }
                }
                freestyleView.invalidate();
            }
            if (handlingImage != null) {
                filterAdjustFragment.adjustAdapter.changeValueList(handlingImage.freeStyleOperationalModel.getAdjustModel().getAdjustDataList());
            } else {
                filterAdjustFragment.adjustAdapter.changeValueList(operationalModel.getAdjustModel().getAdjustDataList());
            }
            progressDialog.dismiss();
        }
    }

    /**
     * Applies a filter position and strength. onPreExecute writes them, with the premium flag, to
     * the selected item or to every item and the shared model, then the affected items are
     * rendered again. AsyncTask.execute runs these tasks one at a time in start order.
     */
    class LoadBitmapWithFilter extends AsyncTask<Integer, List<Bitmap>, List<Bitmap>> {
        Context context;
        Integer filterProgress;
        Integer filterPosition;

        public LoadBitmapWithFilter(Context mContext, Integer filterPosition, Integer progress) {
            this.filterPosition = filterPosition;
            this.filterProgress = progress;
            this.context = mContext;
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
            if (handlingImage != null) {
                handlingImage.freeStyleOperationalModel.setFilterPosition(filterPosition);
                handlingImage.freeStyleOperationalModel.setFilterProgress(filterProgress);
                // Positions in premiumFilterPositions mark the model premium. That flag shows the
                // premium overlay and lets LoadResetFilterBitmap remove the filter when the panel
                // is left.
                if (filterAdjustFragment.premiumFilterPositions.contains(filterPosition)) {
                    handlingImage.freeStyleOperationalModel.setPremium(true);
                } else {
                    handlingImage.freeStyleOperationalModel.setPremium(false);
                }
            } else {
                for (FreeItem item : freestyleView.stickers) {
                    item.freeStyleOperationalModel.setFilterPosition(filterPosition);
                    item.freeStyleOperationalModel.setFilterProgress(filterProgress);
                    if (filterAdjustFragment.premiumFilterPositions.contains(filterPosition)) {
                        item.freeStyleOperationalModel.setPremium(true);
                    } else {
                        item.freeStyleOperationalModel.setPremium(false);
                    }
                }
                operationalModel.setFilterPosition(filterPosition);
                operationalModel.setFilterProgress(filterProgress);
                if (filterAdjustFragment.premiumFilterPositions.contains(filterPosition)) {
                    operationalModel.setPremium(true);
                } else {
                    operationalModel.setPremium(false);
                }
            }


        }

        @Override
        protected List<Bitmap> doInBackground(Integer... integers) {
            try {
                List<Bitmap> bitmaps = new ArrayList<>();
                bitmaps.clear();
                if (handlingImage != null) {
                    bitmaps.add(utils.apply_Filter_Adjust_Glitch(context, handlingImage, gpuImage, filterAdjustFragment.filterSubCategoryAdapter.getFilterList(), null));
                } else {
                    for (FreeItem item : freestyleView.stickers) {
                        bitmaps.add(utils.apply_Filter_Adjust_Glitch(context, item, gpuImage, filterAdjustFragment.filterSubCategoryAdapter.getFilterList(), null));
                    }
                }
                return bitmaps;

            } catch (Exception e) {
                e.printStackTrace();
                return new ArrayList<>();
            }
        }

        @Override
        protected void onPostExecute(List<Bitmap> bitmaps) {
            if (bitmaps.size() != 0) {
                if (handlingImage != null) {
                    freestyleView.FilterAdjustApply(handlingImage, bitmaps.get(0));
                } else {
                    for (int i = 0; i < bitmaps.size(); i++) {
                        freestyleView.FilterAdjustApply(freestyleView.stickers.get(i), bitmaps.get(i));
                    }
                }
                freestyleView.invalidate();

            }
            progressDialog.dismiss();

        }
    }


    /**
     * Applies a glitch position and progress the same way as the filter task, and marks premium
     * glitch positions.
     */
    class LoadBitmapWithGlitch extends AsyncTask<Integer, List<Bitmap>, List<Bitmap>> {
        Context context;
        int glitchProgress;
        int glitchPosition;

        public LoadBitmapWithGlitch(Context mContext, int glitchProgress, int glitchPosition) {
            this.context = mContext;
            this.glitchProgress = glitchProgress;
            this.glitchPosition = glitchPosition;
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
            // position 0 means no glitch, which uses the default progress
            if (glitchPosition == 0) {
                glitchProgress = -20;
            }
            if (handlingImage != null) {
                handlingImage.freeStyleOperationalModel.getGlitchModel().setGlitchProgress(glitchProgress);
                handlingImage.freeStyleOperationalModel.getGlitchModel().setGlitchPosition(glitchPosition);
                if (glitchFragment.premiumPositionList.contains(glitchPosition))
                {
                    handlingImage.freeStyleOperationalModel.setPremiumGlitch(true);
                }else
                {
                    handlingImage.freeStyleOperationalModel.setPremiumGlitch(false);
                }

            } else {
                // Without a selection, every item gets the settings through applyGlitchSettings,
                // and the shared model gets them next.
                IntStream.range(0, freestyleView.stickers.size()).mapToObj(i -> getStickerAt(i)).forEach(item -> applyGlitchSettings(item));
                operationalModel.getGlitchModel().setGlitchProgress(glitchProgress);
                operationalModel.getGlitchModel().setGlitchPosition(glitchPosition);
                if (glitchFragment.premiumPositionList.contains(glitchPosition))
                {
                    operationalModel.setPremiumGlitch(true);
                }else
                {
                    operationalModel.setPremiumGlitch(false);
                }
            }


        }

        /**
         * Same lookup as the activity's getStickerAt, kept inside this task.
         */
        private FreeItem getStickerAt(int index) {
            return freestyleView.stickers.get(index);
        }

        private void applyGlitchSettings(FreeItem item) {
            item.freeStyleOperationalModel.getGlitchModel().setGlitchProgress(glitchProgress);
            item.freeStyleOperationalModel.getGlitchModel().setGlitchPosition(glitchPosition);
            if (glitchFragment.premiumPositionList.contains(glitchPosition))
            {
                item.freeStyleOperationalModel.setPremiumGlitch(true);
            }else
            {
                item.freeStyleOperationalModel.setPremiumGlitch(false);
            }

        }

        @Override
        protected List<Bitmap> doInBackground(Integer... integers) {
            try {
                List<Bitmap> bitmaps = new ArrayList<>();
                bitmaps.clear();
                if (handlingImage != null) {
                    bitmaps.add(utils.apply_Filter_Adjust_Glitch(context, handlingImage, gpuImage, filterAdjustFragment.filterSubCategoryAdapter.getFilterList(), null));
                } else {
                    for (FreeItem item : freestyleView.stickers) {
                        bitmaps.add(utils.apply_Filter_Adjust_Glitch(context, item, gpuImage, filterAdjustFragment.filterSubCategoryAdapter.getFilterList(), null));
                    }
                }
                return bitmaps;

            } catch (Exception e) {
                e.printStackTrace();
                return new ArrayList<>();
            }


        }

        @Override
        protected void onPostExecute(List<Bitmap> bitmaps) {
            if (bitmaps.size() != 0) {
                if (handlingImage != null) {
                    freestyleView.FilterAdjustApply(handlingImage, bitmaps.get(0));
                } else {
                    for (int i = 0; i < bitmaps.size(); i++) {
                        freestyleView.FilterAdjustApply(freestyleView.stickers.get(i), bitmaps.get(i));
                    }
                }
                freestyleView.invalidate();

            }
            progressDialog.dismiss();


        }
    }
}
