/*
 * Gives a ViewPager2 one CategoryFragment per ResourceData, named after the resource and given its
 * index, and records each created fragment by page position in the public fragments list.
 */
package draravex.instamag.photo.collage.maker.grid.shop.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import draravex.instamag.photo.collage.maker.grid.shop.fragment.CategoryFragment;
import draravex.instamag.photo.collage.maker.grid.shop.model.ResourceData;

import java.util.ArrayList;
import java.util.List;

public class ShopPagerAdapter extends FragmentStateAdapter {
    List resources;
    public List<Fragment> fragments = new ArrayList<>();

    public ShopPagerAdapter(List<ResourceData> resources, FragmentActivity fm) {
        super(fm);
        this.resources = resources;
    }



    @Override
    public Fragment createFragment(int position) {
        Fragment fragment = CategoryFragment.newInstance(((ResourceData)resources.get(position)).getName(),position);
        // Pads the list with nulls so set() works when pages are created out of order. For
        // example, creating position 3 first on an empty list adds four nulls and then fills index
        // 3. A recreated page replaces the earlier entry.
        while (fragments.size() <= position) {
            fragments.add(null);
        }
        fragments.set(position, fragment);
        return fragment;
    }

    @Override
    public int getItemCount() {
        return resources.size();
    }
}
