/*
 * Keeps two parallel lists, fragments and titles, filled in step by addFragment, so index n in one
 * matches index n in the other. addFragment does not notify the adapter, so pages are expected to
 * be added before it is attached.
 */
package draravex.instamag.photo.collage.maker.grid.shop.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Category pages of one store resource: each page is a fragment added with its tab title, in
 * tab order.
 */
public class ShopCategoryPagerAdapter extends FragmentStateAdapter {
    public List<Fragment> fragmentList = new ArrayList<>();
    public List<String> fragmentTitleList = new ArrayList<>();

    public ShopCategoryPagerAdapter(FragmentActivity activity) {
        super(activity);
    }

    public void addFragment(Fragment fragment, String title) {
        fragmentList.add(fragment);
        fragmentTitleList.add(title);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the instance that was added, not a new one.
        return fragmentList.get(position);
    }

    @Override
    public int getItemCount() {
        return fragmentList.size();
    }

    public CharSequence getPageTitle(int position) {
        return fragmentTitleList.get(position);
    }
}
