/*
 * Shows the store for one store type: it fetches categories and subcategories over Retrofit, lets
 * the user open a download screen or dialog for an item, or "use" an item by picking photos and
 * passing them to an editor screen. The category list loads first, in `onCreateView`. If its first
 * item has subcategories, the first category is selected automatically, which loads that
 * category's subcategories. Listener objects held in fields connect the adapters,
 * `DownloadActivity`, `DownloadDialog` and the picture selector back to this fragment through
 * shared fields. The main shared fields are `categoryType`, `selectedPath` and the two selected
 * positions. `selectedPath` must be set before the picker opens, because its result callback
 * forwards that field to the next activity.
 */
package draravex.instamag.photo.collage.maker.grid.activity.store.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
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
import draravex.instamag.photo.collage.maker.grid.activity.editor.EditorActivity;
import draravex.instamag.photo.collage.maker.grid.activity.pip.PIPActivity;
import draravex.instamag.photo.collage.maker.grid.activity.spiral.StillCutPhotoActivity;
import draravex.instamag.photo.collage.maker.grid.activity.store.activity.DownloadActivity;
import draravex.instamag.photo.collage.maker.grid.activity.store.activity.StoreActivity;
import draravex.instamag.photo.collage.maker.grid.activity.store.adapter.StoreCateAdapter;
import draravex.instamag.photo.collage.maker.grid.activity.store.adapter.StoreSubCateAdapter;
import draravex.instamag.photo.collage.maker.grid.activity.store.model.Category;
import draravex.instamag.photo.collage.maker.grid.activity.store.model.CategoryData;
import draravex.instamag.photo.collage.maker.grid.activity.store.model.SubCategory;
import draravex.instamag.photo.collage.maker.grid.activity.store.model.SubCategoryData;
import draravex.instamag.photo.collage.maker.grid.activity.store.net.ApiStoreClient;
import draravex.instamag.photo.collage.maker.grid.activity.store.net.ApiStoreInterface;
import draravex.instamag.photo.collage.maker.grid.activity.store.util.DownloadDialog;
import draravex.instamag.photo.collage.maker.grid.col.PhotoCollageActivity;
import draravex.instamag.photo.collage.maker.grid.photoselection.GlideEngine;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows one store type chosen by the `ARG_STORE_TYPE` argument, and drives the whole flow from
 * category list to editor launch for that type.
 */
public class StoreCateFragment extends Fragment {
    RecyclerView categoryRecycler;
    RecyclerView subCategoryRecycler;
    List<CategoryData> categories;
    List<SubCategoryData> subCategories;
    StoreCateAdapter categoryAdapter;
    StoreSubCateAdapter subCategoryAdapter;
    /**
     * Written by `onCategorySelected` with the view type the category adapter reports, or with
     * `CATEGORY_WITH_SUB` when the first category is auto-selected.
     */
    int categoryViewType;
    /**
     * The initial 1 is replaced by `setupLayoutManager` in `onCreateView`, before any subcategory
     * adapter is built; `loadSubCategories` passes it to `StoreSubCateAdapter` so item views match
     * the layout manager.
     */
    int subCategoryViewType = 1;
    /**
     * Positions of the last touched rows; `onUnzipComplete` uses them to refresh only that row
     * after a download, so they must still point at the downloaded item.
     */
    int selectedCategoryPosition;
    int selectedSubCategoryPosition;
    /**
     * The store type from the arguments; it picks the subcategory layout, the photo selection
     * limits, the download route and the editor activity to launch.
     */
    String categoryType;
    /**
     * Sent to the category endpoint as a decimal string, e.g. 12 becomes "12".
     */
    int categoryId;
    /**
     * Set together with `maxSelectNum` and `minSelectNum` in `onCreateView`; types not listed in
     * that switch keep the default 0 for all three.
     */
    private int selectionMode;
    private PictureSelectorUIStyle pictureUiStyle;
    private int maxSelectNum;
    /**
     * Replaced by the list the picker returns; `collectMediaPaths` reads paths from it.
     */
    List<LocalMedia> selectedMedia;
    private int minSelectNum;

    /**
     * Fixed picker settings, passed unchanged to every `openPictureSelector` call.
     */
    private final int mimeType = PictureMimeType.t();

    private final PictureWindowAnimationStyle animationStyle = PictureWindowAnimationStyle.a();

    /**
     * Both -1 values go straight to `setLanguage` and `setRecyclerAnimationMode` on the picker
     * builder.
     */
    private final int language = -1;
    private final int recyclerAnimationMode = -1;

