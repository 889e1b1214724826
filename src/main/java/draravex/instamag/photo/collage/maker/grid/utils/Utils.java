/*
 * Shared helpers for a photo collage and editing app: copying assets to storage, downloading
 * collage and font packs one after another, a GPU filter pipeline, fixed picker catalogues,
 * permission checks, dialogs, bitmap transforms and view animations. The download chain runs one
 * item at a time. copyCollageToInternal or copyFontToInternal parses an asset JSON list, each
 * download's completion callback starts the next index, and the listener fires after the last
 * item. Image edits flow through a caller-supplied GPUImage. applyFilterToBitmap applies the
 * preset filter, then the two apply_Filter_Adjust_Glitch methods add the adjust filter group, the
 * glow-grain-separation chain and an optional glitch, so the GPUImage keeps whatever image and
 * filter the last step set. The permission arrays and request codes are instance fields, so
 * checkPermissions and the request methods need a Utils instance, and the caller's
 * permission-result handler must compare against the same codes.
 */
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
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import draravex.instamag.photo.collage.maker.grid.aicut.BitmapOutlineUtil;
import draravex.instamag.photo.collage.maker.grid.collage.fancylayoutview.TouchImageviewCollage;
import draravex.instamag.photo.collage.maker.grid.collage.models.CollageOperationalModel;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.PhotoCollagePiece;
import draravex.instamag.photo.collage.maker.grid.filters.glitch.GPUImageBlockShiftGlitchFilter;
import draravex.instamag.photo.collage.maker.grid.filters.glitch.GPUImageBlockSplitGlitchFilter;
import draravex.instamag.photo.collage.maker.grid.filters.glitch.GPUImageCRTTearGlitchFilter;
import draravex.instamag.photo.collage.maker.grid.filters.glitch.GPUImageCombinedGlitchFilter;
import draravex.instamag.photo.collage.maker.grid.filters.glitch.GPUImageDataStreamGlitchFilter;
import draravex.instamag.photo.collage.maker.grid.filters.glitch.GPUImageEnhancedBlockGlitchFilter;
import draravex.instamag.photo.collage.maker.grid.filters.glitch.GPUImageGlitchFilter;
import draravex.instamag.photo.collage.maker.grid.filters.glitch.GPUImageHyperGlitchFilter;
import draravex.instamag.photo.collage.maker.grid.filters.glitch.GPUImageLumaShiftGlitchFilter;
import draravex.instamag.photo.collage.maker.grid.filters.glitch.GPUImageRGBBlockGlitchFilter;
import draravex.instamag.photo.collage.maker.grid.filters.glitch.GPUImageRGBComplexGlitchFilter;
import draravex.instamag.photo.collage.maker.grid.filters.glitch.GPUImageRGBHybridGlitchFilter;
import draravex.instamag.photo.collage.maker.grid.filters.glitch.GPUImageRGBWaveGlitchFilter;
import draravex.instamag.photo.collage.maker.grid.filters.glitch.GPUImageUltimateGlitchFilter;
import draravex.instamag.photo.collage.maker.grid.filters.glitch.GPUImageVerticalJitterFilter;
import draravex.instamag.photo.collage.maker.grid.filters.glitch.GlitchEffectFilter;
import draravex.instamag.photo.collage.maker.grid.freestyle.views.FreeItem;
import draravex.instamag.photo.collage.maker.grid.model.GlitchModel;
import draravex.instamag.photo.collage.maker.grid.picsew.views.StitchView;
import draravex.instamag.photo.collage.maker.grid.template.view.TouchImageviewTemplate;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;
import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.editor.model.EditorOperationalModel;
import draravex.instamag.photo.collage.maker.grid.view.DrawBitmapModel;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import draravex.instamag.photo.collage.maker.grid.model.AdjustList;
import draravex.instamag.photo.collage.maker.grid.model.DoodleTextStyleModel;
import draravex.instamag.photo.collage.maker.grid.shop.model.CategoryData;
import draravex.instamag.photo.collage.maker.grid.shop.model.ResourceData;
import android.graphics.Typeface;
import android.util.Pair;
import draravex.instamag.photo.collage.maker.grid.model.Bubble;
import draravex.instamag.photo.collage.maker.grid.model.ColorPalette;
import androidx.preference.PreferenceManager;
import draravex.instamag.photo.collage.maker.grid.collage.layout.straight.EightStraightLayout;
import draravex.instamag.photo.collage.maker.grid.collage.layout.straight.EighteenStraightLayout;
import draravex.instamag.photo.collage.maker.grid.collage.layout.straight.ElevenStraightLayout;
import draravex.instamag.photo.collage.maker.grid.collage.layout.straight.FifteenStraightLayout;
import draravex.instamag.photo.collage.maker.grid.collage.layout.straight.FiveStraightLayout;
import draravex.instamag.photo.collage.maker.grid.collage.layout.straight.FourStraightLayout;
import draravex.instamag.photo.collage.maker.grid.collage.layout.straight.FourteenStraightLayout;
import draravex.instamag.photo.collage.maker.grid.collage.layout.straight.NineStraightLayout;
import draravex.instamag.photo.collage.maker.grid.collage.layout.straight.SevenStraightLayout;
import draravex.instamag.photo.collage.maker.grid.collage.layout.straight.SeventeenStraightLayout;
import draravex.instamag.photo.collage.maker.grid.collage.layout.straight.SixStraightLayout;
import draravex.instamag.photo.collage.maker.grid.collage.layout.straight.SixteenStraightLayout;
import draravex.instamag.photo.collage.maker.grid.collage.layout.straight.TenStraightLayout;
import draravex.instamag.photo.collage.maker.grid.collage.layout.straight.ThirteenStraightLayout;
import draravex.instamag.photo.collage.maker.grid.collage.layout.straight.ThreeStraightLayout;
import draravex.instamag.photo.collage.maker.grid.collage.layout.straight.TwelveStraightLayout;
import draravex.instamag.photo.collage.maker.grid.collage.layout.straight.TwoStraightLayout;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.PhotoCollageLayout;
import draravex.instamag.photo.collage.maker.grid.model.Feedback;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.view.animation.TranslateAnimation;
import draravex.instamag.photo.collage.maker.grid.model.StyleModel;
import java.util.Arrays;
import android.content.SharedPreferences;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import draravex.instamag.photo.collage.maker.grid.iap.BillingActivity;
import draravex.instamag.photo.collage.maker.grid.model.RatioModel;
import draravex.instamag.photo.collage.maker.grid.model.ToolType;

/**
 * Image-processing helpers for the editor, plus the fixed catalogue of atmosphere drawables.
 * Helpers for permissions, view capture, the exit dialog and the fixed resource lists. Besides the
 * permission arrays the class keeps no state, so every list method builds fresh objects from the
 * given Context.
 * Stateless helpers that build the fixed lists used by the editor pickers and the shop's festival
 * view. Every call builds a new list, so callers may change the result without affecting later
 * calls.
 * Stateless helpers with no fields, so any instance behaves the same. The list builders create a
 * fresh list on every call, and callers may modify what they get back.
 * Holds no fields, so every instance behaves the same.
 * Stateless helpers for ratio presets, slider-to-filter value mapping, permission requests,
 * dialogs, bitmap edits and view animation; every method works only on its arguments.
 */
public class Utils {

    /**
     * Resumes the collage chain at the given index by delegating to downloadCollageItems. The
     * download completion callback calls it with index + 1, so the next item starts only after the
     * previous download has finished and been unpacked.
     */
    static void continueCollageDownload(Context context, List<SubCategoryData> collageList, int index, TaskCompleteListener listener) {
        downloadCollageItems(context, collageList, index, listener);
    }

