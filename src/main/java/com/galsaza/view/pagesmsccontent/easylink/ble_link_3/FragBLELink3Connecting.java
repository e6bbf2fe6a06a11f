/*
 * Sends the chosen Wi-Fi network to a speaker over Bluetooth, then waits for that speaker to
 * appear on the network. The first onCreateView sets startTime and calls sendNetwork. sendNetwork
 * connects through BleServiceManager and, once the connection succeeds, queues one join command on
 * BleWriteQueue. When the write callback gets two equal counts, waitForSpeaker polls
 * UpnpDeviceManager each second for a device with the Bluetooth name, against the same startTime.
 * The result lands in showOnline or showFailure; each calls release and reports the elapsed
 * seconds to BleSetupStatistics, and onDestroy stops the polling and releases as well.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link_3;

import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bluetooth.ble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.d.a.b.k;
import com.galsaza.AudioCastPro.R;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.UpnpDeviceManager;
import com.galsaza.statistics.BleSetupStatistics;
import com.galsaza.utils.ByteCodec;
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.model.APItemInfo;
import com.j.ble.BleServiceManager;
import com.j.ble.BleWriteQueue;
import com.skin.SkinStrings;
import com.zentalia.setup.RenameActivity;

import java.nio.charset.StandardCharsets;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows the speaker found over Bluetooth joining the given Wi-Fi network: the network and its
 * password go to the speaker over Bluetooth (BleWriteQueue), then the page waits until the speaker
 * of that name shows up on the network (UpnpDeviceManager), at most WAIT_MS. Next names the speaker.
 */
public class FragBLELink3Connecting extends Fragment {
    /**
     * SETUP_SERVICE and SETUP_NOTIFY go to BleServiceManager for the connection, and SETUP_SERVICE
     * and SETUP_WRITE go to BleWriteQueue, which the command is written through.
     */
    static final String SETUP_SERVICE = "0000fff0-0000-1000-8000-00805f9b34fb";
    static final String SETUP_WRITE = "0000fff1-0000-1000-8000-00805f9b34fb";
    static final String SETUP_NOTIFY = "0000fff2-0000-1000-8000-00805f9b34fb";
    /**
     * 60 * 1000 ms is one minute, counted from startTime, so Bluetooth connecting and writing use
     * up part of the wait before polling starts.
     */
    static final long WAIT_MS = 60 * 1000;

    private BleDevice bleDevice;
    private String ssid;
    private String password;
    private APItemInfo.ApItem apItem;

    private TextView stateView;
    private Button nextButton;
    /**
     * writeQueue and link are non-null only between sendNetwork and release; a startTime of zero
     * means nothing has been sent yet.
     */
    private BleWriteQueue writeQueue;
    private BleServiceManager link;
    private Timer onlineTimer;
    private long startTime;

    public void setBleDevice(BleDevice bleDevice) {
        this.bleDevice = bleDevice;
    }

    public void setWifiInfo(String ssid, String password) {
        this.ssid = ssid;
        this.password = password;
    }