    /**
     * Set by `onCategoryUse` or `onSubUse` just before the picker opens, then forwarded as
     * `EXTRA_SELECTED_PATH` to whichever activity the picker result launches.
     */
    String selectedPath;
    CategoryData selectedCategory;
    SubCategoryData selectedSubCategory;


    /**
     * Stores the store type under `ARG_STORE_TYPE` and the id under "ResID"; `onCreateView` reads
     * back exactly these keys, so both sides must change together.
     */
    public static StoreCateFragment newInstance(String apiKey, int Resid) {
        StoreCateFragment fragment = new StoreCateFragment();
        Bundle args = new Bundle();
        args.putString(Constants.ARG_STORE_TYPE, apiKey);
        args.putInt("ResID",Resid);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Order matters: arguments are read first, then the recyclers are found, then
     * `setupLayoutManager` configures the subcategory recycler, then the asynchronous category
     * request starts. Without arguments, a toast is shown and the host activity is asked to
     * finish.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store_cate, container, false);
        if (getArguments() != null) {
            categoryType = getArguments().getString(Constants.ARG_STORE_TYPE);
            categoryId = getArguments().getInt("ResID");
        } else {
            Toast.makeText(getContext(), "Something Went Wrong", Toast.LENGTH_SHORT).show();
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
        categoryRecycler = view.findViewById(R.id.rvCategory);
        subCategoryRecycler = view.findViewById(R.id.rvSubCategory);
        // Must follow the `findViewById` calls, because it sets the layout manager on
        // `subCategoryRecycler`.
        setupLayoutManager(categoryType);

        loadCategories();

        // Prepares the shared `DownloadDialog` with this host activity, so later
        // `showDownloadDialog` calls from `onSubDownload` have a window to attach to.
        DownloadDialog.getInstance().init(getActivity(), StoreActivity.dialogConfig);

        pictureUiStyle = PictureSelectorUIStyle.a();
        // Spiral, Template and Sticker allow exactly one photo; Pattern allows 2 to 9. All of them
        // pass `selectionMode` 2. Other types leave the limits at 0.
        switch (categoryType) {
            case "Spiral":
            case "Template":
            case "Sticker":
                maxSelectNum = 1;
                minSelectNum = 1;
                selectionMode = 2;
                break;
            case "Pattern":
                maxSelectNum = 9;
                minSelectNum = 2;
                selectionMode = 2;
                break;
            default:
                break;

        }
        return view;
    }

