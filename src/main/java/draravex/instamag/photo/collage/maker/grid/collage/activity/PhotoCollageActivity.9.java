package draravex.instamag.photo.collage.maker.grid.collage.activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.google.android.gms.ads.AdView;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.activity.BaseActivity;
import draravex.instamag.photo.collage.maker.grid.adapter.EditingToolsAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.ImageSelectOperationAdapter;
import draravex.instamag.photo.collage.maker.grid.collage.adapter.PhotoCollageAdapter;
import draravex.instamag.photo.collage.maker.grid.collage.fancylayoutview.CollageView;
import draravex.instamag.photo.collage.maker.grid.collage.models.GuidLineModelCollage;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.DrawableSticker;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.PhotoCollageLayout;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.PhotoCollageLayoutParser;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.PhotoCollagePiece;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.PhotoCollageView;
import draravex.instamag.photo.collage.maker.grid.collage.sticker.StickerView;
import draravex.instamag.photo.collage.maker.grid.collage.sticker.TextSticker;
import draravex.instamag.photo.collage.maker.grid.customseekbar.SeekBar;
import draravex.instamag.photo.collage.maker.grid.fragment.Color_Pattern_Blur_Fragment;
import draravex.instamag.photo.collage.maker.grid.fragment.CropDialogFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.DoodleFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.FilterAdjustFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.FrameFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.GlitchFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.RatioSetFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.StickerFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.TextStickerFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.WaterMarkFragment;
import draravex.instamag.photo.collage.maker.grid.iap.IAPPrfs;
import draravex.instamag.photo.collage.maker.grid.model.AddTextProperties;
import draravex.instamag.photo.collage.maker.grid.model.RatioModel;
import draravex.instamag.photo.collage.maker.grid.model.SquareView;
import draravex.instamag.photo.collage.maker.grid.model.ToolType;
import draravex.instamag.photo.collage.maker.grid.model.WaterMark;
import draravex.instamag.photo.collage.maker.grid.room.StoreDatabase;
import draravex.instamag.photo.collage.maker.grid.room.WaterMarkDao;
import draravex.instamag.photo.collage.maker.grid.shop.model.CategoryData;
import draravex.instamag.photo.collage.maker.grid.shop.model.SubCategoryData;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;
import draravex.instamag.photo.collage.maker.grid.utils.JsonParser;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;
import draravex.instamag.photo.collage.maker.grid.view.BrushDrawingView;
import draravex.instamag.photo.collage.maker.grid.view.DrawBitmapModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class PhotoCollageActivity extends BaseActivity implements FilterAdjustFragment.FilterAdjustOperationListener,
        TextStickerFragment.OnTextStickerOperationalListener, GlitchFragment.GlitchOperationListener, StickerFragment.OnStickerOperationListener,
        EditingToolsAdapter.OnItemSelected, RatioSetFragment.onRatioOperationListener, CropDialogFragment.OnCropPhoto
        , PhotoCollageAdapter.OnItemClickListener, DoodleFragment.onDoodleOperationListener, ImageSelectOperationAdapter.OnSelectionItemClicked, Color_Pattern_Blur_Fragment.Color_Pattern_Blur_Operation_Listener, FrameFragment.onFrameOperationListener, WaterMarkFragment.onWaterMarkClickListener
{
    StickerView stickerView;

    List imagePaths;

    ImageView backgroundImageView;

    GlitchFragment glitchFragment = new GlitchFragment();

    FrameFragment frameFragment = new FrameFragment();

    /**
     * Grid layout is the default tool type. It decides which view the padding, frame and border
     * tools act on.
     */
    ToolType currentToolType = ToolType.NORMAL_LAYOUT;

    RelativeLayout premiumLayout;

    WaterMarkFragment waterMarkFragment = new WaterMarkFragment();

    Color_Pattern_Blur_Fragment colorPatternBlurFragment;

    PhotoCollagePiece selectedPiece = null;

    Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCPBToolSelect(Color_Pattern_Blur_Fragment.TOOLS tools) {
        // Any tool other than COLOR or PATTERN shows the blur tool.
        if (tools.equals(Color_Pattern_Blur_Fragment.TOOLS.COLOR)) {
            this.colorPatternBlurFragment.visibleTool(Color_Pattern_Blur_Fragment.TOOLS.COLOR);
        } else if (tools.equals(Color_Pattern_Blur_Fragment.TOOLS.PATTERN)) {
            this.colorPatternBlurFragment.visibleTool(Color_Pattern_Blur_Fragment.TOOLS.PATTERN);
        } else {
            this.colorPatternBlurFragment.visibleTool(Color_Pattern_Blur_Fragment.TOOLS.BLUR);
        }
    }

    @Override
    public void onColorSelect(int i, int i2) {
        this.brushDrawingView.setBrushColor(i);
    }

    @Override
    public void onColorSelect(SquareView squareView) {
        // When isColor is set, drawableId holds a color value; otherwise it is a drawable resource
        // id. Both the grid view and the fancy canvas are updated, so the background stays the
        // same after switching layouts.
        if (squareView.isColor) {
            this.photoCollageView.setBackgroundColor(squareView.drawableId);
            CollageView.constraintLayout.setBackgroundColor(squareView.drawableId);
            return;
        }
        this.photoCollageView.setBackgroundResource(squareView.drawableId);
        CollageView.constraintLayout.setBackgroundResource(squareView.drawableId);
    }

    Dialog loadingDialog2;

    Utils utils = new Utils();

    Dialog loadingDialog3;

    String entrySource = "";

    BrushDrawingView brushDrawingView;

    int currentIndex = 0;

    int previousIndex = 0;

    TextStickerFragment textStickerFragment;

    RatioSetFragment ratioSetFragment;

    DoodleFragment doodleFragment = new DoodleFragment();

    String currentTag = "";

    /**
     * Stays null until a ratio or fancy layout is chosen; onFrameSelect fills in the default when
     * it is needed.
     */
    RatioModel currentRatio = null;

    WaterMarkDao waterMarkDao;

    StoreDatabase storeDatabase;

    GPUImage gpuImage;

    CollageView collageView;

    ConstraintLayout canvasLayout;

    ConstraintLayout bottomBar;

    List collageModels = new ArrayList();

    SubCategoryData subCategoryData;

    FrameLayout textMenuLayout;

    PhotoCollageView photoCollageView;

    AddTextProperties textProperties;

    ImageView backButton;

    AdView bannerAdView;

    @Override
    public void onDashSelect(int i, int i2) {
        // The draw mode changes only when it differs. The brush color comes from the doodle color
        // picker, not from the first argument.
        if (this.brushDrawingView.getBrushDrawingMode() != 5) {
            this.brushDrawingView.setDrawMode(5);
        }
        this.brushDrawingView.setBrushColor(this.doodleFragment.colorBrushAdapter.getSelectedColor());
        this.brushDrawingView.setBrushDrawingMode(true);
        this.brushDrawingView.setBrushSize(i2);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView((int) R.layout.photo_collage_layout);
        this.utils.bindTool(this, getResources().getString(R.string.strPhotoCollage));
        this.loadingDialog2 = this.utils.waitdialog(this, false);
        // Views must be bound before the extras and adapters below use them.
        bindViews();
        // getStringExtra and getParcelableExtra return null when the extra is missing, so these
        // fields can be null even though entrySource starts as "".
        this.imagePaths = getIntent().getStringArrayListExtra("KEY_DATA_RESULT");
        this.currentTag = getIntent().getStringExtra("type");
        this.entrySource = getIntent().getStringExtra("From");
        this.subCategoryData = (SubCategoryData) getIntent().getParcelableExtra("selectedModel");
        // currentIndex and previousIndex hold the screen width and height in pixels.
        this.currentIndex = getResources().getDisplayMetrics().widthPixels;
        this.previousIndex = getResources().getDisplayMetrics().heightPixels;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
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
        this.storeDatabase = StoreDatabase.getInstance(this);
        this.waterMarkDao = this.storeDatabase.waterMarkDao();
    }

    @Override
    public void onDoodleEraseSeekBarMove(SeekBar seekBar, int i, boolean z) {
        this.brushDrawingView.setBrushEraserSize(i);
        this.brushDrawingView.brushEraser();
    }

    @Override
    public void onDoodleSizeSeekBarMove(SeekBar seekBar, int i, boolean z) {
        this.brushDrawingView.setBrushSize(i);
    }

    @Override
    public void onEraseSelect() {
        // The eraser is turned on only when mode 4 is not already active.
        if (this.brushDrawingView.getBrushDrawingMode() != 4) {
            this.brushDrawingView.brushEraser();
        }
    }

    @Override
    public void onFilterAdjustClose() {
        onBackPressed();
    }

    @Override
    public void onFilterResetClicked(int i, int i2) {
        new LoadBitmapWithFilter(i, i2).execute();
    }

    @Override
    public void onFilterSeekBarMove(boolean z, int i) {

    }

    /**
     * Only the end of a drag renders the filter. Moves during the drag do nothing, so the bitmap
     * is not rebuilt on every step.
     */
    @Override
    public void onFilterSeekBarMoveEnd(int i, boolean z, int i2) {
        new LoadBitmapWithFilter(i, i2).execute();
    }

    @Override
    public void onFilterSeekBarMoveStart(boolean z, int i) {

    }

    @Override
    public void onFilterSelect(int i, int i2) {
        new LoadBitmapWithFilter(i, i2).execute();
    }

    @Override
    public void onFotoLogoSelect(int i, WaterMark waterMark) {
        // Position 0 is the remove option; it only warns when no watermark is present.
        if (i == 0) {
            if (this.stickerView.getWaterMarkSticker() != null) {
                removeWaterMark();
                return;
            }
            Toast.makeText(this, getString(R.string.strNoWaterMarkFound), 0).show();
            return;
        }
        // The old watermark's matrix is saved before the sticker is removed, so the replacement
        // keeps its position, scale and rotation.
        Matrix matrix = null;
        if (this.stickerView.getWaterMarkSticker() != null) {
            matrix = this.stickerView.getWaterMarkSticker().getMatrix();
            this.stickerView.getStickers().remove(this.stickerView.getWaterMarkSticker());
        }
        Drawable socialIcon = waterMark.getSocialIcon();
        // newDrawable().mutate() gives this sticker its own drawable state, so changing it does
        // not change other drawables that share the same constant state.
        DrawableSticker drawableSticker = new DrawableSticker((socialIcon.getConstantState() != null ? socialIcon.getConstantState().newDrawable() : socialIcon).mutate(), (int) getResources().getDimension(R.dimen._90sdp), (int) getResources().getDimension(R.dimen._17sdp));
        drawableSticker.setStickerType(ToolType.IS_FOTO_GRID_STICKER);
        this.stickerView.addSticker(drawableSticker, 24);
        if (matrix != null) {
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
    public void onFrameSelect(CategoryData categoryData, int i) {
        // When no ratio has been chosen, entry 5 of the ratio list is used, the same default as
        // fancy layouts, so the border file name can be built.
        if (this.currentRatio == null) {
            RatioSetFragment ratioSetFragment = this.ratioSetFragment;
            if (ratioSetFragment != null) {
                this.currentRatio = ratioSetFragment.ratiolist.get(5);
            }
        }

        // Position 0 means no frame, so the masks are cleared on both collage views.
        if (i == 0) {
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
        // The grid view takes the border made for the current ratio, e.g. border_3_4.webp, while
        // the fancy view always takes border_1_1.webp because its canvas is square. If a file is
        // absent, that view keeps its previous mask.
        File file = new File(getFilesDir(), "BorderFrame/" + Constants.removeSpace(categoryData.getName()) + "/border_" + formatFloat(this.currentRatio.getWidth()) + "_" + formatFloat(this.currentRatio.getHeight()) + ".webp");
        Bitmap bitmap = null;
        File file2 = new File(getFilesDir(), "BorderFrame/" + Constants.removeSpace(categoryData.getName()) + "/border_1_1.webp");
        if (file.exists()) {
            bitmap = BitmapFactory.decodeFile(String.valueOf(file));
            PhotoCollageView photoCollageView2 = this.photoCollageView;
            if (photoCollageView2 != null) {
                photoCollageView2.setMaskBitmap(bitmap);
            }
        }
        if (file2.exists()) {
            bitmap = BitmapFactory.decodeFile(String.valueOf(file2));
            CollageView collageView2 = this.collageView;
            if (collageView2 != null) {
                collageView2.setMaskBitmap(bitmap);
            }
        }
    }

    @Override
    public void onFrameToolSelect(int i) {
        // Border controls match the active layout, grid or fancy, because each layout type has its
        // own border settings.
        if (this.currentToolType == ToolType.NORMAL_LAYOUT) {
            this.frameFragment.change_border_normal.setVisibility(View.VISIBLE);
            this.frameFragment.change_border_fancy.setVisibility(View.GONE);
        } else {
            this.frameFragment.change_border_normal.setVisibility(View.GONE);
            this.frameFragment.change_border_fancy.setVisibility(View.VISIBLE);
        }
        // Tab 0 shows borders. Frames are shown only for fixed ratios; a full or custom ratio
        // shows a warning dialog instead.
        if (i == 0) {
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
    public void onGlitchSeekBarMove(boolean z, int i) {

    }

    /**
     * As with filters, the glitch renders only when the drag ends, using the item selected in the
     * glitch list.
     */
    @Override
    public void onGlitchSeekBarMoveEnd(boolean z, int i) {
        new LoadBitmapWithGlitch(this, i, this.glitchFragment.glitchAdapter.currentSelectItem).execute();
    }

    @Override
    public void onGlitchSeekBarMoveStart(boolean z, int i) {

    }

    @Override
    public void onGlitchSelect(int i) {
        // Effect 0 hides the seek bar. Effects 1 to 3 use a range from -50 to 50 starting at -20,
        // and later effects use 0 to 100 starting at 20.
        if (i == 0) {
            this.glitchFragment.glitchSeekBarLayout.setVisibility(View.GONE);
        }else {
            if (i < 4) {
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
        // The progress is read after the range is reset, so the first render uses the new default.
        // For effect 0 it keeps whatever value the bar last held.
        new LoadBitmapWithGlitch(this, this.glitchFragment.glitchSeekbar1.getProgress(), i).execute();
    }

    @Override
    public void onInsidePaddingSeekBarMove(int i) {
        if (this.currentToolType.equals(ToolType.NORMAL_LAYOUT)) {
            this.photoCollageView.setPiecePadding(i);
            this.photoCollageView.invalidate();
        }
    }

    @Override
    public void onItemClick(Object obj, int i) {
        if (obj instanceof PhotoCollageLayout) {
            // Width and height of 0 make ConstraintLayout size the canvas from dimensionRatio, for
            // example "3:4" from a 3 by 4 ratio; with no ratio chosen yet it falls back to square.
            ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) this.canvasLayout.getLayoutParams();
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
            PhotoCollageLayout parse = PhotoCollageLayoutParser.parse(photoCollageLayout.generateInfo());
            photoCollageLayout.setRadian(this.photoCollageView.getPieceRadian());
            photoCollageLayout.setPadding(this.photoCollageView.getPiecePadding());
            this.photoCollageView.updateLayout(parse);
            this.currentToolType = ToolType.NORMAL_LAYOUT;
            this.photoCollageView.setVisibility(View.VISIBLE);
            updateBottomTools(this.currentToolType);
            List<PhotoCollagePiece> photoCollagePieces = this.photoCollageView.getPhotoCollagePieces();
            for (int i2 = 0; i2 < photoCollagePieces.size(); i2++) {
                // Piece i takes the bitmap of touch image view i from the static CollageView list,
                // so that list must hold at least as many entries as the new layout has pieces.
                BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), CollageView.touchImageviewCollageList.get(i2).getBitmap());
                bitmapDrawable.setAntiAlias(true);
                bitmapDrawable.setFilterBitmap(true);
                this.photoCollageView.photoCollagePieces.get(i2).setDrawable(bitmapDrawable);
            }
            CollageView collageView = this.collageView;
            if (collageView != null) {
                collageView.setVisibility(View.GONE);
                this.collageView.currentLayoutItem = null;
            }
            showLoading(false);
        } else if (obj instanceof SubCategoryData) {
            // Entry 5 of the ratio list is the default for fancy layouts, and the ratio picker's
            // highlight is moved to match it.
            this.currentRatio = this.ratioSetFragment.ratiolist.get(5);

            RatioSetFragment ratioSetFragment = this.ratioSetFragment;
            if (ratioSetFragment != null && ratioSetFragment.adapterRatio != null) {
                this.ratioSetFragment.adapterRatio.changeSelection(5);
            }

            // A frame that is already selected is applied again, so its mask follows the layout
            // change; position 0 means no frame and is skipped.
            FrameFragment frameFragment2 = this.frameFragment;
            if (!(frameFragment2 == null || frameFragment2.frameLoadAdapter == null)) {
                int intValue = frameFragment2.frameLoadAdapter.getSelectedFrame();
                if (intValue != 0) {
                    onFrameSelect(this.frameFragment.frameLoadAdapter.categoryDataList.get(intValue), intValue);
                }
            }

            // Fancy layouts always use a square canvas, and this holds even when another ratio was
            // active in the grid layout.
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
            // The premium banner shows only for users without a subscription who pick an item
            // marked "yes"; any other case hides it.
            if (IAPPrfs.isUserSubscribed(this)) {
                this.utils.hideLayoutWithAnimation(this.premiumLayout);
            } else if (subCategoryData2.getIsPremium().equalsIgnoreCase("yes")) {
                this.utils.showLayoutWithAnimation(this.premiumLayout);
            } else {
                this.utils.hideLayoutWithAnimation(this.premiumLayout);
            }
            // The template is read from app storage under Collage/category/title with spaces
            // removed, and collage.json in that folder describes its guide lines.
            File file2 = new File(getFilesDir(), "Collage/" + Constants.removeSpace(subCategoryData2.getCategoryName()) + "/" + Constants.removeSpace(subCategoryData2.getTitle()));
            List<GuidLineModelCollage> parseCollageJson = JsonParser.parseCollageJson(this, file2, file2 + "/collage.json");
            this.collageView.changeLayout(parseCollageJson, subCategoryData2);
            this.collageView.setVisibility(View.VISIBLE);
            updateBottomTools(this.currentToolType);
            // This is the reverse of the copy in the grid branch: each piece's current drawable
            // moves to the fancy view's image at the same index, so edits survive switching
            // between layouts.
            for (int i3 = 0; i3 < this.photoCollageView.photoCollagePieces.size(); i3++) {
                CollageView.touchImageviewCollageList.get(i3).setImageDrawable(this.photoCollageView.photoCollagePieces.get(i3).getDrawable());
            }
            this.photoCollageView.setVisibility(View.GONE);
            showLoading(false);
        }
    }

    @Override
    public void onLineSelect(int i, int i2) {
        if (this.brushDrawingView.getBrushDrawingMode() != 1) {
            this.brushDrawingView.setDrawMode(1);
        }
        this.brushDrawingView.setBrushColor(this.doodleFragment.colorBrushAdapter.getSelectedColor());
        this.brushDrawingView.setBrushDrawingMode(true);
        this.brushDrawingView.setBrushSize(i2);
    }

    @Override
    protected void onDestroy() {
        // The banner is destroyed before super.onDestroy.
        AdView adView = this.bannerAdView;
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
        try {
            this.photoCollageView.reset();
            // The CollageView image list and the handled view are static and outlive this
            // activity, so they are cleared here. Any exception during this cleanup is ignored, so
            // teardown continues.
            CollageView.touchImageviewCollageList.clear();
            if (CollageView.handlingImageView != null) {
                CollageView.handlingImageView = null;
            }
        } catch (Exception unused) {
        }
    }

    @Override
    public void onMagicSelect(boolean z, DrawBitmapModel drawBitmapModel, int i) {
        // Selecting with z set spaces the magic brush stamps at distance 3; otherwise the distance
        // is 0.
        if (z) {
            this.brushDrawingView.setDistance(3);
        } else {
            this.brushDrawingView.setDistance(0);
        }
        if (this.brushDrawingView.getBrushDrawingMode() != 3) {
            this.brushDrawingView.setDrawMode(3);
        }
        this.brushDrawingView.setCurrentMagicBrush(drawBitmapModel);
        this.brushDrawingView.setBrushDrawingMode(true);
        this.brushDrawingView.setBrushSize(i);
    }

    @Override
    public void onNameLogoSelect(int i, AddTextProperties addTextProperties) {
        Matrix matrix;
        // An empty model opens the text editor so a name can be typed, instead of placing a
        // sticker.
        if (addTextProperties.isNullModel()) {
            showTextEditor(ToolType.IS_NAME_STICKER, addTextProperties.getId(), i);
            return;
        }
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
        // The matrix is applied after the sticker is added, so it replaces the placement that
        // addSticker gave it.
        if (matrix != null) {
            textSticker.getMatrix().reset();
            textSticker.getMatrix().set(matrix);
        }
        // Only the name list keeps a highlight; the social and grid lists are reset to -1, meaning
        // nothing selected.
        WaterMarkFragment waterMarkFragment2 = this.waterMarkFragment;
        if (waterMarkFragment2 != null) {
            waterMarkFragment2.socialWaterMarkAdapter.setSelectedPosition(-1);
            this.waterMarkFragment.fotoGridWaterMarkAdapter.setSelectedPosition(-1);
            this.waterMarkFragment.nameWaterMarkAdapter.setSelectedPosition(i);
        }
    }

    @Override
    public void onNeonSelect(int i, int i2) {
        if (this.brushDrawingView.getBrushDrawingMode() != 2) {
            this.brushDrawingView.setDrawMode(2);
        }
        this.brushDrawingView.setBrushColor(this.doodleFragment.colorBrushAdapter.getSelectedColor());
        this.brushDrawingView.setBrushDrawingMode(true);
        this.brushDrawingView.setBrushSize(i2);
    }

    @Override
    public void onOutsidePaddingSeekBarMove(int i) {
        // Outer padding, like inner padding, changes only the grid layout view.
        if (this.currentToolType.equals(ToolType.NORMAL_LAYOUT)) {
            this.photoCollageView.setViewPadding(i);
            this.photoCollageView.invalidate();
        }
    }

    @Override
    public void onPatternCategorySelect() {

    }

    @Override
    public void onPatternResourceClose() {

    }

}
