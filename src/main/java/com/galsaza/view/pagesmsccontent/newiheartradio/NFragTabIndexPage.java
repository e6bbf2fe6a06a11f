/*
 * Builds its layout in code: a centred message and a button that calls checkLogin. checkLogin asks
 * IHeartRadioActions.syncDeviceState about deviceId. Its callback either rewrites the message or
 * replaces this page with NFragPrivateMainContent, which gets the same itemInfo. deviceId and
 * itemInfo come from IHeartRadioBase and must be set before the button is pressed, or the page
 * stays on the not-logged-in message.
 */
package com.galsaza.view.pagesmsccontent.newiheartradio;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skin.SkinStrings;
import com.galsaza.action.iheartradio.IHeartRadioAccount;
import com.galsaza.action.iheartradio.api.IHeartRadioActions;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio.IHeartRadioBase;

/**
 * Index page of iHeartRadio while no user is logged in on the device. Its button asks the device
 * again; once a user is logged in there, the private main page takes its place.
 */
public class NFragTabIndexPage extends IHeartRadioBase {
    /**
     * Kept as a field because the sync callbacks rewrite its text after the view is built.
     */
    private TextView messageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is created only on the first call; later calls return the same view.
        if (rootView == null) {
            LinearLayout layout = new LinearLayout(inflater.getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            messageView = new TextView(inflater.getContext());
            messageView.setGravity(Gravity.CENTER);
            messageView.setText(SkinStrings.getString("iheartradio_Not_logged_in"));
            Button checkButton = new Button(inflater.getContext());
            checkButton.setText(SkinStrings.getString("iheartradio_Check_login"));
            checkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkLogin();
                }
            });
            layout.addView(messageView);
            layout.addView(checkButton);
            rootView = layout;
            initPageView(rootView);
        }
        return rootView;
    }

    private void checkLogin() {
        IHeartRadioActions.syncDeviceState(deviceId, true, new IHeartRadioActions.SyncCallback() {
            @Override
            public void onSynced(NIHeartRadioGetUserInfoItem item) {
                // Both the logged-in message and itemInfo are needed, because itemInfo supplies
                // the activity and container id for the replacement page.
                if (!IHeartRadioAccount.MSG_LOGGED_IN.equals(item.msg) || itemInfo == null) {
                    messageView.setText(SkinStrings.getString("iheartradio_Not_logged_in"));
                    return;
                }
                // The private main page receives this page's itemInfo, so it works in the same
                // activity and container.
                IHeartRadioBase page = new NFragPrivateMainContent();
                page.setItemInfo(itemInfo);
                FragmentNavigator.replaceFragment(itemInfo.getFragmentActivity(), itemInfo.getFragId(), page, false);
            }

            @Override
            public void onError(Throwable e) {
                // Any failure shows the fail message, and the user can press the button again.
                messageView.setText(SkinStrings.getString("iheartradio_Fail"));
            }
        });
    }
}
