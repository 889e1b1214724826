/*
 * Shows one image in a RelativeLayout that can be cropped by dragging arrows on a BorderView
 * overlay, and lets a tap select one such view among its siblings. The constructor receives the
 * two containers and the two scroll views that hold these views. A tap searches whichever
 * container has more children, toggles the tapped view, clears the others, reports through
 * ImageStateListener and records the selection in handlingStitchView. In onTouchEvent, ACTION_DOWN
 * picks the edge, ACTION_MOVE resizes this layout while shifting the ImageView with negative
 * margins, and ACTION_UP re-enables scrolling and may post a scroll to the end. The crop limit is
 * the first size seen in onSizeChanged, and resetImage removes the crop and clears that size; a
 * BorderView must be added before any touch or tap, since both read it.
 */
package draravex.instamag.photo.collage.maker.grid.picsew.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;

import draravex.instamag.photo.collage.maker.grid.model.AdjustModel;
import draravex.instamag.photo.collage.maker.grid.model.GlitchModel;
import draravex.instamag.photo.collage.maker.grid.picsew.models.PicSewOperationalModel;

public class StitchView extends RelativeLayout {

    private ImageView imageView;
    private BorderView borderView;

    public PicSewOperationalModel picSewOperationalModel;
    /**
     * Set to the most recently selected view by the click handler; deselecting does not clear it,
     * so it can still point at a view that is no longer selected.
     */
    public static StitchView handlingStitchView;
    /**
     * Raw screen coordinates of the previous touch event; each ACTION_MOVE measures its delta from
     * here and then overwrites it, so deltas are per event, not from the start of the drag.
     */
    private float lastTouchX, lastTouchY;

    // Define drag sensitivity (slower movements with smaller value)
    private static float dragScale = 1.0f;

    ImageStateListener imageStateListener;
    // Flags to indicate which edge the user is dragging
    public boolean isDraggingTop, isDraggingBottom, isDraggingLeft, isDraggingRight;
    /**
     * First height and width seen in onSizeChanged, taken as the uncropped size and used as the
     * upper bound for every resize; they are unboxed during ACTION_MOVE, so they must be recorded
     * before a drag moves, and resetImage sets one of them back to null.
     */
    public Integer originalHeight, originalWidth;
    public Bitmap originalBitmap;
    LinearLayout  verticalContainer ;
    LinearLayout  horizontalContainer ;
    StoppableVerticalScrollView  verticalScrollView ;
    StoppableHorizontalScrollView  horizontalScrollView ;
    /**
     * Set when an edge drag moves and read by the click listener, which consumes the click that
     * follows a drag and clears the flag.
     */
    private boolean hasMoved = false;
    /**
     * Set during a drag on the bottom, right or left arrow and read on ACTION_UP; each is cleared
     * only inside its scroll helper when that helper actually scrolls.
     */
    private boolean needsScrollDown = false;
    private boolean needsScrollRight = false;
    private boolean needsScrollLeft = false;

    /**
     * The containers hold the sibling StitchViews and are read by the click handler and on
     * ACTION_UP to tell whether this view is first or last; the scroll views are locked during a
     * drag and scrolled afterwards.
     */
    public StitchView(Context context  ,  LinearLayout   verticalContainer , LinearLayout horizontalContainer, StoppableVerticalScrollView verticalScrollView, StoppableHorizontalScrollView horizontalScrollView,Bitmap originalBitmap) {
        super(context);
        this.originalBitmap = originalBitmap;
        this.verticalContainer = verticalContainer;
        this.horizontalContainer = horizontalContainer;
        this.verticalScrollView = verticalScrollView;
        this.horizontalScrollView = horizontalScrollView;
        initView();
    }

    private void initView() {

        // Add the ImageView
        imageView = new ImageView(getContext());
        // The image fills the width and takes its own height; cropping later changes only its
        // margins, never these sizes.
        LayoutParams imageViewParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,  // Width
                LayoutParams.WRAP_CONTENT  // Height
        );
        imageView.setLayoutParams(imageViewParams);
        addView(imageView);


