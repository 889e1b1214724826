package draravex.instamag.photo.collage.maker.grid.aicut.Activitys;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.brilezo.imageselector.utils.PictureMimeType;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.activity.BaseActivity;
import draravex.instamag.photo.collage.maker.grid.aicut.BitmapOutlineUtil;
import draravex.instamag.photo.collage.maker.grid.aicut.Models.OperationalModel;
import draravex.instamag.photo.collage.maker.grid.aicut.Views.DrawableSticker;
import draravex.instamag.photo.collage.maker.grid.aicut.Views.StickerView;
import draravex.instamag.photo.collage.maker.grid.aicut.fragment.OpacitySetFragment;
import draravex.instamag.photo.collage.maker.grid.aicut.fragment.OutLineFragment;
import draravex.instamag.photo.collage.maker.grid.aicut.fragment.ShadowSetFragment;
import draravex.instamag.photo.collage.maker.grid.collage.sticker.Sticker;
import draravex.instamag.photo.collage.maker.grid.collage.sticker.TextSticker;
import draravex.instamag.photo.collage.maker.grid.fragment.BackGroundFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.RatioSetFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.StickerFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.TextEditDialogFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.TextStickerFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.WaterMarkFragment;
import draravex.instamag.photo.collage.maker.grid.model.AddTextProperties;
import draravex.instamag.photo.collage.maker.grid.model.RatioModel;
import draravex.instamag.photo.collage.maker.grid.model.ToolType;
import draravex.instamag.photo.collage.maker.grid.shop.model.SubCategoryData;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;
import draravex.instamag.photo.collage.maker.grid.view.ChessBoardDrawable;
import draravex.instamag.photo.collage.maker.grid.view.ColorPickerView;
import java.util.ArrayList;
import java.util.List;

/**
 * Editor screen for a cut-out image. It acts as the listener for the outline, ratio, shadow,
 * opacity, background, sticker, text and watermark panels, so their callbacks arrive here.
 */
