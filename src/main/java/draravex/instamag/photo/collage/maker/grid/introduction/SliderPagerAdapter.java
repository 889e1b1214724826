/*
 * Feeds the intro ViewPager2 one SliderFragment per page, passing the page index through
 * newInstance.
 */
package draravex.instamag.photo.collage.maker.grid.introduction;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public class SliderPagerAdapter extends FragmentStateAdapter {



    public SliderPagerAdapter(FragmentActivity fm) {
        super(fm);
    }

    @Override
    public Fragment createFragment(int position) {
        return SliderFragment.newInstance(position);
    }

    @Override
    public int getItemCount() {
        // Fixed at four to match the entries that SliderFragment builds.
        return 4;
    }
}
