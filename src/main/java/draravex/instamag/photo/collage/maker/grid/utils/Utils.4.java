package draravex.instamag.photo.collage.maker.grid.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.model.AdjustList;
import draravex.instamag.photo.collage.maker.grid.model.DoodleTextStyleModel;
import draravex.instamag.photo.collage.maker.grid.view.DrawBitmapModel;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for permissions, view capture, the exit dialog and the fixed resource lists. Besides the
 * permission arrays the class keeps no state, so every list method builds fresh objects from the
 * given Context.
 */
public class Utils {

    /**
     * Receives the dialog so the implementer can dismiss it after acting on the discard.
     */
    public interface onDiscardListener {
        void onDiscardClicked(Dialog dialog);
    }

    public String[] PERMISSION_WRITE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public String[] PERMISSION_READ = {Manifest.permission.READ_EXTERNAL_STORAGE};

    public String[] PERMISSION_READ_MEDIA_FOR_33 = {Manifest.permission.READ_MEDIA_IMAGES};

    public String[] PERMISSION_READ_MEDIA_FOR_34 = {Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED, Manifest.permission.READ_MEDIA_IMAGES};

    /**
     * The current activity's layout must contain txtHeader. Otherwise findViewById returns null
     * and setText throws.
     */
    public void bindTool(Activity activity, String str) {
        TextView textView = activity.findViewById(R.id.txtHeader);
        textView.setText(str);
    }

    /**
     * Picks the permission set by API level. 34 and up checks both media-image entries, 33 checks
     * READ_MEDIA_IMAGES, 29 to 32 checks READ_EXTERNAL_STORAGE, and anything older checks
     * WRITE_EXTERNAL_STORAGE.
     */
    public boolean checkPermissions(Activity activity) {
        if (Build.VERSION.SDK_INT >= 34) {
            return hasPermission(activity, PERMISSION_READ_MEDIA_FOR_34);
        } else if (Build.VERSION.SDK_INT >= 33) {
            return hasPermission(activity, PERMISSION_READ_MEDIA_FOR_33);
        } else if (Build.VERSION.SDK_INT >= 29 && Build.VERSION.SDK_INT < 33) {
            return hasPermission(activity, PERMISSION_READ);
        } else {
            return hasPermission(activity, PERMISSION_WRITE);
        }
    }

    /**
     * Returns true only when the trimmed text has a comma and its second comma-separated field,
     * trimmed, equals "Ads" in any letter case. Null, blank or comma-free input gives false.
     */
    public boolean containsAds(String s) {
        boolean str = false;
        if (s != null
                && !s.trim().isEmpty()
                && s.trim().toString().contains(",")) {
            // split drops trailing empty fields, so "Frame," yields one element and returns false.
            // "Frame, ads" and "x,Ads,y" both give true, while "a,,Ads" gives false because field
            // 1 is empty.
            String[] array = s.trim().toString().split(",");
            if (array.length > 1) {
                str = array[1].trim().toString().equalsIgnoreCase("Ads");
            }
        }
        return str;
    }

