/*
 * Runs the collage editor: photo paths from the launching intent are decoded with Picasso into a
 * PhotoCollageView, and panels for layout, ratio, border, background, filter, stickers, text and
 * brush edit it before the container is rendered to a file. The field currentTool names the open
 * panel, and onBackPressed slides that panel away and restores saved state such as padding, ratio,
 * background and piece drawables. Text controls share textProperties with textSticker and copy the
 * preview TextView's measured size into it, while isDirty gates seek bar writes. setupAds loads
 * the banner, save interstitial and rewarded ads.
 */
package draravex.instamag.photo.collage.maker.grid.col;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.brilezo.imageselector.utils.PictureMimeType;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;

import draravex.instamag.photo.collage.maker.grid.PhotoCollageBaseActivity;
import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.activity.editor.draw.BrushMagicListener;
import draravex.instamag.photo.collage.maker.grid.activity.editor.draw.BrushPatternListener;
import draravex.instamag.photo.collage.maker.grid.activity.editor.draw.ColorAdapter;
import draravex.instamag.photo.collage.maker.grid.activity.editor.draw.PatternDrawAdapter;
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
import draravex.instamag.photo.collage.maker.grid.col.addtext.AddTextProperties;
import draravex.instamag.photo.collage.maker.grid.col.addtext.TextEditDialogFragment;
import draravex.instamag.photo.collage.maker.grid.col.addtext.adapter.FontsAdapter;
import draravex.instamag.photo.collage.maker.grid.col.addtext.adapter.TextColorAdapter;
import draravex.instamag.photo.collage.maker.grid.col.fragment.CropDialogFragment;
import draravex.instamag.photo.collage.maker.grid.col.fragment.FilterDialogFragment;
import draravex.instamag.photo.collage.maker.grid.col.photocollage.PhotoCollageLayout;
import draravex.instamag.photo.collage.maker.grid.col.photocollage.PhotoCollageView;
import draravex.instamag.photo.collage.maker.grid.col.sticker.StickerView;
import draravex.instamag.photo.collage.maker.grid.col.sticker.TextSticker;
import draravex.instamag.photo.collage.maker.grid.col.utils.ToolType;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;
import draravex.instamag.photo.collage.maker.grid.utils.DataBinder;
import draravex.instamag.photo.collage.maker.grid.utils.Helper;
import draravex.instamag.photo.collage.maker.grid.view.BrushDrawingView;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.util.DisplayMetrics;
import android.view.Display;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import com.brilezo.imageselector.model.LocalMedia;
import com.google.android.gms.ads.AdSize;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import draravex.instamag.photo.collage.maker.grid.col.photocollage.DrawableSticker;
import draravex.instamag.photo.collage.maker.grid.col.sticker.Sticker;
import draravex.instamag.photo.collage.maker.grid.fragment.AdDialogFragment;
import draravex.instamag.photo.collage.maker.grid.model.SubPattern;
import id.zelory.compressor.Compressor;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import android.util.Log;
import com.app.mylib.util.Const;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import draravex.instamag.photo.collage.maker.grid.activity.ShareActivity;
import draravex.instamag.photo.collage.maker.grid.col.utils.FileUtils;
import draravex.instamag.photo.collage.maker.grid.utils.GoogleMobileAdsConsentManager;
import draravex.instamag.photo.collage.maker.grid.utils.MyRemoteConfig;
import android.os.Handler;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import draravex.instamag.photo.collage.maker.grid.activity.editor.draw.MagicBrushAdapter;
import draravex.instamag.photo.collage.maker.grid.view.DrawBitmapModel;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.widget.CompoundButton;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import draravex.instamag.photo.collage.maker.grid.col.utils.SystemUtil;
import java.util.Objects;
import android.os.AsyncTask;
import draravex.instamag.photo.collage.maker.grid.utils.PermissionsUtils;
import android.content.DialogInterface;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import draravex.instamag.photo.collage.maker.grid.col.photocollage.PhotoCollageLayoutParser;
import draravex.instamag.photo.collage.maker.grid.col.photocollage.PhotoCollagePiece;
import android.graphics.Point;
import android.view.ViewGroup;
import draravex.instamag.photo.collage.maker.grid.col.utils.RatioAnimation;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import androidx.core.content.ContextCompat;
import draravex.instamag.photo.collage.maker.grid.col.event.AlignHorizontallyEvent;
import draravex.instamag.photo.collage.maker.grid.col.event.DeleteIconEvent;
import draravex.instamag.photo.collage.maker.grid.col.event.EditTextIconEvent;
import draravex.instamag.photo.collage.maker.grid.col.event.FlipHorizontallyEvent;
import draravex.instamag.photo.collage.maker.grid.col.event.ZoomIconEvent;
import draravex.instamag.photo.collage.maker.grid.col.photocollage.BitmapStickerIcon;
import draravex.instamag.photo.collage.maker.grid.col.photocollage.PhotoCollageUtils;
import java.util.Arrays;
import org.wysaid.nativePort.CGENativeLibrary;
import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import androidx.viewpager.widget.PagerAdapter;
import com.steelkiwi.cropiwa.AspectRatio;
import draravex.instamag.photo.collage.maker.grid.col.adapter.TopTabAdapter;
import draravex.instamag.photo.collage.maker.grid.model.Background;
import draravex.instamag.photo.collage.maker.grid.model.Filter;
import draravex.instamag.photo.collage.maker.grid.model.StickerData;
import draravex.instamag.photo.collage.maker.grid.model.SubCategory;
import draravex.instamag.photo.collage.maker.grid.utils.ImageSelector;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Collage editor screen. It implements the callback interfaces of its adapters, dialogs and seek
 * bars, so it receives those events directly instead of through separate listener objects.
 * Collage editor screen. It fills a PhotoCollageLayout from the picked photo paths, acts as
 * listener for the tool, sticker, background, crop, filter and brush adapters, and loads banner,
 * interstitial and rewarded ads.
 * Editor screen for a photo collage; it acts as the listener for its tool, sticker, background,
 * crop, filter, text, brush and seekbar adapters.
 * Collage editor screen. It receives callbacks from the tool, sticker, background, crop, filter,
 * text and brush adapters, and keeps the text being edited in textProperties, which is pushed to
 * textSticker after every change.
 * Editor screen for a photo collage. It implements the callbacks of its adapters, dialogs and seek
 * bars, so every tool reports back to this one activity.
 * Collage editing screen that receives the callbacks of its tool, ratio, sticker, background,
 * crop, filter, piece, text, brush and seek bar controls.
 * Collage editor screen. It receives the callbacks of its tool, layout, ratio, sticker,
 * background, text, filter and brush adapters, and of the crop and filter dialogs. The brush-size
 * seek bars report to it directly.
 */
