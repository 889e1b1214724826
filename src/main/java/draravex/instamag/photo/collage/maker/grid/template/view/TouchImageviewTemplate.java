/*
 * Shows one photo cell of a collage template and lets the user pan, pinch-zoom, rotate and
 * double-tap-zoom the photo through a single Matrix, or long-press and drag the cell onto another
 * cell to exchange their photos. The touch listener feeds every event to a GestureDetector, whose
 * long press switches the cell into swapping mode; the listener then moves the view, highlights
 * the nearest cell and commits or undoes the exchange when the finger lifts. Cells coordinate
 * through static state on TemplateView: the shared cell list, the cell currently being handled,
 * the swap preview view and the overlay views. The image setters and onSizeChanged refit or
 * rescale the matrix so it matches the current drawable and view size.
 */
package draravex.instamag.photo.collage.maker.grid.template.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import draravex.instamag.photo.collage.maker.grid.model.AdjustModel;
import draravex.instamag.photo.collage.maker.grid.model.GlitchModel;
import draravex.instamag.photo.collage.maker.grid.template.fragment.ImageSelect_Fragment;
import draravex.instamag.photo.collage.maker.grid.template.models.TemplateOperationalModel;
import draravex.instamag.photo.collage.maker.grid.template.models.ViewModel;

import java.util.Collections;
import java.util.Optional;

/**
 * Keeps its own scaleType field for fitting, while the underlying ImageView always draws with
 * ScaleType.MATRIX.
 */
public class TouchImageviewTemplate extends ShapeImageView {
    /**
     * Touch modes stored in mode; the idle value NONE is an instance field set to 0 in the
     * constructor.
     */
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM = 2;
    private static final int MODE_SWAPPING = 3;

    /**
     * Exchanged together with the displayed image in swapImageWith, so each cell keeps its
     * unedited source.
     */
    public Bitmap originalBitmap;
    /**
     * Working image matrix: every gesture post-multiplies onto it and then pushes it with
     * setImageMatrix.
     */
    public Matrix matrix;
    public boolean isImageSet = false;

    public boolean isImageReSet = false;
    /**
     * One-shot flag: when set, the next setImageBitmap restores the previous matrix instead of
     * refitting, then clears the flag.
     */
    public boolean isImageSetFilter = false;
    /**
     * When false, the touch listener skips all pan, zoom and swap handling.
     */
    public boolean isTouchable = false;
    /**
     * Chooses in onSizeChanged between rescaling the existing matrix and fitting the image from
     * scratch.
     */
    public boolean firstMatrix = false;
    /**
     * Ensures originX and originY are captured only on the first handled touch.
     */
    public boolean isViewSet = false;
    public TemplateOperationalModel templateOperationalModel;
    public int mode;
    /**
     * Written by onMeasure and onSizeChanged; fitImageToView and setMatrixForImageView read them.
     */
    int viewWidth;
    int viewHeight;
    /**
     * Previous size from onSizeChanged, the divisor used when rescaling the matrix.
     */
    int oldWidth;
    int oldHeight;
    Context context;
    private ScaleType scaleType;
    /**
     * Pointer position from the last down or move event; drag deltas are measured from it.
     */
    private PointF lastPoint;
    private GestureDetector gestureDetector;
    float currentScale;
    /**
     * View position minus raw touch position at ACTION_DOWN, so during a swap the view stays under
     * the finger at the same relative spot.
     */
    private float touchOffsetX;
    private float touchOffsetY;
    /**
     * Resting position of the view, where it snaps back after a swap and where the swap preview is
     * placed.
     */
    private float originX;
    private float originY;
    public final int NONE;
    private PointF midPoint;
    /**
     * Finger spacing and angle from the previous zoom step; each move applies only the change
     * since then.
     */
    float lastSpacing;
    float lastAngle;
    /**
     * Matrix snapshot taken before a long press refits the image or before a bitmap replaces the
     * image; restored on a cancelled swap or a filter update.
     */
    private Matrix savedMatrix;
    float[] pointerCoords;
    /**
     * Set by fitImageToView to the scaled drawable size, e.g. 0.5 × 600 = 300 pixels.
     */
    float imageOffsetX;
    float imageOffsetY;

