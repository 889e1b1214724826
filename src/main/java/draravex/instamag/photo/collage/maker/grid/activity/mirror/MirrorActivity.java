/*
 * Shows one photo from the intent in mirror, 3D-template and filter views, lets the user place
 * picture and text stickers on it, and saves a capture of the canvas before opening the share
 * screen. onCreate binds the views, which starts a background decode of the photo that ends by
 * applying the first mirror entry, then wires the pane touch listeners and the six-tab bottom bar
 * whose tabs open and close submenus. photoBitmap is the shared working image: the mirror and 3D
 * handlers rebuild it from the file, but once a filter has produced filteredBitmap that render
 * replaces it in every later redraw. The text tools share textProperties, currentTextSticker and
 * the measuring view operationText, and each slider listener ignores calls made while
 * sliderTouched is false, so loading a sticker's values into the controls does not write them
 * back. Saving goes straight to the share screen or, when an interstitial is loaded and still
 * enabled, waits for that ad to close.
 */
package draravex.instamag.photo.collage.maker.grid.activity.mirror;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.mylib.mask.TouchImageViewWidget;
import com.app.mylib.util.Const;
import com.app.mylib.util.CustomViewPager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import dmax.dialog.SpotsDialog;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.activity.ShareActivity;
import draravex.instamag.photo.collage.maker.grid.adapter.FilterCategoryAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.FilterSubCategoryAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.MirrorAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.ThreeDEffectAdapter;
import draravex.instamag.photo.collage.maker.grid.col.adapter.AddTextAdapter;
import draravex.instamag.photo.collage.maker.grid.col.adapter.RecyclerTabLayout;
import draravex.instamag.photo.collage.maker.grid.col.adapter.StickerAdapter;
import draravex.instamag.photo.collage.maker.grid.col.adapter.TopTabAdapter;
import draravex.instamag.photo.collage.maker.grid.col.addtext.adapter.FontsAdapter;
import draravex.instamag.photo.collage.maker.grid.col.addtext.adapter.TextColorAdapter;
import draravex.instamag.photo.collage.maker.grid.collage.event.AlignHorizontallyEvent;
import draravex.instamag.photo.collage.maker.grid.collage.event.DeleteIconEvent;
import draravex.instamag.photo.collage.maker.grid.collage.event.EditTextIconEvent;
import draravex.instamag.photo.collage.maker.grid.collage.event.FlipHorizontallyEvent;
import draravex.instamag.photo.collage.maker.grid.collage.event.ZoomIconEvent;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.BitmapStickerIcon;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.DrawableSticker;
import draravex.instamag.photo.collage.maker.grid.collage.sticker.Sticker;
import draravex.instamag.photo.collage.maker.grid.collage.sticker.StickerView;
import draravex.instamag.photo.collage.maker.grid.collage.sticker.TextSticker;
import draravex.instamag.photo.collage.maker.grid.col.utils.FileUtils;
import draravex.instamag.photo.collage.maker.grid.fragment.AdDialogFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.Fragment_Empty;
import draravex.instamag.photo.collage.maker.grid.iap.BillingActivity;
import draravex.instamag.photo.collage.maker.grid.iap.IAPPrfs;
import draravex.instamag.photo.collage.maker.grid.fragment.TextEditDialogFragment;
import draravex.instamag.photo.collage.maker.grid.model.AddTextProperties;
import draravex.instamag.photo.collage.maker.grid.model.FilterConfigModel;
import draravex.instamag.photo.collage.maker.grid.model.FilterItemModel;
import draravex.instamag.photo.collage.maker.grid.model.Mirror;
import draravex.instamag.photo.collage.maker.grid.model.ThreeDEffect;
import draravex.instamag.photo.collage.maker.grid.model.ToolType;
import draravex.instamag.photo.collage.maker.grid.shop.activity.CategoryShopActivity;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;
import draravex.instamag.photo.collage.maker.grid.utils.DataBinder;
import draravex.instamag.photo.collage.maker.grid.utils.FilterDataBinder;
import draravex.instamag.photo.collage.maker.grid.utils.SystemUtil;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * The adapters for mirrors, 3D effects, stickers, text tools and filter sub-categories receive
 * this activity as their callback, so their selections arrive in onMirrorSelected,
 * onThreeDSelected, onStickerClick, onTextToolSelected and onSelectFilter. Clicks on the show and
 * hide icons come through onClick.
 */
public class MirrorActivity extends AppCompatActivity implements MirrorAdapter.MirrorCallback, ThreeDEffectAdapter.ThreeDCallback, StickerAdapter.OnClickStickerListener, View.OnClickListener, AddTextAdapter.OnTextToolSelected, FilterSubCategoryAdapter.FilterClickedListener {
    /**
     * The odd-numbered flip states belong to the odd 3D template positions handled by
     * toggleShapeFlip. Each holds 0 or 1 and is flipped on every application of its template, so
     * repeated taps alternate which pane gets the mirrored copy. Being static, they keep their
     * values across new instances of this activity within the same process.
     */
    public static int flipState1;
    public static int flipState3;
    public static int flipState5;
    public static int flipState7;
    public static int flipState9;
    public static int flipState11;
    public static int flipState13;
    public static int flipState15;
    /**
     * The even-numbered flip states serve toggleMirrorFlip in the same way, one per even 3D
     * template position, starting at 0.
     */
    public static int flipState0;
    public static int flipState2;
    public static int flipState4;
    public static int flipState6;
    public static int flipState8;
    public static int flipState10;
    public static int flipState12;
    public static int flipState14;
    /**
     * Holds the last progress value set by the text opacity slider; its listener writes it and
     * nothing in this activity reads it back.
     */
    public static int textOpacity =100;
    /**
     * A TextView that mirrors the current text style: listeners apply each change to it and copy
     * its measured width and height into textProperties before refreshing the sticker. It is also
     * handed to the text editor dialog, which leaves the edited text in it.
     */
    public static TextView operationText;
    public final String tag = MirrorActivity.class.getSimpleName();
    /**
     * Context reference passed to adapters, dialogs, toasts and intents throughout the activity.
     */
    Activity activity = this;
    /**
     * Index into mirrorList of the last chosen mirror; the filter callback reuses it to redraw the
     * same mirror over the filtered picture.
     */
    int selectedPosition = 0;
    /**
     * Index into threeDList of the last chosen 3D template, reused the same way after filtering.
     */
    int selectedShape = 0;
    /**
     * Set by tab 0 and tab 1; onSubCategorySelected reads it to decide whether a new filter is
     * redrawn as a mirror or as a 3D template.
     */
    int viewMode = 0; /*0 =Mirror,1=3D, Default = 0*/
    /**
     * True until the 3D tab is first opened; that first opening runs onSubCategorySelected with
     * position 0, which draws the selected template from a plain, unfiltered render.
     */
    boolean firstLoad = true;
    int stickerPage = 0;
    /**
     * The isPattern flag of the last filter call. When true, the filter redraw goes through
     * refreshThreeDEffect, which keeps the template's fixed orientation instead of toggling it.
     */
    boolean shapeTemplateMode = false;
    /**
     * The getPosition value of the active Mirror entry, not its list index. Value 0 is the
     * single-pane view, in which moving photoView1 or photoView2 is not copied to the other pane.
     */
    int selectedMirrorMode = 0; /*0=NONE*/
    /**
     * 0 while a two-pane 3D template is shown; for a four-pane template it holds that template's
     * position. The shapeView1 and shapeView2 listeners use it to pick between pair syncing and
     * four-pane syncing.
     */
    int splitCount = 0;
    /**
     * Set to true at the start of every save and only ever set to true, so after one save the back
     * key closes the activity without the confirmation dialog.
     */
    boolean saveInProgress = false;
    /**
     * 0 while the two-pane mainFrame is the mirror canvas, 1 while the four-pane mainLayout is.
     * Tab 0 uses it to restore the right frame, and the text flows pass it to setVisibility, where
     * 0 equals View.VISIBLE.
     */
    int textLayoutMode = 0;
    /**
     * Becomes 1 once any 3D template has been applied; from then on opening tab 1 also hides both
     * mirror frames.
     */
    int shapeModeActive = 0;
    /**
     * First path of the KEY_DATA_RESULT extra; every fresh decode of the photo reads this file.
     */
    String imagePath;
    /**
     * Mirror entries from DataBinder. Each entry's getPosition picks the branch in
     * applyMirrorBitmaps, getDimen picks two panes (2) or four (4), and getOrientation 1 makes the
     * two-pane frame vertical.
     */
    ArrayList<Mirror> mirrorList = new ArrayList<>();
    /**
     * Filled from DataBinder the first time tab 1 opens while the list is empty.
     */
    ArrayList<ThreeDEffect> threeDList = new ArrayList<>();
    /**
     * Empty until the filter tab first opens and its loader callback replaces it; onSelectFilter
     * indexes into it.
     */
    List<FilterItemModel> filterList = new ArrayList<>();
    /**
     * photoView1 and photoView2 sit in mainFrame for two-pane mirrors, photoView3 to photoView6 in
     * mainLayout for four-pane mirrors, and shapeView1 to shapeView4 in shapeLayout behind the 3D
     * template image.
     */
    TouchImageViewWidget photoView1, photoView2, photoView3, photoView4, photoView5, photoView6, shapeView1, shapeView2, shapeView3, shapeView4;
    RelativeLayout submenuLayout, bottomLayout;
    RecyclerView mirrorRecycler, mirror3dRecycler, filterRecycler, filterCatRecycler;
    LinearLayout mirrorLayout, mirror3dLayout, filterLayout, stickerLayout, downloadStickerLayout;
    LinearLayout mainFrame, topLayer, captureLayout, mainLayout, shapeLayout;
    Button saveButton;
    MirrorAdapter mirrorAdapter;
    ThreeDEffectAdapter threeDAdapter;
    /**
     * Square layout parameters built once topLayer has been measured and applied to captureLayout,
     * the area that is saved.
     */
    LinearLayout.LayoutParams canvasParams;
    Animation slideUpAnim, slideDownAnim;
    SpotsDialog loadingDialog, adDialog;
    GPUImageView gpuImageView;
    /**
     * photoBitmap is the working image; several mirror branches replace it with a flipped copy
     * while filling panes. filteredBitmap is the last GPU render and, once set, overrides the
     * decoded photo in every mirror and 3D redraw.
     */
    Bitmap photoBitmap, filteredBitmap;
    ImageView watermarkView;
    private FilterCategoryAdapter filterMainAdapter;
    private FilterSubCategoryAdapter filterSubAdapter;
    FilterItemModel currentSubCategory;
    ViewPager stickerPager;
    RecyclerTabLayout stickerTabLayout;
    /**
     * True while a rewarded ad request is pending, so the watermark tab does not start a second
     * request.
     */
    boolean rewardedAdLoading;
    /**
     * Written by saveImage and read by the interstitial callbacks to open the share screen with
     * the saved file.
     */
    String savedImagePath;
    /**
     * Name of the sticker category whose page should be shown after the sticker data is reloaded.
     */
    public String stickerSelectedName;
    ImageView shapeImage;
    public StickerView stickerView;
    /**
     * Computed in onCreate's one-time layout listener: the canvas size in dp, with cellSize and
     * cellSizeAlt both set to the smaller side.
     */
    int widthDp, heightDp, cellSize, cellSizeAlt;
    /**
     * Guard for the text controls: setProgress and setChecked calls from syncTextControls also
     * fire the listeners, which return early while this is false. A user touch sets it to true,
     * and every path that loads another sticker's properties resets it to false before syncing.
     */
    boolean sliderTouched = false;
    /**
     * Where the activity was opened from, or what the sticker store returned; FetchStickerData
     * uses it to choose which sticker page to show after reloading.
     */
    public String stickerSource ="";
    SmartTabLayout bottomTabLayout;
    /**
     * The text sticker that every text control edits; listeners call refreshTextSticker on it
     * after changing textProperties.
     */
    TextSticker currentTextSticker;
    /**
     * Load File in new Bg Thread
     **/
    private class AsyncLoadData extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is made non-cancelable so the user cannot reach the editor before the
            // photo exists; onPostExecute dismisses it.
            loadingDialog.show();
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected Void doInBackground(Void... unused) {
            try {
                // Decodes the source as a JPEG at quality 50 off the UI thread. If reading fails,
                // the exception is logged and reported, and photoBitmap keeps its previous value,
                // which is null on the first load.
                Compressor compressor = new Compressor(MirrorActivity.this);
                compressor.setQuality(50);
                compressor.setCompressFormat(Bitmap.CompressFormat.JPEG);
                photoBitmap = compressor.compressToBitmap(new File(imagePath));
            } catch (IOException e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // Runs on the UI thread after decoding: the photo goes into the single mirror pane and
            // into the GPU view, so filters have an input. onMirrorSelected(0) then applies the
            // first mirror entry, which decodes the file once more on this thread.
            photoView2.setVisibility(View.GONE);
            photoView1.setImageBitmap(photoBitmap);
            gpuImageView.setImage(photoBitmap);
            Constants.dismissDialog(loadingDialog);
            onMirrorSelected(0);
        }
    }

