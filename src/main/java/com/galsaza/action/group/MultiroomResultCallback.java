package com.galsaza.action.group;

/**
 * Hears how a grouping of LPMultiroomManager ended.
 */
public interface MultiroomResultCallback {
    void onSuccess(String msg);

    void onFailure(Exception e);
}
