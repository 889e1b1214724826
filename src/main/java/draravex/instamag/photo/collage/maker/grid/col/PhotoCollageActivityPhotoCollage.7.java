package draravex.instamag.photo.collage.maker.grid.col;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;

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
import draravex.instamag.photo.collage.maker.grid.col.addtext.AddTextProperties;
import draravex.instamag.photo.collage.maker.grid.col.addtext.TextEditDialogFragment;
import draravex.instamag.photo.collage.maker.grid.col.addtext.adapter.FontsAdapter;
import draravex.instamag.photo.collage.maker.grid.col.addtext.adapter.TextColorAdapter;
import draravex.instamag.photo.collage.maker.grid.col.fragment.CropDialogFragment;
import draravex.instamag.photo.collage.maker.grid.col.fragment.FilterDialogFragment;
import draravex.instamag.photo.collage.maker.grid.col.photocollage.PhotoCollageLayout;
import draravex.instamag.photo.collage.maker.grid.col.photocollage.PhotoCollageLayoutParser;
import draravex.instamag.photo.collage.maker.grid.col.photocollage.PhotoCollagePiece;
import draravex.instamag.photo.collage.maker.grid.col.photocollage.PhotoCollageView;
import draravex.instamag.photo.collage.maker.grid.col.sticker.StickerView;
import draravex.instamag.photo.collage.maker.grid.col.sticker.TextSticker;
import draravex.instamag.photo.collage.maker.grid.col.utils.ToolType;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;
import draravex.instamag.photo.collage.maker.grid.utils.DataBinder;
import draravex.instamag.photo.collage.maker.grid.utils.MyRemoteConfig;
import draravex.instamag.photo.collage.maker.grid.view.BrushDrawingView;
import java.util.ArrayList;
import java.util.List;

/**
 * Editor screen for a photo collage. It implements the callbacks of its adapters, dialogs and seek
 * bars, so every tool reports back to this one activity.
 */
