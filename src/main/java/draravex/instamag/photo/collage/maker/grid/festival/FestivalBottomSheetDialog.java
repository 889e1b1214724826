/*
 * Shows festival store resources in a bottom sheet, with one tab per resource group, and turns a
 * pick into an image-selection flow followed by an editor activity. onCreateView observes the
 * repository's cached store data. showResources filters that data and hands it to setupTabs, which
 * builds a FestivalPagerAdapter whose callbacks come back through the onFestival*Use methods. Each
 * callback stores the picked item in fields and sets currentType before checking storage
 * permission, and onRequestPermissionsResult reads currentType to resume the same action. Chooser
 * results arrive in the launchers from registerLaunchers, which read those stored fields to build
 * the next activity's extras.
 */
package draravex.instamag.photo.collage.maker.grid.festival;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Observer;
import androidx.viewpager2.widget.ViewPager2;

import com.brilezo.imageselector.model.LocalMedia;
import com.brilezo.imageselector.utils.PictureMimeType;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.aicut.Activitys.BackgroundRemovingActivity;
import draravex.instamag.photo.collage.maker.grid.collage.activity.PhotoCollageActivity;
import draravex.instamag.photo.collage.maker.grid.editor.activity.EditorActivity;
import draravex.instamag.photo.collage.maker.grid.freestyle.activitys.FreeStyleActivity;
import draravex.instamag.photo.collage.maker.grid.shop.StoreRepository;
import draravex.instamag.photo.collage.maker.grid.shop.model.ResourceData;
import draravex.instamag.photo.collage.maker.grid.shop.model.SubCategoryData;
import draravex.instamag.photo.collage.maker.grid.template.activity.TemplateActivity;
import draravex.instamag.photo.collage.maker.grid.template.fragment.ImageSelect_Fragment;
import draravex.instamag.photo.collage.maker.grid.template.view.TemplateView;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;
import draravex.instamag.photo.collage.maker.grid.utils.ImageSelector;
import draravex.instamag.photo.collage.maker.grid.utils.MyRemoteConfig;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the pager adapter's listener, so picks made on any page end up in the onFestival*Use
 * methods below.
 */
public class FestivalBottomSheetDialog extends BottomSheetDialogFragment implements FestivalPagerAdapter.onFestivalResourceUse {
    TabLayout tabLayout;
    RelativeLayout noResultLayout;
    ViewPager2 viewPager;
    ShimmerFrameLayout shimmerLayout;
    ImageView closeButton;
    SubCategoryData selectedCollage;
    Utils utils = new Utils();
    /**
     * These fields are written by the onFestival*Use callbacks and read later, after a chooser
     * returns or a permission is granted. currentType starts as "", so a permission result that
     * arrives before any pick matches no branch and does nothing.
     */
    String stickerPath,currentType = "",backgroundCategory,backgroundTitle,patternCategory,patternTitle,templatePath;
    /**
     * The same image mime type is passed to every chooser call.
     */
    private int mimeType = PictureMimeType.ofImage();
    StoreRepository storeRepository;
    /**
     * All four are registered in onCreateView through registerLaunchers, which is before the
     * fragment is started, as the Activity Result API requires.
     */
    ActivityResultLauncher<Intent> collageLauncher,backgroundLauncher,patternLauncher,stickerLauncher;

