package com.galsaza.view.pagesmsccontent.ximalaya_new;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pulltolist.pulltorefresh.PullToRefreshLayout;
import com.pulltolist.pulltorefresh.pullableview.PullableListViewWithControl;
import com.galsaza.AudioCastPro.R;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.pagesmsccontent.FragMenuContentCT;
import com.galsaza.view.pagesmsccontent.FragTabPTRBase;

import config.ThemeColors;

import java.util.Observable;
import java.util.Observer;

/**
 * Base of the app's own Ximalaya list pages. The page's layout (getLayoutResId) holds a
 * pull-to-refresh layout (R.id.vpull) around the list (R.id.vlist) and the empty label
 * (R.id.id_emptylable). Once the view is made, the page finds its views in initViews, sets its
 * listeners in bindListeners (or setListeners) and paints in refreshSkin (or applyTheme). The list
 * takes pulls only once the page says its activity is there (setActivityCreated or
 * setSwipeEnabled), or from the start when isAutoRefreshEnabled (isSwipeEnabled). In the alarm's
 * music picker (lastSeekbar1Time) a chosen item becomes the alarm's music instead of playing. The
 * page hears album changes (update) while it lives.
 */
public abstract class FragTabXmlyNewBase extends FragTabPTRBase implements Observer {
    protected View rootView;
    protected PullableListViewWithControl listView;
    protected PullToRefreshLayout pullLayout;
    protected PullToRefreshLayout refreshLayout;
    /** True when the page is hosted by the alarm's music picker. */
    protected boolean lastSeekbar1Time = false;

    protected abstract int getLayoutResId();

    public void initViews() {
    }

    public void bindListeners() {
        setListeners();
    }

    public void setListeners() {
    }

    public void refreshSkin() {
        applyTheme();
    }

    public void applyTheme() {
    }

    public boolean isAutoRefreshEnabled() {
        return true;
    }

    public boolean isSwipeEnabled() {
        return isAutoRefreshEnabled();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        lastSeekbar1Time = context instanceof AlarmMusicSelectActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlbumInfoManager.getInstance().addObserver(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutResId(), container, false);
        initViews();
        bindListeners();
        refreshSkin();
        return rootView;
    }

    @Override
    public void onDestroy() {
        AlbumInfoManager.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void update(Observable observable, Object data) {
    }

    /** Finds the pull layout and its list; pulls are taken from the start only when isSwipeEnabled. */
    protected void initPageView(View root) {
        pullLayout = (PullToRefreshLayout) root.findViewById(R.id.vpull);
        refreshLayout = pullLayout;
        listView = (PullableListViewWithControl) root.findViewById(R.id.vlist);
        setSwipeEnabled(isSwipeEnabled());
    }

    /** The list shows its rows one under another with nothing pulled down from its top. */
    protected void initListView(View root) {
        listView.setCanPullDown(false);
        applyPageTheme(root);
    }

    protected void applyPageTheme(View root) {
        root.setBackgroundColor(ThemeColors.contentBgColor);
    }

    public void setSwipeEnabled(boolean enabled) {
        if (pullLayout != null) {
            pullLayout.setCanLoadMore(enabled);
        }
        if (listView != null) {
            listView.setCanPullUp(enabled);
        }
    }

    public void setActivityCreated(boolean created) {
        setSwipeEnabled(created);
    }

    /** Ends the pull under way, a refresh or a load of more rows. */
    protected void finishRefresh() {
        if (pullLayout != null) {
            pullLayout.refreshCompleted();
            pullLayout.loadmoreCompleted();
        }
    }

    protected void finishLoadMore() {
        finishRefresh();
    }

    /** The empty label shows in place of the list when empty. */
    protected void showEmptyView(View root, boolean empty) {
        if (root == null) {
            return;
        }
        root.findViewById(R.id.id_emptylable).setVisibility(empty ? View.VISIBLE : View.GONE);
        root.findViewById(R.id.vlist).setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    protected void setEmptyState(View root, boolean empty) {
        showEmptyView(root, empty);
    }

    /** Something was sent to the speaker to play: the playing view opens. */
    protected void onAlbumPlayed() {
        FragMenuContentCT.showPlayingView(getActivity(), true);
    }
}
