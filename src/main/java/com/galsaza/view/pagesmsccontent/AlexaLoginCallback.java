/*
 * Reacts to the outcomes of an Alexa login request for a FragMenuContentLT menu by moving its
 * content frame to the screen that fits each outcome. Every callback first calls showLoadingDialog
 * with false. A successful result with a profile builds a FragAlexaSplash and swaps it in at once.
 * Splash and logout hand the same swap sequence to AlexaSplashRunnable and AlexaLogoutRunnable
 * through the owner's handler, and failure only shows a toast.
 */
package com.galsaza.view.pagesmsccontent;

import android.view.View;

import com.skin.SkinStrings;
import com.voice.login.callback.AlexaCallback;
import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.amazon.AlexaProfileInfo;
import com.galsaza.view.pagesmsccontent.amazon.DataInfo;
import com.galsaza.view.pagesmsccontent.amazon.FragAlexaSplash;

class AlexaLoginCallback implements AlexaCallback {
    /**
     * Menu position applied through setCurrentIndex when a screen is shown; the runnables read it
     * through this callback.
     */
    final int index;

    final FragMenuContentLT owner;

    AlexaLoginCallback(FragMenuContentLT lt, int i) {
        owner = lt;
        index = i;
    }

    @Override
    public void onSuccess(AlexaProfileInfo alexaprofileinfo) {
        WAApplication.instance.showLoadingDialog(owner.getActivity(), false, null);
        // A null profile ends here, so the dialog call is the only effect.
        if (alexaprofileinfo == null)
            return;
        FragAlexaSplash fragalexasplash = new FragAlexaSplash();
        DataInfo datainfo = new DataInfo();
        datainfo.deviceItem = WAApplication.instance.selectedDevice;
        datainfo.frameId = R.id.vfrag;
        fragalexasplash.setDataInfo(datainfo);
        fragalexasplash.setProfile(alexaprofileinfo);
        owner.setCurrentIndex(index);
        // Even with zero delay, refreshRunnable is queued on the handler rather than run inline.
        owner.getHandler().postDelayed(owner.refreshRunnable, 0L);
        owner.resetState();
        FragMenuContentCT.setPanelVisible(owner.getContentView(), true);
        FragMenuContentCT.setSlideEnabled(false);
        // The swap and setMenuVisible are skipped unless the content view exists and holds the
        // vfrag frame, yet the index, refresh, reset and panel steps above have already run.
        if (owner.getContentView() != null) {
            View view = owner.getContentView().findViewById(R.id.vfrag);
            if (view != null) {
                FragmentNavigator.replaceFragment(owner.getContentView(), R.id.vfrag, fragalexasplash, false);
                owner.setMenuVisible(true);
            }
        }
    }

    @Override
    public void onSplash() {
        WAApplication.instance.showLoadingDialog(owner.getActivity(), false, null);
        owner.getHandler().post(new AlexaSplashRunnable(this));
    }

    @Override
    public void onFailure(Exception e) {
        WAApplication.instance.showLoadingDialog(owner.getActivity(), false, null);
        WAApplication.instance.showToastAsync(owner.getActivity(),
                true, SkinStrings.getString("alexa_Fail"));
    }

    @Override
    public void onLogout() {
        WAApplication.instance.showLoadingDialog(owner.getActivity(), false, null);
        owner.getHandler().post(new AlexaLogoutRunnable(this));
    }
}
