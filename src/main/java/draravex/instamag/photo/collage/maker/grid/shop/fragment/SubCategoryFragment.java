/*
 * Takes a resource type, a category index and an item list through its arguments, picks the load
 * adapter for the type and lays the items out in two staggered columns or a vertical list. The
 * adapters call back here when an item is used or needs a rewarded ad. In the whole store a choice
 * is kept in selected, then a storage permission check, the photo picker and a launcher result
 * lead to the screen that uses it; in a category store the choice is set as the activity's result
 * and the activity finishes. Download results arrive in onActivityResult.
 */
package draravex.instamag.photo.collage.maker.grid.shop.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.brilezo.imageselector.model.LocalMedia;
import com.brilezo.imageselector.utils.PictureMimeType;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.aicut.Activitys.BackgroundRemovingActivity;
import draravex.instamag.photo.collage.maker.grid.editor.activity.EditorActivity;
import draravex.instamag.photo.collage.maker.grid.freestyle.activitys.FreeStyleActivity;
import draravex.instamag.photo.collage.maker.grid.shop.activity.CategoryShopActivity;
import draravex.instamag.photo.collage.maker.grid.shop.activity.ShopActivity;
import draravex.instamag.photo.collage.maker.grid.shop.adapter.BackGroundLoadAdapter;
import draravex.instamag.photo.collage.maker.grid.shop.adapter.FontLoadAdapter;
import draravex.instamag.photo.collage.maker.grid.shop.adapter.PIPLoadAdapter;
import draravex.instamag.photo.collage.maker.grid.shop.adapter.PatternLoadAdapter;
import draravex.instamag.photo.collage.maker.grid.shop.adapter.StickerLoadAdapter;
import draravex.instamag.photo.collage.maker.grid.shop.adapter.TemplateLoadAdapter;
import draravex.instamag.photo.collage.maker.grid.shop.model.SubCategoryData;
import draravex.instamag.photo.collage.maker.grid.template.activity.TemplateActivity;
import draravex.instamag.photo.collage.maker.grid.template.fragment.ImageSelect_Fragment;
import draravex.instamag.photo.collage.maker.grid.template.view.TemplateView;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;
import draravex.instamag.photo.collage.maker.grid.utils.ImageSelector;
import draravex.instamag.photo.collage.maker.grid.utils.MyRemoteConfig;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One category page of the store for Sticker, Pattern, Font, Background, Template or PIP: the
 * category's items in the matching load adapter. Ad-unlocked downloads run after the host's
 * rewarded ad. A chosen item goes back to the editor that opened the store for a result; from
 * the store itself it opens the photo picker and then the screen that uses it.
 */
