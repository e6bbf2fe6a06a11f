/*
 * Builds the side-menu item lists for the currently selected device and broadcasts them, along
 * with other UI events, to registered observers as MessageMenuObject messages from one shared
 * instance. selectDevice records the chosen uuid and, when it differs from the previous one, goes
 * through updateDlnaMedium and onUuidChanged to reloadMenu. That leads to refreshMenu and then to
 * buildDeviceMenu (new layout) or buildLegacyDeviceMenu, which ends in publishMenu. Both builders
 * refill the shared extraItems list and combine it with the search/favourite/music entries and the
 * physical-source section from buildPlmItems. Every broadcast takes the ReentrantLock, calls
 * setChanged and then notifyObservers, because java.util.Observable delivers nothing unless the
 * changed flag is set and clears that flag after delivery.
 */
package com.galsaza.model.menuslide;

import android.content.Intent;
import android.text.TextUtils;

import com.skin.SkinStrings;
import com.galsaza.AudioCastPro.R;
import com.galsaza.action.AlbumInfoDao;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.MenuSlideItem;
import com.galsaza.model.MenuSlidePLMItem;
import com.galsaza.model.PlayQueueMessage;
import com.galsaza.model.bitmask.BitmaskFlags;
import com.galsaza.model.bitmask.BitmaskUtil;
import com.galsaza.model.bitmask.PlmHandler;
import com.galsaza.model.local_music.MusicSourceManager;
import com.galsaza.service.UpnpDeviceManager;
import com.galsaza.utils.ProjectUtils;
import com.galsaza.utils.StringUtils;
import com.galsaza.utils.mcu.jabees.MCUJabeesCommandStatus;
import com.galsaza.utils.mcu.loogwood.MCUCommandStatus;
import com.galsaza.utils.mcu.youzhuan.MCUYZHCommandStatus;
import com.galsaza.view.pagesmsccontent.RUDY_BaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.locks.ReentrantLock;

import config.FeatureFlags;

/**
 * Observers receive a MessageMenuObject whose MessageMenuType tells them how to read the attached
 * message. The message can be a menu list, an MCU status, a play-queue message, a boolean, or
 * nothing.
 */
public class MenuSlideManager extends Observable {
    /**
     * Private so the holder below creates the only instance.
     */
    private MenuSlideManager() {
    }

    ;

    /**
     * Initialization-on-demand holder: the JVM creates INSTANCE once, when getInstance first
     * touches InstanceHolder, so creation needs no explicit locking.
     */
    private static class InstanceHolder {
        public static MenuSlideManager INSTANCE = new MenuSlideManager();
    }

    public static MenuSlideManager getInstance() {
        return MenuSlideManager.InstanceHolder.INSTANCE;
    }

    /**
     * Service entries shown between the fixed entries and the add-service entry. Each builder
     * clears and refills this list in place. publishMenu and notifyPlmChanged reuse whatever the
     * last build left in it.
     */
    private List<MenuSlideItem> extraItems = new ArrayList<>();
    /**
     * Uuid of the device chosen through selectDevice. It is null until the first call, and that
     * null is what selectDevice uses to detect its first run.
     */
    private String deviceId;
    /**
     * Uuid that was current before the latest selectDevice call. After the first call it equals
     * deviceId.
     */
    private String lastDeviceId;
    /**
     * Serialises building and delivery of menu events. Because it is reentrant, a thread already
     * holding it can notify again without blocking itself. Observers run synchronously on the
     * caller's thread while it is held.
     */
    private ReentrantLock lock = new ReentrantLock();
    /**
     * Stays null until refreshAddServicesTitle first runs, so readers fall back to a default
     * string.
     */
    private String addServicesTitle;
    /**
     * Its source id is refreshed from the selected device's DLNA play medium on each device
     * change, and it is exposed through getPlmHandler.
     */
    PlmHandler plmHandler = new PlmHandler();
    /**
     * True after a switch to a different device, false when the same uuid is selected again. It is
     * read back through isPending.
     */
    private boolean pending = false;


    /**
     * Rebuilds the whole menu for the selected device. It does nothing while no device is
     * selected, so observers keep the last menu they got.
     */
    private void refreshMenu() {
        //not selected
        if (WAApplication.instance.selectedDevice == null) return;
        // Music-source entries for the current device. A null result is tolerated by both
        // builders, which then add no such entries.
        List<MenuSlideItem> extraList = MusicSourceManager.getMenuSlideItems(null);
        if (FeatureFlags.newMenuLayout) {
            buildDeviceMenu(extraList);
        } else {
            buildLegacyDeviceMenu(extraList);
        }
    }

