package com.zentalia.tuneIn.view.page;

import androidx.fragment.app.Fragment;

/**
 * TuneIn home page. source tells how it was reached ("login" after a login).
 */
public class FragTuneInIndex extends Fragment {
    private int containerId;
    private String source;

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
