/*
 * Shows three tabbed watermark lists and forwards each pick to the host through
 * onWaterMarkClickListener: a fixed set of bundled logos, text watermarks saved in the Room
 * database, and social icons whose labels come from SharedPreferences. onCreateView builds all
 * three adapters and then keeps two of them current. A preference listener rebuilds the social
 * list whenever a key starting with "social_" changes, and a LiveData observer turns database rows
 * into AddTextProperties through reformateList. Tapping a locked name or social item opens a
 * dialog that offers a rewarded interstitial ad, and an earned reward switches both of those
 * adapters to one-time use once the ad is dismissed. No ad is requested for subscribed users or
 * when the consent manager disallows requests.
 */
package draravex.instamag.photo.collage.maker.grid.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.adapter.FotoGridWaterMarkAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.NameWaterMarkAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.SocialWaterMarkAdapter;
import draravex.instamag.photo.collage.maker.grid.ads.GoogleMobileAdsConsentManager;
import draravex.instamag.photo.collage.maker.grid.iap.IAPPrfs;
import draravex.instamag.photo.collage.maker.grid.model.AddTextProperties;
import draravex.instamag.photo.collage.maker.grid.model.WaterMark;
import draravex.instamag.photo.collage.maker.grid.room.StoreDatabase;
import draravex.instamag.photo.collage.maker.grid.room.WaterMarkDao;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;
import draravex.instamag.photo.collage.maker.grid.utils.WaterMarkHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class WaterMarkFragment extends Fragment implements SocialWaterMarkAdapter.onSocialLogoSelectListener, FotoGridWaterMarkAdapter.onFotoGridWaterMarkSelectListener, NameWaterMarkAdapter.onNameWaterMarkSelectListener {

    TabLayout tabLayout;
    RecyclerView fotoGridRecycler;
    RecyclerView nameRecycler;
    RecyclerView socialRecycler;
    ImageView backButton;
    /**
     * Set in onAttach only when the host context implements the interface; while it is null,
     * selections are not forwarded and the back button does nothing.
     */
    WaterMarkFragment.onWaterMarkClickListener listener;
    /**
     * Raw lists so the adapters can take them directly; socialList is replaced on every relevant
     * preference change and nameList on every database emission.
     */
    List socialList = new ArrayList();
    List fotoGridList = new ArrayList();
    List nameList = new ArrayList();
    public FotoGridWaterMarkAdapter fotoGridWaterMarkAdapter;
    public NameWaterMarkAdapter nameWaterMarkAdapter;
    public SocialWaterMarkAdapter socialWaterMarkAdapter;
    SharedPreferences preferences;
    /**
     * Held in a field so it can be unregistered in onDestroy, and so it stays reachable, since
     * SharedPreferences keeps its listeners only weakly.
     */
    SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;
    StoreDatabase storeDatabase;
    WaterMarkDao waterMarkDao;
    /**
     * Reassigned each time a locked item is tapped, so the discard callback always dismisses the
     * most recently created dialog.
     */
    Dialog removeDialog;
    /**
     * Null when no ad has loaded or after one has been dismissed or failed to show, so each loaded
     * ad is shown at most once.
     */
    RewardedInterstitialAd rewardedAd;
    /**
     * True from the moment a load request is sent until either load callback runs.
     */
    boolean adLoading;
    Utils utils = new Utils();

    public WaterMarkFragment() {
    }

    /**
     * Requests one rewarded interstitial ad, but returns at once for subscribers or when consent
     * does not allow ad requests, and starts no request while an ad is already held.
     */
    private void loadRewardedAd() {
        if (IAPPrfs.isUserSubscribed(requireContext()) ||
                !GoogleMobileAdsConsentManager.getInstance(getContext()).canRequestAds()) {
            return;
        }

        if (rewardedAd == null) {
            adLoading = true;
            AdRequest adRequest = new AdRequest.Builder().build();
            // On success the ad is stored for showOrLoadRewardedAd; on failure it stays null, so
            // the next call to this method tries again.
            RewardedInterstitialAd.load(
                    getContext(), "ca-app-pub-0000000000000000/0000000000", adRequest,
                    new RewardedInterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull RewardedInterstitialAd ad) {
                            rewardedAd = ad;
                            adLoading = false;
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                            rewardedAd = null;
                            adLoading = false;
                        }
                    });
        }
    }

    /**
     * Shows the loaded ad, or when none is held only starts a load, so the user has to tap again
     * once it arrives.
     */
    private void showOrLoadRewardedAd() {
        if (rewardedAd != null) {
            // One-element array because the anonymous listeners can only capture effectively final
            // locals, yet the reward callback must set this flag and the dismiss callback must
            // read it.
            final boolean[] isReward = {false};
            rewardedAd.show(requireActivity(), new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    isReward[0] = true;
                }
            });

            // The full-screen callback decides what happens after the ad closes; the overrides
            // that only call super add no behavior.
            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    // Cleared first so the same ad object cannot be shown a second time.
                    rewardedAd = null;
                    // The unlock is applied only if the reward callback fired before the ad
                    // closed; closing early leaves the items locked.
                    if (isReward[0]) {
                        if (socialWaterMarkAdapter != null) {
                            socialWaterMarkAdapter.setOneTimeUse(true);
                        }
                        if (nameWaterMarkAdapter != null) {
                            nameWaterMarkAdapter.setOneTimeUse(true);
                        }
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    // A failed show discards the ad and requests a fresh one when consent still
                    // allows it.
                    rewardedAd = null;
                    if (GoogleMobileAdsConsentManager.getInstance(requireActivity()).canRequestAds()) {
                        loadRewardedAd();
                    }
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
            loadRewardedAd();
        }
    }

    /**
     * Returns eleven entries with empty text: index 0 is the "none" option and indexes 1 to 10 are
     * bundled logo drawables, so a list position matches its drawable number.
     */
    public List<WaterMark> getFotoGridList() {
        List<WaterMark> list = new ArrayList<>();
        list.add(new WaterMark(ContextCompat.getDrawable(getContext(), R.drawable.none_watermark), ""));
        list.add(new WaterMark(ContextCompat.getDrawable(getContext(), R.drawable.fotogrid_1), ""));
        list.add(new WaterMark(ContextCompat.getDrawable(getContext(), R.drawable.fotogrid_2), ""));
        list.add(new WaterMark(ContextCompat.getDrawable(getContext(), R.drawable.fotogrid_3), ""));
        list.add(new WaterMark(ContextCompat.getDrawable(getContext(), R.drawable.fotogrid_4), ""));
        list.add(new WaterMark(ContextCompat.getDrawable(getContext(), R.drawable.fotogrid_5), ""));
        list.add(new WaterMark(ContextCompat.getDrawable(getContext(), R.drawable.fotogrid_6), ""));
        list.add(new WaterMark(ContextCompat.getDrawable(getContext(), R.drawable.fotogrid_7), ""));
        list.add(new WaterMark(ContextCompat.getDrawable(getContext(), R.drawable.fotogrid_8), ""));
        list.add(new WaterMark(ContextCompat.getDrawable(getContext(), R.drawable.fotogrid_9), ""));
        list.add(new WaterMark(ContextCompat.getDrawable(getContext(), R.drawable.fotogrid_10), ""));
        return list;

    }

    /**
     * Returns sixteen icons labelled from keys "social_0" to "social_15", so drawable social_1
     * pairs with key "social_0", and any unset key shows "Insert Name". It needs preferences to be
     * assigned first, which onCreateView does before calling it.
     */
    public List<WaterMark> getSocialList() {
        List<WaterMark> list = new ArrayList<>();
        list.add(new WaterMark(AppCompatResources.getDrawable(getContext(), R.drawable.social_1), preferences.getString("social_0", "Insert Name")));
        list.add(new WaterMark(AppCompatResources.getDrawable(getContext(), R.drawable.social_2), preferences.getString("social_1", "Insert Name")));
        list.add(new WaterMark(AppCompatResources.getDrawable(getContext(), R.drawable.social_3), preferences.getString("social_2", "Insert Name")));
        list.add(new WaterMark(AppCompatResources.getDrawable(getContext(), R.drawable.social_4), preferences.getString("social_3", "Insert Name")));
        list.add(new WaterMark(AppCompatResources.getDrawable(getContext(), R.drawable.social_5), preferences.getString("social_4", "Insert Name")));
        list.add(new WaterMark(AppCompatResources.getDrawable(getContext(), R.drawable.social_6), preferences.getString("social_5", "Insert Name")));
        list.add(new WaterMark(AppCompatResources.getDrawable(getContext(), R.drawable.social_7), preferences.getString("social_6", "Insert Name")));
        list.add(new WaterMark(AppCompatResources.getDrawable(getContext(), R.drawable.social_8), preferences.getString("social_7", "Insert Name")));
        list.add(new WaterMark(AppCompatResources.getDrawable(getContext(), R.drawable.social_9), preferences.getString("social_8", "Insert Name")));
        list.add(new WaterMark(AppCompatResources.getDrawable(getContext(), R.drawable.social_10), preferences.getString("social_9", "Insert Name")));
        list.add(new WaterMark(AppCompatResources.getDrawable(getContext(), R.drawable.social_11), preferences.getString("social_10", "Insert Name")));
        list.add(new WaterMark(AppCompatResources.getDrawable(getContext(), R.drawable.social_12), preferences.getString("social_11", "Insert Name")));
        list.add(new WaterMark(AppCompatResources.getDrawable(getContext(), R.drawable.social_13), preferences.getString("social_12", "Insert Name")));
        list.add(new WaterMark(AppCompatResources.getDrawable(getContext(), R.drawable.social_14), preferences.getString("social_13", "Insert Name")));
        list.add(new WaterMark(AppCompatResources.getDrawable(getContext(), R.drawable.social_15), preferences.getString("social_14", "Insert Name")));
        list.add(new WaterMark(AppCompatResources.getDrawable(getContext(), R.drawable.social_16), preferences.getString("social_15", "Insert Name")));
        return list;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface is accepted silently and leaves listener
        // null.
        if (context instanceof WaterMarkFragment.onWaterMarkClickListener) {
            this.listener = (WaterMarkFragment.onWaterMarkClickListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_water_mark, container, false);
        tabLayout = view.findViewById(R.id.tbWaterMark);
        fotoGridRecycler = view.findViewById(R.id.rvFotoGrid);
        nameRecycler = view.findViewById(R.id.rvName);
        socialRecycler = view.findViewById(R.id.rvSocial);
        backButton = view.findViewById(R.id.ivBackWaterMark);
        // Must be assigned before getSocialList runs below, because that method reads labels from
        // it.
        preferences = getContext().getSharedPreferences("myPref", Context.MODE_PRIVATE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onWaterMarkDone();
                }
            }
        });
        // Exactly one recycler is visible at a time: position 0 shows the bundled logos, 1 shows
        // the name watermarks, and any other position shows the social icons.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tabLayout.getSelectedTabPosition() == 0) {
                    fotoGridRecycler.setVisibility(View.VISIBLE);
                    nameRecycler.setVisibility(View.GONE);
                    socialRecycler.setVisibility(View.GONE);
                } else {
                    if (tabLayout.getSelectedTabPosition() == 1) {
                        fotoGridRecycler.setVisibility(View.GONE);
                        nameRecycler.setVisibility(View.VISIBLE);
                        socialRecycler.setVisibility(View.GONE);
                    } else {
                        fotoGridRecycler.setVisibility(View.GONE);
                        nameRecycler.setVisibility(View.GONE);
                        socialRecycler.setVisibility(View.VISIBLE);
                    }

                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Both fixed lists are built here, after preferences is set; the name list starts empty
        // and is filled by the database observer.
        fotoGridList = getFotoGridList();
        socialList = getSocialList();
        // The second constructor argument is 0 for subscribers and 1 otherwise; what it changes is
        // decided inside the adapter.
        if (IAPPrfs.isUserSubscribed(requireContext())) {
            fotoGridWaterMarkAdapter = new FotoGridWaterMarkAdapter(getContext(), 0, fotoGridList, this);
            fotoGridRecycler.setAdapter(fotoGridWaterMarkAdapter);
        } else {
            fotoGridWaterMarkAdapter = new FotoGridWaterMarkAdapter(getContext(), 1, fotoGridList, this);
            fotoGridRecycler.setAdapter(fotoGridWaterMarkAdapter);
        }
        // Starts with -1, the same value the select callbacks pass to setSelectedPosition to clear
        // a selection.
        socialWaterMarkAdapter = new SocialWaterMarkAdapter(getContext(), -1, socialList, this);
        socialRecycler.setAdapter(socialWaterMarkAdapter);
        nameWaterMarkAdapter = new NameWaterMarkAdapter(getContext(), -1, new ArrayList<>(), this);
        nameRecycler.setAdapter(nameWaterMarkAdapter);

        preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                // Null keys and keys without the "social_" prefix are ignored; a match rebuilds
                // all sixteen entries instead of patching a single one.
                if (key != null && key.startsWith("social_")) {
                    socialList = getSocialList();
                    // Creates the adapter if the recycler has none, and otherwise swaps the data
                    // into the existing adapter so its state is kept.
                    if (socialRecycler.getAdapter() == null) {
                        socialWaterMarkAdapter = new SocialWaterMarkAdapter(getContext(), -1, socialList, WaterMarkFragment.this);
                        socialRecycler.setAdapter(socialWaterMarkAdapter);
                    } else {
                        socialWaterMarkAdapter.setWaterMarks(socialList);
                    }
                }
            }
        };
        // Registered here and unregistered in onDestroy, so the listener outlives the view until
        // the fragment itself is destroyed.
        preferences.registerOnSharedPreferenceChangeListener(preferenceListener);
        storeDatabase = StoreDatabase.getInstance(getContext());
        waterMarkDao = storeDatabase.waterMarkDao();
        // The observer is bound to the fragment's view lifecycle, so it stops receiving updates
        // once the view is destroyed. The adapter null check guards those updates.
        waterMarkDao.getAllLiveData().observe(getViewLifecycleOwner(), new Observer<List<draravex.instamag.photo.collage.maker.grid.room.WaterMark>>() {
            @Override
            public void onChanged(List<draravex.instamag.photo.collage.maker.grid.room.WaterMark> waterMarks) {
                // Each emission carries the whole table, so the name list is rebuilt from scratch
                // in row order.
                nameList = reformateList(waterMarks);
                if (nameWaterMarkAdapter != null) {
                    nameWaterMarkAdapter.setAddTextProperties(nameList);
                }

            }
        });
        // Loaded up front so an ad may be ready by the time the user taps a locked item.
        loadRewardedAd();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView, so the fragment stops reacting to
        // preference changes once it is destroyed.
        preferences.unregisterOnSharedPreferenceChangeListener(preferenceListener);
    }

    /**
     * Bundled logos are never locked: this always clears the name and social selections before
     * forwarding, so only one list shows a selection.
     */
    @Override
    public void onFotoGridWaterMarkSelect(int position, WaterMark fotoGridWaterMark) {
        nameWaterMarkAdapter.setSelectedPosition(-1);
        socialWaterMarkAdapter.setSelectedPosition(-1);
        if (listener != null) {
            listener.onFotoLogoSelect(position, fotoGridWaterMark);
        }
    }

    /**
     * Forwards the pick only when a listener is attached and the item is unlocked. isShowLicked
     * decides whether the other two lists lose their selection. The else branch runs when the item
     * is locked or no listener is attached.
     */
    @Override
    public void onNameWaterMarkSelect(boolean isUnlocked, boolean isShowLicked, int position, AddTextProperties addTextProperties) {
        if (listener != null && isUnlocked) {
            if (isShowLicked) {
                socialWaterMarkAdapter.setSelectedPosition(-1);
                fotoGridWaterMarkAdapter.setSelectedPosition(-1);
            }
            listener.onNameLogoSelect(position, addTextProperties);
        } else {
            // The dialog's discard action shows the rewarded ad if one is loaded; otherwise it
            // shows a try-later toast and starts a new load for the next attempt.
            removeDialog = utils.waterMarkRemoveDialog(getContext(), new Utils.onDiscardListener() {
                @Override
                public void onDiscardClicked(Dialog dialog) {
                    if (rewardedAd != null) {
                        // The dialog is dismissed before the ad opens so it is not left behind the
                        // full-screen content.
                        removeDialog.dismiss();
                        showOrLoadRewardedAd();
                    } else {
                        Toast.makeText(getContext(), getString(R.string.strTryAfterSomeTime), Toast.LENGTH_SHORT).show();
                        loadRewardedAd();
                    }
                }
            });
        }
    }

    /**
     * Same flow as onNameWaterMarkSelect, but it clears the bundled and name selections and
     * forwards a WaterMark instead of AddTextProperties.
     */
    @Override
    public void onSocialSelect(boolean isUnlocked, boolean isShowLicked, int position, WaterMark socialWaterMark) {
        if (listener != null && isUnlocked) {
            if (isShowLicked) {
                fotoGridWaterMarkAdapter.setSelectedPosition(-1);
                nameWaterMarkAdapter.setSelectedPosition(-1);
            }
            listener.onSocialLogoSelect(position, socialWaterMark);

        } else {
            removeDialog = utils.waterMarkRemoveDialog(getContext(), new Utils.onDiscardListener() {
                @Override
                public void onDiscardClicked(Dialog dialog) {
                    if (rewardedAd != null) {
                        removeDialog.dismiss();
                        showOrLoadRewardedAd();
                    } else {
                        Toast.makeText(getContext(), getString(R.string.strTryAfterSomeTime), Toast.LENGTH_SHORT).show();
                        loadRewardedAd();
                    }
                }
            });

        }
    }

    /**
     * Turns Room rows into AddTextProperties in the same order, one output per row. Each item
     * keeps its row id, so a later change can be mapped back to the stored record.
     */
    public List<AddTextProperties> reformateList(List<draravex.instamag.photo.collage.maker.grid.room.WaterMark> waterMark) {
        List<AddTextProperties> addTextProperties = new ArrayList<>();
        WaterMarkHelper waterMarkHelper = new WaterMarkHelper();

        // Register a custom JsonDeserializer for Typeface
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Typeface.class, new JsonDeserializer<Typeface>() {
                    @Override
                    public Typeface deserialize(JsonElement json, Type typeOfT, com.google.gson.JsonDeserializationContext context) throws JsonParseException {
                        // Deserialize the JSON string to a path and create a Typeface object from the path
                        String path = json.getAsString();
                        return Typeface.createFromFile(path);
                    }
                })
                .create();

        // A row with stored data becomes a parsed model; a row without data becomes an empty
        // placeholder, so positions still line up with the table.
        for (int i = 0; i < waterMark.size(); i++) {
            if (waterMark.get(i).getWatermarkData() != null) {
                AddTextProperties addTextProperty = gson.fromJson(waterMark.get(i).getWatermarkData(), AddTextProperties.class);
                // A non-empty font path is loaded through WaterMarkHelper; a null or empty path
                // falls back to Typeface.DEFAULT, so the model never lacks a typeface.
                if (addTextProperty.getFontFamilyPath() != null && !addTextProperty.getFontFamilyPath().isEmpty()) {
                    Typeface typeface = waterMarkHelper.loadTypeface(getContext(), addTextProperty.getFontFamilyPath());
                    addTextProperty.setFontName(typeface);
                } else {
                    addTextProperty.setFontName(Typeface.DEFAULT);
                }
                // Marks this entry as a real watermark, unlike the placeholders built in the else
                // branch.
                addTextProperty.setNullModel(false);
                addTextProperty.setId(waterMark.get(i).getId());
                addTextProperties.add(addTextProperty);
            } else {
                // Placeholder for a row with no watermark data: a default model flagged as null
                // and carrying only the row id.
                AddTextProperties properties = new AddTextProperties();
                properties.setNullModel(true);
                properties.setId(waterMark.get(i).getId());
                addTextProperties.add(properties);
            }

        }
        return addTextProperties;
    }

    /**
     * Implemented by the hosting context and picked up in onAttach; it receives each pick from the
     * three lists and the back button press.
     */
    public interface onWaterMarkClickListener {
        /**
         * Receives the position in the eleven-item bundled list, where position 0 is the "none"
         * option.
         */
        void onFotoLogoSelect(int fotoGridWaterMarkPosition, WaterMark fotoGridWaterMark);

        /**
         * Receives the parsed model, which already holds a resolved typeface and the row id from
         * reformateList.
         */
        void onNameLogoSelect(int nameWaterMarkPosition, AddTextProperties addTextProperties);

        /**
         * Receives the position from 0 to 15 and the WaterMark whose text comes from the matching
         * "social_" preference.
         */
        void onSocialLogoSelect(int socialWaterMarkPosition, WaterMark SocialWaterMark);

        /**
         * Called when the back button is pressed.
         */
        void onWaterMarkDone();
    }
}
