/*
 * Shows a cut-out photo layered between a back and a front effect image, lets the user pick
 * effects from two linked horizontal lists, and saves the composed screen as an image. The back
 * and front images are decoded from files named after the selected thumbnail, with "thumb" swapped
 * for "back" or "front". FetchData loads the categories into DataBinder's shared list in the
 * background and then builds both adapters over it. The listeners at the end link the lists: a
 * scroll or tap in the effect list highlights its category, and a tap on a category jumps the
 * effect list to it. Results from the cut screen (100) and the store (101) come back through
 * onActivityResult.
 */
package draravex.instamag.photo.collage.maker.grid.activity.spiral;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.mylib.util.Const;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.activity.ShareActivity;
import draravex.instamag.photo.collage.maker.grid.activity.spiral.adapter.SpiralMainCateAdapter;
import draravex.instamag.photo.collage.maker.grid.activity.spiral.adapter.SpiralSubEffectAdapter;
import draravex.instamag.photo.collage.maker.grid.activity.spiral.model.SpiralCategory;
import draravex.instamag.photo.collage.maker.grid.activity.spiral.model.SpiralSubCategoryData;
import draravex.instamag.photo.collage.maker.grid.aicut.Views.TouchImageView;
import draravex.instamag.photo.collage.maker.grid.col.utils.FileUtils;
import draravex.instamag.photo.collage.maker.grid.shop.activity.CategoryShopActivity;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;
import draravex.instamag.photo.collage.maker.grid.utils.DataBinder;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;

import java.io.File;

public class SpiralEffectActivity extends AppCompatActivity {
    /**
     * These static bitmaps are shared with StillCutPhotoActivity: onClick copies both into its
     * static fields before opening it, and the centre view shows cutBitmap again when that screen
     * returns.
     */
    public static Bitmap originalBitmap;
    public static Bitmap cutBitmap;
    private RecyclerView rvEffectCategory;
    private RecyclerView rvEffect;
    private ConstraintLayout rootView;
    private TouchImageView cutView;
    private ImageView backEffectView;
    private ImageView frontEffectView;
    public SpiralMainCateAdapter mainCateAdapter;
    public SpiralSubEffectAdapter subEffectAdapter;
    LinearLayout progressLayout;
    /**
     * Path of the selected effect's thumbnail. The matching back and front images are found in the
     * same folder by renaming it. It is set in onCreate and again after a successful store result.
     */
    File thumbFile;

    private void initViews() {
        this.rvEffectCategory = (RecyclerView) findViewById(R.id.rvEffectCategory);
        this.rvEffect = (RecyclerView) findViewById(R.id.rvEffect);
        this.rootView = (ConstraintLayout) findViewById(R.id.rootView);
        this.backEffectView = (ImageView) findViewById(R.id.ivBackEffect);
        this.frontEffectView = (ImageView) findViewById(R.id.ivFrontEffect);
        this.cutView = (TouchImageView) findViewById(R.id.ivCut);
        this.progressLayout = (LinearLayout) findViewById(R.id.llProgress);
    }

