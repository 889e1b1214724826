package draravex.instamag.photo.collage.maker.grid.utils;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.iap.BillingActivity;
import draravex.instamag.photo.collage.maker.grid.model.RatioModel;
import draravex.instamag.photo.collage.maker.grid.model.ToolType;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stateless helpers for ratio presets, slider-to-filter value mapping, permission requests,
 * dialogs, bitmap edits and view animation; every method works only on its arguments.
 */
public class Utils {


    public String[] PERMISSION_WRITE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * These request codes are what onRequestPermissionsResult receives, so callers must compare
     * against the same values (23 to 26).
     */
    public int PERMISSION_CODE_WRITE = 23;
    public String[] PERMISSION_READ = {Manifest.permission.READ_EXTERNAL_STORAGE};
    public int PERMISSION_CODE_READ = 24;
    public String[] PERMISSION_READ_MEDIA_FOR_33 = {Manifest.permission.READ_MEDIA_IMAGES};
    public int PERMISSION_CODE_READ_MEDIA = 25;
    public String[] PERMISSION_READ_MEDIA_FOR_34 = {Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED, Manifest.permission.READ_MEDIA_IMAGES};
    public int PERMISSION_CODE_READ_MEDIA_34 = 26;



    /**
     * The last number is the height for the given width, rounded: 3:4 at 4096 gives 4096 * 4 / 3 =
     * 5461.33, stored as 5461. A 0 height with ratio -1/-1 or Screen means no fixed height.
     */
    public List<RatioModel> ratioListAdd(Context context, ToolType toolType){
        List<RatioModel> ratioModelList = new ArrayList<>();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Only the exact string "4096" (any letter case) selects the large set; any other stored
        // value, including a missing one, gets the default "4096", and anything else falls to the
        // 1920 set.
        String sizeSetting = preferences.getString("photosize","4096");
        if (sizeSetting.equalsIgnoreCase("4096")){
            // CROP_DIALOG starts with one Free entry instead of Custom and Full, so the same
            // preset sits one position earlier there than in other tools.
            if (toolType.equals(ToolType.CROP_DIALOG)){
                ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_full),context.getString(R.string.strFree),-1,-1,4096,0));
            } else {
                ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_custom),context.getString(R.string.strCustom),-1,-1,4096,4096));
                ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_full),context.getString(R.string.strFull),-1,-1,4096,0));
            }
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_3_4),"3:4",3,4,4096,5461));
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_4_3),"4:3",4,3,4096,3072));
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_5_4),"5:4",5,4,4096,3277));
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_1_1),"IG 1:1",1,1,4096,4096));
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_4_5),"IG 4:5",4,5,4096,5120));
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_ig_story),"IgStory",9,16,4096,7287));
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_movie),"Movie",16,9,4096,2304));
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_1_2),"1:2",1,2,4096,8192));
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_2_3),"2:3",2,3,4096,6144));
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_3_2),"3:2",3,2,4096,2731));
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_9_16),"9:16", 9,16,4096,7287));
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_16_9),"16:9",16,9,4096,2304));
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_post_fb),"Post",4,3,4096,3072));
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_cover_fb),"Cover",2.7f,1,4096,1517));
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_post_pintrest),"Post",2,3,4096,6144));
            // A4 and Screen are left out for CROP_DIALOG, which shifts every later position in
            // that list.
            if (!toolType.equals(ToolType.CROP_DIALOG)){
                ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_a4),"A4",0.71f,1,4096,5794));
            }
            if (!toolType.equals(ToolType.CROP_DIALOG)){
                ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_screen),"Screen",0.45f,1,4096,0));
            }
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_cover_youtube),"Cover",16,9,4096,2304));
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_post_twitter),"Post",2,1,4096,2048));
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_header_twitter),"Header",3,1,4096,1365));
        } else{
            if (toolType.equals(ToolType.CROP_DIALOG)){
                ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_full),context.getString(R.string.strFree),-1,-1,1920,0));
            } else {
                ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_custom),context.getString(R.string.strCustom),-1,-1,1920,1920));
                ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_full),context.getString(R.string.strFull),-1,-1,1920,0));
            }
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_3_4),"3:4",3,4,1920,2560));
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_4_3),"4:3",4,3,1920,1440));
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_5_4),"5:4",5,4,1920,1536));
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_1_1),"IG 1:1",1,1,1920,1920));
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_4_5),"IG 4:5",4,5,1920,2400));
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_ig_story),"IgStory",9,16,1920,3416));
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_movie),"Movie",16,9,1920,1080));
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_1_2),"1:2",1,2,1920,3840));
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_2_3),"2:3",2,3,1920,2880));
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_3_2),"3:2",3,2,1920,1280));
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_9_16),"9:16", 9,16,1920,3416));
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_16_9),"16:9",16,9,1920,1080));
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_post_fb),"Post",4,3,1920,1440));
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_cover_fb),"Cover",2.7f,1,1920,711));
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_post_pintrest),"Post",2,3,1920,2880));
            if (!toolType.equals(ToolType.CROP_DIALOG)){
                ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_a4),"A4",0.71f,1,1920,2716));
            }
            if (!toolType.equals(ToolType.CROP_DIALOG)){
                ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_screen),"Screen",0.45f,1,1920,0));
            }
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_cover_youtube),"Cover",16,9,1920,1080));
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_post_twitter),"Post",2,1,1920,960));
            ratioModelList.add(new RatioModel(ContextCompat.getDrawable(context,R.drawable.ratio_header_twitter),"Header",3,1,1920,640));

        }

        return ratioModelList;
    }

    /**
     * Equals (value + size) * 100: with size 1, value -1 gives 0, 0 gives 100 and 1 gives 200.
     */
    public float rangeTemperature(float value,float size){
        float ratePerc;
        ratePerc = ((value+size)*200)/2;
        return ratePerc;
    }

    /**
     * Maps -size..size to -2..2, with 0 at value 0. A size of 0 gives an infinite or NaN float
     * result, not an exception.
     */
    public float rangeExposure(float value, float size){
        float ratePerc;
        ratePerc  = (value/size)*2;
        return ratePerc;
    }

    public float rangeSaturation(float value, float size){
        float ratePerc;
        // The formula reduces to (value + size) / size, mapping -size..size to 0..2. Zero is
        // returned as exactly 1 so the neutral setting is not disturbed by float rounding.
        ratePerc  = value == 0 ? 1 : 0.02f * (((value+size)/(size*2))*100);
        return ratePerc;
    }

    public float rangeSharpen(float value, float size){
        float ratePerc;
        // Same mapping as exposure: -size..size becomes -2..2.
        ratePerc  = 0 + ((value/size)*2);
        return ratePerc;
    }



    /**
     * mStart is the midpoint of start and end. Value 0 gives the midpoint, 100 gives end and -100
     * gives start; with start 0 and end 1, value 50 gives 0.75.
     */
    public float rangeFishEye(int value,float start,float end){
        float mStart = start + ((end - start) * 50) / 100.0F;
        return (end - mStart) * value / 100.0F + mStart;
    }



    /**
     * Returns the trimmed part before the first comma, or "" for null or blank input. split drops
     * trailing empty parts, so "abc," stays "abc," while ",abc" becomes "".
     */
    public String removeContainsAds(String value){
        if (value == null || value.trim().isEmpty()){
            return "";
        }
        value = value.trim();
        if (value.contains(",")) {
            String[] arr = value.split(",");
            if (arr.length > 1){
                value = arr[0].trim();
            }
        }
        return value;
    }



    public interface TaskCompleteListener {
        void onAllTasksCompleted();
    }

    public void requestPermissionForActivityWrite(Activity context) {
        // Order matters: the newest level is checked first. API 34+ asks for both partial and full
        // image access (code 26), 33 for images only (25), Q to 32 for read storage (24), and
        // older versions for write storage (23).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE){
            ActivityCompat.requestPermissions(context,PERMISSION_READ_MEDIA_FOR_34, PERMISSION_CODE_READ_MEDIA_34);
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            ActivityCompat.requestPermissions(context,PERMISSION_READ_MEDIA_FOR_33, PERMISSION_CODE_READ_MEDIA);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            ActivityCompat.requestPermissions(context,PERMISSION_READ, PERMISSION_CODE_READ);
        } else {
            ActivityCompat.requestPermissions(context,PERMISSION_WRITE, PERMISSION_CODE_WRITE);
        }
    }

    /**
     * Same branches as the activity version, but the result is delivered to the fragment's own
     * onRequestPermissionsResult.
     */
    public void requestPermissionForFragmentWrite(Fragment context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE){
            context.requestPermissions(PERMISSION_READ_MEDIA_FOR_34, PERMISSION_CODE_READ_MEDIA_34);
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            context.requestPermissions(PERMISSION_READ_MEDIA_FOR_33, PERMISSION_CODE_READ_MEDIA);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            context.requestPermissions(PERMISSION_READ, PERMISSION_CODE_READ);
        } else {
            context.requestPermissions(PERMISSION_WRITE, PERMISSION_CODE_WRITE);
        }
    }





    public interface onWatchAdsDialogListener{
        void onDialogCrete(Dialog dialog, ImageView ivThumb);
        void onWatchAdsClicked(Dialog dialog);
        void onPremiumClicked(Dialog dialog);
        void onDialogClosed(Dialog dialog);

    }

    /**
     * The dialog is shown before it is returned. Only the close icon dismisses it; the premium
     * card opens BillingActivity and leaves the dialog open.
     */
    public Dialog waterMarkRemoveDialog(final Context context, onDiscardListener listener){
        final Dialog dialog = new Dialog(context, R.style.CustomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.item_watermark_remove);
        dialog.setCancelable(true);
        dialog.show();
        Window window = dialog.getWindow();
        // copyFrom keeps the theme's window attributes; only the dim level and full width are
        // overridden, applied after show().
        if (window != null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.dimAmount = 0.75f;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
        }
        CardView cvPremium = dialog.findViewById(R.id.cvPremium);
        CardView cvWatchAds = dialog.findViewById(R.id.cvWatchAds);
        ImageView ivClose = dialog.findViewById(R.id.ivClose);

        ivClose.setOnClickListener(v -> {dialog.dismiss();});
        cvPremium.setOnClickListener(v -> {
            Intent intent = new Intent(context, BillingActivity.class);
            context.startActivity(intent);
                });
        cvWatchAds.setOnClickListener(v -> {
            // The listener receives null here, not the dialog, so its handler must not rely on the
            // argument to dismiss anything.
            if (listener != null) listener.onDiscardClicked(null);
                });
        return dialog;
    }

    /**
     * Not cancelable by back or outside touch, so the caller must dismiss it. With isShow false
     * the caller must also show it; the window attributes are still applied beforehand.
     */
    public Dialog waitdialog(Context context, boolean isShow){
        Dialog dialog = new Dialog(context,R.style.CustomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.item_waittingdialog);
        dialog.setCancelable(false);
        if (isShow)dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.dimAmount = 0.75f;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
        }
        return dialog;
    }


     public interface onDiscardListener{
        void onDiscardClicked(Dialog dialog);
    }

    /**
     * The OK button does not dismiss; the listener gets the dialog and must dismiss it itself.
     */
    public Dialog warrningDialog(Context context,onDiscardListener listener){
        final Dialog dialog = new Dialog(context, R.style.CustomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.warrning_dialog);
        dialog.setCancelable(true);
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.dimAmount = 0.75f;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
        }
        Button btnOk = dialog.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(view -> {if (listener != null)listener.onDiscardClicked(dialog);});
        return dialog;
    }

    /**
     * No button here dismisses the dialog; every outcome is left to the listener.
     */
    public Dialog watchAdDialog(Context context,onWatchAdsDialogListener listener){
        final Dialog dialog = new Dialog(context, R.style.CustomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.item_dialog_watch_ad);
        dialog.setCancelable(true);
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.dimAmount = 0.75f;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
        }
        ImageView ivClose = dialog.findViewById(R.id.ivClose);
        ImageView ivThumb = dialog.findViewById(R.id.ivThumb);
        CardView cvWatchAds = dialog.findViewById(R.id.cvWatchAds);
        CardView cvPremium = dialog.findViewById(R.id.cvPremium);
        // Called after show() and before the click handlers are set, so the listener can fill
        // ivThumb while the dialog is already visible.
        if (listener != null) listener.onDialogCrete(dialog,ivThumb);
        ivClose.setOnClickListener(view -> {if (listener != null) listener.onDialogClosed(dialog);});
        cvWatchAds.setOnClickListener(view -> {if (listener != null) listener.onWatchAdsClicked(dialog);});
        cvPremium.setOnClickListener(view -> {if (listener != null) listener.onPremiumClicked(dialog);});
        return dialog;
    }



    /**
     * Overwrites the file if it exists. Quality 100 only matters for JPEG, since PNG is lossless.
     * An error while closing the stream is ignored and does not change the result.
     */
    public boolean saveImageToGallery(File file, Bitmap bitmap, boolean isPNG) {
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            if (isPNG) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            }
            outputStream.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * The output is the bounding box of the rotated image, so angles other than multiples of 90
     * enlarge it. Filtering smooths the resampled pixels.
     */
    public Bitmap rotateBitmap(Bitmap bitmap, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Saturation 0 turns colors into gray while alpha passes through. The input bitmap is left
     * unchanged and the result is always ARGB_8888.
     */
    public Bitmap toBlackAndWhite(Bitmap bitmap) {
        Bitmap bwBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bwBitmap);
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);

        paint.setColorFilter(filter);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return bwBitmap;
    }

    // Truot len tu duoi
    public void showLayoutWithAnimation(View layout) {
        // Does nothing unless the view is GONE. Setting it VISIBLE below triggers a layout pass,
        // so the height is known inside onGlobalLayout.
        if (layout.getVisibility() == View.GONE) {
            layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed first so the slide-in runs only once, not on every later layout.
                    layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int layoutHeight = layout.getHeight();
                    TranslateAnimation animation = new TranslateAnimation(
                            0, 0,
                            layoutHeight, 0
                    );
                    animation.setDuration(300);
                    layout.startAnimation(animation);
                    layout.setVisibility(View.VISIBLE);
                }
            });
            layout.setVisibility(View.VISIBLE);
        }
    }

    // Flip
    public void showLayoutWithFlipAnimation(View layout) {
        // Starting at -90 degrees the view is edge-on and looks hidden, then turns face-on over
        // 300 ms.
        if (layout.getVisibility() == View.GONE) {
            layout.setVisibility(View.VISIBLE); // hien truoc
            layout.setCameraDistance(8000); // Tang khoang cach camera cho hieu ung 3D
            // Flip
            ObjectAnimator flipAnimator = ObjectAnimator.ofFloat(layout, "rotationY", -90, 0);
            flipAnimator.setDuration(300);
            flipAnimator.start();
        }
    }

    public void scrollToCenter(int position, RecyclerView ratioRcv) {
        // Lấy LayoutManager từ RecyclerView
        RecyclerView.LayoutManager layoutManager = ratioRcv.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            View targetView = linearLayoutManager.findViewByPosition(position);
            // findViewByPosition returns null for items not currently laid out, so off-screen
            // positions are not scrolled at all. Example: list width 1000, item width 200 at left
            // 700 gives an offset of 400 and a scroll of 300, leaving the item at 400..600.
            if (targetView != null) {
                int targetViewWidth = targetView.getWidth();
                int recyclerViewWidth = ratioRcv.getWidth();

                // Tính khoảng cách cần scroll (đưa item về giữa màn hình)
                int scrollDistance = (recyclerViewWidth - targetViewWidth) / 2;

                // Cuộn đến vị trí trung tâm
                ratioRcv.smoothScrollBy(targetView.getLeft() - scrollDistance, 0);
            }
        }
    }

    /**
     * The result has alphaSource's size; colorSource is drawn at the origin, so any part beyond
     * that size is cut off and any gap stays transparent.
     */
    public Bitmap restoreAlpha(Bitmap alphaSource, Bitmap colorSource) {
        // Kiểm tra null
        if (alphaSource == null || colorSource == null) {
            return null;
        }

        // Tạo bitmap mới có cùng kích thước
        Bitmap resultBitmap = Bitmap.createBitmap(
                alphaSource.getWidth(),
                alphaSource.getHeight(),
                Bitmap.Config.ARGB_8888
        );

        Canvas canvas = new Canvas(resultBitmap);

        // Vẽ bitmap màu trước (với màu đầy đủ)
        canvas.drawBitmap(colorSource, 0, 0, null);

        // Tạo mask từ bitmap alpha
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_IN keeps the already drawn color pixels and multiplies their alpha by alphaSource's
        // alpha, so fully transparent mask pixels become fully transparent in the result.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        // Vẽ bitmap alpha lên để áp dụng kênh alpha
        canvas.drawBitmap(alphaSource, 0, 0, paint);

        return resultBitmap;
    }
}
