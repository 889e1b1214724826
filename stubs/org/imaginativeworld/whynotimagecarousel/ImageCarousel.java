// Stand-in for org.imaginativeworld.whynotimagecarousel (not served here): a small working image carousel
// with the members the app calls. Items fill the carousel one page at a time and snap into place.
package org.imaginativeworld.whynotimagecarousel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import org.imaginativeworld.whynotimagecarousel.listener.CarouselListener;
import org.imaginativeworld.whynotimagecarousel.listener.CarouselOnScrollListener;
import org.imaginativeworld.whynotimagecarousel.model.CarouselItem;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator2;

/** A horizontal pager of images: a RecyclerView whose pages are as wide as the carousel and snap one at a time. */
public class ImageCarousel extends FrameLayout {
    private final List<CarouselItem> items = new ArrayList<>();
    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private final Adapter adapter = new Adapter();
    private CarouselListener carouselListener;
    /** Changes with the listener, so that pages made for an earlier listener are not reused. */
    private int pageType;
    private CarouselOnScrollListener onScrollListener;
    private CircleIndicator2 indicator;

    public ImageCarousel(Context context) {
        this(context, null);
    }

    public ImageCarousel(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                int position = currentPosition();
                if (onScrollListener != null) onScrollListener.onScrollStateChanged(rv, newState, position, itemAt(position));
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                int position = currentPosition();
                if (onScrollListener != null) onScrollListener.onScrolled(rv, dx, dy, position, itemAt(position));
            }
        });
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private int currentPosition() {
        View snapView = snapHelper.findSnapView(layoutManager);
        return snapView == null ? RecyclerView.NO_POSITION : layoutManager.getPosition(snapView);
    }

    private CarouselItem itemAt(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /** Replaces the pages and shows the first. */
    public void setData(List<CarouselItem> data) {
        items.clear();
        items.addAll(data);
        adapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(0);
    }

    public void setCarouselListener(CarouselListener listener) {
        carouselListener = listener;
        pageType++;
        adapter.notifyDataSetChanged();
    }

    public void setOnScrollListener(CarouselOnScrollListener listener) {
        onScrollListener = listener;
    }

    /** The dots follow the page in place and the number of pages. */
    public void setIndicator(CircleIndicator2 newIndicator) {
        if (indicator == newIndicator) return;
        if (indicator != null) adapter.unregisterAdapterDataObserver(indicator.getAdapterDataObserver());
        indicator = newIndicator;
        if (indicator != null) {
            indicator.attachToRecyclerView(recyclerView, snapHelper);
            adapter.registerAdapterDataObserver(indicator.getAdapterDataObserver());
        }
    }

    /** Autoplay, which would follow the lifecycle, is not turned on by the app, so there is nothing to pause or resume. */
    public void registerLifecycle(Lifecycle lifecycle) {
    }

    /** The carousel's own page: the item's image. */
    private static final class ImagePage implements ViewBinding {
        private final ImageView image;

        ImagePage(Context context) {
            image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        @Override
        public View getRoot() {
            return image;
        }
    }

    private final class Adapter extends RecyclerView.Adapter<Adapter.Holder> {
        final class Holder extends RecyclerView.ViewHolder {
            final ViewBinding binding;

            Holder(ViewBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewBinding binding = carouselListener == null ? null
                    : carouselListener.onCreateViewHolder(LayoutInflater.from(parent.getContext()), parent);
            if (binding == null) return new Holder(new ImagePage(parent.getContext()));
            // Each page is as wide as the carousel.
            View root = binding.getRoot();
            ViewGroup.LayoutParams params = root.getLayoutParams();
            if (params == null) {
                params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            root.setLayoutParams(params);
            return new Holder(binding);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            CarouselItem item = items.get(position);
            if (holder.binding instanceof ImagePage) {
                ImageView image = ((ImagePage) holder.binding).image;
                if (item.getImageDrawable() != null) image.setImageResource(item.getImageDrawable());
                else image.setImageDrawable(null);
            } else {
                carouselListener.onBindViewHolder(holder.binding, item, position);
            }
            View root = holder.binding.getRoot();
            root.setOnClickListener(v -> {
                int p = holder.getAdapterPosition();
                if (carouselListener != null && p != RecyclerView.NO_POSITION) carouselListener.onClick(p, items.get(p));
            });
            root.setOnLongClickListener(v -> {
                int p = holder.getAdapterPosition();
                if (carouselListener != null && p != RecyclerView.NO_POSITION) carouselListener.onLongClick(p, items.get(p));
                return true;
            });
        }

        @Override
        public int getItemViewType(int position) {
            return pageType;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
