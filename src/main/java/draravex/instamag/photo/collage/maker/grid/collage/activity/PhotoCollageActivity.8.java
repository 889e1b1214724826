package draravex.instamag.photo.collage.maker.grid.collage.activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;

import draravex.instamag.photo.collage.maker.grid.activity.BaseActivity;
import draravex.instamag.photo.collage.maker.grid.activity.MainActivity;
import draravex.instamag.photo.collage.maker.grid.adapter.EditingToolsAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.ImageSelectOperationAdapter;
import draravex.instamag.photo.collage.maker.grid.collage.adapter.PhotoCollageAdapter;
import draravex.instamag.photo.collage.maker.grid.collage.fancylayoutview.CollageView;
import draravex.instamag.photo.collage.maker.grid.collage.fancylayoutview.TouchImageviewCollage;
import draravex.instamag.photo.collage.maker.grid.collage.models.CollageOperationalModel;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.PhotoCollageLayout;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.PhotoCollagePiece;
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
import draravex.instamag.photo.collage.maker.grid.fragment.TextStickerFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.WaterMarkFragment;
import draravex.instamag.photo.collage.maker.grid.model.SquareView;
import draravex.instamag.photo.collage.maker.grid.model.ToolType;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;
import java.util.ArrayList;
import java.util.List;

public class PhotoCollageActivity extends BaseActivity implements FilterAdjustFragment.FilterAdjustOperationListener, TextStickerFragment.OnTextStickerOperationalListener, GlitchFragment.GlitchOperationListener, StickerFragment.OnStickerOperationListener, EditingToolsAdapter.OnItemSelected, RatioSetFragment.onRatioOperationListener, CropDialogFragment.OnCropPhoto, PhotoCollageAdapter.OnItemClickListener, DoodleFragment.onDoodleOperationListener, ImageSelectOperationAdapter.OnSelectionItemClicked, Color_Pattern_Blur_Fragment.Color_Pattern_Blur_Operation_Listener, FrameFragment.onFrameOperationListener, WaterMarkFragment.onWaterMarkClickListener{

    TextSticker textSticker;
    FrameLayout adjustPanel;
    FrameLayout glitchLayout;
    FrameLayout backgroundLayout;
    FrameLayout frameLayout;
    FrameLayout waterMarkLayout;
    FrameLayout textMenuLayout;
    CollageOperationalModel collageModel;
    PhotoCollageLayout collageLayout;
    PhotoCollageView photoCollageView;
    StickerView stickerView;
    RecyclerView toolsRecyclerView;
    RelativeLayout layoutContainer;
    Color_Pattern_Blur_Fragment colorPatternBlurFragment;
    public RewardedAd rewardedAd;
    CollageView collageView;
    Dialog progressDialog;
    String entrySource = "";
    RewardedInterstitialAd rewardedInterstitialAd;
    InterstitialAd interstitialAd;
    boolean isRewardedLoading;
    // Set while an interstitial load is in flight
    boolean interstitialShown;


    @Override
    public void onAddMoreSticker() {
        stickerFragment.addNewSticker.setVisibility(View.GONE);
        utils.showLayoutWithAnimation(stickerFragment.wrapStickerList);
    }


