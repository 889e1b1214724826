package com.brilezo.lib.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * The app server's categories, account and success status; and the sizing of a list or grid that sits in a
 * scroll view, grown to the height of all its rows.
 */
public class DWIConst {
    public static final String SUCEESS = "success";
    public static final String STR_ACC_DREAMPHOTLAB = "dreamphotolab";
    public static final String CAT_HOME_SCREEN = "home";
    public static final String CAT_SHARE_SCREEN = "share";

    /** Sets the list's height to that of all its rows (as wide as the screen) and dividers. */
    public static void setListViewHeightBasedOnItems(ListView listView, Context context) {
        ListAdapter adapter = listView.getAdapter();
        int width = View.MeasureSpec.makeMeasureSpec(context.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, listView);
            row.measure(width, View.MeasureSpec.UNSPECIFIED);
            height += row.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    /** Sets the grid's height to that of all its rows, each as tall as its first cell. */
    public static void setListViewHeightBasedOnItemsGrid(GridView gridView) {
        ListAdapter adapter = gridView.getAdapter();
        int columns = Math.max(1, gridView.getNumColumns());
        int rows = (adapter.getCount() + columns - 1) / columns;
        int height = 0;
        if (rows > 0) {
            View cell = adapter.getView(0, null, gridView);
            cell.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.UNSPECIFIED);
            height = cell.getMeasuredHeight() * rows + gridView.getVerticalSpacing() * (rows - 1);
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = height;
        gridView.setLayoutParams(params);
    }
}
