package draravex.instamag.photo.collage.maker.grid.aicut.Activitys;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.activity.BaseActivity;
import draravex.instamag.photo.collage.maker.grid.activity.ShareActivity;
import draravex.instamag.photo.collage.maker.grid.aicut.Models.OperationalModel;
import draravex.instamag.photo.collage.maker.grid.aicut.Views.DrawableSticker;
import draravex.instamag.photo.collage.maker.grid.aicut.Views.StickerView;
import draravex.instamag.photo.collage.maker.grid.aicut.fragment.OpacitySetFragment;
import draravex.instamag.photo.collage.maker.grid.aicut.fragment.OutLineFragment;
import draravex.instamag.photo.collage.maker.grid.aicut.fragment.ShadowSetFragment;
import draravex.instamag.photo.collage.maker.grid.collage.sticker.Sticker;
import draravex.instamag.photo.collage.maker.grid.collage.sticker.TextSticker;
import draravex.instamag.photo.collage.maker.grid.customseekbar.SeekBar;
import draravex.instamag.photo.collage.maker.grid.fragment.BackGroundFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.RatioSetFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.StickerFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.TextStickerFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.WaterMarkFragment;
import draravex.instamag.photo.collage.maker.grid.iap.IAPPrfs;
import draravex.instamag.photo.collage.maker.grid.model.AddTextProperties;
import draravex.instamag.photo.collage.maker.grid.model.RatioModel;
import draravex.instamag.photo.collage.maker.grid.room.StoreDatabase;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;
import draravex.instamag.photo.collage.maker.grid.utils.MyRemoteConfig;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;
import draravex.instamag.photo.collage.maker.grid.view.ChessBoardDrawable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AiCutEditActivity extends BaseActivity implements OutLineFragment.onOutLineApplyOperationListener, RatioSetFragment.onRatioOperationListener, ShadowSetFragment.onShadowOperationListener, OpacitySetFragment.onOpacityOperationalListener, BackGroundFragment.onBackgroundChangeListener, StickerFragment.OnStickerOperationListener, TextStickerFragment.OnTextStickerOperationalListener, WaterMarkFragment.onWaterMarkClickListener {

    public static Bitmap CutOutBitmap = null;
    public static boolean isCutoutAfterDone = false;
    ImageView backgroundPreview;
    public static List<OperationalModel> operationalModelList = new ArrayList<>();
    Utils utils = new Utils();

    StickerView stickerView;
    FrameLayout stickerLayout;
    RelativeLayout canvasLayout;
    ConstraintLayout canvasLayout2;
    LinearLayout controlLayout;
    LinearLayout addBtnLayout;
    draravex.instamag.photo.collage.maker.grid.collage.sticker.StickerView collageStickerView;
    AdView adView;
    AdRequest adRequest;
    StoreDatabase storeDatabase;
    Dialog confirmDialog;
    RatioSetFragment ratioSetFragment;
    OutLineFragment outLineFragment = new OutLineFragment();
    ShadowSetFragment shadowSetFragment = new ShadowSetFragment();
    TextStickerFragment textStickerFragment;
    public long lastAdLoadTimeMillis = 0;
    RatioModel selectedRatio = null;
    TextSticker textSticker;

    @Override
    protected void onStart() {
        super.onStart();
        // Runs only once after a cutout finishes, when another screen has set the flag and left
        // the result in CutOutBitmap. The sticker at the current index is rebuilt from that bitmap
        // with the outline, shadow and opacity stored in its model.
        if (isCutoutAfterDone) {
            OperationalModel currentModel = operationalModelList.get(getCurrentStickerIndex());
            currentModel.setOriginalBitmap(CutOutBitmap);

            if (currentModel.getOutlineModel().isIsaApplied() && currentModel.getShadowModel().isIsaApplied()) {
                // Outline and shadow colors are looked up by their stored index in the fragments'
                // color lists, so each index must be within its list. The shadow move value is
                // passed for both of the last two arguments.
                stickerView.replace(new DrawableSticker(new BitmapDrawable(this.utils.addOutLineAndShadow(currentModel.getOutlineModel().getOutLinePosition(), currentModel.getOriginalBitmap(), currentModel.getOutlineModel().getSeekBarValue().intValue(), outLineFragment.outLineColorList.get(currentModel.getOutlineModel().getColorPosition().intValue()).intValue(), shadowSetFragment.shadowColorList.get(currentModel.getShadowModel().getColorPosition().intValue()).intValue(), currentModel.getShadowModel().getDegreeSeekBarValue().intValue(), currentModel.getShadowModel().getBlurSeekBarValue().intValue(), currentModel.getShadowModel().getMoveSeekBarValue().intValue(), currentModel.getShadowModel().getMoveSeekBarValue().intValue()))));

            } else if (currentModel.getOutlineModel().isIsaApplied() && !currentModel.getShadowModel().isIsaApplied()) {
                // Outline only: every shadow argument is zero, so only the outline is drawn.
                stickerView.replace(new DrawableSticker(new BitmapDrawable(this.utils.addOutLineAndShadow(currentModel.getOutlineModel().getOutLinePosition(), currentModel.getOriginalBitmap(), currentModel.getOutlineModel().getSeekBarValue().intValue(), outLineFragment.outLineColorList.get(currentModel.getOutlineModel().getColorPosition().intValue()).intValue(), 0, 0, 0.0f, 0, 0))));
            } else if (currentModel.getOutlineModel().isIsaApplied() || !currentModel.getShadowModel().isIsaApplied()) {
                // The outline-applied cases are all handled above, so this branch is reached only
                // when neither effect is applied, and the plain bitmap is used.
                stickerView.replace(new DrawableSticker(new BitmapDrawable(currentModel.getOriginalBitmap())));
            } else {
                // Shadow only: the outline width and color are zero, and the shadow values come
                // from the model.
                stickerView.replace(new DrawableSticker(new BitmapDrawable(this.utils.addOutLineAndShadow(currentModel.getOutlineModel().getOutLinePosition(), currentModel.getOriginalBitmap(), 0, 0, shadowSetFragment.shadowColorList.get(currentModel.getShadowModel().getColorPosition().intValue()).intValue(), currentModel.getShadowModel().getDegreeSeekBarValue().intValue(), currentModel.getShadowModel().getBlurSeekBarValue().intValue(), currentModel.getShadowModel().getMoveSeekBarValue().intValue(), currentModel.getShadowModel().getMoveSeekBarValue().intValue()))));
            }
            // The replaced sticker is a new object, so the saved opacity has to be set on it
            // again.
            stickerView.getCurrentSticker().setAlpha(currentModel.getOpacityModel().getSeekBarValue());
            currentModel.setCutOuted(true);
            // The model keeps a reference to the new sticker so later edits reach the one on
            // screen.
            currentModel.setSticker(stickerView.getCurrentSticker());
            operationalModelList.set(getCurrentStickerIndex(), currentModel);
            // Cleared so that returning to this screen later does not apply the cutout again.
            isCutoutAfterDone = false;
        }
    }

    @Override
    public void onStickerAlphaSeekBarMoveStart(SeekBar seekBar) {
    }

    @Override
    public void onStickerAlphaSeekBarMove(SeekBar seekBar, int valueInPercentage, boolean isFromUser) {
        // This acts on the collage sticker view, not the cutout sticker view. Nothing changes when
        // no sticker is selected.
        Sticker currentSticker = collageStickerView.getCurrentSticker();
        if (currentSticker != null) {
            currentSticker.setAlpha(valueInPercentage);
        }
    }

    @Override
    public void onStickerAlphaSeekBarMoveEnd(SeekBar seekBar) {

    }


    @Override
    public void onStickerDone() {
        onBackPressed();
    }

    @Override
    public void onWaterMarkDone() {
        onBackPressed();
    }

    @Override
    public void opacitySeekBarMoveStart(boolean isFromUser, int progress) {

    }

    @Override
    public void opacitySeekBarMove(boolean isFromUser, int progress) {
        // Applied live while dragging. The model is updated only when the drag ends.
        stickerView.getCurrentSticker().setAlpha(progress);
        stickerView.invalidate();
    }

    @Override
    public void opacitySeekBarMoveEnd(boolean isFromUser, int progress) {
        // Stores the final opacity so onStart can apply it again after a new cutout.
        OperationalModel operationalModel = operationalModelList.get(getCurrentStickerIndex());
        operationalModel.getOpacityModel().setSeekBarValue(progress);
        operationalModelList.set(getCurrentStickerIndex(),operationalModel);
    }

    @Override
    public void opacityBackArrowClicked() {
        onBackPressed();
    }

    public void refreshBanner() {
        if (Utils.checkInternet(this) && !IAPPrfs.isUserSubscribed(this)) {
            if (MyRemoteConfig.getInstance().isIs_refresh_banner_photo_editor()) {
                long currentTimeMillis = System.currentTimeMillis();
                // Reloads at most once every 10000 ms after lastAdLoadTimeMillis. For example,
                // last load at 5000 and now 12000 gives 7000, so the refresh is skipped.
                if (currentTimeMillis - this.lastAdLoadTimeMillis >= 10000) {
                    if (this.adView != null && this.adRequest != null) {
                        this.adView.loadAd(this.adRequest);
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
        applyFontToTextSticker(null);
    }

    @Override
    public void style(AddTextProperties item, int styleIndex) {
        textSticker.refreshTextSticker(item);
        collageStickerView.invalidate();
        applyFontToTextSticker(null);
    }

    @Override
    public void stickerSize(int pos) {
        if (this.textSticker != null) {
            textSticker.getAddTextProperties().setTextSize(pos);
            textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
            applyFontToTextSticker(null);
        }
    }

    @Override
    public void textColor(int color, int pos) {
        // A solid color clears gradient, highlight and per-letter colors so it is not hidden by
        // them. Alpha is read from the opacity slider so the current opacity is kept.
        textSticker.getAddTextProperties().setTextGradient(false);
        textSticker.setHighlight(false);
        textSticker.getAddTextProperties().setHasPerLetterColors(false);
        textSticker.getAddTextProperties().setTextColorIndex(pos);
        textSticker.getAddTextProperties().setGradientColors(null, 0f);
        textSticker.getAddTextProperties().setTextAlpha(textStickerFragment.binding.seekbarOpacity.getProgress());
        textSticker.getAddTextProperties().setTextColor(color);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        applyFontToTextSticker(null);
    }

    @Override
    public void textGradientColor(int[] color, int pos) {
        // A null array turns the gradient off instead of applying one.
        this.textSticker.getAddTextProperties().setTextGradient(color != null);
        this.textSticker.setHighlight(false);
        textSticker.getAddTextProperties().setHasPerLetterColors(false);
        textSticker.getAddTextProperties().setGradientColors(color == null ? null : color, 90f);
        textSticker.getAddTextProperties().setTextColorIndex(pos);
        textSticker.getAddTextProperties().setTextAlpha(textStickerFragment.binding.seekbarOpacity.getProgress());
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        applyFontToTextSticker(null);
    }

    @Override
    public void textOpacity(int progress) {
        textSticker.setHighlight(false);
        textSticker.getAddTextProperties().setTextAlpha(progress);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        applyFontToTextSticker(null);
    }

    @Override
    public void upperCase(boolean z) {
        textSticker.getAddTextProperties().setUpperCase(z);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        applyFontToTextSticker(null);
    }

    @Override
    public void underLine(boolean z) {
        textSticker.getAddTextProperties().setUnderLine(z);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        applyFontToTextSticker(null);
    }

    @Override
    public void spacing(int spacing) {
        textSticker.getAddTextProperties().setTextSpacing(spacing);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        applyFontToTextSticker(null);
    }

    @Override
    public void strokeWidth(int pos) {
        // A width of 0 also turns the border off.
        textSticker.getAddTextProperties().setShowBorder(pos != 0);
        textSticker.getAddTextProperties().setBorderSize(pos);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        applyFontToTextSticker(null);
    }

    @Override
    public void shadowColor(int color, int pos) {
        // Color 0 turns the shadow off. The other shadow values are read from the fragment's
        // sliders, so picking a color keeps their current settings.
        textSticker.getAddTextProperties().setShadow(color != 0);
        textSticker.getAddTextProperties().setColorShadow(color);
        textSticker.getAddTextProperties().setShadowAlpha(textStickerFragment.binding.seekbarShadowOpacity.getProgress());
        textSticker.getAddTextProperties().setRadius(textStickerFragment.binding.seekbarBlur.getProgress());
        textSticker.getAddTextProperties().setAngleDegree(textStickerFragment.binding.seekbarAngle.getProgress());
        textSticker.getAddTextProperties().setShadowDistance(textStickerFragment.binding.seekbarDistance.getProgress());
        textSticker.getAddTextProperties().setTextShadowIndex(pos);
        textSticker.refreshTextSticker(textSticker.getAddTextProperties());
        applyFontToTextSticker(null);
    }

    @Override
    public void shadowOpacity(int progress) {
        // Moving the shadow opacity turns the shadow on even if no color was picked.
        textSticker.getAddTextProperties().setShadow(true);
        this.textSticker.getAddTextProperties().setShadowAlpha(progress);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        applyFontToTextSticker(null);
    }

    @Override
    public void textDone() {
        onBackPressed();
    }

    public void showLoading(boolean isLoading) {
        // Does nothing without a dialog or while finishing, because showing a dialog on a
        // finishing activity can fail.
        if (confirmDialog == null || this.isFinishing()) {
            return;
        }
        if (isLoading) {
            // The touch-blocking flag is set and cleared together with showing and dismissing the
            // dialog, so input is blocked only while it is visible.
            if (!confirmDialog.isShowing()) {
                this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                confirmDialog.show();
            }
        } else {
            if (confirmDialog.isShowing()) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                confirmDialog.dismiss();
            }
        }
    }


    public void slideUpSaveView() {
        canvasLayout.setVisibility(View.GONE);
    }

    public void slideDownSaveView() {
        canvasLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Renders the canvas to a bitmap, writes it to the public picture folder and opens
     * ShareActivity with its path. A null result means failure and shows a toast instead.
     */
    class SaveAiCutAsFile extends AsyncTask<Bitmap, String, String> {
        String fileNamePrefix;
        boolean isPng;
        File mediaStorageDir;

        public SaveAiCutAsFile(String str) {
            this.fileNamePrefix = str;
        }

        @Override
        protected void onPreExecute() {
            showLoading(true);

            // Icons, borders and the selection are hidden so they do not appear in the saved
            // image. onPreExecute already runs on the main thread, so this runs right away.
            AiCutEditActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stickerView.showIcons = false;
                    stickerView.showBorder = false;
                    stickerView.invalidate();
                    refreshStickerFor(AiCutEditActivity.this);
                    collageStickerView.setHandlingSticker(null);
                    utils.hideLayoutWithAnimation(controlLayout);
                    utils.hideLayoutWithAnimation(stickerLayout);
                }
            });

            if (selectedRatio == null) {
                // Uses the entry at index 5 when the user picked no ratio, so ratiolist must have
                // at least six entries.
                selectedRatio = ratioSetFragment.ratiolist.get(5);
            }



            // On API 29 and later the folder is inside DCIM. Before that it is at the root of
            // external storage.
            if (Build.VERSION.SDK_INT >= 29) {
                mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + File.separator + getResources().getString(R.string.folder_name));
            } else {
                mediaStorageDir = new File(Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.folder_name));
            }

            // A transparent (chessboard) background always saves as PNG to keep the alpha channel.
            // Otherwise the saved preference decides: ".jpg" in any case gives JPEG, any other
            // value gives PNG, and no value defaults to ".jpg".
            String format = PreferenceManager.getDefaultSharedPreferences(AiCutEditActivity.this).getString("photoformate", ".jpg");
            if (backgroundPreview.getDrawable() instanceof ChessBoardDrawable) {
                this.isPng = true;
            } else {
                if (format.equalsIgnoreCase(".jpg")) {
                    this.isPng = false;
                } else {
                    this.isPng = true;
                }
            }
        }

        @Override
        protected String doInBackground(Bitmap... params) {
            try {
                String filePath = null;

                // Directory check
                if (!mediaStorageDir.exists()) {
                    // If the folder cannot be created, the result is null and the error toast is
                    // shown.
                    if (!mediaStorageDir.mkdirs()) {
                        return null;
                    }
                }

                Bitmap collageBitmap;
                if (backgroundPreview.getDrawable() instanceof ChessBoardDrawable) {
                    // With a transparent background, a single sticker exports its own bitmap at
                    // the ratio's size, and several stickers render the sticker view. Otherwise
                    // the whole canvas, including its background, is rendered.
                    if (StickerView.stickers.size() == 1) {
                        collageBitmap = StickerView.stickers.get(0).getBitmapFromDrawableWithAspect(selectedRatio.getWidthResolution(), selectedRatio.getHeightResolution());
                    } else {
                        collageBitmap = utils.creatViewToBitmap(stickerView, selectedRatio.getWidthResolution(), selectedRatio.getHeightResolution());
                    }
                } else {
                    collageBitmap = utils.creatViewToBitmap(canvasLayout2, selectedRatio.getWidthResolution(), selectedRatio.getHeightResolution());
                }

                // File Name with Timestamp
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());

                // The timestamp has one-second resolution, so two saves with the same prefix in
                // the same second get the same name. The name has the form prefix_yyyyMMdd_HHmmss
                // plus the extension.
                String finalFileName = isPng
                        ? fileNamePrefix + "_" + timeStamp + ".png"
                        : fileNamePrefix + "_" + timeStamp + ".jpg";

                File file = new File(mediaStorageDir, finalFileName);

                // Save to Gallery
                if (collageBitmap != null) {
                    // filePath is set only after a successful write, so a failed write returns
                    // null.
                    if (utils.saveImageToGallery(file, collageBitmap, isPng)) {
                        utils.notifySystemGallery(AiCutEditActivity.this, file);
                        filePath = file.getAbsolutePath();
                    }
                }

                return filePath;

            } catch (Exception e) {
                // Any exception is turned into a null result, which onPostExecute reports with a
                // toast.
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String resultPath) {
            showLoading(false);

            if (resultPath == null) {
                Toast.makeText(
                        AiCutEditActivity.this,
                        getString(R.string.strSomethingWentWrong),
                        Toast.LENGTH_LONG
                ).show();
                return;
            }

            // ShareActivity receives the saved path and the "From" value "AiCut".
            Intent intent = new Intent(AiCutEditActivity.this, ShareActivity.class);
            intent.putExtra(Constants.INT_STORE_PATH, resultPath);
            intent.putExtra("From", "AiCut");
            startActivity(intent);
        }
    }
}
