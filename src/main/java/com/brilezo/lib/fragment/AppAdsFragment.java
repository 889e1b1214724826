/*
 * Fetches one category's applications over Retrofit and lays them out in three parts: the first
 * result as a banner with an install button, the next six in a grid, and the rest in a list.
 * newInstance stores the category in the arguments. onCreateView binds the views and starts
 * loadAppList, whose callback fills them later. The banner name, the banner image and the shared
 * appUrl field all come from result entry 0. The inner TopNewAdapter and AppAdapter render rows
 * and open each app's URL with a view intent. With seven or fewer results the grid is hidden and
 * everything after the banner goes to the list.
 */
package com.brilezo.lib.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.brilezo.lib.R$drawable;
import com.brilezo.lib.R$id;
import com.brilezo.lib.R$layout;
import com.brilezo.lib.models.Application;
import com.brilezo.lib.models.ApplicationList;
import com.brilezo.lib.models.Category;
import com.brilezo.lib.utils.ApiClient;
import com.brilezo.lib.utils.ApiInterface;
import com.brilezo.lib.utils.DWIConst;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppAdsFragment extends Fragment {

    /**
     * These view fields are set in onCreateView and written to by the network callback, so they
     * must be bound before loadAppList runs.
     */
    ListView appList;
    GridView gridView;
    ImageView bannerImage;
    TextView appNameText;
    LinearLayout bannerLayout;
    Button installButton;
    /**
     * Starts empty, so banner and button clicks before a response open nothing. It is replaced by
     * entry 0's URL once results arrive.
     */
    String appUrl = "";

    /**
     * Starts the request for cat_id and returns at once; all view updates happen in the callback.
     */
    private void loadAppList(String cat_id) {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<ApplicationList> call = apiInterface.getAppListByCatId(cat_id, DWIConst.STR_ACC_DREAMPHOTLAB);
        // enqueue does not block. onResponse or onFailure runs later on the main thread, after
        // onCreateView has already returned the view.
        call.enqueue(new Callback<ApplicationList>() {
            @Override
            public void onResponse(Call<ApplicationList> call, Response<ApplicationList> response) {
                // Everything below sits in one try. A null body, a null field or a detached
                // fragment throws and ends the update at that point.
                try {
                    if (response.code() == 200) {
                        // Only a 200 reply whose status equals DWIConst.SUCEESS is shown; any
                        // other code or status leaves the screen unchanged.
                        if (response.body().getStatus().equals(DWIConst.SUCEESS)) {
                            List<Application> topApps = new ArrayList<>();
                            List<Application> list_Apps = new ArrayList<>();
                            // With more than 7 entries, entry 0 fills the banner, entries 1 to 6
                            // fill the grid and the rest fill the list. For example, 10 entries
                            // give 6 grid items and 3 list items, while exactly 7 entries go to
                            // the else branch.
                            if (response.body().getResult().size() > 7) {
                                appNameText.setText(response.body().getResult().get(0).getAppName());
                                // requireActivity throws if the fragment is no longer attached,
                                // and the catch below absorbs that.
                                Glide.with(requireActivity())
                                        .load(response.body().getResult().get(0).getBanner())
                                        .centerCrop()
                                        .placeholder(R$drawable.placeholder)
                                        .skipMemoryCache(true)
                                        .into(bannerImage);

                                appUrl = response.body().getResult().get(0).getAppUrl();
                                // Both the banner and the button listeners read the appUrl field
                                // when clicked, not when set up, and skip the intent while it is
                                // empty.
                                bannerLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if(!appUrl.equals("")){
                                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));
                                            startActivity(i);
                                        }
                                    }
                                });

                                installButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if(!appUrl.equals("")){
                                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));
                                            startActivity(i);
                                        }
                                    }
                                });
                                // i starts at 1 because entry 0 is already the banner, and i < 7
                                // caps the grid at six items.
                                for (int i = 1; i < response.body().getResult().size(); i++) {
                                    if (i < 7) {
                                        topApps.add(response.body().getResult().get(i));
                                    } else {
                                        list_Apps.add(response.body().getResult().get(i));
                                    }
                                }
                                TopNewAdapter topAppAdapter = new TopNewAdapter(getActivity(), topApps);
                                gridView.setAdapter(topAppAdapter);
                                // Called only after setAdapter, so it works with the grid adapter
                                // just installed.
                                DWIConst.setListViewHeightBasedOnItemsGrid(gridView);

                                AppAdapter appAdapter = new AppAdapter(getActivity(), list_Apps);
                                appList.setAdapter(appAdapter);
                                // Runs after the list adapter is set, for the same reason as the
                                // grid call above.
                                DWIConst.setListViewHeightBasedOnItems(appList, getActivity());

                            } else {
                                // With 1 to 7 entries there is no grid. For example, 5 entries put
                                // entry 0 in the banner and entries 1 to 4 in the list. An empty
                                // result changes nothing.
                                if (response.body().getResult().size() > 0) {
                                    // The copy is taken first and its first element removed, so
                                    // the list skips the banner app while the response list stays
                                    // intact.
                                    topApps.addAll(response.body().getResult());
                                    topApps.remove(0);

                                    appNameText.setText(response.body().getResult().get(0).getAppName());
                                    Glide.with(getActivity())
                                            .load(response.body().getResult().get(0).getBanner())
                                            .centerCrop()
                                            .placeholder(R$drawable.placeholder)
                                            .skipMemoryCache(true)
                                            .into(bannerImage);

                                    appUrl = response.body().getResult().get(0).getAppUrl();
                                    bannerLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if(!appUrl.equals("")){
                                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));
                                                startActivity(i);
                                            }
                                        }
                                    });

                                    installButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if(!appUrl.equals("")){
                                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));
                                                startActivity(i);
                                            }
                                        }
                                    });
                                    // The grid gets no adapter in this branch, so it is hidden;
                                    // the list alone carries every entry after the banner.
                                    gridView.setVisibility(View.GONE);
                                    AppAdapter appAdapter = new AppAdapter(getActivity(), topApps);
                                    appList.setAdapter(appAdapter);
                                    DWIConst.setListViewHeightBasedOnItems(appList, getActivity());
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    // Exceptions are only printed. Views updated before the throw keep their new
                    // content.
                    ex.printStackTrace();
                }
            }

            // A failed request leaves the layout as inflated and appUrl unchanged, so on a first
            // load the banner and button do nothing.
            @Override
            public void onFailure(Call<ApplicationList> call, Throwable t) {
            }
        });
    }

    /**
     * A Fragment needs a public no-argument constructor so the system can recreate it; data
     * arrives through the arguments set in newInstance.
     */
    public AppAdsFragment() {

    }

    /**
     * Puts the category's id and name into the arguments bundle. onCreateView reads cat_id from
     * it, so a fragment built without arguments fails there.
     */
    public static final AppAdsFragment newInstance(Category cat_item) {
        AppAdsFragment fragment = new AppAdsFragment();
        // The 1 is only an initial capacity; the bundle grows to hold both strings.
        Bundle bundle = new Bundle(1);
        bundle.putString("cat_id", cat_item.getAppCatId());
        bundle.putString("name", cat_item.getCategoryName());

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Grid adapter for the up to six apps after the banner, using row_appgrid rows with icon, name
     * and install button. As an inner class it calls the fragment's getActivity and startActivity.
     */
    public class TopNewAdapter extends BaseAdapter {
        private Context context;
        List<Application> apps;

        public TopNewAdapter(Context context, List<Application> apps) {
            this.apps = apps;
            this.context = context;
        }

        @Override
        public int getCount() {
            return apps.size();
        }

        @Override
        public Application getItem(int position) {
            return apps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The inflater comes from the adapter's context, which the callback sets to the
            // fragment's activity.
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A row is inflated only when no recycled view is given, but its child views are
            // looked up again on every call.
            if (convertView == null) {
                convertView = inflater.inflate(R$layout.row_appgrid, parent, false);
            }
            ImageView appIcon = (ImageView) convertView.findViewById(R$id.imgIcon);
            TextView appName = (TextView) convertView.findViewById(R$id.txtAppName);
            Button installButton = (Button) convertView.findViewById(R$id.btnInstall);
            // The icon loads through the fragment's activity with the memory cache skipped, so
            // each getView requests it again.
            Glide.with(getActivity())
                    .load(apps.get(position).getIcon())
                    .centerCrop()
                    .placeholder(R$drawable.placeholder)
                    .skipMemoryCache(true)
                    .into(appIcon);
            appName.setText(apps.get(position).getAppName());
            // Listeners are replaced on every getView, and each captures this call's position, so
            // a recycled row opens the app it now shows.
            installButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(position).getAppUrl()));
                    startActivity(i);
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(position).getAppUrl()));
                    startActivity(i);
                }
            });

            return convertView;
        }
    }

    /**
     * List adapter for the apps after the first seven, or all after the banner when the grid is
     * hidden. It uses row_applist rows and works like TopNewAdapter.
     */
    public class AppAdapter extends BaseAdapter {

        private Context context;
        List<Application> apps;

        public AppAdapter(Context context, List<Application> apps) {
            this.context = context;
            this.apps = apps;
        }

        @Override
        public int getCount() {
            return apps.size();
        }

        @Override
        public Application getItem(int position) {
            return apps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                convertView = inflater.inflate(R$layout.row_applist, parent, false);
            }
            ImageView appIcon = (ImageView) convertView.findViewById(R$id.imgIcon);
            TextView appName = (TextView) convertView.findViewById(R$id.txtAppName);
            TextView appDesc = (TextView) convertView.findViewById(R$id.txtDescription);
            Button installButton = (Button) convertView.findViewById(R$id.btnInstall);

            Glide.with(getActivity())
                    .load(apps.get(position).getIcon())
                    .centerCrop()
                    .placeholder(R$drawable.placeholder)
                    .skipMemoryCache(true)
                    .into(appIcon);
            appName.setText(apps.get(position).getAppName());
            // Only list rows show a description; the grid adapter looks up no description view.
            appDesc.setText(apps.get(position).getDescription());
            installButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(position).getAppUrl()));
                    startActivity(i);
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(position).getAppUrl()));
                    startActivity(i);
                }
            });

            return convertView;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R$layout.fragment_appads, container, false);
        // These lookups search only the fragment's view, so txtAppName and btnInstall here are the
        // banner's, even though the row layouts reuse those IDs.
        appList = (ListView) view.findViewById(R$id.listApps);
        gridView = (GridView) view.findViewById(R$id.moreAppGrid);
        bannerImage = (ImageView) view.findViewById(R$id.imgBanner);
        appNameText = (TextView) view.findViewById(R$id.txtAppName);
        bannerLayout = (LinearLayout) view.findViewById(R$id.llBanenr);
        installButton = (Button) view.findViewById(R$id.btnInstall);
        // Runs after every view field is bound, so the callback can fill them whenever it fires.
        loadAppList(getArguments().getString("cat_id"));

        return view;
    }
}
