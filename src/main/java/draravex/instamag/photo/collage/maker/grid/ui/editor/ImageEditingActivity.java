/*
 * Runs the single-photo editor. The photo from the launching intent is shown whole in the
 * foreground over a square, blurred copy of itself. A bottom menu opens one tool panel at a time
 * in the top menu: fit, blur background, filter, adjust, crop, sticker, text, frame, solid
 * background and rotate. Panels preview edits at once through seekbar callbacks and adapter clicks
 * that write live or pending fields; saveLayout copies them into saved fields and closeLayout
 * reapplies the saved ones, both switching on activeMenu. Bitmaps and sticker lists cross screens
 * through static fields, and the done action writes captureLayout's drawing cache to a file for
 * the save screen.
 */
package draravex.instamag.photo.collage.maker.grid.ui.editor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.c.a_2;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ab;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.a.a.e_2;
import com.afollestad.materialdialogs.b_2;
import com.afollestad.materialdialogs.f;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.zomato.photofilters.imageprocessors.Filter;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.filter.FilterPack;
import draravex.instamag.photo.collage.maker.grid.fragment.StickerFragment;
import draravex.instamag.photo.collage.maker.grid.model.BottomMenuItem;
import draravex.instamag.photo.collage.maker.grid.model.FilterItem;
import draravex.instamag.photo.collage.maker.grid.model.FrameItem;
import draravex.instamag.photo.collage.maker.grid.model.StickerItem;
import draravex.instamag.photo.collage.maker.grid.linecolor.ColorChangeListener;
import draravex.instamag.photo.collage.maker.grid.linecolor.LineColorPicker;
import draravex.instamag.photo.collage.maker.grid.stickerview.DrawableSticker;
import draravex.instamag.photo.collage.maker.grid.stickerview.FontProvider;
import draravex.instamag.photo.collage.maker.grid.stickerview.Sticker;
import draravex.instamag.photo.collage.maker.grid.stickerview.StickerView;
import draravex.instamag.photo.collage.maker.grid.stickerview.TextSticker;
import draravex.instamag.photo.collage.maker.grid.touchlistener.MaskableFrameLayout;
import draravex.instamag.photo.collage.maker.grid.touchlistener.TouchImageView;
import draravex.instamag.photo.collage.maker.grid.ui.FinalImageSaveActivity;
import draravex.instamag.photo.collage.maker.grid.ui.MainActivity;
import draravex.instamag.photo.collage.maker.grid.util.AppConstants;
import draravex.instamag.photo.collage.maker.grid.util.BitmapUtil;
import draravex.instamag.photo.collage.maker.grid.util.BlurUtils;
import draravex.instamag.photo.collage.maker.grid.util.ColorFilterUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageEditingActivity extends android.support.v7.app.e
        implements SeekBar.OnSeekBarChangeListener {

    // bitmap handed to and returned from the crop screen
    public static Bitmap sharedBitmap;

    BottomMenuAdapter bottomMenuAdapter;
    LinearLayout topMenu;
    LinearLayout captureLayout;
    /**
     * Square, center-cropped copy of the photo that feeds the blurred background. applyFilter
     * replaces it with a filtered copy, restoreFilter puts backupBitmap back, and a newly picked
     * background replaces it with the cropped result.
     */
    Bitmap baseBitmap;
    /**
     * Uncropped photo that the foreground and mask views start from. Filters always process a
     * scaled copy of it, and crop results and flips replace it, so a later filter keeps those
     * edits.
     */
    Bitmap originalBitmap;
    /**
     * Unfiltered background source. applyFilter reads from it so filters never stack, and
     * restoreFilter copies it back into baseBitmap when no filter is committed.
     */
    Bitmap backupBitmap;

    Animation slideUpAnim;
    Animation slideDownAnim;
    /**
     * Index of the open tool panel, equal to its bottom-menu position (0 fit through 9 rotate).
     * saveLayout and closeLayout switch on it. Crop (4) and sticker (5) never set it because they
     * do not open the top menu.
     */
    int activeMenu;

    //Fit
    ImageView fitImage;
    ImageView leftImage;
    ImageView rightImage;

    TextView originalText;
    TextView fullText;
    TextView fitText;
    TextView rightScale;
    TextView leftScale;

    RelativeLayout fitLayoutParam;
    View blurLayout;

    TextView blurText;
    TextView blurPercentage;
    ImageView blurImageOnOff;
    SeekBar blurSeekbar;
    /**
     * One non-cancelable dialog shared by every ImageProcessTask; a task shows it only if it is
     * hidden and dismisses it when the task finishes.
     */
    ProgressDialog progressDialog;

    //Filter
    View filterLayout;
    RecyclerView filterRecycler;
    LinearLayoutManager filterLayoutManager;

    Activity activity;

    ProgressBar progressBar;
    //adjust
    View adjustLayout;
    SeekBar lightnessSeekbar;
    SeekBar contrastSeekbar;
    SeekBar warmthSeekbar;
    SeekBar saturationSeekbar;
    SeekBar fadeSeekbar;

    View fitLayout;
    SeekBar fitSeekbar;
    TextView fitTxtSeekbar;

    ImageView originalImageView;
    ImageView fullImage;
    ImageView lightIcon;
    ImageView contrastIcon;
    ImageView hueIcon;
    ImageView saturationIcon;
    ImageView sharpIcon;

    TextView lightText;
    TextView contrastText;
    TextView hueText;
    TextView saturationText;
    TextView sharpText;

    //RotateLayout
    View rotateLayout;
    SeekBar angleSeekbar;
    SeekBar zoomSeekbar;
    TextView rotateLabel;
    TextView angleTxtSeekbar, zoomTxtSeekbar;

    ImageView flipIcon, rotateIcon, angleIcon, zoomIcon;
    TextView flipIconText, rotateIconText, angleIconText, zoomIconText;


    //background Layout
    View backgroundLayout;
    ImageView blurBackgroundImage;

    RecyclerView colorRecycler;
    LinearLayoutManager colorLayoutManager;
    ColorAdapter colorAdapter;
    ArrayList<Integer> colorList = new ArrayList<>();

    //sticker
    ViewPager viewPager;
    SmartTabLayout smartTabLayout;
    StickerView stickerView;
    LinearLayout stickerFullLayout;
    LinearLayout mainLayout;
    LinearLayout stickerCheck, stickerCross;
    TextView stickerCount;

    //text
    View textLayout;
    FontProvider fontProvider;
    TextSticker newTextSticker;
    /**
     * Text sticker that the color pickers, shadow radius seekbar, font list and edit dialog act
     * on. It is set when a text sticker is added or tapped and stays null until then; while it is
     * null those controls do nothing or show an alert.
     */
    TextSticker currentTextSticker = null;
    LinearLayout linearFontView, relativeFontView, textFontView, textColorView,
            textShadowView,
            fontAddLayout, fontColorLayout, fontTypeLayout, fontEditLayout, fontShadowLayout;

    ImageView fontAddIcon, fontColorIcon, fontTypeIcon, fontEditIcon, fontShadowIcon;
    /**
     * Stays null unless setupInterstitialAd finds the stored flag that allows a request.
     */
    private InterstitialAd interstitialAd = null;
    SeekBar radiusSeekbar;
    LineColorPicker colorPicker1, colorPicker2, colorPicker3;
    RecyclerView fontRecycler;
    LinearLayoutManager fontLayoutManager;
    FontAdapter fontAdapter;

    //frame
    View frameLayout;
    TextView frameTxt;
    TextView frameTxtSeekbar;
    SeekBar frameSeekbar;
    RecyclerView frameRecycler;
    LinearLayoutManager frameLayoutManager;
    FrameAdapter frameAdapter;

    Toolbar toolbar;
    TextView toolbarTitle;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;


    //Editor
    String imagePath = "";
    ImageView backImage;
    ImageView originalImage;
    /**
     * Gives the foreground image pinch zoom; it is attached once in initEditor.
     */
    uk.co.senab.photoview.PhotoViewAttacher photoViewAttacher;
    RelativeLayout gravityLayout;
    MaskableFrameLayout maskLayout;
    TouchImageView maskImage;
    RecyclerView bottomMenu;
    LinearLayoutManager bottomLayoutManager;
    ArrayList<BottomMenuItem> bottomMenuItems = new ArrayList<>();
    /**
     * Bottom-menu position stored as a string, or empty before the first tap; onBindViewHolder
     * parses it to choose each row's color.
     */
    String selectedBottomItem = "";
    /**
     * Both are color resource ids, not color ints; all the menu-coloring code passes them with the
     * context to a_2.c before applying them.
     */
    int colorNormal = R.color.Button_Normal_Color;
    int colorHover = R.color.Button_Hover_Color;


    /**
     * Filter committed by saveLayout. restoreFilter reapplies it, or returns to the unfiltered
     * bitmaps while it is null.
     */
    Filter appliedFilter = null;
    /**
     * Filter last tapped in the filter list. It is previewed at once but becomes appliedFilter
     * only through applySelectedFilter.
     */
    Filter selectedFilter = null;

    /**
     * Blur radius committed by saveBlur. Its start value of 10 matches the radius initEditor's
     * timer first applies, so closing the blur panel before any save redraws the same blur.
     */
    int savedBlur = 10;
    /**
     * Live blur seekbar value, written by onProgressChanged and copied into savedBlur on save.
     */
    int blurProgress = 0;
    /**
     * Background source that restoreBlur blurs. It stays null until a save or a new background
     * pick; while null, restoreBlur uses baseBitmap.
     */
    Bitmap savedBlurBitmap = null;
    /**
     * Most recent blur output. ImageProcessTask writes it from its worker thread, and applyBlur
     * writes it directly for intensity 0. saveBlur does nothing while it is still null.
     */
    Bitmap blurredBitmap = null;

    /**
     * Adjust mode codes: 1 lightness, 2 contrast, 3 warmth, 4 saturation, 5 fade. The pending mode
     * follows the last tapped adjust button; saveAdjust commits it and restoreAdjust reapplies the
     * committed one.
     */
    int adjustMode = 1;
    int pendingAdjustMode = 1;
    int savedAdjust = 5;
    /**
     * Holds the value of whichever adjust seekbar moved last; saveAdjust commits it under
     * pendingAdjustMode.
     */
    int adjustProgress = 5;

    /**
     * Background codes: 1 the blurred photo, 2 a solid color from colorList.
     */
    int backgroundMode = 1;
    int pendingBackgroundMode = 1;
    /**
     * Committed solid background color, a color int taken from colorList.
     */
    int savedBackgroundColor = 0;
    int pendingBackgroundColor = 0;

    /**
     * Frame codes: 1 no frame, 2 masked frame. The mask values are drawable resource ids taken
     * from frameItems.
     */
    int maskMode = 1;
    int pendingMaskMode = 1;
    int savedMaskValue = 0;
    int pendingMaskValue = 0;
    /**
     * Frame scale in percent. The default 90 gives the 0.9 scale initEditor sets on maskLayout and
     * shows as 40 on the frame label.
     */
    int savedFrameProgress = 90;
    int frameProgress = 90;

    /**
     * Rotation in degrees read back from backImage at save time; restoreRotation passes it to
     * rotateImages.
     */
    int savedRotation = 0;
    /**
     * Zoom in percent; 100 is scale 1.0 and shows as 0 on the zoom label.
     */
    int savedZoom = 100;
    int zoomProgress = 100;
    /**
     * Angle seekbar position, offset by 180 so that 180 means no tilt; setAngle subtracts the
     * offset.
     */
    int savedAngle = 180;
    int angleProgress = 180;
    /**
     * Which rotate control is committed: 0 none yet, 1 quarter-turn button, 2 free angle. The
     * buttons set it directly on first use so a close before any save still has a mode to restore.
     */
    int rotationMode = 0;
    int pendingRotationMode = 0;
    /**
     * Flip state as the strings correct (unmirrored) and incorrect (mirrored). restoreRotation
     * compares the saved and live values and flips again when they differ.
     */
    String savedFlip = "correct";
    String flipState = "correct";

    /**
     * Fit codes: 1 center crop, 2 center inside, 3 full, 4 top or left, 5 bottom or right; 0 is
     * the start state, which restoreFit redraws with the full layout.
     */
    int savedFitMode = 0;
    int fitMode = 0;
    /**
     * Foreground scale in percent; 100 is unscaled and shows as 0 on the fit label.
     */
    int savedFitProgress = 100;
    int fitProgress = 100;

    /**
     * Thirty-seven fully saturated colors, one per 10 degrees of hue from 0 to 360, given to the
     * first text color picker.
     */
    ArrayList<Integer> hueColors = new ArrayList<>();

    /**
     * Font-list position stored as a string, or empty until a font is applied to a text sticker.
     */
    String selectedFontIndex = "";

    /**
     * Shadow color and radius are always passed to setShadow together, whether the shadow color
     * picker or the radius seekbar changed.
     */
    int shadowColor = R.color.colorBackground;
    int shadowRadius = 2;

    /**
     * 111 lighter shades: saturations 0.25, 0.5 and 0.75 for each of the 37 hues. Both the second
     * text color picker and the shadow picker use them.
     */
    ArrayList<Integer> shadeColors = new ArrayList<>();

    //frame
    ArrayList<FrameItem> frameItems = new ArrayList<>();
    /**
     * Frame-list position stored as a string; it starts at 0, the off entry, so that entry is
     * highlighted first.
     */
    String selectedFrame = "0";

    static {
        // Runs once when the class loads, before any Filter from the photo filter library is
        // processed in applyFilter.
        System.loadLibrary("NativeImageProcessor");
    }

    /**
     * Requests an interstitial ad only when the stored flag allows it. On load, a one-second
     * loading dialog is shown, then the ad, and the flag is changed so later runs of this method
     * skip the request.
     */
    private void setupInterstitialAd() {
        AppConstants.init();
        try {
            prefs = getSharedPreferences(AppConstants.prefsName, 0);
            prefsEditor = prefs.edit();
            // The request is made only while the value stored under adsKey equals adsKey itself.
            if (prefs.getString(AppConstants.adsKey, "")
                    .equals(AppConstants.adsKey)) {
                this.interstitialAd = new InterstitialAd(this, getResources()
                        .getString(R.string.fb_intertatials_ads3));
                // The error, display and dismiss callbacks do nothing; only load and click act.
                this.interstitialAd.setAdListener(new InterstitialAdListener() {
                    public void onError(Ad ad, AdError adError) {
                    }

                    public void onAdLoaded(Ad ad) {
                        // A separate local dialog, not the shared progressDialog field, so it
                        // never interferes with blur tasks.
                        final ProgressDialog progressDialog = new ProgressDialog(ImageEditingActivity.this);
                        progressDialog.getWindow().setFlags(1024, 1024);
                        progressDialog.setMessage("Loading Ads");
                        progressDialog.show();
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                // The ad is shown only if the dialog is still up after the delay.
                                // The flag is then overwritten with a different string, so the
                                // check in the outer if fails on later runs.
                                if ((progressDialog != null) && (progressDialog.isShowing())) {
                                    progressDialog.dismiss();
                                    interstitialAd.show();
                                    prefs = getSharedPreferences(AppConstants.prefsName, 0);
                                    prefsEditor = prefs.edit();
                                    prefsEditor.putString(AppConstants.adsKey, "ads12");
                                    prefsEditor.commit();
                                }

                            }
                        }, 1000);
                    }

                    public void onAdClicked(Ad ad) {
                        interstitialAd.show();
                    }

                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    public void onInterstitialDismissed(Ad ad) {

                    }
                });
                // Starts the request; onAdLoaded above reacts once it completes.
                interstitialAd.loadAd();
            }


        } catch (Exception unused) {
            // Any failure here is only printed, so the editor still opens without an ad.
            unused.printStackTrace();
        }
    }


    /**
     * Inflates the custom tab row and gives each sticker page its tab icon. Only positions 0 to 9
     * have icons; any other position throws, so the sticker pages built in the bottom menu's
     * sticker case must stay at ten.
     */
    private void setupTabs() {
        ViewGroup customTabs = (ViewGroup) findViewById(R.id.tab);
        LayoutInflater inflater = LayoutInflater.from(this);
        View customTabView = inflater.inflate(R.layout.demo_custom_tab_icons, customTabs, false);
        customTabs.addView(customTabView);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        smartTabLayout = (SmartTabLayout) findViewById(R.id.viewpagertab);
        final LayoutInflater finalInflater = LayoutInflater.from(smartTabLayout.getContext());

        smartTabLayout.setCustomTabView(new SmartTabLayout.g() {
            @Override
            public View a(ViewGroup container, int position, ab adapter) {
                ImageView logo = (ImageView) finalInflater.inflate(R.layout.custom_tab_icon, container, false);
                switch (position) {
                    case 0:
                        logo.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_a));
                        break;
                    case 1:
                        logo.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_b));
                        break;
                    case 2:
                        logo.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_c));
                        break;
                    case 3:
                        logo.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_d));
                        break;
                    case 4:
                        logo.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_e));
                        break;
                    case 5:
                        logo.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_f));
                        break;
                    case 6:
                        logo.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_g));
                        break;
                    case 7:
                        logo.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_h));
                        break;
                    case 8:
                        logo.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_i));
                        break;
                    case 9:
                        logo.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_j));
                        break;
                    default:
                        // Reached only if the view pager holds more than ten pages.
                        throw new IllegalStateException("Invalid position: " + position);
                }

                return logo;
            }
        });
    }

    /**
     * Routes all ten seekbars to this activity's onProgressChanged, which tells them apart by view
     * id. It also wires the sticker picker's confirm and cancel buttons.
     */
    private void setupListeners() {
        fitSeekbar.setOnSeekBarChangeListener(this);
        blurSeekbar.setOnSeekBarChangeListener(this);

        lightnessSeekbar.setOnSeekBarChangeListener(this);
        contrastSeekbar.setOnSeekBarChangeListener(this);
        warmthSeekbar.setOnSeekBarChangeListener(this);
        saturationSeekbar.setOnSeekBarChangeListener(this);
        fadeSeekbar.setOnSeekBarChangeListener(this);

        angleSeekbar.setOnSeekBarChangeListener(this);
        zoomSeekbar.setOnSeekBarChangeListener(this);

        radiusSeekbar.setOnSeekBarChangeListener(this);
        frameSeekbar.setOnSeekBarChangeListener(this);

        stickerCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds a drawable sticker for every entry marked selected in the shared sticker
                // list. Each name (s0, s1, and so on) is looked up as a drawable in this package,
                // so the names must match drawable resource names.
                for (int i = 0; i < MainActivity.stickerItems.size(); i++) {
                    if (MainActivity.stickerItems.get(i).isSelected()) {
                        int res = getResources().getIdentifier(MainActivity.stickerItems.get(i).getName(), "drawable", getPackageName());
                        stickerView.addSticker(new DrawableSticker(a_2.a(getApplicationContext(), res)));
                    }
                }

                // Closing the panel also reloads the shared list, which clears every selection for
                // the next visit.
                closeStickerPanel();
            }
        });

        stickerCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeStickerPanel();
            }
        });
    }

    /**
     * Request code 1. onActivityResult sends the picked image on to the crop screen under request
     * code 2 and uses the result as the new blurred background.
     */
    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 1);
    }

    /**
     * Must run after bindViews because it uses the bound views. It loads the photo twice from
     * imagePath, once cropped square for the background and once whole for the foreground, then
     * builds the color lists, the three text pickers and the bottom-menu, color and frame
     * adapters.
     */
    private void initEditor() {
        // Highlights the third fit button, the one fitFull uses, matching the start fit mode.
        setFitMenuColors(colorNormal, colorNormal, colorHover, colorNormal, colorNormal);
        slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        slideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);

        bottomMenu.setVisibility(View.VISIBLE);
        topMenu.setVisibility(View.GONE);
        progressDialog = new ProgressDialog(ImageEditingActivity.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);

        //set frame scale
        maskLayout.setScaleX(0.9f);
        maskLayout.setScaleY(0.9f);

        //origin image pinch zoom
        photoViewAttacher = new uk.co.senab.photoview.PhotoViewAttacher(originalImage);
        photoViewAttacher.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent bundle) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });


        // The launching intent must carry extras with the image path; without an extras bundle
        // getExtras() returns null and this line throws.
        imagePath = getIntent().getExtras().getString(AppConstants.imagePathKey);
        baseBitmap = a.a.a.a_2.a(this).a(new File(imagePath));
        // The background keeps only the centered square of the photo; for example a 1200x800 image
        // becomes its middle 800x800.
        baseBitmap = cropToSquare(baseBitmap);
        // backupBitmap and baseBitmap start as the same object. applyFilter later replaces
        // baseBitmap but always reads from backupBitmap.
        backupBitmap = baseBitmap;
        originalBitmap = a.a.a.a_2.a(this).a(new File(imagePath));

        backImage.setImageBitmap(baseBitmap);
        originalImage.setImageBitmap(originalBitmap);

        // After one second the background is redrawn blurred at radius 10, the same value
        // savedBlur starts with; onTick does nothing.
        new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                Bitmap filtered = BlurUtils.blur(baseBitmap, 1.0f, 10);
                backImage.setImageBitmap(filtered);
            }
        }.start();


        blurSeekbar.setKeyProgressIncrement(1);

        populateColorList();
        colorAdapter = new ColorAdapter(getApplicationContext(), colorList);
        colorRecycler.setAdapter(colorAdapter);


        // Cleared first so the list holds exactly these ten entries. Their order defines positions
        // 0 to 9, which BottomMenuAdapter's switch and activeMenu rely on.
        bottomMenuItems.clear();
        bottomMenuItems.add(new BottomMenuItem(R.drawable.fit_btn, "Fit"));
        bottomMenuItems.add(new BottomMenuItem(R.drawable.blur_bg_btn, "Blur BG"));
        bottomMenuItems.add(new BottomMenuItem(R.drawable.filter_btn, "Filter"));
        bottomMenuItems.add(new BottomMenuItem(R.drawable.adjust_btn, "Adjust"));
        bottomMenuItems.add(new BottomMenuItem(R.drawable.crop_btn, "Crop"));
        bottomMenuItems.add(new BottomMenuItem(R.drawable.sticker_btn, "Sticker"));
        bottomMenuItems.add(new BottomMenuItem(R.drawable.text_btn, "Text"));
        bottomMenuItems.add(new BottomMenuItem(R.drawable.frame_btn, "Frame"));
        bottomMenuItems.add(new BottomMenuItem(R.drawable.bg_btn, "BG"));
        bottomMenuItems.add(new BottomMenuItem(R.drawable.rotate_btn, "Rotate"));

        bottomMenuAdapter = new BottomMenuAdapter(getApplicationContext(), bottomMenuItems);
        bottomMenu.setAdapter(bottomMenuAdapter);


        // i runs 0, 10, up to 360, giving 37 colors; hues 0 and 360 both give red.
        for (int i = 0; i <= 360; i += 10) {
            hueColors.add(hsvToColor(i, 1, 1));
        }

        // Three saturations per hue at full value give 37 x 3 = 111 shades.
        for (int i = 0; i <= 360; i += 10) {
            shadeColors.add(hsvToColor(i, 0.25f, 1));
            shadeColors.add(hsvToColor(i, 0.5f, 1));
            shadeColors.add(hsvToColor(i, 0.75f, 1));
        }


        // setColors takes a primitive int array, so the boxed lists are copied into arrays first.
        int[] _hueColors = new int[hueColors.size()];
        int[] _shadeColors = new int[shadeColors.size()];

        for (int i = 0; i < _hueColors.length; i++) {
            _hueColors[i] = hueColors.get(i);
        }

        for (int i = 0; i < _shadeColors.length; i++) {
            _shadeColors[i] = shadeColors.get(i);
        }

        colorPicker1.setColors(_hueColors);
        colorPicker2.setColors(_shadeColors);
        colorPicker3.setColors(_shadeColors);

        // Pickers 1 and 2 both set the current text sticker's text color. Picker 3 sets its shadow
        // color, keeping the radius last set from the radius seekbar. All three ignore changes
        // while no text sticker is current.
        colorPicker1.setOnColorChangedListener(new ColorChangeListener() {
            @Override
            public void onColorChanged(int c) {
                if (currentTextSticker != null) {
                    currentTextSticker.setTextColor(c);
                    stickerView.invalidate();
                }
            }
        });

        colorPicker2.setOnColorChangedListener(new ColorChangeListener() {
            @Override
            public void onColorChanged(int c) {
                if (currentTextSticker != null) {
                    currentTextSticker.setTextColor(c);
                    stickerView.invalidate();
                }
            }
        });

        colorPicker3.setOnColorChangedListener(new ColorChangeListener() {
            @Override
            public void onColorChanged(int c) {
                if (currentTextSticker != null) {
                    shadowColor = c;
                    currentTextSticker.setShadow(shadowRadius, shadowColor);
                    stickerView.invalidate();
                }
            }
        });

        //add frame
        frameItems.clear();
        frameItems.add(new FrameItem(R.drawable.off_btn, R.drawable.s_frame1));
        frameItems.add(new FrameItem(R.drawable.s_frame1_icon, R.drawable.s_frame1));
        frameItems.add(new FrameItem(R.drawable.s_frame2_icon, R.drawable.s_frame2));
        frameItems.add(new FrameItem(R.drawable.s_frame3_icon, R.drawable.s_frame3));
        frameItems.add(new FrameItem(R.drawable.s_frame4_icon, R.drawable.s_frame4));
        frameItems.add(new FrameItem(R.drawable.s_frame5_icon, R.drawable.s_frame5));
        frameItems.add(new FrameItem(R.drawable.s_frame6_icon, R.drawable.s_frame6));
        frameItems.add(new FrameItem(R.drawable.s_frame7_icon, R.drawable.s_frame7));
        frameItems.add(new FrameItem(R.drawable.s_frame8_icon, R.drawable.s_frame8));
        frameItems.add(new FrameItem(R.drawable.s_frame9_icon, R.drawable.s_frame9));
        frameItems.add(new FrameItem(R.drawable.s_frame10_icon, R.drawable.s_frame10));
        frameItems.add(new FrameItem(R.drawable.s_frame11_icon, R.drawable.s_frame11));
        frameItems.add(new FrameItem(R.drawable.s_frame12_icon, R.drawable.s_frame12));
        frameItems.add(new FrameItem(R.drawable.s_frame13_icon, R.drawable.s_frame13));
        frameItems.add(new FrameItem(R.drawable.s_frame14_icon, R.drawable.s_frame14));

        frameAdapter = new FrameAdapter(getApplicationContext(), frameItems);
        frameRecycler.setAdapter(frameAdapter);

    }

    /**
     * Looks up every view and sets up the horizontal layout managers; it must run before any
     * method that reads a view field.
     */
    private void bindViews() {
        backImage = (ImageView) findViewById(R.id.backImage);
        originalImage = (ImageView) findViewById(R.id.originalImage);


        captureLayout = (LinearLayout) findViewById(R.id.captureLayout);
        gravityLayout = (RelativeLayout) findViewById(R.id.gravityLayout);
        maskLayout = (MaskableFrameLayout) findViewById(R.id.maskLayout);
        maskImage = (TouchImageView) findViewById(R.id.maskImage);

        bottomMenu = (RecyclerView) findViewById(R.id.bottomMenu);
        bottomLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        bottomMenu.setLayoutManager(bottomLayoutManager);

        topMenu = (LinearLayout) findViewById(R.id.topMenu);

        //fit
        fitLayout = (View) findViewById(R.id.fitLayout);
        fitSeekbar = (SeekBar) findViewById(R.id.fitSeekbar);
        fitTxtSeekbar = (TextView) findViewById(R.id.fitTxtSeekbar);
        originalImageView = (ImageView) findViewById(R.id.original_Image);
        fullImage = (ImageView) findViewById(R.id.full_Image);
        fitImage = (ImageView) findViewById(R.id.fit_Image);
        leftImage = (ImageView) findViewById(R.id.left_Image);
        rightImage = (ImageView) findViewById(R.id.right_Image);
        originalText = (TextView) findViewById(R.id.original_Text);
        fullText = (TextView) findViewById(R.id.full_Text);
        fitText = (TextView) findViewById(R.id.fit_Text);
        rightScale = (TextView) findViewById(R.id.rightScale);
        leftScale = (TextView) findViewById(R.id.leftScale);
        fitLayoutParam = (RelativeLayout) findViewById(R.id.fitLayoutParam);

        //blur
        blurLayout = (View) findViewById(R.id.blurLayout);
        blurText = (TextView) findViewById(R.id.blurText);
        blurImageOnOff = (ImageView) findViewById(R.id.blurImageOnOff);
        blurPercentage = (TextView) findViewById(R.id.txtBlurPercentage);
        blurSeekbar = (SeekBar) findViewById(R.id.blurSeekbar);

        //filter
        filterLayout = (View) findViewById(R.id.filterLayout);
        filterRecycler = (RecyclerView) findViewById(R.id.recyclerView_filter);
        filterLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        filterRecycler.setLayoutManager(filterLayoutManager);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        //adjust
        adjustLayout = (View) findViewById(R.id.adjustLayout);

        lightnessSeekbar = (SeekBar) findViewById(R.id.lightnessSeekbar);
        contrastSeekbar = (SeekBar) findViewById(R.id.contrastSeekbar);
        warmthSeekbar = (SeekBar) findViewById(R.id.warmthSeekbar);
        saturationSeekbar = (SeekBar) findViewById(R.id.saturationSeekbar);
        fadeSeekbar = (SeekBar) findViewById(R.id.fadeSeekbar);

        lightIcon = (ImageView) findViewById(R.id.lightI);
        contrastIcon = (ImageView) findViewById(R.id.contrastI);
        hueIcon = (ImageView) findViewById(R.id.hueI);
        saturationIcon = (ImageView) findViewById(R.id.satureI);
        sharpIcon = (ImageView) findViewById(R.id.sharpI);

        lightText = (TextView) findViewById(R.id.lightT);
        contrastText = (TextView) findViewById(R.id.contrastT);
        hueText = (TextView) findViewById(R.id.hueT);
        saturationText = (TextView) findViewById(R.id.satureT);
        sharpText = (TextView) findViewById(R.id.sharpT);

        //rotate
        rotateLayout = (View) findViewById(R.id.rotateLayout);
        zoomSeekbar = (SeekBar) findViewById(R.id.zoomSeekbar);
        angleSeekbar = (SeekBar) findViewById(R.id.angleSeekbar);
        rotateLabel = (TextView) findViewById(R.id.txtRotate);
        angleTxtSeekbar = (TextView) findViewById(R.id.angleTxtSeekbar);
        zoomTxtSeekbar = (TextView) findViewById(R.id.zoomTxtSeekbar);

        flipIcon = (ImageView) findViewById(R.id.flipRI);
        rotateIcon = (ImageView) findViewById(R.id.rotateRI);
        angleIcon = (ImageView) findViewById(R.id.angleRI);
        zoomIcon = (ImageView) findViewById(R.id.zoomRI);

        flipIconText = (TextView) findViewById(R.id.flipRT);
        rotateIconText = (TextView) findViewById(R.id.rotateRT);
        angleIconText = (TextView) findViewById(R.id.angleRT);
        zoomIconText = (TextView) findViewById(R.id.zoomRT);


        //background
        backgroundLayout = (View) findViewById(R.id.backgroundLayout);
        blurBackgroundImage = (ImageView) findViewById(R.id.blurImageBG);

        colorRecycler = (RecyclerView) findViewById(R.id.recyclerView_color);
        colorLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        colorRecycler.setLayoutManager(colorLayoutManager);

        //sticker
        stickerCross = (LinearLayout) findViewById(R.id.stickerCross);
        stickerCheck = (LinearLayout) findViewById(R.id.stickerCheck);
        stickerCount = (TextView) findViewById(R.id.stickerCount);

        // The main editor starts visible and the full-screen sticker picker hidden; the sticker
        // menu item and closeStickerPanel swap the two.
        mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
        mainLayout.setVisibility(View.VISIBLE);

        stickerFullLayout = (LinearLayout) findViewById(R.id.stickerFullLayout);
        stickerFullLayout.setVisibility(View.GONE);


        stickerView = (StickerView) findViewById(R.id.sticker_view);
        // Starts unlocked and white; the done action locks it before capturing and onResume
        // unlocks it again.
        stickerView.setBackgroundColor(Color.WHITE);
        stickerView.setLocked(false);
        stickerView.setConstrained(true);


        //text
        textLayout = (View) findViewById(R.id.textLayout);
        linearFontView = (LinearLayout) findViewById(R.id.linearFontView);
        textColorView = (LinearLayout) findViewById(R.id.text_color_view);
        textShadowView = (LinearLayout) findViewById(R.id.text_shadow_view);
        textFontView = (LinearLayout) findViewById(R.id.text_font_view);
        relativeFontView = (LinearLayout) findViewById(R.id.relativeFontView);

        fontRecycler = (RecyclerView) findViewById(R.id.font_list);
        fontLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        fontRecycler.setLayoutManager(fontLayoutManager);
        fontProvider = new FontProvider(getResources());
        List<String> fontList = fontProvider.getFontNames();
        fontAdapter = new FontAdapter(this, fontList, fontProvider);
        fontRecycler.setAdapter(fontAdapter);


        fontAddLayout = (LinearLayout) findViewById(R.id.fontAdd);
        fontColorLayout = (LinearLayout) findViewById(R.id.fontColor);
        fontTypeLayout = (LinearLayout) findViewById(R.id.fontType);
        fontEditLayout = (LinearLayout) findViewById(R.id.fontEdit);
        fontShadowLayout = (LinearLayout) findViewById(R.id.fontShadow);

        fontAddIcon = (ImageView) findViewById(R.id.fontAddRel);
        fontColorIcon = (ImageView) findViewById(R.id.fontColorRel);
        fontTypeIcon = (ImageView) findViewById(R.id.fontTypeRel);
        fontEditIcon = (ImageView) findViewById(R.id.fontEditRel);
        fontShadowIcon = (ImageView) findViewById(R.id.fontShadowRel);

        // Only text stickers become the target of the text tools; tapping an image sticker leaves
        // currentTextSticker as it was. The other callbacks do nothing.
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerClicked(Sticker sticker) {
                if (sticker instanceof TextSticker) {
                    stickerView.selectSticker(sticker);
                    currentTextSticker = (TextSticker) sticker;
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStickerDeleted(Sticker sticker) {

            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {

            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {

            }

            @Override
            public void onStickerFlipped(Sticker sticker) {

            }

            @Override
            public void onStickerDoubleTapped(Sticker sticker) {

            }
        });

        //text color and shadow
        colorPicker1 = (LineColorPicker) findViewById(R.id.picker1);
        colorPicker2 = (LineColorPicker) findViewById(R.id.picker2);
        colorPicker3 = (LineColorPicker) findViewById(R.id.picker3);
        radiusSeekbar = (SeekBar) findViewById(R.id.radiusSeekbar);

        //frame
        frameLayout = (View) findViewById(R.id.frameLayout);
        frameTxt = (TextView) findViewById(R.id.txtFrame);
        frameTxtSeekbar = (TextView) findViewById(R.id.frameTxtSeekbar);
        frameSeekbar = (SeekBar) findViewById(R.id.frameSeekbar);
        frameRecycler = (RecyclerView) findViewById(R.id.recyclerView_frame);
        frameLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        frameRecycler.setLayoutManager(frameLayoutManager);

    }

    /**
     * Installs the toolbar and its title; its home item is handled as a back press in
     * onOptionsItemSelected.
     */
    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        a(toolbar);
        f().b(true);
        f().a(true);

        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.edit_img));
    }

    /**
     * Builds seventeen filter entries. Entry 0 is a Filter with nothing added to it, and
     * FilterAdapter marks position 0 as selected from the start.
     */
    private void setupFilters() {
        ArrayList<FilterItem> filterList = new ArrayList<>();

        filterList.add(new FilterItem("Original", R.drawable.new_f_icon_1, new Filter()));
        filterList.add(new FilterItem("Star Lit", R.drawable.new_f_icon_2, FilterPack.getStarLitFilter()));
        filterList.add(new FilterItem("Blue Mess", R.drawable.new_f_icon_3, FilterPack.getBlueMessFilter()));
        filterList.add(new FilterItem("Struck Vibe", R.drawable.new_f_icon_4, FilterPack.getStruckVibeFilter()));
        filterList.add(new FilterItem("Lime Stutter", R.drawable.new_f_icon_5, FilterPack.getLimeStutterFilter()));
        filterList.add(new FilterItem("Night Whisper", R.drawable.new_f_icon_6, FilterPack.getNightWhisperFilter()));
        filterList.add(new FilterItem("Sepia", R.drawable.new_f_icon_7, FilterPack.getSepiaFilter()));
        filterList.add(new FilterItem("Sparkle", R.drawable.new_f_icon_8, FilterPack.getSparkleFilter()));
        filterList.add(new FilterItem("Lomo Light", R.drawable.new_f_icon_9, FilterPack.getLomoLightFilter()));
        filterList.add(new FilterItem("Analogue", R.drawable.new_f_icon_10, FilterPack.getAnalogueFilter()));
        filterList.add(new FilterItem("Early Bird", R.drawable.new_f_icon_11, FilterPack.getEarlyBirdFilter()));
        filterList.add(new FilterItem("Nebula", R.drawable.new_f_icon_12, FilterPack.getNebulaFilter()));
        filterList.add(new FilterItem("Tonality", R.drawable.new_f_icon_13, FilterPack.getTonalityFilter()));
        filterList.add(new FilterItem("Polaroid", R.drawable.new_f_icon_14, FilterPack.getPolaroidFilter()));
        filterList.add(new FilterItem("Matter", R.drawable.new_f_icon_15, FilterPack.getMatterFilter()));
        filterList.add(new FilterItem("Desaturated", R.drawable.new_f_icon_16, FilterPack.getDesaturatedFilter()));
        filterList.add(new FilterItem("Light Leaks", R.drawable.new_f_icon_17, FilterPack.getLightLeaksFilter()));

        FilterAdapter filterAdapter = new FilterAdapter(getApplicationContext(), filterList);
        filterRecycler.setAdapter(filterAdapter);

    }

    /**
     * Returns to the plain canvas (gravityLayout) and hides the frame seekbar and its label,
     * showing the frame caption instead.
     */
    private void resetFrame() {
        setCanvasVisibility(0);
        frameTxt.setVisibility(View.VISIBLE);
        frameTxtSeekbar.setVisibility(View.GONE);
        frameSeekbar.setVisibility(View.GONE);
    }

    /**
     * Hides the background image so only the foreground shows. Like every layout method here, it
     * leaves frame mode and sets the fit seekbar to 100; when the bar was elsewhere,
     * onProgressChanged then also resets fitProgress to 100 and the foreground scale to 1.0.
     */
    private void layoutCenterCrop() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        fitLayoutParam.setLayoutParams(params);
        fitLayoutParam.setGravity(Gravity.CENTER);

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        gravityLayout.setLayoutParams(param);

        setCanvasVisibility(0);


        // This is the only layout that hides backImage; the others make it visible again.
        backImage.setVisibility(View.GONE);
        fitSeekbar.setProgress(100);
        fitTxtSeekbar.setText("0");

    }


    /**
     * Centers the foreground inside a full-size gravity layout with the blurred background visible
     * around it.
     */
    private void layoutCenterInside() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        fitLayoutParam.setLayoutParams(params);
        fitLayoutParam.setGravity(Gravity.CENTER);


        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        gravityLayout.setLayoutParams(param);
        gravityLayout.setGravity(Gravity.CENTER);


        setCanvasVisibility(0);
        backImage.setVisibility(View.VISIBLE);
        fitSeekbar.setProgress(100);
        fitTxtSeekbar.setText("0");

    }

    /**
     * Unlike the others, the gravity layout wraps its content here, so it is only as large as the
     * foreground and centered.
     */
    private void layoutFull() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        fitLayoutParam.setLayoutParams(params);
        fitLayoutParam.setGravity(Gravity.CENTER);


        // Wrapping the content is what distinguishes this layout from center inside.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        gravityLayout.setLayoutParams(param);
        gravityLayout.setGravity(Gravity.CENTER);


        setCanvasVisibility(0);
        backImage.setVisibility(View.VISIBLE);
        fitSeekbar.setProgress(100);
        fitTxtSeekbar.setText("0");
    }

    /**
     * Aligns the foreground to one edge. A landscape photo (orientation 1) goes to the top; a
     * portrait or square one goes to the start edge, matching the Top or Left label the fit menu
     * chooses.
     */
    private void layoutTop() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        fitLayoutParam.setLayoutParams(params);
        // getOrientation decodes the file bounds on each call.
        if (getOrientation(imagePath) == 0) {
            fitLayoutParam.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            gravityLayout.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        } else {
            fitLayoutParam.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            gravityLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        }

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        gravityLayout.setLayoutParams(param);

        setCanvasVisibility(0);
        backImage.setVisibility(View.VISIBLE);
        fitSeekbar.setProgress(100);
        fitTxtSeekbar.setText("0");
    }

    /**
     * Mirror of layoutTop: a landscape photo goes to the bottom, a portrait or square one to the
     * end edge, matching the Bottom or Right label.
     */
    private void layoutBottom() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        fitLayoutParam.setLayoutParams(params);
        if (getOrientation(imagePath) == 0) {
            fitLayoutParam.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            gravityLayout.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        } else {
            fitLayoutParam.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            gravityLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        gravityLayout.setLayoutParams(param);

        setCanvasVisibility(0);
        backImage.setVisibility(View.VISIBLE);
        fitSeekbar.setProgress(100);
        fitTxtSeekbar.setText("0");
    }


    /**
     * Hue is in degrees, saturation and value run 0 to 1, and alpha is always 255; for example
     * hsvToColor(120, 1, 1) is opaque pure green and hsvToColor(0, 0, 0.5f) is mid grey.
     */
    public static int hsvToColor(float h, float s, float v) {
        return Color.HSVToColor(255, new float[]{h, s, v});
    }

    /**
     * Center-crops to a square whose side is the shorter edge; ThumbnailUtils keeps the middle, so
     * an 800x1200 portrait loses 200 pixels at the top and bottom.
     */
    public static Bitmap cropToSquare(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        return ThumbnailUtils.extractThumbnail(bitmap, size, size);
    }


    /**
     * Turns a content URI from the gallery pick into a file path through the media store's DATA
     * column; onActivityResult passes the result to the crop screen.
     */
    public static String getPathFromUri(Uri photoUri, Context context) {
        String res = null;
        if (photoUri != null) {
            String[] proj = {MediaStore.Images.Media.DATA};
            // A null cursor, a provider without a DATA column or no row means the URI's own path
            // is used instead. A null URI gives null.
            Cursor cursor = context.getContentResolver().query(photoUri, proj, null, null, null);
            if (cursor != null) {
                int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                res = column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : photoUri.getPath();
                cursor.close();
            } else {
                res = photoUri.getPath();
            }
        }
        return res;
    }

    /**
     * A value of 0 shows the bitmap directly. Any other value blurs off the UI thread.
     */
    private void applyBlur(int intensity, Bitmap bitmap) {
        // The label doubles as the current intensity: applyBlurProgress, applyFilter and
        // restoreFilter parse it back, so it must always hold a whole number.
        blurPercentage.setText(String.valueOf(intensity));
        if (intensity == 0) {
            backImage.setImageBitmap(bitmap);
            // Setting blurredBitmap here lets saveBlur accept a blur of 0.
            blurredBitmap = bitmap;
        } else {
            // AsyncTask.execute runs tasks one at a time on the default serial executor, so blurs
            // queued while the seekbar is dragged finish in order and the last one shown matches
            // the final position.
            new ImageProcessTask(intensity, bitmap).execute();
        }
    }

    /**
     * Takes View visibility constants in the order lightness, contrast, warmth, saturation, fade.
     */
    private void setAdjustVisibility(int light, int contrast, int warm, int saturate, int fade) {
        lightnessSeekbar.setVisibility(light);
        contrastSeekbar.setVisibility(contrast);
        warmthSeekbar.setVisibility(warm);
        saturationSeekbar.setVisibility(saturate);
        fadeSeekbar.setVisibility(fade);

    }

    /**
     * Scales only the foreground; the mask image keeps the zoom scale. For example 80 gives scale
     * 0.8.
     */
    private void setFitScale(int value) {
        // At 10 or below the scale is left as it was, while the label below still updates.
        if (value > 10) {
            float scale = Float.parseFloat(String.valueOf(value)) / 100;
            originalImage.setScaleX(scale);
            originalImage.setScaleY(scale);

        }
        // The label is half the distance from 100: 80 shows -10 and 150 shows 25; integer division
        // truncates toward zero, so 95 shows -2.
        int txtValue = (value - 100) / 2;
        fitTxtSeekbar.setText(String.valueOf(txtValue));
    }

    /**
     * Seekbar 180 is level; 225 turns the image 45 degrees clockwise and 135 turns it 45 degrees
     * the other way. Only the foreground and the mask image turn; the background keeps its
     * rotation.
     */
    private void setAngle(int value) {
        String angle = String.valueOf(value - 180);
        originalImage.setRotation(Float.parseFloat(angle));
        maskImage.setRotation(Float.parseFloat(angle));
        angleTxtSeekbar.setText(String.valueOf(value - 180));

    }

    /**
     * Scales both the foreground and the mask image, so the zoom carries into frame mode. 150
     * gives scale 1.5 and label 25; 10 or below leaves both scales unchanged.
     */
    private void setZoom(int value) {
        if (value > 10) {
            float scale = Float.parseFloat(String.valueOf(value)) / 100;
            originalImage.setScaleY(scale);
            originalImage.setScaleX(scale);
            maskImage.setScaleY(scale);
            maskImage.setScaleX(scale);
        }

        int txtValue = (value - 100) / 2;
        zoomTxtSeekbar.setText(String.valueOf(txtValue));

    }

    /**
     * Scales the whole mask layout, frame included; 10 or below leaves it unchanged.
     */
    private void setFrameScale(int value) {
        if (value > 10) {
            float scale = Float.parseFloat(String.valueOf(value)) / 100;
            maskLayout.setScaleY(scale);
            maskLayout.setScaleX(scale);
        }

        // The label counts from 50, so the default 90 shows 40 and 100 shows 50.
        int txtValue = value - 50;
        frameTxtSeekbar.setText(String.valueOf(txtValue));

    }

    /**
     * Each adjust method applies the same value to all three image views so the foreground, frame
     * view and background stay matched.
     */
    private void applyLightness(int value) {
        ColorFilterUtils.setBrightness(originalImage, value);
        ColorFilterUtils.setBrightness(maskImage, value);
        ColorFilterUtils.setBrightness(backImage, value);
    }

    private void applyContrast(int value) {
        ColorFilterUtils.setContrast(originalImage, value);
        ColorFilterUtils.setContrast(maskImage, value);
        ColorFilterUtils.setContrast(backImage, value);
    }

    private void applyWarmth(int value) {
        ColorFilterUtils.setWarmth(originalImage, (float) value);
        ColorFilterUtils.setWarmth(maskImage, (float) value);
        ColorFilterUtils.setWarmth(backImage, (float) value);
    }

    private void applySaturation(int value) {
        ColorFilterUtils.setSaturation(originalImage, value);
        ColorFilterUtils.setSaturation(maskImage, value);
        ColorFilterUtils.setSaturation(backImage, value);
    }

    /**
     * Fade passes the negated value to the same setBrightness call lightness uses: a fade of 30
     * becomes brightness -30.
     */
    private void applyFade(int value) {
        ColorFilterUtils.setBrightness(originalImage, -value);
        ColorFilterUtils.setBrightness(maskImage, -value);
        ColorFilterUtils.setBrightness(backImage, -value);
    }

    /**
     * Copies the foreground's current bitmap, with any filter, crop or flip already in it, into
     * the mask view, masks it with the given drawable id and switches the canvas to the frame
     * layer.
     */
    private void applyFrameMask(int img) {

        // The cast requires the foreground drawable to be a BitmapDrawable.
        BitmapDrawable drawable = (BitmapDrawable) originalImage.getDrawable().getCurrent();
        Bitmap bitmap = drawable.getBitmap();
        maskImage.setImageBitmap(bitmap);

        // img is a drawable resource id taken from frameItems.
        maskLayout.setMask(img);

        setCanvasVisibility(1);

        frameTxt.setVisibility(View.GONE);
        frameTxtSeekbar.setVisibility(View.VISIBLE);
        frameSeekbar.setVisibility(View.VISIBLE);

    }

    /**
     * Redraws the background from baseBitmap at the intensity on the blur label. Unlike applyBlur
     * it blurs on the UI thread and does not touch blurredBitmap; the background mode code uses it
     * to bring the blurred photo back.
     */
    public void applyBlurProgress() {
        backImage.setVisibility(View.VISIBLE);
        // The label holds the last value passed to applyBlur.
        int intensity = Integer.parseInt(blurPercentage.getText().toString());
        if (intensity == 0) backImage.setImageBitmap(baseBitmap);
        else {
            Bitmap blurredBitmap = BlurUtils.blur(baseBitmap, 1.0f, intensity);
            backImage.setImageBitmap(blurredBitmap);
        }
        backImage.invalidate();
    }

    /**
     * Mirrors left to right: preScale(-1, 1) negates x, so in an 800-pixel-wide bitmap column 0
     * ends up at column 799.
     */
    public Bitmap mirrorDrawable(BitmapDrawable d) {
        Matrix m = new Matrix();
        m.preScale(-1, 1);
        Bitmap src = d.getBitmap();
        // A drawable with no bitmap yields null, which flipImages checks for the background.
        if (src == null)
            return null;
        Bitmap dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, false);
        return dst;
    }


    /**
     * Rebuilds the shared sticker list that the sticker pages and the confirm button read. The
     * list is cleared on the UI thread in onPreExecute and refilled on a worker thread.
     */
    public class StickerLoadTask extends AsyncTask<String, String, Void> {
        @Override
        protected void onPreExecute() {
            // Clearing here, before the background work starts, keeps the reload from appending a
            // second copy of every entry.
            MainActivity.stickerItems.clear();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... strings) {
            try {
                // 0 to 391 inclusive gives 392 unselected entries named s0 to s391, the same names
                // the confirm button looks up as drawables.
                for (int i = 0; i <= 391; i++) {
                    MainActivity.stickerItems.add(new StickerItem("s" + i, false));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onStickersLoaded(aVoid);
        }

        protected void onStickersLoaded(Void result) {
            super.onPostExecute(result);
        }
    }


    /**
     * Tool menu along the bottom. A tap highlights the item, then either opens its panel in the
     * top menu or, for crop and stickers, goes to the crop screen or the sticker picker.
     */
    public class BottomMenuAdapter extends RecyclerView.Adapter<BottomMenuAdapter.BottomViewHolder> {

        Context context;
        ArrayList<BottomMenuItem> items;

        public BottomMenuAdapter(Context context, ArrayList<BottomMenuItem> items) {
            this.items = items;
            this.context = context;
        }

        public class BottomViewHolder extends RecyclerView.ViewHolder {

            ImageView icon;
            TextView title;
            LinearLayout bottomLayout;

            public BottomViewHolder(View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.imageView);
                title = (TextView) itemView.findViewById(R.id.title);
                bottomLayout = (LinearLayout) itemView.findViewById(R.id.bottomLayout);
            }
        }

        @Override
        public BottomViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_bottom, viewGroup, false);
            return new BottomViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final BottomViewHolder holder, final int position) {
            holder.title.setText(items.get(position).getTitle());
            e_2.b(getApplicationContext()).a(Integer.valueOf(items.get(position).getIcon())).a(holder.icon);

            // With no selection every item uses the normal color; otherwise only the stored
            // position gets the hover color.
            if (selectedBottomItem.equals("")) {
                holder.icon.setColorFilter(a_2.c(getApplicationContext(), colorNormal));
                holder.title.setTextColor(a_2.c(getApplicationContext(), colorNormal));
            } else {
                if (position == (Integer.parseInt(selectedBottomItem))) {
                    holder.icon.setColorFilter(a_2.c(getApplicationContext(), colorHover));
                    holder.title.setTextColor(a_2.c(getApplicationContext(), colorHover));

                } else {
                    holder.icon.setColorFilter(a_2.c(getApplicationContext(), colorNormal));
                    holder.title.setTextColor(a_2.c(getApplicationContext(), colorNormal));
                }
            }

            holder.bottomLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Storing the position and redrawing every row moves the highlight before the
                    // panel switches.
                    selectedBottomItem = String.valueOf(position);
                    notifyDataSetChanged();

                    switch (position) {
                        case 0://fit
                            activeMenu = 0;
                            // setLayoutVisibility's argument order is fit, blur, filter, adjust,
                            // rotate, bg, text, frame, which differs from the menu order: rotate
                            // (9) is the fifth argument and bg (8) the sixth.
                            setLayoutVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
                            // Portrait and square photos label the edge fits Left and Right,
                            // landscape ones Top and Bottom, matching the gravity layoutTop and
                            // layoutBottom choose.
                            if (getOrientation(imagePath) == 0) {
                                leftImage.setImageResource(R.drawable.fit_left_btn);
                                rightImage.setImageResource(R.drawable.fit_right_btn);
                                leftScale.setText("Left");
                                rightScale.setText("Right");
                            } else {
                                leftImage.setImageResource(R.drawable.fit_top_btn);
                                rightImage.setImageResource(R.drawable.fit_bottom_btn);
                                leftScale.setText("Top");
                                rightScale.setText("Bottom");
                            }
                            break;

                        case 1://blur
                            activeMenu = 1;
                            setLayoutVisibility(View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
                            break;
                        case 2://filter
                            activeMenu = 2;
                            setLayoutVisibility(View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
                            break;
                        case 3://adjust
                            activeMenu = 3;
                            setLayoutVisibility(View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE);
                            break;
                        case 4://crop
                            // Crop keeps the bottom menu showing instead of opening a panel.
                            topMenu.setVisibility(View.GONE);
                            bottomMenu.setVisibility(View.VISIBLE);

                            // The foreground's current bitmap goes to the crop screen through the
                            // static sharedBitmap; onActivityResult reads the same field back
                            // under request code 3.
                            sharedBitmap = ((BitmapDrawable) originalImage.getDrawable().getCurrent()).getBitmap();
                            Intent intent = new Intent(getApplicationContext(), CropImageActivity.class);
                            startActivityForResult(intent, 3);
                            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                            break;
                        case 5://sticker
                            topMenu.setVisibility(View.GONE);
                            bottomMenu.setVisibility(View.VISIBLE);

                            stickerFullLayout.setVisibility(View.VISIBLE);
                            mainLayout.setVisibility(View.GONE);

                            // Builds the ten sticker pages each time the sticker item is tapped;
                            // setupTabs supplies tab icons for exactly positions 0 to 9.
                            com.ogaclejapan.smarttablayout.a.a.c_2 pages = new com.ogaclejapan.smarttablayout.a.a.c_2(ImageEditingActivity.this);
                            pages.add(com.ogaclejapan.smarttablayout.a.a.a_2.a("Fragment_Sticker1", StickerFragment.class));
                            pages.add(com.ogaclejapan.smarttablayout.a.a.a_2.a("Fragment_Sticker2", StickerFragment.class));
                            pages.add(com.ogaclejapan.smarttablayout.a.a.a_2.a("Fragment_Sticker3", StickerFragment.class));
                            pages.add(com.ogaclejapan.smarttablayout.a.a.a_2.a("Fragment_Sticker4", StickerFragment.class));
                            pages.add(com.ogaclejapan.smarttablayout.a.a.a_2.a("Fragment_Sticker5", StickerFragment.class));
                            pages.add(com.ogaclejapan.smarttablayout.a.a.a_2.a("Fragment_Sticker6", StickerFragment.class));
                            pages.add(com.ogaclejapan.smarttablayout.a.a.a_2.a("Fragment_Sticker7", StickerFragment.class));
                            pages.add(com.ogaclejapan.smarttablayout.a.a.a_2.a("Fragment_Sticker8", StickerFragment.class));
                            pages.add(com.ogaclejapan.smarttablayout.a.a.a_2.a("Fragment_Sticker9", StickerFragment.class));
                            pages.add(com.ogaclejapan.smarttablayout.a.a.a_2.a("Fragment_Sticker10", StickerFragment.class));

                            // The adapter gets the pages list built just above, so page order is
                            // tab order.
                            com.ogaclejapan.smarttablayout.a.a.b_2 adapter = new com.ogaclejapan.smarttablayout.a.a.b_2(ImageEditingActivity.this.e(), pages);
                            viewPager.setAdapter(adapter);

                            smartTabLayout.setViewPager(viewPager);
                            break;
                        case 6://text

                            activeMenu = 6;
                            setLayoutVisibility(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
                            break;
                        case 7://frame
                            activeMenu = 7;
                            setLayoutVisibility(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE);
                            break;
                        case 8://bg
                            activeMenu = 8;
                            setLayoutVisibility(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
                            break;
                        case 9://rotate
                            activeMenu = 9;
                            setLayoutVisibility(View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
                            break;
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Horizontal filter list with a thumbnail and name per entry.
     */
    public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {

        ArrayList<FilterItem> filterItems;
        Context context;
        /**
         * Starts at 0 so the unfiltered entry shows its border before any tap.
         */
        int selected = 0;

        public FilterAdapter(Context context, ArrayList<FilterItem> items) {
            this.filterItems = items;
            this.context = context;
        }


        public class FilterViewHolder extends RecyclerView.ViewHolder {

            ImageView thumbnail;
            RelativeLayout border;
            TextView title;

            public FilterViewHolder(View itemView) {
                super(itemView);
                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                border = (RelativeLayout) itemView.findViewById(R.id.border);
                title = (TextView) itemView.findViewById(R.id.txtTitle);
            }
        }

        @Override
        public FilterViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_filter1, viewGroup, false);
            return new FilterViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final FilterViewHolder holder, final int position) {
            // Only the selected row shows its border; the others keep their space with INVISIBLE.
            if (position == selected)
                holder.border.setVisibility(View.VISIBLE);
            else
                holder.border.setVisibility(View.INVISIBLE);


            e_2.b(context).a(Integer.valueOf(filterItems.get(position).getImage())).a(holder.thumbnail);
            holder.title.setText(filterItems.get(position).getName());

            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list redraws only when the selection moves, but the filter is reapplied
                    // on every tap.
                    if (selected != position) {
                        selected = position;
                        notifyDataSetChanged();
                    }

                    // A tap only previews: selectedFilter becomes appliedFilter in saveLayout, and
                    // closeLayout falls back to appliedFilter.
                    selectedFilter = filterItems.get(position).getFilter();
                    applyFilter(filterItems.get(position).getFilter());

                }
            });
        }

        @Override
        public int getItemCount() {
            return filterItems.size();
        }
    }

    /**
     * Blurs a bitmap on a worker thread at the given radius, then shows the result on the
     * background view on the UI thread while the shared progress dialog is up.
     */
    public class ImageProcessTask extends AsyncTask<String, Void, Void> {
        int radius;
        Bitmap source;
        Bitmap result;

        public ImageProcessTask(int radius, Bitmap bitmap) {
            this.radius = radius;
            this.source = bitmap;
        }

        @Override
        protected Void doInBackground(String... strings) {
            result = BlurUtils.blur(source, 1.0f, radius);
            // Also records the output in the activity's blurredBitmap, which saveBlur requires to
            // be non-null.
            blurredBitmap = result;
            return null;
        }

        @Override
        protected void onPreExecute() {
            // Shows the shared dialog only if an earlier task has not already left it showing.
            if (!progressDialog.isShowing())
                progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            showResult(aVoid);
        }

        protected void showResult(Void result) {
            super.onPostExecute(result);
            // this.result is the blurred bitmap field, not the Void parameter of the same name.
            backImage.setImageBitmap(this.result);
            backImage.invalidate();

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Toggles the blurred background: Off hides backImage and disables the blur seekbar, On
     * restores both. The state lives only in the label text, which onActivityResult also checks.
     */
    public void blurGone(View view) {
        if (blurText.getText().equals("On")) {
            blurText.setText("Off");
            blurImageOnOff.setColorFilter(a_2.c(getApplicationContext(), colorNormal));
            blurText.setTextColor(a_2.c(getApplicationContext(), colorNormal));
            blurSeekbar.setEnabled(false);
            backImage.setVisibility(View.GONE);
        } else {
            blurText.setText("On");
            blurText.setTextColor(a_2.c(getApplicationContext(), colorHover));
            blurImageOnOff.setColorFilter(a_2.c(getApplicationContext(), colorHover));
            blurSeekbar.setEnabled(true);
            backImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Commits the live blur value with baseBitmap as the saved source, then redraws and moves the
     * seekbar to match.
     */
    public void saveBlur() {
        if (blurredBitmap != null) {
            // The current baseBitmap, filtered or not, becomes the source restoreBlur blurs later.
            savedBlurBitmap = baseBitmap;
            savedBlur = blurProgress;
            applyBlur(savedBlur, savedBlurBitmap);
            // setProgress reaches onProgressChanged only when it changes the value, which would
            // start another blur from baseBitmap.
            blurSeekbar.setProgress(savedBlur);
        }
    }

    /**
     * Redraws the committed blur, from the saved source when one exists and from baseBitmap
     * otherwise.
     */
    public void restoreBlur() {
        if (savedBlurBitmap != null) {
            applyBlur(savedBlur, savedBlurBitmap);
        } else {
            applyBlur(savedBlur, baseBitmap);
        }
    }

    /**
     * Filters fresh scaled copies of originalBitmap for the foreground and mask, and of
     * backupBitmap for the background, so a new filter replaces the old one instead of stacking.
     * The copies take the views' current sizes; createScaledBitmap rejects a zero width or height,
     * so the views must already be laid out.
     */
    public void applyFilter(Filter filter) {
        originalImage.setDrawingCacheEnabled(true);
        int h = originalImage.getHeight();
        int w = originalImage.getWidth();

        // Stretched to the view size without filtering; the source aspect ratio is not kept.
        Bitmap b = Bitmap.createScaledBitmap(originalBitmap, w, h, false);
        originalImage.setImageBitmap(filter.processFilter(b));

        maskImage.setImageBitmap(filter.processFilter(Bitmap.createScaledBitmap(originalBitmap, w, h, false)));


        // baseBitmap becomes the filtered background, so later blur changes and background redraws
        // use the filtered image.
        b = filter.processFilter(Bitmap.createScaledBitmap(backupBitmap, backImage.getWidth(), backImage.getHeight(), false));
        baseBitmap = b;
        backImage.setImageBitmap(b);

        // Reapplies the blur value on the label so applying a filter does not drop the blur; 0
        // shows the filtered background as is.
        int intensity = Integer.parseInt(blurPercentage.getText().toString());
        if (intensity == 0) backImage.setImageBitmap(b);
        else {
            Bitmap blurredBitmap = BlurUtils.blur(b, 1.0f, intensity);
            backImage.setImageBitmap(blurredBitmap);
        }
        backImage.invalidate();
    }

    /**
     * Commits the tapped filter; if nothing was tapped, the committed filter stays as it was.
     */
    public void applySelectedFilter() {
        if (selectedFilter != null) {
            appliedFilter = selectedFilter;
            applyFilter(appliedFilter);
        }
    }

    /**
     * Undoes an uncommitted preview: reapplies the committed filter, or with none puts the
     * unfiltered bitmaps back and blurs the background again at the label's value.
     */
    public void restoreFilter() {
        if (appliedFilter != null) {
            applyFilter(appliedFilter);
        } else {

            if (appliedFilter == null) {

                // With no committed filter, the foreground and mask get the unscaled
                // originalBitmap again.
                originalImage.setImageBitmap(originalBitmap);
                maskImage.setImageBitmap(originalBitmap);

                baseBitmap = backupBitmap;
                backImage.setImageBitmap(baseBitmap);

                int intensity = Integer.parseInt(blurPercentage.getText().toString());
                if (intensity == 0) backImage.setImageBitmap(baseBitmap);
                else {
                    Bitmap blurredBitmap = BlurUtils.blur(baseBitmap, 1.0f, intensity);
                    backImage.setImageBitmap(blurredBitmap);
                }
                backImage.invalidate();
            }
        }
    }

    /**
     * Each adjust button highlights itself, records its mode as pending and shows only its own
     * seekbar; nothing is applied until that seekbar moves.
     */
    public void brightnessBtn(View view) {
        setAdjustMenuColors(colorHover, colorNormal, colorNormal, colorNormal, colorNormal);
        pendingAdjustMode = 1;
        setAdjustVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE);
    }

    public void contrastBtn(View view) {
        setAdjustMenuColors(colorNormal, colorHover, colorNormal, colorNormal, colorNormal);
        pendingAdjustMode = 2;
        setAdjustVisibility(View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
    }

    public void warmthBtn(View view) {
        setAdjustMenuColors(colorNormal, colorNormal, colorHover, colorNormal, colorNormal);
        pendingAdjustMode = 3;
        setAdjustVisibility(View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
    }

    public void saturationBtn(View view) {
        setAdjustMenuColors(colorNormal, colorNormal, colorNormal, colorHover, colorNormal);
        pendingAdjustMode = 4;
        setAdjustVisibility(View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
    }

    public void fadeBtn(View view) {
        setAdjustMenuColors(colorNormal, colorNormal, colorNormal, colorNormal, colorHover);
        pendingAdjustMode = 5;
        setAdjustVisibility(View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE);
    }

    /**
     * Commits the last-moved adjust value under the pending mode, reapplies it and moves that
     * mode's seekbar to the same position.
     */
    public void saveAdjust() {
        savedAdjust = adjustProgress;
        adjustMode = pendingAdjustMode;
        switch (adjustMode) {
            case 1:
                applyLightness(savedAdjust);
                lightnessSeekbar.setProgress(savedAdjust);
                break;

            case 2:
                applyContrast(savedAdjust);
                contrastSeekbar.setProgress(savedAdjust);
                break;


            case 3:
                applyWarmth(savedAdjust);
                warmthSeekbar.setProgress(savedAdjust);
                break;

            case 4:
                applySaturation(savedAdjust);
                saturationSeekbar.setProgress(savedAdjust);
                break;

            case 5:
                applyFade(savedAdjust);
                fadeSeekbar.setProgress(savedAdjust);
                break;
        }
    }

    /**
     * Reapplies the committed value for the committed mode only; the other adjust types are left
     * as they are.
     */
    public void restoreAdjust() {
        switch (adjustMode) {
            case 1:
                applyLightness(savedAdjust);
                break;
            case 2:
                applyContrast(savedAdjust);
                break;
            case 3:
                applyWarmth(savedAdjust);
                break;
            case 4:
                applySaturation(savedAdjust);
                break;
            case 5:
                applyFade(savedAdjust);
                break;
        }
    }

    /**
     * Previews the blurred-photo background and marks mode 1 as pending; saveBackground commits
     * it.
     */
    public void originalBlurImage(View view) {
        pendingBackgroundMode = 1;
        applyBlurProgress();
    }

    /**
     * Commits the pending background mode and color, then redraws: mode 1 blurs baseBitmap again,
     * mode 2 paints the saved color.
     */
    public void saveBackground() {
        backgroundMode = pendingBackgroundMode;
        savedBackgroundColor = pendingBackgroundColor;
        switch (backgroundMode) {
            case 1:
                applyBlurProgress();
                break;

            case 2:
                setBackgroundColor(savedBackgroundColor);
                break;
        }
    }

    public void restoreBackground() {
        switch (backgroundMode) {
            case 1:
                applyBlurProgress();
                break;

            case 2:
                setBackgroundColor(savedBackgroundColor);
                break;
        }
    }

    /**
     * Clears the bitmap so the view's background color shows through; applyBlurProgress later puts
     * a bitmap over it again.
     */
    public void setBackgroundColor(int color) {
        backImage.setVisibility(View.VISIBLE);
        backImage.invalidate();
        // With the bitmap cleared, only the view's own background color is left to draw.
        backImage.setImageBitmap(null);
        backImage.setBackgroundColor(color);
    }

    /**
     * Solid-color list for the background panel, one swatch per entry of colorList.
     */
    public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {
        Context context;
        String selected = "";
        ArrayList<Integer> colors;

        public ColorAdapter(Context context, ArrayList<Integer> items) {
            this.colors = items;
            this.context = context;
        }

        public class ColorViewHolder extends RecyclerView.ViewHolder {

            RelativeLayout border;
            LinearLayout colorLayout;

            public ColorViewHolder(View itemView) {
                super(itemView);
                colorLayout = (LinearLayout) itemView.findViewById(R.id.colorLayout);
                border = (RelativeLayout) itemView.findViewById(R.id.border);
            }
        }

        @Override
        public ColorViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_color, viewGroup, false);
            return new ColorViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final ColorViewHolder holder, final int position) {
            // selected is a position string and stays empty until the first tap, so no border
            // shows at first.
            if (selected.equals("")) {
                holder.border.setVisibility(View.GONE);
            } else {
                if (selected.equals(String.valueOf(position))) {
                    holder.border.setVisibility(View.VISIBLE);
                } else {
                    holder.border.setVisibility(View.GONE);
                }
            }

            holder.colorLayout.setBackgroundColor(colors.get(position));
            holder.colorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selected = String.valueOf(position);
                    notifyDataSetChanged();

                    if (savedBackgroundColor == 0) {
                        colors.get(position);
                    }

                    // A tap previews the color and marks background mode 2 as pending; saveLayout
                    // commits both the color and the mode.
                    pendingBackgroundColor = colors.get(position);
                    pendingBackgroundMode = 2;
                    setBackgroundColor(colors.get(position));
                }
            });
        }

        @Override
        public int getItemCount() {
            return colors.size();
        }
    }

    /**
     * Appends three lighter shades per hue (111 colors), then two darker fully saturated versions
     * per hue (74 more), then greys from black upward in steps of 0.1 brightness.
     */
    public void populateColorList() {
        for (int i = 0; i <= 360; i += 10) {
            colorList.add(hsvToColor(i, 0.25f, 1));
            colorList.add(hsvToColor(i, 0.5f, 1));
            colorList.add(hsvToColor(i, 0.75f, 1));
        }

        // Value 0.5 and 0.75 at full saturation give the darker versions of each hue.
        for (int i = 0; i <= 360; i += 10) {
            colorList.add(hsvToColor(i, 1, 0.5f));
            colorList.add(hsvToColor(i, 1, 0.75f));

        }

        // Saturation 0 makes each entry a grey whose lightness is i.
        for (float i = 0; i <= 1; i += 0.1f) {
            colorList.add(hsvToColor(0, 0, i));
        }
    }


    /**
     * Shows the angle seekbar and its label, and makes free angle the pending rotation mode.
     */
    public void angleBtn(View view) {
        setRotateMenuColors(colorNormal, colorNormal, colorHover, colorNormal);

        // First use also sets rotationMode, so closing before any save still has a mode to
        // restore.
        if (rotationMode == 0) rotationMode = 2;
        pendingRotationMode = 2;
        angleTxtSeekbar.setVisibility(View.VISIBLE);
        zoomTxtSeekbar.setVisibility(View.GONE);
        rotateLabel.setVisibility(View.GONE);
        zoomSeekbar.setVisibility(View.GONE);
        angleSeekbar.setVisibility(View.VISIBLE);
    }

    /**
     * Flips immediately on every tap; the toggled flipState is what saveRotation commits and
     * restoreRotation reconciles.
     */
    public void flipBtn(View view) {
        setRotateMenuColors(colorHover, colorNormal, colorNormal, colorNormal);
        if (flipState.equals("correct")) flipState = "incorrect";
        else flipState = "correct";

        flipImages();

        angleTxtSeekbar.setVisibility(View.GONE);
        zoomTxtSeekbar.setVisibility(View.GONE);
        rotateLabel.setVisibility(View.VISIBLE);
        zoomSeekbar.setVisibility(View.GONE);
        angleSeekbar.setVisibility(View.GONE);
    }

    /**
     * Only swaps in the zoom seekbar; saveRotation commits the zoom whatever the rotation mode is.
     */
    public void zoomBtn(View view) {
        setRotateMenuColors(colorNormal, colorNormal, colorNormal, colorHover);

        angleTxtSeekbar.setVisibility(View.GONE);
        zoomTxtSeekbar.setVisibility(View.VISIBLE);
        rotateLabel.setVisibility(View.GONE);
        zoomSeekbar.setVisibility(View.VISIBLE);
        angleSeekbar.setVisibility(View.GONE);
    }

    /**
     * Adds a quarter turn to all three image views, starting from backImage's rotation.
     */
    public void rotationBtn(View view) {
        setRotateMenuColors(colorNormal, colorHover, colorNormal, colorNormal);
        // Successive taps give 90, 180, 270, 360 and so on; the value is not wrapped back to 0.
        rotateImages((int) backImage.getRotation() + 90);

        if (rotationMode == 0) rotationMode = 1;
        pendingRotationMode = 1;

        angleTxtSeekbar.setVisibility(View.GONE);
        zoomTxtSeekbar.setVisibility(View.GONE);
        rotateLabel.setVisibility(View.VISIBLE);
        zoomSeekbar.setVisibility(View.GONE);
        angleSeekbar.setVisibility(View.GONE);
    }

    /**
     * Commits flip, rotation mode, angle and zoom in one step.
     */
    public void saveRotation() {
        savedFlip = flipState;
        rotationMode = pendingRotationMode;
        savedAngle = angleProgress;

        switch (rotationMode) {
            case 1:
                // For mode 1 the rotation is read back from backImage, since rotationBtn has
                // already applied it to the views.
                savedRotation = (int) backImage.getRotation();
                break;
            case 2:
                setAngle(savedAngle);
                angleSeekbar.setProgress(savedAngle);
                break;
        }

        // Zoom is committed for every rotation mode, including 0.
        savedZoom = zoomProgress;
        setZoom(savedZoom);
        zoomSeekbar.setProgress(savedZoom);
        // setFitScale runs after setZoom and sets the same foreground scale, so the foreground
        // ends at the fit scale while the mask image keeps the zoom.
        setFitScale(fitProgress);
    }

    /**
     * Undoes uncommitted changes: reconciles the flip, reapplies the committed rotation or angle,
     * then the saved zoom and the fit scale.
     */
    public void restoreRotation() {
        // Flipping twice restores the image, so a second flip is made only when the live state
        // differs from the saved one.
        if (savedFlip.equals("correct")) {
            if (flipState.equals("incorrect")) {
                flipImages();
                flipState = "correct";
            }
        } else if (savedFlip.equals("incorrect") && flipState.equals("correct")) {
            flipImages();
            flipState = "incorrect";
        }

        // Mode 0 skips this switch, leaving rotation and angle as they are.
        switch (rotationMode) {
            case 1:
                rotateImages(savedRotation);
                break;
            case 2:
                setAngle(savedAngle);
                break;

        }

        setZoom(savedZoom);
        setFitScale(fitProgress);
    }

    /**
     * Arguments are color resource ids, one per button in the order flip, rotate, angle, zoom.
     */
    public void setRotateMenuColors(int flip, int rotate, int angle, int zoom) {
        flipIcon.setColorFilter(a_2.c(getApplicationContext(), flip));
        flipIconText.setTextColor(a_2.c(getApplicationContext(), flip));

        rotateIcon.setColorFilter(a_2.c(getApplicationContext(), rotate));
        rotateIconText.setTextColor(a_2.c(getApplicationContext(), rotate));

        angleIcon.setColorFilter(a_2.c(getApplicationContext(), angle));
        angleIconText.setTextColor(a_2.c(getApplicationContext(), angle));

        zoomIcon.setColorFilter(a_2.c(getApplicationContext(), zoom));
        zoomIconText.setTextColor(a_2.c(getApplicationContext(), zoom));
    }

    /**
     * Opens the gallery pick that leads to a new background image.
     */
    public void selectblurImage(View view) {
        pickImage();
    }

    /**
     * Reapplies the committed fit layout, then the committed scale; mode 0, the start state, uses
     * the full layout like mode 3.
     */
    public void restoreFit() {
        switch (savedFitMode) {
            case 0:
                layoutFull();
                break;
            case 1:
                layoutCenterCrop();
                break;
            case 2:
                layoutCenterInside();
                break;
            case 3:
                layoutFull();
                break;
            case 4:
                layoutTop();
                break;
            case 5:
                layoutBottom();
                break;
        }
        setFitScale(savedFitProgress);
    }

    /**
     * Copies the live values first because the layout call below moves the seekbar to 100, which
     * overwrites fitProgress through onProgressChanged. Example: fit 70 in mode 1 saves 70, the
     * layout resets the bar to 100, then the scale returns to 0.7 and the bar to 70.
     */
    public void saveFit() {
        // fitProgress is read before any layout call can reset it.
        savedFitProgress = fitProgress;
        savedFitMode = fitMode;
        switch (savedFitMode) {
            case 1:
                layoutCenterCrop();
                break;
            case 2:
                layoutCenterInside();
                break;
            case 3:
                layoutFull();
                break;
            case 4:
                layoutTop();
                break;
            case 5:
                layoutBottom();
                break;
        }
        setFitScale(savedFitProgress);
        fitSeekbar.setProgress(savedFitProgress);
    }

    /**
     * Arguments are color resource ids for the five fit buttons in on-screen order.
     */
    public void setFitMenuColors(int original, int full, int fit, int left, int right) {
        originalImageView.setColorFilter(a_2.c(getApplicationContext(), original));
        originalText.setTextColor(a_2.c(getApplicationContext(), original));

        fullImage.setColorFilter(a_2.c(getApplicationContext(), full));
        fullText.setTextColor(a_2.c(getApplicationContext(), full));

        fitImage.setColorFilter(a_2.c(getApplicationContext(), fit));
        fitText.setTextColor(a_2.c(getApplicationContext(), fit));

        leftImage.setColorFilter(a_2.c(getApplicationContext(), left));
        leftScale.setTextColor(a_2.c(getApplicationContext(), left));

        rightImage.setColorFilter(a_2.c(getApplicationContext(), right));
        rightScale.setTextColor(a_2.c(getApplicationContext(), right));
    }

    /**
     * Each fit button highlights itself, records its mode and previews the layout at once; saveFit
     * commits the mode.
     */
    public void fitCenterCrop(View view) {
        setFitMenuColors(colorHover, colorNormal, colorNormal, colorNormal, colorNormal);
        fitMode = 1;
        layoutCenterCrop();
    }

    public void fitCenterInside(View view) {
        setFitMenuColors(colorNormal, colorHover, colorNormal, colorNormal, colorNormal);
        fitMode = 2;
        layoutCenterInside();
    }

    public void fitFull(View view) {
        setFitMenuColors(colorNormal, colorNormal, colorHover, colorNormal, colorNormal);
        fitMode = 3;
        layoutFull();
    }

    public void fitTop(View view) {
        setFitMenuColors(colorNormal, colorNormal, colorNormal, colorHover, colorNormal);
        fitMode = 4;
        layoutTop();
    }

    public void fitBottom(View view) {
        setFitMenuColors(colorNormal, colorNormal, colorNormal, colorNormal, colorHover);
        fitMode = 5;
        layoutBottom();
    }

    /**
     * Returns a horizontally mirrored bitmap of the same size, used to keep the stored sources in
     * step with a flip.
     */
    public Bitmap mirror(Bitmap b) {
        Matrix m = new Matrix();
        m.preScale(-1, 1);
        b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, false);
        return b;
    }

    /**
     * Mirrors what is on screen (the foreground into both foreground and mask, and the background
     * if it has a bitmap) and also the stored originalBitmap and backupBitmap.
     */
    public void flipImages() {
        BitmapDrawable drawable = (BitmapDrawable) originalImage.getDrawable().getCurrent();
        maskImage.setImageBitmap(mirrorDrawable(drawable));
        originalImage.setImageBitmap(mirrorDrawable(drawable));

        Drawable drawable1 = backImage.getDrawable();
        // When the background drawable holds no bitmap, mirrorDrawable returns null and the view
        // is left as it is.
        if (mirrorDrawable((BitmapDrawable) drawable1.getCurrent()) != null) {
            backImage.setImageBitmap(mirrorDrawable((BitmapDrawable) drawable1.getCurrent()));
        }
        // Mirroring the stored sources keeps the flip when a later filter or restore redraws from
        // them.
        backupBitmap = mirror(backupBitmap);
        originalBitmap = mirror(originalBitmap);

    }

    /**
     * Sets an absolute rotation in degrees on all three views.
     */
    public void rotateImages(int rotation) {
        maskImage.setRotation(rotation);
        originalImage.setRotation(rotation);
        backImage.setRotation(rotation);
    }

    /**
     * Commits the pending frame choice and scale. Mode 1 removes the frame; mode 2 reapplies the
     * mask and scale and moves the frame seekbar to match.
     */
    public void saveMask() {
        maskMode = pendingMaskMode;
        savedMaskValue = pendingMaskValue;
        savedFrameProgress = frameProgress;

        switch (maskMode) {
            case 1:
                resetFrame();
                break;
            case 2:
                applyFrameMask(savedMaskValue);
                setFrameScale(savedFrameProgress);
                frameSeekbar.setProgress(savedFrameProgress);
                break;
        }
    }

    /**
     * Reapplies the committed frame state after a preview was discarded.
     */
    public void restoreMask() {
        switch (maskMode) {
            case 1:
                resetFrame();
                break;
            case 2:
                applyFrameMask(savedMaskValue);
                setFrameScale(savedFrameProgress);
                break;
        }

    }


    /**
     * Key 0 shows the plain canvas and hides the frame layer, key 1 the reverse; any other key
     * changes nothing.
     */
    public void setCanvasVisibility(int key) {
        if (key == 0) {
            maskLayout.setVisibility(View.GONE);
            gravityLayout.setVisibility(View.VISIBLE);
        } else if (key == 1) {
            maskLayout.setVisibility(View.VISIBLE);
            gravityLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Frame list. Position 0 turns the frame off, and every other position previews its mask at
     * once.
     */
    public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {
        Context context;
        ArrayList<FrameItem> frameItems;

        public FrameAdapter(Context context, ArrayList<FrameItem> items) {
            this.frameItems = items;
            this.context = context;
        }

        public class FrameViewHolder extends RecyclerView.ViewHolder {

            ImageView frameImage;
            LinearLayout border;

            public FrameViewHolder(View itemView) {
                super(itemView);
                frameImage = (ImageView) itemView.findViewById(R.id.frameImage);
                border = (LinearLayout) itemView.findViewById(R.id.border);
            }
        }

        @Override
        public FrameViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_frame, viewGroup, false);
            return new FrameViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final FrameViewHolder holder, final int position) {
            // Only the row at the stored position gets the hover color.
            if (selectedFrame.equals("")) {
                holder.frameImage.setColorFilter(a_2.c(getApplicationContext(), colorNormal));
            } else {
                if (position == (Integer.parseInt(selectedFrame))) {
                    holder.frameImage.setColorFilter(a_2.c(getApplicationContext(), colorHover));
                } else {
                    holder.frameImage.setColorFilter(a_2.c(getApplicationContext(), colorNormal));
                }
            }
            // Holders are never recycled, so the holder whose icon is shrunk for position 0 is not
            // reused for a frame row.
            holder.setIsRecyclable(false);
            // The off entry's icon is set to 50 by 50 pixels.
            if (position == 0) {
                ViewGroup.LayoutParams layoutParams = holder.frameImage.getLayoutParams();
                layoutParams.height = 50;
                layoutParams.width = 50;
                holder.frameImage.setLayoutParams(layoutParams);
            }

            holder.frameImage.setImageResource(frameItems.get(position).getIcon());
            holder.border.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedFrame = String.valueOf(position);
                    notifyDataSetChanged();

                    // Tapping off previews the plain canvas and tapping a frame previews its mask;
                    // either becomes permanent only through saveMask.
                    if (position == 0) {
                        pendingMaskMode = 1;
                        resetFrame();
                    } else {
                        pendingMaskMode = 2;

                        if (savedMaskValue == 0) {
                            savedMaskValue = frameItems.get(position).getMask();
                        }

                        // The pending mask value is the drawable id that saveMask commits.
                        pendingMaskValue = frameItems.get(position).getMask();

                        applyFrameMask(frameItems.get(position).getMask());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return frameItems.size();
        }
    }

    /**
     * Returns from a text sub-panel (font, color or shadow) to the row of text tool buttons.
     */
    public void textViewBack(View view) {
        relativeFontView.setVisibility(View.GONE);
        linearFontView.setVisibility(View.VISIBLE);
    }

    /**
     * Each of these opens one text sub-panel in place of the tool row and hides the other two.
     */
    public void fontType(View view) {
        setFontMenuColors(colorNormal, colorNormal, colorHover, colorNormal, colorNormal);
        textFontView.setVisibility(View.VISIBLE);
        textShadowView.setVisibility(View.GONE);
        textColorView.setVisibility(View.GONE);
        relativeFontView.setVisibility(View.VISIBLE);
        linearFontView.setVisibility(View.GONE);

    }

    public void fontColor(View view) {
        setFontMenuColors(colorNormal, colorHover, colorNormal, colorNormal, colorNormal);
        textColorView.setVisibility(View.VISIBLE);
        textShadowView.setVisibility(View.GONE);
        textFontView.setVisibility(View.GONE);
        relativeFontView.setVisibility(View.VISIBLE);
        linearFontView.setVisibility(View.GONE);
    }

    public void fontShadow(View view) {
        setFontMenuColors(colorNormal, colorNormal, colorNormal, colorNormal, colorHover);
        textShadowView.setVisibility(View.VISIBLE);
        textFontView.setVisibility(View.GONE);
        textColorView.setVisibility(View.GONE);
        relativeFontView.setVisibility(View.VISIBLE);
        linearFontView.setVisibility(View.GONE);
    }

    /**
     * Asks for text in a dialog and adds it as a new text sticker when confirmed; the cancel
     * handler only dismisses.
     */
    public void fontAdd(View view) {
        setFontMenuColors(colorHover, colorNormal, colorNormal, colorNormal, colorNormal);

        new f.a_2(this)
                .a("Set Text")
                .a(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_CAP_WORDS)
                .a(2, 100)
                .a(new f.j() {
                    @Override
                    public void a(f dialog, b_2 which) {
                        dialog.dismiss();
                    }
                })
                .c("Cancel")
                .b("Set")
                .a("", "", false, new f.d_2() {
                    @Override
                    public void a(f dialog, CharSequence input) {
                        // The entered text becomes a new sticker, which also becomes the current
                        // one.
                        addTextSticker(input.toString());
                    }
                }).c();

    }

    /**
     * Without a current text sticker only an alert shows; otherwise the dialog is prefilled with
     * its text.
     */
    public void fontEdit(View view) {
        setFontMenuColors(colorNormal, colorNormal, colorNormal, colorHover, colorNormal);
        if (currentTextSticker == null) {
            Snackbar.a(captureLayout, getString(R.string.alert), Snackbar.LENGTH_SHORT).a();
        } else {

            new f.a_2(this)
                    .a("Set Text")
                    .a(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_CAP_WORDS)
                    .a(2, 100)
                    .a(new f.j() {
                        @Override
                        public void a(f dialog, b_2 which) {
                            dialog.dismiss();
                        }
                    })
                    .c("Cancel")
                    .b("Set")
                    .a("", currentTextSticker.getText().toString(), false, new f.d_2() {
                        @Override
                        public void a(f dialog, CharSequence input) {
                            // The sticker is resized to the new text before the redraw.
                            currentTextSticker.setText(input.toString());
                            currentTextSticker.resizeText();
                            stickerView.invalidate();
                        }
                    }).c();
        }
    }

    /**
     * Arguments are color resource ids for the add, color, type, edit and shadow buttons.
     */
    public void setFontMenuColors(int fontAdd, int fontColor, int fontType, int fontEdit, int fontShadow) {
        fontAddIcon.setColorFilter(a_2.c(getApplicationContext(), fontAdd));
        fontColorIcon.setColorFilter(a_2.c(getApplicationContext(), fontColor));
        fontTypeIcon.setColorFilter(a_2.c(getApplicationContext(), fontType));
        fontEditIcon.setColorFilter(a_2.c(getApplicationContext(), fontEdit));
        fontShadowIcon.setColorFilter(a_2.c(getApplicationContext(), fontShadow));
    }

    /**
     * Builds a text sticker on a transparent drawable, sizes it to the text, adds it and makes it
     * the target of the text tools.
     */
    public void addTextSticker(String text) {
        // The transparent drawable lets only the text show.
        Drawable d = a_2.a(getApplicationContext(), R.drawable.transparent_background);
        newTextSticker = new TextSticker(getApplicationContext());
        newTextSticker.setDrawable(d);
        newTextSticker.setText(text);
        newTextSticker.resizeText();
        stickerView.addSticker(newTextSticker);
        currentTextSticker = newTextSticker;
    }

    /**
     * Shows each font name in its own typeface; a tap applies that typeface to the current text
     * sticker and moves the border.
     */
    public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {

        List<String> fontNames;
        FontProvider fontProvider;
        Context context;
        LayoutInflater inflater;

        public class FontViewHolder extends RecyclerView.ViewHolder {

            TextView textView;
            RelativeLayout border;

            public FontViewHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.textView);
                border = (RelativeLayout) itemView.findViewById(R.id.border);
            }

        }

        public FontAdapter(Context context, List<String> fontNames, FontProvider provider) {
            this.inflater = LayoutInflater.from(context);
            this.fontProvider = provider;
            this.context = context;
            this.fontNames = fontNames;
        }

        @Override
        public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_font, parent, false);
            return new FontViewHolder(view);
        }

        @Override
        public void onBindViewHolder(FontViewHolder holder, final int position) {
            // No border shows until a font has been applied at least once.
            if (selectedFontIndex.equals("")) {
                holder.border.setVisibility(View.GONE);
            } else {
                if (position == Integer.parseInt(selectedFontIndex)) {
                    holder.border.setVisibility(View.VISIBLE);
                } else {
                    holder.border.setVisibility(View.GONE);
                }
            }


            holder.textView.setTypeface(fontProvider.getTypeface(fontNames.get(position)));
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a text sticker the tap only shows an alert and the selection stays
                    // where it was.
                    if (currentTextSticker == null) {
                        Snackbar.a(captureLayout, getString(R.string.alert), Snackbar.LENGTH_SHORT).a();
                    } else {
                        selectedFontIndex = String.valueOf(position);
                        currentTextSticker.setTypeface(fontProvider.getTypeface(fontNames.get(position)));
                        stickerView.invalidate();

                        notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return fontNames.size();
        }


    }

    // 1 for a landscape image, 0 otherwise
    public int getOrientation(String imagePath) {
        // inJustDecodeBounds reads only the size, so no pixel memory is allocated.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;
        // A square image counts as 0, like a portrait one; a file that cannot be decoded leaves
        // both sizes at -1 and also gives 0.
        if (imageHeight <= imageWidth) {
            if (imageHeight < imageWidth) return 1;
            else return 0;
        } else return 0;
    }

    /**
     * Order matters: views are bound before the ad setup, editor init, listeners, tabs and filters
     * use them, and the sticker list is loaded last on a worker thread.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_editing);
        activity = this;
        setupToolbar();
        bindViews();
        setupInterstitialAd();
        initEditor();
        setupListeners();
        setupTabs();
        setupFilters();
        // Fills the shared sticker list before the sticker picker is first opened.
        new StickerLoadTask().execute();
    }

    /**
     * Only RESULT_OK results are handled, and super is called only for them. Request 1 is the
     * gallery pick, 2 the crop of the new background and 3 the foreground crop.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Records the current background as the blur source before it is replaced,
                    // unless one is already saved.
                    if (savedBlurBitmap == null) savedBlurBitmap = baseBitmap;
                    Intent intent = new Intent(ImageEditingActivity.this, CropActivity.class);
                    // The picked URI is resolved to a file path for the crop screen.
                    intent.putExtra(AppConstants.imagePathKey, getPathFromUri(data.getData(), getApplicationContext()));
                    startActivityForResult(intent, 2);
                    break;
                case 2:
                    if (resultCode == RESULT_OK) {
                        final Bitmap b = MainActivity.croppedBitmap;
                        if (b != null) {
                            // A new background turns the blur back on if it was switched off.
                            if (blurText.getText().toString().equals("Off")) {
                                blurText.setText("On");
                                blurSeekbar.setEnabled(true);
                                backImage.setVisibility(View.VISIBLE);
                            }
                            // The cropped bitmap becomes the background source, its unfiltered
                            // backup and the last blur output, and is shown unblurred at first.
                            blurredBitmap = MainActivity.croppedBitmap;
                            baseBitmap = MainActivity.croppedBitmap;
                            backupBitmap = baseBitmap;
                            backImage.setImageBitmap(MainActivity.croppedBitmap);
                            // Moving the bar to 10 starts a blur through onProgressChanged when
                            // the value changes.
                            blurSeekbar.setProgress(10);

                            // After half a second the background is blurred again at radius 10 on
                            // the UI thread.
                            new CountDownTimer(500, 500) {
                                @Override
                                public void onTick(long l) {

                                }

                                @Override
                                public void onFinish() {
                                    Bitmap filtered = BlurUtils.blur(baseBitmap, 1.0f, 10);
                                    backImage.setImageBitmap(filtered);
                                }
                            }.start();


                        }
                    }
                    break;
                case 3:
                    // The crop screen returns its bitmap through the same static field; it
                    // replaces originalBitmap, so later filters start from the crop.
                    if (resultCode == RESULT_OK && sharedBitmap != null) {
                        originalBitmap = sharedBitmap;
                        originalImage.setImageBitmap(sharedBitmap);
                        maskImage.setImageBitmap(sharedBitmap);
                    }
                    break;
            }
            // Only reached for RESULT_OK results.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Back first closes the sticker picker, then an open tool panel, and only then asks before
     * leaving the editor.
     */
    @Override
    public void onBackPressed() {
        // The sticker picker takes priority over everything else.
        if (stickerFullLayout.getVisibility() == View.GONE) {
            if (topMenu.getVisibility() == View.VISIBLE) {
                topMenu.startAnimation(slideDownAnim);
                topMenu.setVisibility(View.GONE);
                bottomMenu.setVisibility(View.VISIBLE);
            } else {
                // The exit dialog's Yes finishes with a slide-out; No only dismisses.
                android.support.v7.app.d_2.a_2 alertDialog = new android.support.v7.app.d_2.a_2(this);
                alertDialog.b("You have unsaved changes, do you want to exit and return to the previous screen?");
                alertDialog.a("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                    }
                });
                alertDialog.b("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.a(false);
                alertDialog.c();
            }
        } else {
            closeStickerPanel();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Done captures and saves the edited image; the home item behaves like back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.menu_done:
                // Locked before the capture; onResume unlocks it if the user comes back.
                if (!stickerView.isLocked()) {
                    stickerView.setLocked(true);
                }
                // Only what captureLayout contains ends up in the file.
                captureLayout.setDrawingCacheEnabled(true);
                Bitmap screen = captureLayout.getDrawingCache();
                // The saved file's path and a display name are handed to the save screen.
                File file = BitmapUtil.saveBitmap(getApplicationContext(), screen);
                Intent intent = new Intent(getApplicationContext(), FinalImageSaveActivity.class);
                intent.putExtra(AppConstants.savedPathKey, file.getAbsolutePath());
                intent.putExtra(AppConstants.imageNameKey, getResources().getString(R.string.save_image_name2));
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                // The editor finishes after handing off, so back from the save screen does not
                // return here.
                finish();
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;

        }
        return false;
    }

    /**
     * Replaces the bottom menu with the top menu and sets each panel to the visibility given;
     * callers pass VISIBLE for exactly one panel.
     */
    public void setLayoutVisibility(int fit, int blur, int filter, int adjust, int rotate, int bg, int text, int frame) {
        bottomMenu.setVisibility(View.GONE);
        // The slide-in runs on the top menu as it is made visible.
        topMenu.startAnimation(slideUpAnim);

        topMenu.setVisibility(View.VISIBLE);

        fitLayout.setVisibility(fit);
        blurLayout.setVisibility(blur);
        filterLayout.setVisibility(filter);
        adjustLayout.setVisibility(adjust);
        rotateLayout.setVisibility(rotate);
        backgroundLayout.setVisibility(bg);
        textLayout.setVisibility(text);
        frameLayout.setVisibility(frame);
    }

    /**
     * Commits the open panel's pending state and closes it. Text (6) has no case, so for it only
     * the menus swap back.
     */
    public void saveLayout(View view) {

        switch (activeMenu) {
            case 0:
                saveFit();
                break;
            case 1:
                saveBlur();
                break;
            case 2:
                applySelectedFilter();
                break;
            case 3:
                saveAdjust();
                break;
            case 7:
                saveMask();
                break;
            case 8:
                saveBackground();
                break;
            case 9:
                saveRotation();
                break;
        }

        topMenu.startAnimation(slideDownAnim);
        topMenu.setVisibility(View.GONE);
        bottomMenu.setVisibility(View.VISIBLE);
    }

    /**
     * Discards previews by reapplying the open panel's saved state, then swaps the menus back.
     */
    public void closeLayout(View view) {

        switch (activeMenu) {
            case 0:
                restoreFit();
                break;
            case 1:
                restoreBlur();
                break;
            case 2:
                restoreFilter();
                break;
            case 3:
                restoreAdjust();
                break;
            case 7:
                restoreMask();
                break;
            case 8:
                restoreBackground();
                break;
            case 9:
                restoreRotation();
                break;
        }

        topMenu.startAnimation(slideDownAnim);
        topMenu.setVisibility(View.GONE);
        bottomMenu.setVisibility(View.VISIBLE);
    }

    /**
     * Handles every seekbar by view id, including programmatic setProgress calls; each case
     * records the live value and previews it at once.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        switch (seekBar.getId()) {
            // Every blur step starts from baseBitmap, so blurs never compound.
            case R.id.blurSeekbar:
                blurProgress = i;
                applyBlur(i, baseBitmap);
                break;
            case R.id.lightnessSeekbar:
                // All five adjust bars write the same adjustProgress field.
                adjustProgress = i;
                applyLightness(i);
                break;
            case R.id.contrastSeekbar:
                adjustProgress = i;
                applyContrast(i);
                break;
            case R.id.warmthSeekbar:
                adjustProgress = i;
                applyWarmth(i);
                break;
            case R.id.saturationSeekbar:
                adjustProgress = i;
                applySaturation(i);
                break;

            case R.id.fadeSeekbar:
                adjustProgress = i;
                applyFade(i);
                break;
            case R.id.zoomSeekbar:
                zoomProgress = i;
                setZoom(i);
                break;
            case R.id.angleSeekbar:
                angleProgress = i;
                setAngle(i);
                break;
            case R.id.fitSeekbar:
                // Besides user drags, the fit layout methods reach this case through their
                // setProgress(100).
                fitProgress = i;
                setFitScale(i);
                break;

            case R.id.frameSeekbar:
                frameProgress = i;
                setFrameScale(i);
                break;

            case R.id.radiusSeekbar:
                // Radius changes are ignored until a text sticker is current, so shadowRadius
                // keeps its old value.
                if (currentTextSticker != null) {
                    shadowRadius = i;
                    currentTextSticker.setShadow(shadowRadius, shadowColor);
                    stickerView.invalidate();
                }
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Arguments are color resource ids for the five adjust buttons in on-screen order.
     */
    public void setAdjustMenuColors(int lightI, int contrastI, int hueI, int saturationI, int sharpI) {
        lightIcon.setColorFilter(a_2.c(getApplicationContext(), lightI));
        lightText.setTextColor(a_2.c(getApplicationContext(), lightI));

        contrastIcon.setColorFilter(a_2.c(getApplicationContext(), contrastI));
        contrastText.setTextColor(a_2.c(getApplicationContext(), contrastI));

        hueIcon.setColorFilter(a_2.c(getApplicationContext(), hueI));
        hueText.setTextColor(a_2.c(getApplicationContext(), hueI));

        saturationIcon.setColorFilter(a_2.c(getApplicationContext(), saturationI));
        saturationText.setTextColor(a_2.c(getApplicationContext(), saturationI));

        sharpIcon.setColorFilter(a_2.c(getApplicationContext(), sharpI));
        sharpText.setTextColor(a_2.c(getApplicationContext(), sharpI));
    }

    /**
     * Unlocks the sticker view that the done action locked, so stickers can be edited again on
     * return.
     */
    @Override
    protected void onResume() {
        if (stickerView != null) {
            stickerView.setLocked(false);
        }
        super.onResume();
    }

    /**
     * Sets the selected-sticker count label that closeStickerPanel resets to 0.
     */
    public void setStickerCount(String str) {
        stickerCount.setText(str);
    }

    /**
     * Returns to the main editor and clears the picker state for its next use.
     */
    public void closeStickerPanel() {
        stickerFullLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);

        stickerCount.setText("0");
        // The shared count is reset along with the label so both start at 0 next time.
        MainActivity.selectedStickerCount = 0;
        // Reloading rebuilds every entry as unselected.
        new StickerLoadTask().execute();
    }
}
