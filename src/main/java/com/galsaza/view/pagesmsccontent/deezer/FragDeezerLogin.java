package com.galsaza.view.pagesmsccontent.deezer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.deezer.DeezerApi;
import com.galsaza.action.deezer.DeezerManager;
import com.galsaza.model.deezer.DeezerUserInfoItem;
import com.galsaza.view.pagesmsccontent.SpeakerLoginForm;

/**
 * Deezer login page, shown when no Deezer user is logged in on the device. The user name and
 * password sign the device in (SpeakerLoginForm); its user is then read again and, logged in, kept
 * as the browse page keeps it, and the Deezer home page takes this page's place.
 */
public class FragDeezerLogin extends FragDeezerBase {
    private SpeakerLoginForm loginForm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_music_login, null);
            initViews();
            setListeners();
        }
        return rootView;
    }

    @Override
    public void initViews() {
        loginForm = new SpeakerLoginForm(rootView, "Deezer", "Deezer");
    }

    @Override
    public void setListeners() {
        loginForm.setSignInListener(new SpeakerLoginForm.SignInListener() {
            @Override
            public void onSignedIn() {
                DeezerApi.getInstance().getUserInfo("Deezer", new UserInfoCallback());
            }
        });
    }

    /**
     * The user the device reports after the sign-in; it answers off the main thread. Only a user
     * logged in ("Auto_Define") opens the home page; any other answer tells that the sign-in failed.
     */
    class UserInfoCallback implements DeezerApi.CallDeezerAPIBack {
        @Override
        public void onSuccess(final DeezerUserInfoItem userInfo) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!userInfo.msg.equals("Auto_Define")) {
                        loginForm.showFailure();
                        return;
                    }
                    DeezerManager.getInstance().saveUserInfo(userInfo);
                    replaceFragment(getActivity(), R.id.vfrag, new FragDeezerMainContent(), false);
                }
            });
        }

        @Override
        public void onFailure(Throwable error) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loginForm.showFailure();
                }
            });
        }
    }
}