    /**
     * Blurs a bitmap and blocks until the result is ready. The blocking Glide get() inside
     * blurBitmapWithGlide runs on a new single-thread executor instead of the calling thread, and
     * the caller waits on future.get(). Glide's future target does not allow a blocking get on the
     * main thread. Each call creates its own executor, so concurrent callers do not queue behind
     * one another.
     */
    public static Bitmap blurBitmap(final Context context, final Bitmap bitmap, final int radius) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<Bitmap> future = executor.submit(() -> blurBitmapWithGlide(context, bitmap, radius));
        Bitmap blurredBitmap;
        try {
            // Waits here for the worker. The returned bitmap is a new Glide-produced image sized
            // to the source's width and height, not the input object changed in place.
            blurredBitmap = future.get();

        } catch (ExecutionException | InterruptedException e) {
            // An interrupted wait or a failed Glide load reaches the caller as an unchecked
            // RuntimeException. Because of this, the method never returns null for a failed blur,
            // and callers that want to recover must catch it.
            throw new RuntimeException(e);

        }
        // Shutdown runs only after the result has arrived. The single worker thread then ends,
        // because it has no further tasks.
        executor.shutdown();
        return blurredBitmap;
    }

    /**
     * Resumes the font chain at the given index by delegating to downloadFontItems. The font
     * download callback calls it with index + 1, so font packs are fetched strictly one after
     * another, just like collage packs.
     */
    static void continueFontDownload(Context context, List<SubCategoryData> fontList, int index, TaskCompleteListener listener) {
        downloadFontItems(context, fontList, index, listener);
    }

    /**
     * Asks ConnectivityManager for the active network. With no active network,
     * getActiveNetworkInfo returns null and the result is false. Otherwise the network must report
     * itself as connected, so a network that is still connecting also counts as offline.
     */
    public static boolean checkInternet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Entry point for collage packs. It reads the pack list from the asset JSON, parses it into
     * SubCategoryData items with Gson, and starts the sequential download at index 0. If the JSON
     * yields null or an empty list, nothing is downloaded and the listener is never called, so
     * callers must not wait on it in that case.
     */
    public static void copyCollageToInternal(Context context, TaskCompleteListener listener) {
        String json = FilterDataBinder.fetchJsonFromAssets(context, "Collage/collage_layout.json");
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the full generic type List<SubCategoryData>,
        // which erasure would otherwise lose. Gson needs that full type to build SubCategoryData
        // objects instead of generic maps.
        Type listType = new TypeToken<List<SubCategoryData>>() {
        }.getType();
        List<SubCategoryData> collageList = gson.fromJson(json, listType);

        // Gson returns null for empty or missing JSON input, so this guard covers an absent asset
        // file as well as an empty array.
        if (collageList != null && !collageList.isEmpty()) {
            downloadCollageItems(context, collageList, 0, listener);

        }


    }

    /**
     * Font counterpart of copyCollageToInternal. It parses the font asset list and starts the font
     * download chain at index 0. As before, a null or empty list means the listener is never
     * notified.
     */
    public static void copyFontToInternal(Context context, TaskCompleteListener listener) {
        String json = FilterDataBinder.fetchJsonFromAssets(context, "Font/font.json");
        Gson gson = new Gson();
        Type listType = new TypeToken<List<SubCategoryData>>() {
        }.getType();
        // Uses the same SubCategoryData shape as the collage list, because downloadFontItems reads
        // the category name, title and download address from those fields.
        List<SubCategoryData> fontList = gson.fromJson(json, listType);

        if (fontList != null && !fontList.isEmpty()) {
            downloadFontItems(context, fontList, 0, listener);

        }


    }

    /**
     * These are instance fields, so a Utils object is needed to read them. The four request codes
     * are distinct, so permission results can be told apart.
     * These request codes are what onRequestPermissionsResult receives, so callers must compare
     * against the same values (23 to 26).
     */
    public String[] PERMISSION_WRITE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public int PERMISSION_CODE_WRITE = 23;
    /**
     * Checked and requested only on SDK levels from Q up to, but not including, TIRAMISU. Below Q,
     * the write permission array is used instead.
     */
    public String[] PERMISSION_READ = {Manifest.permission.READ_EXTERNAL_STORAGE};
    public int PERMISSION_CODE_READ = 24;
    /**
     * Used on TIRAMISU and later up to UPSIDE_DOWN_CAKE. It asks only for full image access.
     */
    public String[] PERMISSION_READ_MEDIA_FOR_33 = new String[]{Manifest.permission.READ_MEDIA_IMAGES};
    public int PERMISSION_CODE_READ_MEDIA = 25;
    /**
     * On UPSIDE_DOWN_CAKE and later, both entries are requested together. hasPermission requires
     * every entry to be granted, so a user who allows only selected photos still fails
     * checkPermissions, because READ_MEDIA_IMAGES is then not granted.
     */
    public String[] PERMISSION_READ_MEDIA_FOR_34 = new String[]{"android.permission.READ_MEDIA_VISUAL_USER_SELECTED", Manifest.permission.READ_MEDIA_IMAGES};
    public int PERMISSION_CODE_READ_MEDIA_34 = 26;


    /**
     * Callback for the download chains. It fires once, when the index passes the end of the list,
     * after every item has been either skipped as already present or attempted. A failed download
     * does not stop the chain or change this signal.
     */
    public interface TaskCompleteListener {
        void onAllTasksCompleted();
    }

    /**
     * Copies each entry listed directly under assetPath into filesDir/Sticker/outputDirectory. A
     * file with the same name is overwritten. Any exception, such as a subdirectory entry that
     * cannot be opened as a file, abandons the remaining entries; it is only printed, and the
     * caller gets no signal.
     */
    public static void copyStickersToInternal(Context context, String assetPath, String outputDirectory) {
        String dirPath = String.valueOf(context.getFilesDir());
        File root = new File(dirPath, "Sticker/" + outputDirectory);

        if (!root.exists()) {
            // The result of mkdirs is not checked. If the folder cannot be created, the first
            // FileOutputStream throws, and the catch below ends the copy.
            root.mkdirs();
        }

        try {
            // AssetManager.list returns names relative to assetPath, so each name is joined back
            // to assetPath to open it. The output file takes the bare name.
            String[] listImage = context.getResources().getAssets().list(assetPath);
            AssetManager assetManager = context.getAssets();

            for (int i = 0; i < listImage.length; i++) {
                File outFile = new File(root.getAbsolutePath(), listImage[i]);

                // Reads through an 8 KB buffered stream in 1 KB chunks. The loop ends when read
                // returns -1 at end of asset, so files of any size are copied whole.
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
     * Applies one preset filter from filterItemModel to inputBitmap and returns the rendered
     * result. First it decodes every non-blank asset path in the model into RGB_565 bitmaps. Then
     * it chooses a GPU filter from the case-insensitive category name and, for some categories,
     * the model index. It sets that filter on gpuImage and renders. The meaning of intensity
     * differs by branch: some pass it raw, and others divide it by 100 or another constant, as
     * traced below.
     */
    public Bitmap applyFilterToBitmap(Context context, Bitmap inputBitmap, GPUImage gpuImage, FilterItemModel filterItemModel, int intensity) {

        // The input image is set before any branch, so every branch renders this bitmap. The Dual
        // Effect/Blend branch later replaces it with an intermediate result.
        gpuImage.setImage(inputBitmap);

        List<Bitmap> getBitmaps = new ArrayList<>();

        List<String> filterList = filterItemModel.getFilePath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Lookup and blend textures are decoded without alpha at half the memory of ARGB_8888. Any
        // transparency in those asset images is dropped.
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        if (filterList != null && !filterList.isEmpty()) {

            for (String filterPath : filterList) {
                Bitmap bitmap = null;
                // Blank or null paths are skipped. For the Color category, the first entry is
                // later parsed as a color string, but it is still tried here as an asset path. If
                // no such asset exists, the IOException is printed and the loop moves on without
                // adding a bitmap.
                if (filterPath != null && !filterPath.trim().isEmpty()) {
                    try (InputStream inputStream = context.getAssets().open(filterPath)) {
                        bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Only successfully decoded bitmaps are kept, so index 0 and index 1 in getBitmaps
                // are the first two readable assets, not necessarily the first two paths.
                if (bitmap != null) {
                    getBitmaps.add(bitmap);
                }
            }
        }
        // Rainbow uses the first loaded bitmap as a gradient blend image, with intensity passed
        // unscaled as the blend alpha. If no asset decoded, get(0) throws
        // IndexOutOfBoundsException.
        if (filterItemModel.getCategoryName().equalsIgnoreCase("Rainbow")) {
            GPUImageGradiantFilter gradiantFilter = new GPUImageGradiantFilter();
            gradiantFilter.setBlendImage(getBitmaps.get(0));
            gradiantFilter.setBlendAlpha(intensity);
            gpuImage.setFilter(gradiantFilter);


        } else if (filterItemModel.getCategoryName().equalsIgnoreCase("Color")) {
            GPUImageColorFilter colorFilter = new GPUImageColorFilter();
            // The first path entry must be a color string that Color.parseColor accepts, such as
            // "#RRGGBB" or a named color. Otherwise parseColor throws IllegalArgumentException.
            // Intensity again goes in raw as the blend alpha.
            colorFilter.setBlendColor(Color.parseColor(filterItemModel.getFilePath().get(0)));
            colorFilter.setBlendAlpha(intensity);
            gpuImage.setFilter(colorFilter);


        } else if (filterItemModel.getCategoryName().equalsIgnoreCase("Paint")) {
            GPUImageFilter paintFilter;

            // Paint indexes 0 to 4 select Kuwahara, oil, painting, impressionist and paint
            // filters, and any other index, including negative ones, falls through to watercolor.
            // Intensity is passed raw, either as a radius or as an intensity depending on the
            // filter.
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
                // Watercolor drives both its intensity and its edge strength from the same slider
                // value, so one control moves both effects together.
                watercolorFilter.setEdgeStrength(intensity);
                paintFilter = watercolorFilter;

            }
            gpuImage.setFilter(paintFilter);

        } else if (filterItemModel.getCategoryName().equalsIgnoreCase("Sketch")) {
            GPUImageFilter sketchFilter1;

            // Sketch indexes 0 to 5 pick specific filters, and any other index falls through to
            // the detailed pencil filter. Most of these branches divide by 100, so intensity 75
            // becomes 0.75.
            if (filterItemModel.getIndex() == 0) {
                GPUImageSketchFilterWithIntensity sketchFilter = new GPUImageSketchFilterWithIntensity();
                sketchFilter.setIntensity((float) intensity / 100);
                sketchFilter1 = sketchFilter;


            } else if (filterItemModel.getIndex() == 1) {
                GPUImagePencilSketchFilter gpuImagePencilSketchFilter = new GPUImagePencilSketchFilter();
                // Pencil edge strength is stretched to three times the fraction. Intensity 50
                // becomes 50 / 100 × 3 = 1.5, and 100 becomes 3.0.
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
                // The detailed pencil filter divides by 120 instead of 100, so its range is
                // narrower: intensity 60 gives 0.5, and 100 gives about 0.833.
                detailedPencilSketchFilter.setIntensity((float) intensity / 120);
                sketchFilter1 = detailedPencilSketchFilter;

            }
            gpuImage.setFilter(sketchFilter1);

        } else if (filterItemModel.getCategoryName()
                .matches("(?i)Time|Movie|Natural|BW|Story|Vintage|Retro")) {
            GPUImageFilter otherFilter;

            // Only these category-and-index pairs use the context-built filters: BW 2, Story 5,
            // and Vintage 0, 1, 4, 7 and 8. Each gets intensity / 100. Every other item in these
            // categories uses the lookup-table branch below.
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
                // Fallback for the grouped categories. It uses the first loaded asset as a colour
                // lookup table, with intensity / 100 as the mix, so an item that reaches it needs
                // at least one decodable asset path.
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

            // The lookup result is rendered and set back as the image, so the lighten blend
            // applies on top of the lookup output rather than on the original input.
            gpuImage.setImage(gpuImage.getBitmapWithFilterApplied());

            GPUImageLightenBLendFilter lightenBLendFilter = new GPUImageLightenBLendFilter();
            lightenBLendFilter.setBitmap(getBitmaps.get(1));
            // The blend alpha takes the raw intensity, while the lookup pass above used intensity
            // / 100. Both come from the same slider.
            lightenBLendFilter.setBlendAlpha(intensity);
            gpuImage.setFilter(lightenBLendFilter);

        }


        // If no category branch matched, setFilter was not called in this method, so the render
        // uses whichever filter the GPUImage already held from earlier use.
        return gpuImage.getBitmapWithFilterApplied();
    }

    /**
     * Dismisses the dialog only while it is showing. It unwraps one ContextWrapper level of the
     * dialog's context. If that base context is an Activity that is finishing or destroyed, the
     * dismissal is skipped entirely. Any other base context dismisses directly. The actual dismiss
     * goes through dismissDialogSafely, so exceptions are swallowed.
     */
    public static void dismissDialogSmoothly(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            Context context = dialog.getContext();
            // The cast assumes the dialog context is a ContextWrapper. Only one level is
            // unwrapped, so an Activity nested under two wrappers is treated like a non-Activity
            // context and dismissed without the lifecycle check.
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
     * Deletes a file or a whole directory tree depth-first. Children go first because File.delete
     * fails on a directory that is not empty. listFiles returns null for plain files and
     * unreadable directories, which ends the recursion. Results of delete are ignored, so anything
     * that cannot be removed stays in place without any signal.
     */
    public static void deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }

    /**
     * Walks the collage list one index at a time. A pack whose target folder already exists is
     * skipped synchronously. A missing pack is fetched as filesDir/Collage_Data.zip, unpacked into
     * its folder, and only then does the chain advance from the download callback. Every item
     * reuses that one zip name, so the one-at-a-time order keeps two downloads from writing over
     * each other.
     */
    private static void downloadCollageItems(Context context, List<SubCategoryData> collageItems, int index, TaskCompleteListener listener) {
        // End of the chain: the listener, if any, is told once. A null listener is allowed, and
        // the chain still runs to completion.
        if (index >= collageItems.size()) {
            if (listener != null) {
                listener.onAllTasksCompleted();
            }
            return;
        }

        SubCategoryData item = collageItems.get(index);

        // The folder path is Collage/<category>/<title> with spaces removed by
        // Constants.removeSpace. Whether this folder exists is the only test for an installed
        // pack, so a leftover partial folder would be treated as complete.
        File folder = new File(context.getFilesDir(), "Collage/" + Constants.removeSpace(item.getCategoryName()) + "/" + Constants.removeSpace(item.getTitle()));

        if (!folder.exists()) {
            // The completion callback reads filesDir/Collage_Data.zip, so the zip is expected to
            // land under that name in filesDir. The item's getStickersImage value is the argument
            // handed to execute.
            new DownloadZip(context, folder, "Collage_Data.zip", new DownloadZip.DownloadListener() {
                @Override
                public void onDownloadStart(boolean isDownloading) {

                }

                @Override
                public void onDownloadComplete(boolean isDownloaded) {
                    // A failed download skips unpacking but still advances. No folder is created
                    // in that case, so the pack is attempted again on a later run.
                    if (isDownloaded) {
                        String zipFilePath = context.getFilesDir() + "/Collage_Data.zip";
                        File zipFile = new File(zipFilePath);
                        try {
                            // Unpacks into the folder whether it already exists or mkdirs creates
                            // it. If mkdirs fails, nothing is unpacked, but the zip is still
                            // deleted and the chain moves on.
                            if (folder.exists()) {
                                ZipHelper.unzipFile(zipFile, folder.getPath());
                            } else if (folder.mkdirs()) {
                                ZipHelper.unzipFile(zipFile, folder.getPath());
                            }

                            zipFile.delete();
                        } catch (IOException e) {
                            e.printStackTrace();
                            // An unpack failure removes the partly filled folder, so the existence
                            // check tries the download again on a later run. The zip file is left
                            // behind on this path, and the next download overwrites it.
                            deleteRecursive(folder);
                        }
                    }

                    // Advancing from inside the callback means the next item starts on whatever
                    // thread DownloadZip reports completion on.
                    continueCollageDownload(context, collageItems, index + 1, listener);
                }

                @Override
                public void onProgressUpdate(int progress) {

                }
            }).execute(item.getStickersImage());
        } else {
            // Already installed: moves straight to the next index in the same call stack. Long
            // runs of installed packs therefore recurse deeper without any download in between.
            downloadCollageItems(context, collageItems, index + 1, listener);
        }
    }

    /**
     * Font counterpart of downloadCollageItems. It uses the Font/<category>/<title> folder and the
     * shared filesDir/Font_Data.zip, with the same skip, unpack, cleanup and advance rules. Font
     * and collage chains use different zip names, so one of each can run side by side.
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
                                // As with collages, the zip is unpacked only when the folder
                                // exists or mkdirs succeeds. The zip is removed afterwards unless
                                // unpacking threw.
                                ZipHelper.unzipFile(zipFile, folder.getPath());
                            } else if (folder.mkdirs()) {
                                ZipHelper.unzipFile(zipFile, folder.getPath());
                            }

                            zipFile.delete();
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Removes a partly unpacked font folder so the existence check retries
                            // it on a later run.
                            deleteRecursive(folder);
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
     * Only reached from dismissDialogSmoothly, after the showing and Activity-state checks.
     */
    private static void dismissDialogSafely(Dialog dialog) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            // Failures while dismissing are ignored
        }
    }

    /**
     * Loads the in-memory bitmap through Glide, applies BlurTransformation(radius) as the only
     * transform, and requests output at the source's width and height. get() blocks until the
     * result is ready. It is called only from blurBitmap's worker thread.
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
     * Runs three post-adjust effects in a fixed order on separate GPUImage instances: glow, then
     * grain, then separation. Each one renders the previous output, and changing the order changes
     * the look. The caller's shared GPUImage is not touched. The slider values are converted by
     * the helpers below; for example, glow 40 gives offset 0.6 and glow 0.4.
     */
    public Bitmap Apply_Grain_Separation_Glow(Context context, AdjustModel adjustModel, Bitmap bitmap) {
        GPUImage mFilterGlow = new GPUImage(context);
        mFilterGlow.setImage(bitmap);
        GPUImageGlowFilter gPUImageGlowFilter = new GPUImageGlowFilter();
        gPUImageGlowFilter.setOffset(toGlowOffset(adjustModel.getFilter_Glow_Value()));
        gPUImageGlowFilter.setGlow(toFraction(adjustModel.getFilter_Glow_Value()));
        mFilterGlow.setFilter(gPUImageGlowFilter);
        Bitmap bitmapWithFilterApplied = mFilterGlow.getBitmapWithFilterApplied();
        GPUImage mFilterGrain = new GPUImage(context);
        mFilterGrain.setImage(bitmapWithFilterApplied);
        GPUImageGrainFilter gPUImageGrainFilter = new GPUImageGrainFilter();
        // Grain gets half the slider value, so 30 becomes 15.
        gPUImageGrainFilter.setGrain(toGrainValue(adjustModel.getGrainValue()));
        mFilterGrain.setFilter(gPUImageGrainFilter);
        Bitmap bitmapWithFilterApplied2 = mFilterGrain.getBitmapWithFilterApplied();
        GPUImage mFilterSeparation = new GPUImage(context);
        mFilterSeparation.setImage(bitmapWithFilterApplied2);
        GPUImageSeparationFilter gPUImageSeparationFilter = new GPUImageSeparationFilter();
        // Separation slider 50 becomes 50 × π / 200 = π/4, about 0.785 radians.
        gPUImageSeparationFilter.setSeparation(toSeparationRadians(adjustModel.getSeparationValue()));
        mFilterSeparation.setFilter(gPUImageSeparationFilter);
        return mFilterSeparation.getBitmapWithFilterApplied();
    }

    /**
     * Percentage to fraction: 100 becomes 1.0, and 25 becomes 0.25.
     */
    private float toFraction(int value) {
        return value / 100.0f;
    }

    /**
     * Scales glow by 0.015, so 20 gives 0.3 and 100 gives 1.5. Zero returns 0 directly.
     */
    private float toGlowOffset(int value) {
        return (value == 0) ? 0.0f : value * 0.015f;
    }

    /**
     * Halves the progress value, so 0 to 100 maps to 0 to 50.
     */
    private float toGrainValue(int progress) {
        return (float) progress / 2f;
    }

    /**
     * Linear map to radians: 100 gives π/2, and 200 gives π.
     */
    private float toSeparationRadians(float value) {
        return (float) (value * Math.PI / 200.0);
    }

    /**
     * Builds a new ARGB_8888 bitmap the size of the source. An optional blurred drop shadow is
     * drawn first, so it sits beneath the picture. The picture is drawn next, either plain or with
     * a stroke from BitmapOutlineUtil. outlineType 1, 2 and 3 pick normal, dashed and blurred
     * strokes, and only when strokeSize is nonzero. A strokeColor of 0 or an outlineType of 0 or
     * below draws the plain picture.
     */
    public Bitmap addOutLineAndShadow(Integer outlineType, Bitmap bitmap,
                                      int strokeSize, int strokeColor, int shadowColor, int progress, float radius, int dx, int dy) {

        Bitmap resultBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // The shadow is drawn only when colour, opacity, blur radius, dx and dy are all nonzero. A
        // dx or dy of 0 therefore turns the shadow off, even though 0 would map to an offset of
        // −200 below.
        if (!(shadowColor == 0 || progress == 0 || radius == 0.0f || dx == 0 || dy == 0)) {
            // 8-bit alpha mask of the picture, used as the shadow shape
            Bitmap maskBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                    Bitmap.Config.ALPHA_8);
            Canvas maskCanvas = new Canvas(maskBitmap);
            Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // SRC_OUT onto an empty ALPHA_8 canvas keeps the source wherever the destination is
            // empty, which here is everywhere. The mask becomes the picture's alpha, moved by the
            // offset matrix.
            shadowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
            Matrix matrix = new Matrix();

            // maps dx/dy from 0..255 to an offset of -200..200
            float maxOffset = 200.0f;
            // Worked numbers: dx 255 gives +200, dx 128 gives about +0.8, and dx 64 gives about
            // −99.6. The same holds for dy.
            float offsetX = dx / 255.0F * maxOffset * 2.0F - maxOffset;
            float offsetY = dy / 255.0F * maxOffset * 2.0F - maxOffset;

            matrix.postTranslate(offsetX, offsetY);

            maskCanvas.drawBitmap(bitmap, matrix, shadowPaint);

            Bitmap shadowBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas shadowCanvas = new Canvas(shadowBitmap);
            // The blur radius is in pixels. NORMAL blurs both inside and outside the mask edge,
            // which softens the shadow outline.
            BlurMaskFilter blurMaskFilter = new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL);
            shadowPaint.reset();
            shadowPaint.setAntiAlias(true);
            shadowPaint.setColor(shadowColor);
            shadowPaint.setMaskFilter(blurMaskFilter);
            // setAlpha comes after setColor because setColor also resets alpha from the colour.
            // progress from 0 to 255 then sets the shadow's opacity.
            shadowPaint.setAlpha(progress);
            shadowPaint.setFilterBitmap(true);
            // An ALPHA_8 bitmap is drawn in the paint's colour, so the grey mask becomes a shadow
            // in shadowColor.
            shadowCanvas.drawBitmap(maskBitmap, 0.0f, 0.0f, shadowPaint);
            // The shadow is also shifted up and left by strokeSize, on top of the dx/dy offset,
            // when it is composed into the result.
            canvas.drawBitmap(shadowBitmap, (float) (-strokeSize), (float) (-strokeSize), null);

            // The temporary mask and shadow bitmaps are recycled once composed, so they must not
            // be used after this point.
            maskBitmap.recycle();
            shadowBitmap.recycle();
        }
        if (strokeColor == 0 || outlineType.intValue() <= 0) {
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);

        } else {
            if (outlineType.intValue() == 1 && strokeSize != 0) {
                canvas.drawBitmap(BitmapOutlineUtil.addStroke(bitmap, strokeColor, strokeSize, BitmapOutlineUtil.StrokeType.NORMAL),
                        0.0f, 0.0f, paint);
            } else if (outlineType.intValue() == 2 && strokeSize != 0) {
                canvas.drawBitmap(BitmapOutlineUtil.addStroke(bitmap, strokeColor, strokeSize, BitmapOutlineUtil.StrokeType.DASHED),
                        0.0f, 0.0f, paint);
            } else if (outlineType.intValue() != 3 || strokeSize == 0) {
                canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
            } else {
                canvas.drawBitmap(BitmapOutlineUtil.addStroke(bitmap, strokeColor, strokeSize, BitmapOutlineUtil.StrokeType.BLUR), 0.0f,
                        0.0f, paint);
            }
        }
        return resultBitmap;
    }
    /**
     * Runs the editing pipeline in a fixed order: preset filter, the adjust group,
     * grain/separation/glow, then an optional glitch. Returns null for an unrecognised item type, a
     * collage item without a model, or a missing original bitmap. gpuImage is shared state: on
     * return it still holds the last image and filter set here.
     */
    public <T> Bitmap apply_Filter_Adjust_Glitch(Context con, T item, GPUImage gpuImage,
                                                 List<FilterItemModel> list, CollageOperationalModel collageOperationalModel) {
        Bitmap bitmap = null;
        Bitmap originalBitmap = null;
        int filterPosition =0;
        int filterProgress=0;
        GlitchModel glitchModel = null;
        AdjustModel adjustModel =null;

        // Each supported item type keeps its edit state in its own model. FreeItem, StitchView and
        // TouchImageviewTemplate carry theirs. StitchView and the template read the original
        // bitmap from the view rather than the model.
        if (item instanceof FreeItem) {
            filterPosition = ((FreeItem) item).freeStyleOperationalModel.getFilterPosition();
            filterProgress = ((FreeItem) item).freeStyleOperationalModel.getFilterProgress();
            originalBitmap = ((FreeItem) item).freeStyleOperationalModel.getOriginalBitmap();
            adjustModel = ((FreeItem) item).freeStyleOperationalModel.getAdjustModel();
            glitchModel = ((FreeItem) item).freeStyleOperationalModel.getGlitchModel();
        } else if (item instanceof StitchView) {
            filterPosition = ((StitchView) item).picSewOperationalModel.getFilterPosition();
            filterProgress = ((StitchView) item).picSewOperationalModel.getFilterProgress();
            originalBitmap = ((StitchView) item).originalBitmap;
            adjustModel = ((StitchView) item).picSewOperationalModel.getAdjustModel();
            glitchModel = ((StitchView) item).picSewOperationalModel.getGlitchModel();
        } else if (item instanceof TouchImageviewTemplate) {
            filterPosition = ((TouchImageviewTemplate) item).templateOperationalModel.getFilterPosition();
            filterProgress = ((TouchImageviewTemplate) item).templateOperationalModel.getFilterProgress();
            originalBitmap = ((TouchImageviewTemplate) item).originalBitmap;
            adjustModel = ((TouchImageviewTemplate) item).templateOperationalModel.getAdjustModel();
            glitchModel = ((TouchImageviewTemplate) item).templateOperationalModel.getGlitchModel();
        } else if (((item instanceof PhotoCollagePiece) || (item instanceof TouchImageviewCollage)) && collageOperationalModel != null) {
            filterPosition = collageOperationalModel.getFilterPosition();
            filterProgress = collageOperationalModel.getFilterProgress();
            originalBitmap = collageOperationalModel.getOriginalBitmap();
            adjustModel = collageOperationalModel.getAdjustModel();
            glitchModel = collageOperationalModel.getGlitchModel();
        }

        // The early return happens before gpuImage is touched, so the caller's GPUImage keeps its
        // previous image and filter.
        if (originalBitmap == null) {
            return null;
        }

        // Apply Filters
        if (filterPosition != 0) {
            // Position 0 means no preset filter. list is indexed by the same position, so the list
            // must include the no-filter entry at index 0 to stay aligned.
            gpuImage.setImage(applyFilterToBitmap(con, originalBitmap, gpuImage, list.get(filterPosition), filterProgress));
        } else {
            gpuImage.setImage(originalBitmap);
        }

        // The group runs its filters in the order they are added: brightness, contrast, hue,
        // saturation, exposure, shadows, white balance, vignette, sharpen, bulge. Each filter
        // works on the previous one's output.
        GPUImageFilterGroup gPUImageFilterGroup = new GPUImageFilterGroup();
        //setBrightness
        float rangeBrightness = this.rangeBrightness(adjustModel.getBrightnessValue(), 50.0f);
        GPUImageBrightnessFilter gPUImageBrightnessFilter = new GPUImageBrightnessFilter();
        gPUImageBrightnessFilter.setBrightness(rangeBrightness);
        gPUImageFilterGroup.addFilter(gPUImageBrightnessFilter);
        //setContrast
        float rangeContrast = this.rangeContrast(adjustModel.getContrastValue(), 50.0f);
        GPUImageContrastFilter gPUImageContrastFilter = new GPUImageContrastFilter();
        gPUImageContrastFilter.setContrast(rangeContrast);
        gPUImageFilterGroup.addFilter(gPUImageContrastFilter);
        //setHue
        GPUImageHueFilter gPUImageHueFilter = new GPUImageHueFilter();
        gPUImageHueFilter.setHue(adjustModel.getHueValue());
        gPUImageFilterGroup.addFilter(gPUImageHueFilter);
        //setSaturation
        float rangeSaturation = this.rangeSaturation(adjustModel.getSaturationValue(), 50.0f);
        GPUImageSaturationFilter gPUImageSaturationFilter = new GPUImageSaturationFilter();
        gPUImageSaturationFilter.setSaturation(rangeSaturation);
        gPUImageFilterGroup.addFilter(gPUImageSaturationFilter);
        //setExposure
        float rangeExposure = this.rangeExposure(adjustModel.getExposureValue(), 50.0f);
        GPUImageExposureFilter gPUImageExposureFilter = new GPUImageExposureFilter();
        gPUImageExposureFilter.setExposure(rangeExposure);
        gPUImageFilterGroup.addFilter(gPUImageExposureFilter);
        //setShadow
        GPUImageHighlightShadowFilter gPUImageHighlightShadowFilter = new GPUImageHighlightShadowFilter();
        gPUImageHighlightShadowFilter.setShadows(adjustModel.getShadowValue() / 100);
        gPUImageFilterGroup.addFilter(gPUImageHighlightShadowFilter);
        //setTemperature
        float rangeTemperature = this.rangeTemperature(adjustModel.getTemperatureValue(), 50.0f);
        GPUImageWhiteBalanceFilter gPUImageWhiteBalanceFilter = new GPUImageWhiteBalanceFilter();
        gPUImageWhiteBalanceFilter.setTemperature(rangeTemperature);
        gPUImageFilterGroup.addFilter(gPUImageWhiteBalanceFilter);
        //setVignette
        PointF pointF = new PointF(0.5f, 0.5f);
        float progress = 0.8f;
        float[] fArr = new float[]{0.0f, 0.0f, 0.0f};
        // The vignette is centred at (0.5, 0.5) with a black colour and a zero range until a
        // nonzero value reconfigures it below.
        GPUImageVignetteFilter gPUImageVignetteFilter = new GPUImageVignetteFilter(pointF, fArr, 0.0f, 0.0f);
        if (adjustModel.getVignetteValue() != 0) {
            // Worked numbers for vignette 100: vignetteValue = −0.5, the colour becomes −0.8 + 0.5
            // = −0.3, start = (−0.225 + 0.3) / 0.9 ≈ 0.083, and end = (−0.125 + 0.75) / 0.7 ≈
            // 0.893. For −100: colour −1.3, start ≈ 0.583, end = 1.25.
            float vignetteValue = -adjustModel.getVignetteValue() / 200.0f;
            progress = -progress - vignetteValue;
            gPUImageVignetteFilter.setVignetteColor(new float[]{progress, progress, progress});
            gPUImageVignetteFilter.setVignetteStart(((vignetteValue * 0.45f) + 0.3f) / 0.90f);
            gPUImageVignetteFilter.setVignetteEnd(((vignetteValue * 0.25f) + 0.75f) / 0.70f);
            gPUImageFilterGroup.addFilter(gPUImageVignetteFilter);
        } else {
            gPUImageFilterGroup.addFilter(null);
        }
        //setSharpen
        float rangeSharpen = this.rangeSharpen(adjustModel.getSharpeningValue(), 100.0f);
        GPUImageSharpenFilter gPUImageSharpenFilter = new GPUImageSharpenFilter();
        gPUImageSharpenFilter.setSharpness(rangeSharpen);
        gPUImageFilterGroup.addFilter(gPUImageSharpenFilter);
        //FishEye
        GPUImageBulgeDistortionFilter gPUImageBulgeDistortionFilter = new GPUImageBulgeDistortionFilter();
        // rangeFishEye maps −100 to 100 onto the given span around its midpoint. Radius 0 to 1
        // puts slider 0 at 0.5 and 100 at 1.0. Scale −1 to 1 puts slider 0 at 0, 50 at 0.5 and
        // −100 at −1.
        gPUImageBulgeDistortionFilter.setRadius(this.rangeFishEye(adjustModel.getFishEyeValue(), 0.0f, 1.0f));
        gPUImageBulgeDistortionFilter.setScale(this.rangeFishEye(adjustModel.getFishEyeValue(), -1.0f, 1.0f));
        gPUImageFilterGroup.addFilter(gPUImageBulgeDistortionFilter);

        //apply filters
        gpuImage.setFilter(gPUImageFilterGroup);

        //Apply Grain
        Bitmap grain_Apply = Apply_Grain_Separation_Glow(con, adjustModel, gpuImage.getBitmapWithFilterApplied());

        //Apply Glitch
        if (glitchModel.getGlitchPosition() != 0 && glitchModel.getGlitchProgress() != 0) {
            // Sets the grain output as the new image, so the glitch applies last, on top of every
            // earlier step.
            gpuImage.setImage(grain_Apply);
            GPUImageFilter glitch = null ;
            // Positions 1 to 5 pass the raw progress with a channel or mode type. Positions 6 to
            // 20 set intensity from progress divided by 10, by 5 for 9, 10 and 12, or by 40 for
            // 19. With progress 20 that gives 2.0, 4.0 and 0.5.
            if (glitchModel.getGlitchPosition() == 1) {
                glitch = new GlitchEffectFilter(glitchModel.getGlitchProgress(), GlitchEffectFilter.PIXELATION_TYPE.RED);
            } else if (glitchModel.getGlitchPosition() == 2) {
                glitch = new GlitchEffectFilter(glitchModel.getGlitchProgress(), GlitchEffectFilter.PIXELATION_TYPE.GREEN);
            } else if (glitchModel.getGlitchPosition() == 3) {
                glitch = new GlitchEffectFilter(glitchModel.getGlitchProgress(), GlitchEffectFilter.PIXELATION_TYPE.BLUE);
            } else if (glitchModel.getGlitchPosition() == 4) {
                glitch = new GlitchEffectFilter(glitchModel.getGlitchProgress(), GlitchEffectFilter.PIXELATION_TYPE.SOUL);
            } else if (glitchModel.getGlitchPosition() == 5) {
                glitch = new GlitchEffectFilter(glitchModel.getGlitchProgress(), GlitchEffectFilter.PIXELATION_TYPE.SHAKE);
            } else if (glitchModel.getGlitchPosition() == 6) {
                glitch = new GPUImageGlitchFilter();
                ((GPUImageGlitchFilter) glitch).setIntensity(glitchModel.getGlitchProgress() / 10.0f);

            } else if (glitchModel.getGlitchPosition() == 7) {
                glitch = new GPUImageVerticalJitterFilter();
                ((GPUImageVerticalJitterFilter) glitch).setIntensity(glitchModel.getGlitchProgress() / 10.0f);

            } else if (glitchModel.getGlitchPosition() == 8) {
                glitch = new GPUImageBlockShiftGlitchFilter();
                ((GPUImageBlockShiftGlitchFilter) glitch).setIntensity(glitchModel.getGlitchProgress() / 10.0f);
            } else if (glitchModel.getGlitchPosition() == 9) {
                glitch = new GPUImageRGBWaveGlitchFilter();
                ((GPUImageRGBWaveGlitchFilter) glitch).setIntensity(glitchModel.getGlitchProgress() / 5.0f);
            } else if (glitchModel.getGlitchPosition() == 10) {
                glitch = new GPUImageRGBBlockGlitchFilter();
                ((GPUImageRGBBlockGlitchFilter) glitch).setIntensity(glitchModel.getGlitchProgress() / 5.0f);
            } else if (glitchModel.getGlitchPosition() == 11) {
                glitch = new GPUImageEnhancedBlockGlitchFilter();
                ((GPUImageEnhancedBlockGlitchFilter) glitch).setIntensity(glitchModel.getGlitchProgress() / 10.0f);
            } else if (glitchModel.getGlitchPosition() == 12) {
                glitch = new GPUImageBlockSplitGlitchFilter();
                ((GPUImageBlockSplitGlitchFilter) glitch).setIntensity(glitchModel.getGlitchProgress() / 5.0f);
            } else if (glitchModel.getGlitchPosition() == 13) {
                glitch = new GPUImageRGBComplexGlitchFilter();
                ((GPUImageRGBComplexGlitchFilter) glitch).setIntensity(glitchModel.getGlitchProgress() / 10.0f);
            } else if (glitchModel.getGlitchPosition() == 14) {
                glitch = new GPUImageUltimateGlitchFilter();
                ((GPUImageUltimateGlitchFilter) glitch).setIntensity(glitchModel.getGlitchProgress() / 10.0f);
            } else if (glitchModel.getGlitchPosition() == 15) {
                glitch = new GPUImageCombinedGlitchFilter();
                ((GPUImageCombinedGlitchFilter) glitch).setIntensity(glitchModel.getGlitchProgress() / 10.0f);
            } else if (glitchModel.getGlitchPosition() == 16) {
                glitch = new GPUImageHyperGlitchFilter();
                ((GPUImageHyperGlitchFilter) glitch).setIntensity(glitchModel.getGlitchProgress() / 10.0f);
            } else if (glitchModel.getGlitchPosition() == 17) {
                glitch = new GPUImageCRTTearGlitchFilter();
                ((GPUImageCRTTearGlitchFilter) glitch).setIntensity(glitchModel.getGlitchProgress() / 10.0f);
            } else if (glitchModel.getGlitchPosition() == 18) {
                glitch = new GPUImageDataStreamGlitchFilter();
                ((GPUImageDataStreamGlitchFilter) glitch).setIntensity(glitchModel.getGlitchProgress() / 10.0f);
            } else if (glitchModel.getGlitchPosition() == 19) {
                glitch = new GPUImageLumaShiftGlitchFilter();
                ((GPUImageLumaShiftGlitchFilter) glitch).setIntensity(glitchModel.getGlitchProgress() / 40.0f);
            } else if (glitchModel.getGlitchPosition() == 20) {
                glitch = new GPUImageRGBHybridGlitchFilter();
                ((GPUImageRGBHybridGlitchFilter) glitch).setIntensity(glitchModel.getGlitchProgress() / 10.0f);
            }
            // On return, gpuImage holds the grain image and the glitch filter, and later users of
            // the shared instance start from that state.
            gpuImage.setFilter(glitch);
            bitmap = gpuImage.getBitmapWithFilterApplied();
            return bitmap;
        } else {
            bitmap = grain_Apply;
            return grain_Apply;
        }
    }

    /**
     * Editor version of the same pipeline, driven by one EditorOperationalModel. The model is read
     * before the bitmap check, so it must be non-null even when bitmap is null. Unlike the collage
     * version, it clears the GPUImage image after a glitch render and passes the result through
     * restoreAlpha, so the input's transparency carries into the output.
     */
    public Bitmap apply_Filter_Adjust_Glitch_For_Editor(Context context, Bitmap bitmap, EditorOperationalModel operationalModel, GPUImage gpuImage, List<FilterItemModel> list) {
        int filterPosition = operationalModel.getFilterPosition();
        int filterProgress = operationalModel.getFilterProgress();
        AdjustModel adjustModel = operationalModel.getAdjustModel();
        GlitchModel glitchModel = operationalModel.getGlitchModel();
        GPUImageFilter glitchFilter = null;
        if (bitmap == null) {
            return null;
        }
        // Uses the same position rule as the collage pipeline: 0 skips the preset filter, and any
        // other value indexes list directly.
        gpuImage.setImage(filterPosition != 0 ? applyFilterToBitmap(context, bitmap, gpuImage, list.get(filterPosition), filterProgress) : bitmap);
        GPUImageFilterGroup gPUImageFilterGroup = new GPUImageFilterGroup();
        float rangeBrightness = rangeBrightness(adjustModel.getBrightnessValue(), 50.0f);
        GPUImageBrightnessFilter gPUImageBrightnessFilter = new GPUImageBrightnessFilter();
        gPUImageBrightnessFilter.setBrightness(rangeBrightness);
        gPUImageFilterGroup.addFilter(gPUImageBrightnessFilter);
        float rangeContrast = rangeContrast(adjustModel.getContrastValue(), 50.0f);
        GPUImageContrastFilter gPUImageContrastFilter = new GPUImageContrastFilter();
        gPUImageContrastFilter.setContrast(rangeContrast);
        gPUImageFilterGroup.addFilter(gPUImageContrastFilter);
        GPUImageHueFilter gPUImageHueFilter = new GPUImageHueFilter();
        gPUImageHueFilter.setHue(adjustModel.getHueValue());
        gPUImageFilterGroup.addFilter(gPUImageHueFilter);
        float rangeSaturation = rangeSaturation(adjustModel.getSaturationValue(), 50.0f);
        GPUImageSaturationFilter gPUImageSaturationFilter = new GPUImageSaturationFilter();
        gPUImageSaturationFilter.setSaturation(rangeSaturation);
        gPUImageFilterGroup.addFilter(gPUImageSaturationFilter);
        float rangeExposure = rangeExposure(adjustModel.getExposureValue(), 50.0f);
        GPUImageExposureFilter gPUImageExposureFilter = new GPUImageExposureFilter();
        gPUImageExposureFilter.setExposure(rangeExposure);
        gPUImageFilterGroup.addFilter(gPUImageExposureFilter);
        GPUImageHighlightShadowFilter gPUImageHighlightShadowFilter = new GPUImageHighlightShadowFilter();
        gPUImageHighlightShadowFilter.setShadows(adjustModel.getShadowValue() / 100);
        gPUImageFilterGroup.addFilter(gPUImageHighlightShadowFilter);
        float rangeTemperature = rangeTemperature(adjustModel.getTemperatureValue(), 50.0f);
        GPUImageWhiteBalanceFilter gPUImageWhiteBalanceFilter = new GPUImageWhiteBalanceFilter();
        gPUImageWhiteBalanceFilter.setTemperature(rangeTemperature);
        gPUImageFilterGroup.addFilter(gPUImageWhiteBalanceFilter);
        PointF pointF = new PointF(0.5f, 0.5f);
        GPUImageVignetteFilter gPUImageVignetteFilter = new GPUImageVignetteFilter(pointF, new float[]{0.0f, 0.0f, 0.0f}, 0.0f, 0.0f);
        if (adjustModel.getVignetteValue() != 0) {
            // Same vignette mapping as the collage pipeline. For value 50: −0.25, shade −0.55,
            // start ≈ 0.208, end ≈ 0.982.
            float vignetteValue = (-adjustModel.getVignetteValue()) / 200.0f;
            float shade = (-0.8f) - vignetteValue;
            gPUImageVignetteFilter.setVignetteColor(new float[]{shade, shade, shade});
            gPUImageVignetteFilter.setVignetteStart(((vignetteValue * 0.45f) + 0.3f) / 0.9f);
            gPUImageVignetteFilter.setVignetteEnd(((vignetteValue * 0.25f) + 0.75f) / 0.7f);
            gPUImageFilterGroup.addFilter(gPUImageVignetteFilter);
        } else {
            gPUImageFilterGroup.addFilter(null);
        }
        float rangeSharpen = rangeSharpen(adjustModel.getSharpeningValue(), 100.0f);
        GPUImageSharpenFilter gPUImageSharpenFilter = new GPUImageSharpenFilter();
        gPUImageSharpenFilter.setSharpness(rangeSharpen);
        gPUImageFilterGroup.addFilter(gPUImageSharpenFilter);
        GPUImageBulgeDistortionFilter gPUImageBulgeDistortionFilter = new GPUImageBulgeDistortionFilter();
        gPUImageBulgeDistortionFilter.setRadius(rangeFishEye(adjustModel.getFishEyeValue(), 0.0f, 1.0f));
        gPUImageBulgeDistortionFilter.setScale(rangeFishEye(adjustModel.getFishEyeValue(), -1.0f, 1.0f));
        gPUImageFilterGroup.addFilter(gPUImageBulgeDistortionFilter);
        gpuImage.setFilter(gPUImageFilterGroup);
        // Glow, grain and separation run on their own GPUImage instances, as in the collage
        // pipeline, after the adjust group is rendered.
        Bitmap bitmapWithFilterApplied2 = Apply_Grain_Separation_Glow(context, adjustModel, gpuImage.getBitmapWithFilterApplied());
        if (!(glitchModel.getGlitchPosition() == 0 || glitchModel.getGlitchProgress() == 0)) {
            gpuImage.setImage(bitmapWithFilterApplied2);
            if (glitchModel.getGlitchPosition() == 1) {
                glitchFilter = new GlitchEffectFilter(glitchModel.getGlitchProgress(), GlitchEffectFilter.PIXELATION_TYPE.RED);
            } else if (glitchModel.getGlitchPosition() == 2) {
                glitchFilter = new GlitchEffectFilter(glitchModel.getGlitchProgress(), GlitchEffectFilter.PIXELATION_TYPE.GREEN);
            } else if (glitchModel.getGlitchPosition() == 3) {
                glitchFilter = new GlitchEffectFilter(glitchModel.getGlitchProgress(), GlitchEffectFilter.PIXELATION_TYPE.BLUE);
            } else if (glitchModel.getGlitchPosition() == 4) {
                glitchFilter = new GlitchEffectFilter(glitchModel.getGlitchProgress(), GlitchEffectFilter.PIXELATION_TYPE.SOUL);
            } else if (glitchModel.getGlitchPosition() == 5) {
                glitchFilter = new GlitchEffectFilter(glitchModel.getGlitchProgress(), GlitchEffectFilter.PIXELATION_TYPE.SHAKE);
            } else if (glitchModel.getGlitchPosition() == 6) {
                glitchFilter = new GPUImageGlitchFilter();
                ((GPUImageGlitchFilter) glitchFilter).setIntensity(glitchModel.getGlitchProgress() / 10.0f);
            } else if (glitchModel.getGlitchPosition() == 7) {
                glitchFilter = new GPUImageVerticalJitterFilter();
                ((GPUImageVerticalJitterFilter) glitchFilter).setIntensity(glitchModel.getGlitchProgress() / 10.0f);
            } else if (glitchModel.getGlitchPosition() == 8) {
                glitchFilter = new GPUImageBlockShiftGlitchFilter();
                ((GPUImageBlockShiftGlitchFilter) glitchFilter).setIntensity(glitchModel.getGlitchProgress() / 10.0f);
            } else if (glitchModel.getGlitchPosition() == 9) {
                glitchFilter = new GPUImageRGBWaveGlitchFilter();
                ((GPUImageRGBWaveGlitchFilter) glitchFilter).setIntensity(glitchModel.getGlitchProgress() / 5.0f);
            } else if (glitchModel.getGlitchPosition() == 10) {
                glitchFilter = new GPUImageRGBBlockGlitchFilter();
                ((GPUImageRGBBlockGlitchFilter) glitchFilter).setIntensity(glitchModel.getGlitchProgress() / 5.0f);
            } else if (glitchModel.getGlitchPosition() == 11) {
                glitchFilter = new GPUImageEnhancedBlockGlitchFilter();
                ((GPUImageEnhancedBlockGlitchFilter) glitchFilter).setIntensity(glitchModel.getGlitchProgress() / 10.0f);
            } else if (glitchModel.getGlitchPosition() == 12) {
                glitchFilter = new GPUImageBlockSplitGlitchFilter();
                ((GPUImageBlockSplitGlitchFilter) glitchFilter).setIntensity(glitchModel.getGlitchProgress() / 5.0f);
            } else if (glitchModel.getGlitchPosition() == 13) {
                glitchFilter = new GPUImageRGBComplexGlitchFilter();
                ((GPUImageRGBComplexGlitchFilter) glitchFilter).setIntensity(glitchModel.getGlitchProgress() / 10.0f);
            } else if (glitchModel.getGlitchPosition() == 14) {
                glitchFilter = new GPUImageUltimateGlitchFilter();
                ((GPUImageUltimateGlitchFilter) glitchFilter).setIntensity(glitchModel.getGlitchProgress() / 10.0f);
            } else if (glitchModel.getGlitchPosition() == 15) {
                glitchFilter = new GPUImageCombinedGlitchFilter();
                ((GPUImageCombinedGlitchFilter) glitchFilter).setIntensity(glitchModel.getGlitchProgress() / 10.0f);
            } else if (glitchModel.getGlitchPosition() == 16) {
                glitchFilter = new GPUImageHyperGlitchFilter();
                ((GPUImageHyperGlitchFilter) glitchFilter).setIntensity(glitchModel.getGlitchProgress() / 10.0f);
            } else if (glitchModel.getGlitchPosition() == 17) {
                glitchFilter = new GPUImageCRTTearGlitchFilter();
                ((GPUImageCRTTearGlitchFilter) glitchFilter).setIntensity(glitchModel.getGlitchProgress() / 10.0f);
            } else if (glitchModel.getGlitchPosition() == 18) {
                glitchFilter = new GPUImageDataStreamGlitchFilter();
                ((GPUImageDataStreamGlitchFilter) glitchFilter).setIntensity(glitchModel.getGlitchProgress() / 10.0f);
            } else if (glitchModel.getGlitchPosition() == 19) {
                glitchFilter = new GPUImageLumaShiftGlitchFilter();
                ((GPUImageLumaShiftGlitchFilter) glitchFilter).setIntensity(glitchModel.getGlitchProgress() / 40.0f);
            } else if (glitchModel.getGlitchPosition() == 20) {
                glitchFilter = new GPUImageRGBHybridGlitchFilter();
                ((GPUImageRGBHybridGlitchFilter) glitchFilter).setIntensity(glitchModel.getGlitchProgress() / 10.0f);
            }
            gpuImage.setFilter(glitchFilter);
            bitmapWithFilterApplied2 = gpuImage.getBitmapWithFilterApplied();
            // Clears the image held by the shared GPUImage after the glitch render. When there is
            // no glitch, gpuImage keeps the adjusted image and the group filter instead.
            gpuImage.deleteImage();
        }
        // Uses the input bitmap's alpha as a mask over the processed colours. Areas that were
        // transparent in the input stay transparent even where filters produced opaque pixels, and
        // the output takes the input's size.
        return restoreAlpha(bitmap, bitmapWithFilterApplied2);
    }

    /**
     * Builds the atmosphere picker catalogue: 30 entries in fixed order. Each entry pairs a
     * thumbnail drawable with the drawable sub-list filled just before it, with two to five items
     * each, and the same true flag and context. The position in the returned list is the picker
     * index, so inserting an entry shifts every later one.
     */
    public List<DrawBitmapModel> atmosphereMagicList(Context context) {
        List<DrawBitmapModel> list = new ArrayList<>();
        List<Integer> list2 = new ArrayList<>();
        list2.add(R.drawable.a_1_1);
        list2.add(R.drawable.a_1_2);
        list2.add(R.drawable.a_1_3);
        list2.add(R.drawable.a_1_4);
        list2.add(R.drawable.a_1_5);

        // The DrawBitmapModel is built from this sub-list, so later edits to list2 after this
        // point would belong to the first entry, not the next one.
        list.add(new DrawBitmapModel(R.drawable.a_1, list2, true, context));
        List<Integer> list3 = new ArrayList<>();
        list3.add(R.drawable.a_2_1);
        list3.add(R.drawable.a_2_2);
        list.add(new DrawBitmapModel(R.drawable.a_2, list3, true, context));
        List<Integer> list4 = new ArrayList<>();
        list4.add(R.drawable.a_3_1);
        list4.add(R.drawable.a_3_1);
        list.add(new DrawBitmapModel(R.drawable.a_3, list4, true, context));
        List<Integer> list5 = new ArrayList<>();
        list5.add(R.drawable.a_4_1);
        list5.add(R.drawable.a_4_2);
        list.add(new DrawBitmapModel(R.drawable.a_4, list5, true, context));
        List<Integer> list6 = new ArrayList<>();
        list6.add(R.drawable.a_5_1);
        list6.add(R.drawable.a_5_2);
        list.add(new DrawBitmapModel(R.drawable.a_5, list6, true, context));
        List<Integer> list7 = new ArrayList<>();
        list7.add(R.drawable.a_6_1);
        list7.add(R.drawable.a_6_2);
        list.add(new DrawBitmapModel(R.drawable.a_6, list7, true, context));
        List<Integer> list8 = new ArrayList<>();
        list8.add(R.drawable.a_7_1);
        list8.add(R.drawable.a_7_2);
        list.add(new DrawBitmapModel(R.drawable.a_7, list8, true, context));
        List<Integer> list9 = new ArrayList<>();
        list9.add(R.drawable.a_8_1);
        list9.add(R.drawable.a_8_2);
        list9.add(R.drawable.a_8_3);
        list9.add(R.drawable.a_8_4);

        list.add(new DrawBitmapModel(R.drawable.a_8, list9, true, context));
        List<Integer> list10 = new ArrayList<>();
        list10.add(R.drawable.a_9_1);
        list10.add(R.drawable.a_9_2);
        list.add(new DrawBitmapModel(R.drawable.a_9, list10, true, context));
        List<Integer> list11 = new ArrayList<>();
        list11.add(R.drawable.a_10_1);
        list11.add(R.drawable.a_10_2);
        list11.add(R.drawable.a_10_3);
        list.add(new DrawBitmapModel(R.drawable.a_10, list11, true, context));
        List<Integer> list12 = new ArrayList<>();
        list12.add(R.drawable.a_11_1);
        list12.add(R.drawable.a_11_2);
        list12.add(R.drawable.a_11_3);
        list.add(new DrawBitmapModel(R.drawable.a_11, list12, true, context));
        List<Integer> list13 = new ArrayList<>();
        list13.add(R.drawable.a_12_1);
        list13.add(R.drawable.a_12_2);
        list13.add(R.drawable.a_12_3);
        list13.add(R.drawable.a_12_4);
        list.add(new DrawBitmapModel(R.drawable.a_12, list13, true, context));
        List<Integer> list14 = new ArrayList<>();
        list14.add(R.drawable.a_13_1);
        list14.add(R.drawable.a_13_2);
        list.add(new DrawBitmapModel(R.drawable.a_13, list14, true, context));
        List<Integer> list15 = new ArrayList<>();
        list15.add(R.drawable.a_14_1);
        list15.add(R.drawable.a_14_2);
        list15.add(R.drawable.a_14_3);
        list.add(new DrawBitmapModel(R.drawable.a_14, list15, true, context));
        List<Integer> list16 = new ArrayList<>();
        list16.add(R.drawable.a_15_1);
        list16.add(R.drawable.a_15_2);
        list.add(new DrawBitmapModel(R.drawable.a_15, list16, true, context));
        List<Integer> list17 = new ArrayList<>();
        list17.add(R.drawable.a_16_1);
        list17.add(R.drawable.a_16_2);
        list17.add(R.drawable.a_16_3);
        list.add(new DrawBitmapModel(R.drawable.a_16, list17, true, context));
        List<Integer> list18 = new ArrayList<>();
        list18.add(R.drawable.a_17_1);
        list18.add(R.drawable.a_17_2);
        list18.add(R.drawable.a_17_3);
        list.add(new DrawBitmapModel(R.drawable.a_17, list18, true, context));
        List<Integer> list19 = new ArrayList<>();
        list19.add(R.drawable.a_18_1);
        list19.add(R.drawable.a_18_2);
        list.add(new DrawBitmapModel(R.drawable.a_18, list19, true, context));
        List<Integer> list20 = new ArrayList<>();
        list20.add(R.drawable.a_19_1);
        list20.add(R.drawable.a_19_2);
        list20.add(R.drawable.a_19_3);
        list.add(new DrawBitmapModel(R.drawable.a_19, list20, true, context));
        List<Integer> list21 = new ArrayList<>();
        list21.add(R.drawable.a_20_1);
        list21.add(R.drawable.a_20_2);
        list21.add(R.drawable.a_20_3);
        list21.add(R.drawable.a_20_4);
        list.add(new DrawBitmapModel(R.drawable.a_20, list21, true, context));
        List<Integer> list22 = new ArrayList<>();
        list22.add(R.drawable.a_21_1);
        list22.add(R.drawable.a_21_2);
        list.add(new DrawBitmapModel(R.drawable.a_21, list22, true, context));
        List<Integer> list23 = new ArrayList<>();
        list23.add(R.drawable.a_22_1);
        list23.add(R.drawable.a_22_2);
        list23.add(R.drawable.a_22_3);
        list.add(new DrawBitmapModel(R.drawable.a_22, list23, true, context));
        List<Integer> list24 = new ArrayList<>();
        list24.add(R.drawable.a_23_1);
        list24.add(R.drawable.a_23_2);
        list.add(new DrawBitmapModel(R.drawable.a_23, list24, true, context));
        List<Integer> list25 = new ArrayList<>();
        list25.add(R.drawable.a_24_1);
        list25.add(R.drawable.a_24_2);
        list.add(new DrawBitmapModel(R.drawable.a_24, list25, true, context));
        List<Integer> list26 = new ArrayList<>();
        list26.add(R.drawable.a_25_1);
        list26.add(R.drawable.a_25_2);
        list26.add(R.drawable.a_25_3);
        list.add(new DrawBitmapModel(R.drawable.a_25, list26, true, context));
        List<Integer> list27 = new ArrayList<>();
        list27.add(R.drawable.a_26_1);
        list27.add(R.drawable.a_26_2);
        list.add(new DrawBitmapModel(R.drawable.a_26, list27, true, context));
        List<Integer> list28 = new ArrayList<>();
        list28.add(R.drawable.a_27_1);
        list28.add(R.drawable.a_27_2);
        list.add(new DrawBitmapModel(R.drawable.a_27, list28, true, context));
        List<Integer> list29 = new ArrayList<>();
        list29.add(R.drawable.a_28_1);
        list29.add(R.drawable.a_28_2);
        list.add(new DrawBitmapModel(R.drawable.a_28, list29, true, context));
        List<Integer> list30 = new ArrayList<>();
        list30.add(R.drawable.a_29_1);
        list30.add(R.drawable.a_29_2);
        list.add(new DrawBitmapModel(R.drawable.a_29, list30, true, context));
        List<Integer> list31 = new ArrayList<>();
        list31.add(R.drawable.a_30_1);
        list31.add(R.drawable.a_30_2);
        list.add(new DrawBitmapModel(R.drawable.a_30, list31, true, context));
        return list;
    }

    /**
     * Called with the dialog whose action was chosen. waterMarkRemoveDialog passes null here, so
     * implementations shared with that dialog must handle a null dialog.
     */
    public interface onDiscardListener {
        void onDiscardClicked(Dialog dialog);
    }

    /**
     * Sets the header text through the activity's txtHeader view. The current layout must contain
     * that id, or findViewById returns null and setText throws.
     */
    public void bindTool(Activity activity, String headerText) {
        TextView textView = activity.findViewById(R.id.txtHeader);
        textView.setText(headerText);
    }

    /**
     * Picks the permission set by SDK level, newest first, and reports whether every entry in it
     * is granted. The tiers match requestPermissionForActivityWrite and
     * requestPermissionForFragmentWrite, so a failed check can be followed by the matching
     * request.
     */
    public boolean checkPermissions(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return hasPermission(activity, PERMISSION_READ_MEDIA_FOR_34);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return hasPermission(activity, PERMISSION_READ_MEDIA_FOR_33);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return hasPermission(activity, PERMISSION_READ);
        } else {
            return hasPermission(activity, PERMISSION_WRITE);
        }
    }

    /**
     * Reads the "name,Ads" tagging convention: true only when the text contains a comma and its
     * second comma-separated field, trimmed, equals "Ads" in any case. "Sticker1, ads" is true.
     * "Sticker1" and "a,b,Ads" are false, because only index 1 is checked. "x," is false, because
     * split drops the trailing empty field.
     */
    public boolean containsAds(String s) {
        boolean hasAds = false;
        if (s != null
                && !s.trim().isEmpty()
                && s.trim().toString().contains(",")) {
            String[] array = s.trim().toString().split(",");
            if (array.length > 1) {
                hasAds = array[1].trim().toString().equalsIgnoreCase("Ads");
            }
        }
        return hasAds;
    }

    /**
     * Draws the view at its current size into a new ARGB_8888 bitmap. The view must already be
     * laid out, because a width or height of 0 makes createBitmap throw IllegalArgumentException.
     */
    public Bitmap creatViewToBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Renders the view into an arbitrary output size by scaling the canvas on each axis
     * separately. A 540×960 view drawn at 1080×1920 scales by 2.0 in both directions. A different
     * aspect ratio stretches the content.
     */
    public Bitmap creatViewToBitmap(View view, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        float scaleX = width / (float) view.getWidth();
        float scaleY = height / (float) view.getHeight();
        canvas.scale(scaleX, scaleY);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Emoji picker catalogue: 29 thumbnails in fixed order, each with a sub-list of two to seven
     * drawables. It uses the same DrawBitmapModel shape as atmosphereMagicList, and each entry's
     * position is its picker index.
     */
    public List<DrawBitmapModel> emojiMagicList(Context context) {
        List<DrawBitmapModel> arrayList = new ArrayList<>();
        List<Integer> arrayList2 = new ArrayList<>();
        arrayList2.add(R.drawable.e_1_1);
        arrayList2.add(R.drawable.e_1_2);
        arrayList2.add(R.drawable.e_1_3);
        arrayList2.add(R.drawable.e_1_4);
        arrayList.add(new DrawBitmapModel(R.drawable.e_thumb_1, arrayList2, true, context));
        List<Integer> arrayList3 = new ArrayList<>();
        arrayList3.add(R.drawable.e_2_1);
        arrayList3.add(R.drawable.e_2_2);
        arrayList3.add(R.drawable.e_2_3);
        arrayList3.add(R.drawable.e_2_4);
        arrayList.add(new DrawBitmapModel(R.drawable.e_thumb_2, arrayList3, true, context));
        List<Integer> arrayList4 = new ArrayList<>();
        arrayList4.add(R.drawable.e_3_1);
        arrayList4.add(R.drawable.e_3_2);
        arrayList4.add(R.drawable.e_3_3);
        arrayList4.add(R.drawable.e_3_4);
        arrayList.add(new DrawBitmapModel(R.drawable.e_thumb_3, arrayList4, true, context));
        List<Integer> arrayList5 = new ArrayList<>();
        arrayList5.add(R.drawable.e_4_1);
        arrayList5.add(R.drawable.e_4_2);
        arrayList5.add(R.drawable.e_4_3);
        arrayList.add(new DrawBitmapModel(R.drawable.e_thumb_4, arrayList5, true, context));
        List<Integer> arrayList6 = new ArrayList<>();
        arrayList6.add(R.drawable.e_5_1);
        arrayList6.add(R.drawable.e_5_2);
        arrayList6.add(R.drawable.e_5_3);
        arrayList.add(new DrawBitmapModel(R.drawable.e_thumb_5, arrayList6, true, context));
        List<Integer> arrayList7 = new ArrayList<>();
        arrayList7.add(R.drawable.e_6_1);
        arrayList7.add(R.drawable.e_6_2);
        arrayList7.add(R.drawable.e_6_3);
        arrayList7.add(R.drawable.e_6_4);
        arrayList.add(new DrawBitmapModel(R.drawable.e_thumb_6, arrayList7, true, context));
        List<Integer> arrayList8 = new ArrayList<>();
        arrayList8.add(R.drawable.e_7_1);
        arrayList8.add(R.drawable.e_7_2);
        arrayList8.add(R.drawable.e_7_3);
        arrayList.add(new DrawBitmapModel(R.drawable.e_thumb_7, arrayList8, true, context));
        List<Integer> arrayList9 = new ArrayList<>();
        arrayList9.add(R.drawable.e_8_1);
        arrayList9.add(R.drawable.e_8_2);
        arrayList.add(new DrawBitmapModel(R.drawable.e_thumb_8, arrayList9, true, context));
        List<Integer> arrayList10 = new ArrayList<>();
        arrayList10.add(R.drawable.e_9_1);
        arrayList10.add(R.drawable.e_9_2);
        arrayList10.add(R.drawable.e_9_3);
        arrayList10.add(R.drawable.e_9_4);
        arrayList10.add(R.drawable.e_9_5);
        arrayList.add(new DrawBitmapModel(R.drawable.e_thumb_9, arrayList10, true, context));
        List<Integer> arrayList11 = new ArrayList<>();
        arrayList11.add(R.drawable.e_10_1);
        arrayList11.add(R.drawable.e_10_2);
        arrayList11.add(R.drawable.e_10_3);
        arrayList.add(new DrawBitmapModel(R.drawable.e_thumb_10, arrayList11, true, context));
        List<Integer> arrayList12 = new ArrayList<>();
        arrayList12.add(R.drawable.e_11_1);
        arrayList12.add(R.drawable.e_11_2);
        arrayList12.add(R.drawable.e_11_3);
        arrayList.add(new DrawBitmapModel(R.drawable.e_thumb_11, arrayList12, true, context));
        List<Integer> arrayList13 = new ArrayList<>();
        arrayList13.add(R.drawable.e_12_1);
        arrayList13.add(R.drawable.e_12_2);
        arrayList.add(new DrawBitmapModel(R.drawable.e_thumb_12, arrayList13, true, context));
        List<Integer> arrayList14 = new ArrayList<>();
        arrayList14.add(R.drawable.e_13_1);
        arrayList14.add(R.drawable.e_13_2);
        arrayList14.add(R.drawable.e_13_3);
        arrayList14.add(R.drawable.e_13_4);
        arrayList14.add(R.drawable.e_13_5);
        arrayList14.add(R.drawable.e_13_6);
        arrayList14.add(R.drawable.e_13_7);
        arrayList.add(new DrawBitmapModel(R.drawable.e_thumb_13, arrayList14, true, context));
        List<Integer> arrayList15 = new ArrayList<>();
        arrayList15.add(R.drawable.e_14_1);
        arrayList15.add(R.drawable.e_14_2);
        arrayList15.add(R.drawable.e_14_3);
        arrayList15.add(R.drawable.e_14_4);
        arrayList.add(new DrawBitmapModel(R.drawable.e_thumb_14, arrayList15, true, context));
        List<Integer> arrayList16 = new ArrayList<>();
        arrayList16.add(R.drawable.e_15_1);
        arrayList16.add(R.drawable.e_15_2);
        arrayList16.add(R.drawable.e_15_3);
        arrayList16.add(R.drawable.e_15_4);
        arrayList.add(new DrawBitmapModel(R.drawable.e_thumb_15, arrayList16, true, context));
        List<Integer> arrayList17 = new ArrayList<>();
        arrayList17.add(R.drawable.e_16_1);
        arrayList17.add(R.drawable.e_16_2);
        arrayList.add(new DrawBitmapModel(R.drawable.e_thumb_16, arrayList17, true, context));
        List<Integer> arrayList18 = new ArrayList<>();
        arrayList18.add(R.drawable.e_17_1);
        arrayList18.add(R.drawable.e_17_2);
        arrayList18.add(R.drawable.e_17_3);
        arrayList18.add(R.drawable.e_17_4);
        arrayList.add(new DrawBitmapModel(R.drawable.e_thumb_17, arrayList18, true, context));
        List<Integer> arrayList19 = new ArrayList<>();
        arrayList19.add(R.drawable.e_18_1);
        arrayList19.add(R.drawable.e_18_2);
        arrayList.add(new DrawBitmapModel(R.drawable.e_thumb_18, arrayList19, true, context));
        List<Integer> arrayList20 = new ArrayList<>();
        arrayList20.add(R.drawable.e_19_1);
        arrayList20.add(R.drawable.e_19_2);
        arrayList20.add(R.drawable.e_19_3);
        arrayList20.add(R.drawable.e_19_4);
        arrayList20.add(R.drawable.e_19_5);
        arrayList20.add(R.drawable.e_19_6);
        arrayList.add(new DrawBitmapModel(R.drawable.e_thumb_19, arrayList20, true, context));
        List<Integer> arrayList21 = new ArrayList<>();
        arrayList21.add(R.drawable.e_20_1);
        arrayList21.add(R.drawable.e_20_2);
        arrayList.add(new DrawBitmapModel(R.drawable.e_thumb_20, arrayList21, true, context));
        List<Integer> arrayList22 = new ArrayList<>();
        arrayList22.add(R.drawable.e_21_1);
        arrayList22.add(R.drawable.e_21_2);
        arrayList22.add(R.drawable.e_21_3);
        arrayList22.add(R.drawable.e_21_2);
        arrayList.add(new DrawBitmapModel(R.drawable.e_thumb_21, arrayList22, true, context));
        List<Integer> arrayList23 = new ArrayList<>();
        arrayList23.add(R.drawable.e_22_1);
        arrayList23.add(R.drawable.e_22_2);
        arrayList23.add(R.drawable.e_22_3);
        arrayList23.add(R.drawable.e_22_2);
        arrayList.add(new DrawBitmapModel(R.drawable.e_thumb_22, arrayList23, true, context));
        List<Integer> arrayList24 = new ArrayList<>();
        arrayList24.add(R.drawable.e_23_1);
        arrayList24.add(R.drawable.e_23_2);
        arrayList.add(new DrawBitmapModel(R.drawable.e_thumb_23, arrayList24, true, context));
        List<Integer> arrayList25 = new ArrayList<>();
        arrayList25.add(R.drawable.e_24_1);
        arrayList25.add(R.drawable.e_24_2);
        arrayList25.add(R.drawable.e_24_3);
        arrayList25.add(R.drawable.e_24_2);
        arrayList.add(new DrawBitmapModel(R.drawable.e_thumb_24, arrayList25, true, context));
        List<Integer> arrayList26 = new ArrayList<>();
        arrayList26.add(R.drawable.e_25_1);
        arrayList26.add(R.drawable.e_25_2);
        arrayList26.add(R.drawable.e_25_3);
        arrayList26.add(R.drawable.e_25_4);
        arrayList26.add(R.drawable.e_25_5);
        arrayList.add(new DrawBitmapModel(R.drawable.e_thumb_25, arrayList26, true, context));
        List<Integer> arrayList27 = new ArrayList<>();
        arrayList27.add(R.drawable.e_26_1);
        arrayList27.add(R.drawable.e_26_2);
        arrayList.add(new DrawBitmapModel(R.drawable.e_thumb_26, arrayList27, true, context));
        List<Integer> arrayList28 = new ArrayList<>();
        arrayList28.add(R.drawable.e_27_1);
        arrayList28.add(R.drawable.e_27_1);
        arrayList.add(new DrawBitmapModel(R.drawable.e_thumb_27, arrayList28, true, context));
        List<Integer> arrayList29 = new ArrayList<>();
        arrayList29.add(R.drawable.e_28_1);
        arrayList29.add(R.drawable.e_28_2);
        arrayList29.add(R.drawable.e_28_3);
        arrayList29.add(R.drawable.e_28_4);
        arrayList.add(new DrawBitmapModel(R.drawable.e_thumb_28, arrayList29, true, context));
        List<Integer> arrayList30 = new ArrayList<>();
        arrayList30.add(R.drawable.e_29_1);
        arrayList30.add(R.drawable.e_29_2);
        arrayList.add(new DrawBitmapModel(R.drawable.e_thumb_29, arrayList30, true, context));
        return arrayList;
    }

    /**
     * Shows a full-width, cancelable confirm dialog dimmed to 0.75 and returns it. The cancel
     * button only dismisses it. The discard button does not dismiss; it hands the dialog to the
     * listener, which must close it. With a null listener, discard does nothing.
     */
    public Dialog exitDialog(Context context, onDiscardListener discardListener) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.exit_dialog);
        dialog.setCancelable(true);
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            // The window's current attributes are copied first, so only the dim amount and width
            // change, and the rest of the theme's window settings stay in place.
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.dimAmount = 0.75f;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
        }
        Button discardBtn = dialog.findViewById(R.id.btnDiscard);
        TextView btnCancel = dialog.findViewById(R.id.btnCancel);

        discardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (discardListener != null) {
                    discardListener.onDiscardClicked(dialog);
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        return dialog;
    }

    /**
     * Adjust tool picker: 13 entries pairing an icon with a localized label, in a fixed order from
     * brightness through glow. Callers that map the selected index to an adjust value depend on
     * this order.
     */
    public List<AdjustList> fetchAdjustList(Context context) {
        List<AdjustList> arrayList = new ArrayList<>();
        arrayList.add(new AdjustList(ContextCompat.getDrawable(context, R.drawable.ic_a_brightness), context.getString(R.string.StrBrightness)));
        arrayList.add(new AdjustList(ContextCompat.getDrawable(context, R.drawable.ic_a_contrast), context.getString(R.string.strContrast)));
        arrayList.add(new AdjustList(ContextCompat.getDrawable(context, R.drawable.ic_a_hue), context.getString(R.string.strHue)));
        arrayList.add(new AdjustList(ContextCompat.getDrawable(context, R.drawable.ic_a_saturation), context.getString(R.string.strSaturation)));
        arrayList.add(new AdjustList(ContextCompat.getDrawable(context, R.drawable.ic_a_exposure), context.getString(R.string.strExposure)));
        arrayList.add(new AdjustList(ContextCompat.getDrawable(context, R.drawable.ic_a_shadow), context.getString(R.string.strShadow)));
        arrayList.add(new AdjustList(ContextCompat.getDrawable(context, R.drawable.ic_a_temp), context.getString(R.string.strTemperature)));
        arrayList.add(new AdjustList(ContextCompat.getDrawable(context, R.drawable.ic_a_vignette), context.getString(R.string.strVignette)));
        arrayList.add(new AdjustList(ContextCompat.getDrawable(context, R.drawable.ic_a_sharpen), context.getString(R.string.strSharpen)));
        arrayList.add(new AdjustList(ContextCompat.getDrawable(context, R.drawable.ic_a_grain), context.getString(R.string.strGrain)));
        arrayList.add(new AdjustList(ContextCompat.getDrawable(context, R.drawable.ic_a_fisheye), context.getString(R.string.strFisheye)));
        arrayList.add(new AdjustList(ContextCompat.getDrawable(context, R.drawable.ic_a_separation), context.getString(R.string.strSeparation)));
        arrayList.add(new AdjustList(ContextCompat.getDrawable(context, R.drawable.ic_a_filterglow), context.getString(R.string.strGlow)));
        return arrayList;
    }

    /**
     * Three brush icons in fixed order. They use the Resources.getDrawable overload without a
     * theme, so theme attributes in these drawables are not resolved.
     */
    public List<Drawable> fetchBrush(Context context) {
        List<Drawable> arrayList = new ArrayList<>();
        arrayList.add(context.getResources().getDrawable(R.drawable.ic_flat_doodle));
        arrayList.add(context.getResources().getDrawable(R.drawable.ic_dash_doodle));
        arrayList.add(context.getResources().getDrawable(R.drawable.ic_neon_doodle));
        return arrayList;
    }

    /**
     * Doodle text styles: 16 entries, starting with a none icon. Each entry holds three colours
     * after the icon. "#00000000" is fully transparent, since parseColor reads eight hex digits as
     * alpha first, and it marks a slot that draws nothing.
     */
    public List<DoodleTextStyleModel> fetchDoodletextStyleList(Context context) {
        List<DoodleTextStyleModel> arrayList = new ArrayList<>();
        arrayList.add(new DoodleTextStyleModel(ContextCompat.getDrawable(context, R.drawable.ic_none), Color.parseColor("#FFFFFF"), Color.parseColor("#00000000"), Color.parseColor("#00000000")));
        arrayList.add(new DoodleTextStyleModel(ContextCompat.getDrawable(context, R.drawable.ic_doodle_style_1), Color.parseColor("#FFFFFF"), Color.parseColor("#00000000"), Color.parseColor("#4F8A33")));
        arrayList.add(new DoodleTextStyleModel(ContextCompat.getDrawable(context, R.drawable.ic_doodle_style_2), Color.parseColor("#151616"), Color.parseColor("#FFFFFF"), Color.parseColor("#00000000")));
        arrayList.add(new DoodleTextStyleModel(ContextCompat.getDrawable(context, R.drawable.ic_doodle_style_3), Color.parseColor("#FFFFFF"), Color.parseColor("#151616"), Color.parseColor("#00000000")));
        arrayList.add(new DoodleTextStyleModel(ContextCompat.getDrawable(context, R.drawable.ic_doodle_style_4), Color.parseColor("#FF0000"), Color.parseColor("#FFFFFF"), Color.parseColor("#00000000")));
        arrayList.add(new DoodleTextStyleModel(ContextCompat.getDrawable(context, R.drawable.ic_doodle_style_5), Color.parseColor("#FFF410"), Color.parseColor("#151616"), Color.parseColor("#00000000")));
        arrayList.add(new DoodleTextStyleModel(ContextCompat.getDrawable(context, R.drawable.ic_doodle_style_6), Color.parseColor("#FFFFFF"), Color.parseColor("#FF405E"), Color.parseColor("#00000000")));
        arrayList.add(new DoodleTextStyleModel(ContextCompat.getDrawable(context, R.drawable.ic_doodle_style_7), Color.parseColor("#FFC7F2"), Color.parseColor("#DF419C"), Color.parseColor("#00000000")));
        arrayList.add(new DoodleTextStyleModel(ContextCompat.getDrawable(context, R.drawable.ic_doodle_style_8), Color.parseColor("#AED7FF"), Color.parseColor("#151616"), Color.parseColor("#00000000")));
        arrayList.add(new DoodleTextStyleModel(ContextCompat.getDrawable(context, R.drawable.ic_doodle_style_9), Color.parseColor("#813200"), Color.parseColor("#FFFFFF"), Color.parseColor("#00000000")));
        arrayList.add(new DoodleTextStyleModel(ContextCompat.getDrawable(context, R.drawable.ic_doodle_style_10), Color.parseColor("#C0FF19"), Color.parseColor("#01673C"), Color.parseColor("#00000000")));
        arrayList.add(new DoodleTextStyleModel(ContextCompat.getDrawable(context, R.drawable.ic_doodle_style_11), Color.parseColor("#151616"), Color.parseColor("#00000000"), Color.parseColor("#FFFFFF")));
        arrayList.add(new DoodleTextStyleModel(ContextCompat.getDrawable(context, R.drawable.ic_doodle_style_12), Color.parseColor("#FFFFFF"), Color.parseColor("#00000000"), Color.parseColor("#151616")));
        arrayList.add(new DoodleTextStyleModel(ContextCompat.getDrawable(context, R.drawable.ic_doodle_style_13), Color.parseColor("#151616"), Color.parseColor("#00000000"), Color.parseColor("#FFF410")));
        arrayList.add(new DoodleTextStyleModel(ContextCompat.getDrawable(context, R.drawable.ic_doodle_style_14), Color.parseColor("#FFFFFF"), Color.parseColor("#00000000"), Color.parseColor("#EE2026")));
        arrayList.add(new DoodleTextStyleModel(ContextCompat.getDrawable(context, R.drawable.ic_doodle_style_15), Color.parseColor("#37FFD3"), Color.parseColor("#00000000"), Color.parseColor("#151616")));
        return arrayList;
    }

    /**
     * Twenty pattern brush drawables in fixed order, loaded through ContextCompat so the context's
     * theme applies.
     */
    public List<Drawable> fetchPatternBrush(Context context) {
        List<Drawable> patternList = new ArrayList<>();
        patternList.add(ContextCompat.getDrawable(context, R.drawable.brush_patt_1));
        patternList.add(ContextCompat.getDrawable(context, R.drawable.brush_patt_2));
        patternList.add(ContextCompat.getDrawable(context, R.drawable.brush_patt_3));
        patternList.add(ContextCompat.getDrawable(context, R.drawable.brush_patt_4));
        patternList.add(ContextCompat.getDrawable(context, R.drawable.brush_patt_5));
        patternList.add(ContextCompat.getDrawable(context, R.drawable.brush_patt_6));
        patternList.add(ContextCompat.getDrawable(context, R.drawable.brush_patt_7));
        patternList.add(ContextCompat.getDrawable(context, R.drawable.brush_patt_8));
        patternList.add(ContextCompat.getDrawable(context, R.drawable.brush_patt_9));
        patternList.add(ContextCompat.getDrawable(context, R.drawable.brush_patt_10));
        patternList.add(ContextCompat.getDrawable(context, R.drawable.brush_patt_11));
        patternList.add(ContextCompat.getDrawable(context, R.drawable.brush_patt_12));
        patternList.add(ContextCompat.getDrawable(context, R.drawable.brush_patt_13));
        patternList.add(ContextCompat.getDrawable(context, R.drawable.brush_patt_14));
        patternList.add(ContextCompat.getDrawable(context, R.drawable.brush_patt_15));
        patternList.add(ContextCompat.getDrawable(context, R.drawable.brush_patt_16));
        patternList.add(ContextCompat.getDrawable(context, R.drawable.brush_patt_17));
        patternList.add(ContextCompat.getDrawable(context, R.drawable.brush_patt_18));
        patternList.add(ContextCompat.getDrawable(context, R.drawable.brush_patt_19));
        patternList.add(ContextCompat.getDrawable(context, R.drawable.brush_patt_20));
        return patternList;
    }

    /**
     * Builds the colour swatch list for a text sticker control: white and black, then sixteen
     * blocks of fourteen colours and three blocks of ten, 256 colours in all. The text comparison
     * is case-sensitive, and a null text throws.
     */
    public List<Integer> fetchTextStickerColor(String text) {
        List<Integer> colorList = new ArrayList<>();

        // Background, border and shadow pickers get an extra leading entry
        if (text.equals("BG") || text.equals("Border") || text.equals("Shadow")) {
            // The leading value 1 is a raw marker, not a parsed colour. For these three controls
            // every colour shifts one position later, and the list holds 257 entries.
            colorList.add(1);
        }

        colorList.add(Color.parseColor("#ffffff"));
        colorList.add(Color.parseColor("#000000"));

        colorList.add(Color.parseColor("#ffebee"));
        colorList.add(Color.parseColor("#ffcdd2"));
        colorList.add(Color.parseColor("#ef9a9a"));
        colorList.add(Color.parseColor("#e57373"));
        colorList.add(Color.parseColor("#ef5350"));
        colorList.add(Color.parseColor("#f44336"));
        colorList.add(Color.parseColor("#e53935"));
        colorList.add(Color.parseColor("#d32f2f"));
        colorList.add(Color.parseColor("#c62828"));
        colorList.add(Color.parseColor("#b71c1c"));
        colorList.add(Color.parseColor("#ff8a80"));
        colorList.add(Color.parseColor("#ff5252"));
        colorList.add(Color.parseColor("#ff1744"));
        colorList.add(Color.parseColor("#d50000"));

        colorList.add(Color.parseColor("#fce4ec"));
        colorList.add(Color.parseColor("#f8bbd0"));
        colorList.add(Color.parseColor("#f48fb1"));
        colorList.add(Color.parseColor("#f06292"));
        colorList.add(Color.parseColor("#ec407a"));
        colorList.add(Color.parseColor("#e91e63"));
        colorList.add(Color.parseColor("#d81b60"));
        colorList.add(Color.parseColor("#c2185b"));
        colorList.add(Color.parseColor("#ad1457"));
        colorList.add(Color.parseColor("#880e4f"));
        colorList.add(Color.parseColor("#ff80ab"));
        colorList.add(Color.parseColor("#ff4081"));
        colorList.add(Color.parseColor("#f50057"));
        colorList.add(Color.parseColor("#c51162"));

        colorList.add(Color.parseColor("#f3e5f5"));
        colorList.add(Color.parseColor("#e1bee7"));
        colorList.add(Color.parseColor("#ce93d8"));
        colorList.add(Color.parseColor("#ba68c8"));
        colorList.add(Color.parseColor("#ab47bc"));
        colorList.add(Color.parseColor("#9c27b0"));
        colorList.add(Color.parseColor("#8e24aa"));
        colorList.add(Color.parseColor("#7b1fa2"));
        colorList.add(Color.parseColor("#6a1b9a"));
        colorList.add(Color.parseColor("#4a148c"));
        colorList.add(Color.parseColor("#ea80fc"));
        colorList.add(Color.parseColor("#e040fb"));
        colorList.add(Color.parseColor("#d500f9"));
        colorList.add(Color.parseColor("#aa00ff"));

        colorList.add(Color.parseColor("#ede7f6"));
        colorList.add(Color.parseColor("#d1c4e9"));
        colorList.add(Color.parseColor("#b39ddb"));
        colorList.add(Color.parseColor("#9575cd"));
        colorList.add(Color.parseColor("#7e57c2"));
        colorList.add(Color.parseColor("#673ab7"));
        colorList.add(Color.parseColor("#5e35b1"));
        colorList.add(Color.parseColor("#512da8"));
        colorList.add(Color.parseColor("#4527a0"));
        colorList.add(Color.parseColor("#311b92"));
        colorList.add(Color.parseColor("#b388ff"));
        colorList.add(Color.parseColor("#7c4dff"));
        colorList.add(Color.parseColor("#651fff"));
        colorList.add(Color.parseColor("#6200ea"));

        colorList.add(Color.parseColor("#e8eaf6"));
        colorList.add(Color.parseColor("#c5cae9"));
        colorList.add(Color.parseColor("#9fa8da"));
        colorList.add(Color.parseColor("#7986cb"));
        colorList.add(Color.parseColor("#5c6bc0"));
        colorList.add(Color.parseColor("#3f51b5"));
        colorList.add(Color.parseColor("#3949ab"));
        colorList.add(Color.parseColor("#303f9f"));
        colorList.add(Color.parseColor("#283593"));
        colorList.add(Color.parseColor("#1a237e"));
        colorList.add(Color.parseColor("#8c9eff"));
        colorList.add(Color.parseColor("#536dfe"));
        colorList.add(Color.parseColor("#3d5afe"));
        colorList.add(Color.parseColor("#304ffe"));

        colorList.add(Color.parseColor("#e3f2fd"));
        colorList.add(Color.parseColor("#bbdefb"));
        colorList.add(Color.parseColor("#90caf9"));
        colorList.add(Color.parseColor("#64b5f6"));
        colorList.add(Color.parseColor("#42a5f5"));
        colorList.add(Color.parseColor("#2196f3"));
        colorList.add(Color.parseColor("#1e88e5"));
        colorList.add(Color.parseColor("#1976d2"));
        colorList.add(Color.parseColor("#1565c0"));
        colorList.add(Color.parseColor("#0d47a1"));
        colorList.add(Color.parseColor("#82b1ff"));
        colorList.add(Color.parseColor("#448aff"));
        colorList.add(Color.parseColor("#2979ff"));
        colorList.add(Color.parseColor("#2962ff"));

        colorList.add(Color.parseColor("#e1f5fe"));
        colorList.add(Color.parseColor("#b3e5fc"));
        colorList.add(Color.parseColor("#81d4fa"));
        colorList.add(Color.parseColor("#4fc3f7"));
        colorList.add(Color.parseColor("#29b6f6"));
        colorList.add(Color.parseColor("#03a9f4"));
        colorList.add(Color.parseColor("#039be5"));
        colorList.add(Color.parseColor("#0288d1"));
        colorList.add(Color.parseColor("#0277bd"));
        colorList.add(Color.parseColor("#01579b"));
        colorList.add(Color.parseColor("#80d8ff"));
        colorList.add(Color.parseColor("#40c4ff"));
        colorList.add(Color.parseColor("#00b0ff"));
        colorList.add(Color.parseColor("#0091ea"));

        colorList.add(Color.parseColor("#e0f7fa"));
        colorList.add(Color.parseColor("#b2ebf2"));
        colorList.add(Color.parseColor("#80deea"));
        colorList.add(Color.parseColor("#4dd0e1"));
        colorList.add(Color.parseColor("#26c6da"));
        colorList.add(Color.parseColor("#00bcd4"));
        colorList.add(Color.parseColor("#00acc1"));
        colorList.add(Color.parseColor("#0097a7"));
        colorList.add(Color.parseColor("#00838f"));
        colorList.add(Color.parseColor("#006064"));
        colorList.add(Color.parseColor("#84ffff"));
        colorList.add(Color.parseColor("#18ffff"));
        colorList.add(Color.parseColor("#00e5ff"));
        colorList.add(Color.parseColor("#00b8d4"));

        colorList.add(Color.parseColor("#e0f2f1"));
        colorList.add(Color.parseColor("#b2dfdb"));
        colorList.add(Color.parseColor("#80cbc4"));
        colorList.add(Color.parseColor("#4db6ac"));
        colorList.add(Color.parseColor("#26a69a"));
        colorList.add(Color.parseColor("#009688"));
        colorList.add(Color.parseColor("#00897b"));
        colorList.add(Color.parseColor("#00796b"));
        colorList.add(Color.parseColor("#00695c"));
        colorList.add(Color.parseColor("#004d40"));
        colorList.add(Color.parseColor("#a7ffeb"));
        colorList.add(Color.parseColor("#64ffda"));
        colorList.add(Color.parseColor("#1de9b6"));
        colorList.add(Color.parseColor("#00bfa5"));

        colorList.add(Color.parseColor("#e8f5e9"));
        colorList.add(Color.parseColor("#c8e6c9"));
        colorList.add(Color.parseColor("#a5d6a7"));
        colorList.add(Color.parseColor("#81c784"));
        colorList.add(Color.parseColor("#66bb6a"));
        colorList.add(Color.parseColor("#4caf50"));
        colorList.add(Color.parseColor("#43a047"));
        colorList.add(Color.parseColor("#388e3c"));
        colorList.add(Color.parseColor("#2e7d32"));
        colorList.add(Color.parseColor("#1b5e20"));
        colorList.add(Color.parseColor("#b9f6ca"));
        colorList.add(Color.parseColor("#69f0ae"));
        colorList.add(Color.parseColor("#00e676"));
        colorList.add(Color.parseColor("#00c853"));

        colorList.add(Color.parseColor("#f1f8e9"));
        colorList.add(Color.parseColor("#dcedc8"));
        colorList.add(Color.parseColor("#c5e1a5"));
        colorList.add(Color.parseColor("#aed581"));
        colorList.add(Color.parseColor("#9ccc65"));
        colorList.add(Color.parseColor("#8bc34a"));
        colorList.add(Color.parseColor("#7cb342"));
        colorList.add(Color.parseColor("#689f38"));
        colorList.add(Color.parseColor("#558b2f"));
        colorList.add(Color.parseColor("#33691e"));
        colorList.add(Color.parseColor("#ccff90"));
        colorList.add(Color.parseColor("#b2ff59"));
        colorList.add(Color.parseColor("#76ff03"));
        colorList.add(Color.parseColor("#64dd17"));

        colorList.add(Color.parseColor("#f9fbe7"));
        colorList.add(Color.parseColor("#f0f4c3"));
        colorList.add(Color.parseColor("#e6ee9c"));
        colorList.add(Color.parseColor("#dce775"));
        colorList.add(Color.parseColor("#d4e157"));
        colorList.add(Color.parseColor("#cddc39"));
        colorList.add(Color.parseColor("#c0ca33"));
        colorList.add(Color.parseColor("#afb42b"));
        colorList.add(Color.parseColor("#9e9d24"));
        colorList.add(Color.parseColor("#827717"));
        colorList.add(Color.parseColor("#f4ff81"));
        colorList.add(Color.parseColor("#eeff41"));
        colorList.add(Color.parseColor("#c6ff00"));
        colorList.add(Color.parseColor("#aeea00"));

        colorList.add(Color.parseColor("#fffde7"));
        colorList.add(Color.parseColor("#fff9c4"));
        colorList.add(Color.parseColor("#fff59d"));
        colorList.add(Color.parseColor("#fff176"));
        colorList.add(Color.parseColor("#ffee58"));
        colorList.add(Color.parseColor("#ffeb3b"));
        colorList.add(Color.parseColor("#fdd835"));
        colorList.add(Color.parseColor("#fbc02d"));
        colorList.add(Color.parseColor("#f9a825"));
        colorList.add(Color.parseColor("#f57f17"));
        colorList.add(Color.parseColor("#ffff8d"));
        colorList.add(Color.parseColor("#ffff00"));
        colorList.add(Color.parseColor("#ffea00"));
        colorList.add(Color.parseColor("#ffd600"));

        colorList.add(Color.parseColor("#fff8e1"));
        colorList.add(Color.parseColor("#ffecb3"));
        colorList.add(Color.parseColor("#ffe082"));
        colorList.add(Color.parseColor("#ffd54f"));
        colorList.add(Color.parseColor("#ffca28"));
        colorList.add(Color.parseColor("#ffc107"));
        colorList.add(Color.parseColor("#ffb300"));
        colorList.add(Color.parseColor("#ffa000"));
        colorList.add(Color.parseColor("#ff8f00"));
        colorList.add(Color.parseColor("#ff6f00"));
        colorList.add(Color.parseColor("#ffe57f"));
        colorList.add(Color.parseColor("#ffd740"));
        colorList.add(Color.parseColor("#ffc400"));
        colorList.add(Color.parseColor("#ffab00"));

        colorList.add(Color.parseColor("#fff3e0"));
        colorList.add(Color.parseColor("#ffe0b2"));
        colorList.add(Color.parseColor("#ffcc80"));
        colorList.add(Color.parseColor("#ffb74d"));
        colorList.add(Color.parseColor("#ffa726"));
        colorList.add(Color.parseColor("#ff9800"));
        colorList.add(Color.parseColor("#fb8c00"));
        colorList.add(Color.parseColor("#f57c00"));
        colorList.add(Color.parseColor("#ef6c00"));
        colorList.add(Color.parseColor("#e65100"));
        colorList.add(Color.parseColor("#ffd180"));
        colorList.add(Color.parseColor("#ffab40"));
        colorList.add(Color.parseColor("#ff9100"));
        colorList.add(Color.parseColor("#ff6d00"));

        colorList.add(Color.parseColor("#fbe9e7"));
        colorList.add(Color.parseColor("#ffccbc"));
        colorList.add(Color.parseColor("#ffab91"));
        colorList.add(Color.parseColor("#ff8a65"));
        colorList.add(Color.parseColor("#ff7043"));
        colorList.add(Color.parseColor("#ff5722"));
        colorList.add(Color.parseColor("#f4511e"));
        colorList.add(Color.parseColor("#e64a19"));
        colorList.add(Color.parseColor("#d84315"));
        colorList.add(Color.parseColor("#bf360c"));
        colorList.add(Color.parseColor("#ff9e80"));
        colorList.add(Color.parseColor("#ff6e40"));
        colorList.add(Color.parseColor("#ff3d00"));
        colorList.add(Color.parseColor("#dd2c00"));

        colorList.add(Color.parseColor("#efebe9"));
        colorList.add(Color.parseColor("#d7ccc8"));
        colorList.add(Color.parseColor("#bcaaa4"));
        colorList.add(Color.parseColor("#a1887f"));
        colorList.add(Color.parseColor("#8d6e63"));
        colorList.add(Color.parseColor("#795548"));
        colorList.add(Color.parseColor("#6d4c41"));
        colorList.add(Color.parseColor("#5d4037"));
        colorList.add(Color.parseColor("#4e342e"));
        colorList.add(Color.parseColor("#3e2723"));

        colorList.add(Color.parseColor("#fafafa"));
        colorList.add(Color.parseColor("#f5f5f5"));
        colorList.add(Color.parseColor("#eeeeee"));
        colorList.add(Color.parseColor("#e0e0e0"));
        colorList.add(Color.parseColor("#bdbdbd"));
        colorList.add(Color.parseColor("#9e9e9e"));
        colorList.add(Color.parseColor("#757575"));
        colorList.add(Color.parseColor("#616161"));
        colorList.add(Color.parseColor("#424242"));
        colorList.add(Color.parseColor("#212121"));

        colorList.add(Color.parseColor("#eceff1"));
        colorList.add(Color.parseColor("#cfd8dc"));
        colorList.add(Color.parseColor("#b0bec5"));
        colorList.add(Color.parseColor("#90a4ae"));
        colorList.add(Color.parseColor("#78909c"));
        colorList.add(Color.parseColor("#607d8b"));
        colorList.add(Color.parseColor("#546e7a"));
        colorList.add(Color.parseColor("#455a64"));
        colorList.add(Color.parseColor("#37474f"));
        colorList.add(Color.parseColor("#263238"));

        return colorList;
    }

    /**
     * Builds the festival view of the shop data. It keeps only resources whose name is in
     * SupportedResources.FESTIVAL_SUPPORTED_RESOURCE and which have at least one category named
     * "festival" in any case with a non-empty subcategory list. Null input gives an empty list.
     * Results are new ResourceData copies, so the input list and its resources are not changed,
     * though CategoryData objects are shared.
     */
    public List<ResourceData> filterResourcesForFestival(List<ResourceData> resourceList) {
        List<ResourceData> filteredList = new ArrayList<>();

        if (resourceList == null) {
            return filteredList;
        }

        for (ResourceData resourceData : resourceList) {
            if (resourceData.getCategoriesDataList() == null) {
                continue;
            }

            List<CategoryData> filteredCategories = new ArrayList<>();

            for (CategoryData categoryData : resourceData.getCategoriesDataList()) {
                if ("festival".equalsIgnoreCase(categoryData.getName())
                        && categoryData.getSubcategoriesDataList() != null
                        && !categoryData.getSubcategoriesDataList().isEmpty())
                    filteredCategories.add(categoryData);
            }

            // The category filter runs before the name check. A supported resource with no
            // qualifying festival category is dropped, and so is an unsupported resource with one.
            if (filteredCategories.isEmpty() || !SupportedResources.FESTIVAL_SUPPORTED_RESOURCE.contains(resourceData.getName())) {
                continue;
            }

            // Only id, name, status and the filtered categories are carried over. Any other fields
            // keep the defaults of a new ResourceData.
            ResourceData copyResource = new ResourceData();
            copyResource.setId(resourceData.getId());
            copyResource.setName(resourceData.getName());
            copyResource.setStatus(resourceData.getStatus());
            copyResource.setCategoriesDataList(filteredCategories);

            filteredList.add(copyResource);
        }

        return filteredList;
    }
    /**
     * Mirrors left to right with an x scale of −1. createBitmap shifts the transformed bounds back
     * to the origin, so the output keeps the source size, and filtering is on for smooth sampling.
     * The input bitmap is not recycled.
     */
    public Bitmap flipBitmapHorizontal(Bitmap bitmap) {
        Matrix flip = new Matrix();
        flip.setScale(-1.0f, 1.0f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), flip, true);
    }

    /**
     * Mirrors top to bottom with a y scale of −1. Size and the input bitmap are handled as in the
     * horizontal flip.
     */
    public Bitmap flipBitmapVertical(Bitmap bitmap) {
        Matrix flip = new Matrix();
        flip.setScale(1.0f, -1.0f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), flip, true);
    }

    /**
     * Decodes each path at the given scale through loadScaledBitmapFromPath. Paths that fail to
     * decode are dropped, so the result can be shorter than listPath and its indices may not line
     * up with the input.
     */
    public List<Bitmap> getBitmapListFromPathList(List<String> listPath, float ratio) {
        List<Bitmap> result = new ArrayList<>();
        for (String path : listPath) {
            Bitmap bitmap = loadScaledBitmapFromPath(path, ratio);
            if (bitmap != null)
                result.add(bitmap);
        }
        return result;
    }

    /**
     * Speech bubble catalogue: 31 entries, the first an empty none option with no typeface. Every
     * other entry loads its font from the assets Styles folder with Typeface.createFromAsset,
     * which throws if the file is missing. Each call creates every typeface again.
     */
    public List<Bubble> getBubbleList(Context context) {
        List<Bubble> bubbleList = new ArrayList<>();
        bubbleList.add(new Bubble(R.drawable.ic_circle_none, 0, 0, 0, 0, 0, null, "", 0, 0, 0, false, 0, 0, false, 0, 0, 0, 0, 0));
        bubbleList.add(new Bubble(R.drawable.font_bubble_1, R.drawable.bubble_bg_1, 80, 20, 80, 20, Typeface.createFromAsset(context.getAssets(), "Styles/cinzel_medium.ttf"), "Styles/cinzel_medium.ttf", 34, Color.parseColor("#FFFFFF"), 255, false, 0, 0, false, 0, 0, 0, 0, 0));
        bubbleList.add(new Bubble(R.drawable.font_bubble_2, R.drawable.bubble_bg_2, 80, 20, 80, 20, Typeface.createFromAsset(context.getAssets(), "Styles/blackopsone_regular.ttf"), "Styles/blackopsone_regular.ttf", 29, Color.parseColor("#FFC500"), 255, false, 0, 0, false, 0, 0, 0, 0, 0));
        bubbleList.add(new Bubble(R.drawable.font_bubble_3, R.drawable.bubble_bg_3, 50, 45, 50, 45, Typeface.createFromAsset(context.getAssets(), "Styles/baijamjuree_medium.ttf"), "Styles/baijamjuree_medium.ttf", 20, Color.parseColor("#440E22"), 255, false, 0, 0, false, 0, 0, 0, 0, 0));
        bubbleList.add(new Bubble(R.drawable.font_bubble_4, R.drawable.bubble_bg_4, 80, 20, 80, 20, Typeface.createFromAsset(context.getAssets(), "Styles/aclonica_regular.ttf"), "Styles/aclonica_regular.ttf", 33, Color.parseColor("#FFFFFF"), 255, false, 0, 0, true, Color.parseColor("#6B4B23"), 255, 90, 0, 5));
        bubbleList.add(new Bubble(R.drawable.font_bubble_5, R.drawable.bubble_bg_5, 90, 30, 90, 0, Typeface.createFromAsset(context.getAssets(), "Styles/borel_regular.ttf"), "Styles/borel_regular.ttf", 35, Color.parseColor("#8E4A00"), 255, true, Color.parseColor("#FFFFFF"), 70, false, 0, 0, 0, 0, 0));
        bubbleList.add(new Bubble(R.drawable.font_bubble_6, R.drawable.bubble_bg_6, 80, 35, 135, 22, Typeface.createFromAsset(context.getAssets(), "Styles/cabinsketch_regular.ttf"), "Styles/cabinsketch_regular.ttf", 38, Color.parseColor("#E90043"), 255, false, 0, 0, false, 0, 0, 0, 0, 0));
        bubbleList.add(new Bubble(R.drawable.font_bubble_7, R.drawable.bubble_bg_7, 0, 0, 0, 0, Typeface.createFromAsset(context.getAssets(), "Styles/knewaveregular.ttf"), "Styles/knewaveregular.ttf", 40, Color.parseColor("#523A5A"), 255, false, 0, 0, true, Color.parseColor("#523A5A"), 128, 90, 0, 7));
        bubbleList.add(new Bubble(R.drawable.font_bubble_8, R.drawable.bubble_bg_8, 0, 50, 0, 50, Typeface.createFromAsset(context.getAssets(), "Styles/chonburi_regular.ttf"), "Styles/chonburi_regular.ttf", 37, Color.parseColor("#FFFFFF"), 255, false, 0, 0, true, Color.parseColor("#007897"), 255, 180, 0, 10));
        bubbleList.add(new Bubble(R.drawable.font_bubble_9, R.drawable.bubble_bg_9, 20, 20, 20, 20, Typeface.createFromAsset(context.getAssets(), "Styles/cinzel_medium.ttf"), "Styles/cinzel_medium.ttf", 38, Color.parseColor("#3D3367"), 255, false, 0, 0, false, 0, 0, 0, 0, 0));
        bubbleList.add(new Bubble(R.drawable.font_bubble_10, R.drawable.bubble_bg_10, 80, 20, 80, 100, Typeface.createFromAsset(context.getAssets(), "Styles/courgette_regular.ttf"), "Styles/courgette_regular.ttf", 41, Color.parseColor("#440032"), 255, false, 0, 0, true, Color.parseColor("#FFFFFF"), 128, 90, 0, 4));
        bubbleList.add(new Bubble(R.drawable.font_bubble_11, R.drawable.bubble_bg_11, 80, 60, 80, 180, Typeface.createFromAsset(context.getAssets(), "Styles/deliusunicase_regular.ttf"), "Styles/deliusunicase_regular.ttf", 75, Color.parseColor("#FFFFFF"), 255, true, Color.parseColor("#000000"), 70, false, 0, 0, 0, 0, 0));
        bubbleList.add(new Bubble(R.drawable.font_bubble_12, R.drawable.bubble_bg_12, 80, 30, 70, 150, Typeface.createFromAsset(context.getAssets(), "Styles/fascinateInline_regular.ttf"), "Styles/fascinateInline_regular.ttf", 75, Color.parseColor("#65BC6A"), 255, false, 0, 0, false, 0, 0, 0, 0, 0));
        bubbleList.add(new Bubble(R.drawable.font_bubble_13, R.drawable.bubble_bg_13, 80, 30, 80, 150, Typeface.createFromAsset(context.getAssets(), "Styles/fingerpaint_regular.ttf"), "Styles/fingerpaint_regular.ttf", 75, Color.parseColor("#FFFFFF"), 255, false, 0, 0, false, 0, 0, 0, 0, 0));
        bubbleList.add(new Bubble(R.drawable.font_bubble_14, R.drawable.bubble_bg_14, 120, 100, 80, 180, Typeface.createFromAsset(context.getAssets(), "Styles/fredokavariablefont.ttf"), "Styles/fredokavariablefont.ttf", 42, Color.parseColor("#664B6A"), 255, false, 0, 0, false, 0, 0, 0, 0, 0));
        bubbleList.add(new Bubble(R.drawable.font_bubble_15, R.drawable.bubble_bg_15, 80, 20, 80, 70, Typeface.createFromAsset(context.getAssets(), "Styles/gloriahallelujah_regular.ttf"), "Styles/gloriahallelujah_regular.ttf", 85, Color.parseColor("#0F080C"), 255, false, 0, 0, false, 0, 0, 0, 0, 0));
        bubbleList.add(new Bubble(R.drawable.font_bubble_16, R.drawable.bubble_bg_16, 0, 0, 0, 0, Typeface.createFromAsset(context.getAssets(), "Styles/glutenlight.ttf"), "Styles/glutenlight.ttf", 90, Color.parseColor("#8D5123"), 255, false, 0, 0, true, Color.parseColor("#42250F"), 255, 90, 0, 4));
        bubbleList.add(new Bubble(R.drawable.font_bubble_17, R.drawable.bubble_bg_17, 80, 80, 80, 80, Typeface.createFromAsset(context.getAssets(), "Styles/graduateregular.ttf"), "Styles/graduateregular.ttf", 35, Color.parseColor("#FFFFFF"), 255, false, 0, 0, true, Color.parseColor("#000000"), 128, 90, 16, 4));
        bubbleList.add(new Bubble(R.drawable.font_bubble_18, R.drawable.bubble_bg_18, 80, 50, 50, 150, Typeface.createFromAsset(context.getAssets(), "Styles/kaushanscriptregular.ttf"), "Styles/kaushanscriptregular.ttf", 48, Color.parseColor("#333333"), 255, false, 0, 0, false, 0, 0, 0, 0, 0));
        bubbleList.add(new Bubble(R.drawable.font_bubble_19, R.drawable.bubble_bg_19, 100, 90, 80, 150, Typeface.createFromAsset(context.getAssets(), "Styles/lusitanaregular.ttf"), "Styles/lusitanaregular.ttf", 80, Color.parseColor("#FFFFFF"), 255, false, 0, 0, false, 0, 0, 0, 0, 0));
        bubbleList.add(new Bubble(R.drawable.font_bubble_20, R.drawable.bubble_bg_20, 20, 20, 20, 140, Typeface.createFromAsset(context.getAssets(), "Styles/meriendaregular.ttf"), "Styles/meriendaregular.ttf", 85, Color.parseColor("#FFFFFF"), 255, false, 0, 0, true, Color.parseColor("#005474"), 255, 90, 0, 4));
        bubbleList.add(new Bubble(R.drawable.font_bubble_21, R.drawable.bubble_bg_21, 0, 60, 0, 50, Typeface.createFromAsset(context.getAssets(), "Styles/museomodernoregular.ttf"), "Styles/museomodernoregular.ttf", 48, Color.parseColor("#8D493A"), 255, false, 0, 0, false, 0, 0, 0, 0, 0));
        bubbleList.add(new Bubble(R.drawable.font_bubble_22, R.drawable.bubble_bg_22, 20, 20, 20, 30, Typeface.createFromAsset(context.getAssets(), "Styles/philosopherbold.ttf"), "Styles/philosopherbold.ttf", 45, Color.parseColor("#004B4E"), 255, true, Color.parseColor("#FFFFFF"), 70, false, 0, 0, 0, 0, 0));
        bubbleList.add(new Bubble(R.drawable.font_bubble_23, R.drawable.bubble_bg_23, 45, 65, 45, 65, Typeface.createFromAsset(context.getAssets(), "Styles/pompiereregular.ttf"), "Styles/pompiereregular.ttf", 95, Color.parseColor("#58533B"), 255, false, 0, 0, false, 0, 0, 0, 0, 0));
        bubbleList.add(new Bubble(R.drawable.font_bubble_24, R.drawable.bubble_bg_24, 90, 140, 90, 60, Typeface.createFromAsset(context.getAssets(), "Styles/readexpromedium.ttf"), "Styles/readexpromedium.ttf", 85, Color.parseColor("#6837A4"), 255, true, Color.parseColor("#FFFFFF"), 70, false, 0, 0, 0, 0, 0));
        bubbleList.add(new Bubble(R.drawable.font_bubble_25, R.drawable.bubble_bg_25, 80, 20, 80, 70, Typeface.createFromAsset(context.getAssets(), "Styles/robotoslabmedium.ttf"), "Styles/robotoslabmedium.ttf", 70, Color.parseColor("#703E3E"), 255, false, 0, 0, false, 0, 0, 0, 0, 0));
        bubbleList.add(new Bubble(R.drawable.font_bubble_26, R.drawable.bubble_bg_26, 30, 30, 30, 40, Typeface.createFromAsset(context.getAssets(), "Styles/savateregular.ttf"), "Styles/savateregular.ttf", 46, Color.parseColor("#0F9347"), 255, false, 0, 0, false, 0, 0, 0, 0, 0));
        bubbleList.add(new Bubble(R.drawable.font_bubble_27, R.drawable.bubble_bg_27, 80, 20, 70, 20, Typeface.createFromAsset(context.getAssets(), "Styles/synemonoregular.ttf"), "Styles/synemonoregular.ttf", 38, Color.parseColor("#FFFFFF"), 255, true, Color.parseColor("#000000"), 70, false, 0, 0, 0, 0, 0));
        bubbleList.add(new Bubble(R.drawable.font_bubble_28, R.drawable.bubble_bg_28, 40, 40, 40, 40, Typeface.createFromAsset(context.getAssets(), "Styles/tourney_condensed_regular.ttf"), "Styles/tourney_condensed_regular.ttf", 105, Color.parseColor("#9E0528"), 255, false, 0, 0, false, 0, 0, 0, 0, 0));
        bubbleList.add(new Bubble(R.drawable.font_bubble_29, R.drawable.bubble_bg_29, 60, 20, 150, 0, Typeface.createFromAsset(context.getAssets(), "Styles/vastshadowregular.ttf"), "Styles/vastshadowregular.ttf", 28, Color.parseColor("#000000"), 255, false, 0, 0, false, 0, 0, 0, 0, 0));
        bubbleList.add(new Bubble(R.drawable.font_bubble_30, R.drawable.bubble_bg_30, 40, 160, 40, 40, Typeface.createFromAsset(context.getAssets(), "Styles/zendotsregular.ttf"), "Styles/zendotsregular.ttf", 34, Color.parseColor("#7C311D"), 255, true, Color.parseColor("#FFC869"), 70, true, Color.parseColor("#471500"), 255, 90, 0, 5));
        return bubbleList;
    }

    /**
     * Palette picker: 13 entries. The first has an empty colour list and the none icon, and each
     * other entry has five parsed colours plus a swatch drawable. Each call builds new lists, so
     * callers may change them freely.
     */
    public List<ColorPalette> getColorPalette() {
        List<ColorPalette> listColor = new ArrayList();
        listColor.add(new ColorPalette(new ArrayList<>(), R.drawable.ic_none));
        listColor.add(new ColorPalette(parseColors("#82b1ff","#448aff","#2979ff","#2962ff","#0d47a1"), R.drawable.blue));
        listColor.add(new ColorPalette(parseColors("#ff8a80","#ff5252","#ff1744","#d50000","#b71c1c"), R.drawable.red));
        listColor.add(new ColorPalette(parseColors("#a1887f","#795548","#5d4037","#4e342e","#3e2723"), R.drawable.brown));
        listColor.add(new ColorPalette(parseColors("#ffff8d","#ffff00","#ffea00","#ffd600","#f57f17"), R.drawable.yellow));
        listColor.add(new ColorPalette(parseColors("#b9f6ca","#69f0ae","#00e676","#00c853","#1b5e20"), R.drawable.green));
        listColor.add(new ColorPalette(parseColors("#ffd180","#ffab40","#ff9100","#ff6d00","#e65100"), R.drawable.orange));
        listColor.add(new ColorPalette(parseColors("#8c9eff","#536dfe","#3d5afe","#304ffe","#1a237e"), R.drawable.violet));
        listColor.add(new ColorPalette(parseColors("#ff80ab","#ff4081","#f50057","#c51162","#880e4f"), R.drawable.pink));
        listColor.add(new ColorPalette(parseColors("#d500f9","#b71c1c","#f57f17","#e65100","#1a237e"), R.drawable.mix));
        listColor.add(new ColorPalette(parseColors("#64ffda","#1de9b6","#00bfa5","#00bfa5","#004d40"), R.drawable.teal));
        listColor.add(new ColorPalette(parseColors("#84ffff","#18ffff","#00e5ff","#00b8d4","#006064"), R.drawable.tian));
        listColor.add(new ColorPalette(parseColors("#9e9e9e","#616161","#757575","#424242","#212121"), R.drawable.grey));
        return listColor;
    }

    /**
     * Gradient presets: 38 start-and-end colour pairs in fixed order. Six-digit strings parse as
     * fully opaque, and eight-digit ones carry their own alpha in the first two hex digits.
     */
    public List<Pair<Integer, Integer>> getGradientColors() {
        List<Pair<Integer, Integer>> gradientColors = new ArrayList<>();
        gradientColors.add(new Pair(Color.parseColor("#FFDCF5B7"), Color.parseColor("#FFA6F4E7")));
        gradientColors.add(new Pair(Color.parseColor("#FFFFCAC6"), Color.parseColor("#FFF8D4FC")));
        gradientColors.add(new Pair(Color.parseColor("#FFE1C3F2"), Color.parseColor("#FF7EC0FA")));
        gradientColors.add(new Pair(Color.parseColor("#FFCC81E6"), Color.parseColor("#FF634EE7")));
        gradientColors.add(new Pair(Color.parseColor("#FFF1A396"), Color.parseColor("#FFEB5573")));
        gradientColors.add(new Pair(Color.parseColor("#FFEC008C"), Color.parseColor("#FFFC6767")));
        gradientColors.add(new Pair(Color.parseColor("#FF12C2E9"), Color.parseColor("#FFC471ED")));
        gradientColors.add(new Pair(Color.parseColor("#FFFDA547"), Color.parseColor("#FFFB6EA0")));
        gradientColors.add(new Pair(Color.parseColor("#FBD3E9"), Color.parseColor("#BB377D")));
        gradientColors.add(new Pair(Color.parseColor("#FFCC95C0"), Color.parseColor("#FFDBD4B4")));
        gradientColors.add(new Pair(Color.parseColor("#FF7C9DFF"), Color.parseColor("#FFFE8B72")));
        gradientColors.add(new Pair(Color.parseColor("#FFFFDFA1"), Color.parseColor("#FF5BC69F")));
        gradientColors.add(new Pair(Color.parseColor("#FFD27DCF"), Color.parseColor("#FFF9EA75")));
        gradientColors.add(new Pair(Color.parseColor("#FF98E2EE"), Color.parseColor("#FFE687DD")));
        gradientColors.add(new Pair(Color.parseColor("#FFBBD65D"), Color.parseColor("#FF4FA1F0")));
        gradientColors.add(new Pair(Color.parseColor("#FF58E374"), Color.parseColor("#FFC5C9C8")));
        gradientColors.add(new Pair(Color.parseColor("#FFEDFC3C"), Color.parseColor("#FF2FD3DE")));
        gradientColors.add(new Pair(Color.parseColor("#FFFFE000"), Color.parseColor("#FF799F0C")));
        gradientColors.add(new Pair(Color.parseColor("#FF56AB2F"), Color.parseColor("#FFA8E063")));
        gradientColors.add(new Pair(Color.parseColor("#FFDDB34F"), Color.parseColor("#FFDC553D")));
        gradientColors.add(new Pair(Color.parseColor("#FFE65C00"), Color.parseColor("#FFF9D423")));
        gradientColors.add(new Pair(Color.parseColor("#FFFF1C1C"), Color.parseColor("#FFFFB72A")));
        gradientColors.add(new Pair(Color.parseColor("#FF833AB4"), Color.parseColor("#FFFD1D1D")));
        gradientColors.add(new Pair(Color.parseColor("#FFFFAFBD"), Color.parseColor("#FFFF521D")));
        gradientColors.add(new Pair(Color.parseColor("#FFE52D27"), Color.parseColor("#FFB31217")));
        gradientColors.add(new Pair(Color.parseColor("#FFC04949"), Color.parseColor("#FF6D1313")));
        gradientColors.add(new Pair(Color.parseColor("#FFEE9DDA"), Color.parseColor("#FFEDE7BD")));
        gradientColors.add(new Pair(Color.parseColor("#FF8A308E"), Color.parseColor("#FF3DA6F5")));
        gradientColors.add(new Pair(Color.parseColor("#FFF772FF"), Color.parseColor("#FF716DFF")));
        gradientColors.add(new Pair(Color.parseColor("#FF000000"), Color.parseColor("#FF676767")));
        gradientColors.add(new Pair(Color.parseColor("#FFffffff"), Color.parseColor("#FFD6D4D4")));
        gradientColors.add(new Pair(Color.parseColor("#FFF0D7CD"), Color.parseColor("#FFFFF5EB")));
        gradientColors.add(new Pair(Color.parseColor("#FFFFEFA5"), Color.parseColor("#FFFAE7D5")));
        gradientColors.add(new Pair(Color.parseColor("#FFE6E6E6"), Color.parseColor("#FFBFBFBF")));
        gradientColors.add(new Pair(Color.parseColor("#FFD8B340"), Color.parseColor("#FFFAF0A4")));
        gradientColors.add(new Pair(Color.parseColor("#FFFFA800"), Color.parseColor("#FFFFF6D7")));
        gradientColors.add(new Pair(Color.parseColor("#FF747D86"), Color.parseColor("#FFEDEFF1")));
        gradientColors.add(new Pair(Color.parseColor("#43C6AC"), Color.parseColor("#191654")));
        return gradientColors;
    }
    /**
     * Feedback reasons: five localized strings in fixed order, each wrapped in a new Feedback.
     */
    public List<Feedback> getList(Context context) {
        List<Feedback> list = new ArrayList<>();
        list.add(new Feedback(context.getResources().getString(R.string.bad_result)));
        list.add(new Feedback(context.getResources().getString(R.string.crash)));
        list.add(new Feedback(context.getResources().getString(R.string.bug)));
        list.add(new Feedback(context.getResources().getString(R.string.ads)));
        list.add(new Feedback(context.getResources().getString(R.string.other)));
        return list;
    }

    /**
     * Scales into a new ARGB_8888 bitmap of exactly newWidth × newHeight, each axis separately, so
     * 1000×500 to 500×500 uses scaleX 0.5 and scaleY 1.0 and squeezes the width. The input is
     * recycled here, so the caller must not use it afterwards.
     */
    public Bitmap getResizedBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        Bitmap desBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        float scaleX = ((float) newWidth) / ((float) bitmap.getWidth());
        float scaleY = ((float) newHeight) / ((float) bitmap.getHeight());
        Matrix mat = new Matrix();
        mat.setScale(scaleX, scaleY, 0.0f, 0.0f);
        Canvas canvas = new Canvas(desBitmap);
        canvas.setMatrix(mat);
        // Paint.FILTER_BITMAP_FLAG turns on bitmap filtering for smoother
        // scaling.
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, new Paint(Paint.FILTER_BITMAP_FLAG));
        bitmap.recycle();
        return desBitmap;
    }

    /**
     * Returns a new straight layout for 2 to 18 photos, each constructed with 0. Any other count
     * returns null, so callers must handle counts outside that range.
     */
    public PhotoCollageLayout getSimpleLayoutByCount(int count) {
        switch (count) {
            case 2:
                return new TwoStraightLayout(0);
            case 3:
                return new ThreeStraightLayout(0);
            case 4:
                return new FourStraightLayout(0);
            case 5:
                return new FiveStraightLayout(0);
            case 6:
                return new SixStraightLayout(0);
            case 7:
                return new SevenStraightLayout(0);
            case 8:
                return new EightStraightLayout(0);
            case 9:
                return new NineStraightLayout(0);
            case 10:
                return new TenStraightLayout(0);
            case 11:
                return new ElevenStraightLayout(0);
            case 12:
                return new TwelveStraightLayout(0);
            case 13:
                return new ThirteenStraightLayout(0);
            case 14:
                return new FourteenStraightLayout(0);
            case 15:
                return new FifteenStraightLayout(0);
            case 16:
                return new SixteenStraightLayout(0);
            case 17:
                return new SeventeenStraightLayout(0);
            case 18:
                return new EighteenStraightLayout(0);
            default:
                return null;
        }
    }

    // Returns {width, height}: height is the chosen photo size, width follows the aspect ratio.
    public int[] getSmartResolution(Context context, float mRatioWidth, float mRatioHeight) {
        // Reads the saved photo size setting, with "4096" as the default when nothing is stored.
        String key = PreferenceManager.getDefaultSharedPreferences(context).getString("photosize", "4096");
        // Any stored value other than "4096", compared ignoring case, falls back to 1920.
        int min = key.equalsIgnoreCase("4096") ? 4096 : 1920;
        // Equal ratios give a square. Otherwise the width is min × w/h rounded: 3:4 at 4096 gives
        // {3072, 4096}, and 16:9 at 1920 gives {3413, 1920}.
        return new int[]{mRatioWidth == mRatioHeight ? min : Math.round(((float) min) * (mRatioWidth / mRatioHeight)), min};
    }

    /**
     * Text style catalogue: 31 entries, the first an empty none style with a null typeface. Every
     * other entry loads its font from Styles in the assets, which throws if missing. The two fixed
     * colour lists from Arrays.asList are shared by the two styles that take a colour list, and
     * they cannot change size.
     */
    public List<StyleModel> getStyleList(Context context) {
        List<StyleModel> styles = new ArrayList<>();
        List<Integer> colors1 = Arrays.asList(
                Color.parseColor("#F72C5B"),
                Color.parseColor("#FF748B"),
                Color.parseColor("#A7D477"),
                Color.parseColor("#B1F0F7"),
                Color.parseColor("#81BFDA"),
                Color.parseColor("#E4F1AC"));
        List<Integer> colors2 = Arrays.asList(
                Color.parseColor("#FFAD3A"),
                Color.parseColor("#FFAD3A"),
                Color.parseColor("#3A72FF"),
                Color.parseColor("#3A72FF"),
                Color.parseColor("#D156DD"),
                Color.parseColor("#2CAE67"),
                Color.parseColor("#2CAE67"),
                Color.parseColor("#3A72FF"));
        styles.add(new StyleModel(R.drawable.ic_circle_none, null, "", false, 0, 0, 0, 0,
                0f, false, false, 0, 0, 0, 0, 0, 0f, false, false, 0, 0, 0, 0,
                0f, false, 0, 0, 0, 0, 0, false, false, 0, 0, 0, 0, 0, 0f, false, 0, null));
        styles.add(new StyleModel(R.drawable.abril_fatface_1_font, Typeface.createFromAsset(context.getAssets(), "Styles/abril_fatface_regular.ttf"), "Styles/abril_fatface_regular.ttf", true, 0, 255, Color.parseColor("#43C6AC"), Color.parseColor("#191654"), 270f, false, false, 0, 0, 0, 0, 0, 0, true, false, Color.WHITE, 0, 0, 30, 0f, false, 0, 0, 0, 0, 0, false, false, 0, 0, 0, 0, 0, 0f, false, 0, null));
        styles.add((new StyleModel(R.drawable.aclonica_1_font, Typeface.createFromAsset(context.getAssets(), "Styles/aclonica_regular.ttf"), "Styles/aclonica_regular.ttf", false, Color.WHITE, 255, 0, 0, 0f, false, false, 0, 0, 0, 0, 0, 0f, true, false, Color.parseColor("#6FE6FC"), 0, 0, 30, 0f, false, 0, 0, 0, 0, 0, true, false, Color.parseColor("#6FE6FC"), 0, 0, 0, 100, 0f, false, 0, null)));
        styles.add((new StyleModel(R.drawable.bai_jamjuree_1_font, Typeface.createFromAsset(context.getAssets(), "Styles/baijamjuree_medium.ttf"), "Styles/baijamjuree_medium.ttf", true, 0, 255, Color.parseColor("#BDC3C7"), Color.parseColor("#000C40"), 0f, true, false, Color.parseColor("#B7E0FF"), 0, 255, 0, 0, 0f, true, false, 0, 0, 0, 0, 0f, false, 0, 0, 0, 0, 0, false, false, 0, 0, 0, 0, 0, 0f, false, 0, null)));
        styles.add((new StyleModel(R.drawable.black_ops_one_1_font, Typeface.createFromAsset(context.getAssets(), "Styles/blackopsone_regular.ttf"), "Styles/blackopsone_regular.ttf", false, Color.parseColor("#DEAC80"), 255, 0, 0, 0f, false, false, 0, 0, 0, 0, 0, 0f, true, false, Color.BLACK, 0, 0, 30, 0f, false, 0, 0, 0, 0, 0, false, false, 0, 0, 0, 0, 0, 0f, false, 0, null)));
        styles.add((new StyleModel(R.drawable.borel_1_font, Typeface.createFromAsset(context.getAssets(), "Styles/borel_regular.ttf"), "Styles/borel_regular.ttf", false, Color.parseColor("#FBFF81"), 255, 0, 0, 0f, false, false, 0, 0, 0, 0, 0, 0f, true, false, Color.parseColor("#5E6100"), 0, 0, 30, 0f, true, Color.WHITE, 255, 25, 0, 15, false, false, 0, 0, 0, 0, 0, 0f, false, 0, null)));
        styles.add((new StyleModel(R.drawable.cabin_sketch_1_font, Typeface.createFromAsset(context.getAssets(), "Styles/cabinsketch_regular.ttf"), "Styles/cabinsketch_regular.ttf", false, Color.parseColor("#F3F3E0"), 255, 0, 0, 0f, true, false, Color.parseColor("#27548A"), 0, 255, 0, 0, 0f, false, false, 0, 0, 0, 0, 0f, false, 0, 0, 0, 0, 0, false, false, 0, 0, 0, 0, 0, 0f, false, 0, null)));
        styles.add((new StyleModel(R.drawable.charm_1_font, Typeface.createFromAsset(context.getAssets(), "Styles/knewaveregular.ttf"), "Styles/knewaveregular.ttf", false, Color.parseColor("#FF73C0"), 255, 0, 0, 0f, false, false, 0, 0, 0, 0, 0, 0f, true, false, Color.parseColor("#FFB3DD"), 0, 0, 10, 0f, false, 0, 0, 0, 0, 0, true, false, Color.parseColor("#FF73C0"), 0, 0, 0, 100, 0f, false, 0, null)));
        styles.add((new StyleModel(R.drawable.chonburi_1_font, Typeface.createFromAsset(context.getAssets(), "Styles/chonburi_regular.ttf"), "Styles/chonburi_regular.ttf", false, Color.parseColor("#FFA725"), 255, 0, 0, 0f, false, false, 0, 0, 0, 0, 0, 0f, true, false, Color.parseColor("#FFF5E4"), 0, 0, 25, 0f, true, Color.parseColor("#FFF5E4"), 255, 90, 0, 15, false, false, 0, 0, 0, 0, 0, 0f, false, 0, null)));
        styles.add((new StyleModel(R.drawable.cinzel_1_font, Typeface.createFromAsset(context.getAssets(), "Styles/cinzel_medium.ttf"), "Styles/cinzel_medium.ttf", false, 0, 255, 0, 0, 0f, true, false, Color.BLACK, 0, 255, 0, 0, 0f, false, false, 0, 0, 0, 0, 0f, false, 0, 0, 0, 0, 0, false, false, 0, 0, 0, 0, 0, 0f, true, 0, colors1)));
        styles.add((new StyleModel(R.drawable.courgette_1_font, Typeface.createFromAsset(context.getAssets(), "Styles/courgette_regular.ttf"), "Styles/courgette_regular.ttf", false, Color.parseColor("#9A16FF"), 255, 0, 0, 0f, false, false, 0, 0, 0, 0, 0, 0f, true, false, Color.BLACK, 0, 0, 30, 0f, true, Color.parseColor("#D297FF"), 100, 90, 0, 20, false, false, 0, 0, 0, 0, 0, 0f, false, 0, null)));
        styles.add((new StyleModel(R.drawable.delius_unicase_1_font, Typeface.createFromAsset(context.getAssets(), "Styles/deliusunicase_regular.ttf"), "Styles/deliusunicase_regular.ttf", false, Color.parseColor("#EFFF79"), 255, 0, 0, 0f, true, false, Color.parseColor("#168DB8"), 0, 255, 0, 0, 0f, false, false, 0, 0, 0, 30, 0f, true, Color.parseColor("#354389"), 100, 90, 0, 18, false, false, 0, 0, 0, 0, 0, 0f, false, 0, null)));
        styles.add((new StyleModel(R.drawable.fascinate_inline_1_font, Typeface.createFromAsset(context.getAssets(), "Styles/fascinateInline_regular.ttf"), "Styles/fascinateInline_regular.ttf", false, Color.parseColor("#244086"), 255, 0, 0, 0f, false, false, 0, 0, 0, 0, 0, 0f, true, false, Color.WHITE, 0, 0, 30, 0f, false, 0, 0, 0, 0, 0, false, false, 0, 0, 0, 0, 0, 0f, false, 0, null)));
        styles.add((new StyleModel(R.drawable.finger_paint_1_font, Typeface.createFromAsset(context.getAssets(), "Styles/fingerpaint_regular.ttf"), "Styles/fingerpaint_regular.ttf", false, Color.parseColor("#EA0004"), 255, 0, 0, 0f, false, false, 0, 0, 0, 0, 0, 0f, true, false, Color.WHITE, 0, 0, 30, 0f, true, Color.parseColor("#FFE100"), 100, 90, 0, 17, false, false, 0, 0, 0, 0, 0, 0f, false, 0, null)));
        styles.add((new StyleModel(R.drawable.fredoka_1_font, Typeface.createFromAsset(context.getAssets(), "Styles/fredokavariablefont.ttf"), "Styles/fredokavariablefont.ttf", true, 0, 255, Color.parseColor("#FFC300"), Color.parseColor("#EB10FF"), 90f, false, false, 0, 0, 0, 0, 0, 0f, true, false, Color.WHITE, 0, 0, 30, 0f, false, 0, 0, 0, 0, 0, true, false, Color.parseColor("#FFC301"), 0, 0, 0, 50, 0f, false, 0, null)));
        styles.add((new StyleModel(R.drawable.gloria_hallelujah_1_font, Typeface.createFromAsset(context.getAssets(), "Styles/gloriahallelujah_regular.ttf"), "Styles/gloriahallelujah_regular.ttf", false, Color.WHITE, 255, 0, 0, 0f, false, false, 0, 0, 0, 0, 0, 0f, true, false, Color.parseColor("#000000"), 0, 0, 30, 0f, true, Color.parseColor("#00FF44"), 100, 127, 0, 18, true, false, Color.parseColor("#00FF44"), 0, 0, 0, 62, 0f, false, 0, null)));
        styles.add((new StyleModel(R.drawable.gluten_1_font, Typeface.createFromAsset(context.getAssets(), "Styles/glutenlight.ttf"), "Styles/glutenlight.ttf", false, Color.parseColor("#01FF43"), 255, 0, 0, 0f, true, false, Color.parseColor("#000000"), 0, 255, 0, 0, 0f, true, false, Color.parseColor("#000000"), 0, 0, 30, 0f, true, Color.parseColor("#FF4D00"), 100, 135, 0, 15, false, false, 0, 0, 0, 0, 0, 0f, false, 0, null)));
        styles.add((new StyleModel(R.drawable.graduate_1_font, Typeface.createFromAsset(context.getAssets(), "Styles/graduateregular.ttf"), "Styles/graduateregular.ttf", true, 0, 255, Color.parseColor("#FC466B"), Color.parseColor("#3F5EFB"), 0f, true, false, Color.parseColor("#0B192C"), 0, 255, 0, 0, 0f, false, false, 0, 0, 0, 0, 0f, false, 0, 0, 0, 0, 0, false, false, 0, 0, 0, 0, 0, 0f, false, 0, null)));
        styles.add((new StyleModel(R.drawable.kaushan_script_1_font, Typeface.createFromAsset(context.getAssets(), "Styles/kaushanscriptregular.ttf"), "Styles/kaushanscriptregular.ttf", true, 0, 255, Color.parseColor("#00C9FF"), Color.parseColor("#92FE9D"), 90f, false, false, 0, 0, 0, 0, 0, 0f, true, false, Color.WHITE, 0, 0, 40, 0f, true, Color.parseColor("#CDCDCD"), 100, 90, 0, 15, false, false, 0, 0, 0, 0, 0, 0f, false, 0, null)));
        styles.add((new StyleModel(R.drawable.lusitana_1_font, Typeface.createFromAsset(context.getAssets(), "Styles/lusitanaregular.ttf"), "Styles/lusitanaregular.ttf", false, Color.parseColor("#FFC301"), 255, 0, 0, 0f, false, false, 0, 0, 0, 0, 0, 0f, true, false, Color.BLACK, 0, 0, 20, 0f, true, Color.parseColor("#430000"), 100, 180, 0, 15, false, false, 0, 0, 0, 0, 0, 0f, false, 0, null)));
        styles.add((new StyleModel(R.drawable.merienda_1_font, Typeface.createFromAsset(context.getAssets(), "Styles/meriendaregular.ttf"), "Styles/meriendaregular.ttf", false, Color.parseColor("#71DA81"), 255, 0, 0, 0f, false, false, 0, 0, 0, 0, 0, 0f, true, false, Color.parseColor("#CEFFD5"), 0, 0, 20, 0f, true, Color.parseColor("#4A9D57"), 100, 90, 0, 15, false, false, 0, 0, 0, 0, 0, 0f, false, 0, null)));
        styles.add((new StyleModel(R.drawable.museomoderno_1_font, Typeface.createFromAsset(context.getAssets(), "Styles/museomodernoregular.ttf"), "Styles/museomodernoregular.ttf", false, Color.BLACK, 255, 0, 0, 0f, false, false, 0, 0, 0, 0, 0, 0f, true, true, 0, Color.parseColor("#00FFFF"), Color.parseColor("#00A6C3"), 20, 90f, true, Color.BLACK, 100, 90, 0, 10, true, false, Color.parseColor("#8001EDF3"), 0, 0, 0, 50, 0f, false, 0, null)));
        styles.add((new StyleModel(R.drawable.philosopher_1_font, Typeface.createFromAsset(context.getAssets(), "Styles/philosopherbold.ttf"), "Styles/philosopherbold.ttf", false, Color.parseColor("#FFECC8"), 255, 0, 0, 0f, false, false, 0, 0, 0, 0, 0, 0f, true, true, 0, Color.parseColor("#3A1C71"), Color.parseColor("#D76D77"), 35, 90f, false, 0, 0, 0, 0, 0, false, false, 0, 0, 0, 0, 0, 0f, false, 0, null)));
        styles.add((new StyleModel(R.drawable.pompiere_1_font, Typeface.createFromAsset(context.getAssets(), "Styles/pompiereregular.ttf"), "Styles/pompiereregular.ttf", false, 0, 255, 0, 0, 0f, false, false, 0, 0, 0, 0, 0, 0f, true, false, Color.WHITE, 0, 0, 35, 0f, true, Color.BLACK, 25, 90, 4, 15, false, false, 0, 0, 0, 0, 0, 0f, true, 0, colors2)));
        styles.add((new StyleModel(R.drawable.readex_pro_1_font, Typeface.createFromAsset(context.getAssets(), "Styles/readexpromedium.ttf"), "Styles/readexpromedium.ttf", false, Color.BLACK, 255, 0, 0, 0f, true, true, 0, 0, 255, Color.parseColor("#F7971E"), Color.parseColor("#FFD200"), 180f, false, false, 0, 0, 0, 0, 0f, false, 0, 0, 0, 0, 0, false, false, 0, 0, 0, 0, 0, 0f, false, 0, null)));
        styles.add((new StyleModel(R.drawable.roboto_slab_medium_1_font, Typeface.createFromAsset(context.getAssets(), "Styles/robotoslabmedium.ttf"), "Styles/robotoslabmedium.ttf", false, Color.parseColor("#88304E"), 255, 0, 0, 0f, false, false, 0, 0, 0, 0, 0, 0f, true, false, Color.parseColor("#F7374F"), 0, 0, 35, 0f, true, Color.parseColor("#2F1428"), 100, 90, 0, 15, false, false, 0, 0, 0, 0, 0, 0f, false, 0, null)));
        styles.add((new StyleModel(R.drawable.savate_1_font, Typeface.createFromAsset(context.getAssets(), "Styles/savateregular.ttf"), "Styles/savateregular.ttf", false, Color.WHITE, 255, 0, 0, 0f, true, true, 0, 0, 255, Color.parseColor("#56CCF2"), Color.parseColor("#2F80ED"), 180f, false, false, 0, 0, 0, 0, 0f, true, Color.WHITE, 30, 90, 0, 15, false, false, 0, 0, 0, 0, 0, 0f, false, 0, null)));
        styles.add((new StyleModel(R.drawable.syne_mono_1_font, Typeface.createFromAsset(context.getAssets(), "Styles/synemonoregular.ttf"), "Styles/synemonoregular.ttf", false, Color.parseColor("#FF01C8"), 255, 0, 0, 0f, true, false, Color.parseColor("#D895DA"), 0, 255, 0, 0, 0f, true, false, Color.parseColor("#FF91E7"), 0, 0, 10, 0f, true, Color.parseColor("#9F007D"), 100, 90, 0, 18, false, false, 0, 0, 0, 0, 0, 0f, false, 0, null)));
        styles.add((new StyleModel(R.drawable.tourney_condensed_1_font, Typeface.createFromAsset(context.getAssets(), "Styles/tourney_condensed_regular.ttf"), "Styles/tourney_condensed_regular.ttf", false, Color.parseColor("#F4CE14"), 255, 0, 0, 0f, true, false, Color.parseColor("#379777"), 0, 255, 0, 0, 0f, false, false, 0, 0, 0, 0, 0f, false, 0, 0, 0, 0, 0, false, false, 0, 0, 0, 0, 0, 0f, false, 0, null)));
        styles.add((new StyleModel(R.drawable.vast_shadow_1_font, Typeface.createFromAsset(context.getAssets(), "Styles/vastshadowregular.ttf"), "Styles/vastshadowregular.ttf", false, Color.parseColor("#EC7FA9"), 255, 0, 0, 0f, false, false, 0, 0, 255, 0, 0, 0f, true, false, Color.BLACK, 0, 0, 20, 0f, false, 0, 0, 0, 0, 0, false, false, 0, 0, 0, 0, 0, 0f, false, 0, null)));
        styles.add((new StyleModel(R.drawable.zen_dots_1_font, Typeface.createFromAsset(context.getAssets(), "Styles/zendotsregular.ttf"), "Styles/zendotsregular.ttf", false, Color.parseColor("#FECCDA"), 255, 0, 0, 0f, true, true, 0, 0, 255, Color.parseColor("#159957"), Color.parseColor("#155799"), 0, true, false, Color.parseColor("#040084"), 0, 0, 20, 0, true, Color.parseColor("#040084"), 100, 90, 0, 15, false, false, 0, 0, 0, 0, 0, 0f, false, 0, null)));
        return styles;
    }

    /**
     * Returns false at the first permission that is not granted. A null context, a null array or
     * an empty array all return true. Result 0 from checkSelfPermission is
     * PackageManager.PERMISSION_GRANTED.
     */
    public boolean hasPermission(Context context, String... permissions) {
        if (!(context == null || permissions == null)) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Runs only on a visible view. It slides the view down by its own height over 300 ms and sets
     * GONE right after starting. The running animation still draws the slide, and layout space is
     * released at once.
     */
    public void hideLayoutWithAnimation(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, (float) view.getHeight());
            translateAnimation.setDuration(300);
            view.startAnimation(translateAnimation);
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Runs only on a visible view. It rotates the view about the Y axis from 0 to −90 degrees over
     * 300 ms and hides it only when the animation ends. rotationY stays at −90, which is where
     * showLayoutWithFlipAnimation starts. A camera distance of 8000 reduces the perspective
     * stretch during the turn.
     */
    public void hideLayoutWithFlipAnimation(final View view) {
        if (view.getVisibility() == View.VISIBLE) {
            view.setCameraDistance(8000.0f);
            ObjectAnimator flipAnimator = ObjectAnimator.ofFloat(view, "rotationY", new float[]{0.0f, -90.0f});
            flipAnimator.setDuration(300);
            flipAnimator.addListener(new Animator.AnimatorListener() {
                public void onAnimationCancel(Animator animator) {
                }

                public void onAnimationEnd(Animator animator) {
                    view.setVisibility(View.GONE);
                }

                public void onAnimationRepeat(Animator animator) {
                }

                public void onAnimationStart(Animator animator) {
                }
            });
            flipAnimator.start();
        }
    }

    /**
     * Decodes in two passes: a bounds-only pass, then a sampled decode at RGB_565, which halves
     * memory and drops alpha. An unreadable path makes the second decode return null, and
     * getBitmapListFromPathList relies on that to skip it.
     */
    public Bitmap loadScaledBitmapFromPath(String path, float scale) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The image size cancels out, so the sample size is ceil(1 / scale). For example, scale =
        // 0.3 gives 4, scale = 0.5 gives 2, and any scale of 1 or more gives 1 (full size). The
        // decoder rounds a sample size down to a power of two, so 3 acts as 2. scale must be above
        // 0, because at 0 the division is infinite and the cast yields Integer.MAX_VALUE.
        options.inSampleSize = (int) Math.ceil((double) (((float) Math.max(options.outWidth, options.outHeight)) / (((float) Math.max(options.outWidth, options.outHeight)) * scale)));
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Asks the media scanner, through a broadcast, to index the saved file. A missing file throws
     * IllegalStateException instead of returning quietly, so callers should call it only after a
     * successful save.
     */
    public void notifySystemGallery(Context context, File file) {
        if (file.exists()) {
            context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file)));
            return;
        }
        throw new IllegalStateException("File couldn't be found");
    }

    /**
     * Parses each string in order. A string that Color.parseColor does not accept throws
     * IllegalArgumentException and no list is returned.
     */
    public List<Integer> parseColors(String... colorStrings) {
        List<Integer> arrayList = new ArrayList<>();
        for (String color : colorStrings) {
            arrayList.add(Color.parseColor(color));
        }
        return arrayList;
    }

    public float rangeBrightness(float value, float max) {
        // Scales value against max into [-0.6, 0.6] while |value| <= max; for example, value = 50
        // and max = 100 give 0.3. max = 0 gives an infinite or NaN result.
        return (value / max) * 0.6f;
    }

    public float rangeContrast(float value, float max) {
        // Zero returns 1.0 directly. The formula below would give 2.0 at value = 0, so values just
        // beside zero come out near 2.0, not near 1.0.
        if (value == 0.0f) {
            return 1.0f;
        }
        // Maps value in [-max, max] onto [0.5, 3.5]. With max = 100, value = -100 gives 0.5, value
        // = 50 gives 0.5 + 0.75 * 3 = 2.75, and value = 100 gives 3.5. max must not be 0.
        return 0.5f + ((value + max) / (max * 2.0f)) * 100.0f * 0.03f;
    }



    /**
     * Builds aspect ratio presets for the saved size tier, 4096 or 1920. The crop dialog gets a
     * Free entry instead of Custom and Full, and no A4 or Screen, for 19 entries against 22
     * elsewhere. In many fixed entries the sixth number is the fifth times h/w: 3:4 at 4096 gives
     * 5461, 3:2 gives 2731, and 16:9 at 1920 gives 1080.
     */
    public List<RatioModel> ratioListAdd(Context context, ToolType toolType){
        List<RatioModel> ratioModelList = new ArrayList<>();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String sizeSetting = preferences.getString("photosize","4096");
        if (sizeSetting.equalsIgnoreCase("4096")){
            // Entries that take −1 as both ratio parts are the free-form choices, not fixed
            // shapes. Their last number is either the tier size or 0.
            if (toolType.equals(ToolType.CROP_DIALOG)){
                ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_full),context.getString(R.string.strFree),-1,-1,4096,0));
            } else {
                ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_custom),context.getString(R.string.strCustom),-1,-1,4096,4096));
                ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_full),context.getString(R.string.strFull),-1,-1,4096,0));
            }
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_3_4),"3:4",3,4,4096,5461));
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_4_3),"4:3",4,3,4096,3072));
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_5_4),"5:4",5,4,4096,3277));
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_1_1),"IG 1:1",1,1,4096,4096));
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_4_5),"IG 4:5",4,5,4096,5120));
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_ig_story),"IgStory",9,16,4096,7287));
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_movie),"Movie",16,9,4096,2304));
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_1_2),"1:2",1,2,4096,8192));
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_2_3),"2:3",2,3,4096,6144));
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_3_2),"3:2",3,2,4096,2731));
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_9_16),"9:16", 9,16,4096,7287));
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_16_9),"16:9",16,9,4096,2304));
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_post_fb),"Post",4,3,4096,3072));
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_cover_fb),"Cover",2.7f,1,4096,1517));
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_post_pintrest),"Post",2,3,4096,6144));
            if (!toolType.equals(ToolType.CROP_DIALOG)){
                ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_a4),"A4",0.71f,1,4096,5794));
            }
            if (!toolType.equals(ToolType.CROP_DIALOG)){
                ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_screen),"Screen",0.45f,1,4096,0));
            }
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_cover_youtube),"Cover",16,9,4096,2304));
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_post_twitter),"Post",2,1,4096,2048));
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_header_twitter),"Header",3,1,4096,1365));
        } else{
            if (toolType.equals(ToolType.CROP_DIALOG)){
                ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_full),context.getString(R.string.strFree),-1,-1,1920,0));
            } else {
                ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_custom),context.getString(R.string.strCustom),-1,-1,1920,1920));
                ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_full),context.getString(R.string.strFull),-1,-1,1920,0));
            }
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_3_4),"3:4",3,4,1920,2560));
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_4_3),"4:3",4,3,1920,1440));
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_5_4),"5:4",5,4,1920,1536));
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_1_1),"IG 1:1",1,1,1920,1920));
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_4_5),"IG 4:5",4,5,1920,2400));
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_ig_story),"IgStory",9,16,1920,3416));
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_movie),"Movie",16,9,1920,1080));
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_1_2),"1:2",1,2,1920,3840));
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_2_3),"2:3",2,3,1920,2880));
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_3_2),"3:2",3,2,1920,1280));
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_9_16),"9:16", 9,16,1920,3416));
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_16_9),"16:9",16,9,1920,1080));
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_post_fb),"Post",4,3,1920,1440));
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_cover_fb),"Cover",2.7f,1,1920,711));
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_post_pintrest),"Post",2,3,1920,2880));
            if (!toolType.equals(ToolType.CROP_DIALOG)){
                ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_a4),"A4",0.71f,1,1920,2716));
            }
            if (!toolType.equals(ToolType.CROP_DIALOG)){
                ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_screen),"Screen",0.45f,1,1920,0));
            }
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_cover_youtube),"Cover",16,9,1920,1080));
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_post_twitter),"Post",2,1,1920,960));
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_header_twitter),"Header",3,1,1920,640));

        }

        return ratioModelList;
    }

    /**
     * Maps value in [−size, size] to (value + size) × 100. With size 50, −50 gives 0, 0 gives 5000
     * and 50 gives 10000.
     */
    public float rangeTemperature(float value,float size){
        return ((value+size)*200)/2;
    }

    /**
     * Linear map to [−2, 2] while |value| ≤ size. With size 50, 25 gives 1.0. size must not be 0.
     */
    public float rangeExposure(float value, float size){
        float ratePerc;
        ratePerc  = (value/size)*2;
        return ratePerc;
    }

    /**
     * Maps [−size, size] to [0, 2] with the midpoint at 1. With size 50, −50 gives 0, 25 gives
     * 0.02 × 75 = 1.5, and 50 gives 2. The zero case returns 1, the same value the formula yields
     * there.
     */
    public float rangeSaturation(float value, float size){
        float ratePerc;
        ratePerc  = value == 0 ? 1 : 0.02f * (((value+size)/(size*2))*100);
        return ratePerc;
    }

    /**
     * Linear map to [−2, 2] for |value| ≤ size. With size 100, 50 gives 1.0 and 100 gives 2.0.
     */
    public float rangeSharpen(float value, float size){
        float ratePerc;
        ratePerc  = 0 + ((value/size)*2);
        return ratePerc;
    }



    /**
     * First finds the span's midpoint mStart, then moves linearly from it. Value 0 gives the
     * midpoint, 100 gives end, and −100 gives start. For start 0 and end 1, mStart is 0.5 and
     * value 40 gives 0.5 × 0.4 + 0.5 = 0.7.
     */
    public float rangeFishEye(int value,float start,float end){
        float mStart = start + ((end - start) * 50) / 100.0F;
        return (end - mStart) * value / 100.0F + mStart;
    }



    /**
     * Strips the ads tag read by containsAds and returns the trimmed text before the first comma.
     * "Sticker1, Ads" gives "Sticker1". Null or blank gives "". "x," keeps "x," because split
     * leaves a single element.
     */
    public String removeContainsAds(String value){
        if (value == null || value.trim().isEmpty()){
            return "";
        }
        value = value.trim();
        if (value.contains(",")) {
            String[] arr = value.split(",");
            if (arr.length > 1){
                value = arr[0].trim();
            }
        }
        return value;
    }


    /**
     * Requests the same SDK-tiered permission set that checkPermissions tests, using the matching
     * request code. The answer arrives in the activity's onRequestPermissionsResult with that
     * code.
     */
    public void requestPermissionForActivityWrite(Activity context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE){
            ActivityCompat.requestPermissions(context,PERMISSION_READ_MEDIA_FOR_34, PERMISSION_CODE_READ_MEDIA_34);
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            ActivityCompat.requestPermissions(context,PERMISSION_READ_MEDIA_FOR_33, PERMISSION_CODE_READ_MEDIA);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            ActivityCompat.requestPermissions(context,PERMISSION_READ, PERMISSION_CODE_READ);
        } else {
            ActivityCompat.requestPermissions(context,PERMISSION_WRITE, PERMISSION_CODE_WRITE);
        }
    }

    /**
     * Fragment version of the request. The result goes to the fragment's own
     * onRequestPermissionsResult, so the fragment, not its activity, must handle the codes.
     */
    public void requestPermissionForFragmentWrite(Fragment context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE){
            context.requestPermissions(PERMISSION_READ_MEDIA_FOR_34, PERMISSION_CODE_READ_MEDIA_34);
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            context.requestPermissions(PERMISSION_READ_MEDIA_FOR_33, PERMISSION_CODE_READ_MEDIA);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            context.requestPermissions(PERMISSION_READ, PERMISSION_CODE_READ);
        } else {
            context.requestPermissions(PERMISSION_WRITE, PERMISSION_CODE_WRITE);
        }
    }





    /**
     * Callbacks for watchAdDialog. onDialogCreate fires once, synchronously, after the dialog is
     * shown and before the click handlers are attached. The other three fire on taps, and the
     * dialog is not dismissed by this code on any of them.
     */
    public interface onWatchAdsDialogListener{
        void onDialogCreate(Dialog dialog, ImageView ivThumb);
        void onWatchAdsClicked(Dialog dialog);
        void onPremiumClicked(Dialog dialog);
        void onDialogClosed(Dialog dialog);

    }

    /**
     * Shows the watermark dialog. Close dismisses it. Premium opens BillingActivity and leaves the
     * dialog open. Watch Ads calls the listener with a null dialog. context should be an Activity,
     * since startActivity from another context without FLAG_ACTIVITY_NEW_TASK throws.
     */
    public Dialog waterMarkRemoveDialog(final Context context, onDiscardListener listener){
        final Dialog dialog = new Dialog(context, R.style.CustomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.item_watermark_remove);
        dialog.setCancelable(true);
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.dimAmount = 0.75f;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
        }
        CardView cvPremium = dialog.findViewById(R.id.cvPremium);
        CardView cvWatchAds = dialog.findViewById(R.id.cvWatchAds);
        ImageView ivClose = dialog.findViewById(R.id.ivClose);

        ivClose.setOnClickListener(v -> {dialog.dismiss();});
        cvPremium.setOnClickListener(v -> {
            Intent intent = new Intent(context, BillingActivity.class);
            context.startActivity(intent);
                });
        cvWatchAds.setOnClickListener(v -> {
            if (listener != null) listener.onDiscardClicked(null);
                });
        return dialog;
    }

    /**
     * Builds a non-cancelable wait dialog, so back and outside taps do not close it; the caller
     * must dismiss it. With isShow false it is returned unshown for the caller to show later, and
     * the window attributes set here still apply then.
     */
    public Dialog waitdialog(Context context, boolean isShow){
        Dialog dialog = new Dialog(context,R.style.CustomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.item_waittingdialog);
        dialog.setCancelable(false);
        if (isShow)dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.dimAmount = 0.75f;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
        }
        return dialog;
    }


    /**
     * Shows a cancelable warning dialog whose only wired button passes the dialog to the listener.
     * Back or an outside tap also closes it, with no callback.
     */
    public Dialog warrningDialog(Context context,onDiscardListener listener){
        final Dialog dialog = new Dialog(context, R.style.CustomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.warrning_dialog);
        dialog.setCancelable(true);
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.dimAmount = 0.75f;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
        }
        Button btnOk = dialog.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(view -> {if (listener != null)listener.onDiscardClicked(dialog);});
        return dialog;
    }

    /**
     * Shows the watch-ad dialog and routes close, watch and premium taps to the listener. The
     * listener gets ivThumb in onDialogCreate so it can fill in the thumbnail.
     */
    public Dialog watchAdDialog(Context context,onWatchAdsDialogListener listener){
        final Dialog dialog = new Dialog(context, R.style.CustomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.item_dialog_watch_ad);
        dialog.setCancelable(true);
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.dimAmount = 0.75f;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
        }
        ImageView ivClose = dialog.findViewById(R.id.ivClose);
        ImageView ivThumb = dialog.findViewById(R.id.ivThumb);
        CardView cvWatchAds = dialog.findViewById(R.id.cvWatchAds);
        CardView cvPremium = dialog.findViewById(R.id.cvPremium);
        if (listener != null) listener.onDialogCreate(dialog,ivThumb);
        ivClose.setOnClickListener(view -> {if (listener != null) listener.onDialogClosed(dialog);});
        cvWatchAds.setOnClickListener(view -> {if (listener != null) listener.onWatchAdsClicked(dialog);});
        cvPremium.setOnClickListener(view -> {if (listener != null) listener.onPremiumClicked(dialog);});
        return dialog;
    }



    /**
     * Writes the bitmap to the given file as PNG or JPEG at quality 100; PNG ignores the quality
     * setting. Returns false on IOException, for example when the parent directory is missing. The
     * stream is closed in every case. The file is not announced to the gallery;
     * notifySystemGallery does that.
     */
    public boolean saveImageToGallery(File file, Bitmap bitmap, boolean isPNG) {
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            if (isPNG) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            }
            outputStream.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Rotates about the origin. createBitmap fits the output to the bounding box of the rotated
     * bounds, so 90 degrees turns 400×300 into 300×400, and 45 degrees gives a larger box with
     * transparent corners.
     */
    public Bitmap rotateBitmap(Bitmap bitmap, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Draws the source through a colour matrix with zero saturation, giving a new greyscale
     * ARGB_8888 bitmap. Alpha is kept, and the input is left unchanged.
     */
    public Bitmap toBlackAndWhite(Bitmap bitmap) {
        Bitmap bwBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bwBitmap);
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);

        paint.setColorFilter(filter);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return bwBitmap;
    }

    // Truot len tu duoi
    public void showLayoutWithAnimation(View layout) {
        // Only a GONE view is animated in. Its height is not known until it has been laid out, so
        // the slide is started from a one-shot layout listener.
        if (layout.getVisibility() == View.GONE) {
            layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first, so later layout passes do not run the
                    // slide-in again.
                    layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int layoutHeight = layout.getHeight();
                    TranslateAnimation animation = new TranslateAnimation(
                            0, 0,
                            layoutHeight, 0
                    );
                    animation.setDuration(300);
                    layout.startAnimation(animation);
                    layout.setVisibility(View.VISIBLE);
                }
            });
            // Setting VISIBLE here is what causes the layout pass that fires the listener above.
            layout.setVisibility(View.VISIBLE);
        }
    }

    // Flip
    public void showLayoutWithFlipAnimation(View layout) {
        if (layout.getVisibility() == View.GONE) {
            layout.setVisibility(View.VISIBLE); // hien truoc
            layout.setCameraDistance(8000); // Tang khoang cach camera cho hieu ung 3D
            // Flip
            ObjectAnimator flipAnimator = ObjectAnimator.ofFloat(layout, "rotationY", -90, 0);
            flipAnimator.setDuration(300);
            flipAnimator.start();
        }
    }

    /**
     * Scrolls a horizontal list so the given item is centred. It works only when the item's view
     * is currently attached; off-screen positions have no view and are ignored. Example: a list
     * 1000 wide, an item 200 wide with its left edge at 700 gives (1000 − 200) / 2 = 400 and a
     * scroll of 300, which puts the item's left edge at 400.
     */
    public void scrollToCenter(int position, RecyclerView ratioRcv) {
        // Lấy LayoutManager từ RecyclerView
        RecyclerView.LayoutManager layoutManager = ratioRcv.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            View targetView = linearLayoutManager.findViewByPosition(position);
            if (targetView != null) {
                int targetViewWidth = targetView.getWidth();
                int recyclerViewWidth = ratioRcv.getWidth();

                // Tính khoảng cách cần scroll (đưa item về giữa màn hình)
                int scrollDistance = (recyclerViewWidth - targetViewWidth) / 2;

                // Cuộn đến vị trí trung tâm
                ratioRcv.smoothScrollBy(targetView.getLeft() - scrollDistance, 0);
            }
        }
    }

    /**
     * Combines colours from one bitmap with alpha from another. The output takes alphaSource's
     * size, and colorSource is drawn unscaled from the top-left. The editor pipeline uses it to
     * carry the input picture's transparency onto filtered output.
     */
    public Bitmap restoreAlpha(Bitmap alphaSource, Bitmap colorSource) {
        // Kiểm tra null
        if (alphaSource == null || colorSource == null) {
            return null;
        }

        // Tạo bitmap mới có cùng kích thước
        Bitmap resultBitmap = Bitmap.createBitmap(
                alphaSource.getWidth(),
                alphaSource.getHeight(),
                Bitmap.Config.ARGB_8888
        );

        Canvas canvas = new Canvas(resultBitmap);

        // Vẽ bitmap màu trước (với màu đầy đủ)
        canvas.drawBitmap(colorSource, 0, 0, null);

        // Tạo mask từ bitmap alpha
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_IN keeps the colour already drawn, scaled by the alpha of what is drawn next. Each
        // result pixel gets the colour of colorSource and the alpha of colorSource multiplied by
        // that of alphaSource.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        // Vẽ bitmap alpha lên để áp dụng kênh alpha
        canvas.drawBitmap(alphaSource, 0, 0, paint);

        return resultBitmap;
    }

}
