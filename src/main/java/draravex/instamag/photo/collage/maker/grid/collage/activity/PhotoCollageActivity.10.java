package draravex.instamag.photo.collage.maker.grid.collage.activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.activity.BaseActivity;
import draravex.instamag.photo.collage.maker.grid.adapter.EditingToolsAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.ImageSelectOperationAdapter;
import draravex.instamag.photo.collage.maker.grid.collage.adapter.PhotoCollageAdapter;
import draravex.instamag.photo.collage.maker.grid.collage.fancylayoutview.CollageView;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.DrawableSticker;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.PhotoCollageUtils;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.PhotoCollageView;
import draravex.instamag.photo.collage.maker.grid.collage.sticker.Sticker;
import draravex.instamag.photo.collage.maker.grid.collage.sticker.StickerView;
import draravex.instamag.photo.collage.maker.grid.collage.sticker.TextSticker;
import draravex.instamag.photo.collage.maker.grid.customseekbar.SeekBar;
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
import draravex.instamag.photo.collage.maker.grid.iap.IAPPrfs;
import draravex.instamag.photo.collage.maker.grid.model.AddTextProperties;
import draravex.instamag.photo.collage.maker.grid.model.DoodleTextStyleModel;
import draravex.instamag.photo.collage.maker.grid.model.RatioModel;
import draravex.instamag.photo.collage.maker.grid.model.SubPattern;
import draravex.instamag.photo.collage.maker.grid.model.ToolType;
import draravex.instamag.photo.collage.maker.grid.model.WaterMark;
import draravex.instamag.photo.collage.maker.grid.shop.activity.CategoryShopActivity;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;
import draravex.instamag.photo.collage.maker.grid.utils.MyRemoteConfig;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;
import draravex.instamag.photo.collage.maker.grid.view.BrushDrawingView;

/**
 * Editor screen for collages. The fragments and adapters it hosts call back into it through the
 * listener interfaces below, so those callbacks may run while a different tool panel is open.
 */
