/*
 * Lists the devices of the IoT cloud account and marks one of them as selected. A caller stores
 * the device through the static setCurrentDevice before the page opens. onCreate builds the list
 * and shows its empty state at once, then puts up the loading dialog and asks IotAccountService
 * for the device list, handing the request a callback that holds this activity. updateView matches
 * the rows against the current device's devStatus uuid to pick the selected row.
 */
package com.galsaza.view.pagesmsccontent.amazon;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.iotaccountcontrol.IotAccountService;
import com.galsaza.adapter.CloudDeviceAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.view.iotaccountcontrol.model.callback.ProjectDeviceListCallBack;
import com.skin.SkinStrings;

import java.util.List;

/**
 * The devices of the IoT cloud account, read when the page opens; the device the Alexa settings
 * were opened for is the selected row.
 */
public class CloudDeviceListActivity extends Activity {
    /**
     * Static, so it outlives any one activity and has to be set before onCreate runs for
     * updateView to find a row. While it is null, no row is selected.
     */
    private static DeviceItem currentDevice;

    List<ProjectDeviceListCallBack.Result> deviceList;
    CloudDeviceAdapter adapter;
    private TextView emptyView;

    public static void setCurrentDevice(DeviceItem item) {
        currentDevice = item;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_cloud_device_list);
        ((TextView) findViewById(R.id.vtitle)).setText(SkinStrings.getString("Device list"));
        findViewById(R.id.vback).setOnClickListener(v -> finish());
        emptyView = findViewById(R.id.tv_empty);
        emptyView.setText(SkinStrings.getString("No device"));
        RecyclerView listView = findViewById(R.id.vlist);
        listView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CloudDeviceAdapter(this);
        listView.setAdapter(adapter);
        // deviceList is still null at this point, so this first call only shows the empty text.
        updateView();

        // Passing true shows the dialog and false hides it, as the other pages' callbacks do.
        WAApplication.instance.showLoadingDialog(this, true, SkinStrings.getString("devicelist_Please_wait"));
        IotAccountService.Companion.getInstance().getDeviceList(new DeviceListCallback(this));
    }

    /**
     * Shows the list or, with no device, its empty text, and selects the current device's row.
     */
    void updateView() {
        boolean empty = deviceList == null || deviceList.isEmpty();
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        // Without a devStatus there is no uuid to compare, so the list shows with no row selected.
        if (empty || currentDevice == null || currentDevice.devStatus == null) {
            return;
        }
        // Only the first matching row is selected, because the loop stops there. For example, a
        // match at index 2 sets position 2 and redraws the list once.
        for (int i = 0; i < deviceList.size(); i++) {
            if (deviceList.get(i).getDeviceUid().equals(currentDevice.devStatus.uuid)) {
                adapter.setSelectedPosition(i);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
