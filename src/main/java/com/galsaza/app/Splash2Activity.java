/*
 * Drives the splash screen. onCreate sets translucent window flags, stores screen sizes on the
 * application instance, skins the images and version text, and applies the theme. It then starts
 * one of two timed paths: a 3-second logo fade-in, or a 2.5-second delayed runnable on the
 * handler. Each path ends in launchMainAndLinkDevice unless account login is enabled, in which
 * case the sign-up layout is shown instead. launchMainAndLinkDevice opens the main content screen,
 * then on a worker thread chooses the "LinkLoader" extra, opens LinkDeviceAddActivity and finishes
 * the splash screen. onDestroy clears the handler so a pending delayed launch cannot fire
 * afterwards.
 */
package com.galsaza.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.NetworkUtils;
import com.menucontroller.drawermenu.library.MenuDrawer;
import com.skin.SkinStrings;
import com.skin.StateDrawables;
import com.skin.SkinTheme;
import com.galsaza.AudioCastPro.R;
import com.galsaza.action.iotaccountcontrol.IOTLocalPreference;
import com.galsaza.action.iotaccountcontrol.IotAccountService;
import com.galsaza.action.log.AppLogger;
import com.galsaza.utils.StringUtils;
import com.galsaza.utils.WiFiUtils;
import com.galsaza.utils.WifiStateUtils;
import com.galsaza.utils.callback.HttpClient2;
import com.galsaza.utils.callback.HttpResponse2;
import com.galsaza.view.iotaccountcontrol.AccountLoginActivity;
import com.sdk.base.util.JsonParser2;
import com.galsaza.view.iotaccountcontrol.model.callback.LoginCallBack;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import config.FeatureFlags;
import config.ThemeColors;

public class Splash2Activity extends Activity {

    ImageView splashImage;
    private TextView versionText;
    /**
     * Created during field initialization on the main thread, so posted work runs on the main
     * looper.
     */
    private Handler handler = new Handler();
    private RelativeLayout signUpLayout;
    private Button signInButton;
    private Button searchButton;
    private TextView signUpText;
    /**
     * Assigned at the very start of onCreate so the click lambdas and the worker thread can build
     * intents with it.
     */
    private Context context;
    private Button loginButton;
    private ImageView logoView = null;

