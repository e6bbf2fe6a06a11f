package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.newui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.AudioCastPro.R;
import com.galsaza.utils.BleLinkManager;
import com.galsaza.utils.scan.DeviceScanner;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.skin.SkinStrings;

/**
 * The page that searches for new speakers; the scan dialog shows over it. Each time it shows, the
 * Bluetooth search starts, with the setup's pages switched as its listener is told.
 */
public class FragEasyLinkNewSearchDevices extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View page = inflater.inflate(R.layout.frag_ble_link3_tips, container, false);
        ((TextView) page.findViewById(R.id.link_tips)).setText(SkinStrings.getString("Searching for speakers nearby..."));
        return page;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Started once the page is on the screen, so that the dialog of a speaker found can show over it.
        getView().post(new Runnable() {
            @Override
            public void run() {
                if (!isResumed()) {
                    return;
                }
                // A speaker offered over another page is offered here again.
                BleLinkManager.INSTANCE.dismissDialog();
                DeviceScanner.INSTANCE.start(true, ((LinkDeviceAddActivity) getActivity()).searchListener);
            }
        });
    }
}
