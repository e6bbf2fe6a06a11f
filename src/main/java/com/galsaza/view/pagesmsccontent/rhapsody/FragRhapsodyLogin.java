package com.galsaza.view.pagesmsccontent.rhapsody;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.rhapsody.RhapsodyLoginStore;
import com.galsaza.action.rhapsody.RhapsodyUserInfoApi;
import com.galsaza.model.rhapsody.RhapsodyGetUserInfoItem;
import com.galsaza.view.pagesmsccontent.SpeakerLoginForm;

/**
 * Napster (Rhapsody) login page, shown when no user is logged in on the device. The user name and
 * password sign the device in (SpeakerLoginForm); its user is then read again and, logged in, kept
 * under the device's uuid as the browse page keeps it, and the Napster home page takes this place.
 */
public class FragRhapsodyLogin extends FragRhapsodyBase {

    private SpeakerLoginForm loginForm = null;

    @Override
    public void initViews() {
        loginForm = new SpeakerLoginForm(clickListener, "Napster", getSourceType());
    }

    @Override
    public void bindListeners() {
        loginForm.setSignInListener(new SpeakerLoginForm.SignInListener() {

            @Override
            public void onSignedIn() {
                RhapsodyUserInfoApi.getInstance().fetchUserInfo(accountId, getSourceType(), new UserInfoCallback());
            }

        });
    }

    @Override
    public void restoreTabState() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (clickListener == null) {
            clickListener = inflater.inflate(R.layout.frag_music_login, null);
            initViews();
            bindListeners();
        }
        return clickListener;
    }

    /**
     * The user the device reports after the sign-in; it answers off the main thread. Only a user
     * logged in ("Auto_Define") opens the home page; any other answer tells that the sign-in failed.
     */
    class UserInfoCallback implements RhapsodyUserInfoApi.UserInfoCallback {

        @Override
        public void onUserInfo(final RhapsodyGetUserInfoItem item) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!item.msg.equals("Auto_Define")) {
                        loginForm.showFailure();
                        return;
                    }
                    RhapsodyLoginStore.getInstance().saveUserInfo(item, accountId, getSourceType());
                    replaceFragment(getActivity(), R.id.vfrag, new FragRhapsodyMainContent(), false);
                }
            });
        }

        @Override
        public void onError(Throwable e) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    loginForm.showFailure();
                }
            });
        }
    }
}
