/*
 * Connects the TuneIn browsing pages to the app's device playback, account dialogs, preset slots
 * and alarm picker. Most callbacks first store the calling activity in the shared activity field,
 * and updateMenuContent later reuses that value. Two flags let a caller skip the next
 * account-changed or logged-out dialog once. Saving a preset follows a fixed order: addPreset or
 * savePreset stores the item and builds the PresetDialog, loadQueueAndShowPicker fetches the
 * device queue and shows the slots, and a slot click renames the item and appends it through
 * addQueueItems, whose result updates the dialog. A single main-thread Handler carries every
 * loading timeout and result post, and clearing it on a result cancels all pending timeouts.
 */
package com.galsaza.action.tuneIn;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import com.zentalia.tuneIn.bean.callback.RefreshTokenCallBack;
import com.zentalia.tuneIn.bean.upload.TuneInAlarmUpload;
import com.zentalia.tuneIn.bean.upload.TuneInPresetUpload;
import com.zentalia.tuneIn.data.TuneInAuthStore;
import com.zentalia.tuneIn.external.callback.TokenCallback;
import com.zentalia.tuneIn.external.callback.TuneInListener;
import com.skin.SkinStrings;
import com.galsaza.AudioCastPro.R;
import com.galsaza.action.log.AppLogger;
import com.galsaza.action.prime.PrimeServiceHelper;
import com.galsaza.action.tuneIn.bean.DeviceTokenInfo;
import com.galsaza.adapter.PresetListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.service.DlnaQueueManager;
import com.galsaza.service.callback.ActionCallback;
import com.galsaza.utils.callback.HttpResponse2;
import com.galsaza.utils.callback.ResponseCallback;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.dlg.PresetDialog;
import com.sdk.base.util.JsonParser2;
import com.galsaza.view.pagesmsccontent.FragMenuContentCT;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.radiotune.FragCustomRadioTuneIn;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.teleal.cling.c.a.a.x.b_2;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

public class TuneInListenerImpl implements TuneInListener
{

    /**
     * Last activity handed to any callback; updateMenuContent passes it on as is, so it is null
     * until some other callback has run.
     */
    FragmentActivity activity;
    /**
     * Slot picker for the preset being saved. It is created in savePreset and must exist before
     * loadQueueAndShowPicker runs, because that method uses it without a null check.
     */
    private PresetDialog menuPopup;
    /**
     * One-shot suppression flag: while false, the next onAccountChanged shows no dialog and sets
     * it back to true.
     */
    private boolean showAccountChangedDialog = true;
    /**
     * Same one-shot pattern for onAccountLoggedOut. confirmLogout clears it before logging out.
     */
    private boolean showLogoutDialog = true;
    /**
     * Main-looper handler shared by the loading timeouts and result posts.
     * removeCallbacksAndMessages(null) on it drops every pending task, whichever method posted it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Preset currently being saved. It is set by savePreset and read by fixQueueName,
     * loadQueueAndShowPicker and the slot click handler.
     */
    private PresetModeItem presetItem = null;

    // Appends the local time to the queue name unless it already carries a timestamp
    private void fixQueueName()
    {
        // An empty or null name is left as it is.
        if (TextUtils.isEmpty(presetItem.queueName))
        {
            return;
        }

        // Only a name with exactly one "_#~" yields two parts. A name with two separators gives
        // three parts and falls to the else branch.
        String[] strArr = presetItem.queueName.split("_#~");
        if (strArr.length == 2)
        {
            // A 19-character suffix containing both "-" and ":" is treated as an earlier
            // timestamp. The suffix and its separator are replaced by strArr[0] plus the current
            // local time, so each save refreshes the time.
            if (strArr[1].length() == 19 && strArr[1].indexOf("-") != -1 && strArr[1].indexOf(":") != -1)
            {
                presetItem.queueName = strArr[0] + PresetModeItem.getLocalFormatTime();
            }
        }
        else
        {
            // With no separator, the time is appended only if the source type is set, is neither
            // of the two named types, and the name lacks "-" or ":". For example, "Jazz FM" gets
            // the time appended, while "Rock - 24:7" stays unchanged.
            if (!TextUtils.isEmpty(presetItem.sourceType) &&
                !presetItem.sourceType.equals("Pandora") &&
                !presetItem.sourceType.equals("Douban") &&
                (presetItem.queueName.indexOf("-") == -1 || presetItem.queueName.indexOf(":") == -1))
            {
                presetItem.queueName += PresetModeItem.getLocalFormatTime();
            }
        }
    }

