package com.galsaza.view.pagesdevcenter.equalizersettings;

/**
 * The equalizer page opened for the muzo style ("equalizer_setting_muzo"); it is the speaker EQ
 * page itself.
 */
public class FragSpeakerEQMuzoTest extends FragSpeakerEQ {
}
