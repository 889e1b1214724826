/*
 * A full-screen dialog that lets the user cut a bitmap with a free rectangular cropper or with one
 * of a set of shape masks, then returns the result. show sets the bitmap and result listener on
 * fields and displays the dialog. onCreateView loads the shape thumbnails from assets and feeds
 * the same bitmap into three views; after layout it sizes the shape view to match the plain image
 * view. Position 0 in the shape list shows the cropper, and any other position shows the image
 * under the masked shape view. The done arrow reads the result from whichever mode the adapter
 * reports as selected.
 */
package draravex.instamag.photo.collage.maker.grid.fragment;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.canhub.cropper.CropImageView;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.adapter.ShapeAdapter;
import draravex.instamag.photo.collage.maker.grid.collage.utils.AssetUtils;
import draravex.instamag.photo.collage.maker.grid.editor.view.ShapeCropView;

import java.util.ArrayList;
import java.util.List;

public class ShapeDialogFragment extends DialogFragment implements ShapeAdapter.onShapeSelectListener {
    /**
     * DialogFragment needs a public no-argument constructor so the framework can recreate it.
     */
    public ShapeDialogFragment() {
    }

    ImageView doneArrow, backArrow, imageView;
    ShapeCropView shapeCropView;
    CropImageView cropImageView;
    Bitmap bitmap;
    RecyclerView shapeRecyclerView;
    ShapeAdapter adapter;
    /**
     * Holds the decoded shape bitmaps in adapter order; the positions in onShapeSelect and
     * getSelectedShape index into this order.
     */
    List shapes = new ArrayList();
    onShapeDoneListener listener;
    /**
     * Decodes 21 asset images, Shape_0 to Shape_20, on the calling thread before the view is
     * returned. Their order sets the position each shape gets in the adapter.
     */
    private List loadShapes() {
        List shapeList = new ArrayList<>();
        shapeList.add(AssetUtils.loadBitmapFromAssets(getContext(), "Shape/Shape_0.webp"));
        shapeList.add(AssetUtils.loadBitmapFromAssets(getContext(), "Shape/Shape_1.webp"));
        shapeList.add(AssetUtils.loadBitmapFromAssets(getContext(), "Shape/Shape_2.webp"));
        shapeList.add(AssetUtils.loadBitmapFromAssets(getContext(), "Shape/Shape_3.webp"));
        shapeList.add(AssetUtils.loadBitmapFromAssets(getContext(), "Shape/Shape_4.webp"));
        shapeList.add(AssetUtils.loadBitmapFromAssets(getContext(), "Shape/Shape_5.webp"));
        shapeList.add(AssetUtils.loadBitmapFromAssets(getContext(), "Shape/Shape_6.webp"));
        shapeList.add(AssetUtils.loadBitmapFromAssets(getContext(), "Shape/Shape_7.webp"));
        shapeList.add(AssetUtils.loadBitmapFromAssets(getContext(), "Shape/Shape_8.webp"));
        shapeList.add(AssetUtils.loadBitmapFromAssets(getContext(), "Shape/Shape_9.webp"));
        shapeList.add(AssetUtils.loadBitmapFromAssets(getContext(), "Shape/Shape_10.webp"));
        shapeList.add(AssetUtils.loadBitmapFromAssets(getContext(), "Shape/Shape_11.webp"));
        shapeList.add(AssetUtils.loadBitmapFromAssets(getContext(), "Shape/Shape_12.webp"));
        shapeList.add(AssetUtils.loadBitmapFromAssets(getContext(), "Shape/Shape_13.webp"));
        shapeList.add(AssetUtils.loadBitmapFromAssets(getContext(), "Shape/Shape_14.webp"));
        shapeList.add(AssetUtils.loadBitmapFromAssets(getContext(), "Shape/Shape_15.webp"));
        shapeList.add(AssetUtils.loadBitmapFromAssets(getContext(), "Shape/Shape_16.webp"));
        shapeList.add(AssetUtils.loadBitmapFromAssets(getContext(), "Shape/Shape_17.webp"));
        shapeList.add(AssetUtils.loadBitmapFromAssets(getContext(), "Shape/Shape_18.webp"));
        shapeList.add(AssetUtils.loadBitmapFromAssets(getContext(), "Shape/Shape_19.webp"));
        shapeList.add(AssetUtils.loadBitmapFromAssets(getContext(), "Shape/Shape_20.webp"));

        return shapeList;
    }

