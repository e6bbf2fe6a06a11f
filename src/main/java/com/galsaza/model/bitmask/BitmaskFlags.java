package com.galsaza.model.bitmask;

/**
 * Capability bit masks a speaker reports, as BitmaskUtil tests them: flagsA the capability
 * word, flagsB the input sources (plm_support), flagsC the streaming services, flagsD the second
 * capability word, flagsE the languages.
 */
public class BitmaskFlags {
    public int flagsA;
    public int flagsB;
    public int flagsC;
    public int flagsD;
    public int flagsE;

    /** The languages mask alone. */
    public BitmaskFlags(int languages) {
        this.flagsE = languages;
    }

    /** The two capability words. */
    public BitmaskFlags(int capability, int capability2) {
        this.flagsA = capability;
        this.flagsD = capability2;
    }

    public BitmaskFlags(int capability, int plmSupport, int streams) {
        this.flagsA = capability;
        this.flagsB = plmSupport;
        this.flagsC = streams;
    }
}
