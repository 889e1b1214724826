package draravex.instamag.photo.collage.maker.grid.col;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import draravex.instamag.photo.collage.maker.grid.PhotoCollageBaseActivity;
import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.activity.editor.draw.BrushMagicListener;
import draravex.instamag.photo.collage.maker.grid.activity.editor.draw.BrushPatternListener;
import draravex.instamag.photo.collage.maker.grid.activity.editor.draw.ColorAdapter;
import draravex.instamag.photo.collage.maker.grid.activity.editor.draw.MagicBrushAdapter;
import draravex.instamag.photo.collage.maker.grid.activity.editor.draw.PatternDrawAdapter;
import draravex.instamag.photo.collage.maker.grid.activity.store.activity.Pattern_Sticker_Spiral_Template_DownloadActivity;
import draravex.instamag.photo.collage.maker.grid.adapter.BackgroundAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.FilterMainCategoryAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.FilterSubCategoryAdapter;
import draravex.instamag.photo.collage.maker.grid.col.adapter.AddTextAdapter;
import draravex.instamag.photo.collage.maker.grid.col.adapter.AspectRatioPreviewAdapter;
import draravex.instamag.photo.collage.maker.grid.col.adapter.EditingToolsAdapter;
import draravex.instamag.photo.collage.maker.grid.col.adapter.PhotoCollageAdapter;
import draravex.instamag.photo.collage.maker.grid.col.adapter.PhotoCollageBackgroundAdapter;
import draravex.instamag.photo.collage.maker.grid.col.adapter.PieceToolsAdapter;
import draravex.instamag.photo.collage.maker.grid.col.adapter.RecyclerTabLayout;
import draravex.instamag.photo.collage.maker.grid.col.adapter.StickerAdapter;
import draravex.instamag.photo.collage.maker.grid.col.addtext.AddTextProperties;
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
import draravex.instamag.photo.collage.maker.grid.col.photocollage.PhotoCollageLayout;
import draravex.instamag.photo.collage.maker.grid.col.photocollage.PhotoCollagePiece;
import draravex.instamag.photo.collage.maker.grid.col.photocollage.PhotoCollageUtils;
import draravex.instamag.photo.collage.maker.grid.col.photocollage.PhotoCollageView;
import draravex.instamag.photo.collage.maker.grid.col.sticker.Sticker;
import draravex.instamag.photo.collage.maker.grid.col.sticker.StickerView;
import draravex.instamag.photo.collage.maker.grid.col.utils.SystemUtil;
import draravex.instamag.photo.collage.maker.grid.col.utils.ToolType;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;
import draravex.instamag.photo.collage.maker.grid.utils.Helper;
import draravex.instamag.photo.collage.maker.grid.view.BrushDrawingView;
import java.util.Arrays;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import org.wysaid.nativePort.CGENativeLibrary;

/**
 * Collage editor screen. It receives the callbacks of its tool, layout, ratio, sticker,
 * background, text, filter and brush adapters, and of the crop and filter dialogs. The brush-size
 * seek bars report to it directly.
 */
