/*
 * Shows the Alexa ready-info screen after the splash callback, running on the owning menu's
 * handler. It builds a FragAmazonAlexaReadyInfo for the selected device in the vfrag frame. Unlike
 * the success path it is given no profile, and it then goes through the same index, refresh,
 * reset, panel and swap sequence.
 */
package com.galsaza.view.pagesmsccontent;

import android.view.View;

import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.amazon.DataInfo;
import com.galsaza.view.pagesmsccontent.amazon.FragAmazonAlexaReadyInfo;

class AlexaSplashRunnable implements Runnable {
    final AlexaLoginCallback parent;

    AlexaSplashRunnable(AlexaLoginCallback alexalogincallback) {
        parent = alexalogincallback;
    }

    @Override
    public void run() {
        FragAmazonAlexaReadyInfo fragamazonalexareadyinfo = new FragAmazonAlexaReadyInfo();
        DataInfo datainfo = new DataInfo();
        datainfo.deviceItem = WAApplication.instance.selectedDevice;
        datainfo.frameId = R.id.vfrag;
        fragamazonalexareadyinfo.setDataInfo(datainfo);
        parent.owner.setCurrentIndex(parent.index);
        // Posting with zero delay puts the refresh off until after this method instead of calling
        // it here.
        parent.owner.getHandler().postDelayed(parent.owner.refreshRunnable, 0L);
        parent.owner.resetState();
        FragMenuContentCT.setPanelVisible(parent.owner.getContentView(), true);
        FragMenuContentCT.setSlideEnabled(false);
        // A missing content view or vfrag frame leaves the fragment unshown, although the steps
        // above have already changed the menu's state.
        if (parent.owner.getContentView() != null) {
            View view = parent.owner.getContentView().findViewById(R.id.vfrag);
            if (view != null) {
                FragmentNavigator.replaceFragment(parent.owner.getContentView(), R.id.vfrag, fragamazonalexareadyinfo, false);
                parent.owner.setMenuVisible(true);
            }
        }
    }
}
