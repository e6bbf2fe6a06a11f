/*
 * Shows the Douban FM login form and signs the user in through the last-used speaker. onCreateView
 * builds the form once and fills it from the stored account. The button passes the typed name and
 * password to login. login asks the speaker for the user's stations, and the callback then either
 * shows a failure message or saves the account and moves to the stations page, carrying the
 * account in the returned source.
 */
package com.galsaza.view.pagesmsccontent.radiodouban;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.douban.DoubanAccountStore;
import com.galsaza.action.douban.DoubanPlaylistLoader;
import com.galsaza.app.WAApplication;
import com.galsaza.service.DeviceService;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.skin.SkinStrings;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemDouban;

/**
 * Douban FM login page, shown when no Douban user is logged in. The account kept in
 * DoubanAccountStore fills the fields; signing in has the speaker make the user's stations
 * (DoubanPlaylistLoader), keeps the account and opens the stations page. A speaker that made no
 * station refused the account.
 */
public class FragTabDoubanLogin extends Fragment {
    /** The most stations the speaker makes for the user. */
    static final int STATION_LIMIT = 20;

    /**
     * Built once and reused, so the fields and any typed text survive when the fragment's view is
     * created again.
     */
    private View rootView;
    private EditText userView;
    private EditText passwordView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only on the first call; later calls return the same tree without
        // re-reading the stored account.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_music_login, null);
            ((TextView) rootView.findViewById(R.id.vtitle)).setText(SkinStrings.getString("content_DOUBAN"));
            userView = (EditText) rootView.findViewById(R.id.vusername);
            passwordView = (EditText) rootView.findViewById(R.id.vpassword);
            // Index 0 is the user name; a one-element array leaves the password field empty.
            String[] account = DoubanAccountStore.loadCredentials();
            userView.setText(account[0]);
            passwordView.setText(account.length > 1 ? account[1] : "");
            Button login = (Button) rootView.findViewById(R.id.vlogin);
            login.setText(SkinStrings.getString("login"));
            login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the user name is trimmed, so spaces inside or around the password are
                    // sent as typed.
                    login(userView.getText().toString().trim(), passwordView.getText().toString());
                }
            });
        }
        return rootView;
    }

    private void login(final String user, final String password) {
        final FragmentActivity activity = getActivity();
        // With no last device, or a name that is empty after trimming, the tap does nothing: no
        // dialog and no message.
        if (WAApplication.instance.lastDevice == null || user.isEmpty()) {
            return;
        }
        WAApplication.instance.showLoadingDialog(activity, true, null);
        // Passes 1 and STATION_LIMIT (20) with the device and account; the answer arrives through
        // the BrowseCallback.
        new DoubanPlaylistLoader().loadPlaylist(WAApplication.instance.lastDevice, user, password, 1, STATION_LIMIT, new DeviceService.BrowseCallback() {
            @Override
            public void onSuccess(final SourceItemDouban doubanSource) {
                // Posting to rootView runs the dialog, toast and page change on the main thread,
                // whatever thread the callback arrives on.
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        WAApplication.instance.showLoadingDialog(activity, false, null);
                        // No station groups means the speaker refused the account, so nothing is
                        // saved and the form stays.
                        if (doubanSource.groups.isEmpty()) {
                            WAApplication.instance.showToastAsync(activity, true, SkinStrings.getString("content_Fail"));
                            return;
                        }
                        // The account is stored only after the speaker accepts it, so the form
                        // later prefills with a working account.
                        DoubanAccountStore.saveCredentials(user, password);
                        doubanSource.Login_username = user;
                        doubanSource.Login_password = password;
                        FragTabDoubanAppChls chls = new FragTabDoubanAppChls();
                        chls.setSourceItem(doubanSource);
                        // true is the addToBackStack flag, so back returns to this login page.
                        FragmentNavigator.showFragment(activity, R.id.vfrag, chls, true);
                    }
                });
            }

            @Override
            public void onError(Throwable error) {
                // An error is handled like a refused account: the dialog is dismissed, the same
                // failure text is shown, and nothing is saved.
                WAApplication.instance.showLoadingDialog(activity, false, null);
                WAApplication.instance.showToastAsync(activity, true, SkinStrings.getString("content_Fail"));
            }
        });
    }
}
