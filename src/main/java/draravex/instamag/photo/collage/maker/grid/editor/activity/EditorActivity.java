/*
 * Runs a single-photo editor: the first path in the launching intent's "KEY_DATA_RESULT" list is
 * compressed into a bitmap in the background, shown in the main image view, and shown blurred in
 * the view behind it. Three bitmaps are shared across the tools. originalBitmap is the source for
 * splash, blur and cutout. editBitmap is what filter, adjust and glitch settings from
 * operationalModel are rendered onto by updatePreview. blurBitmap feeds the blurred backdrop.
 * Picking a tool in the bottom recycler calls onToolSelected, which records toolType, hides the
 * toolbar and opens that tool's fragment panel; onBackPressed switches on the same toolType to
 * close it, and each fragment calls back into this activity through the listener interfaces it
 * implements. Text, sticker and watermark stickers live on stickerView; name-watermark text is
 * also written as JSON through waterMarkDao. Saving renders mainLayout at the chosen ratio's
 * resolution into a DCIM-style folder and then opens ShareActivity.
 */
package draravex.instamag.photo.collage.maker.grid.editor.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import dmax.dialog.SpotsDialog;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.activity.BaseActivity;
import draravex.instamag.photo.collage.maker.grid.activity.HelpActivity;
import draravex.instamag.photo.collage.maker.grid.activity.MainActivity;
import draravex.instamag.photo.collage.maker.grid.activity.ShareActivity;
import draravex.instamag.photo.collage.maker.grid.adapter.EditingToolsAdapter;
import draravex.instamag.photo.collage.maker.grid.ads.GoogleMobileAdsConsentManager;
import draravex.instamag.photo.collage.maker.grid.aicut.Views.TouchImageView;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.DrawableSticker;
import draravex.instamag.photo.collage.maker.grid.collage.sticker.SplashSticker;
import draravex.instamag.photo.collage.maker.grid.collage.sticker.Sticker;
import draravex.instamag.photo.collage.maker.grid.collage.sticker.StickerView;
import draravex.instamag.photo.collage.maker.grid.collage.sticker.TextSticker;
import draravex.instamag.photo.collage.maker.grid.customseekbar.OnSeekBarChangeListener;
import draravex.instamag.photo.collage.maker.grid.customseekbar.SeekBar;
import draravex.instamag.photo.collage.maker.grid.editor.EditorEnum$BLUR;
import draravex.instamag.photo.collage.maker.grid.editor.EditorEnum$CurrentEditView;
import draravex.instamag.photo.collage.maker.grid.editor.EditorEnum$SPLASH;
import draravex.instamag.photo.collage.maker.grid.editor.adapter.SplashAdapter;
import draravex.instamag.photo.collage.maker.grid.editor.model.EditorOperationalModel;
import draravex.instamag.photo.collage.maker.grid.editor.view.SplashView;
import draravex.instamag.photo.collage.maker.grid.fragment.Color_Pattern_Blur_Fragment;
import draravex.instamag.photo.collage.maker.grid.fragment.CropDialogFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.CutoutDialogFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.DoodleFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.FilterAdjustFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.GlitchFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.MosaicFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.Ratio_Border_Fragment;
import draravex.instamag.photo.collage.maker.grid.fragment.StickerFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.TextEditDialogFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.TextStickerFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.WaterMarkFragment;
import draravex.instamag.photo.collage.maker.grid.iap.IAPPrfs;
import draravex.instamag.photo.collage.maker.grid.listener.BrushViewChangeListener;
import draravex.instamag.photo.collage.maker.grid.model.AddTextProperties;
import draravex.instamag.photo.collage.maker.grid.model.AdjustModel;
import draravex.instamag.photo.collage.maker.grid.model.DoodleTextStyleModel;
import draravex.instamag.photo.collage.maker.grid.model.GlitchModel;
import draravex.instamag.photo.collage.maker.grid.model.RatioModel;
import draravex.instamag.photo.collage.maker.grid.model.SquareView;
import draravex.instamag.photo.collage.maker.grid.model.SubPattern;
import draravex.instamag.photo.collage.maker.grid.model.ToolType;
import draravex.instamag.photo.collage.maker.grid.model.WaterMark;
import draravex.instamag.photo.collage.maker.grid.room.StoreDatabase;
import draravex.instamag.photo.collage.maker.grid.room.WaterMarkDao;
import draravex.instamag.photo.collage.maker.grid.shop.activity.CategoryShopActivity;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;
import draravex.instamag.photo.collage.maker.grid.utils.MyRemoteConfig;
import draravex.instamag.photo.collage.maker.grid.utils.SystemUtil;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;
import draravex.instamag.photo.collage.maker.grid.view.BrushDrawingView;
import draravex.instamag.photo.collage.maker.grid.view.DrawBitmapModel;
import draravex.instamag.photo.collage.maker.grid.view.ElegantNumberButton;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * Implements every callback interface of the editor's fragments and adapters, so each panel
 * reports user choices back here and this activity alone changes the shared bitmaps,
 * operationalModel and stickerView.
 */