    /**
     * Bitmap and listener are set before show, so they are in place when onCreateView runs. The
     * fragment is added with an empty tag.
     */
    public static ShapeDialogFragment show(AppCompatActivity mcontext, Bitmap bitmap, onShapeDoneListener listener) {
        final ShapeDialogFragment dialogFragment = new ShapeDialogFragment();
        dialogFragment.setValues(bitmap, listener);
        dialogFragment.show(mcontext.getSupportFragmentManager(), "");
        return dialogFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The slide animation is set on the dialog window's attributes once the dialog exists.
        super.onActivityCreated(savedInstanceState);
        getDialog()
                .getWindow()
                .getAttributes().windowAnimations = R.style.DialogSlideAnimation;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shape_dialog, container, false);

        shapeRecyclerView = view.findViewById(R.id.rvShapeLoad);
        doneArrow = view.findViewById(R.id.shapeDoneArrow);
        backArrow = view.findViewById(R.id.shapeBackArrow);
        imageView = view.findViewById(R.id.ivImageView);
        shapeCropView = view.findViewById(R.id.ivSplashCropView);
        cropImageView = view.findViewById(R.id.ivCropView);
        shapes = loadShapes();
        adapter = new ShapeAdapter(getContext(), shapes, this);
        shapeRecyclerView.setAdapter(adapter);
        // The same bitmap goes into the plain image, the cropper and the mask view, so switching
        // modes needs no reload.
        imageView.setImageBitmap(bitmap);
        cropImageView.setImageBitmap(bitmap);
        shapeCropView.setSrcBitmap(bitmap);

        // Posting waits for layout, so imageView reports its real width and height when the mask
        // view is sized to match it and centred.
        imageView.post(() -> {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imageView.getWidth(), imageView.getHeight());
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            shapeCropView.setLayoutParams(layoutParams);
            // After layout the dialog starts in free-crop mode.
            cropImageView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            // Hidden but laid out, so a shape picked later is fitted to the view's real size.
            shapeCropView.setVisibility(View.INVISIBLE);
        });

        doneArrow.setOnClickListener(v -> {
            if (listener != null) {
                // Position 0 returns the rectangular crop, and any other shape returns the masked
                // bitmap. The original bitmap is passed alongside in both cases.
                if (adapter.getSelectedShape() == 0) {
                    listener.onShapeDone(bitmap, cropImageView.getCroppedImage());
                } else {
                    listener.onShapeDone(bitmap, shapeCropView.getMaskedBitmap());
                }
            }
            // The dialog closes whether or not a listener was set.
            dismiss();
        });
        backArrow.setOnClickListener(v -> dismiss());
        return view;
    }

    @Override
    public void onShapeSelect(Bitmap src, int position) {
        // Any shape other than position 0 hands its bitmap to the mask view and shows the plain
        // image beneath it.
        if (position != 0) {
            shapeCropView.setShapeBitmap(src);
            cropImageView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            shapeCropView.setVisibility(View.VISIBLE);
        } else {
            cropImageView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            shapeCropView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Size and flags are set in onStart, after the dialog window exists. The dialog then fills
        // the screen with a transparent background and no status bar.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.transparent)));
        }
    }

    /**
     * Must be called before the dialog's view is created; show does this.
     */
    public void setValues(Bitmap bitmap, onShapeDoneListener listener) {
        this.bitmap = bitmap;
        this.listener = listener;
    }

    /**
     * Receives the untouched source bitmap and the cropped or masked result.
     */
    public interface onShapeDoneListener {
        void onShapeDone(Bitmap orignalBitmap, Bitmap shapeBitmap);
    }
}
