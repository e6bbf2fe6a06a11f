package com.galsaza.view.iotaccountcontrol;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.skin.SkinStrings;

/**
 * Host of the account pages. The "FRAGMENT_TAG" extra picks the first page: "SIGN IN" or "SIGN
 * UP". Pages opened from elsewhere (finishDirectly extra) close the activity when they are done
 * instead of going back.
 */
public class AccountLoginActivity extends FragmentActivity {
    private FrameLayout container;
    private String pageTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageTag = getIntent().getStringExtra("FRAGMENT_TAG");
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(SkinStrings.getString("SIGN UP".equals(pageTag) ? "Sign Up" : "Sign In"));
        page.addView(title);
        EditText email = new EditText(this);
        email.setHint(SkinStrings.getString("Email"));
        page.addView(email);
        EditText password = new EditText(this);
        password.setHint(SkinStrings.getString("Password"));
        page.addView(password);
        container = new FrameLayout(this);
        container.setId(View.generateViewId());
        page.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(page);
    }

    public String getPageTag() {
        return pageTag;
    }

    public void showFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(container.getId(), fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    public boolean shouldFinishDirectly() {
        return getIntent().getBooleanExtra("finishDirectly", false);
    }
}
