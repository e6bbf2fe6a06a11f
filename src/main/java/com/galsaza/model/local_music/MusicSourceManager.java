/*
 * Decides which music sources the app offers and whether each one starts switched on. Sources are
 * kept as a comma-separated list of short codes in sourceList, with integer keys turned into codes
 * by getSourceCode and back by createMainItem. The static block shapes that list once, from the
 * language and build flags, and sets a default on/off flag for each source. readSourceOpen lets
 * values in SharedPreferences override those defaults, and saveSourceStates writes them.
 * getMainItems turns the list into MainItem rows filtered by the selected device, and the menu,
 * default-list and alarm builders work from those rows or from the list.
 */
package com.galsaza.model.local_music;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.skin.SkinStrings;
import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.DeviceRepository;
import com.galsaza.model.MenuSlideItem;
import com.galsaza.model.bitmask.BitmaskFlags;
import com.galsaza.model.bitmask.BitmaskUtil;
import com.galsaza.utils.LanguageUtils;
import com.galsaza.view.alarm.bean.AlarmSourceItem;

import config.FeatureFlags;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐源管理器
 * 
 */
public class MusicSourceManager {
    /**
     * 存储是否开启记录shared preference name
     */
    private static String defaultPrefsName = "music_open_status_sp";
    private static String cnPrefsName = "music_open_status_sp_cn";
    /**
     * Name of the SharedPreferences file used by every read and write here. The static block picks
     * the simplified-Chinese file or the default one, so switches saved under one language setting
     * are not seen under the other.
     */
    private static String prefsName = defaultPrefsName;

    /**
     * Holds one code per source that may be offered, and its order is the order of the rows
     * getMainItems builds. The static block rewrites it before any method reads it. Other methods
     * test it with split or with substring contains.
     */
    private static String sourceList = "TUN,PD,TI,DB,HR,XM,SP,QT,QQ,TD,VT,NPT,ALM,QBZ,RN,DZ,PM,QQFM,LPR,LPSP";
    static {

	// The language check runs once, when the class loads. A later language change does not switch
	// the preferences file or the defaults set below until the class is loaded again.
	if (LanguageUtils.isSimplifiedChinese()) {   //中文环境
	    prefsName = cnPrefsName;
	} else {   //海外

	    prefsName = defaultPrefsName;
	    //关闭豆瓣、喜马拉雅、蜻蜓FM、QQ音乐
	    setEnabledForIds(false, 11, 15, 14, 3);
	}
	// These removals edit the initial list. The assignment further down replaces sourceList as a
	// whole, so their effect does not reach the final list.
	removeSource(21);
	removeSource(11);

	if (!FeatureFlags.showAldiLifeMusik) {
		removeSource(31);
	}

	removeSource(32);
	//开启所有音乐源
	enableAllSources();

	// From here the list is rebuilt from this fixed set and trimmed by the flag-driven removals
	// below. For example, removeSource(14) later turns "...TUN,QT,DZ..." into "...TUN,,DZ...",
	// which is collapsed to "...TUN,DZ...".
	sourceList = "HR,PD,VT,SP,QQ,TD,XM,TI,TUN,QT,DZ,NPT,QBZ,PM,QQFM";
	// enableAllSources has just turned every default on, so this switches the defaults for keys
	// 11, 14, 24 and 3 back off. Those sources start closed unless a stored preference says
	// otherwise.
	setEnabledForIds(false, 11, 14, 24, 3);

	if (FeatureFlags.vTunerAsInternetRadio) {
	    removeSource(29);
	}

	if (FeatureFlags.hideChinaSources) {
	    removeSource(11);
	    removeSource(15);
	    removeSource(14);
	    removeSource(3);
	}

	removeSource(29);

	// openAllSources is applied before closeAllSources, so if both flags are set every default
	// ends up off.
	if (FeatureFlags.openAllSources) {
	    enableAllSources();
	}
	if (FeatureFlags.closeAllSources) {
	    disableAllSources();
	}
	if (isSourceUnset()) {
	    sourceList = "music_source_unconfiged";
	}

	// With sourcesByFirmware, the list is replaced by the codes the selected device supports (see
	// getSourceListString). Because this runs when the class loads, the device selected at that
	// moment decides; with no device selected, every key in that method's array counts as
	// supported.
	if (FeatureFlags.sourcesByFirmware) {   //如果需要根据固件开放特点开放
	    sourceList = getSourceListString();
	}

	// Removals placed after the firmware rebuild still apply to the device-derived list.
	removeSource(14);

	// Key 19 is dropped when primeMusicEnglishOnly is set and the language is not English, or when
	// showPrimeMusic is off. If both apply, the second removal finds nothing to replace.
	if(FeatureFlags.primeMusicEnglishOnly && !LanguageUtils.isEnglish()){
	    removeSource(19);
	}
	
	if(!FeatureFlags.showPrimeMusic){
	    removeSource(19);
	}
	if (!FeatureFlags.useMuzoIcons) {
	    removeSource(15);
	}

    }

    /**
     * 批量设置源开关
     * 
     * @param enabled boolean
     * @param preKey 源的key
     */
    private static void setEnabledForIds(boolean enabled, int... preKey) {
        // Does nothing for a null or empty key list. Each key goes to setSourceEnabled, which
        // ignores keys it has no case for.
        if (preKey == null || preKey.length == 0) {
            return;
        }
        for (int i = 0; i < preKey.length; i++) {
			setSourceEnabled(enabled, preKey[i]);
		}

    }

    /**
     * Default on/off flags, one per source, which readSourceOpen uses when nothing is stored for a
     * code. They have no initializers, so the values the static block above assigns are kept; an
     * initializer here would run after the block and overwrite them.
     */
    private static boolean pandoraEnabled;
    private static boolean tuneInEnabled;
    private static boolean doubanEnabled;
    private static boolean iHeartRadioEnabled;
    private static boolean ximalayaEnabled;
    private static boolean spotifyEnabled;
    private static boolean qingtingEnabled;
    private static boolean qqEnabled;
    private static boolean tidalEnabled;
    private static boolean vTunerEnabled;
    private static boolean napsterEnabled;
    private static boolean aldiEnabled;
    private static boolean qobuzEnabled;
    private static boolean radioNetEnabled;
    private static boolean deezerEnabled;
    private static boolean neteaseEnabled;
    private static boolean qqFmEnabled;
    private static boolean primeMusicEnabled;

