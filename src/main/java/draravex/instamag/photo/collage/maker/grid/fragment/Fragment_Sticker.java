/*
 * Shows one sticker pack as a selectable grid inside a pager tab, and downloads missing pack
 * images into app storage. onViewCreated takes the pack name from the tab position and starts
 * fetchSticker to list the pack's local files. It also wires two download entry points, the grid's
 * download tile and the banner button; each opens a progress dialog, asks the API for file
 * entries, fills mFileInfo and runs DownloadSticker. DownloadSticker writes each image to disk and
 * reports percent progress to the dialog; when it finishes it refreshes Constants.stickerList and
 * reruns fetchSticker to rebuild the grid. Selection lives in the shared Constants.stickerList and
 * Constants.stickerValue, is capped at 10, and its count is pushed to the hosting activity.
 */
package draravex.instamag.photo.collage.maker.grid.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.mylib.widget.ButtonProgressBar;
import com.app.mylib.widget.CustomTextView;
import com.crashlytics.android.Crashlytics;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.activity.collage.CollageActivity;
import draravex.instamag.photo.collage.maker.grid.activity.editor.EditorActivity;
import draravex.instamag.photo.collage.maker.grid.api.ApiClient;
import draravex.instamag.photo.collage.maker.grid.api.ApiService;
import draravex.instamag.photo.collage.maker.grid.api.FileInfo;
import draravex.instamag.photo.collage.maker.grid.model.NameID;
import draravex.instamag.photo.collage.maker.grid.model.StickerData;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;
import draravex.instamag.photo.collage.maker.grid.utils.DataBinder;
import draravex.instamag.photo.collage.maker.grid.utils.SharedPref;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Most fields are shared between the click handlers, the API callbacks and the two AsyncTask inner
 * classes. The dialog-related ones are only valid after a download dialog has been built in one of
 * the click handlers.
 */
public class Fragment_Sticker extends Fragment {
    /**
     * Starts as an unstarted task whose status is PENDING, so a cancel tap before any download
     * finds it non-null but not RUNNING and stops nothing. Each API response replaces it with a
     * fresh task, because an AsyncTask can execute only once.
     */
    DownloadSticker downloadStickerTask = new DownloadSticker();
    GridView gridView;
    CustomTextView txtTitle, txtDescription;
    LinearLayout downloadLayer;
    ImageView imgStickerBanner;

    TextView txtProgress, txtCancel;

    Context context;
    StickerAdapter stickerAdapter;
    ArrayList<String> selectedStrings;
    ButtonProgressBar btnDownloadSticker;
    ProgressBar progressBar;

    LinearLayout llProgress, llDone;

    AlertDialog customDialog;
    /**
     * Filled on the UI thread in the API callbacks and read by DownloadSticker on its background
     * thread. Calling clear() before each fill keeps entries from an earlier request out of the
     * next download.
     */
    final ArrayList<FileInfo> mFileInfo = new ArrayList<>();
    /**
     * Pack name for this tab; it stays empty if the name list is empty or the lookup throws.
     * Prefixed with "s_", it is both the API pack key and the SharedPref key holding the expected
     * sticker count.
     */
    String name = "";
    /**
     * Expected sticker count read from SharedPref; when it exceeds the local file count, the
     * download tile is added.
     */
    int noOfSticker = 0;
    /**
     * Paths shown in the grid, in adapter order, where index 0 may be the "icon_download_more"
     * tile. fetchSticker.onPostExecute replaces this list with a new one instead of refilling it.
     */
    ArrayList<String> stringArrayList = new ArrayList<>();
    /**
     * Bare file names of the pack's local files, sent comma-joined with the download-tile request.
     */
    ArrayList<String> requiredStickerArrayList = new ArrayList<>();
    /**
     * Lookup table for the banner image and description shown while the pack has fewer than two
     * local files.
     */
    ArrayList<NameID> nameIDs = DataBinder.stickerIDNames();

    private ImageView placeholder;

