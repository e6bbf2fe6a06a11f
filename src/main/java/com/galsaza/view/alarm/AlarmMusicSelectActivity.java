/*
 * Shows the page where a user browses for an alarm's music, picked by the "MusicSourceType" string
 * extra that onCreate reads. loadSourceFromIntent maps each known value to a page placed in the
 * R.id.vfrag container. Several sources first ask the device or a service for login state, then
 * show either a logged-in page or a login page. Those async paths share one pattern: show a
 * loading dialog, post a runnable on mainHandler that hides it after a fixed delay, then clear the
 * fragment back stack and show the page from a runnable on mainHandler. onAlarmItemSelected stores
 * a chosen item and finishes, and onDestroy drops all pending handler work.
 */
package com.galsaza.view.alarm;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zentalia.amazonmusic_library.bean.AMTokenBean;
import com.zentalia.amazonmusic_library.bean.DeviceTokenBean;
import com.zentalia.amazonmusic_library.utils.AMConfig;
import com.zentalia.amazonmusic_library.utils.AMFragmentUtils;
import com.zentalia.amazonmusic_library.utils.AMTokenUtils;
import com.zentalia.amazonmusic_library.view.account.AMLogin;
import com.zentalia.amazonmusic_library.view.index.PrimeIndex;
import com.zentalia.baseui.BaseFragment;
import com.zentalia.baseui.FragmentHelper;
import com.zentalia.baseui.RootFragment;
import com.zentalia.lpmstidalui.page.FragTidalHome;
import com.zentalia.lpmstidalui.page.FragTidalLogin;
import com.zentalia.tuneIn.util.TuneInConfig;
import com.zentalia.tuneIn.utils.TuneInPrefs;
import com.lpms.amazon.ui.helper.PrimeTokenHelper;
import com.app.common.AppContext;
import com.sdk.media.callback.AccessTokenCallback;
import com.sdk.base.util.AppLog;
import com.media.sdk.DeviceManager;
import com.skin.SkinStrings;
import com.galsaza.AudioCastPro.R;
import com.galsaza.action.deezer.DeezerApi;
import com.galsaza.action.deezer.DeezerManager;
import com.galsaza.action.log.AppLogger;
import com.galsaza.action.prime.PrimePlayHelper2;
import com.galsaza.action.prime.PrimeServiceHelper;
import com.galsaza.action.tidal.MusicPlaybackHandler;
import com.galsaza.action.tidal.account.TidalAccount;
import com.galsaza.action.tuneIn.TuneInHelper;
import com.galsaza.action.tuneIn.TuneInUserHelper;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.model.bitmask.BitmaskFlags;
import com.galsaza.model.bitmask.BitmaskUtil;
import com.galsaza.model.deezer.DeezerUserInfoItem;
import com.galsaza.utils.callback.ResponseCallback;
import com.galsaza.view.pagesmsccontent.FragMenuContentCT;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.deezer.FragDeezerBase;
import com.galsaza.view.pagesmsccontent.deezer.FragDeezerLogin;
import com.galsaza.view.pagesmsccontent.deezer.FragDeezerMainContent;
import com.galsaza.view.pagesmsccontent.mymusic.FragTabMusicRemote;
import com.galsaza.view.pagesmsccontent.newiheartradio.NFragPrivateMainContent;
import com.galsaza.view.pagesmsccontent.newiheartradio.NFragTabIndexPage;
import com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio.IHeartRadioBase;
import com.galsaza.view.pagesmsccontent.newiheartradio.utils.IHeartItemInfo;
import com.galsaza.view.pagesmsccontent.qingtingfm.FragQingTingFMMain;
import com.galsaza.view.pagesmsccontent.qqfm.view.FragQQFMMain;
import com.galsaza.view.pagesmsccontent.radiodouban.FragTabDoubanAppChls;
import com.galsaza.view.pagesmsccontent.radiodouban.FragTabDoubanLogin;
import com.galsaza.view.pagesmsccontent.radiotune.FragTabRadioTuneMain;
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyBase;
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyLogin;
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyMainContent;
import com.galsaza.view.pagesmsccontent.tidal.FragTidalInit;
import com.galsaza.view.pagesmsccontent.ximalaya_new.FragTabXmlyNewMain;

import config.FeatureFlags;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemDouban;

