package draravex.instamag.photo.collage.maker.grid.freestyle.activitys;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.activity.result.ActivityResultLauncher;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.brilezo.imageselector.utils.PictureMimeType;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import dmax.dialog.SpotsDialog;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.activity.BaseActivity;
import draravex.instamag.photo.collage.maker.grid.adapter.EditingToolsAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.ImageSelectOperationAdapter;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.DrawableSticker;
import draravex.instamag.photo.collage.maker.grid.collage.sticker.Sticker;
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
import draravex.instamag.photo.collage.maker.grid.freestyle.models.CustomModel;
import draravex.instamag.photo.collage.maker.grid.freestyle.models.FreestyleDefaultSetModel;
import draravex.instamag.photo.collage.maker.grid.freestyle.views.FreestyleView;
import draravex.instamag.photo.collage.maker.grid.listener.BrushViewChangeListener;
import draravex.instamag.photo.collage.maker.grid.model.AddTextProperties;
import draravex.instamag.photo.collage.maker.grid.model.RatioModel;
import draravex.instamag.photo.collage.maker.grid.model.ToolType;
import draravex.instamag.photo.collage.maker.grid.room.StoreDatabase;
import draravex.instamag.photo.collage.maker.grid.room.WaterMarkDao;
import draravex.instamag.photo.collage.maker.grid.shop.model.SubCategoryData;
import draravex.instamag.photo.collage.maker.grid.utils.ImageSelector;
import draravex.instamag.photo.collage.maker.grid.utils.MyRemoteConfig;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;
import draravex.instamag.photo.collage.maker.grid.view.BrushDrawingView;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Freestyle collage editor screen. It receives the callbacks of every editing panel and fragment
 * it hosts, and keeps the canvas, the sticker layer, the brush layer and the bottom panels in
 * step.
 */
