package draravex.instamag.photo.collage.maker.grid.collage.activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import draravex.instamag.photo.collage.maker.grid.activity.BaseActivity;
import draravex.instamag.photo.collage.maker.grid.adapter.EditingToolsAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.ImageSelectOperationAdapter;
import draravex.instamag.photo.collage.maker.grid.collage.adapter.PhotoCollageAdapter;
import draravex.instamag.photo.collage.maker.grid.collage.fancylayoutview.CollageView;
import draravex.instamag.photo.collage.maker.grid.collage.fancylayoutview.TouchImageviewCollage;
import draravex.instamag.photo.collage.maker.grid.collage.models.CollageOperationalModel;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.PhotoCollagePiece;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.PhotoCollageView;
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
import draravex.instamag.photo.collage.maker.grid.model.ToolType;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * Editor screen for a collage in one of two modes. With ToolType.FANCY_LAYOUT the images live in
 * the static CollageView.touchImageviewCollageList; otherwise they live in
 * photoCollageView.photoCollagePieces. Each task below branches on currentToolType to pick the
 * list.
 */
public class PhotoCollageActivity extends BaseActivity implements
        FilterAdjustFragment.FilterAdjustOperationListener,
        TextStickerFragment.OnTextStickerOperationalListener,
        GlitchFragment.GlitchOperationListener,
        StickerFragment.OnStickerOperationListener,
        EditingToolsAdapter.OnItemSelected,
        RatioSetFragment.onRatioOperationListener,
        CropDialogFragment.OnCropPhoto,
        PhotoCollageAdapter.OnItemClickListener,
        DoodleFragment.onDoodleOperationListener,
        ImageSelectOperationAdapter.OnSelectionItemClicked,
        Color_Pattern_Blur_Fragment.Color_Pattern_Blur_Operation_Listener,
        FrameFragment.onFrameOperationListener,
        WaterMarkFragment.onWaterMarkClickListener {
    PhotoCollageView photoCollageView;
    CollageView collageView;
    PhotoCollagePiece selectedPiece = null;
    TouchImageviewCollage selectedCollage = null;
    Dialog loadingDialog3;
    GPUImage gpuImage;
    CollageOperationalModel collageModel;
    /**
     * Per-image settings, kept parallel to the active image list: entry k belongs to image k.
     * Every index lookup below relies on this list being at least as long as the image list.
     */
    List collageModels = new ArrayList();
    Utils utils = new Utils();
    FilterAdjustFragment filterAdjustFragment = new FilterAdjustFragment();
    GlitchFragment glitchFragment = new GlitchFragment();
    ToolType currentToolType = ToolType.NORMAL_LAYOUT;

    /**
     * Stores the chosen glitch settings in the models on the UI thread, renders the images off it,
     * then puts the results back into the views. onPreExecute must finish before doInBackground,
     * because rendering reads the models it just wrote.
     */
    class LoadBitmapWithGlitch extends AsyncTask<Integer, List<Bitmap>, List<Bitmap>> {
        Context context;
        int glitchProgress, glitchPosition;

        public LoadBitmapWithGlitch(Context context, int glitchProgress, int glitchPosition) {
            this.context = context;
            this.glitchProgress = glitchProgress;
            this.glitchPosition = glitchPosition;
        }

        /**
         * Renders either the selected image alone or every image, in list order, so result k
         * matches image k. Any exception, including an uninitialised filter adapter, yields an
         * empty list and leaves every image unchanged.
         */
        @Override
        protected List doInBackground(Integer... integers) {
            try {
                List<Bitmap> bitmaps = new ArrayList<>();
                bitmaps.clear();

                if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {
                    if (selectedCollage != null) {
                        // The selected image must be an element of the list. indexOf returns -1
                        // otherwise, and get(-1) throws into the catch below.
                        int selectedImageposition = CollageView.touchImageviewCollageList.indexOf(selectedCollage);
                        // The image's whole model is passed, so the output comes from all of its
                        // stored state as updated in onPreExecute.
                        bitmaps.add(utils.apply_Filter_Adjust_Glitch(PhotoCollageActivity.this, selectedCollage, gpuImage, filterAdjustFragment.filterSubCategoryAdapter.getFilterList(), (CollageOperationalModel) collageModels.get(selectedImageposition)));
                    } else {
                        for (int k = 0; k < CollageView.touchImageviewCollageList.size(); k++) {
                            bitmaps.add(utils.apply_Filter_Adjust_Glitch(PhotoCollageActivity.this, CollageView.touchImageviewCollageList.get(k), gpuImage, filterAdjustFragment.filterSubCategoryAdapter.getFilterList(), (CollageOperationalModel) collageModels.get(k)));
                        }
                    }
                } else {
                    if (selectedPiece != null) {
                        int selectedImageposition = photoCollageView.photoCollagePieces.indexOf(selectedPiece);
                        bitmaps.add(utils.apply_Filter_Adjust_Glitch(PhotoCollageActivity.this, selectedPiece, gpuImage, filterAdjustFragment.filterSubCategoryAdapter.getFilterList(), (CollageOperationalModel) collageModels.get(selectedImageposition)));

                    } else {
                        List<PhotoCollagePiece> photoCollagePieces = photoCollageView.photoCollagePieces;
                        for (int k = 0; k < photoCollagePieces.size(); k++) {
                            bitmaps.add(utils.apply_Filter_Adjust_Glitch(PhotoCollageActivity.this, photoCollagePieces.get(k), gpuImage, filterAdjustFragment.filterSubCategoryAdapter.getFilterList(), (CollageOperationalModel) collageModels.get(k)));
                        }
                    }
                }
                return bitmaps;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only after an exception. onPostExecute treats an empty list as "change
            // nothing".
            return new ArrayList<>();
        }

        @Override
        protected void onPostExecute(List list) {


            // The dialog is dismissed even when nothing was rendered.
            if (list.size() != 0) {
                if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {
                    if (selectedCollage != null) {
                        // The selection is read again here, on the UI thread. The single result
                        // goes to whichever image is selected when the task finishes.
                        int selectedImageposition = CollageView.touchImageviewCollageList.indexOf(selectedCollage);
                        CollageView.touchImageviewCollageList.get(selectedImageposition).isImageSetFilter = true;
                        // In the single-image case the list holds exactly one bitmap, so index 0
                        // is used.
                        CollageView.touchImageviewCollageList.get(selectedImageposition).setImageBitmap((Bitmap) list.get(0));
                    } else {
                        // Bounded by the result count, which equals the image count at render
                        // time.
                        for (int k = 0; k < list.size(); k++) {
                            CollageView.touchImageviewCollageList.get(k).isImageSetFilter = true;
                            CollageView.touchImageviewCollageList.get(k).setImageBitmap((Bitmap) list.get(k));
                        }
                    }
                    // One redraw after all images are updated, rather than one per image.
                    collageView.invalidate();
                } else {
                    if (selectedPiece != null) {
                        int selectedImageposition = photoCollageView.photoCollagePieces.indexOf(selectedPiece);
                        BitmapDrawable drawable = new BitmapDrawable(getResources(), (Bitmap) list.get(0));
                        // Smooths edges and scaling, since pieces are drawn at sizes other than
                        // the bitmap's own.
                        drawable.setAntiAlias(true);
                        drawable.setFilterBitmap(true);
                        photoCollageView.photoCollagePieces.get(selectedImageposition).setDrawable(drawable);
                    } else {
                        for (int k = 0; k < list.size(); k++) {
                            BitmapDrawable drawable = new BitmapDrawable(getResources(), (Bitmap) list.get(k));
                            drawable.setAntiAlias(true);
                            drawable.setFilterBitmap(true);
                            photoCollageView.photoCollagePieces.get(k).setDrawable(drawable);
                        }
                    }
                    photoCollageView.invalidate();
                }
            }
            loadingDialog3.dismiss();
        }

        /**
         * Runs on the UI thread before rendering. It records the glitch choice in every model that
         * doInBackground will read.
         */
        @Override
        protected void onPreExecute() {

            loadingDialog3.show();

            // Position 0 always stores progress -20, whatever progress was passed in.
            if (glitchPosition == 0) {
                glitchProgress = -20;
            }

            if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {
                if (selectedCollage != null) {
                    int selectedImageposition = CollageView.touchImageviewCollageList.indexOf(selectedCollage);
                    ((CollageOperationalModel) collageModels.get(selectedImageposition)).getGlitchModel().setGlitchProgress(glitchProgress);
                    ((CollageOperationalModel) collageModels.get(selectedImageposition)).getGlitchModel().setGlitchPosition(glitchPosition);
                    // Premium state follows the chosen position: true if it is in
                    // premiumPositionList, false otherwise.
                    if (glitchFragment.premiumPositionList.contains(glitchPosition)) {

                        ((CollageOperationalModel) collageModels.get(selectedImageposition)).setPremiumGlitch(true);
                    } else if (!glitchFragment.premiumPositionList.contains(glitchPosition)) {

                        ((CollageOperationalModel) collageModels.get(selectedImageposition)).setPremiumGlitch(false);
                    }

                } else {
                    // No image selected: the setting is applied to every image, one model per
                    // image.
                    for (int j = 0; j < CollageView.touchImageviewCollageList.size(); j++) {
                        ((CollageOperationalModel) collageModels.get(j)).getGlitchModel().setGlitchProgress(glitchProgress);
                        ((CollageOperationalModel) collageModels.get(j)).getGlitchModel().setGlitchPosition(glitchPosition);
                        if (glitchFragment.premiumPositionList.contains(glitchPosition)) {

                            ((CollageOperationalModel) collageModels.get(j)).setPremiumGlitch(true);
                        } else if (!glitchFragment.premiumPositionList.contains(glitchPosition)) {

                            ((CollageOperationalModel) collageModels.get(j)).setPremiumGlitch(false);
                        }

                    }
                    // The shared collageModel is updated only when the change applies to all
                    // images, not for a single selection.
                    collageModel.getGlitchModel().setGlitchProgress(glitchProgress);
                    collageModel.getGlitchModel().setGlitchPosition(glitchPosition);
                    // Here the shared model's premium flag is only ever raised, never cleared.
                    // Once set during an apply-to-all, it stays true.
                    if (glitchFragment.premiumPositionList.contains(glitchPosition)) {

                        collageModel.setPremiumGlitch(true);
                    }
                }
            } else {

                // The same steps as the fancy-layout branch, using photoCollagePieces instead of
                // the static list.
                if (selectedPiece != null) {
                    int selectedImageposition = photoCollageView.photoCollagePieces.indexOf(selectedPiece);
                    ((CollageOperationalModel) collageModels.get(selectedImageposition)).getGlitchModel().setGlitchProgress(glitchProgress);
                    ((CollageOperationalModel) collageModels.get(selectedImageposition)).getGlitchModel().setGlitchPosition(glitchPosition);
                    if (glitchFragment.premiumPositionList.contains(glitchPosition)) {

                        ((CollageOperationalModel) collageModels.get(selectedImageposition)).setPremiumGlitch(true);
                    } else if (!glitchFragment.premiumPositionList.contains(glitchPosition)) {

                        ((CollageOperationalModel) collageModels.get(selectedImageposition)).setPremiumGlitch(false);
                    }

                } else {
                    List<PhotoCollagePiece> photoCollagePieces = photoCollageView.photoCollagePieces;
                    for (int k = 0; k < photoCollagePieces.size(); k++) {
                        ((CollageOperationalModel) collageModels.get(k)).getGlitchModel().setGlitchProgress(glitchProgress);
                        ((CollageOperationalModel) collageModels.get(k)).getGlitchModel().setGlitchPosition(glitchPosition);
                        if (glitchFragment.premiumPositionList.contains(glitchPosition)) {

                            ((CollageOperationalModel) collageModels.get(k)).setPremiumGlitch(true);
                        } else if (!glitchFragment.premiumPositionList.contains(glitchPosition)) {

                            ((CollageOperationalModel) collageModels.get(k)).setPremiumGlitch(false);
                        }

                    }
                    collageModel.getGlitchModel().setGlitchProgress(glitchProgress);
                    collageModel.getGlitchModel().setGlitchPosition(glitchPosition);
                    if (glitchFragment.premiumPositionList.contains(glitchPosition)) {

                        collageModel.setPremiumGlitch(true);
                    }
                }


            }


        }
    }

    /**
     * The same flow as LoadBitmapWithGlitch, but it stores a filter position and progress instead
     * of glitch settings. Rendering and result handling are identical.
     */
    class LoadBitmapWithFilter extends AsyncTask<Integer, List<Bitmap>, List<Bitmap>> {
        int filterPosition;
        int filterProgress;

        /**
         * filterPosition selects the filter and filterProgress its strength. Both are copied into
         * the models in onPreExecute before any rendering.
         */
        public LoadBitmapWithFilter(int filterPosition, int filterProgress) {
            this.filterPosition = filterPosition;
            this.filterProgress = filterProgress;
        }

        /**
         * Renders the selected image or all images from their models. Any exception yields an
         * empty list.
         */
        @Override
        protected List doInBackground(Integer... integers) {
            try {
                List<Bitmap> bitmaps = new ArrayList<>();
                bitmaps.clear();

                if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {
                    if (selectedCollage != null) {
                        int selectedImageposition = CollageView.touchImageviewCollageList.indexOf(selectedCollage);
                        bitmaps.add(utils.apply_Filter_Adjust_Glitch(PhotoCollageActivity.this, selectedCollage, gpuImage, filterAdjustFragment.filterSubCategoryAdapter.getFilterList(), (CollageOperationalModel) collageModels.get(selectedImageposition)));
                    } else {
                        for (int k = 0; k < CollageView.touchImageviewCollageList.size(); k++) {
                            bitmaps.add(utils.apply_Filter_Adjust_Glitch(PhotoCollageActivity.this, CollageView.touchImageviewCollageList.get(k), gpuImage, filterAdjustFragment.filterSubCategoryAdapter.getFilterList(), (CollageOperationalModel) collageModels.get(k)));
                        }
                    }
                } else {
                    if (selectedPiece != null) {
                        int selectedImageposition = photoCollageView.photoCollagePieces.indexOf(selectedPiece);
                        bitmaps.add(utils.apply_Filter_Adjust_Glitch(PhotoCollageActivity.this, selectedPiece, gpuImage, filterAdjustFragment.filterSubCategoryAdapter.getFilterList(), (CollageOperationalModel) collageModels.get(selectedImageposition)));

                    } else {
                        List<PhotoCollagePiece> photoCollagePieces = photoCollageView.photoCollagePieces;
                        for (int k = 0; k < photoCollagePieces.size(); k++) {
                            bitmaps.add(utils.apply_Filter_Adjust_Glitch(PhotoCollageActivity.this, photoCollagePieces.get(k), gpuImage, filterAdjustFragment.filterSubCategoryAdapter.getFilterList(), (CollageOperationalModel) collageModels.get(k)));
                        }
                    }
                }
                return bitmaps;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return new ArrayList<>();
        }

        @Override
        protected void onPostExecute(List list) {


            // An empty list means rendering failed or there were no images. No view is touched,
            // but the dialog is still dismissed.
            if (list.size() != 0) {
                if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {
                    if (selectedCollage != null) {
                        int selectedImageposition = CollageView.touchImageviewCollageList.indexOf(selectedCollage);
                        CollageView.touchImageviewCollageList.get(selectedImageposition).isImageSetFilter = true;
                        // A single selected image gets the only bitmap, at index 0.
                        CollageView.touchImageviewCollageList.get(selectedImageposition).setImageBitmap((Bitmap) list.get(0));
                    } else {
                        for (int k = 0; k < list.size(); k++) {
                            CollageView.touchImageviewCollageList.get(k).isImageSetFilter = true;
                            CollageView.touchImageviewCollageList.get(k).setImageBitmap((Bitmap) list.get(k));
                        }
                    }
                    collageView.invalidate();
                } else {
                    if (selectedPiece != null) {
                        int selectedImageposition = photoCollageView.photoCollagePieces.indexOf(selectedPiece);
                        BitmapDrawable drawable = new BitmapDrawable(getResources(), (Bitmap) list.get(0));
                        drawable.setAntiAlias(true);
                        drawable.setFilterBitmap(true);
                        // The piece at the selected index gets a fresh smoothed drawable. The
                        // selection is looked up again at finish time.
                        photoCollageView.photoCollagePieces.get(selectedImageposition).setDrawable(drawable);
                    } else {
                        for (int k = 0; k < list.size(); k++) {
                            BitmapDrawable drawable = new BitmapDrawable(getResources(), (Bitmap) list.get(k));
                            drawable.setAntiAlias(true);
                            drawable.setFilterBitmap(true);
                            photoCollageView.photoCollagePieces.get(k).setDrawable(drawable);
                        }
                    }
                    photoCollageView.invalidate();
                }
            }
            loadingDialog3.dismiss();
        }

        /**
         * Writes the filter choice into the models before rendering starts, on the UI thread.
         */
        @Override
        protected void onPreExecute() {

            loadingDialog3.show();

            if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {
                if (selectedCollage != null) {
                    int selectedImageposition = CollageView.touchImageviewCollageList.indexOf(selectedCollage);
                    ((CollageOperationalModel) collageModels.get(selectedImageposition)).setFilterPosition(filterPosition);
                    ((CollageOperationalModel) collageModels.get(selectedImageposition)).setFilterProgress(filterProgress);
                    // premiumFilterPositions decides the premium flag for this image: true when
                    // the position is listed, false otherwise.
                    if (filterAdjustFragment.premiumFilterPositions.contains(filterPosition)) {

                        ((CollageOperationalModel) collageModels.get(selectedImageposition)).setPremiumFilter(true);
                    } else {

                        ((CollageOperationalModel) collageModels.get(selectedImageposition)).setPremiumFilter(false);
                    }

                } else {
                    // Applies to every image when none is selected. collageModels must have an
                    // entry for each image.
                    for (int j = 0; j < CollageView.touchImageviewCollageList.size(); j++) {
                        ((CollageOperationalModel) collageModels.get(j)).setFilterPosition(filterPosition);
                        ((CollageOperationalModel) collageModels.get(j)).setFilterProgress(filterProgress);
                        if (filterAdjustFragment.premiumFilterPositions.contains(filterPosition)) {

                            ((CollageOperationalModel) collageModels.get(j)).setPremiumFilter(true);
                        } else {

                            ((CollageOperationalModel) collageModels.get(j)).setPremiumFilter(false);
                        }

                    }
                    // The shared collageModel changes only in the apply-to-all case.
                    collageModel.setFilterPosition(filterPosition);
                    collageModel.setFilterProgress(filterProgress);

                    // The shared model's premium filter flag is only set to true here, never back
                    // to false.
                    if (filterAdjustFragment.premiumFilterPositions.contains(filterPosition)) {

                        collageModel.setPremiumFilter(true);
                    }
                }
            } else {

                // Non-fancy layout: the same steps against photoCollagePieces.
                if (selectedPiece != null) {
                    int selectedImageposition = photoCollageView.photoCollagePieces.indexOf(selectedPiece);
                    ((CollageOperationalModel) collageModels.get(selectedImageposition)).setFilterPosition(filterPosition);
                    ((CollageOperationalModel) collageModels.get(selectedImageposition)).setFilterProgress(filterProgress);
                    if (filterAdjustFragment.premiumFilterPositions.contains(filterPosition)) {

                        ((CollageOperationalModel) collageModels.get(selectedImageposition)).setPremiumFilter(true);
                    } else {

                        ((CollageOperationalModel) collageModels.get(selectedImageposition)).setPremiumFilter(false);
                    }

                } else {
                    List<PhotoCollagePiece> photoCollagePieces = photoCollageView.photoCollagePieces;
                    for (int k = 0; k < photoCollagePieces.size(); k++) {
                        ((CollageOperationalModel) collageModels.get(k)).setFilterPosition(filterPosition);
                        ((CollageOperationalModel) collageModels.get(k)).setFilterProgress(filterProgress);
                        if (filterAdjustFragment.premiumFilterPositions.contains(filterPosition)) {

                            ((CollageOperationalModel) collageModels.get(k)).setPremiumFilter(true);
                        } else {

                            ((CollageOperationalModel) collageModels.get(k)).setPremiumFilter(false);
                        }

                    }
                    collageModel.setFilterPosition(filterPosition);
                    collageModel.setFilterProgress(filterProgress);

                    // As in the fancy branch, the shared model's premium flag can only be raised
                    // here.
                    if (filterAdjustFragment.premiumFilterPositions.contains(filterPosition)) {

                        collageModel.setPremiumFilter(true);
                    }
                }


            }


        }
    }


}
