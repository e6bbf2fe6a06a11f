package com.galsaza.view.pagesmsccontent.easylink.ble_link_3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.AudioCastPro.R;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.newui.FragEasyLinkNewSearchDevices;
import com.skin.SkinStrings;

/**
 * A Bluetooth setup page, shown when no speaker found is left to set up: what to check on the
 * speaker, and a new search. The scan dialog shows over it.
 */
public class FragBLELink3IndicatorNotOn extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View page = inflater.inflate(R.layout.frag_ble_link3_tips, container, false);
        ((TextView) page.findViewById(R.id.link_tips)).setText(SkinStrings.getString(
                "Make sure the speaker is on, in setup mode and near the phone, and that Bluetooth is on."));
        Button again = page.findViewById(R.id.link_action);
        again.setText(SkinStrings.getString("Search again"));
        again.setVisibility(View.VISIBLE);
        again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LinkDeviceAddActivity) getActivity()).showFragment(new FragEasyLinkNewSearchDevices(), false);
            }
        });
        return page;
    }
}
