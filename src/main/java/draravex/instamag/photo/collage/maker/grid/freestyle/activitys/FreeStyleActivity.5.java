package draravex.instamag.photo.collage.maker.grid.freestyle.activitys;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.gson.Gson;

import dmax.dialog.SpotsDialog;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.activity.BaseActivity;
import draravex.instamag.photo.collage.maker.grid.adapter.EditingToolsAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.ImageSelectOperationAdapter;
import draravex.instamag.photo.collage.maker.grid.ads.GoogleMobileAdsConsentManager;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.DrawableSticker;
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
import draravex.instamag.photo.collage.maker.grid.fragment.TextStickerFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.WaterMarkFragment;
import draravex.instamag.photo.collage.maker.grid.freestyle.models.CustomModel;
import draravex.instamag.photo.collage.maker.grid.freestyle.models.FreeStyleOperationalModel;
import draravex.instamag.photo.collage.maker.grid.freestyle.views.FreeItem;
import draravex.instamag.photo.collage.maker.grid.freestyle.views.FreestyleView;
import draravex.instamag.photo.collage.maker.grid.iap.IAPPrfs;
import draravex.instamag.photo.collage.maker.grid.model.AddTextProperties;
import draravex.instamag.photo.collage.maker.grid.model.RatioModel;
import draravex.instamag.photo.collage.maker.grid.model.ToolType;
import draravex.instamag.photo.collage.maker.grid.room.StoreDatabase;
import draravex.instamag.photo.collage.maker.grid.room.WaterMarkDao;
import draravex.instamag.photo.collage.maker.grid.shop.model.SubCategoryData;
import draravex.instamag.photo.collage.maker.grid.utils.JsonParser;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FreeStyleActivity extends BaseActivity
        implements ImageSelectOperationAdapter.OnSelectionItemClicked,
        ShapePositionDialogFragment.onPositionShapeDoneListener,
        BorderFragment.onBorderApplyOperationListener,
        FilterAdjustFragment.FilterAdjustOperationListener,
        LayoutFragment.onLayoutOperationListener,
        TextStickerFragment.OnTextStickerOperationalListener,
        StickerFragment.OnStickerOperationListener,
        RatioSetFragment.onRatioOperationListener,
        GlitchFragment.GlitchOperationListener,
        DoodleFragment.onDoodleOperationListener,
        CropDialogFragment.OnCropPhoto,
        EditingToolsAdapter.OnItemSelected,
        Color_Pattern_Blur_Fragment.Color_Pattern_Blur_Operation_Listener,
        WaterMarkFragment.onWaterMarkClickListener
{
    /**
     * Static, so it is shared by every instance of this activity. Null means no item is selected,
     * and the tools then fall back to operationalModel.
     */
    public static FreeItem handlingImage;

    /**
     * Settings used whenever handlingImage is null.
     */
    FreeStyleOperationalModel operationalModel;


    List itemList = new ArrayList();
    Utils utils = new Utils();


    // fragments
    LayoutFragment layoutFragment;
    BorderFragment borderFragment;
    FilterAdjustFragment filterAdjustFragment = new FilterAdjustFragment();
    GlitchFragment glitchFragment = new GlitchFragment();

    StickerFragment stickerFragment = new StickerFragment();


    Color_Pattern_Blur_Fragment colorPatternBlurFragment;

    // layouts

    FrameLayout extraLayout;
    FrameLayout borderBottomLayout;
    FrameLayout ratioBottomLayout;
    FrameLayout filterAdjustBottomLayout;
    FrameLayout bgBottomLayout;

    ImageView backgroundImageView;

    RewardedInterstitialAd rewardedInterstitialAd;
    InterstitialAd interstitialAd;


    // thread
    ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();


    Random random;

    WaterMarkDao waterMarkDao;
    WaterMarkFragment waterMarkFragment;
    StickerView stickerView;
    StoreDatabase storeDatabase;
    TextSticker textSticker;

    FreestyleView freestyleView;
    LinearLayout containerLayout;
    ConstraintLayout containerLayout2;

    ConstraintLayout canvasLayout;



    SpotsDialog loadingDialog3;


    /**
     * The blur, with radius 20, runs off the main thread. The result is set on the ImageView in
     * onPostExecute, which runs on the main thread.
     */
    private void applyBlurBackground(Bitmap originalBitmap) {
        new AsyncTask<Void, Bitmap, Bitmap>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Bitmap doInBackground(Void... voids) {
                return Utils.blurBitmap(FreeStyleActivity.this,originalBitmap,20);
            }

            @Override
            protected void onPostExecute(Bitmap blurredBitmap) {
                backgroundImageView.setImageBitmap(blurredBitmap);
            }
        }.execute();
    }
    /**
     * Added only for users without a subscription. The sticker is sized from the 90sdp by 17sdp
     * dimensions and tagged with IS_FOTO_GRID_STICKER.
     */
    private void addFotoGridSticker() {
        if (!IAPPrfs.isUserSubscribed(this)) {
            Drawable drawable = getDrawable(R.drawable.fotogrid_1);
            int width = (int) getResources().getDimension(R.dimen._90sdp);

            int height = (int) getResources().getDimension(R.dimen._17sdp);
            DrawableSticker drawableSticker = new DrawableSticker(drawable, width, height);
            drawableSticker.setStickerType(ToolType.IS_FOTO_GRID_STICKER);
            stickerView.addSticker(drawableSticker, 24);
        }
    }
    /**
     * Pushes one model's settings into the border, filter, adjust and glitch tool views. The
     * selected item's model wins; operationalModel is used only when no item is selected. Both
     * branches must stay in step.
     */
    private void restoreToolSettings() {
        if (handlingImage != null) {
            borderFragment.seekbarBorder.setProgress(handlingImage.freeStyleOperationalModel.getBorderWidth());
            borderFragment.colorAdapter.setSelection(handlingImage.freeStyleOperationalModel.getBorderColorPosition());

            if (handlingImage.freeStyleOperationalModel.getFilterPosition() == 0) {
                filterAdjustFragment.filterSeekBarLayout.setVisibility(View.GONE);
            } else {
                filterAdjustFragment.filterSeekBarLayout.setVisibility(View.VISIBLE);
            }
            filterAdjustFragment.filterSeekbar.setProgress(handlingImage.freeStyleOperationalModel.getFilterProgress());
            if (filterAdjustFragment != null && filterAdjustFragment.filterSubCategoryAdapter != null) {
                filterAdjustFragment.filterSubCategoryAdapter.changeSelection(handlingImage.freeStyleOperationalModel.getFilterPosition());
            }

            // The value list must be replaced before selectedPositionEffectValue is read, or the
            // seekbar shows the previous item's value.
            filterAdjustFragment.adjustAdapter.changeValueList(handlingImage.freeStyleOperationalModel.getAdjustModel().getAdjustDetaList());
            filterAdjustFragment.adjustSeekbar.setProgress(filterAdjustFragment.adjustAdapter.selectedPositionEffectValue());


            // Position 0 means no glitch, so its seekbar is hidden.
            if (handlingImage.freeStyleOperationalModel.getGlitchModel().getGlitchPosition() == 0) {
                glitchFragment.glitchSeekBarLayout.setVisibility(View.GONE);
            } else {
                // Glitch positions 1 to 3 use a centred range of -50..50, and later positions use
                // 0..100. The range is set here, before setProgress below, so the stored progress
                // lands inside the matching range.
                if (handlingImage.freeStyleOperationalModel.getGlitchModel().getGlitchPosition() < 4) {
                    glitchFragment.glitchSeekbar1.setMinProgress(-50);
                    glitchFragment.glitchSeekbar1.setMaxProgress(50);
                } else {
                    glitchFragment.glitchSeekbar1.setMinProgress(0);
                    glitchFragment.glitchSeekbar1.setMaxProgress(100);
                }
                glitchFragment.glitchSeekBarLayout.setVisibility(View.VISIBLE);
            }

            // Border colour position 0 is the "none" entry, so the width seekbar is hidden for it.
            if (handlingImage.freeStyleOperationalModel.getBorderColorPosition() == 0) {
                borderFragment.borderSeekBarLayout.setVisibility(View.GONE);
            } else {
                borderFragment.borderSeekBarLayout.setVisibility(View.VISIBLE);
            }
            if (glitchFragment.glitchAdapter != null) {
                glitchFragment.glitchAdapter.changeSelection(handlingImage.freeStyleOperationalModel.getGlitchModel().getGlitchPosition());
            }
            glitchFragment.glitchSeekbar1.setProgress(handlingImage.freeStyleOperationalModel.getGlitchModel().getGlitchProgress());

            if (handlingImage.freeStyleOperationalModel.isPremium()) {
                filterAdjustFragment.rlPremium.setVisibility(View.VISIBLE);
            } else {
                filterAdjustFragment.rlPremium.setVisibility(View.GONE);
            }
            if (handlingImage.freeStyleOperationalModel.isPremiumGlitch()) {
                glitchFragment.rlPremium.setVisibility(View.VISIBLE);
            } else {
                glitchFragment.rlPremium.setVisibility(View.GONE);
            }
        } else {
            borderFragment.seekbarBorder.setProgress(operationalModel.getBorderWidth());
            borderFragment.colorAdapter.setSelection(operationalModel.getBorderColorPosition());



            if (operationalModel.getFilterPosition() == 0) {
                filterAdjustFragment.filterSeekBarLayout.setVisibility(View.GONE);
            } else {
                filterAdjustFragment.filterSeekBarLayout.setVisibility(View.VISIBLE);
            }
            filterAdjustFragment.filterSeekbar.setProgress(operationalModel.getFilterProgress());
            if (filterAdjustFragment != null && filterAdjustFragment.filterSubCategoryAdapter != null) {
                filterAdjustFragment.filterSubCategoryAdapter.changeSelection(operationalModel.getFilterPosition());
            }
            filterAdjustFragment.adjustAdapter.changeValueList(operationalModel.getAdjustModel().getAdjustDetaList());
            filterAdjustFragment.adjustSeekbar.setProgress(filterAdjustFragment.adjustAdapter.selectedPositionEffectValue());


            if (operationalModel.getGlitchModel().getGlitchPosition() == 0) {
                glitchFragment.glitchSeekBarLayout.setVisibility(View.GONE);
            } else {
                if (operationalModel.getGlitchModel().getGlitchPosition() < 4) {
                    glitchFragment.glitchSeekbar1.setMinProgress(-50);
                    glitchFragment.glitchSeekbar1.setMaxProgress(50);
                } else {
                    glitchFragment.glitchSeekbar1.setMinProgress(0);
                    glitchFragment.glitchSeekbar1.setMaxProgress(100);
                }
                glitchFragment.glitchSeekBarLayout.setVisibility(View.VISIBLE);
            }

            if (operationalModel.getBorderColorPosition() == 0) {
                borderFragment.borderSeekBarLayout.setVisibility(View.GONE);
            } else {
                borderFragment.borderSeekBarLayout.setVisibility(View.VISIBLE);
            }
            if (glitchFragment.glitchAdapter != null) {
                glitchFragment.glitchAdapter.changeSelection(operationalModel.getGlitchModel().getGlitchPosition());
            }
            glitchFragment.glitchSeekbar1.setProgress(operationalModel.getGlitchModel().getGlitchProgress());
            if (operationalModel.isPremium()) {
                filterAdjustFragment.rlPremium.setVisibility(View.VISIBLE);
            } else {
                filterAdjustFragment.rlPremium.setVisibility(View.GONE);
            }
            if (operationalModel.isPremiumGlitch()) {
                glitchFragment.rlPremium.setVisibility(View.VISIBLE);
            } else {
                glitchFragment.rlPremium.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Returns true if at least one view is VISIBLE. INVISIBLE and GONE both count as hidden, and
     * calling it with no views returns false.
     */
    private boolean anyVisible(View... views) {
        for (View v : views) {
            if (v.getVisibility() == View.VISIBLE) return true;
        }
        return false;
    }
    /**
     * A new single-thread executor is made on every call. The main-looper Handler lets the
     * background load post its results back to the UI thread.
     */
    private void refreshInBackground() {
        Executor executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(() -> {
            loadBitmapsInBackground(handler);
        });
    }
    private void randomizeStickerPositions(View container) {
        int canvasWidth  = containerLayout.getWidth();
        int canvasHeight = containerLayout.getHeight();

        List occupiedRects = new ArrayList<>(freestyleView.stickers.size());

        for (FreeItem sticker : freestyleView.stickers) {
            int w = sticker.getWidth();
            int h = sticker.getHeight();

            // Each placed sticker's unrotated rectangle is added to occupiedRects before the next
            // search, so later stickers avoid earlier ones. The rotation applied afterwards can
            // push corners past that rectangle.
            Point pos = findFreePosition(occupiedRects, w, h, canvasWidth, canvasHeight, 100);
            if (pos == null) {
                // Fallback: random within bounds, could still overlap but ensures placement
                int rangeX = canvasWidth - w + 1;
                int rangeY = canvasHeight - h + 1;
                // nextInt's bound is exclusive, so x stays within 0..canvasWidth-w and the
                // sticker's right edge never passes the canvas. Example: canvas 1080, sticker 300
                // gives rangeX 781 and x in 0..780. When the sticker is wider than the canvas,
                // rangeX is 0 or less and nextInt would throw, so 0 is used.
                int posX = rangeX > 0 ? random.nextInt(rangeX) : 0;
                int posY = rangeY > 0 ? random.nextInt(rangeY) : 0;
                pos = new Point(posX, posY);
            }

            // Store occupied area
            occupiedRects.add(new Rect(pos.x, pos.y, pos.x + w, pos.y + h));

            // Set matrix with random rotation around center
            int angle = random.nextInt(51); // 0–50 degrees
            // Rotate first about the sticker's own centre (w/2, h/2), then translate; reversing
            // the order would pivot around a point offset by pos and shift the sticker away from
            // the chosen spot. The angle runs from 0 to 50 inclusive because nextInt's bound is
            // exclusive.
            Matrix matrix = new Matrix();
            matrix.postRotate(angle, w / 2f, h / 2f);
            matrix.postTranslate(pos.x, pos.y);
            sticker.setMatrix(matrix);
        }
        freestyleView.invalidate();
    }
    /**
     * The selection is applied before it is read back from currentSelectItem, so the seekbar's
     * visibility follows the value just restored.
     */
    private void showBorderTool() {
        utils.showLayoutWithAnimation(borderBottomLayout);

        if (handlingImage == null) {
            borderFragment.colorAdapter.setSelection(operationalModel.getBorderColorPosition());
            borderFragment.seekbarBorder.setProgress(operationalModel.getBorderWidth());

        } else {

            borderFragment.colorAdapter.setSelection(handlingImage.freeStyleOperationalModel.getBorderColorPosition());
            borderFragment.seekbarBorder.setProgress(handlingImage.freeStyleOperationalModel.getBorderWidth());
        }
        if (borderFragment.colorAdapter.currentSelectItem == 0) {
            borderFragment.borderSeekBarLayout.setVisibility(View.GONE);
        } else {
            borderFragment.borderSeekBarLayout.setVisibility(View.VISIBLE);
        }


    }
    /**
     * Throws IndexOutOfBoundsException for an index outside the sticker list.
     */
    private FreeItem getStickerAt(int index) {
        return freestyleView.stickers.get(index);
    }

    /**
     * The loading dialog stays up for 1000 ms before the ad shows. The callback below is attached
     * right away, so it is in place before show runs. The null check inside the runnable covers
     * the reference being cleared during that delay.
     */
    private void showInterstitialAd() {
        if (this.interstitialAd != null) {
            loadingDialog3.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Utils.dismissDialogSmoothly(loadingDialog3);
                    if (interstitialAd != null) {
                        interstitialAd.show(FreeStyleActivity.this);
                    }
                }
            }, 1000);
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    // An interstitial shows only once, so the reference is dropped. A new one is
                    // requested only when consent allows ad requests.
                    interstitialAd = null;
                    if (GoogleMobileAdsConsentManager.getInstance(FreeStyleActivity.this).canRequestAds()) {
                        loadInterstitialAd(); // Preload the next ad
                    }

                    FreeStyleActivity.onInterstitialDismissed(FreeStyleActivity.this);


                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    // A failed show only clears the reference; no new ad is requested here.
                    interstitialAd = null;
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
        }
    }
    /**
     * Clears the drawn border but still records the chosen position and width in the model, so the
     * tools show them when the item is restored.
     */
    private static void resetItemBorder(int selectionPosition, int progress, FreeItem freeItem) {
        freeItem.paint.setColor(Color.TRANSPARENT);
        freeItem.border = 0;
        freeItem.freeStyleOperationalModel.setBorderColorPosition(selectionPosition);
        freeItem.freeStyleOperationalModel.setBorderWidth(progress);
    }

    /**
     * The watermark is removed only on dismissal, and only if a reward was earned first. With no
     * ad loaded, onRewardedAdUnavailable handles the request.
     */
    private void showRewardedAdForWatermark() {
        if (this.rewardedInterstitialAd != null) {
            // The inner listener can capture only effectively final locals, so a one-element array
            // carries the flag.
            final boolean[] rewarded = {false}; // Use an array to use in inner class
            rewardedInterstitialAd.show(FreeStyleActivity.this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    rewarded[0] = true;
                }
            });
            rewardedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    rewardedInterstitialAd = null; // Reset ad object
                    if (rewarded[0] && stickerView.getWaterMarkSticker() != null) {
                        stickerView.getStickers().remove(stickerView.getWaterMarkSticker());
                        stickerView.setHandlingSticker(null);
                        if(waterMarkFragment!=null)
                        {
                            // After the watermark is removed, the foto grid list returns to entry
                            // 0 and the social and name lists to -1, meaning none selected.
                            waterMarkFragment.fotoGridWaterMarkAdapter.setSelectedPosition(0);
                            waterMarkFragment.socialWaterMarkAdapter.setSelectedPosition(-1);
                            waterMarkFragment.nameWaterMarkAdapter.setSelectedPosition(-1);
                        }
                        // If a tool panel is open, it is backed out of through onBackPressed.
                        if (extraLayout.getVisibility() == View.VISIBLE)
                            onBackPressed();
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    rewardedInterstitialAd = null;
                    // After a failed show, a fresh rewarded ad is requested, but only when consent
                    // allows.
                    if (GoogleMobileAdsConsentManager.getInstance(FreeStyleActivity.this).canRequestAds()) {
                        FreeStyleActivity.loadRewardedInterstitialAd(FreeStyleActivity.this);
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
            onRewardedAdUnavailable();
        }
    }
    private FreeItem getStickerAtIndex(int index) {
        return this.freestyleView.stickers.get(index);
    }

    /**
     * The shared single-thread executor runs these tasks one at a time, in the order they are
     * submitted.
     */
    private void processInBackground(final int filterIndex) {
        backgroundExecutor.execute(() -> {
            processAtPosition(filterIndex);
        });
    }
    /**
     * The colour comes from borderColorList by index, so the index must be inside that list. The
     * drawn border is half the stored width by integer division, for example 15 gives 7. The full
     * width is what gets saved in the model.
     */
    private void applyBorderColor(int selectionPosition, int borderWidth, FreeItem freeItem) {
        freeItem.paint.setColor(borderFragment.borderColorList.get(selectionPosition).intValue());
        freeItem.border = borderWidth / 2;
        freeItem.freeStyleOperationalModel.setBorderColorPosition(selectionPosition);
        freeItem.freeStyleOperationalModel.setBorderWidth(borderWidth);
    }

    /**
     * A null ratioModel keeps the current aspect ratio but still re-lays the items into the
     * current layout. The ratio string has the form "W:H", for example "4:5".
     */
    private void applyRatioLayout(RatioModel ratioModel) {
        if (ratioModel != null) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) canvasLayout.getLayoutParams();
            String ratio = ratioModel.getWidth() + ":" + ratioModel.getHeight();
            params.dimensionRatio = ratio;
            canvasLayout.setLayoutParams(params);
            canvasLayout.requestLayout();
            canvasLayout.invalidate();
        }

        // Posted so it runs after the layout pass, when getMeasuredWidth/Height reflect the new
        // ratio rather than the old one.
        canvasLayout.post(new Runnable() {
            @Override
            public void run() {
                SubCategoryData selectedLayoutData = layoutFragment.layoutAdapter.getCurrentSelectedItem();
                // A layout titled "Default" is passed as null, meaning no preset layout.
                if (selectedLayoutData != null && selectedLayoutData.getTitle().equalsIgnoreCase("Default")) {
                    selectedLayoutData = null;
                }
                JsonParser.freestyleLayoutItemListUpdate(FreeStyleActivity.this,freestyleView.getItems(), selectedLayoutData, canvasLayout.getMeasuredWidth(), canvasLayout.getMeasuredHeight(), new JsonParser.onItemListUpdateListener() {
                    @Override
                    public void getUpdatedItemList(CustomModel customModel) {
                        // A null result leaves the current items and layout untouched.
                        if (customModel == null) {
                            return;
                        }
                        freestyleView.getCustomModel().setItemList(customModel.getItemList());
                        // The list is copied before removeAllStickers clears it. Index i keeps
                        // each item's original order, so item i goes into layout slot i with its
                        // own bitmap and model.
                        List tempStickerList = new ArrayList(freestyleView.stickers);
                        freestyleView.removeAllStickers();

                        for (int i = 0; i < tempStickerList.size(); i++) {
                            FreeStyleOperationalModel operationalModel = ((FreeItem) tempStickerList.get(i)).freeStyleOperationalModel;

                            freestyleView.addLayoutImage(i, (FreeItem) tempStickerList.get(i), ((FreeItem) tempStickerList.get(i)).getBitmap(), operationalModel);
                        }
                        freestyleView.invalidate();
                    }
                });
            }
        });
    }

    private void fetchStickerData() {
        stickerFragment.fetchData();
    }

    /**
     * Applies only to name stickers. It forces text size 18 and keeps the existing font when str
     * is null. The updated properties are saved as JSON under the sticker's id.
     */
    private void updateNameStickerFont(String str) {
        if (this.textSticker.getStickerType().equals(ToolType.IS_NAME_STICKER)) {
            AddTextProperties textProperties = this.textSticker.getAddTextProperties();
            textProperties.setTextSize(18);

            if (str != null) {
                textProperties.setFontFamilyPath(str);
            }

            String stickerProperties = new Gson().toJson(textProperties);
            waterMarkDao.updateJsonById(textProperties.getId(), stickerProperties);
        }
    }


    /**
     * Hides the loading state and bottom toolbar before the background panel slides in on the
     * pattern tab.
     */
    private void showPatternTool() {

        showLoading(false);
        setBottomToolBarVisible(false);

        colorPatternBlurFragment.visibleTool(Color_Pattern_Blur_Fragment.TOOLS.PATTERN);
        utils.showLayoutWithAnimation(bgBottomLayout);
    }

    /**
     * Does nothing when no item is selected. Otherwise the dialog gets the shape rendered to a
     * bitmap, the unshaped image and the canvas and container sizes.
     */
    private void showShapePositionDialog() {
        if (handlingImage != null) {
            Bitmap shapeBitmap = FreestyleView.drawableToBitmap(handlingImage.freeStyleOperationalModel.getSvgShape());
            Bitmap imageWithoutShape = handlingImage.getBitmap();
            ShapePositionDialogFragment shapePositionDialogFragment = new ShapePositionDialogFragment(
                    shapeBitmap,
                    imageWithoutShape,
                    handlingImage,
                    canvasLayout.getWidth(),
                    canvasLayout.getHeight(),
                    containerLayout2.getHeight()
            );
            shapePositionDialogFragment.showDialogFragment(getSupportFragmentManager());
        }
    }

}
