package com.galsaza.view.pagesdevcenter.equalizersettings.command;

/**
 * Builds the pass-through commands of the equalizer page, sent to the speaker's MCU over the TCP
 * task. A value command carries the control in the hundreds and the level in the rest, the same
 * coding the MCU uses in its "MCU+PAS+" replies: 1xx treble, 2xx bass, 3xx 3D, 4xx bass boost.
 */
public class EqCommandBuilder {
    static final String PREFIX = "MCU+PAS+";
    static final String END = "&";

    /** Asks for the dial levels and switch states. */
    public static String buildStatusQuery() {
        return PREFIX + "GET" + END;
    }

    /** Asks for the current preset. */
    public static String buildFollowUpQuery() {
        return PREFIX + "S" + "GET" + END;
    }

    /** Asks models that only have presets for their preset. */
    public static String buildPresetOnlyQuery() {
        return "MCU+EQS+GET" + END;
    }

    /** Selects the preset with the given code ("0" to "9", or "A" for Customize). */
    public static String buildPresetCommand(String code) {
        return PREFIX + "S" + code + END;
    }

    public static String buildValueCommand(int value) {
        return PREFIX + value + END;
    }

    public static String buildTrebleCommand(int level) {
        return buildValueCommand(100 + level);
    }

    public static String buildBassCommand(int level) {
        return buildValueCommand(200 + level);
    }

    /** Selects a preset by its index in the device's table. */
    public static String buildIndexCommand(int index) {
        return "MCU+EQS+" + index + END;
    }

    public static String buildThreeDCommand(boolean enabled) {
        return buildValueCommand(enabled ? 301 : 300);
    }

    public static String buildBassBoostCommand(boolean enabled) {
        return buildValueCommand(enabled ? 401 : 400);
    }
}
