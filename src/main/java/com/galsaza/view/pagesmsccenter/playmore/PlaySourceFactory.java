package com.galsaza.view.pagesmsccenter.playmore;

import org.teleal.cling.c.a.a.z.b_2;

/**
 * Picks the play-more source for the track source the device reports.
 */
public class PlaySourceFactory {

    /**
     * Alexa and Pandora playback offers only the empty source. A source without its own manager
     * gets PlayerSourceOptions, which reads the play medium (Spotify, TuneIn, AirPlay, ...).
     */
    public static PlaySource create(String source, boolean alexaOrPandora) {
        if (alexaOrPandora) {
            return EmptyPlayMoreManager.getInstance();
        }
        if (source == null) {
            source = "";
        }
        if (source.equals("vTuner")) {
            return VTunerPlayMoreManager.getInstance();
        }
        if (source.equals("Qobuz")) {
            return QobuzPlayMoreManager.getInstance();
        }
        if (source.equals("Deezer")) {
            return DeezerPlayMoreManager.getInstance();
        }
        if (source.equals("Tidal")) {
            return TidalPlayMoreManager.getInstance();
        }
        if (source.equals("Zentalia Radio")) {
            return ZentaliaRadioSource.getInstance();
        }
        if (source.equals("iHeartRadio")) {
            return IHeartRadioPlayMoreManager.getInstance();
        }
        if (source.contains("Rhapsody")) {
            return RhapsodySource.getInstance();
        }
        // The phone's music and music of a media server on the network keep their favorites and
        // folders on the phone.
        if (b_2.d(source) || source.contains("_RemoteLocal") || source.contains("UPnPServer")) {
            return LocalFolderSource.getInstance();
        }
        return PlayerSourceOptions.getInstance();
    }
}
