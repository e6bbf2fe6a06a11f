/*
 * Shows the Bluetooth setup's note that a speaker was found, using the tips layout shared with the
 * other setup pages.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link_3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.AudioCastPro.R;
import com.skin.SkinStrings;

/**
 * A Bluetooth setup page; the scan dialog shows over it.
 */
public class FragBLELink3SearchBLE extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No button is set up here, unlike the no-speaker page, so the page carries only this
        // text.
        View page = inflater.inflate(R.layout.frag_ble_link3_tips, container, false);
        ((TextView) page.findViewById(R.id.link_tips)).setText(SkinStrings.getString("A speaker was found over Bluetooth."));
        return page;
    }
}
