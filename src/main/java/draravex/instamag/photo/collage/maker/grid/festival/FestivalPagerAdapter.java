/*
 * Backs the festival ViewPager2, where each page holds a RecyclerView listing the subcategories of
 * one resource group. It implements the five FestivalResourceAdapter listener interfaces and
 * passes itself for each one, so every item pick flows through its forwarding methods to the
 * onFestivalResourceUse listener. The page name picks the list layout, and isGrid switches between
 * grid-style pages and a single horizontal row.
 */
package draravex.instamag.photo.collage.maker.grid.festival;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.shop.model.CategoryData;
import draravex.instamag.photo.collage.maker.grid.shop.model.ResourceData;
import draravex.instamag.photo.collage.maker.grid.shop.model.SubCategoryData;

import java.util.List;

public  class FestivalPagerAdapter extends RecyclerView.Adapter<FestivalPagerAdapter.ViewHolder> implements FestivalResourceAdapter.OnTemplateUseListener, FestivalResourceAdapter.OnBackGroundUseListener, FestivalResourceAdapter.onCollageSelectListener, FestivalResourceAdapter.OnStickerUseListener, FestivalResourceAdapter.onPatternSelectListener {
    Context context;
    /**
     * This is a raw List. Its elements are cast to ResourceData in onBindViewHolder.
     */
    List resources;
    onFestivalResourceUse listener;
    boolean isGrid;
    String sourceName;
    /**
     * Implemented by FestivalBottomSheetDialog. There is one method per resource kind, each
     * receiving what that kind needs in order to start its flow.
     */
    public interface onFestivalResourceUse{
        void onFestivalBackGroundUse(SubCategoryData selected);
        void onFestivalCollageUse(SubCategoryData selected);
        void onFestivalPatternUse(String category, String title);
        void onFestivalStickerUse(String selected);
        void onFestivalTemplateUse(SubCategoryData selected,String templateCategory,int templatePosition);

    }

    public FestivalPagerAdapter(Context context, boolean isGrid,String sourceName, List<ResourceData> resources, onFestivalResourceUse listener) {
        this.context = context;
        this.isGrid = isGrid;
        this.sourceName = sourceName;
        this.resources = resources;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // One page per resource group, which also sets the number of tabs in the dialog.
        return resources.size();
    }

    @Override
    public void onBackGroundSelect(SubCategoryData selected) {
        // If the listener is null, the pick is dropped; the same rule applies in every forwarding
        // method below.
        if (listener!=null){
            listener.onFestivalBackGroundUse(selected);
        }
    }


    @Override
    public void onBindViewHolder(FestivalPagerAdapter.ViewHolder viewHolder, int position) {
        // Only the first category of each group is shown. A group with an empty category list
        // would throw here.
        CategoryData resource = ((ResourceData) resources.get(position)).getCategoriesDataList().get(0);
        List<SubCategoryData> resourcesList = resource.getSubcategoriesDataList();
        String name = ((ResourceData) resources.get(position)).getName();

        // In grid mode, Template and Background use a two-column staggered grid, Collage uses a
        // four-column grid, and Sticker, Pattern and other names use a vertical list. Outside grid
        // mode, every page is a horizontal row.
        if (isGrid){
            RecyclerView.LayoutManager layoutManager = null;
            if (!name.equalsIgnoreCase("Template") && !name.equalsIgnoreCase("Background")) {
                if (name.equalsIgnoreCase("Sticker") || name.equalsIgnoreCase("Pattern")) {
                    layoutManager = new LinearLayoutManager(context,RecyclerView.VERTICAL, false);
                } else if (name.equalsIgnoreCase("Collage")){
                    layoutManager = new GridLayoutManager(context, 4);
                } else {
                    layoutManager = new LinearLayoutManager(context);
                }
            } else {
                layoutManager = new StaggeredGridLayoutManager(2, LinearLayout.VERTICAL);
            }

            viewHolder.recyclerView.setLayoutManager(layoutManager);
        }else {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            viewHolder.recyclerView.setLayoutManager(linearLayoutManager);
        }

        // A new item adapter is built on every bind, with this adapter passed for all five
        // listener slots.
        FestivalResourceAdapter resourceAdapter = new FestivalResourceAdapter(context, isGrid, resourcesList,
                name, sourceName, this, this,this,this,this);
        viewHolder.recyclerView.setAdapter(resourceAdapter);
    }

    @Override
    public FestivalPagerAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_home_festival, viewGroup, false);
        return new FestivalPagerAdapter.ViewHolder(view);
    }

    @Override
    public void onSelectCollage(SubCategoryData selected) {
        if (listener!=null){
            listener.onFestivalCollageUse(selected);
        }
    }

    @Override
    public void onSelectPattern(String category, String title) {
        if (listener!=null){
            listener.onFestivalPatternUse(category, title);
        }
    }

    @Override
    public void onStickerSelect(String selected) {
        if (listener!=null){
            listener.onFestivalStickerUse(selected);
        }
    }

    @Override
    public void onTemplateSelect(SubCategoryData selected, String categoryName,int no) {
        if (listener!=null){
            listener.onFestivalTemplateUse(selected, categoryName, no);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
       RecyclerView recyclerView;


        /**
         * The cast to LinearLayout.LayoutParams requires rvFestivalRes to sit directly in a
         * LinearLayout in item_home_festival. Grid pages align to the top, and row pages are
         * centred vertically.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            this.recyclerView = itemView.findViewById(R.id.rvFestivalRes);
            if (isGrid){
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
                params.gravity = Gravity.TOP;
                recyclerView.setLayoutParams(params);
            }else {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
                params.gravity = Gravity.CENTER_VERTICAL;
                recyclerView.setLayoutParams(params);
            }
        }

    }

}
