package com.galsaza.view.pagesmsccontent;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

/**
 * Base of the content pages whose rows come in pages through a pull-to-refresh list.
 */
public abstract class FragTabPTRBase extends Fragment {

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
