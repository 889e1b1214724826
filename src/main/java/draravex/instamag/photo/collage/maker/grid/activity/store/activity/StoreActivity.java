/*
 * Shows a store screen whose tabs are built from a resource list fetched over the network.
 * onCreate binds the views, then initData checks connectivity and either shows the no-data panel
 * or starts loadResources, which is an asynchronous Retrofit call. On a good reply the fetched
 * list replaces resources, feeds a StoreResTabAdapter for the ViewPager and TabLayout, and sets
 * the toolbar title. Any other outcome switches to the no-data panel, whose retry button repeats
 * the check and the request. The page listener reads the same resources field the callback fills,
 * so titles come from the list that backs the current adapter.
 */
package draravex.instamag.photo.collage.maker.grid.activity.store.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.activity.store.adapter.StoreResTabAdapter;
import draravex.instamag.photo.collage.maker.grid.activity.store.model.Resource;
import draravex.instamag.photo.collage.maker.grid.activity.store.model.ResourceData;
import draravex.instamag.photo.collage.maker.grid.activity.store.net.ApiStoreClient;
import draravex.instamag.photo.collage.maker.grid.activity.store.net.ApiStoreInterface;
import draravex.instamag.photo.collage.maker.grid.utils.DataBinder;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoreActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Starts empty and is replaced, not filled, by the response list. The page listener reads it
     * by position, so it must stay the same list that is handed to the tab adapter.
     */
    List<ResourceData> resources = new ArrayList();
    public static RelativeLayout blurLayout;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private LinearLayout dataLayout, noDataLayout;

    TextView titleView;


    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.toolbar_title);
        findViewById(R.id.btn_Back).setOnClickListener(this);

        titleView.setText("Store");

        blurLayout = findViewById(R.id.blur_layout);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.pager);
        dataLayout = findViewById(R.id.llData);
        noDataLayout = findViewById(R.id.llNoData);

        findViewById(R.id.btnRetry).setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position is a ViewPager page index, and it matches the resources index because
                // the adapter's page count comes from this same list.
                titleView.setText(resources.get(position).getName());

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    public void loadResources() {
        // Retrofit runs these callbacks on the Android main thread by default, so they can change
        // the views directly.
        ApiStoreClient.getInstance().getRetrofit(StoreActivity.this).create(ApiStoreInterface.class).getResource().enqueue(new Callback<Resource>() {
            @Override
            public void onResponse(Call<Resource> call, Response<Resource> response) {
                try {
                    // Anything other than a 200 with status "1" and a non-empty list switches to
                    // the no-data view. A null status throws here, and the catch below reports it.
                    if (response.code() == 200) {
                        if (response.body() != null && response.body().getStatus().equals("1")) {
                            resources = response.body().getResponse();
                            // An empty list falls through to the no-data panel, the same as a
                            // failed request.
                            if (resources.size() > 0) {
                                titleView.setText(resources.get(0).getName());
                                StoreResTabAdapter tabAdapter = new StoreResTabAdapter(getSupportFragmentManager(), resources, StoreActivity.this);
                                viewPager.setAdapter(tabAdapter);
                                // setupWithViewPager rebuilds the tabs from the adapter's page
                                // titles. The custom views must therefore be set after this call,
                                // or they would be replaced.
                                tabLayout.setupWithViewPager(viewPager);
                                for (int i = 0; i < tabLayout.getTabCount(); i++) {

                                    TabLayout.Tab tab = tabLayout.getTabAt(i);
                                    tab.setCustomView(tabAdapter.getTabView(i));
                                }
                                // Returning here is the only path that skips the no-data fallback
                                // below.
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Errors from reading the body or building the tabs are logged and reported to
                    // Crashlytics, then fall through to the no-data panel.
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                dataLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<Resource> call, Throwable t) {
                dataLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    public void initData() {
        if (DataBinder.isNetworkAvailable(StoreActivity.this)) {
            // The data panel is shown before the reply arrives, and the callbacks hide it again if
            // nothing usable comes back.
            dataLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            loadResources();
        } else {
            dataLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_Back:
                onBackPressed();
                break;
            // Retry repeats the connectivity check from initData, but tells the user by toast. If
            // the device is still offline, the panels are left as they are.
            case R.id.btnRetry:
                if (DataBinder.isNetworkAvailable(StoreActivity.this)) {
                    dataLayout.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                    Toast.makeText(this, "Please Wait..", Toast.LENGTH_SHORT).show();
                    loadResources();

                } else {
                    Toast.makeText(this, "Please Check internet connection !", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        initViews();
        // initViews must run first, because initData and the callbacks use the views it binds.
        initData();
    }
}
