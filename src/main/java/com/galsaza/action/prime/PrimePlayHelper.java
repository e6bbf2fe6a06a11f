/*
 * Implements the PrimeActionHandler callbacks for the music library, connecting them to the app's
 * statistics, loading and toast dialogs, purchase page, login, logout and explicit-content
 * prompts, and queue playback. play and selectAlarmMusic build the same SourceItemBase from a
 * NodeInfo and differ only in where it goes: play sends it to DlnaQueueManager, while
 * selectAlarmMusic wraps it in an AlarmContextItem for the alarm picker. Both first check the
 * shared static flag PrimePlayHelper2.primeEnabled; when it is set they log in again with the
 * stored token, clear the flag and call themselves once more. The activity field is written by
 * play and read by setMenuContentVisible, so that method works on whichever activity play last
 * received. Most network and dialog work is handed to the static helpers in PrimePlayHelper2 and
 * PrimeServiceHelper.
 */
package com.galsaza.action.prime;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.lib.base.callback.ConfirmCallback;
import com.lib.base.kit.bean.ExplicitInfo;
import com.zentalia.amazonmusic_library.bean.AMTokenBean;
import com.zentalia.amazonmusic_library.bean.NodeInfo;
import com.zentalia.amazonmusic_library.bean.PrimeNeedBuyInfo;
import com.zentalia.amazonmusic_library.utils.FragmentUtils;
import com.zentalia.amazonmusic_library.utils.NodeType;
import com.zentalia.amazonmusic_library.utils.PrimeActionHandler;
import com.zentalia.amazonmusic_library.utils.PrimeSearchConfig;
import com.zentalia.amazonmusic_library.utils.PrimeUrlConfig;
import com.zentalia.amazonmusic_library.utils.PrimeUtils;
import com.zentalia.amazonmusic_library.view.account.AMVipBuy;
import com.zentalia.amazonmusic_library.view.index.PrimeIndex;
import com.zentalia.statisticslibrary.StatisticManager;
import com.galsaza.statistics.AnalyticsTracker;
import com.skin.SkinStrings;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.SourceAlbumInfo;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.service.DlnaQueueManager;
import com.galsaza.utils.CountryUtils;
import com.galsaza.utils.callback.HttpResponse2;
import com.galsaza.utils.callback.ResponseCallback;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.sdk.base.util.JsonParser2;
import com.galsaza.view.pagesmsccontent.FragMenuContentCT;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

public class PrimePlayHelper implements PrimeActionHandler {
    /**
     * Assigned only at the start of play; setMenuContentVisible uses it, so before the first play
     * call it is null.
     */
    FragmentActivity activity;

    @Override
    public void reportRegistration() {
        // The timestamp is in whole seconds, for example 1700000000123 ms divided by 1000 gives
        // "1700000000"; deviceIdentity is left out when no device is selected.
        HashMap hashMap = new HashMap();
        hashMap.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        hashMap.put("countryCode", CountryUtils.getCountryCode());
        DeviceItem deviceItem = WAApplication.instance.selectedDevice;
        if (deviceItem != null) {
            hashMap.put("deviceIdentity", deviceItem.uuid);
        }
        StatisticManager.getInstance().ReportRecord_now("INFO", "AmazonMusicRegistration", hashMap);
    }

    @Override
    public void showLoading(FragmentActivity fragmentActivity) {
        if (fragmentActivity != null) {
            WAApplication.instance.showLoadingDialog(fragmentActivity, true, null);
        }
    }

    @Override
    public void showError(FragmentActivity fragmentActivity, String str) {
        PrimePlayHelper2.showErrorReports(fragmentActivity, str);
    }

