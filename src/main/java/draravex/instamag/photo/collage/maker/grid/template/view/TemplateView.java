/*
 * Builds a collage template on screen. A ConstraintLayout centred in this RelativeLayout receives,
 * in drawing order: a spare view for swapping, one cell per GuideLineModel placed between four
 * percent guidelines, a FrameView carrying the decoded frame image and the selection outline, and,
 * after the first layout pass, a full-size StickerView and BrushDrawingView. These views live in
 * static fields shared by every instance, so each construction first calls previousCachesClear,
 * and later code reaches the current template through those fields. Clicking a cell selects it,
 * moves the outline onto it and reports it through clickImageViewListener.
 */
package draravex.instamag.photo.collage.maker.grid.template.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Guideline;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.DrawableSticker;
import draravex.instamag.photo.collage.maker.grid.collage.sticker.StickerView;
import draravex.instamag.photo.collage.maker.grid.iap.IAPPrfs;
import draravex.instamag.photo.collage.maker.grid.listener.BrushViewChangeListener;
import draravex.instamag.photo.collage.maker.grid.model.ToolType;
import draravex.instamag.photo.collage.maker.grid.template.fragment.ImageSelect_Fragment;
import draravex.instamag.photo.collage.maker.grid.template.models.GuideLineModel;
import draravex.instamag.photo.collage.maker.grid.view.BrushDrawingView;

import java.util.ArrayList;
import java.util.List;

public class TemplateView extends RelativeLayout {
    /**
     * These fields are static, so only the most recently built template is reachable through them;
     * building another TemplateView replaces the references.
     */
    public static ConstraintLayout constraintLayout;
    public static BrushDrawingView doodleView;
    public static FrameView frameView;
    public static TouchImageviewTemplate handlingImageView;
    public static StickerView stickerView;
    public static TouchImageviewTemplate swapImageView;
    /**
     * Holds the cells in creation order, which follows guideLineModelList, and a cell's position
     * here is the index reported when it is selected.
     */
    public static List<TouchImageviewTemplate> touchImageviewTemplateList = new ArrayList<>();
    public TouchImageviewTemplate shapeImageView;
    public clickImageViewListener clickImageViewListener;
    /**
     * The array is reused for every cell, so after addImageView it holds only the last cell's top,
     * bottom, left and right guidelines.
     */
    public Guideline[] guidelines = new Guideline[4];
    public List<GuideLineModel> guideLineModelList;
    Uri imageUri;
    ImageView undoButton, redoButton;


    public TemplateView(Context context, List<GuideLineModel> guideline, clickImageViewListener clickImageViewListener, Uri mProjectUri, ImageView undoButton, ImageView redoButton) {
        super(context);
        this.guideLineModelList = guideline;
        this.clickImageViewListener = clickImageViewListener;
        this.imageUri = mProjectUri;
        this.undoButton = undoButton;
        this.redoButton = redoButton;
        // initTemplate runs last because it reads guideLineModelList, imageUri and both buttons,
        // all assigned above.
        initTemplate();

    }

    static void applyWatermarkSticker(TemplateView templateView) {
        templateView.addWatermarkSticker();
    }

