package draravex.instamag.photo.collage.maker.grid.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ColorAdaptersTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Integer> colors = Arrays.asList(Color.WHITE, Color.BLACK, Color.RED);

    @Test
    public void tappedSwatchIsReportedAndKeptAsTheChosenColour() {
        List<Integer> reported = new ArrayList<>();
        RecyclerView brushRow = row();
        ColorAdapter brush = new ColorAdapter(context, colors, Boolean.FALSE, true, brushRow, reported::add);
        ColorAdapter outline = new ColorAdapter(context, colors, Boolean.FALSE, false, row(), reported::add);
        // A brush always has a colour; an outline starts with none.
        assertEquals(Color.WHITE, brush.getSelectedColor());
        assertEquals(Color.TRANSPARENT, outline.getSelectedColor());

        show(brushRow, brush).getChildAt(2).performClick();
        assertEquals(List.of(2), reported);
        assertEquals(Color.RED, brush.getSelectedColor());

        List<Integer> text = new ArrayList<>();
        RecyclerView textRow = show(row(), new TextColorAdapter(context, colors, (color, position) -> {
            text.add(color);
            text.add(position);
        }));
        textRow.getChildAt(1).performClick();
        assertEquals(List.of(Color.BLACK, 1), text);
        show(textRow, textRow.getAdapter());
        assertEquals(View.VISIBLE, textRow.getChildAt(1).findViewById(
                draravex.instamag.photo.collage.maker.grid.R.id.swatchSelected).getVisibility());
    }

    private RecyclerView row() {
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        return recyclerView;
    }

    private RecyclerView show(RecyclerView recyclerView, RecyclerView.Adapter<?> adapter) {
        if (recyclerView.getAdapter() != adapter) {
            recyclerView.setAdapter(adapter);
        }
        recyclerView.setLayoutParams(new FrameLayout.LayoutParams(600, 100));
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 600, 100);
        return recyclerView;
    }
}
