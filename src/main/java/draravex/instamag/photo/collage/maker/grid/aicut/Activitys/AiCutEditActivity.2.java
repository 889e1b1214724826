package draravex.instamag.photo.collage.maker.grid.aicut.Activitys;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.brilezo.imageselector.utils.PictureMimeType;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;

import dmax.dialog.SpotsDialog;

import draravex.instamag.photo.collage.maker.grid.activity.BaseActivity;
import draravex.instamag.photo.collage.maker.grid.aicut.Models.OpacityModel;
import draravex.instamag.photo.collage.maker.grid.aicut.Models.OperationalModel;
import draravex.instamag.photo.collage.maker.grid.aicut.Models.OutlineModel;
import draravex.instamag.photo.collage.maker.grid.aicut.Models.ShadowModel;
import draravex.instamag.photo.collage.maker.grid.aicut.Views.DrawableSticker;
import draravex.instamag.photo.collage.maker.grid.aicut.Views.StickerView;
import draravex.instamag.photo.collage.maker.grid.aicut.fragment.OpacitySetFragment;
import draravex.instamag.photo.collage.maker.grid.aicut.fragment.OutLineFragment;
import draravex.instamag.photo.collage.maker.grid.aicut.fragment.ShadowSetFragment;
import draravex.instamag.photo.collage.maker.grid.collage.sticker.TextSticker;
import draravex.instamag.photo.collage.maker.grid.fragment.BackGroundFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.RatioSetFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.StickerFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.TextEditDialogFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.TextStickerFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.WaterMarkFragment;
import draravex.instamag.photo.collage.maker.grid.model.AddTextProperties;
import draravex.instamag.photo.collage.maker.grid.model.RatioModel;
import draravex.instamag.photo.collage.maker.grid.model.ToolType;
import draravex.instamag.photo.collage.maker.grid.room.StoreDatabase;
import draravex.instamag.photo.collage.maker.grid.room.WaterMarkDao;
import draravex.instamag.photo.collage.maker.grid.shop.model.SubCategoryData;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;
import draravex.instamag.photo.collage.maker.grid.view.ColorPickerView;
import java.util.ArrayList;
import java.util.List;

/**
 * Editor screen for cut-out stickers. It hosts the outline, shadow, opacity, ratio, background,
 * sticker, text and watermark panels and receives their callbacks through the listener interfaces
 * it implements.
 */
