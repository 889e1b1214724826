/*
 * The photo picker screen, set up by public static fields that the caller assigns before launch.
 * onCreate builds the config, connects the grid and the selected strip through one shared list,
 * and sets up the album popup and the optional banner. It then checks read access.
 * showByPermission either shows the grant prompt or loads the folders on a background thread, and
 * showFolders fills the popup and shows the first folder in the grid. The grid and the strip
 * report changes through the listener methods, and returnSelection ends the screen with RESULT_OK
 * and a copy of the selection in extra "data".
 */
package com.brilezo.imageselector;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brilezo.imageselector.adapter.MediaSelectionAdapter;
import com.brilezo.imageselector.adapter.SelectedMediaAdapter;
import com.brilezo.imageselector.data.LocalMediaLoader;
import com.brilezo.imageselector.listener.OnAlbumItemClickListener;
import com.brilezo.imageselector.model.LocalMedia;
import com.brilezo.imageselector.model.LocalMediaFolder;
import com.brilezo.imageselector.utils.PictureMimeType;
import com.brilezo.imageselector.utils.PictureSelectionConfig;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The photo picker. Lists the device's images by album; the caller sets the static fields before
 * each launch and gets RESULT_OK with the picked LocalMedia list (Serializable) in extra "data".
 */
public class MediaSelectionActivity extends AppCompatActivity implements MediaSelectionAdapter.OnSelectItem,
        SelectedMediaAdapter.OnSelectedItemChange, OnAlbumItemClickListener {
    /**
     * These fields are static, so they keep their values from one launch to the next; onCreate and
     * loadMedia read them, which means they must be set before each start.
     */
    public static int chooseMode = PictureMimeType.ofImage();
    // 1 returns the first tapped image, 2 collects images until Next
    public static int selectionType = 2;
    public static int max = 9;
    public static int min = 1;
    public static boolean is_show_image_selection_ads;
    // Where the banner goes: top when true, bottom otherwise
    public static boolean is_show_top;
    public static String adsId;
    public static boolean is_premium_user;

    private static final int REQUEST_READ_MEDIA = 1;

    /**
     * A single thread runs media loads one after another; onDestroy shuts it down.
     */
    private final ExecutorService loadExecutor = Executors.newSingleThreadExecutor();
    // Shared by both adapters: the grid adds to it, the strip removes from it
    private final List<LocalMedia> selectedMedia = new ArrayList<>();
    private MediaSelectionAdapter mediaAdapter;
    private SelectedMediaAdapter selectedAdapter;
    FolderPopWindow folderPopWindow;
    private RecyclerView rvMedia;
    private RecyclerView rvSelectedMedia;
    private TextView pictureTitle;
    private TextView tvSelectedItems;
    private TextView tvNoFiles;
    private ImageView ivExpandCollapse;
    private View llMedia;
    private View llNoPermission;
    private View llPermissionOn34;
    private View rlAlbum;
    private ShimmerFrameLayout shimmerFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R$layout.activity_media_selection);
        // The config captures the static values as they are at creation; loadMedia reads the
        // statics again when it builds the loader.
        PictureSelectionConfig config = new PictureSelectionConfig(chooseMode, selectionType, max, min);
        rvMedia = findViewById(R$id.rvMedia);
        rvSelectedMedia = findViewById(R$id.rvSelectedMedia);
        pictureTitle = findViewById(R$id.picture_title);
        tvSelectedItems = findViewById(R$id.tvSelectedItems);
        tvNoFiles = findViewById(R$id.tvNoFiles);
        ivExpandCollapse = findViewById(R$id.ivExpandCollapse);
        llMedia = findViewById(R$id.llMedia);
        llNoPermission = findViewById(R$id.llNoPermission);
        llPermissionOn34 = findViewById(R$id.llPermissionOn34);
        rlAlbum = findViewById(R$id.rlAlbum);
        shimmerFrameLayout = findViewById(R$id.shimmerFrameLayout);

        mediaAdapter = new MediaSelectionAdapter(this, config, this);
        mediaAdapter.setSelectData(selectedMedia);
        rvMedia.setLayoutManager(new GridLayoutManager(this, 4));
        rvMedia.setAdapter(mediaAdapter);
        selectedAdapter = new SelectedMediaAdapter(selectedMedia, this, this);
        rvSelectedMedia.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rvSelectedMedia.setAdapter(selectedAdapter);
        // The strip is shown only in multi-select mode (2); in mode 1 the first tap returns at
        // once.
        findViewById(R$id.llSelectedMedia).setVisibility(selectionType == 2 ? View.VISIBLE : View.GONE);
        updateSelectedCount(0);

        folderPopWindow = new FolderPopWindow(this);
        folderPopWindow.setArrowImageView(findViewById(R$id.ivArrow));
        folderPopWindow.setOnAlbumItemClickListener(this);

        rlAlbum.setOnClickListener(v -> onAlbumClick());
        findViewById(R$id.exitEditMode).setOnClickListener(v -> finish());
        findViewById(R$id.btnNext).setOnClickListener(v -> onNextClick());
        findViewById(R$id.ivClearSelected).setOnClickListener(v -> clearSelection());
        ivExpandCollapse.setOnClickListener(v -> toggleSelectedStrip());
        findViewById(R$id.btnGrant).setOnClickListener(v -> requestReadPermission());
        llPermissionOn34.setOnClickListener(v -> requestReadPermission());
        setupBanner();

        // Either full or partial access is enough to list images; if neither is granted, the
        // request's result later comes back through onRequestPermissionsResult.
        if (hasFullAccess() || hasPartialAccess()) {
            showByPermission();
        } else {
            requestReadPermission();
        }
    }

    @Override
    protected void onDestroy() {
        // shutdownNow interrupts the load thread; a load that is already running may still post
        // showFolders, which returns early because of its isDestroyed check.
        loadExecutor.shutdownNow();
        // The popup is closed here so it does not stay attached to the window of the activity
        // being destroyed.
        if (folderPopWindow.isShowing()) {
            folderPopWindow.dismiss();
        }
        super.onDestroy();
    }

    // A banner at the top or the bottom when the caller asks for one and the user has no subscription
    private void setupBanner() {
        // No banner is shown when ads are off or the user is premium; otherwise exactly one of the
        // two containers becomes visible and loads an ad.
        boolean show = is_show_image_selection_ads && !is_premium_user;
        findViewById(R$id.topBannerContainer).setVisibility(show && is_show_top ? View.VISIBLE : View.GONE);
        findViewById(R$id.bottomBannerContainer).setVisibility(show && !is_show_top ? View.VISIBLE : View.GONE);
        if (show && is_show_top) {
            loadBannerAd(findViewById(R$id.tvTopLoadingAds), findViewById(R$id.top_ad_view_container));
        } else if (show) {
            loadBannerAd(findViewById(R$id.tvBottomLoadingAds), findViewById(R$id.banner_ad_view_container));
        }
    }

    private void loadBannerAd(TextView loadingText, FrameLayout adContainer) {
        AdView adView = new AdView(this);
        adView.setAdUnitId(adsId);
        // The adaptive banner size is computed for a width of 360 dp in the current orientation.
        adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, 360));
        adContainer.removeAllViews();
        adContainer.addView(adView);
        // The loading label is hidden on either outcome, and the container is shown only when an
        // ad actually loads.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                loadingText.setVisibility(View.GONE);
                adContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                loadingText.setVisibility(View.GONE);
                adContainer.setVisibility(View.GONE);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }

    // The permission that reads images on this Android version
    private String readPermission() {
        // From API 33 images need READ_MEDIA_IMAGES; older versions use READ_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return Manifest.permission.READ_MEDIA_IMAGES;
        }
        return Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    private boolean hasFullAccess() {
        return ContextCompat.checkSelfPermission(this, readPermission()) == PackageManager.PERMISSION_GRANTED;
    }

    // From Android 14 the user may grant access to chosen photos only
    private boolean hasPartialAccess() {
        // On API 34 and up, a grant of chosen photos only shows up as
        // READ_MEDIA_VISUAL_USER_SELECTED while READ_MEDIA_IMAGES stays denied.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestReadPermission() {
        // On API 34 and up both permissions are requested together, so the system can offer a
        // choice of selected photos only; older versions ask for the single read permission.
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                ? new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED}
                : new String[]{readPermission()};
        ActivityCompat.requestPermissions(this, permissions, REQUEST_READ_MEDIA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The grant results are ignored, and showByPermission checks the permissions again, so a
        // denial simply leaves the grant prompt showing.
        if (requestCode == REQUEST_READ_MEDIA) {
            showByPermission();
        }
    }

    // Lists the images when any access is granted, else shows the request to grant it
    private void showByPermission() {
        boolean full = hasFullAccess();
        boolean partial = hasPartialAccess();
        // The notice appears only with partial access; tapping it asks again so the user can widen
        // or change the chosen photos.
        llPermissionOn34.setVisibility(!full && partial ? View.VISIBLE : View.GONE);
        if (full || partial) {
            llNoPermission.setVisibility(View.GONE);
            llMedia.setVisibility(View.VISIBLE);
            loadMedia();
        } else {
            llNoPermission.setVisibility(View.VISIBLE);
            llMedia.setVisibility(View.GONE);
        }
    }

    private void loadMedia() {
        shimmerFrameLayout.setVisibility(View.VISIBLE);
        shimmerFrameLayout.startShimmer();
        loadExecutor.execute(() -> {
            // The loader runs on the executor thread, and its result is passed back to the main
            // thread because showFolders touches views.
            List<LocalMediaFolder> folders = new LocalMediaLoader(this, chooseMode, selectionType, max).loadAllMedia(true);
            runOnUiThread(() -> showFolders(folders));
        });
    }

    private void showFolders(List<LocalMediaFolder> folders) {
        // The load can finish after the screen has closed, so the views are not touched then.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        shimmerFrameLayout.stopShimmer();
        shimmerFrameLayout.setVisibility(View.GONE);
        folderPopWindow.bindFolder(folders);
        if (folders.isEmpty()) {
            tvNoFiles.setVisibility(View.VISIBLE);
            // With no folders, null clears the grid.
            mediaAdapter.bindData(null);
        } else {
            tvNoFiles.setVisibility(View.GONE);
            // The first folder holds every album's images
            pictureTitle.setText(folders.get(0).getName());
            mediaAdapter.bindData(folders.get(0).getData());
        }
    }

    private void onAlbumClick() {
        if (folderPopWindow.isShowing()) {
            folderPopWindow.dismiss();
        } else if (!folderPopWindow.isEmpty()) {
            // The background fades in over 200 ms while the list drops below the album row;
            // dismiss sets the alpha back to 0.
            folderPopWindow.rootViewBg.animate().alpha(1.0f).setDuration(200L).start();
            folderPopWindow.showAsDropDown(rlAlbum);
        } else {
            Toast.makeText(this, getString(R$string.strNoFiles), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onItemClick(int position, boolean isAlbum, long bucketId, String folderName, List<LocalMedia> images) {
        pictureTitle.setText(folderName);
        mediaAdapter.bindData(images);
        // A new album replaces the whole grid, so the view jumps back to its top.
        rvMedia.scrollToPosition(0);
        folderPopWindow.dismiss();
    }

    @Override
    public void onSelectMultipleMedia() {
        // The grid has already added to the shared list, so the strip only refreshes, and then it
        // scrolls to the newest item at the end.
        selectedAdapter.notifyDataSetChanged();
        updateSelectedCount(selectedMedia.size());
        if (!selectedMedia.isEmpty()) {
            rvSelectedMedia.scrollToPosition(selectedMedia.size() - 1);
        }
    }

    @Override
    public void onSelectSingleMedia() {
        // In single mode, the first pick that lands in the shared list ends the screen at once.
        if (!selectedMedia.isEmpty()) {
            returnSelection();
        }
    }

    // Called before the strip removes the item at position
    @Override
    public void onUpdateItem(List<LocalMedia> mediaList, int position) {
        LocalMedia media = mediaList.get(position);
        // The count is kept at 0 or above, and the check mark is cleared only when it reaches 0.
        // For example, an image picked twice goes from 2 to 1 and stays checked. The new total is
        // size - 1 because the strip removes the item after this call.
        media.setSelectionCount(Math.max(0, media.getSelectionCount() - 1));
        if (media.getSelectionCount() == 0) {
            media.setChecked(false);
        }
        mediaAdapter.notifyDataSetChanged();
        updateSelectedCount(mediaList.size() - 1);
    }

    private void clearSelection() {
        for (LocalMedia media : selectedMedia) {
            // Each selected image's count and check mark are reset before the grid adapter clears
            // its own selection and both views refresh.
            media.setSelectionCount(0);
            media.setChecked(false);
        }
        mediaAdapter.clearSelection();
        selectedAdapter.notifyDataSetChanged();
        updateSelectedCount(0);
    }

    private void toggleSelectedStrip() {
        boolean shown = rvSelectedMedia.getVisibility() == View.VISIBLE;
        rvSelectedMedia.setVisibility(shown ? View.GONE : View.VISIBLE);
        // When the strip is hidden the icon shows the up arrow, and when it is shown it shows the
        // down arrow.
        ivExpandCollapse.setImageResource(shown ? R$drawable.ic_arrow_up_new : R$drawable.ic_arrow_down_new);
    }

    private void updateSelectedCount(int count) {
        tvSelectedItems.setText(count + getString(R$string.strSpaceSelected));
    }

    private void onNextClick() {
        // The count comes from the grid adapter's own selection size, not from
        // selectedMedia.size().
        int count = mediaAdapter.getSelectedSize();
        // Nothing selected and too few selected show different toasts; with min 2 and one image
        // picked, the second toast shows.
        if (count == 0) {
            Toast.makeText(this, getString(R$string.strNoSelectedIMageFound), Toast.LENGTH_SHORT).show();
        } else if (count < min) {
            Toast.makeText(this, getString(R$string.strMinImageReq, min), Toast.LENGTH_SHORT).show();
        } else {
            returnSelection();
        }
    }

    private void returnSelection() {
        Intent data = new Intent();
        // The selection is copied into an ArrayList, which is Serializable, so it can go in extra
        // "data" for the caller to read.
        data.putExtra("data", new ArrayList<>(mediaAdapter.getSelectedData()));
        setResult(RESULT_OK, data);
        finish();
    }
}
