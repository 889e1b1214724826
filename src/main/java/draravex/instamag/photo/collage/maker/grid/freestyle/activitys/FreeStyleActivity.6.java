package draravex.instamag.photo.collage.maker.grid.freestyle.activitys;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;

import dmax.dialog.SpotsDialog;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.activity.BaseActivity;
import draravex.instamag.photo.collage.maker.grid.adapter.EditingToolsAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.ImageSelectOperationAdapter;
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
import draravex.instamag.photo.collage.maker.grid.freestyle.models.FreeStyleOperationalModel;
import draravex.instamag.photo.collage.maker.grid.freestyle.views.FreeItem;
import draravex.instamag.photo.collage.maker.grid.freestyle.views.FreestyleView;
import draravex.instamag.photo.collage.maker.grid.iap.IAPPrfs;
import draravex.instamag.photo.collage.maker.grid.model.AddTextProperties;
import draravex.instamag.photo.collage.maker.grid.model.AdjustModel;
import draravex.instamag.photo.collage.maker.grid.model.GlitchModel;
import draravex.instamag.photo.collage.maker.grid.model.ToolType;
import draravex.instamag.photo.collage.maker.grid.shop.model.SubCategoryData;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.stream.IntStream;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class FreeStyleActivity extends BaseActivity implements ImageSelectOperationAdapter.OnSelectionItemClicked,
        ShapePositionDialogFragment.onPositionShapeDoneListener, BorderFragment.onBorderApplyOperationListener,
        FilterAdjustFragment.FilterAdjustOperationListener, LayoutFragment.onLayoutOperationListener,
        TextStickerFragment.OnTextStickerOperationalListener, StickerFragment.OnStickerOperationListener,
        RatioSetFragment.onRatioOperationListener, GlitchFragment.GlitchOperationListener,
        DoodleFragment.onDoodleOperationListener, CropDialogFragment.OnCropPhoto, EditingToolsAdapter.OnItemSelected,
        Color_Pattern_Blur_Fragment.Color_Pattern_Blur_Operation_Listener, WaterMarkFragment.onWaterMarkClickListener {
    public static FreeItem handlingImage;
    List<String> itemList = new ArrayList<>();
    List<Bitmap> bitmapList = new ArrayList<>();
    FreestyleView freestyleView;
    String category, secondaryPath;
    SubCategoryData subCategoryData;
    Utils utils = new Utils();
    FilterAdjustFragment filterAdjustFragment = new FilterAdjustFragment();
    GlitchFragment glitchFragment = new GlitchFragment();
    DoodleFragment doodleFragment = new DoodleFragment();
    RewardedInterstitialAd rewardedInterstitialAd;
    WaterMarkFragment waterMarkFragment;
    BorderFragment borderFragment;
    LayoutFragment layoutFragment;
    GPUImage gpuImage;
    FreeStyleOperationalModel operationalModel;
    StickerFragment stickerFragment = new StickerFragment();
    ConstraintLayout containerLayout2;
    LinearLayout containerLayout3;
    FrameLayout extraLayout, layoutPanel, bottomOptionsLayout, filterAdjustBottomLayout, glitchBottomLayout,
            borderBottomLayout, blurLayout, bgBottomLayout, ratioBottomLayout, colorLayout;
    RatioSetFragment ratioSetFragment;
    TextStickerFragment textStickerFragment;
    StickerView stickerView;
    AdRequest adRequest;
    Random random;
    Handler mainHandler = new Handler(Looper.getMainLooper());
    boolean isAdLoading, interstitialLoading;
    Dialog loadingDialog2;
    SpotsDialog loadingDialog3;
    private TextEditDialogFragment.TextEditor textEditor;
    private AddTextProperties addTextProperties;
    Color_Pattern_Blur_Fragment colorPatternBlurFragment;
    private int currentIndex;

    /**
     * Runs on the calling thread, so call it off the main thread; only the result hand-off goes
     * through the handler, so onBitmapsLoaded runs on that handler's looper.
     */
    private void loadBitmapsInBackground(Handler handler) {
        bitmapList = getBitmapListFromPathList(itemList);
        handler.post(this::onBitmapsLoaded);
    }

    private void onBitmapsLoaded() {
        // The first bitmap becomes a blurred background only when there is at least one bitmap and
        // the screen was not opened with both a category and a secondary path. An empty list skips
        // the blur, but the layout still loads.
        if (!bitmapList.isEmpty() && (secondaryPath == null || category == null)) {
            applyBlurBackground(bitmapList.get(0));
        }
        loadFreestyleLayout();
    }

    /**
     * Posted from setFragments when a sub-category was passed in, so the layout tool opens once
     * the container has been laid out.
     */
    private void openLayoutTool() {
        showLoading(false);
        setBottomToolBarVisible(false);
        onToolSelected(1, ToolType.LAYOUT);
    }

    /**
     * Index must be in 0..stickers.size()-1. The IntStream callers in updateAdjustModel only pass
     * indices in that range.
     */
    private FreeItem getStickerForBrightness(int index) {
        return freestyleView.stickers.get(index);
    }

    private static void applyBrightnessToItem(int progress, FreeItem stickerItem) {
        stickerItem.freeStyleOperationalModel.getAdjustModel().setBrightNessValue(progress);
    }

    private FreeItem getStickerForContrast(int index) {
        return freestyleView.stickers.get(index);
    }

    private static void applyContrastToItem(int progress, FreeItem stickerItem) {
        stickerItem.freeStyleOperationalModel.getAdjustModel().setContrastValue(progress);
    }

    private FreeItem getStickerForHue(int index) {
        return freestyleView.stickers.get(index);
    }

    private static void applyHueToItem(int progress, FreeItem stickerItem) {
        stickerItem.freeStyleOperationalModel.getAdjustModel().setHueValue(progress);
    }

    private FreeItem getStickerForSaturation(int index) {
        return freestyleView.stickers.get(index);
    }

    private static void applySaturationToItem(int progress, FreeItem stickerItem) {
        stickerItem.freeStyleOperationalModel.getAdjustModel().setSaturationValue(progress);
    }

    private FreeItem getStickerForExposure(int index) {
        return freestyleView.stickers.get(index);
    }

    private static void applyExposureToItem(int progress, FreeItem stickerItem) {
        stickerItem.freeStyleOperationalModel.getAdjustModel().setExposureValue(progress);
    }

    private FreeItem getStickerForShadow(int index) {
        return freestyleView.stickers.get(index);
    }

    private static void applyShadowToItem(int progress, FreeItem stickerItem) {
        stickerItem.freeStyleOperationalModel.getAdjustModel().setShadowValue(progress);
    }

    private FreeItem getStickerForTemperature(int index) {
        return freestyleView.stickers.get(index);
    }

    private static void applyTemperatureToItem(int progress, FreeItem stickerItem) {
        stickerItem.freeStyleOperationalModel.getAdjustModel().setTemperatureValue(progress);
    }

    private FreeItem getStickerForVignette(int index) {
        return freestyleView.stickers.get(index);
    }

    private static void applyVignetteToItem(int progress, FreeItem stickerItem) {
        stickerItem.freeStyleOperationalModel.getAdjustModel().setVignetteValue(progress);
    }

    private FreeItem getStickerForSharpening(int index) {
        return freestyleView.stickers.get(index);
    }

    private static void applySharpeningToItem(int progress, FreeItem stickerItem) {
        stickerItem.freeStyleOperationalModel.getAdjustModel().setSharpeningValue(progress);
    }

    /**
     * Subscribers lose the watermark right away. Others with a connection get a dialog offering a
     * rewarded ad, and without a connection only a toast is shown.
     */
    private void removeWaterMark() {
        if (IAPPrfs.isUserSubscribed(this)) {
            stickerView.getStickers().remove(stickerView.getWaterMarkSticker());
            stickerView.setHandlingSticker(null);
            if (waterMarkFragment != null) {
                // Resets the watermark pickers to match the removed sticker: the first adapter
                // goes back to position 0, and the other two get -1, meaning no selection.
                waterMarkFragment.fotoGridWaterMarkAdapter.setSelectedPosition(0);
                waterMarkFragment.socialWaterMarkAdapter.setSelectedPosition(-1);
                waterMarkFragment.nameWaterMarkAdapter.setSelectedPosition(-1);
            }
            // extraLayout hosts the watermark fragment, so the open panel is closed through the
            // normal back handling.
            if (extraLayout.getVisibility() == View.VISIBLE) {
                onBackPressed();
            }
        } else if (Utils.checkInternet(this)) {
            loadingDialog2 = utils.waterMarkRemoveDialog(this, new Utils.onDiscardListener() {
                @Override
                public void onDiscardClicked(Dialog dialog) {
                    // An ad is shown only if one has already loaded. Otherwise a load is started,
                    // and the user is told to retry, because this click does not wait for the
                    // load.
                    if (rewardedInterstitialAd != null) {
                        loadingDialog2.dismiss();
                        showRewardedAd(FreeStyleActivity.this);
                    } else {
                        loadRewardedAd(FreeStyleActivity.this);
                        Toast.makeText(FreeStyleActivity.this, getString(R.string.strTryAfterSomeTime), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            Toast.makeText(this, getString(R.string.strCheckInternet), Toast.LENGTH_LONG).show();
        }
    }

    // Static accessors for private state, used from nested classes.
    static AddTextProperties getAddTextProperties(FreeStyleActivity activity) {
        return activity.addTextProperties;
    }

    static int getCurrentIndex(FreeStyleActivity activity) {
        return activity.currentIndex;
    }

    static TextEditDialogFragment.TextEditor getTextEditor(FreeStyleActivity activity) {
        return activity.textEditor;
    }

    static void setAddTextProperties(FreeStyleActivity activity, AddTextProperties addTextProperties) {
        activity.addTextProperties = addTextProperties;
    }

    static void setTextEditor(FreeStyleActivity activity, TextEditDialogFragment.TextEditor textEditor) {
        activity.textEditor = textEditor;
    }

    static void applySubCategory(FreeStyleActivity activity, SubCategoryData data) {
        activity.applyLayout(data);
    }

    /**
     * operationalModel is the activity-wide state. It is read and written whenever handlingImage
     * is null, that is, when no single item is selected.
     */
    private void setFilterData() {
        gpuImage = new GPUImage(this);
        operationalModel = new FreeStyleOperationalModel();
        operationalModel.setGlitchModel(new GlitchModel());
        // Both sub-models are assigned before setAllDataNull is called on the model.
        operationalModel.setAdjustModel(new AdjustModel());
        operationalModel.setAllDataNull();
    }

    private void setFragments() {
        ratioSetFragment = RatioSetFragment.newInstance(true, ToolType.FREESTYLE, 5);
        borderFragment = BorderFragment.newInstance(true, 1);
        if (subCategoryData != null) {
            // With sub-category data, the layout fragment starts from it. Either way it is sized
            // by the number of picked images.
            layoutFragment = LayoutFragment.newInstance(itemList.size(), subCategoryData);
        } else {
            layoutFragment = LayoutFragment.newInstance(itemList.size());
        }
        if (ratioSetFragment != null) {
            ratioSetFragment.setFullHeightLayout(containerLayout2);
        }
        // The background fragment gets the category and secondary path only when a category was
        // passed in. Otherwise it works from the picked images alone.
        if (category == null) {
            colorPatternBlurFragment = Color_Pattern_Blur_Fragment.newInstance(itemList);
        } else {
            colorPatternBlurFragment = Color_Pattern_Blur_Fragment.newInstance(itemList, category, secondaryPath);
        }
        textStickerFragment = TextStickerFragment.newInstance(stickerView, new TextSticker(this, addTextProperties));
        // Each tool fragment is attached once to its own bottom container here. The tools later
        // show or hide that container instead of creating a new fragment.
        replaceFragment(borderBottomLayout.getId(), borderFragment);
        replaceFragment(filterAdjustBottomLayout.getId(), filterAdjustFragment);
        replaceFragment(ratioBottomLayout.getId(), ratioSetFragment);
        replaceFragment(bgBottomLayout.getId(), colorPatternBlurFragment);
        replaceFragment(glitchBottomLayout.getId(), glitchFragment);
        replaceFragment(blurLayout.getId(), textStickerFragment);
        replaceFragment(colorLayout.getId(), stickerFragment);
        replaceFragment(bottomOptionsLayout.getId(), doodleFragment);
        replaceFragment(layoutPanel.getId(), layoutFragment);
        replaceFragment(extraLayout.getId(), waterMarkFragment);
        // The two start-up tools are posted to the same view's queue, so with both a category and
        // sub-category data the pattern tool runs before the layout tool. Each missing case hides
        // the loading indicator on its own, so it can be hidden twice.
        if (category != null) {
            containerLayout3.post(this::showPatternTool);
        } else {
            showLoading(false);
        }
        if (subCategoryData != null) {
            containerLayout3.post(this::openLayoutTool);
        } else {
            showLoading(false);
        }
    }

    /**
     * Routes a slider value to one adjustment by the adapter's selected row: 0 brightness, 1
     * contrast, 2 hue, 3 saturation, 4 exposure, 5 shadow, 6 temperature, 7 vignette, 8
     * sharpening, 9 grain, 10 fish-eye, 11 separation. Any other index, including negatives, goes
     * to glow.
     */
    private void updateAdjustModel(int value) {
        int i = filterAdjustFragment.adjustAdapter.selected;
        if (i == 0) {
            // With an item selected, only that item changes. Otherwise every item gets the value
            // and so does the activity-wide model, so visibleAdjust can show it again later.
            if (handlingImage != null) {
                handlingImage.freeStyleOperationalModel.getAdjustModel().setBrightNessValue(value);
            } else {
                IntStream.range(0, freestyleView.stickers.size())
                        .mapToObj(this::getStickerForBrightness)
                        .forEach(item -> applyBrightnessToItem(value, item));
                operationalModel.getAdjustModel().setBrightNessValue(value);
            }
        } else if (i == 1) {
            if (handlingImage != null) {
                handlingImage.freeStyleOperationalModel.getAdjustModel().setContrastValue(value);
            } else {
                IntStream.range(0, freestyleView.stickers.size())
                        .mapToObj(this::getStickerForContrast)
                        .forEach(item -> applyContrastToItem(value, item));
                operationalModel.getAdjustModel().setContrastValue(value);
            }
        } else if (i == 2) {
            if (handlingImage != null) {
                handlingImage.freeStyleOperationalModel.getAdjustModel().setHueValue(value);
            } else {
                IntStream.range(0, freestyleView.stickers.size())
                        .mapToObj(this::getStickerForHue)
                        .forEach(item -> applyHueToItem(value, item));
                operationalModel.getAdjustModel().setHueValue(value);
            }
        } else if (i == 3) {
            if (handlingImage != null) {
                handlingImage.freeStyleOperationalModel.getAdjustModel().setSaturationValue(value);
            } else {
                IntStream.range(0, freestyleView.stickers.size())
                        .mapToObj(this::getStickerForSaturation)
                        .forEach(item -> applySaturationToItem(value, item));
                operationalModel.getAdjustModel().setSaturationValue(value);
            }
        } else if (i == 4) {
            if (handlingImage != null) {
                handlingImage.freeStyleOperationalModel.getAdjustModel().setExposureValue(value);
            } else {
                IntStream.range(0, freestyleView.stickers.size())
                        .mapToObj(this::getStickerForExposure)
                        .forEach(item -> applyExposureToItem(value, item));
                operationalModel.getAdjustModel().setExposureValue(value);
            }
        } else if (i == 5) {
            if (handlingImage != null) {
                handlingImage.freeStyleOperationalModel.getAdjustModel().setShadowValue(value);
            } else {
                IntStream.range(0, freestyleView.stickers.size())
                        .mapToObj(this::getStickerForShadow)
                        .forEach(item -> applyShadowToItem(value, item));
                operationalModel.getAdjustModel().setShadowValue(value);
            }
        } else if (i == 6) {
            if (handlingImage != null) {
                handlingImage.freeStyleOperationalModel.getAdjustModel().setTemperatureValue(value);
            } else {
                IntStream.range(0, freestyleView.stickers.size())
                        .mapToObj(this::getStickerForTemperature)
                        .forEach(item -> applyTemperatureToItem(value, item));
                operationalModel.getAdjustModel().setTemperatureValue(value);
            }
        } else if (i == 7) {
            if (handlingImage != null) {
                handlingImage.freeStyleOperationalModel.getAdjustModel().setVignetteValue(value);
            } else {
                IntStream.range(0, freestyleView.stickers.size())
                        .mapToObj(this::getStickerForVignette)
                        .forEach(item -> applyVignetteToItem(value, item));
                operationalModel.getAdjustModel().setVignetteValue(value);
            }

        } else if (i == 8) {
            if (handlingImage != null) {
                handlingImage.freeStyleOperationalModel.getAdjustModel().setSharpeningValue(value);
            } else {
                IntStream.range(0, freestyleView.stickers.size())
                        .mapToObj(this::getStickerForSharpening)
                        .forEach(item -> applySharpeningToItem(value, item));
                operationalModel.getAdjustModel().setSharpeningValue(value);
            }
        } else if (i == 9) {
            if (handlingImage != null) {
                handlingImage.freeStyleOperationalModel.getAdjustModel().setGrainValue(value);
            } else {
                IntStream.range(0, freestyleView.stickers.size())
                        .mapToObj(this::getStickerForGrain)
                        .forEach(item -> applyGrainToItem(value, item));
                operationalModel.getAdjustModel().setGrainValue(value);
            }
        } else if (i == 10) {
            if (handlingImage != null) {
                handlingImage.freeStyleOperationalModel.getAdjustModel().setFishEyeValue(value);
            } else {
                IntStream.range(0, freestyleView.stickers.size())
                        .mapToObj(this::getStickerForFishEye)
                        .forEach(item -> applyFishEyeToItem(value, item));
                operationalModel.getAdjustModel().setFishEyeValue(value);
            }
        } else if (i == 11) {
            if (handlingImage != null) {
                handlingImage.freeStyleOperationalModel.getAdjustModel().setSeparationValue(value);
            } else {
                IntStream.range(0, freestyleView.stickers.size())
                        .mapToObj(this::getStickerForSeparation)
                        .forEach(item -> applySeparationToItem(value, item));
                operationalModel.getAdjustModel().setSeparationValue(value);
            }
        } else {
            if (handlingImage != null) {
                handlingImage.freeStyleOperationalModel.getAdjustModel().setFilter_Glow_Value(value);
            } else {
                IntStream.range(0, freestyleView.stickers.size())
                        .mapToObj(this::getStickerForGlow)
                        .forEach(item -> applyGlowToItem(value, item));
                operationalModel.getAdjustModel().setFilter_Glow_Value(value);
            }
        }
    }

    /**
     * The filter panel reflects the selected item's model, or the activity-wide model when nothing
     * is selected.
     */
    private void visibleFilter() {
        utils.showLayoutWithAnimation(filterAdjustBottomLayout);
        if (handlingImage == null) {
            // Filter position 0 hides the strength seek bar. Any other position shows it with the
            // stored progress.
            if (operationalModel.getFilterPosition() == 0) {
                filterAdjustFragment.filterSeekBarLayout.setVisibility(View.GONE);
            } else {
                filterAdjustFragment.filterSeekBarLayout.setVisibility(View.VISIBLE);
            }
            filterAdjustFragment.filterSeekbar.setProgress(operationalModel.getFilterProgress());
            filterAdjustFragment.filterSubCategoryAdapter.changeSelection(operationalModel.getFilterPosition());
            // The premium badge follows the model being shown, so switching items can show or hide
            // it.
            if (operationalModel.isPremium()) {
                filterAdjustFragment.rlPremium.setVisibility(View.VISIBLE);
            } else {
                filterAdjustFragment.rlPremium.setVisibility(View.GONE);
            }
        } else {
            if (handlingImage.freeStyleOperationalModel.getFilterPosition() == 0) {
                filterAdjustFragment.filterSeekBarLayout.setVisibility(View.GONE);
            } else {
                filterAdjustFragment.filterSeekBarLayout.setVisibility(View.VISIBLE);
            }
            filterAdjustFragment.filterSeekbar.setProgress(handlingImage.freeStyleOperationalModel.getFilterProgress());
            filterAdjustFragment.filterSubCategoryAdapter.changeSelection(handlingImage.freeStyleOperationalModel.getFilterPosition());
            if (handlingImage.freeStyleOperationalModel.isPremium()) {
                filterAdjustFragment.rlPremium.setVisibility(View.VISIBLE);
            } else {
                filterAdjustFragment.rlPremium.setVisibility(View.GONE);
            }
        }
        filterAdjustFragment.visibleFilter();
    }

    private void visibleAdjust() {
        utils.showLayoutWithAnimation(filterAdjustBottomLayout);
        if (handlingImage == null) {
            // The adjust list is refilled from the same model that updateAdjustModel writes to, so
            // the sliders show stored values rather than defaults.
            filterAdjustFragment.adjustAdapter.changeValueList(operationalModel.getAdjustModel().getAdjustDetaList());
            if (operationalModel.isPremium()) {
                filterAdjustFragment.rlPremium.setVisibility(View.VISIBLE);
            } else {
                filterAdjustFragment.rlPremium.setVisibility(View.GONE);
            }
        } else {
            filterAdjustFragment.adjustAdapter.changeValueList(handlingImage.freeStyleOperationalModel.getAdjustModel().getAdjustDetaList());
            if (handlingImage.freeStyleOperationalModel.isPremium()) {
                filterAdjustFragment.rlPremium.setVisibility(View.VISIBLE);
            } else {
                filterAdjustFragment.rlPremium.setVisibility(View.GONE);
            }
        }
        filterAdjustFragment.visibleAdjust();
    }

    @Override
    public void OnSelectionItemClick(int position, ToolType toolType) {
        switch (toolType) {
            case BORDER:
                slideUpSaveView();
                showBorderTool();
                break;
            case FILTER:
                slideUpSaveView();
                visibleFilter();
                break;
            case ADJUST:
                slideUpSaveView();
                visibleAdjust();
                break;
            case CROP:
                // Crop needs a selected item. With none selected, the click does nothing.
                if (handlingImage != null) {
                    CropDialogFragment.show(this, this, handlingImage.getOriginalBitmap());
                }
                break;
            // Rotate requires handlingImage to be set and present in freestyleView.stickers. Its
            // index there is used to read the custom model's item list, so both lists must stay in
            // the same order.
            case ROTATE:
                int itemPosition = freestyleView.stickers.indexOf(handlingImage);
                // The step is always added to the item's stored base angle, not to the current
                // rotation.
                int angle = freestyleView.getCustomModel().getItemList().get(itemPosition).getAngle();
                // count cycles 1, 2, 3, 4 and back to 1. With a base angle of 0, the clicks give
                // 90, 180, 270 and then 0 again. Any count other than 1, 2 or 3, including a fresh
                // item, restores the base angle and restarts at 1.
                if (handlingImage.count == 1) {
                    angle += 90;
                    setAngle(handlingImage, angle);
                    handlingImage.count = 2;
                } else if (handlingImage.count == 2) {
                    angle += 180;
                    setAngle(handlingImage, angle);
                    handlingImage.count = 3;
                } else if (handlingImage.count == 3) {
                    angle += 270;
                    setAngle(handlingImage, angle);
                    handlingImage.count = 4;
                } else {
                    setAngle(handlingImage, angle);
                    handlingImage.count = 1;
                }
                // After a rotation, an existing flip is reapplied by calling flipWithRotate with 2
                // and then 1. The horizontal case below makes the same two calls.
                if (handlingImage.isFlippedVertically()) {
                    freestyleView.flipWithRotate(handlingImage, 2);
                    freestyleView.flipWithRotate(handlingImage, 1);
                }
                if (handlingImage.isFlippedHorizontally()) {
                    freestyleView.flipWithRotate(handlingImage, 2);
                    freestyleView.flipWithRotate(handlingImage, 1);
                }
                break;
            case GLITCH:
                slideUpSaveView();
                visibleGlitch();
                break;
            case V_FLIP:
                // Flip codes as passed to the view: 2 is vertical and 1 is horizontal, the same
                // codes flipWithRotate receives above.
                freestyleView.flipCurrentSticker(2);
                break;
            case H_FLIP:
                freestyleView.flipCurrentSticker(1);
                break;
            case REPLACE:
                chooseImage(1);
                break;
            case DELETE:
                freestyleView.removeCurrentSticker();
                // Icons are reset after removal, so the view's control icons no longer refer to
                // the deleted item.
                freestyleView.configDefaultIcons();
                break;
            case POSITION:
                showShapePositionDialog();
                break;
            default:
                break;
        }
    }
}
