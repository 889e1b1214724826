package draravex.instamag.photo.collage.maker.grid.collage.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;

import draravex.instamag.photo.collage.maker.grid.activity.BaseActivity;
import draravex.instamag.photo.collage.maker.grid.adapter.EditingToolsAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.ImageSelectOperationAdapter;
import draravex.instamag.photo.collage.maker.grid.collage.adapter.PhotoCollageAdapter;
import draravex.instamag.photo.collage.maker.grid.collage.fancylayoutview.CollageView;
import draravex.instamag.photo.collage.maker.grid.collage.fancylayoutview.TouchImageviewCollage;
import draravex.instamag.photo.collage.maker.grid.collage.models.CollageOperationalModel;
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
import draravex.instamag.photo.collage.maker.grid.model.AddTextProperties;
import draravex.instamag.photo.collage.maker.grid.model.GlitchModel;
import draravex.instamag.photo.collage.maker.grid.model.ToolType;
import draravex.instamag.photo.collage.maker.grid.shop.model.SubCategoryData;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class PhotoCollageActivity extends BaseActivity implements FilterAdjustFragment.FilterAdjustOperationListener, TextStickerFragment.OnTextStickerOperationalListener, GlitchFragment.GlitchOperationListener, StickerFragment.OnStickerOperationListener, EditingToolsAdapter.OnItemSelected, RatioSetFragment.onRatioOperationListener, CropDialogFragment.OnCropPhoto, PhotoCollageAdapter.OnItemClickListener, DoodleFragment.onDoodleOperationListener, ImageSelectOperationAdapter.OnSelectionItemClicked, Color_Pattern_Blur_Fragment.Color_Pattern_Blur_Operation_Listener, FrameFragment.onFrameOperationListener, WaterMarkFragment.onWaterMarkClickListener {

    PhotoCollageView photoCollageView;
    RecyclerView toolsRecyclerView;
    StickerView stickerView;
    TextSticker textSticker;
    FrameLayout adjustPanel;
    GlitchFragment glitchFragment = new GlitchFragment();
    FrameLayout glitchLayout;
    FrameLayout backgroundLayout;
    Dialog loadingDialog2;
    String entrySource = "";
    GPUImage gpuImage;
    Dialog loadingDialog3;
    CollageView collageView;
    ToolType currentTool = ToolType.NONE;
    RelativeLayout layoutContainer ;
    PhotoCollagePiece selectedPiece = null;
    TouchImageviewCollage selectedCollage = null  ;
    CollageOperationalModel collageModel;
    PhotoCollageAdapter layoutAdapter;
    TextView changeRatioButton  ;
    /**
     * One model per collage slot. Index i must match index i of
     * CollageView.touchImageviewCollageList in fancy mode, or of
     * photoCollageView.photoCollagePieces otherwise, since every lookup below relies on that.
     */
    List<CollageOperationalModel> collageModels = new ArrayList<>();
    Utils utils = new Utils();
    RelativeLayout bottomBarLayout;
    FilterAdjustFragment filterAdjustFragment = new FilterAdjustFragment();
    EditingToolsAdapter editingToolsAdapter;
    List collageShapes;
    SubCategoryData subCategoryData;
    TextStickerFragment textStickerFragment;
    ToolType currentToolType = ToolType.NORMAL_LAYOUT ;
    RewardedInterstitialAd rewardedInterstitialAd;

    public void setCollageView( final List<Bitmap> list) {

        // An empty bitmap list attaches no listener, builds no shapes and leaves any loading
        // dialog showing.
        if (list.isEmpty()){
        }else {
            this.collageView.setOnCollagePieceSelectListener(new TouchImageviewCollage.onCollagePieceSelectListener() {

                @Override
                public void onSelectPiece(TouchImageviewCollage imageCollageView, int viewIndex) {
                    // A premium layout blocks piece selection. The shared static handlingImageView
                    // is released and the touched view redrawn, so no piece stays highlighted and
                    // the tool state below is left unchanged.
                    if (collageView!=null && collageView.isCurrentLayoutPremium()){
                        CollageView.handlingImageView.isTouch = false;
                        CollageView.handlingImageView = null;
                        imageCollageView.invalidate();
                        return;
                    }

                    selectedCollage = imageCollageView;
                    updateCollageViews(PhotoCollageActivity.this);
                    if (currentTool != ToolType.PIECE) {
                        if (currentTool != ToolType.NONE) {
                            // If the adjust or glitch panel is open, the tap only updates the
                            // selection and that tool stays open. Any other open tool is closed
                            // through onBackPressed before switching to PIECE mode.
                            if (adjustPanel.getVisibility() == View.VISIBLE || glitchLayout.getVisibility() == View.VISIBLE) {
                                return;
                            }
                            onBackPressed();
                        }
                        currentTool = ToolType.PIECE;
                        layoutContainer.setVisibility(View.VISIBLE);
                        toolsRecyclerView.setVisibility(View.INVISIBLE);
                        toolsRecyclerView.setClickable(false);
                    }
                }

                @Override
                public void onUnSelectPiece() {
                    selectedCollage = null;
                    updateCollageViews(PhotoCollageActivity.this);
                    // Only PIECE mode swapped the toolbar for the piece panel, so other tools are
                    // left as they are.
                    if (currentTool != ToolType.PIECE) {
                        return;
                    }
                    toolsRecyclerView.setVisibility(View.VISIBLE);
                    toolsRecyclerView.setClickable(true);
                    layoutContainer.setVisibility(View.GONE);
                    currentTool = ToolType.NONE;
                }

                @Override
                public void onSwapPiece(int startIndex, int endIndex) {
                    // collageModels is indexed in the same order as the collage views. Swapping
                    // both entries makes each image's filter, adjust and glitch model move with it
                    // when two pieces trade places.
                    CollageOperationalModel startModel = collageModels.get(startIndex);
                    CollageOperationalModel endModel = collageModels.get(endIndex);
                    collageModels.set(endIndex, startModel);
                    collageModels.set(startIndex, endModel);
                }
            });
            this.collageView.createShapesWithGuidelines(this, this.collageShapes, list);
            // Arriving from the store applies the passed sub-category first, with -1 as its
            // position. It then highlights the matching layout. The bounds check skips selection
            // when getPositionByTitle finds no match.
            if (entrySource.equalsIgnoreCase("Store")) {
                if (subCategoryData != null && collageView != null) {
                    PhotoCollageActivity.this.onItemClick(subCategoryData, -1);
                    if (layoutAdapter != null && layoutAdapter.layoutData != null && !layoutAdapter.layoutData.isEmpty()) {
                        int index = PhotoCollageActivity.this.getPositionByTitle(PhotoCollageActivity.this.layoutAdapter.layoutData);
                        if (index >= 0 && index < layoutAdapter.layoutData.size()) {
                            layoutAdapter.changeSelection(index);
                            onToolSelected(index, ToolType.LAYOUT);
                        }
                    }
                }
            }

            // The loading dialog is hidden one second after the shapes are created.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    PhotoCollageActivity.this.showLoading(false);
                }
            }, 1000); // 1000 milliseconds delay (1 second)

        }
    }

    /**
     * A colour of 0 turns the shadow off. Opacity, blur, angle and distance are re-read from the
     * fragment's seek bars so the shadow matches the sliders on screen.
     */
    public void shadowColor(int color, int index) {
        this.textSticker.getAddTextProperties().setShadow(color != 0);
        this.textSticker.getAddTextProperties().setColorShadow(color);
        this.textSticker.getAddTextProperties().setShadowAlpha(this.textStickerFragment.binding.seekbarShadowOpacity.getProgress());
        this.textSticker.getAddTextProperties().setRadius(this.textStickerFragment.binding.seekbarBlur.getProgress());
        this.textSticker.getAddTextProperties().setAngleDegree(this.textStickerFragment.binding.seekbarAngle.getProgress());
        this.textSticker.getAddTextProperties().setShadowDistance(this.textStickerFragment.binding.seekbarDistance.getProgress());
        this.textSticker.getAddTextProperties().setTextShadowIndex(index);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        updateTextFontPath(null);
    }

    public void shadowOpacity(int opacity) {
        // Any opacity change turns the shadow on, even after a colour of 0 turned it off.
        this.textSticker.getAddTextProperties().setShadow(true);
        this.textSticker.getAddTextProperties().setShadowAlpha(opacity);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        updateTextFontPath(null);
    }

    public void showLoading(boolean showhide) {
        final Window window;
        // Does nothing without a dialog or once the activity is finishing, so no dialog is shown
        // on a window that is going away.
        if (loadingDialog2 == null || isFinishing()) return;
        if (showhide) {
            if (!loadingDialog2.isShowing()) {
                window = getWindow();
                // Touches on the activity window are blocked while loading. The flag is cleared in
                // the same step that dismisses the dialog, so input comes back with it.
                window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                loadingDialog2.show();
            }
        } else {
            if (loadingDialog2.isShowing()) {
                Window window1 = getWindow();
                window1.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                loadingDialog2.dismiss();
            }
        }
    }

    public void slideDownSaveView() {
        bottomBarLayout.setVisibility(View.VISIBLE);
    }

    public void slideUpSaveView() {
        bottomBarLayout.setVisibility(View.GONE);
    }

    public void spacing(int spacing) {
        this.textSticker.getAddTextProperties().setTextSpacing(spacing);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        updateTextFontPath(null);
    }

    public void stickerSize(int progress) {

        // Unlike the other text handlers here, this one returns without effect when no text
        // sticker is set.
        if (this.textSticker != null) {
            textSticker.getAddTextProperties().setTextSize(progress);
            textSticker.refreshTextSticker(textSticker.getAddTextProperties());
            updateTextFontPath(null);
        }
    }

    public void strokeWidth(int strokeWidth) {
        // A width of 0 hides the border, and any other width shows it.
        this.textSticker.getAddTextProperties().setShowBorder(strokeWidth != 0);
        this.textSticker.getAddTextProperties().setBorderSize(strokeWidth);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        updateTextFontPath(null);
    }

    public void style(AddTextProperties addTextProperties, int index) {
        this.textSticker.refreshTextSticker(addTextProperties);
        this.stickerView.invalidate();
        updateTextFontPath(null);
    }

    /**
     * A solid colour replaces gradient, highlight and per-letter colours. Its alpha comes from the
     * opacity seek bar.
     */
    public void textColor(int color, int textColorIndex) {
        this.textSticker.getAddTextProperties().setTextGradient(false);
        this.textSticker.setHighlight(false);
        this.textSticker.getAddTextProperties().setHasPerLetterColors(false);
        this.textSticker.getAddTextProperties().setTextColorIndex(textColorIndex);
        this.textSticker.getAddTextProperties().setGradientColors(null, 0.0f);
        this.textSticker.getAddTextProperties().setTextAlpha(this.textStickerFragment.binding.seekbarOpacity.getProgress());
        this.textSticker.getAddTextProperties().setTextColor(color);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        updateTextFontPath(null);
    }

    public void textDone() {
        onBackPressed();
    }

    public void textGradientColor(int[] gradientColors, int textColorIndex) {
        // Passing null turns the gradient off. Otherwise the colours are applied at a 90 degree
        // angle.
        this.textSticker.getAddTextProperties().setTextGradient(gradientColors != null);
        this.textSticker.setHighlight(false);
        this.textSticker.getAddTextProperties().setHasPerLetterColors(false);
        this.textSticker.getAddTextProperties().setGradientColors(gradientColors == null ? null : gradientColors, 90.0f);
        this.textSticker.getAddTextProperties().setTextColorIndex(textColorIndex);
        this.textSticker.getAddTextProperties().setTextAlpha(this.textStickerFragment.binding.seekbarOpacity.getProgress());
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        updateTextFontPath(null);
    }

    public void textOpacity(int opacity) {
        // Changing opacity also clears the highlight.
        this.textSticker.setHighlight(false);
        this.textSticker.getAddTextProperties().setTextAlpha(opacity);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        updateTextFontPath(null);
    }

    public void underLine(boolean isUnderLine) {
        this.textSticker.getAddTextProperties().setUnderLine(isUnderLine);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        updateTextFontPath(null);
    }

    /**
     * Fancy layouts offer no ratio tool, so both the tool entry and the ratio button are removed.
     * Every other layout type restores them.
     */
    public void updateBottomTools(ToolType currentToolType) {
        if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {
            this.editingToolsAdapter.removeRatio();
            changeRatioButton.setVisibility(View.GONE);
        } else {
            this.editingToolsAdapter.addRatio();
            changeRatioButton.setVisibility(View.VISIBLE);
        }
        this.editingToolsAdapter.notifyDataSetChanged();
    }

    public void upperCase(boolean isUpperCase) {
        this.textSticker.getAddTextProperties().setUpperCase(isUpperCase);
        this.textSticker.refreshTextSticker(this.textSticker.getAddTextProperties());
        updateTextFontPath(null);
    }

    /**
     * Opens the glitch panel for the selected item's model, or for the whole-collage model when
     * nothing is selected. Fancy and normal layouts keep their items in different lists.
     */
    public void visibleGlitch() {
        GlitchModel glitchModel = null;
        if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {
            if (selectedCollage != null) {
                int index = CollageView.touchImageviewCollageList.indexOf(selectedCollage);
                glitchModel = (collageModels.get(index)).getGlitchModel();
            } else {
                glitchModel = this.collageModel.getGlitchModel();
            }
        } else {
            if (selectedPiece != null) {
                int index = photoCollageView.photoCollagePieces.indexOf(selectedPiece);
                glitchModel = (collageModels.get(index)).getGlitchModel();
            } else {
                glitchModel = this.collageModel.getGlitchModel();
            }
        }
        // Position 0 hides the seek bar. Positions 1 to 3 use a range of -50 to 50, and higher
        // positions use 0 to 100.
        if (glitchModel.getGlitchPosition() == 0) {
            glitchFragment.glitchSeekBarLayout.setVisibility(View.GONE);
        } else {
            if (glitchModel.getGlitchPosition() < 4) {
                glitchFragment.glitchSeekbar1.setMinProgress(-50);
                glitchFragment.glitchSeekbar1.setMaxProgress(50);
            } else {
                glitchFragment.glitchSeekbar1.setMinProgress(0);
                glitchFragment.glitchSeekbar1.setMaxProgress(100);
            }
            glitchFragment.glitchSeekBarLayout.setVisibility(View.VISIBLE);
        }
        if (this.glitchFragment.glitchAdapter != null) {
            this.glitchFragment.glitchAdapter.changeSelection(glitchModel.getGlitchPosition());
        }
        // The range is set above before the stored progress is restored.
        this.glitchFragment.glitchSeekbar1.setProgress(glitchModel.getGlitchProgress());
        this.utils.showLayoutWithAnimation(this.glitchLayout);
    }

    /**
     * Applies filter, adjust and glitch settings off the UI thread, either to the selected item
     * only or to every item. loadingDialog3 is shown before the work and dismissed afterwards
     * whatever the result.
     */
    class LoadBitmapWithAdjust extends AsyncTask<Integer, List<Bitmap>, List<Bitmap>> {
        Context context;

        public LoadBitmapWithAdjust(Context context) {
            this.context = context;
        }

        protected List<Bitmap> doInBackground(Integer... integers) {
            try {
                List<Bitmap> bitmapList = new ArrayList<>();
                bitmapList.clear();
                if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {
                    if (selectedCollage != null) {
                        TouchImageviewCollage touchImageviewCollage = selectedCollage;
                        int pos = CollageView.touchImageviewCollageList.indexOf(touchImageviewCollage);
                        // With a selection, the result holds exactly one bitmap, which
                        // onPostExecute writes back at the selection's index.
                        Bitmap bitmap = utils.apply_Filter_Adjust_Glitch(PhotoCollageActivity.this, selectedCollage, gpuImage, filterAdjustFragment.filterSubCategoryAdapter.getFilterList(), collageModels.get(pos));
                        bitmapList.add(bitmap);
                    } else {
                        // Without a selection, bitmaps come back in list order, so bitmap i
                        // belongs to view i and model i.
                        for (int i = 0; i < CollageView.touchImageviewCollageList.size(); i++) {
                            Bitmap bitmap = utils.apply_Filter_Adjust_Glitch(PhotoCollageActivity.this, CollageView.touchImageviewCollageList.get(i), gpuImage, filterAdjustFragment.filterSubCategoryAdapter.getFilterList(), collageModels.get(i));
                            bitmapList.add(bitmap);
                        }

                    }
                } else {
                    if (selectedPiece != null) {
                        PhotoCollagePiece photoCollagePiece = selectedPiece;
                        int pos = photoCollageView.photoCollagePieces.indexOf(photoCollagePiece);
                        Bitmap bitmap = utils.apply_Filter_Adjust_Glitch(PhotoCollageActivity.this, selectedPiece, gpuImage, filterAdjustFragment.filterSubCategoryAdapter.getFilterList(), collageModels.get(pos));
                        bitmapList.add(bitmap);
                    } else {
                        List<PhotoCollagePiece> photoCollagePieceList = photoCollageView.photoCollagePieces;
                        for (int i = 0; i < photoCollagePieceList.size(); i++) {
                            Bitmap bitmap = utils.apply_Filter_Adjust_Glitch(PhotoCollageActivity.this, photoCollagePieceList.get(i), gpuImage, filterAdjustFragment.filterSubCategoryAdapter.getFilterList(), collageModels.get(i));
                            bitmapList.add(bitmap);
                        }
                    }
                }

                return bitmapList;
            } catch (Exception e) {
                e.printStackTrace();
                return new ArrayList<>();
            }
        }

        @Override
        protected void onPostExecute(List<Bitmap> bitmap) {
            // An empty result changes nothing, but the dialog below is still dismissed.
            if (bitmap.size() != 0) {
                if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {
                    if (selectedCollage != null) {
                        TouchImageviewCollage touchImageviewCollage = selectedCollage;
                        int pos = CollageView.touchImageviewCollageList.indexOf(touchImageviewCollage);
                        // The filtered flag is set before the new bitmap goes in.
                        CollageView.touchImageviewCollageList.get(pos).isImageSetFilter = true;
                        CollageView.touchImageviewCollageList.get(pos).setImageBitmap(bitmap.get(0));
                    } else {
                        for (int i = 0; i < bitmap.size(); i++) {
                            CollageView.touchImageviewCollageList.get(i).isImageSetFilter = true;
                            CollageView.touchImageviewCollageList.get(i).setImageBitmap(bitmap.get(i));
                        }
                    }

                    collageView.invalidate();
                } else {
                    if (selectedPiece != null) {
                        PhotoCollagePiece photoCollagePiece = selectedPiece;
                        int pos = photoCollageView.photoCollagePieces.indexOf(photoCollagePiece);
                        // Pieces draw through a drawable, so the bitmap is wrapped with
                        // anti-aliasing and bitmap filtering on for smoother scaling.
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap.get(0));
                        bitmapDrawable.setAntiAlias(true);
                        bitmapDrawable.setFilterBitmap(true);
                        photoCollageView.photoCollagePieces.get(pos).setDrawable(bitmapDrawable);
                    } else {
                        for (int i = 0; i < bitmap.size(); i++) {
                            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap.get(i));
                            bitmapDrawable.setAntiAlias(true);
                            bitmapDrawable.setFilterBitmap(true);
                            photoCollageView.photoCollagePieces.get(i).setDrawable(bitmapDrawable);
                        }
                    }
                    photoCollageView.invalidate();
                }
            }
            loadingDialog3.dismiss();
        }

        @Override
        protected void onPreExecute() {
            loadingDialog3.show();
        }
    }

}