public class PhotoCollageActivityPhotoCollage extends PhotoCollageBaseActivity implements EditingToolsAdapter.OnItemSelected, AspectRatioPreviewAdapter.OnNewSelectedListener, StickerAdapter.OnClickStickerListener, PhotoCollageBackgroundAdapter.BackgroundChangeListener, CropDialogFragment.OnCropPhoto, FilterDialogFragment.OnFilterSavePhoto, PieceToolsAdapter.OnPieceFuncItemSelected, PhotoCollageAdapter.OnItemClickListener, BackgroundAdapter.BackgroundCallback, AddTextAdapter.OnTextToolSelected, FilterMainCategoryAdapter.onSelectCategoryListener, FilterSubCategoryAdapter.subCategoryListener, BrushMagicListener, BrushPatternListener, SeekBar.OnSeekBarChangeListener {
    public static int defaultOpacity = 100;
    public static PhotoCollageActivityPhotoCollage instance;
    /**
     * Static so the text edit dialog and onBackButton share one preview view.
     */
    public static TextView textPreview;
    private PhotoCollageLayout collageLayout;
    boolean adLoadRequested;
    private AddTextAdapter addTextAdapter;
    private List arrayList;
    private SeekBar backgroundHeightSeekBar;
    private TextView backgroundHeightText;
    private TextView backgroundOpacityLabel;
    private SeekBar backgroundOpacitySeekBar;
    private TextView backgroundWidthText;
    private SeekBar backgroundWidthSeekBar;
    private RecyclerView brushColorRecycler;
    private RecyclerView brushPatternRecycler;
    private PhotoCollageBackgroundAdapter.SquareView backgroundModel;
    int brushSize = 0;
    private SeekBar brightnessSeekBar;
    private SeekBar alphaSeekBar;
    private SeekBar opacitySeekBar;
    private TextView borderValueText;
    private TextView angleValueText;
    private TextView blurValueText;
    private TextView borderRadiusValueText;
    private TextView gapValueText;
    private AppCompatCheckBox boldCheckBox;
    private SeekBar backgroundAlphaSeekBar;
    private SeekBar curveSeekBar;
    private TextView curveText;
    private AddTextProperties textProperties;
    int canvasHeight;
    private FilterMainCategoryAdapter filterMainAdapter;
    private RecyclerView filterCategoryList;
    private FilterSubCategoryAdapter filterSubAdapter;
    private RecyclerView filterSubList;
    public FontsAdapter fontsAdapter;
    public TextColorAdapter fillColorAdapter;
    public TextColorAdapter borderColorAdapter;
    public TextColorAdapter shadowColorAdapter;
    public TextColorAdapter backgroundColorAdapter;
    int frameLeftPadding;
    private SeekBar radianSeekBar;
    private TextEditDialogFragment textEditDialog;
    private TextEditDialogFragment.TextEditor textEditor;
    private SeekBar rotationSeekBar;
    private TextView textOpacityLabel;
    private ToolType currentTool;
    private TextView colorTabText;
    private TextView colorButton;
    private TextView sizeLabel;
    private EditingToolsAdapter editingToolsAdapter;
    BitmapDrawable backgroundDrawable;
    RelativeLayout backgroundOptionsLayout;
    LinearLayout backgroundOptionsPanel;
    RecyclerView backgroundOptionsList;
    private RecyclerView backgroundList;
    private ConstraintLayout backgroundPanel;
    private LinearLayout colorBackgroundPanel;
    LinearLayout patternLayout;
    RelativeLayout brushOverlayLayout;
    private BrushDrawingView brushDrawingView;
    private ConstraintLayout brushLayout;
    private RecyclerView toolsRecycler;
    AspectRatioPreviewAdapter aspectRatioAdapter;
    private RecyclerView aspectRatioList;
    private ImageView imageView;
    private ConstraintLayout filterPanel;
    /**
     * Filled once, on the first FILTER selection, and never refilled while it holds entries.
     */
    private List originalDrawables = new ArrayList<>();
    private RecyclerView layoutList;
    private ConstraintLayout layoutPanel;
    private float piecePadding;
    private float pieceRadian;
    private int ratioPosition;
    private ConstraintLayout stickerPanel;
    ImageView watermarkView;
    private AdView adView;
    private PieceToolsAdapter pieceToolsAdapter;
    private RewardedInterstitialAd rewardedAd;
    public String backgroundTag = "";
    /**
     * Held as a field so the anonymous dialog listeners below can reach the activity as a Context,
     * where plain this would mean the listener.
     */
    Activity activity2 = this;
    int selectedRatio = 0;
    boolean isDirty = false;
    private FrameLayout adContainer2;
    TextSticker textSticker;
    ViewPager viewPager;
    private PhotoCollageView photoCollageView;
    private StickerView stickerView;

