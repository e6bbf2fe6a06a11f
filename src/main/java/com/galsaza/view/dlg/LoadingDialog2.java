/*
 * Shows a modal loading indicator with an icon that can spin, an optional label and an optional
 * countdown that dismisses the dialog when it ends. Setters only store values, and show applies
 * them each time it runs. This works because super.show has already run onCreate on the first
 * display and bound the views. dismiss stops the spin and drops the timer, so a countdown has to
 * be configured again before the next show if one is wanted. The back key is consumed, so the
 * dialog closes only when dismiss is called, for example by the timer.
 */
package com.galsaza.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skin.SkinStrings;
import com.skin.SkinTextHelper;
import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.StringUtils;

import config.ThemeColors;

public class LoadingDialog2 extends Dialog {

    private RelativeLayout contentLayout;
    private ImageView loadingIcon;
    private TextView labelView;
    /**
     * Created only by setAutoDismiss or setCountdown, whichever is called first while it is null.
     * It is restarted by show, and cancelled and cleared by dismiss.
     */
    private CountDownTimer countdownTimer;

    /**
     * Display settings read by applyViewState on each show. An icon resource of 0, or a width or
     * height of 0, keeps what the layout and onCreate already set.
     */
    private String labelText;
    private int labelColor;
    private int iconRes;
    private int contentHeight;
    private int contentWidth;
    private boolean autoRotate;
    private boolean cancelOnTouchOutside;
    private boolean iconVisible;

    /**
     * Defaults: an empty label in the theme's inactive color, no icon override, the layout's own
     * size, rotation on and the icon visible.
     */
    public LoadingDialog2(final Context context, final int themeResId) {
        super(context, themeResId);
        int primaryColor = ThemeColors.primaryColor;
        WAApplication.instance.getResources();
        this.labelText = "";
        this.labelColor = ThemeColors.inactiveColor;
        this.iconRes = 0;
        this.contentHeight = 0;
        this.contentWidth = 0;
        this.autoRotate = true;
        this.cancelOnTouchOutside = true;
        this.iconVisible = true;
    }


    /**
     * Receives setCountdown's ticks and its finish, and onFinished is called just before the
     * dialog dismisses itself.
     */
    public static abstract class CountdownListener {
        public abstract void onFinished();

        public abstract void onTick(long millisUntilFinished);
    }

