package com.galsaza.view.pagesmsccontent.tidal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.CusDialogProgItem;
import com.galsaza.service.DlnaQueueManager;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.pulltolist.pulltorefresh.PullToRefreshLayout;

import config.ThemeColors;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

import java.util.List;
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
    /** True when the page is hosted by the alarm's music picker: a chosen item becomes the alarm's music. */
    protected boolean lastSeekbar1Time = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        lastSeekbar1Time = context instanceof AlarmMusicSelectActivity;
    }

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

    public void loadData() {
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

    /** The grid and pull-to-refresh layout of the list part put into the page's view. */
    public void bindListView(View view) {
        listView = (GridView) view.findViewById(R.id.vgrid);
        gridView = listView;
        initPullView(view);
    }

    /** Makes the grid the page's list. */
    public void attachListView(GridView view) {
        listView = view;
        gridView = view;
    }

    /** Whether a pull on the list asks for more. */
    public void setRefreshEnabled(boolean enabled) {
        if (pullRefreshLayout != null) {
            pullRefreshLayout.setCanLoadMore(enabled);
        }
    }

    public void showProgressItem(CusDialogProgItem item) {
        showCustomDialog(item);
    }

    public void dismissLoadingDialog() {
        dismissCustomDialog();
    }

    /** Draws the list's rows again. */
    public void refreshView() {
        if (listView != null && listView.getAdapter() instanceof BaseAdapter) {
            ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
        }
    }

    public void setTitleVisible(boolean visible) {
        setHeaderViewVisible(R.id.vtitle, visible);
    }

    public void setBackVisible(boolean visible) {
        setHeaderViewVisible(R.id.vback, visible);
    }

    public void setMoreVisible(boolean visible) {
        setHeaderViewVisible(R.id.vmore, visible);
    }

    private void setHeaderViewVisible(int id, boolean visible) {
        View view = rootView == null ? null : rootView.findViewById(id);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** The header's title, back and more buttons in the theme's text colour. */
    public void updateHeader() {
        for (int id : new int[]{R.id.vtitle, R.id.vback, R.id.vmore}) {
            View view = rootView == null ? null : rootView.findViewById(id);
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(ThemeColors.menuTextColor);
            }
        }
    }

    /** Every text of the view and its children in the colour. */
    public void setViewTextColor(View view, int color) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setViewTextColor(group.getChildAt(i), color);
            }
        }
    }

    /** Plays the tracks on the selected speaker from position, as a Tidal list named by the page's title. */
    public void playAlbumsFrom(List<AlbumInfo> tracks, int position) {
        TextView title = rootView == null ? null : (TextView) rootView.findViewById(R.id.vtitle);
        SourceItemBase data = new SourceItemBase();
        data.Name = title == null ? "" : title.getText().toString();
        data.Source = "Tidal";
        data.isRadio = false;
        DlnaQueueManager.playAlbumList(data, tracks, position);
    }
}