    private void initTemplate() {

        // Clears the previous template's static state first. Otherwise the cell list would keep
        // the old cells ahead of the new ones, and indexOf would report shifted indices, such as 4
        // instead of 0 for the first new cell after a four-cell template.
        previousCachesClear();

        Bitmap bitmap = null;

        try {
            // decodeFile returns null when the file can't be decoded, and that null then goes into
            // the frame's BitmapDrawable.
            bitmap = BitmapFactory.decodeFile(imageUri.getPath());
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        constraintLayout = new ConstraintLayout(super.getContext());
        // The layout wraps its content and is centred, so the template takes the size its children
        // give it rather than filling this view.
        LayoutParams relativeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        constraintLayout.setLayoutParams(relativeParams);
        addView(constraintLayout);

        // used for swapping images
        swapImageView = new TouchImageviewTemplate(super.getContext());
        swapImageView.setId(View.generateViewId());
        constraintLayout.addView(swapImageView);
        // added shape image into constraint layout
        addImageView(constraintLayout);

        // Added after the cells, so the frame image and the selection outline draw over them.
        frameView = new FrameView(super.getContext());
        frameView.setId(View.generateViewId());
        frameView.setImageDrawable(new BitmapDrawable(getContext().getResources(), bitmap));
        ConstraintLayout.LayoutParams frameLayoutParams = new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        frameLayoutParams.leftToLeft = ConstraintSet.PARENT_ID;
        frameLayoutParams.rightToRight = ConstraintSet.PARENT_ID;
        frameLayoutParams.topToTop = ConstraintSet.PARENT_ID;
        frameLayoutParams.bottomToBottom = ConstraintSet.PARENT_ID;
        frameView.setLayoutParams(frameLayoutParams);
        // adjustViewBounds makes the wrap-content frame keep its image's aspect ratio.
        frameView.setAdjustViewBounds(true);
        constraintLayout.addView(frameView);

        // The sticker and doodle layers are created only after the layout has been through a
        // layout pass. The listener removes itself at the end, so they are added just once.
        constraintLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (constraintLayout != null) {
                    // A size of 0 by 0 with all four sides tied to the parent makes the view match
                    // its constraints, that is, fill the ConstraintLayout. The sticker view and
                    // the doodle view share this same params object.
                    ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(0, 0);
                    layoutParams.leftToLeft = ConstraintSet.PARENT_ID;
                    layoutParams.rightToRight = ConstraintSet.PARENT_ID;
                    layoutParams.topToTop = ConstraintSet.PARENT_ID;
                    layoutParams.bottomToBottom = ConstraintSet.PARENT_ID;
                    stickerView = new StickerView(getContext());
                    stickerView.showIcons(true);
                    stickerView.showBorders(true);
                    stickerView.bringToFront();
                    stickerView.setVisibility(View.VISIBLE);
                    constraintLayout.addView(stickerView);
                    // The sticker view was added with default params, and posting puts the
                    // full-size params on it after the current layout pass.
                    stickerView.post(new Runnable() {
                        @Override
                        public void run() {
                            stickerView.setLayoutParams(layoutParams);
                            stickerView.requestLayout();
                            stickerView.invalidate();
                        }
                    });
                    stickerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            // Only a change in width or height counts; a move that keeps the same
                            // size leaves the listener waiting.
                            if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                                // The StickerView dimensions have changed
                                // So, after the changes, apply the WatermarkSticker
                                applyWatermarkSticker(TemplateView.this);
                                // Remove the listener after it's been called once
                                stickerView.removeOnLayoutChangeListener(this);
                            }
                        }
                    });

                    doodleView = new BrushDrawingView(getContext());
                    doodleView.setLayoutParams(layoutParams);
                    // Added after the sticker view, so strokes draw above the stickers.
                    constraintLayout.addView(doodleView);

                    doodleView.setBrushViewChangeListener(new BrushViewChangeListener() {
                        @Override
                        public void onViewAdd(BrushDrawingView brushDrawingView) {

                        }

                        @Override
                        public void onViewRemoved(BrushDrawingView brushDrawingView) {

                        }

                        @Override
                        public void onStartDrawing() {

                        }

                        @Override
                        public void onStopDrawing() {

                        }

                        @Override
                        public void onUndoRedoStateChanged(int undo, int redo) {
                            // A zero count dims the button to half opacity and makes it
                            // unclickable; any other count restores full opacity and clicks.
                            if (undo == 0) {
                                undoButton.setAlpha(0.5f);
                                undoButton.setClickable(false);
                            } else {
                                undoButton.setAlpha(1f);
                                undoButton.setClickable(true);
                            }
                            if (redo == 0) {
                                redoButton.setAlpha(0.5f);
                                redoButton.setClickable(false);
                            } else {
                                redoButton.setAlpha(1f);
                                redoButton.setClickable(true);
                            }
                        }
                    });

                    constraintLayout.invalidate();
                    stickerView.invalidate();
                    doodleView.invalidate();

                    // Without this removal, every later layout pass would add another sticker view
                    // and doodle view.
                    constraintLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }


    /**
     * The percent is a fraction of the layout's height for a horizontal guideline and of its width
     * for a vertical one. For example, 0.25 on a horizontal guideline in an 800-pixel-tall layout
     * sits 200 pixels from the top.
     */
    private Guideline createGuideline(int id, float guidelinePercent, ORIENTATION orientation, ConstraintLayout constraintLayout) {
        Guideline guideline = new Guideline(super.getContext());
        guideline.setId(id);
        if (orientation == ORIENTATION.HORIZONTAL) {
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.orientation = ConstraintLayout.LayoutParams.HORIZONTAL;
            guideline.setLayoutParams(layoutParams);
        } else {
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.orientation = ConstraintLayout.LayoutParams.VERTICAL;
            guideline.setLayoutParams(layoutParams);
        }
        guideline.setGuidelinePercent(guidelinePercent);
        constraintLayout.addView(guideline);

        return guideline;
    }


    /**
     * Adds the watermark sticker only when IAPPrfs.isUserSubscribed returns false, with its width
     * and height taken from dimension resources.
     */
    private void addWatermarkSticker() {
        if (!IAPPrfs.isUserSubscribed(getContext())) {
            DrawableSticker drawableSticker = new DrawableSticker(getContext().getDrawable(R.drawable.fotogrid_1), (int) getResources().getDimension(R.dimen._90sdp), (int) getResources().getDimension(R.dimen._17sdp));
            drawableSticker.setStickerType(ToolType.IS_FOTO_GRID_STICKER);
            stickerView.addSticker(drawableSticker, 24);
        }
    }

    /**
     * Resets the shared static state: it empties the cell list, removes every child of the old
     * ConstraintLayout, nulls the view references and sets ImageSelect_Fragment.index back to 0.
     * The ConstraintLayout reference itself stays until initTemplate replaces it.
     */
    public static void previousCachesClear() {
        if (!touchImageviewTemplateList.isEmpty()) {
            touchImageviewTemplateList.clear();
        }

        if (constraintLayout != null) {
            if (constraintLayout.getChildCount() != 0) {
                constraintLayout.removeAllViews();
            }
        }

        if (handlingImageView != null) {
            handlingImageView = null;
        }

        if (swapImageView != null) {
            swapImageView = null;
        }

        if (stickerView != null) {
            stickerView = null;
        }

        if (doodleView != null) {
            doodleView = null;
        }

        if (frameView != null) {
            frameView = null;
        }

        if (constraintLayout != null) {
            constraintLayout.invalidate();
        }

        ImageSelect_Fragment.index = 0;
    }


    public void addImageView(ConstraintLayout constraintLayout) {
        // For each model, creates four guidelines and then a cell constrained between them. For
        // example, top 0, bottom 0.5, left 0.5 and right 1 make the cell the top-right quarter of
        // the layout.
        for (int i = 0; i < guideLineModelList.size(); i++) {

            guidelines[0] = createGuideline(View.generateViewId(), guideLineModelList.get(i).getTopLineArea(), ORIENTATION.HORIZONTAL, constraintLayout);
            guidelines[1] = createGuideline(View.generateViewId(), guideLineModelList.get(i).getBottomLineArea(), ORIENTATION.HORIZONTAL, constraintLayout);
            guidelines[2] = createGuideline(View.generateViewId(), guideLineModelList.get(i).getLeftLineArea(), ORIENTATION.VERTICAL, constraintLayout);
            guidelines[3] = createGuideline(View.generateViewId(), guideLineModelList.get(i).getRightLineArea(), ORIENTATION.VERTICAL, constraintLayout);

            shapeImageView = new TouchImageviewTemplate(super.getContext());
            shapeImageView.setId(generateViewId());
            // A zero size lets the four connections below decide the cell's size.
            LayoutParams relativeParams = new LayoutParams(0, 0);
            shapeImageView.setLayoutParams(relativeParams);
            shapeImageView.setShape(guideLineModelList.get(i).getShapeDrawable());
            constraintLayout.addView(shapeImageView);

            // The first cell becomes the selected one by default; previousCachesClear, called
            // first in initTemplate, has already nulled handlingImageView.
            if (i == 0 && handlingImageView == null) {
                handlingImageView = shapeImageView;
            }

            touchImageviewTemplateList.add(shapeImageView);

            ConstraintSet set = new ConstraintSet();
            // Cloned after addView, so the set includes the new cell and the earlier cells'
            // constraints. applyTo rewrites all of them, which is why each cell clones the layout
            // afresh.
            set.clone(constraintLayout);
            set.connect(shapeImageView.getId(), ConstraintSet.TOP, guidelines[0].getId(), ConstraintSet.BOTTOM);
            set.connect(shapeImageView.getId(), ConstraintSet.BOTTOM, guidelines[1].getId(), ConstraintSet.TOP);
            set.connect(shapeImageView.getId(), ConstraintSet.LEFT, guidelines[2].getId(), ConstraintSet.RIGHT);
            set.connect(shapeImageView.getId(), ConstraintSet.RIGHT, guidelines[3].getId(), ConstraintSet.LEFT);
            set.applyTo(constraintLayout);
            // Finds the clicked view among the layout's children. Clicking the cell that is
            // already selected only reports onImageViewUnselect, and a cell whose mode is not 0 is
            // ignored. Otherwise the cell becomes selected, the outline moves to its bounds and
            // the listener receives its index in touchImageviewTemplateList.
            shapeImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (int j = 0; j < constraintLayout.getChildCount(); j++) {
                        if ((constraintLayout.getChildAt(j) instanceof TouchImageviewTemplate) && constraintLayout.getChildAt(j) == view) {
                            // True exactly when handlingImageView is non-null and is the clicked
                            // view.
                            if (!(handlingImageView == null || handlingImageView != view)) {
                                if (clickImageViewListener != null) {
                                    clickImageViewListener.onImageViewUnselect();
                                }
                                return;
                            } else if (((TouchImageviewTemplate) constraintLayout.getChildAt(j)).mode != 0) {
                                return;
                            }
                            handlingImageView = (TouchImageviewTemplate) view;
                            int width = handlingImageView.getWidth();
                            int height = handlingImageView.getHeight();
                            int x = (int) handlingImageView.getX();
                            int y = (int) handlingImageView.getY();
                            // Passes top before left, as FrameView.isSelected expects; getX and
                            // getY include any translation.
                            frameView.isSelected(true, width, height, y, x);
                            if (clickImageViewListener != null) {
                                clickImageViewListener.onImageViewSelect(touchImageviewTemplateList.indexOf(view), handlingImageView);
                            }
                            return;
                        }
                    }
                }
            });
        }
    }

    /**
     * Callbacks for cell selection: the index counts cells in creation order, and unselect fires
     * when the selected cell is clicked again.
     */
    public interface clickImageViewListener {
        void onImageViewSelect(int index, TouchImageviewTemplate imageView);
        void onImageViewUnselect();
    }


    enum ORIENTATION {
        VERTICAL, HORIZONTAL
    }
}
