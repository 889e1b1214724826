package draravex.instamag.photo.collage.maker.grid.freestyle.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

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
import draravex.instamag.photo.collage.maker.grid.fragment.TextStickerFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.WaterMarkFragment;
import draravex.instamag.photo.collage.maker.grid.freestyle.models.CustomModel;
import draravex.instamag.photo.collage.maker.grid.freestyle.models.FreeStyleOperationalModel;
import draravex.instamag.photo.collage.maker.grid.freestyle.models.FreestyleDefaultSetModel;
import draravex.instamag.photo.collage.maker.grid.freestyle.views.FreeItem;
import draravex.instamag.photo.collage.maker.grid.freestyle.views.FreestyleView;
import draravex.instamag.photo.collage.maker.grid.model.SquareView;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;
import draravex.instamag.photo.collage.maker.grid.view.BrushDrawingView;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

public class FreeStyleActivity extends BaseActivity implements ImageSelectOperationAdapter.OnSelectionItemClicked, ShapePositionDialogFragment.onPositionShapeDoneListener, BorderFragment.onBorderApplyOperationListener, FilterAdjustFragment.FilterAdjustOperationListener, LayoutFragment.onLayoutOperationListener, TextStickerFragment.OnTextStickerOperationalListener, StickerFragment.OnStickerOperationListener, RatioSetFragment.onRatioOperationListener, GlitchFragment.GlitchOperationListener, DoodleFragment.onDoodleOperationListener, CropDialogFragment.OnCropPhoto, EditingToolsAdapter.OnItemSelected, Color_Pattern_Blur_Fragment.Color_Pattern_Blur_Operation_Listener, WaterMarkFragment.onWaterMarkClickListener {

    public static FreeItem handlingImage;
    FrameLayout blurLayout, glitchBottomLayout;
    LayoutFragment layoutFragment;
    BorderFragment borderFragment;
    Color_Pattern_Blur_Fragment colorPatternBlurFragment;
    ImageView backgroundImageView;
    StickerView stickerView;
    BrushDrawingView brushDrawingView;
    TextSticker textSticker;
    FreestyleView freestyleView;
    RelativeLayout imageOperationLayout;
    FrameLayout extraLayout;
    FrameLayout layoutPanel;
    FrameLayout borderBottomLayout;
    FrameLayout filterAdjustBottomLayout, colorLayout;
    FrameLayout ratioBottomLayout;
    FrameLayout bgBottomLayout,bottomOptionsLayout;
    List itemList = new ArrayList();
    FreeStyleOperationalModel operationalModel;
    ConstraintLayout canvasLayout;
    Utils utils = new Utils();
    FilterAdjustFragment filterAdjustFragment = new FilterAdjustFragment();
    StickerFragment stickerFragment = new StickerFragment();
    public RewardedAd rewardedAd;
    InterstitialAd interstitialAd;
    boolean interstitialLoading = false;
    boolean isAdLoading = false;

    @Override
    public void left() {
        textSticker.getAddTextProperties().setTextAlign(2);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        updateNameStickerFont(null);
    }

    @Override
    public void lineSpacing(int spacing) {
        textSticker.getAddTextProperties().setLineSpacingAddition(spacing);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        updateNameStickerFont(null);
    }

