// Stand-in for the Ximalaya (fmxos) SDK's sign-in page: no one signs in here, it closes at once.
package com.fmxos.platform.sdk.activity;

import android.app.Activity;
import android.os.Bundle;

public class LoginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
