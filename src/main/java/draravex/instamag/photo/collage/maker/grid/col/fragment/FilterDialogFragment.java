/*
 * A full-screen dialog that previews GPUImage filters on a bitmap and returns the chosen result to
 * a listener. The category list and the filter list are both fed from DataBinder.getFilters().
 * Picking a category only moves its highlight, and picking a filter forwards it to the
 * sub-category adapter. Picking a sub-category builds a GPUImage filter, renders it over the
 * original bitmap and replaces the preview. Save reads back whatever the preview holds: the last
 * rendered image, or the untouched bitmap if nothing was picked.
 */
package draravex.instamag.photo.collage.maker.grid.col.fragment;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.adapter.FilterMainCategoryAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.FilterSubCategoryAdapter;
import draravex.instamag.photo.collage.maker.grid.model.Filter;
import draravex.instamag.photo.collage.maker.grid.model.SubCategory;
import draravex.instamag.photo.collage.maker.grid.utils.DataBinder;

import java.io.IOException;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class FilterDialogFragment extends DialogFragment implements FilterMainCategoryAdapter.onSelectCategoryListener,
        FilterSubCategoryAdapter.subCategoryListener {

    private ImageView previewImage;
    private RecyclerView filterList, categoryList;


    /**
     * Every pick renders from this original, not from the current preview, so a new filter
     * replaces the previous one instead of stacking on it.
     */
    private Bitmap bitmap;

    private FilterSubCategoryAdapter subCategoryAdapter;
    private FilterMainCategoryAdapter mainCategoryAdapter;

    private OnFilterSavePhoto savePhotoListener;
    /**
     * Holds the filter currently applied. It is created once in E0 and reset on every sub-category
     * pick.
     */
    GPUImage gpuImage;


    /**
     * Both setters run before q2, so E0 can already show the bitmap in the preview.
     */
    public static FilterDialogFragment newInstance(AppCompatActivity activity, OnFilterSavePhoto photo, Bitmap bitmap) {
        FilterDialogFragment filterDialogFragment = new FilterDialogFragment();
        filterDialogFragment.setBitmap(bitmap);
        filterDialogFragment.setSavePhotoListener(photo);
        filterDialogFragment.q2(activity.getSupportFragmentManager(), "FilterDialogFragment");
        return filterDialogFragment;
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
        View inflate = layoutInflater.inflate(R.layout.filter_layout, viewGroup, false);
        categoryList = (RecyclerView) inflate.findViewById(R.id.rvFilterCat);
        filterList = (RecyclerView) inflate.findViewById(R.id.rvFilterView);
        gpuImage = new GPUImage(q());
        List<Filter> filters = DataBinder.getFilters();

        // Both adapters share the same filter list and report back to this fragment.
        mainCategoryAdapter = new FilterMainCategoryAdapter(q(), filters, this);
        categoryList.setAdapter(mainCategoryAdapter);

        subCategoryAdapter = new FilterSubCategoryAdapter(q(), filters, this);
        filterList.setAdapter(subCategoryAdapter);

        previewImage = (ImageView) inflate.findViewById(R.id.preview);
        previewImage.setImageBitmap(bitmap);

        ((ImageView) inflate.findViewById(R.id.imgSave)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preview is only ever set through setImageBitmap, which stores a
                // BitmapDrawable, so this cast holds.
                BitmapDrawable drawable = (BitmapDrawable) previewImage.getDrawable();
                savePhotoListener.onPhotoFiltered(drawable.getBitmap());
                e2();
            }
        });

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
    }

    @Override
    public void F0() {
        super.F0();
    }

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


    /**
     * This only moves the highlight; the preview is not changed.
     */
    @Override
    public void onCategorySelected(int position) {
        mainCategoryAdapter.setSelectedPosition(position);
    }


    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public void onFilterSelected(Filter filter, int position) {
        subCategoryAdapter.selectFilter(filter);
    }


    @Override
    public void onSubCategorySelected(SubCategory subCategory, int position, boolean isVisible) {
        Bitmap overlayBit = null;
        if (position != 0) {
            // If the asset cannot be opened, overlayBit stays null and is passed on to
            // createFilter as null.
            try {
                overlayBit = BitmapFactory.decodeStream(A1().getAssets().open(subCategory.getFilterFile()));
            } catch (IOException e) {
                e.getMessage();
            }
        }
        if (position == 0) {
            gpuImage.setFilter(new GPUImageFilter());
        } else if (subCategory.getFilterNameFull().equals("Tropic") || subCategory.getFilterNameFull().equals("Valencia") || subCategory.getFilterNameFull().equals("Nashville")
                || subCategory.getFilterNameFull().equals("BW") || subCategory.getFilterNameFull().equals("Lomo")
                || subCategory.getFilterNameFull().equals("Autumn") || subCategory.getFilterNameFull().equals("Fresh")) {
            // These filters are built by name alone, without an overlay bitmap
            gpuImage.setFilter(DataBinder.createFilter(q(), 0, null, subCategory.getFilterNameFull()));
        } else {
            // For example, position 3 with a name outside the listed set calls createFilter with 3
            // and the overlay decoded from getFilterFile().
            gpuImage.setFilter(DataBinder.createFilter(q(), position, overlayBit, subCategory.getFilterNameFull()));
        }
        // The filtered copy replaces the preview, which save later reads back.
        previewImage.setImageBitmap(gpuImage.getBitmapWithFilterApplied(bitmap));
    }


    public void setSavePhotoListener(OnFilterSavePhoto savePhotoListener) {
        this.savePhotoListener = savePhotoListener;
    }

    /**
     * The callback through which the filtered bitmap leaves this dialog.
     */
    public interface OnFilterSavePhoto {
        void onPhotoFiltered(Bitmap photoFiltered);
    }
}
