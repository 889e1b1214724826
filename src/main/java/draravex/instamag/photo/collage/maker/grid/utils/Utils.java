package draravex.instamag.photo.collage.maker.grid.utils;
import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import draravex.instamag.photo.collage.maker.grid.filters.blending.GPUImageGradiantFilter;
import draravex.instamag.photo.collage.maker.grid.filters.blending.GPUImageLightenBLendFilter;
import draravex.instamag.photo.collage.maker.grid.filters.color.GPUImageColorFilter;
import draravex.instamag.photo.collage.maker.grid.filters.glitch.GPUImageGlowFilter;
import draravex.instamag.photo.collage.maker.grid.filters.glitch.GPUImageGrainFilter;
import draravex.instamag.photo.collage.maker.grid.filters.glitch.GPUImageSeparationFilter;
import draravex.instamag.photo.collage.maker.grid.filters.other.IF1977Filter;
import draravex.instamag.photo.collage.maker.grid.filters.other.IFBrannanFilter;
import draravex.instamag.photo.collage.maker.grid.filters.other.IFEarlybirdFilter;
import draravex.instamag.photo.collage.maker.grid.filters.other.IFInkwellFilter;
import draravex.instamag.photo.collage.maker.grid.filters.other.IFSierraFilter;
import draravex.instamag.photo.collage.maker.grid.filters.other.IFToasterFilter;
import draravex.instamag.photo.collage.maker.grid.filters.other.IFXprollFilter;
import draravex.instamag.photo.collage.maker.grid.filters.paint.GPUImageImpressionistPaintFilter;
import draravex.instamag.photo.collage.maker.grid.filters.paint.GPUImageKUwaharaFilter;
import draravex.instamag.photo.collage.maker.grid.filters.paint.GPUImageOilPaintFilter;
import draravex.instamag.photo.collage.maker.grid.filters.paint.GPUImagePaintFilter;
import draravex.instamag.photo.collage.maker.grid.filters.paint.GPUImagePaintingFilter;
import draravex.instamag.photo.collage.maker.grid.filters.paint.GPUImageWatercolorFilter;
import draravex.instamag.photo.collage.maker.grid.filters.sketch.GPUImageCharcoalSmudgeFilter;
import draravex.instamag.photo.collage.maker.grid.filters.sketch.GPUImageCrossHatchFilter;
import draravex.instamag.photo.collage.maker.grid.filters.sketch.GPUImageDetailedPencilSketchFilter;
import draravex.instamag.photo.collage.maker.grid.filters.sketch.GPUImageInkSketchFilter;
import draravex.instamag.photo.collage.maker.grid.filters.sketch.GPUImagePencilSketchFilter;
import draravex.instamag.photo.collage.maker.grid.filters.sketch.GPUImageSketchFilterWithIntensity;
import draravex.instamag.photo.collage.maker.grid.filters.sketch.GPUSketchFilter;
import draravex.instamag.photo.collage.maker.grid.model.AdjustModel;
import draravex.instamag.photo.collage.maker.grid.model.FilterItemModel;
import draravex.instamag.photo.collage.maker.grid.shop.model.SubCategoryData;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import jp.wasabeef.glide.transformations.BlurTransformation;

public class Utils {

    /**
     * Re-enters the download chain at the given index. Completion callbacks use it to move on to
     * the next item.
     */
    static void continueCollageDownload(Context context, List<SubCategoryData> collageList, int index, TaskCompleteListener listener) {
        downloadCollageItems(context, collageList, index, listener);
    }

