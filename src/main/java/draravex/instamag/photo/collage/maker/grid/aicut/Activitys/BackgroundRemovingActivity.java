/*
 * Lets the user cut a subject out of a photo and refine the cut by hand. After a short delay, the
 * image at the static imagePath is loaded to fit the preview's parent view. On a new pick it is
 * first checked for faces with ML Kit: images with faces go to HMS image segmentation, and images
 * without go to MLKitObjectDetectionHelper; both paths fill the static cutBitmap.
 * SetSplashViewImage then passes srcBitmap and cutBitmap to the SplashContainerView, where the
 * paint, erase and move tools edit the mask. On Done, the mask keeps the matching source pixels
 * through SRC_IN, and the result is stored in a static field of the screen chosen by the intent
 * extras.
 */
package draravex.instamag.photo.collage.maker.grid.aicut.Activitys;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetector;
import com.google.mlkit.vision.face.FaceDetectorOptions;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.mlsdk.MLAnalyzerFactory;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentation;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationAnalyzer;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationSetting;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.activity.BaseActivity;
import draravex.instamag.photo.collage.maker.grid.aicut.BitmapOutlineUtil;
import draravex.instamag.photo.collage.maker.grid.aicut.BitmapUtils;
import draravex.instamag.photo.collage.maker.grid.aicut.MLKitObjectDetectionHelper;
import draravex.instamag.photo.collage.maker.grid.aicut.ScreenInfoUtil;
import draravex.instamag.photo.collage.maker.grid.aicut.Views.NoRecycleImageView;
import draravex.instamag.photo.collage.maker.grid.aicut.Views.SplashContainerView;
import draravex.instamag.photo.collage.maker.grid.aicut.Views.SplashView;
import draravex.instamag.photo.collage.maker.grid.aicut.Views.StickerView;
import draravex.instamag.photo.collage.maker.grid.aicut.Views.TouchImageView;
import draravex.instamag.photo.collage.maker.grid.customseekbar.CustomSeekBar;
import draravex.instamag.photo.collage.maker.grid.customseekbar.OnSeekBarChangeListener;
import draravex.instamag.photo.collage.maker.grid.customseekbar.SeekBar;
import draravex.instamag.photo.collage.maker.grid.fragment.CutoutDialogFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.StickerFragment;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;
import draravex.instamag.photo.collage.maker.grid.view.ChessBoardDrawable;

import java.util.List;

/**
 * Activity hosting the cut-out editor; its static bitmaps and path are shared with other screens,
 * so their values outlive a single instance.
 */
