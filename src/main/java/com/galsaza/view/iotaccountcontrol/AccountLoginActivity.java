/*
 * Builds its page in code: a title, email and password fields, a Sign in button unless the tag is
 * "SIGN UP", a status line, and a fragment container filling the rest. Sign-in sends the fields to
 * IotAccountService. It then either shows the account's error on the status line, or saves the
 * user name and tokens in IOTLocalPreference and finishes. showFragment swaps the page in the
 * container, and getPageTag and shouldFinishDirectly expose the intent extras to the hosted pages.
 */
package com.galsaza.view.iotaccountcontrol;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.iotaccountcontrol.IOTLocalPreference;
import com.galsaza.action.iotaccountcontrol.IotAccountService;
import com.galsaza.utils.callback.HttpClient2;
import com.galsaza.utils.callback.HttpResponse2;
import com.galsaza.view.iotaccountcontrol.model.callback.LoginCallBack;
import com.sdk.base.util.JsonParser2;
import com.skin.SkinStrings;

/**
 * Host of the account pages. The "FRAGMENT_TAG" extra picks the first page: "SIGN IN" or "SIGN
 * UP"; every page but sign-up has the Sign in button. Pages opened from elsewhere (finishDirectly extra) close the activity when they are done
 * instead of going back.
 */
public class AccountLoginActivity extends FragmentActivity {
    private FrameLayout container;
    private String pageTag;
    private TextView statusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the extra is missing. Only an exact "SIGN UP" changes the title and hides the
        // button, so a null tag gives the sign-in page.
        pageTag = getIntent().getStringExtra("FRAGMENT_TAG");
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(SkinStrings.getString("SIGN UP".equals(pageTag) ? "Sign Up" : "Sign In"));
        page.addView(title);
        final EditText email = new EditText(this);
        email.setHint(SkinStrings.getString("Email"));
        page.addView(email);
        final EditText password = new EditText(this);
        password.setHint(SkinStrings.getString("Password"));
        page.addView(password);
        if (!"SIGN UP".equals(pageTag)) {
            Button signIn = new Button(this);
            signIn.setId(R.id.btn_sign_in);
            signIn.setText(SkinStrings.getString("Sign In"));
            signIn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The email is trimmed but the password is sent as typed, so spaces in a
                    // password count; an email of only spaces ends up empty.
                    signIn(email.getText().toString().trim(), password.getText().toString());
                }
            });
            page.addView(signIn);
        }
        statusView = new TextView(this);
        page.addView(statusView);
        container = new FrameLayout(this);
        // FragmentTransaction.replace finds the container by id, and a view built in code has none
        // until one is set.
        container.setId(View.generateViewId());
        page.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(page);
    }

    /**
     * Signs in to the cloud account; empty fields are refused on the page. The tokens are kept
     * where the token refresh reads them, and the page closes.
     */
    void signIn(final String username, String password) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            statusView.setText(SkinStrings.getString("account_Please_enter_email_and_password"));
            return;
        }
        // Clears a message left from an earlier try before the new request goes out.
        statusView.setText("");
        IotAccountService.Companion.getInstance().signIn(username, password, new HttpClient2.ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                // A null response leaves answer null, which falls into the failure branch below.
                // Otherwise the body is parsed as LoginCallBack.
                LoginCallBack answer = response == null ? null : JsonParser2.fromJson(((HttpResponse2) response).body, LoginCallBack.class);
                // Success needs code "0" and a result. For example, code "1" with message "Wrong
                // password" shows that message, while a missing or empty message shows the generic
                // failure text.
                if (answer == null || !"0".equals(answer.getCode()) || answer.getResult() == null) {
                    statusView.setText(answer == null || TextUtils.isEmpty(answer.getMessage())
                            ? SkinStrings.getString("account_Sign_in_failed") : answer.getMessage());
                    return;
                }
                // The user name saved is the trimmed email.
                IOTLocalPreference.Companion.saveUsername(username);
                IOTLocalPreference.Companion.saveRefreshToken(answer.getResult().getRefreshToken());
                IOTLocalPreference.Companion.saveAccessToken(answer.getResult().getAccessToken());
                finish();
            }

            @Override
            public void onFailure(Exception e) {
                statusView.setText(SkinStrings.getString("account_Sign_in_failed"));
            }
        });
    }

    public String getPageTag() {
        return pageTag;
    }

    public void showFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes the page now in the container. With addToBackStack, the back key brings
        // that page back.
        transaction.replace(container.getId(), fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        // Lets the switch go ahead even after the activity saved its state, at the cost that such
        // a change may be lost when the state is restored.
        transaction.commitAllowingStateLoss();
    }

    public boolean shouldFinishDirectly() {
        // False when the intent has no finishDirectly extra.
        return getIntent().getBooleanExtra("finishDirectly", false);
    }
}
