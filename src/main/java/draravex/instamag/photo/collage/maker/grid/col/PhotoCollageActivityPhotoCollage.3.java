package draravex.instamag.photo.collage.maker.grid.col;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.mylib.util.Const;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import draravex.instamag.photo.collage.maker.grid.PhotoCollageBaseActivity;
import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.activity.ShareActivity;
import draravex.instamag.photo.collage.maker.grid.activity.editor.draw.BrushMagicListener;
import draravex.instamag.photo.collage.maker.grid.activity.editor.draw.BrushPatternListener;
import draravex.instamag.photo.collage.maker.grid.activity.editor.draw.ColorAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.BackgroundAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.FilterMainCategoryAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.FilterSubCategoryAdapter;
import draravex.instamag.photo.collage.maker.grid.col.adapter.AddTextAdapter;
import draravex.instamag.photo.collage.maker.grid.col.adapter.AspectRatioPreviewAdapter;
import draravex.instamag.photo.collage.maker.grid.col.adapter.EditingToolsAdapter;
import draravex.instamag.photo.collage.maker.grid.col.adapter.PhotoCollageAdapter;
import draravex.instamag.photo.collage.maker.grid.col.adapter.PhotoCollageBackgroundAdapter;
import draravex.instamag.photo.collage.maker.grid.col.adapter.PieceToolsAdapter;
import draravex.instamag.photo.collage.maker.grid.col.adapter.RecyclerTabLayout;
import draravex.instamag.photo.collage.maker.grid.col.adapter.StickerAdapter;
import draravex.instamag.photo.collage.maker.grid.col.addtext.AddTextProperties;
import draravex.instamag.photo.collage.maker.grid.col.addtext.TextEditDialogFragment;
import draravex.instamag.photo.collage.maker.grid.col.fragment.CropDialogFragment;
import draravex.instamag.photo.collage.maker.grid.col.fragment.FilterDialogFragment;
import draravex.instamag.photo.collage.maker.grid.col.photocollage.PhotoCollageLayout;
import draravex.instamag.photo.collage.maker.grid.col.photocollage.PhotoCollageView;
import draravex.instamag.photo.collage.maker.grid.col.sticker.StickerView;
import draravex.instamag.photo.collage.maker.grid.col.sticker.TextSticker;
import draravex.instamag.photo.collage.maker.grid.col.utils.FileUtils;
import draravex.instamag.photo.collage.maker.grid.col.utils.ToolType;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;
import draravex.instamag.photo.collage.maker.grid.utils.GoogleMobileAdsConsentManager;
import draravex.instamag.photo.collage.maker.grid.utils.Helper;
import draravex.instamag.photo.collage.maker.grid.utils.MyRemoteConfig;
import draravex.instamag.photo.collage.maker.grid.view.BrushDrawingView;
import java.util.ArrayList;
import java.util.List;

/**
 * Collage editor screen. It fills a PhotoCollageLayout from the picked photo paths, acts as
 * listener for the tool, sticker, background, crop, filter and brush adapters, and loads banner,
 * interstitial and rewarded ads.
 */