    /**
     * Legacy layout assembly, in display order: base entries, service extras, IoT account,
     * optional separator, Google Home, add-services, things-to-try, then the physical-source
     * section. The result is sent as TYPE_SUPPORT_MENU.
     */
    private void publishMenu() {
        lock.lock();
        setChanged();
        // Refreshing here, before the add-services entry is built, means addServicesTitle is
        // already set when it is read further down.
        refreshAddServicesTitle();
        MessageMenuObject menu = new MessageMenuObject(MessageMenuType.TYPE_SUPPORT_MENU);
        //base items
        List<MenuSlideItem> menuLists = buildBaseItems();
        if (extraItems != null) menuLists.addAll(extraItems);

        //iot
        DeviceItem deviceItem = WAApplication.instance.selectedDevice;
        // The IoT entry needs a selected device whose mqtt_support is exactly "1" and the
        // iotAccountEnabled flag. Any other value, such as "0" or an empty string, leaves it out.
        if (deviceItem != null && !TextUtils.isEmpty(deviceItem.devStatus.mqtt_support) && TextUtils.equals(deviceItem.devStatus.mqtt_support, "1") && FeatureFlags.iotAccountEnabled) {
            String icloundString = SkinStrings.getString("Account login");
            // When iotAccountSettingTitle is set, its title replaces the login title.
            if (FeatureFlags.iotAccountSettingTitle) icloundString = SkinStrings.getString("Account Setting");
            MenuSlideItem icloundObj = new MenuSlideItem(R.drawable.select_icon_menu_iot, icloundString, "IOTAccount");
            // The entry is built either way but added only when it is not hidden.
            if (!FeatureFlags.hideIotAccountItem) menuLists.add(icloundObj);
        }

        //plm
        if (FeatureFlags.showPlmSeparator) {
            MenuSlideItem separator = new MenuSlideItem(R.drawable.icon_menu_plm_line, "beautiful_dividing_line", "plm_sperator");
            separator.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_SEPERATOR_GROUP);
            menuLists.add(separator);
        }

        //google home
        if (FeatureFlags.googleHomeEnabled && deviceItem != null && deviceItem.devStatus.bHasgc4aVer) {
            MenuSlideItem ggHome = new MenuSlideItem(R.drawable.select_icon_menu_google_home, "Google Home", "Google_Home");
            menuLists.add(ggHome);
        }