public class PhotoCollageActivity extends BaseActivity implements FilterAdjustFragment.FilterAdjustOperationListener,
        TextStickerFragment.OnTextStickerOperationalListener, GlitchFragment.GlitchOperationListener,
        StickerFragment.OnStickerOperationListener,
        EditingToolsAdapter.OnItemSelected, RatioSetFragment.onRatioOperationListener,
        CropDialogFragment.OnCropPhoto, PhotoCollageAdapter.OnItemClickListener,
        DoodleFragment.onDoodleOperationListener, ImageSelectOperationAdapter.OnSelectionItemClicked,
        Color_Pattern_Blur_Fragment.Color_Pattern_Blur_Operation_Listener, FrameFragment.onFrameOperationListener,
        WaterMarkFragment.onWaterMarkClickListener {
    /**
     * Which tool panel is open. Tool taps set it, and closing the sticker panel sets it back to
     * NONE.
     */
    ToolType currentTool = ToolType.NONE;
    int adCounter = 0;
    TextEditDialogFragment.TextEditor textEditor;
    Handler mainHandler = new Handler(Looper.getMainLooper());
    Utils utils = new Utils();
    PhotoCollageUtils collageUtils = new PhotoCollageUtils();
    FrameLayout frameView;
    BitmapDrawable bitmapDrawable;
    FrameFragment frameFragment = new FrameFragment();
    LinearLayout changeLayoutContainer;
    RelativeLayout premiumLayout;
    FrameLayout brushLayout;
    RelativeLayout brushPanel;
    FrameLayout stickerLayout;
    FrameLayout backgroundLayout;
    RelativeLayout bottomBarLayout;
    DoodleFragment doodleFragment = new DoodleFragment();
    BrushDrawingView brushDrawingView;
    StickerFragment stickerFragment = new StickerFragment();
    /**
     * Which collage kind is on screen: NORMAL_LAYOUT for the grid view, FANCY_LAYOUT for the
     * collage view. Frame, corner-radius and background code branch on it.
     */
    ToolType currentToolType = ToolType.NORMAL_LAYOUT;
    RatioModel currentRatio = null;
    CollageView collageView;
    ImageView layoutIcon;
    ImageView extraToolIcon;
    PhotoCollageView photoCollageView;
    StickerView stickerView;
    AdView bannerAdView;
    FrameLayout frameLayout;
    FrameLayout waterMarkLayout;
    Color_Pattern_Blur_Fragment colorPatternBlurFragment;
    RecyclerView toolsRecyclerView;
    TextView editTextView;
    Dialog progressDialog;
    RewardedInterstitialAd rewardedInterstitialAd;
    TextEditDialogFragment textEditDialog;
    RatioSetFragment ratioSetFragment;

    AdRequest adRequest;

    TextSticker textSticker;
    /**
     * refreshBanner reloads only when at least 10000 ms have passed since this time. It starts at
     * 0, so the first check always passes.
     */
    public long lastAdLoadTimeMillis = 0;
    WaterMarkFragment waterMarkFragment = new WaterMarkFragment();

    @Override
    public void onPatternResourceSelect(SubPattern sub_pattern, int position) {
        // BitmapFactory returns null when the file cannot be decoded.
        Bitmap btmp = BitmapFactory.decodeFile(sub_pattern.getPath());
        bitmapDrawable = new BitmapDrawable(getResources(), btmp);
        // Repeat on both axes so a small pattern tile fills the whole background.
        bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        photoCollageView.setBackground(bitmapDrawable);
        // The same drawable also goes on the static layout of CollageView, so grid and fancy
        // collages show the same pattern.
        CollageView.constraintLayout.setBackground(bitmapDrawable);
    }

    @Override
    public void onPatternSelect(Drawable sticker_path) {
        if (brushDrawingView.getBrushDrawingMode() != 1) {
            brushDrawingView.setDrawMode(1);
        }
        brushDrawingView.setBrushDrawable(sticker_path);
    }

    @Override
    public void onPause() {
        if (this.bannerAdView != null) {
            this.bannerAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onRadiusSeekBarMove(int cornerSize) {
        // Corner radius applies only to the grid layout; in the fancy layout this callback does
        // nothing.
        if (currentToolType.equals(ToolType.NORMAL_LAYOUT)) {
            photoCollageView.setPieceRadian(cornerSize);
            photoCollageView.invalidate();
        }
    }

    @Override
    public void onRatioSelect(int position, RatioModel ratio) {
        onRatioSelected(position, ratio);
    }

    @Override
    public void onRationDoneClicked(boolean isBorderNeedToUpdate) {
    }

    @Override
    public void onResume() {
        if (this.bannerAdView != null) {
            this.bannerAdView.resume();
        }
        super.onResume();
    }

    @Override
    public void onSelectSticker(Bitmap stickerBitmap) {
        // The new sticker gets half the sticker view's size, with integer division. For example, a
        // 1080x720 view gives a 540x360 sticker.
        int width = stickerView.getWidth() * 50 / 100;
        int height = stickerView.getHeight() * 50 / 100;
        stickerView.addSticker(new DrawableSticker(new BitmapDrawable(getResources(), stickerBitmap), width, height));
        utils.hideLayoutWithAnimation(stickerFragment.wrapStickerList);
        stickerFragment.addNewSticker.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSelectStore() {
        Intent stickerIntent = new Intent(this, CategoryShopActivity.class);
        stickerIntent.putExtra("type", "Sticker");
        startActivityForResult(stickerIntent, Constants.STICKER_REQUEST_CODE);
    }

    @Override
    public void onSocialLogoSelect(int position, WaterMark waterMark) {
        // The placeholder entry asks the user for a name before adding the social sticker
        if (waterMark.getSocialName().equalsIgnoreCase("Insert Name")) {
            textEditDialog = TextEditDialogFragment.show(this, editTextView);
            textEditor = new TextEditDialogFragment.TextEditor() {
                @Override
                public void onBackButton() {

                }

                @Override
                public void onDone(AddTextProperties addTextProperties) {
                    // Blank or whitespace-only text returns before the old watermark is removed,
                    // so the current watermark stays as it was.
                    if (addTextProperties.getText().trim().isEmpty())
                        return;
                    // The name is stored per social entry under "social_<position>". The same key
                    // is passed to the sticker below.
                    SharedPreferences preferences = getSharedPreferences("myPref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = preferences.edit();
                    edit.putString("social_" + position, addTextProperties.getText().toString());
                    edit.apply();
                    // The old watermark's matrix is kept before that sticker is removed, so the
                    // new sticker can take its place, scale and rotation.
                    Matrix waterMarkMatrix = null;
                    if (stickerView.getWaterMarkSticker() != null) {
                        waterMarkMatrix = stickerView.getWaterMarkSticker().getMatrix();
                        stickerView.getStickers().remove(stickerView.getWaterMarkSticker());
                    }

                    // The icon is copied through its constant state and mutated, so changes to the
                    // sticker's drawable do not reach the shared icon in the WaterMark entry. With
                    // no constant state, the original icon itself is mutated.
                    Drawable drawableBg = waterMark.getSocialIcon();
                    if (drawableBg.getConstantState() != null)
                        drawableBg = drawableBg.getConstantState().newDrawable();
                    drawableBg = drawableBg.mutate();
                    // The text box takes the intrinsic size of the fotogrid_1 drawable.
                    Drawable drawable = ContextCompat.getDrawable(PhotoCollageActivity.this, R.drawable.fotogrid_1);
                    addTextProperties.setTextWidth(drawable.getIntrinsicWidth());
                    addTextProperties.setTextHeight(drawable.getIntrinsicHeight());
                    // The dimension is a float in pixels; the cast drops the fraction.
                    addTextProperties.setTextSize((int) getResources().getDimension(R.dimen._7sdp));
                    addTextProperties.setTextAlign(2);
                    addTextProperties.setStartDrawable(drawableBg);
                    TextSticker textSticker = new TextSticker(PhotoCollageActivity.this, addTextProperties
                    );
                    textSticker.setStickerType(ToolType.IS_SOCIAL_STICKER);
                    textSticker.setShadPrefKey("social_" + position);

                    stickerView.addSticker(textSticker, 24);
                    stickerView.setHandlingSticker(textSticker);
                    // Only the chosen social entry stays marked; -1 clears the marks in the other
                    // two watermark lists.
                    if (waterMarkFragment != null) {
                        waterMarkFragment.socialWaterMarkAdapter.setSelectedPosition(position);
                        waterMarkFragment.fotoGridWaterMarkAdapter.setSelectedPosition(-1);
                        waterMarkFragment.nameWaterMarkAdapter.setSelectedPosition(-1);
                    }
                    // The old matrix is copied after the sticker is added. reset then set replaces
                    // the new sticker's own transform completely.
                    if (waterMarkMatrix != null) {
                        Matrix setMatrix = textSticker.getMatrix();
                        setMatrix.reset();
                        setMatrix.set(waterMarkMatrix);
                    }
                }
            };
            textEditDialog.setOnTextEditorListener(textEditor);
        } else {
            // The name is already known here, so the sticker is built at once from default
            // properties and the entry's stored name. The old watermark's position carries over as
            // in the branch above.
            Matrix waterMarkMatrix = null;
            if (stickerView.getWaterMarkSticker() != null) {
                waterMarkMatrix = stickerView.getWaterMarkSticker().getMatrix();
                stickerView.getStickers().remove(stickerView.getWaterMarkSticker());
            }

            Drawable drawableBg = waterMark.getSocialIcon();
            if (drawableBg.getConstantState() != null)
                drawableBg = drawableBg.getConstantState().newDrawable();
            drawableBg = drawableBg.mutate();
            Drawable drawable = ContextCompat.getDrawable(PhotoCollageActivity.this, R.drawable.fotogrid_1);
            AddTextProperties textProperties = AddTextProperties.getDefaultProperties();
            textProperties.setTextWidth(drawable.getIntrinsicWidth());
            textProperties.setTextHeight(drawable.getIntrinsicHeight());
            textProperties.setTextSize((int) getResources().getDimension(R.dimen._7sdp));
            textProperties.setTextAlign(2);
            textProperties.setText(waterMark.getSocialName());
            textProperties.setStartDrawable(drawableBg);
            TextSticker textSticker = new TextSticker(PhotoCollageActivity.this, textProperties);
            textSticker.setShadPrefKey("social_" + position);
            textSticker.setStickerType(ToolType.IS_SOCIAL_STICKER);
            stickerView.addSticker(textSticker, 24);
            stickerView.setHandlingSticker(textSticker);
            if (waterMarkMatrix != null) {
                Matrix setMatrix = textSticker.getMatrix();
                setMatrix.reset();
                setMatrix.set(waterMarkMatrix);
            }
        }


    }

    @Override
    public void onStickerAlphaSeekBarMove(SeekBar seekBar, int alpha, boolean fromUser) {
        // With no sticker selected, alpha changes are ignored.
        Sticker currentSticker = stickerView.getCurrentSticker();
        if (currentSticker != null) {
            currentSticker.setAlpha(alpha);
        }
    }

    @Override
    public void onStickerAlphaSeekBarMoveEnd(SeekBar seekBar) {
    }

    @Override
    public void onStickerAlphaSeekBarMoveStart(SeekBar seekBar) {
    }


    @Override
    public void onStickerDone() {
        this.stickerView.setHandlingSticker(null);
        stickerFragment.llStickerAlpha.setVisibility(View.GONE);
        stickerFragment.addNewSticker.setVisibility(View.GONE);
        utils.showLayoutWithAnimation(stickerFragment.wrapStickerList);
        utils.hideLayoutWithAnimation(stickerLayout);
        utils.showLayoutWithAnimation(toolsRecyclerView);
        slideDownSaveView();
        currentTool = ToolType.NONE;
    }

    @Override
    public void onStoreSelect() {
        Intent Shop_Intent = new Intent(PhotoCollageActivity.this, CategoryShopActivity.class);
        Shop_Intent.putExtra("type", "Pattern");
        startActivityForResult(Shop_Intent, Constants.PATTERN_REQUEST_CODE);
    }

    @Override
    public void onTextModeDone(DoodleTextStyleModel selectTextStyleModel, String doodleGradient) {
        this.brushDrawingView.setDoodleStyle(selectTextStyleModel, doodleGradient);
    }

    @Override
    public void onTextSelect(int text_size, int text_paint_color, int text_bg_color, int text_outLine_color, Typeface futura_medium_font_TypeFace) {
        if (brushDrawingView.getBrushDrawingMode() != 6) {
            brushDrawingView.setDrawMode(6);
        }
        brushDrawingView.setBrushDrawingMode(true);
        brushDrawingView.setBrushSize(text_size);
        brushDrawingView.setTxtPaintColor(text_paint_color);
        brushDrawingView.setTxtBGColor(text_bg_color);
        brushDrawingView.setTxtStrokeColor(text_outLine_color);
        if (futura_medium_font_TypeFace != null)
            brushDrawingView.setTxtPaintTypeFace(futura_medium_font_TypeFace);
    }

    @Override
    public void onToolSelected(int view_id, ToolType toolType) {
        // The tool is recorded and a banner refresh attempted for every tap, even for tool types
        // that fall into default.
        currentTool = toolType;
        refreshBanner();
        switch (toolType) {
            default:
                return;
            case FILTER:
                toolsRecyclerView.setVisibility(View.GONE);
                visibleFilter();
                slideUpSaveView();
                return;
            case ADJUST:
                toolsRecyclerView.setVisibility(View.GONE);
                visibleAdjust();
                slideUpSaveView();
                return;
            case GLITCH:
                toolsRecyclerView.setVisibility(View.GONE);
                visibleGlitch();
                slideUpSaveView();
                return;
            case LAYOUT:
                // LAYOUT and RATIO open the same panel and differ only in which tab is selected.
                selectStyleTab();
                slideUpSaveView();
                utils.showLayoutWithAnimation(changeLayoutContainer);
                toolsRecyclerView.setVisibility(View.GONE);

                if (collageView != null && collageView.isCurrentLayoutPremium()) {
                    utils.showLayoutWithAnimation(premiumLayout);
                } else {
                    utils.hideLayoutWithAnimation(premiumLayout);
                }
                // With no ratio chosen yet, element 5 of the ratio list becomes the default, so
                // that list must hold at least six entries.
                if (currentRatio == null && ratioSetFragment != null) {
                    currentRatio = ratioSetFragment.ratiolist.get(5);
                }
                return;
            case RATIO:
                selectLayoutTab();
                slideUpSaveView();
                utils.showLayoutWithAnimation(changeLayoutContainer);
                toolsRecyclerView.setVisibility(View.GONE);

                if (collageView != null && collageView.isCurrentLayoutPremium()) {
                    utils.showLayoutWithAnimation(premiumLayout);
                } else {
                    utils.hideLayoutWithAnimation(premiumLayout);
                }
                if (currentRatio == null && ratioSetFragment != null) {
                    currentRatio = ratioSetFragment.ratiolist.get(5);
                }
                return;
            case FRAME:
                // Frames are refused with a full or custom ratio. The warning dialog only
                // dismisses, and the panel stays closed.
                if (isFullOrCustomRatio()) {
                    utils.warrningDialog(PhotoCollageActivity.this, new Utils.onDiscardListener() {
                        @Override
                        public void onDiscardClicked(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    slideUpSaveView();
                    utils.showLayoutWithAnimation(frameLayout);
                    toolsRecyclerView.setVisibility(View.GONE);

                    frameFragment.showFrame();
                    // Only the border control for the active collage kind is shown.
                    if (currentToolType == ToolType.NORMAL_LAYOUT) {
                        frameFragment.change_border_normal.setVisibility(View.VISIBLE);
                        frameFragment.change_border_fancy.setVisibility(View.GONE);
                    } else {
                        frameFragment.change_border_normal.setVisibility(View.GONE);
                        frameFragment.change_border_fancy.setVisibility(View.VISIBLE);
                    }
                    if (frameFragment != null) {
                        if (frameFragment.checkCurrentItemPremium()) {
                            utils.showLayoutWithAnimation(frameFragment.rlPremium);
                        } else {
                            utils.hideLayoutWithAnimation(frameFragment.rlPremium);
                        }
                    }

                }

                return;

            case BORDER:
                slideUpSaveView();
                utils.showLayoutWithAnimation(frameLayout);
                toolsRecyclerView.setVisibility(View.GONE);
                frameFragment.showBorder();
                if (currentToolType == ToolType.NORMAL_LAYOUT) {
                    frameFragment.change_border_normal.setVisibility(View.VISIBLE);
                    frameFragment.change_border_fancy.setVisibility(View.GONE);
                } else {
                    frameFragment.change_border_normal.setVisibility(View.GONE);
                    frameFragment.change_border_fancy.setVisibility(View.VISIBLE);
                }

                if (frameFragment != null) {
                    if (frameFragment.checkCurrentItemPremium()) {
                        utils.showLayoutWithAnimation(frameFragment.rlPremium);
                    } else {
                        utils.hideLayoutWithAnimation(frameFragment.rlPremium);
                    }
                }
                return;

            case STICKER:

                Constants.is_Sticker_Click = true;

                slideUpSaveView();
                toolsRecyclerView.setVisibility(View.GONE);

                utils.showLayoutWithAnimation(stickerLayout);
                // Sticker data is loaded only on the first opening, while the pager has no
                // adapter. The load runs on the main thread one second after the panel is shown.
                if (stickerFragment.stickerViewPager.getAdapter() == null) {
                    new Handler(Looper.getMainLooper()).postDelayed(PhotoCollageActivity.this::fetchStickerData, 1000);
                }
                return;

            case TEXT:
                showTextEditor(ToolType.IS_NORMAL_STICKER, -1, -1);
                return;

            case BACKGROUND:

                slideUpSaveView();
                Constants.is_Pattern_Click = true;
                colorPatternBlurFragment.visibleTool(Color_Pattern_Blur_Fragment.TOOLS.COLOR);
                toolsRecyclerView.setVisibility(View.GONE);

                utils.showLayoutWithAnimation(backgroundLayout);

                // The blur list comes from the images of whichever collage kind is active.
                if (colorPatternBlurFragment.cpb_blur_bg_adapter != null) {
                    if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {
                        colorPatternBlurFragment.cpb_blur_bg_adapter.updateList(collageView.getSquareList());
                    } else {
                        colorPatternBlurFragment.cpb_blur_bg_adapter.updateList(photoCollageView.getSquareList());
                    }
                }


                // Pattern data is fetched only once, while the pager has no adapter.
                if (colorPatternBlurFragment.vpPatternLoad.getAdapter() == null) {

                    colorPatternBlurFragment.fetchData();
                }

                return;


            case DOODLE:
                brushDrawingView.checkUndoRedoState();
                brushDrawingView.setBrushDrawingMode(true);
                toolsRecyclerView.setVisibility(View.GONE);
                utils.showLayoutWithAnimation(brushLayout);

                slideUpSaveView();
                brushPanel.setVisibility(View.VISIBLE);

                // The number of doodle paths at the moment the tool opens is kept in adCounter.
                adCounter = brushDrawingView.getSizeOfPaths();
                // Each opening resets the doodle panel to its first tab, and the draw mode follows
                // the brush that is currently selected.
                doodleFragment.doodleTab.selectTab(doodleFragment.doodleTab.getTabAt(0));
                if (doodleFragment.brushAdapter.currentSelectItem == 0) {
                    brushDrawingView.setDrawMode(1);
                } else if (doodleFragment.brushAdapter.currentSelectItem == 1) {
                    brushDrawingView.setDrawMode(5);
                } else {
                    brushDrawingView.setDrawMode(2);
                }
                brushDrawingView.setBrushColor(doodleFragment.colorBrushAdapter.getSelectedColor());
                stickerView.setLocked(true);
                return;
            case WATER_MARK:
                slideUpSaveView();
                toolsRecyclerView.setVisibility(View.GONE);
                utils.showLayoutWithAnimation(waterMarkLayout);
                return;
        }
    }


    @Override
    public void onWaterMarkDone() {
        onBackPressed();
    }

    /**
     * A reload needs all of these: a connection, no subscription, the remote-config flag, and at
     * least 10 s since lastAdLoadTimeMillis. If lastAdLoadTimeMillis is t, a tap at t+9999 ms
     * skips and one at t+10000 ms loads. A missing ad view or request makes it do nothing.
     */
    public void refreshBanner() {
        if (Utils.checkInternet(PhotoCollageActivity.this)) {
            if (!IAPPrfs.isUserSubscribed(PhotoCollageActivity.this)) {
                if (MyRemoteConfig.getInstance().isIs_refresh_banner_photo_editor()) {
                    if (System.currentTimeMillis() - lastAdLoadTimeMillis >= 10000) {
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
    }

    public void removeWaterMark() {
        // Subscribers lose the watermark at once. Entry 0 of the watermark list is marked, the
        // other lists are cleared, and an open watermark panel is closed through back navigation.
        if (IAPPrfs.isUserSubscribed(PhotoCollageActivity.this)) {

            stickerView.getStickers().remove(stickerView.getWaterMarkSticker());
            stickerView.setHandlingSticker(null);
            if (waterMarkFragment != null) {
                waterMarkFragment.fotoGridWaterMarkAdapter.setSelectedPosition(0);
                waterMarkFragment.socialWaterMarkAdapter.setSelectedPosition(-1);
                waterMarkFragment.nameWaterMarkAdapter.setSelectedPosition(-1);
            }
            if (waterMarkLayout.getVisibility() == View.VISIBLE) {
                onBackPressed();
            }
        } else {
            // Others need a connection to see the removal dialog; offline they only get a toast.
            if (Utils.checkInternet(PhotoCollageActivity.this)) {
                progressDialog = utils.waterMarkRemoveDialog(PhotoCollageActivity.this, new Utils.onDiscardListener() {
                    @Override
                    public void onDiscardClicked(Dialog dialog) {
                        // The dialog continues only when a rewarded ad is loaded; otherwise the
                        // user is told to try later.
                        if (rewardedInterstitialAd != null) {
                            progressDialog.dismiss();
                            updateStickerPanel(PhotoCollageActivity.this);


                        } else {
                            Toast.makeText(PhotoCollageActivity.this, getString(R.string.strTryAfterSomeTime), Toast.LENGTH_SHORT).show();
                            resetDoodleState(PhotoCollageActivity.this);

                        }
                    }
                });
            } else {
                Toast.makeText(PhotoCollageActivity.this, getString(R.string.strCheckInternet), Toast.LENGTH_LONG).show();

            }

        }
    }

    /**
     * Uses the textSticker field, which must be set before this callback runs.
     */
    @Override
    public void right() {
        textSticker.getAddTextProperties().setTextAlign(3);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        updateTextFontPath(null);
    }


}
