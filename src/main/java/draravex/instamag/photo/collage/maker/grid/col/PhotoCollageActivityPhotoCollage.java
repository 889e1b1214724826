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

/**
 * Collage editor screen. It implements the callback interfaces of its adapters, dialogs and seek
 * bars, so it receives those events directly instead of through separate listener objects.
 */
public class PhotoCollageActivityPhotoCollage extends PhotoCollageBaseActivity implements EditingToolsAdapter.OnItemSelected, AspectRatioPreviewAdapter.OnNewSelectedListener, StickerAdapter.OnClickStickerListener, PhotoCollageBackgroundAdapter.BackgroundChangeListener, CropDialogFragment.OnCropPhoto, FilterDialogFragment.OnFilterSavePhoto, PieceToolsAdapter.OnPieceFuncItemSelected, PhotoCollageAdapter.OnItemClickListener, BackgroundAdapter.BackgroundCallback, AddTextAdapter.OnTextToolSelected, FilterMainCategoryAdapter.onSelectCategoryListener, FilterSubCategoryAdapter.subCategoryListener, BrushMagicListener, BrushPatternListener, SeekBar.OnSeekBarChangeListener {

    public static PhotoCollageActivityPhotoCollage instance;
    /**
     * Starting opacity value, kept static so every instance sees the same value.
     */
    public static int defaultOpacity = 100;
    private static PhotoCollageActivityPhotoCollage instance2;
    public static TextView tv_name;

    private PhotoCollageView photoCollageView;
    private ConstraintLayout alignPanel;
    private ImageView neonBrush;
    private StickerView stickerView;
    private ConstraintLayout alignPanel2;
    private ImageView dashBrush;
    TextSticker textSticker;
    private ConstraintLayout sliderPanel;
    private ImageView magicBrush;
    private RecyclerView fontsRecycler;
    private ImageView eraseBrush;
    private RecyclerView addTextToolsRecycler;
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
    private PhotoCollageBackgroundAdapter.SquareView selectedBackground;
    private LinearLayout bottomAdPlaceholder;
    private EditingToolsAdapter editingToolsAdapter;
    private TextView textPreview;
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
    private ToolType currentTool;
    private TextView backgroundOpacityLabel;
    SubPatternAdapter subPatternAdapter;
    private float piecePadding;
    private TextView backgroundWidthText;
    BitmapDrawable patternDrawable;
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
    private AddTextProperties textProperties;
    private SeekBar brushOpacitySeekBar;
    private FilterSubCategoryAdapter filterSubAdapter;
    private ConstraintLayout addTextPanel;
    private ConstraintLayout brushLayout;
    AspectRatioPreviewAdapter aspectRatioAdapter;
    private ConstraintLayout sizePanel;
    private LinearLayout lineModeLayout;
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
    Activity activity2 = this;
    private boolean isDirty = false;
    boolean isFirstLoad = true;
    private int mimeType = PictureMimeType.h();
    int selectedRatio = 0;
    int currentTool2 = 0;
    int selectedColorPosition = 0;
    int accentColorRes = R.color.colorAccent;
    int fontColorRes = R.color.fontColor;
    boolean isBrushChanged = false;
    int currentStickerPage = 0;

