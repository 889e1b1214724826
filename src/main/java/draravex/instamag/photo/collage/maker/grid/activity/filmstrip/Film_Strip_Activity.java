/*
 * Builds a film-strip collage from the photo paths passed in the launching intent, lets the user
 * edit each slot, and saves the result as one image. onCreate wires the views and decodes every
 * path off the UI thread in AsyncLoadImages. It then inflates a vertical or horizontal strip
 * layout, chosen by image count, and fills its slots from the parallel bitmaps and imagePaths
 * lists. Slot tools (replace, crop, flip, rotate, filter) act on selectedIndex, which is set when
 * a slot is tapped, and update both the view and the stored bitmap; drag and drop swaps two slots.
 * Saving draws the strip on screen into a bitmap, writes it through FileUtils, and opens
 * ShareActivity, after an interstitial ad when one has loaded.
 */
package draravex.instamag.photo.collage.maker.grid.activity.filmstrip;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.mylib.collage.PorterShapeImageView;
import com.app.mylib.util.Const;
import com.app.mylib.util.RoundedCornerLayout;
import com.app.mylib.widget.CustomTextView;
import com.brilezo.imageselector.model.LocalMedia;
import com.brilezo.imageselector.utils.PictureMimeType;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import dmax.dialog.SpotsDialog;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.activity.ShareActivity;
import draravex.instamag.photo.collage.maker.grid.adapter.FilterCategoryAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.FilterSubCategoryAdapter;
import draravex.instamag.photo.collage.maker.grid.col.adapter.PieceToolsAdapter;
import draravex.instamag.photo.collage.maker.grid.col.addtext.adapter.TextColorAdapter;
import draravex.instamag.photo.collage.maker.grid.col.utils.FileUtils;
import draravex.instamag.photo.collage.maker.grid.fragment.CropDialogFragment;
import draravex.instamag.photo.collage.maker.grid.iap.BillingActivity;
import draravex.instamag.photo.collage.maker.grid.iap.IAPPrfs;
import draravex.instamag.photo.collage.maker.grid.model.FilmStrip;
import draravex.instamag.photo.collage.maker.grid.model.FilterConfigModel;
import draravex.instamag.photo.collage.maker.grid.model.FilterItemModel;
import draravex.instamag.photo.collage.maker.grid.model.ToolType;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;
import draravex.instamag.photo.collage.maker.grid.utils.DataBinder;
import draravex.instamag.photo.collage.maker.grid.utils.FilterDataBinder;
import draravex.instamag.photo.collage.maker.grid.utils.ImageOperation;
import draravex.instamag.photo.collage.maker.grid.utils.ImageSelector;
import draravex.instamag.photo.collage.maker.grid.utils.MyDragShadowBuilder;
import draravex.instamag.photo.collage.maker.grid.utils.MyRemoteConfig;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * The activity is itself the listener for clicks, seekbars, the quick tool row, the filter list
 * and the crop dialog. So one onClick, onProgressChanged, onPieceFuncSelected, onSelectFilter and
 * finishCrop serve every slot and control, and they use shared fields such as selectedIndex to
 * know which slot is meant.
 */
public class Film_Strip_Activity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener, PieceToolsAdapter.OnPieceFuncItemSelected, FilterSubCategoryAdapter.FilterClickedListener, CropDialogFragment.OnCropPhoto {