/**
 * Activity that hosts one music source's browsing page while an alarm sound is being chosen. Most
 * sources also get an alarm-mode flag set on a static field or on the page object before the page
 * opens. This activity sets those flags but does not reset them.
 */
public class AlarmMusicSelectActivity extends FragmentActivity {
    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the activity. That is the main thread, so every runnable posted here, including
     * the dialog timeouts and page switches, runs on the UI thread.
     */
    private Handler mainHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before loadSourceFromIntent runs, because every source page goes
        // into the R.id.vfrag container from this layout. Several paths check
        // findViewById(R.id.vfrag) for exactly that reason.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_alarm_activity);

        loadSourceFromIntent();

        initViews();

        initListeners();
    }

    @Override
    protected void onDestroy() {
        // Removes every pending runnable on mainHandler: the 10000 or 20000 ms dialog timeouts and
        // any queued page switch. None of them then runs against a destroyed activity.
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Empty; onCreate calls it after the source page has been requested.
     */
    public void initViews() {
    }

    /**
     * Empty; onCreate calls it last.
     */
    public void initListeners() {

    }

    /**
     * Matching is exact and case-sensitive, so "TuneIn" and "newTuneIn" are separate sources. An
     * intent without the extra closes the activity at once. A value that matches no branch leaves
     * the activity open with an empty container.
     */
    public void loadSourceFromIntent() {
        Intent itInfo = getIntent();
        if (itInfo.hasExtra("MusicSourceType")) {
            String MusicSourceType;
            MusicSourceType = itInfo.getStringExtra("MusicSourceType");
            if (MusicSourceType.equals("iHeartRadio")) {
                // The same item info goes to whichever of the two pages below is chosen.
                IHeartItemInfo data = new IHeartItemInfo(this, R.id.vfrag,
                        2);
                boolean haslogin;
                // A missing "hasLogin" extra counts as false, which opens the index page rather
                // than the private content page.
                haslogin = itInfo.getBooleanExtra("hasLogin", false);
                if (haslogin) {
                    IHeartRadioBase fragContenMy = new NFragPrivateMainContent();
                    fragContenMy.setItemInfo(data);
                    FragmentNavigator.showFragment(this, R.id.vfrag,
                            fragContenMy, false);
                } else {
                    final IHeartRadioBase fragContenMy = new NFragTabIndexPage();
                    fragContenMy.setItemInfo(data);
                    FragmentNavigator.showFragment(this, R.id.vfrag,
                            fragContenMy, false);
                }
            } else if (MusicSourceType.equals("Rhapsody")) {
                // Set on the shared base class before either page is created, so the page built
                // next already sees alarm mode.
                FragRhapsodyBase.setAlarmMode(true);
                boolean haslogin;
                haslogin = itInfo.getBooleanExtra("hasLogin", false);
                if (haslogin) {
                    FragRhapsodyMainContent fragContenMy = new FragRhapsodyMainContent();
                    FragmentNavigator.showFragment(this, R.id.vfrag,
                            fragContenMy, false);
                } else {
                    FragRhapsodyLogin fragContenMy = new FragRhapsodyLogin();
                    FragmentNavigator.showFragment(this, R.id.vfrag,
                            fragContenMy, false);
                }
            } else if (MusicSourceType.equals("TuneIn")) {
                FragTabRadioTuneMain fragTabRadioTuneMain = new FragTabRadioTuneMain();
                FragmentNavigator.showFragment(this, R.id.vfrag,
                        fragTabRadioTuneMain, false);
            } else if (MusicSourceType.equals("newTuneIn")) {
                // TuneIn alarm mode is switched on before the permission check. It therefore stays
                // on even when the start is deferred to onRequestPermissionsResult.
                TuneInConfig.alarmMode = true;
                checkLocationPermission();
            } else if (MusicSourceType.equals("Qingtingfm")) {
                FragQingTingFMMain fragQingTingFMMain = new
                        FragQingTingFMMain();
                FragmentNavigator.showFragment(this, R.id.vfrag, fragQingTingFMMain,
                        false);
            } else if (MusicSourceType.equals("Douban")) {
                boolean haslogin;
                haslogin = itInfo.getBooleanExtra("hasLogin", false);
                if (haslogin) {
                    // The Douban source item is rebuilt from five string extras. Any extra the
                    // caller left out becomes a null field on the item.
                    SourceItemDouban sourceItem = new SourceItemDouban();
                    sourceItem.MarkSearch = itInfo
                            .getStringExtra("MarkSearch");
                    sourceItem.Name = itInfo.getStringExtra("Name");
                    sourceItem.Icon = itInfo.getStringExtra("Icon");
                    sourceItem.Login_username = itInfo
                            .getStringExtra("Login_username");
                    sourceItem.Login_password = itInfo
                            .getStringExtra("Login_password");

                    FragTabDoubanAppChls fragContent = new FragTabDoubanAppChls();
                    fragContent.setSourceItem(sourceItem);
                    FragmentNavigator.showFragment(this, R.id.vfrag,
                            fragContent, false);
                } else {
                    FragTabDoubanLogin fragContent = new FragTabDoubanLogin();
                    FragmentNavigator.showFragment(this, R.id.vfrag,
                            fragContent, false);
                }
            } else if (MusicSourceType.equals("Tidal")) {
                // The device decides which TIDAL UI is used. A device that passes the check gets
                // the newer flow in loadTidal, with AppContext.alarmMode set. Any other device
                // gets FragTidalInit with its own static alarm flag.
                if (TidalAccount.isTidalVersion2(WAApplication.instance.lastDevice, true)) {
                    AppContext.alarmMode = true;
                    AppLog.log("LPMSTidalUI", "click new TIDAL...");
                    loadTidal();
                } else {
                    FragTidalInit.alarmMode = true;
                    FragmentNavigator.showFragment(this, R.id.vfrag, new FragTidalInit(),
                            false);
                }
            } else if (MusicSourceType.equals("Prime")) {
                // The device's capability bits are checked first. When the check fails, a toast is
                // shown and the method returns before AMConfig.alarmMode is set. The activity
                // stays open with nothing in the container.
                if (!isSourceSupported(19)) {
                    Toast.makeText(WAApplication.instance.getApplicationContext(),
                            SkinStrings.getString("primemusic_primemusic_Sorry__Amazon_Music_can_t_use"),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                AMConfig.alarmMode = true;
                loadPrime();
            } else if (MusicSourceType.equals("Ximalaya")) {
                // With the SDK flag on, DeviceManager is initialised and opens its own home
                // screen. With the flag off, the built-in FragTabXmlyNewMain page is shown
                // instead.
                if (FeatureFlags.ximalayaSdk) {
                    try {
                        String strMsg = SkinStrings
                                .getString("setting_Please_wait");
                        WAApplication.instance.showLoadingDialog(
                                this, true, strMsg);
                        if (this.mainHandler == null)
                            return;
                        // Hides the loading dialog after 10000 ms even if init never calls back,
                        // so the user is not left behind a spinner.
                        this.mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                WAApplication.instance.showLoadingDialog(AlarmMusicSelectActivity.this, false,
                                        null);
                            }
                        }, 10000);
                        DeviceManager.getInstance().init(this, new ResponseCallback() {
                            @Override
                            public void onSuccess(final Object obj) {
                                // The result is handled in a runnable posted to mainHandler. The
                                // back stack is cleared and the dialog hidden before DeviceManager
                                // opens its home screen.
                                AlarmMusicSelectActivity.this.mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {

                                        AlarmMusicSelectActivity.this.clearBackStack();
                                        WAApplication.instance.showLoadingDialog(
                                                AlarmMusicSelectActivity.this, false, "");
                                        DeviceManager.getInstance().openHome(
                                                AlarmMusicSelectActivity.this);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(Exception e) {
                                // A failed init only hides the dialog; no page or toast is shown,
                                // so the container stays empty.
                                e.printStackTrace();
                                WAApplication.instance.showLoadingDialog(
                                        AlarmMusicSelectActivity.this, false, "");
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {

                    FragTabXmlyNewMain fragTabXmly = new FragTabXmlyNewMain();
                    FragmentNavigator.showFragment(this, R.id.vfrag, fragTabXmly,
                            false);

                }
            } else if (MusicSourceType.equals("UPnPServer")) {
                // The remote music page gets its title from a skin string before it is shown.
                FragTabMusicRemote fragTabXmly = new FragTabMusicRemote();
                fragTabXmly.setTitle(SkinStrings
                        .getString("mymusic_Home_Music_Share"));
                FragmentNavigator.showFragment(this, R.id.vfrag, fragTabXmly,
                        false);
            } else if (MusicSourceType.equals("Deezer")) {
                // Deezer needs its own capability bit. Without it the firmware-outdated toast is
                // shown and no page opens.
                if (!isSourceSupported(28)) {
                    showFirmwareOutdated();
                    return;
                }
                loadDeezer();
            } else if (MusicSourceType.equals("QQFM")) {
                showQQFMFragment();
            }
        } else {
            // No source type was given, so there is nothing to show.
            finish();
        }
    }

    /**
     * Shown when the selected device's capability bits lack the bit a source needs; the activity
     * itself stays open.
     */
    public void showFirmwareOutdated() {
        Toast.makeText(WAApplication.instance.getApplicationContext(),
                SkinStrings.getString("content_Current_version_is_out_of_date__Please_upgrade_your_firmware_"), Toast.LENGTH_SHORT).show();
    }

    /**
     * Second half of the "newTuneIn" path, reached from checkLocationPermission or from the
     * permission result. It shows a loading dialog with a 10000 ms timeout and reports the
     * location. It then records the device id and asks TuneInUserHelper for the device's TuneIn
     * user. AlarmMusicLoginCallback receives the answer.
     */
    private void startNewTuneIn(){
        String strMsg = SkinStrings.getString("setting_Please_wait");
        WAApplication.instance.showLoadingDialog(this, true, strMsg);
        if (mainHandler == null) {
            return;
        }
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WAApplication.instance.showLoadingDialog(AlarmMusicSelectActivity.this, false, null);
            }
        }, 10000);

        TuneInHelper.reportLocation(this);
        DeviceItem devItem = WAApplication.instance.lastDevice;
        // Without a selected device the method only shows a failure toast. The loading dialog
        // opened above stays until the 10000 ms timeout hides it.
        if (null == devItem) {
            WAApplication.instance.showToastAsync(this, true,
                    SkinStrings.getString("newtuneIn_Fail"));
            return;
        }
        final String uuid = devItem.devStatus.uuid;

        // TextUtils.isEmpty is true for both null and "", so either case stores the literal
        // "unknow" as the device id.
        TuneInPrefs.saveDeviceId(this,
                TextUtils.isEmpty(uuid) ? "unknow" : uuid);

        // The back stack is cleared before the user lookup is queued, so whatever page the
        // callback shows does not stack on an old one.
        clearBackStack();

        // Posted rather than called directly, so the lookup starts only after the current
        // main-thread message has finished.
        mainHandler.post(() -> TuneInUserHelper.getUserInfo(devItem, "newTuneIn", new AlarmMusicLoginCallback(AlarmMusicSelectActivity.this, uuid)));
    }

    /**
     * Below API 23 there are no runtime permissions, so TuneIn starts directly. From 23 on, it
     * starts only after both location permissions are already held, or after the request below
     * returns through onRequestPermissionsResult.
     */
    private void checkLocationPermission() {
        if (Build.VERSION.SDK_INT >= 23) {

            // Both permissions must be granted. If either one is missing, both are requested
            // together.
            if ((ContextCompat.checkSelfPermission(this, Manifest.permission
                    .ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) ||
                    (ContextCompat.checkSelfPermission(this, Manifest.permission
                            .ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                AppLogger.INSTANCE.log("Location", "AlarmMusicSelectActivity:requestLocationPermison: notDetermined");
                // 申请定位权限
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            } else {
                startNewTuneIn();
            }

        } else {
            startNewTuneIn();
        }
    }

    /**
     * Handles only request code 1, the location request made in checkLocationPermission.
     * permissions and grantResults are parallel arrays, read at the same index. Only the
     * fine-location result is logged, and TuneIn starts whether it was granted or denied. An empty
     * result, as from an interrupted request, skips the loop but still starts TuneIn.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == 1) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int grantResult = grantResults[i];
                if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {//同意权限
                        AppLogger.INSTANCE.log("Location", "AlarmMusicSelectActivity:requestLocationPermison: authorized");

                    } else {//拒绝权限申请
                        AppLogger.INSTANCE.log("Location", "AlarmMusicSelectActivity:requestLocationPermison: denied");

                    }
                }
            }
            startNewTuneIn();
        }

    }

    /**
     * Clears the back stack first and shows the QQ FM page only while the R.id.vfrag container
     * exists in the current view.
     */
    private void showQQFMFragment() {
        FragQQFMMain fragQQFMMain = new FragQQFMMain();
        clearBackStack();
        if (this.findViewById(R.id.vfrag) != null) {
            FragmentNavigator.showFragment(this, R.id.vfrag, fragQQFMMain,
                    false);
        }
    }

    /**
     * Asks the device for the Deezer user it is logged in with and shows the matching page. This
     * path waits longer than the others: its loading dialog timeout is 20000 ms rather than 10000.
     */
    private void loadDeezer() {
        String strMsg = SkinStrings.getString("playview_Loading____");
        WAApplication.instance.showLoadingDialog(this, true, strMsg);
        if (this.mainHandler == null)
            return;
        this.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WAApplication.instance.showLoadingDialog(AlarmMusicSelectActivity.this, false, null);
            }
        }, 20000);
        // 从设备获取当前登录的用户信息
        DeezerApi.GetInstance().getUserInfo("Deezer", new DeezerApi.CallDeezerAPIBack() {
            @Override
            public void onSuccess(final DeezerUserInfoItem userInfo) {
                // The dialog is hidden here, before the page switch is posted, so it is already
                // gone while the result is being read.
                AppLogger.INSTANCE.log("MUZO-UI", "RHAPSODY 从盒子获取用户信息成功！！！");
                WAApplication.instance.showLoadingDialog(
                        AlarmMusicSelectActivity.this, false, null);
                if (mainHandler == null) {
                    return;
                }
                mainHandler
                        .post(new Runnable() {
                            @Override
                            public void run() {
                                FragDeezerBase fragmentDeezer = null;
                                // The device's msg picks the page. "Auto_Define" stores the user
                                // in DeezerManager and opens main content, and "not login" opens
                                // the login page. "action timeout" only logs, and any other value
                                // matches nothing, so both leave fragmentDeezer null.
                                if (userInfo.msg.equals("Auto_Define")) {
                                    AppLogger.INSTANCE.log("MUZO-UI", "Deezer 盒子已经有Deezer用户登录！！！      msg: " + userInfo.toString());
                                    DeezerManager.getInstance().setUserInfo(userInfo);
                                    fragmentDeezer = new FragDeezerMainContent();
                                } else if (userInfo.msg.equals("action timeout")) {
                                    AppLogger.INSTANCE.log("MUZO-UI",
                                            "Deezer 用户登录超时！！！");
                                } else if (userInfo.msg.equals("not login")) {
                                    AppLogger.INSTANCE.log("MUZO-UI",
                                            "Deezer 盒子没有Deezer用户登录！！！");
                                    fragmentDeezer = new FragDeezerLogin();
                                }
                                // With no page chosen the runnable returns before clearBackStack.
                                // Whatever was shown before stays in place.
                                if (fragmentDeezer == null) {
                                    return;
                                }
                                clearBackStack();
                                if (AlarmMusicSelectActivity.this
                                        .findViewById(R.id.vfrag) != null) {
                                    FragmentNavigator.showFragment(
                                            AlarmMusicSelectActivity.this, R.id.vfrag,
                                            fragmentDeezer, false);
                                }
                            }
                        });
            }

            @Override
            public void onFailure(Throwable error) {
                // On failure the dialog is hidden and a failure toast is shown. No page is opened.
                AppLogger.INSTANCE.log("MUZO-UI", "RHAPSODY 从盒子获取用户信息失败！！！");
                WAApplication.instance.showLoadingDialog(
                        AlarmMusicSelectActivity.this, false, null);
                WAApplication.instance.showToastAsync(
                        AlarmMusicSelectActivity.this, true, SkinStrings
                                .getString("napster_Fail"));
            }
        });
    }

    /**
     * Newer TIDAL flow. The device's user info decides between the TIDAL login page and the TIDAL
     * home page. Either page is wrapped in a new RootFragment stored in
     * MusicPlaybackHandler.listFragment. The loading dialog has a 10000 ms timeout.
     */
    private void loadTidal() {
        String strMsg = SkinStrings.getString("setting_Please_wait");
        WAApplication.instance.showLoadingDialog(this, true, strMsg);
        if (this.mainHandler == null)
            return;
        this.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WAApplication.instance.showLoadingDialog(AlarmMusicSelectActivity.this, false, null);
            }
        }, 10000);
        final DeviceItem deviceItem = WAApplication.instance.lastDevice;
        TidalAccount.fetchUserInfo(deviceItem, new AccessTokenCallback() {
            @Override
            public void onLoginRequired(String response) {
                WAApplication.instance.showLoadingDialog(AlarmMusicSelectActivity.this,
                        false, "");
                // Content, menu and back stack are all reset before the login page goes in, so
                // nothing from an earlier source remains under it.
                FragmentNavigator.resetContent(AlarmMusicSelectActivity.this);
                FragmentNavigator.resetMenu(AlarmMusicSelectActivity.this);
                clearBackStack();
                // A fresh RootFragment replaces the shared MusicPlaybackHandler.listFragment, so
                // pages from an earlier TIDAL session are not reused. The login page gets the raw
                // response from onLoginRequired.
                MusicPlaybackHandler.listFragment = new RootFragment();
                FragTidalLogin fragTidalLogin = new FragTidalLogin();
                // Alarm mode is set on the page object itself, unlike the static flags other
                // sources use.
                fragTidalLogin.setAlarmMode(true);
                fragTidalLogin.setLoginInfo(response);
                MusicPlaybackHandler.listFragment.addFragment(
                        fragTidalLogin);
                FragmentHelper.replace(AlarmMusicSelectActivity.this, MusicPlaybackHandler.listFragment, R.id.vfrag, false);
            }

            @Override
            public void onSuccess(String response) {
                WAApplication.instance.showLoadingDialog(AlarmMusicSelectActivity.this, false, "");
                FragmentNavigator.resetContent(AlarmMusicSelectActivity.this);
                FragmentNavigator.resetMenu(AlarmMusicSelectActivity.this);
                clearBackStack();

                // Same fresh RootFragment setup as onLoginRequired, with the home page as its first
                // fragment.
                MusicPlaybackHandler.listFragment = new RootFragment();
                BaseFragment frag = new FragTidalHome();
                frag.setAlarmMode(true);
                MusicPlaybackHandler.listFragment.addFragment(frag);
                FragmentHelper.replace(AlarmMusicSelectActivity.this, MusicPlaybackHandler.listFragment, R.id.vfrag, false);
            }

            @Override
            public void onFailed(Exception e) {
                e.printStackTrace();
                AppLogger.INSTANCE.log("MUZO-UI", "get user info error = "
                        + e.getMessage());
                WAApplication.instance.showLoadingDialog(
                        AlarmMusicSelectActivity.this, false, "");
            }
        });
    }

    /**
     * Amazon Music flow. primeEnabled is turned off first. The device's stored user info is then
     * compared with the locally saved login, and the result chooses between opening the home page
     * with tokens and sending the user to the login page.
     */
    private void loadPrime() {
        PrimePlayHelper2.primeEnabled = false;
        String strMsg = SkinStrings.getString("setting_Please_wait");
        WAApplication.instance.showLoadingDialog(this, true, strMsg);
        if (this.mainHandler == null)
            return;
        this.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WAApplication.instance.showLoadingDialog(AlarmMusicSelectActivity.this, false, null);
            }
        }, 10000);
        // 从设备获取当前登录的用户信息
        PrimeServiceHelper.getUserInfo(WAApplication.instance.lastDevice, "Prime", new PrimeServiceHelper.UserInfoCallback() {
            @Override
            public void onResult(final Object result) {
                // The result is handled on the main thread via mainHandler. Every branch below
                // ends by hiding the loading dialog, except the uuid check, which goes through
                // onError instead.
                AlarmMusicSelectActivity.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String deviceID = "";
                        DeviceItem device = WAApplication.instance.lastDevice;
                        if (device != null && device.devStatus != null) {
                            deviceID = device.devStatus.uuid;
                        }
                        // The uuid must have at least 16 characters. A 12-character uuid fails
                        // here and is reported through onError, which hides the dialog and shows
                        // the failure toast. A longer uuid goes on.
                        if (TextUtils.isEmpty(deviceID) || deviceID.length() < 16) {
                            onError(4, new Exception("uuid error"));
                            return;
                        }
                        // Content, menu and back stack are reset before branching, so every
                        // outcome below starts from an empty container.
                        FragmentNavigator.resetContent(AlarmMusicSelectActivity.this);
                        FragmentNavigator.resetMenu(AlarmMusicSelectActivity.this);
                        AlarmMusicSelectActivity.this.clearBackStack();
                        // Three cases end on the login page with the local token cleared: no
                        // result, a result without a username, or a username that differs from the
                        // locally stored one. Only a matching username reaches the home page.
                        if (result != null) {
                            DeviceTokenBean dtb = (DeviceTokenBean) result;
                            String loginUsername = AMTokenUtils.getLoginUsername(AlarmMusicSelectActivity.this);
                            AppLogger.INSTANCE.log("PRIMELOGIN", "getUserInfo  loginusername: " + loginUsername);
                            AppLogger.INSTANCE.log("PRIMELOGIN", "getUserInfo  getUsername: " + dtb.getUsername());
                            if (dtb.getUsername() != null) {
                                // The device's username is compared with the login username saved
                                // on the phone. Tokens from the device are used only when both
                                // name the same account.
                                if (dtb.getUsername().equals(loginUsername)) {
                                    AMTokenBean tokenBean = new AMTokenBean();
                                    // 设备 uuid 的前 16 位作为解密密钥
                                    String key = deviceID.substring(0, 16);
                                    String decrypted_refresh_token = AMTokenUtils.decrypt(dtb.getRefresh_token(), key, AlarmMusicSelectActivity.this);
                                    String decrypted_access_token = AMTokenUtils.decrypt(dtb.getToken(), key, AlarmMusicSelectActivity.this);
                                    // expires_in is copied unchanged, while both tokens are
                                    // decrypted before they are stored.
                                    tokenBean.setExpires_in(dtb.getExpires_in());
                                    tokenBean.setRefresh_token(decrypted_refresh_token);
                                    tokenBean.setAccess_token(decrypted_access_token);
                                    AppLogger.INSTANCE.log("PRIMELOGIN", "getUserInfo  access_token received: " + !TextUtils.isEmpty(decrypted_access_token));
                                    if (FeatureFlags.menuCtEnabled) {
                                        FragMenuContentCT.setMenuVisible(AlarmMusicSelectActivity.this, false);
                                    }
                                    // The token is saved before the home page is created and
                                    // shown.
                                    AMTokenUtils.saveToken(AlarmMusicSelectActivity.this, tokenBean);
                                    PrimeIndex homeFragment = new PrimeIndex();
                                    homeFragment.setDeviceId(deviceID);
                                    homeFragment.setContainerId(R.id.vfrag);
                                    AMFragmentUtils.replace(AlarmMusicSelectActivity.this, R.id.vfrag, homeFragment, false);
                                } else {
                                    AMTokenUtils.clearToken();
                                    AMLogin loginFragment = new AMLogin();
                                    loginFragment.setContainerId(R.id.vfrag);
                                    loginFragment.setDeviceId(deviceID);
                                    AMFragmentUtils.replace(AlarmMusicSelectActivity.this, R.id.vfrag, loginFragment, false);
                                }
                            } else {
                                AMTokenUtils.clearToken();
                                AMLogin loginFragment = new AMLogin();
                                loginFragment.setContainerId(R.id.vfrag);
                                loginFragment.setDeviceId(deviceID);
                                AMFragmentUtils.replace(AlarmMusicSelectActivity.this, R.id.vfrag, loginFragment, false);
                            }
                        } else {
                            AMTokenUtils.clearToken();
                            AMLogin loginFragment = new AMLogin();
                            loginFragment.setContainerId(R.id.vfrag);
                            loginFragment.setDeviceId(deviceID);
                            AMFragmentUtils.replace(AlarmMusicSelectActivity.this, R.id.vfrag, loginFragment, false);
                        }
                        // Reached after any of the page branches above, so the dialog is hidden
                        // once a page has been queued.
                        WAApplication.instance.showLoadingDialog(AlarmMusicSelectActivity.this, false, "");
                    }
                });
            }

            @Override
            public void onNoResult() {
                // The device returned no user info, so the token saved on the phone is used
                // instead. If that token exists, PrimeTokenHelper opens the source with it;
                // otherwise the login page is shown. The uuid check is the same as in onResult.
                AlarmMusicSelectActivity.this.mainHandler.post(() -> {
                    String deviceID = "";
                    DeviceItem device = WAApplication.instance.lastDevice;
                    if (device != null && device.devStatus != null) {
                        deviceID = device.devStatus.uuid;
                    }
                    if (TextUtils.isEmpty(deviceID) || deviceID.length() < 16) {
                        onError(4, new Exception("uuid error"));
                        return;
                    }
                    FragmentNavigator.resetContent(AlarmMusicSelectActivity.this);
                    if (FeatureFlags.menuCtEnabled) {
                        FragMenuContentCT.setMenuVisible(AlarmMusicSelectActivity.this, false);
                    }

                    FragmentNavigator.resetMenu(AlarmMusicSelectActivity.this);
                    AlarmMusicSelectActivity.this.clearBackStack();
                    AMTokenBean tokenBean = AMTokenUtils.getToken(AlarmMusicSelectActivity.this);
                    if (tokenBean != null) {
                        PrimeTokenHelper hp = new PrimeTokenHelper();
                        hp.openWithToken(AlarmMusicSelectActivity.this, R.id.vfrag, deviceID, tokenBean);
                    } else {
                        AMTokenUtils.clearToken();
                        AMLogin loginFragment = new AMLogin();
                        loginFragment.setContainerId(R.id.vfrag);
                        loginFragment.setDeviceId(deviceID);
                        AMFragmentUtils.replace(AlarmMusicSelectActivity.this, R.id.vfrag, loginFragment, false);
                    }
                    WAApplication.instance.showLoadingDialog(AlarmMusicSelectActivity.this, false, "");
                });
            }

            // Reached both from the service and from the uuid checks above. It only hides the
            // dialog and shows a failure toast.
            @Override
            public void onError(int errorCode, Exception e) {
                WAApplication.instance.showLoadingDialog(AlarmMusicSelectActivity.this, false, null);
                WAApplication.instance.showToastAsync(AlarmMusicSelectActivity.this, true, SkinStrings.getString("primemusic_primemusic_Fail"));
            }
        });
    }

    /**
     * Closes the activity without storing any alarm item.
     */
    public void xmly_home_click(View v) {
        finish();
    }

    /**
     * The item is stored in AlbumInfoManager's alarm context before the activity finishes.
     */
    public void onAlarmItemSelected(AlarmContextItem item) {
        AlbumInfoManager.getInstance().setAlarmContext(item);
        finish();
    }

    /**
     * Tests one bit index against the selected device's capability, plm_support and stream masks
     * through BitmaskUtil.hasFlagC. With no selected device, every index counts as supported.
     */
    public boolean isSourceSupported(int index) {
        DeviceItem m_device = WAApplication.instance.lastDevice;
        if (m_device == null) {
            return true;
        }
        int streams = m_device.devStatus.streams;
        int plm_support = m_device.devStatus.plm_support;
        int capability = m_device.devStatus.capability;
        int streamAll = m_device.devStatus.streamAll;
        // streamAll takes precedence. For example, streamAll = -1 means the older streams value is
        // used, and any other value is used as it stands.
        if (streamAll != -1) {
            if (BitmaskUtil.hasFlagC(new BitmaskFlags(capability, plm_support, streamAll), index)) {
                return true;
            }
        } else {
            if (BitmaskUtil.hasFlagC(new BitmaskFlags(capability, plm_support, streams), index)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The result codes are forwarded to DeviceManager as JSON text. For example, requestCode 3
        // and resultCode 0 become { "requestCode":3, "resultCode":0 }. Any intent data is not
        // forwarded.
        String str = String.format("{ \"requestCode\":%d, \"resultCode\":%d }", requestCode, resultCode);
        DeviceManager.getInstance().handleActivityResult(str);
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Empties this activity's fragment back stack so a new source page replaces, rather than
     * stacks on, what was shown before. The first loop runs while entries remain and gives up at
     * the first exception; the second then queues one pop of every entry left.
     */
    public synchronized void clearBackStack() {
        FragmentManager fm = getSupportFragmentManager();
        if (null == fm) {
            return;
        }
        while (fm != null && fm.getBackStackEntryCount() > 0) {
            try {
                fm.popBackStackImmediate();
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }

        while (fm != null && fm.getBackStackEntryCount() > 0) {
            try {
                // popBackStack with POP_BACK_STACK_INCLUSIVE is asynchronous, so the entry count
                // does not drop until the queued pop runs. Without the break, this loop would keep
                // queuing pops.
                fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                break;
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
    }
}
