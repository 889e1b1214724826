/*
 * Turns the resource list into ViewPager pages, creating a StoreCateFragment for each entry from
 * its name and viewType. It also supplies page titles and custom tab views that show a name and an
 * icon. FragmentStatePagerAdapter can drop and later recreate these fragments, so each page is
 * rebuilt from the arguments given in getItem.
 */
package draravex.instamag.photo.collage.maker.grid.activity.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.activity.store.fragment.StoreCateFragment;
import draravex.instamag.photo.collage.maker.grid.activity.store.model.ResourceData;

import java.util.List;

public class StoreResTabAdapter extends FragmentStatePagerAdapter {
    /**
     * Icons are matched to tabs by position, so they follow the order of resources in the list.
     */
    private int[] tabIcons = {
            R.drawable.ic_bg,
            R.drawable.ic_sticker,
            R.drawable.ic_pip_frame,
            R.drawable.ic_spiral_store};
    List<ResourceData> resources;
    Context context;

    public StoreResTabAdapter(FragmentManager fm, List<ResourceData> resources, Context context) {
        super(fm);
        this.resources = resources;
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.resources.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.resources.get(position).getName();
    }

    @Override
    public Fragment getItem(int position) {
        return StoreCateFragment.newInstance(resources.get(position).getName(), resources.get(position).getViewType());
    }

    public View getTabView(int position) {
        // Inflated with no parent, because TabLayout attaches it when it is set as the tab's
        // custom view.
        View customView = LayoutInflater.from(this.context).inflate(R.layout.custom_tab, null);
        ((TextView) customView.findViewById(R.id.textView)).setText(resources.get(position).getName());
        ((ImageView) customView.findViewById(R.id.img_collage)).setImageResource(this.tabIcons[position]);
        return customView;
    }
}