    /**
     * Loaded in showNativeAd; the dialog setup shows it only if loading has finished by the time
     * the dialog opens.
     */
    private NativeAd nativeAd;
    private LinearLayout nativeAdContainer, adView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Kept for the background tasks, which need it for the asset listing and the app files
        // directory.
        context = getActivity();
        showNativeAd();

        // Tab index used to pick this tab's pack; for example, position 2 picks the third entry of
        // Constants.stickerNameList.
        int position = FragmentPagerItem.getPosition(getArguments());

        gridView = (GridView) view.findViewById(R.id.gridView);
        downloadLayer = (LinearLayout) view.findViewById(R.id.downloadLayer);

        txtTitle = (CustomTextView) view.findViewById(R.id.txtTitle);
        txtDescription = (CustomTextView) view.findViewById(R.id.txtDescription);

        imgStickerBanner = (ImageView) view.findViewById(R.id.imgStickerBanner);
        btnDownloadSticker = (ButtonProgressBar) view.findViewById(R.id.btnDownloadSticker);

        // An index beyond the list throws, which is caught here so name keeps its empty default.
        try {
            if (Constants.stickerNameList.size() > 0 && position >= 0)
                name = (String) Constants.stickerNameList.get(position);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Lists the local files off the UI thread; the grid has no adapter until this task
        // completes.
        new fetchSticker().execute();
        selectedStrings = new ArrayList<>();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {

                // The tile is only ever inserted at index 0 and is matched by name, and the index
                // check against the first visible position holds for it only while the grid's
                // first row is on screen.
                if (i == gridView.getFirstVisiblePosition() && stringArrayList.get(i).contains("icon_download_more")) {
                    if (DataBinder.checkInternet(context)) {
                        // The dialog is shown before its child views are looked up, since an
                        // AlertDialog has no content view to search until it is shown. Back-cancel
                        // is disabled, so only txtCancel or the task can close it.
                        customDialog = new AlertDialog.Builder(getActivity())
                                .setTitle("Downloading Sticker")
                                .setView(R.layout.layout_progress)
                                .create();

                        customDialog.setCancelable(false);

                        if (!customDialog.isShowing())
                            customDialog.show();

                        // The window gets the screen's full pixel width and a wrap-content height,
                        // so the progress layout spans the display.
                        DisplayMetrics metrics = new DisplayMetrics();
                        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        int dialogWidth = metrics.widthPixels;
                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        Window window = customDialog.getWindow();
                        lp.copyFrom(window.getAttributes());
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        customDialog.getWindow().setLayout(dialogWidth, lp.height);

                        nativeAdContainer = (LinearLayout) customDialog.findViewById(R.id.native_ad_container);
                        placeholder = (ImageView) customDialog.findViewById(R.id.placeholder);

                        llProgress = (LinearLayout) customDialog.findViewById(R.id.llProgress);
                        llDone = (LinearLayout) customDialog.findViewById(R.id.llDone);

                        progressBar = (ProgressBar) customDialog.findViewById(R.id.progressBar);
                        txtProgress = (TextView) customDialog.findViewById(R.id.txtProgress);
                        txtCancel = (TextView) customDialog.findViewById(R.id.txtCancel);

                        progressBar.setIndeterminate(true);

                        // The ad is attached only if it has already loaded; otherwise the dialog
                        // keeps its placeholder image.
                        if (nativeAd.isAdLoaded())
                            displayNative();

                        // The tap first swaps the ad back to the placeholder, then either closes
                        // the dialog or requests a stop, depending on the label.
                        txtCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    if (nativeAdContainer.getVisibility() == View.VISIBLE) {
                                        nativeAdContainer.setVisibility(View.GONE);
                                        placeholder.setVisibility(View.VISIBLE);
                                    }

                                    // After a normal finish, DownloadSticker.onPostExecute
                                    // relabels this view "DONE", so the same tap then just closes
                                    // the dialog.
                                    if (txtCancel.getText().toString().equalsIgnoreCase("DONE")) {
                                        Constants.dismissWithCheck(customDialog);
                                    } else {
                                        // This only clears the task's running flag. The loop exits
                                        // at its next check, and onPostExecute then closes the
                                        // dialog because running is false; the bar turns
                                        // indeterminate while the current file finishes.
                                        if (downloadStickerTask != null && !downloadStickerTask.isCancelled() && downloadStickerTask.getStatus() == AsyncTask.Status.RUNNING) {
                                            downloadStickerTask.stopDownloading();
                                            progressBar.setIndeterminate(true);
                                        }
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    Crashlytics.logException(ex);
                                }
                            }
                        });

                        // Sends the pack key with the comma-joined local names; for example, local
                        // files a.png and b.png are sent as "a.png,b.png".
                        ApiService apiService = ApiClient.getDWIClient().create(ApiService.class);
                        Log.i("Download", 56 + " - " + name + " - " + TextUtils.join(",", requiredStickerArrayList));
                        Call<List<FileInfo>> call =
                                apiService.getRequiredImage(56, "s_" + name, TextUtils.join(",", requiredStickerArrayList));
                        call.enqueue(new Callback<List<FileInfo>>() {
                            @Override
                            public void onResponse(Call<List<FileInfo>> call, Response<List<FileInfo>> response) {
                                try {
                                    // An empty body starts no task here, so the dialog is
                                    // dismissed.
                                    if (response.code() == 200 && !(response.body() == null) && !response.body().isEmpty()) {
                                        Log.i("TAG", "call API - " + name);
                                        mFileInfo.clear();

                                        for (int i = 0; i < response.body().size(); i++) {
                                            FileInfo fileInfo = response.body().get(i);
                                            // Entries with a null or empty URL are dropped.
                                            if (!TextUtils.isEmpty(fileInfo.getImageUrl())) {
                                                mFileInfo.add(fileInfo);
                                            }
                                        }

                                        // A new task is needed each time because the previous one
                                        // may already have run.
                                        downloadStickerTask = new DownloadSticker();
                                        downloadStickerTask.execute();
                                    } else {
                                        // A non-200 status or a null body also takes this branch.
                                        Constants.dismissWithCheck(customDialog);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    // A failure while reading the body closes the dialog rather
                                    // than leaving it open with nothing running.
                                    Constants.dismissWithCheck(customDialog);
                                }

                            }

                            @Override
                            public void onFailure(Call<List<FileInfo>> call, Throwable t) {
                                Log.e("Error - ", t.toString());
                                // A network failure closes the dialog; no retry is attempted.
                                Constants.dismissWithCheck(customDialog);
                            }
                        });
                    } else {
                        Toast.makeText(getActivity(), "Check internet connection", Toast.LENGTH_SHORT).show();
                    }
                }

