package draravex.instamag.photo.collage.maker.grid.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.view.animation.TranslateAnimation;
import androidx.core.content.ContextCompat;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.model.StyleModel;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds no fields, so every instance behaves the same.
 */
public class Utils {

    /**
     * Builds a new list on every call and loads every typeface from assets again. A missing asset
     * makes createFromAsset throw. The list keeps the order shown, with the empty entry at index
     * 0.
     */
    public List<StyleModel> getStyleList(Context context) {
        List<StyleModel> styles = new ArrayList<>();
        // Six colours, passed only to the cinzel entry.
        List<Integer> colors1 = Arrays.asList(
                Color.parseColor("#F72C5B"),
                Color.parseColor("#FF748B"),
                Color.parseColor("#A7D477"),
                Color.parseColor("#B1F0F7"),
                Color.parseColor("#81BFDA"),
                Color.parseColor("#E4F1AC"));
        // Eight colours with repeats, passed only to the pompiere entry.
        List<Integer> colors2 = Arrays.asList(
                Color.parseColor("#FFAD3A"),
                Color.parseColor("#FFAD3A"),
                Color.parseColor("#3A72FF"),
                Color.parseColor("#3A72FF"),
                Color.parseColor("#D156DD"),
                Color.parseColor("#2CAE67"),
                Color.parseColor("#2CAE67"),
                Color.parseColor("#3A72FF"));
        // Index 0 has no typeface and an empty path, and loads no asset.
        styles.add(new StyleModel(R.drawable.ic_circle_none, null, "", false, 0, 0, 0, 0,
                0f, false, false, 0, 0, 0, 0, 0, 0f, false, false, 0, 0, 0, 0,
                0f, false, 0, 0, 0, 0, 0, false, false, 0, 0, 0, 0, 0, 0f, false, 0, null));
        // Each entry passes the same asset path to createFromAsset and as the third argument, so
        // keep the two equal when editing.
        styles.add(new StyleModel(R.drawable.abril_fatface_1_font, Typeface.createFromAsset(context.getAssets(), "Styles/abril_fatface_regular.ttf"), "Styles/abril_fatface_regular.ttf", true, 0, 255, Color.parseColor("#43C6AC"), Color.parseColor("#191654"), 270f, false, false, 0, 0, 0, 0, 0, 0, true, false, Color.WHITE, 0, 0, 30, 0f, false, 0, 0, 0, 0, 0, false, false, 0, 0, 0, 0, 0, 0f, false, 0, null));
        styles.add((new StyleModel(R.drawable.aclonica_1_font, Typeface.createFromAsset(context.getAssets(), "Styles/aclonica_regular.ttf"), "Styles/aclonica_regular.ttf", false, Color.WHITE, 255, 0, 0, 0f, false, false, 0, 0, 0, 0, 0, 0f, true, false, Color.parseColor("#6FE6FC"), 0, 0, 30, 0f, false, 0, 0, 0, 0, 0, true, false, Color.parseColor("#6FE6FC"), 0, 0, 0, 100, 0f, false, 0, null)));
        styles.add((new StyleModel(R.drawable.bai_jamjuree_1_font, Typeface.createFromAsset(context.getAssets(), "Styles/baijamjuree_medium.ttf"), "Styles/baijamjuree_medium.ttf", true, 0, 255, Color.parseColor("#BDC3C7"), Color.parseColor("#000C40"), 0f, true, false, Color.parseColor("#B7E0FF"), 0, 255, 0, 0, 0f, true, false, 0, 0, 0, 0, 0f, false, 0, 0, 0, 0, 0, false, false, 0, 0, 0, 0, 0, 0f, false, 0, null)));
        styles.add((new StyleModel(R.drawable.black_ops_one_1_font, Typeface.createFromAsset(context.getAssets(), "Styles/blackopsone_regular.ttf"), "Styles/blackopsone_regular.ttf", false, Color.parseColor("#DEAC80"), 255, 0, 0, 0f, false, false, 0, 0, 0, 0, 0, 0f, true, false, Color.BLACK, 0, 0, 30, 0f, false, 0, 0, 0, 0, 0, false, false, 0, 0, 0, 0, 0, 0f, false, 0, null)));
        styles.add((new StyleModel(R.drawable.borel_1_font, Typeface.createFromAsset(context.getAssets(), "Styles/borel_regular.ttf"), "Styles/borel_regular.ttf", false, Color.parseColor("#FBFF81"), 255, 0, 0, 0f, false, false, 0, 0, 0, 0, 0, 0f, true, false, Color.parseColor("#5E6100"), 0, 0, 30, 0f, true, Color.WHITE, 255, 25, 0, 15, false, false, 0, 0, 0, 0, 0, 0f, false, 0, null)));
        styles.add((new StyleModel(R.drawable.cabin_sketch_1_font, Typeface.createFromAsset(context.getAssets(), "Styles/cabinsketch_regular.ttf"), "Styles/cabinsketch_regular.ttf", false, Color.parseColor("#F3F3E0"), 255, 0, 0, 0f, true, false, Color.parseColor("#27548A"), 0, 255, 0, 0, 0f, false, false, 0, 0, 0, 0, 0f, false, 0, 0, 0, 0, 0, false, false, 0, 0, 0, 0, 0, 0f, false, 0, null)));
        styles.add((new StyleModel(R.drawable.charm_1_font, Typeface.createFromAsset(context.getAssets(), "Styles/knewaveregular.ttf"), "Styles/knewaveregular.ttf", false, Color.parseColor("#FF73C0"), 255, 0, 0, 0f, false, false, 0, 0, 0, 0, 0, 0f, true, false, Color.parseColor("#FFB3DD"), 0, 0, 10, 0f, false, 0, 0, 0, 0, 0, true, false, Color.parseColor("#FF73C0"), 0, 0, 0, 100, 0f, false, 0, null)));
        styles.add((new StyleModel(R.drawable.chonburi_1_font, Typeface.createFromAsset(context.getAssets(), "Styles/chonburi_regular.ttf"), "Styles/chonburi_regular.ttf", false, Color.parseColor("#FFA725"), 255, 0, 0, 0f, false, false, 0, 0, 0, 0, 0, 0f, true, false, Color.parseColor("#FFF5E4"), 0, 0, 25, 0f, true, Color.parseColor("#FFF5E4"), 255, 90, 0, 15, false, false, 0, 0, 0, 0, 0, 0f, false, 0, null)));
        styles.add((new StyleModel(R.drawable.cinzel_1_font, Typeface.createFromAsset(context.getAssets(), "Styles/cinzel_medium.ttf"), "Styles/cinzel_medium.ttf", false, 0, 255, 0, 0, 0f, true, false, Color.BLACK, 0, 255, 0, 0, 0f, false, false, 0, 0, 0, 0, 0f, false, 0, 0, 0, 0, 0, false, false, 0, 0, 0, 0, 0, 0f, true, 0, colors1)));
        styles.add((new StyleModel(R.drawable.courgette_1_font, Typeface.createFromAsset(context.getAssets(), "Styles/courgette_regular.ttf"), "Styles/courgette_regular.ttf", false, Color.parseColor("#9A16FF"), 255, 0, 0, 0f, false, false, 0, 0, 0, 0, 0, 0f, true, false, Color.BLACK, 0, 0, 30, 0f, true, Color.parseColor("#D297FF"), 100, 90, 0, 20, false, false, 0, 0, 0, 0, 0, 0f, false, 0, null)));
        styles.add((new StyleModel(R.drawable.delius_unicase_1_font, Typeface.createFromAsset(context.getAssets(), "Styles/deliusunicase_regular.ttf"), "Styles/deliusunicase_regular.ttf", false, Color.parseColor("#EFFF79"), 255, 0, 0, 0f, true, false, Color.parseColor("#168DB8"), 0, 255, 0, 0, 0f, false, false, 0, 0, 0, 30, 0f, true, Color.parseColor("#354389"), 100, 90, 0, 18, false, false, 0, 0, 0, 0, 0, 0f, false, 0, null)));
        styles.add((new StyleModel(R.drawable.fascinate_inline_1_font, Typeface.createFromAsset(context.getAssets(), "Styles/fascinateInline_regular.ttf"), "Styles/fascinateInline_regular.ttf", false, Color.parseColor("#244086"), 255, 0, 0, 0f, false, false, 0, 0, 0, 0, 0, 0f, true, false, Color.WHITE, 0, 0, 30, 0f, false, 0, 0, 0, 0, 0, false, false, 0, 0, 0, 0, 0, 0f, false, 0, null)));
        styles.add((new StyleModel(R.drawable.finger_paint_1_font, Typeface.createFromAsset(context.getAssets(), "Styles/fingerpaint_regular.ttf"), "Styles/fingerpaint_regular.ttf", false, Color.parseColor("#EA0004"), 255, 0, 0, 0f, false, false, 0, 0, 0, 0, 0, 0f, true, false, Color.WHITE, 0, 0, 30, 0f, true, Color.parseColor("#FFE100"), 100, 90, 0, 17, false, false, 0, 0, 0, 0, 0, 0f, false, 0, null)));
        styles.add((new StyleModel(R.drawable.fredoka_1_font, Typeface.createFromAsset(context.getAssets(), "Styles/fredokavariablefont.ttf"), "Styles/fredokavariablefont.ttf", true, 0, 255, Color.parseColor("#FFC300"), Color.parseColor("#EB10FF"), 90f, false, false, 0, 0, 0, 0, 0, 0f, true, false, Color.WHITE, 0, 0, 30, 0f, false, 0, 0, 0, 0, 0, true, false, Color.parseColor("#FFC301"), 0, 0, 0, 50, 0f, false, 0, null)));
        styles.add((new StyleModel(R.drawable.gloria_hallelujah_1_font, Typeface.createFromAsset(context.getAssets(), "Styles/gloriahallelujah_regular.ttf"), "Styles/gloriahallelujah_regular.ttf", false, Color.WHITE, 255, 0, 0, 0f, false, false, 0, 0, 0, 0, 0, 0f, true, false, Color.parseColor("#000000"), 0, 0, 30, 0f, true, Color.parseColor("#00FF44"), 100, 127, 0, 18, true, false, Color.parseColor("#00FF44"), 0, 0, 0, 62, 0f, false, 0, null)));
        styles.add((new StyleModel(R.drawable.gluten_1_font, Typeface.createFromAsset(context.getAssets(), "Styles/glutenlight.ttf"), "Styles/glutenlight.ttf", false, Color.parseColor("#01FF43"), 255, 0, 0, 0f, true, false, Color.parseColor("#000000"), 0, 255, 0, 0, 0f, true, false, Color.parseColor("#000000"), 0, 0, 30, 0f, true, Color.parseColor("#FF4D00"), 100, 135, 0, 15, false, false, 0, 0, 0, 0, 0, 0f, false, 0, null)));
        styles.add((new StyleModel(R.drawable.graduate_1_font, Typeface.createFromAsset(context.getAssets(), "Styles/graduateregular.ttf"), "Styles/graduateregular.ttf", true, 0, 255, Color.parseColor("#FC466B"), Color.parseColor("#3F5EFB"), 0f, true, false, Color.parseColor("#0B192C"), 0, 255, 0, 0, 0f, false, false, 0, 0, 0, 0, 0f, false, 0, 0, 0, 0, 0, false, false, 0, 0, 0, 0, 0, 0f, false, 0, null)));
        styles.add((new StyleModel(R.drawable.kaushan_script_1_font, Typeface.createFromAsset(context.getAssets(), "Styles/kaushanscriptregular.ttf"), "Styles/kaushanscriptregular.ttf", true, 0, 255, Color.parseColor("#00C9FF"), Color.parseColor("#92FE9D"), 90f, false, false, 0, 0, 0, 0, 0, 0f, true, false, Color.WHITE, 0, 0, 40, 0f, true, Color.parseColor("#CDCDCD"), 100, 90, 0, 15, false, false, 0, 0, 0, 0, 0, 0f, false, 0, null)));
        styles.add((new StyleModel(R.drawable.lusitana_1_font, Typeface.createFromAsset(context.getAssets(), "Styles/lusitanaregular.ttf"), "Styles/lusitanaregular.ttf", false, Color.parseColor("#FFC301"), 255, 0, 0, 0f, false, false, 0, 0, 0, 0, 0, 0f, true, false, Color.BLACK, 0, 0, 20, 0f, true, Color.parseColor("#430000"), 100, 180, 0, 15, false, false, 0, 0, 0, 0, 0, 0f, false, 0, null)));
        styles.add((new StyleModel(R.drawable.merienda_1_font, Typeface.createFromAsset(context.getAssets(), "Styles/meriendaregular.ttf"), "Styles/meriendaregular.ttf", false, Color.parseColor("#71DA81"), 255, 0, 0, 0f, false, false, 0, 0, 0, 0, 0, 0f, true, false, Color.parseColor("#CEFFD5"), 0, 0, 20, 0f, true, Color.parseColor("#4A9D57"), 100, 90, 0, 15, false, false, 0, 0, 0, 0, 0, 0f, false, 0, null)));
        // #8001EDF3 is in #AARRGGBB form, so this colour has alpha 0x80, about half opaque.
        styles.add((new StyleModel(R.drawable.museomoderno_1_font, Typeface.createFromAsset(context.getAssets(), "Styles/museomodernoregular.ttf"), "Styles/museomodernoregular.ttf", false, Color.BLACK, 255, 0, 0, 0f, false, false, 0, 0, 0, 0, 0, 0f, true, true, 0, Color.parseColor("#00FFFF"), Color.parseColor("#00A6C3"), 20, 90f, true, Color.BLACK, 100, 90, 0, 10, true, false, Color.parseColor("#8001EDF3"), 0, 0, 0, 50, 0f, false, 0, null)));
        styles.add((new StyleModel(R.drawable.philosopher_1_font, Typeface.createFromAsset(context.getAssets(), "Styles/philosopherbold.ttf"), "Styles/philosopherbold.ttf", false, Color.parseColor("#FFECC8"), 255, 0, 0, 0f, false, false, 0, 0, 0, 0, 0, 0f, true, true, 0, Color.parseColor("#3A1C71"), Color.parseColor("#D76D77"), 35, 90f, false, 0, 0, 0, 0, 0, false, false, 0, 0, 0, 0, 0, 0f, false, 0, null)));
        styles.add((new StyleModel(R.drawable.pompiere_1_font, Typeface.createFromAsset(context.getAssets(), "Styles/pompiereregular.ttf"), "Styles/pompiereregular.ttf", false, 0, 255, 0, 0, 0f, false, false, 0, 0, 0, 0, 0, 0f, true, false, Color.WHITE, 0, 0, 35, 0f, true, Color.BLACK, 25, 90, 4, 15, false, false, 0, 0, 0, 0, 0, 0f, true, 0, colors2)));
        styles.add((new StyleModel(R.drawable.readex_pro_1_font, Typeface.createFromAsset(context.getAssets(), "Styles/readexpromedium.ttf"), "Styles/readexpromedium.ttf", false, Color.BLACK, 255, 0, 0, 0f, true, true, 0, 0, 255, Color.parseColor("#F7971E"), Color.parseColor("#FFD200"), 180f, false, false, 0, 0, 0, 0, 0f, false, 0, 0, 0, 0, 0, false, false, 0, 0, 0, 0, 0, 0f, false, 0, null)));
        styles.add((new StyleModel(R.drawable.roboto_slab_medium_1_font, Typeface.createFromAsset(context.getAssets(), "Styles/robotoslabmedium.ttf"), "Styles/robotoslabmedium.ttf", false, Color.parseColor("#88304E"), 255, 0, 0, 0f, false, false, 0, 0, 0, 0, 0, 0f, true, false, Color.parseColor("#F7374F"), 0, 0, 35, 0f, true, Color.parseColor("#2F1428"), 100, 90, 0, 15, false, false, 0, 0, 0, 0, 0, 0f, false, 0, null)));
        styles.add((new StyleModel(R.drawable.savate_1_font, Typeface.createFromAsset(context.getAssets(), "Styles/savateregular.ttf"), "Styles/savateregular.ttf", false, Color.WHITE, 255, 0, 0, 0f, true, true, 0, 0, 255, Color.parseColor("#56CCF2"), Color.parseColor("#2F80ED"), 180f, false, false, 0, 0, 0, 0, 0f, true, Color.WHITE, 30, 90, 0, 15, false, false, 0, 0, 0, 0, 0, 0f, false, 0, null)));
        styles.add((new StyleModel(R.drawable.syne_mono_1_font, Typeface.createFromAsset(context.getAssets(), "Styles/synemonoregular.ttf"), "Styles/synemonoregular.ttf", false, Color.parseColor("#FF01C8"), 255, 0, 0, 0f, true, false, Color.parseColor("#D895DA"), 0, 255, 0, 0, 0f, true, false, Color.parseColor("#FF91E7"), 0, 0, 10, 0f, true, Color.parseColor("#9F007D"), 100, 90, 0, 18, false, false, 0, 0, 0, 0, 0, 0f, false, 0, null)));
        styles.add((new StyleModel(R.drawable.tourney_condensed_1_font, Typeface.createFromAsset(context.getAssets(), "Styles/tourney_condensed_regular.ttf"), "Styles/tourney_condensed_regular.ttf", false, Color.parseColor("#F4CE14"), 255, 0, 0, 0f, true, false, Color.parseColor("#379777"), 0, 255, 0, 0, 0f, false, false, 0, 0, 0, 0, 0f, false, 0, 0, 0, 0, 0, false, false, 0, 0, 0, 0, 0, 0f, false, 0, null)));
        styles.add((new StyleModel(R.drawable.vast_shadow_1_font, Typeface.createFromAsset(context.getAssets(), "Styles/vastshadowregular.ttf"), "Styles/vastshadowregular.ttf", false, Color.parseColor("#EC7FA9"), 255, 0, 0, 0f, false, false, 0, 0, 255, 0, 0, 0f, true, false, Color.BLACK, 0, 0, 20, 0f, false, 0, 0, 0, 0, 0, false, false, 0, 0, 0, 0, 0, 0f, false, 0, null)));
        styles.add((new StyleModel(R.drawable.zen_dots_1_font, Typeface.createFromAsset(context.getAssets(), "Styles/zendotsregular.ttf"), "Styles/zendotsregular.ttf", false, Color.parseColor("#FECCDA"), 255, 0, 0, 0f, true, true, 0, 0, 255, Color.parseColor("#159957"), Color.parseColor("#155799"), 0, true, false, Color.parseColor("#040084"), 0, 0, 20, 0, true, Color.parseColor("#040084"), 100, 90, 0, 15, false, false, 0, 0, 0, 0, 0, 0f, false, 0, null)));
        return styles;
    }

