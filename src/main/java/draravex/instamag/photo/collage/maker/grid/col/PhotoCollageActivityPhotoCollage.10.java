package draravex.instamag.photo.collage.maker.grid.col;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.mylib.util.Const;
import com.brilezo.imageselector.utils.PictureMimeType;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.steelkiwi.cropiwa.AspectRatio;

import draravex.instamag.photo.collage.maker.grid.PhotoCollageBaseActivity;
import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.activity.ShareActivity;
import draravex.instamag.photo.collage.maker.grid.activity.editor.draw.BrushMagicListener;
import draravex.instamag.photo.collage.maker.grid.activity.editor.draw.BrushPatternListener;
import draravex.instamag.photo.collage.maker.grid.adapter.BackgroundAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.FilterMainCategoryAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.FilterSubCategoryAdapter;
import draravex.instamag.photo.collage.maker.grid.col.adapter.AddTextAdapter;
import draravex.instamag.photo.collage.maker.grid.col.adapter.AspectRatioPreviewAdapter;
import draravex.instamag.photo.collage.maker.grid.col.adapter.EditingToolsAdapter;
import draravex.instamag.photo.collage.maker.grid.col.adapter.PhotoCollageAdapter;
import draravex.instamag.photo.collage.maker.grid.col.adapter.PhotoCollageBackgroundAdapter;
import draravex.instamag.photo.collage.maker.grid.col.adapter.PieceToolsAdapter;
import draravex.instamag.photo.collage.maker.grid.col.adapter.RecyclerTabLayout;
import draravex.instamag.photo.collage.maker.grid.col.adapter.StickerAdapter;
import draravex.instamag.photo.collage.maker.grid.col.adapter.TopTabAdapter;
import draravex.instamag.photo.collage.maker.grid.col.addtext.AddTextProperties;
import draravex.instamag.photo.collage.maker.grid.col.fragment.CropDialogFragment;
import draravex.instamag.photo.collage.maker.grid.col.fragment.FilterDialogFragment;
import draravex.instamag.photo.collage.maker.grid.col.photocollage.PhotoCollageLayout;
import draravex.instamag.photo.collage.maker.grid.col.photocollage.PhotoCollagePiece;
import draravex.instamag.photo.collage.maker.grid.col.photocollage.PhotoCollageView;
import draravex.instamag.photo.collage.maker.grid.col.sticker.TextSticker;
import draravex.instamag.photo.collage.maker.grid.col.utils.FileUtils;
import draravex.instamag.photo.collage.maker.grid.col.utils.ToolType;
import draravex.instamag.photo.collage.maker.grid.model.Background;
import draravex.instamag.photo.collage.maker.grid.model.Filter;
import draravex.instamag.photo.collage.maker.grid.model.StickerData;
import draravex.instamag.photo.collage.maker.grid.model.SubCategory;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;
import draravex.instamag.photo.collage.maker.grid.utils.DataBinder;
import draravex.instamag.photo.collage.maker.grid.utils.Helper;
import draravex.instamag.photo.collage.maker.grid.utils.ImageSelector;
import draravex.instamag.photo.collage.maker.grid.utils.MyRemoteConfig;
import draravex.instamag.photo.collage.maker.grid.view.BrushDrawingView;
import draravex.instamag.photo.collage.maker.grid.view.DrawBitmapModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class PhotoCollageActivityPhotoCollage extends PhotoCollageBaseActivity
        implements EditingToolsAdapter.OnItemSelected,
        AspectRatioPreviewAdapter.OnNewSelectedListener,
        StickerAdapter.OnClickStickerListener,
        PhotoCollageBackgroundAdapter.BackgroundChangeListener,
        CropDialogFragment.OnCropPhoto,
        FilterDialogFragment.OnFilterSavePhoto,
        PieceToolsAdapter.OnPieceFuncItemSelected,
        PhotoCollageAdapter.OnItemClickListener,
        BackgroundAdapter.BackgroundCallback,
        AddTextAdapter.OnTextToolSelected,
        FilterMainCategoryAdapter.onSelectCategoryListener,
        FilterSubCategoryAdapter.subCategoryListener,
        BrushMagicListener,
        BrushPatternListener, SeekBar.OnSeekBarChangeListener {

    public static TextView textPreview;
    private static PhotoCollageActivityPhotoCollage instance2 = null;
    TextSticker textSticker;
    FrameLayout collageContainer;
    ViewPager viewPager;
    RecyclerTabLayout tabLayout;
    private AdView adView;
    private EditingToolsAdapter editingToolsAdapter;
    private PhotoCollageView photoCollageView;
    private LinearLayout upperPanel;
    private PieceToolsAdapter pieceToolsAdapter;
    private AddTextAdapter addTextAdapter;
    public String backgroundTag = "", fileName;
    private LinearLayout progressLayout;
    RecyclerView backgroundOptionsList;
    BackgroundAdapter backgroundAdapter;
    private ToolType currentTool;
    private TextView titleText;
    private ImageView alignStartIcon, alignCenterIcon, alignEndIcon;
    GPUImage gpuImage;
    private InterstitialAd interstitialAd;
    private BrushDrawingView brushDrawingView;
    private String savedImagePath;
    private FilterMainCategoryAdapter filterMainAdapter;
    private FilterSubCategoryAdapter filterSubAdapter;
    AspectRatioPreviewAdapter aspectRatioAdapter;
    private PhotoCollageLayout collageLayout;
    private int currentMode = 0;
    private int screenHeight = 0;
    private List drawableList = new ArrayList();
    private List originalDrawables = new ArrayList();
    ArrayList backgroundItems = new ArrayList();
    Activity activity2 = this;
    boolean canShowAd = true;
    private int mediaType = PictureMimeType.ofImage();
    int selectedRatio = 0;
    int currentTool2 = 0;
    int accentColorRes = R.color.colorAccent;
    int fontColorRes = R.color.fontColor;
    boolean isDirty = false;
    int currentStickerPage = 0;

    private void loadStickerData() {
        FetchStickerData fetchStickerData = new FetchStickerData();
        fetchStickerData.execute();
    }

    @Override
    protected void onDestroy() {
        // The ad view is destroyed before super.onDestroy(). Any exception from releasing the
        // collage view is ignored so teardown still completes.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
        try {
            photoCollageView.release();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onPause() {
        AdView adView = this.adView;
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean isFromUser) {
        switch (seekBar.getId()) {
            case R.id.brushSize:
                // Brush size is offset by 10, so a slider value of 0 still gives size 10. The
                // eraser size uses the raw progress value.
                brushDrawingView.setBrushSize(progress + 10);
                break;
            case R.id.eraseSize:
                brushDrawingView.setBrushEraserSize(progress);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AdView adView = this.adView;
        if (adView != null) {
            adView.resume();
        }
    }

    public void showProgressView() {
        progressLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()) {
            case R.id.brushSize:
                break;
            case R.id.eraseSize:
                // Releasing the eraser slider switches the drawing view back into eraser mode.
                // Releasing the brush slider does nothing.
                brushDrawingView.brushEraser();
                break;
        }
    }

    public void hideProgressView() {
        progressLayout.setVisibility(View.GONE);
    }

    public void slideDown(View v) {
        // The current view height is read when the animation is built. A view that has not been
        // laid out yet has height 0 and does not move.
        ObjectAnimator animation = ObjectAnimator.ofFloat(
                v,
                "translationY",
                0,
                v.getHeight());
        animation.start();

    }

    @Override
    public void onSelectedCategoryChanged(int position) {
        filterMainAdapter.setSelectedPosition(position);
    }

    @Override
    public void onPatternBrushSelected(Drawable drawable) {
        brushDrawingView.setBrushDrawable(drawable);
    }

    public void slideUp(View v) {
        ObjectAnimator animation = ObjectAnimator.ofFloat(
                v,
                "translationY",
                v.getHeight(),
                0);
        animation.start();
    }


    @Override
    public void onNewAspectRatioSelected(AspectRatio aspectRatio, int currentRatio) {
        // The ratio is applied first. The same index is then stored and pushed to both the adapter
        // highlight and the collage view so they stay in step.
        applyRatio(currentRatio);
        currentTool2 = currentRatio;
        aspectRatioAdapter.setSelectedPosition(currentTool2);
        photoCollageView.setRatioPosition(currentTool2);
    }

    // Highlights the icon that matches the current text alignment
    public void updateTextToolIcons(AddTextProperties textProperties) {
        // Value 4 highlights the center icon, 2 the start icon and 3 the end icon. Any other value
        // leaves all three colors as they were.
        if (textProperties.getTextAlign() == 4) {
            alignEndIcon.setColorFilter(ContextCompat.getColor(this,
                    fontColorRes));
            alignCenterIcon.setColorFilter(ContextCompat.getColor(this,
                    accentColorRes));
            alignStartIcon.setColorFilter(ContextCompat.getColor(this,
                    fontColorRes));
        } else if (textProperties.getTextAlign() == 2) {
            alignEndIcon.setColorFilter(ContextCompat.getColor(this,
                    fontColorRes));
            alignCenterIcon.setColorFilter(ContextCompat.getColor(this,
                    fontColorRes));
            alignStartIcon.setColorFilter(ContextCompat.getColor(this,
                    accentColorRes));
        } else if (textProperties.getTextAlign() == 3) {
            alignEndIcon.setColorFilter(ContextCompat.getColor(this,
                    accentColorRes));
            alignCenterIcon.setColorFilter(ContextCompat.getColor(this,
                    fontColorRes));
            alignStartIcon.setColorFilter(ContextCompat.getColor(this,
                    fontColorRes));
        }
    }

    private void openImageSelector() {
        ImageSelector.openSelector(mediaType,
                1, 1, 1,
                MyRemoteConfig.getInstance().getImageSelectorConfig(), PhotoCollageActivityPhotoCollage.this,
                imagePickerLauncher, MyRemoteConfig.getInstance().getIsFacebookEnabledForMedia(),
                MyRemoteConfig.getInstance().getIsInstaImportEnabledForMedia());
    }

    @Override
    public void onMainCategorySelected(Filter filter, int position) {
        filterSubAdapter.setFilter(filter);
    }

    @Override
    public void onCroppedPhoto(Bitmap filteredImage) {
        // The cropped bitmap replaces the piece with an empty string as its second argument.
        photoCollageView.replacePiece(filteredImage, "");
    }

    @Override
    public void onFilterSaved(Bitmap filteredImage) {
        photoCollageView.replacePiece(filteredImage, "");
    }

    public void showInterstitialAd() {
        // This has no null check. The save path checks interstitialAd before calling it.
        interstitialAd.show(this);
    }

    public Context getActivityContext() {
        return PhotoCollageActivityPhotoCollage.this;
    }

    @Override
    public void onSubCategorySelected(SubCategory sub, int pos, boolean i) {
        // The position is passed on as the filter type, so the first sub-category always resets to
        // no filter.
        new LoadBitmapWithFilter(sub, pos).execute();

    }

    @Override
    public void onMagicBrushSelected(DrawBitmapModel bitmapModel) {
        brushDrawingView.setCurrentMagicBrush(bitmapModel);
    }

    public int dpToPx(int dp) {
        // This uses the system display density and truncates the result. For example, 16dp at
        // density 2.0 gives 32px, and 10dp at 1.5 gives 15px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    class LoadBitmapWithFilter extends AsyncTask<Integer, List<Bitmap>, List<Bitmap>> {
        SubCategory subCategory;
        int filterType;

        public LoadBitmapWithFilter(SubCategory subCategory, int filterType) {
            this.subCategory = subCategory;
            this.filterType = filterType;
        }

        @Override
        protected List<Bitmap> doInBackground(Integer... integers) {
            List<Bitmap> bitmapList = new ArrayList<>();
            // Filters are always applied to the untouched original drawables, so choosing a new
            // filter replaces the old one instead of stacking on it. Every entry must be a
            // BitmapDrawable, or the cast throws.
            for (Drawable drawable : (List<Drawable>) originalDrawables) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                bitmapList.add(gpuImage.getBitmapWithFilterApplied(bitmapDrawable.getBitmap()));
            }
            return bitmapList;
        }


        /**
         * This runs on the UI thread before doInBackground. The GPUImage filter is therefore set
         * before any bitmap is processed, and touches stay blocked until onPostExecute.
         */
        @Override
        protected void onPreExecute() {
            setTouchBlocked(true);
            Bitmap bitmap = null;
            // The asset is decoded only for a non-zero filter type. If it fails to open, the
            // bitmap stays null.
            if (filterType != 0) {
                try {
                    bitmap = BitmapFactory.decodeStream(getAssets().open(subCategory.getFilterFile()));
                } catch (IOException e) {
                    e.getMessage();
                }
            }
            // filterType is the list position passed in from onSubCategorySelected, so position 0
            // always means the plain pass-through filter.
            if (filterType == 0) {
                gpuImage.setFilter(new GPUImageFilter());
            } else if (subCategory.getFilterNameFull().equals("Tropic") || subCategory.getFilterNameFull().equals("Valencia")
                    || subCategory.getFilterNameFull().equals("Nashville") || subCategory.getFilterNameFull().equals("BW")
                    || subCategory.getFilterNameFull().equals("Lomo") || subCategory.getFilterNameFull().equals("Autumn")
                    || subCategory.getFilterNameFull().equals("Fresh")) {
                gpuImage.setFilter(DataBinder.createFilter(activity2, 0, null, subCategory.getFilterNameFull()));
            } else {
                gpuImage.setFilter(DataBinder.createFilter(activity2, filterType, bitmap, subCategory.getFilterNameFull()));
            }
        }

        @Override
        protected void onPostExecute(List<Bitmap> bitmaps) {
            // Result i is written to piece i. This needs the piece list to be at least as long as
            // originalDrawables and in the same order. An empty result changes nothing, but
            // touches are still unblocked.
            if (bitmaps.size() != 0) {
                for (int i = 0; i < bitmaps.size(); i++) {
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmaps.get(i));
                    bitmapDrawable.setAntiAlias(true);
                    bitmapDrawable.setFilterBitmap(true);
                    ((PhotoCollagePiece) photoCollageView.getPhotoCollagePieces().get(i)).setDrawable(bitmapDrawable);
                }
                photoCollageView.invalidate();
            }
            setTouchBlocked(false);
        }
    }

    public class FetchStickerData extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            DataBinder.fetchStickerData docData = new DataBinder.fetchStickerData();
            docData.load(getFilesDir() + "/Sticker");
            return null;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Both lists are reset on the UI thread before the background load fills
            // DataBinder.stickerDataList. The result is copied into Constants.stickerDataList only
            // after the load finishes.
            Constants.stickerDataList.clear();
            DataBinder.stickerDataList = new ArrayList<StickerData>();

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);


            Constants.stickerDataList.addAll(DataBinder.stickerDataList);
            viewPager.setAdapter(new PagerAdapter() {
                @Override
                public Object instantiateItem(ViewGroup container, final int position) {
                    // A fresh page view is inflated each time. ViewPager also creates neighbouring
                    // pages, so currentStickerPage holds the last page created, which is not
                    // necessarily the visible one.
                    View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.row_sticker_items, null, false);

                    RecyclerView rv = (RecyclerView) view.findViewById(R.id.rv);
                    rv.setHasFixedSize(true);
                    // Each sticker page is laid out as a 4-column grid.
                    rv.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
                    StickerAdapter stickerAdapter = new StickerAdapter(getApplicationContext(), ((StickerData) Constants.stickerDataList.get(position)).getStickerPathList(), getResources().getDisplayMetrics().widthPixels, PhotoCollageActivityPhotoCollage.this);
                    rv.setAdapter(stickerAdapter);
                    container.addView(view);
                    currentStickerPage = position;
                    return view;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    ((ViewPager) container).removeView((View) object);
                }

                @Override
                public int getCount() {
                    return Constants.stickerDataList.size();
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {

                    // Pages are matched by identity because instantiateItem returns the inflated
                    // view itself.
                    return view.equals(object);
                }
            });
            TopTabAdapter topTabAdapter = new TopTabAdapter(viewPager, getApplicationContext(), Constants.stickerDataList);
            tabLayout.setUpWithAdapter(topTabAdapter);
            // The tab indicator switches to the next tab once the pager has scrolled halfway.
            tabLayout.setPositionThreshold(0.5f);
            tabLayout.setBackgroundColor(getResources().getColor(R.color.footerColor));

            // In MODE_PLAIN no sticker page is preselected. Otherwise the page is chosen either
            // from currentStickerPage or by matching the sticker name with fileName.
            if (!backgroundTag.equals(Constants.MODE_PLAIN)) {
                for (int i = 0; i < Constants.stickerDataList.size(); i++) {

                    if (!backgroundTag.equals(Constants.MODE_PRESET) &&
                            !backgroundTag.equals(Constants.MODE_CURRENT_PAGE)) {
                        // fileName is taken from the intent except in the preset and current-page
                        // modes. If the extra is missing, fileName is null, equals() never
                        // matches, and the page is left unchanged.
                        fileName = getIntent().getStringExtra(Constants.EXTRA_ITEM_NAME);
                    }
                    if (backgroundTag.equals(Constants.MODE_CURRENT_PAGE)) {
                        viewPager.setCurrentItem(currentStickerPage);
                    } else if (((StickerData) Constants.stickerDataList.get(i)).getStickerName().equals(fileName)) {
                        viewPager.setCurrentItem(i);
                    }
                }
            }


        }
    }

    public class FetchBackGroundData extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            DataBinder.fetchPatternData docData = new DataBinder.fetchPatternData();
            docData.load(getFilesDir() + "/Pattern");
            return null;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            backgroundItems.clear();
            DataBinder.patternList = new ArrayList<Background>();

        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            backgroundItems.addAll(DataBinder.patternList);

            backgroundAdapter = new BackgroundAdapter(activity2, backgroundItems);
            backgroundOptionsList.setAdapter(backgroundAdapter);
            if (!backgroundTag.equals(Constants.MODE_PLAIN)) {
                for (int i = 0; i < backgroundItems.size(); i++) {

                    // In every mode except MODE_PRESET, fileName is overwritten from the intent. A
                    // title match switches to the background tool only if it is not already
                    // active, then opens that pattern's sub-patterns.
                    if (!backgroundTag.equals(Constants.MODE_PRESET)) {
                        fileName = getIntent().getStringExtra(Constants.EXTRA_ITEM_NAME);
                    }
                    if (((Background) backgroundItems.get(i)).getTitle().equals(fileName)) {
                        if (currentTool != ToolType.BACKGROUND)
                            onToolSelected(ToolType.BACKGROUND);
                        showSubPatterns((ArrayList) ((Background) backgroundItems.get(i)).getSubPatternPath());
                    }
                }
            }
        }
    }

    class SavePhotoCollageAsFile extends AsyncTask<Bitmap, String, String> {

        @Override
        protected void onPreExecute() {
            setTouchBlocked(true);
        }

        @Override
        protected String doInBackground(Bitmap... bitmaps) {
            int nh, nw;
            // The output size comes from the "photosize" preference. It defaults to "1024", and
            // any other stored value gives 720. That target is used only when the image is
            // narrower than it, and the aspect ratio is kept.
            float aspectRatio = (float) bitmaps[0].getWidth() / (float) bitmaps[0].getHeight();
            if ((PreferenceManager.getDefaultSharedPreferences(PhotoCollageActivityPhotoCollage.this).getString("photosize", "1024")).equals("1024")) {
                nw = 1024;
                nh = 1024;
            } else {
                nw = 720;
                nh = 720;
            }

            // Only the width is compared with the target. A bitmap at least that wide is saved at
            // its own size, with a scale of 1.0 on both axes, however tall it is.
            if (bitmaps[0].getWidth() >= nw) {
                nw = bitmaps[0].getWidth();
                nh = bitmaps[0].getHeight();
            } else if (bitmaps[0].getWidth() < bitmaps[0].getHeight()) {
                nw = Math.round(nh * aspectRatio);
            } else {
                // For a landscape or square image the width is set to the target and the height
                // follows the ratio. For example, 800x600 with a target of 1024 becomes 1024x768.
                nh = Math.round(nw / aspectRatio);
            }

            // Both scales come out equal because both sides follow the same ratio. Rounding can
            // make them differ slightly.
            float scaleX = (float) nw / (float) bitmaps[0].getWidth();
            float scaleY = (float) nh / (float) bitmaps[0].getHeight();
            Matrix matrix = new Matrix();
            matrix.postScale(scaleX, scaleY);
            File fileMaster = FileUtils.saveBitmapAsFile(Bitmap.createBitmap(bitmaps[0], 0, 0, bitmaps[0].getWidth(), bitmaps[0].getHeight(), matrix, true), getResources().getString(R.string.save_image_name_1), PhotoCollageActivityPhotoCollage.this);
            if (fileMaster == null) {
                return null;
            } else {
                try {
                    // If the scan call throws, null is returned even though the file was already
                    // written.
                    MediaScannerConnection.scanFile(getApplicationContext(), new String[]{fileMaster.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {

                        @Override
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
                } catch (Exception e) {
                    return null;
                }
            }

            return fileMaster.getAbsolutePath();
        }

        @Override
        protected void onPostExecute(String fileMaster) {
            setTouchBlocked(false);
            collageContainer.setDrawingCacheEnabled(false);

            // While an interstitial is loaded and allowed, the path is only stored in
            // savedImagePath and ShareActivity is not started here. A null path from a failed save
            // takes either branch unchanged.
            if (interstitialAd != null && canShowAd) {
                savedImagePath = fileMaster;
                showInterstitialAd();
            } else {

                Intent imageIntent = new Intent(PhotoCollageActivityPhotoCollage.this, ShareActivity.class);
                imageIntent.putExtra(Const.EXTRA_IMAGE_PATH, fileMaster);
                startActivity(imageIntent);
                Helper.applyActivityTransition(activity2);
            }
        }
    }
}
