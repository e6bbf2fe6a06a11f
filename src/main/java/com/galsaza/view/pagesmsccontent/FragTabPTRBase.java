package com.galsaza.view.pagesmsccontent;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.galsaza.AudioCastPro.R;
import com.pulltolist.pulltorefresh.PullToRefreshLayout;

import java.util.Observable;
import java.util.Observer;

/**
 * Base of the content pages that show a pull-to-refresh list. bindViews finds, in the page's root
 * view, its list (R.id.vlist) and the pull-to-refresh layout around it (R.id.refresh_view).
 * The page may watch an Observable; update does nothing unless the page overrides it.
 */
public abstract class FragTabPTRBase extends Fragment implements Observer {
    protected View rootView;
    protected ListView listView;
    protected PullToRefreshLayout pullToRefreshLayout;

    public void bindViews(View rootView) {
        listView = (ListView) rootView.findViewById(R.id.vlist);
        pullToRefreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.refresh_view);
    }

    @Override
    public void update(Observable observable, Object data) {
    }

    /**
     * The image view of the given id in the row at list position pos, null while that row is not
     * shown.
     */
    public static ImageView getItemImageView(AbsListView listView, int pos, int id) {
        if (listView == null) {
            return null;
        }
        View row = listView.getChildAt(pos - listView.getFirstVisiblePosition());
        if (row == null) {
            return null;
        }
        View view = row.findViewById(id);
        return view instanceof ImageView ? (ImageView) view : null;
    }
}