    private static boolean tuneInNewEnabled;
    private static boolean zentaliaRadioEnabled;
    private static boolean zentaliaSpotifyEnabled;

    /**
     * Returns whether the source with this code is switched on. A value saved by saveSourceStates
     * wins; otherwise the default flag from isSourceEnabled is used. An empty code is always off.
     */
    private static boolean readSourceOpen(Context context, String sourceString) {
        if (TextUtils.isEmpty(sourceString)) {
            return false;
        }
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        boolean isOpen = preferences.getBoolean(sourceString, isSourceEnabled(sourceString));
        return isOpen;

    }

    /**
     * Deletes one source's code from sourceList and tidies the commas. A key of zero or below
     * returns at once. An unknown key (empty code) replaces nothing and only trims the ends.
     * Example: removing key 17 ("HR") from "HR,PD,VT" gives ",PD,VT", and cutting the leading
     * comma leaves "PD,VT".
     */
    private static void removeSource(int key) {
	if (key <= 0) {
	    return;
	}

	String s = sourceList;
	// A blank list is left as it is.
	if (TextUtils.isEmpty(s.trim())) {
	    return;
	}

	String code = getSourceCode(key);
	if (!TextUtils.isEmpty(code)) {
	    // replaceAll treats the code as a regular expression; these codes are letters only, so it
	    // matches the literal text.
	    s = s.replaceAll(code, "");
	    // Removing a middle entry leaves two adjacent commas. Example: removing "PD" from
	    // "HR,PD,VT" gives "HR,,VT", which becomes "HR,VT".
	    s = s.replaceAll(",,", ",");
	}
	if (s.startsWith(",")) {
	    s = s.substring(1, s.length());
	}
	if (s.endsWith(",")) {
	    s = s.substring(0, s.length() - 1);
	}
	sourceList = s;
    }

    /**
     * Turns every default flag on. In the static block, later setEnabledForIds calls switch
     * selected flags back off.
     */
    private static void enableAllSources() {
        pandoraEnabled = true;
        tuneInEnabled = true;
        doubanEnabled = true;
        iHeartRadioEnabled = true;
        ximalayaEnabled = true;
        spotifyEnabled = true;
        qingtingEnabled = true;
        qqEnabled = true;
        tidalEnabled = true;
        vTunerEnabled = true;
        napsterEnabled = true;
        aldiEnabled = true;
        qobuzEnabled = true;
        radioNetEnabled = true;
        deezerEnabled = true;
        qqFmEnabled = true;
	primeMusicEnabled = true;

	tuneInNewEnabled = true;
	zentaliaRadioEnabled = true;
	zentaliaSpotifyEnabled = true;
	neteaseEnabled = true;
    }

    /**
     * Turns every default flag off. The static block calls it after any enableAllSources when
     * closeAllSources is set, so it overrides openAllSources.
     */
    private static void disableAllSources() {
        pandoraEnabled = false;
        tuneInEnabled = false;
        doubanEnabled = false;
        iHeartRadioEnabled = false;
        ximalayaEnabled = false;
        spotifyEnabled = false;
        qingtingEnabled = false;
        qqEnabled = false;
        tidalEnabled = false;
        vTunerEnabled = false;
        napsterEnabled = false;
        aldiEnabled = false;
        qobuzEnabled = false;
        radioNetEnabled = false;
        deezerEnabled = false;
        qqFmEnabled = false;
	primeMusicEnabled = false;

	tuneInNewEnabled = false;
	zentaliaRadioEnabled = false;
	zentaliaSpotifyEnabled = false;
	neteaseEnabled = false;
    }

    /**
     * Sets the default flag for one integer key, and keys without a case are ignored. The
     * key-to-flag pairing follows getSourceCode and isSourceEnabled, e.g. key 21, code "PD" and
     * pandoraEnabled.
     */
    private static void setSourceEnabled(boolean isEnabled, int key) {

	switch (key) {
	case 21:
	    pandoraEnabled = isEnabled;
	    break;
	case 16:
	    tuneInEnabled = isEnabled;
	    break;
	case 11:
	    doubanEnabled = isEnabled;
	    break;
	case 17:
	    iHeartRadioEnabled = isEnabled;
	    break;
	case 15:
	    ximalayaEnabled = isEnabled;
	    break;
	case 22:
	    spotifyEnabled = isEnabled;
	    break;
	case 14:
	    qingtingEnabled = isEnabled;
	    break;
	case 3:
	    qqEnabled = isEnabled;
	    break;
	case 18:
	    tidalEnabled = isEnabled;
	    break;
	case 25:
	    vTunerEnabled = isEnabled;
	    break;
	case 23:
	    napsterEnabled = isEnabled;
	    break;
	case 31:
	    aldiEnabled = isEnabled;
	    break;
	case 27:
	    qobuzEnabled = isEnabled;
	    break;
	case 29:
	    radioNetEnabled = isEnabled;
	    break;
	case 28:
	    deezerEnabled = isEnabled;
	    break;
	case 24:
	    qqFmEnabled = isEnabled;
	    break;
	case 19:
	    primeMusicEnabled = isEnabled;
	    break;
	case 9:
	    tuneInNewEnabled = isEnabled;
	case 32:
	    zentaliaRadioEnabled = isEnabled;
	case 33:
	    zentaliaSpotifyEnabled = isEnabled;
	case 30:
	    neteaseEnabled = isEnabled;
	    break;
	default:
	    break;
	}
    }