    public void loadInterstitialAd() {
        // A second load never starts while one is pending or an ad is already held. Both callbacks
        // clear the loading flag, so a failed load can be retried.
        if (interstitialLoading || interstitialAd != null) return;

        interstitialLoading = true;
        InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID", new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        interstitialLoading = false;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        interstitialAd = null;
                        interstitialLoading = false;
                    }
                });
    }

    public void loadRewardedAd() {
        // A new request is made only when no rewarded ad is held. isAdLoading stays true until one
        // of the callbacks runs.
        if (rewardedAd == null) {
            isAdLoading = true;
            // Create an AdRequest to load the reward ad.
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedAd.load(this, "YOUR_REWARDED_AD_UNIT_ID",
                    adRequest, new RewardedAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    rewardedAd = null;
                    isAdLoading = false;
                }

                @Override
                public void onAdLoaded(RewardedAd rewardedAd) {
                    // Qualified because the callback parameter shadows the field.
                    FreeStyleActivity.this.rewardedAd = rewardedAd;
                    isAdLoading = false;
                }
            });
        }
    }

    public Bitmap loadScaledBitmapFromPath(String path) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // Both operands use the larger side, so this always works out to 2, and each side is
            // halved. For 4000x3000 it is 4000 / 2000.0 = 2.0, giving a 2000x1500 decode.
            int ceil = (int) Math.ceil((double) (Math.max(options.outWidth, options.outHeight) / (Math.max(options.outWidth, options.outHeight) * 0.5f)));
            options.inJustDecodeBounds = false;
            options.inSampleSize = ceil;
            // RGB_565 uses half the memory of ARGB_8888 but keeps no alpha channel.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap decodeFile = BitmapFactory.decodeFile(path, options);
            if (decodeFile == null) {
                return null;
            }
            ExifInterface exifInterface = new ExifInterface(path);
            Matrix matrix = new Matrix();
            // A missing orientation tag reads as 1, which leaves the bitmap unrotated.
            int attributeInt = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
            // Apply the EXIF orientation; other values leave the decoded bitmap as it is
            if (attributeInt != 2) {
                if (attributeInt != 3) {
                    if (attributeInt == 4) {
                        matrix.postScale(1.0f, -1.0f);
                    } else if (attributeInt != 6) {
                        if (attributeInt != 8) {
                            return decodeFile;
                        }
                        matrix.postRotate(270.0f);
                    } else {
                        matrix.postRotate(90.0f);
                    }
                } else {
                    matrix.postRotate(180.0f);
                }
            } else {
                matrix.postScale(-1.0f, 1.0f);
            }
            // The transformed copy replaces the decoded bitmap, which is recycled right after so
            // the full image is not held twice.
            Bitmap createBitmap = Bitmap.createBitmap(decodeFile, 0, 0, decodeFile.getWidth(), decodeFile.getHeight(), matrix, true);
            decodeFile.recycle();
            return createBitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void lowerCase(boolean z) {
        textSticker.getAddTextProperties().setLowerCase(z);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        updateNameStickerFont(null);
    }

    @Override
    public void neonBlur(int i) {
        // Blur keeps the current neon colour and only changes the radius, turning neon on.
        textSticker.getAddTextProperties().setNeonColor(textSticker.getAddTextProperties().getNeonColor());
        textSticker.getAddTextProperties().setNeonRadius(i);
        textSticker.getAddTextProperties().setNeonEnabled(true);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        updateNameStickerFont(null);
    }

    @Override
    public void neonColor(int i, int index) {
        // A solid neon colour turns gradient mode off and clears any gradient colours, so the two
        // never mix.
        textSticker.getAddTextProperties().setNeonGradient(false);
        textSticker.getAddTextProperties().setNeonEnabled(true);
        if (i != 0) {
            textSticker.getAddTextProperties().setNeonColor(i);
        } else {
            textSticker.getAddTextProperties().setNeonColor(0);
        }
        textSticker.getAddTextProperties().setGradientNeonColor(null, 0);
        textSticker.getAddTextProperties().setNeonColorIndex(index == -1 ? -1 : index);
        textSticker.getAddTextProperties().setNeonRadius(textSticker.getAddTextProperties().getNeonRadius());
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        updateNameStickerFont(null);
    }

    @Override
    public void neonGradientColor(int[] iArr, int i) {
        // A null array turns gradient mode off while keeping neon enabled.
        textSticker.getAddTextProperties().setNeonGradient(iArr != null);
        textSticker.getAddTextProperties().setNeonRadius(textSticker.getAddTextProperties().getNeonRadius());
        textSticker.getAddTextProperties().setNeonEnabled(true);
        textSticker.getAddTextProperties().setNeonColorIndex(i);
        textSticker.getAddTextProperties().setGradientNeonColor(iArr == null ? null : iArr, 50);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        updateNameStickerFont(null);
    }

    @Override
    public void noneCase(boolean z) {
        textSticker.getAddTextProperties().setNoneCase(z);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        updateNameStickerFont(null);
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // Each result is acted on only when its request code, RESULT_OK and the expected extras
        // all match. The target fragment may not exist yet.
        if (i == Constants.STICKER_REQUEST_CODE && i2 == RESULT_OK && intent != null && intent.hasExtra("Sticker")) {
            String stringExtra = intent.getStringExtra("Sticker");
            if (stickerFragment != null) {
                stickerFragment.changeTabSelection(stringExtra);
            }
        }
        // A pattern result needs both the "Pattern" and "tittle" extras before the tab is changed.
        if (i == Constants.PATTERN_REQUEST_CODE && i2 == RESULT_OK && intent != null && intent.hasExtra("Pattern") && intent.hasExtra("tittle")) {
            String stringExtra = intent.getStringExtra("Pattern");
            String stringExtra2 = intent.getStringExtra("tittle");
            if (colorPatternBlurFragment != null) {
                colorPatternBlurFragment.changeTabSelection(stringExtra, stringExtra2);
            }
        }

    }

    @Override
    public void onAddMoreSticker() {
        // The add button is hidden while the sticker list is shown.
        stickerFragment.addNewSticker.setVisibility(View.GONE);
        utils.showLayoutWithAnimation(stickerFragment.wrapStickerList);
    }

    @Override
    public void onAdjustFilterTabSelect(int i) {
        if (i == 0) {
            visibleFilter();
        } else {
            visibleAdjust();
        }
    }

    @Override
    public void onAdjustResetClicked() {
        // The slider is zeroed before the preview so the reset value is what gets redrawn.
        filterAdjustFragment.adjustSeekbar.setProgress(0);
        processInBackground(0);
        new LoadBitmapWithAdjust(this).execute();
    }

    @Override
    public void onAdjustSeekBarMove(boolean z, int i) {
        // Each move only updates the live preview. The bitmap is rebuilt with the adjustment once
        // the drag ends.
        processInBackground(i);
    }

    @Override
    public void onAdjustSeekBarMoveEnd(boolean z, int i) {
        // The full rebuild runs once per drag, not on every progress change.
        new LoadBitmapWithAdjust(this).execute();
    }

    @Override
    public void onAdjustSeekBarMoveStart(boolean fromUser, int i) {

    }

    @Override
    public void onAdjustSelect(int i) {
        // Indices 5 and 7 to 12 run from 0 to 100. All other adjustments are centred on zero and
        // run from -50 to 50.
        if (i == 5 || i == 7 || i == 8 || i == 9 || i == 10 || i == 11 || i == 12) {
            filterAdjustFragment.adjustSeekbar.setMinProgress(0);
            filterAdjustFragment.adjustSeekbar.setMaxProgress(100);
        } else {
            filterAdjustFragment.adjustSeekbar.setMinProgress(-50);
            filterAdjustFragment.adjustSeekbar.setMaxProgress(50);
        }
        // Only hue (2) and temperature (6) draw a gradient track. Every other index clears it.
        if (i == 2) {
            filterAdjustFragment.adjustSeekbar.setBackgroundGradientColor(true, Constants.HueGradientColorArray);
        } else if (i == 6) {
            filterAdjustFragment.adjustSeekbar.setBackgroundGradientColor(true, Constants.TempGradientColorArray);
        } else {
            filterAdjustFragment.adjustSeekbar.setBackgroundGradientColor(false, null);
        }
        // The stored value is read at the adapter's selected index, not at i. It comes from the
        // selected image's own model, or from the shared model when no image is selected.
        if (handlingImage != null) {
            filterAdjustFragment.adjustSeekbar.setProgress(handlingImage.freeStyleOperationalModel.getAdjustModel().getAdjustDetaList().get(filterAdjustFragment.adjustAdapter.selected));
        } else {
            filterAdjustFragment.adjustSeekbar.setProgress(operationalModel.getAdjustModel().getAdjustDetaList().get(filterAdjustFragment.adjustAdapter.selected));
        }
    }

    /**
     * super is never called, so a back press never finishes the activity here. Only confirmExit in
     * the last branch can leave.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onBackPressed() {
        // Each press closes just the first visible panel in this order. Moving a check changes
        // which panel wins when several are open.
        if (ratioBottomLayout.getVisibility() == View.VISIBLE) {
            slideDownSaveView();
            setBottomToolBarVisible(true);
            utils.hideLayoutWithAnimation(ratioBottomLayout);
        } else if (extraLayout.getVisibility() == View.VISIBLE) {
            stickerView.setHandlingSticker(null);
            slideDownSaveView();
            setBottomToolBarVisible(true);
            utils.hideLayoutWithAnimation(extraLayout);
        } else if (layoutPanel.getVisibility() == View.VISIBLE) {
            slideDownSaveView();
            setBottomToolBarVisible(true);
            utils.hideLayoutWithAnimation(layoutPanel);
            // A premium layout is not kept when the layout panel closes. The view reverts to
            // adapter position 0 and the default layout for the current image count.
            if (freestyleView != null && freestyleView.isCurrentLayoutPremium()) {
                freestyleView.setCurrentLayout(null);
                utils.hideLayoutWithAnimation(layoutFragment.rlPremium);
                layoutFragment.layoutAdapter.changeSelection(0);
                FreestyleDefaultSetModel.getItemListByImageCount(this, freestyleView.stickers.size(), canvasLayout.getMeasuredWidth(), canvasLayout.getMeasuredHeight(), new FreestyleDefaultSetModel.IFreestyleLayout() {
                    @Override
                    public void getItemList(CustomModel customModel) {
                        if (customModel == null) {
                            return;
                        }
                        freestyleView.setCustomModel(customModel);
                        // The stickers are copied first because removeAllStickers empties the list
                        // being rebuilt.
                        List<FreeItem> list = new ArrayList<>(freestyleView.stickers);
                        freestyleView.removeAllStickers();
                        // Each image takes the SVG path and shape at its own index. The custom
                        // model must therefore hold at least one entry per image.
                        for (int i = 0; i < list.size(); i++) {
                            FreeStyleOperationalModel freeStyleOperationalModel = list.get(i).freeStyleOperationalModel;
                            freeStyleOperationalModel.setSvgPath(freestyleView.getCustomModel().getSvgPathList().get(i));
                            freeStyleOperationalModel.setSvgShape(freestyleView.getCustomModel().getSvgShapeLis().get(i));
                            freestyleView.addLayoutImage(i, list.get(i).getBitmap(), freeStyleOperationalModel);
                        }
                        freestyleView.invalidate();
                    }
                });
            }
        } else if (imageOperationLayout.getVisibility() == View.VISIBLE) {
            slideDownSaveView();
            imageOperationLayout.setVisibility(View.GONE);
            setBottomToolBarVisible(true);
            freestyleView.setHandlingSticker(null);
            // A null handlingImage means later border, filter and adjust calls apply to every
            // image and the shared model.
            handlingImage = null;
            if (borderBottomLayout.getVisibility() == View.VISIBLE) {
                utils.hideLayoutWithAnimation(borderBottomLayout);
            }
            if (filterAdjustBottomLayout.getVisibility() == View.VISIBLE) {
                utils.hideLayoutWithAnimation(filterAdjustBottomLayout);
            }
            if (bgBottomLayout.getVisibility() == View.VISIBLE) {
                utils.hideLayoutWithAnimation(bgBottomLayout);
            }
            if (glitchBottomLayout.getVisibility() == View.VISIBLE) {
                utils.hideLayoutWithAnimation(glitchBottomLayout);
            }
            if (blurLayout.getVisibility() == View.VISIBLE) {
                resetSelection();
            }
            if (colorLayout.getVisibility() == View.VISIBLE) {
                setBottomToolBarVisible(true);
                stickerView.setHandlingSticker(null);
                utils.hideLayoutWithAnimation(colorLayout);
                freestyleView.setHandlingSticker(null);
                handlingImage = null;
            }
            new LoadResetFilterBitmap().execute();
            new LoadResetGlitchBitmap().execute();
        }else if (bottomOptionsLayout.getVisibility() == View.VISIBLE) {
            slideDownSaveView();
            exitDoodleMode(true);
        }else if (blurLayout.getVisibility() == View.VISIBLE) {
            slideDownSaveView();
            resetSelection();
        }else if (colorLayout.getVisibility() == View.VISIBLE) {
            slideDownSaveView();
            setBottomToolBarVisible(true);
            stickerView.setHandlingSticker(null);
            utils.hideLayoutWithAnimation(colorLayout);
            freestyleView.setHandlingSticker(null);
            handlingImage = null;
        } else if (borderBottomLayout.getVisibility() == View.VISIBLE) {
            slideDownSaveView();
            setBottomToolBarVisible(true);
            utils.hideLayoutWithAnimation(borderBottomLayout);
            freestyleView.setHandlingSticker(null);
            handlingImage = null;
        } else if (filterAdjustBottomLayout.getVisibility() == View.VISIBLE) {
            slideDownSaveView();
            setBottomToolBarVisible(true);
            utils.hideLayoutWithAnimation(filterAdjustBottomLayout);
            freestyleView.setHandlingSticker(null);
            handlingImage = null;
            new LoadResetFilterBitmap().execute();
        } else if (bgBottomLayout.getVisibility() == View.VISIBLE) {
            slideDownSaveView();
            setBottomToolBarVisible(true);
            utils.hideLayoutWithAnimation(bgBottomLayout);
            freestyleView.setHandlingSticker(null);
            handlingImage = null;
        } else if (glitchBottomLayout.getVisibility() == View.VISIBLE) {
            slideDownSaveView();
            setBottomToolBarVisible(true);
            utils.hideLayoutWithAnimation(glitchBottomLayout);
            freestyleView.setHandlingSticker(null);
            handlingImage = null;
            new LoadResetGlitchBitmap().execute();
        } else {
            slideDownSaveView();
            confirmExit();
        }
    }

    @Override
    public void onBlurImageSelect(SquareView squareView, int i) {
        // Backgrounds without a drawable are ignored. The drawable is cast to BitmapDrawable, so
        // other drawable types fail in the background task.
        if (squareView.drawable != null) {
            new AsyncTask<Void, Bitmap, Bitmap>() {
                @Override
                protected void onPreExecute() {
                }

                @Override
                protected Bitmap doInBackground(Void... voidArr) {
                    // Zero means no blur: the source bitmap is shown as it is. Any other value
                    // goes through Utils.blurBitmap off the main thread.
                    return i == 0 ? ((BitmapDrawable) squareView.drawable).getBitmap() : Utils.blurBitmap(FreeStyleActivity.this, ((BitmapDrawable) squareView.drawable).getBitmap(), i);
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    backgroundImageView.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
                }
            }.execute(new Void[0]);
        }
    }

    @Override
    public void onBorderBackArrowClicked() {
        onBackPressed();
    }

    @Override
    public void onBorderSeekBarMove(boolean z, int i, int i2) {
        // Colour position 0 means no border. The paint goes fully transparent, the border width is
        // zeroed and the width slider is hidden.
        if (i2 == 0) {
            borderFragment.borderSeekBarLayout.setVisibility(View.GONE);
            // With an image selected, only that image and its own model change, and the shared
            // model keeps its values.
            if (handlingImage != null) {
                handlingImage.paint.setColor(0);
                handlingImage.border = 0;
                handlingImage.freeStyleOperationalModel.setBorderColorPosition(i2);
                handlingImage.freeStyleOperationalModel.setBorderWidth(i);
                freestyleView.invalidate();
                return;
            }
            // With no image selected, every item is reset and the shared model records the choice
            // for the whole collage.
            IntStream.range(0, freestyleView.getStickerCount()).mapToObj(index -> getStickerAt(index)).forEach(item -> resetItemBorder(i2, i, item));
            freestyleView.invalidate();
            operationalModel.setBorderWidth(i);
            operationalModel.setBorderColorPosition(i2);
            return;
        }
        borderFragment.borderSeekBarLayout.setVisibility(View.VISIBLE);
        if (handlingImage != null) {
            // The position indexes borderColorList, so it must be below that list's size.
            handlingImage.paint.setColor(borderFragment.borderColorList.get(i2));
            // The drawn border is half the slider value: a width of 20 gives 10. The model keeps
            // the full value.
            handlingImage.border = i / 2;
            handlingImage.freeStyleOperationalModel.setBorderColorPosition(i2);
            handlingImage.freeStyleOperationalModel.setBorderWidth(i);
            freestyleView.invalidate();
            return;
        }
        IntStream.range(0, freestyleView.getStickerCount()).mapToObj(index -> getStickerAtIndex(index)).forEach(item -> applyBorderColor(i2, i, item));
        freestyleView.invalidate();
        operationalModel.setBorderWidth(i);
        operationalModel.setBorderColorPosition(i2);
    }

    @Override
    public void onCPBDone() {
        onBackPressed();
    }

    @Override
    public void onCPBToolSelect(Color_Pattern_Blur_Fragment.TOOLS tools) {
        if (tools.equals(Color_Pattern_Blur_Fragment.TOOLS.COLOR)) {
            colorPatternBlurFragment.visibleTool(Color_Pattern_Blur_Fragment.TOOLS.COLOR);
        } else if (tools.equals(Color_Pattern_Blur_Fragment.TOOLS.PATTERN)) {
            colorPatternBlurFragment.visibleTool(Color_Pattern_Blur_Fragment.TOOLS.PATTERN);
        } else {
            colorPatternBlurFragment.visibleTool(Color_Pattern_Blur_Fragment.TOOLS.BLUR);
        }
    }

    @Override
    public void onColorSelect(int i, int index) {
        brushDrawingView.setBrushColor(i);
    }

    @Override
    public void onColorSelect(SquareView squareView) {
        // For colour entries, drawableId holds the colour itself. The image is cleared first so
        // the background colour is not hidden behind the old picture.
        if (squareView.isColor) {
            backgroundImageView.setImageBitmap(null);
            backgroundImageView.setImageDrawable(null);
            backgroundImageView.setBackgroundColor(squareView.drawableId);
        } else {
            // For image entries, drawableId is a resource id.
            backgroundImageView.setImageResource(squareView.drawableId);
        }
    }
}