    /**
     * This is set to the selected slot's bitmap before the crop dialog opens. finishCrop writes
     * the cropped bitmap into the selected slot.
     */
    public static Bitmap cropResultBitmap;
    /**
     * Root frame of whichever strip layout was inflated last; it is replaced on every rebuild.
     * Spacing and background colors are applied to it. It is null until the first build, which
     * applySpacing checks for.
     */
    LinearLayout mainFrameLayout;
    private InterstitialAd interstitialAd;
    /**
     * Base bitmap for each slot, index-aligned with imagePaths and the slot views. Filters are
     * drawn from these, and flips, rotations, crops and replacements overwrite them. A crop stores
     * the bitmap that was displayed, so a filter showing at crop time becomes part of the base.
     */
    ArrayList<Bitmap> bitmaps;
    LinearLayout filterLayout;
    TextColorAdapter.Color colorListener;
    LinearLayout control_layout;
    RecyclerView pieceControlList;
    /**
     * Which bottom tool is open: ADJUST, BG or NONE. Tapping the same tool a second time closes
     * its panel and resets this to NONE.
     */
    private ToolType currentTool;
    private LinearLayout filmLayout;
    private LinearLayout adjustLayout;
    FilterCategoryAdapter filterCategoryAdapter;
    private LinearLayout backgroundLayout1;
    FilterSubCategoryAdapter filterSubCategoryAdapter;
    private ImageView filmIcon;
    GPUImage gpuImage;
    private ImageView adjustIcon;
    LinearLayout adjustPanel;
    private ImageView backgroundIcon;
    LinearLayout paddingLayout;
    private TextView adjustLabel;
    LinearLayout radiusLayout;
    private TextView backgroundLabel;
    LinearLayout spacingLayout;
    ImageView spacingBtn;
    ImageView radiusBtn;
    ImageView paddingBtn;
    SeekBar spacingSeekbar;
    SeekBar radiusSeekbar;
    SeekBar paddingSeekbar;
    Button saveButton;
    /**
     * Rounded frame around each slot, rebuilt with every strip. Radius changes go to all of them,
     * and for type 1 layouts their margins carry the padding.
     */
    RoundedCornerLayout[] cornerLayouts;
    RelativeLayout mainLayout;
    /**
     * Same array as cornerLayouts, assigned only when layoutType is not 1. In that case padding is
     * set on each frame instead of margins.
     */
    RoundedCornerLayout[] frameLayouts;
    LinearLayout captureLayout;
    LinearLayout mainViewLayout;
    PorterShapeImageView[] porterShapeImageViews;
    LinearLayout secondaryCaptureLayout;
    /**
     * One entry per slot. It is reset to 0 on every build and again when a slot's bitmap is
     * replaced or cropped.
     */
    int[] imageStates;
    LinearLayout secondaryMainViewLayout;
    /**
     * LinearLayout params of each frame, captured only for type 1 layouts so their margins can be
     * changed and set back on the view.
     */
    LinearLayout.LayoutParams[] frameLayoutParams;
    ScrollView scroll_view;
    HorizontalScrollView scroll_view1;
    Animation slideUpAnimation;
    ProgressDialog progressDialog;
    Animation slideDownAnimation;
    RelativeLayout backgroundLayout;
    RecyclerView filterCategoryList;
    TextColorAdapter colorAdapter;
    RecyclerView filterList;
    SubBGColor subColorAdapter;
    RecyclerView colorList;
    RecyclerView subColorList;
    LinearLayout controlLayer;
    int selectedSubColorIndex;
    int selectedColor;
    /**
     * Number of slots, taken from the size of the intent's path list. Every per-slot array and
     * loop uses it, and the nine-entry id arrays below limit it to at most nine.
     */
    int imageCount;
    CustomTextView paddingText;
    /**
     * Slot the quick tools act on, set by showQuickTools. Results that arrive later, such as a
     * picked photo or a finished crop, read it at the time they arrive.
     */
    int selectedIndex;
    CustomTextView radiusText;
    /**
     * Layout resource of the current strip. It is read, together with layoutType, from entry
     * imageCount - 1 of the strip list on every build.
     */
    int layoutResId;
    CustomTextView spacingText;
    /**
     * Type 1 means the frames sit in a LinearLayout and take margins; any other type takes frame
     * padding instead.
     */
    int layoutType;
    LinearLayout quickLayout;
    SpotsDialog loadingDialog;
    View frameView;
    SpotsDialog adDialog;
    Activity activity = this;
    /**
     * Set at the start of saveAndShare. Once it is true, back finishes the activity without the
     * discard prompt.
     */
    boolean saved = false;
    /**
     * True while the vertical strip in scroll_view is shown and false for the horizontal one in
     * scroll_view1. It chooses both what the llFilm toggle builds next and which view saveAndShare
     * captures.
     */
    boolean isMainView = true;
    ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Inset used by applyFrameInsets. applyFramePadding runs right after it and writes the same
     * margins or padding, so its value is the one that remains.
     */
    int frameInset = 6;
    ArrayList<FilmStrip> filmStrips = new ArrayList<>();
    List<FilterItemModel> filters = new ArrayList<>();
    /**
     * Frame ids and image view ids, by slot index. Slot i uses entry i of both arrays, so each
     * strip layout must define these ids for every slot up to imageCount.
     */
    int[] frameResIds = {R.id.frame1, R.id.frame2, R.id.frame3, R.id.frame4, R.id.frame5, R.id.frame6, R.id.frame7, R.id.frame8, R.id.frame9};
    int[] addButtonResIds = {R.id.image_add1, R.id.image_add2, R.id.image_add3, R.id.image_add4, R.id.image_add5, R.id.image_add6, R.id.image_add7, R.id.image_add8, R.id.image_add9};
    /**
     * Corner radius, padding and spacing are kept in fields across strip rebuilds and reapplied to
     * each new layout. Example: a radius of 20 set on the vertical strip is still 20 after
     * switching to the horizontal one.
     */
    int cornerRadius = 0;
    int padding = 6;
    int spacing = 6;
    ArrayList<Integer> colorValues = new ArrayList<>();
    ArrayList<Integer> subColorValues = new ArrayList<>();
    String savedImagePath;
    private int mediaType;
    private PieceToolsAdapter pieceToolsAdapter;
    /**
     * The app's picker, opened for "replace". Its result goes to onPhotoPicked.
     */
    private final ActivityResultLauncher<Intent> replacePicker = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        // The launcher is created as a field initializer because the Activity Result API requires
        // registration before the activity reaches STARTED. A result other than RESULT_OK, such as
        // a canceled pick, leaves the slot unchanged.
        if (result.getResultCode() == RESULT_OK) {
            onPhotoPicked((List<LocalMedia>) result.getData().getSerializableExtra("data"));
        }
    });

    /**
     * Runs before onCreate, so nothing here touches views. The media type is fixed to images, and
     * the quick tool row adapter is created with this activity as its listener.
     */
    public Film_Strip_Activity() {
        Color.parseColor("#ffffff");
        savedImagePath = "";
        mediaType = PictureMimeType.ofImage();
        pieceToolsAdapter = new PieceToolsAdapter(this, true);
    }

    /**
     * Applies frameInset to every slot. Type 1 layouts get it as margins on the captured params;
     * other types get it as padding on each frame. frameLayoutParams or frameLayouts must already
     * be filled for the current layoutType.
     */
    private void applyFrameInsets() {
        if (this.layoutType == 1) {
            for (int i = 0; i < this.imageCount; i++) {
                this.frameLayoutParams[i].setMargins(this.frameInset, this.frameInset, this.frameInset, this.frameInset);
                // The changed params are set back on the view so the new margins take effect in
                // the next layout pass.
                this.cornerLayouts[i].setLayoutParams(this.frameLayoutParams[i]);
            }
        } else {
            for (int i = 0; i < this.imageCount; i++) {
                this.frameLayouts[i].setPadding(this.frameInset, this.frameInset, this.frameInset, this.frameInset);
            }
        }
    }

    /**
     * Must run after setupAdapters, because it attaches the color listener to colorAdapter, which
     * setupAdapters creates.
     */
    private void setupListeners() {
        saveButton.setOnClickListener(view -> saveAndShare());
        TextColorAdapter.Color colorSelectListener = new TextColorAdapter.Color() {
            @Override
            public void onColorSelected(int position) {
                // The color goes on the strip's root frame, so it shows through the spacing and
                // padding around the slots.
                mainFrameLayout.setBackgroundColor(colorValues.get(position));
                colorAdapter.setSelectedPosition(position);
                selectedSubColorIndex = 0;
                selectedColor = colorValues.get(position);
                // white and black have no sub colors
                if (colorValues.get(position) != Color.parseColor("#ffffff") && colorValues.get(position) != Color.parseColor("#000000")) {
                    // The sub color row is rebuilt for the chosen main color index, and the
                    // adapter and value list are replaced together. For white or black, the
                    // previous sub color row stays on screen unchanged.
                    subColorValues = DataBinder.getSubColorList(position);
                    subColorAdapter = new SubBGColor(subColorValues, 1, activity);
                    subColorList.setAdapter(subColorAdapter);
                }
            }
        };
        this.colorListener = colorSelectListener;
        colorAdapter.setColorListener(colorSelectListener);
    }

    private void initViews() {
        saveButton = findViewById(R.id.btnSave);
        // The launching intent must carry this string list. imageCount is its size, and every slot
        // array is sized from it.
        imagePaths = getIntent().getExtras().getStringArrayList("KEY_DATA_RESULT");
        imageCount = imagePaths.size();
        slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        mainLayout = findViewById(R.id.mainLayout);
        captureLayout = findViewById(R.id.captureLayout);
        mainViewLayout = findViewById(R.id.mainViewLayout);
        secondaryCaptureLayout = findViewById(R.id.captureLayout1);
        secondaryMainViewLayout = findViewById(R.id.mainViewLayout1);
        scroll_view = findViewById(R.id.scrollView);
        scroll_view1 = findViewById(R.id.scrollView1);
        controlLayer = findViewById(R.id.rlControlLayer);
        filterLayout = findViewById(R.id.llFilter);
        filterCategoryList = findViewById(R.id.rvFilterCat);
        filterList = findViewById(R.id.rvFilter);
        colorList = findViewById(R.id.rvColor1);
        subColorList = findViewById(R.id.rvColor2);
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, so the filter, category and both color
        // lists scroll sideways.
        filterCategoryList.setLayoutManager(new LinearLayoutManager(activity, 0, false));
        filterList.setLayoutManager(new LinearLayoutManager(activity, 0, false));
        colorList.setLayoutManager(new LinearLayoutManager(activity, 0, false));
        subColorList.setLayoutManager(new LinearLayoutManager(activity, 0, false));
        backgroundLayout = findViewById(R.id.rlBackgrounds);
        backgroundLayout.setVisibility(View.GONE);
        LinearLayout colorBackgroundLayout = findViewById(R.id.llColorBackground);
        adjustPanel = findViewById(R.id.llAdjustLayout);
        paddingLayout = findViewById(R.id.llPadding);
        radiusLayout = findViewById(R.id.llRadius);
        spacingLayout = findViewById(R.id.llSpacing);
        spacingBtn = findViewById(R.id.llAdjustSpacing);
        radiusBtn = findViewById(R.id.llAdjustRadius);
        paddingBtn = findViewById(R.id.llAdjustPadding);
        // Icons are assigned to the adjust rows exactly as written here. A change of icons must
        // follow these button fields, not the row names.
        paddingBtn.setImageResource(R.drawable.ic_spacing);
        radiusBtn.setImageResource(R.drawable.ic_corners);
        spacingBtn.setImageResource(R.drawable.ic_padding);
        paddingLayout.setOnClickListener(this);
        radiusLayout.setOnClickListener(this);
        spacingLayout.setOnClickListener(this);
        spacingSeekbar = findViewById(R.id.sbSpacing);
        radiusSeekbar = findViewById(R.id.sbRadius);
        paddingSeekbar = findViewById(R.id.sbPadding);
        paddingText = findViewById(R.id.txtpadding);
        radiusText = findViewById(R.id.txtradius);
        spacingText = findViewById(R.id.txtspacing);
        spacingSeekbar.setOnSeekBarChangeListener(this);
        radiusSeekbar.setOnSeekBarChangeListener(this);
        paddingSeekbar.setOnSeekBarChangeListener(this);
        this.progressDialog = new ProgressDialog(this.activity);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setMessage("Please wait...");
        // The screen starts with the strip container visible and every tool panel hidden until a
        // tool is tapped.
        mainLayout.setVisibility(View.VISIBLE);
        controlLayer.setVisibility(View.GONE);
        quickLayout = findViewById(R.id.quickLayout);
        findViewById(R.id.ivBack).setOnClickListener(this);
        control_layout = findViewById(R.id.llControl);
        pieceControlList = findViewById(R.id.rvPieceControl);
        LinearLayoutManager linearLayoutManagerV = new LinearLayoutManager(this, 0, false);
        pieceControlList.setLayoutManager(linearLayoutManagerV);
        pieceControlList.setAdapter(pieceToolsAdapter);
        filmLayout = findViewById(R.id.llFilm);
        filmIcon = findViewById(R.id.ivFilm);
        adjustLayout = findViewById(R.id.llAdjust);
        adjustIcon = findViewById(R.id.ivAdjust);
        adjustLabel = findViewById(R.id.txtAdjust);
        backgroundLayout1 = findViewById(R.id.llBG);
        backgroundIcon = findViewById(R.id.ivBG);
        backgroundLabel = findViewById(R.id.txtBG);
        filmIcon.setImageResource(R.drawable.ic_film);
        adjustIcon.setImageResource(R.drawable.ic_adjust);
        backgroundIcon.setImageResource(R.drawable.ic_bg);
        filmLayout.setOnClickListener(this);
        adjustLayout.setOnClickListener(this);
        backgroundLayout1.setOnClickListener(this);
    }

    private void setupAdapters() {
        // Filter data arrives through a callback. Until onDataProcessed runs, filters stays empty
        // and the filter lists have no adapters. An error leaves them that way, so the filter
        // panel then shows nothing.
        FilterDataBinder.loadAndProcessFilters(this, new FilterDataBinder.OnFilterDataProcessedListener() {
            @Override
            public void onDataProcessed(FilterConfigModel model) {
                filters = model.getFilterList();
                filterCategoryAdapter = new FilterCategoryAdapter(activity, filterCategoryList, filterList, model.getCategoryList());
                filterCategoryList.setAdapter(filterCategoryAdapter);
                filterSubCategoryAdapter = new FilterSubCategoryAdapter(activity, filters, filterList, Film_Strip_Activity.this);
                filterList.setAdapter(filterSubCategoryAdapter);
            }

            @Override
            public void onError(Exception e) {
            }
        });
        // Main colors start with position 19 highlighted, and the sub color row is built for main
        // color index 0.
        this.colorValues = DataBinder.getColorList();
        this.subColorValues = DataBinder.getSubColorList(0);
        this.colorAdapter = new TextColorAdapter(this.colorValues, 1, this);
        this.colorAdapter.setSelectedPosition(19);
        this.colorList.setAdapter(this.colorAdapter);
        this.subColorAdapter = new SubBGColor(this.subColorValues, 1, this);
        this.subColorList.setAdapter(this.subColorAdapter);
    }

    /**
     * All three icons are first reset to the default tint. Then the first argument equal to 0
     * (View.VISIBLE) highlights its icon, and the else-if chain highlights at most one. Each
     * seekbar then takes its own argument as its visibility.
     */
    private void updateSliderVisibility(int spacingVisibility, int radiusVisibility, int paddingVisibility) {
        this.spacingBtn.setColorFilter(getResources().getColor(R.color.drawableIconColor));
        this.radiusBtn.setColorFilter(getResources().getColor(R.color.drawableIconColor));
        this.paddingBtn.setColorFilter(getResources().getColor(R.color.drawableIconColor));
        if (spacingVisibility == 0) {
            this.spacingBtn.setColorFilter(getResources().getColor(R.color.Collage_Selected_Color));
        } else if (radiusVisibility == 0) {
            this.radiusBtn.setColorFilter(getResources().getColor(R.color.Collage_Selected_Color));
        } else if (paddingVisibility == 0) {
            this.paddingBtn.setColorFilter(getResources().getColor(R.color.Collage_Selected_Color));
        }
        this.spacingSeekbar.setVisibility(spacingVisibility);
        this.radiusSeekbar.setVisibility(radiusVisibility);
        this.paddingSeekbar.setVisibility(paddingVisibility);
    }

    // Only the adjust, filter and background panels exist on this screen; the other slots are ignored.
    private void setPanelVisibility(int unusedVisibility1, int adjustVisibility, int filterVisibility, int unusedVisibility2, int unusedVisibility3, int backgroundVisibility, int unusedVisibility4) {
        this.adjustPanel.setVisibility(adjustVisibility);
        this.filterLayout.setVisibility(filterVisibility);
        this.backgroundLayout.setVisibility(backgroundVisibility);
    }

    /**
     * Linear search that returns the first slot whose path equals the given one. It returns 0 when
     * nothing matches, so an unknown path maps to slot 0 and duplicate paths resolve to the
     * earlier slot.
     */
    private int indexOfPath(String path) {
        for (int i = 0; i < this.imageCount; i++) {
            if (this.imagePaths.get(i).equals(path)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * This runs on the background thread. A path that fails to decode gets a null entry, so slots
     * keep their indices. A null path adds no entry.
     */
    private void loadBitmaps() {
        // GPUImage is created here on the background thread, before any filter can be chosen, and
        // onSelectFilter uses it later.
        this.gpuImage = new GPUImage(activity);
        this.bitmaps = new ArrayList<>(this.imageCount);
        for (int i = 0; i < this.imageCount; i++) {
            try {
                if (this.imagePaths.get(i) != null) {
                    // Each file is decoded through Compressor with JPEG format and quality 0, one
                    // new Compressor per path.
                    Compressor compressor = new Compressor(this);
                    compressor.setCompressFormat(Bitmap.CompressFormat.JPEG);
                    compressor.setQuality(0);
                    bitmaps.add(compressor.compressToBitmap(new File(this.imagePaths.get(i))));
                }
            } catch (IOException e) {
                bitmaps.add(null);
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    private void loadInterstitialAd() {
        // One interstitial is loaded when the activity is created. The share screen opens from its
        // dismiss or failed-to-show callback. Those callbacks read savedImagePath at that moment,
        // and saveAndShare sets it before the ad is shown.
        InterstitialAd.load(
                this,
                getResources().getString(R.string.admob_film_strip_interstitial_ads),
                new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        ad.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Cleared after one showing. Nothing here loads another
                                        // ad, so any later save goes straight to ShareActivity.
                                        interstitialAd = null;
                                        Log.d("TAG", "The ad was dismissed.");
                                        try {
                                            Intent shareIntent = new Intent(activity, ShareActivity.class);
                                            shareIntent.putExtra(Const.KEY_IMAGE_PATH, savedImagePath);
                                            startActivity(shareIntent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            FirebaseCrashlytics.getInstance().recordException(e);
                                        }
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        interstitialAd = null;
                                        Log.d("TAG", "The ad failed to show.");
                                        Intent shareIntent = new Intent(activity, ShareActivity.class);
                                        shareIntent.putExtra(Const.KEY_IMAGE_PATH, savedImagePath);
                                        startActivity(shareIntent);
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        Log.d("TAG", "The ad was shown.");
                                    }
                                });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // With no loaded ad, saveAndShare takes the direct share path.
                        interstitialAd = null;
                    }
                });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Never consumes the touch, so the view's own touch handling and click detection continue
        // as normal.
        return false;
    }

    @Override
    public void onClick(View v) {
        // Tool rows, adjust rows, the back button and the slot views all arrive here. The nested
        // switch maps slot ids image_add1 to image_add9 onto indices 0 to 8.
        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                return;
            case R.id.llAdjust:
                // Tapping Adjust while it is open hides all panels and clears its highlight.
                // Otherwise the adjust panel slides up and the background tool loses its
                // highlight.
                if (this.currentTool == ToolType.ADJUST) {
                    setPanelVisibility(Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE);
                    this.controlLayer.setVisibility(View.GONE);
                    this.currentTool = ToolType.NONE;
                    this.adjustIcon.setColorFilter(getResources().getColor(R.color.drawableIconColor));
                    this.adjustLabel.setTextColor(getResources().getColor(R.color.fontColor));
                    return;
                }
                setPanelVisibility(Constants.HIDE, Constants.SHOW, Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE);
                this.controlLayer.startAnimation(this.slideUpAnimation);
                this.controlLayer.setVisibility(View.VISIBLE);
                this.currentTool = ToolType.ADJUST;
                this.adjustIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                this.adjustLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                this.backgroundIcon.setColorFilter(getResources().getColor(R.color.drawableIconColor));
                this.backgroundLabel.setTextColor(getResources().getColor(R.color.fontColor));
                return;
            case R.id.llBG:
                if (this.currentTool == ToolType.BG) {
                    setPanelVisibility(Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE);
                    this.controlLayer.setVisibility(View.GONE);
                    this.currentTool = ToolType.NONE;
                    this.backgroundIcon.setColorFilter(getResources().getColor(R.color.drawableIconColor));
                    this.backgroundLabel.setTextColor(getResources().getColor(R.color.fontColor));
                    return;
                }
                setPanelVisibility(Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.SHOW, Constants.HIDE);
                // The background panel sits outside controlLayer. So controlLayer slides away
                // while backgroundLayout slides in on its own.
                this.controlLayer.startAnimation(this.slideDownAnimation);
                this.controlLayer.setVisibility(View.GONE);
                this.backgroundLayout.startAnimation(this.slideUpAnimation);
                this.backgroundLayout.setVisibility(View.VISIBLE);
                this.currentTool = ToolType.BG;
                this.adjustIcon.setColorFilter(getResources().getColor(R.color.drawableIconColor));
                this.adjustLabel.setTextColor(getResources().getColor(R.color.fontColor));
                this.backgroundIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                this.backgroundLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                return;
            case R.id.llFilm:
                // Toggles orientation. Each builder empties the other container and rebuilds from
                // bitmaps and imagePaths, so slot edits and drag order carry over between the two
                // strips.
                if (!this.isMainView) {
                    setPanelVisibility(Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE);
                    buildFilmStripInMainView();
                    this.controlLayer.setVisibility(View.GONE);
                    return;
                }
                setPanelVisibility(Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE);
                this.controlLayer.setVisibility(View.GONE);
                buildFilmStripInSecondaryView();
                return;
            case R.id.llPadding:
                // Text color marks which adjust row is active. The seekbar that appears is chosen
                // by argument position in updateSliderVisibility, in the order spacing, radius,
                // padding.
                updateSliderVisibility(Constants.SHOW, Constants.HIDE, Constants.HIDE);
                this.paddingText.setTextColor(getResources().getColor(R.color.colorAccent));
                this.radiusText.setTextColor(getResources().getColor(R.color.fontColor));
                this.spacingText.setTextColor(getResources().getColor(R.color.fontColor));
                return;
            case R.id.llRadius:
                updateSliderVisibility(Constants.HIDE, Constants.SHOW, Constants.HIDE);
                this.paddingText.setTextColor(getResources().getColor(R.color.fontColor));
                this.radiusText.setTextColor(getResources().getColor(R.color.colorAccent));
                this.spacingText.setTextColor(getResources().getColor(R.color.fontColor));
                return;
            case R.id.llSpacing:
                updateSliderVisibility(Constants.HIDE, Constants.HIDE, Constants.SHOW);
                this.paddingText.setTextColor(getResources().getColor(R.color.fontColor));
                this.radiusText.setTextColor(getResources().getColor(R.color.fontColor));
                this.spacingText.setTextColor(getResources().getColor(R.color.colorAccent));
                return;
            default:
                switch (v.getId()) {
                    case R.id.image_add1:
                        // The tapped slot's index opens the quick tool row for that slot.
                        showQuickTools(v, 0);
                        return;
                    case R.id.image_add2:
                        showQuickTools(v, 1);
                        return;
                    case R.id.image_add3:
                        showQuickTools(v, 2);
                        return;
                    case R.id.image_add4:
                        showQuickTools(v, 3);
                        return;
                    case R.id.image_add5:
                        showQuickTools(v, 4);
                        return;
                    case R.id.image_add6:
                        showQuickTools(v, 5);
                        return;
                    case R.id.image_add7:
                        showQuickTools(v, 6);
                        return;
                    case R.id.image_add8:
                        showQuickTools(v, 7);
                        return;
                    case R.id.image_add9:
                        showQuickTools(v, 8);
                        return;
                    default:
                        return;
                }
        }
    }

    public void showQuickTools(View view, int index) {
        // Closes every bottom panel and tool highlight and records the tapped slot in
        // selectedIndex. It then swaps the main tool row for the quick tool row with a 30 ms
        // slide.
        this.control_layout.setVisibility(View.GONE);
        this.currentTool = ToolType.NONE;
        this.adjustIcon.setColorFilter(getResources().getColor(R.color.drawableIconColor));
        this.adjustLabel.setTextColor(getResources().getColor(R.color.fontColor));
        this.backgroundIcon.setColorFilter(getResources().getColor(R.color.drawableIconColor));
        this.backgroundLabel.setTextColor(getResources().getColor(R.color.fontColor));

        setPanelVisibility(Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE);
        controlLayer.setVisibility(View.GONE);
        selectedIndex = index;
        this.quickLayout.setVisibility(View.VISIBLE);
        Animation push_up = AnimationUtils.loadAnimation(this, R.anim.slide_up);
        push_up.setDuration(30);
        this.quickLayout.setAnimation(push_up);
        this.quickLayout.animate();
        push_up.start();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Fires for user drags and for programmatic changes alike. Each value is stored in its
        // field first, so later strip rebuilds reuse it.
        switch (seekBar.getId()) {
            case R.id.sbPadding:
                this.padding = progress;
                applyFramePadding(progress);
                return;
            case R.id.sbRadius:
                this.cornerRadius = progress;
                // The radius goes to every frame, and invalidate makes each one redraw with the
                // new corners at once.
                for (int j = 0; j < this.imageCount; j++) {
                    this.cornerLayouts[j].setCornerRadius(this.cornerRadius);
                    this.cornerLayouts[j].invalidate();
                }
                return;
            case R.id.sbSpacing:
                this.spacing = progress;
                applySpacing(progress);
                return;
            default:
                return;
        }
    }

    /**
     * Spacing is padding on the root frame, around all the slots together. Example: progress 20
     * gives 20 pixels on each side. Before the first build, mainFrameLayout is null and only the
     * field is stored.
     */
    private void applySpacing(int spacing) {
        this.spacing = spacing;
        try {
            if (this.mainFrameLayout != null) {
                this.mainFrameLayout.setPadding(spacing, spacing, spacing, spacing);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The UI thread shows loadingDialog, the background thread decodes all slots, and back on the
     * UI thread the vertical strip is built and the dialog dismissed. loadingDialog must exist
     * before execute is called.
     */
    private class AsyncLoadImages extends AsyncTask<Void, Void, Void> {
        private AsyncLoadImages() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            loadBitmaps();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            buildFilmStripInMainView();
            Constants.dismissDialog(loadingDialog);
        }
    }

    /**
     * Inflates the vertical strip for imageCount slots into mainViewLayout and rebinds every
     * per-slot array to the new views. bitmaps and imagePaths must already hold one entry per
     * slot. mainViewLayout is emptied only by the horizontal builder, so the two builders
     * alternate.
     */
    private void buildFilmStripInMainView() {
        this.isMainView = true;
        this.secondaryMainViewLayout.removeAllViews();
        this.scroll_view1.setVisibility(View.GONE);
        this.scroll_view.setVisibility(View.VISIBLE);
        this.filmStrips.clear();
        // The strip list is indexed by slot count minus one. Example: with three images, entry 2
        // supplies the layout and type, so imageCount must be at least 1.
        this.filmStrips = DataBinder.getVerticalFilmStrips(this.imageCount);
        this.layoutResId = this.filmStrips.get(this.imageCount - 1).getLayout();
        this.layoutType = this.filmStrips.get(this.imageCount - 1).getType();
        this.frameView = getLayoutInflater().inflate(this.layoutResId, this.mainViewLayout, false);
        this.mainViewLayout.addView(this.frameView);
        this.mainFrameLayout = this.frameView.findViewById(R.id.mainFrame);
        this.imageStates = new int[this.imageCount];
        this.porterShapeImageViews = new PorterShapeImageView[this.imageCount];
        this.cornerLayouts = new RoundedCornerLayout[this.imageCount];
        for (int i = 0; i < this.imageCount; i++) {
            this.imageStates[i] = 0;
            this.porterShapeImageViews[i] = this.frameView.findViewById(this.addButtonResIds[i]);
            this.cornerLayouts[i] = this.frameView.findViewById(this.frameResIds[i]);
            this.cornerLayouts[i].setCornerRadius(this.cornerRadius);
            // Transparent frames let the root frame's background show only through the spacing and
            // padding.
            this.cornerLayouts[i].setBackgroundColor(0);
        }
        for (int i = 0; i < this.imageCount; i++) {
            this.porterShapeImageViews[i].setImageBitmap(this.bitmaps.get(i));
            // The tag holds the slot's path. The drag handler swaps tags and uses them to find
            // list indices.
            this.porterShapeImageViews[i].setTag(this.imagePaths.get(i));
            this.porterShapeImageViews[i].setOnClickListener(this);
        }
        // Type 1 frames keep their LinearLayout params for margins. Other types reuse
        // cornerLayouts as frameLayouts for padding.
        if (this.layoutType == 1) {
            this.frameLayoutParams = new LinearLayout.LayoutParams[this.imageCount];
            for (int i = 0; i < this.imageCount; i++) {
                this.frameLayoutParams[i] = (LinearLayout.LayoutParams) this.cornerLayouts[i].getLayoutParams();
            }
        } else {
            this.frameLayouts = this.cornerLayouts;
        }
        // Drag listeners are attached to the new views, then insets, spacing and padding are
        // applied from the stored fields.
        setupDragListeners();
        applyFrameInsets();
        applySpacing(this.spacing);
        applyFramePadding(this.padding);
    }

    /**
     * A long press starts a drag that carries the pressed view itself as local state. Every slot
     * listens, so a drop on any other slot swaps the two.
     */
    public void setupDragListeners() {
        for (int i = 0; i < this.porterShapeImageViews.length; i++) {
            this.porterShapeImageViews[i].setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    v.startDrag(ClipData.newPlainText("test", "drag:"), new MyDragShadowBuilder(v), v, 0);
                    return true;
                }
            });
            // Dropping one image on another swaps their bitmaps and paths
            this.porterShapeImageViews[i].setOnDragListener(new View.OnDragListener() {
                @Override
                public boolean onDrag(View view, DragEvent dragEvent) {
                    PorterShapeImageView imageSelected;
                    PorterShapeImageView draggedOver;
                    try {
                        imageSelected = (PorterShapeImageView) dragEvent.getLocalState();
                        draggedOver = (PorterShapeImageView) view;
                        // Actions follow the DragEvent constants: 1 started, 2 location, 3 drop, 4
                        // ended, 5 entered, 6 exited.
                        switch (dragEvent.getAction()) {
                            case 1:
                                // On drag start the method returns whether this view differs from
                                // the dragged one, so the source slot does not take part in its
                                // own drop.
                                break;
                            case 2:
                                return true;
                            case 3: {
                                // Example: slot 0 holds A and slot 1 holds B, and slot 0 is
                                // dropped on slot 1. B and A are read, the tags are swapped, and
                                // indices 1 and 0 are found in the still unswapped imagePaths. The
                                // shown bitmaps are exchanged, then entries 0 and 1 swap in both
                                // lists so they stay aligned with the views.
                                String draggedOverPath = draggedOver.getTag().toString();
                                String selectedPath = imageSelected.getTag().toString();
                                draggedOver.setTag(selectedPath);
                                imageSelected.setTag(draggedOverPath);
                                int draggedOverIndex = indexOfPath(draggedOverPath);
                                int selectedPathIndex = indexOfPath(selectedPath);
                                // A slot without a BitmapDrawable makes the cast fail, and the
                                // catch then returns false.
                                Bitmap draggedOverBitmap = ((BitmapDrawable) draggedOver.getDrawable()).getBitmap();
                                draggedOver.setImageBitmap(((BitmapDrawable) imageSelected.getDrawable()).getBitmap());
                                imageSelected.setImageBitmap(draggedOverBitmap);
                                Collections.swap(bitmaps, draggedOverIndex, selectedPathIndex);
                                Collections.swap(imagePaths, draggedOverIndex, selectedPathIndex);
                                return true;
                            }
                            case 4:
                                // When the drop was not accepted, the dragged view sets its own
                                // bitmap again.
                                if (!dragEvent.getResult()) {
                                    imageSelected.setImageBitmap(((BitmapDrawable) imageSelected.getDrawable()).getBitmap());
                                }
                                return true;
                            case 5:
                            case 6:
                                return true;
                            default:
                                return false;
                        }
                    } catch (Exception e) {
                        return false;
                    }
                    return imageSelected != draggedOver;
                }
            });
        }
    }

    /**
     * preScale(-1, 1) mirrors around the x axis. createBitmap returns a new bitmap of the same
     * size, or null is returned when the drawable holds no bitmap.
     */
    public Bitmap flipDrawableHorizontally(BitmapDrawable d) {
        Matrix m = new Matrix();
        m.preScale(-1.0f, 1.0f);
        Bitmap src = d.getBitmap();
        if (src == null) {
            return null;
        }
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, false);
    }

    public Bitmap flipBitmapHorizontally(Bitmap aBitmap) {
        Matrix m = new Matrix();
        m.preScale(-1.0f, 1.0f);
        return Bitmap.createBitmap(aBitmap, 0, 0, aBitmap.getWidth(), aBitmap.getHeight(), m, false);
    }

    /**
     * The shown bitmap, which may be filtered, and the stored base bitmap are flipped separately.
     * That way a later filter choice, which is drawn from the base, still matches the flipped
     * view.
     */
    public void flipCurrentHorizontally() {
        Drawable d = this.porterShapeImageViews[this.selectedIndex].getDrawable();
        if (flipDrawableHorizontally((BitmapDrawable) d.getCurrent()) != null) {
            this.porterShapeImageViews[this.selectedIndex].setImageBitmap(flipDrawableHorizontally((BitmapDrawable) d.getCurrent()));
        }
        this.bitmaps.set(this.selectedIndex, flipBitmapHorizontally(this.bitmaps.get(this.selectedIndex)));
    }

    public Bitmap flipDrawableVertically(BitmapDrawable d) {
        Matrix m = new Matrix();
        m.preScale(1.0f, -1.0f);
        Bitmap src = d.getBitmap();
        if (src == null) {
            return null;
        }
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, false);
    }

    public Bitmap flipBitmapVertically(Bitmap aBitmap) {
        Matrix m = new Matrix();
        m.preScale(1.0f, -1.0f);
        return Bitmap.createBitmap(aBitmap, 0, 0, aBitmap.getWidth(), aBitmap.getHeight(), m, false);
    }

    public void flipCurrentVertically() {
        Drawable d = this.porterShapeImageViews[this.selectedIndex].getDrawable();
        if (flipDrawableHorizontally((BitmapDrawable) d.getCurrent()) != null) {
            this.porterShapeImageViews[this.selectedIndex].setImageBitmap(flipDrawableVertically((BitmapDrawable) d.getCurrent()));
        }
        this.bitmaps.set(this.selectedIndex, flipBitmapVertically(this.bitmaps.get(this.selectedIndex)));
    }

    /**
     * postRotate(90) turns the image a quarter turn clockwise. createBitmap sizes the result to
     * the rotated bounds, so 400 by 300 becomes 300 by 400.
     */
    public Bitmap rotateDrawable(BitmapDrawable d) {
        Matrix m = new Matrix();
        m.postRotate(90.0f);
        Bitmap src = d.getBitmap();
        if (src == null) {
            return null;
        }
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, false);
    }

    @Override
    public void onBackPressed() {
        // Back closes one layer at a time in this order: controlLayer, then the background or
        // adjust state, then the quick tool row. After that it finishes if the strip was saved, or
        // otherwise asks whether to discard, keep editing or save.
        if (this.controlLayer.getVisibility() == 0) {
            this.currentTool = ToolType.NONE;
            this.controlLayer.startAnimation(this.slideDownAnimation);
            this.controlLayer.setVisibility(View.GONE);
        } else if (this.currentTool == ToolType.BG || this.currentTool == ToolType.ADJUST) {
            this.currentTool = ToolType.NONE;
            this.backgroundLayout.startAnimation(this.slideDownAnimation);
            this.backgroundLayout.setVisibility(View.GONE);
        } else if (this.quickLayout.getVisibility() == 0) {
            this.quickLayout.startAnimation(this.slideDownAnimation);
            this.quickLayout.setVisibility(View.GONE);
            this.control_layout.setVisibility(View.VISIBLE);
        } else if (this.saved) {
            finish();
        } else {
            AlertDialog.Builder alert_in = new AlertDialog.Builder(this.activity);
            alert_in.setTitle(getResources().getString(R.string.alert_Title_text));
            alert_in.setMessage(getResources().getString(R.string.alert_Supporting_text));
            alert_in.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    finish();
                }
            });
            alert_in.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
            // Save dismisses the prompt and runs the full save and share flow, and the activity
            // stays open behind the share screen.
            alert_in.setNeutralButton("Save", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    saveAndShare();
                }
            });
            alert_in.setCancelable(false);
            alert_in.show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar home item is handled, by routing it through onBackPressed. Returning
        // false leaves other items to default handling.
        if (item.getItemId() != android.R.id.home) {
            return false;
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onPieceFuncSelected(ToolType tool) {
        // Every slot tool first closes the filter panel if it is open, then acts on selectedIndex.
        switch (tool) {
            case REPLACE:
                if (this.filterLayout.getVisibility() == 0) {
                    setPanelVisibility(Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE);
                    this.controlLayer.setVisibility(View.GONE);
                }
                // The picker result arrives later in onPhotoPicked, which uses selectedIndex as
                // it is at that time.
                openGalleryPicker();
                this.quickLayout.getVisibility();
                this.quickLayout.setVisibility(View.GONE);
                this.control_layout.setVisibility(View.VISIBLE);
                return;
            case CROP:
                if (this.filterLayout.getVisibility() == 0) {
                    setPanelVisibility(Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE);
                    this.controlLayer.setVisibility(View.GONE);
                }
                // This is the bitmap currently displayed in the slot, including any filter.
                // finishCrop applies the cropped bitmap back to the same slot.
                cropResultBitmap = ((BitmapDrawable) this.porterShapeImageViews[this.selectedIndex].getDrawable().getCurrent()).getBitmap();
                CropDialogFragment.show(this, this, cropResultBitmap);
                return;
            case H_FLIP:
                if (this.filterLayout.getVisibility() == 0) {
                    setPanelVisibility(Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE);
                    this.controlLayer.setVisibility(View.GONE);
                }
                flipCurrentHorizontally();
                return;
            case V_FLIP:
                if (this.filterLayout.getVisibility() == 0) {
                    setPanelVisibility(Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE);
                    this.controlLayer.setVisibility(View.GONE);
                }
                flipCurrentVertically();
                return;
            case ROTATE:
                if (this.filterLayout.getVisibility() == 0) {
                    setPanelVisibility(Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE);
                    this.controlLayer.setVisibility(View.GONE);
                }
                // The displayed bitmap is rotated for the view, and the stored base is rotated
                // through ImageOperation, so a later filter still matches the view.
                Drawable d = this.porterShapeImageViews[this.selectedIndex].getDrawable();
                if (rotateDrawable((BitmapDrawable) d.getCurrent()) != null) {
                    this.porterShapeImageViews[this.selectedIndex].setImageBitmap(rotateDrawable((BitmapDrawable) d.getCurrent()));
                }
                this.bitmaps.set(this.selectedIndex, ImageOperation.rotateBitmap(this.bitmaps.get(this.selectedIndex)));
                return;
            case Cancel:
                if (this.filterLayout.getVisibility() == 0) {
                    setPanelVisibility(Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE);
                    this.controlLayer.setVisibility(View.GONE);
                }
                // Cancel returns from the quick tool row to the main tool row, each with a 30 ms
                // slide.
                this.quickLayout.setVisibility(View.GONE);
                Animation slide_down = AnimationUtils.loadAnimation(this.activity, R.anim.slide_down);
                slide_down.setDuration(30);
                this.quickLayout.setAnimation(slide_down);
                this.quickLayout.animate();
                slide_down.start();
                this.control_layout.setVisibility(View.VISIBLE);
                Animation slide_up1 = AnimationUtils.loadAnimation(this.activity, R.anim.slide_up);
                slide_up1.setDuration(30);
                this.control_layout.setAnimation(slide_up1);
                this.control_layout.animate();
                slide_up1.start();
                return;
            case FILTER:
                // FILTER toggles controlLayer with the filter panel. If controlLayer is already
                // showing for any panel, this closes it instead.
                if (this.controlLayer.getVisibility() != 0) {
                    setPanelVisibility(Constants.HIDE, Constants.HIDE, Constants.SHOW, Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE);
                    this.controlLayer.startAnimation(this.slideUpAnimation);
                    this.controlLayer.setVisibility(View.VISIBLE);
                    return;
                }
                setPanelVisibility(Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE);
                this.controlLayer.startAnimation(this.slideDownAnimation);
                this.controlLayer.setVisibility(View.GONE);
                return;
            default:
                return;
        }
    }

    /**
     * Position 0 of the live filter list is None and shows the slot's stored bitmap. A premium
     * filter opens the paywall instead unless the user is subscribed, as the live panels do, and
     * the slot stays as it was.
     */
    @Override
    public void onSelectFilter(int position, boolean isPremium) {
        if (isPremium && !IAPPrfs.isUserSubscribed(this)) {
            startActivity(new Intent(this, BillingActivity.class));
            return;
        }
        // The filter is drawn from the stored base bitmap, not from the shown one. So picking a
        // second filter replaces the first instead of stacking on it, and position indexes
        // filters, the list the filter adapter was built on.
        Bitmap stored = this.bitmaps.get(this.selectedIndex);
        this.porterShapeImageViews[this.selectedIndex].setImageBitmap(position == 0 ? stored : DataBinder.applyFilter(this, this.gpuImage, this.filters.get(position), stored));
    }

    ArrayList<String> extractPaths(List<LocalMedia> result) {
        // Collects getRealPath from each picked item, in order. An empty result gives an empty
        // list.
        ArrayList<String> imagePathList = new ArrayList<>();
        for (int i = 0; i < result.size(); i++) {
            imagePathList.add(result.get(i).getRealPath());
        }
        return imagePathList;
    }

    /**
     * Sets the space around each slot, as margins on the captured params for type 1 layouts or as
     * frame padding otherwise. Example: progress 12 gives each frame 12 pixels on all four sides.
     */
    public void applyFramePadding(int padding) {
        this.padding = padding;
        for (int i = 0; i < this.imageCount; i++) {
            if (this.layoutType == 1) {
                this.frameLayoutParams[i].setMargins(padding, padding, padding, padding);
                this.cornerLayouts[i].setLayoutParams(this.frameLayoutParams[i]);
            } else {
                this.frameLayouts[i].setPadding(padding, padding, padding, padding);
            }
        }
    }

    /**
     * Same steps as buildFilmStripInMainView, but for the horizontal strip. mainViewLayout is
     * emptied, scroll_view1 is shown, and the layout comes from the horizontal strip list for the
     * same imageCount.
     */
    private void buildFilmStripInSecondaryView() {
        this.isMainView = false;
        this.mainViewLayout.removeAllViews();
        this.scroll_view.setVisibility(View.GONE);
        this.scroll_view1.setVisibility(View.VISIBLE);
        this.filmStrips.clear();
        this.filmStrips = DataBinder.getHorizontalFilmStrips(this.imageCount);
        this.layoutResId = this.filmStrips.get(this.imageCount - 1).getLayout();
        this.layoutType = this.filmStrips.get(this.imageCount - 1).getType();
        this.frameView = getLayoutInflater().inflate(this.layoutResId, this.secondaryMainViewLayout, false);
        this.secondaryMainViewLayout.addView(this.frameView);
        this.mainFrameLayout = this.frameView.findViewById(R.id.mainFrame);
        this.imageStates = new int[this.imageCount];
        this.porterShapeImageViews = new PorterShapeImageView[this.imageCount];
        this.cornerLayouts = new RoundedCornerLayout[this.imageCount];
        for (int i = 0; i < this.imageCount; i++) {
            this.imageStates[i] = 0;
            this.porterShapeImageViews[i] = this.frameView.findViewById(this.addButtonResIds[i]);
            this.cornerLayouts[i] = this.frameView.findViewById(this.frameResIds[i]);
            this.cornerLayouts[i].setCornerRadius(this.cornerRadius);
            this.cornerLayouts[i].setBackgroundColor(0);
        }
        for (int i = 0; i < this.imageCount; i++) {
            this.porterShapeImageViews[i].setImageBitmap(this.bitmaps.get(i));
            this.porterShapeImageViews[i].setTag(this.imagePaths.get(i));
            this.porterShapeImageViews[i].setOnClickListener(this);
        }
        if (this.layoutType == 1) {
            this.frameLayoutParams = new LinearLayout.LayoutParams[this.imageCount];
            for (int i = 0; i < this.imageCount; i++) {
                this.frameLayoutParams[i] = (LinearLayout.LayoutParams) this.cornerLayouts[i].getLayoutParams();
            }
        } else {
            this.frameLayouts = this.cornerLayouts;
        }
        setupDragListeners();
        applyFrameInsets();
        applySpacing(this.spacing);
        applyFramePadding(this.padding);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. Views come first, loadingDialog is created before the task that
        // shows it, and setupAdapters runs before setupListeners, which uses colorAdapter.
        // Decoding runs in the background while the adapters and the ad load on the UI thread.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_film_strip);
        initViews();
        loadingDialog = new SpotsDialog(this, "Please Wait Create Film Strip...", R.style.AdsDialogStyle);
        adDialog = new SpotsDialog(this, "Showing ADS...", R.style.AdsDialogStyle);
        new AsyncLoadImages().execute(new Void[0]);
        setupAdapters();
        setupListeners();
        loadInterstitialAd();
    }

    /**
     * Adapter for the sub color row. A tapped entry becomes the strip background and is drawn with
     * a border.
     */
    class SubBGColor extends RecyclerView.Adapter<SubBGColor.ViewHolder> {
        private Activity context;
        int mode;
        /**
         * Selected position stored as text. An empty string means no row has a border yet.
         */
        String selectedPosition = "";
        ArrayList<Integer> colors;

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView image;
            ImageView ivBorder;
            ImageView ivNoneColor;

            public ViewHolder(View itemView) {
                super(itemView);
                this.image = (ImageView) itemView.findViewById(R.id.ivColor);
                this.ivBorder = (ImageView) itemView.findViewById(R.id.ivBorder);
                this.ivNoneColor = (ImageView) itemView.findViewById(R.id.ivNoneColor);
                itemView.setOnClickListener(v -> {
                    selectedSubColorIndex = 0;
                    // Reads the activity's subColorValues. In the shown code that list is always
                    // replaced together with this adapter, so the adapter position matches it.
                    selectedColor = subColorValues.get(getBindingAdapterPosition());
                    mainFrameLayout.setBackgroundColor(subColorValues.get(getBindingAdapterPosition()));
                    setSelectedPosition(getBindingAdapterPosition());
                });
            }
        }

        public SubBGColor(ArrayList<Integer> itemColors, int colorMode, Activity ownerActivity) {
            this.colors = itemColors;
            this.mode = colorMode;
            this.context = ownerActivity;
        }

        /**
         * notifyDataSetChanged rebinds every row, which clears the border from the previously
         * selected one.
         */
        public void setSelectedPosition(int position) {
            this.selectedPosition = String.valueOf(position);
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (this.selectedPosition.equals("")) {
                holder.ivBorder.setVisibility(View.GONE);
            } else if (this.selectedPosition.equals(String.valueOf(position))) {
                holder.ivBorder.setVisibility(View.VISIBLE);
            } else {
                holder.ivBorder.setVisibility(View.GONE);
            }
            // a value of 1 marks the "no color" entry
            if (this.colors.get(position) == 1) {
                holder.ivNoneColor.setVisibility(View.VISIBLE);
                return;
            }
            holder.ivNoneColor.setVisibility(View.GONE);
            // Mode 1 tints the stroke_rect drawable, using the color as both the multiply and add
            // value of LightingColorFilter. Other modes treat the value as a drawable resource id.
            if (this.mode == 1) {
                Drawable d = this.context.getResources().getDrawable(R.drawable.stroke_rect);
                d.setColorFilter(new LightingColorFilter(this.colors.get(position), this.colors.get(position)));
                holder.image.setImageDrawable(d);
                return;
            }
            holder.image.setImageResource(this.colors.get(position));
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.adapter_color_item, parent, false));
        }

        @Override
        public int getItemCount() {
            return this.colors.size();
        }
    }

    private void onPhotoPicked(List<LocalMedia> result) {
            // Only the first picked path is used. It replaces the path, shown bitmap, tag and
            // stored bitmap of the slot in selectedIndex, and that slot's state is reset to 0.
            if (result != null) {
                ArrayList<String> paths = extractPaths(result);
                if (paths != null && paths.size() >= 1) {
                    imagePaths.set(selectedIndex, paths.get(0));
                    try {
                        Compressor compressor = new Compressor(activity);
                        compressor.setQuality(0);
                        Bitmap bitmap = compressor.compressToBitmap(new File(imagePaths.get(selectedIndex)));
                        porterShapeImageViews[selectedIndex].setImageBitmap(bitmap);
                        imageStates[selectedIndex] = 0;
                        porterShapeImageViews[selectedIndex].setTag(imagePaths.get(selectedIndex));
                        bitmaps.set(selectedIndex, bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            }
    }

    /**
     * The app's picker, as the home screen opens it, is limited to exactly one photo, and its
     * result goes to onPhotoPicked.
     */
    private void openGalleryPicker() {
        ImageSelector.imageChooser(this.mediaType, 1, 1, 1, this, this.replacePicker, MyRemoteConfig.getInstance().isImageSelectionBannerAdsOn(), MyRemoteConfig.getInstance().isImageSelectionBannerAdsTOP());
    }

    public Context getContext() {
        // Returns the activity itself as its Context.
        return this;
    }

    /**
     * The crop result is applied to the slot that was selected when the crop started, in the
     * view, in bitmaps, and by resetting its state.
     */
    @Override
    public void finishCrop(Bitmap bitmap) {
        cropResultBitmap = bitmap;
        this.porterShapeImageViews[this.selectedIndex].setImageBitmap(cropResultBitmap);
        this.imageStates[this.selectedIndex] = 0;
        this.bitmaps.set(this.selectedIndex, cropResultBitmap);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Asks the runtime for a garbage collection before teardown, a request the runtime is free
        // to ignore.
        System.gc();
        super.onDestroy();
    }

    /**
     * Saves the strip that is on screen, then shares it either directly or after the interstitial.
     * An exception thrown while saving is printed, and the share step is skipped.
     */
    public void saveAndShare() {
        // Set before saving, so back finishes without a prompt from here on.
        this.saved = true;
        try {
            if (this.isMainView) {
                this.savedImagePath = saveMainViewAsImage();
            } else {
                this.savedImagePath = saveSecondaryViewAsImage();
            }
            if (this.interstitialAd != null) {
                showAdThenShare();
            } else {
                try {
                    Intent intent = new Intent(this.activity, ShareActivity.class);
                    intent.putExtra(Const.KEY_IMAGE_PATH, this.savedImagePath);
                    startActivity(intent);
                    // The toast appears only on the direct path. The ad path opens the share
                    // screen from the ad callbacks instead.
                    Toast.makeText(activity, "Image Saved Successfully", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    public void showAdThenShare() {
        // Shows the ad dialog for 1000 ms and then shows the interstitial only if it is still set.
        // The share screen is opened by that ad's callbacks.
        this.adDialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Constants.dismissDialog(adDialog);
                if (interstitialAd != null) {
                    interstitialAd.show(Film_Strip_Activity.this);
                }
            }
        }, 1000);
    }

    private String saveMainViewAsImage() {
        // The bitmap size comes from the scroll view's child, the full strip rather than the
        // visible window, and captureLayout is drawn into it. The saved file is then passed to the
        // media scanner. If scanning throws, null is returned as the path.
        int h = this.scroll_view.getChildAt(0).getHeight();
        int w = this.scroll_view.getChildAt(0).getWidth();
        File imageFile = FileUtils.saveBitmap(captureViewBitmap(this.captureLayout, h, w), getResources().getString(R.string.save_image_name_4), this);
        try {
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{imageFile.getAbsolutePath()}, null, (path, uri) -> {
            });
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
        return imageFile.getAbsolutePath();
    }

    /**
     * The horizontal strip is written as the vertical one is: where the live editors save, in the
     * format the settings chose. (The external storage root is not writable on current Android.)
     */
    private String saveSecondaryViewAsImage() {
        // Width and height come from scroll_view1's child, so the whole horizontal strip is
        // captured, not just the part scrolled into view.
        int h = this.scroll_view1.getChildAt(0).getHeight();
        int w = this.scroll_view1.getChildAt(0).getWidth();
        Bitmap bitmapToSave = captureViewBitmap(this.secondaryCaptureLayout, h, w);
        File imageFile = FileUtils.saveBitmap(bitmapToSave, getResources().getString(R.string.save_image_name_4), this);
        return imageFile.getAbsolutePath();
    }

    public Bitmap captureViewBitmap(View view, int h, int w) {
        // Makes a w by h ARGB_8888 bitmap at four bytes per pixel, so 1080 by 3000 takes about 13
        // MB. The view's background is drawn first, or white when it has none, and then the view
        // draws itself on top.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return bitmap;
    }
}
