// Stand-in for the PlayQueue SetSpotifyPreset action callback (obfuscated name).
package org.teleal.cling.c.a.a.x;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.meta.Service;

public abstract class e extends ActionCallback {
    public e(Service service, int presetIndex) {
        super(service, "SetSpotifyPreset");
        invocation.getInput().put("KeyIndex", String.valueOf(presetIndex));
    }
}
