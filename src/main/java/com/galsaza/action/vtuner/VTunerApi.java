package com.galsaza.action.vtuner;

import com.galsaza.model.vtuner.VTunerTokerItem;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * The vTuner service: the token the phone's MAC gets, and the favorite stations kept under it.
 */
public class VTunerApi {

    /** Asks for the token of this phone's MAC and keeps it (VTunerTokerItem.EncryptedToken). */
    public static void initialize(final VTunerCallback callback) {
        final VTunerTokerItem tokerItem = VTunerTokerItem.getInstance();
        String mac = tokerItem.macAddress.replaceAll(":", "").replaceAll("-", "");
        VTunerRequest.get(TokenParams.server + "/token?mac=" + mac, new VTunerRequest.BodyCallback() {
            @Override
            public void onBody(String body) throws Exception {
                List<Map<String, String>> answers = VTunerRequest.parse(body, "Token");
                String token = answers.isEmpty() ? null : answers.get(0).get("EncryptedToken");
                if (token == null || token.isEmpty()) {
                    throw new IOException("no token");
                }
                tokerItem.EncryptedToken = token;
                String sessionKey = answers.get(0).get("SessionKey");
                TokenParams.sessionKey = sessionKey == null ? "" : sessionKey;
                callback.onSuccess();
            }

            @Override
            public void onError(Throwable e) {
                callback.onError(e);
            }
        });
    }

    public static void getStations(String url, VTunerListCallback callback) {
        VTunerRequest.send(url, callback);
    }

    public static void addStation(long stationId, VTunerCallback callback) {
        change("add", stationId, callback);
    }

    public static void removeStation(long stationId, VTunerCallback callback) {
        change("remove", stationId, callback);
    }

    /** The service answers <Result>OK</Result> when the favorites changed. */
    private static void change(String action, long stationId, final VTunerCallback callback) {
        String url = TokenParams.server + "/favorites/" + action + "?id=" + stationId + "&mac=" + VTunerTokerItem.getInstance().vTuner_initialize();
        VTunerRequest.get(url, new VTunerRequest.BodyCallback() {
            @Override
            public void onBody(String body) throws Exception {
                List<Map<String, String>> answers = VTunerRequest.parse(body, "Answer");
                if (answers.isEmpty() || !"OK".equals(answers.get(0).get("Result"))) {
                    throw new IOException("not changed");
                }
                callback.onSuccess();
            }

            @Override
            public void onError(Throwable e) {
                callback.onError(e);
            }
        });
    }
}
