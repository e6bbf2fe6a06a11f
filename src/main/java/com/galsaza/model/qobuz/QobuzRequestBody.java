package com.galsaza.model.qobuz;

/**
 * A cached reply of the Qobuz API and the URL it answered.
 */
public class QobuzRequestBody {
    public String searchUrl;
    public byte[] content;
}