    /**
     * Post-scales by new size over old size on each axis, e.g. a width going 200 to 300 gives
     * scaleX 1.5; the axes scale independently when the aspect ratio changes, and oldWidth and
     * oldHeight must be non-zero.
     */
    private void scaleMatrixToView(Matrix matrix, int currentWidth, int currentHeight, int oldWidth, int oldHeight) {
        // Tính toán tỷ lệ phóng đại
        float scaleX = (float) currentWidth / oldWidth;
        float scaleY = (float) currentHeight / oldHeight;

        // Phóng đại matrix theo tỷ lệ kích thước
        matrix.postScale(scaleX, scaleY);
    }

    private class PrivateOnTouchListener implements OnTouchListener {

        /**
         * A target is any other cell whose center lies within 100 pixels of the dragged view's
         * center.
         */
        private boolean isEligibleTarget(View v, TouchImageviewTemplate target) {
            return target != v && areCentersClose(target, (TouchImageviewTemplate) v);
        }
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Untouchable cells only get the default ImageView handling.
            if (!isTouchable){
                return TouchImageviewTemplate.this.onTouchEvent(event);
            }
            if (!isViewSet) {
                isViewSet = true;
                originX = v.getX();
                originY = v.getY();
            }

            // Fed every event, even when the switch below ignores it, so double taps and long
            // presses are detected.
            gestureDetector.onTouchEvent(event);