public class AiCutEditActivity extends BaseActivity
        implements OutLineFragment.onOutLineApplyOperationListener, RatioSetFragment.onRatioOperationListener,
        ShadowSetFragment.onShadowOperationListener, OpacitySetFragment.onOpacityOperationalListener,
        BackGroundFragment.onBackgroundChangeListener,
        StickerFragment.OnStickerOperationListener, TextStickerFragment.OnTextStickerOperationalListener,
        WaterMarkFragment.onWaterMarkClickListener {
  // data
  TextEditDialogFragment textEditDialog;
  Bitmap cutoutBitmap;
  private TextEditDialogFragment.TextEditor textEditor;
  private AddTextProperties addTextProperties;
  /**
   * general
   */
  StickerView stickerView;
  ColorPickerView colorPickerView;
  TextView adActionButton;
  InterstitialAd interstitialAd;
  LinearLayout stickerToolButton, addStickerButton, ratioLayout, operationLayout;
  ImageView backgroundPreview, backBtn;
  HorizontalScrollView toolScrollView;

  private int imageMimeType = PictureMimeType.ofImage();
  /**
   * control view
   */
  LinearLayout addTextLayout, editToolsLayout, controlLayout,
      addBtnLayout;
  FrameLayout saveViewLayout, colorLayout, stickerLayout, backgroundLayout;
  /**
   * Static, so it is shared by every instance of this activity and reachable from other classes
   * without a reference to one.
   */
  public static FrameLayout ratioSetLayout;

  RelativeLayout bottomBarLayout;

  /**
   * Static and shared. Color and shadow edits read the entry at getCurrentIndexFor(this), so that
   * index must be valid for this list before any panel edits the image.
   */
  public static List<OperationalModel> operationalModelList = new ArrayList<>();

  Utils utils = new Utils();
  ChessBoardDrawable chessBoardDrawable = new ChessBoardDrawable();

  //various fragments
  OutLineFragment outLineFragment = new OutLineFragment();
  ShadowSetFragment shadowSetFragment = new ShadowSetFragment();
  OpacitySetFragment opacitySetFragment = new OpacitySetFragment();
  StickerFragment stickerFragment = new StickerFragment();
  BackGroundFragment backgroundFragment;
  WaterMarkFragment waterMarkFragment = new WaterMarkFragment();
  RatioSetFragment ratioSetFragment;
  draravex.instamag.photo.collage.maker.grid.collage.sticker.StickerView collageStickerView;
  TextSticker textSticker;
  TextStickerFragment textStickerFragment;


  //shadow and lineOperationLayout
  LinearLayout resetButton, flipVerticalButton, outlineButton, outlineLayout, aiCutLayout, cutoutLayout;
  LinearLayout backgroundLayout2, backgroundButton;
  /**
   * Static panel containers. The color picker checks their visibility to decide which edit a
   * picked color belongs to.
   */
  public static FrameLayout OutLineBottomLayout, shadowBottomLayout, stickerOpacityBottomLayout;

  public TextView operationTxtEditor;


  String imagePath = null;
  String backgroundColor = null;
  SubCategoryData selectedSubCategory = null;
  RatioModel selectedRatio = null;


  /**
   * Every view and fragment used here is dereferenced right away, so all of them must be assigned
   * before this runs.
   */
  private void setupListeners() {
    // add color picker view listener
    colorPickerView.setOnColorPickerChangeListener(new ColorPickerView.OnColorPickerChangeListener() {
      @Override
      public void onColorPicker(int i) {
        // Picks are ignored while the picker is hidden. The visible panels then decide the target.
        // These are separate ifs, not else-ifs, so more than one target can take the same color.
        if (colorPickerView.getVisibility() == View.VISIBLE) {
          if (OutLineBottomLayout.getVisibility() == View.VISIBLE) {
            if (operationalModelList != null) {
              // The picked color goes into outline slot 0. The rebuild below reads the slot at the
              // model's colorPosition, so the pick only shows when that position is 0.
              outLineFragment.outLineColorList.set(0, i);
              final OperationalModel operationalModel = operationalModelList.get(AiCutEditActivity.getCurrentIndexFor(AiCutEditActivity.this));
              // Without an applied shadow, the five shadow arguments are all 0, so only the
              // outline is drawn.
              if (!operationalModel.getShadowModel().isIsaApplied()) {
                // Outline width comes from the live seek bar here, not from the stored model
                // value, so unsaved slider moves are kept.
                stickerView.replace(new DrawableSticker(new BitmapDrawable(utils.addOutLineAndShadow
                        (operationalModel.getOutlineModel().getOutLinePosition(),
                                operationalModel.getOriginalBitmap(),
                                outLineFragment.OutLineSeekBar.getProgress(),
                                outLineFragment.outLineColorList.get(operationalModel.getOutlineModel().getColorPosition()),
                                0, 0, 0, 0, 0))));
              } else {
                // The move value is passed for both of the last two parameters.
                stickerView.replace(new DrawableSticker(new BitmapDrawable(utils.addOutLineAndShadow
                        (operationalModel.getOutlineModel().getOutLinePosition(),
                                operationalModel.getOriginalBitmap(),
                                outLineFragment.OutLineSeekBar.getProgress(),
                                outLineFragment.outLineColorList.get(operationalModel.getOutlineModel().getColorPosition()),
                                shadowSetFragment.shadowColorList.get(operationalModel.getShadowModel().getColorPosition()),
                                operationalModel.getShadowModel().getDegreeSeekBarValue(),
                                operationalModel.getShadowModel().getBlurSeekBarValue(),
                                operationalModel.getShadowModel().getMoveSeekBarValue(),
                                operationalModel.getShadowModel().getMoveSeekBarValue()))));
              }
              // replace() installs a new DrawableSticker, so the stored opacity has to be set
              // again after every rebuild.
              stickerView.getCurrentSticker().setAlpha(operationalModel.getOpacityModel().getSeekBarValue());
            }
          }
          if (shadowBottomLayout.getVisibility() == View.VISIBLE) {
            if (operationalModelList != null) {
              // The picked shadow color goes into slot 1. Unlike the outline case, the rebuild
              // reads slot 1 directly, so a pick always takes effect whatever the model's
              // colorPosition is.
              shadowSetFragment.shadowColorList.set(1, i);
              final OperationalModel operationalModel = operationalModelList.get(AiCutEditActivity.getCurrentIndexFor(AiCutEditActivity.this));
              // Once a shadow color exists, the degree, blur and move controls become usable and
              // are shown fully opaque.
              shadowSetFragment.shadowDegreeBtnLayout.setAlpha(1.0f);
              shadowSetFragment.shadowBurBtnLayout.setAlpha(1.0f);
              shadowSetFragment.shadowMoveBtnLayout.setAlpha(1.0f);
              shadowSetFragment.shadowDegreeBtnLayout.setEnabled(true);
              shadowSetFragment.shadowBurBtnLayout.setEnabled(true);
              shadowSetFragment.shadowMoveBtnLayout.setEnabled(true);
              // With no outline applied, width and outline color are passed as 0, so only the
              // shadow is drawn.
              if (!operationalModel.getOutlineModel().isIsaApplied()) {
                stickerView.replace(new DrawableSticker(new BitmapDrawable(utils.addOutLineAndShadow
                        (operationalModel.getOutlineModel().getOutLinePosition(),
                                operationalModel.getOriginalBitmap(),
                                0, 0, shadowSetFragment.shadowColorList.get(1),
                                operationalModel.getShadowModel().getDegreeSeekBarValue(),
                                operationalModel.getShadowModel().getBlurSeekBarValue(),
                                operationalModel.getShadowModel().getMoveSeekBarValue(),
                                operationalModel.getShadowModel().getMoveSeekBarValue()))));
              } else {
                // Here the outline width comes from the stored model value, not the seek bar. A
                // shadow color change keeps the saved outline.
                stickerView.replace(new DrawableSticker(new BitmapDrawable(utils.addOutLineAndShadow
                        (operationalModel.getOutlineModel().getOutLinePosition(),
                                operationalModel.getOriginalBitmap(),
                                operationalModel.getOutlineModel().getSeekBarValue(),
                                outLineFragment.outLineColorList.get(operationalModel.getOutlineModel().getColorPosition()),
                                shadowSetFragment.shadowColorList.get(1),
                                operationalModel.getShadowModel().getDegreeSeekBarValue(),
                                operationalModel.getShadowModel().getBlurSeekBarValue(),
                                operationalModel.getShadowModel().getMoveSeekBarValue(),
                                operationalModel.getShadowModel().getMoveSeekBarValue()))));
              }

              // The shadow sliders are re-synced to the model, so they match the rebuilt sticker.
              shadowSetFragment.shadowDegreeSeekBar.setProgress(operationalModel.getShadowModel().getDegreeSeekBarValue());
              shadowSetFragment.shadowBlurSeekBar.setProgress(operationalModel.getShadowModel().getBlurSeekBarValue());
              shadowSetFragment.shadowMoveSeekBar.setProgress(operationalModel.getShadowModel().getMoveSeekBarValue());

              stickerView.getCurrentSticker().setAlpha(operationalModel.getOpacityModel().getSeekBarValue());
            }
          }
          if (backgroundLayout.getVisibility() == View.VISIBLE) {
            // The image is cleared so the picked color is not hidden behind a previous background
            // image.
            backgroundPreview.setBackgroundColor(i);
            backgroundPreview.setImageDrawable(null);
          }
        }
      }

      @Override
      public void onColorPickerEnd() {
        AiCutEditActivity.finishColorPickingFor(AiCutEditActivity.this);
      }
    });

    // add sticker listener
    collageStickerView.setOnStickerOperationListener(new draravex.instamag.photo.collage.maker.grid.collage.sticker.StickerView.OnStickerOperationListener() {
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
      public void onStickerAdded(Sticker sticker) {
      }

      @Override
      public void onStickerClicked(Sticker sticker) {
        // Normal stickers open the text or sticker panels. All other types, such as name stickers
        // and the watermark, go through the ratio and save panel in the else branch.
        if (sticker.getStickerType().equals(ToolType.IS_NORMAL_STICKER)) {
          // If any listed panel is open, back closes it first. The sticker is then set as the
          // handling sticker again after that back step.
          if (AiCutEditActivity.checkViews(AiCutEditActivity.this, new View[]{ratioSetLayout, saveViewLayout, backgroundLayout, stickerLayout, OutLineBottomLayout, shadowBottomLayout, stickerOpacityBottomLayout})) {
            onBackPressed();
            collageStickerView.setHandlingSticker(sticker);
          }
          if (sticker instanceof TextSticker) {
            if (stickerLayout.getVisibility() == View.VISIBLE) {
              utils.hideLayoutWithAnimation(stickerLayout);
            }
            if (colorLayout.getVisibility() != View.VISIBLE) {
              utils.showLayoutWithAnimation(colorLayout);
            }
            // The activity's text properties are taken from the tapped sticker, so later edits
            // start from its current style.
            textSticker = (TextSticker) sticker;
            AiCutEditActivity.setTextProperties(AiCutEditActivity.this, textSticker.getAddTextProperties());
            textSticker.setStickerType(ToolType.IS_NORMAL_STICKER);
            textStickerFragment.updateTextSticker(textSticker);
            if (textStickerFragment != null) {
              textStickerFragment.updateTextSticker(textSticker);
              textStickerFragment.onChangeSticker(textSticker.getAddTextProperties());
            }
            slideUpSaveView();
            initTextview();
          } else if (sticker instanceof draravex.instamag.photo.collage.maker.grid.collage.photocollage.DrawableSticker) {
            if (colorLayout.getVisibility() == View.VISIBLE) {
              utils.hideLayoutWithAnimation(colorLayout);
            }
            slideUpSaveView();
            stickerFragment.llStickerAlpha.setVisibility(View.VISIBLE);
            utils.showLayoutWithAnimation(stickerLayout);
            // The alpha row and the add button are shown in place of the sticker list, so the
            // panel edits the selected sticker rather than offering new ones.
            stickerFragment.wrapStickerList.setVisibility(View.GONE);
            stickerFragment.addNewSticker.setVisibility(View.VISIBLE);
          }
        } else {
          if (AiCutEditActivity.checkViews(AiCutEditActivity.this, new View[]{ratioSetLayout, colorLayout, backgroundLayout, stickerLayout, OutLineBottomLayout, shadowBottomLayout, stickerOpacityBottomLayout})) {
            onBackPressed();
          }
          collageStickerView.setHandlingSticker(sticker);
          // performClick runs the ratioLayout listener below, which hides the tool strip and shows
          // the save view panel.
          ratioLayout.performClick();
          if (sticker instanceof TextSticker) {
            if (sticker.getStickerType().equals(ToolType.IS_NAME_STICKER)) {
              textSticker = (TextSticker) sticker;
              textStickerFragment.updateTextSticker((TextSticker) sticker);
            }
          }
        }
      }

      @Override
      public void onStickerDeleted(Sticker sticker) {
        if (sticker.getStickerType().equals(ToolType.IS_NORMAL_STICKER)) {
          bottomBarLayout.setVisibility(View.VISIBLE);
          slideUpSaveView();
          if (sticker instanceof TextSticker && colorLayout.getVisibility() == View.VISIBLE) {
            AiCutEditActivity.hideTextPanelFor(AiCutEditActivity.this);
          } else if (sticker instanceof draravex.instamag.photo.collage.maker.grid.collage.photocollage.DrawableSticker) {
            stickerFragment.llStickerAlpha.setVisibility(View.GONE);
          }
        } else {
          // Deleting any non-normal sticker removes the watermark.
          AiCutEditActivity.removeWaterMarkFor(AiCutEditActivity.this);
        }

      }

      @Override
      public void onStickerDragFinished(Sticker sticker) {
      }

      @Override
      public void onStickerTouchedDown(Sticker sticker) {
      }

      @Override
      public void onStickerZoomFinished(Sticker sticker) {
      }

      @Override
      public void onStickerFlipped(Sticker sticker) {
      }

      @Override
      public void onStickerDoubleTapped(Sticker sticker) {
        if (sticker.getStickerType().equals(ToolType.IS_NORMAL_STICKER)) {
          if (sticker instanceof TextSticker) {
            bottomBarLayout.setVisibility(View.GONE);
            // The sticker is hidden and deselected while the dialog edits its text. It is restored
            // or replaced in the dialog callbacks.
            sticker.setShow(false);
            collageStickerView.setHandlingSticker(null);
            textEditDialog = TextEditDialogFragment.show(AiCutEditActivity.this, textSticker.getAddTextProperties(), operationTxtEditor);
            AiCutEditActivity.setTextEditor(AiCutEditActivity.this, new TextEditDialogFragment.TextEditor() {
              @Override
              public void onDone(AddTextProperties addTextProperties) {
                slideDownSaveView();
                // The properties must be stored before the new TextSticker is refreshed, because
                // refreshTextSticker is given getTextProperties.
                AiCutEditActivity.setTextProperties(AiCutEditActivity.this, addTextProperties);
                // The edited sticker is replaced, not updated. The last handling sticker is
                // removed and a fresh TextSticker is added in its place.
                collageStickerView.getStickers().remove(collageStickerView.getLastHandlingSticker());
                textSticker = new TextSticker(AiCutEditActivity.this, collageStickerView);
                collageStickerView.addSticker(textSticker);
                if (textStickerFragment != null) {
                  textStickerFragment.onChangeSticker(textSticker.getAddTextProperties());
                }
                textSticker.refreshTextSticker(AiCutEditActivity.getTextProperties(AiCutEditActivity.this));
                textStickerFragment.getVisibilityLayouts(1);
                textStickerFragment.updateTextSticker(textSticker);
              }

              @Override
              public void onBackButton() {
                if (operationTxtEditor.getText().equals("")) {
                  onBackPressed();
                  collageStickerView.getStickers().remove(collageStickerView.getLastHandlingSticker());
                } else {
                  textStickerFragment.getVisibilityLayouts(1);
                  textStickerFragment.updateTextSticker(textSticker);
                  collageStickerView.showLastHandlingSticker();
                }
              }
            });
            textEditDialog.setOnTextEditorListener(AiCutEditActivity.getTextEditor(AiCutEditActivity.this));
          }
        } else {
          if (sticker instanceof TextSticker) {
            slideUpSaveView();
            textSticker = (TextSticker) sticker;
            // Name stickers open the color panel for styling. Other non-normal text stickers open
            // the text dialog instead.
            if (textSticker.getStickerType().equals(ToolType.IS_NAME_STICKER)) {
              if (saveViewLayout.getVisibility() == View.VISIBLE) {
                utils.hideLayoutWithAnimation(saveViewLayout);
              }
              utils.showLayoutWithAnimation(colorLayout);
              if (sticker instanceof TextSticker && sticker.getStickerType().equals(ToolType.IS_NAME_STICKER)) {
                textSticker = (TextSticker) sticker;
                textStickerFragment.updateTextSticker((TextSticker) sticker);
              }
            } else {
              textEditDialog = TextEditDialogFragment.show(AiCutEditActivity.this, textSticker.addTextProperties, operationTxtEditor);
              AiCutEditActivity.setTextEditor(AiCutEditActivity.this, new TextEditDialogFragment.TextEditor() {
                @Override
                public void onDone(AddTextProperties addTextProperties) {
                  slideDownSaveView();
                  // Blank or whitespace-only text is ignored. The sticker keeps its old text and
                  // nothing is written to preferences.
                  if (addTextProperties.getText().trim().isEmpty()) {
                    return;
                  }
                  // Name stickers get a fixed box and text size from dimension resources, whatever
                  // the dialog returned.
                  addTextProperties.setTextWidth((int) getResources().getDimension(R.dimen._58sdp));
                  addTextProperties.setTextHeight((int) getResources().getDimension(R.dimen._16sdp));
                  addTextProperties.setTextSize((int) getResources().getDimension(R.dimen._8sdp));
                  addTextProperties.setTextAlign(2);
                  // The text is kept in the "myPref" file under the sticker's own key. apply()
                  // writes in the background, so the sticker is refreshed without waiting for the
                  // write.
                  SharedPreferences.Editor editor =
                          getSharedPreferences("myPref", MODE_PRIVATE).edit();
                  editor.putString(textSticker.getShadPrefKey(), addTextProperties.getText().toString());
                  editor.apply();
                  textSticker.refreshTextSticker(addTextProperties);
                  textStickerFragment.updateTextSticker(textSticker);
                }

                @Override
                public void onBackButton() {
                  slideDownSaveView();
                }
              });
              textEditDialog.setOnTextEditorListener(AiCutEditActivity.getTextEditor(AiCutEditActivity.this));
            }
          }
        }
      }

      @Override
      public void onStickerTouchOutside() {
        // A touch outside first closes the save view. Otherwise it hides the alpha row and closes
        // whichever of the text or sticker panels is open.
        if (saveViewLayout.getVisibility() == View.VISIBLE) {
          onBackPressed();
        } else {
          stickerFragment.llStickerAlpha.setVisibility(View.GONE);
          if (colorLayout.getVisibility() == View.VISIBLE) {
            AiCutEditActivity.hideTextPanelFor(AiCutEditActivity.this);
          } else if (stickerLayout.getVisibility() == View.VISIBLE) {
            onBackPressed();
          }
        }
      }
    });

    // addStickerButton listener
    addStickerButton.setOnClickListener(new View.OnClickListener() {
      private void fetchStickerData() {
        stickerFragment.fetchData();
      }

      @Override
      public void onClick(View v) {
        slideUpSaveView();
        refreshBanner();
        Constants.is_Sticker_Click = true;
        collageStickerView.setLocked(false);
        toolScrollView.setVisibility(View.INVISIBLE);
        stickerFragment.wrapStickerList.setVisibility(View.VISIBLE);
        utils.showLayoutWithAnimation(stickerLayout);
        // the sticker pages are loaded lazily the first time the panel opens
        if (stickerFragment.stickerViewPager.getAdapter() == null) {
          // The fetch runs on the main thread one second after the panel starts to show.
          new Handler(Looper.getMainLooper()).postDelayed(this::fetchStickerData, 1000);
        }
      }
    });


    ratioLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        slideUpSaveView();
        refreshBanner();
        toolScrollView.setVisibility(View.INVISIBLE);
        utils.showLayoutWithAnimation(saveViewLayout);
      }
    });


    stickerView.setOnStickerTouchedListener(new StickerView.OnStickerTouched() {
      @Override
      public void insideStickerTouched() {
        // Any open panel is closed before restoreState runs.
        if (AiCutEditActivity.checkViews(AiCutEditActivity.this, new View[]{ratioSetLayout, saveViewLayout, backgroundLayout, colorLayout, stickerLayout})) {
          onBackPressed();
        }
        AiCutEditActivity.restoreState(AiCutEditActivity.this);
      }

      @Override
      public void outsideStickerTouched() {
        // The control layout counts as an open panel here, so an outside touch closes it through
        // back.
        if (AiCutEditActivity.checkViews(AiCutEditActivity.this, new View[]{controlLayout, saveViewLayout, ratioSetLayout, backgroundLayout})) {
          onBackPressed();
        }
      }
    });


    stickerToolButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        refreshBanner();
        collageStickerView.setLocked(false);

        AiCutEditActivity.handleToolActionFor(AiCutEditActivity.this, ToolType.IS_NORMAL_STICKER, -1, -1);

      }
    });

    backBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AiCutEditActivity.hideBottomPanelFor(AiCutEditActivity.this);
      }
    });


    aiCutLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // aiCutLayout flips with mode 1 and flipVerticalButton with mode 2.
        stickerView.flipCurrentSticker(1);
      }
    });

    flipVerticalButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        stickerView.flipCurrentSticker(2);
      }
    });

    resetButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AiCutEditActivity.copyOperationFor(AiCutEditActivity.this);
      }
    });

    outlineLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        slideUpSaveView();
        AiCutEditActivity.showStickerOpacityFor(AiCutEditActivity.this);
      }
    });

    cutoutLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        slideUpSaveView();
        AiCutEditActivity.showShadowFor(AiCutEditActivity.this);
      }
    });


    outlineButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        slideUpSaveView();
        AiCutEditActivity.showOutlineFor(AiCutEditActivity.this);
      }
    });


    operationLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        slideUpSaveView();
        refreshBanner();
        toolScrollView.setVisibility(View.INVISIBLE);
        utils.showLayoutWithAnimation(ratioSetLayout);
        ratioSetFragment.adapterRatio.changeSelection();
        // With no ratio chosen yet, entry 5 of the ratio list becomes the default, so the list
        // needs at least six entries.
        if (selectedRatio == null && ratioSetFragment != null) {
          selectedRatio = ratioSetFragment.ratiolist.get(5);
        }
      }
    });


    adActionButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // With an interstitial present, the button saves. Without one, it only resets the panels.
        if (interstitialAd != null) {
          AiCutEditActivity.saveEditedImageFor(AiCutEditActivity.this);
        } else {
          AiCutEditActivity.resetPanelsFor(AiCutEditActivity.this);
        }
      }
    });


    backgroundButton.setOnClickListener(new View.OnClickListener() {
      private void fetchBackgroundData() {
        backgroundFragment.fetchData();
      }

      @Override
      public void onClick(View v) {
        slideUpSaveView();
        // The premium overlay follows the current background each time the panel opens.
        if (isCurrentBGPremium()) {
          utils.showLayoutWithAnimation(backgroundFragment.rlPremium);
        } else {
          utils.hideLayoutWithAnimation(backgroundFragment.rlPremium);
        }
        refreshBanner();
        Constants.is_Ai_BG_Click = true;
        toolScrollView.setVisibility(View.INVISIBLE);
        utils.showLayoutWithAnimation(backgroundLayout);
        // the background pages are loaded lazily the first time the panel opens
        if (backgroundFragment.backGroundViewPager.getAdapter() == null) {
          new Handler(Looper.getMainLooper()).postDelayed(this::fetchBackgroundData, 1000);
        }
      }
    });


    backgroundLayout2.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        utils.hideLayoutWithAnimation(controlLayout);
        // Border and icons are turned off before redrawing, so the sticker shows without selection
        // handles.
        stickerView.showBorder = false;
        stickerView.showIcons = false;
        stickerView.invalidate();
      }
    });


    addBtnLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        refreshBanner();
        AiCutEditActivity.clearPanelFor(AiCutEditActivity.this);
      }
    });

    addTextLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        OperationalModel operationalModel = operationalModelList.get(AiCutEditActivity.getCurrentIndexFor(AiCutEditActivity.this));
        // For a cut-out image, the padding-free bitmap is handed over through a static field on
        // BackgroundRemovingActivity, not through the intent. It has to be set before
        // startActivity.
        if (operationalModel.isCutOuted()) {
          BackgroundRemovingActivity.cutBitmap = BitmapOutlineUtil.removePadding(operationalModel.getOriginalBitmap());
          Intent intent = new Intent(AiCutEditActivity.this, BackgroundRemovingActivity.class);
          intent.putExtra("New", "Old");
          intent.putExtra("KEY_DATA_RESULT", operationalModel.getOriginalImagePath());
          startActivity(intent);
        } else {
          Intent intent = new Intent(AiCutEditActivity.this, BackgroundRemovingActivity.class);
          intent.putExtra("New", "Old");
          // Only the non-cut-out path sends "is_cut_out", and there it is always false.
          intent.putExtra("is_cut_out", operationalModel.isCutOuted());
          intent.putExtra("KEY_DATA_RESULT", operationalModel.getOriginalImagePath());
          startActivity(intent);
        }

      }
    });


  }


}
