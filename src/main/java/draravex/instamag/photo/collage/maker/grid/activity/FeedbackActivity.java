/*
 * Feedback form: the user tags one or more issues, describes the problem and attaches pictures,
 * then sends it all as an email intent. Picked image paths go into SelectedImagesAdapter. A
 * self-reposting runnable enables the submit button only while the form is complete. btnSubmit
 * turns the tags, the text, a device report and FileProvider URIs of the pictures into an
 * ACTION_SEND_MULTIPLE intent. Picking an image first passes a permission check that depends on
 * the Android version, and both the grant callback and the picker result feed back into the
 * adapter.
 */
package draravex.instamag.photo.collage.maker.grid.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.adapter.FeedbackIssueSelectionAdapter;
import draravex.instamag.photo.collage.maker.grid.model.Feedback;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;
import draravex.instamag.photo.collage.maker.grid.utils.Helper;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class FeedbackActivity extends BaseActivity {

    /**
     * Holds the activity as a Context, so the anonymous listeners inside the adapter can pass it
     * to permission checks and requests.
     */
    Activity activity = this;

    /**
     * Shows the picked images with a remove button each, plus one trailing "attach" cell; tapping
     * that cell starts the permission and pick flow.
     */
    public class SelectedImagesAdapter
            extends RecyclerView.Adapter<SelectedImagesAdapter.ViewHolder> {
        /**
         * Real paths sit at indices 0 to size-2, newest first, and the empty placeholder is always
         * last. The placeholder's remove button is hidden, so it is never removed.
         */
        public ArrayList<String> pathList;

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageFilterView imageView;
            ImageView removeButton;
            public ViewHolder(View view) {
                super(view);
                imageView = (ImageFilterView) view.findViewById(R.id.imageView);
                removeButton = view.findViewById(R.id.ivRemove);
            }
        }

        public SelectedImagesAdapter() {
            // The empty entry is the "attach file" placeholder kept at the end of the list.
            pathList = new ArrayList<>();
            pathList.add("");
        }

        /**
         * Inserting at index 0 keeps the placeholder last: [""] becomes ["/a.jpg", ""], then
         * ["/b.jpg", "/a.jpg", ""].
         */
        public void bindData(String path) {
            pathList.add(0, path);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return pathList.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new ViewHolder(
                    LayoutInflater.from(viewGroup.getContext())
                            .inflate(
                                    R.layout.adapter_feedback_selected_image,
                                    viewGroup,
                                    false));
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
            // The empty string marks the placeholder, which gets the attach icon and no remove
            // button; any other entry is shown from its path.
            if (pathList.get(position).equals("")) {
                viewHolder.removeButton.setVisibility(View.GONE);
                viewHolder.imageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_attach_file));
            } else {
                viewHolder.removeButton.setVisibility(View.VISIBLE);
                viewHolder.imageView.setImageURI(Uri.parse(pathList.get(position)));
            }
            // The keyboard is hidden on every tap, but only the placeholder cell reacts further.
            viewHolder.itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            if (pathList.get(position).equals("")) {
                                // On API 34 and up the picker opens with no permission check. API
                                // 33 checks READ_MEDIA_IMAGES and older versions check
                                // READ_EXTERNAL_STORAGE, asking for the permission if it is
                                // missing.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                                    openImagePicker();
                                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                                    if (hasPermissionWrite(activity, mediaPermissions)) {
                                        openImagePicker();
                                    } else {
                                        requestImagePermission();
                                    }
                                } else {
                                    if (hasPermissionWrite(activity, storagePermissions)) {
                                        openImagePicker();
                                    } else {
                                        requestImagePermission();
                                    }
                                }
                            }
                        }
                    });
            viewHolder.removeButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // position was captured at bind time. The full
                            // notifyDataSetChanged() rebinds every row, so the captured positions
                            // match the list again.
                            pathList.remove(position);
                            notifyDataSetChanged();
                        }
                    });
        }
    }

    private ImageView backButton;
    private RecyclerView issueRecyclerView;
    private AppCompatEditText issueEditText;
    private RecyclerView attachRecyclerView;
    private AppCompatTextView submitButton;

    FeedbackIssueSelectionAdapter issueAdapter;
    SelectedImagesAdapter imageAdapter;

    int screenHeight;
    int screenWidth;
    float density;

    private InputMethodManager inputMethodManager;
    /**
     * Bound to the same btnBack view as backButton; the click listener in onCreate goes on this
     * field.
     */
    ImageView backButtonView;

    /**
     * Created while the activity is built, so it posts to the main thread's looper; it drives the
     * form-check loop that onDestroy clears.
     */
    private final Handler formCheckHandler = new Handler();

    /**
     * Must run after setContentView, or every lookup returns null.
     */
    private void bindViews() {
        backButton = findViewById(R.id.btnBack);
        issueRecyclerView = findViewById(R.id.rvIssueType);
        issueEditText = findViewById(R.id.edIssue);
        attachRecyclerView = findViewById(R.id.rvAttachFile);
        submitButton = findViewById(R.id.btnSubmit);
        backButtonView = findViewById(R.id.btnBack);
    }

    String[] storagePermissions = { Manifest.permission.READ_EXTERNAL_STORAGE };
    /**
     * The request codes let onRequestPermissionsResult tell these requests apart; both codes lead
     * to the same picker.
     */
    public int PERMISSION_CODE_READ = 100;

    String[] mediaPermissions = { Manifest.permission.READ_MEDIA_IMAGES };
    public int PERMISSION_CODE_READ_MEDIA = 25;

    /**
     * Uses the same API 33 split as the check in the adapter, so the permission requested is the
     * one that was checked.
     */
    private void requestImagePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            ActivityCompat.requestPermissions(activity, mediaPermissions, PERMISSION_CODE_READ_MEDIA);
        } else {
            ActivityCompat.requestPermissions(activity, storagePermissions, PERMISSION_CODE_READ);
        }
    }

    /**
     * Matched in onActivityResult to pick out the gallery result.
     */
    public int REQUEST_PICK_IMAGE_CODE = 101;

    /**
     * ACTION_PICK on the external images collection, limited to image MIME types.
     * MyApplication.isShowAdRequired is cleared right after launch.
     */
    private void openImagePicker() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, null);
        photoPickerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(photoPickerIntent, REQUEST_PICK_IMAGE_CODE);
        MyApplication.isShowAdRequired = false;
    }

    /**
     * Returns false as soon as any listed permission is not granted. A null context, a null array
     * or an empty array all give true.
     */
    public static boolean hasPermissionWrite(Context context, String... permissions) {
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
     * Builds the email body as tags, free text and device report, separated by blank lines. Two
     * selected issues "Crash" and "Slow" give the tag line " #Crash #Slow".
     */
    public void btnSubmit(View view) {
        String issueTags = "";
        for (Feedback feedback : issueAdapter.selectedIssueList) {
            issueTags += " #" + feedback.getIssue();
        }

        String reportHeader = "Device Info:";
        // Each report line starts with "\n ", so the report reads as an indented list under
        // "Device Info:".
        String reportWithDevice =
                (((reportHeader + "\n App Version: V 15.6"
                        + "\n OS Version: "
                        + System.getProperty("os.version")
                        + "("
                        + Build.VERSION.INCREMENTAL
                        + ")")
                        + "\n OS API Level: "
                        + Build.VERSION.SDK_INT)
                        + "\n Device: "
                        + Build.DEVICE)
                        + "\n Model (and Product): "
                        + Build.MODEL
                        + " ("
                        + Build.PRODUCT
                        + ")";
        // Screen size and density come from the metrics stored in onCreate; the memory figures
        // come from Helper.
        String reportWithInternalSpace =
                (((reportWithDevice + "\n ScreenSize: " + screenWidth + "x" + screenHeight)
                        + "\n Density: "
                        + density)
                        + "\n Total Internal Space: "
                        + Helper.getTotalInternalMemorySize())
                        + "\n Available Internal Space: "
                        + Helper.getAvailableInternalMemorySize();
        String reportWithExternalSpace =
                reportWithInternalSpace
                        + "\n Total External Space: "
                        + Helper.getTotalExternalMemorySize()
                        + "\n Available External Space: "
                        + Helper.getAvailableExternalMemorySize();
        // The timestamp uses the default locale and the pattern day:month:year hour:minute:second,
        // for example 05:03:2024 14:07:09.
        String deviceReport =
                reportWithExternalSpace
                        + "\n Date&Time: "
                        + new SimpleDateFormat("dd:MM:yyyy HH:mm:ss")
                        .format(Calendar.getInstance().getTime());

        ArrayList<Uri> uris = new ArrayList<Uri>();

        // The last entry is the attach placeholder, not a file.
        for(int i = 0; i < imageAdapter.pathList.size() - 1; i++) {
            // Paths come from Constants.getRealPathFromURI. They are sent as the app's FileProvider
            // content URIs, as file URIs may not leave the app. With only the placeholder present,
            // the stream list is empty.
            Uri uri = FileProvider.getUriForFile(this, "draravex.instamag.photo.collage.maker.grid.provider", new File(imageAdapter.pathList.get(i)));
            uris.add(uri);
        }

        // Several attachments need ACTION_SEND_MULTIPLE. The read-grant flag lets the receiving
        // mail app open the provider URIs, and startActivity throws ActivityNotFoundException if
        // no app handles the intent.
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] {"feedback@mail.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, " Feedback from Foto Grid App user");
        intent.putExtra(Intent.EXTRA_TEXT, issueTags + "\n\n" + issueEditText.getText().toString() + "\n\n" + deviceReport);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
        // Logs the same body that goes into EXTRA_TEXT.
        Log.d("TAG", "btnSubmit: " + issueTags + "\n\n" + issueEditText.getText().toString() + "\n\n" + deviceReport);
    }

    /**
     * Used in onCreate to set up the toolbar with the feedback title.
     */
    Utils utils = new Utils();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled picks and results without data are ignored, so the list changes only on a real
        // selection.
        if (requestCode == REQUEST_PICK_IMAGE_CODE && resultCode == Activity.RESULT_OK && intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                // The content URI is resolved to a file path first, because btnSubmit later builds
                // File objects from these entries.
                imageAdapter.bindData(Constants.getRealPathFromURI(activity, uri));
            }
        }
    }

    /**
     * Order matters: the layout is set before the toolbar and view binding, and bindAdapter needs
     * the bound RecyclerViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        utils.bindTool(this, getResources().getString(R.string.strFeedback));

        // Screen metrics are captured once here and reused in the device report.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        density = displayMetrics.density;

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        bindViews();
        bindAdapter();

        // Keeps re-checking the form and enables the submit button once it is complete.
        runOnUiThread(new Runnable() {
            public void run() {
                // Returns without reposting, so the loop ends here; both adapters are set by
                // bindAdapter before this runs.
                if (issueAdapter == null && imageAdapter == null) {
                    return;
                }

                // Submit needs at least one tag, a pathList larger than 1 (at least one image
                // besides the placeholder) and text longer than 5 characters: "broken" (6) enables
                // it, "crash" (5) does not.
                if (issueAdapter.selectedIssueList.size() > 0 &&
                        imageAdapter.pathList.size() > 1 &&
                        getIssueEditText(FeedbackActivity.this).length() > 5
                ) {
                    getSubmitButton(FeedbackActivity.this).setEnabled(true);
                } else {
                    getSubmitButton(FeedbackActivity.this).setEnabled(false);
                }
                formCheckHandler.postDelayed(this, 1);
            }
        });

        // The back button behaves like the system back action.
        backButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removing every pending callback stops the form-check loop, which would otherwise keep
        // reposting and hold a reference to the finished activity.
        formCheckHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void bindAdapter() {
        // FlexboxLayoutManager wraps the issue tags across rows instead of a single line or
        // column.
        issueRecyclerView.setLayoutManager(new FlexboxLayoutManager(this));
        issueAdapter = new FeedbackIssueSelectionAdapter(this);
        issueRecyclerView.setAdapter(issueAdapter);
        // The image list starts with only the placeholder, so submit stays disabled until an image
        // is added.
        imageAdapter = new SelectedImagesAdapter();
        attachRecyclerView.setAdapter(imageAdapter);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both request codes lead to the picker; only the first result is checked, and a denial
        // does nothing.
        if (requestCode == PERMISSION_CODE_READ || requestCode == PERMISSION_CODE_READ_MEDIA) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openImagePicker();
            }
        }
    }

    /**
     * Static accessors take the activity explicitly and expose its private fields and methods to
     * code outside this class.
     */
    static AppCompatTextView getSubmitButton(FeedbackActivity feedbackActivity) {
        return feedbackActivity.submitButton;
    }

    static AppCompatEditText getIssueEditText(FeedbackActivity feedbackActivity) {
        return feedbackActivity.issueEditText;
    }

    static InputMethodManager getInputMethodManager(FeedbackActivity feedbackActivity) {
        return feedbackActivity.inputMethodManager;
    }

    static void requestStoragePermission(FeedbackActivity feedbackActivity) {
        feedbackActivity.requestImagePermission();
    }

    static void launchImagePicker(FeedbackActivity feedbackActivity) {
        feedbackActivity.openImagePicker();
    }

}
