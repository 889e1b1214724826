/*
 * Runs the collage editor. The chosen photos are loaded with Picasso into the grid view
 * (photoCollageView), and the same bitmaps are passed to CollageView for fancy layouts. Each photo
 * has one CollageOperationalModel in collageModels, and collageModel holds the values used when no
 * photo is selected. A tool tap goes through onToolSelected, which opens one bottom panel and
 * records it in currentTool; onBackPressed reads currentTool to close that panel and restore the
 * tools list. Filter, adjust and glitch events first write values into the models, then AsyncTask
 * subclasses re-render the bitmaps with utils.apply_Filter_Adjust_Glitch and put them back into
 * the views by index. Stickers, text and watermarks live in stickerView, and the save button
 * renders canvasLayout to a file through SavePhotoCollageAsFile, after an interstitial when one is
 * loaded.
 */
package draravex.instamag.photo.collage.maker.grid.collage.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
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
import draravex.instamag.photo.collage.maker.grid.collage.adapter.PhotoCollageAdapter;
import draravex.instamag.photo.collage.maker.grid.collage.fancylayoutview.CollageView;
import draravex.instamag.photo.collage.maker.grid.collage.fancylayoutview.TouchImageviewCollage;
import draravex.instamag.photo.collage.maker.grid.collage.models.CollageOperationalModel;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.PhotoCollageLayout;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.PhotoCollagePiece;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.PhotoCollageUtils;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.PhotoCollageView;
import draravex.instamag.photo.collage.maker.grid.collage.sticker.StickerView;
import draravex.instamag.photo.collage.maker.grid.collage.sticker.TextSticker;
import draravex.instamag.photo.collage.maker.grid.fragment.Color_Pattern_Blur_Fragment;
import draravex.instamag.photo.collage.maker.grid.fragment.CropDialogFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.DoodleFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.FilterAdjustFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.FrameFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.GlitchFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.RatioSetFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.StickerFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.TextEditDialogFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.TextStickerFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.WaterMarkFragment;
import draravex.instamag.photo.collage.maker.grid.iap.BillingActivity;
import draravex.instamag.photo.collage.maker.grid.model.AddTextProperties;
import draravex.instamag.photo.collage.maker.grid.model.RatioModel;
import draravex.instamag.photo.collage.maker.grid.model.ToolType;
import draravex.instamag.photo.collage.maker.grid.room.StoreDatabase;
import draravex.instamag.photo.collage.maker.grid.room.WaterMarkDao;
import draravex.instamag.photo.collage.maker.grid.shop.model.SubCategoryData;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;
import draravex.instamag.photo.collage.maker.grid.view.BrushDrawingView;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import com.brilezo.imageselector.model.LocalMedia;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.DrawableSticker;
import draravex.instamag.photo.collage.maker.grid.collage.sticker.Sticker;
import id.zelory.compressor.Compressor;
import java.io.File;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import draravex.instamag.photo.collage.maker.grid.ads.GoogleMobileAdsConsentManager;
import com.google.gson.Gson;
import draravex.instamag.photo.collage.maker.grid.activity.HelpActivity;
import draravex.instamag.photo.collage.maker.grid.iap.IAPPrfs;
import draravex.instamag.photo.collage.maker.grid.listener.BrushViewChangeListener;
import android.graphics.drawable.Drawable;
import android.util.Log;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import draravex.instamag.photo.collage.maker.grid.model.AdjustModel;
import draravex.instamag.photo.collage.maker.grid.model.GlitchModel;
import draravex.instamag.photo.collage.maker.grid.utils.ImageSelector;
import draravex.instamag.photo.collage.maker.grid.utils.MyRemoteConfig;
import android.widget.Toast;
import androidx.recyclerview.widget.GridLayoutManager;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import androidx.core.content.ContextCompat;
import draravex.instamag.photo.collage.maker.grid.utils.SystemUtil;
import java.text.DecimalFormat;
import java.util.stream.IntStream;
import android.os.AsyncTask;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import draravex.instamag.photo.collage.maker.grid.activity.MainActivity;
import draravex.instamag.photo.collage.maker.grid.model.SquareView;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import draravex.instamag.photo.collage.maker.grid.collage.models.GuidLineModelCollage;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.PhotoCollageLayoutParser;
import draravex.instamag.photo.collage.maker.grid.customseekbar.SeekBar;
import draravex.instamag.photo.collage.maker.grid.model.WaterMark;
import draravex.instamag.photo.collage.maker.grid.shop.model.CategoryData;
import draravex.instamag.photo.collage.maker.grid.utils.JsonParser;
import draravex.instamag.photo.collage.maker.grid.view.DrawBitmapModel;
import android.graphics.Shader;
import draravex.instamag.photo.collage.maker.grid.model.DoodleTextStyleModel;
import draravex.instamag.photo.collage.maker.grid.model.SubPattern;
import draravex.instamag.photo.collage.maker.grid.shop.activity.CategoryShopActivity;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import draravex.instamag.photo.collage.maker.grid.activity.ShareActivity;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Collage editor screen. It implements the listener of every tool fragment and adapter it hosts,
 * so each panel reports back here and this class decides which panel is open.
 *
 * Editing screen for a collage. It receives callbacks from every tool panel and adapter it
 * implements, and keeps per-photo edit state in collageModels alongside the views that display the
 * photos.
 *
 * Editing screen for a collage of the chosen photos, with two modes: a grid layout drawn by
 * photoCollageView and a fancy layout drawn by CollageView. It receives callbacks from each tool
 * fragment and adapter it implements.
 *
 * Collage editing screen. It takes the callbacks of every tool fragment and adapter it implements
 * and applies them to the collage, its stickers or the current text sticker.
 *
 * Editor screen for collages. The fragments and adapters it hosts call back into it through the
 * listener interfaces below, so those callbacks may run while a different tool panel is open.
 *
 * Editor screen for a collage in one of two modes. With ToolType.FANCY_LAYOUT the images live in
 * the static CollageView.touchImageviewCollageList; otherwise they live in
 * photoCollageView.photoCollagePieces. Each task below branches on currentToolType to pick the
 * list.
 */
public class PhotoCollageActivity extends BaseActivity implements FilterAdjustFragment.FilterAdjustOperationListener, TextStickerFragment.OnTextStickerOperationalListener, GlitchFragment.GlitchOperationListener, StickerFragment.OnStickerOperationListener, EditingToolsAdapter.OnItemSelected, RatioSetFragment.onRatioOperationListener, CropDialogFragment.OnCropPhoto, PhotoCollageAdapter.OnItemClickListener, DoodleFragment.onDoodleOperationListener, ImageSelectOperationAdapter.OnSelectionItemClicked, Color_Pattern_Blur_Fragment.Color_Pattern_Blur_Operation_Listener, FrameFragment.onFrameOperationListener, WaterMarkFragment.onWaterMarkClickListener {

