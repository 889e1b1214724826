package draravex.instamag.photo.collage.maker.grid.col;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import draravex.instamag.photo.collage.maker.grid.PhotoCollageBaseActivity;
import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.activity.editor.draw.BrushMagicListener;
import draravex.instamag.photo.collage.maker.grid.activity.editor.draw.BrushPatternListener;
import draravex.instamag.photo.collage.maker.grid.adapter.BackgroundAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.FilterMainCategoryAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.FilterSubCategoryAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.SubPatternAdapter;
import draravex.instamag.photo.collage.maker.grid.col.adapter.AddTextAdapter;
import draravex.instamag.photo.collage.maker.grid.col.adapter.AspectRatioPreviewAdapter;
import draravex.instamag.photo.collage.maker.grid.col.adapter.EditingToolsAdapter;
import draravex.instamag.photo.collage.maker.grid.col.adapter.PhotoCollageAdapter;
import draravex.instamag.photo.collage.maker.grid.col.adapter.PhotoCollageBackgroundAdapter;
import draravex.instamag.photo.collage.maker.grid.col.adapter.PieceToolsAdapter;
import draravex.instamag.photo.collage.maker.grid.col.adapter.StickerAdapter;
import draravex.instamag.photo.collage.maker.grid.col.addtext.AddTextProperties;
import draravex.instamag.photo.collage.maker.grid.col.addtext.adapter.TextColorAdapter;
import draravex.instamag.photo.collage.maker.grid.col.fragment.CropDialogFragment;
import draravex.instamag.photo.collage.maker.grid.col.fragment.FilterDialogFragment;
import draravex.instamag.photo.collage.maker.grid.col.photocollage.DrawableSticker;
import draravex.instamag.photo.collage.maker.grid.col.photocollage.PhotoCollageView;
import draravex.instamag.photo.collage.maker.grid.col.sticker.StickerView;
import draravex.instamag.photo.collage.maker.grid.col.sticker.TextSticker;
import draravex.instamag.photo.collage.maker.grid.col.utils.SystemUtil;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;
import draravex.instamag.photo.collage.maker.grid.utils.DataBinder;
import draravex.instamag.photo.collage.maker.grid.utils.PermissionsUtils;
import java.util.ArrayList;
import java.util.List;

/**
 * Collage editor screen. It receives callbacks from the tool, sticker, background, crop, filter,
 * text and brush adapters, and keeps the text being edited in textProperties, which is pushed to
 * textSticker after every change.
 */
