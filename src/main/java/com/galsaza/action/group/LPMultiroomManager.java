/*
 * Sends the connect requests first, then polls the master on the main looper with a runnable that
 * re-posts itself. The waiting list of uuids is shared by every poll and only ever shrinks.
 */
package com.galsaza.action.group;

import android.os.Handler;
import android.os.Looper;

import com.galsaza.action.DeviceAction;
import com.galsaza.action.DeviceConnector;
import com.galsaza.model.DeviceItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups the speakers of a list under its first one: each other speaker is sent to the first one's
 * network (ConnectMasterAp), then the master's slave list is read every second until it holds all
 * of them (success) or 30 s have passed (failure).
 */
public class LPMultiroomManager {
    private static final LPMultiroomManager instance = new LPMultiroomManager();
    private static final long TIMEOUT = 30 * 1000;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static LPMultiroomManager getInstance() {
        return instance;
    }

    public void deviceMultiroomWithDeviceList(List<DeviceItem> list, final MultiroomResultCallback callback) {
        // With a single device, waiting stays empty, so the first poll reports success with the
        // master's name.
        if (list == null || list.isEmpty()) {
            callback.onFailure(new Exception("no devices"));
            return;
        }
        final DeviceItem master = list.get(0);
        final List<String> waiting = new ArrayList<String>();
        for (int i = 1; i < list.size(); i++) {
            // The result of each connect is not checked, so success is judged only by the polled
            // slave list.
            DeviceConnector.connectMasterAp(list.get(i), master);
            waiting.add(list.get(i).uuid);
        }
        // The 30 s count starts here, before the first poll is run.
        final long start = System.currentTimeMillis();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Kept so that check can re-post this same runnable.
                final Runnable next = this;
                DeviceAction.getDeviceList(master, new DeviceAction.DeviceListCallback() {
                    @Override
                    public void onSuccess(List<DeviceItem> slaves) {
                        for (DeviceItem slave : slaves) {
                            // A uuid is removed once it is seen, so a slave that later leaves
                            // still counts as joined.
                            waiting.remove(slave.uuid);
                        }
                        check();
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // A failed read is treated as one more unsuccessful poll, not as an error
                        // of the whole grouping.
                        check();
                    }

                    private void check() {
                        if (waiting.isEmpty()) {
                            callback.onSuccess(master.Name);
                        } else if (System.currentTimeMillis() - start > TIMEOUT) {
                            callback.onFailure(new Exception("time out"));
                        } else {
                            handler.postDelayed(next, 1000);
                        }
                    }
                });
            }
        });
    }
}
