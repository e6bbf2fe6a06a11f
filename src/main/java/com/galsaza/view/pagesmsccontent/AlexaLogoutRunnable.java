/*
 * Shows the Amazon logout screen for the menu that owns the callback, running on that menu's
 * handler after an Alexa logout result. It builds a FragAmazonLogout bound to the selected device
 * and the vfrag frame. It then follows the same sequence as the success path: set the index, queue
 * a refresh, reset state, show the panel, disable sliding and swap the fragment in.
 */
package com.galsaza.view.pagesmsccontent;

import android.view.View;

import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.amazon.DataInfo;
import com.galsaza.view.pagesmsccontent.amazon.FragAmazonLogout;

class AlexaLogoutRunnable implements Runnable {
    final AlexaLoginCallback parent;

    AlexaLogoutRunnable(AlexaLoginCallback alexalogincallback) {
        parent = alexalogincallback;
    }

    @Override
    public void run() {
        FragAmazonLogout fragamazonlogout = new FragAmazonLogout();
        DataInfo datainfo = new DataInfo();
        datainfo.deviceItem = WAApplication.instance.selectedDevice;
        datainfo.frameId = R.id.vfrag;
        fragamazonlogout.setDataInfo(datainfo);
        parent.owner.setCurrentIndex(parent.index);
        parent.owner.getHandler().postDelayed(parent.owner.refreshRunnable, 0L);
        parent.owner.resetState();
        FragMenuContentCT.setPanelVisible(parent.owner.getContentView(), true);
        FragMenuContentCT.setSlideEnabled(false);
        // Without a content view or a vfrag frame, the new fragment is dropped and setMenuVisible
        // is not called.
        if (parent.owner.getContentView() != null) {
            View view = parent.owner.getContentView().findViewById(R.id.vfrag);
            if (view != null) {
                FragmentNavigator.replaceFragment(parent.owner.getContentView(), R.id.vfrag, fragamazonlogout, false);
                parent.owner.setMenuVisible(true);
            }
        }
    }
}
