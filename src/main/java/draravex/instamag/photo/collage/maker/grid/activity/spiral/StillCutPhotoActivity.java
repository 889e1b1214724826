/*
 * Lets the user cut a foreground region out of a photo. It loads the image at the preview's size,
 * checks it for faces with ML Kit, runs HMS image segmentation to get a first cutout, and hands
 * both bitmaps to a SplashView, where the cut can be painted, erased, moved, undone and previewed.
 * Control starts in onCreate, goes through a 100 ms delayed load, then face detection, then
 * segmentation, and ends in showEditor. showEditor also serves the manual path when no face is
 * found, and the path where the static bitmaps already exist. The static originalBitmap and
 * cutBitmap carry the images between runs and are copied into SpiralEffectActivity on save.
 * shouldSaveOnDestroy stays true unless save or cancel runs, and its value is passed to
 * SplashView.release in onDestroy.
 */
package draravex.instamag.photo.collage.maker.grid.activity.spiral;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetector;
import com.google.mlkit.vision.face.FaceDetectorOptions;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.MLAnalyzerFactory;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentation;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationAnalyzer;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationSetting;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.activity.spiral.utils.Util;
import draravex.instamag.photo.collage.maker.grid.aicut.BitmapUtils;
import draravex.instamag.photo.collage.maker.grid.aicut.ScreenInfoUtil;
import draravex.instamag.photo.collage.maker.grid.aicut.Views.NoRecycleImageView;
import draravex.instamag.photo.collage.maker.grid.aicut.Views.SplashContainerView;
import draravex.instamag.photo.collage.maker.grid.aicut.Views.SplashView;
import draravex.instamag.photo.collage.maker.grid.aicut.Views.TouchImageView;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;

import java.io.IOException;
import java.util.List;

public class StillCutPhotoActivity extends AppCompatActivity implements View.OnClickListener {
    private static String TAG = "CaptureImageFragment";
    /**
     * Static, so it outlives this activity instance. In "New" mode it is the same object as
     * resizedBitmap, and save copies it into SpiralEffectActivity.originalBitmap.
     */
    public static Bitmap originalBitmap;
    /**
     * Static cutout that the splash view edits. It is set from the segmentation foreground, or
     * created blank in showEditor. On save it is replaced by the masked result.
     */
    public static Bitmap cutBitmap;
    InputImage inputImage;

    private Bitmap resizedBitmap;
    private Button saveButton;
    private NoRecycleImageView bgImageView;
    TouchImageView previewImageView;
    private SplashContainerView splashView;
    private FrameLayout previewButtonLayout;
    private String imagePath;


    private LinearLayout bottomBar;


    private ImageView dotPaintIcon;
    private ImageView solidPaintIcon;
    private SeekBar brushWidthSeekBar;

    private ImageView addIcon;
    private ImageView subIcon;
    private ImageView moveIcon;
    private ImageView resetIcon;
    private ImageView posResetIcon;
    private ImageView previewIcon;

    private TextView addText;
    private TextView subText;
    private TextView moveText;
    private TextView resetText;
    private TextView posResetText;
    private FrameLayout maskView;
    TextView progressText;
    boolean isLandscape;

    /**
     * Default only; onCreate overwrites it before initViews reads it to size the splash view.
     */
    int splashHeight = 1680;


    /**
     * Passed to splashView.release in onDestroy; save and cancel set it to false before finishing.
     */
    private boolean shouldSaveOnDestroy = true;
    /**
     * Mirrors the brush style last sent to the splash view (3 or 4), so onClick can skip resending
     * the same style.
     */
    private int brushStyle = 0;

    /**
     * Holds the "New" intent extra. Only the exact string "New" starts a fresh load; null or any
     * other value reuses the static bitmaps.
     */
    public String newMode = "";

    /**
     * Cached on first use by getMaxWidth and getMaxHeight; null means not yet measured.
     */
    private Integer maxWidth;
    private Integer maxHeight;
    /**
     * Kept in a field so onDestroy can stop the analyzer created by segmentImage.
     */
    private MLImageSegmentationAnalyzer segmentationAnalyzer;
    public String extraData;
    FaceDetector faceDetector;

