/*
 * Builds a static page telling that Alexa is ready on a device. The title and the state text come
 * from SkinStrings. The device name comes from the DataInfo that the caller sets before the view
 * is created.
 */
package com.galsaza.view.pagesmsccontent.amazon;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.AudioCastPro.R;
import com.skin.SkinStrings;

/**
 * Tells that Alexa is ready on a device that has no sign-in to make.
 */
public class FragAmazonAlexaReadyInfo extends Fragment {

    DataInfo dataInfo = null;

    public void setDataInfo(DataInfo info) {
        dataInfo = info;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_amazon_alexa_ready_info, null);
        ((TextView) rootView.findViewById(R.id.vtitle)).setText(SkinStrings.getString("Amazon Alexa"));
        // Without a DataInfo or a device, the device line keeps the layout's text; the rest of the
        // page does not depend on it.
        if (dataInfo != null && dataInfo.deviceItem != null) {
            ((TextView) rootView.findViewById(R.id.vdevice)).setText(dataInfo.deviceItem.Name);
        }
        ((TextView) rootView.findViewById(R.id.vstate)).setText(SkinStrings.getString("alexa_ready"));
        rootView.setClickable(true);
        return rootView;
    }
}
