package com.galsaza.view.pagesdevcenter.iotlightsetting.homenetwerks;

import java.util.HashMap;
import java.util.Map;

/**
 * The last known state of a speaker's home network light or fan ("ON" or "OFF"), kept by speaker
 * uuid and kind ("light_power_type", "fan_power_type").
 */
public class HomeNetworksResponse {
    public String light_power;
    public String fan_power;

    private static final Map<String, HomeNetworksResponse> responses = new HashMap<>();

    /** Null when nothing is known yet. */
    public static synchronized HomeNetworksResponse getResponseItem(String uuid, String type) {
        return responses.get(uuid + "/" + type);
    }

    public static synchronized void putResponseItem(String uuid, String type, HomeNetworksResponse response) {
        responses.put(uuid + "/" + type, response);
    }
}
