package com.zentalia.tuneIn.view.account;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.galsaza.AudioCastPro.R;
import com.skin.SkinStrings;
import com.zentalia.tuneIn.BaseFragment;
import com.zentalia.tuneIn.api.request.TuneInLogin;
import com.zentalia.tuneIn.bean.callback.RefreshTokenCallBack;
import com.zentalia.tuneIn.listener.account.TuneInLoginListener;
import com.zentalia.tuneIn.utils.TuneInPrefs;
import com.zentalia.tuneIn.view.page.FragTuneInIndex;
import com.zentalia.tuneIn.view.page.browse.BrowseControlView;

/**
 * TuneIn login page for one device (its uuid, whose first 16 characters key the tokens sent to
 * it). source tells why it opened ("login", "logout", "other"); the listener gets the result.
 * While the phone keeps tokens for the device it shows the TuneIn home page in its content area
 * (BrowseControlView); otherwise its form signs in at TuneIn and hands the tokens to the listener.
 */
public class FragmentTuneInLogin extends BaseFragment implements BrowseControlView {
    private int containerId;
    private int contentId;
    private boolean showing;
    private String uuid;
    private String deviceKey;
    private String source;
    private TuneInLoginListener loginListener;

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setLoginListener(TuneInLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_tunein_login;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        onRetry();
    }

    @Override
    protected void initListener() {
        rootView.findViewById(R.id.tunein_login).setOnClickListener(v -> {
            String name = ((EditText) rootView.findViewById(R.id.tunein_username)).getText().toString();
            String password = ((EditText) rootView.findViewById(R.id.tunein_password)).getText().toString();
            showLoading();
            final Context appContext = getActivity().getApplicationContext();
            new TuneInLogin(getActivity()).login(name, password, new TuneInLogin.TokenCallback() {
                @Override
                public void onSuccess(RefreshTokenCallBack token) {
                    hideLoading();
                    TuneInPrefs.saveToken(appContext, uuid, token);
                    if (loginListener != null) {
                        loginListener.onLoginSuccess(token);
                    }
                }

                @Override
                public void onFail() {
                    hideLoading();
                    showToast(SkinStrings.getString("newtuneIn_Fail"));
                    if (loginListener != null) {
                        loginListener.onLoginFailed();
                    }
                }
            });
        });
    }

    /** The TuneIn home page in the content area, in place of the form. */
    @Override
    public void showContent() {
        rootView.findViewById(R.id.tunein_login_form).setVisibility(View.GONE);
        FragTuneInIndex index = new FragTuneInIndex();
        index.setContainerId(containerId);
        index.setSource(source);
        getChildFragmentManager().beginTransaction().replace(contentId, index).commitAllowingStateLoss();
    }

    /** The home page while the phone keeps the device's tokens, the form otherwise. */
    @Override
    public void onRetry() {
        RefreshTokenCallBack token = TuneInPrefs.getToken(getActivity(), uuid);
        if (token != null && token.getAuth() != null && token.getAuth().getAccess_token() != null) {
            showContent();
        } else {
            rootView.findViewById(R.id.tunein_login_form).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLoading() {
        showLoadingWithTimeout(SkinStrings.getString("tunein_Loading"));
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }

    @Override
    protected void onSongIdChanged(String id) {
    }
}