    public void loadInterstitialAd() {
        if (!interstitialShown && interstitialAd == null) {
            interstitialShown = true;
            // The flag is cleared in both callbacks, so a failed load can be retried by a later
            // call. A cached ad also blocks a new request until something else sets the field back
            // to null.
            InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    interstitialAd = null;
                    interstitialShown = false;
                }

                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    PhotoCollageActivity.this.interstitialAd = interstitialAd;
                    interstitialShown = false;
                }
            });
        }
    }

    /**
     * Only the cached ad is checked here, so a call made while a load is still pending sends
     * another request. isRewardedLoading is true from the request until either callback runs.
     */
    public void loadRewardedAd() {
        if (this.rewardedAd == null) {
            this.isRewardedLoading = true;
            RewardedAd.load(this, "YOUR_REWARDED_AD_UNIT_ID", new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    PhotoCollageActivity.this.rewardedAd = null;
                    PhotoCollageActivity.this.isRewardedLoading = false;
                }

                @Override
                public void onAdLoaded(RewardedAd rewardedAd) {
                    PhotoCollageActivity.this.rewardedAd = rewardedAd;
                    PhotoCollageActivity.this.isRewardedLoading = false;
                }
            });
        }
    }

    /**
     * Each text-style callback writes into the sticker's own properties object, redraws the
     * sticker from it, and then calls updateTextFontPath with null.
     */
    @Override
    public void lowerCase(boolean isLowerCase) {
        textSticker.getAddTextProperties().setLowerCase(isLowerCase);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        updateTextFontPath(null);
    }

    @Override
    public void neonBlur(int neonRadius) {
        textSticker.getAddTextProperties().setNeonColor(textSticker.getAddTextProperties().getNeonColor());
        textSticker.getAddTextProperties().setNeonRadius(neonRadius);
        textSticker.getAddTextProperties().setNeonEnabled(true);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        updateTextFontPath(null);
    }

    /**
     * Picking a solid neon colour turns off the gradient and clears its stops with null, so only
     * the single colour is drawn. A colour of 0 is stored as 0.
     */
    @Override
    public void neonColor(int colorOfNeon, int colorIndex) {
        textSticker.getAddTextProperties().setNeonGradient(false);
        textSticker.getAddTextProperties().setNeonEnabled(true);
        if (colorOfNeon != 0) {
            textSticker.getAddTextProperties().setNeonColor(colorOfNeon);
        } else {
            textSticker.getAddTextProperties().setNeonColor(0);
        }
        textSticker.getAddTextProperties().setGradientNeonColor((int[]) null, 0.0f);
        textSticker.getAddTextProperties().setNeonColorIndex(colorIndex == -1 ? -1 : colorIndex);
        textSticker.getAddTextProperties().setNeonRadius(textSticker.getAddTextProperties().getNeonRadius());
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        updateTextFontPath(null);
    }

    /**
     * The gradient flag follows whether an array was given, so a null array leaves neon on but
     * with no gradient. The radius is written back unchanged so the refresh keeps it.
     */
    @Override
    public void neonGradientColor(int[] colorOfNeon, int colorIndex) {
        textSticker.getAddTextProperties().setNeonGradient(colorOfNeon != null);
        textSticker.getAddTextProperties().setNeonRadius(textSticker.getAddTextProperties().getNeonRadius());
        textSticker.getAddTextProperties().setNeonEnabled(true);
        textSticker.getAddTextProperties().setNeonColorIndex(colorIndex);
        textSticker.getAddTextProperties().setGradientNeonColor(colorOfNeon == null ? null : colorOfNeon, 50.0f);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        updateTextFontPath(null);
    }

    @Override
    public void noneCase(boolean isNoneCase) {
        textSticker.getAddTextProperties().setNoneCase(isNoneCase);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        updateTextFontPath(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each request code is checked on its own, and a result missing its extras is ignored. The
        // pattern result needs both the "Pattern" and "tittle" extras.
        if (requestCode == Constants.STICKER_REQUEST_CODE && resultCode == RESULT_OK && data != null && data.hasExtra("Sticker")) {
            String stickerPath = data.getStringExtra("Sticker");
            if (stickerFragment != null) {
                stickerFragment.changeTabSelection(stickerPath);
            }
        }

        if (requestCode == Constants.PATTERN_REQUEST_CODE && resultCode == RESULT_OK && data != null && data.hasExtra("Pattern") && data.hasExtra("tittle")) {
            String patternPath = data.getStringExtra("Pattern");
            String folderName = data.getStringExtra("tittle");
            if (colorPatternBlurFragment != null) {
                colorPatternBlurFragment.changeTabSelection(patternPath, folderName);
            }
        }
    }


    /**
     * currentTool is the panel now open. null means the exit dialog was shown from the NONE state;
     * onBackPressed checks for that before its switch.
     */
    ToolType currentTool = ToolType.NONE;
    PhotoCollagePiece selectedPiece = null;
    TouchImageviewCollage selectedCollage = null;

    /**
     * Indexed by the position of a piece in photoCollageView.photoCollagePieces, or of a view in
     * CollageView.touchImageviewCollageList in fancy mode. Its order must match those lists.
     */
    List collageModels = new ArrayList();
    Utils utils = new Utils();
    ImageView leftToolIcon;
    FilterAdjustFragment filterAdjustFragment = new FilterAdjustFragment();
    FrameFragment frameFragment = new FrameFragment();
    StickerFragment stickerFragment = new StickerFragment();

    LinearLayout changeLayoutContainer;
    PhotoCollageAdapter layoutAdapter;
    /**
     * Layout mode, not the open panel. FANCY_LAYOUT routes work to CollageView; any other value
     * routes it to photoCollageView.
     */
    ToolType currentToolType = ToolType.NORMAL_LAYOUT;

    @Override
    public void onAdjustFilterTabSelect(int tabPos) {
        if (tabPos == 0) {
            visibleFilter();
        } else {
            visibleAdjust();
        }
    }

    /**
     * Puts the seek bar back to 0, previews that value, then renders the full bitmap, the same as
     * a drag that ends at 0.
     */
    @Override
    public void onAdjustResetClicked() {
        filterAdjustFragment.adjustSeekbar.setProgress(0);
        processInBackground(0);
        new LoadBitmapWithAdjust(this).execute();
    }

    /**
     * While dragging, only the quick preview runs. The full bitmap is built once, when the drag
     * ends.
     */
    @Override
    public void onAdjustSeekBarMove(boolean fromUser, int seek) {
        processInBackground(seek);
    }

    @Override
    public void onAdjustSeekBarMoveEnd(boolean fromUser, int seek) {
        new LoadBitmapWithAdjust(this).execute();
    }

    @Override
    public void onAdjustSeekBarMoveStart(boolean fromUser, int seek) {
    }

    @Override
    public void onAdjustSelect(int toolType) {
        // Tool types 5 and 7 to 12 use a 0 to 100 scale; every other type is centred on 0, from
        // -50 to 50.
        if (toolType == 5 || toolType == 7 || toolType == 8 || toolType == 9 || toolType == 10 || toolType == 11 || toolType == 12) {
            filterAdjustFragment.adjustSeekbar.setMinProgress(0);
            filterAdjustFragment.adjustSeekbar.setMaxProgress(100);
        } else {
            filterAdjustFragment.adjustSeekbar.setMinProgress(-50);
            filterAdjustFragment.adjustSeekbar.setMaxProgress(50);
        }
        // Only types 2 and 6 get a gradient track; every other type clears it.
        if (toolType == 2) {
            filterAdjustFragment.adjustSeekbar.setBackgroundGradientColor(true, Constants.HueGradientColorArray);
        } else if (toolType == 6) {
            filterAdjustFragment.adjustSeekbar.setBackgroundGradientColor(true, Constants.TempGradientColorArray);
        } else {
            filterAdjustFragment.adjustSeekbar.setBackgroundGradientColor(false, null);
        }
        // The seek bar shows the stored value of the selected adjust item, taken from the selected
        // piece's model if there is one, otherwise from the shared collageModel. The selected
        // piece must be in its list, since indexOf returns -1 otherwise and the get call throws.
        if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {
            if (selectedCollage != null) {
                int positon = CollageView.touchImageviewCollageList.indexOf(selectedCollage);
                filterAdjustFragment.adjustSeekbar.setProgress(((CollageOperationalModel) collageModels.get(positon)).getAdjustModel().getAdjustDetaList().get(filterAdjustFragment.adjustAdapter.selected));

            } else {

                filterAdjustFragment.adjustSeekbar.setProgress(collageModel.getAdjustModel().getAdjustDetaList().get(filterAdjustFragment.adjustAdapter.selected));
            }
        } else {
            if (selectedPiece != null) {
                int positon = photoCollageView.photoCollagePieces.indexOf(selectedPiece);
                filterAdjustFragment.adjustSeekbar.setProgress(((CollageOperationalModel) collageModels.get(positon)).getAdjustModel().getAdjustDetaList().get(filterAdjustFragment.adjustAdapter.selected));

            } else {

                filterAdjustFragment.adjustSeekbar.setProgress(collageModel.getAdjustModel().getAdjustDetaList().get(filterAdjustFragment.adjustAdapter.selected));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A switch on a null enum throws NullPointerException, so the null state is handled first.
        // A second back press after the exit dialog shows the dialog again.
        if (this.currentTool == null) {
            this.utils.exitDialog(this, new Utils.onDiscardListener() {
                @Override
                public void onDiscardClicked(Dialog dialog) {
                    // Coming from "share" (any case), MainActivity is started and finishAffinity
                    // closes this task. Otherwise only this activity finishes.
                    if (entrySource != null && entrySource.equalsIgnoreCase("share")) {
                        Intent intent = new Intent(PhotoCollageActivity.this, MainActivity.class);
                        startActivity(intent);
                        PhotoCollageActivity.this.finishAffinity();
                    } else {
                        PhotoCollageActivity.this.finish();
                    }
                }
            });
            return;
        }
        ToolType toolType;
        // Any exception while closing a panel is swallowed, and that back press then does nothing.
        try {
            switch (currentTool) {
                // Leaving filter clears the selected piece in both layout modes and rebuilds the
                // unfiltered preview in the background.
                case FILTER:
                    utils.showLayoutWithAnimation(this.toolsRecyclerView);
                    utils.hideLayoutWithAnimation(this.adjustPanel);
                    this.photoCollageView.setHandlingPiece(null);
                    this.photoCollageView.setPreviousHandlingPiece(null);
                    this.photoCollageView.clearHandling();
                    this.photoCollageView.invalidate();
                    this.selectedPiece = null;
                    slideDownSaveView();
                    this.currentTool = ToolType.NONE;
                    if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {
                        TouchImageviewCollage touchImageviewCollage = CollageView.handlingImageView;
                        if (touchImageviewCollage != null) {
                            touchImageviewCollage.showBorder(false);
                            CollageView.handlingImageView = null;
                        }
                    }
                    new LoadResetFilterBitmap().execute();
                    break;
                case ADJUST:
                    utils.showLayoutWithAnimation(this.toolsRecyclerView);
                    utils.hideLayoutWithAnimation(this.adjustPanel);
                    this.photoCollageView.setHandlingPiece(null);
                    this.photoCollageView.setPreviousHandlingPiece(null);
                    this.photoCollageView.clearHandling();
                    this.photoCollageView.invalidate();
                    this.selectedPiece = null;
                    slideDownSaveView();
                    this.currentTool = ToolType.NONE;
                    if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {
                        TouchImageviewCollage touchImageviewCollage2 = CollageView.handlingImageView;
                        if (touchImageviewCollage2 != null) {
                            touchImageviewCollage2.showBorder(false);
                            CollageView.handlingImageView = null;
                        }
                    }
                    new LoadResetFilterBitmap().execute();
                    break;
                // Same exit steps as FILTER, but it resets the glitch bitmap instead of the filter
                // one.
                case GLITCH:
                    utils.showLayoutWithAnimation(this.toolsRecyclerView);
                    utils.hideLayoutWithAnimation(this.glitchLayout);
                    this.photoCollageView.setHandlingPiece(null);
                    this.photoCollageView.setPreviousHandlingPiece(null);
                    this.photoCollageView.clearHandling();
                    this.photoCollageView.invalidate();
                    this.selectedPiece = null;
                    slideDownSaveView();
                    this.currentTool = ToolType.NONE;
                    if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {
                        TouchImageviewCollage touchImageviewCollage3 = CollageView.handlingImageView;
                        if (touchImageviewCollage3 != null) {
                            touchImageviewCollage3.showBorder(false);
                            CollageView.handlingImageView = null;
                        }
                    }
                    new LoadResetGlitchBitmap().execute();
                    break;
                case LAYOUT:
                case RATIO:
                    utils.hideLayoutWithAnimation(this.changeLayoutContainer);
                    utils.showLayoutWithAnimation(this.toolsRecyclerView);
                    slideDownSaveView();
                    this.currentTool = ToolType.NONE;

                    // A premium layout is not kept when backing out: the collage falls back to
                    // layout 0 and the adapter selection is cleared with -1.
                    if (this.collageView != null && this.collageView.isCurrentLayoutPremium()) {
                        onItemClick(collageLayout, 0);
                        this.toolsRecyclerView.setVisibility(View.VISIBLE);
                        this.toolsRecyclerView.setClickable(true);
                        this.layoutContainer.setVisibility(View.GONE);
                        this.layoutAdapter.changeSelection(-1);
                    }
                    break;
                case BORDER:
                case FRAME:

                    this.utils.showLayoutWithAnimation(this.toolsRecyclerView);
                    this.utils.hideLayoutWithAnimation(this.frameLayout);
                    slideDownSaveView();

                    // A premium frame is likewise dropped: both views lose their mask and the
                    // frame list goes back to item 0.
                    if (frameFragment != null && frameFragment.checkCurrentItemPremium()) {
                        if (photoCollageView != null) {
                            photoCollageView.setMaskBitmap(null);
                        }
                        if (collageView != null) {
                            collageView.setMaskBitmap(null);

                        }
                        frameFragment.frameLoadAdapter.setSelectedFrame(0);
                    }
                    this.currentTool = ToolType.NONE;
                    break;
                case NONE:
                    // Panels are checked in a fixed order, adjust before glitch. Both of those
                    // branches return, and the exit branch breaks, so NONE never falls through
                    // into STICKER.
                    if (this.adjustPanel.getVisibility() == View.VISIBLE) {
                        utils.hideLayoutWithAnimation(this.adjustPanel);
                        slideDownSaveView();
                        new LoadResetFilterBitmap().execute();
                        return;
                    } else if (this.glitchLayout.getVisibility() == View.VISIBLE) {
                        utils.hideLayoutWithAnimation(this.glitchLayout);
                        slideDownSaveView();
                        new LoadResetGlitchBitmap().execute();
                        return;
                    } else {

                        this.utils.exitDialog(this, new Utils.onDiscardListener() {
                            @Override
                            public void onDiscardClicked(Dialog dialog) {
                                if (entrySource != null && entrySource.equalsIgnoreCase("share")) {
                                    Intent intent = new Intent(PhotoCollageActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    PhotoCollageActivity.this.finishAffinity();
                                } else {
                                    PhotoCollageActivity.this.finish();
                                }
                            }
                        });
                        // null marks that the exit dialog is showing; the next back press is
                        // handled by the check at the top.
                        this.currentTool = null;
                        break;
                    }
                // STICKER, WATER_MARK and TEXT share the same steps. The watermark panel is closed
                // first, then the text menu, and only then the panel named by currentTool.
                case STICKER:
                    if (this.waterMarkLayout.getVisibility() == View.VISIBLE) {
                        this.stickerView.setHandlingSticker(null);
                        utils.hideLayoutWithAnimation(this.waterMarkLayout);
                        utils.showLayoutWithAnimation(this.toolsRecyclerView);
                        slideDownSaveView();
                        this.currentTool = ToolType.NONE;

                    } else if (this.textMenuLayout.getVisibility() == View.VISIBLE) {

                        closeAddTextPanel();
                    } else {
                        toolType = this.currentTool;
                        if (toolType == ToolType.TEXT) {
                            closeAddTextPanel();
                        } else if (toolType == ToolType.STICKER) {
                            closeStickerPanel();
                        }
                    }
                    break;
                case DOODLE:
                    exitDoodleMode(true);
                    break;
                case WATER_MARK:
                    if (this.waterMarkLayout.getVisibility() == View.VISIBLE) {
                        this.stickerView.setHandlingSticker(null);
                        utils.hideLayoutWithAnimation(this.waterMarkLayout);
                        utils.showLayoutWithAnimation(this.toolsRecyclerView);
                        slideDownSaveView();
                        this.currentTool = ToolType.NONE;

                    } else if (this.textMenuLayout.getVisibility() == View.VISIBLE) {

                        closeAddTextPanel();
                    } else {
                        toolType = this.currentTool;
                        if (toolType == ToolType.TEXT) {
                            closeAddTextPanel();
                        } else if (toolType == ToolType.STICKER) {
                            closeStickerPanel();
                        }
                    }
                    break;
                case BACKGROUND:
                    this.utils.showLayoutWithAnimation(this.toolsRecyclerView);
                    this.utils.hideLayoutWithAnimation(this.backgroundLayout);
                    slideDownSaveView();
                    this.currentTool = ToolType.NONE;
                    break;
                // The text menu is treated as part of TEXT: the tool is switched and the method
                // calls itself once so the TEXT branch does the closing.
                case TextMenu:
                    this.currentTool = ToolType.TEXT;
                    slideDownSaveView();
                    onBackPressed();
                    break;
                case TEXT:

                    if (this.waterMarkLayout.getVisibility() == View.VISIBLE) {
                        this.stickerView.setHandlingSticker(null);
                        utils.hideLayoutWithAnimation(this.waterMarkLayout);
                        utils.showLayoutWithAnimation(this.toolsRecyclerView);
                        slideDownSaveView();
                        this.currentTool = ToolType.NONE;

                    } else if (this.textMenuLayout.getVisibility() == View.VISIBLE) {

                        closeAddTextPanel();
                    } else {
                        toolType = this.currentTool;
                        if (toolType == ToolType.TEXT) {
                            closeAddTextPanel();
                        } else if (toolType == ToolType.STICKER) {
                            closeStickerPanel();
                        }
                    }
                    break;
                // Leaving a piece hides whichever of the adjust and glitch panels is open and
                // resets both the filter and the glitch bitmaps, since either may have been
                // changed.
                case PIECE:
                    if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {
                        TouchImageviewCollage touchImageviewCollage4 = CollageView.handlingImageView;
                        if (touchImageviewCollage4 != null) {
                            touchImageviewCollage4.showBorder(false);
                            CollageView.handlingImageView = null;
                        }
                    }
                    toolsRecyclerView.setVisibility(View.VISIBLE);
                    toolsRecyclerView.setClickable(true);
                    layoutContainer.setVisibility(View.GONE);
                    slideDownSaveView();
                    if (adjustPanel.getVisibility() == View.VISIBLE) {
                        utils.hideLayoutWithAnimation(adjustPanel);
                    }
                    if (this.glitchLayout.getVisibility() == View.VISIBLE) {
                        utils.hideLayoutWithAnimation(this.glitchLayout);
                    }
                    toolType = ToolType.NONE;
                    this.currentTool = toolType;
                    photoCollageView.setHandlingPiece(null);
                    photoCollageView.setPreviousHandlingPiece(null);
                    photoCollageView.clearHandling();
                    this.selectedPiece = null;
                    photoCollageView.invalidate();
                    this.currentTool = toolType;

                    new PhotoCollageActivity.LoadResetFilterBitmap().execute();
                    new PhotoCollageActivity.LoadResetGlitchBitmap().execute();
                    break;
                default:
                    super.onBackPressed();
                    break;
            }
            return;
        } catch (Exception e) {
            return;
        }
    }


    @Override
    public void onBlurImageSelect(SquareView squareView, int progress) {
        // Level 0 uses the original bitmap as it is; any other level is passed to
        // Utils.blurBitmap. A drawable that is not a BitmapDrawable throws, is caught, and leaves
        // the background unchanged.
        int i = progress;
        if (squareView.drawable != null) {
            new AsyncTask<Void, Bitmap, Bitmap>() {
                @Override
                protected void onPreExecute() {
                }

                @Override
                protected Bitmap doInBackground(Void... voids) {
                    try {
                        Bitmap resultBitmap;
                        if (i == 0) {
                            resultBitmap = ((BitmapDrawable) squareView.drawable).getBitmap();
                        } else {
                            resultBitmap = Utils.blurBitmap(PhotoCollageActivity.this, ((BitmapDrawable) squareView.drawable).getBitmap(), i);
                        }
                        return resultBitmap;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }

                // The result is set on both layout containers, so the background matches whichever
                // mode is showing.
                @Override
                protected void onPostExecute(Bitmap resultBitmap) {
                    if (resultBitmap != null) {
                        BitmapDrawable drawable = new BitmapDrawable(PhotoCollageActivity.this.getResources(), resultBitmap);
                        photoCollageView.setBackground(drawable);
                        CollageView.constraintLayout.setBackground(drawable);
                    }
                }
            }.execute();
        }
    }

    /**
     * Only fancy layouts take this value. It becomes equal padding in pixels on all four sides of
     * the container and the background image; for example, progress 12 gives 12 px on each side.
     */
    @Override
    public void onBorderFancySeekBarMove(int seekBarProgress) {
        if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {
            CollageView.constraintLayout.setPadding(seekBarProgress, seekBarProgress, seekBarProgress, seekBarProgress);
            if (collageView.bgImage != null) {
                collageView.bgImage.setPadding(seekBarProgress, seekBarProgress, seekBarProgress, seekBarProgress);

            }
        }
    }

    /**
     * Closing the colour, pattern and blur panel keeps what was chosen; it only swaps the panels
     * back and returns to NONE.
     */
    @Override
    public void onCPBDone() {
        utils.hideLayoutWithAnimation(this.backgroundLayout);
        utils.showLayoutWithAnimation(this.toolsRecyclerView);
        slideDownSaveView();
        this.currentTool = ToolType.NONE;
    }
}
