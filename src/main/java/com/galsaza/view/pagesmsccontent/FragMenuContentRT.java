package com.galsaza.view.pagesmsccontent;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.skin.SkinStrings;
import com.galsaza.action.DeviceAction;
import com.galsaza.adapter.OtherDeviceAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.model.rightfrag_obervable.RightFragObservable;
import com.galsaza.service.DeviceService;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.service.UpnpDeviceManager;
import com.galsaza.utils.BleLinkManager;
import com.galsaza.utils.scan.DeviceScanner;
import com.galsaza.view.dlg.dlg_options.DlgDevSettingOptions_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Timer;

/**
 * Right page of the music screen: the speakers found on the network. With autoSelectEnabled the
 * page waits for the device autoSelectUuid; discovery sets autoSelectMatched when it turns up.
 */
public class FragMenuContentRT extends RUDY_BaseFragment {
    public static boolean autoSelectEnabled = false;
    public static String autoSelectUuid = "";
    public static boolean autoSelectMatched = false;
    public static final String TAG = "FragMenuContentRT";
    /** A multiroom change of MultiroomGroupHelper is under way. */
    public static boolean isMultiroomBusy = false;
    /**
     * A single-room switch is being checked (GroupCheckTask): the device played alone
     * (singlePlayUuid) must have left the slave list and come back online over UPnP.
     */
    public static boolean isCheckingGroup = false;
    public static boolean onlineFromUpnp = false;
    public static boolean removedFromSlaveList = false;
    public static String singlePlayUuid = "";

    /** The group switches' checks run here, on the main thread. */
    final Handler handler = new Handler(Looper.getMainLooper());
    boolean isSwitchingGroup = false;
    boolean isFetchingDeviceList = false;
    boolean groupCheckDonePosted = false;

    private LinearLayout rootView;
    private RecyclerView deviceList;
    private OtherDeviceAdapter deviceAdapter;
    private List<DeviceItem> devices = new ArrayList<>();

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
        rootView = new LinearLayout(getActivity());
        rootView.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(getActivity());
        titleView.setText(SkinStrings.getString("NewDeviceList_Device"));
        rootView.addView(titleView);
        deviceList = new RecyclerView(getActivity());
        deviceList.setLayoutManager(new LinearLayoutManager(getActivity()));
        deviceAdapter = new OtherDeviceAdapter(this);
        deviceAdapter.setOnItemClickListener(new OtherDeviceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                selectDevice(devices.get(position));
            }
        });
        deviceList.setAdapter(deviceAdapter);
        // A long press on a row opens the speaker's options.
        deviceList.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(final View row) {
                row.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int position = deviceList.getChildAdapterPosition(row);
                        if (position == RecyclerView.NO_POSITION) {
                            return false;
                        }
                        openOptions(devices.get(position));
                        return true;
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View row) {
            }
        });
        rootView.addView(deviceList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        RightFragObservable.getInstance().addObserver(this);
        loadDevices();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Speakers nearby that wait for their setup are offered over this page (BleLinkManager).
        DeviceScanner.INSTANCE.start(false, new BleLinkManager.Listener() { });
    }

    @Override
    public void onDestroy() {
        RightFragObservable.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    /** The device list changed (added, removed, refresh, ...); the notice may come from another thread. */
    @Override
    public void update(Observable observable, Object data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadDevices();
            }
        });
    }

    /** Shows the master speakers found. */
    void loadDevices() {
        if (deviceAdapter == null) {
            return;
        }
        devices = UpnpDeviceManager.getInstance().getMasterDevices();
        deviceAdapter.setDevices(devices);
        deviceAdapter.notifyDataSetChanged();
    }

    /** A tap makes the speaker the selected one and shows its sources and inputs on the browse page. */
    void selectDevice(DeviceItem device) {
        WAApplication.instance.selectedDevice = device;
        WAApplication.instance.currentDeviceUuid = device.uuid;
        DeviceService service = DeviceServiceManager.getInstance().getDeviceService(device.uuid);
        if (service != null) {
            WAApplication.instance.setCurrentService(service);
        }
        MenuSlideManager.getInstance().selectDevice(device.uuid);
        deviceAdapter.notifyDataSetChanged();
        if (getActivity() instanceof MusicContentPagersActivity) {
            ((MusicContentPagersActivity) getActivity()).showMainContent(true);
        }
    }

    /** A long press makes the speaker the last one and opens its options popup. */
    void openOptions(DeviceItem device) {
        WAApplication.instance.lastDevice = device;
        Intent intent = new Intent(getActivity(), ContainerActivity.class);
        intent.putExtra("TAG_NEW_FRAGMENT", DlgDevSettingOptions_2.class);
        startActivity(intent);
    }

    /** Polls master's slave list every second until slave is listed (JoinPollTask), 35 s at most. */
    public void waitForJoin(DeviceItem master, DeviceItem slave) {
        isSwitchingGroup = true;
        Timer timer = new Timer();
        timer.schedule(new JoinPollTask(this, System.currentTimeMillis(), timer, master, slave), 0, 1000);
    }

    /**
     * Moves the speaker joining (a master of its own) into master's group: master's network is read,
     * then joining connects to it and the join is awaited (NetworkInfoCallback).
     */
    public void joinGroup(DeviceItem joining, DeviceItem master) {
        isSwitchingGroup = true;
        DeviceAction.getNetworkInfo(master, new NetworkInfoCallback(this, master, joining));
    }

    /**
     * Polls the router device's list every second until target is masked (single room) or unmasked
     * (MaskPollTask), 15 s at most.
     */
    public void waitForMask(boolean singleRoom, DeviceItem routerDevice, DeviceItem target) {
        isSwitchingGroup = true;
        Timer timer = new Timer();
        timer.schedule(new MaskPollTask(this, System.currentTimeMillis(), timer, singleRoom, routerDevice, target), 0, 1000);
    }

    /** Checks every second that a single-room switch of slaves from master landed (GroupCheckTask). */
    public void checkGroup(boolean singleRoom, List<DeviceItem> slaves, DeviceItem master) {
        isSwitchingGroup = true;
        isCheckingGroup = true;
        groupCheckDonePosted = false;
        Timer timer = new Timer();
        timer.schedule(new GroupCheckTask(this, System.currentTimeMillis(), timer, singleRoom, slaves, master), 0, 1000);
    }

    /** A group switch ended: the list shows the speakers as they are now. */
    void finishGroupSwitch() {
        RightFragObservable.getInstance().notifyRefresh();
    }

    /** Gives the slave that just joined the master's volume. */
    void syncSlaveVolume(DeviceItem master, DeviceItem slave) {
        DeviceAction.setSlaveVolume(master, slave, master.devInfoExt.getDlnaCurrentVolume());
    }

    /** Reads the device's info again after a join. */
    void refreshDevice(DeviceItem device) {
        WAApplication.service.updateDevice(device);
    }

    /** Waits for the device with this uuid to be found. */
    public static void autoSelect(String uuid) {
        autoSelectUuid = uuid == null ? "" : uuid;
        autoSelectMatched = false;
        autoSelectEnabled = true;
    }

    /** A speaker found must update its firmware before the app goes on; cleared once the update page opens. */
    public boolean needForceUpdate = false;
}