        picSewOperationalModel = new PicSewOperationalModel();
        picSewOperationalModel.setAdjustModel(new AdjustModel());
        picSewOperationalModel.setGlitchModel(new GlitchModel());
        picSewOperationalModel.setAllDataNull();


        // Runs after the touch sequence ends, because super.onTouchEvent performs the click on
        // ACTION_UP, so a drag that set hasMoved uses up the following click without changing the
        // selection.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getHasMoved(StitchView.this)) {
                    setHasMoved(StitchView.this,false);
                } else {
                    // Handle the click logic
                    ViewGroup selectedParent ;
                    // The container with more children is taken as the active one, and on a tie,
                    // including both empty, the horizontal one is used; every child of it is cast
                    // to StitchView, so the containers must hold only these views.
                    if (verticalContainer.getChildCount() > horizontalContainer.getChildCount()) {
                        selectedParent = verticalContainer ;
                    } else{
                        selectedParent = horizontalContainer ;
                    }
                    for (int i = 0; i < selectedParent.getChildCount(); i++) {
                        if (selectedParent.getChildAt(i) == view) {
                            StitchView childView = (StitchView) selectedParent.getChildAt(i);
                            // Tapping a selected view deselects it; tapping an unselected one
                            // selects it and makes it handlingStitchView before the listener is
                            // told. The listener is called without a null check, so it must be set
                            // before any tap.
                            if(childView.getBorderView().getToggleStat()){
                                childView.getBorderView().toggleTouchedState(false);
                                imageStateListener.onImageSelectFalse();
                            }else{
                                childView.getBorderView().toggleTouchedState(true);
                                handlingStitchView = childView;
                                imageStateListener.onImageSelectTrue();
                            }
                            childView.getBorderView().invalidate();
                        } else {
                            // Every other child is deselected, so at most one view in the
                            // container stays selected after a tap.
                            StitchView childView = (StitchView) selectedParent.getChildAt(i);
                            childView.getBorderView().toggleTouchedState(false);
                            childView.getBorderView().invalidate();
                        }
                    }
                }
            }
        });
    }

    /**
     * Static accessors through which the anonymous click listener reads and writes the flag of the
     * given view.
     */
    static boolean getHasMoved(StitchView activity) {
        return activity.hasMoved;
    }

    static void setHasMoved(StitchView activity, boolean value) {
        activity.hasMoved = value;
    }

    /**
     * Scrolls until the bottom edge of the scroll view's last child is reached; while that child
     * is not attached it does nothing and needsScrollDown stays set.
     */
    private void scrollToBottom() {
        if (verticalScrollView.getChildCount() > 0) {
            View lastChild = verticalScrollView.getChildAt(verticalScrollView.getChildCount() - 1);
            if (lastChild != null && lastChild.isAttachedToWindow()) {  // Ensure last child is attached
                needsScrollDown = false;  // Prevent repeated scrolling
                verticalScrollView.smoothScrollTo(0, lastChild.getBottom());
            }
        }
    }

    /**
     * Same as scrollToBottom for the horizontal scroll view, targeting the right edge of its last
     * child and clearing needsScrollRight only when it scrolls.
     */
    private void scrollToRight() {
        if (horizontalScrollView.getChildCount() > 0) {
            View lastChild = horizontalScrollView.getChildAt(horizontalScrollView.getChildCount() - 1);
            if (lastChild != null && lastChild.isAttachedToWindow()) {
                needsScrollRight = false;
                horizontalScrollView.smoothScrollTo(lastChild.getRight(), 0);
            }
        }
    }

    /**
     * Scrolls back to the left edge of the horizontal scroll view's first child, clearing
     * needsScrollLeft only when that child is attached.
     */
    private void scrollToLeft() {
        if (horizontalScrollView.getChildCount() > 0) {
            View firstChild = horizontalScrollView.getChildAt(0);
            if (firstChild != null && firstChild.isAttachedToWindow()) {
                needsScrollLeft = false;
                horizontalScrollView.smoothScrollTo(firstChild.getLeft(), 0);
            }
        }
    }

    /**
     * Accepts only heights from 200 to originalHeight; a move outside that range is dropped rather
     * than clamped. The bottom margin is chosen so the two vertical margins together hide
     * originalHeight minus the new height. Example: originalHeight 1000, height 800, topMargin
     * -100, deltaY -50 gives height 750 and bottomMargin -250 + 100 = -150, so -100 and -150 hide
     * the 250 removed pixels.
     */
    private void resizeBottom(float deltaY, ViewGroup.LayoutParams layoutParams, LayoutParams imageParams) {
        int newHeight = getHeight() + (int) (deltaY * dragScale);
        int minHeight = 200;
        int maxHeight = originalHeight;

        // Ensure the new height is within the specified limits
        if (newHeight >= minHeight && newHeight <= maxHeight) {
            layoutParams.height = newHeight;
            setLayoutParams(layoutParams);

            imageParams.bottomMargin = -((maxHeight - newHeight)) + Math.abs(imageParams.topMargin);
            imageView.setLayoutParams(imageParams);
        }
    }

    /**
     * Dragging the left arrow to the right (positive deltaX) narrows the view, hence the
     * subtraction. Example: originalWidth 600, width 500, rightMargin -40, deltaX 20 gives width
     * 480 and leftMargin -120 + 40 = -80, so both margins together hide the 120 removed pixels.
     */
    private void resizeLeft(float deltaX, ViewGroup.LayoutParams layoutParams, LayoutParams imageParams) {
        int newWidth = getWidth() - (int) (deltaX * dragScale);
        int minWidth = 200;
        int maxWidth = originalWidth;

        // Ensure the new width is within the specified limits
        if (newWidth >= minWidth && newWidth <= maxWidth) {
            layoutParams.width = newWidth;
            setLayoutParams(layoutParams);

            imageParams.leftMargin = -((maxWidth - newWidth)) + Math.abs(imageParams.rightMargin);
            imageView.setLayoutParams(imageParams);
        }
    }

    /**
     * Mirrors resizeLeft for the right edge: a positive deltaX widens the view, and the right
     * margin takes the part of originalWidth minus the new width that the left margin does not
     * already hide.
     */
    private void resizeRight(float deltaX, ViewGroup.LayoutParams layoutParams, LayoutParams imageParams) {
        int newWidth = getWidth() + (int) (deltaX * dragScale);
        int minWidth = 200;
        int maxWidth = originalWidth;

        // Ensure the new width is within the specified limits
        if (newWidth >= minWidth && newWidth <= maxWidth) {
            layoutParams.width = newWidth;
            setLayoutParams(layoutParams);

            imageParams.rightMargin = -((maxWidth - newWidth)) + Math.abs(imageParams.leftMargin);
            imageView.setLayoutParams(imageParams);
        }
    }

    /**
     * Dragging the top arrow down shrinks the view, so deltaY is subtracted; the same 200 to
     * originalHeight range applies, and the top margin pulls the image up by the hidden height
     * that the bottom margin does not cover.
     */
    private void resizeTop(float deltaY, ViewGroup.LayoutParams layoutParams, LayoutParams imageParams) {
        int newHeight = getHeight() - (int) (deltaY * dragScale);
        int minHeight = 200;
        int maxHeight = originalHeight;

        // Ensure the new height is within the specified limits
        if (newHeight >= minHeight && newHeight <= maxHeight) {
            layoutParams.height = newHeight;
            setLayoutParams(layoutParams);

            imageParams.topMargin = -((maxHeight - newHeight)) + Math.abs(imageParams.bottomMargin);
            imageView.setLayoutParams(imageParams);
        }
    }

    /**
     * The first two arguments become the overlay's width and height. Each call creates a new
     * BorderView and replaces the borderView reference, so later touches and taps use the newest
     * overlay.
     */
    public void addHorizontalBorderView(int start, int end, int removbleUpSpace, int removbleDownSpace, BorderView.Position position) {
        borderView = new BorderView(getContext(), removbleUpSpace, removbleDownSpace, position);

        // Set layout parameters with the provided width and height
        LayoutParams imageViewParams = new LayoutParams(
                start,  // Use the provided width
                end     // Use the provided height
        );
        borderView.setLayoutParams(imageViewParams);
        addView(borderView);
    }

    /**
     * Like addHorizontalBorderView, but the overlay spans this layout's full width and only its
     * height is given.
     */
    public void addVerticalBorderView(int end, int removbleUpSpace, int removbleDownSpace, BorderView.Position position) {
        borderView = new BorderView(getContext(), removbleUpSpace, removbleDownSpace, position);

        // Match the parent width and use the provided height
        LayoutParams imageViewParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,  // Width
                end     // Use the provided height
        );
        borderView.setLayoutParams(imageViewParams);

        addView(borderView);
    }

    // Returns the bitmap of the ImageView
    public Bitmap getBitmap() {
        // A BitmapDrawable returns its own bitmap, so the margin crop is not applied to it; any
        // other drawable is drawn at its intrinsic size into a new ARGB_8888 bitmap.
        Drawable drawable = getImageView().getDrawable();
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            return bitmapDrawable.getBitmap();
        } else {
            // If the drawable is not a BitmapDrawable, create a new Bitmap
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        }
    }

    public BorderView getBorderView() {
        return borderView;
    }

    // Returns the ImageView
    public ImageView getImageView() {
        return imageView;
    }

    public Bitmap getOriginalBitmap() {
        return originalBitmap;
    }

    public void invalidateView() {
        // Invalidate this layout and its children
        invalidate();
        borderView.invalidate();
        imageView.invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Remember the first measured size as the original size
        if (originalHeight == null && originalWidth == null) {
            originalHeight = h;
            originalWidth = w;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float currentY;
        float currentX;

        // Deltas use raw screen coordinates because this view resizes during the drag, which would
        // shift its local coordinates; the arrow hit tests below still use local coordinates.
        currentY = event.getRawY();
        currentX = event.getRawX();

        // The overlay's orientation decides the axis: a vertical overlay crops top and bottom, any
        // other crops left and right.
        if (getBorderView().isVerticalView){
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchY = currentY;
                    // An edge drag starts only when the press lands inside that arrow's bounds; a
                    // press anywhere else leaves both flags false, and the later moves resize
                    // nothing.
                    isDraggingTop = borderView.topArrowBounds.contains((int) event.getX(), (int) event.getY());
                    isDraggingBottom = borderView.bottomArrowBounds.contains((int) event.getX(), (int) event.getY());
                    hasMoved = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (isDraggingTop||isDraggingBottom) hasMoved = true;
                    if (isDraggingBottom) needsScrollDown = true;
                    float deltaY = currentY - lastTouchY;

                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    LayoutParams imageParams = (LayoutParams) imageView.getLayoutParams();

                    if (isDraggingTop) {
                        // Scrolling is locked so the scroll view does not intercept the drag. The
                        // top crop runs only while the current height plus the part hidden by the
                        // bottom margin still fits within originalHeight and borderView.isTouched
                        // is set.
                        verticalScrollView.setScrolling(false);
                        if (originalHeight >= getHeight() + Math.abs(imageParams.bottomMargin) && borderView.isTouched) {
                            // Perform top resize when the minimum space is sufficient
                            resizeTop(deltaY, layoutParams, imageParams);
                        } else if (borderView.isTouched) {
                            // Limit resizing when minimum space is exceeded
                            int extraHeight = getHeight() + Math.abs(imageParams.bottomMargin) - originalHeight;
                            // Example: originalHeight 1000, height 900 and bottomMargin -200
                            // overshoot by 100, so the height drops to 800 and the top margin
                            // returns to 0.
                            layoutParams.height = getHeight() - extraHeight;
                            imageParams.topMargin = 0;
                            setLayoutParams(layoutParams);
                            imageView.setLayoutParams(imageParams);
                        }
                    } else if (isDraggingBottom) {
                        verticalScrollView.setScrolling(false);
                        if (originalHeight >= getHeight() + Math.abs(imageParams.topMargin) && borderView.isTouched) {
                            // Perform bottom resize when the minimum space is sufficient
                            resizeBottom(deltaY, layoutParams, imageParams);
                        } else if (borderView.isTouched) {
                            // Limit resizing when minimum space is exceeded
                            int extraHeight = getHeight() + Math.abs(imageParams.topMargin) - originalHeight;
                            layoutParams.height = getHeight() - extraHeight;
                            imageParams.bottomMargin = 0;
                            setLayoutParams(layoutParams);
                            imageView.setLayoutParams(imageParams);
                        }
                    }
                    // Updated after every move, so the next delta is measured from this event even
                    // when the resize was rejected.
                    lastTouchY = currentY;
                    break;
                case MotionEvent.ACTION_UP:
                    isDraggingTop = false;
                    isDraggingBottom = false;
                    verticalScrollView.setScrolling(true);
                    // The bottom scroll is requested only by the last view in the vertical
                    // container, and only while the scroll view is attached.
                    if (needsScrollDown) {
                        // Post the scroll action to ensure it runs after layout changes
                        if (this == draravex.instamag.photo.collage.maker.grid.picsew.views.StitchView.this.verticalContainer.getChildAt(draravex.instamag.photo.collage.maker.grid.picsew.views.StitchView.this.verticalContainer.getChildCount() - 1)
                        &&  ViewCompat.isAttachedToWindow(draravex.instamag.photo.collage.maker.grid.picsew.views.StitchView.this.verticalScrollView)) {
                            verticalScrollView.post(() -> {
                                scrollToBottom();
                            });
                        }
                    }
                    break;
            }
        } else{
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchX = currentX;
                    isDraggingLeft = borderView.leftArrowBounds.contains((int) event.getX(), (int) event.getY());
                    isDraggingRight = borderView.rightArrowBounds.contains((int) event.getX(), (int) event.getY());
                    hasMoved = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (isDraggingLeft||isDraggingRight) hasMoved = true;
                    if (isDraggingRight) needsScrollRight = true;
                    if (isDraggingLeft) needsScrollLeft = true;

                    // The horizontal branch repeats the vertical logic on the X axis, with the
                    // left and right arrows and originalWidth as the bound.
                    float deltaX = currentX - lastTouchX;
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    LayoutParams imageParams = (LayoutParams) imageView.getLayoutParams();


                    if (isDraggingLeft) {
                        horizontalScrollView.setScrolling(false);
                        // The left crop runs only while the current width plus the part hidden by
                        // the right margin fits within originalWidth and borderView.isTouched is
                        // set.
                        if (originalWidth >= getWidth() + Math.abs(imageParams.rightMargin) && borderView.isTouched) {
                            // Perform left resize when the minimum space is sufficient
                            resizeLeft(deltaX, layoutParams, imageParams);
                        } else if (borderView.isTouched) {
                            // Limit resizing when minimum space is exceeded
                            int extraWidth = getWidth() + Math.abs(imageParams.rightMargin) - originalWidth;
                            // Example: originalWidth 600, width 560, rightMargin -80 overshoot by
                            // 40, so the width becomes 520 and leftMargin returns to 0.
                            layoutParams.width = getWidth() - extraWidth;
                            imageParams.leftMargin = 0;
                            setLayoutParams(layoutParams);
                            imageView.setLayoutParams(imageParams);
                        }
                    } else if (isDraggingRight) {
                        horizontalScrollView.setScrolling(false);
                        if (originalWidth >= getWidth() + Math.abs(imageParams.leftMargin) && borderView.isTouched) {
                            // Perform right resize when the minimum space is sufficient
                            resizeRight(deltaX, layoutParams, imageParams);
                        } else if (borderView.isTouched) {
                            // Limit resizing when minimum space is exceeded
                            int extraWidth = getWidth() + Math.abs(imageParams.leftMargin) - originalWidth;
                            layoutParams.width = getWidth() - extraWidth;
                            imageParams.rightMargin = 0;
                            setLayoutParams(layoutParams);
                            imageView.setLayoutParams(imageParams);
                        }
                    }
                    lastTouchX = currentX;
                    break;
                case MotionEvent.ACTION_UP:
                    isDraggingLeft = false;
                    isDraggingRight = false;
                    horizontalScrollView.setScrolling(true);
                    // After a right drag only the last child of the horizontal container scrolls
                    // to the end, and after a left drag only the first child scrolls to the start.
                    if (needsScrollRight) {
                        // Post the scroll action to ensure it runs after layout changes
                        if (this == horizontalContainer.getChildAt(horizontalContainer.getChildCount() - 1)
                                && ViewCompat.isAttachedToWindow(horizontalScrollView)) {
                            horizontalScrollView.post(this::scrollToRight);
                        }
                    }
                    if (needsScrollLeft) {
                        // Post the scroll action to ensure it runs after layout changes
                        if (this == horizontalContainer.getChildAt(0)
                                && ViewCompat.isAttachedToWindow(horizontalScrollView)) {
                           horizontalScrollView.post(this::scrollToLeft);
                        }
                    }
                    break;
            }
        }

        // Passing the event on to the default handling is what produces the click on ACTION_UP
        // that reaches the listener set in initView.
        return super.onTouchEvent(event);
    }

    /**
     * This removes every crop. The two size conditions reduce to isVerticalView and
     * !isVerticalView. isAllImageDrawnOnVertical only controls the rotation reset. The cleared
     * original size is re-recorded on a later size change only if the other axis is also null.
     */
    public void resetImage(boolean isAllImageDrawnOnVertical, boolean isVerticalView){
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        LayoutParams imageParams = (LayoutParams) imageView.getLayoutParams();

        // Zeroing all four margins shows the whole image again inside this layout.
        imageParams.topMargin = 0;
        imageParams.bottomMargin = 0;
        imageParams.leftMargin = 0;
        imageParams.rightMargin = 0;
        getImageView().setLayoutParams(imageParams);

        if (isAllImageDrawnOnVertical && isVerticalView || !isAllImageDrawnOnVertical && isVerticalView) {
            layoutParams.height = LayoutParams.WRAP_CONTENT;
            this.setLayoutParams(layoutParams);
            originalHeight = null;
        }
        if (isAllImageDrawnOnVertical && !isVerticalView || !isAllImageDrawnOnVertical && !isVerticalView) {
            layoutParams.width = LayoutParams.WRAP_CONTENT;
            this.setLayoutParams(layoutParams);
            originalWidth = null;
        }
        if (isAllImageDrawnOnVertical){
            getImageView().setRotation(0);
        }
    }

    public void setImageStateListener(ImageStateListener listener) {
        this.imageStateListener = listener;
    }
    public void setOriginalBitmap(Bitmap newBitmap) {
        this.originalBitmap = newBitmap;
    }

    /**
     * onImageSelectTrue fires after handlingStitchView is updated. onImageSelectFalse fires when
     * the tapped view is deselected.
     */
    public interface ImageStateListener {
        void onImageSelectTrue();  // Method to handle the select state change

        void onImageSelectFalse();
    }
}
