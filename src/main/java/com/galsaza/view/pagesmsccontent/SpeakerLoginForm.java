package com.galsaza.view.pagesmsccontent;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceRepository;
import com.galsaza.service.keymapping.QueueActions;
import com.galsaza.service.upnp.ActionCallback;
import com.skin.SkinStrings;

import java.util.Map;

/**
 * The sign-in form of a music service whose user the speaker keeps (frag_music_login: Napster,
 * Deezer). An empty field is refused on the page; the user name and password go to the selected
 * speaker (QueueActions.userLoginTask with the service as its source), and once it signed the user
 * in the page's listener reads its user again. A sign-in the speaker refused shows on the page.
 */
public class SpeakerLoginForm {
    /** What the page does once the speaker signed the user in; it runs on the main thread. */
    public interface SignInListener {
        void onSignedIn();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String source;
    private final EditText userView;
    private final EditText passwordView;
    private final TextView statusView;
    private SignInListener signInListener;

    public SpeakerLoginForm(View rootView, String title, String source) {
        this.source = source;
        ((TextView) rootView.findViewById(R.id.vtitle)).setText(title);
        userView = (EditText) rootView.findViewById(R.id.vusername);
        passwordView = (EditText) rootView.findViewById(R.id.vpassword);
        statusView = (TextView) rootView.findViewById(R.id.vstatus);
        Button login = (Button) rootView.findViewById(R.id.vlogin);
        login.setText(SkinStrings.getString("login"));
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn(userView.getText().toString().trim(), passwordView.getText().toString());
            }
        });
    }

    public void setSignInListener(SignInListener listener) {
        signInListener = listener;
    }

    private void signIn(String user, String password) {
        if (user.isEmpty() || password.isEmpty()) {
            statusView.setText(SkinStrings.getString("content_Please_enter_user_name_and_password"));
            return;
        }
        statusView.setText("");
        DeviceItem device = WAApplication.instance.selectedDevice;
        QueueActions.userLoginTask(device == null ? null : DeviceRepository.getInstance().getDevice(device.uuid),
                source, user, password, "", "", new ActionCallback() {
                    @Override
                    public void onSuccess(Map<String, String> result) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (signInListener != null) {
                                    signInListener.onSignedIn();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(Exception e) {
                        showFailure();
                    }
                });
    }

    /** Tells on the page that the sign-in failed; it may be called off the main thread. */
    public void showFailure() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                statusView.setText(SkinStrings.getString("account_Sign_in_failed"));
            }
        });
    }
}