    private void initEvents() {
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dlg_setting_account);
        if (this.cancelOnTouchOutside) {
            this.setCanceledOnTouchOutside(false);
        } else {
            this.setCanceledOnTouchOutside(true);
        }
        // Views exist only after this point, so they are bound on the first show, not at
        // construction.
        this.bindViews();
        this.initEvents();
        // Puts the default loading image, tinted with the accent color, on the icon.
        // applyViewState replaces it on each show when an icon resource is set.
        this.initImage();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Returning true consumes the key, so the back key never
        // closes this dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void show() {
        // super.show must come first, because on the first display it calls onCreate, which binds
        // the views used by applyViewState and startRotation.
        super.show();
        this.applyViewState();
        if (this.autoRotate) {
            this.startRotation();
        }
        // Starts any configured countdown again from its full length on every show.
        this.restartTimer();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // releaseTimer leaves countdownTimer null, so the next show runs no countdown unless
        // setAutoDismiss or setCountdown is called again.
        this.clearLoadingAnimation();
        this.releaseTimer();
    }

    private void clearLoadingAnimation() {
        if (this.loadingIcon != null && this.loadingIcon.getAnimation() != null) {
            this.loadingIcon.clearAnimation();
        }
    }

    private void startRotation() {
        // One full turn, from 0 to 360 degrees, every 2500 ms. The linear interpolator keeps the
        // speed constant, and the large repeat count keeps the icon turning until dismiss clears
        // the animation.
        final RotateAnimation animation = new RotateAnimation(0.0f, 360.0f, 1, 0.5f, 1, 0.5f);
        animation.setRepeatMode(-1);
        animation.setRepeatCount(Integer.MAX_VALUE);
        animation.setDuration(2500L);
        animation.setInterpolator(new LinearInterpolator());
        this.loadingIcon.startAnimation(animation);
    }


    private void applyViewState() {
        if (this.labelView != null) {
            // An empty label leaves the layout's text in place, but the color is applied either
            // way.
            if (!StringUtils.isEmpty(this.labelText)) {
                SkinTextHelper.setText(this.labelView, this.labelText, 0);
            }
            this.labelView.setTextColor(this.labelColor);
        }
        // A custom icon is tinted with the primary color, while the default image from
        // loadLoadingDrawable uses the accent color.
        if (this.loadingIcon != null && this.iconRes != 0) {
            final Drawable rawDrawable = WAApplication.appResources.getDrawable(this.iconRes);
            if (rawDrawable != null) {
                final Drawable tinted = SkinStrings.tintDrawable(rawDrawable, ThemeColors.primaryColor);
                this.loadingIcon.setImageDrawable(tinted);
            }
        }
        if (this.loadingIcon != null) {
            final ImageView loadingIcon = this.loadingIcon;
            int visibility;
            // GONE rather than INVISIBLE, so a hidden icon takes no space in the layout.
            if (this.iconVisible) {
                visibility = View.VISIBLE;
            } else {
                visibility = View.GONE;
            }
            loadingIcon.setVisibility(visibility);
        }
        // The size changes only when both dimensions are nonzero; a single nonzero value is
        // ignored.
        if (this.contentLayout != null && this.contentHeight != 0 && this.contentWidth != 0) {
            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.contentLayout.getLayoutParams();
            params.height = this.contentHeight;
            params.width = this.contentWidth;
            this.contentLayout.setLayoutParams(params);
        }
    }

    private void initImage() {
        this.loadLoadingDrawable();
    }

    /**
     * Looks up the skin drawable by name and tints it, and sets nothing when the tint step yields
     * null or the icon is not bound.
     */
    private void loadLoadingDrawable() {
        final Drawable loadedDrawable = SkinStrings.loadDrawable(WAApplication.instance, 0, "deviceaddflow_login_003");
        final Drawable highlighted = SkinStrings.applyTint(WAApplication.instance, loadedDrawable, ThemeColors.accentColor);
        if (highlighted != null && this.loadingIcon != null) {
            this.loadingIcon.setImageDrawable(highlighted);
        }
    }

    private void bindViews() {
        this.contentLayout = (RelativeLayout) this.findViewById(R.id.content);
        this.loadingIcon = (ImageView) this.findViewById(R.id.iv_loading);
        this.labelView = (TextView) this.findViewById(R.id.tv_label1);
    }

    /**
     * Cancelling and then starting makes the countdown begin again from its full length. With no
     * timer configured, nothing happens.
     */
    public void restartTimer() {
        if (this.countdownTimer != null) {
            this.countdownTimer.cancel();
            this.countdownTimer.start();
        }
    }

    /**
     * Cancels the timer and forgets it; does nothing when no timer is set.
     */
    public void releaseTimer() {
        if (this.countdownTimer != null) {
            this.countdownTimer.cancel();
            this.countdownTimer = null;
        }
    }

    /**
     * Uses the same defaults as the other constructor, then the caller's value replaces the
     * default true for cancelOnTouchOutside, which onCreate reads when it sets the outside-touch
     * behavior.
     */
    public LoadingDialog2(final Context context, final boolean cancelOnTouchOutside, final int themeResId) {
        super(context, themeResId);
        int primaryColor = ThemeColors.primaryColor;
        WAApplication.instance.getResources();
        this.labelText = "";
        this.labelColor = ThemeColors.inactiveColor;
        this.iconRes = 0;
        this.contentHeight = 0;
        this.contentWidth = 0;
        this.autoRotate = true;
        this.cancelOnTouchOutside = true;
        this.iconVisible = true;
        this.cancelOnTouchOutside = cancelOnTouchOutside;
    }

    /**
     * Only the first call to setAutoDismiss or setCountdown while no timer exists has any effect.
     * For example, setAutoDismiss(5000, 1000) dismisses the dialog about 5 s after the next show,
     * because the timer starts only in show.
     */
    public void setAutoDismiss(final int millisInFuture, final int countDownInterval) {
        if (this.countdownTimer == null) {
            this.countdownTimer = new CountDownTimer(millisInFuture, (long) countDownInterval) {
                @Override
                public void onFinish() {
                    LoadingDialog2.this.dismiss();
                }

                @Override
                public void onTick(final long millisUntilFinished) {
                }
            };
        }
    }

    /**
     * Stored only, like the other setters here; the view changes on the next show.
     */
    public void setIconVisible(final boolean showIcon) {
        this.iconVisible = showIcon;
    }

    /**
     * Works like setAutoDismiss but forwards each tick and the finish to listener, which must not
     * be null. onFinished runs before dismiss.
     */
    public void setCountdown(final int millisInFuture, final int countDownInterval, final CountdownListener listener) {
        if (this.countdownTimer == null) {
            this.countdownTimer = new CountDownTimer(millisInFuture, (long) countDownInterval) {
                @Override
                public void onFinish() {
                    listener.onFinished();
                    LoadingDialog2.this.dismiss();
                }

                @Override
                public void onTick(final long millisUntilFinished) {
                    listener.onTick(millisUntilFinished);
                }
            };
        }
    }

    public void setAutoRotate(final boolean autoRotate) {
        this.autoRotate = autoRotate;
    }

    public void setLabel(final String label, final int color) {
        this.labelText = label;
        this.labelColor = color;
    }

    public void setIconRes(final int iconRes) {
        this.iconRes = iconRes;
    }
}
