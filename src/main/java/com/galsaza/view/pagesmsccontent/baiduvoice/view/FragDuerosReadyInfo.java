/*
 * Shows one line telling whether a device's DuerOS voice service is signed in. The caller sets the
 * login state and a DuerosDataInfo before onCreateView runs. The whole view is a single TextView
 * built in code rather than inflated from a layout.
 */
package com.galsaza.view.pagesmsccontent.baiduvoice.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.AudioCastPro.R;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosDataInfo;
import com.skin.SkinStrings;

/**
 * The DuerOS page of a device: it tells whether the device's voice service is signed in and ready.
 */
public class FragDuerosReadyInfo extends Fragment {
    private DuerosDataInfo dataInfo;
    private boolean loggedIn;

    public void setDataInfo(DuerosDataInfo dataInfo) {
        this.dataInfo = dataInfo;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView state = new TextView(getActivity());
        // Gives the text view a resource id, so that it can be looked up by R.id.dueros_state.
        state.setId(R.id.dueros_state);
        // loggedIn is false until setLoggedIn is called, so without that call the page reads as
        // not signed in.
        state.setText(SkinStrings.getString(loggedIn ? "dueros_ready_login" : "dueros_ready_not_login"));
        return state;
    }
}
