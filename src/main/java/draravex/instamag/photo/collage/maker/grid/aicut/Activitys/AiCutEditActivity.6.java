package draravex.instamag.photo.collage.maker.grid.aicut.Activitys;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import dmax.dialog.SpotsDialog;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.activity.BaseActivity;
import draravex.instamag.photo.collage.maker.grid.ads.GoogleMobileAdsConsentManager;
import draravex.instamag.photo.collage.maker.grid.aicut.Models.OperationalModel;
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
import draravex.instamag.photo.collage.maker.grid.room.StoreDatabase;
import draravex.instamag.photo.collage.maker.grid.utils.MyRemoteConfig;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen used to perform photo editing operations.
 */
public class AiCutEditActivity extends BaseActivity
        implements OutLineFragment.onOutLineApplyOperationListener,
        RatioSetFragment.onRatioOperationListener,
        ShadowSetFragment.onShadowOperationListener,
        OpacitySetFragment.onOpacityOperationalListener,
        BackGroundFragment.onBackgroundChangeListener,
        StickerFragment.OnStickerOperationListener,
        TextStickerFragment.OnTextStickerOperationalListener,
        WaterMarkFragment.onWaterMarkClickListener {

    /**
     * Static, so every instance of this screen shares the list; it is read by the current sticker
     * index.
     */
    public static List<OperationalModel> operationalModelList = new ArrayList<>();
    public static FrameLayout OutLineBottomLayout, shadowBottomLayout, stickerOpacityBottomLayout;
    LinearLayout controlLayout;
    HorizontalScrollView horizontalScroll;
    AdRequest adRequest;
    FrameLayout backgroundLayout;
    StickerView stickerView;
    StoreDatabase storeDatabase;
    TextSticker textSticker;
    SpotsDialog loadingDialog2;
    TextStickerFragment textStickerFragment;
    RatioSetFragment ratioSetFragment;
    Utils utils = new Utils();
    OutLineFragment outLineFragment = new OutLineFragment();
    ShadowSetFragment shadowSetFragment = new ShadowSetFragment();
    OpacitySetFragment opacitySetFragment = new OpacitySetFragment();
    /**
     * Null until a ratio is assigned.
     */
    RatioModel selectedRatio = null;
    AdView adView;

    private void refreshPanelState() {
        // When any of the three bottom panels is open, the sticker's icons are hidden, and the
        // view is redrawn so the change shows at once.
        boolean about2show = OutLineBottomLayout.getVisibility() == View.VISIBLE
                || shadowBottomLayout.getVisibility() == View.VISIBLE
                || stickerOpacityBottomLayout.getVisibility() == View.VISIBLE;
        if (about2show) {
            stickerView.showIcons = false;
            stickerView.invalidate();
        }
        utils.showLayoutWithAnimation(controlLayout);
        horizontalScroll.fullScroll(HorizontalScrollView.FOCUS_LEFT);

        OperationalModel currentOperation;
        // A handling sticker is resolved before operationalModelList is read by the current
        // sticker index. The list must hold an entry at that index, or get throws
        // IndexOutOfBoundsException.
        if (stickerView.handlingSticker != null) {
            currentOperation = operationalModelList.get(getCurrentStickerIndex());
        } else {
            stickerView.handlingSticker = stickerView.findHandlingSticker();
            currentOperation = operationalModelList.get(getCurrentStickerIndex());
        }

        if (currentOperation != null) {
            // The outline colour list and width bar are shown only while an outline is applied.
            if (currentOperation.getOutlineModel().isIsaApplied()) {
                outLineFragment.OutLineColorRecyclerView.setVisibility(View.VISIBLE);
                outLineFragment.SeekBarOutLineLayout.setVisibility(View.VISIBLE);
            } else {
                outLineFragment.OutLineColorRecyclerView.setVisibility(View.GONE);
                outLineFragment.SeekBarOutLineLayout.setVisibility(View.GONE);
            }

            // Shadow controls stay disabled while no shadow color is applied
            if ((currentOperation.getShadowModel().getColorPosition() == 3
                    && !currentOperation.getShadowModel().isIsaApplied())
                    || (currentOperation.getShadowModel().getColorPosition() == 0
                    && !currentOperation.getShadowModel().isIsaApplied())) {
                // Colour positions 0 and 3 both count as no shadow unless isaApplied is set. The
                // three buttons are then dimmed to half alpha and disabled, and the colour list is
                // reset to entry 0. Any other position, or an applied shadow, restores full alpha,
                // enables them and reselects the saved position.
                shadowSetFragment.shadowDegreeBtnLayout.setAlpha(0.5f);
                shadowSetFragment.shadowBurBtnLayout.setAlpha(0.5f);
                shadowSetFragment.shadowMoveBtnLayout.setAlpha(0.5f);

                shadowSetFragment.shadowDegreeBtnLayout.setEnabled(false);
                shadowSetFragment.shadowBurBtnLayout.setEnabled(false);
                shadowSetFragment.shadowMoveBtnLayout.setEnabled(false);

                shadowSetFragment.shadowColorAdapter.changeSelection(0);
            } else {
                shadowSetFragment.shadowDegreeBtnLayout.setAlpha(1f);
                shadowSetFragment.shadowBurBtnLayout.setAlpha(1f);
                shadowSetFragment.shadowMoveBtnLayout.setAlpha(1f);

                shadowSetFragment.shadowDegreeBtnLayout.setEnabled(true);
                shadowSetFragment.shadowBurBtnLayout.setEnabled(true);
                shadowSetFragment.shadowMoveBtnLayout.setEnabled(true);

                shadowSetFragment.shadowColorAdapter.changeSelection(currentOperation.getShadowModel().getColorPosition());
            }
            // Selections and seek bars are restored from the model after the visibility changes,
            // so each panel reopens with the current sticker's saved values.
            outLineFragment.outLineAdapter.changeSelection(currentOperation.getOutlineModel().getOutLinePosition());
            outLineFragment.colorAdapter.setSelection(currentOperation.getOutlineModel().getColorPosition());
            outLineFragment.OutLineSeekBar.setProgress(currentOperation.getOutlineModel().getSeekBarValue());

            shadowSetFragment.shadowDegreeSeekBar.setProgress(currentOperation.getShadowModel().getDegreeSeekBarValue());
            shadowSetFragment.shadowBlurSeekBar.setProgress(currentOperation.getShadowModel().getBlurSeekBarValue());
            shadowSetFragment.shadowMoveSeekBar.setProgress(currentOperation.getShadowModel().getMoveSeekBarValue());
            opacitySetFragment.stickerOpacitySeekBar.setProgress(currentOperation.getOpacityModel().getSeekBarValue());
        }
    }

    private boolean anyVisible(View... views) {
        // Returns on the first visible view; with no views passed it returns false.
        for (View v : views) if (v.getVisibility() == View.VISIBLE) return true;
        return false;
    }

    private void showAdLayout() {

        utils.showLayoutWithAnimation(backgroundLayout);
    }

    private void setupAds() {
        // Subscribed users get both banner containers hidden and return here, before the loading
        // dialog is made or any ad is requested.
        if (IAPPrfs.isUserSubscribed(this)) {
            findViewById(R.id.topBannerContainer).setVisibility(View.GONE);
            findViewById(R.id.bottomBannerContainer).setVisibility(View.GONE);
            return;
        }
        loadingDialog2 = new SpotsDialog(this, getString(R.string.strShowingAds), R.style.AdsDialogStyle);
        if (GoogleMobileAdsConsentManager.getInstance(this).canRequestAds()) {
            if (Utils.checkInternet(this)) {
                if (MyRemoteConfig.getInstance().isPhotoEditorBannerAdsOn()) {
                    // Remote config picks top or bottom; exactly one banner container is shown and
                    // the other hidden.
                    if (MyRemoteConfig.getInstance().isPhotoEditorBannerAdsTOP()) {
                        findViewById(R.id.topBannerContainer).setVisibility(View.VISIBLE);
                        findViewById(R.id.bottomBannerContainer).setVisibility(View.GONE);
                        loadBannerAd(true, "YOUR_BANNER_AD_UNIT_ID", findViewById(R.id.tvTopLoadingAds), findViewById(R.id.top_ad_view_container));
                    } else {
                        findViewById(R.id.topBannerContainer).setVisibility(View.GONE);
                        findViewById(R.id.bottomBannerContainer).setVisibility(View.VISIBLE);
                        loadBannerAd(true, "YOUR_BANNER_AD_UNIT_ID", findViewById(R.id.tvBottomLoadingAds), findViewById(R.id.banner_ad_view_container));
                    }
                } else {
                    findViewById(R.id.topBannerContainer).setVisibility(View.GONE);
                    findViewById(R.id.bottomBannerContainer).setVisibility(View.GONE);
                }
            } else {
                findViewById(R.id.topBannerContainer).setVisibility(View.GONE);
                findViewById(R.id.bottomBannerContainer).setVisibility(View.GONE);
            }

            // These full-screen loads depend only on the consent check, not on the connectivity
            // test or the banner flag. The interstitial is further gated by its own remote flag.
            loadRewardedInterstitialAd();
            if (MyRemoteConfig.getInstance().isIs_show_ai_inter()) {
                loadInterstitialAd();
            }
            loadRewardedAd();
        } else {
            findViewById(R.id.topBannerContainer).setVisibility(View.GONE);
            findViewById(R.id.bottomBannerContainer).setVisibility(View.GONE);
        }

    }

    @Override
    public void angle(int angle) {
        // Changing the angle switches the shadow on even if it was off.
        textSticker.getAddTextProperties().setShadow(true);
        // The same value goes to both offsets, so angle 6 gives dx = 6 and dy = 6.
        textSticker.getAddTextProperties().setDx(angle);
        textSticker.getAddTextProperties().setDy(angle);
        // Each text callback edits the sticker's properties, passes them to refreshTextSticker,
        // then calls applyFontToTextSticker(null).
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        applyFontToTextSticker(null);

    }

    @Override
    public void bgColor(int bgColor, int index) {
        // Opacity and corner are copied from the current seek bars, so a new solid colour keeps
        // them.
        textSticker.getAddTextProperties().setBackgroundAlpha(textStickerFragment.binding.seekbarOpacityBg.getProgress());
        textSticker.getAddTextProperties().setBackgroundBorder(textStickerFragment.binding.seekbarCorner.getProgress());

        // A solid colour clears the gradient and every bubble setting, so only one kind of
        // background stays active.
        textSticker.getAddTextProperties().setSetBGGradient(false);
        textSticker.getAddTextProperties().setBubbleBackgroundEnabled(false);

        textSticker.getAddTextProperties().setBubbleImage(0);

        textSticker.getAddTextProperties().setBubbleMarginLeft(0);
        textSticker.getAddTextProperties().setBubbleMarginTop(0);
        textSticker.getAddTextProperties().setBubbleMarginRight(0);
        textSticker.getAddTextProperties().setBubbleMarginBottom(0);

        textSticker.getAddTextProperties().setGradientBackgroundColor(null, 0);
        textSticker.getAddTextProperties().setBackgroundColor(bgColor);
        textSticker.getAddTextProperties().setBackgroundColorIndex(index == -1 ? -1 : index);
        // Colour 0 hides the background instead of drawing it.
        if (bgColor != 0) {
            textSticker.getAddTextProperties().setShowBackground(true);
        } else {
            textSticker.getAddTextProperties().setShowBackground(false);
        }
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        applyFontToTextSticker(null);

    }

    @Override
    public void bgGradientColor(int[] bgColor, int index) {


        // A null array turns the gradient and the background off. A non-null one enables both with
        // angle 90 and zeroes the solid colour.
        textSticker.getAddTextProperties().setSetBGGradient(bgColor != null);
        textSticker.getAddTextProperties().setBubbleBackgroundEnabled(false);
        textSticker.getAddTextProperties().setBackgroundColorIndex(index == -1 ? -1 : index);
        textSticker.getAddTextProperties().setShowBackground(bgColor != null);

        textSticker.getAddTextProperties().setBubbleBackgroundEnabled(false);
        textSticker.getAddTextProperties().setBubbleImage(0);
        textSticker.getAddTextProperties().setBubbleMarginLeft(0);
        textSticker.getAddTextProperties().setBubbleMarginTop(0);
        textSticker.getAddTextProperties().setBubbleMarginRight(0);
        textSticker.getAddTextProperties().setBubbleMarginBottom(0);

        textSticker.getAddTextProperties().setBackgroundColor(0);
        textSticker.getAddTextProperties().setBackgroundAlpha(textStickerFragment.binding.seekbarOpacityBg.getProgress());
        textSticker.getAddTextProperties().setGradientBackgroundColor(bgColor == null ? null : bgColor, 90);


        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        applyFontToTextSticker(null);

    }

    @Override
    public void bgOpacity(int opacity) {
        textSticker.getAddTextProperties().setBackgroundAlpha(opacity);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        applyFontToTextSticker(null);
    }

    @Override
    public void blur(int blur) {

        // Blur also turns the shadow on before setting its radius.
        textSticker.getAddTextProperties().setShadow(true);
        textSticker.getAddTextProperties().setRadius(blur);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());

        applyFontToTextSticker(null);

    }

    @Override
    public void bold(boolean isBold) {
        textSticker.getAddTextProperties().setBold(isBold);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        applyFontToTextSticker(null);

    }

    @Override
    public void borderColor(int borderColor, int index) {

        textSticker.getAddTextProperties().setBorderGradient(false);
        // Index -1 hides the border; otherwise the width is taken from the stroke seek bar.
        textSticker.getAddTextProperties().setShowBorder(index != -1);
        textSticker.getAddTextProperties().setBorderColorIndex(index);
        textSticker.getAddTextProperties().setBorderSize(textStickerFragment.binding.seekbarStroke.getProgress());
        textSticker.getAddTextProperties().setColorBorder(borderColor);

        textSticker.refreshTextSticker(textSticker.getAddTextProperties());

        applyFontToTextSticker(null);


    }

    @Override
    public void borderGradientColor(int[] bgColor, int index) {


        // A null gradient hides the border. The solid border colour is zeroed, so only the
        // gradient draws.
        textSticker.getAddTextProperties().setBorderGradient(bgColor != null);
        textSticker.getAddTextProperties().setShowBorder(bgColor != null);

        textSticker.getAddTextProperties().setColorBorder(0);
        textSticker.getAddTextProperties().setBorderColorIndex(index == -1 ? -1 : index);
        textSticker.getAddTextProperties().setGradientBorderColor(bgColor == null ? null : bgColor, 90);
        int curWidth = textStickerFragment.binding.seekbarStroke.getProgress();
        textSticker.getAddTextProperties().setBorderSize(curWidth);


        textSticker.refreshTextSticker(textSticker.getAddTextProperties());

        applyFontToTextSticker(null);


    }

    @Override
    public void bothCase(boolean isBothCase) {
        textSticker.getAddTextProperties().setBothCase(isBothCase);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        applyFontToTextSticker(null);
    }

    @Override
    public void bubble(AddTextProperties addTextProperties, int index) {
        // The properties supplied by the caller replace the sticker's own rather than being edited
        // in place.
        textSticker.refreshTextSticker(addTextProperties);
        applyFontToTextSticker(null);
    }

    @Override
    public void center() {
        textSticker.getAddTextProperties().setTextAlign(View.TEXT_ALIGNMENT_CENTER);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        applyFontToTextSticker(null);
    }

    @Override
    public void centerLine(boolean showCenterLine) {
        textSticker.getAddTextProperties().setCenterLine(showCenterLine);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        applyFontToTextSticker(null);
    }

    @Override
    public void colorPalette(int index, List<Integer> list) {
        // Index 0 switches per-letter colours off with an empty 0..0 range and returns before
        // applyFontToTextSticker.
        if (index == 0) {
            textSticker.getAddTextProperties().setHasPerLetterColors(false);
            textSticker.getAddTextProperties().setStartIndex(0);
            textSticker.getAddTextProperties().setEndIndex(0);
            textSticker.getAddTextProperties().setHighlightColorIndex(index);
            textSticker.refreshTextSticker(textSticker.getAddTextProperties());

            return;
        }
        textSticker.getAddTextProperties().setHasPerLetterColors(true);
        textSticker.getAddTextProperties().setTextGradient(false);
        textSticker.getAddTextProperties().setStartIndex(0);
        // The per-letter range spans the whole text, e.g. "Hello" gives 0..5, and the text
        // gradient is turned off.
        textSticker.getAddTextProperties().setEndIndex(textSticker.getAddTextProperties().getText().length());
        textSticker.getAddTextProperties().setHighlightColorIndex(index);

        // A null list clears the stored per-letter colours.
        if (list == null) {
            textSticker.getAddTextProperties().setEachTextColorList(null);

        } else {
            textSticker.getAddTextProperties().setEachTextColorList(list);
        }

        textSticker.refreshTextSticker(textSticker.getAddTextProperties());

        applyFontToTextSticker(null);

    }

    @Override
    public void cornerRadius(int corner) {
        textSticker.getAddTextProperties().setBackgroundBorder(corner);

        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        applyFontToTextSticker(null);
    }

    public void customRatioDialogShow(Context c) {


        Dialog dialog = new Dialog(c, R.style.CustomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customratiosetdialog);
        dialog.setCancelable(true);

        TextView cancelTxt = dialog.findViewById(R.id.cancelTxt);
        TextView okTxt = dialog.findViewById(R.id.okTxt);
        TextView ratioWaringTxt = dialog.findViewById(R.id.ratioWarningTxt);
        EditText firstEditTxt = dialog.findViewById(R.id.firstEditTxt);
        EditText secondEditTxt = dialog.findViewById(R.id.secondEditTxt);


        if (ratioSetFragment != null) {
            // Entry 0 of ratiolist is the custom ratio. A width or height of -1 marks it unset,
            // and the fields then start at 1.0.
            if (ratioSetFragment.ratiolist.get(0).getHeight() == -1.0f || ratioSetFragment.ratiolist.get(0).getWidth() == -1.0f) {
                firstEditTxt.setText(String.valueOf(1.0));
                secondEditTxt.setText(String.valueOf(1.0));
            } else {
                firstEditTxt.setText(String.valueOf(ratioSetFragment.ratiolist.get(0).getWidth()));
                secondEditTxt.setText(String.valueOf(ratioSetFragment.ratiolist.get(0).getHeight()));
            }

        }

        cancelTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        okTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Blank or whitespace-only input shows the warning and keeps the dialog open.
                if (firstEditTxt.getText().toString().trim().isEmpty() || secondEditTxt.getText().toString().trim().isEmpty()) {
                    ratioWaringTxt.setVisibility(View.VISIBLE);
                } else {
                    float width = Float.parseFloat(firstEditTxt.getText().toString()), height = Float.parseFloat(secondEditTxt.getText().toString());
                    // Both values must lie in 0.5..2.0 inclusive: 1.5 by 0.75 is accepted, while 3
                    // by 1 shows the warning.
                    if (width >= 0.5f && width <= 2.0f) {
                        if (height >= 0.5f && height <= 2.0f) {

                            int[] widthHeight = utils.getSmartResolution(AiCutEditActivity.this, width, height);

                            // The custom slot at index 0 is replaced with the entered ratio and
                            // the pixel size from getSmartResolution. It is then applied and
                            // selected before the dialog closes.
                            ratioSetFragment.ratiolist.set(0, new RatioModel(ContextCompat.getDrawable(c, R.drawable.ratio_custom),
                                    c.getString(R.string.strCustom), width, height, widthHeight[0], widthHeight[1]));
                            selectedRatio = ratioSetFragment.ratiolist.get(0);
                            applyRatioFor(AiCutEditActivity.this, selectedRatio);
                            ratioSetFragment.adapterRatio.changeSelection(0);
                            dialog.dismiss();

                        } else {
                            ratioWaringTxt.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ratioWaringTxt.setVisibility(View.VISIBLE);
                    }
                }


            }
        });

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(window.getAttributes());
            // Dims the screen behind to 75 percent and stretches the dialog to full width.
            layoutParams.dimAmount = 0.75f;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
        }
        dialog.show();
    }

    public Bitmap decodeSampledBitmapFromFile(String imagePath) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass reads only the dimensions into options.outWidth and options.outHeight, which
        // calculateInSampleSize reads below; it returns no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        // Calculate inSampleSize

        Bitmap tempBitmap = BitmapFactory.decodeFile(imagePath);
        int reqWidth = 0;
        int reqHeight = 0;
        // The target size depends on both sides: only when width and height are each at least 2000
        // is it 40 percent, e.g. 4000x3000 aims at 1600x1200, while 4000x1500 takes the 70 percent
        // branch and aims at 2800x1050.
        if (tempBitmap.getWidth() >= 2000 && tempBitmap.getHeight() >= 2000) {

            reqWidth = (tempBitmap.getWidth() * 40) / 100;
            reqHeight = (tempBitmap.getHeight() * 40) / 100;
        } else {
            reqWidth = (tempBitmap.getWidth() * 70) / 100;
            reqHeight = (tempBitmap.getHeight() * 70) / 100;

        }

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // The same options object is reused, so only the new inSampleSize and the cleared bounds
        // flag change what this decode returns.
        return BitmapFactory.decodeFile(imagePath, options);
    }

    @Override
    public void distance(int distance) {
        // Distance also turns the shadow on before setting it.
        textSticker.getAddTextProperties().setShadow(true);
        textSticker.getAddTextProperties().setShadowDistance(distance);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());

        applyFontToTextSticker(null);

    }

}
