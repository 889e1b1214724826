package draravex.instamag.photo.collage.maker.grid.col;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import draravex.instamag.photo.collage.maker.grid.PhotoCollageBaseActivity;
import draravex.instamag.photo.collage.maker.grid.R;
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
import draravex.instamag.photo.collage.maker.grid.col.adapter.StickerAdapter;
import draravex.instamag.photo.collage.maker.grid.col.fragment.CropDialogFragment;
import draravex.instamag.photo.collage.maker.grid.col.fragment.FilterDialogFragment;
import draravex.instamag.photo.collage.maker.grid.col.photocollage.PhotoCollagePiece;
import draravex.instamag.photo.collage.maker.grid.col.photocollage.PhotoCollageView;
import draravex.instamag.photo.collage.maker.grid.col.sticker.StickerView;
import draravex.instamag.photo.collage.maker.grid.col.utils.RatioAnimation;
import draravex.instamag.photo.collage.maker.grid.col.utils.ToolType;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;
import draravex.instamag.photo.collage.maker.grid.utils.Helper;
import java.util.ArrayList;
import java.util.List;

/**
 * Collage editing screen that receives the callbacks of its tool, ratio, sticker, background,
 * crop, filter, piece, text, brush and seek bar controls.
 */
public class PhotoCollageActivityPhotoCollage extends PhotoCollageBaseActivity implements EditingToolsAdapter.OnItemSelected, AspectRatioPreviewAdapter.OnNewSelectedListener, StickerAdapter.OnClickStickerListener, PhotoCollageBackgroundAdapter.BackgroundChangeListener, CropDialogFragment.OnCropPhoto, FilterDialogFragment.OnFilterSavePhoto, PieceToolsAdapter.OnPieceFuncItemSelected, PhotoCollageAdapter.OnItemClickListener, BackgroundAdapter.BackgroundCallback, AddTextAdapter.OnTextToolSelected, FilterMainCategoryAdapter.onSelectCategoryListener, FilterSubCategoryAdapter.subCategoryListener, BrushMagicListener, BrushPatternListener, SeekBar.OnSeekBarChangeListener {

    public String backgroundTag = "";
    /**
     * The origin drawables for each piece
     */
    private List originalDrawables = new ArrayList<>();
    private TextView backgroundWidthText;
    private static PhotoCollageActivityPhotoCollage instance2;
    public static TextView textPreview;
    Activity activity = this;
    public String fileName;

    FrameLayout collageContainer;
    private PhotoCollageView photoCollageView;
    private ConstraintLayout layoutPanel;
    private ConstraintLayout filterPanel;
    private ConstraintLayout backgroundPanel;
    private ConstraintLayout stickerPanel;
    private ConstraintLayout addTextPanel;

    private ToolType currentTool;
    private float pieceRadian;
    private float piecePadding;

    private PhotoCollageBackgroundAdapter.SquareView selectedBackground;
    private RecyclerView toolsRecycler;

    private int ratioPosition;
    int selectedRatio = 0;
    AspectRatioPreviewAdapter aspectRatioAdapter;
    private LinearLayout lowerPanel;
    private RecyclerView shadowColorList;
    int frameWidth;
    int canvasHeight;
    int canvasWidth;
    private RelativeLayout loadingView;
    private PieceToolsAdapter pieceToolsAdapter;
    BitmapDrawable backgroundDrawable;
    int frameHeight;
    private RecyclerView backgroundRecycler2;
    private LinearLayout stickerList;
    private ImageView addStickerButton;
    private StickerView stickerView;

    boolean isDirty = false;