public class FreeStyleActivity extends BaseActivity implements ImageSelectOperationAdapter.OnSelectionItemClicked, ShapePositionDialogFragment.onPositionShapeDoneListener,
        BorderFragment.onBorderApplyOperationListener, FilterAdjustFragment.FilterAdjustOperationListener,
        LayoutFragment.onLayoutOperationListener, TextStickerFragment.OnTextStickerOperationalListener, StickerFragment.OnStickerOperationListener,
        RatioSetFragment.onRatioOperationListener, GlitchFragment.GlitchOperationListener, DoodleFragment.onDoodleOperationListener, CropDialogFragment.OnCropPhoto,
        EditingToolsAdapter.OnItemSelected, Color_Pattern_Blur_Fragment.Color_Pattern_Blur_Operation_Listener, WaterMarkFragment.onWaterMarkClickListener {

    ImageView backButton, menuButton;
    TextView saveTextButton;
    ConstraintLayout canvasLayout;
    List itemList;
    SpotsDialog loadingDialog3;
    List bitmapList;
    FreestyleView freestyleView;

    FrameLayout ratioBottomLayout;

    FrameLayout filterAdjustBottomLayout;
    FrameLayout borderBottomLayout;
    FrameLayout layoutPanel;

    RatioModel ratioModel;
    FrameLayout bgBottomLayout;
    FrameLayout blurLayout;
    FrameLayout colorLayout;

    LayoutFragment layoutFragment;

    TextStickerFragment textStickerFragment;
    StickerFragment stickerFragment;
    FrameLayout bottomOptionsLayout;


    private int imageMimeType;
    private int currentIndex;

    Dialog loadingDialog2;
    Handler handler;
    public TextView operationTxtEditor;
    Utils utils;

    StickerView.OnStickerOperationListener onStickerOperationListener;
    FreestyleView.OnStickerOperationListener freestyleStickerListener;
    StickerView stickerView;
    BrushDrawingView brushDrawingView;
    ImageView closeBrushImage;
    ImageView undoButton;
    ImageView redoButton;
    ImageView cancelButton;

    SubCategoryData subCategoryData;

    RecyclerView bottomToolBar;

    FrameLayout extraLayout;
    InterstitialAd interstitialAd;
    boolean interstitialLoading;
    TextEditDialogFragment textEditDialogFragment;

    TextSticker textSticker;

    Random random;
    StoreDatabase storeDatabase;
    WaterMarkDao waterMarkDao;
    AdRequest adRequest;
    ActivityResultLauncher activityResultLauncher;

    /**
     * The Handler is bound to the main looper, so anything posted through it runs on the UI
     * thread. The picker is fixed to images only, and bitmapList starts empty until pictures are
     * loaded into it.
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

    private void setupListeners() {
        // Clicks split on sticker type. IS_NORMAL_STICKER covers user-added text and drawable
        // stickers, which open the text or sticker panel. Every other type is routed to the
        // watermark tool instead.
        this.onStickerOperationListener = new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(Sticker sticker) {
            }

            @Override
            public void onStickerClicked(Sticker navigationItem) {

                if (navigationItem.getStickerType().equals(ToolType.IS_NORMAL_STICKER)) {
                    // Closes the extra panel before selecting, so two panels are never open at
                    // once.
                    if (extraLayout.getVisibility() == View.VISIBLE) {
                        onBackPressed();
                    }
                    stickerView.setHandlingSticker(navigationItem);

                    if (navigationItem instanceof TextSticker) {
                        if (FreeStyleActivity.this.blurLayout.getVisibility() != View.VISIBLE) {
                            utils.showLayoutWithAnimation(blurLayout);

                            slideUpSaveView();

                        }
                        if (colorLayout.getVisibility() == View.VISIBLE) {
                            utils.hideLayoutWithAnimation(colorLayout);
                        }

                        setAddTextProperties(FreeStyleActivity.this, ((TextSticker) navigationItem).getAddTextProperties());
                        // Reads the sticker back from stickerView after setHandlingSticker, so
                        // textSticker follows the sticker that was just selected.
                        textSticker = (TextSticker) stickerView.getCurrentSticker();
                        textSticker.setStickerType(ToolType.IS_NORMAL_STICKER);
                        textStickerFragment.updateTextSticker(textSticker);

                        if (textStickerFragment != null) {
                            textStickerFragment.onChangeSticker(textSticker.getAddTextProperties());
                        }

                        initTextview();

                    } else if (navigationItem instanceof DrawableSticker) {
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

                    // If any bottom panel is open, the freestyle selection is cleared and one back
                    // step closes that panel before the watermark tool takes over.
                    if (anyViewVisible(FreeStyleActivity.this, new View[]{
                            bottomOptionsLayout, layoutPanel, borderBottomLayout,
                            bgBottomLayout, filterAdjustBottomLayout, colorLayout,
                            ratioBottomLayout, blurLayout
                    })) {
                        freestyleView.setHandlingSticker(null);

                        onBackPressed();

                    }
                    stickerView.setHandlingSticker(navigationItem);
                    // Position -1 means the tool is opened from code rather than from a toolbar
                    // item.
                    onToolSelected(-1, ToolType.WATER_MARK);


                    if (navigationItem instanceof TextSticker) {
                        // Only name stickers are bound to the text panel. Other non-normal text
                        // stickers only select.
                        if (navigationItem.getStickerType().equals(ToolType.IS_NAME_STICKER)) {

                            textSticker = (TextSticker) navigationItem;
                            textStickerFragment.updateTextSticker(textSticker);

                        }
                    }

                }


            }


            @Override
            public void onStickerDeleted(Sticker sticker) {
                // A deleted text sticker closes the text panel only if that panel is showing. A
                // deleted drawable sticker hides the alpha control. A deleted sticker of any other
                // type resets all sticker panels.
                if (sticker.getStickerType().equals(ToolType.IS_NORMAL_STICKER)) {
                    if (sticker instanceof TextSticker && FreeStyleActivity.this.blurLayout.getVisibility() == View.VISIBLE) {
                        slideDownSaveView();
                        hideTextPanel(FreeStyleActivity.this);

                    } else if (sticker instanceof DrawableSticker) {

                        stickerFragment.llStickerAlpha.setVisibility(View.GONE);
                    }
                } else {
                    resetStickerPanels(FreeStyleActivity.this);
                }


            }

            @Override
            public void onStickerDoubleTapped(Sticker sticker) {

                // For a normal text sticker, the sticker is hidden and deselected while the editor
                // dialog is open. The dialog is seeded from the textSticker field's properties.
                if (sticker.getStickerType().equals(ToolType.IS_NORMAL_STICKER)) {
                    if ((sticker instanceof TextSticker)) {
                        slideUpSaveView();
                        sticker.setShow(false);
                        stickerView.setHandlingSticker(null);


                        textEditDialogFragment = TextEditDialogFragment.show(FreeStyleActivity.this, textSticker.getAddTextProperties(), operationTxtEditor);
                        setTextEditor(FreeStyleActivity.this, new TextEditDialogFragment.TextEditor() {
                            @Override
                            public void onBackButton() {

                                // Backing out with empty text discards the sticker instead of
                                // leaving a blank one. Otherwise the hidden sticker is shown
                                // again.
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

                                // The edited sticker is replaced rather than updated. The
                                // properties are stored first so that getAddTextProperties2 can
                                // read them back when the new sticker is refreshed.
                                slideDownSaveView();
                                setAddTextProperties(FreeStyleActivity.this, addTextProperties);
                                stickerView.getStickers().remove(stickerView.getLastHandlingSticker());
                                textSticker = new TextSticker(FreeStyleActivity.this, stickerView);
                                stickerView.addSticker(textSticker);

                                if (textStickerFragment != null) {
                                    textStickerFragment.onChangeSticker(textSticker.getAddTextProperties());
                                }
                                textSticker.refreshTextSticker(getAddTextProperties2(FreeStyleActivity.this));
                                textStickerFragment.updateTextSticker(textSticker);

                                textStickerFragment.getVisibilityLayouts(1);
                            }

                        });

                        textEditDialogFragment.setOnTextEditorListener(getTextEditor(FreeStyleActivity.this));

                    }
                } else {

                    // Non-normal text stickers: a name sticker opens the text panel in place of
                    // the toolbar, and any other type opens the editor dialog.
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
                                public void onDone(AddTextProperties Que_addTextProperties) {
                                    slideDownSaveView();
                                    // Blank or whitespace-only input is ignored. The sticker keeps
                                    // its previous text and nothing is saved.
                                    if (Que_addTextProperties.getText().trim().isEmpty()) {
                                        return;
                                    }
                                    // Width, height and size come from sdp dimension resources, so
                                    // the sticker scales with screen density instead of using the
                                    // user's chosen size.
                                    Que_addTextProperties.setTextWidth((int) FreeStyleActivity.this.getResources().getDimension(R.dimen._58sdp));
                                    Que_addTextProperties.setTextHeight((int) FreeStyleActivity.this.getResources().getDimension(R.dimen._16sdp));
                                    Que_addTextProperties.setTextSize((int) FreeStyleActivity.this.getResources().getDimension(R.dimen._8sdp));
                                    Que_addTextProperties.setTextAlign(2);

                                    // The text is saved under the sticker's own key in "myPref".
                                    // apply() writes in the background, so the stored value can
                                    // lag briefly behind the screen.
                                    SharedPreferences.Editor editor = FreeStyleActivity.this.getSharedPreferences("myPref", MODE_PRIVATE).edit();
                                    editor.putString(textSticker.getShadPrefKey(), Que_addTextProperties.getText().toString());
                                    editor.apply();


                                    textSticker.refreshTextSticker(Que_addTextProperties);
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
            public void onTouchDownForBeauty(float f, float f2) {
            }

            @Override
            public void onTouchDragForBeauty(float f, float f2) {
            }

            @Override
            public void onTouchUpForBeauty(float f, float f2) {
            }

            @Override
            public void onStickerTouchedDown(Sticker sticker) {
            }

            @Override
            public void onStickerTouchOutside() {
                // A touch outside any sticker first closes the extra panel if it is open.
                // Otherwise it hides the alpha control and closes whichever of the text or color
                // panel is showing.
                if (extraLayout.getVisibility() == View.VISIBLE) {
                    onBackPressed();

                } else {
                    stickerFragment.llStickerAlpha.setVisibility(View.GONE);
                    if (FreeStyleActivity.this.blurLayout.getVisibility() == View.VISIBLE) {
                        slideUpSaveView();
                        hideTextPanel(FreeStyleActivity.this);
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

                setEditMode(FreeStyleActivity.this, true);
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
                setEditMode(FreeStyleActivity.this, false);
            }
        });
        this.backButton.setOnClickListener(new View.OnClickListener() {



            @Override
            public void onClick(View view) {
                goBack(FreeStyleActivity.this);
            }
        });
        // The menu button rearranges the stickers instead of opening a menu.
        this.menuButton.setOnClickListener(FreeStyleActivity.this::randomizeStickerPositions);
        saveTextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The ad path is taken only once an interstitial has finished loading. Until then,
                // saving goes straight through without an ad.
                if (interstitialAd != null) {
                    saveWithAd(FreeStyleActivity.this);
                } else {
                    saveWithoutAd(FreeStyleActivity.this);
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
            public void onUndoRedoStateChanged(int i, int i2) {
                // i and i2 are the undo and redo counts. When a count is 0, its button is dimmed
                // to half alpha and made unclickable, so an empty history cannot be stepped.
                if (i == 0) {
                    undoButton.setAlpha(0.5f);
                    undoButton.setClickable(false);
                } else {
                    undoButton.setAlpha(1.0f);
                    undoButton.setClickable(true);
                }
                if (i2 == 0) {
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
     * Records which slot the picked image belongs to before launching the picker. The ad flags are
     * read from remote config on every call.
     */
    private void chooseImage(int i) {
        this.currentIndex = i;
        ImageSelector.imageChooser(this.imageMimeType, 1, 1, 1, this, activityResultLauncher, MyRemoteConfig.getInstance().isImageSelectionBannerAdsOn(), MyRemoteConfig.getInstance().isImageSelectionBannerAdsTOP());
    }

    /**
     * Uses the canvas's measured size, so this must run after the layout pass. Before measurement
     * both values are 0.
     */
    private void loadFreestyleLayout() {
        FreestyleDefaultSetModel.getItemListByImageCount(this, this.bitmapList.size(), this.canvasLayout.getMeasuredWidth(), this.canvasLayout.getMeasuredHeight(), new FreestyleDefaultSetModel.IFreestyleLayout() {
            @Override
            public void getItemList(CustomModel customModel) {
                // The model must be set before any images are added, because addImages places each
                // bitmap by its index in that model.
                FreeStyleActivity.this.freestyleView.setCustomModel(customModel);
                // Bitmaps are added in list order, so bitmapList index i fills slot i. An empty
                // list adds nothing.
                for (int i = 0; i < FreeStyleActivity.this.bitmapList.size(); i++) {
                    FreeStyleActivity.this.freestyleView.addImages(i, (Bitmap) FreeStyleActivity.this.bitmapList.get(i));
                }

                // The listener is attached only after every image is in place, so it does not fire
                // during the initial fill.
                FreeStyleActivity.this.freestyleView.setOnStickerOperationListener(FreeStyleActivity.this.freestyleStickerListener);
                // A chosen sub-category is applied last, on top of the finished layout. When none
                // was chosen, the default layout stands.
                if (FreeStyleActivity.this.subCategoryData != null) {
                    FreeStyleActivity.applySubCategory(FreeStyleActivity.this, FreeStyleActivity.this.subCategoryData);
                }
            }
        });
    }

}