    /**
     * Records the chosen tool, then usually swaps the tool strip for that tool's panel. TEXT opens
     * the text editor instead.
     */
    @Override
    public void onToolSelected(ToolType toolType) {
        this.currentTool = toolType;
        switch (toolType) {
            case BACKGROUND:
                hideProgressView();
                // Only a background tagged BACKGROUND_COLOR_TAG opens the gradient panel. Every
                // other tag opens the texture panel.
                if (!this.backgroundTag.equals(Constants.BACKGROUND_COLOR_TAG)) {
                    showTexturePanel();
                } else {
                    showGradientPanel();
                }
                slideDown(this.toolsRecycler);
                slideUp(this.backgroundPanel);
                if (this.photoCollageView.getBackgroundResourceMode() == 0) {
                    this.backgroundModel.isColor = true;
                    this.backgroundModel.isBitmap = false;
                    this.backgroundModel.color = ((ColorDrawable) this.photoCollageView.getBackground()).getColor();
                    return;
                } else if (this.photoCollageView.getBackgroundResourceMode() != 2 && !(this.photoCollageView.getBackground() instanceof ColorDrawable)) {
                    if (this.photoCollageView.getBackground() instanceof GradientDrawable) {
                        this.backgroundModel.isBitmap = false;
                        this.backgroundModel.isColor = false;
                        this.backgroundModel.drawable = (GradientDrawable) this.photoCollageView.getBackground();
                        return;
                    }
                    // Any other drawable under any other mode leaves backgroundModel as it was.
                    return;
                } else {
                    this.backgroundModel.isBitmap = true;
                    this.backgroundModel.isColor = false;
                    this.backgroundModel.drawable = this.photoCollageView.getBackground();
                    return;
                }
            // Stickers are locked so that touches reach the brush view. brushSize keeps the path
            // count present when the brush opened.
            case BRUSH:
                this.brushDrawingView.setBrushDrawingMode(true);
                slideDown(this.toolsRecycler);
                slideUp(this.brushLayout);
                hideProgressView();
                this.brushOverlayLayout.setVisibility(View.VISIBLE);
                this.brushSize = this.brushDrawingView.getSizeOfPaths();
                enableMagicBrush();
                this.stickerView.setLocked(true);
                return;
            case WATERMARK:
                // There are three paths. If an ad is already loaded, the user is offered to watch
                // it. If the device is online, a confirm dialog hides the watermark directly, and
                // an ad load is started. If offline, only a toast is shown.
                if (this.rewardedAd != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this.activity2);
                    builder.p(getString(R.string.strRemoveWatermark));
                    builder.g(getString(R.string.strWatchAdsToRemoveWatermark));
                    builder.m(getString(R.string.strWatchAds), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The loaded ad's reward amount and type are passed on to
                            // showAdDialog.
                            RewardItem rewardItem = PhotoCollageActivityPhotoCollage.this.rewardedAd.getRewardItem();
                            int amount = rewardItem.getAmount();
                            String type = rewardItem.getType();
                            PhotoCollageActivityPhotoCollage.this.showAdDialog(amount, type);
                            dialogInterface.dismiss();
                        }
                    });
                    builder.i(getString(R.string.strCancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.d(false);
                    builder.s();
                } else if (DataBinder.isNetworkAvailable(this.activity2)) {
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(this.activity2);
                    builder2.p(getString(R.string.strRemoveWatermark));
                    builder2.g(getString(R.string.strRemoveWatermarkConfirm));
                    builder2.m(getString(R.string.strRemoveWatermark), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            PhotoCollageActivityPhotoCollage.this.watermarkView.setVisibility(View.GONE);
                            PhotoCollageActivityPhotoCollage.this.editingToolsAdapter.setWatermarkVisibility(View.GONE);
                            dialogInterface.dismiss();
                        }
                    });
                    builder2.i(getString(R.string.strCancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder2.d(false);
                    builder2.s();
                    // The remote config ad id wins. The bundled string resource is used only when
                    // remote config returns null. Nothing here sets adLoadRequested, so a load
                    // starts on every online pass until something else sets it.
                    if (!this.adLoadRequested) {
                        if (MyRemoteConfig.getInstance().getRewardedInterstitialAdId() != null) {
                            loadRewardedAd(MyRemoteConfig.getInstance().getRewardedInterstitialAdId());
                        } else {
                            loadRewardedAd(getResources().getString(R.string.admob_rewarded_interstitial_ads));
                        }
                    }
                } else {
                    Toast.makeText(this.activity2, getString(R.string.strCheckInternet), Toast.LENGTH_LONG).show();
                }
                // Watermark opens a dialog, not a panel, so no tool stays active afterwards.
                this.currentTool = ToolType.NONE;
                return;
            case FILTER:
                // Piece drawables are captured only while the list is empty. Later FILTER
                // selections keep the first snapshot, in piece order.
                if (this.originalDrawables.isEmpty()) {
                    for (PhotoCollagePiece photoCollagePiece : this.photoCollageView.getPhotoCollagePieces()) {
                        this.originalDrawables.add(photoCollagePiece.getDrawable());
                    }
                }
                // Both adapters are built fresh from one category list each time, so the filter
                // selection starts over whenever the panel opens.
                List categoryList = DataBinder.getFilterCategories();
                this.filterMainAdapter = new FilterMainCategoryAdapter(this.activity2, categoryList, this);
                this.filterCategoryList.setAdapter(this.filterMainAdapter);
                this.filterSubAdapter = new FilterSubCategoryAdapter(this.activity2, categoryList, this);
                this.filterSubList.setAdapter(this.filterSubAdapter);
                slideDown(this.toolsRecycler);
                slideUp(this.filterPanel);
                hideProgressView();
                return;
            case LAYOUT:
                // LAYOUT, BORDER and RATIO snapshot the same four view values before opening the
                // shared panel. They differ only in the tab they show, and RATIO also re-marks the
                // chosen ratio.
                this.collageLayout = this.photoCollageView.getPhotoCollageLayout();
                this.ratioPosition = this.photoCollageView.getRatioPosition();
                this.pieceRadian = this.photoCollageView.getPieceRadian();
                this.piecePadding = this.photoCollageView.getPiecePadding();
                // Both lists get index -1, which matches no position, so no entry shows as current
                // when the panel opens.
                this.layoutList.p1(0);
                ((PhotoCollageAdapter) this.layoutList.getAdapter()).setSelectedIndex(-1);
                this.layoutList.getAdapter().l();
                this.aspectRatioList.p1(0);
                ((AspectRatioPreviewAdapter) this.aspectRatioList.getAdapter()).setSelectedIndex(-1);
                this.aspectRatioList.getAdapter().l();
                showToolsTab();
                hideProgressView();
                slideUp(this.layoutPanel);
                slideDown(this.toolsRecycler);
                return;
            case BORDER:
                this.collageLayout = this.photoCollageView.getPhotoCollageLayout();
                this.ratioPosition = this.photoCollageView.getRatioPosition();
                this.pieceRadian = this.photoCollageView.getPieceRadian();
                this.piecePadding = this.photoCollageView.getPiecePadding();
                this.layoutList.p1(0);
                ((PhotoCollageAdapter) this.layoutList.getAdapter()).setSelectedIndex(-1);
                this.layoutList.getAdapter().l();
                this.aspectRatioList.p1(0);
                ((AspectRatioPreviewAdapter) this.aspectRatioList.getAdapter()).setSelectedIndex(-1);
                this.aspectRatioList.getAdapter().l();
                showPieceSettings();
                hideProgressView();
                slideUp(this.layoutPanel);
                slideDown(this.toolsRecycler);
                return;
            case RATIO:
                this.collageLayout = this.photoCollageView.getPhotoCollageLayout();
                this.ratioPosition = this.photoCollageView.getRatioPosition();
                this.pieceRadian = this.photoCollageView.getPieceRadian();
                this.piecePadding = this.photoCollageView.getPiecePadding();
                this.layoutList.p1(0);
                ((PhotoCollageAdapter) this.layoutList.getAdapter()).setSelectedIndex(-1);
                this.layoutList.getAdapter().l();
                this.aspectRatioList.p1(0);
                ((AspectRatioPreviewAdapter) this.aspectRatioList.getAdapter()).setSelectedIndex(-1);
                this.aspectRatioList.getAdapter().l();
                showFilterTab();
                hideProgressView();
                slideUp(this.layoutPanel);
                slideDown(this.toolsRecycler);
                // This must come after the reset above, or that reset would wipe the ratio mark.
                this.aspectRatioAdapter.selectRatio(this.selectedRatio);
                return;
            case STICKER:
                hideProgressView();
                slideDown(this.toolsRecycler);
                slideUp(this.stickerPanel);
                return;
            case TEXT:
                showTextEditor();
                return;
            default:
                return;
        }
    }

    /**
     * Copies textProperties into every text control, so textProperties must be set first. Colour
     * alphas are 0..255 but are shown inverted: a stored alpha of 200 shows as 55, and 255 shows
     * as 0.
     */
    public void applyTextProperties2() {
        this.fontsAdapter.setSelectedFont(this.textProperties.getFontIndex());
        this.fillColorAdapter.setSelectedColor(this.textProperties.getTextColorIndex());
        this.alphaSeekBar.setProgress(255 - this.textProperties.getTextAlpha());
        this.textOpacityLabel.setText(String.valueOf(255 - this.textProperties.getTextAlpha()));
        this.borderColorAdapter.setSelectedColor(this.textProperties.getBorderColorIndex());
        this.shadowColorAdapter.setSelectedColor(this.textProperties.getShadowColorIndex());
        // Border width goes to opacitySeekBar and borderValueText. Rotation goes to
        // rotationSeekBar and blurValueText. Gap goes to brightnessSeekBar and gapValueText.
        this.opacitySeekBar.setProgress(this.textProperties.getBorderWidth());
        this.borderValueText.setText(String.valueOf(this.textProperties.getBorderWidth()));
        // A radian of 0 puts the bar at 15, but the label beside it still reads 0.
        if (this.textProperties.getRadian() == 0) {
            this.radianSeekBar.setProgress(15);
        } else {
            this.radianSeekBar.setProgress(this.textProperties.getRadian());
        }
        this.angleValueText.setText(String.valueOf(this.textProperties.getRadian()));
        this.rotationSeekBar.setProgress(this.textProperties.getRotation());
        this.blurValueText.setText(String.valueOf(this.textProperties.getRotation()));
        this.backgroundColorAdapter.setSelectedColor(this.textProperties.getBackgroundColorIndex());
        this.boldCheckBox.setChecked(this.textProperties.isBold());
        this.backgroundOpacitySeekBar.setProgress(255 - this.textProperties.getBackgroundAlpha());
        this.backgroundOpacityLabel.setText(String.valueOf(255 - this.textProperties.getBackgroundAlpha()));
        this.backgroundAlphaSeekBar.setProgress(this.textProperties.getBackgroundBorder());
        this.borderRadiusValueText.setText(String.valueOf(this.textProperties.getBackgroundBorder()));
        this.backgroundHeightSeekBar.setProgress(this.textProperties.getBackgroundHeight());
        this.backgroundHeightText.setText(String.valueOf(this.textProperties.getBackgroundHeight()));
        this.backgroundWidthSeekBar.setProgress(this.textProperties.getBackgroundWidth());
        this.backgroundWidthText.setText(String.valueOf(this.textProperties.getBackgroundWidth()));
        updateTextToolIcons(textProperties);
        // Curve is scaled by 100 and truncated by the int cast, so 0.359 shows as 35 on both the
        // bar and the label.
        this.curveSeekBar.setProgress((int) (this.textProperties.getCurve() * 100.0d));
        int curve = (int) (this.textProperties.getCurve() * 100.0d);
        this.curveText.setText(String.valueOf(curve));
        this.brightnessSeekBar.setProgress(this.textProperties.getGap());
        this.gapValueText.setText(String.valueOf(this.textProperties.getGap()));
    }

    /**
     * Each sub-tool marks its own index, 1 to 5, in addTextAdapter and shows exactly one panel.
     * The panel arguments are in the order Font, ColorText, Style, BG, Align. Keyboard hides all
     * five.
     */
    @Override
    public void onTextToolSelected(ToolType toolType) {
        switch (toolType) {
            case Align:
                this.addTextAdapter.selectTool(5);
                setPanelVisibility(Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN, Constants.PANEL_SHOWN);
                return;
            case BG:
                this.addTextAdapter.selectTool(4);
                setPanelVisibility(Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN, Constants.PANEL_SHOWN, Constants.PANEL_HIDDEN);
                return;
            case ColorText:
                this.addTextAdapter.selectTool(2);
                setPanelVisibility(Constants.PANEL_HIDDEN, Constants.PANEL_SHOWN, Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN);
                return;
            case Font:
                this.addTextAdapter.selectTool(1);
                setPanelVisibility(Constants.PANEL_SHOWN, Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN);
                return;
            case Keyboard:
                // The sticker being edited is hidden and unselected while the dialog is open. The
                // dialog gets its current text and the shared static preview.
                this.textSticker.setVisible(false);
                this.stickerView.setHandlingSticker(null);
                this.textEditDialog = TextEditDialogFragment.show(this, this.textSticker.getText(), textPreview);
                this.textEditor = new TextEditDialogFragment.TextEditor() {
                    @Override
                    public void onDone(AddTextProperties addTextProperties) {
                        // onDone does not edit the sticker in place. It drops the last handled
                        // sticker, adds a new TextSticker, and then applies the properties.
                        // applyTextProperties2 must run after the assignment above, or the
                        // controls show the old values.
                        textProperties = addTextProperties;
                        stickerView.getStickers().remove(stickerView.getLastHandlingSticker());
                        textSticker = new TextSticker(PhotoCollageActivityPhotoCollage.this);
                        stickerView.addSticker(textSticker);
                        isDirty = false;
                        applyTextProperties2();
                        textSticker.setAddTextProperties(textProperties);
                    }

                    @Override
                    public void onBackButton() {
                        // If the preview is empty, the hidden sticker is removed, and the text
                        // menu is left first when it is the current tool. Otherwise the sticker
                        // hidden by the Keyboard case is shown again.
                        if (PhotoCollageActivityPhotoCollage.textPreview.getText().equals("")) {
                            if (currentTool == ToolType.TextMenu) {
                                onBackPressed();
                            }
                            stickerView.getStickers().remove(stickerView.getLastHandlingSticker());
                        } else {
                            stickerView.showLastHandlingSticker();
                        }
                    }
                };
                this.textEditDialog.setOnTextEditorListener(this.textEditor);
                setPanelVisibility(Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN);
                return;
            case Style:
                this.addTextAdapter.selectTool(3);
                setPanelVisibility(Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN, Constants.PANEL_SHOWN, Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN);
                return;
            default:
                return;
        }
    }

    @Override
    public void onLayoutSelected(PhotoCollageLayout photoCollageLayout, int i) {
        // The view gets the layout parsed from getInfo(), not the adapter's object.
        PhotoCollageLayout parsedLayout = PhotoCollageLayoutParser.parse(photoCollageLayout.getInfo());
        photoCollageLayout.setRadian(this.photoCollageView.getPieceRadian());
        photoCollageLayout.setPadding(this.photoCollageView.getPiecePadding());
        this.photoCollageView.updateLayout(parsedLayout);
    }

    /**
     * Lists each piece's current drawable in piece order, with no entry marked. This method,
     * showGradientPanel and showTexturePanel each highlight their own tab and reset the other two,
     * so keep all three in step when a tab is added.
     */
    public void showColorPanel() {
        ArrayList arrayList = new ArrayList();
        for (PhotoCollagePiece photoCollagePiece : this.photoCollageView.getPhotoCollagePieces()) {
            arrayList.add(photoCollagePiece.getDrawable());
        }
        PhotoCollageBackgroundAdapter collageBackgroundAdapter = new PhotoCollageBackgroundAdapter(getApplicationContext(), this, arrayList);
        collageBackgroundAdapter.setSelectedIndex(-1);
        this.backgroundList.setAdapter(collageBackgroundAdapter);
        this.backgroundList.setVisibility(View.VISIBLE);
        this.sizeLabel.setTextColor(getResources().getColor(R.color.colorAccent));
        this.colorBackgroundPanel.setVisibility(View.GONE);
        this.colorButton.setBackgroundResource(0);
        this.colorButton.setTextColor(getResources().getColor(R.color.fontColor));
        this.backgroundOptionsLayout.setVisibility(View.GONE);
        this.colorTabText.setBackgroundResource(0);
        this.colorTabText.setTextColor(getResources().getColor(R.color.fontColor));
    }

    public void showGradientPanel() {
        this.colorBackgroundPanel.setVisibility(View.VISIBLE);
        this.colorButton.setTextColor(getResources().getColor(R.color.colorAccent));
        // These casts require both recyclers to hold a PhotoCollageBackgroundAdapter, else
        // ClassCastException. Index -1 leaves no colour marked.
        this.brushPatternRecycler.p1(0);
        ((PhotoCollageBackgroundAdapter) this.brushPatternRecycler.getAdapter()).setSelectedIndex(-1);
        this.brushPatternRecycler.getAdapter().l();
        this.brushColorRecycler.p1(0);
        ((PhotoCollageBackgroundAdapter) this.brushColorRecycler.getAdapter()).setSelectedIndex(-1);
        this.brushColorRecycler.getAdapter().l();
        this.backgroundList.setVisibility(View.GONE);
        this.sizeLabel.setBackgroundResource(0);
        this.sizeLabel.setTextColor(getResources().getColor(R.color.fontColor));
        this.backgroundOptionsLayout.setVisibility(View.GONE);
        this.colorTabText.setBackgroundResource(0);
        this.colorTabText.setTextColor(getResources().getColor(R.color.fontColor));
    }

    public void showTexturePanel() {
        this.patternLayout.setVisibility(View.GONE);
        this.backgroundOptionsLayout.setVisibility(View.VISIBLE);
        this.backgroundOptionsPanel.setVisibility(View.VISIBLE);
        this.backgroundOptionsList.p1(0);
        this.colorTabText.setTextColor(getResources().getColor(R.color.colorAccent));
        this.colorBackgroundPanel.setVisibility(View.GONE);
        this.colorButton.setBackgroundResource(0);
        this.colorButton.setTextColor(getResources().getColor(R.color.fontColor));
        this.backgroundList.setVisibility(View.GONE);
        this.sizeLabel.setBackgroundResource(0);
        this.sizeLabel.setTextColor(getResources().getColor(R.color.fontColor));
    }
}
