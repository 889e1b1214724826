package draravex.instamag.photo.collage.maker.grid.collage.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.activity.BaseActivity;
import draravex.instamag.photo.collage.maker.grid.activity.ShareActivity;
import draravex.instamag.photo.collage.maker.grid.adapter.EditingToolsAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.ImageSelectOperationAdapter;
import draravex.instamag.photo.collage.maker.grid.collage.adapter.PhotoCollageAdapter;
import draravex.instamag.photo.collage.maker.grid.collage.fancylayoutview.CollageView;
import draravex.instamag.photo.collage.maker.grid.collage.models.CollageOperationalModel;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.PhotoCollageView;
import draravex.instamag.photo.collage.maker.grid.collage.sticker.StickerView;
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
import draravex.instamag.photo.collage.maker.grid.model.RatioModel;
import draravex.instamag.photo.collage.maker.grid.model.ToolType;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class PhotoCollageActivity extends BaseActivity implements FilterAdjustFragment.FilterAdjustOperationListener,
        TextStickerFragment.OnTextStickerOperationalListener, GlitchFragment.GlitchOperationListener,
        StickerFragment.OnStickerOperationListener, EditingToolsAdapter.OnItemSelected,
        RatioSetFragment.onRatioOperationListener, CropDialogFragment.OnCropPhoto,
        PhotoCollageAdapter.OnItemClickListener, DoodleFragment.onDoodleOperationListener,
        ImageSelectOperationAdapter.OnSelectionItemClicked,
        Color_Pattern_Blur_Fragment
                .Color_Pattern_Blur_Operation_Listener, FrameFragment.onFrameOperationListener,
        WaterMarkFragment.onWaterMarkClickListener {

    GPUImage gpuImage;
    /**
     * Holds CollageOperationalModel entries whose positions match the pieces of whichever layout
     * is active.
     */
    List collageModels = new ArrayList<>();
    Utils utils = new Utils();
    Dialog loadingDialog3;
    FilterAdjustFragment filterAdjustFragment = new FilterAdjustFragment();
    ToolType currentToolType = ToolType.NORMAL_LAYOUT;
    RatioModel currentRatio = null;

    // Resets the premium glitch effects of the collage pieces in the background
    class LoadResetGlitchBitmap extends AsyncTask<Integer, List<Bitmap>, List<Bitmap>> {
        @Override
        protected void onPreExecute() {
            loadingDialog3.show();
            // The glitch settings are rewritten on the UI thread before doInBackground re-renders
            // the pieces, so each new bitmap is built from the reset settings.
            if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {
                for (int i = 0; i < collageModels.size(); i++) {
                    if (((CollageOperationalModel) collageModels.get(i)).isPremiumGlitch()) {
                        ((CollageOperationalModel) collageModels.get(i)).getGlitchModel().setGlitchPosition(0);
                        ((CollageOperationalModel) collageModels.get(i)).getGlitchModel().setGlitchProgress(-20);
                    }
                }
                // collageModel is reset the same way so it stays in step with the list, though it
                // is not re-rendered here.
                if (collageModel.isPremiumGlitch()) {
                    collageModel.getGlitchModel().setGlitchPosition(0);
                    collageModel.getGlitchModel().setGlitchProgress(-20);
                }
            } else {
                for (int i2 = 0; i2 < collageModels.size(); i2++) {
                    if (((CollageOperationalModel) collageModels.get(i2)).isPremiumGlitch()) {
                        ((CollageOperationalModel) collageModels.get(i2)).getGlitchModel().setGlitchPosition(0);
                        ((CollageOperationalModel) collageModels.get(i2)).getGlitchModel().setGlitchProgress(-20);
                    }
                }
                if (collageModel.isPremiumGlitch()) {
                    collageModel.getGlitchModel().setGlitchPosition(0);
                    collageModel.getGlitchModel().setGlitchProgress(-20);
                }
            }
        }

        @Override
        protected List<Bitmap> doInBackground(Integer... integers) {
            List<Bitmap> listBitmap = new ArrayList<>();
            listBitmap.clear();
            // Fancy layouts keep their pieces in the static CollageView.touchImageviewCollageList;
            // the other layouts use photoCollageView.photoCollagePieces.
            if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {
                for (int i = 0; i < collageModels.size(); i++) {
                    // The index i points into both collageModels and the piece list, so the two
                    // lists must keep the same order and length.
                    if (((CollageOperationalModel) collageModels.get(i)).isPremiumGlitch()) {
                        listBitmap.add(
                                utils.apply_Filter_Adjust_Glitch(PhotoCollageActivity.this,
                                        CollageView.touchImageviewCollageList.get(i), gpuImage,
                                        filterAdjustFragment.filterSubCategoryAdapter.getFilterList(),
                                        (CollageOperationalModel) collageModels.get(i)));
                    }
                }
            } else {
                for (int i2 = 0; i2 < collageModels.size(); i2++) {
                    if (((CollageOperationalModel) collageModels.get(i2)).isPremiumGlitch()) {
                        listBitmap.add(
                                utils.apply_Filter_Adjust_Glitch(PhotoCollageActivity.this,
                                        photoCollageView.photoCollagePieces.get(i2), gpuImage, filterAdjustFragment.filterSubCategoryAdapter.getFilterList(),
                                        (CollageOperationalModel) collageModels.get(i2)));
                    }
                }
            }
            return listBitmap;
        }

        @Override
        protected void onPostExecute(List<Bitmap> listBitmap) {
            // If nothing was rendered, no piece is touched and every premium flag stays set; the
            // loading dialog is still dismissed.
            if (listBitmap.size() != 0) {
                if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {
                    for (int i = 0; i < collageModels.size(); i++) {
                        if (((CollageOperationalModel) collageModels.get(i)).isPremiumGlitch()) {
                            ((CollageOperationalModel) collageModels.get(i)).setPremiumGlitch(false);
                            CollageView.touchImageviewCollageList.get(i).isImageSetFilter = true;
                            CollageView.touchImageviewCollageList.get(i).setImageBitmap(
                                    listBitmap.get(0));
                            // Bitmaps are consumed from the front, so the Nth premium model gets
                            // the Nth result; this depends on doInBackground adding exactly one
                            // bitmap per premium model, in the same loop order.
                            listBitmap.remove(0);
                            collageView.invalidate();
                        }
                    }
                    if (collageModel.isPremiumGlitch()) {
                        collageModel.setPremiumGlitch(false);
                    }
                } else {
                    for (int i2 = 0; i2 < collageModels.size(); i2++) {
                        if (((CollageOperationalModel) collageModels.get(i2)).isPremiumGlitch()) {
                            ((CollageOperationalModel) collageModels.get(i2)).setPremiumGlitch(false);
                            // Anti-aliasing and bitmap filtering smooth the edges and scaling of
                            // the re-rendered piece.
                            BitmapDrawable mydrawable = new BitmapDrawable(getResources(), listBitmap.get(0));
                            mydrawable.setAntiAlias(true);
                            mydrawable.setFilterBitmap(true);
                            photoCollageView.photoCollagePieces.get(i2).setDrawable(mydrawable);
                            listBitmap.remove(0);
                            photoCollageView.invalidate();
                        }
                    }
                    if (collageModel.isPremiumGlitch()) {
                        collageModel.setPremiumGlitch(false);
                    }
                }
            }
            loadingDialog3.dismiss();
        }
    }

    // Resets the premium filters of the collage pieces in the background
    class LoadResetFilterBitmap extends AsyncTask<Integer, List<Bitmap>, List<Bitmap>> {
        @Override
        protected void onPreExecute() {
            loadingDialog3.show();
            Integer filterPosition = 0;
            if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {
                for (int i = 0; i < collageModels.size(); i++) {
                    if (((CollageOperationalModel) collageModels.get(i)).isPremiumFilter()) {
                        ((CollageOperationalModel) collageModels.get(i)).setFilterPosition(filterPosition);
                    }
                }
                if (collageModel.isPremiumFilter()) {
                    collageModel.setFilterPosition(filterPosition);
                }
            } else {
                for (int i2 = 0; i2 < collageModels.size(); i2++) {
                    if (((CollageOperationalModel) collageModels.get(i2)).isPremiumFilter()) {
                        ((CollageOperationalModel) collageModels.get(i2)).setFilterPosition(filterPosition);
                    }
                }
                if (collageModel.isPremiumFilter()) {
                    collageModel.setFilterPosition(filterPosition);
                }
            }
        }

        @Override
        protected List<Bitmap> doInBackground(Integer... integers) {
            try {
                List<Bitmap> listBitmap = new ArrayList<>();

                listBitmap.clear();
                if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {
                    for (int i = 0; i < collageModels.size(); i++) {
                        if (((CollageOperationalModel) collageModels.get(i)).isPremiumFilter()) {
                            listBitmap.add(
                                    utils.apply_Filter_Adjust_Glitch(PhotoCollageActivity.this,
                                            CollageView.touchImageviewCollageList.get(i), gpuImage,
                                            filterAdjustFragment.filterSubCategoryAdapter.getFilterList(),
                                            (CollageOperationalModel) collageModels.get(i)));
                        }
                    }
                } else {
                    for (int i2 = 0; i2 < collageModels.size(); i2++) {
                        if (((CollageOperationalModel) collageModels.get(i2)).isPremiumFilter()) {
                            listBitmap.add(utils.apply_Filter_Adjust_Glitch(PhotoCollageActivity.this,
                                    photoCollageView.photoCollagePieces.get(i2), gpuImage,
                                    filterAdjustFragment.filterSubCategoryAdapter.getFilterList(),
                                    (CollageOperationalModel) collageModels.get(i2)));
                        }
                    }
                }

                return listBitmap;

            } catch (Exception e) {
                e.printStackTrace();

                return new ArrayList<>();
            }
        }

        @Override
        protected void onPostExecute(List<Bitmap> listBitmap) {
            if (listBitmap.size() != 0) {
                if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {
                    for (int i = 0; i < collageModels.size(); i++) {
                        if (((CollageOperationalModel) collageModels.get(i)).isPremiumFilter()) {
                            ((CollageOperationalModel) collageModels.get(i)).setPremiumFilter(false);
                            CollageView.touchImageviewCollageList.get(i).isImageSetFilter = true;
                            CollageView.touchImageviewCollageList.get(i).setImageBitmap(
                                    listBitmap.get(0));
                            // Same front-of-list pairing as the glitch reset: one bitmap per
                            // premium-filter model, in model order.
                            listBitmap.remove(0);
                            collageView.invalidate();
                        }
                    }
                    if (collageModel.isPremiumFilter()) {
                        collageModel.setPremiumFilter(false);
                    }
                } else {
                    for (int i2 = 0; i2 < collageModels.size(); i2++) {
                        if (((CollageOperationalModel) collageModels.get(i2)).isPremiumFilter()) {
                            ((CollageOperationalModel) collageModels.get(i2)).setPremiumFilter(false);
                            BitmapDrawable mydrawable = new BitmapDrawable(getResources(), listBitmap.get(0));
                            mydrawable.setAntiAlias(true);
                            mydrawable.setFilterBitmap(true);
                            photoCollageView.photoCollagePieces.get(i2).setDrawable(mydrawable);
                            listBitmap.remove(0);
                            photoCollageView.invalidate();
                        }
                    }
                    if (collageModel.isPremiumFilter()) {
                        collageModel.setPremiumFilter(false);
                    }
                }
            }
            loadingDialog3.dismiss();
        }
    }

    CollageOperationalModel collageModel;
    PhotoCollageView photoCollageView;
    StickerView stickerView;
    RatioSetFragment ratioSetFragment;
    RelativeLayout premiumLayout;
    CollageView collageView;
    FrameLayout frameLayout;

    /**
     * Renders the given view to a bitmap, writes it into the app folder, registers it with the
     * gallery and opens ShareActivity. A null path at any step ends in an error toast instead.
     */
    class SavePhotoCollageAsFile extends AsyncTask<Bitmap, String, String> {
        View view;
        boolean usePng;
        String photoFormat;
        String photoSize;
        String fileNamePrefix;
        File saveDirectory;
        SharedPreferences preferences;

        public SavePhotoCollageAsFile(View view, String fileNamePrefix) {
            this.view = view;
            this.fileNamePrefix = fileNamePrefix;
        }

        @Override
        protected void onPreExecute() {
            PhotoCollageActivity.this.showLoading(true);

            // If no ratio was chosen, the sixth entry of the ratio list is used, so a save without
            // a ratio choice still has a target size.
            if (currentRatio == null) {
                currentRatio = ratioSetFragment.ratiolist.get(5);
            }


            // From API 29 the folder lives under the public DCIM directory; on older versions it
            // sits at the root of external storage.
            if (Build.VERSION.SDK_INT >= 29) {

                saveDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath()
                        + File.separator + getResources().getString(R.string.folder_name));
            } else {
                saveDirectory = new File(Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.folder_name));

            }

            // Run on the UI thread before the view is captured, so no sticker is the active one
            // when the view is rendered.
            stickerView.setHandlingSticker(null);

            preferences = PreferenceManager.getDefaultSharedPreferences(PhotoCollageActivity.this);
            photoFormat = preferences.getString("photoformate", ".jpg");
            photoSize = preferences.getString("photosize", "4096");
            // PNG is forced when both layouts have a mask bitmap. Otherwise only a stored format
            // of ".jpg" (any case) gives JPEG, and every other value gives PNG.
            if (photoCollageView.getMaskBitmap() == null || collageView.getMaskBitmap() == null) {
                if (photoFormat.equalsIgnoreCase(".jpg")) {
                    usePng = false;
                } else {
                    usePng = true;
                }
            } else {
                usePng = true;
            }
        }

        @Override
        protected String doInBackground(Bitmap... bitmaps) {
            try {
                // An existing folder, or one created now, is required; if mkdirs fails, null is
                // returned and the error toast is shown.
                if (!saveDirectory.exists() && !saveDirectory.mkdirs()) {
                    return null;
                }
                Bitmap bmp = null;
                if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {
                    // For fancy layouts, "4096" gives a 4096x4096 bitmap and any other stored size
                    // gives 1920x1920. Other layouts ignore this setting and use the ratio's own
                    // resolution.
                    if (photoSize.equalsIgnoreCase("4096")) {
                        bmp = utils.creatViewToBitmap(view, 4096, 4096);
                    } else {
                        bmp = utils.creatViewToBitmap(view, 1920, 1920);
                    }
                } else {
                    bmp = utils.creatViewToBitmap(view, currentRatio.getWidthResolution(), currentRatio.getHeightResolution());
                }
                // The name has one-second resolution. For example, prefix "Collage" gives
                // "Collage_yyyyMMdd_HHmmss.png", so two saves within the same second produce the
                // same file name.
                String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                String extentionName;
                if (usePng) {
                    extentionName = fileNamePrefix + "_" + fileName + ".png";
                } else {
                    extentionName = fileNamePrefix + "_" + fileName + ".jpg";
                }
                File file = new File(saveDirectory, extentionName);
                String path = null;
                // The gallery is notified and a path returned only when both rendering and writing
                // succeed; otherwise the path stays null.
                if (bmp != null && utils.saveImageToGallery(file, bmp, usePng)) {
                    utils.notifySystemGallery(PhotoCollageActivity.this, file);
                    path = file.getAbsolutePath();
                }
                return path;
            } catch (Exception cold) {
                cold.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String path) {
            PhotoCollageActivity.this.showLoading(false);
            if (path == null) {
                Toast.makeText(getApplicationContext(), getString(R.string.strSomethingWentWrong), Toast.LENGTH_LONG).show();
                return;
            }
            Intent intent = new Intent(PhotoCollageActivity.this, ShareActivity.class);
            // ShareActivity receives the absolute path of the saved file, with "From" set to
            // "Collage" to identify the caller.
            intent.putExtra(Constants.INT_STORE_PATH, path);
            intent.putExtra("From", "Collage");
            startActivity(intent);

        }
    }

}