    /**
     * Reloads the installed sticker categories in the background, then rebuilds the sticker pager
     * and its tab strip and chooses the page to show from stickerSource.
     */
    public class FetchStickerData extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The data list is reset on the UI thread before the background read. The category
            // list is cleared and refilled only in onPostExecute, from the freshly read data.
            DataBinder.stickerDataList = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... unused) {
            // Reads the category folders under the app's files directory into
            // DataBinder.stickerDataList, which onPreExecute has just replaced with an empty list.
            new DataBinder.fetchStickerData().fetch(getFilesDir()+"/Sticker");
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            Constants.stickerCategoryList.clear();
            Constants.stickerCategoryList.addAll(DataBinder.stickerDataList);
            // Pages are built on demand: each one is a four-column grid of that category's sticker
            // paths, with this activity as click listener. Because ViewPager also builds
            // neighbouring pages, stickerPage ends up holding the last page built rather than
            // necessarily the one on screen.
            stickerPager.setAdapter(new PagerAdapter() {
                @Override
                public Object instantiateItem(ViewGroup viewGroup, int position) {
                    View pageView = LayoutInflater.from(getBaseContext()).inflate(R.layout.row_sticker_items, (ViewGroup) null, false);
                    RecyclerView recyclerView = pageView.findViewById(R.id.rv);
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
                    recyclerView.setAdapter(new StickerAdapter(getApplicationContext(), Constants.stickerCategoryList.get(position).getStickerPathList(), getResources().getDisplayMetrics().widthPixels, MirrorActivity.this));
                    viewGroup.addView(pageView);
                    stickerPage = position;
                    return pageView;
                }

                @Override
                public int getCount() {
                    return Constants.stickerCategoryList.size();
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    // Each page object is its own view, so the page check is a plain equality
                    // between them.
                    return view.equals(object);
                }

                @Override
                public void destroyItem(ViewGroup viewGroup, int position, Object object) {
                    viewGroup.removeView((View) object);
                }
            });
            stickerTabLayout.setUpWithAdapter(new TopTabAdapter(stickerPager, getApplicationContext(), Constants.stickerCategoryList));
            stickerTabLayout.setPositionThreshold(0.5f);
            stickerTabLayout.setBackgroundColor(getResources().getColor(R.color.footerColor));
            // A SOURCE_HOME source leaves the pager on its first page. SOURCE_BACK restores
            // stickerPage, and any other source selects the page whose name equals
            // stickerSelectedName. For sources other than STORE and BACK, that name is first taken
            // from the KEY_STICKER_NAME intent extra.
            if (!stickerSource.equals(Constants.SOURCE_HOME)) {
                for (int i = 0; i < Constants.stickerCategoryList.size(); i++) {
                    if (!stickerSource.equals(Constants.SOURCE_STORE) && !stickerSource.equals(Constants.SOURCE_BACK)) {
                        stickerSelectedName = getIntent().getStringExtra(Constants.KEY_STICKER_NAME);
                    }
                    if (stickerSource.equals(Constants.SOURCE_BACK)) {
                        stickerPager.setCurrentItem(stickerPage);
                    } else if (Constants.stickerCategoryList.get(i).getStickerName().equals(stickerSelectedName)) {
                        stickerPager.setCurrentItem(i);
                    }
                }
            }
        }
    }
    /**
     * Cleared when a rewarded ad is closed; from then on saving skips the interstitial and opens
     * the share screen directly.
     */
    boolean interstitialEnabled = true;

    /**
     * Loaded once from onCreate and set back to null after it is closed or fails to show, so at
     * most one save per activity shows it.
     */
    private InterstitialAd interstitialAd;
    private RewardedInterstitialAd rewardedAd;
    ConstraintLayout addTextStickerLayout;
    private AddTextProperties textProperties;
    /**
     * The text tool strip; selected item numbers 1 to 5 are the Font, ColorText, Style, BG and
     * Align tools as set in onTextToolSelected.
     */
    private AddTextAdapter addTextToolAdapter = new AddTextAdapter(this, this);
    private RecyclerView textToolRecycler;
    private ImageView showIcon, hideIcon;
    private TextView addTextButton;
    private ConstraintLayout textFilterLayout, textColorLayout, styleLayout, bgLayout, alignLayout;
    private TextEditDialogFragment textEditDialog;
    private TextEditDialogFragment.TextEditor textEditor;
    /**
     * Colour resources used by updateAlignIcons: the accent tint marks the active alignment and
     * the font colour tints the others.
     */
    int accentColorRes = R.color.colorAccent;
    int fontColorRes = R.color.fontColor;
    /**
     * Text UI state: TEXT has the text layout open with only the add button, TextMenu also shows
     * the tool strip and a panel, and NONE has everything closed. Back presses step from TextMenu
     * to TEXT to NONE.
     */
    ToolType currentTool;
    private RecyclerView fontRecycler, textColorRecycler, bgColorRecycler, borderColorRecycler, shadowColorRecycler;
    private ImageView alignLeftIcon, alignRightIcon, alignCenterIcon;
    private SeekBar textColorOpacitySeek, borderWidthSeek, borderRadiusSeek, shadowAngleSeek, shadowBlurSeek, bgOpacitySeek, bgWidthSeek, bgHeightSeek, letterSpacingSeek, lineSpacingSeek;
    private TextView textOpacityValue, borderButton, shadowButton, borderValueText, angleValueText, blurValueText, bgOpacityValue,borderRadiusValue, bgWidthValue, bgHeightValue, letterSpacingValue,lineSpacingValue;
    public FontsAdapter fontAdapter;
    private FontsAdapter.TextFont fontListener;
    public TextColorAdapter textColorAdapter, borderColorAdapter, shadowColorAdapter, bgColorAdapter;
    /**
     * Reassigned in each setup method before being handed to one colour adapter, so each adapter
     * keeps its own listener even though the field ends with the last one.
     */
    private TextColorAdapter.Color colorListener;
    private ScrollView borderScroll, shadowScroll;
    private AppCompatCheckBox fullScreenCheck;

    /**
     * Builds a mirrored copy with a scale of -1 on one axis; createBitmap shifts the result back
     * into positive coordinates and filters it. Any direction other than the two constants, such
     * as null, returns the source bitmap itself with no copy.
     */
    public static Bitmap flipBitmap(Bitmap source, Direction direction) {
        Matrix matrix = new Matrix();
        if (direction == Direction.VERTICAL) {
            matrix.preScale(1.0f, -1.0f);
        } else if (direction == Direction.HORIZONTAL) {
            matrix.preScale(-1.0f, 1.0f);
        } else {
            return source;
        }
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Finds the views and wires them in dependency order: mirror list and adapter, background
     * photo load, text controls, sticker icons and listener, sticker data fetch, then the setup
     * methods for the text panels. The listeners installed here read operationText only when they
     * fire, so binding it near the end is enough.
     */
    private void bindViews() {
        bottomLayout = findViewById(R.id.bottomLt);
        addTextStickerLayout = findViewById(R.id.rlAddTextSticker);
        addTextStickerLayout.setVisibility(View.GONE);
        watermarkView = findViewById(R.id.txtWatermark);
        // When the watermark has been removed, the overlay is hidden from the start.
        if (Constants.removeWatermark == 1) {
            watermarkView.setVisibility(View.GONE);
        }
        mirrorList.clear();
        // The field is pointed at the list DataBinder returns, so the clear above only empties the
        // earlier list.
        mirrorList = DataBinder.getMirrorList();
        slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        slideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        saveButton = findViewById(R.id.btnSaveMirror);
        stickerPager = findViewById(R.id.sticker_viewpaper);
        stickerTabLayout = findViewById(R.id.recycler_tab_layout);
        this.mainFrame = findViewById(R.id.mainFrameLayout);
        this.topLayer = findViewById(R.id.topLayer);
        this.captureLayout = findViewById(R.id.captureLayout);
        this.mainLayout = findViewById(R.id.mainLayout1);
        RelativeLayout guid = findViewById(R.id.borderRelative);
        submenuLayout = findViewById(R.id.submenulayout);
        submenuLayout.setVisibility(View.GONE);
        shapeLayout = findViewById(R.id.shapeLayout);
        shapeImage = findViewById(R.id.shapeImageView);
        shapeView1 = findViewById(R.id.shapeImageView1);
        shapeView2 = findViewById(R.id.shapeImageView2);
        shapeView3 = findViewById(R.id.shapeImageView3);
        shapeView4 = findViewById(R.id.shapeImageView4);
        photoView1 = findViewById(R.id.imageView1);
        photoView2 = findViewById(R.id.imageView2);
        photoView3 = findViewById(R.id.imageView3);
        photoView4 = findViewById(R.id.imageView4);
        photoView5 = findViewById(R.id.imageView5);
        photoView6 = findViewById(R.id.imageView6);
        mirrorLayout = findViewById(R.id.layout_mirror);
        mirror3dLayout = findViewById(R.id.layout_mirror_3d);
        filterLayout = findViewById(R.id.layout_mirror_filter);
        mirrorRecycler = findViewById(R.id.recyclerViewMirror);
        mirror3dRecycler = findViewById(R.id.recyclerViewMirror3D);
        filterCatRecycler = findViewById(R.id.rvFilterCat);
        filterRecycler = findViewById(R.id.recyclerViewMirrorFilter);
        mirrorRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        mirror3dRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        filterRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        filterCatRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        mirrorAdapter = new MirrorAdapter(activity, this.mirrorList);
        mirrorRecycler.setAdapter(mirrorAdapter);
        textLayoutMode = 0;
        this.mainFrame.setVisibility(View.VISIBLE);
        this.mainLayout.setVisibility(View.GONE);
        gpuImageView = findViewById(R.id.gpuImageView);
        // The launching intent must carry KEY_DATA_RESULT with at least one path; only the first
        // path is used.
        ArrayList<String> imageList = getIntent().getExtras().getStringArrayList("KEY_DATA_RESULT");
        this.imagePath = imageList.get(0);
        // AsyncTask.execute runs onPreExecute on this thread, so loadingDialog must already exist,
        // which onCreate ensures. onPostExecute runs later on the UI thread, after this method has
        // bound the remaining views.
        if (this.imagePath != null) {
            new AsyncLoadData().execute();
        }
        stickerLayout = findViewById(R.id.stickerlayoutmain);
        downloadStickerLayout = findViewById(R.id.llDownloadMoreSticker);
        // Opens the sticker store for a result with request code 9; onActivityResult reloads the
        // sticker pages when it returns.
        downloadStickerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MirrorActivity.this, CategoryShopActivity.class);
                intent.putExtra(Constants.KEY_TYPE, Constants.TYPE_STICKER);
                intent.putExtra(Constants.KEY_SOURCE, Constants.SOURCE_EDITOR);
                startActivityForResult(intent, 9);
            }
        });
        /***********TEXT Declarations**********/
        textProperties = AddTextProperties.getDefaultProperties();
        ConstraintLayout addTextLayout = findViewById(R.id.addTextLayout);
        textFilterLayout = findViewById(R.id.textFilterControl);
        addTextButton = findViewById(R.id.btnAddText);
        textToolRecycler = findViewById(R.id.rvTextToolControl);
        textToolRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        textToolRecycler.setAdapter(addTextToolAdapter);
        textToolRecycler.setVisibility(View.GONE);
        addTextButton.setOnClickListener(view -> onAddTextClick(view));
        showIcon = findViewById(R.id.ivShow);
        hideIcon = findViewById(R.id.ivHide);
        showIcon.setOnClickListener(this);
        hideIcon.setOnClickListener(this);
        fontRecycler = findViewById(R.id.rvFont);
        textColorLayout = findViewById(R.id.textColorLayout);
        textColorRecycler = findViewById(R.id.rvColor);
        textColorOpacitySeek = findViewById(R.id.textColorOpacity);
        textOpacityValue = findViewById(R.id.tvOpacity);
        styleLayout = findViewById(R.id.styleLayout);
        borderButton = findViewById(R.id.btnBorder);
        shadowButton = findViewById(R.id.btnShadow);
        borderColorRecycler = findViewById(R.id.rvBorderColor);
        borderWidthSeek = findViewById(R.id.textBorderSeekBar);
        borderValueText = findViewById(R.id.tvBorderValue);
        shadowColorRecycler = findViewById(R.id.rvShadowColor);
        shadowAngleSeek = findViewById(R.id.textAngleSeekBar);
        shadowBlurSeek = findViewById(R.id.textBlurSeekBar);
        angleValueText = findViewById(R.id.tvAngleValue);
        blurValueText = findViewById(R.id.tvBlurValue);
        borderScroll = findViewById(R.id.rlBorder);
        shadowScroll = findViewById(R.id.rlShadow);
        bgLayout = findViewById(R.id.BGLayout);
        bgColorRecycler = findViewById(R.id.rvBGColor);
        bgOpacitySeek = findViewById(R.id.BGColorOpacity);
        bgOpacityValue = findViewById(R.id.tvBGOpacityValue);
        fullScreenCheck = findViewById(R.id.backgroundFullScreen);
        borderRadiusSeek = findViewById(R.id.textBorderRadiusSeekBar);
        borderRadiusValue = findViewById(R.id.tvBorderRadiusValue);
        bgWidthSeek = findViewById(R.id.textBGWidthSeekBar);
        bgWidthValue = findViewById(R.id.tvBGWidthValue);
        bgHeightSeek = findViewById(R.id.textBGHeightSeekBar);
        bgHeightValue = findViewById(R.id.tvBGHeightValue);
        alignLayout = findViewById(R.id.AlignLayout);
        alignLeftIcon = findViewById(R.id.ivAlignLeft);
        alignCenterIcon = findViewById(R.id.ivAlignCenter);
        alignRightIcon = findViewById(R.id.ivAlignRight);
        letterSpacingSeek = findViewById(R.id.textSpacingSeekBar);
        letterSpacingValue = findViewById(R.id.tvSpacingValue);
        lineSpacingSeek = findViewById(R.id.textGapingSeekBar);
        lineSpacingValue = findViewById(R.id.tvGapingValue);
        stickerView = findViewById(R.id.sticker_view);

        // Every main panel starts hidden until a bottom tab is tapped.
        setMainPanelVisibility(Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN);
        // Each icon gets a drawable, a number and a name, and then an event object; StickerView
        // receives all five through setIcons.
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(this, ContextCompat.getDrawable(this, R.drawable.sticker_cancel_icon), 0, "REMOVE");
        deleteIcon.setIconEvent(new DeleteIconEvent());
        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(this, ContextCompat.getDrawable(this, R.drawable.sticker_move_icon), 3, "ZOOM");
        zoomIcon.setIconEvent(new ZoomIconEvent());
        BitmapStickerIcon flipIcon = new BitmapStickerIcon(this, ContextCompat.getDrawable(this, R.drawable.sticker_flip_icon), 1, "FLIP");
        flipIcon.setIconEvent(new FlipHorizontallyEvent());
        BitmapStickerIcon editIcon = new BitmapStickerIcon(this, ContextCompat.getDrawable(this, R.drawable.sticker_edit_icon), 1, "EDIT");
        editIcon.setIconEvent(new EditTextIconEvent());
        BitmapStickerIcon alignIcon = new BitmapStickerIcon(this, ContextCompat.getDrawable(this, R.drawable.sticker_center_icon), 2, "ALIGN_HORIZONTALLY");
        alignIcon.setIconEvent(new AlignHorizontallyEvent());
        stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon, editIcon, alignIcon));
        // Stickers start unlocked so they can be moved; saveImage locks the view during capture
        // and unlocks it afterwards.
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerDeleted(Sticker sticker) {
            }

            @Override
            public void onStickerDoubleTapped(Sticker sticker) {
                // A double tap edits a text sticker in the editor dialog. The sticker is hidden
                // and deselected meanwhile, and the show icon is offered in place of the hide
                // icon.
                if (sticker instanceof TextSticker) {
                    if (submenuLayout.getVisibility() == View.VISIBLE) {
                        bottomLayout.setVisibility(View.GONE);
                        addTextStickerLayout.setVisibility(View.VISIBLE);
                        currentTool = ToolType.TEXT;
                    }
                    sticker.setShow(false);
                    stickerView.setHandlingSticker(null);
                    hideIcon.setVisibility(View.GONE);
                    showIcon.setVisibility(View.VISIBLE);
                    textEditDialog = TextEditDialogFragment.show(MirrorActivity.this, ((TextSticker) sticker).getAddTextProperties(), operationText);
                    textEditor = new TextEditDialogFragment.TextEditor() {
                        @Override
                        public void onDone(AddTextProperties add) {
                            // When the edit started from the sticker tool, the text tool strip and
                            // font panel are opened as well.
                            if (currentTool == ToolType.STICKER) {
                                textToolRecycler.setVisibility(View.VISIBLE);
                                addTextButton.setVisibility(View.GONE);
                                if (textFilterLayout.getVisibility() == View.GONE) {
                                    textFilterLayout.setVisibility(View.VISIBLE);
                                    setTextPanelVisibility(Constants.SHOWN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN);
                                }
                            }
                            // The edited sticker is swapped for a new TextSticker built from the
                            // returned properties. sliderTouched is cleared before the controls
                            // are synced so their listeners do not write back, and the sticker is
                            // refreshed last.
                            textProperties = add;
                            sliderTouched = false;
                            syncTextControls();
                            addTextToolAdapter.setSelectedItem(1); // Reset TextTool Recycler Adapter to Font Icon
                            stickerView.getStickers().remove(stickerView.getLastHandlingSticker());
                            currentTextSticker = new TextSticker(MirrorActivity.this, textProperties);
                            stickerView.addSticker(currentTextSticker);
                            currentTextSticker.refreshTextSticker(textProperties);
                            hideIcon.setVisibility(View.VISIBLE);
                            showIcon.setVisibility(View.GONE);
                        }

                        @Override
                        public void onBackButton() {
                            // If the editor left operationText empty, the text sticker is removed
                            // and the text layout returns to its bare state. Otherwise the hidden
                            // sticker is shown again unchanged.
                            if (operationText.getText().equals("")) {
                                bottomLayout.setVisibility(View.GONE);
                                addTextStickerLayout.setVisibility(textLayoutMode);
                                addTextButton.setVisibility(View.VISIBLE);
                                textToolRecycler.setVisibility(View.GONE);
                                currentTool = ToolType.TEXT;
                                textFilterLayout.setVisibility(View.GONE);
                                stickerView.getStickers().remove(stickerView.getLastHandlingSticker());
                                hideIcon.setVisibility(View.GONE);
                                showIcon.setVisibility(View.GONE);
                            } else {
                                stickerView.showLastHandlingSticker();
                            }
                        }
                    };
                    textEditDialog.setOnTextEditorListener(textEditor);
                }

            }

            @Override
            public void onStickerTouchedDown(Sticker sticker) {
                // Touching a text sticker closes any open submenu and opens the text layout with
                // its tool strip and font panel. It then makes that sticker current and loads its
                // properties into the controls and into operationText.
                if (sticker instanceof TextSticker) {
                    if (submenuLayout.getVisibility() == View.VISIBLE) {
                        hideSubmenu();
                    }
                    addTextStickerLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.GONE);
                    textToolRecycler.setVisibility(View.VISIBLE);
                    addTextButton.setVisibility(View.GONE);
                    if (textFilterLayout.getVisibility() == View.GONE) {
                        textFilterLayout.setVisibility(View.VISIBLE);
                        setTextPanelVisibility(Constants.SHOWN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN);
                    }
                    addTextToolAdapter.setSelectedItem(1); // Reset TextTool Recycler Adapter to Font Icon
                    currentTool = ToolType.TextMenu;
                    // The order matters: textProperties must point at the touched sticker's
                    // properties before syncTextControls reads them, and applyTextProperties then
                    // styles operationText so later measurements match this sticker.
                    textProperties = ((TextSticker) sticker).getAddTextProperties();
                    currentTextSticker = (TextSticker) stickerView.getCurrentSticker();
                    hideIcon.setVisibility(View.VISIBLE);
                    showIcon.setVisibility(View.GONE);
                    sliderTouched = false;
                    syncTextControls();
                    applyTextProperties();
                }
                // Touching a picture sticker collapses an open text tool strip to the TEXT state.
                // The back handler then closes whichever is open, the submenu or the text layout.
                if (sticker instanceof DrawableSticker) {
                    if (currentTool == ToolType.TextMenu) {
                        addTextButton.setVisibility(View.VISIBLE);
                        textToolRecycler.setVisibility(View.GONE);
                        currentTool = ToolType.TEXT;
                        textFilterLayout.setVisibility(View.GONE);
                        hideIcon.setVisibility(View.GONE);
                        showIcon.setVisibility(View.VISIBLE);
                    }
                    if (submenuLayout.getVisibility() == View.VISIBLE) {
                        onBackPressed();
                    } else if (currentTool == ToolType.TEXT) {
                        onBackPressed();
                    }
                }
            }

            @Override
            public void onStickerClicked(Sticker sticker) {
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
            public void onStickerAdded(Sticker sticker) {
                Log.d(tag, "Sticker Added...");
            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {
            }

            @Override
            public void onStickerTouchOutside() {
                // A touch outside the stickers, while the last handled sticker is text, collapses
                // the text tool strip and hides both the show and hide icons.
                if (stickerView.getLastHandlingSticker() instanceof TextSticker) {
                    if (currentTool == ToolType.TextMenu) {
                        addTextButton.setVisibility(View.VISIBLE);
                        textToolRecycler.setVisibility(View.GONE);
                        currentTool = ToolType.TEXT;
                        textFilterLayout.setVisibility(View.GONE);
                        hideIcon.setVisibility(View.GONE);
                    }
                    showIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void onStickerFlipped(Sticker sticker) {
            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {
            }
        });
        // Starts the first background sticker load; FetchStickerData relies on stickerSource,
        // which onCreate sets before calling this method.
        fetchStickerData();
        operationText = findViewById(R.id.operationTvMirror);
        setupFontControls();
        setupTextColorControls();
        setupBorderShadowControls();
        setupBackgroundControls();
        setupAlignSpacingControls();
    }

    private void setupFontAndFilterPlaceholder() {
    }

    /**
     * Fonts are shown in a three-column grid. When a font loads, its typeface is applied to
     * operationText, and after 100 ms the measured size, typeface and index are stored and the
     * sticker is refreshed. The wait gives the view time to be measured again with the new
     * typeface.
     */
    private void setupFontControls() {
        fontRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        fontAdapter = new FontsAdapter(MirrorActivity.this);
        fontRecycler.setAdapter(fontAdapter);
        fontListener = new FontsAdapter.TextFont() {
            @Override
            public void onFontLoaded(Typeface typeface, int position) {
                fontAdapter.setSelectedPosition(position);
                operationText.setTypeface(typeface);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        textProperties.setTextHeight(operationText.getMeasuredHeight());
                        textProperties.setTextWidth(operationText.getMeasuredWidth());
                        textProperties.setFontName(typeface);
                        textProperties.setFontIndex(position);
                        currentTextSticker.refreshTextSticker(textProperties);
                    }
                }, 100);
            }
        };
        fontAdapter.setFontListener(fontListener);
    }

    private void setupTextColorControls() {
        textColorRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // The same colour list backs both the adapter and the listener, so a tapped position maps
        // straight to the colour that is stored along with its index.
        ArrayList<Integer> colors = DataBinder.getColorList("TextColor");
        textColorAdapter = new TextColorAdapter(colors, 1, this);
        textColorRecycler.setAdapter(textColorAdapter);
        colorListener = new TextColorAdapter.Color() {
            @Override
            public void onColorSelected(int position) {
                textColorAdapter.setSelectedPosition(position);
                textProperties.setTextColor(colors.get(position));
                textProperties.setTextColorIndex(position);
                currentTextSticker.refreshTextSticker(textProperties);
            }
        };
        textColorAdapter.setColorListener(colorListener);
        textColorOpacitySeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress p is stored as alpha 255 - p, so 0 is fully opaque. For example, p = 55
                // gives alpha 200, and operationText gets the text colour with that alpha.
                if (!sliderTouched) return;
                textOpacityValue.setText(String.valueOf(progress));
                textOpacity =progress;
                int alpha = 255 - progress;
                textProperties.setTextAlpha(alpha);
                int red = Color.red(textProperties.getTextColor());
                int green = Color.green(textProperties.getTextColor());
                int blue = Color.blue(textProperties.getTextColor());
                operationText.setTextColor(Color.argb(alpha, red, green, blue));
                currentTextSticker.refreshTextSticker(textProperties);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                sliderTouched = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
    }

    private void setupBorderShadowControls() {
        borderColorRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // In the border, shadow and background colour lists, an entry equal to 1 is treated as the
        // "none" choice rather than as a colour.
        ArrayList<Integer> borderColors = DataBinder.getColorList("Border");
        borderColorAdapter = new TextColorAdapter(borderColors, 1, this);
        borderColorRecycler.setAdapter(borderColorAdapter);
        colorListener = new TextColorAdapter.Color() {
            @Override
            public void onColorSelected(int position) {
                borderColorAdapter.setSelectedPosition(position);
                textProperties.setBorderColorIndex(position);
                // Choosing "none" clears the border colour and flag and moves the width slider to
                // 0. If sliderTouched is still true from an earlier drag, that setProgress also
                // runs the width listener and stores a border size of 0.
                if (borderColors.get(position) == 1) {
                    textProperties.setColorBorder(0);
                    textProperties.setShowBorder(false);
                    currentTextSticker.refreshTextSticker(textProperties);
                    borderWidthSeek.setProgress(0);
                }
                else {
                    textProperties.setShowBorder(true);
                    textProperties.setColorBorder(borderColors.get(position));
                    currentTextSticker.refreshTextSticker(textProperties);
                }
            }
        };
        borderColorAdapter.setColorListener(colorListener);
        shadowColorRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        ArrayList<Integer> shadowColors = DataBinder.getColorList("Shadow");
        shadowColorAdapter = new TextColorAdapter(shadowColors, 1, this);
        shadowColorRecycler.setAdapter(shadowColorAdapter);
        colorListener = new TextColorAdapter.Color() {
            @Override
            public void onColorSelected(int position) {
                shadowColorAdapter.setSelectedPosition(position);
                textProperties.setTextShadowIndex(position);
                // Choosing "none" for the shadow sets a transparent shadow layer and zero offsets,
                // and moves the angle slider to 15, its no-offset middle, and the blur slider to
                // 0. A real colour keeps the current radius and offsets and only changes the
                // colour.
                if (shadowColors.get(position) == 1) {
                    operationText.setShadowLayer(1, 0, 0, 0);
                    textProperties.setTextHeight(operationText.getMeasuredHeight());
                    textProperties.setTextWidth(operationText.getMeasuredWidth());
                    textProperties.setColorShadow(0);
                    textProperties.setDx(0);
                    textProperties.setDy(0);
                    currentTextSticker.refreshTextSticker(textProperties);
                    shadowAngleSeek.setProgress(15);
                    shadowBlurSeek.setProgress(0);
                }
                else {
                    operationText.setShadowLayer(textProperties.getRadius(), textProperties.getDx(), textProperties.getDy(), shadowColors.get(position));
                    textProperties.setTextHeight(operationText.getMeasuredHeight());
                    textProperties.setTextWidth(operationText.getMeasuredWidth());
                    textProperties.setColorShadow(shadowColors.get(position));
                    currentTextSticker.refreshTextSticker(textProperties);
                }
            }
        };
        shadowColorAdapter.setColorListener(colorListener);
        // The Border and Shadow buttons switch between two panels; each only acts when its own
        // panel is hidden, restyling both buttons so the active one is highlighted.
        borderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (borderScroll.getVisibility() == Constants.HIDDEN) {
                    borderButton.setTextColor(getResources().getColor(R.color.white));
                    borderButton.setBackground(getResources().getDrawable(R.drawable.btn_text_style_selector));
                    shadowButton.setTextColor(getResources().getColor(R.color.fontColor));
                    shadowButton.setBackgroundColor(getResources().getColor(R.color.transparent));
                    borderScroll.setVisibility(Constants.SHOWN);
                    shadowScroll.setVisibility(Constants.HIDDEN);
                }
            }
        });
        shadowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shadowScroll.getVisibility() == Constants.HIDDEN) {
                    shadowButton.setTextColor(getResources().getColor(R.color.white));
                    shadowButton.setBackground(getResources().getDrawable(R.drawable.btn_text_style_selector));
                    borderButton.setTextColor(getResources().getColor(R.color.fontColor));
                    borderButton.setBackgroundColor(getResources().getColor(R.color.transparent));
                    borderScroll.setVisibility(Constants.HIDDEN);
                    shadowScroll.setVisibility(Constants.SHOWN);
                }
            }
        });
        borderWidthSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!sliderTouched) return;
                // The slider value becomes both the stroke width on operationText's paint and the
                // stored border size, which the sticker renders on refresh.
                operationText.getPaint().setStrokeWidth(progress);
                operationText.getPaint().setStyle(Paint.Style.STROKE);
                textProperties.setTextHeight(operationText.getMeasuredHeight());
                textProperties.setTextWidth(operationText.getMeasuredWidth());
                borderValueText.setText(String.valueOf(progress));
                textProperties.setBorderSize(progress);
                currentTextSticker.refreshTextSticker(textProperties);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                sliderTouched = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        shadowAngleSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!sliderTouched) return;
                angleValueText.setText(String.valueOf(progress));
                // Progress 15 is the neutral point. Offset = progress - 15 is applied to both dx
                // and dy, so the shadow moves diagonally: 10 gives -5, -5 and 20 gives 5, 5.
                // Exactly 15 turns the shadow flag off.
                int offset = 0;
                if (progress < 15) {
                    offset = -(15 - progress);
                    textProperties.setShadow(true);
                } else if (progress == 15) {
                    textProperties.setShadow(false);
                } else if (progress > 15) {
                    offset = progress - 15;
                    textProperties.setShadow(true);
                }
                operationText.setShadowLayer(textProperties.getRadius(), offset, offset, textProperties.getColorShadow());
                textProperties.setTextHeight(operationText.getMeasuredHeight());
                textProperties.setTextWidth(operationText.getMeasuredWidth());
                textProperties.setDx(offset);
                textProperties.setDy(offset);
                currentTextSticker.refreshTextSticker(textProperties);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                sliderTouched = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        shadowBlurSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!sliderTouched) return;
                blurValueText.setText(String.valueOf(progress));
                // A radius of 0 would remove the shadow layer in TextView.setShadowLayer, so
                // slider value 0 is stored as radius 1.
                if (progress == 0) textProperties.setRadius(1); // Simulate No Blur
                else textProperties.setRadius(progress);
                operationText.setShadowLayer(textProperties.getRadius(), textProperties.getDx(), textProperties.getDy(), textProperties.getColorShadow());
                textProperties.setTextHeight(operationText.getMeasuredHeight());
                textProperties.setTextWidth(operationText.getMeasuredWidth());
                currentTextSticker.refreshTextSticker(textProperties);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                sliderTouched = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
    }

    private void setupBackgroundControls() {
        bgColorRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        ArrayList<Integer> colors = DataBinder.getColorList("BG");
        bgColorAdapter = new TextColorAdapter(colors, 1, this);
        bgColorRecycler.setAdapter(bgColorAdapter);
        // Each background change builds a GradientDrawable from the chosen colour's red, green and
        // blue, the stored background alpha and the stored corner radius converted from dp. For
        // example, colour red with alpha 200 and a 10 dp corner gives a translucent rounded red
        // box.
        colorListener = new TextColorAdapter.Color() {
            @Override
            public void onColorSelected(int position) {
                bgColorAdapter.setSelectedPosition(position);
                textProperties.setBackgroundColorIndex(position);
                int color = colors.get(position);
                int red = Color.red(color);
                int green = Color.green(color);
                int blue = Color.blue(color);
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(Color.argb(textProperties.getBackgroundAlpha(), red, green, blue));
                gradientDrawable.setCornerRadius(SystemUtil.dpToPx(getBaseContext(), textProperties.getBackgroundBorder()));
                operationText.setBackground(gradientDrawable);
                if (colors.get(position) == 1) {
                    textProperties.setShowBackground(false);
                }
                else {
                    textProperties.setShowBackground(true);
                }
                textProperties.setBackgroundColor(color);
                textProperties.setTextHeight(operationText.getMeasuredHeight());
                textProperties.setTextWidth(operationText.getMeasuredWidth());
                currentTextSticker.refreshTextSticker(textProperties);
            }
        };
        bgColorAdapter.setColorListener(colorListener);
        fullScreenCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Full width uses MATCH_PARENT, otherwise WRAP_CONTENT. After the new layout
                // parameters, the size is read 100 ms later so the view has been measured with
                // them.
                if (!sliderTouched) return;
                if (isChecked) operationText.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
                else operationText.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        textProperties.setFullScreen(isChecked);
                        textProperties.setTextHeight(operationText.getMeasuredHeight());
                        textProperties.setTextWidth(operationText.getMeasuredWidth());
                        currentTextSticker.refreshTextSticker(textProperties);
                    }
                }, 100);

            }
        });
        // The touch listener marks the checkbox as user-driven before its change fires, and
        // returns false so the checkbox still handles the touch itself.
        fullScreenCheck.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                sliderTouched = true;
                return false;
            }
        });
        bgOpacitySeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!sliderTouched) return;
                bgOpacityValue.setText(String.valueOf(progress));
                // Same inverse mapping as text opacity: progress p becomes background alpha 255 -
                // p, and the rounded background drawable is rebuilt with it.
                textProperties.setBackgroundAlpha(255 - progress);
                int red = Color.red(textProperties.getBackgroundColor());
                int green = Color.green(textProperties.getBackgroundColor());
                int blue = Color.blue(textProperties.getBackgroundColor());
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(Color.argb(textProperties.getBackgroundAlpha(), red, green, blue));
                gradientDrawable.setCornerRadius(SystemUtil.dpToPx(getBaseContext(), textProperties.getBackgroundBorder()));
                operationText.setBackground(gradientDrawable);
                currentTextSticker.refreshTextSticker(textProperties);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                sliderTouched = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        bgBorderRadiusSeekPlaceholder();
        bgHeightSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!sliderTouched) return;
                bgHeightValue.setText(String.valueOf(progress));
                // The slider value is applied as top and bottom padding converted from dp, and
                // stored unconverted as paddingHeight.
                operationText.setPadding(operationText.getPaddingLeft(), SystemUtil.dpToPx(getBaseContext(), progress), operationText.getPaddingRight(), SystemUtil.dpToPx(getBaseContext(), progress));
                textProperties.setPaddingHeight(progress);
                textProperties.setTextHeight(operationText.getMeasuredHeight());
                textProperties.setTextWidth(operationText.getMeasuredWidth());
                currentTextSticker.refreshTextSticker(textProperties);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                sliderTouched = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        bgWidthSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!sliderTouched) return;
                bgWidthValue.setText(String.valueOf(progress));
                // Horizontal padding is applied in dp at once. When it grows past the stored
                // width, storing and measuring wait 50 ms for the wider layout; when it shrinks or
                // stays, they happen right away. With a stored width of 10, progress 12 takes the
                // delayed path and 8 the immediate one.
                operationText.setPadding(SystemUtil.dpToPx(getBaseContext(), progress), operationText.getPaddingTop(), SystemUtil.dpToPx(getBaseContext(), progress), operationText.getPaddingBottom());
                if (progress - textProperties.getPaddingWidth() > 0) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            textProperties.setPaddingWidth(progress);
                            textProperties.setTextHeight(operationText.getMeasuredHeight());
                            textProperties.setTextWidth(operationText.getMeasuredWidth());
                            currentTextSticker.refreshTextSticker(textProperties);
                        }
                    }, 50);
                } else {
                    textProperties.setPaddingWidth(progress);
                    textProperties.setTextHeight(operationText.getMeasuredHeight());
                    textProperties.setTextWidth(operationText.getMeasuredWidth());
                    currentTextSticker.refreshTextSticker(textProperties);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                sliderTouched = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
    }

    /**
     * Wires the corner radius slider: the value is stored in dp, and the background drawable is
     * rebuilt with that radius plus the stored colour and alpha.
     */
    private void bgBorderRadiusSeekPlaceholder() {
        borderRadiusSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!sliderTouched) return;
                borderRadiusValue.setText(String.valueOf(progress));
                textProperties.setBackgroundBorder(progress);
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setCornerRadius(SystemUtil.dpToPx(getBaseContext(), progress));
                int red = Color.red(textProperties.getBackgroundColor());
                int green = Color.green(textProperties.getBackgroundColor());
                int blue = Color.blue(textProperties.getBackgroundColor());
                gradientDrawable.setColor(Color.argb(textProperties.getBackgroundAlpha(), red, green, blue));
                operationText.setBackground(gradientDrawable);
                textProperties.setTextHeight(operationText.getMeasuredHeight());
                textProperties.setTextWidth(operationText.getMeasuredWidth());
                currentTextSticker.refreshTextSticker(textProperties);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                sliderTouched = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
    }

    /**
     * Each alignment icon stores its alignment, applies it to operationText and sets the text
     * twice. Because of the trim, operationText ends up with its original text minus leading and
     * trailing whitespace. Measurement and refresh follow, then updateAlignIcons highlights the
     * chosen icon.
     */
    private void setupAlignSpacingControls() {
        alignLeftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textProperties.setTextAlign(View.TEXT_ALIGNMENT_TEXT_START);
                operationText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                operationText.setText(operationText.getText().toString().trim() + " ");
                operationText.setText(operationText.getText().toString().trim());
                textProperties.setTextHeight(operationText.getMeasuredHeight());
                textProperties.setTextWidth(operationText.getMeasuredWidth());
                currentTextSticker.refreshTextSticker(textProperties);
                updateAlignIcons(textProperties);
            }
        });
        alignRightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textProperties.setTextAlign(View.TEXT_ALIGNMENT_TEXT_END);
                operationText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                operationText.setText(operationText.getText().toString().trim() + " ");
                operationText.setText(operationText.getText().toString().trim());
                textProperties.setTextHeight(operationText.getMeasuredHeight());
                textProperties.setTextWidth(operationText.getMeasuredWidth());
                currentTextSticker.refreshTextSticker(textProperties);
                updateAlignIcons(textProperties);
            }
        });
        alignCenterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textProperties.setTextAlign(View.TEXT_ALIGNMENT_CENTER);
                operationText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                operationText.setText(operationText.getText().toString().trim() + " ");
                operationText.setText(operationText.getText().toString().trim());
                textProperties.setTextHeight(operationText.getMeasuredHeight());
                textProperties.setTextWidth(operationText.getMeasuredWidth());
                currentTextSticker.refreshTextSticker(textProperties);
                updateAlignIcons(textProperties);
            }
        });
        letterSpacingSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!sliderTouched) return;
                letterSpacingValue.setText(String.valueOf(progress));
                // Progress is read as hundredths of letter spacing, so 25 gives 0.25. It is
                // compared with the stored spacing times 100, so a growing value is stored after a
                // 50 ms wait for the wider layout, as with background width.
                final float value = ((float) (progress / 100.0));
                operationText.setLetterSpacing(value);
                if ((progress - (int) (textProperties.getLetterSpacing() * 100.0)) > 0) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            textProperties.setLetterSpacing(value);
                            textProperties.setTextHeight(operationText.getMeasuredHeight());
                            textProperties.setTextWidth(operationText.getMeasuredWidth());
                            currentTextSticker.refreshTextSticker(textProperties);
                        }
                    }, 50);
                } else {
                    textProperties.setLetterSpacing(value);
                    textProperties.setTextHeight(operationText.getMeasuredHeight());
                    textProperties.setTextWidth(operationText.getMeasuredWidth());
                    currentTextSticker.refreshTextSticker(textProperties);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                sliderTouched = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        lineSpacingSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!sliderTouched) return;
                lineSpacingValue.setText(String.valueOf(progress));
                // Line spacing is added in pixels with multiplier 1, and stored as the addition
                // that applyTextProperties and the sticker read back.
                operationText.setLineSpacing(progress, 1);
                textProperties.setLineSpacingAddition(progress);
                textProperties.setLineSpacingMultiply(1);
                textProperties.setTextHeight(operationText.getMeasuredHeight());
                textProperties.setTextWidth(operationText.getMeasuredWidth());
                currentTextSticker.refreshTextSticker(textProperties);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                sliderTouched = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
    }

    /**
     * Sets up a six-tab bottom bar over a pager whose swiping is disabled, so only tab clicks
     * switch tools. Each tab's selected state acts as an open or closed toggle for its submenu.
     */
    private void initTabBar() {
        final ViewGroup viewGroupTabBottom = (ViewGroup) findViewById(R.id.tabBottom);
        View viewTabSticker = LayoutInflater.from(this).inflate(R.layout.custom_tab_bottom_collage, viewGroupTabBottom, false);
        viewGroupTabBottom.addView(viewTabSticker);
        CustomViewPager viewPagerBottom = findViewById(R.id.viewPagerBottom);
        bottomTabLayout = findViewById(R.id.viewPagerBottomTab);
        viewPagerBottom.setPagingEnabled(false);
        bottomTabLayout.setDividerColors(ContextCompat.getColor(activity, R.color.transparent));
        final LayoutInflater inflater = LayoutInflater.from(bottomTabLayout.getContext());
        bottomTabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(final ViewGroup container, final int position, final PagerAdapter adapter) {
                View tab = inflater.inflate(R.layout.custom_tab_bottom_single_item_collage, container, false);
                ImageView tab_icon_img = (ImageView) tab.findViewById(R.id.img_collage);
                TextView tab_icon_txt = (TextView) tab.findViewById(R.id.textView);
                // The tab views are matched to pager positions 0 to 5: Mirror, 3D Mirror, Filter,
                // Sticker, Text and Watermark. Any other position throws.
                switch (position) {
                    case 0:
                        tab_icon_img.setImageResource(R.drawable.ic_mirror);
                        tab_icon_txt.setText("Mirror");
                        break;
                    case 1:
                        tab_icon_img.setImageResource(R.drawable.ic_3d_mirror);
                        tab_icon_txt.setText("3D Mirror");
                        break;
                    case 2:
                        tab_icon_img.setImageResource(R.drawable.ic_filter);
                        tab_icon_txt.setText("Filter");
                        break;
                    case 3:
                        tab_icon_img.setImageResource(R.drawable.ic_sticker);
                        tab_icon_txt.setText(Constants.TYPE_STICKER);
                        break;
                    case 4:
                        tab_icon_img.setImageResource(R.drawable.ic_text);
                        tab_icon_txt.setText("Text");
                        break;
                    case 5:
                        tab_icon_img.setImageResource(R.drawable.ic_watermark);
                        tab_icon_txt.setText("Watermark");
                        break;
                    default:
                        throw new IllegalStateException("Invalid position: " + position);
                }
                return tab;
            }
        });
        // Six empty fragments give the pager exactly one page per tab view created above.
        FragmentPagerItems pagerItems = new FragmentPagerItems(activity);
        pagerItems.add(FragmentPagerItem.of("Fragment_Empty", Fragment_Empty.class));
        pagerItems.add(FragmentPagerItem.of("Fragment_Empty", Fragment_Empty.class));
        pagerItems.add(FragmentPagerItem.of("Fragment_Empty", Fragment_Empty.class));
        pagerItems.add(FragmentPagerItem.of("Fragment_Empty", Fragment_Empty.class));
        pagerItems.add(FragmentPagerItem.of("Fragment_Empty", Fragment_Empty.class));
        pagerItems.add(FragmentPagerItem.of("Fragment_Empty", Fragment_Empty.class));
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pagerItems);
        viewPagerBottom.setAdapter(adapter);
        bottomTabLayout.setViewPager(viewPagerBottom);
        bottomTabLayout.setSelected(false);
        bottomTabLayout.getTabAt(0).setSelected(false);
        bottomTabLayout.getTabAt(4).setSelected(false);
        // After the watermark has been removed, the Watermark tab is hidden.
        if (Constants.removeWatermark == 1) {
            bottomTabLayout.getTabAt(5).setVisibility(View.GONE);
        }
        bottomTabLayout.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int position) {
                // Tabs 0 to 3 behave the same way: tapping an already selected tab hides every
                // panel and the submenu, and any other tap selects it and slides the submenu up
                // with that tool's panel.
                switch (position) {
                    case 0:
                        if (bottomTabLayout.getTabAt(0).isSelected()) {
                            setMainPanelVisibility(Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN);
                            submenuLayout.setVisibility(View.GONE);
                            bottomTabLayout.getTabAt(0).setSelected(false);
                        } else {
                            bottomTabLayout.getTabAt(0).setSelected(true);
                            submenuLayout.startAnimation(slideUpAnim);
                            submenuLayout.setVisibility(View.VISIBLE);
                            viewMode = 0;
                            setMainPanelVisibility(Constants.SHOWN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN);
                            shapeImage.setVisibility(View.GONE);
                            shapeLayout.setVisibility(View.GONE);
                            // textLayoutMode brings back the two-pane or four-pane frame last used
                            // by a mirror, because opening a 3D template hides both.
                            if (textLayoutMode == 0) {
                                mainFrame.setVisibility(View.VISIBLE);
                                mainLayout.setVisibility(View.GONE);
                            } else if (textLayoutMode == 1) {
                                mainFrame.setVisibility(View.GONE);
                                mainLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    case 1:
                        if (bottomTabLayout.getTabAt(1).isSelected()) {
                            setMainPanelVisibility(Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN);
                            submenuLayout.setVisibility(View.GONE);
                            bottomTabLayout.getTabAt(1).setSelected(false);
                        } else {
                            // The 3D effect list and its adapter are created only on the first
                            // opening with an empty list.
                            if (threeDList.size() == 0) {
                                threeDList.clear();
                                threeDList = DataBinder.getThreeDEffectList();
                                threeDAdapter = new ThreeDEffectAdapter(activity, threeDList);
                                mirror3dRecycler.setAdapter(threeDAdapter);
                            }
                            bottomTabLayout.getTabAt(1).setSelected(true);
                            submenuLayout.startAnimation(slideUpAnim);
                            submenuLayout.setVisibility(View.VISIBLE);
                            viewMode = 1;
                            setMainPanelVisibility(Constants.HIDDEN, Constants.SHOWN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN);
                            if (shapeModeActive == 1) {
                                mainFrame.setVisibility(View.GONE);
                                mainLayout.setVisibility(View.GONE);
                            }
                            shapeImage.setVisibility(View.VISIBLE);
                            shapeLayout.setVisibility(View.VISIBLE);
                            // On the first opening, onSubCategorySelected with position 0 sets a
                            // plain filter. After 100 ms it takes the GPU render as filteredBitmap
                            // and, with viewMode now 1, draws the selected template through
                            // onThreeDSelected.
                            if (firstLoad) {
                                onSubCategorySelected(currentSubCategory, 0, false);
                                firstLoad = false;
                            }
                        }
                        break;
                    case 2:
                        if (bottomTabLayout.getTabAt(2).isSelected()) {
                            setMainPanelVisibility(Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN);
                            submenuLayout.setVisibility(View.GONE);
                            bottomTabLayout.getTabAt(2).setSelected(false);
                        } else {
                            // The filter list (the live filters) is loaded on first open, and its
                            // first filter becomes current. The list must therefore not be empty.
                            if (filterList.size() == 0) {
                                FilterDataBinder.loadAndProcessFilters(activity, new FilterDataBinder.OnFilterDataProcessedListener() {
                                    @Override
                                    public void onDataProcessed(FilterConfigModel model) {
                                        filterList = model.getFilterList();
                                        currentSubCategory = filterList.get(0);
                                        filterMainAdapter = new FilterCategoryAdapter(activity, filterCatRecycler, filterRecycler, model.getCategoryList());
                                        filterCatRecycler.setAdapter(filterMainAdapter);
                                        filterSubAdapter = new FilterSubCategoryAdapter(activity, filterList, filterRecycler, MirrorActivity.this);
                                        filterRecycler.setAdapter(filterSubAdapter);
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                    }
                                });
                            }
                            bottomTabLayout.getTabAt(2).setSelected(true);
                            setMainPanelVisibility(Constants.HIDDEN, Constants.HIDDEN, Constants.SHOWN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN);
                            submenuLayout.startAnimation(slideUpAnim);
                            submenuLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 3:
                        if (bottomTabLayout.getTabAt(3).isSelected()) {
                            setMainPanelVisibility(Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN);
                            submenuLayout.setVisibility(View.GONE);
                            bottomTabLayout.getTabAt(3).setSelected(false);
                        } else {
                            bottomTabLayout.getTabAt(3).setSelected(true);
                            setMainPanelVisibility(Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.SHOWN, Constants.HIDDEN);
                            submenuLayout.startAnimation(slideUpAnim);
                            submenuLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    // The Text tab never stays selected: it opens the editor for a new text,
                    // switches to the TEXT state and hides every main panel.
                    case 4:
                        bottomTabLayout.getTabAt(position).setSelected(false);
                        openTextEditor();
                        currentTool = ToolType.TEXT;
                        setMainPanelVisibility(Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN);
                        break;
                    case 5:
                       setMainPanelVisibility(Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN);
                        submenuLayout.setVisibility(View.GONE);
                        bottomTabLayout.getTabAt(position).setSelected(true);
                        // With a rewarded ad ready, a confirmation dialog passes the ad's reward
                        // amount and type to showAdDialog. Without one, a load is started only
                        // when the network is up and no request is already pending; otherwise a
                        // toast explains the problem.
                        if (rewardedAd != null) {
                            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                            alertDialog.setTitle("Remove Watermark");
                            alertDialog.setMessage("Watch Ads to remove watermark from photo.");
                            alertDialog.setPositiveButton("Watch Ads", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    RewardItem rewardItem = rewardedAd.getRewardItem();
                                    int coin = rewardItem.getAmount();
                                    String key = rewardItem.getType();
                                    showAdDialog(coin, key);
                                    dialogInterface.dismiss();
                                }
                            });
                            alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    dialogInterface.dismiss();
                                }
                            });
                            alertDialog.setCancelable(false);
                            alertDialog.show();
                        } else {
                            if ((DataBinder.isNetworkAvailable(activity))) {
                                Toast.makeText(activity, "Please Wait Ads is Loaded!", Toast.LENGTH_LONG).show();
                                if (!rewardedAdLoading) {
                                    loadRewardedInterstitialAd();
                                }
                            } else {
                                Toast.makeText(activity, "Please check your internet connections to proceed.", Toast.LENGTH_LONG).show();
                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * Each call runs a new FetchStickerData task, which replaces the shared sticker lists and
     * rebuilds the pager.
     */
    private void fetchStickerData() {
        new FetchStickerData().execute();
    }

    // Code for Magic Mirror starts here
    @Override
    public void onMirrorSelected(int position) {
        // Decodes the source file again on the UI thread at quality 0, then lets filteredBitmap
        // take over when one exists, so a filtered picture survives a mirror change. A failed read
        // is reported and leaves photoBitmap as it was.
        selectedPosition = position;
        try {
            Compressor compressor = new Compressor(this);
            compressor.setQuality(0);
            photoBitmap = compressor.compressToBitmap(new File(imagePath));
        } catch (IOException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        if (filteredBitmap != null) photoBitmap = filteredBitmap;
        // A Mirror entry with position 0 is the plain single view: the second pane is hidden and
        // mirror syncing is switched off.
        if (mirrorList.get(position).getPosition() == 0) {
            photoView2.setVisibility(View.GONE);
            selectedMirrorMode = 0;
            photoView1.setImageBitmap(photoBitmap);
            photoView1.invalidate();
        } else {
            photoView2.setVisibility(View.VISIBLE);
        }
        // Dimension 4 uses the four-pane mainLayout, and dimension 2 uses the two-pane mainFrame,
        // laid out vertically when the entry's orientation is 1 and horizontally otherwise.
        if (mirrorList.get(position).getDimen() == 4) {
            mainFrame.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
            textLayoutMode = 1;
        } else if (mirrorList.get(position).getDimen() == 2) {
            this.mainFrame.setVisibility(View.VISIBLE);
            this.mainLayout.setVisibility(View.GONE);
            textLayoutMode = 0;
            if (mirrorList.get(position).getOrientation() == 1) {
                this.mainFrame.setOrientation(LinearLayout.VERTICAL);
            } else {
                this.mainFrame.setOrientation(LinearLayout.HORIZONTAL);
            }
        }
        applyMirrorBitmaps(mirrorList.get(position).getPosition(), mirrorList.get(position).getDimen());
    }

    /**
     * Fills the panes for one mirror position. mode 2 uses photoView1 and photoView2, and any
     * other mode uses photoView3 to photoView6. Positions without a branch leave the panes as they
     * were, and several branches replace photoBitmap with a flipped copy, which is why callers
     * rebuild photoBitmap first.
     */
    public void applyMirrorBitmaps(int pos, int mode) {
        selectedMirrorMode = pos;
        if (mode == 2) {
            // View.setForeground exists from API 23, so the overlay is cleared, and for positions
            // 17 and 18 set, only on those versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                photoView2.setForeground(null);
            }
            // For example, position 1 puts the photo in the first pane and its horizontal mirror
            // in the second. Position 3 puts the vertical mirror in the second pane instead.
            if (pos == 1) {
                photoView1.setImageBitmap(photoBitmap);
                photoView2.setImageBitmap(flipBitmap(photoBitmap, Direction.HORIZONTAL));
            } else if (pos == 2) {
                photoView1.setImageBitmap(flipBitmap(photoBitmap, Direction.HORIZONTAL));
                photoView2.setImageBitmap(photoBitmap);
            } else if (pos == 3) {
                photoView1.setImageBitmap(photoBitmap);
                photoView2.setImageBitmap(flipBitmap(photoBitmap, Direction.VERTICAL));
            } else if (pos == 4) {
                photoView2.setImageBitmap(photoBitmap);
                photoBitmap = flipBitmap(photoBitmap, Direction.VERTICAL);
                photoView1.setImageBitmap(photoBitmap);
            } else if (pos == 9 || pos == 10) {
                photoView1.setImageBitmap(photoBitmap);
                photoView2.setImageBitmap(photoBitmap);
            } else if (pos == 11) {
                photoView1.setImageBitmap(photoBitmap);
                photoBitmap = flipBitmap(photoBitmap, Direction.HORIZONTAL);
                photoView2.setImageBitmap(flipBitmap(photoBitmap, Direction.VERTICAL));
            } else if (pos == 12) {
                photoView1.setImageBitmap(photoBitmap);
                photoBitmap = flipBitmap(photoBitmap, Direction.VERTICAL);
                photoView2.setImageBitmap(flipBitmap(photoBitmap, Direction.HORIZONTAL));
            } else if (pos == 17) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    photoView2.setForeground(getResources().getDrawable(R.drawable.mirror_effect_forground));
                }
                photoView1.setImageBitmap(photoBitmap);
                photoView2.setImageBitmap(flipBitmap(photoBitmap, Direction.VERTICAL));
            } else if (pos == 18) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    photoView2.setForeground(getResources().getDrawable(R.drawable.mirror_effect_forground));
                }
                photoBitmap = flipBitmap(photoBitmap, Direction.HORIZONTAL);
                photoView1.setImageBitmap(photoBitmap);
                photoView2.setImageBitmap(flipBitmap(photoBitmap, Direction.VERTICAL));
            }
            photoView1.invalidate();
            photoView2.invalidate();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                photoView5.setForeground(null);
                photoView6.setForeground(null);
            }
            // Position 5 gives photoView3 the photo, photoView4 its horizontal mirror, photoView5
            // its vertical mirror and photoView6 both flips. Positions 6 to 8 move the upright
            // photo to another pane.
            if (pos == 5) {
                photoView3.setImageBitmap(photoBitmap);
                photoView4.setImageBitmap(flipBitmap(photoBitmap, Direction.HORIZONTAL));
                photoBitmap = flipBitmap(photoBitmap, Direction.VERTICAL);
                photoView5.setImageBitmap(photoBitmap);
                photoView6.setImageBitmap(flipBitmap(photoBitmap, Direction.HORIZONTAL));
            } else if (pos == 6) {
                photoView4.setImageBitmap(photoBitmap);
                photoView6.setImageBitmap(flipBitmap(photoBitmap, Direction.VERTICAL));
                photoBitmap = flipBitmap(photoBitmap, Direction.HORIZONTAL);
                photoView3.setImageBitmap(photoBitmap);
                photoView5.setImageBitmap(flipBitmap(photoBitmap, Direction.VERTICAL));
            } else if (pos == 7) {
                photoView5.setImageBitmap(photoBitmap);
                photoView6.setImageBitmap(flipBitmap(photoBitmap, Direction.HORIZONTAL));
                photoBitmap = flipBitmap(photoBitmap, Direction.VERTICAL);
                photoView3.setImageBitmap(photoBitmap);
                photoView4.setImageBitmap(flipBitmap(photoBitmap, Direction.HORIZONTAL));
            } else if (pos == 8) {
                photoView6.setImageBitmap(photoBitmap);
                photoView4.setImageBitmap(flipBitmap(photoBitmap, Direction.VERTICAL));
                photoBitmap = flipBitmap(photoBitmap, Direction.HORIZONTAL);
                photoView5.setImageBitmap(photoBitmap);
                photoView3.setImageBitmap(flipBitmap(photoBitmap, Direction.VERTICAL));
            } else if (pos == 13) {
                photoView6.setImageBitmap(photoBitmap);
                photoView4.setImageBitmap(photoBitmap);
                photoView5.setImageBitmap(flipBitmap(photoBitmap, Direction.HORIZONTAL));
                photoView3.setImageBitmap(flipBitmap(photoBitmap, Direction.HORIZONTAL));
            } else if (pos == 14) {
                photoView3.setImageBitmap(photoBitmap);
                photoView6.setImageBitmap(photoBitmap);
                photoView4.setImageBitmap(flipBitmap(photoBitmap, Direction.HORIZONTAL));
                photoView5.setImageBitmap(flipBitmap(photoBitmap, Direction.HORIZONTAL));
            } else if (pos == 15) {
                photoView4.setImageBitmap(photoBitmap);
                photoView5.setImageBitmap(photoBitmap);
                photoView3.setImageBitmap(flipBitmap(photoBitmap, Direction.HORIZONTAL));
                photoView6.setImageBitmap(flipBitmap(photoBitmap, Direction.HORIZONTAL));
            } else if (pos == 16) {
                photoView3.setImageBitmap(photoBitmap);
                photoView4.setImageBitmap(flipBitmap(photoBitmap, Direction.HORIZONTAL));
                photoView5.setImageBitmap(photoBitmap);
                photoView6.setImageBitmap(flipBitmap(photoBitmap, Direction.HORIZONTAL));
            } else if (pos == 19) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    photoView5.setForeground(getResources().getDrawable(R.drawable.mirror_effect_forground));
                    photoView6.setForeground(getResources().getDrawable(R.drawable.mirror_effect_forground));
                }
                photoView3.setImageBitmap(photoBitmap);
                photoView4.setImageBitmap(flipBitmap(photoBitmap, Direction.HORIZONTAL));
                photoBitmap = flipBitmap(photoBitmap, Direction.VERTICAL);
                photoView5.setImageBitmap(photoBitmap);
                photoView6.setImageBitmap(flipBitmap(photoBitmap, Direction.HORIZONTAL));
            } else if (pos == 20) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    photoView5.setForeground(getResources().getDrawable(R.drawable.mirror_effect_forground));
                    photoView6.setForeground(getResources().getDrawable(R.drawable.mirror_effect_forground));
                }
                photoView4.setImageBitmap(photoBitmap);
                photoView6.setImageBitmap(flipBitmap(photoBitmap, Direction.VERTICAL));
                photoBitmap = flipBitmap(photoBitmap, Direction.HORIZONTAL);
                photoView3.setImageBitmap(photoBitmap);
                photoView5.setImageBitmap(flipBitmap(photoBitmap, Direction.VERTICAL));
            }
            photoView3.invalidate();
            photoView4.invalidate();
            photoView3.invalidate();
            photoView6.invalidate();
        }
    }

    /**
     * Redraws the current 3D template without decoding the file, using filteredBitmap when
     * present. Through applyShapeBitmaps it gives a fixed orientation and leaves the flip states
     * untouched.
     */
    public void refreshThreeDEffect(int pos) {
        selectedShape = pos;
        if (filteredBitmap != null) photoBitmap = filteredBitmap;
        shapeModeActive = 1;
        mainFrame.setVisibility(View.GONE);
        mainLayout.setVisibility(View.GONE);
        shapeImage.setImageResource(threeDList.get(pos).getShape());
        applyShapeBitmaps(threeDList.get(pos).getPosition(), threeDList.get(pos).getDimen());
    }

    /**
     * Wires the save button and keeps panes in step: moving any pane copies its position to the
     * others in its group. The number pairs name the moved pane first and the updated pane second,
     * counting 1 to 4 within each group.
     */
    private void setupTouchImageListeners() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveImage();
            }
        });
        shapeView1.setOnTouchImageViewListener(new TouchImageViewWidget.OnTouchImageViewListener() {
            @Override
            public void onMove() {
                // A non-zero splitCount means a four-pane template, so the other three panes
                // follow. Otherwise only the partner pane copies the position.
                if (splitCount != 0) {
                    shapeView2.matchShapeImagePosition(shapeView1, 1, 2);
                    shapeView3.matchShapeImagePosition(shapeView1, 1, 3);
                    shapeView4.matchShapeImagePosition(shapeView1, 1, 4);
                } else {
                    shapeView2.setShapeImagePosition(shapeView1);
                }
            }
        });
        shapeView2.setOnTouchImageViewListener(new TouchImageViewWidget.OnTouchImageViewListener() {
            @Override
            public void onMove() {
                if (splitCount != 0) {
                    shapeView1.matchShapeImagePosition(shapeView2, 2, 1);
                    shapeView3.matchShapeImagePosition(shapeView2, 2, 3);
                    shapeView4.matchShapeImagePosition(shapeView2, 2, 4);
                } else {
                    shapeView1.setShapeImagePosition(shapeView2);
                }
            }
        });
        shapeView3.setOnTouchImageViewListener(new TouchImageViewWidget.OnTouchImageViewListener() {
            @Override
            public void onMove() {
                shapeView1.matchShapeImagePosition(shapeView3, 3, 1);
                shapeView2.matchShapeImagePosition(shapeView3, 3, 2);
                shapeView4.matchShapeImagePosition(shapeView3, 3, 4);
            }
        });
        shapeView4.setOnTouchImageViewListener(new TouchImageViewWidget.OnTouchImageViewListener() {
            @Override
            public void onMove() {
                shapeView1.matchShapeImagePosition(shapeView4, 4, 1);
                shapeView2.matchShapeImagePosition(shapeView4, 4, 2);
                shapeView3.matchShapeImagePosition(shapeView4, 4, 3);
            }
        });
        photoView3.setOnTouchImageViewListener(new TouchImageViewWidget.OnTouchImageViewListener() {
            @Override
            public void onMove() {
                photoView4.matchMirrorImagePosition(photoView3, 1, 2);
                photoView5.matchMirrorImagePosition(photoView3, 1, 3);
                photoView6.matchMirrorImagePosition(photoView3, 1, 4);
            }
        });
        photoView4.setOnTouchImageViewListener(new TouchImageViewWidget.OnTouchImageViewListener() {
            @Override
            public void onMove() {
                photoView3.matchMirrorImagePosition(photoView4, 2, 1);
                photoView5.matchMirrorImagePosition(photoView4, 2, 3);
                photoView6.matchMirrorImagePosition(photoView4, 2, 4);
            }
        });
        photoView5.setOnTouchImageViewListener(new TouchImageViewWidget.OnTouchImageViewListener() {
            @Override
            public void onMove() {
                photoView3.matchMirrorImagePosition(photoView5, 3, 1);
                photoView4.matchMirrorImagePosition(photoView5, 3, 2);
                photoView6.matchMirrorImagePosition(photoView5, 3, 4);
            }
        });
        photoView6.setOnTouchImageViewListener(new TouchImageViewWidget.OnTouchImageViewListener() {
            @Override
            public void onMove() {
                photoView3.matchMirrorImagePosition(photoView6, 4, 1);
                photoView4.matchMirrorImagePosition(photoView6, 4, 2);
                photoView5.matchMirrorImagePosition(photoView6, 4, 3);
            }
        });
        photoView1.setOnTouchImageViewListener(new TouchImageViewWidget.OnTouchImageViewListener() {
            @Override
            public void onMove() {
                // In the single view no partner exists; for other mirrors the active mirror
                // position is passed so the partner moves in the matching mirrored way.
                if (selectedMirrorMode != 0) {
                    photoView2.matchImagePosition(photoView1, selectedMirrorMode);
                }
            }
        });
        photoView2.setOnTouchImageViewListener(new TouchImageViewWidget.OnTouchImageViewListener() {
            @Override
            public void onMove() {
                if (selectedMirrorMode != 0) {
                    photoView1.matchImagePosition(photoView2, selectedMirrorMode);
                }
            }
        });
    }
    // Code for Magic Mirror ends here

    // Code for Filter Starts Here
    @Override
    public void onSelectFilter(int position, boolean isPremium) {
        // A premium filter opens the paywall instead unless the user is subscribed, as the live
        // panels do, and the picture stays as it was.
        if (isPremium && !IAPPrfs.isUserSubscribed(this)) {
            startActivity(new Intent(this, BillingActivity.class));
            return;
        }
        // The adapter position indexes the same filterList that backs the adapter.
        onSubCategorySelected(filterList.get(position), position, false);
    }

    /**
     * Applies a filter and then redraws the active mirror or 3D template from the GPU render.
     * Position 0 sets a plain filter on the image already in the GPU view, and other positions
     * apply the sub-category to a freshly decoded copy of the file.
     */
    public void onSubCategorySelected(final FilterItemModel subCategory, int position, boolean isPattern) {
        currentSubCategory = subCategory;
        shapeTemplateMode = isPattern;
        Bitmap bitmap = null;
        // Non-zero positions filter the photo decoded afresh from the source. If it cannot be
        // read, the method returns without changing the filter or the layout.
        if (position != 0) {
            try {
                bitmap = new Compressor(this).compressToBitmap(new File(imagePath));
            } catch (IOException ignored) {
                return;
            }
        }
        if (position == 0) {
            gpuImageView.setFilter(new GPUImageFilter());
        } else {
            DataBinder.applyFilter(this, gpuImageView.getGPUImage(), subCategory, bitmap);
        }
        // After 100 ms the rendered bitmap becomes both filteredBitmap and photoBitmap, so every
        // later mirror or template redraw uses the filtered picture until another filter replaces
        // it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                filteredBitmap = gpuImageView.getGPUImage().getBitmapWithFilterApplied();
                photoBitmap = filteredBitmap;
                if (shapeTemplateMode) {
                    if (viewMode == 0) onMirrorSelected(selectedPosition);
                    else if (viewMode == 1) refreshThreeDEffect(selectedShape);
                } else {
                    if (viewMode == 0) onMirrorSelected(selectedPosition);
                    else if (viewMode == 1) onThreeDSelected(selectedShape);
                }

            }
        }, 100);
    }// Code for Filter Ends Here

    // Code for ShapeLayout Starts Here
    private void applyShapeLayout(int position, int dimen, int width) {
        // Shows a 3D template's panes: two panes with weight sum 2 for dimension 2, otherwise four
        // panes with weight sum 4 and splitCount set to the position. Even positions go to
        // toggleMirrorFlip and odd ones to toggleShapeFlip. Four-pane mode first clears the top
        // padding that positions 14 and 15 may have set.
        final Matrix matrix = new Matrix();
        matrix.postRotate(0);
        if (dimen == 2) {
            splitCount = 0;
            shapeLayout.setWeightSum(2);
            shapeView3.setVisibility(View.GONE);
            shapeView4.setVisibility(View.GONE);
            if (position % 2 == 0) {
                toggleMirrorFlip(position);
            } else {
                toggleShapeFlip(position, width);
            }
            shapeView1.invalidate();
            shapeView2.invalidate();
        } else {
            splitCount = position;
            shapeLayout.setWeightSum(4);
            shapeView3.setVisibility(View.VISIBLE);
            shapeView4.setVisibility(View.VISIBLE);
            shapeView1.setPadding(0, 0, 0, 0);
            shapeView2.setPadding(0, 0, 0, 0);
            if (position % 2 == 0) {
                toggleMirrorFlip(position);
            } else {
                toggleShapeFlip(position, width);
            }
            shapeView1.invalidate();
            shapeView2.invalidate();
            shapeView3.invalidate();
            shapeView4.invalidate();
        }
    }
    /**
     * Same pane layout as applyShapeLayout but with a fixed orientation: even positions put the
     * mirrored copy in the first pane (and third), odd positions in the second (and fourth).
     */
    private void applyShapeBitmaps(int position, int dimen) {
        if (dimen == 2) {
            splitCount = 0;
            shapeLayout.setWeightSum(2);
            shapeView3.setVisibility(View.GONE);
            shapeView4.setVisibility(View.GONE);
            if (position %2 == 0) {
                shapeView1.setImageBitmap(flipBitmap(photoBitmap, Direction.HORIZONTAL));
                shapeView2.setImageBitmap(photoBitmap);
            } else {
                shapeView1.setImageBitmap(photoBitmap);
                shapeView2.setImageBitmap(flipBitmap(photoBitmap, Direction.HORIZONTAL));
            }
            shapeView1.invalidate();
            shapeView2.invalidate();
        } else {
            splitCount = position;
            shapeLayout.setWeightSum(4);
            shapeView3.setVisibility(View.VISIBLE);
            shapeView4.setVisibility(View.VISIBLE);
            if (position %2 == 0) {
                shapeView1.setImageBitmap(flipBitmap(photoBitmap, Direction.HORIZONTAL));
                shapeView2.setImageBitmap(photoBitmap);
                shapeView3.setImageBitmap(flipBitmap(photoBitmap, Direction.HORIZONTAL));
                shapeView4.setImageBitmap(photoBitmap);
            } else {
                shapeView1.setImageBitmap(photoBitmap);
                shapeView2.setImageBitmap(flipBitmap(photoBitmap, Direction.HORIZONTAL));
                shapeView3.setImageBitmap(photoBitmap);
                shapeView4.setImageBitmap(flipBitmap(photoBitmap, Direction.HORIZONTAL));
            }
            shapeView1.invalidate();
            shapeView2.invalidate();
            shapeView3.invalidate();
            shapeView4.invalidate();
        }
    }
    /**
     * Handles odd template positions. State 0 puts the photo first and the mirror second and moves
     * the state to 1; the next call swaps them back to 0. Tapping position 3 twice gives
     * photo|mirror, then mirror|photo. Positions 7 and 13 fill all four panes, and other positions
     * do nothing here.
     */
    public void toggleShapeFlip(int pos, int mode) {
        if (pos == 1) {
            if (flipState1 == 0) {
                shapeView1.setImageBitmap(photoBitmap);
                shapeView2.setImageBitmap(flipBitmap(photoBitmap, Direction.HORIZONTAL));
                flipState1 = 1;
            } else {
                shapeView1.setImageBitmap(flipBitmap(photoBitmap, Direction.HORIZONTAL));
                shapeView2.setImageBitmap(photoBitmap);
                flipState1 = 0;
            }
        }
        if (pos == 3) {
            if (flipState3 == 0) {
                shapeView1.setImageBitmap(photoBitmap);
                shapeView2.setImageBitmap(flipBitmap(photoBitmap, Direction.HORIZONTAL));
                flipState3 = 1;
            } else {
                shapeView1.setImageBitmap(flipBitmap(photoBitmap, Direction.HORIZONTAL));
                shapeView2.setImageBitmap(photoBitmap);
                flipState3 = 0;
            }
        }
        if (pos == 5) {
            if (flipState5 == 0) {
                shapeView1.setImageBitmap(photoBitmap);
                shapeView2.setImageBitmap(flipBitmap(photoBitmap, Direction.HORIZONTAL));
                flipState5 = 1;
            } else {
                shapeView1.setImageBitmap(flipBitmap(photoBitmap, Direction.HORIZONTAL));
                shapeView2.setImageBitmap(photoBitmap);
                flipState5 = 0;
            }
        }
        if (pos == 7) {
            if (flipState7 == 0) {
                shapeView1.setImageBitmap(photoBitmap);
                shapeView2.setImageBitmap(flipBitmap(photoBitmap, Direction.HORIZONTAL));
                shapeView3.setImageBitmap(photoBitmap);
                shapeView4.setImageBitmap(flipBitmap(photoBitmap, Direction.HORIZONTAL));
                flipState7 = 1;
            } else {
                shapeView1.setImageBitmap(flipBitmap(photoBitmap, Direction.HORIZONTAL));
                shapeView2.setImageBitmap(photoBitmap);
                shapeView3.setImageBitmap(flipBitmap(photoBitmap, Direction.HORIZONTAL));
                shapeView4.setImageBitmap(photoBitmap);
                flipState7 = 0;
            }
        }
        if (pos == 9) {
            if (flipState9 == 0) {
                shapeView1.setImageBitmap(photoBitmap);
                shapeView2.setImageBitmap(flipBitmap(photoBitmap, Direction.HORIZONTAL));
                flipState9 = 1;
            } else {
                shapeView1.setImageBitmap(flipBitmap(photoBitmap, Direction.HORIZONTAL));
                shapeView2.setImageBitmap(photoBitmap);
                flipState9 = 0;
            }
        }
        if (pos == 11) {
            if (flipState11 == 0) {
                shapeView1.setImageBitmap(photoBitmap);
                shapeView2.setImageBitmap(flipBitmap(photoBitmap, Direction.HORIZONTAL));
                flipState11 = 1;
            } else {
                shapeView1.setImageBitmap(flipBitmap(photoBitmap, Direction.HORIZONTAL));
                shapeView2.setImageBitmap(photoBitmap);
                flipState11 = 0;
            }
        }
        if (pos == 13) {
            if (flipState13 == 0) {
                shapeView1.setImageBitmap(photoBitmap);
                shapeView2.setImageBitmap(flipBitmap(photoBitmap, Direction.HORIZONTAL));
                shapeView3.setImageBitmap(photoBitmap);
                shapeView4.setImageBitmap(flipBitmap(photoBitmap, Direction.HORIZONTAL));
                flipState13 = 1;
            } else {
                shapeView1.setImageBitmap(flipBitmap(photoBitmap, Direction.HORIZONTAL));
                shapeView2.setImageBitmap(photoBitmap);
                shapeView3.setImageBitmap(flipBitmap(photoBitmap, Direction.HORIZONTAL));
                shapeView4.setImageBitmap(photoBitmap);
                flipState13 = 0;
            }
        }
        if (pos == 15) {
            // Position 15 also shifts both panes down by 2 pixels.
            shapeView1.setPadding(0, 2, 0, 0);
            shapeView2.setPadding(0, 2, 0, 0);
            if (flipState15 == 0) {
                shapeView1.setImageBitmap(photoBitmap);
                shapeView2.setImageBitmap(flipBitmap(photoBitmap, Direction.HORIZONTAL));
                flipState15 = 1;
            } else {
                shapeView1.setImageBitmap(flipBitmap(photoBitmap, Direction.HORIZONTAL));
                shapeView2.setImageBitmap(photoBitmap);
                flipState15 = 0;
            }
        }
    }
    /**
     * Handles even template positions like toggleShapeFlip but starting the other way round: state
     * 0 puts the mirror first, except position 12, which starts with the photo first. Positions 8
     * and 12 fill four panes.
     */
    public void toggleMirrorFlip(int pos) {
        if (pos == 0) {
            if (flipState0 == 0) {
                shapeView1.setImageBitmap(flipBitmap(photoBitmap, Direction.HORIZONTAL));
                shapeView2.setImageBitmap(photoBitmap);
                flipState0 = 1;
            } else {
                shapeView1.setImageBitmap(photoBitmap);
                shapeView2.setImageBitmap(flipBitmap(photoBitmap, Direction.HORIZONTAL));
                flipState0 = 0;
            }
        }
        if (pos == 2) {
            if (flipState2 == 0) {
                shapeView1.setImageBitmap(flipBitmap(photoBitmap, Direction.HORIZONTAL));
                shapeView2.setImageBitmap(photoBitmap);
                flipState2 = 1;
            } else {
                shapeView1.setImageBitmap(photoBitmap);
                shapeView2.setImageBitmap(flipBitmap(photoBitmap, Direction.HORIZONTAL));
                flipState2 = 0;
            }
        }
        if (pos == 4) {
            if (flipState4 == 0) {
                shapeView1.setImageBitmap(flipBitmap(photoBitmap, Direction.HORIZONTAL));
                shapeView2.setImageBitmap(photoBitmap);
                flipState4 = 1;
            } else {
                shapeView1.setImageBitmap(photoBitmap);
                shapeView2.setImageBitmap(flipBitmap(photoBitmap, Direction.HORIZONTAL));
                flipState4 = 0;
            }
        }
        if (pos == 6) {
            if (flipState6 == 0) {
                shapeView1.setImageBitmap(flipBitmap(photoBitmap, Direction.HORIZONTAL));
                shapeView2.setImageBitmap(photoBitmap);
                flipState6 = 1;
            } else {
                shapeView1.setImageBitmap(photoBitmap);
                shapeView2.setImageBitmap(flipBitmap(photoBitmap, Direction.HORIZONTAL));
                flipState6 = 0;
            }
        }
        if (pos == 8) {
            if (flipState8 == 0) {
                shapeView1.setImageBitmap(flipBitmap(photoBitmap, Direction.HORIZONTAL));
                shapeView2.setImageBitmap(photoBitmap);
                shapeView3.setImageBitmap(flipBitmap(photoBitmap, Direction.HORIZONTAL));
                shapeView4.setImageBitmap(photoBitmap);
                flipState8 = 1;
            } else {
                shapeView1.setImageBitmap(photoBitmap);
                shapeView2.setImageBitmap(flipBitmap(photoBitmap, Direction.HORIZONTAL));
                shapeView3.setImageBitmap(photoBitmap);
                shapeView4.setImageBitmap(flipBitmap(photoBitmap, Direction.HORIZONTAL));
                flipState8 = 0;
            }
        }
        if (pos == 10) {
            if (flipState10 == 0) {
                shapeView1.setImageBitmap(flipBitmap(photoBitmap, Direction.HORIZONTAL));
                shapeView2.setImageBitmap(photoBitmap);
                flipState10 = 1;
            } else {
                shapeView1.setImageBitmap(photoBitmap);
                shapeView2.setImageBitmap(flipBitmap(photoBitmap, Direction.HORIZONTAL));
                flipState10 = 0;
            }
        }
        if (pos == 12) {
            if (flipState12 == 0) {
                shapeView1.setImageBitmap(photoBitmap);
                shapeView2.setImageBitmap(flipBitmap(photoBitmap, Direction.HORIZONTAL));
                shapeView3.setImageBitmap(photoBitmap);
                shapeView4.setImageBitmap(flipBitmap(photoBitmap, Direction.HORIZONTAL));
                flipState12 = 1;
            } else {
                shapeView1.setImageBitmap(flipBitmap(photoBitmap, Direction.HORIZONTAL));
                shapeView2.setImageBitmap(photoBitmap);
                shapeView3.setImageBitmap(flipBitmap(photoBitmap, Direction.HORIZONTAL));
                shapeView4.setImageBitmap(photoBitmap);
                flipState12 = 0;
            }
        }
        if (pos == 14) {
            // Position 14 reads the display size only to log it, then sets fixed pixel padding,
            // 120 at the top and 5 between the panes, before flipping.
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int width = displaymetrics.widthPixels;
            int height = displaymetrics.heightPixels;
            Log.e("***********","*************");
            Log.e("wdt ",""+width);
            Log.e("hgt ",""+height);
            Log.e("***********","*************");
            shapeView1.setPadding(0,120,5,0);
            shapeView2.setPadding(5,120,0,0);
            if (flipState14 == 0) {
                shapeView1.setImageBitmap(flipBitmap(photoBitmap, Direction.HORIZONTAL));
                shapeView2.setImageBitmap(photoBitmap);
                flipState14 = 1;
            } else {
                shapeView1.setImageBitmap(photoBitmap);
                shapeView2.setImageBitmap(flipBitmap(photoBitmap, Direction.HORIZONTAL));
                flipState14 = 0;
            }
        }
    }
    /**
     * The two axes flipBitmap understands: VERTICAL flips top to bottom and HORIZONTAL flips left
     * to right.
     */
    public static enum Direction {
        VERTICAL,
        HORIZONTAL;
    }// Code for ShapeLayout Ends Here

    // 3D Mirror adapter callback
    @Override
    public void onThreeDSelected(int pos) {
        // Like onMirrorSelected, this decodes the file again and then prefers filteredBitmap,
        // before hiding both mirror frames and showing the template's shape image. Because
        // applyShapeLayout toggles flip states, choosing the same template again swaps its
        // orientation.
        selectedShape = pos;
        try {
            Compressor compressor = new Compressor(this);
            compressor.setQuality(0);
            photoBitmap = compressor.compressToBitmap(new File(imagePath));
        } catch (IOException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        if (filteredBitmap != null) photoBitmap = filteredBitmap;
        shapeModeActive = 1;
        mainFrame.setVisibility(View.GONE);
        mainLayout.setVisibility(View.GONE);
        shapeImage.setImageResource(threeDList.get(pos).getShape());
        applyShapeLayout(threeDList.get(pos).getPosition(), threeDList.get(pos).getDimen(), threeDList.get(pos).getWidth());
    }

    /**
     * Tints the active alignment icon with the accent colour and the other two with the font
     * colour; an alignment outside these three leaves all tints as they were.
     */
    public void updateAlignIcons(AddTextProperties p) {
        if (p.getTextAlign() == View.TEXT_ALIGNMENT_CENTER) {
            alignRightIcon.setColorFilter(ContextCompat.getColor(this, fontColorRes));
            alignCenterIcon.setColorFilter(ContextCompat.getColor(this, accentColorRes));
            alignLeftIcon.setColorFilter(ContextCompat.getColor(this, fontColorRes));
        } else if (p.getTextAlign() == View.TEXT_ALIGNMENT_TEXT_START) {
            alignRightIcon.setColorFilter(ContextCompat.getColor(this, fontColorRes));
            alignCenterIcon.setColorFilter(ContextCompat.getColor(this, fontColorRes));
            alignLeftIcon.setColorFilter(ContextCompat.getColor(this, accentColorRes));
        } else if (p.getTextAlign() == View.TEXT_ALIGNMENT_TEXT_END) {
            alignRightIcon.setColorFilter(ContextCompat.getColor(this, accentColorRes));
            alignCenterIcon.setColorFilter(ContextCompat.getColor(this, fontColorRes));
            alignLeftIcon.setColorFilter(ContextCompat.getColor(this, fontColorRes));
        }
    }

    //StickerCallback
    @Override
    public void onStickerClick(Bitmap bitmap) {
        // A tapped sticker bitmap is wrapped as a drawable sticker and added on top of the canvas.
        stickerView.addSticker(new DrawableSticker(new BitmapDrawable(getResources(), bitmap)));
    }
    //This method is used to hide the current submenu
    public void hideSubmenu() {
        // Clearing the selected state of tabs 0 to 3 lets the next tap on any of them open its
        // submenu again instead of closing it.
        bottomTabLayout.getTabAt(0).setSelected(false);
        bottomTabLayout.getTabAt(1).setSelected(false);
        bottomTabLayout.getTabAt(2).setSelected(false);
        bottomTabLayout.getTabAt(3).setSelected(false);
        submenuLayout.startAnimation(slideDownAnim);
        submenuLayout.setVisibility(View.GONE);
    }
    // Text Callback
    @Override
    public void onTextToolSelected(ToolType toolType) {
        // Keyboard reopens the editor on the current text sticker. Every other tool highlights its
        // strip item and shows its single panel.
        switch (toolType) {
            case Keyboard:
                // Open the editor dialog fragment
                currentTextSticker.setShow(false);
                stickerView.setHandlingSticker(null);
                textEditDialog = TextEditDialogFragment.show(this, currentTextSticker.getAddTextProperties(), operationText);
                textEditDialog.setOnTextEditorListener(textEditor = new TextEditDialogFragment.TextEditor() {
                    @Override
                    public void onDone(AddTextProperties add) {
                        // The old sticker is removed and a new one is built from the returned
                        // properties. sliderTouched is cleared before the controls are synced so
                        // their listeners stay silent.
                        textProperties = add;//get the textProperties object that is to be applied on the current text
                        stickerView.getStickers().remove(stickerView.getLastHandlingSticker()); // Remove the old currentTextSticker
                        currentTextSticker = new TextSticker(MirrorActivity.this, textProperties);
                        stickerView.addSticker(currentTextSticker);
                        sliderTouched = false;
                        syncTextControls();
                        currentTextSticker.refreshTextSticker(textProperties);
                    }

                    @Override
                    public void onBackButton() {
                        if (operationText.getText().equals("")) {
                            bottomLayout.setVisibility(View.GONE);
                            addTextStickerLayout.setVisibility(textLayoutMode);
                            addTextButton.setVisibility(View.VISIBLE);
                            textToolRecycler.setVisibility(View.GONE);
                            currentTool = ToolType.TEXT;
                            textFilterLayout.setVisibility(View.GONE);
                            stickerView.getStickers().remove(stickerView.getLastHandlingSticker());
                            hideIcon.setVisibility(View.GONE);
                            showIcon.setVisibility(View.GONE);
                        } else {
                            // A non-empty text restores the hidden sticker and reopens the font
                            // panel.
                            stickerView.showLastHandlingSticker();
                            addTextToolAdapter.setSelectedItem(1); // Reset TextTool Recycler Adapter to Font Icon
                            setTextPanelVisibility(Constants.SHOWN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN);
                        }
                    }
                });
                // While the editor dialog is open, all five text panels are hidden.
                setTextPanelVisibility(Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN);
                break;
            case Font:
                addTextToolAdapter.setSelectedItem(1); // Reset TextTool Recycler Adapter to Font Icon
                setTextPanelVisibility(Constants.SHOWN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN);
                break;
            case ColorText:
                addTextToolAdapter.setSelectedItem(2);
                setTextPanelVisibility(Constants.HIDDEN, Constants.SHOWN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN);
                break;
            case Style:
                addTextToolAdapter.setSelectedItem(3);
                setTextPanelVisibility(Constants.HIDDEN, Constants.HIDDEN, Constants.SHOWN, Constants.HIDDEN, Constants.HIDDEN);
                break;
            case BG:
                addTextToolAdapter.setSelectedItem(4);
                setTextPanelVisibility(Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.SHOWN, Constants.HIDDEN);
                break;
            case Align:
                addTextToolAdapter.setSelectedItem(5);
                setTextPanelVisibility(Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.SHOWN);
                break;
        }
    }
    private void onAddTextClick(View view) {
        // Deselecting first means the editor starts a new text rather than editing the selected
        // sticker.
        stickerView.setHandlingSticker(null);
        openTextEditor();
    }

    // To set the seekbar and colors, we will use this
    public void syncTextControls() {
        // Reverses each listener's mapping to set the controls: opacity sliders show 255 - alpha,
        // the angle slider shows dx + 15 (dx -5 gives 10), and letter spacing shows the stored
        // value times 100. Callers set sliderTouched to false first, because these calls fire the
        // listeners.
        fontAdapter.setSelectedPosition(textProperties.getFontIndex());
        textColorAdapter.setSelectedPosition(textProperties.getTextColorIndex());
        textColorOpacitySeek.setProgress(255 - textProperties.getTextAlpha());
        textOpacityValue.setText(String.valueOf(255 - textProperties.getTextAlpha()));
        borderColorAdapter.setSelectedPosition(textProperties.getBorderColorIndex());
        shadowColorAdapter.setSelectedPosition(textProperties.getTextShadowIndex());
        borderWidthSeek.setProgress(textProperties.getBorderSize());
        borderValueText.setText(String.valueOf(textProperties.getBorderSize()));

        if (textProperties.getDx() == 0)
            shadowAngleSeek.setProgress(15);
        else shadowAngleSeek.setProgress(textProperties.getDx() + 15);

        angleValueText.setText(String.valueOf(textProperties.getDx()));
        shadowBlurSeek.setProgress(textProperties.getRadius());
        blurValueText.setText(String.valueOf(textProperties.getRadius()));
        bgColorAdapter.setSelectedPosition(textProperties.getBackgroundColorIndex());
        fullScreenCheck.setChecked(textProperties.isFullScreen());
        bgOpacitySeek.setProgress(255 - textProperties.getBackgroundAlpha());
        bgOpacityValue.setText(String.valueOf(255 - textProperties.getBackgroundAlpha()));
        borderRadiusSeek.setProgress(textProperties.getBackgroundBorder());
        borderRadiusValue.setText(String.valueOf(textProperties.getBackgroundBorder()));
        bgHeightSeek.setProgress(textProperties.getPaddingHeight());
        bgHeightValue.setText(String.valueOf(textProperties.getPaddingHeight()));
        bgWidthSeek.setProgress(textProperties.getPaddingWidth());
        bgWidthValue.setText(String.valueOf(textProperties.getPaddingWidth()));
        updateAlignIcons(textProperties);
        letterSpacingSeek.setProgress((int) (textProperties.getLetterSpacing() * 100.0));
        letterSpacingValue.setText(String.valueOf((int) (textProperties.getLetterSpacing() * 100.0)));
        lineSpacingSeek.setProgress(textProperties.getLineSpacingAddition());
        lineSpacingValue.setText(String.valueOf(textProperties.getLineSpacingAddition()));
    }

    // To set the textProperties to current Sticker TextView and set the views
    public void applyTextProperties() {
        // Styles operationText from textProperties so its measured size matches the current
        // sticker. The background steps run in order, each replacing the last: solid colour, the
        // same colour with stored alpha, then a rounded drawable when a corner radius is set.
        if (textProperties.isFullScreen()) {
            operationText.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
        }
        if (textProperties.isShowBackground()) {
            if (textProperties.getBackgroundColor() != 0) {
                operationText.setBackgroundColor(textProperties.getBackgroundColor());
            }
            // work for bg opacity
            if (textProperties.getBackgroundAlpha() < 255) {
                int red = Color.red(textProperties.getBackgroundColor());
                int green = Color.green(textProperties.getBackgroundColor());
                int blue = Color.blue(textProperties.getBackgroundColor());
                operationText.setBackgroundColor(Color.argb(textProperties.getBackgroundAlpha(), red, green, blue));
            }
            // applying border radius
            if (textProperties.getBackgroundBorder() > 0) {
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setCornerRadius(SystemUtil.dpToPx(this, textProperties.getBackgroundBorder()));
                int red = Color.red(textProperties.getBackgroundColor());
                int green = Color.green(textProperties.getBackgroundColor());
                int blue = Color.blue(textProperties.getBackgroundColor());
                gradientDrawable.setColor(Color.argb(textProperties.getBackgroundAlpha(), red, green, blue));
                operationText.setBackground(gradientDrawable);
            }
        }
        // Vertical padding is applied in raw pixels. Horizontal padding is applied here and then
        // set again in dp below, so the final left and right padding is the dp conversion.
        if (textProperties.getPaddingHeight() > 0) {
            operationText.setPadding(operationText.getPaddingLeft(), textProperties.getPaddingHeight(), operationText.getPaddingRight(), textProperties.getPaddingHeight());
        }
        if (textProperties.getPaddingWidth() > 0) {
            operationText.setPadding(textProperties.getPaddingWidth(), operationText.getPaddingTop(), textProperties.getPaddingWidth(), operationText.getPaddingBottom());
        }
        operationText.setText(textProperties.getText());
        operationText.setLetterSpacing(textProperties.getLetterSpacing());
        operationText.setLineSpacing(textProperties.getLineSpacingAddition(), textProperties.getLineSpacingMultiply());
        operationText.setPadding(SystemUtil.dpToPx(this, textProperties.getPaddingWidth()), operationText.getPaddingTop(), SystemUtil.dpToPx(this, textProperties.getPaddingWidth()), operationText.getPaddingBottom());
        operationText.setTextColor(textProperties.getTextColor());
        operationText.setTextAlignment(textProperties.getTextAlign());
        operationText.setTextSize(textProperties.getTextSize());
        operationText.setTypeface(textProperties.getFontName());
        operationText.invalidate();
    }

    // It sets the visibility of the Text Bottom Panels for the Menu function of Text
    private void setTextPanelVisibility(int font, int color, int style, int bg, int align) {
        // Each argument is a visibility value, Constants.SHOWN or Constants.HIDDEN, for one of the
        // five text tool panels.
        fontRecycler.setVisibility(font);
        textColorLayout.setVisibility(color);
        styleLayout.setVisibility(style);
        bgLayout.setVisibility(bg);
        alignLayout.setVisibility(align);
    }

    // It sets the visibility of the Main Menu panels
    private void setMainPanelVisibility(int mirror, int mirror3d, int filter, int gif, int gridlayout, int sticker, int bgEdited) {
        // Each argument is a visibility value for one main tool panel; the mirror, 3D, filter and
        // sticker panels are applied.
        mirrorLayout.setVisibility(mirror);
        mirror3dLayout.setVisibility(mirror3d);
        filterLayout.setVisibility(filter);
        stickerLayout.setVisibility(sticker);
    }

    // Activity's Methods......

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The loading dialog and stickerSource must exist before bindViews, because bindViews
        // starts the photo load that shows the dialog and the sticker load that reads
        // stickerSource. Touch listeners and tabs are wired only after the views are bound.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mirror);
        // initialize loadingDialog
        loadingDialog = new SpotsDialog(this, "Please Wait...", R.style.AdsDialogStyle);
        stickerSource = getIntent().getStringExtra(Constants.KEY_SOURCE);
        bindViews();
        setupTouchImageListeners();
        adDialog = new SpotsDialog(this, "Showing ADS...", R.style.AdsDialogStyle);
        int width = getResources().getDisplayMetrics().widthPixels;
        initTabBar();
        // Runs once, since it unregisters itself first. It converts topLayer's measured size to
        // dp, takes the smaller side and makes captureLayout a square of that size. For example,
        // 1080 x 1500 px at density 2.75 is about 392 x 545 dp, giving a 1078 px square.
        topLayer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                topLayer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                widthDp = (int) (topLayer.getMeasuredWidth() / Resources.getSystem().getDisplayMetrics().density);
                heightDp = (int) (topLayer.getMeasuredHeight() / Resources.getSystem().getDisplayMetrics().density);
                if (widthDp < heightDp) {
                    cellSize = widthDp;
                    cellSizeAlt = widthDp;
                } else {
                    cellSize = heightDp;
                    cellSizeAlt = heightDp;
                }
                int widthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cellSize, activity.getResources().getDisplayMetrics());
                int heightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cellSizeAlt, activity.getResources().getDisplayMetrics());
                canvasParams = new LinearLayout.LayoutParams(widthPx, heightPx);
                captureLayout.setLayoutParams(canvasParams);
            }
        });
        setupFontAndFilterPlaceholder();
        // The rewarded ad is requested only after the ads SDK reports initialization; the save
        // interstitial is requested right away.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadRewardedInterstitialAd();
            }
        });
        loadInterstitialAd();
    }

    /**
     * Handles the sticker store, request 9. Any return reloads the sticker pages, and
     * stickerSource decides which page FetchStickerData then selects.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Request 9 is the sticker store. A result carries the chosen pack's title, whose
            // folder has its spaces removed. A cancelled store sets SOURCE_BACK so the previous
            // page is restored.
            if (requestCode == 9) {
                stickerSource = Constants.SOURCE_STORE;
                stickerSelectedName = Constants.removeSpace(data.getStringExtra(Constants.STICKER));
                fetchStickerData();
            }
            super.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 9) {
            stickerSource = Constants.SOURCE_BACK;
            fetchStickerData();
        }
    }

    /**
     * Routes the text layout's buttons. Show opens the tool strip on the font panel, hide
     * collapses it, and save collapses an open strip or otherwise acts as back.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
            case R.id.imgCloseText:
                onBackPressed();
                break;
            case R.id.ivShow:
                showIcon.setVisibility(View.GONE);
                hideIcon.setVisibility(View.VISIBLE);
                currentTool = ToolType.TextMenu;
                textToolRecycler.setVisibility(View.VISIBLE);
                addTextButton.setVisibility(View.GONE);
                if (textFilterLayout.getVisibility() == View.GONE) {
                    textFilterLayout.setVisibility(View.VISIBLE);
                    setTextPanelVisibility(Constants.SHOWN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN);
                }
                addTextToolAdapter.setSelectedItem(1); // Reset TextTool Recycler Adapter to Font Icon
                break;
            case R.id.ivHide:
                showIcon.setVisibility(View.VISIBLE);
                hideIcon.setVisibility(View.GONE);
                addTextButton.setVisibility(View.VISIBLE);
                textToolRecycler.setVisibility(View.GONE);
                currentTool = ToolType.TEXT;
                textFilterLayout.setVisibility(View.GONE);
                break;
            case R.id.imgSaveText:
                if (currentTool == ToolType.TextMenu) {
                    addTextButton.setVisibility(View.VISIBLE);
                    textToolRecycler.setVisibility(View.GONE);
                    currentTool = ToolType.TEXT;
                    textFilterLayout.setVisibility(View.GONE);
                    hideIcon.setVisibility(View.GONE);
                    showIcon.setVisibility(View.VISIBLE);
                } else {
                    onBackPressed();
                }
                break;
        }
    }

    /**
     * Opens the editor for a new text. An empty result acts as back; otherwise the text layout
     * opens with its tools and font panel, and a new sticker is created, synced to the controls
     * with the slider guard cleared, added and refreshed.
     */
    private void openTextEditor() {
        textEditDialog = TextEditDialogFragment.show(this, operationText);
        textEditDialog.setOnTextEditorListener(textEditor = new TextEditDialogFragment.TextEditor() {
            @Override
            public void onDone(AddTextProperties add) {
                textProperties = add;//get the textProperties object that is to be applied on the current text
                if (textProperties.getText().isEmpty()) {
                    onBackPressed();
                } else {
                    addTextToolAdapter.setSelectedItem(1); // Reset TextTool Recycler Adapter to Font Icon

                    bottomLayout.setVisibility(View.GONE);
                    addTextStickerLayout.setVisibility(textLayoutMode);
                    textToolRecycler.setVisibility(View.VISIBLE);
                    addTextButton.setVisibility(View.GONE);
                    hideIcon.setVisibility(View.VISIBLE);
                    showIcon.setVisibility(View.GONE);
                    textFilterLayout.setVisibility(View.VISIBLE);
                    setTextPanelVisibility(Constants.SHOWN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN);

                    currentTool = ToolType.TextMenu;
                    currentTextSticker = new TextSticker(MirrorActivity.this, textProperties);
                    sliderTouched = false;
                    syncTextControls();
                    stickerView.addSticker(currentTextSticker);
                    currentTextSticker.refreshTextSticker(textProperties);
                }
            }

            @Override
            public void onBackButton() {
                // Cancelling with no stickers on the canvas acts as back; otherwise the text
                // layout stays open with only the add button.
                if (stickerView.getStickers().isEmpty()) {
                    onBackPressed();
                } else {
                    bottomLayout.setVisibility(View.GONE);
                    addTextStickerLayout.setVisibility(textLayoutMode);
                    addTextButton.setVisibility(View.VISIBLE);
                    textToolRecycler.setVisibility(View.GONE);
                    currentTool = ToolType.TEXT;
                    textFilterLayout.setVisibility(View.GONE);
                    hideIcon.setVisibility(View.GONE);
                    showIcon.setVisibility(View.GONE);

                }
            }
        });

    }

    /**
     * Locks the sticker view, captures captureLayout from its drawing cache, scales the capture to
     * the saved resolution setting and saves it. It then opens the share screen, directly or after
     * the interstitial. Any exception is logged and reported, and the success toast is skipped.
     */
    public void saveImage() {
        saveInProgress = true;
        try {
            if (!stickerView.isLocked()) {
                stickerView.setLocked(true);
            }
            captureLayout.setDrawingCacheEnabled(true);
            // get the cache bitmap from drawing cache
            Bitmap tempBitPhoto = captureLayout.getDrawingCache();
            float ratio = (float) tempBitPhoto.getWidth() / (float) tempBitPhoto.getHeight();
            SharedPreferences pref = getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);
            pref.edit();
            // A stored resolution of 1024 targets 1024 pixels, any other value 720. A capture at
            // least as wide as the target keeps its own size; a smaller one is scaled up along its
            // longer side keeping the aspect ratio. With target 720, a 600 x 800 capture gives 540
            // x 720.
            int reqWidth = pref.getInt(Constants.KEY_IMAGE_RESOLUTION, 1024);

            int actualWidth = (reqWidth == 1024) ? 1024 : 720;
            int actualHeight = (reqWidth == 1024) ? 1024 : 720;
            if (tempBitPhoto.getWidth() >= actualWidth) {
                actualWidth = tempBitPhoto.getWidth();
                actualHeight = tempBitPhoto.getHeight();
            } else if (tempBitPhoto.getWidth() < tempBitPhoto.getHeight()) {
                actualWidth = Math.round(actualHeight * ratio);
            } else {
                actualHeight = Math.round(actualWidth / ratio);
            }

            Matrix mx = new Matrix();
            mx.postScale((float) actualWidth / tempBitPhoto.getWidth(), (float) actualHeight / tempBitPhoto.getHeight());
            Bitmap cropped = Bitmap.createBitmap(tempBitPhoto, 0, 0, tempBitPhoto.getWidth(), tempBitPhoto.getHeight(), mx, true);

            // get the bitmap saved path
            savedImagePath = FileUtils.saveBitmap(cropped, getResources().getString(R.string.save_image_name_3), activity).getAbsolutePath();

            // With an interstitial ready and still enabled, the share screen opens from the ad's
            // close or failure callback; otherwise it opens here.
            if (interstitialAd != null && interstitialEnabled) {
                showAdThenShare();
            } else {
                try {
                    Intent intent = new Intent(activity, ShareActivity.class);
                    intent.putExtra(Const.EXTRA_IMAGE_PATH, savedImagePath);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            if (stickerView.isLocked()) {
                stickerView.setLocked(false);
            }
            Toast.makeText(activity, "Image Saved Successfully", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Shows a short dialog for one second and then the interstitial. The share screen is opened by
     * the ad's callbacks, using the savedImagePath set just before.
     */
    public void showAdThenShare() {
        adDialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Constants.dismissDialog(adDialog);
                if (interstitialAd != null) {
                    interstitialAd.show(MirrorActivity.this);
                }
            }
        }, 1000);
    }

    /**
     * On load, the ad gets callbacks that clear the field and open the share screen with
     * savedImagePath, whether it is closed or fails to show. A failed load leaves the field null,
     * so saving goes straight to sharing.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getResources().getString(R.string.admob_mirror_save_interstitial), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        interstitialAd = null;
                        Log.d("TAG", "The ad was dismissed.");
                        try {
                            Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
                            intent.putExtra(Const.EXTRA_IMAGE_PATH, savedImagePath);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        interstitialAd = null;
                        Log.d("TAG", "The ad failed to show.");
                        Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
                        intent.putExtra(Const.EXTRA_IMAGE_PATH, savedImagePath);
                        startActivity(intent);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        Log.d("TAG", "The ad was shown.");
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
            }
        });
    }

    /**
     * Set once the user earns the reward; read when the rewarded ad is closed.
     */
    private boolean rewardEarned = false;
    /**
     * Starts a request only when no rewarded ad is held, and marks it pending until it loads or
     * fails.
     */
    private void loadRewardedInterstitialAd() {
        if (rewardedAd == null) {
            rewardedAdLoading = true;
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedInterstitialAd.load(this,
                    getString(R.string.admob_rewarded_interstitial_ads), adRequest, new RewardedInterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(RewardedInterstitialAd ad) {
                            rewardedAd = ad;
                            rewardedAdLoading = false;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            rewardedAd = null;
                            rewardedAdLoading = false;
                        }
                    });
        }
    }
    /**
     * Shows the reward dialog with the ad's amount and type; choosing to watch calls
     * showRewardedAd, and cancelling does nothing.
     */
    private void showAdDialog(final int coin, final String key) {
        AdDialogFragment AdDialogFragment = draravex.instamag.photo.collage.maker.grid.fragment.AdDialogFragment.newInstance(coin, key);
        AdDialogFragment.setAdDialogInteractionListener(new draravex.instamag.photo.collage.maker.grid.fragment.AdDialogFragment.AdDialogInteractionListener() {
            @Override
            public void onShowAd() {
                showRewardedAd();
            }

            @Override
            public void onCancelAd() {
            }
        });
        AdDialogFragment.show(getSupportFragmentManager(), "AdDialogFragment");
    }

    /**
     * Earning the reward stores its amount in Constants.removeWatermark. On close, an earned
     * reward hides the watermark and its tab, and in either case later saves skip the
     * interstitial. A failure to show drops the ad and requests another.
     */
    private void showRewardedAd() {
        if (rewardedAd == null) {
            return;
        }
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                rewardedAd = null;
                if (rewardEarned) {
                    watermarkView.setVisibility(View.GONE);
                    bottomTabLayout.getTabAt(5).setVisibility(View.GONE);
                    interstitialEnabled = false;
                } else {
                    interstitialEnabled = false;
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                rewardedAd = null;
                loadRewardedInterstitialAd();
            }

            @Override
            public void onAdShowedFullScreenContent() {

            }
        });
        rewardedAd.show(this, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                rewardEarned = true;
                Constants.removeWatermark = rewardItem.getAmount();
            }
        });
    }

    /**
     * Back closes the innermost open thing first: an open submenu, then the text layout in TEXT
     * state, then the text tool strip in TextMenu state. After a save it closes the activity;
     * otherwise it asks to leave, stay, or save first.
     */
    @Override
    public void onBackPressed() {
        if (submenuLayout.getVisibility() == View.VISIBLE) {
            hideSubmenu();
        } else if (currentTool == ToolType.TEXT) {
            currentTool = ToolType.NONE;
            hideIcon.setVisibility(View.GONE);
            showIcon.setVisibility(View.GONE);
            addTextStickerLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            bottomTabLayout.getTabAt(0).setSelected(false);
            bottomTabLayout.getTabAt(1).setSelected(false);
            bottomTabLayout.getTabAt(2).setSelected(false);
            bottomTabLayout.getTabAt(3).setSelected(false);
            bottomTabLayout.getTabAt(4).setSelected(false);
        } else if (currentTool == ToolType.TextMenu) {
            addTextButton.setVisibility(View.VISIBLE);
            textToolRecycler.setVisibility(View.GONE);
            currentTool = ToolType.TEXT;
            textFilterLayout.setVisibility(View.GONE);
            hideIcon.setVisibility(View.GONE);
            showIcon.setVisibility(View.VISIBLE);
        } else if (saveInProgress) {
            finish();
        } else {
            AlertDialog.Builder alterDialog = new AlertDialog.Builder(activity);
            alterDialog.setTitle(getResources().getString(R.string.alert_Title_text));
            alterDialog.setMessage(getResources().getString(R.string.alert_Supporting_text));
            alterDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            alterDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // Save dismisses the dialog and runs saveImage; since that sets saveInProgress, the
            // next back press closes the activity.
            alterDialog.setNeutralButton("Save", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    saveImage();
                }
            });

            alterDialog.setCancelable(false);
            alterDialog.show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