    /**
     * Glide's blocking get() must not be called on the main thread, so the blur runs on a one-off
     * worker thread. The calling thread still blocks until the blurred bitmap is ready. Any
     * failure is rethrown unchecked.
     */
    public static Bitmap blurBitmap(final Context context, final Bitmap bitmap, final int radius) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<Bitmap> future = executor.submit(() -> blurBitmapWithGlide(context, bitmap, radius));
        Bitmap blurredBitmap;
        try {
            blurredBitmap = future.get();

        } catch (ExecutionException | InterruptedException e) {
            throw new RuntimeException(e);

        }
        executor.shutdown();
        return blurredBitmap;
    }

    static void continueFontDownload(Context context, List<SubCategoryData> fontList, int index, TaskCompleteListener listener) {
        downloadFontItems(context, fontList, index, listener);
    }

    /**
     * getActiveNetworkInfo returns null when there is no active network, and that counts as
     * offline.
     */
    public static boolean checkInternet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Reads the bundled collage list and installs each entry. On a null or empty list the listener
     * is never called.
     */
    public static void copyCollageToInternal(Context context, TaskCompleteListener listener) {
        String json = FilterDataBinder.fetchJsonFromAssets(context, "Collage/collage_layout.json");
        Gson gson = new Gson();
        Type listType = new TypeToken<List<SubCategoryData>>() {
        }.getType();
        List<SubCategoryData> collageList = gson.fromJson(json, listType);

        if (collageList != null && !collageList.isEmpty()) {
            downloadCollageItems(context, collageList, 0, listener);

        }


    }

    /**
     * Reads the bundled font list and installs each entry. On a null or empty list the listener is
     * never called.
     */
    public static void copyFontToInternal(Context context, TaskCompleteListener listener) {
        String json = FilterDataBinder.fetchJsonFromAssets(context, "Font/font.json");
        Gson gson = new Gson();
        Type listType = new TypeToken<List<SubCategoryData>>() {
        }.getType();
        List<SubCategoryData> fontList = gson.fromJson(json, listType);

        if (fontList != null && !fontList.isEmpty()) {
            downloadFontItems(context, fontList, 0, listener);

        }


    }

    /**
     * These are instance fields, so a Utils object is needed to read them. The four request codes
     * are distinct, so permission results can be told apart.
     */
    public String[] PERMISSION_WRITE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public int PERMISSION_CODE_WRITE = 23;
    public String[] PERMISSION_READ = {Manifest.permission.READ_EXTERNAL_STORAGE};
    public int PERMISSION_CODE_READ = 24;
    public String[] PERMISSION_READ_MEDIA_FOR_33 = new String[]{Manifest.permission.READ_MEDIA_IMAGES};
    public int PERMISSION_CODE_READ_MEDIA = 25;
    /**
     * The user-selected visual media permission is given as a literal string next to
     * READ_MEDIA_IMAGES.
     */
    public String[] PERMISSION_READ_MEDIA_FOR_34 = new String[]{"android.permission.READ_MEDIA_VISUAL_USER_SELECTED", Manifest.permission.READ_MEDIA_IMAGES};
    public int PERMISSION_CODE_READ_MEDIA_34 = 26;


    /**
     * Called once, after the last item of a download chain has been handled.
     */
    public interface TaskCompleteListener {
        void onAllTasksCompleted();
    }

    /**
     * Copies every file directly under assetPath into filesDir/Sticker/outputDirectory,
     * overwriting files with the same name. The first exception ends the loop and leaves the
     * remaining files uncopied.
     */
    public static void copyStickersToInternal(Context context, String assetPath, String outputDirectory) {
        String dirPath = String.valueOf(context.getFilesDir());
        File root = new File(dirPath, "Sticker/" + outputDirectory);

        if (!root.exists()) {
            root.mkdirs();
        }

        try {
            // list returns names relative to assetPath, which is why assetPath is prefixed again
            // when opening.
            String[] listImage = context.getResources().getAssets().list(assetPath);
            AssetManager assetManager = context.getAssets();

            for (int i = 0; i < listImage.length; i++) {
                File outFile = new File(root.getAbsolutePath(), listImage[i]);

                InputStream is = new BufferedInputStream(assetManager.open(assetPath + "/" + listImage[i]), 8192);
                OutputStream os = new FileOutputStream(outFile.getAbsolutePath());

                byte[] buffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = is.read(buffer)) != -1) {
                    os.write(buffer, 0, bytesRead);
                }
                os.flush();
                os.close();
                is.close();


            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes every asset in the item's file path list into an RGB_565 bitmap, which has no alpha
     * and uses half the memory of ARGB_8888. Blank or unreadable paths are dropped, so a later
     * entry can move to a lower index in the decoded list than it has in the path list.
     */
    private Bitmap applyFilterToBitmap(Context context, Bitmap inputBitmap, GPUImage gpuImage, FilterItemModel filterItemModel, int intensity) {

        gpuImage.setImage(inputBitmap);

        List<Bitmap> getBitmaps = new ArrayList<>();

        List<String> filterList = filterItemModel.getFilePath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        if (filterList != null && !filterList.isEmpty()) {

            for (String filterPath : filterList) {
                Bitmap bitmap = null;
                if (filterPath != null && !filterPath.trim().isEmpty()) {
                    try (InputStream inputStream = context.getAssets().open(filterPath)) {
                        bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (bitmap != null) {
                    getBitmaps.add(bitmap);
                }
            }
        }
        // Needs at least one decoded bitmap. If there is none, get(0) throws.
        if (filterItemModel.getCategoryName().equalsIgnoreCase("Rainbow")) {
            GPUImageGradiantFilter gradiantFilter = new GPUImageGradiantFilter();
            gradiantFilter.setBlendImage(getBitmaps.get(0));
            // The blend alpha receives the raw intensity. Other filters get it divided by 100.
            gradiantFilter.setBlendAlpha(intensity);
            gpuImage.setFilter(gradiantFilter);


        } else if (filterItemModel.getCategoryName().equalsIgnoreCase("Color")) {
            GPUImageColorFilter colorFilter = new GPUImageColorFilter();
            // Here the first path entry is a color string for Color.parseColor, not an asset. Its
            // decode attempt above fails and is only logged.
            colorFilter.setBlendColor(Color.parseColor(filterItemModel.getFilePath().get(0)));
            colorFilter.setBlendAlpha(intensity);
            gpuImage.setFilter(colorFilter);


        } else if (filterItemModel.getCategoryName().equalsIgnoreCase("Paint")) {
            GPUImageFilter paintFilter;

            // Index 0 to 4 picks a specific paint filter. Any other index falls through to
            // watercolor, which uses the same value for intensity and edge strength.
            if (filterItemModel.getIndex() == 0) {
                GPUImageKUwaharaFilter kUwaharaFilter = new GPUImageKUwaharaFilter();
                kUwaharaFilter.setRadius(intensity);
                paintFilter = kUwaharaFilter;
            } else if (filterItemModel.getIndex() == 1) {
                GPUImageOilPaintFilter gpuImageOilPaintFilter = new GPUImageOilPaintFilter();
                gpuImageOilPaintFilter.setIntensity(intensity);

                paintFilter = gpuImageOilPaintFilter;

            } else if (filterItemModel.getIndex() == 2) {
                GPUImagePaintingFilter paintingFilter = new GPUImagePaintingFilter();
                paintingFilter.setRadius(intensity);
                paintFilter = paintingFilter;
            } else if (filterItemModel.getIndex() == 3) {
                GPUImageImpressionistPaintFilter impressionistPaintFilter = new GPUImageImpressionistPaintFilter();
                impressionistPaintFilter.setIntensity(intensity);

                paintFilter = impressionistPaintFilter;
            } else if (filterItemModel.getIndex() == 4) {
                GPUImagePaintFilter gpuImagePaintFilter = new GPUImagePaintFilter();
                gpuImagePaintFilter.setIntensity(intensity);

                paintFilter = gpuImagePaintFilter;

            } else {
                GPUImageWatercolorFilter watercolorFilter = new GPUImageWatercolorFilter();
                watercolorFilter.setIntensity(intensity);
                watercolorFilter.setEdgeStrength(intensity);
                paintFilter = watercolorFilter;

            }
            gpuImage.setFilter(paintFilter);

        } else if (filterItemModel.getCategoryName().equalsIgnoreCase("Sketch")) {
            GPUImageFilter sketchFilter1;

            if (filterItemModel.getIndex() == 0) {
                GPUImageSketchFilterWithIntensity sketchFilter = new GPUImageSketchFilterWithIntensity();
                // Most sketch variants take intensity / 100, so 50 gives 0.5.
                sketchFilter.setIntensity((float) intensity / 100);
                sketchFilter1 = sketchFilter;


            } else if (filterItemModel.getIndex() == 1) {
                GPUImagePencilSketchFilter gpuImagePencilSketchFilter = new GPUImagePencilSketchFilter();
                // Scaled to three times the usual range: 50 gives 0.5 * 3 = 1.5.
                gpuImagePencilSketchFilter.setEdgeStrength(intensity / 100f * 3);
                sketchFilter1 = gpuImagePencilSketchFilter;

            } else if (filterItemModel.getIndex() == 2) {
                GPUImageInkSketchFilter sketchFilter = new GPUImageInkSketchFilter();
                sketchFilter.setIntensity((float) intensity / 100);
                sketchFilter1 = sketchFilter;


            } else if (filterItemModel.getIndex() == 3) {
                GPUSketchFilter gpuSketchFilter = new GPUSketchFilter();
                gpuSketchFilter.setSketchDetailLevel((float) intensity / 100);
                sketchFilter1 = gpuSketchFilter;
            } else if (filterItemModel.getIndex() == 4) {
                GPUImageCharcoalSmudgeFilter charcoalSmudgeFilter = new GPUImageCharcoalSmudgeFilter();
                charcoalSmudgeFilter.setIntensity((float) intensity / 100);
                sketchFilter1 = charcoalSmudgeFilter;
            } else if (filterItemModel.getIndex() == 5) {
                GPUImageCrossHatchFilter crossHatchFilter = new GPUImageCrossHatchFilter();
                crossHatchFilter.setIntensity((float) intensity / 100);
                sketchFilter1 = crossHatchFilter;
            } else {
                GPUImageDetailedPencilSketchFilter detailedPencilSketchFilter = new GPUImageDetailedPencilSketchFilter();
                // Divided by 120 rather than 100: 60 gives 0.5, and 100 gives about 0.83.
                detailedPencilSketchFilter.setIntensity((float) intensity / 120);
                sketchFilter1 = detailedPencilSketchFilter;

            }
            gpuImage.setFilter(sketchFilter1);

        } else if (filterItemModel.getCategoryName()
                .matches("(?i)Time|Movie|Natural|BW|Story|Vintage|Retro")) {
            GPUImageFilter otherFilter;

            // Only these category and index pairs use a dedicated IF filter. Every other entry in
            // these categories uses its first decoded bitmap as a lookup table.
            if (filterItemModel.getCategoryName().equalsIgnoreCase("BW") && filterItemModel.getIndex() == 2) {
                IFInkwellFilter inkwellFilter = new IFInkwellFilter(context);
                inkwellFilter.setIntensity((float) intensity / 100);
                otherFilter = inkwellFilter;

            } else if (filterItemModel.getCategoryName().equalsIgnoreCase("Story") && filterItemModel.getIndex() == 5) {
                IFXprollFilter xprollFilter = new IFXprollFilter(context);
                xprollFilter.setIntensity((float) intensity / 100);
                otherFilter = xprollFilter;

            } else if (filterItemModel.getCategoryName().equalsIgnoreCase("Vintage") && filterItemModel.getIndex() == 0) {
                IF1977Filter filter1977Filter = new IF1977Filter(context);
                filter1977Filter.setIntensity((float) intensity / 100);
                otherFilter = filter1977Filter;

            } else if (filterItemModel.getCategoryName().equalsIgnoreCase("Vintage") && filterItemModel.getIndex() == 1) {
                IFBrannanFilter iFBrannanFilter = new IFBrannanFilter(context);
                iFBrannanFilter.setIntensity((float) intensity / 100);
                otherFilter = iFBrannanFilter;

            } else if (filterItemModel.getCategoryName().equalsIgnoreCase("Vintage") && filterItemModel.getIndex() == 4) {
                IFEarlybirdFilter iFEarlybirdFilter = new IFEarlybirdFilter(context);
                iFEarlybirdFilter.setIntensity((float) intensity / 100);
                otherFilter = iFEarlybirdFilter;

            } else if (filterItemModel.getCategoryName().equalsIgnoreCase("Vintage") && filterItemModel.getIndex() == 7) {
                IFSierraFilter iFSierraFilter = new IFSierraFilter(context);
                iFSierraFilter.setIntensity((float) intensity / 100);
                otherFilter = iFSierraFilter;

            } else if (filterItemModel.getCategoryName().equalsIgnoreCase("Vintage") && filterItemModel.getIndex() == 8) {
                IFToasterFilter iFToasterFilter = new IFToasterFilter(context);
                iFToasterFilter.setIntensity((float) intensity / 100);
                otherFilter = iFToasterFilter;

            } else {
                GPUImageLookupFilter effectFilter = new GPUImageLookupFilter();
                effectFilter.setBitmap(getBitmaps.get(0));
                effectFilter.setIntensity((float) intensity / 100);
                otherFilter = effectFilter;
            }
            gpuImage.setFilter(otherFilter);

        } else if (filterItemModel.getCategoryName().matches("(?i)Dual Effect|Blend")) {

            GPUImageLookupFilter effectFilter = new GPUImageLookupFilter();
            effectFilter.setBitmap(getBitmaps.get(0));
            effectFilter.setIntensity((float) intensity / 100);
            gpuImage.setFilter(effectFilter);

            // Feeds the first pass's output back in as the input for the second pass.
            gpuImage.setImage(gpuImage.getBitmapWithFilterApplied());

            GPUImageLightenBLendFilter lightenBLendFilter = new GPUImageLightenBLendFilter();
            lightenBLendFilter.setBitmap(getBitmaps.get(1));
            lightenBLendFilter.setBlendAlpha(intensity);
            gpuImage.setFilter(lightenBLendFilter);

        }


        // A category that matches no branch sets no filter here, so gpuImage renders with whatever
        // filter it already holds.
        return gpuImage.getBitmapWithFilterApplied();
    }

    /**
     * Dismisses only while the dialog is showing and its owning activity is neither finishing nor
     * destroyed. Dismissing against a dead activity's window can throw. This assumes the dialog's
     * context is a ContextWrapper; any other context fails the cast.
     */
    public static void dismissDialogSmoothly(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            Context context = dialog.getContext();
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if (baseContext instanceof Activity) {
                Activity activity = (Activity) baseContext;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    dismissDialogSafely(dialog);
                }
            } else {
                dismissDialogSafely(dialog);
            }
        }
    }

    /**
     * Works through the list one item at a time: the next item starts only from this item's
     * completion callback, so all items can share the single Collage_Data.zip file in filesDir.
     * The listener fires once, when the index passes the end, whether or not each download
     * succeeded.
     */
    private static void downloadCollageItems(Context context, List<SubCategoryData> collageItems, int index, TaskCompleteListener listener) {
        if (index >= collageItems.size()) {
            if (listener != null) {
                listener.onAllTasksCompleted();
            }
            return;
        }

        SubCategoryData item = collageItems.get(index);

        File folder = new File(context.getFilesDir(), "Collage/" + Constants.removeSpace(item.getCategoryName()) + "/" + Constants.removeSpace(item.getTitle()));

        // An existing folder counts as already installed, and the item is skipped without checking
        // its contents.
        if (!folder.exists()) {
            new DownloadZip(context, folder, "Collage_Data.zip", new DownloadZip.DownloadListener() {
                @Override
                public void onDownloadStart(boolean isDownloading) {

                }

                @Override
                public void onDownloadComplete(boolean isDownloaded) {
                    if (isDownloaded) {
                        String zipFilePath = context.getFilesDir() + "/Collage_Data.zip";
                        File zipFile = new File(zipFilePath);
                        try {
                            if (folder.exists()) {
                                ZipHelper.unzipFile(zipFile, folder.getPath());
                            } else if (folder.mkdirs()) {
                                ZipHelper.unzipFile(zipFile, folder.getPath());
                            }

                            // Runs only if unzipping threw no IOException. It also runs when
                            // mkdirs failed and nothing was extracted.
                            zipFile.delete();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // Runs even when the download failed, so one bad item never stalls the chain.
                    continueCollageDownload(context, collageItems, index + 1, listener);
                }

                @Override
                public void onProgressUpdate(int progress) {

                }
            }).execute(item.getStickersImage());
        } else {
            // Skipped items recurse on the caller's thread straight away, with no download
            // callback in between.
            downloadCollageItems(context, collageItems, index + 1, listener);
        }
    }

    /**
     * Mirrors downloadCollageItems, under Font/ and with Font_Data.zip as the shared archive name.
     */
    private static void downloadFontItems(Context context, List<SubCategoryData> fontItems, int index, TaskCompleteListener listener) {
        if (index >= fontItems.size()) {
            if (listener != null) {
                listener.onAllTasksCompleted();
            }
            return;
        }

        SubCategoryData item = fontItems.get(index);

        File folder = new File(context.getFilesDir(), "Font/" + Constants.removeSpace(item.getCategoryName()) + "/" + Constants.removeSpace(item.getTitle()));

        if (!folder.exists()) {
            new DownloadZip(context, folder, "Font_Data.zip", new DownloadZip.DownloadListener() {
                @Override
                public void onDownloadStart(boolean isDownloading) {

                }

                @Override
                public void onDownloadComplete(boolean isDownloaded) {
                    if (isDownloaded) {
                        String zipFilePath = context.getFilesDir() + "/Font_Data.zip";
                        File zipFile = new File(zipFilePath);
                        try {
                            if (folder.exists()) {
                                ZipHelper.unzipFile(zipFile, folder.getPath());
                            } else if (folder.mkdirs()) {
                                ZipHelper.unzipFile(zipFile, folder.getPath());
                            }

                            zipFile.delete();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // Continue with next
                    continueFontDownload(context, fontItems, index + 1, listener);
                }

                @Override
                public void onProgressUpdate(int progress) {

                }
            }).execute(item.getStickersImage());
        } else {
            // Skip & move to next
            downloadFontItems(context, fontItems, index + 1, listener);
        }
    }


    /**
     * Swallows every exception from dismiss, so a window that is already gone cannot crash the
     * caller.
     */
    private static void dismissDialogSafely(Dialog dialog) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            // Failures while dismissing are ignored
        }
    }

    /**
     * The target size is the source's own width and height, so the result matches the input
     * dimensions.
     */
    private static Bitmap blurBitmapWithGlide(Context context, Bitmap bitmap, int radius) throws InterruptedException, ExecutionException {
        return Glide.with(context)
                .asBitmap()
                .load(bitmap)
                .apply(RequestOptions.bitmapTransform(new BlurTransformation(radius)))
                .submit(bitmap.getWidth(), bitmap.getHeight())
                .get();
    }

    /**
     * Applies glow, then grain, then separation. Each step is a fresh GPUImage whose input is the
     * previous step's output, so reordering changes the result.
     */
    public Bitmap Apply_Grain_Separation_Glow(Context context, AdjustModel adjustModel, Bitmap bitmap) {
        GPUImage mFilterGlow = new GPUImage(context);
        mFilterGlow.setImage(bitmap);
        GPUImageGlowFilter gPUImageGlowFilter = new GPUImageGlowFilter();
        // A glow value of 40 gives offset 0.6 and glow strength 0.4.
        gPUImageGlowFilter.setOffset(toGlowOffset(adjustModel.getFilter_Glow_Value()));
        gPUImageGlowFilter.setGlow(toFraction(adjustModel.getFilter_Glow_Value()));
        mFilterGlow.setFilter(gPUImageGlowFilter);
        Bitmap bitmapWithFilterApplied = mFilterGlow.getBitmapWithFilterApplied();
        GPUImage mFilterGrain = new GPUImage(context);
        mFilterGrain.setImage(bitmapWithFilterApplied);
        GPUImageGrainFilter gPUImageGrainFilter = new GPUImageGrainFilter();
        gPUImageGrainFilter.setGrain(toGrainValue(adjustModel.getGrainValue()));
        mFilterGrain.setFilter(gPUImageGrainFilter);
        Bitmap bitmapWithFilterApplied2 = mFilterGrain.getBitmapWithFilterApplied();
        GPUImage mFilterSeparation = new GPUImage(context);
        mFilterSeparation.setImage(bitmapWithFilterApplied2);
        GPUImageSeparationFilter gPUImageSeparationFilter = new GPUImageSeparationFilter();
        gPUImageSeparationFilter.setSeparation(toSeparationRadians(adjustModel.getSeparationValue()));
        mFilterSeparation.setFilter(gPUImageSeparationFilter);
        return mFilterSeparation.getBitmapWithFilterApplied();
    }

    private float toFraction(int value) {
        return value / 100.0f;
    }

    /**
     * Example: a value of 40 gives an offset of 0.6.
     */
    private float toGlowOffset(int value) {
        return (value == 0) ? 0.0f : value * 0.015f;
    }

    /**
     * Example: a progress of 30 gives a grain of 15.
     */
    private float toGrainValue(int progress) {
        return (float) progress / 2f;
    }

    /**
     * Maps 0 to 200 onto 0 to PI radians: 100 gives PI / 2.
     */
    private float toSeparationRadians(float value) {
        return (float) (value * Math.PI / 200.0);
    }

}
