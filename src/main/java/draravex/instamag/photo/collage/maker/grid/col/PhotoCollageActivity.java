/*
 * Hosts the collage editor. Photo paths from the launching intent are loaded through Picasso into
 * a PhotoCollageView grid, and the user can change layout, border, ratio, background, filters,
 * stickers and text before saving. onToolChanged opens a tool by sliding its panel up and
 * recording what that tool can change. onBackPressed, driven by currentTool, restores that record,
 * while the save buttons in clickListener keep the change. Text controls share textProperties and
 * the static textPreview, and isTextEditing stops their seek bar callbacks from writing back
 * during syncTextControls. Saving composites two bitmaps in SavePhotoCollageAsFile, writes and
 * scans the file, then opens ShareActivity, possibly after an interstitial ad.
 */
package draravex.instamag.photo.collage.maker.grid.col;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.mylib.util.Const;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.app.PictureAppMaster;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.MediaExtraInfo;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorUIStyle;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.tools.SdkVersionUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.steelkiwi.cropiwa.AspectRatio;

import draravex.instamag.photo.collage.maker.grid.BaseActivity;
import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.activity.ShareActivity;
import draravex.instamag.photo.collage.maker.grid.activity.store.activity.Pattern_Sticker_Spiral_Template_DownloadActivity;
import draravex.instamag.photo.collage.maker.grid.adapter.BackgroundAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.FilterMainCategoryAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.FilterSubCategoryAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.SubPatternAdapter;
import draravex.instamag.photo.collage.maker.grid.col.adapter.AddTextAdapter;
import draravex.instamag.photo.collage.maker.grid.col.adapter.AspectRatioPreviewAdapter;
import draravex.instamag.photo.collage.maker.grid.col.adapter.EditingToolsAdapter;
import draravex.instamag.photo.collage.maker.grid.col.adapter.PhotoCollageAdapter;
import draravex.instamag.photo.collage.maker.grid.col.adapter.PhotoCollageBackgroundAdapter;
import draravex.instamag.photo.collage.maker.grid.col.adapter.PieceToolsAdapter;
import draravex.instamag.photo.collage.maker.grid.col.adapter.RecyclerTabLayout;
import draravex.instamag.photo.collage.maker.grid.col.adapter.StickerAdapter;
import draravex.instamag.photo.collage.maker.grid.col.adapter.TopTabAdapter;
import draravex.instamag.photo.collage.maker.grid.col.addtext.AddTextProperties;
import draravex.instamag.photo.collage.maker.grid.col.addtext.TextEditDialogFragment;
import draravex.instamag.photo.collage.maker.grid.col.addtext.adapter.FontsAdapter;
import draravex.instamag.photo.collage.maker.grid.col.addtext.adapter.TextColorAdapter;
import draravex.instamag.photo.collage.maker.grid.col.event.AlignHorizontallyEvent;
import draravex.instamag.photo.collage.maker.grid.col.event.DeleteIconEvent;
import draravex.instamag.photo.collage.maker.grid.col.event.EditTextIconEvent;
import draravex.instamag.photo.collage.maker.grid.col.event.FlipHorizontallyEvent;
import draravex.instamag.photo.collage.maker.grid.col.event.ZoomIconEvent;
import draravex.instamag.photo.collage.maker.grid.col.fragment.CropDialogFragment;
import draravex.instamag.photo.collage.maker.grid.col.fragment.FilterDialogFragment;
import draravex.instamag.photo.collage.maker.grid.col.photocollage.BitmapStickerIcon;
import draravex.instamag.photo.collage.maker.grid.col.photocollage.DrawableSticker;
import draravex.instamag.photo.collage.maker.grid.col.photocollage.PhotoCollageLayout;
import draravex.instamag.photo.collage.maker.grid.col.photocollage.PhotoCollageLayoutParser;
import draravex.instamag.photo.collage.maker.grid.col.photocollage.PhotoCollagePiece;
import draravex.instamag.photo.collage.maker.grid.col.photocollage.PhotoCollageUtils;
import draravex.instamag.photo.collage.maker.grid.col.photocollage.PhotoCollageView;
import draravex.instamag.photo.collage.maker.grid.col.sticker.Sticker;
import draravex.instamag.photo.collage.maker.grid.col.sticker.StickerView;
import draravex.instamag.photo.collage.maker.grid.col.sticker.TextSticker;
import draravex.instamag.photo.collage.maker.grid.col.utils.FileUtils;
import draravex.instamag.photo.collage.maker.grid.col.utils.RatioAnimation;
import draravex.instamag.photo.collage.maker.grid.col.utils.SystemUtil;
import draravex.instamag.photo.collage.maker.grid.col.utils.ToolType;
import draravex.instamag.photo.collage.maker.grid.fragment.AdDialogFragment;
import draravex.instamag.photo.collage.maker.grid.model.Background;
import draravex.instamag.photo.collage.maker.grid.model.Filter;
import draravex.instamag.photo.collage.maker.grid.model.SubCategory;
import draravex.instamag.photo.collage.maker.grid.model.SubPattern;
import draravex.instamag.photo.collage.maker.grid.photoselection.GlideEngine;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;
import draravex.instamag.photo.collage.maker.grid.utils.DataBinder;
import draravex.instamag.photo.collage.maker.grid.utils.PermissionsUtils;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import org.wysaid.nativePort.CGENativeLibrary;

