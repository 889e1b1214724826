package draravex.instamag.photo.collage.maker.grid.col;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;

import java.util.List;

import draravex.instamag.photo.collage.maker.grid.PhotoCollageBaseActivity;
import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.activity.editor.draw.BrushMagicListener;
import draravex.instamag.photo.collage.maker.grid.activity.editor.draw.BrushPatternListener;
import draravex.instamag.photo.collage.maker.grid.activity.editor.draw.MagicBrushAdapter;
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
import draravex.instamag.photo.collage.maker.grid.col.addtext.AddTextProperties;
import draravex.instamag.photo.collage.maker.grid.col.addtext.adapter.FontsAdapter;
import draravex.instamag.photo.collage.maker.grid.col.fragment.CropDialogFragment;
import draravex.instamag.photo.collage.maker.grid.col.fragment.FilterDialogFragment;
import draravex.instamag.photo.collage.maker.grid.col.sticker.TextSticker;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;
import draravex.instamag.photo.collage.maker.grid.utils.MyRemoteConfig;
import draravex.instamag.photo.collage.maker.grid.view.BrushDrawingView;
import draravex.instamag.photo.collage.maker.grid.view.DrawBitmapModel;

/**
 * Editor screen for a photo collage; it acts as the listener for its tool, sticker, background,
 * crop, filter, text, brush and seekbar adapters.
 */