    /**
     * Posts the launch instead of calling it directly, so it runs on a later pass of the main
     * loop. It does nothing if the handler is null.
     */
    private void scheduleLaunch() {
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                launchMainAndLinkDevice();
            }
        });
    }

    /**
     * With search enabled, the method shows the button and waits for a tap, without a timer.
     * Otherwise it hides the button, and after 2500 ms either shows the sign-up layout or
     * launches.
     */
    private void startSplashFlow() {
        if (isSearchEnabled()) {
            searchButton.setVisibility(View.VISIBLE);
            searchButton.setOnClickListener(v -> scheduleLaunch());
            return;
        }

        searchButton.setVisibility(View.GONE);
        // onDestroy removes this callback, so leaving the screen within 2.5 seconds cancels the
        // launch.
        handler.postDelayed(() -> {
            if (isAccountLoginEnabled()) {
                signUpLayout.setVisibility(View.VISIBLE);
            } else {
                launchMainAndLinkDevice();
            }
        }, 2500);
    }

    private void showLogo() {
        applyLogoLayout();
    }

    /**
     * Requires logoView to exist with RelativeLayout params. It pins the logo to the top with a
     * margin taken from the width_180 dimension, then starts the fade that drives navigation.
     */
    private void applyLogoLayout() {
        logoView.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) logoView.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.topMargin = (int) (SkinStrings.getDimension(WAApplication.instance, R.dimen.width_180, ""));
        logoView.setLayoutParams(params);

        if (FeatureFlags.copyrightEnabled) {
            TextView copyRight = (TextView) findViewById(R.id.tv_copyright);
        }
        fadeInLogo(logoView);
    }

    @SuppressLint("CheckResult")
    private void launchMainAndLinkDevice() {
        startActivity(new Intent(context, MusicContentPagersActivity.class));

        new Thread(() -> {
            Intent intent = new Intent(context, LinkDeviceAddActivity.class);
            boolean wifiConnected = NetworkUtils.h();
            AppLogger.info("UI", "Splash2Activity:initView:networkType=" + WiFiUtils.helper.getNetworkType() + ", wifiConnected=" + wifiConnected);
            if (wifiConnected) {
                intent.putExtra("LinkLoader", "home oncreated");
            } else if (FeatureFlags.directLinkEnabled) {
                boolean hasMobileWifi = WifiStateUtils.hasAnyNetworkConnected();
                boolean isMobileConnected = WifiStateUtils.isMobileConnected();
                WifiStateUtils.getArpHotSpots();

                AppLogger.debug("DIRECT-LINK", "移动网络状态:" + (hasMobileWifi && isMobileConnected ? "连接" : "未连接"));
                if (hasMobileWifi && isMobileConnected) {
                    intent.putExtra("LinkLoader", "home oncreated");
                } else {
                    intent.putExtra("LinkLoader", "no wifi");
                }
            } else {
                intent.putExtra("LinkLoader", "no wifi");
            }
            startActivity(intent);
            finish();
        }).start();
    }

    private void initSdk() {
        com.vendor.sdk.init.SdkInitializer.getInstance(getApplicationContext()).init();
    }

    /**
     * Sends no request when the saved refresh token or username is empty. On success, the new
     * access token is stored only when the parsed code equals "0". A null response, a failed
     * parse, a blank code or any other code such as "1" stores nothing. Failures are only logged.
     */
    private void refreshIotToken() {
        String savedToken = IOTLocalPreference.Companion.getRefreshToken();
        String savedUserId = IOTLocalPreference.Companion.getUsername();

        if (TextUtils.isEmpty(savedToken) || TextUtils.isEmpty(savedUserId)) {
            return;
        }

        IotAccountService.Companion.getInstance().refreshToken(savedUserId, savedToken, new HttpClient2.ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                if (response == null) return;
                // Assumes the success object is an HttpResponse2.
                LoginCallBack callBack = JsonParser2.fromJson(((HttpResponse2) response).body, LoginCallBack.class);
                if (callBack == null || StringUtils.isBlank(callBack.getCode()) || !callBack.getCode().equals("0")) {
                    return;
                }
                IOTLocalPreference.Companion.saveAccessToken(callBack.getResult().getAccessToken());
            }

            @Override
            public void onFailure(Exception e) {
                String message = e.getMessage();
                AppLogger.error("IOT_SERVICE", "iotRefreshToken onFailure: " + message);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request 1234 on API 23 and above, the app exits when overlay permission is still
        // missing. Request 100 continues into the normal launch.
        if (requestCode == 1234) {
            if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(this)) {
                WAApplication.instance.exitApp();
            }
        } else if (requestCode == 100) {
            launchMainAndLinkDevice();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so any later callback already has a context.
        context = this;
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // translucent status bar and navigation bar
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        View contentView = View.inflate(this, R.layout.act_splash, null);
        setContentView(contentView);
        splashImage = (ImageView) findViewById(R.id.vsplash);

        // The screen width goes into two fields and the height into the third. The height is
        // checked below.
        WAApplication.instance.activeCount = MenuDrawer.ScreenSize.getWidth(this);
        WAApplication.instance.drawerOffsetA = MenuDrawer.ScreenSize.getWidth(this);
        WAApplication.instance.drawerOffsetB = MenuDrawer.ScreenSize.getScreenHeight(this);

        Drawable drawable = SkinStrings.getDrawable("launchflow_launchimage");
        if (splashImage != null) {
            splashImage.setImageDrawable(drawable);
        }
        // Heights above 1920 px switch the launch image to CENTER_CROP so it fills the screen.
        if (WAApplication.instance.drawerOffsetB > 1920) {
            if (splashImage != null) {
                splashImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }
        versionText = (TextView) findViewById(R.id.vapp_version);
        searchButton = (Button) findViewById(R.id.vsplash_search);
        logoView = (ImageView) findViewById(R.id.vsplash_logo);
        if (isAccountLoginEnabled()) {
            signUpLayout = (RelativeLayout) findViewById(R.id.layout_sign_up);
            signInButton = (Button) findViewById(R.id.btn_sign_in);
            signUpText = (TextView) findViewById(R.id.txt_sign_up);

            // The cast requires the view's text to be a plain String. The span covers the 7
            // characters of the first "Sign up", drawn underlined in primaryColor. A transparent
            // highlight stops a tap from tinting the text.
            String signUpStr = (String) signUpText.getText();
            int signUpIndex = signUpStr.indexOf("Sign up");
            SpannableString signUpSpan = new SpannableString(signUpStr);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {

                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(ThemeColors.primaryColor);
                    ds.setUnderlineText(true);
                }
            };
            signUpSpan.setSpan(clickableSpan, signUpIndex, signUpIndex + 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            signUpText.setHighlightColor(Color.TRANSPARENT);
            signUpText.setText(signUpSpan);
        }

        String appVersion = WAApplication.instance.getAppVersion();
        // Drops the last dotted segment, so "2.3.15" becomes "2.3". The version must contain a
        // dot, because lastIndexOf returns -1 otherwise and substring throws.
        String version = appVersion.substring(0, appVersion.lastIndexOf("."));
        versionText.setText(version);

        ImageView audiocastLogo = (ImageView) findViewById(R.id.iv_audiocast_logo);
        if (audiocastLogo != null) {
            audiocastLogo.setVisibility(View.VISIBLE);
            Drawable audiocastDrawable = SkinStrings.getDrawable("audiocast_s");
            if (audiocastDrawable != null) {
                audiocastLogo.setImageDrawable(audiocastDrawable);
            }
        }

        applyTheme();

        // The logo path fades the logo in. The timer path keeps the logo invisible.
        if (FeatureFlags.useLogoLayout) {
            showLogo();
        } else {
            startSplashFlow();
            logoView.setVisibility(View.INVISIBLE);
        }

        // Runs after the layout choice, adding centering on top of any rules already set on the
        // params.
        if (FeatureFlags.centerLogo) {
            if (logoView != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) logoView.getLayoutParams();
                if (params != null) {
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    logoView.setLayoutParams(params);
                }
            }
        }

        bindClickListeners();

        // Token refresh and SDK initialization run after UI setup and do not depend on the splash
        // timing.
        if (FeatureFlags.accountEnabled) {
            refreshIotToken();
        }
        if (FeatureFlags.initSdkEnabled) {
            initSdk();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.verbose("MUZO-UI", "Splash2Activity onDestroy");
        if (this.handler != null) {
            // Passing null removes every pending callback and message, including the delayed
            // launch and any posted scheduleLaunch. It does not stop a worker thread that has
            // already started.
            this.handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // back key sends the app to the home screen
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory("android.intent.category.HOME");
        startActivity(intent);
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLogger.verbose("MUZO-UI", "Splash2Activity onResume");
    }

    /**
     * Fades from 0.1 to 1.0 alpha over 3000 ms. The listener is attached in the same call, before
     * any frame is drawn, so the end event reaches it. The end routes the same way as the timer
     * path.
     */
    private void fadeInLogo(ImageView logo) {
        AlphaAnimation alpha = new AlphaAnimation(0.1f, 1.0f);
        alpha.setDuration(3000L);
        logo.startAnimation(alpha);
        alpha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (isAccountLoginEnabled()) {
                    signUpLayout.setVisibility(View.VISIBLE);
                } else {
                    launchMainAndLinkDevice();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    /**
     * Both account entries open AccountLoginActivity with FRAGMENT_TAG set to "SIGN IN" or "SIGN
     * UP". They are wired only when accountEnabled is set and the views were looked up in
     * onCreate.
     */
    private void bindClickListeners() {
        if (FeatureFlags.accountEnabled) {
            if (signInButton != null) {
                signInButton.setOnClickListener(v -> {
                    Intent loginIntent = new Intent(context, AccountLoginActivity.class);
                    loginIntent.putExtra("FRAGMENT_TAG", "SIGN IN");
                    startActivity(loginIntent);
                });
            }
            if (signUpText != null) {
                signUpText.setOnClickListener(v -> {
                    Intent signUpIntent = new Intent(context, AccountLoginActivity.class);
                    signUpIntent.putExtra("FRAGMENT_TAG", "SIGN UP");
                    startActivity(signUpIntent);
                });
            }
        }
        if (loginButton != null) {
            loginButton.setOnClickListener(v -> {});
        }
    }

    /**
     * Skins the search button with a pressed/default state list for the current skin mode, and
     * tints the version text.
     */
    public void applyTheme() {
        if (isSearchEnabled()) {
            searchButton.setText(SkinStrings.getString("content_Search"));
            StateListDrawable searchDrawable = StateDrawables.from(getApplicationContext())
                    .create(getResources(), SkinTheme.currentMode(), "global_button_default", "global_button_highlighted");
            if (searchDrawable != null && searchButton != null) {
                searchButton.setBackgroundDrawable(searchDrawable);
            }
        }
        if (versionText != null) {
            versionText.setTextColor(ThemeColors.tintColor);
        }
    }

    /**
     * Fixed at false, so startSplashFlow always takes the timed path and applyTheme leaves the
     * search button unstyled.
     */
    private boolean isSearchEnabled() {
        return false;
    }

    /**
     * Fixed at false, so the sign-up views are never looked up and both timed paths end in
     * launchMainAndLinkDevice.
     */
    private boolean isAccountLoginEnabled() {
        return false;
    }
}