public class PhotoCollageActivity extends BaseActivity implements EditingToolsAdapter.OnItemSelected, AspectRatioPreviewAdapter.OnNewSelectedListener, StickerAdapter.OnClickStickerListener,PhotoCollageBackgroundAdapter.BackgroundChangeListener
        , CropDialogFragment.OnCropPhoto, FilterDialogFragment.OnFilterSavePhoto, PieceToolsAdapter.OnPieceFuncItemSelected, PhotoCollageAdapter.OnItemClickListener, BackgroundAdapter.BackgroundCallback,
        AddTextAdapter.OnTextToolSelected, FilterMainCategoryAdapter.onSelectCategoryListener, FilterSubCategoryAdapter.subCategoryListener {


    /**
     * Set to this activity near the end of onCreate. showTextEditor's onDone passes it to the
     * TextSticker constructor instead of using this.
     */
    public static PhotoCollageActivity instance;

    /**
     * Static preview of the text being styled, found in onCreate under the id operationTvCollage.
     * The edit dialog is given this view, and each text control writes its new style to it. Most
     * controls then copy its measured width and height into textProperties before pushing them to
     * currentTextSticker, so the sticker's size follows the preview.
     */
    public static TextView textPreview;
    /**
     * Last raw progress of the text opacity seek bar. The bar runs opposite to alpha: progress 0
     * is alpha 255 and progress 55 is alpha 200. Only that seek bar's change handler writes this
     * value.
     */
    public static int textOpacity = 100;
    AspectRatioPreviewAdapter ratioPreviewAdapter;
    /**
     * Ratio index read from puzzleView when a layout, border or ratio tool opens and when
     * imgSaveLayout commits. onBackPressed writes it back into the view after reapplying
     * savedRatioPosition, so the view's own ratio index matches the committed one again.
     */
    private int ratioPosition;
    /**
     * Layout the user last committed. It starts as the first layout offered for the number of
     * image paths. It is re-read from puzzleView whenever a layout-type tool opens or
     * imgSaveLayout is pressed, and onBackPressed reinstalls it to undo a layout choice that was
     * not saved. loadPhotoTargets also uses its area count to decide how many images to request.
     */
    private PhotoCollageLayout currentLayout;
    /**
     * Piece corner radian and padding, recorded together with currentLayout. onBackPressed
     * restores both, so border slider moves that were never saved are undone.
     */
    private float savedRadian;
    private float savedPadding;
    private TextView changeLayoutTab;
    private TextView changeBorderTab;
    private TextView changeRatioTab;
    private LinearLayout changeBorderLayout;
    private RecyclerView puzzleListView;
    private RecyclerView ratioList;
    private ConstraintLayout changeLayoutLayout;
    private ConstraintLayout puzzleLayout;
    private SeekBar borderSeekBar, borderRadiusSeekBar;
    private LinearLayout saveControlLayout;
    private RecyclerView toolsList, pieceControlList;
    /**
     * Main tool bar. When a rewarded ad is dismissed after a reward was earned, the dismissal
     * callback removes this adapter's item at index 7.
     */
    private EditingToolsAdapter editingToolsAdapter = new EditingToolsAdapter(this, true);
    private PieceToolsAdapter pieceToolsAdapter = new PieceToolsAdapter(this, false);
    private PhotoCollageView puzzleView;
    /**
     * Drives onBackPressed. onToolChanged sets it when a tool opens, closing a tool resets it to
     * NONE, text editing moves it between TEXT and TextMenu, and piece selection sets PIECE. From
     * NONE, back shows the exit dialog and sets this to null. With null, back shows the same
     * dialog again without changing state.
     */
    private ToolType currentTool;
    private ConstraintLayout filterLayout;
    private RecyclerView filterCategoryList, filterViewList;
    private ConstraintLayout addTextLayout;
    private TextView addTextButton;
    private RecyclerView subPatternList, fontList, textColorList, borderColorList, shadowColorList;
    private AddTextAdapter addTextAdapter = new AddTextAdapter(this, this);
    private FilterMainCategoryAdapter filterMainAdapter;
    private FilterSubCategoryAdapter filterSubAdapter;
    private FontsAdapter.TextFont selectedFont;
    private TextColorAdapter.Color selectedTextColor;
    public FontsAdapter fontsAdapter;
    public TextColorAdapter textColorAdapter;
    public TextColorAdapter borderColorAdapter;
    public TextColorAdapter shadowColorAdapter;
    public TextColorAdapter bgColorAdapter;
    /**
     * Where the editor was entered from. It is first taken from the intent and later replaced by a
     * store result or by SOURCE_BACK. FetchStickerData and FetchBackGroundData compare it with
     * SOURCE_DEFAULT, SOURCE_STORE and SOURCE_BACK to choose which sticker page or pattern to
     * open, and onToolChanged uses it to pick the starting background tab.
     */
    public String sourceTag = "";
    /**
     * Name of the sticker pack or pattern to preselect. It comes from a store result, or from the
     * intent's KEY_NAME when the source is neither store nor back.
     */
    public String stickerName;
    ViewPager stickerPager;
    RecyclerTabLayout stickerTabLayout;
    FrameLayout mainFrameLayout;
    int screenWidth, screenHeight, previewWidth, previewHeight;
    List<LocalMedia> selectedMedia;
    TextSticker currentTextSticker;
    /**
     * Paths from the intent extra KEY_DATA_RESULT. Their count selects the layout family in
     * onCreate and caps how many images loadPhotoTargets requests.
     */
    private List<String> imagePaths;
    /**
     * Screen width in pixels, set in onCreate and passed as both arguments of the Picasso request
     * call in loadPhotoTargets.
     */
    private int imageSize = 0;
    /**
     * Picasso keeps only a weak reference to a Target. This list holds each anonymous target
     * strongly until its own success or failure callback removes it; without it, a target could be
     * garbage-collected before its image arrives and the piece would never be added.
     */
    private List<Target> pendingTargets = new ArrayList<>();
    /**
     * Piece drawables from the last time the filter tool opened, in piece order.
     */
    private List<Drawable> originalDrawables = new ArrayList<Drawable>();
    /**
     * Hidden in onCreate when Constants.rewardAmount is 1, and by the rewarded ad's dismissal
     * callback once rewardEarned is set.
     */
    ImageView watermarkView;
    /**
     * Loaded rewarded interstitial, or null when none is ready. It is cleared after being
     * dismissed or after failing to show. The WATERMARK tool offers the ad only while this field
     * is non-null; otherwise it starts a load.
     */
    private RewardedInterstitialAd rewardedAd;
    private InterstitialAd interstitialAd;
    /**
     * Path of the last saved collage. It is stored just before the interstitial shows, so that the
     * ad's dismissal or failure callback can forward it to ShareActivity.
     */
    private String savedImagePath;
    /**
     * True while a rewarded ad request is in flight, so the WATERMARK tool does not start a second
     * request on top of it.
     */
    boolean rewardLoading;
    /**
     * Set by the reward listener in showRewardedAd. It is read when that ad is dismissed to decide
     * whether the watermark goes.
     */
    private boolean rewardEarned = false;
    /**
     * Starts true. The rewarded ad's dismissal sets it false whether or not a reward was earned.
     * SavePhotoCollageAsFile shows the interstitial only while it is true, so after one rewarded
     * ad has been watched, saving goes straight to ShareActivity.
     */
    boolean filterPending = true;
    /**
     * Shared GPUImage instance. LoadBitmapWithFilter.onPreExecute chooses its filter, and the same
     * task's doInBackground applies that filter to each piece.
     */
    GPUImage gpuImage;
    RecyclerView subPatternList2;
    RecyclerView backgroundListView;
    BackgroundAdapter backgroundAdapter;
    BitmapDrawable patternDrawable;
    RelativeLayout textEditContainer;
    /**
     * Pattern packs found on disk. FetchBackGroundData clears and refills this list, and
     * backgroundAdapter shows it.
     */
    ArrayList<Background> backgroundItems = new ArrayList<>();
    Activity hostActivity = this;
    LinearLayout downloadMoreLayout, backgroundTabLayout;
    LinearLayout subPatternPanelLayout;
    private LinearLayout downloadMoreStickerLayout;
    private int pictureSelectorRequest = PictureMimeType.t();
    private PictureSelectorUIStyle pictureStyle;
    private PictureWindowAnimationStyle windowAnimationStyle = PictureWindowAnimationStyle.a();
    private int languageMode = -1;
    private int recyclerAnimationMode = -1;
    /**
     * selectedRatioPosition follows every ratio tap, while savedRatioPosition changes only when
     * imgSaveLayout commits. onBackPressed reapplies savedRatioPosition through onRatioSelected,
     * which also resets selectedRatioPosition to the saved value.
     */
    int savedRatioPosition = 0, selectedRatioPosition = 0;
    LinearLayout backgroundPanelLayout;
    private ConstraintLayout changeBackgroundLayout;
    private RecyclerView colorList;
    private RecyclerView radianList;
    private RecyclerView backgroundList;
    SubPatternAdapter subPatternAdapter;
    int accentColorRes = R.color.colorAccent;
    int fontColorRes = R.color.fontColor;
    /**
     * Position of the page the sticker pager instantiated most recently. ViewPager also builds the
     * pages next to the visible one, so this may be a neighbour of the page on screen.
     * FetchStickerData returns to this page when the store reports SOURCE_BACK.
     */
    int currentStickerPage = 0;
    private AppCompatCheckBox fullScreenCheckBox;
    private SeekBar bgOpacitySeekBar;
    private SeekBar bgHeightSeekBar;
    private ImageView alignLeftIcon;
    private ImageView alignCenterIcon;
    private ImageView alignRightIcon;
    private ConstraintLayout backgroundLayout;
    private ConstraintLayout alignLayout;
    private RecyclerView bgColorList;
    private AddTextProperties textProperties;
    /**
     * Gate for the text seek bars and the full-screen checkbox: their change handlers return at
     * once unless it is true. onStartTrackingTouch and the checkbox's touch listener set it. Code
     * that loads properties sets it false before syncTextControls, so the setProgress calls made
     * there do not write back into textProperties.
     */
    boolean isTextEditing = false;
    private TextView bgOpacityValueText;
    private SeekBar textAngleSeekBar;
    private SeekBar textOpacitySeekBar;
    private SeekBar bgWidthSeekBar;
    private ConstraintLayout textColorLayout, textFilterLayout;
    private SeekBar textBorderSeekBar;
    private ConstraintLayout textStyleLayout;
    private TextView patternTab;
    private TextView gapingValueText;
    private SeekBar gapingSeekBar;
    private SeekBar spacingSeekBar;
    private TextView spacingValueText;
    private TextView borderButton;
    private TextView shadowButton;
    private TextView angleValueText;
    private TextView bgHeightValueText;
    private TextView bgWidthValueText;
    private TextView colorTab;
    private TextView blurTab;
    private LinearLayout colorBackgroundLayout;
    private TextView opacityValueText;
    private ImageView addStickerButton;
    private SeekBar stickerAlphaSeekBar;
    private SeekBar textBorderRadiusSeekBar;
    private TextView borderRadiusValueText;
    private TextView borderValueText;
    private TextView blurValueText;
    private ImageView showTextIcon;
    private ImageView hideTextIcon;
    private ScrollView borderScrollView, shadowScrollView;
    private SeekBar textBlurSeekBar;
    /**
     * Background in effect before the background tool opened. onToolChanged fills it from
     * puzzleView, imgSaveBackground replaces it with the chosen background, and onBackPressed
     * restores from it using isColor and isBitmap. When neither flag is set and drawable is null,
     * color holds a resource id.
     */
    private PhotoCollageBackgroundAdapter.SquareView currentBackground;
    private ConstraintLayout stickerLayout;
    private LinearLayout stickerListLayout;
    private Button saveButton;
    private TextEditDialogFragment textEditDialog;
    private TextEditDialogFragment.TextEditor textEditor;
    private RelativeLayout loadingView;

    /**
     * Shows the border panel with its seek bars, gives its tab the accent colour and resets the
     * other two tabs. Seek bar progress is set from the view's current radian and padding,
     * truncated to int, so 6.7 becomes 6. A changed progress fires seekBarListener, which writes
     * the int value back to puzzleView.
     */
    private void showBorderPanel() {
        changeBorderLayout.setVisibility(View.VISIBLE);
        changeBorderTab.setTextColor(getResources().getColor(R.color.colorAccent));
        puzzleListView.setVisibility(View.GONE);
        changeLayoutTab.setBackgroundResource(0);
        changeLayoutTab.setTextColor(getResources().getColor(R.color.fontColor));
        ratioList.setVisibility(View.GONE);
        changeRatioTab.setBackgroundResource(0);
        changeRatioTab.setTextColor(getResources().getColor(R.color.fontColor));
        borderRadiusSeekBar.setProgress((int) puzzleView.getPieceRadian());
        borderSeekBar.setProgress((int) puzzleView.getPiecePadding());
    }

    /**
     * Same tab switch as showBorderPanel, with the layout list visible instead. After any of these
     * three calls, exactly one of the three panels is visible.
     */
    private void showLayoutPanel() {
        puzzleListView.setVisibility(View.VISIBLE);
        changeLayoutTab.setTextColor(getResources().getColor(R.color.colorAccent));
        changeBorderLayout.setVisibility(View.GONE);
        changeBorderTab.setBackgroundResource(0);
        changeBorderTab.setTextColor(getResources().getColor(R.color.fontColor));
        ratioList.setVisibility(View.GONE);
        changeRatioTab.setBackgroundResource(0);
        changeRatioTab.setTextColor(getResources().getColor(R.color.fontColor));
    }

    /**
     * Tab switch that shows the ratio list. The ratio selection itself changes only in
     * onRatioSelected.
     */
    private void showRatioPanel() {
        ratioList.setVisibility(View.VISIBLE);
        changeRatioTab.setTextColor(getResources().getColor(R.color.colorAccent));
        puzzleListView.setVisibility(View.GONE);
        changeLayoutTab.setBackgroundResource(0);
        changeLayoutTab.setTextColor(getResources().getColor(R.color.fontColor));
        changeBorderLayout.setVisibility(View.GONE);
        changeBorderTab.setBackgroundResource(0);
        changeBorderTab.setTextColor(getResources().getColor(R.color.fontColor));
    }

    //Fetch stickers from device
    private void fetchStickers() {
        // Runs FetchStickerData. The pager and tabs are rebuilt in its onPostExecute on the main
        // thread, so each call replaces the whole sticker UI.
        new FetchStickerData().execute();
    }

    /**
     * Does nothing when no ad is loaded. The content callback runs after the ad closes: with
     * rewardEarned set it hides the watermark and removes tool 7, and in either case filterPending
     * becomes false. If the ad fails to show, it is dropped and a new one is requested.
     */
    private void showRewardedAd() {
        if (rewardedAd == null) {
            return;
        }
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                rewardedAd = null;
                if (rewardEarned) {
                    watermarkView.setVisibility(View.GONE);
                    editingToolsAdapter.removeTool(7);
                    filterPending = false;
                } else {
                    filterPending = false;
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                rewardedAd = null;
                loadRewardedAd();
            }

            @Override
            public void onAdShowedFullScreenContent() {

            }
        });
        // The earn listener only records the reward. The watermark is removed in
        // onAdDismissedFullScreenContent, which reads rewardEarned.
        rewardedAd.show(this, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                rewardEarned = true;
                // Stored in a static field that onCreate compares with 1 to hide the watermark at
                // later launches.
                Constants.rewardAmount = rewardItem.b();
            }
        });
    }

    /**
     * Visibility of the five text sub-panels, in the order font, colour, style, background, align.
     * Callers pass Constants.SHOWN for at most one of them; for example the Font tool passes
     * SHOWN, HIDDEN, HIDDEN, HIDDEN, HIDDEN.
     */
    private void setToolVisibility(int fontVisibility, int colorVisibility, int styleVisibility, int backgroundVisibility, int alignVisibility) {
        fontList.setVisibility(fontVisibility);
        textColorLayout.setVisibility(colorVisibility);
        textStyleLayout.setVisibility(styleVisibility);
        backgroundLayout.setVisibility(backgroundVisibility);
        alignLayout.setVisibility(alignVisibility);
    }

    /**
     * Confirmation dialog whose accept button starts showRewardedAd. Cancelling leaves the loaded
     * ad in place for a later attempt.
     */
    private void showAdDialog(int rewardedAmount, String rewardedType) {
        AdDialogFragment adDialogFragment = AdDialogFragment.newInstance(rewardedAmount, rewardedType);
        adDialogFragment.setAdDialogInteractionListener(new AdDialogFragment.AdDialogInteractionListener() {
            @Override
            public void onShowAd() {
                showRewardedAd();
            }

            @Override
            public void onCancelAd() {

            }
        });
        adDialogFragment.show(getSupportFragmentManager(), "AdDialogFragment");
    }

    /**
     * Clears the selected sticker, then opens a fresh text editor.
     */
    private void onTextButtonClick(View v) {
        puzzleView.setHandlingSticker(null);
        showTextEditor();
    }

    /**
     * Moves every editing panel down by its own height. slideDown reads view.getHeight(), which is
     * 0 before layout, so onCreate calls this from puzzleLayout.post. The panels stay at alpha 0
     * until the 800 ms handler makes them visible again in their slid-out place.
     */
    private void slideOutAllPanels() {
        slideDown(changeLayoutLayout);
        slideDown(stickerLayout);
        slideDown(changeBackgroundLayout);
        slideDown(filterLayout);
        slideDown(pieceControlList);
        slideDown(addTextLayout);
        // This panel is hidden by visibility rather than by translation.
        textFilterLayout.setVisibility(View.GONE);
    }

    /**
     * Called only from onCreate, so each activity instance has at most one interstitial. Both the
     * dismissal and the show-failure callbacks clear it and open ShareActivity with
     * savedImagePath. Once the field is cleared, SavePhotoCollageAsFile opens ShareActivity
     * directly.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getResources().getString(R.string.admob_collage_save_interstitial_ads), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        interstitialAd = null;
                        Log.d("TAG", "The ad was dismissed.");
                        // If startActivity throws here, the exception is logged and reported to
                        // Crashlytics instead of crashing inside the ad callback.
                        try {
                            Intent sendIntent = new Intent(PhotoCollageActivity.this, ShareActivity.class);
                            sendIntent.putExtra(Const.KEY_IMAGE_PATH, savedImagePath);
                            startActivity(sendIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        interstitialAd = null;
                        Log.d("TAG", "The ad failed to show.");
                        Intent sendIntent = new Intent(PhotoCollageActivity.this, ShareActivity.class);
                        sendIntent.putExtra(Const.KEY_IMAGE_PATH, savedImagePath);
                        startActivity(sendIntent);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        Log.d("TAG", "The ad was shown.");
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A load failure leaves interstitialAd null, so saving goes straight to
                // ShareActivity.
                interstitialAd = null;
            }
        });
    }

    /**
     * Requests one image per area, up to the number of paths; for example, 3 paths and a 4-area
     * layout give 3 requests. Each target scales its bitmap and records success or failure, and
     * whichever callback makes loaded plus failed reach size calls addLoadedPieces once. Picasso
     * delivers target callbacks on the main thread, so the shared list and counter are touched
     * from one thread only.
     */
    private void loadPhotoTargets() {
        final List<Bitmap> loadedBitmaps = new ArrayList<>();
        // A one-element array, so the anonymous targets can increment a count shared across all
        // requests.
        final int[] failedCount = {0};
        final int size = currentLayout.getAreaCount() > imagePaths.size() ? imagePaths.size() : currentLayout.getAreaCount();
        for (int i = 0; i < size; ++i) {
            Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    int heightOfBitmap = bitmap.getHeight();
                    int widthOfBitmap = bitmap.getWidth();

                    boolean isWidthGreaterThanHeight = widthOfBitmap > heightOfBitmap;

                    // Cap, in pixels, for the shorter side of a loaded photo.
                    int mHeight = 1920;

                    // Scale down so the shorter side does not exceed the limit
                    if (mHeight < Math.min(heightOfBitmap, widthOfBitmap)) {
                        // For a 4000 by 3000 bitmap, the shorter side 3000 exceeds 1920, so ratio
                        // is 1920/3000 = 0.64 and the result is 2560 by 1920. Both sides use the
                        // same ratio, so the aspect ratio is kept.
                        float ratio = (float) mHeight / (isWidthGreaterThanHeight ? heightOfBitmap : widthOfBitmap);
                        bitmap = FileUtils.resizeBitmap(bitmap,
                                (int) (widthOfBitmap * ratio), (int) (heightOfBitmap * ratio));
                    }

                    // Bitmaps are appended in the order their loads finish, not in path order, so
                    // piece order follows completion.
                    loadedBitmaps.add(bitmap);
                    // Failed loads are counted too, so pieces are added once every request has
                    // either delivered or failed.
                    if (loadedBitmaps.size() + failedCount[0] == size) {
                        addLoadedPieces(loadedBitmaps);
                    }
                    // This target has already delivered, so its strong reference is no longer
                    // needed.
                    pendingTargets.remove(this);
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    failedCount[0]++;
                    if (loadedBitmaps.size() + failedCount[0] == size) {
                        addLoadedPieces(loadedBitmaps);
                    }
                    pendingTargets.remove(this);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };
            RequestCreator requestCreator = Picasso.get().
                    load("file:///" + imagePaths.get(i));
            requestCreator.h(imageSize, imageSize);
            requestCreator.a();
            // RGB_565 stores two bytes per pixel and no alpha, half the memory of ARGB_8888 for
            // these photos.
            requestCreator.config(Bitmap.Config.RGB_565);
            requestCreator.into(target);

            pendingTargets.add(target);
        }
    }

    /**
     * Puts the loaded bitmaps into the layout. When the list is empty, every request failed and
     * the collage stays empty.
     */
    private void addLoadedPieces(List<Bitmap> loadedBitmaps) {
        if (loadedBitmaps.isEmpty()) {
            return;
        }
        if (loadedBitmaps.size() < currentLayout.getAreaCount()) {
            // With fewer bitmaps than areas, the loaded bitmaps repeat in turn. For
            // example, 2 bitmaps across 4 areas fill them as 0, 1, 0, 1.
            for (int i = 0; i < currentLayout.getAreaCount(); ++i) {
                puzzleView.addPiece(loadedBitmaps.get(i % loadedBitmaps.size()));
            }
        } else {
            // Here there is exactly one bitmap per area, because loadPhotoTargets never requests
            // more images than the area count.
            puzzleView.addPieces(loadedBitmaps);
        }
    }

    /**
     * Requests a rewarded interstitial only when none is held, and rewardLoading stays true until
     * the load callback runs. Called after MobileAds initialisation, after a failed show, and from
     * the WATERMARK tool.
     */
    private void loadRewardedAd() {
        PhotoCollageActivity activity = PhotoCollageActivity.this;
        if (rewardedAd == null) {
            rewardLoading = true;
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedInterstitialAd.load(activity, getString(R.string.admob_rewarded_interstitial_ads), adRequest,
                    new RewardedInterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(RewardedInterstitialAd ad) {
                            rewardedAd = ad;
                            rewardLoading = false;
                        }


                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            rewardedAd = null;
                            rewardLoading = false;
                        }
                    });
        }
    }

    /**
     * Opens a single-image picker used by the RESOURCE piece tool. minSelectNum and maxSelectNum
     * of 1 limit the result to one item, and MyResultCallback puts that item into the selected
     * piece.
     */
    private void openPictureSelector() {
        PictureSelector.create(this)
                .openGallery(pictureSelectorRequest)
                .imageEngine(GlideEngine.getInstance())
                .setPictureUIStyle(pictureStyle)
                .setPictureWindowAnimationStyle(windowAnimationStyle)
                .isWeChatStyle(true)
                .isUseCustomCamera(false)
                .setLanguage(languageMode)
                .isPageStrategy(false)
                .setRecyclerAnimationMode(recyclerAnimationMode)
                .isWithVideoImage(true)
                .isMaxSelectEnabledMask(true)
                .setCaptureLoadingColor(ContextCompat.d(getContext(), R.color.app_color_blue))
                .maxSelectNum(1)
                .minSelectNum(1)
                .maxVideoSelectNum(1)
                .imageSpanCount(4)
                .isReturnEmpty(false)
                .closeAndroidQChangeWH(true)
                .closeAndroidQChangeVideoWH(!SdkVersionUtils.a())
                .isAndroidQTransform(true)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .isOriginalImageControl(false)
                .selectionMode(2)
                .isSingleDirectReturn(true)
                .isPreviewImage(true)
                .isZoomAnim(true)
                .synOrAsy(false)
                .cutOutQuality(90)
                .minimumCompressSize(100)
                .forResult(new MyResultCallback(selectedMedia));
    }

    /**
     * Opens the text dialog bound to textPreview. Back with no stickers calls onBackPressed, which
     * in the TEXT tool closes the text panel; with stickers present it stays in TEXT with the add
     * button shown. Done with empty text also calls onBackPressed; otherwise it enters TextMenu
     * with the font panel showing and adds a new TextSticker.
     */
    private void showTextEditor() {
        textEditDialog = TextEditDialogFragment.show(this, textPreview);
        textEditDialog.setOnTextEditorListener(textEditor = new TextEditDialogFragment.TextEditor() {
            @Override
            public void onBackButton() {
                if (puzzleView.getStickers().isEmpty()) {
                    onBackPressed();
                } else {
                    puzzleView.setTouchEnable(false);
                    hideSaveControls();
                    puzzleView.setLocked(false);
                    slideDown(toolsList);
                    slideUp(addTextLayout);
                    addTextButton.setVisibility(View.VISIBLE);
                    subPatternList.setVisibility(View.GONE);
                    currentTool = ToolType.TEXT;
                    textFilterLayout.setVisibility(View.GONE);
                    hideTextIcon.setVisibility(View.GONE);
                    showTextIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void onDone(AddTextProperties textProperty) {
                textProperties = textProperty;
                // An empty result adds no sticker and leaves the tool the way onBackPressed does.
                if (textProperties.getText().isEmpty()) {
                    onBackPressed();
                } else {
                    puzzleView.setTouchEnable(false);
                    hideSaveControls();
                    puzzleView.setLocked(false);
                    addTextAdapter.setSelectedPosition(1);
                    slideDown(toolsList);
                    subPatternList.setVisibility(View.VISIBLE);
                    addTextButton.setVisibility(View.GONE);
                    hideTextIcon.setVisibility(View.VISIBLE);
                    showTextIcon.setVisibility(View.GONE);
                    slideUp(addTextLayout);
                    textFilterLayout.setVisibility(View.VISIBLE);
                    setToolVisibility(Constants.SHOWN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN);
                    currentTool = ToolType.TextMenu;
                    // A new sticker is made each time, so this path never edits an existing
                    // sticker.
                    currentTextSticker = new TextSticker(instance);
                    // isTextEditing is cleared before syncTextControls, so the seek bar handlers
                    // ignore the progress values it sets.
                    isTextEditing = false;
                    syncTextControls();
                    // The sticker is added to the view first and given its properties after.
                    puzzleView.addSticker(currentTextSticker);
                    currentTextSticker.setAddTextProperties(textProperties);
                }
            }
        });
    }

    /**
     * Handles the text sub-tool bar. Positions 1 to 5 in addTextAdapter mark Font, ColorText,
     * Style, BG and Align, and each case shows only the matching sub-panel. Keyboard instead
     * reopens the dialog on the current sticker's properties.
     */
    @Override
    public void onToolSelected(ToolType toolType) {
        switch (toolType) {
            case Keyboard:
                // The sticker is hidden while its text is edited again. If back is pressed and
                // text remains, showLastHandlingSticker shows it again.
                currentTextSticker.setShow(false);
                puzzleView.setHandlingSticker(null);
                textEditDialog = TextEditDialogFragment.showWithProperties(this, currentTextSticker.getAddTextProperties(), textPreview);
                textEditDialog.setOnTextEditorListener(textEditor = new TextEditDialogFragment.TextEditor() {
                    @Override
                    public void onBackButton() {
                        // An empty preview means the user cleared the text, so the old sticker is
                        // removed and the text tool returns to its TEXT state.
                        if (textPreview.getText().equals("")) {
                            puzzleView.getStickers().remove(puzzleView.getLastHandlingSticker());
                            puzzleView.setTouchEnable(false);
                            hideSaveControls();
                            puzzleView.setLocked(false);
                            slideDown(toolsList);
                            slideUp(addTextLayout);
                            addTextButton.setVisibility(View.VISIBLE);
                            subPatternList.setVisibility(View.GONE);
                            currentTool = ToolType.TEXT;
                            textFilterLayout.setVisibility(View.GONE);
                            hideTextIcon.setVisibility(View.GONE);
                            showTextIcon.setVisibility(View.GONE);
                        } else {
                            puzzleView.showLastHandlingSticker();
                            addTextAdapter.setSelectedPosition(1);
                            setToolVisibility(Constants.SHOWN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN);
                        }
                    }

                    @Override
                    public void onDone(AddTextProperties textProperty) {
                        textProperties = textProperty;
                        // Edits replace the sticker rather than change it: the old one is removed
                        // and a new one carrying the returned properties is added.
                        puzzleView.getStickers().remove(puzzleView.getLastHandlingSticker());
                        currentTextSticker = new TextSticker(PhotoCollageActivity.this);
                        puzzleView.addSticker(currentTextSticker);
                        isTextEditing = false;
                        syncTextControls();
                        currentTextSticker.setAddTextProperties(textProperties);
                    }
                });
                // All five sub-panels are hidden while the keyboard dialog is open.
                setToolVisibility(Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN);
                break;
            case Font:
                addTextAdapter.setSelectedPosition(1);
                setToolVisibility(Constants.SHOWN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN);
                break;
            case ColorText:
                addTextAdapter.setSelectedPosition(2);
                setToolVisibility(Constants.HIDDEN, Constants.SHOWN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN);
                break;
            case Style:
                addTextAdapter.setSelectedPosition(3);
                setToolVisibility(Constants.HIDDEN, Constants.HIDDEN, Constants.SHOWN, Constants.HIDDEN, Constants.HIDDEN);
                break;
            case BG:
                addTextAdapter.setSelectedPosition(4);
                setToolVisibility(Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.SHOWN, Constants.HIDDEN);
                break;
            case Align:
                addTextAdapter.setSelectedPosition(5);
                setToolVisibility(Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.SHOWN);
                break;
            default:
                break;
        }
    }

    /**
     * Choosing a main category only swaps the list shown by the sub-category adapter. Filters are
     * applied from onSubCategorySelected.
     */
    @Override
    public void onFilterSelected(Filter filter, int position) {
        filterSubAdapter.setFilter(filter);
    }


    /**
     * The view gets a fresh layout parsed from the chosen item's generated info, rather than the
     * list's own object.
     */
    @Override
    public void onLayoutSelected(PhotoCollageLayout puzzleLayout, int position) {
        PhotoCollageLayout currentLayoutParser = PhotoCollageLayoutParser.parse(puzzleLayout.generateInfo());
        puzzleLayout.setRadian(puzzleView.getPieceRadian());
        puzzleLayout.setPadding(puzzleView.getPiecePadding());
        puzzleView.updateLayout(currentLayoutParser);
    }

    /**
     * Sizes the collage frame for ratio indexes 0 to 8. Width-led ratios fit the screen width;
     * height-led ones fit the screen height minus 194 dp. Most cases divide before multiplying: a
     * width of 1081 at 4:3 gives 1081/4 = 270, times 3 = 810. Any other index keeps the previous
     * preview size, and exceptions are swallowed.
     */
    public void applyRatioSize(int position) {
        try {
            int photoEditorSquareWidth = screenWidth;
            // At density 3 and a screenHeight of 2000 px this is 2000 - 582 = 1418. The 3:4 case
            // then gives a width of 1418/4*3 = 354*3 = 1062.
            int photoEditorSquareHeight = screenHeight - dpToPx(194);
            switch (position) {
                // Square layout
                case 0:
                    previewHeight = previewWidth = screenWidth;
                    break;
                // 4/3 layout
                case 1:
                    previewWidth = photoEditorSquareWidth;
                    previewHeight = (photoEditorSquareWidth / 4) * 3;
                    break;
                // 3/4 layout
                case 2:
                    previewWidth = (photoEditorSquareHeight / 4) * 3;
                    previewHeight = photoEditorSquareHeight;
                    break;
                // 5/4 layout
                case 3:
                    previewWidth = photoEditorSquareWidth;
                    previewHeight = (photoEditorSquareWidth / 5) * 4;
                    break;
                // 4/5 layout
                case 4:
                    previewWidth = (photoEditorSquareHeight / 5) * 4;
                    previewHeight = photoEditorSquareHeight;
                    break;
                // 3/2 layout
                case 5:
                    previewWidth = photoEditorSquareWidth;
                    previewHeight = (photoEditorSquareWidth / 3) * 2;
                    break;
                // 2/3 layout
                case 6:
                    previewHeight = photoEditorSquareHeight;
                    // This case multiplies first, so 1418 gives 1418*2/3 = 945.
                    previewWidth = photoEditorSquareHeight * 2 / 3;
                    break;
                // 9/16 layout
                case 7:
                    previewWidth = (photoEditorSquareHeight / 16) * 9;
                    previewHeight = photoEditorSquareHeight;
                    break;
                // 16/9 layout
                case 8:
                    previewWidth = photoEditorSquareWidth;
                    previewHeight = (photoEditorSquareWidth / 16) * 9;
                    break;
                default:
                    break;
            }

            // The frame animates over 300 ms from its current layout size to the new size less 10
            // dp. The collage view gets the same inset size, centred inside the frame.
            Animation a = new RatioAnimation(mainFrameLayout, mainFrameLayout.getLayoutParams().width, mainFrameLayout.getLayoutParams().height, (float) previewWidth - dpToPx(10), (float) previewHeight - dpToPx(10));
            a.setDuration(300);
            mainFrameLayout.startAnimation(a);
            FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(previewWidth - dpToPx(10), previewHeight - dpToPx(10));
            params1.gravity = Gravity.CENTER;
            puzzleView.setLayoutParams(params1);
        } catch (Exception e) {

        }
    }

    /**
     * FLAG_NOT_TOUCHABLE makes the window ignore touches while a background task runs, so the
     * pieces cannot change underneath it. Each task that sets this to true sets it back to false
     * in onPostExecute; if that step were missed, the screen would stay unresponsive.
     */
    public void setLoadingVisible(boolean isLoading) {
        if (isLoading) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loadingView.setVisibility(View.VISIBLE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the bitmap from FilterDialogFragment and passes it to puzzleView.replace with an
     * empty second argument. Cropping and picking a new photo make the same call.
     */
    @Override
    public void onPhotoFiltered(Bitmap filteredBitmap) {
        puzzleView.replace(filteredBitmap, "");
    }

    /**
     * Starts the same save as savePhoto, but only when hasCrop is true.
     */
    @Override
    public void onFilterSaved(boolean hasCrop, String currentPhotoPath) {
        if (hasCrop) {
            Bitmap backgroundBitmap = FileUtils.createBitmap(puzzleView, 1920);
            Bitmap collageBitmap = puzzleView.createStickerBitmap();
            PhotoCollageActivity.SavePhotoCollageAsFile savePhotoCollageAsFile = new PhotoCollageActivity.SavePhotoCollageAsFile();
            savePhotoCollageAsFile.execute(backgroundBitmap, collageBitmap);
        }
    }

    /**
     * Renders the view with a size argument of 1920 and renders its stickers as a separate bitmap,
     * then composites and saves both off the main thread. Without permissions, this does nothing.
     */
    public void savePhoto() {
        if (PermissionsUtils.checkPermissions(this)) {
            Bitmap backgroundBitmap = FileUtils.createBitmap(puzzleView, 1920);
            Bitmap collageBitmap = puzzleView.createStickerBitmap();
            PhotoCollageActivity.SavePhotoCollageAsFile savePhotoCollageAsFile = new PhotoCollageActivity.SavePhotoCollageAsFile();
            savePhotoCollageAsFile.execute(backgroundBitmap, collageBitmap);
        }
    }

    public void showSaveControls() {
        saveControlLayout.setVisibility(View.VISIBLE);
    }

    public void hideSaveControls() {
        saveControlLayout.setVisibility(View.GONE);
    }

    /**
     * Handles the piece tool bar. CROP and FILTER both take the selected piece's bitmap, so its
     * drawable must be a BitmapDrawable. FILTER swallows any exception, for example when no piece
     * is selected.
     */
    @Override
    public void onToolClicked(ToolType editingToolType) {
        switch (editingToolType) {
            case CROP:
                Bitmap cropBitmapPieces = ((BitmapDrawable) puzzleView.getHandlingPiece().getDrawable()).getBitmap();
                CropDialogFragment.show(this, this, cropBitmapPieces);
                break;
            case FILTER:
                try {
                    Bitmap originBitmapPieces = ((BitmapDrawable) puzzleView.getHandlingPiece().getDrawable()).getBitmap();
                    FilterDialogFragment.show(this, this, originBitmapPieces);
                } catch (Exception e) {

                }
                break;
            case LEFT_FLIP:
                puzzleView.flipHorizontally();
                break;
            case TOP_FLIP:
                puzzleView.flipVertically();
                break;
            case ROTATE:
                // Each tap turns the piece a further 90 degrees.
                puzzleView.rotate(90);
                break;
            case RESOURCE:
                // The new photo replaces the selected piece once the picker returns.
                openPictureSelector();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCategorySelected(int categoryPosition) {
        filterMainAdapter.setSelectedCategory(categoryPosition);
    }

    @Override
    public void onPhotoCropped(Bitmap bitmap) {
        puzzleView.replace(bitmap, "");
    }

    //Align Controls
    public void updateAlignmentIcons(AddTextProperties textProperties) {
        // Highlights the icon that matches the stored alignment. The values 4, 2 and 3 are
        // View.TEXT_ALIGNMENT_CENTER, TEXT_START and TEXT_END, the constants the align buttons
        // store. Any other value leaves the icons as they were.
        if (textProperties.getTextAlign() == 4) {
            alignRightIcon.setColorFilter(ContextCompat.d(this, fontColorRes));
            alignCenterIcon.setColorFilter(ContextCompat.d(this, accentColorRes));
            alignLeftIcon.setColorFilter(ContextCompat.d(this, fontColorRes));
        } else if (textProperties.getTextAlign() == 2) {
            alignRightIcon.setColorFilter(ContextCompat.d(this, fontColorRes));
            alignCenterIcon.setColorFilter(ContextCompat.d(this, fontColorRes));
            alignLeftIcon.setColorFilter(ContextCompat.d(this, accentColorRes));
        } else if (textProperties.getTextAlign() == 3) {
            alignRightIcon.setColorFilter(ContextCompat.d(this, accentColorRes));
            alignCenterIcon.setColorFilter(ContextCompat.d(this, fontColorRes));
            alignLeftIcon.setColorFilter(ContextCompat.d(this, fontColorRes));
        }
    }

    /**
     * Only position drives the resize, the adapter highlight and the view's ratio index, which
     * lets onBackPressed pass null for aspectRatio.
     */
    @Override
    public void onRatioSelected(AspectRatio aspectRatio, int position) {
        applyRatioSize(position);
        selectedRatioPosition = position;
        ratioPreviewAdapter.selectRatio(position);
        puzzleView.setRatioPosition(position);
    }

    /**
     * The caller checks interstitialAd for null before calling this.
     */
    public void showInterstitialAd() {
        interstitialAd.show(this);
    }

    /**
     * Uses the system display density and truncates the result: 10 dp at density 2.75 is 27 px.
     */
    public int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Every sub-category pick runs the filter again from originalDrawables. Position 0 means the
     * plain filter.
     */
    @Override
    public void onSubCategorySelected(SubCategory meme, int position, boolean isSelected) {
        new LoadBitmapWithFilter(meme, position).execute();
    }

    /**
     * Builds one path string per media item, in result order.
     */
    ArrayList<String> collectImagePaths(List<LocalMedia> mediaData) {
        ArrayList<String> imagePaths = new ArrayList<>();
        for (int i = 0; i < mediaData.size(); i++) {
            imagePaths.add(mediaData.get(i).m());
        }
        return imagePaths;
    }

    /**
     * Returns how many pixels the real display height exceeds the usable height; for example, 2340
     * real and 2214 usable give 126. It returns 0 below API 17, when the two heights match, or on
     * any exception. onCreate subtracts this value from screenHeight.
     */
    public final int getNavigationBarHeight() {
        try {
            if (Build.VERSION.SDK_INT >= 17) {
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int usableHeight = metrics.heightPixels;
                getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
                int realHeight = metrics.heightPixels;
                if (realHeight > usableHeight)
                    return realHeight - usableHeight;
            }
        } catch (Exception ignored) {
        }
        return 0;
    }

    /**
     * Copies the selected text sticker's properties onto textPreview, so later edits start from
     * its look. Later steps override earlier ones. An alpha below 255 replaces the plain
     * background colour, and a positive border replaces that with a rounded GradientDrawable. The
     * final horizontal padding is the dp-converted width (10 at density 3 gives 30 px), replacing
     * the raw value set just before.
     */
    public void applyTextProperties() {
        // Only the full-screen case changes layout params here; a sticker that is not full-screen
        // keeps whatever params the preview already has.
        if (textProperties.isFullScreen()) {
            textPreview.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
        }
        if (textProperties.isShowBackground()) {
            // A colour of 0 leaves the previous preview background in place.
            if (textProperties.getBackgroundColor() != 0) {
                textPreview.setBackgroundColor(textProperties.getBackgroundColor());
            }
            if (textProperties.getBackgroundAlpha() < 255) {
                int red = Color.red(textProperties.getBackgroundColor());
                int green = Color.green(textProperties.getBackgroundColor());
                int blue = Color.blue(textProperties.getBackgroundColor());
                textPreview.setBackgroundColor(Color.argb(textProperties.getBackgroundAlpha(), red, green, blue));
            }
            if (textProperties.getBackgroundBorder() > 0) {
                GradientDrawable shape = new GradientDrawable();
                shape.setCornerRadius(SystemUtil.dpToPx(this, textProperties.getBackgroundBorder()));
                int red = Color.red(textProperties.getBackgroundColor());
                int green = Color.green(textProperties.getBackgroundColor());
                int blue = Color.blue(textProperties.getBackgroundColor());
                shape.setColor(Color.argb(textProperties.getBackgroundAlpha(), red, green, blue));
                textPreview.setBackground(shape);

            }
        }
        if (textProperties.getPaddingHeight() > 0) {
            textPreview.setPadding(textPreview.getPaddingLeft(), textProperties.getPaddingHeight(), textPreview.getPaddingRight(), textProperties.getPaddingHeight());
        }

        if (textProperties.getPaddingWidth() > 0) {
            textPreview.setPadding(textProperties.getPaddingWidth(), textPreview.getPaddingTop(), textProperties.getPaddingWidth(), textPreview.getPaddingBottom());
        }
        textPreview.setText(textProperties.getText());
        textPreview.setLetterSpacing(textProperties.getLetterSpacing());
        textPreview.setLineSpacing(textProperties.getLineSpacingExtra(), textProperties.getLineSpacingMultiplier());
        textPreview.setPadding(SystemUtil.dpToPx(this, textProperties.getPaddingWidth()), textPreview.getPaddingTop(),
                SystemUtil.dpToPx(this, textProperties.getPaddingWidth()), textPreview.getPaddingBottom());
        textPreview.setTextColor(textProperties.getTextColor());
        textPreview.setTextAlignment(textProperties.getTextAlign());
        textPreview.setTextSize(textProperties.getTextSize());
        textPreview.setTypeface(textProperties.getTextTypeface());
        textPreview.invalidate();

    }

    /**
     * Results come from the store, opened with request 9 for stickers and 8 for patterns. On
     * success, the source and name come from the result. Otherwise, stickers reload with
     * SOURCE_BACK so the pager returns to currentStickerPage, and patterns reload unchanged.
     * Non-OK results return before calling super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 9:
                    sourceTag = data.getStringExtra(Constants.KEY_SOURCE);
                    stickerName = data.getStringExtra(Constants.KEY_NAME);
                    fetchStickers();
                    break;

                case 8:
                    sourceTag = data.getStringExtra(Constants.KEY_SOURCE);
                    stickerName = data.getStringExtra(Constants.KEY_NAME);
                    new FetchBackGroundData().execute();
                    break;
            }

        } else {
            if (requestCode == 9) {
                sourceTag = Constants.SOURCE_BACK;
                fetchStickers();
            }
            if (requestCode == 8) {
                new FetchBackGroundData().execute();
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Undoes the open tool's unsaved changes, chosen by currentTool. The whole switch sits in a
     * try, so any exception ends the back press silently.
     */
    @Override
    public void onBackPressed() {
        // null follows a back press from NONE. The same exit dialog appears again: Save calls
        // savePhoto and Yes finishes the activity.
        if (currentTool == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(PhotoCollageActivity.this);
            Resources res = getResources();
            builder.o(res.getString(R.string.alert_Title_text));
            builder.g(res.getString(R.string.alert_Supporting_text));
            builder.l("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.i("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.j("Save", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    savePhoto();
                }
            });
            builder.d(false);
            builder.q();
            return;
        }
        try {
            switch (currentTool) {
                case LAYOUT:
                case BORDER:
                case RATIO:
                    // The three layout-type tools share one panel, so they share the same undo.
                    // Layout, padding, radian and ratio go back to the values recorded when the
                    // tool opened or was last saved.
                    slideDown(changeLayoutLayout);
                    slideUp(toolsList);
                    showSaveControls();
                    puzzleView.updateLayout(currentLayout);
                    puzzleView.setPiecePadding(savedPadding);
                    puzzleView.setPieceRadian(savedRadian);
                    currentTool = ToolType.NONE;
                    Display display = getWindowManager().getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    // Reapplies the committed ratio size, which also resets selectedRatioPosition
                    // to it.
                    onRatioSelected(null, savedRatioPosition);
                    puzzleView.setRatioPosition(ratioPosition);
                    ratioPreviewAdapter.selectRatio(savedRatioPosition);
                    puzzleView.setLocked(true);
                    puzzleView.setTouchEnable(true);
                    break;
                case FILTER:
                    puzzleView.setLocked(true);
                    puzzleView.setTouchEnable(true);
                    slideUp(toolsList);
                    slideDown(filterLayout);
                    // Puts back, by piece index, the drawables captured when the filter tool
                    // opened. imgSaveFilter skips this step and keeps the filtered ones.
                    for (int i = 0; i < originalDrawables.size(); i++) {
                        puzzleView.getPhotoCollagePieces().get(i).setDrawable(originalDrawables.get(i));
                    }
                    puzzleView.invalidate();
                    showSaveControls();
                    currentTool = ToolType.NONE;
                    break;
                case STICKER:
                    // With stickers placed, the first back hides the sticker list and shows the
                    // add button. A second back, with the add button visible, leaves the tool.
                    // With no stickers, one back leaves.
                    if (puzzleView.getStickers().size() > 0) {
                        if (addStickerButton.getVisibility() == View.VISIBLE) {
                            addStickerButton.setVisibility(View.GONE);
                            puzzleView.setHandlingSticker(null);
                            slideUp(stickerListLayout);
                            slideDown(stickerLayout);
                            slideUp(toolsList);
                            puzzleView.setLocked(true);
                            puzzleView.setTouchEnable(true);
                            currentTool = ToolType.NONE;
                        } else {
                            slideDown(stickerListLayout);
                            addStickerButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        slideUp(stickerListLayout);
                        slideDown(stickerLayout);
                        addStickerButton.setVisibility(View.GONE);
                        puzzleView.setHandlingSticker(null);
                        slideUp(toolsList);
                        puzzleView.setLocked(true);
                        puzzleView.setTouchEnable(true);
                        currentTool = ToolType.NONE;
                    }
                    showSaveControls();
                    break;

                case TEXT:
                    if (!puzzleView.getStickers().isEmpty()) {
                        puzzleView.setHandlingSticker(null);
                    }
                    puzzleView.setHandlingSticker(null);
                    slideUp(toolsList);
                    slideDown(addTextLayout);
                    showSaveControls();
                    puzzleView.setLocked(true);
                    currentTool = ToolType.NONE;
                    puzzleView.setTouchEnable(true);
                    hideTextIcon.setVisibility(View.GONE);
                    showTextIcon.setVisibility(View.GONE);
                    break;

                // Back from TextMenu only collapses the text sub-panels to the TEXT state; another
                // back then leaves the text tool.
                case TextMenu:
                    addTextButton.setVisibility(View.VISIBLE);
                    subPatternList.setVisibility(View.GONE);
                    currentTool = ToolType.TEXT;
                    textFilterLayout.setVisibility(View.GONE);
                    hideTextIcon.setVisibility(View.GONE);
                    showTextIcon.setVisibility(View.VISIBLE);
                    break;

                case BACKGROUND:
                    slideUp(toolsList);
                    slideDown(changeBackgroundLayout);
                    puzzleView.setLocked(true);
                    puzzleView.setTouchEnable(true);
                    // Restores the recorded background in the mode it was taken in: 0 for a
                    // colour, 2 for a bitmap, and 1 for a drawable or, when the drawable is null,
                    // a resource id kept in color.
                    if (currentBackground.isColor) {
                        puzzleView.setBackgroundResourceMode(0);
                        puzzleView.setBackgroundColor(currentBackground.color);
                    } else if (currentBackground.isBitmap) {
                        puzzleView.setBackgroundResourceMode(2);
                        puzzleView.setBackground(currentBackground.drawable);
                    } else {
                        puzzleView.setBackgroundResourceMode(1);
                        if (currentBackground.drawable != null)
                            puzzleView.setBackground(currentBackground.drawable);
                        else
                            puzzleView.setBackgroundResource(currentBackground.color);
                    }
                    showSaveControls();
                    currentTool = ToolType.NONE;
                    break;
                case PIECE:
                    // Deselects the piece and sets the piece bar's margin back to 0, undoing the
                    // 10 dp lift from onPieceSelected.
                    slideDown(pieceControlList);
                    slideUp(toolsList);
                    showSaveControls();
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) pieceControlList.getLayoutParams();
                    params.bottomMargin = 0;
                    pieceControlList.setLayoutParams(params);
                    currentTool = ToolType.NONE;
                    puzzleView.setHandlingPiece(null);
                    puzzleView.setPreviousHandlingPiece(null);
                    puzzleView.invalidate();
                    currentTool = ToolType.NONE;
                    break;
                case NONE:
                    // First back from the main screen. It shows the exit dialog and sets
                    // currentTool to null; dismissing with No leaves it null, and the next back
                    // shows the same dialog again.
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(PhotoCollageActivity.this);
                    Resources res1 = getResources();
                    builder1.o(res1.getString(R.string.alert_Title_text));
                    builder1.g(res1.getString(R.string.alert_Supporting_text));
                    builder1.l("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    builder1.i("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder1.j("Save", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            savePhoto();
                        }
                    });
                    builder1.d(false);
                    builder1.q();
                    currentTool = null;
                    break;
                default:
                    // Tool types without a case here fall through to the default back behaviour.
                    super.onBackPressed();
                    break;
            }
        } catch (Exception e) {

        }

    }

    public Context getContext() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, which is why both window calls
        // come first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.photo_collage_layout);
        pictureStyle = PictureSelectorUIStyle.a();

        // Below API 26, the window does not resize when the keyboard appears.
        if (Build.VERSION.SDK_INT < 26)
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        imageSize = getResources().getDisplayMetrics().widthPixels;

        int displayHeight = getResources().getDisplayMetrics().heightPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        // Usable height without the navigation bar. applyRatioSize bases height-led ratios on it.
        screenHeight = (displayMetrics.heightPixels - getNavigationBarHeight());
        // Square default, in place before applyRatioSize(0) runs at the end of onCreate.
        previewHeight = previewWidth = screenWidth;

        // The rewarded ad is requested once the SDK finishes initialising. The interstitial
        // request on the next line does not wait for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadRewardedAd();
            }
        });

        loadInterstitialAd();
        watermarkView = findViewById(R.id_2.txtWatermark);
        // A reward from an earlier session keeps the watermark hidden.
        if (Constants.rewardAmount == 1) {
            watermarkView.setVisibility(View.GONE);
        }
        mainFrameLayout = findViewById(R.id_2.framelayoutmain);
        loadingView = findViewById(R.id_2.loadingView);
        puzzleView = findViewById(R.id_2.puzzle_view);
        ConstraintLayout wrapPuzzleView = findViewById(R.id_2.wrapPuzzleView);
        filterLayout = findViewById(R.id_2.filterLayout);

        filterCategoryList = findViewById(R.id_2.rvFilterCat);
        filterViewList = findViewById(R.id_2.rvFilterView);
        filterCategoryList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        filterViewList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        toolsList = findViewById(R.id_2.rvConstraintTools);
        LinearLayoutManager llmTools = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        toolsList.setLayoutManager(llmTools);
        toolsList.setAdapter(editingToolsAdapter);

        pieceControlList = findViewById(R.id_2.rvPieceControl);
        LinearLayoutManager llmPieceTools = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        pieceControlList.setLayoutManager(llmPieceTools);
        pieceControlList.setAdapter(pieceToolsAdapter);

        borderSeekBar = findViewById(R.id_2.sk_border);
        borderSeekBar.setOnSeekBarChangeListener(seekBarListener);

        borderRadiusSeekBar = findViewById(R.id_2.sk_border_radius);
        borderRadiusSeekBar.setOnSeekBarChangeListener(seekBarListener);

        // The intent must carry this list. Its size picks the layout family, and the first layout
        // offered becomes the starting currentLayout.
        imagePaths = getIntent().getStringArrayListExtra("KEY_DATA_RESULT");

        //Collecting Source tag value
        sourceTag = getIntent().getStringExtra(Constants.KEY_SOURCE);

        currentLayout = (PhotoCollageLayout) PhotoCollageUtils.getPhotoCollageLayouts(imagePaths.size()).get(0);
        stickerPager = findViewById(R.id_2.sticker_viewpaper);
        stickerTabLayout = findViewById(R.id_2.recycler_tab_layout);

        // Starting look: no grid lines, padding 6, radian 15 and 300 ms animations.
        puzzleView.setPhotoCollageLayout(currentLayout);
        puzzleView.setTouchEnable(true);
        puzzleView.setNeedDrawLine(false);
        puzzleView.setNeedDrawOuterLine(false);
        puzzleView.setLineSize(4);
        puzzleView.setPiecePadding(6f);
        puzzleView.setPieceRadian(15f);
        puzzleView.setLineColor(getResources().getColor(R.color.white));
        puzzleView.setSelectedLineColor(getResources().getColor(R.color.colorAccent));
        puzzleView.setHandleBarColor(getResources().getColor(R.color.colorAccent));
        puzzleView.setAnimateDuration(300);

        // Selecting a piece swaps the main tool bar for the piece bar, lifts the piece bar 10 dp
        // and enters PIECE. Unselecting reverses all of it and returns to NONE.
        puzzleView.setOnPieceSelectedListener(new PhotoCollageView.OnPieceSelectedListener() {
            @Override
            public void onPieceSelected(PhotoCollagePiece piece, int index) {
                slideDown(toolsList);
                slideUp(pieceControlList);
                hideSaveControls();
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) pieceControlList.getLayoutParams();
                params.bottomMargin = SystemUtil.dpToPx(getApplicationContext(), 10);
                pieceControlList.setLayoutParams(params);
                currentTool = ToolType.PIECE;
            }
        });

        puzzleView.setOnPieceUnSelectedListener(new PhotoCollageView.OnPieceUnSelectedListener() {
            @Override
            public void onPieceUnSelected() {
                slideDown(pieceControlList);
                slideUp(toolsList);
                showSaveControls();
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) pieceControlList.getLayoutParams();
                params.bottomMargin = 0;
                pieceControlList.setLayoutParams(params);
                currentTool = ToolType.NONE;
            }
        });

        saveControlLayout = findViewById(R.id_2.saveControl);

        // Photos load after the view is attached, so loadPhotoTargets runs once the layout is in
        // place.
        puzzleView.post(new Runnable() {
            @Override
            public void run() {
                loadPhotoTargets();
            }
        });

        findViewById(R.id_2.exitEditMode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // All close and save buttons go through clickListener, which switches on the view id.
        findViewById(R.id_2.imgCloseLayout).setOnClickListener(clickListener);
        findViewById(R.id_2.imgSaveLayout).setOnClickListener(clickListener);
        findViewById(R.id_2.imgCloseSticker).setOnClickListener(clickListener);
        findViewById(R.id_2.imgCloseFilter).setOnClickListener(clickListener);
        findViewById(R.id_2.imgCloseBackground).setOnClickListener(clickListener);
        findViewById(R.id_2.imgSaveSticker).setOnClickListener(clickListener);
        findViewById(R.id_2.imgCloseText).setOnClickListener(clickListener);
        findViewById(R.id_2.imgSaveText).setOnClickListener(clickListener);
        findViewById(R.id_2.imgSaveFilter).setOnClickListener(clickListener);
        findViewById(R.id_2.imgSaveBackground).setOnClickListener(clickListener);

        downloadMoreStickerLayout = findViewById(R.id_2.llDownloadMoreSticker);
        downloadMoreStickerLayout.setOnClickListener(clickListener);

        changeLayoutLayout = findViewById(R.id_2.changeLayoutLayout);

        changeBorderLayout = findViewById(R.id_2.change_border);
        changeLayoutTab = findViewById(R.id_2.tv_change_layout);
        changeLayoutTab.setOnClickListener(clickListener);

        changeBorderTab = findViewById(R.id_2.tv_change_border);
        changeBorderTab.setOnClickListener(clickListener);

        changeRatioTab = findViewById(R.id_2.tv_change_ratio);
        changeRatioTab.setOnClickListener(clickListener);

        colorTab = findViewById(R.id_2.tv_color);
        colorTab.setOnClickListener(clickListener);

        colorBackgroundLayout = findViewById(R.id_2.llColorBackground);

        blurTab = findViewById(R.id_2.tv_blur);
        blurTab.setOnClickListener(clickListener);

        patternTab = findViewById(R.id_2.tv_pattern);
        patternTab.setOnClickListener(clickListener);

        final Context context = getContext();
        PhotoCollageAdapter puzzleLayoutsAdapter = new PhotoCollageAdapter(this);
        puzzleListView = findViewById(R.id_2.puzzleList);
        LinearLayoutManager llmPuzzleLayout = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        puzzleListView.setLayoutManager(llmPuzzleLayout);
        puzzleListView.setAdapter(puzzleLayoutsAdapter);
        // The layout list offers only layouts made for the number of images given.
        puzzleLayoutsAdapter.setData(PhotoCollageUtils.getPhotoCollageLayouts(imagePaths.size()), null);
        puzzleLayoutsAdapter.setOnItemClickListener(PhotoCollageActivity.this);

        // Ratio Code start

        ratioPreviewAdapter = new AspectRatioPreviewAdapter(true, this);

        ratioPreviewAdapter.setListener(this);
        ratioList = findViewById(R.id_2.radioLayout);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        ratioList.setLayoutManager(layoutManager1);
        ratioList.setAdapter(ratioPreviewAdapter);
        ratioPreviewAdapter.selectRatio(savedRatioPosition);
        //Sticker List
        stickerListLayout = findViewById(R.id_2.wrapStickerList);
        stickerLayout = findViewById(R.id_2.stickerLayout);
        stickerAlphaSeekBar = findViewById(R.id_2.stickerAlpha);
        stickerAlphaSeekBar.setVisibility(View.GONE);
        // Applies the progress as alpha to the selected sticker, and ignores it when no sticker is
        // selected.
        stickerAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Sticker sticker = puzzleView.getCurrentSticker();
                if (sticker != null) {
                    sticker.setAlpha(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Default text properties, so the text controls have values before any sticker exists.
        textProperties = AddTextProperties.getDefaultProperties();

        addTextLayout = findViewById(R.id_2.addTextLayout);
        textFilterLayout = findViewById(R.id_2.textFilterControl);

        addTextButton = findViewById(R.id_2.btnAddText);
        subPatternList = findViewById(R.id_2.rvTextToolControl);
        LinearLayoutManager addTextlayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        subPatternList.setLayoutManager(addTextlayoutManager);
        subPatternList.setAdapter(addTextAdapter);
        subPatternList.setVisibility(View.GONE);

        addTextButton.setOnClickListener(this::onTextButtonClick);

        showTextIcon = findViewById(R.id_2.ivShow);
        hideTextIcon = findViewById(R.id_2.ivHide);
        showTextIcon.setOnClickListener(clickListener);
        hideTextIcon.setOnClickListener(clickListener);

        fontList = findViewById(R.id_2.rvFont);
        textColorLayout = findViewById(R.id_2.textColorLayout);
        textColorList = findViewById(R.id_2.rvColor);
        textOpacitySeekBar = findViewById(R.id_2.textColorOpacity);
        opacityValueText = findViewById(R.id_2.tvOpacity);

        textStyleLayout = findViewById(R.id_2.styleLayout);
        borderButton = findViewById(R.id_2.btnBorder);
        shadowButton = findViewById(R.id_2.btnShadow);

        borderColorList = findViewById(R.id_2.rvBorderColor);
        textBorderSeekBar = findViewById(R.id_2.textBorderSeekBar);
        borderValueText = findViewById(R.id_2.tvBorderValue);
        shadowColorList = findViewById(R.id_2.rvShadowColor);
        textAngleSeekBar = findViewById(R.id_2.textAngleSeekBar);
        textBlurSeekBar = findViewById(R.id_2.textBlurSeekBar);
        angleValueText = findViewById(R.id_2.tvAngleValue);
        blurValueText = findViewById(R.id_2.tvBlurValue);
        borderScrollView = findViewById(R.id_2.rlBorder);
        shadowScrollView = findViewById(R.id_2.rlShadow);

        backgroundLayout = findViewById(R.id_2.BGLayout);
        bgColorList = findViewById(R.id_2.rvBGColor);
        bgOpacitySeekBar = findViewById(R.id_2.BGColorOpacity);
        bgOpacityValueText = findViewById(R.id_2.tvBGOpacityValue);
        fullScreenCheckBox = findViewById(R.id_2.backgroundFullScreen);

        textBorderRadiusSeekBar = findViewById(R.id_2.textBorderRadiusSeekBar);
        borderRadiusValueText = findViewById(R.id_2.tvBorderRadiusValue);
        bgWidthSeekBar = findViewById(R.id_2.textBGWidthSeekBar);
        bgWidthValueText = findViewById(R.id_2.tvBGWidthValue);

        bgHeightSeekBar = findViewById(R.id_2.textBGHeightSeekBar);
        bgHeightValueText = findViewById(R.id_2.tvBGHeightValue);
        alignLayout = findViewById(R.id_2.AlignLayout);
        alignLeftIcon = findViewById(R.id_2.ivAlignLeft);
        alignCenterIcon = findViewById(R.id_2.ivAlignCenter);
        alignRightIcon = findViewById(R.id_2.ivAlignRight);
        spacingSeekBar = findViewById(R.id_2.textSpacingSeekBar);
        spacingValueText = findViewById(R.id_2.tvSpacingValue);
        gapingSeekBar = findViewById(R.id_2.textGapingSeekBar);
        gapingValueText = findViewById(R.id_2.tvGapingValue);

        saveButton = (Button) findViewById(R.id_2.save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePhoto();
            }
        });

        addStickerButton = findViewById(R.id_2.addNewSticker);
        addStickerButton.setVisibility(View.GONE);
        addStickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addStickerButton.setVisibility(View.GONE);
                slideUp(stickerListLayout);
            }
        });

        //Set sticker edit icons
        Drawable removeIcon = ContextCompat.f(this, R.drawable.border_cancel_icon);
        // Sticker handle icons. Each pairs a drawable with an event that runs when the handle is
        // used, and setIcons below receives them in the order remove, zoom, flip, edit, align.
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(removeIcon, 0, "REMOVE");
        deleteIcon.setIconEvent(new DeleteIconEvent());

        Drawable zoomIcon = ContextCompat.f(this, R.drawable.border_move_icon);
        BitmapStickerIcon moveIcon = new BitmapStickerIcon(zoomIcon, 3, "ZOOM");
        moveIcon.setIconEvent(new ZoomIconEvent());

        Drawable flipIcon = ContextCompat.f(this, R.drawable.border_flip_icon);
        BitmapStickerIcon flipBitmapIcon = new BitmapStickerIcon(flipIcon, 1, "FLIP");
        flipBitmapIcon.setIconEvent(new FlipHorizontallyEvent());

        Drawable editIcon = ContextCompat.f(this, R.drawable.border_edit_icon);
        BitmapStickerIcon editBitmapIcon = new BitmapStickerIcon(editIcon, 1, "EDIT");
        editBitmapIcon.setIconEvent(new EditTextIconEvent());

        Drawable alignIcon = ContextCompat.f(this, R.drawable.border_center_icon);
        BitmapStickerIcon alignBitmapIcon = new BitmapStickerIcon(alignIcon, 2, "ALIGN_HORIZONTALLY");
        alignBitmapIcon.setIconEvent(new AlignHorizontallyEvent());

        puzzleView.setIcons(Arrays.asList(deleteIcon, moveIcon, flipBitmapIcon, editBitmapIcon, alignBitmapIcon));
        puzzleView.setConstrained(true);

        puzzleView.setOnStickerOperationListener(stickerOperationListener);
        // First sticker load. Later loads come from onActivityResult.
        fetchStickers();

        changeBackgroundLayout = findViewById(R.id_2.changeBackgroundLayout);
        puzzleLayout = findViewById(R.id_2.puzzle_layout);

        // Panels stay hidden until they have been moved off screen
        changeLayoutLayout.setAlpha(0);
        stickerLayout.setAlpha(0);
        addTextLayout.setAlpha(0);
        textFilterLayout.setAlpha(0);
        filterLayout.setAlpha(0);
        changeBackgroundLayout.setAlpha(0);
        pieceControlList.setAlpha(0);

        puzzleLayout.post(() -> {
            slideOutAllPanels();
        });
        // After 800 ms the slid-out panels become opaque again. The delay outlasts the default 300
        // ms slide animations started from the post above.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                changeLayoutLayout.setAlpha(1);
                stickerLayout.setAlpha(1);
                filterLayout.setAlpha(1);
                changeBackgroundLayout.setAlpha(1);
                pieceControlList.setAlpha(1);
                addTextLayout.setAlpha(1);
                textFilterLayout.setAlpha(1);
            }
        }, 800);
        setLoadingVisible(false);

        //Background Changer
        int currentColor = Color.parseColor("#ffffff");
        // Starts as a white colour entry. Opening the background tool overwrites it from the view.
        currentBackground = new PhotoCollageBackgroundAdapter.SquareView(currentColor, "", true);

        colorList = findViewById(R.id_2.colorList);
        Context context1 = getApplicationContext();
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(context1, LinearLayoutManager.HORIZONTAL, false);
        colorList.setLayoutManager(layoutManager2);
        colorList.setHasFixedSize(true);
        Context context2 = getApplicationContext();
        PhotoCollageBackgroundAdapter colorAdapter = new PhotoCollageBackgroundAdapter(context2, this);
        colorList.setAdapter(colorAdapter);

        radianList = findViewById(R.id_2.radianList);
        Context context3 = getApplicationContext();
        LinearLayoutManager layoutManager3 = new LinearLayoutManager(context3, LinearLayoutManager.HORIZONTAL, false);
        radianList.setLayoutManager(layoutManager3);
        radianList.setHasFixedSize(true);
        Context context4 = getApplicationContext();
        PhotoCollageBackgroundAdapter radianAdapter = new PhotoCollageBackgroundAdapter(context4, this, true);
        radianList.setAdapter(radianAdapter);

        backgroundList = findViewById(R.id_2.backgroundList);
        Context context5 = getApplicationContext();
        LinearLayoutManager layoutManager4 = new LinearLayoutManager(context5, LinearLayoutManager.HORIZONTAL, false);
        backgroundList.setLayoutManager(layoutManager4);
        backgroundList.setHasFixedSize(true);

        textEditContainer = findViewById(R.id_2.rlBackgrounds);
        backgroundPanelLayout = findViewById(R.id_2.llbackround);

        subPatternPanelLayout = findViewById(R.id_2.llsubpatternbg);
        downloadMoreLayout = findViewById(R.id_2.llDownloadMore);
        backgroundTabLayout = findViewById(R.id_2.llback1);
        backgroundListView = findViewById(R.id_2.rvBackground);

        Context context6 = getApplicationContext();
        LinearLayoutManager layoutManager5 = new LinearLayoutManager(context6, LinearLayoutManager.HORIZONTAL, false);
        backgroundListView.setLayoutManager(layoutManager5);
        backgroundListView.setHasFixedSize(true);


        subPatternList2 = findViewById(R.id_2.rvSubPatternBackground);
        Context context7 = getApplicationContext();
        LinearLayoutManager layoutManager6 = new LinearLayoutManager(context7, LinearLayoutManager.HORIZONTAL, false);
        subPatternList2.setLayoutManager(layoutManager6);
        subPatternList2.setHasFixedSize(true);

        // The collage starts square, with ratio index 0 in both the frame and the view.
        applyRatioSize(0);
        ratioPosition = 0;
        puzzleView.setRatioPosition(0);
        instance = this;
        currentTool = ToolType.NONE;
        // CGE native code asks loadImageCallback for images by name. GPUImage is created once here
        // and reused by every filter run.
        CGENativeLibrary.setLoadImageCallback(loadImageCallback, null);
        gpuImage = new GPUImage(this);

        // Returns from a pack's sub-pattern list to the pattern pack list.
        backgroundTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subPatternPanelLayout.setVisibility(View.GONE);
                subPatternList2.setVisibility(View.GONE);
                backgroundPanelLayout.setVisibility(View.VISIBLE);
            }
        });

        // Opens the store for patterns with request code 8. onActivityResult reloads patterns
        // whether or not the result is OK.
        downloadMoreLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(PhotoCollageActivity.this, Pattern_Sticker_Spiral_Template_DownloadActivity.class);
                        intent.putExtra(Constants.KEY_TYPE, Constants.TYPE_PATTERN);
                        intent.putExtra(Constants.KEY_SOURCE, Constants.SOURCE_EDITOR);
                        startActivityForResult(intent, 8);
                    }
                }
        );

        // Patterns load one second after creation. If the intent names a pattern,
        // FetchBackGroundData may then open the background tool.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new FetchBackGroundData().execute();
            }
        }, 1000);


        textPreview = findViewById(R.id_2.operationTvCollage);

        // These setup methods read views found above and create the adapters that syncTextControls
        // uses, so they must run before any text sticker is edited.
        setupFontControls();
        setupTextColorControls();
        setupBorderShadowControls();
        setupBackgroundControls();
        setupTextSpacingControls();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Errors from reset are ignored during teardown.
            puzzleView.reset();
        } catch (Exception e) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //View.OnClickListener Actions
    public View.OnClickListener clickListener = new View.OnClickListener() {
        // Routes clicks by view id. Close buttons reuse onBackPressed so they undo the open tool;
        // save buttons keep the tool's changes and record them as the new state.
        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                case R.id_2.imgCloseBackground:
                case R.id_2.imgCloseLayout:
                case R.id_2.imgCloseSticker:
                case R.id_2.imgCloseText:
                    onBackPressed();
                    break;

                case R.id_2.llDownloadMoreSticker:
                    Intent intent = new Intent(PhotoCollageActivity.this, Pattern_Sticker_Spiral_Template_DownloadActivity.class);
                    intent.putExtra(Constants.KEY_TYPE, Constants.TYPE_STICKER);
                    intent.putExtra(Constants.KEY_SOURCE, Constants.SOURCE_EDITOR);
                    startActivityForResult(intent, 9);
                    break;

                // Goes through onBackPressed's FILTER branch, which puts back the unfiltered
                // drawables.
                case R.id_2.imgCloseFilter:
                    puzzleView.setLocked(true);
                    puzzleView.setTouchEnable(true);
                    onBackPressed();
                    break;

                case R.id_2.imgSaveFilter:
                    // Keeps the filtered drawables the pieces now hold.
                    puzzleView.setLocked(true);
                    puzzleView.setTouchEnable(true);
                    slideDown(filterLayout);
                    slideUp(toolsList);
                    currentTool = ToolType.NONE;
                    showSaveControls();
                    break;

                case R.id_2.imgSaveText:

                    // In TextMenu, only the sub-panels collapse to TEXT; from TEXT, this button
                    // leaves the text tool.
                    if (currentTool == ToolType.TextMenu) {
                        puzzleView.setHandlingSticker(null);
                        addTextButton.setVisibility(View.VISIBLE);
                        subPatternList.setVisibility(View.GONE);
                        currentTool = ToolType.TEXT;
                        textFilterLayout.setVisibility(View.GONE);
                        hideTextIcon.setVisibility(View.GONE);
                        showTextIcon.setVisibility(View.VISIBLE);
                    } else {
                        puzzleView.setHandlingSticker(null);
                        puzzleView.setLocked(true);
                        slideDown(addTextLayout);
                        slideUp(toolsList);
                        showSaveControls();
                        puzzleView.setLocked(true);
                        puzzleView.setTouchEnable(true);
                        currentTool = ToolType.NONE;
                    }

                    break;

                case R.id_2.imgSaveBackground:
                    slideDown(changeBackgroundLayout);
                    slideUp(toolsList);
                    showSaveControls();
                    puzzleView.setLocked(true);
                    puzzleView.setTouchEnable(true);
                    // Records the chosen background by mode, so a later back restores this one.
                    // Mode 0 expects a ColorDrawable background; modes 1 and 2 keep the drawable
                    // itself.
                    if (puzzleView.getBackgroundResourceMode() == 0) {
                        currentBackground.isColor = true;
                        currentBackground.isBitmap = false;
                        ColorDrawable color = (ColorDrawable) puzzleView.getBackground();
                        currentBackground.color = color.getColor();
                        currentBackground.drawable = null;
                    } else if (puzzleView.getBackgroundResourceMode() == 1) {
                        currentBackground.isColor = false;
                        currentBackground.isBitmap = false;
                        currentBackground.drawable = puzzleView.getBackground();
                    } else {
                        currentBackground.isColor = false;
                        currentBackground.isBitmap = true;
                        currentBackground.drawable = puzzleView.getBackground();
                    }
                    currentTool = ToolType.NONE;
                    break;

                case R.id_2.imgSaveLayout:
                    slideUp(toolsList);
                    slideDown(changeLayoutLayout);
                    showSaveControls();
                    // Commits the layout tools: currentLayout, radian, padding and ratio become
                    // the values back will restore.
                    currentLayout = puzzleView.getPhotoCollageLayout();
                    savedRadian = puzzleView.getPieceRadian();
                    savedPadding = puzzleView.getPiecePadding();
                    puzzleView.setLocked(true);
                    puzzleView.setTouchEnable(true);
                    ratioPosition = puzzleView.getRatioPosition();
                    savedRatioPosition = selectedRatioPosition;
                    currentTool = ToolType.NONE;
                    break;

                case R.id_2.imgSaveSticker:
                    puzzleView.setHandlingSticker(null);
                    stickerAlphaSeekBar.setVisibility(View.GONE);
                    addStickerButton.setVisibility(View.GONE);
                    slideUp(stickerListLayout);
                    slideDown(stickerLayout);
                    slideUp(toolsList);
                    showSaveControls();
                    puzzleView.setLocked(true);
                    puzzleView.setTouchEnable(true);
                    currentTool = ToolType.NONE;
                    break;

                case R.id_2.tv_change_layout:
                    showLayoutPanel();
                    break;
                case R.id_2.tv_change_border:
                    showBorderPanel();
                    break;
                case R.id_2.tv_change_ratio:
                    showRatioPanel();
                    break;
                case R.id_2.tv_color:
                    showColorOptions();
                    break;
                case R.id_2.tv_blur:
                    showBlurOptions();
                    break;
                case R.id_2.tv_pattern:
                    showBackgroundOptions();
                    break;
                // Opens the text sub-panels again with the font panel showing, unless they are
                // already showing.
                case R.id_2.ivShow:
                    showTextIcon.setVisibility(View.GONE);
                    hideTextIcon.setVisibility(View.VISIBLE);
                    subPatternList.setVisibility(View.VISIBLE);
                    addTextButton.setVisibility(View.GONE);
                    if (textFilterLayout.getVisibility() == View.GONE) {
                        textFilterLayout.setVisibility(View.VISIBLE);
                        setToolVisibility(Constants.SHOWN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN,
                                Constants.HIDDEN);
                    }
                    addTextAdapter.setSelectedPosition(1);
                    currentTool = ToolType.TextMenu;
                    break;
                // Collapses the text sub-panels back to the TEXT state.
                case R.id_2.ivHide:
                    showTextIcon.setVisibility(View.VISIBLE);
                    hideTextIcon.setVisibility(View.GONE);
                    slideUp(addTextLayout);
                    addTextButton.setVisibility(View.VISIBLE);
                    subPatternList.setVisibility(View.GONE);
                    currentTool = ToolType.TEXT;
                    textFilterLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Animates translationY from 0 to the view's height, pushing the view below its place. The
     * start value is fixed, so a view that is already down jumps up before sliding down. The
     * height must already be known; a call before layout moves the view by 0.
     */
    public void slideDown(View view) {

        ObjectAnimator.ofFloat(view, "translationY", 0,
                view.getHeight()).start();
    }

    /**
     * Reverse of slideDown: from the view's height back to 0, with the same fixed start value.
     */
    public void slideUp(View view) {
        ObjectAnimator.ofFloat(view, "translationY", view.getHeight(),
                0).start();
    }

    //Start fetching stickers
    public class FetchStickerData extends AsyncTask<Void, Void, Void> {
        /**
         * Scans the sticker folder under the app's files dir again and rebuilds the pager.
         * onPreExecute clears the shared lists on the main thread, doInBackground fills
         * DataBinder.stickerData, and onPostExecute copies it into Constants.stickerList before
         * the adapter reads it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Constants.stickerList.clear();
            DataBinder.stickerData = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            DataBinder.fetchStickerData fetchStickerData = new DataBinder.fetchStickerData();
            fetchStickerData.fetch(String.valueOf(getFilesDir() + "/Sticker"));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            Constants.stickerList.addAll(DataBinder.stickerData);

            // Pages are built on demand. Each holds a 4-column grid of the pack's sticker paths,
            // and picking a sticker calls onStickerSelected.
            stickerPager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return Constants.stickerList.size();
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    // instantiateItem returns the page view itself, so comparing the two
                    // identifies the page.
                    return view.equals(object);
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.row_sticker_items, null, false);
                    RecyclerView stockFeedRecyclerVIew = view.findViewById(R.id_2.rv);
                    stockFeedRecyclerVIew.setHasFixedSize(true);
                    stockFeedRecyclerVIew.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
                    stockFeedRecyclerVIew.setAdapter(new StickerAdapter(getApplicationContext(),
                            Constants.stickerList.get(position).getStickerPathList(), getResources().getDisplayMetrics().widthPixels, PhotoCollageActivity.this));
                    container.addView(view);
                    currentStickerPage = position;
                    return view;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    ((ViewPager) container).removeView((View) object);
                }
            });

            stickerTabLayout.setUpWithAdapter(new TopTabAdapter(stickerPager, getApplicationContext(), Constants.stickerList));

            stickerTabLayout.setPositionThreshold(0.5f);
            stickerTabLayout.setBackgroundColor(getResources().getColor(R.color.footerColor));
            // Preselects a pack unless the source is SOURCE_DEFAULT. SOURCE_BACK returns to
            // currentStickerPage. Other sources jump to the pack whose name matches stickerName,
            // which is read from the intent unless the source is store or back.
            if (!sourceTag.equals(Constants.SOURCE_DEFAULT)) {
                for (int i = 0; i < Constants.stickerList.size(); i++) {
                    if (!sourceTag.equals(Constants.SOURCE_STORE) && !sourceTag.equals(Constants.SOURCE_BACK)) {
                        stickerName = getIntent().getStringExtra(Constants.KEY_NAME);
                    }
                    if (sourceTag.equals(Constants.SOURCE_BACK)) {
                        stickerPager.setCurrentItem(currentStickerPage);
                    } else {
                        if (Constants.stickerList.get(i).getStickerName().equals(stickerName)) {
                            stickerPager.setCurrentItem(i);
                        }
                    }
                }
            }
        }
    }

    /**
     * Scans the pattern folder again and rebuilds the pattern list in the same three steps as
     * FetchStickerData. When a pattern title matches stickerName, it opens the background tool if
     * needed and shows that pattern's sub-patterns.
     */
    public class FetchBackGroundData extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            backgroundItems.clear();
            DataBinder.patternData = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            DataBinder.fetchPatternData fetchPatternData = new DataBinder.fetchPatternData();
            fetchPatternData.fetch(String.valueOf(getFilesDir() + "/Pattern"));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            backgroundItems.addAll(DataBinder.patternData);
            backgroundAdapter = new BackgroundAdapter(hostActivity, backgroundItems);
            backgroundListView.setAdapter(backgroundAdapter);
            if (!sourceTag.equals(Constants.SOURCE_DEFAULT)) {
                for (int i = 0; i < backgroundItems.size(); i++) {
                    if (!sourceTag.equals(Constants.SOURCE_STORE)) {
                        stickerName = getIntent().getStringExtra(Constants.KEY_NAME);
                    }
                    if (backgroundItems.get(i).getTitle().equals(stickerName)) {
                        // Skips the background tool's setup when the tool is already open, since
                        // running it again would overwrite currentBackground.
                        if (currentTool != ToolType.BACKGROUND) {
                            onToolChanged(ToolType.BACKGROUND);
                        }
                        onSubPatternsLoaded((ArrayList<SubPattern>) backgroundItems.get(i).getSubPatternPath());
                    }
                }
            }
        }
    }

    //Sticker Interface
    @Override
    public void onStickerSelected(Bitmap image) {
        // Adds the sticker, then hides the list and shows the add button. onBackPressed uses that
        // button's visibility to decide whether back collapses the list or leaves the tool.
        puzzleView.addSticker(new DrawableSticker(new BitmapDrawable(getResources(), image)));
        slideDown(stickerListLayout);
        addStickerButton.setVisibility(View.VISIBLE);
    }

    //Sub-Pattern Interface
    @Override
    public void onSubPatternsLoaded(ArrayList<SubPattern> subPatterns) {
        // Swaps the pack list for the chosen pack's sub-patterns. Taps on them go to
        // subPatternClickListener.
        backgroundPanelLayout.setVisibility(View.GONE);
        subPatternPanelLayout.setVisibility(View.VISIBLE);
        subPatternList2.setVisibility(View.VISIBLE);
        subPatternAdapter = new SubPatternAdapter(hostActivity, subPatterns, subPatternClickListener);
        subPatternList2.setAdapter(subPatternAdapter);
    }

    //Background Change Interface
    @Override
    public void onBackgroundSelected(PhotoCollageBackgroundAdapter.SquareView square) {
        // Mode 0 is a colour, mode 2 a blurred bitmap and mode 1 a resource. onBackPressed and
        // imgSaveBackground read these modes back.
        if (square.isColor) {
            puzzleView.setBackgroundColor(square.color);
            puzzleView.setBackgroundResourceMode(0);
        } else if (square.drawable != null) {
            // The mode is set at once, but the blurred bitmap is built off the main thread with
            // radius 5 and set as the background only in onPostExecute. Touches are blocked in the
            // meantime.
            puzzleView.setBackgroundResourceMode(2);
            new AsyncTask<Void, Bitmap, Bitmap>() {
                @Override
                protected void onPreExecute() {
                    setLoadingVisible(true);
                }

                @Override
                protected Bitmap doInBackground(Void... voids) {
                    Bitmap newBgBitmap = DataBinder.blurBitmap(((BitmapDrawable) square.drawable).getBitmap(), 5);
                    return newBgBitmap;
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    setLoadingVisible(false);
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                    puzzleView.setBackground(drawable);
                }
            }.execute();
        } else {
            // Here color holds a resource id rather than a colour value.
            puzzleView.setBackgroundResource(square.color);
            puzzleView.setBackgroundResourceMode(1);
        }
    }

    //SeekBar Listener
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        // Progress is used unchanged as padding or radian, so a slider value of 10 gives padding
        // 10. Any other seek bar using this listener only causes a redraw.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean formUser) {
            switch (seekBar.getId()) {
                case R.id_2.sk_border:
                    puzzleView.setPiecePadding(progress);
                    break;

                case R.id_2.sk_border_radius:
                    puzzleView.setPieceRadian(progress);
                    break;

                default:
                    break;
            }
            puzzleView.invalidate();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    //Sticker Operation Listener
    StickerView.OnStickerOperationListener stickerOperationListener = new StickerView.OnStickerOperationListener() {
        // Double-tapping a text sticker opens the edit dialog on its properties, first leaving the
        // sticker tool for TEXT if that tool was open. The sticker is hidden while editing. Done
        // replaces it with a new TextSticker and shows the hide icon.
        @Override
        public void onStickerDoubleTapped(Sticker sticker) {
            if (sticker instanceof TextSticker) {

                if (currentTool == ToolType.STICKER) {
                    currentTool = ToolType.TEXT;
                    slideUp(stickerListLayout);
                    slideDown(stickerLayout);
                    addStickerButton.setVisibility(View.GONE);
                    slideUp(addTextLayout);
                }
                sticker.setShow(false);
                puzzleView.setHandlingSticker(null);
                hideTextIcon.setVisibility(View.GONE);
                showTextIcon.setVisibility(View.VISIBLE);
                textEditDialog = TextEditDialogFragment.showWithProperties(PhotoCollageActivity.this, (((TextSticker) sticker).getAddTextProperties()), textPreview);
                textEditor = new TextEditDialogFragment.TextEditor() {
                    @Override
                    public void onBackButton() {
                        // Same empty-text rule as the Keyboard tool: clearing the text removes the
                        // sticker.
                        if (textPreview.getText().equals("")) {
                            puzzleView.getStickers().remove(puzzleView.getLastHandlingSticker());
                            puzzleView.setTouchEnable(false);
                            hideSaveControls();
                            puzzleView.setLocked(false);
                            slideDown(toolsList);
                            slideUp(addTextLayout);
                            addTextButton.setVisibility(View.VISIBLE);
                            subPatternList.setVisibility(View.GONE);
                            currentTool = ToolType.TEXT;
                            textFilterLayout.setVisibility(View.GONE);
                            hideTextIcon.setVisibility(View.GONE);
                            showTextIcon.setVisibility(View.GONE);
                        } else {
                            puzzleView.showLastHandlingSticker();
                        }
                    }

                    @Override
                    public void onDone(AddTextProperties textProperty) {
                        if (currentTool == ToolType.STICKER) {
                            subPatternList.setVisibility(View.VISIBLE);
                            addTextButton.setVisibility(View.GONE);
                            if (textFilterLayout.getVisibility() == View.GONE) {
                                textFilterLayout.setVisibility(View.VISIBLE);
                                setToolVisibility(Constants.SHOWN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN,
                                        Constants.HIDDEN);
                            }
                        }
                        textProperties = textProperty;
                        isTextEditing = false;
                        syncTextControls();
                        addTextAdapter.setSelectedPosition(1);
                        puzzleView.getStickers().remove(puzzleView.getLastHandlingSticker());
                        currentTextSticker = new TextSticker(PhotoCollageActivity.this);
                        puzzleView.addSticker(currentTextSticker);
                        currentTextSticker.setAddTextProperties(textProperties);
                        hideTextIcon.setVisibility(View.VISIBLE);
                        showTextIcon.setVisibility(View.GONE);
                    }
                };

                textEditDialog.setOnTextEditorListener(textEditor);
            }
        }

        @Override
        public void onStickerAdded(Sticker sticker) {

        }

        @Override
        public void onStickerClicked(Sticker sticker) {

        }

        // Tapping empty canvas while a text tool is open collapses the text sub-panels, but only
        // when they were expanded, that is, when the add button is hidden.
        @Override
        public void onTouchOutside() {
            stickerAlphaSeekBar.setVisibility(View.GONE);
            if (currentTool == ToolType.TextMenu || currentTool == ToolType.TEXT) {
                if (addTextButton.getVisibility() == View.GONE) {
                    slideUp(addTextLayout);
                    addTextButton.setVisibility(View.VISIBLE);
                    subPatternList.setVisibility(View.GONE);
                    currentTool = ToolType.TEXT;
                    textFilterLayout.setVisibility(View.GONE);
                    hideTextIcon.setVisibility(View.GONE);
                    showTextIcon.setVisibility(View.VISIBLE);
                }
            }
        }

        // Deleting a text sticker while in TextMenu collapses the text sub-panels to TEXT.
        @Override
        public void onStickerDeleted(Sticker sticker) {

            stickerAlphaSeekBar.setVisibility(View.GONE);
            if (sticker instanceof TextSticker) {
                if (currentTool == ToolType.TextMenu) {
                    slideUp(addTextLayout);
                    addTextButton.setVisibility(View.VISIBLE);
                    subPatternList.setVisibility(View.GONE);
                    currentTool = ToolType.TEXT;
                    textFilterLayout.setVisibility(View.GONE);
                    hideTextIcon.setVisibility(View.GONE);
                    showTextIcon.setVisibility(View.GONE);
                } else {
                    showTextIcon.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onStickerDragFinished(Sticker sticker) {

        }

        @Override
        public void onTouchDown(float x, float y) {

        }

        // Touching a sticker shows the alpha slider and switches tools by sticker type. A text
        // sticker enters TextMenu and loads its properties into the controls and textPreview. A
        // drawable sticker opens the sticker panel and collapses the text controls.
        @Override
        public void onStickerTouchedDown(Sticker sticker) {
            stickerAlphaSeekBar.setVisibility(View.VISIBLE);
            if (sticker instanceof TextSticker) {
                if (currentTool == ToolType.STICKER) {
                    currentTool = ToolType.TEXT;
                    slideUp(stickerListLayout);
                    slideDown(stickerLayout);
                    addStickerButton.setVisibility(View.GONE);
                    slideUp(addTextLayout);
                }
                subPatternList.setVisibility(View.VISIBLE);
                addTextButton.setVisibility(View.GONE);
                if (textFilterLayout.getVisibility() == View.GONE) {
                    textFilterLayout.setVisibility(View.VISIBLE);
                    setToolVisibility(Constants.SHOWN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN,
                            Constants.HIDDEN);
                }
                addTextAdapter.setSelectedPosition(1);
                currentTool = ToolType.TextMenu;
                textProperties = ((TextSticker) sticker).getAddTextProperties();
                // The sticker being handled becomes currentTextSticker, so every text control now
                // edits it.
                currentTextSticker = (TextSticker) puzzleView.getCurrentSticker();
                hideTextIcon.setVisibility(View.VISIBLE);
                showTextIcon.setVisibility(View.GONE);
                isTextEditing = false;
                // The controls are updated first, with isTextEditing false, and then the preview,
                // so neither step writes back into textProperties.
                syncTextControls();
                applyTextProperties();
            } else if (sticker instanceof DrawableSticker) {

                if (currentTool != ToolType.STICKER) {
                    currentTool = ToolType.STICKER;
                    slideUp(stickerLayout);
                    slideDown(addTextLayout);
                    addTextButton.setVisibility(View.VISIBLE);
                    subPatternList.setVisibility(View.GONE);
                    textFilterLayout.setVisibility(View.GONE);
                    hideTextIcon.setVisibility(View.GONE);
                    showTextIcon.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onStickerFlipped(Sticker sticker) {

        }

        @Override
        public void onTouchMove(float x, float y) {

        }

        @Override
        public void onTouchUp(float x, float y) {

        }

        @Override
        public void onStickerZoomFinished(Sticker sticker) {
            stickerAlphaSeekBar.setVisibility(View.VISIBLE);
        }
    };

    //Tool Changer Interface
    @Override
    public void onToolChanged(ToolType toolType) {
        // currentTool is set before the switch, so every tool type, including those without a
        // case, becomes the back-press state.
        currentTool = toolType;
        switch (toolType) {
            case LAYOUT:
                // Layout, border and ratio share this setup. It records layout, ratio, radian and
                // padding for onBackPressed, clears the list highlights with -1, and locks the
                // canvas while the panel is up.
                currentLayout = puzzleView.getPhotoCollageLayout();
                ratioPosition = puzzleView.getRatioPosition();
                savedRadian = puzzleView.getPieceRadian();
                savedPadding = puzzleView.getPiecePadding();
                puzzleListView.i1(0);
                ((PhotoCollageAdapter) puzzleListView.getAdapter()).setSelectedIndex(-1);
                puzzleListView.getAdapter().notifyDataSetChanged();
                ratioList.i1(0);
                ((AspectRatioPreviewAdapter) ratioList.getAdapter()).setSelectedIndex(-1);
                ratioList.getAdapter().notifyDataSetChanged();
                showLayoutPanel();

                hideSaveControls();
                slideUp(changeLayoutLayout);
                slideDown(toolsList);

                puzzleView.setLocked(true);
                puzzleView.setTouchEnable(false);
                break;

            case BORDER:
                currentLayout = puzzleView.getPhotoCollageLayout();
                ratioPosition = puzzleView.getRatioPosition();
                savedRadian = puzzleView.getPieceRadian();
                savedPadding = puzzleView.getPiecePadding();
                puzzleListView.i1(0);
                ((PhotoCollageAdapter) puzzleListView.getAdapter()).setSelectedIndex(-1);
                puzzleListView.getAdapter().notifyDataSetChanged();
                ratioList.i1(0);
                ((AspectRatioPreviewAdapter) ratioList.getAdapter()).setSelectedIndex(-1);
                ratioList.getAdapter().notifyDataSetChanged();
                showBorderPanel();

                hideSaveControls();
                slideUp(changeLayoutLayout);
                slideDown(toolsList);
                puzzleView.setLocked(true);
                puzzleView.setTouchEnable(false);
                break;

            case RATIO:
                currentLayout = puzzleView.getPhotoCollageLayout();
                ratioPosition = puzzleView.getRatioPosition();
                savedRadian = puzzleView.getPieceRadian();
                savedPadding = puzzleView.getPiecePadding();
                puzzleListView.i1(0);
                ((PhotoCollageAdapter) puzzleListView.getAdapter()).setSelectedIndex(-1);
                puzzleListView.getAdapter().notifyDataSetChanged();
                ratioList.i1(0);
                ((AspectRatioPreviewAdapter) ratioList.getAdapter()).setSelectedIndex(-1);
                ratioList.getAdapter().notifyDataSetChanged();
                showRatioPanel();

                hideSaveControls();
                slideUp(changeLayoutLayout);
                slideDown(toolsList);
                // Only the ratio tool highlights the committed ratio again.
                ratioPreviewAdapter.selectRatio(savedRatioPosition);
                puzzleView.setLocked(true);
                puzzleView.setTouchEnable(false);
                break;

            case WATERMARK:
                // With an ad loaded, a confirmation dialog leads to showAdDialog with the reward's
                // amount and type. Without one, the user is asked to wait, and a load starts if
                // none is running and the network is available.
                if (rewardedAd != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
                    builder.o("Remove Watermark");
                    builder.g("Watch Ads to remove watermark from photo.");
                    builder.l("Watch Ads", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            RewardItem rewardItem = rewardedAd.a();
                            int rewardedAmount = rewardItem.b();
                            String rewardedType = rewardItem.a();
                            showAdDialog(rewardedAmount, rewardedType);
                            dialog.dismiss();
                        }
                    });
                    builder.i("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.d(false);
                    builder.q();
                } else {
                    if (DataBinder.isNetworkAvailable(hostActivity)) {
                        Toast.makeText(hostActivity, "Please Wait Ads is Loaded!", Toast.LENGTH_LONG).show();
                        if (!rewardLoading) {
                            loadRewardedAd();
                        }
                    } else {
                        Toast.makeText(hostActivity, "Please check your internet connections to proceed.",
                                Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case FILTER:
                // originalDrawables is refilled each time the filter tool opens, so it keeps the
                // drawables the pieces had on opening. Every filter is applied to these, so
                // a new filter replaces the last one rather than stacking on it.
                originalDrawables.clear();
                for (PhotoCollagePiece pieces : puzzleView.getPhotoCollagePieces()) {
                    originalDrawables.add(pieces.getDrawable());
                }
                List<Filter> filters = DataBinder.getFilterList();
                // The filter adapters are rebuilt every time the tool opens.
                filterMainAdapter = new FilterMainCategoryAdapter(hostActivity, filters, this);
                filterCategoryList.setAdapter(filterMainAdapter);
                filterSubAdapter = new FilterSubCategoryAdapter(hostActivity, filters, this);
                filterViewList.setAdapter(filterSubAdapter);
                slideDown(toolsList);
                slideUp(filterLayout);
                hideSaveControls();
                puzzleView.setLocked(true);
                puzzleView.setTouchEnable(false);
                break;
            case STICKER:
                // The sticker tool disables piece touches and shows the sticker panel.
                puzzleView.setTouchEnable(false);
                hideSaveControls();
                slideDown(toolsList);
                slideUp(stickerLayout);
                puzzleView.setLocked(false);
                puzzleView.setTouchEnable(false);
                break;
            case TEXT:
                showTextEditor();
                break;
            case BACKGROUND:
                puzzleView.setLocked(true);
                puzzleView.setTouchEnable(false);
                hideSaveControls();
                // Users arriving from the store land on the pattern tab; a default source opens on
                // colours.
                if (!sourceTag.equals(Constants.SOURCE_DEFAULT)) {
                    showBackgroundOptions();
                } else {
                    showColorOptions();
                }
                slideDown(toolsList);
                slideUp(changeBackgroundLayout);

                // Records the background for onBackPressed. Mode 0 must have a ColorDrawable
                // background. Mode 2, or any ColorDrawable, is stored as a bitmap entry, and a
                // GradientDrawable in another mode is stored as a drawable entry. Anything else
                // leaves the previous record.
                if (puzzleView.getBackgroundResourceMode() == 0) {
                    currentBackground.isColor = true;
                    currentBackground.isBitmap = false;
                    ColorDrawable color = (ColorDrawable) puzzleView.getBackground();
                    currentBackground.color = color.getColor();
                } else if (puzzleView.getBackgroundResourceMode() == 2 || puzzleView.getBackground() instanceof ColorDrawable) {
                    currentBackground.isBitmap = true;
                    currentBackground.isColor = false;
                    currentBackground.drawable = puzzleView.getBackground();
                } else if ((puzzleView.getBackground() instanceof GradientDrawable)) {
                    currentBackground.isBitmap = false;
                    currentBackground.isColor = false;
                    GradientDrawable drawable = (GradientDrawable) puzzleView.getBackground();
                    currentBackground.drawable = drawable;
                }
                break;
            default:
                break;
        }
    }

    //SubPattern On Click Listener
    SubPatternAdapter.OnClickSubPattern subPatternClickListener = new SubPatternAdapter.OnClickSubPattern() {
        // Loads the sub-pattern image from its file and tiles it in both directions across the
        // view as a mode 2 background. The selected position is handed to the adapter as a string.
        @Override
        public void onSubPatternClick(SubPattern subPattern, int position) {
            puzzleView.setBackgroundResourceMode(2);
            Bitmap newBgBitmap = BitmapFactory.decodeFile(subPattern.getPath());
            patternDrawable = new BitmapDrawable(getResources(), newBgBitmap);
            patternDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            puzzleView.setBackground(patternDrawable);
            subPatternAdapter.setSelectedPosition(String.valueOf(position));
            subPatternAdapter.notifyDataSetChanged();
        }
    };

    //Load Image Callback
    public CGENativeLibrary.LoadImageCallback loadImageCallback = new CGENativeLibrary.LoadImageCallback() {

        // Native filter code asks for images by asset name, and a missing asset returns null.
        @Override
        public Bitmap loadImage(String name, Object arg) {
            AssetManager mgr = getAssets();
            InputStream is;
            try {
                is = mgr.open(name);
            } catch (IOException e) {
                return null;
            }

            return BitmapFactory.decodeStream(is);
        }

        // Each bitmap returned by loadImage is recycled when the library reports it loaded.
        @Override
        public void loadImageOK(Bitmap bmp, Object arg) {
            bmp.recycle();
        }
    };

    private class MyResultCallback implements OnResultCallbackListener<LocalMedia> {
        /**
         * The constructor stores the given list in the activity's selectedMedia field.
         */
        public MyResultCallback(List<LocalMedia> list) {
            selectedMedia = list;
        }

        @Override
        public void onCancel() {
            Log.i("PictureSelectorTag", "PictureSelector Cancel");
        }

        @Override
        public void onResult(List<LocalMedia> result) {
            // For items where n() or f() returns 0, extra info is read through MediaUtils by image
            // or video type and written back with W and J before the paths are collected.
            for (LocalMedia media : result) {
                if (media.n() == 0 || media.f() == 0) {
                    if (PictureMimeType.l(media.h())) {
                        MediaExtraInfo imageExtraInfo = MediaUtils.j(media.k());
                        media.W(imageExtraInfo.c());
                        media.J(imageExtraInfo.b());
                    } else if (PictureMimeType.m(media.h())) {
                        MediaExtraInfo videoExtraInfo = MediaUtils.k(PictureAppMaster.c().b(), media.k());
                        media.W(videoExtraInfo.c());
                        media.J(videoExtraInfo.b());
                    }
                }
            }

            if (result != null) {

                ArrayList<String> images = collectImagePaths(result);
                // Nothing happens when the result holds no paths.
                if (images == null || images.size() < 1)
                    return;
                try {
                    Compressor compressedImage = new Compressor(hostActivity);
                    compressedImage.c(0);

                    // Only the first picked path is used. Compressor produces the bitmap that
                    // replaces the selected piece, and failures are reported to Crashlytics.
                    Bitmap selectedImage = compressedImage.a(new File(images.get(0)));
                    puzzleView.replace(selectedImage, "");
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }
    }

    //Filter Async Task
    class LoadBitmapWithFilter extends AsyncTask<Integer, List<Bitmap>, List<Bitmap>> {

        /**
         * Applies the chosen sub-category filter to every piece. onPreExecute picks the filter on
         * the main thread, doInBackground runs each original bitmap through gpuImage, and
         * onPostExecute installs the results by index, so the result order must match
         * originalDrawables.
         */
        SubCategory subCategory;
        int position;

        public LoadBitmapWithFilter(SubCategory meme, int position) {
            this.subCategory = meme;
            this.position = position;
        }

        @Override
        protected List<Bitmap> doInBackground(Integer... integers) {
            List<Bitmap> bitmapList = new ArrayList<>();
            for (Drawable drawable : originalDrawables) {
                // Pieces must hold BitmapDrawables for this cast.
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                Bitmap bmp = bitmapDrawable.getBitmap();
                Bitmap filterBitmap = gpuImage.i(bmp);
                bitmapList.add(filterBitmap);
            }
            return bitmapList;
        }

        @Override
        protected void onPreExecute() {
            setLoadingVisible(true);
            Bitmap bitmap1 = null;
            // Only positions other than 0 read the sub-category's asset, and a read failure leaves
            // bitmap1 null.
            if (position != 0) {
                try {
                    InputStream ims = getAssets().open(subCategory.getFilterFile());
                    bitmap1 = BitmapFactory.decodeStream(ims);
                } catch (IOException e) {
                    e.getMessage();
                }
            }

            // Position 0 uses a plain GPUImageFilter. The seven named filters go to
            // DataBinder.getFilter with 0 and no bitmap, and any other filter gets its position
            // and the asset bitmap.
            if (position == 0) {
                gpuImage.setFilter(new GPUImageFilter());
            } else if (subCategory.getFilterNameFull().equals("Tropic") || subCategory.getFilterNameFull().equals("Valencia") || subCategory.getFilterNameFull().equals("Nashville") || subCategory.getFilterNameFull().equals("BW") || subCategory.getFilterNameFull().equals("Lomo") || subCategory.getFilterNameFull().equals("Autumn") || subCategory.getFilterNameFull().equals("Fresh")) {
                gpuImage.setFilter(DataBinder.getFilter(hostActivity, 0, null, subCategory.getFilterNameFull()));
            } else {
                gpuImage.setFilter(DataBinder.getFilter(hostActivity, position, bitmap1, subCategory.getFilterNameFull()));
            }
        }

        @Override
        protected void onPostExecute(List<Bitmap> filteredBitmap) {
            // An empty result changes no piece but still clears the loading state.
            if (filteredBitmap.size() != 0) {
                for (int i = 0; i < filteredBitmap.size(); i++) {
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), filteredBitmap.get(i));
                    drawable.setAntiAlias(true);
                    drawable.setFilterBitmap(true);
                    puzzleView.getPhotoCollagePieces().get(i).setDrawable(drawable);
                }
                puzzleView.invalidate();
            }
            setLoadingVisible(false);
        }
    }


    /**
     * Takes the view rendering and the sticker bitmap and draws the first, then the second, onto
     * an ARGB_8888 copy sized to the first. It saves and media-scans that copy and returns the
     * path, or null on failure. onPostExecute then chooses between the interstitial and
     * ShareActivity.
     */
    class SavePhotoCollageAsFile extends AsyncTask<Bitmap, String, String> {
        @Override
        protected void onPreExecute() {
            setLoadingVisible(true);
        }

        @Override
        protected String doInBackground(Bitmap... bitmap) {
            Bitmap mainBitmap = bitmap[0];
            Bitmap bgBitmap = bitmap[1];

            Bitmap mainBitmapClone = Bitmap.createBitmap(mainBitmap.getWidth(), mainBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            //save collage
            Canvas canvas1 = new Canvas(mainBitmapClone);

            canvas1.drawBitmap(mainBitmap, null, new RectF(0, 0, mainBitmap.getWidth(), mainBitmap.getHeight()), null);
            // The second bitmap is stretched to the first one's size and drawn over it, so the
            // stickers lie on top of the collage.
            canvas1.drawBitmap(bgBitmap, null, new RectF(0, 0, mainBitmap.getWidth(), mainBitmap.getHeight()), null);
            // Both inputs are recycled once drawn; only the copy is needed for saving.
            mainBitmap.recycle();
            bgBitmap.recycle();
            File saveFile = FileUtils.saveBitmapAsFile(mainBitmapClone, PhotoCollageActivity.this.getResources().getString(R.string.save_image_name_1), PhotoCollageActivity.this);
            if (saveFile == null) {
                return null;
            }
            try {
                // Scanning the saved file lets the media store index it; the scan's result
                // callback does nothing.
                MediaScannerConnection.scanFile(PhotoCollageActivity.this.getApplicationContext(), new String[]{saveFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
            } catch (Exception e) {
                return null;
            } finally {
                // The copy is recycled after saving on every path, including a scan exception.
                mainBitmapClone.recycle();
            }
            return saveFile.getAbsolutePath();
        }

        @Override
        protected void onPostExecute(String str) {
            setLoadingVisible(false);

            // The interstitial shows only while it is loaded and filterPending is true; otherwise
            // ShareActivity opens at once with the path.
            if (interstitialAd != null && filterPending) {
                savedImagePath = str;
                showInterstitialAd();
            } else {
                Intent sendIntent = new Intent(PhotoCollageActivity.this, ShareActivity.class);
                sendIntent.putExtra(Const.KEY_IMAGE_PATH, str);
                startActivity(sendIntent);
            }
        }
    }

    /**
     * Moves every text control to the values in textProperties. The opacity sliders run opposite
     * to alpha, so alpha 200 shows as 55. Letter spacing shows multiplied by 100, so 0.05 shows as
     * 5. A shadow dx of 0 puts the angle slider at its neutral 15. Callers clear isTextEditing
     * first so the handlers ignore these changes.
     */
    public void syncTextControls() {
        fontsAdapter.setSelectedPosition(textProperties.getFontIndex());
        textColorAdapter.setSelectedPosition(textProperties.getTextColorIndex());
        textOpacitySeekBar.setProgress(255 - textProperties.getTextAlpha());
        opacityValueText.setText(String.valueOf(255 - textProperties.getTextAlpha()));
        borderColorAdapter.setSelectedPosition(textProperties.getBorderColorIndex());
        shadowColorAdapter.setSelectedPosition(textProperties.getShadowColorIndex());
        textBorderSeekBar.setProgress(textProperties.getBorderWidth());
        borderValueText.setText(String.valueOf(textProperties.getBorderWidth()));
        if (textProperties.getShadowDx() == 0) {
            textAngleSeekBar.setProgress(15);
        } else {
            textAngleSeekBar.setProgress(textProperties.getShadowDx());
        }
        angleValueText.setText(String.valueOf(textProperties.getShadowDx()));
        textBlurSeekBar.setProgress(textProperties.getShadowRadius());
        blurValueText.setText(String.valueOf(textProperties.getShadowRadius()));
        bgColorAdapter.setSelectedPosition(textProperties.getBackgroundColorIndex());
        fullScreenCheckBox.setChecked(textProperties.isFullScreen());
        bgOpacitySeekBar.setProgress(255 - textProperties.getBackgroundAlpha());
        bgOpacityValueText.setText(String.valueOf(255 - textProperties.getBackgroundAlpha()));
        textBorderRadiusSeekBar.setProgress(textProperties.getBackgroundBorder());
        borderRadiusValueText.setText(String.valueOf(textProperties.getBackgroundBorder()));
        bgHeightSeekBar.setProgress(textProperties.getPaddingHeight());
        bgHeightValueText.setText(String.valueOf(textProperties.getPaddingHeight()));
        bgWidthSeekBar.setProgress(textProperties.getPaddingWidth());
        bgWidthValueText.setText(String.valueOf(textProperties.getPaddingWidth()));
        updateAlignmentIcons(textProperties);
        spacingSeekBar.setProgress((int) (textProperties.getLetterSpacing() * 100.0));
        int val = (int) (textProperties.getLetterSpacing() * 100.0);
        spacingValueText.setText(String.valueOf(val));
        gapingSeekBar.setProgress(textProperties.getLineSpacing());
        gapingValueText.setText(String.valueOf(textProperties.getLineSpacing()));
    }

    /**
     * Pattern tab: shows the pattern list, hides the colour and blur lists, and highlights its own
     * tab.
     */
    public void showBackgroundOptions() {
        subPatternPanelLayout.setVisibility(View.GONE);
        textEditContainer.setVisibility(View.VISIBLE);
        backgroundPanelLayout.setVisibility(View.VISIBLE);
        backgroundListView.i1(0);
        patternTab.setTextColor(getResources().getColor(R.color.colorAccent));
        colorBackgroundLayout.setVisibility(View.GONE);
        colorTab.setBackgroundResource(0);
        colorTab.setTextColor(getResources().getColor(R.color.fontColor));
        backgroundList.setVisibility(View.GONE);
        blurTab.setBackgroundResource(0);
        blurTab.setTextColor(getResources().getColor(R.color.fontColor));
    }

    /**
     * Blur tab: offers the pieces' current drawables as backgrounds, and choosing one goes to
     * onBackgroundSelected's blur path. The adapter is rebuilt on each call so it shows the
     * current pieces.
     */
    public void showBlurOptions() {
        List<Drawable> drawables = new ArrayList<>();
        for (PhotoCollagePiece pieces : puzzleView.getPhotoCollagePieces()) {
            drawables.add(pieces.getDrawable());
        }
        PhotoCollageBackgroundAdapter colorAdapter = new PhotoCollageBackgroundAdapter(getApplicationContext(), this, drawables);
        colorAdapter.setSelectedSquareIndex(-1);
        backgroundList.setAdapter(colorAdapter);
        backgroundList.setVisibility(View.VISIBLE);
        blurTab.setTextColor(getResources().getColor(R.color.colorAccent));
        colorBackgroundLayout.setVisibility(View.GONE);
        colorTab.setBackgroundResource(0);
        colorTab.setTextColor(getResources().getColor(R.color.fontColor));
        textEditContainer.setVisibility(View.GONE);
        patternTab.setBackgroundResource(0);
        patternTab.setTextColor(getResources().getColor(R.color.fontColor));
    }

    /**
     * Colour tab: shows both colour lists with no selection highlighted.
     */
    public void showColorOptions() {
        colorBackgroundLayout.setVisibility(View.VISIBLE);
        colorTab.setTextColor(getResources().getColor(R.color.colorAccent));
        colorList.i1(0);
        ((PhotoCollageBackgroundAdapter) colorList.getAdapter()).setSelectedSquareIndex(-1);
        colorList.getAdapter().notifyDataSetChanged();
        radianList.i1(0);
        ((PhotoCollageBackgroundAdapter) radianList.getAdapter()).setSelectedSquareIndex(-1);
        radianList.getAdapter().notifyDataSetChanged();
        backgroundList.setVisibility(View.GONE);
        blurTab.setBackgroundResource(0);
        blurTab.setTextColor(getResources().getColor(R.color.fontColor));
        textEditContainer.setVisibility(View.GONE);
        patternTab.setBackgroundResource(0);
        patternTab.setTextColor(getResources().getColor(R.color.fontColor));
    }

    //Spacing Controls
    private void setupTextSpacingControls() {
        // Each align button stores the platform alignment constant in textProperties and on the
        // preview, resets the preview text to its trimmed form, copies the measured size, and
        // updates the sticker and the icons.
        alignLeftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textProperties.setTextAlign(View.TEXT_ALIGNMENT_TEXT_START);
                textPreview.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                textPreview.setText(textPreview.getText().toString().trim() + " ");
                textPreview.setText(textPreview.getText().toString().trim());
                textProperties.setTextHeight(textPreview.getMeasuredHeight());
                textProperties.setTextWidth(textPreview.getMeasuredWidth());
                currentTextSticker.setAddTextProperties(textProperties);
                updateAlignmentIcons(textProperties);
            }
        });

        alignCenterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textProperties.setTextAlign(View.TEXT_ALIGNMENT_CENTER);
                textPreview.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                textPreview.setText(textPreview.getText().toString().trim() + " ");
                textPreview.setText(textPreview.getText().toString().trim());
                textProperties.setTextHeight(textPreview.getMeasuredHeight());
                textProperties.setTextWidth(textPreview.getMeasuredWidth());
                currentTextSticker.setAddTextProperties(textProperties);
                updateAlignmentIcons(textProperties);
            }
        });

        alignRightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textProperties.setTextAlign(View.TEXT_ALIGNMENT_TEXT_END);
                textPreview.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                textPreview.setText(textPreview.getText().toString().trim() + " ");
                textPreview.setText(textPreview.getText().toString().trim());
                textProperties.setTextHeight(textPreview.getMeasuredHeight());
                textProperties.setTextWidth(textPreview.getMeasuredWidth());
                currentTextSticker.setAddTextProperties(textProperties);
                updateAlignmentIcons(textProperties);
            }
        });

        spacingSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!isTextEditing) {
                    return;
                }
                spacingValueText.setText(String.valueOf(progress));
                // Progress is in hundredths: 25 gives a letter spacing of 0.25 em.
                float spacing = (float) (progress / 100.0);
                textPreview.setLetterSpacing(spacing);
                // Compared with the stored spacing to tell growing from shrinking. Growing, for
                // example from 5 to 25, waits 50 ms before measuring; shrinking measures at once.
                int oldTextSpacing = (int) (textProperties.getLetterSpacing() * 100.0);
                // Wait for the preview to re-measure when the text grows
                if ((progress - oldTextSpacing) > 0) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            textProperties.setLetterSpacing(spacing);
                            textProperties.setTextHeight(textPreview.getMeasuredHeight());
                            textProperties.setTextWidth(textPreview.getMeasuredWidth());
                            currentTextSticker.setAddTextProperties(textProperties);
                        }
                    }, 50);
                } else {
                    textProperties.setLetterSpacing(spacing);
                    textProperties.setTextHeight(textPreview.getMeasuredHeight());
                    textProperties.setTextWidth(textPreview.getMeasuredWidth());
                    currentTextSticker.setAddTextProperties(textProperties);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTextEditing = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        gapingSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!isTextEditing) {
                    return;
                }
                gapingValueText.setText(String.valueOf(progress));
                // Progress is the extra line spacing in pixels, with multiplier 1. It is stored
                // both as the raw line spacing and as the extra.
                textPreview.setLineSpacing((float) progress, 1.0f);
                textProperties.setLineSpacing(progress);
                textProperties.setLineSpacingExtra((float) progress);
                textProperties.setLineSpacingMultiplier(1.0f);
                textProperties.setTextHeight(textPreview.getMeasuredHeight());
                textProperties.setTextWidth(textPreview.getMeasuredWidth());
                currentTextSticker.setAddTextProperties(textProperties);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTextEditing = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    //Background Controls
    private void setupBackgroundControls() {
        // Background colour swatches. selectedTextColor is reassigned by each setup method, but
        // each adapter keeps the listener object it was given, so the adapters stay separate.
        bgColorList.setLayoutManager(new LinearLayoutManager(PhotoCollageActivity.this, LinearLayoutManager.HORIZONTAL, false));
        final ArrayList<Integer> bgColors = DataBinder.getColorList("BG");
        bgColorAdapter = new TextColorAdapter(bgColors, 1, PhotoCollageActivity.this);
        bgColorList.setAdapter(bgColorAdapter);
        selectedTextColor = new TextColorAdapter.Color() {
            @Override
            public void onColorSelected(int colorCode) {
                bgColorAdapter.setSelectedPosition(colorCode);
                textProperties.setBackgroundColorIndex(colorCode);
                int red = Color.red(bgColors.get(colorCode));
                int green = Color.green(bgColors.get(colorCode));
                int blue = Color.blue(bgColors.get(colorCode));
                GradientDrawable shape = new GradientDrawable();
                shape.setColor(Color.argb(textProperties.getBackgroundAlpha(), red, green, blue));
                shape.setCornerRadius(SystemUtil.dpToPx(Objects.requireNonNull(getBaseContext()), textProperties.getBackgroundBorder()));
                textPreview.setBackground(shape);
                // A list entry equal to 1 turns the text background off; any other entry turns it
                // on.
                if (bgColors.get(colorCode) == 1) {
                    textProperties.setShowBackground(false);
                } else {
                    textProperties.setShowBackground(true);
                }
                textProperties.setBackgroundColor(bgColors.get(colorCode));
                textProperties.setTextHeight(textPreview.getMeasuredHeight());
                textProperties.setTextWidth(textPreview.getMeasuredWidth());
                currentTextSticker.setAddTextProperties(textProperties);
            }
        };
        bgColorAdapter.setColorListener(selectedTextColor);

        fullScreenCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, final boolean isChecked) {
                if (!isTextEditing) {
                    return;
                }
                if (isChecked) {
                    textPreview.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
                } else {
                    textPreview.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,
                            ConstraintLayout.LayoutParams.WRAP_CONTENT));
                }
                // The stored size is read 100 ms later, after the new layout params have taken
                // effect.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        textProperties.setFullScreen(isChecked);
                        textProperties.setTextHeight(textPreview.getMeasuredHeight());
                        textProperties.setTextWidth(textPreview.getMeasuredWidth());
                        currentTextSticker.setAddTextProperties(textProperties);
                    }
                }, 100);

            }
        });
        fullScreenCheckBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the checkbox still handle the touch; this listener only
                // opens the isTextEditing gate first.
                isTextEditing = true;
                return false;
            }
        });

        bgOpacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!isTextEditing) {
                    return;
                }
                bgOpacityValueText.setText(String.valueOf(progress));
                // Opacity progress runs opposite to alpha: progress 55 stores alpha 200.
                textProperties.setBackgroundAlpha(255 - progress);
                int red = Color.red(textProperties.getBackgroundColor());
                int green = Color.green(textProperties.getBackgroundColor());
                int blue = Color.blue(textProperties.getBackgroundColor());
                GradientDrawable shape = new GradientDrawable();
                shape.setColor(Color.argb(textProperties.getBackgroundAlpha(), red, green, blue));
                shape.setCornerRadius(SystemUtil.dpToPx(Objects.requireNonNull(getBaseContext()), textProperties.getBackgroundBorder()));
                textPreview.setBackground(shape);
                currentTextSticker.setAddTextProperties(textProperties);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTextEditing = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        textBorderRadiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!isTextEditing) {
                    return;
                }
                borderRadiusValueText.setText(String.valueOf(progress));
                // The corner radius is stored in dp and converted to pixels for the preview shape.
                textProperties.setBackgroundBorder(progress);
                GradientDrawable shape = new GradientDrawable();
                shape.setCornerRadius(SystemUtil.dpToPx(Objects.requireNonNull(getBaseContext()), progress));
                int red = Color.red(textProperties.getBackgroundColor());
                int green = Color.green(textProperties.getBackgroundColor());
                int blue = Color.blue(textProperties.getBackgroundColor());
                shape.setColor(Color.argb(textProperties.getBackgroundAlpha(), red, green, blue));
                textPreview.setBackground(shape);
                textProperties.setTextHeight(textPreview.getMeasuredHeight());
                textProperties.setTextWidth(textPreview.getMeasuredWidth());
                currentTextSticker.setAddTextProperties(textProperties);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTextEditing = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        bgHeightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!isTextEditing) {
                    return;
                }
                bgHeightValueText.setText(String.valueOf(progress));
                // Top and bottom padding are set in dp, while the raw progress is stored.
                textPreview.setPadding(textPreview.getPaddingLeft(), SystemUtil.dpToPx(Objects.requireNonNull(getBaseContext()), progress),
                        textPreview.getPaddingRight(), SystemUtil.dpToPx(getBaseContext(), progress));
                textProperties.setPaddingHeight(progress);
                textProperties.setTextHeight(textPreview.getMeasuredHeight());
                textProperties.setTextWidth(textPreview.getMeasuredWidth());
                currentTextSticker.setAddTextProperties(textProperties);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTextEditing = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        bgWidthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!isTextEditing) {
                    return;
                }
                bgWidthValueText.setText(String.valueOf(progress));
                textPreview.setPadding(SystemUtil.dpToPx(Objects.requireNonNull(getBaseContext()), progress), textPreview.getPaddingTop(),
                        SystemUtil.dpToPx(getBaseContext(), progress), textPreview.getPaddingBottom());
                int oldWidth = textProperties.getPaddingWidth();
                // A growing width waits 50 ms for the preview to re-measure, as letter spacing
                // does.
                if ((progress - oldWidth) > 0) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            textProperties.setPaddingWidth(progress);
                            textProperties.setTextHeight(textPreview.getMeasuredHeight());
                            textProperties.setTextWidth(textPreview.getMeasuredWidth());
                            currentTextSticker.setAddTextProperties(textProperties);
                        }
                    }, 50);
                } else {
                    textProperties.setPaddingWidth(progress);
                    textProperties.setTextHeight(textPreview.getMeasuredHeight());
                    textProperties.setTextWidth(textPreview.getMeasuredWidth());
                    currentTextSticker.setAddTextProperties(textProperties);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTextEditing = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    //Text Color Controls
    private void setupTextColorControls() {
        // Text colour swatches. A pick stores the colour and its index and updates the sticker.
        textColorList.setLayoutManager(new LinearLayoutManager(PhotoCollageActivity.this, LinearLayoutManager.HORIZONTAL, false));
        final ArrayList<Integer> textColors = DataBinder.getColorList("TextColor");
        textColorAdapter = new TextColorAdapter(textColors, 1, PhotoCollageActivity.this);
        textColorList.setAdapter(textColorAdapter);
        selectedTextColor = new TextColorAdapter.Color() {
            @Override
            public void onColorSelected(int colorCode) {
                textColorAdapter.setSelectedPosition(colorCode);
                textProperties.setTextColor(textColors.get(colorCode));
                textProperties.setTextColorIndex(colorCode);
                currentTextSticker.setAddTextProperties(textProperties);
            }
        };
        textColorAdapter.setColorListener(selectedTextColor);
        textOpacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!isTextEditing) {
                    return;
                }
                opacityValueText.setText(String.valueOf(progress));
                textOpacity = progress;
                // Progress 0 is fully opaque. The preview colour is rebuilt from the stored
                // colour's RGB with the new alpha.
                textProperties.setTextAlpha(255 - progress);
                int red = Color.red(textProperties.getTextColor());
                int green = Color.green(textProperties.getTextColor());
                int blue = Color.blue(textProperties.getTextColor());
                textPreview.setTextColor(Color.argb(255 - progress, red, green, blue));
                currentTextSticker.setAddTextProperties(textProperties);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTextEditing = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    //Font Controls
    private void setupFontControls() {
        // Fonts show in a 3-column grid. After a pick, the preview typeface changes at once, and
        // the measured size, typeface and index are stored 100 ms later, once the preview has
        // re-measured.
        fontList.setLayoutManager(new GridLayoutManager(this, 3));
        fontsAdapter = new FontsAdapter(this);
        fontList.setAdapter(fontsAdapter);
        selectedFont = new FontsAdapter.TextFont() {
            @Override
            public void onTextFontSelected(final Typeface tf, final int fontNumber) {
                fontsAdapter.setSelectedPosition(fontNumber);
                textPreview.setTypeface(tf);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        textProperties.setTextHeight(textPreview.getMeasuredHeight());
                        textProperties.setTextWidth(textPreview.getMeasuredWidth());
                        textProperties.setTextTypeface(tf);
                        textProperties.setFontIndex(fontNumber);
                        currentTextSticker.setAddTextProperties(textProperties);
                    }
                }, 100);
            }
        };
        fontsAdapter.setTextFontListener(selectedFont);
    }

    //Border Shadow Code
    private void setupBorderShadowControls() {
        // Border and shadow colour lists, each with its own listener, plus the two buttons that
        // switch between their scroll views and the width, angle and blur sliders.
        borderColorList.setLayoutManager(new LinearLayoutManager(PhotoCollageActivity.this, LinearLayoutManager.HORIZONTAL, false));
        final ArrayList<Integer> borderColors = DataBinder.getColorList("Border");
        borderColorAdapter = new TextColorAdapter(borderColors, 1, PhotoCollageActivity.this);
        borderColorList.setAdapter(borderColorAdapter);
        selectedTextColor = new TextColorAdapter.Color() {
            @Override
            public void onColorSelected(int colorCode) {
                borderColorAdapter.setSelectedPosition(colorCode);
                textProperties.setBorderColorIndex(colorCode);
                // A list entry equal to 1 turns the border off and resets the width slider to 0.
                if (borderColors.get(colorCode) == 1) {
                    textProperties.setBorderColor(0);
                    textProperties.setShowBorder(false);
                    currentTextSticker.setAddTextProperties(textProperties);
                    textBorderSeekBar.setProgress(0);
                } else {
                    textProperties.setShowBorder(true);
                    textProperties.setBorderColor(borderColors.get(colorCode));
                    currentTextSticker.setAddTextProperties(textProperties);
                }
            }
        };
        borderColorAdapter.setColorListener(selectedTextColor);

        shadowColorList.setLayoutManager(new LinearLayoutManager(PhotoCollageActivity.this, LinearLayoutManager.HORIZONTAL, false));
        final ArrayList<Integer> shadowColors = DataBinder.getColorList("Shadow");
        shadowColorAdapter = new TextColorAdapter(shadowColors, 1, PhotoCollageActivity.this);
        shadowColorList.setAdapter(shadowColorAdapter);
        selectedTextColor = new TextColorAdapter.Color() {
            @Override
            public void onColorSelected(int colorCode) {
                shadowColorAdapter.setSelectedPosition(colorCode);
                textProperties.setShadowColorIndex(colorCode);
                // A list entry equal to 1 clears the shadow: colour and offsets go to 0, and the
                // angle and blur sliders go back to 15 and 0.
                if (shadowColors.get(colorCode) == 1) {
                    textPreview.setShadowLayer(1, 0, 0, 0);
                    textProperties.setTextHeight(textPreview.getMeasuredHeight());
                    textProperties.setTextWidth(textPreview.getMeasuredWidth());
                    textProperties.setShadowColor(0);
                    textProperties.setShadowDx(0);
                    textProperties.setShadowDy(0);
                    currentTextSticker.setAddTextProperties(textProperties);
                    textAngleSeekBar.setProgress(15);
                    textBlurSeekBar.setProgress(0);
                } else {
                    textPreview.setShadowLayer(textProperties.getShadowRadius(), textProperties.getShadowDx(), textProperties.getShadowDy(), shadowColors.get(colorCode));
                    textProperties.setTextHeight(textPreview.getMeasuredHeight());
                    textProperties.setTextWidth(textPreview.getMeasuredWidth());
                    textProperties.setShadowColor(shadowColors.get(colorCode));
                    currentTextSticker.setAddTextProperties(textProperties);
                }
            }
        };
        shadowColorAdapter.setColorListener(selectedTextColor);
        borderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the border options and hides the shadow ones only when the border options
                // are hidden, so a second tap does nothing.
                if (borderScrollView.getVisibility() == Constants.HIDDEN) {
                    borderButton.setTextColor(getResources().getColor(R.color.white));
                    borderButton.setBackground(getResources().getDrawable(R.drawable.btn_text_style_selector));
                    shadowButton.setTextColor(getResources().getColor(R.color.fontColor));
                    shadowButton.setBackgroundColor(getResources().getColor(R.color.transparent));
                    borderScrollView.setVisibility(Constants.SHOWN);
                    shadowScrollView.setVisibility(Constants.HIDDEN);
                }
            }
        });

        shadowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shadowScrollView.getVisibility() == Constants.HIDDEN) {
                    shadowButton.setTextColor(getResources().getColor(R.color.white));
                    shadowButton.setBackground(getResources().getDrawable(R.drawable.btn_text_style_selector));
                    borderButton.setTextColor(getResources().getColor(R.color.fontColor));
                    borderButton.setBackgroundColor(getResources().getColor(R.color.transparent));
                    borderScrollView.setVisibility(Constants.HIDDEN);
                    shadowScrollView.setVisibility(Constants.SHOWN);
                }
            }
        });

        textBorderSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!isTextEditing) {
                    return;
                }
                borderValueText.setText(String.valueOf(progress));
                textProperties.setBorderWidth(progress);
                currentTextSticker.setAddTextProperties(textProperties);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTextEditing = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        textAngleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!isTextEditing) {
                    return;
                }
                angleValueText.setText(String.valueOf(progress));
                // Progress 15 is the neutral point: no shadow offset
                int randPos = 0;
                // The offset is progress minus 15 on both axes: 10 gives -5 and 20 gives +5.
                // Exactly 15 turns the shadow flag off.
                if (progress < 15) {
                    randPos = -(15 - progress);
                    textProperties.setShowShadow(true);
                } else if (progress == 15) {
                    randPos = 0;
                    textProperties.setShowShadow(false);
                } else if (progress > 15) {
                    randPos = progress - 15;
                    textProperties.setShowShadow(true);
                }
                textPreview.setShadowLayer(textProperties.getShadowRadius(), randPos, randPos, textProperties.getShadowColor());
                textProperties.setTextHeight(textPreview.getMeasuredHeight());
                textProperties.setTextWidth(textPreview.getMeasuredWidth());
                textProperties.setShadowDx(randPos);
                textProperties.setShadowDy(randPos);
                currentTextSticker.setAddTextProperties(textProperties);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTextEditing = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        textBlurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!isTextEditing) {
                    return;
                }
                blurValueText.setText(String.valueOf(progress));
                // A radius of 0 removes a TextView's shadow layer, so slider value 0 is stored as
                // radius 1.
                if (progress == 0) {
                    textProperties.setShadowRadius(1);
                } else {
                    textProperties.setShadowRadius(progress);
                }
                textPreview.setShadowLayer(textProperties.getShadowRadius(), textProperties.getShadowDx(), textProperties.getShadowDy(), textProperties.getShadowColor());
                textProperties.setTextHeight(textPreview.getMeasuredHeight());
                textProperties.setTextWidth(textPreview.getMeasuredWidth());
                currentTextSticker.setAddTextProperties(textProperties);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTextEditing = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }
}
