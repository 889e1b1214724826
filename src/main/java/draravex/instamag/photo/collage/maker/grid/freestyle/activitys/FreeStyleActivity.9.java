package draravex.instamag.photo.collage.maker.grid.freestyle.activitys;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.activity.BaseActivity;
import draravex.instamag.photo.collage.maker.grid.adapter.EditingToolsAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.ImageSelectOperationAdapter;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.DrawableSticker;
import draravex.instamag.photo.collage.maker.grid.collage.sticker.Sticker;
import draravex.instamag.photo.collage.maker.grid.collage.sticker.StickerView;
import draravex.instamag.photo.collage.maker.grid.collage.sticker.TextSticker;
import draravex.instamag.photo.collage.maker.grid.customseekbar.SeekBar;
import draravex.instamag.photo.collage.maker.grid.fragment.BorderFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.Color_Pattern_Blur_Fragment;
import draravex.instamag.photo.collage.maker.grid.fragment.CropDialogFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.DoodleFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.FilterAdjustFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.GlitchFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.LayoutFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.RatioSetFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.ShapePositionDialogFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.StickerFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.TextEditDialogFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.TextStickerFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.WaterMarkFragment;
import draravex.instamag.photo.collage.maker.grid.freestyle.views.FreeItem;
import draravex.instamag.photo.collage.maker.grid.freestyle.views.FreestyleGuideLineView;
import draravex.instamag.photo.collage.maker.grid.freestyle.views.FreestyleView;
import draravex.instamag.photo.collage.maker.grid.model.AddTextProperties;
import draravex.instamag.photo.collage.maker.grid.model.DoodleTextStyleModel;
import draravex.instamag.photo.collage.maker.grid.model.RatioModel;
import draravex.instamag.photo.collage.maker.grid.model.SubPattern;
import draravex.instamag.photo.collage.maker.grid.model.ToolType;
import draravex.instamag.photo.collage.maker.grid.model.WaterMark;
import draravex.instamag.photo.collage.maker.grid.room.StoreDatabase;
import draravex.instamag.photo.collage.maker.grid.room.WaterMarkDao;
import draravex.instamag.photo.collage.maker.grid.shop.activity.CategoryShopActivity;
import draravex.instamag.photo.collage.maker.grid.shop.model.SubCategoryData;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;
import draravex.instamag.photo.collage.maker.grid.view.BrushDrawingView;
import draravex.instamag.photo.collage.maker.grid.view.DrawBitmapModel;
import java.util.ArrayList;
import java.util.List;

