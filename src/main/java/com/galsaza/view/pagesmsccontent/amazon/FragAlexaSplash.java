/*
 * Shows the Alexa sign-in page for one device. The caller hands it a DataInfo, which gives the
 * device name shown when the view is built, and an AlexaProfileInfo, whose url the sign-in button
 * opens with ACTION_VIEW in whatever app handles it. The profile is read only when the button is
 * tapped, not when the view is built.
 */
package com.galsaza.view.pagesmsccontent.amazon;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.AudioCastPro.R;
import com.galsaza.model.amazon.AlexaProfileInfo;
import com.skin.SkinStrings;

/**
 * The Alexa sign-in page of a device that is not signed in: its sign-in button opens the account
 * link of the profile the device signs in with.
 */
public class FragAlexaSplash extends Fragment {

    DataInfo dataInfo = null;
    AlexaProfileInfo profile = null;

    public void setDataInfo(DataInfo info) {
        dataInfo = info;
    }

    public void setProfile(AlexaProfileInfo info) {
        profile = info;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_alexa_splash, null);
        ((TextView) rootView.findViewById(R.id.vtitle)).setText(SkinStrings.getString("Amazon Alexa"));
        // Without a DataInfo or a device, the device line keeps the layout's own text.
        if (dataInfo != null && dataInfo.deviceItem != null) {
            ((TextView) rootView.findViewById(R.id.vdevice)).setText(dataInfo.deviceItem.Name);
        }
        Button signIn = (Button) rootView.findViewById(R.id.vsignin);
        signIn.setText(SkinStrings.getString("alexa_Sign_in_with_Amazon"));
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(profile.url)));
            }
        });
        // A clickable root takes the touches on its empty areas, so they do not fall through to a
        // page beneath it.
        rootView.setClickable(true);
        return rootView;
    }
}
