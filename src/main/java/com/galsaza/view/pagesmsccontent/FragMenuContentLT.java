package com.galsaza.view.pagesmsccontent;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.deezer.DeezerApi;
import com.galsaza.action.iheartradio.IHeartRadioManager;
import com.galsaza.action.prime.PrimeServiceHelper;
import com.galsaza.action.tuneIn.TuneInUserHelper;
import com.galsaza.action.qobuz.QobuzApi;
import com.galsaza.action.rhapsody.RhapsodyUserInfoApi;
import com.galsaza.action.tidal.account.TidalAccount;
import com.galsaza.action.DeviceActions;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.bitmask.BitmaskUtil;
import com.galsaza.model.bitmask.PlmHandler;
import com.galsaza.view.pagesmsccontent.mymusic.FragTabMyLocalFolder;
import com.galsaza.view.pagesmsccontent.mymusic.FragTabMyLocalFolderTracks;
import com.galsaza.view.pagesmsccontent.dueros.request.DuerosApi;
import com.galsaza.view.pagesmsccontent.mymusic.normalphonemusic.FragNewNormalLocalPhoneMusicMainSearch;
import com.galsaza.view.pagesmsccontent.mymusic.normalphonemusic.FragNormalLocalPhoneMusicMainSearch;
import com.skin.SkinStrings;
import com.voice.login.AlexaLogin;
import com.zentalia.tuneIn.utils.TuneInPrefs;
import com.galsaza.adapter.MenuSlideAdapter;
import com.galsaza.model.MenuSlideItem;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;

import config.FeatureFlags;

import java.util.Arrays;
import java.util.List;
import java.util.Observable;

/**
 * Left page of the music screen: the music sources to browse. refresh reloads it when
 * needRefresh is set. Under the sources, the menu MenuSlideManager builds for the selected speaker
 * (its base entries before one is selected). A tapped source asks the selected speaker who is signed in to it; the
 * answer's callback puts the source's login or main page in the R.id.vfrag frame over the list.
 * The search entry puts the phone music search there.
 */
public class FragMenuContentLT extends RUDY_BaseFragment {
    public static final int PAGE_TIDAL = 0;
    public static final int PAGE_QOBUZ = 1;
    public static final int PAGE_DEEZER = 2;
    public static final int PAGE_IHEARTRADIO = 3;
    public static final int PAGE_NAPSTER = 4;
    public static final int PAGE_PRIME = 5;
    public static final int PAGE_TUNEIN = 6;
    /** DuerOS, opened from the speaker's "baiduvoice" menu entry. */
    public static final int PAGE_DUEROS = 7;
    /** TuneIn, opened from the speaker's "newTuneIn" menu entry (AudioproLoginListener). */
    public static final int PAGE_NEW_TUNEIN = 8;
    /** Amazon Alexa, opened from the speaker's "Amazon" menu entry (AlexaLoginCallback). */
    public static final int PAGE_ALEXA = 9;
    private static final String[] SOURCES = {"TIDAL", "Qobuz", "Deezer", "iHeartRadio", "Napster", "Prime", "TuneIn"};
    /** The menu's types of the same sources, in page order. */
    private static final String[] SOURCE_TYPES = {"TiDal", "Qobuz", "deezer", "IHeartRadio", "Rhapsody", "Prime", "TuneIn"};

    private FrameLayout rootView;
    private LinearLayout menuView;
    private TextView titleView;
    private MenuSlideAdapter menuAdapter;
    private List<MenuSlideItem> menuItems;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The source whose page is shown, -1 while none is. */
    private int currentIndex = -1;

    /** The back stack's depth under the entry of the source page shown, -1 while none is. */
    private int sourceDepth = -1;