    /**
     * Maps seek bar progress to stroke width with an offset of 20. Progress 0 gives width 20, and
     * the maximum progress M gives M + 20. While dragging, the brush circle preview is shown, and
     * it is hidden again on release.
     */
    public class BrushSize implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (splashView != null) {
                splashView.setStrokeWidth(progress + 20);
                splashView.DrawableCircleVisible();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (splashView != null) {
                splashView.DrawableCircleInvisible();
            }

        }
    }

    /**
     * Always turns move mode off first, then highlights one of add (1), sub (2) or move (3) and
     * greys the other two. Any other id changes no colours. Because move mode is cleared here, the
     * llMove handler must call setMoveMode(true) after this method, not before.
     */
    public void setEditMode(int modeId) {
        splashView.setMoveMode(false);
        switch (modeId) {
            case 1:
                addIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
                addText.setTextColor(getResources().getColor(R.color.colorAccent));
                subIcon.setColorFilter(ContextCompat.getColor(this, R.color.drawableIconColor));
                subText.setTextColor(getResources().getColor(R.color.fontColor));
                moveIcon.setColorFilter(ContextCompat.getColor(this, R.color.drawableIconColor));
                moveText.setTextColor(getResources().getColor(R.color.fontColor));
                return;
            case 2:
                addIcon.setColorFilter(ContextCompat.getColor(this, R.color.drawableIconColor));
                addText.setTextColor(getResources().getColor(R.color.fontColor));
                subIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
                subText.setTextColor(getResources().getColor(R.color.colorAccent));
                moveIcon.setColorFilter(ContextCompat.getColor(this, R.color.drawableIconColor));
                moveText.setTextColor(getResources().getColor(R.color.fontColor));
                return;
            case 3:
                addIcon.setColorFilter(ContextCompat.getColor(this, R.color.drawableIconColor));
                addText.setTextColor(getResources().getColor(R.color.fontColor));
                subIcon.setColorFilter(ContextCompat.getColor(this, R.color.drawableIconColor));
                subText.setTextColor(getResources().getColor(R.color.fontColor));
                moveIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
                moveText.setTextColor(getResources().getColor(R.color.colorAccent));
                return;
            default:
                return;
        }
    }

    /**
     * Consumes every touch on the mask overlay, so while it is visible the views under it receive
     * no touches during loading.
     */
    public class maskTouch implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    }

    /**
     * Receives state callbacks from the splash view. Only Reset and Full change the UI, by
     * colouring their icon and label with the accent colour when state is true and the default
     * colours when it is false.
     */
    public class ControlEnable implements SplashView.OnChangesView {
        @Override
        public void Undo(boolean state) {
        }

        @Override
        public void Redo(boolean state) {
        }

        @Override
        public void Paint() {
        }

        @Override
        public void Reset(boolean state) {
            if (state) {
                resetIcon.setColorFilter(ContextCompat.getColor(StillCutPhotoActivity.this, R.color.colorAccent));
                resetText.setTextColor(getResources().getColor(R.color.colorAccent));
                return;
            }
            resetIcon.setColorFilter(ContextCompat.getColor(StillCutPhotoActivity.this, R.color.drawableIconColor));
            resetText.setTextColor(getResources().getColor(R.color.fontColor));
        }

        @Override
        public void Full(boolean state) {
            if (state) {
                posResetIcon.setColorFilter(ContextCompat.getColor(StillCutPhotoActivity.this, R.color.colorAccent));
                posResetText.setTextColor(getResources().getColor(R.color.colorAccent));
                return;
            }
            posResetIcon.setColorFilter(ContextCompat.getColor(StillCutPhotoActivity.this, R.color.drawableIconColor));
            posResetText.setTextColor(getResources().getColor(R.color.fontColor));
        }
    }

    /**
     * Builds a new analyzer on each call and keeps it for onDestroy. A null bitmap only shows a
     * toast. A non-null segmentation result's foreground becomes cutBitmap and opens the editor, a
     * null result shows "Fail", and a task failure finishes the activity.
     */
    private void segmentImage(Bitmap bitmap) {
        this.segmentationAnalyzer = MLAnalyzerFactory.getInstance().getImageSegmentationAnalyzer(new MLImageSegmentationSetting.Factory().setAnalyzerType(0).create());
        if (isValid(bitmap)) {
            final Task<MLImageSegmentation> task = this.segmentationAnalyzer.asyncAnalyseFrame(new MLFrame.Creator().setBitmap(bitmap).create());
            task.addOnSuccessListener(new OnSuccessListener<MLImageSegmentation>() {
                @Override
                public void onSuccess(MLImageSegmentation mLImageSegmentation) {
                    if (mLImageSegmentation != null) {
                        cutBitmap = mLImageSegmentation.getForeground();

                        showEditor();
                        return;
                    }
                    showFailToast();
                }
            });
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    finish();
                    showFailToast();
                }
            });
            return;
        }
        Toast.makeText(getApplicationContext(), "Please Select Picture", Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs ML Kit face detection on the bitmap with rotation 0. If no face is found, or detection
     * fails, the mask is hidden and the manual-cut dialog is shown. If at least one face is found,
     * HMS segmentation of resizedBitmap starts and the progress text is updated.
     */
    private void detectFaces(Bitmap bitmap) {
        FaceDetectorOptions.Builder builder = new FaceDetectorOptions.Builder();
        builder.setPerformanceMode(2);
        builder.setLandmarkMode(2);
        builder.setClassificationMode(2);
        FaceDetectorOptions options = builder.build();
        try {
            inputImage = InputImage.fromBitmap(bitmap, 0);
            faceDetector = FaceDetection.getClient(options);
        } catch (Exception e) {
            e.printStackTrace();

        }

        faceDetector.process(inputImage)
                .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<List<Face>>() {
                    @Override
                    public void onSuccess(List<Face> faces) {
                        int i = 1;
                        String resultText = "";
                        for (Face face : faces) {
                            // Builds a per-face summary in which each probability is scaled to
                            // percent, so 0.85 becomes 85.0, or prints "null" when it was not
                            // computed. The text is not shown anywhere in this method.
                            resultText = resultText.concat("\nFACE NUMBER. " + i + ": ").concat("\nSmile: " + (face.getSmilingProbability() != null ? face.getSmilingProbability() * 100 : null) + "%").concat("\nleft eye open: " + (face.getLeftEyeOpenProbability() != null ? face.getLeftEyeOpenProbability() * 100 : null) + "%").concat("\nright eye open " + (face.getRightEyeOpenProbability() != null ? face.getRightEyeOpenProbability() * 100 : null) + "%");
                            i++;
                        }
                        if (faces.size() == 0) {
                            showNoFaceDialog();
                            maskView.setVisibility(View.GONE);
                        } else {
                            segmentImage(resizedBitmap);
                            progressText.setText("Detecting a Element...");
                        }
                    }
                })
                .addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(StillCutPhotoActivity.this, "Oops, Something went wrong", Toast.LENGTH_SHORT).show();
                        maskView.setVisibility(View.GONE);
                        showNoFaceDialog();
                    }
                });

    }


    private void showFailToast() {
        Toast.makeText(getApplicationContext(), "Fail", Toast.LENGTH_SHORT).show();
    }

    /**
     * Only a null check, so a recycled bitmap still passes.
     */
    private boolean isValid(Bitmap bitmap) {
        return bitmap != null;
    }

    /**
     * Binds the views and sets up the splash view. The bottom bar stays invisible and the preview
     * button stays gone until showEditor reveals them. Only the save button gets this activity as
     * its click listener here.
     */
    private void initViews() {
        saveButton = findViewById(R.id.save);
        bgImageView = findViewById(R.id.bg_png);
        previewImageView = findViewById(R.id.iv_preview);
        splashView = findViewById(R.id.color_splash_view);
        previewButtonLayout = findViewById(R.id.btnPreview);
        previewIcon = findViewById(R.id.ivPreview);
        this.dotPaintIcon = (ImageView) findViewById(R.id.ivDotPaint);
        this.solidPaintIcon = (ImageView) findViewById(R.id.ivSolidPaint);
        this.brushWidthSeekBar = (SeekBar) findViewById(R.id.splash_brush_width_seekBar);

        this.bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
        addIcon = findViewById(R.id.color_splash_add_imgview);
        addText = findViewById(R.id.color_splash_add_txtview);
        subIcon = findViewById(R.id.color_splash_sub_imgview);
        subText = findViewById(R.id.color_splash_sub_txtview);
        moveIcon = findViewById(R.id.color_splash_moveControl);
        moveText = findViewById(R.id.color_splash_moveControl_txtview);
        resetIcon = findViewById(R.id.splash_reset_view);
        resetText = findViewById(R.id.splash_reset_txtview);
        posResetIcon = findViewById(R.id.splash_pos_reset_view);
        posResetText = findViewById(R.id.splash_pos_reset_txtview);
        this.maskView = (FrameLayout) findViewById(R.id.maksView);
        progressText = findViewById(R.id.tvProgress);
        this.bottomBar.setBackgroundColor(getResources().getColor(R.color.BGColorEditor));
        bottomBar.setVisibility(View.INVISIBLE);
        previewButtonLayout.setVisibility(View.GONE);


        saveButton.setOnClickListener(this);

        // The splash view takes the full screen width and the height computed in onCreate, so
        // splashHeight must be set before this runs.
        splashView.getLayoutParams().width = ScreenInfoUtil.getScreenWidth(this);
        splashView.getLayoutParams().height = splashHeight;
        splashView.setPaintBrushStyle(4);
        splashView.setControlEnableListener(new ControlEnable());
        if (this.splashView != null) {
            this.splashView.setAddMode(true);
        }
        // The seek bar maximum is whatever ScreenInfoUtil.getDisplayMetrics returns for 80.0f. For
        // example, if it returns 240, the bar runs 0–240 and the stroke width runs 20–260.
        int maxBrushWidth = ScreenInfoUtil.getDisplayMetrics(this, 80.0f);
        brushWidthSeekBar.setIndeterminateDrawable(new ColorDrawable(getResources().getColor(R.color.colorAccent)));
        brushWidthSeekBar.setMax(maxBrushWidth);
        // The listener is attached before setProgress, so the starting width of max/6 reaches the
        // splash view. With a maximum of 240, progress becomes 40 and the stroke width 60. If
        // max/6 is 0 the progress does not change and no callback fires.
        brushWidthSeekBar.setOnSeekBarChangeListener(new BrushSize());
        brushWidthSeekBar.setProgress(maxBrushWidth / 6);
        // setProgress may have fired onProgressChanged, which shows the brush circle, so it is
        // hidden again here.
        if (splashView != null) {
            splashView.DrawableCircleInvisible();
        }
        brushStyle = 4;


        maskView.setOnTouchListener(new maskTouch());
    }

    private Integer getMaxHeight() {
        if (maxHeight == null) {
            // Calculate the maximum possible height of the preview. The preview might
            // be a landscape or portrait photo.
            if (isLandscape) {
                // If landscape, then the screen is likely in landscape mode, thus the
                // height of the preview would be the width of the screen.
                maxHeight = ((View) previewImageView.getParent()).getWidth();
            } else {
                // If portrait, then the screen is likely in portrait mode, thus the height
                // of the preview would be the height of the screen.
                maxHeight = ((View) previewImageView.getParent()).getHeight();
            }
        }
        return maxHeight;
    }

    private Integer getMaxWidth() {
        if (maxWidth == null) {
            // Calculate the maximum possible width of the preview. The preview might
            // be a landscape or portrait photo.
            if (isLandscape) {
                // If landscape, then the screen is likely in landscape mode, thus the width
                // of the preview would be the height of the screen.
                maxWidth = ((View) previewImageView.getParent()).getHeight();
            } else {
                // If portrait, then the screen is likely in portrait mode, thus the width
                // of the preview would be the width of the screen.
                maxWidth = ((View) previewImageView.getParent()).getWidth();
            }
        }
        return maxWidth;
    }

    /**
     * getMaxWidth and getMaxHeight already swap the parent's sides in landscape, and this method
     * swaps them back, so the result is always the parent's (width, height). For a landscape
     * parent of 2000×900, maxWidth is 900 and maxHeight is 2000, giving a target of (2000, 900).
     */
    private Pair<Integer, Integer> getTargetSize() {
        Integer width = getMaxWidth();
        Integer height = getMaxHeight();
        Integer targetWidth = isLandscape ? height : width;
        Integer targetHeight = isLandscape ? width : height;
        Log.i(TAG, "height:" + targetHeight + ",width:" + targetWidth);
        return new Pair<Integer, Integer>(targetWidth, targetHeight);
    }



    /**
     * Posts the load 100 ms later on the main looper, after onCreate returns. getTargetSize reads
     * the preview parent's measured size, which is 0 before layout, and caches it on the first
     * call.
     */
    private void loadImageDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A fresh session first recycles and clears both static bitmaps, so a previous cut
                // cannot reach showEditor. It then reads the "Path" extra and loads it.
                if ("New".equals(newMode)) {
                    releaseBitmaps();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            progressText.setText("Detecting a Face in image...");
                            imagePath = getIntent().getStringExtra("Path");
                            loadImage();
                        }
                    });
                } else {
                    showEditor();
                }
            }
        }, 100);
    }


    /**
     * Does nothing when no "Path" extra was given, which leaves the mask overlay showing.
     * Otherwise it decodes the file at the target size, shows it, and makes it originalBitmap, the
     * same object segmentation later receives as resizedBitmap.
     */
    private void loadImage() {
        if (imagePath != null) {
            Pair<Integer, Integer> targetedSize = getTargetSize();
            resizedBitmap = BitmapUtils.loadFromPath(imagePath, targetedSize.first, targetedSize.second);
            Log.i("imageSlicer", "resized image size width:" + this.resizedBitmap.getWidth() + ",height: " + this.resizedBitmap.getHeight());
            previewImageView.setImageBitmap(this.resizedBitmap);
            originalBitmap = resizedBitmap;
            detectFaces(originalBitmap);
        }

    }

    /**
     * Skips null and already recycled bitmaps, so releaseBitmaps works even when the static fields
     * are unset.
     */
    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Non-cancelable, so the user must choose: YES opens the editor for a manual cut, NO finishes
     * the activity.
     */
    private void showNoFaceDialog() {

        AlertDialog.Builder builder1 = new AlertDialog.Builder(StillCutPhotoActivity.this);
        builder1.setCancelable(false);
        builder1.setMessage("In this Picture No Any Face detect, You want to Manually cut ?");
        builder1.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                showEditor();
                dialog.dismiss();
            }
        });
        builder1.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                finish();
                dialog.dismiss();
            }
        });

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    /**
     * Shared end point of the automatic, manual and reuse paths. It needs a live originalBitmap. A
     * missing or recycled cutBitmap is replaced by a blank ARGB_8888 bitmap of the same size,
     * which is what the manual path starts from after releaseBitmaps cleared it.
     */
    public void showEditor() {
        if (originalBitmap == null || originalBitmap.isRecycled()) {
            Toast.makeText(this, "Please select an image!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (cutBitmap == null || cutBitmap.isRecycled()) {
            cutBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }
        // UI updates run through runOnUiThread, which runs the block at once on the main thread
        // and otherwise posts it there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (splashView != null) {
                    previewImageView.setImageBitmap(cutBitmap);
                    splashView.setSrcBitmap(originalBitmap, cutBitmap, splashHeight);
                    splashView.invalidate();
                    Pair<Integer, Integer> targetSize = getTargetSize();
                    // The background image is scaled to the same target size as the preview, so it
                    // fills the same area when preview mode shows it.
                    bgImageView.setImageBitmap(Util.getScaledBitmap(StillCutPhotoActivity.this, R.drawable.blank_bg, targetSize.first, targetSize.second));
                }
                setEditMode(1);
                maskView.setVisibility(View.GONE);
                previewButtonLayout.setVisibility(View.VISIBLE);
                previewImageView.setVisibility(View.GONE);
                bgImageView.setVisibility(View.GONE);
                splashView.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
                bottomBar.setBackgroundColor(getResources().getColor(R.color.transparent));
            }
        });
    }

    /**
     * Draws srcBitmap, then draws originalBitmap over it with SRC_IN. Each result pixel is then
     * originalBitmap's pixel scaled by srcBitmap's alpha at that point. For example, alpha 255
     * keeps the photo, alpha 0 clears it, and alpha 128 leaves it half transparent. Both are drawn
     * at (0,0) without scaling, and the output has srcBitmap's size.
     */
    public Bitmap maskBitmap(Bitmap srcBitmap) {
        int w = srcBitmap.getWidth();
        int h = srcBitmap.getHeight();
        Bitmap.Config config = srcBitmap.getConfig();
        // getConfig can return null for some bitmaps, and createBitmap needs a config, so
        // ARGB_8888 is used in that case.
        if (config == null) {
            config = Bitmap.Config.ARGB_8888;
        }
        Bitmap newBitmap = Bitmap.createBitmap(w, h, config);
        Canvas cv = new Canvas(newBitmap);
        cv.drawBitmap(srcBitmap, 0.0f, 0.0f, null);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        cv.drawBitmap(originalBitmap, 0.0f, 0.0f, paint);
        return newBitmap;
    }

    /**
     * Recycles the splash view's result only when it is a separate bitmap, never when it is one of
     * the shared static bitmaps, which later screens may still use.
     */
    public void cancel() {
        Bitmap resultBitmap = this.splashView.getResultBitmap();
        if (!(resultBitmap == null || resultBitmap.isRecycled() || resultBitmap == originalBitmap || resultBitmap == cutBitmap)) {
            resultBitmap.recycle();
        }
        shouldSaveOnDestroy = false;
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Turns the painted result into the final cutout through maskBitmap and publishes both bitmaps
     * to SpiralEffectActivity's static fields. startActivity only queues the launch, so these
     * assignments still happen before the next screen is created on the main thread.
     */
    public void save() {
        if (splashView != null) {
            cutBitmap = maskBitmap(splashView.getResultBitmap());
            shouldSaveOnDestroy = false;
            // In "New" mode the next screen is started directly. Otherwise the caller receives
            // RESULT_OK.
            if ("New".equals(newMode)) {
                Intent intent = new Intent(this, SpiralEffectActivity.class);
                intent.putExtra(Constants.EXTRA_DATA, extraData);
                startActivity(intent);
            } else {
                setResult(RESULT_OK);
            }
            SpiralEffectActivity.originalBitmap = originalBitmap;
            SpiralEffectActivity.cutBitmap = cutBitmap;


            finish();
        }
    }

    public void releaseBitmaps() {
        recycleBitmap(originalBitmap);
        recycleBitmap(cutBitmap);
        originalBitmap = null;
        cutBitmap = null;
    }

    /**
     * Uses the bottom bar's visibility as the toggle state. Entering preview hides the bar and
     * splash view, and shows the background with a newly masked copy of the result. Leaving
     * preview reverses this and resets the preview's zoom and pan.
     */
    public void togglePreview() {
        if (bottomBar.getVisibility() == View.VISIBLE) {
            bottomBar.setVisibility(View.INVISIBLE);
            bottomBar.setBackgroundColor(getResources().getColor(R.color.BGColorEditor));
            previewIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
            bgImageView.setVisibility(View.VISIBLE);
            previewImageView.setImageBitmap(maskBitmap(splashView.getResultBitmap()));
            previewImageView.setVisibility(View.VISIBLE);
            splashView.setVisibility(View.GONE);
            return;
        }
        bottomBar.setVisibility(View.VISIBLE);
        previewIcon.setColorFilter(ContextCompat.getColor(this, R.color.drawableIconColor));
        previewImageView.setVisibility(View.GONE);
        previewImageView.resetView();
        bgImageView.setVisibility(View.GONE);
        bottomBar.setBackgroundColor(getResources().getColor(R.color.transparent));
        splashView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        cancel();
    }

    /**
     * Handles the editor controls. Brush style 4 is sent for dot paint and 3 for solid paint, but
     * only when it differs from brushStyle. The icons are recoloured either way.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPreview:
                togglePreview();
                return;
            case R.id.exitEditMode:
                cancel();
                return;
            case R.id.flDotPaint:
                if (!(this.splashView == null || this.brushStyle == 4)) {
                    this.brushStyle = 4;
                    this.splashView.setPaintBrushStyle(4);
                }
                this.dotPaintIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
                this.solidPaintIcon.setColorFilter(ContextCompat.getColor(this, R.color.drawableIconColor));
                return;
            case R.id.flSolidPaint:
                if (!(this.splashView == null || this.brushStyle == 3)) {
                    this.brushStyle = 3;
                    this.splashView.setPaintBrushStyle(3);
                }
                this.dotPaintIcon.setColorFilter(ContextCompat.getColor(this, R.color.drawableIconColor));
                this.solidPaintIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
                return;
            case R.id.flUndo:
                if (this.splashView != null) {
                    this.splashView.undo();
                    return;
                }
                return;
            case R.id.flRedo:
                if (this.splashView != null) {
                    this.splashView.redo();
                    return;
                }
                return;
            case R.id.llPaint:
                if (this.splashView != null) {
                    this.splashView.setAddMode(true);
                }
                setEditMode(1);
                return;
            case R.id.llErase:
                if (this.splashView != null) {
                    this.splashView.setAddMode(false);
                }
                setEditMode(2);
                return;
            // setEditMode clears move mode, so it is called before setMoveMode(true); swapping the
            // two would leave move mode off.
            case R.id.llMove:
                setEditMode(3);
                if (this.splashView != null) {
                    this.splashView.setMoveMode(true);
                    return;
                }
                return;
            case R.id.llReset:
                if (this.splashView != null) {
                    this.splashView.resetSplash();
                    return;
                }
                return;
            case R.id.llFull:
                if (this.splashView != null) {
                    this.splashView.full();
                    return;
                }
                return;
            case R.id.save:
                save();
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_still_cut);

        // Compares the configuration orientation with 2; the result picks which parent side
        // getMaxWidth and getMaxHeight use.
        this.isLandscape = getResources().getConfiguration().orientation == 2;
        // The splash height is the screen height minus whatever getDisplayMetrics returns for
        // 190.0f. It must be set before initViews, which sizes the splash view from it.
        splashHeight = ScreenInfoUtil.getScreenHeight(this) - ScreenInfoUtil.getDisplayMetrics(this, 190.0f);
        initViews();

        // Read after initViews but before the delayed load runs, so loadImageDelayed sees both
        // extras.
        newMode = getIntent().getStringExtra("New");
        extraData = getIntent().getStringExtra(Constants.EXTRA_DATA);


        loadImageDelayed();

    }

    /**
     * Stops the segmentation analyzer if one was created, logging rather than rethrowing a
     * failure. It then releases the splash view, with true unless save or cancel already ran.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (segmentationAnalyzer != null) {
            try {
                segmentationAnalyzer.stop();
            } catch (IOException e) {
                Log.e(TAG, "Stop analyzer failed: " + e.getMessage());
            }
        }
        imagePath = null;
        if (splashView != null) {
            splashView.release(shouldSaveOnDestroy);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Stores the image path, and stores the cached preview bounds only once they have been
     * measured, since the Integer fields stay null until then.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("KEY_IMAGE_URI", imagePath);
        if (maxWidth != null) {
            outState.putInt("KEY_IMAGE_MAX_WIDTH", maxWidth);
        }
        if (maxHeight != null) {
            outState.putInt("KEY_IMAGE_MAX_HEIGHT", maxHeight);
        }
    }


}
