package draravex.instamag.photo.collage.maker.grid.freestyle.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.activity.result.ActivityResultLauncher;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;

import dmax.dialog.SpotsDialog;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.activity.BaseActivity;
import draravex.instamag.photo.collage.maker.grid.activity.HelpActivity;
import draravex.instamag.photo.collage.maker.grid.activity.MainActivity;
import draravex.instamag.photo.collage.maker.grid.adapter.EditingToolsAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.ImageSelectOperationAdapter;
import draravex.instamag.photo.collage.maker.grid.collage.event.AlignHorizontallyEvent;
import draravex.instamag.photo.collage.maker.grid.collage.event.DeleteIconEvent;
import draravex.instamag.photo.collage.maker.grid.collage.event.EditTextIconEvent;
import draravex.instamag.photo.collage.maker.grid.collage.event.FlipHorizontallyEvent;
import draravex.instamag.photo.collage.maker.grid.collage.event.ZoomIconEvent;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.BitmapStickerIcon;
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
import draravex.instamag.photo.collage.maker.grid.freestyle.models.FreeStyleOperationalModel;
import draravex.instamag.photo.collage.maker.grid.freestyle.views.FreeItem;
import draravex.instamag.photo.collage.maker.grid.freestyle.views.FreestyleGuideLineView;
import draravex.instamag.photo.collage.maker.grid.freestyle.views.FreestyleView;
import draravex.instamag.photo.collage.maker.grid.model.AddTextProperties;
import draravex.instamag.photo.collage.maker.grid.model.RatioModel;
import draravex.instamag.photo.collage.maker.grid.model.ToolType;
import draravex.instamag.photo.collage.maker.grid.room.WaterMarkDao;
import draravex.instamag.photo.collage.maker.grid.shop.model.SubCategoryData;
import draravex.instamag.photo.collage.maker.grid.utils.JsonParser;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;
import draravex.instamag.photo.collage.maker.grid.view.BrushDrawingView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Freestyle collage editor screen. It receives callbacks from the tool, sticker, text, border,
 * filter, ratio, glitch, doodle, crop, background and watermark panels.
 */
public class FreeStyleActivity extends BaseActivity implements ImageSelectOperationAdapter.OnSelectionItemClicked, ShapePositionDialogFragment.onPositionShapeDoneListener, BorderFragment.onBorderApplyOperationListener, FilterAdjustFragment.FilterAdjustOperationListener, LayoutFragment.onLayoutOperationListener, TextStickerFragment.OnTextStickerOperationalListener, StickerFragment.OnStickerOperationListener, RatioSetFragment.onRatioOperationListener, GlitchFragment.GlitchOperationListener, DoodleFragment.onDoodleOperationListener, CropDialogFragment.OnCropPhoto, EditingToolsAdapter.OnItemSelected, Color_Pattern_Blur_Fragment.Color_Pattern_Blur_Operation_Listener, WaterMarkFragment.onWaterMarkClickListener {
    /**
     * Static, so it is shared by every instance and outlives this activity until it is cleared to
     * null.
     */
    public static FreeItem handlingImage;
    TextEditDialogFragment textEditDialogFragment;
    private AddTextProperties addTextProperties;
    private TextEditDialogFragment.TextEditor textEditor;
    TextSticker textSticker;
    FreestyleView freestyleView;
    RelativeLayout toolBar;
    RecyclerView bottomToolBar;
    ImageSelectOperationAdapter imageSelectAdapter;
    EditingToolsAdapter editingToolsAdapter;
    ImageView closeBrushImage;
    LayoutFragment layoutFragment;
    List itemList = new ArrayList<>();
    /**
     * Bound to the main looper, so posted work runs on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    public String from = "";
    RelativeLayout brushSaveControl;
    WaterMarkFragment waterMarkFragment;
    BrushDrawingView brushDrawingView;
    ConstraintLayout canvasLayout;
    FrameLayout extraLayout;
    LinearLayout containerLayout3;
    RelativeLayout imageOperationLayout;
    LinearLayout containerLayout;
    FrameLayout glitchBottomLayout;
    StickerView.OnStickerOperationListener onStickerOperationListener;
    TextStickerFragment textStickerFragment;
    boolean interstitialLoading;
    public TextView operationTxtEditor;
    TextView saveTextButton;
    ConstraintLayout containerLayout2;
    StickerView stickerView;
    ImageView menuButton,redoButton, undoButton, backButton, cancelButton, backgroundImageView;
    FrameLayout bottomOptionsLayout, blurLayout, colorLayout, borderBottomLayout;
    FrameLayout layoutPanel,ratioBottomLayout, bgBottomLayout, filterAdjustBottomLayout;
    RecyclerView recyclerView;
    Dialog progressDialog;
    FreestyleGuideLineView guideLineView;
    SpotsDialog loadingDialog3;
    Utils utils=new Utils();
    /**
     * Number of doodle paths recorded earlier, compared against the current path count when doodle
     * mode exits.
     */
    private int brushPathCount;
    RatioModel ratioModel;
    Random random;
    WaterMarkDao waterMarkDao;
    ActivityResultLauncher activityResultLauncher;

