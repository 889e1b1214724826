package draravex.instamag.photo.collage.maker.grid.collage.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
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
import draravex.instamag.photo.collage.maker.grid.collage.adapter.PhotoCollageAdapter;
import draravex.instamag.photo.collage.maker.grid.collage.fancylayoutview.CollageView;
import draravex.instamag.photo.collage.maker.grid.collage.fancylayoutview.TouchImageviewCollage;
import draravex.instamag.photo.collage.maker.grid.collage.models.CollageOperationalModel;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.PhotoCollageLayout;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.PhotoCollagePiece;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.PhotoCollageUtils;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.PhotoCollageView;
import draravex.instamag.photo.collage.maker.grid.collage.sticker.StickerView;
import draravex.instamag.photo.collage.maker.grid.collage.sticker.TextSticker;
import draravex.instamag.photo.collage.maker.grid.fragment.Color_Pattern_Blur_Fragment;
import draravex.instamag.photo.collage.maker.grid.fragment.CropDialogFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.DoodleFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.FilterAdjustFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.FrameFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.GlitchFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.RatioSetFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.StickerFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.TextEditDialogFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.TextStickerFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.WaterMarkFragment;
import draravex.instamag.photo.collage.maker.grid.iap.BillingActivity;
import draravex.instamag.photo.collage.maker.grid.model.AddTextProperties;
import draravex.instamag.photo.collage.maker.grid.model.RatioModel;
import draravex.instamag.photo.collage.maker.grid.model.ToolType;
import draravex.instamag.photo.collage.maker.grid.room.StoreDatabase;
import draravex.instamag.photo.collage.maker.grid.room.WaterMarkDao;
import draravex.instamag.photo.collage.maker.grid.shop.model.SubCategoryData;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;
import draravex.instamag.photo.collage.maker.grid.view.BrushDrawingView;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class PhotoCollageActivity extends BaseActivity implements FilterAdjustFragment.FilterAdjustOperationListener, TextStickerFragment.OnTextStickerOperationalListener, GlitchFragment.GlitchOperationListener, StickerFragment.OnStickerOperationListener, EditingToolsAdapter.OnItemSelected, RatioSetFragment.onRatioOperationListener, CropDialogFragment.OnCropPhoto, PhotoCollageAdapter.OnItemClickListener, DoodleFragment.onDoodleOperationListener, ImageSelectOperationAdapter.OnSelectionItemClicked, Color_Pattern_Blur_Fragment.Color_Pattern_Blur_Operation_Listener, FrameFragment.onFrameOperationListener, WaterMarkFragment.onWaterMarkClickListener {
    TextView layoutChange;
    SubCategoryData subCategoryData;
    TextView ratioChange;
    TextView captionText;
    Dialog loadingDialog;
    TextView bottomText;
    AdView bannerAdView;
    AddTextProperties addTextProperties;
    boolean isAdShown;
    BrushDrawingView brushDrawingView;
    RewardedInterstitialAd rewardedInterstitialAd;
    TextEditDialogFragment textEditDialogFragment;
    InterstitialAd interstitialAd;
    TextEditDialogFragment.TextEditor textEditor;
    boolean isRewardedLoading;
    BitmapDrawable bitmapDrawable;
    boolean isInterstitialAdLoaded;
    GPUImage gpuImage;
    SpotsDialog spotsDialog;
    AdRequest adRequest;
    Dialog confirmDialog;
    TextSticker textSticker;
    FrameLayout backgroundLayout;
    StoreDatabase db;
    FrameLayout premiumLayout;
    WaterMarkDao waterMarkDao;
    FrameLayout textMenuLayout;
    FrameLayout brushLayout;
    FrameLayout adjustPanel;
    FrameLayout backLayout;
    FrameLayout overlayLayout;
    FrameLayout waterMarkLayout;
    Dialog dialog;
    ConstraintLayout bottomBar;
    ConstraintLayout canvasLayout;
    FrameLayout frameLayout;
    CollageOperationalModel collageOperationalModel;
    PhotoCollageLayout collageLayout;
    PhotoCollageView photoCollageView;
    StickerView stickerView;
    RecyclerView layoutRecycler;
    RecyclerView editingToolsRecycler;
    TextStickerFragment textStickerFragment;
    RecyclerView imageSelectOperationRecycler;
    RelativeLayout brushPanel;
    Color_Pattern_Blur_Fragment colorPatternBlurFragment;
    RelativeLayout filterPanel;
    RelativeLayout bottomBarLayout;
    RelativeLayout layoutContainer;
    RatioSetFragment ratioSetFragment;
    RelativeLayout textPanel;
    public RewardedAd rewardedAd;
    RelativeLayout toolPanel;
    CollageView collageView;
    EditingToolsAdapter editingToolsAdapter;
    ImageView layoutCancel;
    ImageSelectOperationAdapter imageSelectOperationAdapter;
    ImageView layoutSave;
    List imageList;
    ImageView doodleCloseImg;
    ImageView doodleSaveImg;
    ImageView redoImgBtn;
    LinearLayout changeLayoutContainer;
    ImageView undoImgBtn;
    PhotoCollageAdapter layoutAdapter;
    String currentPath = "";
    List selectedPhotos = new ArrayList<>();
    ToolType currentTool = ToolType.NONE;
    int currentPosition = 0;
    int lastIndex = 0;
    int clickCount = 0;
    /**
     * Media selection starts out limited to images.
     */
    int chooseMode = PictureMimeType.ofImage();
    PhotoCollagePiece selectedPiece = null;
    TouchImageviewCollage tempPhotoView = null;
    List pieceStates = new ArrayList<>();
    /**
     * The single-thread executor runs submitted tasks one at a time, in the order they were
     * submitted. Results that touch views have to come back through handler, which posts to the
     * main looper.
     */
    ExecutorService executorService = Executors.newSingleThreadExecutor();
    Handler handler = new Handler(Looper.getMainLooper());
    Utils utils = new Utils();
    PhotoCollageUtils photoCollageUtils = new PhotoCollageUtils();
    /**
     * These tool fragments are created once per activity instance, when its fields are
     * initialised.
     */
    FilterAdjustFragment filterAdjustFragment = new FilterAdjustFragment();
    GlitchFragment glitchFragment = new GlitchFragment();
    FrameFragment frameFragment = new FrameFragment();
    DoodleFragment doodleFragment = new DoodleFragment();
    StickerFragment stickerFragment = new StickerFragment();
    ToolType layoutType = ToolType.NORMAL_LAYOUT;
    String entrySource = "";
    public long lastAdLoadTimeMillis = 0L;
    boolean isSaving = false;
    RatioModel selectedRatio = null;
    WaterMarkFragment waterMarkFragment = new WaterMarkFragment();
    // Handles clicks on the brush, layout and ratio controls.
    public View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatch is by view id, so this one public listener can serve every control it is
            // attached to.
            switch (v.getId()) {

                // Close and save share finishBrush and differ only in the flag: true for the close
                // button, false for the save button.
                case R.id.imgCloseBrush:
                    finishBrush(PhotoCollageActivity.this, true);
                    break;
                case R.id.imgSaveBrush:
                    finishBrush(PhotoCollageActivity.this, false);
                    break;
                case R.id.imgSaveLayout:
                    // A premium layout is not applied here. The user is sent to BillingActivity,
                    // and the layout picker stays open with currentTool unchanged, so the screen
                    // is as it was when they return. A null collageView counts as non-premium, so
                    // the save branch runs.
                    if (collageView != null && collageView.isCurrentLayoutPremium()) {
                        Intent intent = new Intent(PhotoCollageActivity.this, BillingActivity.class);
                        startActivity(intent);
                    }else {
                        // Saving swaps the layout picker back for the editing tools and resets
                        // currentTool to NONE, which ends the layout tool.
                        utils.showLayoutWithAnimation(editingToolsRecycler);
                        utils.hideLayoutWithAnimation(changeLayoutContainer);
                        slideDownSaveView();
                        currentTool = ToolType.NONE;
                    }
                    break;
                // Undo and redo go straight to brushDrawingView with no null check, so that view
                // must be set up before these buttons can be clicked.
                case R.id.redo:
                    brushDrawingView.redo();
                    break;
                case R.id.tv_change_layout:
                    applyUiState(PhotoCollageActivity.this);
                    break;
                case R.id.tv_change_ratio:
                    refreshCollageState(PhotoCollageActivity.this);
                    break;
                case R.id.undo:
                    brushDrawingView.undo();
                    break;
                // Any other view id that has this listener attached is ignored.
                default:
                    break;
            }
        }
    };

}
