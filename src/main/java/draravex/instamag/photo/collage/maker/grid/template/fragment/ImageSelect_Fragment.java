/*
 * Lets the user pick device images for the slots of a template. Each onResume shows or hides the
 * media-permission banner and starts FetchMedia. FetchMedia loads the image folders in the
 * background, then pads or trims the static SelectedPath to MaxImageSelect entries and publishes
 * it to the activity's ViewModel. It then shows the first folder in a four-column grid. The folder
 * popup swaps the grid's list through onItemClick. The static SelectedPath, index and
 * MaxImageSelect are shared with the adapter. The host sets MaxImageSelect, the slot index (via
 * getImageViewIndex) and the done listener.
 */
package draravex.instamag.photo.collage.maker.grid.template.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brilezo.imageselector.FolderPopWindow;
import com.brilezo.imageselector.data.LocalMediaLoader;
import com.brilezo.imageselector.listener.OnAlbumItemClickListener;
import com.brilezo.imageselector.model.LocalMedia;
import com.brilezo.imageselector.model.LocalMediaFolder;
import com.brilezo.imageselector.utils.PictureMimeType;
import com.facebook.shimmer.ShimmerFrameLayout;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.activity.MyApplication;
import draravex.instamag.photo.collage.maker.grid.template.adapter.FragmentImageLoadAdapter;
import draravex.instamag.photo.collage.maker.grid.template.models.ImageSelectModel;
import draravex.instamag.photo.collage.maker.grid.template.models.ViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ImageSelect_Fragment extends Fragment implements OnAlbumItemClickListener {

    /**
     * Created in onCreateView. It receives the folder list only after a load finds folders.
     */
    protected FolderPopWindow folderPopWindow;
    RecyclerView imageRecycler;
    TextView folderNameText;
    RelativeLayout folderClickArea;
    ImageView arrowView;
    ImageView doneButton;
    public FragmentImageLoadAdapter fragmentImageLoadAdapter;
    /**
     * Raw list of LocalMediaFolder. It is written on the background thread and read in
     * onPostExecute on the main thread.
     */
    List fetchedMedia;
    LinearLayout permissionLayout;
    TextView allAccessText;
    TextView selectMoreText;
    RelativeLayout topLayer;
    /**
     * One entry per template slot, with list position equal to slot number. Being static, it
     * outlives this fragment and is changed in place by the adapter.
     */
    public static List<ImageSelectModel> SelectedPath = new ArrayList<>();

    doneClickListener doneListener;
    private ViewModel viewModel;

    /**
     * index is the slot being filled and MaxImageSelect is the number of slots. Both are static
     * and set from outside this class.
     */
    public static int index, MaxImageSelect;

    ShimmerFrameLayout shimmerLayout;
    /**
     * Registered in a field initializer, which runs before the fragment is created, as
     * registerForActivityResult requires.
     */
    private final ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            permissionsMap -> onPermissionResult(permissionsMap)
    );
    TextView noFilesText;
    /**
     * Android 14 media permissions. READ_MEDIA_VISUAL_USER_SELECTED covers access limited to
     * photos the user picked.
     */
    String[] permissions = new String[]{
            "android.permission.READ_MEDIA_IMAGES",
            "android.permission.READ_MEDIA_VISUAL_USER_SELECTED"
    };
    /**
     * Returns true only on API 34 or higher when both permissions are granted. Below 34 it always
     * returns false.
     */
    private boolean hasMediaPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return hasPermissions(getContext(), permissions);
        }
        return false;
    }
    int imageCount;

    /**
     * imageCount travels in the arguments so it survives re-creation. onCreate reads it back,
     * defaulting to 0.
     */
    public static ImageSelect_Fragment newInstance(int imageCount) {
        ImageSelect_Fragment fragment = new ImageSelect_Fragment();
        Bundle args = new Bundle();
        args.putInt("imageCount", imageCount);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns false as soon as one permission is denied. It returns true for a null context, a
     * null array or an empty array.
     */
    private boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
    /**
     * The result map is ignored. Media is reloaded whatever was granted, so newly allowed photos
     * appear.
     */
    private void onPermissionResult(Map permissionsMap) {
            new  FetchMedia().execute();

    }

    /**
     * Toggles the popup. When showing it, the background fades in over 200 ms and the popup opens
     * under topLayer. With no folders, a toast is shown instead.
     */
    private void onFolderClick(View view) {
        if (folderPopWindow.isShowing()) {
            folderPopWindow.dismiss();
        } else if (!folderPopWindow.isEmpty()) {
            folderPopWindow.rootViewBg.animate().alpha(1.0f).setDuration(200L).start();
            folderPopWindow.showAsDropDown(topLayer);
        } else {
            Toast.makeText(getContext(), getString(R.string.strNoFiles), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * setDoneClickListener must have been called first, or this throws NullPointerException.
     */
    private void onDoneClick(View view) {
        doneListener.DoneClick();
    }

    private void requestMediaPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            permissionLauncher.launch(permissions);
        }
    }
    public void getImageViewIndex(int slotIndex) {
        index = slotIndex;
    }
    /**
     * Loads the folders off the main thread, then updates the selection and the grid on the main
     * thread.
     */
    class FetchMedia extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Any loader exception is swallowed, leaving fetchedMedia unchanged. On a first load
            // it stays null, which shows the no-files text.
            try {
                if (imageCount == 1) {
                    fetchedMedia = new LocalMediaLoader(getContext(), PictureMimeType.ofImage(), 1, imageCount).loadAllMedia(true);
                } else {
                    fetchedMedia = new LocalMediaLoader(getContext(), PictureMimeType.ofImage(), 2, imageCount).loadAllMedia(true);
                }
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The fragment may have detached during loading, and requireActivity would then throw.
            if (!isAdded()) return;

            // Builds an android.resource URI for the ic_temp_add drawable. It marks empty slots,
            // each stored with slot -1.
            Uri imageUri = Uri.parse("android.resource://" + requireActivity().getPackageName() + '/' + requireActivity().getResources().getResourceTypeName(R.drawable.ic_temp_add) + "/" + requireActivity().getResources().getResourceEntryName(R.drawable.ic_temp_add));

            // Pad the selection with placeholder entries, then trim it to MaxImageSelect
            for (int i = 0; i < MaxImageSelect; i++) {
                // Each pass adds at most one placeholder, and there are MaxImageSelect passes, so
                // the list always reaches MaxImageSelect entries. For example, with MaxImageSelect
                // 3, an empty list gets three placeholders, and a list of 5 loses its last 2 on
                // the first pass.
                if (MaxImageSelect > SelectedPath.size()) {
                    ImageSelectModel imageSelectModel = new ImageSelectModel(String.valueOf(imageUri), -1);
                    SelectedPath.add(imageSelectModel);
                }
                if (SelectedPath.size() > MaxImageSelect) {
                    int excessCount = SelectedPath.size() - MaxImageSelect;
                    for (int j = 0; j < excessCount; j++) {
                        SelectedPath.remove(SelectedPath.size() - 1);
                    }
                }
            }
            viewModel.setImageSelectList(SelectedPath);

            shimmerLayout.setVisibility(View.GONE);
            if (fetchedMedia != null && fetchedMedia.size() > 0) {
                folderPopWindow.bindFolder(fetchedMedia);
                // The adapter is created only once. Later loads, such as one on each resume, only
                // swap its list.
                if (imageRecycler.getAdapter() == null) {
                    fragmentImageLoadAdapter = new FragmentImageLoadAdapter(requireActivity(), ((LocalMediaFolder) fetchedMedia.get(0)).getData(), imageRecycler);
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(requireActivity(), 4);
                    imageRecycler.setLayoutManager(gridLayoutManager);
                    imageRecycler.setAdapter(fragmentImageLoadAdapter);
                    imageRecycler.setHasFixedSize(true);
                    RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
                    // The adapter has one view type (0), so up to 30 spare tiles are kept for
                    // reuse.
                    recycledViewPool.setMaxRecycledViews(0, 30);
                    imageRecycler.setRecycledViewPool(recycledViewPool);
                } else {
                    fragmentImageLoadAdapter.updateList(((LocalMediaFolder) fetchedMedia.get(0)).getData());
                }
            } else {
                // This branch covers both an empty result and a failed load.
                noFilesText.setVisibility(View.VISIBLE);
            }
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            imageCount = getArguments().getInt("imageCount", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View inflate = layoutInflater.inflate(R.layout.fragment_image_select, viewGroup, false);
        // Scoping to the activity gives the same ViewModel instance that the adapter uses.
        this.viewModel = new ViewModelProvider((ViewModelStoreOwner) getContext()).get(ViewModel.class);

        this.imageRecycler = inflate.findViewById(R.id.rvImage);
        this.folderClickArea = inflate.findViewById(R.id.clickFolderName);
        this.folderNameText = inflate.findViewById(R.id.txtFolderName);
        this.arrowView = inflate.findViewById(R.id.btnArrow);
        this.doneButton = inflate.findViewById(R.id.btnDone);
        this.permissionLayout = inflate.findViewById(R.id.llPermissionOn34);
        this.allAccessText = inflate.findViewById(R.id.tvAllAccessToAllPhoto);
        this.topLayer = inflate.findViewById(R.id.topLayer);
        this.selectMoreText = inflate.findViewById(R.id.tvSelectMorePhoto);
        this.shimmerLayout = inflate.findViewById(R.id.shimmerFrameLayout);
        this.noFilesText = inflate.findViewById(R.id.tvNoFiles);
        // Shimmers until onPostExecute hides it.
        shimmerLayout.startShimmer();
        this.folderClickArea.setOnClickListener(view -> onFolderClick(view));
        this.folderPopWindow = new FolderPopWindow(getContext());
        this.folderPopWindow.setArrowImageView(arrowView);
        this.folderPopWindow.setOnAlbumItemClickListener(this);
        this.doneButton.setOnClickListener(view -> onDoneClick(view));
        allAccessText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAppSettings();
            }
        });
        selectMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDefaultGallery();
            }
        });
        return inflate;
    }

    @Override
    public void onItemClick(int position, boolean isAlbum, long bucketId, String folderName, List<LocalMedia> images) {
        folderNameText.setText(folderName);
        // The tag holds the folder's image count, or 0 when the popup has no folder at that
        // position.
        folderNameText.setTag(R.id.view_count_tag, this.folderPopWindow.getFolder(position) != null ? Integer.valueOf(this.folderPopWindow.getFolder(position).getImageNum()) : 0);
        // The popup is only given folders in the branch that also sets up the adapter, so the
        // adapter exists by now.
        fragmentImageLoadAdapter.updateList(images);
        imageRecycler.smoothScrollToPosition(0);
        folderNameText.setTag(R.id.view_tag, Long.valueOf(bucketId));
        folderPopWindow.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // With partial access, only the user-selected permission is granted, so the banner stays
        // visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && !hasMediaPermission()) {
            permissionLayout.setVisibility(View.VISIBLE);
        } else {
            permissionLayout.setVisibility(View.GONE);
        }
        // Reloads on every resume, so changes made in system settings appear on return.
        new  FetchMedia().execute();
    }

    /**
     * Opens this app's system details screen, where the user can change its permissions.
     */
    public void openAppSettings() {
        Intent settingsIntent = new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        settingsIntent.setData(Uri.fromParts("package",
                requireContext().getPackageName(), null));
        startActivity(settingsIntent);
        MyApplication.isShowAdRequired=false;
    }

    /**
     * On API 34 or higher, asks for the permissions again when they are not fully granted. Below
     * 34, requestMediaPermission does nothing.
     */
    public void openDefaultGallery() {
        if (!hasMediaPermission()) {
            requestMediaPermission();
        }
    }

    public void setDoneClickListener(doneClickListener doneClickListener) {
        this.doneListener = doneClickListener;
    }

    /**
     * Callback the host supplies to hear when the done button is tapped.
     */
    public interface doneClickListener {
        void DoneClick();
    }
}
