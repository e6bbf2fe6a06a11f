/*
 * Builds the logged-in home page in code as a centred vertical column with a title, the account
 * line and a logout button. The setters only store values: setContainerId and setFrameId write the
 * same field, as do setDeviceId and setUuid, so the later call of a pair wins. Logging out is left
 * to the app's handler, which is given the container id.
 */
package com.zentalia.amazonmusic_library.view.index;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.AudioCastPro.R;
import com.zentalia.amazonmusic_library.utils.AmazonMusicUtils;
import com.zentalia.amazonmusic_library.utils.PrimeActionHandler;
import com.zentalia.amazonmusic_library.utils.PrimeUtils;

/**
 * The Amazon Music home page once the device is logged in: the signed-in account and the way out.
 * The container id (also called frame id) is where the pages of the account are shown.
 */
public class PrimeIndex extends Fragment {
    private int containerId;
    private String deviceId;
    private String pageName;

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    public void setFrameId(int frameId) {
        this.containerId = frameId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setUuid(String uuid) {
        this.deviceId = uuid;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView title = new TextView(getContext());
        title.setId(R.id.prime_index_title);
        title.setText(R.string.prime_index_title);
        root.addView(title);
        TextView account = new TextView(getContext());
        account.setId(R.id.prime_index_account);
        // PrimeUtils.getEmail returns "" when no e-mail is saved, and the Amazon user id is shown
        // instead; that id may also be "", leaving the line blank.
        String email = PrimeUtils.getEmail(getContext());
        account.setText(TextUtils.isEmpty(email) ? PrimeUtils.getUserId(getContext()) : email);
        root.addView(account);
        Button logout = new Button(getContext());
        logout.setId(R.id.prime_index_logout);
        logout.setText(R.string.primemusic_primemusic_logout);
        // containerId is read when the button is clicked, not when the view is built, so a later
        // setContainerId still takes effect. If AmazonMusicUtils.init was never called, the
        // handler is null and the click does nothing.
        logout.setOnClickListener(v -> {
            PrimeActionHandler handler = AmazonMusicUtils.getHandler();
            if (handler != null) {
                handler.showLogoutDialog(getActivity(), containerId);
            }
        });
        root.addView(logout);
        return root;
    }
}
