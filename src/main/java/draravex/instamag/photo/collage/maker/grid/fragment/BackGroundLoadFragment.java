/*
 * One page of the background picker, showing either colours or store sub-categories in a
 * RecyclerView through BackGroundAdapter. A factory method puts the data and page type into the
 * arguments, onCreate moves them into fields and removes the lists from the arguments, and
 * onCreateView builds the adapter that suits the type. Item clicks from the adapter go to an
 * OnBackGroundItemClicked listener found at attach time, either the activity or the parent
 * fragment.
 */
package draravex.instamag.photo.collage.maker.grid.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.adapter.BackGroundAdapter;
import draravex.instamag.photo.collage.maker.grid.shop.model.SubCategoryData;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

public class BackGroundLoadFragment extends Fragment {
    RecyclerView recyclerView;

    int position;
    String dataSetType = null;
    List subCategories = new ArrayList();
    List colors = new ArrayList();

    TextView notFoundView;

    String title = "";
    public BackGroundAdapter backGroundAdapter;
    private OnBackGroundItemClicked listener;


    /**
     * The sub-category list is copied into a new ArrayList so it can be stored as a parcelable
     * list.
     */
    public static BackGroundLoadFragment dataSetTypeBG(String dataSetType, String title, List<SubCategoryData> subCategoryData) {
        BackGroundLoadFragment fragment = new BackGroundLoadFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(Constants.SUBCATEGORY, new ArrayList<>(subCategoryData));
        args.putString("dataSetType", dataSetType);
        args.putString("tittle", title);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * colorsList must really be an ArrayList, or the cast throws ClassCastException.
     */
    public static BackGroundLoadFragment dataSetTypeColor(String dataSetType, String title, List<Integer> colorsList) {
        BackGroundLoadFragment fragment = new BackGroundLoadFragment();
        Bundle args = new Bundle();
        args.putIntegerArrayList("Color", (ArrayList<Integer>) colorsList);
        args.putString("dataSetType", dataSetType);
        args.putString("tittle", title);
        fragment.setArguments(args);
        return fragment;
    }

    public BackGroundLoadFragment() {
    }

    private static boolean matchesTitle(List<SubCategoryData> subCategoryList, String title, int i) {
        return subCategoryList.get(i).getTitle().equalsIgnoreCase(title);
    }

    /**
     * Starts at index 1 because setAdapter puts a null at index 0, and returns -1 when no title
     * matches, ignoring case. Example: [null, Sky, Sea] with title "sea" gives 2.
     */
    public int getPositionByTitle(List<SubCategoryData> subCategoryList, String title) {
        return IntStream.range(1, subCategoryList.size())
                .filter(i -> matchesTitle(subCategoryList, title, i))
                .findFirst()
                .orElse(-1);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnBackGroundItemClicked) {
            // The context is used as the listener when it implements the interface. Attaching
            // throws only when neither the context nor the parent implements the interface.
            listener = (OnBackGroundItemClicked) context;
        } else {
            if (getParentFragment() instanceof OnBackGroundItemClicked) {
                listener = (OnBackGroundItemClicked) getParentFragment();
            } else {
                throw new RuntimeException(context.toString()
                                                   + " must implement OnBackGroundItemClicked");
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            dataSetType = getArguments().getString("dataSetType");
            title = getArguments().getString("tittle");

            // Each non-empty list is removed from the arguments once read, so a later onCreate on
            // the same arguments gets null and a sub-category page then shows its not-found view.
            colors = getArguments().getIntegerArrayList("Color");
            subCategories = getArguments().getParcelableArrayList(Constants.SUBCATEGORY);
            if (subCategories != null && !subCategories.isEmpty()) {
                getArguments().remove(Constants.SUBCATEGORY);
            }
            if (colors != null && !colors.isEmpty()) {
                getArguments().remove("Color");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_background_load, container, false);
        recyclerView = view.findViewById(R.id.backGroundRecyclerView);
        notFoundView = view.findViewById(R.id.tvNotFound);


        // dataSetType must come from the arguments; only the exact string Color builds the colour
        // adapter, with a fixed position of 1, and any other type takes the sub-category path.
        if (dataSetType.equals("Color")) {
            backGroundAdapter = new BackGroundAdapter(getActivity(), recyclerView, 1, null, colors, dataSetType,listener);
            recyclerView.setAdapter(backGroundAdapter);
        } else {
            setAdapter();
        }

        return view;
    }

    /**
     * Inserts a null at index 0 of subCategories before building the adapter, so each call adds
     * one more; an empty title passes position -1, otherwise the index from getPositionByTitle.
     * With no sub-categories the not-found text replaces the list.
     */
    public void setAdapter() {
        if (subCategories != null && !subCategories.isEmpty() && subCategories.size() > 0) {
            notFoundView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            subCategories.add(0, null);
            if (title.equals("")) {
                position = -1;
            } else {
                position = getPositionByTitle(subCategories, title);
            }
            backGroundAdapter = new BackGroundAdapter(getActivity(), recyclerView, position, subCategories, null, dataSetType,listener);
            recyclerView.setAdapter(backGroundAdapter);
        } else {
            notFoundView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }


    public interface OnBackGroundItemClicked {
        void onBackgroundSelect(SubCategoryData subCategoryData, int position);

        void onColorSelect(int colorId);

        void onRewardVideoShowTask(File file,int position, BackGroundAdapter.ViewHolder holder);
    }
}
