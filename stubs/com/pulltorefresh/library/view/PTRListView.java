// Stand-in for the pull-to-refresh library's list: a frame holding the ListView it refreshes, whose first row is the
// pull header (so item positions start at 1).
package com.pulltorefresh.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PTRListView extends PullToRefreshBase {
    private final ListView listView;
    private boolean justScrolling = false;

    public PTRListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        listView.addHeaderView(new View(context), null, false);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ListView getRefreshableView() {
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    /** With justScrolling the list only scrolls; pulling does not start a refresh. */
    public void setJustScrolling(boolean justScrolling) {
        this.justScrolling = justScrolling;
    }
}