    public void setApItem(APItemInfo.ApItem apItem) {
        this.apItem = apItem;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View page = inflater.inflate(R.layout.frag_ble_link3_connecting, container, false);
        stateView = page.findViewById(R.id.link_state);
        nextButton = page.findViewById(R.id.link_next);
        nextButton.setText(SkinStrings.getString("Next"));
        stateView.setText(SkinStrings.getString("Connecting the speaker to") + " " + ssid);
        // startTime stays set for the fragment's life, so a view made again later does not connect
        // and send a second time.
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
            sendNetwork();
        }
        return page;
    }

    /** Connects to the speaker's Bluetooth side, then writes it the command to join the network. */
    private void sendNetwork() {
        // The same Bluetooth device is wrapped in the fastble BleDevice that both the connection
        // and the write queue take.
        final com.clj.fastble.data.BleDevice device = new com.clj.fastble.data.BleDevice(bleDevice.getBluetoothDevice(), 0, null);
        link = new BleServiceManager(SETUP_SERVICE, SETUP_NOTIFY);
        link.setConnectListener(new BleServiceManager.ConnectListener() {
            @Override
            public void onConnectResult(BluetoothGatt gatt, int status) {
                // Any status other than GATT_SUCCESS ends the setup at once: nothing is written
                // and no wait starts.
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    showFailure();
                    return;
                }
                // The network name and password go through ByteCodec.encode of their UTF-8 bytes,
                // auth and encry are fixed to WPA2PSK and AES, and ch and chext are left empty;
                // the whole string is then sent as UTF-8.
                String command = "wlanConnectApEx:ssid=" + ByteCodec.encode(ssid.getBytes(StandardCharsets.UTF_8))
                        + ":ch=:auth=WPA2PSK:encry=AES:pwd=" + ByteCodec.encode(password.getBytes(StandardCharsets.UTF_8)) + ":chext=";
                // The queue is made only after a successful connection and is kept in writeQueue
                // so that release can free it.
                writeQueue = new BleWriteQueue(device, SETUP_SERVICE, SETUP_WRITE);
                writeQueue.enqueueWrite(command.getBytes(StandardCharsets.UTF_8), new k() {
                    @Override
                    public void a(int total) {
                    }

                    @Override
                    public void a(int current, int total, byte[] justWrite) {
                        // The wait for the speaker starts only when the two counts are equal;
                        // earlier calls do nothing.
                        if (current == total) {
                            waitForSpeaker();
                        }
                    }

                    @Override
                    public void a(BleException exception) {
                        // A failed write ends in failure on the UI thread, because showFailure
                        // changes views.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                showFailure();
                            }
                        });
                    }
                });
            }
        });
        link.connect(device);
    }

    /** Looks for the speaker on the network every second until it is there or the wait is over. */
    private void waitForSpeaker() {
        // The speaker is looked for by its Bluetooth name, so its name on the network must match
        // it exactly.
        final String name = bleDevice.getBluetoothDevice().getName();
        onlineTimer = new Timer();
        // A delay of 0 and a period of 1000 check at once and then each second.
        onlineTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                final DeviceItem found = findByName(name);
                // Waiting goes on only while nothing is found and less than WAIT_MS has passed.
                // For example, a speaker found at 20 s gives showOnline, and nothing found at 60 s
                // gives showFailure; a speaker found is taken even past the limit.
                if (found == null && System.currentTimeMillis() - startTime < WAIT_MS) {
                    return;
                }
                // cancel() stops this task from running again, so only one result is shown.
                cancel();
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (found == null) {
                            showFailure();
                        } else {
                            showOnline(found);
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    private static DeviceItem findByName(String name) {
        // The first device in the list whose Name equals name wins; a null name matches none, so
        // the wait runs until the limit.
        for (DeviceItem device : UpnpDeviceManager.getInstance().getAllDevices()) {
            if (name != null && name.equals(device.Name)) {
                return device;
            }
        }
        return null;
    }

    /**
     * Nothing is posted once the fragment has no activity, so a late callback after the page is
     * left does not touch its views.
     */
    private void post(Runnable runnable) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    /**
     * Gives whole seconds since startTime, truncated: 42,700 ms gives 42.
     */
    private int duration() {
        return (int) ((System.currentTimeMillis() - startTime) / 1000);
    }

    private void showOnline(final DeviceItem device) {
        release();
        // Reported with the speaker and 1, where showFailure reports null and 0.
        BleSetupStatistics.INSTANCE.reportBleSetup(device, 1, duration(), bleDevice.getDeviceType());
        stateView.setText(String.format(SkinStrings.getString("%s is connected to %s."), device.Name, ssid));
        nextButton.setVisibility(View.VISIBLE);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next passes the speaker's uuid to RenameActivity and closes the setup activity.
                Intent intent = new Intent(getActivity(), RenameActivity.class);
                intent.putExtra(RenameActivity.EXTRA_UUID, device.uuid);
                startActivity(intent);
                getActivity().finish();
            }
        });
    }

    private void showFailure() {
        release();
        BleSetupStatistics.INSTANCE.reportBleSetup(null, 0, duration(), bleDevice.getDeviceType());
        stateView.setText(SkinStrings.getString("adddevice_Wi_Fi_Setup_Timeout"));
    }

    /**
     * Each field is cleared after use, so a later call, such as showFailure followed by onDestroy,
     * does nothing more.
     */
    private void release() {
        if (writeQueue != null) {
            writeQueue.release();
            writeQueue = null;
        }
        if (link != null) {
            link.disconnect();
            link = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the polling so no result is posted after the page is gone; onlineTimer stays null
        // if the write never finished.
        if (onlineTimer != null) {
            onlineTimer.cancel();
        }
        release();
    }
}