    public void setupViews() {
        // Orientation 0 is horizontal and the layout is not reversed; the effect list below uses
        // the same settings.
        this.rvEffectCategory.setLayoutManager(new LinearLayoutManager(this, 0, false));
        this.rvEffectCategory.setHasFixedSize(true);
        this.rvEffect.setLayoutManager(new LinearLayoutManager(this, 0, false));
        this.rvEffect.setHasFixedSize(true);
        this.cutView.setImageBitmap(cutBitmap);
        // Only the file name is rewritten, not the parent folder, and every "thumb" in it is
        // replaced. For example, "thumb_3.png" in folder F becomes F/back_3.png here and
        // F/front_3.png on the next line.
        this.backEffectView.setImageBitmap(BitmapFactory.decodeFile(this.thumbFile.getParent() + "/" + this.thumbFile.getName().replace("thumb", "back")));
        this.frontEffectView.setImageBitmap(BitmapFactory.decodeFile(this.thumbFile.getParent() + "/" + this.thumbFile.getName().replace("thumb", "front")));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 100 is the request code for the cut screen and 101 for the store, matching the codes
        // passed to startActivityForResult in onClick.
        if (requestCode != 100) {
            if (requestCode == 101) {
                if (resultCode == RESULT_OK) {
                    this.thumbFile = new File(intent.getStringExtra(Constants.EXTRA_FILE_PATH));
                    this.backEffectView.setImageBitmap(BitmapFactory.decodeFile(this.thumbFile.getParent() + "/" + this.thumbFile.getName().replace("thumb", "back")));
                    this.frontEffectView.setImageBitmap(BitmapFactory.decodeFile(this.thumbFile.getParent() + "/" + this.thumbFile.getName().replace("thumb", "front")));
                }
                // The data is reloaded whether or not the store returned RESULT_OK, so the
                // adapters are rebuilt from the files currently under the Spiral folder.
                new FetchData().execute(new Void[0]);
            }
        } else if (resultCode == RESULT_OK) {
            // On success the view's transform is reset before the new cut bitmap is set. On cancel
            // the bitmap is set again without a reset, so the user's positioning is kept.
            this.cutView.resetView();
            this.cutView.setImageBitmap(cutBitmap);
        } else {
            this.cutView.setImageBitmap(cutBitmap);
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cutBtn:
                // The bitmaps are handed over through static fields rather than through the
                // Intent.
                StillCutPhotoActivity.originalBitmap = originalBitmap;
                StillCutPhotoActivity.cutBitmap = cutBitmap;
                Intent intent = new Intent(this, StillCutPhotoActivity.class);
                intent.putExtra("New", "Effect");
                startActivityForResult(intent, 100);
                break;
            case R.id.exitEditMode:
                finish();
                break;
            case R.id.save:
                // Nothing is saved unless the permission check passes; without it the permission is asked for.
                Utils utils = new Utils();
                if (!utils.checkPermissions(this)) {
                    utils.requestPermissionForActivityWrite(this);
                    return;
                }
                new SaveBitmapAsFile().execute(new Void[0]);
                break;
            case R.id.storeBtn:
                Intent storeIntent = new Intent(this, CategoryShopActivity.class);
                storeIntent.putExtra(Constants.EXTRA_STORE_CATEGORY, Constants.STORE_CATEGORY_SPIRAL);
                storeIntent.putExtra(Constants.EXTRA_STORE_SOURCE, Constants.STORE_SOURCE_EDITOR);
                startActivityForResult(storeIntent, 101);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_spiral_effect);
        if (getIntent() != null) {
            // thumbFile must be assigned before setupViews, which builds the back and front paths
            // from it.
            this.thumbFile = new File(getIntent().getStringExtra(Constants.EXTRA_FILE_PATH));
        }
        initViews();
        setupViews();
        new FetchData().execute(new Void[0]);
    }

    public class FetchData extends AsyncTask<Void, Void, Void> {
        public FetchData() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            SpiralEffectActivity.this.progressLayout.setVisibility(View.VISIBLE);
            // The shared list is cleared first so that a reload after a store visit does not add
            // the same categories twice.
            DataBinder.spiralCategoryList.clear();
        }

        @Override
        protected Void doInBackground(Void... voidArr) {
            // The categories are read from the "Spiral" folder inside the app's internal files
            // directory.
            new DataBinder.fetchSpiralData().load(String.valueOf(SpiralEffectActivity.this.getFilesDir() + "/Spiral"));
            return null;
        }

