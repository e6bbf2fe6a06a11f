// Stand-in for Cling's DIDL-Lite resource (a playable address with its type and size).
package org.teleal.cling.support.model;

import org.teleal.common.util.MimeType;

public class Res {
    private final MimeType mimeType;
    private final Long size;
    private final String value;
    private String duration;

    public Res(MimeType mimeType, Long size, String value) {
        this.mimeType = mimeType;
        this.size = size;
        this.value = value;
    }

    /** Sets the duration, "H:M:S" (obfuscated name of setDuration). */
    public void a(String duration) {
        this.duration = duration;
    }
}