    /**
     * Stops the shimmer in every branch. When the remote-config flag is off, the no-result layout
     * is shown even if the list has data.
     */
    private void showResources(List<ResourceData> list) {
        if (MyRemoteConfig.getInstance().isIs_show_festival_creatives()) {
            List<ResourceData> festivalList=utils.filterResourcesForFestival(list);
            // If filtering leaves nothing, the no-result layout is shown instead of an empty
            // pager.
            if (festivalList!=null && !festivalList.isEmpty()){
                viewPager.setVisibility(View.VISIBLE);
                noResultLayout.setVisibility(View.GONE);
                shimmerLayout.setVisibility(View.GONE);
                shimmerLayout.stopShimmer();
                setupTabs(festivalList);
            }else {
                shimmerLayout.setVisibility(View.GONE);
                shimmerLayout.stopShimmer();
                viewPager.setVisibility(View.GONE);
                noResultLayout.setVisibility(View.VISIBLE);
            }
        } else {
            shimmerLayout.setVisibility(View.GONE);
            shimmerLayout.stopShimmer();
            viewPager.setVisibility(View.GONE);
            noResultLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The adapter gets isGrid set to true, this class's name as the source name, and this fragment
     * as the listener for resource picks.
     */
    private void setupTabs(List<ResourceData> list) {
            FestivalPagerAdapter viewPagerAdapter =new FestivalPagerAdapter(requireContext(),true,
                    getClass().getName(),list,this);
            viewPager.setAdapter(viewPagerAdapter);
            viewPager.setCurrentItem(0);
            viewPager.setUserInputEnabled(true);
            // attach() creates one tab per adapter item, titled with that ResourceData's name. It
            // must run before the loop below, because the tabs only exist after attach.
            TabLayoutMediator mediator = new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
                tab.setText(list.get(position).getName());
            });
            mediator.attach();


        // The tab count equals list.size(), so list.get(i) gives the matching title for each tab's
        // custom view.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                View customView = createTabView(list.get(i).getName());
                tab.setCustomView(customView);
            }
        }
        // Selected and reselected tabs get black text, and unselected ones get the grey home
        // colour. getCustomView is relied on to be non-null because the loop above set a custom
        // view on every tab.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                TextView textView = customView.findViewById(R.id.tvFont);
                textView.setTextColor(ContextCompat.getColor(requireContext(), R.color.black));
                textView.setBackground(null);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                TextView textView = customView.findViewById(R.id.tvFont);
                textView.setTextColor(ContextCompat.getColor(requireContext(), R.color.homeSubFontColor));
                textView.setBackground(null);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                TextView textView = customView.findViewById(R.id.tvFont);
                textView.setTextColor(ContextCompat.getColor(requireContext(), R.color.black));
                textView.setBackground(null);
            }

        });
        // createTabView paints every tab grey. Selecting the first tab after the listener is added
        // gives it the black selected style; if it is already selected, onTabReselected applies
        // the same colour.
        tabLayout.selectTab(tabLayout.getTabAt(0), true);
        // Keeps every page alive. showResources only calls this method with a non-empty list, so
        // the value is at least 1, which ViewPager2 requires.
        viewPager.setOffscreenPageLimit(list.size());
    }

    /**
     * Each of the four callbacks follows the same path. It ignores results other than RESULT_OK,
     * reads the "data" extra as a LocalMedia list, maps it to real paths, and starts an activity
     * using the fields that were stored before the chooser opened.
     */
    private void registerLaunchers(){
        collageLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() != Activity.RESULT_OK) return;
                Intent data = result.getData();
                // This cast assumes the chooser returns the LocalMedia list under the "data" key.
                List<LocalMedia> selectedImages = (List<LocalMedia>) data.getSerializableExtra("data");
                ArrayList<String> selectedImagesPath=new ArrayList<>();
                for (LocalMedia mimageurl : selectedImages) {
                    selectedImagesPath.add(mimageurl.getRealPath());
                }
                // A collage needs at least two images. For example, returning one image starts
                // nothing.
                if (selectedImagesPath.size()>=2){
                    Intent intent = new Intent(getContext(), PhotoCollageActivity.class);
                    intent.putExtra("From", "Store");
                    intent.putExtra("type", "Collage");
                    intent.putExtra("selectedModel",selectedCollage);
                    intent.putStringArrayListExtra("KEY_DATA_RESULT", selectedImagesPath);
                    startActivity(intent);
                }

            }
        });

        backgroundLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() != Activity.RESULT_OK) return;
                Intent data = result.getData();
                List<LocalMedia> selectedImages = (List<LocalMedia>) data.getSerializableExtra("data");
                ArrayList<String> selectedImagesPath=new ArrayList<>();
                for (LocalMedia mimageurl : selectedImages) {
                    selectedImagesPath.add(mimageurl.getRealPath());
                }
                if (selectedImagesPath.size()>=1){
                    Intent intent = new Intent(getContext(), BackgroundRemovingActivity.class);
                    intent.putExtra("From", "Store");
                    intent.putExtra(Constants.CATEGORY,backgroundCategory);
                    intent.putExtra("tittle", backgroundTitle);
                    intent.putExtra("New", "New");
                    // Only the first path is sent, as a single String extra rather than a list.
                    intent.putExtra("KEY_DATA_RESULT", selectedImagesPath.get(0));
                    startActivity(intent);
                }

            }
        });

        patternLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() != Activity.RESULT_OK) return;
                Intent data = result.getData();
                List<LocalMedia> selectedImages = (List<LocalMedia>) data.getSerializableExtra("data");
                ArrayList<String> selectedImagesPath=new ArrayList<>();
                for (LocalMedia mimageurl : selectedImages) {
                    selectedImagesPath.add(mimageurl.getRealPath());
                }
                if (selectedImagesPath.size()>=1){
                    Intent intent = new Intent(getContext(), FreeStyleActivity.class);
                    intent.putExtra("From", "Store");
                    intent.putExtra("type", "FreeStyle");
                    intent.putExtra(Constants.CATEGORY, patternCategory);
                    intent.putExtra("tittle", patternTitle);
                    // Unlike the background flow, all chosen paths are passed on as a list.
                    intent.putStringArrayListExtra("KEY_DATA_RESULT", selectedImagesPath);
                    startActivity(intent);
                }

            }
        });

        stickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() != Activity.RESULT_OK) return;
                Intent data = result.getData();
                List<LocalMedia> selectedImages = (List<LocalMedia>) data.getSerializableExtra("data");
                ArrayList<String> selectedImagesPath=new ArrayList<>();
                for (LocalMedia mimageurl : selectedImages) {
                    selectedImagesPath.add(mimageurl.getRealPath());
                }
                if (selectedImagesPath.size()>=1){
                    Intent intent = new Intent(getContext(), EditorActivity.class);
                    // stickerPath was stored by onFestivalStickerUse before the chooser opened.
                    intent.putExtra("Sticker", stickerPath);
                    intent.putStringArrayListExtra("KEY_DATA_RESULT", selectedImagesPath);
                    startActivity(intent);
                }

            }
        });
    }

    /**
     * Returns the first run of digits as a string, for example "Grid 3x4" gives "3". If there are
     * no digits, it returns "2", so callers always get a parseable number.
     */
    public String extractNumber(String input) {
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(input);
        if (matcher.find()) {
            return matcher.group();
        }
        return "2";
    }

    private View createTabView(String tabTitle) {
        // Create a custom view for the tab
        View customView = LayoutInflater.from(requireContext()).inflate(R.layout.text_custom_tab, null);
        TextView textView = customView.findViewById(R.id.tvFont);
        if (textView != null) {
            textView.setText(tabTitle);
        } else {
            // Fails fast if the text_custom_tab layout has no tvFont view, since the tab listeners
            // depend on it.
            throw new NullPointerException("TextView with ID tabTextView not found in custom_tab layout.");
        }
        textView.setTextColor(ContextCompat.getColor(requireContext(), R.color.homeSubFontColor));
        textView.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.lexendeca_medium));
        textView.setBackground(null);
        return customView;
    }

    /**
     * Returns early when the fragment is detached, because requireActivity() would throw.
     */
    private void openBackgroundChooser(){
        if (!isAdded()){
            return;
        }
        int collageNo=1;

        // A fixed count of 1 is passed as both of the last two numeric arguments, so the
        // background flow works from one image.
        ImageSelector.imageChooser(mimeType, 1, collageNo, collageNo, requireActivity(), backgroundLauncher,
                MyRemoteConfig.getInstance().isImageSelectionBannerAdsOn(), MyRemoteConfig.getInstance().isImageSelectionBannerAdsTOP());
    }

    private void openCollageChooser(){
        if (!isAdded()){
            return;
        }
        // For the "festival" category, the count comes from the subcategory's description, which
        // must parse as an integer or parseInt throws. Otherwise it comes from the digits in the
        // category name, for example "Collage 4" gives 4 and "Collage" gives 2.
        int collageNo;
        if (selectedCollage.getCategoryName().equalsIgnoreCase("festival")){
             collageNo = Integer.parseInt(selectedCollage.getDescription());
        }else {
        collageNo = Integer.parseInt(extractNumber(selectedCollage.getCategoryName()));
        }
        ImageSelector.imageChooser(mimeType, 2, collageNo, collageNo, requireActivity(), collageLauncher,
                MyRemoteConfig.getInstance().isImageSelectionBannerAdsOn(), MyRemoteConfig.getInstance().isImageSelectionBannerAdsTOP());
    }

    private void openPatternChooser(){
        if (!isAdded()){
            return;
        }
        ImageSelector.imageChooser(mimeType, 2, 9, 1, requireActivity(), patternLauncher,
                MyRemoteConfig.getInstance().isImageSelectionBannerAdsOn(), MyRemoteConfig.getInstance().isImageSelectionBannerAdsTOP());
    }

    private void openStickerChooser(){
        if (!isAdded()){
            return;
        }
        ImageSelector.imageChooser(mimeType, 1, 1, 1, requireActivity(), stickerLauncher,
                MyRemoteConfig.getInstance().isImageSelectionBannerAdsOn(), MyRemoteConfig.getInstance().isImageSelectionBannerAdsTOP());
    }

    /**
     * Opens no image chooser. It resets the static template selection state (cache, index 0, empty
     * path list) so that TemplateActivity starts fresh, then passes templatePath as the save path.
     */
    private void openTemplateEditor() {
        if (!isAdded() || getContext() == null) {
            Log.e("SubCategoryFragment", "Fragment is not attached to an activity.");
            return;
        }
        TemplateView.previousCachesClear();
        ImageSelect_Fragment.index = 0;
        ImageSelect_Fragment.SelectedPath.clear();
        Intent intent = new Intent(getContext(), TemplateActivity.class);
        intent.putExtra("From", "Main");
        intent.putExtra("savePath", templatePath);
        startActivity(intent);
    }

    /**
     * Gives the sheet's design_bottom_sheet container a transparent background, so only the
     * inflated content's own background is drawn.
     */
    private static void makeSheetTransparent(BottomSheetDialog bottomSheetDialog, DialogInterface dialog) {
        FrameLayout bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            bottomSheet.setBackgroundResource(android.R.color.transparent);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // Runs on show, when the sheet container exists in the dialog's view hierarchy.
        bottomSheetDialog.setOnShowListener(dialog -> {
            makeSheetTransparent(bottomSheetDialog,dialog);
        });
        return bottomSheetDialog;
    }


    @SuppressLint({"MissingInflatedId", "NotifyDataSetChanged"})
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
       View view = inflater.inflate(R.layout.dialog_festival_bottom_sheet, container, false);
        tabLayout = view.findViewById(R.id.tlFestival);
        noResultLayout = view.findViewById(R.id.noFoundLayout);
        viewPager = view.findViewById(R.id.vpFestival);
        closeButton = view.findViewById(R.id.ivClose);
        shimmerLayout = view.findViewById(R.id.simmerLayout);
        // The shimmer placeholder stays visible until the observer below delivers data.
        shimmerLayout.setVisibility(View.VISIBLE);
        shimmerLayout.startShimmer();
        noResultLayout.setVisibility(View.GONE);
        storeRepository = new StoreRepository(requireActivity());
        // Every emission of the cached data runs this observer again and rebuilds the pager
        // through showResources.
        storeRepository.getCachedStoreData().observe(FestivalBottomSheetDialog.this, new Observer<List<ResourceData>>() {
            @Override
            public void onChanged(@Nullable List<ResourceData> resourceDataList) {
                // Null or empty store data skips filtering and shows the no-result layout
                // directly.
                if (resourceDataList == null || resourceDataList.isEmpty()) {
                    viewPager.setVisibility(View.GONE);
                    noResultLayout.setVisibility(View.VISIBLE);
                    shimmerLayout.setVisibility(View.GONE);
                    shimmerLayout.stopShimmer();
                    return;
                }
                showResources(resourceDataList);
            }
        });
        registerLaunchers();
        closeButton.setOnClickListener(view1 -> dismiss());
        return view;
    }



    /**
     * Stores the background category and title for backgroundLauncher. If permission is missing,
     * the request is made through this fragment, so the answer comes back to
     * onRequestPermissionsResult, which resumes by matching currentType.
     */
    @Override
    public void onFestivalBackGroundUse(SubCategoryData selected) {
        backgroundCategory=selected.getCategoryName();
        backgroundTitle=selected.getTitle();
        currentType="BackGround";
        if (utils.checkPermissions(getActivity())) {
            openBackgroundChooser();
        } else {
            utils.requestPermissionForFragmentWrite(FestivalBottomSheetDialog.this);
        }

    }

    @Override
    public void onFestivalCollageUse(SubCategoryData selected) {
        // openCollageChooser and collageLauncher both read selectedCollage, so it must be set
        // before either runs.
        selectedCollage=selected;
        currentType="Collage";
        if (utils.checkPermissions(getActivity())) {
            openCollageChooser();
        } else {
            utils.requestPermissionForFragmentWrite(FestivalBottomSheetDialog.this);
        }
    }

    @Override
    public void onFestivalPatternUse(String category, String title) {
        // The category and title are kept for patternLauncher, which passes them to
        // FreeStyleActivity.
        patternCategory=category;
        patternTitle=title;
        currentType="Pattern";
        if (utils.checkPermissions(getActivity())) {
            openPatternChooser();
        } else {
            utils.requestPermissionForFragmentWrite(FestivalBottomSheetDialog.this);
        }

    }

    @Override
    public void onFestivalStickerUse(String selected) {
        stickerPath=selected;
        currentType="Sticker";
        if (utils.checkPermissions(getActivity())) {
            openStickerChooser();
        } else {
            utils.requestPermissionForFragmentWrite(FestivalBottomSheetDialog.this);
        }
    }

    @Override
    public void onFestivalTemplateUse(SubCategoryData selected,String categoryName,int no) {
        // Only categoryName is kept; it becomes the savePath extra in openTemplateEditor.
        templatePath=categoryName;
        currentType="template";
        if (utils.checkPermissions(getActivity())) {
            openTemplateEditor();
        } else {
            utils.requestPermissionForFragmentWrite(FestivalBottomSheetDialog.this);
        }
    }

    /**
     * Handles only the four storage-related request codes, and checks only the first grant result.
     * When permission is granted, it resumes the action named by currentType, compared
     * case-insensitively against the values set in the callbacks. A denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == utils.PERMISSION_CODE_WRITE || requestCode == utils.PERMISSION_CODE_READ ||
                requestCode == utils.PERMISSION_CODE_READ_MEDIA || requestCode == utils.PERMISSION_CODE_READ_MEDIA_34) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (currentType.equalsIgnoreCase("Sticker")) {
                    openStickerChooser();
                } else if (currentType.equalsIgnoreCase("Pattern")) {
                    openPatternChooser();
                }else if (currentType.equalsIgnoreCase("BackGround")) {
                    openBackgroundChooser();
                }else if (currentType.equalsIgnoreCase("template")) {
                    openTemplateEditor();
                }else if (currentType.equalsIgnoreCase("Collage")) {
                    openCollageChooser();
                }

            }
        }
    }


    /**
     * Sets the sheet's size each time the fragment starts, once the dialog's container exists.
     */
    @Override
    public void onStart() {
        super.onStart();
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        if (dialog != null) {
            FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);
                // The peek height is 80% of the screen height, for example 2000 px gives 1600 px.
                // Together with fitToContents false and the collapsed state, the sheet opens at
                // that height.
                behavior.setPeekHeight((int)(requireContext().getResources().getDisplayMetrics().heightPixels * 0.8), true);
                behavior.setFitToContents(false);
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }
    }


}
