package com.galsaza.model.bitmask;

/**
 * The selected speaker's play medium as the menu sees it: the id of its last input source and
 * whether any speaker is playing.
 */
public class PlmHandler {
    private int lastSourceId;
    private boolean dlnaPlaying;

    /** The source id of the current play medium (see BitmaskUtil.getSourceId). */
    public void setSourceId(int sourceId) {
        lastSourceId = sourceId;
    }

    public int getLastSourceId() {
        return lastSourceId;
    }

    public void setDlnaPlaying(boolean playing) {
        dlnaPlaying = playing;
    }

    /** The mode of the input the speaker plays from (the source id); the menu marks it. */
    public int getCurrentMode() {
        return lastSourceId;
    }

    public int getActiveMode() {
        return getCurrentMode();
    }

    /** The mode of play over the network (Wi-Fi), which no input entry of the menu stands for. */
    public int getSwitchMode() {
        return 0;
    }

    public int getDefaultMode() {
        return getSwitchMode();
    }

    /**
     * The mode the speaker's switchmode takes for a menu input (the row's type): the play medium
     * name the speaker then reports, which BitmaskUtil.getSourceId reads back to the row's mode;
     * PLM_CLOUD_PLAY is play over the network. Null for a type that is no input.
     */
    public static String modeOf(String type) {
        switch (type) {
            case "PLM_CLOUD_PLAY": return "wifi";
            case "plm_line-in": return "line-in";
            case "plm_bluetooth": return "bluetooth";
            case "plm_ext_usb": return "external_usb";
            case "plm_optical": return "optical";
            case "plm_rca": return "RCA";
            case "plm_coaxial": return "CO_AXIAL";
            case "plm_radio": return "fm";
            case "plm_line-in2": return "secord_linein";
            case "plm_xlr": return "XLR";
            case "PLM_HDMI": return "HDMI";
            case "PLM_CD": return "CD";
            case "plm_phono": return "phono";
            case "plm_udisk": return "songlist-local";
            case "plm_tfcard": return "songlist-local_tf";
            default: return null;
        }
    }

    /** True while a speaker plays. */
    public boolean isActive() {
        return dlnaPlaying;
    }
}
