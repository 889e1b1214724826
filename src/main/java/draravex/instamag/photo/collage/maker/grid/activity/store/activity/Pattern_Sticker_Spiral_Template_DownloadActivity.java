/*
 * Shows the downloadable store content for one content type and lets the user pick or download an
 * item from it. The content type and request mode come from intent extras. Loading runs as a chain
 * of asynchronous Retrofit calls: fetchResources finds the resource whose name equals the content
 * type, fetchCategories loads its categories, and fetchSubCategories loads the sub-categories of a
 * chosen category. Adapter listeners then do one of four things: pass the selection to
 * DownloadActivity through its static fields, show the in-place DownloadDialog, return a selected
 * path with setResult, or open the image picker, which for "Spiral" continues into
 * StillCutPhotoActivity. The selected positions and adapters are shared fields, so the download
 * callbacks can refresh the right row.
 */
package draravex.instamag.photo.collage.maker.grid.activity.store.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.app.PictureAppMaster;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.MediaExtraInfo;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorUIStyle;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.tools.SdkVersionUtils;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.activity.spiral.StillCutPhotoActivity;
import draravex.instamag.photo.collage.maker.grid.activity.store.adapter.StoreCateAdapter;
import draravex.instamag.photo.collage.maker.grid.activity.store.adapter.StoreSubCateAdapter;
import draravex.instamag.photo.collage.maker.grid.activity.store.model.Category;
import draravex.instamag.photo.collage.maker.grid.activity.store.model.CategoryData;
import draravex.instamag.photo.collage.maker.grid.activity.store.model.Resource;
import draravex.instamag.photo.collage.maker.grid.activity.store.model.ResourceData;
import draravex.instamag.photo.collage.maker.grid.activity.store.model.SubCategory;
import draravex.instamag.photo.collage.maker.grid.activity.store.model.SubCategoryData;
import draravex.instamag.photo.collage.maker.grid.activity.store.net.ApiStoreClient;
import draravex.instamag.photo.collage.maker.grid.activity.store.net.ApiStoreInterface;
import draravex.instamag.photo.collage.maker.grid.activity.store.util.DownloadDialog;
import draravex.instamag.photo.collage.maker.grid.photoselection.GlideEngine;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;
import draravex.instamag.photo.collage.maker.grid.utils.DataBinder;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implementing DownloadActivity.OnUseListener lets DownloadActivity send a finished download back
 * through onUse, which sends it on to the same "use" handlers the adapters call.
 */
public class Pattern_Sticker_Spiral_Template_DownloadActivity extends AppCompatActivity implements View.OnClickListener, DownloadActivity.OnUseListener {

    /**
     * Held as a plain Activity reference and used as the Context for views, toasts, Retrofit and
     * the picker throughout the class.
     */
    Activity activity = this;

    private LinearLayout dataLayout, noDataLayout;
    private Button retryButton;
    /**
     * Static so it can be handed to DownloadDialog. It is only assigned in initViews, which is why
     * onCreate calls initViews before DownloadDialog.init.
     */
    public static RelativeLayout blurLayout;

    /**
     * contentType is matched against the literal cases "Spiral", "Template" and "Sticker" in
     * several switches. selectedPath is filled by the use handlers and later sent on in a result
     * intent or to StillCutPhotoActivity.
     */
    String contentType, selectedPath;
    /**
     * Compared with Constants.MODE_SELECT to decide whether a "use" action returns a result to the
     * caller instead of opening the gallery.
     */
    String requestMode;

    /**
     * Replaced wholesale by the server list in fetchResources; its initial empty list only matters
     * before the first response.
     */
    List<ResourceData> resources = new ArrayList<>();
    /**
     * Id of the resource whose name equals contentType; fetchCategories sends it to the server as
     * a string.
     */
    int categoryId;

    RecyclerView categoryView;
    List<CategoryData> categories;
    StoreCateAdapter categoryAdapter;
    CategoryData selectedCategory;
    /**
     * The stored positions let downloadListener refresh just the one row that finished unzipping,
     * rather than the whole list.
     */
    int selectedCategoryType, selectedCategoryPosition;

    RecyclerView subCategoryView;
    List<SubCategoryData> subCategories;
    StoreSubCateAdapter subCategoryAdapter;
    SubCategoryData selectedSubCategory;
    int selectedSubCategoryPosition;

    /**
     * Passed to StoreSubCateAdapter so the item layout matches the layout manager that
     * setupSubCategoryLayout installed for this content type.
     */
    int subCategoryLayoutType = 1;

