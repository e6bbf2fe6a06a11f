package com.zentalia.lpmstidalui.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renlatra.auth.session.TidalSessionManager;
import com.zentalia.lpmstidal.bean.TidalUserInfo;

/**
 * The Tidal account page: shows the signed-in user's id.
 */
public class FragTidalAccount extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView account = new TextView(inflater.getContext());
        TidalUserInfo userInfo = TidalSessionManager.getUserInfo();
        account.setText(userInfo == null || userInfo.getUser() == null ? "" : String.valueOf(userInfo.getUser().getUserId()));
        return account;
    }
}
