/*
 * A full-screen dialog that shows a bitmap in a crop view, lets the user pick an aspect ratio from
 * a horizontal list, and passes the crop result to a listener supplied by the caller. newInstance
 * stores the bitmap and listener before it calls q2, so both fields are set before the view
 * methods run. E0 builds the view and routes ratio picks, the save and close buttons and the crop
 * view's callbacks back to this class. Z0 then loads the stored bitmap. Save starts an
 * asynchronous crop whose outcome arrives in u.
 */
package draravex.instamag.photo.collage.maker.grid.col.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.steelkiwi.cropiwa.AspectRatio;
import com.theartofdev.edmodo.cropper.CropImageView;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.col.adapter.AspectRatioPreviewAdapter;

/**
 * One class receives three kinds of events: ratio picks from the adapter, crop completion, and
 * image-load completion from the crop view.
 */
public class CropDialogFragment extends DialogFragment implements AspectRatioPreviewAdapter.OnNewSelectedListener,
        CropImageView.OnCropImageCompleteListener, CropImageView.OnSetImageUriCompleteListener {


    private CropImageView cropView;
    /**
     * Z0 shows this in the crop view, so setBitmap must run before the view is created;
     * newInstance does that.
     */
    private Bitmap bitmap;

    AspectRatioPreviewAdapter ratioAdapter;
    /**
     * u calls this directly when a crop succeeds, so it must not be null by then.
     */
    private OnCropPhoto photoListener;
    /**
     * E0 hides it; only setLoading shows or hides it afterwards.
     */
    private RelativeLayout loadingView;

    /**
     * The setters run before q2, so the fields already hold the caller's values when the view
     * methods run.
     */
    public static CropDialogFragment newInstance(AppCompatActivity activity, OnCropPhoto photo, Bitmap bitmap) {
        CropDialogFragment cropDialogFragment = new CropDialogFragment();
        cropDialogFragment.setBitmap(bitmap);
        cropDialogFragment.setPhotoListener(photo);
        cropDialogFragment.q2(activity.getSupportFragmentManager(), "CropDialogFragment");
        return cropDialogFragment;
    }


    @Override
    public void A0(Bundle bundle) {
        super.A0(bundle);
        T1(true);
    }

    @Override
    public void u0(Bundle bundle) {
        super.u0(bundle);
        h2().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public View E0(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        h2().getWindow().requestFeature(1);
        h2().getWindow().setFlags(1024, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View inflate = layoutInflater.inflate(R.layout.crop_layout, viewGroup, false);
        ratioAdapter = new AspectRatioPreviewAdapter(z());
        ratioAdapter.setListener(this);
        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.fixed_ratio_list);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(z(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(ratioAdapter);
        // The first entry starts highlighted and the crop view starts unfixed. onRatioSelected
        // keeps the highlight and the crop mode in step after that.
        ratioAdapter.setSelectedIndex(0);

        cropView = (CropImageView) inflate.findViewById(R.id.crop_view);
        cropView.setFixedAspectRatio(false);
        cropView.setOnSetImageUriCompleteListener(this);
        cropView.setOnCropImageCompleteListener(this);

        inflate.findViewById(R.id.imgSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result is delivered to u through the listener registered on the crop view in
                // E0.
                cropView.getCroppedImageAsync();
            }
        });

        loadingView = (RelativeLayout) inflate.findViewById(R.id.loadingView);
        loadingView.setVisibility(View.GONE);
        inflate.findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                e2();
            }
        });
        return inflate;
    }

    @Override
    public void Z0(View view, Bundle savedInstanceState) {
        super.Z0(view, savedInstanceState);
        (cropView = (CropImageView) view.findViewById(R.id.crop_view)).setImageBitmap(bitmap);
    }

    /**
     * This stretches the dialog window to fill both dimensions on a black background, and is
     * skipped when h2 returns null.
     */
    @Override
    public void X0() {
        super.X0();
        Dialog dialog = h2();

        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        }
    }


    @Override
    public void onRatioSelected(AspectRatio customRatio, int position) {
        // A 10:10 entry stands for free cropping
        if (customRatio.b() == 10 && customRatio.a() == 10) {
            cropView.setFixedAspectRatio(false);
        } else {
            cropView.setFixedAspectRatio(true);
            cropView.n(customRatio.b(), customRatio.a());
        }
        ratioAdapter.setSelectedIndex(position);
    }

    @Override
    public void u(CropImageView cropImageView, CropImageView.CropResult cropResult) {
        if (cropResult.b() == null) {
            setLoading(false);
            photoListener.onPhotoCropped(cropResult.a());
            e2();
        } else {
            Toast.makeText(q(), "Image crop failed.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void s(CropImageView cropImageView, Uri uri, Exception e) {
        if (e != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(q());
            builder.g(U().getString(R.string.sdcard_error));
            builder.l("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    e2();
                }
            });
            builder.d(false);
            builder.q();
        }
    }

    /**
     * true sets FLAG_NOT_TOUCHABLE on the window of q() and shows the overlay. The flag stays
     * until a call with false clears it, so calls must come in pairs.
     */
    public void setLoading(boolean isLoading) {
        if (isLoading) {
            q().getWindow().setFlags((int) WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    (int) WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loadingView.setVisibility(View.VISIBLE);
        } else {
            q().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * The callback through which the crop result leaves this dialog.
     */
    public interface OnCropPhoto {
        void onPhotoCropped(Bitmap photoCropped);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setPhotoListener(OnCropPhoto photoListener) {
        this.photoListener = photoListener;
    }


}