    private PictureSelectorUIStyle pictureUiStyle;
    /**
     * Set in initViews from the content type and passed to the picker's selection limits in
     * openGallery3.
     */
    private int maxSelectNum;
    private int minSelectNum;
    private int mimeType = PictureMimeType.t();
    private PictureWindowAnimationStyle animationStyle = PictureWindowAnimationStyle.a();
    private int languageMode = -1;
    private int recyclerAnimationMode = -1;
    /**
     * Rebound by MyResultCallback, both in its constructor and when results arrive.
     */
    List<LocalMedia> selectedMedia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pattern_sticker_template_spiral_download);

        if (getIntent() != null) {
            contentType = getIntent().getStringExtra(Constants.KEY_RESOURCE_TYPE);
            requestMode = getIntent().getStringExtra(Constants.KEY_FROM);
        } else {
            Toast.makeText(activity, "Something Went Wrong", Toast.LENGTH_SHORT).show();
            finish();
        }

        // initViews must run first: setupSubCategoryLayout needs subCategoryView, and loadData and
        // the dialog setup need the layouts it finds.
        initViews();
        // Replaces the default two-column grid that initViews installed with the layout manager
        // chosen for this content type.
        setupSubCategoryLayout(contentType);
        loadData();

        // Runs after initViews because the dialog is given blurLayout, which only exists once
        // initViews has assigned it.
        DownloadDialog.getInstance().init(activity, blurLayout);

        pictureUiStyle = PictureSelectorUIStyle.a();

        DownloadActivity.init(activity);
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView titleView = findViewById(R.id.toolbar_title);
        findViewById(R.id.btn_Back).setOnClickListener(this);
        titleView.setText(contentType);

        dataLayout = findViewById(R.id.llData);
        categoryView = findViewById(R.id.rvCategory);
        subCategoryView = findViewById(R.id.rvSubCategory);

        noDataLayout = findViewById(R.id.llNoData);
        retryButton = findViewById(R.id.btnRetry);
        blurLayout = findViewById(R.id.blur_layout);

        retryButton.setOnClickListener(this);

        // Default two-column grid; setupSubCategoryLayout then overrides it, right after initViews
        // returns.
        subCategoryView.setLayoutManager(new GridLayoutManager(activity, 2));
        subCategoryLayoutType = Constants.LAYOUT_GRID;

        // Picker limits by type: "Spiral", "Template" and "Sticker" allow exactly one image (min
        // 1, max 1), and any other type requires between 2 and 9.
        switch (contentType) {
            case "Spiral":
            case "Template":
            case "Sticker":
                maxSelectNum = 1;
                minSelectNum = 1;
                break;
            default:
                maxSelectNum = 9;
                minSelectNum = 2;
                break;
        }
    }

    /**
     * Maps the content type to a sub-category layout. "Spiral" gets a two-column grid, "Template"
     * a two-column vertical staggered grid, and every other type a vertical list. The matching
     * LAYOUT_* constant is recorded for the adapter.
     */
    private void setupSubCategoryLayout(String contentType){
        switch (contentType){

            case "Spiral":
                subCategoryView.setLayoutManager(new GridLayoutManager(activity, 2));
                subCategoryLayoutType = Constants.LAYOUT_GRID;
                break;

            case "Template":
                StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                layoutManager.G2(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
                // Tells the RecyclerView that adapter changes do not change its own size, so it
                // can skip a full re-layout when items change.
                subCategoryView.setHasFixedSize(true);
                subCategoryView.setLayoutManager(layoutManager);
                subCategoryLayoutType = Constants.LAYOUT_STAGGERED;
                break;

            default:
                subCategoryView.setLayoutManager(new LinearLayoutManager(activity,
                        LinearLayoutManager.VERTICAL, false));
                subCategoryLayoutType = Constants.LAYOUT_LIST;
                break;
        }
    }

    /**
     * Network connectivity decides which layout is shown. Without a connection only the no-data
     * layout with its retry button appears, and no request is sent.
     */
    private void loadData() {
        if (DataBinder.isNetworkConnected(activity)) {
            dataLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            fetchResources();
        } else {
            dataLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Retry repeats the loadData check but tells the user about the result with a toast; when
        // still offline the layouts are left as they were.
        if (view == retryButton) {
            if (DataBinder.isNetworkConnected(activity)) {
                dataLayout.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
                Toast.makeText(activity, "Please Wait..", Toast.LENGTH_SHORT).show();
                fetchResources();
            } else {
                Toast.makeText(activity, "Please Check internet connection !", Toast.LENGTH_SHORT).show();
            }
        } else if (view.getId() == R.id.btn_Back) {
            onBackPressed();
        }
    }

    /**
     * Starts the load chain. The call is enqueued, so the method returns at once and the rest
     * happens in the callbacks.
     */
    public void fetchResources() {
        final Call<Resource> call = ApiStoreClient.getInstance().getRetrofit(activity).create(ApiStoreInterface.class).getResource();

        call.enqueue(new Callback<Resource>() {
            @Override
            public void onResponse(Call<Resource> call, Response<Resource> response) {
                try {
                    // Only an HTTP 200 whose body status is "1" continues the chain. Any other
                    // reply leaves the data layout visible but empty.
                    if (response.code() == 200) {
                        if (response.body() != null) {
                            if (response.body().getStatus().equals("1")) {
                                resources = response.body().getResponse();
                                if (resources.size() > 0) {
                                    // Every resource whose name equals contentType triggers
                                    // fetchCategories, so two matching entries would send two
                                    // category requests, each with its own id.
                                    for (int i = 0; i < resources.size(); i++) {
                                        if (resources.get(i).getName().equals(contentType)){
                                            contentType = resources.get(i).getName();
                                            categoryId = resources.get(i).getId();
                                            fetchCategories();
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

            @Override
            public void onFailure(Call<Resource> call, Throwable t) {
                // A transport failure switches to the no-data layout so the user can press retry.
                dataLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Uses the categoryId set by fetchResources, so it only makes sense after a matching resource
     * has been found.
     */
    public  void fetchCategories() {
        final Call<Category> call = ApiStoreClient.getInstance().getRetrofit(activity).create(ApiStoreInterface.class).getCategory(String.valueOf(categoryId));

        call.enqueue(new Callback<Category>() {
            @Override
            public void onResponse(Call<Category> call, Response<Category> response) {
                try {
                    if (response.code() == 200) {
                        if (response.body() != null) {
                            if (response.body().getStatus().equals("1")) {
                                categories = response.body().getResponse();
                                if (categories.size() > 0) {
                                    if (categories != null) {
                                        // The first category's hasSubcategory value sets the mode
                                        // for the whole list. "No" shows the categories themselves
                                        // as a vertical list. Any other value shows them as a
                                        // horizontal strip and selects category 0 at once, so its
                                        // sub-categories load without a tap.
                                        if (categories.get(0).getHasSubcategory().equals("No")) {
                                            categoryAdapter = new StoreCateAdapter(activity, contentType, categories, categoryListener, Constants.TYPE_WITHOUT_SUB_CATEGORY);
                                            categoryView.setLayoutManager(new LinearLayoutManager(Pattern_Sticker_Spiral_Template_DownloadActivity.this, RecyclerView.VERTICAL, false));
                                        } else {
                                            categoryAdapter = new StoreCateAdapter(activity, contentType, categories, categoryListener, Constants.TYPE_WITH_SUB_CATEGORY);
                                            categoryView.setLayoutManager(new LinearLayoutManager(Pattern_Sticker_Spiral_Template_DownloadActivity.this, RecyclerView.HORIZONTAL, false));
                                            // Calling the listener directly starts
                                            // fetchSubCategories for the first category even
                                            // before the adapter is attached.
                                            categoryListener.onCategorySelected(categories.get(0), Constants.TYPE_WITH_SUB_CATEGORY, 0);
                                        }
                                        categoryView.setHasFixedSize(true);
                                        categoryView.setAdapter(categoryAdapter);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

            // A failed category request changes nothing on screen.
            @Override
            public void onFailure(Call<Category> call, Throwable t) {
            }
        });

    }

    /**
     * Opens the image picker using the selection limits from initViews and the style fields set in
     * onCreate; the chosen media is delivered to MyResultCallback.
     */
    public void openGallery3() {
        PictureSelector.create(activity)
                .openGallery(mimeType)
                .imageEngine(GlideEngine.createGlideEngine())
                .setPictureUIStyle(pictureUiStyle)
                .setPictureWindowAnimationStyle(animationStyle)
                .isWeChatStyle(true)
                .isUseCustomCamera(false)
                .setLanguage(languageMode)
                .isPageStrategy(false)
                .setRecyclerAnimationMode(recyclerAnimationMode)
                .isWithVideoImage(true)
                .isMaxSelectEnabledMask(true)
                .setCaptureLoadingColor(ContextCompat.getColor(activity, R.color.app_color_blue))
                .maxSelectNum(maxSelectNum)
                .minSelectNum(minSelectNum)
                .maxVideoSelectNum(1)
                .imageSpanCount(4)
                .isReturnEmpty(false)
                .closeAndroidQChangeWH(true)
                .closeAndroidQChangeVideoWH(!SdkVersionUtils.a())
                .isAndroidQTransform(true)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .isOriginalImageControl(false)
                .selectionMode(2)
                .isSingleDirectReturn(true)
                .isPreviewImage(true)
                .isZoomAnim(true)
                .synOrAsy(false)
                .cutOutQuality(90)
                .minimumCompressSize(100)
                .forResult(new MyResultCallback(selectedMedia));
    }

    /**
     * Receives the picker's result. Its constructor rebinds the outer selectedMedia to the list it
     * is given.
     */
    private class MyResultCallback implements OnResultCallbackListener<LocalMedia> {
        public MyResultCallback(List<LocalMedia> list) {
            selectedMedia = list;
        }

        @Override
        public void a() {
            Log.i("PictureSelectorTag", "PictureSelector Cancel");
        }

        @Override
        public void b(List<LocalMedia> list) {
            // Each returned item is checked first; items for which n() or f() is zero get their
            // values set from MediaUtils, using the branch chosen by the PictureMimeType check on
            // h().
            for (LocalMedia media : list) {
                // Fill in missing width/height from the media file itself
                if (media.n() == 0 || media.f() == 0) {
                    if (PictureMimeType.l(media.h())) {
                        MediaExtraInfo mediaExtraInfo = MediaUtils.j(media.k());
                        media.W(mediaExtraInfo.c());
                        media.J(mediaExtraInfo.b());
                    } else if (PictureMimeType.m(media.h())) {
                        MediaExtraInfo mediaExtraInfo = MediaUtils.k(PictureAppMaster.c().b(), media.k());
                        media.W(mediaExtraInfo.c());
                        media.J(mediaExtraInfo.b());
                    }
                }
            }
            if (list != null) {
                selectedMedia = list;
                // Paths are taken in selection order, so index 0 below is the first item the user
                // picked.
                ArrayList<String> selectedImagePaths = extractPaths(selectedMedia);
                if (selectedImagePaths != null && selectedImagePaths.size() >= 1) {
                    // Only "Spiral" acts on the pick. It sends both the spiral asset path that
                    // onSubUse stored in selectedPath and the first picked image to
                    // StillCutPhotoActivity, then finishes this screen. Other types do nothing
                    // here.
                    switch (contentType) {
                        case "Spiral":
                            Intent intent = new Intent(activity, StillCutPhotoActivity.class);
                            intent.putExtra("New", "New");
                            intent.putExtra(Constants.KEY_SELECTED_PATH, selectedPath);
                            intent.putExtra("Path", selectedImagePaths.get(0));
                            startActivity(intent);
                            finish();
                            break;
                    }
                }
            }
        }
    }

    /**
     * Builds a new list holding m() of each item in the same order; an empty input gives an empty
     * list.
     */
    ArrayList<String> extractPaths(List<LocalMedia> selectedImages) {
        ArrayList<String> path = new ArrayList<>();
        for (int i = 0; i < selectedImages.size(); i++) {
            path.add(selectedImages.get(i).m());
        }
        return path;
    }

    /**
     * Each successful response replaces the sub-category adapter, so choosing another category
     * swaps the whole grid rather than adding to it.
     */
    public void fetchSubCategories(String categoryId) {
        final Call<SubCategory> call = ApiStoreClient.getInstance().getRetrofit(Pattern_Sticker_Spiral_Template_DownloadActivity.this).create(ApiStoreInterface.class).getSubCategory(categoryId);

        call.enqueue(new Callback<SubCategory>() {
            @Override
            public void onResponse(Call<SubCategory> call, Response<SubCategory> response) {
                try {
                    if (response.code() == 200) {
                        if (response.body() != null) {
                            if (response.body().getStatus().equals("1")) {
                                subCategories = response.body().getResponse();
                                if (subCategories.size() > 0) {
                                    if (subCategories != null) {
                                        // The adapter gets the layout type stored by
                                        // setupSubCategoryLayout, which keeps item views
                                        // consistent with the current layout manager.
                                        subCategoryAdapter = new StoreSubCateAdapter(activity, subCategoryLayoutType, contentType, subCategories, subCategoryListener);
                                        subCategoryView.setAdapter(subCategoryAdapter);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

            // A failed sub-category request leaves the current list as it is.
            @Override
            public void onFailure(Call<SubCategory> call, Throwable t) {
            }
        });
    }

    /**
     * Handles taps and "use" actions on categories. The selection is stored first so that
     * downloadListener can later refresh the same row.
     */
    StoreCateAdapter.onSelectCategoryListener categoryListener = new StoreCateAdapter.onSelectCategoryListener() {
        @Override
        public void onCategorySelected(CategoryData category, int type, int position) {
            selectedCategory = category;
            selectedCategoryType = type;
            selectedCategoryPosition = position;

            // Categories that have sub-categories only load them. Categories without
            // sub-categories open DownloadActivity, and only when contentType is one of the two
            // download page types.
            if (type == Constants.TYPE_WITH_SUB_CATEGORY) {
                fetchSubCategories(String.valueOf(category.getId()));
            } else if (contentType.equals(Constants.DOWNLOAD_PAGE_TYPE_PRIMARY) || contentType.equals(Constants.DOWNLOAD_PAGE_TYPE_SECONDARY)) {
                Intent intent = new Intent(Pattern_Sticker_Spiral_Template_DownloadActivity.this, DownloadActivity.class);
                intent.putExtra("WHERE", "SINGLE_RES");
                intent.putExtra(Constants.KEY_FROM, Constants.FROM_CATEGORY);

                // Data is handed to DownloadActivity through its static fields, not intent extras.
                // subCategoryData is cleared so that only the category side is set.
                DownloadActivity.resourceType = contentType;

                DownloadActivity.categoryData = category;
                DownloadActivity.subCategoryData = null;
                DownloadActivity.resourceName = category.getName();
                // Thumbnail URL from base, folder and secondary image: for example, folder "f" and
                // image "i.png" give CATEGORY_BASE_URL + "f/thumb/i.png".
                DownloadActivity.resourceImageUrl = Constants.CATEGORY_BASE_URL + category.getFolderName() + "/thumb/" + category.getSecondaryImage();

                DownloadActivity.downloadCompleteListener = downloadListener;

                startActivity(intent);
            }
        }

        @Override
        public void onCategoryUse(CategoryData category) {
            if (requestMode.equals(Constants.MODE_SELECT)) {
                selectedPath = category.getName();

                Intent intent = new Intent();
                intent.putExtra(Constants.KEY_FROM, Constants.FROM_STORE);
                intent.putExtra(Constants.KEY_SELECTED_PATH, selectedPath);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    };

    StoreSubCateAdapter.onSelectSubCateListener subCategoryListener = new StoreSubCateAdapter.onSelectSubCateListener() {
        @Override
        public void onSubItemClick(SubCategoryData category, int position) {
            selectedSubCategory = category;
            selectedSubCategoryPosition = position;

            if (contentType.equals(Constants.DOWNLOAD_PAGE_TYPE_PRIMARY) || contentType.equals(Constants.DOWNLOAD_PAGE_TYPE_SECONDARY)) {
                Intent intent = new Intent(Pattern_Sticker_Spiral_Template_DownloadActivity.this, DownloadActivity.class);
                intent.putExtra("WHERE", "SINGLE_RES");
                intent.putExtra(Constants.KEY_FROM, Constants.FROM_SUB_CATEGORY);

                DownloadActivity.resourceType = contentType;

                DownloadActivity.categoryData = null;
                DownloadActivity.subCategoryData = selectedSubCategory;
                DownloadActivity.resourceName = category.getTitle();
                DownloadActivity.resourceImageUrl = Constants.SUB_CATEGORY_BASE_URL + category.getFolderName() + "/banner/" + category.getSecondaryImage();

                DownloadActivity.downloadCompleteListener = downloadListener;

                startActivity(intent);
            }
        }

        @Override
        public void onSubDownload(SubCategoryData category, int position) {
            selectedSubCategory = category;
            selectedSubCategoryPosition = position;

            if (contentType.equals(Constants.DOWNLOAD_PAGE_TYPE_PRIMARY) || contentType.equals(Constants.DOWNLOAD_PAGE_TYPE_SECONDARY)) {
                Intent intent = new Intent(Pattern_Sticker_Spiral_Template_DownloadActivity.this, DownloadActivity.class);
                intent.putExtra("WHERE", "SINGLE_RES");
                intent.putExtra(Constants.KEY_FROM, Constants.FROM_SUB_CATEGORY);

                DownloadActivity.resourceType = contentType;

                DownloadActivity.categoryData = null;
                DownloadActivity.subCategoryData = selectedSubCategory;
                DownloadActivity.resourceName = category.getTitle();
                DownloadActivity.resourceImageUrl = Constants.SUB_CATEGORY_BASE_URL + category.getFolderName() + "/banner/" + category.getSecondaryImage();

                DownloadActivity.downloadCompleteListener = downloadListener;

                startActivity(intent);
            } else {
                DownloadDialog.getInstance().showDownloadDialog(contentType, null, selectedSubCategory, "subCategory", category.getTitle(), Constants.SUB_CATEGORY_BASE_URL + category.getFolderName() + "/banner/" + category.getPrimaryImage(), dialogDownloadListener);
            }
        }

        @Override
        public void onSubUse(SubCategoryData category) {
            switch (contentType) {
                case "Sticker":
                    if (requestMode.equals(Constants.MODE_SELECT)) {
                        selectedPath = category.getTitle();

                        Intent intent = new Intent();
                        intent.putExtra(Constants.KEY_FROM, Constants.FROM_STORE);
                        intent.putExtra(Constants.KEY_SELECTED_PATH, selectedPath);
                        setResult(RESULT_OK, intent);
                        finish();

                        return;
                    }

                    break;
                case "Template":
                    if (requestMode.equals(Constants.MODE_SELECT)) {
                        // The path is filesDir/contentType/categoryName/primaryImage; for example,
                        // category "c" and image "p.png" under "Template" give filesDir +
                        // "/Template/c/p.png".
                        selectedPath = String.valueOf(getFilesDir() +
                                "/" + contentType + "/" + category.getCategoryName() + "/" +
                                category.getPrimaryImage());

                        Intent intent = new Intent();
                        intent.putExtra(Constants.KEY_FROM, Constants.FROM_STORE);
                        intent.putExtra(Constants.KEY_SELECTED_PATH, selectedPath);
                        setResult(RESULT_OK, intent);
                        finish();

                        return;
                    }
                    break;

                case "Spiral":
                    if (requestMode.equals(Constants.MODE_SELECT)) {
                        selectedPath = String.valueOf(getFilesDir() +
                                "/" + contentType + "/" + category.getCategoryName() + "/" +
                                category.getPrimaryImage());

                        Intent intent = new Intent();
                        intent.putExtra(Constants.KEY_SELECTED_PATH, selectedPath);
                        setResult(RESULT_OK, intent);
                        finish();

                        return;
                    }
                    break;
            }

            // Reached outside select mode or for other types. The same path is stored for
            // MyResultCallback, which passes it with the picked image to StillCutPhotoActivity
            // when the type is "Spiral".
            selectedPath = String.valueOf(getFilesDir() +
                    "/" + contentType + "/" + category.getCategoryName() + "/" +
                    category.getPrimaryImage());
            openGallery3();
        }
    };

    /**
     * Given to DownloadActivity through its static field. onUnzipComplete uses the stored
     * positions to refresh only the row whose download finished.
     */
    DownloadActivity.onDownloadComplete downloadListener = new DownloadActivity.onDownloadComplete() {
        @Override
        public void onUnzipComplete(boolean isCategory) {
            if (isCategory)
                categoryAdapter.notifyItemChanged(selectedCategoryPosition);
            else
                subCategoryAdapter.notifyItemChanged(selectedSubCategoryPosition);
        }

        @Override
        public void onProceed() {
            finish();
        }
    };

    @Override
    public void onUse(String contentType, String whereFrom, CategoryData category, SubCategoryData subCategory) {
        this.contentType = contentType;
        if (whereFrom.equals(Constants.FROM_CATEGORY)) {
            categoryListener.onCategoryUse(category);
        } else {
            subCategoryListener.onSubUse(subCategory);
        }
    }

    /**
     * The dialog's completion carries no position, so the whole sub-category list is refreshed.
     */
    DownloadDialog.onDownloadComplete dialogDownloadListener = new DownloadDialog.onDownloadComplete() {
        @Override
        public void onComplete() {
            subCategoryAdapter.notifyDataSetChanged();
        }
    };

}
