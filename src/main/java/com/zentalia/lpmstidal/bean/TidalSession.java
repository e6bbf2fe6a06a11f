/*
 * Holds one Tidal session id, which is read through a getter and has no setter.
 */
package com.zentalia.lpmstidal.bean;

public class TidalSession {
    private String sessionId;

    public String getSessionId() {
        return sessionId;
    }
}