    /**
     * 获取音乐源的显示名字
     * 
     * @param item
     * @return null 代表改源不存在，或者不显示
     */
    private static MenuSlideItem createSlideItemAlt(Context context, MainItem item) {
	MenuSlideItem slideItem = null;
	context.getResources();
	if (item.Key == 21) {
	    String name = SkinStrings.getString("Pandora");
	    slideItem = new MenuSlideItem(R.drawable.icon_browse_muzo2_pandora, name, "pandora");
	} else if (item.Key == 16) {
	    String name = SkinStrings.getString("content_TuneIn");
	    slideItem = new MenuSlideItem(R.drawable.icon_browse_muzo2_tunein, name, "TuneIn");
	} else if (item.Key == 3) {
	    String name = SkinStrings.getString("content_QQMusic");
	    slideItem = new MenuSlideItem(R.drawable.icon_browse_muzo2_qq, name,"QQPlayer");
	} else if (item.Key == 17) {
	    String name = SkinStrings.getString("iheartradio_iHeartRadio");
	    slideItem = new MenuSlideItem(R.drawable.icon_browse_muzo2_iheartradio, name, "IHeartRadio");
	} else if (item.Key == 22) {
	    String name = SkinStrings.getString("Spotify");
	    slideItem = new MenuSlideItem(R.drawable.icon_browse_muzo2_spotify, name, "spotify");
	} else if (item.Key == 18) {
	    String name = SkinStrings.getString("TIDAL");
	    slideItem = new MenuSlideItem(R.drawable.icon_browse_muzo2_tidal, name, "TiDal");
	} else if (item.Key == 25) {
	    String name = SkinStrings.getString("content_vTuner");
	    slideItem = new MenuSlideItem(R.drawable.icon_browse_muzo2_vtuner, name, "vTuner");
	} else if (item.Key == 23) {
	    String name = "Napster";
	    slideItem = new MenuSlideItem(R.drawable.icon_browse_muzo2_napster, name, "Rhapsody");
	} else if (item.Key == 27) {
	    String name = SkinStrings.getString("content_Qobuz");
	    slideItem = new MenuSlideItem(R.drawable.icon_browse_muzo2_qobuz, name, "Qobuz");
	} else if (item.Key == 28) {
	    String name = SkinStrings.getString("Deezer");
	    slideItem = new MenuSlideItem(R.drawable.icon_browse_muzo2_deezer, name, "deezer");
	} else if (item.Key == 19) {
	    String name = SkinStrings.getString("primemusic_primemusic_Amazon_Music");
	    slideItem = new MenuSlideItem(R.drawable.icon_browse_muzo2_amazon_music, name, "Prime");
	}  else if (item.Key == 9) {
	    String name = SkinStrings.getString("content_TuneIn");
	    slideItem = new MenuSlideItem(R.drawable.icon_browse_muzo2_tunein, name, "newTuneIn");
	} else if (item.Key == 32) {
	    String name = SkinStrings.getString("content_Zentalia_Radio");
	    slideItem = new MenuSlideItem(R.drawable.icon_browse_muzo2_zentalia_radio, name, "Internet Radio");
	} else if (item.Key == 33) {
	    String name = SkinStrings.getString("content_Zentalia_Spotify");
	    slideItem = new MenuSlideItem(R.drawable.icon_browse_muzo2_spotify, name, "Zentalia Spotify");
	} 
        
	// Keys 29, 24 and 30 are handled by this second chain, and keys 31, 14, 11 and 15 by the
	// third. Each key is matched in only one chain, so a later chain never replaces an item an
	// earlier one built.
	if (item.Key == 29) {
	    String name = SkinStrings.getString("radio.net");
	    slideItem = new MenuSlideItem(R.drawable.select_icon_menu_radionet, name, "radiode");
	} else if (item.Key == 24) {
	    String name = SkinStrings.getString("QQ_FM");
	    slideItem = new MenuSlideItem(R.drawable.icon_browse_muzo2_qqfm, name, "QQFM");
	} else if (item.Key == 30) {
	    String name = SkinStrings.getString("content_WANGYIYUN");   
	    slideItem = new MenuSlideItem(R.drawable.icon_browse_muzo2_netease, name, "NetEase");
	} if (item.Key == 31) {
	    String name = SkinStrings.getString("Aldi Life Musik");
	    slideItem = new MenuSlideItem(R.drawable.select_icon_menu_aldi, name, "Aldi Life Muisk");
	} else if (item.Key == 14) {
	    String name = SkinStrings.getString("qingtingfm_QINGTINGFM");
	    slideItem = new MenuSlideItem(R.drawable.select_icon_menu_qingting, name, "Qingtingfm");
	} else if (item.Key == 11) {
	    String name = SkinStrings.getString("content_DOUBAN");
	    slideItem = new MenuSlideItem(R.drawable.select_icon_menu_douban, name, "douban");
	} else if (item.Key == 15) {
	    String name = SkinStrings.getString("content_XIMALAYA");
	    slideItem = new MenuSlideItem(R.drawable.icon_browse_muzo2_ximalaya, name, "Ximalaya");
	}

	return slideItem;
    }

