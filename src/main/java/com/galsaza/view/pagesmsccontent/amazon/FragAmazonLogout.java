/*
 * Shows that a device is signed in to Alexa and lets the user sign it out. The DataInfo set before
 * onCreateView names the device and also decides where the request goes: logout sends a GET for
 * alexaLogout to that device's base url through HttpClient2, with the loading dialog up while it
 * runs. Success changes the state text and hides the button. Failure leaves the page as it was and
 * shows a toast.
 */
package com.galsaza.view.pagesmsccontent.amazon;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.callback.HttpClient2;
import com.skin.SkinStrings;

/**
 * The Alexa page of a device signed in to Alexa: Sign out signs the device out (alexaLogout).
 */
public class FragAmazonLogout extends Fragment {

    DataInfo dataInfo = null;
    /**
     * These views are kept as fields so the request's callbacks can change them after onCreateView
     * has returned.
     */
    private TextView stateView;
    private Button logoutButton;

    public void setDataInfo(DataInfo info) {
        dataInfo = info;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_amazon_logout, null);
        ((TextView) rootView.findViewById(R.id.vtitle)).setText(SkinStrings.getString("Amazon Alexa"));
        ((TextView) rootView.findViewById(R.id.vdevice)).setText(dataInfo.deviceItem.Name);
        stateView = (TextView) rootView.findViewById(R.id.vstate);
        stateView.setText(SkinStrings.getString("alexa_signed_in"));
        logoutButton = (Button) rootView.findViewById(R.id.vlogout);
        logoutButton.setText(SkinStrings.getString("alexa_Sign_out"));
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
        rootView.setClickable(true);
        return rootView;
    }

    private void logout() {
        WAApplication.instance.showLoadingDialog(getActivity(), true, null);
        HttpClient2.getClientFor(dataInfo.deviceItem).get(HttpClient2.getBaseUrl(dataInfo.deviceItem) + "alexaLogout", new HttpClient2.ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                // Each of the two callbacks hides the loading dialog first, so the dialog does not
                // stay up however the request ends.
                WAApplication.instance.showLoadingDialog(getActivity(), false, null);
                stateView.setText(SkinStrings.getString("alexa_signed_out"));
                // Hiding the button once the device is signed out stops a second sign-out from
                // being sent from this page.
                logoutButton.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Exception e) {
                WAApplication.instance.showLoadingDialog(getActivity(), false, null);
                // The button stays visible after a failure, so the user can tap it again.
                WAApplication.instance.showToastAsync(getActivity(), true, SkinStrings.getString("alexa_Fail"));
            }
        });
    }
}
