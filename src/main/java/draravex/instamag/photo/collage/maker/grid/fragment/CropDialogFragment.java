/*
 * Shows a full-screen dialog in which the user rotates, flips and crops a bitmap passed in through
 * show, and returns the crop through OnCropPhoto. The bitmap and callback are set on the instance
 * rather than put in arguments, and setRetainInstance keeps the instance across configuration
 * changes. Each rotate or flip replaces the bitmap field with the result of a Utils call and
 * reloads it into the crop view, so the edits build on one another. Two tabs switch between the
 * ratio list and the rotate/flip panel, and picking a ratio fixes or frees the crop box. Save
 * takes the cropped image, hands it to the callback and dismisses.
 */
package draravex.instamag.photo.collage.maker.grid.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.canhub.cropper.CropImageView;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.adapter.RatioAdapter;
import draravex.instamag.photo.collage.maker.grid.model.RatioModel;
import draravex.instamag.photo.collage.maker.grid.model.ToolType;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CropDialogFragment extends DialogFragment implements RatioAdapter.onItemClickCallBack, CropImageView.OnCropImageCompleteListener, CropImageView.OnSetImageUriCompleteListener {

    /**
     * The working image. It starts as the bitmap given to show and is replaced by every rotate or
     * flip.
     */
    private Bitmap bitmap;
    private CropImageView cropView;
    /**
     * Must be set before a crop finishes, since both result paths call it without a null check.
     */
    private OnCropPhoto cropCallback;
    RecyclerView ratioList;
    TextView rotateTab;
    TextView cropTab;
    ImageView saveButton, closeButton;
    LinearLayout llRatioLayout;
    LinearLayout llLeftRotate;
    LinearLayout llRightRotate;
    LinearLayout llFlipHorizontal;
    LinearLayout llFlipVertical;
    RatioAdapter ratioAdapter;
    Dialog waitdialog;
    Utils utils = new Utils();
    /**
     * Raw list filled by Utils with the CROP_DIALOG ratio entries, then handed to RatioAdapter.
     */
    List ratioItems = new ArrayList<>();

    /**
     * Bitmap and callback are assigned before show, so both are in place when onViewCreated loads
     * the image.
     */
    public static CropDialogFragment show(AppCompatActivity context, OnCropPhoto onCropImage, Bitmap bitmap) {
        CropDialogFragment cropFragment = new CropDialogFragment();
        cropFragment.setBitmap(bitmap);
        cropFragment.setOnCropPhoto(onCropImage);
        cropFragment.show(context.getSupportFragmentManager(), "CropDialogFragment");
        return cropFragment;
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the bitmap and callback fields, which are not in the arguments, when the host is
        // recreated.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Hides the status bar for the dialog window.
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View view = inflater.inflate(R.layout.crop_layout, container, false);
        waitdialog = utils.waitdialog(getContext(), false);
        this.ratioList = view.findViewById(R.id.fixed_ratio_list);
        cropView = view.findViewById(R.id.crop_view);
        this.llRatioLayout = view.findViewById(R.id.llRatioLayout);
        this.rotateTab = view.findViewById(R.id.tvRotate);
        this.cropTab = view.findViewById(R.id.tvCrop);
        this.llLeftRotate = view.findViewById(R.id.llLeftRotate);
        this.llRightRotate = view.findViewById(R.id.llRightRotate);
        this.llFlipHorizontal = view.findViewById(R.id.llFlipHorizontal);
        this.llFlipVertical = view.findViewById(R.id.llFlipVertical);
        this.saveButton = view.findViewById(R.id.imgSave);
        this.closeButton = view.findViewById(R.id.imgClose);

        // Both listeners route the crop view's image-load and crop results back to this fragment.
        this.cropView.setOnSetImageUriCompleteListener(this);
        this.cropView.setOnCropImageCompleteListener(this);

        ratioItems = this.utils.ratioListAdd(getContext(), ToolType.CROP_DIALOG);

        this.ratioAdapter = new RatioAdapter(getContext(), this.ratioItems, 0, this, this.ratioList);
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, so the ratios scroll sideways.
        this.ratioList.setLayoutManager(new LinearLayoutManager(getContext(), 0, false));
        this.ratioList.setAdapter(this.ratioAdapter);
        this.cropTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCropPanel();
            }
        });
        this.rotateTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRotatePanel();
            }
        });
        this.llLeftRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reassigning the field makes the next rotate or flip start from this result. For
                // example, left then right returns to the original orientation.
                bitmap = utils.rotateBitmap(bitmap, -90.0f);
                cropView.setImageBitmap(bitmap);
            }
        });
        this.llRightRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bitmap = utils.rotateBitmap(bitmap, 90.0f);
                cropView.setImageBitmap(bitmap);
            }
        });
        this.llFlipHorizontal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bitmap = utils.flipBitmapHorizontal(bitmap);
                cropView.setImageBitmap(bitmap);
            }
        });
        this.llFlipVertical.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bitmap = utils.flipBitmapVertical(bitmap);
                cropView.setImageBitmap(bitmap);
            }
        });

        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task is built on each tap, as an AsyncTask instance runs only once.
                new OnSaveCrop().execute();
            }
        });

        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        // On success the bitmap goes to the callback and the dialog closes. On error it stays open
        // with a toast, so the user can try again.
        if (result.getError() == null) {
            this.cropCallback.finishCrop(result.getBitmap());
            dismiss();
            return;
        }
        Toast.makeText(getActivity(), getString(R.string.strCropFailedMsg), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {
        // Only a failed load is handled. The alert cannot be cancelled, so OK, which dismisses the
        // fragment, is the only way out.
        if (error != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(getResources().getString(R.string.sdcard_error));
            builder.setPositiveButton(getString(R.string.strOk), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismiss();
                }
            });
            builder.setCancelable(false);
            builder.show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The dialog fills the screen. This is done in onStart because the window is laid out
            // by then.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            // Paints the window with the app background color behind the full-screen layout.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.newBackground)));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads the current working bitmap once the view exists. A view rebuilt for the retained
        // instance shows the edited image, not the first one.
        this.cropView = view.findViewById(R.id.crop_view);
        this.cropView.setImageBitmap(this.bitmap);
    }

    @Override
    public void ratioItmClicked(int position, RatioModel model) {
        // A ratio of -1 x -1 means free cropping
        if (model.getWidth() == -1.0f && model.getHeight() == -1.0f) {
            this.cropView.setFixedAspectRatio(false);
            return;
        }
        this.cropView.setFixedAspectRatio(true);
        // Width and height are cast to int, so fractions are dropped. A 1.5 by 1.0 entry becomes 1
        // by 1.
        this.cropView.setAspectRatio((int) model.getWidth(), (int) model.getHeight());
    }

    public void setOnCropPhoto(final OnCropPhoto cropCallback) {
        this.cropCallback = cropCallback;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * The crop is taken in onPreExecute on the main thread. doInBackground only hands that bitmap
     * on, and onPostExecute delivers it and dismisses.
     */
    class OnSaveCrop extends AsyncTask<Void, Bitmap, Bitmap> {
        Bitmap croppedBitmap;

        @Override
        protected void onPreExecute() {
            // Reads the crop from the view while still on the main thread, where view access is
            // allowed.
            this.croppedBitmap = cropView.getCroppedImage();
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            return this.croppedBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            cropCallback.finishCrop(result);
            dismiss();
        }
    }

    /**
     * Highlights the crop tab, shows the ratio list and hides the rotate/flip panel.
     */
    private void showCropPanel() {
        this.cropTab.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        this.rotateTab.setTextColor(ContextCompat.getColor(getContext(), R.color.fontColor));
        this.ratioList.setVisibility(View.VISIBLE);
        this.llRatioLayout.setVisibility(View.GONE);
    }

    /**
     * Mirror of showCropPanel: highlights the rotate tab, shows the panel holding the rotate and
     * flip buttons, and hides the ratio list.
     */
    private void showRotatePanel() {
        this.rotateTab.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        this.cropTab.setTextColor(ContextCompat.getColor(getContext(), R.color.fontColor));
        this.llRatioLayout.setVisibility(View.VISIBLE);
        this.ratioList.setVisibility(View.GONE);
    }

    /**
     * Receives the final bitmap from either the save task or the crop view's completion callback.
     */
    public interface OnCropPhoto {
        void finishCrop(Bitmap bitmap);
    }
}