    /**
     * 获取侧边栏音乐源
     * 
     * @param context
     * 
     * @return
     */
    public static List<MenuSlideItem> getMenuSlideItems(Context context) {
        // A null context falls back to the application context. If that is also null, the method
        // returns null rather than an empty list.
        if (context == null) {
            context = WAApplication.instance.getApplicationContext();
        }
        if (context == null) {
            return null;
        }
        // getMainItems can return null, for instance when no code survives filtering. The result
        // here is then an empty list.
        List<MainItem> items = getMainItems(context);
        List<MenuSlideItem> sourceSlideItems = new ArrayList<MenuSlideItem>();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                MainItem item = items.get(i);
                // Only rows switched on, by stored preference or by default, get a menu entry.
                if (item.bOpen) {
                    MenuSlideItem slideItem = createSlideItem(context, item);
                    // With useMuzoSlideMenu, the alternative builder's result replaces the first
                    // one. That includes a null, which drops the entry.
                    if(FeatureFlags.useMuzoSlideMenu) {
                    	slideItem = createSlideItemAlt(context, item);
                    }
                    if (slideItem != null) {
                        sourceSlideItems.add(slideItem);
                    }
                }
            }
        }
        return sourceSlideItems;
    }

    /**
     * Builds a code list in the fixed key order below, keeping the keys the selected device
     * supports. Example: if only keys 21 and 22 pass, the buffer holds "PD,SP," and the trailing
     * comma is cut to give "PD,SP"; if none pass, the result is empty. Keys missing from this
     * array, such as 9, 19 and 30, never enter a list built here.
     */
    private static String getSourceListString() {
	StringBuffer sb = new StringBuffer("");
	int[] keys = new int[] { 21, 16, 11, 17, 15, 22, 14, 3, 18, 25, 23, 27, 29, 28, 24, 32, 33 };

	for (int i = 0; i < keys.length; i++) {
	    if (isSourceSupported(keys[i])) {
		sb.append(getSourceCode(keys[i]) + ",");
	    }
	}

	String list = sb.toString();
	if (list.endsWith(",")) {
	    list = list.substring(0, list.length() - 1);
	}

	return list;
    }

    /**
     * Asks the currently selected device whether it offers a source key, reading the selection at
     * call time. With no device selected, every key counts as supported. Keys 31 and 32 are always
     * supported, and 33 needs the device's services capability to report it. Any other key is
     * tested by BitmaskUtil.hasFlagC against the capability, plm_support and stream values from
     * devStatus.
     */
    public static boolean isSourceSupported(int key) {
	DeviceItem device = WAApplication.instance.selectedDevice;
	if (device == null) {
	    return true;
	}

	switch (key) {
	    case 31: {
		return true;
	    }
	    case 32: {
		return true;
	    }
	    case 33:
		if(device.getServicesCapability() != null && device.getServicesCapability().isSupportZentaliaSpotify()) {
			return true;
		}
		return false;
	    default: {
		DeviceProperty deviceProperty = device.devStatus;
		int lowStreams = deviceProperty.streams;
		int plm_support = deviceProperty.plm_support;
		int cap1 = deviceProperty.capability;
		int streamAll = deviceProperty.streamAll;
		boolean isHasIt = false;
		// When streamAll is -1, the streams value is used in its place in the bitmask test.
		if (streamAll != -1) {
		    isHasIt = BitmaskUtil.hasFlagC(new BitmaskFlags(cap1, plm_support, streamAll), key);
		} else {
		    isHasIt = BitmaskUtil.hasFlagC(new BitmaskFlags(cap1, plm_support, lowStreams), key);
		}
		return isHasIt;
	    }
	}
    }

    /**
     * Builds the source rows. Each code in sourceList becomes a MainItem if createMainItem accepts
     * it and the selected device supports its key, with bOpen read through readSourceOpen.
     * Device-specific exclusions follow. Returns null for a missing context or an empty list.
     * excludeSources also returns null when given an empty list, so the later steps can turn an
     * empty result into null.
     */
    public static List<MainItem> getMainItems(Context context) {
        if (context == null) {
            context = WAApplication.instance.getApplicationContext();
        }
        if (context == null) {
            return null;
        }

	if (TextUtils.isEmpty(sourceList)) {
	    return null;
	}

	// split drops trailing empty strings, so "PD,SP" gives two codes. An empty entry inside the
	// list would reach createMainItem, match no code and be rejected there.
	String[] mItems = sourceList.split(",");
	if (mItems == null || mItems.length == 0) {
	    return null;
	}

        List<MainItem> mainItems = new ArrayList<MainItem>();
	for (int i = 0; i < mItems.length; i++) {
	    String item = mItems[i];
	    MainItem _item = createMainItem(context, item);
	    if (_item != null && isSourceSupported(_item.Key)) {
                // bVisible and bEnable are set to true for every kept row; only bOpen varies.
                _item.bOpen = readSourceOpen(context, item);
                _item.bVisible = true;
                _item.bEnable = true;
                mainItems.add(_item);
            }
        }

	DeviceItem deviceItem = WAApplication.instance.selectedDevice;
	// When vTunerAsInternetRadio is set and the device release parses below 20190710, key 28 is
	// removed. A release that is not a number is caught and leaves the list unchanged.
	if (FeatureFlags.vTunerAsInternetRadio && deviceItem != null) {
	    DeviceProperty deviceProperty = deviceItem.devStatus;
	    if (deviceProperty != null && !TextUtils.isEmpty(deviceProperty.release)) {
		try {
		    int release = Integer.parseInt(deviceItem.devStatus.release);
		    if (release < 20190710) {
			int[] ids = { 28 };
			mainItems = excludeSources(mainItems, ids);
		    }

		} catch (Exception e) {

		}
	    }
	}

	// Only devices with these uuid prefixes keep Ximalaya, Deezer, Pandora and vTuner.
	if (deviceItem != null && deviceItem.devStatus != null && !TextUtils.isEmpty(deviceItem.devStatus.uuid)) {
	    String uuid = deviceItem.devStatus.uuid;
	    // A device with an empty uuid, or with no devStatus, skips this filter and keeps the four
	    // keys.
	    if (!uuid.startsWith("FF310009") 
		    && !uuid.startsWith("FF310001")
		    && !uuid.startsWith("FF280015")
		    && !uuid.startsWith("FF310047") 
		    && !uuid.startsWith("FF31F0AC")
		    && !uuid.startsWith("FF970015") 
		    ) {
		int[] exlIds = { 15, 28, 21, 25 };
		mainItems = excludeSources(mainItems, exlIds);
	    }
	}

	// If release is not a number, parseInt throws before any exclusion, so neither key 19 nor keys
	// 9 and 16 are filtered. Below 20190710, key 19 is removed.
	if (deviceItem != null && deviceItem.devStatus != null && !TextUtils.isEmpty(deviceItem.devStatus.release)) {
	    try {
		int release = Integer.parseInt(deviceItem.devStatus.release);
		if (release < 20190710) {
		    int[] ids = { 19 };
		    mainItems = excludeSources(mainItems, ids);
		}

		// Key 16 is removed only when supportNewTuneIn is set, the device supports key 9, its
		// release is 20191120 or more, and "TUN" is in the list; in every other case key 9 is
		// removed. Example: release 20191001 removes key 9 and keeps 16.
		if (FeatureFlags.supportNewTuneIn) {
		    if (isSourceSupported(9) && release >= 20191120) {
			if (sourceList.contains("TUN")) {
			    int[] ids = { 16 };
			    mainItems = excludeSources(mainItems, ids);
			}
		    } else {
			int[] ids = { 9 };
			mainItems = excludeSources(mainItems, ids);
		    }
		} else {
		    int[] ids = { 9 };
		    mainItems = excludeSources(mainItems, ids);
		}

	    } catch (NumberFormatException e) {
		e.printStackTrace();
	    }
	}

        return mainItems;
    }

    /**
     * Runs the same bitmask test as the default branch of isSourceSupported, but against the given
     * device rather than the selected one. A null device means supported, and key 31 is always
     * supported. Keys 32 and 33 get no special case here and go through the bitmask test.
     */
    public static boolean isSourceSupportedBy(int key, DeviceItem item) {
	if (item == null) {
	    return true;
	}

	if (key == 31) {
	    return true;
	}

	DeviceProperty deviceProperty = item.devStatus;
	int lowStreams = deviceProperty.streams;
	int plm_support = deviceProperty.plm_support;
	int cap1 = deviceProperty.capability;
	int streamAll = deviceProperty.streamAll;
	boolean isHasIt = false;
	if (streamAll != -1) {
	    isHasIt = BitmaskUtil.hasFlagC(new BitmaskFlags(cap1, plm_support, streamAll), key);
	} else {
	    isHasIt = BitmaskUtil.hasFlagC(new BitmaskFlags(cap1, plm_support, lowStreams), key);
	}
	return isHasIt;
    }

    /**
     * 获得默认 的音乐源
     * 
     * @param context
     * @return
     */
    public static List<MainItem> getDefaultMainItems(Context context) {
        // Builds a short default list of the codes "XM", "QT" and "QQ" found among the current
        // rows, in row order. When getMainItems returns null, it uses a fixed five-code list
        // instead. Example: rows with keys 22, 15 and 3 give "XM,QQ,", which splits into ["XM",
        // "QQ"]. Rows holding none of the three give "", which splits into one empty string that
        // the isEmpty check skips.
        List<MainItem> types = MusicSourceManager.getMainItems(context);
        String[] musicTypes;
	String defualtMusicTypes = "";
        if (types != null) {
	    StringBuffer sb = new StringBuffer();
            for (int i = 0; i < types.size(); i++) {
                MainItem type = types.get(i);
	        if (type.Key == 15) {
		    sb.append("XM,");
		} else if (type.Key == 14) {
		    sb.append("QT,");
		} else if (type.Key == 3) {
		    sb.append("QQ,");
		}
	    }
	    defualtMusicTypes = sb.toString();
        } else {
	    defualtMusicTypes = "DB,QQFM,XM,QT,QQ";
        }

	musicTypes = defualtMusicTypes.split(",");
        List<MainItem> mainItems = new ArrayList<MainItem>();
	for (int i = 0; i < musicTypes.length; i++) {
	    String sType = musicTypes[i];
	    if (!TextUtils.isEmpty(sType)) {
            // createMainItem returns null for language-restricted codes outside simplified
            // Chinese. Under other languages the fallback list therefore shrinks to "QQFM" alone.
            MainItem item = MusicSourceManager.createMainItem(context, sType);
            if (item != null) {
                item.bOpen = MusicSourceManager.readSourceOpen(context, sType);
                item.bVisible = true;
                item.bEnable = true;
                mainItems.add(item);
            }
        }
        }
        return mainItems;
    }


    /**
     * Maps a code to its default flag. Codes with no branch, including the empty string, default
     * to off.
     */
    private static boolean isSourceEnabled(String key) {
        if (key.equals("PD")) {
            return MusicSourceManager.pandoraEnabled;
        }
        if (key.equals("TI")) {
            return MusicSourceManager.tuneInEnabled;
        }
        if (key.equals("DB")) {
            return MusicSourceManager.doubanEnabled;
        }
        if (key.equals("HR")) {
            return MusicSourceManager.iHeartRadioEnabled;
        }
        if (key.equals("XM")) {
            return MusicSourceManager.ximalayaEnabled;
        }
        if (key.equals("SP")) {
            return MusicSourceManager.spotifyEnabled;
        }
        if (key.equals("QT")) {
            return MusicSourceManager.qingtingEnabled;
        }
        if (key.equals("QQ")) {
            return MusicSourceManager.qqEnabled;
        }
        if (key.equals("TD")) {
            return MusicSourceManager.tidalEnabled;
        }
        if (key.equals("VT")) {
            return MusicSourceManager.vTunerEnabled;
        }
        if (key.equals("NPT")) {
            return MusicSourceManager.napsterEnabled;
        }
        if (key.equals("ALM")) {
            return MusicSourceManager.aldiEnabled;
        }
        if (key.equals("QBZ")) {
            return MusicSourceManager.qobuzEnabled;
        }
        if (key.equals("RN")) {
            return MusicSourceManager.radioNetEnabled;
        }
        if (key.equals("DZ")) {
            return MusicSourceManager.deezerEnabled;
        }
        if (key.equals("NETEASE")) {
            return MusicSourceManager.neteaseEnabled;
        }
        if (key.equals("QQFM")) {
            return MusicSourceManager.qqFmEnabled;
        }
        if (key.equals("PM")) {
            return MusicSourceManager.primeMusicEnabled;
        }
        if (key.equals("TUN")) {
            return MusicSourceManager.tuneInNewEnabled;
        }
        if (key.equals("LPR")) {
            return MusicSourceManager.zentaliaRadioEnabled;
        }
        if (key.equals("LPSP")) {
            return MusicSourceManager.zentaliaSpotifyEnabled;
        }

	return false;
    }

    /**
     * Turns a code into a MainItem with its integer key, a display name from SkinStrings and an
     * icon; useMuzoIcons picks between two icon sets for most codes. Unknown codes give null, as
     * do the codes marked isChinaOnly (DB, XM, QT, QQ) when the language is not simplified
     * Chinese. bOpen, bVisible and bEnable are left for callers to set.
     */
    private static MainItem createMainItem(Context context, String key) {
        context.getResources();

	int iIconDefault = -1;
	int Key = -1;
	String Name = null;
	boolean isChinaOnly = false;

        if (key.equals("PD")) {
	    iIconDefault = FeatureFlags.useMuzoIcons ? R.drawable.icon_browse_muzo2_pandora : R.drawable.sourcemanage_sourcehome_005_selected;
	    Key = 21;
	    Name = SkinStrings.getString("Pandora");

	} else if (key.equals("TI")) {
	    iIconDefault = FeatureFlags.useMuzoIcons ? R.drawable.icon_browse_muzo2_tunein : R.drawable.sourcemanage_sourcehome_006_selected;
	    Key = 16;
	    Name = SkinStrings.getString("content_TuneIn");

	} else if (key.equals("DB")) {
	    iIconDefault = R.drawable.sourcemanage_sourcehome_007_selected;
	    Key = 11;
	    Name = SkinStrings.getString("content_DOUBAN");
	    isChinaOnly = true;

	} else if (key.equals("HR")) {
	    iIconDefault = FeatureFlags.useMuzoIcons ? R.drawable.icon_browse_muzo2_iheartradio : R.drawable.sourcemanage_sourcehome_008_selected;
	    Key = 17;
	    Name = SkinStrings.getString("iHeartRadio");

	} else if (key.equals("XM")) {
	    iIconDefault = FeatureFlags.useMuzoIcons ? R.drawable.icon_browse_muzo2_ximalaya : R.drawable.sourcemanage_sourcehome_009_selected;
	    Key = 15;
	    Name = SkinStrings.getString("content_XIMALAYA");
	    isChinaOnly = true;

	} else if (key.equals("SP")) {
	    iIconDefault = FeatureFlags.useMuzoIcons ? R.drawable.icon_browse_muzo2_spotify : R.drawable.sourcemanage_sourcehome_010_default;
	    Key = 22;
	    Name = SkinStrings.getString("Spotify");

	} else if (key.equals("QT")) {
	    iIconDefault = R.drawable.sourcemanage_sourcehome_011_selected;
	    Key = 14;
	    Name = SkinStrings.getString("qingtingfm_QINGTINGFM");
	    isChinaOnly = true;

	} else if (key.equals("QQ")) {
	    iIconDefault = FeatureFlags.useMuzoIcons ? R.drawable.icon_browse_muzo2_qq : R.drawable.sourcemanage_sourcehome_012_selected;
	    Key = 3;
	    Name = SkinStrings.getString("content_QQMusic");
	    isChinaOnly = true;

	} else if (key.equals("TD")) {
	    iIconDefault = FeatureFlags.useMuzoIcons ? R.drawable.icon_browse_muzo2_tidal : R.drawable.sourcemanage_sourcehome_013_selected;
	    Key = 18;
	    Name = SkinStrings.getString("TIDAL");

	} else if (key.equals("VT")) {
	    iIconDefault = FeatureFlags.useMuzoIcons ? R.drawable.icon_browse_muzo2_vtuner : R.drawable.sourcemanage_sourcehome_018_selected;
	    Key = 25;
	    Name = SkinStrings.getString("content_vTuner");
	    // With vTunerAsInternetRadio, key 25 keeps its key and icon but takes the "Internet Radio"
	    // label. createSlideItem makes the same swap.
	    if (FeatureFlags.vTunerAsInternetRadio) {
		Name = SkinStrings.getString("Internet Radio");
	    }

	} else if (key.equals("NPT")) {
	    iIconDefault = FeatureFlags.useMuzoIcons ? R.drawable.icon_browse_muzo2_napster : R.drawable.sourcemanage_sourcehome_016_selected;
	    Key = 23;
	    Name = SkinStrings.getString("Napster");

	} else if (key.equals("ALM")) {
	    iIconDefault = R.drawable.sourcemanage_sourcehome_aldi_selected;
	    Key = 31;
	    Name = SkinStrings.getString("Aldi Life Musik");

	} else if (key.equals("QBZ")) {
	    iIconDefault = FeatureFlags.useMuzoIcons ? R.drawable.icon_browse_muzo2_qobuz : R.drawable.sourcemanage_sourcehome_022_selected;
	    Key = 27;
	    Name = SkinStrings.getString("content_Qobuz");

	} else if (key.equals("RN")) {
	    iIconDefault = R.drawable.sourcemanage_sourcehome_025_selected;
	    Key = 29;
	    Name = SkinStrings.getString("radio.net");

	} else if (key.equals("QQFM")) {
	    iIconDefault = R.drawable.sourcemanage_sourcehome_015_selected;
	    Key = 24;
	    Name = SkinStrings.getString("QQ_FM");

	} else if (key.equals("DZ")) {
	    iIconDefault = FeatureFlags.useMuzoIcons ? R.drawable.icon_browse_muzo2_deezer : R.drawable.sourcemanage_sourcehome_024_selected;
	    Key = 28;
	    Name = SkinStrings.getString("Deezer");

	} else if (key.equals("NETEASE")) {
	    iIconDefault = FeatureFlags.useMuzoIcons ? R.drawable.icon_browse_muzo2_netease : R.drawable.sourcemanage_sourcehome_netease_selected;
	    Key = 30;
	    Name = SkinStrings.getString("content_WANGYIYUN");

	} else if (key.equals("PM")) {
	    iIconDefault = FeatureFlags.useMuzoIcons ? R.drawable.icon_browse_muzo2_amazon_music : R.drawable.prime_music_icon;
	    Key = 19;
	    Name = SkinStrings.getString("primemusic_primemusic_Amazon_Music");


	} else if (key.equals("TUN")) {
	    iIconDefault = FeatureFlags.useMuzoIcons ? R.drawable.icon_browse_muzo2_tunein : R.drawable.tunein_logo_menu_n;
	    Key = 9;
	    Name = SkinStrings.getString("content_TuneIn");

	} else if (key.equals("LPR")) {
	    iIconDefault = FeatureFlags.useMuzoIcons ? R.drawable.icon_browse_muzo2_zentalia_radio : R.drawable.sourcemanage_sourcehome_048_selected;
	    Key = 32;
	    Name = SkinStrings.getString("content_Zentalia_Radio");

	} else if (key.equals("LPSP")) {
	    iIconDefault = FeatureFlags.useMuzoIcons ? R.drawable.icon_browse_muzo2_spotify : R.drawable.sourcemanage_sourcehome_010_default;
	    Key = 33;
	    Name = SkinStrings.getString("content_Zentalia_Spotify");

	} else {
	    return null;
	}

        // 如果不是中文，过滤只有中文的源
	if (!LanguageUtils.isSimplifiedChinese()) {
	    if (isChinaOnly) {
		return null;
	    }
	}

	MainItem item = new MainItem();
	item.Name = Name;
	item.Key = Key;
	item.icon_ID = iIconDefault;
	return item;
    }

    /**
     * Maps a row's integer key to a side-menu entry with an icon, a display name and a string tag;
     * keys without a branch return null. The tags differ from the codes in sourceList, e.g. key 29
     * gets "radiode" and key 9 "newTuneIn".
     */
    private static MenuSlideItem createSlideItem(Context context, MainItem item) {
	MenuSlideItem slideItem = null;
	context.getResources();
	if (item.Key == 21) {
	    String name = SkinStrings.getString("Pandora");
	    slideItem = new MenuSlideItem(R.drawable.select_icon_menu_pandora, name, "pandora");
	} else if (item.Key == 16) {
	    String name = SkinStrings.getString("content_TuneIn");
	    slideItem = new MenuSlideItem(R.drawable.select_icon_menu_tune, name, "TuneIn");
	} else if (item.Key == 11) {
	    String name = SkinStrings.getString("content_DOUBAN");
	    slideItem = new MenuSlideItem(R.drawable.select_icon_menu_douban, name, "douban");
	} else if (item.Key == 15) {
	    String name = SkinStrings.getString("content_XIMALAYA");
	    slideItem = new MenuSlideItem(R.drawable.select_icon_menu_ximalaya, name, "Ximalaya");
	} else if (item.Key == 3) {
	    String name = SkinStrings.getString("content_QQMusic");
	    slideItem = new MenuSlideItem(R.drawable.select_icon_menu_qqplayer, name,"QQPlayer");
	} else if (item.Key == 17) {
	    String name = SkinStrings.getString("iheartradio_iHeartRadio");
	    slideItem = new MenuSlideItem(R.drawable.select_icon_menu_iheartradio, name, "IHeartRadio");
	} else if (item.Key == 14) {
	    String name = SkinStrings.getString("qingtingfm_QINGTINGFM");
	    slideItem = new MenuSlideItem(R.drawable.select_icon_menu_qingting, name, "Qingtingfm");
	} else if (item.Key == 22) {
	    String name = SkinStrings.getString("Spotify");
	    slideItem = new MenuSlideItem(R.drawable.select_icon_menu_spotify, name, "spotify");
	} else if (item.Key == 18) {
	    String name = SkinStrings.getString("TIDAL");
	    slideItem = new MenuSlideItem(R.drawable.select_icon_menu_tidal, name, "TiDal");
	} else if (item.Key == 25) {
	    String name = SkinStrings.getString("content_vTuner");
		if (FeatureFlags.vTunerAsInternetRadio) {
			name = SkinStrings.getString("Internet Radio");
		}
		slideItem = new MenuSlideItem(R.drawable.select_icon_menu_vtuner, name, "vTuner");
	} else if (item.Key == 23) {
	    String name = "Napster";
	    slideItem = new MenuSlideItem(R.drawable.select_icon_menu_rhapsody, name, "Rhapsody");
	} else if (item.Key == 31) {
	    String name = SkinStrings.getString("Aldi Life Musik");
	    slideItem = new MenuSlideItem(R.drawable.select_icon_menu_aldi, name,"Aldi Life Muisk");
	} else if (item.Key == 27) {
	    String name = SkinStrings.getString("content_Qobuz");
	    slideItem = new MenuSlideItem(R.drawable.selector_icon_menu_qobuz, name, "Qobuz");
	} else if (item.Key == 29) {
	    String name = SkinStrings.getString("radio.net");
	    slideItem = new MenuSlideItem(R.drawable.select_icon_menu_radionet, name, "radiode");
	} else if (item.Key == 28) {
	    String name = SkinStrings.getString("Deezer");
	    slideItem = new MenuSlideItem(R.drawable.selector_icon_menu_deezer, name, "deezer");
	} else if (item.Key == 24) {
	    String name = SkinStrings.getString("QQ_FM");
	    slideItem = new MenuSlideItem(R.drawable.selector_icon_menu_qqfm, name, "QQFM");
	} else if (item.Key == 30) {
	    String name = SkinStrings.getString("content_WANGYIYUN");
	    slideItem = new MenuSlideItem(R.drawable.sourcemanage_sourcehome_netease_selected, name, "NetEase");
	} else if (item.Key == 19) {
	    String name = SkinStrings.getString("primemusic_primemusic_Amazon_Music");
	    slideItem = new MenuSlideItem(R.drawable.prime_music_icon, name, "Prime");
	
	} else if (item.Key == 9) {
	    String name = SkinStrings.getString("content_TuneIn");
	    slideItem = new MenuSlideItem(R.drawable.select_icon_menu_tune, name, "newTuneIn");

	} else if (item.Key == 32) {
	    String name = SkinStrings.getString("content_Zentalia_Radio");
	    slideItem = new MenuSlideItem(R.drawable.select_icon_menu_zentalia_radio, name, "Internet Radio");

	} else if (item.Key == 33) {
	    String name = SkinStrings.getString("content_Zentalia_Spotify");
	    slideItem = new MenuSlideItem(R.drawable.select_icon_menu_spotify, name, "Zentalia Spotify");

	}

	return slideItem;
    }

    /**
     * 排除源 by Ids
     * 
     * @param list
     * @param sourceIds
     * @return
     */
    public static List<MainItem> excludeSources(List<MainItem> list, int... sourceIds) {
	// Returns a new list without any item whose Key is among sourceIds, keeping the others in
	// order; the input list is not modified. A null or empty input gives null, not an empty list,
	// so chained calls in getMainItems pass that null along.
	if (list == null || list.size() == 0) {
	    return null;
	}
	List<MainItem> rlt = new ArrayList<MainItem>();
	for (int i = 0; i < list.size(); i++) {
	    MainItem item = list.get(i);
	    if (!containsSourceId(item.Key, sourceIds)) {
		rlt.add(item);
	    }
	}
	return rlt;
    }

    /**
     * Scans the ids one by one. A null or empty id set matches nothing, so excludeSources then
     * copies every item.
     */
    private static boolean containsSourceId(int sourceId, int... sourceIds) {
	if (sourceIds == null || sourceIds.length == 0) {
	    return false;
	}

	for (int i = 0; i < sourceIds.length; i++) {
	    if (sourceIds[i] == sourceId) {
		return true;
	    }
	}
	return false;
    }

    /**
     * 音乐源关闭与打开写入shared preference
     * 
     * @param context
     * @param items
     */
    public static void saveSourceStates(Context context, List<MainItem> items) {
	// Writes each item's bOpen under its code, the same key readSourceOpen reads, so a saved value
	// overrides the default flag from then on. Items whose key has no code are skipped. commit
	// writes synchronously before returning, unlike the apply used by setAlexaEnabled.
	if (items == null || items.size() == 0) {
	    return;
	}
	SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	SharedPreferences.Editor editor = sp.edit();

	for (int i = 0; i < items.size(); i++) {
	    MainItem item = items.get(i);
	    boolean on_off = item.bOpen;
	    String key = getSourceCode(item.Key);
	    if (!TextUtils.isEmpty(key)) {
            editor.putBoolean(key, on_off);
        }
	}
	editor.commit();
    }

    /**
     * Stored in the same preferences file as the source switches, so it also depends on the
     * language chosen when the class loads.
     */
    private static final String SP_KEY_ALEXA = "AMAZON_ALEXA";

    public static void setAlexaEnabled(Context context, boolean enabled) {
	SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	SharedPreferences.Editor editor = sp.edit();
	editor.putBoolean(SP_KEY_ALEXA, enabled);
	editor.apply();
    }

    public static boolean isAlexaEnabled(Context context) {
	SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	// An unset value reads as true, so the switch starts on.
	boolean rlt = sp.getBoolean(SP_KEY_ALEXA, true);
	return rlt;
    }

    /**
     * Builds alarm source entries from substring tests on sourceList rather than from stored
     * switches, so a source the user has switched off can still appear. The order of the checks
     * below is the order of the result.
     */
    public static List<AlarmSourceItem> getAlarmSources(Context context, DeviceItem deviceItem) {

	context.getResources();
	List<AlarmSourceItem> rlt = new ArrayList<AlarmSourceItem>();
	if (sourceList.contains("HR")) {
	    AlarmSourceItem item = new AlarmSourceItem(SkinStrings.getString("iHeartRadio"), 2, "iHeartRadio");
	    rlt.add(item);
	}

	if (sourceList.contains("NPT")) {
	    AlarmSourceItem item = new AlarmSourceItem(SkinStrings.getString("Napster"), 2, "Rhapsody");
	    rlt.add(item);
	}

	if (!FeatureFlags.hideSpotifyAlarm) {
	    if (FeatureFlags.spotifyAlarm && sourceList.contains("SP")) {
		AlarmSourceItem item = new AlarmSourceItem(SkinStrings.getString("Spotify"), 2, "SPOTIFY");
		rlt.add(item);
	    }
	}

	if (sourceList.contains("TD")) {
	    AlarmSourceItem item = new AlarmSourceItem(SkinStrings.getString("Tidal"), 2, "Tidal");
	    rlt.add(item);
	}

	// With supportNewTuneIn, a device that supports key 9 and has release 20191120 or more gets
	// the "newTuneIn" entry only if "TUN" is listed and new_tunein_preset_and_alarm is non-empty.
	// Any other device gets the "TuneIn" entry when "TI" is listed. With supportNewTuneIn and a
	// null device, no TuneIn entry is added. A non-numeric release is caught, so the checks after
	// this block still run.
	try {
	    if (FeatureFlags.supportNewTuneIn) {
		if (deviceItem != null) {
		    int release = Integer.parseInt(deviceItem.devStatus.release);
		    if (isSourceSupportedBy(9, deviceItem)
			    && (release >= 20191120)) {
			if (sourceList.contains("TUN") && !TextUtils.isEmpty(deviceItem.devStatus.new_tunein_preset_and_alarm)) {
			    AlarmSourceItem item = new AlarmSourceItem(SkinStrings.getString("content_TuneIn"), 2, "newTuneIn");
			    rlt.add(item);
			}
		    } else {
			if (sourceList.contains("TI")) {
			    AlarmSourceItem item = new AlarmSourceItem(SkinStrings.getString("content_TuneIn"), 2, "TuneIn");
			    rlt.add(item);
			}
		    }
		}
	    } else {
		if (sourceList.contains("TI")) {
		    AlarmSourceItem item = new AlarmSourceItem(SkinStrings.getString("content_TuneIn"), 2, "TuneIn");
		    rlt.add(item);
		}
	    }
	} catch (NumberFormatException e) {
	    e.printStackTrace();
	}

	if (sourceList.contains("DB")) {
	    AlarmSourceItem item = new AlarmSourceItem(SkinStrings.getString("content_DOUBAN"), 2, "Douban");
	    rlt.add(item);
	}

	if (sourceList.contains("XM")) {
	    AlarmSourceItem item = new AlarmSourceItem(SkinStrings.getString("content_XIMALAYA"), 2, "Ximalaya");
	    rlt.add(item);
	}

	if (sourceList.contains("QT")) {
	    AlarmSourceItem item = new AlarmSourceItem(SkinStrings.getString("qingtingfm_QINGTINGFM"), 2, "Qingtingfm");
	    rlt.add(item);
	}

	sourceList.contains("PM");

	// deezerAlarm must be set as well as "DZ" being listed.
	if(FeatureFlags.deezerAlarm && sourceList.contains("DZ")){
		AlarmSourceItem item = new AlarmSourceItem(SkinStrings.getString("Deezer"), 2, "Deezer");
		rlt.add(item);
	}

	// The home music share entry needs both hide flags off and at least one device in
	// DeviceRepository. It is the only entry built with 3 instead of 2 as its second argument.
	if (!FeatureFlags.hideHomeMusicShareAlarm && DeviceRepository.getInstance().getCount() > 0) {
	if (!FeatureFlags.hideUPnPServerAlarm) {
	    	AlarmSourceItem uPnPServer = new AlarmSourceItem(SkinStrings.getString("mymusic_Home_Music_Share"), 3, "UPnPServer");
		rlt.add(uPnPServer);
	    }

	}
	return rlt;
    }

    // 获取相应的key名称
    private static String getSourceCode(int key) {
	// Turns an integer key into its string code, the reverse of the mapping in createMainItem.
	// Unlisted keys give "", which removeSource and saveSourceStates treat as having no code.
	String code = "";
	switch (key) {
	case 21: {
	    code = "PD";
	    break;
	}
	case 16: {
	    code = "TI";
	    break;
	}
	case 9: {
        code = "TUN";
        break;
    }

	case 11: {
	    code = "DB";
	    break;
	}
	case 17: {
	    code = "HR";
	    break;
	}
	case 15: {
	    code = "XM";
	    break;
	}
	case 22: {
	    code = "SP";
	    break;
	}
	case 14: {
	    code = "QT";
	    break;
	}
	case 3: {
	    code = "QQ";
	    break;
	}
	case 18: {
	    code = "TD";
	    break;
	}
	case 25: {
	    code = "VT";
	    break;
	}
	case 23: {
	    code = "NPT";
	    break;
	}
	case 31: {
	    code = "ALM";
	    break;
	}

	case 27: {
	    code = "QBZ";
	    break;
	}

	case 29: {
	    code = "RN";
	    break;
	}

	case 28: {
	    code = "DZ";
	    break;
	}
	case 24: {
	    code = "QQFM";
	    break;
	}
	case 30: {
	    code = "NETEASE";
	    break;
	}
	case 19: {
        code = "PM";
        break;
    }
	case 32: {
        code = "LPR";
        break;
    }
	case 33: {
        code = "LPSP";
        break;
    }
	}

	return code;
    }

    /**
     * 检测音乐源是否设定
     * 
     * @return
     */
    private static boolean isSourceUnset() {
	boolean rlt = false;
	return rlt;
    }
}
