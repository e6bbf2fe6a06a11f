package com.zentalia.tuneIn.view.account;

import androidx.fragment.app.Fragment;

import com.zentalia.tuneIn.listener.account.TuneInLoginListener;

/**
 * TuneIn login page for one device (its uuid, whose first 16 characters key the tokens sent to
 * it). source tells why it opened ("login", "logout", "other"); the listener gets the result.
 */
public class FragmentTuneInLogin extends Fragment {
    private int containerId;
    private int contentId;
    private boolean showing;
    private String uuid;
    private String deviceKey;
    private String source;
    private TuneInLoginListener loginListener;

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setLoginListener(TuneInLoginListener loginListener) {
        this.loginListener = loginListener;
    }
}