public class PhotoCollageActivityPhotoCollage extends PhotoCollageBaseActivity implements EditingToolsAdapter.OnItemSelected,
        AspectRatioPreviewAdapter.OnNewSelectedListener,
        StickerAdapter.OnClickStickerListener,
        PhotoCollageBackgroundAdapter.BackgroundChangeListener,
        CropDialogFragment.OnCropPhoto, FilterDialogFragment.OnFilterSavePhoto,
        PieceToolsAdapter.OnPieceFuncItemSelected,
        PhotoCollageAdapter.OnItemClickListener,
        BackgroundAdapter.BackgroundCallback,
        AddTextAdapter.OnTextToolSelected,
        FilterMainCategoryAdapter.onSelectCategoryListener,
        FilterSubCategoryAdapter.subCategoryListener,
        BrushMagicListener, BrushPatternListener,
        SeekBar.OnSeekBarChangeListener {

    /**
     * Static, so one preview view is shared by every instance of this activity.
     */
    public static TextView textPreview;
    public String fileName;
    TextSticker textSticker;
    private AdView adView;
    private float piecePadding, pieceRadian;
    private int currentMode = 0;
    /**
     * Set from the reward callback and read only when the ad is dismissed.
     */
    private boolean rewardEarned = false;
    /**
     * Cleared after the first dismissed rewarded ad, whether or not a reward was earned.
     */
    boolean canShowAd = true;
    private RewardedInterstitialAd rewardedAd;
    int selectedRatio = 0;
    int currentTool2 = 0;
    private TextView colorButton;
    private TextView sizeLabel;
    private ImageView alignStartButton, alignCenterButton, alignEndButton;
    private FontsAdapter.TextFont selectedFont;
    private EditingToolsAdapter editingToolsAdapter;
    private PieceToolsAdapter pieceToolsAdapter;
    private RelativeLayout containerLayout;
    ImageView watermarkView;
    private RecyclerView magicBrushList;
    private BrushDrawingView brushDrawingView;
    private SeekBar curveSeekBar;
    private SeekBar brightnessSeekBar;
    private TextView curveText;
    private TextView gapValueText;
    private AddTextProperties textProperties;
    /**
     * Spacing seekbars ignore progress changes until one of them is touched, so setting progress
     * in code beforehand does not touch the sticker. Nothing shown resets it.
     */
    boolean isDirty = false;

    /**
     * Switches drawing to the first magic brush and keeps the list's selection on the same index.
     */
    private void enableMagicBrush() {
        List<?> brushList = MagicBrushAdapter.getBrushList(getApplicationContext());
        // The brush list must be non-empty; an empty list makes get(0) throw.
        DrawBitmapModel initialBrush = (DrawBitmapModel) brushList.get(0);
        brushDrawingView.setCurrentMagicBrush(initialBrush);
        brushDrawingView.setDrawMode(3);
        brushDrawingView.setBrushDrawingMode(true);
        setPanelVisibility2(View.VISIBLE,View.GONE,View.GONE,View.VISIBLE,View.VISIBLE);

        ((MagicBrushAdapter) magicBrushList.getAdapter()).setSelectedItem(0);
        magicBrushList.p1(0);
    }

    /**
     * Does nothing until an ad has been loaded into rewardedAd.
     */
    private void showRewardedAd() {
        if (rewardedAd == null) {
            return;
        }
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Clearing the reference makes later calls return early until a new ad is loaded.
                rewardedAd = null;
                // A reward hides the watermark in both the view and the tool adapter; a dismissal
                // without one still blocks further ads.
                if (rewardEarned) {
                    watermarkView.setVisibility(View.GONE);
                    editingToolsAdapter.setWatermarkVisibility(View.GONE);
                    canShowAd = false;
                } else {
                    canShowAd = false;
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Reload a new ad, preferring the remotely configured unit id.
                rewardedAd = null;
                // A failed show leaves canShowAd unchanged.
                if(MyRemoteConfig.getInstance().getRewardedInterstitialAdId()!=null){
                    loadRewardedAd(MyRemoteConfig.getInstance().getRewardedInterstitialAdId());
                }
                else{
                    loadRewardedAd(getResources().getString(R.string.admob_rewarded_interstitial_ads));
                }
            }

            @Override
            public void onAdShowedFullScreenContent() {
            }
        });

        rewardedAd.show(this, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem item) {
                // Must be set before dismissal to have any effect, since the flag is only checked
                // there.
                rewardEarned = true;
                Constants.rewardValue = item.b();
            }
        });
    }

    /**
     * Wires text alignment and the two spacing seekbars. Each change updates the preview, copies
     * its measured size into textProperties, then applies those properties to the sticker.
     */
    private void setupTextControls() {

        alignStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                textProperties.setTextAlign(View.TEXT_ALIGNMENT_TEXT_START);
                textPreview.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                // The net result is the trimmed text. Setting it twice makes the TextView lay out
                // again after the alignment change.
                textPreview.setText(textPreview.getText().toString().trim() + " ");
                textPreview.setText(textPreview.getText().toString().trim());
                // The measured size is copied so the sticker matches the preview's dimensions.
                textProperties.setTextHeight(textPreview.getMeasuredHeight());
                textProperties.setTextWidth(textPreview.getMeasuredWidth());
                textSticker.applyTextProperties(textProperties);
                updateTextToolIcons(textProperties);
            }
        });

        alignCenterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                textProperties.setTextAlign(View.TEXT_ALIGNMENT_CENTER);
                textPreview.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                textPreview.setText(textPreview.getText().toString().trim() + " ");
                textPreview.setText(textPreview.getText().toString().trim());
                textProperties.setTextHeight(textPreview.getMeasuredHeight());
                textProperties.setTextWidth(textPreview.getMeasuredWidth());
                textSticker.applyTextProperties(textProperties);
                updateTextToolIcons(textProperties);
            }
        });

        alignEndButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                textProperties.setTextAlign(View.TEXT_ALIGNMENT_TEXT_END);
                textPreview.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                textPreview.setText(textPreview.getText().toString().trim() + " ");
                textPreview.setText(textPreview.getText().toString().trim());
                textProperties.setTextHeight(textPreview.getMeasuredHeight());
                textProperties.setTextWidth(textPreview.getMeasuredWidth());
                textSticker.applyTextProperties(textProperties);
                updateTextToolIcons(textProperties);
            }
        });

        curveSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (!isDirty) return;
                curveText.setText(String.valueOf(progress));
                // Progress is in hundredths of an em; for example 25 gives 0.25.
                float fontSpace = (float) ((double) progress / 100.0);
                textPreview.setLetterSpacing(fontSpace);

                // Previous spacing turned back into progress units, for example 0.25 becomes 25.
                // The int cast truncates, so a stored 0.2899 reads as 28.
                int current=(int)(textProperties.getLetterSpacing()*100.0);

                // When spacing grows, wait for the preview to re-measure before reading its size.
                if (progress - current > 0) {
                    // fontSpace is captured here, so the delayed update applies this call's value.
                    // If other changes arrive within 50 ms, their updates can run in a different
                    // order.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            textProperties.setLetterSpacing(fontSpace);

                            textProperties.setTextHeight(textPreview.getMeasuredHeight());
                            textProperties.setTextWidth(textPreview.getMeasuredWidth());
                            textSticker.applyTextProperties(textProperties);
                        }
                    }, 50);
                } else {
                    // Equal or smaller spacing is applied at once without waiting.
                    textProperties.setLetterSpacing(fontSpace);

                    textProperties.setTextHeight(textPreview.getMeasuredHeight());
                    textProperties.setTextWidth(textPreview.getMeasuredWidth());
                    textSticker.applyTextProperties(textProperties);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isDirty = true;

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!isDirty) return;

                gapValueText.setText(String.valueOf(progress));
                // Progress is added as extra pixels between lines, with the multiplier kept at
                // 1.0; for example 10 adds 10 px per line.
                textPreview.setLineSpacing((float) progress, 1.0f);
                // The value is stored both as the int spacing and as the float extra, with
                // multiplier 1.0, so the sticker can reproduce the preview's line spacing.
                textProperties.setLineSpacing(progress);
                textProperties.setLineSpacingExtra((float) progress);
                textProperties.setLineSpacingMultiplier(1.0f);
                textProperties.setTextHeight(textPreview.getMeasuredHeight());
                textProperties.setTextWidth(textPreview.getMeasuredWidth());
                textSticker.applyTextProperties(textProperties);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isDirty = true;

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
