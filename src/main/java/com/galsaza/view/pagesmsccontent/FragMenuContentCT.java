package com.galsaza.view.pagesmsccontent;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.view.pagesmsccenter.NewPlayControlFragment;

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
    /** True while the page works on a request of a music service and takes no other. */
    public static boolean busy = false;
    /** True while a sign-in to a music service runs. */
    public static boolean loginInProgress = false;
    /** Whether the slide menu may be pulled open. */
    public static boolean slideEnabled = true;

    private static WeakReference<FragMenuContentCT> current = new WeakReference<>(null);

    private LinearLayout rootView;
    private FrameLayout contentView;
    private View menuView;
    private FrameLayout playView;
    private ProgressBar loadingView;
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
        loadingView = new ProgressBar(context);
        loadingView.setVisibility(View.GONE);
        body.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        rootView.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        playView = new FrameLayout(context);
        playView.setId(View.generateViewId());
        playView.setVisibility(View.GONE);
        rootView.addView(playView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The play control shows in it: as a bar, or as the whole page when opened.
        getChildFragmentManager().beginTransaction().add(playView.getId(), new NewPlayControlFragment()).commitAllowingStateLoss();
    }

    private static FragMenuContentCT of(Activity activity) {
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
            NewPlayControlFragment.isCollapsed = !opened;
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

    public static void showPlayingView(FragmentActivity activity, boolean visible) {
        setPlayViewVisible(activity, visible);
    }

    /** Shows or hides the loading sign over the content while a service page loads. */
    public static void setCtLoading(Activity activity, boolean loading) {
        FragMenuContentCT page = of(activity);
        if (page != null) {
            page.loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    public static void setCtBusy(boolean value) {
        busy = value;
    }

    public static void setLoginInProgress(boolean value) {
        loginInProgress = value;
    }

    public static void setSlideEnabled(boolean enabled) {
        slideEnabled = enabled;
    }

    public static void setSlideMenuEnabled(FragmentActivity activity, boolean enabled) {
        slideEnabled = enabled;
    }

    /** Shows or hides the content panel of the music screen the page is in. */
    public static void setPanelVisible(FragmentActivity activity, boolean visible) {
        setMenuContentVisible(activity, visible);
    }

    /** Shows or hides a panel of a service page. */
    public static void setPanelVisible(View panel, boolean visible) {
        if (panel != null) {
            panel.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The sign-in state of a music service changed: the source menu is built again when next
     * shown.
     */
    public static void refreshMenu(Context context, boolean isLogin) {
        pendingRefresh = true;
    }

    public static void notifyLoginChanged(Activity activity, boolean isLogin) {
        loginInProgress = false;
        refreshMenu(activity, isLogin);
    }
}
