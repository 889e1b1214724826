package draravex.instamag.photo.collage.maker.grid.freestyle.activitys;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.brilezo.imageselector.model.LocalMedia;
import com.brilezo.imageselector.utils.PictureMimeType;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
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
import draravex.instamag.photo.collage.maker.grid.freestyle.models.Item;
import draravex.instamag.photo.collage.maker.grid.freestyle.views.DrawableItem;
import draravex.instamag.photo.collage.maker.grid.freestyle.views.FreeItem;
import draravex.instamag.photo.collage.maker.grid.freestyle.views.FreestyleGuideLineView;
import draravex.instamag.photo.collage.maker.grid.freestyle.views.FreestyleView;
import draravex.instamag.photo.collage.maker.grid.model.AddTextProperties;
import draravex.instamag.photo.collage.maker.grid.model.RatioModel;
import draravex.instamag.photo.collage.maker.grid.model.SquareView;
import draravex.instamag.photo.collage.maker.grid.room.StoreDatabase;
import draravex.instamag.photo.collage.maker.grid.room.WaterMarkDao;
import draravex.instamag.photo.collage.maker.grid.shop.model.SubCategoryData;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;
import draravex.instamag.photo.collage.maker.grid.view.BrushDrawingView;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class FreeStyleActivity extends BaseActivity implements ImageSelectOperationAdapter.OnSelectionItemClicked, ShapePositionDialogFragment.onPositionShapeDoneListener, BorderFragment.onBorderApplyOperationListener, FilterAdjustFragment.FilterAdjustOperationListener, LayoutFragment.onLayoutOperationListener, TextStickerFragment.OnTextStickerOperationalListener, StickerFragment.OnStickerOperationListener, RatioSetFragment.onRatioOperationListener, GlitchFragment.GlitchOperationListener, DoodleFragment.onDoodleOperationListener, CropDialogFragment.OnCropPhoto, EditingToolsAdapter.OnItemSelected, Color_Pattern_Blur_Fragment.Color_Pattern_Blur_Operation_Listener, WaterMarkFragment.onWaterMarkClickListener {

    /**
     * Item currently being edited, shared by every instance because it is static; null whenever
     * nothing is selected.
     */
    public static FreeItem handlingImage;
    FrameLayout glitchBottomLayout;
    FrameLayout blurLayout;
    LayoutFragment layoutFragment;
    FrameLayout colorLayout;
    SubCategoryData subCategoryData;
    FrameLayout bottomOptionsLayout;
    Dialog loadingDialog;
    FreeStyleOperationalModel operationalModel;
    GPUImage gpuImage;
    StoreDatabase storeDatabase;
    FreestyleGuideLineView guideLineView;
    WaterMarkDao waterMarkDao;
    BorderFragment borderFragment;
    RatioSetFragment ratioSetFragment;
    TextStickerFragment textStickerFragment;
    Color_Pattern_Blur_Fragment colorPatternBlurFragment;
    Dialog progressDialog;
    TextView saveTextButton;
    ImageView undoButton;
    ImageView redoButton;
    ImageView cancelButton;
    ImageView closeBrushImage;
    ImageView backgroundImageView;
    StickerView stickerView;
    BrushDrawingView brushDrawingView;
    StickerView.OnStickerOperationListener onStickerOperationListener;
    EditingToolsAdapter editingToolsAdapter;
    TextEditDialogFragment textEditDialogFragment;
    private TextEditDialogFragment.TextEditor textEditor;
    private AddTextProperties addTextProperties;
    TextSticker textSticker;
    FreestyleView freestyleView;
    RelativeLayout saveView;
    RelativeLayout headerLayout;
    ImageSelectOperationAdapter imageSelectAdapter;
    RelativeLayout imageOperationLayout;
    LinearLayout containerLayout;
    ConstraintLayout canvasLayout;
    public TextView operationTxtEditor;
    ConstraintLayout containerLayout2;
    LinearLayout containerLayout3;
    ImageView backButton;
    AdView bannerAdView;
    ImageView menuButton;
    boolean rewardedAdLoading;
    public RewardedAd rewardedAd;
    RecyclerView bottomToolBar;
    RewardedInterstitialAd rewardedInterstitialAd;
    RecyclerView recyclerView;
    InterstitialAd interstitialAd;
    FrameLayout extraLayout;
    boolean interstitialLoading;
    FrameLayout layoutPanel;
    boolean isAdLoading;
    FrameLayout borderBottomLayout;
    Dialog loadingDialog2;
    FrameLayout filterAdjustBottomLayout;
    SpotsDialog loadingDialog3;
    FrameLayout ratioBottomLayout;
    AdRequest adRequest;
    FrameLayout bgBottomLayout;
    List bitmapList = new ArrayList<>();
    List itemList = new ArrayList<>();
    Utils utils = new Utils();
    FilterAdjustFragment filterAdjustFragment = new FilterAdjustFragment();
    GlitchFragment glitchFragment = new GlitchFragment();
    DoodleFragment doodleFragment = new DoodleFragment();
    StickerFragment stickerFragment = new StickerFragment();
    /**
     * One worker thread, so background jobs submitted here run one at a time in submission order.
     */
    ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
    Handler mainHandler = new Handler(Looper.getMainLooper());
    public String from = "";
    private int imageMimeType = PictureMimeType.ofImage();
    // Picked image either replaces the selected item or is added as a new one
    private final int replaceImageRequest = 1;
    private final int addImageRequest = 2;
    private int currentIndex = 0, brushPathCount = 0;
    String category = null;
    String secondaryPath = null;
    public long lastAdLoadTimeMillis = 0;
    Random random = new Random();
    RatioModel ratioModel = null;
    WaterMarkFragment waterMarkFragment = new WaterMarkFragment();

    FreestyleView.OnStickerOperationListener freestyleStickerListener = new FreestyleView.OnStickerOperationListener() {
        public void onFreeItemAdded(FreeItem item) {
        }

        // Taps are ignored while the premium layout banner is showing, so an item cannot be
        // selected behind it.
        public void onFreeItemClicked(FreeItem handlingImage) {

            if (layoutFragment != null && layoutFragment.rlPremium.getVisibility() == View.VISIBLE) {
                return;
            }

            // Any open tool panel is closed first, so the item's operation bar never stacks on top
            // of another panel.
            if (anyVisible(extraLayout, ratioBottomLayout, bgBottomLayout, colorLayout, bottomOptionsLayout, blurLayout, layoutPanel)) {
                onBackPressed();
            }

            // The image operation bar replaces the bottom toolbar only when the border panel is
            // closed; otherwise the border panel stays in front.
            if (borderBottomLayout.getVisibility() == View.GONE) {
                setBottomToolBarVisible(false);
                imageSelectAdapter.changeSelection(containerLayout, 0);
                imageOperationLayout.setVisibility(View.VISIBLE);
            }
            freestyleView.setHandlingSticker(handlingImage);
            restoreToolSettings();
        }

        // If the deleted item was the one picked in the blur background list, that selection is
        // cleared so it does not point at whatever item now holds the same index.
        public void onFreeItemDeleted(FreeItem squareView, int index) {
            if (colorPatternBlurFragment != null) {
                if (colorPatternBlurFragment.cpb_blur_bg_adapter != null) {
                    if (index == colorPatternBlurFragment.cpb_blur_bg_adapter.selectedPosition) {
                        colorPatternBlurFragment.cpb_blur_bg_adapter.setSelectedPosition(-1);
                    }
                }
            }

            handlingImage = null;

            if (bgBottomLayout.getVisibility() == View.VISIBLE) {
                if (colorPatternBlurFragment.cpb_blur_bg_adapter != null) {
                    colorPatternBlurFragment.cpb_blur_bg_adapter.updateList(freestyleView.getSquareList());
                }
            }

            // The layout choices depend on how many items remain, so they are rebuilt from the new
            // count.
            layoutFragment.layoutAdapter.updateList(layoutFragment.
                    getFreeStyleSubCategorysList(freestyleView.getStickerCount()));

            if (freestyleView != null && freestyleView.isCurrentLayoutPremium()) {
                utils.showLayoutWithAnimation(layoutFragment.rlPremium);
            } else {
                utils.hideLayoutWithAnimation(layoutFragment.rlPremium);
            }

        }

        public void onFreeItemDoubleTapped(FreeItem item) {
        }

        public void onFreeItemDragFinished(FreeItem item) {
        }

        public void onFreeItemFingerUp() {
            guideLineView.setVisibility(View.GONE);
        }

        public void onFreeItemFlipped(FreeItem item) {
        }

        // Relies on handlingImage, which onFreeItemTouchedDown sets before any move event arrives.
        public void onFreeItemMove(MotionEvent event) {
            guideLineView.setVisibility(View.VISIBLE);
            PointF centerPoint = handlingImage.getMappedCenterPoint();
            centerPoint.set(centerPoint.x, centerPoint.y);
            // The halving is integer division before the float conversion, so a width of 1081
            // gives 540.0, not 540.5.
            float centerX = guideLineView.getWidth() / 2;
            float centerY = guideLineView.getHeight() / 2;
            // Items whose center is within 25 px of the view's middle snap to it and show the
            // guide; beyond that the guide for that axis is hidden.
            if (Math.abs(centerPoint.y - centerY) <= 25.0f) {
                centerInFreeStyleView(handlingImage, false);
            } else {
                guideLineView.isShowHorizontalPoint = false;
            }
            if (Math.abs(centerPoint.x - centerX) <= 25.0f) {
                centerInFreeStyleView(handlingImage, true);
            } else {
                guideLineView.isShowVerticalPoint = false;
            }
            guideLineView.invalidate();
            freestyleView.invalidate();
        }

        // Deselects, restores the main toolbar, and lowers the save bar only when no tool panel is
        // still open.
        public void onFreeItemTouchOutside() {
            handlingImage = null;
            restoreToolSettings();
            imageOperationLayout.setVisibility(View.GONE);
            setBottomToolBarVisible(true);
            if (!anyVisible(extraLayout, ratioBottomLayout, borderBottomLayout, bgBottomLayout, filterAdjustBottomLayout, glitchBottomLayout, colorLayout, bottomOptionsLayout, blurLayout, layoutPanel)) {
                slideDownSaveView();
            }
        }

        public void onFreeItemTouchedDown(FreeItem imageItemView) {
            handlingImage = imageItemView;
            restoreToolSettings();
        }

        public void onFreeItemZoomFinished(FreeItem item) {
        }
    };


    ActivityResultLauncher activityResultLauncher = registerForActivityResult(new
            ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        // Cancelled picks, a missing intent, an empty list or entries without a real path all end
        // here with no change; only the first usable path is used.
        public void onActivityResult(ActivityResult result) {

            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent intent = result.getData();

                if (intent == null) {
                    return;
                }

                List selectedImages = (List) intent.getSerializableExtra("data");

                if (selectedImages == null || selectedImages.isEmpty()) {
                    return;
                }


                ArrayList<String> imagePaths = new ArrayList<>();

                for (Object itemObj : selectedImages) {

                    LocalMedia media = (LocalMedia) itemObj;

                    if (media != null && media.getRealPath() != null) {
                        imagePaths.add(media.getRealPath());
                    }
                }


                if (imagePaths.isEmpty()) {
                    return;
                }

                String firstImagePath = (String) imagePaths.get(0);

                if (firstImagePath == null) {
                    return;
                }

                // The stored index says whether the picker was opened to replace the selected item
                // or to add a new one.
                if (getCurrentIndex(FreeStyleActivity.this) == FreeStyleActivity.this.replaceImageRequest) {
                    Bitmap bitmap = FreeStyleActivity.this.loadScaledBitmapFromPath(firstImagePath);

                    if (bitmap != null) {
                        FreeItem currentImage = FreeStyleActivity.handlingImage;
                        if (currentImage != null) {
                            // The center-crop matrix is computed from the new bitmap so it fills
                            // the item's existing frame.
                            currentImage.findCenterCropMatrix(bitmap);
                            FreeStyleActivity.handlingImage.setSquareView(new SquareView(0, "", false, true, new BitmapDrawable(bitmap)));
                            FreeStyleActivity.handlingImage.setBitmap(bitmap, FreeStyleActivity.handlingImage.getHeight(), FreeStyleActivity.handlingImage.getWidth());
                            FreeStyleActivity.handlingImage.setOriginalBitmap(bitmap);
                            // Edits made to the previous picture are cleared so they are not
                            // reapplied to the new one.
                            FreeStyleActivity.handlingImage.freeStyleOperationalModel.setAllDataNull();
                            if (freestyleView != null) {
                                freestyleView.invalidate();
                            }

                            if (colorPatternBlurFragment != null) {
                                if (colorPatternBlurFragment.cpb_blur_bg_adapter != null) {
                                    // The blur background was built from the old picture, so its
                                    // selection is cleared if it pointed at this item.
                                    if (freestyleView.stickers.indexOf(handlingImage) == colorPatternBlurFragment.cpb_blur_bg_adapter.selectedPosition) {
                                        colorPatternBlurFragment.cpb_blur_bg_adapter.setSelectedPosition(-1);
                                    }
                                }
                            }
                        }
                    }


                } else if (getCurrentIndex(FreeStyleActivity.this) == FreeStyleActivity.this.addImageRequest) {
                    Bitmap bitmap = FreeStyleActivity.this.loadScaledBitmapFromPath(firstImagePath);

                    if (bitmap != null && freestyleView != null) {


                        // A new item starts at 60% of the canvas on each side; for a 1000 x 800
                        // view that is 600 x 480. Multiplying before dividing avoids truncating
                        // the percentage to zero.
                        final int freeStyleViewWidth = freestyleView.getWidth() * 60 / 100;
                        final int freeStyleViewHeight = freestyleView.getHeight() * 60 / 100;

                        FreeItem freeItem = new DrawableItem(FreeStyleActivity.this, bitmap, getDrawable(R.drawable.collage_bg), "M0,0h510v510h-510z", freeStyleViewWidth, freeStyleViewHeight);
                        freeItem.setOriginalBitmap(bitmap);


                        // The same -4 degree tilt is stored in the model and applied to the item's
                        // matrix, so the saved state matches what is drawn.
                        Item item = new Item(-4.0f);
                        freeItem.getMatrix().setRotate(-4.0f);


                        // These three lists are appended together and must keep the same length
                        // and order, since each index describes one item.
                        freestyleView.getCustomModel().getItemList().add(item);
                        freestyleView.getCustomModel().getSvgPathList().add("M0,0h510v510h-510z");
                        freestyleView.getCustomModel().getSvgShapeLis().add(getDrawable(R.drawable.collage_bg));

                        // The position is set before the item is added to the view.
                        freestyleView.setFreeItemPosition(freeItem, 1);
                        freestyleView.addSticker(freeItem);

                        if (layoutFragment != null) {
                            if (layoutFragment.layoutAdapter != null) {
                                layoutFragment.layoutAdapter.updateList(layoutFragment.getFreeStyleSubCategorysList(freestyleView.getStickerCount()));
                            }
                        }
                    }

                }
            }
        }
    });


    /**
     * Throws IndexOutOfBoundsException for an index outside the current item list.
     */
    private FreeItem getStickerForGrain(int index) {
        return freestyleView.stickers.get(index);
    }

    /**
     * Only stores the value in the item's adjust model; redrawing is left to the caller.
     */
    private static void applyGrainValue(int i, FreeItem freeItem) {
        freeItem.freeStyleOperationalModel.getAdjustModel().setGrainValue(i);
    }

    private FreeItem getStickerForFishEye(int index) {
        return freestyleView.stickers.get(index);
    }

    private static void applyFishEyeValue(int i, FreeItem freeItem) {

        freeItem.freeStyleOperationalModel.getAdjustModel().setFishEyeValue(i);

    }

    private FreeItem getStickerForSeparation(int index) {
        return freestyleView.stickers.get(index);
    }

    private static void applySeparationValue(int i, FreeItem freeItem) {

        freeItem.freeStyleOperationalModel.getAdjustModel().setSeparationValue(i);


    }

    private FreeItem getStickerForGlow(int index) {
        return freestyleView.stickers.get(index);
    }

    private static void applyGlowValue(int i, FreeItem freeItem) {
        freeItem.freeStyleOperationalModel.getAdjustModel().setFilter_Glow_Value(i);
    }

    /**
     * Shows the selected item's adjust values, or the canvas-wide model's values when no item is
     * selected.
     */
    private void refreshAdjustAdapter() {
        if (handlingImage != null) {
            filterAdjustFragment.adjustAdapter.changeValueList(handlingImage.freeStyleOperationalModel.getAdjustModel().getAdjustDetaList());
        } else {
            filterAdjustFragment.adjustAdapter.changeValueList(operationalModel.getAdjustModel().getAdjustDetaList());
        }
    }

    /**
     * The refresh is posted to the main looper, so the adapter update always runs on the UI thread
     * and only after the model has been changed.
     */
    private void onAdjustChanged(int amount) {
        updateAdjustModel(amount);
        mainHandler.post(this::refreshAdjustAdapter);
    }

}
