/*
 * Runs the frame-and-border tool panel of the collage editor. It loads the cached "BorderFrame"
 * resource from StoreRepository into a RecyclerView of frame categories, and turns seek bar moves,
 * tab taps, frame picks and the done tap into calls on the host activity's
 * onFrameOperationListener. Data goes from the repository through bindFrameData into
 * FrameLoadAdapter, which calls back onFrameSelect; that method shows or hides the premium banner
 * before forwarding the pick. The banner's visibility is state shared with the done button: while
 * the banner shows, done opens BillingActivity instead of confirming. The repository is created in
 * onCreate, which runs before onCreateView calls fetchData.
 */
package draravex.instamag.photo.collage.maker.grid.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.adapter.FrameLoadAdapter;
import draravex.instamag.photo.collage.maker.grid.customseekbar.CustomSeekBar;
import draravex.instamag.photo.collage.maker.grid.customseekbar.OnSeekBarChangeListener;
import draravex.instamag.photo.collage.maker.grid.customseekbar.SeekBar;
import draravex.instamag.photo.collage.maker.grid.iap.BillingActivity;
import draravex.instamag.photo.collage.maker.grid.iap.IAPPrfs;
import draravex.instamag.photo.collage.maker.grid.shop.StoreRepository;
import draravex.instamag.photo.collage.maker.grid.shop.model.CategoryData;
import draravex.instamag.photo.collage.maker.grid.shop.model.ResourceData;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives frame picks from FrameLoadAdapter through onFrameSelectListener and forwards them to
 * the host after updating the premium banner.
 */
public class FrameFragment extends Fragment implements FrameLoadAdapter.onFrameSelectListener {
    TextView emptyText, borderTab, frameTab;
    RecyclerView recyclerView;
    RelativeLayout borderLayout, frameLayout;
    CustomSeekBar insidePaddingSeekBar, outsidePaddingSeekBar, borderFancySeekBar, radiusSeekBar;
    ImageView doneButton;
    /**
     * Built only on the first non-empty data bind and null until then, which
     * checkCurrentItemPremium allows for.
     */
    public FrameLoadAdapter frameLoadAdapter;
    public LinearLayout change_border_normal, change_border_fancy;
    public RelativeLayout rlPremium;
    Utils utils = new Utils();

    StoreRepository storeRepository;
    /**
     * Holds the adapter positions of premium categories. They are counted after the null entry is
     * inserted at index 0, so the first real category is index 1. The list stays empty for
     * subscribed users.
     */
    List premiumPositions = new ArrayList<>();
    /**
     * Set in onAttach only when the host context implements the interface. Every callback checks
     * it for null, so the panel also runs without such a host.
     */
    onFrameOperationListener listener;

