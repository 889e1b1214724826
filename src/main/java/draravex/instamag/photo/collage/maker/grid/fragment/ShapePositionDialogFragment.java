/*
 * Shows a full-screen dialog in which the user adjusts how a shape sits over two bitmaps, then
 * hands the resulting matrix back to the host. The constructor only stores the bitmaps, the
 * FreeItem and three pixel sizes. onCreateView applies them: it sets the main layout's height,
 * centres a PositionOverlayView of the given width and height, and passes it the bitmaps and item.
 * Done reads the overlay's masked-image matrix, gives it to the listener found in onAttach, and
 * dismisses. Close only dismisses.
 */
package draravex.instamag.photo.collage.maker.grid.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.freestyle.views.FreeItem;
import draravex.instamag.photo.collage.maker.grid.freestyle.views.PositionOverlayView;

public class ShapePositionDialogFragment extends DialogFragment {

    /**
     * Assigned only in onAttach, and only when the host context implements the interface; if it
     * stays null, done dismisses without reporting.
     */
    onPositionShapeDoneListener listener;

    ImageView closeButton;
    ImageView doneButton;
    int layoutHeight;
    RelativeLayout mainLayout;
    Bitmap firstBitmap;
    Bitmap secondBitmap;
    PositionOverlayView overlayView;
    FreeItem freeItem;
    int containerHeight;
    int layoutWidth;

    /**
     * Leaves every field at its default: null bitmaps and item, and zero sizes.
     */
    public ShapePositionDialogFragment() {
    }

    /**
     * Nothing is applied here; the sizes become layout parameters in onCreateView, so they are
     * pixel values.
     */
    public ShapePositionDialogFragment(Bitmap firstBitmap, Bitmap secondBitmap, FreeItem freeItem, int layoutWidth, int layoutHeight, int containerHeight) {
        this.firstBitmap = firstBitmap;
        this.secondBitmap = secondBitmap;
        this.freeItem = freeItem;
        this.layoutWidth = layoutWidth;
        this.layoutHeight = layoutHeight;
        this.containerHeight = containerHeight;
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    /**
     * The matrix is read at click time, so it reflects the user's latest adjustments on the
     * overlay assigned in onCreateView.
     */
    private void onDoneClick(View view) {
        onPositionShapeDoneListener doneListener = this.listener;
        if (doneListener != null) {
            doneListener.onShapePositionDone(this.overlayView.getImageMaskedMatrix());
        }
        dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof onPositionShapeDoneListener) {
            this.listener = (onPositionShapeDoneListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.fragment_position, viewGroup, false);
        this.closeButton = rootView.findViewById(R.id.ivClose);
        this.doneButton = rootView.findViewById(R.id.ivDone);
        this.overlayView = rootView.findViewById(R.id.positionOverlayView);
        RelativeLayout relativeLayout = rootView.findViewById(R.id.rlMain);
        this.mainLayout = relativeLayout;
        // Only the height of the inflated layout params is replaced, and the width keeps its XML
        // value; requestLayout makes the new height take effect.
        relativeLayout.getLayoutParams().height = this.containerHeight;
        this.mainLayout.requestLayout();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.layoutWidth, this.layoutHeight);
        // The overlay of layoutWidth by layoutHeight sits centred inside the main layout.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        this.overlayView.setLayoutParams(layoutParams);
        this.overlayView.requestLayout();
        this.overlayView.invalidate();
        // The overlay gets its bitmaps only after its size has been fixed.
        this.overlayView.setBitmaps(this.firstBitmap, this.secondBitmap, this.freeItem);
        this.closeButton.setOnClickListener(view -> {
            onCancelClick(view);
        });
        this.doneButton.setOnClickListener(view -> {
            onDoneClick(view);
        });
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window fills the screen. The window exists by onStart, which is why this
        // happens here and not in onCreateView.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // A transparent window background lets the layout's own drawing show instead of the
        // default dialog frame.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void showDialogFragment(FragmentManager fragmentManager) {
        show(fragmentManager, "");
    }

    /**
     * Implemented by the hosting context to receive the matrix when done is pressed.
     */
    public interface onPositionShapeDoneListener {
        void onShapePositionDone(Matrix matrix);
    }
}