public class BackgroundRemovingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Path of the image to cut, taken from the "KEY_DATA_RESULT" extra in onCreate and cleared in
     * onDestroy.
     */
    public static String imagePath;
    /**
     * Full source image the mask is applied to; the mask bitmap is scaled to its size before
     * editing starts.
     */
    public static Bitmap srcBitmap;
    /**
     * Foreground or mask bitmap from detection, or a blank one; onSave replaces it with the
     * composed cut-out it hands on.
     */
    public static Bitmap cutBitmap;
    public String EffectPath;
    /**
     * Read from the intent extra keyed "New"; onSave routes on the values "New", "Old" and
     * "Other", and treats null separately.
     */
    public String cameFrom = "";
    ImageView backButton;
    TextView saveTextView;
    String fromSource;
    String category;
    String title;
    /**
     * Defaults to true when the "is_cut_out" extra is absent; together with cameFrom it decides
     * whether detection runs.
     */
    boolean isCutOutMode;
    boolean isLandscape;
    TouchImageView previewImageView;
    InputImage inputImage;
    FaceDetector faceDetector;
    /**
     * Placeholder only: onCreate overwrites it from the screen height before initViews sizes the
     * splash view with it.
     */
    int splashHeight = 1680;
    private TextView saveButton;
    private NoRecycleImageView backgroundImageView;
    private FrameLayout previewFrame;
    private ImageView previewIcon;
    private ImageView dotPaintIcon;
    private ImageView solidPaintIcon;
    private CustomSeekBar brushWidthSeekBar;

    private LinearLayout bottomBar;
    private ImageView addIcon;
    private ImageView subIcon;
    private ImageView moveIcon;
    private TextView addTextView;
    private TextView subTextView;
    private TextView moveTextView;
    private ImageView splashResetView;
    private TextView resetTextView;
    private ImageView posResetView;
    private TextView posResetTextView;

    private SplashContainerView splashContainerView;
    private RelativeLayout maskView;

    private Bitmap loadedBitmap;
    /**
     * Lazily filled from the preview's parent view and kept afterwards, so later loads reuse the
     * first measured size.
     */
    private Integer cachedWidth;
    private Integer cachedHeight;


    /**
     * Passed to SplashContainerView.release in onDestroy; it turns false once the user saves or
     * backs out.
     */
    private boolean shouldRetainResult = true;

    private MLImageSegmentationAnalyzer segmentationAnalyzer;

    /**
     * Mirrors the brush style last sent to the splash view (4 for the dot button, 3 for solid), so
     * repeated taps don't reset the style.
     */
    private int paintMode = 0;

    Utils utils = new Utils();


    /**
     * Runs HMS image segmentation on loadedBitmap and shows its foreground as the starting mask;
     * it is called only after face detection found at least one face.
     */
    private void runImageSegmentation() {
        segmentationAnalyzer = MLAnalyzerFactory.getInstance().getImageSegmentationAnalyzer(
                new MLImageSegmentationSetting.Factory()
                        .setAnalyzerType(0)
                        .create());

        // loadedBitmap is set in loadSourceBitmap before detectFaces runs, so a null here means
        // the image failed to load.
        if (isBitmapValid(loadedBitmap)) {

            segmentationAnalyzer.asyncAnalyseFrame(new MLFrame.Creator().setBitmap(loadedBitmap).create()).addOnSuccessListener(new OnSuccessListener<MLImageSegmentation>() {
                @Override
                public void onSuccess(MLImageSegmentation result) {
                    if (result != null) {
                        // The foreground may differ in size from the source; SetSplashViewImage
                        // scales it to match.
                        cutBitmap = result.getForeground();
                        SetSplashViewImage();
                    } else {
                        showFailToast();
                    }
                }

            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // The activity is closed before the toast is shown; the toast uses the
                    // application context, so it does not depend on this activity.
                    finish();
                    showFailToast();
                }
            });
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.strSelectPicture), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Decides how the first mask is made: any face found leads to HMS segmentation, no face leads
     * to the object-detection helper, and a detection failure offers manual editing through the
     * dialog.
     */
    private void detectFaces(final Bitmap bitmap) {
        FaceDetectorOptions realTimeOpts =
                new FaceDetectorOptions.Builder()
                        .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_FAST)
                        .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_NONE)
                        .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_ALL)
                        .build();
        try {
            inputImage = InputImage.fromBitmap(bitmap, 0);
            faceDetector = FaceDetection.getClient(realTimeOpts);

        } catch (Exception e) {
            e.printStackTrace();
        }
        faceDetector.process(inputImage)
                .addOnSuccessListener(
                        new com.google.android.gms.tasks.OnSuccessListener<List<Face>>() {
                            @Override
                            public void onSuccess(List<Face> faces) {
                                int counter = 1;
                                String s = "";
                                for (Face rs : faces) {
                                    s = s.concat("\nFACE NUMBER. " + counter + ": ")
                                            .concat("\nSmile: " + (rs.getSmilingProbability() != null ? rs.getSmilingProbability() * 100 : null) + "%")
                                            .concat("\nleft eye open: " + (rs.getLeftEyeOpenProbability() != null ? rs.getLeftEyeOpenProbability() * 100 : null) + "%")
                                            .concat("\nright eye open " + (rs.getRightEyeOpenProbability() != null ? rs.getRightEyeOpenProbability() * 100 : null) + "%");

                                    counter += 1;
                                }

                                // An empty face list sends the bitmap to
                                // MLKitObjectDetectionHelper, whose listener either supplies the
                                // cutout or reports an error.
                                if (faces.isEmpty()) {

                                    MLKitObjectDetectionHelper cameraHelper = new MLKitObjectDetectionHelper(bitmap, new MLKitObjectDetectionHelper.ObjectDetectionListener() {
                                        @Override
                                        public void onResults(Bitmap cutout) {
                                            // The mask overlay is hidden in both callbacks so the
                                            // editor becomes touchable whatever the outcome.
                                            maskView.setVisibility(View.GONE);
                                            cutBitmap = cutout;
                                            SetSplashViewImage();
                                        }

                                        @Override
                                        public void onError(boolean error) {
                                            maskView.setVisibility(View.GONE);
                                            // A true flag means the helper failed and a toast is
                                            // shown; false means nothing was found, so the user is
                                            // asked whether to continue by hand.
                                            if (error) {
                                                showFailToast();
                                            } else {
                                                showFaceNotDetectedDialog();
                                            }

                                        }

                                    });
                                } else {

                                    // At least one face was found, so the whole-image segmentation
                                    // path is used instead.
                                    runImageSegmentation();
                                }
                            }
                        })
                .addOnFailureListener(
                        new com.google.android.gms.tasks.OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                // Detection itself failed; the mask is hidden and the same dialog
                                // as for no detection is shown.
                                Toast.makeText(BackgroundRemovingActivity.this, getString(R.string.strSomethingWentWrong), Toast.LENGTH_SHORT).show();
                                maskView.setVisibility(View.GONE);
                                showFaceNotDetectedDialog();
                            }
                        });
    }

    /**
     * Asks for confirmation through the shared exit dialog; only a discard click reaches onBack.
     */
    private void showExitDialog() {
        utils.exitDialog(this, new Utils.onDiscardListener() {
            @Override
            public void onDiscardClicked(Dialog outsideTouchDialog) {
                onBack();
            }
        });
    }

    private void showFailToast() {
        Toast.makeText(getApplicationContext(), getString(R.string.strFail), Toast.LENGTH_SHORT).show();
    }

    //fetch resource ids
    private void initViews() {
        // Both fields point to the same view; saveButton is the one onSave disables.
        saveTextView = findViewById(R.id.saveTxtBtn);
        saveButton = findViewById(R.id.saveTxtBtn);
        backgroundImageView = findViewById(R.id.bg_png);
        previewImageView = findViewById(R.id.iv_preview);
        splashContainerView = findViewById(R.id.color_splash_view);
        previewFrame = findViewById(R.id.btnPreview);
        previewIcon = findViewById(R.id.ivPreview);
        dotPaintIcon = findViewById(R.id.ivDotPaint);
        solidPaintIcon = findViewById(R.id.ivSolidPaint);
        brushWidthSeekBar = findViewById(R.id.splash_brush_width_seekBar);
        bottomBar = findViewById(R.id.bottom_bar);
        addIcon = findViewById(R.id.color_splash_add_imgview);
        addTextView = findViewById(R.id.color_splash_add_txtview);
        subIcon = findViewById(R.id.color_splash_sub_imgview);
        subTextView = findViewById(R.id.color_splash_sub_txtview);
        moveIcon = findViewById(R.id.color_splash_moveControl);
        moveTextView = findViewById(R.id.color_splash_moveControl_txtview);
        splashResetView = findViewById(R.id.splash_reset_view);
        resetTextView = findViewById(R.id.splash_reset_txtview);
        posResetView = findViewById(R.id.splash_pos_reset_view);
        posResetTextView = findViewById(R.id.splash_pos_reset_txtview);
        maskView = findViewById(R.id.maksView);
        backButton = findViewById(R.id.btnBack);

        saveButton.setOnClickListener(this);

        // The splash view spans the full screen width, and its height is the value onCreate
        // computed.
        splashContainerView.getLayoutParams().width = ScreenInfoUtil.getScreenWidth(this);
        splashContainerView.getLayoutParams().height = splashHeight;

        splashContainerView.setPaintBrushStyle(4);
        splashContainerView.setControlEnableListener(new ControlEnable());

        if (splashContainerView != null) {
            splashContainerView.setAddMode(true);
        }

        // The seek bar range runs from 0 to the value getDisplayMetrics gives for 80, and it
        // starts at one sixth of that; for example, a max of 240 gives a start of 40 and a stroke
        // width of 60.
        int brushWidth = ScreenInfoUtil.getDisplayMetrics(this, 80);
        brushWidthSeekBar.setMaxProgress(brushWidth);
        brushWidthSeekBar.setMinProgress(0);
        brushWidthSeekBar.setProgress(brushWidth / 6);

        if (splashContainerView != null) {
            splashContainerView.DrawableCircleInvisible();
        }

        paintMode = 4;
        // The mask overlay consumes every touch, so the editor beneath cannot be touched while it
        // is visible during detection.
        maskView.setOnTouchListener(new maskTouch());
        // Stroke width is always 20 more than the seek bar progress, so the thinnest brush is 20
        // even at progress 0.
        splashContainerView.setStrokeWidth(20 + brushWidthSeekBar.getProgress());
        brushWidthSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (splashContainerView != null) {
                    // The brush-size preview circle is shown only while the bar is being dragged.
                    splashContainerView.DrawableCircleInvisible();
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (splashContainerView != null) {
                    splashContainerView.setStrokeWidth(20 + progress);
                    splashContainerView.DrawableCircleVisible();
                }
            }
        });
    }

    /**
     * Returns the cached parent size, measured once. In landscape it uses the parent's width; in
     * portrait it uses the parent's height.
     */
    private Integer getFitWidth() {
        if (cachedWidth == null) {
            if (isLandscape) {
                cachedWidth = ((View) previewImageView.getParent()).getWidth();
            } else {
                cachedWidth = ((View) previewImageView.getParent()).getHeight();
            }
        }
        return cachedWidth;
    }

    /**
     * Counterpart of getFitWidth with the axes reversed: the parent's height in landscape and its
     * width in portrait.
     */
    private Integer getFitHeight() {
        if (cachedHeight == null) {
            if (isLandscape) {
                cachedHeight = ((View) previewImageView.getParent()).getHeight();
            } else {
                cachedHeight = ((View) previewImageView.getParent()).getWidth();
            }
        }
        return cachedHeight;
    }

    /**
     * The two orientation swaps cancel out. In portrait, fitHeight is the parent width and becomes
     * first. In landscape, fitWidth is the parent width and becomes first. So the pair is (parent
     * width, parent height) in both orientations.
     */
    private Pair computeViewSizePair() {
        Integer fitHeight = getFitHeight();
        Integer fitWidth = getFitWidth();
        Integer viewHeight = isLandscape ? fitWidth : fitHeight;
        Integer viewWidth = isLandscape ? fitHeight : fitWidth;
        return new Pair<>(viewHeight, viewWidth);
    }

    /**
     * Waits 100 ms so the preview's parent has been laid out and has a real size before it is
     * measured.
     */
    private void loadSrcBitmapDelayed() {
        previewImageView.setShowBorder(false);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // A null cameFrom also passes this test, so with is_cut_out true the image loads
                // straight into the editor without detection, using whatever cutBitmap already
                // holds or a blank mask.
                if (!"New".equals(cameFrom) && isCutOutMode) {
                    Pair<Integer, Integer> viewSize = computeViewSizePair();
                    srcBitmap = BitmapUtils.loadFromPath(imagePath, viewSize.first, viewSize.second);
                    if (srcBitmap != null) {
                        SetSplashViewImage();
                    } else {
                        Toast.makeText(BackgroundRemovingActivity.this,
                                getString(R.string.strSomethingWentWrong), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The static bitmaps are cleared first so that a mask left by an earlier
                    // session can't be shown for this image.
                    recycleBitmap();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            loadSourceBitmap();
                        }
                    });
                }
            }
        }, 100L);
    }

    private boolean isBitmapValid(Bitmap bitmap) {
        return bitmap != null;
    }

    /**
     * Loads the image, shows it in the preview, makes it the source, and starts face detection on
     * it; nothing happens when imagePath is null.
     */
    private void loadSourceBitmap() {
        if (imagePath != null) {
            Pair<Integer, Integer> viewSize = computeViewSizePair();
            loadedBitmap = BitmapUtils.loadFromPath(imagePath, viewSize.first, viewSize.second);
            if (loadedBitmap != null) {
                previewImageView.setViewBitmap(loadedBitmap);
                srcBitmap = loadedBitmap;
                detectFaces(srcBitmap);
            } else {
                Toast.makeText(this, getString(R.string.strSomethingWentWrong), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Modal dialog for when no subject was found: "no" closes the activity, and "yes" opens the
     * editor, which falls back to a blank mask when cutBitmap is still null.
     */
    private void showFaceNotDetectedDialog() {
        final Dialog dialog = new Dialog(BackgroundRemovingActivity.this, R.style.CustomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.face_notdetected_dialog_layout);
        // Not cancelable, so the user must pick one of the two buttons to leave it.
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(window.getAttributes());
            // Dims the activity behind the dialog to 75 percent and stretches the dialog to full
            // width.
            params.dimAmount = 0.75f;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
        TextView no = dialog.findViewById(R.id.noTxt);
        TextView yes = dialog.findViewById(R.id.yesTxt);
        dialog.show();
        no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
                dialog.dismiss();
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SetSplashViewImage();
                dialog.dismiss();
            }
        });
    }

    /**
     * Switches from loading to editing: it checks the source, supplies a mask, sizes it to the
     * source and passes both to the splash view, then shows the paint tools with Add selected.
     */
    public void SetSplashViewImage() {
        if (srcBitmap == null || srcBitmap.isRecycled()) {
            Toast.makeText(BackgroundRemovingActivity.this,
                    getString(R.string.strSelectPicture), Toast.LENGTH_SHORT).show();
            return;
        }
        // With no usable mask, a fully transparent bitmap the size of the source is used, so the
        // user starts with nothing selected.
        if (cutBitmap == null || cutBitmap.isRecycled()) {
            cutBitmap = Bitmap.createBitmap(
                    srcBitmap.getWidth(),
                    srcBitmap.getHeight(),
                    Bitmap.Config.ARGB_8888
            );
        }
        // Posted to the UI thread because the detection callbacks that call this method may not
        // run on it.
        runOnUiThread(new Runnable() {
            public void run() {

                if (splashContainerView != null) {
                    // The mask must match the source pixel for pixel; for example, a 512×512
                    // foreground on a 1024×768 source is rescaled to 1024×768.
                    if (cutBitmap.getWidth() != srcBitmap.getWidth() || cutBitmap.getHeight() != srcBitmap.getHeight()) {
                        cutBitmap = Bitmap.createScaledBitmap(cutBitmap, srcBitmap.getWidth(), srcBitmap.getHeight(), true);
                    }
                    previewImageView.setViewBitmap(cutBitmap);
                    splashContainerView.setSrcBitmap(srcBitmap, cutBitmap, splashHeight);
                    splashContainerView.invalidate();
                    // Background of the preview image, shown behind the cut-out in preview mode.
                    ChessBoardDrawable drawable = new ChessBoardDrawable();
                    backgroundImageView.setBackground(drawable);
                }


                setViewOnSelectOption(1);
                maskView.setVisibility(View.GONE);
                previewFrame.setVisibility(View.VISIBLE);
                previewImageView.setVisibility(View.GONE);
                backgroundImageView.setVisibility(View.GONE);
                splashContainerView.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Returns a new bitmap holding srcBitmap's pixels only where the given mask has alpha. The
     * mask is drawn first, then the source with SRC_IN, so a pixel where the mask is transparent
     * stays transparent and a pixel where the mask is opaque takes the source color. It returns
     * null for an unusable mask, and the mask itself when the source is gone or drawing fails.
     */
    public Bitmap createNewCutBitmap(Bitmap result) {
        if (result == null || result.isRecycled()) return null;
        if (srcBitmap == null || srcBitmap.isRecycled()) return result;

        // Keeps the mask's pixel config, falling back to ARGB_8888 when it reports none.
        Bitmap.Config config = result.getConfig() != null ? result.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap outputBitmap = Bitmap.createBitmap(result.getWidth(), result.getHeight(), config);

        Canvas canvas = new Canvas(outputBitmap);
        canvas.drawBitmap(result, 0, 0, null);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        try {
            // The source is drawn at the origin without scaling, so only the area shared by both
            // bitmaps is used.
            canvas.drawBitmap(srcBitmap, 0, 0, paint);
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        } finally {
            paint.setXfermode(null);
        }

        return outputBitmap;
    }

    /**
     * Leaves without a result: it clears the sticker hand-off, recycles the editor's result
     * bitmap, and finishes with RESULT_CANCELED.
     */
    public void onBack() {
        if (fromSource != null && fromSource.equalsIgnoreCase("Sticker")) {
            StickerFragment.cutoutBitmap = null;
        }
        Bitmap result = splashContainerView.getResultBitmap();
        // The result is recycled only when it is a different object from srcBitmap and cutBitmap,
        // because those static bitmaps may still be shown or passed on.
        if (result != null && !result.isRecycled() && result != srcBitmap && result != cutBitmap) {
            result.recycle();
        }

        // Set before finish so onDestroy passes false to release.
        shouldRetainResult = false;
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    @SuppressLint("MissingSuperCall")
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * Handles taps on the editor tools. Each id is tested separately, and each id matches at most
     * one branch.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.btnPreview) {
            setOnPreviewClick();
        }
        if (v.getId() == R.id.flDotPaint) {
            // The style is resent only when it changes, but the icon tints are refreshed on every
            // tap.
            if (splashContainerView != null && paintMode != 4) {
                paintMode = 4;
                splashContainerView.setPaintBrushStyle(4);
            }
            dotPaintIcon.setColorFilter(ContextCompat.getColor(BackgroundRemovingActivity.this, R.color.colorAccent));
            solidPaintIcon.setColorFilter(ContextCompat.getColor(BackgroundRemovingActivity.this, R.color.fontColor));
        }
        if (v.getId() == R.id.flSolidPaint) {
            if (splashContainerView != null && paintMode != 3) {
                paintMode = 3;
                splashContainerView.setPaintBrushStyle(3);
            }
            dotPaintIcon.setColorFilter(ContextCompat.getColor(BackgroundRemovingActivity.this, R.color.fontColor));
            solidPaintIcon.setColorFilter(ContextCompat.getColor(BackgroundRemovingActivity.this, R.color.colorAccent));
        }
        if (v.getId() == R.id.flUndo) {
            if (splashContainerView != null) {
                splashContainerView.undo();
            }
        }
        if (v.getId() == R.id.flRedo) {
            if (splashContainerView != null) {
                splashContainerView.redo();
            }
        }
        if (v.getId() == R.id.llPaint) {
            if (splashContainerView != null) {
                splashContainerView.setAddMode(true);
            }
            setViewOnSelectOption(1);
        }
        if (v.getId() == R.id.llErase) {
            if (splashContainerView != null) {
                splashContainerView.setAddMode(false);
            }
            setViewOnSelectOption(2);
        }
        if (v.getId() == R.id.llMove) {
            // Must come before setMoveMode(true): setViewOnSelectOption always turns move mode off
            // first, so the reverse order would leave move mode disabled.
            setViewOnSelectOption(3);

            if (splashContainerView != null) {
                splashContainerView.setMoveMode(true);
            }
        }
        if (v.getId() == R.id.llReset) {
            if (splashContainerView != null) {
                splashContainerView.resetSplash();
            }
        }
        if (v.getId() == R.id.llFull) {
            if (splashContainerView != null) {
                splashContainerView.full();
            }
        }
    }

    //initializes ui parameters
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut_bg);
        TextView doneBtn = findViewById(R.id.saveTxtBtn);
        doneBtn.setText(getString(R.string.strDone));
        ImageView helpBtn = findViewById(R.id.btnHelp);
        helpBtn.setVisibility(View.GONE);
        utils.bindTool(this, getResources().getString(R.string.strCutOut));
        isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;


        // Splash view height: screen height minus a fixed offset
        int screenHeight = ScreenInfoUtil.getScreenHeight(this);
        int topBottomOffsetDp = 190;
        int topBottomOffsetPx = ScreenInfoUtil.getDisplayMetrics(this, topBottomOffsetDp);

        // For example, a 2400-pixel screen with a 570-pixel offset gives a splash height of 1830.
        splashHeight = screenHeight - topBottomOffsetPx;


        initViews();
        cameFrom = getIntent().getStringExtra("New");
        // Absent means true, which, for any cameFrom other than "New", skips detection.
        isCutOutMode = getIntent().getBooleanExtra("is_cut_out", true);
        fromSource = getIntent().getStringExtra("From");
        EffectPath = getIntent().getStringExtra("EffectPath");
        category = getIntent().getStringExtra(Constants.CATEGORY);
        title = getIntent().getStringExtra("tittle");
        imagePath = getIntent().getStringExtra("KEY_DATA_RESULT");
        loadSrcBitmapDelayed();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                setResult(400);
            }
        });

        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSave();
            }
        });
    }

    /**
     * Clears the shared path and lets the splash view free its resources, telling it whether the
     * result must be kept.
     */
    public void onDestroy() {
        super.onDestroy();
        imagePath = null;
        if (splashContainerView != null) {
            splashContainerView.release(shouldRetainResult);
        }
    }

    public void onResume() {
        super.onResume();
    }

    /**
     * Composes the final cut-out from the editor's mask and hands it to the caller chosen by
     * fromSource, then cameFrom. A sticker caller gets it in StickerFragment, a null cameFrom just
     * returns RESULT_OK, "New" opens AiCutEditActivity with a padded copy, "Old" stores a padded
     * copy and leaves through onBack, and "Other" stores it in CutoutDialogFragment.
     */
    public void onSave() {
        try {
            if (splashContainerView == null) return;

            // The editor's current mask, used as the alpha source for the cut.
            Bitmap outputBitmap = splashContainerView.getResultBitmap();

            if (outputBitmap == null || outputBitmap.isRecycled()) {
                Toast.makeText(this, "Image not ready yet, please try again.", Toast.LENGTH_SHORT).show();
                return;
            }

            cutBitmap = createNewCutBitmap(outputBitmap);

            if (cutBitmap == null) {
                Toast.makeText(this, "Unable to process image.", Toast.LENGTH_SHORT).show();
                return;
            }

            // Set before any branch finishes, so onDestroy releases the splash view without
            // keeping its result.
            shouldRetainResult = false;

            Dialog progressDialog = utils.waitdialog(this, true);
            if (progressDialog != null && !isFinishing()) {
                progressDialog.show();
            }

            // Disabled and faded so a second tap cannot start another save while this one is
            // routing.
            saveButton.setEnabled(false);
            saveButton.setAlpha(0.5f);

            // Handle save action based on source
            if (fromSource != null && fromSource.equalsIgnoreCase("Sticker")) {
                StickerFragment.cutoutBitmap = cutBitmap;
                setResult(RESULT_OK);
                finish();
                return;
            }

            if (cameFrom == null) {
                setResult(RESULT_OK);
                finish();
                return;
            }

            if (cameFrom.equals("New") || cameFrom.equals("Old") || cameFrom.equals("Other")) {
                if (cameFrom.equals("New")) {
                    if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();

                    AiCutEditActivity.CutOutBitmap = BitmapOutlineUtil.addPadding(cutBitmap);
                    AiCutEditActivity.imagePath = imagePath;
                    // AiCutEditActivity's static edit list and the shared sticker list are cleared
                    // so the new cut opens with no earlier edits.
                    AiCutEditActivity.operationalModelList.clear();
                    StickerView.stickers.clear();

                    Intent intent = new Intent(this, AiCutEditActivity.class);
                    intent.putExtra("From", fromSource);
                    intent.putExtra(Constants.CATEGORY, category);
                    intent.putExtra("EffectPath", EffectPath);
                    intent.putExtra("tittle", title);
                    startActivity(intent);
                    finish();

                } else if (cameFrom.equals("Old")) {
                    if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();

                    AiCutEditActivity.CutOutBitmap = BitmapOutlineUtil.addPadding(cutBitmap);
                    // Stored before onBack so the waiting AiCutEditActivity can read the new
                    // cut-out once this one finishes.
                    AiCutEditActivity.isCutoutAfterDone = true;
                    onBack();

                } else {
                    CutoutDialogFragment.outputBitmap = cutBitmap;
                    if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();

                    setResult(RESULT_OK);
                    finish();
                }
            } else {
                setResult(RESULT_OK);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Something went wrong while saving.", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Saves the image path and the measured view sizes, whichever have been cached.
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("KEY_IMAGE_URI", imagePath);
        if (cachedHeight != null) {
            outState.putInt("KEY_IMAGE_MAX_WIDTH", cachedHeight);
        }
        if (cachedWidth != null) {
            outState.putInt("KEY_IMAGE_MAX_HEIGHT", cachedWidth);
        }
    }

    /**
     * Only drops the static references; the bitmaps themselves are not recycled here.
     */
    public void recycleBitmap() {
        srcBitmap = null;
        cutBitmap = null;

    }

    /**
     * Toggles between editing and a preview of the composed cut-out on the checkerboard
     * background. Either failure check restores the bottom bar and icon tint, so the UI never
     * stays half-switched.
     */
    public void setOnPreviewClick() {
        try {
            if (isFinishing() || isDestroyed()) return;

            if (bottomBar.getVisibility() == View.VISIBLE) {
                bottomBar.setVisibility(View.GONE);
                previewIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
                backgroundImageView.setVisibility(View.VISIBLE);

                Bitmap resultBitmap = splashContainerView != null
                        ? splashContainerView.getResultBitmap()
                        : null;

                if (resultBitmap == null || resultBitmap.isRecycled()) {
                    Toast.makeText(this, "Preview not ready yet.", Toast.LENGTH_SHORT).show();
                    bottomBar.setVisibility(View.VISIBLE);
                    previewIcon.setColorFilter(ContextCompat.getColor(this, R.color.fontColor));
                    return;
                }

                // The preview goes through the same SRC_IN composition as onSave, so it shows
                // exactly what saving would produce.
                Bitmap finalBitmap = createNewCutBitmap(resultBitmap);
                if (finalBitmap == null || finalBitmap.isRecycled()) {
                    Toast.makeText(this, "Unable to generate preview.", Toast.LENGTH_SHORT).show();
                    bottomBar.setVisibility(View.VISIBLE);
                    previewIcon.setColorFilter(ContextCompat.getColor(this, R.color.fontColor));
                    return;
                }

                previewImageView.setViewBitmap(finalBitmap);
                previewImageView.setVisibility(View.VISIBLE);
                splashContainerView.setVisibility(View.GONE);

            } else {
                bottomBar.setVisibility(View.VISIBLE);
                previewIcon.setColorFilter(ContextCompat.getColor(this, R.color.fontColor));
                previewImageView.setVisibility(View.GONE);

                if (previewImageView != null) {
                    // Leaving preview resets the preview view's state before it is shown again.
                    previewImageView.resetView();
                }

                backgroundImageView.setVisibility(View.GONE);

                if (splashContainerView != null) {
                    splashContainerView.setVisibility(View.VISIBLE);
                }
            }

        } catch (Throwable e) {
            Log.e("PreviewClick", "Error toggling preview", e);
            Toast.makeText(this, "Something went wrong while previewing.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Highlights the chosen tool (1 add, 2 erase, 3 move) in the accent color and the other two in
     * the font color. Move mode is always switched off first, so callers wanting move mode must
     * turn it on afterwards.
     */
    public void setViewOnSelectOption(int mode) {

        splashContainerView.setMoveMode(false);

        switch (mode) {
            case 1:
                addIcon.setColorFilter(ContextCompat.getColor(BackgroundRemovingActivity.this, R.color.colorAccent));
                addTextView.setTextColor(getResources().getColor(R.color.colorAccent));
                subIcon.setColorFilter(ContextCompat.getColor(BackgroundRemovingActivity.this, R.color.fontColor));
                subTextView.setTextColor(getResources().getColor(R.color.fontColor));
                moveIcon.setColorFilter(ContextCompat.getColor(BackgroundRemovingActivity.this, R.color.fontColor));
                moveTextView.setTextColor(getResources().getColor(R.color.fontColor));

                break;
            case 2:
                addIcon.setColorFilter(ContextCompat.getColor(BackgroundRemovingActivity.this, R.color.fontColor));
                addTextView.setTextColor(getResources().getColor(R.color.fontColor));
                subIcon.setColorFilter(ContextCompat.getColor(BackgroundRemovingActivity.this, R.color.colorAccent));
                subTextView.setTextColor(getResources().getColor(R.color.colorAccent));
                moveIcon.setColorFilter(ContextCompat.getColor(BackgroundRemovingActivity.this, R.color.fontColor));
                moveTextView.setTextColor(getResources().getColor(R.color.fontColor));

                break;
            case 3:
                addIcon.setColorFilter(ContextCompat.getColor(BackgroundRemovingActivity.this, R.color.fontColor));
                addTextView.setTextColor(getResources().getColor(R.color.fontColor));
                subIcon.setColorFilter(ContextCompat.getColor(BackgroundRemovingActivity.this, R.color.fontColor));
                subTextView.setTextColor(getResources().getColor(R.color.fontColor));
                moveIcon.setColorFilter(ContextCompat.getColor(BackgroundRemovingActivity.this, R.color.colorAccent));
                moveTextView.setTextColor(getResources().getColor(R.color.colorAccent));
                break;
        }

    }

    // Consumes all touches on the mask view
    public class maskTouch implements View.OnTouchListener {
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    }

    /**
     * Receives the splash view's state changes. Reset and Full dim their controls to 30 percent
     * alpha when disabled and restore full opacity when enabled, keeping the font color in both
     * states. The undo, redo and paint callbacks leave the UI unchanged.
     */
    public class ControlEnable implements SplashView.OnChangesView {
        public void Undo(boolean enable) {
        }

        public void Redo(boolean enable) {
        }

        public void Reset(boolean enable) {
            if (enable) {
                splashResetView.setColorFilter(ContextCompat.getColor(BackgroundRemovingActivity.this, R.color.fontColor));
                resetTextView.setTextColor(getResources().getColor(R.color.fontColor));
                splashResetView.setAlpha(1f);
                resetTextView.setAlpha(1f);
            } else {
                splashResetView.setColorFilter(ContextCompat.getColor(BackgroundRemovingActivity.this, R.color.fontColor));
                resetTextView.setTextColor(getResources().getColor(R.color.fontColor));
                splashResetView.setAlpha(0.3f);
                resetTextView.setAlpha(0.3f);
            }
        }

        public void Full(boolean enable) {
            if (enable) {
                posResetView.setColorFilter(ContextCompat.getColor(BackgroundRemovingActivity.this, R.color.fontColor));
                posResetTextView.setTextColor(getResources().getColor(R.color.fontColor));
                posResetView.setAlpha(1f);
                posResetTextView.setAlpha(1f);
            } else {
                posResetView.setColorFilter(ContextCompat.getColor(BackgroundRemovingActivity.this, R.color.fontColor));
                posResetTextView.setTextColor(getResources().getColor(R.color.fontColor));
                posResetView.setAlpha(0.3f);
                posResetTextView.setAlpha(0.3f);
            }
        }

        public void Paint() {
        }
    }
}
