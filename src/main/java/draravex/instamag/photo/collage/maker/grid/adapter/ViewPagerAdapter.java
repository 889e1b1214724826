/*
 * Keeps pages and their titles in two parallel lists that addFragment fills in step, so index i in
 * one list belongs with index i in the other. The pager reads the count, pages and titles from
 * these lists.
 */
package draravex.instamag.photo.collage.maker.grid.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    public List<Fragment> fragmentList = new ArrayList<>();
    public List<String> fragmentTitleList = new ArrayList<>();

    public ViewPagerAdapter(FragmentManager supportFragmentManager) {
        // With this behaviour only the page on screen reaches RESUMED, and the other pages stay at
        // STARTED.
        super(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void addFragment(Fragment fragment, String title) {
        this.fragmentList.add(fragment);
        this.fragmentTitleList.add(title);
    }

    public Fragment getItem(int position) {
        return this.fragmentList.get(position);
    }

    public Fragment getFragment(int position) {
        return this.fragmentList.get(position);
    }

    /**
     * -2 is POSITION_NONE, so every notifyDataSetChanged treats all pages as gone and rebuilds
     * them.
     */
    public int getItemPosition(Object object) {
        return -2;
    }

    /**
     * The override does not call the superclass, so pages leaving the window are neither removed
     * nor have their state saved by the adapter.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }


    public int getCount() {
        return this.fragmentList.size();
    }

    public CharSequence getPageTitle(int position) {
        return this.fragmentTitleList.get(position);
    }
}
