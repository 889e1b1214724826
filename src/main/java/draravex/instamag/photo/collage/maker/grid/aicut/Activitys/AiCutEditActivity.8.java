package draravex.instamag.photo.collage.maker.grid.aicut.Activitys;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;

import draravex.instamag.photo.collage.maker.grid.activity.BaseActivity;
import draravex.instamag.photo.collage.maker.grid.aicut.Models.OperationalModel;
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
import draravex.instamag.photo.collage.maker.grid.model.WaterMark;
import draravex.instamag.photo.collage.maker.grid.room.StoreDatabase;
import draravex.instamag.photo.collage.maker.grid.room.WaterMarkDao;
import draravex.instamag.photo.collage.maker.grid.shop.activity.CategoryShopActivity;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;
import java.util.ArrayList;
import java.util.List;

public class AiCutEditActivity extends BaseActivity implements OutLineFragment.onOutLineApplyOperationListener, RatioSetFragment.onRatioOperationListener, ShadowSetFragment.onShadowOperationListener, OpacitySetFragment.onOpacityOperationalListener, BackGroundFragment.onBackgroundChangeListener, StickerFragment.OnStickerOperationListener, TextStickerFragment.OnTextStickerOperationalListener, WaterMarkFragment.onWaterMarkClickListener {

    public static String imagePath;
    /**
     * Static so the state survives across instances. It is emptied in onDestroy.
     */
    public static List<OperationalModel> operationalModelList = new ArrayList<>();
    StickerView stickerView;
    TextStickerFragment textStickerFragment;
    draravex.instamag.photo.collage.maker.grid.collage.sticker.StickerView collageStickerView;
    TextEditDialogFragment textEditDialogFragment;
    private TextEditDialogFragment.TextEditor textEditor;
    boolean adClosed;
    boolean isEditing;
    Dialog loadingDialog;
    LinearLayout operationLayout;
    public TextView operationTxtEditor;
    StoreDatabase storeDatabase;
    WaterMarkDao waterMarkDao;
    Utils utils = new Utils();
    OutLineFragment outLineFragment = new OutLineFragment();
    ShadowSetFragment shadowSetFragment = new ShadowSetFragment();
    StickerFragment stickerFragment = new StickerFragment();
    WaterMarkFragment waterMarkFragment = new WaterMarkFragment();