    private void initViews() {
        // The loading indicator is shown before the views are looked up.
        showLoading(true);
        extraLayout = findViewById(R.id.flWaterMark);
        layoutPanel = findViewById(R.id.freeStyleLayoutBottomLayout);
        containerLayout3 = findViewById(R.id.parentLayout);
        cancelButton = findViewById(R.id.imgSaveBrush);
        undoButton = findViewById(R.id.undo);
        redoButton = findViewById(R.id.redo);
        closeBrushImage = findViewById(R.id.imgCloseBrush);
        brushSaveControl = findViewById(R.id.brushSaveControl);
        brushDrawingView = findViewById(R.id.doodleView);
        bottomOptionsLayout = findViewById(R.id.freeStyleDoodleBottomLayout);
        toolBar = findViewById(R.id.ToolBar);
        operationTxtEditor = findViewById(R.id.operationTxtEditor);
        stickerView = findViewById(R.id.sticker_view);
        canvasLayout = findViewById(R.id.saveLayout);
        backgroundImageView = findViewById(R.id.bgChangeImageView);
        backButton = findViewById(R.id.btnBack);
        freestyleView = findViewById(R.id.freeStyleView);
        containerLayout = findViewById(R.id.freeStyleParentView);
        imageOperationLayout = findViewById(R.id.imageOperationLayout);
        recyclerView = findViewById(R.id.selectedImgRecyclerView);
        bottomToolBar = findViewById(R.id.freeStyleBottomToolBar);
        borderBottomLayout = findViewById(R.id.freeStyleBorderBottomLayout);
        filterAdjustBottomLayout = findViewById(R.id.freeStyleFilterAdjustBottomLayout);
        ratioBottomLayout = findViewById(R.id.freeStyleRatioBottomLayout);
        containerLayout2 = findViewById(R.id.mainViewLayout);
        bgBottomLayout = findViewById(R.id.freeStyleBgBottomLayout);
        menuButton = findViewById(R.id.btnSuffle);
        guideLineView = findViewById(R.id.freeStyleGuideLineView);
        saveTextButton = findViewById(R.id.saveTxtBtn);
        glitchBottomLayout = findViewById(R.id.freeStyleGlitchBottomLayout);
        blurLayout = findViewById(R.id.freeStyleTxtStickerBottomLayout);
        colorLayout = findViewById(R.id.freeStyleStickerBottomLayout);
        findViewById(R.id.btnHelp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FreeStyleActivity.this, HelpActivity.class);
                // The "type" extra tells the help screen which guide to show.
                intent.putExtra("type", "FreeStyle");
                startActivity(intent);
            }
        });

    }

    private void setBottomToolBarVisible(boolean isVisible) {
        if (isVisible) {
            bottomToolBar.setVisibility(View.VISIBLE);
            bottomToolBar.setClickable(true);
        } else {
            // INVISIBLE keeps the toolbar's layout space, so the canvas does not shift when it
            // hides.
            bottomToolBar.setVisibility(View.INVISIBLE);
            // Taps are also disabled while the toolbar is hidden.
            bottomToolBar.setClickable(false);
        }

    }

    private void applyLayout(SubCategoryData layoutCategoryModel) {
        // The dialog is shown before the null check, so every early return below must dismiss it.
        progressDialog.show();
        if (layoutCategoryModel == null) {
            progressDialog.dismiss();
            return;
        }
        freestyleView.setCurrentLayout(layoutCategoryModel);
        if (freestyleView.isCurrentLayoutPremium()) {
            if (layoutFragment != null) {
                utils.showLayoutWithAnimation(layoutFragment.rlPremium);
            }
        } else if (layoutFragment != null) {
            utils.hideLayoutWithAnimation(layoutFragment.rlPremium);
        }

        // The layout is built for the current item count and the canvas's measured size. Before
        // the first measure pass that size is 0 x 0.
        JsonParser.freestyleLayoutItemListGet(FreeStyleActivity.this, freestyleView.customModel.getItemList().size(), layoutCategoryModel, canvasLayout.getMeasuredWidth(), canvasLayout.getMeasuredHeight(), new JsonParser.onPositionListCreateListener() {
            @Override
            public void getCreatedItemList(CustomModel customModel) {
                if (customModel == null) {
                    progressDialog.dismiss();
                    return;
                }
                freestyleView.setCustomModel(customModel);
                // The stickers are copied before removeAllStickers so that the loop can still read
                // each item's bitmap and model.
                ArrayList<FreeItem>tempList1=new ArrayList<>(freestyleView.stickers);
                freestyleView.removeAllStickers();
                for (int index = 0; index < tempList1.size(); index++) {
                    FreeStyleOperationalModel tempFreeStyleOperationalModel=tempList1.get(index).freeStyleOperationalModel;
                    // The SVG path and shape lists are read by the sticker's index. They must hold
                    // at least as many entries as there were stickers, or get throws.
                    tempFreeStyleOperationalModel.setSvgPath((String) customModel.getSvgPathList().get(index));
                    tempFreeStyleOperationalModel.setSvgShape((Drawable) customModel.getSvgShapeLis().get(index));
                    freestyleView.addLayoutImage(index, tempList1.get(index).getBitmap(), tempFreeStyleOperationalModel);
                }
                freestyleView.invalidate();
                progressDialog.dismiss();
            }
        });

    }

    private void applyRatio(int position, RatioModel oldRatio) {
        // Position 0 opens the custom ratio dialog and leaves ratioModel unchanged. Any other
        // position stores and applies the given ratio.
        if (position != 0) {
            ratioModel = oldRatio;
            applyRatioLayout(oldRatio);
        } else {
            customRatioDialogShow(FreeStyleActivity.this);
        }
    }

    /**
     * Both the sticker view and the freestyle view lose their selection. The shared static
     * handlingImage is cleared too, so no stale item stays selected.
     */
    private void resetSelection() {
        stickerView.setHandlingSticker(null);
        setBottomToolBarVisible(true);
        utils.hideLayoutWithAnimation(blurLayout);
        freestyleView.setHandlingSticker(null);
        handlingImage = null;
    }

    private void replaceFragment(int frameId, Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment oldFragment = fragmentManager.findFragmentById(frameId);
        // The old fragment is removed explicitly in the same transaction before the replace. The
        // commit runs asynchronously.
        if (oldFragment != null) {
            transaction.remove(oldFragment);
        }
        transaction.replace(frameId, fragment);
        transaction.commit();
    }

    private void confirmExit() {
        utils.exitDialog(this, new Utils.onDiscardListener() {
            @Override
            public void onDiscardClicked(Dialog dialog) {
                // The dialog may already be gone, so it is dismissed only while showing.
                if (dialog != null && dialog.isShowing()) dialog.dismiss();
                // When the screen was opened from "share", exit goes to MainActivity.
                // finishAffinity then closes this task's other activities too. Any other origin,
                // including null, just finishes.
                if (from != null && from.equalsIgnoreCase("share")) {
                    Intent intent = new Intent(FreeStyleActivity.this, MainActivity.class);
                    FreeStyleActivity.this.startActivity(intent);
                    FreeStyleActivity.this.finishAffinity();
                } else {
                    finish();
                }

            }
        });
    }

    private void showTextEditDialog(final ToolType toolType, final int id, final int position) {
        slideUpSaveView();
        textEditDialogFragment = TextEditDialogFragment.show(this, operationTxtEditor);
        textEditor = new TextEditDialogFragment.TextEditor() {
            @Override
            public void onBackButton() {
                slideDownSaveView();
                resetTextEditor(FreeStyleActivity.this);
            }

            @Override
            public void onDone(AddTextProperties textProperties) {
                // Empty text is treated as a back press, and no sticker is created.
                if (textProperties.getText().isEmpty()) {
                    onBackPressed();
                    return;
                }
                setAddTextProperties(FreeStyleActivity.this, textProperties);
                getAddTextProperties2(FreeStyleActivity.this).setId(id);
                textSticker = new TextSticker(FreeStyleActivity.this, stickerView);
                textSticker.setStickerType(toolType);
                if (toolType.equals(ToolType.IS_NORMAL_STICKER)) {
                    textStickerFragment.getVisibilityLayouts(1);
                    setStickerLocked(FreeStyleActivity.this, false);
                    utils.showLayoutWithAnimation(blurLayout);
                }
                if (toolType.equals(ToolType.IS_NAME_STICKER)) {
                    // Name stickers are forced to size 18, and their properties are stored as JSON
                    // under this id.
                    getAddTextProperties2(FreeStyleActivity.this).setTextSize(18);
                    Gson gson = new Gson();
                    waterMarkDao.updateJsonById(id, gson.toJson(getAddTextProperties2(FreeStyleActivity.this)));
                    // Any existing watermark sticker is removed first, so only one stays on the
                    // canvas.
                    if (stickerView.getWaterMarkSticker() != null) {
                        stickerView.getStickers().remove(stickerView.getWaterMarkSticker());
                    }
                    if (waterMarkFragment != null) {
                        // Clearing the other two watermark lists to -1 leaves only the name entry
                        // at position marked as selected.
                        waterMarkFragment.socialWaterMarkAdapter.setSelectedPosition(-1);
                        waterMarkFragment.fotoGridWaterMarkAdapter.setSelectedPosition(-1);
                        waterMarkFragment.nameWaterMarkAdapter.setSelectedPosition(position);
                    }
                }
                if (textStickerFragment != null)
                    textStickerFragment.onChangeSticker(textSticker.getAddTextProperties());
                // The sticker is added before it is refreshed with the properties, and before it
                // becomes the handled sticker.
                stickerView.addSticker(textSticker, 1);
                textSticker.refreshTextSticker(getAddTextProperties2(FreeStyleActivity.this));
                textStickerFragment.updateTextSticker(textSticker);
                stickerView.setHandlingSticker(textSticker);
            }
        };

        // The listener is attached only after textEditor is built. Without a dialog fragment,
        // onDone and onBackButton never run.
        if (textEditDialogFragment != null)
            textEditDialogFragment.setOnTextEditorListener(textEditor);
    }

    private void exitDoodleMode(boolean isApply) {

        // Nothing is removed unless isApply is true and paths were drawn since brushPathCount was
        // recorded.
        if (isApply && brushPathCount != brushDrawingView.getSizeOfPaths()) {
            // With a recorded count of zero, every path is removed.
            if (brushPathCount == 0) {
                brushDrawingView.removeLastItem(brushDrawingView.getSizeOfPaths());
            } else {
                // Only the paths added since the count was recorded are removed. With 3 recorded
                // and 5 now, the last 2 go. The field then holds that difference, not the earlier
                // count.
                brushPathCount = brushDrawingView.getSizeOfPaths() - brushPathCount;

                brushDrawingView.removeLastItem(brushPathCount);
            }
        }
        brushDrawingView.setBrushDrawingMode(false);
        utils.hideLayoutWithAnimation(bottomOptionsLayout);
        setBottomToolBarVisible(true);
        slideDownSaveView();
        brushSaveControl.setVisibility(View.GONE);
        freestyleView.setLocked(false);
        stickerView.setLocked(false);
    }

    // Picks a random top-left point for a width x height area inside the grid that overlaps none of the occupied areas.
    private Point findFreePosition(List<Rect> occupiedAreas, int width, int height, int gridWidth, int gridHeight, int maxAttempts) {
        int maxX = gridWidth - width + 1;
        int maxY = gridHeight - height + 1;

        // An area larger than the grid leaves no valid position. It returns null here, before
        // nextInt would throw on a bound of zero or less.
        if (maxX <= 0 || maxY <= 0) {
            return null;
        }
        // This is random sampling, so null can come back even when a free spot exists. A
        // maxAttempts of zero or less always gives null, and an empty occupied list accepts the
        // first pick.
        for (int attempt = 0; attempt < maxAttempts; attempt++) {
            int x = random.nextInt(maxX);
            int y = random.nextInt(maxY);

            Rect newArea = new Rect(x, y, x + width, y + height);

            boolean overlap = false;
            for (Rect occupied : occupiedAreas) {
                // Rect.intersects needs a strict overlap, so areas that only share an edge count
                // as free.
                if (Rect.intersects(occupied, newArea)) {
                    overlap = true;
                    break;
                }
            }

            if (!overlap) {
                return new Point(x, y);
            }
        }

        return null;
    }

    private void setupAdapters() {
        editingToolsAdapter = new EditingToolsAdapter(this, ToolType.FREESTYLE, this);
        bottomToolBar.setAdapter(editingToolsAdapter);

        imageSelectAdapter = new ImageSelectOperationAdapter(this, containerLayout, recyclerView, ToolType.FREESTYLE, this);
        recyclerView.setAdapter(imageSelectAdapter);
        // The adapter is set first, and fixed size lets item changes skip a full relayout of the
        // list.
        recyclerView.setHasFixedSize(true);

        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        // Up to 30 recycled views of type 0 are kept for the selected-image list.
        viewPool.setMaxRecycledViews(0, 30);
        recyclerView.setRecycledViewPool(viewPool);
    }

    private void setupStickerIcons() {
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(this, ContextCompat.getDrawable(this, R.drawable.sticker_cancel_icon), 0, "REMOVE");
        deleteIcon.setIconEvent(new DeleteIconEvent());
        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(this, ContextCompat.getDrawable(this, R.drawable.sticker_move_icon), 3, "ZOOM");
        zoomIcon.setIconEvent(new ZoomIconEvent());
        BitmapStickerIcon flipIcon = new BitmapStickerIcon(this, ContextCompat.getDrawable(this, R.drawable.sticker_flip_icon), 1, "FLIP");
        flipIcon.setIconEvent(new FlipHorizontallyEvent());
        BitmapStickerIcon editIcon = new BitmapStickerIcon(this, ContextCompat.getDrawable(this, R.drawable.sticker_edit_icon), 1, "EDIT");
        editIcon.setIconEvent(new EditTextIconEvent());
        BitmapStickerIcon centerIcon = new BitmapStickerIcon(this, ContextCompat.getDrawable(this, R.drawable.sticker_center_icon), 2, "ALIGN_HORIZONTALLY");
        centerIcon.setIconEvent(new AlignHorizontallyEvent());
        // All five icons go to the sticker view as one list.
        stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon, editIcon, centerIcon));
        stickerView.setBackgroundColor(Color.TRANSPARENT);
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
        // This passes the field's current value, so onStickerOperationListener must be set before
        // this method runs.
        stickerView.setOnStickerOperationListener(onStickerOperationListener);
        addTextProperties = AddTextProperties.getDefaultProperties();
    }

}