public class PhotoCollageActivityPhotoCollage extends PhotoCollageBaseActivity implements EditingToolsAdapter.OnItemSelected, AspectRatioPreviewAdapter.OnNewSelectedListener, StickerAdapter.OnClickStickerListener, PhotoCollageBackgroundAdapter.BackgroundChangeListener, CropDialogFragment.OnCropPhoto, FilterDialogFragment.OnFilterSavePhoto, PieceToolsAdapter.OnPieceFuncItemSelected, PhotoCollageAdapter.OnItemClickListener, BackgroundAdapter.BackgroundCallback, AddTextAdapter.OnTextToolSelected, FilterMainCategoryAdapter.onSelectCategoryListener, FilterSubCategoryAdapter.subCategoryListener, BrushMagicListener, BrushPatternListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Static, so every instance of this activity shares one preview view, and the listeners reach
     * it through the class name.
     */
    public static TextView textPreview;
    public String backgroundTag = "";
    FrameLayout collageContainer;
    private StickerView stickerView;
    private List drawableList = new ArrayList();
    Activity activity2 = this;
    private RecyclerView toolsRecycler;
    private EditingToolsAdapter editingToolsAdapter;
    private LinearLayout stickerList;
    private RecyclerView secondaryToolsRecycler;
    private PieceToolsAdapter pieceToolsAdapter;
    private AddTextProperties textProperties;
    int currentTool2 = 0;
    private PhotoCollageView photoCollageView;
    public TextColorAdapter borderColorAdapter;
    public TextColorAdapter shadowColorAdapter;
    TextSticker textSticker;
    private TextView sizeLabel, fontLabel;
    private TextView borderStyleButton;
    private TextView shadowStyleButton;
    private RecyclerView borderColorList;
    private RecyclerView shadowColorList;
    private ScrollView secondaryScrollView;
    private SeekBar opacitySeekBar;
    private SeekBar radianSeekBar;
    private SeekBar rotationSeekBar;
    private TextView borderValueText;
    private TextView angleValueText;
    private TextView blurValueText;
    private RecyclerView magicBrushList;
    private SeekBar brushSizeSeekBar;
    private RecyclerView aspectRatioList;
    AspectRatioPreviewAdapter aspectRatioAdapter;
    private SeekBar backgroundPanel2;
    private TextColorAdapter.Color colorListener;
    private TextView filterValueText;
    private ImageView addStickerButton;
    boolean isDirty = false;
    private RecyclerView filterRecycler;
    private ImageView[] toolIcons;
    private LinearLayout lineModeLayout;
    private ScrollView borderPanel;
    LinearLayout backgroundOptionsPanel;
    LinearLayout patternLayout;
    RecyclerView backgroundPreviewRecycler;
    SubPatternAdapter subPatternAdapter;
    private float piecePadding;

    int canvasWidth;


    /**
     * Builds the border and shadow color lists, the tab buttons between them, and the three bars
     * for border width, shadow offset and shadow blur. Each handler edits textProperties and then
     * hands it to textSticker.
     */
    private void setupTextControls2() {
        this.borderColorList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        final List<Integer> borderColors = DataBinder.getColorList("Border");
        this.borderColorAdapter = new TextColorAdapter(borderColors, 1, this);
        this.borderColorList.setAdapter(this.borderColorAdapter);
        this.colorListener = new TextColorAdapter.Color() {
            public void onColorSelected(int color) {
                PhotoCollageActivityPhotoCollage.this.borderColorAdapter.setSelectedPosition(color);
                PhotoCollageActivityPhotoCollage.this.textProperties.setBorderColorIndex(color);
                // A value of 1 in the list stands for "no border"
                if (borderColors.get(color) == 1) {
                    PhotoCollageActivityPhotoCollage.this.textProperties.setBorderColor(0);
                    PhotoCollageActivityPhotoCollage.this.textProperties.setShowBorder(false);
                    PhotoCollageActivityPhotoCollage.this.textSticker.setAddTextProperties(PhotoCollageActivityPhotoCollage.this.textProperties);
                    // Once isDirty is set, resetting the bar to 0 fires its listener, which also
                    // writes border width 0 and pushes the text again.
                    PhotoCollageActivityPhotoCollage.this.opacitySeekBar.setProgress(0);
                    return;
                }
                PhotoCollageActivityPhotoCollage.this.textProperties.setShowBorder(true);
                PhotoCollageActivityPhotoCollage.this.textProperties.setBorderColor(borderColors.get((int) color));
                PhotoCollageActivityPhotoCollage.this.textSticker.setAddTextProperties(PhotoCollageActivityPhotoCollage.this.textProperties);
            }
        };
        this.borderColorAdapter.setColorListener(this.colorListener);
        this.shadowColorList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        final List<Integer> shadowColors = DataBinder.getColorList("Shadow");
        this.shadowColorAdapter = new TextColorAdapter(shadowColors, 1, this);
        this.shadowColorList.setAdapter(this.shadowColorAdapter);
        this.colorListener = new TextColorAdapter.Color() {
            public void onColorSelected(int color) {
                PhotoCollageActivityPhotoCollage.this.shadowColorAdapter.setSelectedPosition(color);
                PhotoCollageActivityPhotoCollage.this.textProperties.setShadowColorIndex(color);
                // A value of 1 in the list stands for "no shadow"
                if (shadowColors.get(color) == 1) {
                    // A transparent color hides the shadow, while the radius stays nonzero.
                    PhotoCollageActivityPhotoCollage.textPreview.setShadowLayer(1.0f, 0.0f, 0.0f, 0);
                    // The preview's measured size is copied into the properties so the sticker is
                    // sized like the preview.
                    PhotoCollageActivityPhotoCollage.this.textProperties.setTextHeight(PhotoCollageActivityPhotoCollage.textPreview.getMeasuredHeight());
                    PhotoCollageActivityPhotoCollage.this.textProperties.setTextWidth(PhotoCollageActivityPhotoCollage.textPreview.getMeasuredWidth());
                    PhotoCollageActivityPhotoCollage.this.textProperties.setShadowColor(0);
                    PhotoCollageActivityPhotoCollage.this.textProperties.setShadowDx(0);
                    PhotoCollageActivityPhotoCollage.this.textProperties.setShadowDy(0);
                    PhotoCollageActivityPhotoCollage.this.textSticker.setAddTextProperties(PhotoCollageActivityPhotoCollage.this.textProperties);
                    // 15 is the zero offset of the offset bar. Once isDirty is set, this fires its
                    // listener, which turns the shadow off and stores dx and dy as 0. Setting the
                    // blur bar to 0 likewise stores a radius of 1.
                    PhotoCollageActivityPhotoCollage.this.radianSeekBar.setProgress(15);
                    PhotoCollageActivityPhotoCollage.this.rotationSeekBar.setProgress(0);
                    return;
                }
                // A new color keeps the stored radius and offsets and only swaps the color.
                PhotoCollageActivityPhotoCollage.textPreview.setShadowLayer(PhotoCollageActivityPhotoCollage.this.textProperties.getShadowRadius(), PhotoCollageActivityPhotoCollage.this.textProperties.getShadowDx(), PhotoCollageActivityPhotoCollage.this.textProperties.getShadowDy(), ((Integer) shadowColors.get(color)).intValue());
                PhotoCollageActivityPhotoCollage.this.textProperties.setTextHeight(PhotoCollageActivityPhotoCollage.textPreview.getMeasuredHeight());
                PhotoCollageActivityPhotoCollage.this.textProperties.setTextWidth(PhotoCollageActivityPhotoCollage.textPreview.getMeasuredWidth());
                PhotoCollageActivityPhotoCollage.this.textProperties.setShadowColor(((Integer) shadowColors.get(color)).intValue());
                PhotoCollageActivityPhotoCollage.this.textSticker.setAddTextProperties(PhotoCollageActivityPhotoCollage.this.textProperties);
            }
        };
        this.shadowColorAdapter.setColorListener(this.colorListener);
        this.borderStyleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Acts only when the border panel is hidden. It then highlights this button, hides
                // the shadow panel and shows the border panel. The shadow button mirrors this.
                if (PhotoCollageActivityPhotoCollage.this.borderPanel.getVisibility() == Constants.VISIBILITY_HIDDEN) {

                    PhotoCollageActivityPhotoCollage.this.borderStyleButton.setTextColor(PhotoCollageActivityPhotoCollage.this.getResources().getColor(R.color.white));
                    PhotoCollageActivityPhotoCollage.this.borderStyleButton.setBackground(PhotoCollageActivityPhotoCollage.this.getResources().getDrawable(R.drawable.btn_text_style_selector));
                    PhotoCollageActivityPhotoCollage.this.shadowStyleButton.setTextColor(PhotoCollageActivityPhotoCollage.this.getResources().getColor(R.color.fontColor));
                    PhotoCollageActivityPhotoCollage.this.shadowStyleButton.setBackgroundColor(PhotoCollageActivityPhotoCollage.this.getResources().getColor(R.color.transparent));
                    PhotoCollageActivityPhotoCollage.this.borderPanel.setVisibility(Constants.VISIBILITY_SHOWN);
                    PhotoCollageActivityPhotoCollage.this.secondaryScrollView.setVisibility(Constants.VISIBILITY_HIDDEN);
                }
            }
        });
        this.shadowStyleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (PhotoCollageActivityPhotoCollage.this.secondaryScrollView.getVisibility() == Constants.VISIBILITY_HIDDEN) {

                    PhotoCollageActivityPhotoCollage.this.shadowStyleButton.setTextColor(PhotoCollageActivityPhotoCollage.this.getResources().getColor(R.color.white));
                    PhotoCollageActivityPhotoCollage.this.shadowStyleButton.setBackground(PhotoCollageActivityPhotoCollage.this.getResources().getDrawable(R.drawable.btn_text_style_selector));
                    PhotoCollageActivityPhotoCollage.this.borderStyleButton.setTextColor(PhotoCollageActivityPhotoCollage.this.getResources().getColor(R.color.fontColor));
                    PhotoCollageActivityPhotoCollage.this.borderStyleButton.setBackgroundColor(PhotoCollageActivityPhotoCollage.this.getResources().getColor(R.color.transparent));
                    PhotoCollageActivityPhotoCollage.this.borderPanel.setVisibility(Constants.VISIBILITY_HIDDEN);
                    PhotoCollageActivityPhotoCollage.this.secondaryScrollView.setVisibility(Constants.VISIBILITY_SHOWN);
                }
            }
        });
        this.opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The three seek bars ignore progress changes until the user starts dragging one
                // of them. isDirty is shared and is only ever set to true here, so after the first
                // drag, calls to setProgress from code also run these listeners.
                if (!PhotoCollageActivityPhotoCollage.this.isDirty) {
                    return;
                }
                PhotoCollageActivityPhotoCollage.this.borderValueText.setText(String.valueOf(progress));
                PhotoCollageActivityPhotoCollage.this.textProperties.setBorderWidth(progress);
                PhotoCollageActivityPhotoCollage.this.textSticker.setAddTextProperties(PhotoCollageActivityPhotoCollage.this.textProperties);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                PhotoCollageActivityPhotoCollage.this.isDirty = true;
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        this.radianSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int bias = 0;
                if (!PhotoCollageActivityPhotoCollage.this.isDirty) {
                    return;
                }
                // The bar position is shown as is, but it is stored as a signed offset around 15.
                // For example, progress 10 gives -5, 15 gives 0 with the shadow off, and 22 gives
                // +7. The same value goes to dx and dy, so the shadow moves along the diagonal.
                PhotoCollageActivityPhotoCollage.this.angleValueText.setText(String.valueOf(progress));
                // Progress 15 is the zero shadow offset
                if (progress < 15) {
                    bias = -(15 - progress);
                    PhotoCollageActivityPhotoCollage.this.textProperties.setShowShadow(true);
                } else if (progress == 15) {
                    PhotoCollageActivityPhotoCollage.this.textProperties.setShowShadow(false);
                } else if (progress > 15) {
                    bias = progress - 15;
                    PhotoCollageActivityPhotoCollage.this.textProperties.setShowShadow(true);
                }
                PhotoCollageActivityPhotoCollage.textPreview.setShadowLayer(PhotoCollageActivityPhotoCollage.this.textProperties.getShadowRadius(), (float) bias, (float) bias, PhotoCollageActivityPhotoCollage.this.textProperties.getShadowColor());
                PhotoCollageActivityPhotoCollage.this.textProperties.setTextHeight(PhotoCollageActivityPhotoCollage.textPreview.getMeasuredHeight());
                PhotoCollageActivityPhotoCollage.this.textProperties.setTextWidth(PhotoCollageActivityPhotoCollage.textPreview.getMeasuredWidth());
                PhotoCollageActivityPhotoCollage.this.textProperties.setShadowDx(bias);
                PhotoCollageActivityPhotoCollage.this.textProperties.setShadowDy(bias);
                PhotoCollageActivityPhotoCollage.this.textSticker.setAddTextProperties(PhotoCollageActivityPhotoCollage.this.textProperties);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                PhotoCollageActivityPhotoCollage.this.isDirty = true;
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        this.rotationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!PhotoCollageActivityPhotoCollage.this.isDirty) {
                    return;
                }
                PhotoCollageActivityPhotoCollage.this.blurValueText.setText(String.valueOf(progress));
                // Progress 0 is stored as radius 1, because a radius of 0 would remove the shadow
                // layer. All other values are used as is.
                if (progress == 0) {
                    PhotoCollageActivityPhotoCollage.this.textProperties.setShadowRadius(1);
                } else {
                    PhotoCollageActivityPhotoCollage.this.textProperties.setShadowRadius(progress);
                }
                PhotoCollageActivityPhotoCollage.textPreview.setShadowLayer((float) PhotoCollageActivityPhotoCollage.this.textProperties.getShadowRadius(), (float) PhotoCollageActivityPhotoCollage.this.textProperties.getShadowDx(), (float) PhotoCollageActivityPhotoCollage.this.textProperties.getShadowDy(), PhotoCollageActivityPhotoCollage.this.textProperties.getShadowColor());
                PhotoCollageActivityPhotoCollage.this.textProperties.setTextHeight(PhotoCollageActivityPhotoCollage.textPreview.getMeasuredHeight());
                PhotoCollageActivityPhotoCollage.this.textProperties.setTextWidth(PhotoCollageActivityPhotoCollage.textPreview.getMeasuredWidth());
                PhotoCollageActivityPhotoCollage.this.textSticker.setAddTextProperties(PhotoCollageActivityPhotoCollage.this.textProperties);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                PhotoCollageActivityPhotoCollage.this.isDirty = true;
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }


    /**
     * Sets the visibility of four panels from the first four arguments. It then shows the tool
     * icon at index at full opacity and dims the rest to 0.45. An index outside the array dims
     * every icon.
     */
    private void setPanelVisibility2(int filterSize, int addstickerVisiblity, int filtervisiblity, int filterrecyclerVisiblity, int index) {
        this.brushSizeSeekBar.setVisibility(filterSize);
        this.lineModeLayout.setVisibility(addstickerVisiblity);
        this.backgroundPanel2.setVisibility(filtervisiblity);
        this.magicBrushList.setVisibility(filterrecyclerVisiblity);
        int count = this.toolIcons.length;
        for (int i = 0; i < count; i++) {
            if (i == index) {
                this.toolIcons[i].setAlpha(1.0f);
            } else {
                this.toolIcons[i].setAlpha(0.45f);
            }
        }
    }


    /**
     * Height of the system navigation bar, taken as the real display height minus the usable
     * height. For example, real 2340 and usable 2214 give 126. Returns 0 when the two are equal,
     * or when reading the metrics throws.
     */
    public final int getNavigationBarHeight() {
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int mUsableHeight = metrics.heightPixels;
            getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            int mRealHeight = metrics.heightPixels;
            return mRealHeight > mUsableHeight ? mRealHeight - mUsableHeight : 0;
        } catch (Exception e) {
            return 0;
        }
    }


    /**
     * Copies textProperties onto the preview. Later steps overwrite earlier ones, so the order
     * sets which background and padding win.
     */
    public void applyTextProperties() {
        if (this.textProperties.isFullScreen()) {
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            textPreview.setLayoutParams(new ConstraintLayout.LayoutParams(-1, -2));
        }
        if (this.textProperties.isShowBackground()) {
            // A color of 0 skips this step, but the alpha step below still builds a color from it.
            if (this.textProperties.getBackgroundColor() != 0) {
                textPreview.setBackgroundColor(this.textProperties.getBackgroundColor());
            }
            // An alpha below 255 replaces the solid color with a translucent one. For example,
            // alpha 128 on 0xFF2196F3 gives 0x802196F3.
            if (this.textProperties.getBackgroundAlpha() < 255) {
                int transColor = Color.argb(this.textProperties.getBackgroundAlpha(), Color.red(this.textProperties.getBackgroundColor()), Color.green(this.textProperties.getBackgroundColor()), Color.blue(this.textProperties.getBackgroundColor()));
                textPreview.setBackgroundColor(transColor);
            }
            // A positive corner radius replaces the background with a rounded shape. The radius is
            // converted from dp, and the shape uses the same alpha.
            if (this.textProperties.getBackgroundCornerRadius() > 0) {
                GradientDrawable shape = new GradientDrawable();
                shape.setCornerRadius((float) SystemUtil.dpToPx(this, this.textProperties.getBackgroundCornerRadius()));
                int transColor2 = Color.argb(this.textProperties.getBackgroundAlpha(), Color.red(this.textProperties.getBackgroundColor()), Color.green(this.textProperties.getBackgroundColor()), Color.blue(this.textProperties.getBackgroundColor()));
                shape.setColor(transColor2);
                textPreview.setBackground(shape);
            }
        }
        if (this.textProperties.getPaddingHeight() > 0) {
            textPreview.setPadding(textPreview.getPaddingLeft(), this.textProperties.getPaddingHeight(), textPreview.getPaddingRight(), this.textProperties.getPaddingHeight());
        }
        if (this.textProperties.getPaddingWidth() > 0) {
            textPreview.setPadding(this.textProperties.getPaddingWidth(), textPreview.getPaddingTop(), this.textProperties.getPaddingWidth(), textPreview.getPaddingBottom());
        }
        textPreview.setText(this.textProperties.getText());
        textPreview.setLetterSpacing(this.textProperties.getLetterSpacing());
        textPreview.setLineSpacing(this.textProperties.getLineSpacing(), (float) this.textProperties.getLineSpacingMultiplier());
        // This runs after the two padding steps above, so the final horizontal padding is always
        // the dp-converted padding width.
        textPreview.setPadding(SystemUtil.dpToPx(this, this.textProperties.getPaddingWidth()), textPreview.getPaddingTop(), SystemUtil.dpToPx(this, this.textProperties.getPaddingWidth()), textPreview.getPaddingBottom());
        textPreview.setTextColor(this.textProperties.getTextColor());
        textPreview.setTextAlignment(this.textProperties.getTextAlign());
        textPreview.setTextSize(this.textProperties.getTextSize());
        textPreview.setTypeface(this.textProperties.getTypeface());
        textPreview.invalidate();
    }


    @Override
    public void setBackgroundFromSquare(final PhotoCollageBackgroundAdapter.SquareView squareView) {
        if (squareView.isColor) {
            this.photoCollageView.setBackgroundColor(squareView.drawableId);
            this.photoCollageView.setBackgroundResourceMode(0);
        } else if (squareView.drawable != null) {
            // The mode is switched before the blurred bitmap is ready. The old background stays
            // visible until onPostExecute.
            this.photoCollageView.setBackgroundResourceMode(2);
            new AsyncTask<Void, Bitmap, Bitmap>() {


                protected void onPostExecute(Bitmap bitmap) {
                    PhotoCollageActivityPhotoCollage.this.setTouchBlocked(false);
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(PhotoCollageActivityPhotoCollage.this.getResources(), bitmap);
                    PhotoCollageActivityPhotoCollage.this.photoCollageView.setBackground(bitmapDrawable);
                }

                protected Bitmap doInBackground(Void... params) {
                    // Runs off the UI thread and expects the square's drawable to be a
                    // BitmapDrawable. Any other drawable type throws here.
                    return DataBinder.blurBitmap(((BitmapDrawable) squareView.drawable).getBitmap(), 5.0f);
                }

                protected void onPreExecute() {
                    // Touch stays blocked from here until onPostExecute sets the blurred
                    // background.
                    PhotoCollageActivityPhotoCollage.this.setTouchBlocked(true);
                }
            }.execute(new Void[0]);
        } else {
            this.photoCollageView.setBackgroundResource(squareView.drawableId);
            this.photoCollageView.setBackgroundResourceMode(1);
        }
    }


    @Override
    public void onCropApplied(boolean isDirect, String aspectText) {
        if (isDirect) {
            // The drawing cache must be enabled before getDrawingCache, so that a bitmap of the
            // whole collage container is handed to the save task. Only direct crops save here.
            this.collageContainer.setDrawingCacheEnabled(true);
            new SavePhotoCollageAsFile().execute(this.collageContainer.getDrawingCache());
        }
    }


    public void savePhotoCollage() {
        // Without storage permission the save stops here and nothing is written.
        if (!PermissionsUtils.checkPermission(this)) {
            return;
        }
        this.collageContainer.setDrawingCacheEnabled(true);
        new SavePhotoCollageAsFile().execute(this.collageContainer.getDrawingCache());
    }


    @Override
    public void showSubPatterns(ArrayList listSubPattern) {
        // Swaps the background options panel for the pattern panel, then fills the preview list
        // with a new adapter for the given sub-patterns.
        this.backgroundOptionsPanel.setVisibility(View.GONE);
        this.patternLayout.setVisibility(View.VISIBLE);

        this.backgroundPreviewRecycler.setVisibility(View.VISIBLE);
        this.subPatternAdapter = new SubPatternAdapter(this.activity2, listSubPattern, this.subPatternListener);
        this.backgroundPreviewRecycler.setAdapter(this.subPatternAdapter);
    }


    @Override
    public void addBitmapSticker(Bitmap bitmap) {
        // The bitmap becomes a sticker on the sticker view. The sticker list then slides away and
        // the add-sticker button is shown again.
        this.stickerView.addSticker(new DrawableSticker(new BitmapDrawable(getResources(), bitmap)));
        slideDown(this.stickerList);
        this.addStickerButton.setVisibility(View.VISIBLE);
    }
}
