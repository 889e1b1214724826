/*
 * Builds and reshapes a square photo collage. createShapesWithGuidelines resets the view and
 * builds a white, padded ConstraintLayout, and addImageView then gives each selected bitmap a
 * TouchImageviewCollage pinned between four percentage guidelines. changeLayout later moves those
 * same guidelines and re-skins the existing pieces with new shape, border and overlay drawables
 * instead of creating views, so it depends on createShapesWithGuidelines having run first. The
 * piece list, the constraint layout and the swap and handling views are static, so every
 * CollageView instance shares them, and each rebuild replaces or clears them. dispatchDraw can
 * clip the whole collage to a mask bitmap.
 */
package draravex.instamag.photo.collage.maker.grid.collage.fancylayoutview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.ContextCompat;

import com.brilezo.imageselector.utils.SquareRelativeLayout;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.collage.models.GuidLineModelCollage;
import draravex.instamag.photo.collage.maker.grid.iap.IAPPrfs;
import draravex.instamag.photo.collage.maker.grid.model.SquareView;
import draravex.instamag.photo.collage.maker.grid.shop.model.SubCategoryData;

import java.util.ArrayList;
import java.util.List;

public class CollageView extends SquareRelativeLayout {

    public ImageView imageView;
    public TouchImageviewCollage shapeImageView;
    /**
     * Static and replaced on every createShapesWithGuidelines call; changeLayout clones its
     * constraints, so it must hold the layout the pieces were added to.
     */
    public static ConstraintLayout constraintLayout;
    /**
     * One model per piece, giving the four edges as fractions of the layout (0 to 1) plus the
     * piece's shape, border and overlay drawables.
     */
    public List<GuidLineModelCollage> guideLineModelList = new ArrayList<>();
    /**
     * For each piece, its four guidelines in the order top, bottom, left, right; index i lines up
     * with touchImageviewCollageList and guideLineModelList.
     */
    public List<Guideline[]> guidelines1 = new ArrayList<>();
    public List<String> selectedImgPath = new ArrayList<>();
    public List<Bitmap> selectedImgBitmap = new ArrayList<>();
    boolean locked = false;
    /**
     * Created again on each rebuild with no select listener, and added before the pieces, so it
     * sits beneath them in drawing order.
     */
    public static TouchImageviewCollage swapImageView;
    public SubCategoryData currentLayoutItem;
    /**
     * Static list of collage pieces in creation order, cleared on each rebuild so that index i
     * stays matched with guidelines1.
     */
    public static List<TouchImageviewCollage> touchImageviewCollageList = new ArrayList<>();
    public TouchImageviewCollage.onCollagePieceSelectListener onCollagePieceSelectListener;
    public ImageView bgImage;
    /**
     * Reset to null on each rebuild so it never points at a piece from an earlier layout.
     */
    public static TouchImageviewCollage handlingImageView;

    /**
     * When non-null, dispatchDraw keeps the collage's pixels only where this bitmap is opaque.
     */
    Bitmap maskBitmap;
    /**
     * Reused on every draw; its transfer mode is set just before the mask is drawn and cleared
     * right after.
     */
    private Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Applies to every piece in the static list, so it affects whichever collage filled that list
     * last; unlocking makes each piece clickable and activated again.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;

