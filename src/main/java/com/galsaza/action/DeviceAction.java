package com.galsaza.action;

import com.galsaza.action.command.CommandBuilder2;
import com.galsaza.model.DeviceInfoParam;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.GetNetWorkItems;
import com.galsaza.utils.callback.HttpClient2;
import com.galsaza.utils.callback.HttpResponse2;
import com.galsaza.utils.callback.ResponseCallback;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Multiroom requests to a group's master: a slave's status and volume, the slave list, removing
 * a slave, and the master's Wi-Fi settings.
 */
public class DeviceAction {
    public interface DeviceListCallback {
        void onSuccess(List<DeviceItem> list);

        void onFailure(Throwable e);
    }

    public interface NetworkItemsCallback {
        void onSuccess(GetNetWorkItems items);

        void onFailure(Throwable error);
    }

    public interface NetworkInfoCallback extends NetworkItemsCallback {
    }

    static DeviceInfoParam paramOf(DeviceItem device) {
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = device.IP;
        param.security = device.devStatus == null ? "" : device.devStatus.security;
        return param;
    }

    /** The slave's status as the master knows it; the callback gets the HttpResponse2. */
    public static void syncSlaveDevice(DeviceItem master, DeviceItem slave, ResponseCallback callback) {
        HttpClient2.getClientFor(master).get(CommandBuilder2.getStatusByIp(paramOf(master), slave.IP), callback);
    }

    /** Sets the slave's volume through its master. */
    public static void setSlaveVolume(DeviceItem master, DeviceItem slave, int volume) {
        String url = HttpClient2.getDeviceUrl(paramOf(master)) + "multiroom:SlaveVolume:" + slave.IP + ":" + volume;
        HttpClient2.getClientFor(master).get(url, new ResponseCallback() {
        });
    }

    /** Takes the slave at ip out of the master's group. */
    public static void removeSlave(DeviceItem master, String ip, ResponseCallback callback) {
        HttpClient2.getClientFor(master).get(CommandBuilder2.kickoutSlave(paramOf(master), ip),
                callback != null ? callback : new ResponseCallback() {
                });
    }

    /**
     * The master's slaves, from its slave_list answer ({"slaves":n,"slave_list":[{...}]}), each
     * with a status of its entry's fields; an answer without a list gives an empty one.
     */
    public static void getDeviceList(DeviceItem master, final DeviceListCallback callback) {
        HttpClient2.getClientFor(master).get(CommandBuilder2.getSlaveList(paramOf(master)), new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                List<DeviceItem> slaves = new ArrayList<>();
                try {
                    JSONObject root = new JSONObject(((HttpResponse2) data).body);
                    JSONArray list = root.optJSONArray("slave_list");
                    for (int i = 0; list != null && i < list.length(); i++) {
                        DeviceItem slave = DeviceItem.withJsonConvert(list.getJSONObject(i));
                        // What the entry tells stands as the slave's status until its own is read.
                        slave.devStatus = DeviceProperty.withJsonConvert(list.getJSONObject(i).toString());
                        slaves.add(slave);
                    }
                } catch (Exception e) {
                    callback.onFailure(e);
                    return;
                }
                callback.onSuccess(slaves);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e);
            }
        });
    }

    /** The master's Wi-Fi security and key, from its getNetwork answer. */
    public static void getNetworkInfo(DeviceItem master, final NetworkItemsCallback callback) {
        HttpClient2.getClientFor(master).get(CommandBuilder2.getNetwork(paramOf(master)), new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                GetNetWorkItems items;
                try {
                    items = new Gson().fromJson(((HttpResponse2) data).body, GetNetWorkItems.class);
                } catch (Exception e) {
                    callback.onFailure(e);
                    return;
                }
                if (items == null) {
                    callback.onFailure(new Exception("empty network info"));
                    return;
                }
                callback.onSuccess(items);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e);
            }
        });
    }
}
