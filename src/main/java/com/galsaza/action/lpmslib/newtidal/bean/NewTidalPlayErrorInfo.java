package com.galsaza.action.lpmslib.newtidal.bean;

/**
 * The speaker's report that a Tidal track could not be played, with the service's error.
 */
public class NewTidalPlayErrorInfo {
    private PlayLoad playLoad;

    public static class PlayLoad {
        // The service's error code, e.g. 4006 when the account plays on another device.
        private int subStatus;
        private String userMessage;

        public int getSubStatus() {
            return subStatus;
        }

        public String getUserMessage() {
            return userMessage;
        }
    }

    public PlayLoad getPlayLoad() {
        return playLoad;
    }
}
