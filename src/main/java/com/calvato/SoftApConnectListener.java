/*
 * Result of a soft-AP connection attempt: a type and SSID on success, or a reason text on failure.
 */
package com.calvato;

public interface SoftApConnectListener {
    void onSuccess(int type, String ssid);

    void onFailed(String reason);
}
