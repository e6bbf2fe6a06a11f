/*
 * Shows the signed-in Tidal user and a sign-out button on the shared Tidal page layout. The user
 * comes from TidalSessionManager when the view is built, so the page does not follow a sign-in
 * change while it is open. Sign-out does not sign out here; it passes the current Tidal account
 * from TidalContext to the launcher's account page.
 */
package com.zentalia.lpmstidalui.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.colors.R;
import com.app.common.AppContext;
import com.renlatra.auth.TidalContext;
import com.renlatra.auth.session.TidalSessionManager;
import com.zentalia.baseui.BaseFragment;
import com.zentalia.baseui.FragmentNavigator;
import com.zentalia.lpmstidal.bean.TidalUserInfo;

/**
 * The Tidal account page: shows the signed-in user and offers the sign-out, which the app's
 * launcher asks to confirm (openAccountPage) before the speaker signs the user out.
 */
public class FragTidalAccount extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View page = inflater.inflate(R.layout.frag_tidal_page, container, false);
        ((TextView) page.findViewById(R.id.vtitle)).setText(R.string.tidal_Account);
        // Back leaves this page through the navigator's back stack.
        page.findViewById(R.id.vback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentNavigator.popBack(FragTidalAccount.this);
            }
        });
        TextView account = (TextView) page.findViewById(R.id.tidal_page_user);
        TidalUserInfo userInfo = TidalSessionManager.getUserInfo();
        // Shown as name and id, such as "name (42)"; with no user info or no user the line is
        // empty but still shown.
        account.setText(userInfo == null || userInfo.getUser() == null ? "" : userInfo.getUser().getUsername() + " (" + userInfo.getUser().getUserId() + ")");
        account.setVisibility(View.VISIBLE);
        View logout = page.findViewById(R.id.tidal_page_logout);
        // The layout's user and logout views start hidden, so this page shows both.
        logout.setVisibility(View.VISIBLE);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppContext.launcher.openAccountPage(FragTidalAccount.this, TidalContext.getInstance().getAccount());
            }
        });
        return page;
    }
}