public class SubCategoryFragment extends Fragment implements StickerLoadAdapter.OnStickerUseListener,
        PatternLoadAdapter.OnPatternUseListener, FontLoadAdapter.OnFontUseListener,
        BackGroundLoadAdapter.OnBackGroundUseListener, TemplateLoadAdapter.OnTemplateUseListener {

    /**
     * Bundle keys shared by newInstance and onCreate; the list is stored as Parcelables, so it
     * survives the fragment being recreated.
     */
    private static final String ARG_RES_TYPE = "resType";
    private static final String ARG_INDEX = "index";
    private static final String ARG_LIST = "subCategories";

    /**
     * resType picks the adapter, the layout manager and the result extras sent back, always
     * compared ignoring case.
     */
    String resType;
    /**
     * Passed on to the Sticker and Font adapters only.
     */
    int index;
    List<SubCategoryData> subCategories;
    RecyclerView recyclerView;
    RecyclerView.Adapter<?> adapter;
    Utils utils = new Utils();
    /**
     * Every picker call here asks for images only.
     */
    private final int mimeType = PictureMimeType.ofImage();
    /**
     * Registered from onCreate, before the fragment is started, as the Activity Result API
     * requires.
     */
    ActivityResultLauncher<Intent> stickerLauncher, patternLauncher, backgroundLauncher;
    /**
     * The choice waiting for a storage permission, replayed from onRequestPermissionsResult.
     */
    String pendingType = "";
    /**
     * Set before the picker opens and read in the launcher callbacks to fill the next screen's
     * extras.
     */
    SubCategoryData selected;
    /**
     * The file path from onTemplateSelect, handed to TemplateActivity as savePath.
     */
    String templatePath;

    public SubCategoryFragment() {
    }

    public static SubCategoryFragment newInstance(String resType, int index, List<SubCategoryData> list) {
        SubCategoryFragment fragment = new SubCategoryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_RES_TYPE, resType);
        args.putInt(ARG_INDEX, index);
        // A copy: the Sticker and Font adapters put their banner entry into the list they get.
        args.putParcelableArrayList(ARG_LIST, list == null ? new ArrayList<>() : new ArrayList<>(list));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // State is read back from the arguments, so it is restored the same way after recreation.
        if (getArguments() != null) {
            resType = getArguments().getString(ARG_RES_TYPE);
            index = getArguments().getInt(ARG_INDEX);
            subCategories = getArguments().getParcelableArrayList(ARG_LIST);
        }
        // Defaults keep the later equalsIgnoreCase calls and list copies away from null.
        if (resType == null) resType = "";
        if (subCategories == null) subCategories = new ArrayList<>();
        registerLaunchers();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sub_category, container, false);
        recyclerView = view.findViewById(R.id.rvSubCategory);
        // A fresh list for each view, so a banner entry is added only once.
        List<SubCategoryData> items = new ArrayList<>(subCategories);
        // Passed on to the Sticker, Pattern and Font adapters.
        String activityName = requireActivity().getClass().getName();
        // An unmatched resType leaves adapter null, so the RecyclerView gets no adapter and shows
        // nothing.
        if (resType.equalsIgnoreCase("Sticker")) {
            adapter = new StickerLoadAdapter(getContext(), index, activityName, this, items, this);
        } else if (resType.equalsIgnoreCase("Pattern")) {
            adapter = new PatternLoadAdapter(getContext(), activityName, this, items, this);
        } else if (resType.equalsIgnoreCase("Font")) {
            adapter = new FontLoadAdapter(getContext(), activityName, index, this, items, this);
        } else if (resType.equalsIgnoreCase("Background")) {
            adapter = new BackGroundLoadAdapter(getContext(), items, this);
        } else if (resType.equalsIgnoreCase("Template")) {
            adapter = new TemplateLoadAdapter(getContext(), items, this);
        } else if (resType.equalsIgnoreCase("Spiral")) {
            adapter = new BackGroundLoadAdapter(getContext(), "Spiral", items, this);
        } else if (resType.equalsIgnoreCase(Constants.TEMPLATE)) {
            // PIPLoadAdapter starts downloads itself and reports no use or reward events back to
            // this fragment.
            adapter = new PIPLoadAdapter(this, items);
        }
        // Background, Template and Spiral thumbs go into two staggered columns; every other type
        // stacks in a vertical list.
        if (resType.equalsIgnoreCase("Background") || resType.equalsIgnoreCase("Template") || resType.equalsIgnoreCase("Spiral")) {
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        }
        recyclerView.setAdapter(adapter);
        return view;
    }

    private void registerLaunchers() {
        // Sticker: the picked photos go to EditorActivity with the chosen sticker's title.
        stickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            ArrayList<String> paths = pickedPaths(result.getResultCode(), result.getData());
            // An empty list means the pick was cancelled or returned nothing, and no screen opens.
            if (paths.size() >= 1) {
                Intent intent = new Intent(getContext(), EditorActivity.class);
                intent.putExtra("Sticker", selected.getTitle());
                intent.putStringArrayListExtra("KEY_DATA_RESULT", paths);
                startActivity(intent);
            }
        });
        // Pattern: every picked path goes to FreeStyleActivity with the pattern's category and
        // title.
        patternLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            ArrayList<String> paths = pickedPaths(result.getResultCode(), result.getData());
            if (paths.size() >= 1) {
                Intent intent = new Intent(getContext(), FreeStyleActivity.class);
                intent.putExtra("From", "Store");
                intent.putExtra("type", "FreeStyle");
                intent.putExtra(Constants.CATEGORY, selected.getCategoryName());
                intent.putExtra("tittle", selected.getTitle());
                intent.putStringArrayListExtra("KEY_DATA_RESULT", paths);
                startActivity(intent);
            }
        });
        // Background: only the first picked path is sent, as a single string extra.
        backgroundLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            ArrayList<String> paths = pickedPaths(result.getResultCode(), result.getData());
            if (paths.size() >= 1) {
                Intent intent = new Intent(getContext(), BackgroundRemovingActivity.class);
                intent.putExtra("From", "Store");
                intent.putExtra(Constants.CATEGORY, selected.getCategoryName());
                intent.putExtra("tittle", selected.getTitle());
                intent.putExtra("New", "New");
                intent.putExtra("KEY_DATA_RESULT", paths.get(0));
                startActivity(intent);
            }
        });
    }

    /**
     * Turns the picker result into real file paths; a cancelled pick, missing data or a missing
     * list gives an empty list rather than null, so callers only test the size. Two returned
     * LocalMedia give two paths in their returned order.
     */
    private static ArrayList<String> pickedPaths(int resultCode, Intent data) {
        ArrayList<String> paths = new ArrayList<>();
        if (resultCode != Activity.RESULT_OK || data == null) return paths;
        // The picker returns its selection as a serializable list under "data"; the cast is
        // unchecked.
        List<LocalMedia> media = (List<LocalMedia>) data.getSerializableExtra("data");
        if (media != null) {
            for (LocalMedia item : media) {
                paths.add(item.getRealPath());
            }
        }
        return paths;
    }

    /**
     * Only the whole store picks photos for a chosen item; a category store was opened by an
     * editor for a result.
     */
    private boolean isFromShop() {
        return getActivity() instanceof ShopActivity;
    }

    /**
     * Does nothing once the fragment has no activity; otherwise sets RESULT_OK with the data and
     * finishes, so the opener's result handler receives it.
     */
    private void returnResult(Intent data) {
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    /**
     * Opens what pendingType asks for once storage may be read, else asks for the permission.
     */
    private void openWithPermission(String type) {
        // Stored before the check, because a grant arrives later in onRequestPermissionsResult
        // with no other record of which choice asked for it.
        pendingType = type;
        if (utils.checkPermissions(getActivity())) {
            openPending();
        } else {
            utils.requestPermissionForFragmentWrite(this);
        }
    }

    private void openPending() {
        // A permission answer can come after the fragment is detached, where requireActivity would
        // throw; nothing opens then.
        if (!isAdded()) return;
        // The picker's banner settings are read from remote config on each open.
        boolean bannerOn = MyRemoteConfig.getInstance().isImageSelectionBannerAdsOn();
        boolean bannerTop = MyRemoteConfig.getInstance().isImageSelectionBannerAdsTOP();
        if (pendingType.equalsIgnoreCase("Sticker")) {
            ImageSelector.imageChooser(mimeType, 1, 1, 1, requireActivity(), stickerLauncher, bannerOn, bannerTop);
        } else if (pendingType.equalsIgnoreCase("Pattern")) {
            ImageSelector.imageChooser(mimeType, 2, 9, 1, requireActivity(), patternLauncher, bannerOn, bannerTop);
        } else if (pendingType.equalsIgnoreCase("Background")) {
            ImageSelector.imageChooser(mimeType, 1, 1, 1, requireActivity(), backgroundLauncher, bannerOn, bannerTop);
        } else if (pendingType.equalsIgnoreCase("Template")) {
            // Template skips the picker: the template caches and ImageSelect_Fragment's static
            // index and selected paths are reset first, so TemplateActivity starts from an empty
            // selection.
            TemplateView.previousCachesClear();
            ImageSelect_Fragment.index = 0;
            ImageSelect_Fragment.SelectedPath.clear();
            Intent intent = new Intent(getContext(), TemplateActivity.class);
            intent.putExtra("From", "Store");
            intent.putExtra("savePath", templatePath);
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any of the four Utils permission codes counts, and only the first grant result is
        // checked; a denial leaves pendingType in place until the next choice overwrites it.
        if (requestCode == utils.PERMISSION_CODE_WRITE || requestCode == utils.PERMISSION_CODE_READ
                || requestCode == utils.PERMISSION_CODE_READ_MEDIA || requestCode == utils.PERMISSION_CODE_READ_MEDIA_34) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openPending();
            }
        }
    }

    /**
     * DownloadActivity hands back the item's title, with its category for Pattern and Font, when
     * an editor asked for it; the row is rebound in any case, as the item may now be downloaded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes get only the super call.
        if (requestCode != Constants.DOWNLOADED_REQUEST_CODE) return;
        // Rebound before the result checks, so a cancelled or failed download still refreshes the
        // rows.
        if (adapter != null) adapter.notifyDataSetChanged();
        // Without a "tittle" extra nothing is handed back and the page stays open.
        if (resultCode != Activity.RESULT_OK || data == null || !data.hasExtra("tittle")) return;
        Intent result = new Intent();
        // Sticker sends only the title; Pattern and Font also pass on DownloadActivity's category
        // extra under their own key; any other type returns before a result is set.
        if (resType.equalsIgnoreCase("Sticker")) {
            result.putExtra("Sticker", data.getStringExtra("tittle"));
        } else if (resType.equalsIgnoreCase("Pattern")) {
            result.putExtra("Pattern", data.getStringExtra("Pattern"));
            result.putExtra("tittle", data.getStringExtra("tittle"));
        } else if (resType.equalsIgnoreCase("Font")) {
            result.putExtra("Font", data.getStringExtra("Font"));
            result.putExtra("tittle", data.getStringExtra("tittle"));
        } else {
            return;
        }
        returnResult(result);
    }

    @Override
    public void onStickerSelect(String stickerPath) {
        // The string the adapter passes is compared with item titles; with no match nothing opens.
        if (isFromShop()) {
            selected = findByTitle(stickerPath);
            if (selected != null) openWithPermission("Sticker");
        } else {
            // From an editor the string goes back unchanged under "Sticker".
            Intent result = new Intent();
            result.putExtra("Sticker", stickerPath);
            returnResult(result);
        }
    }

    @Override
    public void onPatternSelect(SubCategoryData pattern, int position) {
        if (isFromShop()) {
            selected = pattern;
            openWithPermission("Pattern");
        } else {
            Intent result = new Intent();
            // The same keys as in onActivityResult: the category under "Pattern", the title under
            // "tittle".
            result.putExtra("Pattern", pattern.getCategoryName());
            result.putExtra("tittle", pattern.getTitle());
            returnResult(result);
        }
    }

    @Override
    public void onFontSelect(SubCategoryData font) {
        // The whole store has no text editor to hand a font to; it stays downloaded.
        if (!isFromShop()) {
            Intent result = new Intent();
            result.putExtra("Font", font.getCategoryName());
            result.putExtra("tittle", font.getTitle());
            returnResult(result);
        }
    }

    @Override
    public void onBackGroundSelect(SubCategoryData subCategoryData) {
        // A spiral category goes back to the spiral screen that opened this page, as the path of
        // its first effect's thumb.
        if (resType.equalsIgnoreCase("Spiral")) {
            // The folder is filesDir/Spiral/ plus the category name passed through
            // Constants.removeSpace.
            File folder = new File(requireContext().getFilesDir(), "Spiral/" + Constants.removeSpace(subCategoryData.getCategoryName()));
            String[] thumbs = folder.list((dir, name) -> name.endsWith("_thumb.png"));
            // A missing folder gives null and an empty one no names; either way no result is set
            // and the page stays open.
            if (thumbs != null && thumbs.length > 0) {
                // File.list returns names in no set order, so sorting makes the first thumb the
                // first by name, such as a_thumb.png before b_thumb.png.
                Arrays.sort(thumbs);
                Intent result = new Intent();
                result.putExtra(Constants.EXTRA_FILE_PATH, new File(folder, thumbs[0]).getPath());
                returnResult(result);
            }
            return;
        }
        // Non-spiral backgrounds go to the picker whichever activity hosts this page.
        selected = subCategoryData;
        openWithPermission("Background");
    }

    @Override
    public void onTemplateSelect(SubCategoryData pack, String filePath, int position) {
        // Both the pack and the file path are kept; the path is what TemplateActivity receives.
        selected = pack;
        templatePath = filePath;
        openWithPermission("Template");
    }

    /**
     * A linear search of the argument list, not the adapter's copy, skipping null entries; the
     * first equal title wins, so a duplicate title resolves to the earlier item.
     */
    private SubCategoryData findByTitle(String title) {
        for (SubCategoryData data : subCategories) {
            if (data != null && data.getTitle().equals(title)) return data;
        }
        return null;
    }

    @Override
    public void onStickerRewardVideoShowTask(File file, int position, StickerLoadAdapter.ViewHolder holder) {
        // The cast matches the adapter onCreateView built for this type; the adapter's own
        // download step runs only after the reward.
        showRewardedAd(() -> ((StickerLoadAdapter) adapter).afterVideoTaskComplete(holder, file, position));
    }

    @Override
    public void onPatternRewardVideoShowTask(File file, int position, PatternLoadAdapter.ViewHolder holder) {
        showRewardedAd(() -> ((PatternLoadAdapter) adapter).afterVideoTaskComplete(holder, file, position));
    }

    @Override
    public void onFontRewardVideoShowTask(File file, int position, FontLoadAdapter.ViewHolder holder) {
        showRewardedAd(() -> ((FontLoadAdapter) adapter).afterVideoTaskComplete(holder, file, position));
    }

    @Override
    public void onBackgroundRewardVideoShowTask(File file, int position, BackGroundLoadAdapter.ViewHolder viewHolder) {
        showRewardedAd(() -> ((BackGroundLoadAdapter) adapter).afterVideoTaskComplete(viewHolder, file, position));
    }

    @Override
    public void onTemplateRewardVideoShowTask(File file, int position, TemplateLoadAdapter.ViewHolder holder) {
        showRewardedAd(() -> ((TemplateLoadAdapter) adapter).afterVideoTaskComplete(holder, file, position));
    }

    /**
     * Only ShopActivity and CategoryShopActivity hold an ad; any other host gives null, which
     * showRewardedAd treats as not loaded.
     */
    private RewardedAd hostRewardedAd() {
        if (getActivity() instanceof ShopActivity) return ((ShopActivity) getActivity()).rewardedAd;
        if (getActivity() instanceof CategoryShopActivity) return ((CategoryShopActivity) getActivity()).rewardedAd;
        return null;
    }

    /**
     * A shown ad is used up: the host drops it and loads the next one.
     */
    private void reloadHostAd() {
        if (getActivity() instanceof ShopActivity) {
            ((ShopActivity) getActivity()).rewardedAd = null;
            ((ShopActivity) getActivity()).loadRewardedAd();
        } else if (getActivity() instanceof CategoryShopActivity) {
            ((CategoryShopActivity) getActivity()).rewardedAd = null;
            ((CategoryShopActivity) getActivity()).loadRewardedAd();
        }
    }

    /**
     * Shows the host's rewarded ad; the download runs once the ad is closed after the reward was
     * earned. Without a loaded ad a new one is requested and the user asked to try again.
     */
    private void showRewardedAd(Runnable onRewarded) {
        RewardedAd rewardedAd = hostRewardedAd();
        if (rewardedAd == null) {
            // With no ad ready a load is started, so a later tap can show one.
            reloadHostAd();
            Toast.makeText(getContext(), getString(R.string.strTryAfterSomeTime), Toast.LENGTH_SHORT).show();
            return;
        }
        // A one-element array lets the reward lambda set a flag that the dismiss callback reads
        // later.
        final boolean[] rewardEarned = {false};
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Reloads on every dismissal, so closing the ad early still replaces the used one.
                reloadHostAd();
                // isAdded guards against the fragment having been detached while the ad was on
                // screen; the download does not run then.
                if (rewardEarned[0] && isAdded()) {
                    onRewarded.run();
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                // A failed show also reloads; the download does not run and no message is shown.
                reloadHostAd();
            }
        });
        // The callback is set before show, so the dismissal is caught.
        rewardedAd.show(requireActivity(), rewardItem -> rewardEarned[0] = true);
    }
}
