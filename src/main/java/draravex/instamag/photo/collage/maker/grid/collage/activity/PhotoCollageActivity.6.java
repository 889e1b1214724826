package draravex.instamag.photo.collage.maker.grid.collage.activity;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import dmax.dialog.SpotsDialog;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.activity.BaseActivity;
import draravex.instamag.photo.collage.maker.grid.adapter.EditingToolsAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.ImageSelectOperationAdapter;
import draravex.instamag.photo.collage.maker.grid.ads.GoogleMobileAdsConsentManager;
import draravex.instamag.photo.collage.maker.grid.collage.adapter.PhotoCollageAdapter;
import draravex.instamag.photo.collage.maker.grid.collage.fancylayoutview.CollageView;
import draravex.instamag.photo.collage.maker.grid.collage.fancylayoutview.TouchImageviewCollage;
import draravex.instamag.photo.collage.maker.grid.collage.models.CollageOperationalModel;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.PhotoCollageLayout;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.PhotoCollagePiece;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.PhotoCollageUtils;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.PhotoCollageView;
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
import draravex.instamag.photo.collage.maker.grid.model.AdjustModel;
import draravex.instamag.photo.collage.maker.grid.model.GlitchModel;
import draravex.instamag.photo.collage.maker.grid.model.ToolType;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;
import java.util.ArrayList;
import java.util.List;

/**
 * Editing screen for a collage of the chosen photos, with two modes: a grid layout drawn by
 * photoCollageView and a fancy layout drawn by CollageView. It receives callbacks from each tool
 * fragment and adapter it implements.
 */
