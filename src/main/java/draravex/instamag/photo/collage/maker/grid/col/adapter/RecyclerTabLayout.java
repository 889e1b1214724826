package draravex.instamag.photo.collage.maker.grid.col.adapter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

/**
 * A horizontal strip of tabs over a ViewPager: its adapter draws one tab per page and marks the current one, a tap on
 * a tab turns the pager, and a page change moves the mark and scrolls the strip to it. While the pager is dragged,
 * the mark passes to the next page once the page offset is beyond the position threshold.
 */
public class RecyclerTabLayout extends RecyclerView {
    private float positionThreshold = 0.6f;
    private Adapter<?> tabAdapter;

    public RecyclerTabLayout(@NonNull Context context) {
        this(context, null);
    }

    public RecyclerTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    public void setPositionThreshold(float positionThreshold) {
        this.positionThreshold = positionThreshold;
    }

    public void setUpWithAdapter(Adapter<?> adapter) {
        tabAdapter = adapter;
        setAdapter(adapter);
        adapter.getViewPager().addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                select(positionOffset > positionThreshold ? position + 1 : position);
            }

            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(adapter.getViewPager().getCurrentItem());
    }

    private void select(int position) {
        if (position != tabAdapter.getCurrentIndicatorPosition() && position < tabAdapter.getItemCount()) {
            tabAdapter.setCurrentIndicatorPosition(position);
            tabAdapter.notifyDataSetChanged();
            scrollToPosition(position);
        }
    }

    /** The tabs of a RecyclerTabLayout, one per page of its ViewPager. */
    public abstract static class Adapter<T extends ViewHolder> extends RecyclerView.Adapter<T> {
        protected ViewPager viewPager;
        private int currentIndicatorPosition = -1;

        public Adapter(ViewPager viewPager) {
            this.viewPager = viewPager;
        }

        public ViewPager getViewPager() {
            return viewPager;
        }

        public int getCurrentIndicatorPosition() {
            return currentIndicatorPosition;
        }

        public void setCurrentIndicatorPosition(int currentIndicatorPosition) {
            this.currentIndicatorPosition = currentIndicatorPosition;
        }
    }
}