    TextView layoutChange;
    SubCategoryData subCategoryData;
    TextView ratioChange;
    AdView bannerAdView;
    AddTextProperties addTextProperties;
    boolean isAdShown;
    BrushDrawingView brushDrawingView;
    /**
     * Rewarded interstitial offered for removing the watermark. loadRewardedInterstitial fills it.
     * showRewardedAd sets it back to null on dismissal or on a failed show, so a used ad is never
     * shown twice.
     */
    RewardedInterstitialAd rewardedInterstitialAd;
    TextEditDialogFragment textEditDialogFragment;
    /**
     * Non-null only while a loaded interstitial is waiting to be shown. The save button checks it
     * to decide between showing the ad before saving and saving at once. Both full-screen
     * callbacks reset it to null.
     */
    InterstitialAd interstitialAd;
    /**
     * Listener for the latest text edit dialog. Each path that opens the dialog replaces it with
     * its own onDone and onBackButton behaviour, so only the most recent dialog's rules apply.
     */
    TextEditDialogFragment.TextEditor textEditor;
    /**
     * True from the start of loadRewardedAd until either of its load callbacks runs.
     */
    boolean isRewardedLoading;
    BitmapDrawable bitmapDrawable;
    boolean isInterstitialAdLoaded;
    /**
     * Created in onCreate and passed to every apply_Filter_Adjust_Glitch call, so all filter,
     * adjust and glitch renders share this one GPUImage instance.
     */
    GPUImage gpuImage;
    SpotsDialog spotsDialog;
    /**
     * The request most recently built by loadBannerAd. refreshBanner reuses it, so a refresh does
     * nothing until some banner load has started.
     */
    AdRequest adRequest;
    Dialog confirmDialog;
    /**
     * The text sticker that the text style callbacks (font, colours, shadow, spacing, case and so
     * on) edit. It is set when a text, name or social text sticker is created, clicked or double
     * tapped. Most of those callbacks read it directly, so it must be set before the text panel
     * sends them; stickerSize is the only one that checks for null.
     */
    TextSticker textSticker;
    StoreDatabase db;
    /**
     * Room DAO that stores name-sticker properties as JSON rows. It is assigned at the end of
     * onCreate and used by updateTextFontPath and showTextEditor.
     */
    WaterMarkDao waterMarkDao;
    FrameLayout backLayout;
    FrameLayout overlayLayout;
    Dialog dialog;
    /**
     * Looked up in the posted fragment setup and handed to ratioSetFragment as its full-height
     * layout.
     */
    ConstraintLayout bottomBar;
    /**
     * The ConstraintLayout whose dimensionRatio sets the collage's aspect ratio.
     * SavePhotoCollageAsFile renders this same view to a bitmap, so everything inside it (collage
     * views and stickers) ends up in the saved file.
     */
    ConstraintLayout canvasLayout;
    CollageOperationalModel collageOperationalModel;
    /**
     * The simple grid layout chosen at start for the photo count. Its area count limits how many
     * photos are loaded, and onBackPressed switches back to it when the layout panel is closed
     * while a premium fancy layout is showing.
     */
    PhotoCollageLayout collageLayout;
    PhotoCollageView photoCollageView;
    /**
     * Overlay above the collage that holds free stickers, text stickers and the single watermark
     * sticker. stickerOperationListener receives its touch events.
     */
    StickerView stickerView;
    RecyclerView editingToolsRecycler;
    TextStickerFragment textStickerFragment;
    RecyclerView imageSelectOperationRecycler;
    RelativeLayout brushPanel;
    Color_Pattern_Blur_Fragment colorPatternBlurFragment;
    RelativeLayout filterPanel;
    RelativeLayout bottomBarLayout;
    RelativeLayout layoutContainer;
    RatioSetFragment ratioSetFragment;
    RelativeLayout textPanel;
    public RewardedAd rewardedAd;
    RelativeLayout toolPanel;
    /**
     * Fancy-layout view. It is shown only while currentToolType is FANCY_LAYOUT, and the grid view
     * is hidden then.
     */
    CollageView collageView;
    EditingToolsAdapter editingToolsAdapter;
    ImageView layoutCancel;
    ImageSelectOperationAdapter imageSelectOperationAdapter;
    ImageView layoutSave;
    List imageList;
    ImageView doodleCloseImg;
    ImageView doodleSaveImg;
    ImageView redoImgBtn;
    LinearLayout changeLayoutContainer;
    ImageView undoImgBtn;
    PhotoCollageAdapter layoutAdapter;
    String currentPath = "";
    List selectedPhotos = new ArrayList<>();
    /**
     * Which bottom panel is open. NONE means the tools list is showing. Most handlers close the
     * open panel through onBackPressed() before opening another, so only one panel is visible at a
     * time.
     * NONE means no tool panel is open. The close methods reset it to NONE, and the save handler
     * treats NONE as nothing to close.
     * Tracks the open tool panel, separately from currentToolType, which selects fancy or normal
     * layout handling.
     * currentTool is the panel now open. null means the exit dialog was shown from the NONE state;
     * onBackPressed checks for that before its switch.
     * Which tool panel is open. Tool taps set it, and closing the sticker panel sets it back to
     * NONE.
     */
    ToolType currentTool = ToolType.NONE;
    int currentPosition = 0;
    int lastIndex = 0;
    int clickCount = 0;
    int chooseMode = PictureMimeType.ofImage();
    /**
     * selectedPiece and selectedCollage being null means "no single photo chosen": adjust values
     * then go to every photo and to collageModel.
     * Null when no collage piece is selected, and set again by the piece selection callbacks.
     * When this is null (or selectedCollage in fancy mode), the filter, adjust and glitch panels
     * show collageModel instead of one photo's model.
     */
    PhotoCollagePiece selectedPiece = null;
    TouchImageviewCollage tempPhotoView = null;
    List pieceStates = new ArrayList<>();
    ExecutorService executorService = Executors.newSingleThreadExecutor();
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Helper for panel animations, bitmap transforms, dialogs and saving. Almost every panel is
     * shown and hidden through its showLayoutWithAnimation and hideLayoutWithAnimation.
     */
    Utils utils = new Utils();
    PhotoCollageUtils photoCollageUtils = new PhotoCollageUtils();
    /**
     * These tool fragments are created once per activity instance, when its fields are
     * initialised.
     * The tool fragments are created with the activity and reused, so each panel keeps its adapter
     * state (selected frame, watermark choice, adjust slider) between openings.
     */
    FilterAdjustFragment filterAdjustFragment = new FilterAdjustFragment();
    GlitchFragment glitchFragment = new GlitchFragment();
    FrameFragment frameFragment = new FrameFragment();
    DoodleFragment doodleFragment = new DoodleFragment();
    StickerFragment stickerFragment = new StickerFragment();
    ToolType layoutType = ToolType.NORMAL_LAYOUT;
    /**
     * Value of the "From" intent extra. "share" makes the discard action return to MainActivity
     * with finishAffinity. "Store" makes setCollageView switch straight to the fancy layout passed
     * in the selectedModel extra.
     */
    String entrySource = "";
    /**
     * Time of the last successful banner load, in milliseconds. refreshBanner skips a reload when
     * fewer than 10000 ms have passed since then.
     */
    public long lastAdLoadTimeMillis = 0L;
    boolean isSaving = false;
    RatioModel selectedRatio = null;
    /**
     * Watermark panel. Its three adapters (app logo, social and name) have their selections set
     * from here, so at most one list shows a chosen entry.
     */
    WaterMarkFragment waterMarkFragment = new WaterMarkFragment();
    // Handles clicks on the brush, layout and ratio controls.
    public View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches by view id. Undo and redo go straight to brushDrawingView, whose listener
            // in setupListeners dims whichever button has nothing left to act on.
            switch (v.getId()) {

                // Close and save share exitDoodleMode and differ only in the flag: true for the close
                // button, false for the save button.
                case R.id.imgCloseBrush:
                    exitDoodleMode(true);
                    break;
                case R.id.imgSaveBrush:
                    exitDoodleMode(false);
                    break;
                // While a premium fancy layout is on screen, the save tick opens BillingActivity
                // and leaves the layout panel open. Otherwise it closes the panel and goes back to
                // the tools list with currentTool set to NONE.
                case R.id.imgSaveLayout:
                    if (collageView != null && collageView.isCurrentLayoutPremium()) {
                        Intent intent = new Intent(PhotoCollageActivity.this, BillingActivity.class);
                        startActivity(intent);
                    }else {
                        utils.showLayoutWithAnimation(toolsRecyclerView);
                        utils.hideLayoutWithAnimation(changeLayoutContainer);
                        slideDownSaveView();
                        currentTool = ToolType.NONE;
                    }
                    break;
                case R.id.redo:
                    brushDrawingView.redo();
                    break;
                // The two tabs of the layout panel: the layout grid and the ratio list.
                case R.id.tv_change_layout:
                    selectStyleTab();
                    break;
                case R.id.tv_change_ratio:
                    selectLayoutTab();
                    break;
                case R.id.undo:
                    brushDrawingView.undo();
                    break;
                default:
                    break;
            }
        }
    };

    int adCounter = 0;
    /**
     * Per-slot edit state, looked up by the slot's index in photoCollageView.photoCollagePieces or
     * CollageView.touchImageviewCollageList. The indexes must stay aligned with those lists.
     * One CollageOperationalModel per photo, kept in the same order as the photo views. The adjust
     * methods look up a model by the view's index, so this list must be added to and removed from
     * in step with the views.
     * Holds one model per collage piece, in the same order as photoCollageView.photoCollagePieces.
     * The swap handler depends on that order.
     * One model per loaded bitmap, matched to pieces by index.
     * Per-photo edit state, kept in the same order as the view's own list
     * (CollageView.touchImageviewCollageList in fancy mode, photoCollageView.photoCollagePieces
     * otherwise). Every lookup below indexes this list with the position from that view list, so
     * the two must stay parallel.
     * Per-image editing state, one entry per collage image. Its order is taken to match the image
     * list of the active layout, because finishCrop reads it by that list's index.
     * Indexed by the position of a piece in photoCollageView.photoCollagePieces, or of a view in
     * CollageView.touchImageviewCollageList in fancy mode. Its order must match those lists.
     * One model per collage slot. Index i must match index i of
     * CollageView.touchImageviewCollageList in fancy mode, or of
     * photoCollageView.photoCollagePieces otherwise, since every lookup below relies on that.
     * Per-image settings, kept parallel to the active image list: entry k belongs to image k.
     * Every index lookup below relies on this list being at least as long as the image list.
     * Holds CollageOperationalModel entries whose positions match the pieces of whichever layout
     * is active.
     */
    List<CollageOperationalModel> collageModels = new ArrayList<>();
    /**
     * Properties of the text being edited. initTextview copies them onto editTextView. onCreate
     * assigns the defaults after calling loadFragmentsInBackground, but the text fragment is built
     * in a runnable posted to the main thread, which runs after onCreate returns, so it already
     * sees these defaults.
     */
    AddTextProperties textProperties;

    /**
     * The most recent text edit dialog. Its listener is attached right after show() on every path
     * that opens it.
     */
    TextEditDialogFragment textEditDialog;
    /**
     * Which collage view holds the photos. FANCY_LAYOUT uses the static CollageView selection; any
     * other value uses photoCollageView's handling piece.
     * Picks which view and list hold the current selection; every per-photo branch below switches
     * on it.
     * Tells which layout is active: FANCY_LAYOUT edits through CollageView, anything else through
     * photoCollageView.
     * Layout mode, not the open panel. FANCY_LAYOUT routes work to CollageView; any other value
     * routes it to photoCollageView.
     * Grid layout is the default tool type. It decides which view the padding, frame and border
     * tools act on.
     * Which collage kind is on screen: NORMAL_LAYOUT for the grid view, FANCY_LAYOUT for the
     * collage view. Frame, corner-radius and background code branch on it.
     */
    ToolType currentToolType = ToolType.NORMAL_LAYOUT;

    /**
     * Handles StickerView events. Stickers of type IS_NORMAL_STICKER drive the sticker and text
     * panels. Any other type is treated as a watermark and drives the watermark panel, which gets
     * its own branch in each callback.
     */
    StickerView.OnStickerOperationListener stickerOperationListener = new StickerView.OnStickerOperationListener() {
        @Override
        public void onStickerAdded(@NonNull Sticker sticker) {
            // The alpha slider appears when any sticker is added. The null check covers the case
            // where the fragment's view has not been created yet.
            if (stickerFragment.llStickerAlpha != null) {
                stickerFragment.llStickerAlpha.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onStickerClicked(@NonNull Sticker sticker) {

            // A normal sticker opens the text menu or the sticker panel depending on its class.
            // The else branch handles watermark types.
            if (sticker.getStickerType().equals(ToolType.IS_NORMAL_STICKER)) {

                // An open watermark panel is closed before a normal sticker is selected, so the
                // two panels never show together.
                if (waterMarkLayout.getVisibility() == View.VISIBLE) {
                    onBackPressed();
                }
                stickerView.setHandlingSticker(sticker);
                if (sticker instanceof TextSticker) {

                    // Any other open panel is closed first. If the text menu is already open it
                    // stays open and only the bound sticker changes.
                    if (currentTool != ToolType.NONE) {
                        if (currentTool != ToolType.TextMenu) {
                            onBackPressed();
                        }
                    }

                    if (currentTool != ToolType.TextMenu) {
                        utils.showLayoutWithAnimation(textMenuLayout);
                        slideUpSaveView();
                        currentTool = ToolType.TextMenu;
                    }

                    textProperties = ((TextSticker) sticker).getAddTextProperties();
                    textSticker = ((TextSticker) sticker);

                    // Forces the clicked text sticker's type to IS_NORMAL_STICKER before it is
                    // bound to the fragment.
                    textSticker.setStickerType(ToolType.IS_NORMAL_STICKER);

                    // The text fragment is pointed at the clicked sticker and its controls are
                    // reloaded from the sticker's properties. initTextview then copies the same
                    // properties onto editTextView.
                    textStickerFragment.updateTextSticker(textSticker);
                    if (textStickerFragment != null) {
                        textStickerFragment.onChangeSticker(textSticker.getAddTextProperties());
                    }
                    initTextview();
                    // The sticker is selected again here because the onBackPressed call above may
                    // have run closeAddTextPanel or closeStickerPanel, which both set the handling
                    // sticker to null.
                    stickerView.setHandlingSticker(sticker);

                } else if (sticker instanceof DrawableSticker) {
                    // A tap on a drawable sticker while the sticker panel is open only changes the
                    // selection made at the top of this branch, and the panel stays as it is.
                    if (currentTool == ToolType.STICKER) {
                        return;
                    }
                    if (currentTool != ToolType.NONE) {
                        onBackPressed();
                    }
                    // Opens the sticker panel in its edit state: the sticker list is hidden, and
                    // the add button and alpha slider are shown for the tapped sticker.
                    slideUpSaveView();
                    toolsRecyclerView.setVisibility(View.GONE);
                    stickerFragment.llStickerAlpha.setVisibility(View.VISIBLE);
                    utils.showLayoutWithAnimation(stickerLayout);
                    utils.hideLayoutWithAnimation(stickerFragment.wrapStickerList);
                    stickerFragment.addNewSticker.setVisibility(View.VISIBLE);
                    currentTool = ToolType.STICKER;

                    stickerView.setHandlingSticker(sticker);
                }

            } else {
                // Watermark / name sticker: release any selected collage piece first
                photoCollageView.setHandlingPiece(null);
                photoCollageView.setPreviousHandlingPiece(null);
                photoCollageView.clearHandling();

                // The tools list comes back and the piece control bar is hidden, because the
                // watermark panel takes their place.
                toolsRecyclerView.setVisibility(View.VISIBLE);
                toolsRecyclerView.setClickable(true);
                layoutContainer.setVisibility(View.GONE);

                // In fancy mode the selected image loses its border and the static selection is
                // cleared, just as the grid selection is cleared above.
                if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {
                    if (CollageView.handlingImageView != null) {
                        CollageView.handlingImageView.showBorder(false);
                        CollageView.handlingImageView = null;
                    }
                }

                // If any other bottom panel is visible, it is closed through onBackPressed first,
                // so only the watermark panel ends up open.
                if (hasVisibleView(
                        new View[]{changeLayoutContainer,
                        frameLayout,
                        backgroundLayout,
                        adjustPanel,
                        glitchLayout,
                        brushLayout,
                        stickerLayout,
                        textMenuLayout})) {

                    onBackPressed();
                }

                stickerView.setHandlingSticker(sticker);

                // onToolSelected with WATER_MARK sets currentTool, refreshes the banner and shows
                // the watermark panel. The view id is -1 because the tools list was not tapped.
                onToolSelected(-1, ToolType.WATER_MARK);
                // Only a name sticker is bound to the text fragment here, so later text style
                // callbacks change that name sticker. Social text stickers are left unbound.
                if (sticker instanceof TextSticker) {
                    if (((TextSticker) sticker).getStickerType().equals(ToolType.IS_NAME_STICKER)) {
                        textSticker = ((TextSticker) sticker);
                        textStickerFragment.updateTextSticker(textSticker);
                    }
                }
            }
        }

        @Override
        public void onStickerDeleted(@NonNull Sticker sticker) {
            // Deleting a normal sticker hides the alpha slider. Deleting a text sticker while the
            // text menu is open also returns to the tools list. Deleting any other type goes
            // through removeWaterMark, which removes the watermark directly only for subscribers
            // and otherwise offers the rewarded-ad dialog.
            if (sticker.getStickerType().equals(ToolType.IS_NORMAL_STICKER)) {
                stickerFragment.llStickerAlpha.setVisibility(View.GONE);
                if (sticker instanceof TextSticker) {
                    if (currentTool == ToolType.TextMenu) {
                        utils.hideLayoutWithAnimation(textMenuLayout);
                        utils.showLayoutWithAnimation(toolsRecyclerView);
                        currentTool = ToolType.NONE;
                    }
                    slideDownSaveView();
                }
            } else {
                removeWaterMark();
            }

        }

        @Override
        public void onStickerDragFinished(@NonNull Sticker sticker) {

        }

        @Override
        public void onStickerZoomFinished(@NonNull Sticker sticker) {

        }

        @Override
        public void onStickerFlipped(@NonNull Sticker sticker) {

        }

        @Override
        public void onStickerDoubleTapped(@NonNull Sticker sticker) {

            // A double tap on normal text opens the edit dialog for that sticker. On watermark
            // text, a name sticker opens the text style panel and any other text sticker opens the
            // edit dialog.
            if (sticker.getStickerType().equals(ToolType.IS_NORMAL_STICKER)) {
                if (sticker instanceof TextSticker) {

                    // If the sticker panel was open, it is replaced by the text menu and
                    // currentTool becomes TEXT, so the next back press closes the text menu.
                    if (currentTool == ToolType.STICKER) {
                        currentTool = ToolType.TEXT;
                        utils.showLayoutWithAnimation(stickerFragment.wrapStickerList);
                        utils.hideLayoutWithAnimation(stickerLayout);
                        stickerFragment.addNewSticker.setVisibility(View.GONE);
                        utils.showLayoutWithAnimation(textMenuLayout);
                    }
                    // The sticker is hidden and deselected while the dialog is open. onBackButton
                    // shows it again through showLastHandlingSticker.
                    sticker.setShow(false);
                    stickerView.setHandlingSticker(null);

                    textEditDialog = TextEditDialogFragment.show(PhotoCollageActivity.this, ((TextSticker) sticker).getAddTextProperties(), editTextView);
                    textEditor = new TextEditDialogFragment.TextEditor() {
                        @Override
                        public void onDone(AddTextProperties properties) {
                            // Rebuilds the edited sticker from the dialog's properties. The last
                            // handling sticker is removed from the list, a new TextSticker is
                            // added and refreshed, and the fragment is bound to it. The fragment
                            // is told about the old sticker's properties before textSticker is
                            // replaced.
                            textProperties = properties;
                            if (textStickerFragment != null) {
                                textStickerFragment.onChangeSticker(textSticker.getAddTextProperties());
                            }
                            textStickerFragment.getVisibilityLayouts(1);
                            stickerView.getStickers().remove(stickerView.getLastHandlingSticker());
                            textSticker = new TextSticker(PhotoCollageActivity.this, stickerView);
                            stickerView.addSticker(textSticker);
                            textSticker.refreshTextSticker(textProperties);
                            textStickerFragment.updateTextSticker(textSticker);

                        }

                        @Override
                        public void onBackButton() {
                            if (editTextView.getText().equals("")) {
                                stickerView.getStickers().remove(stickerView.getLastHandlingSticker());
                                slideUpSaveView();
                                utils.hideLayoutWithAnimation(textMenuLayout);
                                utils.showLayoutWithAnimation(toolsRecyclerView);
                                currentTool = ToolType.NONE;
                            } else {
                                stickerView.showLastHandlingSticker();
                            }
                        }
                    };
                    textEditDialog.setOnTextEditorListener(textEditor);
                }
            } else {
                // Watermark stickers that are text: name stickers and social stickers.
                if (sticker instanceof TextSticker) {
                    slideUpSaveView();
                    textSticker = ((TextSticker) sticker);
                    // A name sticker opens the text style panel for editing instead of the dialog.
                    // The watermark panel is hidden first, so only the text menu is visible.
                    if (textSticker.getStickerType().equals(ToolType.IS_NAME_STICKER)) {
                        if (waterMarkLayout.getVisibility() == View.VISIBLE) {
                            utils.hideLayoutWithAnimation(waterMarkLayout);
                        }

                        toolsRecyclerView.setVisibility(View.GONE);
                        utils.showLayoutWithAnimation(textMenuLayout);
                        currentTool = ToolType.TEXT;
                        if (sticker instanceof TextSticker && sticker.getStickerType().equals(ToolType.IS_NAME_STICKER)) {
                            textSticker = ((TextSticker) sticker);
                            textStickerFragment.updateTextSticker(textSticker);
                        }
                    } else {
                        // Other watermark text, such as social stickers, opens the edit dialog on
                        // the sticker's own properties.
                        textEditDialog = TextEditDialogFragment.show(PhotoCollageActivity.this, textSticker.addTextProperties, editTextView);
                        textEditor = new TextEditDialogFragment.TextEditor() {
                            @Override
                            public void onDone(AddTextProperties properties) {
                                slideDownSaveView();
                                // Blank text leaves the sticker unchanged, although the toolbar
                                // has already been restored.
                                if (properties.getText().trim().isEmpty()) {
                                    return;
                                }

                                // Width, height, text size and alignment are reset to fixed
                                // dimension values (_58sdp by _16sdp, with _8sdp text) before the
                                // sticker is redrawn.
                                properties.setTextWidth((int) getResources().getDimension(R.dimen._58sdp));
                                properties.setTextHeight((int) getResources().getDimension(R.dimen._16sdp));
                                properties.setTextSize((int) getResources().getDimension(R.dimen._8sdp));
                                properties.setTextAlign(View.TEXT_ALIGNMENT_TEXT_START);

                                // The new text is stored in the myPref file under the sticker's
                                // own key. For social stickers that key is "social_<position>", as
                                // set in onSocialLogoSelect.
                                SharedPreferences.Editor editor = getSharedPreferences("myPref", MODE_PRIVATE).edit();
                                editor.putString(textSticker.getShadPrefKey(), properties.getText().toString());
                                editor.apply();

                                textSticker.refreshTextSticker(properties);
                                textStickerFragment.updateTextSticker(textSticker);
                            }

                            @Override
                            public void onBackButton() {
                                slideDownSaveView();
                            }
                        };
                        textEditDialog.setOnTextEditorListener(textEditor);
                    }
                }
            }
        }

        @Override
        public void onStickerTouchedDown(@NonNull Sticker sticker) {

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
        public void onStickerTouchOutside() {
            // A tap outside every sticker closes an open watermark panel. Otherwise it hides the
            // alpha slider and closes the text menu or the sticker panel, whichever one is open.
            if (waterMarkLayout.getVisibility() == View.VISIBLE) {
                onBackPressed();
            } else {
                stickerFragment.llStickerAlpha.setVisibility(View.GONE);
                if (currentTool == ToolType.TextMenu || currentTool == ToolType.TEXT) {

                    utils.hideLayoutWithAnimation(textMenuLayout);
                    utils.showLayoutWithAnimation(toolsRecyclerView);
                    slideDownSaveView();
                    currentTool = ToolType.NONE;
                } else if (currentTool == ToolType.STICKER) {
                    onBackPressed();
                }
            }

        }

    };

    /**
     * Receives the photo picked for REPLACE. The result's "data" extra is read as a list of
     * LocalMedia and their real paths are collected; only the first path is used.
     */
    ActivityResultLauncher<Intent> imagePickerLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        List<LocalMedia> imageSelectItems = (List<LocalMedia>) result.getData().getSerializableExtra("data");

                        ArrayList<String> imageSelectItem = new ArrayList<>();
                        for (LocalMedia localMedia : imageSelectItems) {
                            imageSelectItem.add(localMedia.getRealPath());
                        }
                        // An empty selection leaves the collage unchanged, and any entries after
                        // index 0 are ignored.
                        if (imageSelectItem.size() >= 1) {
                            try {
                                if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {
                                    if (CollageView.handlingImageView != null) {
                                        // The picked file is decoded into a bitmap through
                                        // Compressor with quality 0. In fancy mode the static
                                        // handling image is the one replaced.
                                        Bitmap bitmap = new Compressor(PhotoCollageActivity.this)
                                                .setQuality(0)
                                                .compressToBitmap(new File(imageSelectItem.get(0)));

                                        CollageView.handlingImageView.setImageBitmap(bitmap);
                                        // The model at the replaced view's index is cleared and
                                        // given the new bitmap as its original, so later filter,
                                        // adjust and glitch renders start from the new photo.
                                        int position = CollageView.touchImageviewCollageList.indexOf(CollageView.handlingImageView);
                                        collageModels.get(position).setAllDataNull();
                                        collageModels.get(position).setOriginalBitmap(bitmap);

                                        // If the blur background list has this slot selected, its
                                        // selection is reset to -1.
                                        if (colorPatternBlurFragment != null) {
                                            if (colorPatternBlurFragment.cpb_blur_bg_adapter != null) {
                                                if (position == colorPatternBlurFragment.cpb_blur_bg_adapter.selectedPosition) {
                                                    colorPatternBlurFragment.cpb_blur_bg_adapter.setSelectedPosition(-1);
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    Bitmap bitmap = new Compressor(PhotoCollageActivity.this)
                                            .setQuality(0)
                                            .compressToBitmap(new File(imageSelectItem.get(0)));

                                    // In grid mode, replace() swaps the handling piece's bitmap.
                                    // The piece's index is then looked up to reset the matching
                                    // model.
                                    photoCollageView.replace(bitmap, "");
                                    int position = photoCollageView.photoCollagePieces.indexOf(photoCollageView.getHandlingPiece());
                                    collageModels.get(position).setAllDataNull();
                                    collageModels.get(position).setOriginalBitmap(bitmap);

                                    if (colorPatternBlurFragment != null) {
                                        if (colorPatternBlurFragment.cpb_blur_bg_adapter != null) {
                                            if (position == colorPatternBlurFragment.cpb_blur_bg_adapter.selectedPosition) {
                                                colorPatternBlurFragment.cpb_blur_bg_adapter.setSelectedPosition(-1);
                                            }
                                        }
                                    }
                                }

                            } catch (Exception e) {
                                // Failures are printed and recorded in Crashlytics, and the user
                                // sees no message.
                                e.printStackTrace();
                                FirebaseCrashlytics.getInstance().recordException(e);

                            }
                        }
                    }
                }
            });

    String currentTag = "";
    /**
     * Holds the watermark-removal dialog so that its action callback can dismiss it before the
     * rewarded ad is shown.
     */
    Dialog progressDialog;
    /**
     * Fancy-mode counterpart of selectedPiece. It is set by CollageView's select callback and
     * cleared by its unselect callback in setCollageView.
     */
    TouchImageviewCollage selectedCollage = null;
    /**
     * loadRewardedInterstitial sets it to true while its request runs and back to false when the
     * ad loads or fails.
     */
    boolean isBannerLoaded;
    /**
     * A single thread runs queued layout changes one at a time, in the order they were submitted,
     * so a later layout never overlaps an earlier one.
     * A single worker thread, so tasks sent to it run one at a time in the order they were sent.
     */
    ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper for work that must reach the views from the background thread.
     * Handler bound to the main looper, so work posted through it runs on the UI thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Values used when no single photo is selected. The panels then show its values, and every
     * write that goes to all photos also goes to this model.
     */
    CollageOperationalModel collageModel;

    /**
     * Shows the loaded rewarded interstitial. When the ad is dismissed after the reward was
     * earned, it removes the watermark sticker and resets the watermark lists. With no ad loaded
     * it only starts a load, so that tap shows nothing.
     */
    private void showRewardedAd() {
        if (rewardedInterstitialAd != null) {
            // A one-element array lets the anonymous reward listener set a flag that the dismissal
            // callback below reads.
            boolean[] rewardEarned = {false};
            rewardedInterstitialAd.show(PhotoCollageActivity.this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    rewardEarned[0] = true;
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
                    // Cleared on dismissal so the used ad is not shown again. A new one is loaded
                    // the next time showRewardedAd or removeWaterMark finds none.
                    rewardedInterstitialAd = null;
                    if (rewardEarned[0]) {
                        if (stickerView.getWaterMarkSticker() != null) {
                            stickerView.getStickers().remove(stickerView.getWaterMarkSticker());
                            stickerView.setHandlingSticker(null);
                            if (waterMarkFragment != null) {

                                // The app-logo list selects entry 0 and the social and name lists
                                // select nothing (-1), matching onFotoLogoSelect, where position 0
                                // is the entry that removes the watermark.
                                waterMarkFragment.fotoGridWaterMarkAdapter.setSelectedPosition(0);
                                waterMarkFragment.socialWaterMarkAdapter.setSelectedPosition(-1);
                                waterMarkFragment.nameWaterMarkAdapter.setSelectedPosition(-1);
                            }
                            // If the watermark panel is still open after the removal, it is
                            // closed.
                            if (waterMarkLayout.getVisibility() == View.VISIBLE) {
                                onBackPressed();
                            }

                        }
                    }
                }

                // On a failed show, a new rewarded ad is loaded only when the consent manager allows ad
                // requests. Without consent it is skipped.
                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    rewardedInterstitialAd = null;
                    GoogleMobileAdsConsentManager googleMobileAdsConsentManager =
                            GoogleMobileAdsConsentManager.getInstance(PhotoCollageActivity.this);
                    if (googleMobileAdsConsentManager.canRequestAds()) {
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

    private void applyAdjustToTouchImages(int brightVal) {
        // Writes one adjust value into the models for fancy mode, on backgroundExecutor's thread.
        // adjustAdapter.selected picks the property: 0 brightness, 1 contrast, 2 hue, 3
        // saturation, 4 exposure, 5 shadow, 6 temperature, 7 vignette, 8 sharpening, 9 grain, 10
        // fish-eye, 11 separation, and any other value glow. Only the models change here;
        // LoadBitmapWithAdjust redraws the images later.
        if (filterAdjustFragment.adjustAdapter.selected == 0) {
            // With a photo selected only its model changes. Otherwise every model and collageModel
            // get the value; for example, with selected 1 and nothing selected, contrast 20 goes
            // to each model i below touchImageviewCollageList.size() and to collageModel.
            if (selectedCollage != null) {
                // selectedCollage must still be in touchImageviewCollageList. indexOf returns -1
                // for a view that is not in the list, and get(-1) throws.
                int ind = CollageView.touchImageviewCollageList.indexOf(selectedCollage);
                collageModels.get(ind).getAdjustModel().setBrightnessValue(brightVal);
            } else {
                // The loop runs over the view list, so collageModels must have at least as many
                // entries as there are views.
                for (int i = 0; i < CollageView.touchImageviewCollageList.size(); i++) {
                    collageModels.get(i).getAdjustModel().setBrightnessValue(brightVal);
                }
                collageModel.getAdjustModel().setBrightnessValue(brightVal);
            }
        } else if (filterAdjustFragment.adjustAdapter.selected == 1) {
            if (selectedCollage != null) {
                int ind = CollageView.touchImageviewCollageList.indexOf(selectedCollage);
                collageModels.get(ind).getAdjustModel().setContrastValue(brightVal);
            } else {
                for (int i = 0; i < CollageView.touchImageviewCollageList.size(); i++) {
                    collageModels.get(i).getAdjustModel().setContrastValue(brightVal);
                }
                collageModel.getAdjustModel().setContrastValue(brightVal);
            }
        } else if (filterAdjustFragment.adjustAdapter.selected == 2) {
            if (selectedCollage != null) {
                int ind = CollageView.touchImageviewCollageList.indexOf(selectedCollage);
                collageModels.get(ind).getAdjustModel().setHueValue(brightVal);
            } else {
                for (int i = 0; i < CollageView.touchImageviewCollageList.size(); i++) {
                    collageModels.get(i).getAdjustModel().setHueValue(brightVal);
                }
                collageModel.getAdjustModel().setHueValue(brightVal);
            }
        } else if (filterAdjustFragment.adjustAdapter.selected == 3) {
            if (selectedCollage != null) {
                int ind = CollageView.touchImageviewCollageList.indexOf(selectedCollage);
                collageModels.get(ind).getAdjustModel().setSaturationValue(brightVal);
            } else {
                for (int i = 0; i < CollageView.touchImageviewCollageList.size(); i++) {
                    collageModels.get(i).getAdjustModel().setSaturationValue(brightVal);
                }
                collageModel.getAdjustModel().setSaturationValue(brightVal);
            }
        } else if (filterAdjustFragment.adjustAdapter.selected == 4) {
            if (selectedCollage != null) {
                int ind = CollageView.touchImageviewCollageList.indexOf(selectedCollage);
                collageModels.get(ind).getAdjustModel().setExposureValue(brightVal);
            } else {
                for (int i = 0; i < CollageView.touchImageviewCollageList.size(); i++) {
                    collageModels.get(i).getAdjustModel().setExposureValue(brightVal);
                }
                collageModel.getAdjustModel().setExposureValue(brightVal);
            }
        } else if (filterAdjustFragment.adjustAdapter.selected == 5) {
            if (selectedCollage != null) {
                int ind = CollageView.touchImageviewCollageList.indexOf(selectedCollage);
                collageModels.get(ind).getAdjustModel().setShadowValue(brightVal);
            } else {
                for (int i = 0; i < CollageView.touchImageviewCollageList.size(); i++) {
                    collageModels.get(i).getAdjustModel().setShadowValue(brightVal);
                }
                collageModel.getAdjustModel().setShadowValue(brightVal);
            }
        } else if (filterAdjustFragment.adjustAdapter.selected == 6) {
            if (selectedCollage != null) {
                int ind = CollageView.touchImageviewCollageList.indexOf(selectedCollage);
                collageModels.get(ind).getAdjustModel().setTemperatureValue(brightVal);
            } else {
                for (int i = 0; i < CollageView.touchImageviewCollageList.size(); i++) {
                    collageModels.get(i).getAdjustModel().setTemperatureValue(brightVal);
                }
                collageModel.getAdjustModel().setTemperatureValue(brightVal);
            }
        } else if (filterAdjustFragment.adjustAdapter.selected == 7) {
            if (selectedCollage != null) {
                int ind = CollageView.touchImageviewCollageList.indexOf(selectedCollage);
                collageModels.get(ind).getAdjustModel().setVignetteValue(brightVal);
            } else {
                for (int i = 0; i < CollageView.touchImageviewCollageList.size(); i++) {
                    collageModels.get(i).getAdjustModel().setVignetteValue(brightVal);
                }
                collageModel.getAdjustModel().setVignetteValue(brightVal);
            }
        } else if (filterAdjustFragment.adjustAdapter.selected == 8) {
            if (selectedCollage != null) {
                int ind = CollageView.touchImageviewCollageList.indexOf(selectedCollage);
                collageModels.get(ind).getAdjustModel().setSharpeningValue(brightVal);
            } else {
                for (int i = 0; i < CollageView.touchImageviewCollageList.size(); i++) {
                    collageModels.get(i).getAdjustModel().setSharpeningValue(brightVal);
                }
                collageModel.getAdjustModel().setSharpeningValue(brightVal);
            }
        } else if (filterAdjustFragment.adjustAdapter.selected == 9) {
            if (selectedCollage != null) {
                int ind = CollageView.touchImageviewCollageList.indexOf(selectedCollage);
                collageModels.get(ind).getAdjustModel().setGrainValue(brightVal);
            } else {
                for (int i = 0; i < CollageView.touchImageviewCollageList.size(); i++) {
                    collageModels.get(i).getAdjustModel().setGrainValue(brightVal);
                }
                collageModel.getAdjustModel().setGrainValue(brightVal);
            }
        } else if (filterAdjustFragment.adjustAdapter.selected == 10) {
            if (selectedCollage != null) {
                int ind = CollageView.touchImageviewCollageList.indexOf(selectedCollage);
                collageModels.get(ind).getAdjustModel().setFishEyeValue(brightVal);
            } else {
                for (int i = 0; i < CollageView.touchImageviewCollageList.size(); i++) {
                    collageModels.get(i).getAdjustModel().setFishEyeValue(brightVal);
                }
                collageModel.getAdjustModel().setFishEyeValue(brightVal);
            }
        } else if (filterAdjustFragment.adjustAdapter.selected == 11) {
            if (selectedCollage != null) {
                int ind = CollageView.touchImageviewCollageList.indexOf(selectedCollage);
                collageModels.get(ind).getAdjustModel().setSeparationValue(brightVal);
            } else {
                for (int i = 0; i < CollageView.touchImageviewCollageList.size(); i++) {
                    collageModels.get(i).getAdjustModel().setSeparationValue(brightVal);
                }
                collageModel.getAdjustModel().setSeparationValue(brightVal);
            }
        } else {
            if (selectedCollage != null) {
                int ind = CollageView.touchImageviewCollageList.indexOf(selectedCollage);
                collageModels.get(ind).getAdjustModel().setFilter_Glow_Value(brightVal);
            } else {
                for (int i = 0; i < CollageView.touchImageviewCollageList.size(); i++) {
                    collageModels.get(i).getAdjustModel().setFilter_Glow_Value(brightVal);
                }
                collageModel.getAdjustModel().setFilter_Glow_Value(brightVal);
            }
        }
    }

    private void processInBackground(final int layoutResourceId) {
        // Queues a slider value on the single worker thread, where applyLayoutAndRefresh writes it
        // into the models. The layoutResourceId argument is the adjust value itself; for example,
        // processInBackground(25) sets the selected property to 25.
        backgroundExecutor.execute(() -> applyLayoutAndRefresh(layoutResourceId));
    }

    private void applyAdjustToPieces(int brightVal) {
        // Grid-mode counterpart of applyAdjustToTouchImages, with the same index-to-property
        // mapping. It looks up the selected piece's position in
        // photoCollageView.photoCollagePieces, and the loops run over the piece count.
        List<PhotoCollagePiece> collageList = photoCollageView.photoCollagePieces;
        // Example: with selected 7 and piece 2 selected, the value is written only to
        // collageModels.get(2) as vignette.
        if (filterAdjustFragment.adjustAdapter.selected == 0) {
            if (selectedPiece != null) {
                int ind = collageList.indexOf(selectedPiece);
                collageModels.get(ind).getAdjustModel().setBrightnessValue(brightVal);
            } else {
                for (int i = 0; i < collageList.size(); i++) {
                    collageModels.get(i).getAdjustModel().setBrightnessValue(brightVal);
                }
                collageModel.getAdjustModel().setBrightnessValue(brightVal);
            }
        } else if (filterAdjustFragment.adjustAdapter.selected == 1) {
            if (selectedPiece != null) {
                int ind = collageList.indexOf(selectedPiece);
                collageModels.get(ind).getAdjustModel().setContrastValue(brightVal);
            } else {
                for (int i = 0; i < collageList.size(); i++) {
                    collageModels.get(i).getAdjustModel().setContrastValue(brightVal);
                }
                collageModel.getAdjustModel().setContrastValue(brightVal);
            }
        } else if (filterAdjustFragment.adjustAdapter.selected == 2) {
            if (selectedPiece != null) {
                int ind = collageList.indexOf(selectedPiece);
                collageModels.get(ind).getAdjustModel().setHueValue(brightVal);
            } else {
                for (int i = 0; i < collageList.size(); i++) {
                    collageModels.get(i).getAdjustModel().setHueValue(brightVal);
                }
                collageModel.getAdjustModel().setHueValue(brightVal);
            }
        } else if (filterAdjustFragment.adjustAdapter.selected == 3) {
            if (selectedPiece != null) {
                int ind = collageList.indexOf(selectedPiece);
                collageModels.get(ind).getAdjustModel().setSaturationValue(brightVal);
            } else {
                for (int i = 0; i < collageList.size(); i++) {
                    collageModels.get(i).getAdjustModel().setSaturationValue(brightVal);
                }
                collageModel.getAdjustModel().setSaturationValue(brightVal);
            }
        } else if (filterAdjustFragment.adjustAdapter.selected == 4) {
            if (selectedPiece != null) {
                int ind = collageList.indexOf(selectedPiece);
                collageModels.get(ind).getAdjustModel().setExposureValue(brightVal);
            } else {
                for (int i = 0; i < collageList.size(); i++) {
                    collageModels.get(i).getAdjustModel().setExposureValue(brightVal);
                }
                collageModel.getAdjustModel().setExposureValue(brightVal);
            }
        } else if (filterAdjustFragment.adjustAdapter.selected == 5) {
            if (selectedPiece != null) {
                int ind = collageList.indexOf(selectedPiece);
                collageModels.get(ind).getAdjustModel().setShadowValue(brightVal);
            } else {
                for (int i = 0; i < collageList.size(); i++) {
                    collageModels.get(i).getAdjustModel().setShadowValue(brightVal);
                }
                collageModel.getAdjustModel().setShadowValue(brightVal);
            }
        } else if (filterAdjustFragment.adjustAdapter.selected == 6) {
            if (selectedPiece != null) {
                int ind = collageList.indexOf(selectedPiece);
                collageModels.get(ind).getAdjustModel().setTemperatureValue(brightVal);
            } else {
                for (int i = 0; i < collageList.size(); i++) {
                    collageModels.get(i).getAdjustModel().setTemperatureValue(brightVal);
                }
                collageModel.getAdjustModel().setTemperatureValue(brightVal);
            }
        } else if (filterAdjustFragment.adjustAdapter.selected == 7) {
            if (selectedPiece != null) {
                int ind = collageList.indexOf(selectedPiece);
                collageModels.get(ind).getAdjustModel().setVignetteValue(brightVal);
            } else {
                for (int i = 0; i < collageList.size(); i++) {
                    collageModels.get(i).getAdjustModel().setVignetteValue(brightVal);
                }
                collageModel.getAdjustModel().setVignetteValue(brightVal);
            }
        } else if (filterAdjustFragment.adjustAdapter.selected == 8) {
            if (selectedPiece != null) {
                int ind = collageList.indexOf(selectedPiece);
                collageModels.get(ind).getAdjustModel().setSharpeningValue(brightVal);
            } else {
                for (int i = 0; i < collageList.size(); i++) {
                    collageModels.get(i).getAdjustModel().setSharpeningValue(brightVal);
                }
                collageModel.getAdjustModel().setSharpeningValue(brightVal);
            }
        } else if (filterAdjustFragment.adjustAdapter.selected == 9) {
            if (selectedPiece != null) {
                int ind = collageList.indexOf(selectedPiece);
                collageModels.get(ind).getAdjustModel().setGrainValue(brightVal);
            } else {
                for (int i = 0; i < collageList.size(); i++) {
                    collageModels.get(i).getAdjustModel().setGrainValue(brightVal);
                }
                collageModel.getAdjustModel().setGrainValue(brightVal);
            }
        } else if (filterAdjustFragment.adjustAdapter.selected == 10) {
            if (selectedPiece != null) {
                int ind = collageList.indexOf(selectedPiece);
                collageModels.get(ind).getAdjustModel().setFishEyeValue(brightVal);
            } else {
                for (int i = 0; i < collageList.size(); i++) {
                    collageModels.get(i).getAdjustModel().setFishEyeValue(brightVal);
                }
                collageModel.getAdjustModel().setFishEyeValue(brightVal);
            }
        } else if (filterAdjustFragment.adjustAdapter.selected == 11) {
            if (selectedPiece != null) {
                int ind = collageList.indexOf(selectedPiece);
                collageModels.get(ind).getAdjustModel().setSeparationValue(brightVal);
            } else {
                for (int i = 0; i < collageList.size(); i++) {
                    collageModels.get(i).getAdjustModel().setSeparationValue(brightVal);
                }
                collageModel.getAdjustModel().setSeparationValue(brightVal);
            }
        } else {
            if (selectedPiece != null) {
                int ind = collageList.indexOf(selectedPiece);
                collageModels.get(ind).getAdjustModel().setFilter_Glow_Value(brightVal);
            } else {
                for (int i = 0; i < collageList.size(); i++) {
                    collageModels.get(i).getAdjustModel().setFilter_Glow_Value(brightVal);
                }
                collageModel.getAdjustModel().setFilter_Glow_Value(brightVal);
            }
        }
    }

    private void applyCanvasRatio(RatioModel ratioModel) {
        // Sets canvasLayout's dimensionRatio to "w:h" from the model's float sides (4.0 and 5.0
        // give "4.0:5.0") and lays the canvas out again. A null model changes nothing.
        if (ratioModel != null) {

            ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) canvasLayout.getLayoutParams();
            params2.dimensionRatio = ratioModel.getWidth() + ":" + ratioModel.getHeight();
            canvasLayout.setLayoutParams(params2);
            canvasLayout.requestLayout();
            canvasLayout.invalidate();
            if (frameFragment != null) {
                if (frameFragment.frameLoadAdapter != null) {
                    int selectedFrame = frameFragment.frameLoadAdapter.getSelectedFrame();
                    // Frame files exist per ratio (see onFrameSelect), so a selected frame is
                    // reloaded for the new ratio. Full, custom and screen ratios have no frames,
                    // so the frame is cleared and the selection reset to 0.
                    if (selectedFrame != 0) {
                        if (!isFullOrCustomRatio()) {
                            onFrameSelect(frameFragment.frameLoadAdapter.categoryDataList.get(selectedFrame),
                                    selectedFrame);
                        } else {
                            onFrameSelect(null, 0);
                            frameFragment.frameLoadAdapter.setSelectedFrame(0);
                        }
                    }

                }
            }

        }
    }

    /**
     * Containers for the tool fragments attached in loadFragmentsInBackground. onBackPressed and
     * the sticker callbacks test their visibility to find which panel is open.
     */
    FrameLayout adjustPanel,
            glitchLayout,
            stickerLayout,
            textMenuLayout,
            brushLayout,
            layoutPanel,
            backgroundLayout,
            frameLayout,
            waterMarkLayout;
    /**
     * bindViews binds layoutIcon to R.id.redo, extraToolIcon to R.id.undo, backgroundImageView to
     * R.id.imgSaveBrush and brushIcon to R.id.imgCloseBrush.
     */
    ImageView layoutIcon, extraToolIcon,
            backgroundImageView,
            brushIcon;
    /**
     * bottomText is the save button, editTextView is the view passed to
     * TextEditDialogFragment.show, captionText is the layout tab and changeRatioButton is the
     * ratio tab.
     */
    TextView bottomText,
            editTextView,
            captionText,
            changeRatioButton;
    ImageView leftToolIcon;
    /**
     * toolsRecyclerView is the main tools list, layoutRecycler the layout grid and
     * imageSelectRecycler the piece control bar.
     */
    RecyclerView toolsRecyclerView, layoutRecycler, imageSelectRecycler;
    /**
     * MIME filter passed to the photo picker for REPLACE.
     */
    int imageMimeType = PictureMimeType.ofImage();
    int holdedPos = 0;
    Dialog loadingDialog3;
    /**
     * File paths of the photos chosen for the collage, read from the KEY_DATA_RESULT extra. With
     * fewer than two paths, initModelAndLayouts finishes the activity.
     */
    List collageShapes;
    RelativeLayout brushPanel2;
    /**
     * Premium banner that opens BillingActivity when tapped. selectStyleTab, selectLayoutTab and
     * onItemClick show or hide it according to whether the current fancy layout is premium.
     */
    RelativeLayout premiumLayout;

    private void updateTextFontPath(final String fontPath) {
        // Stores a name sticker's properties after a style change: the size is set to 18, the font
        // path is kept when one is given, and the Gson JSON replaces the row with the same id
        // through waterMarkDao. Other sticker types are not stored. Every text style callback ends
        // by calling this, and only font() passes a path.
        if (textSticker.getStickerType().equals(ToolType.IS_NAME_STICKER)) {
            AddTextProperties textProperties = textSticker.getAddTextProperties();
            textProperties.setTextSize(18);
            if (fontPath != null) {
                textProperties.setFontFamilyPath(fontPath);
            }
            Gson gson = new Gson();
            String json = gson.toJson(textProperties);
            waterMarkDao.updateJsonById(textProperties.getId(), json);
        }
    }

    private void loadFragmentsInBackground() {
        // Creates the ratio, background and text fragments and attaches all nine tool fragments to
        // their containers. The new thread only posts this work with runOnUiThread, so every
        // fragment transaction runs on the main thread after onCreate returns.
        Thread backgroundThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Update UI on the main thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If the activity is already finishing or destroyed when the posted task
                        // runs, no fragments are created or attached.
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        ratioSetFragment = RatioSetFragment.newInstance(false, ToolType.COLLAGE, 5);
                        if (ratioSetFragment != null) {
                            bottomBar = findViewById(R.id.relativeLayout2);
                            ratioSetFragment.setFullHeightLayout(bottomBar);
                        }
                        // The background fragment is created with the photo paths in
                        // collageShapes.
                        colorPatternBlurFragment = Color_Pattern_Blur_Fragment.newInstance(collageShapes);
                        // Attach each tool fragment to its container
                        textStickerFragment = TextStickerFragment.newInstance(stickerView, new TextSticker(PhotoCollageActivity.this, textProperties));
                        // Each container gets its fragment through replaceFragment. Any view or
                        // adapter field of these fragments that the activity reads (for example
                        // filterAdjustFragment.adjustAdapter) exists only after this transaction
                        // has run.
                        replaceFragment(textMenuLayout.getId(), textStickerFragment);
                        replaceFragment(adjustPanel.getId(), filterAdjustFragment);
                        replaceFragment(glitchLayout.getId(), glitchFragment);
                        replaceFragment(stickerLayout.getId(), stickerFragment);
                        replaceFragment(brushLayout.getId(), doodleFragment);
                        replaceFragment(layoutPanel.getId(), ratioSetFragment);
                        replaceFragment(backgroundLayout.getId(), colorPatternBlurFragment);
                        replaceFragment(frameLayout.getId(), frameFragment);
                        replaceFragment(waterMarkLayout.getId(), waterMarkFragment);
                    }
                });
            }
        });

        // Start the background thread
        backgroundThread.start();
    }

    private void bindViews() {
        // Looks up every view and connects the shared onClickListener to the brush, layout and tab
        // controls. It must run before the other setup calls, since initModelAndLayouts and
        // setupListeners use these fields.
        premiumLayout = findViewById(R.id.rlPremium);
        canvasLayout = findViewById(R.id.flSave);
        brushPanel2 = findViewById(R.id.rlTools);
        backButton = findViewById(R.id.btnBack);
        stickerLayout = findViewById(R.id.stickerLayout);
        bottomText = findViewById(R.id.saveTxtBtn);
        textMenuLayout = findViewById(R.id.addTextLayout);
        brushLayout = findViewById(R.id.brushLayout);

        photoCollageView = findViewById(R.id.puzzle_view);
        waterMarkLayout = findViewById(R.id.flWaterMark);
        layoutPanel = findViewById(R.id.flRatioLayout);

        frameLayout = findViewById(R.id.flFrame);
        collageView = findViewById(R.id.collageView);
        stickerView = findViewById(R.id.stickerView);
        adjustPanel = findViewById(R.id.clFilter);
        glitchLayout = findViewById(R.id.clGlitch);

        toolsRecyclerView = findViewById(R.id.rvConstraintTools);
        layoutContainer = findViewById(R.id.rlPieceControl);

        leftToolIcon = findViewById(R.id.imgSaveLayout);

        brushLayout = findViewById(R.id.brushLayout);
        brushDrawingView = findViewById(R.id.brushView);
        layoutIcon = findViewById(R.id.redo);
        extraToolIcon = findViewById(R.id.undo);

        backgroundImageView = findViewById(R.id.imgSaveBrush);
        brushIcon = findViewById(R.id.imgCloseBrush);
        brushPanel = findViewById(R.id.brushSaveControl);
        changeLayoutContainer = findViewById(R.id.changeLayoutLayout);
        captionText = findViewById(R.id.tv_change_layout);
        // The two tabs of the layout panel are routed to onClickListener, which calls
        // selectStyleTab or selectLayoutTab.
        captionText.setOnClickListener(onClickListener);
        changeRatioButton = findViewById(R.id.tv_change_ratio);
        changeRatioButton.setOnClickListener(onClickListener);
        layoutRecycler = findViewById(R.id.puzzleList);

        bottomBarLayout = findViewById(R.id.ToolBar);
        backgroundLayout = findViewById(R.id.flBG);
        filterPanel = findViewById(R.id.puzzle_layout);
        editTextView = findViewById(R.id.operationTvCollage);
        imageSelectRecycler = findViewById(R.id.rvPieceControl);

        leftToolIcon.setOnClickListener(onClickListener);
        layoutIcon.setOnClickListener(onClickListener);
        extraToolIcon.setOnClickListener(onClickListener);
        backgroundImageView.setOnClickListener(onClickListener);
        brushIcon.setOnClickListener(onClickListener);

        ImageView btnHelp = findViewById(R.id.btnHelp);
        // The help screen is opened with type "Collage".
        btnHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PhotoCollageActivity.this, HelpActivity.class);
                intent.putExtra("type", "Collage");
                startActivity(intent);
            }
        });
    }

    private void setupListeners() {
        // Connects the premium banner, the sticker listener, the brush undo and redo state, the
        // back and save buttons, and grid piece selection.
        premiumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PhotoCollageActivity.this, BillingActivity.class);
                startActivity(intent);
            }
        });
        stickerView.setOnStickerOperationListener(stickerOperationListener);
        brushDrawingView.setBrushViewChangeListener(new BrushViewChangeListener() {
            @Override
            public void onViewAdd(BrushDrawingView brushDrawingView) {

            }

            @Override
            public void onViewRemoved(BrushDrawingView brushDrawingView) {

            }

            @Override
            public void onStartDrawing() {

            }

            @Override
            public void onStopDrawing() {

            }

            @Override
            public void onUndoRedoStateChanged(int undoCount, int redoCount) {
                // The undo and redo icons dim to half alpha and stop taking clicks when their
                // stack is empty. For example, after the first stroke undoCount 1 enables undo,
                // while redoCount 0 keeps redo dimmed.
                if (undoCount == 0) {
                    extraToolIcon.setAlpha(0.5f);
                    // If undoCount is 0, disable the undo icon
                    extraToolIcon.setClickable(false);
                } else {
                    extraToolIcon.setAlpha(1.0f);
                    // If undoCount is not 0, enable the undo icon
                    extraToolIcon.setClickable(true);
                }
                if (redoCount == 0) {
                    layoutIcon.setAlpha(0.5f);
                    // If redoCount is 0, disable the redo icon
                    layoutIcon.setClickable(false);
                } else {
                    layoutIcon.setAlpha(1.0f);
                    // If redoCount is not 0, enable the redo icon
                    layoutIcon.setClickable(true);
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        bottomText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An open panel is closed first through onBackPressed. The filter, adjust, glitch
                // and frame close paths revert premium choices, so those are removed before the
                // render.
                if (currentTool != null && currentTool != ToolType.NONE) {
                    onBackPressed();
                }
                // With an interstitial loaded, saving waits for the ad's callback; otherwise
                // SavePhotoCollageAsFile starts at once.
                if (interstitialAd != null) {
                    showInterstitialAndSave();
                } else {
                    new SavePhotoCollageAsFile(PhotoCollageActivity.this.canvasLayout, PhotoCollageActivity.this.getString(R.string.save_image_collage)).execute(new Bitmap[0]);
                }
            }
        });
        photoCollageView.setOnPieceSelectionListener(new PhotoCollageView.OnPieceSelectListener() {
            public void onPieceSelected(PhotoCollagePiece piece, int position) {
                // The selection is stored first, and applyModelToViews loads this photo's filter,
                // adjust and glitch values into the panels before any panel changes.
                PhotoCollageActivity.this.selectedPiece = piece;
                PhotoCollageActivity.this.applyModelToViews();
                // Already in piece mode: only the panels' values change.
                if (currentTool == ToolType.PIECE) {
                    return;
                }

                // Another tool is open: keep it if filter or glitch is showing, otherwise close it first
                if (currentTool != ToolType.NONE) {
                    if (adjustPanel.getVisibility() == View.VISIBLE || glitchLayout.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    onBackPressed();
                }
                // Piece mode shows the flip, rotate, crop and replace bar (layoutContainer) in
                // place of the tools list. INVISIBLE keeps the tools list's space, and
                // setClickable(false) keeps it from taking taps.
                currentTool = ToolType.PIECE;

                layoutContainer.setVisibility(View.VISIBLE);
                toolsRecyclerView.setVisibility(View.INVISIBLE);
                toolsRecyclerView.setClickable(false);
            }

            @Override
            public void onPieceSwapped(PhotoCollagePiece photoCollagePiece, PhotoCollagePiece photoCollagePiece2) {
                // Keeps collageModels parallel to photoCollagePieces after a drag swap by
                // exchanging the two models. For example, swapping pieces 0 and 2 moves model 2 to
                // index 0 and model 0 to index 2.
                int indexOfView1 = photoCollageView.photoCollagePieces.indexOf(photoCollagePiece);
                int indexOfView2 = photoCollageView.photoCollagePieces.indexOf(photoCollagePiece2);
                CollageOperationalModel collageOperationalModel1 = collageModels.get(indexOfView1);
                CollageOperationalModel collageOperationalModel2 = collageModels.get(indexOfView2);

                collageModels.set(indexOfView1, collageOperationalModel2);
                collageModels.set(indexOfView2, collageOperationalModel1);

            }

            public void onPieceUnSelected() {
                // The selection is cleared and the panels switch to collageModel's values. The
                // tools list comes back only if piece mode was open.
                PhotoCollageActivity.this.selectedPiece = null;
                PhotoCollageActivity.this.applyModelToViews();
                if (currentTool != ToolType.PIECE) {
                    return;
                }
                toolsRecyclerView.setVisibility(View.VISIBLE);
                toolsRecyclerView.setClickable(true);
                layoutContainer.setVisibility(View.GONE);
                currentTool = ToolType.NONE;
            }
        });
    }

    private void closeStickerPanel() {
        // Puts the sticker panel back into its list state for the next opening (list shown, add
        // button hidden), deselects the sticker and returns to the tools list.
        utils.showLayoutWithAnimation(stickerFragment.wrapStickerList);
        utils.hideLayoutWithAnimation(stickerLayout);
        stickerFragment.addNewSticker.setVisibility(View.GONE);
        stickerView.setHandlingSticker(null);
        utils.showLayoutWithAnimation(toolsRecyclerView);
        currentTool = ToolType.NONE;
        slideDownSaveView();
    }

    private void closeAddTextPanel() {
        // Deselects only when there are stickers, then closes the text menu and returns to the
        // tools list.
        if (!stickerView.getStickers().isEmpty()) {
            stickerView.setHandlingSticker(null);
        }
        utils.showLayoutWithAnimation(toolsRecyclerView);
        utils.hideLayoutWithAnimation(textMenuLayout);
        slideDownSaveView();
        currentTool = ToolType.NONE;
    }

    // Adds the app's brand sticker for users without a subscription
    private void addFotoGridSticker() {
        // Subscribers get no logo sticker. Its type is not IS_NORMAL_STICKER, so a tap on it goes
        // down the watermark branch of stickerOperationListener.
        if (!IAPPrfs.isUserSubscribed(this)) {
            DrawableSticker faceSticker = new DrawableSticker(getDrawable(R.drawable.fotogrid_1), (int) getResources().getDimension(R.dimen._90sdp), (int) getResources().getDimension(R.dimen._17sdp));
            faceSticker.setStickerType(ToolType.IS_FOTO_GRID_STICKER);
            stickerView.addSticker(faceSticker, 24);
        }
    }

    private boolean hasVisibleView(View... views) {
        // True as soon as one view is VISIBLE; INVISIBLE and GONE both count as hidden. An empty
        // argument list gives false.
        boolean isVisible = false;
        for (View view : views) {
            if (view.getVisibility() == View.VISIBLE) {
                isVisible = true;
                break;
            }
        }
        return isVisible;
    }

    private boolean isSameSubCategory(List dataList, int index) {
        // True when the entry at index is a SubCategoryData whose title matches the intent's
        // subCategoryData, ignoring case. subCategoryData must be non-null.
        return dataList.get(index) instanceof SubCategoryData &&
                ((SubCategoryData) dataList.get(index)).getTitle().equalsIgnoreCase(subCategoryData.getTitle());
    }

    /**
     * Strong references to the Picasso targets until their callbacks run. Picasso holds a Target
     * only weakly, so without this list a target could be garbage collected before its bitmap
     * arrives.
     */
    List pendingTargets = new ArrayList<>();
    /**
     * Square size, in pixels, that each photo is fitted into when loaded. onCreate sets it to the
     * screen width.
     */
    int imageSize = 0;
    /**
     * Number of doodle paths when the doodle tool was opened. exitDoodleMode compares the current
     * count against it.
     */
    int doodlePathCount = 0;
    /**
     * Shown for one second before the interstitial. setupBannerAds creates it only for
     * non-subscribers, which is also the only case in which interstitialAd can be loaded.
     */
    SpotsDialog loadingDialog;
    PhotoCollageUtils collageUtils = new PhotoCollageUtils();

    private void fetchStickerData() {
        // Called one second after the sticker panel first opens, while its view pager still has no
        // adapter.
        stickerFragment.fetchData();
    }

    private void updateAdjustList() {
        // Reloads the adjust list's values from the model in use (the selected photo's, or
        // collageModel), so the list shows a value that was just written.
        if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {
            if (selectedCollage != null) {
                int selectedIndex = CollageView.touchImageviewCollageList.indexOf(selectedCollage);
                filterAdjustFragment.adjustAdapter.changeValueList(collageModels.get(selectedIndex).getAdjustModel().getAdjustDataList());
            } else {
                filterAdjustFragment.adjustAdapter.changeValueList(collageModel.getAdjustModel().getAdjustDataList());
            }
        } else {
            if (selectedPiece != null) {
                int selectedIndex = photoCollageView.photoCollagePieces.indexOf(selectedPiece);
                filterAdjustFragment.adjustAdapter.changeValueList(collageModels.get(selectedIndex).getAdjustModel().getAdjustDataList());
            } else {
                filterAdjustFragment.adjustAdapter.changeValueList(collageModel.getAdjustModel().getAdjustDataList());
            }
        }
    }

    private void applyLayoutAndRefresh(int index) {
        // Runs on backgroundExecutor. It writes the value into the models for the active mode,
        // then posts updateAdjustList to the main thread, because adapter changes must happen
        // there. The executor has one thread, so slider moves are applied in order and the render
        // queued by onAdjustSeekBarMoveEnd runs after every earlier write.
        if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {
            applyAdjustToTouchImages(index);
        } else {
            applyAdjustToPieces(index);
        }
        mainHandler.post(this::updateAdjustList);
    }

    private void setupBannerAds() {
        // Subscribers get both banner containers hidden and no ads loaded. Otherwise nothing is
        // requested unless the consent manager allows ad requests.
        if (IAPPrfs.isUserSubscribed(this)) {
            findViewById(R.id.topBannerContainer).setVisibility(View.GONE);
            findViewById(R.id.bottomBannerContainer).setVisibility(View.GONE);
        } else {
            // loadingDialog is created only here, so it exists only for non-subscribers.
            // showInterstitialAndSave can reach it only when an interstitial was loaded in this
            // branch.
            loadingDialog = new SpotsDialog(this, getString(R.string.strShowingAds), R.style.AdsDialogStyle);
            if (GoogleMobileAdsConsentManager.getInstance(this).canRequestAds()) {

                // A banner is shown only when the device is online and remote config enables
                // editor banners; remote config also decides between the top and bottom
                // containers.
                if (Utils.checkInternet(PhotoCollageActivity.this) && MyRemoteConfig.getInstance().isPhotoEditorBannerAdsOn()) {
                    if (MyRemoteConfig.getInstance().isPhotoEditorBannerAdsTOP()) {
                        findViewById(R.id.topBannerContainer).setVisibility(View.VISIBLE);
                        findViewById(R.id.bottomBannerContainer).setVisibility(View.GONE);

                        TextView messageView = findViewById(R.id.tvTopLoadingAds);
                        FrameLayout adContainer = findViewById(R.id.top_ad_view_container);
                        // true marks the first attempt. If it fails, loadBannerAd retries once
                        // with a second unit.
                        loadBannerAd(true, "ca-app-pub-0000000000000000/1111111111", messageView, adContainer);
                    } else {
                        findViewById(R.id.topBannerContainer).setVisibility(View.GONE);
                        findViewById(R.id.bottomBannerContainer).setVisibility(View.VISIBLE);

                        TextView messageView = findViewById(R.id.tvBottomLoadingAds);
                        FrameLayout adContainer = findViewById(R.id.banner_ad_view_container);

                        loadBannerAd(true, "ca-app-pub-0000000000000000/1111111111",
                                messageView, adContainer);
                    }
                }else {
                    findViewById(R.id.topBannerContainer).setVisibility(View.GONE);
                    findViewById(R.id.bottomBannerContainer).setVisibility(View.GONE);

                }

                // The rewarded interstitial and the rewarded ad are always requested in this
                // branch, and the interstitial only when the collage interstitial switch is on.
                loadRewardedInterstitial();
                if (MyRemoteConfig.getInstance().isIs_show_collage_inter()) {
                    loadInterstitialAd();
                }
                loadRewardedAd();
            } else {
                findViewById(R.id.topBannerContainer).setVisibility(View.GONE);
                findViewById(R.id.bottomBannerContainer).setVisibility(View.GONE);
            }
        }
    }

    private void loadBannerAd(boolean isHighEcpmBannerLoad, String adId, TextView tvLoadingAds, FrameLayout adContainer) {
        // Builds an adaptive banner 360 dp wide, makes it the only child of adContainer and loads
        // it. The request is also kept in adRequest for refreshBanner.
        bannerAdView = new AdView(this);
        bannerAdView.setAdUnitId(adId);

        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, 360);
        bannerAdView.setAdSize(adSize);
        adContainer.removeAllViews();
        adContainer.addView(bannerAdView);
        AdRequest hardAdRequest = adRequest = new AdRequest.Builder().build();

        bannerAdView.loadAd(hardAdRequest);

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
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                // Fall back once to the second banner unit before hiding the container
                if (isHighEcpmBannerLoad) {
                    loadBannerAd(false, "ca-app-pub-0000000000000000/2222222222", tvLoadingAds, adContainer);
                } else {
                    tvLoadingAds.setVisibility(View.GONE);
                    adContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Timestamp used by refreshBanner to limit reloads to one per 10 s.
                lastAdLoadTimeMillis = System.currentTimeMillis();

                tvLoadingAds.setVisibility(View.GONE);
                adContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    private void loadCollageImages() {
        // Loads up to areaCount photos with Picasso. Callbacks can arrive in any order, so bitmaps
        // and models are appended in arrival order rather than path order, but in the same
        // callback, so index k of both lists refers to the same photo. The last arrival fills the
        // grid and builds the fancy view. One failed load shows an error and finishes the
        // activity.
        List collageImageList = new ArrayList();

        // loopCount is the smaller of the photo count and the area count. For example, 5 photos in
        // a 4-area layout load 4, and 3 photos in a 4-area layout load 3.
        int loopCount = collageShapes.size() > collageLayout.getAreaCount()
                ? collageLayout.getAreaCount()
                : collageShapes.size();

        for (int index = 0; index < loopCount; index++) {

            // An effectively final copy that the anonymous target can capture.
            int finalLoopCount = loopCount;

            Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    int bitmapHeight = bitmap.getHeight();
                    int bitmapWidth = bitmap.getWidth();

                    boolean isLandscape = bitmapWidth > bitmapHeight;
                    int height = 1920;

                    int minDimension = Math.min(bitmapHeight, bitmapWidth);

                    // Downscale so that the shorter side is at most 1920 px
                    if (height < minDimension) {
                        // Example: a 3000x2400 landscape bitmap gives scaleRatio 1920 / 2400 = 0.8
                        // and is resized to 2400x1920.
                        float scaleRatio = height / (float) (isLandscape ? bitmapHeight : bitmapWidth);

                        int scaledWidth = (int) (bitmapWidth * scaleRatio);
                        int scaledHeight = (int) (bitmapHeight * scaleRatio);

                        bitmap = utils.getResizedBitmap(bitmap, scaledWidth, scaledHeight);
                    }

                    // collageModels gets this bitmap's model in the same callback, which keeps the
                    // two lists aligned.
                    collageImageList.add(bitmap);

                    CollageOperationalModel collageOperationalModel = new CollageOperationalModel();
                    collageOperationalModel.setAdjustModel(new AdjustModel());
                    collageOperationalModel.setGlitchModel(new GlitchModel());
                    collageOperationalModel.setOriginalBitmap(bitmap);
                    collageOperationalModel.setAllDataNull();
                    collageModels.add(collageOperationalModel);

                    // Only the callback that brings the list to loopCount fills the layout and
                    // builds the fancy view.
                    if (collageImageList.size() == finalLoopCount) {
                        if (collageShapes.size() < collageLayout.getAreaCount()) {
                            // Repeat the loaded images to fill every area of the layout
                            for (int i = 0; i < collageLayout.getAreaCount(); i++) {
                                // Example: with 2 photos and 3 areas, the pieces get bitmaps 0, 1,
                                // 0 (i % 2).
                                photoCollageView.addPiece((Bitmap) collageImageList.get(i % finalLoopCount));
                            }
                        } else {
                            // Otherwise each loaded bitmap goes to one area.
                            photoCollageView.addPieces(collageImageList);
                        }

                        setCollageView(collageImageList);
                    }

                    // Releases the strong reference once Picasso has delivered the bitmap.
                    pendingTargets.remove(this);
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    // On failure the activity ends. The isFinishing check means a second failure
                    // does not repeat the toast and finish.
                    pendingTargets.remove(this);
                    if (isFinishing()) {
                        return;
                    }
                    showLoading(false);
                    Toast.makeText(getApplicationContext(), getString(R.string.strSomethingWentWrong), Toast.LENGTH_LONG).show();
                    finish();
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };

            // Each photo is loaded from its file path and resized with centerInside so neither
            // side exceeds imageSize. RGB_565 uses two bytes per pixel, half of ARGB_8888.
            Picasso.get()
                    .load("file:///" + (String) collageShapes.get(index))
                    .resize(imageSize, imageSize)
                    .centerInside()
                    .config(Bitmap.Config.RGB_565)
                    .into(target);

            // The target is held here until its callback removes it.
            pendingTargets.add(target);
        }
    }

    private void loadRewardedInterstitial() {
        // A load starts only when no ad is held. The callback stores the loaded ad or leaves the
        // field null on failure.
        if (rewardedInterstitialAd == null) {

            isBannerLoaded = true;
            AdRequest rewardedInterstitialAdRequest = new AdRequest.Builder().build();
            RewardedInterstitialAd.load(PhotoCollageActivity.this, "ca-app-pub-0000000000000000/3333333333",
                    rewardedInterstitialAdRequest, new RewardedInterstitialAdLoadCallback() {

                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            rewardedInterstitialAd = null;
                            isBannerLoaded = false;

                        }

                        @Override
                        public void onAdLoaded(RewardedInterstitialAd interstitialAd) {
                            rewardedInterstitialAd = interstitialAd;
                            isBannerLoaded = false;

                        }
                    });
        }
    }

    private void openImageChooser() {
        // Opens the picker for a single image (imageMimeType with limits of 1), with the result
        // delivered to imagePickerLauncher. Remote config decides whether the picker shows a
        // banner and where.
        ImageSelector.imageChooser(imageMimeType, 1,
                1, 1, this,
                imagePickerLauncher,
                MyRemoteConfig.getInstance().isImageSelectionBannerAdsOn(), MyRemoteConfig.getInstance().isImageSelectionBannerAdsTOP());
    }

    private void showTextEditor(ToolType toolType, int stickerId, int position) {
        // Opens an empty text dialog and, on Done, builds a new TextSticker of the given type.
        // Normal text opens the text menu. A name sticker is stored in the watermark table under
        // stickerId with size 18, replaces the current watermark, and the name list selects
        // position.
        slideUpSaveView();
        textEditDialog = TextEditDialogFragment.show(this, editTextView);

        textEditor = new TextEditDialogFragment.TextEditor() {
            @Override
            public void onDone(AddTextProperties properties) {
                // Empty text counts as a cancel: onBackPressed closes the open panel and no
                // sticker is added.
                if (properties.getText().isEmpty()) {
                    onBackPressed();
                    return;
                }
                textProperties = properties;
                // stickerId is -1 for normal text (from onToolSelected TEXT) and the row id for
                // name stickers.
                properties.setId(stickerId);

                textSticker = new TextSticker(PhotoCollageActivity.this, stickerView);
                textSticker.setStickerType(toolType);

                if (toolType.equals(ToolType.IS_NORMAL_STICKER)) {
                    slideUpSaveView();
                    utils.hideLayoutWithAnimation(toolsRecyclerView);
                    utils.showLayoutWithAnimation(textMenuLayout);

                    textStickerFragment.getVisibilityLayouts(1);
                    currentTool = ToolType.TextMenu;
                }

                if (toolType.equals(ToolType.IS_NAME_STICKER)) {
                    textProperties.setTextSize(18);
                    Gson gson = new Gson();
                    // The watermark row is written before the sticker is created. Any existing
                    // watermark sticker is then removed, so the new name sticker becomes the only
                    // one.
                    waterMarkDao.updateJsonById(stickerId, gson.toJson(textProperties));
                    if (stickerView.getWaterMarkSticker() != null){
                        stickerView.getStickers().remove(stickerView.getWaterMarkSticker());
                    }
                    if (waterMarkFragment != null) {
                        waterMarkFragment.socialWaterMarkAdapter.setSelectedPosition(-1);
                        waterMarkFragment.fotoGridWaterMarkAdapter.setSelectedPosition(-1);
                        waterMarkFragment.nameWaterMarkAdapter.setSelectedPosition(position);
                    }
                }

                // The fragment is given the new sticker's properties as constructed and bound to
                // it, and only then are the typed properties applied with refreshTextSticker.
                if (textStickerFragment != null) {
                    textStickerFragment.onChangeSticker(textSticker.getAddTextProperties());
                }
                textStickerFragment.updateTextSticker(textSticker);

                textSticker.refreshTextSticker(textProperties);
                stickerView.addSticker(textSticker);
                stickerView.setHandlingSticker(textSticker);
            }

            @Override
            public void onBackButton() {
                onBackPressed();
            }
        };
        textEditDialog.setOnTextEditorListener(textEditor);
    }

    private void onRatioSelected(int position, RatioModel ratio) {
        // Position 0 is the custom entry and opens the custom ratio dialog. Any other position is
        // applied directly.
        if (position == 0) {
            customRatioDialogShow(this);
        } else {
            currentRatio = ratio;
            applyCanvasRatio(ratio);
        }
    }

    private void replaceFragment(int containerId, Fragment fragment) {
        // Once the state is saved, a normal commit throws IllegalStateException. That case uses
        // commitAllowingStateLoss and skips the explicit remove. Otherwise any fragment already in
        // the container is removed and the new one is put in its place in a single commit.
        FragmentManager fragmentManager = getSupportFragmentManager();

        if (fragmentManager.isStateSaved()) {
            Log.w("FragmentReplace", "FragmentManager state is already saved. Using commitAllowingStateLoss()");
            fragmentManager.beginTransaction()
                    .replace(containerId, fragment)
                    .commitAllowingStateLoss();
            return;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        Fragment existingFragment = fragmentManager.findFragmentById(containerId);
        if (existingFragment != null) {
            transaction.remove(existingFragment);
        }
        transaction.replace(containerId, fragment);
        transaction.commit();
    }
    /**
     * Stays null until a ratio is chosen; isFullOrCustomRatio then falls back to entry 5 of the
     * ratio list.
     * Stays null until a ratio or fancy layout is chosen; onFrameSelect fills in the default when
     * it is needed.
     */
    RatioModel currentRatio = null;

    private void exitDoodleMode(boolean saveChanges) {
        // Leaves doodle mode. With the flag true (close button and back), the strokes drawn since
        // the tool opened are removed: with 3 paths when the tool opened and 7 now, the last 7 - 3
        // = 4 go. With 0 at opening, every path goes. With false (save tick) all strokes stay.
        if (saveChanges && doodlePathCount != brushDrawingView.getSizeOfPaths()) {
            if (doodlePathCount == 0) {
                brushDrawingView.removeLastItem(brushDrawingView.getSizeOfPaths());
            } else {
                // doodlePathCount is reused to hold the difference; the next DOODLE opening
                // records it again.
                doodlePathCount = brushDrawingView.getSizeOfPaths() - doodlePathCount;
                brushDrawingView.removeLastItem(doodlePathCount);
            }
        }
        // Drawing is switched off and the sticker layer unlocked, reversing what onToolSelected
        // set for DOODLE.
        brushDrawingView.setBrushDrawingMode(false);
        utils.hideLayoutWithAnimation(brushLayout);
        utils.showLayoutWithAnimation(toolsRecyclerView);
        brushPanel.setVisibility(View.GONE);
        slideDownSaveView();
        currentTool = ToolType.NONE;
        stickerView.setLocked(false);
    }

    private void selectStyleTab() {
        // Shows the layout grid tab and hides the ratio panel. The premium banner shows only while
        // the current fancy layout is premium.
        layoutRecycler.setVisibility(View.VISIBLE);
        captionText.setTextColor(getResources().getColor(R.color.colorAccent));
        layoutPanel.setVisibility(View.GONE);
        changeRatioButton.setBackgroundResource(0);
        changeRatioButton.setTextColor(getResources().getColor(R.color.fontColor));

        if (collageView == null || !collageView.isCurrentLayoutPremium()) {
            utils.hideLayoutWithAnimation(premiumLayout);
        } else {
            utils.showLayoutWithAnimation(premiumLayout);
        }
    }

    private void selectLayoutTab() {
        // Shows the ratio panel tab and hides the layout grid. The premium banner follows the same
        // rule as on the layout tab.
        layoutPanel.setVisibility(View.VISIBLE);
        changeRatioButton.setTextColor(getResources().getColor(R.color.colorAccent));
        layoutRecycler.setVisibility(View.GONE);
        captionText.setBackgroundResource(0);
        captionText.setTextColor(getResources().getColor(R.color.fontColor));

        if (collageView == null || !collageView.isCurrentLayoutPremium()) {
            utils.hideLayoutWithAnimation(premiumLayout);
        } else {
            utils.showLayoutWithAnimation(premiumLayout);
        }
    }

    /**
     * Set once the first layout has been applied in initModelAndLayouts, so a later onFetched call
     * does not load the photos again.
     */
    boolean adShown = false;
    FrameLayout previewPanel;
    /**
     * Adapter of the piece control bar. Its taps arrive in OnSelectionItemClick.
     */
    ImageSelectOperationAdapter imageSelectAdapter;
    ImageView backButton;

    private void visibleAdjust() {
        // Shows the filter and adjust panel on its adjust tab. The adjust values and the premium
        // banner come from the selected photo's model, or from collageModel when no photo is
        // selected.
        utils.showLayoutWithAnimation(adjustPanel);
        if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {

            if (selectedCollage == null) {
                filterAdjustFragment.adjustAdapter.changeValueList(collageModel.getAdjustModel().getAdjustDataList());

                if (collageModel.isPremiumFilter()) {
                    filterAdjustFragment.rlPremium.setVisibility(View.VISIBLE);
                } else {
                    filterAdjustFragment.rlPremium.setVisibility(View.GONE);
                }
            } else {
                int position = CollageView.touchImageviewCollageList.indexOf(selectedCollage);
                filterAdjustFragment.adjustAdapter.changeValueList(collageModels.get(position).getAdjustModel().getAdjustDataList());

                if (collageModels.get(position).isPremiumFilter()) {
                    filterAdjustFragment.rlPremium.setVisibility(View.VISIBLE);
                } else {
                    filterAdjustFragment.rlPremium.setVisibility(View.GONE);
                }
            }

        } else {
            if (selectedPiece == null) {
                filterAdjustFragment.adjustAdapter.changeValueList(collageModel.getAdjustModel().getAdjustDataList());

                if (collageModel.isPremiumFilter()) {
                    filterAdjustFragment.rlPremium.setVisibility(View.VISIBLE);
                } else {
                    filterAdjustFragment.rlPremium.setVisibility(View.GONE);
                }
            } else {
                int position = photoCollageView.photoCollagePieces.indexOf(selectedPiece);
                filterAdjustFragment.adjustAdapter.changeValueList(collageModels.get(position).getAdjustModel().getAdjustDataList());

                if (collageModels.get(position).isPremiumFilter()) {
                    filterAdjustFragment.rlPremium.setVisibility(View.VISIBLE);
                } else {
                    filterAdjustFragment.rlPremium.setVisibility(View.GONE);
                }
            }
        }

        filterAdjustFragment.visibleAdjust();
    }

    private void visibleFilter() {
        // Shows the same panel on its filter tab. The strength slider is hidden for filter
        // position 0, the value the reset tasks restore. Otherwise it shows the stored progress,
        // and the filter list selects the stored position.
        utils.showLayoutWithAnimation(adjustPanel);

        if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {
            if (selectedCollage == null) {

                if (collageModel.getFilterPosition() == 0) {
                    filterAdjustFragment.filterSeekBarLayout.setVisibility(View.GONE);
                } else {
                    filterAdjustFragment.filterSeekBarLayout.setVisibility(View.VISIBLE);
                }
                filterAdjustFragment.filterSeekbar.setProgress(collageModel.getFilterProgress());
                filterAdjustFragment.filterSubCategoryAdapter.changeSelection(collageModel.getFilterPosition());

                if (collageModel.isPremiumFilter()) {
                    filterAdjustFragment.rlPremium.setVisibility(View.VISIBLE);
                } else {
                    filterAdjustFragment.rlPremium.setVisibility(View.GONE);
                }
            } else {
                int position = CollageView.touchImageviewCollageList.indexOf(selectedCollage);

                if (collageModels.get(position).getFilterPosition() == 0) {
                    filterAdjustFragment.filterSeekBarLayout.setVisibility(View.GONE);
                } else {
                    filterAdjustFragment.filterSeekBarLayout.setVisibility(View.VISIBLE);
                }
                filterAdjustFragment.filterSeekbar.setProgress(collageModels.get(position).getFilterProgress());
                filterAdjustFragment.filterSubCategoryAdapter.changeSelection(collageModels.get(position).getFilterPosition());

                if (collageModels.get(position).isPremiumFilter()) {
                    filterAdjustFragment.rlPremium.setVisibility(View.VISIBLE);
                } else {
                    filterAdjustFragment.rlPremium.setVisibility(View.GONE);
                }
            }
        } else {
            if (selectedPiece == null) {

                if (collageModel.getFilterPosition() == 0) {
                    filterAdjustFragment.filterSeekBarLayout.setVisibility(View.GONE);
                } else {
                    filterAdjustFragment.filterSeekBarLayout.setVisibility(View.VISIBLE);
                }
                filterAdjustFragment.filterSeekbar.setProgress(collageModel.getFilterProgress());
                filterAdjustFragment.filterSubCategoryAdapter.changeSelection(collageModel.getFilterPosition());

                if (collageModel.isPremiumFilter()) {
                    filterAdjustFragment.rlPremium.setVisibility(View.VISIBLE);
                } else {
                    filterAdjustFragment.rlPremium.setVisibility(View.GONE);
                }
            } else {
                int position = photoCollageView.photoCollagePieces.indexOf(selectedPiece);

                if (collageModels.get(position).getFilterPosition() == 0) {
                    filterAdjustFragment.filterSeekBarLayout.setVisibility(View.GONE);
                } else {
                    filterAdjustFragment.filterSeekBarLayout.setVisibility(View.VISIBLE);
                }
                filterAdjustFragment.filterSeekbar.setProgress(collageModels.get(position).getFilterProgress());
                filterAdjustFragment.filterSubCategoryAdapter.changeSelection(collageModels.get(position).getFilterPosition());
                if (collageModels.get(position).isPremiumFilter()) {
                    filterAdjustFragment.rlPremium.setVisibility(View.VISIBLE);
                } else {
                    filterAdjustFragment.rlPremium.setVisibility(View.GONE);
                }
            }
        }

        filterAdjustFragment.visibleFilter();
    }

    private void setupToolAdapters() {
        //Tool Recycler
        editingToolsAdapter = new EditingToolsAdapter(this, ToolType.COLLAGE, this);
        toolsRecyclerView.setAdapter(editingToolsAdapter);

        imageSelectAdapter = new ImageSelectOperationAdapter(this, null, imageSelectRecycler, ToolType.COLLAGE, this);
        imageSelectRecycler.setAdapter(imageSelectAdapter);
    }

    private void applyModelToViews() {
        // Loads the filter, adjust and glitch panels from one model: the selected photo's, or
        // collageModel when none is selected. The select and unselect callbacks call it, so a
        // panel opened later shows that photo's state.
        CollageOperationalModel models;

        if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {
            if (selectedCollage != null) {
                int position = CollageView.touchImageviewCollageList.indexOf(selectedCollage);
                models = collageModels.get(position);
            } else {
                models = collageModel;
            }
        } else {
            if (selectedPiece != null) {
                int position = photoCollageView.photoCollagePieces.indexOf(selectedPiece);
                models = collageModels.get(position);
            } else {
                models = collageModel;
            }
        }

        if (models.getFilterPosition() == 0) {
            filterAdjustFragment.filterSeekBarLayout.setVisibility(View.GONE);
        } else {
            filterAdjustFragment.filterSeekBarLayout.setVisibility(View.VISIBLE);
        }
        if (null != filterAdjustFragment && null != filterAdjustFragment.filterSubCategoryAdapter) {
            filterAdjustFragment.filterSubCategoryAdapter.changeSelection(models.getFilterPosition());
        }
        filterAdjustFragment.filterSeekbar.setProgress(models.getFilterProgress());
        filterAdjustFragment.adjustAdapter.changeValueList(models.getAdjustModel().getAdjustDataList());
        // The adjust slider shows the value of whichever adjust property the list has selected.
        filterAdjustFragment.adjustSeekbar.setProgress(filterAdjustFragment.adjustAdapter.selectedPositionEffectValue());

        if (models.isPremiumFilter()) {
            filterAdjustFragment.rlPremium.setVisibility(View.VISIBLE);
        } else {
            filterAdjustFragment.rlPremium.setVisibility(View.GONE);
        }

        if (models.isPremiumGlitch()) {
            glitchFragment.rlPremium.setVisibility(View.VISIBLE);
        } else {
            glitchFragment.rlPremium.setVisibility(View.GONE);
        }

        // Glitch position 0 hides the slider. Other positions set the range before the stored
        // progress is applied below, so the progress falls inside it.
        if (models.getGlitchModel().getGlitchPosition() == 0) {
            glitchFragment.glitchSeekBarLayout.setVisibility(View.GONE);
        } else {
            // the first glitch effects use a range centred on zero
            if (models.getGlitchModel().getGlitchPosition() < 4) {
                glitchFragment.glitchSeekbar1.setMinProgress(-50);
                glitchFragment.glitchSeekbar1.setMaxProgress(50);
            } else {
                glitchFragment.glitchSeekbar1.setMinProgress(0);
                glitchFragment.glitchSeekbar1.setMaxProgress(100);
            }
            glitchFragment.glitchSeekBarLayout.setVisibility(View.VISIBLE);
        }
        // The glitch adapter may not exist yet; its selection is set only when it does.
        if (null != glitchFragment.glitchAdapter) {
            glitchFragment.glitchAdapter.changeSelection(models.getGlitchModel().getGlitchPosition());
        }
        glitchFragment.glitchSeekbar1.setProgress(models.getGlitchModel().getGlitchProgress());

    }

    private void initModelAndLayouts() {
        // Creates collageModel, then fetches the grid layouts for the photo count. On the first
        // callback it builds the layout list, picks the simple layout for the count, styles
        // photoCollageView and posts loadCollageImages. Fewer than two photos end the activity
        // with a message.
        collageModel = new CollageOperationalModel();
        collageModel.setGlitchModel(new GlitchModel());
        collageModel.setAdjustModel(new AdjustModel());
        collageModel.setAllDataNull();

        collageUtils.getPhotoCollageLayouts(this, collageShapes.size(), new PhotoCollageUtils.OnLayoutsFetched() {
            @Override
            public void onFetched(List<Object> layouts) {
                // The adapter is created only once, even if onFetched is called more than once.
                if (layoutAdapter == null) {
                    layoutAdapter = new PhotoCollageAdapter(getContext(), layoutRecycler, layouts, PhotoCollageActivity.this);
                    layoutRecycler.setAdapter(layoutAdapter);
                    // Two rows that scroll horizontally.
                    layoutRecycler.setLayoutManager(new GridLayoutManager(PhotoCollageActivity.this, 2, RecyclerView.HORIZONTAL, false));
                }

                if (!adShown) {
                    if (collageShapes.size() < 2) {
                        finish();
                        Toast.makeText(getApplicationContext(), getString(R.string.strImageSelectionMsg), Toast.LENGTH_LONG).show();
                    } else {
                        adShown = true;
                        collageLayout = utils.getSimpleLayoutByCount(collageShapes.size());
                        photoCollageView.setPhotoCollageLayout(collageLayout);
                        photoCollageView.setNeedDrawLine(false);
                        photoCollageView.setNeedDrawOuterLine(false);
                        // onItemClick copies the view's current padding and radius to each newly
                        // chosen layout, so these starting values carry over until the border
                        // sliders change them.
                        photoCollageView.setLineSize(4);
                        photoCollageView.setPiecePadding(6);
                        photoCollageView.setPieceRadian(15);
                        photoCollageView.setLineColor(getResources().getColor(R.color.white));
                        photoCollageView.setSelectedLineColor(getResources().getColor(R.color.colorAccent));
                        photoCollageView.setHandleBarColor(getResources().getColor(R.color.colorAccent));
                        photoCollageView.setAnimateDuration(300);
                        // The layout list highlights the entry that matches the layout just
                        // applied.
                        layoutAdapter.changeSelection(layouts.indexOf(collageLayout));
                        // Posted to the view's queue so the photos load after the layout set
                        // above has been applied.
                        photoCollageView.post(() -> {
                            loadCollageImages();
                        });
                    }
                }
            }
        });

    }

    /**
     * Saving is started only from the dismissal or show-failure callback, so nothing is saved here
     * when no ad is loaded.
     */
    private void showInterstitialAndSave() {
        if (interstitialAd != null) {
            // The loading dialog shows for 1000 ms before the ad. The ad is checked again after
            // the delay, because a callback may already have set it to null.
            loadingDialog.show();
            new Handler().postDelayed(() -> {
                Utils.dismissDialogSmoothly(loadingDialog);
                if (interstitialAd != null) {
                    interstitialAd.show(PhotoCollageActivity.this);
                }
            }, 1000);

            // The callback is attached right away, before the delayed show runs.
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    interstitialAd = null;
                    // Saving starts only after the ad closes. A fresh interstitial is then
                    // requested when consent allows.
                    new SavePhotoCollageAsFile(canvasLayout, getString(R.string.save_image_collage)).execute();

                    if (GoogleMobileAdsConsentManager.getInstance(PhotoCollageActivity.this).canRequestAds()) {
                        loadInterstitialAd();
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    interstitialAd = null;
                    // A failed show still saves, but no new interstitial is requested.
                    new SavePhotoCollageAsFile(canvasLayout, getString(R.string.save_image_collage)).execute();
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

    @Override
    public void OnSelectionItemClick(int index, ToolType toolType) {
        switch (toolType) {
            case REPLACE:
                openImageChooser();
                break;
            case H_FLIP:
                if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {
                    if (CollageView.handlingImageView != null) {
                        int position = CollageView.touchImageviewCollageList.indexOf(CollageView.handlingImageView);
                        // The original and the shown bitmap are flipped separately, so the shown
                        // one keeps its filters while the original stays unfiltered.
                        collageModels.get(position).setOriginalBitmap(utils.flipBitmapHorizontal(collageModels.get(position).getOriginalBitmap()));
                        CollageView.handlingImageView.setImageBitmap(utils.flipBitmapHorizontal(CollageView.handlingImageView.getBitmap()));
                    }
                } else {
                    if (photoCollageView.getHandlingPiece() != null) {
                        int position = photoCollageView.photoCollagePieces.indexOf(photoCollageView.getHandlingPiece());
                        collageModels.get(position).setOriginalBitmap(utils.flipBitmapHorizontal(collageModels.get(position).getOriginalBitmap()));
                        photoCollageView.replace(utils.flipBitmapHorizontal(photoCollageView.getHandlingPiece().getBitmap()), "");
                    }
                }
                break;
            case V_FLIP:
                if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {
                    if (CollageView.handlingImageView != null) {
                        int position = CollageView.touchImageviewCollageList.indexOf(CollageView.handlingImageView);
                        collageModels.get(position).setOriginalBitmap(utils.flipBitmapVertical(collageModels.get(position).getOriginalBitmap()));
                        CollageView.handlingImageView.setImageBitmap(utils.flipBitmapVertical(CollageView.handlingImageView.getBitmap()));
                    }
                } else {
                    if (photoCollageView.getHandlingPiece() != null) {
                        int position = photoCollageView.photoCollagePieces.indexOf(photoCollageView.getHandlingPiece());
                        collageModels.get(position).setOriginalBitmap(utils.flipBitmapVertical(collageModels.get(position).getOriginalBitmap()));
                        photoCollageView.replace(utils.flipBitmapVertical(photoCollageView.getHandlingPiece().getBitmap()), "");
                    }
                }
                break;
            case ROTATE:
                if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {
                    if (CollageView.handlingImageView != null) {
                        int position = CollageView.touchImageviewCollageList.indexOf(CollageView.handlingImageView);
                        // Each tap rotates by 90 through utils.rotateBitmap, applied to the shown
                        // bitmap and to the original alike.
                        Bitmap rotatedBitmap = utils.rotateBitmap(CollageView.handlingImageView.getBitmap(), 90);
                        Bitmap rotatedOriginalBitmap = utils.rotateBitmap(collageModels.get(position).getOriginalBitmap(), 90);
                        CollageView.handlingImageView.setImageBitmap(rotatedBitmap);
                        collageModels.get(position).setOriginalBitmap(rotatedOriginalBitmap);
                    }
                } else {
                    if (photoCollageView.getHandlingPiece() != null) {
                        int position = photoCollageView.photoCollagePieces.indexOf(photoCollageView.getHandlingPiece());
                        Bitmap rotatedBitmap = utils.rotateBitmap(photoCollageView.getHandlingPiece().getBitmap(), 90);
                        Bitmap rotatedOriginalBitmap = utils.rotateBitmap(collageModels.get(position).getOriginalBitmap(), 90);
                        photoCollageView.replace(rotatedBitmap, "");
                        collageModels.get(position).setOriginalBitmap(rotatedOriginalBitmap);
                    }
                }
                break;
            case CROP:
                if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {
                    if (CollageView.handlingImageView != null) {
                        int position = CollageView.touchImageviewCollageList.indexOf(CollageView.handlingImageView);
                        // The crop dialog gets the unfiltered original, not the shown bitmap.
                        CropDialogFragment.show(PhotoCollageActivity.this, this, collageModels.get(position).getOriginalBitmap());
                    }
                } else {
                    if (photoCollageView.getHandlingPiece() != null) {
                        int position = photoCollageView.photoCollagePieces.indexOf(photoCollageView.getHandlingPiece());
                        CropDialogFragment.show(PhotoCollageActivity.this, this, collageModels.get(position).getOriginalBitmap());
                    }
                }
                break;
            case FILTER:
                visibleFilter();
                slideUpSaveView();
                break;
            case ADJUST:
                visibleAdjust();
                slideUpSaveView();
                break;
            case GLITCH:
                visibleGlitch();
                slideUpSaveView();
                break;
            default:
                break;
        }
    }

    @Override
    public void angle(int dx) {
        // One value sets both shadow offsets, so the shadow moves along the diagonal; for example,
        // 5 gives dx 5 and dy 5. The shadow is switched on as well.
        this.textSticker.getAddTextProperties().setShadow(true);
        this.textSticker.getAddTextProperties().setDx(dx);
        this.textSticker.getAddTextProperties().setDy(dx);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        this.updateTextFontPath(null);
    }

    @Override
    public void bgColor(int color, int percentage) {
        // A solid background clears the gradient and bubble settings, reads opacity and corner
        // radius from the fragment's sliders, and shows the background only for a non-zero color,
        // so 0 hides it.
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
        this.textSticker.getAddTextProperties().setBackgroundColorIndex(percentage == -1 ? -1 : percentage);
        if (color != 0) {
            this.textSticker.getAddTextProperties().setShowBackground(true);
        } else {
            this.textSticker.getAddTextProperties().setShowBackground(false);
        }
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        this.updateTextFontPath(null);
    }

    @Override
    public void bgGradientColor(int[] gradientColor, int index) {
        // A null gradient switches the gradient and the background off. Otherwise the gradient is
        // drawn at 90 degrees and the solid color is cleared to 0.
        this.textSticker.getAddTextProperties().setSetBGGradient(gradientColor != null);
        this.textSticker.getAddTextProperties().setBubbleBackgroundEnabled(false);
        this.textSticker.getAddTextProperties().setBackgroundColorIndex(index == -1 ? -1 : index);
        this.textSticker.getAddTextProperties().setShowBackground(gradientColor != null);
        this.textSticker.getAddTextProperties().setBubbleBackgroundEnabled(false);
        this.textSticker.getAddTextProperties().setBubbleImage(0);
        this.textSticker.getAddTextProperties().setBubbleMarginLeft(0);
        this.textSticker.getAddTextProperties().setBubbleMarginTop(0);
        this.textSticker.getAddTextProperties().setBubbleMarginRight(0);
        this.textSticker.getAddTextProperties().setBubbleMarginBottom(0);
        this.textSticker.getAddTextProperties().setBackgroundColor(0);
        this.textSticker.getAddTextProperties().setBackgroundAlpha(this.textStickerFragment.binding.seekbarOpacityBg.getProgress());
        this.textSticker.getAddTextProperties().setGradientBackgroundColor(gradientColor == null ? null : gradientColor, 90.0f);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        this.updateTextFontPath(null);
    }

    @Override
    public void bgOpacity(int alpha) {
        this.textSticker.getAddTextProperties().setBackgroundAlpha(alpha);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        this.updateTextFontPath(null);
    }

    @Override
    public void blur(int radius) {
        this.textSticker.getAddTextProperties().setShadow(true);
        this.textSticker.getAddTextProperties().setRadius(radius);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        this.updateTextFontPath(null);
    }

    @Override
    public void bold(boolean bold) {
        this.textSticker.getAddTextProperties().setBold(bold);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        this.updateTextFontPath(null);
    }

    @Override
    public void borderColor(int progress, int index) {
        // The border shows unless index is -1. progress is used as the border color, and the width
        // comes from the stroke slider.
        this.textSticker.getAddTextProperties().setBorderGradient(false);
        this.textSticker.getAddTextProperties().setShowBorder(index != -1);
        this.textSticker.getAddTextProperties().setBorderColorIndex(index);
        this.textSticker.getAddTextProperties().setBorderSize(this.textStickerFragment.binding.seekbarStroke.getProgress());
        this.textSticker.getAddTextProperties().setColorBorder(progress);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        this.updateTextFontPath(null);
    }

    @Override
    public void borderGradientColor(int[] gradientColor, int index) {
        // A null gradient hides the border. Otherwise the gradient is drawn at 90 degrees with the
        // solid border color cleared and the width taken from the stroke slider.
        this.textSticker.getAddTextProperties().setBorderGradient(gradientColor != null);
        this.textSticker.getAddTextProperties().setShowBorder(gradientColor != null);
        this.textSticker.getAddTextProperties().setColorBorder(0);
        this.textSticker.getAddTextProperties().setBorderColorIndex(index == -1 ? -1 : index);
        this.textSticker.getAddTextProperties().setGradientBorderColor(gradientColor == null ? null : gradientColor, 90.0f);
        final int temp = this.textStickerFragment.binding.seekbarStroke.getProgress();
        this.textSticker.getAddTextProperties().setBorderSize(temp);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        this.updateTextFontPath(null);
    }

    @Override
    public void bothCase(boolean isAllCaps) {
        this.textSticker.getAddTextProperties().setBothCase(isAllCaps);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        this.updateTextFontPath(null);
    }

    @Override
    public void bubble(AddTextProperties textProperties, int position) {
        // The bubble style arrives as a whole properties object, which is drawn as given.
        this.textSticker.refreshTextSticker(textProperties);
        this.updateTextFontPath(null);
    }

    @Override
    public void center() {
        this.textSticker.getAddTextProperties().setTextAlign(View.TEXT_ALIGNMENT_CENTER);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        this.updateTextFontPath(null);
    }

    @Override
    public void centerLine(boolean underLine) {
        this.textSticker.getAddTextProperties().setCenterLine(underLine);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        this.updateTextFontPath(null);
    }

    @Override
    public void colorPalette(int colorIndex, List<Integer> colors) {
        // Index 0 switches per-letter colors off. Any other index colors the letters of the whole
        // text (start 0 to the text length) from colors and switches the text gradient off.
        if (colorIndex == 0) {
            this.textSticker.getAddTextProperties().setHasPerLetterColors(false);
            this.textSticker.getAddTextProperties().setStartIndex(0);
            this.textSticker.getAddTextProperties().setEndIndex(0);
            this.textSticker.getAddTextProperties().setHighlightColorIndex(colorIndex);
            this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        } else {
            this.textSticker.getAddTextProperties().setHasPerLetterColors(true);
            this.textSticker.getAddTextProperties().setTextGradient(false);
            this.textSticker.getAddTextProperties().setStartIndex(0);
            this.textSticker.getAddTextProperties().setEndIndex(this.textSticker.getAddTextProperties().getText().length());
            this.textSticker.getAddTextProperties().setHighlightColorIndex(colorIndex);
            if (colors == null) {
                this.textSticker.getAddTextProperties().setEachTextColorList(null);
            } else {
                this.textSticker.getAddTextProperties().setEachTextColorList(colors);
            }
            this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
            this.updateTextFontPath(null);
        }
    }

    @Override
    public void cornerRadius(int backgroundBorder) {
        this.textSticker.getAddTextProperties().setBackgroundBorder(backgroundBorder);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        this.updateTextFontPath(null);
    }

    public void customRatioDialogShow(final Context mContext) {
        // Dialog for a custom ratio. It is pre-filled from entry 0 of the ratio list, with 1.0 and
        // 1.0 when that entry still holds -1. On OK a valid pair replaces entry 0 with a custom
        // RatioModel, applies it and selects entry 0.
        Dialog dialog = new Dialog(mContext, R.style.CustomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customratiosetdialog);
        dialog.setCancelable(true);

        TextView cancelTxt = dialog.findViewById(R.id.cancelTxt);
        TextView okTxt = dialog.findViewById(R.id.okTxt);
        TextView ratioWarningTxt = dialog.findViewById(R.id.ratioWarningTxt);
        EditText firstEditTxt = dialog.findViewById(R.id.firstEditTxt);
        EditText secondEditTxt = dialog.findViewById(R.id.secondEditTxt);

        if (ratioSetFragment != null) {
            if (ratioSetFragment.ratiolist.get(0).getHeight() == -1.0f || ratioSetFragment.ratiolist.get(0).getWidth() == -1.0f) {
                firstEditTxt.setText(String.valueOf(1.0));
                secondEditTxt.setText(String.valueOf(1.0));
            } else {
                firstEditTxt.setText(String.valueOf(ratioSetFragment.ratiolist.get(0).getWidth()));
                secondEditTxt.setText(String.valueOf(ratioSetFragment.ratiolist.get(0).getHeight()));
            }
        }

        cancelTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        okTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty fields and text that does not parse as a number both show the warning and
                // keep the dialog open.
                if (firstEditTxt.getText().toString().trim().isEmpty() || secondEditTxt.getText().toString().trim().isEmpty()) {
                    ratioWarningTxt.setVisibility(View.VISIBLE);
                } else {
                    float width;
                    float height;
                    try {
                        width = Float.parseFloat(firstEditTxt.getText().toString());
                        height = Float.parseFloat(secondEditTxt.getText().toString());
                    } catch (NumberFormatException e) {
                        ratioWarningTxt.setVisibility(View.VISIBLE);
                        return;
                    }

                    // Each side must be between 0.5 and 2.0. For example, 1.5 and 1.0 are
                    // accepted, while 3 and 1 show the warning.
                    if (width < 0.5f || width > 2.0f || height < 0.5f || height > 2.0f) {
                        ratioWarningTxt.setVisibility(View.VISIBLE);
                    } else {
                        // The pixel size saved with the custom ratio comes from
                        // utils.getSmartResolution, and SavePhotoCollageAsFile renders grid
                        // collages at that size.
                        int[] sizes = utils.getSmartResolution(PhotoCollageActivity.this, width, height);
                        ratioSetFragment.ratiolist.set(0, new RatioModel(ContextCompat.getDrawable(mContext, R.drawable.ratio_custom),
                                mContext.getString(R.string.strCustom), width, height, sizes[0], sizes[1]));

                        currentRatio = ratioSetFragment.ratiolist.get(0);
                        applyCanvasRatio(currentRatio);
                        ratioSetFragment.adapterRatio.changeSelection(0);
                        dialog.dismiss();
                    }
                }
            }
        });

        Window window = dialog.getWindow();
        if (window != null) {
            // The dialog window is widened to full width and dims the screen behind it to 0.75.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(window.getAttributes());
            params.dimAmount = 0.75f;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
        dialog.show();
    }

    @Override
    public void distance(int distance) {
        // Shadow distance switches the shadow on and sets only the distance value.
        this.textSticker.getAddTextProperties().setShadow(true);
        this.textSticker.getAddTextProperties().setShadowDistance(distance);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        this.updateTextFontPath(null);
    }

    @Override
    public void edit(boolean addtextShow) {
        // Reopens the dialog on the current text sticker. On Done the sticker is rebuilt as in the
        // double-tap path, and its properties are stored through updateTextFontPath.
        textSticker.setShow(false);
        this.stickerView.setHandlingSticker(null);
        textEditDialog = TextEditDialogFragment.show(PhotoCollageActivity.this, textSticker.getAddTextProperties(), editTextView);
        textEditor = new TextEditDialogFragment.TextEditor() {
            public void onBackButton() {
                if (editTextView.getText().equals("")) {
                    currentTool = ToolType.TEXT;
                    onBackPressed();
                    stickerView.getStickers().remove(stickerView.getLastHandlingSticker());
                    return;
                }
                PhotoCollageActivity.this.stickerView.showLastHandlingSticker();
            }

            public void onDone(AddTextProperties properties) {
                textProperties = properties;
                stickerView.getStickers().remove(stickerView.getLastHandlingSticker());
                textSticker = new TextSticker(PhotoCollageActivity.this, PhotoCollageActivity.this.stickerView);
                stickerView.addSticker(textSticker);
                if (textStickerFragment != null) {
                    textStickerFragment.onChangeSticker(textSticker.getAddTextProperties());
                }
                textSticker.refreshTextSticker(textProperties);
                PhotoCollageActivity.this.textStickerFragment.updateTextSticker(PhotoCollageActivity.this.textSticker);
                PhotoCollageActivity.this.textStickerFragment.getVisibilityLayouts(1);
                updateTextFontPath(null);
            }
        };
        textEditDialog.setOnTextEditorListener(textEditor);
    }

    @Override
    public void finishCrop(Bitmap resultBitmap) {
        if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {

            if (CollageView.handlingImageView != null) {
                int index = CollageView.touchImageviewCollageList.indexOf(CollageView.handlingImageView);
                collageModels.get(index).setOriginalBitmap(resultBitmap);

                CollageView.handlingImageView.setImageBitmap(utils.apply_Filter_Adjust_Glitch(PhotoCollageActivity.this, CollageView.handlingImageView,
                        gpuImage, filterAdjustFragment.filterSubCategoryAdapter.filterList, collageModels.get(index)));
            }
        } else {

            if (photoCollageView.getHandlingPiece() != null) {
                int index = photoCollageView.photoCollagePieces.indexOf(photoCollageView.getHandlingPiece());
                collageModels.get(index).setOriginalBitmap(resultBitmap);

                photoCollageView.replace(utils.apply_Filter_Adjust_Glitch(PhotoCollageActivity.this, photoCollageView.getHandlingPiece(),
                        gpuImage, filterAdjustFragment.filterSubCategoryAdapter.filterList, collageModels.get(index)), "");

            }
        }
    }

    @Override
    public void font(Typeface typefaceName, int fontName, String pathName, int index) {
        // The only text callback that passes a font path to updateTextFontPath, so the stored name
        // sticker keeps its font file.
        this.textSticker.getAddTextProperties().setFontCategoryIndex(index);
        this.textSticker.getAddTextProperties().setFontName(typefaceName);
        this.textSticker.getAddTextProperties().setFontIndex(fontName);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        this.updateTextFontPath(pathName);
    }

    public String formatFloat(float value) {
        // Builds the ratio parts of frame file names. Whole numbers drop the decimals, and others
        // keep two places with '_' in place of the dot; for example, 4.0 gives "4" and 1.5 gives
        // "1_50".
        if (value == (int) value) {
            return String.valueOf((int) value);
        } else {
            DecimalFormat df = new DecimalFormat("0.00");
            return df.format(value).replace('.', '_');
        }
    }

    boolean isFullOrCustomRatio() {
        // Falls back to entry 5 of the ratio list when no ratio was chosen, which needs
        // ratioSetFragment to exist then. Returns true for Custom, Full (compared with their
        // resource strings) and "Screen"; frames are refused for these ratios.
        if (currentRatio == null && ratioSetFragment != null) {
            currentRatio = ratioSetFragment.ratiolist.get(5);
        }
        return currentRatio.getRatioType().equalsIgnoreCase(getString(R.string.strCustom)) ||
                currentRatio.getRatioType().equalsIgnoreCase(getString(R.string.strFull)) ||
                currentRatio.getRatioType().equalsIgnoreCase("Screen");
    }

    public Context getContext() {
        // Returns the activity for the layout adapter's constructor.
        return this;
    }

    public int getPositionByTitle(List<Object> tempList) {
        // Index of the first layout entry that is a SubCategoryData with the same title as the
        // intent's, or -1 when none matches.
        return IntStream.range(0, tempList.size()).filter(i -> isSameSubCategory(tempList, i)).findFirst().orElse(-1);
    }

    @SuppressLint("WrongConstant")
    public void initTextview() {
        if (this.textProperties.isFullScreen()) {
            // Full-screen text is given MATCH_PARENT width and WRAP_CONTENT height.
            this.editTextView.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
        }
        if (this.textProperties.isShowBackground()) {
            if (this.textProperties.getBackgroundColor() != 0) {
                this.editTextView.setBackgroundColor(this.textProperties.getBackgroundColor());
            }
            // An alpha below 255 rebuilds the color with that alpha; for example, alpha 128 with
            // 0xFFFF0000 gives 0x80FF0000.
            if (this.textProperties.getBackgroundAlpha() < 255) {
                int alpha = this.textProperties.getBackgroundAlpha();
                int red = Color.red(this.textProperties.getBackgroundColor());
                int green = Color.green(this.textProperties.getBackgroundColor());
                this.editTextView.setBackgroundColor(Color.argb(alpha, red, green, Color.blue(this.textProperties.getBackgroundColor())));
            }
            // A corner radius above 0 replaces the plain color with a rounded GradientDrawable.
            // The radius is converted from dp and the same alpha is applied.
            if (this.textProperties.getBackgroundBorder() > 0) {
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setCornerRadius(SystemUtil.dpToPx(PhotoCollageActivity.this,this.textProperties.getBackgroundBorder()));
                int alpha = this.textProperties.getBackgroundAlpha();
                int red = Color.red(this.textProperties.getBackgroundColor());
                int green = Color.green(this.textProperties.getBackgroundColor());
                gradientDrawable.setColor(Color.argb(alpha, red, green, Color.blue(this.textProperties.getBackgroundColor())));
                this.editTextView.setBackground(gradientDrawable);
            }
        }
        if (this.textProperties.getPaddingHeight() > 0) {
            TextView textView = this.editTextView;
            textView.setPadding(textView.getPaddingLeft(), this.textProperties.getPaddingHeight(), this.editTextView.getPaddingRight(), this.textProperties.getPaddingHeight());
        }
        if (this.textProperties.getPaddingWidth() > 0) {
            this.editTextView.setPadding(this.textProperties.getPaddingWidth(), this.editTextView.getPaddingTop(), this.textProperties.getPaddingWidth(), this.editTextView.getPaddingBottom());
        }
        this.editTextView.setText(this.textProperties.getText());
        this.editTextView.setLetterSpacing(this.textProperties.getTextSpacing());
        this.editTextView.setLineSpacing(this.textProperties.getLineSpacingAddition(), this.textProperties.getLineSpacingMultiply());
        // Left and right padding end up as paddingWidth converted from dp, replacing the raw value
        // set above; for example, 10 becomes 10 times the density in pixels.
        this.editTextView.setPadding(SystemUtil.dpToPx(PhotoCollageActivity.this,this.textProperties.getPaddingWidth()), this.editTextView.getPaddingTop(), SystemUtil.dpToPx(PhotoCollageActivity.this,this.textProperties.getPaddingWidth()), this.editTextView.getPaddingBottom());
        this.editTextView.setTextColor(this.textProperties.getTextColor());
        this.editTextView.setTextAlignment(this.textProperties.getTextAlign());
        this.editTextView.setTextSize(this.textProperties.getTextSize());
        this.editTextView.setTypeface(this.textProperties.getFontName());
        this.editTextView.invalidate();
    }

    @Override
    public void italic(boolean italic) {
        this.textSticker.getAddTextProperties().setItalic(italic);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        this.updateTextFontPath(null);
    }

    @Override
    public void left() {
        this.textSticker.getAddTextProperties().setTextAlign(View.TEXT_ALIGNMENT_TEXT_START);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        this.updateTextFontPath(null);
    }

    @Override
    public void lineSpacing(int add) {
        this.textSticker.getAddTextProperties().setLineSpacingAddition(add);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        this.updateTextFontPath(null);
    }

    // Set while an interstitial load is in flight
    boolean interstitialShown;

    @Override
    public void onAddMoreSticker() {
        stickerFragment.addNewSticker.setVisibility(View.GONE);
        utils.showLayoutWithAnimation(stickerFragment.wrapStickerList);
    }

    public void loadInterstitialAd() {
        // Loads only when no interstitial is held and none is loading. The loaded ad waits in
        // interstitialAd for the save button.
        if (!interstitialShown && interstitialAd == null) {
            interstitialShown = true;
            InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    interstitialAd = null;
                    interstitialShown = false;
                }

                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    PhotoCollageActivity.this.interstitialAd = interstitialAd;
                    interstitialShown = false;
                }
            });
        }
    }

    public void loadRewardedAd() {
        // Requests a rewarded ad only when none is held. isRewardedLoading is true until either
        // callback runs.
        if (this.rewardedAd == null) {
            this.isRewardedLoading = true;
            RewardedAd.load(this, "YOUR_REWARDED_AD_UNIT_ID", new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    PhotoCollageActivity.this.rewardedAd = null;
                    PhotoCollageActivity.this.isRewardedLoading = false;
                }

                @Override
                public void onAdLoaded(RewardedAd rewardedAd) {
                    PhotoCollageActivity.this.rewardedAd = rewardedAd;
                    PhotoCollageActivity.this.isRewardedLoading = false;
                }
            });
        }
    }

    @Override
    public void lowerCase(boolean isLowerCase) {
        textSticker.getAddTextProperties().setLowerCase(isLowerCase);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        updateTextFontPath(null);
    }

    @Override
    public void neonBlur(int neonRadius) {
        // Switches neon on with the given radius and keeps the current neon color.
        textSticker.getAddTextProperties().setNeonColor(textSticker.getAddTextProperties().getNeonColor());
        textSticker.getAddTextProperties().setNeonRadius(neonRadius);
        textSticker.getAddTextProperties().setNeonEnabled(true);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        updateTextFontPath(null);
    }

    @Override
    public void neonColor(int colorOfNeon, int colorIndex) {
        // Solid neon clears the neon gradient and stores the color as is, including 0. The radius
        // is kept.
        textSticker.getAddTextProperties().setNeonGradient(false);
        textSticker.getAddTextProperties().setNeonEnabled(true);
        if (colorOfNeon != 0) {
            textSticker.getAddTextProperties().setNeonColor(colorOfNeon);
        } else {
            textSticker.getAddTextProperties().setNeonColor(0);
        }
        textSticker.getAddTextProperties().setGradientNeonColor((int[]) null, 0.0f);
        textSticker.getAddTextProperties().setNeonColorIndex(colorIndex == -1 ? -1 : colorIndex);
        textSticker.getAddTextProperties().setNeonRadius(textSticker.getAddTextProperties().getNeonRadius());
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        updateTextFontPath(null);
    }

    @Override
    public void neonGradientColor(int[] colorOfNeon, int colorIndex) {
        // A null gradient switches the neon gradient off. Otherwise it is drawn with the angle 50
        // and the current radius is kept.
        textSticker.getAddTextProperties().setNeonGradient(colorOfNeon != null);
        textSticker.getAddTextProperties().setNeonRadius(textSticker.getAddTextProperties().getNeonRadius());
        textSticker.getAddTextProperties().setNeonEnabled(true);
        textSticker.getAddTextProperties().setNeonColorIndex(colorIndex);
        textSticker.getAddTextProperties().setGradientNeonColor(colorOfNeon == null ? null : colorOfNeon, 50.0f);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        updateTextFontPath(null);
    }

    @Override
    public void noneCase(boolean isNoneCase) {
        textSticker.getAddTextProperties().setNoneCase(isNoneCase);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        updateTextFontPath(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results from the shop. A sticker path selects that tab in the sticker panel, and a
        // pattern path with its folder (the "tittle" extra) selects it in the background panel.
        // Both need RESULT_OK and the extras.
        if (requestCode == Constants.STICKER_REQUEST_CODE && resultCode == RESULT_OK && data != null && data.hasExtra("Sticker")) {
            String stickerPath = data.getStringExtra("Sticker");
            if (stickerFragment != null) {
                stickerFragment.changeTabSelection(stickerPath);
            }
        }

        if (requestCode == Constants.PATTERN_REQUEST_CODE && resultCode == RESULT_OK && data != null && data.hasExtra("Pattern") && data.hasExtra("tittle")) {
            String patternPath = data.getStringExtra("Pattern");
            String folderName = data.getStringExtra("tittle");
            if (colorPatternBlurFragment != null) {
                colorPatternBlurFragment.changeTabSelection(patternPath, folderName);
            }
        }
    }

    @Override
    public void onAdjustFilterTabSelect(int tabPos) {
        // Tab 0 is the filter tab; any other tab is the adjust tab.
        if (tabPos == 0) {
            visibleFilter();
        } else {
            visibleAdjust();
        }
    }

    @Override
    public void onAdjustResetClicked() {
        // Sets the slider to 0, queues writing 0 into the selected property, then queues a task
        // that posts the render. The worker has one thread, so the render starts after the write.
        filterAdjustFragment.adjustSeekbar.setProgress(0);
        processInBackground(0);
        backgroundExecutor.execute(() -> mainHandler.post(() -> new LoadBitmapWithAdjust(PhotoCollageActivity.this).execute()));
    }

    @Override
    public void onAdjustSeekBarMove(boolean fromUser, int seek) {
        // A move only updates the models. The images are rendered when the move ends.
        processInBackground(seek);
    }

    @Override
    public void onAdjustSeekBarMoveEnd(boolean fromUser, int seek) {
        // The render is posted from the worker so it starts after every queued write.
        // LoadBitmapWithAdjust is then started on the main thread, as AsyncTask.execute requires.
        backgroundExecutor.execute(() -> mainHandler.post(() -> new LoadBitmapWithAdjust(PhotoCollageActivity.this).execute()));
    }

    @Override
    public void onAdjustSeekBarMoveStart(boolean fromUser, int seek) {
    }

    @Override
    public void onAdjustSelect(int toolType) {
        // Entries 5 and 7 to 12 use a 0..100 slider, and the others -50..50. For example, entry 8
        // (sharpening in applyAdjustToPieces' order) gives 0..100 and entry 1 (contrast) gives
        // -50..50.
        if (toolType == 5 || toolType == 7 || toolType == 8 || toolType == 9 || toolType == 10 || toolType == 11 || toolType == 12) {
            filterAdjustFragment.adjustSeekbar.setMinProgress(0);
            filterAdjustFragment.adjustSeekbar.setMaxProgress(100);
        } else {
            filterAdjustFragment.adjustSeekbar.setMinProgress(-50);
            filterAdjustFragment.adjustSeekbar.setMaxProgress(50);
        }
        // Entries 2 and 6 (hue and temperature) get gradient slider backgrounds. The others get a
        // plain background.
        if (toolType == 2) {
            filterAdjustFragment.adjustSeekbar.setBackgroundGradientColor(true, Constants.HueGradientColorArray);
        } else if (toolType == 6) {
            filterAdjustFragment.adjustSeekbar.setBackgroundGradientColor(true, Constants.TempGradientColorArray);
        } else {
            filterAdjustFragment.adjustSeekbar.setBackgroundGradientColor(false, null);
        }
        // The slider then shows the stored value at adjustAdapter.selected, from the photo's model
        // or from collageModel.
        if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {
            if (selectedCollage != null) {
                int position = CollageView.touchImageviewCollageList.indexOf(selectedCollage);
                filterAdjustFragment.adjustSeekbar.setProgress(collageModels.get(position).getAdjustModel().getAdjustDataList().get(filterAdjustFragment.adjustAdapter.selected));

            } else {

                filterAdjustFragment.adjustSeekbar.setProgress(collageModel.getAdjustModel().getAdjustDataList().get(filterAdjustFragment.adjustAdapter.selected));
            }
        } else {
            if (selectedPiece != null) {
                int position = photoCollageView.photoCollagePieces.indexOf(selectedPiece);
                filterAdjustFragment.adjustSeekbar.setProgress(collageModels.get(position).getAdjustModel().getAdjustDataList().get(filterAdjustFragment.adjustAdapter.selected));

            } else {

                filterAdjustFragment.adjustSeekbar.setProgress(collageModel.getAdjustModel().getAdjustDataList().get(filterAdjustFragment.adjustAdapter.selected));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // currentTool is null once the exit dialog has been shown from NONE, so later back presses
        // show the dialog again instead of going through the switch.
        if (this.currentTool == null) {
            this.utils.exitDialog(this, new Utils.onDiscardListener() {
                @Override
                public void onDiscardClicked(Dialog dialog) {
                    // A session entered from the share screen returns to MainActivity and clears
                    // the task's activities. Any other discard only finishes this activity.
                    if (entrySource != null && entrySource.equalsIgnoreCase("share")) {
                        Intent intent = new Intent(PhotoCollageActivity.this, MainActivity.class);
                        startActivity(intent);
                        PhotoCollageActivity.this.finishAffinity();
                    } else {
                        PhotoCollageActivity.this.finish();
                    }
                }
            });
            return;
        }
        ToolType toolType;
        // Closes the panel that currentTool names and returns to the tools list. Any exception
        // thrown while closing is caught and ignored.
        try {
            switch (currentTool) {
                case FILTER:
                    utils.showLayoutWithAnimation(this.toolsRecyclerView);
                    utils.hideLayoutWithAnimation(this.adjustPanel);
                    // The grid selection is cleared so the next panel opens on all photos. In
                    // fancy mode the handling image loses its border too.
                    this.photoCollageView.setHandlingPiece(null);
                    this.photoCollageView.setPreviousHandlingPiece(null);
                    this.photoCollageView.clearHandling();
                    this.photoCollageView.invalidate();
                    this.selectedPiece = null;
                    slideDownSaveView();
                    this.currentTool = ToolType.NONE;
                    if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {
                        TouchImageviewCollage touchImageviewCollage = CollageView.handlingImageView;
                        if (touchImageviewCollage != null) {
                            touchImageviewCollage.showBorder(false);
                            CollageView.handlingImageView = null;
                        }
                    }
                    // Each model marked with a premium filter goes back to filter 0 and is
                    // re-rendered, so premium filters are removed when the panel closes.
                    new LoadResetFilterBitmap().execute();
                    break;
                case ADJUST:
                    utils.showLayoutWithAnimation(this.toolsRecyclerView);
                    utils.hideLayoutWithAnimation(this.adjustPanel);
                    this.photoCollageView.setHandlingPiece(null);
                    this.photoCollageView.setPreviousHandlingPiece(null);
                    this.photoCollageView.clearHandling();
                    this.photoCollageView.invalidate();
                    this.selectedPiece = null;
                    slideDownSaveView();
                    this.currentTool = ToolType.NONE;
                    if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {
                        TouchImageviewCollage touchImageviewCollage2 = CollageView.handlingImageView;
                        if (touchImageviewCollage2 != null) {
                            touchImageviewCollage2.showBorder(false);
                            CollageView.handlingImageView = null;
                        }
                    }
                    new LoadResetFilterBitmap().execute();
                    break;
                case GLITCH:
                    utils.showLayoutWithAnimation(this.toolsRecyclerView);
                    utils.hideLayoutWithAnimation(this.glitchLayout);
                    this.photoCollageView.setHandlingPiece(null);
                    this.photoCollageView.setPreviousHandlingPiece(null);
                    this.photoCollageView.clearHandling();
                    this.photoCollageView.invalidate();
                    this.selectedPiece = null;
                    slideDownSaveView();
                    this.currentTool = ToolType.NONE;
                    if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {
                        TouchImageviewCollage touchImageviewCollage3 = CollageView.handlingImageView;
                        if (touchImageviewCollage3 != null) {
                            touchImageviewCollage3.showBorder(false);
                            CollageView.handlingImageView = null;
                        }
                    }
                    // Each model marked with a premium glitch goes back to glitch 0 and is
                    // re-rendered.
                    new LoadResetGlitchBitmap().execute();
                    break;
                case LAYOUT:
                case RATIO:
                    utils.hideLayoutWithAnimation(this.changeLayoutContainer);
                    utils.showLayoutWithAnimation(this.toolsRecyclerView);
                    slideDownSaveView();
                    this.currentTool = ToolType.NONE;

                    // When the layout panel is closed while a premium fancy layout is on screen,
                    // onItemClick(collageLayout, 0) switches back to the grid layout chosen at
                    // start and the layout list loses its selection.
                    if (this.collageView != null && this.collageView.isCurrentLayoutPremium()) {
                        onItemClick(collageLayout, 0);
                        this.toolsRecyclerView.setVisibility(View.VISIBLE);
                        this.toolsRecyclerView.setClickable(true);
                        this.layoutContainer.setVisibility(View.GONE);
                        this.layoutAdapter.changeSelection(-1);
                    }
                    break;
                case BORDER:
                case FRAME:

                    this.utils.showLayoutWithAnimation(this.toolsRecyclerView);
                    this.utils.hideLayoutWithAnimation(this.frameLayout);
                    slideDownSaveView();

                    // A premium frame is removed from both views and the frame list goes back to
                    // entry 0.
                    if (frameFragment != null && frameFragment.checkCurrentItemPremium()) {
                        if (photoCollageView != null) {
                            photoCollageView.setMaskBitmap(null);
                        }
                        if (collageView != null) {
                            collageView.setMaskBitmap(null);

                        }
                        frameFragment.frameLoadAdapter.setSelectedFrame(0);
                    }
                    this.currentTool = ToolType.NONE;
                    break;
                case NONE:
                    // The filter and glitch panels can be open while currentTool is NONE. For
                    // example, a panel opened from the piece bar stays up after the photo is
                    // unselected, and unselecting sets NONE. So they are checked before the exit
                    // dialog.
                    if (this.adjustPanel.getVisibility() == View.VISIBLE) {
                        utils.hideLayoutWithAnimation(this.adjustPanel);
                        slideDownSaveView();
                        new LoadResetFilterBitmap().execute();
                        return;
                    } else if (this.glitchLayout.getVisibility() == View.VISIBLE) {
                        utils.hideLayoutWithAnimation(this.glitchLayout);
                        slideDownSaveView();
                        new LoadResetGlitchBitmap().execute();
                        return;
                    } else {

                        this.utils.exitDialog(this, new Utils.onDiscardListener() {
                            @Override
                            public void onDiscardClicked(Dialog dialog) {
                                if (entrySource != null && entrySource.equalsIgnoreCase("share")) {
                                    Intent intent = new Intent(PhotoCollageActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    PhotoCollageActivity.this.finishAffinity();
                                } else {
                                    PhotoCollageActivity.this.finish();
                                }
                            }
                        });
                        // null marks that the exit dialog is up; see the check at the top of the
                        // method.
                        this.currentTool = null;
                        break;
                    }
                case STICKER:
                    // The STICKER, WATER_MARK and TEXT cases do the same thing: close the
                    // watermark panel, otherwise the text menu, otherwise the text or sticker
                    // panel according to currentTool.
                    if (this.waterMarkLayout.getVisibility() == View.VISIBLE) {
                        this.stickerView.setHandlingSticker(null);
                        utils.hideLayoutWithAnimation(this.waterMarkLayout);
                        utils.showLayoutWithAnimation(this.toolsRecyclerView);
                        slideDownSaveView();
                        this.currentTool = ToolType.NONE;

                    } else if (this.textMenuLayout.getVisibility() == View.VISIBLE) {

                        closeAddTextPanel();
                    } else {
                        toolType = this.currentTool;
                        if (toolType == ToolType.TEXT) {
                            closeAddTextPanel();
                        } else if (toolType == ToolType.STICKER) {
                            closeStickerPanel();
                        }
                    }
                    break;
                case DOODLE:
                    exitDoodleMode(true);
                    break;
                case WATER_MARK:
                    if (this.waterMarkLayout.getVisibility() == View.VISIBLE) {
                        this.stickerView.setHandlingSticker(null);
                        utils.hideLayoutWithAnimation(this.waterMarkLayout);
                        utils.showLayoutWithAnimation(this.toolsRecyclerView);
                        slideDownSaveView();
                        this.currentTool = ToolType.NONE;

                    } else if (this.textMenuLayout.getVisibility() == View.VISIBLE) {

                        closeAddTextPanel();
                    } else {
                        toolType = this.currentTool;
                        if (toolType == ToolType.TEXT) {
                            closeAddTextPanel();
                        } else if (toolType == ToolType.STICKER) {
                            closeStickerPanel();
                        }
                    }
                    break;
                case BACKGROUND:
                    this.utils.showLayoutWithAnimation(this.toolsRecyclerView);
                    this.utils.hideLayoutWithAnimation(this.backgroundLayout);
                    slideDownSaveView();
                    this.currentTool = ToolType.NONE;
                    break;
                case TextMenu:
                    // Rewritten as TEXT and handled by a recursive call, which reaches the TEXT
                    // case.
                    this.currentTool = ToolType.TEXT;
                    slideDownSaveView();
                    onBackPressed();
                    break;
                case TEXT:

                    if (this.waterMarkLayout.getVisibility() == View.VISIBLE) {
                        this.stickerView.setHandlingSticker(null);
                        utils.hideLayoutWithAnimation(this.waterMarkLayout);
                        utils.showLayoutWithAnimation(this.toolsRecyclerView);
                        slideDownSaveView();
                        this.currentTool = ToolType.NONE;

                    } else if (this.textMenuLayout.getVisibility() == View.VISIBLE) {

                        closeAddTextPanel();
                    } else {
                        toolType = this.currentTool;
                        if (toolType == ToolType.TEXT) {
                            closeAddTextPanel();
                        } else if (toolType == ToolType.STICKER) {
                            closeStickerPanel();
                        }
                    }
                    break;
                case PIECE:
                    // Unselects the photo, hides any panel opened from the piece bar, then runs
                    // both reset tasks so premium filters and glitches are removed.
                    if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {
                        TouchImageviewCollage touchImageviewCollage4 = CollageView.handlingImageView;
                        if (touchImageviewCollage4 != null) {
                            touchImageviewCollage4.showBorder(false);
                            CollageView.handlingImageView = null;
                        }
                    }
                    toolsRecyclerView.setVisibility(View.VISIBLE);
                    toolsRecyclerView.setClickable(true);
                    layoutContainer.setVisibility(View.GONE);
                    slideDownSaveView();
                    if (adjustPanel.getVisibility() == View.VISIBLE) {
                        utils.hideLayoutWithAnimation(adjustPanel);
                    }
                    if (this.glitchLayout.getVisibility() == View.VISIBLE) {
                        utils.hideLayoutWithAnimation(this.glitchLayout);
                    }
                    toolType = ToolType.NONE;
                    this.currentTool = toolType;
                    photoCollageView.setHandlingPiece(null);
                    photoCollageView.setPreviousHandlingPiece(null);
                    photoCollageView.clearHandling();
                    this.selectedPiece = null;
                    photoCollageView.invalidate();
                    this.currentTool = toolType;

                    new PhotoCollageActivity.LoadResetFilterBitmap().execute();
                    new PhotoCollageActivity.LoadResetGlitchBitmap().execute();
                    break;
                default:
                    // Any other tool type goes to the superclass's back handling.
                    super.onBackPressed();
                    break;
            }
            return;
        } catch (Exception e) {
            return;
        }
    }

    @Override
    public void onBlurImageSelect(SquareView squareView, int progress) {
        // Blurs the chosen square's bitmap off the main thread, with level 0 using the bitmap
        // unchanged, and sets it as the background of both views so a layout switch keeps it. Any
        // failure, including a drawable that is not a BitmapDrawable, yields null and leaves the
        // background as it was.
        int blurLevel = progress;
        if (squareView.drawable != null) {
            new AsyncTask<Void, Bitmap, Bitmap>() {
                @Override
                protected void onPreExecute() {
                }

                @Override
                protected Bitmap doInBackground(Void... voids) {
                    try {
                        Bitmap resultBitmap;
                        if (blurLevel == 0) {
                            resultBitmap = ((BitmapDrawable) squareView.drawable).getBitmap();
                        } else {
                            resultBitmap = Utils.blurBitmap(PhotoCollageActivity.this, ((BitmapDrawable) squareView.drawable).getBitmap(), blurLevel);
                        }
                        return resultBitmap;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }

                @Override
                protected void onPostExecute(Bitmap resultBitmap) {
                    if (resultBitmap != null) {
                        BitmapDrawable drawable = new BitmapDrawable(PhotoCollageActivity.this.getResources(), resultBitmap);
                        photoCollageView.setBackground(drawable);
                        CollageView.constraintLayout.setBackground(drawable);
                    }
                }
            }.execute();
        }
    }

    @Override
    public void onBorderFancySeekBarMove(int seekBarProgress) {
        // Border padding applies to the fancy view and its background image only; in grid mode
        // this slider does nothing.
        if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {
            CollageView.constraintLayout.setPadding(seekBarProgress, seekBarProgress, seekBarProgress, seekBarProgress);
            if (collageView.bgImage != null) {
                collageView.bgImage.setPadding(seekBarProgress, seekBarProgress, seekBarProgress, seekBarProgress);

            }
        }
    }

    @Override
    public void onCPBDone() {
        // Closes the background panel and returns to the tools list.
        utils.hideLayoutWithAnimation(this.backgroundLayout);
        utils.showLayoutWithAnimation(this.toolsRecyclerView);
        slideDownSaveView();
        this.currentTool = ToolType.NONE;
    }


    @Override
    public void onCPBToolSelect(Color_Pattern_Blur_Fragment.TOOLS tools) {
        // Switches the background panel to the color, pattern or blur tool.
        if (tools.equals(Color_Pattern_Blur_Fragment.TOOLS.COLOR)) {
            this.colorPatternBlurFragment.visibleTool(Color_Pattern_Blur_Fragment.TOOLS.COLOR);
        } else if (tools.equals(Color_Pattern_Blur_Fragment.TOOLS.PATTERN)) {
            this.colorPatternBlurFragment.visibleTool(Color_Pattern_Blur_Fragment.TOOLS.PATTERN);
        } else {
            this.colorPatternBlurFragment.visibleTool(Color_Pattern_Blur_Fragment.TOOLS.BLUR);
        }
    }

    @Override
    public void onColorSelect(int color, int position) {
        // The color picked in the doodle panel becomes the brush color.
        this.brushDrawingView.setBrushColor(color);
    }

    @Override
    public void onColorSelect(SquareView squareView) {
        // isColor means drawableId holds a color value; otherwise it is a drawable resource id.
        // Both views get the same background.
        if (squareView.isColor) {
            this.photoCollageView.setBackgroundColor(squareView.drawableId);
            CollageView.constraintLayout.setBackgroundColor(squareView.drawableId);
            return;
        }
        this.photoCollageView.setBackgroundResource(squareView.drawableId);
        CollageView.constraintLayout.setBackgroundResource(squareView.drawableId);
    }

    /**
     * Blocking wait dialog used by showLoading.
     */
    Dialog loadingDialog2;

    int currentIndex = 0;

    int previousIndex = 0;

    StoreDatabase storeDatabase;

    @Override
    public void onDashSelect(int color, int size) {
        if (this.brushDrawingView.getBrushDrawingMode() != 5) {
            this.brushDrawingView.setDrawMode(5);
        }
        this.brushDrawingView.setBrushColor(this.doodleFragment.colorBrushAdapter.getSelectedColor());
        this.brushDrawingView.setBrushDrawingMode(true);
        this.brushDrawingView.setBrushSize(size);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The order matters: views are bound first, then the intent extras are read, then models
        // and layouts (which start the photo load), adapters, listeners and ads. The tool
        // fragments are attached in a task posted to the main thread, which runs after this method
        // returns.
        super.onCreate(bundle);
        setContentView(R.layout.photo_collage_layout);
        this.utils.bindTool(this, getResources().getString(R.string.strPhotoCollage));
        this.loadingDialog2 = this.utils.waitdialog(this, false);
        bindViews();
        this.collageShapes = getIntent().getStringArrayListExtra("KEY_DATA_RESULT");
        this.currentTag = getIntent().getStringExtra("type");
        this.entrySource = getIntent().getStringExtra("From");
        this.subCategoryData = (SubCategoryData) getIntent().getParcelableExtra("selectedModel");
        // imageSize (the square each photo is fitted into) is the screen width, and previousIndex
        // holds the screen height, in pixels.
        this.imageSize = getResources().getDisplayMetrics().widthPixels;
        this.previousIndex = getResources().getDisplayMetrics().heightPixels;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Touches are blocked from here until setCollageView calls showLoading(false).
        showLoading(true);
        initModelAndLayouts();
        setupToolAdapters();
        setupListeners();
        setupBannerAds();
        loadFragmentsInBackground();
        this.loadingDialog3 = this.utils.waitdialog(this, false);
        this.textProperties = AddTextProperties.getDefaultProperties();
        this.gpuImage = new GPUImage(this);
        addFotoGridSticker();
        // waterMarkDao is assigned last; only later callbacks use it.
        this.storeDatabase = StoreDatabase.getInstance(this);
        this.waterMarkDao = this.storeDatabase.waterMarkDao();
    }

    @Override
    public void onDoodleEraseSeekBarMove(SeekBar seekBar, int progress, boolean fromUser) {
        // Setting the eraser size also switches the brush to the eraser.
        this.brushDrawingView.setBrushEraserSize(progress);
        this.brushDrawingView.brushEraser();
    }

    @Override
    public void onDoodleSizeSeekBarMove(SeekBar seekBar, int progress, boolean fromUser) {
        this.brushDrawingView.setBrushSize(progress);
    }

    @Override
    public void onEraseSelect() {
        // The eraser is switched on only if mode 4 is not already active.
        if (this.brushDrawingView.getBrushDrawingMode() != 4) {
            this.brushDrawingView.brushEraser();
        }
    }

    @Override
    public void onFilterAdjustClose() {
        // Closing the filter panel goes through onBackPressed, which also runs the premium reset.
        onBackPressed();
    }

    @Override
    public void onFilterResetClicked(int filterPosition, int progress) {
        // Each filter event starts LoadBitmapWithFilter, whose onPreExecute writes the position
        // and progress into the models before the background render.
        new LoadBitmapWithFilter(filterPosition, progress).execute();
    }

    @Override
    public void onFilterSeekBarMove(boolean tracking, int progress) {

    }

    @Override
    public void onFilterSeekBarMoveEnd(int filterPosition, boolean tracking, int progress) {
        new LoadBitmapWithFilter(filterPosition, progress).execute();
    }

    @Override
    public void onFilterSeekBarMoveStart(boolean tracking, int progress) {

    }

    @Override
    public void onFilterSelect(int filterPosition, int progress) {
        new LoadBitmapWithFilter(filterPosition, progress).execute();
    }

    @Override
    public void onFotoLogoSelect(int position, WaterMark waterMark) {
        if (position == 0) {
            if (this.stickerView.getWaterMarkSticker() != null) {
                removeWaterMark();
                return;
            }
            Toast.makeText(this, getString(R.string.strNoWaterMarkFound), Toast.LENGTH_SHORT).show();
            return;
        }
        Matrix matrix = null;
        if (this.stickerView.getWaterMarkSticker() != null) {
            matrix = this.stickerView.getWaterMarkSticker().getMatrix();
            this.stickerView.getStickers().remove(this.stickerView.getWaterMarkSticker());
        }
        Drawable socialIcon = waterMark.getSocialIcon();
        // The icon is copied through its constant state and mutated, so changes to this sticker's
        // drawable do not change the shared drawable.
        DrawableSticker drawableSticker = new DrawableSticker((socialIcon.getConstantState() != null ? socialIcon.getConstantState().newDrawable() : socialIcon).mutate(), (int) getResources().getDimension(R.dimen._90sdp), (int) getResources().getDimension(R.dimen._17sdp));
        drawableSticker.setStickerType(ToolType.IS_FOTO_GRID_STICKER);
        this.stickerView.addSticker(drawableSticker, 24);
        if (matrix != null) {
            // The old matrix is copied into the new watermark, which therefore appears where the
            // previous one was.
            this.stickerView.getWaterMarkSticker().getMatrix().reset();
            this.stickerView.getWaterMarkSticker().getMatrix().set(matrix);
        }
        this.stickerView.setHandlingSticker(drawableSticker);
    }

    @Override
    public void onFrameDone() {
        onBackPressed();
    }

    @Override
    public void onFrameSelect(CategoryData categoryData, int position) {
        if (this.currentRatio == null) {
            RatioSetFragment ratioSetFragment = this.ratioSetFragment;
            if (ratioSetFragment != null) {
                this.currentRatio = ratioSetFragment.ratiolist.get(5);
            }
        }

        if (position == 0) {
            PhotoCollageView photoCollageView = this.photoCollageView;
            if (photoCollageView != null) {
                photoCollageView.setMaskBitmap(null);
            }
            CollageView collageView = this.collageView;
            if (collageView != null) {
                collageView.setMaskBitmap(null);
            }
            return;
        }
        File ratioBorderFile = new File(getFilesDir(), "BorderFrame/" + Constants.removeSpace(categoryData.getName()) + "/border_" + formatFloat(this.currentRatio.getWidth()) + "_" + formatFloat(this.currentRatio.getHeight()) + ".webp");
        Bitmap bitmap = null;
        File squareBorderFile = new File(getFilesDir(), "BorderFrame/" + Constants.removeSpace(categoryData.getName()) + "/border_1_1.webp");
        if (ratioBorderFile.exists()) {
            bitmap = BitmapFactory.decodeFile(String.valueOf(ratioBorderFile));
            PhotoCollageView photoCollageView2 = this.photoCollageView;
            if (photoCollageView2 != null) {
                photoCollageView2.setMaskBitmap(bitmap);
            }
        }
        if (squareBorderFile.exists()) {
            bitmap = BitmapFactory.decodeFile(String.valueOf(squareBorderFile));
            CollageView collageView2 = this.collageView;
            if (collageView2 != null) {
                collageView2.setMaskBitmap(bitmap);
            }
        }
    }

    @Override
    public void onFrameToolSelect(int toolPosition) {
        if (this.currentToolType == ToolType.NORMAL_LAYOUT) {
            this.frameFragment.change_border_normal.setVisibility(View.VISIBLE);
            this.frameFragment.change_border_fancy.setVisibility(View.GONE);
        } else {
            this.frameFragment.change_border_normal.setVisibility(View.GONE);
            this.frameFragment.change_border_fancy.setVisibility(View.VISIBLE);
        }
        if (toolPosition == 0) {
            this.frameFragment.showBorder();
        } else if (isFullOrCustomRatio()) {
            this.utils.warrningDialog(this, new Utils.onDiscardListener() {
                @Override
                public void onDiscardClicked(Dialog discardDialog) {
                    discardDialog.dismiss();
                }
            });
        } else {
            this.frameFragment.showFrame();
        }
    }

    @Override
    public void onGlitchClose() {
        onBackPressed();
    }

    @Override
    public void onGlitchSeekBarMove(boolean tracking, int progress) {

    }

    @Override
    public void onGlitchSeekBarMoveEnd(boolean tracking, int progress) {
        // Renders with the slider's progress and the glitch adapter's current item.
        new LoadBitmapWithGlitch(this, progress, this.glitchFragment.glitchAdapter.currentSelectItem).execute();
    }

    @Override
    public void onGlitchSeekBarMoveStart(boolean tracking, int progress) {

    }

    @Override
    public void onGlitchSelect(int position) {
        if (position == 0) {
            this.glitchFragment.glitchSeekBarLayout.setVisibility(View.GONE);
        }else {
            if (position < 4) {
                this.glitchFragment.glitchSeekbar1.setMinProgress(-50);
                this.glitchFragment.glitchSeekbar1.setMaxProgress(50);
                this.glitchFragment.glitchSeekbar1.setProgress(-20);
            } else {
                this.glitchFragment.glitchSeekbar1.setMinProgress(0);
                this.glitchFragment.glitchSeekbar1.setMaxProgress(100);
                this.glitchFragment.glitchSeekbar1.setProgress(20);
            }
            this.glitchFragment.glitchSeekBarLayout.setVisibility(View.VISIBLE);
        }
        new LoadBitmapWithGlitch(this, this.glitchFragment.glitchSeekbar1.getProgress(), position).execute();
    }

    @Override
    public void onInsidePaddingSeekBarMove(int padding) {
        if (this.currentToolType.equals(ToolType.NORMAL_LAYOUT)) {
            this.photoCollageView.setPiecePadding(padding);
            this.photoCollageView.invalidate();
        }
    }

    @Override
    public void onItemClick(Object obj, int theme) {
        if (obj instanceof PhotoCollageLayout) {
            ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) this.canvasLayout.getLayoutParams();
            // Width and height 0 (match constraint) let dimensionRatio size the canvas. The grid
            // uses the current ratio, or 1:1 when none is set.
            layoutParams2.width = 0;
            layoutParams2.height = 0;
            if (this.currentRatio != null) {
                StringBuilder sb3 = new StringBuilder();
                sb3.append(this.currentRatio.getWidth());
                sb3.append(":");
                sb3.append(this.currentRatio.getHeight());
                layoutParams2.dimensionRatio = sb3.toString();
            } else {
                layoutParams2.dimensionRatio = "1:1";
            }
            this.canvasLayout.setLayoutParams(layoutParams2);
            this.canvasLayout.requestLayout();
            this.canvasLayout.invalidate();

            this.utils.hideLayoutWithAnimation(this.premiumLayout);
            showLoading(true);
            PhotoCollageLayout photoCollageLayout = (PhotoCollageLayout) obj;
            // updateLayout receives a copy parsed from the chosen layout's info.
            PhotoCollageLayout parse = PhotoCollageLayoutParser.parse(photoCollageLayout.generateInfo());
            photoCollageLayout.setRadian(this.photoCollageView.getPieceRadian());
            photoCollageLayout.setPadding(this.photoCollageView.getPiecePadding());
            this.photoCollageView.updateLayout(parse);
            this.currentToolType = ToolType.NORMAL_LAYOUT;
            this.photoCollageView.setVisibility(View.VISIBLE);
            updateBottomTools(this.currentToolType);
            List<PhotoCollagePiece> photoCollagePieces = this.photoCollageView.getPhotoCollagePieces();
            // Each piece takes the bitmap of the fancy image at the same index, which needs
            // touchImageviewCollageList to be at least as long as the piece list.
            for (int i = 0; i < photoCollagePieces.size(); i++) {
                BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), CollageView.touchImageviewCollageList.get(i).getBitmap());
                bitmapDrawable.setAntiAlias(true);
                bitmapDrawable.setFilterBitmap(true);
                this.photoCollageView.photoCollagePieces.get(i).setDrawable(bitmapDrawable);
            }
            CollageView collageView = this.collageView;
            if (collageView != null) {
                collageView.setVisibility(View.GONE);
                this.collageView.currentLayoutItem = null;
            }
            showLoading(false);
        } else if (obj instanceof SubCategoryData) {
            // Fancy layouts reset the ratio to entry 5 and reload a selected frame before the
            // canvas is set to 1:1.
            this.currentRatio = this.ratioSetFragment.ratiolist.get(5);

            RatioSetFragment ratioSetFragment = this.ratioSetFragment;
            if (ratioSetFragment != null && ratioSetFragment.adapterRatio != null) {
                this.ratioSetFragment.adapterRatio.changeSelection(5);
            }

            FrameFragment frameFragment2 = this.frameFragment;
            if (!(frameFragment2 == null || frameFragment2.frameLoadAdapter == null)) {
                int intValue = frameFragment2.frameLoadAdapter.getSelectedFrame();
                if (intValue != 0) {
                    onFrameSelect(this.frameFragment.frameLoadAdapter.categoryDataList.get(intValue), intValue);
                }
            }

            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) this.canvasLayout.getLayoutParams();
            layoutParams.width = 0;
            layoutParams.height = 0;
            layoutParams.dimensionRatio = "1:1";
            this.canvasLayout.setLayoutParams(layoutParams);
            this.canvasLayout.requestLayout();
            this.canvasLayout.invalidate();

            showLoading(true);
            this.currentToolType = ToolType.FANCY_LAYOUT;
            SubCategoryData subCategoryData2 = (SubCategoryData) obj;
            if (subCategoryData2 == null) {
                return;
            }
            // The premium banner shows only for non-subscribers when the layout is marked "yes" as
            // premium.
            if (IAPPrfs.isUserSubscribed(this)) {
                this.utils.hideLayoutWithAnimation(this.premiumLayout);
            } else if (subCategoryData2.getIsPremium().equalsIgnoreCase("yes")) {
                this.utils.showLayoutWithAnimation(this.premiumLayout);
            } else {
                this.utils.hideLayoutWithAnimation(this.premiumLayout);
            }
            // Layout data is read from files/Collage/<category>/<title>/collage.json, with spaces
            // removed from both names by Constants.removeSpace.
            File file2 = new File(getFilesDir(), "Collage/" + Constants.removeSpace(subCategoryData2.getCategoryName()) + "/" + Constants.removeSpace(subCategoryData2.getTitle()));
            List<GuidLineModelCollage> parseCollageJson = JsonParser.parseCollageJson(this, file2, file2 + "/collage.json");
            this.collageView.changeLayout(parseCollageJson, subCategoryData2);
            this.collageView.setVisibility(View.VISIBLE);
            updateBottomTools(this.currentToolType);
            // The fancy images take the pieces' current drawables by index, so both modes show the
            // same edited photos.
            for (int i = 0; i < this.photoCollageView.photoCollagePieces.size(); i++) {
                CollageView.touchImageviewCollageList.get(i).setImageDrawable(this.photoCollageView.photoCollagePieces.get(i).getDrawable());
            }
            this.photoCollageView.setVisibility(View.GONE);
            showLoading(false);
        }
    }

    @Override
    public void onLineSelect(int color, int size) {
        if (this.brushDrawingView.getBrushDrawingMode() != 1) {
            this.brushDrawingView.setDrawMode(1);
        }
        this.brushDrawingView.setBrushColor(this.doodleFragment.colorBrushAdapter.getSelectedColor());
        this.brushDrawingView.setBrushDrawingMode(true);
        this.brushDrawingView.setBrushSize(size);
    }

    @Override
    protected void onDestroy() {
        // Destroys the banner, then clears the static CollageView state so a later editor does not
        // see this activity's views. Errors during that cleanup are ignored.
        AdView adView = this.bannerAdView;
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
        try {
            this.photoCollageView.reset();
            CollageView.touchImageviewCollageList.clear();
            if (CollageView.handlingImageView != null) {
                CollageView.handlingImageView = null;
            }
        } catch (Exception unused) {
        }
    }

    @Override
    public void onMagicSelect(boolean isEmoji, DrawBitmapModel drawBitmapModel, int size) {
        // Selecting with isEmoji set spaces the magic brush stamps at distance 3; otherwise the
        // distance is 0.
        if (isEmoji) {
            // The distance is set before the magic brush is chosen.
            this.brushDrawingView.setDistance(3);
        } else {
            this.brushDrawingView.setDistance(0);
        }
        if (this.brushDrawingView.getBrushDrawingMode() != 3) {
            this.brushDrawingView.setDrawMode(3);
        }
        this.brushDrawingView.setCurrentMagicBrush(drawBitmapModel);
        this.brushDrawingView.setBrushDrawingMode(true);
        this.brushDrawingView.setBrushSize(size);
    }

    @Override
    public void onNameLogoSelect(int position, AddTextProperties addTextProperties) {
        Matrix matrix;
        if (addTextProperties.isNullModel()) {
            showTextEditor(ToolType.IS_NAME_STICKER, addTextProperties.getId(), position);
            return;
        }
        // Name stickers are sized _50sdp by _13sdp with _8sdp text.
        addTextProperties.setTextWidth((int) getResources().getDimension(R.dimen._50sdp));
        addTextProperties.setTextHeight((int) getResources().getDimension(R.dimen._13sdp));
        addTextProperties.setTextSize((int) getResources().getDimension(R.dimen._8sdp));
        if (this.stickerView.getWaterMarkSticker() != null) {
            matrix = this.stickerView.getWaterMarkSticker().getMatrix();
            this.stickerView.getStickers().remove(this.stickerView.getWaterMarkSticker());
        } else {
            matrix = null;
        }
        TextSticker textSticker = new TextSticker(this, addTextProperties);
        textSticker.setStickerType(ToolType.IS_NAME_STICKER);
        this.stickerView.addSticker(textSticker, 24);
        this.stickerView.setHandlingSticker(textSticker);
        if (matrix != null) {
            textSticker.getMatrix().reset();
            textSticker.getMatrix().set(matrix);
        }
        WaterMarkFragment waterMarkFragment2 = this.waterMarkFragment;
        if (waterMarkFragment2 != null) {
            waterMarkFragment2.socialWaterMarkAdapter.setSelectedPosition(-1);
            this.waterMarkFragment.fotoGridWaterMarkAdapter.setSelectedPosition(-1);
            this.waterMarkFragment.nameWaterMarkAdapter.setSelectedPosition(position);
        }
    }

    @Override
    public void onNeonSelect(int color, int size) {
        // Mode 2 with the fragment's selected color and the given size.
        if (this.brushDrawingView.getBrushDrawingMode() != 2) {
            this.brushDrawingView.setDrawMode(2);
        }
        this.brushDrawingView.setBrushColor(this.doodleFragment.colorBrushAdapter.getSelectedColor());
        this.brushDrawingView.setBrushDrawingMode(true);
        this.brushDrawingView.setBrushSize(size);
    }

    @Override
    public void onOutsidePaddingSeekBarMove(int padding) {
        // Outer padding applies only to grid layouts.
        if (this.currentToolType.equals(ToolType.NORMAL_LAYOUT)) {
            this.photoCollageView.setViewPadding(padding);
            this.photoCollageView.invalidate();
        }
    }

    @Override
    public void onPatternCategorySelect() {

    }

    @Override
    public void onPatternResourceClose() {

    }

    FrameLayout frameView;

    @Override
    public void onPatternResourceSelect(SubPattern sub_pattern, int position) {
        Bitmap btmp = BitmapFactory.decodeFile(sub_pattern.getPath());
        bitmapDrawable = new BitmapDrawable(getResources(), btmp);
        bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        photoCollageView.setBackground(bitmapDrawable);
        CollageView.constraintLayout.setBackground(bitmapDrawable);
    }

    @Override
    public void onPatternSelect(Drawable sticker_path) {
        // The pattern brush uses mode 1 with a drawable in place of a color.
        if (brushDrawingView.getBrushDrawingMode() != 1) {
            brushDrawingView.setDrawMode(1);
        }
        brushDrawingView.setBrushDrawable(sticker_path);
    }

    @Override
    public void onPause() {
        // The banner is paused with the activity and resumed in onResume.
        if (this.bannerAdView != null) {
            this.bannerAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onRadiusSeekBarMove(int cornerSize) {
        // Corner radius applies only to grid layouts.
        if (currentToolType.equals(ToolType.NORMAL_LAYOUT)) {
            photoCollageView.setPieceRadian(cornerSize);
            photoCollageView.invalidate();
        }
    }

    @Override
    public void onRatioSelect(int position, RatioModel ratio) {
        // Forwards to onRatioSelected, where position 0 opens the custom dialog.
        onRatioSelected(position, ratio);
    }

    @Override
    public void onRationDoneClicked(boolean isBorderNeedToUpdate) {
    }

    @Override
    public void onResume() {
        if (this.bannerAdView != null) {
            this.bannerAdView.resume();
        }
        super.onResume();
    }

    @Override
    public void onSelectSticker(Bitmap stickerBitmap) {
        int width = stickerView.getWidth() * 50 / 100;
        int height = stickerView.getHeight() * 50 / 100;
        stickerView.addSticker(new DrawableSticker(new BitmapDrawable(getResources(), stickerBitmap), width, height));
        utils.hideLayoutWithAnimation(stickerFragment.wrapStickerList);
        stickerFragment.addNewSticker.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSelectStore() {
        Intent stickerIntent = new Intent(this, CategoryShopActivity.class);
        stickerIntent.putExtra("type", "Sticker");
        startActivityForResult(stickerIntent, Constants.STICKER_REQUEST_CODE);
    }

    @Override
    public void onSocialLogoSelect(int position, WaterMark waterMark) {
        // The placeholder entry asks the user for a name before adding the social sticker
        if (waterMark.getSocialName().equalsIgnoreCase("Insert Name")) {
            textEditDialog = TextEditDialogFragment.show(this, editTextView);
            textEditor = new TextEditDialogFragment.TextEditor() {
                @Override
                public void onBackButton() {

                }

                @Override
                public void onDone(AddTextProperties addTextProperties) {
                    if (addTextProperties.getText().trim().isEmpty())
                        return;
                    SharedPreferences preferences = getSharedPreferences("myPref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = preferences.edit();
                    // The same key is given to the sticker through setShadPrefKey, so a later
                    // double-tap edit overwrites this value.
                    edit.putString("social_" + position, addTextProperties.getText().toString());
                    edit.apply();
                    Matrix waterMarkMatrix = null;
                    if (stickerView.getWaterMarkSticker() != null) {
                        waterMarkMatrix = stickerView.getWaterMarkSticker().getMatrix();
                        stickerView.getStickers().remove(stickerView.getWaterMarkSticker());
                    }

                    Drawable drawableBg = waterMark.getSocialIcon();
                    if (drawableBg.getConstantState() != null)
                        drawableBg = drawableBg.getConstantState().newDrawable();
                    drawableBg = drawableBg.mutate();
                    Drawable drawable = ContextCompat.getDrawable(PhotoCollageActivity.this, R.drawable.fotogrid_1);
                    // Width and height come from the app logo drawable's intrinsic size, so social
                    // watermarks take the same space as the logo.
                    addTextProperties.setTextWidth(drawable.getIntrinsicWidth());
                    addTextProperties.setTextHeight(drawable.getIntrinsicHeight());
                    addTextProperties.setTextSize((int) getResources().getDimension(R.dimen._7sdp));
                    addTextProperties.setTextAlign(View.TEXT_ALIGNMENT_TEXT_START);
                    addTextProperties.setStartDrawable(drawableBg);
                    TextSticker textSticker = new TextSticker(PhotoCollageActivity.this, addTextProperties
                    );
                    textSticker.setStickerType(ToolType.IS_SOCIAL_STICKER);
                    textSticker.setShadPrefKey("social_" + position);

                    stickerView.addSticker(textSticker, 24);
                    stickerView.setHandlingSticker(textSticker);
                    if (waterMarkFragment != null) {
                        waterMarkFragment.socialWaterMarkAdapter.setSelectedPosition(position);
                        waterMarkFragment.fotoGridWaterMarkAdapter.setSelectedPosition(-1);
                        waterMarkFragment.nameWaterMarkAdapter.setSelectedPosition(-1);
                    }
                    if (waterMarkMatrix != null) {
                        Matrix setMatrix = textSticker.getMatrix();
                        setMatrix.reset();
                        setMatrix.set(waterMarkMatrix);
                    }
                }
            };
            textEditDialog.setOnTextEditorListener(textEditor);
        } else {
            Matrix waterMarkMatrix = null;
            if (stickerView.getWaterMarkSticker() != null) {
                waterMarkMatrix = stickerView.getWaterMarkSticker().getMatrix();
                stickerView.getStickers().remove(stickerView.getWaterMarkSticker());
            }

            Drawable drawableBg = waterMark.getSocialIcon();
            if (drawableBg.getConstantState() != null)
                drawableBg = drawableBg.getConstantState().newDrawable();
            drawableBg = drawableBg.mutate();
            Drawable drawable = ContextCompat.getDrawable(PhotoCollageActivity.this, R.drawable.fotogrid_1);
            AddTextProperties textProperties = AddTextProperties.getDefaultProperties();
            textProperties.setTextWidth(drawable.getIntrinsicWidth());
            textProperties.setTextHeight(drawable.getIntrinsicHeight());
            textProperties.setTextSize((int) getResources().getDimension(R.dimen._7sdp));
            textProperties.setTextAlign(View.TEXT_ALIGNMENT_TEXT_START);
            textProperties.setText(waterMark.getSocialName());
            textProperties.setStartDrawable(drawableBg);
            TextSticker textSticker = new TextSticker(PhotoCollageActivity.this, textProperties);
            textSticker.setShadPrefKey("social_" + position);
            textSticker.setStickerType(ToolType.IS_SOCIAL_STICKER);
            stickerView.addSticker(textSticker, 24);
            stickerView.setHandlingSticker(textSticker);
            if (waterMarkMatrix != null) {
                Matrix setMatrix = textSticker.getMatrix();
                setMatrix.reset();
                setMatrix.set(waterMarkMatrix);
            }
        }

    }

    @Override
    public void onStickerAlphaSeekBarMove(SeekBar seekBar, int alpha, boolean fromUser) {
        // The alpha applies to the sticker StickerView reports as current; with none, the move is
        // ignored.
        Sticker currentSticker = stickerView.getCurrentSticker();
        if (currentSticker != null) {
            currentSticker.setAlpha(alpha);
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
        this.stickerView.setHandlingSticker(null);
        stickerFragment.llStickerAlpha.setVisibility(View.GONE);
        stickerFragment.addNewSticker.setVisibility(View.GONE);
        utils.showLayoutWithAnimation(stickerFragment.wrapStickerList);
        utils.hideLayoutWithAnimation(stickerLayout);
        utils.showLayoutWithAnimation(toolsRecyclerView);
        slideDownSaveView();
        currentTool = ToolType.NONE;
    }

    @Override
    public void onStoreSelect() {
        Intent Shop_Intent = new Intent(PhotoCollageActivity.this, CategoryShopActivity.class);
        Shop_Intent.putExtra("type", "Pattern");
        startActivityForResult(Shop_Intent, Constants.PATTERN_REQUEST_CODE);
    }

    @Override
    public void onTextModeDone(DoodleTextStyleModel selectTextStyleModel, String doodleGradient) {
        // The text style chosen in the doodle panel is passed straight to the brush view.
        this.brushDrawingView.setDoodleStyle(selectTextStyleModel, doodleGradient);
    }

    @Override
    public void onTextSelect(int text_size, int text_paint_color, int text_bg_color, int text_outLine_color, Typeface futura_medium_font_TypeFace) {
        // Mode 6 draws text with the given size, colors and, when one is supplied, typeface.
        if (brushDrawingView.getBrushDrawingMode() != 6) {
            brushDrawingView.setDrawMode(6);
        }
        brushDrawingView.setBrushDrawingMode(true);
        brushDrawingView.setBrushSize(text_size);
        brushDrawingView.setTxtPaintColor(text_paint_color);
        brushDrawingView.setTxtBGColor(text_bg_color);
        brushDrawingView.setTxtStrokeColor(text_outLine_color);
        if (futura_medium_font_TypeFace != null)
            brushDrawingView.setTxtPaintTypeFace(futura_medium_font_TypeFace);
    }

    @Override
    public void onToolSelected(int view_id, ToolType toolType) {
        currentTool = toolType;
        refreshBanner();
        switch (toolType) {
            default:
                return;
            case FILTER:
                toolsRecyclerView.setVisibility(View.GONE);
                visibleFilter();
                slideUpSaveView();
                return;
            case ADJUST:
                toolsRecyclerView.setVisibility(View.GONE);
                visibleAdjust();
                slideUpSaveView();
                return;
            case GLITCH:
                toolsRecyclerView.setVisibility(View.GONE);
                visibleGlitch();
                slideUpSaveView();
                return;
            case LAYOUT:
                selectStyleTab();
                slideUpSaveView();
                utils.showLayoutWithAnimation(changeLayoutContainer);
                toolsRecyclerView.setVisibility(View.GONE);

                if (collageView != null && collageView.isCurrentLayoutPremium()) {
                    utils.showLayoutWithAnimation(premiumLayout);
                } else {
                    utils.hideLayoutWithAnimation(premiumLayout);
                }
                // The ratio defaults to entry 5 when the layout or ratio panel opens with none
                // chosen.
                if (currentRatio == null && ratioSetFragment != null) {
                    currentRatio = ratioSetFragment.ratiolist.get(5);
                }
                return;
            case RATIO:
                selectLayoutTab();
                slideUpSaveView();
                utils.showLayoutWithAnimation(changeLayoutContainer);
                toolsRecyclerView.setVisibility(View.GONE);

                if (collageView != null && collageView.isCurrentLayoutPremium()) {
                    utils.showLayoutWithAnimation(premiumLayout);
                } else {
                    utils.hideLayoutWithAnimation(premiumLayout);
                }
                if (currentRatio == null && ratioSetFragment != null) {
                    currentRatio = ratioSetFragment.ratiolist.get(5);
                }
                return;
            case FRAME:
                // Frames are refused for full, custom and screen ratios, which have no frame
                // files, and a warning is shown instead.
                if (isFullOrCustomRatio()) {
                    utils.warrningDialog(PhotoCollageActivity.this, new Utils.onDiscardListener() {
                        @Override
                        public void onDiscardClicked(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    slideUpSaveView();
                    utils.showLayoutWithAnimation(frameLayout);
                    toolsRecyclerView.setVisibility(View.GONE);

                    frameFragment.showFrame();
                    if (currentToolType == ToolType.NORMAL_LAYOUT) {
                        frameFragment.change_border_normal.setVisibility(View.VISIBLE);
                        frameFragment.change_border_fancy.setVisibility(View.GONE);
                    } else {
                        frameFragment.change_border_normal.setVisibility(View.GONE);
                        frameFragment.change_border_fancy.setVisibility(View.VISIBLE);
                    }
                    // The frame panel's premium banner follows whether the selected frame is
                    // premium.
                    if (frameFragment != null) {
                        if (frameFragment.checkCurrentItemPremium()) {
                            utils.showLayoutWithAnimation(frameFragment.rlPremium);
                        } else {
                            utils.hideLayoutWithAnimation(frameFragment.rlPremium);
                        }
                    }

                }

                return;

            case BORDER:
                slideUpSaveView();
                utils.showLayoutWithAnimation(frameLayout);
                toolsRecyclerView.setVisibility(View.GONE);
                frameFragment.showBorder();
                if (currentToolType == ToolType.NORMAL_LAYOUT) {
                    frameFragment.change_border_normal.setVisibility(View.VISIBLE);
                    frameFragment.change_border_fancy.setVisibility(View.GONE);
                } else {
                    frameFragment.change_border_normal.setVisibility(View.GONE);
                    frameFragment.change_border_fancy.setVisibility(View.VISIBLE);
                }

                if (frameFragment != null) {
                    if (frameFragment.checkCurrentItemPremium()) {
                        utils.showLayoutWithAnimation(frameFragment.rlPremium);
                    } else {
                        utils.hideLayoutWithAnimation(frameFragment.rlPremium);
                    }
                }
                return;

            case STICKER:

                Constants.is_Sticker_Click = true;

                slideUpSaveView();
                toolsRecyclerView.setVisibility(View.GONE);

                utils.showLayoutWithAnimation(stickerLayout);
                // The sticker pages are fetched one second after the panel first opens, while the
                // pager still has no adapter.
                if (stickerFragment.stickerViewPager.getAdapter() == null) {
                    new Handler(Looper.getMainLooper()).postDelayed(PhotoCollageActivity.this::fetchStickerData, 1000);
                }
                return;

            case TEXT:
                showTextEditor(ToolType.IS_NORMAL_STICKER, -1, -1);
                return;

            case BACKGROUND:

                slideUpSaveView();
                Constants.is_Pattern_Click = true;
                colorPatternBlurFragment.visibleTool(Color_Pattern_Blur_Fragment.TOOLS.COLOR);
                toolsRecyclerView.setVisibility(View.GONE);

                utils.showLayoutWithAnimation(backgroundLayout);

                // The blur list is refreshed from the active view's square list before the panel
                // shows.
                if (colorPatternBlurFragment.cpb_blur_bg_adapter != null) {
                    if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {
                        colorPatternBlurFragment.cpb_blur_bg_adapter.updateList(collageView.getSquareList());
                    } else {
                        colorPatternBlurFragment.cpb_blur_bg_adapter.updateList(photoCollageView.getSquareList());
                    }
                }

                if (colorPatternBlurFragment.vpPatternLoad.getAdapter() == null) {

                    colorPatternBlurFragment.fetchData();
                }

                return;

            case DOODLE:
                // Brush item 0 maps to mode 1, item 1 to mode 5 and any other to mode 2, matching
                // onLineSelect, onDashSelect and onNeonSelect. The sticker layer is locked while
                // drawing and unlocked in exitDoodleMode.
                brushDrawingView.checkUndoRedoState();
                brushDrawingView.setBrushDrawingMode(true);
                toolsRecyclerView.setVisibility(View.GONE);
                utils.showLayoutWithAnimation(brushLayout);

                slideUpSaveView();
                brushPanel.setVisibility(View.VISIBLE);

                // The number of doodle paths at the moment the tool opens is kept in doodlePathCount.
                doodlePathCount = brushDrawingView.getSizeOfPaths();
                doodleFragment.doodleTab.selectTab(doodleFragment.doodleTab.getTabAt(0));
                if (doodleFragment.brushAdapter.currentSelectItem == 0) {
                    brushDrawingView.setDrawMode(1);
                } else if (doodleFragment.brushAdapter.currentSelectItem == 1) {
                    brushDrawingView.setDrawMode(5);
                } else {
                    brushDrawingView.setDrawMode(2);
                }
                brushDrawingView.setBrushColor(doodleFragment.colorBrushAdapter.getSelectedColor());
                stickerView.setLocked(true);
                return;
            case WATER_MARK:
                slideUpSaveView();
                toolsRecyclerView.setVisibility(View.GONE);
                utils.showLayoutWithAnimation(waterMarkLayout);
                return;
        }
    }

    @Override
    public void onWaterMarkDone() {
        onBackPressed();
    }

    public void refreshBanner() {
        // Reloads the banner with the stored request when the device is online, the user is not
        // subscribed, the remote switch is on and at least 10000 ms have passed since the last
        // load; for example, a tap 4 s after a load is skipped.
        if (Utils.checkInternet(PhotoCollageActivity.this)) {
            if (!IAPPrfs.isUserSubscribed(PhotoCollageActivity.this)) {
                if (MyRemoteConfig.getInstance().isIs_refresh_banner_photo_editor()) {
                    if (System.currentTimeMillis() - lastAdLoadTimeMillis >= 10000) {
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
    }

    public void removeWaterMark() {
        // Subscribers lose the watermark at once, and the lists reset as in showRewardedAd.
        // Others, when online, get a dialog whose action shows the rewarded interstitial if one is
        // loaded, or else asks them to try later and starts a load.
        if (IAPPrfs.isUserSubscribed(PhotoCollageActivity.this)) {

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
            if (Utils.checkInternet(PhotoCollageActivity.this)) {
                progressDialog = utils.waterMarkRemoveDialog(PhotoCollageActivity.this, new Utils.onDiscardListener() {
                    @Override
                    public void onDiscardClicked(Dialog dialog) {
                        if (rewardedInterstitialAd != null) {
                            progressDialog.dismiss();
                            showRewardedAd();

                        } else {
                            Toast.makeText(PhotoCollageActivity.this, getString(R.string.strTryAfterSomeTime), Toast.LENGTH_SHORT).show();
                            loadRewardedInterstitial();

                        }
                    }
                });
            } else {
                Toast.makeText(PhotoCollageActivity.this, getString(R.string.strCheckInternet), Toast.LENGTH_LONG).show();

            }

        }
    }

    @Override
    public void right() {
        textSticker.getAddTextProperties().setTextAlign(View.TEXT_ALIGNMENT_TEXT_END);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        updateTextFontPath(null);
    }

    public void setCollageView( final List<Bitmap> list) {

        if (list.isEmpty()){
        }else {
            this.collageView.setOnCollagePieceSelectListener(new TouchImageviewCollage.onCollagePieceSelectListener() {

                @Override
                public void onSelectPiece(TouchImageviewCollage imageCollageView, int viewIndex) {
                    // While a premium fancy layout is on screen, a tap does not select a photo:
                    // the static selection is cleared and the view redrawn.
                    if (collageView!=null && collageView.isCurrentLayoutPremium()){
                        CollageView.handlingImageView.isTouch = false;
                        CollageView.handlingImageView = null;
                        imageCollageView.invalidate();
                        return;
                    }

                    // Same flow as the grid's onPieceSelected: store the selection, load its
                    // values into the panels, then enter piece mode unless filter or glitch is
                    // showing.
                    selectedCollage = imageCollageView;
                    applyModelToViews();
                    if (currentTool != ToolType.PIECE) {
                        if (currentTool != ToolType.NONE) {
                            if (adjustPanel.getVisibility() == View.VISIBLE || glitchLayout.getVisibility() == View.VISIBLE) {
                                return;
                            }
                            onBackPressed();
                        }
                        currentTool = ToolType.PIECE;
                        layoutContainer.setVisibility(View.VISIBLE);
                        toolsRecyclerView.setVisibility(View.INVISIBLE);
                        toolsRecyclerView.setClickable(false);
                    }
                }

                @Override
                public void onUnSelectPiece() {
                    selectedCollage = null;
                    applyModelToViews();
                    if (currentTool != ToolType.PIECE) {
                        return;
                    }
                    toolsRecyclerView.setVisibility(View.VISIBLE);
                    toolsRecyclerView.setClickable(true);
                    layoutContainer.setVisibility(View.GONE);
                    currentTool = ToolType.NONE;
                }

                @Override
                public void onSwapPiece(int startIndex, int endIndex) {
                    // Keeps collageModels parallel to the fancy images after a drag swap; for
                    // example, swapping 1 and 3 exchanges models 1 and 3.
                    CollageOperationalModel startModel = collageModels.get(startIndex);
                    CollageOperationalModel endModel = collageModels.get(endIndex);
                    collageModels.set(endIndex, startModel);
                    collageModels.set(startIndex, endModel);
                }
            });
            this.collageView.createShapesWithGuidelines(this, this.collageShapes, list);
            // From the shop, onItemClick switches to the given fancy layout, then the matching
            // entry is selected in the layout list and the layout panel opens.
            if (entrySource.equalsIgnoreCase("Store")) {
                if (subCategoryData != null && collageView != null) {
                    PhotoCollageActivity.this.onItemClick(subCategoryData, -1);
                    if (layoutAdapter != null && layoutAdapter.layoutData != null && !layoutAdapter.layoutData.isEmpty()) {
                        int index = PhotoCollageActivity.this.getPositionByTitle(PhotoCollageActivity.this.layoutAdapter.layoutData);
                        if (index >= 0 && index < layoutAdapter.layoutData.size()) {
                            layoutAdapter.changeSelection(index);
                            onToolSelected(index, ToolType.LAYOUT);
                        }
                    }
                }
            }

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    // showLoading(false) also lets touches through again.
                    PhotoCollageActivity.this.showLoading(false);
                }
            }, 1000); // 1000 milliseconds delay (1 second)

        }
    }

    public void shadowColor(int color, int index) {
        // Color 0 switches the shadow off. Other colors read opacity, blur, angle and distance
        // from the fragment's sliders so the shadow matches them.
        this.textSticker.getAddTextProperties().setShadow(color != 0);
        this.textSticker.getAddTextProperties().setColorShadow(color);
        this.textSticker.getAddTextProperties().setShadowAlpha(this.textStickerFragment.binding.seekbarShadowOpacity.getProgress());
        this.textSticker.getAddTextProperties().setRadius(this.textStickerFragment.binding.seekbarBlur.getProgress());
        this.textSticker.getAddTextProperties().setAngleDegree(this.textStickerFragment.binding.seekbarAngle.getProgress());
        this.textSticker.getAddTextProperties().setShadowDistance(this.textStickerFragment.binding.seekbarDistance.getProgress());
        this.textSticker.getAddTextProperties().setTextShadowIndex(index);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        updateTextFontPath(null);
    }

    public void shadowOpacity(int opacity) {
        this.textSticker.getAddTextProperties().setShadow(true);
        // Opacity switches the shadow on and sets only its alpha.
        this.textSticker.getAddTextProperties().setShadowAlpha(opacity);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        updateTextFontPath(null);
    }

    public void showLoading(boolean showhide) {
        final Window window;
        // While the dialog shows, FLAG_NOT_TOUCHABLE on the activity window blocks touches to the
        // editor, and hiding clears it. Calls are ignored when the dialog does not exist or the
        // activity is finishing, and a repeated show or hide does nothing.
        if (loadingDialog2 == null || isFinishing()) return;
        if (showhide) {
            if (!loadingDialog2.isShowing()) {
                window = getWindow();
                window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                loadingDialog2.show();
            }
        } else {
            if (loadingDialog2.isShowing()) {
                Window window1 = getWindow();
                window1.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                loadingDialog2.dismiss();
            }
        }
    }

    public void slideDownSaveView() {
        // Shows the toolbar with the save button. Panels call slideUpSaveView, which hides it,
        // when they open, and this method when they close.
        bottomBarLayout.setVisibility(View.VISIBLE);
    }

    public void slideUpSaveView() {
        bottomBarLayout.setVisibility(View.GONE);
    }

    public void spacing(int spacing) {
        this.textSticker.getAddTextProperties().setTextSpacing(spacing);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        updateTextFontPath(null);
    }

    public void stickerSize(int progress) {

        // The only text callback that checks textSticker for null before use.
        if (this.textSticker != null) {
            textSticker.getAddTextProperties().setTextSize(progress);
            textSticker.refreshTextSticker(textSticker.getAddTextProperties());
            updateTextFontPath(null);
        }
    }

    public void strokeWidth(int strokeWidth) {
        this.textSticker.getAddTextProperties().setShowBorder(strokeWidth != 0);
        this.textSticker.getAddTextProperties().setBorderSize(strokeWidth);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        updateTextFontPath(null);
    }

    public void style(AddTextProperties addTextProperties, int index) {
        // A style preset arrives as a whole properties object and is drawn as given.
        this.textSticker.refreshTextSticker(addTextProperties);
        this.stickerView.invalidate();
        updateTextFontPath(null);
    }

    public void textColor(int color, int textColorIndex) {
        // A solid text color clears the gradient, highlight and per-letter colors, and reads
        // opacity from the fragment's slider.
        this.textSticker.getAddTextProperties().setTextGradient(false);
        this.textSticker.setHighlight(false);
        this.textSticker.getAddTextProperties().setHasPerLetterColors(false);
        this.textSticker.getAddTextProperties().setTextColorIndex(textColorIndex);
        this.textSticker.getAddTextProperties().setGradientColors(null, 0.0f);
        this.textSticker.getAddTextProperties().setTextAlpha(this.textStickerFragment.binding.seekbarOpacity.getProgress());
        this.textSticker.getAddTextProperties().setTextColor(color);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        updateTextFontPath(null);
    }

    public void textDone() {
        onBackPressed();
    }

    public void textGradientColor(int[] gradientColors, int textColorIndex) {
        // A null gradient switches the text gradient off. Otherwise it is drawn at 90 degrees and
        // per-letter colors are cleared.
        this.textSticker.getAddTextProperties().setTextGradient(gradientColors != null);
        this.textSticker.setHighlight(false);
        this.textSticker.getAddTextProperties().setHasPerLetterColors(false);
        this.textSticker.getAddTextProperties().setGradientColors(gradientColors == null ? null : gradientColors, 90.0f);
        this.textSticker.getAddTextProperties().setTextColorIndex(textColorIndex);
        this.textSticker.getAddTextProperties().setTextAlpha(this.textStickerFragment.binding.seekbarOpacity.getProgress());
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        updateTextFontPath(null);
    }

    public void textOpacity(int opacity) {
        this.textSticker.setHighlight(false);
        this.textSticker.getAddTextProperties().setTextAlpha(opacity);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        updateTextFontPath(null);
    }

    public void underLine(boolean isUnderLine) {
        this.textSticker.getAddTextProperties().setUnderLine(isUnderLine);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        updateTextFontPath(null);
    }

    public void updateBottomTools(ToolType currentToolType) {
        // Fancy layouts drop the ratio tool and tab, since their canvas is fixed at 1:1; grid
        // layouts get them back.
        if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {
            this.editingToolsAdapter.removeRatio();
            changeRatioButton.setVisibility(View.GONE);
        } else {
            this.editingToolsAdapter.addRatio();
            changeRatioButton.setVisibility(View.VISIBLE);
        }
        this.editingToolsAdapter.notifyDataSetChanged();
    }

    public void upperCase(boolean isUpperCase) {
        this.textSticker.getAddTextProperties().setUpperCase(isUpperCase);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        updateTextFontPath(null);
    }

    public void visibleGlitch() {
        // Shows the glitch panel with the selected photo's glitch values, or collageModel's when
        // no photo is selected. The slider range is set before the stored progress is applied, so
        // the progress falls inside it.
        GlitchModel glitchModel = null;
        if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {
            if (selectedCollage != null) {
                int index = CollageView.touchImageviewCollageList.indexOf(selectedCollage);
                glitchModel = (collageModels.get(index)).getGlitchModel();
            } else {
                glitchModel = this.collageModel.getGlitchModel();
            }
        } else {
            if (selectedPiece != null) {
                int index = photoCollageView.photoCollagePieces.indexOf(selectedPiece);
                glitchModel = (collageModels.get(index)).getGlitchModel();
            } else {
                glitchModel = this.collageModel.getGlitchModel();
            }
        }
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
        if (this.glitchFragment.glitchAdapter != null) {
            this.glitchFragment.glitchAdapter.changeSelection(glitchModel.getGlitchPosition());
        }
        this.glitchFragment.glitchSeekbar1.setProgress(glitchModel.getGlitchProgress());
        this.utils.showLayoutWithAnimation(this.glitchLayout);
    }

    /**
     * Re-renders from the models that applyAdjustToTouchImages or applyAdjustToPieces already
     * wrote: only the selected photo, or every photo in index order. onPostExecute puts the
     * results back by the same indexes. Any exception gives an empty list and no change.
     */
    class LoadBitmapWithAdjust extends AsyncTask<Integer, List<Bitmap>, List<Bitmap>> {
        Context context;

        public LoadBitmapWithAdjust(Context context) {
            this.context = context;
        }

        protected List<Bitmap> doInBackground(Integer... integers) {
            try {
                List<Bitmap> bitmapList = new ArrayList<>();
                bitmapList.clear();
                if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {
                    if (selectedCollage != null) {
                        TouchImageviewCollage touchImageviewCollage = selectedCollage;
                        // The selected image's index picks its model; the photo at that position
                        // is rendered with it.
                        int pos = CollageView.touchImageviewCollageList.indexOf(touchImageviewCollage);
                        Bitmap bitmap = utils.apply_Filter_Adjust_Glitch(PhotoCollageActivity.this, selectedCollage, gpuImage, filterAdjustFragment.filterSubCategoryAdapter.getFilterList(), collageModels.get(pos));
                        bitmapList.add(bitmap);
                    } else {
                        for (int i = 0; i < CollageView.touchImageviewCollageList.size(); i++) {
                            Bitmap bitmap = utils.apply_Filter_Adjust_Glitch(PhotoCollageActivity.this, CollageView.touchImageviewCollageList.get(i), gpuImage, filterAdjustFragment.filterSubCategoryAdapter.getFilterList(), collageModels.get(i));
                            bitmapList.add(bitmap);
                        }

                    }
                } else {
                    if (selectedPiece != null) {
                        PhotoCollagePiece photoCollagePiece = selectedPiece;
                        int pos = photoCollageView.photoCollagePieces.indexOf(photoCollagePiece);
                        Bitmap bitmap = utils.apply_Filter_Adjust_Glitch(PhotoCollageActivity.this, selectedPiece, gpuImage, filterAdjustFragment.filterSubCategoryAdapter.getFilterList(), collageModels.get(pos));
                        bitmapList.add(bitmap);
                    } else {
                        List<PhotoCollagePiece> photoCollagePieceList = photoCollageView.photoCollagePieces;
                        for (int i = 0; i < photoCollagePieceList.size(); i++) {
                            Bitmap bitmap = utils.apply_Filter_Adjust_Glitch(PhotoCollageActivity.this, photoCollagePieceList.get(i), gpuImage, filterAdjustFragment.filterSubCategoryAdapter.getFilterList(), collageModels.get(i));
                            bitmapList.add(bitmap);
                        }
                    }
                }

                return bitmapList;
            } catch (Exception e) {
                e.printStackTrace();
                return new ArrayList<>();
            }
        }

        @Override
        protected void onPostExecute(List<Bitmap> bitmap) {
            // An empty result skips drawing but still dismisses the dialog.
            if (bitmap.size() != 0) {
                if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {
                    if (selectedCollage != null) {
                        TouchImageviewCollage touchImageviewCollage = selectedCollage;
                        int pos = CollageView.touchImageviewCollageList.indexOf(touchImageviewCollage);
                        CollageView.touchImageviewCollageList.get(pos).isImageSetFilter = true;
                        CollageView.touchImageviewCollageList.get(pos).setImageBitmap(bitmap.get(0));
                    } else {
                        for (int i = 0; i < bitmap.size(); i++) {
                            CollageView.touchImageviewCollageList.get(i).isImageSetFilter = true;
                            CollageView.touchImageviewCollageList.get(i).setImageBitmap(bitmap.get(i));
                        }
                    }

                    collageView.invalidate();
                } else {
                    if (selectedPiece != null) {
                        PhotoCollagePiece photoCollagePiece = selectedPiece;
                        int pos = photoCollageView.photoCollagePieces.indexOf(photoCollagePiece);
                        // The drawables get anti-aliasing and bitmap filtering so they scale
                        // smoothly in the pieces.
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap.get(0));
                        bitmapDrawable.setAntiAlias(true);
                        bitmapDrawable.setFilterBitmap(true);
                        photoCollageView.photoCollagePieces.get(pos).setDrawable(bitmapDrawable);
                    } else {
                        for (int i = 0; i < bitmap.size(); i++) {
                            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap.get(i));
                            bitmapDrawable.setAntiAlias(true);
                            bitmapDrawable.setFilterBitmap(true);
                            photoCollageView.photoCollagePieces.get(i).setDrawable(bitmapDrawable);
                        }
                    }
                    photoCollageView.invalidate();
                }
            }
            // The wait dialog shown in onPreExecute is dismissed on every path.
            loadingDialog3.dismiss();
        }

        @Override
        protected void onPreExecute() {
            loadingDialog3.show();
        }
    }

    /**
     * Writes the glitch position, progress and premium flag into the models in onPreExecute on the
     * main thread, renders in the background, then puts the bitmaps back by index.
     */
    class LoadBitmapWithGlitch extends AsyncTask<Integer, List<Bitmap>, List<Bitmap>> {
        Context context;
        int glitchProgress, glitchPosition;

        public LoadBitmapWithGlitch(Context context, int glitchProgress, int glitchPosition) {
            this.context = context;
            this.glitchProgress = glitchProgress;
            this.glitchPosition = glitchPosition;
        }

        @Override
        protected List doInBackground(Integer... integers) {
            try {
                List<Bitmap> bitmaps = new ArrayList<>();
                bitmaps.clear();

                if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {
                    if (selectedCollage != null) {
                        int selectedImageposition = CollageView.touchImageviewCollageList.indexOf(selectedCollage);
                        bitmaps.add(utils.apply_Filter_Adjust_Glitch(PhotoCollageActivity.this, selectedCollage, gpuImage, filterAdjustFragment.filterSubCategoryAdapter.getFilterList(), collageModels.get(selectedImageposition)));
                    } else {
                        for (int k = 0; k < CollageView.touchImageviewCollageList.size(); k++) {
                            bitmaps.add(utils.apply_Filter_Adjust_Glitch(PhotoCollageActivity.this, CollageView.touchImageviewCollageList.get(k), gpuImage, filterAdjustFragment.filterSubCategoryAdapter.getFilterList(), collageModels.get(k)));
                        }
                    }
                } else {
                    if (selectedPiece != null) {
                        int selectedImageposition = photoCollageView.photoCollagePieces.indexOf(selectedPiece);
                        bitmaps.add(utils.apply_Filter_Adjust_Glitch(PhotoCollageActivity.this, selectedPiece, gpuImage, filterAdjustFragment.filterSubCategoryAdapter.getFilterList(), collageModels.get(selectedImageposition)));

                    } else {
                        List<PhotoCollagePiece> photoCollagePieces = photoCollageView.photoCollagePieces;
                        for (int k = 0; k < photoCollagePieces.size(); k++) {
                            bitmaps.add(utils.apply_Filter_Adjust_Glitch(PhotoCollageActivity.this, photoCollagePieces.get(k), gpuImage, filterAdjustFragment.filterSubCategoryAdapter.getFilterList(), collageModels.get(k)));
                        }
                    }
                }
                return bitmaps;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return new ArrayList<>();
        }

        @Override
        protected void onPostExecute(List list) {

            if (list.size() != 0) {
                if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {
                    if (selectedCollage != null) {
                        int selectedImageposition = CollageView.touchImageviewCollageList.indexOf(selectedCollage);
                        CollageView.touchImageviewCollageList.get(selectedImageposition).isImageSetFilter = true;
                        CollageView.touchImageviewCollageList.get(selectedImageposition).setImageBitmap((Bitmap) list.get(0));
                    } else {
                        for (int k = 0; k < list.size(); k++) {
                            CollageView.touchImageviewCollageList.get(k).isImageSetFilter = true;
                            CollageView.touchImageviewCollageList.get(k).setImageBitmap((Bitmap) list.get(k));
                        }
                    }
                    collageView.invalidate();
                } else {
                    if (selectedPiece != null) {
                        int selectedImageposition = photoCollageView.photoCollagePieces.indexOf(selectedPiece);
                        BitmapDrawable drawable = new BitmapDrawable(getResources(), (Bitmap) list.get(0));
                        drawable.setAntiAlias(true);
                        drawable.setFilterBitmap(true);
                        photoCollageView.photoCollagePieces.get(selectedImageposition).setDrawable(drawable);
                    } else {
                        for (int k = 0; k < list.size(); k++) {
                            BitmapDrawable drawable = new BitmapDrawable(getResources(), (Bitmap) list.get(k));
                            drawable.setAntiAlias(true);
                            drawable.setFilterBitmap(true);
                            photoCollageView.photoCollagePieces.get(k).setDrawable(drawable);
                        }
                    }
                    photoCollageView.invalidate();
                }
            }
            loadingDialog3.dismiss();
        }

        @Override
        protected void onPreExecute() {

            loadingDialog3.show();

            // Glitch position 0 always stores progress -20, the value the reset task also uses.
            if (glitchPosition == 0) {
                glitchProgress = -20;
            }

            if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {
                if (selectedCollage != null) {
                    int selectedImageposition = CollageView.touchImageviewCollageList.indexOf(selectedCollage);
                    collageModels.get(selectedImageposition).getGlitchModel().setGlitchProgress(glitchProgress);
                    collageModels.get(selectedImageposition).getGlitchModel().setGlitchPosition(glitchPosition);
                    // premiumPositionList decides the premium flag. The flag drives the premium
                    // banner and the reset when the panel closes.
                    if (glitchFragment.premiumPositionList.contains(glitchPosition)) {

                        collageModels.get(selectedImageposition).setPremiumGlitch(true);
                    } else if (!glitchFragment.premiumPositionList.contains(glitchPosition)) {

                        collageModels.get(selectedImageposition).setPremiumGlitch(false);
                    }

                } else {
                    for (int j = 0; j < CollageView.touchImageviewCollageList.size(); j++) {
                        collageModels.get(j).getGlitchModel().setGlitchProgress(glitchProgress);
                        collageModels.get(j).getGlitchModel().setGlitchPosition(glitchPosition);
                        if (glitchFragment.premiumPositionList.contains(glitchPosition)) {

                            collageModels.get(j).setPremiumGlitch(true);
                        } else if (!glitchFragment.premiumPositionList.contains(glitchPosition)) {

                            collageModels.get(j).setPremiumGlitch(false);
                        }

                    }
                    // When all photos change, collageModel also gets the position and progress, so
                    // the panel shows the same values with nothing selected.
                    collageModel.getGlitchModel().setGlitchProgress(glitchProgress);
                    collageModel.getGlitchModel().setGlitchPosition(glitchPosition);
                    if (glitchFragment.premiumPositionList.contains(glitchPosition)) {

                        collageModel.setPremiumGlitch(true);
                    }
                }
            } else {

                if (selectedPiece != null) {
                    int selectedImageposition = photoCollageView.photoCollagePieces.indexOf(selectedPiece);
                    collageModels.get(selectedImageposition).getGlitchModel().setGlitchProgress(glitchProgress);
                    collageModels.get(selectedImageposition).getGlitchModel().setGlitchPosition(glitchPosition);
                    if (glitchFragment.premiumPositionList.contains(glitchPosition)) {

                        collageModels.get(selectedImageposition).setPremiumGlitch(true);
                    } else if (!glitchFragment.premiumPositionList.contains(glitchPosition)) {

                        collageModels.get(selectedImageposition).setPremiumGlitch(false);
                    }

                } else {
                    List<PhotoCollagePiece> photoCollagePieces = photoCollageView.photoCollagePieces;
                    for (int k = 0; k < photoCollagePieces.size(); k++) {
                        collageModels.get(k).getGlitchModel().setGlitchProgress(glitchProgress);
                        collageModels.get(k).getGlitchModel().setGlitchPosition(glitchPosition);
                        if (glitchFragment.premiumPositionList.contains(glitchPosition)) {

                            collageModels.get(k).setPremiumGlitch(true);
                        } else if (!glitchFragment.premiumPositionList.contains(glitchPosition)) {

                            collageModels.get(k).setPremiumGlitch(false);
                        }

                    }
                    collageModel.getGlitchModel().setGlitchProgress(glitchProgress);
                    collageModel.getGlitchModel().setGlitchPosition(glitchPosition);
                    if (glitchFragment.premiumPositionList.contains(glitchPosition)) {

                        collageModel.setPremiumGlitch(true);
                    }
                }

            }

        }
    }

    /**
     * Same flow as LoadBitmapWithGlitch for filters: onPreExecute stores position, progress and
     * premium flag, doInBackground renders, and onPostExecute sets the bitmaps by index.
     */
    class LoadBitmapWithFilter extends AsyncTask<Integer, List<Bitmap>, List<Bitmap>> {
        int filterPosition;
        int filterProgress;

        public LoadBitmapWithFilter(int filterPosition, int filterProgress) {
            this.filterPosition = filterPosition;
            this.filterProgress = filterProgress;
        }

        @Override
        protected List doInBackground(Integer... integers) {
            try {
                List<Bitmap> bitmaps = new ArrayList<>();
                bitmaps.clear();

                if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {
                    if (selectedCollage != null) {
                        int selectedImageposition = CollageView.touchImageviewCollageList.indexOf(selectedCollage);
                        bitmaps.add(utils.apply_Filter_Adjust_Glitch(PhotoCollageActivity.this, selectedCollage, gpuImage, filterAdjustFragment.filterSubCategoryAdapter.getFilterList(), collageModels.get(selectedImageposition)));
                    } else {
                        for (int k = 0; k < CollageView.touchImageviewCollageList.size(); k++) {
                            bitmaps.add(utils.apply_Filter_Adjust_Glitch(PhotoCollageActivity.this, CollageView.touchImageviewCollageList.get(k), gpuImage, filterAdjustFragment.filterSubCategoryAdapter.getFilterList(), collageModels.get(k)));
                        }
                    }
                } else {
                    if (selectedPiece != null) {
                        int selectedImageposition = photoCollageView.photoCollagePieces.indexOf(selectedPiece);
                        bitmaps.add(utils.apply_Filter_Adjust_Glitch(PhotoCollageActivity.this, selectedPiece, gpuImage, filterAdjustFragment.filterSubCategoryAdapter.getFilterList(), collageModels.get(selectedImageposition)));

                    } else {
                        List<PhotoCollagePiece> photoCollagePieces = photoCollageView.photoCollagePieces;
                        for (int k = 0; k < photoCollagePieces.size(); k++) {
                            bitmaps.add(utils.apply_Filter_Adjust_Glitch(PhotoCollageActivity.this, photoCollagePieces.get(k), gpuImage, filterAdjustFragment.filterSubCategoryAdapter.getFilterList(), collageModels.get(k)));
                        }
                    }
                }
                return bitmaps;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return new ArrayList<>();
        }

        @Override
        protected void onPostExecute(List list) {

            if (list.size() != 0) {
                if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {
                    if (selectedCollage != null) {
                        int selectedImageposition = CollageView.touchImageviewCollageList.indexOf(selectedCollage);
                        CollageView.touchImageviewCollageList.get(selectedImageposition).isImageSetFilter = true;
                        CollageView.touchImageviewCollageList.get(selectedImageposition).setImageBitmap((Bitmap) list.get(0));
                    } else {
                        for (int k = 0; k < list.size(); k++) {
                            CollageView.touchImageviewCollageList.get(k).isImageSetFilter = true;
                            CollageView.touchImageviewCollageList.get(k).setImageBitmap((Bitmap) list.get(k));
                        }
                    }
                    collageView.invalidate();
                } else {
                    if (selectedPiece != null) {
                        int selectedImageposition = photoCollageView.photoCollagePieces.indexOf(selectedPiece);
                        BitmapDrawable drawable = new BitmapDrawable(getResources(), (Bitmap) list.get(0));
                        drawable.setAntiAlias(true);
                        drawable.setFilterBitmap(true);
                        photoCollageView.photoCollagePieces.get(selectedImageposition).setDrawable(drawable);
                    } else {
                        for (int k = 0; k < list.size(); k++) {
                            BitmapDrawable drawable = new BitmapDrawable(getResources(), (Bitmap) list.get(k));
                            drawable.setAntiAlias(true);
                            drawable.setFilterBitmap(true);
                            photoCollageView.photoCollagePieces.get(k).setDrawable(drawable);
                        }
                    }
                    photoCollageView.invalidate();
                }
            }
            loadingDialog3.dismiss();
        }

        @Override
        protected void onPreExecute() {

            loadingDialog3.show();

            if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {
                if (selectedCollage != null) {
                    int selectedImageposition = CollageView.touchImageviewCollageList.indexOf(selectedCollage);
                    collageModels.get(selectedImageposition).setFilterPosition(filterPosition);
                    collageModels.get(selectedImageposition).setFilterProgress(filterProgress);
                    // premiumFilterPositions decides the premium flag, which the filter banner and
                    // the reset on close read.
                    if (filterAdjustFragment.premiumFilterPositions.contains(filterPosition)) {

                        collageModels.get(selectedImageposition).setPremiumFilter(true);
                    } else {

                        collageModels.get(selectedImageposition).setPremiumFilter(false);
                    }

                } else {
                    for (int j = 0; j < CollageView.touchImageviewCollageList.size(); j++) {
                        collageModels.get(j).setFilterPosition(filterPosition);
                        collageModels.get(j).setFilterProgress(filterProgress);
                        if (filterAdjustFragment.premiumFilterPositions.contains(filterPosition)) {

                            collageModels.get(j).setPremiumFilter(true);
                        } else {

                            collageModels.get(j).setPremiumFilter(false);
                        }

                    }
                    collageModel.setFilterPosition(filterPosition);
                    collageModel.setFilterProgress(filterProgress);

                    if (filterAdjustFragment.premiumFilterPositions.contains(filterPosition)) {

                        collageModel.setPremiumFilter(true);
                    }
                }
            } else {

                if (selectedPiece != null) {
                    int selectedImageposition = photoCollageView.photoCollagePieces.indexOf(selectedPiece);
                    collageModels.get(selectedImageposition).setFilterPosition(filterPosition);
                    collageModels.get(selectedImageposition).setFilterProgress(filterProgress);
                    if (filterAdjustFragment.premiumFilterPositions.contains(filterPosition)) {

                        collageModels.get(selectedImageposition).setPremiumFilter(true);
                    } else {

                        collageModels.get(selectedImageposition).setPremiumFilter(false);
                    }

                } else {
                    List<PhotoCollagePiece> photoCollagePieces = photoCollageView.photoCollagePieces;
                    for (int k = 0; k < photoCollagePieces.size(); k++) {
                        collageModels.get(k).setFilterPosition(filterPosition);
                        collageModels.get(k).setFilterProgress(filterProgress);
                        if (filterAdjustFragment.premiumFilterPositions.contains(filterPosition)) {

                            collageModels.get(k).setPremiumFilter(true);
                        } else {

                            collageModels.get(k).setPremiumFilter(false);
                        }

                    }
                    collageModel.setFilterPosition(filterPosition);
                    collageModel.setFilterProgress(filterProgress);

                    if (filterAdjustFragment.premiumFilterPositions.contains(filterPosition)) {

                        collageModel.setPremiumFilter(true);
                    }
                }

            }

        }
    }

    // Resets the premium glitch effects of the collage pieces in the background
    class LoadResetGlitchBitmap extends AsyncTask<Integer, List<Bitmap>, List<Bitmap>> {
        /**
         * Models with a premium glitch go to position 0 and progress -20 before rendering. Their
         * premium flag stays set until onPostExecute, because doInBackground and onPostExecute use
         * it to find which photos to redo.
         */
        @Override
        protected void onPreExecute() {
            loadingDialog3.show();
            if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {
                for (int i = 0; i < collageModels.size(); i++) {
                    if (collageModels.get(i).isPremiumGlitch()) {
                        collageModels.get(i).getGlitchModel().setGlitchPosition(0);
                        collageModels.get(i).getGlitchModel().setGlitchProgress(-20);
                    }
                }
                if (collageModel.isPremiumGlitch()) {
                    collageModel.getGlitchModel().setGlitchPosition(0);
                    collageModel.getGlitchModel().setGlitchProgress(-20);
                }
            } else {
                for (int i2 = 0; i2 < collageModels.size(); i2++) {
                    if (collageModels.get(i2).isPremiumGlitch()) {
                        collageModels.get(i2).getGlitchModel().setGlitchPosition(0);
                        collageModels.get(i2).getGlitchModel().setGlitchProgress(-20);
                    }
                }
                if (collageModel.isPremiumGlitch()) {
                    collageModel.getGlitchModel().setGlitchPosition(0);
                    collageModel.getGlitchModel().setGlitchProgress(-20);
                }
            }
        }

        @Override
        protected List<Bitmap> doInBackground(Integer... integers) {
            List<Bitmap> listBitmap = new ArrayList<>();
            listBitmap.clear();
            if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {
                // Only premium models are rendered, and the results are added in index order.
                for (int i = 0; i < collageModels.size(); i++) {
                    if (collageModels.get(i).isPremiumGlitch()) {
                        listBitmap.add(
                                utils.apply_Filter_Adjust_Glitch(PhotoCollageActivity.this,
                                        CollageView.touchImageviewCollageList.get(i), gpuImage,
                                        filterAdjustFragment.filterSubCategoryAdapter.getFilterList(),
                                        collageModels.get(i)));
                    }
                }
            } else {
                for (int i2 = 0; i2 < collageModels.size(); i2++) {
                    if (collageModels.get(i2).isPremiumGlitch()) {
                        listBitmap.add(
                                utils.apply_Filter_Adjust_Glitch(PhotoCollageActivity.this,
                                        photoCollageView.photoCollagePieces.get(i2), gpuImage, filterAdjustFragment.filterSubCategoryAdapter.getFilterList(),
                                        collageModels.get(i2)));
                    }
                }
            }
            return listBitmap;
        }

        @Override
        protected void onPostExecute(List<Bitmap> listBitmap) {
            // Results are taken from the front in the order they were produced, so the k-th
            // premium model gets the k-th bitmap. For example, with models 1 and 3 premium the
            // list is [b1, b3]: index 1 takes b1, then index 3 takes b3.
            if (listBitmap.size() != 0) {
                if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {
                    for (int i = 0; i < collageModels.size(); i++) {
                        if (collageModels.get(i).isPremiumGlitch()) {
                            collageModels.get(i).setPremiumGlitch(false);
                            CollageView.touchImageviewCollageList.get(i).isImageSetFilter = true;
                            CollageView.touchImageviewCollageList.get(i).setImageBitmap(
                                    listBitmap.get(0));
                            listBitmap.remove(0);
                            collageView.invalidate();
                        }
                    }
                    if (collageModel.isPremiumGlitch()) {
                        collageModel.setPremiumGlitch(false);
                    }
                } else {
                    for (int i2 = 0; i2 < collageModels.size(); i2++) {
                        if (collageModels.get(i2).isPremiumGlitch()) {
                            collageModels.get(i2).setPremiumGlitch(false);
                            BitmapDrawable mydrawable = new BitmapDrawable(getResources(), listBitmap.get(0));
                            mydrawable.setAntiAlias(true);
                            mydrawable.setFilterBitmap(true);
                            photoCollageView.photoCollagePieces.get(i2).setDrawable(mydrawable);
                            listBitmap.remove(0);
                            photoCollageView.invalidate();
                        }
                    }
                    if (collageModel.isPremiumGlitch()) {
                        collageModel.setPremiumGlitch(false);
                    }
                }
            }
            loadingDialog3.dismiss();
        }
    }

    // Resets the premium filters of the collage pieces in the background
    class LoadResetFilterBitmap extends AsyncTask<Integer, List<Bitmap>, List<Bitmap>> {
        /**
         * Only the filter position is reset to 0 and the progress is kept. The premium flags are
         * cleared in onPostExecute, as in the glitch reset.
         */
        @Override
        protected void onPreExecute() {
            loadingDialog3.show();
            Integer filterPosition = 0;
            if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {
                for (int i = 0; i < collageModels.size(); i++) {
                    if (collageModels.get(i).isPremiumFilter()) {
                        collageModels.get(i).setFilterPosition(filterPosition);
                    }
                }
                if (collageModel.isPremiumFilter()) {
                    collageModel.setFilterPosition(filterPosition);
                }
            } else {
                for (int i2 = 0; i2 < collageModels.size(); i2++) {
                    if (collageModels.get(i2).isPremiumFilter()) {
                        collageModels.get(i2).setFilterPosition(filterPosition);
                    }
                }
                if (collageModel.isPremiumFilter()) {
                    collageModel.setFilterPosition(filterPosition);
                }
            }
        }

        @Override
        protected List<Bitmap> doInBackground(Integer... integers) {
            try {
                List<Bitmap> listBitmap = new ArrayList<>();

                listBitmap.clear();
                if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {
                    // Only models still marked premium are rendered, in index order.
                    for (int i = 0; i < collageModels.size(); i++) {
                        if (collageModels.get(i).isPremiumFilter()) {
                            listBitmap.add(
                                    utils.apply_Filter_Adjust_Glitch(PhotoCollageActivity.this,
                                            CollageView.touchImageviewCollageList.get(i), gpuImage,
                                            filterAdjustFragment.filterSubCategoryAdapter.getFilterList(),
                                            collageModels.get(i)));
                        }
                    }
                } else {
                    for (int i2 = 0; i2 < collageModels.size(); i2++) {
                        if (collageModels.get(i2).isPremiumFilter()) {
                            listBitmap.add(utils.apply_Filter_Adjust_Glitch(PhotoCollageActivity.this,
                                    photoCollageView.photoCollagePieces.get(i2), gpuImage,
                                    filterAdjustFragment.filterSubCategoryAdapter.getFilterList(),
                                    collageModels.get(i2)));
                        }
                    }
                }

                return listBitmap;

            } catch (Exception e) {
                e.printStackTrace();

                return new ArrayList<>();
            }
        }

        @Override
        protected void onPostExecute(List<Bitmap> listBitmap) {
            // Bitmaps are matched to premium models in the same front-to-back order as in the
            // glitch reset.
            if (listBitmap.size() != 0) {
                if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {
                    for (int i = 0; i < collageModels.size(); i++) {
                        if (collageModels.get(i).isPremiumFilter()) {
                            collageModels.get(i).setPremiumFilter(false);
                            CollageView.touchImageviewCollageList.get(i).isImageSetFilter = true;
                            CollageView.touchImageviewCollageList.get(i).setImageBitmap(
                                    listBitmap.get(0));
                            listBitmap.remove(0);
                            collageView.invalidate();
                        }
                    }
                    if (collageModel.isPremiumFilter()) {
                        collageModel.setPremiumFilter(false);
                    }
                } else {
                    for (int i2 = 0; i2 < collageModels.size(); i2++) {
                        if (collageModels.get(i2).isPremiumFilter()) {
                            collageModels.get(i2).setPremiumFilter(false);
                            BitmapDrawable mydrawable = new BitmapDrawable(getResources(), listBitmap.get(0));
                            mydrawable.setAntiAlias(true);
                            mydrawable.setFilterBitmap(true);
                            photoCollageView.photoCollagePieces.get(i2).setDrawable(mydrawable);
                            listBitmap.remove(0);
                            photoCollageView.invalidate();
                        }
                    }
                    if (collageModel.isPremiumFilter()) {
                        collageModel.setPremiumFilter(false);
                    }
                }
            }
            loadingDialog3.dismiss();
        }
    }

    /**
     * Renders the given view (canvasLayout) to a bitmap, writes it to DCIM/<folder> on Android 10
     * and above or to external storage root/<folder> below that, tells the gallery, and opens
     * ShareActivity with the path. A null path shows an error toast instead.
     */
    class SavePhotoCollageAsFile extends AsyncTask<Bitmap, String, String> {
        View view;
        boolean usePng;
        String photoFormat;
        String photoSize;
        String fileNamePrefix;
        File saveDirectory;
        SharedPreferences preferences;

        public SavePhotoCollageAsFile(View view, String fileNamePrefix) {
            this.view = view;
            this.fileNamePrefix = fileNamePrefix;
        }

        @Override
        protected void onPreExecute() {
            PhotoCollageActivity.this.showLoading(true);

            // The ratio defaults to entry 5 when none was chosen, since grid renders read its
            // resolution.
            if (currentRatio == null) {
                currentRatio = ratioSetFragment.ratiolist.get(5);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                saveDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath()
                        + File.separator + getResources().getString(R.string.folder_name));
            } else {
                saveDirectory = new File(Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.folder_name));

            }

            // No sticker is selected during the render.
            stickerView.setHandlingSticker(null);

            preferences = PreferenceManager.getDefaultSharedPreferences(PhotoCollageActivity.this);
            // The preferences "photoformate" (default ".jpg") and "photosize" (default "4096")
            // choose the format and the fancy render size.
            photoFormat = preferences.getString("photoformate", ".jpg");
            photoSize = preferences.getString("photosize", "4096");
            // PNG is used when both views have a frame mask, or when the format preference is not
            // ".jpg". JPEG is used only when ".jpg" is chosen and at least one view has no mask.
            if (photoCollageView.getMaskBitmap() == null || collageView.getMaskBitmap() == null) {
                if (photoFormat.equalsIgnoreCase(".jpg")) {
                    usePng = false;
                } else {
                    usePng = true;
                }
            } else {
                usePng = true;
            }
        }

        @Override
        protected String doInBackground(Bitmap... bitmaps) {
            try {
                // If the folder is missing and cannot be created, the save returns null and the
                // error toast appears.
                if (!saveDirectory.exists() && !saveDirectory.mkdirs()) {
                    return null;
                }
                Bitmap bmp = null;
                // Fancy layouts render square at 4096 or 1920 according to the size preference.
                // Grid layouts use the current ratio's width and height resolution.
                if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {
                    if (photoSize.equalsIgnoreCase("4096")) {
                        bmp = utils.creatViewToBitmap(view, 4096, 4096);
                    } else {
                        bmp = utils.creatViewToBitmap(view, 1920, 1920);
                    }
                } else {
                    bmp = utils.creatViewToBitmap(view, currentRatio.getWidthResolution(), currentRatio.getHeightResolution());
                }
                // The file name is the prefix, an underscore, a yyyyMMdd_HHmmss timestamp and the
                // extension.
                String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                String extentionName;
                if (usePng) {
                    extentionName = fileNamePrefix + "_" + fileName + ".png";
                } else {
                    extentionName = fileNamePrefix + "_" + fileName + ".jpg";
                }
                File file = new File(saveDirectory, extentionName);
                String path = null;
                // The path is returned only when the bitmap exists and was written. The gallery is
                // notified only then.
                if (bmp != null && utils.saveImageToGallery(file, bmp, usePng)) {
                    utils.notifySystemGallery(PhotoCollageActivity.this, file);
                    path = file.getAbsolutePath();
                }
                return path;
            } catch (Exception cold) {
                cold.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String path) {
            // The blocking dialog is hidden before the result is handled, so touches work again
            // even after an error.
            PhotoCollageActivity.this.showLoading(false);
            if (path == null) {
                Toast.makeText(getApplicationContext(), getString(R.string.strSomethingWentWrong), Toast.LENGTH_LONG).show();
                return;
            }
            Intent intent = new Intent(PhotoCollageActivity.this, ShareActivity.class);
            intent.putExtra(Constants.INT_STORE_PATH, path);
            intent.putExtra("From", "Collage");
            startActivity(intent);

        }
    }

}
