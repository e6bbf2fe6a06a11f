package com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.pulltorefresh.library.view.PTRGridView;
import com.skin.SkinStrings;
import com.galsaza.AudioCastPro.R;
import com.galsaza.action.iheartradio.IHeartRadioAccount;
import com.galsaza.action.iheartradio.api.IHeartRadioActions;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.SongOptionItem;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;
import com.galsaza.model.newiheartradio.model.IHeartRadioAlbumInfo;
import com.galsaza.model.newiheartradio.model.SavedRadioItem;
import com.galsaza.service.DlnaQueueManager;
import com.galsaza.view.dlg.SongOptionsPopup;
import com.galsaza.view.pagesmsccontent.FragMenuContentCT;
import com.galsaza.view.pagesmsccontent.newiheartradio.utils.IHeartItemInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/**
 * Base of the iHeartRadio pages: where the page is shown (its IHeartItemInfo, which the pages
 * name itemInfo, host or fragment), the page's root view and grid, the loading and empty
 * messages, the page changes inside the container, and the options of an item (add to or remove
 * from the saved stations).
 */
public class IHeartRadioBase extends Fragment implements Observer {
    /** Option types of the item options: remove from and add to the saved stations. */
    public static final int OPTION_DELETE = 0;
    public static final int OPTION_ADD = 1;

    private static final String EMPTY_VIEW_TAG = "iheart_empty";

    protected View rootView;
    protected PTRGridView gridView;
    protected Resources resources;
    protected Handler handler = new Handler(Looper.getMainLooper());

    protected IHeartItemInfo itemInfo;
    protected IHeartItemInfo host;
    protected IHeartItemInfo fragment;
    /** True when the page was opened to pick alarm music. */
    protected boolean isEditMode;
    protected String deviceId;
    /** Key of the user's saved stations. */
    protected String listKey;
    /** Tag of this page's requests; they are cancelled when the page goes. */
    protected final String sourceTag = getClass().getName() + "@" + System.identityHashCode(this);

    protected SongOptionsPopup optionsPopup;
    protected AddCallback addCallback;
    protected DeleteCallback deleteCallback;
    private List<SongOptionItem> options;
    private boolean playPending;

    public void setItemInfo(IHeartItemInfo info) {
        itemInfo = info;
        host = info;
        fragment = info;
        isEditMode = info != null && info.getMode() == IHeartItemInfo.MODE_ALARM;
    }

    public void setHost(IHeartItemInfo info) {
        setItemInfo(info);
    }

    public void setFragment(IHeartItemInfo info) {
        setItemInfo(info);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        resources = context.getResources();
        DeviceItem device = WAApplication.instance.selectedDevice;
        deviceId = device != null ? device.uuid : IHeartRadioAccount.getInstance().getCurrentDeviceId();
        listKey = IHeartRadioActions.getCurrentListKey();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (deviceId != null && IHeartRadioAccount.getInstance().isLoggedOut(deviceId)) {
            onResumeCheckLogout();
        }
    }

    /**
     * Called on resume when the device's user has logged out; pages that need a login override
     * it.
     */
    protected void onResumeCheckLogout() {
    }