public class FreeStyleActivity extends BaseActivity implements ImageSelectOperationAdapter.OnSelectionItemClicked, ShapePositionDialogFragment.onPositionShapeDoneListener, BorderFragment.onBorderApplyOperationListener,
        FilterAdjustFragment.FilterAdjustOperationListener, LayoutFragment.onLayoutOperationListener, TextStickerFragment.OnTextStickerOperationalListener,
        StickerFragment.OnStickerOperationListener, RatioSetFragment.onRatioOperationListener
        , GlitchFragment.GlitchOperationListener, DoodleFragment.onDoodleOperationListener, CropDialogFragment.OnCropPhoto,
        EditingToolsAdapter.OnItemSelected, Color_Pattern_Blur_Fragment.Color_Pattern_Blur_Operation_Listener, WaterMarkFragment.onWaterMarkClickListener {


    public static FreeItem handlingImage;
    public TextView operationTxtEditor;
    public String from = "";
    FreestyleView freestyleView;
    FreestyleGuideLineView guideLineView;
    ImageView backgroundImageView;
    ConstraintLayout rootLayout;
    StickerView stickerView;
    List itemList = new ArrayList<>();
    Utils utils = new Utils();
    GlitchFragment glitchFragment = new GlitchFragment();
    DoodleFragment doodleFragment = new DoodleFragment();
    StickerFragment stickerFragment1 = new StickerFragment();
    BrushDrawingView brushDrawingView;
    TextEditDialogFragment textEditDialogFragment;
    Handler handler = new Handler(Looper.getMainLooper());

    Dialog progressDialog, loadingDialog;
    WaterMarkFragment waterMarkFragment;

    StoreDatabase storeDatabase;
    WaterMarkDao waterMarkDao;
    String category;

    String secondaryPath;
    SubCategoryData subCategoryData;
    private TextEditDialogFragment.TextEditor textEditor;
    LayoutFragment layoutFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_style);
        utils.bindTool(this, getResources().getString(R.string.strFreeStyle));
        loadingDialog = utils.waitdialog(this, false);
        // getStringArrayListExtra returns null when the extra is absent, so itemList can be null
        // here.
        itemList = getIntent().getStringArrayListExtra("KEY_DATA_RESULT");
        from = getIntent().getStringExtra("From");
        category = getIntent().getStringExtra(Constants.CATEGORY);
        secondaryPath = getIntent().getStringExtra("tittle");

        subCategoryData = getIntent().getParcelableExtra("selectedModel");

        // The intent extras are read before any view or fragment setup that follows.
        initViews();
        refreshInBackground();
        setFragments();
        setupAdapters();
        setupListeners();
        setupStickerIcons();
        setFilterData();
        addFotoGridSticker();
        progressDialog = utils.waitdialog(this, false);
        storeDatabase = StoreDatabase.getInstance(this);
        waterMarkDao = storeDatabase.waterMarkDao();
        setupAds();
    }

    @Override
    public void onDashSelect(int drawMode, int strokeWidth) {

        // draw mode 5: dash
        if (brushDrawingView.getBrushDrawingMode() != 5) {
            brushDrawingView.setDrawMode(5);
        }

        // The colour is read from the doodle colour adapter at the moment the tool is picked.
        brushDrawingView.setBrushColor(doodleFragment.colorBrushAdapter.getSelectedColor());
        brushDrawingView.setBrushDrawingMode(true);
        brushDrawingView.setBrushSize(strokeWidth);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static field is cleared so it does not keep this activity's item after the activity
        // is destroyed.
        handlingImage = null;
    }

    @Override
    public void onDoodleEraseSeekBarMove(SeekBar seekBar, int progress, boolean fromUser) {
        // The size is set before switching to the eraser, so the eraser starts at the new size.
        brushDrawingView.setBrushEraserSize(progress);
        brushDrawingView.brushEraser();
    }


    @Override
    public void onDoodleSizeSeekBarMove(SeekBar seekBar, int progress, boolean fromUser) {
        brushDrawingView.setBrushSize(progress);
    }


    @Override
    public void onEraseSelect() {
        // draw mode 4: eraser
        if (brushDrawingView.getBrushDrawingMode() != 4) {
            brushDrawingView.brushEraser();
        }
    }

    @Override
    public void onFilterAdjustClose() {
        onBackPressed();
    }

    @Override
    public void onFilterResetClicked(int k, int value) {
        new LoadBitmapWithFilter(this, k, value).execute();
    }

    @Override
    public void onFilterSeekBarMove(boolean moved, int value) {
    }

    @Override
    public void onFilterSeekBarMoveEnd(int adapterPosition, boolean moved, int value) {
        new LoadBitmapWithFilter(this, adapterPosition, value).execute();
    }

    @Override
    public void onFilterSeekBarMoveStart(boolean moved, int value) {
    }

    @Override
    public void onFilterSelect(int adapterPosition, int value) {
        new LoadBitmapWithFilter(this, adapterPosition, value).execute();
    }

    @Override
    public void onFotoLogoSelect(int position, WaterMark waterMark) {

        // Position 0 is the "remove" entry. It deletes the current watermark, or only shows a
        // toast when there is none.
        if (position == 0) {

            if (stickerView.getWaterMarkSticker() != null) {
                removeWaterMark();
            } else {
                Toast.makeText(this, getString(R.string.strNoWaterMarkFound), Toast.LENGTH_SHORT).show();
            }
        } else {
            // keep the position of the watermark being replaced
            Matrix current = null;
            if (stickerView.getWaterMarkSticker() != null) {

                current = stickerView.getWaterMarkSticker().getMatrix();
                // The old watermark is taken out of the list before the new one is added, so at
                // most one watermark sticker is on the canvas.
                stickerView.getStickers().remove(stickerView.getWaterMarkSticker());
            }

            Drawable drawable = waterMark.getSocialIcon();
            Drawable drawableSticker;
            // A drawable built from the constant state is a separate instance. mutate() then gives
            // it its own state, so changes made through the sticker do not leak back into the icon
            // held by the watermark list. Without a constant state, the original drawable itself
            // is used and mutated.
            if (drawable.getConstantState() != null) {
                drawableSticker = drawable.getConstantState().newDrawable();
            } else {
                drawableSticker = drawable;
            }
            drawableSticker = drawableSticker.mutate();


            int width = (int) getResources().getDimension(R.dimen._90sdp);
            int height = (int) getResources().getDimension(R.dimen._17sdp);
            DrawableSticker sticker = new DrawableSticker(drawableSticker, width, height);
            sticker.setStickerType(ToolType.IS_FOTO_GRID_STICKER);
            stickerView.addSticker(sticker, 24);



            if (current != null) {
                // The matrix captured before removal belongs to the replaced watermark. Its values
                // are copied onto the watermark sticker present after the add, so a new logo keeps
                // the old one's position, scale and rotation. This only happens when a watermark
                // existed; otherwise the new sticker keeps its default placement.
                stickerView.getWaterMarkSticker().getMatrix().reset();
                stickerView.getWaterMarkSticker().getMatrix().set(current);
            }

            stickerView.setHandlingSticker(sticker);


        }
    }


    @Override
    public void onGlitchClose() {
        onBackPressed();
    }

    @Override
    public void onGlitchSeekBarMove(boolean moved, int value) {
    }


    @Override
    public void onGlitchSeekBarMoveEnd(boolean moved, int value) {
        // Strength changes re-render with the effect currently selected in the glitch adapter, not
        // a value passed in.
        new LoadBitmapWithGlitch(this, value, glitchFragment.glitchAdapter.currentSelectItem).execute();
    }

    @Override
    public void onGlitchSeekBarMoveStart(boolean moved, int value) {
    }

    @Override
    public void onGlitchSelect(int i) {

        // Index 0 means no glitch, so the strength seekbar is hidden. Indices 1 to 3 use a signed
        // range of -50 to 50 starting at -20. Index 4 and above use 0 to 100 starting at 20.
        if (i == 0) {
            glitchFragment.glitchSeekBarLayout.setVisibility(View.GONE);
        } else {
            if (i < 4) {
                glitchFragment.glitchSeekbar1.setMinProgress(-50);
                glitchFragment.glitchSeekbar1.setMaxProgress(50);
                glitchFragment.glitchSeekbar1.setProgress(-20);
            } else {
                glitchFragment.glitchSeekbar1.setMinProgress(0);
                glitchFragment.glitchSeekbar1.setMaxProgress(100);
                glitchFragment.glitchSeekbar1.setProgress(20);
            }

            glitchFragment.glitchSeekBarLayout.setVisibility(View.VISIBLE);
        }

        // The progress is read after the range is reset, so a newly chosen effect first renders at
        // its default. For example, choosing 2 renders at -20. For index 0, the seekbar is hidden
        // and whatever progress it last held is passed.
        new LoadBitmapWithGlitch(this, glitchFragment.glitchSeekbar1.getProgress(), i).execute();

    }

    @Override
    public void onLayoutDoneClicked() {
        onBackPressed();
    }

    @Override
    public void onLayoutSelect(SubCategoryData modelClass, int action) {
        // The layout fragment or its adapter may not exist yet. The layout applied is the
        // adapter's current selection, not the model passed in.
        if (layoutFragment != null && layoutFragment.layoutAdapter != null) {
            applyLayout(layoutFragment.layoutAdapter.getCurrentSelectedItem());
        }
    }

    @Override
    public void onLineSelect(int drawMode, int strokeWidth) {
        // draw mode 1: line
        if (brushDrawingView.getBrushDrawingMode() != 1) {
            brushDrawingView.setDrawMode(1);
        }

        brushDrawingView.setBrushColor(doodleFragment.colorBrushAdapter.getSelectedColor());
        brushDrawingView.setBrushDrawingMode(true);
        brushDrawingView.setBrushSize(strokeWidth);
    }

    @Override
    public void onMagicSelect(boolean isToggleOn, DrawBitmapModel model, int strokeWidth) {
        // The toggle switches the brush distance between 3 and 0.
        if (isToggleOn) {
            brushDrawingView.setDistance(3);
        } else {
            brushDrawingView.setDistance(0);
        }


        // draw mode 3: magic brush
        if (brushDrawingView.getBrushDrawingMode() != 3) {
            brushDrawingView.setDrawMode(3);
        }
        brushDrawingView.setCurrentMagicBrush(model);
        brushDrawingView.setBrushDrawingMode(true);
        brushDrawingView.setBrushSize(strokeWidth);
    }

    @Override
    public void onNameLogoSelect(int position, AddTextProperties properties) {
        // A null model is the "create new" entry. It opens the text editor instead of placing a
        // sticker.
        if (!properties.isNullModel()) {

            properties.setTextWidth((int) getResources().getDimension(R.dimen._50sdp));
            properties.setTextHeight((int) getResources().getDimension(R.dimen._13sdp));
            properties.setTextSize((int) getResources().getDimension(R.dimen._8sdp));
            Matrix current = null;
            if (stickerView.getWaterMarkSticker() != null) {
                current = stickerView.getWaterMarkSticker().getMatrix();
                stickerView.getStickers().remove(stickerView.getWaterMarkSticker());
            }


            TextSticker sticker = new TextSticker(this, properties);
            sticker.setStickerType(ToolType.IS_NAME_STICKER);
            stickerView.addSticker(sticker, 24);
            stickerView.setHandlingSticker(sticker);

            if (current != null) {
                sticker.getMatrix().reset();
                sticker.getMatrix().set(current);
            }
            // Only the name list keeps a selection. -1 clears the social and fotogrid lists. This
            // is skipped if the watermark fragment was never created.
            if (waterMarkFragment != null) {

                waterMarkFragment.socialWaterMarkAdapter.setSelectedPosition(-1);
                waterMarkFragment.fotoGridWaterMarkAdapter.setSelectedPosition(-1);
                waterMarkFragment.nameWaterMarkAdapter.setSelectedPosition(position);
            }
        } else {
            showTextEditDialog(ToolType.IS_NAME_STICKER, properties.getId(), position);
        }

    }

    @Override
    public void onNeonSelect(int drawMode, int strokeWidth) {
        // draw mode 2: neon
        if (brushDrawingView.getBrushDrawingMode() != 2) {
            brushDrawingView.setDrawMode(2);
        }

        brushDrawingView.setBrushColor(doodleFragment.colorBrushAdapter.getSelectedColor());
        brushDrawingView.setBrushDrawingMode(true);
        brushDrawingView.setBrushSize(strokeWidth);
    }

    @Override
    public void onPatternCategorySelect() {
    }

    @Override
    public void onPatternResourceClose() {
    }

    @Override
    public void onPatternResourceSelect(SubPattern subStickerResource, int action) {

        Bitmap image = BitmapFactory.decodeFile(subStickerResource.getPath());
        BitmapDrawable background = new BitmapDrawable(getResources(), image);
        // REPEAT on both axes tiles the pattern bitmap across the whole background instead of
        // stretching one copy.
        background.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        backgroundImageView.setImageDrawable(background);

    }

    @Override
    public void onPatternSelect(Drawable drawable) {
        // A pattern drawable is applied in draw mode 1.
        if (brushDrawingView.getBrushDrawingMode() != 1) {
            brushDrawingView.setDrawMode(1);
        }
        brushDrawingView.setBrushDrawable(drawable);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Guide lines are hidden when the activity pauses, so they are not left showing when it
        // resumes.
        guideLineView.setVisibility(View.GONE);
    }

    @Override
    public void onRatioSelect(int position, RatioModel ratioModel) {
        applyRatio(position, ratioModel);
    }

    @Override
    public void onRationDoneClicked(boolean isDoneClicked) {
        onBackPressed();
    }

    @Override
    public void onSelectSticker(Bitmap drawable) {
        // The sticker is sized to half the sticker view. The multiply comes before the integer
        // divide, so a 1081 px wide view gives 1081 * 50 / 100 = 540.
        int newWidth = stickerView.getWidth() * 50 / 100;
        int newHeight = stickerView.getHeight() * 50 / 100;
        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), drawable);
        DrawableSticker drawableSticker = new DrawableSticker(bitmapDrawable, newWidth, newHeight);
        stickerView.addSticker(drawableSticker);
        utils.hideLayoutWithAnimation(stickerFragment1.wrapStickerList);
        stickerFragment1.addNewSticker.setVisibility(View.VISIBLE);
        stickerFragment1.llStickerAlpha.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSelectStore() {

        Intent intent = new Intent(this, CategoryShopActivity.class);
        intent.putExtra("type", "Sticker");
        // The shop result comes back through the sticker request code, which keeps it apart from
        // the pattern request.
        startActivityForResult(intent, Constants.STICKER_REQUEST_CODE);
    }

    @Override
    public void onShapePositionDone(Matrix matrix) {
        // handlingImage is static and null when no image is selected or after onDestroy. In that
        // case the shape position result is dropped.
        if (handlingImage != null) {
            handlingImage.setDrawableMatrix(matrix);
            freestyleView.invalidate();
        }
    }

    @Override
    public void onSocialLogoSelect(final int position, final WaterMark waterMark) {

        // The "Insert Name" entry asks for text first. Its sticker is built only inside onDone,
        // after the dialog returns, not when the entry is clicked.
        if (waterMark.getSocialName().equalsIgnoreCase("Insert Name")) {
            textEditDialogFragment = TextEditDialogFragment.show(this, operationTxtEditor);
            textEditor = new TextEditDialogFragment.TextEditor() {
                @Override
                public void onBackButton() {
                }

                @Override
                public void onDone(AddTextProperties inputText) {

                    // Blank or whitespace-only input changes nothing: no preference is written and
                    // the existing watermark stays.
                    if (inputText.getText().trim().isEmpty()) {
                        return;
                    }

                    // remember the entered name for this social slot
                    SharedPreferences sharedPreferences = getSharedPreferences("myPref", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // The name is saved per slot under "social_" + position. The same key is set
                    // on the sticker with setShadPrefKey, so both refer to the same stored value.
                    // apply() writes asynchronously.
                    editor.putString("social_" + position, inputText.getText().toString());
                    editor.apply();

                    Matrix current = null;
                    if (stickerView.getWaterMarkSticker() != null) {
                        current = stickerView.getWaterMarkSticker().getMatrix();
                        stickerView.getStickers().remove(stickerView.getWaterMarkSticker());
                    }


                    Drawable drawable = waterMark.getSocialIcon();
                    Drawable drawableSticker;
                    if (drawable.getConstantState() != null) {
                        drawableSticker = drawable.getConstantState().newDrawable();
                    } else {
                        drawableSticker = drawable;
                    }
                    drawableSticker = drawableSticker.mutate();

                    Drawable drawable1 = ContextCompat.getDrawable(FreeStyleActivity.this, R.drawable.fotogrid_1);

                    // Social stickers take the intrinsic size of fotogrid_1, so they match the
                    // size of that watermark drawable.
                    inputText.setTextWidth(drawable1.getIntrinsicWidth());
                    inputText.setTextHeight(drawable1.getIntrinsicHeight());
                    inputText.setTextSize((int) getResources().getDimension(R.dimen._7sdp));
                    inputText.setTextAlign(2);

                    inputText.setStartDrawable(drawableSticker);

                    TextSticker sticker = new TextSticker(FreeStyleActivity.this, inputText);
                    sticker.setStickerType(ToolType.IS_SOCIAL_STICKER);
                    sticker.setShadPrefKey("social_" + position);
                    stickerView.addSticker(sticker, 24);
                    stickerView.setHandlingSticker(sticker);


                    // The three adapters are updated together: this slot is selected and -1 clears
                    // the other two lists, so only one watermark kind shows as selected.
                    if (waterMarkFragment != null) {
                        waterMarkFragment.socialWaterMarkAdapter.setSelectedPosition(position);
                        waterMarkFragment.fotoGridWaterMarkAdapter.setSelectedPosition(-1);
                        waterMarkFragment.nameWaterMarkAdapter.setSelectedPosition(-1);
                    }


                    if (current != null) {
                        sticker.getMatrix().reset();
                        sticker.getMatrix().set(current);
                    }

                }
            };
            textEditDialogFragment.setOnTextEditorListener(textEditor);
        } else {

            Matrix current = null;
            if (stickerView.getWaterMarkSticker() != null) {
                current = stickerView.getWaterMarkSticker().getMatrix();
                stickerView.getStickers().remove(stickerView.getWaterMarkSticker());
            }

            Drawable drawable = waterMark.getSocialIcon();
            Drawable drawableSticker;
            if (drawable.getConstantState() != null) {
                drawableSticker = drawable.getConstantState().newDrawable();
            } else {
                drawableSticker = drawable;
            }
            drawableSticker = drawableSticker.mutate();

            Drawable drawable1 = ContextCompat.getDrawable(FreeStyleActivity.this, R.drawable.fotogrid_1);
            AddTextProperties properties = AddTextProperties.getDefaultProperties();

            properties.setTextWidth(drawable1.getIntrinsicWidth());
            properties.setTextHeight(drawable1.getIntrinsicHeight());
            properties.setTextSize((int) getResources().getDimension(R.dimen._7sdp));
            properties.setTextAlign(2);
            properties.setText(waterMark.getSocialName());
            properties.setStartDrawable(drawableSticker);

            TextSticker sticker = new TextSticker(this, properties);
            sticker.setShadPrefKey("social_" + position);
            sticker.setStickerType(ToolType.IS_SOCIAL_STICKER);
            stickerView.addSticker(sticker, 24);
            stickerView.setHandlingSticker(sticker);

            if (current != null) {
                sticker.getMatrix().reset();
                sticker.getMatrix().set(current);
            }
        }

    }

    @Override
    public void onStickerAlphaSeekBarMove(SeekBar seekBar, int progress, boolean fromUser) {
        // Alpha affects only the currently selected sticker. With none selected, the move does
        // nothing.
        Sticker sticker = stickerView.getCurrentSticker();

        if (sticker != null) {
            sticker.setAlpha(progress);
        }
    }

    @Override
    public void onStickerAlphaSeekBarMoveEnd(SeekBar seekBar) {

    }

    @Override
    public void onStickerAlphaSeekBarMoveStart(SeekBar seekBar) {

    }

    @Override
    public void onStickerDone() {
        onBackPressed();
    }

    @Override
    public void onStoreSelect() {
        Intent intent = new Intent(this, CategoryShopActivity.class);
        intent.putExtra("type", "Pattern");
        // The pattern request code separates this result from the sticker shop result.
        startActivityForResult(intent, Constants.PATTERN_REQUEST_CODE);
    }

    @Override
    public void onTextModeDone(DoodleTextStyleModel model, String text) {
        brushDrawingView.setDoodleStyle(model, text);
    }

    @Override
    public void onTextSelect(int size, int paintColor, int bgColor, int strokeColor, Typeface typeface) {
        // draw mode 6: text
        if (brushDrawingView.getBrushDrawingMode() != 6) {
            brushDrawingView.setDrawMode(6);
        }
        brushDrawingView.setBrushDrawingMode(true);
        brushDrawingView.setBrushSize(size);
        brushDrawingView.setTxtPaintColor(paintColor);
        brushDrawingView.setTxtBGColor(bgColor);
        brushDrawingView.setTxtStrokeColor(strokeColor);
        // A null typeface leaves the brush's previous typeface in place.
        if (typeface != null) {
            brushDrawingView.setTxtPaintTypeFace(typeface);
        }
    }


}