    /**
     * Captures the view at its current laid-out size. Before layout the width or height is 0, and
     * Bitmap.createBitmap then throws IllegalArgumentException.
     */
    public Bitmap creatViewToBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Renders the view into a bitmap of the requested size by scaling the canvas on each axis
     * separately. A 540x960 view into 1080x1920 scales by 2.0 on both axes. A 540x960 view into
     * 1080x1080 scales by 2.0 and 1.125, which stretches the image when the aspect ratios differ.
     */
    public Bitmap creatViewToBitmap(View view, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The float cast keeps the ratio fractional, since int division would turn 1080/720 into
        // 1. The view needs a non-zero laid-out size.
        float f = width / (float) view.getWidth();
        float f2 = height / (float) view.getHeight();
        canvas.scale(f, f2);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Builds a new list on every call, with one entry per thumbnail. Each entry pairs a thumbnail
     * with its own list of frame drawables, and the groups hold between two and seven frames. The
     * order of entries follows the thumbnail numbering 1 to 29.
     */
    public List<DrawBitmapModel> emojiMagicList(Context context) {
        List<DrawBitmapModel> arrayList = new ArrayList<>();
        List<Integer> arrayList2 = new ArrayList<>();
        arrayList2.add(R.drawable.e_1_1);
        arrayList2.add(R.drawable.e_1_2);
        arrayList2.add(R.drawable.e_1_3);
        arrayList2.add(R.drawable.e_1_4);
        arrayList.add(new DrawBitmapModel(R.drawable.e_thumb_1, arrayList2, true, context));
        List<Integer> arrayList3 = new ArrayList<>();
        arrayList3.add(R.drawable.e_2_1);
        arrayList3.add(R.drawable.e_2_2);
        arrayList3.add(R.drawable.e_2_3);
        arrayList3.add(R.drawable.e_2_4);
        arrayList.add(new DrawBitmapModel(R.drawable.e_thumb_2, arrayList3, true, context));
        List<Integer> arrayList4 = new ArrayList<>();
        arrayList4.add(R.drawable.e_3_1);
        arrayList4.add(R.drawable.e_3_2);
        arrayList4.add(R.drawable.e_3_3);
        arrayList4.add(R.drawable.e_3_4);
        arrayList.add(new DrawBitmapModel(R.drawable.e_thumb_3, arrayList4, true, context));
        List<Integer> arrayList5 = new ArrayList<>();
        arrayList5.add(R.drawable.e_4_1);
        arrayList5.add(R.drawable.e_4_2);
        arrayList5.add(R.drawable.e_4_3);
        arrayList.add(new DrawBitmapModel(R.drawable.e_thumb_4, arrayList5, true, context));
        List<Integer> arrayList6 = new ArrayList<>();
        arrayList6.add(R.drawable.e_5_1);
        arrayList6.add(R.drawable.e_5_2);
        arrayList6.add(R.drawable.e_5_3);
        arrayList.add(new DrawBitmapModel(R.drawable.e_thumb_5, arrayList6, true, context));
        List<Integer> arrayList7 = new ArrayList<>();
        arrayList7.add(R.drawable.e_6_1);
        arrayList7.add(R.drawable.e_6_2);
        arrayList7.add(R.drawable.e_6_3);
        arrayList7.add(R.drawable.e_6_4);
        arrayList.add(new DrawBitmapModel(R.drawable.e_thumb_6, arrayList7, true, context));
        List<Integer> arrayList8 = new ArrayList<>();
        arrayList8.add(R.drawable.e_7_1);
        arrayList8.add(R.drawable.e_7_2);
        arrayList8.add(R.drawable.e_7_3);
        arrayList.add(new DrawBitmapModel(R.drawable.e_thumb_7, arrayList8, true, context));
        List<Integer> arrayList9 = new ArrayList<>();
        arrayList9.add(R.drawable.e_8_1);
        arrayList9.add(R.drawable.e_8_2);
        arrayList.add(new DrawBitmapModel(R.drawable.e_thumb_8, arrayList9, true, context));
        List<Integer> arrayList10 = new ArrayList<>();
        arrayList10.add(R.drawable.e_9_1);
        arrayList10.add(R.drawable.e_9_2);
        arrayList10.add(R.drawable.e_9_3);
        arrayList10.add(R.drawable.e_9_4);
        arrayList10.add(R.drawable.e_9_5);
        arrayList.add(new DrawBitmapModel(R.drawable.e_thumb_9, arrayList10, true, context));
        List<Integer> arrayList11 = new ArrayList<>();
        arrayList11.add(R.drawable.e_10_1);
        arrayList11.add(R.drawable.e_10_2);
        arrayList11.add(R.drawable.e_10_3);
        arrayList.add(new DrawBitmapModel(R.drawable.e_thumb_10, arrayList11, true, context));
        List<Integer> arrayList12 = new ArrayList<>();
        arrayList12.add(R.drawable.e_11_1);
        arrayList12.add(R.drawable.e_11_2);
        arrayList12.add(R.drawable.e_11_3);
        arrayList.add(new DrawBitmapModel(R.drawable.e_thumb_11, arrayList12, true, context));
        List<Integer> arrayList13 = new ArrayList<>();
        arrayList13.add(R.drawable.e_12_1);
        arrayList13.add(R.drawable.e_12_2);
        arrayList.add(new DrawBitmapModel(R.drawable.e_thumb_12, arrayList13, true, context));
        List<Integer> arrayList14 = new ArrayList<>();
        arrayList14.add(R.drawable.e_13_1);
        arrayList14.add(R.drawable.e_13_2);
        arrayList14.add(R.drawable.e_13_3);
        arrayList14.add(R.drawable.e_13_4);
        arrayList14.add(R.drawable.e_13_5);
        arrayList14.add(R.drawable.e_13_6);
        arrayList14.add(R.drawable.e_13_7);
        arrayList.add(new DrawBitmapModel(R.drawable.e_thumb_13, arrayList14, true, context));
        List<Integer> arrayList15 = new ArrayList<>();
        arrayList15.add(R.drawable.e_14_1);
        arrayList15.add(R.drawable.e_14_2);
        arrayList15.add(R.drawable.e_14_3);
        arrayList15.add(R.drawable.e_14_4);
        arrayList.add(new DrawBitmapModel(R.drawable.e_thumb_14, arrayList15, true, context));
        List<Integer> arrayList16 = new ArrayList<>();
        arrayList16.add(R.drawable.e_15_1);
        arrayList16.add(R.drawable.e_15_2);
        arrayList16.add(R.drawable.e_15_3);
        arrayList16.add(R.drawable.e_15_4);
        arrayList.add(new DrawBitmapModel(R.drawable.e_thumb_15, arrayList16, true, context));
        List<Integer> arrayList17 = new ArrayList<>();
        arrayList17.add(R.drawable.e_16_1);
        arrayList17.add(R.drawable.e_16_2);
        arrayList.add(new DrawBitmapModel(R.drawable.e_thumb_16, arrayList17, true, context));
        List<Integer> arrayList18 = new ArrayList<>();
        arrayList18.add(R.drawable.e_17_1);
        arrayList18.add(R.drawable.e_17_2);
        arrayList18.add(R.drawable.e_17_3);
        arrayList18.add(R.drawable.e_17_4);
        arrayList.add(new DrawBitmapModel(R.drawable.e_thumb_17, arrayList18, true, context));
        List<Integer> arrayList19 = new ArrayList<>();
        arrayList19.add(R.drawable.e_18_1);
        arrayList19.add(R.drawable.e_18_2);
        arrayList.add(new DrawBitmapModel(R.drawable.e_thumb_18, arrayList19, true, context));
        List<Integer> arrayList20 = new ArrayList<>();
        arrayList20.add(R.drawable.e_19_1);
        arrayList20.add(R.drawable.e_19_2);
        arrayList20.add(R.drawable.e_19_3);
        arrayList20.add(R.drawable.e_19_4);
        arrayList20.add(R.drawable.e_19_5);
        arrayList20.add(R.drawable.e_19_6);
        arrayList.add(new DrawBitmapModel(R.drawable.e_thumb_19, arrayList20, true, context));
        List<Integer> arrayList21 = new ArrayList<>();
        arrayList21.add(R.drawable.e_20_1);
        arrayList21.add(R.drawable.e_20_2);
        arrayList.add(new DrawBitmapModel(R.drawable.e_thumb_20, arrayList21, true, context));
        List<Integer> arrayList22 = new ArrayList<>();
        arrayList22.add(R.drawable.e_21_1);
        arrayList22.add(R.drawable.e_21_2);
        arrayList22.add(R.drawable.e_21_3);
        arrayList22.add(R.drawable.e_21_2);
        arrayList.add(new DrawBitmapModel(R.drawable.e_thumb_21, arrayList22, true, context));
        List<Integer> arrayList23 = new ArrayList<>();
        arrayList23.add(R.drawable.e_22_1);
        arrayList23.add(R.drawable.e_22_2);
        arrayList23.add(R.drawable.e_22_3);
        arrayList23.add(R.drawable.e_22_2);
        arrayList.add(new DrawBitmapModel(R.drawable.e_thumb_22, arrayList23, true, context));
        List<Integer> arrayList24 = new ArrayList<>();
        arrayList24.add(R.drawable.e_23_1);
        arrayList24.add(R.drawable.e_23_2);
        arrayList.add(new DrawBitmapModel(R.drawable.e_thumb_23, arrayList24, true, context));
        List<Integer> arrayList25 = new ArrayList<>();
        arrayList25.add(R.drawable.e_24_1);
        arrayList25.add(R.drawable.e_24_2);
        arrayList25.add(R.drawable.e_24_3);
        arrayList25.add(R.drawable.e_24_2);
        arrayList.add(new DrawBitmapModel(R.drawable.e_thumb_24, arrayList25, true, context));
        List<Integer> arrayList26 = new ArrayList<>();
        arrayList26.add(R.drawable.e_25_1);
        arrayList26.add(R.drawable.e_25_2);
        arrayList26.add(R.drawable.e_25_3);
        arrayList26.add(R.drawable.e_25_4);
        arrayList26.add(R.drawable.e_25_5);
        arrayList.add(new DrawBitmapModel(R.drawable.e_thumb_25, arrayList26, true, context));
        List<Integer> arrayList27 = new ArrayList<>();
        arrayList27.add(R.drawable.e_26_1);
        arrayList27.add(R.drawable.e_26_2);
        arrayList.add(new DrawBitmapModel(R.drawable.e_thumb_26, arrayList27, true, context));
        List<Integer> arrayList28 = new ArrayList<>();
        arrayList28.add(R.drawable.e_27_1);
        arrayList28.add(R.drawable.e_27_1);
        arrayList.add(new DrawBitmapModel(R.drawable.e_thumb_27, arrayList28, true, context));
        List<Integer> arrayList29 = new ArrayList<>();
        arrayList29.add(R.drawable.e_28_1);
        arrayList29.add(R.drawable.e_28_2);
        arrayList29.add(R.drawable.e_28_3);
        arrayList29.add(R.drawable.e_28_4);
        arrayList.add(new DrawBitmapModel(R.drawable.e_thumb_28, arrayList29, true, context));
        List<Integer> arrayList30 = new ArrayList<>();
        arrayList30.add(R.drawable.e_29_1);
        arrayList30.add(R.drawable.e_29_2);
        arrayList.add(new DrawBitmapModel(R.drawable.e_thumb_29, arrayList30, true, context));
        return arrayList;
    }

    /**
     * Builds, shows and returns the discard-confirmation dialog. The discard button never closes
     * it by itself, so the listener receives the dialog and is responsible for dismissing it.
     */
    public Dialog exitDialog(Context context, onDiscardListener discardListener) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialogTheme);
        // Must come before setContentView, because requesting a window feature after content is
        // added throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.exit_dialog);
        // Cancelable, so the back key closes the dialog without calling the listener.
        dialog.setCancelable(true);
        // The window attributes are changed after show(), so the full-width layout and the 0.75
        // dim apply to the window that is already displayed.
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            // Copying the current attributes first keeps every other window setting. Only the dim
            // amount and the width are overridden.
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.dimAmount = 0.75f;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
        }
        // These lookups rely on setContentView having inflated exit_dialog, which must contain
        // btnDiscard as a Button and btnCancel as a TextView.
        Button discardBtn = dialog.findViewById(R.id.btnDiscard);
        TextView btnCancel = dialog.findViewById(R.id.btnCancel);

        discardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a null listener, tapping discard does nothing and the dialog stays open.
                if (discardListener != null) {
                    discardListener.onDiscardClicked(dialog);
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check avoids dismissing a dialog that the back key or the listener has
                // already closed.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        return dialog;
    }

    /**
     * Returns the thirteen adjustment tools in a fixed order, from brightness at index 0 to glow
     * at index 12. Each entry pairs an icon with its localized label, and a new list is built on
     * every call.
     */
    public List<AdjustList> fetchAdjustList(Context context) {
        List<AdjustList> arrayList = new ArrayList<>();
        arrayList.add(new AdjustList(ContextCompat.getDrawable(context, R.drawable.ic_a_brightness), context.getString(R.string.StrBrightness)));
        arrayList.add(new AdjustList(ContextCompat.getDrawable(context, R.drawable.ic_a_contrast), context.getString(R.string.strContrast)));
        arrayList.add(new AdjustList(ContextCompat.getDrawable(context, R.drawable.ic_a_hue), context.getString(R.string.strHue)));
        arrayList.add(new AdjustList(ContextCompat.getDrawable(context, R.drawable.ic_a_saturation), context.getString(R.string.strSaturation)));
        arrayList.add(new AdjustList(ContextCompat.getDrawable(context, R.drawable.ic_a_exposure), context.getString(R.string.strExposure)));
        arrayList.add(new AdjustList(ContextCompat.getDrawable(context, R.drawable.ic_a_shadow), context.getString(R.string.strShadow)));
        arrayList.add(new AdjustList(ContextCompat.getDrawable(context, R.drawable.ic_a_temp), context.getString(R.string.strTemperature)));
        arrayList.add(new AdjustList(ContextCompat.getDrawable(context, R.drawable.ic_a_vignette), context.getString(R.string.strVignette)));
        arrayList.add(new AdjustList(ContextCompat.getDrawable(context, R.drawable.ic_a_sharpen), context.getString(R.string.strSharpen)));
        arrayList.add(new AdjustList(ContextCompat.getDrawable(context, R.drawable.ic_a_grain), context.getString(R.string.strGrain)));
        arrayList.add(new AdjustList(ContextCompat.getDrawable(context, R.drawable.ic_a_fisheye), context.getString(R.string.strFisheye)));
        arrayList.add(new AdjustList(ContextCompat.getDrawable(context, R.drawable.ic_a_separation), context.getString(R.string.strSeparation)));
        arrayList.add(new AdjustList(ContextCompat.getDrawable(context, R.drawable.ic_a_filterglow), context.getString(R.string.strGlow)));
        return arrayList;
    }

    /**
     * Returns the three brush previews in the order flat, dash, neon, at indexes 0 to 2.
     */
    public List<Drawable> fetchBrush(Context context) {
        List<Drawable> arrayList = new ArrayList<>();
        arrayList.add(context.getResources().getDrawable(R.drawable.ic_flat_doodle));
        arrayList.add(context.getResources().getDrawable(R.drawable.ic_dash_doodle));
        arrayList.add(context.getResources().getDrawable(R.drawable.ic_neon_doodle));
        return arrayList;
    }

    /**
     * Each style has a preview icon and three colors. Color.parseColor reads "#RRGGBB" as opaque
     * and "#AARRGGBB" with alpha. "#00000000" has alpha 0, so that slot draws nothing visible. A
     * malformed string throws IllegalArgumentException.
     */
    public List<DoodleTextStyleModel> fetchDoodletextStyleList(Context context) {
        List<DoodleTextStyleModel> arrayList = new ArrayList<>();
        // The first entry uses the ic_none icon with only its first color visible, because both
        // other slots are transparent.
        arrayList.add(new DoodleTextStyleModel(ContextCompat.getDrawable(context, R.drawable.ic_none), Color.parseColor("#FFFFFF"), Color.parseColor("#00000000"), Color.parseColor("#00000000")));
        arrayList.add(new DoodleTextStyleModel(ContextCompat.getDrawable(context, R.drawable.ic_doodle_style_1), Color.parseColor("#FFFFFF"), Color.parseColor("#00000000"), Color.parseColor("#4F8A33")));
        arrayList.add(new DoodleTextStyleModel(ContextCompat.getDrawable(context, R.drawable.ic_doodle_style_2), Color.parseColor("#151616"), Color.parseColor("#FFFFFF"), Color.parseColor("#00000000")));
        arrayList.add(new DoodleTextStyleModel(ContextCompat.getDrawable(context, R.drawable.ic_doodle_style_3), Color.parseColor("#FFFFFF"), Color.parseColor("#151616"), Color.parseColor("#00000000")));
        arrayList.add(new DoodleTextStyleModel(ContextCompat.getDrawable(context, R.drawable.ic_doodle_style_4), Color.parseColor("#FF0000"), Color.parseColor("#FFFFFF"), Color.parseColor("#00000000")));
        arrayList.add(new DoodleTextStyleModel(ContextCompat.getDrawable(context, R.drawable.ic_doodle_style_5), Color.parseColor("#FFF410"), Color.parseColor("#151616"), Color.parseColor("#00000000")));
        arrayList.add(new DoodleTextStyleModel(ContextCompat.getDrawable(context, R.drawable.ic_doodle_style_6), Color.parseColor("#FFFFFF"), Color.parseColor("#FF405E"), Color.parseColor("#00000000")));
        arrayList.add(new DoodleTextStyleModel(ContextCompat.getDrawable(context, R.drawable.ic_doodle_style_7), Color.parseColor("#FFC7F2"), Color.parseColor("#DF419C"), Color.parseColor("#00000000")));
        arrayList.add(new DoodleTextStyleModel(ContextCompat.getDrawable(context, R.drawable.ic_doodle_style_8), Color.parseColor("#AED7FF"), Color.parseColor("#151616"), Color.parseColor("#00000000")));
        arrayList.add(new DoodleTextStyleModel(ContextCompat.getDrawable(context, R.drawable.ic_doodle_style_9), Color.parseColor("#813200"), Color.parseColor("#FFFFFF"), Color.parseColor("#00000000")));
        arrayList.add(new DoodleTextStyleModel(ContextCompat.getDrawable(context, R.drawable.ic_doodle_style_10), Color.parseColor("#C0FF19"), Color.parseColor("#01673C"), Color.parseColor("#00000000")));
        arrayList.add(new DoodleTextStyleModel(ContextCompat.getDrawable(context, R.drawable.ic_doodle_style_11), Color.parseColor("#151616"), Color.parseColor("#00000000"), Color.parseColor("#FFFFFF")));
        arrayList.add(new DoodleTextStyleModel(ContextCompat.getDrawable(context, R.drawable.ic_doodle_style_12), Color.parseColor("#FFFFFF"), Color.parseColor("#00000000"), Color.parseColor("#151616")));
        arrayList.add(new DoodleTextStyleModel(ContextCompat.getDrawable(context, R.drawable.ic_doodle_style_13), Color.parseColor("#151616"), Color.parseColor("#00000000"), Color.parseColor("#FFF410")));
        arrayList.add(new DoodleTextStyleModel(ContextCompat.getDrawable(context, R.drawable.ic_doodle_style_14), Color.parseColor("#FFFFFF"), Color.parseColor("#00000000"), Color.parseColor("#EE2026")));
        arrayList.add(new DoodleTextStyleModel(ContextCompat.getDrawable(context, R.drawable.ic_doodle_style_15), Color.parseColor("#37FFD3"), Color.parseColor("#00000000"), Color.parseColor("#151616")));
        return arrayList;
    }
}
