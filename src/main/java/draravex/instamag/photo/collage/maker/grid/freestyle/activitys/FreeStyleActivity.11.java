package draravex.instamag.photo.collage.maker.grid.freestyle.activitys;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import draravex.instamag.photo.collage.maker.grid.activity.BaseActivity;
import draravex.instamag.photo.collage.maker.grid.adapter.EditingToolsAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.ImageSelectOperationAdapter;
import draravex.instamag.photo.collage.maker.grid.fragment.BorderFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.Color_Pattern_Blur_Fragment;
import draravex.instamag.photo.collage.maker.grid.fragment.CropDialogFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.DoodleFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.FilterAdjustFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.GlitchFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.LayoutFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.RatioSetFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.ShapePositionDialogFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.StickerFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.TextStickerFragment;
import draravex.instamag.photo.collage.maker.grid.fragment.WaterMarkFragment;
import draravex.instamag.photo.collage.maker.grid.freestyle.models.FreeStyleOperationalModel;
import draravex.instamag.photo.collage.maker.grid.freestyle.views.FreeItem;
import draravex.instamag.photo.collage.maker.grid.freestyle.views.FreestyleView;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * Editing screen for the free-style collage. Each tool callback runs one of the AsyncTasks below,
 * which write settings in onPreExecute, render in doInBackground and apply the results in
 * onPostExecute.
 */
