/*
 * Shows a list of pattern subcategories in a RecyclerView, or a not-found message when the list is
 * empty or absent. newInstance packs the list and a title into the fragment arguments and keeps
 * the selection listener on a field. onCreateView reads the list and title back and calls
 * setAdapter. setAdapter puts a null entry at the front, finds the title's index among the real
 * entries, and tells the adapter which row starts highlighted.
 */
package draravex.instamag.photo.collage.maker.grid.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.adapter.SubPatternLoadAdapter;
import draravex.instamag.photo.collage.maker.grid.shop.model.SubCategoryData;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

public class PatternLoadFragment extends Fragment {
    public List<SubCategoryData> subCategoryDataList = new ArrayList<>();
    TextView notFoundView;
    public SubPatternLoadAdapter subPatternLoadAdapter;
    RecyclerView recyclerView;
    int position;
    String title = "";
    /**
     * Compares titles ignoring case. The entry at i must be non-null, which is why callers start
     * above the leading null entry.
     */
    private static boolean isTitleAt(List<SubCategoryData> list, String title, int i) {
        return list.get(i).getTitle().equalsIgnoreCase(title);
    }
    private SubPatternLoadAdapter.onPatternSubCategorySelectListener listener;
    private void setListener(SubPatternLoadAdapter.onPatternSubCategorySelectListener listener) {
        this.listener = listener;
    }
    public static PatternLoadFragment newInstance(List<SubCategoryData> subList, String title, SubPatternLoadAdapter.onPatternSubCategorySelectListener listener) {
        PatternLoadFragment fragment = new PatternLoadFragment();
        Bundle args = new Bundle();
        // The list is copied into a new ArrayList because the bundle method takes an ArrayList,
        // whatever List type the caller passed.
        args.putParcelableArrayList(Constants.SUBCATEGORY, new ArrayList<>(subList));
        args.putString("tittle",title);
        fragment.setArguments(args);
        fragment.setListener(listener);
        return fragment;
    }
    /**
     * Scanning starts at index 1 because setAdapter has put a null at index 0. The first
     * case-insensitive match wins, and -1 means no match. Example: [null, "Dots", "Lines"] with
     * "lines" gives 2.
     */
    public int getPositionByTitle(List<SubCategoryData> list, String title) {
        return IntStream.range(1, list.size()).filter(i -> isTitleAt(list, title, i)).findFirst().orElse(-1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pattern_load, container, false);

        recyclerView = view.findViewById(R.id.rvSubPatternLoad);
        notFoundView = view.findViewById(R.id.tvNotFound);

        if (getArguments() != null) {
            subCategoryDataList = getArguments().getParcelableArrayList(Constants.SUBCATEGORY);
            title = getArguments().getString("tittle");
            if (subCategoryDataList != null && !subCategoryDataList.isEmpty()) {
                // Once the list has been read into the field, it is removed from the arguments, so
                // the bundle stops carrying it.
                getArguments().remove(Constants.SUBCATEGORY);
            }
            setAdapter();
        }
        return view;
    }

    public void setAdapter() {
        if (subCategoryDataList != null && !subCategoryDataList.isEmpty()) {
            notFoundView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // The null at index 0 shifts every real entry up by one, so positions handed to the
            // adapter and listener count this leading slot.
            subCategoryDataList.add(0, null);

            // An empty title means nothing is preselected, which is passed to the adapter as -1.
            if(title.equals("") ){
                position = -1;
            }else{
                position = getPositionByTitle(subCategoryDataList, title);
            }

            subPatternLoadAdapter = new SubPatternLoadAdapter(requireContext(), position, subCategoryDataList, listener);
            recyclerView.setAdapter(subPatternLoadAdapter);
        } else {
            recyclerView.setVisibility(View.GONE);
            notFoundView.setVisibility(View.VISIBLE);
        }
    }
}