    /**
     * 打开相册
     */
    public void openPictureSelector() {
        // Builds the picker from the limits set in `onCreateView` plus the fixed fields. The
        // result arrives later in `MyResultCallback`, which reads `selectedPath` and
        // `categoryType` at that moment, not when this call is made.
        PictureSelector.create(getActivity())
                .openGallery(mimeType)
                .imageEngine(GlideEngine.getInstance())
                .setPictureUIStyle(pictureUiStyle)
                .setPictureWindowAnimationStyle(animationStyle)
                .isWeChatStyle(true)
                .isUseCustomCamera(false)
                .setLanguage(language)
                .isPageStrategy(false)
                .setRecyclerAnimationMode(recyclerAnimationMode)
                .isWithVideoImage(true)
                .isMaxSelectEnabledMask(true)
                .setCaptureLoadingColor( ContextCompat.getColor(getActivity(), R.color.app_color_blue))
                .maxSelectNum(maxSelectNum)
                .minSelectNum(minSelectNum)
                .maxVideoSelectNum(1)
                .imageSpanCount(4)
                .isReturnEmpty(false)
                .closeAndroidQChangeWH(true)
                .closeAndroidQChangeVideoWH(!SdkVersionUtils.a())
                .isAndroidQTransform(true)
                // 设置相册Activity方向
                .setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT)
                // 是否开启原图功能
                .isOriginalImageControl(false)
                // 设置相册用户选择模式
                .selectionMode(selectionMode)
                .isSingleDirectReturn(true)
                .isPreviewImage(true)
                .isZoomAnim(true)
                .synOrAsy(false)
                .cutOutQuality(90)
                .minimumCompressSize(100)
                .forResult(new MyResultCallback(selectedMedia));
    }

    /**
     * Inner class so it can write the fragment's fields and start activities from it; its
     * constructor stores the given list into the outer `selectedMedia` field.
     */
    private class MyResultCallback implements OnResultCallbackListener<LocalMedia> {

        public MyResultCallback(List<LocalMedia> list) {
            selectedMedia = list;
        }

        @Override
        public void onResult(List<LocalMedia> result) {
            // For any item where `n()` or `f()` is 0, a `MediaExtraInfo` is read from `k()`.
            // `MediaUtils.j` or `MediaUtils.k` is used, depending on which `PictureMimeType` check
            // on `h()` passes, and its `c()` and `b()` are written back through `W` and `J`. Items
            // that pass neither check are left as they are.
            for (LocalMedia media : result) {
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
            // Routing only happens when at least one path was collected; an empty result does
            // nothing.
            if (result != null) {
                selectedMedia = result;
                ArrayList<String> paths = collectMediaPaths(selectedMedia);
                if (paths != null && paths.size() >= 1) {
                    // Spiral and Sticker send only the first path; Template and Pattern send the
                    // whole list under "KEY_DATA_RESULT". Each case finishes the host activity
                    // after starting the next one, and unknown types do nothing.
                    switch (categoryType) {
                        case "Spiral":
                            Intent spiralIntent = new Intent(getContext(), StillCutPhotoActivity.class);
                            spiralIntent.putExtra("New", "New");
                            spiralIntent.putExtra(Constants.EXTRA_SELECTED_PATH, selectedPath);
                            // With a single-photo limit, index 0 is the only selected photo.
                            spiralIntent.putExtra("Path", paths.get(0));
                            startActivity(spiralIntent);
                            getActivity().finish();
                            break;

                        case "Template":
                            Intent pipIntent = new Intent(getContext(), PIPActivity.class);
                            pipIntent.putExtra(Constants.EXTRA_FROM, Constants.FROM_STORE);
                            pipIntent.putExtra(Constants.EXTRA_SELECTED_PATH, selectedPath);
                            pipIntent.putStringArrayListExtra("KEY_DATA_RESULT", paths);
                            startActivity(pipIntent);
                            getActivity().finish();
                            break;

                        case "Sticker":
                            Intent editorIntent = new Intent(getContext(), EditorActivity.class);
                            editorIntent.putExtra(Constants.EXTRA_FROM, Constants.FROM_STORE);
                            editorIntent.putExtra(Constants.EXTRA_SELECTED_PATH, selectedPath);
                            // The image reaches `EditorActivity` through this static field instead
                            // of an intent extra, so it is assigned before `startActivity`.
                            Constants.editorImagePath = paths.get(0);
                            startActivity(editorIntent);
                            getActivity().finish();
                            break;

                        case "Pattern":
                            Intent intent = new Intent(getContext(), PhotoCollageActivity.class);
                            intent.putExtra(Constants.EXTRA_FROM, Constants.FROM_STORE);
                            intent.putExtra(Constants.EXTRA_SELECTED_PATH, selectedPath);
                            intent.putStringArrayListExtra("KEY_DATA_RESULT", paths);
                            startActivity(intent);
                            getActivity().finish();
                            break;

                        default:
                            break;
                    }
                }
            }
        }

        @Override
        public void onCancel() {
            // Cancelling only logs; `selectedPath` keeps its value until the next "use" action
            // overwrites it.
            Log.i("PictureSelectorTag", "PictureSelector Cancel");
        }
    }

    /**
     * Loads the category list once per view. A response is used only with HTTP 200, a body, and
     * status "1". Any exception in handling is printed and sent to Crashlytics, and a failed
     * request is ignored, so the list stays empty.
     */
    public void loadCategories() {
        ApiStoreInterface apiStoreInterface = ApiStoreClient.getInstance()
                .getRetrofit(getContext()).create(ApiStoreInterface.class);

        apiStoreInterface.getCategory(categoryId + "")
                .enqueue(new Callback<Category>() {
                    @Override
                    public void onResponse(Call<Category> call, Response<Category> response) {
                        try {
                            if (response.code() == 200 && response.body() != null && response.body().getStatus().equals("1")) {
                                categories = response.body().getResponse();
                                if (categories.size() > 0 && categories != null) {
                                    // Only the first category decides the mode for the whole list.
                                    // "No" gives a vertical list in `CATEGORY_WITHOUT_SUB` mode;
                                    // anything else gives a horizontal strip in
                                    // `CATEGORY_WITH_SUB` mode.
                                    if (categories.get(0).getHasSubcategory().equals("No")) {
                                        categoryAdapter = new StoreCateAdapter(getContext(), categoryType, categories, categoryListener, Constants.CATEGORY_WITHOUT_SUB);
                                        categoryRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                                    } else {
                                        categoryAdapter = new StoreCateAdapter(getContext(), categoryType, categories, categoryListener, Constants.CATEGORY_WITH_SUB);
                                        categoryRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
                                        // Auto-selects position 0 so the subcategory grid fills
                                        // without a tap; this starts the second request before the
                                        // category adapter is attached.
                                        categoryListener.onCategorySelected(categories.get(0), Constants.CATEGORY_WITH_SUB, 0);
                                    }
                                    categoryRecycler.setHasFixedSize(true);
                                    categoryRecycler.setAdapter(categoryAdapter);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }

                    @Override
                    public void onFailure(Call<Category> call, Throwable t) {
                    }
                });
    }

    /**
     * The parameter hides the `categoryId` field; this is the selected category's id, not the
     * store id. Each successful non-empty response replaces both the list and the adapter, and an
     * empty or failed response leaves the previous adapter showing.
     */
    public void loadSubCategories(String categoryId) {
        ApiStoreInterface apiStoreInterface = ApiStoreClient.getInstance()
                .getRetrofit(getContext()).create(ApiStoreInterface.class);

        apiStoreInterface.getSubCategory(categoryId)
                .enqueue(new Callback<SubCategory>() {
                    @Override
                    public void onResponse(Call<SubCategory> call, Response<SubCategory> response) {
                        try {
                            if (response.code() == 200 && response.body() != null && response.body().getStatus().equals("1")) {
                                subCategories = response.body().getResponse();
                                if (subCategories.size() > 0 && subCategories != null) {
                                    // Uses `subCategoryViewType` as set by `setupLayoutManager`,
                                    // so the item type matches the recycler's layout manager.
                                    subCategoryAdapter = new StoreSubCateAdapter(getContext(), subCategoryViewType, categoryType, subCategories, subCategoryListener);
                                    subCategoryRecycler.setAdapter(subCategoryAdapter);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }

                    @Override
                    public void onFailure(Call<SubCategory> call, Throwable t) {

                    }
                });
    }

    StoreCateAdapter.onSelectCategoryListener categoryListener = new StoreCateAdapter.onSelectCategoryListener() {
        // Using a category records its name as `selectedPath` and then opens the picker.
        @Override
        public void onCategoryUse(CategoryData categoryData) {
            selectedPath = categoryData.getName();
            openPictureSelector();
        }

        // Records the selection for later row refreshes. With subcategories, it loads that
        // category's children. Without them, only download-page and title-path types open
        // `DownloadActivity`, with data handed over through its static fields; `subCategoryData`
        // is cleared so only the category is set.
        @Override
        public void onCategorySelected(CategoryData categoryData, int viewType, int position) {
            selectedCategory = categoryData;
            categoryViewType = viewType;
            selectedCategoryPosition = position;
            if (viewType == Constants.CATEGORY_WITH_SUB) {
                loadSubCategories(String.valueOf(categoryData.getId()));
            } else if (categoryType.equals(Constants.STORE_TYPE_DOWNLOAD_PAGE) || categoryType.equals(Constants.STORE_TYPE_TITLE_PATH)) {
                Intent intent = new Intent(getActivity(), DownloadActivity.class);
                intent.putExtra(Constants.EXTRA_FROM, Constants.FROM_CATEGORY);
                DownloadActivity.storeType = categoryType;
                DownloadActivity.categoryData = categoryData;
                DownloadActivity.subCategoryData = null;
                DownloadActivity.title = categoryData.getName();
                // For example, a folder "abc" and a secondary image "x.png" give
                // `CATEGORY_IMAGE_URL` + "abc/thumb/x.png".
                DownloadActivity.imageUrl = Constants.CATEGORY_IMAGE_URL + categoryData.getFolderName() + "/thumb/" + categoryData.getSecondaryImage();
                // Lets `DownloadActivity` call back into this fragment, to refresh the downloaded
                // row or close the host.
                DownloadActivity.downloadListener = downloadCompleteListener;
                startActivity(intent);
            } else {
                Toast.makeText(getActivity(), "TOAss", Toast.LENGTH_SHORT).show();
            }
        }
    };

    StoreSubCateAdapter.onSelectSubCateListener subCategoryListener = new StoreSubCateAdapter.onSelectSubCateListener() {
        @Override
        public void onSubDownload(SubCategoryData subCategoryData, int position) {
            selectedSubCategory = subCategoryData;
            selectedSubCategoryPosition = position;
            if (categoryType.equals(Constants.STORE_TYPE_DOWNLOAD_PAGE) || categoryType.equals(Constants.STORE_TYPE_TITLE_PATH)) {
                Intent intent = new Intent(getActivity(), DownloadActivity.class);
                intent.putExtra(Constants.EXTRA_FROM, Constants.FROM_SUB_CATEGORY);
                DownloadActivity.storeType = categoryType;
                DownloadActivity.categoryData = null;
                DownloadActivity.subCategoryData = selectedSubCategory;
                DownloadActivity.title = subCategoryData.getTitle();
                DownloadActivity.imageUrl = Constants.SUB_CATEGORY_IMAGE_URL + subCategoryData.getFolderName() + "/banner/" + subCategoryData.getSecondaryImage();
                DownloadActivity.downloadListener = downloadCompleteListener;
                startActivity(intent);
            } else {
                DownloadDialog.getInstance().showDownloadDialog(categoryType,
                        null,
                        selectedSubCategory,
                        "subCategory", subCategoryData.getTitle(),
                        Constants.SUB_CATEGORY_IMAGE_URL + subCategoryData.getFolderName() + "/banner/" + subCategoryData.getPrimaryImage(),
                        dialogDownloadListener);
            }
        }

        @Override
        public void onSubUse(SubCategoryData subCategoryData) {
            if (categoryType.equals(Constants.STORE_TYPE_TITLE_PATH)) {
                selectedPath = subCategoryData.getTitle();
            } else {
                selectedPath = getContext().getFilesDir() + "/" + categoryType + "/" +
                        subCategoryData.getCategoryName() + "/" + subCategoryData.getPrimaryImage();
            }
            openPictureSelector();
        }

        @Override
        public void onSubItemClick(SubCategoryData subCategoryData, int position) {
            selectedSubCategory = subCategoryData;
            selectedSubCategoryPosition = position;
            if (categoryType.equals(Constants.STORE_TYPE_DOWNLOAD_PAGE) || categoryType.equals(Constants.STORE_TYPE_TITLE_PATH)) {
                Intent intent = new Intent(getActivity(), DownloadActivity.class);
                intent.putExtra(Constants.EXTRA_FROM, Constants.FROM_SUB_CATEGORY);
                DownloadActivity.storeType = categoryType;
                DownloadActivity.categoryData = null;
                DownloadActivity.subCategoryData = selectedSubCategory;
                DownloadActivity.title = subCategoryData.getTitle();
                DownloadActivity.imageUrl = Constants.SUB_CATEGORY_IMAGE_URL + subCategoryData.getFolderName() + "/banner/" + subCategoryData.getSecondaryImage();
                DownloadActivity.downloadListener = downloadCompleteListener;
                startActivity(intent);
            }
        }
    };

    /**
     * `onProceed` closes the host activity. `onUnzipComplete` refreshes one row, in the category
     * or subcategory adapter as the flag says, at the position stored when that item was selected.
     */
    DownloadActivity.onDownloadComplete downloadCompleteListener = new DownloadActivity.onDownloadComplete() {
        @Override
        public void onProceed() {
            getActivity().finish();
        }

        @Override
        public void onUnzipComplete(boolean isCategory) {
            if (isCategory) {
                categoryAdapter.notifyItemChanged(selectedCategoryPosition);
            } else {
                subCategoryAdapter.notifyItemChanged(selectedSubCategoryPosition);

            }
        }
    };

    /**
     * The dialog reports no position, so the whole subcategory adapter is refreshed.
     */
    DownloadDialog.onDownloadComplete dialogDownloadListener = new DownloadDialog.onDownloadComplete() {
        @Override
        public void onComplete() {
            subCategoryAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Returns one `m()` value per item in selection order; an empty list gives an empty result,
     * never null.
     */
    ArrayList<String> collectMediaPaths(List<LocalMedia> selectedMedia) {
        ArrayList<String> mPath = new ArrayList<>();
        for (int i = 0; i < selectedMedia.size(); i++) {
            mPath.add(selectedMedia.get(i).m());
        }
        return mPath;
    }

    /**
     * Spiral uses a 2-column grid, Template a 2-column vertical staggered grid, and every other
     * type a vertical list. Each branch also sets the matching `subCategoryViewType` for the
     * adapter. The category recycler's manager is set later, in `loadCategories`.
     */
    public void setupLayoutManager(String type) {
        switch (type) {
            case "Spiral":
                subCategoryRecycler.setLayoutManager(new GridLayoutManager(getContext(),2));
                subCategoryViewType = Constants.SUB_CATEGORY_GRID;
                break;
            case "Template":
                StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                manager.G2(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
                subCategoryRecycler.setHasFixedSize(true);
                subCategoryRecycler.setLayoutManager(manager);
                subCategoryViewType = Constants.SUB_CATEGORY_STAGGERED;
                break;
            default:
                subCategoryRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                subCategoryViewType = Constants.SUB_CATEGORY_LIST;
                break;
        }
    }

}
