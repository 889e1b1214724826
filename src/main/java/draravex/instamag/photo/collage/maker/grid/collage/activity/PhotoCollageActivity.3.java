package draravex.instamag.photo.collage.maker.grid.collage.activity;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;

import draravex.instamag.photo.collage.maker.grid.activity.BaseActivity;
import draravex.instamag.photo.collage.maker.grid.adapter.EditingToolsAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.ImageSelectOperationAdapter;
import draravex.instamag.photo.collage.maker.grid.ads.GoogleMobileAdsConsentManager;
import draravex.instamag.photo.collage.maker.grid.collage.adapter.PhotoCollageAdapter;
import draravex.instamag.photo.collage.maker.grid.collage.fancylayoutview.CollageView;
import draravex.instamag.photo.collage.maker.grid.collage.fancylayoutview.TouchImageviewCollage;
import draravex.instamag.photo.collage.maker.grid.collage.models.CollageOperationalModel;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.PhotoCollagePiece;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.PhotoCollageView;
import draravex.instamag.photo.collage.maker.grid.collage.sticker.StickerView;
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
import draravex.instamag.photo.collage.maker.grid.model.RatioModel;
import draravex.instamag.photo.collage.maker.grid.shop.model.SubCategoryData;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Editing screen for a collage. It receives callbacks from every tool panel and adapter it
 * implements, and keeps per-photo edit state in collageModels alongside the views that display the
 * photos.
 */