public class FreeStyleActivity extends BaseActivity implements ImageSelectOperationAdapter.OnSelectionItemClicked, ShapePositionDialogFragment.onPositionShapeDoneListener,
        BorderFragment.onBorderApplyOperationListener, FilterAdjustFragment.FilterAdjustOperationListener, LayoutFragment.onLayoutOperationListener,
        TextStickerFragment.OnTextStickerOperationalListener, StickerFragment.OnStickerOperationListener, RatioSetFragment.onRatioOperationListener,
        GlitchFragment.GlitchOperationListener, DoodleFragment.onDoodleOperationListener, CropDialogFragment.OnCropPhoto, EditingToolsAdapter.OnItemSelected,
        Color_Pattern_Blur_Fragment.Color_Pattern_Blur_Operation_Listener, WaterMarkFragment.onWaterMarkClickListener {
    /**
     * Target of the current edit. When null, filter, adjust and glitch changes go to every sticker
     * and to operationalModel. Otherwise they go to this item only.
     */
    public static FreeItem handlingImage = null;
    GPUImage gpuImage;
    Dialog progressDialog;
    FreestyleView freestyleView;
    List itemList = new ArrayList<>();
    FreeStyleOperationalModel operationalModel;

    Utils utils = new Utils();
    FilterAdjustFragment filterAdjustFragment=new FilterAdjustFragment();
    GlitchFragment glitchFragment=new GlitchFragment();
    /**
     * Clears premium filters. Each premium sticker's filter position goes back to 0 and the
     * sticker is re-rendered. Its premium flag is dropped only after a bitmap was applied.
     */
    class LoadResetFilterBitmap extends AsyncTask<Integer, List<Bitmap>, List<Bitmap>> {

        @Override
        protected void onPreExecute() {
            progressDialog.show();
            // This runs on the UI thread before doInBackground, so the render below reads the
            // reset position.
            for (int i = 0; i < freestyleView.stickers.size(); i++) {

                    if (freestyleView.stickers.get(i).freeStyleOperationalModel.isPremium()) {
                        freestyleView.stickers.get(i).freeStyleOperationalModel.setFilterPosition(0);
                    }


            }
            if (operationalModel.isPremium()){
                operationalModel.setFilterPosition(0);
            }
        }

        @Override
        protected List<Bitmap> doInBackground(Integer... integers) {
            try {
                List<Bitmap> bitmaps = new ArrayList<>();
                bitmaps.clear();
                for (int i = 0; i < freestyleView.stickers.size(); i++) {
                    // Only premium stickers are rendered, in list order. onPostExecute relies on
                    // the same stickers still being premium, in the same order.
                    if (freestyleView.stickers.get(i).freeStyleOperationalModel.isPremium())
                    {
                        bitmaps.add(utils.apply_Filter_Adjust_Glitch( FreeStyleActivity.this,freestyleView.stickers.get(i), gpuImage, filterAdjustFragment.filterSubCategoryAdapter.getFilterList(), null));
                    }
                }
                return bitmaps;
            } catch (Exception e) {
                e.printStackTrace();
                return new ArrayList<>();
            }
        }

        @Override
        protected void onPostExecute(List<Bitmap> bitmaps) {
            // An empty list comes from an exception or from no premium stickers. Then every
            // premium flag stays set, but the dialog is still dismissed.
            if (bitmaps.size() != 0) {
                for (int i = 0; i < freestyleView.stickers.size(); i++) {
                    if (freestyleView.stickers.get(i).freeStyleOperationalModel.isPremium())
                    {
                        freestyleView.stickers.get(i).freeStyleOperationalModel.setPremium(false);
                        freestyleView.FilterAdjustApply(freestyleView.stickers.get(i), bitmaps.get(0));
                        // Bitmaps are taken from the front in sticker order. Premium stickers 1
                        // and 3 produce [b1, b3]; sticker 1 gets b1, and after removal sticker 3
                        // gets b3 at index 0.
                        bitmaps.remove(0);
                    }
                }
                freestyleView.invalidate();
                if (operationalModel.isPremium())
                {
                    // The shared model's flag is cleared only when at least one sticker was
                    // re-rendered.
                    operationalModel.setPremium(false);
                }

            }
            progressDialog.dismiss();
        }
    }

    /**
     * Glitch version of LoadResetFilterBitmap. Premium-glitch stickers go back to position 0 with
     * progress -20, the same default LoadBitmapWithGlitch uses for position 0.
     */
    class LoadResetGlitchBitmap extends AsyncTask<Integer, List<Bitmap>, List<Bitmap>> {

        @Override
        protected void onPreExecute() {
            progressDialog.show();
            for (int i = 0; i < freestyleView.stickers.size(); i++) {

                if (freestyleView.stickers.get(i).freeStyleOperationalModel.isPremiumGlitch())
                    {
                        freestyleView.stickers.get(i).freeStyleOperationalModel.getGlitchModel().setGlitchPosition(0);
                        freestyleView.stickers.get(i).freeStyleOperationalModel.getGlitchModel().setGlitchProgress(-20);
                    }
                }

            if (operationalModel.isPremiumGlitch())
            {
                operationalModel.getGlitchModel().setGlitchPosition(0);
                operationalModel.getGlitchModel().setGlitchProgress(-20);
            }
        }

        @Override
        protected List<Bitmap> doInBackground(Integer... integers) {
            try {
                List<Bitmap> bitmaps = new ArrayList<>();
                bitmaps.clear();
                for (int i = 0; i < freestyleView.stickers.size(); i++) {
                    // As in the filter reset, the count and order of bitmaps must match the
                    // premium-glitch stickers in onPostExecute.
                    if (freestyleView.stickers.get(i).freeStyleOperationalModel.isPremiumGlitch())
                    {
                        bitmaps.add(utils.apply_Filter_Adjust_Glitch( FreeStyleActivity.this,freestyleView.stickers.get(i), gpuImage, filterAdjustFragment.filterSubCategoryAdapter.getFilterList(), null));


                    }

                }

                return bitmaps;
            } catch (Exception e) {
                e.printStackTrace();
                return new ArrayList<>();
            }
        }

        @Override
        protected void onPostExecute(List<Bitmap> bitmaps) {
            if (bitmaps.size() != 0) {

                for (int i = 0; i < freestyleView.stickers.size(); i++) {
                    if (freestyleView.stickers.get(i).freeStyleOperationalModel.isPremiumGlitch())
                    {
                        freestyleView.stickers.get(i).freeStyleOperationalModel.setPremiumGlitch(false);
                        // Bitmaps are taken from the front, one per premium-glitch sticker, in
                        // list order.
                        freestyleView.FilterAdjustApply(freestyleView.stickers.get(i), bitmaps.get(0));
                        bitmaps.remove(0);

                    }
                }
                freestyleView.invalidate();
                if (operationalModel.isPremiumGlitch())
                {
                    operationalModel.setPremiumGlitch(false);
                }

            }
            progressDialog.dismiss();
        }
    }

    /**
     * Re-renders after an adjust change, either for handlingImage or for every sticker.
     */
    class LoadBitmapWithAdjust extends AsyncTask<Integer, List<Bitmap>, List<Bitmap>> {

        Context context;

        public LoadBitmapWithAdjust(Context mContext) {
            this.context = mContext;
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected List<Bitmap> doInBackground(Integer... integers) {
            try {
                List<Bitmap> bitmaps = new ArrayList<>();
                bitmaps.clear();
                // handlingImage is read again in onPostExecute. If it changes in between, the
                // bitmap goes to a different item, or the indexes below no longer match.
                if (handlingImage != null) {
                    bitmaps.add(utils.apply_Filter_Adjust_Glitch(context, handlingImage, gpuImage, filterAdjustFragment.filterSubCategoryAdapter.getFilterList(), null));
                } else {
                    for (FreeItem item : freestyleView.stickers) {
                        bitmaps.add(utils.apply_Filter_Adjust_Glitch(context, item, gpuImage, filterAdjustFragment.filterSubCategoryAdapter.getFilterList(), null));
                    }
                }
                return bitmaps;
            } catch (Exception e) {
                e.printStackTrace();
                return new ArrayList<>();
            }
        }

        @Override
        protected void onPostExecute(List<Bitmap> bitmaps) {
            if (bitmaps.size() != 0) {
                if (handlingImage != null) {
                    freestyleView.FilterAdjustApply(handlingImage, bitmaps.get(0));
                } else {
                    // Bitmap i belongs to sticker i, so this assumes the stickers list did not
                    // change while rendering.
                    for (int i = 0; i < bitmaps.size(); i++) {
                        freestyleView.FilterAdjustApply(freestyleView.stickers.get(i), bitmaps.get(i));
                    }
                }
                freestyleView.invalidate();
            }
            // The adjust values are refreshed even when rendering failed, so the adapter shows the
            // target's stored values.
            if (handlingImage != null) {
                filterAdjustFragment.adjustAdapter.changeValueList(handlingImage.freeStyleOperationalModel.getAdjustModel().getAdjustDetaList());
            } else {
                filterAdjustFragment.adjustAdapter.changeValueList(operationalModel.getAdjustModel().getAdjustDetaList());
            }
            progressDialog.dismiss();
        }
    }

    /**
     * Applies a filter at filterPosition with filterProgress. The premium flag is set from
     * premiumFilterPositions for every item it touches.
     */
    class LoadBitmapWithFilter extends AsyncTask<Integer, List<Bitmap>, List<Bitmap>> {
        Context context;
        Integer filterProgress;
        Integer filterPosition;

        public LoadBitmapWithFilter(Context mContext, Integer filterPosition, Integer i) {
            this.filterPosition = filterPosition;
            this.filterProgress = i;
            this.context = mContext;
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
            // These settings are written on the UI thread before the background render reads them
            // from the item's model.
            if (handlingImage != null) {
                handlingImage.freeStyleOperationalModel.setFilterPosition(filterPosition);
                handlingImage.freeStyleOperationalModel.setFilterProgress(filterProgress);
                if (filterAdjustFragment.premiumFilterPositions.contains(filterPosition)) {
                    handlingImage.freeStyleOperationalModel.setPremium(true);
                } else {
                    handlingImage.freeStyleOperationalModel.setPremium(false);
                }
            } else {
                // With no selected item, every sticker and the shared operationalModel get the
                // same filter, and the same premium flag.
                for (FreeItem item : freestyleView.stickers) {
                    item.freeStyleOperationalModel.setFilterPosition(filterPosition);
                    item.freeStyleOperationalModel.setFilterProgress(filterProgress);
                    if (filterAdjustFragment.premiumFilterPositions.contains(filterPosition)) {
                        item.freeStyleOperationalModel.setPremium(true);
                    } else {
                        item.freeStyleOperationalModel.setPremium(false);
                    }
                }
                operationalModel.setFilterPosition(filterPosition);
                operationalModel.setFilterProgress(filterProgress);
                if (filterAdjustFragment.premiumFilterPositions.contains(filterPosition)) {
                    operationalModel.setPremium(true);
                } else {
                    operationalModel.setPremium(false);
                }
            }


        }

        @Override
        protected List<Bitmap> doInBackground(Integer... integers) {
            try {
                List<Bitmap> bitmaps = new ArrayList<>();
                bitmaps.clear();
                if (handlingImage != null) {
                    bitmaps.add(utils.apply_Filter_Adjust_Glitch(context, handlingImage, gpuImage, filterAdjustFragment.filterSubCategoryAdapter.getFilterList(), null));
                } else {
                    for (FreeItem item : freestyleView.stickers) {
                        bitmaps.add(utils.apply_Filter_Adjust_Glitch(context, item, gpuImage, filterAdjustFragment.filterSubCategoryAdapter.getFilterList(), null));
                    }
                }
                return bitmaps;

            } catch (Exception e) {
                e.printStackTrace();
                return new ArrayList<>();
            }
        }

        @Override
        protected void onPostExecute(List<Bitmap> bitmaps) {
            // Any exception during rendering gives an empty list. Then no bitmap is applied, but
            // the settings written in onPreExecute remain.
            if (bitmaps.size() != 0) {
                if (handlingImage != null) {
                    freestyleView.FilterAdjustApply(handlingImage, bitmaps.get(0));
                } else {
                    for (int i = 0; i < bitmaps.size(); i++) {
                        freestyleView.FilterAdjustApply(freestyleView.stickers.get(i), bitmaps.get(i));
                    }
                }
                freestyleView.invalidate();

            }
            progressDialog.dismiss();

        }
    }


    /**
     * Applies a glitch effect. The constructor takes progress first and position second.
     */
    class LoadBitmapWithGlitch extends AsyncTask<Integer, List<Bitmap>, List<Bitmap>> {
        Context context;
        int glitchProgress;
        int glitchPosition;

        public LoadBitmapWithGlitch(Context mContext, int glitchProgress, int glitchPosition) {
            this.context = mContext;
            this.glitchProgress = glitchProgress;
            this.glitchPosition = glitchPosition;
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
            // position 0 means no glitch, which uses the default progress
            if (glitchPosition == 0) {
                glitchProgress = -20;
            }
            // A single item is updated, and operationalModel keeps its previous glitch settings.
            if (handlingImage != null) {
                handlingImage.freeStyleOperationalModel.getGlitchModel().setGlitchProgress(glitchProgress);
                handlingImage.freeStyleOperationalModel.getGlitchModel().setGlitchPosition(glitchPosition);
                if (glitchFragment.premiumPositionList.contains(glitchPosition))
                {
                    handlingImage.freeStyleOperationalModel.setPremiumGlitch(true);
                }else
                {
                    handlingImage.freeStyleOperationalModel.setPremiumGlitch(false);
                }

            } else {
                // Gives every sticker the same progress, position and premium-glitch flag, the
                // same way as the single-item branch.
                IntStream.range(0, freestyleView.stickers.size()).mapToObj(i -> getStickerAt(i)).forEach(item -> applyGlitchSettings(item));
                operationalModel.getGlitchModel().setGlitchProgress(glitchProgress);
                operationalModel.getGlitchModel().setGlitchPosition(glitchPosition);
                if (glitchFragment.premiumPositionList.contains(glitchPosition))
                {
                    operationalModel.setPremiumGlitch(true);
                }else
                {
                    operationalModel.setPremiumGlitch(false);
                }
            }


        }

        private FreeItem getStickerAt(int i) {
            return freestyleView.stickers.get(i);
        }

        /**
         * The premium flag follows glitchFragment.premiumPositionList. Position 0 gets progress
         * -20, set in onPreExecute before this runs.
         */
        private void applyGlitchSettings(FreeItem item) {
            item.freeStyleOperationalModel.getGlitchModel().setGlitchProgress(glitchProgress);
            item.freeStyleOperationalModel.getGlitchModel().setGlitchPosition(glitchPosition);
            if (glitchFragment.premiumPositionList.contains(glitchPosition))
            {
                item.freeStyleOperationalModel.setPremiumGlitch(true);
            }else
            {
                item.freeStyleOperationalModel.setPremiumGlitch(false);
            }

        }

        /**
         * The render is the same as in the filter and adjust tasks. The glitch settings live in
         * the item's model and are read from there.
         */
        @Override
        protected List<Bitmap> doInBackground(Integer... integers) {
            try {
                List<Bitmap> bitmaps = new ArrayList<>();
                bitmaps.clear();
                if (handlingImage != null) {
                    bitmaps.add(utils.apply_Filter_Adjust_Glitch(context, handlingImage, gpuImage, filterAdjustFragment.filterSubCategoryAdapter.getFilterList(), null));
                } else {
                    for (FreeItem item : freestyleView.stickers) {
                        bitmaps.add(utils.apply_Filter_Adjust_Glitch(context, item, gpuImage, filterAdjustFragment.filterSubCategoryAdapter.getFilterList(), null));
                    }
                }
                return bitmaps;

            } catch (Exception e) {
                e.printStackTrace();
                return new ArrayList<>();
            }


        }

        @Override
        protected void onPostExecute(List<Bitmap> bitmaps) {
            if (bitmaps.size() != 0) {
                if (handlingImage != null) {
                    freestyleView.FilterAdjustApply(handlingImage, bitmaps.get(0));
                } else {
                    // Bitmap i goes to sticker i, in the same order the stickers were rendered.
                    for (int i = 0; i < bitmaps.size(); i++) {
                        freestyleView.FilterAdjustApply(freestyleView.stickers.get(i), bitmaps.get(i));
                    }
                }
                freestyleView.invalidate();

            }
            progressDialog.dismiss();


        }
    }
}
