// Stand-in for the PlayQueue BrowseSpotifyList action callback (obfuscated name).
package org.teleal.cling.c.a.a;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.meta.Service;

public abstract class e extends ActionCallback {
    public e(Service service) {
        super(service, "BrowseSpotifyList");
    }
}
