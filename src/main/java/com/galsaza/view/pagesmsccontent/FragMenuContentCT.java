package com.galsaza.view.pagesmsccontent;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

/**
 * Middle page of the music screen: the content area of a music service, a slide menu of the
 * sources over it, and the play view at the bottom. The static calls act on the page the given
 * activity shows.
 */
public class FragMenuContentCT extends RUDY_BaseFragment {
    /** True while the slide menu is open. */
    public static boolean isOpened = false;
    /** True while the content list is being refreshed (pull to refresh). */
    public static boolean refreshing = false;

    private static WeakReference<FragMenuContentCT> current = new WeakReference<>(null);

    private LinearLayout rootView;
    private FrameLayout contentView;
    private View menuView;
    private FrameLayout playView;
    private boolean playViewOpened = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = new WeakReference<>(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            initView();
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void initView() {
        Context context = getActivity();
        rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        FrameLayout body = new FrameLayout(context);
        contentView = new FrameLayout(context);
        body.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        menuView = new LinearLayout(context);
        menuView.setVisibility(isOpened ? View.VISIBLE : View.GONE);
        body.addView(menuView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootView.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        playView = new FrameLayout(context);
        playView.setVisibility(View.GONE);
        rootView.addView(playView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static FragMenuContentCT of(FragmentActivity activity) {
        FragMenuContentCT page = current.get();
        if (page == null || activity == null || page.getActivity() != activity || page.rootView == null) {
            return null;
        }
        return page;
    }

    /** Opens or closes the slide menu. */
    public static void toggleMenu(FragmentActivity activity, boolean open) {
        setMenuVisible(activity, open);
    }

    public static void hideMenu(FragmentActivity activity) {
        setMenuVisible(activity, false);
    }

    public static void setMenuVisible(FragmentActivity activity, boolean visible) {
        isOpened = visible;
        FragMenuContentCT page = of(activity);
        if (page != null) {
            page.menuView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Shows or hides the content area of the music service. */
    public static void setMenuContentVisible(FragmentActivity activity, boolean visible) {
        FragMenuContentCT page = of(activity);
        if (page != null) {
            page.contentView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public static void showContent(FragmentActivity activity, boolean visible) {
        if (visible) {
            hideMenu(activity);
        }
        setMenuContentVisible(activity, visible);
    }

    /** Asks the content page to load again. */
    public static void refreshContent(FragmentActivity activity) {
        needRefresh = true;
        FragMenuContentCT page = of(activity);
        if (page != null) {
            page.contentView.requestLayout();
        }
    }

    /** Shows or hides the play bar at the bottom. */
    public static void setPlayViewVisible(FragmentActivity activity, boolean visible) {
        FragMenuContentCT page = of(activity);
        if (page != null) {
            page.playView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Expands the play view to the full page, or folds it back to the bar. */
    public static void openPlayView(FragmentActivity activity, boolean opened) {
        FragMenuContentCT page = of(activity);
        if (page != null) {
            page.playViewOpened = opened;
            page.playView.setVisibility(View.VISIBLE);
            page.contentView.setVisibility(opened ? View.GONE : View.VISIBLE);
        }
    }

    public static void refreshPlayView(FragmentActivity activity) {
        FragMenuContentCT page = of(activity);
        if (page != null) {
            page.playView.invalidate();
        }
    }

    public static boolean isPlayViewOpened(FragmentActivity activity) {
        FragMenuContentCT page = of(activity);
        return page != null && page.playViewOpened;
    }

    public static void setRefreshing(boolean value) {
        refreshing = value;
    }
}
