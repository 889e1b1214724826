/*
 * Runs the picture-in-picture editor: photos whose paths arrive in the launching intent are
 * compressed into bitmaps, the first one is blurred into a backdrop, and a shape-and-frame
 * template read from app storage places them inside a capture area. onCreate wires the views, the
 * bottom tabs and the filters, then starts background loads of templates and stickers, and each
 * load finishes on the main thread by filling its adapters. The tile arrays, the bitmap list and
 * the path list are kept index-aligned by tile and are changed together by rotate, flip, replace,
 * filter and drag-swap. Text stickers are edited through a shared AddTextProperties object that is
 * mirrored on a preview TextView whose measured size feeds the sticker. Saving renders the capture
 * layout to a file and opens the share screen, possibly after an interstitial ad, while a rewarded
 * ad can hide the watermark.
 */
package draravex.instamag.photo.collage.maker.grid.activity.pip;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.mylib.collage.PorterShapeImageView;
import com.app.mylib.util.Const;
import com.app.mylib.util.CustomViewPager;
import com.brilezo.imageselector.model.LocalMedia;
import com.brilezo.imageselector.utils.PictureMimeType;
import com.bumptech.glide.Glide;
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
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import dmax.dialog.SpotsDialog;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.activity.ShareActivity;
import draravex.instamag.photo.collage.maker.grid.activity.pip.adapter.TemplateCateAdapter;
import draravex.instamag.photo.collage.maker.grid.activity.pip.adapter.TemplateSubEffectAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.FilterCategoryAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.FilterSubCategoryAdapter;
import draravex.instamag.photo.collage.maker.grid.col.adapter.AddTextAdapter;
import draravex.instamag.photo.collage.maker.grid.col.adapter.PieceToolsAdapter;
import draravex.instamag.photo.collage.maker.grid.col.adapter.RecyclerTabLayout;
import draravex.instamag.photo.collage.maker.grid.col.adapter.StickerAdapter;
import draravex.instamag.photo.collage.maker.grid.col.adapter.TopTabAdapter;
import draravex.instamag.photo.collage.maker.grid.col.addtext.adapter.FontsAdapter;
import draravex.instamag.photo.collage.maker.grid.col.addtext.adapter.TextColorAdapter;
import draravex.instamag.photo.collage.maker.grid.col.utils.FileUtils;
import draravex.instamag.photo.collage.maker.grid.collage.event.AlignHorizontallyEvent;
import draravex.instamag.photo.collage.maker.grid.collage.event.DeleteIconEvent;
import draravex.instamag.photo.collage.maker.grid.collage.event.EditTextIconEvent;
import draravex.instamag.photo.collage.maker.grid.collage.event.FlipHorizontallyEvent;
import draravex.instamag.photo.collage.maker.grid.collage.event.ZoomIconEvent;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.BitmapStickerIcon;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.DrawableSticker;
import draravex.instamag.photo.collage.maker.grid.collage.sticker.Sticker;
import draravex.instamag.photo.collage.maker.grid.collage.sticker.StickerView;
import draravex.instamag.photo.collage.maker.grid.collage.sticker.TextSticker;
import draravex.instamag.photo.collage.maker.grid.fragment.AdDialogFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.Fragment_Empty;
import draravex.instamag.photo.collage.maker.grid.fragment.TextEditDialogFragment;
import draravex.instamag.photo.collage.maker.grid.iap.BillingActivity;
import draravex.instamag.photo.collage.maker.grid.model.AddTextProperties;
import draravex.instamag.photo.collage.maker.grid.model.FilterConfigModel;
import draravex.instamag.photo.collage.maker.grid.model.FilterItemModel;
import draravex.instamag.photo.collage.maker.grid.model.SubTemplate;
import draravex.instamag.photo.collage.maker.grid.model.Template;
import draravex.instamag.photo.collage.maker.grid.model.ToolType;
import draravex.instamag.photo.collage.maker.grid.shop.activity.CategoryShopActivity;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;
import draravex.instamag.photo.collage.maker.grid.utils.DataBinder;
import draravex.instamag.photo.collage.maker.grid.utils.FilterDataBinder;
import draravex.instamag.photo.collage.maker.grid.utils.ImageOperation;
import draravex.instamag.photo.collage.maker.grid.utils.ImageSelector;
import draravex.instamag.photo.collage.maker.grid.utils.MyDragShadowBuilder;
import draravex.instamag.photo.collage.maker.grid.utils.MyRemoteConfig;
import draravex.instamag.photo.collage.maker.grid.utils.SystemUtil;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * The activity is itself the listener for the sticker grid, the text tool strip, the piece tool
 * strip and the filter list, so those adapters call straight back into the methods below. Most
 * panels are shown and hidden by toggling visibility on views found in initViews, and the
 * currentTool field records which text state is open so onBackPressed can step back one level at a
 * time.
 */
public class PIPActivity extends AppCompatActivity implements View.OnClickListener, StickerAdapter.OnClickStickerListener, AddTextAdapter.OnTextToolSelected, PieceToolsAdapter.OnPieceFuncItemSelected, FilterSubCategoryAdapter.FilterClickedListener {
    /**
     * Request code for the sticker shop, opened from the download-more-stickers row;
     * onActivityResult uses it to decide that the sticker pager must be rebuilt.
     */
    private static final int REQUEST_STICKER_STORE = 9;
    /**
     * Request code for the template shop; a result with this code clears the frame and refetches
     * the template list.
     */
    private static final int REQUEST_TEMPLATE_STORE = 263;

    /**
     * Last value of the text opacity bar. The bar counts transparency, so a value of 55 stores a
     * text alpha of 255 - 55 = 200.
     */
    public static int textOpacity = 100;
    /**
     * The preview TextView that mirrors the text being styled; its measured width and height are
     * copied into textProperties before each sticker refresh, so it must carry the same typeface,
     * padding and spacing as the sticker.
     */
    public static TextView previewText;
    /**
     * Chooses how FetchData and FetchStickerData pick their starting item: it is compared with
     * Constants.LAUNCH_DEFAULT, LAUNCH_STORE and LAUNCH_RETURNED, is read from the intent in
     * onCreate and is rewritten in onActivityResult after a shop visit.
     */
    public String launchMode = "";
    /**
     * Item name supplied by the intent or by a shop result; FetchData turns it into an absolute
     * file path to find a template, while FetchStickerData compares it with each sticker pack's
     * name.
     */
    public String stickerName;
    public StickerView stickerView;
    public FontsAdapter fontsAdapter;
    public TemplateCateAdapter templateCateAdapter;
    public TemplateSubEffectAdapter templateSubEffectAdapter;
    public TextColorAdapter textColorAdapter;
    public TextColorAdapter borderColorAdapter;
    public TextColorAdapter shadowColorAdapter;
    public TextColorAdapter bgColorAdapter;
    View pipLayout;
    View stickerLayout;
    View filterLayout;
    View templateView;
    LinearLayoutManager templateLayoutManager;
    RecyclerView templateRecycler;
    RecyclerView effectRecycler;
    RecyclerView filterCatRecycler;
    LinearLayoutManager filterLayoutManager;
    RecyclerView filterRecycler;
    ViewPager stickerPager;
    RecyclerTabLayout tabLayout;
    RelativeLayout bottomLayout;
    LinearLayout quickLayout;
    ConstraintLayout textStickerLayout;
    RecyclerView pieceControlRecycler;
    LinearLayout downloadStickerLayout;
    /**
     * Position of the most recently instantiated sticker page, set in instantiateItem and restored
     * when returning from the shop without a purchase.
     */
    int currentStickerPage = 0;
    /**
     * Position of the last sub-template tapped; FetchData reopens this position when launchMode is
     * LAUNCH_RETURNED.
     */
    int savedTemplatePos = 0;
    SubTemplate subTemplate;
    /**
     * Photo paths in tile order, index-aligned with bitmaps; drag-swaps and replacements update
     * both lists at the same index.
     */
    ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Running rotation in degrees per tile, grown by 90 on each rotate and reset to 0 on replace
     * or when two tiles swap.
     */
    int[] tileRotations;
    /**
     * Filter position per tile in the filters list; 0 means unfiltered and is the value every tile
     * gets when a template loads.
     */
    int[] filterIndexes;
    /**
     * Index of the tile the piece tools act on; rotate, flip, replace and filter choice all read
     * it.
     */
    int selectedIndex;
    RelativeLayout mainFrameLayout;
    RelativeLayout captureLayout;
    /**
     * One shape view per tile, rebuilt by loadTemplate with imageCount entries and read by the
     * drag listeners and piece tools.
     */
    PorterShapeImageView[] shapeImageViews;
    RelativeLayout topLayer;
    /**
     * Filter definitions loaded by setupFilters; tile filter indexes and the filter list adapter
     * both address this list by position.
     */
    List<FilterItemModel> filters = new ArrayList<>();
    FilterCategoryAdapter filterMainAdapter;
    FilterSubCategoryAdapter filterSubAdapter;
    /**
     * Blurred copy of the first photo (or of the latest replacement) shown behind the frame;
     * onSelectFilter may show a filtered copy but never overwrites this field.
     */
    Bitmap backgroundBitmap;
    /**
     * Compressed photo bitmaps in tile order; rotate and flip replace the entry at selectedIndex,
     * so the tile always shows its current state through applyFilter.
     */
    ArrayList<Bitmap> bitmaps;
    /**
     * Filter position chosen most recently for any tile; the drop handler tests it to decide
     * whether swapped tiles are redrawn through applyFilter.
     */
    int filterIndex = 0;
    GPUImage gpuImage;
    RelativeLayout filterPanel;
    /**
     * Guard shared by all text seek bars and the full-screen check box: their listeners act only
     * after a touch has set it, and it is cleared before syncTextControls so the programmatic
     * setProgress calls there leave textProperties unchanged.
     */
    boolean userTouching = false;
    /**
     * Number of usable photos; setupFilters lowers it for each photo that fails to load, and
     * loadTemplate sizes the tile arrays from it.
     */
    int imageCount;
    Activity activity = this;
    /**
     * Set once an image has been saved; from then on a back press with no panel open finishes at
     * once instead of asking whether to leave.
     */
    boolean finishOnBack = false;
    ImageView mainImage;
    ImageView backImage;
    ImageView watermarkView;
    /**
     * Canvas width in dp measured from topLayer in loadTemplate; the frame size is derived from
     * this and canvasHeightDp.
     */
    int canvasWidthDp;
    int canvasHeightDp;
    /**
     * Frame size in dp chosen by the template type, later converted to pixels for the capture
     * layout.
     */
    int frameWidth;
    int frameHeight;
    RelativeLayout.LayoutParams frameLayoutParams;
    int accentColorRes = R.color.colorAccent;
    /**
     * Cleared after a rewarded ad closes; while false, saveImage goes straight to the share screen
     * without the interstitial.
     */
    boolean adsEnabled = true;
    int fontColorRes = R.color.fontColor;
    /**
     * A category tap shows that category's sub-templates in the effect strip.
     */
    TemplateCateAdapter.onSelectCategoryListener templateCateListener = new TemplateCateAdapter.onSelectCategoryListener() {
        @Override
        public void onTemplateCategorySelected(Template template, int i) {
            templateSubEffectAdapter.showTemplate(template);
        }
    };
    /**
     * Absolute path of the last saved image, handed to the share screen directly or from the
     * interstitial callbacks.
     */
    String savedImagePath;
    /**
     * Keeps the category strip and the sub-template strip in step, and loads a tapped
     * sub-template.
     */
    TemplateSubEffectAdapter.subCategoryListener templateSubListener = new TemplateSubEffectAdapter.subCategoryListener() {
        @Override
        public void onTemplateCategoryChanged(int i) {
            templateCateAdapter.selectTemplateCategory(i);
        }

        @Override
        public void onSubTemplateSelected(SubTemplate template, int position) {
            // The position is stored before loading so a later return from the shop can reopen the
            // same template.
            savedTemplatePos = position;
            templateSubEffectAdapter.loadingTemplate = true;
            File shapeFile = new File(template.getShapePath());
            File frameFile = new File(template.getFramePath());
            // The template loads only when both its shape file and its frame file exist on disk;
            // otherwise loadingTemplate stays true.
            if (shapeFile.exists() && frameFile.exists()) {
                loadTemplate(template);
                templateSubEffectAdapter.loadingTemplate = false;
            }
        }
    };

    private InterstitialAd interstitialAd;
    private RewardedInterstitialAd rewardedAd;
    /**
     * Spinner shown for one second before the interstitial after saving.
     */
    SpotsDialog savingDialog;
    /**
     * True while a rewarded-ad request is in flight, so the watermark tab does not start a second
     * request.
     */
    boolean rewardLoading;
    /**
     * Set by the reward callback; the dismiss callback reads it to decide whether to hide the
     * watermark.
     */
    private boolean rewardGranted = false;

