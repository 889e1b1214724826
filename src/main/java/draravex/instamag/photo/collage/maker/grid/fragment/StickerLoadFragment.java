/*
 * Shows one tab of a sticker picker: either a grid of sticker files already stored under the app's
 * files folder, or a banner with cards to buy, download, or unlock the set by watching a rewarded
 * ad. Tab 0 always lists a custom sticker folder with two empty leading slots. Other tabs build
 * their view in setView from the SubCategoryData passed in the arguments. Tapping the download
 * card starts DownloadZip, whose callbacks on this fragment show progress; UnzipTask then extracts
 * the archive into stickerDir, and setView rebuilds the page from disk. The static flag
 * Constants.is_Sticker_Click is shared by every page: it is cleared when a download starts and set
 * again when the download fails, the unzip finishes, or the page is gone, and the download and
 * watch-ads cards only act while it is true.
 */
package draravex.instamag.photo.collage.maker.grid.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.material.tabs.TabLayout;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.adapter.StickerViewAdapter;
import draravex.instamag.photo.collage.maker.grid.aicut.Activitys.AiCutEditActivity;
import draravex.instamag.photo.collage.maker.grid.collage.activity.PhotoCollageActivity;
import draravex.instamag.photo.collage.maker.grid.editor.activity.EditorActivity;
import draravex.instamag.photo.collage.maker.grid.freestyle.activitys.FreeStyleActivity;
import draravex.instamag.photo.collage.maker.grid.iap.BillingActivity;
import draravex.instamag.photo.collage.maker.grid.iap.IAPPrfs;
import draravex.instamag.photo.collage.maker.grid.shop.model.SubCategoryData;
import draravex.instamag.photo.collage.maker.grid.template.activity.TemplateActivity;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;
import draravex.instamag.photo.collage.maker.grid.utils.DownloadZip;
import draravex.instamag.photo.collage.maker.grid.utils.GlideApp;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;
import draravex.instamag.photo.collage.maker.grid.utils.ZipHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class StickerLoadFragment extends Fragment implements DownloadZip.DownloadListener {

    /**
     * Index of this page's tab. Value 0 selects the custom-sticker layout, and UnzipTask uses it
     * to find the tab whose crown icon it clears.
     */
    int position;
    RecyclerView stickerList;
    StickerViewAdapter adapter;
    /**
     * Assigned directly by newInstance rather than read from the arguments bundle. UnzipTask
     * reaches the tab's custom view through it.
     */
    TabLayout tabLayout;
    RelativeLayout buttonLayout;
    CardView nonPremiumCard, premiumCard;
    RelativeLayout progressLayout;
    ProgressBar downloadProgressBar;
    TextView progressText;
    /**
     * Read from the arguments in onCreate. When it is null, a non-zero tab skips setView and keeps
     * the layout as inflated.
     */
    SubCategoryData subCategory;
    /**
     * Resolved in onAttach and handed to every StickerViewAdapter built here, so sticker taps
     * reach the host.
     */
    StickerViewAdapter.onStickerSelectListener stickerSelectListener;
    /**
     * Assigned only in setView. It is the download target given to DownloadZip and the folder
     * UnzipTask extracts into and deletes on failure.
     */
    File stickerDir;
    CardView vipCard, watchAdsCard;
    LinearLayout watchAdFreeLayout;
    Utils utils = new Utils();
    /**
     * True only when the user has no subscription and the subcategory's premium flag equals "yes"
     * in any letter case. It decides whether setView shows the locked layout.
     */
    boolean isPremium;
ScrollView scrollView;
ImageView primaryThumb;

    /**
     * Packs pos and data into the arguments so onCreate can read them back. The tab layout cannot
     * go in a Bundle, so it is stored in a field instead.
     */
    public static StickerLoadFragment newInstance(int pos, TabLayout tab, SubCategoryData data) {
        StickerLoadFragment fragment = new StickerLoadFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", pos);
        bundle.putParcelable("subCategoryData", data);
        fragment.setArguments(bundle);
        fragment.tabLayout = tab;
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The context is used as the listener when it implements the interface, else the parent
        // fragment. Under any other host, attaching throws.
        if (context instanceof StickerViewAdapter.onStickerSelectListener) {
            stickerSelectListener = (StickerViewAdapter.onStickerSelectListener) context;
        } else if (getParentFragment() instanceof StickerViewAdapter.onStickerSelectListener) {
            stickerSelectListener = (StickerViewAdapter.onStickerSelectListener) getParentFragment();
        } else {
            throw new RuntimeException(context + " must implement OnBackGroundItemClicked");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, position stays 0 and subCategory stays null, so the page falls into
        // the custom-sticker layout.
        if (getArguments() != null) {
            position = getArguments().getInt("position");
            subCategory = getArguments().getParcelable("subCategoryData");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sticker_load, container, false);
        scrollView = v.findViewById(R.id.svPrimary);
        primaryThumb = v.findViewById(R.id.ivPrimaryThumb);
        stickerList = v.findViewById(R.id.rvStickerLoad);
        buttonLayout = v.findViewById(R.id.btnLayout);
        nonPremiumCard = v.findViewById(R.id.cvNonPremium);
        premiumCard = v.findViewById(R.id.cvPremium);
        watchAdFreeLayout = v.findViewById(R.id.llWatchAdFree);
        vipCard = v.findViewById(R.id.cvFotoGridVIP);
        watchAdsCard = v.findViewById(R.id.cvWatchAds);
        progressLayout = v.findViewById(R.id.rlProgress);
        downloadProgressBar = v.findViewById(R.id.downloadProgressBar);
        progressText = v.findViewById(R.id.tvProgress);
        // Tab 0 hides the buy, download and banner areas and lists a custom folder under the app's
        // files directory. The folder is created first so listFiles reads a real directory.
        if (position == 0) {
            stickerList.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.GONE);
            watchAdFreeLayout.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            File targetDir = new File(requireContext().getFilesDir(), "Sticker/" + Constants.removeSpace("Custom"));
            if (!targetDir.exists()) targetDir.mkdirs();
            List<File> stickerFiles = new ArrayList<>();
            // listFiles returns null when the path is not a readable directory. Both null and an
            // empty array leave the list holding only the two placeholders added below.
            File[] filesArray = targetDir.listFiles();
            if (filesArray != null && filesArray.length > 0) {
                stickerFiles.addAll(Arrays.asList(filesArray));
            } else {
                Log.d("StickerLoad", "No custom sticker files found.");
            }
            // Two null entries are put in front of the files, so the adapter always gets them at
            // positions 0 and 1. For example, 3 stored files give a list of 5, with the files at
            // positions 2 to 4.
            stickerFiles.add(0, null);
            stickerFiles.add(1, null);
            StickerViewAdapter customAdapter = new StickerViewAdapter(getContext(), stickerFiles, stickerSelectListener);
            // Four columns are used here and for every grid setView builds.
            stickerList.setLayoutManager(new GridLayoutManager(getContext(), 4));
            stickerList.setAdapter(customAdapter);
        } else {
            if (subCategory != null)
                setView();
        }
        // The premium card and the VIP card both open BillingActivity, with no extras.
        premiumCard.setOnClickListener(view -> {
            Intent i = new Intent(getContext(), BillingActivity.class);
            startActivity(i);
        });
        vipCard.setOnClickListener(view -> {
            Intent i = new Intent(getContext(), BillingActivity.class);
            startActivity(i);
        });
        // The download card only acts when no other download holds the global flag and the
        // internet check passes. It hands DownloadZip the target folder, the archive name and this
        // fragment as listener, then executes it with the subcategory's sticker value.
        nonPremiumCard.setOnClickListener(view -> {
            if (Constants.is_Sticker_Click) {
                if (Utils.checkInternet(getContext())) {
                    new DownloadZip(getContext(), stickerDir, "Collage_Data.zip", StickerLoadFragment.this).execute(subCategory.getStickersImage());
                } else {
                    Toast.makeText(getContext(), getString(R.string.strCheckInternet), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getContext(), R.string.strPleaseWait, Toast.LENGTH_SHORT).show();
            }
        });
        // The watch-ads card checks the host against five activity types, and every branch follows
        // the same pattern. A host of any other type makes the tap do nothing.
        watchAdsCard.setOnClickListener(view -> {
            if (Constants.is_Sticker_Click) {
                if (Utils.checkInternet(getContext())) {
                    if (getActivity() instanceof PhotoCollageActivity) {
                        // With no ad ready, the host is asked to load one and the user is told to
                        // try later. Nothing unlocks in this case.
                        if (((PhotoCollageActivity) getActivity()).rewardedAd != null) {
                            // This is a one-element array because the anonymous listeners can only
                            // capture effectively final locals. The reward callback sets it, and
                            // the dismissal callback reads it.
                            final boolean[] rewardEarned = {false};
                            ((PhotoCollageActivity) getActivity()).rewardedAd.show(getActivity(), new OnUserEarnedRewardListener() {
                                @Override
                                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                    rewardEarned[0] = true;
                                }
                            });
                            ((PhotoCollageActivity) getActivity()).rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdClicked() {
                                    super.onAdClicked();
                                }

                                // On dismissal the used ad is dropped and a new one requested. The
                                // download is unlocked only if the reward callback fired first, so
                                // closing the ad early leaves the set locked.
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    super.onAdDismissedFullScreenContent();
                                    ((PhotoCollageActivity) getActivity()).rewardedAd = null;
                                    ((PhotoCollageActivity) getActivity()).loadRewardedAd();
                                    if (rewardEarned[0]) {
                                        onRewardUnlock();
                                    }
                                }

                                // A failed show discards the ad and requests another, without
                                // unlocking.
                                @Override
                                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                    super.onAdFailedToShowFullScreenContent(adError);
                                    ((PhotoCollageActivity) getActivity()).rewardedAd = null;
                                    ((PhotoCollageActivity) getActivity()).loadRewardedAd();
                                }

                                @Override
                                public void onAdImpression() {
                                    super.onAdImpression();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    super.onAdShowedFullScreenContent();
                                }
                            });
                        } else {
                            ((PhotoCollageActivity) getActivity()).loadRewardedAd();
                            Toast.makeText(getContext(), getString(R.string.strTryAfterSomeTime), Toast.LENGTH_SHORT).show();
                        }
                    } else if (getActivity() instanceof EditorActivity) {
                        if (((EditorActivity) getActivity()).rewardedAd != null) {
                            final boolean[] rewardEarned = {false};
                            ((EditorActivity) getActivity()).rewardedAd.show(getActivity(), new OnUserEarnedRewardListener() {
                                @Override
                                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                    rewardEarned[0] = true;
                                }
                            });
                            ((EditorActivity) getActivity()).rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdClicked() {
                                    super.onAdClicked();
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    super.onAdDismissedFullScreenContent();
                                    ((EditorActivity) getActivity()).rewardedAd = null;
                                    ((EditorActivity) getActivity()).loadRewardedAd();
                                    if (rewardEarned[0]) {
                                        onRewardUnlock();
                                    }
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                    super.onAdFailedToShowFullScreenContent(adError);
                                    ((EditorActivity) getActivity()).rewardedAd = null;
                                    ((EditorActivity) getActivity()).loadRewardedAd();
                                }

                                @Override
                                public void onAdImpression() {
                                    super.onAdImpression();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    super.onAdShowedFullScreenContent();
                                }
                            });
                        } else {
                            ((EditorActivity) getActivity()).loadRewardedAd();
                            Toast.makeText(getContext(), getString(R.string.strTryAfterSomeTime), Toast.LENGTH_SHORT).show();
                        }
                    } else if (getActivity() instanceof FreeStyleActivity) {
                        if (((FreeStyleActivity) getActivity()).rewardedAd != null) {
                            final boolean[] rewardEarned = {false};
                            ((FreeStyleActivity) getActivity()).rewardedAd.show(getActivity(), new OnUserEarnedRewardListener() {
                                @Override
                                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                    rewardEarned[0] = true;
                                }
                            });
                            ((FreeStyleActivity) getActivity()).rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdClicked() {
                                    super.onAdClicked();
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    super.onAdDismissedFullScreenContent();
                                    ((FreeStyleActivity) getActivity()).rewardedAd = null;
                                    ((FreeStyleActivity) getActivity()).loadRewardedAd();
                                    if (rewardEarned[0]) {
                                        onRewardUnlock();
                                    }
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                    super.onAdFailedToShowFullScreenContent(adError);
                                    ((FreeStyleActivity) getActivity()).rewardedAd = null;
                                    ((FreeStyleActivity) getActivity()).loadRewardedAd();
                                }

                                @Override
                                public void onAdImpression() {
                                    super.onAdImpression();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    super.onAdShowedFullScreenContent();
                                }
                            });
                        } else {
                            ((FreeStyleActivity) getActivity()).loadRewardedAd();
                            Toast.makeText(getContext(), getString(R.string.strTryAfterSomeTime), Toast.LENGTH_SHORT).show();
                        }
                    } else if (getActivity() instanceof AiCutEditActivity) {
                        if (((AiCutEditActivity) getActivity()).rewardedAd != null) {
                            final boolean[] rewardEarned = {false};
                            ((AiCutEditActivity) getActivity()).rewardedAd.show(getActivity(), new OnUserEarnedRewardListener() {
                                @Override
                                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                    rewardEarned[0] = true;
                                }
                            });
                            ((AiCutEditActivity) getActivity()).rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdClicked() {
                                    super.onAdClicked();
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    super.onAdDismissedFullScreenContent();
                                    ((AiCutEditActivity) getActivity()).rewardedAd = null;
                                    ((AiCutEditActivity) getActivity()).loadRewardedAd();
                                    if (rewardEarned[0]) {
                                        onRewardUnlock();
                                    }
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                    super.onAdFailedToShowFullScreenContent(adError);
                                    ((AiCutEditActivity) getActivity()).rewardedAd = null;
                                    ((AiCutEditActivity) getActivity()).loadRewardedAd();
                                }

                                @Override
                                public void onAdImpression() {
                                    super.onAdImpression();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    super.onAdShowedFullScreenContent();
                                }
                            });
                        } else {
                            ((AiCutEditActivity) getActivity()).loadRewardedAd();
                            Toast.makeText(getContext(), getString(R.string.strTryAfterSomeTime), Toast.LENGTH_SHORT).show();
                        }
                    } else if (getActivity() instanceof TemplateActivity) {
                        if (((TemplateActivity) getActivity()).rewardedAd != null) {
                            final boolean[] rewardEarned = {false};
                            ((TemplateActivity) getActivity()).rewardedAd.show(getActivity(), new OnUserEarnedRewardListener() {
                                @Override
                                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                    rewardEarned[0] = true;
                                }
                            });
                            ((TemplateActivity) getActivity()).rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdClicked() {
                                    super.onAdClicked();
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    super.onAdDismissedFullScreenContent();
                                    ((TemplateActivity) getActivity()).rewardedAd = null;
                                    ((TemplateActivity) getActivity()).loadRewardedAd();
                                    if (rewardEarned[0]) {
                                        onRewardUnlock();
                                    }
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                    super.onAdFailedToShowFullScreenContent(adError);
                                    ((TemplateActivity) getActivity()).rewardedAd = null;
                                    ((TemplateActivity) getActivity()).loadRewardedAd();
                                }

                                @Override
                                public void onAdImpression() {
                                    super.onAdImpression();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    super.onAdShowedFullScreenContent();
                                }
                            });
                        } else {
                            ((TemplateActivity) getActivity()).loadRewardedAd();
                            Toast.makeText(getContext(), getString(R.string.strTryAfterSomeTime), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // Shown when the internet check fails, before any ad is touched.
                    Toast.makeText(getContext(), getString(R.string.strCheckInternet), Toast.LENGTH_SHORT).show();
                }
            } else {
                // Shown while another page's download or unzip still holds the global flag.
                Toast.makeText(getContext(), R.string.strPleaseWait, Toast.LENGTH_SHORT).show();
            }
        });
        return v;
    }

    /**
     * Hides the ad offer and reveals the download card. It then fires the card's click, so the
     * unlocked download passes the same flag and internet checks as a manual tap and starts
     * DownloadZip through the same path.
     */
    private void onRewardUnlock() {
        watchAdFreeLayout.setVisibility(View.GONE);
        nonPremiumCard.setVisibility(View.VISIBLE);
        nonPremiumCard.performClick();
    }

    @Override
    public void onDownloadComplete(boolean isSuccess) {
        // A page whose screen was rebuilt or closed meanwhile (rotation, back) has no context to
        // unzip with or show a message in, so it only frees the next download.
        if (!isAdded()) {
            Constants.is_Sticker_Click = true;
            return;
        }
        // On success the global flag stays cleared and the overlay stays up until UnzipTask's
        // onPostExecute. On failure all three are restored here and a message is shown.
        if (isSuccess) {
            new StickerLoadFragment.UnzipTask().execute();
        } else {
            Constants.is_Sticker_Click = true;
            progressLayout.setVisibility(View.GONE);
            nonPremiumCard.setClickable(true);
            Toast.makeText(getContext(), getString(R.string.strDownloadFailed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the progress overlay and blocks this card and, through the global flag, the cards on
     * every other sticker page, until the download fails or the unzip finishes.
     */
    @Override
    public void onDownloadStart(boolean isDownloadStart) {
        progressLayout.setVisibility(View.VISIBLE);
        nonPremiumCard.setClickable(false);
        Constants.is_Sticker_Click = false;
    }

    @Override
    public void onProgressUpdate(int progress) {
        // The value is shown as it is with a percent sign after it; for example, 42 displays "42%"
        // next to the bar.
        downloadProgressBar.setProgress(progress);
        progressText.setText(progress + "%");
    }

    /**
     * Runs the extraction off the main thread and reports whether the archive was found and
     * extracted without an IOException.
     */
    private class UnzipTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // The archive is expected directly in the app's files directory under the name
                // also passed to DownloadZip. A missing file returns false without touching
                // stickerDir.
                String zipPath = requireContext().getFilesDir() + "/Collage_Data.zip";
                File zipFile = new File(zipPath);
                if (zipFile.exists()) {
                    try {
                        // Extraction happens only when the folder exists or mkdirs creates it. In
                        // both cases the archive is then deleted and true returned.
                        if (stickerDir.exists()) {
                            ZipHelper.unzipFile(zipFile, stickerDir.getPath());
                        } else if (stickerDir.mkdirs()) {
                            ZipHelper.unzipFile(zipFile, stickerDir.getPath());
                        }
                        zipFile.delete();
                        return true;
                    } catch (IOException e) {
                        e.printStackTrace();
                        // The partly filled folder is removed because setView treats an existing
                        // stickerDir as a downloaded set and would otherwise show an incomplete
                        // grid.
                        Utils.deleteRecursive(stickerDir);
                        return false;
                    }
                } else {
                    // Zip file does not exist, return false
                    return false;
                }
            } catch (Exception e) {
                // This catches anything else, such as requireContext throwing once the fragment is
                // detached, and reports failure.
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // This runs the same way whatever the result. It restores the global flag, hides the
            // progress overlay, makes the download card tappable again, and, while the page is on
            // its screen, clears the crown on this tab and rebuilds the view from what is now on
            // disk.
            Constants.is_Sticker_Click = true;
            progressLayout.setVisibility(View.GONE);
            nonPremiumCard.setClickable(true);
            // A page that left its screen while the unzip ran has no context to rebuild with.
            if (!isAdded()) return;
            // Each requireNonNull throws a NullPointerException if the tab at position or its
            // custom view is missing. Clearing the drawable removes the premium crown from the tab
            // label.
            ImageView ivCrown = Objects.requireNonNull(Objects.requireNonNull(tabLayout.getTabAt(position)).getCustomView()).findViewById(R.id.ivPremium);
            ivCrown.setImageDrawable(null);
            // Rebuilds the page so the set just extracted, or the download card after a failed
            // one, is shown from what is now on disk.
            setView();
        }

    }

    public void setView() {
        // The folder is nested as category then title under "Sticker" in the app's files
        // directory, with Constants.removeSpace applied to each name. Every other step here and in
        // UnzipTask depends on this path.
        stickerDir = new File(requireContext().getFilesDir(), "Sticker/" + Constants.removeSpace(subCategory.getCategoryName()) + "/" + Constants.removeSpace(subCategory.getTitle()));
        // A subscribed user always gets isPremium false, so every set is treated as free. For
        // other users the subcategory's flag decides.
        if (IAPPrfs.isUserSubscribed(requireContext())) {
            isPremium = false;
        } else {
            isPremium = subCategory.getIsPremium().equalsIgnoreCase("yes");

        }
        // All three offer cards are hidden first, so each branch below only has to reveal the one
        // it needs.
        premiumCard.setVisibility(View.GONE);
        nonPremiumCard.setVisibility(View.GONE);
        watchAdFreeLayout.setVisibility(View.GONE);
        // A set already on disk and not locked is shown as a grid of its files, in the order
        // listFiles returns them.
        if (stickerDir.exists() && !isPremium) {
            stickerList.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            List<File> stickerFiles = Arrays.asList(stickerDir.listFiles());
            adapter = new StickerViewAdapter(getContext(), stickerFiles, stickerSelectListener);
            stickerList.setLayoutManager(new GridLayoutManager(getContext(), 4));
            stickerList.setAdapter(adapter);
        } else {
            stickerList.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            // Otherwise the banner image is loaded with Glide. Both listener methods return false,
            // so Glide still puts the image, or its failure handling, into primaryThumb. The
            // scroll is posted so it runs after layout has given the thumbnail its height.
            GlideApp.with(getContext()).load(subCategory.getSeconryBannerImage()).addListener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    scrollView.post(() -> scrollToBanner());
                    return false;
                }
            }).into(primaryThumb);

            // A locked set is shown as a grid when utils.containsAds accepts the description and
            // the files are already on disk, for example after an ad unlock. When that check
            // passes but nothing is downloaded, the watch-ad offer appears. When the check fails,
            // only the buy card appears, even if files exist.
            if (isPremium) {

                if (utils.containsAds(subCategory.getDescription())) {
                    if (stickerDir.exists()) {
                        stickerList.setVisibility(View.VISIBLE);
                        scrollView.setVisibility(View.GONE);
                        List<File> stickerFiles = Arrays.asList(stickerDir.listFiles());
                        adapter = new StickerViewAdapter(getContext(), stickerFiles, stickerSelectListener);
                        stickerList.setLayoutManager(new GridLayoutManager(getContext(), 4));
                        stickerList.setAdapter(adapter);
                    } else {
                        watchAdFreeLayout.setVisibility(View.VISIBLE);
                        premiumCard.setVisibility(View.GONE);
                        nonPremiumCard.setVisibility(View.GONE);
                    }
                } else {
                    premiumCard.setVisibility(View.VISIBLE);
                    nonPremiumCard.setVisibility(View.GONE);
                    watchAdFreeLayout.setVisibility(View.GONE);
                }
            } else {
                // A free set not yet on disk gets the download card.
                nonPremiumCard.setVisibility(View.VISIBLE);
                premiumCard.setVisibility(View.GONE);
                watchAdFreeLayout.setVisibility(View.GONE);
            }
        }

    }

    // Scrolls the banner so the lower part of the thumbnail is shown once it has loaded
    private void scrollToBanner() {
        // Does nothing if the scroll view has no child or is not attached to a window, since a
        // scroll before that point would have no effect.
        if (scrollView.getChildCount() > 0) {
            if (primaryThumb != null && ViewCompat.isAttachedToWindow(scrollView)) {
                // The scroll offset is 65 percent of the thumbnail's height; for example, a
                // 1000-pixel-tall thumbnail scrolls to y = 650.
                int scrollY = (int) (primaryThumb.getHeight() * 0.65f);
                scrollView.scrollTo(0, scrollY);
            }
        }
    }
}