        if (locked) {
            for (int i = 0; i < touchImageviewCollageList.size(); i++) {
                touchImageviewCollageList.get(i).setActivated(false);
                touchImageviewCollageList.get(i).setClickable(false);
            }
        } else {
            for (int i = 0; i < touchImageviewCollageList.size(); i++) {
                touchImageviewCollageList.get(i).setActivated(true);
                touchImageviewCollageList.get(i).setClickable(true);
            }
        }
    }

    public void setOnCollagePieceSelectListener(TouchImageviewCollage.onCollagePieceSelectListener onCollagePieceSelectListener) {
        this.onCollagePieceSelectListener = onCollagePieceSelectListener;
    }

    /**
     * For each model i this creates four guidelines and a piece showing selectedImgBitmap.get(i),
     * so selectedImgBitmap must hold at least as many bitmaps as there are models, or get(i)
     * throws.
     */
    public void addImageView(ConstraintLayout constraintLayout) {


        for (int i = 0; i < guideLineModelList.size(); i++) {

            Guideline[] guidelines = new Guideline[4];
            // Each guideline needs its own id, because ConstraintSet connects views by id, not by
            // reference.
            int uniqueGuidelineId = View.generateViewId();
            guidelines[0] = createGuideline(uniqueGuidelineId, guideLineModelList.get(i).getTopLineArea(), ORIENTATION.HORIZONTAL, constraintLayout);
            uniqueGuidelineId = View.generateViewId();
            guidelines[1] = createGuideline(uniqueGuidelineId, guideLineModelList.get(i).getBottomLineArea(), ORIENTATION.HORIZONTAL, constraintLayout);
            uniqueGuidelineId = View.generateViewId();
            guidelines[2] = createGuideline(uniqueGuidelineId, guideLineModelList.get(i).getLeftLineArea(), ORIENTATION.VERTICAL, constraintLayout);
            uniqueGuidelineId = View.generateViewId();
            guidelines[3] = createGuideline(uniqueGuidelineId, guideLineModelList.get(i).getRightLineArea(), ORIENTATION.VERTICAL, constraintLayout);

            guidelines1.add(guidelines);
            shapeImageView = new TouchImageviewCollage(getContext(), onCollagePieceSelectListener);

            shapeImageView.setId(View.generateViewId());
            // A width and height of zero let the constraints below size the piece, so it stretches
            // from guideline to guideline.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(0, 0);
            shapeImageView.setLayoutParams(layoutParams);
            shapeImageView.setImageBitmap(selectedImgBitmap.get(i));
            shapeImageView.setShape(guideLineModelList.get(i).getShapeDrawable());
            shapeImageView.setBorderDrawable(guideLineModelList.get(i).getBorderDrawable());
            shapeImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            constraintLayout.addView(shapeImageView);

            // The set is cloned from the live layout each time, so it keeps the constraints of the
            // pieces already placed; for a model with top 0 and bottom 0.5, the piece fills the
            // upper half of the layout.
            ConstraintSet collageViewConstraints = new ConstraintSet();
            collageViewConstraints.clone(constraintLayout);
            collageViewConstraints.connect(shapeImageView.getId(), ConstraintSet.TOP, guidelines[0].getId(), ConstraintSet.BOTTOM);
            collageViewConstraints.connect(shapeImageView.getId(), ConstraintSet.BOTTOM, guidelines[1].getId(), ConstraintSet.TOP);
            collageViewConstraints.connect(shapeImageView.getId(), ConstraintSet.LEFT, guidelines[2].getId(), ConstraintSet.RIGHT);
            collageViewConstraints.connect(shapeImageView.getId(), ConstraintSet.RIGHT, guidelines[3].getId(), ConstraintSet.LEFT);
            collageViewConstraints.applyTo(constraintLayout);
            // The piece is appended only after its constraints are applied, keeping list position
            // i matched with guidelines1 and the models, which changeLayout relies on.
            touchImageviewCollageList.add(shapeImageView);
        }

    }

    /**
     * Builds one SquareView per piece around the piece's current drawable, passing the same fixed
     * constructor arguments for each.
     */
    public List<SquareView> getSquareList() {
        List<SquareView> squareViewList = new ArrayList<>();
        for (int i = 0; i < touchImageviewCollageList.size(); i++) {
            SquareView squareView = new SquareView(1, "isFromView", false, true, touchImageviewCollageList.get(i).getDrawable());
            squareViewList.add(squareView);
        }
        return squareViewList;
    }

    public CollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Order matters: old children are removed, the default models and the container are built, the
     * static lists are emptied, and only then are the pieces added, so the lists hold only this
     * layout's pieces.
     */
    public void createShapesWithGuidelines(Context context, List<String> selectedImagePath, List<Bitmap> selectedImgBitmap) {
        removeAllViews();
        this.selectedImgPath = selectedImagePath;
        this.selectedImgBitmap = selectedImgBitmap;
        // The number of models follows the number of paths, not bitmaps. Each default model spans
        // 0 to 1 on every edge, so all the pieces overlap until changeLayout spreads them out.
        guideLineModelList = createGuideLineModels(context, selectedImagePath.size());
        constraintLayout = new ConstraintLayout(getContext());
        constraintLayout.setId(View.generateViewId());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The value -1 is RelativeLayout.TRUE, which centres the container within this square
        // view.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        constraintLayout.setLayoutParams(layoutParams);
        addView(constraintLayout);
        constraintLayout.setBackgroundColor(Color.WHITE);
        constraintLayout.setPadding(10,10,10,10);
        swapImageView = new TouchImageviewCollage(getContext(), null);
        swapImageView.setId(View.generateViewId());
        constraintLayout.addView(swapImageView);
        imageView = new ImageView(getContext());
        imageView.setId(View.generateViewId());
        imageView.setImageDrawable(context.getDrawable(R.drawable.collage_bg));
        ConstraintLayout.LayoutParams layoutParams1 = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        // A value of 0 is ConstraintLayout's parent id, so the background image is constrained to
        // all four sides of the container.
        layoutParams1.leftToLeft = 0;
        layoutParams1.rightToRight = 0;
        layoutParams1.topToTop = 0;
        layoutParams1.bottomToBottom = 0;
        imageView.setLayoutParams(layoutParams1);
        imageView.setAdjustViewBounds(true);
        constraintLayout.addView(imageView);
        // Without this clear, the static list would keep pieces from a previous build, and indexes
        // would stop matching guidelines1.
        if (!touchImageviewCollageList.isEmpty()) {
            touchImageviewCollageList.clear();
        }
        guidelines1.clear();
        if (handlingImageView!=null){
            handlingImageView = null;
        }
        addImageView(constraintLayout);
        // INVISIBLE, unlike GONE, still takes part in measurement, so this image can give the
        // wrap-content container its size without being drawn.
        imageView.setVisibility(View.INVISIBLE);
        // Added last so it draws above the container; it starts GONE with no drawable until
        // changeLayout supplies an overlay.
        bgImage = new ImageView(getContext());
        bgImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        bgImage.setPadding(10, 10, 10, 10);
        bgImage.setAdjustViewBounds(true);
        bgImage.setClickable(false);
        bgImage.setBackgroundColor(Color.TRANSPARENT);
        bgImage.setVisibility(GONE);
        bgImage.setImageDrawable(null);
        addView(bgImage);
    }

    /**
     * Moves the existing pieces to a new layout rather than creating views. An empty list returns
     * before anything visible changes, though the stored model list and currentLayoutItem are
     * already replaced.
     */
    public void changeLayout(List<GuidLineModelCollage> newGuideLineModelList, SubCategoryData currentLayoutItem) {
        guideLineModelList = new ArrayList<>(newGuideLineModelList);
        this.currentLayoutItem = currentLayoutItem;
        if (newGuideLineModelList == null || newGuideLineModelList.isEmpty()) {
            return;
        }
        if (guidelines1 == null || touchImageviewCollageList == null) {
            return;
        }
        guideLineModelList = new ArrayList<>(newGuideLineModelList);

        // Only the first model's overlay is used, and it is shown over the whole collage on
        // bgImage.
        if (guideLineModelList.isEmpty() || guideLineModelList.get(0).getOverlayDrawable() == null) {
            bgImage.setVisibility(GONE);
            bgImage.setImageDrawable(null);
        } else {
            bgImage.setVisibility(VISIBLE);
            bgImage.setImageDrawable(newGuideLineModelList.get(0).getOverlayDrawable());
        }

        // Only as many pieces as all three lists share are updated; with 5 new models, 3 guideline
        // sets and 3 pieces, len is 3, so the last two models are ignored.
        int len = Math.min(newGuideLineModelList.size(), Math.min(guidelines1.size(), touchImageviewCollageList.size()));

        for (int i = 0; i < len; i++) {
            Guideline[] guidelines = guidelines1.get(i);
            // The same Guideline objects are reused, so their ids stay the same and the
            // constraints that name them remain valid.
            guidelines[0] = updateGuideline(guidelines[0], newGuideLineModelList.get(i).getTopLineArea(), ORIENTATION.HORIZONTAL);
            guidelines[1] = updateGuideline(guidelines[1], newGuideLineModelList.get(i).getBottomLineArea(), ORIENTATION.HORIZONTAL);
            guidelines[2] = updateGuideline(guidelines[2], newGuideLineModelList.get(i).getLeftLineArea(), ORIENTATION.VERTICAL);
            guidelines[3] = updateGuideline(guidelines[3], newGuideLineModelList.get(i).getRightLineArea(), ORIENTATION.VERTICAL);

            TouchImageviewCollage touchImageviewCollage = touchImageviewCollageList.get(i);
            // Bringing each piece forward in index order leaves the pieces above swapImageView and
            // the background image, with the last piece on top.
            touchImageviewCollage.bringToFront();
            touchImageviewCollage.setFocusable(true);
            touchImageviewCollage.setFocusableInTouchMode(true);
            touchImageviewCollage.setEnabled(true);
            touchImageviewCollage.setAlpha(1f);
            touchImageviewCollage.isViewSet = false;
            // The set is cloned after the guidelines are updated, so applying it keeps their new
            // percentages.
            ConstraintSet cs = new ConstraintSet();
            cs.clone(constraintLayout);
            cs.connect(touchImageviewCollage.getId(), ConstraintSet.TOP, guidelines[0].getId(), ConstraintSet.BOTTOM);
            cs.connect(touchImageviewCollage.getId(), ConstraintSet.BOTTOM, guidelines[1].getId(), ConstraintSet.TOP);
            cs.connect(touchImageviewCollage.getId(), ConstraintSet.LEFT, guidelines[2].getId(), ConstraintSet.RIGHT);
            cs.connect(touchImageviewCollage.getId(), ConstraintSet.RIGHT, guidelines[3].getId(), ConstraintSet.LEFT);

            cs.applyTo(constraintLayout);
            // updateShape rebuilds the hit and clip mask at the piece's current size, whereas
            // setShape does not.
            touchImageviewCollage.updateShape(newGuideLineModelList.get(i).getShapeDrawable());
            touchImageviewCollage.setBorderDrawable(newGuideLineModelList.get(i).getBorderDrawable());
            touchImageviewCollage.setImageBitmap(touchImageviewCollage.getBitmap());
            touchImageviewCollage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            touchImageviewCollage.showBorder(false);
            touchImageviewCollage.invalidate();
            invalidate();
        }

    }

    /**
     * Default model covering the full area (top 0, bottom 1, left 0, right 1) with the default
     * shape and border and no overlay.
     */
    GuidLineModelCollage createGuideLineModel(Context context) {

        GuidLineModelCollage guidLineModel = new GuidLineModelCollage();
        guidLineModel.setOverlayDrawable(null);
        guidLineModel.setShapeDrawable(ContextCompat.getDrawable(context, R.drawable.collage_bg));
        guidLineModel.setBorderDrawable(ContextCompat.getDrawable(context, R.drawable.collage_bg_frame));
        guidLineModel.setTopLineArea(0.0f);
        guidLineModel.setBottomLineArea(1);
        guidLineModel.setLeftLineArea(0);
        guidLineModel.setRightLineArea(1);
        return guidLineModel;
    }

    private List createGuideLineModels(Context context, int count) {
        List<GuidLineModelCollage> models = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            models.add(createGuideLineModel(context));
        }
        return models;
    }

    /**
     * Gives the guideline fresh layout params of the right orientation, then sets its percent, and
     * returns the same object so the caller's array entry is unchanged.
     */
    private Guideline updateGuideline(Guideline guideline, float percent, ORIENTATION orientation) {
        ConstraintLayout.LayoutParams layoutParams = null;
        if (orientation == ORIENTATION.HORIZONTAL) {
            layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.orientation = ConstraintLayout.LayoutParams.HORIZONTAL;
        } else {
            layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.orientation = ConstraintLayout.LayoutParams.VERTICAL;
        }
        guideline.setLayoutParams(layoutParams);
        guideline.setGuidelinePercent(percent);
        guideline.invalidate();
        return guideline;
    }

    /**
     * Guideline for view
     *
     * @param percent rel percent to root view
     */
    private Guideline createGuideline(int id, float percent, ORIENTATION orientation, ConstraintLayout constraintLayout) {
        // The guideline is added to the container at once, so the next ConstraintSet.clone
        // includes it and can connect pieces to it.
        Guideline guideline = new Guideline(getContext());
        guideline.setId(id);
        ConstraintLayout.LayoutParams layoutParams;
        if (orientation == ORIENTATION.HORIZONTAL) {
            layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.orientation = ConstraintLayout.LayoutParams.HORIZONTAL;
        } else {
            layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.orientation = ConstraintLayout.LayoutParams.VERTICAL;
        }
        guideline.setLayoutParams(layoutParams);
        guideline.setGuidelinePercent(percent);
        constraintLayout.addView(guideline);
        return guideline;
    }

    enum ORIENTATION {
        VERTICAL,
        HORIZONTAL
    }


    /**
     * With no mask this is a normal draw. Otherwise the children are drawn into an offscreen
     * layer, and the mask, stretched to the full view, is drawn with DST_IN, which keeps each
     * child pixel scaled by the mask's alpha; a mask alpha of 128 halves the child pixel's alpha
     * and 0 erases it.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {

        if (maskBitmap == null) {
            super.dispatchDraw(canvas);
            return;
        }
        int w = getWidth();
        int h = getHeight();
        // A zero-sized view has nothing to composite, so nothing is drawn.
        if (w == 0 || h == 0) return;
        int sc = canvas.saveLayer(0, 0, w, h, null);
        super.dispatchDraw(canvas);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(maskBitmap, null, new Rect(0, 0, w, h), maskPaint);
        maskPaint.setXfermode(null);
        // Restoring the layer is what composites the masked result back onto the real canvas.
        canvas.restoreToCount(sc);
    }


    public Bitmap getMaskBitmap() {
        return maskBitmap;
    }

    public void setMaskBitmap(Bitmap maskBitmap) {
        this.maskBitmap = maskBitmap;
        invalidate();
    }

    /**
     * True only when the user is not subscribed, a layout item has been set, and its premium flag
     * equals "yes" ignoring case, so "YES" also counts.
     */
    public boolean isCurrentLayoutPremium() {
        boolean bool = !IAPPrfs.isUserSubscribed(getContext()) && currentLayoutItem != null &&
                currentLayoutItem.getIsPremium().equalsIgnoreCase("yes");

        return bool;
    }

}
