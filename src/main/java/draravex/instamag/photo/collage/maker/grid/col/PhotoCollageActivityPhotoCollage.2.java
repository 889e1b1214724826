package draravex.instamag.photo.collage.maker.grid.col;
import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.brilezo.imageselector.model.LocalMedia;
import com.google.android.gms.ads.AdSize;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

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
import draravex.instamag.photo.collage.maker.grid.col.addtext.TextEditDialogFragment;
import draravex.instamag.photo.collage.maker.grid.col.fragment.CropDialogFragment;
import draravex.instamag.photo.collage.maker.grid.col.fragment.FilterDialogFragment;
import draravex.instamag.photo.collage.maker.grid.col.photocollage.DrawableSticker;
import draravex.instamag.photo.collage.maker.grid.col.photocollage.PhotoCollageView;
import draravex.instamag.photo.collage.maker.grid.col.sticker.Sticker;
import draravex.instamag.photo.collage.maker.grid.col.sticker.StickerView;
import draravex.instamag.photo.collage.maker.grid.col.sticker.TextSticker;
import draravex.instamag.photo.collage.maker.grid.col.utils.ToolType;
import draravex.instamag.photo.collage.maker.grid.fragment.AdDialogFragment;
import draravex.instamag.photo.collage.maker.grid.model.SubPattern;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PhotoCollageActivityPhotoCollage extends PhotoCollageBaseActivity implements EditingToolsAdapter.OnItemSelected, AspectRatioPreviewAdapter.OnNewSelectedListener, StickerAdapter.OnClickStickerListener, PhotoCollageBackgroundAdapter.BackgroundChangeListener, CropDialogFragment.OnCropPhoto, FilterDialogFragment.OnFilterSavePhoto, PieceToolsAdapter.OnPieceFuncItemSelected, PhotoCollageAdapter.OnItemClickListener, BackgroundAdapter.BackgroundCallback, AddTextAdapter.OnTextToolSelected, FilterMainCategoryAdapter.onSelectCategoryListener, FilterSubCategoryAdapter.subCategoryListener, BrushMagicListener, BrushPatternListener, SeekBar.OnSeekBarChangeListener {
    /**
     * This is static so that TextEditDialogFragment.show and onDismissed share the same preview
     * view. It holds an activity view beyond a single instance.
     */
    public static TextView textPreview;
    SubPatternAdapter subPatternAdapter;
    BitmapDrawable backgroundDrawable;
    TextSticker textSticker;
    int canvasWidth;
    int canvasHeight;
    int canvasSize;
    ViewPager viewPager;
    private PhotoCollageView photoCollageView;
    private RecyclerView toolsRecycler, borderRecycler, backgroundRecycler, backgroundRecycler2;
    private ConstraintLayout layoutPanel, alignPanel, alignPanel2;
    private LinearLayout stickerList;
    private ConstraintLayout backgroundPanel, filterPanel, sliderPanel, stickerPanel, addTextPanel, brushLayout;
    private ConstraintLayout borderPanel2;
    private EditingToolsAdapter editingToolsAdapter;
    private PieceToolsAdapter pieceToolsAdapter;
    /**
     * This holds the activity itself, so anonymous listeners can pass it as a context without a
     * qualified this.
     */
    Activity activity2 = this;
    int selectedRatio = 0;
    int panelState = 0;
    int accentColorRes = R.color.colorAccent;
    int fontColorRes = R.color.fontColor;
    private StickerView stickerView;
    private AddTextProperties textProperties;
    private TextView fontLabel;
    private TextView sizeLabel;
    private AddTextAdapter addTextAdapter;
    private TextEditDialogFragment textEditDialog;
    private TextEditDialogFragment.TextEditor textEditor;
    private FrameLayout adContainer2;
    private ImageView addStickerButton;
    private ConstraintLayout sizePanel;
    private ToolType currentTool;
    private SeekBar opacitySeekBar2;
    private TextView backgroundWidthText;
    /**
     * Cleared whenever a text sticker's properties are loaded or confirmed, just before
     * applyTextProperties2 runs.
     */
    boolean isDirty = false;
    public SeekBar.OnSeekBarChangeListener borderSeekListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        // Progress goes to the collage unscaled as piece padding or corner radian; any other seek
        // bar only triggers the redraw below.
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            switch (seekBar.getId()) {
                case R.id.sk_border:
                    photoCollageView.setPiecePadding(progress);
                    break;
                case R.id.sk_border_radius:
                    photoCollageView.setPieceRadian(progress);
                    break;
            }
            photoCollageView.invalidate();
        }
    };
    StickerView.OnStickerOperationListener stickerOperationListener = new StickerView.OnStickerOperationListener() {
        @Override
        public void onStickerEditRequested(@NonNull Sticker sticker) {
            if (sticker instanceof TextSticker) {
                if (currentTool == ToolType.STICKER) {
                    currentTool = ToolType.TEXT;
                    slideUp(stickerList);
                    slideDown(stickerPanel);
                    addStickerButton.setVisibility(View.GONE);
                    slideUp(addTextPanel);
                }
                sticker.setVisible(false);
                stickerView.setHandlingSticker(null);

                // The sticker is hidden and deselected before the dialog opens; onDismissed either
                // removes it or shows it again, so an edit never leaves it hidden.
                textEditDialog = TextEditDialogFragment.show(PhotoCollageActivityPhotoCollage.this, ((TextSticker) sticker).getAddTextProperties(), textPreview);

                textEditor = new TextEditDialogFragment.TextEditor() {
                    @Override
                    public void onDismissed() {
                        // An emptied text removes the sticker, otherwise it is shown again
                        if (textPreview.getText().equals("")) {
                            stickerView.getStickers().remove(stickerView.getLastHandlingSticker());
                            hideProgressView();
                            slideDown(addTextPanel);
                            slideUp(toolsRecycler);
                            currentTool = ToolType.NONE;
                        } else {
                            stickerView.showLastHandlingSticker();
                        }
                    }
                    @Override
                    public void onDone(AddTextProperties addTextProperties) {
                        if (currentTool == ToolType.STICKER) {
                            borderRecycler.setVisibility(View.VISIBLE);
                            if (sizePanel.getVisibility() == View.GONE) {
                                sizePanel.setVisibility(View.VISIBLE);
                                // Only the first argument is TAB_VISIBLE, so backgroundRecycler is
                                // the only view of the five that is shown.
                                setPanelVisibility(Constants.TAB_VISIBLE, Constants.TAB_GONE, Constants.TAB_GONE, Constants.TAB_GONE, Constants.TAB_GONE);
                            }
                        }

                        textProperties = addTextProperties;
                        // Reset together with textProperties so that applyTextProperties2 treats
                        // these properties as unchanged.
                        isDirty = false;
                        applyTextProperties2();
                        addTextAdapter.setSelectedPosition(1);
                        // The edited sticker is removed and a new TextSticker is added instead of
                        // changing the old one in place.
                        stickerView.getStickers().remove(stickerView.getLastHandlingSticker());

                        textSticker = new TextSticker(PhotoCollageActivityPhotoCollage.this);
                        stickerView.addSticker(textSticker);
                        // Properties are set after addSticker, so the new sticker is already in
                        // the view when its text and style are applied.
                        textSticker.setAddTextProperties(textProperties);
                    }
                };
                textEditDialog.setOnTextEditorListener(textEditor);

            }
        }

        @Override
        public void onStickerFlipped(@NonNull Sticker sticker) {
        }

        @Override
        public void onStickerDragFinished(@NonNull Sticker sticker) {
        }

        @Override
        public void onNoStickerSelected() {
            opacitySeekBar2.setVisibility(View.GONE);
            if (currentTool == ToolType.TextMenu || currentTool == ToolType.TEXT) {
                slideDown(addTextPanel);
                slideUp(toolsRecycler);
                currentTool = ToolType.NONE;
            } else if (currentTool == ToolType.STICKER) {
                onBackPressed();
            }
        }

        @Override
        public void onStickerDeleted(@NonNull Sticker sticker) {
            opacitySeekBar2.setVisibility(View.GONE);
            if (sticker instanceof TextSticker) {
                // A deleted text sticker closes the text panel only when the text menu is active.
                // In TEXT mode the panel stays open.
                if (currentTool == ToolType.TextMenu) {
                    slideDown(addTextPanel);
                    slideUp(toolsRecycler);
                    currentTool = ToolType.NONE;
                }
            }
        }

        @Override
        public void onStickerClicked(@NonNull Sticker sticker) {
            if (sticker instanceof TextSticker) {
                // A text sticker first closes any tool other than the text menu. The text panel
                // only slides up if it is not already showing.
                if (currentTool != ToolType.NONE && currentTool != ToolType.TextMenu) {
                    onBackPressed();
                }
                if (currentTool != ToolType.TextMenu) {
                    slideUp(addTextPanel);
                }
                borderRecycler.setVisibility(View.VISIBLE);
                if (sizePanel.getVisibility() == View.GONE) {
                    sizePanel.setVisibility(View.VISIBLE);
                    setPanelVisibility(Constants.TAB_VISIBLE, Constants.TAB_GONE, Constants.TAB_GONE, Constants.TAB_GONE, Constants.TAB_GONE);
                }
                addTextAdapter.setSelectedPosition(1);
                currentTool = ToolType.TextMenu;
                textProperties = ((TextSticker) sticker).getAddTextProperties();
                textSticker = (TextSticker) stickerView.getCurrentSticker();
                isDirty = false;
                applyTextProperties2();
                applyTextProperties();
            } else if (sticker instanceof DrawableSticker) {
                // This returns early when sticker mode is already open, so the panels are not
                // animated again for each tap on a drawable sticker.
                if (currentTool == ToolType.STICKER) {
                    return;
                }
                // Any other open tool is closed through onBackPressed before the sticker panels
                // are shown.
                if (currentTool != ToolType.NONE) {
                    onBackPressed();
                }
                opacitySeekBar2.setVisibility(View.VISIBLE);

                hideProgressView();
                slideDown(toolsRecycler);
                slideUp(stickerPanel);
                slideDown(stickerList);
                addStickerButton.setVisibility(View.VISIBLE);
                currentTool = ToolType.STICKER;
            }
        }

        @Override
        public void onTouchDown(float x, float y) {
        }

        // This mirrors onStickerClicked, but it does not reset isDirty before applying the text
        // properties.
        @Override
        public void onStickerTouchedDown(@NonNull Sticker sticker) {
            opacitySeekBar2.setVisibility(View.VISIBLE);
            if (sticker instanceof TextSticker) {
                if (currentTool != ToolType.NONE && currentTool != ToolType.TextMenu) {
                    onBackPressed();
                }
                if (currentTool != ToolType.TextMenu) {
                    slideUp(addTextPanel);
                }
                borderRecycler.setVisibility(View.VISIBLE);
                if (sizePanel.getVisibility() == View.GONE) {
                    sizePanel.setVisibility(View.VISIBLE);
                    setPanelVisibility(Constants.TAB_VISIBLE, Constants.TAB_GONE, Constants.TAB_GONE, Constants.TAB_GONE, Constants.TAB_GONE);
                }
                addTextAdapter.setSelectedPosition(1);
                currentTool = ToolType.TextMenu;
                textProperties = ((TextSticker) sticker).getAddTextProperties();
                textSticker = (TextSticker) stickerView.getCurrentSticker();
                applyTextProperties2();
                applyTextProperties();
            } else if (sticker instanceof DrawableSticker) {
                if (currentTool == ToolType.STICKER) {
                    return;
                }
                if (currentTool != ToolType.NONE) {
                    onBackPressed();
                }
                hideProgressView();
                slideDown(toolsRecycler);
                opacitySeekBar2.setVisibility(View.VISIBLE);
                slideUp(stickerPanel);
                slideDown(stickerList);
                addStickerButton.setVisibility(View.VISIBLE);
                currentTool = ToolType.STICKER;
            }
        }

        @Override
        public void onStickerZoomFinished(@NonNull Sticker sticker) {
        }

        @Override
        public void onTouchMove(float x, float y) {
        }

        @Override
        public void onTouchUp(float x, float y) {
        }

        @Override
        public void onStickerAdded(@NonNull Sticker sticker) {
            opacitySeekBar2.setVisibility(View.VISIBLE);
        }
    };
    /**
     * Registered as a field initializer so the launcher exists before the activity is started, as
     * the Activity Result API requires.
     */
    ActivityResultLauncher imagePickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            // A cancelled pick changes nothing. Only the first selected path is used, even if
            // several images come back.
            if (result.getResultCode() == RESULT_OK) {
                Intent data = result.getData();
                List<LocalMedia> mSelected = (List<LocalMedia>) data.getSerializableExtra("data");
                ArrayList<String> pathList = new ArrayList<String>();
                for (LocalMedia localMedia : mSelected) {
                    pathList.add(localMedia.getPath());
                }
                if (pathList.size() >= 1) {
                    try {
                        // The picked file is compressed and then replaces the current piece. On
                        // failure the exception is logged and reported to Crashlytics, and the
                        // piece stays as it was.
                        Bitmap photoBitmap = new Compressor(activity2).c(0).a(new File(pathList.get(0)));
                        photoCollageView.replacePiece(photoBitmap, "");
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            }
        }
    });
    SubPatternAdapter.OnClickSubPattern subPatternListener = new SubPatternAdapter.OnClickSubPattern() {
        @Override
        public void onSubPatternClick(SubPattern subPattern, int pos) {
            // Mode 2 is set before the drawable is applied. The pattern is tiled on both axes, so
            // a small image fills the whole collage background.
            photoCollageView.setBackgroundResourceMode(2);
            Bitmap bitmap = BitmapFactory.decodeFile(subPattern.getPath());
            backgroundDrawable = new BitmapDrawable(getResources(), bitmap);
            backgroundDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            photoCollageView.setBackground(backgroundDrawable);
            // The selection is stored as the position in text form, and the adapter is fully
            // refreshed so the previous selection is cleared.
            subPatternAdapter.setSelectedItem(String.valueOf(pos));
            subPatternAdapter.notifyDataSetChanged();
        }
    };
    /**
     * This supplies images by asset name to the native filter library.
     */
    public org.wysaid.nativePort.CGENativeLibrary.LoadImageCallback loadImageCallback = new org.wysaid.nativePort.CGENativeLibrary.LoadImageCallback() {
        @Override
        public Bitmap loadImage(String name, Object arg) {
            AssetManager am = getAssets();
            InputStream is = null;
            try {
                is = am.open(name);
            } catch (IOException e) {
                // An asset that cannot be opened yields a null bitmap instead of an exception.
                return null;
            }

            return BitmapFactory.decodeStream(is);
        }

        @Override
        public void loadImageOK(Bitmap bmp, Object arg) {
            // The bitmap is recycled once the library reports it loaded, so no reference to it may
            // be kept or drawn afterwards.
            bmp.recycle();
        }
    };

    /**
     * The parameter names do not match the views they drive. By position the arguments set
     * backgroundRecycler, borderPanel2, sliderPanel, alignPanel and alignPanel2, and each is a
     * View visibility value.
     */
    private void setPanelVisibility(int recyclerView, int borderRecycler, int sliderPanel, int backgroundRecycler, int backgroundRecycler2) {
        this.backgroundRecycler.setVisibility(recyclerView);
        this.borderPanel2.setVisibility(borderRecycler);
        this.sliderPanel.setVisibility(sliderPanel);
        this.alignPanel.setVisibility(backgroundRecycler);
        this.alignPanel2.setVisibility(backgroundRecycler2);
    }

    /**
     * This gives the ad width in dp from the container width in pixels. For example, 1080 px at
     * density 2.75 gives 392.7, and the cast truncates it to 392.
     */
    private AdSize getAdSize(FrameLayout adContainer) {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adContainer.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // The cast truncates, so the width is rounded down and never exceeds the container.
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.a(this, adWidth);
    }

    private void showAdDialog(int type, String description) {
        AdDialogFragment newFragment = AdDialogFragment.newInstance(type, description);
        // Only the positive button starts the rewarded ad. Dismissing with the negative button
        // does nothing.
        newFragment.setAdDialogInteractionListener(new AdDialogFragment.AdDialogInteractionListener() {
            @Override
            public void onPositiveClick() {
                showRewardedAd();
            }

            @Override
            public void onNegativeClick() {

            }
        });
        newFragment.show(getSupportFragmentManager(), "AdDialogFragment");
    }

    /**
     * Every tool panel slides down. sizePanel is hidden at once without an animation.
     */
    private void hideAllPanels() {
        slideDown(brushLayout);
        slideDown(layoutPanel);
        slideDown(stickerPanel);
        slideDown(backgroundPanel);
        slideDown(filterPanel);
        slideDown(backgroundRecycler2);
        slideDown(addTextPanel);
        sizePanel.setVisibility(View.GONE);
    }
}