public class PhotoCollageActivity extends BaseActivity implements FilterAdjustFragment.FilterAdjustOperationListener, TextStickerFragment.OnTextStickerOperationalListener, GlitchFragment.GlitchOperationListener, StickerFragment.OnStickerOperationListener, EditingToolsAdapter.OnItemSelected, RatioSetFragment.onRatioOperationListener,
        CropDialogFragment.OnCropPhoto, PhotoCollageAdapter.OnItemClickListener, DoodleFragment.onDoodleOperationListener, ImageSelectOperationAdapter.OnSelectionItemClicked, Color_Pattern_Blur_Fragment.Color_Pattern_Blur_Operation_Listener,
        FrameFragment.onFrameOperationListener, WaterMarkFragment.onWaterMarkClickListener {

    SpotsDialog loadingDialog;
    /**
     * When this is null (or selectedCollage in fancy mode), the filter, adjust and glitch panels
     * show collageModel instead of one photo's model.
     */
    PhotoCollagePiece selectedPiece = null;
    TouchImageviewCollage selectedCollage = null;
    Utils utils = new Utils();
    PhotoCollageUtils collageUtils = new PhotoCollageUtils();
    /**
     * Guards the one-time layout setup in initModelAndLayouts, so a later onFetched call does not
     * rebuild the grid.
     */
    boolean adShown = false;
    InterstitialAd interstitialAd;
    FrameLayout adjustPanel, previewPanel;
    ConstraintLayout canvasLayout;
    TextSticker textSticker;
    /**
     * Edit state used when no single photo is selected.
     */
    CollageOperationalModel collageModel;
    /**
     * Per-photo edit state, kept in the same order as the view's own list
     * (CollageView.touchImageviewCollageList in fancy mode, photoCollageView.photoCollagePieces
     * otherwise). Every lookup below indexes this list with the position from that view list, so
     * the two must stay parallel.
     */
    List<CollageOperationalModel> collageModels = new ArrayList<>();
    List collageShapes;
    FilterAdjustFragment filterAdjustFragment = new FilterAdjustFragment();
    GlitchFragment glitchFragment = new GlitchFragment();
    StickerFragment stickerFragment = new StickerFragment();
    PhotoCollageView photoCollageView;
    PhotoCollageAdapter layoutAdapter;
    PhotoCollageLayout collageLayout;
    RecyclerView toolsRecyclerView;
    RecyclerView layoutRecycler, imageSelectRecycler;
    EditingToolsAdapter editingToolsAdapter;
    ImageSelectOperationAdapter imageSelectAdapter;
    ImageView backgroundImageView, brushIcon, backButton;
    /**
     * Picks which view and list hold the current selection; every per-photo branch below switches
     * on it.
     */
    ToolType currentToolType = ToolType.NORMAL_LAYOUT;

    /**
     * Loads the adjust values and premium badge of the selected photo, or of collageModel when
     * none is selected, into the adjust panel, then switches the fragment to adjust mode.
     */
    private void visibleAdjust() {
        utils.showLayoutWithAnimation(adjustPanel);
        if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {

            if (selectedCollage == null) {
                filterAdjustFragment.adjustAdapter.changeValueList(collageModel.getAdjustModel().getAdjustDetaList());

                if (collageModel.isPremiumFilter()) {
                    filterAdjustFragment.rlPremium.setVisibility(View.VISIBLE);
                } else {
                    filterAdjustFragment.rlPremium.setVisibility(View.GONE);
                }
            } else {
                // The selection must be in touchImageviewCollageList; indexOf gives -1 otherwise,
                // and collageModels.get(-1) throws.
                int position = CollageView.touchImageviewCollageList.indexOf(selectedCollage);
                filterAdjustFragment.adjustAdapter.changeValueList(collageModels.get(position).getAdjustModel().getAdjustDetaList());

                if (collageModels.get(position).isPremiumFilter()) {
                    filterAdjustFragment.rlPremium.setVisibility(View.VISIBLE);
                } else {
                    filterAdjustFragment.rlPremium.setVisibility(View.GONE);
                }
            }

        } else {
            if (selectedPiece == null) {
                filterAdjustFragment.adjustAdapter.changeValueList(collageModel.getAdjustModel().getAdjustDetaList());

                if (collageModel.isPremiumFilter()) {
                    filterAdjustFragment.rlPremium.setVisibility(View.VISIBLE);
                } else {
                    filterAdjustFragment.rlPremium.setVisibility(View.GONE);
                }
            } else {
                // The position in photoCollagePieces is the index into collageModels, as in the
                // fancy branch.
                int position = photoCollageView.photoCollagePieces.indexOf(selectedPiece);
                filterAdjustFragment.adjustAdapter.changeValueList(collageModels.get(position).getAdjustModel().getAdjustDetaList());

                if (collageModels.get(position).isPremiumFilter()) {
                    filterAdjustFragment.rlPremium.setVisibility(View.VISIBLE);
                } else {
                    filterAdjustFragment.rlPremium.setVisibility(View.GONE);
                }
            }
        }

        filterAdjustFragment.visibleAdjust();
    }

    /**
     * Loads the filter selection, strength and premium badge of the selected photo, or of
     * collageModel, into the filter panel before switching the fragment to filter mode.
     */
    private void visibleFilter() {
        utils.showLayoutWithAnimation(adjustPanel);

        if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {
            if (selectedCollage == null) {

                // Filter position 0 hides the strength seek bar, since there is no strength to set
                // for it.
                if (collageModel.getFilterPosition() == 0) {
                    filterAdjustFragment.filterSeekBarLayout.setVisibility(View.GONE);
                } else {
                    filterAdjustFragment.filterSeekBarLayout.setVisibility(View.VISIBLE);
                }
                filterAdjustFragment.filterSeekbar.setProgress(collageModel.getFilterProgress());
                filterAdjustFragment.filterSubCategoryAdapter.changeSelection(collageModel.getFilterPosition());

                if (collageModel.isPremiumFilter()) {
                    filterAdjustFragment.rlPremium.setVisibility(View.VISIBLE);
                } else {
                    filterAdjustFragment.rlPremium.setVisibility(View.GONE);
                }
            } else {
                int position = CollageView.touchImageviewCollageList.indexOf(selectedCollage);

                if (collageModels.get(position).getFilterPosition() == 0) {
                    filterAdjustFragment.filterSeekBarLayout.setVisibility(View.GONE);
                } else {
                    filterAdjustFragment.filterSeekBarLayout.setVisibility(View.VISIBLE);
                }
                filterAdjustFragment.filterSeekbar.setProgress(collageModels.get(position).getFilterProgress());
                filterAdjustFragment.filterSubCategoryAdapter.changeSelection(collageModels.get(position).getFilterPosition());

                if (collageModels.get(position).isPremiumFilter()) {
                    filterAdjustFragment.rlPremium.setVisibility(View.VISIBLE);
                } else {
                    filterAdjustFragment.rlPremium.setVisibility(View.GONE);
                }
            }
        } else {
            if (selectedPiece == null) {

                if (collageModel.getFilterPosition() == 0) {
                    filterAdjustFragment.filterSeekBarLayout.setVisibility(View.GONE);
                } else {
                    filterAdjustFragment.filterSeekBarLayout.setVisibility(View.VISIBLE);
                }
                filterAdjustFragment.filterSeekbar.setProgress(collageModel.getFilterProgress());
                filterAdjustFragment.filterSubCategoryAdapter.changeSelection(collageModel.getFilterPosition());

                if (collageModel.isPremiumFilter()) {
                    filterAdjustFragment.rlPremium.setVisibility(View.VISIBLE);
                } else {
                    filterAdjustFragment.rlPremium.setVisibility(View.GONE);
                }
            } else {
                int position = photoCollageView.photoCollagePieces.indexOf(selectedPiece);

                if (collageModels.get(position).getFilterPosition() == 0) {
                    filterAdjustFragment.filterSeekBarLayout.setVisibility(View.GONE);
                } else {
                    filterAdjustFragment.filterSeekBarLayout.setVisibility(View.VISIBLE);
                }
                filterAdjustFragment.filterSeekbar.setProgress(collageModels.get(position).getFilterProgress());
                filterAdjustFragment.filterSubCategoryAdapter.changeSelection(collageModels.get(position).getFilterPosition());
                if (collageModels.get(position).isPremiumFilter()) {
                    filterAdjustFragment.rlPremium.setVisibility(View.VISIBLE);
                } else {
                    filterAdjustFragment.rlPremium.setVisibility(View.GONE);
                }
            }
        }

        filterAdjustFragment.visibleFilter();
    }

    private void setupToolAdapters() {
        //Tool Recycler
        editingToolsAdapter = new EditingToolsAdapter(this, ToolType.COLLAGE, this);
        toolsRecyclerView.setAdapter(editingToolsAdapter);

        imageSelectAdapter = new ImageSelectOperationAdapter(this, null, imageSelectRecycler, ToolType.COLLAGE, this);
        imageSelectRecycler.setAdapter(imageSelectAdapter);
    }

    /**
     * Pushes one model (the selected photo's, or collageModel when nothing is selected) into both
     * the filter/adjust and glitch fragments, so the panels match the current selection.
     */
    private void applyModelToViews() {
        CollageOperationalModel models;

        if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {
            if (selectedCollage != null) {
                int position = CollageView.touchImageviewCollageList.indexOf(selectedCollage);
                models = collageModels.get(position);
            } else {
                models = collageModel;
            }
        } else {
            if (selectedPiece != null) {
                int position = photoCollageView.photoCollagePieces.indexOf(selectedPiece);
                models = collageModels.get(position);
            } else {
                models = collageModel;
            }
        }

        if (models.getFilterPosition() == 0) {
            filterAdjustFragment.filterSeekBarLayout.setVisibility(View.GONE);
        } else {
            filterAdjustFragment.filterSeekBarLayout.setVisibility(View.VISIBLE);
        }
        // The sub-category adapter may not exist yet, so selection is only updated when it does.
        if (null != filterAdjustFragment && null != filterAdjustFragment.filterSubCategoryAdapter) {
            filterAdjustFragment.filterSubCategoryAdapter.changeSelection(models.getFilterPosition());
        }
        filterAdjustFragment.filterSeekbar.setProgress(models.getFilterProgress());
        filterAdjustFragment.adjustAdapter.changeValueList(models.getAdjustModel().getAdjustDetaList());
        // Runs after changeValueList, so the seek bar reads the effect value from the list just
        // loaded rather than the previous one.
        filterAdjustFragment.adjustSeekbar.setProgress(filterAdjustFragment.adjustAdapter.selectedPositionEffectValue());

        if (models.isPremiumFilter()) {
            filterAdjustFragment.rlPremium.setVisibility(View.VISIBLE);
        } else {
            filterAdjustFragment.rlPremium.setVisibility(View.GONE);
        }

        if (models.isPremiumGlitch()) {
            glitchFragment.rlPremium.setVisibility(View.VISIBLE);
        } else {
            glitchFragment.rlPremium.setVisibility(View.GONE);
        }

        // Glitch position 0 hides the seek bar, as with filters.
        if (models.getGlitchModel().getGlitchPosition() == 0) {
            glitchFragment.glitchSeekBarLayout.setVisibility(View.GONE);
        } else {
            // the first glitch effects use a range centred on zero
            if (models.getGlitchModel().getGlitchPosition() < 4) {
                // Only positions 1 to 3 reach this branch, since 0 is handled above.
                glitchFragment.glitchSeekbar1.setMinProgress(-50);
                glitchFragment.glitchSeekbar1.setMaxProgress(50);
            } else {
                glitchFragment.glitchSeekbar1.setMinProgress(0);
                glitchFragment.glitchSeekbar1.setMaxProgress(100);
            }
            glitchFragment.glitchSeekBarLayout.setVisibility(View.VISIBLE);
        }
        if (null != glitchFragment.glitchAdapter) {
            glitchFragment.glitchAdapter.changeSelection(models.getGlitchModel().getGlitchPosition());
        }
        // The min and max are set above before this call, so the stored progress is applied
        // against the range of the current glitch effect.
        glitchFragment.glitchSeekbar1.setProgress(models.getGlitchModel().getGlitchProgress());

    }

    /**
     * Creates a fresh whole-collage model, then fetches the layouts that fit the number of chosen
     * photos and sets up the grid view once they arrive.
     */
    private void initModelAndLayouts() {
        collageModel = new CollageOperationalModel();
        collageModel.setGlitchModel(new GlitchModel());
        collageModel.setAdjustModel(new AdjustModel());
        collageModel.setAllDataNull();

        collageUtils.getPhotoCollageLayouts(this, collageShapes.size(), new PhotoCollageUtils.OnLayoutsFetched() {
            @Override
            public void onFetched(List<Object> layouts) {
                // The layout adapter and its two-row horizontal grid are created only on the first
                // fetch.
                if (layoutAdapter == null) {
                    layoutAdapter = new PhotoCollageAdapter(getContext(), layoutRecycler, layouts, PhotoCollageActivity.this);
                    layoutRecycler.setAdapter(layoutAdapter);
                    layoutRecycler.setLayoutManager(new GridLayoutManager(PhotoCollageActivity.this, 2, RecyclerView.HORIZONTAL, false));
                }

                if (!adShown) {
                    // A collage needs at least two photos; with fewer, the screen closes and
                    // explains why.
                    if (collageShapes.size() < 2) {
                        finish();
                        // The application context keeps the toast valid after finish() above.
                        Toast.makeText(getApplicationContext(), getString(R.string.strImageSelectionMsg), Toast.LENGTH_LONG).show();
                    } else {
                        adShown = true;
                        // Starts with the simple layout for this photo count and marks it as
                        // selected in the layout list.
                        collageLayout = utils.getSimpleLayoutByCount(collageShapes.size());
                        photoCollageView.setPhotoCollageLayout(collageLayout);
                        photoCollageView.setNeedDrawLine(false);
                        photoCollageView.setNeedDrawOuterLine(false);
                        photoCollageView.setLineSize(4);
                        photoCollageView.setPiecePadding(6);
                        photoCollageView.setPieceRadian(15);
                        photoCollageView.setLineColor(getResources().getColor(R.color.white));
                        photoCollageView.setSelectedLineColor(getResources().getColor(R.color.colorAccent));
                        photoCollageView.setHandleBarColor(getResources().getColor(R.color.colorAccent));
                        photoCollageView.setAnimateDuration(300);
                        layoutAdapter.changeSelection(layouts.indexOf(collageLayout));
                        // Posted to the view's queue so the filter reset runs after the layout set
                        // above has been applied.
                        photoCollageView.post(() -> {
                            PhotoCollageActivity.resetFilterState(PhotoCollageActivity.this);
                        });
                    }
                }
            }
        });

    }

    /**
     * Saving is started only from the dismissal callback, so nothing is saved here when no ad is
     * loaded.
     */
    private void showInterstitialAndSave() {
        if (interstitialAd != null) {
            loadingDialog.show();
            // The loading dialog is shown for one second before the ad. The ad is checked again
            // because the reference can be cleared during the delay.
            new Handler().postDelayed(() -> {
                Utils.dismissDialogSmoothly(loadingDialog);
                if (interstitialAd != null) {
                    interstitialAd.show(PhotoCollageActivity.this);
                }
            }, 1000);

            // Registered right away, before the delayed show() call runs.
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    // Cleared first so the dismissed ad is not shown again; a new one is then
                    // requested only when consent allows ads.
                    interstitialAd = null;
                    new SavePhotoCollageAsFile(canvasLayout, getString(R.string.save_image_collage)).execute();

                    if (GoogleMobileAdsConsentManager.getInstance(PhotoCollageActivity.this).canRequestAds()) {
                        loadInterstitialAd();
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    // The failed ad is dropped.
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

    @Override
    public void OnSelectionItemClick(int index, ToolType toolType) {
        switch (toolType) {
            case REPLACE:
                openImageChooser();
                break;
            case H_FLIP:
                if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {
                    if (CollageView.handlingImageView != null) {
                        int position = CollageView.touchImageviewCollageList.indexOf(CollageView.handlingImageView);
                        // The original bitmap kept in the model is flipped too, so later filters,
                        // adjustments and crops start from an image with the same orientation as
                        // the one shown.
                        collageModels.get(position).setOriginalBitmap(utils.flipBitmapHorizontal(collageModels.get(position).getOriginalBitmap()));
                        CollageView.handlingImageView.setImageBitmap(utils.flipBitmapHorizontal(CollageView.handlingImageView.getBitmap()));
                    }
                } else {
                    if (photoCollageView.getHandlingPiece() != null) {
                        int position = photoCollageView.photoCollagePieces.indexOf(photoCollageView.getHandlingPiece());
                        collageModels.get(position).setOriginalBitmap(utils.flipBitmapHorizontal(collageModels.get(position).getOriginalBitmap()));
                        // The flipped bitmap replaces the handled piece's bitmap in the grid view.
                        photoCollageView.replace(utils.flipBitmapHorizontal(photoCollageView.getHandlingPiece().getBitmap()), "");
                    }
                }
                break;
            case V_FLIP:
                if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {
                    if (CollageView.handlingImageView != null) {
                        int position = CollageView.touchImageviewCollageList.indexOf(CollageView.handlingImageView);
                        collageModels.get(position).setOriginalBitmap(utils.flipBitmapVertical(collageModels.get(position).getOriginalBitmap()));
                        CollageView.handlingImageView.setImageBitmap(utils.flipBitmapVertical(CollageView.handlingImageView.getBitmap()));
                    }
                } else {
                    if (photoCollageView.getHandlingPiece() != null) {
                        int position = photoCollageView.photoCollagePieces.indexOf(photoCollageView.getHandlingPiece());
                        collageModels.get(position).setOriginalBitmap(utils.flipBitmapVertical(collageModels.get(position).getOriginalBitmap()));
                        photoCollageView.replace(utils.flipBitmapVertical(photoCollageView.getHandlingPiece().getBitmap()), "");
                    }
                }
                break;
            case ROTATE:
                if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {
                    if (CollageView.handlingImageView != null) {
                        int position = CollageView.touchImageviewCollageList.indexOf(CollageView.handlingImageView);
                        // Both the shown bitmap and the stored original are turned by 90 degrees,
                        // keeping them in step as with the flips.
                        Bitmap rotatedBitmap = utils.rotateBitmap(CollageView.handlingImageView.getBitmap(), 90);
                        Bitmap rotatedOriginalBitmap = utils.rotateBitmap(collageModels.get(position).getOriginalBitmap(), 90);
                        CollageView.handlingImageView.setImageBitmap(rotatedBitmap);
                        collageModels.get(position).setOriginalBitmap(rotatedOriginalBitmap);
                    }
                } else {
                    if (photoCollageView.getHandlingPiece() != null) {
                        int position = photoCollageView.photoCollagePieces.indexOf(photoCollageView.getHandlingPiece());
                        Bitmap rotatedBitmap = utils.rotateBitmap(photoCollageView.getHandlingPiece().getBitmap(), 90);
                        Bitmap rotatedOriginalBitmap = utils.rotateBitmap(collageModels.get(position).getOriginalBitmap(), 90);
                        photoCollageView.replace(rotatedBitmap, "");
                        collageModels.get(position).setOriginalBitmap(rotatedOriginalBitmap);
                    }
                }
                break;
            case CROP:
                if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {
                    if (CollageView.handlingImageView != null) {
                        int position = CollageView.touchImageviewCollageList.indexOf(CollageView.handlingImageView);
                        // Cropping starts from the stored original rather than the shown bitmap,
                        // so the crop is applied to the image without its filter and adjustments,
                        // in its current orientation.
                        CropDialogFragment.show(PhotoCollageActivity.this, this, collageModels.get(position).getOriginalBitmap());
                    }
                } else {
                    if (photoCollageView.getHandlingPiece() != null) {
                        int position = photoCollageView.photoCollagePieces.indexOf(photoCollageView.getHandlingPiece());
                        CropDialogFragment.show(PhotoCollageActivity.this, this, collageModels.get(position).getOriginalBitmap());
                    }
                }
                break;
            case FILTER:
                // Each panel tool loads the current selection's state first, then calls
                // slideUpSaveView.
                visibleFilter();
                slideUpSaveView();
                break;
            case ADJUST:
                visibleAdjust();
                slideUpSaveView();
                break;
            case GLITCH:
                visibleGlitch();
                slideUpSaveView();
                break;
            default:
                break;
        }
    }

}
