/*
 * Hosts a SplashView painting surface, a ring that follows the finger and a small preview image,
 * all inflated from splash_container_view; most public methods forward to SplashView after a null
 * check. setView gives SplashView a canvas over previewBitmap, the bitmap the preview image shows,
 * and registers OnTouchViewListener. Its callbacks move the ring to each drawn point and slide the
 * preview down or back up as the finger nears it. setSrcBitmap loads and fits the images before
 * drawing, and release recycles the preview and ring bitmaps and releases SplashView.
 */
package draravex.instamag.photo.collage.maker.grid.aicut.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.aicut.ScreenInfoUtil;

public class SplashContainerView extends FrameLayout {

    private final Context context;
    /**
     * Height used for the preview's slide distance and for the lower edge of the touch zones. It
     * is replaced by the screen width in setView and by the height passed to setSrcBitmap.
     */
    private int containerHeight = 500;
    private Bitmap previewBitmap;
    private NoRecycleImageView previewImageView;
    /**
     * True while the preview is at its home position, false after it has slid down.
     */
    private boolean previewVisible = true;
    private NoRecycleImageView pointerImageView;
    /**
     * True from the first drawn point of a touch until onTouchUpdate; while true, both slide
     * listeners leave the preview visible.
     */
    private boolean pointerVisible = false;
    private Canvas previewCanvas;
    private SplashView splashView;
    /**
     * Brush width, kept equal to the ring's side by setStrokeWidth so onPointDrawn can centre the
     * ring on the touch point.
     */
    private float strokeWidth;