    /**
     * Media type passed to the picker so only images are offered.
     */
    private int mediaType = PictureMimeType.ofImage();
    /**
     * The app's picker, opened for "replace". Its result goes to onPhotoPicked.
     */
    private final ActivityResultLauncher<Intent> replacePicker = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        // Registered as a field initializer so registration happens during construction, before
        // the activity starts. A cancelled picker returns another result code and leaves the tile
        // untouched.
        if (result.getResultCode() == RESULT_OK) {
            onPhotoPicked((List<LocalMedia>) result.getData().getSerializableExtra("data"));
        }
    });

    /**
     * Text editing state read by the back, touch-outside and sticker callbacks: TEXT means the
     * text panel is open with the add-text button, TextMenu means the text tool strip and its
     * controls are open, and NONE means no text panel is open.
     */
    ToolType currentTool;
    private RecyclerView textToolRecycler;
    private ConstraintLayout textControlLayout;
    private RecyclerView textColorRecycler;
    private RecyclerView fontRecycler;
    /**
     * Properties of the text sticker being edited; every control writes into this object and then
     * calls refreshTextSticker with it.
     */
    private AddTextProperties textProperties;
    private ConstraintLayout textColorLayout;
    private ConstraintLayout styleLayout;
    private ConstraintLayout bgLayout;
    private ConstraintLayout alignLayout;
    private ImageView alignLeftIcon;
    private ImageView alignCenterIcon;
    private ImageView alignRightIcon;
    private TextView opacityValueText;

    /**
     * Piece tools shown in the quick layout when a tile is tapped; selections arrive in
     * onPieceFuncSelected.
     */
    private PieceToolsAdapter pieceToolsAdapter = new PieceToolsAdapter(this);
    /**
     * Text tool strip; its item positions 1 to 5 match the Font, ColorText, Style, BG and Align
     * cases in onTextToolSelected.
     */
    private AddTextAdapter addTextAdapter = new AddTextAdapter(this, this);
    private ImageView showIcon;
    private ImageView hideIcon;
    private FontsAdapter.TextFont textFont;

    private TextColorAdapter.Color textColor;
    /**
     * The text entry dialog currently open, and the editor callback attached to it; both are
     * replaced each time a dialog is shown.
     */
    private TextEditDialogFragment textEditDialog;
    private TextEditDialogFragment.TextEditor textEditor;

    SmartTabLayout smartTabLayout;
    private RecyclerView bgColorRecycler;
    private ScrollView borderScroll;
    private ScrollView shadowScroll;
    private SeekBar angleSeekBar;
    private SeekBar bgOpacitySeekBar;
    private SeekBar bgWidthSeekBar;
    private SeekBar bgHeightSeekBar;
    private SeekBar spacingSeekBar;
    private SeekBar gapSeekBar;
    private SeekBar borderSeekBar;
    private SeekBar borderRadiusSeekBar;
    private SeekBar textOpacitySeekBar;
    private SeekBar blurSeekBar;
    private TextView borderButton;
    private TextView shadowButton;
    private TextView borderValueText;
    private TextView blurValueText;
    private TextView angleValueText;
    private TextView bgHeightValueText;
    private TextView bgWidthValueText;
    private TextView bgOpacityValueText;
    private TextView borderRadiusValueText;
    private TextView spacingValueText;
    private TextView gapValueText;
    private AppCompatCheckBox backgroundFullScreenCheck;
    Animation slideUpAnim;
    Animation slideDownAnim;
    private TextView addTextButton;
    private RecyclerView borderColorRecycler;
    private RecyclerView shadowColorRecycler;

    /**
     * The text sticker the controls act on; it is replaced whenever the text dialog finishes, and
     * set to the current sticker when a text sticker is touched.
     */
    TextSticker textSticker;

    /**
     * Rebuilds the sticker pages from storage on a background task; called at start and after each
     * sticker shop visit.
     */
    private void setupStickers() {
        new FetchStickerData().execute();
    }

    /**
     * Finds the views, builds the sticker view and its icons, and wires the text controls. It must
     * run before setupFilters, because it reads the photo paths and imageCount that the
     * compression loop uses.
     */
    private void initViews() {
        bottomLayout = findViewById(R.id.bottomLt);
        textStickerLayout = findViewById(R.id.rlAddTextSticker);
        quickLayout = findViewById(R.id.quickLayout);
        textStickerLayout.setVisibility(View.GONE);
        quickLayout.setVisibility(View.GONE);
        pieceControlRecycler = findViewById(R.id.rvPieceControl);
        LinearLayoutManager pieceLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        pieceControlRecycler.setLayoutManager(pieceLayoutManager);
        pieceControlRecycler.setAdapter(pieceToolsAdapter);
        watermarkView = findViewById(R.id.txtWatermark);
        // A watermark already removed earlier (Constants.watermarkRemoved set to 1 by a reward)
        // keeps the label hidden on this screen as well.
        if (Constants.watermarkRemoved == 1) {
            watermarkView.setVisibility(View.GONE);
        }
        // The photo paths arrive under KEY_DATA_RESULT; imageCount starts as their count and
        // drives every tile loop afterwards.
        imagePaths = getIntent().getStringArrayListExtra("KEY_DATA_RESULT");
        imageCount = imagePaths.size();
        topLayer = findViewById(R.id.topLayer);
        captureLayout = findViewById(R.id.captureLayout);
        mainFrameLayout = findViewById(R.id.mainFrameLayout);
        pipLayout = findViewById(R.id.piplayout);
        templateLayoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        templateRecycler = findViewById(R.id.rvPIP);
        templateRecycler.setLayoutManager(templateLayoutManager);
        effectRecycler = findViewById(R.id.rvEffect);
        effectRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        filterLayout = findViewById(R.id.filterLayout);
        filterLayoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        filterRecycler = findViewById(R.id.rvFilter);
        filterRecycler.setLayoutManager(filterLayoutManager);
        filterCatRecycler = findViewById(R.id.rvFilterCat);
        LinearLayoutManager filterCatLayoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        filterCatRecycler.setLayoutManager(filterCatLayoutManager);

        // The panel holding the template, sticker and filter strips starts hidden and is slid in
        // by the bottom tabs.
        filterPanel = findViewById(R.id.llRvPIP);
        filterPanel.setVisibility(View.GONE);
        slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        slideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        stickerPager = findViewById(R.id.sticker_viewpaper);
        tabLayout = findViewById(R.id.recycler_tab_layout);
        stickerLayout = findViewById(R.id.stickerlayout);
        downloadStickerLayout = findViewById(R.id.llDownloadMoreSticker);
        // Opens the sticker shop for a result so a purchased pack can be shown on return.
        downloadStickerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PIPActivity.this, CategoryShopActivity.class);
                intent.putExtra(Constants.EXTRA_STORE_TYPE, Constants.STICKER);
                intent.putExtra(Constants.EXTRA_SOURCE, Constants.SOURCE_EDITOR);
                startActivityForResult(intent, REQUEST_STICKER_STORE);
            }
        });

        // Text starts from default properties, so the style controls have a valid object before
        // any sticker exists.
        textProperties = AddTextProperties.getDefaultProperties();
        ConstraintLayout addTextLayout = findViewById(R.id.addTextLayout);
        textControlLayout = findViewById(R.id.textFilterControl);
        addTextButton = findViewById(R.id.btnAddText);
        textToolRecycler = findViewById(R.id.rvTextToolControl);
        textToolRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        textToolRecycler.setAdapter(addTextAdapter);
        textToolRecycler.setVisibility(View.GONE);
        addTextButton.setOnClickListener(v -> onAddTextClicked(v));
        showIcon = findViewById(R.id.ivShow);
        hideIcon = findViewById(R.id.ivHide);
        showIcon.setOnClickListener(this);
        hideIcon.setOnClickListener(this);
        fontRecycler = findViewById(R.id.rvFont);
        textColorLayout = findViewById(R.id.textColorLayout);
        textColorRecycler = findViewById(R.id.rvColor);
        textOpacitySeekBar = findViewById(R.id.textColorOpacity);
        opacityValueText = findViewById(R.id.tvOpacity);
        styleLayout = findViewById(R.id.styleLayout);
        borderButton = findViewById(R.id.btnBorder);
        shadowButton = findViewById(R.id.btnShadow);
        borderColorRecycler = findViewById(R.id.rvBorderColor);
        borderSeekBar = findViewById(R.id.textBorderSeekBar);
        borderValueText = findViewById(R.id.tvBorderValue);
        shadowColorRecycler = findViewById(R.id.rvShadowColor);
        angleSeekBar = findViewById(R.id.textAngleSeekBar);
        blurSeekBar = findViewById(R.id.textBlurSeekBar);
        angleValueText = findViewById(R.id.tvAngleValue);
        blurValueText = findViewById(R.id.tvBlurValue);
        borderScroll = findViewById(R.id.rlBorder);
        shadowScroll = findViewById(R.id.rlShadow);
        bgLayout = findViewById(R.id.BGLayout);
        bgColorRecycler = findViewById(R.id.rvBGColor);
        bgOpacitySeekBar = findViewById(R.id.BGColorOpacity);
        bgOpacityValueText = findViewById(R.id.tvBGOpacityValue);
        backgroundFullScreenCheck = findViewById(R.id.backgroundFullScreen);
        borderRadiusSeekBar = findViewById(R.id.textBorderRadiusSeekBar);
        borderRadiusValueText = findViewById(R.id.tvBorderRadiusValue);
        bgWidthSeekBar = findViewById(R.id.textBGWidthSeekBar);
        bgWidthValueText = findViewById(R.id.tvBGWidthValue);
        bgHeightSeekBar = findViewById(R.id.textBGHeightSeekBar);
        bgHeightValueText = findViewById(R.id.tvBGHeightValue);
        alignLayout = findViewById(R.id.AlignLayout);
        alignLeftIcon = findViewById(R.id.ivAlignLeft);
        alignCenterIcon = findViewById(R.id.ivAlignCenter);
        alignRightIcon = findViewById(R.id.ivAlignRight);
        spacingSeekBar = findViewById(R.id.textSpacingSeekBar);
        spacingValueText = findViewById(R.id.tvSpacingValue);
        gapSeekBar = findViewById(R.id.textGapingSeekBar);
        gapValueText = findViewById(R.id.tvGapingValue);
        stickerView = findViewById(R.id.stickerView);

        // Each corner icon is bound to its event class (remove, zoom, flip, edit, centre) and the
        // full set is handed to the sticker view in one call.
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(this, ContextCompat.getDrawable(this, R.drawable.sticker_cancel_icon), 0, "REMOVE");
        deleteIcon.setIconEvent(new DeleteIconEvent());
        BitmapStickerIcon zoomIcon;
        zoomIcon = new BitmapStickerIcon(this, ContextCompat.getDrawable(this, R.drawable.sticker_move_icon), 3, "ZOOM");
        zoomIcon.setIconEvent(new ZoomIconEvent());
        BitmapStickerIcon flipIcon = new BitmapStickerIcon(this, ContextCompat.getDrawable(this, R.drawable.sticker_flip_icon), 1, "FLIP");
        flipIcon.setIconEvent(new FlipHorizontallyEvent());
        BitmapStickerIcon editIcon = new BitmapStickerIcon(this, ContextCompat.getDrawable(this, R.drawable.sticker_edit_icon), 1, "EDIT");
        editIcon.setIconEvent(new EditTextIconEvent());
        BitmapStickerIcon alignIcon = new BitmapStickerIcon(this, ContextCompat.getDrawable(this, R.drawable.sticker_center_icon), 2, "ALIGN_HORIZONTALLY");
        alignIcon.setIconEvent(new AlignHorizontallyEvent());
        stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon, editIcon, alignIcon));
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
        // Sticker callbacks switch the bottom panels between the text tools and the other tools as
        // stickers are tapped, edited or deleted.
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {


            @Override
            public void onStickerZoomFinished(Sticker sticker) {
            }

            @Override
            public void onStickerDoubleTapped(Sticker sticker) {
                // A double-tap on a text sticker hides it and opens the text dialog prefilled with
                // its properties; a finished edit replaces it with a new sticker.
                if (sticker instanceof TextSticker) {
                    // When the tool panel is open, the text layout replaces the bottom bar before
                    // the dialog appears.
                    if (filterPanel.getVisibility() == View.VISIBLE) {
                        bottomLayout.setVisibility(View.INVISIBLE);
                        textStickerLayout.setVisibility(View.VISIBLE);
                        currentTool = ToolType.TEXT;
                    }
                    sticker.setShow(false);
                    stickerView.setHandlingSticker(null);
                    hideIcon.setVisibility(View.GONE);
                    showIcon.setVisibility(View.VISIBLE);
                    textEditDialog = TextEditDialogFragment.show(PIPActivity.this, ((TextSticker) sticker).getAddTextProperties(), previewText);
                    textEditor = new TextEditDialogFragment.TextEditor() {
                        @Override
                        public void onBackButton() {
                            // An empty preview after back means the text was cleared, so the
                            // hidden sticker is removed and the text panel returns to its add-text
                            // state; otherwise the hidden sticker is shown again.
                            if (previewText.getText().equals("")) {
                                bottomLayout.setVisibility(View.INVISIBLE);
                                textStickerLayout.setVisibility(View.VISIBLE);
                                addTextButton.setVisibility(View.VISIBLE);
                                textToolRecycler.setVisibility(View.GONE);
                                currentTool = ToolType.TEXT;
                                stickerView.getStickers().remove(stickerView.getLastHandlingSticker());
                                textControlLayout.setVisibility(View.GONE);
                                hideIcon.setVisibility(View.GONE);
                                showIcon.setVisibility(View.GONE);

                            } else
                                stickerView.showLastHandlingSticker();

                        }

                        @Override
                        public void onDone(AddTextProperties addTextProperties) {
                            if (currentTool == ToolType.STICKER) {
                                textToolRecycler.setVisibility(View.VISIBLE);
                                addTextButton.setVisibility(View.GONE);
                                if (textControlLayout.getVisibility() == View.GONE) {
                                    textControlLayout.setVisibility(View.VISIBLE);
                                    setTextPanelVisibility(Constants.SHOW, Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE);
                                }
                            }
                            textProperties = addTextProperties;
                            // Cleared before syncTextControls so the seek bars moved there do not
                            // write back into the new properties.
                            userTouching = false;

                            syncTextControls();
                            addTextAdapter.setSelectedItem(1);
                            stickerView.getStickers().remove(stickerView.getLastHandlingSticker());
                            textSticker = new TextSticker(PIPActivity.this, textProperties);
                            stickerView.addSticker(textSticker);
                            textSticker.refreshTextSticker(textProperties);
                            hideIcon.setVisibility(View.VISIBLE);
                            showIcon.setVisibility(View.GONE);
                        }
                    };
                    textEditDialog.setOnTextEditorListener(textEditor);

                }

            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
                // Deleting a text sticker while its tool strip is open drops back to the add-text
                // state; the show icon is hidden in every case.
                if (sticker instanceof TextSticker) {
                    if (currentTool == ToolType.TextMenu) {
                        addTextButton.setVisibility(View.VISIBLE);
                        textToolRecycler.setVisibility(View.GONE);
                        currentTool = ToolType.TEXT;
                        textControlLayout.setVisibility(View.GONE);
                        hideIcon.setVisibility(View.GONE);
                    }

                    showIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTouchDownForBeauty(float x, float y) {

            }

            @Override
            public void onStickerFlipped(Sticker sticker) {

            }

            @Override
            public void onStickerClicked(Sticker sticker) {

            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {
            }

            @Override
            public void onStickerTouchOutside() {
                // Touching empty space collapses the text tool strip back to the add-text button,
                // and closes the piece tools if they are open.
                if ((currentTool == ToolType.TextMenu || currentTool == ToolType.TEXT) && addTextButton.getVisibility() == View.GONE) {
                    addTextButton.setVisibility(View.VISIBLE);
                    textToolRecycler.setVisibility(View.GONE);
                    currentTool = ToolType.TEXT;
                    textControlLayout.setVisibility(View.GONE);
                    hideIcon.setVisibility(View.GONE);
                    showIcon.setVisibility(View.VISIBLE);
                }
                if (quickLayout.getVisibility() == View.VISIBLE) {
                    quickLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    if (filterPanel.getVisibility() == View.VISIBLE)
                        hideFilterPanel();
                }
            }

            @Override
            public void onStickerTouchedDown(Sticker sticker) {

                // Touching a text sticker opens its tools on the Font panel and loads its
                // properties into every control and into the preview, so later edits start from
                // that sticker's values.
                if (sticker instanceof TextSticker) {
                    if (filterPanel.getVisibility() == View.VISIBLE)
                        hideFilterPanel();
                    textStickerLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.INVISIBLE);
                    textToolRecycler.setVisibility(View.VISIBLE);
                    addTextButton.setVisibility(View.GONE);
                    if (textControlLayout.getVisibility() == View.GONE) {
                        textControlLayout.setVisibility(View.VISIBLE);
                        setTextPanelVisibility(Constants.SHOW, Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE);
                    }
                    addTextAdapter.setSelectedItem(1);
                    currentTool = ToolType.TextMenu;
                    textProperties = ((TextSticker) sticker).getAddTextProperties();
                    // The current sticker is read from the view rather than cast from the
                    // argument; both refer to the sticker just touched.
                    textSticker = (TextSticker) stickerView.getCurrentSticker();
                    hideIcon.setVisibility(View.VISIBLE);

                    showIcon.setVisibility(View.GONE);

                    userTouching = false;
                    syncTextControls();
                    applyTextProperties();
                }
                // Touching an image sticker closes any open text tools, and then a back press
                // closes the tool panel or the text layout.
                if (sticker instanceof DrawableSticker) {
                    if (currentTool == ToolType.TextMenu) {
                        addTextButton.setVisibility(View.VISIBLE);
                        textToolRecycler.setVisibility(View.GONE);
                        currentTool = ToolType.TEXT;
                        textControlLayout.setVisibility(View.GONE);
                        hideIcon.setVisibility(View.GONE);
                        showIcon.setVisibility(View.VISIBLE);
                    }
                    if (filterPanel.getVisibility() == View.VISIBLE)
                        onBackPressed();
                    else if (currentTool == ToolType.TEXT)
                        onBackPressed();
                }

            }

            @Override
            public void onStickerAdded(Sticker sticker) {
                Log.d("PictureSelectorTag", "Sticker Added...");
            }

            @Override
            public void onTouchDragForBeauty(float x, float y) {

            }

            @Override
            public void onTouchUpForBeauty(float x, float y) {

            }

        });
        stickerView.setBackgroundColor(Color.WHITE);
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
        // Sticker pages load on a background task; their tabs appear when it finishes.
        setupStickers();
        // The preview must be found before the setup methods below, since their listeners write to
        // it.
        previewText = findViewById(R.id.operationTvPIP);
        setupFonts();
        setupTextColorControls();
        setupBorderShadowControls();
        setupBgControls();
        setupTextStyleListeners();
    }

    /**
     * Fonts are shown in a three-column grid; a pick styles the preview and then updates the
     * sticker.
     */
    private void setupFonts() {
        fontRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        fontsAdapter = new FontsAdapter(this);
        fontRecycler.setAdapter(fontsAdapter);
        textFont = (typeface, position) -> {
            fontsAdapter.setSelectedPosition(position);
            previewText.setTypeface(typeface);
            // The size and font are copied into the properties 100 ms after the typeface changes,
            // giving the preview time to be measured with the new font.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    textProperties.setTextHeight(previewText.getMeasuredHeight());
                    textProperties.setTextWidth(previewText.getMeasuredWidth());
                    textProperties.setFontName(typeface);
                    textProperties.setFontIndex(position);
                    textSticker.refreshTextSticker(textProperties);
                }
            }, 100);
        };
        fontsAdapter.setFontListener(textFont);
    }

    /**
     * Sets up the border and shadow colour lists, the tab buttons switching between them, and the
     * border size, shadow angle and blur bars.
     */
    private void setupBorderShadowControls() {
        borderColorRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        final ArrayList<Integer> colors1 = DataBinder.getColorList("Border");
        borderColorAdapter = new TextColorAdapter(colors1, 1, this);
        borderColorRecycler.setAdapter(borderColorAdapter);
        textColor = new TextColorAdapter.Color() {
            @Override
            public void onColorSelected(int position) {
                borderColorAdapter.setSelectedPosition(position);
                textProperties.setBorderColorIndex(position);
                // A colour value of 1 in the list means no border: the border is turned off and
                // its size bar reset to 0.
                if (colors1.get(position) == 1) {
                    textProperties.setColorBorder(Color.TRANSPARENT);
                    textProperties.setShowBorder(false);
                    textSticker.refreshTextSticker(textProperties);
                    borderSeekBar.setProgress(0);
                } else {
                    textProperties.setShowBorder(true);
                    textProperties.setColorBorder(colors1.get(position));
                    textSticker.refreshTextSticker(textProperties);
                }
            }
        };
        borderColorAdapter.setColorListener(textColor);

        shadowColorRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        final ArrayList<Integer> colors2 = DataBinder.getColorList("Shadow");
        shadowColorAdapter = new TextColorAdapter(colors2, 1, this);
        shadowColorRecycler.setAdapter(shadowColorAdapter);
        textColor = new TextColorAdapter.Color() {
            @Override
            public void onColorSelected(int position) {
                shadowColorAdapter.setSelectedPosition(position);
                textProperties.setTextShadowIndex(position);
                // A colour value of 1 in the list means no shadow: the offsets become 0, and the
                // angle bar goes back to its centre 15 and blur to 0.
                if (colors2.get(position) == 1) {
                    previewText.setShadowLayer(1, 0, 0, Color.TRANSPARENT);
                    textProperties.setTextHeight(previewText.getMeasuredHeight());
                    textProperties.setTextWidth(previewText.getMeasuredWidth());
                    textProperties.setColorShadow(Color.TRANSPARENT);
                    textProperties.setDx(0);
                    textProperties.setDy(0);
                    textSticker.refreshTextSticker(textProperties);
                    angleSeekBar.setProgress(15);
                    blurSeekBar.setProgress(0);
                } else {
                    previewText.setShadowLayer(textProperties.getRadius(), textProperties.getDx(), textProperties.getDy(), colors2.get(position));
                    textProperties.setTextHeight(previewText.getMeasuredHeight());
                    textProperties.setTextWidth(previewText.getMeasuredWidth());
                    textProperties.setColorShadow(colors2.get(position));
                    textSticker.refreshTextSticker(textProperties);
                }
            }
        };
        shadowColorAdapter.setColorListener(textColor);

        // Only one of the border and shadow sections shows at a time; pressing the hidden one's
        // button swaps their visibility and button styles.
        borderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (borderScroll.getVisibility() == Constants.HIDE) {
                    borderButton.setTextColor(getResources().getColor(R.color.white));
                    borderButton.setBackground(getResources().getDrawable(R.drawable.btn_text_style_selector));

                    shadowButton.setTextColor(getResources().getColor(R.color.fontColor));
                    shadowButton.setBackgroundColor(getResources().getColor(R.color.transparent));
                    borderScroll.setVisibility(Constants.SHOW);
                    shadowScroll.setVisibility(Constants.HIDE);
                }
            }
        });

        shadowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shadowScroll.getVisibility() == Constants.HIDE) {
                    shadowButton.setTextColor(getResources().getColor(R.color.white));
                    shadowButton.setBackground(getResources().getDrawable(R.drawable.btn_text_style_selector));

                    borderButton.setTextColor(getResources().getColor(R.color.fontColor));
                    borderButton.setBackgroundColor(getResources().getColor(R.color.transparent));
                    borderScroll.setVisibility(Constants.HIDE);
                    shadowScroll.setVisibility(Constants.SHOW);
                }
            }
        });

        // Border width follows the bar value directly after the user has touched a control.
        borderSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!userTouching) return;
                borderValueText.setText(String.valueOf(progress));
                textProperties.setBorderSize(progress);
                textSticker.refreshTextSticker(textProperties);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                userTouching = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The angle bar centres on 15 and both shadow offsets take the same value: progress 10
        // gives -5, progress 20 gives 5, and exactly 15 gives 0 and turns the shadow flag off.
        angleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!userTouching) return;
                angleValueText.setText(String.valueOf(progress));
                final int shadowValue;
                if (progress < 15) {
                    shadowValue = 0 - (15 - progress);
                    textProperties.setShadow(true);
                } else if (progress == 15) {
                    shadowValue = 0;
                    textProperties.setShadow(false);

                } else {
                    shadowValue = progress - 15;
                    textProperties.setShadow(true);

                }
                previewText.setShadowLayer(textProperties.getRadius(), shadowValue, shadowValue, textProperties.getColorShadow());
                textProperties.setTextHeight(previewText.getMeasuredHeight());
                textProperties.setTextWidth(previewText.getMeasuredWidth());
                textProperties.setDx(shadowValue);
                textProperties.setDy(shadowValue);
                textSticker.refreshTextSticker(textProperties);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                userTouching = true;

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Blur becomes the shadow radius; the preview is restyled and measured before the sticker
        // refresh.
        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!userTouching) return;
                blurValueText.setText(String.valueOf(progress));
                // A bar value of 0 is stored as radius 1, so the radius stored from this bar is
                // never 0.
                if (progress == 0) {
                    textProperties.setRadius(1);
                } else {
                    textProperties.setRadius(progress);
                }
                previewText.setShadowLayer(textProperties.getRadius(), textProperties.getDx(), textProperties.getDy(), textProperties.getColorShadow());
                textProperties.setTextHeight(previewText.getMeasuredHeight());
                textProperties.setTextWidth(previewText.getMeasuredWidth());
                textSticker.refreshTextSticker(textProperties);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                userTouching = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Sets up the text background: colour list, full-screen width, opacity, corner radius and
     * padding.
     */
    private void setupBgControls() {
        bgColorRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        final ArrayList<Integer> colors = DataBinder.getColorList("BG");
        bgColorAdapter = new TextColorAdapter(colors, 1, this);
        bgColorRecycler.setAdapter(bgColorAdapter);
        textColor = new TextColorAdapter.Color() {
            @Override
            public void onColorSelected(int position) {
                bgColorAdapter.setSelectedPosition(position);
                textProperties.setBackgroundColorIndex(position);
                int color = colors.get(position);
                final int red = Color.red(color);
                final int green = Color.green(color);
                final int blue = Color.blue(color);
                GradientDrawable gradientDrawable = new GradientDrawable();
                // The background is rebuilt as a rounded drawable with the stored alpha and a
                // corner radius converted from dp.
                gradientDrawable.setColor(Color.argb(textProperties.getBackgroundAlpha(), red, green, blue));
                gradientDrawable.setCornerRadius(SystemUtil.dpToPx(Objects.requireNonNull(getBaseContext()), textProperties.getBackgroundBorder()));
                previewText.setBackground(gradientDrawable);
                // A colour value of 1 turns the background off; any other value turns it on.
                if (colors.get(position) == 1)
                    textProperties.setShowBackground(false);
                else textProperties.setShowBackground(true);
                textProperties.setBackgroundColor(color);
                textProperties.setTextHeight(previewText.getMeasuredHeight());
                textProperties.setTextWidth(previewText.getMeasuredWidth());
                textSticker.refreshTextSticker(textProperties);
            }};

        bgColorAdapter.setColorListener(textColor);

        // Full screen stretches the preview to its parent's width; unchecking returns it to wrap
        // content.
        backgroundFullScreenCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!userTouching) return;
                if (isChecked) {
                    previewText.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                } else {
                    previewText.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                // The properties are updated 100 ms later so the preview has been laid out at its
                // new width before its size is read.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        textProperties.setFullScreen(isChecked);
                        textProperties.setTextHeight(previewText.getMeasuredHeight());
                        textProperties.setTextWidth(previewText.getMeasuredWidth());
                        textSticker.refreshTextSticker(textProperties);
                    }
                }, 100);
            }
        });
        // The touch listener only sets the guard and returns false, so the check box still handles
        // the touch itself.
        backgroundFullScreenCheck.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                userTouching = true;
                return false;
            }
        });

        bgOpacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!userTouching) return;
                bgOpacityValueText.setText(String.valueOf(progress));
                // The bar measures transparency: progress 55 stores a background alpha of 255 - 55
                // = 200.
                textProperties.setBackgroundAlpha(255 - progress);
                final int red = Color.red(textProperties.getBackgroundColor());
                final int green = Color.green(textProperties.getBackgroundColor());
                final int blue = Color.blue(textProperties.getBackgroundColor());
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(Color.argb(textProperties.getBackgroundAlpha(), red, green, blue));
                gradientDrawable.setCornerRadius(SystemUtil.dpToPx(Objects.requireNonNull(getBaseContext()), textProperties.getBackgroundBorder()));
                previewText.setBackground(gradientDrawable);
                textSticker.refreshTextSticker(textProperties);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                userTouching = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Corner radius in dp for the text background; the value is stored and the rounded
        // background rebuilt on each change.
        borderRadiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private int step = 10;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!userTouching) return;
                borderRadiusValueText.setText(String.valueOf(progress));
                textProperties.setBackgroundBorder(progress);
                Math.round(progress / step);
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setCornerRadius(SystemUtil.dpToPx(Objects.requireNonNull(getBaseContext()), progress));
                final int red = Color.red(textProperties.getBackgroundColor());
                final int green = Color.green(textProperties.getBackgroundColor());
                final int blue = Color.blue(textProperties.getBackgroundColor());
                gradientDrawable.setColor(Color.argb(textProperties.getBackgroundAlpha(), red, green, blue));
                previewText.setBackground(gradientDrawable);
                textProperties.setTextHeight(previewText.getMeasuredHeight());
                textProperties.setTextWidth(previewText.getMeasuredWidth());
                textSticker.refreshTextSticker(textProperties);
                textSticker.refreshTextSticker(textProperties);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                userTouching = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // snap to the nearest multiple of the step
                int progress = seekBar.getProgress();
                // On release the bar snaps with integer division: 14 gives (14+5)/10*10 = 10 and
                // 15 gives 20. The setProgress runs onProgressChanged again with the guard still
                // set, so the snapped radius is what is stored.
                seekBar.setProgress(Math.round((progress + step / 2) / step) * step);
            }
        });

        // Vertical padding: the bar value in dp goes to top and bottom of the preview, and the raw
        // value is stored as paddingHeight.
        bgHeightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!userTouching) return;
                bgHeightValueText.setText(String.valueOf(progress));
                previewText.setPadding(previewText.getPaddingLeft(), SystemUtil.dpToPx(Objects.requireNonNull(getBaseContext()), progress), previewText.getPaddingRight(), SystemUtil.dpToPx(getBaseContext(), progress));
                textProperties.setPaddingHeight(progress);
                textProperties.setTextHeight(previewText.getMeasuredHeight());
                textProperties.setTextWidth(previewText.getMeasuredWidth());
                textSticker.refreshTextSticker(textProperties);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                userTouching = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Horizontal padding: the bar value in dp goes to left and right of the preview.
        bgWidthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!userTouching) return;
                bgWidthValueText.setText(String.valueOf(progress));
                previewText.setPadding(SystemUtil.dpToPx(Objects.requireNonNull(getBaseContext()), progress), previewText.getPaddingTop(), SystemUtil.dpToPx(getBaseContext(), progress), previewText.getPaddingBottom());
                // When the padding grows, the store and refresh wait 50 ms so the wider preview
                // has been measured; when it shrinks or stays the same they run at once.
                if (progress - textProperties.getPaddingWidth() > 0) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            textProperties.setPaddingWidth(progress);
                            textProperties.setTextHeight(previewText.getMeasuredHeight());
                            textProperties.setTextWidth(previewText.getMeasuredWidth());
                            textSticker.refreshTextSticker(textProperties);
                        }
                    }, 50);
                } else {
                    textProperties.setPaddingWidth(progress);
                    textProperties.setTextHeight(previewText.getMeasuredHeight());
                    textProperties.setTextWidth(previewText.getMeasuredWidth());
                    textSticker.refreshTextSticker(textProperties);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                userTouching = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Save renders and stores the image; the download-more row opens the template shop for a
     * result.
     */
    private void setupBottomButtons() {
        findViewById(R.id.txtSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage();
            }
        });
        findViewById(R.id.llDownloadMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PIPActivity.this, CategoryShopActivity.class);
                intent.putExtra(Constants.EXTRA_STORE_TYPE, Constants.TEMPLATE);
                intent.putExtra(Constants.EXTRA_SOURCE, Constants.SOURCE_EDITOR);
                startActivityForResult(intent, REQUEST_TEMPLATE_STORE);
            }
        });
    }

    /**
     * Text colour picks and the text opacity bar; both update the properties and refresh the
     * sticker.
     */
    private void setupTextColorControls() {
        textColorRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        final ArrayList<Integer> colors = DataBinder.getColorList("TextColor");
        textColorAdapter = new TextColorAdapter(colors, 1, this);
        textColorRecycler.setAdapter(textColorAdapter);
        textColor = new TextColorAdapter.Color() {
            @Override
            public void onColorSelected(int position) {
                textColorAdapter.setSelectedPosition(position);
                textProperties.setTextColor(colors.get(position));
                textProperties.setTextColorIndex(position);
                textSticker.refreshTextSticker(textProperties);
            }
        };
        textColorAdapter.setColorListener(textColor);
        textOpacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!userTouching) return;
                opacityValueText.setText(String.valueOf(progress));
                textOpacity = progress;
                // The bar measures transparency, so alpha is 255 minus the value and full bar
                // (255) makes the text invisible.
                int alpha = 255 - progress;
                textProperties.setTextAlpha(alpha);
                final int red = Color.red(textProperties.getTextColor());
                final int green = Color.green(textProperties.getTextColor());
                final int blue = Color.blue(textProperties.getTextColor());
                previewText.setTextColor(Color.argb(alpha, red, green, blue));
                textSticker.refreshTextSticker(textProperties);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                userTouching = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Actions from the piece tool strip act on the tile at selectedIndex.
     */
    @Override
    public void onPieceFuncSelected(ToolType toolType) {
        switch (toolType) {
            // Replace opens the single-photo picker and closes the piece tools; the new photo
            // arrives later in onPhotoPicked.
            case REPLACE:
                openGallery2();
                quickLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                if (textStickerLayout.getVisibility() == View.VISIBLE) {
                    textStickerLayout.setVisibility(View.GONE);
                }
                break;
            // Flip mirrors the stored bitmap, so later filters and rotations start from the
            // flipped image.
            case H_FLIP:
                flipCurrentImage();
                break;
            case ROTATE:
                // tileRotations holds each tile's running angle. The bitmap turned a quarter more
                // replaces the old one at the same index so bitmaps stays aligned with imagePaths.
                tileRotations[selectedIndex] += 90;
                Bitmap bm = ImageOperation.rotateImage(bitmaps.get(selectedIndex), 90);
                bitmaps.remove(selectedIndex);
                bitmaps.add(selectedIndex, bm);
                shapeImageViews[selectedIndex].setImageBitmap(applyFilter(selectedIndex));
                break;
            case Cancel:
                quickLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;

        }
    }

    /**
     * Shows exactly the text sub-panels passed as SHOW; each argument is a visibility value for
     * one panel in the order font, colour, style, background, align.
     */
    private void setTextPanelVisibility(int fontVisibility, int colorVisibility, int styleVisibility, int bgVisibility, int alignVisibility) {
        fontRecycler.setVisibility(fontVisibility);
        textColorLayout.setVisibility(colorVisibility);
        styleLayout.setVisibility(styleVisibility);
        bgLayout.setVisibility(bgVisibility);
        alignLayout.setVisibility(alignVisibility);
    }

    /**
     * Tile idx's bitmap through the tile's filter (filterIndexes); filter 0 of the live list is
     * None and leaves the bitmap as it is.
     */
    private Bitmap applyFilter(int idx) {
        if (filterIndexes[idx] == 0) {
            return bitmaps.get(idx);
        }
        // Filtering builds a new bitmap from the stored one, so the entry in bitmaps stays
        // unfiltered and a later filter change starts from the original.
        return DataBinder.applyFilter(this, gpuImage, filters.get(filterIndexes[idx]), bitmaps.get(idx));
    }

    /**
     * Clears the selection on the first four bottom tabs and slides the tool panel away, leaving
     * it INVISIBLE.
     */
    public void hideFilterPanel() {
        smartTabLayout.getTabAt(0).setSelected(false);
        smartTabLayout.getTabAt(1).setSelected(false);
        smartTabLayout.getTabAt(2).setSelected(false);
        smartTabLayout.getTabAt(3).setSelected(false);
        filterPanel.startAnimation(slideDownAnim);
        filterPanel.setVisibility(View.INVISIBLE);
    }

    /**
     * A premium filter opens the paywall instead, as the live filter panel does, and the tile
     * stays as it was.
     */
    @Override
    public void onSelectFilter(int idx, boolean isPremium) {
        if (isPremium) {
            startActivity(new Intent(this, BillingActivity.class));
            return;
        }
        // The chosen filter is recorded both for the selected tile and as the last-used filter
        // read by the drop handler.
        filterIndex = idx;
        filterIndexes[selectedIndex] = idx;
        shapeImageViews[selectedIndex].setImageBitmap(applyFilter(selectedIndex));

        // The backdrop is filtered from the stored blurred bitmap each time, so position 0 shows
        // it unfiltered again.
        backImage.setImageBitmap(idx == 0 ? backgroundBitmap : DataBinder.applyFilter(this, gpuImage, filters.get(idx), backgroundBitmap));
    }

    /**
     * Text tool strip actions: Keyboard reopens the text dialog for the current sticker, and the
     * others select one sub-panel.
     */
    @Override
    public void onTextToolSelected(ToolType toolType) {
        switch (toolType) {
            // The sticker is hidden while the dialog is open; back shows it again unless its text
            // was cleared, in which case it is removed.
            case Keyboard:
                textSticker.setShow(false);
                stickerView.setHandlingSticker(null);
                textEditDialog = TextEditDialogFragment.show(this, textSticker.getAddTextProperties(), previewText);
                textEditDialog.setOnTextEditorListener(textEditor = new TextEditDialogFragment.TextEditor() {
                    @Override
                    public void onBackButton() {
                        if (previewText.getText().equals("")) {
                            bottomLayout.setVisibility(View.INVISIBLE);
                            textStickerLayout.setVisibility(View.VISIBLE);
                            addTextButton.setVisibility(View.VISIBLE);
                            textToolRecycler.setVisibility(View.GONE);
                            currentTool = ToolType.TEXT;
                            textControlLayout.setVisibility(View.GONE);
                            hideIcon.setVisibility(View.GONE);
                            showIcon.setVisibility(View.GONE);

                            stickerView.getStickers().remove(stickerView.getLastHandlingSticker());
                        } else {
                            stickerView.showLastHandlingSticker();
                            addTextAdapter.setSelectedItem(1);
                            setTextPanelVisibility(Constants.SHOW, Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE);
                        }
                    }

                    @Override
                    public void onDone(AddTextProperties addTextProperties) {
                        textProperties = addTextProperties;
                        // The edited sticker is replaced by a new one built from the returned
                        // properties, and the controls are resynced with the guard cleared.
                        stickerView.getStickers().remove(stickerView.getLastHandlingSticker());
                        textSticker = new TextSticker(PIPActivity.this, textProperties);
                        stickerView.addSticker(textSticker);
                        userTouching = false;
                        syncTextControls();
                        textSticker.refreshTextSticker(textProperties);
                    }
                });
                // All sub-panels are hidden while the keyboard dialog is open.
                setTextPanelVisibility(Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE);
                break;
            case Font:
                addTextAdapter.setSelectedItem(1);
                setTextPanelVisibility(Constants.SHOW, Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE);
                break;
            case ColorText:
                addTextAdapter.setSelectedItem(2);
                setTextPanelVisibility(Constants.HIDE, Constants.SHOW, Constants.HIDE, Constants.HIDE, Constants.HIDE);
                break;
            case Style:
                addTextAdapter.setSelectedItem(3);
                setTextPanelVisibility(Constants.HIDE, Constants.HIDE, Constants.SHOW, Constants.HIDE, Constants.HIDE);
                break;
            case BG:
                addTextAdapter.setSelectedItem(4);
                setTextPanelVisibility(Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.SHOW, Constants.HIDE);
                break;
            case Align:
                addTextAdapter.setSelectedItem(5);
                setTextPanelVisibility(Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.SHOW);
                break;

            default:
                break;
        }
    }

    /**
     * Looks up a tile index by photo path; an unknown path yields 0, and with duplicate paths the
     * first match wins.
     */
    private int indexOfPath(String path) {
        for (int i = 0; i < imageCount; ++i) {
            if (imagePaths.get(i).equals(path))
                return i;
        }
        return 0;
    }

    /**
     * Loads filter definitions, compresses every photo into bitmaps, makes the blurred backdrop,
     * then starts the template fetch, which needs these bitmaps to fill the tiles.
     */
    private void setupFilters() {
        // The loaded filter list feeds both the category strip and the filter item strip; a load
        // error leaves the filters list empty.
        FilterDataBinder.loadAndProcessFilters(this, new FilterDataBinder.OnFilterDataProcessedListener() {
            @Override
            public void onDataProcessed(FilterConfigModel model) {
                // applyFilter looks filters up in this list by each tile's filter index.
                filters = model.getFilterList();
                filterMainAdapter = new FilterCategoryAdapter(activity, filterCatRecycler, filterRecycler, model.getCategoryList());
                filterCatRecycler.setAdapter(filterMainAdapter);
                filterSubAdapter = new FilterSubCategoryAdapter(activity, filters, filterRecycler, PIPActivity.this);
                filterRecycler.setAdapter(filterSubAdapter);
            }

            @Override
            public void onError(Exception e) {
            }
        });

        gpuImage = new GPUImage(activity);
        // Bitmaps are built in path order so index i in bitmaps matches index i in imagePaths.
        bitmaps = new ArrayList<>(imageCount);

        // Resize and compress
        for (int i = 0; i < imageCount; i++) {
            // Each photo goes through the compressor with quality 0 before use.
            try {
                Compressor compressor = new Compressor(activity);
                compressor.setQuality(0);
                bitmaps.add(compressor.compressToBitmap(new File(imagePaths.get(i))));
            } catch (IOException e) {
                e.printStackTrace();
                // Drop the unreadable photo's path so imagePaths stays aligned with bitmaps.
                imagePaths.remove(i--);
                imageCount--;
            }
        }

        // compute background
        backgroundBitmap = ImageOperation.resizeBitmap(bitmaps.get(0));
        // Blur background
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The blur method is picked by platform level; before API 17 a fast blur with scale
            // 0.4 and radius 5 is used.
            backgroundBitmap = ImageOperation.blur(backgroundBitmap, activity);
        } else {
            backgroundBitmap = ImageOperation.fastBlur(backgroundBitmap, 0.4f, 5);
        }

        // The template list is fetched only after the bitmaps exist, because loading a template
        // places them into tiles.
        new FetchData().execute();
    }

    /**
     * Renders the capture layout, scales it to the preferred output size, saves it to a file and
     * opens the share screen, with an interstitial first when one is loaded and ads are on.
     */
    public void saveImage() {

        finishOnBack = true;
        // Locking the sticker view while the drawing cache is read keeps its editing handles out
        // of the saved image; it is unlocked again at the end.
        if (!stickerView.isLocked()) {
            stickerView.setLocked(true);
        }
        captureLayout.setDrawingCacheEnabled(true);
        int newWidth = 1024;
        int newHeight = 720;

        Bitmap image = captureLayout.getDrawingCache();
        float ratio = (float) image.getWidth() / image.getHeight();
        int savedOutputSize;

        // Get resolution from saved preference
        SharedPreferences preferences = getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        savedOutputSize = preferences.getInt(Constants.PREF_IMAGE_SIZE, 1024);

        // The preferred size chooses the target: a saved 1024 gives 1024 by 1024, any other value
        // gives 720 by 720.
        if (savedOutputSize == 1024) {
            newHeight = 1024;
        } else {
            newWidth = 720;
        }

        // A capture already at least as wide as the target keeps its own size; otherwise the long
        // side takes the target and the other side follows the aspect ratio. Example: 600 by 800
        // with 1024 gives ratio 0.75 and 768 by 1024, while 600 by 400 gives 1024 / 1.5 = 683 and
        // so 1024 by 683.
        if (image.getWidth() >= newWidth) {
            newWidth = image.getWidth();
            newHeight = image.getHeight();
        } else {
            if (image.getWidth() < image.getHeight()) {
                newWidth = Math.round(newHeight * ratio);
            } else {
                newHeight = Math.round(newWidth / ratio);
            }
        }
        // resize bitmap
        Matrix matrix = new Matrix();
        // Scale factors are the target over the capture size; a capture kept at its own size is
        // scaled by 1.
        matrix.postScale(((float) newWidth) / image.getWidth(), ((float) newHeight) / image.getHeight());
        Bitmap turn = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
        // The saved file path is kept in savedImagePath because the ad callbacks open the share
        // screen later.
        File file = FileUtils.saveBitmap(turn, getResources().getString(R.string.save_image_name_5), activity);
        savedImagePath = file.getAbsolutePath();

        // With an ad shown, the share screen opens from the ad's dismiss or failure callback
        // instead of here.
        if (interstitialAd != null && adsEnabled) {
            showSaveAd();

        } else {
            try {
                Intent imageIntent = new Intent(activity, ShareActivity.class);
                imageIntent.putExtra(Const.EXTRA_IMAGE_PATH, savedImagePath);
                startActivity(imageIntent);
                Toast.makeText(activity, "Image Saved Successfully", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (stickerView.isLocked()) {
            stickerView.setLocked(false);
        }
    }

    /**
     * A tapped sticker is added as a drawable sticker on top of the collage.
     */
    @Override
    public void onStickerClick(Bitmap bp) {
        stickerView.addSticker(new DrawableSticker(new BitmapDrawable(getResources(), bp)));
    }

    /**
     * Back closes one level at a time: the tool panel first, then the text layout, then the text
     * tool strip, then the screen itself after a save, then the piece tools; only when none apply
     * is the leave dialog shown.
     */
    @Override
    public void onBackPressed() {
        if (filterPanel.getVisibility() == View.VISIBLE) {
            hideFilterPanel();
        } else if (currentTool == ToolType.TEXT) {
            currentTool = ToolType.NONE;
            hideIcon.setVisibility(View.GONE);
            showIcon.setVisibility(View.GONE);
            textStickerLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            smartTabLayout.getTabAt(0).setSelected(false);
            smartTabLayout.getTabAt(1).setSelected(false);
            smartTabLayout.getTabAt(2).setSelected(false);
            smartTabLayout.getTabAt(3).setSelected(false);
            smartTabLayout.getTabAt(4).setSelected(false);
        } else if (currentTool == ToolType.TextMenu) {
            addTextButton.setVisibility(View.VISIBLE);
            textToolRecycler.setVisibility(View.GONE);
            currentTool = ToolType.TEXT;
            textControlLayout.setVisibility(View.GONE);
            hideIcon.setVisibility(View.GONE);
            showIcon.setVisibility(View.VISIBLE);
        } else if (finishOnBack) {
            finish();
        } else if (quickLayout.getVisibility() == View.VISIBLE) {
            quickLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            if (filterPanel.getVisibility() == View.VISIBLE)
                hideFilterPanel();
        } else {
            // The leave dialog cannot be dismissed by touching outside; Save runs saveImage, which
            // sets finishOnBack so the next back finishes directly.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
            alertDialog.setTitle(getResources().getString(R.string.alert_Title_text));
            alertDialog.setMessage(getResources().getString(R.string.alert_Supporting_text));
            alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.setNeutralButton("Save", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    saveImage();
                }
            });
            alertDialog.setCancelable(false);
            alertDialog.show();
        }
    }

    /**
     * The toolbar home button behaves like the back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return false;
    }

    /**
     * Setup order matters: views first, then bottom buttons, then tabs so smartTabLayout exists
     * before the template fetch uses it, then filters, which compress the photos and start that
     * fetch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pip);
        // Spinner created once and reused by showSaveAd.
        savingDialog = new SpotsDialog(this, "Showing ADS...", R.style.AdsDialogStyle);
        launchMode = getIntent().getStringExtra(Constants.EXTRA_SOURCE);
        initViews();
        setupBottomButtons();
        setupBottomTabs();
        setupFilters();

        // Rewarded ads are requested only after the ads SDK reports it is initialized; the
        // interstitial is requested straight away.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadRewardedAd();
            }
        });
        loadInterstitialAd();
        // All bottom panels start hidden until a tab is chosen.
        showBottomPanel(Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE);
    }

    /**
     * Loads the interstitial shown after saving and attaches callbacks that open the share screen
     * once the ad has closed or failed to show.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest3 = new AdRequest.Builder().build();
        InterstitialAd.load(this, getResources().getString(R.string.admob_pip_screen_interstitial_ads), adRequest3, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // The ad is single use, so the field is cleared as soon as it closes and
                        // saveImage sees no ad afterwards.
                        interstitialAd = null;
                        Log.d("TAG", "The ad was dismissed.");
                        try {
                            Intent imageIntent = new Intent(activity, ShareActivity.class);
                            imageIntent.putExtra(Const.EXTRA_IMAGE_PATH, savedImagePath);
                            startActivity(imageIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        interstitialAd = null;
                        Log.d("TAG", "The ad failed to show.");
                        Intent imageIntent = new Intent(activity, ShareActivity.class);
                        imageIntent.putExtra(Const.EXTRA_IMAGE_PATH, savedImagePath);
                        startActivity(imageIntent);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        Log.d("TAG", "The ad was shown.");
                    }
                });

            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
            }
        });
    }

    /**
     * Requests a rewarded interstitial only when none is held, marking rewardLoading until the
     * request succeeds or fails.
     */
    private void loadRewardedAd() {
        if (rewardedAd == null) {
            rewardLoading = true;
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedInterstitialAd.load(this, getString(R.string.admob_pip_rewarded_interstitial_ads), adRequest, new RewardedInterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(RewardedInterstitialAd ad) {
                    rewardedAd = ad;
                    rewardLoading = false;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    rewardedAd = null;
                    rewardLoading = false;
                }
            });
        }
    }

    /**
     * Handles the replace picker's result: the first path replaces the selected tile's path and
     * bitmap, and the backdrop is rebuilt from the new photo.
     */
    private void onPhotoPicked(List<LocalMedia> result) {
        if (result != null) {
            ArrayList<String> selectedPathList = extractPaths(result);
            if (selectedPathList == null || selectedPathList.size() < 1)
                return;
            // Replace with selection

            imagePaths.set(selectedIndex, selectedPathList.get(0));
            // If compression fails the path has already been replaced, but the tile, bitmap and
            // backdrop stay as they were.
            try {
                Compressor compressor = new Compressor(activity);
                compressor.setQuality(0);
                Bitmap selectedBitmap = compressor.compressToBitmap(new File(imagePaths.get(selectedIndex)));
                shapeImageViews[selectedIndex].setImageBitmap(selectedBitmap);

                // The rotation resets to 0 because the new bitmap has not been rotated, and the
                // tag is updated because the drag handler finds tiles by their tag.
                tileRotations[selectedIndex] = 0;
                shapeImageViews[selectedIndex].setTag(imagePaths.get(selectedIndex));
                bitmaps.set(selectedIndex, selectedBitmap);

                // update background
                backgroundBitmap = ImageOperation.resizeBitmap(selectedBitmap);
                // Blur background
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    backgroundBitmap = ImageOperation.blur(backgroundBitmap, activity);
                } else {
                    backgroundBitmap = ImageOperation.fastBlur(backgroundBitmap, 0.4f, 5);
                }
                // The backdrop is set unfiltered, whatever filter was chosen before.
                backImage.setImageBitmap(backgroundBitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    private void openGallery2() {
        // The app's picker, as the home screen opens it: exactly one photo, and the result goes to
        // onPhotoPicked.
        ImageSelector.imageChooser(mediaType, 1, 1, 1, this, replacePicker, MyRemoteConfig.getInstance().isImageSelectionBannerAdsOn(), MyRemoteConfig.getInstance().isImageSelectionBannerAdsTOP());
    }

    /**
     * Opens the text dialog for a new text; a finished non-empty text becomes a new sticker with
     * the tool strip open on the Font panel.
     */
    private void openTextEditor() {

        textEditDialog = TextEditDialogFragment.show(this, previewText);
        textEditDialog.setOnTextEditorListener(textEditor = new TextEditDialogFragment.TextEditor() {
            @Override
            public void onBackButton() {
                // With no stickers at all, back leaves the text layout entirely; otherwise the
                // text panel stays open in its add-text state.
                if (stickerView.getStickers().isEmpty()) {
                    onBackPressed();
                } else {
                    bottomLayout.setVisibility(View.INVISIBLE);
                    textStickerLayout.setVisibility(View.VISIBLE);
                    addTextButton.setVisibility(View.VISIBLE);
                    textToolRecycler.setVisibility(View.GONE);
                    currentTool = ToolType.TEXT;
                    textControlLayout.setVisibility(View.GONE);
                    hideIcon.setVisibility(View.GONE);
                    showIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void onDone(AddTextProperties addTextProperties) {
                textProperties = addTextProperties;
                // An empty text adds nothing and backs out as a back press would.
                if (textProperties.getText().isEmpty()) {
                    onBackPressed();
                } else {
                    addTextAdapter.setSelectedItem(1);
                    bottomLayout.setVisibility(View.INVISIBLE);
                    textStickerLayout.setVisibility(View.VISIBLE);
                    textToolRecycler.setVisibility(View.VISIBLE);
                    addTextButton.setVisibility(View.GONE);
                    hideIcon.setVisibility(View.VISIBLE);
                    showIcon.setVisibility(View.GONE);
                    textControlLayout.setVisibility(View.VISIBLE);
                    setTextPanelVisibility(Constants.SHOW, Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE);
                    currentTool = ToolType.TextMenu;
                    textSticker = new TextSticker(PIPActivity.this, textProperties);
                    userTouching = false;
                    syncTextControls();
                    stickerView.addSticker(textSticker);
                    textSticker.refreshTextSticker(textProperties);
                }

            }
        });

    }

    /**
     * Clearing the handled sticker first means the dialog starts a new text instead of editing the
     * selected one.
     */
    private void onAddTextClicked(View v) {
        stickerView.setHandlingSticker(null);
        openTextEditor();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public Context getContext() {
        return this;
    }

    /**
     * Clicks from the text panel icons and from the tile view.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgCloseText:
                onBackPressed();
                break;
            case R.id.imgSaveText:
                // Saving from the tool strip only collapses it to the add-text state; from any
                // other state it acts as back.
                if (currentTool == ToolType.TextMenu) {
                    addTextButton.setVisibility(View.VISIBLE);
                    textToolRecycler.setVisibility(View.GONE);
                    currentTool = ToolType.TEXT;
                    textControlLayout.setVisibility(View.GONE);
                    hideIcon.setVisibility(View.GONE);
                    showIcon.setVisibility(View.VISIBLE);
                } else {
                    onBackPressed();
                }
                break;
            case R.id.ivBack:
                onBackPressed();
                break;
            // Hide collapses the text tool strip and leaves the show icon to reopen it; show
            // reopens the strip on the Font panel if its controls were closed.
            case R.id.ivHide:
                showIcon.setVisibility(View.VISIBLE);
                hideIcon.setVisibility(View.GONE);
                addTextButton.setVisibility(View.VISIBLE);
                textToolRecycler.setVisibility(View.GONE);
                currentTool = ToolType.TEXT;
                textControlLayout.setVisibility(View.GONE);
                break;
            case R.id.ivShow:
                showIcon.setVisibility(View.GONE);
                hideIcon.setVisibility(View.VISIBLE);
                textToolRecycler.setVisibility(View.VISIBLE);
                addTextButton.setVisibility(View.GONE);
                if (textControlLayout.getVisibility() == View.GONE) {
                    textControlLayout.setVisibility(View.VISIBLE);
                    setTextPanelVisibility(Constants.SHOW, Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE);
                }
                addTextAdapter.setSelectedItem(1);
                currentTool = ToolType.TextMenu;
                break;
            // Tapping the tile selects index 0, closes the text layout and the tool panel, and
            // opens the piece tools for that tile.
            case R.id.touchImageView1:
                selectedIndex = 0;
                if (textStickerLayout.getVisibility() == View.VISIBLE) {
                    textStickerLayout.setVisibility(View.GONE);
                    currentTool = ToolType.NONE;
                }
                if (bottomLayout.getVisibility() == View.VISIBLE) {
                    bottomLayout.setVisibility(View.INVISIBLE);
                    if (filterPanel.getVisibility() == View.VISIBLE)
                        hideFilterPanel();
                }
                stickerView.setHandlingSticker(null);
                quickLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }

    /**
     * Copies textProperties into every text control; callers clear userTouching first so these
     * setProgress calls are ignored by the bar listeners.
     */
    public void syncTextControls() {
        fontsAdapter.setSelectedPosition(textProperties.getFontIndex());
        textColorAdapter.setSelectedPosition(textProperties.getTextColorIndex());

        // Opacity bars show transparency, so a stored alpha of 200 shows as 55.
        textOpacitySeekBar.setProgress(255 - textProperties.getTextAlpha());
        int opacityValue = 255 - textProperties.getTextAlpha();
        opacityValueText.setText(String.valueOf(opacityValue));
        borderColorAdapter.setSelectedPosition(textProperties.getBorderColorIndex());

        shadowColorAdapter.setSelectedPosition(textProperties.getTextShadowIndex());

        borderSeekBar.setProgress(textProperties.getBorderSize());
        borderValueText.setText(String.valueOf(textProperties.getBorderSize()));

        // A stored dx of 0 puts the bar at the centre value 15. Any other dx is shifted by the
        // same 15 that the bar's listener takes off.
        if (textProperties.getDx() == 0)
            angleSeekBar.setProgress(15);
        else
            angleSeekBar.setProgress(textProperties.getDx() + 15);
        angleValueText.setText(String.valueOf(textProperties.getDx()));
        blurSeekBar.setProgress(textProperties.getRadius());
        blurValueText.setText(String.valueOf(textProperties.getRadius()));
        bgColorAdapter.setSelectedPosition(textProperties.getBackgroundColorIndex());
        // setChecked fires the check box listener, which returns early while the guard is cleared.
        backgroundFullScreenCheck.setChecked(textProperties.isFullScreen());
        bgOpacitySeekBar.setProgress(255 - textProperties.getBackgroundAlpha());
        int bgOpacity = 255 - textProperties.getBackgroundAlpha();
        bgOpacityValueText.setText(String.valueOf(bgOpacity));
        borderRadiusSeekBar.setProgress(textProperties.getBackgroundBorder());
        borderRadiusValueText.setText(String.valueOf(textProperties.getBackgroundBorder()));
        bgHeightSeekBar.setProgress(textProperties.getPaddingHeight());
        bgHeightValueText.setText(String.valueOf(textProperties.getPaddingHeight()));
        bgWidthSeekBar.setProgress(textProperties.getPaddingWidth());
        bgWidthValueText.setText(String.valueOf(textProperties.getPaddingWidth()));
        updateAlignIcons(textProperties);
        // Letter spacing is a fraction shown in hundredths: 0.05 puts the bar and its label at 5.
        spacingSeekBar.setProgress((int) (textProperties.getLetterSpacing() * 100.0));
        int spacePos = (int) (textProperties.getLetterSpacing() * 100.0);
        spacingValueText.setText(String.valueOf(spacePos));

        gapSeekBar.setProgress(textProperties.getLineSpacingAddition());
        gapValueText.setText(String.valueOf(textProperties.getLineSpacingAddition()));


    }

    /**
     * Tints the icon for the current alignment with the accent colour and the other two with the
     * font colour.
     */
    public void updateAlignIcons(AddTextProperties addTextProperties) {
        // Any other alignment leaves the icon tints unchanged.
        if (addTextProperties.getTextAlign() == View.TEXT_ALIGNMENT_CENTER) {
            alignRightIcon.setColorFilter(ContextCompat.getColor(this, fontColorRes));
            alignCenterIcon.setColorFilter(ContextCompat.getColor(this, accentColorRes));
            alignLeftIcon.setColorFilter(ContextCompat.getColor(this, fontColorRes));
        } else if (addTextProperties.getTextAlign() == View.TEXT_ALIGNMENT_TEXT_START) {
            alignRightIcon.setColorFilter(ContextCompat.getColor(this, fontColorRes));
            alignCenterIcon.setColorFilter(ContextCompat.getColor(this, fontColorRes));
            alignLeftIcon.setColorFilter(ContextCompat.getColor(this, accentColorRes));
        } else if (addTextProperties.getTextAlign() == View.TEXT_ALIGNMENT_TEXT_END) {
            alignRightIcon.setColorFilter(ContextCompat.getColor(this, accentColorRes));
            alignCenterIcon.setColorFilter(ContextCompat.getColor(this, fontColorRes));
            alignLeftIcon.setColorFilter(ContextCompat.getColor(this, fontColorRes));
        }
    }

    /**
     * A shop closed without a purchase reloads what was shown, marking the mode as returned; a
     * purchase reloads and opens the chosen item.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            if (requestCode == REQUEST_STICKER_STORE) {
                launchMode = Constants.LAUNCH_RETURNED;
                setupStickers();
            } else if (requestCode == REQUEST_TEMPLATE_STORE) {
                launchMode = Constants.LAUNCH_RETURNED;
                new FetchData().execute();
            }
            return;
        }
        if (requestCode == REQUEST_STICKER_STORE) {
            // The store hands back the chosen pack's title, whose folder has its spaces removed.
            launchMode = Constants.LAUNCH_STORE;
            stickerName = Constants.removeSpace(data.getStringExtra(Constants.STICKER));
            setupStickers();
        } else if (requestCode == REQUEST_TEMPLATE_STORE) {
            // The frame is cleared before the template list is fetched again, and launchMode and
            // stickerName come from the shop result so FetchData opens the bought template.
            mainFrameLayout.removeAllViews();
            launchMode = data.getStringExtra(Constants.EXTRA_SOURCE);
            stickerName = data.getStringExtra(Constants.EXTRA_ITEM_NAME);
            new FetchData().execute();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Gives every tile a long-press drag and a drop handler that swaps two tiles' photos, bitmaps,
     * paths and filters.
     */
    public void setupPieceDragListeners() {
        for (int i = 0; i < shapeImageViews.length; ++i) {
            shapeImageViews[i].setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The clip data carries no payload that the handler reads; the dragged view
                    // itself travels as the local state.
                    String shadow = "test";
                    ClipData data = ClipData.newPlainText(shadow, "drag:");
                    MyDragShadowBuilder shadowBuilder = new MyDragShadowBuilder(v);
                    v.startDrag(data, shadowBuilder, v, 0);
                    return true;
                }
            });

            shapeImageViews[i].setOnDragListener(new View.OnDragListener() {
                @Override
                public boolean onDrag(View v, DragEvent event) {
                    // The local state is the view the drag started from; the target is the view
                    // receiving this event.
                    PorterShapeImageView sharedItem = (PorterShapeImageView) event.getLocalState();

                    final PorterShapeImageView[] imageViewHolder = {sharedItem};
                    PorterShapeImageView targetImageView = (PorterShapeImageView) v;
                    switch (event.getAction()) {
                        case DragEvent.ACTION_DRAG_STARTED: {
                            // Returning false for the view the drag started from means it receives
                            // no further events for this drag.
                            return imageViewHolder[0] != targetImageView;
                        }
                        case DragEvent.ACTION_DRAG_LOCATION: {
                            return true;
                        }
                        case DragEvent.ACTION_DROP: {
                            // Tags hold photo paths; they are swapped first, and the path indexes
                            // are read before the lists are swapped so the images go to the
                            // opposite views.
                            String path1 = targetImageView.getTag().toString();
                            String path2 = imageViewHolder[0].getTag().toString();
                            Log.i("TagPosition", "path-" + indexOfPath(path1) + " path1-" + indexOfPath(path2));
                            targetImageView.setTag(path2);
                            imageViewHolder[0].setTag(path1);
                            final String path = path1;
                            final String path1_2 = path2;

                            final int startIdx = indexOfPath(path1);
                            final int endIdx = indexOfPath(path2);
                            // The images are redrawn through applyFilter only when the last chosen
                            // filter is not None.
                            if (filterIndex != 0) {
                                targetImageView.setImageBitmap(applyFilter(endIdx));
                                imageViewHolder[0].setImageBitmap(applyFilter(startIdx));
                            } else {
                                targetImageView.setImageBitmap(bitmaps.get(endIdx));
                                imageViewHolder[0].setImageBitmap(bitmaps.get(startIdx));
                            }
                            // Bitmaps, paths and filter indexes are swapped at the same two
                            // positions so the lists stay aligned with each other.
                            Collections.swap(bitmaps, startIdx, endIdx);
                            Collections.swap(imagePaths, startIdx, endIdx);
                            int tmpIdx = filterIndexes[startIdx];
                            filterIndexes[startIdx] = filterIndexes[endIdx];
                            filterIndexes[endIdx] = tmpIdx;

                            // After a swap both moved photos get rotation 0, looked up by path on
                            // a background thread.
                            AsyncTask.execute(new Runnable() {
                                @Override
                                public void run() {
                                    for (int i = 0; i < imagePaths.size(); ++i) {
                                        if (imagePaths.get(i).equals(path) || imagePaths.get(i).equals(path1_2)) {
                                            tileRotations[i] = 0;
                                        }
                                    }
                                }
                            });

                            return true;
                        }
                        case DragEvent.ACTION_DRAG_ENDED: {
                            // When the drop did not succeed, the dragged tile is redrawn from the
                            // bitmap matching its tag.
                            if (!event.getResult()) {
                                String path = imageViewHolder[0].getTag().toString();
                                imageViewHolder[0].setImageBitmap(applyFilter(indexOfPath(path)));
                            }
                            return true;
                        }
                        case DragEvent.ACTION_DRAG_ENTERED:
                        case DragEvent.ACTION_DRAG_EXITED:
                            return true;
                        default:
                            return false;
                    }
                }
            });
        }
    }

    /**
     * Mirrors the bitmap left to right by scaling x by -1.
     */
    public Bitmap flipBitmap(Bitmap source) {
        Matrix matrix = new Matrix();
        matrix.preScale(-1.0f, 1.0f);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, false);
    }

    /**
     * Replaces the selected tile's bitmap with its mirror, then redraws it through its filter.
     */
    public void flipCurrentImage() {
        bitmaps.set(selectedIndex, flipBitmap(bitmaps.get(selectedIndex)));
        shapeImageViews[selectedIndex].setImageBitmap(applyFilter(selectedIndex));
    }

    /**
     * Extract paths from localMedia list
     *
     * @param list localMedia list
     * @return paths
     */
    ArrayList<String> extractPaths(List<LocalMedia> list) {
        // Each entry's real path is taken in order, so the first selected photo is at index 0.
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            LocalMedia media = list.get(i);
            paths.add(media.getRealPath());
        }
        return paths;
    }

    /**
     * Restyles the preview from textProperties so its measured size matches the sticker being
     * edited.
     */
    public void applyTextProperties() {
        if (textProperties.isFullScreen()) {
            previewText.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Background alpha below 255 reapplies the colour with that alpha; a positive corner
        // radius replaces it with a rounded drawable of the same colour and alpha.
        if (textProperties.isShowBackground()) {
            if (textProperties.getBackgroundColor() != 0) {
                previewText.setBackgroundColor(textProperties.getBackgroundColor());
            }
            if (textProperties.getBackgroundAlpha() < 255) {
                final int red = Color.red(textProperties.getBackgroundColor());
                final int green = Color.green(textProperties.getBackgroundColor());
                final int blue = Color.blue(textProperties.getBackgroundColor());
                previewText.setBackgroundColor(Color.argb(textProperties.getBackgroundAlpha(), red, green, blue));
            }
            if (textProperties.getBackgroundBorder() > 0) {
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setCornerRadius(SystemUtil.dpToPx(this, textProperties.getBackgroundBorder()));
                final int red = Color.red(textProperties.getBackgroundColor());
                final int green = Color.green(textProperties.getBackgroundColor());
                final int blue = Color.blue(textProperties.getBackgroundColor());
                gradientDrawable.setColor(Color.argb(textProperties.getBackgroundAlpha(), red, green, blue));
                previewText.setBackground(gradientDrawable);
            }
        }
        if (textProperties.getPaddingHeight() > 0) {
            previewText.setPadding(previewText.getPaddingLeft(), textProperties.getPaddingHeight(), previewText.getPaddingRight(), textProperties.getPaddingHeight());
        }
        if (textProperties.getPaddingWidth() > 0) {
            previewText.setPadding(textProperties.getPaddingWidth(), previewText.getPaddingTop(), textProperties.getPaddingWidth(), previewText.getPaddingBottom());
        }
        previewText.setText(textProperties.getText());
        previewText.setLetterSpacing(textProperties.getLetterSpacing());
        previewText.setLineSpacing(textProperties.getLineSpacingAddition(), textProperties.getLineSpacingMultiply());
        // This last padding call sets left and right to the stored width in dp, replacing the
        // value set a few lines above.
        previewText.setPadding(SystemUtil.dpToPx(this, textProperties.getPaddingWidth()), previewText.getPaddingTop(), SystemUtil.dpToPx(this, textProperties.getPaddingWidth()), previewText.getPaddingBottom());
        previewText.setTextColor(textProperties.getTextColor());
        previewText.setTextAlignment(textProperties.getTextAlign());
        previewText.setTextSize(textProperties.getTextSize());
        previewText.setTypeface(textProperties.getFontName());
        previewText.invalidate();
    }

    /**
     * Wires the alignment icons and the letter and line spacing bars; each change restyles the
     * preview before the sticker refresh.
     */
    private void setupTextStyleListeners() {
        View.OnClickListener listen = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == alignLeftIcon) {
                    // The chosen alignment constant is stored through setTextAlign.
                    // updateAlignIcons reads it back through getTextAlign.
                    textProperties.setTextAlign(View.TEXT_ALIGNMENT_TEXT_START);
                    previewText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                    previewText.setText(previewText.getText().toString().trim() + " ");
                    previewText.setText(previewText.getText().toString().trim());
                } else if (v == alignCenterIcon) {
                    textProperties.setTextAlign(View.TEXT_ALIGNMENT_CENTER);
                    previewText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    previewText.setText(previewText.getText().toString().trim() + " ");
                    previewText.setText(previewText.getText().toString().trim());
                } else if (v == alignRightIcon) {
                    textProperties.setTextAlign(View.TEXT_ALIGNMENT_TEXT_END);
                    previewText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                    previewText.setText(previewText.getText().toString().trim() + " ");
                    previewText.setText(previewText.getText().toString().trim());
                }

                textProperties.setTextHeight(previewText.getMeasuredHeight());
                textProperties.setTextWidth(previewText.getMeasuredWidth());
                textSticker.refreshTextSticker(textProperties);
                updateAlignIcons(textProperties);
            }
        };

        alignLeftIcon.setOnClickListener(listen);
        alignCenterIcon.setOnClickListener(listen);
        alignRightIcon.setOnClickListener(listen);

        spacingSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean isFromUser) {
                if (!userTouching) return;
                spacingValueText.setText(String.valueOf(progress));
                // The bar is in hundredths: progress 5 gives letter spacing 0.05.
                final float newSpacing = (float) (progress / 100.0);
                previewText.setLetterSpacing(newSpacing);
                // When spacing grows, the store and refresh wait 50 ms for the wider preview to be
                // measured; otherwise they run at once.
                boolean hasMoreLines = progress - (int) (textProperties.getLetterSpacing() * 100.0) > 0;
                if (hasMoreLines) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            textProperties.setLetterSpacing(newSpacing);
                            textProperties.setTextHeight(previewText.getMeasuredHeight());
                            textProperties.setTextWidth(previewText.getMeasuredWidth());
                            textSticker.refreshTextSticker(textProperties);
                        }
                    }, 50);
                } else {
                    textProperties.setLetterSpacing(newSpacing);
                    textProperties.setTextHeight(previewText.getMeasuredHeight());
                    textProperties.setTextWidth(previewText.getMeasuredWidth());
                    textSticker.refreshTextSticker(textProperties);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                userTouching = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Line spacing adds the bar value to each line with multiplier 1.
        gapSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!userTouching) return;
                gapValueText.setText(String.valueOf(progress));
                previewText.setLineSpacing((float) progress, 1);
                textProperties.setLineSpacingAddition(progress);
                textProperties.setLineSpacingMultiply(1);
                textProperties.setTextHeight(previewText.getMeasuredHeight());
                textProperties.setTextWidth(previewText.getMeasuredWidth());
                textSticker.refreshTextSticker(textProperties);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                userTouching = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Shows the ad dialog with the reward amount and type; choosing to watch starts the rewarded
     * ad.
     */
    private void showRewardAd(int ad_amount, String ad_type) {
        AdDialogFragment ad_frag = AdDialogFragment.newInstance(ad_amount, ad_type);
        ad_frag.setAdDialogInteractionListener(new AdDialogFragment.AdDialogInteractionListener() {
            @Override
            public void onShowAd() {
                showRewardedAd();
            }

            @Override
            public void onCancelAd() {

            }
        });
        ad_frag.show(getSupportFragmentManager(), "AdDialogFragment");
    }

    /**
     * Builds the five bottom tabs (PIP, Filter, Sticker, Text, Watermark) over five empty pages;
     * paging is disabled, so the tabs act only as buttons.
     */
    private void setupBottomTabs() {
        ViewGroup tabHolder = findViewById(R.id.tabBottom);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View tabs = layoutInflater.inflate(R.layout.custom_tab_for_footer, tabHolder, false);
        tabHolder.addView(tabs);
        CustomViewPager customViewPager = findViewById(R.id.viewPagerBottom);
        smartTabLayout = findViewById(R.id.viewPagerBottomTab);

        customViewPager.setPagingEnabled(false);
        smartTabLayout.setDividerColors(ContextCompat.getColor(activity, R.color.transparent));
        LayoutInflater inflater = LayoutInflater.from(smartTabLayout.getContext());
        SmartTabLayout.TabProvider tabProvider = new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                View result = inflater.inflate(R.layout.custom_tab_bottom_single_item_collage, container, false);
                ImageView imageView = result.findViewById(R.id.img_collage);
                TextView textView = result.findViewById(R.id.textView);
                switch (position) {
                    case 0: {
                        imageView.setImageResource(R.drawable.ic_pip_frame);
                        textView.setText("PIP");
                    }
                    break;
                    case 1: {
                        imageView.setImageResource(R.drawable.ic_filter);
                        textView.setText("Filter");
                    }
                    break;
                    case 2: {
                        imageView.setImageResource(R.drawable.ic_sticker);
                        textView.setText(Constants.STICKER);
                    }
                    break;
                    case 3: {
                        imageView.setImageResource(R.drawable.ic_text);
                        textView.setText("Text");
                    }
                    break;
                    case 4: {
                        imageView.setImageResource(R.drawable.ic_watermark);
                        textView.setText("Watermark");
                    }
                    break;
                    default:
                        throw new IllegalStateException("Invalid position: " + position);
                }
                return result;
            }
        };
        smartTabLayout.setCustomTabView(tabProvider);
        FragmentPagerItems pages = new FragmentPagerItems(activity);
        pages.add(FragmentPagerItem.of("Fragment_Empty", Fragment_Empty.class));
        pages.add(FragmentPagerItem.of("Fragment_Empty", Fragment_Empty.class));
        pages.add(FragmentPagerItem.of("Fragment_Empty", Fragment_Empty.class));
        pages.add(FragmentPagerItem.of("Fragment_Empty", Fragment_Empty.class));
        pages.add(FragmentPagerItem.of("Fragment_Empty", Fragment_Empty.class));

        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages);
        customViewPager.setAdapter(adapter);
        smartTabLayout.setViewPager(customViewPager);

        smartTabLayout.setSelected(false);
        smartTabLayout.getTabAt(0).setSelected(false);
        smartTabLayout.getTabAt(3).setSelected(false);
        // After a watermark removal the watermark tab is hidden, since its only job is offering
        // the reward.
        if (Constants.watermarkRemoved == 1) {
            smartTabLayout.getTabAt(4).setVisibility(View.GONE);
        }
        // Tabs 0 to 2 toggle their panel: a second tap on a selected tab hides it, otherwise the
        // matching layout slides in.
        smartTabLayout.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int i) {
                switch (i) {
                    case 0:
                        // Tab 0 shows the template strips, tab 1 the filter strips and tab 2 the
                        // sticker pages, through showBottomPanel's first, third and second
                        // arguments.
                        if (smartTabLayout.getTabAt(i).isSelected()) {
                            showBottomPanel(Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE);
                            filterPanel.startAnimation(slideDownAnim);
                            filterPanel.setVisibility(View.GONE);
                            smartTabLayout.getTabAt(i).setSelected(false);
                        } else {
                            smartTabLayout.getTabAt(i).setSelected(true);
                            showBottomPanel(Constants.SHOW, Constants.HIDE, Constants.HIDE, Constants.HIDE);
                            filterPanel.startAnimation(slideUpAnim);
                            filterPanel.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 1:
                        if (smartTabLayout.getTabAt(i).isSelected()) {
                            showBottomPanel(Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE);
                            filterPanel.startAnimation(slideDownAnim);
                            filterPanel.setVisibility(View.GONE);
                            smartTabLayout.getTabAt(i).setSelected(false);
                        } else {
                            smartTabLayout.getTabAt(i).setSelected(true);
                            showBottomPanel(Constants.HIDE, Constants.HIDE, Constants.SHOW, Constants.HIDE);
                            filterPanel.startAnimation(slideUpAnim);
                            filterPanel.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 2:
                        if (smartTabLayout.getTabAt(i).isSelected()) {
                            showBottomPanel(Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE);
                            filterPanel.startAnimation(slideDownAnim);
                            filterPanel.setVisibility(View.GONE);
                            smartTabLayout.getTabAt(i).setSelected(false);
                        } else {
                            smartTabLayout.getTabAt(i).setSelected(true);
                            showBottomPanel(Constants.HIDE, Constants.SHOW, Constants.HIDE, Constants.HIDE);
                            filterPanel.startAnimation(slideUpAnim);
                            filterPanel.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 3:
                        // The text tab never stays selected; it opens the text dialog and hides
                        // the tool panel.
                        smartTabLayout.getTabAt(i).setSelected(false);
                        openTextEditor();
                        currentTool = ToolType.TEXT;
                        if (filterPanel.getVisibility() == View.VISIBLE) {
                            filterPanel.startAnimation(slideDownAnim);
                        }
                        filterPanel.setVisibility(View.GONE);
                        break;
                    case 4:
                        smartTabLayout.getTabAt(i).setSelected(true);
                        showBottomPanel(Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE);
                        filterPanel.startAnimation(slideUpAnim);
                        filterPanel.setVisibility(View.VISIBLE);

                        // With a rewarded ad loaded the user is asked to watch it; without one, a
                        // request starts only when the network is up and none is in flight.
                        if (rewardedAd != null) {
                            AlertDialog.Builder adDialog = new AlertDialog.Builder(activity);
                            adDialog.setTitle("Remove Watermark");
                            adDialog.setMessage("Watch Ads to remove watermark from photo.");
                            adDialog.setPositiveButton("Watch Ads", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    RewardItem rewardItem = rewardedAd.getRewardItem();
                                    int rewardAmount = rewardItem.getAmount();
                                    String rewardType = rewardItem.getType();
                                    showRewardAd(rewardAmount, rewardType);
                                    dialog.dismiss();
                                }
                            });
                            adDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            adDialog.setCancelable(false);
                            adDialog.show();
                        } else {
                            if (DataBinder.isNetworkAvailable(activity)) {
                                Toast.makeText(activity, "Please Wait Ads is Loaded!", Toast.LENGTH_LONG).show();
                                if (!rewardLoading) {
                                    loadRewardedAd();
                                }
                            } else {
                                Toast.makeText(activity, "Please check your internet connections to proceed.", Toast.LENGTH_LONG).show();
                            }

                        }
                }
            }
        });

    }

    /**
     * Shows the rewarded ad; on close the watermark and its tab are hidden only if the reward was
     * earned, and interstitials are switched off either way.
     */
    private void showRewardedAd() {
        if (rewardedAd == null) {
            return;
        }

        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                rewardedAd = null;
                if (rewardGranted) {
                    watermarkView.setVisibility(View.GONE);
                    smartTabLayout.getTabAt(4).setVisibility(View.GONE);
                    adsEnabled = false;
                } else {
                    adsEnabled = false;
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // A failed show clears the ad and requests a fresh one.
                rewardedAd = null;
                loadRewardedAd();
            }

            @Override
            public void onAdShowedFullScreenContent() {
            }
        });
        // The reward amount is stored in the shared watermark flag, which initViews and
        // setupBottomTabs compare with 1.
        rewardedAd.show(this, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                rewardGranted = true;
                Constants.watermarkRemoved = rewardItem.getAmount();
            }
        });
    }

    /**
     * Shows a non-cancellable spinner for one second, then closes it and shows the interstitial if
     * it is still loaded.
     */
    public void showSaveAd() {
        savingDialog.setCancelable(false);
        savingDialog.setCanceledOnTouchOutside(false);
        savingDialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Constants.dismissDialog(savingDialog);
                if (interstitialAd != null) {
                    interstitialAd.show(PIPActivity.this);
                }
            }
        }, 1000);
    }

    /**
     * Sets the template, sticker and filter layouts to the given visibilities and leaves the tool
     * panel INVISIBLE; callers make it VISIBLE afterwards when opening.
     */
    public void showBottomPanel(int p1, int p2, int p3, int p4) {
        filterPanel.startAnimation(slideUpAnim);
        filterPanel.setVisibility(View.INVISIBLE);
        pipLayout.setVisibility(p1);
        stickerLayout.setVisibility(p2);
        filterLayout.setVisibility(p3);
    }

    /**
     * Inflates the PIP layout into the frame, sizes the capture area once the canvas is laid out,
     * and fills every tile with its bitmap, shape and path tag.
     */
    void loadTemplate(SubTemplate subTemplate) {
        // load Template
        mainFrameLayout.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();
        XmlResourceParser parser = getResources().getLayout(R.layout.default_pip_layout);
        templateView = inflater.inflate(parser, mainFrameLayout, false);
        mainFrameLayout.addView(templateView);
        backImage = (ImageView) templateView.findViewById(R.id.backImage);
        // Calculate positions and sizes
        ViewTreeObserver templateViewObs = topLayer.getViewTreeObserver();
        // The listener removes itself first so the frame is sized once per load, from the canvas
        // measured in dp.
        templateViewObs.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                topLayer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                canvasWidthDp = (int) (topLayer.getMeasuredWidth() / Resources.getSystem().getDisplayMetrics().density);
                canvasHeightDp = (int) (topLayer.getMeasuredHeight() / Resources.getSystem().getDisplayMetrics().density);
                // Type 0 makes a square from the shorter canvas side; type 1 keeps the full height
                // with width height / 1.5, so a 600 dp tall canvas gives 400 by 600 dp.
                if (subTemplate.getType() == 0) {
                    if (canvasWidthDp < canvasHeightDp) {
                        frameWidth = canvasWidthDp;
                        frameHeight = canvasWidthDp;
                    } else {
                        frameWidth = canvasHeightDp;
                        frameHeight = canvasHeightDp;
                    }
                } else if (subTemplate.getType() == 1) {
                    frameWidth = (int) (canvasHeightDp / 1.5);
                    frameHeight = canvasHeightDp;
                }

                // convert to pixels
                int widthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, frameWidth, activity.getResources().getDisplayMetrics());
                // The dp sizes are converted to pixels with the display density before becoming
                // the capture layout's size.
                int heightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, frameHeight, activity.getResources().getDisplayMetrics());

                frameLayoutParams = new RelativeLayout.LayoutParams(widthPx, heightPx);
                captureLayout.setLayoutParams(frameLayoutParams);
            }
        });
        // Tile arrays are rebuilt with all rotations and filter indexes at 0, so switching
        // templates drops earlier per-tile filters and rotations.
        tileRotations = new int[imageCount];
        shapeImageViews = new PorterShapeImageView[imageCount];
        filterIndexes = new int[imageCount];
        for (int i = 0; i < imageCount; ++i) {
            tileRotations[i] = 0;
            filterIndexes[i] = 0;
            // Every slot is looked up by the same id, touchImageView1, in the activity's views.
            shapeImageViews[i] = (PorterShapeImageView) findViewById(R.id.touchImageView1);
        }
        mainImage = (ImageView) templateView.findViewById(R.id.mainImage);
        // The frame image loads asynchronously through Glide, while the backdrop is set directly
        // from the blurred bitmap.
        Glide.with(activity).load(subTemplate.getFramePath()).into(mainImage);
        backImage.setImageBitmap(backgroundBitmap);
        for (int i = 0; i < imageCount; ++i) {
            shapeImageViews[i].setShape(Drawable.createFromPath(subTemplate.getShapePath()));
            shapeImageViews[i].setImageBitmap(bitmaps.get(i));
            shapeImageViews[i].setTag(imagePaths.get(i));
            shapeImageViews[i].setOnClickListener(this);
        }
        // Drag listeners are attached after the tags are set, since the drop handler reads the
        // tags.
        setupPieceDragListeners();
    }

    /**
     * Refills the shared template list from storage off the main thread, then builds the category
     * and sub-template adapters and loads the template chosen by launchMode.
     */
    public class FetchData extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The shared template list is cleared on the main thread before the background fetch
            // refills it from the PIP frames folder under getFilesDir().
            DataBinder.templateItems.clear();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Templates are read from the template folder under the app's files directory.
            DataBinder.fetchTemplateData fetchTemplateData = new DataBinder.fetchTemplateData();
            fetchTemplateData.fetch(String.valueOf(getFilesDir() + "/" + Constants.TEMPLATE));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            templateCateAdapter = new TemplateCateAdapter(PIPActivity.this, DataBinder.getTemplateList(), templateCateListener);
            templateRecycler.setAdapter(templateCateAdapter);
            templateSubEffectAdapter = new TemplateSubEffectAdapter(PIPActivity.this, DataBinder.getTemplateList(), templateSubListener);
            effectRecycler.setAdapter(templateSubEffectAdapter);

            // A default launch opens the first sub-template.
            if (launchMode.equals(Constants.LAUNCH_DEFAULT)) {
                effectRecycler.scrollToPosition(0);
                templateSubEffectAdapter.setSelectedIndex(0);
                subTemplate = templateSubEffectAdapter.getItem(0);


                loadTemplate(subTemplate);
            } else {
                // Launches other than store and returned take the item name from the launching
                // intent.
                if (!(launchMode.equals(Constants.LAUNCH_STORE) || launchMode.equals(Constants.LAUNCH_RETURNED))) {
                    stickerName = getIntent().getStringExtra(Constants.EXTRA_ITEM_NAME);

                }
                // Returning from the shop reopens the sub-template tapped before leaving.
                if (launchMode.equals(Constants.LAUNCH_RETURNED)) {

                    effectRecycler.scrollToPosition(savedTemplatePos);
                    templateSubEffectAdapter.setSelectedIndex(savedTemplatePos);
                    loadTemplate(templateSubEffectAdapter.getItem(savedTemplatePos));
                } else {
                    // Other launches locate the named template by its absolute path and open the
                    // PIP tab so the user sees the selected template.
                    final int subTemplateIndex = templateSubEffectAdapter.findPosition(new File(stickerName).getAbsolutePath());
                    effectRecycler.scrollToPosition(subTemplateIndex);
                    templateSubEffectAdapter.setSelectedIndex(subTemplateIndex);
                    loadTemplate(templateSubEffectAdapter.getItem(subTemplateIndex));
                    if (!smartTabLayout.getTabAt(0).isSelected()) {
                        smartTabLayout.getTabAt(0).setSelected(true);
                        showBottomPanel(Constants.SHOW, Constants.HIDE, Constants.HIDE, Constants.HIDE);
                        filterPanel.startAnimation(slideUpAnim);
                        filterPanel.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Refills the shared sticker category list from storage off the main thread, then rebuilds the
     * sticker pager and its tabs.
     */
    public class FetchStickerData extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Both shared lists are reset before the fetch, so a refetch after the shop does not
            // duplicate packs.
            Constants.stickerCategoryList.clear();
            DataBinder.stickerDataList = new ArrayList<>();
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
            // The fetched packs are copied into the list that the pager and tab adapters read.
            Constants.stickerCategoryList.addAll(DataBinder.stickerDataList);

            // Each page inflates a four-column sticker grid for its pack; taps reach this activity
            // through onStickerClick.
            stickerPager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return Constants.stickerCategoryList.size();
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view.equals(object);
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    View mView = LayoutInflater.from(getBaseContext()).inflate(R.layout.row_sticker_items, null, false);
                    RecyclerView rv = mView.findViewById(R.id.rv);
                    rv.setHasFixedSize(true);
                    rv.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
                    StickerAdapter adapter = new StickerAdapter(getApplicationContext(), Constants.stickerCategoryList.get(position).getStickerPathList(), getResources().getDisplayMetrics().widthPixels, PIPActivity.this);
                    rv.setAdapter(adapter);
                    container.addView(mView);
                    // Records the last page built, which the returned launch mode restores.
                    currentStickerPage = position;
                    return mView;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    ViewPager pager = (ViewPager) container;
                    View view = (View) object;
                    pager.removeView(view);
                }
            });
            tabLayout.setUpWithAdapter(new TopTabAdapter(stickerPager, getApplicationContext(), Constants.stickerCategoryList));
            tabLayout.setPositionThreshold(0.5f);
            tabLayout.setBackgroundColor(getResources().getColor(R.color.footerColor));


            // For any launch but default, the pager moves to the remembered page on return, or to
            // the pack whose name matches stickerName.
            if (!launchMode.equals(Constants.LAUNCH_DEFAULT)) {
                for (int i = 0; i < Constants.stickerCategoryList.size(); i++) {

                    if (!(launchMode.equals(Constants.LAUNCH_STORE) || launchMode.equals(Constants.LAUNCH_RETURNED))) {
                        stickerName = getIntent().getStringExtra(Constants.EXTRA_ITEM_NAME);
                    }

                    if (launchMode.equals(Constants.LAUNCH_RETURNED))
                        stickerPager.setCurrentItem(currentStickerPage);
                    else if (Constants.stickerCategoryList.get(i).getStickerName().equals(stickerName)) {
                        stickerPager.setCurrentItem(i);
                    }
                }
            }
        }
    }
}