public class PhotoCollageActivity extends BaseActivity implements FilterAdjustFragment.FilterAdjustOperationListener,
        TextStickerFragment
                .OnTextStickerOperationalListener, GlitchFragment.GlitchOperationListener,
        StickerFragment.OnStickerOperationListener
        , EditingToolsAdapter.OnItemSelected, RatioSetFragment.onRatioOperationListener,
        CropDialogFragment.OnCropPhoto,
        PhotoCollageAdapter.OnItemClickListener, DoodleFragment.onDoodleOperationListener,
        ImageSelectOperationAdapter.OnSelectionItemClicked,
        Color_Pattern_Blur_Fragment.Color_Pattern_Blur_Operation_Listener
        , FrameFragment.onFrameOperationListener, WaterMarkFragment.onWaterMarkClickListener {
    FrameLayout adjustPanel;
    String currentTag = "";
    /**
     * The tool fragments are created with the activity and reused, so each panel keeps its adapter
     * state (selected frame, watermark choice, adjust slider) between openings.
     */
    FilterAdjustFragment filterAdjustFragment = new FilterAdjustFragment();
    GlitchFragment glitchFragment = new GlitchFragment();
    FrameLayout waterMarkLayout;
    FrameFragment frameFragment = new FrameFragment();
    DoodleFragment doodleFragment = new DoodleFragment();
    Dialog progressDialog;
    WaterMarkFragment waterMarkFragment = new WaterMarkFragment();
    SubCategoryData subCategoryData;
    /**
     * selectedPiece and selectedCollage being null means "no single photo chosen": adjust values
     * then go to every photo and to collageModel.
     */
    PhotoCollagePiece selectedPiece = null;
    TouchImageviewCollage selectedCollage = null;
    ConstraintLayout canvasLayout;
    boolean isBannerLoaded;
    /**
     * One CollageOperationalModel per photo, kept in the same order as the photo views. The adjust
     * methods look up a model by the view's index, so this list must be added to and removed from
     * in step with the views.
     */
    List collageModels = new ArrayList<>();
    /**
     * A single thread runs queued layout changes one at a time, in the order they were submitted,
     * so a later layout never overlaps an earlier one.
     */
    ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper for work that must reach the views from the background thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    CollageOperationalModel collageModel;
    PhotoCollageView photoCollageView;
    StickerView stickerView;
    AdView bannerAdView;
    RewardedInterstitialAd rewardedInterstitialAd;

    /**
     * Shows the loaded rewarded interstitial. If none is loaded, it only starts a load, and the
     * caller must call again once the ad is ready. The watermark is removed only if a reward was
     * earned, and only after the ad is closed.
     */
    private void showRewardedAd() {
        if (rewardedInterstitialAd != null) {
            // A one-element array so the anonymous listeners can share and change the flag; a
            // plain local would have to be effectively final.
            boolean[] rewardEarned = {false};
            rewardedInterstitialAd.show(PhotoCollageActivity.this, new OnUserEarnedRewardListener() {
                // The reward may arrive while the ad is still on screen. The flag is only recorded
                // here and acted on when the ad is dismissed.
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    rewardEarned[0] = true;
                }

            });
            rewardedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                // The ad object can be shown once, so it is cleared on dismiss and on failure. The
                // next call to showRewardedAd then loads a new one instead of showing a used ad.
                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    rewardedInterstitialAd = null;
                    if (rewardEarned[0]) {
                        // Nothing changes if no watermark sticker is on the canvas, even if a
                        // reward was earned.
                        if (stickerView.getWaterMarkSticker() != null) {
                            stickerView.getStickers().remove(stickerView.getWaterMarkSticker());
                            // Clears the handling sticker so that no selection or controls stay
                            // attached to the removed watermark.
                            stickerView.setHandlingSticker(null);
                            if (waterMarkFragment != null) {

                                // Sets the watermark panel back to its first option and clears the
                                // other two lists (-1 means nothing selected), so the panel
                                // matches a canvas without a watermark.
                                waterMarkFragment.fotoGridWaterMarkAdapter.setSelectedPosition(0);
                                waterMarkFragment.socialWaterMarkAdapter.setSelectedPosition(-1);
                                waterMarkFragment.nameWaterMarkAdapter.setSelectedPosition(-1);
                            }
                            // If the watermark panel is still open, back closes it so the user
                            // returns to the editor.
                            if (waterMarkLayout.getVisibility() == View.VISIBLE) {
                                onBackPressed();
                            }

                        }
                    }
                }

                // On a failed show, resetDoodleState runs only when the consent manager allows ad
                // requests. Without consent it is skipped.
                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    rewardedInterstitialAd = null;
                    GoogleMobileAdsConsentManager googleMobileAdsConsentManager =
                            GoogleMobileAdsConsentManager.getInstance(PhotoCollageActivity.this);
                    if (googleMobileAdsConsentManager.canRequestAds()) {
                        resetDoodleState(PhotoCollageActivity.this);
                    }
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                }
            });
        } else {
            loadRewardedInterstitial();
        }
    }

    /**
     * Writes one adjust value into the models for the CollageView photos. adjustAdapter.selected
     * picks the property: 0 brightness, 1 contrast, 2 hue, 3 saturation, 4 exposure, 5 shadow, 6
     * temperature, 7 vignette, 8 sharpening, 9 grain, 10 fish-eye, 11 separation. Any other value,
     * including negatives, sets glow. Only the model values change here; the images are not
     * redrawn by this method.
     */
    private void applyAdjustToTouchImages(int brightVal) {
        if (filterAdjustFragment.adjustAdapter.selected == 0) {
            // Only the selected photo changes. If selectedCollage is not in
            // touchImageviewCollageList, indexOf returns -1 and get throws
            // IndexOutOfBoundsException.
            if (selectedCollage != null) {
                int ind = CollageView.touchImageviewCollageList.indexOf(selectedCollage);
                ((CollageOperationalModel) collageModels.get(ind)).getAdjustModel().setBrightNessValue(brightVal);
            } else {
                // With nothing selected, every photo gets the value. The loop runs to the view
                // list's size, so collageModels must hold at least that many entries. collageModel
                // is also updated so it holds the value applied to all photos.
                for (int i = 0; i < CollageView.touchImageviewCollageList.size(); i++) {
                    ((CollageOperationalModel) collageModels.get(i)).getAdjustModel().setBrightNessValue(brightVal);
                }
                collageModel.getAdjustModel().setBrightNessValue(brightVal);
            }
        } else if (filterAdjustFragment.adjustAdapter.selected == 1) {
            if (selectedCollage != null) {
                int ind = CollageView.touchImageviewCollageList.indexOf(selectedCollage);
                ((CollageOperationalModel) collageModels.get(ind)).getAdjustModel().setContrastValue(brightVal);
            } else {
                for (int i = 0; i < CollageView.touchImageviewCollageList.size(); i++) {
                    ((CollageOperationalModel) collageModels.get(i)).getAdjustModel().setContrastValue(brightVal);
                }
                collageModel.getAdjustModel().setContrastValue(brightVal);
            }
        } else if (filterAdjustFragment.adjustAdapter.selected == 2) {
            if (selectedCollage != null) {
                int ind = CollageView.touchImageviewCollageList.indexOf(selectedCollage);
                ((CollageOperationalModel) collageModels.get(ind)).getAdjustModel().setHueValue(brightVal);
            } else {
                for (int i = 0; i < CollageView.touchImageviewCollageList.size(); i++) {
                    ((CollageOperationalModel) collageModels.get(i)).getAdjustModel().setHueValue(brightVal);
                }
                collageModel.getAdjustModel().setHueValue(brightVal);
            }
        } else if (filterAdjustFragment.adjustAdapter.selected == 3) {
            if (selectedCollage != null) {
                int ind = CollageView.touchImageviewCollageList.indexOf(selectedCollage);
                ((CollageOperationalModel) collageModels.get(ind)).getAdjustModel().setSaturationValue(brightVal);
            } else {
                for (int i = 0; i < CollageView.touchImageviewCollageList.size(); i++) {
                    ((CollageOperationalModel) collageModels.get(i)).getAdjustModel().setSaturationValue(brightVal);
                }
                collageModel.getAdjustModel().setSaturationValue(brightVal);
            }
        } else if (filterAdjustFragment.adjustAdapter.selected == 4) {
            if (selectedCollage != null) {
                int ind = CollageView.touchImageviewCollageList.indexOf(selectedCollage);
                ((CollageOperationalModel) collageModels.get(ind)).getAdjustModel().setExposureValue(brightVal);
            } else {
                for (int i = 0; i < CollageView.touchImageviewCollageList.size(); i++) {
                    ((CollageOperationalModel) collageModels.get(i)).getAdjustModel().setExposureValue(brightVal);
                }
                collageModel.getAdjustModel().setExposureValue(brightVal);
            }
        } else if (filterAdjustFragment.adjustAdapter.selected == 5) {
            if (selectedCollage != null) {
                int ind = CollageView.touchImageviewCollageList.indexOf(selectedCollage);
                ((CollageOperationalModel) collageModels.get(ind)).getAdjustModel().setShadowValue(brightVal);
            } else {
                for (int i = 0; i < CollageView.touchImageviewCollageList.size(); i++) {
                    ((CollageOperationalModel) collageModels.get(i)).getAdjustModel().setShadowValue(brightVal);
                }
                collageModel.getAdjustModel().setShadowValue(brightVal);
            }
        } else if (filterAdjustFragment.adjustAdapter.selected == 6) {
            if (selectedCollage != null) {
                int ind = CollageView.touchImageviewCollageList.indexOf(selectedCollage);
                ((CollageOperationalModel) collageModels.get(ind)).getAdjustModel().setTemperatureValue(brightVal);
            } else {
                for (int i = 0; i < CollageView.touchImageviewCollageList.size(); i++) {
                    ((CollageOperationalModel) collageModels.get(i)).getAdjustModel().setTemperatureValue(brightVal);
                }
                collageModel.getAdjustModel().setTemperatureValue(brightVal);
            }
        } else if (filterAdjustFragment.adjustAdapter.selected == 7) {
            if (selectedCollage != null) {
                int ind = CollageView.touchImageviewCollageList.indexOf(selectedCollage);
                ((CollageOperationalModel) collageModels.get(ind)).getAdjustModel().setVignetteValue(brightVal);
            } else {
                for (int i = 0; i < CollageView.touchImageviewCollageList.size(); i++) {
                    ((CollageOperationalModel) collageModels.get(i)).getAdjustModel().setVignetteValue(brightVal);
                }
                collageModel.getAdjustModel().setVignetteValue(brightVal);
            }
        } else if (filterAdjustFragment.adjustAdapter.selected == 8) {
            if (selectedCollage != null) {
                int ind = CollageView.touchImageviewCollageList.indexOf(selectedCollage);
                ((CollageOperationalModel) collageModels.get(ind)).getAdjustModel().setSharpeningValue(brightVal);
            } else {
                for (int i = 0; i < CollageView.touchImageviewCollageList.size(); i++) {
                    ((CollageOperationalModel) collageModels.get(i)).getAdjustModel().setSharpeningValue(brightVal);
                }
                collageModel.getAdjustModel().setSharpeningValue(brightVal);
            }
        } else if (filterAdjustFragment.adjustAdapter.selected == 9) {
            if (selectedCollage != null) {
                int ind = CollageView.touchImageviewCollageList.indexOf(selectedCollage);
                ((CollageOperationalModel) collageModels.get(ind)).getAdjustModel().setGrainValue(brightVal);
            } else {
                for (int i = 0; i < CollageView.touchImageviewCollageList.size(); i++) {
                    ((CollageOperationalModel) collageModels.get(i)).getAdjustModel().setGrainValue(brightVal);
                }
                collageModel.getAdjustModel().setGrainValue(brightVal);
            }
        } else if (filterAdjustFragment.adjustAdapter.selected == 10) {
            if (selectedCollage != null) {
                int ind = CollageView.touchImageviewCollageList.indexOf(selectedCollage);
                ((CollageOperationalModel) collageModels.get(ind)).getAdjustModel().setFishEyeValue(brightVal);
            } else {
                for (int i = 0; i < CollageView.touchImageviewCollageList.size(); i++) {
                    ((CollageOperationalModel) collageModels.get(i)).getAdjustModel().setFishEyeValue(brightVal);
                }
                collageModel.getAdjustModel().setFishEyeValue(brightVal);
            }
        } else if (filterAdjustFragment.adjustAdapter.selected == 11) {
            if (selectedCollage != null) {
                int ind = CollageView.touchImageviewCollageList.indexOf(selectedCollage);
                ((CollageOperationalModel) collageModels.get(ind)).getAdjustModel().setSeparationValue(brightVal);
            } else {
                for (int i = 0; i < CollageView.touchImageviewCollageList.size(); i++) {
                    ((CollageOperationalModel) collageModels.get(i)).getAdjustModel().setSeparationValue(brightVal);
                }
                collageModel.getAdjustModel().setSeparationValue(brightVal);
            }
        } else {
            if (selectedCollage != null) {
                int ind = CollageView.touchImageviewCollageList.indexOf(selectedCollage);
                ((CollageOperationalModel) collageModels.get(ind)).getAdjustModel().setFilter_Glow_Value(brightVal);
            } else {
                for (int i = 0; i < CollageView.touchImageviewCollageList.size(); i++) {
                    ((CollageOperationalModel) collageModels.get(i)).getAdjustModel().setFilter_Glow_Value(brightVal);
                }
                collageModel.getAdjustModel().setFilter_Glow_Value(brightVal);
            }
        }
    }

    /**
     * Runs the layout change on the background thread, never on the caller's thread. Calls made in
     * quick succession are applied in order.
     */
    private void processInBackground(final int layoutResourceId) {
        backgroundExecutor.execute(() -> applyLayoutAndRefresh(layoutResourceId));
    }

    /**
     * Same property mapping as applyAdjustToTouchImages, but for the pieces of photoCollageView.
     * Index i of photoCollagePieces must match index i of collageModels.
     */
    private void applyAdjustToPieces(int brightVal) {
        List<PhotoCollagePiece> collageList = photoCollageView.photoCollagePieces;
        if (filterAdjustFragment.adjustAdapter.selected == 0) {
            // A piece missing from the list gives index -1, and get(-1) throws.
            if (selectedPiece != null) {
                int ind = collageList.indexOf(selectedPiece);
                ((CollageOperationalModel) collageModels.get(ind)).getAdjustModel().setBrightNessValue(brightVal);
            } else {
                // Applies to all pieces and to collageModel. An empty piece list updates only
                // collageModel.
                for (int i = 0; i < collageList.size(); i++) {
                    ((CollageOperationalModel) collageModels.get(i)).getAdjustModel().setBrightNessValue(brightVal);
                }
                collageModel.getAdjustModel().setBrightNessValue(brightVal);
            }
        } else if (filterAdjustFragment.adjustAdapter.selected == 1) {
            if (selectedPiece != null) {
                int ind = collageList.indexOf(selectedPiece);
                ((CollageOperationalModel) collageModels.get(ind)).getAdjustModel().setContrastValue(brightVal);
            } else {
                for (int i = 0; i < collageList.size(); i++) {
                    ((CollageOperationalModel) collageModels.get(i)).getAdjustModel().setContrastValue(brightVal);
                }
                collageModel.getAdjustModel().setContrastValue(brightVal);
            }
        } else if (filterAdjustFragment.adjustAdapter.selected == 2) {
            if (selectedPiece != null) {
                int ind = collageList.indexOf(selectedPiece);
                ((CollageOperationalModel) collageModels.get(ind)).getAdjustModel().setHueValue(brightVal);
            } else {
                for (int i = 0; i < collageList.size(); i++) {
                    ((CollageOperationalModel) collageModels.get(i)).getAdjustModel().setHueValue(brightVal);
                }
                collageModel.getAdjustModel().setHueValue(brightVal);
            }
        } else if (filterAdjustFragment.adjustAdapter.selected == 3) {
            if (selectedPiece != null) {
                int ind = collageList.indexOf(selectedPiece);
                ((CollageOperationalModel) collageModels.get(ind)).getAdjustModel().setSaturationValue(brightVal);
            } else {
                for (int i = 0; i < collageList.size(); i++) {
                    ((CollageOperationalModel) collageModels.get(i)).getAdjustModel().setSaturationValue(brightVal);
                }
                collageModel.getAdjustModel().setSaturationValue(brightVal);
            }
        } else if (filterAdjustFragment.adjustAdapter.selected == 4) {
            if (selectedPiece != null) {
                int ind = collageList.indexOf(selectedPiece);
                ((CollageOperationalModel) collageModels.get(ind)).getAdjustModel().setExposureValue(brightVal);
            } else {
                for (int i = 0; i < collageList.size(); i++) {
                    ((CollageOperationalModel) collageModels.get(i)).getAdjustModel().setExposureValue(brightVal);
                }
                collageModel.getAdjustModel().setExposureValue(brightVal);
            }
        } else if (filterAdjustFragment.adjustAdapter.selected == 5) {
            if (selectedPiece != null) {
                int ind = collageList.indexOf(selectedPiece);
                ((CollageOperationalModel) collageModels.get(ind)).getAdjustModel().setShadowValue(brightVal);
            } else {
                for (int i = 0; i < collageList.size(); i++) {
                    ((CollageOperationalModel) collageModels.get(i)).getAdjustModel().setShadowValue(brightVal);
                }
                collageModel.getAdjustModel().setShadowValue(brightVal);
            }
        } else if (filterAdjustFragment.adjustAdapter.selected == 6) {
            if (selectedPiece != null) {
                int ind = collageList.indexOf(selectedPiece);
                ((CollageOperationalModel) collageModels.get(ind)).getAdjustModel().setTemperatureValue(brightVal);
            } else {
                for (int i = 0; i < collageList.size(); i++) {
                    ((CollageOperationalModel) collageModels.get(i)).getAdjustModel().setTemperatureValue(brightVal);
                }
                collageModel.getAdjustModel().setTemperatureValue(brightVal);
            }
        } else if (filterAdjustFragment.adjustAdapter.selected == 7) {
            if (selectedPiece != null) {
                int ind = collageList.indexOf(selectedPiece);
                ((CollageOperationalModel) collageModels.get(ind)).getAdjustModel().setVignetteValue(brightVal);
            } else {
                for (int i = 0; i < collageList.size(); i++) {
                    ((CollageOperationalModel) collageModels.get(i)).getAdjustModel().setVignetteValue(brightVal);
                }
                collageModel.getAdjustModel().setVignetteValue(brightVal);
            }
        } else if (filterAdjustFragment.adjustAdapter.selected == 8) {
            if (selectedPiece != null) {
                int ind = collageList.indexOf(selectedPiece);
                ((CollageOperationalModel) collageModels.get(ind)).getAdjustModel().setSharpeningValue(brightVal);
            } else {
                for (int i = 0; i < collageList.size(); i++) {
                    ((CollageOperationalModel) collageModels.get(i)).getAdjustModel().setSharpeningValue(brightVal);
                }
                collageModel.getAdjustModel().setSharpeningValue(brightVal);
            }
        } else if (filterAdjustFragment.adjustAdapter.selected == 9) {
            if (selectedPiece != null) {
                int ind = collageList.indexOf(selectedPiece);
                ((CollageOperationalModel) collageModels.get(ind)).getAdjustModel().setGrainValue(brightVal);
            } else {
                for (int i = 0; i < collageList.size(); i++) {
                    ((CollageOperationalModel) collageModels.get(i)).getAdjustModel().setGrainValue(brightVal);
                }
                collageModel.getAdjustModel().setGrainValue(brightVal);
            }
        } else if (filterAdjustFragment.adjustAdapter.selected == 10) {
            if (selectedPiece != null) {
                int ind = collageList.indexOf(selectedPiece);
                ((CollageOperationalModel) collageModels.get(ind)).getAdjustModel().setFishEyeValue(brightVal);
            } else {
                for (int i = 0; i < collageList.size(); i++) {
                    ((CollageOperationalModel) collageModels.get(i)).getAdjustModel().setFishEyeValue(brightVal);
                }
                collageModel.getAdjustModel().setFishEyeValue(brightVal);
            }
        } else if (filterAdjustFragment.adjustAdapter.selected == 11) {
            if (selectedPiece != null) {
                int ind = collageList.indexOf(selectedPiece);
                ((CollageOperationalModel) collageModels.get(ind)).getAdjustModel().setSeparationValue(brightVal);
            } else {
                for (int i = 0; i < collageList.size(); i++) {
                    ((CollageOperationalModel) collageModels.get(i)).getAdjustModel().setSeparationValue(brightVal);
                }
                collageModel.getAdjustModel().setSeparationValue(brightVal);
            }
        } else {
            if (selectedPiece != null) {
                int ind = collageList.indexOf(selectedPiece);
                ((CollageOperationalModel) collageModels.get(ind)).getAdjustModel().setFilter_Glow_Value(brightVal);
            } else {
                for (int i = 0; i < collageList.size(); i++) {
                    ((CollageOperationalModel) collageModels.get(i)).getAdjustModel().setFilter_Glow_Value(brightVal);
                }
                collageModel.getAdjustModel().setFilter_Glow_Value(brightVal);
            }
        }
    }

    /**
     * Sets the canvas aspect ratio and re-applies the current frame to fit the new shape. A null
     * ratio leaves the canvas and frame as they are.
     */
    private void applyCanvasRatio(RatioModel ratioModel) {
        if (ratioModel != null) {

            ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) canvasLayout.getLayoutParams();
            // ConstraintLayout reads "W:H"; a 4 by 5 ratio gives "4:5". The other side is computed
            // from whichever dimension the constraints fix.
            params2.dimensionRatio = ratioModel.getWidth() + ":" + ratioModel.getHeight();
            // The params object is changed in place, so setLayoutParams plus requestLayout make
            // the new ratio take effect in the next layout pass.
            canvasLayout.setLayoutParams(params2);
            canvasLayout.requestLayout();
            canvasLayout.invalidate();
            if (frameFragment != null) {
                if (frameFragment.frameLoadAdapter != null) {
                    // Frame index 0 means no frame, so nothing is redone when no frame is applied.
                    int selectedFrame = frameFragment.frameLoadAdapter.getSelectedFrame();
                    if (selectedFrame != 0) {
                        // For other ratios, the same frame is selected again so it is rebuilt for
                        // the new canvas size.
                        if (!isFullOrCustomRatio()) {
                            onFrameSelect(frameFragment.frameLoadAdapter.categoryDataList.get(selectedFrame),
                                    selectedFrame);
                        } else {
                            // For full or custom ratios, the frame is dropped and the adapter
                            // selection is set back to 0, so the list shows no frame.
                            onFrameSelect(null, 0);
                            frameFragment.frameLoadAdapter.setSelectedFrame(0);
                        }
                    }

                }
            }

        }
    }

}
