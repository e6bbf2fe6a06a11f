package com.galsaza.view.iotaccountcontrol.model.callback;

import java.util.List;

/**
 * Reply of Alexa's alexaApiEndpoint: the API hosts of the user's region, in the order to try them.
 */
public class ApiEndPoint {
    public List<String> endpoints;
}