    /**
     * A page that keeps no view returns false; its view is then built again when it comes back.
     */
    public boolean shouldRetainView() {
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView != null && rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        if (!shouldRetainView()) {
            rootView = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        IHeartRadioActions.cancel(sourceTag);
        if (optionsPopup != null && optionsPopup.isShowing()) {
            optionsPopup.dismiss();
        }
    }

    public void initViews() {
    }

    public void bindEvents() {
    }

    public void initData() {
    }

    public void setupListeners() {
    }

    public void setupData() {
    }

    public void initListeners() {
    }

    public void applySkin() {
    }

    /**
     * Pages are added over the page below them, so the root view takes the touches that would
     * reach that page.
     */
    public void initPageView(View view) {
        if (view != null) {
            view.setClickable(true);
        }
    }

    /**
     * Adds the page over the one shown in the container; with addToBackStack, back returns to
     * that page.
     */
    public static void addFragment(FragmentActivity activity, int containerId, Fragment page, boolean addToBackStack) {
        if (activity == null) {
            return;
        }
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.add(containerId, page);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    public static void openPage(FragmentActivity activity, int containerId, Fragment page, boolean addToBackStack) {
        addFragment(activity, containerId, page, addToBackStack);
    }

    public static void showFragment(FragmentActivity activity, int containerId, Fragment page, boolean addToBackStack) {
        addFragment(activity, containerId, page, addToBackStack);
    }

    /**
     * Shows the loading dialog with text; it goes by itself after timeoutMs.
     */
    public void showLoading(String text, boolean show, long timeoutMs) {
        WAApplication.instance.showLoadingWithTimeout(getHostActivity(), show, text, timeoutMs);
    }

    /**
     * Shows text over the page's root (or takes it away), for example when a list came back
     * empty.
     */
    public void showMessage(View root, boolean show, String text) {
        if (!(root instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) root;
        TextView messageView = (TextView) group.findViewWithTag(EMPTY_VIEW_TAG);
        if (!show) {
            if (messageView != null) {
                messageView.setVisibility(View.GONE);
            }
            return;
        }
        if (messageView == null) {
            messageView = new TextView(root.getContext());
            messageView.setTag(EMPTY_VIEW_TAG);
            messageView.setGravity(Gravity.CENTER);
            group.addView(messageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        messageView.setText(text);
        messageView.setVisibility(View.VISIBLE);
    }

    public void showEmptyView(View root, boolean show, String text) {
        showMessage(root, show, text);
    }

    @Override
    public void update(Observable observable, Object data) {
    }

    /**
     * True when the selected device plays the iHeartRadio station of the given id now.
     */
    public boolean isAlreadyAdded(String stationId) {
        DeviceItem device = WAApplication.instance.selectedDevice;
        if (stationId == null || device == null) {
            return false;
        }
        AlbumInfo playing = device.devInfoExt.albumInfo;
        return playing instanceof IHeartRadioAlbumInfo
                && stationId.equals(((IHeartRadioAlbumInfo) playing).StationID);
    }

    /**
     * Plays the entry on the selected speaker from the address searchUrl, signed in as the
     * device's iHeartRadio user when one is logged in there.
     */
    public void playRadio(IHeartRadioAlbumInfo entry, String searchUrl) {
        SourceItemBase sourceItemBase = new SourceItemBase();
        sourceItemBase.Name = entry.title;
        sourceItemBase.Source = "iHeartRadio";
        sourceItemBase.SearchUrl = searchUrl;
        sourceItemBase.isRadio = false;
        sourceItemBase.Quality = "0";
        sourceItemBase.hasMedia = false;

        NIHeartRadioGetUserInfoItem userInfoItem = IHeartRadioAccount.getInstance().getUserInfo();
        if (userInfoItem != null && userInfoItem.msg != null && userInfoItem.msg.equals("Auto_Define")) {
            sourceItemBase.isLogin = 1; // auto-login
            sourceItemBase.userID = userInfoItem.name;
        } else {
            sourceItemBase.isLogin = 0;
        }
        AlbumInfo albumInfo = new AlbumInfo();
        // The queue holds a single empty AlbumInfo at index 0. The track source is carried
        // by sourceItemBase.SearchUrl.
        List<AlbumInfo> playList = Arrays.asList(albumInfo);
        DlnaQueueManager.playAlbumList(sourceItemBase, playList, 0);
        // The station becomes the speaker's playing item, as the play-more menu reads it.
        if (WAApplication.instance.selectedDevice != null) {
            WAApplication.instance.selectedDevice.devInfoExt.albumInfo = entry;
            WAApplication.instance.selectedDevice.devInfoExt.setDlnaTrackSource("iHeartRadio");
        }
        FragMenuContentCT.showPlayingView(getHostActivity(), true);
    }

    /**
     * Set once a play was sent to the device and not yet seen playing; the play bar then shows.
     */
    public void setPlayPending(boolean pending) {
        playPending = pending;
        if (pending) {
            FragMenuContentCT.showPlayingView(getHostActivity(), true);
        }
    }

    public boolean isPlayPending() {
        return playPending;
    }

    /**
     * Tells that the account may not play custom radio.
     */
    public void showUpgradePrompt() {
        WAApplication.instance.showToastAsync(getHostActivity(), true,
                SkinStrings.getString("iheartradio_Upgrade_to_play_custom_radio"));
    }

    /**
     * Points the item options at the item of position in list.
     */
    public void setPlayList(List<AlbumInfo> list, int position) {
        if (optionsPopup == null) {
            optionsPopup = new SongOptionsPopup(getHostActivity());
            optionsPopup.setOptionListener(new SongOptionsPopup.OnOptionSelectListener() {
                @Override
                public void onOptionSelected(int index, List<SongOptionItem> shown) {
                    int type = shown.get(index).option_Type;
                    if (type == OPTION_DELETE) {
                        deleteCustomRadio();
                    } else if (type == OPTION_ADD) {
                        addCustomRadio();
                    }
                }
            });
        }
        if (options == null) {
            options = new ArrayList<SongOptionItem>();
            options.add(buildOption(OPTION_DELETE, R.drawable.icon_option0, "iheartradio_Remove_from_My_Stations"));
            options.add(buildOption(OPTION_ADD, R.drawable.icon_option1, "iheartradio_Add_to_My_Stations"));
        }
        optionsPopup.showAlbum(list, position);
    }

    private SongOptionItem buildOption(int type, int iconId, String titleKey) {
        SongOptionItem item = new SongOptionItem();
        item.option_Type = type;
        item.icon_ID = iconId;
        item.strTitle = SkinStrings.getString(titleKey);
        item.bVisible = true;
        item.bEnable = true;
        return item;
    }

    /**
     * Shows or hides the option at index (OPTION_DELETE or OPTION_ADD); refreshList applies it.
     */
    public void setVisible(boolean visible, int index) {
        if (options != null && index >= 0 && index < options.size()) {
            options.get(index).bVisible = visible;
        }
    }

    public void refreshList() {
        if (optionsPopup != null && options != null) {
            optionsPopup.setOptions(options);
        }
    }

    /**
     * Shows the item options at the bottom of the given view's window.
     */
    public void showContent(View anchor) {
        if (optionsPopup == null || anchor == null || optionsPopup.isShowing()) {
            return;
        }
        optionsPopup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    /**
     * True when the options point at an item and the page still has its activity.
     */
    public boolean isReady() {
        return optionsPopup != null && optionsPopup.albumList != null
                && optionsPopup.selectedIndex >= 0 && optionsPopup.selectedIndex < optionsPopup.albumList.size()
                && getHostActivity() != null;
    }

    /** Adds the item of the options to the saved stations; pages that list such items override it. */
    public void addCustomRadio() {
    }

    /** Removes the item of the options from the saved stations; pages that list such items override it. */
    public void deleteCustomRadio() {
    }

    /**
     * The key the saved entry of the given item id is kept under; the id itself when the saved
     * list has no such entry.
     */
    public String buildDeleteKey(String id) {
        List<SavedRadioItem> saved = IHeartRadioActions.getSavedItems(listKey);
        if (saved != null) {
            for (SavedRadioItem item : saved) {
                if (item != null && id.equals(item.id) && item.seed != null) {
                    return item.seed;
                }
            }
        }
        return id;
    }

    private FragmentActivity getHostActivity() {
        if (itemInfo != null && itemInfo.getFragmentActivity() != null) {
            return itemInfo.getFragmentActivity();
        }
        return getActivity();
    }

    private void finishAction(boolean success, String doneKey) {
        WAApplication.instance.showLoadingDialog(getHostActivity(), false, null);
        if (success) {
            if (optionsPopup != null) {
                optionsPopup.dismiss();
            }
            WAApplication.instance.showToastAsync(getHostActivity(), true, SkinStrings.getString(doneKey));
        } else {
            WAApplication.instance.showToastAsync(getHostActivity(), true, SkinStrings.getString("iheartradio_Fail"));
        }
    }

    class AddCallback implements IHeartRadioActions.ActionCallback {
        @Override
        public void onDone(String key) {
            finishAction(true, "iheartradio_Added");
        }

        @Override
        public void onError(Throwable e) {
            finishAction(false, null);
        }
    }

    class DeleteCallback implements IHeartRadioActions.ActionCallback {
        @Override
        public void onDone(String key) {
            finishAction(true, "iheartradio_Deleted");
        }

        @Override
        public void onError(Throwable e) {
            finishAction(false, null);
        }
    }
}