    @Override
    public void postPageMessage(FragmentActivity context, int position)
    {
        activity = context;
        // The static handler may be absent. In that case the page position is dropped and nothing
        // is sent.
        if (MusicContentPagersActivity.visibilityHandler != null)
        {
            // arg1 carries the page position and obj carries the activity; the receiving handler
            // reads both.
            Message sMesage = new Message();
            sMesage.arg1 = position;
            sMesage.obj = context;
            MusicContentPagersActivity.visibilityHandler.sendMessage(sMesage);
        }
    }

    @Override
    public void setLoading(FragmentActivity context, boolean isLoading)
    {

    }

    @Override
    public void openLogin(FragmentActivity context, int position)
    {
        this.activity = context;

        // Opens login bound to the selected device's uuid. This assumes selectedDevice is set,
        // because it is dereferenced without a check.
        TuneInAccountHelper.showLogin(context, true, WAApplication.instance.selectedDevice.devStatus.uuid, "login");
    }

    @Override
    public void onAccountChanged(final FragmentActivity context)
    {
        this.activity = context;
        // When the flag is false, the dialog is skipped once and the flag is reset, so only the
        // next change is suppressed.
        if (showAccountChangedDialog)
        {
            PrimeServiceHelper.showDialog(context, null, SkinStrings.getString("newtuneIn_TuneIn_account_has_been_changed"), null, SkinStrings.getString("newtuneIn_OK"), new PrimeServiceHelper.DialogCallback() {
                @Override
                public void onPositive() {

                }

                @Override
                public void onNegative() {

                    // Login is reopened only if a device is still selected when the dialog is
                    // answered.
                    DeviceItem item = WAApplication.instance.selectedDevice;
                    if (item != null) {
                        String uuid = item.devStatus.uuid;
                        TuneInAccountHelper.showLogin(context, false, uuid, "other");
                    }
                }
            });
        }
        else
        {
            showAccountChangedDialog = true;
        }

    }

    @Override
    public void playStation(FragmentActivity context, String playUrl, String playName, String imgUrl, String songId)
    {
        this.activity = context;
        // Math.random()*65535+1 lies in [1, 65536), so the cast gives 1 to 65535. For example, 255
        // produces the fallback name "TuneIn Radioff".
        if (TextUtils.isEmpty(playName))
        {
            playName = "TuneIn Radio" + Integer.toHexString((int) (Math.random() * 65535 + 1));
        }

        AppLogger.info("TunInListenerImpl", "准备播放 playUrl=" + playUrl + "  playname=" + playName);
        SourceItemBase presetItem = new SourceItemBase();
        presetItem.Name = playName;
        presetItem.Source = "newTuneIn";
        presetItem.SearchUrl = playUrl;

        DeviceItem deviceItem = WAApplication.instance.selectedDevice;
        if (deviceItem != null)
        {
            // isLogin is 1 only when stored auth for this device holds a non-empty access token. A
            // missing device, missing auth or empty token gives 0.
            RefreshTokenCallBack refreshTokenCallBack = TuneInAuthStore.getAuthInfo(context, deviceItem.devStatus.uuid);
            if (refreshTokenCallBack != null && refreshTokenCallBack.getAuth() != null && !TextUtils.isEmpty(refreshTokenCallBack.getAuth().getAccess_token()))
            {
                presetItem.isLogin = 1;
            }
            else
            {
                presetItem.isLogin = 0;
            }
        }
        else
        {
            presetItem.isLogin = 0;
        }

        presetItem.PicUrl = imgUrl;
        presetItem.userID = "";
        presetItem.sourceVersion = "1.0";

        // The second argument is true exactly when no songId was supplied.
        DlnaQueueManager.playStation(presetItem, TextUtils.isEmpty(songId));

        // Shows the app's countdown dialog for 5000 ms after starting playback.
        WAApplication.instance.showCountdownDialog(context, 5 * 1000, null);

        // Shows the content menu and refreshes it so it reflects the new station.
        FragMenuContentCT.showContent(context, true);
        FragMenuContentCT.refreshContent(context);
    }

