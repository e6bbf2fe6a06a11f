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
     * The image view of the given id in the row of the adapter position, or null while that row is
     * not on screen.
     */
    public static ImageView findItemImageView(AbsListView listView, int position, int imageId) {
        if (listView == null) {
            return null;
        }
        int index = position - listView.getFirstVisiblePosition();
        if (index < 0 || index >= listView.getChildCount()) {
            return null;
        }
        View row = listView.getChildAt(index);
        View view = row == null ? null : row.findViewById(imageId);
        return view instanceof ImageView ? (ImageView) view : null;
    }

    public static ImageView findIconView(AbsListView listView, int position, int imageId) {
        return findItemImageView(listView, position, imageId);
    }

    public static ImageView getItemImageView(AbsListView listView, int position, int imageId) {
        return findItemImageView(listView, position, imageId);
    }
}