            switch (event.getActionMasked()) {
                // A second finger enters zoom only when the fingers are more than 10 pixels apart;
                // closer fingers leave the mode unchanged, and the zoom branch needs MODE_ZOOM.
                // While swapping this is ignored.
                case MotionEvent.ACTION_POINTER_DOWN:
                    if (mode != MODE_SWAPPING) {
                        lastSpacing = calculateSpacing(event);
                        if (lastSpacing > 10f) {
                            calculateMidPoint(midPoint, event);
                            mode = MODE_ZOOM;
                        }
                        pointerCoords = new float[4];
                        pointerCoords[0] = event.getX(0);
                        pointerCoords[1] = event.getX(1);
                        pointerCoords[2] = event.getY(0);
                        pointerCoords[3] = event.getY(1);
                        lastAngle = calculateAngle(event);
                    }
                    break;

                // Every gesture begins as a drag; a long press or second finger may change the
                // mode later.
                case MotionEvent.ACTION_DOWN:
                    lastPoint.set(event.getX(), event.getY());
                    touchOffsetX = v.getX() - event.getRawX();
                    touchOffsetY = v.getY() - event.getRawY();
                    mode = MODE_DRAG;
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Panning needs one finger, no swap preview in progress, and no other cell
                    // marked as handled. E.g. last point (100,50) and current (110,45) translate
                    // the image by (10,-5).
                    if (mode == MODE_DRAG && event.getPointerCount() == 1 && TemplateView.swapImageView.getDrawable() == null) {
                        if(TemplateView.handlingImageView == null || TemplateView.handlingImageView == TouchImageviewTemplate.this){
                            float deltaX = event.getX() - lastPoint.x;
                            float deltaY = event.getY() - lastPoint.y;
                            matrix.postTranslate(deltaX, deltaY);
                            setImageMatrix(matrix);
                        }

                    } else if (mode == MODE_SWAPPING && event.getPointerCount() == 1) {

                        TemplateView.frameView.setAlpha(0.7f);

                        v.animate()
                                .x(event.getRawX() + touchOffsetX)
                                .y(event.getRawY() + touchOffsetY)
                                .setDuration(0)
                                .start();

                        // The first eligible cell in list order becomes the drop target and is
                        // highlighted by frameView at its bounds, passed in the order width,
                        // height, y, x.
                        Optional<TouchImageviewTemplate> targetView = TemplateView.touchImageviewTemplateList.stream()
                                .filter(target -> isEligibleTarget(v, target))
                                .findFirst();

                        targetView.ifPresent(target -> {
                            TemplateView.handlingImageView = target;
                            final int width = TemplateView.handlingImageView.getWidth();
                            final int height = TemplateView.handlingImageView.getHeight();
                            final int x = (int) TemplateView.handlingImageView.getX();
                            final int y = (int) TemplateView.handlingImageView.getY();

                            TemplateView.frameView.isSelected(true, width, height, y, x);
                        });

                        // Away from every target the highlight is cleared, so a release there
                        // cancels the swap.
                        if (!targetView.isPresent()) {
                            TemplateView.handlingImageView = null;
                            TemplateView.frameView.isSelected(false, 0, 0, 0, 0);
                        }
                    }
                    else if (mode == MODE_ZOOM  && event.getPointerCount() == 2 && TemplateView.swapImageView.getDrawable() == null) {

                        if(TemplateView.handlingImageView == null || TemplateView.handlingImageView == TouchImageviewTemplate.this){
                            float currentSpacing = calculateSpacing(event);

                            if (currentSpacing > 10f) {
                                // Scale and rotate the image
                                float scale = currentSpacing / lastSpacing;
                                matrix.postScale(scale, scale, midPoint.x, midPoint.y);

                                float currentAngle = calculateAngle(event);
                                // Rotates by the change in the finger-line angle, in degrees.
                                matrix.postRotate(currentAngle - lastAngle, midPoint.x, midPoint.y);

                                setImageMatrix(matrix);

                                lastAngle = currentAngle;
                                lastSpacing = currentSpacing;
                            }
                        }

                    }

                    // Updated on every move in every mode so drag deltas stay incremental.
                    lastPoint.set(event.getX(), event.getY());
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // A secondary pointer going up does not end a swap
                    if (event.getActionMasked() != MotionEvent.ACTION_POINTER_UP && mode == MODE_SWAPPING) {
                        if(TemplateView.handlingImageView != null && TemplateView.touchImageviewTemplateList.contains(TemplateView.handlingImageView)){
                            if (v != TemplateView.handlingImageView) {
                                // The same index pair is swapped in SelectedPath so the path list
                                // follows the images, and the reordered list is pushed to the
                                // shared ViewModel; this requires the context to be a
                                // ViewModelStoreOwner.
                                int fromIndx = TemplateView.touchImageviewTemplateList.indexOf(TemplateView.handlingImageView);
                                int toIndx = TemplateView.touchImageviewTemplateList.indexOf((TouchImageviewTemplate) v);
                                TemplateView.touchImageviewTemplateList.get(fromIndx).swapImageWith((TouchImageviewTemplate) v);
                                Collections.swap(ImageSelect_Fragment.SelectedPath, fromIndx, toIndx);
                                ViewModel viewModel = new ViewModelProvider((ViewModelStoreOwner) getContext()).get(ViewModel.class);
                                viewModel.setImageSelectList(ImageSelect_Fragment.SelectedPath);
                            }
                        }else {
                            // restore the saved matrix when no target view is selected
                            TouchImageviewTemplate.this.setImageMatrix(savedMatrix);
                            TouchImageviewTemplate.this.matrix.reset();
                            TouchImageviewTemplate.this.matrix.set(TouchImageviewTemplate.this.savedMatrix);
                            TouchImageviewTemplate.this.savedMatrix.reset();

                        }

                        // The dragged view always returns to its recorded origin.
                        v.animate()
                                .x(originX)
                                .y(originY)
                                .setDuration(0)
                                .start();

                        // Clearing the preview's drawable is what lets panning, zooming and later
                        // long presses act again.
                        TemplateView.swapImageView.setImageDrawable(null);
                        TemplateView.swapImageView.setX(0);
                        TemplateView.swapImageView.setY(0);

                        TemplateView.frameView.bringToFront();
                        TemplateView.stickerView.bringToFront();

                        TemplateView.frameView.setAlpha(1f);

                        TemplateView.handlingImageView = null;
                        TemplateView.frameView.isSelected(false, 0, 0, 0, 0);

                    }
                    // Overlays are restacked above the cells after every release, since long press
                    // brings this cell to the front.
                    TemplateView.frameView.bringToFront();
                    TemplateView.doodleView.bringToFront();
                    TemplateView.stickerView.bringToFront();

                    // A drag always ends here, but a zoom ends only when this event still reports
                    // two pointers; swap mode persists until the next ACTION_DOWN sets MODE_DRAG.
                    if (TouchImageviewTemplate.this.mode == MODE_DRAG) {
                        TouchImageviewTemplate.this.mode = NONE;
                    }
                    if (TouchImageviewTemplate.this.mode == MODE_ZOOM && event.getPointerCount() == 2) {
                        TouchImageviewTemplate.this.mode = NONE;
                    }
                    pointerCoords = null;
                    break;
            }