public class PhotoCollageActivityPhotoCollage extends PhotoCollageBaseActivity implements EditingToolsAdapter.OnItemSelected,
        AspectRatioPreviewAdapter.OnNewSelectedListener, StickerAdapter.OnClickStickerListener, BackgroundAdapter.BackgroundCallback,
        PhotoCollageBackgroundAdapter.BackgroundChangeListener, CropDialogFragment.OnCropPhoto,
        FilterDialogFragment.OnFilterSavePhoto, PieceToolsAdapter.OnPieceFuncItemSelected, PhotoCollageAdapter.OnItemClickListener,
        AddTextAdapter.OnTextToolSelected, FilterMainCategoryAdapter.onSelectCategoryListener, FilterSubCategoryAdapter.subCategoryListener, BrushMagicListener, BrushPatternListener, SeekBar.OnSeekBarChangeListener {
    private EditingToolsAdapter editingToolsAdapter;
    private int ratioPosition;
    /**
     * Set to this activity near the end of onCreate. Other classes can reach the current editor
     * through it.
     */
    public static PhotoCollageActivityPhotoCollage instance;
    /**
     * Also set to this activity in onCreate. The local variable named instance2 inside onCreate is
     * an EditingToolsAdapter, not this field.
     */
    private static PhotoCollageActivityPhotoCollage instance2;
    /**
     * Static, yet it holds a view of this activity's layout. It is bound near the end of onCreate.
     */
    public static TextView textPreview;
    private ConstraintLayout addTextPanel, filterPanel, alignPanel, alignPanel2, backgroundPanel, borderPanel2, brushLayout, layoutPanel, stickerPanel, sizePanel, sliderPanel, editorLayout;
    private FrameLayout adContainer;
    private int screenWidth = 0;
    private int screenHeight = 0;

    private TextView angleValueText, backgroundHeightText, backgroundOpacityLabel, backgroundWidthText, blurValueText, borderRadiusValueText, borderValueText, curveText, gapValueText, sizeLabel, colorTabText, fontLabel, textOpacityLabel;
    private TextView changeLayoutButton, changeRatioButton, colorButton;
    private PhotoCollageLayout collageLayout;
    private Button confirmButton, modeButton;
    private RecyclerView toolsRecycler, colorRecycler, borderColorList, aspectRatioList, brushPatternRecycler, borderRecycler, backgroundRecycler2, filterRecycler;
    RecyclerView backgroundOptionsList, backgroundPreviewRecycler;
    private ImageView addStickerButton, btnModeIcon, closeBrushIcon, closeFilterIcon, closeTextIcon, brushIcon;
    private ImageView[] toolIcons;
    private RecyclerView backgroundRecycler, backgroundList, shadowColorList, layoutList, brushModeRecycler, filterCategoryList, filterSubList, magicBrushList, brushColorRecycler;
    private SeekBar rotationSeekBar, brushSizeSeekBar, brightnessSeekBar, radianSeekBar, curveSeekBar, borderSeekBar, opacitySeekBar, backgroundHeightSeekBar, backgroundWidthSeekBar, blurSeekBar, backgroundOpacitySeekBar, opacitySeekBar2, alphaSeekBar, alphaSeekBar2, eraseSize;
    private LinearLayout downloadStickerLayout, stickerList, lineModeLayout, progressLayout, adjustPanel, colorBackgroundPanel;
    LinearLayout backgroundOptionsPanel, patternLayout, downloadMoreLayout, backButtonLayout;
    private ScrollView borderPanel, secondaryScrollView;
    private TextView borderStyleButton, shadowStyleButton;
    private RelativeLayout containerLayout, loadingView;
    RelativeLayout brushOverlayLayout, backgroundOptionsLayout;
    private ImageView alignCenterButton, alignCenterIcon, alignEndButton;
    private AppCompatCheckBox boldCheckBox;
    private ColorAdapter brushColorAdapter;
    private PieceToolsAdapter pieceToolsAdapter;
    AspectRatioPreviewAdapter aspectRatioAdapter;
    private PatternDrawAdapter patternDrawAdapter;
    private PhotoCollageView photoCollageView;
    private List itemList;
    public String backgroundTag = "";
    private FilterMainCategoryAdapter filterMainAdapter;
    private FilterSubCategoryAdapter filterSubAdapter;
    GPUImage gpuImage;
    private StickerView stickerView;
    FrameLayout collageContainer;

    private BrushDrawingView brushDrawingView;

    private AddTextAdapter addTextAdapter;
    private AddTextProperties textProperties;
    private ToolType currentTool;

    private PhotoCollageBackgroundAdapter.SquareView selectedBackground;

    private RecyclerView rvBGColor;
    ViewPager viewPager;
    RecyclerTabLayout tabLayout;
    private FontsAdapter.TextFont selectedFont;
    private TextColorAdapter.Color colorListener;
    Activity activity2 = this;
    int canvasWidth;
    int canvasHeight;
    int activity;
    int frameLeftPadding;
    int selectedRatio = 0;
    int fontColorRes = R.color.fontColor;
    ImageView watermarkView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_collage_layout);

        // Below API 26 the window neither resizes nor pans when the soft keyboard opens, so the
        // collage keeps its size while text is typed.
        if (Build.VERSION.SDK_INT < 26) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
        // screenWidth and screenHeight come from the resource display metrics. canvasWidth and
        // canvasHeight below come from the default display.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        canvasWidth = displayMetrics.widthPixels;
        // The drawing height leaves out the navigation bar. For example, a 1080 x 2340 display
        // with a 126 px bar gives canvasHeight 2214.
        canvasHeight = displayMetrics.heightPixels - getNavigationBarHeight();
        // Both frameLeftPadding and activity end up equal to canvasWidth.
        frameLeftPadding = canvasWidth;
        activity = frameLeftPadding;
        watermarkView = findViewById(R.id.txtWatermark);
        // A purchaseState of 1 removes the watermark. Any other value leaves it as the layout
        // defines it.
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
        // Orientation 0 is the horizontal orientation, the same as RecyclerView.HORIZONTAL used
        // elsewhere in this method.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, 0, false);
        this.toolsRecycler.setLayoutManager(linearLayoutManager);
        // This local only shadows the static field of the same name. It is the main tool-row
        // adapter.
        EditingToolsAdapter instance2 = new EditingToolsAdapter(this, true, this);
        this.editingToolsAdapter = instance2;
        toolsRecycler.setAdapter(instance2);

        // Piece tools row. It replaces the main tool row while a single piece is selected.
        backgroundRecycler2 = findViewById(R.id.rvPieceControl);
        pieceToolsAdapter = new PieceToolsAdapter(this, false, this);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this, 0, false);
        backgroundRecycler2.setLayoutManager(linearLayoutManager2);
        backgroundRecycler2.setAdapter(pieceToolsAdapter);


        borderSeekBar = findViewById(R.id.sk_border);
        // The border seek bar and the sk_border_radius seek bar share one listener.
        borderSeekBar.setOnSeekBarChangeListener(borderSeekListener);
        blurSeekBar = findViewById(R.id.sk_border_radius);
        blurSeekBar.setOnSeekBarChangeListener(borderSeekListener);

        // The caller must pass the chosen image paths under "KEY_DATA_RESULT". The count of that
        // list decides which layouts are offered.
        this.itemList = getIntent().getStringArrayListExtra("KEY_DATA_RESULT");
        backgroundTag = getIntent().getStringExtra(Constants.KEY_CATEGORY);

        // A collage needs at least two images. The first layout available for the image count is
        // the starting layout.
        if (this.itemList.size() >= 2) {
            this.collageLayout = (PhotoCollageLayout) PhotoCollageUtils.getPhotoCollageLayouts(this.itemList.size()).get(0);
        } else {
            finish();
            // A duration value of 1 is Toast.LENGTH_LONG.
            Toast.makeText(getApplicationContext(), getString(R.string.strImageSelectionMsg), 1).show();
        }
        viewPager = findViewById(R.id.sticker_viewpaper);
        tabLayout = findViewById(R.id.recycler_tab_layout);
        this.photoCollageView.setPhotoCollageLayout(this.collageLayout);
        // The view starts with no inner or outer lines, 6 px piece padding, 15 px corner radius
        // and 300 ms animations.
        this.photoCollageView.setNeedDrawLine(false);
        this.photoCollageView.setNeedDrawOuterLine(false);
        this.photoCollageView.setLineSize(4);
        this.photoCollageView.setPiecePadding(6.0f);
        this.photoCollageView.setPieceRadian(15.0f);
        this.photoCollageView.setLineColor(getResources().getColor(R.color.white));
        this.photoCollageView.setSelectedLineColor(getResources().getColor(R.color.colorAccent));
        this.photoCollageView.setHandleBarColor(getResources().getColor(R.color.colorAccent));
        this.photoCollageView.setAnimateDuration(300);
        this.photoCollageView.setOnPieceSelectedListener(new PhotoCollageView.OnPieceSelectedListener() {
            @Override
            public void onPieceSelected(PhotoCollagePiece photoCollagePiece, int i) {
                // A second selection while already in piece mode changes nothing, so the rows are
                // not animated again.
                if (PhotoCollageActivityPhotoCollage.this.currentTool == ToolType.PIECE) {
                    return;
                }
                // Any other open tool is closed through the back handling before piece mode takes
                // over.
                if (PhotoCollageActivityPhotoCollage.this.currentTool != ToolType.NONE) {
                    Log.d("PictureSelectorTag", "onPieceSelected : ToolType.NONE ");
                    PhotoCollageActivityPhotoCollage.this.onBackPressed();
                }
                PhotoCollageActivityPhotoCollage photoPieceActivity = PhotoCollageActivityPhotoCollage.this;
                photoPieceActivity.slideDown(photoPieceActivity.toolsRecycler);
                PhotoCollageActivityPhotoCollage photoPieceActivity2 = PhotoCollageActivityPhotoCollage.this;
                photoPieceActivity2.slideUp(photoPieceActivity2.backgroundRecycler2);
                PhotoCollageActivityPhotoCollage.this.hideProgressView();
                // The piece row gets 10 dp bottom, left and right margins while it is shown.
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) PhotoCollageActivityPhotoCollage.this.backgroundRecycler2.getLayoutParams();
                layoutParams.bottomMargin = SystemUtil.dpToPx(PhotoCollageActivityPhotoCollage.this.getApplicationContext(), 10);
                layoutParams.leftMargin = SystemUtil.dpToPx(PhotoCollageActivityPhotoCollage.this.getApplicationContext(), 10);
                layoutParams.rightMargin = SystemUtil.dpToPx(PhotoCollageActivityPhotoCollage.this.getApplicationContext(), 10);
                PhotoCollageActivityPhotoCollage.this.backgroundRecycler2.setLayoutParams(layoutParams);
                PhotoCollageActivityPhotoCollage.this.currentTool = ToolType.PIECE;
            }
        });
        this.photoCollageView.setOnPieceUnSelectedListener(new PhotoCollageView.OnPieceUnSelectedListener() {
            @Override
            public void onPieceUnSelected() {
                // Only leaves piece mode. Unselecting while another tool is active is ignored.
                if (PhotoCollageActivityPhotoCollage.this.currentTool != ToolType.PIECE) {
                    return;
                }
                PhotoCollageActivityPhotoCollage photoPieceActivity = PhotoCollageActivityPhotoCollage.this;
                photoPieceActivity.slideDown(photoPieceActivity.backgroundRecycler2);
                PhotoCollageActivityPhotoCollage photoPieceActivity2 = PhotoCollageActivityPhotoCollage.this;
                photoPieceActivity2.slideUp(photoPieceActivity2.toolsRecycler);
                PhotoCollageActivityPhotoCollage.this.showProgressView();
                // Only the bottom margin returns to 0. The left and right margins keep the 10 dp
                // set on selection.
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) PhotoCollageActivityPhotoCollage.this.backgroundRecycler2.getLayoutParams();
                layoutParams.bottomMargin = 0;
                PhotoCollageActivityPhotoCollage.this.backgroundRecycler2.setLayoutParams(layoutParams);
                PhotoCollageActivityPhotoCollage.this.currentTool = ToolType.NONE;
            }
        });

        progressLayout = findViewById(R.id.saveControl);

        // Posted to the collage view so the images load after the view has been laid out and has a
        // size.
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




        // Every close and save button of the panels shares the single toolClickListener.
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
        // The rvPatternBush list gets the PatternDrawAdapter further down. The rvColorBush list
        // held in brushModeRecycler gets the brush ColorAdapter.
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
        // The listeners are attached before the progress is set. Moving the bar from 0 to 20
        // therefore reaches onProgressChanged, so the starting sizes pass through the same path as
        // user changes.
        this.eraseSize.setOnSeekBarChangeListener(this);
        this.brushSizeSeekBar.setOnSeekBarChangeListener(this);
        this.brushOverlayLayout = findViewById(R.id.brushSaveControl);
        this.brushSizeSeekBar.setProgress(20);
        this.eraseSize.setProgress(20);
        // Order of the brush mode buttons: magic, line, dash, neon, erase.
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

        // The list offers every layout for the current image count. The second argument of setData
        // is passed as null.
        PhotoCollageAdapter tempPhotoCollageAdapter = new PhotoCollageAdapter(this.getActivityContext());
        this.layoutList = this.findViewById(R.id.puzzleList);
        this.layoutList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        this.layoutList.setAdapter(tempPhotoCollageAdapter);
        tempPhotoCollageAdapter.setData(PhotoCollageUtils.getPhotoCollageLayouts(this.itemList.size()), null);
        tempPhotoCollageAdapter.setOnItemClickListener(this);

        this.aspectRatioAdapter = new AspectRatioPreviewAdapter(true, this);
        this.aspectRatioAdapter.setListener(this);
        this.aspectRatioList = this.findViewById(R.id.radioLayout);
        this.aspectRatioList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        this.aspectRatioList.setAdapter(this.aspectRatioAdapter);
        // The highlighted ratio matches selectedRatio, which starts at 0. The same 0 is applied to
        // the collage further down.
        this.aspectRatioAdapter.setSelectedPosition(this.selectedRatio);
        this.stickerList = this.findViewById(R.id.wrapStickerList);
        this.stickerPanel = this.findViewById(R.id.stickerLayout);
        this.opacitySeekBar2 = this.findViewById(R.id.stickerAlpha);
        // Visibility 8 is View.GONE. The sticker opacity bar starts hidden.
        this.opacitySeekBar2.setVisibility(8);
        this.opacitySeekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
                // Moving the bar with no sticker selected has no effect.
                Sticker stickerCurrentSticker = PhotoCollageActivityPhotoCollage.this.stickerView.getCurrentSticker();
                if (stickerCurrentSticker != null) {
                    stickerCurrentSticker.setAlpha(i);
                }
            }
        });
        // Text editing starts from the default text properties.
        this.textProperties = AddTextProperties.getDefaultProperties();
        this.addTextPanel = this.findViewById(R.id.addTextLayout);
        this.sizePanel = this.findViewById(R.id.textFilterControl);
        this.borderRecycler = this.findViewById(R.id.rvTextToolControl);
        this.addTextAdapter = new AddTextAdapter(this, this);
        this.borderRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        this.borderRecycler.setAdapter(this.addTextAdapter);
        // The text tool row starts hidden.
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

        PhotoCollageBackgroundAdapter photoCollageBackgroundAdapter = new PhotoCollageBackgroundAdapter(this.getApplicationContext(), this);
        this.brushPatternRecycler = this.findViewById(R.id.colorList);
        LinearLayoutManager linearLayoutManager3 = new LinearLayoutManager(this.getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        this.brushPatternRecycler.setLayoutManager(linearLayoutManager3);
        this.brushPatternRecycler.setHasFixedSize(true);
        this.brushPatternRecycler.setAdapter(photoCollageBackgroundAdapter);

        // Second background adapter. It differs from the first only by the extra true argument and
        // is bound to the radianList view.
        PhotoCollageBackgroundAdapter photoCollageBackgroundAdapter2 = new PhotoCollageBackgroundAdapter(this.getApplicationContext(), this, true);
        this.brushColorRecycler = this.findViewById(R.id.radianList);
        LinearLayoutManager linearLayoutManager4 = new LinearLayoutManager(this.getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        this.brushColorRecycler.setLayoutManager(linearLayoutManager4);
        this.brushColorRecycler.setHasFixedSize(true);
        this.brushColorRecycler.setAdapter(photoCollageBackgroundAdapter2);
        this.alignPanel = this.findViewById(R.id.BGLayout);
        this.rvBGColor = this.findViewById(R.id.rvBGColor);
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
        this.alignCenterButton = this.findViewById(R.id.ivAlignLeft);
        this.alignCenterIcon = this.findViewById(R.id.ivAlignCenter);
        this.alignEndButton = this.findViewById(R.id.ivAlignRight);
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
        this.addStickerButton = this.findViewById(R.id.addNewSticker);
        this.addStickerButton.setVisibility(View.GONE);
        this.addStickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoCollageActivityPhotoCollage.this.addStickerButton.setVisibility(View.GONE);
                PhotoCollageActivityPhotoCollage.this.slideUp(PhotoCollageActivityPhotoCollage.this.stickerList);
            }
        });
        // Sticker handle icons. FLIP and EDIT both use the position value 1.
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
        this.stickerView.setOnStickerOperationListener(this.stickerOperationListener);
        loadStickerData();

        this.backgroundPanel = this.findViewById(R.id.changeBackgroundLayout);
        this.containerLayout = this.findViewById(R.id.puzzle_layout);
        // The tool panels start fully transparent. They are never seen while hideAllPanels, posted
        // after layout, moves them to their hidden state.
        this.layoutPanel.setAlpha(0.0f);
        this.stickerPanel.setAlpha(0.0f);
        this.addTextPanel.setAlpha(0.0f);
        this.brushLayout.setAlpha(0.0f);
        this.sizePanel.setAlpha(0.0f);
        this.filterPanel.setAlpha(0.0f);
        this.backgroundPanel.setAlpha(0.0f);
        this.backgroundRecycler2.setAlpha(0.0f);
        // Posted so the panels have their measured sizes when they are hidden.
        this.containerLayout.post(() -> {
            PhotoCollageActivityPhotoCollage.this.hideAllPanels();
        });
        // After 800 ms the panels are opaque again. By then the posted hiding has run, so they
        // stay out of sight until a tool slides them in.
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
        // The collage background starts as plain white (#ffffff).
        int tempColor = Color.parseColor("#ffffff");
        this.selectedBackground = new PhotoCollageBackgroundAdapter.SquareView(tempColor, "", true);
        this.backgroundList = this.findViewById(R.id.backgroundList);
        LinearLayoutManager linearLayoutManager10 = new LinearLayoutManager(this.getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        this.backgroundList.setLayoutManager(linearLayoutManager10);
        this.backgroundList.setHasFixedSize(true);
        this.patternDrawAdapter = new PatternDrawAdapter(this, this);
        this.colorRecycler.setAdapter(this.patternDrawAdapter);
        // Ratio position 0 is applied to the activity and to the collage view together, so both
        // agree with the highlighted ratio.
        this.applyRatio(0);
        this.ratioPosition = 0;
        photoCollageView.setRatioPosition(0);
        this.instance = this;
        this.currentTool = ToolType.NONE;
        // Image loading by the CGE native library goes through this activity's loadImageCallback.
        // The extra argument is null.
        CGENativeLibrary.setLoadImageCallback(this.loadImageCallback, null);
        this.instance2 = this;
        this.gpuImage = new GPUImage(this);

        this.backgroundOptionsLayout = this.findViewById(R.id.rlBackgrounds);
        this.backgroundOptionsPanel = this.findViewById(R.id.llbackround);
        this.patternLayout = this.findViewById(R.id.llsubpatternbg);
        this.downloadMoreLayout = this.findViewById(R.id.llDownloadMore);
        this.backButtonLayout = this.findViewById(R.id.llback1);

        // The background category list and the pattern sub-list are only given layout managers
        // here. Their adapters are set elsewhere.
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
                // Returns from the pattern sub-list to the background category list.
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
                // Request code 8 marks the result of this store screen when it returns to this
                // activity.
                PhotoCollageActivityPhotoCollage.this.startActivityForResult(intent, 8);
                Helper.startActivityAnimation(PhotoCollageActivityPhotoCollage.this.activity2);
            }
        });



        // Adding a delayed post to run after a certain amount of time
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // FetchBackGroundData is started with an empty argument array.
                new PhotoCollageActivityPhotoCollage.FetchBackGroundData().execute(new Void[0]);
            }
        }, 1000);

        this.textPreview = this.findViewById(R.id.operationTvCollage);

        // These setup helpers run last, after every view and adapter above has been bound.
        setupFontControls();
        setupTextColorControls();
        setupTextControls2();
        setupBackgroundControls();
        setupTextControls();
    }

}
