/*
 * Holds one shared gate that decides whether a feature may run at the current server time,
 * together with a header name constant and a request timeout. isEnabled refuses when the mode is
 * "off", during a block window after blockedAt, or while the interval plus random jitter exceeds
 * the time reported by ServerTime. startInterval and setBlockedAt each reset the other's fields.
 */
package com.n.a.a.config;

import com.n.a.a.timesync.ServerTime;

import java.util.Random;

/**
 * header: x-a1-ubt-switch
 *
 * mode: on开启，off 关闭
 * timeout: 不大于0时默认为500
 */
public class UbtSwitch {

    public static String switchHeader = "x-a1-ubt-switch";

    private String mode;
    private long intervalMillis;
    private long jitterMillis = 0;
    private long blockedAt;
    private int blockCount;
    private int timeoutMillis;

    /**
     * Shared instance, although the public constructor still allows separate ones.
     */
    private static UbtSwitch INSTANCE = new UbtSwitch();
    public static UbtSwitch getInstance() {
        return INSTANCE;
    }

    public UbtSwitch() {
        this.timeoutMillis = 500;
        this.mode = "on";
    }

    public boolean isEnabled() {
        if ("off".equals(mode)) {
            return false;
        }

        // Blocked for blockCount seconds after blockedAt: blockedAt=10000 with blockCount=3 blocks
        // until server time reaches 13000.
        if (blockCount != 0 && blockedAt > 0 && (blockCount * 1000 + blockedAt) > ServerTime.getServerTime()) {
            return false;
        }

        // Needs both values positive, so a jitter draw of 0 leaves this check off.
        if (intervalMillis > 0 && jitterMillis > 0 && (intervalMillis + jitterMillis) > ServerTime.getServerTime()) {
            return false;
        }

        return true;
    }

    public int getTimeoutMillis() {
        return timeoutMillis;
    }

    public void setTimeoutMillis(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;

        // Zero or negative input falls back to the 500 ms default.
        if (this.timeoutMillis <= 0) {
            this.timeoutMillis = 500;
        }
    }

    public void startInterval(long intervalMillis) {
        this.intervalMillis = intervalMillis;
        this.blockedAt = 0L;
        this.blockCount = 0;
        // Jitter is a random 0 to 239999 ms, seeded with the current server time.
        this.jitterMillis = new Random(ServerTime.getServerTime()).nextInt(1000 * 60 * 4);
    }

    public void setBlockCount(int blockCount) {
        this.blockCount = blockCount;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setBlockedAt(long blockedAt) {
        this.blockedAt = blockedAt;
        this.intervalMillis = 0L;
        this.jitterMillis = 0L;
    }
}