                // Selection is toggled by matching the tapped path against Constants.stickerList
                // names; only the first match changes, then the loop stops.
                for (StickerData sticker : Constants.stickerList) {

                    if (sticker.getName().equals(stringArrayList.get(i))) {
                        if (!sticker.isSelected()) {
                            // Constants.stickerValue is the shared selection count. At 10 a new
                            // selection is refused, while deselecting is always allowed and
                            // decrements it, for example from 10 to 9.
                            if (Constants.stickerValue == 10) {
                                Toast.makeText(getActivity(), "Can't select more than 10 sticker.", Toast.LENGTH_SHORT).show();
                            } else {
                                sticker.setSelected(true);
                                Constants.stickerValue++;

                                // The new count goes, as a string, to whichever of the two host
                                // activities is present; any other host gets no update.
                                if(getActivity() instanceof CollageActivity){
                                    ((CollageActivity) getActivity()).stickerCounting(String.valueOf(Constants.stickerValue));
                                }else if(getActivity() instanceof EditorActivity){
                                    ((EditorActivity) getActivity()).stickerCounting(String.valueOf(Constants.stickerValue));
                                }

                                // Redraws the tiles so getView picks up the new selected
                                // background.
                                stickerAdapter.notifyDataSetChanged();
                            }
                        } else {
                            sticker.setSelected(false);
                            Constants.stickerValue--;

                            if(getActivity() instanceof CollageActivity){
                                ((CollageActivity) getActivity()).stickerCounting(String.valueOf(Constants.stickerValue));
                            }else if(getActivity() instanceof EditorActivity){
                                ((EditorActivity) getActivity()).stickerCounting(String.valueOf(Constants.stickerValue));
                            }


                            stickerAdapter.notifyDataSetChanged();
                        }

                        break;
                    }
                }

            }
        });

        // Same dialog flow as the download tile, but it asks for the pack's full file list without
        // sending local names.
        btnDownloadSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DataBinder.checkInternet(context)) {
                    customDialog = new AlertDialog.Builder(getActivity())
                            .setTitle("Downloading Sticker")
                            .setView(R.layout.layout_progress)
                            .create();

                    customDialog.setCancelable(false);

                    if (!customDialog.isShowing())
                        customDialog.show();

                    DisplayMetrics metrics = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    int dialogWidth = metrics.widthPixels;
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    Window window = customDialog.getWindow();
                    lp.copyFrom(window.getAttributes());
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    customDialog.getWindow().setLayout(dialogWidth, lp.height);

                    nativeAdContainer = (LinearLayout) customDialog.findViewById(R.id.native_ad_container);
                    placeholder = (ImageView) customDialog.findViewById(R.id.placeholder);

                    llProgress = (LinearLayout) customDialog.findViewById(R.id.llProgress);
                    llDone = (LinearLayout) customDialog.findViewById(R.id.llDone);

                    progressBar = (ProgressBar) customDialog.findViewById(R.id.progressBar);
                    txtProgress = (TextView) customDialog.findViewById(R.id.txtProgress);
                    txtCancel = (TextView) customDialog.findViewById(R.id.txtCancel);

                    progressBar.setIndeterminate(true);

                    if (nativeAd.isAdLoaded())
                        displayNative();

                    txtCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                if (nativeAdContainer.getVisibility() == View.VISIBLE) {
                                    nativeAdContainer.setVisibility(View.GONE);
                                    placeholder.setVisibility(View.VISIBLE);
                                }

                                if (txtCancel.getText().toString().equalsIgnoreCase("DONE")) {
                                    Constants.dismissWithCheck(customDialog);
                                } else {
                                    if (downloadStickerTask != null && !downloadStickerTask.isCancelled() && downloadStickerTask.getStatus() == AsyncTask.Status.RUNNING) {
                                        downloadStickerTask.stopDownloading();
                                        progressBar.setIndeterminate(true);
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                Crashlytics.logException(ex);
                            }
                        }
                    });

                    ApiService apiService = ApiClient.getDWIClient().create(ApiService.class);
                    Call<List<FileInfo>> call = apiService.getFileInfo("s_" + name, 56);
                    call.enqueue(new Callback<List<FileInfo>>() {
                        @Override
                        public void onResponse(Call<List<FileInfo>> call, Response<List<FileInfo>> response) {
                            try {
                                // Unlike the tile path, an empty list still starts a task. With no
                                // entries the loop does nothing, and the dialog goes straight to
                                // the done state.
                                if (response.code() == 200 && !(response.body() == null)) {
                                    Log.i("TAG", "call API - " + name);
                                    mFileInfo.clear();

                                    for (int i = 0; i < response.body().size(); i++) {
                                        FileInfo fileInfo = response.body().get(i);
                                        if (!TextUtils.isEmpty(fileInfo.getImageUrl())) {
                                            mFileInfo.add(fileInfo);
                                        }
                                    }
                                    downloadStickerTask = new DownloadSticker();
                                    downloadStickerTask.execute();
                                } else {
                                    Constants.dismissWithCheck(customDialog);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                Constants.dismissWithCheck(customDialog);
                            }

                        }

                        @Override
                        public void onFailure(Call<List<FileInfo>> call, Throwable t) {
                            Log.e("Error - ", t.toString());
                            Constants.dismissWithCheck(customDialog);
                        }
                    });
                } else {
                    Toast.makeText(getActivity(), "Check internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Creates the ad and starts loading it each time the view is created. The listener only logs
     * errors and clicks; display happens later in the dialog setup, which checks isAdLoaded.
     */
    private void showNativeAd() {

        Constants.setFacebookTest();

        nativeAd = new NativeAd(getActivity(), getResources().getString(R.string.fb_native_ads2));
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("FACEBOOK", adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {

                // Acts only when the callback reports an ad object other than the one currently
                // held in nativeAd.
                if (ad != nativeAd)
                    nativeAd.unregisterView();

            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d("FACEBOOK", ad.toString());
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        nativeAd.loadAd();
    }

    /**
     * Fills the current dialog's ad area from the loaded ad. Both callers show customDialog and
     * check isAdLoaded before calling this.
     */
    public void displayNative() {

        // Looked up again from the current dialog, since each download opens a new one.
        nativeAdContainer = (LinearLayout) customDialog.findViewById(R.id.native_ad_container);
        placeholder = (ImageView) customDialog.findViewById(R.id.placeholder);

        nativeAdContainer.setVisibility(View.VISIBLE);
        placeholder.setVisibility(View.GONE);

        LayoutInflater inflater = LayoutInflater.from(getActivity());

        // Inflated without attaching, then added explicitly so the container holds it.
        adView = (LinearLayout) inflater.inflate(R.layout.fb_ads1, nativeAdContainer, false);

        nativeAdContainer.addView(adView);

        ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

        nativeAdTitle.setText(nativeAd.getAdTitle());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdBody.setText(nativeAd.getAdBody());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

        NativeAd.Image adIcon = nativeAd.getAdIcon();
        NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

        nativeAdMedia.setNativeAd(nativeAd);

        LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(getActivity(), nativeAd, true);
        adChoicesContainer.addView(adChoicesView);

        // Only the title and the call-to-action button take ad clicks; the other views are display
        // only.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        nativeAd.registerViewForInteraction(adView, clickableViews);
    }

    /**
     * Adapter over a path list. Each item's selection colour is read from Constants.stickerList by
     * name, so the adapter keeps no selection state of its own.
     */
    public class StickerAdapter extends BaseAdapter {

        LayoutInflater inflater;
        ArrayList<String> stickers;
        List<Integer> selectedPositions;

        Context contxt;

        /**
         * Keeps the list reference passed in rather than a copy, so changes to that list show
         * after notifyDataSetChanged.
         */
        public StickerAdapter(Context context, ArrayList<String> imageid) {
            stickers = imageid;
            inflater = LayoutInflater.from(context);

            contxt = context;
            selectedPositions = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return stickers.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself rather than the path at that position.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {

            // A row is inflated on every call; the passed-in view is not reused.
            view = inflater.inflate(R.layout.adapter_sticker, viewGroup, false);

            MyViewHolder myViewHolder = new MyViewHolder();

            myViewHolder.imageView = (ImageView) view.findViewById(R.id.sticker_img);

            // Picks the background by matching this path in Constants.stickerList; a path with no
            // entry keeps the layout's default background.
            for (StickerData sticker : Constants.stickerList) {

                if (sticker.getName().equals(stickers.get(position))) {
                    if (sticker.isSelected()) {
                        myViewHolder.imageView.setBackgroundResource(R.color.Sticker_Selected_Color);
                    } else {
                        myViewHolder.imageView.setBackgroundResource(R.color.Sticker_BG_Color);
                    }
                    break;
                }

            }

            try {
                // The download tile is drawn from a drawable resource looked up by name; every
                // other entry is treated as a file path and decoded from storage.
                if (stickers.get(position).contains("icon_download_more")) {
                    myViewHolder.imageView.setImageResource(getResources().getIdentifier("icon_download_more", "drawable", getActivity().getPackageName()));
                } else {
                    Bitmap stickerBitmap = BitmapFactory.decodeFile(stickers.get(position));
                    myViewHolder.imageView.setImageBitmap(stickerBitmap);
                }
            } catch (Exception ex) {
                // A decode or lookup failure still returns the row, just without an image.
                ex.printStackTrace();
            }
            return view;
        }

        private class MyViewHolder {
            ImageView imageView;
        }
    }

    /**
     * Reloads the pack's local file list and rebuilds the grid. It runs on view creation and again
     * after each download.
     */
    public class fetchSticker extends AsyncTask<String, Void, Void> {
        private ArrayList<String> files;

        @Override
        protected void onPreExecute() {
            // The current adapter holds this same list, so clearing it empties the grid while
            // loading.
            stringArrayList.clear();
            if (stickerAdapter != null)
                stickerAdapter.notifyDataSetChanged();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                requiredStickerArrayList.clear();
                // The new list is built on this background thread and swapped in on the UI thread.
                // Names keep only the part after the last "/", so "stickers/a.png" becomes "a.png",
                // and a string without "/" is kept whole.
                files = DataBinder.listFilesAsset(name, context);
                for (String s : files) {
                    requiredStickerArrayList.add(s.substring(s.lastIndexOf("/") + 1));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // If the listing threw, files is null and the grid keeps the cleared list.
                if (files != null)
                    stringArrayList = files;
                // With fewer than two files the pack counts as not downloaded, so its banner,
                // title and description are shown.
                if (stringArrayList.size() < 2) {
                    downloadLayer.setVisibility(View.VISIBLE);

                    imgStickerBanner.setImageResource(getBannerFromName());
                    txtTitle.setText(name);
                    txtDescription.setText(getDescriptionFromName());
                }

                // Reads the expected count stored under "s_" + name. If that value is not a
                // number, parseInt throws and the empty catch skips the adapter setup.
                noOfSticker = Integer.parseInt(SharedPref.getSharedPrefData(getActivity(), "s_" + name));

                // For example, 5 local files and a stored count of 20 put the download tile first;
                // with 20 or more files no tile is added.
                if (stringArrayList.size() < noOfSticker)
                    stringArrayList.add(0, "icon_download_more");

                stickerAdapter = new StickerAdapter(getActivity(), stringArrayList);
                gridView.setAdapter(stickerAdapter);
            } catch (Exception ex) {

            }

            super.onPostExecute(result);
        }
    }

    /**
     * Linear search of nameIDs for this pack; returns -1 when no entry matches.
     */
    public int getBannerFromName() {
        int banner = -1;
        for (int i = 0; i < nameIDs.size(); i++) {
            if (nameIDs.get(i).getName().equals(name)) {
                banner = nameIDs.get(i).getBanner();
                break;
            }
        }
        return banner;
    }

    /**
     * Same search as getBannerFromName; returns null when no entry matches.
     */
    public String getDescriptionFromName() {
        String description = null;
        for (int i = 0; i < nameIDs.size(); i++) {
            if (nameIDs.get(i).getName().equals(name)) {
                description = nameIDs.get(i).getDescription();
                break;
            }
        }
        return description;
    }

    @Override
    public void onDestroy() {
        // Closes any open download dialog so it is not left attached to the activity window after
        // the fragment goes.
        Constants.dismissWithCheck(customDialog);
        super.onDestroy();
    }

    /**
     * Downloads the mFileInfo entries one by one. The progress views it updates belong to
     * whichever dialog was built most recently.
     */
    public class DownloadSticker extends AsyncTask<Void, Integer, Void> {
        /**
         * Written on the UI thread by stopDownloading and read by the loop on the background
         * thread, hence volatile. It stays true after a normal finish, which onPostExecute uses to
         * tell completion from a stop.
         */
        private volatile boolean running = true;

        @Override
        protected void onPreExecute() {
            // Switches the bar to determinate so the percent updates show.
            progressBar.setIndeterminate(false);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            String directoryName = name;

            // Known sticker packs share the common "stickers" directory
            for (int i = 0; i < DataBinder.stickerIDNames().size(); i++) {
                if (directoryName.equals(DataBinder.stickerIDNames().get(i).getName())) {
                    directoryName = "stickers";
                    break;
                }
            }
            // Created under the app's private files directory; mkdir only makes this last level,
            // since the files directory already exists.
            File direct = new File(context.getFilesDir() + "", directoryName);

            if (!direct.exists()) {
                direct.mkdir();
            }

            int lenghtOfFile = 0;
            // total is the entry count. When it is 0 the loop never runs, so the division below
            // never sees zero.
            int total = mFileInfo.size();
            for (int i = 0; i < mFileInfo.size(); i++) {
                Log.i("Download", i + " - " + running);

                // A stop request is seen only between files; a file already being copied is
                // finished first.
                if (!running)
                    break;

                // Progress is reported before each file; for example, with 8 entries the first
                // reports 12 and the last reports 100.
                publishProgress(((i + 1) * 100) / total);

                File file = new File(direct.getAbsolutePath(), mFileInfo.get(i).getImageName());

                // The name from the response is resolved against the folder; a name such as
                // "../x.png" resolves outside it and is skipped.
                if (!isInsideDirectory(direct, file))
                    continue;

                // Files already on disk are never fetched again, so a rerun only downloads what is
                // missing.
                if (!file.exists()) {
                    try {
                        URL url = new URL(mFileInfo.get(i).getImageUrl());
                        URLConnection connection = url.openConnection();
                        connection.connect();
                        lenghtOfFile = connection.getContentLength();

                        // The file does not exist at this point, so its length is 0. The copy runs
                        // unless the server reports a length of exactly 0, and an unknown length
                        // of -1 still copies.
                        int curLenghtOfFile = (int) file.length();
                        if (curLenghtOfFile != lenghtOfFile) {
                            // A second connection is opened through openStream to read the body,
                            // which is copied in chunks of 1024 bytes.
                            InputStream is = new BufferedInputStream(url.openStream(), 8192);
                            OutputStream os = new FileOutputStream(file.getAbsolutePath());
                            byte data[] = new byte[1024];
                            int count;
                            while ((count = is.read(data)) != -1) {
                                os.write(data, 0, count);
                            }
                            os.flush();
                            os.close();
                            is.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failed download deletes the partial file, so the exists check above
                        // retries it on the next run.
                        file.delete();
                    }
                }

            }

            return null;
        }

        public void stopDownloading() {
            running = false;
        }

        private boolean isInsideDirectory(File directory, File file) {
            try {
                // The separator is appended so that a sibling folder such as "stickers2" does not
                // count as inside "stickers".
                String base = directory.getCanonicalPath() + File.separator;
                return file.getCanonicalPath().startsWith(base);
            } catch (IOException e) {
                return false;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Runs on the UI thread, so it can update the dialog views directly.
            progressBar.setProgress(values[0]);
            txtProgress.setText(values[0] + " %");
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Hides the percent text and returns the bar to indeterminate before the finish state
            // is shown.
            progressBar.setIndeterminate(true);
            txtProgress.setVisibility(View.GONE);

            // running is still true only if no stop was requested. In that case the dialog stays
            // open with a DONE button; after a stop it is closed at once.
            if (running) {
                txtCancel.setText("DONE");
                llProgress.setVisibility(View.GONE);
                llDone.setVisibility(View.VISIBLE);
            } else {
                Constants.dismissWithCheck(customDialog);
            }

            // The shared sticker list is rebuilt on a background executor so new files become
            // selectable. fetchSticker then rebuilds this grid and decides again whether the
            // download tile is needed.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    Constants.stickerList = DataBinder.fetchStickers(getActivity());
                }
            });

            new fetchSticker().execute();

        }
    }

}