public class PhotoCollageActivityPhotoCollage extends PhotoCollageBaseActivity
        implements EditingToolsAdapter.OnItemSelected,
        AspectRatioPreviewAdapter.OnNewSelectedListener,
        StickerAdapter.OnClickStickerListener,
        PhotoCollageBackgroundAdapter.BackgroundChangeListener,
        CropDialogFragment.OnCropPhoto,
        FilterDialogFragment.OnFilterSavePhoto,
        PieceToolsAdapter.OnPieceFuncItemSelected, PhotoCollageAdapter.OnItemClickListener,
        BackgroundAdapter.BackgroundCallback, AddTextAdapter.OnTextToolSelected, FilterMainCategoryAdapter.onSelectCategoryListener, FilterSubCategoryAdapter.subCategoryListener, BrushMagicListener, BrushPatternListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Static reference to the running activity; showTextEditor reads it when creating a
     * TextSticker.
     */
    public static PhotoCollageActivityPhotoCollage instance;
    public static int defaultOpacity = 100;
    public static TextView textPreview;


    //Principal
    private PhotoCollageView photoCollageView;
    private LinearLayout lowerPanel;
    private StickerView stickerView;
    BitmapDrawable backgroundDrawable;
    int topMargin;
    int bottomMargin;
    ViewPager viewPager;
    RecyclerTabLayout recyclerTabLayout;
    private TextView headerText;
    private List itemList;
    private ToolType currentTool;
    TextSticker textSticker;

    // Adjust panel
    private LinearLayout adjustPanel;
    private TextView fontLabel;
    private TextView changeLayoutButton;
    private RecyclerView layoutList;
    private TextView changeRatioButton;
    private RecyclerView aspectRatioList;
    private RecyclerView toolsRecycler;
    private EditingToolsAdapter editingToolsAdapter;
    private PieceToolsAdapter pieceToolsAdapter;
    private RecyclerView borderRecycler;


    //AddText properties
    private ConstraintLayout sizePanel;
    private ConstraintLayout addTextPanel;
    private TextEditDialogFragment textEditDialog;
    private TextEditDialogFragment.TextEditor textEditor;
    private AddTextAdapter addTextAdapter;
    private AddTextProperties textProperties;

    //Admob ads
    private FrameLayout adContainer,adContainer2;
    private InterstitialAd interstitialAd;
    private RewardedInterstitialAd rewardedAd;
    private AdView adView;
    private LinearLayout bottomAdPlaceholder;

    // Piece seek bars
    private SeekBar blurSeekBar;
    private SeekBar borderSeekBar;

    private int currentMode = 0;
    /**
     * Strong references to pending Picasso targets, used by loadImageTargets.
     */
    private List drawableList = new ArrayList<>();

    private PhotoCollageLayout collageLayout;
    boolean adLoadRequested;
    private String savedImagePath;

    private void setupAds() {
        lowerPanel = findViewById(R.id.ad_view_placeholder);
        adContainer = findViewById(R.id.ad_view_container);
        bottomAdPlaceholder = findViewById(R.id.ad_view_placeholder1);
        adContainer2 = findViewById(R.id.ad_view_container1);

        // No ad is requested unless consent allows it. Remote-config unit IDs take precedence, and
        // the string resources are used when a remote ID is null.
        if (GoogleMobileAdsConsentManager.getInstance(this).canRequestAds()) {
            if (MyRemoteConfig.getInstance().isBannerEnabled()) {

                // When this is true, the banner goes into adContainer2 with bottomAdPlaceholder
                // shown and lowerPanel hidden. The else branch does the reverse.
                if (MyRemoteConfig.getInstance().isTopBanner()){
                    lowerPanel.setVisibility(View.GONE);
                    bottomAdPlaceholder.setVisibility(View.VISIBLE);
                    if (MyRemoteConfig.getInstance().getEditorBannerAdId() != null) {
                        loadTopBanner(MyRemoteConfig.getInstance().getEditorBannerAdId());
                    }else {
                        loadTopBanner(getString(R.string.admob_photo_editor_screen_banner_ads));
                    }
                }else {
                    bottomAdPlaceholder.setVisibility(View.GONE);
                    lowerPanel.setVisibility(View.VISIBLE);
                    if (MyRemoteConfig.getInstance().getEditorBannerAdId() != null) {
                        loadBottomBanner(MyRemoteConfig.getInstance().getEditorBannerAdId());
                    }else {
                        loadBottomBanner(getString(R.string.admob_photo_editor_screen_banner_ads));
                    }
                }

            }else {
                // With the banner switched off, both placeholders are hidden, but the rewarded ad
                // and the save interstitial below still load.
                lowerPanel.setVisibility(View.GONE);
                bottomAdPlaceholder.setVisibility(View.GONE);
            }
            if (MyRemoteConfig.getInstance().getRewardedInterstitialAdId() != null) {
                loadRewardedAd(MyRemoteConfig.getInstance().getRewardedInterstitialAdId());
            }else {
                loadRewardedAd(getResources().getString(R.string.admob_rewarded_interstitial_ads));
            }
            if (MyRemoteConfig.getInstance().getCollageSaveInterstitialAdId() != null) {
                loadSaveInterstitial(MyRemoteConfig.getInstance().getCollageSaveInterstitialAdId());
            }else {
                loadSaveInterstitial(getResources().getString(R.string.admob_collage_save_interstitial_ads));
            }
        }


    }

    /**
     * Replaces both the adView field and the container's content with a fresh banner. On failure
     * it makes one more attempt with the secondary unit in the same container and placeholder.
     */
    private void loadBottomBanner(String bannerAdId) {
        adView = new AdView(this);
        adView.setAdUnitId(bannerAdId);

        // Clear previous ad display
        adContainer.removeAllViews();
        adContainer.addView(adView);

        AdSize adSize = getAdSize(adContainer);
        adView.setAdSize(adSize);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Fall back to the secondary banner if this one fails to load
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.d("PictureSelectorTag","onAdFailToLoaded: Bottom First");
                loadBannerWithFallback(adContainer, lowerPanel, getString(R.string.admob_secondary_banner_ads));
            }

            @Override
            public void l() {
                super.l();
                // Once loaded, the banner container is shown and its placeholder hidden.
                Log.d("PictureSelectorTag","onAdLoaded: Bottom First");
                adContainer.setVisibility(View.VISIBLE);
                lowerPanel.setVisibility(View.GONE);
            }

            @Override
            public void r() {
                super.r();
            }
        });
    }
    /**
     * Same flow as loadBottomBanner, but it uses adContainer2 and bottomAdPlaceholder.
     */
    private void loadTopBanner(String bannerAdId) {
        adView = new AdView(this);
        adView.setAdUnitId(bannerAdId);

        // Clear previous ad display
        adContainer2.removeAllViews();
        adContainer2.addView(adView);

        AdSize adSize = getAdSize(adContainer2);
        adView.setAdSize(adSize);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Fall back to the secondary banner if this one fails to load
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.d("PictureSelectorTag","onAdFailToLoaded: Top First");
                loadBannerWithFallback(adContainer2, bottomAdPlaceholder, getString(R.string.admob_secondary_banner_ads));
            }

            @Override
            public void l() {
                super.l();
                Log.d("PictureSelectorTag","onAdLoaded: Top First");
                adContainer2.setVisibility(View.VISIBLE);
                bottomAdPlaceholder.setVisibility(View.GONE);
            }

            @Override
            public void r() {
                super.r();
            }
        });
    }

    private void loadSaveInterstitial(String saveAdId) {
        InterstitialAd.load(this, saveAdId,
                new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;

                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // The field is cleared first so the same ad is not shown twice.
                                // ShareActivity then opens with savedImagePath, which must already
                                // hold the saved file by the time the ad is shown.
                                interstitialAd = null;
                                Log.d("TAG", "The ad was dismissed.");
                                // A failure to start the share screen is logged and reported to
                                // Crashlytics instead of propagating out of the ad callback.
                                try {
                                    Intent intent = new Intent(PhotoCollageActivityPhotoCollage.this, ShareActivity.class);
                                    intent.putExtra(Const.EXTRA_IMAGE_PATH,savedImagePath);
                                    startActivity(intent);

                                    Helper.animateActivityOpen(activity2);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                }
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // A failed show only clears the field; this callback opens no
                                // screen.
                                interstitialAd = null;
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load leaves the field null.
                        interstitialAd = null;
                    }
                });
    }

    private void loadImageTargets() {
        final List<Bitmap> bmp = new ArrayList<>();

        int total;
        // total is the smaller of the photo count and the slot count, so photos beyond the
        // layout's slot count are never loaded.
        if (itemList.size() > collageLayout.getAreaCount()) {
            total = collageLayout.getAreaCount();
        } else {
            total = itemList.size();
        }

        for (int i = 0; i < total; i++) {
            final int t = total;
            Target target = new Target() {
                @Override
                public void onBitmapFailed(Exception e, Drawable drawable) {
                }

                @Override
                public void onPrepareLoad(Drawable drawable) {
                }

                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                    int height = bitmap.getHeight();
                    int width = bitmap.getWidth();
                    int size = 1920;
                    Bitmap loadedBitmap;
                    boolean landscape;

                    if (width > height) {
                        landscape = true;
                    } else {
                        landscape = false;
                    }

                    // Scale down so the shorter side becomes 1920 px
                    if (size < Math.min(height, width)) {
                        float scale;

                        // When landscape, height is the shorter side. A 4000x3000 image gives
                        // scale 0.64 and becomes 2560x1920. A 3000x1500 image is left as is,
                        // because 1500 is not above 1920.
                        if (landscape) {
                            scale = size / (float) height;
                        } else {
                            scale = size / (float) width;
                        }

                        loadedBitmap = FileUtils.resizeBitmap(bitmap, (int) (width * scale), (int) (height * scale));
                    } else {
                        loadedBitmap = bitmap;
                    }

                    bmp.add(loadedBitmap);

                    // Pieces are added only once all t bitmaps have arrived. Bitmaps enter bmp in
                    // the order their loads complete, so the slot order can differ from the
                    // itemList order.
                    if (bmp.size() == t) {
                        // Fewer photos than slots: repeat them to fill every slot
                        if (itemList.size() < collageLayout.getAreaCount()) {
                            // With 2 photos and 5 slots, j % 2 fills the slots with bitmaps 0, 1,
                            // 0, 1, 0.
                            for (int j = 0; j < collageLayout.getAreaCount(); j++) {
                                photoCollageView.addPiece(bmp.get(j % t));
                            }
                        } else {

                            photoCollageView.addPieces(bmp);
                        }
                    }

                    drawableList.remove(this);
                }
            };

            Picasso.get().load("file:///" + itemList.get(i)).f(currentMode, currentMode).a().config(Bitmap.Config.RGB_565).into(target);
            // Picasso keeps only a weak reference to a Target, so this list holds each one
            // strongly until its bitmap arrives. onBitmapLoaded removes it again.
            drawableList.add(target);
        }

    }

    private void loadRewardedAd(String rewardedAdId) {
        // An ad that is already loaded is kept. adLoadRequested is true only while a request is in
        // flight and is reset on either outcome.
        if (rewardedAd == null) {
            adLoadRequested = true;
            RewardedInterstitialAd.load(this,
                    rewardedAdId, new AdRequest.Builder().build(), new RewardedInterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(RewardedInterstitialAd loadedAd) {
                            rewardedAd = loadedAd;
                            adLoadRequested = false;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            rewardedAd = null;
                            adLoadRequested = false;
                        }
                    });
        }
    }

    /**
     * This is the last step of the banner chain. Its failure handler only hides the placeholder
     * and starts no further request, so each banner slot is tried at most twice.
     */
    private void loadBannerWithFallback(FrameLayout adContainer, LinearLayout placeholder, String fallbackAdUnitId) {
        adView = new AdView(this);
        adView.setAdUnitId(fallbackAdUnitId);

        // Clear previous ad display
        adContainer.removeAllViews();
        adContainer.addView(adView);

        AdSize adSize = getAdSize(adContainer);
        adView.setAdSize(adSize);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void l() {
                super.l();
                Log.d("PictureSelectorTag","onAdLoaded: Second");
                adContainer.setVisibility(View.VISIBLE);
                placeholder.setVisibility(View.GONE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.d("PictureSelectorTag","onAdFailToLoaded: Second");
                placeholder.setVisibility(View.GONE);
            }

            @Override
            public void r() {
                super.r();
            }
        });
    }

    /**
     * Lets anonymous callbacks pass the activity without a qualified this.
     */
    Activity activity2 = this;
    int currentTool2 = 0;
    int brushSize = 0;
    int accentColorRes = R.color.colorAccent;
    // Brush & Magic Panel
    private ConstraintLayout brushLayout;
    RelativeLayout brushOverlayLayout;
    private RecyclerView brushModeRecycler;
    private RecyclerView colorRecycler;
    private BrushDrawingView brushDrawingView;
    private Button modeButton;
    boolean isDirty=false;


    private void showTextEditor() {
        textEditDialog = TextEditDialogFragment.showEditor(activity2, textPreview);
        textEditor = new TextEditDialogFragment.TextEditor() {
            @Override
            public void onDone(AddTextProperties textProperties) {
                PhotoCollageActivityPhotoCollage.this.textProperties = textProperties;
                // Empty text leaves through back. Otherwise the text panel replaces the tools
                // list, and a new sticker receives the entered properties.
                if (PhotoCollageActivityPhotoCollage.this.textProperties.getText().isEmpty()) {
                    onBackPressed();
                } else {
                    showProgressView();
                    addTextAdapter.setSelectedItem(1);
                    slideDown(toolsRecycler);
                    borderRecycler.setVisibility(View.VISIBLE);
                    slideUp(addTextPanel);
                    sizePanel.setVisibility(View.VISIBLE);
                    setTextPanelVisibility(Constants.PANEL_SHOWN, Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN);
                    currentTool = ToolType.TextMenu;
                    // The sticker is built from the static instance field, so that field must be
                    // set before the editor is used.
                    textSticker = new TextSticker(instance);
                    isDirty = false;
                    applyTextProperties2();
                    stickerView.addSticker(textSticker);
                    textSticker.setAddTextProperties(PhotoCollageActivityPhotoCollage.this.textProperties);
                }
            }


            @Override
            public void onBackButton() {
                // With no stickers yet, back leaves the screen; otherwise only the current tool is
                // reset.
                if (stickerView.getStickers().isEmpty()) {
                    onBackPressed();
                } else {
                    currentTool = ToolType.NONE;
                }
            }

        };
        textEditDialog.setOnTextEditorListener(textEditor);
    }

    private void closeDrawMode(boolean b) {
        // Undo the paths drawn since the draw mode was opened
        if (b && brushSize != brushDrawingView.getSizeOfPaths()) {
            // With brushSize 0, every path is undone. Otherwise, with brushSize 3 and 7 paths,
            // brushSize becomes 4 and the last 4 paths are undone, and brushSize keeps that
            // difference afterwards.
            if (brushSize == 0) {
                this.brushDrawingView.undoPaths(brushDrawingView.getSizeOfPaths());
            } else {
                brushSize = brushDrawingView.getSizeOfPaths() - brushSize;
                this.brushDrawingView.undoPaths(brushSize);
            }

        }
        // Whether or not paths were undone, drawing stops, the brush panel gives way to the tools
        // list and stickers are unlocked.
        brushDrawingView.setBrushDrawingMode(false);
        slideDown(brushLayout);
        slideUp(toolsRecycler);
        brushOverlayLayout.setVisibility(View.GONE);
        restoreToolsPanel();
        currentTool = ToolType.NONE;
        stickerView.setLocked(false);
    }


    /**
     * The three tab methods are mutually exclusive. Each shows one of adjustPanel, layoutList or
     * aspectRatioList, highlights its own label and hides the other two.
     */
    private void showPieceSettings() {
        adjustPanel.setVisibility(View.VISIBLE);
        fontLabel.setTextColor(getResources().getColor(R.color.colorAccent));
        layoutList.setVisibility(View.GONE);
        changeLayoutButton.setBackgroundResource(0);
        changeLayoutButton.setTextColor(getResources().getColor(R.color.fontColor));
        aspectRatioList.setVisibility(View.GONE);
        changeRatioButton.setBackgroundResource(0);
        changeRatioButton.setTextColor(getResources().getColor(R.color.fontColor));
        // The seek bars are synced to the current piece values, and the float values are truncated
        // to int.
        blurSeekBar.setProgress((int) photoCollageView.getPieceRadian());
        borderSeekBar.setProgress((int) photoCollageView.getPiecePadding());
    }

    private void showToolsTab() {
        layoutList.setVisibility(View.VISIBLE);
        changeLayoutButton.setTextColor(getResources().getColor(R.color.colorAccent));
        adjustPanel.setVisibility(View.GONE);
        fontLabel.setBackgroundResource(0);
        fontLabel.setTextColor(getResources().getColor(R.color.fontColor));
        aspectRatioList.setVisibility(View.GONE);
        changeRatioButton.setBackgroundResource(0);
        changeRatioButton.setTextColor(getResources().getColor(R.color.fontColor));
    }

    /**
     * Shows the aspect-ratio list and resets the layout and adjust tabs.
     */
    private void showFilterTab() {
        aspectRatioList.setVisibility(View.VISIBLE);
        changeRatioButton.setTextColor(getResources().getColor(R.color.colorAccent));
        layoutList.setVisibility(View.GONE);
        changeLayoutButton.setBackgroundResource(0);
        changeLayoutButton.setTextColor(getResources().getColor(R.color.fontColor));
        adjustPanel.setVisibility(View.GONE);
        fontLabel.setBackgroundResource(0);
        fontLabel.setTextColor(getResources().getColor(R.color.fontColor));
    }

    private void enableBrushMode() {
        // The adapter is cast to ColorAdapter, so brushModeRecycler must hold one. Both the
        // selection and the scroll go back to the first item.
        ColorAdapter colorPalette1 = (ColorAdapter) brushModeRecycler.getAdapter();
        colorPalette1.setSelectedPosition(0);
        brushModeRecycler.p1(0);
        // The values 0 and 8 match View.VISIBLE and View.GONE.
        setBrushPanelVisibility(0, 0, 8, 8, 3);
        this.brushDrawingView.setDrawMode(2);
        this.brushDrawingView.setBrushDrawingMode(true);
        modeButton.setVisibility(View.GONE);
        brushModeRecycler.setVisibility(View.VISIBLE);
        colorRecycler.setVisibility(View.GONE);
    }

    private void enablePatternMode() {
        // Same reset as enableBrushMode, with the mode button kept visible and labelled for
        // patterns.
        setBrushPanelVisibility(0, 0, 8, 8, 1);
        this.brushDrawingView.setDrawMode(1);
        this.brushDrawingView.setBrushDrawingMode(true);
        brushModeRecycler.p1(0);
        ColorAdapter colorPalette1 = (ColorAdapter) brushModeRecycler.getAdapter();
        colorPalette1.setSelectedPosition(0);
        modeButton.setText(getString(R.string.strPattern));
        modeButton.setVisibility(View.VISIBLE);
        brushModeRecycler.setVisibility(View.VISIBLE);
        colorRecycler.setVisibility(View.GONE);
    }

    private void enableBlurMode() {
        setBrushPanelVisibility(0, 0, 8, 8, 2);
        this.brushDrawingView.setDrawMode(5);
        this.brushDrawingView.setBrushDrawingMode(true);
        brushModeRecycler.p1(0);
        ColorAdapter colorPalette1 = (ColorAdapter) brushModeRecycler.getAdapter();
        colorPalette1.setSelectedPosition(0);
        modeButton.setVisibility(View.GONE);
        brushModeRecycler.setVisibility(View.VISIBLE);
        colorRecycler.setVisibility(View.GONE);
    }


    int currentStickerPage = 0;


    private void resetBrush() {
        brushDrawingView.brushEraser();
        // Only the third panel argument is visible (0); the rest are GONE (8).
        setBrushPanelVisibility(8, 8, 0, 8, 4);
    }
}