    /**
     * One listener is shared by the panel buttons and dispatches on the view id. An id not matched
     * by any case is ignored.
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
                // All four close icons go through onBackPressed, so closing these panels follows
                // the same path as the system back key.
                case R.id.imgCloseText:
                case R.id.imgCloseBackground:
                case R.id.imgCloseSticker:
                case R.id.imgCloseLayout:
                    onBackPressed();
                    break;
                // The close icon passes true and the save icon passes false. This flag is the only
                // difference between the two calls.
                case R.id.imgCloseBrush:
                    closeDrawMode(true);
                    break;
                case R.id.imgSaveBrush:
                    closeDrawMode(false);
                    break;
                case R.id.imgSaveBackground:
                    // Each save case follows the same order: the tool panel slides down, the main
                    // tools list slides up, the progress view is shown, and currentTool returns to
                    // NONE.
                    slideDown(backgroundPanel);
                    slideUp(toolsRecycler);
                    showProgressView();
                    // The background mode decides how the current background is recorded. Mode 0
                    // casts getBackground() to ColorDrawable and keeps only its color int, so in
                    // that mode the view's background must be a ColorDrawable or the cast throws
                    // ClassCastException. Mode 1 keeps the drawable itself with both flags false,
                    // and every other mode value keeps the drawable and marks it as a bitmap.
                    if (photoCollageView.getBackgroundResourceMode() == 0) {
                        // selectedBackground must already be set when this button is pressed;
                        // every branch writes its fields without a null check.
                        selectedBackground.isColor = true;
                        selectedBackground.isBitmap = false;
                        selectedBackground.color = ((ColorDrawable) photoCollageView.getBackground()).getColor();
                        // Clears the drawable so a color selection does not carry over a drawable
                        // saved earlier.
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
                case R.id.imgSaveText: {
                    // From the text menu, currentTool becomes TEXT before onBackPressed is called,
                    // so the back handling runs for the TEXT state rather than for TextMenu.
                    // Swapping these two lines changes which state onBackPressed sees.
                    if (currentTool == ToolType.TextMenu) {
                        // Both branches clear the handling sticker first, so no text sticker stays
                        // selected after leaving the panel.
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
                case R.id.imgSaveFilter:
                    slideDown(filterPanel);
                    slideUp(toolsRecycler);
                    currentTool = ToolType.NONE;
                    showProgressView();
                    break;
                // Closing the filter panel is routed through onBackPressed, the same way as the
                // other close icons.
                case R.id.imgCloseFilter:
                    onBackPressed();
                    break;
                case R.id.imgSaveLayout:
                    slideUp(toolsRecycler);
                    slideDown(layoutPanel);
                    showProgressView();
                    // Copies the layout, corner radian, padding and ratio position out of the
                    // view. These fields then hold the committed values, and the panel's later
                    // edits do not change them until the next save.
                    collageLayout = photoCollageView.getPhotoCollageLayout();
                    pieceRadian = photoCollageView.getPieceRadian();
                    piecePadding = photoCollageView.getPiecePadding();
                    ratioPosition = photoCollageView.getRatioPosition();
                    // The ratio index kept in currentTool2 while the panel was open becomes the
                    // committed selectedRatio here.
                    selectedRatio = currentTool2;
                    currentTool = ToolType.NONE;
                    break;
                case R.id.imgSaveSticker:
                    // Clears the handling sticker, then hides the sticker opacity bar and add
                    // button so they are not visible once the panel closes.
                    stickerView.setHandlingSticker(null);
                    opacitySeekBar2.setVisibility(View.GONE);
                    addStickerButton.setVisibility(View.GONE);
                    // The sticker list is slid back up before the panel slides down, so it is in
                    // place the next time the panel opens.
                    slideUp(stickerList);
                    slideDown(stickerPanel);
                    slideUp(toolsRecycler);
                    showProgressView();
                    currentTool = ToolType.NONE;
                    break;
                case R.id.btnMode:
                    // Which list is visible at the moment of the tap picks the branch. Each branch
                    // hides that list and shows the other one.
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

                case R.id.llDownloadMoreSticker: {
                    // Opens the download screen filtered to stickers, and tags the request as
                    // coming from the editor.
                    Intent iTemplate = new Intent(PhotoCollageActivityPhotoCollage.this, Pattern_Sticker_Spiral_Template_DownloadActivity.class);
                    iTemplate.putExtra(Constants.KEY_TYPE, Constants.TYPE_STICKER);
                    iTemplate.putExtra(Constants.KEY_FROM, Constants.FROM_EDITOR);
                    // Request code 9 is the value onActivityResult has to match to receive the
                    // result of this download screen.
                    startActivityForResult(iTemplate, 9);
                    // Runs only after startActivityForResult, so the transition applies to the
                    // activity that was just started.
                    Helper.animateForward(activity2);
                }
                break;

                case R.id.ivNeon:
                    // A tap on the neon icon while the view is already in mode 2 does nothing, and
                    // enableBrushMode is not called again.
                    if (brushDrawingView.getBrushDrawingMode() != 2) {
                        enableBrushMode();
                    }
                    break;
                case R.id.ivDash:
                    // The dash icon only calls enablePatternMode when the current drawing mode is
                    // not 5.
                    if (brushDrawingView.getBrushDrawingMode() != 5) {
                        enablePatternMode();
                    }
                    break;
                case R.id.ivLine:
                    // The line icon only calls enableBlurMode when the current drawing mode is not
                    // 1.
                    if (brushDrawingView.getBrushDrawingMode() != 1) {
                        enableBlurMode();
                    }
                    break;
                case R.id.ivErase:
                    // The erase icon only calls resetBrush when the current drawing mode is not 4.
                    if (brushDrawingView.getBrushDrawingMode() != 4) {
                        resetBrush();
                    }
                    break;
                case R.id.ivMagic:
                    // The magic icon only calls enableMagicBrush when the current drawing mode is
                    // not 3.
                    if (brushDrawingView.getBrushDrawingMode() != 3) {
                        enableMagicBrush();
                    }
                    break;
            }
        }
    };
}