    /**
     * The list, the sticker collection and imagePath are static and outlive this activity. They
     * are cleared here so the next editor session starts empty.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        operationalModelList.clear();
        stickerView.removeAllStickers();
        StickerView.stickers.clear();
        imagePath = null;
    }

    @Override
    public void onFotoLogoSelect(int i, WaterMark mark) {
        // Position 0 removes the current watermark. If there is none, a toast is shown and nothing
        // else changes.
        if (i == 0) {
            if (collageStickerView.getWaterMarkSticker() != null) {
                removeWaterMark();
            } else {
                Toast.makeText(this,
                        getString(draravex.instamag.photo.collage.maker.grid.R.string.strNoWaterMarkFound), Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            // Keep the position of the previous watermark for the new one
            Matrix matrix;
            // Keep the old watermark's matrix and take the old sticker off the canvas before
            // adding the new one, so only one watermark is shown at a time.
            if (collageStickerView.getWaterMarkSticker() != null) {
                matrix = collageStickerView.getWaterMarkSticker().getMatrix();
                collageStickerView.getStickers().remove(collageStickerView.getWaterMarkSticker());
            } else {
                matrix = null;
            }
            Drawable socialIcon = mark.getSocialIcon();
            // Copy the icon through its constant state and mutate it, so changes to this sticker's
            // drawable do not leak into other drawables that share the same resource state. If the
            // icon has no constant state, the original drawable is mutated instead.
            Drawable drawable = (socialIcon.getConstantState() != null ? socialIcon.getConstantState().newDrawable()
                    : socialIcon).mutate();
            draravex.instamag.photo.collage.maker.grid.collage.photocollage.DrawableSticker sticker = new draravex.instamag.photo.collage.maker.grid.collage.photocollage.DrawableSticker(drawable,
                    (int) getResources().getDimension(draravex.instamag.photo.collage.maker.grid.R.dimen._90sdp),
                    (int) getResources().getDimension(draravex.instamag.photo.collage.maker.grid.R.dimen._17sdp));
            sticker.setStickerType(ToolType.IS_FOTO_GRID_STICKER);
            collageStickerView.addSticker(sticker, 24);
            // The saved placement is applied only after the new sticker is added. With no previous
            // watermark, the new one keeps its default position.
            if (matrix != null) {
                collageStickerView.getWaterMarkSticker().getMatrix().reset();
                collageStickerView.getWaterMarkSticker().getMatrix().set(matrix);
            }
            collageStickerView.setHandlingSticker(sticker);
        }
    }

    @Override
    public void onNameLogoSelect(int i, AddTextProperties properties) {
        // A null model goes to the locked-watermark flow with its id and position. Only a real
        // model is sized and placed on the canvas.
        if (!properties.isNullModel()) {
            properties.setTextWidth((int) getResources()
                    .getDimension(draravex.instamag.photo.collage.maker.grid.R.dimen._50sdp));
            properties.setTextHeight((int) getResources()
                    .getDimension(draravex.instamag.photo.collage.maker.grid.R.dimen._13sdp));
            properties.setTextSize((int) getResources()
                    .getDimension(draravex.instamag.photo.collage.maker.grid.R.dimen._8sdp));
            Matrix matrix;
            if (collageStickerView.getWaterMarkSticker() != null) {
                matrix = collageStickerView.getWaterMarkSticker().getMatrix();
                collageStickerView.getStickers().remove(collageStickerView.getWaterMarkSticker());
            } else {
                matrix = null;
            }
            TextSticker sticker = new TextSticker(this, properties);
            sticker.setStickerType(ToolType.IS_NAME_STICKER);
            collageStickerView.addSticker(sticker, 24);
            collageStickerView.setHandlingSticker(sticker);
            if (matrix != null) {
                sticker.getMatrix().reset();
                sticker.getMatrix().set(matrix);
            }
            // Only the name list keeps position i highlighted. The social and foto-grid lists are
            // reset to -1.
            WaterMarkFragment fragment = waterMarkFragment;
            if (fragment != null) {
                fragment.socialWaterMarkAdapter.setSelectedPosition(-1);
                waterMarkFragment.fotoGridWaterMarkAdapter.setSelectedPosition(-1);
                waterMarkFragment.nameWaterMarkAdapter.setSelectedPosition(i);
            }
        } else {
            openLockedWaterMark(ToolType.IS_NAME_STICKER, properties.getId(), i);
        }
    }

    @Override
    public void onOutLineBackArrowClicked() {
        onBackPressed();
    }

    @Override
    public void onOutLineColorSelect(int i) {
        applyOutLineColor(i);
    }

    @Override
    public void onOutLineSeekBarMove(boolean z, int i) {
        // Uses the model stored at the current sticker's index, so operationalModelList must hold
        // one model per sticker in the same order as the stickers.
        OperationalModel model = operationalModelList.get(getCurrentStickerIndex());
        // While dragging, this only previews the result. If no shadow is applied, the shadow
        // arguments are zeroed so only the outline is drawn. Otherwise the stored shadow is
        // redrawn too, so it does not vanish while the outline changes.
        if (!model.getShadowModel().isIsaApplied()) {
            stickerView.replace(new DrawableSticker(new BitmapDrawable(utils.addOutLineAndShadow(model.getOutlineModel()
                    .getOutLinePosition(), model.getOriginalBitmap(), i,
                    outLineFragment.outLineColorList.get(model.getOutlineModel().getColorPosition().intValue()).intValue(), 0, 0,
                    0.0F, 0, 0))));
        } else {
            // The stored move value fills both of the last two arguments, so they always receive
            // the same number.
            stickerView.replace(new DrawableSticker(new BitmapDrawable(utils.addOutLineAndShadow(model.getOutlineModel()
                    .getOutLinePosition(), model.getOriginalBitmap(), i,
                    outLineFragment.outLineColorList.get(model.getOutlineModel().getColorPosition().intValue()).intValue(),
                    shadowSetFragment.shadowColorList.get(model.getShadowModel().getColorPosition().intValue()).intValue(),
                    model.getShadowModel().getDegreeSeekBarValue().intValue(),
                    model.getShadowModel().getBlurSeekBarValue().intValue(),
                    model.getShadowModel().getMoveSeekBarValue().intValue(),
                    model.getShadowModel().getMoveSeekBarValue().intValue()))));
        }
        // replace() installs a freshly built DrawableSticker, so the stored opacity has to be set
        // again on every redraw.
        stickerView.getCurrentSticker().setAlpha(model.getOpacityModel().getSeekBarValue());
    }

    @Override
    public void onOutLineSeekBarMoveEnd(boolean z, int i) {
        // The new width is saved only when the drag ends. Mid-drag values are never written to the
        // model, so the last released value is the one that persists.
        OperationalModel model = operationalModelList.get(getCurrentStickerIndex());
        model.getOutlineModel().setSeekBarValue(i);
        model.getOutlineModel().setIsaApplied(true);
        model.setSticker(stickerView.getCurrentSticker());
        operationalModelList.set(getCurrentStickerIndex(), model);
    }

    @Override
    public void onOutLineSeekBarMoveStart(boolean z, int i) {}

    @Override
    public void onOutLineSelect(int i) {
        applyOutLine(i);
    }

    @Override
    public void onRatioSelect(int i, RatioModel model) {
        applyRatio(i, model);
    }

    @Override
    public void onRationDoneClicked(boolean z) {
        onBackPressed();
    }

    @Override
    public void onSelectSticker(Bitmap bitmap) {
        // The new sticker is sized to half the canvas in each direction. For example, a 1080 x
        // 1350 view gives 540 x 675.
        int i = collageStickerView.getWidth() * 50 / 100;
        int i1 = collageStickerView.getHeight() * 50 / 100;
        collageStickerView.addSticker(new draravex.instamag.photo.collage.maker.grid.collage.photocollage.DrawableSticker(new BitmapDrawable(getResources(),
                bitmap), i, i1));
        // Hiding the sticker list and showing the add button returns the panel to its collapsed
        // state after a pick.
        utils.hideLayoutWithAnimation(stickerFragment.wrapStickerList);
        stickerFragment.addNewSticker.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSelectStore() {
        Intent intent = new Intent(this, CategoryShopActivity.class);
        intent.putExtra("type", "Sticker");
        // Opens the shop for stickers. The result comes back under STICKER_REQUEST_CODE.
        startActivityForResult(intent, Constants.STICKER_REQUEST_CODE);
    }

    @Override
    public void onShadowBackArrowClicked() {
        onBackPressed();
    }

    @Override
    public void onShadowBlurBtnClicked() {
        // Reset all tabs first, then show only the blur panel. Its label is refreshed from the
        // seek bar's current progress, so it matches whatever value was last set.
        resetShadowTabs();
        shadowSetFragment.shadowColorRecyclerView.setVisibility(View.GONE);
        shadowSetFragment.shadowDegreeLayout.setVisibility(View.GONE);
        shadowSetFragment.shadowMoveLayout.setVisibility(View.GONE);
        shadowSetFragment.shadowBlurLayout.setVisibility(View.VISIBLE);
        shadowSetFragment.shadowBlurSeekBarProcessTxt.setText("" + shadowSetFragment.shadowBlurSeekBar.getProgress());
    }

    @Override
    public void onShadowBlurSeekBarMove(boolean z, int i) {
        OperationalModel model = operationalModelList.get(getCurrentStickerIndex());
        // Colour position 0 skips the redraw entirely, so blur changes have no visible effect
        // until a shadow colour is chosen. Only the opacity is reapplied.
        if (!model.getOutlineModel().isIsaApplied() && model.getShadowModel().getColorPosition().intValue() != 0) {
            // No outline applied, so outline width and colour are passed as 0 and only the shadow
            // is drawn from the original bitmap.
            stickerView.replace(new DrawableSticker(new BitmapDrawable(utils.addOutLineAndShadow(model.getOutlineModel()
                    .getOutLinePosition(), model.getOriginalBitmap(), 0, 0,
                    shadowSetFragment.shadowColorList.get(model.getShadowModel().getColorPosition().intValue()).intValue(),
                    model.getShadowModel().getDegreeSeekBarValue().intValue(), i,
                    model.getShadowModel().getMoveSeekBarValue().intValue(),
                    model.getShadowModel().getMoveSeekBarValue().intValue()))));
        } else if (model.getShadowModel().getColorPosition().intValue() != 0) {
            // Outline applied, so its stored width and colour are redrawn along with the shadow,
            // keeping both effects in the preview.
            stickerView.replace(new DrawableSticker(new BitmapDrawable(utils.addOutLineAndShadow(model.getOutlineModel()
                    .getOutLinePosition(), model.getOriginalBitmap(),
                    model.getOutlineModel().getSeekBarValue().intValue(),
                    outLineFragment.outLineColorList.get(model.getOutlineModel().getColorPosition().intValue()).intValue(),
                    shadowSetFragment.shadowColorList.get(model.getShadowModel().getColorPosition().intValue()).intValue(),
                    model.getShadowModel().getDegreeSeekBarValue().intValue(), i,
                    model.getShadowModel().getMoveSeekBarValue().intValue(),
                    model.getShadowModel().getMoveSeekBarValue().intValue()))));
        }
        stickerView.getCurrentSticker().setAlpha(model.getOpacityModel().getSeekBarValue());
    }

    @Override
    public void onShadowBlurSeekBarMoveEnd(boolean z, int i) {
        // The current sticker is stored before the value is saved and the shadow is marked
        // applied. Outline redraws rely on that flag to include the shadow.
        OperationalModel model = operationalModelList.get(getCurrentStickerIndex());
        model.setSticker(stickerView.getCurrentSticker());
        model.getShadowModel().setBlurSeekBarValue(i);
        model.getShadowModel().setIsaApplied(true);
        operationalModelList.set(getCurrentStickerIndex(), model);
    }

    @Override
    public void onShadowBlurSeekBarMoveStart(boolean z, int i) {}

    @Override
    public void onShadowColorBtnClicked() {
        // Shows only the colour list. The degree, blur and move panels are hidden.
        resetShadowTabs();
        shadowSetFragment.shadowColorRecyclerView.setVisibility(View.VISIBLE);
        shadowSetFragment.shadowDegreeLayout.setVisibility(View.GONE);
        shadowSetFragment.shadowBlurLayout.setVisibility(View.GONE);
        shadowSetFragment.shadowMoveLayout.setVisibility(View.GONE);
    }

    @Override
    public void onShadowColorClicked(int i) {
        applyShadowColor(i);
    }

    @Override
    public void onShadowDegreeBtnClicked() {
        resetShadowTabs();
        shadowSetFragment.shadowColorRecyclerView.setVisibility(View.GONE);
        shadowSetFragment.shadowBlurLayout.setVisibility(View.GONE);
        shadowSetFragment.shadowMoveLayout.setVisibility(View.GONE);
        shadowSetFragment.shadowDegreeLayout.setVisibility(View.VISIBLE);
        shadowSetFragment.shadowDegreeSeekBarProcessTxt.setText("" + shadowSetFragment.shadowDegreeSeekBar.getProgress());
    }

    @Override
    public void onShadowDegreeSeekBarMove(boolean z, int i) {
        OperationalModel model = operationalModelList.get(getCurrentStickerIndex());
        // Same rule as the blur handler: nothing is redrawn while the shadow colour position is 0.
        if (!model.getOutlineModel().isIsaApplied() && model.getShadowModel().getColorPosition().intValue() != 0) {
            stickerView.replace(new DrawableSticker(new BitmapDrawable(utils.addOutLineAndShadow(model.getOutlineModel()
                    .getOutLinePosition(), model.getOriginalBitmap(), 0, 0,
                    shadowSetFragment.shadowColorList.get(model.getShadowModel().getColorPosition().intValue()).intValue(), i,
                    model.getShadowModel().getBlurSeekBarValue().intValue(),
                    model.getShadowModel().getMoveSeekBarValue().intValue(),
                    model.getShadowModel().getMoveSeekBarValue().intValue()))));
        } else if (model.getShadowModel().getColorPosition().intValue() != 0) {
            stickerView.replace(new DrawableSticker(new BitmapDrawable(utils.addOutLineAndShadow(model.getOutlineModel()
                    .getOutLinePosition(), model.getOriginalBitmap(),
                    model.getOutlineModel().getSeekBarValue().intValue(),
                    outLineFragment.outLineColorList.get(model.getOutlineModel().getColorPosition().intValue()).intValue(),
                    shadowSetFragment.shadowColorList.get(model.getShadowModel().getColorPosition().intValue()).intValue(), i,
                    model.getShadowModel().getBlurSeekBarValue().intValue(),
                    model.getShadowModel().getMoveSeekBarValue().intValue(),
                    model.getShadowModel().getMoveSeekBarValue().intValue()))));
        }
        stickerView.getCurrentSticker().setAlpha(model.getOpacityModel().getSeekBarValue());
    }

    @Override
    public void onShadowDegreeSeekBarMoveEnd(boolean z, int i) {
        OperationalModel model = operationalModelList.get(getCurrentStickerIndex());
        model.setSticker(stickerView.getCurrentSticker());
        model.getShadowModel().setDegreeSeekBarValue(i);
        model.getShadowModel().setIsaApplied(true);
        operationalModelList.set(getCurrentStickerIndex(), model);
    }

    @Override
    public void onShadowDegreeSeekBarMoveStart(boolean z, int i) {}

    @Override
    public void onShadowMOveBtnClicked() {
        // Shows only the move panel, with its label synced to the seek bar's current progress.
        resetShadowTabs();
        shadowSetFragment.shadowColorRecyclerView.setVisibility(View.GONE);
        shadowSetFragment.shadowDegreeLayout.setVisibility(View.GONE);
        shadowSetFragment.shadowBlurLayout.setVisibility(View.GONE);
        shadowSetFragment.shadowMoveLayout.setVisibility(View.VISIBLE);
        shadowSetFragment.shadowSeekBarMoveProcessTxt.setText("" + shadowSetFragment.shadowMoveSeekBar.getProgress());
    }

    @Override
    public void onShadowMoveSeekBarMove(boolean z, int i) {
        OperationalModel model = operationalModelList.get(getCurrentStickerIndex());
        // The single move value i is passed twice, once for each of the last two arguments, so a
        // drag to 12 gives 12 and 12.
        if (!model.getOutlineModel().isIsaApplied() && model.getShadowModel().getColorPosition().intValue() != 0) {
            stickerView.replace(new DrawableSticker(new BitmapDrawable(utils.addOutLineAndShadow(model.getOutlineModel()
                    .getOutLinePosition(), model.getOriginalBitmap(), 0, 0,
                    shadowSetFragment.shadowColorList.get(model.getShadowModel().getColorPosition().intValue()).intValue(),
                    model.getShadowModel().getDegreeSeekBarValue().intValue(),
                    model.getShadowModel().getBlurSeekBarValue().intValue(), i, i))));
        } else if (model.getShadowModel().getColorPosition().intValue() != 0) {
            stickerView.replace(new DrawableSticker(new BitmapDrawable(utils.addOutLineAndShadow(model.getOutlineModel()
                    .getOutLinePosition(), model.getOriginalBitmap(),
                    model.getOutlineModel().getSeekBarValue().intValue(),
                    outLineFragment.outLineColorList.get(model.getOutlineModel().getColorPosition().intValue()).intValue(),
                    shadowSetFragment.shadowColorList.get(model.getShadowModel().getColorPosition().intValue()).intValue(),
                    model.getShadowModel().getDegreeSeekBarValue().intValue(),
                    model.getShadowModel().getBlurSeekBarValue().intValue(), i, i))));
        }
        stickerView.getCurrentSticker().setAlpha(model.getOpacityModel().getSeekBarValue());
    }

    @Override
    public void onShadowMoveSeekBarMoveEnd(boolean z, int i) {
        OperationalModel model = operationalModelList.get(getCurrentStickerIndex());
        model.setSticker(stickerView.getCurrentSticker());
        model.getShadowModel().setMoveSeekBarValue(i);
        model.getShadowModel().setIsaApplied(true);
        operationalModelList.set(getCurrentStickerIndex(), model);
    }

    @Override
    public void onShadowMoveSeekBarMoveStart(boolean z, int i) {}

    @Override
    public void onSocialLogoSelect(int position, WaterMark waterMark) {
        // The "Insert Name" entry is matched case-insensitively. It asks for text first, and the
        // sticker is built only after the dialog reports done.
        if (waterMark.getSocialName().equalsIgnoreCase("Insert Name")) {
            // Ask for the name first, then build the social watermark from it
            textEditDialogFragment = TextEditDialogFragment.show(this, operationTxtEditor);
            textEditor = new TextEditDialogFragment.TextEditor() {
                @Override
                public void onBackButton() {}

                @Override
                public void onDone(AddTextProperties properties) {
                    // Blank or whitespace-only text leaves everything unchanged. Nothing is saved
                    // and any existing watermark stays.
                    if (properties.getText().trim().isEmpty()) {
                        return;
                    }
                    // The text is stored under a key tied to the adapter position, for example
                    // "social_3" for position 3. The sticker gets the same key below, so both
                    // refer to one saved value.
                    SharedPreferences.Editor editor = AiCutEditActivity.this.getSharedPreferences("myPref", MODE_PRIVATE).edit();
                    editor.putString("social_" + position, properties.getText().toString());
                    editor.apply();
                    Matrix matrix1;
                    if (AiCutEditActivity.this.collageStickerView.getWaterMarkSticker() != null) {
                        matrix1 = AiCutEditActivity.this.collageStickerView.getWaterMarkSticker().getMatrix();
                        AiCutEditActivity.this.collageStickerView.getStickers().remove(AiCutEditActivity.this.collageStickerView.getWaterMarkSticker());
                    } else {
                        matrix1 = null;
                    }
                    Drawable socialIcon1 = waterMark.getSocialIcon();
                    Drawable drawable2 = (socialIcon1.getConstantState() != null
                            ? socialIcon1.getConstantState().newDrawable() : socialIcon1).mutate();
                    // Text box width and height come from the intrinsic size of fotogrid_1, so
                    // every social watermark takes that drawable's dimensions.
                    Drawable drawable3 = ContextCompat.getDrawable(AiCutEditActivity.this,
                            draravex.instamag.photo.collage.maker.grid.R.drawable.fotogrid_1);
                    properties.setTextWidth(drawable3.getIntrinsicWidth());
                    properties.setTextHeight(drawable3.getIntrinsicHeight());
                    properties.setTextSize((int) AiCutEditActivity.this.getResources()
                            .getDimension(draravex.instamag.photo.collage.maker.grid.R.dimen._7sdp));
                    properties.setTextAlign(2);
                    properties.setStartDrawable(drawable2);
                    TextSticker sticker1 = new TextSticker(AiCutEditActivity.this, properties);
                    sticker1.setStickerType(ToolType.IS_SOCIAL_STICKER);
                    sticker1.setShadPrefKey("social_" + position);
                    AiCutEditActivity.this.collageStickerView.addSticker(sticker1, 24);
                    AiCutEditActivity.this.collageStickerView.setHandlingSticker(sticker1);
                    // Only the social list keeps a highlighted position. The foto-grid and name
                    // lists are cleared to -1 so a single entry appears selected.
                    WaterMarkFragment fragment = AiCutEditActivity.this.waterMarkFragment;
                    if (fragment != null) {
                        fragment.socialWaterMarkAdapter.setSelectedPosition(position);
                        AiCutEditActivity.this.waterMarkFragment.fotoGridWaterMarkAdapter.setSelectedPosition(-1);
                        AiCutEditActivity.this.waterMarkFragment.nameWaterMarkAdapter.setSelectedPosition(-1);
                    }
                    if (matrix1 != null) {
                        sticker1.getMatrix().reset();
                        sticker1.getMatrix().set(matrix1);
                    }
                }
            };
            // The listener is attached after the dialog is shown. onDone runs later, when the user
            // confirms, not during this call.
            textEditDialogFragment.setOnTextEditorListener(textEditor);
        } else {
            Matrix matrix;
            if (collageStickerView.getWaterMarkSticker() != null) {
                matrix = collageStickerView.getWaterMarkSticker().getMatrix();
                collageStickerView.getStickers().remove(collageStickerView.getWaterMarkSticker());
            } else {
                matrix = null;
            }
            // Entries other than "Insert Name" use their social name as the text and are added at
            // once, without a dialog.
            Drawable socialIcon = waterMark.getSocialIcon();
            Drawable drawable = (socialIcon.getConstantState() != null ? socialIcon.getConstantState().newDrawable()
                    : socialIcon).mutate();
            Drawable drawable1 = ContextCompat.getDrawable(this,
                    draravex.instamag.photo.collage.maker.grid.R.drawable.fotogrid_1);
            AddTextProperties defaultProperties = AddTextProperties.getDefaultProperties();
            defaultProperties.setTextWidth(drawable1.getIntrinsicWidth());
            defaultProperties.setTextHeight(drawable1.getIntrinsicHeight());
            defaultProperties.setTextSize((int) getResources()
                    .getDimension(draravex.instamag.photo.collage.maker.grid.R.dimen._7sdp));
            defaultProperties.setTextAlign(2);
            defaultProperties.setText(waterMark.getSocialName());
            defaultProperties.setStartDrawable(drawable);
            TextSticker sticker = new TextSticker(this, defaultProperties);
            // Uses the same "social_" + position key as the dialog branch, so stickers from either
            // path point at the same stored preference.
            sticker.setShadPrefKey("social_" + position);
            sticker.setStickerType(ToolType.IS_SOCIAL_STICKER);
            collageStickerView.addSticker(sticker, 24);
            collageStickerView.setHandlingSticker(sticker);
            if (matrix != null) {
                sticker.getMatrix().reset();
                sticker.getMatrix().set(matrix);
            }
        }
    }
}
