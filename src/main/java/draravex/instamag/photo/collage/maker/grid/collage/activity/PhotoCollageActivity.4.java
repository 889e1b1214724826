package draravex.instamag.photo.collage.maker.grid.collage.activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.brilezo.imageselector.utils.PictureMimeType;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.gson.Gson;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.activity.BaseActivity;
import draravex.instamag.photo.collage.maker.grid.activity.HelpActivity;
import draravex.instamag.photo.collage.maker.grid.adapter.EditingToolsAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.ImageSelectOperationAdapter;
import draravex.instamag.photo.collage.maker.grid.collage.adapter.PhotoCollageAdapter;
import draravex.instamag.photo.collage.maker.grid.collage.fancylayoutview.CollageView;
import draravex.instamag.photo.collage.maker.grid.collage.fancylayoutview.TouchImageviewCollage;
import draravex.instamag.photo.collage.maker.grid.collage.models.CollageOperationalModel;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.DrawableSticker;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.PhotoCollagePiece;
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
import draravex.instamag.photo.collage.maker.grid.fragment.TextStickerFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.WaterMarkFragment;
import draravex.instamag.photo.collage.maker.grid.iap.BillingActivity;
import draravex.instamag.photo.collage.maker.grid.iap.IAPPrfs;
import draravex.instamag.photo.collage.maker.grid.listener.BrushViewChangeListener;
import draravex.instamag.photo.collage.maker.grid.model.AddTextProperties;
import draravex.instamag.photo.collage.maker.grid.model.ToolType;
import draravex.instamag.photo.collage.maker.grid.room.WaterMarkDao;
import draravex.instamag.photo.collage.maker.grid.shop.model.SubCategoryData;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;
import draravex.instamag.photo.collage.maker.grid.view.BrushDrawingView;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PhotoCollageActivity extends BaseActivity implements FilterAdjustFragment.FilterAdjustOperationListener, TextStickerFragment.OnTextStickerOperationalListener, GlitchFragment.GlitchOperationListener,
        StickerFragment.OnStickerOperationListener, EditingToolsAdapter.OnItemSelected, RatioSetFragment.onRatioOperationListener, CropDialogFragment.OnCropPhoto,
        PhotoCollageAdapter.OnItemClickListener, DoodleFragment.onDoodleOperationListener, ImageSelectOperationAdapter.OnSelectionItemClicked,
        Color_Pattern_Blur_Fragment.Color_Pattern_Blur_Operation_Listener, FrameFragment.onFrameOperationListener, WaterMarkFragment.onWaterMarkClickListener {

    CollageView collageView;
    ConstraintLayout canvasLayout;
    CollageOperationalModel collageModel;
    /**
     * NONE means no tool panel is open. The close methods reset it to NONE, and the save handler
     * treats NONE as nothing to close.
     */
    ToolType currentTool = ToolType.NONE;
    FilterAdjustFragment filterAdjustFragment = new FilterAdjustFragment();
    GlitchFragment glitchFragment = new GlitchFragment();
    FrameFragment frameFragment = new FrameFragment();
    DoodleFragment doodleFragment = new DoodleFragment();
    StickerFragment stickerFragment = new StickerFragment();
    WaterMarkFragment waterMarkFragment = new WaterMarkFragment();
    FrameLayout adjustPanel,
            glitchLayout,
            stickerLayout,
            textMenuLayout,
            brushLayout,
            layoutPanel,
            backgroundLayout,
            frameLayout,
            waterMarkLayout;
    RelativeLayout brushPanel;
    LinearLayout changeLayoutContainer;
    RelativeLayout bottomBarLayout;
    ImageView layoutIcon, extraToolIcon,
            backgroundImageView,
            brushIcon;
    TextView bottomText,
            editTextView,
            captionText,
            changeRatioButton;
    ImageView leftToolIcon;
    ConstraintLayout bottomBar;
    RelativeLayout layoutContainer;
    ImageView backButton;
    RewardedInterstitialAd rewardedInterstitialAd;
    InterstitialAd interstitialAd;
    boolean isBannerLoaded;
    StickerView stickerView;
    BrushDrawingView brushDrawingView;
    TextStickerFragment textStickerFragment;
    RecyclerView toolsRecyclerView, layoutRecycler, imageSelectRecycler;
    PhotoCollageAdapter layoutAdapter;
    int imageMimeType = PictureMimeType.ofImage();
    RelativeLayout filterPanel;
    int holdedPos = 0;
    Dialog loadingDialog3;
    List collageShapes;
    PhotoCollageView photoCollageView;
    /**
     * Null when no collage piece is selected, and set again by the piece selection callbacks.
     */
    PhotoCollagePiece selectedPiece = null;
    RatioSetFragment ratioSetFragment;
    /**
     * Holds one model per collage piece, in the same order as photoCollageView.photoCollagePieces.
     * The swap handler depends on that order.
     */
    List collageModels = new ArrayList();
    Color_Pattern_Blur_Fragment colorPatternBlurFragment;
    RelativeLayout brushPanel2;
    TouchImageviewCollage selectedCollage = null;
    /**
     * A single worker thread, so tasks sent to it run one at a time in the order they were sent.
     */
    ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
    Utils utils = new Utils();
    TextSticker textSticker;
    AddTextProperties textProperties;
    WaterMarkDao waterMarkDao;
    SubCategoryData subCategoryData;
    RelativeLayout premiumLayout;

    /**
     * Only name stickers are updated. The size is always reset to 18, and a null fontPath keeps
     * the current font. The properties are then saved as JSON under their own id, so textSticker
     * and waterMarkDao must be set first.
     */
    private void updateTextFontPath(final String fontPath) {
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
        Thread backgroundThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Update UI on the main thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The activity can be closing by the time this runnable runs, and
                        // committing fragments to a destroyed activity fails, so nothing is
                        // attached then.
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        ratioSetFragment = RatioSetFragment.newInstance(false, ToolType.COLLAGE, 5);
                        if (ratioSetFragment != null) {
                            // bottomBar is bound here rather than in bindViews, so it stays null
                            // until this runnable has run.
                            bottomBar = findViewById(R.id.relativeLayout2);
                            ratioSetFragment.setFullHeightLayout(bottomBar);
                        }
                        // Takes collageShapes as it is at this moment, so it must be set before
                        // this method is called.
                        colorPatternBlurFragment = Color_Pattern_Blur_Fragment.newInstance(collageShapes);
                        // Attach each tool fragment to its container
                        textStickerFragment = TextStickerFragment.newInstance(stickerView, new TextSticker(PhotoCollageActivity.this, textProperties));
                        // Each tool fragment must already exist before it is placed into its
                        // container, so the newInstance calls above come first.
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

    /**
     * Must run before setupListeners and loadFragmentsInBackground, which use these fields without
     * null checks.
     */
    private void bindViews() {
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
        // layoutIcon is bound to the redo view and extraToolIcon to the undo view. The undo/redo
        // callback below relies on that pairing.
        layoutIcon = findViewById(R.id.redo);
        extraToolIcon = findViewById(R.id.undo);

        backgroundImageView = findViewById(R.id.imgSaveBrush);
        brushIcon = findViewById(R.id.imgCloseBrush);
        brushPanel = findViewById(R.id.brushSaveControl);
        changeLayoutContainer = findViewById(R.id.changeLayoutLayout);
        captionText = findViewById(R.id.tv_change_layout);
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
        btnHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PhotoCollageActivity.this, HelpActivity.class);
                // Tells HelpActivity which help content to show, using the "type" key.
                intent.putExtra("type", "Collage");
                startActivity(intent);
            }
        });
    }

    private void setupListeners() {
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

            // A button whose count is zero is dimmed to half opacity and made unclickable, and it
            // is restored once the count is above zero.
            @Override
            public void onUndoRedoStateChanged(int undoCount, int redoCount) {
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
                // An open tool panel is closed first, so the saved image is taken from the canvas
                // with no panel state pending.
                if (currentTool != null && currentTool != ToolType.NONE) {
                    onBackPressed();
                }
                if (interstitialAd != null) {
                    showInterstitialAndSave();
                } else {
                    // With no interstitial loaded, the canvas is saved right away. The empty array
                    // fills the task's Bitmap varargs.
                    new SavePhotoCollageAsFile(PhotoCollageActivity.this.canvasLayout, PhotoCollageActivity.this.getString(R.string.save_image_collage)).execute(new Bitmap[0]);
                }
            }
        });
        photoCollageView.setOnPieceSelectionListener(new PhotoCollageView.OnPieceSelectListener() {
            public void onPieceSelected(PhotoCollagePiece piece, int i) {
                // The selection is stored and applied before the early return, so switching pieces
                // while the piece tool is open still refreshes the views.
                PhotoCollageActivity.this.selectedPiece = piece;
                PhotoCollageActivity.this.applyModelToViews();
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
                // Only reached once no other tool is open, so at most one panel is active at a
                // time.
                currentTool = ToolType.PIECE;

                layoutContainer.setVisibility(View.VISIBLE);
                toolsRecyclerView.setVisibility(View.INVISIBLE);
                toolsRecyclerView.setClickable(false);
            }


            // Keeps collageModels aligned with photoCollagePieces by index: the two pieces trade
            // places, so their models trade slots too. If either piece is not in the list, indexOf
            // gives -1 and get throws.
            @Override
            public void onPieceSwapped(PhotoCollagePiece photoCollagePiece, PhotoCollagePiece photoCollagePiece2) {
                int indexOfView1 = photoCollageView.photoCollagePieces.indexOf(photoCollagePiece);
                int indexOfView2 = photoCollageView.photoCollagePieces.indexOf(photoCollagePiece2);
                CollageOperationalModel collageOperationalModel1 = (CollageOperationalModel) collageModels.get(indexOfView1);
                CollageOperationalModel collageOperationalModel2 = (CollageOperationalModel) collageModels.get(indexOfView2);

                collageModels.set(indexOfView1, collageOperationalModel2);
                collageModels.set(indexOfView2, collageOperationalModel1);

            }

            // Clears the selection in every case, but restores the tool list only when the piece
            // tool was the one showing. Other open tools are left alone.
            public void onPieceUnSelected() {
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

    /**
     * The handling sticker is cleared so no sticker stays selected after the panel closes, and
     * currentTool goes back to NONE.
     */
    private void closeStickerPanel() {
        utils.showLayoutWithAnimation(stickerFragment.wrapStickerList);
        utils.hideLayoutWithAnimation(stickerLayout);
        stickerFragment.addNewSticker.setVisibility(View.GONE);
        stickerView.setHandlingSticker(null);
        utils.showLayoutWithAnimation(toolsRecyclerView);
        currentTool = ToolType.NONE;
        slideDownSaveView();
    }

    private void closeAddTextPanel() {
        // The handling sticker is cleared only when the view holds stickers.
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
        // Subscribers never get this sticker. Its size comes from dimension resources, and its
        // type tag lets it be told apart from user stickers.
        if (!IAPPrfs.isUserSubscribed(this)) {
            DrawableSticker faceSticker = new DrawableSticker(getDrawable(R.drawable.fotogrid_1), (int) getResources().getDimension(R.dimen._90sdp), (int) getResources().getDimension(R.dimen._17sdp));
            faceSticker.setStickerType(ToolType.IS_FOTO_GRID_STICKER);
            stickerView.addSticker(faceSticker, 24);
        }
    }

    /**
     * Returns true as soon as any view is VISIBLE. INVISIBLE and GONE both count as hidden, and an
     * empty argument list gives false.
     */
    private boolean hasVisibleView(View... views) {
        boolean isVisible = false;
        for (View view : views) {
            if (view.getVisibility() == View.VISIBLE) {
                isVisible = true;
                break;
            }
        }
        return isVisible;
    }

    /**
     * Returns false for entries that are not SubCategoryData. Titles match without regard to case.
     * index must be in range and subCategoryData must be set.
     */
    private boolean isSameSubCategory(List dataList, int index) {
        return dataList.get(index) instanceof SubCategoryData &&
                ((SubCategoryData) dataList.get(index)).getTitle().equalsIgnoreCase(subCategoryData.getTitle());
    }

}