    /**
     * Hides the source list once a source's page is shown; the page gets an entry of its own on
     * the back stack, so back (or the page's back arrow) shows the list again.
     */
    public final Runnable hideMenuRunnable = new Runnable() {
        @Override
        public void run() {
            if (menuView != null) {
                menuView.setVisibility(View.GONE);
                if (sourceDepth < 0 && getActivity() != null) {
                    sourceDepth = getActivity().getSupportFragmentManager().getBackStackEntryCount();
                    getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null).commitAllowingStateLoss();
                }
            }
        }
    };

    /** The source page's entry left the back stack: the page goes and the source list shows again. */
    private final FragmentManager.OnBackStackChangedListener backListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            if (sourceDepth < 0 || getActivity() == null || getActivity().getSupportFragmentManager().getBackStackEntryCount() > sourceDepth) {
                return;
            }
            sourceDepth = -1;
            Fragment page = getActivity().getSupportFragmentManager().findFragmentById(R.id.vfrag);
            if (page != null) {
                getActivity().getSupportFragmentManager().beginTransaction().remove(page).commitAllowingStateLoss();
            }
            currentIndex = -1;
            updateLoginState(false);
            updateMenuState();
        }
    };

    public final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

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
        rootView = new FrameLayout(getActivity());
        menuView = new LinearLayout(getActivity());
        menuView.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(getActivity());
        menuView.addView(titleView);
        for (int i = 0; i < SOURCES.length; i++) {
            final int pageId = i;
            TextView row = new TextView(getActivity());
            row.setText(SOURCES[i]);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSource(pageId);
                }
            });
            menuView.addView(row);
        }
        ListView menuList = new ListView(getActivity());
        menuAdapter = new MenuSlideAdapter(getActivity());
        menuItems = MenuSlideManager.getInstance().buildBaseItems();
        menuAdapter.setItems(menuItems);
        menuList.setAdapter(menuAdapter);
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dispatch(menuItems.get(position).type);
            }
        });
        // The rows take their own taps and hand them to the adapter's listeners.
        menuAdapter.setOnItemClickListener(new MenuSlideAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, MenuSlideItem item) {
                dispatch(item.type);
            }
        });
        menuAdapter.setOnSourceClickListener(new MenuSlideAdapter.OnSourceClickListener() {
            @Override
            public void onSourceSelected(String source) {
                dispatch(source);
            }
        });
        menuView.addView(menuList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        MenuSlideManager.getInstance().addObserver(this);
        getActivity().getSupportFragmentManager().addOnBackStackChangedListener(backListener);
        rootView.addView(menuView);
        FrameLayout pageFrame = new FrameLayout(getActivity());
        pageFrame.setId(R.id.vfrag);
        rootView.addView(pageFrame);
        refresh();
    }

    @Override
    public void onDestroy() {
        MenuSlideManager.getInstance().deleteObserver(this);
        getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(backListener);
        super.onDestroy();
    }

    /** A new menu for the selected speaker; it may come from another thread. */
    @Override
    public void update(Observable observable, Object data) {
        if (!(data instanceof MessageMenuObject) || rootView == null) {
            return;
        }
        final MessageMenuObject menu = (MessageMenuObject) data;
        if (menu.getType() != MessageMenuType.TYPE_SUPPORT_MENU && menu.getType() != MessageMenuType.TYPE_SUPPORT_PLM_CHANGED) {
            return;
        }
        rootView.post(new Runnable() {
            @Override
            public void run() {
                menuItems = (List<MenuSlideItem>) menu.getMessage();
                menuAdapter.setItems(menuItems);
                menuAdapter.notifyDataSetChanged();
            }
        });
    }

    public void refresh() {
        if (titleView == null) {
            return;
        }
        titleView.setText(SkinStrings.getString("NewDeviceList_Browse"));
        updateMenuState();
        needRefresh = false;
    }

    /**
     * Asks the selected speaker for the user of the source; nothing is asked while no speaker is
     * selected.
     */
    void openSource(int pageId) {
        DeviceItem device = WAApplication.instance.selectedDevice;
        if (device == null) {
            return;
        }
        WAApplication.instance.showLoadingDialog(getActivity(), true, null);
        switch (pageId) {
            case PAGE_TIDAL:
                TidalAccount.fetchUserInfo(device, new TidalUserInfoCallback(this, pageId));
                break;
            case PAGE_QOBUZ:
                QobuzApi.fetchUserInfo(WAApplication.instance.getCurrentService(), "Qobuz", new QobuzUserInfoCallback(this, pageId));
                break;
            case PAGE_DEEZER:
                DeezerApi.getInstance().getUserInfo("Deezer", new DeezerLoginCallback(this, pageId));
                break;
            case PAGE_IHEARTRADIO:
                IHeartRadioManager.getInstance().fetchUserInfo(device, "iHeartRadio", new IHeartUserInfoCallback(this, device.devInfoExt, pageId));
                break;
            case PAGE_TUNEIN:
            case PAGE_NEW_TUNEIN: {
                // The device's id names the account its TuneIn tokens are kept under.
                String uuid = device.devStatus == null ? "" : device.devStatus.uuid;
                TuneInPrefs.saveDeviceId(getActivity(), TextUtils.isEmpty(uuid) ? "unknow" : uuid);
                // The menu entry's listener refreshes the page in every style, the row's only in muzo style.
                TuneInUserHelper.getUserInfo(device, "newTuneIn", pageId == PAGE_TUNEIN
                        ? new LtLoginListener(this, uuid) : new AudioproLoginListener(this, uuid));
                break;
            }
            case PAGE_DUEROS:
                DuerosApi.getLoginState(device, new DuerosLoginCallback(this, pageId));
                break;
            case PAGE_ALEXA:
                AlexaLogin.checkLogin(device, new AlexaLoginCallback(this, pageId));
                break;
            case PAGE_PRIME:
                PrimeServiceHelper.getUserInfo(device, "Prime", new AmazonLoginCallback(this, pageId));
                break;
            default:
                RhapsodyUserInfoApi.getInstance().fetchUserInfo(device.uuid, "Rhapsody", new RhapsodyUserInfoCallback(this, "Rhapsody", pageId));
                break;
        }
    }

    /**
     * A tapped menu row: a music service's or voice service's page, the search, the favorites, my
     * music (the user's play lists), or an input of the speaker.
     */
    void dispatch(String type) {
        if (type == null || "plm_sperator".equals(type)) {
            return;
        }
        if (type.startsWith("plm_") || type.startsWith("PLM_")) {
            switchInput(type);
        } else if ("baiduvoice".equals(type)) {
            openSource(PAGE_DUEROS);
        } else if ("newTuneIn".equals(type)) {
            openSource(PAGE_NEW_TUNEIN);
        } else if ("Amazon".equals(type)) {
            openSource(PAGE_ALEXA);
        } else if ("search".equals(type)) {
            openSearch();
        } else if ("favorite".equals(type)) {
            FragTabMyLocalFolderTracks favorites = new FragTabMyLocalFolderTracks();
            favorites.setFolder(FragTabMyLocalFolderTracks.FAVORITES, SkinStrings.getString("favorite_Favorites"));
            FragmentNavigator.addFragment(getActivity(), R.id.vfrag, favorites, true);
        } else if ("music".equals(type)) {
            FragmentNavigator.addFragment(getActivity(), R.id.vfrag, new FragTabMyLocalFolder(), true);
        } else if (Arrays.asList(SOURCE_TYPES).contains(type)) {
            openSource(Arrays.asList(SOURCE_TYPES).indexOf(type));
        }
    }

    /** The speaker switches to the tapped input (switchmode) and the menu marks it. */
    void switchInput(String type) {
        DeviceItem device = WAApplication.instance.selectedDevice;
        String mode = PlmHandler.modeOf(type);
        if (device == null || mode == null) {
            return;
        }
        DeviceActions.switchMode(device, mode);
        device.devInfoExt.setDlnaPlayMedium(mode);
        PlmHandler plm = MenuSlideManager.getInstance().getPlmHandler();
        plm.setSourceId("wifi".equals(mode) ? plm.getSwitchMode() : BitmaskUtil.getSourceId(mode));
        MenuSlideManager.getInstance().notifyPlmChanged();
    }

    /**
     * The search entry opens the search of the phone's music over the list: the page with the
     * search box under the new menu layout, the page with the song, artist and album tabs under
     * the legacy one.
     */
    void openSearch() {
        Fragment page;
        if (FeatureFlags.newMenuLayout) {
            FragNewNormalLocalPhoneMusicMainSearch search = new FragNewNormalLocalPhoneMusicMainSearch();
            search.setEmbeddedInPager(true);
            page = search;
        } else {
            page = new FragNormalLocalPhoneMusicMainSearch();
        }
        FragmentNavigator.addFragment(getActivity(), R.id.vfrag, page, true);
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public Handler getHandler() {
        return mainHandler;
    }

    public FragmentActivity getParentActivity() {
        return getActivity();
    }

    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    public void refreshViews() {
        refresh();
    }

    /** A source's sign-in page or main page is shown over the list (true), or the list again. */
    public void updateLoginState(boolean shown) {
        if (menuView != null) {
            menuView.setVisibility(shown ? View.GONE : View.VISIBLE);
        }
    }

    public FragmentActivity getContentView() {
        return getActivity();
    }

    /** The source of pageId now shows its page. */
    public void applyLoginState(int pageId) {
        currentIndex = pageId;
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
    }

    /** Lets the source rows take taps, or not. */
    public void setMenuEnabled(boolean enabled) {
        if (menuView != null) {
            for (int i = 1; i < menuView.getChildCount(); i++) {
                menuView.getChildAt(i).setEnabled(enabled);
            }
        }
    }

    /** Back to taking taps once a source's page is chosen. */
    public void resetState() {
        setMenuEnabled(true);
    }

    /** Marks the row of the current source. */
    public void updateMenuState() {
        if (menuView == null) {
            return;
        }
        for (int i = 0; i < SOURCES.length; i++) {
            menuView.getChildAt(i + 1).setSelected(i == currentIndex);
        }
    }

    /**
     * With true, the source's page put into R.id.vfrag shows in place of the source list, as
     * hideMenuRunnable leaves it; false shows the list again.
     */
    public void setMenuVisible(boolean visible) {
        if (menuView != null) {
            menuView.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
    }
}