    /**
     * Sizes the collage frame for aspect ratio index i (0 to 8) and animates the container to it.
     * Any other index keeps the previous frame size.
     */
    public void applyRatio(int i) {
        try {
            View view;
            // Width-bound ratios (0, 1, 3, 5, 8) use the full canvas width. Height-bound ratios
            // (2, 4, 6, 7) use the canvas height minus 194dp kept for the panels below.
            int intValue = this.canvasWidth;
            int intValueH = this.canvasHeight - dpToPx(194);
            switch (i) {
                case 0:
                    this.frameWidth = intValue;
                    this.frameHeight = intValue;
                    break;
                case 1:
                    this.frameWidth = intValue;
                    // Integer division truncates before multiplying. With a width of 1080, 1080 /
                    // 4 * 3 = 810; with 1081 it is also 810, not 810.75.
                    this.frameHeight = (intValue / 4) * 3;
                    break;
                case 2:
                    this.frameWidth = (intValueH / 4) * 3;
                    this.frameHeight = intValueH;
                    break;
                case 3:
                    this.frameWidth = intValue;
                    this.frameHeight = (intValue / 5) * 4;
                    break;
                case 4:
                    this.frameWidth = (intValueH / 5) * 4;
                    this.frameHeight = intValueH;
                    break;
                case 5:
                    this.frameWidth = intValue;
                    this.frameHeight = (intValue / 3) * 2;
                    break;
                case 6:
                    this.frameHeight = intValueH;
                    // Here the multiply comes first, so rounding differs from the other cases.
                    // With a height of 1000, (1000 * 2) / 3 = 666, while 1000 / 3 * 2 would give
                    // 666 as well, but 1001 gives 667 against 666.
                    this.frameWidth = (intValueH * 2) / 3;
                    break;
                case 7:
                    // With a usable height of 1600, 1600 / 16 * 9 = 900 wide.
                    this.frameWidth = (intValueH / 16) * 9;
                    this.frameHeight = intValueH;
                    break;
                case 8:
                    this.frameWidth = intValue;
                    this.frameHeight = (intValue / 16) * 9;
                    break;
                default:
                    break;
            }
            view = this.collageContainer;
            // The container and the collage view are both inset by 10dp from the computed frame,
            // so their sizes stay equal.
            RatioAnimation ratioAnimationA2 = new RatioAnimation(view, view.getLayoutParams().width, this.collageContainer.getLayoutParams().height, (float) this.frameWidth - dpToPx(10), (float) this.frameHeight - dpToPx(10));
            ratioAnimationA2.setDuration(300L);
            this.collageContainer.startAnimation(ratioAnimationA2);
            FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(this.frameWidth - dpToPx(10), this.frameHeight - dpToPx(10));
            // 17 is Gravity.CENTER, which keeps the collage centred in the container.
            layoutParams2.gravity = 17;
            this.photoCollageView.setLayoutParams(layoutParams2);
        } catch (Exception e) {

        }
    }

    @Override
    public void onToolSelected2(ToolType toolType) {
        // Dispatches by the tool's ordinal position in ToolType
        int i = toolType.ordinal();
        // The case numbers are ordinals, so reordering or inserting ToolType constants changes
        // which action each tool runs.
        switch (i) {
            case 5:
                try {
                    // The handling piece's drawable must be a BitmapDrawable. If there is no such
                    // piece, the exception ends the dispatch with no dialog.
                    FilterDialogFragment.show(this, this, ((BitmapDrawable) this.photoCollageView.getHandlingPiece().getDrawable()).getBitmap());
                    break;
                } catch (Exception e) {
                    break;
                }
            default:
                switch (i) {
                    case 23:
                        openImageSelector();
                        break;
                    case 21:
                        this.photoCollageView.flipHorizontally();
                        break;
                    case 22:
                        this.photoCollageView.flipVertically();
                        break;
                    case 20:
                        this.photoCollageView.rotate(90.0f);
                        break;
                    case 7:
                        // This assumes a handling piece whose drawable is a BitmapDrawable, as the
                        // filter case does, but without a catch.
                        CropDialogFragment.show(this, this, ((BitmapDrawable) this.photoCollageView.getHandlingPiece().getDrawable()).getBitmap());
                        break;
                    default:
                        break;
                }
                break;
        }
    }