    @Override
    public void showPurchaseInfo(FragmentActivity fragmentActivity, String str) {
        // A message with no "{" is treated as plain text and shown as a toast; anything else is
        // parsed as JSON into PrimeNeedBuyInfo.
        if (!str.contains("{")) {
            WAApplication.instance.showToastAsync(fragmentActivity, true, str);
            return;
        }
        PrimeNeedBuyInfo primeNeedBuyInfo = JsonParser2.fromJson(str, PrimeNeedBuyInfo.class);
        Log.d("Primebuy", "primeEventBean=" + primeNeedBuyInfo);
        if (primeNeedBuyInfo == null) {
            return;
        }
        PrimeNeedBuyInfo.GeneralErrorReportsBean generalErrorReports = primeNeedBuyInfo.getGeneralErrorReports();
        Log.d("Primebuy", "generalErrorReports=" + generalErrorReports);
        if (generalErrorReports == null) {
            return;
        }
        // The first non-null bean wins, tried in the order _obj0, then upsell_banner, then
        // error_report; if all three are null the method does nothing.
        PrimeNeedBuyInfo.GeneralErrorReportsBean.Obj0Bean obj0Bean = generalErrorReports.get_obj0();
        Log.d("Primebuy", "errorReport0Bean=" + obj0Bean);
        if (obj0Bean == null) {
            obj0Bean = generalErrorReports.getUpsell_banner();
        }
        if (obj0Bean == null) {
            obj0Bean = generalErrorReports.getError_report();
        }
        if (obj0Bean == null) {
            return;
        }
        // Without options there is nothing to buy, so only the explanation is toasted, and with no
        // explanation either nothing is shown.
        if (obj0Bean.getOptions() == null || obj0Bean.getOptions().size() < 1) {
            if (obj0Bean.getExplanation() != null) {
                WAApplication.instance.showToastAsync(fragmentActivity, true, obj0Bean.getExplanation());
                return;
            }
            return;
        }
        if (obj0Bean.getOptions().size() > 1) {
            obj0Bean.getOptions().get(1).getLabel();
            obj0Bean.getOptions().get(0).getLabel();
        }
        // Only the first option's uri is used; it is passed to AMVipBuy as the "buyUrl" extra, and
        // the back stack is then popped so the page that raised the purchase prompt is removed.
        String uri = obj0Bean.getOptions().get(0).getUri();
        Intent intent = new Intent(fragmentActivity, AMVipBuy.class);
        intent.putExtra("buyUrl", uri);
        fragmentActivity.startActivity(intent);
        fragmentActivity.getSupportFragmentManager().popBackStack();
    }

    @Override
    public void reportSubscription() {
        HashMap hashMap = new HashMap();
        hashMap.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        hashMap.put("email", PrimeUtils.getEmail(WAApplication.instance));
        hashMap.put("userId", PrimeUtils.getUserId(WAApplication.instance));
        hashMap.put("countryCode", CountryUtils.getCountryCode());
        DeviceItem deviceItem = WAApplication.instance.selectedDevice;
        if (deviceItem != null) {
            hashMap.put("deviceIdentity", deviceItem.uuid);
        }
        StatisticManager.getInstance().ReportRecord_now("INFO", "AmazonMusicSubscription", hashMap);
    }

    @Override
    public void refreshContent(FragmentActivity fragmentActivity) {
        PrimePlayHelper2.refreshContentPager(fragmentActivity);
    }

    @Override
    public void hideLoading(FragmentActivity fragmentActivity) {
        if (fragmentActivity != null) {
            WAApplication.instance.showLoadingDialog(fragmentActivity, false, null);
        }
    }