public class EditorActivity extends BaseActivity implements CutoutDialogFragment.onCutoutDoneListener,
        Ratio_Border_Fragment.onRatioBorderOperationListener, TextStickerFragment.OnTextStickerOperationalListener,
        FilterAdjustFragment.FilterAdjustOperationListener, GlitchFragment.GlitchOperationListener,
        View.OnClickListener, EditingToolsAdapter.OnItemSelected, CropDialogFragment.OnCropPhoto,
        SplashAdapter.SplashChangeListener, StickerFragment.OnStickerOperationListener,
        SplashAdapter.BlurSplashChangeListener, DoodleFragment.onDoodleOperationListener,
        MosaicFragment.onMosaicOperationListener, Color_Pattern_Blur_Fragment.Color_Pattern_Blur_Operation_Listener, WaterMarkFragment.onWaterMarkClickListener {
    private TextView drawSplashText;
    private TextView shapeText;
    private TextView drawBlurText;
    private TextView shapeBlurText;
    private TextView saveText;
    private TextView operationText;
    private LinearLayout splashDrawLayout;
    private LinearLayout blurDrawLayout;
    private LinearLayout splashLayout;
    private LinearLayout blurLayout;
    /**
     * Hidden by slideUpSaveView while a tool panel is open and shown again by slideDownSaveView or
     * slideDownSaveControl when the panel closes.
     */
    private RelativeLayout toolBar;
    /**
     * Made visible only while the doodle tool is open, and hidden again by finishBrushEdit.
     */
    private RelativeLayout brushSaveControl;
    /**
     * Limited to 0..10 in setupBlurMode; each value change starts a LoadBlurBitmap that re-blurs
     * originalBitmap at the new radius.
     */
    private ElegantNumberButton blurNumber;
    /**
     * Splash brush size is progress + 25, so a progress of 0 gives a brush bitmap size of 25 and a
     * progress of 75 gives 100.
     */
    SeekBar splashSeekBar;
    SeekBar blurSeekBar;
    /**
     * Properties of the text currently being edited. Starts as the defaults set in bindViews, is
     * replaced when a text dialog finishes or a text sticker is clicked, and is read by
     * initTextview to style operationText.
     */
    private AddTextProperties textProperties;
    /**
     * Each text-dialog opening builds a new dialog and a new TextEditor listener. Only the latest
     * pair is kept here, so older listeners are reachable only through their dialogs.
     */
    private TextEditDialogFragment textEditDialog;
    private TextEditDialogFragment.TextEditor textEditor;
    /**
     * Splash shapes for the colour-splash tool; position 0 means no shape, and that hides
     * splashView in onSplashSelected.
     */
    private SplashAdapter splashAdapter;
    /**
     * Shape list for the blur tool, with the same rule that position 0 hides blurSplashView.
     */
    private SplashAdapter blurSplashAdapter;
    private EditingToolsAdapter toolsAdapter;
    private ImageView splashBackImage;
    private ImageView blurBackImage;
    /**
     * Background view behind the photo. It gets a blurred copy of the photo, a solid colour, a
     * resource image or a tiled pattern, depending on which background callback ran last.
     */
    private ImageView backImage;
    private ImageView backButton;
    /**
     * Draws a black-and-white copy of originalBitmap over the coloured splashBackImage, so the
     * masked areas show colour.
     */
    private SplashView splashView;
    /**
     * Draws a blurred copy of originalBitmap over the sharp blurBackImage.
     */
    private SplashView blurSplashView;
    /**
     * Doodle canvas that stays layered over the photo. Its path count is recorded when the doodle
     * tool opens so that cancelling can drop just the new strokes.
     */
    private BrushDrawingView brushView;
    private RecyclerView splashRecycler;
    private RecyclerView blurRecycler;
    private RecyclerView toolsRecycler;
    /**
     * Undo and redo buttons are dimmed to alpha 0.5 and made unclickable by onUndoRedoStateChanged
     * when their stack count is 0.
     */
    ImageView undoView;
    ImageView redoView;
    /**
     * Created in onCreate before bindViews so that showLoading(true) at the start of bindViews can
     * already display it.
     */
    Dialog waitDialog;
    /**
     * Shown for one second before an interstitial is displayed, then dismissed.
     */
    SpotsDialog adsDialog;
    /**
     * Image paths from the intent; element 0 is the photo that is decoded and passed to the cutout
     * tool. The list is raw, so elements are cast to String where used.
     */
    List dataList = new ArrayList<>();

    /**
     * Captured to a bitmap when saving. applyRatio changes its constraint dimension ratio to
     * reshape the canvas.
     */
    ConstraintLayout mainLayout;
    ConstraintLayout backUpLayout;
    /**
     * Each FrameLayout below hosts one tool fragment. Their visibility, not only toolType, is
     * checked by the sticker listener and onBackPressed to decide which panel is open.
     */
    FrameLayout brushLayout;
    FrameLayout glitchLayout;
    FrameLayout filterLayout;
    FrameLayout mosaicLayout;
    FrameLayout stickerLayout;
    FrameLayout addTextLayout;
    FrameLayout backgroundLayout;
    FrameLayout waterMarkLayout;
    FrameLayout ratioBorderLayout;

    /**
     * The sticker, text, watermark and colour/pattern/blur fragments are built in onCreate because
     * they need intent data or views bound there.
     */
    StickerFragment stickerFragment;
    TextStickerFragment textStickerFragment;
    WaterMarkFragment waterMarkFragment;
    Color_Pattern_Blur_Fragment colorPatternBlurFragment;
    /**
     * Tool whose panel is open, or NONE on the main tool list. It is set to null by onBackPressed
     * from NONE, CROP or BEAUTY, which marks that the next back press takes the exit path.
     */
    private ToolType toolType = ToolType.NONE;
    /**
     * Records which kind of splash, blur or mosaic edit was committed last; set by the save clicks
     * and onMosaicClose, read by LoadBlurBitmap.
     */
    private EditorEnum$CurrentEditView currentEditView = EditorEnum$CurrentEditView.ORIGINAL;
    /**
     * Splash sub-mode. Callers set it first and then call toggleSplashMode, which applies
     * whichever mode is stored.
     */
    private EditorEnum$SPLASH splashMode = EditorEnum$SPLASH.SPLASH_SHAPE;
    private EditorEnum$BLUR blurMode = EditorEnum$BLUR.BLUR_SHAPE;
    /**
     * Path counts snapshotted when splash, blur or doodle opens. Cancelling removes the strokes
     * drawn since then: with 2 paths at open and 5 now, the last 3 are removed.
     */
    private int splashPathCount = 0;
    private int blurPathCount = 0;
    private int brushPathCount = 0;
    /**
     * Shape index chosen in the open panel. It becomes Constants.lastSplashStickerPos or
     * lastBlurStickerPos only when the user saves, so cancelling keeps the earlier shape.
     */
    private int splashPosition = 0;
    private int blurPosition = 0;
    /**
     * Blur radius used for the blur tool, cast to int when blurring. It starts at 3, is replaced
     * by LoadBlurBitmap's constructor, and is reset to 3 by resetEditState.
     */
    private float blurRadius = 3.0F;
    /**
     * Set after a successful save; back presses then leave without the discard dialog.
     */
    boolean savedToShare = false;
    /**
     * Filter position and progress, adjust values, glitch values and premium flags for the photo.
     * Created in onCreate if null and passed whole to apply_Filter_Adjust_Glitch_For_Editor on
     * every render.
     */
    EditorOperationalModel operationalModel = null;
    /**
     * Main-looper handler used to post adapter refreshes.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    Utils utils = new Utils();
    /**
     * These fragments are built when the activity object is constructed, so they exist before
     * onCreate runs; mosaicFragment is attached in loadIntentData, the rest in onCreate.
     */
    FilterAdjustFragment filterAdjustFragment = new FilterAdjustFragment();
    GlitchFragment glitchFragment = new GlitchFragment();
    DoodleFragment doodleFragment = new DoodleFragment();
    MosaicFragment mosaicFragment = new MosaicFragment();
    Ratio_Border_Fragment ratioBorderFragment = new Ratio_Border_Fragment();

    /**
     * "Sticker" extra. When present the sticker fragment is built with it and the sticker tool
     * opens once the layout has been posted.
     */
    String stickerExtra = null;
    /**
     * "From" extra. When it equals "share" ignoring case, exits start MainActivity and finish the
     * whole task instead of only this activity.
     */
    String fromScreen = "";
    /**
     * Target of every text-style callback. Each callback edits this sticker's AddTextProperties,
     * redraws it with refreshTextSticker and then calls saveTextSticker.
     */
    public TextSticker textSticker;

    StickerView stickerView;
    /**
     * Each ad object stays null until its load callback succeeds and is set back to null once
     * shown or failed, which is how the load and show methods know whether an ad is ready.
     */
    public RewardedAd rewardedAd;
    /**
     * Written when a banner finishes loading; refreshBanner measures the time since then.
     */
    public long lastAdLoadTimeMillis = 0;
    /**
     * Loading flags are raised before a load request and cleared in both load callbacks;
     * loadInterstitialAd checks its flag so that requests do not overlap.
     */
    boolean rewardedInterstitialLoading;
    RewardedInterstitialAd rewardedInterstitialAd;
    boolean interstitialLoading;
    InterstitialAd interstitialAd;
    boolean rewardedLoading;
    boolean isEdited = false;
    /**
     * Kept after loadBannerAd so that refreshBanner can reload the same request and onPause or
     * onResume can pause and resume the banner.
     */
    AdView adView;
    AdRequest adRequest;
    StoreDatabase storeDatabase;
    WaterMarkDao waterMarkDao;
    /**
     * Kept so the rewarded-ad path can dismiss it before showing the ad.
     */
    Dialog waterMarkDialog;
    /**
     * Ratio used for the canvas shape and for the save resolution. It stays null until a ratio is
     * chosen; RATIO selection and saving fall back to ratiolist index 5.
     */
    RatioModel selectedRatio = null;

    /**
     * Starts as the same object as originalBitmap. Crop, cutout, mosaic and the splash or blur
     * saves replace it, and each render applies operationalModel to it.
     */
    Bitmap editBitmap;
    /**
     * Source of the blurred backdrop, redrawn with radius 20 when the blur background option is
     * selected.
     */
    Bitmap blurBitmap;
    /**
     * Unfiltered source photo. Only AsyncLoadData and onCutOutDone replace it, so splash, blur and
     * mosaic work always starts from it.
     */
    Bitmap originalBitmap;
    TouchImageView originalImageView;
    GPUImage gpuImage;
    /**
     * Text-sticker colours with null inserted at index 0. onBorderSeekBarMove treats id 0 as no
     * outline before reading the list.
     */
    List colorList = new ArrayList<>();

    /**
     * Routes touches on stickerView to the right panel. Normal stickers open the sticker or text
     * panel, while watermark stickers (any non-normal type) open the watermark panel.
     */
    StickerView.OnStickerOperationListener stickerOperationListener = new StickerView.OnStickerOperationListener() {
        @Override
        public void onStickerAdded(Sticker sticker) {

        }

        @Override
        public void onStickerTouchedDown(Sticker sticker) {

        }

        // Selects the clicked sticker and switches panels. A drawable sticker shows the sticker
        // panel, a text sticker shows the text panel, and a watermark shows the watermark panel.
        @Override
        public void onStickerClicked(Sticker sticker) {
            if (sticker.getStickerType().equals(ToolType.IS_NORMAL_STICKER)) {
                // An open watermark panel is closed first, so at most one panel shows.
                if (waterMarkLayout.getVisibility() == View.VISIBLE) {
                    onBackPressed();
                }
                stickerView.setHandlingSticker(sticker);
                if (sticker instanceof DrawableSticker) {
                    // Moving from a text sticker to an image sticker closes the text panel before
                    // the sticker panel opens.
                    if (toolType == ToolType.TEXT) {
                        utils.hideLayoutWithAnimation(addTextLayout);
                        toolType = ToolType.NONE;
                    }
                    // The sticker panel is opened only when it is not already open, so clicking a
                    // second image sticker just changes the selection.
                    if (toolType != ToolType.STICKER) {
                        slideUpSaveView();
                        toolsRecycler.setVisibility(View.GONE);
                        utils.showLayoutWithAnimation(stickerLayout);
                        // The sticker list is hidden so that the panel shows just the alpha slider
                        // and the add-new button for the selected sticker.
                        utils.hideLayoutWithAnimation(stickerFragment.wrapStickerList);
                        stickerFragment.addNewSticker.setVisibility(View.VISIBLE);
                        stickerFragment.llStickerAlpha.setVisibility(View.VISIBLE);
                        toolType = ToolType.STICKER;
                    }
                } else if (sticker instanceof TextSticker) {
                    // Moving from an image sticker to a text sticker closes the sticker panel
                    // before the text panel opens.
                    if (toolType == ToolType.STICKER) {
                        stickerFragment.llStickerAlpha.setVisibility(View.GONE);
                        stickerFragment.addNewSticker.setVisibility(View.GONE);
                        utils.hideLayoutWithAnimation(stickerLayout);
                        toolType = ToolType.NONE;
                    }
                    if (toolType != ToolType.TEXT) {
                        slideUpSaveView();
                        toolsRecycler.setVisibility(View.GONE);
                        utils.showLayoutWithAnimation(addTextLayout);
                        toolType = ToolType.TEXT;
                    }
                    // The clicked sticker's properties become the working textProperties, and the
                    // fragment is pointed at the sticker so its controls show that sticker's
                    // values.
                    textProperties = ((TextSticker) sticker).getAddTextProperties();
                    // getCurrentSticker returns the sticker just passed to setHandlingSticker
                    // above, so this is the clicked text sticker.
                    textSticker = (TextSticker) stickerView.getCurrentSticker();
                    textSticker.setStickerType(ToolType.IS_NORMAL_STICKER);
                    textStickerFragment.updateTextSticker(textSticker);
                    if (textStickerFragment != null) {
                        textStickerFragment.onChangeSticker(textSticker.getAddTextProperties());
                    }
                    // Copies the clicked sticker's style onto operationText, the preview view used
                    // by the text dialog.
                    initTextview();
                }

            } else {
                // Any open tool panel is closed before the watermark panel opens for a watermark
                // sticker.
                if (anyVisible(ratioBorderLayout,backgroundLayout,filterLayout,glitchLayout,brushLayout,stickerLayout,addTextLayout)) {
                    onBackPressed();
                }
                stickerView.setHandlingSticker(sticker);
                // Index -1 opens the watermark panel through the normal tool path, which also
                // refreshes the banner.
                onToolSelected(-1, ToolType.WATER_MARK);
                if (sticker instanceof TextSticker) {
                    // Only name watermarks are handed to the text fragment; social and logo
                    // watermarks are not styled there.
                    if (sticker.getStickerType().equals(ToolType.IS_NAME_STICKER)) {
                        textSticker = (TextSticker) sticker;
                        textStickerFragment.updateTextSticker(textSticker);
                    }
                }
            }
        }

        // Double tap edits text: normal text stickers reopen the full text dialog, a name
        // watermark opens the text panel, and a social watermark edits its label.
        @Override
        public void onStickerDoubleTapped(Sticker sticker) {
            if (sticker.getStickerType().equals(ToolType.IS_NORMAL_STICKER)) {
                // Double-tapping an image sticker does nothing, because only TextSticker is
                // handled in this branch.
                if (sticker instanceof TextSticker) {
                    if (toolType == ToolType.STICKER) {
                        toolType = ToolType.TEXT;
                        utils.hideLayoutWithAnimation(stickerLayout);
                        stickerFragment.addNewSticker.setVisibility(View.GONE);
                    }
                    // The sticker is hidden and deselected while the dialog edits its text through
                    // operationText.
                    sticker.setShow(false);
                    stickerView.setHandlingSticker(null);
                    textEditDialog = TextEditDialogFragment.show(EditorActivity.this, textSticker.getAddTextProperties(), operationText);
                    textEditor = new TextEditDialogFragment.TextEditor() {

                        @Override
                        public void onBackButton() {
                            // An empty preview text on back means the text was cleared, so the
                            // text panel is closed and the hidden sticker is removed.
                            if (operationText.getText().equals("")) {
                                toolType = ToolType.TEXT;
                                onBackPressed();
                                // The last handling sticker is the one hidden above.
                                stickerView.getStickers().remove(stickerView.getLastHandlingSticker());
                            } else {
                                // Otherwise the text panel returns to its first layout and the
                                // hidden sticker is shown again unchanged.
                                textStickerFragment.getVisibilityLayouts(1);
                                stickerView.showLastHandlingSticker();
                            }
                        }

                        @Override
                        public void onDone(AddTextProperties models) {
                            // The old sticker is removed and a new TextSticker is added in its
                            // place; refreshTextSticker then applies the edited properties to it.
                            textProperties = models;
                            stickerView.getStickers().remove(stickerView.getLastHandlingSticker());
                            textSticker = new TextSticker(EditorActivity.this, stickerView);
                            stickerView.addSticker(textSticker);

                            if (textStickerFragment != null) {
                                textStickerFragment.onChangeSticker(textSticker.getAddTextProperties());
                            }
                            toolType = ToolType.TEXT;

                            textSticker.refreshTextSticker(textProperties);
                            textStickerFragment.updateTextSticker(textSticker);
                            textStickerFragment.getVisibilityLayouts(1);
                        }
                    };

                    textEditDialog.setOnTextEditorListener(textEditor);
                }
            } else {
                // Watermark text stickers: a name watermark opens the text panel for styling, and
                // any other text watermark reopens the dialog to edit its label.
                if (sticker instanceof TextSticker) {
                    slideUpSaveView();
                    textSticker = (TextSticker) sticker;
                    if (textSticker.getStickerType().equals(ToolType.IS_NAME_STICKER)) {
                        // The watermark panel is hidden before the text panel appears so the two
                        // do not overlap.
                        if (waterMarkLayout.getVisibility() == View.VISIBLE) {
                            utils.hideLayoutWithAnimation(waterMarkLayout);
                        }
                        toolsRecycler.setVisibility(View.GONE);
                        utils.showLayoutWithAnimation(addTextLayout);
                        toolType = ToolType.TEXT;
                        if (sticker instanceof TextSticker) {
                            if (sticker.getStickerType().equals(ToolType.IS_NAME_STICKER)) {
                                textSticker = (TextSticker) sticker;
                                textStickerFragment.updateTextSticker(textSticker);
                            }
                        }
                    } else {
                        // Social watermark label edit. The label text is persisted, but sizes are
                        // reset to the fixed watermark dimensions below.
                        textEditDialog = TextEditDialogFragment.show(EditorActivity.this, textSticker.addTextProperties, operationText);
                        textEditor = new TextEditDialogFragment.TextEditor() {

                            @Override
                            public void onBackButton() {
                                slideDownSaveView();
                            }

                            @Override
                            public void onDone(AddTextProperties models) {
                                slideDownSaveView();
                                // A blank label leaves the sticker and the stored label unchanged.
                                if (models.getText().trim().isEmpty()) {
                                    return;
                                }
                                // Fixed watermark box of 58 by 16 sdp with 8 sdp text, aligned to
                                // the start, so edited labels keep the watermark's layout.
                                models.setTextWidth((int) getResources().getDimension(R.dimen._58sdp));
                                models.setTextHeight((int) getResources().getDimension(R.dimen._16sdp));
                                models.setTextSize((int) getResources().getDimension(R.dimen._8sdp));
                                models.setTextAlign(View.TEXT_ALIGNMENT_TEXT_START);

                                // Label stored in the "myPref" preferences under the sticker's own
                                // key, the "social_<position>" key set when the social watermark
                                // was created.
                                SharedPreferences sharedPref = getSharedPreferences("myPref", MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPref.edit();
                                editor.putString(textSticker.getShadPrefKey(), models.getText().toString());
                                editor.apply();

                                textSticker.refreshTextSticker(models);
                                textStickerFragment.updateTextSticker(textSticker);
                            }
                        };

                        textEditDialog.setOnTextEditorListener(textEditor);
                    }
                }
            }

        }

        // A tap outside all stickers closes whichever panel is open, checking the watermark panel
        // first, then the text panel, then toolType.
        @Override
        public void onStickerTouchOutside() {
            if (waterMarkLayout.getVisibility() == View.VISIBLE) {
                onBackPressed();
            } else if (addTextLayout.getVisibility() == View.VISIBLE) {
                backFromText();
            } else if (toolType == ToolType.TEXT) {
                backFromText();
            } else if (toolType == ToolType.STICKER) {
                backFromSticker();
            }
        }

        // Deleting an image sticker hides the alpha slider, and deleting text closes the text
        // panel. Deleting any watermark goes through removeWaterMark, which for unsubscribed users
        // asks for a rewarded ad instead of removing it at once.
        @Override
        public void onStickerDeleted(Sticker sticker) {
            if (sticker.getStickerType().equals(ToolType.IS_NORMAL_STICKER)) {
                if (sticker instanceof DrawableSticker) {
                    stickerFragment.llStickerAlpha.setVisibility(View.GONE);
                } else if (sticker instanceof TextSticker) {
                    if (toolType == ToolType.TEXT) {
                        backFromText();
                    }
                }
            } else {
                removeWaterMark();
            }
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

        @Override
        public void onTouchDownForBeauty(float touchX, float touchY) {
        }

        @Override
        public void onTouchDragForBeauty(float touchX, float touchY) {
        }

        @Override
        public void onTouchUpForBeauty(float touchX, float touchY) {
        }


    };

    /**
     * The same value is used for both shadow offsets, so an angle of 10 moves the shadow 10 right
     * and 10 down. Setting it also turns the shadow on.
     */
    @Override
    public void angle(int angle) {
        // The shadow-angle, distance, blur and opacity callbacks all turn the shadow on before
        // applying their value.
        textSticker.getAddTextProperties().setShadow(true);
        textSticker.getAddTextProperties().setDx(angle);
        textSticker.getAddTextProperties().setDy(angle);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        // saveTextSticker persists the change only when the sticker is a name watermark; for other
        // stickers the call does nothing.
        saveTextSticker(null);
    }

    @Override
    public void distance(int distance) {
        textSticker.getAddTextProperties().setShadow(true);
        textSticker.getAddTextProperties().setShadowDistance(distance);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        saveTextSticker(null);
    }

    @Override
    public void blur(int blur) {
        textSticker.getAddTextProperties().setShadow(true);
        textSticker.getAddTextProperties().setRadius(blur);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        saveTextSticker(null);
    }

    @Override
    public void lineSpacing(int lineSpacing) {
        textSticker.getAddTextProperties().setLineSpacingAddition(lineSpacing);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        saveTextSticker(null);
    }

    @Override
    public void spacing(int spacing) {
        textSticker.getAddTextProperties().setTextSpacing(spacing);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        saveTextSticker(null);
    }

    @Override
    public void shadowOpacity(int sOpacity) {
        textSticker.getAddTextProperties().setShadow(true);
        textSticker.getAddTextProperties().setShadowAlpha(sOpacity);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        saveTextSticker(null);
    }

    @Override
    public void textOpacity(int tOpacity) {
        // Changing opacity removes any highlight so that the alpha applies to the plain text
        // colour.
        textSticker.setHighlight(false);
        textSticker.getAddTextProperties().setTextAlpha(tOpacity);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        saveTextSticker(null);
    }

    @Override
    public void bgOpacity(int bgOpacity) {
        textSticker.getAddTextProperties().setBackgroundAlpha(bgOpacity);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        saveTextSticker(null);
    }

    /**
     * Type 0 turns off per-letter colours and clears the range. Any other type colours every
     * letter from 0 to the text length: for "Hello" the end index is 5, and the text gradient is
     * turned off.
     */
    @Override
    public void colorPalette(int type, List<Integer> colorList) {
        // The type 0 branch redraws the sticker without calling saveTextSticker.
        if (type == 0) {
            textSticker.getAddTextProperties().setHasPerLetterColors(false);
            textSticker.getAddTextProperties().setStartIndex(0);
            textSticker.getAddTextProperties().setEndIndex(0);
            textSticker.getAddTextProperties().setHighlightColorIndex(type);
            textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        } else {
            textSticker.getAddTextProperties().setHasPerLetterColors(true);
            textSticker.getAddTextProperties().setTextGradient(false);
            textSticker.getAddTextProperties().setStartIndex(0);
            textSticker.getAddTextProperties().setEndIndex(textSticker.getAddTextProperties().getText().length());
            textSticker.getAddTextProperties().setHighlightColorIndex(type);
            if (colorList == null) {
                textSticker.getAddTextProperties().setEachTextColorList(null);
            } else {
                textSticker.getAddTextProperties().setEachTextColorList(colorList);
            }
            textSticker.refreshTextSticker(textSticker.getAddTextProperties());
            saveTextSticker(null);
        }
    }

    @Override
    public void shadowColor(int sColor, int sColorId) {
        // A colour of 0 turns the shadow off. The other shadow values are read back from the
        // fragment's seek bars, so picking a colour keeps the current opacity, blur, angle and
        // distance.
        textSticker.getAddTextProperties().setShadow(sColor != 0);
        textSticker.getAddTextProperties().setColorShadow(sColor);
        textSticker.getAddTextProperties().setShadowAlpha(textStickerFragment.binding.seekbarShadowOpacity.getProgress());
        textSticker.getAddTextProperties().setRadius(textStickerFragment.binding.seekbarBlur.getProgress());
        textSticker.getAddTextProperties().setAngleDegree(textStickerFragment.binding.seekbarAngle.getProgress());
        textSticker.getAddTextProperties().setShadowDistance(textStickerFragment.binding.seekbarDistance.getProgress());
        textSticker.getAddTextProperties().setTextShadowIndex(sColorId);

        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        saveTextSticker(null);
    }

    /**
     * A solid background colour replaces any gradient or bubble background, so those settings are
     * cleared first. Opacity and corner radius come from the fragment's seek bars.
     */
    @Override
    public void bgColor(int bgColor, int bgColorId) {
        textSticker.getAddTextProperties().setBackgroundAlpha(textStickerFragment.binding.seekbarOpacityBg.getProgress());
        textSticker.getAddTextProperties().setBackgroundBorder(textStickerFragment.binding.seekbarCorner.getProgress());
        textSticker.getAddTextProperties().setSetBGGradient(false);
        textSticker.getAddTextProperties().setBubbleBackgroundEnabled(false);
        textSticker.getAddTextProperties().setBubbleImage(0);
        textSticker.getAddTextProperties().setBubbleMarginLeft(0);
        textSticker.getAddTextProperties().setBubbleMarginTop(0);
        textSticker.getAddTextProperties().setBubbleMarginRight(0);
        textSticker.getAddTextProperties().setBubbleMarginBottom(0);
        textSticker.getAddTextProperties().setGradientBackgroundColor(null, 0);

        textSticker.getAddTextProperties().setBackgroundColor(bgColor);
        textSticker.getAddTextProperties().setBackgroundColorIndex(bgColorId == -1 ? -1 : bgColorId);
        // Colour 0 hides the background box completely, not just its colour.
        if (bgColor != 0) {
            textSticker.getAddTextProperties().setShowBackground(true);
        } else {
            textSticker.getAddTextProperties().setShowBackground(false);
        }

        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        saveTextSticker(null);
    }

    /**
     * Index -1 hides the border. The stroke width is read from the fragment's seek bar so that the
     * border keeps its current thickness.
     */
    @Override
    public void borderColor(int color, int index) {
        textSticker.getAddTextProperties().setBorderGradient(false);
        textSticker.getAddTextProperties().setShowBorder(index != -1);
        textSticker.getAddTextProperties().setBorderColorIndex(index);
        textSticker.getAddTextProperties().setBorderSize(textStickerFragment.binding.seekbarStroke.getProgress());
        textSticker.getAddTextProperties().setColorBorder(color);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        saveTextSticker(null);
    }

    @Override
    public void noneCase(boolean isSelected) {
        textSticker.getAddTextProperties().setNoneCase(isSelected);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        saveTextSticker(null);
    }

    @Override
    public void lowerCase(boolean isSelected) {
        textSticker.getAddTextProperties().setLowerCase(isSelected);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        saveTextSticker(null);
    }

    @Override
    public void upperCase(boolean isSelected) {
        textSticker.getAddTextProperties().setUpperCase(isSelected);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        saveTextSticker(null);
    }

    @Override
    public void bothCase(boolean isSelected) {
        textSticker.getAddTextProperties().setBothCase(isSelected);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        saveTextSticker(null);
    }

    @Override
    public void underLine(boolean isSelected) {
        textSticker.getAddTextProperties().setUnderLine(isSelected);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        saveTextSticker(null);
    }

    @Override
    public void italic(boolean isSelected) {
        textSticker.getAddTextProperties().setItalic(isSelected);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        saveTextSticker(null);
    }

    @Override
    public void bold(boolean isSelected) {
        textSticker.getAddTextProperties().setBold(isSelected);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        saveTextSticker(null);
    }

    @Override
    public void centerLine(boolean isSelected) {
        textSticker.getAddTextProperties().setCenterLine(isSelected);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        saveTextSticker(null);
    }

    /**
     * A solid text colour clears the gradient, highlight and per-letter colours that would
     * otherwise override it; the alpha is taken from the opacity seek bar.
     */
    @Override
    public void textColor(int txtColor, int colorId) {
        textSticker.getAddTextProperties().setTextGradient(false);
        textSticker.setHighlight(false);
        textSticker.getAddTextProperties().setHasPerLetterColors(false);
        textSticker.getAddTextProperties().setTextColorIndex(colorId);
        textSticker.getAddTextProperties().setGradientColors(null, 0);
        textSticker.getAddTextProperties().setTextAlpha(textStickerFragment.binding.seekbarOpacity.getProgress());
        textSticker.getAddTextProperties().setTextColor(txtColor);

        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        saveTextSticker(null);
    }

    @Override
    public void left() {
        // Left, center and right map to the view text alignments start, center and end.
        textSticker.getAddTextProperties().setTextAlign(View.TEXT_ALIGNMENT_TEXT_START);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        saveTextSticker(null);
    }

    @Override
    public void textDone() {
        // The text panel closes through the back path for toolType TEXT.
        onBackPressed();
    }

    @Override
    public void center() {
        textSticker.getAddTextProperties().setTextAlign(View.TEXT_ALIGNMENT_CENTER);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        saveTextSticker(null);
    }

    @Override
    public void right() {
        textSticker.getAddTextProperties().setTextAlign(View.TEXT_ALIGNMENT_TEXT_END);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        saveTextSticker(null);
    }

    /**
     * Reopens the text dialog for the current sticker. The sticker type is kept so that a
     * recreated name watermark is still a name watermark and is saved again.
     */
    @Override
    public void edit(boolean isSelected) {
        ToolType stickerType = textSticker.getStickerType();
        textSticker.setShow(false);
        stickerView.setHandlingSticker(null);
        textEditDialog = TextEditDialogFragment.show(EditorActivity.this, textSticker.getAddTextProperties(), operationText);
        textEditor = new TextEditDialogFragment.TextEditor() {

            @Override
            public void onBackButton() {
                // Clearing the text and pressing back removes the sticker and closes the panel;
                // any other back press just shows the sticker again.
                if (operationText.getText().equals("")) {
                    toolType = ToolType.TEXT;
                    onBackPressed();
                    stickerView.getStickers().remove(stickerView.getLastHandlingSticker());
                } else {
                    stickerView.showLastHandlingSticker();
                }
            }

            @Override
            public void onDone(AddTextProperties models) {
                // The properties are applied to the old sticker, that sticker is replaced by a new
                // one of the same type, and the same properties are applied again to the new
                // sticker.
                textProperties = models;

                textSticker.refreshTextSticker(textProperties);
                stickerView.getStickers().remove(stickerView.getLastHandlingSticker());
                textSticker = new TextSticker(EditorActivity.this, stickerView);
                textSticker.setStickerType(stickerType);
                stickerView.addSticker(textSticker);
                if (textStickerFragment != null) {
                    textStickerFragment.onChangeSticker(textSticker.getAddTextProperties());
                }

                textSticker.refreshTextSticker(textProperties);
                textStickerFragment.updateTextSticker(textSticker);
                textStickerFragment.getVisibilityLayouts(1);
                saveTextSticker(null);
            }
        };
        textEditDialog.setOnTextEditorListener(textEditor);
    }

    /**
     * The chosen style preset replaces the sticker's properties as a whole rather than one field
     * at a time.
     */
    @Override
    public void style(AddTextProperties textProperties, int index) {
        textSticker.refreshTextSticker(textProperties);
        stickerView.invalidate();
        saveTextSticker(null);
    }

    @Override
    public void onStickerDone() {
        // The toolbar is restored first, then the back path closes the sticker panel for toolType
        // STICKER.
        slideDownSaveView();
        onBackPressed();
    }

    /**
     * Null colours turn off both the gradient and the background. A gradient clears any bubble
     * image and solid colour and is drawn at 90 degrees with the opacity from the seek bar.
     */
    @Override
    public void bgGradientColor(int[] colors, int colorPosition) {
        textSticker.getAddTextProperties().setSetBGGradient(colors != null);
        textSticker.getAddTextProperties().setBubbleBackgroundEnabled(false);
        textSticker.getAddTextProperties().setBackgroundColorIndex(colorPosition == -1 ? -1 : colorPosition);
        textSticker.getAddTextProperties().setShowBackground(colors != null);
        textSticker.getAddTextProperties().setBubbleBackgroundEnabled(false);
        textSticker.getAddTextProperties().setBubbleImage(0);
        textSticker.getAddTextProperties().setBubbleMarginLeft(0);
        textSticker.getAddTextProperties().setBubbleMarginTop(0);
        textSticker.getAddTextProperties().setBubbleMarginRight(0);
        textSticker.getAddTextProperties().setBubbleMarginBottom(0);
        textSticker.getAddTextProperties().setBackgroundColor(0);

        textSticker.getAddTextProperties().setBackgroundAlpha(textStickerFragment.binding.seekbarOpacityBg.getProgress());
        textSticker.getAddTextProperties().setGradientBackgroundColor(colors == null ? null : colors, 90);

        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        saveTextSticker(null);
    }

    /**
     * Picking a neon colour enables neon and clears any neon gradient; the radius is written back
     * unchanged so the glow size stays as it was.
     */
    @Override
    public void neonColor(int neonColor, int colorId) {
        textSticker.getAddTextProperties().setNeonGradient(false);
        textSticker.getAddTextProperties().setNeonEnabled(true);
        textSticker.getAddTextProperties().setNeonColor(neonColor);
        textSticker.getAddTextProperties().setGradientNeonColor(null, 0);
        textSticker.getAddTextProperties().setNeonColorIndex(colorId);
        textSticker.getAddTextProperties().setNeonRadius(textSticker.getAddTextProperties().getNeonRadius());
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        saveTextSticker(null);
    }

    @Override
    public void neonBlur(int blur) {
        // The colour is written back unchanged and only the neon radius changes, so moving the
        // slider also enables neon.
        textSticker.getAddTextProperties().setNeonColor(textSticker.getAddTextProperties().getNeonColor());
        textSticker.getAddTextProperties().setNeonRadius(blur);
        textSticker.getAddTextProperties().setNeonEnabled(true);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        saveTextSticker(null);
    }

    @Override
    public void cornerRadius(int corner) {
        textSticker.getAddTextProperties().setBackgroundBorder(corner);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        saveTextSticker(null);
    }

    /**
     * A width of 0 hides the border; any other width shows it at that size.
     */
    @Override
    public void strokeWidth(int width) {
        textSticker.getAddTextProperties().setShowBorder(width != 0);
        textSticker.getAddTextProperties().setBorderSize(width);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        saveTextSticker(null);
    }

    @Override
    public void bubble(AddTextProperties textProperties, int pid) {
        textSticker.refreshTextSticker(textProperties);
        saveTextSticker(null);
    }

    /**
     * The only text callback that checks textSticker for null, so moving the size control with no
     * text sticker has no effect.
     */
    @Override
    public void stickerSize(int size) {
        if (textSticker != null) {
            textSticker.getAddTextProperties().setTextSize(size);
            textSticker.refreshTextSticker(textSticker.getAddTextProperties());
            saveTextSticker(null);
        }
    }

    /**
     * The font file path goes to saveTextSticker so that a name watermark's stored JSON records
     * which font file to load.
     */
    @Override
    public void font(Typeface typeface, int position, String path, int index) {
        textSticker.getAddTextProperties().setFontCategoryIndex(index);
        textSticker.getAddTextProperties().setFontName(typeface);
        textSticker.getAddTextProperties().setFontIndex(position);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        saveTextSticker(path);
    }

    /**
     * Neon gradient with a second argument of 50; null colours turn the neon gradient off while
     * neon stays enabled.
     */
    @Override
    public void neonGradientColor(int[] colors, int colorPosition) {
        textSticker.getAddTextProperties().setNeonGradient(colors != null);
        textSticker.getAddTextProperties().setNeonRadius(textSticker.getAddTextProperties().getNeonRadius());
        textSticker.getAddTextProperties().setNeonEnabled(true);
        textSticker.getAddTextProperties().setNeonColorIndex(colorPosition);
        textSticker.getAddTextProperties().setGradientNeonColor(colors, 50);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        saveTextSticker(null);
    }

    /**
     * A text gradient clears highlight and per-letter colours and keeps the opacity from the seek
     * bar; null colours return to the solid colour.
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
        saveTextSticker(null);
    }

    /**
     * A border gradient replaces the solid border colour with 0 and keeps the width from the
     * stroke seek bar; null colours hide the border.
     */
    @Override
    public void borderGradientColor(int[] colors, int colorPosition) {
        textSticker.getAddTextProperties().setBorderGradient(colors != null);
        textSticker.getAddTextProperties().setShowBorder(colors != null);
        textSticker.getAddTextProperties().setColorBorder(0);
        textSticker.getAddTextProperties().setBorderColorIndex(colorPosition == -1 ? -1 : colorPosition);
        textSticker.getAddTextProperties().setGradientBorderColor(colors == null ? null : colors, 90);
        int stroke = textStickerFragment.binding.seekbarStroke.getProgress();
        textSticker.getAddTextProperties().setBorderSize(stroke);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        saveTextSticker(null);
    }

    /**
     * Writes the value into the adjust setting chosen in the adapter. The labels are refreshed
     * afterwards; the preview itself is rendered by the caller, usually when the drag ends.
     */
    private void applyAdjustValue(int i) {
        updateAdjustModel(i);
        // The model is updated on the calling thread. The adapter refresh is posted to the main
        // thread.
        mainHandler.post(this::refreshAdjustList);
    }

    /**
     * Stores the glitch choice in the model without rendering the preview.
     */
    private void applyGlitchValue(int glitchPosition, int progress) {
        applyGlitch(glitchPosition, progress);
    }

    /**
     * Subscribers get no banners and no ad loads. Other users need ad consent; remote config then
     * decides whether a banner shows and whether it goes at the top or bottom, and the full-screen
     * ads are preloaded.
     */
    private void setupAds() {
        if (IAPPrfs.isUserSubscribed(this)) {
            findViewById(R.id.topBannerContainer).setVisibility(View.GONE);
            findViewById(R.id.bottomBannerContainer).setVisibility(View.GONE);
        } else {
            adsDialog = new SpotsDialog(this, getString(R.string.strShowingAds), R.style.AdsDialogStyle);
            if (GoogleMobileAdsConsentManager.getInstance(this).canRequestAds()) {
                if (Utils.checkInternet(this) && MyRemoteConfig.getInstance().isPhotoEditorBannerAdsOn()) {
                    if (MyRemoteConfig.getInstance().isPhotoEditorBannerAdsTOP()) {
                        findViewById(R.id.topBannerContainer).setVisibility(View.VISIBLE);
                        findViewById(R.id.bottomBannerContainer).setVisibility(View.GONE);
                        // true marks the first attempt, so a load failure retries once with the
                        // fallback unit before hiding the banner.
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
                // The rewarded interstitial and rewarded ads always preload once consent is given;
                // the editor interstitial is loaded only when remote config enables it.
                loadRewardedInterstitial();
                if (MyRemoteConfig.getInstance().isIs_show_editor_inter()) {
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
     * Builds an adaptive banner 360 dp wide for the current orientation and places it in the
     * container, replacing any earlier banner. When a first attempt (b true) fails it retries once
     * with b false; a second failure hides the loading text and the container.
     */
    private void loadBannerAd(boolean b, String adId, TextView tvBottomLoading, FrameLayout bannerAdViewContainer) {
        adView = new AdView(this);
        adView.setAdUnitId(adId);
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, 360);
        adView.setAdSize(adSize);

        bannerAdViewContainer.removeAllViews();
        bannerAdViewContainer.addView(adView);

        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                if (b) {
                    loadBannerAd(false, "YOUR_BANNER_FALLBACK_AD_UNIT_ID", tvBottomLoading, bannerAdViewContainer);
                } else {
                    tvBottomLoading.setVisibility(View.GONE);
                    bannerAdViewContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The load time gives refreshBanner its throttle window.
                lastAdLoadTimeMillis = System.currentTimeMillis();
                tvBottomLoading.setVisibility(View.GONE);
                bannerAdViewContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * gpuImage must exist before any render. The mosaic fragment is attached here, and the photo
     * is decoded only when the intent supplied at least one path.
     */
    private void loadIntentData() {
        gpuImage = new GPUImage(this);
        Constants.lastSplashStickerPos = 0;
        dataList = getIntent().getExtras().getStringArrayList("KEY_DATA_RESULT");

        replaceFragment(mosaicLayout.getId(), mosaicFragment);


        if (dataList != null && !(dataList.isEmpty())) {
            new AsyncLoadData().execute();
        }
    }

    /**
     * Requests a new rewarded interstitial only when none is held, so repeated calls while one is
     * ready do nothing.
     */
    private void loadRewardedInterstitial() {
        if (rewardedInterstitialAd == null) {
            rewardedInterstitialLoading = true;
            RewardedInterstitialAd.load(this, "YOUR_REWARDED_INTERSTITIAL_AD_UNIT_ID", new AdRequest.Builder().build(),
                    new RewardedInterstitialAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            rewardedInterstitialAd = null;
                            rewardedInterstitialLoading = false;
                        }

                        @Override
                        public void onAdLoaded(RewardedInterstitialAd ad) {
                            rewardedInterstitialAd = ad;
                            rewardedInterstitialLoading = false;
                        }
                    });
        }
    }

    /**
     * Opens an empty text dialog and, on done, adds a new text sticker of the given type. For a
     * name watermark, pos is the database id its JSON is stored under and currentWaterMark is the
     * adapter row to highlight; normal text passes -1 for both.
     */
    private void showAddTextDialog(ToolType toolType, int pos, int currentWaterMark) {
        textEditDialog = TextEditDialogFragment.show(EditorActivity.this, operationText);
        textEditor = new TextEditDialogFragment.TextEditor() {
            @Override
            public void onBackButton() {
                onBackPressed();
            }

            @Override
            public void onDone(AddTextProperties models) {
                // Empty text is treated as cancelling and closes the panel without adding a
                // sticker.
                if (models.getText().isEmpty()) {
                    onBackPressed();
                    return;
                }

                textProperties = models;

                // The id stays with the properties so that later saveTextSticker calls update the
                // same database row.
                textProperties.setId(pos);
                textSticker = new TextSticker(EditorActivity.this, stickerView);
                textSticker.setStickerType(toolType);
                // Normal text opens the text panel straight away so the new sticker can be styled.
                if (toolType.equals(ToolType.IS_NORMAL_STICKER)) {
                    toolsRecycler.setVisibility(View.GONE);
                    utils.showLayoutWithAnimation(addTextLayout);
                    textStickerFragment.getVisibilityLayouts(1);
                    EditorActivity.this.toolType = ToolType.TEXT;
                }

                // A new name watermark is saved at text size 18, replaces any existing watermark,
                // and becomes the selected row in the name list while the other lists are cleared.
                if (toolType.equals(ToolType.IS_NAME_STICKER)) {

                    textProperties.setTextSize(18);
                    Gson gson = new Gson();
                    waterMarkDao.updateJsonById(pos, gson.toJson(textProperties));

                    if (stickerView.getWaterMarkSticker() != null) {
                        stickerView.getStickers().remove(stickerView.getWaterMarkSticker());
                    }

                    if (waterMarkFragment != null) {
                        waterMarkFragment.socialWaterMarkAdapter.setSelectedPosition(-1);
                        waterMarkFragment.fotoGridWaterMarkAdapter.setSelectedPosition(-1);
                        waterMarkFragment.nameWaterMarkAdapter.setSelectedPosition(currentWaterMark);
                    }
                }

                if (textStickerFragment != null) {
                    textStickerFragment.onChangeSticker(textSticker.getAddTextProperties());
                }
                // The new sticker is added, styled from the dialog's properties and selected, so
                // the text panel's controls act on it.
                stickerView.addSticker(textSticker, 1);
                textSticker.refreshTextSticker(textProperties);
                textStickerFragment.updateTextSticker(textSticker);

                stickerView.setHandlingSticker(textSticker);
            }
        };

        textEditDialog.setOnTextEditorListener(textEditor);
    }

    /**
     * Position 0 is the custom entry and opens the dialog that asks for a ratio; other positions
     * are applied straight away.
     */
    private void onRatioChosen(int position, RatioModel item) {
        if (position != 0) {
            selectedRatio = item;
            applyRatio(item);
        } else {
            customRatioDialogShow(this);
        }
    }

    /**
     * Null and already-recycled bitmaps are skipped. The three editor bitmaps can share one
     * object, so onDestroy recycles that object once and skips it in the later calls.
     */
    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Any fragment already in the container is removed and the new one takes its place in one
     * transaction.
     */
    private void replaceFragment(int id, Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ftm = fragmentManager.beginTransaction();
        Fragment currentFragment = fragmentManager.findFragmentById(id);
        if (currentFragment != null) {
            ftm.remove(currentFragment);
        }
        ftm.replace(id, fragment);
        ftm.commit();
    }

    /**
     * Called before a crop result is rendered, so splash, blur and mosaic strokes and the
     * remembered shape positions are cleared and the blur radius goes back to 3.
     */
    private void resetEditState() {
        splashView.eraseAll();
        blurSplashView.eraseAll();
        mosaicFragment.mosaicView.eraseAll();
        isEdited = false;
        Constants.lastSplashStickerPos = 0;
        Constants.lastBlurStickerPos = 0;
        mosaicFragment.lastMosaicPosition = 0;
        blurRadius = 3.0F;
    }

    /**
     * Closing adjust renders the preview again. If a premium filter is selected it falls back to
     * filter 0 with the current progress, so premium results are not kept on close.
     */
    private void backFromAdjust() {
        utils.showLayoutWithAnimation(toolsRecycler);
        slideDownSaveView();
        brushView.setVisibility(View.VISIBLE);
        updateFilteredPreview();
        toolType = ToolType.NONE;
        stickerView.setLocked(false);
        utils.hideLayoutWithAnimation(filterLayout);
        // operationalModel is created in onCreate, so this check assumes onCreate has finished.
        if (operationalModel.isPremium()) {
            onFilterSelect(0, operationalModel.getFilterProgress());
        }
    }

    private void backFromBackground() {
        utils.showLayoutWithAnimation(toolsRecycler);
        slideDownSaveView();
        brushView.setVisibility(View.VISIBLE);
        toolType = ToolType.NONE;
        stickerView.setLocked(false);
        utils.hideLayoutWithAnimation(backgroundLayout);
    }

    /**
     * fromBack true cancels: only strokes added since the panel opened are removed, and nothing
     * happens when the count is unchanged or the view has no paths. fromBack false bakes the blur
     * view onto originalBitmap into editBitmap and blurBitmap, then renders.
     */
    private void finishBlurEdit(boolean fromBack) {
        if (fromBack) {
            if (blurPathCount != blurSplashView.getSizeOfPaths() && blurSplashView.getSizeOfPaths() != 0) {
                // With a snapshot of 0, every path is new, so all are removed. Otherwise the count
                // becomes the difference: 3 at open and 7 now removes 4.
                if (this.blurPathCount == 0) {
                    blurSplashView.removeLastItem(blurSplashView.getSizeOfPaths());
                } else {
                    blurPathCount = blurSplashView.getSizeOfPaths() - blurPathCount;
                    blurSplashView.removeLastItem(blurPathCount);
                }
            }
        } else {
            originalImageView.setShowBorder(false);
            // With no committed shape and no drawn strokes there is nothing to bake, so the edit
            // and blur bitmaps go back to originalBitmap.
            if (Constants.lastBlurStickerPos == 0 && (blurMode != EditorEnum$BLUR.BLUR_DRAW || blurSplashView.getSizeOfPaths() == 0)) {
                editBitmap = blurBitmap = originalBitmap;
            } else {
                editBitmap = blurSplashView.getBitmap(originalBitmap);
                blurBitmap = blurSplashView.getBitmap(originalBitmap);
            }
            updatePreview();
        }
        utils.showLayoutWithAnimation(toolsRecycler);
        slideDownSaveControl();
        slideDownSaveView();
        blurLayout.setVisibility(View.GONE);
        toolType = ToolType.NONE;
    }

    /**
     * Same cancel arithmetic as the blur and splash tools. Committing only leaves drawing mode,
     * because strokes stay on brushView over the photo instead of being baked into editBitmap.
     */
    private void finishBrushEdit(boolean fromBack) {
        if (fromBack && brushPathCount != brushView.getSizeOfPaths()) {
            if (this.brushPathCount == 0) {
                brushView.removeLastItem(brushView.getSizeOfPaths());
            } else {
                brushPathCount = brushView.getSizeOfPaths() - brushPathCount;
                brushView.removeLastItem(brushPathCount);
            }
        }
        brushView.setBrushDrawingMode(false);
        utils.hideLayoutWithAnimation(brushLayout);
        utils.showLayoutWithAnimation(toolsRecycler);
        brushSaveControl.setVisibility(View.GONE);
        slideDownSaveView();
        toolType = ToolType.NONE;
        stickerView.setLocked(false);
    }

    private void backFromFilter() {
        utils.showLayoutWithAnimation(toolsRecycler);
        slideDownSaveView();
        brushView.setVisibility(View.VISIBLE);
        toolType = ToolType.NONE;
        stickerView.setLocked(false);
        utils.hideLayoutWithAnimation(filterLayout);
        if (operationalModel.isPremium()) {
            onFilterSelect(0, operationalModel.getFilterProgress());
        }
    }

    private void backFromGlitch() {
        utils.showLayoutWithAnimation(toolsRecycler);
        slideDownSaveView();
        brushView.setVisibility(View.VISIBLE);
        toolType = ToolType.NONE;
        stickerView.setLocked(false);
        utils.hideLayoutWithAnimation(glitchLayout);
        if (operationalModel.isPremiumGlitch()) {
            onGlitchSelect(0);
        }
    }

    private void backFromRatio() {
        utils.hideLayoutWithAnimation(ratioBorderLayout);
        utils.showLayoutWithAnimation(toolsRecycler);
        slideDownSaveView();
        brushView.setVisibility(View.VISIBLE);
        stickerView.setLocked(false);
        toolType = ToolType.NONE;
    }

    /**
     * Cancel removes the strokes added since open. Committing clears cutout mode, shows the border
     * again and bakes the splash view over originalBitmap, or reverts to originalBitmap when no
     * shape was committed and nothing was drawn.
     */
    private void finishSplashEdit(boolean fromBack) {
        if (fromBack) {
            if (splashPathCount != splashView.getSizeOfPaths() && splashView.getSizeOfPaths() != 0) {
                if (this.splashPathCount == 0) {
                    splashView.removeLastItem(splashView.getSizeOfPaths());
                } else {
                    splashPathCount = splashView.getSizeOfPaths() - splashPathCount;
                    splashView.removeLastItem(splashPathCount);
                }
            }
        } else {
            originalImageView.setCutOut(false);
            ratioBorderFragment.border.setVisibility(View.VISIBLE);
            ratioBorderFragment.onVisibleView(0);
            if (Constants.lastSplashStickerPos == 0 && (splashMode != EditorEnum$SPLASH.SPLASH_DRAW || splashView.getSizeOfPaths() == 0)) {
                editBitmap = blurBitmap = originalBitmap;
            } else {
                editBitmap = splashView.getBitmap(originalBitmap);
                blurBitmap = splashView.getBitmap(originalBitmap);
            }
            updatePreview();
        }
        utils.showLayoutWithAnimation(toolsRecycler);
        slideDownSaveControl();
        slideDownSaveView();
        splashLayout.setVisibility(View.GONE);
        toolType = ToolType.NONE;
    }

    /**
     * The blur stepper is limited to 0..10 before the current mode is applied, and the last
     * committed shape is highlighted.
     */
    private void setupBlurMode() {
        blurNumber.setRange(0, 10);
        toggleBlurMode();
        blurSplashAdapter.setSelected(Constants.lastBlurStickerPos);
    }

    /**
     * Renders editBitmap through the filter, adjust and glitch settings into the main view. When a
     * blur background is selected, blurBitmap is rendered through the same settings and blurred
     * with radius 20 for the backdrop.
     */
    private void updatePreview() {
        Bitmap apply = utils.apply_Filter_Adjust_Glitch_For_Editor(this, editBitmap, operationalModel, gpuImage, filterAdjustFragment.filterSubCategoryAdapter.getFilterList());
        originalImageView.setViewBitmap(apply);
        if (colorPatternBlurFragment != null && colorPatternBlurFragment.cpb_blur_bg_adapter != null && colorPatternBlurFragment.cpb_blur_bg_adapter.selectedPosition >= 0) {
            Bitmap scaledBitmap = utils.apply_Filter_Adjust_Glitch_For_Editor(this, blurBitmap, operationalModel, gpuImage, filterAdjustFragment.filterSubCategoryAdapter.getFilterList());
            backImage.setImageBitmap(Utils.blurBitmap(this, scaledBitmap, 20));
        }
    }

    /**
     * Does the same rendering as updatePreview and is used after filter, adjust and glitch
     * changes.
     */
    private void updateFilteredPreview() {
        Bitmap apply = utils.apply_Filter_Adjust_Glitch_For_Editor(this, editBitmap, operationalModel, gpuImage, filterAdjustFragment.filterSubCategoryAdapter.getFilterList());
        originalImageView.setViewBitmap(apply);
        if (colorPatternBlurFragment != null && colorPatternBlurFragment.cpb_blur_bg_adapter != null && colorPatternBlurFragment.cpb_blur_bg_adapter.selectedPosition >= 0) {
            Bitmap scaledBitmap = utils.apply_Filter_Adjust_Glitch_For_Editor(this, blurBitmap, operationalModel, gpuImage, filterAdjustFragment.filterSubCategoryAdapter.getFilterList());
            backImage.setImageBitmap(Utils.blurBitmap(this, scaledBitmap, 20));
        }
    }

    /**
     * Places the shape and draw labels at 30% and 70% across before the mode is applied.
     */
    private void setupSplashMode() {
        ConstraintLayout.LayoutParams shapeParams = (ConstraintLayout.LayoutParams) shapeText.getLayoutParams();
        shapeParams.horizontalBias = 0.3F;
        shapeText.setLayoutParams(shapeParams);

        ConstraintLayout.LayoutParams drawParams = (ConstraintLayout.LayoutParams) drawSplashText.getLayoutParams();
        drawParams.horizontalBias = 0.7F;
        drawSplashText.setLayoutParams(drawParams);

        toggleSplashMode();
        splashAdapter.setSelected(Constants.lastSplashStickerPos);
    }

    /**
     * Shows the progress dialog for one second and then the interstitial; the image is saved when
     * the ad is dismissed or fails to show. Dismissal also preloads the next interstitial if
     * consent still allows it.
     */
    private void showInterstitialAndSave() {
        if (interstitialAd != null) {
            adsDialog.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Utils.dismissDialogSmoothly(adsDialog);
                    if (interstitialAd != null) {
                        interstitialAd.show(EditorActivity.this);
                    }
                }
            }, 1000);
            // The callback is attached right away, before the delayed show runs, so it is in place
            // when the ad appears.
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    interstitialAd = null;
                    if (GoogleMobileAdsConsentManager.getInstance(EditorActivity.this).canRequestAds()) {
                        loadInterstitialAd();
                    }
                    saveEditorImage();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    interstitialAd = null;
                    saveEditorImage();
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
     * Shows the rewarded interstitial, and the watermark is removed only after the ad is dismissed
     * with a reward earned. If no ad is ready, a new one is requested instead.
     */
    private void showRewardedForWatermark() {
        if (rewardedInterstitialAd != null) {
            // A one-element array lets the reward listener set a flag that the dismissal callback
            // reads, since anonymous classes can only capture effectively final locals.
            final boolean[] isRewarded = {false};
            rewardedInterstitialAd.show(this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    isRewarded[0] = true;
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
                    rewardedInterstitialAd = null;
                    if (isRewarded[0]) {
                        if (stickerView.getWaterMarkSticker() != null) {
                            stickerView.getStickers().remove(stickerView.getWaterMarkSticker());
                            if (waterMarkFragment != null) {
                                // After removal the logo list selects row 0, the no-watermark
                                // entry, and the other lists are cleared.
                                waterMarkFragment.fotoGridWaterMarkAdapter.setSelectedPosition(0);
                                waterMarkFragment.socialWaterMarkAdapter.setSelectedPosition(-1);
                                waterMarkFragment.nameWaterMarkAdapter.setSelectedPosition(-1);
                            }
                            stickerView.setHandlingSticker(null);
                            if (waterMarkLayout.getVisibility() == View.VISIBLE) {
                                onBackPressed();
                            }
                        }
                    }

                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    rewardedInterstitialAd = null;
                    if (GoogleMobileAdsConsentManager.getInstance(EditorActivity.this).canRequestAds()) {
                        loadRewardedInterstitial();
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
            loadRewardedInterstitial();
        }
    }


    /**
     * Applies whichever splash mode the caller stored. Shape mode reselects the last committed
     * shape on a hardware layer. Draw mode puts a black-and-white copy of the photo over the
     * coloured one on a software layer.
     */
    private void toggleSplashMode() {
        if (splashMode == EditorEnum$SPLASH.SPLASH_SHAPE) {
            onSplashSelected(splashAdapter.getSplashList().get(Constants.lastSplashStickerPos).splashSticker, Constants.lastSplashStickerPos);
            splashView.setCurrentSplashMode(0);
            splashView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            splashAdapter.setSelected(Constants.lastSplashStickerPos);
            drawSplashText.setTextColor(getResources().getColor(R.color.fontColor));
            shapeText.setTextColor(getResources().getColor(R.color.colorAccent));
            splashDrawLayout.setVisibility(View.GONE);
            splashRecycler.setVisibility(View.VISIBLE);
            splashMode = EditorEnum$SPLASH.SPLASH_SHAPE;
        } else {
            splashView.setVisibility(View.VISIBLE);
            splashView.setImageBitmap(utils.toBlackAndWhite(originalBitmap));
            splashBackImage.setImageBitmap(originalBitmap);
            splashView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            shapeText.setTextColor(getResources().getColor(R.color.fontColor));
            drawSplashText.setTextColor(getResources().getColor(R.color.colorAccent));
            splashView.setCurrentSplashMode(1);
            splashDrawLayout.setVisibility(View.VISIBLE);
            splashRecycler.setVisibility(View.GONE);
            splashMode = EditorEnum$SPLASH.SPLASH_DRAW;
        }
        splashView.refreshDrawableState();
        splashView.invalidate();
    }

    /**
     * The save string serves as the file-name prefix.
     */
    private void saveEditorImage() {
        new SaveEditorAsFile(mainLayout, getString(R.string.save_image_editor)).execute();
    }

    /**
     * Adjust updates are applied directly on the main thread, so successive seek values are
     * applied in order.
     */
    private void applyAdjustAsync(int i) {
        applyAdjustValue(i);
    }

    /**
     * Position 0 means no glitch, so its progress is stored as -20 whatever the slider shows. The
     * premium flag follows the fragment's list of premium positions.
     */
    private void applyGlitch(int glitchPosition, int progress) {
        if (glitchPosition == 0) {
            progress = -20;
        }

        operationalModel.getGlitchModel().setGlitchProgress(progress);
        operationalModel.getGlitchModel().setGlitchPosition(glitchPosition);

        if (glitchFragment.premiumPositionList.contains(glitchPosition)) {
            operationalModel.setPremiumGlitch(true);
        } else {
            operationalModel.setPremiumGlitch(false);
        }
    }

    private void applyGlitchAsync(int glitchPosition, int progress) {
        applyGlitchValue(glitchPosition, progress);
    }

    /**
     * The canvas reshapes through the constraint ratio string "width:height"; for example, a
     * custom 1.5 by 1.0 gives "1.5:1.0". A null model leaves the canvas unchanged.
     */
    private void applyRatio(RatioModel ratioModel) {
        if (ratioModel != null) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mainLayout.getLayoutParams();
            params.dimensionRatio = ratioModel.getWidth() + ":" + ratioModel.getHeight();
            mainLayout.setLayoutParams(params);

            mainLayout.requestLayout();
            mainLayout.invalidate();
        }
    }

    /**
     * Only name watermarks are stored. Their text size is set to 18 on the live properties, the
     * font path is recorded when given, and the JSON replaces the row with the properties' id.
     */
    private void saveTextSticker(String path) {
        if (textSticker.getStickerType().equals(ToolType.IS_NAME_STICKER)) {
            AddTextProperties properties = textSticker.getAddTextProperties();
            properties.setTextSize(18);
            if (path != null) {
                properties.setFontFamilyPath(path);
            }
            Gson gson = new Gson();
            waterMarkDao.updateJsonById(properties.getId(), gson.toJson(properties));
        }
    }

    /**
     * All three recyclers scroll horizontally (orientation 0). The splash adapter uses a true flag
     * and the blur adapter a false flag with one extra argument.
     */
    private void setupRecyclers() {
        toolsAdapter = new EditingToolsAdapter(this, ToolType.EDITOR, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, 0, false);
        toolsRecycler.setLayoutManager(layoutManager);
        toolsRecycler.setAdapter(toolsAdapter);

        splashRecycler.setLayoutManager(new LinearLayoutManager(this, 0, false));
        splashRecycler.setHasFixedSize(true);
        splashAdapter = new SplashAdapter(this, this, true);
        splashRecycler.setAdapter(splashAdapter);

        blurRecycler.setLayoutManager(new LinearLayoutManager(this, 0, false));
        blurRecycler.setHasFixedSize(true);
        blurSplashAdapter = new SplashAdapter(this, this, false, 1);
        blurRecycler.setAdapter(blurSplashAdapter);
    }

    /**
     * The blur stepper starts a background re-blur for each new value. Both brush sliders add 25
     * to the progress, and they show a hint instead when no shape view is visible.
     */
    private void setupSeekBars() {
        blurNumber.setOnValueChangeListener(new ElegantNumberButton.OnValueChangeListener() {
            public void onValueChange(ElegantNumberButton view, int oldValue, int newValue) {
                new LoadBlurBitmap((float) newValue).execute();
            }
        });


        splashSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (splashView.getVisibility() == View.GONE) {
                    Toast.makeText(EditorActivity.this, getString(R.string.strShapeSelectionMsg), Toast.LENGTH_SHORT).show();
                } else {
                    splashView.setBrushBitmapSize(progress + 25);
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                splashView.removeTouchIcon();
            }
        });


        blurSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (blurSplashView.getVisibility() == View.GONE) {
                    Toast.makeText(EditorActivity.this, getString(R.string.strShapeSelectionMsg), Toast.LENGTH_SHORT).show();
                } else {
                    blurSplashView.setBrushBitmapSize(progress + 25);
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                blurSplashView.removeTouchIcon();
            }
        });
    }

    /**
     * Applies whichever blur mode the caller stored. Shape mode reselects the last committed
     * shape. Draw mode unlocks the view and shows originalBitmap blurred at the current radius
     * over the sharp copy.
     */
    private void toggleBlurMode() {
        if (blurMode == EditorEnum$BLUR.BLUR_SHAPE) {
            onBlurSplashSelected(blurSplashAdapter.getSplashList().get(Constants.lastBlurStickerPos).splashSticker, Constants.lastBlurStickerPos);
            blurSplashView.setCurrentSplashMode(0);
            blurSplashView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            blurSplashAdapter.setSelected(Constants.lastBlurStickerPos);
            drawBlurText.setTextColor(getResources().getColor(R.color.fontColor));
            shapeBlurText.setTextColor(getResources().getColor(R.color.colorAccent));
            blurDrawLayout.setVisibility(View.GONE);
            blurRecycler.setVisibility(View.VISIBLE);
            blurMode = EditorEnum$BLUR.BLUR_SHAPE;
        } else {
            blurSplashView.setLock(false);
            blurSplashView.setImageBitmap(Utils.blurBitmap(this, originalBitmap, (int) blurRadius));
            blurBackImage.setImageBitmap(originalBitmap);
            blurNumber.setVisibility(View.VISIBLE);
            blurSplashView.setVisibility(View.VISIBLE);
            blurSplashView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            shapeBlurText.setTextColor(getResources().getColor(R.color.fontColor));
            drawBlurText.setTextColor(getResources().getColor(R.color.colorAccent));
            blurSplashView.setCurrentSplashMode(1);
            blurDrawLayout.setVisibility(View.VISIBLE);
            blurRecycler.setVisibility(View.GONE);
            blurMode = EditorEnum$BLUR.BLUR_DRAW;
        }

        blurSplashView.refreshDrawableState();
        blurSplashView.invalidate();
    }

    /**
     * Subscribers lose the watermark at once, and the logo list goes back to row 0. Others need an
     * internet connection and are offered a dialog; its confirm button shows the rewarded
     * interstitial if one is loaded and otherwise requests one and asks them to try later.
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
            if (waterMarkLayout.getVisibility() == View.VISIBLE) {
                onBackPressed();
            }
        } else {
            if (Utils.checkInternet(this)) {
                waterMarkDialog = utils.waterMarkRemoveDialog(this, new Utils.onDiscardListener() {
                    @Override
                    public void onDiscardClicked(Dialog dialog) {
                        if (rewardedInterstitialAd != null) {
                            waterMarkDialog.dismiss();
                            showRewardedForWatermark();
                        } else {
                            Toast.makeText(EditorActivity.this, getString(R.string.strTryAfterSomeTime), Toast.LENGTH_SHORT).show();
                            loadRewardedInterstitial();
                        }
                    }
                });
            } else {
                Toast.makeText(this, getString(R.string.strCheckInternet), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Deselects the sticker and puts the sticker panel back to its list view before hiding it, so
     * the next opening starts on the list.
     */
    private void backFromSticker() {
        stickerView.setHandlingSticker(null);
        stickerFragment.llStickerAlpha.setVisibility(View.GONE);
        stickerFragment.addNewSticker.setVisibility(View.GONE);
        utils.showLayoutWithAnimation(stickerFragment.wrapStickerList);
        utils.hideLayoutWithAnimation(stickerLayout);
        utils.showLayoutWithAnimation(toolsRecycler);
        slideDownSaveView();
        toolType = ToolType.NONE;
    }

    private void backFromText() {
        stickerView.setHandlingSticker(null);
        utils.hideLayoutWithAnimation(addTextLayout);
        utils.showLayoutWithAnimation(toolsRecycler);
        slideDownSaveView();
        toolType = ToolType.NONE;
    }

    /**
     * Finds every view, sets the default text properties and the colour list, and wires the back,
     * save, help and undo/redo listeners. The loading dialog is shown first, and onCreate hides it
     * once setup is done.
     */
    private void bindViews() {
        showLoading(true);
        waterMarkLayout = findViewById(R.id.flWaterMark);
        backgroundLayout = findViewById(R.id.flBackground);
        undoView = findViewById(R.id.undo);
        redoView = findViewById(R.id.redo);
        filterLayout = findViewById(R.id.flFilter);
        glitchLayout = findViewById(R.id.flGlitch);
        addTextLayout = findViewById(R.id.addTextLayout);
        stickerView = findViewById(R.id.sticker_view);
        stickerView.setBackgroundColor(Color.TRANSPARENT);
        stickerView.setLocked(false);
        brushView = findViewById(R.id.brushView);
        backButton = findViewById(R.id.btnBack);
        backImage = findViewById(R.id.backImage);
        originalImageView = findViewById(R.id.originalImage);
        originalImageView.setShowBorder(false);

        mainLayout = findViewById(R.id.frameLayoutMain);
        toolsRecycler = findViewById(R.id.rvConstraintTools);

        ratioBorderLayout = findViewById(R.id.flRatioBorderLayout);
        stickerLayout = findViewById(R.id.flSticker);
        brushLayout = findViewById(R.id.brushLayout);
        saveText = findViewById(R.id.saveTxtBtn);
        toolBar = findViewById(R.id.ToolBar);
        brushSaveControl = findViewById(R.id.brushSaveControl);


        splashLayout = findViewById(R.id.splashLayout);
        splashView = findViewById(R.id.splashView);
        splashBackImage = findViewById(R.id.splashBackImage);
        splashRecycler = findViewById(R.id.rvSplashView);
        splashDrawLayout = findViewById(R.id.splashDrawLayout);
        splashSeekBar = findViewById(R.id.brushIntensity);
        drawSplashText = findViewById(R.id.drawSplash);
        shapeText = findViewById(R.id.shape);
        splashDrawLayout.setVisibility(View.GONE);
        blurLayout = findViewById(R.id.blurLayout);
        blurSplashView = findViewById(R.id.blurSplashView);
        blurBackImage = findViewById(R.id.blurBackImage);
        blurRecycler = findViewById(R.id.rvBlurView);
        blurDrawLayout = findViewById(R.id.blurDrawLayout);
        blurSeekBar = findViewById(R.id.brushBlurIntensity);
        drawBlurText = findViewById(R.id.drawBlur);
        blurNumber = findViewById(R.id.blurNumber);
        shapeBlurText = findViewById(R.id.shapeBlur);
        blurDrawLayout.setVisibility(View.GONE);
        mosaicLayout = findViewById(R.id.mosaicLayout);
        operationText = findViewById(R.id.operationTxtEditor);

        textProperties = AddTextProperties.getDefaultProperties();
        colorList = utils.fetchTextStickerColor("");
        colorList.add(0, null);

        stickerView.setOnStickerOperationListener(stickerOperationListener);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Saving goes through the interstitial when one is loaded; otherwise it saves straight
        // away.
        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (interstitialAd != null) {
                    showInterstitialAndSave();
                } else {
                    saveEditorImage();
                }

            }
        });

        brushView.setBrushViewChangeListener(new BrushViewChangeListener() {


            @Override
            public void onStartDrawing() {

            }

            @Override
            public void onStopDrawing() {

            }

            @Override

            public void onViewAdd(BrushDrawingView brushDrawingView) {

            }

            @Override
            public void onViewRemoved(BrushDrawingView brushDrawingView) {

            }

            // Each undo or redo button is enabled only while its stack is non-empty.
            @Override
            public void onUndoRedoStateChanged(int undo, int redo) {
                if (undo == 0) {
                    undoView.setAlpha(0.5f);
                    undoView.setClickable(false);
                } else {
                    undoView.setAlpha(1f);
                    undoView.setClickable(true);
                }
                if (redo == 0) {
                    redoView.setAlpha(0.5f);
                    redoView.setClickable(false);
                } else {
                    redoView.setAlpha(1f);
                    redoView.setClickable(true);
                }
            }
        });

        findViewById(R.id.btnHelp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EditorActivity.this, HelpActivity.class);
                // The "type" extra tells the help screen to show the editor help.
                intent.putExtra("type", "editor");
                startActivity(intent);
            }
        });

    }

    /**
     * The adapter's selected row picks the adjust setting; for example, row 3 stores the value as
     * saturation. Row 12 and any row above 11 go to glow.
     */
    private void updateAdjustModel(int i) {
        int selectedPos = filterAdjustFragment.adjustAdapter.selected;
        if (selectedPos == 0) {
            operationalModel.getAdjustModel().setBrightnessValue(i);
        } else if (selectedPos == 1) {
            operationalModel.getAdjustModel().setContrastValue(i);
        } else if (selectedPos == 2) {
            operationalModel.getAdjustModel().setHueValue(i);
        } else if (selectedPos == 3) {
            operationalModel.getAdjustModel().setSaturationValue(i);
        } else if (selectedPos == 4) {
            operationalModel.getAdjustModel().setExposureValue(i);
        } else if (selectedPos == 5) {
            operationalModel.getAdjustModel().setShadowValue(i);
        } else if (selectedPos == 6) {
            operationalModel.getAdjustModel().setTemperatureValue(i);
        } else if (selectedPos == 7) {
            operationalModel.getAdjustModel().setVignetteValue(i);
        } else if (selectedPos == 8) {
            operationalModel.getAdjustModel().setSharpeningValue(i);
        } else if (selectedPos == 9) {
            operationalModel.getAdjustModel().setGrainValue(i);
        } else if (selectedPos == 10) {
            operationalModel.getAdjustModel().setFishEyeValue(i);
        } else if (selectedPos == 11) {
            operationalModel.getAdjustModel().setSeparationValue(i);
        } else {
            operationalModel.getAdjustModel().setFilter_Glow_Value(i);
        }
    }

    /**
     * Users without a subscription start with the default logo watermark, added as an
     * IS_FOTO_GRID_STICKER sized 90 by 17 sdp.
     */
    private void addFotoGridSticker() {
        if (!IAPPrfs.isUserSubscribed(this)) {
            Drawable drawable = getDrawable(R.drawable.fotogrid_1);
            DrawableSticker sticker = new DrawableSticker(drawable, (int) getResources().getDimension(R.dimen._90sdp), (int) getResources().getDimension(R.dimen._17sdp));
            sticker.setStickerType(ToolType.IS_FOTO_GRID_STICKER);
            stickerView.addSticker(sticker, 24);
        }
    }

    /**
     * Loads the stored adjust values into the list and shows the premium notice when the chosen
     * filter is premium.
     */
    private void visibleAdjust() {
        utils.showLayoutWithAnimation(filterLayout);
        filterAdjustFragment.adjustAdapter.changeValueList(operationalModel.getAdjustModel().getAdjustDataList());
        filterAdjustFragment.visibleAdjust();
        if (operationalModel.isPremium()) {
            filterAdjustFragment.rlPremium.setVisibility(View.VISIBLE);
        } else {
            filterAdjustFragment.rlPremium.setVisibility(View.GONE);
        }
    }

    /**
     * Restores the filter slider and selection from the model so the panel shows the current
     * filter.
     */
    private void visibleFilter() {
        utils.showLayoutWithAnimation(filterLayout);
        filterAdjustFragment.filterSeekbar.setProgress(operationalModel.getFilterProgress());
        filterAdjustFragment.filterSubCategoryAdapter.changeSelection(operationalModel.getFilterPosition());
        filterAdjustFragment.visibleFilter();
        if (operationalModel.isPremium()) {
            filterAdjustFragment.rlPremium.setVisibility(View.VISIBLE);
        } else {
            filterAdjustFragment.rlPremium.setVisibility(View.GONE);
        }
    }

    /**
     * True as soon as one of the given views is VISIBLE; an empty argument list gives false.
     */
    private boolean anyVisible(View... views) {
        for (View view : views) {
            if (view.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Skipped while a request is running or an ad is already held, so at most one interstitial
     * request is outstanding.
     */
    public void loadInterstitialAd() {
        if (!interstitialLoading && interstitialAd == null) {
            interstitialLoading = true;
            InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID", new AdRequest.Builder().build(),
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            interstitialAd = null;
                            interstitialLoading = false;
                        }

                        @Override
                        public void onAdLoaded(InterstitialAd ad) {
                            interstitialAd = ad;
                            interstitialLoading = false;
                        }
                    });
        }
    }

    /**
     * Requests a rewarded ad only when none is held; the loaded ad is stored on the activity
     * field, not on the callback's parameter of the same name.
     */
    public void loadRewardedAd() {
        if (rewardedAd == null) {
            rewardedLoading = true;
            RewardedAd.load(this, "YOUR_REWARDED_AD_UNIT_ID", new AdRequest.Builder().build(),
                    new RewardedAdLoadCallback() {

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            rewardedAd = null;
                            rewardedLoading = false;
                        }

                        @Override
                        public void onAdLoaded(RewardedAd rewardedAd) {
                            EditorActivity.this.rewardedAd = rewardedAd;
                            rewardedLoading = false;
                        }
                    });
        }
    }

    /**
     * Posted after layout from onCreate so that the sticker panel opens once the views have their
     * sizes.
     */
    private void openStickerTool() {
        onToolSelected(-1, ToolType.STICKER);
    }

    private void fetchStickers() {
        stickerFragment.fetchData();
    }

    private void refreshAdjustList() {
        filterAdjustFragment.adjustAdapter.changeValueList(operationalModel.getAdjustModel().getAdjustDataList());
    }

    /**
     * New stickers are sized to half the canvas; a 1000 by 800 view gives 500 by 400. The list is
     * then hidden so the alpha and add-new controls show.
     */
    @Override
    public void onSelectSticker(Bitmap stickerBitmap) {
        int w = stickerView.getWidth() * 50 / 100;
        int h = stickerView.getHeight() * 50 / 100;
        stickerView.addSticker(new DrawableSticker(new BitmapDrawable(getResources(), stickerBitmap), w, h));
        utils.hideLayoutWithAnimation(stickerFragment.wrapStickerList);
        stickerFragment.addNewSticker.setVisibility(View.VISIBLE);
        stickerFragment.llStickerAlpha.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSelectStore() {
        Intent intent = new Intent(this, CategoryShopActivity.class);
        intent.putExtra("type", "Sticker");
        // The store's result comes back to onActivityResult with a "Sticker" extra.
        startActivityForResult(intent, Constants.STICKER_REQUEST_CODE);
    }

    @Override
    public void onAddMoreSticker() {
        stickerFragment.addNewSticker.setVisibility(View.GONE);
        utils.showLayoutWithAnimation(stickerFragment.wrapStickerList);
    }

    /**
     * Store results must be RESULT_OK and carry the expected extras. A pattern pick switches the
     * background fragment's tab, and a sticker pick switches the sticker fragment's tab.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.PATTERN_REQUEST_CODE && resultCode == RESULT_OK) {
            if (data != null && data.hasExtra("Pattern") && data.hasExtra("tittle")) {
                String patternResult = data.getStringExtra("Pattern");
                String patternTittle = data.getStringExtra("tittle");
                if (colorPatternBlurFragment != null) {
                    colorPatternBlurFragment.changeTabSelection(patternResult, patternTittle);
                }
            }
        }

        if (requestCode == Constants.STICKER_REQUEST_CODE && resultCode == RESULT_OK) {
            if (data != null && data.hasExtra("Sticker")) {
                String stickerResult = data.getStringExtra("Sticker");
                if (stickerFragment != null) {
                    stickerFragment.changeTabSelection(stickerResult);
                }
            }
        }
    }

    /**
     * Closes the open tool, or starts exiting on the main screen. A discard dialog asks first
     * unless the image has already been saved.
     */
    @Override
    public void onBackPressed() {
        // A null tool type means the exit path has already been entered once
        if (toolType == null) {
            // The exit path: an unsaved editor asks before discarding, and a saved one leaves at
            // once.
            if (!savedToShare) {
                utils.exitDialog(this, new Utils.onDiscardListener() {
                    @Override
                    public void onDiscardClicked(Dialog dialog) {
                        if (fromScreen != null && fromScreen.equalsIgnoreCase("share")) {
                            Intent intent = new Intent(EditorActivity.this, MainActivity.class);
                            startActivity(intent);
                            finishAffinity();
                        } else {
                            finish();
                        }
                    }
                });
                return;
            }
            if (fromScreen != null && fromScreen.equalsIgnoreCase("share")) {
                startActivity(new Intent(this, MainActivity.class));
                finishAffinity();
            } else {
                finish();
            }
        }
        // Exceptions thrown inside the dispatch are caught and ignored.
        try {
            switch (toolType) {
                case BACKGROUND:
                    backFromBackground();
                    break;
                case FILTER:
                    backFromFilter();
                    break;
                case GLITCH:
                    backFromGlitch();
                    break;
                case RATIO:
                    backFromRatio();
                    break;
                case ADJUST:
                    backFromAdjust();
                    break;
                case DOODLE:
                    finishBrushEdit(true);
                    break;
                case SPLASH:
                    finishSplashEdit(true);
                    break;
                case BLUR:
                    finishBlurEdit(true);
                    break;
                case MOSAIC:
                    if (mosaicFragment != null) {
                        mosaicFragment.saveOrCloseMosaicLayout(true, mosaicFragment.mosaicView.getSizeOfPaths());
                    }
                    break;
                case CROP:
                // Crop and beauty have no panel to close, so a toast asks for one more press and
                // toolType is set to null so that the next press exits.
                case BEAUTY:
                    Toast.makeText(getApplicationContext(), getString(R.string.press_one_more_time), Toast.LENGTH_SHORT).show();
                    toolType = null;
                    break;
                case STICKER:
                case TEXT:
                    // Uses the same panel order as onStickerTouchOutside: watermark, then text,
                    // then the type.
                    if (waterMarkLayout.getVisibility() == View.VISIBLE) {
                        onBackPressed();
                    } else if (addTextLayout.getVisibility() == View.VISIBLE) {
                        backFromText();
                    } else if (toolType == ToolType.TEXT) {
                        backFromText();
                    } else if (toolType == ToolType.STICKER) {
                        backFromSticker();
                    }
                    break;
                case WATER_MARK:
                    // Closing the watermark panel deselects the watermark and returns to the tool
                    // list.
                    if (waterMarkLayout.getVisibility() == View.VISIBLE) {
                        stickerView.setHandlingSticker(null);
                        utils.hideLayoutWithAnimation(waterMarkLayout);
                        utils.showLayoutWithAnimation(toolsRecycler);
                        slideDownSaveView();
                        toolType = ToolType.NONE;
                    } else if (addTextLayout.getVisibility() == View.VISIBLE) {
                        backFromText();
                    } else if (toolType == ToolType.TEXT) {
                        backFromText();
                    } else if (toolType == ToolType.STICKER) {
                        backFromSticker();
                    }
                    break;
                case NONE:
                    // On the main screen a saved editor leaves at once and an unsaved one shows
                    // the discard dialog. toolType becomes null in both cases, marking that the
                    // exit has started.
                    if (savedToShare) {
                        if (fromScreen != null && fromScreen.equalsIgnoreCase("share")) {
                            startActivity(new Intent(this, MainActivity.class));
                            finishAffinity();
                        } else {
                            finish();
                        }
                    } else {
                        utils.exitDialog(this, new Utils.onDiscardListener() {
                            @Override
                            public void onDiscardClicked(Dialog dialog) {
                                if (fromScreen != null && fromScreen.equalsIgnoreCase("share")) {
                                    Intent intent = new Intent(EditorActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    finishAffinity();
                                } else {
                                    finish();
                                }
                            }
                        });
                    }
                    toolType = null;
                    break;
                default:
                    super.onBackPressed();
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Remembers the shape for saving. Position 0 hides the blur view and stepper; any other shape
     * is drawn over originalBitmap blurred at the current radius. The sharp backdrop is set in
     * both cases.
     */
    @Override
    public void onBlurSplashSelected(SplashSticker sticker, int position) {
        blurPosition = position;

        if (position != 0) {
            blurSplashView.setVisibility(View.VISIBLE);
            blurNumber.setVisibility(View.VISIBLE);
            blurSplashView.setImageBitmap(Utils.blurBitmap(this, originalBitmap, (int) blurRadius));
            blurSplashView.addSticker(sticker);
        } else {
            blurSplashView.setVisibility(View.GONE);
            blurNumber.setVisibility(View.GONE);
        }
        blurBackImage.setImageBitmap(originalBitmap);
    }

    /**
     * Stores the filter choice, flags it as premium when the fragment lists that position as
     * premium, and renders again; the reset and drag-end callbacks below do the same.
     */
    @Override
    public void onFilterSelect(int filterPosition, int progress) {
        operationalModel.setFilterPosition(filterPosition);
        operationalModel.setFilterProgress(progress);

        if (filterAdjustFragment.premiumFilterPositions.contains(filterPosition)) {
            operationalModel.setPremium(true);
        } else {
            operationalModel.setPremium(false);
        }
        updateFilteredPreview();

    }

    @Override
    public void onFilterResetClicked(int filterPosition, int progress) {
        operationalModel.setFilterPosition(filterPosition);
        operationalModel.setFilterProgress(progress);

        if (filterAdjustFragment.premiumFilterPositions.contains(filterPosition)) {
            operationalModel.setPremium(true);
        } else {
            operationalModel.setPremium(false);
        }
        updateFilteredPreview();
    }

    @Override
    public void onFilterSeekBarMoveStart(boolean fromUser, int progress) {

    }

    @Override
    public void onFilterSeekBarMove(boolean fromUser, int progress) {

    }

    @Override
    public void onFilterSeekBarMoveEnd(int filterPosition, boolean fromUser, int progress) {
        operationalModel.setFilterPosition(filterPosition);
        operationalModel.setFilterProgress(progress);

        if (filterAdjustFragment.premiumFilterPositions.contains(filterPosition)) {
            operationalModel.setPremium(true);
        } else {
            operationalModel.setPremium(false);
        }
        updateFilteredPreview();
    }

    @Override
    public void onFilterAdjustClose() {
        onBackPressed();
    }

    /**
     * Tab 0 shows filters and any other tab shows adjust.
     */
    @Override
    public void onAdjustFilterTabSelect(int position) {
        if (position == 0) {
            visibleFilter();
        } else {
            visibleAdjust();
        }
    }

    /**
     * Position 0 hides the slider. Positions 1–3 use a range of -50..50 starting at -20, and 4 and
     * up use 0..100 starting at 20. The model then takes the slider's value and the preview
     * renders.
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
        applyGlitchAsync(position, glitchFragment.glitchSeekbar1.getProgress());
        updateFilteredPreview();
    }

    @Override
    public void onGlitchSeekBarMoveStart(boolean fromUser, int progress) {

    }

    @Override
    public void onGlitchSeekBarMove(boolean fromUser, int progress) {
        // Dragging only updates the model. The preview is rendered again when the drag ends.
        applyGlitchAsync(glitchFragment.glitchAdapter.currentSelectItem, progress);
    }

    @Override
    public void onGlitchSeekBarMoveEnd(boolean fromUser, int progress) {
        updateFilteredPreview();
    }

    @Override
    public void onGlitchClose() {
        onBackPressed();
    }

    /**
     * Positions 5 and 7 to 12 run 0..100, and the rest run -50..50 around zero. Hue (2) and
     * temperature (6) get gradient tracks, and the slider is set to the stored value for the
     * selected row.
     */
    @Override
    public void onAdjustSelect(int position) {
        if (position == 5 || position == 7 || position == 8 || position == 9 || position == 10 || position == 11 || position == 12) {
            filterAdjustFragment.adjustSeekbar.setMinProgress(0);
            filterAdjustFragment.adjustSeekbar.setMaxProgress(100);
        } else {
            filterAdjustFragment.adjustSeekbar.setMinProgress(-50);
            filterAdjustFragment.adjustSeekbar.setMaxProgress(50);
        }
        if (position == 2) {
            filterAdjustFragment.adjustSeekbar.setBackgroundGradientColor(true, Constants.HueGradientColorArray);
        } else if (position == 6) {
            filterAdjustFragment.adjustSeekbar.setBackgroundGradientColor(true, Constants.TempGradientColorArray);
        } else {
            filterAdjustFragment.adjustSeekbar.setBackgroundGradientColor(false, null);
        }

        filterAdjustFragment.adjustSeekbar.setProgress(operationalModel.getAdjustModel().getAdjustDataList().get(filterAdjustFragment.adjustAdapter.selected).intValue());
        filterAdjustFragment.adjustAdapter.changeValueList(operationalModel.getAdjustModel().getAdjustDataList());
    }

    /**
     * Sets the selected adjust value back to 0 and renders again.
     */
    @Override
    public void onAdjustResetClicked() {
        filterAdjustFragment.adjustSeekbar.setProgress(0);
        applyAdjustAsync(0);
        updateFilteredPreview();
    }

    @Override
    public void onAdjustSeekBarMoveStart(boolean fromUser, int progress) {

    }

    @Override
    public void onAdjustSeekBarMove(boolean fromUser, int progress) {
        // Same as glitch: the model is updated and the preview is rendered when the drag ends.
        applyAdjustAsync(progress);
    }

    @Override
    public void onAdjustSeekBarMoveEnd(boolean fromUser, int progress) {
        updateFilteredPreview();
    }

    @Override
    public void onRatioSelect(int originalPosition, RatioModel ratioItem) {
        onRatioChosen(originalPosition, ratioItem);
    }

    /**
     * The steps run in this order because each needs the previous ones: views before recyclers,
     * intent data before the fragments that take dataList, bound views before textStickerFragment,
     * and operationalModel before any render.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);

        utils.bindTool(this, getResources().getString(R.string.strPhotoEditor));
        waitDialog = utils.waitdialog(this, false);

        // Below Android O the window does not resize or pan for the keyboard.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }

        stickerExtra = getIntent().getStringExtra("Sticker");
        fromScreen = getIntent().getStringExtra("From");

        setupAds();

        if (stickerExtra == null) {
            stickerFragment = new StickerFragment();
        } else {
            stickerFragment = StickerFragment.newInstance(stickerExtra);
        }

        // ratioBorderFragment is created with the activity, so this block always runs and gives
        // the fragment the full-height layout.
        if (ratioBorderFragment != null) {
            backUpLayout = findViewById(R.id.backUpLayout);
            ratioBorderFragment.setFullHeightLayout(backUpLayout);
        }

        bindViews();
        setupRecyclers();
        loadIntentData();
        setupSeekBars();

        if (operationalModel == null) {
            operationalModel = new EditorOperationalModel();
            operationalModel.setAdjustModel(new AdjustModel());
            operationalModel.setGlitchModel(new GlitchModel());
            operationalModel.setAllDataNull();
        }

        textStickerFragment = TextStickerFragment.newInstance(stickerView, new TextSticker(this, textProperties));
        colorPatternBlurFragment = Color_Pattern_Blur_Fragment.newInstance(dataList);
        waterMarkFragment = new WaterMarkFragment();

        replaceFragment(filterLayout.getId(), filterAdjustFragment);
        replaceFragment(glitchLayout.getId(), glitchFragment);
        replaceFragment(addTextLayout.getId(), textStickerFragment);
        replaceFragment(stickerLayout.getId(), stickerFragment);
        replaceFragment(brushLayout.getId(), doodleFragment);
        replaceFragment(ratioBorderLayout.getId(), ratioBorderFragment);
        replaceFragment(backgroundLayout.getId(), colorPatternBlurFragment);
        replaceFragment(waterMarkLayout.getId(), waterMarkFragment);

        // Setup is complete, so the dialog shown in bindViews is hidden.
        showLoading(false);
        if (stickerExtra != null) {
            View rootView = findViewById(R.id.activitylayout);
            rootView.post(this::openStickerTool);
        }
        addFotoGridSticker();
        storeDatabase = StoreDatabase.getInstance(this);
        waterMarkDao = storeDatabase.waterMarkDao();
    }

    /**
     * An AI cutout keeps the normal frame and border. A manual cutout turns on cutout mode and
     * hides the border. Both the source and edit bitmaps are replaced before rendering, while
     * blurBitmap keeps the previous image.
     */
    @Override
    public void onCutOutDone(boolean isAI_Selected, Bitmap alphaForegroundBitmap, Bitmap bitmap) {
        if (isAI_Selected) {
            originalImageView.setCutOut(false);
            ratioBorderFragment.border.setVisibility(View.VISIBLE);
            ratioBorderFragment.onVisibleView(0);
        } else {
            originalImageView.setCutOut(true);
            ratioBorderFragment.border.setVisibility(View.GONE);
            ratioBorderFragment.onVisibleView(0);
        }
        originalBitmap = alphaForegroundBitmap;
        editBitmap = bitmap;
        updatePreview();
    }

    /**
     * Recycles the bitmaps and resets the static positions in Constants and the mosaic fragment,
     * so the next editor session starts from defaults.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        recycleBitmap(editBitmap);
        recycleBitmap(blurBitmap);
        recycleBitmap(originalBitmap);
        Constants.colorOriginalImagePaddingBorder = 1;
        Constants.DefaultMargin = 0;
        Constants.lastBGPos = 0;
        Constants.lastPaddingColorPos = 0;
        Constants.lastSplashStickerPos = 0;
        Constants.lastBlurStickerPos = 0;
        mosaicFragment.lastMosaicPosition = 0;
    }

    /**
     * Only editBitmap takes the crop; originalBitmap stays as it was. The crop task then clears
     * splash, blur and mosaic state and renders.
     */
    @Override
    public void finishCrop(Bitmap croppedMain) {
        editBitmap = croppedMain;
        new OnCrop().execute();
    }

    /**
     * Blurs the chosen background image off the main thread; a value of 0 uses the image as it is.
     * Any failure, including a drawable that is not a BitmapDrawable, returns null and leaves the
     * backdrop unchanged.
     */
    @Override
    public void onBlurImageSelect(SquareView squareView, int blurValue) {
        if (squareView.drawable != null) {
            new AsyncTask<Void, Bitmap, Bitmap>() {
                @Override
                protected void onPreExecute() {

                }

                @Override
                protected Bitmap doInBackground(Void... voids) {
                    try {
                        if (blurValue == 0) {
                            return ((BitmapDrawable) squareView.drawable).getBitmap();
                        } else {
                            return Utils.blurBitmap(EditorActivity.this, ((BitmapDrawable) squareView.drawable).getBitmap(), blurValue);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    if (bitmap != null) {
                        BitmapDrawable ob = new BitmapDrawable(getResources(), bitmap);
                        backImage.setImageDrawable(ob);
                        // Clearing the background colour keeps an earlier solid-colour pick from
                        // showing around the image.
                        backImage.setBackgroundColor(0);
                    }
                }
            }.execute();
        }
    }

    /**
     * For colour entries drawableId holds a colour value and the image is cleared. Otherwise it is
     * a drawable resource id and the background colour is cleared.
     */
    @Override
    public void onColorSelect(SquareView colorItem) {
        if (true == colorItem.isColor) {
            backImage.setImageBitmap(null);
            backImage.setImageDrawable(null);
            backImage.setBackgroundColor(colorItem.drawableId);
        } else {
            backImage.setBackgroundColor(0);
            backImage.setImageResource(colorItem.drawableId);
        }
    }

    @Override
    public void onPatternResourceSelect(SubPattern patternItem, int filter) {
        // The pattern file is decoded and tiled in both directions to fill the backdrop.
        Bitmap myBitmap = BitmapFactory.decodeFile(patternItem.getPath());
        BitmapDrawable ob = new BitmapDrawable(getResources(), myBitmap);
        ob.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        backImage.setImageDrawable(ob);
        backImage.setBackgroundColor(0);
    }

    @Override
    public void onCPBToolSelect(Color_Pattern_Blur_Fragment.TOOLS toolType) {
        if (toolType.equals(Color_Pattern_Blur_Fragment.TOOLS.COLOR))
            colorPatternBlurFragment.visibleTool(Color_Pattern_Blur_Fragment.TOOLS.COLOR);
        else if (toolType.equals(Color_Pattern_Blur_Fragment.TOOLS.PATTERN))
            colorPatternBlurFragment.visibleTool(Color_Pattern_Blur_Fragment.TOOLS.PATTERN);
        else
            colorPatternBlurFragment.visibleTool(Color_Pattern_Blur_Fragment.TOOLS.BLUR);
    }

    @Override
    public void onCPBDone() {
        onBackPressed();
    }

    @Override
    public void onPatternCategorySelect() {

    }

    @Override
    public void onPatternResourceClose() {

    }

    /**
     * Switches the doodle brush to dash mode (5) only when it is not already set, then applies the
     * palette colour and the size and turns drawing on.
     */
    @Override
    public void onDashSelect(int currentDrawMode, int brushSize) {
        if (brushView.getBrushDrawingMode() != 5) {
            brushView.setDrawMode(5);
        }
        brushView.setBrushColor(doodleFragment.colorBrushAdapter.getSelectedColor());
        brushView.setBrushDrawingMode(true);
        brushView.setBrushSize(brushSize);
    }

    @Override
    public void onLineSelect(int currentDrawMode, int brushSize) {
        //DASH = 5   LINE = 1

        if (brushView.getBrushDrawingMode() != 1) {
            brushView.setDrawMode(1);
        }
        brushView.setBrushColor(doodleFragment.colorBrushAdapter.getSelectedColor());
        brushView.setBrushDrawingMode(true);
        brushView.setBrushSize(brushSize);
    }

    @Override
    public void onNeonSelect(int currentDrawMode, int brushSize) {
        // Neon uses draw mode 2, the same mode onToolSelected picks for brush items after the
        // first two.
        if (brushView.getBrushDrawingMode() != 2) {
            brushView.setDrawMode(2);
        }
        brushView.setBrushColor(doodleFragment.colorBrushAdapter.getSelectedColor());
        brushView.setBrushDrawingMode(true);
        brushView.setBrushSize(brushSize);
    }

    @Override
    public void onEraseSelect() {
        // The eraser starts only when the brush is not already in mode 4.
        if (brushView.getBrushDrawingMode() != 4) {
            brushView.brushEraser();
        }
    }

    @Override
    public void onMagicSelect(boolean isMagicBrushSelected, DrawBitmapModel model, int brushSize) {
        if (isMagicBrushSelected) {
            brushView.setDistance(3);
        } else {
            brushView.setDistance(0);
        }
        if (brushView.getBrushDrawingMode() != 3) {
            brushView.setDrawMode(3);
        }
        brushView.setCurrentMagicBrush(model);
        brushView.setBrushDrawingMode(true);
        brushView.setBrushSize(brushSize);
    }

    @Override
    public void onDoodleSizeSeekBarMove(SeekBar seekBar, int progress, boolean fromUser) {
        brushView.setBrushSize(progress);
    }

    /**
     * Changing the eraser size also switches the brush to erasing.
     */
    @Override
    public void onDoodleEraseSeekBarMove(SeekBar seekBar, int progress, boolean fromUser) {
        brushView.setBrushEraserSize(progress);
        brushView.brushEraser();
    }

    @Override
    public void onTextModeDone(DoodleTextStyleModel model, String executor) {
        brushView.setDoodleStyle(model, executor);
    }

    @Override
    public void onStickerAlphaSeekBarMoveStart(SeekBar seekBar) {

    }

    /**
     * The alpha applies to whichever sticker is selected; with none selected the slider does
     * nothing.
     */
    @Override
    public void onStickerAlphaSeekBarMove(SeekBar seekBar, int progress, boolean fromUser) {
        Sticker stickerImageView = stickerView.getCurrentSticker();
        if (stickerImageView != null) {
            stickerImageView.setAlpha(progress);
        }
    }

    @Override
    public void onStickerAlphaSeekBarMoveEnd(SeekBar seekBar) {

    }

    /**
     * Routes the splash, blur and doodle panel buttons. Mode buttons store the mode and then
     * toggle, and save buttons commit positions before finishing with fromBack false.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.undoBlur:
                blurSplashView.undo();
                return;
            case R.id.undoSplash:
                splashView.undo();
                return;
            case R.id.drawBlur:
                blurMode = EditorEnum$BLUR.BLUR_DRAW;
                toggleBlurMode();
                return;
            case R.id.imgCloseSplash:
                finishSplashEdit(true);
                return;
            case R.id.redo:
                brushView.redo();
                return;
            case R.id.shape:
                splashMode = EditorEnum$SPLASH.SPLASH_SHAPE;
                toggleSplashMode();
                return;
            case R.id.redoSplash:
                splashView.redo();
                return;
            // Shape mode commits the picked shape: choosing shape 3 makes lastBlurStickerPos 3 and
            // marks the view as BLUR_SHAPE. Draw mode with strokes marks BLUR_DRAW and clears the
            // shape so finishBlurEdit bakes the strokes.
            case R.id.imgSaveBlur:
                if (blurMode == EditorEnum$BLUR.BLUR_SHAPE) {
                    Constants.lastBlurStickerPos = blurPosition;
                    if (Constants.lastBlurStickerPos != 0){
                        currentEditView = EditorEnum$CurrentEditView.BLUR_SHAPE;
                    }
                } else if (blurMode == EditorEnum$BLUR.BLUR_DRAW && blurSplashView.getSizeOfPaths() != 0) {
                    currentEditView = EditorEnum$CurrentEditView.BLUR_DRAW;
                    Constants.lastBlurStickerPos = 0;
                }
                finishBlurEdit(false);
                return;
            case R.id.undo:
                brushView.undo();
                return;
            case R.id.drawSplash:
                splashMode = EditorEnum$SPLASH.SPLASH_DRAW;
                toggleSplashMode();
                return;
            // Works like the blur save. A committed shape or drawn strokes decide whether
            // finishSplashEdit bakes the splash view or reverts to the original.
            case R.id.imgSaveSplash:
                if (splashMode == EditorEnum$SPLASH.SPLASH_SHAPE) {
                    Constants.lastSplashStickerPos = splashPosition;
                    if (Constants.lastSplashStickerPos != 0){
                        currentEditView = EditorEnum$CurrentEditView.SPLASH_SHAPE;
                    }
                } else if (splashMode == EditorEnum$SPLASH.SPLASH_DRAW && splashView.getSizeOfPaths() != 0) {
                    currentEditView = EditorEnum$CurrentEditView.SPLASH_DRAW;
                    Constants.lastSplashStickerPos = 0;
                }
                finishSplashEdit(false);
                return;
            case R.id.imgCloseBrush:
                finishBrushEdit(true);
                return;
            case R.id.imgSaveBrush:
                finishBrushEdit(false);
                return;
            case R.id.redoBlur:
                blurSplashView.redo();
                return;
            case R.id.shapeBlur:
                blurMode = EditorEnum$BLUR.BLUR_SHAPE;
                toggleBlurMode();
                return;
            case R.id.imgCloseBlur:
                finishBlurEdit(true);
                return;
            default:
                return;
        }
    }

    /**
     * The banner pauses and resumes with the activity; the null check covers users who never got a
     * banner.
     */
    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }

    /**
     * Records the tool, refreshes the banner and opens that tool's panel with the toolbar hidden.
     * Filter, glitch, adjust and doodle lock stickers, and the first three also hide the doodle
     * layer. Crop and cutout open dialogs instead of panels.
     */
    @Override
    public void onToolSelected(int i, ToolType toolType) {
        this.toolType = toolType;

        refreshBanner();

        switch (this.toolType) {
            case BACKGROUND:
                slideUpSaveView();
                Constants.is_Pattern_Click = true;
                colorPatternBlurFragment.visibleTool(Color_Pattern_Blur_Fragment.TOOLS.COLOR);
                toolsRecycler.setVisibility(View.GONE);
                utils.showLayoutWithAnimation(backgroundLayout);
                if (colorPatternBlurFragment.vpPatternLoad.getAdapter() == null) {
                    colorPatternBlurFragment.fetchData();
                }
                return;
            case FILTER:
                stickerView.setLocked(true);
                brushView.setVisibility(View.GONE);
                slideUpSaveView();
                toolsRecycler.setVisibility(View.GONE);
                visibleFilter();
                return;
            case GLITCH:
                stickerView.setLocked(true);
                brushView.setVisibility(View.GONE);
                slideUpSaveView();
                toolsRecycler.setVisibility(View.GONE);
                visibleGlitch();
                return;
            case RATIO:
                // Without an earlier choice, ratiolist index 5 becomes the ratio that save will
                // use.
                if (selectedRatio == null) {
                    if (ratioBorderFragment != null) {
                        selectedRatio = ratioBorderFragment.ratiolist.get(5);
                    }
                }
                slideUpSaveView();
                toolsRecycler.setVisibility(View.GONE);
                utils.showLayoutWithAnimation(ratioBorderLayout);
                ratioBorderFragment.onVisibleView(0);
                return;
            case ADJUST:
                stickerView.setLocked(true);
                brushView.setVisibility(View.GONE);
                slideUpSaveView();
                toolsRecycler.setVisibility(View.GONE);
                visibleAdjust();
                return;
            case DOODLE:
                brushView.checkUndoRedoState();
                brushView.setBrushDrawingMode(true);
                toolsRecycler.setVisibility(View.GONE);
                utils.showLayoutWithAnimation(brushLayout);
                slideUpSaveView();
                brushSaveControl.setVisibility(View.VISIBLE);
                // The path count is recorded so that cancelling removes only strokes from this
                // session, and the draw mode is matched to the brush item: item 0 is line (1),
                // item 1 is dash (5), and others 2.
                brushPathCount = brushView.getSizeOfPaths();
                TabLayout.Tab tab = doodleFragment.doodleTab.getTabAt(0);
                doodleFragment.doodleTab.selectTab(tab);
                int currentSelectItem = doodleFragment.brushAdapter.currentSelectItem;
                if (currentSelectItem == 0) {
                    brushView.setDrawMode(1);
                } else if (currentSelectItem == 1) {
                    brushView.setDrawMode(5);
                } else {
                    brushView.setDrawMode(2);
                }
                brushView.setBrushColor(doodleFragment.colorBrushAdapter.getSelectedColor());

                stickerView.setLocked(true);

                return;
            case SPLASH:
                slideUpSaveView();
                toolsRecycler.setVisibility(View.GONE);
                splashLayout.setVisibility(Constants.viewVisible);
                // Snapshotted before the mode is applied, for the same cancel arithmetic as
                // doodle.
                splashPathCount = splashView.getSizeOfPaths();
                setupSplashMode();
                return;
            case BLUR:
                slideUpSaveView();
                toolsRecycler.setVisibility(View.GONE);
                blurLayout.setVisibility(View.VISIBLE);
                blurPathCount = blurSplashView.getSizeOfPaths();
                setupBlurMode();
                return;
            case MOSAIC:
                slideUpSaveView();
                toolsRecycler.setVisibility(View.GONE);
                mosaicLayout.setVisibility(View.VISIBLE);
                mosaicFragment.setMosaicView();
                return;
            case CROP:
                CropDialogFragment.show(this, this, editBitmap);
                return;
            case STICKER:
                Constants.is_Sticker_Click = true;
                stickerView.setLocked(false);
                slideUpSaveView();
                toolsRecycler.setVisibility(View.GONE);
                utils.showLayoutWithAnimation(stickerLayout);
                // Stickers are fetched one second after the panel opens, and only when the pager
                // has no adapter yet, so the list loads just once.
                if (stickerFragment.stickerViewPager.getAdapter() == null) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(this::fetchStickers, 1000);
                }
                return;
            case WATER_MARK:
                slideUpSaveView();
                toolsRecycler.setVisibility(View.GONE);
                utils.showLayoutWithAnimation(waterMarkLayout);
                return;
            case TEXT:
                stickerView.setLocked(false);
                slideUpSaveView();
                // Text has no panel step before the dialog. Index -1 and id -1 mark a normal,
                // non-watermark sticker.
                showAddTextDialog(ToolType.IS_NORMAL_STICKER, -1, -1);
                return;
            case OVERLAY:
                slideUpSaveView();
                return;
            case CUTOUT:
                // The cutout dialog gets the decoded source bitmap and the original file path at
                // index 0.
                CutoutDialogFragment.show(this, originalBitmap, (String) dataList.get(0), this);
                return;
            default:
                return;
        }
    }

    @Override
    public void onColorSelect(int currentColor, int colorId) {
        brushView.setBrushColor(currentColor);
    }

    @Override
    public void onTextSelect(int brushSize, int textColor, int textBgColor, int textStrokeColor, Typeface typeface) {
        // Text doodling uses draw mode 6; the typeface changes only when one is given.
        if (brushView.getBrushDrawingMode() != 6) {
            brushView.setDrawMode(6);
        }
        brushView.setBrushDrawingMode(true);
        brushView.setBrushSize(brushSize);
        brushView.setTxtPaintColor(textColor);
        brushView.setTxtBGColor(textBgColor);
        brushView.setTxtStrokeColor(textStrokeColor);
        if (typeface != null) {
            brushView.setTxtPaintTypeFace(typeface);
        }
    }

    @Override
    public void onPatternSelect(Drawable drawable) {
        // Pattern brushes draw in line mode (1) with the given drawable.
        if (brushView.getBrushDrawingMode() != 1) {
            brushView.setDrawMode(1);
        }
        brushView.setBrushDrawable(drawable);
    }

    @Override
    public void onStoreSelect() {
        Intent intent = new Intent(this, CategoryShopActivity.class);
        intent.putExtra("type", "Pattern");
        // The store's result comes back through onActivityResult with "Pattern" and "tittle"
        // extras.
        startActivityForResult(intent, Constants.PATTERN_REQUEST_CODE);
    }

    /**
     * Remembers the shape for saving. Position 0 hides the splash view; any other shape masks a
     * black-and-white copy over the coloured backdrop.
     */
    @Override
    public void onSplashSelected(SplashSticker sticker, int position) {
        splashPosition = position;

        if (position != 0) {
            splashView.setVisibility(View.VISIBLE);
            splashView.setImageBitmap(utils.toBlackAndWhite(originalBitmap));
            splashView.addSticker(sticker);
        } else {
            splashView.setVisibility(View.GONE);
        }
        splashBackImage.setImageBitmap(originalBitmap);
    }


    @Override
    public void onRationBorderDoneClicked(boolean isCircle) {
        backFromRatio();
    }

    /**
     * Closes the mosaic panel with the loading dialog shown. A commit clears cutout mode, shows
     * the border, marks a MOSAIC edit when a position was chosen, and replaces the edit and blur
     * bitmaps with the result; a null result shows an error instead.
     */
    @Override
    public void onMosaicClose(Bitmap bitmap, boolean fromBack, int mosaicPosition) {
        showLoading(true);
        utils.showLayoutWithAnimation(toolsRecycler);
        slideDownSaveControl();
        slideDownSaveView();
        mosaicLayout.setVisibility(View.GONE);
        toolType = ToolType.NONE;
        if (!fromBack) {
            originalImageView.setCutOut(false);
            ratioBorderFragment.border.setVisibility(View.VISIBLE);
            ratioBorderFragment.onVisibleView(0);
            if (mosaicPosition != 0) {
                currentEditView = EditorEnum$CurrentEditView.MOSAIC;
            }
            if (bitmap != null) {
                editBitmap = bitmap;
                blurBitmap = bitmap;
                updatePreview();
            } else {
                Toast.makeText(this, getResources().getString(R.string.strSomethingWentWrong), Toast.LENGTH_LONG).show();
            }
        }
        showLoading(false);
    }


    /**
     * Renders a cropped editBitmap off the main thread. Its own blurBitmap field holds the blurred
     * backdrop, so the source is read through EditorActivity.this.blurBitmap.
     */
    private class OnCrop extends AsyncTask<Void, Void, Void> {
        Bitmap oriBitmap;
        Bitmap blurBitmap;

        private OnCrop() {

        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // If rendering throws, the exception is printed and the fields keep whatever they
                // held.
                oriBitmap = utils.apply_Filter_Adjust_Glitch_For_Editor(EditorActivity.this, editBitmap, operationalModel, gpuImage, filterAdjustFragment.filterSubCategoryAdapter.getFilterList());
                if (colorPatternBlurFragment != null && colorPatternBlurFragment.cpb_blur_bg_adapter != null && colorPatternBlurFragment.cpb_blur_bg_adapter.selectedPosition >= 0) {
                    Bitmap scaledBitmap = utils.apply_Filter_Adjust_Glitch_For_Editor(EditorActivity.this, EditorActivity.this.blurBitmap, operationalModel, gpuImage, filterAdjustFragment.filterSubCategoryAdapter.getFilterList());
                    blurBitmap = Utils.blurBitmap(EditorActivity.this, scaledBitmap, 20);
                } else {
                    blurBitmap = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            originalImageView.setViewBitmap(oriBitmap);
            if (blurBitmap != null) {
                backImage.setImageBitmap(blurBitmap);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the render, so splash, blur and mosaic views are
            // cleared before the cropped image appears.
            resetEditState();
        }
    }

    /**
     * These methods only toggle toolbar visibility and do not animate; slideDownSaveControl does
     * the same as slideDownSaveView.
     */
    public void slideUpSaveView() {
        toolBar.setVisibility(View.GONE);
    }

    public void slideDownSaveView() {
        toolBar.setVisibility(View.VISIBLE);
    }

    public void slideDownSaveControl() {
        toolBar.setVisibility(View.VISIBLE);
    }


    /**
     * Saves the canvas as an image file. The main-thread setup picks the ratio, folder and format,
     * the background step writes the file, and the result step opens the share screen or shows an
     * error.
     */
    class SaveEditorAsFile extends AsyncTask<Bitmap, String, String> {
        File folder;
        boolean use_PNG;
        View captureView;
        String folderName;

        public SaveEditorAsFile(View captureView, String folderName) {
            this.captureView = captureView;
            this.folderName = folderName;
        }

        @Override
        protected String doInBackground(Bitmap... bitmaps) {
            try {
                String fullPath = null;
                // If the folder cannot be created the task ends with a null path and the error
                // toast.
                if (!folder.exists())
                    if (!folder.mkdirs())
                        return null;

                // The canvas is drawn at the ratio's pixel resolution, not the view's on-screen
                // size.
                Bitmap finalBitmap = EditorActivity.this.utils.creatViewToBitmap(captureView, EditorActivity.this.selectedRatio.getWidthResolution(), EditorActivity.this.selectedRatio.getHeightResolution());

                Date date = new Date();
                // Names follow prefix_yyyyMMdd_HHmmss plus .png or .jpg, so two saves in the same
                // second share a name.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
                String fileName = null;
                if (use_PNG) {
                    fileName = folderName + "_" + formatter.format(date) + ".png";
                } else {
                    fileName = folderName + "_" + formatter.format(date) + ".jpg";
                }
                File file = new File(folder, fileName);

                // The path is returned only when the bitmap exists and was written, and the
                // gallery is told about the new file.
                if (finalBitmap != null && EditorActivity.this.utils.saveImageToGallery(file, finalBitmap, use_PNG)) {
                    EditorActivity.this.utils.notifySystemGallery(EditorActivity.this, file);
                    fullPath = file.getAbsolutePath();
                }
                return fullPath;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String fullPath) {
            EditorActivity.this.stickerView.setLocked(false);
            EditorActivity.this.stickerView.setHandlingSticker(null);

            EditorActivity.this.showLoading(false);

            if (fullPath == null) {
                Toast.makeText(EditorActivity.this.getApplicationContext(), EditorActivity.this.getString(R.string.strSomethingWentWrong), Toast.LENGTH_LONG).show();
            } else {
                // A successful save marks the editor as saved, so back no longer asks before
                // discarding, and passes the path to the share screen.
                savedToShare = true;
                Intent i = new Intent(EditorActivity.this, ShareActivity.class);
                i.putExtra(Constants.INT_STORE_PATH, fullPath);
                i.putExtra("From", "editor");
                EditorActivity.this.startActivity(i);
            }
        }


        @Override
        protected void onPreExecute() {
            // Stickers are locked and deselected before capture so that selection handles are not
            // drawn into the file.
            EditorActivity.this.stickerView.setLocked(true);
            EditorActivity.this.stickerView.setHandlingSticker(null);
            stickerView.requestLayout();
            stickerView.invalidate();
            EditorActivity.this.showLoading(true);
            EditorActivity.this.stickerView.setHandlingSticker(null);

            // Saving with no chosen ratio uses ratiolist index 5, the same default as the ratio
            // tool.
            if (selectedRatio == null) {
                selectedRatio = EditorActivity.this.ratioBorderFragment.ratiolist.get(5);
            }
            // From Android Q the folder is under the public DCIM directory; earlier versions use
            // the external storage root. Both use the app's folder_name string.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + File.separator + EditorActivity.this.getResources().getString(R.string.folder_name));
            } else {
                folder = new File(Environment.getExternalStorageDirectory().getPath() + "/" + EditorActivity.this.getResources().getString(R.string.folder_name));
            }
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(EditorActivity.this);
            // The "photoformate" preference defaults to ".jpg"; any other value saves PNG.
            String finalFormate = prefs.getString("photoformate", ".jpg");
            if (finalFormate.equalsIgnoreCase(".jpg")) {
                use_PNG = false;
            } else {
                use_PNG = true;
            }
        }
    }

    /**
     * Decodes the first intent path with Compressor as JPEG at quality 0, then makes that bitmap
     * the original, edit and blur bitmaps at once. Any failure finishes the activity.
     */
    private class AsyncLoadData extends AsyncTask<Void, Void, Void> {
        Bitmap bitmap;

        private AsyncLoadData() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            EditorActivity.this.showLoading(true);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                bitmap = new Compressor(EditorActivity.this)
                        .setQuality(0)
                        .setCompressFormat(Bitmap.CompressFormat.JPEG)
                        .compressToBitmap(new File((String) dataList.get(0)));
            } catch (IOException e) {
                e.printStackTrace();
                finish();
            }

            if (bitmap != null) {
                originalBitmap = bitmap;
                blurBitmap = originalBitmap;
                editBitmap = originalBitmap;
            } else {
                finish();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The blurred backdrop falls back to the sharp bitmap when blurring returns null.
            if (EditorActivity.this.editBitmap != null && EditorActivity.this.blurBitmap != null) {
                EditorActivity.this.originalImageView.setViewBitmap(EditorActivity.this.editBitmap);
                Bitmap blurRadius = Utils.blurBitmap(EditorActivity.this, EditorActivity.this.blurBitmap, 20);
                if (blurRadius == null) {
                    EditorActivity.this.backImage.setImageBitmap(EditorActivity.this.blurBitmap);
                } else {
                    EditorActivity.this.backImage.setImageBitmap(blurRadius);
                }
                EditorActivity.this.currentEditView = EditorEnum$CurrentEditView.ORIGINAL;
                EditorActivity.this.showLoading(false);
                // The mosaic fragment gets the bitmap only once its view exists; otherwise it has
                // no view to draw into yet.
                if (mosaicFragment != null && mosaicFragment.isAdded() && mosaicFragment.getView() != null) {
                    mosaicFragment.setOperationBitmap(editBitmap);
                }
                return;
            }

            EditorActivity.this.showLoading(false);
            EditorActivity.this.finish();
        }
    }

    /**
     * Re-blurs originalBitmap in the background and puts the result into the blur splash view.
     */
    class LoadBlurBitmap extends AsyncTask<Void, Bitmap, Bitmap> {
        private float val;

        public LoadBlurBitmap(float value) {
            this.val = value;
            // blurRadius is written on the main thread when the task is built. toggleBlurMode and
            // onBlurSplashSelected therefore pick up the new radius even before the blur finishes.
            // The blur source is originalBitmap.
            blurRadius = value;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            Bitmap result = null;
            try {
                result = Utils.blurBitmap(EditorActivity.this, EditorActivity.this.originalBitmap, (int) val);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A null result from a failed blur leaves the view's image unchanged.
            if (bitmap != null) {
                if (currentEditView == EditorEnum$CurrentEditView.BLUR_DRAW || currentEditView == EditorEnum$CurrentEditView.BLUR_SHAPE) {
                    blurSplashView.setImageBitmap(bitmap);
                } else {
                    blurSplashView.setImageBitmap(bitmap);
                }
            }
        }
    }

    /**
     * Asks for a custom width and height ratio. The fields are prefilled from ratiolist entry 0,
     * or 1.0 and 1.0 when that entry still has its -1 values.
     */
    public void customRatioDialogShow( Context context) {

        final Dialog dialog = new Dialog( context, R.style. CustomDialogTheme);
        dialog.requestWindowFeature( Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customratiosetdialog);
        dialog.setCancelable( true);

        final TextView cancelTxt = (TextView) dialog.findViewById( R.id.cancelTxt);
        final TextView okTxt = (TextView) dialog.findViewById( R.id.okTxt);

        final TextView warningTxt = (TextView) dialog.findViewById( R.id.ratioWarningTxt);

        final EditText firstEditTxt = (EditText) dialog.findViewById( R.id.firstEditTxt);
        final EditText secondEditTxt = (EditText) dialog.findViewById( R.id.secondEditTxt);


        if (ratioBorderFragment != null) {
            if (ratioBorderFragment.ratiolist.get(0).getHeight() == -1.0f || ratioBorderFragment.ratiolist.get(0).getWidth() == -1.0f) {
                firstEditTxt.setText(String.valueOf(1.0d));
                secondEditTxt.setText(String.valueOf(1.0d));
            } else {
                firstEditTxt.setText(String.valueOf(ratioBorderFragment.ratiolist.get(0).getWidth()));
                secondEditTxt.setText(String.valueOf(ratioBorderFragment.ratiolist.get(0).getHeight()));
            }

        }

        cancelTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        okTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Empty or unparsable fields show the warning and leave the dialog open.
                if (firstEditTxt.getText().toString().trim().isEmpty() || secondEditTxt.getText().toString().trim().isEmpty()) {
                    warningTxt.setVisibility(View.VISIBLE);
                } else {
                    float customWidth;
                    float customHeight;
                    try {
                        customWidth = Float.parseFloat(firstEditTxt.getText().toString());
                        customHeight = Float.parseFloat(secondEditTxt.getText().toString());
                    } catch (NumberFormatException e) {
                        warningTxt.setVisibility(View.VISIBLE);
                        return;
                    }
                    // Both numbers must lie in 0.5..2.0. For example, 1.5 by 1.0 is accepted while
                    // 2.5 by 1 shows the warning.
                    if (customWidth < 0.5f || customWidth > 2.0f || customHeight < 0.5f || customHeight > 2.0f) {
                        warningTxt.setVisibility(View.VISIBLE);
                        return;
                    }
                    // The accepted ratio is turned into a pixel resolution, replaces ratiolist
                    // entry 0, becomes the selected ratio, reshapes the canvas and is highlighted
                    // in the adapter.
                    int[] intData = EditorActivity.this.utils.getSmartResolution( EditorActivity.this, customWidth, customHeight);
                    EditorActivity.this.ratioBorderFragment.ratiolist.set(0, new RatioModel(ContextCompat.getDrawable( context, R.drawable.ratio_custom), context.getString( R.string.strCustom), customWidth, customHeight, intData[0], intData[1]));
                    EditorActivity.this.selectedRatio = EditorActivity.this.ratioBorderFragment.ratiolist.get(0);
                    EditorActivity.this.applyRatio(EditorActivity.this.selectedRatio);
                    EditorActivity.this.ratioBorderFragment.adapterRatio.changeSelection(0);
                    dialog.dismiss();
                }
            }
        });


        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.dimAmount = 0.75f;
            // The dialog dims the screen behind it by 0.75.
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
        }
        dialog.show();
    }


    /**
     * Copies textProperties onto operationText, the preview view used by the text dialog:
     * background, alpha, rounded corners, padding, text, spacing, colour, alignment, size and
     * font.
     */
    public void initTextview() {


        if (textProperties.isFullScreen()) {
            operationText.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
        }
        if (textProperties.isShowBackground() == true) {
            if (textProperties.getBackgroundColor() != 0) {
                operationText.setBackgroundColor(textProperties.getBackgroundColor());
            }
            // The background colour is rebuilt with the stored alpha; for example, red with alpha
            // 128 gives argb(128, 255, 0, 0).
            if (textProperties.getBackgroundAlpha() < 255) {
                int i = Color.red(this.textProperties.getBackgroundColor());
                int g = Color.green(this.textProperties.getBackgroundColor());
                int b = Color.blue(this.textProperties.getBackgroundColor());
                operationText.setBackgroundColor(Color.argb(this.textProperties.getBackgroundAlpha(), i, g, b));
            }
            // A corner radius above 0 swaps the plain colour for a rounded drawable, with the
            // radius converted from dp.
            if (this.textProperties.getBackgroundBorder() > 0) {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setCornerRadius(SystemUtil.dpToPx(this, this.textProperties.getBackgroundBorder()));
                int rb = Color.red(this.textProperties.getBackgroundColor());
                int gb = Color.green(this.textProperties.getBackgroundColor());
                int bb = Color.blue(this.textProperties.getBackgroundColor());
                drawable.setColor(Color.argb(this.textProperties.getBackgroundAlpha(), rb, gb, bb));
                operationText.setBackground(drawable);
            }
        }

        if (this.textProperties.getPaddingHeight() > 0) {
            this.operationText.setPadding(this.operationText.getPaddingLeft(), this.textProperties.getPaddingHeight(), this.operationText.getPaddingRight(), this.textProperties.getPaddingHeight());
        }
        if (this.textProperties.getPaddingWidth() > 0) {
            this.operationText.setPadding(this.textProperties.getPaddingWidth(), this.operationText.getPaddingTop(), this.textProperties.getPaddingWidth(), this.operationText.getPaddingBottom());
        }

        operationText.setText(textProperties.getText());
        operationText.setLetterSpacing(textProperties.getTextSpacing());
        operationText.setLineSpacing(textProperties.getLineSpacingAddition(), textProperties.getLineSpacingMultiply());
        // The horizontal padding ends up as the dp-converted width padding, replacing the value
        // set from raw pixels above.
        operationText.setPadding(SystemUtil.dpToPx(this, textProperties.getPaddingWidth()), operationText.getPaddingTop(), SystemUtil.dpToPx(this, textProperties.getPaddingWidth()), operationText.getPaddingBottom());
        operationText.setTextColor(textProperties.getTextColor());
        operationText.setTextAlignment(this.textProperties.getTextAlign());
        operationText.setTextSize((float) textProperties.getTextSize());
        operationText.setTypeface(textProperties.getFontName());
        operationText.invalidate();
    }

    /**
     * When a colour is chosen, id 0 removes the outline and other ids use colorList at that index.
     * Otherwise the margin in dp is applied to all four sides of the photo, which requires the
     * photo's parent to give RelativeLayout parameters.
     */
    @Override
    public void onBorderSeekBarMove(boolean isColorSelected, int margin, int selectedId) {
        if (isColorSelected) {
            if (selectedId == 0) {
                this.originalImageView.setShowBorder(false);
                this.originalImageView.setOutlineColor(0);
                return;
            }
            this.originalImageView.setShowBorder(true);
            this.originalImageView.setOutlineColor(((Integer) this.colorList.get(selectedId)).intValue());
            return;
        }
        int cwidth = SystemUtil.dpToPx(this, margin);
        ViewGroup.MarginLayoutParams params = (RelativeLayout.LayoutParams) this.originalImageView.getLayoutParams();
        params.setMargins(cwidth, cwidth, cwidth, cwidth);
        this.originalImageView.setLayoutParams(params);
    }

    /**
     * Restores the glitch panel from the model, using the same slider ranges by position as
     * onGlitchSelect, then selects the stored item and progress.
     */
    public void visibleGlitch() {
        GlitchModel model = this.operationalModel.getGlitchModel();
        if (model.getGlitchPosition() != 0) {
            if (model.getGlitchPosition() < 4) {
                this.glitchFragment.glitchSeekbar1.setMinProgress(-50);
                this.glitchFragment.glitchSeekbar1.setMaxProgress(50);
            } else {
                this.glitchFragment.glitchSeekbar1.setMinProgress(0);
                this.glitchFragment.glitchSeekbar1.setMaxProgress(100);
            }
            this.glitchFragment.glitchSeekBarLayout.setVisibility(View.VISIBLE);
        } else {
            this.glitchFragment.glitchSeekBarLayout.setVisibility(View.GONE);
        }


        if (glitchFragment.glitchAdapter != null) {
            glitchFragment.glitchAdapter.changeSelection(model.getGlitchPosition());
        }
        this.glitchFragment.glitchSeekbar1.setProgress(model.getGlitchProgress());
        utils.showLayoutWithAnimation(glitchLayout);

        if (operationalModel.isPremium()) {
            glitchFragment.rlPremium.setVisibility(View.VISIBLE);
        } else {
            glitchFragment.rlPremium.setVisibility(View.GONE);
        }
    }

    /**
     * While the dialog shows, the window is made untouchable so taps do not reach the editor.
     * Calls are ignored when the activity is finishing or the dialog is missing, and repeated
     * calls do nothing.
     */
    public void showLoading(boolean show) {
        if (this.waitDialog != null && !isFinishing()) {
            if (show) {
                if (!waitDialog.isShowing()) {
                    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    this.waitDialog.show();
                }
            } else if (waitDialog.isShowing()) {
                this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                this.waitDialog.dismiss();
            }
        }
    }

    /**
     * Reloads the banner only when online, not subscribed and enabled by remote config, and at
     * least ten seconds after the last successful load. With the last load 4 s ago the refresh is
     * skipped; at 12 s it reloads.
     */
    public void refreshBanner() {
        if (!Utils.checkInternet(this) || IAPPrfs.isUserSubscribed(this) ||
                !MyRemoteConfig.getInstance().isIs_refresh_banner_photo_editor()) {
            return;
        }

        long currentTime = System.currentTimeMillis();
        long timeSinceLastLoad = currentTime - lastAdLoadTimeMillis;
        long tenSeconds = 10 * 1000;

        if (timeSinceLastLoad >= tenSeconds) {
            if (adView != null && adRequest != null) {
                adView.loadAd(adRequest);
                Log.d("BannerAd", "Refresh Ad");
            }
        } else {
            Log.d("BannerAd", "Refresh skip");
        }
    }

    @Override
    public void onWaterMarkDone() {
        onBackPressed();
    }

    /**
     * The "Insert Name" entry asks for a label before creating the social watermark; other entries
     * use the social name as the label. Either way the old watermark is replaced and its matrix is
     * copied to the new one so it keeps position, scale and rotation.
     */
    @Override
    public void onSocialLogoSelect(int selectedPosition, WaterMark waterMark) {
        if (waterMark.getSocialName().equalsIgnoreCase("Insert Name")) {
            textEditDialog = TextEditDialogFragment.show(EditorActivity.this, operationText);
            textEditor = new TextEditDialogFragment.TextEditor() {
                @Override
                public void onBackButton() {

                }

                @Override
                public void onDone(AddTextProperties models) {
                    if (models.getText().trim().isEmpty()) {
                        return;
                    }
                    // The label is stored under "social_<position>", the same key the sticker
                    // carries, so a later label edit overwrites it.
                    SharedPreferences sharedPref = getSharedPreferences("myPref", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString("social_" + selectedPosition, models.getText().toString());
                    editor.apply();

                    Matrix matrix = null;
                    if (stickerView.getWaterMarkSticker() != null) {
                        matrix = stickerView.getWaterMarkSticker().getMatrix();
                        stickerView.getStickers().remove(stickerView.getWaterMarkSticker());
                    }

                    // The icon is copied from its constant state and mutated, so changes to this
                    // sticker's drawable do not reach other users of the same icon.
                    Drawable originalDrawable = waterMark.getSocialIcon();
                    Drawable drawable;
                    if (originalDrawable.getConstantState() != null) {
                        drawable = originalDrawable.getConstantState().newDrawable();
                    } else {
                        drawable = originalDrawable;
                    }
                    drawable = drawable.mutate();

                    // The social watermark takes its box size from the default logo drawable, so
                    // both watermark kinds cover the same area.
                    Drawable test = ContextCompat.getDrawable(EditorActivity.this, R.drawable.fotogrid_1);
                    models.setTextWidth(test.getIntrinsicWidth());
                    models.setTextHeight(test.getIntrinsicHeight());
                    models.setTextSize((int) getResources().getDimension(R.dimen._7sdp));
                    models.setTextAlign(View.TEXT_ALIGNMENT_TEXT_START);
                    models.setStartDrawable(drawable);

                    TextSticker textSticker = new TextSticker(EditorActivity.this, models);
                    textSticker.setStickerType(ToolType.IS_SOCIAL_STICKER);
                    textSticker.setShadPrefKey("social_" + selectedPosition);
                    stickerView.addSticker(textSticker, 24);
                    stickerView.setHandlingSticker(textSticker);

                    if (waterMarkFragment != null) {
                        waterMarkFragment.socialWaterMarkAdapter.setSelectedPosition(selectedPosition);
                        waterMarkFragment.fotoGridWaterMarkAdapter.setSelectedPosition(-1);
                        waterMarkFragment.nameWaterMarkAdapter.setSelectedPosition(-1);
                    }
                    if (matrix != null) {
                        textSticker.getMatrix().reset();
                        textSticker.getMatrix().set(matrix);
                    }
                }
            };

            textEditDialog.setOnTextEditorListener(textEditor);
        } else {
            Matrix matrix = null;
            if (stickerView.getWaterMarkSticker() != null) {
                matrix = stickerView.getWaterMarkSticker().getMatrix();
                stickerView.getStickers().remove(stickerView.getWaterMarkSticker());
            }

            Drawable originalDrawable = waterMark.getSocialIcon();
            Drawable drawable;
            if (originalDrawable.getConstantState() != null) {
                drawable = originalDrawable.getConstantState().newDrawable();
            } else {
                drawable = originalDrawable;
            }
            drawable = drawable.mutate();


            Drawable test = ContextCompat.getDrawable(EditorActivity.this, R.drawable.fotogrid_1);
            AddTextProperties models = AddTextProperties.getDefaultProperties();
            models.setTextWidth(test.getIntrinsicWidth());
            models.setTextHeight(test.getIntrinsicHeight());
            models.setTextSize((int) getResources().getDimension(R.dimen._7sdp));
            models.setTextAlign(View.TEXT_ALIGNMENT_TEXT_START);
            models.setText(waterMark.getSocialName());
            models.setStartDrawable(drawable);

            TextSticker p_STextSticker = new TextSticker(EditorActivity.this, models);
            p_STextSticker.setShadPrefKey("social_" + selectedPosition);
            p_STextSticker.setStickerType(ToolType.IS_SOCIAL_STICKER);
            stickerView.addSticker(p_STextSticker, 24);
            stickerView.setHandlingSticker(p_STextSticker);
            if (matrix != null) {
                p_STextSticker.getMatrix().reset();
                p_STextSticker.getMatrix().set(matrix);
            }
        }
    }

    /**
     * A stored name model becomes a name watermark sized 50 by 13 sdp with 8 sdp text that
     * replaces the current one. A null model opens the text dialog to create it under its database
     * id.
     */
    @Override
    public void onNameLogoSelect(int selectedPosition, AddTextProperties waterMark) {
        if (!waterMark.isNullModel()) {

            waterMark.setTextWidth((int) getResources().getDimension(R.dimen._50sdp));
            waterMark.setTextHeight((int) getResources().getDimension(R.dimen._13sdp));
            waterMark.setTextSize((int) getResources().getDimension(R.dimen._8sdp));

            Matrix matrix = null;
            if (stickerView.getWaterMarkSticker() != null) {
                matrix = stickerView.getWaterMarkSticker().getMatrix();
                stickerView.getStickers().remove(stickerView.getWaterMarkSticker());
            }

            TextSticker textSticker = new TextSticker(EditorActivity.this, waterMark);
            textSticker.setStickerType(ToolType.IS_NAME_STICKER);
            stickerView.addSticker(textSticker, 24);
            stickerView.setHandlingSticker(textSticker);
            if (matrix != null) {
                textSticker.getMatrix().reset();
                textSticker.getMatrix().set(matrix);
            }

            if (waterMarkFragment != null) {
                waterMarkFragment.socialWaterMarkAdapter.setSelectedPosition(-1);
                waterMarkFragment.fotoGridWaterMarkAdapter.setSelectedPosition(-1);
                waterMarkFragment.nameWaterMarkAdapter.setSelectedPosition(selectedPosition);
            }

        } else {
            showAddTextDialog(ToolType.IS_NAME_STICKER, waterMark.getId(), selectedPosition);
        }
    }

    /**
     * Row 0 removes the watermark through removeWaterMark, or says none exists. Other rows replace
     * it with that logo, and the old matrix is copied onto the sticker that getWaterMarkSticker
     * returns after the add.
     */
    @Override
    public void onFotoLogoSelect(int selectedPosition, WaterMark waterMark) {
        if (selectedPosition == 0) {
            if (stickerView.getWaterMarkSticker() != null) {
                removeWaterMark();
            } else {
                Toast.makeText(this, getString(R.string.strNoWaterMarkFound), Toast.LENGTH_SHORT).show();
            }
        } else {
            Matrix matrix = null;
            if (stickerView.getWaterMarkSticker() != null) {
                matrix = stickerView.getWaterMarkSticker().getMatrix();
                stickerView.getStickers().remove(stickerView.getWaterMarkSticker());
            }

            Drawable originalDrawable = waterMark.getSocialIcon();
            Drawable drawable;
            if (originalDrawable.getConstantState() != null) {
                drawable = originalDrawable.getConstantState().newDrawable();
            } else {
                drawable = originalDrawable;
            }
            drawable = drawable.mutate();

            DrawableSticker drawableSticker = new DrawableSticker(drawable, (int) getResources().getDimension(R.dimen._90sdp), (int) getResources().getDimension(R.dimen._17sdp));
            drawableSticker.setStickerType(ToolType.IS_FOTO_GRID_STICKER);
            stickerView.addSticker(drawableSticker, 24);
            if (matrix != null) {
                stickerView.getWaterMarkSticker().getMatrix().reset();
                stickerView.getWaterMarkSticker().getMatrix().set(matrix);
            }
            stickerView.setHandlingSticker(drawableSticker);
        }
    }

}