    @Override
    public void onAccountLoggedOut(FragmentActivity context)
    {
        Log.d("TuneINlogout", "isShowLogoutAccount=" + showLogoutDialog);
        activity = context;
        // Mirrors onAccountChanged: a false flag skips this dialog once and re-arms it.
        if (showLogoutDialog)
        {
            PrimeServiceHelper.showDialog(context, null, SkinStrings.getString("newtuneIn_TuneIn_account_has_logout"), null, SkinStrings.getString("newtuneIn_OK"), new PrimeServiceHelper.DialogCallback() {
                @Override
                public void onPositive() {

                }

                @Override
                public void onNegative() {
                    DeviceItem item = WAApplication.instance.selectedDevice;
                    if (item != null) {
                        String uuid = item.devStatus.uuid;
                        TuneInAccountHelper.showLogin(context, false, uuid, "other");
                    }
                }
            });
        }
        else
        {
            showLogoutDialog = true;
        }
    }

    @Override
    public void disableAccountChangedDialog()
    {
        showAccountChangedDialog = false;
    }

    /**
     * Requires savePreset to have set presetItem and menuPopup first. It shows a loading dialog
     * with a 10 s auto-hide, then asks the device for its queue list.
     */
    void loadQueueAndShowPicker()
    {

        WAApplication.instance.showLoadingDialog(presetItem.activity, true, SkinStrings.getString("content_Please_wait"));
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WAApplication.instance.showLoadingDialog(presetItem.activity, false, null);
            }
        }, 10 * 1000);

        // Runs asynchronously. The callbacks below hide the loading dialog and cancel the pending
        // 10 s hide by clearing the handler.
        DlnaQueueManager.queryQueueContext(new DlnaQueueManager.QueueListCallback() {

            @Override
            public void onSuccess(final List<b_2> queueItems)
            {
                WAApplication.instance.showLoadingDialog(presetItem.activity, false, null);
                if (mainHandler == null)
                {
                    return;
                }
                mainHandler.removeCallbacksAndMessages(null);
                // Showing the popup is posted to the main looper because the queue callback may
                // arrive on another thread.
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // The popup is skipped if it was never built, or if it is already visible,
                        // so a second response does not reopen it.
                        if (menuPopup == null || menuPopup.isShowing()) {
                            return;
                        }
                        // The popup is anchored to the view passed to addPreset, centered with no
                        // offset, so without that view it cannot be shown.
                        if (presetItem.parent == null) {
                            return;
                        }

                        menuPopup.setQueueItems(queueItems);
                        menuPopup.showAtLocation(presetItem.parent, Gravity.CENTER, 0, 0);
                    }
                });
            }

            @Override
            public void onError(Throwable error)
            {
                WAApplication.instance.showLoadingDialog(presetItem.activity, false, null);
                mainHandler.removeCallbacksAndMessages(null);
            }

        });

        menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {}
        });
    }

    @Override
    public void openCustomRadio(FragmentActivity context)
    {
        // Replaces the R.id.vfrag container with the custom radio fragment; the final true is
        // passed through to FragmentNavigator.
        activity = context;
        FragmentNavigator.showFragment(context, R.id.vfrag, new FragCustomRadioTuneIn(), true);
    }

    /**
     * Shows a wait dialog that hides itself after 5000 ms unless a queue result clears the handler
     * first.
     */
    private void showLoadingTimeout(final FragmentActivity context)
    {
        activity = context;
        WAApplication.instance.showLoadingDialog(context, true, SkinStrings.getString("content_Please_wait"));
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WAApplication.instance.showLoadingDialog(context, false, null);
            }
        }, 5 * 1000);
    }

    @Override
    public void disableLogoutDialog()
    {
        showLogoutDialog = false;
    }

    @Override
    public void confirmLogout(final FragmentActivity activity, final int type)
    {
        this.activity = activity;
        // The logout action calls onPositive, which first clears showLogoutDialog. The next
        // onAccountLoggedOut then skips its notice once, since the user asked to log out.
        PrimeServiceHelper.showDialog(activity, SkinStrings.getString("newtuneIn_logout"), SkinStrings.getString("newtuneIn_Would_you_like_to_log_out_"), SkinStrings.getString("newtuneIn_Cancel"),
                              SkinStrings.getString("newtuneIn_logout"), new PrimeServiceHelper.DialogCallback() {
                    @Override
                    public void onPositive() {
                        showLogoutDialog = false;
                        TuneInAccountHelper.logout(activity, true, null);
                    }

                    @Override
                    public void onNegative() {
                    }
                });
    }

    @Override
    public void closePage(FragmentActivity context)
    {
        this.activity = context;
        // Inside the music pager, the page returns to the main content; in any other host the
        // activity is finished.
        if (context instanceof MusicContentPagersActivity)
        {
            ((MusicContentPagersActivity) context).showMainContent(true);
        }
        else
        {
            context.finish();
        }
    }

    @Override
    public void fetchDeviceToken(final FragmentActivity context, final TokenCallback callback)
    {
        this.activity = context;
        final DeviceItem deviceItem = WAApplication.instance.selectedDevice;

        // The callback is optional. A null result counts as failure, just like an exception.
        TuneInTokenHelper.refreshToken(deviceItem, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                if (result != null) {
                    HttpResponse2 response = (HttpResponse2) result;
                    AppLogger.debug("LOGIN_TAG", "getTokenFromDevice=" + response.body);
                    AppLogger.debug("LOGIN_TAG", "getTokenFromDevice code=" + response.code);
                    // The response body is parsed as DeviceTokenInfo and restored for the same
                    // device before the caller is told it succeeded.
                    DeviceTokenInfo token = JsonParser2.fromJson(response.body, DeviceTokenInfo.class);
                    TuneInAccountHelper.restoreTokenInfo(context, deviceItem, token);

                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
                else
                {
                    AppLogger.debug("LOGIN_TAG", "getTokenFromDevice获取token失败");
                    if (callback != null)
                    {
                        callback.onFailure();
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                AppLogger.debug("LOGIN_TAG", "getTokenFromDevice获取token失败 e=" + e);
                if (callback != null)
                {
                    callback.onFailure();
                }
            }
        });
    }

    @Override
    public void updateMenuContent(boolean isAmazonLogin)
    {
        // Uses the activity stored by an earlier callback, because this method receives none.
        TuneInAccountHelper.updateMenuContent(activity, isAmazonLogin);
    }

    @Override
    public void togglePlayPause()
    {
        DeviceItem deviceItem = WAApplication.instance.selectedDevice;
        if (deviceItem == null)
        {
            return;
        }

        DeviceInfoExt devInfoExt = deviceItem.devInfoExt;
        if (devInfoExt == null)
        {
            return;
        }

        // The pause/play timer is restarted before each toggle.
        devInfoExt.mPausePlayDelayedTimer.updateStartTime();
        String playStatus = devInfoExt.getDlnaPlayStatus();
        String source = devInfoExt.getDlnaTrackSource();
        // STOPPED plays and PLAYING pauses. The local status is set ahead of the device's own
        // report.
        if (playStatus.equals("STOPPED"))
        {
            WAApplication.instance.getCurrentService().play();
            playStatus = "PLAYING";
        }
        else if (playStatus.equals("PLAYING"))
        {
            WAApplication.instance.getCurrentService().pause();
            playStatus = "PAUSED_PLAYBACK";
        }

        // Prime服务内容不受影响
        else if (playStatus.equals("PAUSED_PLAYBACK"))
        {
            // From PAUSED_PLAYBACK, play is sent, but for the "Prime" source the local status
            // stays PAUSED_PLAYBACK. Any other status sends no command and writes the status back
            // unchanged.
            WAApplication.instance.getCurrentService().play();
            if (!source.equals("Prime")) {
                playStatus = "PLAYING";
            }
        }

        devInfoExt.setDlnaPlayStatusByLocal(playStatus);
    }

    @Override
    public void setFavorite(String songId, int cmd)
    {
        TuneInAccountHelper.setFavoriteState(songId, cmd, null);
    }

    /*
     * 将电台保存为预设
     */
    @Override
    public void addPreset(FragmentActivity context, View v, TuneInPresetUpload upload)
    {
        this.activity = context;
        Log.d("TUNEINPRESET", "执行了");

        // The album fields are copied from the upload, then creator, artist and sourceType are
        // overridden with "newTuneIn".
        AlbumInfo album = toPresetAlbumInfo(upload);
        album.creator = "newTuneIn";
        album.artist = "newTuneIn";
        album.playUri = upload.getPlayUrl();
        album.sourceType = "newTuneIn";
        // The album is passed with true to d_2.a, and the returned string becomes the preset's
        // Metadata.
        String metadata = org.teleal.cling.c.a.a.z.d_2.a(album, true);

        PresetModeItem presetModeItem = new PresetModeItem();
        presetModeItem.activity = context;
        presetModeItem.parent = v;
        // Search id, page and page count are zero, and the queue name starts as the title;
        // fixQueueName later adds the time to it.
        presetModeItem.search_id = 0;
        presetModeItem.searchUrl = upload.getPlayUrl();
        presetModeItem.title = upload.getTitle();
        presetModeItem.search_page = 0;
        presetModeItem.page_count = 0;

        presetModeItem.strImgUrl = upload.getAlbumArturi();
        presetModeItem.albumlist = null;
        presetModeItem.queueName = upload.getTitle();
        Log.d("TuneinQueue", "queuename=" + presetModeItem.queueName);
        presetModeItem.sourceType = "newTuneIn";
        presetModeItem.Url = upload.getPlayUrl();
        presetModeItem.Metadata = metadata;
        presetModeItem.isRadio = true;

        // Opens the slot picker; the actual write happens only when a slot is clicked.
        savePreset(context, presetModeItem);
    }

    private AlbumInfo toPresetAlbumInfo(TuneInPresetUpload upload)
    {
        AlbumInfo album = new AlbumInfo();
        album.playUri = upload.getPlayUrl();
        album.title = upload.getTitle();
        album.artist = upload.getArtist();
        album.albumArtURI = upload.getAlbumArturi();
        album.album = upload.getAlbum();
        album.tuneIn_songid = upload.getSong_id();
        return album;
    }

    /*
       设置闹钟  闹钟添加音乐
     */
    @Override
    public void addAlarmMusic(FragmentActivity context, TuneInAlarmUpload upload)
    {
        this.activity = context;
        List<AlbumInfo> albums = new ArrayList<AlbumInfo>();
        SourceItemBase presetItem = new SourceItemBase();
        AlbumInfo info = toAlarmAlbumInfo(upload);
        info.sourceType = "newTuneIn";
        // toAlarmAlbumInfo always sets artist to "", so this branch always runs and both artist
        // and creator become "TuneIn".
        if (info.artist.trim().length() == 0)
        {
            info.artist = "TuneIn";
            info.creator = "TuneIn";
        }

        presetItem.Name = info.title;
        presetItem.Source = "newTuneIn";
        presetItem.SearchUrl = info.playUri;
        presetItem.isRadio = true;

        albums.add(info);

        // A single album wrapped in a list is handed to the alarm selector together with the
        // station's name and URL.
        openAlarmMusicSelect(context, presetItem, albums);
    }

    public static AlbumInfo toAlarmAlbumInfo(TuneInAlarmUpload upload)
    {
        AlbumInfo album = new AlbumInfo();
        album.album = "";
        album.albumArtURI = upload.getImage();
        album.artist = "";
        album.creator = "";
        // Duration is fixed at 1000, and album, artist and creator start empty for every alarm
        // entry.
        album.duration = 1000;
        album.playUri = upload.getPlayUrl();
        album.title = upload.getPlayName();
        return album;
    }

    private void openAlarmMusicSelect(FragmentActivity context, SourceItemBase presetItem, List<AlbumInfo> albums)
    {
        this.activity = context;
        AlarmContextItem item = new AlarmContextItem(presetItem.Source, albums);
        if (presetItem != null)
        {
            item.setName(presetItem.Name);
            item.setSearchUrl(presetItem.SearchUrl);
        }

        // Only an AlarmMusicSelectActivity receives the item; from any other host the selection
        // has no effect.
        if (context instanceof AlarmMusicSelectActivity)
        {
            ((AlarmMusicSelectActivity) context).onAlarmItemSelected(item);
        }
    }

    public void savePreset(final FragmentActivity context, PresetModeItem item)
    {
        this.activity = context;
        // The item is stored before the null check, so a null call also clears the previous
        // preset.
        this.presetItem = item;
        if (this.presetItem == null)
        {
            return;
        }

        // The dialog is bound to the preset's own activity rather than the context argument.
        menuPopup = new PresetDialog(this.presetItem.activity);
        menuPopup.setPresetTitle(this.presetItem.title);

        menuPopup.setOnSlotClickListener(new PresetListAdapter.OnSlotClickListener() {
            @Override
            public void onSlotClick(final int cellNum, final List<b_2> queueItems)
            {
                // Runs on every click, so clicking again refreshes the timestamp in
                // presetItem.queueName.
                fixQueueName();

                // 0.0 重名
                for (int i = 0; i < queueItems.size(); i++)
                {
                    String queueName = presetItem.queueName; // 新预设条目
                    if (queueName.equals(queueItems.get(i).a) && !queueName.equals(queueItems.get(cellNum).a))
                    {
                        WAApplication.instance.showToastAsync(presetItem.activity, true, SkinStrings.getString("mymusic_Songs_already_exists"));
                        return;
                    }
                }

                final org.teleal.cling.support.playqueue.callback.model.a queueItemData = new org.teleal.cling.support.playqueue.callback.model.a(presetItem.queueName, presetItem.sourceType, presetItem.searchUrl);
                queueItemData.a(presetItem.search_page, presetItem.page_count);
                // The stored TuneIn token is attached to the queue request.
                queueItemData.n = TuneInAuthStore.getToken((Context) context);
                // The old name and image are kept so the dialog can show what was replaced once
                // the write succeeds.
                final String oldName = queueItems.get(cellNum).a;
                final String oldImage = queueItems.get(cellNum).c;

                // Whether b_2.g accepts the slot's current e_3 decides whether a receives "" or
                // the old name.
                if (org.teleal.cling.c.a.a.z.b_2.g(queueItems.get(cellNum).e_3))
                {
                    queueItemData.a("");
                }
                else
                {
                    queueItemData.a(oldName);
                }

                // The slot is updated optimistically before the device answers. onFailure blanks
                // these four fields again and resets the row.
                queueItems.get(cellNum).a = presetItem.queueName;
                queueItems.get(cellNum).e_3 = presetItem.sourceType;
                queueItems.get(cellNum).c = presetItem.strImgUrl;
                queueItems.get(cellNum).f = presetItem.isRadio;

                // Shows the wait dialog with a 5 s auto-hide; addQueueItems cancels it by clearing
                // the handler when a result arrives.
                showLoadingTimeout((FragmentActivity) presetItem.activity);

                // Slot indexes start at 0 but the queue call is given cellNum + 1, so the first
                // slot is sent as 1.
                addQueueItems(queueItemData, queueItems, cellNum + 1, new ActionCallback() {
                    @Override
                    public void onSuccess(Map outArgs)
                    {
                        WAApplication.instance.showLoadingDialog(presetItem.activity, false, null);
                        WAApplication.instance.showToastAsync(presetItem.activity, true, SkinStrings.getString("preset_Preset_OK"));
                        menuPopup.setReplacedItem(oldName, oldImage);
                        menuPopup.updateItem(queueItems.get(cellNum));
                    }

                    @Override
                    public void onFailure(Throwable error)
                    {
                        WAApplication.instance.showLoadingDialog(presetItem.activity, false, null);
                        WAApplication.instance.showToastAsync(presetItem.activity, true, SkinStrings.getString("preset_Fail"));
                        queueItems.get(cellNum).a = "";
                        queueItems.get(cellNum).c = "";
                        queueItems.get(cellNum).e_3 = "";
                        queueItems.get(cellNum).f = false;
                        menuPopup.resetItem(queueItems.get(cellNum), cellNum);
                    }
                });

            }
        });

        // Must run after menuPopup is built above, because loadQueueAndShowPicker uses it
        // directly.
        loadQueueAndShowPicker();
    }

    /**
     * Wraps appendToQueue so that both outcomes cancel every pending task on the shared handler,
     * including the loading timeouts, and reach the caller on the main looper. A null callback is
     * tolerated.
     */
    protected void addQueueItems(final org.teleal.cling.support.playqueue.callback.model.a item, final List<b_2> list_wr, final int cellNum, final ActionCallback callback)
    {
        DlnaQueueManager.appendToQueue(item, list_wr, cellNum, new ActionCallback() {
            @Override
            public void onSuccess(final Map outArgs) {
                if (mainHandler == null) {
                    return;
                }

                mainHandler.removeCallbacksAndMessages(null);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess(outArgs);
                        }
                    }
                });
            }

            @Override
            public void onFailure(final Throwable error) {
                if (mainHandler == null) {
                    return;
                }

                mainHandler.removeCallbacksAndMessages(null);
                // The error is printed only when a callback exists to receive it.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            error.printStackTrace();
                            callback.onFailure(error);
                        }
                    }
                });
            }
        });
    }

}