    public FrameFragment() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof onFrameOperationListener) {
            listener = (onFrameOperationListener) context;
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because fetchData, which is called from onCreateView, uses it, and onCreate
        // runs before onCreateView.
        storeRepository = new StoreRepository(getActivity());
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_frame, container, false);

        emptyText = inflate.findViewById(R.id.tvNotFound);
        recyclerView = inflate.findViewById(R.id.rvFrameLoad);
        doneButton = inflate.findViewById(R.id.ivFrameDone);
        borderLayout = inflate.findViewById(R.id.rlBorder);
        insidePaddingSeekBar = inflate.findViewById(R.id.sk_border_insideView);
        outsidePaddingSeekBar = inflate.findViewById(R.id.sk_border_fullView);
        radiusSeekBar = inflate.findViewById(R.id.sk_border_viewRadius);
        borderFancySeekBar = inflate.findViewById(R.id.sk_border_fancy);
        change_border_normal = inflate.findViewById(R.id.change_border_normal);
        change_border_fancy = inflate.findViewById(R.id.change_border_fancy);
        frameLayout = inflate.findViewById(R.id.rlFrameLayout);
        rlPremium = inflate.findViewById(R.id.rlPremium);
        borderTab = inflate.findViewById(R.id.tvBorder);
        frameTab = inflate.findViewById(R.id.tvFrame);

        // Must run after every view lookup above, because its callbacks write to emptyText and
        // recyclerView.
        fetchData();
        setClickListeners();

        return inflate;
    }

    private void fetchData() {
        // The fragment view is the lifecycle owner, so this observer is removed when the view is
        // destroyed.
        storeRepository.getCachedByResourceName("BorderFrame").observe(getViewLifecycleOwner(), new Observer<ResourceData>() {
            @Override
            public void onChanged(ResourceData resourceData) {
                bindFrameData(resourceData);
            }
        });
        // The result is posted to the UI thread before any view is touched, so this callback is
        // not relied on to arrive on the main thread.
        storeRepository.isCacheAvailable(new StoreRepository.CacheCallback() {
            @Override
            public void onResult(boolean isAvailable) {

                // requireActivity throws IllegalStateException once the fragment is detached, so
                // this guard has to come before it.
                if (!isAdded()) return;

                requireActivity().runOnUiThread(() -> {
                    // Checked again because the fragment can detach between posting this runnable
                    // and running it, or its view can be destroyed in that time.
                    if (!isAdded() || getView() == null) return;

                    if (isAvailable) {
                        storeRepository.getCachedByResourceName("BorderFrame").observe(getViewLifecycleOwner(), new Observer<ResourceData>() {
                            @Override
                            public void onChanged(ResourceData resourceData) {
                                bindFrameData(resourceData);
                            }
                        });
                    } else {
                        // With no cached data, the list is hidden behind the not-found text and
                        // store data is requested from the repository.
                        emptyText.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        storeRepository.fetchStoreData(true);
                    }

                });
            }
        });

    }

    private void collectPremiumPositions(List categoriesDataList) {

        // Returns early when the fragment is detached, because requireContext would throw, or when
        // the user is subscribed. In the subscribed case the list stays empty, so
        // checkCurrentItemPremium reports false for every item.
        if (!this.isAdded()
                ? true
                : IAPPrfs.isUserSubscribed(this.requireContext()))
            return;

        for (int i = 0; i < categoriesDataList.size(); i++) {
            // The null check skips the placeholder at index 0, and the match ignores case, so
            // "Yes" also counts. Example: categories [null, free, premium] give premiumPositions
            // [2].
            if (categoriesDataList.get(i) != null && ((CategoryData) categoriesDataList.get(i)).getIsPremium().equalsIgnoreCase("yes")) {
                premiumPositions.add(i);
            }
        }

    }

    private void setClickListeners() {
        rlPremium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rlPremium.getVisibility() == View.VISIBLE) {
                    Intent intent = new Intent(getContext(), BillingActivity.class);
                    startActivity(intent);
                }
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The banner is only visible when the picked category is premium and the user is
                // not subscribed (see onFrameSelect). In that case done sends the user to billing
                // instead of confirming the frame.
                if (rlPremium.getVisibility() == View.VISIBLE) {
                    Intent intent = new Intent(getContext(), BillingActivity.class);
                    startActivity(intent);
                } else {

                    if (listener != null) {

                        listener.onFrameDone();

                    }


                }

            }
        });

        frameTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Tool index 1 stands for frames and 0 for borders. The fragment does not
                    // switch panels itself; showFrame and showBorder are public for the caller to
                    // use.
                    listener.onFrameToolSelect(1);
                }
            }
        });

        borderTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFrameToolSelect(0);
                }
            }
        });

        outsidePaddingSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean bol) {
                // Progress is forwarded on every change, whether it comes from the user or is set
                // in code, because the fromUser flag is ignored.
                if (listener != null) {
                    listener.onOutsidePaddingSeekBarMove(progress);
                }
            }
        });

        borderFancySeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean bol) {
                if (listener != null) {
                    listener.onBorderFancySeekBarMove(progress);
                }
            }
        });

        insidePaddingSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean bol) {
                if (listener != null) {
                    listener.onInsidePaddingSeekBarMove(progress);
                }
            }
        });

        radiusSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean bol) {
                if (listener != null) {
                    listener.onRadiusSeekBarMove(progress);
                }
            }
        });


    }


    /**
     * Uses getResources, which needs the fragment to be attached, so it must only be called while
     * the fragment is attached.
     */
    public void showFrame() {
        borderLayout.setVisibility(View.GONE);
        frameLayout.setVisibility(View.VISIBLE);
        borderTab.setTextColor(getResources().getColor(R.color.fontColor));
        frameTab.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    public void showBorder() {
        borderLayout.setVisibility(View.VISIBLE);
        frameLayout.setVisibility(View.GONE);
        borderTab.setTextColor(getResources().getColor(R.color.colorAccent));
        frameTab.setTextColor(getResources().getColor(R.color.fontColor));
    }

    /**
     * True when the adapter's selected frame value is one of the collected premium positions. It
     * is false before the adapter exists, when nothing was collected, and for subscribed users,
     * whose list stays empty.
     */
    public boolean checkCurrentItemPremium() {

        return premiumPositions != null && !premiumPositions.isEmpty() && frameLoadAdapter != null &&
                premiumPositions.contains(frameLoadAdapter.getSelectedFrame());

    }

    @Override
    public void onFrameSelect(CategoryData framesCatalog, int i) {
        // Position 0 is checked first, so the catalog entry for the null placeholder is never
        // read. After that, subscribers always get the banner hidden, and other users see it only
        // for a category marked "yes".
        if (i == 0)
            utils.hideLayoutWithAnimation(rlPremium);
        else if (IAPPrfs.isUserSubscribed(getContext())) {
            utils.hideLayoutWithAnimation(rlPremium);
        } else {
            if (framesCatalog.getIsPremium().equalsIgnoreCase("yes"))
                utils.showLayoutWithAnimation(rlPremium);
            else
                utils.hideLayoutWithAnimation(rlPremium);
        }
        // The host is told about every pick, premium or not; the only gate is the banner together
        // with the done button.
        if (listener != null) {
            listener.onFrameSelect(framesCatalog, i);
        }
    }

    private void bindFrameData(ResourceData resourceData) {

        // A null resource, a null category list or an empty list all show the not-found text.
        if (resourceData == null || resourceData.getCategoriesDataList() == null || resourceData.getCategoriesDataList().isEmpty()) {
            emptyText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // The adapter is built only on the first bind, so the placeholder is inserted once and
            // premium positions are collected once. Later deliveries with data only toggle
            // visibility.
            if (recyclerView.getAdapter() == null) {
                // position 0 is the "no frame" entry
                resourceData.getCategoriesDataList().add(0, null);
                // The adapter receives the same list that now holds the placeholder, so adapter
                // positions and list indices match.
                frameLoadAdapter = new FrameLoadAdapter(getContext(), resourceData.getCategoriesDataList(), this);
                recyclerView.setAdapter(frameLoadAdapter);
                // Runs after the insert so that the stored indices are adapter positions.
                collectPremiumPositions(resourceData.getCategoriesDataList());
            }
        }

    }

    /**
     * Implemented by the host activity, which onAttach picks up from the context.
     */
    public static interface onFrameOperationListener {
        void onFrameSelect(CategoryData framesCatalog, int i);

        void onFrameDone();

        void onOutsidePaddingSeekBarMove(int progress);

        void onInsidePaddingSeekBarMove(int progress);

        void onBorderFancySeekBarMove(int progress);

        void onRadiusSeekBarMove(int progress);

        void onFrameToolSelect(int toolPos);

    }

}