    /**
     * 16 is WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE. While set, the window takes no touch
     * input and the loading view is shown, so every true call needs a matching false call.
     */
    public void setTouchBlocked(boolean z) {
        if (z) {
            getWindow().setFlags(16, 16);
            this.loadingView.setVisibility(View.VISIBLE);
        } else {
            getWindow().clearFlags(16);
            this.loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        // A cancelled or failed result still reloads the list. Stickers (request 9) fall back to
        // the default tag; backgrounds (request 8) keep the current tag.
        if (i2 != RESULT_OK) {
            if (i != 8) {
                if (i == 9) {
                    this.backgroundTag = Constants.DEFAULT_TAG;
                    loadStickerData();
                }
            } else {
                new FetchBackGroundData().execute(new Void[0]);
            }
            return;
        }
        // On success the intent is read without a null check, so RESULT_OK is expected to come
        // with extras.
        if (i != 8) {
            if (i == 9) {
                this.backgroundTag = intent.getStringExtra(Constants.EXTRA_TAG);
                this.fileName = intent.getStringExtra(Constants.EXTRA_FILE_NAME);
                loadStickerData();
            }
        } else {
            this.backgroundTag = intent.getStringExtra(Constants.EXTRA_TAG);
            this.fileName = intent.getStringExtra(Constants.EXTRA_FILE_NAME);
            new FetchBackGroundData().execute(new Void[0]);
        }
        // Only reached for RESULT_OK; the early return above skips the superclass call.
        super.onActivityResult(i, i2, intent);
    }

    @Override // android.app.Activity
    public void onBackPressed() {
        // A null tool means no panel is open, and the exit dialog is shown. NONE shows the same
        // dialog and then resets the tool to null.
        ToolType toolType = this.currentTool;

        int i = 0;
        if (toolType == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.alert_Title_text));
            builder.setMessage(getResources().getString(R.string.alert_Supporting_text));
            builder.setPositiveButton(getString(R.string.strYes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    PhotoCollageActivityPhotoCollage.this.finish();
                    Helper.onActivityFinished(PhotoCollageActivityPhotoCollage.this.activity);
                }
            });
            builder.setNegativeButton(getString(R.string.strNo), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.setNeutralButton(getString(R.string.strSave), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    savePhotoCollage();
                }
            });
            // The dialog can only be closed through one of its three buttons.
            builder.setCancelable(false);
            builder.show();
            return;
        }
        try {
            switch (toolType) {
                case RATIO:
                case LAYOUT:
                case BORDER:
                    slideDown(this.layoutPanel);
                    slideUp(this.toolsRecycler);
                    showProgressView();
                    // Reapplies the stored padding, radius and ratio, so changes made in the open
                    // panel that were not stored are dropped.
                    photoCollageView.setPiecePadding(piecePadding);
                    photoCollageView.setPieceRadian(pieceRadian);
                    this.currentTool = ToolType.NONE;
                    Point point = new Point();
                    getWindowManager().getDefaultDisplay().getSize(point);
                    setAspectRatio(null, selectedRatio);
                    photoCollageView.setRatioPosition(ratioPosition);
                    aspectRatioAdapter.setSelectedPosition(selectedRatio);
                    break;
                case FILTER:
                    slideUp(this.toolsRecycler);
                    slideDown(this.filterPanel);
                    // Restores originals by index. Pieces beyond the list's size keep their
                    // current drawable, and an empty list changes nothing.
                    while (i < this.originalDrawables.size()) {
                        ((PhotoCollagePiece) this.photoCollageView.getPhotoCollagePieces().get(i)).setDrawable((Drawable) this.originalDrawables.get(i));
                        i++;
                    }
                    this.photoCollageView.invalidate();
                    showProgressView();
                    this.currentTool = ToolType.NONE;
                    break;
                case STICKER:
                    slideUp(this.stickerList);
                    slideDown(this.stickerPanel);
                    this.addStickerButton.setVisibility(View.GONE);
                    // Clears the sticker selection so no sticker stays in edit mode after the
                    // panel closes.
                    stickerView.setHandlingSticker(null);
                    slideUp(this.toolsRecycler);
                    this.currentTool = ToolType.NONE;
                    showProgressView();
                    break;
                case TEXT:
                    if(!stickerView.getStickers().isEmpty()){
                        stickerView.setHandlingSticker(null);
                    }
                    stickerView.setHandlingSticker(null);
                    slideUp(this.toolsRecycler);
                    slideDown(this.addTextPanel);
                    showProgressView();
                    this.currentTool = ToolType.NONE;
                    break;
                case BACKGROUND:
                    slideUp(this.toolsRecycler);
                    slideDown(this.backgroundPanel);
                    // Background modes: 0 is a colour, 2 is a bitmap drawable, 1 is a resource,
                    // where a held drawable takes priority over the resource id.
                    if (this.selectedBackground.isColor) {
                        photoCollageView.setBackgroundResourceMode(0);
                        photoCollageView.setBackgroundColor(selectedBackground.colorOrResId);
                    } else if (this.selectedBackground.isBitmap) {
                        photoCollageView.setBackgroundResourceMode(2);
                        photoCollageView.setBackground(selectedBackground.drawable);
                    } else {
                        photoCollageView.setBackgroundResourceMode(1);
                        Drawable drawable = selectedBackground.drawable;
                        if (drawable != null) {
                            photoCollageView.setBackground(drawable);
                        } else {
                            photoCollageView.setBackgroundResource(selectedBackground.colorOrResId);
                        }
                    }
                    showProgressView();
                    this.currentTool = ToolType.NONE;
                    break;
                case BRUSH:
                    closeDrawMode(true);
                    break;
                case PIECE:
                    slideDown(this.backgroundRecycler2);
                    slideUp(this.toolsRecycler);
                    showProgressView();
                    // Resets the bottom margin of the recycler, which may have been raised while
                    // the piece tools were open.
                    ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) this.backgroundRecycler2.getLayoutParams();
                    layoutParams.bottomMargin = 0;
                    this.backgroundRecycler2.setLayoutParams(layoutParams);
                    this.currentTool = ToolType.NONE;
                    // Clears both the current and previous handling piece so no piece stays
                    // highlighted after the redraw.
                    this.photoCollageView.setHandlingPiece(null);
                    this.photoCollageView.setPreviousHandlingPiece(null);
                    this.photoCollageView.invalidate();
                    this.currentTool = ToolType.NONE;
                    break;
                case TextMenu:
                    // Switches to TEXT and runs back handling again, so closing the text menu
                    // takes the same path as closing the text panel.
                    this.currentTool = ToolType.TEXT;
                    onBackPressed();
                    break;
                case NONE:
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
                    builder2.setTitle(getResources().getString(R.string.alert_Title_text));
                    builder2.setMessage(getResources().getString(R.string.alert_Supporting_text));
                    builder2.setPositiveButton(getString(R.string.strYes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            PhotoCollageActivityPhotoCollage.this.finish();
                            Helper.onActivityFinished(PhotoCollageActivityPhotoCollage.this.activity);
                        }
                    });
                    builder2.setNegativeButton(getString(R.string.strNo), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder2.setNeutralButton(getString(R.string.strSave), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            savePhotoCollage();
                        }
                    });
                    builder2.setCancelable(false);
                    builder2.show();
                    // Set to null so that a further back press takes the null branch and shows the
                    // dialog again.
                    this.currentTool = null;
                    break;
                default:
                    // Tools without their own case fall through to the platform back behaviour.
                    super.onBackPressed();
                    break;
            }
        } catch (Exception e) {
        }
    }

}
