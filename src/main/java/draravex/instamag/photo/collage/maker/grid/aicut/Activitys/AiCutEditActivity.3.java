package draravex.instamag.photo.collage.maker.grid.aicut.Activitys;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.activity.BaseActivity;
import draravex.instamag.photo.collage.maker.grid.activity.HelpActivity;
import draravex.instamag.photo.collage.maker.grid.aicut.Views.StickerView;
import draravex.instamag.photo.collage.maker.grid.aicut.fragment.OpacitySetFragment;
import draravex.instamag.photo.collage.maker.grid.aicut.fragment.OutLineFragment;
import draravex.instamag.photo.collage.maker.grid.aicut.fragment.ShadowSetFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.BackGroundFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.RatioSetFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.StickerFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.TextStickerFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.WaterMarkFragment;
import draravex.instamag.photo.collage.maker.grid.view.ColorPickerView;

/**
 * The activity is the single callback target for every bottom-panel fragment it implements a
 * listener for, so each panel reports its result back here.
 */
public class AiCutEditActivity extends BaseActivity implements OutLineFragment.onOutLineApplyOperationListener, RatioSetFragment.onRatioOperationListener, ShadowSetFragment.onShadowOperationListener, OpacitySetFragment.onOpacityOperationalListener, BackGroundFragment.onBackgroundChangeListener, StickerFragment.OnStickerOperationListener, TextStickerFragment.OnTextStickerOperationalListener, WaterMarkFragment.onWaterMarkClickListener {

    /**
     * These four panels are static, so all instances share them and each initViews call overwrites
     * them with the latest activity's views.
     */
    public static FrameLayout OutLineBottomLayout;
    public static FrameLayout ratioSetLayout;
    public static FrameLayout shadowBottomLayout;
    public static FrameLayout stickerOpacityBottomLayout;

    ImageView backBtn, stickerViewBackBg, stickerViewFrontBg;
    FrameLayout flWaterMark, backgroundLayout, stickerBottomLayout, txtStickerBottomLayout;
    LinearLayout textStickerBtnLayout, stickerBtnLayout, mainLayout, llWaterMark, ratioBtnLayout,
            stickerOperationToolBar, stickerOperationBackArrow, stickerOperationCopy, addBtnLayout, backgroundBtnLayout,
            stickerOperationOutline, stickerOperationShadow, stickerOperationOpacity, stickerHFlip, stickerVFlip, stickerOperationCutout;
    RelativeLayout toolBar;
    TextStickerFragment textStickerFragment;
    HorizontalScrollView bottomToolBar, stickerOperationScrollView;
    ConstraintLayout stickerViewLayout, mainStickerViewLayout;
    ColorPickerView colorPickerView;
    public TextView operationTxtEditor;
    TextView saveTxtBtn;
    StickerView stickerView;

    /**
     * This is fully qualified because the imported aicut StickerView is a different class with the
     * same simple name.
     */
    draravex.instamag.photo.collage.maker.grid.collage.sticker.StickerView collageStickerView;
    RewardedInterstitialAd rewardedInterstitialAd;

    /**
     * Must run after the content view is set, since findViewById searches that hierarchy and
     * returns null for any id it lacks.
     */
    private void initViews() {
        flWaterMark = findViewById(R.id.flWaterMark);
        llWaterMark = findViewById(R.id.llWaterMark);
        mainLayout = findViewById(R.id.MainLayout);
        toolBar = findViewById(R.id.ToolBar);

        stickerBtnLayout = findViewById(R.id.stickerBtnLayout);
        stickerBottomLayout = findViewById(R.id.stickerBottomLayout);
        operationTxtEditor = findViewById(R.id.operationTxtEditor);

        txtStickerBottomLayout = findViewById(R.id.txtStickerBottomLayout);
        textStickerBtnLayout = findViewById(R.id.txtBtnLayout);
        // This binds R.id.sticker_view, a separate view from the R.id.stickerView bound to
        // stickerView below.
        collageStickerView = findViewById(R.id.sticker_view);

        stickerOperationScrollView = findViewById(R.id.stickerOperationScrollView);
        ratioSetLayout = findViewById(R.id.ratioSetLayout);
        ratioBtnLayout = findViewById(R.id.ratioBtnLayout);


        stickerView = findViewById(R.id.stickerView);
        stickerViewBackBg = findViewById(R.id.stickerViewBackBg);
        stickerViewFrontBg = findViewById(R.id.stickerViewFrontBg);
        stickerViewLayout = findViewById(R.id.stickerViewLayout);
        mainStickerViewLayout = findViewById(R.id.mainStickerViewLayout);
        backgroundBtnLayout = findViewById(R.id.backgroundBtnLayout);
        backgroundLayout = findViewById(R.id.BackGroundLayout);
        stickerOperationToolBar = findViewById(R.id.stickerOperationToolBar);
        stickerOperationBackArrow = findViewById(R.id.stickerOperationBackArrow);
        // This assigns a static field, so it replaces whatever an earlier instance stored.
        OutLineBottomLayout = findViewById(R.id.OutLineBottomLayout);
        stickerOperationOutline = findViewById(R.id.stickerOperationOutline);
        saveTxtBtn = findViewById(R.id.saveTxtBtn);
        shadowBottomLayout = findViewById(R.id.shadowBottomLayout);
        stickerOperationShadow = findViewById(R.id.stickerOperationShadow);

        bottomToolBar = findViewById(R.id.bottomToolBar);
        stickerOpacityBottomLayout = findViewById(R.id.stickerOpacityBottomLayout);
        stickerOperationOpacity = findViewById(R.id.stickerOperationOpacity);
        stickerHFlip = findViewById(R.id.sticker_h_flip);
        stickerVFlip = findViewById(R.id.sticker_v_flip);
        stickerOperationCopy = findViewById(R.id.stickerOperationCopy);
        addBtnLayout = findViewById(R.id.addBtnLayout);
        stickerOperationCutout = findViewById(R.id.stickerOperationCutout);

        backBtn = findViewById(R.id.btnBack);
        colorPickerView = findViewById(R.id.colorPickerView);

        // The help button is wired here without being kept in a field, since nothing else in this
        // class refers to it.
        findViewById(R.id.btnHelp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AiCutEditActivity.this, HelpActivity.class);
                // The key and value are plain strings, so renaming either must be matched wherever
                // "type" is read.
                intent.putExtra("type", "AiCut");
                // The qualified this is needed because a bare this here refers to the anonymous
                // listener, not the activity.
                AiCutEditActivity.this.startActivity(intent);
            }
        });

    }

}
