package com.galsaza.view.pagesmsccontent.tidal;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.CusDialogProgItem;
import com.pulltolist.pulltorefresh.PullToRefreshLayout;

import config.ThemeColors;

import java.util.Observable;
import java.util.Observer;

/**
 * Base of the old Tidal pages, shown in the activity's R.id.vfrag container. A page keeps its root
 * view; initPageView finds its grid (R.id.vgrid) and initPullView its pull-to-refresh layout
 * (R.id.refresh_view); the empty text (R.id.emtpy_textview) shows when a list has nothing. The
 * pages were written against it under several names for the same view, step or dialog call; each
 * name they call is here. The set-up steps (initView, bindListeners, ...) are the pages' own.
 */
public abstract class FragTidalBase extends Fragment implements Observer {
    protected View rootView;
    protected GridView listView;
    /** The grid under the name other pages use. */
    protected GridView gridView;
    protected PullToRefreshLayout pullRefreshLayout;
    /** The pull-to-refresh layout under the names other pages use. */
    protected PullToRefreshLayout refreshLayout;
    protected PullToRefreshLayout pullToRefreshLayout;
    /** The page's own loading dialog, shown when FeatureFlags asks for it. */
    protected CusDialogProgItem dialogItem = new CusDialogProgItem();
    protected CusDialogProgItem progressItem = dialogItem;
    private TextView emptyView;

    public void initView() {
    }

    public void bindListeners() {
    }

    public void initSkin() {
    }

    public void initViews() {
    }

    public void initTheme() {
    }

    public void onSkinChanged() {
    }

    public void refreshTheme() {
    }

    public void setListeners() {
    }

    @Override
    public void update(Observable observable, Object data) {
    }

    /** The page's background and its grid. */
    public void initPageView(View view) {
        view.setBackgroundColor(ThemeColors.contentBgColor);
        listView = (GridView) view.findViewById(R.id.vgrid);
        gridView = listView;
    }

    public void initPullView(View view) {
        pullRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        refreshLayout = pullRefreshLayout;
        pullToRefreshLayout = pullRefreshLayout;
    }

    public void setupPageView(View view) {
        initPullView(view);
    }

    public void bindTabViews(View view) {
        initPullView(view);
    }

    public void initPageLayout(View view) {
        initPullView(view);
    }

    public void initCommonViews(View view) {
        initPullView(view);
    }

    public void setEmptyText(View view, String text) {
        emptyView = (TextView) view.findViewById(R.id.emtpy_textview);
        emptyView.setText(text);
    }

    public void setEmptyView(View view, String text) {
        setEmptyText(view, text);
    }

    public void showEmptyView(View view, String text) {
        setEmptyText(view, text);
    }

    /** Shows the empty text in place of the grid, or the grid. */
    public void showEmptyView(boolean show) {
        if (emptyView != null) {
            emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (listView != null) {
            listView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    public void setEmptyVisible(boolean show) {
        showEmptyView(show);
    }

    public void setEmptyState(boolean show) {
        showEmptyView(show);
    }

    /** Ends the pull's refresh and load-more. */
    public void completeLoading() {
        if (pullRefreshLayout != null) {
            pullRefreshLayout.refreshCompleted();
            pullRefreshLayout.loadmoreCompleted();
        }
    }

    public void showCustomDialog(CusDialogProgItem item) {
        WAApplication.instance.showLoadingDialog(item.cxt, item.visible, item.message);
    }

    public void showProgressDialog(CusDialogProgItem item) {
        showCustomDialog(item);
    }

    public void dismissCustomDialog() {
        dialogItem.visible = false;
        WAApplication.instance.showLoadingDialog(getActivity(), false, null);
    }

    public void dismissDialog() {
        dismissCustomDialog();
    }

    public void dismissProgressDialog() {
        dismissCustomDialog();
    }

    public void finishLoading() {
        completeLoading();
    }

    public void finishRefresh() {
        completeLoading();
    }

    /** Ends the loading: the page's dialog and the pull's indicators. */
    public void dismissLoading() {
        dismissCustomDialog();
        completeLoading();
    }
}
