/*
 * Serves a JSON list of eight apps from a local StoreServer, points the "apps.url" property at it
 * and shows AppAdsFragment, then checks how the apps split among the banner, the grid and the
 * list. The client cached in ApiClient's static retrofit field is cleared before and after, so a
 * client built for another address is not reused.
 */
package com.brilezo.lib.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brilezo.lib.R$id;
import com.brilezo.lib.models.Category;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import storeserver.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class AppAdsFragmentTest {
    private StoreServer server;

    @After
    public void stopServer() throws Exception {
        // Cleanup undoes all three settings, so a later test starts with no server, no property
        // and no cached client.
        server.stop();
        System.clearProperty("apps.url");
        resetClient();
    }

    /** More than seven apps: the first is the banner, the next six fill the grid, the rest the list. */
    @Test
    public void eightServedAppsGiveTheBannerSixGridCellsAndOneRow() throws Exception {
        // Port 0 lets the system pick a free port; url() then reports the real address.
        server = StoreServer.start(0, new File("stubs/storeserver/content"));
        StringBuilder apps = new StringBuilder("[");
        for (int i = 0; i < 8; i++) {
            apps.append(i == 0 ? "" : ",").append("{\"appName\":\"App ").append(i).append("\",\"appUrl\":\"https://apps.example/")
                    .append(i).append("\",\"description\":\"About ").append(i).append("\"}");
        }
        // Produces [{"appName":"App 0",…},…,{"appName":"App 7",…}], each with its own appUrl and
        // description.
        server.apps = apps.append("]").toString();
        System.setProperty("apps.url", server.url());
        resetClient();
        Category category = new Category();
        category.setAppCatId("home");
        category.setCategoryName("Home");

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, AppAdsFragment.newInstance(category)).commitNow();
        View page = activity.findViewById(R$id.llBanenr).getRootView();
        ListView list = page.findViewById(R$id.listApps);
        long end = System.currentTimeMillis() + 10_000;
        // Loading is asynchronous, so this waits up to 10 s for the list adapter, running the main
        // looper between checks.
        while (list.getAdapter() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        assertEquals("App 0", ((TextView) page.findViewById(R$id.txtAppName)).getText().toString());
        GridView grid = page.findViewById(R$id.moreAppGrid);
        assertEquals(6, grid.getAdapter().getCount());
        // 8 apps = 1 banner + 6 grid cells + 1 row, and that row is the last app, App 7.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("About 7", ((TextView) row.findViewById(R$id.txtDescription)).getText().toString());
        // Both views get a positive height, so they show inside the page.
        assertTrue(grid.getLayoutParams().height > 0 && list.getLayoutParams().height > 0);
    }

    private static void resetClient() throws Exception {
        // Sets the private static field to null by reflection.
        Field retrofit = com.brilezo.lib.utils.ApiClient.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        retrofit.set(null, null);
    }
}