            // The event also goes to the default handling, so clicks still work.
            return TouchImageviewTemplate.this.onTouchEvent(event);
        }

    }

    /**
     * Compares the Euclidean distance between the two view centers to 100 pixels, e.g. centers
     * (150,150) and (210,230) are exactly 100 apart and count as close. Half sizes use integer
     * division.
     */
    private boolean areCentersClose(TouchImageviewTemplate view1, TouchImageviewTemplate view2) {
        float centerX1 = view1.getX() + view1.getWidth() / 2;
        float centerY1 = view1.getY() + view1.getHeight() / 2;

        float centerX2 = view2.getX() + view2.getWidth() / 2;
        float centerY2 = view2.getY() + view2.getHeight() / 2;

        float distance = (float) Math.sqrt(Math.pow(centerX1 - centerX2, 2) + Math.pow(centerY1 - centerY2, 2));
        // Nếu khoảng cách giữa hai tâm gần giống nhau, thì hai views đó có thể gần giống nhau
        float threshold = 100.0f; // Ngưỡng gần nhau
        return distance <= threshold;
    }



    /**
     * Get the center of two points.
     */
    private void calculateMidPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Get the rotation angle of two points from horizontal.
     *
     * @return point angle
     */
    private float calculateAngle(MotionEvent event) {
        double deltaX = (event.getX(0) - event.getX(1));
        double deltaY = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(deltaY, deltaX);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Determine the space between the first two fingers
     */
    private float calculateSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (int) Math.sqrt(x * x + y * y);
    }


    /**
     * Fields used by the listener are set before initView installs it; the operational model
     * starts with fresh adjust and glitch models and then all its data cleared.
     */
    public TouchImageviewTemplate(Context context) {
        super(context);
        lastPoint = new PointF();
        NONE = 0;
        mode = NONE;
        pointerCoords = null;
        midPoint = new PointF();
        lastSpacing = 1f;
        lastAngle = 0f;
        savedMatrix = new Matrix();
        initView(context);

        templateOperationalModel = new TemplateOperationalModel();
        templateOperationalModel.setAdjustModel(new AdjustModel());
        templateOperationalModel.setGlitchModel(new GlitchModel());
        templateOperationalModel.setAllDataNull();
    }

    /**
     * UNSPECIFIED takes the drawable size, AT_MOST the smaller of the two (limit 500, drawable 800
     * gives 500), EXACTLY or any other mode the spec size.
     */
    private int measureDimension(int measureSpecMode, int measureSpecSize, int drawableDimension) {
        int dimension;
        switch (measureSpecMode) {
            case View.MeasureSpec.UNSPECIFIED:
                dimension = drawableDimension;
                break;
            case View.MeasureSpec.AT_MOST:
                dimension = Math.min(drawableDimension, measureSpecSize);
                break;
            case View.MeasureSpec.EXACTLY:
            default:
                dimension = measureSpecSize;
                break;
        }
        return dimension;
    }

    /**
     * setScaleType(MATRIX) passes through to the superclass and leaves the scaleType field
     * untouched; an image setter assigns it later.
     */
    private void initView(Context context) {
        super.setClickable(true);
        this.context = context;
        if (matrix == null) matrix = new Matrix();
        currentScale = 1f;
        setImageMatrix(matrix);
        setScaleType(ScaleType.MATRIX);
        super.setOnTouchListener(new PrivateOnTouchListener());
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    /**
     * Scales and centers the drawable inside the view according to the current scale type.
     */
    public void fitImageToView() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0) {
            return;
        }
        if (matrix == null) {
            return;
        }

        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();

        float scaleX = (float) viewWidth / (float) drawableWidth;
        float scaleY = (float) viewHeight / (float) drawableHeight;

        switch (scaleType) {
            case CENTER:
                scaleX = scaleY = 1;
                break;
            case CENTER_CROP:
                scaleX = scaleY = Math.max(scaleX, scaleY);
                break;
            case CENTER_INSIDE:
                scaleX = scaleY = Math.min(1, Math.min(scaleX, scaleY));
                break;
            case FIT_CENTER:
                scaleX = scaleY = Math.min(scaleX, scaleY);
                break;
            case FIT_XY:
                break;
            default:
                //
                // FIT_START, and FIT_END not supported.
                //
                throw new UnsupportedOperationException("TouchImageView does not support FIT_START or FIT_END");
        }

        final float redundantWidth = viewWidth - scaleX * drawableWidth;
        final float redundantHeight = viewHeight - scaleY * drawableHeight;
        imageOffsetX = viewWidth - redundantWidth;
        imageOffsetY = viewHeight - redundantHeight;

        matrix.setScale(scaleX, scaleY);
        matrix.postTranslate(redundantWidth / 2, redundantHeight / 2);
        currentScale = 1f;
        setImageMatrix(matrix);


    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent motionEvent) {


            // Toggles about the tap point: at scale 1 zooms to 3, otherwise multiplies by
            // 1/currentScale, e.g. 1/3 from 3. Pinch zoom does not update currentScale.
            float targetScale = currentScale == 1f ? 3f : 1f; // Đổi giá trị biên độ
            float scaleFactor = targetScale / currentScale;

            matrix.postScale(scaleFactor, scaleFactor, motionEvent.getX(), motionEvent.getY());
            currentScale = targetScale;

            setImageMatrix(matrix);
            return true;
        }


        @Override
        public void onLongPress(MotionEvent e) {
            // A swap begins only if no cell is being handled and no other swap preview is showing.
            if (TemplateView.handlingImageView == null && TemplateView.swapImageView.getDrawable() == null) {

                mode = MODE_SWAPPING;

                TemplateView.frameView.setAlpha(0.7f);
                // Get Drawable and Shape form this view
                TemplateView.swapImageView.setImageDrawable(getDrawable());
                TemplateView.swapImageView.setShape(getShape());

                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                        TouchImageviewTemplate.this.getWidth(),
                        TouchImageviewTemplate.this.getHeight()
                );

                TemplateView.swapImageView.setLayoutParams(layoutParams);

                TemplateView.swapImageView.setX(originX);
                TemplateView.swapImageView.setY(originY);

                // SAVE NEW MATRIX WHIT NEW POSITION
                savedMatrix.reset();
                savedMatrix.set(matrix);

                // Request redraw the image
                fitImageToView();

                // Raised so the dragged cell draws above the other cells.
                bringToFront();
            }

        }

    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        if (getDrawable() != null && getImageMatrix() != null){
            savedMatrix.set(getImageMatrix());

        }
        scaleType = ScaleType.CENTER_CROP;
        super.setImageBitmap(bm);
        if (isImageSetFilter){
            if (bm != null && savedMatrix != null) {
                this.setImageMatrix(savedMatrix); // Khôi phục lại ma trận
                matrix.set(savedMatrix);
                isImageSetFilter = false;
            }
        }else {
            fitImageToView();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        scaleType = ScaleType.CENTER_CROP;
        super.setImageDrawable(drawable);
        fitImageToView();
    }

    @Override
    public void setImageResource(int resId) {
        // CENTER is used only when no scale type was chosen yet.
        if (scaleType == null) scaleType = ScaleType.CENTER;
        super.setImageResource(resId);
        fitImageToView();
    }

    @Override
    public void setImageURI(Uri uri) {
        // CENTER is used only when no scale type was chosen yet.
        if (scaleType == null) scaleType = ScaleType.CENTER;
        super.setImageURI(uri);
        fitImageToView();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0) {
            setMeasuredDimension(0, 0);
            return;
        }

        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();

        int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int specHeight = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        viewWidth = measureDimension(widthMode, specWidth, drawableWidth);
        viewHeight = measureDimension(heightMode, specHeight, drawableHeight);

        //
        // Set view dimensions
        //
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * A BitmapDrawable returns its own bitmap; any other drawable is drawn into a new ARGB_8888
     * bitmap of its intrinsic size. The drawable must be non-null and its intrinsic size positive,
     * or bitmap creation fails.
     */
    public Bitmap getBitmap() {
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else {
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        }
    }

    public void setTemplateOperationalModel(TemplateOperationalModel templateOperationalModel) {
        this.templateOperationalModel = templateOperationalModel;

    }

    public Bitmap getOriginalBitmap() {
        return originalBitmap;
    }

    public void setOriginalBitmap(Bitmap originalBitmap) {
        this.originalBitmap = originalBitmap;
    }

    /**
     * Exchanges the displayed drawable, the original bitmap and the operational model between the
     * two cells, then refits both; if either cell has no image nothing changes. getBitmap serves
     * only as the non-null check.
     */
    public void swapImageWith(TouchImageviewTemplate otherView) {
        // Lưu trữ tạm thời các giá trị của hình ảnh, originalBitmap, và templateOperationalModel của cả hai view
        Drawable thisImageDrawable = this.getDrawable();
        Drawable otherImageDrawable = otherView.getDrawable();
        Bitmap thisIBitmap = thisImageDrawable != null ? this.getBitmap() : null;
        Bitmap otherImageBitmap = otherImageDrawable != null ? otherView.getBitmap() : null;
        Bitmap thisOriginalBitmap = this.getOriginalBitmap();
        Bitmap otherOriginalBitmap = otherView.getOriginalBitmap();
        TemplateOperationalModel thisTemplateModel = this.templateOperationalModel;
        TemplateOperationalModel otherTemplateModel = otherView.templateOperationalModel;

        // Hoán đổi hình ảnh
        if ( thisImageDrawable != null && otherImageDrawable != null && thisIBitmap != null && otherImageBitmap != null) {
            // Hoán đổi hình ảnh chính
            this.setImageDrawable(otherImageDrawable);
            this.setOgBitmap(otherOriginalBitmap);
            this.setTemplateOperationalModel(otherTemplateModel);
            this.fitImageToView();

            otherView.setImageDrawable(thisImageDrawable);
            otherView.setOgBitmap(thisOriginalBitmap);
            otherView.setTemplateOperationalModel(thisTemplateModel);
            otherView.fitImageToView();
        }

    }


    public void setOgBitmap(Bitmap originalBitmap) {
        this.originalBitmap = originalBitmap;
    }

    /**
     * Rescales a copy of the matrix from the old view size to the new one, so the user's framing
     * scales with the cell, then stores it back.
     */
    public void setMatrixForImageView() {
        Matrix newMatrix = new Matrix(this.matrix);
        scaleMatrixToView(newMatrix, viewWidth, viewHeight, oldWidth, oldHeight);
        setImageMatrix(newMatrix);
        this.matrix.set(newMatrix);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        viewWidth = w;
        viewHeight = h;
        oldWidth = oldw;
        oldHeight = oldh;
        createMaskCanvas(w, h, oldw, oldh);
        if (firstMatrix && oldh > 0 && oldw > 0) {
            setMatrixForImageView();

        } else {
            fitImageToView();
        }
    }

    @Override
    public ScaleType getScaleType() {
        return scaleType;
    }

    @Override
    public void setScaleType(ScaleType type) {
        if (type == ScaleType.FIT_START || type == ScaleType.FIT_END) {
            throw new UnsupportedOperationException("TouchImageView does not support FIT_START or FIT_END");
        }
        if (type == ScaleType.MATRIX) {
            super.setScaleType(ScaleType.MATRIX);

        } else {
            scaleType = type;
        }

    }

}
