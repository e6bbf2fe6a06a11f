package com.galsaza.view.pagesmsccontent;

import androidx.fragment.app.Fragment;

import java.util.Observable;
import java.util.Observer;

/**
 * Base of the music content pages. A page builds its views in initView and may watch an
 * Observable; pages that watch nothing keep the empty update. needRefresh asks the page to reload
 * its content when next shown; pendingRefresh asks the same of the menu pages once the source
 * menu has changed; reloadRequested is set when the browse tab is tapped again to reload it.
 */
public abstract class RUDY_BaseFragment extends Fragment implements Observer {
    public static boolean needRefresh = false;
    public static boolean pendingRefresh = false;
    public static boolean reloadRequested = false;

    public abstract void initView();

    @Override
    public void update(Observable observable, Object data) {
    }
}
