package draravex.instamag.photo.collage.maker.grid.aicut.Activitys;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;

import dmax.dialog.SpotsDialog;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.activity.BaseActivity;
import draravex.instamag.photo.collage.maker.grid.activity.MainActivity;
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
import draravex.instamag.photo.collage.maker.grid.fragment.TextStickerFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.WaterMarkFragment;
import draravex.instamag.photo.collage.maker.grid.iap.IAPPrfs;
import draravex.instamag.photo.collage.maker.grid.model.AddTextProperties;
import draravex.instamag.photo.collage.maker.grid.model.RatioModel;
import draravex.instamag.photo.collage.maker.grid.model.ToolType;
import draravex.instamag.photo.collage.maker.grid.room.StoreDatabase;
import draravex.instamag.photo.collage.maker.grid.room.WaterMarkDao;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;
import draravex.instamag.photo.collage.maker.grid.view.ColorPickerView;
import java.util.ArrayList;
import java.util.List;

/**
 * Editor screen for cut-out images. It implements the callback of every bottom-panel fragment
 * (outline, ratio, shadow, opacity, background, sticker, text, watermark), so each panel's choice
 * lands in one of the apply methods here.
 */
public class AiCutEditActivity extends BaseActivity implements OutLineFragment.onOutLineApplyOperationListener,
        RatioSetFragment.onRatioOperationListener, ShadowSetFragment.onShadowOperationListener, OpacitySetFragment.onOpacityOperationalListener, BackGroundFragment.onBackgroundChangeListener, StickerFragment.OnStickerOperationListener, TextStickerFragment.OnTextStickerOperationalListener, WaterMarkFragment.onWaterMarkClickListener {

    /**
     * Kept index-aligned with StickerView.stickers: entry i holds the effect settings and
     * untouched source bitmap of sticker i. Being static, it outlives a single activity instance,
     * so adding or removing a sticker without updating this list shifts every later lookup.
     */
    public static List<OperationalModel> operationalModelList = new ArrayList<>();
    FrameLayout saveViewLayout;
    FrameLayout colorLayout;
    ConstraintLayout bottomConstraintLayout;
    ColorPickerView colorPickerView;
    RewardedInterstitialAd rewardedInterstitialAd;
    Dialog confirmDialog;
    public static FrameLayout OutLineBottomLayout, ratioSetLayout, shadowBottomLayout, stickerOpacityBottomLayout;
    FrameLayout backgroundLayout, stickerLayout;
    StickerView stickerView;
    HorizontalScrollView toolScrollView;
    draravex.instamag.photo.collage.maker.grid.collage.sticker.StickerView collageStickerView;
    RatioSetFragment ratioSetFragment;
    BackGroundFragment backgroundFragment;
    TextStickerFragment textStickerFragment;
    RelativeLayout canvasLayout;
    boolean isInterstitialLoading;
    boolean adClosed;
    Dialog loadingDialog;
    AdRequest adRequest;
    Utils utils = new Utils();
    OutLineFragment outLineFragment = new OutLineFragment();
    ShadowSetFragment shadowSetFragment = new ShadowSetFragment();
    OpacitySetFragment opacitySetFragment = new OpacitySetFragment();
    StickerFragment stickerFragment = new StickerFragment();
    WaterMarkFragment waterMarkFragment = new WaterMarkFragment();
    SpotsDialog loadingDialog2;
    StoreDatabase storeDatabase;
    WaterMarkDao waterMarkDao;
    String imagePath = null;
    String backgroundColor = null;
    String fromSource = "";
    RatioModel selectedRatio = null;
    private AddTextProperties addTextProperties;

    private void applyOutLine(int position) {

        // If no sticker is being handled, the index is -1 and get() throws
        // IndexOutOfBoundsException, so this must only run while a cut-out sticker is selected.
        OperationalModel operationalModel = operationalModelList.get(getCurrentStickerIndex());

        // Position 0 is the "no outline" entry; any other position is an outline style that also
        // needs the width slider and color row.
        if (position != 0) {
            outLineFragment.SeekBarOutLineLayout.setVisibility(View.VISIBLE);
            outLineFragment.OutLineColorRecyclerView.setVisibility(View.VISIBLE);

            // Every redraw starts from the original bitmap, never the current sticker, so outline
            // and shadow never stack on top of an earlier render. With no shadow, all shadow
            // arguments are zero.
            if (!operationalModel.getShadowModel().isIsaApplied()) {

                stickerView.replace(new DrawableSticker(new BitmapDrawable(utils.addOutLineAndShadow
                        (position, operationalModel.getOriginalBitmap(),
                                operationalModel.getOutlineModel().getSeekBarValue(), outLineFragment.outLineColorList.get(operationalModel.getOutlineModel().getColorPosition()), 0, 0, 0.0f, 0, 0))));
            } else {

                stickerView.replace(new DrawableSticker(new BitmapDrawable(utils.addOutLineAndShadow
                        (position, operationalModel.getOriginalBitmap(),
                                operationalModel.getOutlineModel().getSeekBarValue(), outLineFragment.outLineColorList.get(operationalModel.getOutlineModel().getColorPosition()), shadowSetFragment.shadowColorList.get(operationalModel.getShadowModel().getColorPosition()),
                                operationalModel.getShadowModel().getDegreeSeekBarValue(), operationalModel.getShadowModel().getBlurSeekBarValue(), operationalModel.getShadowModel().getMoveSeekBarValue(), operationalModel.getShadowModel().getMoveSeekBarValue()))));
            }
            // A new DrawableSticker was passed to replace(), so the model is pointed at the
            // current sticker again. Otherwise later edits would track a sticker no longer shown.
            operationalModel.getOutlineModel().setOutLinePosition(position);
            operationalModel.getOutlineModel().setIsaApplied(true);
            operationalModel.setSticker(stickerView.getCurrentSticker());
            operationalModelList.set(getCurrentStickerIndex(), operationalModel);

            outLineFragment.OutLineSeekBar.setProgress(operationalModel.getOutlineModel().getSeekBarValue());
            outLineFragment.colorAdapter.setSelection(operationalModel.getOutlineModel().getColorPosition());
        } else {
            outLineFragment.SeekBarOutLineLayout.setVisibility(View.GONE);
            outLineFragment.OutLineColorRecyclerView.setVisibility(View.GONE);


            if (!operationalModel.getShadowModel().isIsaApplied()) {
                stickerView.replace(new DrawableSticker(new BitmapDrawable(operationalModel.getOriginalBitmap())));
            } else {
                stickerView.replace(new DrawableSticker(new BitmapDrawable(utils.addOutLineAndShadow
                        (position, operationalModel.getOriginalBitmap(), 0, 0, shadowSetFragment.shadowColorList.get(operationalModel.getShadowModel().getColorPosition()),
                                operationalModel.getShadowModel().getDegreeSeekBarValue(), operationalModel.getShadowModel().getBlurSeekBarValue(), operationalModel.getShadowModel().getMoveSeekBarValue(), operationalModel.getShadowModel().getMoveSeekBarValue()))));
            }
            // Turning the outline off restores the same defaults a fresh cut-out gets (color 5,
            // width 20), so re-enabling it starts from a known state.
            operationalModel.getOutlineModel().setColorPosition(5);
            operationalModel.getOutlineModel().setOutLinePosition(0);
            operationalModel.getOutlineModel().setSeekBarValue(20);
            operationalModel.getOutlineModel().setIsaApplied(false);
            operationalModel.setSticker(stickerView.getCurrentSticker());
            operationalModelList.set(getCurrentStickerIndex(), operationalModel);
        }
        outLineFragment.SeekBarProcessTxt.setText("" + outLineFragment.OutLineSeekBar.getProgress());
        // The replacement sticker is a new object, so the stored opacity (255 for a new cut-out)
        // is reapplied after every redraw.
        stickerView.getCurrentSticker().setAlpha(operationalModel.getOpacityModel().getSeekBarValue());
    }

    private void applyOutLineColor(int position) {

        OperationalModel operationalModel = operationalModelList.get(getCurrentStickerIndex());

        // Color position 0 only opens the custom color picker and records the choice. The bitmap
        // is not redrawn here.
        if (position == 0) {
            showColorPicker();
            operationalModel.getOutlineModel().setColorPosition(position);
            operationalModel.getOutlineModel().setIsaApplied(true);
            operationalModelList.set(getCurrentStickerIndex(), operationalModel);
        } else {
            // The color comes from the tapped position, not the stored one, because the model is
            // updated only after the redraw.
            hideColorPicker();
            if (!operationalModel.getShadowModel().isIsaApplied()) {
                stickerView.replace(new DrawableSticker(new BitmapDrawable(utils.addOutLineAndShadow
                        (operationalModel.getOutlineModel().getOutLinePosition(), operationalModel.getOriginalBitmap(),
                                operationalModel.getOutlineModel().getSeekBarValue(), outLineFragment.outLineColorList.get(position), 0, 0, 0.0f, 0, 0))));
            } else {

                stickerView.replace(new DrawableSticker(new BitmapDrawable(utils.addOutLineAndShadow
                        (operationalModel.getOutlineModel().getOutLinePosition(), operationalModel.getOriginalBitmap(),
                                operationalModel.getOutlineModel().getSeekBarValue(), outLineFragment.outLineColorList.get(position), shadowSetFragment.shadowColorList.get(operationalModel.getShadowModel().getColorPosition()),
                                operationalModel.getShadowModel().getDegreeSeekBarValue(), operationalModel.getShadowModel().getBlurSeekBarValue(), operationalModel.getShadowModel().getMoveSeekBarValue(), operationalModel.getShadowModel().getMoveSeekBarValue()))));

            }

            operationalModel.getOutlineModel().setColorPosition(position);
            operationalModel.getOutlineModel().setIsaApplied(true);
            operationalModel.setSticker(stickerView.getCurrentSticker());
            operationalModelList.set(getCurrentStickerIndex(), operationalModel);
        }

        stickerView.getCurrentSticker().setAlpha(operationalModel.getOpacityModel().getSeekBarValue());

    }

    private void applyShadow(int position) {

        OperationalModel operationalModel = operationalModelList.get(getCurrentStickerIndex());

        // Position 0 removes the shadow: its degree, blur and move controls are dimmed to half
        // alpha and disabled, since they have nothing to act on.
        if (position == 0) {

            hideColorPicker();
            shadowSetFragment.shadowDegreeBtnLayout.setAlpha(0.5f);
            shadowSetFragment.shadowBurBtnLayout.setAlpha(0.5f);
            shadowSetFragment.shadowMoveBtnLayout.setAlpha(0.5f);
            shadowSetFragment.shadowDegreeBtnLayout.setEnabled(false);
            shadowSetFragment.shadowBurBtnLayout.setEnabled(false);
            shadowSetFragment.shadowMoveBtnLayout.setEnabled(false);

            // Without an outline the original bitmap is shown as is. With one, only the outline is
            // redrawn and the shadow arguments are zeroed.
            if (!operationalModel.getOutlineModel().isIsaApplied()) {
                stickerView.replace(new DrawableSticker(new BitmapDrawable(operationalModel.getOriginalBitmap())));
            } else {

                stickerView.replace(new DrawableSticker(new BitmapDrawable(utils.addOutLineAndShadow
                        (operationalModel.getOutlineModel().getOutLinePosition(), operationalModel.getOriginalBitmap(), operationalModel.getOutlineModel().getSeekBarValue(), outLineFragment.outLineColorList.get(operationalModel.getOutlineModel().getColorPosition()), 0, 0, 0.0f, 0, 0))));
            }

            operationalModel.setSticker(stickerView.getCurrentSticker());
            operationalModel.getShadowModel().setColorPosition(0);
            operationalModel.getShadowModel().setDegreeSeekBarValue(128);
            operationalModel.getShadowModel().setBlurSeekBarValue(12);
            operationalModel.getShadowModel().setMoveSeekBarValue(180);
            operationalModel.getShadowModel().setIsaApplied(false);
            operationalModelList.set(getCurrentStickerIndex(), operationalModel);
        } else if (position == 1) {
            showColorPicker();
            operationalModel.getShadowModel().setColorPosition(position);
            operationalModel.getShadowModel().setIsaApplied(true);
            operationalModelList.set(getCurrentStickerIndex(), operationalModel);
        } else {
            hideColorPicker();

            shadowSetFragment.shadowDegreeBtnLayout.setAlpha(1f);
            shadowSetFragment.shadowBurBtnLayout.setAlpha(1f);
            shadowSetFragment.shadowMoveBtnLayout.setAlpha(1f);
            shadowSetFragment.shadowDegreeBtnLayout.setEnabled(true);
            shadowSetFragment.shadowBurBtnLayout.setEnabled(true);
            shadowSetFragment.shadowMoveBtnLayout.setEnabled(true);




            // With no outline, outline width and color are passed as 0 so only the shadow is drawn
            // around the original bitmap.
            if (!operationalModel.getOutlineModel().isIsaApplied()) {

                stickerView.replace(new DrawableSticker(new BitmapDrawable(utils.addOutLineAndShadow
                        (operationalModel.getOutlineModel().getOutLinePosition(), operationalModel.getOriginalBitmap(), 0, 0, shadowSetFragment.shadowColorList.get(position),
                                operationalModel.getShadowModel().getDegreeSeekBarValue(), operationalModel.getShadowModel().getBlurSeekBarValue(), operationalModel.getShadowModel().getMoveSeekBarValue(), operationalModel.getShadowModel().getMoveSeekBarValue()))));
            } else {

                stickerView.replace(new DrawableSticker(new BitmapDrawable(utils.addOutLineAndShadow
                        (operationalModel.getOutlineModel().getOutLinePosition(), operationalModel.getOriginalBitmap(), operationalModel.getOutlineModel().getSeekBarValue(), outLineFragment.outLineColorList.get(operationalModel.getOutlineModel().getColorPosition()),
                                shadowSetFragment.shadowColorList.get(position), operationalModel.getShadowModel().getDegreeSeekBarValue(), operationalModel.getShadowModel().getBlurSeekBarValue(), operationalModel.getShadowModel().getMoveSeekBarValue(), operationalModel.getShadowModel().getMoveSeekBarValue()))));
            }


            // The sticker reference is refreshed before the model is stored back, keeping list
            // entry and on-screen sticker in step.
            operationalModel.setSticker(stickerView.getCurrentSticker());
            operationalModel.getShadowModel().setColorPosition(position);
            operationalModel.getShadowModel().setIsaApplied(true);
            operationalModelList.set(getCurrentStickerIndex(), operationalModel);

            // Sliders are synced to the stored values so the panel reflects this sticker's
            // settings, not those of the sticker edited last.
            shadowSetFragment.shadowDegreeSeekBar.setProgress(operationalModel.getShadowModel().getDegreeSeekBarValue());
            shadowSetFragment.shadowBlurSeekBar.setProgress(operationalModel.getShadowModel().getBlurSeekBarValue());
            shadowSetFragment.shadowMoveSeekBar.setProgress(operationalModel.getShadowModel().getMoveSeekBarValue());
        }
        stickerView.getCurrentSticker().setAlpha(operationalModel.getOpacityModel().getSeekBarValue());

    }


    private void setupFragments() {

        // Fresh default text properties are created each time, so the text panel never starts with
        // leftover styling.
        addTextProperties = AddTextProperties.getDefaultProperties();
        textStickerFragment = TextStickerFragment.newInstance(collageStickerView, new TextSticker(this, addTextProperties));
        ratioSetFragment = RatioSetFragment.newInstance(true, ToolType.AI_CUT, 5);
        if (ratioSetFragment != null) {
            ratioSetFragment.setFullHeightLayout(bottomConstraintLayout);
        }

        // Without an incoming image path the background panel is built with its defaults;
        // otherwise it receives the path and color.
        if (imagePath == null) {
            backgroundFragment = new BackGroundFragment();
        } else {
            backgroundFragment = BackGroundFragment.newInstance(imagePath, backgroundColor);
        }

        // Each panel fragment is placed into its own container; every container field must already
        // be assigned, or getId() throws NullPointerException.
        replaceFragment(OutLineBottomLayout.getId(), outLineFragment);
        replaceFragment(ratioSetLayout.getId(), ratioSetFragment);
        replaceFragment(shadowBottomLayout.getId(), shadowSetFragment);
        replaceFragment(stickerOpacityBottomLayout.getId(), opacitySetFragment);
        replaceFragment(backgroundLayout.getId(), backgroundFragment);
        replaceFragment(colorLayout.getId(), textStickerFragment);
        replaceFragment(stickerLayout.getId(), stickerFragment);
        replaceFragment(saveViewLayout.getId(), waterMarkFragment);


    }

    private void addFotoGridSticker() {

        // Only non-subscribers get the branding sticker; its type tag marks it so it can be told
        // apart from user stickers.
        if (!IAPPrfs.isUserSubscribed(this)) {
            draravex.instamag.photo.collage.maker.grid.collage.photocollage.DrawableSticker drawableSticker =
                    new draravex.instamag.photo.collage.maker.grid.collage.photocollage.DrawableSticker
                            (getDrawable(R.drawable.fotogrid_1), (int) getResources().getDimension(R.dimen._90sdp),
                                    (int) getResources().getDimension(R.dimen._17sdp));
            drawableSticker.setStickerType(ToolType.IS_FOTO_GRID_STICKER);
            collageStickerView.addSticker(drawableSticker, 24);
        }

    }

    private void addCutOutSticker(Bitmap scaledBitmap, String imagePath, boolean isCutOutedBitmap) {

        // The model is read from getCurrentSticker() right after adding, so the sticker and its
        // model are appended together and the list stays aligned with the stickers.
        stickerView.addSticker(new DrawableSticker(new BitmapDrawable(scaledBitmap)));
        OperationalModel operationalModel = new OperationalModel();
        operationalModel.setSticker(stickerView.getCurrentSticker());
        operationalModel.setOriginalBitmap(scaledBitmap);
        operationalModel.setOriginalImagePath(imagePath);
        // Starting values: no outline (color 5, width 20), no shadow (color 3, degree 128, blur
        // 12, move 180), full opacity 255. The apply methods reset to these when an effect is
        // turned off.
        operationalModel.setOutlineModel(new OutlineModel());
        operationalModel.getOutlineModel().setOutLinePosition(0);
        operationalModel.getOutlineModel().setColorPosition(5);
        operationalModel.getOutlineModel().setSeekBarValue(20);
        operationalModel.getOutlineModel().setIsaApplied(false);
        operationalModel.setShadowModel(new ShadowModel());
        operationalModel.getShadowModel().setColorPosition(3);
        operationalModel.getShadowModel().setDegreeSeekBarValue(128);
        operationalModel.getShadowModel().setBlurSeekBarValue(12);
        operationalModel.getShadowModel().setMoveSeekBarValue(180);
        operationalModel.getShadowModel().setIsaApplied(false);
        operationalModel.setOpacityModel(new OpacityModel());
        operationalModel.getOpacityModel().setSeekBarValue(255);
        operationalModel.getOpacityModel().setIsaApplied(false);
        operationalModel.setCutOuted(isCutOutedBitmap);
        operationalModelList.add(operationalModel);
        stickerView.configDefaultIcons();
        showLoading(false);

        // Fitting is posted to the view's queue so it runs after pending layout, when the view has
        // its size.
        stickerView.post(new Runnable() {
            @Override
            public void run() {
                fitStickerInsideView(stickerView.handlingSticker, stickerView);
            }
        });
    }

    /**
     * Returns the decode divisor for BitmapFactory.Options, or 1 when the image already fits.
     * Example: 4000x3000 into 1000x1000 gives height ratio 3 and width ratio 4, so 3 is returned.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int desiredWidth,
                                      int desiredHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > desiredHeight || width > desiredWidth) {
            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height
                    / (float) desiredHeight);
            final int widthRatio = Math.round((float) width
                    / (float) desiredWidth);

            // Choose the smallest ratio as inSampleSize value, this will
            // guarantee a final image with both dimensions larger than or
            // equal to the requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

        }
        return inSampleSize;
    }

    /**
     * Leaving text editing also clears the handled collage sticker so no stale selection stays
     * active.
     */
    private void closeEditPanel() {
        slideDownSaveView();
        collageStickerView.setHandlingSticker(null);
        toolScrollView.setVisibility(View.VISIBLE);
        utils.hideLayoutWithAnimation(colorLayout);
        textStickerFragment.getVisibilityLayouts(1);
    }

    private void showExitDialog() {
        utils.exitDialog(this, new Utils.onDiscardListener() {
            @Override
            public void onDiscardClicked(Dialog dialog) {
                // Coming from the share flow there is no editor stack worth returning to, so the
                // app restarts at MainActivity and finishAffinity() clears everything behind it.
                // Otherwise finish() just returns to the previous screen.
                if (fromSource != null && fromSource.equalsIgnoreCase("share")) {
                    Intent intent = new Intent(AiCutEditActivity.this, MainActivity.class);
                    startActivity(intent);
                    finishAffinity();
                } else {
                    finish();
                }
            }
        });
    }

    private void removeWaterMark() {

        // Subscribers lose the watermark at once; others must watch a rewarded ad, which needs a
        // connection.
        if (IAPPrfs.isUserSubscribed(this)) {
            collageStickerView.getStickers().remove(collageStickerView.getWaterMarkSticker());
            collageStickerView.setHandlingSticker(null);


            if (waterMarkFragment != null) {
                // Selection is reset to the first FotoGrid entry, with -1 meaning no social or
                // name watermark is selected.
                waterMarkFragment.fotoGridWaterMarkAdapter.setSelectedPosition(0);
                waterMarkFragment.socialWaterMarkAdapter.setSelectedPosition(-1);
                waterMarkFragment.nameWaterMarkAdapter.setSelectedPosition(-1);
            }

            // If the save panel is open, back is triggered so the user leaves it after the
            // watermark is gone.
            if (saveViewLayout.getVisibility() == View.VISIBLE) {
                onBackPressed();
            }

        } else if (Utils.checkInternet(this)) {
            loadingDialog = utils.waterMarkRemoveDialog(this, new Utils.onDiscardListener() {
                @Override
                public void onDiscardClicked(Dialog dialog) {
                    // If the ad hasn't loaded yet, the user is told to retry and a reload is
                    // requested instead of waiting.
                    if (rewardedInterstitialAd != null) {
                        loadingDialog.dismiss();
                        showRewardedAd(AiCutEditActivity.this);
                    } else {
                        Toast.makeText(AiCutEditActivity.this, getString(R.string.strTryAfterSomeTime), Toast.LENGTH_SHORT).show();
                        refreshLayoutFor(AiCutEditActivity.this);
                    }
                }
            });
        } else {
            Toast.makeText(this, getString(R.string.strCheckInternet), Toast.LENGTH_LONG).show();
        }
    }

    private int getCurrentStickerIndex() {
        // The index matches the entry in operationalModelList; -1 when nothing is handled.
        return StickerView.stickers.indexOf(stickerView.handlingSticker);
    }

    private void hideColorPicker() {
        colorPickerView.setVisibility(View.GONE);
    }

    private void resetTextProperties() {
        // Unlocking and resetting defaults lets the next text sticker start editable and unstyled.
        collageStickerView.setLocked(false);
        addTextProperties = AddTextProperties.getDefaultProperties();
    }

}