    public SplashContainerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        setView(context);
    }

    private void slidePreviewDown() {
        if (this.splashView != null) {
            // Moves the preview down by containerHeight minus the preview side; with 1080 and 300
            // that is 780 pixels. fillAfter keeps it there after the 500 ms run.
            TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, this.containerHeight - ScreenInfoUtil.getDisplayMetrics(this.context, 100.0f));
            translateAnimation.setDuration(500);
            translateAnimation.setFillAfter(true);
            translateAnimation.setAnimationListener(new SlideDownListener());
            this.previewImageView.startAnimation(translateAnimation);
        }
    }

    private void slidePreviewUp() {
        if (this.splashView != null) {
            // Reverse of slidePreviewDown: starts at the same offset and ends at the home
            // position.
            TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, this.containerHeight - ScreenInfoUtil.getDisplayMetrics(this.context, 100.0f), 0.0f);
            translateAnimation.setDuration(500);
            translateAnimation.setFillAfter(true);
            translateAnimation.setAnimationListener(new SlideUpListener());
            this.previewImageView.startAnimation(translateAnimation);
        }
    }

    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    private void setView(Context context) {
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.splash_container_view, this, true);
        // Side of the square preview bitmap, the value ScreenInfoUtil.getDisplayMetrics returns
        // for 100; the same value sizes the preview zone in onPointDrawn.
        int previewSide = ScreenInfoUtil.getDisplayMetrics(context, 100.0f);
        this.previewBitmap = Bitmap.createBitmap(previewSide, previewSide, Bitmap.Config.ARGB_8888);
        this.previewCanvas = new Canvas(this.previewBitmap);
        this.strokeWidth = 30.0f;
        this.containerHeight = ScreenInfoUtil.getScreenWidth(this.context);
        this.splashView = (SplashView) findViewById(R.id.splashView);
        this.pointerImageView = (NoRecycleImageView) findViewById(R.id.pointerView);
        this.pointerImageView.setFromName("ManualCircleView");
        // SplashView draws into previewCanvas, whose bitmap is the one previewImageView shows
        // below, so both share previewBitmap.
        this.splashView.setPreviewCanvas(this.previewCanvas, previewSide);
        this.splashView.setColorSplashImageViewOnTouchListener(new OnTouchViewListener());
        this.previewImageView = (NoRecycleImageView) findViewById(R.id.previewImgView);
        this.previewImageView.setFromName("ManualPreviewView");
        this.previewImageView.setImageBitmap(this.previewBitmap);
    }

    public void DrawableCircleInvisible() {
        // Gravity TOP | LEFT lets the margins set in onPointDrawn
        // position the ring from the top-left corner.
        this.pointerImageView.setVisibility(View.INVISIBLE);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.pointerImageView.getLayoutParams();
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        this.pointerImageView.setLayoutParams(layoutParams);
    }

    public void DrawableCircleVisible() {
        // Gravity CENTER with zeroed margins centres the ring.
        this.pointerImageView.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.pointerImageView.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.topMargin = 0;
        layoutParams.leftMargin = 0;
        this.pointerImageView.setLayoutParams(layoutParams);
        this.pointerImageView.requestLayout();
    }

    public void full() {
        SplashView splashView = this.splashView;
        if (splashView != null) {
            splashView.resetTransform();
        }
    }

    /**
     * Returns null when the layout has no SplashView.
     */
    public Bitmap getResultBitmap() {
        SplashView splashView = this.splashView;
        if (splashView != null) {
            return splashView.getResultBitmap();
        }
        return null;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void redo() {
        SplashView splashView = this.splashView;
        if (splashView != null) {
            splashView.redo();
        }
    }

    public void resetSplash() {
        SplashView splashView = this.splashView;
        if (splashView != null) {
            splashView.reset();
        }
    }

    public void setAddMode(boolean addMode) {
        SplashView splashView = this.splashView;
        if (splashView != null) {
            splashView.setAddMode(addMode);
        }
    }

    public void setControlEnableListener(SplashView.OnChangesView onChangesView) {
        SplashView splashView = this.splashView;
        if (splashView != null) {
            splashView.setControlStateListener(onChangesView);
        }
    }

    public void setMoveMode(boolean moveMode) {
        SplashView splashView = this.splashView;
        if (splashView != null) {
            splashView.setMoveMode(moveMode);
        }
    }

    public void setPaintBrushStyle(int paintStyle) {
        SplashView splashView = this.splashView;
        if (splashView != null) {
            splashView.setPaintBrushStyle(paintStyle);
        }
    }

    public void setSrcBitmap(Bitmap sourceBitmap, Bitmap overlayBitmap, int height) {
        float fittedWidth;
        // Old images are cleared first. A null or recycled sourceBitmap leaves SplashView empty
        // with its previous scale and translate.
        this.splashView.setImageBitmap(null, null);
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            this.splashView.setImageBitmap(sourceBitmap, overlayBitmap);
            // containerHeight takes the new height so later slides and touch zones match the
            // fitted image.
            this.containerHeight = height;
            float screenWidth = ScreenInfoUtil.getScreenWidth(this.context);
            // The image is fitted to the screen width unless that would make it taller than height,
            // in which case it is fitted to height. Example: screen 1080, bitmap 1000×2000, height =
            // 1500. Then 2160 > 1500, so fittedWidth = 750 and the scale is 0.75. The translate
            // becomes (40 × 0.75, -250 × 0.75) = (30, -187.5).
            if ((sourceBitmap.getHeight() * screenWidth) / sourceBitmap.getWidth() > height) {
                fittedWidth = ((float) height * sourceBitmap.getWidth()) / sourceBitmap.getHeight();
            } else {
                fittedWidth = screenWidth;
            }
            float scale = fittedWidth / sourceBitmap.getWidth();
            // The scale and translate become SplashView's defaults, and refreshTransform is called
            // once both are set.
            this.splashView.setDefaultScale(scale);
            this.splashView.setDefaultTranslate(((screenWidth - sourceBitmap.getWidth()) / 2.0f) * scale, ((height - sourceBitmap.getHeight()) / 2.0f) * scale);
            this.splashView.refreshTransform();
        }
    }

    public void setStrokeWidth(int width) {
        SplashView splashView = this.splashView;
        if (splashView != null) {
            splashView.setStrokeWidth(width);
            // The ring's size is changed in place without setLayoutParams, so it takes effect at
            // the next layout, such as when onPointDrawn reapplies the params.
            this.pointerImageView.getLayoutParams().height = width;
            this.pointerImageView.getLayoutParams().width = width;
            this.strokeWidth = (float) width;
        }
    }

    public void release(boolean includeResult) {
        // previewImageView shows previewBitmap, so that bitmap is recycled here; recycleBitmap at
        // the end then finds it recycled and does nothing.
        recycleImageView(this.previewImageView);
        recycleImageView(this.pointerImageView);
        SplashView splashView = this.splashView;
        if (splashView != null) {
            // includeResult is passed straight to SplashView.release.
            splashView.release(includeResult);
        }
        this.previewCanvas = null;
        recycleBitmap(this.previewBitmap);
    }

    public void recycleImageView(ImageView imageView) {
        if (imageView != null) {
            // The drawable must be a BitmapDrawable or null; any other type fails the cast.
            BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView.getDrawable();
            if (bitmapDrawable != null) {
                imageView.setBackgroundResource(0);
                // The callback is cleared and the image removed so the view keeps no recycled
                // bitmap to draw.
                bitmapDrawable.setCallback(null);
                Bitmap bitmap = bitmapDrawable.getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                imageView.setImageBitmap(null);
            }
        }
    }

    public void undo() {
        SplashView splashView = this.splashView;
        if (splashView != null) {
            splashView.undo();
        }
    }


    public class SlideDownListener implements Animation.AnimationListener {
        SlideDownListener() {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // After sliding down, the preview is hidden when no touch is showing the ring; during
            // a touch it stays visible at its new place.
            if (!SplashContainerView.this.pointerVisible) {
                SplashContainerView.this.previewImageView.setVisibility(View.INVISIBLE);
                SplashContainerView.this.splashView.invalidate();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }


    public class SlideUpListener implements Animation.AnimationListener {
        SlideUpListener() {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Same rule after sliding up; here the container, not the SplashView, is invalidated.
            if (!SplashContainerView.this.pointerVisible) {
                SplashContainerView.this.previewImageView.setVisibility(View.INVISIBLE);
                SplashContainerView.this.invalidate();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }


    public class OnTouchViewListener implements SplashView.OnTouchViewListener {
        OnTouchViewListener() {
        }

        @Override
        public void onTouchUpdate() {
            // Ends the pointer display. clearAnimation also drops the fillAfter offset, so the
            // preview is back at its home position, which previewVisible = true records.
            SplashContainerView.this.pointerVisible = false;
            SplashContainerView.this.previewImageView.clearAnimation();
            SplashContainerView.this.previewImageView.setVisibility(View.INVISIBLE);
            SplashContainerView.this.pointerImageView.setVisibility(View.INVISIBLE);
            if (!SplashContainerView.this.previewVisible) {
                SplashContainerView.this.previewVisible = true;
            }
        }

        @Override
        public void onPointDrawn(PointF pointF) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) SplashContainerView.this.pointerImageView.getLayoutParams();
            // The margins place the ring's top-left corner so its centre is on the point; point
            // (200, 400) with width 30 gives 185 and 385.
            layoutParams.leftMargin = (int) (pointF.x - (SplashContainerView.this.strokeWidth / 2.0f));
            layoutParams.topMargin = (int) (pointF.y - (SplashContainerView.this.strokeWidth / 2.0f));
            // The first point after onTouchUpdate shows both the preview and the ring.
            if (!SplashContainerView.this.pointerVisible) {
                SplashContainerView.this.pointerVisible = true;
                SplashContainerView.this.previewImageView.setVisibility(View.VISIBLE);
                SplashContainerView.this.pointerImageView.setVisibility(View.VISIBLE);
            }
            // Move the preview out of the way when the pointer comes close to it
            float previewZone = ScreenInfoUtil.getDisplayMetrics(SplashContainerView.this.context, 100.0f) + 50.0f;
            // True when the ring's left edge is within previewZone of the left side and its bottom
            // edge is within previewZone of containerHeight; a slid-down preview then slides back
            // up. With zone 350, containerHeight 1080, width 30 and point (100, 900): left 85 ≤
            // 350 and bottom 915 ≥ 730.
            if (!(pointF.x - (SplashContainerView.this.strokeWidth / 2.0f) > previewZone) && !(pointF.y + (SplashContainerView.this.strokeWidth / 2.0f) < SplashContainerView.this.containerHeight - previewZone)) {
                if (!SplashContainerView.this.previewVisible) {
                    SplashContainerView.this.previewVisible = true;
                    SplashContainerView.this.slidePreviewUp();
                }
            } else if (pointF.x - (SplashContainerView.this.strokeWidth / 2.0f) <= previewZone && pointF.y - (SplashContainerView.this.strokeWidth / 2.0f) <= previewZone && SplashContainerView.this.previewVisible) {
                // Reached when the ring's left and top edges are both within previewZone and the
                // preview is visible; point (100, 100) with width 30 gives 85 and 85, so the
                // preview slides down.
                SplashContainerView.this.previewVisible = false;
                SplashContainerView.this.slidePreviewDown();
            }
            // Applies the new margins, and any size set by setStrokeWidth, in one layout request.
            SplashContainerView.this.pointerImageView.setLayoutParams(layoutParams);
        }
    }
}
