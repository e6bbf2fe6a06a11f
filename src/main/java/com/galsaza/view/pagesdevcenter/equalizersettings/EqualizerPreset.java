package com.galsaza.view.pagesdevcenter.equalizersettings;

/**
 * One equalizer preset: the code sent to select it, the value the device reports for it, the
 * shown label, and its name.
 */
public class EqualizerPreset {
    public String code;
    public String value;
    public String label;
    public String name;
}