    @Override
    public void gotoLogin(FragmentActivity fragmentActivity, int frameId, String tokenInfo, String pageName) {
        Log.d("PrimePlayHelper", "gotoLogin result=000");
        // Without a selected device the token has nowhere to go, so the method returns without
        // showing anything or reporting a login.
        final DeviceItem deviceItem = WAApplication.instance.selectedDevice;
        Log.d("PrimePlayHelper", "gotoLogin deviceItem=" + deviceItem);
        if (deviceItem == null) {
            return;
        }
        Log.d("PrimePlayHelper", "gotoLogin tokeninfo length=" + (tokenInfo == null ? 0 : tokenInfo.length()));
        // A literal plus sign would be read as a space once the token travels in a URL-encoded
        // request, so each "+" is sent as its escaped form "%2B".
        final String encodedToken = tokenInfo.replace("+", "%2B");
        Log.d("PrimePlayHelper", "gotoLogin tokeninfo trim length=" + encodedToken.length());
        // Taken before the request so that both callbacks can report the elapsed milliseconds to
        // AnalyticsTracker.
        final long startTime = System.currentTimeMillis();
        // Final copies let the anonymous callback below capture the arguments.
        final String currentPageName = pageName;
        final int currentFrameId = frameId;
        final FragmentActivity currentActivity = fragmentActivity;
        PrimePlayHelper2.setPrimeToken(deviceItem, encodedToken, new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                HttpResponse2 httpResponse2 = (HttpResponse2) obj;
                // A null response shows no page and reports nothing, neither success nor failure.
                if (httpResponse2 == null) {
                    return;
                }
                Log.d("PrimePlayHelper", "gotoLogin onSuccess: " + httpResponse2.body);
                // On success the index page replaces the login page in the same frame, and the
                // login is reported with result "0" and its duration.
                PrimeIndex primeIndex = new PrimeIndex();
                primeIndex.setFrameId(currentFrameId);
                primeIndex.setPageName(currentPageName);
                FragmentUtils.showFragment(currentActivity, currentFrameId, primeIndex, false);
                AnalyticsTracker.getInstance().reportLogin("Prime", "0", System.currentTimeMillis() - startTime, "");
            }

            @Override
            public void onFailure(Exception exc) {
                Log.d("PrimePlayHelper", "gotoLogin result  e=" + exc);
                // The error code is the part of the message before "#errorCode"; "500" when there is none
                String errorCode = "";
                if (exc != null && !TextUtils.isEmpty(exc.getMessage()) && exc.getMessage().contains("#errorCode")) {
                    // For example, the message "401#errorCode timeout" splits into "401" and "
                    // timeout", so "401" is reported.
                    String code = exc.getMessage().split("#errorCode")[0];
                    if (!TextUtils.isEmpty(code)) {
                        errorCode = code;
                    }
                }
                if (TextUtils.isEmpty(errorCode)) {
                    errorCode = "500";
                }
                // Failures are reported with result "-1", the same elapsed time measure and the
                // code worked out above.
                AnalyticsTracker.getInstance().reportLogin("Prime", "-1", System.currentTimeMillis() - startTime, errorCode);
            }
        });
    }

    @Override
    public void showLogoutDialog(FragmentActivity fragmentActivity, int pageId) {
        // Only the positive button, labelled logout, clears the account for pageId; Cancel closes
        // the dialog and changes nothing.
        PrimeServiceHelper.showDialog(fragmentActivity, SkinStrings.getString("primemusic_primemusic_logout"), SkinStrings.getString("primemusic_primemusic_Are_you_sure_you_want_to_quit_"), SkinStrings.getString("primemusic_primemusic_Cancel"), SkinStrings.getString("primemusic_primemusic_logout"), new PrimeServiceHelper.DialogCallback() {
            @Override
            public void onPositive() {
                PrimePlayHelper2.clearPrimeAccount(fragmentActivity, pageId);
            }

            @Override
            public void onNegative() {
            }
        });
    }

    @Override
    public void setMenuContentVisible(boolean visible) {
        // Relies on the activity stored by play rather than on a parameter.
        FragMenuContentCT.setMenuContentVisible(this.activity, visible);
    }

    @Override
    public void setExplicitSetting(Context context, int value) {
        // Passes a null callback, so the caller is not told whether the setting was stored.
        PrimePlayHelper2.setExplicitSetting(context, value, null);
    }

    @Override
    public void showExplicitBlockedDialog(FragmentActivity fragmentActivity, ExplicitInfo explicitInfo) {
        // An information dialog only: the cancel text is null and both callbacks do nothing.
        PrimeServiceHelper.showDialog(fragmentActivity, SkinStrings.getString("primemusic_primemusic_Explicit_Songs"), SkinStrings.getString("primemusic_primemusic_Songs_with_explicit_language_are_blocked_on_this_device_"), null, SkinStrings.getString("primemusic_primemusic_OK"), new PrimeServiceHelper.DialogCallback() {
            @Override
            public void onPositive() {
            }

            @Override
            public void onNegative() {
            }
        });
    }

    @Override
    public void showExplicitDialog(FragmentActivity fragmentActivity, String title, String message, String cancelText, String confirmText, int value, ConfirmCallback callback) {
        // The callback must be non-null, since both buttons call it.
        PrimeServiceHelper.showDialog(fragmentActivity, title, message, cancelText, confirmText, new PrimeServiceHelper.DialogCallback() {
            @Override
            public void onNegative() {
                callback.onCancel();
            }

            @Override
            public void onPositive() {
                // The new explicit value is sent before the caller's onConfirm runs; Cancel only
                // forwards onCancel and changes no setting.
                PrimePlayHelper2.setExplicitSetting(fragmentActivity, value, null);
                callback.onConfirm();
            }
        });
    }

    @Override
    public void play(FragmentActivity fragmentActivity, NodeInfo nodeInfo, NodeInfo extraNodeInfo, int playType, int currentPage, String totalPages, int position, String name) {
        // Stored before the re-login branch, so setMenuContentVisible sees this activity even
        // while the retry is pending.
        this.activity = fragmentActivity;
        // Log in again with the stored token first, then retry the same request
        if (PrimePlayHelper2.primeEnabled) {
            AMTokenBean tokenBean = PrimeUtils.getTokenBean(fragmentActivity);
            // With no stored token nothing plays and primeEnabled stays set, so the next call
            // tries to log in again.
            if (tokenBean == null) {
                return;
            }
            PrimePlayHelper2.loginAmazon(fragmentActivity, tokenBean, new ResponseCallback() {
                @Override
                public void onSuccess(Object obj) {
                    // The flag is cleared before the retry so the recursive call goes straight to
                    // playback instead of logging in again in a loop.
                    PrimePlayHelper2.primeEnabled = false;
                    PrimePlayHelper.this.play(fragmentActivity, nodeInfo, extraNodeInfo, playType, currentPage, totalPages, position, name);
                }

                @Override
                public void onFailure(Exception exc) {
                    // The flag is cleared on failure too, so a later play call skips the re-login
                    // and builds the request directly.
                    PrimePlayHelper2.primeEnabled = false;
                    PrimeUtils.handleLoginFailed(fragmentActivity);
                }
            });
            return;
        }
        SourceItemBase sourceItemBase = new SourceItemBase();
        // The name "Songs" is stored as "Songsother"; every other name is kept as given.
        if (name.equals("Songs")) {
            sourceItemBase.Name = name + "other";
        } else {
            sourceItemBase.Name = name;
        }
        sourceItemBase.Source = "Prime";
        Log.d("PrimePlayHelper", " amPlay self=" + nodeInfo.getPlayableself());
        Log.d("PrimePlayHelper", " keywords=" + nodeInfo.getKeyWords());
        // Used only by the last two branches below; search and see-more URLs do not get it.
        String playableParam = PrimeUtils.getPlayableParam(nodeInfo.getPlayableself());
        // Catalog track searches use PressType "0"; a URL without the type gets the keywords
        // parameter plus "&type=catalog_track&count=50", a typed URL without keywords gets only
        // the keywords parameter, and a complete URL is used as it is.
        if (nodeInfo.getNodeType() == NodeType.catalog_tracks_search) {
            sourceItemBase.PressType = "0";
            if (!nodeInfo.getCurrentUrl().contains("&type=catalog_track")) {
                sourceItemBase.SearchUrl = PrimeUrlConfig.baseUrl + nodeInfo.getCurrentUrl() + PrimeSearchConfig.keywordsParam + "&type=catalog_track&count=50";
            } else if (!nodeInfo.getCurrentUrl().contains("keywords")) {
                sourceItemBase.SearchUrl = PrimeUrlConfig.baseUrl + nodeInfo.getCurrentUrl() + PrimeSearchConfig.keywordsParam;
            } else {
                sourceItemBase.SearchUrl = PrimeUrlConfig.baseUrl + nodeInfo.getCurrentUrl();
            }
        } else if (nodeInfo.getNodeType() == NodeType.library_tracks_search) {
            // Library track searches follow the same three cases with PressType "1" and
            // "&type=library_track&count=50".
            sourceItemBase.PressType = "1";
            if (!nodeInfo.getCurrentUrl().contains("type=library_track")) {
                sourceItemBase.SearchUrl = PrimeUrlConfig.baseUrl + nodeInfo.getCurrentUrl() + PrimeSearchConfig.keywordsParam + "&type=library_track&count=50";
            } else if (!nodeInfo.getCurrentUrl().contains("keywords")) {
                sourceItemBase.SearchUrl = PrimeUrlConfig.baseUrl + nodeInfo.getCurrentUrl() + PrimeSearchConfig.keywordsParam;
            } else {
                sourceItemBase.SearchUrl = PrimeUrlConfig.baseUrl + nodeInfo.getCurrentUrl();
            }
        } else if (nodeInfo.getNodeType() == NodeType.tracks_see_more || nodeInfo.getNodeType() == NodeType.SongList || nodeInfo.getNodeType() == NodeType.stations_seemore) {
            // See-more track lists, song lists and station see-more pages already carry a full
            // URL, so only the base is prepended.
            sourceItemBase.SearchUrl = PrimeUrlConfig.baseUrl + nodeInfo.getCurrentUrl();
        } else if (nodeInfo.getCurrentUrl().contains("?")) {
            // The playable parameter goes right before the query string
            StringBuffer stringBuffer = new StringBuffer(PrimeUrlConfig.baseUrl + nodeInfo.getCurrentUrl());
            // For example, with base B, current URL "/list?page=2" and playable parameter P, the
            // result is "B/listP?page=2".
            stringBuffer.insert(stringBuffer.indexOf("?"), playableParam);
            sourceItemBase.SearchUrl = new String(stringBuffer);
        } else {
            // With no query string the playable parameter is simply appended at the end.
            sourceItemBase.SearchUrl = PrimeUrlConfig.baseUrl + nodeInfo.getCurrentUrl() + playableParam;
        }
        Log.d("PrimePlayHelper", " amPlay SearchUrl=" + sourceItemBase.SearchUrl);
        Log.d("PrimePlayHelper", " currentpage=" + currentPage);
        // Position is reduced to its place within a block of 100 and made one-based, for example 0
        // gives 1, 57 gives 58 and 134 gives 35.
        int playIndex = (position % 100) + 1;
        Log.d("PrimePlayHelper", " pos=" + playIndex);
        sourceItemBase.isRadio = false;
        sourceItemBase.SrcParent = "";
        sourceItemBase.CurrentPage = currentPage;
        try {
            // A null or non-numeric totalPages makes parseInt throw NumberFormatException, and the
            // total then falls back to one page.
            sourceItemBase.TotalPages = Integer.parseInt(totalPages);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            sourceItemBase.TotalPages = 1;
        }
        sourceItemBase.Source = "Prime";
        sourceItemBase.sourceVersion = "1.0";
        sourceItemBase.userID = PrimeUtils.getUserId(fragmentActivity);
        sourceItemBase.isLogin = 1;
        // The queue list holds nodeInfo first and extraNodeInfo second, when it is present.
        ArrayList arrayList = new ArrayList();
        arrayList.add(nodeInfo);
        if (extraNodeInfo != null) {
            arrayList.add(extraNodeInfo);
        }
        // The queue is started at the computed index, and nodeInfo.isStation() tells the queue
        // manager whether the node is a station.
        DlnaQueueManager.playNodeList(sourceItemBase, playIndex, arrayList, nodeInfo.isStation());
        FragMenuContentCT.setPlayViewVisible(fragmentActivity, true);
        Log.d("PrimePlayHelper", " playtype=" + playType);
        Log.d("PrimePlayHelper", "  baseItem.Name=" + sourceItemBase.Name);
        // playType 1 maps to play mode 2 and playType 0 to play mode 0; any other value leaves the
        // current play mode unchanged.
        if (playType == 1) {
            WAApplication.instance.getCurrentService().setPlayMode(2);
        } else if (playType == 0) {
            WAApplication.instance.getCurrentService().setPlayMode(0);
        }
        // Goes through setMenuContentVisible, which uses the activity stored at the start of this
        // method.
        setMenuContentVisible(false);
    }

    @Override
    public void selectAlarmMusic(FragmentActivity fragmentActivity, NodeInfo nodeInfo, int currentPage, String totalPages, int position, String name) {
        // Log in again with the stored token first, then retry the same request
        if (PrimePlayHelper2.primeEnabled) {
            // The same re-login and retry as in play, except that the activity field is not
            // updated here.
            AMTokenBean tokenBean = PrimeUtils.getTokenBean(fragmentActivity);
            if (tokenBean == null) {
                return;
            }
            PrimePlayHelper2.loginAmazon(fragmentActivity, tokenBean, new ResponseCallback() {
                @Override
                public void onSuccess(Object obj) {
                    // Clearing the flag first makes the retried call build the alarm item instead
                    // of logging in again.
                    PrimePlayHelper2.primeEnabled = false;
                    PrimePlayHelper.this.selectAlarmMusic(fragmentActivity, nodeInfo, currentPage, totalPages, position, name);
                }

                @Override
                public void onFailure(Exception exc) {
                    PrimePlayHelper2.primeEnabled = false;
                    PrimeUtils.handleLoginFailed(fragmentActivity);
                }
            });
            return;
        }
        SourceItemBase sourceItemBase = new SourceItemBase();
        if (name.equals("Songs")) {
            sourceItemBase.Name = name + "other";
        } else {
            sourceItemBase.Name = name;
        }
        // The title is appended for the alarm list, for example name "Songs" and title "Morning"
        // give "Songsother-Morning".
        sourceItemBase.Name = sourceItemBase.Name + "-" + nodeInfo.getTitle();
        sourceItemBase.Source = "Prime";
        // The URL rules below match play exactly, so a change to one method usually needs the same
        // change in the other.
        String playableParam = PrimeUtils.getPlayableParam(nodeInfo.getPlayableself());
        if (nodeInfo.getNodeType() == NodeType.catalog_tracks_search) {
            sourceItemBase.PressType = "0";
            if (!nodeInfo.getCurrentUrl().contains("&type=catalog_track")) {
                sourceItemBase.SearchUrl = PrimeUrlConfig.baseUrl + nodeInfo.getCurrentUrl() + PrimeSearchConfig.keywordsParam + "&type=catalog_track&count=50";
            } else if (!nodeInfo.getCurrentUrl().contains("keywords")) {
                sourceItemBase.SearchUrl = PrimeUrlConfig.baseUrl + nodeInfo.getCurrentUrl() + PrimeSearchConfig.keywordsParam;
            } else {
                sourceItemBase.SearchUrl = PrimeUrlConfig.baseUrl + nodeInfo.getCurrentUrl();
            }
        } else if (nodeInfo.getNodeType() == NodeType.library_tracks_search) {
            sourceItemBase.PressType = "1";
            if (!nodeInfo.getCurrentUrl().contains("type=library_track")) {
                sourceItemBase.SearchUrl = PrimeUrlConfig.baseUrl + nodeInfo.getCurrentUrl() + PrimeSearchConfig.keywordsParam + "&type=library_track&count=50";
            } else if (!nodeInfo.getCurrentUrl().contains("keywords")) {
                sourceItemBase.SearchUrl = PrimeUrlConfig.baseUrl + nodeInfo.getCurrentUrl() + PrimeSearchConfig.keywordsParam;
            } else {
                sourceItemBase.SearchUrl = PrimeUrlConfig.baseUrl + nodeInfo.getCurrentUrl();
            }
        } else if (nodeInfo.getNodeType() == NodeType.tracks_see_more || nodeInfo.getNodeType() == NodeType.SongList || nodeInfo.getNodeType() == NodeType.stations_seemore) {
            sourceItemBase.SearchUrl = PrimeUrlConfig.baseUrl + nodeInfo.getCurrentUrl();
        } else if (nodeInfo.getCurrentUrl().contains("?")) {
            // The playable parameter goes right before the query string
            StringBuffer stringBuffer = new StringBuffer(PrimeUrlConfig.baseUrl + nodeInfo.getCurrentUrl());
            stringBuffer.insert(stringBuffer.indexOf("?"), playableParam);
            sourceItemBase.SearchUrl = new String(stringBuffer);
        } else {
            sourceItemBase.SearchUrl = PrimeUrlConfig.baseUrl + nodeInfo.getCurrentUrl() + playableParam;
        }
        sourceItemBase.isRadio = false;
        sourceItemBase.SrcParent = "";
        sourceItemBase.CurrentPage = currentPage;
        try {
            sourceItemBase.TotalPages = Integer.parseInt(totalPages);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            sourceItemBase.TotalPages = 1;
        }
        sourceItemBase.Source = "Prime";
        sourceItemBase.sourceVersion = "1.0";
        sourceItemBase.userID = PrimeUtils.getUserId(fragmentActivity);
        sourceItemBase.isLogin = 1;
        // Same one-based index as in play().
        sourceItemBase.LastPlayIndex = (position % 100) + 1;
        // The album list holds a single empty AlbumInfo, so the alarm keeps the source details,
        // including LastPlayIndex, rather than a track list.
        SourceAlbumInfo sourceAlbumInfo = new SourceAlbumInfo(sourceItemBase, Collections.singletonList(new AlbumInfo()));
        AlarmContextItem alarmContextItem = new AlarmContextItem("Prime", sourceAlbumInfo);
        alarmContextItem.setName(sourceItemBase.Name);
        // The item reaches the picker only when the caller is an AlarmMusicSelectActivity; for any
        // other activity it is built and then discarded.
        if (fragmentActivity instanceof AlarmMusicSelectActivity) {
            ((AlarmMusicSelectActivity) fragmentActivity).onAlarmItemSelected(alarmContextItem);
        }
    }
}
