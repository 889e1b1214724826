package draravex.instamag.photo.collage.maker.grid.collage.activity;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brilezo.imageselector.model.LocalMedia;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.activity.BaseActivity;
import draravex.instamag.photo.collage.maker.grid.adapter.EditingToolsAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.ImageSelectOperationAdapter;
import draravex.instamag.photo.collage.maker.grid.collage.adapter.PhotoCollageAdapter;
import draravex.instamag.photo.collage.maker.grid.collage.fancylayoutview.CollageView;
import draravex.instamag.photo.collage.maker.grid.collage.models.CollageOperationalModel;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.DrawableSticker;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.PhotoCollageView;
import draravex.instamag.photo.collage.maker.grid.collage.sticker.Sticker;
import draravex.instamag.photo.collage.maker.grid.collage.sticker.StickerView;
import draravex.instamag.photo.collage.maker.grid.collage.sticker.TextSticker;
import draravex.instamag.photo.collage.maker.grid.fragment.Color_Pattern_Blur_Fragment;
import draravex.instamag.photo.collage.maker.grid.fragment.CropDialogFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.DoodleFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.FilterAdjustFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.FrameFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.GlitchFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.RatioSetFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.StickerFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.TextEditDialogFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.TextStickerFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.WaterMarkFragment;
import draravex.instamag.photo.collage.maker.grid.model.AddTextProperties;
import draravex.instamag.photo.collage.maker.grid.model.ToolType;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Collage editor screen. It implements the listener of every tool fragment and adapter it hosts,
 * so each panel reports back here and this class decides which panel is open.
 */