public class AiCutEditActivity extends BaseActivity implements OutLineFragment.onOutLineApplyOperationListener,
        RatioSetFragment.onRatioOperationListener, ShadowSetFragment.onShadowOperationListener, OpacitySetFragment.onOpacityOperationalListener,
        BackGroundFragment.onBackgroundChangeListener, StickerFragment.OnStickerOperationListener, TextStickerFragment.OnTextStickerOperationalListener,
        WaterMarkFragment.onWaterMarkClickListener {


    public static FrameLayout OutLineBottomLayout,
            shadowBottomLayout, stickerOpacityBottomLayout;
    /**
     * Entry i holds the effect settings and source bitmap of sticker i in stickerView, so both
     * lists must grow, shrink and reorder together. It is static, so it outlives a single activity
     * instance.
     */
    public static List<OperationalModel> operationalModelList = new ArrayList<>();
    HorizontalScrollView toolScrollView;
    StickerView stickerView;
    ColorPickerView colorPickerView;
    RatioSetFragment ratioSetFragment;
    BackGroundFragment backGroundFragment;
    TextStickerFragment textStickerFragment;
    HorizontalScrollView horizontalScroll;
    draravex.instamag.photo.collage.maker.grid.collage.sticker.StickerView textStickerView;
    TextEditDialogFragment textEditDialogFragment;
    private TextEditDialogFragment.TextEditor textEditor;
    private AddTextProperties addTextProperties;
    TextSticker textSticker;
    RelativeLayout rootRelativeLayout;
    LinearLayout linearLayout;
    AdView adView;
    boolean flag;
    ConstraintLayout canvasLayout2;
    ConstraintLayout bottomConstraintLayout;
    SpotsDialog progressDialog;
    LinearLayout controlLayout;
    Dialog confirmationDialog;
    StoreDatabase storeDatabase;
    WaterMarkDao waterMarkDao;
    Utils utils = new Utils();
    OutLineFragment outLineFragment = new OutLineFragment();
    ShadowSetFragment shadowSetFragment = new ShadowSetFragment();
    OpacitySetFragment opacitySetFragment = new OpacitySetFragment();
    StickerFragment stickerFragment = new StickerFragment();
    WaterMarkFragment waterMarkFragment = new WaterMarkFragment();
    private int chooseMode = PictureMimeType.ofImage();
    String imagePath = null;
    String restoreImagePath = null;
    SubCategoryData selectedSubCategory = null;
    RatioModel selectedRatio = null;


    // Duplicates the current sticker together with its outline, shadow and opacity settings.
    private void copyOperation() {


        // The source model is read before the list grows, so the index still points at the sticker
        // being copied.
        OperationalModel operationalModel = operationalModelList.get(getCurrentStickerIndex());
        OperationalModel newoperationalModel = new OperationalModel();

        // At this point the current sticker is still the source, because the copy is only added
        // further down.
        newoperationalModel.setSticker(stickerView.getCurrentSticker());
        newoperationalModel.setOriginalBitmap(operationalModel.getOriginalBitmap());
        newoperationalModel.setOriginalImagePath(operationalModel.getOriginalImagePath());

        // Each effect gets a fresh model whose fields are copied value by value, so later edits to
        // the copy leave the source's settings unchanged.
        newoperationalModel.setOutlineModel(new OutlineModel());
        newoperationalModel.getOutlineModel().setOutLinePosition(operationalModel.getOutlineModel().getOutLinePosition());
        newoperationalModel.getOutlineModel().setColorPosition(operationalModel.getOutlineModel().getColorPosition());
        newoperationalModel.getOutlineModel().setSeekBarValue(operationalModel.getOutlineModel().getSeekBarValue());
        newoperationalModel.getOutlineModel().setIsaApplied(operationalModel.getOutlineModel().isIsaApplied());


        newoperationalModel.setShadowModel(new ShadowModel());
        newoperationalModel.getShadowModel().setColorPosition(operationalModel.getShadowModel().getColorPosition());
        newoperationalModel.getShadowModel().setDegreeSeekBarValue(operationalModel.getShadowModel().getDegreeSeekBarValue());
        newoperationalModel.getShadowModel().setBlurSeekBarValue(operationalModel.getShadowModel().getBlurSeekBarValue());
        newoperationalModel.getShadowModel().setMoveSeekBarValue(operationalModel.getShadowModel().getMoveSeekBarValue());
        newoperationalModel.getShadowModel().setIsaApplied(operationalModel.getShadowModel().isIsaApplied());

        newoperationalModel.setOpacityModel(new OpacityModel());
        newoperationalModel.getOpacityModel().setSeekBarValue(operationalModel.getOpacityModel().getSeekBarValue());
        newoperationalModel.getOpacityModel().setIsaApplied(operationalModel.getOpacityModel().isIsaApplied());

        // The model is appended before addSticker so that the new model and the new sticker both
        // sit at the end of their lists, keeping the indexes aligned.
        operationalModelList.add(newoperationalModel);


        // The copy is rendered again from the original bitmap rather than taken from the source's
        // drawable. The four branches cover each on/off combination of outline and shadow.
        if (newoperationalModel.getOutlineModel().isIsaApplied() && newoperationalModel.getShadowModel().isIsaApplied()) {

            stickerView.addSticker(new DrawableSticker(new BitmapDrawable(utils.addOutLineAndShadow(operationalModel.getOutlineModel().getOutLinePosition(), newoperationalModel.getOriginalBitmap(),
                    newoperationalModel.getOutlineModel().getSeekBarValue(),
                    outLineFragment.outLineColorList.get(newoperationalModel.getOutlineModel().getColorPosition()),
                    shadowSetFragment.shadowColorList.get(newoperationalModel.getShadowModel().getColorPosition()),
                    newoperationalModel.getShadowModel().getDegreeSeekBarValue(),
                    newoperationalModel.getShadowModel().getBlurSeekBarValue(),
                    newoperationalModel.getShadowModel().getMoveSeekBarValue(),
                    newoperationalModel.getShadowModel().getMoveSeekBarValue()))));


        } else if (newoperationalModel.getOutlineModel().isIsaApplied() && !newoperationalModel.getShadowModel().isIsaApplied()) {

            // The outline is on and the shadow is off, so all shadow arguments are zero.
            stickerView.addSticker(new DrawableSticker(new BitmapDrawable(utils.addOutLineAndShadow(operationalModel.getOutlineModel().getOutLinePosition(), newoperationalModel.getOriginalBitmap(),
                    newoperationalModel.getOutlineModel().getSeekBarValue(),
                    outLineFragment.outLineColorList.get(newoperationalModel.getOutlineModel().getColorPosition()),
                    0,
                    0,
                    0.0f,
                    0,
                    0))));


        } else if (!newoperationalModel.getOutlineModel().isIsaApplied() && newoperationalModel.getShadowModel().isIsaApplied()) {

            // The shadow is on and the outline is off, so the outline width and color are zero.
            stickerView.addSticker(new DrawableSticker(new BitmapDrawable(utils.addOutLineAndShadow(operationalModel.getOutlineModel().getOutLinePosition(), newoperationalModel.getOriginalBitmap(),
                    0,
                    0,
                    shadowSetFragment.shadowColorList.get(newoperationalModel.getShadowModel().getColorPosition()),
                    newoperationalModel.getShadowModel().getDegreeSeekBarValue(),
                    newoperationalModel.getShadowModel().getBlurSeekBarValue(),
                    newoperationalModel.getShadowModel().getMoveSeekBarValue(),
                    newoperationalModel.getShadowModel().getMoveSeekBarValue()))));

        } else {
            // With no effects, the plain original bitmap is used.
            stickerView.addSticker(new DrawableSticker(new BitmapDrawable(newoperationalModel.getOriginalBitmap())));
        }

        // Opacity is set after adding, so it applies to whichever bitmap the branches above
        // produced.
        stickerView.getCurrentSticker().setAlpha(newoperationalModel.getOpacityModel().getSeekBarValue());
        stickerView.configDefaultIcons();
    }

    /**
     * Hides the toolbars and sticker icons, then syncs the opacity slider to the stored value of
     * the current sticker.
     */
    private void showStickerOpacityPanel() {
        OperationalModel operationalModel = operationalModelList.get(getCurrentStickerIndex());
        controlLayout.setVisibility(View.INVISIBLE);
        toolScrollView.setVisibility(View.INVISIBLE);
        stickerView.showIcons = false;
        utils.showLayoutWithAnimation(stickerOpacityBottomLayout);
        stickerView.invalidate();
        opacitySetFragment.stickerOpacitySeekBar.setProgress(operationalModel.getOpacityModel().getSeekBarValue());
        // The label reads the slider's progress instead of the stored value, so it shows the value
        // after SeekBar clamps it to its range.
        opacitySetFragment. stickerOpacitySeekBarProcessTxt.setText("" + opacitySetFragment.stickerOpacitySeekBar.getProgress());
    }

    /**
     * Opens the outline panel for the current sticker and restores its style, color and width from
     * the stored model.
     */
    private void showOutlinePanel() {
        controlLayout.setVisibility(View.INVISIBLE);
        toolScrollView.setVisibility(View.INVISIBLE);
        utils.showLayoutWithAnimation(OutLineBottomLayout);
        stickerView.showIcons = false;
        stickerView.invalidate();
        OperationalModel operationalModel = operationalModelList.get(getCurrentStickerIndex());

        // The color list and width slider stay hidden until an outline has been applied.
        if (!operationalModel.getOutlineModel().isIsaApplied()) {
            outLineFragment.OutLineColorRecyclerView.setVisibility(View.GONE);
            outLineFragment.SeekBarOutLineLayout.setVisibility(View.GONE);
        } else {
            outLineFragment.OutLineColorRecyclerView.setVisibility(View.VISIBLE);
            outLineFragment.SeekBarOutLineLayout.setVisibility(View.VISIBLE);
        }

        outLineFragment.outLineAdapter.changeSelection(operationalModel.getOutlineModel().getOutLinePosition());
        outLineFragment.colorAdapter.setSelection(operationalModel.getOutlineModel().getColorPosition());
        outLineFragment.OutLineSeekBar.setProgress(operationalModel.getOutlineModel().getSeekBarValue());
    }

    /**
     * Opens the shadow panel on its color tab. For a sticker that already has a shadow color, it
     * re-renders the shadow at once and marks the shadow applied.
     */
    private void showShadowPanel() {
        shadowSetFragment.changeImageTint(1);
        shadowSetFragment.shadowColorRecyclerView.setVisibility(View.VISIBLE);
        shadowSetFragment.shadowDegreeLayout.setVisibility(View.GONE);
        shadowSetFragment.shadowBlurLayout.setVisibility(View.GONE);
        shadowSetFragment.shadowMoveLayout.setVisibility(View.GONE);
        controlLayout.setVisibility(View.INVISIBLE);
        toolScrollView.setVisibility(View.INVISIBLE);
        stickerView.showIcons = false;
        utils.showLayoutWithAnimation(shadowBottomLayout);
        stickerView.invalidate();
        // The index comes from the handled sticker. If that sticker is not in the list, indexOf
        // returns -1 and get throws.
        OperationalModel operationalModel = operationalModelList.get(StickerView.stickers.indexOf(stickerView.handlingSticker));
        // Color position 0 with no shadow applied means no shadow yet. The degree, blur and move
        // tabs are then dimmed to half alpha and disabled until a color is picked.
        if (operationalModel.getShadowModel().getColorPosition().intValue() == 0 && !operationalModel.getShadowModel().isIsaApplied()) {
            shadowSetFragment.shadowDegreeBtnLayout.setAlpha(0.5f);
            shadowSetFragment.shadowBurBtnLayout.setAlpha(0.5f);
            shadowSetFragment.shadowMoveBtnLayout.setAlpha(0.5f);
            shadowSetFragment.shadowDegreeBtnLayout.setEnabled(false);
            shadowSetFragment.shadowBurBtnLayout.setEnabled(false);
            shadowSetFragment.shadowMoveBtnLayout.setEnabled(false);
            shadowSetFragment.shadowColorAdapter.changeSelection(0);
        } else {
            shadowSetFragment.shadowDegreeBtnLayout.setAlpha(1.0f);
            shadowSetFragment.shadowBurBtnLayout.setAlpha(1.0f);
            shadowSetFragment.shadowMoveBtnLayout.setAlpha(1.0f);
            shadowSetFragment.shadowDegreeBtnLayout.setEnabled(true);
            shadowSetFragment.shadowBurBtnLayout.setEnabled(true);
            shadowSetFragment.shadowMoveBtnLayout.setEnabled(true);
            shadowSetFragment.shadowColorAdapter.changeSelection(operationalModel.getShadowModel().getColorPosition());
            if (!operationalModel.getOutlineModel().isIsaApplied()) {
                // When the outline is off, its width and color are passed as zero so only the
                // shadow is drawn.
                stickerView.replace(new DrawableSticker(new BitmapDrawable(this.utils.addOutLineAndShadow(operationalModel.getOutlineModel().getOutLinePosition(), operationalModel.getOriginalBitmap(), 0, 0,
                        this.shadowSetFragment.shadowColorList.get(operationalModel.getShadowModel().getColorPosition()).intValue(),
                        operationalModel.getShadowModel().getDegreeSeekBarValue().intValue(),
                        operationalModel.getShadowModel().getBlurSeekBarValue().intValue(),
                        operationalModel.getShadowModel().getMoveSeekBarValue(),
                        operationalModel.getShadowModel().getMoveSeekBarValue()))));
            } else {
                stickerView.replace(new DrawableSticker(new BitmapDrawable(this.utils.addOutLineAndShadow(operationalModel.getOutlineModel().getOutLinePosition(), operationalModel.getOriginalBitmap(),
                        operationalModel.getOutlineModel().getSeekBarValue(), this.outLineFragment.outLineColorList.get(operationalModel.getOutlineModel().getColorPosition()).intValue(),
                        this.shadowSetFragment.shadowColorList.get(operationalModel.getShadowModel().getColorPosition()).intValue(),
                        operationalModel.getShadowModel().getDegreeSeekBarValue().intValue(),
                        operationalModel.getShadowModel().getBlurSeekBarValue().intValue(),
                        operationalModel.getShadowModel().getMoveSeekBarValue(),
                        operationalModel.getShadowModel().getMoveSeekBarValue()))));
            }

            // replace installs a new sticker object, so opacity must be set again and the model
            // must point at the new sticker.
            stickerView.getCurrentSticker().setAlpha(operationalModel.getOpacityModel().getSeekBarValue());
            operationalModel.setSticker(stickerView.getCurrentSticker());
            operationalModel.getShadowModel().setIsaApplied(true);
            // The write-back uses getCurrentStickerIndex, while the read above used the handled
            // sticker's index. Both are assumed to name the same sticker.
            operationalModelList.set(getCurrentStickerIndex(), operationalModel);
        }
        // The sliders are synced in both branches, so stored values show even while their tabs are
        // disabled.
        shadowSetFragment.shadowDegreeSeekBar.setProgress(operationalModel.getShadowModel().getDegreeSeekBarValue());
        shadowSetFragment.shadowBlurSeekBar.setProgress(operationalModel.getShadowModel().getBlurSeekBarValue());
        shadowSetFragment.shadowMoveSeekBar.setProgress(operationalModel.getShadowModel().getMoveSeekBarValue());
    }

    /**
     * Resizes the canvas to the chosen ratio. A null item leaves the canvas unchanged.
     */
    private void applyRatio(RatioModel item) {
        if (item !=null){
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) canvasLayout2.getLayoutParams();
            // ConstraintLayout takes a "W:H" string. A model with width 4 and height 3 gives
            // "4:3".
            lp.dimensionRatio = item.getWidth() + ":" + item.getHeight();
            // The params must be set again for the changed ratio to take effect.
            canvasLayout2.setLayoutParams(lp);
            canvasLayout2.requestLayout();
            canvasLayout2.invalidate();
        }
    }


    private void showColorPicker() {
        this.colorPickerView.setVisibility(View.VISIBLE);
        // The capture is posted so that it runs after the picker becomes visible and the layout
        // pass completes. Capturing earlier could read a view that has not been laid out yet.
        this.bottomConstraintLayout.post(new Runnable() {
            @Override
            public void run() {
                colorPickerView.setCurrentBitmapFromView(bottomConstraintLayout);
            }
        });
    }


    /**
     * Only name stickers are saved. Each call resets the text size to 18, and a null fontPath
     * keeps the current font but still saves.
     */
    private void applyFontToTextSticker(String fontPath) {
        if (textSticker.getStickerType().equals(ToolType.IS_NAME_STICKER)) {
            AddTextProperties addTextProperties = textSticker.getAddTextProperties();
            addTextProperties.setTextSize(18);
            if (fontPath != null) {
                addTextProperties.setFontFamilyPath(fontPath);
            }
            Gson gson = new Gson();
            // The properties are stored as JSON in the watermark table, keyed by the properties'
            // id.
            waterMarkDao.updateJsonById(addTextProperties.getId(), gson.toJson(addTextProperties));
        }
    }



}
