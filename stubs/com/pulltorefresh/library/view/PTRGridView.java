// Stand-in for the pull-to-refresh library's grid: a frame holding the GridView it refreshes.
package com.pulltorefresh.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

public class PTRGridView extends PullToRefreshBase {
    private final GridView gridView;

    public PTRGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gridView = new GridView(context);
        addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Unlike PTRListView here, the grid gets no header row, so item positions start at 0.
     */
    public GridView getRefreshableView() {
        return gridView;
    }

    public void setAdapter(ListAdapter adapter) {
        gridView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        gridView.setOnItemClickListener(listener);
    }
}