public class PhotoCollageActivityPhotoCollage extends PhotoCollageBaseActivity implements EditingToolsAdapter.OnItemSelected, AspectRatioPreviewAdapter.OnNewSelectedListener, StickerAdapter.OnClickStickerListener, PhotoCollageBackgroundAdapter.BackgroundChangeListener, CropDialogFragment.OnCropPhoto, FilterDialogFragment.OnFilterSavePhoto, PieceToolsAdapter.OnPieceFuncItemSelected, PhotoCollageAdapter.OnItemClickListener, BackgroundAdapter.BackgroundCallback, AddTextAdapter.OnTextToolSelected, FilterMainCategoryAdapter.onSelectCategoryListener, FilterSubCategoryAdapter.subCategoryListener, BrushMagicListener, BrushPatternListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Static, so it outlives a single screen. The text-colour opacity bar stores its latest
     * progress here whenever it moves with isDirty set.
     */
    public static int defaultOpacity = 100;
    public static TextView tv_name;

    /**
     * Collage canvas that holds the pieces, their layout, padding, radian, ratio position and
     * background mode; nearly every tool reads it or writes to it.
     */
    private PhotoCollageView photoCollageView;
    private ConstraintLayout alignPanel;
    private ImageView neonBrush;
    private StickerView stickerView;
    private ConstraintLayout alignPanel2;
    private ImageView dashBrush;
    /**
     * Text sticker that the text controls push textProperties into. Each finished text editor
     * dialog removes the previous handling sticker and stores a newly added TextSticker here;
     * selecting a text sticker stores the current sticker.
     */
    TextSticker textSticker;
    private ConstraintLayout sliderPanel;
    private ImageView magicBrush;
    private RecyclerView fontsRecycler;
    private ImageView eraseBrush;
    private RecyclerView addTextToolsRecycler;
    /**
     * Brush-mode icons in the order magic, line, dash, neon, erase, as filled in onCreate.
     * setPanelVisibility2 keeps the icon at its index at full opacity and dims the rest to 0.45.
     */
    private ImageView[] toolIcons;
    public FontsAdapter fontsAdapter;
    private Button modeButton;
    FrameLayout stickerPagerLayout;
    public TextColorAdapter fillColorAdapter;
    private ColorAdapter brushColorAdapter;
    int previewWidth;
    public TextColorAdapter borderColorAdapter;
    private PatternDrawAdapter patternDrawAdapter;
    int previewHeight;
    public TextColorAdapter shadowColorAdapter;
    private ConstraintLayout backgroundPanel;
    int originalWidth;
    public TextColorAdapter backgroundColorAdapter;
    private LinearLayout stickerList;
    int originalHeight;
    private RecyclerView fillColorList;
    private RecyclerView backgroundColorRecycler;
    ViewPager pager;
    private RecyclerView borderColorList;
    private RecyclerView backgroundPatternRecycler;
    RecyclerTabLayout stickerTabLayout;
    private RecyclerView shadowColorList;
    private RecyclerView filterCategoryList;
    private RecyclerView backgroundColorList;
    private RecyclerView filterSubList;
    private FrameLayout adContainerView;
    private RecyclerView toolsRecycler;
    private ScrollView borderPanel;
    private RecyclerView backgroundOptionsList;
    private AdView adView;
    private RecyclerView pieceToolsRecycler;
    private ScrollView secondaryScrollView;
    /**
     * Background as last saved with the background panel's save button; it starts as plain white.
     * Cancelling that panel in onBackPressed restores the canvas from it, as a colour, a bitmap
     * drawable or a resource.
     */
    private PhotoCollageBackgroundAdapter.SquareView selectedBackground;
    private LinearLayout bottomAdPlaceholder;
    private EditingToolsAdapter editingToolsAdapter;
    /**
     * Ratio position taken from the canvas when the layout, border or ratio panel opens or is
     * saved. It is put back on the canvas when one of those panels is cancelled.
     */
    private int ratioPosition;
    private FrameLayout nativeAdContainer;
    private PieceToolsAdapter pieceToolsAdapter;
    private TextView fontLabel;
    private ConstraintLayout filterPanel;
    private LinearLayout backButtonLayout;
    private AddTextAdapter addTextAdapter;
    private SeekBar rotationSeekBar;
    private RelativeLayout loadingView;
    private SeekBar blurSeekBar;
    private Button applyButton;
    private List imagePaths;
    private SeekBar opacitySeekBar;
    private TextEditDialogFragment textEditDialog;
    private SeekBar alphaSeekBar;
    private TextEditDialogFragment.TextEditor textEditor;
    public String imagePath;
    private SeekBar backgroundOpacitySeekBar;
    private LinearLayout downloadStickerLayout;
    private SeekBar curveSeekBar;
    RelativeLayout stickerOverlayLayout;
    private SeekBar borderRadiusSeekBar;
    LinearLayout fontsButton;
    private LinearLayout lowerPanel;
    private SeekBar gapSeekBar;
    LinearLayout textColorButton;
    private SeekBar shadowSeekBar;
    LinearLayout textBorderButton;
    private RecyclerView aspectRatioRecycler;
    private SeekBar rotationSeekBar2;
    LinearLayout textShadowButton;
    private RecyclerView layoutRecycler;
    private TextView angleValueText;
    RecyclerView subPatternRecycler;
    private ConstraintLayout layoutPanel;
    private TextView borderValueText;
    RecyclerView backgroundRecycler3;
    private RelativeLayout backgroundOptionsLayout;
    private TextView borderRadiusValueText;
    private ConstraintLayout editorLayout;
    private TextView gapValueText;
    BackgroundAdapter backgroundAdapter;
    private LinearLayout adjustPanel;
    private TextView curveText;
    /**
     * The open panel. NONE means the main tool bar shows. The NONE branch of onBackPressed sets
     * this to null while the exit dialog is up, and a null value makes the next back press show
     * that dialog again.
     */
    private ToolType currentTool;
    private TextView backgroundOpacityLabel;
    SubPatternAdapter subPatternAdapter;
    /**
     * Piece padding saved when a layout-type panel opens or is saved; onBackPressed writes it back
     * to the canvas on cancel.
     */
    private float piecePadding;
    private TextView backgroundWidthText;
    BitmapDrawable patternDrawable;
    /**
     * Piece radian saved alongside piecePadding and restored the same way when a layout-type panel
     * is cancelled.
     */
    private float pieceRadian;
    private TextView backgroundHeightText;
    private TextView change_layout;
    private TextView shadowValueText;
    ImageView watermarkView;
    private TextView change_border;
    private TextView sizeLabel;
    private RewardedInterstitialAd rewardedAd;
    private TextView change_ratio;
    private AppCompatCheckBox boldCheckBox;
    /**
     * True from the start of a rewarded-ad load until either load callback runs. While it is true,
     * the watermark tool does not start a second load.
     */
    boolean adLoadRequested;
    private TextView tv_blur;
    private ImageView alignStartIcon;
    private TextView tv_color;
    private ImageView alignCenterIcon;
    private TextView tv_pattern;
    private ImageView alignEndIcon;
    GPUImage gpuImage;
    private LinearLayout colorBackgroundPanel;
    RelativeLayout brushOverlayLayout;
    private InterstitialAd interstitialAd;
    private SeekBar borderSeekBar;
    private BrushDrawingView brushDrawingView;
    /**
     * Path of the collage just saved. It is set right before the interstitial shows, so the
     * dismiss and failed-to-show callbacks can pass it to the share screen.
     */
    private String savedImagePath;
    private SeekBar radianSeekBar;
    private RecyclerView brushModeRecycler;
    private ConstraintLayout stickerPanel;
    private RecyclerView magicBrushList;
    private FontsAdapter.TextFont selectedFont;
    private SeekBar opacitySeekBar2;
    private RecyclerView colorRecycler;
    private TextColorAdapter.Color colorListener;
    private ImageView addStickerButton;
    private SeekBar brushSizeSeekBar;
    private FilterMainCategoryAdapter filterMainAdapter;
    /**
     * Text settings that the text controls edit. It starts as the default properties; selecting a
     * text sticker or finishing the editor dialog replaces it with the sticker's or the dialog's
     * properties before the controls are re-synced.
     */
    private AddTextProperties textProperties;
    private SeekBar brushOpacitySeekBar;
    private FilterSubCategoryAdapter filterSubAdapter;
    private ConstraintLayout addTextPanel;
    private ConstraintLayout brushLayout;
    AspectRatioPreviewAdapter aspectRatioAdapter;
    private ConstraintLayout sizePanel;
    private LinearLayout lineModeLayout;
    /**
     * Layout on the canvas. onCreate picks the first layout for the photo count, loadImageTargets
     * caps the number of photos at its area count, and the layout-type panels store the canvas's
     * layout here when they open or save.
     */
    private PhotoCollageLayout collageLayout;
    private ConstraintLayout borderPanel2;
    private ImageView lineBrush;
    public String imageName = "";
    private int screenWidth = 0;
    private int screenHeight = 0;
    private List loadedBitmaps = new ArrayList<>();
    private List collageLayouts = new ArrayList<>();
    ArrayList backgroundItems = new ArrayList<>();
    ArrayList patternItems = new ArrayList<>();
    boolean isFirstLoad = true;
    private int mimeType = PictureMimeType.h();
    /**
     * Ratio index committed by saving the layout panel; it starts at 0. Cancelling passes it to
     * setAspectRatio and the ratio adapter, and the ratio tool reselects it when it opens.
     */
    int selectedRatio = 0;
    /**
     * Ratio index most recently tapped in the ratio list. It becomes selectedRatio only when the
     * layout panel is saved, so cancelling discards it.
     */
    int currentTool2 = 0;
    int selectedColorPosition = 0;
    int accentColorRes = R.color.colorAccent;
    int fontColorRes = R.color.fontColor;
    boolean isBrushChanged = false;
    /**
     * Position of the last page the sticker pager instantiated. FetchStickerData returns the pager
     * to it when backgroundTag is MODE_CURRENT_PAGE.
     */
    int currentStickerPage = 0;

    /**
     * Shared click handler for the panel tabs, close and save buttons, brush-mode icons, undo and
     * redo, and the sticker download link, all registered in onCreate. It dispatches on the
     * clicked view's id.
     */
    public View.OnClickListener toolClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_change_layout:
                    showTexturePanel();

                    break;
                case R.id.tv_change_ratio:
                    showGradientPanel();
                    break;
                case R.id.tv_change_border:
                    showBorderPanel();
                    break;
                // All four close buttons go through onBackPressed, which uses currentTool to
                // restore what the open panel changed.
                case R.id.imgCloseText:
                case R.id.imgCloseBackground:
                case R.id.imgCloseSticker:
                case R.id.imgCloseLayout:
                    onBackPressed();
                    break;
                // True makes closeDrawMode undo the strokes drawn since the brush panel opened;
                // the save button below passes false to keep them.
                case R.id.imgCloseBrush:
                    closeDrawMode(true);
                    break;
                case R.id.imgSaveBrush:
                    closeDrawMode(false);
                    break;
                // Saving records the present background in selectedBackground, so a later cancel
                // in onBackPressed returns to this state. Mode 0 stores the colour read from the
                // ColorDrawable, mode 1 stores the drawable, and any other mode stores the
                // drawable flagged as a bitmap.
                case R.id.imgSaveBackground:
                    slideDown(backgroundPanel);
                    slideUp(toolsRecycler);
                    showProgressView();
                    if (photoCollageView.getBackgroundResourceMode() == 0) {
                        selectedBackground.isColor = true;
                        selectedBackground.isBitmap = false;
                        selectedBackground.color = ((ColorDrawable) photoCollageView.getBackground()).getColor();
                        selectedBackground.drawable = null;
                    } else if (photoCollageView.getBackgroundResourceMode() == 1) {
                        selectedBackground.isColor = false;
                        selectedBackground.isBitmap = false;
                        selectedBackground.drawable = photoCollageView.getBackground();
                    } else {
                        selectedBackground.isColor = false;
                        selectedBackground.isBitmap = true;
                        selectedBackground.drawable = photoCollageView.getBackground();
                    }
                    currentTool = ToolType.NONE;
                    break;
                // From the text sub-menu, setting TEXT before onBackPressed closes the text panel
                // through the TEXT branch; otherwise the panel is closed here. Both paths first
                // clear the sticker selection.
                case R.id.imgSaveText: {
                    if (currentTool == ToolType.TextMenu) {
                        stickerView.setHandlingSticker(null);
                        currentTool = ToolType.TEXT;
                        onBackPressed();

                    } else {
                        stickerView.setHandlingSticker(null);
                        slideDown(addTextPanel);
                        slideUp(toolsRecycler);
                        showProgressView();
                        currentTool = ToolType.NONE;
                    }
                }
                break;
                // Keeps the filtered drawables already on the pieces. Only a cancel puts
                // originalDrawables back, so nothing is recorded here.
                case R.id.imgSaveFilter:
                    slideDown(filterPanel);
                    slideUp(toolsRecycler);
                    currentTool = ToolType.NONE;
                    showProgressView();
                    break;
                case R.id.imgCloseFilter:
                    onBackPressed();
                    break;
                // Copies the canvas's layout, radian, padding and ratio into the saved fields and
                // commits the last tapped ratio, so a later cancel returns to these values.
                case R.id.imgSaveLayout:
                    slideUp(toolsRecycler);
                    slideDown(layoutPanel);
                    showProgressView();
                    collageLayout = photoCollageView.getPhotoCollageLayout();
                    pieceRadian = photoCollageView.getPieceRadian();
                    piecePadding = photoCollageView.getPiecePadding();
                    ratioPosition = photoCollageView.getRatioPosition();
                    selectedRatio = currentTool2;
                    currentTool = ToolType.NONE;
                    break;
                // Hides the sticker opacity bar and the add button and slides the sticker list
                // back into place before closing the panel, so the next opening starts from the
                // list.
                case R.id.imgSaveSticker:
                    stickerView.setHandlingSticker(null);
                    opacitySeekBar2.setVisibility(View.GONE);
                    addStickerButton.setVisibility(View.GONE);
                    slideUp(stickerList);
                    slideDown(stickerPanel);
                    slideUp(toolsRecycler);
                    showProgressView();
                    currentTool = ToolType.NONE;
                    break;
                // brushModeRecycler holds the colour adapter and colorRecycler holds the pattern
                // adapter. When colours are showing, this switches to patterns and sets the brush
                // drawable from the pattern adapter's selection; otherwise it switches back to
                // colours and sets the colour adapter's selected colour. The label names the other
                // list, the one the next tap switches to.
                case R.id.btnMode:
                    if (brushModeRecycler.getVisibility() == View.VISIBLE) {
                        modeButton.setText(getString(R.string.strColor));
                        brushModeRecycler.setVisibility(View.GONE);
                        colorRecycler.setVisibility(View.VISIBLE);
                        brushDrawingView.setBrushDrawable((Drawable) DataBinder.getPatternDrawables(PhotoCollageActivityPhotoCollage.this).get(patternDrawAdapter.selectedPosition));
                    } else {
                        modeButton.setText(getString(R.string.strPattern));
                        brushModeRecycler.setVisibility(View.VISIBLE);
                        colorRecycler.setVisibility(View.GONE);
                        brushDrawingView.setBrushColor((Integer) DataBinder.getColors().get(brushColorAdapter.selectedPosition));
                    }
                    break;
                case R.id.tv_pattern:
                    showPieceSettings();
                    break;
                case R.id.tv_color:
                    showBackgroundColor();
                    break;
                case R.id.tv_blur:
                    showColorPanel();
                    break;
                case R.id.redo:
                    brushDrawingView.redo();
                    break;
                case R.id.undo:
                    brushDrawingView.undo();
                    break;

                // Request code 9 makes onActivityResult reload the sticker pager whether the
                // download screen returns OK or not.
                case R.id.llDownloadMoreSticker: {
                    Intent iTemplate = new Intent(PhotoCollageActivityPhotoCollage.this, Pattern_Sticker_Spiral_Template_DownloadActivity.class);
                    iTemplate.putExtra(Constants.KEY_TYPE, Constants.TYPE_STICKER);
                    iTemplate.putExtra(Constants.KEY_FROM, Constants.FROM_EDITOR);
                    startActivityForResult(iTemplate, 9);
                    Helper.animateForward(activity2);
                }
                break;

                // Each brush icon calls its enable method only when getBrushDrawingMode differs
                // from the number tested beside it.
                case R.id.ivNeon:
                    if (brushDrawingView.getBrushDrawingMode() != 2) {
                        enableBrushMode();
                    }
                    break;
                case R.id.ivDash:
                    if (brushDrawingView.getBrushDrawingMode() != 5) {
                        enablePatternMode();
                    }
                    break;
                case R.id.ivLine:
                    if (brushDrawingView.getBrushDrawingMode() != 1) {
                        enableBlurMode();
                    }
                    break;
                case R.id.ivErase:
                    if (brushDrawingView.getBrushDrawingMode() != 4) {
                        resetBrush();
                    }
                    break;
                case R.id.ivMagic:
                    if (brushDrawingView.getBrushDrawingMode() != 3) {
                        enableMagicBrush();
                    }
                    break;
            }
        }
    };
    /**
     * Static TextView that mirrors the text being edited. Text controls style it first, then copy
     * its measured width and height into textProperties so the sticker is sized like the preview.
     */
    public static TextView textPreview;
    /**
     * Tiled pattern bitmap last picked in the sub-pattern list.
     */
    BitmapDrawable backgroundDrawable;
    /**
     * Display width, and display height minus the navigation bar, both set in onCreate; applyRatio
     * sizes the collage frame from them.
     */
    int canvasWidth;
    int canvasHeight;
    int canvasSize;
    ViewPager viewPager;
    private RecyclerView borderRecycler, backgroundRecycler, backgroundRecycler2;
    Activity activity2 = this;
    int panelState = 0;
    private FrameLayout adContainer2;
    /**
     * Set true when the user touches a text seek bar or the full-width checkbox, and set false
     * right before code re-syncs the controls from textProperties, so the onProgressChanged calls
     * that re-sync causes return without writing.
     */
    boolean isDirty = false;
    /**
     * Shared by the piece padding and corner seek bars. sk_border sets the padding and
     * sk_border_radius sets the radian, both in seek bar units, then the canvas redraws. It has no
     * isDirty check, so the setProgress calls in showPieceSettings run through it with the
     * canvas's own values.
     */
    public SeekBar.OnSeekBarChangeListener borderSeekListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            switch (seekBar.getId()) {
                case R.id.sk_border:
                    photoCollageView.setPiecePadding(progress);
                    break;
                case R.id.sk_border_radius:
                    photoCollageView.setPieceRadian(progress);
                    break;
            }
            photoCollageView.invalidate();
        }
    };
    /**
     * Keeps the bottom panels in step with the sticker view. Touching or clicking a text sticker
     * opens the text panel with its properties loaded into the controls, a drawable sticker opens
     * the sticker panel, and deselection or deletion closes them.
     */
    StickerView.OnStickerOperationListener stickerOperationListener = new StickerView.OnStickerOperationListener() {
        @Override
        public void onStickerEditRequested(@NonNull Sticker sticker) {
            // Only text stickers are edited. From the sticker panel this first switches to the
            // text panel; the sticker is then hidden and deselected while the editor dialog is
            // open, and the dialog callbacks decide whether it is shown again, dropped or
            // replaced.
            if (sticker instanceof TextSticker) {
                if (currentTool == ToolType.STICKER) {
                    currentTool = ToolType.TEXT;
                    slideUp(stickerList);
                    slideDown(stickerPanel);
                    addStickerButton.setVisibility(View.GONE);
                    slideUp(addTextPanel);
                }
                sticker.setVisible(false);
                stickerView.setHandlingSticker(null);

                textEditDialog = TextEditDialogFragment.show(PhotoCollageActivityPhotoCollage.this, ((TextSticker) sticker).getAddTextProperties(), textPreview);

                // onDismissed only reads the preview text, while onDone rebuilds the sticker from
                // the returned properties.
                textEditor = new TextEditDialogFragment.TextEditor() {
                    @Override
                    public void onDismissed() {
                        // An emptied text removes the sticker, otherwise it is shown again
                        if (textPreview.getText().equals("")) {
                            stickerView.getStickers().remove(stickerView.getLastHandlingSticker());
                            hideProgressView();
                            slideDown(addTextPanel);
                            slideUp(toolsRecycler);
                            currentTool = ToolType.NONE;
                        } else {
                            stickerView.showLastHandlingSticker();
                        }
                    }
                    @Override
                    public void onDone(AddTextProperties addTextProperties) {
                        // When reached from the sticker panel, the text tool row and size panel
                        // are made visible and setPanelVisibility gets TAB_VISIBLE for the font
                        // list, because that path did not open them.
                        if (currentTool == ToolType.STICKER) {
                            borderRecycler.setVisibility(View.VISIBLE);
                            if (sizePanel.getVisibility() == View.GONE) {
                                sizePanel.setVisibility(View.VISIBLE);
                                setPanelVisibility(Constants.TAB_VISIBLE, Constants.TAB_GONE, Constants.TAB_GONE, Constants.TAB_GONE, Constants.TAB_GONE);
                            }
                        }

                        // The controls are re-synced with isDirty cleared. Then the old sticker is
                        // removed, and a fresh TextSticker carrying the returned properties is
                        // added and becomes textSticker.
                        textProperties = addTextProperties;
                        isDirty = false;
                        applyTextProperties2();
                        addTextAdapter.setSelectedPosition(1);
                        stickerView.getStickers().remove(stickerView.getLastHandlingSticker());

                        textSticker = new TextSticker(PhotoCollageActivityPhotoCollage.this);
                        stickerView.addSticker(textSticker);
                        textSticker.setAddTextProperties(textProperties);
                    }
                };
                textEditDialog.setOnTextEditorListener(textEditor);

            }
        }

        @Override
        public void onStickerFlipped(@NonNull Sticker sticker) {
        }

        @Override
        public void onStickerDragFinished(@NonNull Sticker sticker) {
        }

        // Tapping empty canvas closes the text panel directly. The sticker panel is left through
        // onBackPressed instead, which also restores the sticker list.
        @Override
        public void onNoStickerSelected() {
            opacitySeekBar2.setVisibility(View.GONE);
            if (currentTool == ToolType.TextMenu || currentTool == ToolType.TEXT) {
                slideDown(addTextPanel);
                slideUp(toolsRecycler);
                currentTool = ToolType.NONE;
            } else if (currentTool == ToolType.STICKER) {
                onBackPressed();
            }
        }

        // Deleting a text sticker closes the text panel only while its sub-menu is open; in any
        // other state the panels stay as they are.
        @Override
        public void onStickerDeleted(@NonNull Sticker sticker) {
            opacitySeekBar2.setVisibility(View.GONE);
            if (sticker instanceof TextSticker) {
                if (currentTool == ToolType.TextMenu) {
                    slideDown(addTextPanel);
                    slideUp(toolsRecycler);
                    currentTool = ToolType.NONE;
                }
            }
        }

        @Override
        public void onStickerClicked(@NonNull Sticker sticker) {
            if (sticker instanceof TextSticker) {
                if (currentTool != ToolType.NONE && currentTool != ToolType.TextMenu) {
                    onBackPressed();
                }
                if (currentTool != ToolType.TextMenu) {
                    slideUp(addTextPanel);
                }
                borderRecycler.setVisibility(View.VISIBLE);
                if (sizePanel.getVisibility() == View.GONE) {
                    sizePanel.setVisibility(View.VISIBLE);
                    setPanelVisibility(Constants.TAB_VISIBLE, Constants.TAB_GONE, Constants.TAB_GONE, Constants.TAB_GONE, Constants.TAB_GONE);
                }
                addTextAdapter.setSelectedPosition(1);
                currentTool = ToolType.TextMenu;
                textProperties = ((TextSticker) sticker).getAddTextProperties();
                textSticker = (TextSticker) stickerView.getCurrentSticker();
                isDirty = false;
                applyTextProperties2();
                applyTextProperties();
            } else if (sticker instanceof DrawableSticker) {
                if (currentTool == ToolType.STICKER) {
                    return;
                }
                if (currentTool != ToolType.NONE) {
                    onBackPressed();
                }
                opacitySeekBar2.setVisibility(View.VISIBLE);

                hideProgressView();
                slideDown(toolsRecycler);
                slideUp(stickerPanel);
                slideDown(stickerList);
                addStickerButton.setVisibility(View.VISIBLE);
                currentTool = ToolType.STICKER;
            }
        }

        @Override
        public void onTouchDown(float x, float y) {
        }

        @Override
        public void onStickerTouchedDown(@NonNull Sticker sticker) {
            opacitySeekBar2.setVisibility(View.VISIBLE);
            if (sticker instanceof TextSticker) {
                if (currentTool != ToolType.NONE && currentTool != ToolType.TextMenu) {
                    onBackPressed();
                }
                if (currentTool != ToolType.TextMenu) {
                    slideUp(addTextPanel);
                }
                borderRecycler.setVisibility(View.VISIBLE);
                if (sizePanel.getVisibility() == View.GONE) {
                    sizePanel.setVisibility(View.VISIBLE);
                    setPanelVisibility(Constants.TAB_VISIBLE, Constants.TAB_GONE, Constants.TAB_GONE, Constants.TAB_GONE, Constants.TAB_GONE);
                }
                addTextAdapter.setSelectedPosition(1);
                currentTool = ToolType.TextMenu;
                textProperties = ((TextSticker) sticker).getAddTextProperties();
                textSticker = (TextSticker) stickerView.getCurrentSticker();
                applyTextProperties2();
                applyTextProperties();
            } else if (sticker instanceof DrawableSticker) {
                if (currentTool == ToolType.STICKER) {
                    return;
                }
                if (currentTool != ToolType.NONE) {
                    onBackPressed();
                }
                hideProgressView();
                slideDown(toolsRecycler);
                opacitySeekBar2.setVisibility(View.VISIBLE);
                slideUp(stickerPanel);
                slideDown(stickerList);
                addStickerButton.setVisibility(View.VISIBLE);
                currentTool = ToolType.STICKER;
            }
        }

        @Override
        public void onStickerZoomFinished(@NonNull Sticker sticker) {
        }

        @Override
        public void onTouchMove(float x, float y) {
        }

        @Override
        public void onTouchUp(float x, float y) {
        }

        // The opacity bar appears for each new sticker, and its listener applies it to whichever
        // sticker is current.
        @Override
        public void onStickerAdded(@NonNull Sticker sticker) {
            opacitySeekBar2.setVisibility(View.VISIBLE);
        }
    };
    /**
     * Result of openImageSelector. The paths of the returned items are collected and only the
     * first is used: it goes through Compressor, and the bitmap is passed to replacePiece. Any
     * exception is printed and recorded in Crashlytics, and the piece stays as it was.
     */
    ActivityResultLauncher imagePickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == RESULT_OK) {
                Intent data = result.getData();
                // The picker returns its LocalMedia list in the "data" extra.
                List<LocalMedia> mSelected = (List<LocalMedia>) data.getSerializableExtra("data");
                ArrayList<String> pathList = new ArrayList<String>();
                for (LocalMedia localMedia : mSelected) {
                    pathList.add(localMedia.getPath());
                }
                // An empty selection skips the replacement.
                if (pathList.size() >= 1) {
                    try {
                        Bitmap photoBitmap = new Compressor(activity2).c(0).a(new File(pathList.get(0)));
                        photoCollageView.replacePiece(photoBitmap, "");
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            }
        }
    });
    /**
     * Switches the canvas to background mode 2 and sets the chosen sub-pattern file, tiled with
     * REPEAT in both directions, as its background. The adapter then marks the position as
     * selected, passed as a string.
     */
    SubPatternAdapter.OnClickSubPattern subPatternListener = new SubPatternAdapter.OnClickSubPattern() {
        @Override
        public void onSubPatternClick(SubPattern subPattern, int pos) {
            photoCollageView.setBackgroundResourceMode(2);
            Bitmap bitmap = BitmapFactory.decodeFile(subPattern.getPath());
            backgroundDrawable = new BitmapDrawable(getResources(), bitmap);
            backgroundDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            photoCollageView.setBackground(backgroundDrawable);
            subPatternAdapter.setSelectedItem(String.valueOf(pos));
            subPatternAdapter.notifyDataSetChanged();
        }
    };
    /**
     * Registered with CGENativeLibrary in onCreate. loadImage decodes the named file from the app
     * assets and returns null when it cannot be opened; loadImageOK recycles the bitmap once the
     * library reports it loaded, so the bitmap must not be used afterwards.
     */
    public org.wysaid.nativePort.CGENativeLibrary.LoadImageCallback loadImageCallback = new org.wysaid.nativePort.CGENativeLibrary.LoadImageCallback() {
        @Override
        public Bitmap loadImage(String name, Object arg) {
            AssetManager am = getAssets();
            InputStream is = null;
            try {
                is = am.open(name);
            } catch (IOException e) {
                return null;
            }

            return BitmapFactory.decodeStream(is);
        }

        @Override
        public void loadImageOK(Bitmap bmp, Object arg) {
            bmp.recycle();
        }
    };

    /**
     * Shows or hides the five text-tool sub-panels in one call. The arguments apply, in order, to
     * the font list, the text colour panel, the style panel, the text background panel and the
     * align panel; each text tool passes PANEL_SHOWN for one of them and PANEL_HIDDEN for the
     * others.
     */
    private void setPanelVisibility(int recyclerView, int borderRecycler, int sliderPanel, int backgroundRecycler, int backgroundRecycler2) {
        this.backgroundRecycler.setVisibility(recyclerView);
        this.borderPanel2.setVisibility(borderRecycler);
        this.sliderPanel.setVisibility(sliderPanel);
        this.alignPanel.setVisibility(backgroundRecycler);
        this.alignPanel2.setVisibility(backgroundRecycler2);
    }

    /**
     * Turns the container width into dp for the adaptive banner size. Before layout the width
     * reads 0, so the screen width is used instead. For example, 1080 px at density 2.75 gives 392
     * dp after the int cast.
     */
    private AdSize getAdSize(FrameLayout adContainer) {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adContainer.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);
        return AdSize.a(this, adWidth);
    }

    /**
     * Only the positive button acts, by showing the rewarded ad; the negative handler is empty.
     */
    private void showAdDialog(int type, String description) {
        AdDialogFragment newFragment = AdDialogFragment.newInstance(type, description);
        newFragment.setAdDialogInteractionListener(new AdDialogFragment.AdDialogInteractionListener() {
            @Override
            public void onPositiveClick() {
                showRewardedAd();
            }

            @Override
            public void onNegativeClick() {

            }
        });
        newFragment.show(getSupportFragmentManager(), "AdDialogFragment");
    }

    /**
     * Slides every bottom panel down by its own height and hides the text size panel. onCreate
     * posts this so the panels have been measured first; at zero height the slide would not move
     * them.
     */
    private void hideAllPanels() {
        slideDown(brushLayout);
        slideDown(layoutPanel);
        slideDown(stickerPanel);
        slideDown(backgroundPanel);
        slideDown(filterPanel);
        slideDown(backgroundRecycler2);
        slideDown(addTextPanel);
        sizePanel.setVisibility(View.GONE);
    }
    public static PhotoCollageActivityPhotoCollage instance;


    //Principal
    int topMargin;
    int bottomMargin;
    RecyclerTabLayout recyclerTabLayout;
    private TextView headerText;
    private List itemList;

    // Adjust panel
    private TextView changeLayoutButton;
    private RecyclerView layoutList;
    private TextView changeRatioButton;
    private RecyclerView aspectRatioList;



    //Admob ads
    private FrameLayout adContainer;


    private int currentMode = 0;
    private List drawableList = new ArrayList<>();

    /**
     * Nothing loads unless the consent manager allows ad requests. With banners enabled, remote
     * config chooses the top or bottom slot and hides the other; the rewarded and save
     * interstitial ads load either way. Each load prefers the remote-config unit id and falls back
     * to the string resource.
     */
    private void setupAds() {
        lowerPanel = findViewById(R.id.ad_view_placeholder);
        adContainer = findViewById(R.id.ad_view_container);
        bottomAdPlaceholder = findViewById(R.id.ad_view_placeholder1);
        adContainer2 = findViewById(R.id.ad_view_container1);

        if (GoogleMobileAdsConsentManager.getInstance(this).canRequestAds()) {
            if (MyRemoteConfig.getInstance().isBannerEnabled()) {

                if (MyRemoteConfig.getInstance().isTopBanner()){
                    lowerPanel.setVisibility(View.GONE);
                    bottomAdPlaceholder.setVisibility(View.VISIBLE);
                    if (MyRemoteConfig.getInstance().getEditorBannerAdId() != null) {
                        loadTopBanner(MyRemoteConfig.getInstance().getEditorBannerAdId());
                    }else {
                        loadTopBanner(getString(R.string.admob_photo_editor_screen_banner_ads));
                    }
                }else {
                    bottomAdPlaceholder.setVisibility(View.GONE);
                    lowerPanel.setVisibility(View.VISIBLE);
                    if (MyRemoteConfig.getInstance().getEditorBannerAdId() != null) {
                        loadBottomBanner(MyRemoteConfig.getInstance().getEditorBannerAdId());
                    }else {
                        loadBottomBanner(getString(R.string.admob_photo_editor_screen_banner_ads));
                    }
                }

            }else {
                lowerPanel.setVisibility(View.GONE);
                bottomAdPlaceholder.setVisibility(View.GONE);
            }
            if (MyRemoteConfig.getInstance().getRewardedInterstitialAdId() != null) {
                loadRewardedAd(MyRemoteConfig.getInstance().getRewardedInterstitialAdId());
            }else {
                loadRewardedAd(getResources().getString(R.string.admob_rewarded_interstitial_ads));
            }
            if (MyRemoteConfig.getInstance().getCollageSaveInterstitialAdId() != null) {
                loadSaveInterstitial(MyRemoteConfig.getInstance().getCollageSaveInterstitialAdId());
            }else {
                loadSaveInterstitial(getResources().getString(R.string.admob_collage_save_interstitial_ads));
            }
        }


    }

    /**
     * Puts a new AdView into the bottom container. If it fails to load, loadBannerWithFallback
     * tries the secondary unit once in the same container. adView is reassigned by every banner
     * load, so onPause, onResume and onDestroy act on the newest banner.
     */
    private void loadBottomBanner(String bannerAdId) {
        adView = new AdView(this);
        adView.setAdUnitId(bannerAdId);

        // Clear previous ad display
        adContainer.removeAllViews();
        adContainer.addView(adView);

        AdSize adSize = getAdSize(adContainer);
        adView.setAdSize(adSize);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Fall back to the secondary banner if this one fails to load
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.d("PictureSelectorTag","onAdFailToLoaded: Bottom First");
                loadBannerWithFallback(adContainer, lowerPanel, getString(R.string.admob_secondary_banner_ads));
            }

            @Override
            public void l() {
                super.l();
                Log.d("PictureSelectorTag","onAdLoaded: Bottom First");
                adContainer.setVisibility(View.VISIBLE);
                lowerPanel.setVisibility(View.GONE);
            }

            @Override
            public void r() {
                super.r();
            }
        });
    }
    /**
     * Same as loadBottomBanner but for the top slot, using adContainer2 and bottomAdPlaceholder.
     */
    private void loadTopBanner(String bannerAdId) {
        adView = new AdView(this);
        adView.setAdUnitId(bannerAdId);

        // Clear previous ad display
        adContainer2.removeAllViews();
        adContainer2.addView(adView);

        AdSize adSize = getAdSize(adContainer2);
        adView.setAdSize(adSize);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Fall back to the secondary banner if this one fails to load
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.d("PictureSelectorTag","onAdFailToLoaded: Top First");
                loadBannerWithFallback(adContainer2, bottomAdPlaceholder, getString(R.string.admob_secondary_banner_ads));
            }

            @Override
            public void l() {
                super.l();
                Log.d("PictureSelectorTag","onAdLoaded: Top First");
                adContainer2.setVisibility(View.VISIBLE);
                bottomAdPlaceholder.setVisibility(View.GONE);
            }

            @Override
            public void r() {
                super.r();
            }
        });
    }

    /**
     * Keeps the loaded ad and attaches callbacks: dismissing it, or failing to show it, clears the
     * field and opens the share screen with savedImagePath. A failed load leaves the field null,
     * and SavePhotoCollageAsFile then opens the share screen itself.
     */
    private void loadSaveInterstitial(String saveAdId) {
        InterstitialAd.load(this, saveAdId,
                new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;

                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                interstitialAd = null;
                                Log.d("TAG", "The ad was dismissed.");
                                try {
                                    Intent intent = new Intent(PhotoCollageActivityPhotoCollage.this, ShareActivity.class);
                                    intent.putExtra(Const.EXTRA_IMAGE_PATH,savedImagePath);
                                    startActivity(intent);

                                    Helper.animateActivityOpen(activity2);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                }
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                interstitialAd = null;
                                Log.d("TAG", "The ad failed to show.");
                                Intent intent = new Intent(PhotoCollageActivityPhotoCollage.this, ShareActivity.class);
                                intent.putExtra(Const.EXTRA_IMAGE_PATH, savedImagePath);
                                startActivity(intent);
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
     * Starts one Picasso load per photo, up to the layout's area count; for example, 5 paths on a
     * 4-area layout load only the first 4. Each target counts itself as delivered or failed, and
     * whichever finishes last hands the collected bitmaps to addLoadedPieces.
     */
    private void loadImageTargets() {
        final List<Bitmap> bmp = new ArrayList<>();
        // One-element array so the anonymous targets can increment a shared failure count.
        final int[] failed = {0};

        int total;
        if (itemList.size() > collageLayout.getAreaCount()) {
            total = collageLayout.getAreaCount();
        } else {
            total = itemList.size();
        }

        for (int i = 0; i < total; i++) {
            final int t = total;
            Target target = new Target() {
                @Override
                public void onBitmapFailed(Exception e, Drawable drawable) {
                    // A failure still counts toward t, so pieces are added even when some photos
                    // cannot be decoded.
                    failed[0]++;
                    if (bmp.size() + failed[0] == t) {
                        addLoadedPieces(bmp);
                    }
                    // Each target removes itself from drawableList once it has fired. Until then
                    // the list keeps a reference to it, since Picasso holds targets only weakly.
                    drawableList.remove(this);
                }

                @Override
                public void onPrepareLoad(Drawable drawable) {
                }

                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                    int height = bitmap.getHeight();
                    int width = bitmap.getWidth();
                    int size = 1920;
                    Bitmap loadedBitmap;
                    boolean landscape;

                    // The shorter side is the height for landscape photos and the width otherwise;
                    // a square image uses the width, which is the same.
                    if (width > height) {
                        landscape = true;
                    } else {
                        landscape = false;
                    }

                    // Scale down so the shorter side becomes 1920 px
                    if (size < Math.min(height, width)) {
                        // For a 4000 x 3000 photo the scale is 1920 / 3000 = 0.64, giving 2560 x
                        // 1920. A 1600 x 1200 photo is kept as is.
                        float scale;

                        if (landscape) {
                            scale = size / (float) height;
                        } else {
                            scale = size / (float) width;
                        }

                        loadedBitmap = FileUtils.resizeBitmap(bitmap, (int) (width * scale), (int) (height * scale));
                    } else {
                        loadedBitmap = bitmap;
                    }

                    bmp.add(loadedBitmap);

                    // Pieces are added once all t loads have delivered or failed. Bitmaps enter
                    // bmp in the order their loads complete, so the slot order can differ from the
                    // itemList order.
                    if (bmp.size() + failed[0] == t) {
                        addLoadedPieces(bmp);
                    }

                    drawableList.remove(this);
                }
            };

            // Loads each path as a file URI in RGB_565, which stores two bytes per pixel instead
            // of four. The target is added to drawableList right after.
            Picasso.get().load("file:///" + itemList.get(i)).f(currentMode, currentMode).a().config(Bitmap.Config.RGB_565).into(target);
            drawableList.add(target);
        }

    }

    private void addLoadedPieces(List<Bitmap> bmp) {
        // If every load failed, the canvas is left without pieces.
        if (bmp.isEmpty()) {
            return;
        }
        // Fewer bitmaps than slots: repeat them to fill every slot
        if (bmp.size() < collageLayout.getAreaCount()) {
            // With 2 bitmaps and 5 slots, j % 2 fills the slots with bitmaps 0, 1, 0, 1, 0.
            for (int j = 0; j < collageLayout.getAreaCount(); j++) {
                photoCollageView.addPiece(bmp.get(j % bmp.size()));
            }
        } else {
            // loadImageTargets never starts more loads than there are areas, so this branch
            // receives exactly one bitmap per area.
            photoCollageView.addPieces(bmp);
        }
    }

    /**
     * Starts a load only when no ad is held. adLoadRequested stays true until either callback
     * clears it, and only a successful load stores the ad.
     */
    private void loadRewardedAd(String rewardedAdId) {
        if (rewardedAd == null) {
            adLoadRequested = true;
            RewardedInterstitialAd.load(this,
                    rewardedAdId, new AdRequest.Builder().build(), new RewardedInterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(RewardedInterstitialAd loadedAd) {
                            rewardedAd = loadedAd;
                            adLoadRequested = false;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            rewardedAd = null;
                            adLoadRequested = false;
                        }
                    });
        }
    }

    /**
     * Last attempt for a banner slot. It loads the given unit into the same container, shows the
     * container on success, and hides the placeholder on failure with no further retry.
     */
    private void loadBannerWithFallback(FrameLayout adContainer, LinearLayout placeholder, String fallbackAdUnitId) {
        adView = new AdView(this);
        adView.setAdUnitId(fallbackAdUnitId);

        // Clear previous ad display
        adContainer.removeAllViews();
        adContainer.addView(adView);

        AdSize adSize = getAdSize(adContainer);
        adView.setAdSize(adSize);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void l() {
                super.l();
                Log.d("PictureSelectorTag","onAdLoaded: Second");
                adContainer.setVisibility(View.VISIBLE);
                placeholder.setVisibility(View.GONE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.d("PictureSelectorTag","onAdFailToLoaded: Second");
                placeholder.setVisibility(View.GONE);
            }

            @Override
            public void r() {
                super.r();
            }
        });
    }

    /**
     * Number of brush paths when the brush panel opened. closeDrawMode compares it with the
     * current count to undo only the strokes drawn since then.
     */
    int brushSize = 0;


    /**
     * Opens the editor for a new text. Empty text leaves the text tool through onBackPressed.
     * Otherwise the text panel opens, the controls are synced with isDirty cleared, and a new
     * TextSticker carrying the returned properties is added.
     */
    private void showTextEditor() {
        textEditDialog = TextEditDialogFragment.showEditor(activity2, textPreview);
        textEditor = new TextEditDialogFragment.TextEditor() {
            @Override
            public void onDone(AddTextProperties textProperties) {
                PhotoCollageActivityPhotoCollage.this.textProperties = textProperties;
                if (PhotoCollageActivityPhotoCollage.this.textProperties.getText().isEmpty()) {
                    onBackPressed();
                } else {
                    showProgressView();
                    addTextAdapter.setSelectedItem(1);
                    slideDown(toolsRecycler);
                    borderRecycler.setVisibility(View.VISIBLE);
                    slideUp(addTextPanel);
                    sizePanel.setVisibility(View.VISIBLE);
                    setTextPanelVisibility(Constants.PANEL_SHOWN, Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN);
                    currentTool = ToolType.TextMenu;
                    // The sticker is built with the static instance, which onCreate sets to this
                    // screen.
                    textSticker = new TextSticker(instance);
                    isDirty = false;
                    applyTextProperties2();
                    stickerView.addSticker(textSticker);
                    textSticker.setAddTextProperties(PhotoCollageActivityPhotoCollage.this.textProperties);
                }
            }


            @Override
            public void onBackButton() {
                // With no stickers, the back press closes the text tool; otherwise only
                // currentTool is reset to NONE.
                if (stickerView.getStickers().isEmpty()) {
                    onBackPressed();
                } else {
                    currentTool = ToolType.NONE;
                }
            }

        };
        textEditDialog.setOnTextEditorListener(textEditor);
    }

    /**
     * Leaves draw mode. True discards the strokes drawn since the panel opened and false keeps
     * them; both then switch drawing off, slide the brush panel away, restore the tool bar and
     * unlock the stickers that were locked when the brush tool opened.
     */
    private void closeDrawMode(boolean b) {
        // Undo the paths drawn since the draw mode was opened
        if (b && brushSize != brushDrawingView.getSizeOfPaths()) {
            // With no paths at opening, every current path is undone.
            if (brushSize == 0) {
                this.brushDrawingView.undoPaths(brushDrawingView.getSizeOfPaths());
            } else {
                // For example, 3 paths at opening and 7 now gives 7 - 3 = 4 paths undone, leaving
                // the original 3. brushSize is overwritten with that difference, and the next
                // opening of the brush tool resets it.
                brushSize = brushDrawingView.getSizeOfPaths() - brushSize;
                this.brushDrawingView.undoPaths(brushSize);
            }

        }
        brushDrawingView.setBrushDrawingMode(false);
        slideDown(brushLayout);
        slideUp(toolsRecycler);
        brushOverlayLayout.setVisibility(View.GONE);
        restoreToolsPanel();
        currentTool = ToolType.NONE;
        stickerView.setLocked(false);
    }


    /**
     * Shows the border sub-tab and loads its seek bars from the canvas's current radian and
     * padding, truncated to int.
     */
    private void showPieceSettings() {
        adjustPanel.setVisibility(View.VISIBLE);
        fontLabel.setTextColor(getResources().getColor(R.color.colorAccent));
        layoutList.setVisibility(View.GONE);
        changeLayoutButton.setBackgroundResource(0);
        changeLayoutButton.setTextColor(getResources().getColor(R.color.fontColor));
        aspectRatioList.setVisibility(View.GONE);
        changeRatioButton.setBackgroundResource(0);
        changeRatioButton.setTextColor(getResources().getColor(R.color.fontColor));
        blurSeekBar.setProgress((int) photoCollageView.getPieceRadian());
        borderSeekBar.setProgress((int) photoCollageView.getPiecePadding());
    }

    /**
     * Shows the layout list sub-tab, highlights its button and clears the highlight on the border
     * and ratio tabs.
     */
    private void showToolsTab() {
        layoutList.setVisibility(View.VISIBLE);
        changeLayoutButton.setTextColor(getResources().getColor(R.color.colorAccent));
        adjustPanel.setVisibility(View.GONE);
        fontLabel.setBackgroundResource(0);
        fontLabel.setTextColor(getResources().getColor(R.color.fontColor));
        aspectRatioList.setVisibility(View.GONE);
        changeRatioButton.setBackgroundResource(0);
        changeRatioButton.setTextColor(getResources().getColor(R.color.fontColor));
    }

    /**
     * Shows the ratio list sub-tab, highlights its button and clears the highlight on the layout
     * and border tabs.
     */
    private void showFilterTab() {
        aspectRatioList.setVisibility(View.VISIBLE);
        changeRatioButton.setTextColor(getResources().getColor(R.color.colorAccent));
        layoutList.setVisibility(View.GONE);
        changeLayoutButton.setBackgroundResource(0);
        changeLayoutButton.setTextColor(getResources().getColor(R.color.fontColor));
        adjustPanel.setVisibility(View.GONE);
        fontLabel.setBackgroundResource(0);
        fontLabel.setTextColor(getResources().getColor(R.color.fontColor));
    }

    /**
     * Draw mode 2 with the first colour selected. The mode button is hidden, so the colour list is
     * the only choice.
     */
    private void enableBrushMode() {
        ColorAdapter colorPalette1 = (ColorAdapter) brushModeRecycler.getAdapter();
        colorPalette1.setSelectedPosition(0);
        brushModeRecycler.p1(0);
        setBrushPanelVisibility(0, 0, 8, 8, 3);
        this.brushDrawingView.setDrawMode(2);
        this.brushDrawingView.setBrushDrawingMode(true);
        modeButton.setVisibility(View.GONE);
        brushModeRecycler.setVisibility(View.VISIBLE);
        colorRecycler.setVisibility(View.GONE);
    }

    /**
     * Draw mode 1 with the first colour selected. The mode button is shown, labelled strPattern,
     * so the user can switch to the pattern list.
     */
    private void enablePatternMode() {
        setBrushPanelVisibility(0, 0, 8, 8, 1);
        this.brushDrawingView.setDrawMode(1);
        this.brushDrawingView.setBrushDrawingMode(true);
        brushModeRecycler.p1(0);
        ColorAdapter colorPalette1 = (ColorAdapter) brushModeRecycler.getAdapter();
        colorPalette1.setSelectedPosition(0);
        modeButton.setText(getString(R.string.strPattern));
        modeButton.setVisibility(View.VISIBLE);
        brushModeRecycler.setVisibility(View.VISIBLE);
        colorRecycler.setVisibility(View.GONE);
    }

    /**
     * Draw mode 5 with the first colour selected and the mode button hidden.
     */
    private void enableBlurMode() {
        setBrushPanelVisibility(0, 0, 8, 8, 2);
        this.brushDrawingView.setDrawMode(5);
        this.brushDrawingView.setBrushDrawingMode(true);
        brushModeRecycler.p1(0);
        ColorAdapter colorPalette1 = (ColorAdapter) brushModeRecycler.getAdapter();
        colorPalette1.setSelectedPosition(0);
        modeButton.setVisibility(View.GONE);
        brushModeRecycler.setVisibility(View.VISIBLE);
        colorRecycler.setVisibility(View.GONE);
    }


    /**
     * Unlike the other mode methods, this sets no draw mode and does not turn drawing on; it calls
     * brushEraser on the drawing view and then updates the brush panel.
     */
    private void resetBrush() {
        brushDrawingView.brushEraser();
        setBrushPanelVisibility(8, 8, 0, 8, 4);
    }

    public String fileName;
    /**
     * Set by the reward callback and read when the rewarded ad closes, to decide whether the
     * watermark is removed.
     */
    private boolean rewardEarned = false;
    /**
     * Cleared once the rewarded ad closes, whether the reward was earned or not. From then on,
     * saving skips the interstitial and opens the share screen directly.
     */
    boolean canShowAd = true;
    private TextView colorButton;
    private ImageView alignStartButton, alignCenterButton, alignEndButton;
    private RelativeLayout containerLayout;
    private SeekBar brightnessSeekBar;

    /**
     * Draw mode 3, starting with the first magic brush, which is also selected in the list.
     * setPanelVisibility2 shows the brush size bar and the magic list and hides the line-mode row
     * and the eraser size bar; its index argument View.VISIBLE (0) highlights toolIcons[0], the
     * magic icon.
     */
    private void enableMagicBrush() {
        List<?> brushList = MagicBrushAdapter.getBrushList(getApplicationContext());
        DrawBitmapModel initialBrush = (DrawBitmapModel) brushList.get(0);
        brushDrawingView.setCurrentMagicBrush(initialBrush);
        brushDrawingView.setDrawMode(3);
        brushDrawingView.setBrushDrawingMode(true);
        setPanelVisibility2(View.VISIBLE,View.GONE,View.GONE,View.VISIBLE,View.VISIBLE);

        ((MagicBrushAdapter) magicBrushList.getAdapter()).setSelectedItem(0);
        magicBrushList.p1(0);
    }

    /**
     * Returns silently when no ad is loaded. On dismissal the watermark is hidden only if the
     * reward callback fired, and canShowAd is cleared in both cases; a show failure drops the ad
     * and starts loading a new one.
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
                    editingToolsAdapter.setWatermarkVisibility(View.GONE);
                    canShowAd = false;
                } else {
                    canShowAd = false;
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Reload a new ad, preferring the remotely configured unit id.
                rewardedAd = null;
                if(MyRemoteConfig.getInstance().getRewardedInterstitialAdId()!=null){
                    loadRewardedAd(MyRemoteConfig.getInstance().getRewardedInterstitialAdId());
                }
                else{
                    loadRewardedAd(getResources().getString(R.string.admob_rewarded_interstitial_ads));
                }
            }

            @Override
            public void onAdShowedFullScreenContent() {
            }
        });

        // The reward callback sets rewardEarned and stores a value from the reward item in
        // Constants.rewardValue.
        rewardedAd.show(this, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem item) {
                rewardEarned = true;
                Constants.rewardValue = item.b();
            }
        });
    }

    /**
     * Wires the align buttons and the letter-spacing and line-spacing seek bars. Each handler
     * styles textPreview, copies the preview's measured size into textProperties, and pushes
     * textProperties to textSticker.
     */
    private void setupTextControls() {

        // Each align button stores its alignment in textProperties and on the preview. It then
        // sets the trimmed text twice, first with a trailing space, so the view is given changed
        // text and requests a new layout; finally it pushes the size and recolours the icons.
        alignStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                textProperties.setTextAlign(View.TEXT_ALIGNMENT_TEXT_START);
                textPreview.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                textPreview.setText(textPreview.getText().toString().trim() + " ");
                textPreview.setText(textPreview.getText().toString().trim());
                textProperties.setTextHeight(textPreview.getMeasuredHeight());
                textProperties.setTextWidth(textPreview.getMeasuredWidth());
                textSticker.applyTextProperties(textProperties);
                updateTextToolIcons(textProperties);
            }
        });

        alignCenterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                textProperties.setTextAlign(View.TEXT_ALIGNMENT_CENTER);
                textPreview.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                textPreview.setText(textPreview.getText().toString().trim() + " ");
                textPreview.setText(textPreview.getText().toString().trim());
                textProperties.setTextHeight(textPreview.getMeasuredHeight());
                textProperties.setTextWidth(textPreview.getMeasuredWidth());
                textSticker.applyTextProperties(textProperties);
                updateTextToolIcons(textProperties);
            }
        });

        alignEndButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                textProperties.setTextAlign(View.TEXT_ALIGNMENT_TEXT_END);
                textPreview.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                textPreview.setText(textPreview.getText().toString().trim() + " ");
                textPreview.setText(textPreview.getText().toString().trim());
                textProperties.setTextHeight(textPreview.getMeasuredHeight());
                textProperties.setTextWidth(textPreview.getMeasuredWidth());
                textSticker.applyTextProperties(textProperties);
                updateTextToolIcons(textProperties);
            }
        });

        // Letter spacing in hundredths of an em: progress 25 gives 0.25.
        curveSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Returns when the progress comes from applyTextProperties2, whose setProgress
                // runs with isDirty false.
                if (!isDirty) return;
                curveText.setText(String.valueOf(progress));
                float fontSpace = (float) ((double) progress / 100.0);
                textPreview.setLetterSpacing(fontSpace);

                // Stored spacing in the same units. For example, 0.10 stored and progress 25 gives
                // 25 - 10 = 15, which is growth, so the write is delayed.
                int current=(int)(textProperties.getLetterSpacing()*100.0);

                // When spacing grows, wait for the preview to re-measure before reading its size.
                if (progress - current > 0) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            textProperties.setLetterSpacing(fontSpace);

                            textProperties.setTextHeight(textPreview.getMeasuredHeight());
                            textProperties.setTextWidth(textPreview.getMeasuredWidth());
                            textSticker.applyTextProperties(textProperties);
                        }
                    }, 50);
                } else {
                    textProperties.setLetterSpacing(fontSpace);

                    textProperties.setTextHeight(textPreview.getMeasuredHeight());
                    textProperties.setTextWidth(textPreview.getMeasuredWidth());
                    textSticker.applyTextProperties(textProperties);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isDirty = true;

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Line spacing: progress is the extra spacing in pixels with multiplier 1. It is stored in
        // textProperties both as the line spacing and as its extra.
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!isDirty) return;

                gapValueText.setText(String.valueOf(progress));
                textPreview.setLineSpacing((float) progress, 1.0f);
                textProperties.setLineSpacing(progress);
                textProperties.setLineSpacingExtra((float) progress);
                textProperties.setLineSpacingMultiplier(1.0f);
                textProperties.setTextHeight(textPreview.getMeasuredHeight());
                textProperties.setTextWidth(textPreview.getMeasuredWidth());
                textSticker.applyTextProperties(textProperties);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isDirty = true;

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
    private LinearLayout progressLayout;
    private RecyclerView filterRecycler;
    private TextView textOpacityLabel;
    private SeekBar alphaSeekBar2;
    private SeekBar backgroundHeightSeekBar;
    private SeekBar backgroundWidthSeekBar;


    /**
     * Wires the text background controls: the colour list, the full-width checkbox, opacity,
     * corner radius, and vertical and horizontal padding. Each handler updates the preview's
     * background or padding and then passes textProperties to textSticker.E.
     */
    private void setupBackgroundControls() {
        backgroundColorList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        ArrayList<Integer> colors = DataBinder.p("BG");
        backgroundColorAdapter = new TextColorAdapter(colors, 1, this);
        backgroundColorList.setAdapter(backgroundColorAdapter);
        // A picked colour's RGB is combined into a rounded GradientDrawable for the preview
        // background, with the first Color.argb argument taken from textProperties.
        colorListener = new TextColorAdapter.Color() {
            @Override
            public void a(int color) {
                backgroundColorAdapter.D(color);
                textProperties.L(color);
                int transparentColor = (Integer) colors.get(color);
                int red = Color.red(transparentColor);
                int green = Color.green(transparentColor);
                int blue = Color.blue(transparentColor);

                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(Color.argb(textProperties.a(), red, green, blue));
                gradientDrawable.setCornerRadius(SystemUtil.a(Objects.requireNonNull(getBaseContext()), textProperties.b()));
                textPreview.setBackground(gradientDrawable);
                if (colors.get(color) == 1) {
                    textProperties.b0(false);
                } else {
                    textProperties.b0(true);
                }
                textProperties.K(transparentColor);

                textProperties.i0(textPreview.getMeasuredHeight());
                textProperties.o0(textPreview.getMeasuredWidth());
                textSticker.E(textProperties);

            }
        };
        backgroundColorAdapter.C(colorListener);

        // Checked gives the preview full width (-1, MATCH_PARENT); unchecked wraps it (-2,
        // WRAP_CONTENT). The 100 ms delay lets the preview re-measure before its size is copied.
        boldCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(final CompoundButton compoundButton, final boolean bool) {
                if (isDirty) {
                    if (bool) {
                        textPreview.setLayoutParams(new ConstraintLayout.LayoutParams(-1, -2));
                    } else {
                        textPreview.setLayoutParams(new ConstraintLayout.LayoutParams(-2, -2));
                    }
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            textProperties.U(bool);
                            textProperties.i0(textPreview.getMeasuredHeight());
                            textProperties.o0(textPreview.getMeasuredWidth());
                            textSticker.E(textProperties);
                        }

                    }, 100);
                }
            }
        });

        // A touch marks the change as the user's; returning false lets the checkbox still toggle.
        boldCheckBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isDirty = true;
                return false;
            }
        });

        // applyTextProperties2 sets this bar to 255 minus the background alpha, so the bar counts
        // transparency: progress 55 passes 200 to textProperties.I.
        backgroundOpacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (isDirty) {
                    backgroundOpacityLabel.setText(String.valueOf(progress));

                    textProperties.I(255 - progress);
                    int red = Color.red(textProperties.c());
                    int green = Color.green(textProperties.c());
                    int blue = Color.blue(textProperties.c());
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setColor(Color.argb(textProperties.a(), red, green, blue));
                    gradientDrawable.setCornerRadius(SystemUtil.a(Objects.requireNonNull(getBaseContext()), textProperties.b()));
                    textPreview.setBackground(gradientDrawable);

                    textSticker.E(textProperties);
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                isDirty = true;

            }

            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Corner radius: progress goes through SystemUtil.a before setCornerRadius, and the colour
        // is rebuilt so the new drawable keeps it.
        alphaSeekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (isDirty) {
                    borderRadiusValueText.setText(String.valueOf(progress));

                    textProperties.J(progress);
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setCornerRadius(SystemUtil.a(Objects.requireNonNull(getBaseContext()), progress));
                    int red = Color.red(textProperties.c());
                    int green = Color.green(textProperties.c());
                    int blue = Color.blue(textProperties.c());
                    gradientDrawable.setColor(Color.argb(textProperties.a(), red, green, blue));
                    textPreview.setBackground(gradientDrawable);
                    textProperties.i0(textPreview.getMeasuredHeight());
                    textProperties.o0(textPreview.getMeasuredWidth());
                    textSticker.E(textProperties);
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                isDirty = true;
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        // Vertical padding: progress goes through SystemUtil.a and is applied to the top and
        // bottom, keeping the horizontal padding.
        backgroundHeightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (isDirty) {
                    backgroundHeightText.setText(String.valueOf(progress));
                    textPreview.setPadding(textPreview.getPaddingLeft(), SystemUtil.a(Objects.requireNonNull(getBaseContext()), progress), textPreview.getPaddingRight(), SystemUtil.a(getBaseContext(), progress));

                    textProperties.Y(progress);
                    textProperties.i0(textPreview.getMeasuredHeight());
                    textProperties.o0(textPreview.getMeasuredWidth());
                    textSticker.E(textProperties);
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                isDirty = true;
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Horizontal padding, applied to left and right. As with letter spacing, when progress
        // minus textProperties.r() is positive, the update waits 50 ms so the preview can
        // re-measure first.
        backgroundWidthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
                if (isDirty) {
                    backgroundWidthText.setText(String.valueOf(progress));
                    textPreview.setPadding(SystemUtil.a(Objects.requireNonNull(getBaseContext()), progress), textPreview.getPaddingTop(), SystemUtil.a(getBaseContext(), progress), textPreview.getPaddingBottom());

                    int current = progress - textProperties.r();
                    if (current > 0) {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                textProperties.Z(progress);
                                textProperties.i0(textPreview.getMeasuredHeight());
                                textProperties.o0(textPreview.getMeasuredWidth());
                                textSticker.E(textProperties);
                            }

                        }, 50);
                    } else {
                        textProperties.Z(progress);
                        textProperties.i0(textPreview.getMeasuredHeight());
                        textProperties.o0(textPreview.getMeasuredWidth());
                        textSticker.E(textProperties);
                    }
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                isDirty = true;
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }


    /**
     * Wires the text colour list and the text opacity bar.
     */
    private void setupTextColorControls() {
        filterRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        ArrayList<Integer> colors = DataBinder.p("TextColor");
        fillColorAdapter = new TextColorAdapter(colors, 1, this);
        filterRecycler.setAdapter(fillColorAdapter);
        // Stores the picked colour and its index in textProperties and pushes them to the sticker.
        colorListener = new TextColorAdapter.Color() {
            @Override
            public void a(int color) {
                fillColorAdapter.D(color);
                textProperties.g0(colors.get(color));
                textProperties.h0(color);
                textSticker.E(textProperties);
            }
        };
        fillColorAdapter.C(colorListener);

        // Inverted like the background opacity bar: progress 100 gives alpha 155, both on the
        // preview colour and in textProperties.
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (isDirty) {
                    textOpacityLabel.setText(String.valueOf(progress));
                    defaultOpacity = progress;

                    textProperties.f0(255 - progress);
                    int red = Color.red(textProperties.w());
                    int green = Color.green(textProperties.w());
                    int blue = Color.blue(textProperties.w());
                    int transparentColor = Color.argb(255 - progress, red, green, blue);
                    textPreview.setTextColor(transparentColor);
                    textSticker.E(textProperties);
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                isDirty = true;

            }

            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


    }

    /**
     * Fills the font grid, three columns wide. A tap sets the typeface on the preview at once; 100
     * ms later, once the preview has re-measured, it writes the font, its position and the
     * preview's size into textProperties. Any exception there is printed, and the sticker keeps
     * its previous state.
     */
    private void setupFontControls() {
        backgroundRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        fontsAdapter = new FontsAdapter(this);
        backgroundRecycler.setAdapter(fontsAdapter);
        selectedFont = new FontsAdapter.TextFont() {
            @Override
            public void a(final Typeface font, final int position) {
                fontsAdapter.H(position);
                textPreview.setTypeface(font);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        try {
                            textProperties.i0(textPreview.getMeasuredHeight());
                            textProperties.o0(textPreview.getMeasuredWidth());
                            textProperties.T(font);
                            textProperties.S(position);
                            textSticker.E(textProperties);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 100);
            }
        };
        fontsAdapter.G(selectedFont);
    }
    public String backgroundTag = "";
    FrameLayout collageContainer;
    private RecyclerView secondaryToolsRecycler;
    private TextView borderStyleButton;
    private TextView shadowStyleButton;
    private TextView blurValueText;
    private SeekBar backgroundPanel2;
    private TextView filterValueText;
    LinearLayout backgroundOptionsPanel;
    LinearLayout patternLayout;
    RecyclerView backgroundPreviewRecycler;


    /**
     * Wires the border and shadow colour lists, the border and shadow tab buttons, and the seek
     * bars for border width, shadow offset and shadow radius. Each change writes textProperties
     * and passes it to textSticker.setAddTextProperties.
     */
    private void setupTextControls2() {
        this.borderColorList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        final List<Integer> borderColors = DataBinder.getColorList("Border");
        this.borderColorAdapter = new TextColorAdapter(borderColors, 1, this);
        this.borderColorList.setAdapter(this.borderColorAdapter);
        this.colorListener = new TextColorAdapter.Color() {
            public void onColorSelected(int color) {
                PhotoCollageActivityPhotoCollage.this.borderColorAdapter.setSelectedPosition(color);
                PhotoCollageActivityPhotoCollage.this.textProperties.setBorderColorIndex(color);
                // A value of 1 in the list stands for "no border"
                if (borderColors.get(color) == 1) {
                    PhotoCollageActivityPhotoCollage.this.textProperties.setBorderColor(0);
                    PhotoCollageActivityPhotoCollage.this.textProperties.setShowBorder(false);
                    PhotoCollageActivityPhotoCollage.this.textSticker.setAddTextProperties(PhotoCollageActivityPhotoCollage.this.textProperties);
                    // Resets the width bar for the next border; with isDirty set, its listener
                    // also stores width 0.
                    PhotoCollageActivityPhotoCollage.this.opacitySeekBar.setProgress(0);
                    return;
                }
                PhotoCollageActivityPhotoCollage.this.textProperties.setShowBorder(true);
                PhotoCollageActivityPhotoCollage.this.textProperties.setBorderColor(borderColors.get((int) color));
                PhotoCollageActivityPhotoCollage.this.textSticker.setAddTextProperties(PhotoCollageActivityPhotoCollage.this.textProperties);
            }
        };
        this.borderColorAdapter.setColorListener(this.colorListener);
        this.shadowColorList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        final List<Integer> shadowColors = DataBinder.getColorList("Shadow");
        this.shadowColorAdapter = new TextColorAdapter(shadowColors, 1, this);
        this.shadowColorList.setAdapter(this.shadowColorAdapter);
        this.colorListener = new TextColorAdapter.Color() {
            public void onColorSelected(int color) {
                PhotoCollageActivityPhotoCollage.this.shadowColorAdapter.setSelectedPosition(color);
                PhotoCollageActivityPhotoCollage.this.textProperties.setShadowColorIndex(color);
                // A value of 1 in the list stands for "no shadow"
                if (shadowColors.get(color) == 1) {
                    PhotoCollageActivityPhotoCollage.textPreview.setShadowLayer(1.0f, 0.0f, 0.0f, 0);
                    PhotoCollageActivityPhotoCollage.this.textProperties.setTextHeight(PhotoCollageActivityPhotoCollage.textPreview.getMeasuredHeight());
                    PhotoCollageActivityPhotoCollage.this.textProperties.setTextWidth(PhotoCollageActivityPhotoCollage.textPreview.getMeasuredWidth());
                    PhotoCollageActivityPhotoCollage.this.textProperties.setShadowColor(0);
                    PhotoCollageActivityPhotoCollage.this.textProperties.setShadowDx(0);
                    PhotoCollageActivityPhotoCollage.this.textProperties.setShadowDy(0);
                    PhotoCollageActivityPhotoCollage.this.textSticker.setAddTextProperties(PhotoCollageActivityPhotoCollage.this.textProperties);
                    // Resets the offset bar to its zero point of 15 and the radius bar to 0, in
                    // step with the cleared shadow.
                    PhotoCollageActivityPhotoCollage.this.radianSeekBar.setProgress(15);
                    PhotoCollageActivityPhotoCollage.this.rotationSeekBar.setProgress(0);
                    return;
                }
                PhotoCollageActivityPhotoCollage.textPreview.setShadowLayer(PhotoCollageActivityPhotoCollage.this.textProperties.getShadowRadius(), PhotoCollageActivityPhotoCollage.this.textProperties.getShadowDx(), PhotoCollageActivityPhotoCollage.this.textProperties.getShadowDy(), ((Integer) shadowColors.get(color)).intValue());
                PhotoCollageActivityPhotoCollage.this.textProperties.setTextHeight(PhotoCollageActivityPhotoCollage.textPreview.getMeasuredHeight());
                PhotoCollageActivityPhotoCollage.this.textProperties.setTextWidth(PhotoCollageActivityPhotoCollage.textPreview.getMeasuredWidth());
                PhotoCollageActivityPhotoCollage.this.textProperties.setShadowColor(((Integer) shadowColors.get(color)).intValue());
                PhotoCollageActivityPhotoCollage.this.textSticker.setAddTextProperties(PhotoCollageActivityPhotoCollage.this.textProperties);
            }
        };
        this.shadowColorAdapter.setColorListener(this.colorListener);
        // Each tab button acts only when its own panel is hidden. It then highlights itself, sets
        // its panel to VISIBILITY_SHOWN and sets the other panel to VISIBILITY_HIDDEN.
        this.borderStyleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (PhotoCollageActivityPhotoCollage.this.borderPanel.getVisibility() == Constants.VISIBILITY_HIDDEN) {

                    PhotoCollageActivityPhotoCollage.this.borderStyleButton.setTextColor(PhotoCollageActivityPhotoCollage.this.getResources().getColor(R.color.white));
                    PhotoCollageActivityPhotoCollage.this.borderStyleButton.setBackground(PhotoCollageActivityPhotoCollage.this.getResources().getDrawable(R.drawable.btn_text_style_selector));
                    PhotoCollageActivityPhotoCollage.this.shadowStyleButton.setTextColor(PhotoCollageActivityPhotoCollage.this.getResources().getColor(R.color.fontColor));
                    PhotoCollageActivityPhotoCollage.this.shadowStyleButton.setBackgroundColor(PhotoCollageActivityPhotoCollage.this.getResources().getColor(R.color.transparent));
                    PhotoCollageActivityPhotoCollage.this.borderPanel.setVisibility(Constants.VISIBILITY_SHOWN);
                    PhotoCollageActivityPhotoCollage.this.secondaryScrollView.setVisibility(Constants.VISIBILITY_HIDDEN);
                }
            }
        });
        this.shadowStyleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (PhotoCollageActivityPhotoCollage.this.secondaryScrollView.getVisibility() == Constants.VISIBILITY_HIDDEN) {

                    PhotoCollageActivityPhotoCollage.this.shadowStyleButton.setTextColor(PhotoCollageActivityPhotoCollage.this.getResources().getColor(R.color.white));
                    PhotoCollageActivityPhotoCollage.this.shadowStyleButton.setBackground(PhotoCollageActivityPhotoCollage.this.getResources().getDrawable(R.drawable.btn_text_style_selector));
                    PhotoCollageActivityPhotoCollage.this.borderStyleButton.setTextColor(PhotoCollageActivityPhotoCollage.this.getResources().getColor(R.color.fontColor));
                    PhotoCollageActivityPhotoCollage.this.borderStyleButton.setBackgroundColor(PhotoCollageActivityPhotoCollage.this.getResources().getColor(R.color.transparent));
                    PhotoCollageActivityPhotoCollage.this.borderPanel.setVisibility(Constants.VISIBILITY_HIDDEN);
                    PhotoCollageActivityPhotoCollage.this.secondaryScrollView.setVisibility(Constants.VISIBILITY_SHOWN);
                }
            }
        });
        // Border width, stored as the raw progress.
        this.opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!PhotoCollageActivityPhotoCollage.this.isDirty) {
                    return;
                }
                PhotoCollageActivityPhotoCollage.this.borderValueText.setText(String.valueOf(progress));
                PhotoCollageActivityPhotoCollage.this.textProperties.setBorderWidth(progress);
                PhotoCollageActivityPhotoCollage.this.textSticker.setAddTextProperties(PhotoCollageActivityPhotoCollage.this.textProperties);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                PhotoCollageActivityPhotoCollage.this.isDirty = true;
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Shadow offset: the same value is used for dx and dy, so the shadow moves diagonally.
        // Progress 10 gives -5, 20 gives +5, and exactly 15 turns the shadow off.
        this.radianSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int bias = 0;
                if (!PhotoCollageActivityPhotoCollage.this.isDirty) {
                    return;
                }
                PhotoCollageActivityPhotoCollage.this.angleValueText.setText(String.valueOf(progress));
                // Progress 15 is the zero shadow offset
                if (progress < 15) {
                    bias = -(15 - progress);
                    PhotoCollageActivityPhotoCollage.this.textProperties.setShowShadow(true);
                } else if (progress == 15) {
                    PhotoCollageActivityPhotoCollage.this.textProperties.setShowShadow(false);
                } else if (progress > 15) {
                    bias = progress - 15;
                    PhotoCollageActivityPhotoCollage.this.textProperties.setShowShadow(true);
                }
                PhotoCollageActivityPhotoCollage.textPreview.setShadowLayer(PhotoCollageActivityPhotoCollage.this.textProperties.getShadowRadius(), (float) bias, (float) bias, PhotoCollageActivityPhotoCollage.this.textProperties.getShadowColor());
                PhotoCollageActivityPhotoCollage.this.textProperties.setTextHeight(PhotoCollageActivityPhotoCollage.textPreview.getMeasuredHeight());
                PhotoCollageActivityPhotoCollage.this.textProperties.setTextWidth(PhotoCollageActivityPhotoCollage.textPreview.getMeasuredWidth());
                PhotoCollageActivityPhotoCollage.this.textProperties.setShadowDx(bias);
                PhotoCollageActivityPhotoCollage.this.textProperties.setShadowDy(bias);
                PhotoCollageActivityPhotoCollage.this.textSticker.setAddTextProperties(PhotoCollageActivityPhotoCollage.this.textProperties);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                PhotoCollageActivityPhotoCollage.this.isDirty = true;
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Shadow radius: progress 0 is stored as 1, so a zero reading never stores a zero radius.
        this.rotationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!PhotoCollageActivityPhotoCollage.this.isDirty) {
                    return;
                }
                PhotoCollageActivityPhotoCollage.this.blurValueText.setText(String.valueOf(progress));
                if (progress == 0) {
                    PhotoCollageActivityPhotoCollage.this.textProperties.setShadowRadius(1);
                } else {
                    PhotoCollageActivityPhotoCollage.this.textProperties.setShadowRadius(progress);
                }
                PhotoCollageActivityPhotoCollage.textPreview.setShadowLayer((float) PhotoCollageActivityPhotoCollage.this.textProperties.getShadowRadius(), (float) PhotoCollageActivityPhotoCollage.this.textProperties.getShadowDx(), (float) PhotoCollageActivityPhotoCollage.this.textProperties.getShadowDy(), PhotoCollageActivityPhotoCollage.this.textProperties.getShadowColor());
                PhotoCollageActivityPhotoCollage.this.textProperties.setTextHeight(PhotoCollageActivityPhotoCollage.textPreview.getMeasuredHeight());
                PhotoCollageActivityPhotoCollage.this.textProperties.setTextWidth(PhotoCollageActivityPhotoCollage.textPreview.getMeasuredWidth());
                PhotoCollageActivityPhotoCollage.this.textSticker.setAddTextProperties(PhotoCollageActivityPhotoCollage.this.textProperties);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                PhotoCollageActivityPhotoCollage.this.isDirty = true;
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }


    /**
     * Brush panel visibility. The first four arguments apply to the brush size bar, the line-mode
     * row, the eraser size bar and the magic list. The last one picks which toolIcons entry stays
     * at full opacity; for example, 0 keeps the magic icon at 1.0 and dims the other four to 0.45.
     */
    private void setPanelVisibility2(int filterSize, int addstickerVisiblity, int filtervisiblity, int filterrecyclerVisiblity, int index) {
        this.brushSizeSeekBar.setVisibility(filterSize);
        this.lineModeLayout.setVisibility(addstickerVisiblity);
        this.backgroundPanel2.setVisibility(filtervisiblity);
        this.magicBrushList.setVisibility(filterrecyclerVisiblity);
        int count = this.toolIcons.length;
        for (int i = 0; i < count; i++) {
            if (i == index) {
                this.toolIcons[i].setAlpha(1.0f);
            } else {
                this.toolIcons[i].setAlpha(0.45f);
            }
        }
    }


    /**
     * Full height from getRealMetrics minus usable height from getMetrics; for example, 2400 real
     * and 2274 usable gives 126 px. Equal heights or any exception give 0.
     */
    public final int getNavigationBarHeight() {
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int mUsableHeight = metrics.heightPixels;
            getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            int mRealHeight = metrics.heightPixels;
            return mRealHeight > mUsableHeight ? mRealHeight - mUsableHeight : 0;
        } catch (Exception e) {
            return 0;
        }
    }


    /**
     * Restyles textPreview from textProperties when a text sticker is selected: width mode,
     * background, padding, text, spacing, colour, alignment, size and typeface.
     */
    public void applyTextProperties() {
        if (this.textProperties.isFullScreen()) {
            textPreview.setLayoutParams(new ConstraintLayout.LayoutParams(-1, -2));
        }
        if (this.textProperties.isShowBackground()) {
            if (this.textProperties.getBackgroundColor() != 0) {
                textPreview.setBackgroundColor(this.textProperties.getBackgroundColor());
            }
            // An alpha below 255 replaces the colour with the same RGB at that alpha; for example,
            // alpha 128 on opaque red gives half-transparent red.
            if (this.textProperties.getBackgroundAlpha() < 255) {
                int transColor = Color.argb(this.textProperties.getBackgroundAlpha(), Color.red(this.textProperties.getBackgroundColor()), Color.green(this.textProperties.getBackgroundColor()), Color.blue(this.textProperties.getBackgroundColor()));
                textPreview.setBackgroundColor(transColor);
            }
            // A positive corner radius replaces the plain colour with a rounded GradientDrawable
            // in the alpha-adjusted colour.
            if (this.textProperties.getBackgroundCornerRadius() > 0) {
                GradientDrawable shape = new GradientDrawable();
                shape.setCornerRadius((float) SystemUtil.dpToPx(this, this.textProperties.getBackgroundCornerRadius()));
                int transColor2 = Color.argb(this.textProperties.getBackgroundAlpha(), Color.red(this.textProperties.getBackgroundColor()), Color.green(this.textProperties.getBackgroundColor()), Color.blue(this.textProperties.getBackgroundColor()));
                shape.setColor(transColor2);
                textPreview.setBackground(shape);
            }
        }
        if (this.textProperties.getPaddingHeight() > 0) {
            textPreview.setPadding(textPreview.getPaddingLeft(), this.textProperties.getPaddingHeight(), textPreview.getPaddingRight(), this.textProperties.getPaddingHeight());
        }
        if (this.textProperties.getPaddingWidth() > 0) {
            textPreview.setPadding(this.textProperties.getPaddingWidth(), textPreview.getPaddingTop(), this.textProperties.getPaddingWidth(), textPreview.getPaddingBottom());
        }
        textPreview.setText(this.textProperties.getText());
        textPreview.setLetterSpacing(this.textProperties.getLetterSpacing());
        textPreview.setLineSpacing(this.textProperties.getLineSpacing(), (float) this.textProperties.getLineSpacingMultiplier());
        // This call sets the horizontal padding from getPaddingWidth through dpToPx, so it
        // replaces the horizontal padding set earlier in this method, including when the width is
        // 0.
        textPreview.setPadding(SystemUtil.dpToPx(this, this.textProperties.getPaddingWidth()), textPreview.getPaddingTop(), SystemUtil.dpToPx(this, this.textProperties.getPaddingWidth()), textPreview.getPaddingBottom());
        textPreview.setTextColor(this.textProperties.getTextColor());
        textPreview.setTextAlignment(this.textProperties.getTextAlign());
        textPreview.setTextSize(this.textProperties.getTextSize());
        textPreview.setTypeface(this.textProperties.getTypeface());
        textPreview.invalidate();
    }


    /**
     * Applies a background square. Colour squares pass their drawableId field to
     * setBackgroundColor and use mode 0; squares with a drawable are blurred off the UI thread and
     * used in mode 2; all others are loaded as a resource in mode 1.
     */
    @Override
    public void setBackgroundFromSquare(final PhotoCollageBackgroundAdapter.SquareView squareView) {
        if (squareView.isColor) {
            this.photoCollageView.setBackgroundColor(squareView.drawableId);
            this.photoCollageView.setBackgroundResourceMode(0);
        } else if (squareView.drawable != null) {
            // onPreExecute blocks touches and shows the loading view, doInBackground calls
            // DataBinder.blurBitmap with 5.0, and onPostExecute wraps the result in a
            // BitmapDrawable, sets it as the background and unblocks touches.
            this.photoCollageView.setBackgroundResourceMode(2);
            new AsyncTask<Void, Bitmap, Bitmap>() {


                protected void onPostExecute(Bitmap bitmap) {
                    PhotoCollageActivityPhotoCollage.this.setTouchBlocked(false);
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(PhotoCollageActivityPhotoCollage.this.getResources(), bitmap);
                    PhotoCollageActivityPhotoCollage.this.photoCollageView.setBackground(bitmapDrawable);
                }

                protected Bitmap doInBackground(Void... params) {
                    return DataBinder.blurBitmap(((BitmapDrawable) squareView.drawable).getBitmap(), 5.0f);
                }

                protected void onPreExecute() {
                    PhotoCollageActivityPhotoCollage.this.setTouchBlocked(true);
                }
            }.execute(new Void[0]);
        } else {
            this.photoCollageView.setBackgroundResource(squareView.drawableId);
            this.photoCollageView.setBackgroundResourceMode(1);
        }
    }


    /**
     * Only a direct crop saves: the whole collage container is captured from its drawing cache and
     * written by SavePhotoCollageAsFile.
     */
    @Override
    public void onCropApplied(boolean isDirect, String aspectText) {
        if (isDirect) {
            this.collageContainer.setDrawingCacheEnabled(true);
            new SavePhotoCollageAsFile().execute(this.collageContainer.getDrawingCache());
        }
    }


    /**
     * Does nothing if checkPermission fails. The drawing cache is enabled before capture and
     * disabled again in SavePhotoCollageAsFile.onPostExecute.
     */
    public void savePhotoCollage() {
        if (!PermissionsUtils.checkPermission(this)) {
            return;
        }
        this.collageContainer.setDrawingCacheEnabled(true);
        new SavePhotoCollageAsFile().execute(this.collageContainer.getDrawingCache());
    }


    /**
     * Replaces the background category list with the sub-pattern list for one category; the back
     * row set up in onCreate switches them back.
     */
    @Override
    public void showSubPatterns(ArrayList listSubPattern) {
        this.backgroundOptionsPanel.setVisibility(View.GONE);
        this.patternLayout.setVisibility(View.VISIBLE);

        this.backgroundPreviewRecycler.setVisibility(View.VISIBLE);
        this.subPatternAdapter = new SubPatternAdapter(this.activity2, listSubPattern, this.subPatternListener);
        this.backgroundPreviewRecycler.setAdapter(this.subPatternAdapter);
    }


    /**
     * The sticker list slides away and the add button appears, so the next sticker is picked
     * through that button.
     */
    @Override
    public void addBitmapSticker(Bitmap bitmap) {
        this.stickerView.addSticker(new DrawableSticker(new BitmapDrawable(getResources(), bitmap)));
        slideDown(this.stickerList);
        this.addStickerButton.setVisibility(View.VISIBLE);
    }
    private List arrayList;
    private RecyclerView brushColorRecycler;
    private RecyclerView brushPatternRecycler;
    private PhotoCollageBackgroundAdapter.SquareView backgroundModel;
    private SeekBar backgroundAlphaSeekBar;
    int frameLeftPadding;
    private TextView colorTabText;
    private RecyclerView backgroundList;
    private ImageView imageView;
    private List originalDrawables = new ArrayList<>();

    /**
     * Opens the panel for a main tool and records it in currentTool. Panels that can be cancelled
     * first save the state that onBackPressed restores.
     */
    @Override
    public void onToolSelected(ToolType toolType) {
        this.currentTool = toolType;
        switch (toolType) {
            case BACKGROUND:
                hideProgressView();
                // The texture tab opens unless backgroundTag equals BACKGROUND_COLOR_TAG, in which
                // case the gradient tab opens.
                if (!this.backgroundTag.equals(Constants.BACKGROUND_COLOR_TAG)) {
                    showTexturePanel();
                } else {
                    showGradientPanel();
                }
                slideDown(this.toolsRecycler);
                slideUp(this.backgroundPanel);
                // Snapshot into backgroundModel: mode 0 records the colour; a gradient background
                // outside mode 2 records the gradient; mode 2 or a ColorDrawable records the
                // drawable as a bitmap; anything else records nothing.
                if (this.photoCollageView.getBackgroundResourceMode() == 0) {
                    this.backgroundModel.isColor = true;
                    this.backgroundModel.isBitmap = false;
                    this.backgroundModel.color = ((ColorDrawable) this.photoCollageView.getBackground()).getColor();
                    return;
                } else if (this.photoCollageView.getBackgroundResourceMode() != 2 && !(this.photoCollageView.getBackground() instanceof ColorDrawable)) {
                    if (this.photoCollageView.getBackground() instanceof GradientDrawable) {
                        this.backgroundModel.isBitmap = false;
                        this.backgroundModel.isColor = false;
                        this.backgroundModel.drawable = (GradientDrawable) this.photoCollageView.getBackground();
                        return;
                    }
                    return;
                } else {
                    this.backgroundModel.isBitmap = true;
                    this.backgroundModel.isColor = false;
                    this.backgroundModel.drawable = this.photoCollageView.getBackground();
                    return;
                }
            case BRUSH:
                this.brushDrawingView.setBrushDrawingMode(true);
                slideDown(this.toolsRecycler);
                slideUp(this.brushLayout);
                hideProgressView();
                this.brushOverlayLayout.setVisibility(View.VISIBLE);
                // Remembers the path count so closeDrawMode(true) can undo only this session's
                // strokes; stickers stay locked until closeDrawMode runs.
                this.brushSize = this.brushDrawingView.getSizeOfPaths();
                enableMagicBrush();
                this.stickerView.setLocked(true);
                return;
            // With a rewarded ad loaded, the dialog offers to watch it. Without one but with a
            // network, the watermark can be removed right away, and a rewarded-ad load starts
            // unless one is pending. Offline, only a toast is shown.
            case WATERMARK:
                if (this.rewardedAd != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this.activity2);
                    builder.p(getString(R.string.strRemoveWatermark));
                    builder.g(getString(R.string.strWatchAdsToRemoveWatermark));
                    builder.m(getString(R.string.strWatchAds), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The reward item's amount and type become showAdDialog's type and
                            // description arguments.
                            RewardItem rewardItem = PhotoCollageActivityPhotoCollage.this.rewardedAd.getRewardItem();
                            int amount = rewardItem.getAmount();
                            String type = rewardItem.getType();
                            PhotoCollageActivityPhotoCollage.this.showAdDialog(amount, type);
                            dialogInterface.dismiss();
                        }
                    });
                    builder.i(getString(R.string.strCancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.d(false);
                    builder.s();
                } else if (DataBinder.isNetworkAvailable(this.activity2)) {
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(this.activity2);
                    builder2.p(getString(R.string.strRemoveWatermark));
                    builder2.g(getString(R.string.strRemoveWatermarkConfirm));
                    builder2.m(getString(R.string.strRemoveWatermark), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            PhotoCollageActivityPhotoCollage.this.watermarkView.setVisibility(View.GONE);
                            PhotoCollageActivityPhotoCollage.this.editingToolsAdapter.setWatermarkVisibility(View.GONE);
                            dialogInterface.dismiss();
                        }
                    });
                    builder2.i(getString(R.string.strCancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder2.d(false);
                    builder2.s();
                    if (!this.adLoadRequested) {
                        if (MyRemoteConfig.getInstance().getRewardedInterstitialAdId() != null) {
                            loadRewardedAd(MyRemoteConfig.getInstance().getRewardedInterstitialAdId());
                        } else {
                            loadRewardedAd(getResources().getString(R.string.admob_rewarded_interstitial_ads));
                        }
                    }
                } else {
                    Toast.makeText(this.activity2, getString(R.string.strCheckInternet), Toast.LENGTH_LONG).show();
                }
                // No panel stays open for this tool, so currentTool returns to NONE.
                this.currentTool = ToolType.NONE;
                return;
            case FILTER:
                // Piece drawables are captured each time the filter tool opens, in piece order.
                this.originalDrawables.clear();
                for (PhotoCollagePiece photoCollagePiece : this.photoCollageView.getPhotoCollagePieces()) {
                    this.originalDrawables.add(photoCollagePiece.getDrawable());
                }
                // Both filter adapters are rebuilt from the category list each time the tool
                // opens.
                List categoryList = DataBinder.getFilterCategories();
                this.filterMainAdapter = new FilterMainCategoryAdapter(this.activity2, categoryList, this);
                this.filterCategoryList.setAdapter(this.filterMainAdapter);
                this.filterSubAdapter = new FilterSubCategoryAdapter(this.activity2, categoryList, this);
                this.filterSubList.setAdapter(this.filterSubAdapter);
                slideDown(this.toolsRecycler);
                slideUp(this.filterPanel);
                hideProgressView();
                return;
            // The layout, border and ratio tools share one panel. Each stores the canvas's layout,
            // ratio, radian and padding for a cancel, scrolls both lists to the start with no
            // selection, and opens a different sub-tab.
            case LAYOUT:
                this.collageLayout = this.photoCollageView.getPhotoCollageLayout();
                this.ratioPosition = this.photoCollageView.getRatioPosition();
                this.pieceRadian = this.photoCollageView.getPieceRadian();
                this.piecePadding = this.photoCollageView.getPiecePadding();
                this.layoutList.p1(0);
                ((PhotoCollageAdapter) this.layoutList.getAdapter()).setSelectedIndex(-1);
                this.layoutList.getAdapter().l();
                this.aspectRatioList.p1(0);
                ((AspectRatioPreviewAdapter) this.aspectRatioList.getAdapter()).setSelectedIndex(-1);
                this.aspectRatioList.getAdapter().l();
                showToolsTab();
                hideProgressView();
                slideUp(this.layoutPanel);
                slideDown(this.toolsRecycler);
                return;
            case BORDER:
                this.collageLayout = this.photoCollageView.getPhotoCollageLayout();
                this.ratioPosition = this.photoCollageView.getRatioPosition();
                this.pieceRadian = this.photoCollageView.getPieceRadian();
                this.piecePadding = this.photoCollageView.getPiecePadding();
                this.layoutList.p1(0);
                ((PhotoCollageAdapter) this.layoutList.getAdapter()).setSelectedIndex(-1);
                this.layoutList.getAdapter().l();
                this.aspectRatioList.p1(0);
                ((AspectRatioPreviewAdapter) this.aspectRatioList.getAdapter()).setSelectedIndex(-1);
                this.aspectRatioList.getAdapter().l();
                showPieceSettings();
                hideProgressView();
                slideUp(this.layoutPanel);
                slideDown(this.toolsRecycler);
                return;
            case RATIO:
                this.collageLayout = this.photoCollageView.getPhotoCollageLayout();
                this.ratioPosition = this.photoCollageView.getRatioPosition();
                this.pieceRadian = this.photoCollageView.getPieceRadian();
                this.piecePadding = this.photoCollageView.getPiecePadding();
                this.layoutList.p1(0);
                ((PhotoCollageAdapter) this.layoutList.getAdapter()).setSelectedIndex(-1);
                this.layoutList.getAdapter().l();
                this.aspectRatioList.p1(0);
                ((AspectRatioPreviewAdapter) this.aspectRatioList.getAdapter()).setSelectedIndex(-1);
                this.aspectRatioList.getAdapter().l();
                showFilterTab();
                hideProgressView();
                slideUp(this.layoutPanel);
                slideDown(this.toolsRecycler);
                // The ratio list shows the committed ratio rather than the one last tapped.
                this.aspectRatioAdapter.selectRatio(this.selectedRatio);
                return;
            // Opens the sticker panel on its list; the list slides away once a sticker is added.
            case STICKER:
                hideProgressView();
                slideDown(this.toolsRecycler);
                slideUp(this.stickerPanel);
                return;
            case TEXT:
                showTextEditor();
                return;
            default:
                return;
        }
    }

    /**
     * Copies textProperties into every text control and label. Opacity bars show 255 minus the
     * alpha, so text alpha 200 shows 55; a radian of 0 puts the offset bar on its zero point of
     * 15; spacing shows in hundredths, so 0.25 shows 25. Callers clear isDirty first where these
     * setProgress calls must not write back.
     */
    public void applyTextProperties2() {
        this.fontsAdapter.setSelectedFont(this.textProperties.getFontIndex());
        this.fillColorAdapter.setSelectedColor(this.textProperties.getTextColorIndex());
        this.alphaSeekBar.setProgress(255 - this.textProperties.getTextAlpha());
        this.textOpacityLabel.setText(String.valueOf(255 - this.textProperties.getTextAlpha()));
        this.borderColorAdapter.setSelectedColor(this.textProperties.getBorderColorIndex());
        this.shadowColorAdapter.setSelectedColor(this.textProperties.getShadowColorIndex());
        this.opacitySeekBar.setProgress(this.textProperties.getBorderWidth());
        this.borderValueText.setText(String.valueOf(this.textProperties.getBorderWidth()));
        if (this.textProperties.getRadian() == 0) {
            this.radianSeekBar.setProgress(15);
        } else {
            this.radianSeekBar.setProgress(this.textProperties.getRadian());
        }
        this.angleValueText.setText(String.valueOf(this.textProperties.getRadian()));
        this.rotationSeekBar.setProgress(this.textProperties.getRotation());
        this.blurValueText.setText(String.valueOf(this.textProperties.getRotation()));
        this.backgroundColorAdapter.setSelectedColor(this.textProperties.getBackgroundColorIndex());
        this.boldCheckBox.setChecked(this.textProperties.isBold());
        this.backgroundOpacitySeekBar.setProgress(255 - this.textProperties.getBackgroundAlpha());
        this.backgroundOpacityLabel.setText(String.valueOf(255 - this.textProperties.getBackgroundAlpha()));
        this.alphaSeekBar2.setProgress(this.textProperties.getBackgroundBorder());
        this.borderRadiusValueText.setText(String.valueOf(this.textProperties.getBackgroundBorder()));
        this.backgroundHeightSeekBar.setProgress(this.textProperties.getBackgroundHeight());
        this.backgroundHeightText.setText(String.valueOf(this.textProperties.getBackgroundHeight()));
        this.backgroundWidthSeekBar.setProgress(this.textProperties.getBackgroundWidth());
        this.backgroundWidthText.setText(String.valueOf(this.textProperties.getBackgroundWidth()));
        updateTextToolIcons(textProperties);
        this.curveSeekBar.setProgress((int) (this.textProperties.getCurve() * 100.0d));
        int curve = (int) (this.textProperties.getCurve() * 100.0d);
        this.curveText.setText(String.valueOf(curve));
        this.brightnessSeekBar.setProgress(this.textProperties.getGap());
        this.gapValueText.setText(String.valueOf(this.textProperties.getGap()));
    }

    /**
     * Text sub-menu. Each tool highlights its item in addTextAdapter and shows one sub-panel
     * through setPanelVisibility; Keyboard instead hides all five and reopens the editor.
     */
    @Override
    public void onTextToolSelected(ToolType toolType) {
        switch (toolType) {
            case Align:
                this.addTextAdapter.selectTool(5);
                setPanelVisibility(Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN, Constants.PANEL_SHOWN);
                return;
            case BG:
                this.addTextAdapter.selectTool(4);
                setPanelVisibility(Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN, Constants.PANEL_SHOWN, Constants.PANEL_HIDDEN);
                return;
            case ColorText:
                this.addTextAdapter.selectTool(2);
                setPanelVisibility(Constants.PANEL_HIDDEN, Constants.PANEL_SHOWN, Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN);
                return;
            case Font:
                this.addTextAdapter.selectTool(1);
                setPanelVisibility(Constants.PANEL_SHOWN, Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN);
                return;
            // Hides and deselects the sticker while the editor is open. onDone swaps in a new
            // TextSticker with the returned properties after re-syncing the controls. onBackButton
            // drops the sticker if the preview text is empty, first closing the sub-menu, and
            // shows it again otherwise.
            case Keyboard:
                this.textSticker.setVisible(false);
                this.stickerView.setHandlingSticker(null);
                this.textEditDialog = TextEditDialogFragment.show(this, this.textSticker.getText(), textPreview);
                this.textEditor = new TextEditDialogFragment.TextEditor() {
                    @Override
                    public void onDone(AddTextProperties addTextProperties) {
                        textProperties = addTextProperties;
                        stickerView.getStickers().remove(stickerView.getLastHandlingSticker());
                        textSticker = new TextSticker(PhotoCollageActivityPhotoCollage.this);
                        stickerView.addSticker(textSticker);
                        isDirty = false;
                        applyTextProperties2();
                        textSticker.setAddTextProperties(textProperties);
                    }

                    @Override
                    public void onBackButton() {
                        if (PhotoCollageActivityPhotoCollage.textPreview.getText().equals("")) {
                            if (currentTool == ToolType.TextMenu) {
                                onBackPressed();
                            }
                            stickerView.getStickers().remove(stickerView.getLastHandlingSticker());
                        } else {
                            stickerView.showLastHandlingSticker();
                        }
                    }
                };
                this.textEditDialog.setOnTextEditorListener(this.textEditor);
                setPanelVisibility(Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN);
                return;
            case Style:
                this.addTextAdapter.selectTool(3);
                setPanelVisibility(Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN, Constants.PANEL_SHOWN, Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN);
                return;
            default:
                return;
        }
    }

    /**
     * Moves the canvas to a layout rebuilt by PhotoCollageLayoutParser from the picked item's
     * info; the current radian and padding are copied onto the picked item.
     */
    @Override
    public void onLayoutSelected(PhotoCollageLayout photoCollageLayout, int i) {
        PhotoCollageLayout parsedLayout = PhotoCollageLayoutParser.parse(photoCollageLayout.getInfo());
        photoCollageLayout.setRadian(this.photoCollageView.getPieceRadian());
        photoCollageLayout.setPadding(this.photoCollageView.getPiecePadding());
        this.photoCollageView.updateLayout(parsedLayout);
    }

    /**
     * Lists the pieces' current drawables as backgrounds, with none selected, and highlights its
     * own tab.
     */
    public void showColorPanel() {
        ArrayList arrayList = new ArrayList();
        for (PhotoCollagePiece photoCollagePiece : this.photoCollageView.getPhotoCollagePieces()) {
            arrayList.add(photoCollagePiece.getDrawable());
        }
        PhotoCollageBackgroundAdapter collageBackgroundAdapter = new PhotoCollageBackgroundAdapter(getApplicationContext(), this, arrayList);
        collageBackgroundAdapter.setSelectedIndex(-1);
        this.backgroundList.setAdapter(collageBackgroundAdapter);
        this.backgroundList.setVisibility(View.VISIBLE);
        this.sizeLabel.setTextColor(getResources().getColor(R.color.colorAccent));
        this.colorBackgroundPanel.setVisibility(View.GONE);
        this.colorButton.setBackgroundResource(0);
        this.colorButton.setTextColor(getResources().getColor(R.color.fontColor));
        this.backgroundOptionsLayout.setVisibility(View.GONE);
        this.colorTabText.setBackgroundResource(0);
        this.colorTabText.setTextColor(getResources().getColor(R.color.fontColor));
    }

    /**
     * Shows the colour and gradient lists, both scrolled to the start with no selection.
     */
    public void showGradientPanel() {
        this.colorBackgroundPanel.setVisibility(View.VISIBLE);
        this.colorButton.setTextColor(getResources().getColor(R.color.colorAccent));
        this.brushPatternRecycler.p1(0);
        ((PhotoCollageBackgroundAdapter) this.brushPatternRecycler.getAdapter()).setSelectedIndex(-1);
        this.brushPatternRecycler.getAdapter().l();
        this.brushColorRecycler.p1(0);
        ((PhotoCollageBackgroundAdapter) this.brushColorRecycler.getAdapter()).setSelectedIndex(-1);
        this.brushColorRecycler.getAdapter().l();
        this.backgroundList.setVisibility(View.GONE);
        this.sizeLabel.setBackgroundResource(0);
        this.sizeLabel.setTextColor(getResources().getColor(R.color.fontColor));
        this.backgroundOptionsLayout.setVisibility(View.GONE);
        this.colorTabText.setBackgroundResource(0);
        this.colorTabText.setTextColor(getResources().getColor(R.color.fontColor));
    }

    /**
     * Shows the background category list and hides any open sub-pattern list.
     */
    public void showTexturePanel() {
        this.patternLayout.setVisibility(View.GONE);
        this.backgroundOptionsLayout.setVisibility(View.VISIBLE);
        this.backgroundOptionsPanel.setVisibility(View.VISIBLE);
        this.backgroundOptionsList.p1(0);
        this.colorTabText.setTextColor(getResources().getColor(R.color.colorAccent));
        this.colorBackgroundPanel.setVisibility(View.GONE);
        this.colorButton.setBackgroundResource(0);
        this.colorButton.setTextColor(getResources().getColor(R.color.fontColor));
        this.backgroundList.setVisibility(View.GONE);
        this.sizeLabel.setBackgroundResource(0);
        this.sizeLabel.setTextColor(getResources().getColor(R.color.fontColor));
    }
    Activity activity = this;
    int frameWidth;
    int frameHeight;

    /**
     * Sets the collage frame for ratio index i and animates the container to it. Height-based
     * ratios use the canvas height minus 194 dp. Each side divides before multiplying, so it
     * truncates: a height of 1667 at 3:4 gives (1667 / 4) * 3 = 1248 wide. An unknown index keeps
     * the previous frame, and any exception is ignored.
     */
    public void applyRatio(int i) {
        try {
            View view;
            int intValue = this.canvasWidth;
            // For example, canvas height 2200 at density 2.75: 194 dp is 533 px, leaving 1667.
            int intValueH = this.canvasHeight - dpToPx(194);
            switch (i) {
                // Indexes 0 to 8 give 1:1, 4:3, 3:4, 5:4, 4:5, 3:2, 2:3, 9:16 and 16:9 as width to
                // height. Wide and square shapes take the full width; tall ones take the reduced
                // height.
                case 0:
                    this.frameWidth = intValue;
                    this.frameHeight = intValue;
                    break;
                case 1:
                    this.frameWidth = intValue;
                    this.frameHeight = (intValue / 4) * 3;
                    break;
                case 2:
                    this.frameWidth = (intValueH / 4) * 3;
                    this.frameHeight = intValueH;
                    break;
                case 3:
                    this.frameWidth = intValue;
                    this.frameHeight = (intValue / 5) * 4;
                    break;
                case 4:
                    this.frameWidth = (intValueH / 5) * 4;
                    this.frameHeight = intValueH;
                    break;
                case 5:
                    this.frameWidth = intValue;
                    this.frameHeight = (intValue / 3) * 2;
                    break;
                case 6:
                    this.frameHeight = intValueH;
                    this.frameWidth = (intValueH * 2) / 3;
                    break;
                case 7:
                    this.frameWidth = (intValueH / 16) * 9;
                    this.frameHeight = intValueH;
                    break;
                case 8:
                    this.frameWidth = intValue;
                    this.frameHeight = (intValue / 16) * 9;
                    break;
                default:
                    break;
            }
            view = this.collageContainer;
            // Both the container animation and the canvas size are the frame minus 10 dp on each
            // side; for example, 1080 x 810 becomes 1053 x 783 at density 2.75.
            RatioAnimation ratioAnimationA2 = new RatioAnimation(view, view.getLayoutParams().width, this.collageContainer.getLayoutParams().height, (float) this.frameWidth - dpToPx(10), (float) this.frameHeight - dpToPx(10));
            ratioAnimationA2.setDuration(300L);
            this.collageContainer.startAnimation(ratioAnimationA2);
            FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(this.frameWidth - dpToPx(10), this.frameHeight - dpToPx(10));
            layoutParams2.gravity = 17;
            this.photoCollageView.setLayoutParams(layoutParams2);
        } catch (Exception e) {

        }
    }

    /**
     * Ordinal 5 opens the filter dialog, 7 the crop dialog, 20 rotates by 90 degrees, 21 and 22
     * flip horizontally and vertically, and 23 replaces the photo. Inserting or reordering
     * ToolType constants changes which action each button triggers.
     */
    @Override
    public void onToolSelected2(ToolType toolType) {
        // Dispatches by the tool's ordinal position in ToolType
        int i = toolType.ordinal();
        switch (i) {
            case 5:
                try {
                    // Both dialogs work on the handling piece's bitmap and report back through
                    // onFilterSaved or onCroppedPhoto; an exception while opening the filter
                    // dialog is ignored.
                    FilterDialogFragment.show(this, this, ((BitmapDrawable) this.photoCollageView.getHandlingPiece().getDrawable()).getBitmap());
                    break;
                } catch (Exception e) {
                    break;
                }
            default:
                switch (i) {
                    case 23:
                        openImageSelector();
                        break;
                    case 21:
                        this.photoCollageView.flipHorizontally();
                        break;
                    case 22:
                        this.photoCollageView.flipVertically();
                        break;
                    case 20:
                        this.photoCollageView.rotate(90.0f);
                        break;
                    case 7:
                        CropDialogFragment.show(this, this, ((BitmapDrawable) this.photoCollageView.getHandlingPiece().getDrawable()).getBitmap());
                        break;
                    default:
                        break;
                }
                break;
        }
    }


    /**
     * Pairs window flag 16 with the loading overlay. The blur, filter and save tasks set it true
     * before their work and false after.
     */
    public void setTouchBlocked(boolean z) {
        if (z) {
            getWindow().setFlags(16, 16);
            this.loadingView.setVisibility(View.VISIBLE);
        } else {
            getWindow().clearFlags(16);
            this.loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Code 8 returns from the background store and code 9 from the sticker store. Both reload
     * their lists even when cancelled: a cancelled sticker download sets DEFAULT_TAG, while a
     * cancelled background download keeps the old tag. An OK result passes the tag and file name,
     * so the reload can jump to the downloaded item.
     */
    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        if (i2 != RESULT_OK) {
            if (i != 8) {
                if (i == 9) {
                    this.backgroundTag = Constants.DEFAULT_TAG;
                    loadStickerData();
                }
            } else {
                new FetchBackGroundData().execute(new Void[0]);
            }
            return;
        }
        if (i != 8) {
            if (i == 9) {
                this.backgroundTag = intent.getStringExtra(Constants.EXTRA_TAG);
                this.fileName = intent.getStringExtra(Constants.EXTRA_FILE_NAME);
                loadStickerData();
            }
        } else {
            this.backgroundTag = intent.getStringExtra(Constants.EXTRA_TAG);
            this.fileName = intent.getStringExtra(Constants.EXTRA_FILE_NAME);
            new FetchBackGroundData().execute(new Void[0]);
        }
        super.onActivityResult(i, i2, intent);
    }

    /**
     * Closes the open panel and restores what it changed, chosen by currentTool; with no panel
     * open, it asks whether to leave, stay or save. Any exception is swallowed, leaving the screen
     * as it was at that point.
     */
    @Override // android.app.Activity
    public void onBackPressed() {
        ToolType toolType = this.currentTool;

        int i = 0;
        if (toolType == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.alert_Title_text));
            builder.setMessage(getResources().getString(R.string.alert_Supporting_text));
            builder.setPositiveButton(getString(R.string.strYes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    PhotoCollageActivityPhotoCollage.this.finish();
                    Helper.onActivityFinished(PhotoCollageActivityPhotoCollage.this.activity);
                }
            });
            builder.setNegativeButton(getString(R.string.strNo), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.setNeutralButton(getString(R.string.strSave), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    savePhotoCollage();
                }
            });
            builder.setCancelable(false);
            builder.show();
            return;
        }
        try {
            switch (toolType) {
                // Cancelling the layout panel restores the padding, radian, committed ratio and
                // ratio position saved when it opened or was last saved.
                case RATIO:
                case LAYOUT:
                case BORDER:
                    slideDown(this.layoutPanel);
                    slideUp(this.toolsRecycler);
                    showProgressView();
                    photoCollageView.setPiecePadding(piecePadding);
                    photoCollageView.setPieceRadian(pieceRadian);
                    this.currentTool = ToolType.NONE;
                    Point point = new Point();
                    getWindowManager().getDefaultDisplay().getSize(point);
                    setAspectRatio(null, selectedRatio);
                    photoCollageView.setRatioPosition(ratioPosition);
                    aspectRatioAdapter.setSelectedPosition(selectedRatio);
                    break;
                case FILTER:
                    slideUp(this.toolsRecycler);
                    slideDown(this.filterPanel);
                    // Puts back the drawables captured when the filter tool opened, matched by
                    // piece index.
                    while (i < this.originalDrawables.size()) {
                        ((PhotoCollagePiece) this.photoCollageView.getPhotoCollagePieces().get(i)).setDrawable((Drawable) this.originalDrawables.get(i));
                        i++;
                    }
                    this.photoCollageView.invalidate();
                    showProgressView();
                    this.currentTool = ToolType.NONE;
                    break;
                case STICKER:
                    slideUp(this.stickerList);
                    slideDown(this.stickerPanel);
                    this.addStickerButton.setVisibility(View.GONE);
                    stickerView.setHandlingSticker(null);
                    slideUp(this.toolsRecycler);
                    this.currentTool = ToolType.NONE;
                    showProgressView();
                    break;
                case TEXT:
                    if(!stickerView.getStickers().isEmpty()){
                        stickerView.setHandlingSticker(null);
                    }
                    stickerView.setHandlingSticker(null);
                    slideUp(this.toolsRecycler);
                    slideDown(this.addTextPanel);
                    showProgressView();
                    this.currentTool = ToolType.NONE;
                    break;
                case BACKGROUND:
                    slideUp(this.toolsRecycler);
                    slideDown(this.backgroundPanel);
                    // Restores the background from selectedBackground: a colour in mode 0, a
                    // bitmap drawable in mode 2, and otherwise the drawable in mode 1, or the
                    // resource id when there is no drawable.
                    if (this.selectedBackground.isColor) {
                        photoCollageView.setBackgroundResourceMode(0);
                        photoCollageView.setBackgroundColor(selectedBackground.colorOrResId);
                    } else if (this.selectedBackground.isBitmap) {
                        photoCollageView.setBackgroundResourceMode(2);
                        photoCollageView.setBackground(selectedBackground.drawable);
                    } else {
                        photoCollageView.setBackgroundResourceMode(1);
                        Drawable drawable = selectedBackground.drawable;
                        if (drawable != null) {
                            photoCollageView.setBackground(drawable);
                        } else {
                            photoCollageView.setBackgroundResource(selectedBackground.colorOrResId);
                        }
                    }
                    showProgressView();
                    this.currentTool = ToolType.NONE;
                    break;
                case BRUSH:
                    closeDrawMode(true);
                    break;
                // Closes the piece tool bar, removes the bottom margin it got on selection, and
                // clears both the handling and the previous handling piece.
                case PIECE:
                    slideDown(this.backgroundRecycler2);
                    slideUp(this.toolsRecycler);
                    showProgressView();
                    ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) this.backgroundRecycler2.getLayoutParams();
                    layoutParams.bottomMargin = 0;
                    this.backgroundRecycler2.setLayoutParams(layoutParams);
                    this.currentTool = ToolType.NONE;
                    this.photoCollageView.setHandlingPiece(null);
                    this.photoCollageView.setPreviousHandlingPiece(null);
                    this.photoCollageView.invalidate();
                    this.currentTool = ToolType.NONE;
                    break;
                // Switches to TEXT and calls itself again, so the sub-menu closes through the TEXT
                // branch.
                case TextMenu:
                    this.currentTool = ToolType.TEXT;
                    onBackPressed();
                    break;
                // The same exit dialog as the null case; currentTool becomes null while it is up.
                case NONE:
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
                    builder2.setTitle(getResources().getString(R.string.alert_Title_text));
                    builder2.setMessage(getResources().getString(R.string.alert_Supporting_text));
                    builder2.setPositiveButton(getString(R.string.strYes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            PhotoCollageActivityPhotoCollage.this.finish();
                            Helper.onActivityFinished(PhotoCollageActivityPhotoCollage.this.activity);
                        }
                    });
                    builder2.setNegativeButton(getString(R.string.strNo), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder2.setNeutralButton(getString(R.string.strSave), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            savePhotoCollage();
                        }
                    });
                    builder2.setCancelable(false);
                    builder2.show();
                    this.currentTool = null;
                    break;
                // Any other tool falls back to the default back behaviour.
                default:
                    super.onBackPressed();
                    break;
            }
        } catch (Exception e) {
        }
    }
    private static PhotoCollageActivityPhotoCollage instance2;

    private Button confirmButton;
    private ImageView btnModeIcon, closeBrushIcon, closeFilterIcon, closeTextIcon, brushIcon;
    private SeekBar eraseSize;
    LinearLayout downloadMoreLayout;

    private RecyclerView rvBGColor;
    RecyclerTabLayout tabLayout;

    /**
     * Builds the screen: reads the photo paths, configures the canvas and its piece listeners,
     * finds and wires every panel and control, registers the sticker icons, hides the panels after
     * layout, and starts the sticker, background and photo loads. Text control setup comes last
     * because it uses views found earlier.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_collage_layout);

        // Below API 26, the window is not resized or panned for the keyboard.
        if (Build.VERSION.SDK_INT < 26) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The canvas height excludes the navigation bar, for applyRatio's height-based ratios.
        canvasWidth = displayMetrics.widthPixels;
        canvasHeight = displayMetrics.heightPixels - getNavigationBarHeight();
        // frameLeftPadding ends up equal to canvasWidth.
        frameLeftPadding = canvasWidth;
        watermarkView = findViewById(R.id.txtWatermark);
        // A purchaseState of 1 hides the watermark from the start.
        if(Constants.purchaseState==1) {
            watermarkView.setVisibility(View.GONE);
        }
        setupAds();

        this.collageContainer = findViewById(R.id.framelayoutmain);
        this.loadingView = findViewById(R.id.loadingView);
        this.photoCollageView = findViewById(R.id.puzzle_view);
        this.stickerView = findViewById(R.id.stickerView);
        this.editorLayout = findViewById(R.id.wrapPuzzleView);

        filterPanel = findViewById(R.id.filterLayout);
        filterCategoryList = findViewById(R.id.rvFilterCat);
        filterSubList = findViewById(R.id.rvFilterView);

        filterCategoryList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        filterSubList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        this.toolsRecycler = findViewById(R.id.rvConstraintTools);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, 0, false);
        this.toolsRecycler.setLayoutManager(linearLayoutManager);
        EditingToolsAdapter instance2 = new EditingToolsAdapter(this, true, this);
        this.editingToolsAdapter = instance2;
        toolsRecycler.setAdapter(instance2);

        backgroundRecycler2 = findViewById(R.id.rvPieceControl);
        pieceToolsAdapter = new PieceToolsAdapter(this, false, this);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this, 0, false);
        backgroundRecycler2.setLayoutManager(linearLayoutManager2);
        backgroundRecycler2.setAdapter(pieceToolsAdapter);


        borderSeekBar = findViewById(R.id.sk_border);
        borderSeekBar.setOnSeekBarChangeListener(borderSeekListener);
        blurSeekBar = findViewById(R.id.sk_border_radius);
        blurSeekBar.setOnSeekBarChangeListener(borderSeekListener);

        // Photo paths arrive under KEY_DATA_RESULT. Fewer than two finishes the screen with a
        // message; otherwise the canvas starts on the first layout for that count.
        this.itemList = getIntent().getStringArrayListExtra("KEY_DATA_RESULT");
        backgroundTag = getIntent().getStringExtra(Constants.KEY_CATEGORY);

        if (this.itemList.size() >= 2) {
            this.collageLayout = (PhotoCollageLayout) PhotoCollageUtils.getPhotoCollageLayouts(this.itemList.size()).get(0);
        } else {
            finish();
            Toast.makeText(getApplicationContext(), getString(R.string.strImageSelectionMsg), 1).show();
        }
        viewPager = findViewById(R.id.sticker_viewpaper);
        tabLayout = findViewById(R.id.recycler_tab_layout);
        // Canvas defaults: no inner or outer lines, line size 4, padding 6 and radian 15, with the
        // accent colour for the selected line and the handles.
        this.photoCollageView.setPhotoCollageLayout(this.collageLayout);
        this.photoCollageView.setNeedDrawLine(false);
        this.photoCollageView.setNeedDrawOuterLine(false);
        this.photoCollageView.setLineSize(4);
        this.photoCollageView.setPiecePadding(6.0f);
        this.photoCollageView.setPieceRadian(15.0f);
        this.photoCollageView.setLineColor(getResources().getColor(R.color.white));
        this.photoCollageView.setSelectedLineColor(getResources().getColor(R.color.colorAccent));
        this.photoCollageView.setHandleBarColor(getResources().getColor(R.color.colorAccent));
        this.photoCollageView.setAnimateDuration(300);
        // Tapping a piece shows the piece tool bar with 10 dp margins. Another open tool is first
        // closed through onBackPressed; while already in PIECE, later selections leave the bar as
        // it is.
        this.photoCollageView.setOnPieceSelectedListener(new PhotoCollageView.OnPieceSelectedListener() {
            @Override
            public void onPieceSelected(PhotoCollagePiece photoCollagePiece, int i) {
                if (PhotoCollageActivityPhotoCollage.this.currentTool == ToolType.PIECE) {
                    return;
                }
                if (PhotoCollageActivityPhotoCollage.this.currentTool != ToolType.NONE) {
                    Log.d("PictureSelectorTag", "onPieceSelected : ToolType.NONE ");
                    PhotoCollageActivityPhotoCollage.this.onBackPressed();
                }
                PhotoCollageActivityPhotoCollage photoPieceActivity = PhotoCollageActivityPhotoCollage.this;
                photoPieceActivity.slideDown(photoPieceActivity.toolsRecycler);
                PhotoCollageActivityPhotoCollage photoPieceActivity2 = PhotoCollageActivityPhotoCollage.this;
                photoPieceActivity2.slideUp(photoPieceActivity2.backgroundRecycler2);
                PhotoCollageActivityPhotoCollage.this.hideProgressView();
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) PhotoCollageActivityPhotoCollage.this.backgroundRecycler2.getLayoutParams();
                layoutParams.bottomMargin = SystemUtil.dpToPx(PhotoCollageActivityPhotoCollage.this.getApplicationContext(), 10);
                layoutParams.leftMargin = SystemUtil.dpToPx(PhotoCollageActivityPhotoCollage.this.getApplicationContext(), 10);
                layoutParams.rightMargin = SystemUtil.dpToPx(PhotoCollageActivityPhotoCollage.this.getApplicationContext(), 10);
                PhotoCollageActivityPhotoCollage.this.backgroundRecycler2.setLayoutParams(layoutParams);
                PhotoCollageActivityPhotoCollage.this.currentTool = ToolType.PIECE;
            }
        });
        // Deselecting a piece while in PIECE hides the bar, resets its bottom margin and returns
        // to NONE; in other tools the event is ignored.
        this.photoCollageView.setOnPieceUnSelectedListener(new PhotoCollageView.OnPieceUnSelectedListener() {
            @Override
            public void onPieceUnSelected() {
                if (PhotoCollageActivityPhotoCollage.this.currentTool != ToolType.PIECE) {
                    return;
                }
                PhotoCollageActivityPhotoCollage photoPieceActivity = PhotoCollageActivityPhotoCollage.this;
                photoPieceActivity.slideDown(photoPieceActivity.backgroundRecycler2);
                PhotoCollageActivityPhotoCollage photoPieceActivity2 = PhotoCollageActivityPhotoCollage.this;
                photoPieceActivity2.slideUp(photoPieceActivity2.toolsRecycler);
                PhotoCollageActivityPhotoCollage.this.showProgressView();
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) PhotoCollageActivityPhotoCollage.this.backgroundRecycler2.getLayoutParams();
                layoutParams.bottomMargin = 0;
                PhotoCollageActivityPhotoCollage.this.backgroundRecycler2.setLayoutParams(layoutParams);
                PhotoCollageActivityPhotoCollage.this.currentTool = ToolType.NONE;
            }
        });

        progressLayout = findViewById(R.id.saveControl);

        // Posted to the canvas, so decoding starts only after this setup has finished and the
        // canvas can take pieces.
        this.photoCollageView.post(new Runnable() {
            @Override
            public void run() {
                PhotoCollageActivityPhotoCollage.this.loadImageTargets();
            }
        });


        findViewById(R.id.exitEditMode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoCollageActivityPhotoCollage.this.onBackPressed();
            }
        });




        findViewById(R.id.imgCloseLayout).setOnClickListener(toolClickListener);
        findViewById(R.id.imgSaveLayout).setOnClickListener(toolClickListener);
        findViewById(R.id.imgCloseSticker).setOnClickListener(toolClickListener);
        findViewById(R.id.imgCloseFilter).setOnClickListener(toolClickListener);
        findViewById(R.id.imgCloseBackground).setOnClickListener(toolClickListener);
        findViewById(R.id.imgSaveSticker).setOnClickListener(toolClickListener);
        findViewById(R.id.imgCloseText).setOnClickListener(toolClickListener);
        findViewById(R.id.imgSaveText).setOnClickListener(toolClickListener);
        findViewById(R.id.imgSaveFilter).setOnClickListener(toolClickListener);
        findViewById(R.id.imgSaveBackground).setOnClickListener(toolClickListener);
        this.brushLayout = findViewById(R.id.brushLayout);
        this.brushDrawingView = findViewById(R.id.brushView);
        this.modeButton = findViewById(R.id.btnMode);
        this.colorRecycler = findViewById(R.id.rvPatternBush);
        this.brushModeRecycler = findViewById(R.id.rvColorBush);
        this.magicBrushList = findViewById(R.id.rvMagicBush);
        this.lineModeLayout = findViewById(R.id.llLineMode);
        this.brushIcon = findViewById(R.id.ivMagic);
        this.btnModeIcon = findViewById(R.id.ivLine);
        this.closeBrushIcon = findViewById(R.id.ivDash);
        this.closeFilterIcon = findViewById(R.id.ivNeon);
        this.closeTextIcon = findViewById(R.id.ivErase);
        this.brushSizeSeekBar = findViewById(R.id.brushSize);
        this.eraseSize = findViewById(R.id.eraseSize);
        // backgroundPanel2 is the eraser seek bar itself, so setPanelVisibility2's third argument
        // shows or hides it.
        this.backgroundPanel2 = this.eraseSize;
        this.btnModeIcon.setOnClickListener(this.toolClickListener);
        this.closeBrushIcon.setOnClickListener(this.toolClickListener);
        this.brushIcon.setOnClickListener(this.toolClickListener);
        this.closeFilterIcon.setOnClickListener(this.toolClickListener);
        this.closeTextIcon.setOnClickListener(this.toolClickListener);
        this.modeButton.setOnClickListener(this.toolClickListener);
        findViewById(R.id.imgSaveBrush).setOnClickListener(this.toolClickListener);
        findViewById(R.id.imgCloseBrush).setOnClickListener(this.toolClickListener);
        findViewById(R.id.redo).setOnClickListener(this.toolClickListener);
        findViewById(R.id.undo).setOnClickListener(this.toolClickListener);
        // Both brush bars report to this activity's onProgressChanged and onStopTrackingTouch.
        this.eraseSize.setOnSeekBarChangeListener(this);
        this.brushSizeSeekBar.setOnSeekBarChangeListener(this);
        this.brushOverlayLayout = findViewById(R.id.brushSaveControl);
        // If this changes the progress, onProgressChanged sets a brush size of 30 (20 + 10) and an
        // eraser size of 20.
        this.brushSizeSeekBar.setProgress(20);
        this.eraseSize.setProgress(20);
        this.toolIcons = new ImageView[]{this.brushIcon, this.btnModeIcon, this.closeBrushIcon, this.closeFilterIcon, this.closeTextIcon};
        LinearLayout linearLayout = findViewById(R.id.llDownloadMoreSticker);
        this.downloadStickerLayout = linearLayout;
        linearLayout.setOnClickListener(this.toolClickListener);
        layoutPanel = findViewById(R.id.changeLayoutLayout);
        adjustPanel = findViewById(R.id.change_border);
        this.changeLayoutButton = findViewById(R.id.tv_change_layout);
        this.fontLabel = findViewById(R.id.tv_change_border);
        this.changeRatioButton = findViewById(R.id.tv_change_ratio);
        this.colorButton = findViewById(R.id.tv_color);
        this.colorBackgroundPanel = findViewById(R.id.llColorBackground);
        this.sizeLabel = findViewById(R.id.tv_blur);
        this.colorTabText = findViewById(R.id.tv_pattern);
        this.changeLayoutButton.setOnClickListener(this.toolClickListener);
        this.fontLabel.setOnClickListener(this.toolClickListener);
        this.changeRatioButton.setOnClickListener(this.toolClickListener);
        this.colorButton.setOnClickListener(this.toolClickListener);
        this.sizeLabel.setOnClickListener(this.toolClickListener);
        this.colorTabText.setOnClickListener(this.toolClickListener);

        PhotoCollageAdapter tempPhotoCollageAdapter = new PhotoCollageAdapter(this.getActivityContext());
        this.layoutList = this.findViewById(R.id.puzzleList);
        this.layoutList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        this.layoutList.setAdapter(tempPhotoCollageAdapter);
        // The layout list offers every layout for the photo count, and taps go to
        // onLayoutSelected.
        tempPhotoCollageAdapter.setData(PhotoCollageUtils.getPhotoCollageLayouts(this.itemList.size()), null);
        tempPhotoCollageAdapter.setOnItemClickListener(this);

        // The ratio list starts on selectedRatio, which is 0 at this point.
        this.aspectRatioAdapter = new AspectRatioPreviewAdapter(true, this);
        this.aspectRatioAdapter.setListener(this);
        this.aspectRatioList = this.findViewById(R.id.radioLayout);
        this.aspectRatioList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        this.aspectRatioList.setAdapter(this.aspectRatioAdapter);
        this.aspectRatioAdapter.setSelectedPosition(this.selectedRatio);
        this.stickerList = this.findViewById(R.id.wrapStickerList);
        this.stickerPanel = this.findViewById(R.id.stickerLayout);
        this.opacitySeekBar2 = this.findViewById(R.id.stickerAlpha);
        this.opacitySeekBar2.setVisibility(8);
        // Sticker opacity: progress is passed straight to setAlpha on the current sticker, and
        // nothing happens when none is selected.
        this.opacitySeekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
                Sticker stickerCurrentSticker = PhotoCollageActivityPhotoCollage.this.stickerView.getCurrentSticker();
                if (stickerCurrentSticker != null) {
                    stickerCurrentSticker.setAlpha(i);
                }
            }
        });
        // Default text settings, used until a text sticker is created or selected.
        this.textProperties = AddTextProperties.getDefaultProperties();
        this.addTextPanel = this.findViewById(R.id.addTextLayout);
        this.sizePanel = this.findViewById(R.id.textFilterControl);
        this.borderRecycler = this.findViewById(R.id.rvTextToolControl);
        this.addTextAdapter = new AddTextAdapter(this, this);
        this.borderRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        this.borderRecycler.setAdapter(this.addTextAdapter);
        // The text tool row stays hidden until a text is added or a text sticker is chosen.
        this.borderRecycler.setVisibility(View.GONE);
        this.backgroundRecycler = this.findViewById(R.id.rvFont);
        this.borderPanel2 = this.findViewById(R.id.textColorLayout);
        this.filterRecycler = this.findViewById(R.id.rvColor);
        this.alphaSeekBar = this.findViewById(R.id.textColorOpacity);
        this.textOpacityLabel = this.findViewById(R.id.tvOpacity);
        this.sliderPanel = this.findViewById(R.id.styleLayout);
        this.borderStyleButton = this.findViewById(R.id.btnBorder);
        this.shadowStyleButton = this.findViewById(R.id.btnShadow);
        this.borderColorList = this.findViewById(R.id.rvBorderColor);
        this.opacitySeekBar = this.findViewById(R.id.textBorderSeekBar);
        this.borderValueText = this.findViewById(R.id.tvBorderValue);
        this.shadowColorList = this.findViewById(R.id.rvShadowColor);
        this.radianSeekBar = this.findViewById(R.id.textAngleSeekBar);
        this.rotationSeekBar = this.findViewById(R.id.textBlurSeekBar);
        this.angleValueText = this.findViewById(R.id.tvAngleValue);
        this.blurValueText = this.findViewById(R.id.tvBlurValue);
        this.borderPanel = this.findViewById(R.id.rlBorder);
        this.secondaryScrollView = this.findViewById(R.id.rlShadow);

        // Two background adapters: colorList gets the default one and radianList gets the one
        // built with true; showGradientPanel resets both.
        PhotoCollageBackgroundAdapter photoCollageBackgroundAdapter = new PhotoCollageBackgroundAdapter(this.getApplicationContext(), this);
        this.brushPatternRecycler = this.findViewById(R.id.colorList);
        LinearLayoutManager linearLayoutManager3 = new LinearLayoutManager(this.getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        this.brushPatternRecycler.setLayoutManager(linearLayoutManager3);
        this.brushPatternRecycler.setHasFixedSize(true);
        this.brushPatternRecycler.setAdapter(photoCollageBackgroundAdapter);

        PhotoCollageBackgroundAdapter photoCollageBackgroundAdapter2 = new PhotoCollageBackgroundAdapter(this.getApplicationContext(), this, true);
        this.brushColorRecycler = this.findViewById(R.id.radianList);
        LinearLayoutManager linearLayoutManager4 = new LinearLayoutManager(this.getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        this.brushColorRecycler.setLayoutManager(linearLayoutManager4);
        this.brushColorRecycler.setHasFixedSize(true);
        this.brushColorRecycler.setAdapter(photoCollageBackgroundAdapter2);
        this.alignPanel = this.findViewById(R.id.BGLayout);
        this.rvBGColor = this.findViewById(R.id.rvBGColor);
        // backgroundColorList names the same RecyclerView as rvBGColor and is filled in
        // setupBackgroundControls.
        this.backgroundColorList = this.rvBGColor;
        this.backgroundOpacitySeekBar = this.findViewById(R.id.BGColorOpacity);
        this.backgroundOpacityLabel = this.findViewById(R.id.tvBGOpacityValue);
        this.boldCheckBox = this.findViewById(R.id.backgroundFullScreen);
        this.alphaSeekBar2 = this.findViewById(R.id.textBorderRadiusSeekBar);
        this.borderRadiusValueText = this.findViewById(R.id.tvBorderRadiusValue);
        this.backgroundWidthSeekBar = this.findViewById(R.id.textBGWidthSeekBar);
        this.backgroundWidthText = this.findViewById(R.id.tvBGWidthValue);
        this.backgroundHeightSeekBar = this.findViewById(R.id.textBGHeightSeekBar);
        this.backgroundHeightText = this.findViewById(R.id.tvBGHeightValue);

        this.alignPanel2 = this.findViewById(R.id.AlignLayout);
        // Each align view is stored twice, as a button for clicks and as an icon for
        // updateTextToolIcons.
        this.alignStartButton = this.findViewById(R.id.ivAlignLeft);
        this.alignStartIcon = this.findViewById(R.id.ivAlignLeft);
        this.alignCenterButton = this.findViewById(R.id.ivAlignCenter);
        this.alignCenterIcon = this.findViewById(R.id.ivAlignCenter);
        this.alignEndButton = this.findViewById(R.id.ivAlignRight);
        this.alignEndIcon = this.findViewById(R.id.ivAlignRight);
        this.curveSeekBar = this.findViewById(R.id.textSpacingSeekBar);
        this.curveText = this.findViewById(R.id.tvSpacingValue);
        this.brightnessSeekBar = this.findViewById(R.id.textGapingSeekBar);
        this.gapValueText = this.findViewById(R.id.tvGapingValue);


        this.confirmButton = this.findViewById(R.id.save);
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoCollageActivityPhotoCollage.this.savePhotoCollage();
            }
        });
        // The add button reopens the sticker list; it is shown only after a sticker is added or
        // selected.
        this.addStickerButton = this.findViewById(R.id.addNewSticker);
        this.addStickerButton.setVisibility(View.GONE);
        this.addStickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoCollageActivityPhotoCollage.this.addStickerButton.setVisibility(View.GONE);
                PhotoCollageActivityPhotoCollage.this.slideUp(PhotoCollageActivityPhotoCollage.this.stickerList);
            }
        });
        // Five handle icons, each bound to the event that runs when it is tapped.
        BitmapStickerIcon bitmapStickerIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.border_cancel_icon), 0, "REMOVE");
        bitmapStickerIcon.setIconEvent(new DeleteIconEvent());
        BitmapStickerIcon bitmapStickerIcon2 = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.border_move_icon), 3, "ZOOM");
        bitmapStickerIcon2.setIconEvent(new ZoomIconEvent());
        BitmapStickerIcon bitmapStickerIcon3 = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.border_flip_icon), 1, "FLIP");
        bitmapStickerIcon3.setIconEvent(new FlipHorizontallyEvent());
        BitmapStickerIcon bitmapStickerIcon4 = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.border_edit_icon), 1, "EDIT");
        bitmapStickerIcon4.setIconEvent(new EditTextIconEvent());
        BitmapStickerIcon bitmapStickerIcon5 = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.border_center_icon), 2, "ALIGN_HORIZONTALLY");
        bitmapStickerIcon5.setIconEvent(new AlignHorizontallyEvent());
        this.stickerView.setIcons(Arrays.asList(bitmapStickerIcon, bitmapStickerIcon2, bitmapStickerIcon3, bitmapStickerIcon4, bitmapStickerIcon5));
        this.stickerView.setConstrained(true);
        // Sticker events go to stickerOperationListener, and loading the sticker pager starts
        // right after.
        this.stickerView.setOnStickerOperationListener(this.stickerOperationListener);
        loadStickerData();

        this.backgroundPanel = this.findViewById(R.id.changeBackgroundLayout);
        this.containerLayout = this.findViewById(R.id.puzzle_layout);
        // Panels start transparent so their slide-down in hideAllPanels is not seen; the delayed
        // task below makes them opaque again after 800 ms.
        this.layoutPanel.setAlpha(0.0f);
        this.stickerPanel.setAlpha(0.0f);
        this.addTextPanel.setAlpha(0.0f);
        this.brushLayout.setAlpha(0.0f);
        this.sizePanel.setAlpha(0.0f);
        this.filterPanel.setAlpha(0.0f);
        this.backgroundPanel.setAlpha(0.0f);
        this.backgroundRecycler2.setAlpha(0.0f);
        this.containerLayout.post(() -> {
            PhotoCollageActivityPhotoCollage.this.hideAllPanels();
        });
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PhotoCollageActivityPhotoCollage.this.brushLayout.setAlpha(1.0f);
                PhotoCollageActivityPhotoCollage.this.layoutPanel.setAlpha(1.0f);
                PhotoCollageActivityPhotoCollage.this.stickerPanel.setAlpha(1.0f);
                PhotoCollageActivityPhotoCollage.this.filterPanel.setAlpha(1.0f);
                PhotoCollageActivityPhotoCollage.this.backgroundPanel.setAlpha(1.0f);
                PhotoCollageActivityPhotoCollage.this.backgroundRecycler2.setAlpha(1.0f);
                PhotoCollageActivityPhotoCollage.this.addTextPanel.setAlpha(1.0f);
                PhotoCollageActivityPhotoCollage.this.sizePanel.setAlpha(1.0f);
            }
        }, 800L);
        setTouchBlocked(false);
        int tempColor = Color.parseColor("#ffffff");
        // The saved background starts as the colour white, the state that a first cancel of the
        // background panel returns to.
        this.selectedBackground = new PhotoCollageBackgroundAdapter.SquareView(tempColor, "", true);
        this.backgroundList = this.findViewById(R.id.backgroundList);
        LinearLayoutManager linearLayoutManager10 = new LinearLayoutManager(this.getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        this.backgroundList.setLayoutManager(linearLayoutManager10);
        this.backgroundList.setHasFixedSize(true);
        // The pattern brush adapter goes into colorRecycler; brushModeRecycler gets the colour
        // adapter further down.
        this.patternDrawAdapter = new PatternDrawAdapter(this, this);
        this.colorRecycler.setAdapter(this.patternDrawAdapter);
        // The frame starts square, at ratio index 0.
        this.applyRatio(0);
        this.ratioPosition = 0;
        photoCollageView.setRatioPosition(0);
        this.instance = this;
        this.currentTool = ToolType.NONE;
        // Images requested by the native filter library are loaded through loadImageCallback.
        CGENativeLibrary.setLoadImageCallback(this.loadImageCallback, null);
        this.instance2 = this;
        this.gpuImage = new GPUImage(this);

        this.backgroundOptionsLayout = this.findViewById(R.id.rlBackgrounds);
        this.backgroundOptionsPanel = this.findViewById(R.id.llbackround);
        this.patternLayout = this.findViewById(R.id.llsubpatternbg);
        this.downloadMoreLayout = this.findViewById(R.id.llDownloadMore);
        this.backButtonLayout = this.findViewById(R.id.llback1);

        this.backgroundOptionsList = this.findViewById(R.id.rvBackground);
        LinearLayoutManager linearLayoutManager15 = new LinearLayoutManager(this.getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        this.backgroundOptionsList.setLayoutManager(linearLayoutManager15);
        this.backgroundOptionsList.setHasFixedSize(true);

        this.backgroundPreviewRecycler = this.findViewById(R.id.rvSubPatternBackground);
        LinearLayoutManager linearLayoutManager16 = new LinearLayoutManager(this.getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        this.backgroundPreviewRecycler.setLayoutManager(linearLayoutManager16);
        this.backgroundPreviewRecycler.setHasFixedSize(true);

        this.brushModeRecycler.setLayoutManager(new LinearLayoutManager(this, 0, false));
        this.brushModeRecycler.setHasFixedSize(true);

        this.brushColorAdapter = new ColorAdapter(this);
        this.brushModeRecycler.setAdapter(this.brushColorAdapter);
        // A picked colour goes straight to the drawing view.
        this.brushColorAdapter.setColorListener(new ColorAdapter.ColorListener() {
            @Override
            public void onColorSelected(int color, int position) {
                brushDrawingView.setBrushColor(color);
            }
        });

        this.magicBrushList.setLayoutManager(new LinearLayoutManager(this, 0, false));
        this.magicBrushList.setHasFixedSize(true);

        MagicBrushAdapter magicBrushAdapter = new MagicBrushAdapter(this, (BrushMagicListener) this);
        this.magicBrushList.setAdapter(magicBrushAdapter);

        // Handling the back button click
        this.backButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns from a sub-pattern list to the category list that showSubPatterns hid.
                PhotoCollageActivityPhotoCollage.this.patternLayout.setVisibility(View.GONE);
                PhotoCollageActivityPhotoCollage.this.backgroundPreviewRecycler.setVisibility(View.GONE);
                PhotoCollageActivityPhotoCollage.this.backgroundOptionsPanel.setVisibility(View.VISIBLE);
            }
        });

        // Opens the store to download more pattern backgrounds
        this.downloadMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PhotoCollageActivityPhotoCollage.this, Pattern_Sticker_Spiral_Template_DownloadActivity.class);
                intent.putExtra(Constants.KEY_SCREEN, Constants.SCREEN_COLLAGE);
                intent.putExtra(Constants.KEY_CATEGORY, Constants.CATEGORY_BACKGROUND);
                // Request code 8 makes onActivityResult reload the background list on return.
                PhotoCollageActivityPhotoCollage.this.startActivityForResult(intent, 8);
                Helper.startActivityAnimation(PhotoCollageActivityPhotoCollage.this.activity2);
            }
        });



        // Adding a delayed post to run after a certain amount of time
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The background list loads one second after creation.
                new PhotoCollageActivityPhotoCollage.FetchBackGroundData().execute(new Void[0]);
            }
        }, 1000);

        // textPreview is static, so it points at the preview of the most recently created instance
        // of this screen.
        this.textPreview = this.findViewById(R.id.operationTvCollage);

        setupFontControls();
        setupTextColorControls();
        setupTextControls2();
        setupBackgroundControls();
        setupTextControls();
    }
    private LinearLayout upperPanel;
    private TextView titleText;
    private int mediaType = PictureMimeType.ofImage();

    /**
     * Runs FetchStickerData, which rebuilds the sticker pager from files in the app's storage.
     */
    private void loadStickerData() {
        FetchStickerData fetchStickerData = new FetchStickerData();
        fetchStickerData.execute();
    }

    /**
     * Destroys the newest banner before the activity goes; errors while releasing the canvas are
     * ignored.
     */
    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
        try {
            photoCollageView.release();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onPause() {
        AdView adView = this.adView;
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /**
     * Brush size is progress + 10, so the smallest brush is 10; eraser size is the raw progress.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean isFromUser) {
        switch (seekBar.getId()) {
            case R.id.brushSize:
                brushDrawingView.setBrushSize(progress + 10);
                break;
            case R.id.eraseSize:
                brushDrawingView.setBrushEraserSize(progress);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AdView adView = this.adView;
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Shows the save row. Panels hide it while open and show it again when they close.
     */
    public void showProgressView() {
        progressLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Releasing the eraser bar calls brushEraser again, as the eraser icon does.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()) {
            case R.id.brushSize:
                break;
            case R.id.eraseSize:
                brushDrawingView.brushEraser();
                break;
        }
    }

    public void hideProgressView() {
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Animates translationY from 0 to the view's height, so the view keeps its layout but moves
     * below its position; a view of height 0 does not move.
     */
    public void slideDown(View v) {
        ObjectAnimator animation = ObjectAnimator.ofFloat(
                v,
                "translationY",
                0,
                v.getHeight());
        animation.start();

    }

    /**
     * Only the highlight in the main category list changes here.
     */
    @Override
    public void onSelectedCategoryChanged(int position) {
        filterMainAdapter.setSelectedPosition(position);
    }

    @Override
    public void onPatternBrushSelected(Drawable drawable) {
        brushDrawingView.setBrushDrawable(drawable);
    }

    /**
     * Animates translationY from the view's height back to 0, the reverse of slideDown.
     */
    public void slideUp(View v) {
        ObjectAnimator animation = ObjectAnimator.ofFloat(
                v,
                "translationY",
                v.getHeight(),
                0);
        animation.start();
    }


    /**
     * Resizes the frame at once and records the pending index; it becomes selectedRatio only when
     * the layout panel is saved.
     */
    @Override
    public void onNewAspectRatioSelected(AspectRatio aspectRatio, int currentRatio) {
        applyRatio(currentRatio);
        currentTool2 = currentRatio;
        aspectRatioAdapter.setSelectedPosition(currentTool2);
        photoCollageView.setRatioPosition(currentTool2);
    }

    // Highlights the icon that matches the current text alignment
    public void updateTextToolIcons(AddTextProperties textProperties) {
        // The values are View's text alignment constants that the align buttons store: 2 is start,
        // 3 is end and 4 is center. Any other value leaves the icon colours unchanged.
        if (textProperties.getTextAlign() == 4) {
            alignEndIcon.setColorFilter(ContextCompat.getColor(this,
                    fontColorRes));
            alignCenterIcon.setColorFilter(ContextCompat.getColor(this,
                    accentColorRes));
            alignStartIcon.setColorFilter(ContextCompat.getColor(this,
                    fontColorRes));
        } else if (textProperties.getTextAlign() == 2) {
            alignEndIcon.setColorFilter(ContextCompat.getColor(this,
                    fontColorRes));
            alignCenterIcon.setColorFilter(ContextCompat.getColor(this,
                    fontColorRes));
            alignStartIcon.setColorFilter(ContextCompat.getColor(this,
                    accentColorRes));
        } else if (textProperties.getTextAlign() == 3) {
            alignEndIcon.setColorFilter(ContextCompat.getColor(this,
                    accentColorRes));
            alignCenterIcon.setColorFilter(ContextCompat.getColor(this,
                    fontColorRes));
            alignStartIcon.setColorFilter(ContextCompat.getColor(this,
                    fontColorRes));
        }
    }

    /**
     * Opens the shared picker; its result arrives in imagePickerLauncher, which uses only the
     * first path.
     */
    private void openImageSelector() {
        ImageSelector.openSelector(mediaType,
                1, 1, 1,
                MyRemoteConfig.getInstance().getImageSelectorConfig(), PhotoCollageActivityPhotoCollage.this,
                imagePickerLauncher, MyRemoteConfig.getInstance().getIsFacebookEnabledForMedia(),
                MyRemoteConfig.getInstance().getIsInstaImportEnabledForMedia());
    }

    @Override
    public void onMainCategorySelected(Filter filter, int position) {
        filterSubAdapter.setFilter(filter);
    }

    /**
     * The crop and filter dialogs both hand their result to replacePiece.
     */
    @Override
    public void onCroppedPhoto(Bitmap filteredImage) {
        photoCollageView.replacePiece(filteredImage, "");
    }

    @Override
    public void onFilterSaved(Bitmap filteredImage) {
        photoCollageView.replacePiece(filteredImage, "");
    }

    /**
     * Called only after SavePhotoCollageAsFile has checked that an interstitial is loaded.
     */
    public void showInterstitialAd() {
        interstitialAd.show(this);
    }

    public Context getActivityContext() {
        return PhotoCollageActivityPhotoCollage.this;
    }

    /**
     * The position is passed as the filter type; 0 means no filter.
     */
    @Override
    public void onSubCategorySelected(SubCategory sub, int pos, boolean i) {
        new LoadBitmapWithFilter(sub, pos).execute();

    }

    @Override
    public void onMagicBrushSelected(DrawBitmapModel bitmapModel) {
        brushDrawingView.setCurrentMagicBrush(bitmapModel);
    }

    /**
     * Uses the system display density and truncates; for example, 10 dp at density 2.75 gives 27
     * px.
     */
    public int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Applies one filter to every piece. onPreExecute configures gpuImage on the UI thread,
     * doInBackground filters the bitmaps of originalDrawables, and onPostExecute sets the results
     * on the pieces by index. Filters always start from the drawables captured when the filter
     * tool opened, so picking another filter replaces the previous one instead of stacking on it.
     */
    class LoadBitmapWithFilter extends AsyncTask<Integer, List<Bitmap>, List<Bitmap>> {
        SubCategory subCategory;
        int filterType;

        public LoadBitmapWithFilter(SubCategory subCategory, int filterType) {
            this.subCategory = subCategory;
            this.filterType = filterType;
        }

        @Override
        protected List<Bitmap> doInBackground(Integer... integers) {
            List<Bitmap> bitmapList = new ArrayList<>();
            for (Drawable drawable : (List<Drawable>) originalDrawables) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                bitmapList.add(gpuImage.getBitmapWithFilterApplied(bitmapDrawable.getBitmap()));
            }
            return bitmapList;
        }


        @Override
        protected void onPreExecute() {
            setTouchBlocked(true);
            Bitmap bitmap = null;
            // The asset bitmap is read only for non-zero types; a read error leaves it null.
            if (filterType != 0) {
                try {
                    bitmap = BitmapFactory.decodeStream(getAssets().open(subCategory.getFilterFile()));
                } catch (IOException e) {
                    e.getMessage();
                }
            }
            // Type 0 uses a plain GPUImageFilter. The seven named filters are built with type 0
            // and no bitmap; every other filter gets its type and the asset bitmap.
            if (filterType == 0) {
                gpuImage.setFilter(new GPUImageFilter());
            } else if (subCategory.getFilterNameFull().equals("Tropic") || subCategory.getFilterNameFull().equals("Valencia")
                    || subCategory.getFilterNameFull().equals("Nashville") || subCategory.getFilterNameFull().equals("BW")
                    || subCategory.getFilterNameFull().equals("Lomo") || subCategory.getFilterNameFull().equals("Autumn")
                    || subCategory.getFilterNameFull().equals("Fresh")) {
                gpuImage.setFilter(DataBinder.createFilter(activity2, 0, null, subCategory.getFilterNameFull()));
            } else {
                gpuImage.setFilter(DataBinder.createFilter(activity2, filterType, bitmap, subCategory.getFilterNameFull()));
            }
        }

        @Override
        protected void onPostExecute(List<Bitmap> bitmaps) {
            // An empty list, which happens when no drawables were captured, leaves the pieces as
            // they are; touch is unblocked either way.
            if (bitmaps.size() != 0) {
                for (int i = 0; i < bitmaps.size(); i++) {
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmaps.get(i));
                    bitmapDrawable.setAntiAlias(true);
                    bitmapDrawable.setFilterBitmap(true);
                    ((PhotoCollagePiece) photoCollageView.getPhotoCollagePieces().get(i)).setDrawable(bitmapDrawable);
                }
                photoCollageView.invalidate();
            }
            setTouchBlocked(false);
        }
    }

    /**
     * Reloads the sticker categories. onPreExecute clears both lists on the UI thread,
     * doInBackground loads from the Sticker folder under the app's files directory, and
     * onPostExecute rebuilds the pager and tab strip and selects a page.
     */
    public class FetchStickerData extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            DataBinder.fetchStickerData docData = new DataBinder.fetchStickerData();
            docData.load(getFilesDir() + "/Sticker");
            return null;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Constants.stickerDataList.clear();
            DataBinder.stickerDataList = new ArrayList<StickerData>();

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);


            Constants.stickerDataList.addAll(DataBinder.stickerDataList);
            // One page per category, each a four-column grid of that category's stickers.
            viewPager.setAdapter(new PagerAdapter() {
                @Override
                public Object instantiateItem(ViewGroup container, final int position) {
                    View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.row_sticker_items, null, false);

                    RecyclerView rv = (RecyclerView) view.findViewById(R.id.rv);
                    rv.setHasFixedSize(true);
                    rv.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
                    StickerAdapter stickerAdapter = new StickerAdapter(getApplicationContext(), ((StickerData) Constants.stickerDataList.get(position)).getStickerPathList(), getResources().getDisplayMetrics().widthPixels, PhotoCollageActivityPhotoCollage.this);
                    rv.setAdapter(stickerAdapter);
                    container.addView(view);
                    currentStickerPage = position;
                    return view;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    ((ViewPager) container).removeView((View) object);
                }

                @Override
                public int getCount() {
                    return Constants.stickerDataList.size();
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {

                    return view.equals(object);
                }
            });
            TopTabAdapter topTabAdapter = new TopTabAdapter(viewPager, getApplicationContext(), Constants.stickerDataList);
            tabLayout.setUpWithAdapter(topTabAdapter);
            tabLayout.setPositionThreshold(0.5f);
            tabLayout.setBackgroundColor(getResources().getColor(R.color.footerColor));

            // MODE_PLAIN keeps the first page, and MODE_CURRENT_PAGE returns to
            // currentStickerPage. Any other tag selects the category whose name equals fileName;
            // for every tag except MODE_PRESET, fileName is read from the intent's
            // EXTRA_ITEM_NAME.
            if (!backgroundTag.equals(Constants.MODE_PLAIN)) {
                for (int i = 0; i < Constants.stickerDataList.size(); i++) {

                    if (!backgroundTag.equals(Constants.MODE_PRESET) &&
                            !backgroundTag.equals(Constants.MODE_CURRENT_PAGE)) {
                        fileName = getIntent().getStringExtra(Constants.EXTRA_ITEM_NAME);
                    }
                    if (backgroundTag.equals(Constants.MODE_CURRENT_PAGE)) {
                        viewPager.setCurrentItem(currentStickerPage);
                    } else if (((StickerData) Constants.stickerDataList.get(i)).getStickerName().equals(fileName)) {
                        viewPager.setCurrentItem(i);
                    }
                }
            }


        }
    }

    /**
     * Reloads the background categories the same way FetchStickerData reloads stickers, from the
     * Pattern folder, and puts a new BackgroundAdapter on the category list.
     */
    public class FetchBackGroundData extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            DataBinder.fetchPatternData docData = new DataBinder.fetchPatternData();
            docData.load(getFilesDir() + "/Pattern");
            return null;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            backgroundItems.clear();
            DataBinder.patternList = new ArrayList<Background>();

        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            backgroundItems.addAll(DataBinder.patternList);

            backgroundAdapter = new BackgroundAdapter(activity2, backgroundItems);
            backgroundOptionsList.setAdapter(backgroundAdapter);
            // Unless the tag is MODE_PLAIN, a category whose title equals fileName opens the
            // background tool if it is not already open, and shows its sub-patterns. For tags
            // other than MODE_PRESET, fileName is read from the intent's EXTRA_ITEM_NAME.
            if (!backgroundTag.equals(Constants.MODE_PLAIN)) {
                for (int i = 0; i < backgroundItems.size(); i++) {

                    if (!backgroundTag.equals(Constants.MODE_PRESET)) {
                        fileName = getIntent().getStringExtra(Constants.EXTRA_ITEM_NAME);
                    }
                    if (((Background) backgroundItems.get(i)).getTitle().equals(fileName)) {
                        if (currentTool != ToolType.BACKGROUND)
                            onToolSelected(ToolType.BACKGROUND);
                        showSubPatterns((ArrayList) ((Background) backgroundItems.get(i)).getSubPatternPath());
                    }
                }
            }
        }
    }

    /**
     * Scales the captured collage, writes it with FileUtils.saveBitmapAsFile, asks the media
     * scanner to index it, and opens the share screen, through the interstitial when one is loaded
     * and allowed.
     */
    class SavePhotoCollageAsFile extends AsyncTask<Bitmap, String, String> {

        @Override
        protected void onPreExecute() {
            setTouchBlocked(true);
        }

        @Override
        protected String doInBackground(Bitmap... bitmaps) {
            int nh, nw;
            float aspectRatio = (float) bitmaps[0].getWidth() / (float) bitmaps[0].getHeight();
            // The photosize preference picks a 1024 or 720 px target; any value other than "1024"
            // means 720.
            if ((PreferenceManager.getDefaultSharedPreferences(PhotoCollageActivityPhotoCollage.this).getString("photosize", "1024")).equals("1024")) {
                nw = 1024;
                nh = 1024;
            } else {
                nw = 720;
                nh = 720;
            }

            // Captures at least as wide as the target keep their own size. Narrower ones are
            // scaled up to the target on their longer side, keeping the ratio: 700 x 900 with
            // target 1024 becomes 796 x 1024, and 900 x 600 becomes 1024 x 683.
            if (bitmaps[0].getWidth() >= nw) {
                nw = bitmaps[0].getWidth();
                nh = bitmaps[0].getHeight();
            } else if (bitmaps[0].getWidth() < bitmaps[0].getHeight()) {
                nw = Math.round(nh * aspectRatio);
            } else {
                nh = Math.round(nw / aspectRatio);
            }

            // Scale factors are target over source, so 1.0 when the size was kept; for example,
            // 796 / 700 and 1024 / 900 are both about 1.14.
            float scaleX = (float) nw / (float) bitmaps[0].getWidth();
            float scaleY = (float) nh / (float) bitmaps[0].getHeight();
            Matrix matrix = new Matrix();
            matrix.postScale(scaleX, scaleY);
            File fileMaster = FileUtils.saveBitmapAsFile(Bitmap.createBitmap(bitmaps[0], 0, 0, bitmaps[0].getWidth(), bitmaps[0].getHeight(), matrix, true), getResources().getString(R.string.save_image_name_1), PhotoCollageActivityPhotoCollage.this);
            // A failed write, or an exception while starting the scan, returns null.
            if (fileMaster == null) {
                return null;
            } else {
                try {
                    MediaScannerConnection.scanFile(getApplicationContext(), new String[]{fileMaster.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {

                        @Override
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
                } catch (Exception e) {
                    return null;
                }
            }

            return fileMaster.getAbsolutePath();
        }

        @Override
        protected void onPostExecute(String fileMaster) {
            setTouchBlocked(false);
            // The drawing cache is turned off again after the capture; the next save turns it back
            // on.
            collageContainer.setDrawingCacheEnabled(false);

            // With a loaded interstitial and canShowAd set, the share screen opens from the ad's
            // callbacks; otherwise it opens here with the returned path.
            if (interstitialAd != null && canShowAd) {
                savedImagePath = fileMaster;
                showInterstitialAd();
            } else {

                Intent imageIntent = new Intent(PhotoCollageActivityPhotoCollage.this, ShareActivity.class);
                imageIntent.putExtra(Const.EXTRA_IMAGE_PATH, fileMaster);
                startActivity(imageIntent);
                Helper.applyActivityTransition(activity2);
            }
        }
    }
}