    public boolean hasPermission(Context context, String... permissions) {
        // A null context or a null array skips the check and reports true, and so does an empty
        // array.
        if (!(context == null || permissions == null)) {
            for (String permission : permissions) {
                // 0 is PackageManager.PERMISSION_GRANTED. The first permission not granted ends
                // the check.
                if (ContextCompat.checkSelfPermission(context, permission) != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    public void hideLayoutWithAnimation(View view) {
        // Views that are already invisible or gone are left as they are.
        if (view.getVisibility() == View.VISIBLE) {
            // Slides down by the view's own height. A view not yet laid out has height 0 and does
            // not move.
            TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, (float) view.getHeight());
            translateAnimation.setDuration(300);
            view.startAnimation(translateAnimation);
            // Visibility changes at once, not when the 300 ms slide ends.
            view.setVisibility(View.GONE);
        }
    }

    public void hideLayoutWithFlipAnimation(final View view) {
        if (view.getVisibility() == View.VISIBLE) {
            // A large camera distance flattens the perspective, so the near edge does not swell
            // past the view's bounds while it rotates.
            view.setCameraDistance(8000.0f);
            // Ending at -90 degrees leaves the view edge-on. rotationY is never set back here, so
            // showing the view again needs it reset to 0.
            ObjectAnimator flipAnimator = ObjectAnimator.ofFloat(view, "rotationY", new float[]{0.0f, -90.0f});
            flipAnimator.setDuration(300);
            flipAnimator.addListener(new Animator.AnimatorListener() {
                public void onAnimationCancel(Animator animator) {
                }

                // Animator also reports end after a cancel, so the view is hidden even when the
                // flip is cancelled.
                public void onAnimationEnd(Animator animator) {
                    view.setVisibility(View.GONE);
                }

                public void onAnimationRepeat(Animator animator) {
                }

                public void onAnimationStart(Animator animator) {
                }
            });
            flipAnimator.start();
        }
    }

    public Bitmap loadScaledBitmapFromPath(String path, float f) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass fills only outWidth and outHeight; no pixels are allocated and the call
        // returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The image size cancels out, so the sample size is ceil(1 / f). For example, f = 0.3
        // gives 4, f = 0.5 gives 2, and any f of 1 or more gives 1 (full size). The decoder rounds
        // a sample size down to a power of two, so 3 acts as 2. f must be above 0, because at 0
        // the division is infinite and the cast yields Integer.MAX_VALUE.
        options.inSampleSize = (int) Math.ceil((double) (((float) Math.max(options.outWidth, options.outHeight)) / (((float) Math.max(options.outWidth, options.outHeight)) * f)));
        options.inJustDecodeBounds = false;
        // RGB_565 takes 2 bytes per pixel instead of 4 and has no alpha channel, so transparency
        // is not kept.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // Returns null if the file cannot be decoded.
        return BitmapFactory.decodeFile(path, options);
    }

    public void notifySystemGallery(Context context, File file) {
        // A path that does not exist throws IllegalStateException and sends no broadcast.
        if (file.exists()) {
            // Asks the media scanner to index this one file so it shows up in gallery apps.
            context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file)));
            return;
        }
        throw new IllegalStateException("File couldn't be found");
    }

    public List<Integer> parseColors(String... colorStrings) {
        List<Integer> arrayList = new ArrayList<>();
        for (String color : colorStrings) {
            // Color.parseColor throws IllegalArgumentException for a string it does not know;
            // #RRGGBB and #AARRGGBB are accepted. Output keeps input order.
            arrayList.add(Color.parseColor(color));
        }
        return arrayList;
    }

    public float rangeBrightness(float f, float f2) {
        // Scales f against f2 into [-0.6, 0.6] while |f| <= f2; for example, f = 50 and f2 = 100
        // give 0.3. f2 = 0 gives an infinite or NaN result.
        return (f / f2) * 0.6f;
    }

    public float rangeContrast(float f, float f2) {
        // Zero returns 1.0 directly. The formula below would give 2.0 at f = 0, so values just
        // beside zero come out near 2.0, not near 1.0.
        if (f == 0.0f) {
            return 1.0f;
        }
        // Maps f in [-f2, f2] onto [0.5, 3.5]. With f2 = 100, f = -100 gives 0.5, f = 50 gives 0.5
        // + 0.75 * 3 = 2.75, and f = 100 gives 3.5. f2 must not be 0.
        return 0.5f + ((f + f2) / (f2 * 2.0f)) * 100.0f * 0.03f;
    }

}