        @Override
        protected void onPostExecute(Void voidR) {
            super.onPostExecute(voidR);
            SpiralEffectActivity.this.progressLayout.setVisibility(View.GONE);
            SpiralEffectActivity spiralEffectActivity = SpiralEffectActivity.this;
            // Both adapters get the same category list. The effect adapter flattens it into one
            // list of effects in category order.
            spiralEffectActivity.mainCateAdapter = new SpiralMainCateAdapter(spiralEffectActivity, DataBinder.getSpiralCategories(), SpiralEffectActivity.this.mainCateListener);
            SpiralEffectActivity.this.rvEffectCategory.setAdapter(SpiralEffectActivity.this.mainCateAdapter);
            SpiralEffectActivity spiralEffectActivity2 = SpiralEffectActivity.this;
            spiralEffectActivity2.subEffectAdapter = new SpiralSubEffectAdapter(spiralEffectActivity2, DataBinder.getSpiralCategories(), SpiralEffectActivity.this.subCateListener);
            SpiralEffectActivity.this.rvEffect.setAdapter(SpiralEffectActivity.this.subEffectAdapter);
            // The list scrolls to and highlights the current thumbnail's effect. indexOfPath
            // returns 0 when the path is not found, so the first effect is used in that case.
            SpiralEffectActivity.this.rvEffect.scrollToPosition(SpiralEffectActivity.this.subEffectAdapter.indexOfPath(thumbFile.getAbsolutePath()));
            SpiralEffectActivity.this.subEffectAdapter.refreshSelection(SpiralEffectActivity.this.subEffectAdapter.indexOfPath(thumbFile.getAbsolutePath()));
        }
    }

    class SaveBitmapAsFile extends AsyncTask<Void, String, String> {
        @Override
        protected void onPreExecute() {
            // The composed root view is captured on the UI thread. The cache stays enabled until
            // onPostExecute, so the captured bitmap is kept while doInBackground scales it.
            rootView.setDrawingCacheEnabled(true);
            cacheBitmap = rootView.getDrawingCache();
            progressLayout.setVisibility(View.VISIBLE);
        }

        private Bitmap cacheBitmap;

        @Override
        protected String doInBackground(Void... params) {
            float imageAspectRatio = (float) cacheBitmap.getWidth() / cacheBitmap.getHeight();

            // The saved size comes from a preference that defaults to 1024. Any other stored value
            // gives a 720 target.
            int targetMinSize = getSharedPreferences(Constants.PREFS_NAME, MODE_PRIVATE).getInt(Constants.KEY_SAVE_SIZE, 1024);
            int scaledWidth, scaledHeight;
            if (targetMinSize == 1024) {
                scaledHeight = targetMinSize;
                scaledWidth = 1024;
            } else {
                scaledWidth = 720;
                scaledHeight = 720;
            }

            // A capture at least as wide as the target keeps its own size, for a scale of 1. A
            // narrower capture is scaled up so that its longer side meets the target. For example,
            // 600x800 with target 1024 gives ratio 0.75 and output 768x1024, and 800x600 gives
            // 1024x768.
            if (cacheBitmap.getWidth() >= scaledWidth) {
                scaledWidth = cacheBitmap.getWidth();
                scaledHeight = cacheBitmap.getHeight();
            } else if (cacheBitmap.getWidth() < cacheBitmap.getHeight()) {
                scaledWidth = Math.round(scaledHeight * imageAspectRatio);
            } else {
                scaledHeight = Math.round(scaledWidth / imageAspectRatio);
            }

            Matrix matrix = new Matrix();
            // The scale factors map the capture onto the computed size. The filter flag passed to
            // createBitmap below smooths the scaled pixels.
            matrix.postScale((float) scaledWidth / cacheBitmap.getWidth(),
                             (float) scaledHeight / cacheBitmap.getHeight());

            Bitmap resizedBitmap = Bitmap.createBitmap(
                cacheBitmap, 0, 0, cacheBitmap.getWidth(), cacheBitmap.getHeight(), matrix, true
            );
            File saveFile = FileUtils.saveBitmap(resizedBitmap, getResources().getString(R.string.save_image_name_6), SpiralEffectActivity.this);

            try {
                // Registers the new file with the media scanner so that gallery apps can see it.
                // The completion callback does nothing.
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{saveFile.getAbsolutePath()}, null,
                        (path, uri) -> {
                        });
            } catch (Exception e) {
                e.getMessage();
                return null;
            }
            return saveFile.getAbsolutePath();
        }
        @Override
        protected void onPostExecute(String result) {
            progressLayout.setVisibility(View.GONE);
            rootView.setDrawingCacheEnabled(false);
            // A null result means the scan call threw. Otherwise the saved path is passed to the
            // share screen.
            if (result == null) {
                Toast.makeText(getApplicationContext(), "Oops! Something went wrong", Toast.LENGTH_LONG).show();
            } else {
                Intent openShareIntent = new Intent(SpiralEffectActivity.this, ShareActivity.class);
                openShareIntent.putExtra(Const.IMAGE_PATH, result);
                startActivity(openShareIntent);
            }
        }
    }

    SpiralSubEffectAdapter.subCategoryListener subCateListener = new SpiralSubEffectAdapter.subCategoryListener() {
        @Override
        public void onCategoryChanged(int categoryId) {
            // The category id is used directly as the row position in the category list, so ids
            // must match the list order.
            mainCateAdapter.setSelectedPosition(categoryId);
        }

        @Override
        public void onSubItemClicked(SpiralSubCategoryData spiralSubCategoryData, int position) {
            // While this flag is set, the adapter ignores item clicks. It is cleared once the tap
            // has been handled, whether or not both effect files exist.
            subEffectAdapter.isUpdating = true;
            File backFile = new File(spiralSubCategoryData.getBackPath());
            File frontFile = new File(spiralSubCategoryData.getFrontPath());
            // Both files must exist before the effect changes. If either is missing, the current
            // back and front images stay as they are.
            if (backFile.exists() && frontFile.exists()) {
                backEffectView.setImageBitmap(BitmapFactory.decodeFile(spiralSubCategoryData.getBackPath()));
                frontEffectView.setImageBitmap(BitmapFactory.decodeFile(spiralSubCategoryData.getFrontPath()));
                cutView.resetView();
            }
            subEffectAdapter.isUpdating = false;
        }
    };
    SpiralMainCateAdapter.onSelectCategoryListener mainCateListener = new SpiralMainCateAdapter.onSelectCategoryListener() {
        @Override
        public void onCategorySelected(SpiralCategory spiralCategory, int position) {
            // Jumps the effect list to the first effect of the tapped category.
            subEffectAdapter.scrollToCategory(spiralCategory);
        }
    };
}