public class PhotoCollageActivity extends BaseActivity
        implements
        FilterAdjustFragment.FilterAdjustOperationListener,
        TextStickerFragment.OnTextStickerOperationalListener,
        GlitchFragment.GlitchOperationListener,
        StickerFragment.OnStickerOperationListener,
        EditingToolsAdapter.OnItemSelected,
        RatioSetFragment.onRatioOperationListener,
        CropDialogFragment.OnCropPhoto,
        PhotoCollageAdapter.OnItemClickListener,
        DoodleFragment.onDoodleOperationListener,
        ImageSelectOperationAdapter.OnSelectionItemClicked,
        Color_Pattern_Blur_Fragment.Color_Pattern_Blur_Operation_Listener,
        FrameFragment.onFrameOperationListener,
        WaterMarkFragment.onWaterMarkClickListener {

    PhotoCollageView photoCollageView;
    LinearLayout changeLayoutContainer;
    FrameLayout adjustPanel,
            glitchLayout,
            stickerLayout,
            brushLayout,
            backgroundLayout,
            frameLayout, waterMarkLayout,
            textMenuLayout;
    /**
     * Which bottom panel is open. NONE means the tools list is showing. Most handlers close the
     * open panel through onBackPressed() before opening another, so only one panel is visible at a
     * time.
     */
    ToolType currentTool = ToolType.NONE;
    StickerView stickerView;
    int adCounter = 0;
    /**
     * Per-slot edit state, looked up by the slot's index in photoCollageView.photoCollagePieces or
     * CollageView.touchImageviewCollageList. The indexes must stay aligned with those lists.
     */
    List<CollageOperationalModel> collageModels = new ArrayList<>();
    Utils utils = new Utils();
    RecyclerView toolsRecyclerView;
    RelativeLayout layoutContainer;


    Color_Pattern_Blur_Fragment colorPatternBlurFragment;

    TextStickerFragment textStickerFragment;
    AddTextProperties textProperties;

    TextEditDialogFragment textEditDialog;
    TextEditDialogFragment.TextEditor textEditor;
    TextSticker textSticker;
    TextView editTextView;

    StickerFragment stickerFragment = new StickerFragment();


    /**
     * Which collage view holds the photos. FANCY_LAYOUT uses the static CollageView selection; any
     * other value uses photoCollageView's handling piece.
     */
    ToolType currentToolType = ToolType.NORMAL_LAYOUT;


    /**
     * Sticker events are split by sticker type. IS_NORMAL_STICKER stickers drive the text and
     * sticker panels. Every other type, the watermark and name stickers, drives the watermark
     * panel.
     */
    StickerView.OnStickerOperationListener stickerOperationListener = new StickerView.OnStickerOperationListener() {
        @Override
        public void onStickerAdded(@NonNull Sticker sticker) {
            if (stickerFragment.llStickerAlpha != null) {
                stickerFragment.llStickerAlpha.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onStickerClicked(@NonNull Sticker sticker) {

            if (sticker.getStickerType().equals(ToolType.IS_NORMAL_STICKER)) {

                if (waterMarkLayout.getVisibility() == View.VISIBLE) {
                    onBackPressed();
                }
                stickerView.setHandlingSticker(sticker);
                if (sticker instanceof TextSticker) {

                    // An open panel other than the text menu is closed first. If the text menu is
                    // already open it stays open and only the sticker it edits changes.
                    if (currentTool != ToolType.NONE) {
                        if (currentTool != ToolType.TextMenu) {
                            onBackPressed();
                        }
                    }

                    if (currentTool != ToolType.TextMenu) {
                        utils.showLayoutWithAnimation(textMenuLayout);
                        slideUpSaveView();
                        currentTool = ToolType.TextMenu;
                    }

                    textProperties = ((TextSticker) sticker).getAddTextProperties();
                    textSticker = ((TextSticker) sticker);

                    textSticker.setStickerType(ToolType.IS_NORMAL_STICKER);

                    textStickerFragment.updateTextSticker(textSticker);
                    if (textStickerFragment != null) {
                        textStickerFragment.onChangeSticker(textSticker.getAddTextProperties());
                    }
                    initTextview();
                    stickerView.setHandlingSticker(sticker);

                } else if (sticker instanceof DrawableSticker) {
                    // Tapping a drawable sticker while the sticker panel is open only changes the
                    // selection, so the panel is not closed and animated in again.
                    if (currentTool == ToolType.STICKER) {
                        return;
                    }
                    if (currentTool != ToolType.NONE) {
                        onBackPressed();
                    }
                    slideUpSaveView();
                    toolsRecyclerView.setVisibility(View.GONE);
                    stickerFragment.llStickerAlpha.setVisibility(View.VISIBLE);
                    utils.showLayoutWithAnimation(stickerLayout);
                    utils.hideLayoutWithAnimation(stickerFragment.wrapStickerList);
                    stickerFragment.addNewSticker.setVisibility(View.VISIBLE);
                    currentTool = ToolType.STICKER;

                    stickerView.setHandlingSticker(sticker);
                }

            } else {
                // Watermark / name sticker: release any selected collage piece first
                photoCollageView.setHandlingPiece(null);
                photoCollageView.setPreviousHandlingPiece(null);
                photoCollageView.clearHandling();

                toolsRecyclerView.setVisibility(View.VISIBLE);
                toolsRecyclerView.setClickable(true);
                layoutContainer.setVisibility(View.GONE);

                // Only the fancy layout keeps its selection in the static
                // CollageView.handlingImageView. Hiding the border and nulling the field deselects
                // that slot.
                if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {
                    if (CollageView.handlingImageView != null) {
                        CollageView.handlingImageView.showBorder(false);
                        CollageView.handlingImageView = null;
                    }
                }


                // Any tool panel still on screen is closed before the watermark panel opens.
                if (PhotoCollageActivity.hasVisibleView(PhotoCollageActivity.this,
                        new View[]{changeLayoutContainer,
                        frameLayout,
                        backgroundLayout,
                        adjustPanel,
                        glitchLayout,
                        brushLayout,
                        stickerLayout,
                        textMenuLayout})) {

                    onBackPressed();
                }


                stickerView.setHandlingSticker(sticker);

                // Position -1 is passed because the watermark tool is opened from a sticker tap,
                // not from a row in the tools list.
                onToolSelected(-1, ToolType.WATER_MARK);
                if (sticker instanceof TextSticker) {
                    if (((TextSticker) sticker).getStickerType().equals(ToolType.IS_NAME_STICKER)) {
                        textSticker = ((TextSticker) sticker);
                        textStickerFragment.updateTextSticker(textSticker);
                    }
                }
            }
        }

        @Override
        public void onStickerDeleted(@NonNull Sticker sticker) {
            // Deleting a normal text sticker closes the text menu if it is open. Deleting any
            // other type removes the watermark.
            if (sticker.getStickerType().equals(ToolType.IS_NORMAL_STICKER)) {
                stickerFragment.llStickerAlpha.setVisibility(View.GONE);
                if (sticker instanceof TextSticker) {
                    if (currentTool == ToolType.TextMenu) {
                        utils.hideLayoutWithAnimation(textMenuLayout);
                        utils.showLayoutWithAnimation(toolsRecyclerView);
                        currentTool = ToolType.NONE;
                    }
                    slideDownSaveView();
                }
            } else {
                removeWaterMark();
            }

        }

        @Override
        public void onStickerDragFinished(@NonNull Sticker sticker) {

        }

        @Override
        public void onStickerZoomFinished(@NonNull Sticker sticker) {

        }

        @Override
        public void onStickerFlipped(@NonNull Sticker sticker) {

        }

        @Override
        public void onStickerDoubleTapped(@NonNull Sticker sticker) {

            if (sticker.getStickerType().equals(ToolType.IS_NORMAL_STICKER)) {
                if (sticker instanceof TextSticker) {

                    // Double-tapping text while the sticker panel is open switches the bottom area
                    // to the text menu.
                    if (currentTool == ToolType.STICKER) {
                        currentTool = ToolType.TEXT;
                        utils.showLayoutWithAnimation(stickerFragment.wrapStickerList);
                        utils.hideLayoutWithAnimation(stickerLayout);
                        stickerFragment.addNewSticker.setVisibility(View.GONE);
                        utils.showLayoutWithAnimation(textMenuLayout);
                    }
                    // The sticker is hidden and deselected while the dialog edits it. onDone
                    // removes it and adds a new TextSticker built from the edited properties.
                    // onBackButton either removes it or shows it again.
                    sticker.setShow(false);
                    stickerView.setHandlingSticker(null);

                    textEditDialog = TextEditDialogFragment.show(PhotoCollageActivity.this, ((TextSticker) sticker).getAddTextProperties(), editTextView);
                    textEditor = new TextEditDialogFragment.TextEditor() {
                        @Override
                        public void onDone(AddTextProperties properties) {
                            textProperties = properties;
                            if (textStickerFragment != null) {
                                textStickerFragment.onChangeSticker(textSticker.getAddTextProperties());
                            }
                            textStickerFragment.getVisibilityLayouts(1);
                            // Removal relies on getLastHandlingSticker() still being the sticker
                            // that was double-tapped.
                            stickerView.getStickers().remove(stickerView.getLastHandlingSticker());
                            textSticker = new TextSticker(PhotoCollageActivity.this, stickerView);
                            stickerView.addSticker(textSticker);
                            textSticker.refreshTextSticker(textProperties);
                            textStickerFragment.updateTextSticker(textSticker);

                        }

                        @Override
                        public void onBackButton() {
                            // The first branch removes the hidden sticker and returns to the tools
                            // list. The other branch only makes the sticker visible again.
                            if (editTextView.getText().equals("")) {
                                stickerView.getStickers().remove(stickerView.getLastHandlingSticker());
                                slideUpSaveView();
                                utils.hideLayoutWithAnimation(textMenuLayout);
                                utils.showLayoutWithAnimation(toolsRecyclerView);
                                currentTool = ToolType.NONE;
                            } else {
                                stickerView.showLastHandlingSticker();
                            }
                        }
                    };
                    textEditDialog.setOnTextEditorListener(textEditor);
                }
            } else {
                if (sticker instanceof TextSticker) {
                    slideUpSaveView();
                    textSticker = ((TextSticker) sticker);
                    // A name sticker opens the text menu instead of the edit dialog. The watermark
                    // panel is hidden first so the two panels do not overlap.
                    if (textSticker.getStickerType().equals(ToolType.IS_NAME_STICKER)) {
                        if (waterMarkLayout.getVisibility() == View.VISIBLE) {
                            utils.hideLayoutWithAnimation(waterMarkLayout);
                        }

                        toolsRecyclerView.setVisibility(View.GONE);
                        utils.showLayoutWithAnimation(textMenuLayout);
                        currentTool = ToolType.TEXT;
                        if (sticker instanceof TextSticker && sticker.getStickerType().equals(ToolType.IS_NAME_STICKER)) {
                            textSticker = ((TextSticker) sticker);
                            textStickerFragment.updateTextSticker(textSticker);
                        }
                    } else {
                        textEditDialog = TextEditDialogFragment.show(PhotoCollageActivity.this, textSticker.addTextProperties, editTextView);
                        textEditor = new TextEditDialogFragment.TextEditor() {
                            @Override
                            public void onDone(AddTextProperties properties) {
                                slideDownSaveView();
                                // Blank or whitespace-only text leaves the sticker and the stored
                                // value unchanged. The save view has already been slid down at
                                // this point.
                                if (properties.getText().trim().isEmpty()) {
                                    return;
                                }

                                // Size and alignment are overwritten with fixed values whatever
                                // the dialog returned.
                                properties.setTextWidth((int) getResources().getDimension(R.dimen._58sdp));
                                properties.setTextHeight((int) getResources().getDimension(R.dimen._16sdp));
                                properties.setTextSize((int) getResources().getDimension(R.dimen._8sdp));
                                properties.setTextAlign(2);

                                // The text is stored under the sticker's own key in "myPref".
                                // apply() writes to disk asynchronously.
                                SharedPreferences.Editor editor = getSharedPreferences("myPref", MODE_PRIVATE).edit();
                                editor.putString(textSticker.getShadPrefKey(), properties.getText().toString());
                                editor.apply();

                                textSticker.refreshTextSticker(properties);
                                textStickerFragment.updateTextSticker(textSticker);
                            }

                            @Override
                            public void onBackButton() {
                                slideDownSaveView();
                            }
                        };
                        textEditDialog.setOnTextEditorListener(textEditor);
                    }
                }
            }
        }

        @Override
        public void onStickerTouchedDown(@NonNull Sticker sticker) {

        }

        @Override
        public void onTouchDownForBeauty(float x, float y) {

        }

        @Override
        public void onTouchDragForBeauty(float x, float y) {

        }

        @Override
        public void onTouchUpForBeauty(float x, float y) {

        }

        @Override
        public void onStickerTouchOutside() {
            // A tap outside any sticker first closes the watermark panel if it is open. Otherwise
            // it closes the text or sticker panel and returns to the tools list.
            if (waterMarkLayout.getVisibility() == View.VISIBLE) {
                onBackPressed();
            } else {
                stickerFragment.llStickerAlpha.setVisibility(View.GONE);
                if (currentTool == ToolType.TextMenu || currentTool == ToolType.TEXT) {

                    utils.hideLayoutWithAnimation(textMenuLayout);
                    utils.showLayoutWithAnimation(toolsRecyclerView);
                    slideDownSaveView();
                    currentTool = ToolType.NONE;
                } else if (currentTool == ToolType.STICKER) {
                    onBackPressed();
                }
            }

        }

    };


    /**
     * Registered as a field initializer because AndroidX requires registerForActivityResult to be
     * called before the activity reaches STARTED.
     */
    ActivityResultLauncher<Intent> imagePickerLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // The picker returns a serializable list of LocalMedia under "data". Only
                        // the real paths are kept.
                        List<LocalMedia> imageSelectItems = (List<LocalMedia>) result.getData().getSerializableExtra("data");

                        ArrayList<String> imageSelectItem = new ArrayList<>();
                        for (LocalMedia localMedia : imageSelectItems) {
                            imageSelectItem.add(localMedia.getRealPath());
                        }
                        // Only the first picked image is used. An empty selection changes nothing.
                        if (imageSelectItem.size() >= 1) {
                            try {
                                if (currentToolType.equals(ToolType.FANCY_LAYOUT)) {
                                    // With no fancy slot selected, the picked image is ignored.
                                    if (CollageView.handlingImageView != null) {
                                        // Quality 0 is the lowest quality setting. The result
                                        // replaces the photo in the selected slot.
                                        Bitmap bitmap = new Compressor(PhotoCollageActivity.this)
                                                .setQuality(0)
                                                .compressToBitmap(new File(imageSelectItem.get(0)));

                                        CollageView.handlingImageView.setImageBitmap(bitmap);
                                        // indexOf gives -1 if the slot is not in the list. get(-1)
                                        // then throws, which the catch below handles, so nothing
                                        // else in the slot's state changes.
                                        int position = CollageView.touchImageviewCollageList.indexOf(CollageView.handlingImageView);
                                        // Earlier per-slot edit data is cleared first, then the
                                        // new bitmap is stored as the original that later edits
                                        // start from.
                                        collageModels.get(position).setAllDataNull();
                                        collageModels.get(position).setOriginalBitmap(bitmap);

                                        if (colorPatternBlurFragment != null) {
                                            if (colorPatternBlurFragment.cpb_blur_bg_adapter != null) {
                                                // If the replaced slot is the one selected in the
                                                // blur-background adapter, the selection is reset to
                                                // -1, because that background was made from the old
                                                // image.
                                                if (position == colorPatternBlurFragment.cpb_blur_bg_adapter.selectedPosition) {
                                                    colorPatternBlurFragment.cpb_blur_bg_adapter.setSelectedPosition(-1);
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    Bitmap bitmap = new Compressor(PhotoCollageActivity.this)
                                            .setQuality(0)
                                            .compressToBitmap(new File(imageSelectItem.get(0)));

                                    photoCollageView.replace(bitmap, "");
                                    // The index is taken after replace() and relies on the
                                    // handling piece being the piece that was just replaced.
                                    int position = photoCollageView.photoCollagePieces.indexOf(photoCollageView.getHandlingPiece());
                                    collageModels.get(position).setAllDataNull();
                                    collageModels.get(position).setOriginalBitmap(bitmap);

                                    if (colorPatternBlurFragment != null) {
                                        if (colorPatternBlurFragment.cpb_blur_bg_adapter != null) {
                                            if (position == colorPatternBlurFragment.cpb_blur_bg_adapter.selectedPosition) {
                                                colorPatternBlurFragment.cpb_blur_bg_adapter.setSelectedPosition(-1);
                                            }
                                        }
                                    }
                                }

                            } catch (Exception e) {
                                // Any failure while decoding or updating is printed and reported
                                // to Crashlytics. The collage keeps whatever state it had reached.
                                e.printStackTrace();
                                FirebaseCrashlytics.getInstance().recordException(e);

                            }
                        }
                    }
                }
            });

}
