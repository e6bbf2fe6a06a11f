/*
 * Estimates server wall-clock time by fetching it once over HTTP and then advancing it with the
 * device's monotonic elapsed clock. sync starts an asynchronous request, and its callback stores
 * the server time, moved forward by half the round trip, along with the elapsed-clock reading it
 * belongs to. getServerTime adds the elapsed time since that reading, but returns the local wall
 * clock until a value is stored or when the estimate lies within two minutes of it.
 */
package com.n.a.a.timesync;

import android.os.SystemClock;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class ServerTime {

    private static long serverOffset;
    private static long lastLocalElapsed;
    private static AtomicBoolean syncing = new AtomicBoolean(false);

    public static void sync() {
        // The flag stops overlapping syncs; every callback path clears it so later syncs can run.
        if (syncing.get()) {
            return;
        }
        syncing.set(true);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        OkHttpClient client = builder.connectTimeout(15000, TimeUnit.MILLISECONDS).build();
        final Request request = new Request.Builder().get().url("http://mermaid.ximalaya.com/config/ts/v1/currTime").build();
        Call call = client.newCall(request);
        final long start = SystemClock.elapsedRealtime();
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                syncing.set(false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                long end = SystemClock.elapsedRealtime();
                lastLocalElapsed = end;
                long roundTrip = end - start;
                try {
                    String json = response.body().string();
                    JSONObject jo = new JSONObject(json);
                    long currTime = jo.getLong("data");
                    long localElapsed = SystemClock.elapsedRealtime();
                    // delta is the time spent reading and parsing the body after end, so the
                    // stored value matches the newer localElapsed reading.
                    long delta = localElapsed - lastLocalElapsed;
                    // Server 1000000, round trip 200 ms and parsing 5 ms give 1000105.
                    serverOffset = currTime + roundTrip / 2 + delta;
                    lastLocalElapsed = localElapsed;
                    syncing.set(false);
                } catch (Exception e) {
                    syncing.set(false);
                }
            }
        });
    }

    public static long getServerTime() {
        if (serverOffset <= 0 || lastLocalElapsed <= 0) {
            return System.currentTimeMillis();
        }
        // The elapsed clock keeps running through sleep and ignores wall-clock changes.
        long ret = serverOffset + (SystemClock.elapsedRealtime() - lastLocalElapsed);
        long diff = Math.abs(ret - System.currentTimeMillis());
        // 与本地时间相差不足2分钟时直接使用本地时间
        if (diff < 2 * 60 * 1000) {
            return System.currentTimeMillis();
        }

        return ret;
    }
}