        //addservices title
        String addServicesString = addServicesTitle != null ? addServicesTitle : SkinStrings.getString("content_Add_More_Services");
        MenuSlideItem addServicesObj = new MenuSlideItem(R.drawable.select_icon_menu_add_music_service, addServicesString, "add_musice_service");
        if (FeatureFlags.addMusicServiceEnabled) menuLists.add(addServicesObj);
        if (FeatureFlags.thingsToTryEnabled) {
            // Reuses the add-service icon with a fixed title and the "things_to_try" type key.
            MenuSlideItem ggHome = new MenuSlideItem(R.drawable.select_icon_menu_add_music_service, "Things to try", "things_to_try");
            menuLists.add(ggHome);
        }
        // buildPlmItems returns null when hidePlmItems is set, hence the null check before
        // merging.
        List<MenuSlideItem> plmList = buildPlmItems();
        if (plmList != null) menuLists.addAll(plmList);
        menu.setMessage(menuLists);
        // Delivery is synchronous and relies on the setChanged call made after taking the lock.
        // Without it, notifyObservers would send nothing.
        notifyObservers(menu);
        lock.unlock();
    }

    /**
     * Order of events seen by observers: TYPE_INTERNET_CHANGED, then the rebuilt menu from
     * reloadMenu (if a device is selected), then TYPE_UUID_CHANGED. The lock is taken separately
     * by each step rather than across all three.
     */
    private void onUuidChanged() {
        // In muzo2Style builds, a static flag on the base fragment is raised before the events are
        // sent.
        if (FeatureFlags.muzo2Style) RUDY_BaseFragment.pendingRefresh = true;
        notifyInternetChanged();
        reloadMenu();
        lock.lock();
        setChanged();
        notifyObservers(new MessageMenuObject(MessageMenuType.TYPE_UUID_CHANGED));
        lock.unlock();
    }

    /**
     * A first device selection is handled exactly like a uuid change.
     */
    private void onDeviceSwitched() {
        onUuidChanged();
    }

    /**
     * Lets observers redisplay for a reselected device without any menu rebuild.
     */
    private void notifyUuidSame() {
        lock.lock();
        setChanged();
        notifyObservers(new MessageMenuObject(MessageMenuType.TYPE_UUID_SAME_DISPLAY));
        lock.unlock();
    }

    /**
     * Looks up the selected device by uuid and converts its DLNA play medium with
     * BitmaskUtil.getSourceId into the handler's source id. An unknown uuid leaves the previous
     * source id in place.
     */
    private void updateDlnaMedium() {
        DeviceItem deviceItem = UpnpDeviceManager.getInstance().getDeviceByMatchingUuid(deviceId);
        if (deviceItem != null) plmHandler.setSourceId(BitmaskUtil.getSourceId(deviceItem.devInfoExt.getDlnaPlayMedium()));
    }

    /**
     * The new layout uses the manage-services title instead of the add-more-services one.
     */
    private void refreshAddServicesTitle() {
        addServicesTitle = SkinStrings.getString("content_Add_More_Services");
        if (FeatureFlags.newMenuLayout) addServicesTitle = SkinStrings.getString("NewContent_Manage_Music_services");
    }

    /**
     * Worked trace: first call "A" sets both ids to "A", marks pending and runs the switch path.
     * Then "B" gives last="A" and current="B", which differ, so the change path runs. Then "B"
     * again gives last="B", which equals the id, so pending clears and only TYPE_UUID_SAME_DISPLAY
     * is sent. A null id on the first call leaves deviceId null, so the next call takes the
     * first-run branch again.
     */
    public void selectDevice(String id) {
        if (deviceId == null) {
            deviceId = id;
            lastDeviceId = id;
            setPending(true);
            updateDlnaMedium();
            // The switch path goes through onUuidChanged, which sends its own
            // TYPE_INTERNET_CHANGED before the one at the end of this method.
            onDeviceSwitched();
        } else {
            lastDeviceId = deviceId;
            deviceId = id;
            if (lastDeviceId.equals(id)) {
                setPending(false);
                notifyUuidSame();
            } else {
                setPending(true);
                updateDlnaMedium();
                onUuidChanged();
            }
        }
        // Sent on every call, whichever branch ran.
        notifyInternetChanged();
    }


    public void setPending(boolean pending) {
        this.pending = pending;
    }

    /**
     * Physical input ("PLM") section: start from candidate source keys, drop each key whose
     * capability bit or mode is missing, and map the survivors to menu items in candidate order.
     * The new layout wraps them in one boxed container item, while the legacy layout returns a
     * separator followed by one item per source. It returns null only when hidePlmItems is set,
     * and an empty list when no device is selected.
     */
    public List<MenuSlideItem> buildPlmItems() {
        if (FeatureFlags.hidePlmItems) return null;
        List<String> plmList = new ArrayList<String>();
        List<MenuSlideItem> plmLists = new ArrayList<>();
        List<MenuSlideItem> mergedLists = new ArrayList<>();
        List<MenuSlidePLMItem> plmSourceLists = new ArrayList<MenuSlidePLMItem>();
        DeviceItem deviceItem = WAApplication.instance.selectedDevice;
        if (deviceItem == null) return FeatureFlags.newMenuLayout ? mergedLists : plmLists;
        DeviceProperty property = deviceItem.devStatus;
        int streams = property.streams;
        int plm_support = property.plm_support;
        int capability = property.capability;
        int external = property.external;
        // Capability, plm_support and streams are combined into one flag set, and
        // BitmaskUtil.hasFlagB(f, n) tests one source bit in it below.
        BitmaskFlags f = new BitmaskFlags(capability, plm_support, streams);
        //plm container group
        MenuSlideItem plmContainer = new MenuSlideItem();
        String plmTip = SkinStrings.getString("NewContent_Select_source_on_device");
        MenuSlideItem plmLabel = new MenuSlideItem(plmTip);
        MenuSlideItem separator = new MenuSlideItem(R.drawable.icon_menu_plm_line, "beautiful_dividing_line", "plm_sperator");
        // Framing goes first: a box top and title for the new layout, a separator for the legacy
        // one. It is taken out again further down if no source survives.
        if (FeatureFlags.newMenuLayout) {
            plmContainer.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_BOX_TOP);
            mergedLists.add(plmContainer);
            plmLabel.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_BOX_TOP_TITLE);
            mergedLists.add(plmLabel);
        } else {
            separator.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_SEPERATOR_GROUP);
            plmLists.add(separator);
        }

        // Both arguments are the same literal, so this block runs on every call. Cloud play joins
        // only when cloudPlayAsWifi is set.
        if (TextUtils.equals("playmode_unconfig", "playmode_unconfig")) {
            if (FeatureFlags.cloudPlayAsWifi) plmList.add("PLM_CLOUD_PLAY");
            plmList.add("plm_line-in");
            plmList.add("plm_bluetooth");
            plmList.add("plm_ext_usb");
            plmList.add("plm_optical");
        }

        // Insertion order here is display order: cloud play, line-in, bluetooth, USB, optical,
        // line-in 2, radio, USB disk, TF card, RCA, coaxial, XLR, HDMI, CD.
        plmList.add("plm_line-in2");
        plmList.add("plm_radio");
        plmList.add("plm_udisk");
        plmList.add("plm_tfcard");
        plmList.add("plm_rca");
        plmList.add("plm_coaxial");
        plmList.add("plm_xlr");
        plmList.add("PLM_HDMI");
        plmList.add("PLM_CD");

        // Line-in survives if bit 1 is set, or alwaysShowLineIn is on, or the device has a
        // non-empty uuid with a specific prefix or belongs to a line-in project. Otherwise it is
        // removed.
        if (!(BitmaskUtil.hasFlagB(f, 1) || FeatureFlags.alwaysShowLineIn || (!TextUtils.isEmpty(deviceItem.devStatus.uuid) && (deviceItem.devStatus.uuid.startsWith("FF310009") || ProjectUtils.isLineInProject(deviceItem.devStatus.project)))))
            plmList.remove("plm_line-in");
        // Without DAC labels, bluetooth needs bit 2 and must not be hidden by hideBluetoothSource.
        if (!FeatureFlags.dacSourceLabels) {
            if (!BitmaskUtil.hasFlagB(f, 2) || FeatureFlags.hideBluetoothSource)
                plmList.remove("plm_bluetooth");
        } else {
            // With DAC labels, bit 14 or bit 2 keeps bluetooth, unless hidden. Example: bit 14
            // set, bit 2 clear, not hidden makes bluetooth true, so the key stays.
            boolean bluetooth = (BitmaskUtil.hasFlagB(f, 14) && !FeatureFlags.hideBluetoothSource) ? true : false;
            boolean auxEnable = (BitmaskUtil.hasFlagB(f, 2) && !FeatureFlags.hideBluetoothSource) ? true : false;
            if (bluetooth || auxEnable) {

            } else {
                plmList.remove("plm_bluetooth");
            }
        }
        if (!BitmaskUtil.hasFlagB(f, 8)) plmList.remove("plm_line-in2");
        if (!BitmaskUtil.hasFlagB(f, 7)) plmList.remove("plm_radio");

        if (!FeatureFlags.dacSourceLabels) {
            if (!BitmaskUtil.hasFlagB(f, 3)) plmList.remove("plm_ext_usb");
        } else {
            // With DAC labels, the external USB key survives if either bit 15 or bit 3 is set.
            // Without them only bit 3 counts.
            boolean usbdac = BitmaskUtil.hasFlagB(f, 15);
            boolean extended = BitmaskUtil.hasFlagB(f, 3);
            if (usbdac || extended) {

            } else {
                plmList.remove("plm_ext_usb");
            }
        }
        // The TF card needs both bit 13 here and tfMode on the device two lines below. Either one
        // missing removes it.
        if (!BitmaskUtil.hasFlagB(f, 13)) plmList.remove("plm_tfcard");

        //check modes
        if (!deviceItem.usbMode) plmList.remove("plm_udisk");
        if (!deviceItem.tfMode) plmList.remove("plm_tfcard");

        // Optical and HDMI can each be forced on by a feature flag even without their capability
        // bits (4 and 10).
        if (!(BitmaskUtil.hasFlagB(f, 4) || FeatureFlags.alwaysShowOptical))
            plmList.remove("plm_optical");
        if (!BitmaskUtil.hasFlagB(f, 5)) plmList.remove("plm_rca");
        if (!BitmaskUtil.hasFlagB(f, 6)) plmList.remove("plm_coaxial");
        if (!BitmaskUtil.hasFlagB(f, 9)) plmList.remove("plm_xlr");
        if (!(BitmaskUtil.hasFlagB(f, 10) || FeatureFlags.alwaysShowHdmi))
            plmList.remove("PLM_HDMI");
        if (!BitmaskUtil.hasFlagB(f, 11)) plmList.remove("PLM_CD");

        if (!BitmaskUtil.hasFlagB(f, 16))
            plmList.remove("plm_phono");

        String cloudPlayStrone = SkinStrings.getString("Cloud Play");
        // With cloudPlayAsWifi the cloud-play entry is labelled as Wi-Fi. muzo2Style picks which
        // of the two Wi-Fi strings is used.
        if (FeatureFlags.cloudPlayAsWifi) cloudPlayStrone = FeatureFlags.muzo2Style ? SkinStrings.getString("Wi-Fi") : SkinStrings.getString("WIFI");
        MenuSlideItem cloudplayObj = new MenuSlideItem(R.drawable.select_icon_menu_plm_cloundplay, cloudPlayStrone, "PLM_CLOUD_PLAY");
        cloudplayObj.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP);

        String linein1String = SkinStrings.getString("devicelist_Line_In");
        MenuSlideItem linein1Obj = new MenuSlideItem(R.drawable.select_icon_menu_plm_interfb, linein1String, "plm_line-in");
        linein1Obj.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP);

        String btString = SkinStrings.getString("content_Bluetooth");
        MenuSlideItem btObj = new MenuSlideItem(R.drawable.select_icon_menu_plm_bt, btString, "plm_bluetooth");
        btObj.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP);

        int line2Icon = R.drawable.select_icon_menu_plm_linein2;
        if (FeatureFlags.muzo2Style) line2Icon = R.drawable.select_icon_menu_plm_linein2_muzo2;
        // The second line-in label is the localized line-in string with "2" appended, or the
        // literal "AUX" when DAC labels are on.
        String linein2String = SkinStrings.getString("content_Line_In") + "2";
        if (FeatureFlags.dacSourceLabels) linein2String = "AUX";
        MenuSlideItem linein2Obj = new MenuSlideItem(line2Icon, linein2String, "plm_line-in2");
        linein2Obj.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP);

        String radioString = SkinStrings.getString("Radio");
        MenuSlideItem radioObj = new MenuSlideItem(R.drawable.select_icon_menu_plm_radio, radioString, "plm_radio");
        radioObj.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP);

        String externalString = SkinStrings.getString("devicelist_USB_Devices");
        // The external USB and USB disk entries share icon and label and differ only in their type
        // keys, "plm_ext_usb" and "plm_udisk".
        if (FeatureFlags.dacSourceLabels) externalString = "USB DAC";
        MenuSlideItem externalObj = new MenuSlideItem(R.drawable.select_icon_menu_plm_usb, externalString, "plm_ext_usb");
        externalObj.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP);

        String udiskString = SkinStrings.getString("devicelist_USB_Devices");
        if (FeatureFlags.dacSourceLabels) udiskString = "USB DAC";
        MenuSlideItem udiskObj = new MenuSlideItem(R.drawable.select_icon_menu_plm_usb, udiskString, "plm_udisk");
        udiskObj.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP);

        String collectionString = SkinStrings.getString("mymusic_TF_Card");
        MenuSlideItem collectionObj = new MenuSlideItem(R.drawable.select_icon_menu_plm_tf, collectionString, "plm_tfcard");
        collectionObj.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP);

        String optical = SkinStrings.getString("devicelist_Optical");
        MenuSlideItem opticalObj = new MenuSlideItem(R.drawable.select_icon_menu_plm_interfa, optical, "plm_optical");
        opticalObj.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP);

        String rca = SkinStrings.getString("RCA");
        int rcaIcon = R.drawable.select_icon_menu_plm_rca;
        if (FeatureFlags.muzo2Style) rcaIcon = R.drawable.select_icon_menu_plm_rca_muzo2;
        // muzo2Style swaps both the RCA icon and its label for the stereo analog wording.
        if (FeatureFlags.muzo2Style) rca = SkinStrings.getString("NewContent_Stereo_Analog_Audio");
        MenuSlideItem rcaObj = new MenuSlideItem(rcaIcon, rca, "plm_rca");
        rcaObj.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP);

        String coxial = SkinStrings.getString("CO-AXIAL");
        MenuSlideItem cxObj = new MenuSlideItem(R.drawable.selector_icon_menu_coaxial, coxial, "plm_coaxial");
        cxObj.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP);

        String xlr = SkinStrings.getString("XLR");
        MenuSlideItem xlrObj = new MenuSlideItem(R.drawable.selector_icon_menu_xlr, xlr, "plm_xlr");
        xlrObj.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP);

        String lightctrl = SkinStrings.getString("devicelist_Light_Control");
        MenuSlideItem lightCtrlObj = new MenuSlideItem(R.drawable.select_icon_menu_lightctrl, lightctrl, "light_ctrl");
        lightCtrlObj.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_CONTENT_GROUP);

        String hdmi = SkinStrings.getString("HDMI");
        // With DAC labels the HDMI source is labelled "I2S" but keeps the "PLM_HDMI" key.
        if (FeatureFlags.dacSourceLabels) hdmi = "I2S";
        MenuSlideItem hdmiObj = new MenuSlideItem(R.drawable.select_icon_menu_hdmi, hdmi, "PLM_HDMI");
        hdmiObj.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP);

        String cd = SkinStrings.getString("CD");
        MenuSlideItem cdObj = new MenuSlideItem(R.drawable.select_icon_menu_cd, cd, "PLM_CD");
        cdObj.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP);

        // Becomes true once any surviving key matches. It decides whether the framing stays.
        boolean hasPlm = false;
        //add
        for (int i = 0; i < plmList.size(); i++) {
            if (plmList.get(i).equals("PLM_CLOUD_PLAY")) {
                plmLists.add(cloudplayObj);
                hasPlm = true;
            } else if (plmList.get(i).equals("plm_line-in")) {
                plmLists.add(linein1Obj);
                hasPlm = true;
            } else if (plmList.get(i).equals("plm_bluetooth")) {
                plmLists.add(btObj);
                hasPlm = true;
            } else if (plmList.get(i).equals("plm_line-in2")) {
                plmLists.add(linein2Obj);
                hasPlm = true;
            } else if (plmList.get(i).equals("plm_radio")) {
                plmLists.add(radioObj);
                hasPlm = true;
            } else if (plmList.get(i).equals("plm_ext_usb")) {
                plmLists.add(externalObj);
                hasPlm = true;
            } else if (plmList.get(i).equals("plm_udisk")) {
                plmLists.add(udiskObj);
                hasPlm = true;
            } else if (plmList.get(i).equals("plm_tfcard")) {
                plmLists.add(collectionObj);
                hasPlm = true;
            } else if (plmList.get(i).equals("plm_optical")) {
                plmLists.add(opticalObj);
                hasPlm = true;
            } else if (plmList.get(i).equals("plm_rca")) {
                plmLists.add(rcaObj);
                hasPlm = true;
            } else if (plmList.get(i).equals("plm_coaxial")) {
                plmLists.add(cxObj);
                hasPlm = true;
            } else if (plmList.get(i).equals("plm_xlr")) {
                plmLists.add(xlrObj);
                hasPlm = true;
            } else if (plmList.get(i).equals("light_ctrl")) {
                plmLists.add(lightCtrlObj);
                hasPlm = true;
            } else if (plmList.get(i).equals("PLM_HDMI")) {
                plmLists.add(hdmiObj);
                hasPlm = true;
            } else if (plmList.get(i).equals("PLM_CD")) {
                plmLists.add(cdObj);
                hasPlm = true;
            } else if (plmList.get(i).equals("plm_phono")) {
                //phono counts as a source but has no menu entry
                hasPlm = true;
            }
        }
        // With no source, the framing is removed, so both layouts return an empty list.
        // buildDeviceMenu depends on that emptiness to keep its own split line.
        if (!hasPlm) {
            if (FeatureFlags.newMenuLayout) {
                mergedLists.remove(plmContainer);
                mergedLists.remove(plmLabel);
            } else {
                plmLists.remove(separator);
            }
        } else if (FeatureFlags.newMenuLayout) {
            for (int i = 0; i < plmLists.size(); i++) {
                MenuSlideItem item = plmLists.get(i);
                plmSourceLists.add(new MenuSlidePLMItem(item.title, item.type));
            }
            MenuSlideItem plmListGroup = new MenuSlideItem();
            plmListGroup.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_PLM_CONTAINER);
            plmListGroup.setDevicesources(plmSourceLists);
            mergedLists.add(plmListGroup);
            MenuSlideItem pls = new MenuSlideItem();
            pls.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_BOX_BOTTOM);
            mergedLists.add(pls);
            //spit line
            MenuSlideItem spitLine = new MenuSlideItem();
            spitLine.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_BOTTOM_SPILT);
            mergedLists.add(spitLine);
        }
        // In the new layout plmLists only feeds the container and is not returned itself.
        return FeatureFlags.newMenuLayout ? mergedLists : plmLists;
    }

    public PlmHandler getPlmHandler() {
        return plmHandler;
    }

    public boolean isPending() {
        return pending;
    }

    /**
     * Sends TYPE_FRAGMENT_HIDE with no payload, under the same lock-and-setChanged pattern as
     * every other notifier.
     */
    public void notifyFragmentHide() {
        lock.lock();
        setChanged();
        notifyObservers(new MessageMenuObject(MessageMenuType.TYPE_FRAGMENT_HIDE));
        lock.unlock();
    }


    /**
     * Sends a payload-less TYPE_INTERNET_CHANGED. It is also called from selectDevice and
     * onUuidChanged.
     */
    public void notifyInternetChanged() {
        lock.lock();
        setChanged();
        notifyObservers(new MessageMenuObject(MessageMenuType.TYPE_INTERNET_CHANGED));
        lock.unlock();
    }

    public void notifyMdsChanged() {
        lock.lock();
        setChanged();
        notifyObservers(new MessageMenuObject(MessageMenuType.TYPE_MDS_CHANGED));
        lock.unlock();
    }

    public void notifyLocMusicBars() {
        lock.lock();
        setChanged();
        notifyObservers(new MessageMenuObject(MessageMenuType.TYPE_LOC_MUSIC_BARS));
        lock.unlock();
    }

    /**
     * Public entry that rebuilds and publishes the full menu. It is a no-op while no device is
     * selected.
     */
    public void reloadMenu() {
        refreshMenu();
    }

    /**
     * In the new layout a source change just rebuilds the full menu, which observers get as
     * TYPE_SUPPORT_MENU. The legacy path instead sends TYPE_SUPPORT_PLM_CHANGED with a shorter
     * list: no IoT, Google Home or things-to-try entries. It also does not refresh
     * addServicesTitle, so it uses the last stored title or the default.
     */
    public void notifyPlmChanged() {
        if (FeatureFlags.newMenuLayout) {
            reloadMenu();
            return;
        }
        lock.lock();
        setChanged();
        MessageMenuObject menu = new MessageMenuObject(MessageMenuType.TYPE_SUPPORT_PLM_CHANGED);

        //base items
        List<MenuSlideItem> menuLists = buildBaseItems();
        if (extraItems != null) menuLists.addAll(extraItems);

        //plm
        if (FeatureFlags.showPlmSeparator) {
            MenuSlideItem separator = new MenuSlideItem(R.drawable.icon_menu_plm_line, "beautiful_dividing_line", "plm_sperator");
            separator.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_SEPERATOR_GROUP);
            menuLists.add(separator);
        }
        //addservices title
        String addServicesString = addServicesTitle != null ? addServicesTitle : SkinStrings.getString("content_Add_More_Services");
        MenuSlideItem addServicesObj = new MenuSlideItem(R.drawable.select_icon_menu_add_music_service, addServicesString, "add_musice_service");
        if (FeatureFlags.addMusicServiceEnabled) menuLists.add(addServicesObj);
        List<MenuSlideItem> plmList = buildPlmItems();
        if (plmList != null) menuLists.addAll(plmList);
        menu.setMessage(menuLists);
        notifyObservers(menu);
        lock.unlock();
    }

    public void notifyLoadPlaceHolder() {
        // The broadcast is sent only when the stored uuid resolves to a known device. Nothing
        // happens before the first selectDevice or for an unknown uuid.
        DeviceItem deviceItem = UpnpDeviceManager.getInstance().getDeviceByMatchingUuid(deviceId);
        if (deviceItem != null)
            WAApplication.instance.sendBroadcast(new Intent("update load place holder"));
    }

    /**
     * New-layout top section: a search entry, an optional preset box, then a "My library" box with
     * favourites (showing an album count) and My Music.
     */
    public List<MenuSlideItem> buildMusicItems() {
        List<MenuSlideItem> itemLists = new ArrayList<>();
        String searchString = SkinStrings.getString("search_Search");
        String favoriteString = SkinStrings.getString("favorite_Favorites");
        String musicString = SkinStrings.getString("mymusic_My_Music");

        //search
        if (!FeatureFlags.hideSearch) {
            MenuSlideItem searchObj = new MenuSlideItem(R.drawable.select_icon_menu_search, searchString, "search");
            searchObj.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_SEARCH_ITEM);
            itemLists.add(searchObj);
        }

        //preset
        if (!FeatureFlags.hidePreset && FeatureFlags.presetEnabled) {
            List<MenuSlideItem> presetItems = buildPresetItems();
            itemLists.addAll(presetItems);
        }
        MenuSlideItem topCornerObj = new MenuSlideItem();
        topCornerObj.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_BOX_TOP);
        itemLists.add(topCornerObj);

        //my libray title
        String titleString = SkinStrings.getString("NewContent_My_library");
        MenuSlideItem titleObj = new MenuSlideItem(titleString);
        titleObj.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_BOX_TOP_TITLE);
        itemLists.add(titleObj);

        // Becomes true once any library entry is added. If both are hidden, the box top and title
        // are removed so no empty box is shown.
        boolean enableBotCorner = false;
        //favorite
        if (!FeatureFlags.hideFavorite) {
            MenuSlideItem favoriteObj = new MenuSlideItem(R.drawable.icon_browse_muzo2_favorites, favoriteString, "favorite");
            // The count comes from a database query on a fixed favourites key, so it runs each
            // time the menu is built.
            favoriteObj.setCounts(new AlbumInfoDao().countAlbums("@Favorite5_@_2_@_0Default"));
            itemLists.add(favoriteObj);
            enableBotCorner = true;
        }
        if (!FeatureFlags.hideMyMusic) {
            MenuSlideItem musicObj = new MenuSlideItem(R.drawable.icon_browse_muzo2_music, musicString, "music");
            itemLists.add(musicObj);
            enableBotCorner = true;
        }
        if (enableBotCorner) {

            MenuSlideItem botCorningObj = new MenuSlideItem();
            botCorningObj.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_BOX_BOTTOM);
            itemLists.add(botCorningObj);
        } else {
            itemLists.remove(topCornerObj);
            itemLists.remove(titleObj);
        }
        return itemLists;
    }

    /**
     * Legacy top section: search, favourites, My Music and an optional extra entry, each behind
     * its flag. A trailing separator is added only when a device is selected and showPlmSeparator
     * is set.
     */
    public List<MenuSlideItem> buildBaseItems() {
        List<MenuSlideItem> baseLists = new ArrayList<>();
        String searchString = SkinStrings.getString("search_Search");
        String favoriteString = SkinStrings.getString("favorite_Favorites");
        String musicString = SkinStrings.getString("mymusic_My_Music");
        //search
        if (!FeatureFlags.hideSearch) {
            MenuSlideItem searchObj = new MenuSlideItem(R.drawable.select_icon_menu_search, searchString, "search");
            baseLists.add(searchObj);
        }
        //favorite
        if (!FeatureFlags.hideFavorite) {
            MenuSlideItem favoriteObj = new MenuSlideItem(R.drawable.select_icon_menu_favorite, favoriteString, "favorite");
            baseLists.add(favoriteObj);
        }

        if (!FeatureFlags.hideMyMusic) {
            MenuSlideItem musicObj = new MenuSlideItem(R.drawable.select_icon_menu_mymusic, musicString, "music");
            baseLists.add(musicObj);
        }
        if (FeatureFlags.xiaoduEnabled) {
            // Its title is a fixed literal rather than a SkinStrings lookup.
            MenuSlideItem xiaoduObj = new MenuSlideItem(R.drawable.select_icon_menu_xiaodu, "小度之家", "BaiduWithXiaodu");
            baseLists.add(xiaoduObj);
        }

        if (WAApplication.instance.selectedDevice == null) return baseLists;
        //plm
        if (FeatureFlags.showPlmSeparator) {
            MenuSlideItem separator = new MenuSlideItem(R.drawable.icon_menu_plm_line, "beautiful_dividing_line", "plm_sperator");
            separator.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_SEPERATOR_GROUP);
            baseLists.add(separator);
        }
        return baseLists;
    }

    /**
     * New-layout assembly. It refills extraItems with music-source, Alexa and DuerOS entries, then
     * builds, under the lock: library items, a "Music service" box holding the extras and
     * add-services, and the source section. The result is sent as TYPE_SUPPORT_MENU.
     */
    private void buildDeviceMenu(List<MenuSlideItem> musicExtraItems) {
        DeviceItem deviceItem = WAApplication.instance.selectedDevice;
        if (deviceItem == null) return;

        if (extraItems != null) extraItems.clear();
        //music or cloud extra services
        boolean hasItems = false;
        // Any non-null list counts as content, even an empty one. Example: an empty list, no
        // Alexa, no DuerOS and add-services off still gives hasItems=true, producing a box with
        // only its title.
        if (musicExtraItems != null) {
            extraItems.addAll(musicExtraItems);
            hasItems = true;
        }

        if (deviceItem.devStatus.isSupportAmazonAlexa()) {
            String amazonString = SkinStrings.getString("Amazon Alexa");
            MenuSlideItem amazonObj = new MenuSlideItem(R.drawable.icon_browse_muzo2_alexa, amazonString, "Amazon");
            // Alexa appears when the device supports it and either the enabled check is switched
            // off or MusicSourceManager reports Alexa enabled.
            if (!FeatureFlags.checkAlexaEnabled || MusicSourceManager.isAlexaEnabled(WAApplication.instance.getApplicationContext())) {
                extraItems.add(amazonObj);
                hasItems = true;
            }

        }

        //dueros
        if (!StringUtils.isEmpty(deviceItem.devStatus.dueros_ver) && FeatureFlags.duerosEnabled) {
            String duerosString = SkinStrings.getString("dueros_voice");
            MenuSlideItem duerosObj = new MenuSlideItem(R.drawable.select_icon_menu_baiduvoice, duerosString, "baiduvoice");
            extraItems.add(duerosObj);
            if (FeatureFlags.duerosSkillsStoreEnabled) {
                String duerosSkills = SkinStrings.getString("dueros_skills_store_item");
                MenuSlideItem duerosSkillsObj = new MenuSlideItem(R.drawable.select_icon_menu_dueros_skills, duerosSkills, "duerosskillsstore");
                extraItems.add(duerosSkillsObj);
            }
            hasItems = true;
        }

        // Only the assembly and delivery below are under the lock. extraItems is refilled above,
        // before it is taken.
        lock.lock();
        setChanged();
        refreshAddServicesTitle();
        MessageMenuObject menu = new MessageMenuObject(MessageMenuType.TYPE_SUPPORT_MENU);
        List<MenuSlideItem> menuLists = new ArrayList<>();
        //add base
        List<MenuSlideItem> baseItems = buildMusicItems();
        menuLists.addAll(baseItems);
        MenuSlideItem topCornerObj = new MenuSlideItem();
        topCornerObj.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_BOX_TOP);
        menuLists.add(topCornerObj);
        //music service title
        String titleString = SkinStrings.getString("NewContent_Music_service");
        MenuSlideItem titleObj = new MenuSlideItem(titleString);
        titleObj.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_BOX_TOP_TITLE);
        menuLists.add(titleObj);

        // Created before it is needed so the source section can later drop it by identity when
        // that section brings its own closing split line.
        MenuSlideItem spitLine = new MenuSlideItem();
        //add extra
        if (extraItems != null) menuLists.addAll(extraItems);

        //addservices title
        String addMusicServices = addServicesTitle != null ? addServicesTitle : SkinStrings.getString("NewContent_Manage_Music_services");
        MenuSlideItem addServicesObj = new MenuSlideItem(R.drawable.icon_browse_muzo2_add, addMusicServices, "add_musice_service");
        if (FeatureFlags.addMusicServiceEnabled) {
            menuLists.add(addServicesObj);
            hasItems = true;
        }
        if (hasItems) {
            MenuSlideItem botCorningObj = new MenuSlideItem();
            botCorningObj.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_BOX_BOTTOM);
            menuLists.add(botCorningObj);
            spitLine.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_BOTTOM_SPILT);
            menuLists.add(spitLine);
        } else {
            menuLists.remove(topCornerObj);
            menuLists.remove(titleObj);
        }
        List<MenuSlideItem> plmList = buildPlmItems();
        // A non-empty source section ends with its own split line (new layout), so the service
        // box's line is removed to avoid two in a row. If it was never added, the remove does
        // nothing.
        if (plmList != null && !plmList.isEmpty()) {
            menuLists.remove(spitLine);
            menuLists.addAll(plmList);
        }

        menu.setMessage(menuLists);
        notifyObservers(menu);
        lock.unlock();
    }

    /**
     * Always returns four items: box top, "Preset" title, the preset entry and box bottom.
     */
    private List<MenuSlideItem> buildPresetItems() {
        List<MenuSlideItem> presetItems = new ArrayList<>();
        //preset title
        String presetTitle = SkinStrings.getString("content_Preset");
        //label
        String presetLabel = SkinStrings.getString("devicelist_Preset_Content");

        MenuSlideItem topCorner = new MenuSlideItem();
        topCorner.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_BOX_TOP);
        presetItems.add(topCorner);

        MenuSlideItem presetTitleObj = new MenuSlideItem(presetTitle);
        presetTitleObj.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_BOX_TOP_TITLE);
        presetItems.add(presetTitleObj);

        MenuSlideItem presetObj = new MenuSlideItem(R.drawable.icon_browse_muzo2_preset, presetLabel, "preset");
        presetItems.add(presetObj);

        MenuSlideItem botCorner = new MenuSlideItem();
        botCorner.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_BOX_BOTTOM);
        presetItems.add(botCorner);
        return presetItems;
    }

    /**
     * Legacy counterpart of buildDeviceMenu. It refills extraItems with music-source, Alexa,
     * Tencent TVS and DuerOS entries, then leaves all ordering and delivery to publishMenu.
     */
    private void buildLegacyDeviceMenu(List<MenuSlideItem> musicExtraItems) {
        DeviceItem deviceItem = WAApplication.instance.selectedDevice;
        if (deviceItem == null) return;
        if (extraItems != null) extraItems.clear();
        //music or cloud extra services
        if (musicExtraItems != null) extraItems.addAll(musicExtraItems);

        if (deviceItem.devStatus.isSupportAmazonAlexa()) {
            String amazonString = SkinStrings.getString("Amazon Alexa");
            MenuSlideItem amazonObj = new MenuSlideItem(R.drawable.select_icon_menu_amazon, amazonString, "Amazon");
            // Same Alexa rule as the new layout, but with the legacy icon.
            if (!FeatureFlags.checkAlexaEnabled || MusicSourceManager.isAlexaEnabled(WAApplication.instance.getApplicationContext()))
                extraItems.add(amazonObj);
        }

        //tencent tvs
        if (!StringUtils.isEmpty(deviceItem.devStatus.tvs_ver) && FeatureFlags.tencentTvsEnabled) {
            String tencentTvs = SkinStrings.getString("tvs_tencent_title");
            MenuSlideItem tvsObj = new MenuSlideItem(R.drawable.select_icon_menu_tvs, tencentTvs, "tencent tvs");
            extraItems.add(tvsObj);
        }

        //dueros
        if (!StringUtils.isEmpty(deviceItem.devStatus.dueros_ver) && FeatureFlags.duerosEnabled) {
            String duerosString = SkinStrings.getString("dueros_voice");
            MenuSlideItem duerosObj = new MenuSlideItem(R.drawable.select_icon_menu_baiduvoice, duerosString, "baiduvoice");
            extraItems.add(duerosObj);
            if (FeatureFlags.duerosSkillsStoreEnabled) {
                String duerosSkills = SkinStrings.getString("dueros_skills_store_item");
                MenuSlideItem duerosSkillsObj = new MenuSlideItem(R.drawable.select_icon_menu_dueros_skills, duerosSkills, "duerosskillsstore");
                extraItems.add(duerosSkillsObj);
            }
        }

        publishMenu();
    }

    /**
     * Forwards the MCU status object unchanged as the payload of a TYPE_LOOGWOOD_MCU event.
     */
    public void notifyLoogwoodStatus(MCUCommandStatus msg) {
        lock.lock();
        setChanged();
        MessageMenuObject menu = new MessageMenuObject(MessageMenuType.TYPE_LOOGWOOD_MCU);
        menu.setMessage(msg);
        notifyObservers(menu);
        lock.unlock();
    }

    /**
     * Forwards the MCU status object unchanged as the payload of a TYPE_YOUZHUAN_MCU event.
     */
    public void notifyYouzhuanStatus(MCUYZHCommandStatus msg) {
        lock.lock();
        setChanged();
        MessageMenuObject menu = new MessageMenuObject(MessageMenuType.TYPE_YOUZHUAN_MCU);
        menu.setMessage(msg);
        notifyObservers(menu);
        lock.unlock();
    }

    public void notifyJabeesStatus(MCUJabeesCommandStatus msg) {

    }

    /**
     * Forwards the play-queue message as the payload of TYPE_PLAYQUEUE_CHANGED.
     */
    public void notifyPlayQueue(PlayQueueMessage message) {
        lock.lock();
        setChanged();
        MessageMenuObject menu = new MessageMenuObject(MessageMenuType.TYPE_PLAYQUEUE_CHANGED);
        menu.setMessage(message);
        notifyObservers(menu);
        lock.unlock();
    }

    /**
     * Sends the boolean as the payload of a TYPE_CT_TMPTY_CHANGED event.
     */
    public void notifyCtEmptyChanged(boolean value) {
        lock.lock();
        setChanged();
        MessageMenuObject menu = new MessageMenuObject(MessageMenuType.TYPE_CT_TMPTY_CHANGED);
        menu.setMessage(value);
        notifyObservers(menu);
        lock.unlock();
    }


}
