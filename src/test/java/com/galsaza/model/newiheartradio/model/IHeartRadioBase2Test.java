package com.galsaza.model.newiheartradio.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * An iHeartRadio station counts as playing when the selected speaker plays from a source of its
 * own and its current album is that station.
 */
@RunWith(RobolectricTestRunner.class)
public class IHeartRadioBase2Test {
    private WAApplication savedApp;
    private DeviceItem speaker;

    private static IHeartRadioBase2 station(final String id) {
        return new IHeartRadioBase2() {
            @Override
            protected String getCurrentStationId() {
                return id;
            }

            @Override
            public String getStationId() {
                return id;
            }
        };
    }

    @Before
    public void setUp() {
        savedApp = WAApplication.instance;
        WAApplication.instance = new WAApplication();
        speaker = new DeviceItem();
        // What the speaker reported it plays: its track source and the current station.
        ReflectionHelpers.setField(speaker.devInfoExt, "dlnaTrackSource", "iHeartRadio");
        IHeartRadioAlbumInfo info = new IHeartRadioAlbumInfo();
        info.StationID = "st-42";
        speaker.devInfoExt.albumInfo = info;
        WAApplication.instance.selectedDevice = speaker;
    }

    @After
    public void tearDown() {
        WAApplication.instance = savedApp;
    }

    @Test
    public void theStationOnTheSelectedSpeakerIsPlaying() {
        assertTrue(station("st-42").isPlayingStation());
        assertFalse(station("st-7").isPlayingStation());
    }

    @Test
    public void noStationPlaysWithoutAnIdASpeakerOrItsOwnSource() {
        assertFalse(station("").isPlayingStation());
        // The phone's own music is not a station of the speaker.
        ReflectionHelpers.setField(speaker.devInfoExt, "dlnaTrackSource", "MyFavouriteQueue");
        assertFalse(station("st-42").isPlayingStation());
        ReflectionHelpers.setField(speaker.devInfoExt, "dlnaTrackSource", "iHeartRadio");
        // An album that is not an iHeartRadio entry.
        speaker.devInfoExt.albumInfo = new AlbumInfo();
        assertFalse(station("st-42").isPlayingStation());
        WAApplication.instance.selectedDevice = null;
        assertFalse(station("st-42").isPlayingStation());
    }
}
