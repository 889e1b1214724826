/*
 * Shows one page of the introduction slider. The page index is stored in the fragment's arguments
 * when it is created; at view creation the fragment builds the four title, description and image
 * entries and fills one image and two text views from the entry at that index.
 */
package draravex.instamag.photo.collage.maker.grid.introduction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import draravex.instamag.photo.collage.maker.grid.R;

import java.util.ArrayList;
import java.util.List;

public class SliderFragment extends Fragment {


    /**
     * Page index read from the arguments in onCreate. It stays 0 when no arguments were set and
     * must be 0 to 3 to match the entries built below.
     */
    int position;


    private List createModels() {
        // getString and requireContext need an attached fragment, so an empty list is returned
        // before that.
        if (!isAdded()) {
            return new ArrayList();
        }
        List list = new ArrayList();
        list.add(new IntroModel(getString(R.string.strCollageMaker), getString(R.string.dtCollage), ContextCompat.getDrawable(requireContext(), R.drawable.intro_slide_01)));
        list.add(new IntroModel(getString(R.string.strFilterEffect), getString(R.string.dtFilter), ContextCompat.getDrawable(requireContext(), R.drawable.intro_slide_02)));
        list.add(new IntroModel(getString(R.string.strAiCutout), getString(R.string.dtAiCut), ContextCompat.getDrawable(requireContext(), R.drawable.intro_slide_03)));
        list.add(new IntroModel(getString(R.string.strStoryTemplate), getString(R.string.dtStoryTemplate), ContextCompat.getDrawable(requireContext(), R.drawable.intro_slide_04)));
        return list;
    }


    public static SliderFragment newInstance(int position) {
        SliderFragment sliderFragment = new SliderFragment();

        // The index goes into the arguments bundle rather than straight into the field so that it
        // survives the system recreating the fragment.
        Bundle args = new Bundle();
        args.putInt("position", position);
        sliderFragment.setArguments(args);

        return sliderFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            position = getArguments().getInt("position");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_slider, container, false);
        List models = createModels();
        // The list order sets the page order; for example, index 2 shows the AI cutout entry.
        IntroModel introModel = (IntroModel) models.get(position);
        ImageView image = view.findViewById(R.id.ivThumbIntro);
        TextView title = view.findViewById(R.id.tvTittleIntro);
        TextView descTitle = view.findViewById(R.id.tvSubTittleIntro);

        image.setImageDrawable(introModel.getThumb());
        title.setText(introModel.getTittle());
        descTitle.setText(introModel.getSubTittle());
        return view;

    }
}
