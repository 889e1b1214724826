package draravex.instamag.photo.collage.maker.grid.freestyle.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.activity.BaseActivity;
import draravex.instamag.photo.collage.maker.grid.activity.ShareActivity;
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
import draravex.instamag.photo.collage.maker.grid.fragment.TextStickerFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.WaterMarkFragment;
import draravex.instamag.photo.collage.maker.grid.freestyle.models.FreeStyleOperationalModel;
import draravex.instamag.photo.collage.maker.grid.freestyle.views.FreeItem;
import draravex.instamag.photo.collage.maker.grid.freestyle.views.FreestyleView;
import draravex.instamag.photo.collage.maker.grid.iap.IAPPrfs;
import draravex.instamag.photo.collage.maker.grid.model.AddTextProperties;
import draravex.instamag.photo.collage.maker.grid.model.GlitchModel;
import draravex.instamag.photo.collage.maker.grid.model.RatioModel;
import draravex.instamag.photo.collage.maker.grid.model.ToolType;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;
import draravex.instamag.photo.collage.maker.grid.utils.MyRemoteConfig;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;
import draravex.instamag.photo.collage.maker.grid.view.BrushDrawingView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FreeStyleActivity extends BaseActivity implements
        ImageSelectOperationAdapter.OnSelectionItemClicked,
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
        EditingToolsAdapter.OnItemSelected, Color_Pattern_Blur_Fragment.Color_Pattern_Blur_Operation_Listener, WaterMarkFragment.onWaterMarkClickListener {

    /**
     * Static, so it is shared by every instance of this activity. When null, edits apply to the
     * whole collage's operational model.
     */
    public static FreeItem handlingImage;
    FreeStyleOperationalModel operationalModel;
    FreestyleView freestyleView;
    StickerView stickerView;
    TextSticker textSticker;
    RecyclerView recyclerView;
    StickerFragment stickerFragment = new StickerFragment();

    FrameLayout bottomOptionsLayout;
    FrameLayout colorLayout;
    AdView bannerAdView;
    FrameLayout glitchBottomLayout;
    LayoutFragment layoutFragment;
    GlitchFragment glitchFragment = new GlitchFragment();
    DoodleFragment doodleFragment = new DoodleFragment();
    FrameLayout layoutPanel;
    FrameLayout extraLayout;
    FrameLayout ratioBottomLayout;
    RatioSetFragment ratioSetFragment;
    BrushDrawingView brushDrawingView;
    Dialog loadingDialog;
    RelativeLayout saveView;
    FrameLayout bgBottomLayout;
    Color_Pattern_Blur_Fragment colorPatternBlurFragment;
    RatioModel ratioModel;
    TextStickerFragment textStickerFragment;
    RelativeLayout brushSaveControl;
    StickerView.OnStickerOperationListener onStickerOperationListener;
    FreestyleView.OnStickerOperationListener freestyleStickerListener;

    Utils utils = new Utils();
    Handler handler = new Handler(Looper.getMainLooper());

    public long lastAdLoadTimeMillis;
    private int brushPathCount;
    AdRequest adRequest;

    /**
     * Each case number must equal the matching ToolType ordinal, so reordering or inserting enum
     * constants silently sends taps to the wrong tool. Every tool that opens a panel first hides
     * the save bar with slideUpSaveView.
     */
    @Override
    public void onToolSelected(int position, ToolType type) {
        refreshBanner();

        // Cases are ToolType ordinals
        switch (type.ordinal()) {
            case 17:
                slideUpSaveView();
                setBottomToolBarVisible(false);
                showBorderTool();
                break;
            case 3:
                slideUpSaveView();
                setBottomToolBarVisible(false);
                visibleFilter();
                break;
            case 7:
                slideUpSaveView();
                setBottomToolBarVisible(false);
                visibleAdjust();
                break;
            case 8:
                slideUpSaveView();
                setBottomToolBarVisible(false);
                visibleGlitch();
                break;
            case 2:
                slideUpSaveView();
                stickerView.setLocked(false);
                showTextEditDialog(ToolType.IS_NORMAL_STICKER, -1, -1);
                break;
            case 5:
                slideUpSaveView();
                Constants.is_Sticker_Click = true;
                setBottomToolBarVisible(false);
                stickerView.setLocked(false);
                stickerFragment.wrapStickerList.setVisibility(View.VISIBLE);
                utils.showLayoutWithAnimation(colorLayout);
                // Sticker data is fetched only the first time, while the pager still has no
                // adapter. The fetch is delayed by 1000 ms after the panel starts animating in.
                if (stickerFragment.stickerViewPager.getAdapter() == null) {
                    new Handler(Looper.getMainLooper()).postDelayed(this::fetchStickerData, 1000);
                }
                break;
            case 14:
                slideUpSaveView();
                setBottomToolBarVisible(false);
                utils.showLayoutWithAnimation(extraLayout);
                break;
            case 16:
                slideUpSaveView();
                setBottomToolBarVisible(false);
                utils.showLayoutWithAnimation(layoutPanel);
                // The premium overlay follows the current layout: it is shown for a premium layout
                // and hidden otherwise.
                if (freestyleView != null && freestyleView.isCurrentLayoutPremium()) {
                    if (layoutFragment != null) {
                        utils.showLayoutWithAnimation(layoutFragment.rlPremium);
                    }
                } else {
                    if (layoutFragment != null)
                        utils.hideLayoutWithAnimation(layoutFragment.rlPremium);
                }
                break;
            case 18:
                // Applies the index 5 default ratio only if none is set and the fragment exists.
                if (ratioModel == null && ratioSetFragment != null)
                    ratioModel = ratioSetFragment.ratiolist.get(5);
                slideUpSaveView();
                setBottomToolBarVisible(false);
                utils.showLayoutWithAnimation(ratioBottomLayout);
                break;
            case 1:
                slideUpSaveView();
                setBottomToolBarVisible(false);
                // The collage and sticker layers are locked so touches reach the brush while
                // doodling.
                freestyleView.setLocked(true);
                utils.showLayoutWithAnimation(bottomOptionsLayout);
                brushSaveControl.setVisibility(View.VISIBLE);
                saveView.setVisibility(View.GONE);
                brushDrawingView.checkUndoRedoState();
                brushDrawingView.setBrushDrawingMode(true);
                // Records how many paths existed on entering doodle mode.
                brushPathCount = brushDrawingView.getSizeOfPaths();
                doodleFragment.doodleTab.selectTab(doodleFragment.doodleTab.getTabAt(0));
                // Maps the selected brush item to a draw mode: item 0 gives 1, item 1 gives 5,
                // anything else gives 2.
                if (doodleFragment.brushAdapter.currentSelectItem == 0) {
                    brushDrawingView.setDrawMode(1);
                } else if (doodleFragment.brushAdapter.currentSelectItem == 1) {
                    brushDrawingView.setDrawMode(5);
                } else {
                    brushDrawingView.setDrawMode(2);
                }
                brushDrawingView.setBrushColor(doodleFragment.colorBrushAdapter.getSelectedColor());
                stickerView.setLocked(true);
                break;
            case 32:
                slideUpSaveView();
                Constants.is_Pattern_Click = true;
                setBottomToolBarVisible(false);
                colorPatternBlurFragment.visibleTool(Color_Pattern_Blur_Fragment.TOOLS.COLOR);
                utils.showLayoutWithAnimation(bgBottomLayout);
                // Blur backgrounds are rebuilt from the current photos each time the panel opens.
                if (colorPatternBlurFragment.cpb_blur_bg_adapter != null)
                    colorPatternBlurFragment.cpb_blur_bg_adapter.updateList(freestyleView.getSquareList());
                // Pattern data is fetched only while the pager has no adapter.
                if (colorPatternBlurFragment.vpPatternLoad.getAdapter() == null) {
                    colorPatternBlurFragment.fetchData();
                }
                break;
            case 41:
                // At most nine items are allowed: the picker opens only while fewer than nine
                // exist, otherwise the limit toast is shown.
                if (freestyleView.stickers.size() < 9) {
                    openImagePicker(2);
                    break;
                }
                Toast.makeText(this, getString(R.string.strMaxLimitFreeStyle), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onWaterMarkDone() {
        onBackPressed();
    }

    public void refreshBanner() {
        // No refresh happens offline, for subscribed users, when the remote flag is off, or while
        // the banner or request is still null.
        if (Utils.checkInternet(this) && !IAPPrfs.isUserSubscribed(this)) {
            if (MyRemoteConfig.getInstance().isIs_refresh_banner_photo_editor()) {
                long now = System.currentTimeMillis();
                // Reloads only when at least 10,000 ms have passed since lastAdLoadTimeMillis. For
                // example, a load at 0 skips a refresh at 9,999 and allows one at 10,000.
                if (now - lastAdLoadTimeMillis >= 10_000) {
                    if (bannerAdView != null && adRequest != null) {
                        bannerAdView.loadAd(adRequest);
                        Log.d("BannerAd", "Refresh Ad");
                    }
                } else {
                    Log.d("BannerAd", "Refresh skip");
                }
            }
        }
    }


    @Override
    public void right() {
        textSticker.getAddTextProperties().setTextAlign(3);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        updateNameStickerFont(null);
    }


    /**
     * The item's matrix is rotated by the difference between the new absolute angle f and the
     * stored total, around the item's centre. For example, a total of 30 and f of 45 pre-rotates
     * by 15. totalRotationAngle must stay in step with the matrix, or later calls rotate by the
     * wrong delta.
     */
    public void setAngle(FreeItem freeItem, float f) {
        float half_cal = f - freeItem.totalRotationAngle;
        freeItem.getMatrix().preRotate(half_cal, ((float) freeItem.getWidth()) / 2.0f, ((float) freeItem.getHeight()) / 2.0f);
        freeItem.totalRotationAngle = f;
    }


    @Override
    public void shadowColor(int color_code, int index) {
        // A colour code of 0 turns the shadow off. The other shadow values are read from the
        // current seekbar positions so they stay in sync with the panel.
        textSticker.getAddTextProperties().setShadow(color_code != 0);
        textSticker.getAddTextProperties().setColorShadow(color_code);
        textSticker.getAddTextProperties().setShadowAlpha(textStickerFragment.binding.seekbarShadowOpacity.getProgress());
        textSticker.getAddTextProperties().setRadius(textStickerFragment.binding.seekbarBlur.getProgress());
        textSticker.getAddTextProperties().setAngleDegree(textStickerFragment.binding.seekbarAngle.getProgress());
        textSticker.getAddTextProperties().setShadowDistance(textStickerFragment.binding.seekbarDistance.getProgress());
        textSticker.getAddTextProperties().setTextShadowIndex(index);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        updateNameStickerFont(null);
    }

    @Override
    public void shadowOpacity(int opacity) {
        textSticker.getAddTextProperties().setShadow(true);
        textSticker.getAddTextProperties().setShadowAlpha(opacity);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        updateNameStickerFont(null);
    }

    public void showLoading(final boolean z) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This is posted to the UI thread so background work can call it. It does nothing
                // once the activity is finishing or before the dialog exists.
                if (loadingDialog == null || isFinishing()) {
                    return;
                }
                if (z) {
                    if (!loadingDialog.isShowing()) {
                        // The same window flag is set on show and cleared on dismiss, so these two
                        // calls must stay paired or the window keeps the flag.
                        getWindow().setFlags(16,16);
                        loadingDialog.show();
                    }
                } else if (loadingDialog.isShowing()) {
                    getWindow().clearFlags(16);
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Despite the name, this only makes the save bar visible.
     */
    public void slideDownSaveView() {
        saveView.setVisibility(View.VISIBLE);
    }

    @Override
    public void spacing(int spacing) {
        textSticker.getAddTextProperties().setTextSpacing(spacing);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        updateNameStickerFont(null);
    }

    @Override
    public void stickerSize(int progress) {
        // This is the only text handler that tolerates a null textSticker; the others require a
        // sticker to be selected first.
        if (textSticker != null) {
            textSticker.getAddTextProperties().setTextSize(progress);
            textSticker.refreshTextSticker(textSticker.getAddTextProperties());
            updateNameStickerFont(null);
        }
    }

    @Override
    public void strokeWidth(int progress) {
        // A width of 0 turns the border off rather than drawing a zero-width border.
        textSticker.getAddTextProperties().setShowBorder(progress != 0);
        textSticker.getAddTextProperties().setBorderSize(progress);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        updateNameStickerFont(null);
    }

    @Override
    public void style(AddTextProperties addTextProperties, int position) {
        textSticker.refreshTextSticker(addTextProperties);
        stickerView.invalidate();
        updateNameStickerFont(null);

    }

    /**
     * Despite the name, this only hides the save bar.
     */
    public void slideUpSaveView() {
        saveView.setVisibility(View.GONE);
    }

    @Override
    public void textColor(int textColor, final int colorPosition) {
        // Gradient, highlight and per-letter colours are cleared so the solid colour is what gets
        // drawn.
        textSticker.getAddTextProperties().setTextGradient(false);
        textSticker.setHighlight(false);
        textSticker.getAddTextProperties().setHasPerLetterColors(false);
        textSticker.getAddTextProperties().setTextColorIndex(colorPosition);
        textSticker.getAddTextProperties().setGradientColors(null, 0);
        textSticker.getAddTextProperties().setTextAlpha(textStickerFragment.binding.seekbarOpacity.getProgress());
        textSticker.getAddTextProperties().setTextColor(textColor);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        updateNameStickerFont(null);
    }

    @Override
    public void textDone() {
        onBackPressed();
    }

    @Override
    public void textGradientColor(int[] colors, int colorPosition) {
        // A null array turns the gradient off. Otherwise the gradient is applied at 90.
        textSticker.getAddTextProperties().setTextGradient(colors != null);
        textSticker.setHighlight(false);
        textSticker.getAddTextProperties().setHasPerLetterColors(false);
        textSticker.getAddTextProperties().setGradientColors(colors == null ? null : colors, 90);
        textSticker.getAddTextProperties().setTextColorIndex(colorPosition);
        textSticker.getAddTextProperties().setTextAlpha(textStickerFragment.binding.seekbarOpacity.getProgress());
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        updateNameStickerFont(null);
    }

    @Override
    public void textOpacity(int opacity) {
        textSticker.setHighlight(false);
        textSticker.getAddTextProperties().setTextAlpha(opacity);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        updateNameStickerFont(null);
    }

    @Override
    public void underLine(boolean isUnderLine) {
        textSticker.getAddTextProperties().setUnderLine(isUnderLine);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        updateNameStickerFont(null);
    }

    @Override
    public void upperCase(boolean isCaps) {
        textSticker.getAddTextProperties().setUpperCase(isCaps);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        updateNameStickerFont(null);
    }

    public void visibleGlitch() {

        // The selected item's own glitch settings are used when an item is being handled;
        // otherwise the collage-wide model is used.
        GlitchModel glitchModel = handlingImage != null ? handlingImage.freeStyleOperationalModel.getGlitchModel() : operationalModel.getGlitchModel();

        // Position 0 has no adjustable strength, so the seekbar is hidden.
        if (glitchModel.getGlitchPosition() == 0) {
            glitchFragment.glitchSeekBarLayout.setVisibility(View.GONE);
        } else {
            // Positions 1 to 3 use a signed range of -50 to 50, and later positions use 0 to 100.
            // The range is set before setProgress below so the stored progress lands in the right
            // range.
            if (glitchModel.getGlitchPosition() < 4) {
                glitchFragment.glitchSeekbar1.setMinProgress(-50);
                glitchFragment.glitchSeekbar1.setMaxProgress(50);
            } else {
                glitchFragment.glitchSeekbar1.setMinProgress(0);
                glitchFragment.glitchSeekbar1.setMaxProgress(100);
            }
            glitchFragment.glitchSeekBarLayout.setVisibility(View.VISIBLE);
        }

        if (glitchFragment.glitchAdapter != null) {
            glitchFragment.glitchAdapter.changeSelection(glitchModel.getGlitchPosition());
        }
        glitchFragment.glitchSeekbar1.setProgress(glitchModel.getGlitchProgress());
        utils.showLayoutWithAnimation(glitchBottomLayout);
    }

    /**
     * Captures the collage to a file in the background and opens the share screen with its path.
     * Output format, folder and default ratio are fixed in onPreExecute before the capture runs.
     */
    class SaveFreeStyleAsFile extends AsyncTask<Bitmap, String, String> {
        boolean isPng;
        File saveDirectory;
        View targetView;
        String fileNamePrefix;

        public SaveFreeStyleAsFile(View targetView, String str) {

            this.targetView = targetView;
            this.fileNamePrefix = str;
        }

        @Override
        protected String doInBackground(Bitmap... bitmapArr) {
            String str = null;
            try {
                if (saveDirectory.exists() || saveDirectory.mkdirs()) {
                    // The view is rendered at the chosen ratio's resolution, not at its on-screen
                    // size.
                    Bitmap bitmap = utils.creatViewToBitmap(targetView, ratioModel.getWidthResolution(), ratioModel.getHeightResolution());
                    String format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                    // The name is prefix_yyyyMMdd_HHmmss plus the extension, so two saves within
                    // the same second get the same name.
                    String fileName = isPng ? fileNamePrefix + "_" + format + ".png" : fileNamePrefix + "_" + format + ".jpg";
                    File file = new File(saveDirectory, fileName);

                    if (bitmap != null) {
                        if (utils.saveImageToGallery(file, bitmap, isPng)) {
                            utils.notifySystemGallery(FreeStyleActivity.this, file);
                            str = file.getAbsolutePath();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                str = null;
            }
            return str;
        }

        @Override
        protected void onPostExecute(String str) {
            showLoading(false);

            if (str == null) {
                Toast.makeText(getApplicationContext(), getString(R.string.strSomethingWentWrong), Toast.LENGTH_LONG).show();
            } else {
                Intent intent = new Intent(FreeStyleActivity.this, ShareActivity.class);
                intent.putExtra(Constants.INT_STORE_PATH, str);
                intent.putExtra("From", "FreeStyle");
                startActivity(intent);
            }
        }

        @Override
        protected void onPreExecute() {
            showLoading(true);
            // Index 5 is the fallback ratio when the user never picked one, so ratiolist must hold
            // at least six entries. Case 18 relies on the same default.
            if (ratioModel == null)
                ratioModel = ratioSetFragment.ratiolist.get(5);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clearing every selection before capture keeps selection handles and borders
                    // out of the saved bitmap.
                    freestyleStickerListener.onFreeItemTouchOutside();
                    freestyleView.setHandlingSticker(null);
                    stickerView.setHandlingSticker(null);
                    clearAllSelections(FreeStyleActivity.this);
                    onStickerOperationListener.onStickerTouchOutside();
                }
            });

            // On API 29 and above the folder goes under the public DCIM directory; below that it
            // goes at the external storage root.
            if (Build.VERSION.SDK_INT >= 29) {
                saveDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + File.separator + getResources().getString(R.string.folder_name));
            } else {
                saveDirectory = new File(Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.folder_name));
            }
            String PhotoFormate = PreferenceManager.getDefaultSharedPreferences(FreeStyleActivity.this).getString("photoformate", ".jpg");
            // Only the ".jpg" preference, compared case-insensitively, saves JPEG. Any other
            // stored value saves PNG, and the default is ".jpg".
            if (PhotoFormate.equalsIgnoreCase(".jpg")) {
                isPng = false;
            } else {
                isPng = true;
            }
        }
    }
}
